package org.lanvobex.kasirpintar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.OTP.OTPWA;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

/** The program's start: splash, welcome, registration with the code the server sends, the store, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void registrationByWhatsAppCodeLeadsThroughTheStoreToTheMainScreen() {
        Backend b = backend();
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        welcome.findViewById(R.id.btn_register).performClick();
        Activity register = next();
        ((EditText) register.findViewById(R.id.edt_username)).setText("budi");
        ((EditText) register.findViewById(R.id.edt_password)).setText("rahasia123");
        ((EditText) register.findViewById(R.id.edt_email)).setText("budi@contoh.id");
        ((EditText) register.findViewById(R.id.edt_phone)).setText("81234567890");
        register.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> inDialog(R.id.linear_wa) != null);
        inDialog(R.id.linear_wa).performClick();

        Activity otp = next();
        assertTrue(otp instanceof OTPWA);
        waitUntil(() -> b.shared.containsKey("otp:+6281234567890"));
        String code = (String) b.shared.get("otp:+6281234567890");
        int[] boxes = {R.id.edt_otp_1, R.id.edt_otp_2, R.id.edt_otp_3, R.id.edt_otp_4, R.id.edt_otp_5, R.id.edt_otp_6};
        for (int i = 0; i < 6; i++) ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        otp.findViewById(R.id.btn_verif).performClick();

        waitFor(MainActivity.class);
        Activity toko = waitFor(DataTokoSimple.class);
        waitUntil(() -> ((Spinner) toko.findViewById(R.id.spinner_jenis_usaha)).getCount() > 0);
        ((Spinner) toko.findViewById(R.id.spinner_jenis_usaha)).setSelection(2);
        ((Spinner) toko.findViewById(R.id.spinner_provinsi)).setSelection(3);
        ((EditText) toko.findViewById(R.id.edt_nama_toko)).setText("Toko Budi");
        ((EditText) toko.findViewById(R.id.edt_alamat_lengkap)).setText("Jl. Merdeka 1");
        idle();
        toko.findViewById(R.id.btn_simpan).performClick();
        inDialog(R.id.ya).performClick();
        waitUntil(() -> {
            if (org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity() != null) next();
            return top() instanceof MainActivity && "1".equals(prefs().getString("sinkronisasi_awal", "0"));
        });

        Backend.Account a = b.byEmail("budi@contoh.id");
        assertEquals(1, a.data.get("status_hp"));
        assertEquals("Toko Budi", a.map("toko").get("nama_toko"));
        assertTrue(prefs().getBoolean("loggedin", false));
        assertNotNull(((NavigationView) top().findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lin_transaksi));
    }

    @Test
    public void aLoggedInUserGoesFromWelcomeStraightToTheMainScreen() {
        backend();
        account("sari@contoh.id", "rahasia123", "Warung Sari");
        logIn("sari@contoh.id", "rahasia123");
        Activity welcome = launch();
        assertTrue(welcome.isFinishing());
        assertTrue(waitForNext() instanceof MainActivity);
    }
}
