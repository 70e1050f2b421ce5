/*
 * Drives the referral page against a stub backend: making a regular code, listing the members
 * registered with it, copying and sharing the register link, and the upgrade to Nambah Cuan, which
 * opens only after the identity check is approved. Members are added straight into the backend as
 * accounts carrying the referrer's code. The page is reached from the drawer, and tests read its
 * views through the fragment's fields.
 */
package org.lanvobex.kasirpintar.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.database.CustomerFixtures;
import org.lanvobex.kasirpintar.ewallet.EwalletActivity;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    /** The referral page, from the drawer. */
    private static Referral open(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lin_referral).performClick();
        idle();
        // The drawer click replaces the main screen's current fragment, so the cast holds only
        // while this item shows the referral page.
        return (Referral) main.currentFragment;
    }

    /** An account registered with the given referral code, whose paid months earned its referrer a commission. */
    private static void member(Backend b, String email, String kode, int months, double komisi) {
        // A null store name is passed, and the referral code ties the account to the referrer
        // whose code it carries.
        Backend.Account m = account(email, "rahasia123", null);
        m.referral = kode;
        m.data.put("biling_count", months);
        m.data.put("referral_komisi", komisi);
    }

    /** A regular code is made; the members who registered with it show with their months and the balance; the link is copied. */
    @Test
    public void regularCodeListsItsMembers() {
        Backend b = backend();
        account("ajak@contoh.id", "rahasia123", "Toko Ajak");
        MainActivity main = logIn("ajak@contoh.id", "rahasia123");
        Referral r = open(main);
        r.createRegulerLayout.performClick();
        r.createRegulerButton.performClick();
        // Code creation is asynchronous; the code is saved in preferences once the server answers,
        // and the server's copy must match both the preference and the label.
        waitUntil(() -> !prefs().getString("token_referal", "").isEmpty());
        String kode = (String) b.byEmail("ajak@contoh.id").data.get("kode_referal");
        assertEquals(kode, prefs().getString("token_referal", ""));
        assertEquals(kode, r.referralCodeText.getText().toString());

        member(b, "teman1@contoh.id", kode, 3, 25000);
        // The member is added after the first load, so the page is reopened to fetch the list
        // again.
        Referral again = open(main);
        waitUntil(() -> again.anggotaRecycler.getAdapter() != null);
        assertEquals(1, again.anggotaRecycler.getAdapter().getItemCount());
        View row = CustomerFixtures.row(again.anggotaRecycler, 0);
        assertEquals("3 bulan", ((TextView) row.findViewById(R.id.tv_referral_lama)).getText().toString());
        // With one member, its 3 months show as "3 bulan" and its 25000 commission as the
        // formatted balance.
        assertEquals(CurrencyFormater.cur(main, 25000d), again.saldoText.getText().toString());

        again.copyWebText.performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the register link ending in r=code on the clipboard; sharing starts a
        // chooser whose wrapped intent carries the same link.
        assertEquals("https://app.example/register?r=" + kode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        again.shareLinkButton.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("https://app.example/register?r=" + kode,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The upgrade to Nambah Cuan stays closed until the identity (KYC) is verified, which the user sees through the
     * e-wallet screen; after the upgrade the members are listed once, not again below themselves.
     */
    @Test
    public void upgradeWaitsForKycAndKeepsTheMembersOnce() throws Exception {
        Backend b = backend();
        Backend.Account a = account("cuan@contoh.id", "rahasia123", "Toko Cuan");
        // The account already has code CUAN77 and an e-wallet entry, and two members with that
        // code exist before login.
        a.data.put("kode_referal", "CUAN77");
        a.data.put("status_hp", 1);
        a.data.put("status_daftar", "1");
        a.map("wallet").put("1", Backend.json("mode", 1, "status", 1, "nama", "Cuan", "alamat", "Jl. Mawar", "kode_pos", "23111",
                "nomor_ktp", "1101012345678901", "status_usaha", "Pribadi", "provinsi", 11, "kota", 1, "keterangan_ditolak", null));
        member(b, "cuan1@contoh.id", "CUAN77", 1, 10000);
        member(b, "cuan2@contoh.id", "CUAN77", 2, 15000);
        MainActivity main = logIn("cuan@contoh.id", "rahasia123");
        Referral r = open(main);
        waitUntil(() -> r.anggotaRecycler.getAdapter() != null);
        r.upgradeText.performClick();
        r.createNambahCuanLayout.performClick();
        // The upgrade check sets status_kyc to 0 while unverified, which leaves the button
        // unclickable and shows the verification note.
        waitUntil(() -> prefs().getInt("status_kyc", -1) == 0);
        assertFalse(r.createNambahCuanButton.isClickable());
        assertEquals(View.VISIBLE, r.kycVerifText.getVisibility());

        // Calling the stub server's approve URL directly approves the identity check; the app
        // learns of it only when the note opens the e-wallet screen, after which status_kyc
        // becomes 1.
        new URL(b.url() + "web/kyc/" + a.id + "/approve").openStream().close();
        r.kycVerifText.performClick();
        waitFor(EwalletActivity.class);
        waitUntil(() -> prefs().getInt("status_kyc", 0) == 1);
        back();
        // After returning, the menu and upgrade panel are opened again so the button's clickable
        // state is read afresh.
        r.barsLayout.performClick();
        r.upgradeText.performClick();
        r.createNambahCuanLayout.performClick();
        assertTrue(r.createNambahCuanButton.isClickable());
        r.createNambahCuanButton.performClick();
        inDialog(R.id.btn_OK).performClick();
        waitUntil(() -> "Referral Nambah Cuan".equals(r.titleText.getText().toString()) && prefs().getBoolean("referal_nambah_cuan", false));
        assertEquals(Boolean.TRUE, a.data.get("referal_nambah_cuan"));
        // Exactly two rows means each member appears once after the upgrade, not repeated below
        // themselves.
        assertEquals(2, r.anggotaRecycler.getAdapter().getItemCount());
    }
}
