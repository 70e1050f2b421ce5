/*
 * Covers the profile screen against a stub backend: the account's fields, sending and changing the
 * confirmation e-mail, the limit of three sends, editing the name and address before logging out,
 * and changing the phone number with a WhatsApp or SMS code. profile() creates an account, logs it
 * in and opens ProfilUser from the main menu. sendConfirmation, newNumber and typeCode are the
 * steps the tests chain together. The server side is read from Backend.Account fields and from
 * b.shared, which holds confirmation links under confirm:<email> and codes under otp:<number>.
 */
package org.lanvobex.kasirpintar.user.activity;

import static org.junit.Assert.*;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivityTest;
import org.lanvobex.kasirpintar.OTP.OTPSMS;
import org.lanvobex.kasirpintar.OTP.OTPWA;
import org.lanvobex.kasirpintar.R;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

/** The profile: the account's data, its e-mail confirmation and change, the edit form and the phone number. */
@RunWith(RobolectricTestRunner.class)
public class ProfilUserTest {

    /**
     * Every profile account uses the password rahasia123 and the store name Toko Profil; the
     * profile item is clicked on the MainActivity that logIn returns.
     */
    private static ProfilUser profile(String email) {
        account(email, "rahasia123", "Toko Profil");
        MainActivityTest.item(logIn(email, "rahasia123"), R.id.profile).performClick();
        return waitFor(ProfilUser.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Sends the confirmation e-mail and waits for the dialog that offers to change the address. */
    private static void sendConfirmation(ProfilUser p) {
        p.findViewById(R.id.konfirmasi_ulang).performClick();
        // The check on the GANTI EMAIL label tells the change-address offer apart from other
        // dialogs that also have a tidak view.
        waitUntil(() -> inDialog(R.id.tidak) != null && "GANTI EMAIL".contentEquals(((Button) inDialog(R.id.tidak)).getText()));
    }

    /** Opens the form to change the number, types it and confirms; returns when the channel choice shows. */
    private static void newNumber(ProfilUser p, String typed) {
        // The form is opened once and left only after otp_sms reads 1 in preferences; on the
        // second opening the change-number link must be visible.
        p.findViewById(R.id.edit).performClick();
        waitFor(ProfileEdit.class);
        waitUntil(() -> prefs().getInt("otp_sms", 0) == 1);
        back();
        p.findViewById(R.id.edit).performClick();
        ProfileEdit edit = waitFor(ProfileEdit.class);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_change_number).getVisibility());
        edit.findViewById(R.id.tv_change_number).performClick();
        ((EditText) inDialog(R.id.edt_phone)).setText(typed);
        inDialog(R.id.btn_ubah_nomor).performClick();
    }

    @Test
    public void theProfileShowsTheAccountAndItsEmailIsChangedAndConfirmed() throws Exception {
        Backend b = backend();
        ProfilUser p = profile("profil@contoh.id");
        Backend.Account a = b.byEmail("profil@contoh.id");
        // The expected values are the account's name profil, its e-mail and +6281200000000; the
        // confirmation row must show for the fresh account.
        assertEquals("profil", text(p, R.id.txtNama));
        assertEquals("profil@contoh.id", text(p, R.id.txtEmail));
        assertEquals("+6281200000000", text(p, R.id.txtTelepon));
        assertEquals(View.VISIBLE, p.findViewById(R.id.linear_konfirm_email).getVisibility());

        sendConfirmation(p);
        // Sending the confirmation stores a confirm: key for the current address on the server.
        assertNotNull(b.shared.get("confirm:profil@contoh.id"));
        // tidak (GANTI EMAIL) opens the field for the new address, and ya submits it.
        inDialog(R.id.tidak).performClick();
        ((EditText) inDialog(R.id.isi)).setText("profil.baru@contoh.id");
        inDialog(R.id.ya).performClick();
        // The test waits for the new address in preferences, then checks it on the server account
        // and on the profile screen.
        waitUntil(() -> "profil.baru@contoh.id".equals(prefs().getString("email", "")));
        assertEquals("profil.baru@contoh.id", a.email);
        assertEquals("profil.baru@contoh.id", text(p, R.id.txtEmail));

        sendConfirmation(p);
        inDialog(R.id.ya).performClick();
        // Opening the stored link for the new address confirms it on the server, and tapping
        // konfirmasi_ulang again makes the profile finish.
        new URL((String) b.shared.get("confirm:profil.baru@contoh.id")).openStream().close();
        p.findViewById(R.id.konfirmasi_ulang).performClick();
        waitUntil(p::isFinishing);
        assertEquals("1", prefs().getString("alamat", ""));
    }

    @Test
    public void theConfirmationIsSentAtMostThreeTimes() {
        Backend b = backend();
        ProfilUser p = profile("tiga@contoh.id");
        // Three sends, each accepted with ya, use up the allowed sends.
        for (int i = 0; i < 3; i++) {
            sendConfirmation(p);
            inDialog(R.id.ya).performClick();
        }
        // A fourth tap shows the bantuan_konfirmasi_email help text instead of sending again.
        p.findViewById(R.id.konfirmasi_ulang).performClick();
        assertEquals(p.getString(R.string.bantuan_konfirmasi_email), ((TextView) inDialog(R.id.isi)).getText().toString());
        idle();
        // The server must have received exactly three requests on the token's confirmation path,
        // so the fourth tap sent nothing.
        assertEquals(3, b.received("api/emailConfirmation/" + prefs().getString("token", "")).size());
    }

    @Test
    public void theEditedNameAndAddressAreSavedThenTheProfileLogsOut() {
        Backend b = backend();
        ProfilUser p = profile("ubah.profil@contoh.id");
        p.findViewById(R.id.edit).performClick();
        ProfileEdit edit = waitFor(ProfileEdit.class);
        ((EditText) edit.findViewById(R.id.editNama)).setText("Rina Wati");
        ((EditText) edit.findViewById(R.id.editAlamat)).setText("Jl. Mawar 3");
        // btnTambahDataBarang is the save button of this edit form.
        edit.findViewById(R.id.btnTambahDataBarang).performClick();
        waitUntil(edit::isFinishing);
        Backend.Account a = b.byEmail("ubah.profil@contoh.id");
        // The server account and the open profile must both show the new name and address without
        // the profile being reopened.
        assertEquals("Rina Wati", a.username);
        assertEquals("Jl. Mawar 3", a.data.get("alamat"));
        assertEquals("Rina Wati", text(p, R.id.txtNama));
        assertEquals("Jl. Mawar 3", text(p, R.id.txtAlamat));

        // Logging out from the profile must also clear the stored token.
        p.findViewById(R.id.tv_logout).performClick();
        inDialog(android.R.id.button1).performClick();
        assertTrue(waitForNext() instanceof Login);
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void theNumberIsChangedWithAWhatsAppCode() {
        Backend b = backend();
        ProfilUser p = profile("wa.baru@contoh.id");
        // 085700300400 is expected back as +6285700300400, with the leading 0 replaced by +62.
        newNumber(p, "085700300400");
        inDialog(R.id.linear_wa).performClick();
        OTPWA otp = waitFor(OTPWA.class);
        // The code is read only after the backend has stored it under the +62 form of the number.
        waitUntil(() -> b.shared.containsKey("otp:+6285700300400"));
        typeCode(otp, (String) b.shared.get("otp:+6285700300400"));
        Backend.Account a = b.byEmail("wa.baru@contoh.id");
        waitUntil(() -> "+6285700300400".equals(a.phone));
        // After the code is verified, status_hp on the server must be 1, and the number must also
        // reach the telepon preference.
        assertEquals(1, a.data.get("status_hp"));
        waitUntil(() -> "+6285700300400".equals(prefs().getString("telepon", "")));
    }

    @Test
    public void theNumberIsChangedWithAnSmsCode() {
        Backend b = backend();
        ProfilUser p = profile("sms.baru@contoh.id");
        // 87711223344 has no leading 0 and is expected as +6287711223344, with +62 put in front.
        newNumber(p, "87711223344");
        // tv_tidak_punya_wa leads to the channel choice in which linear_sms picks SMS.
        inDialog(R.id.tv_tidak_punya_wa).performClick();
        inDialog(R.id.linear_sms).performClick();
        OTPSMS otp = waitFor(OTPSMS.class);
        // PhoneAuthProvider's static lastPhoneNumber and lastSentCode hold the number and code of
        // the latest verification request.
        waitUntil(() -> "+6287711223344".equals(PhoneAuthProvider.lastPhoneNumber));
        typeCode(otp, PhoneAuthProvider.lastSentCode);
        Backend.Account a = b.byEmail("sms.baru@contoh.id");
        waitUntil(() -> "+6287711223344".equals(a.phone));
        assertEquals(1, a.data.get("status_hp"));
        // The server has taken the number before its answer reaches the app.
        waitUntil(() -> prefs().getInt("status_hp", 0) == 1);
    }

    /**
     * Puts one character of code into each of the six boxes, then taps btn_verif. A code shorter
     * than six characters makes substring throw.
     */
    public static void typeCode(Activity otp, String code) {
        int[] boxes = {R.id.edt_otp_1, R.id.edt_otp_2, R.id.edt_otp_3, R.id.edt_otp_4, R.id.edt_otp_5, R.id.edt_otp_6};
        for (int i = 0; i < 6; i++) ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        otp.findViewById(R.id.btn_verif).performClick();
    }
}
