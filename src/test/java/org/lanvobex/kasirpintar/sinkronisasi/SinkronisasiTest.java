/*
 * Runs the app's sync features end to end under Robolectric against a stub backend. Each test
 * first calls backend() and registers an account, then logs in through the real screens. It either
 * seeds rows on this device or posts forms as another device of the same account, then drives the
 * sync screens from the drawer or calls Sinkronisasi directly. waitUntil polls until an icon,
 * dialog, preference or backend map shows the result. Uploads are checked in the backend account's
 * maps, and downloads in the local SQLite models.
 */
package org.lanvobex.kasirpintar.sinkronisasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.kategori.sqlite.ModelKategoriBarang;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.lanvobex.kasirpintar.printer.PrintFixtures;
import org.lanvobex.kasirpintar.transaction.model.DataStrukSementara;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiSementara;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

/** Sync between the device and the server: the settings, both directions, and the calls other screens make. */
@RunWith(RobolectricTestRunner.class)
public class SinkronisasiTest {

    /**
     * Every account in this class is registered and logged in with this one password.
     */
    private static final String PW = "rahasia123";
    /**
     * The sale's timestamp is also its key: checkDataTransaksi and findTransaksi look the sale up
     * by it, and the backend's transaksi map is keyed by it.
     */
    private static final String SALE = "2024-03-04 05:06:07";

    /** A product, a sale and a customer made on this device, as the product, cashier and customer screens save them. */
    private static void seed() {
        // The 5 is the stock that the fresh-install test later sees as 4, after the seeded sale of
        // one B001.
        new ModelBarang(app()).create(new DataBarang(5, 1000, 1500, 0f, "B001", "Sabun", "Mandi", "", "", "", "", 0, "", 1, 0));
        // The receipt JSON and the columns agree on a total of 1500 and a profit of 500 (selling
        // price 1500 less buying price 1000). Payment is 2000, so the change is 500. SALE is used
        // both inside the JSON and as the row key.
        new ModelTransaksi(app()).create(new DataTransaksi("{\"data_transaksi\":[{\"kode_barang\":\"B001\",\"banyak_barang\":1,"
                + "\"sub_untung\":500}],\"total\":1500,\"bayar\":2000,\"kembali\":500,\"timestamp\":\"" + SALE + "\"}", 1500, 500, SALE));
        // The customer's email is the key the fresh-install test uses to find this customer again
        // after the database is wiped.
        new ModelPelanggan(app()).create(new DataPelanggan(0, "Budi", "budi", "budi@pelanggan.id", "0812", "Jl. Mawar", "{}", "manual", ""));
    }

    /**
     * The drawer items the tests tap (settings, reports, the unsent badge) are inside header view
     * 0 of the navigation view, not in its menu.
     */
    private static View header(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /** Settings → Sync, from the drawer. */
    private static Activity syncSettings(MainActivity main) {
        // The settings entry is in the drawer header. idle() lets the settings screen start and
        // fill its list before the adapter is used.
        header(main).findViewById(R.id.lin_pengaturan).performClick();
        idle();
        ListView menu = main.findViewById(R.id.list_pengaturan);
        // Row 4 of the settings list is the sync entry. The row view is built straight from the
        // adapter and clicked.
        menu.getAdapter().getView(4, null, menu).performClick();
        // Returns once PengaturanSinkronisasi is the started screen, so callers can click its
        // direction buttons at once.
        return waitFor(PengaturanSinkronisasi.class);
    }

    /** Taps a row of a sync screen and waits until its icon shows the check mark. */
    private static void tapUntilDone(Activity screen, int row, int icon) {
        screen.findViewById(row).performClick();
        // Robolectric's drawable shadow records which resource a drawable was made from. The wait
        // ends only when the row's icon was made from checked_white.
        waitUntil(() -> shadowOf(((android.widget.ImageView) screen.findViewById(icon)).getDrawable()).getCreatedFromResId() == R.drawable.checked_white);
    }

    /** A product picture as the product screens keep it from Android 10 on: in the media store and a cache copy. */
    private static void picture(String kode) throws IOException {
        // A 4×4 bitmap is enough. Only the presence of the file under the product code's name
        // matters.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ContentValues entry = new ContentValues();
        entry.put(MediaStore.MediaColumns.DISPLAY_NAME, kode + ".png");
        entry.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        entry.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/KasirPintar/Barang/Gambar/");
        // The media store entry uses the same relative path as the external file, so it lines up
        // with the copy written below.
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry);
        // Writes the same PNG to external storage and to the cache. The missing-picture test
        // deletes only the cache copy and expects the image upload to fail, so a full upload needs
        // both copies.
        for (File dir : new File[]{new File(Environment.getExternalStorageDirectory(), "Pictures/KasirPintar/Barang/Gambar"),
                new File(app().getCacheDir(), "KasirPintar/Barang/Gambar")}) {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, kode + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Another device of the same account (the token of the account's registration) posts a form. */
    private static void otherDevice(Backend b, Backend.Account a, String path, String field, String value) {
        // Posts with the account's first token, so the backend treats the call as coming from a
        // device other than this logged-in one. The reports test then waits for the notifications
        // that call queued for this device's token.
        post(b, "api/" + path + "/" + a.tokens.get(0), field, value);
    }

    /**
     * One product, P77, with every value sent as a string, as a form post carries it.
     */
    private static final String OTHER_PRODUCT = "[{\"kode_barang\":\"P77\",\"nama_barang\":\"Kopi\",\"kategori\":\"Minuman\",\"stok\":\"9\","
            + "\"harga_beli\":\"2000\",\"harga_jual\":\"3000\",\"diskon\":\"0\",\"soft_delete\":\"0\",\"barang_jasa\":\"0\",\"show_toko\":\"1\",\"berat\":\"0\"}]";
    /**
     * One sale at a timestamp distinct from SALE. Its data_transaksi is itself a JSON string, so
     * its quotes are escaped a second time inside the outer JSON.
     */
    private static final String OTHER_SALE = "[{\"created_at\":\"2024-05-06 07:08:09\",\"total\":\"3000\",\"untung\":\"1000\",\"data_update\":\"0\","
            + "\"data_transaksi\":\"{\\\"data_transaksi\\\":[{\\\"kode_barang\\\":\\\"P77\\\",\\\"banyak_barang\\\":1,\\\"sub_untung\\\":1000}],\\\"total\\\":3000}\"}]";

    @Test
    public void aRefusedReportsDownloadKeepsThisDevicesSales() {
        backend();
        account("sinkron.ditolak@contoh.id", PW, "Toko Sembilan");
        MainActivity main = logIn("sinkron.ditolak@contoh.id", PW);
        seed();
        // Opens the download direction from the sync settings. next() returns the screen that
        // click started.
        syncSettings(main).findViewById(R.id.server_to_device).performClick();
        Activity download = next();
        // The token is spoiled only after the screen is open, so the refusal hits the reports
        // download call itself.
        prefs().edit().putString("token", "kedaluwarsa").apply();
        download.findViewById(R.id.sinkronisasi_laporan).performClick();
        // The reports icon animates while the call runs. No animation means the call has ended,
        // whether it succeeded or not.
        waitUntil(() -> ((android.widget.ImageView) download.findViewById(R.id.i_laporan)).getAnimation() == null);
        // checkDataTransaksi is true when no sale with that timestamp is stored. False therefore
        // means this device's sale survived the refused download.
        assertFalse(new ModelTransaksi(app()).checkDataTransaksi(SALE));
    }

    @Test
    public void theSyncSettingsKeepTheSwitchAndOpenBothDirections() {
        backend();
        account("sinkron1@contoh.id", PW, "Toko Satu");
        Activity settings = syncSettings(logIn("sinkron1@contoh.id", PW));
        Switch auto = settings.findViewById(R.id.switch1);
        // The automatic-sync switch starts on when nothing has been saved for it yet.
        assertTrue(auto.isChecked());
        auto.performClick();
        // One click turns the switch off and writes false to sinkronisasi_otomatis in the
        // pengaturan preferences.
        assertFalse(app().getSharedPreferences("pengaturan", Context.MODE_PRIVATE).getBoolean("sinkronisasi_otomatis", true));
        settings.findViewById(R.id.device_to_server).performClick();
        assertTrue(next() instanceof SinkronisasiDeviceToServer);
        // Returns to the settings screen so the second button can be clicked there.
        back();
        settings.findViewById(R.id.server_to_device).performClick();
        assertTrue(next() instanceof SinkronisasiServerToDevice);
    }

    @Test
    public void theUnsentBadgeUploadsProductsAndSalesOnceAndCloses() {
        Backend b = backend();
        Backend.Account a = account("sinkron2@contoh.id", PW, "Toko Dua");
        MainActivity main = logIn("sinkron2@contoh.id", PW);
        seed();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The badge is read when the drawer opens. The seeded product and sale are still unsent,
        // so the badge shows.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        View badge = header(main).findViewById(R.id.notif_sinkronisasi);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        Activity upload = next();
        assertTrue(upload instanceof SinkronisasiDeviceToServer);
        // The badge's upload screen sends on its own and finishes itself when it is done, without
        // a row being tapped.
        waitUntil(upload::isFinishing);

        assertEquals("Sabun", ((Map<?, ?>) a.map("barang").get("B001")).get("nama_barang"));
        assertTrue(((Map<?, ?>) a.data.get("transaksi")).containsKey(SALE));
        // Both unsent counters must reach zero, or the badge would stay visible.
        assertEquals(0, new ModelBarang(app()).totalBelumUpdate());
        assertEquals(0, new ModelLaporan(app()).totalBelumUpdate());
        // Closing and reopening the drawer makes the badge be evaluated again after the upload.
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertEquals(View.GONE, badge.getVisibility());
        // The number of store pushes so far. Opening the upload screen again must not add to it.
        int pushes = b.received("api/store/").size();
        Activity again = start(SinkronisasiDeviceToServer.class);
        // With nothing left to send, both upload rows open disabled.
        assertFalse(again.findViewById(R.id.sinkronisasi).isEnabled());
        assertFalse(again.findViewById(R.id.sinkronisasi_laporan).isEnabled());
        assertEquals(pushes, b.received("api/store/").size());
    }

    @Test
    public void theDownloadScreenBringsWhatAnotherDeviceSaved() throws IOException {
        Backend b = backend();
        Backend.Account a = account("sinkron3@contoh.id", PW, "Toko Tiga");
        MainActivity main = logIn("sinkron3@contoh.id", PW);
        otherDevice(b, a, "store/barang", "barang", OTHER_PRODUCT);
        otherDevice(b, a, "store/laporanAll", "laporan", OTHER_SALE);
        otherDevice(b, a, "create/pelanggan", "email", "sari@pelanggan.id");
        // Puts a picture for P77 straight into the backend's picture store.
        a.map("gambar").put("P77", new byte[]{(byte) 0x89, 'P', 'N', 'G'});

        Activity settings = syncSettings(main);
        settings.findViewById(R.id.server_to_device).performClick();
        Activity download = next();
        // The four download rows are tapped in order: products, reports, customers, pictures. Each
        // waits for its check mark.
        tapUntilDone(download, R.id.sinkronisasi, R.id.i_database);
        tapUntilDone(download, R.id.sinkronisasi_laporan, R.id.i_laporan);
        tapUntilDone(download, R.id.sinkronisasi_pelanggan, R.id.i_pelanggan);
        tapUntilDone(download, R.id.sinkronisasi_gambar, R.id.i_gambar);

        assertEquals("Kopi", new ModelBarang(app()).findByKodeBarang("P77").getNama_barang());
        // False means the other device's sale is now stored here (see checkDataTransaksi above).
        assertFalse(new ModelTransaksi(app()).checkDataTransaksi("2024-05-06 07:08:09"));
        assertNotNull(new ModelPelanggan(app()).findByEmail("sari@pelanggan.id"));
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Pictures come down through DownloadManager. The test checks the first queued request's
        // URI, web/gambar/<account id>/P77.png, rather than a written file.
        assertEquals(b.url() + "web/gambar/" + a.id + "/P77.png", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void aFreshInstallOfTheSameAccountPullsBackWhatThisOnePushed() throws IOException {
        Backend b = backend();
        Backend.Account a = account("sinkron5@contoh.id", PW, "Toko Lima");
        MainActivity main = logIn("sinkron5@contoh.id", PW);
        seed();
        picture("B001");
        syncSettings(main).findViewById(R.id.device_to_server).performClick();
        Activity upload = next();
        tapUntilDone(upload, R.id.sinkronisasi, R.id.i_database);
        tapUntilDone(upload, R.id.sinkronisasi_laporan, R.id.i_laporan);
        // The customers row is not waited on by its icon. The wait ends when this customer's
        // status_update becomes 3.
        upload.findViewById(R.id.sinkronisasi_pelanggan).performClick();
        waitUntil(() -> new ModelPelanggan(app()).findByEmail("budi@pelanggan.id").getStatus_update() == 3);
        tapUntilDone(upload, R.id.sinkronisasi_gambar, R.id.i_gambar);
        assertTrue(a.map("gambar").containsKey("B001"));

        // Deleting the database and clearing the preferences makes the next login behave like a
        // fresh install of the same account.
        app().deleteDatabase("kasirpintar");
        prefs().edit().clear().commit();
        // The rows below are present right after this login, so logging in alone pulls the pushed
        // data back.
        logIn("sinkron5@contoh.id", PW);
        DataBarang sabun = new ModelBarang(app()).findByKodeBarang("B001");
        assertEquals("Sabun", sabun.getNama_barang());
        assertEquals(1500, sabun.getHarga_jual(), 0);
        // The sale of one, sent by the reports upload, lowered the server's stock as the cashier lowered this device's.
        assertEquals(4, sabun.getStok(), 0);
        // The category is rebuilt from the pulled product's category.
        assertTrue(new ModelKategoriBarang(app()).getAllString().contains("Mandi"));
        DataTransaksi sale = new ModelTransaksi(app()).findTransaksi(SALE);
        assertEquals(1500, sale.getTotal(), 0);
        assertEquals(500, sale.getUntung(), 0);
        // Opens the receipt screen with the pulled sale's JSON. The change line only shows if the
        // payment and change fields came back intact.
        CetakStruk receipt = start(CetakStruk.class, new Intent(app(), CetakStruk.class).putExtra("KEY", sale.getData_transaksi()));
        assertTrue(PrintFixtures.shown(receipt).contains(app().getString(R.string.cetak_struk_kembali)));
        assertEquals("0812", new ModelPelanggan(app()).findByEmail("budi@pelanggan.id").getNoTelepon());
    }

    @Test
    public void theReportsScreenPullsWhatAnotherDeviceChanged() throws IOException {
        Backend b = backend();
        Backend.Account a = account("sinkron4@contoh.id", PW, "Toko Empat");
        MainActivity main = logIn("sinkron4@contoh.id", PW);
        seed();
        otherDevice(b, a, "store/barang", "barang", OTHER_PRODUCT);
        // A second post from the other device soft-deletes the seeded product.
        otherDevice(b, a, "store/barang", "barang", "[{\"kode_barang\":\"B001\",\"soft_delete\":\"1\"}]");
        otherDevice(b, a, "store/laporanAll", "laporan", OTHER_SALE);
        // data_update 3 is the change the other device sends for this device's SALE.
        otherDevice(b, a, "store/laporanAll", "laporan", "[{\"created_at\":\"" + SALE + "\",\"data_update\":\"3\"}]");

        header(main).findViewById(R.id.lin_laporan).performClick();
        // The notification maps are keyed by this device's login token.
        String token = prefs().getString("token", "");
        // Opening reports pulls the pending changes. The backend empties this device's product and
        // sale notification queues once they have been fetched.
        waitUntil(() -> a.map("notif:barang:" + token).isEmpty() && a.map("notif:transaksi:" + token).isEmpty());
        assertEquals("Kopi", new ModelBarang(app()).findByKodeBarang("P77").getNama_barang());
        // The soft delete posted for B001 has taken effect here.
        assertTrue(new ModelBarang(app()).checkKodeBarang("B001"));
        ModelTransaksi sales = new ModelTransaksi(app());
        assertFalse(sales.checkDataTransaksi("2024-05-06 07:08:09"));
        // True means SALE is no longer stored after the other device's data_update 3.
        assertTrue(sales.checkDataTransaksi(SALE));
    }

    @Test
    public void theCashiersPushesGetTheServersCopyBackAndHeldOrdersReturnAsSaved() throws Exception {
        Backend b = backend();
        Backend.Account a = account("sinkron6@contoh.id", PW, "Toko Enam");
        MainActivity main = logIn("sinkron6@contoh.id", PW);
        seed();
        // The backend now holds stock 3 for B001. The comment below traces how the push turns this
        // into 2.
        otherDevice(b, a, "store/barang", "barang", "[{\"kode_barang\":\"B001\",\"nama_barang\":\"Sabun\",\"stok\":\"3\"}]");
        // A final array lets the callbacks set flags that the waits can read. Slot 0 is for the
        // sale push, slot 1 for the held-order calls.
        boolean[] done = new boolean[2];
        new Sinkronisasi(main).pushTransaksiBaru(ok -> done[0] = ok);
        waitUntil(() -> done[0]);
        assertTrue(((Map<?, ?>) a.data.get("transaksi")).containsKey(SALE));
        // The server's copy comes back: the other device's 3, less the one this sale took.
        assertEquals(2, new ModelBarang(app()).findByKodeBarang("B001").getStok(), 0);
        assertEquals(0, new ModelLaporan(app()).totalBelumUpdate());

        ModelTransaksiSementara held = new ModelTransaksiSementara(app());
        held.create(new DataStrukSementara("Meja 2", "{\"nama_transaksi\":\"Meja 2\",\"keterangan_transaksi\":\"\","
                + "\"created_at\":\"2024-06-07 08:09:10\",\"data_transaksi\":[{\"kode_barang\":\"B001\",\"banyak_barang\":2}]}", "2024-06-07 08:09:10"));
        new Sinkronisasi(main).pushTransaksiSementara(ok -> done[1] = ok);
        waitUntil(() -> done[1]);
        // Emptying the local held-order table means anything shown after the pull must have come
        // from the server.
        held.hapus_table();
        // Reset so the wait below sees the pull's own callback, not the push's.
        done[1] = false;
        new Sinkronisasi(main).pullTransaksiSementara(ok -> done[1] = ok);
        waitUntil(() -> done[1]);
        JSONObject order = new JSONObject(held.showAll().get(0).getData_transaksi());
        assertEquals("Meja 2", held.showAll().get(0).getNama());
        assertEquals("B001", order.getJSONArray("data_transaksi").getJSONObject(0).getString("kode_barang"));
    }

    @Test
    public void aTokenTheServerRefusesFailsTheUploadSaysSoAndIsRenewedForTheNextCall() {
        backend();
        account("sinkron7@contoh.id", PW, "Toko Tujuh");
        MainActivity main = logIn("sinkron7@contoh.id", PW);
        seed();
        // commit writes the bad token synchronously, before the upload screen reads it.
        prefs().edit().putString("token", "ditolak").commit();
        syncSettings(main).findViewById(R.id.device_to_server).performClick();
        Activity upload = next();
        upload.findViewById(R.id.sinkronisasi).performClick();
        String failed = app().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal);
        // The failed product upload opens a dialog titled with the connection-failure string.
        waitUntil(() -> inDialog(R.id.judul_dialog) != null && failed.equals(((TextView) inDialog(R.id.judul_dialog)).getText().toString()));
        // The product stays counted as unsent after the failure.
        assertEquals(1, new ModelBarang(app()).totalBelumUpdate());
        // A new token is fetched in the background after the refusal.
        waitUntil(() -> !"ditolak".equals(prefs().getString("token", "")));
        // A Boolean slot starting at null tells "no callback yet" apart from a callback that
        // reported false.
        Boolean[] sale = {null};
        new Sinkronisasi(upload).pushTransaksiBaru(ok -> sale[0] = ok);
        waitUntil(() -> sale[0] != null);
        // The sale push succeeds with the renewed token and clears the unsent sales count.
        assertTrue(sale[0]);
        assertEquals(0, new ModelLaporan(app()).totalBelumUpdate());
    }

    @Test
    public void aPictureMissingFromTheCacheEndsTheImageUploadWithAMessage() throws IOException {
        backend();
        Backend.Account a = account("sinkron8@contoh.id", PW, "Toko Delapan");
        MainActivity main = logIn("sinkron8@contoh.id", PW);
        seed();
        picture("B001");
        // Removes only the cache copy, leaving the media store entry and the external file in
        // place.
        new File(app().getCacheDir(), "KasirPintar/Barang/Gambar/B001.png").delete();
        syncSettings(main).findViewById(R.id.device_to_server).performClick();
        Activity upload = next();
        // Products go up first, so the failure below comes from the picture step alone.
        tapUntilDone(upload, R.id.sinkronisasi, R.id.i_database);
        upload.findViewById(R.id.sinkronisasi_gambar).performClick();
        // The dialog's body text shows the generic error message.
        waitUntil(() -> inDialog(R.id.isi) != null && "Maaf! terjadi kesalahan".equals(((TextView) inDialog(R.id.isi)).getText().toString()));
        assertFalse(a.map("gambar").containsKey("B001"));
    }

    @Test
    public void theDownloadKeepsTheFreeLimitOfAThousandProductsAndTheNewestThousandSales() throws IOException {
        Backend b = backend();
        Backend.Account a = account("sinkron9@contoh.id", PW, "Toko Sembilan");
        MainActivity main = logIn("sinkron9@contoh.id", PW);
        StringBuilder sales = new StringBuilder("[");
        // Puts 1001 products straight into the backend and builds 1001 sales, one second apart
        // from midnight. The time is i/3600 hours, i/60%60 minutes and i%60 seconds, so i=1000
        // gives 00:16:40 and i=0 gives 00:00:00.
        for (int i = 0; i < 1001; i++) {
            a.map("barang").put("K" + i, new java.util.HashMap<>(Map.of("kode_barang", "K" + i, "nama_barang", "Barang " + i)));
            sales.append(i == 0 ? "" : ",").append(String.format("{\"created_at\":\"2024-01-01 %02d:%02d:%02d\",\"total\":\"1000\","
                    + "\"untung\":\"100\",\"data_transaksi\":\"{}\"}", i / 3600, i / 60 % 60, i % 60));
        }
        otherDevice(b, a, "store/laporanAll", "laporan", sales + "]");
        syncSettings(main).findViewById(R.id.server_to_device).performClick();
        Activity download = next();
        download.findViewById(R.id.sinkronisasi).performClick();
        // The products download ends on a dialog with a skip button once the limit is passed.
        waitUntil(() -> inDialog(R.id.btn_skip) != null);
        // Only 1000 of the 1001 products are stored, and barang_diatas_limit records 1.
        assertEquals(1000, new ModelBarang(app()).total());
        assertEquals(1, prefs().getInt("barang_diatas_limit", 0));
        assertEquals(View.VISIBLE, download.findViewById(R.id.img_limit_manajemen).getVisibility());
        // Dismisses the limit dialog so the reports row can be tapped.
        inDialog(R.id.btn_skip).performClick();
        download.findViewById(R.id.sinkronisasi_laporan).performClick();
        waitUntil(() -> download.findViewById(R.id.img_limit_laporan).getVisibility() == View.VISIBLE);
        assertEquals(1000, new ModelTransaksi(app()).total());
        // The oldest sale, at 00:00:00, is the one left out: true means it is absent. The 1000
        // newest sales are kept.
        assertTrue(new ModelTransaksi(app()).checkDataTransaksi("2024-01-01 00:00:00"));
        assertEquals(1, prefs().getInt("laporan_diatas_limit", 0));
    }

    @Test
    public void theStoreLogoIsSavedWhereTheReceiptAndStoreScreensLookForIt() {
        Backend b = backend();
        Backend.Account a = account("sinkron10@contoh.id", PW, "Toko Sepuluh");
        a.map("gambar").put("logo", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The store's logo URL points at the backend's picture route for the logo entry.
        a.map("toko").put("gambar_toko", b.url() + "web/gambar/" + a.id + "/logo.png");
        logIn("sinkron10@contoh.id", PW);
        // The logo's place in app-private storage is under the account id, where the receipt and
        // store screens read it.
        File logo = new File(app().getFilesDir(), "KasirPintar/" + a.id + "/Toko/Gambar/gambar_toko.png");
        // Logging in alone is enough for the logo to be fetched and written there.
        waitUntil(logo::exists);
    }
}
