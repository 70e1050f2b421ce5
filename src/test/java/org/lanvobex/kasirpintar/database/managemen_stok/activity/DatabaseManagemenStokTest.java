/*
 * Robolectric tests of the stock management screen. They add stock, edit it, reduce it and delete
 * stock batches, and then check the server record, the local database and the yearly in/out and
 * batch screens. The stok helper seeds two products: M01 with 10 units and one recorded batch, and
 * M02 with none. It then opens the screen from the second database menu row. The change helper
 * drives the per-row stock dialog. Each test first resets the backend, then creates an account,
 * then opens the screen; the helpers rely on that order.
 */
package org.lanvobex.kasirpintar.database.managemen_stok.activity;

import static org.junit.Assert.assertEquals;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.barang.Produk;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.laporan.activity.HistoryPenambahanStok;
import org.lanvobex.kasirpintar.laporan.activity.StokMasukKeluarPerTahun;
import org.lanvobex.kasirpintar.laporan.adapter.AdapterLogBarang;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Map;

import stubserver.Backend;

/** Stock management, its batches and its yearly in/out. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagemenStokTest {

    /**
     * The account must already exist, because menuRow logs in with the given e-mail before opening
     * the screen.
     */
    static DatabaseManagemenStok stok(Backend.Account a, String email) {
        Produk.onServer(a, "M01", "Minyak", 10, 1000, 1500);
        ((Map<String, Object>) a.map("barang").get("M01")).put("data_stok", "[{\"tg\":\"2024/01/05 09:00:00\",\"sm\":10,\"hd\":1000}]");
        Produk.onServer(a, "M02", "Garam", 0, 500, 800);
        return (DatabaseManagemenStok) Produk.menuRow(email, 2);
    }

    /**
     * Opens the row's action dialog, chooses the add/reduce stock entry, checks the given radio
     * button and fills the quantity. It fills the base price only when price is non-null and then
     * confirms. The inDialog lookups only work once the dialog is open, so the order of these
     * steps matters.
     */
    static void change(DatabaseManagemenStok s, int row, int radio, String qty, String price) {
        touchRow(s.findViewById(R.id.listDataBarang), row, false);
        inDialog(R.id.layout_tambah_kurang_stok).performClick();
        ((RadioButton) inDialog(radio)).setChecked(true);
        ((EditText) inDialog(R.id.isi)).setText(qty);
        if (price != null) ((EditText) inDialog(R.id.harga_dasar)).setText(price);
        inDialog(R.id.ya).performClick();
    }

    @Test
    public void addedStockShowsInTheBatchesAndTheYearlyInAndOut() throws Exception {
        backend();
        Backend.Account a = account("stok@contoh.id", "rahasia123", "Toko");
        DatabaseManagemenStok s = stok(a, "stok@contoh.id");
        ((EditText) s.findViewById(R.id.cari_barang)).setText("miny");
        // The search text "miny" filters the list down to M01 alone, so row 0 below is M01.
        assertEquals(1, s.dataBarang.size());
        change(s, 0, R.id.radio_nambah_stok, "5", "1200");
        // The server keeps stock as a string; 10 in stock plus 5 added gives "15".
        waitUntil(() -> "15".equals(((Map<?, ?>) a.map("barang").get("M01")).get("stok")));

        touchRow(s.findViewById(R.id.listDataBarang), 0, false);
        inDialog(R.id.layout_grafik_stok).performClick();
        StokMasukKeluarPerTahun chart = (StokMasukKeluarPerTahun) waitForNext();
        AdapterLogBarang years = (AdapterLogBarang) ((RecyclerView) chart.findViewById(R.id.list_log_barang)).getAdapter();
        assertEquals(1, years.getItemCount());
        // The addition is dated now, so its yearly row is labelled with the current year and
        // records 5 units in.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), years.rvData.get(0).getTanggal());
        assertEquals(5, years.rvData.get(0).getMasuk(), 0);
        chart.finish();
        idle();

        touchRow(s.findViewById(R.id.listDataBarang), 0, false);
        inDialog(R.id.layout_lihat_sisa_stok).performClick();
        HistoryPenambahanStok history = (HistoryPenambahanStok) waitForNext();
        ListView batches = history.findViewById(R.id.listTransaksiBarang);
        // Two batches: the seeded one of 10 at 1000 and the new one of 5 at 1200.
        assertEquals(2, batches.getAdapter().getCount());
        // Deleting the first batch drops the stock from 15 to 5 and leaves only the layer priced
        // 1200, which shows that row 0 is the seeded batch.
        batches.getAdapter().getView(0, null, batches).findViewById(R.id.hapus).performClick();
        inDialog(R.id.ya).performClick();
        waitUntil(() -> "5".equals(((Map<?, ?>) a.map("barang").get("M01")).get("stok")));
        JSONArray layers = new JSONArray(new ModelBarang(app()).findByKodeBarang("M01").getData_stok());
        assertEquals(1, layers.length());
        assertEquals(1200, layers.getJSONObject(0).getDouble("hd"), 0);
    }

    @Test
    public void theStockCanBeSetHigherAndReducedFromTheLowStockList() {
        backend();
        Backend.Account a = account("setstok@contoh.id", "rahasia123", "Toko");
        DatabaseManagemenStok s = stok(a, "setstok@contoh.id");
        s.findViewById(R.id.notification).performClick();
        inDialog(R.id.layout_notifikasi_barang_habis).performClick();
        // Only M02, whose stock is 0, appears in the low-stock list.
        assertEquals(1, s.dataBarang.size());
        // Edit mode sets the stock to an absolute 40 with no price, and the local record reflects
        // it at once.
        change(s, 0, R.id.radio_edit_stok, "40", null);
        assertEquals(40, new ModelBarang(app()).findByKodeBarang("M02").getStok(), 0);
        s.findViewById(R.id.sort).performClick();
        // After this sort M01 comes first, so M02 moves to row 1 for the reduction that follows.
        popupItem(s.getString(R.string.database_sub_barang_tambah_stok));
        assertEquals("M01", s.dataBarang.get(0).getKode_barang());
        change(s, 1, R.id.radio_kurang_stok, "15", null);
        // 40 minus 15 leaves "25" on the server.
        waitUntil(() -> "25".equals(((Map<?, ?>) a.map("barang").get("M02")).get("stok")));
    }

    @Test
    public void underTheDefaultMethodTheBatchRowShowsTheStockAfterAnAddition() {
        backend();
        Backend.Account a = account("bawaan@contoh.id", "rahasia123", "Toko");
        // Switches the store's stock method to "default" before the screen loads, so the screen
        // reads this setting.
        a.map("toko").put("pengaturan_stok", "default");
        DatabaseManagemenStok s = stok(a, "bawaan@contoh.id");
        // The expected total of 15 below is M01's 10 plus the 5 added here.
        touchRow(s.findViewById(R.id.listDataBarang), 1, false);
        inDialog(R.id.layout_lihat_sisa_stok).performClick();
        HistoryPenambahanStok history = (HistoryPenambahanStok) waitForNext();
        history.findViewById(R.id.btn_edit_stok).performClick();
        ((EditText) inDialog(R.id.isi)).setText("5");
        ((EditText) inDialog(R.id.harga_dasar)).setText("1200");
        inDialog(R.id.ya).performClick();
        ListView batches = history.findViewById(R.id.listTransaksiBarang);
        // Uses a longer wait limit of 15000 than the default.
        waitUntil(() -> "15".equals(((android.widget.TextView) batches.getAdapter().getView(0, null, batches)
                .findViewById(R.id.total)).getText().toString()), 15000);
    }

    @Test
    public void tappingTheEmptyListsMessageOpensNothing() {
        backend();
        account("nol@contoh.id", "rahasia123", "Toko");
        DatabaseManagemenStok s = (DatabaseManagemenStok) Produk.menuRow("nol@contoh.id", 2);
        // With no products, row 0 is the empty-list message; tapping it opens no dialog, so the
        // lookup returns null.
        touchRow(s.findViewById(R.id.listDataBarang), 0, false);
        assertEquals(null, inDialog(R.id.layout_tambah_kurang_stok));
    }
}
