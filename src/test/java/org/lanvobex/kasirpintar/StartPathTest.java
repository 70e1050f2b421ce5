/*
 * Drives the app from its first screen through sign-up, phone-code checking, store setup and the
 * main screen, then checks the account the backend holds and the preferences the app keeps.
 * register() brings each sign-up test to the dialog that chooses the code's channel. The WhatsApp
 * test reads the code from the backend's shared map. The SMS tests read it from PhoneAuthProvider
 * through enterSmsCode(), which only works once an OTPSMS screen is open. Two more tests check
 * that a chosen language is kept across launches and that a logged-in user skips the welcome
 * screen.
 */
package org.lanvobex.kasirpintar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.franmontiel.localechanger.LocaleChanger;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.OTP.OTPSMS;
import org.lanvobex.kasirpintar.OTP.OTPWA;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

/** The program's start: splash, welcome, registration with the code the server sends, the store, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void registrationByWhatsAppCodeLeadsThroughTheStoreToTheMainScreen() {
        Backend b = backend();
        // The phone is given without its country prefix, and the app adds +62, so "81234567890" is
        // looked up below as "+6281234567890".
        register("budi", "budi@contoh.id", "81234567890");
        inDialog(R.id.linear_wa).performClick();

        Activity otp = next();
        assertTrue(otp instanceof OTPWA);
        // The backend files the code under "otp:" plus the full number only once the app's request
        // arrives, so reading it earlier would give null.
        waitUntil(() -> b.shared.containsKey("otp:+6281234567890"));
        String code = (String) b.shared.get("otp:+6281234567890");
        int[] boxes = {R.id.edt_otp_1, R.id.edt_otp_2, R.id.edt_otp_3, R.id.edt_otp_4, R.id.edt_otp_5, R.id.edt_otp_6};
        // Box i gets the i-th character of the code, so a code shorter than six characters would
        // make substring throw.
        for (int i = 0; i < 6; i++) ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        otp.findViewById(R.id.btn_verif).performClick();

        // The main screen opens first and the store form follows it, so the test waits for both in
        // that order.
        waitFor(MainActivity.class);
        Activity toko = waitFor(DataTokoSimple.class);
        // The business-type spinner fills after the screen opens, and setSelection(2) only takes
        // effect once it has entries.
        waitUntil(() -> ((Spinner) toko.findViewById(R.id.spinner_jenis_usaha)).getCount() > 0);
        ((Spinner) toko.findViewById(R.id.spinner_jenis_usaha)).setSelection(2);
        ((Spinner) toko.findViewById(R.id.spinner_provinsi)).setSelection(3);
        ((EditText) toko.findViewById(R.id.edt_nama_toko)).setText("Toko Budi");
        ((EditText) toko.findViewById(R.id.edt_alamat_lengkap)).setText("Jl. Merdeka 1");
        // Lets the text and selection changes settle before the save reads them.
        idle();
        toko.findViewById(R.id.btn_simpan).performClick();
        // Confirms the save in the dialog that the save button opens.
        inDialog(R.id.ya).performClick();
        waitUntil(() -> {
            // Any screen the app has queued is taken on each poll, so the flow can move on while
            // the test waits.
            if (org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity() != null) next();
            // The wait ends only when the main screen is on top and the "sinkronisasi_awal"
            // preference has turned from "0" to "1".
            return top() instanceof MainActivity && "1".equals(prefs().getString("sinkronisasi_awal", "0"));
        });

        Backend.Account a = b.byEmail("budi@contoh.id");
        assertEquals(1, a.data.get("status_hp"));
        assertEquals("Toko Budi", a.map("toko").get("nama_toko"));
        assertTrue(prefs().getBoolean("loggedin", false));
        // The navigation header of the main screen must have its transaction entry.
        assertNotNull(((NavigationView) top().findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lin_transaksi));
    }

    /** From the start, fills the registration form; returns when the choice of the code's channel shows. */
    private static void register(String name, String email, String phone) {
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        welcome.findViewById(R.id.btn_register).performClick();
        Activity register = next();
        ((EditText) register.findViewById(R.id.edt_username)).setText(name);
        ((EditText) register.findViewById(R.id.edt_password)).setText("rahasia123");
        ((EditText) register.findViewById(R.id.edt_email)).setText(email);
        ((EditText) register.findViewById(R.id.edt_phone)).setText(phone);
        register.findViewById(R.id.btn_register).performClick();
        // Returns only once the channel dialog shows, so callers can click linear_wa or
        // tv_tidak_punya_wa straight away.
        waitUntil(() -> inDialog(R.id.linear_wa) != null);
    }

    /** Types the code the phone-auth stand-in "sent" by SMS and waits for the store onboarding. */
    private static void enterSmsCode(Activity otp) {
        // The code boxes sit in linear_otp, which becomes visible only after the code has been
        // requested.
        waitUntil(() -> otp.findViewById(R.id.linear_otp).getVisibility() == View.VISIBLE);
        // PhoneAuthProvider keeps the last code it sent in a static field, which this test reads.
        String code = PhoneAuthProvider.lastSentCode;
        int[] boxes = {R.id.edt_otp_1, R.id.edt_otp_2, R.id.edt_otp_3, R.id.edt_otp_4, R.id.edt_otp_5, R.id.edt_otp_6};
        for (int i = 0; i < 6; i++) ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        otp.findViewById(R.id.btn_verif).performClick();
        waitFor(MainActivity.class);
        waitFor(DataTokoSimple.class);
    }

    @Test
    public void registrationBySmsCodeMakesAVerifiedAccount() {
        Backend b = backend();
        register("citra", "citra@contoh.id", "81377788899");
        // Saying there is no WhatsApp brings up the SMS choice clicked next.
        inDialog(R.id.tv_tidak_punya_wa).performClick();
        inDialog(R.id.linear_sms).performClick();
        Activity otp = next();
        assertTrue(otp instanceof OTPSMS);
        // The code request must already have gone out for the number with +62 in front.
        assertEquals("+6281377788899", PhoneAuthProvider.lastPhoneNumber);
        enterSmsCode(otp);
        Backend.Account a = b.byEmail("citra@contoh.id");
        assertEquals(1, a.data.get("status_hp"));
        assertEquals("+6281377788899", a.phone);
        // The Firestore user document found by phone number has an id that must have been sent as
        // token_sms in some registerV3 request.
        String kept = FirebaseFirestore.getInstance().collection("Users").whereEqualTo("phone_number", "+6281377788899")
                .get().getResult().getDocuments().get(0).getId();
        assertTrue(b.received("api/registerV3").stream().anyMatch(r -> kept.equals(r.form.get("token_sms"))));
        assertTrue(prefs().getBoolean("loggedin", false));
        // The default of 1 makes a missing key fail, so this checks that the app reset the flag to
        // 0.
        assertEquals(0, prefs().getInt("proses_otp_sms", 1));
    }

    @Test
    public void anSmsSignUpLeftUnfinishedResumesAtTheNextStart() {
        Backend b = backend();
        register("dani", "dani@contoh.id", "81355566677");
        inDialog(R.id.tv_tidak_punya_wa).performClick();
        inDialog(R.id.linear_sms).performClick();
        assertTrue(next() instanceof OTPSMS);
        // The id of the first code request is kept so that a new request can be told apart from
        // it.
        String first = PhoneAuthProvider.lastVerificationId;
        // The app is closed here; its next start goes back to the code, and a new one is sent.
        Activity otp = launch();
        assertTrue(otp instanceof OTPSMS);
        // A new verification id shows that the resumed screen asked for a fresh code.
        waitUntil(() -> !first.equals(PhoneAuthProvider.lastVerificationId));
        enterSmsCode(otp);
        assertEquals(1, b.byEmail("dani@contoh.id").data.get("status_hp"));
    }

    @Test
    public void theLanguageChosenOnWelcomeIsUsedAndKept() {
        backend();
        // The default locale is saved so that the finally block can put it back and later tests
        // don't run in Thai.
        java.util.Locale before = java.util.Locale.getDefault();
        try {
            Spinner language = launch().findViewById(R.id.spinner_language);
            // Position 3 selects Thai, as the checks below show, and the screen is recreated, so
            // the next screen is taken.
            language.setSelection(3);
            Activity thai = waitForNext();
            assertEquals("th", thai.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals("Thai", app().getSharedPreferences("pengaturan", 0).getString("nama_bahasa", ""));
            // A second launch must read the kept choice and show the Thai login label.
            Activity again = launch();
            assertEquals("th", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals("เข้าสู่ระบบ", ((TextView) again.findViewById(R.id.btn_login)).getText().toString());
            again.findViewById(R.id.btn_login).performClick();
            assertEquals("th", waitForNext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            LocaleChanger.setLocale(before);
        }
    }

    @Test
    public void aLoggedInUserGoesFromWelcomeStraightToTheMainScreen() {
        backend();
        account("sari.awal@contoh.id", "rahasia123", "Warung Sari");
        logIn("sari.awal@contoh.id", "rahasia123");
        Activity welcome = launch();
        // Finding a session, the welcome screen finishes itself at once and opens the main screen.
        assertTrue(welcome.isFinishing());
        assertTrue(waitForNext() instanceof MainActivity);
    }
}
