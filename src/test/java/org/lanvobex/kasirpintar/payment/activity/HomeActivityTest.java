/*
 * Tests the PPOB home reached through Ppob.home and the gate in front of it. A verified account
 * sees its deposit formatted by CurrencyFormater and ends up with a PIN that the server stores. An
 * account without the verification flags gets a dialog that leads to the profile instead.
 */
package org.lanvobex.kasirpintar.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.payment.Ppob;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The PPOB home shows the deposit, asks for a PIN while the server has none, and keeps the Pro tiles as upsells. */
    @Test
    public void homeShowsTheDepositAndSetsThePinTheServerKeeps() {
        HomeActivity home = Ppob.home("rumah@contoh.id", 75000);
        Backend.Account a = Ppob.server.byEmail("rumah@contoh.id");
        // The deposit is loaded after the screen opens, so the test first waits for its digits to
        // appear and then checks the exact text.
        waitUntil(() -> ((TextView) home.findViewById(R.id.saldo_payment)).getText().toString().contains("75"));
        assertEquals("Rp " + CurrencyFormater.curNumber(home, 75000.0), ((TextView) home.findViewById(R.id.saldo_payment)).getText().toString());
        // The PIN kept in preferences is the server's pin_ppob value, and the server's pin field
        // holds the 1234 that was entered.
        assertEquals(a.map("ppob").get("pin_ppob"), prefs().getString("pin", ""));
        assertEquals("1234", a.map("ppob").get("pin"));
        // A locked tile opens the dialog holding btn_trial instead of its own screen.
        home.findViewById(R.id.btn_bpjs).performClick();
        assertNotNull(inDialog(R.id.btn_trial));
    }

    /** While the e-mail is unverified the drawer's PPOB item offers the profile instead of the PPOB home. */
    @Test
    public void anUnverifiedEmailKeepsPpobClosed() {
        // Unlike Ppob.home, this account gets no status_daftar or status_hp.
        backend();
        account("belum@contoh.id", "rahasia123", "Toko Belum");
        MainActivity main = logIn("belum@contoh.id", "rahasia123");
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lin_ppob).performClick();
        idle();
        // The drawer item started no activity.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        inDialog(R.id.ya).performClick();
        // Confirming the dialog opens the profile.
        assertTrue(waitForNext() instanceof ProfilUser);
    }
}
