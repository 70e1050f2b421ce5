/*
 * Tests logging in and out against a stub backend. A correct account logs in and stores the
 * server's token and the store name. A wrong password shows the refusal message in a dialog. An
 * empty password is stopped by the form without any request. Logout from the settings returns to
 * Login with the token cleared. Each test starts its own backend and, where it needs one, creates
 * the account with account(...) before driving the screens by clicks.
 */
package org.lanvobex.kasirpintar.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.pengaturan.PengaturanLainnya;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Opens Login from the launch screen, fills in the e-mail and password and submits. It returns
     * without waiting for the answer, so callers wait for the result themselves.
     */
    private static Activity loginScreen(String email, String password) {
        launch().findViewById(R.id.btn_login).performClick();
        Activity login = waitFor(Login.class);
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void aKnownAccountLogsInWithTheServersToken() {
        Backend b = backend();
        account("andi@contoh.id", "rahasia123", "Toko Andi");
        MainActivity main = logIn("andi@contoh.id", "rahasia123");
        // This is an identity check: the activity that logIn returned must be the one on top.
        assertTrue(main == top());
        assertEquals(b.byEmail("andi@contoh.id").token, prefs().getString("token", ""));
        assertEquals("Toko Andi", prefs().getString("toko_nama", ""));
        // The password must not appear as the value of any stored preference.
        assertFalse(prefs().getAll().containsValue("rahasia123"));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        backend();
        account("dewi@contoh.id", "rahasia123", "Toko Dewi");
        // The account's password is rahasia123, so salah999 has to be refused.
        Activity login = loginScreen("dewi@contoh.id", "salah999");
        waitUntil(() -> inDialog(R.id.isi) != null);
        // The dialog's isi text must be exactly the app's login_password_salah string.
        assertEquals(app().getString(R.string.login_password_salah), ((TextView) inDialog(R.id.isi)).getText().toString());
        assertFalse(prefs().getBoolean("loggedin", false));
        // Login stays open and loggedin stays false after the refusal.
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyPasswordGetsTheFormsMessageAndNoRequest() {
        Backend b = backend();
        // The login requests received so far are counted first, so the check compares counts
        // instead of expecting zero.
        int logins = b.received("api/login").size();
        Activity login = loginScreen("rudi@contoh.id", "");
        TextView error = login.findViewById(R.id.error_password);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(login.getString(R.string.login_password_wajib), error.getText().toString());
        // idle() lets pending work run before the recount, so a request sent late would still show
        // up.
        idle();
        assertEquals(logins, b.received("api/login").size());
    }

    @Test
    public void logoutFromTheSettingsReturnsToLogin() {
        backend();
        account("eko@contoh.id", "rahasia123", "Toko Eko");
        MainActivity main = logIn("eko@contoh.id", "rahasia123");
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lin_pengaturan).performClick();
        idle();
        ListView menu = main.findViewById(R.id.list_pengaturan);
        // The view for the last entry of the settings list is built and clicked, which is expected
        // to open PengaturanLainnya.
        menu.getAdapter().getView(menu.getAdapter().getCount() - 1, null, menu).performClick();
        Activity lainnya = waitFor(PengaturanLainnya.class);
        lainnya.findViewById(R.id.tv_logout).performClick();
        // button1 is the positive button of the logout confirmation.
        inDialog(android.R.id.button1).performClick();
        assertTrue(waitForNext() instanceof Login);
        assertFalse(prefs().getBoolean("loggedin", false));
        // An empty string matches both a removed token and one reset to "".
        assertEquals("", prefs().getString("token", ""));
    }
}
