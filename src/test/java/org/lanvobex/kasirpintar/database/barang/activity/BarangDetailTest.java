/*
 * Drives the product detail screen under Robolectric against the stub backend. Each test calls
 * backend() and account(...), then detail, which seeds D01 on the server, opens it from the list
 * and returns the BarangDetail. After an action the tests compare the stub server's barang map,
 * the local ModelBarang row and the screen's views. They cover the shown fields, adding, editing
 * and reducing stock, deleting, and a refused change that leaves stock as it was.
 */
package org.lanvobex.kasirpintar.database.barang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.barang.Produk;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.Backend;

/** A product's detail, its stock changes and its deletion. */
@RunWith(RobolectricTestRunner.class)
public class BarangDetailTest {

    /**
     * Seeds D01 with stok 10, then overwrites two strings in the stub row before the app reads it.
     * harga_grosir becomes one Grosir type with two tiers, and data_stok becomes one layer with sm
     * 10; the first test checks for exactly one price type holding two entries.
     */
    static BarangDetail detail(Backend.Account a, String email) {
        Produk.onServer(a, "D01", "Kopi Bubuk", 10, 1000, 1500);
        Map<String, Object> row = (Map<String, Object>) a.map("barang").get("D01");
        row.put("harga_grosir", "[{\"Grosir\":[{\"j\":1,\"h\":1500},{\"j\":12,\"h\":1400}]}]");
        row.put("data_stok", "[{\"tg\":\"2024/01/05 09:00:00\",\"sm\":10,\"hd\":1000}]");
        DatabaseActivity list = (DatabaseActivity) Produk.menuRow(email, 0);
        // Row 0 exists only once the list has loaded, so the touch waits for listBarang to fill.
        waitUntil(() -> !list.listBarang.isEmpty());
        touchRow(list.findViewById(R.id.listDataBarang), 0, false);
        return (BarangDetail) waitForNext();
    }

    /**
     * Selects the mode by radio id and types the quantity; harga_dasar is typed only when price is
     * not null, so reduce and edit calls leave that field as the dialog set it.
     */
    static void stock(BarangDetail d, int radio, String qty, String price) {
        shadowOf(d).clickMenuItem(R.id.manajemen_stok);
        ((RadioButton) inDialog(radio)).setChecked(true);
        ((EditText) inDialog(R.id.isi)).setText(qty);
        if (price != null) ((EditText) inDialog(R.id.harga_dasar)).setText(price);
        inDialog(R.id.ya).performClick();
    }

    static String text(BarangDetail d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Adding 5 at 1300 to the seeded 10 gives stok "15", and data_stok gains a second layer with
     * hd 1300 and tg equal to jatuhTempo, so the new stock is appended rather than merged into the
     * first layer.
     */
    @Test
    public void theDetailShowsTheProductAndAddsStockAtABasePrice() throws Exception {
        backend();
        Backend.Account a = account("detail@contoh.id", "rahasia123", "Toko");
        BarangDetail d = detail(a, "detail@contoh.id");
        assertEquals("Kopi Bubuk", text(d, R.id.nama));
        assertEquals("D01", text(d, R.id.kode));
        assertEquals("10", text(d, R.id.jumlah));
        assertEquals(1, d.tipeHargaList.size());
        assertEquals(2, d.tipeHargaList.get(0).getData_grosir().size());
        // No radio is set here, so the dialog's default mode is the one that adds.
        shadowOf(d).clickMenuItem(R.id.manajemen_stok);
        ((EditText) inDialog(R.id.isi)).setText("5");
        ((EditText) inDialog(R.id.harga_dasar)).setText("1300");
        inDialog(R.id.ya).performClick();
        Map<?, ?> server = (Map<?, ?>) a.map("barang").get("D01");
        waitUntil(() -> "15".equals(((Map<?, ?>) a.map("barang").get("D01")).get("stok")));
        JSONArray layers = new JSONArray((String) ((Map<?, ?>) a.map("barang").get("D01")).get("data_stok"));
        assertEquals(2, layers.length());
        assertEquals(1300, layers.getJSONObject(1).getDouble("hd"), 0);
        assertEquals(d.jatuhTempo, layers.getJSONObject(1).getString("tg"));
        assertEquals("15", text(d, R.id.jumlah));
    }

    /**
     * Editing to 25 raises local stok above the single 10-unit layer. Editing to 3 and then adding
     * 2 at 1200 gives 3 + 2 = 5, and the sm values of every local layer must also sum to 5.
     */
    @Test
    public void editingTheStockCanRaiseItAndLaterChangesKeepTheLayersEqualToIt() throws Exception {
        backend();
        Backend.Account a = account("ubahstok@contoh.id", "rahasia123", "Toko");
        BarangDetail d = detail(a, "ubahstok@contoh.id");
        stock(d, R.id.radio_edit_stok, "25", null);
        assertEquals(25, new ModelBarang(app()).findByKodeBarang("D01").getStok(), 0);
        stock(d, R.id.radio_edit_stok, "3", null);
        stock(d, R.id.radio_nambah_stok, "2", "1200");
        waitUntil(() -> "5".equals(((Map<?, ?>) a.map("barang").get("D01")).get("stok")));
        JSONArray layers = new JSONArray(new ModelBarang(app()).findByKodeBarang("D01").getData_stok());
        double sum = 0;
        for (int i = 0; i < layers.length(); i++) sum += layers.getJSONObject(i).getDouble("sm");
        assertEquals(5, sum, 0);
    }

    @Test
    public void deletingTheProductRemovesItHereAndOnTheServer() {
        backend();
        Backend.Account a = account("hapusdetail@contoh.id", "rahasia123", "Toko");
        BarangDetail d = detail(a, "hapusdetail@contoh.id");
        shadowOf(d).clickMenuItem(R.id.hapus);
        inDialog(R.id.ya).performClick();
        waitUntil(d::isFinishing);
        assertFalse(a.map("barang").containsKey("D01"));
        // checkKodeBarang answers true for an absent code, so this shows D01 is gone locally.
        assertTrue(new ModelBarang(app()).checkKodeBarang("D01"));
        assertEquals(0, ((DatabaseActivity) top()).listBarang.size());
    }

    @Test
    public void aStockChangeTheServerRefusesIsUndoneHere() {
        backend();
        Backend.Account a = account("gagal@contoh.id", "rahasia123", "Toko");
        BarangDetail d = detail(a, "gagal@contoh.id");
        // Removing the app's stored token from the account makes the stub refuse the next request.
        a.tokens.remove(prefs().getString("token", ""));
        stock(d, R.id.radio_kurang_stok, "4", null);
        // inDialog(R.id.isi) is null until the failure dialog shows, hence the null check before
        // comparing its text with the connection-check string.
        waitUntil(() -> inDialog(R.id.isi) != null && d.getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek)
                .equals(((TextView) inDialog(R.id.isi)).getText().toString()));
        assertEquals(10, new ModelBarang(app()).findByKodeBarang("D01").getStok(), 0);
        assertEquals("10", text(d, R.id.jumlah));
        // The server row keeps its seeded "10.0" form, unlike the "15" that an accepted change
        // writes.
        assertEquals("10.0", ((Map<?, ?>) a.map("barang").get("D01")).get("stok"));
    }
}
