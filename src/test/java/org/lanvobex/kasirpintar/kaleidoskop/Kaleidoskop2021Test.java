/*
 * Tests the 2021 year review against the harness backend. shop builds an account with two items,
 * one customer and three sales, posting each sale through the same report upload endpoint another
 * device would use. open reaches the review through its blog link, sent as a view intent to
 * MainActivity, and presses start. The first test checks what the review computes and saves on the
 * server. The second checks that a saved review is read back rather than recomputed, and that its
 * summary page shares an image.
 */
package org.lanvobex.kasirpintar.kaleidoskop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.OlshopinFragmentTest;
import org.lanvobex.kasirpintar.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class Kaleidoskop2021Test {

    /**
     * MainActivity opens Kaleidoskop2021 when it receives this link in a view intent.
     */
    private static final String LINK = "https://pos.example/blog/2022/01/03/cek-perjalanan-2021-kamu-bersama-kami/";

    /** A cash sale of one product line the account's other device pushed. */
    static void sale(Backend b, Backend.Account a, String at, String kode, int qty, double harga, double untung, String email) {
        // harga_beli is derived so the line's profit equals untung. For example, two coffees at
        // 25000 with 10000 profit give a cost of 25000 - 10000/2 = 20000 each and a sub_total of
        // 50000.
        Map<String, Object> line = Backend.json("kode_barang", kode, "nama_barang", kode, "banyak_barang", qty, "harga_jual", harga,
                "harga_beli", harga - untung / qty, "sub_total", harga * qty, "sub_untung", untung, "mode", "");
        // The sale is serialised to a JSON string and sent as a field of the uploaded row, so the
        // server receives JSON nested inside JSON.
        String data = Backend.GSON.toJson(Backend.json("data_transaksi", List.of(line), "total", harga * qty, "untung", untung,
                "timestamp", at, "tipe_pembayaran", "tunai", "nama_pelanggan", "", "email_pelanggan", email, "buku_pintar", false));
        // Each call takes a fresh token for the account and posts a list holding one report row
        // with versi 1.
        post(b, "api/store/laporanAll/" + b.newToken(a), "laporan", Backend.GSON.toJson(List.of(Backend.json("created_at", at,
                "data_transaksi", data, "tipe_pembayaran", "tunai", "email_pelanggan", email, "total", harga * qty, "untung", untung,
                "buku_pintar", "0", "data_update", "1"))), "versi", "1");
    }

    /** A shop since March 2021 that sold coffee (a product) to Sari and a wash (a service) in 2021, and coffee in 2020. */
    static Backend.Account shop(Backend b, String email) {
        Backend.Account a = account(email, "rahasia123", "Toko Kilas");
        // The join date the review counts its days from.
        a.data.put("created_at", "2021-03-01 08:00:00");
        a.data.put("status_daftar", "1");
        a.map("barang").put("KOPI01", new HashMap<>(Map.of("kode_barang", "KOPI01", "nama_barang", "Kopi Bubuk", "harga_jual", "25000")));
        // barang_jasa 1 makes the wash count as a service, so it lands in the best-service result
        // rather than the best product.
        a.map("barang").put("CUCI01", new HashMap<>(Map.of("kode_barang", "CUCI01", "nama_barang", "Cuci Motor", "harga_jual", "20000",
                "barang_jasa", "1")));
        // Sari is created as a customer so the coffee sale's e-mail can be matched to a name.
        post(b, "api/create/pelanggan/" + b.newToken(a), "email", "sari@contoh.id", "nama", "Sari", "no_hp", "0811", "alamat", "Jl. A");
        sale(b, a, "2021-04-01 10:00:00", "KOPI01", 2, 25000, 10000, "sari@contoh.id");
        sale(b, a, "2021-05-01 10:00:00", "CUCI01", 1, 20000, 15000, "");
        // The 2020 sale is the baseline for the profit growth figure.
        sale(b, a, "2020-06-01 10:00:00", "KOPI01", 1, 25000, 10000, "");
        return a;
    }

    /** The year review, opened by its link while the app is logged in. */
    static Kaleidoskop2021 open() {
        start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).setClass(app(), MainActivity.class));
        Kaleidoskop2021 k = waitFor(Kaleidoskop2021.class);
        // The start card must be pressed before the review begins loading.
        k.findViewById(R.id.cardMulai).performClick();
        return k;
    }

    /** The review downloads the shop's data, finds its best product, service, customer and profit, and stores them. */
    @Test
    public void reviewIsComputedAndStored() {
        Backend b = backend();
        Backend.Account a = shop(b, "kilas@contoh.id");
        logIn("kilas@contoh.id", "rahasia123");
        Kaleidoskop2021 k = open();
        // Page 2 is reached once the data has been computed.
        waitUntil(() -> k.page == 2);
        Map<String, Object> saved = a.map("kilasbalik");
        assertTrue(((String) saved.get("barang_terlaris")).contains("Kopi Bubuk"));
        assertTrue(((String) saved.get("jasa_terlaris")).contains("Cuci Motor"));
        assertTrue(((String) saved.get("pelanggan_transaksi")).contains("Sari"));
        // The 2021 profit is 10000 + 15000 = 25000. Against 10000 in 2020, the growth is (25000 -
        // 10000) / 10000 × 100 = 150 percent.
        assertEquals(25000.0, saved.get("profit_2021"));
        assertEquals(150.0, saved.get("kenaikan_profit"));
        // 305 is the day difference from the 2021-03-01 join date to 2021-12-31.
        assertEquals(305, k.totalHari);
    }

    /**
     * An unverified account gets the notice; once the review is stored, a later visit shows it from the server's
     * attributes without downloading again, and the summary page shares its picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storedReviewIsShownAgainAndShared() {
        Backend b = backend();
        Backend.Account a = shop(b, "ulang@contoh.id");
        // With status_daftar 0 the account is unverified, so the first visit shows only the notice
        // layout.
        a.data.put("status_daftar", "0");
        logIn("ulang@contoh.id", "rahasia123");
        Kaleidoskop2021 first = open();
        waitUntil(() -> first.notVerifLayout.getVisibility() == View.VISIBLE);

        // Now verified, and with a finished review stored on the server, complete_at included.
        a.data.put("status_daftar", "1");
        a.map("kilasbalik").putAll(Map.of("barang_terlaris", "[{\"kode_barang\":\"KOPI01\",\"nama_barang\":\"Kopi Bubuk\","
                + "\"jumlah_transaksi\":4,\"untung\":40000}]", "jasa_terlaris", "[]", "pelanggan_transaksi",
                "[{\"nama_pelanggan\":\"Sari\",\"email_pelanggan\":\"sari@contoh.id\",\"jumlah_transaksi\":3}]",
                "pelanggan_untung", "[]", "profit_2021", 40000.0, "kenaikan_profit", 20.0, "profit_ppob", 0.0,
                "complete_at", "2022-01-05 09:00:00"));
        // Product downloads are counted before reopening. An unchanged count afterwards shows the
        // stored review was used without fetching again.
        int downloads = b.received("api/get/barang").size();
        Kaleidoskop2021 k = open();
        // The wait ends once the pager holds more than three pages.
        waitUntil(() -> k.adapter.getCount() > 3);
        assertEquals(downloads, b.received("api/get/barang").size());
        // The summary page's position is looked up from its id 10 in halaman, not from a fixed
        // index.
        k.changePage(k.halaman.indexOf(10));
        idle();
        View summary = ((Kaleidoskop2021Fragment) k.adapter.getItem(k.halaman.indexOf(10))).rootView;
        // Both texts come from the first entry of the stored JSON strings.
        assertEquals("Kopi Bubuk", ((TextView) summary.findViewById(R.id.tvBarangTerlaris)).getText().toString());
        assertEquals("Sari", ((TextView) summary.findViewById(R.id.tvPelangganSetiaStruk)).getText().toString());

        // MediaStore writes go to a test content provider registered under the MediaStore
        // authority, and storage permission is granted, so sharing can save its picture.
        Robolectric.setupContentProvider(OlshopinFragmentTest.Pictures.class, MediaStore.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        summary.findViewById(R.id.linearShare).performClick();
        // A second of main-looper time lets the share work run before the chooser is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent chooser = shadowOf(k).getNextStartedActivity();
        // The chooser wraps the send intent, whose stream extra is the saved image's MediaStore
        // URI.
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }
}
