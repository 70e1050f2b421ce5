/*
 * Exercises MainActivity under Robolectric against the stub backend. Each test creates a backend,
 * seeds an account and logs in, then clicks drawer items, presses back or relaunches the app. It
 * reads the started intents, dialogs and preferences to see what the screen did. The helpers item,
 * open and started turn a drawer click into the class of the activity it requested. drawFrames
 * lets the drawer's animation and visibility settle the way device frames would. The version test
 * puts the shared version value back in a finally block.
 */
package org.lanvobex.kasirpintar;

import static org.junit.Assert.*;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.NPS.NPSActivity;
import org.lanvobex.kasirpintar.database.Database;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.piutang.activity.Piutang;
import org.lanvobex.kasirpintar.kaleidoskop.Kaleidoskop2021;
import org.lanvobex.kasirpintar.pengaturan.Feedback;
import org.lanvobex.kasirpintar.pengaturan.Pengaturan;
import org.lanvobex.kasirpintar.referral.Referral;
import org.lanvobex.kasirpintar.toko.activity.PengaturanToko;
import org.lanvobex.kasirpintar.transaction.activity.PengaturanMetodePembayaran;
import org.lanvobex.kasirpintar.sinkronisasi.SinkronisasiDeviceToServer;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;
import org.lanvobex.kasirpintar.user.activity.ProfileEdit;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/** The main screen: its drawer and guards, the back key, the item-limit banner, sync and version prompts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Drawer items live in the NavigationView's first header view rather than its menu, so every
     * lookup goes through getHeaderView(0).
     */
    public static View item(Activity main, int id) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    /** Clicks a drawer item and returns the class of the screen it asked for, or null. */
    private static Class<?> open(MainActivity main, int id) {
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        item(main, id).performClick();
        return started();
    }

    /** The class of the next screen the app asked for, or null. */
    public static Class<?> started() {
        // Running the main looper first makes sure a start that a click handler has posted is
        // still counted.
        idle();
        Intent i = shadowOf(app()).getNextStartedActivity();
        try {
            // Returns null both when nothing was started and when the intent has no component,
            // such as a URL view intent. A missing class becomes an AssertionError so that the
            // test fails.
            return i == null || i.getComponent() == null ? null : Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the drawer's slide run to its end, as the frames drawn on a device would. */
    public static void drawFrames(Activity a) {
        // Advancing the clock by a second lets the drawer's slide finish. Drawing the decor view
        // into a bitmap forces one full draw of the window, as a device frame would, before the
        // looper is idled again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View d = a.getWindow().getDecorView();
        d.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(d.getWidth(), d.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        idle();
    }

    private static String dialogText() {
        return ((TextView) inDialog(R.id.isi)).getText().toString();
    }

    @Test
    public void theDrawerOpensEachScreenAndGuardsTheEmptyOnes() {
        backend();
        account("laci@contoh.id", "rahasia123", "Toko Laci");
        MainActivity main = logIn("laci@contoh.id", "rahasia123");

        // For a fresh account, the transaction and report items start nothing. They show a refusal
        // dialog and leave the Database fragment in place.
        assertNull(open(main, R.id.lin_transaksi));
        assertEquals(main.getString(R.string.belum_dapat_melakukan), dialogText());
        assertTrue(main.currentFragment instanceof Database);
        assertNull(open(main, R.id.lin_laporan));
        assertEquals(main.getString(R.string.belum_dapat_melihat_laporan), dialogText());
        assertTrue(main.currentFragment instanceof Database);

        // A null result followed by a fragment check means the item swapped the main screen's
        // fragment instead of starting an activity.
        assertEquals(Piutang.class, open(main, R.id.lin_kasbon));
        assertNull(open(main, R.id.lin_referral));
        assertTrue(main.currentFragment instanceof Referral);
        assertEquals(PengaturanToko.class, open(main, R.id.lin_pengaturan));
        assertTrue(main.currentFragment instanceof Pengaturan);
        assertEquals(PengaturanMetodePembayaran.class, open(main, R.id.lin_metode_pembayaran));
        // The returned class is ignored here; only the fragment swap is checked.
        open(main, R.id.lin_toko_online_saya);
        assertTrue(main.currentFragment instanceof OlshopinFragment);
        assertNull(open(main, R.id.lin_manajemen));
        assertTrue(main.currentFragment instanceof Database);
        assertEquals(Feedback.class, open(main, R.id.lin_hubungi_kami));
        assertEquals(ProfilUser.class, open(main, R.id.profile));
        assertEquals(UpdateAplikasi.class, open(main, R.id.notif_update));
        // Each premium item starts nothing and instead shows a dialog with a trial button.
        for (int pro : new int[]{R.id.akun_premium, R.id.lin_shift, R.id.lin_keuangan, R.id.lin_pembiayaan}) {
            assertNull(open(main, pro));
            assertNotNull(inDialog(R.id.btn_trial));
        }

        // The e-mail is not verified yet: PPOB asks for it first and leads to the profile.
        assertNull(open(main, R.id.lin_ppob));
        // Confirming the unverified-email prompt leads to the profile screen.
        inDialog(R.id.ya).performClick();
        assertEquals(ProfilUser.class, started());

        // Once the profile form has learnt that OTP is on, the drawer asks to verify the phone.
        item(main, R.id.profile).performClick();
        waitFor(ProfilUser.class).findViewById(R.id.edit).performClick();
        waitFor(ProfileEdit.class);
        waitUntil(() -> prefs().getInt("otp_wa", 0) == 1);
        back();
        back();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        drawFrames(main);
        assertEquals(ProfilUser.class, open(main, R.id.notif_verif_hp));
    }

    @Test
    public void backOpensTheDrawerThenWarnsThenLeaves() {
        backend();
        account("kembali@contoh.id", "rahasia123", "Toko Kembali");
        MainActivity main = logIn("kembali@contoh.id", "rahasia123");
        // Order matters here. The first back press opens the drawer, the second only shows the
        // exit toast and does not finish, and the third finishes the activity.
        back();
        drawFrames(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));
        back();
        assertEquals(main.getString(R.string.klik_kembali_untuk_keluar), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void nearTheFreeLimitTheBannerAndItsDialogPointToPro() {
        Backend b = backend();
        Backend.Account a = account("batas.pro@contoh.id", "rahasia123", "Toko Batas");
        // The 950 items are put on the server before the login, so the first download brings them
        // in. The codes B0 to B949 keep each key unique, and the banner should read 950/1000.
        for (int i = 0; i < 950; i++) {
            a.map("barang").put("B" + i, Backend.json("kode_barang", "B" + i, "nama_barang", "Barang " + i, "stok", "1",
                    "harga_beli", "1000", "harga_jual", "1500", "soft_delete", "0", "barang_jasa", "0", "show_toko", "0"));
        }
        MainActivity main = logIn("batas.pro@contoh.id", "rahasia123");
        assertEquals(View.VISIBLE, item(main, R.id.lin_limit_barang).getVisibility());
        assertTrue(((TextView) item(main, R.id.tv_limit_barang)).getText().toString().contains("950/1000"));
        open(main, R.id.lin_limit_barang);
        assertTrue(((TextView) inDialog(R.id.tv_info)).getText().toString().contains("1000 data"));
        // The support link opens Feedback. The Pro button opens a store URL with no component,
        // which started() would report as null, so its intent is read straight from the queue.
        inDialog(R.id.tv_call_cs).performClick();
        assertEquals(Feedback.class, started());
        inDialog(R.id.btn_pro).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=org.lanvobex.kasirpintarpro",
                shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void quickSyncSendsTheUnsentItemAndStampsTheHeader() {
        Backend b = backend();
        Backend.Account a = account("segera@contoh.id", "rahasia123", "Toko Segera");
        MainActivity main = logIn("segera@contoh.id", "rahasia123");
        // An item created locally after the login is not on the server yet. The sync notice for it
        // shows once the drawer has been opened and drawn.
        new ModelBarang(main).create(new DataBarang(5, 1000, 1500, 0f, "SEG01", "Sabun", "", "", "", "", "[]", 1, "default", 0, 0.0));
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        drawFrames(main);
        assertEquals(View.VISIBLE, item(main, R.id.notif_sinkronisasi).getVisibility());
        assertEquals(SinkronisasiDeviceToServer.class, open(main, R.id.notif_sinkronisasi));
        // The request count taken here lets the later assertion prove that the quick sync sent at
        // least one more sync request.
        int syncs = b.received("api/get/sync/").size();

        open(main, R.id.lin_pembaharuan_terakhir);
        // The database line of the quick-sync dialog reads "Done" once the sync has finished. Only
        // after that are the server, the local unsent count and the last_sync date checked.
        waitUntil(() -> "Done".equals(((TextView) inDialog(R.id.t_database)).getText().toString()));
        assertTrue(a.map("barang").containsKey("SEG01"));
        assertEquals(0, new ModelBarang(main).checkNotifikasi());
        assertTrue(prefs().getString("last_sync", "").startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        assertTrue(b.received("api/get/sync/").size() > syncs);
        assertNotEquals("", ((TextView) item(main, R.id.t_pembaharuan_terakhir)).getText().toString());
    }

    @Test
    public void theNextStartGetsTheAccountsStatusAndANewerVersionAsksForTheUpdate() {
        Backend b = backend();
        account("versi@contoh.id", "rahasia123", "Toko Versi");
        logIn("versi@contoh.id", "rahasia123");
        // Both changes are made after the first login, so only the next start can see them.
        // launch() starts the app again from its entry screen.
        b.byEmail("versi@contoh.id").data.put("status_daftar", "1");
        b.shared.put("versi", "4.9.2");
        try {
            launch();
            MainActivity main = waitFor(MainActivity.class);
            // alamat turning to "1" shows that the start has fetched the account's status.
            waitUntil(() -> "1".equals(prefs().getString("alamat", "")));
            UpdateAplikasi update = waitFor(UpdateAplikasi.class);
            waitUntil(() -> ((TextView) update.findViewById(R.id.kode_versi)).getText().toString().equals("4.9.2"));
            back();
            assertFalse(update.isFinishing());
            update.findViewById(R.id.btnUpdate).performClick();
            assertEquals("market://details?id=org.lanvobex.kasirpintar", shadowOf(app()).getNextStartedActivity().getDataString());

            // The dialog of the main screen: Play's in-app update isn't there, so it sends the user to the store page.
            assertTrue(((TextView) inDialog(R.id.perbaruan)).getText().toString().endsWith("4.9.2"));
            inDialog(R.id.ya).performClick();
            // The test waits for the dialog to close before it reads the next started intent, the
            // web store page.
            waitUntil(() -> !main.updateDialog.isShowing());
            assertEquals("https://play.google.com/store/apps/details?id=org.lanvobex.kasirpintar",
                    shadowOf(app()).getNextStartedActivity().getDataString());
        } finally {
            // Restoring the shared version even on failure keeps the newer version from lingering
            // in the stub.
            b.shared.put("versi", "4.9.1");
        }
    }

    @Test
    public void dynamicLinksOpenTheOnlineShopTheSurveyAndTheYearReview() {
        backend();
        account("tautan@contoh.id", "rahasia123", "Toko Tautan");
        logIn("tautan@contoh.id", "rahasia123");
        // Each link is first resolved through the package manager, which proves that
        // MainActivity's manifest filter claims it. MainActivity is then started with the link.
        // The catalog link starts nothing and switches to the online-shop fragment; the others
        // start the survey or the year review.
        String[] links = {"https://pos.example/account/catalog_order", "https://pos.example/blog/2021/09/14/bantu-kami-memahami-anda/",
                "https://pos.example/blog/2022/01/03/cek-perjalanan-2021-kamu-bersama-kami/"};
        Class<?>[] opens = {null, NPSActivity.class, Kaleidoskop2021.class};
        for (int i = 0; i < links.length; i++) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(links[i])).setPackage(app().getPackageName());
            ResolveInfo handler = app().getPackageManager().resolveActivity(link, 0);
            assertEquals(MainActivity.class.getName(), handler.activityInfo.name);
            MainActivity main = start(MainActivity.class, link.setClassName(app(), handler.activityInfo.name));
            assertEquals(opens[i], started());
            if (i == 0) assertTrue(main.currentFragment instanceof OlshopinFragment);
        }
    }
}
