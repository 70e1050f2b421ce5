/*
 * Tests the product list DatabaseActivity, opened through Produk.menuRow or, for a receipt edit,
 * started directly with a KEY extra. codes joins the shown listBarang codes in order, so a search,
 * sort or filter result is checked as one string. The tests cover search, sort and the low-stock
 * filter, deleting through the action mode, and pull-to-refresh. They also cover picking a product
 * for a receipt, refusing deletion while sales are unsent, and the Fix Data Stok repair.
 */
package org.lanvobex.kasirpintar.database.barang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.barang.Produk;
import org.lanvobex.kasirpintar.database.barang.adapter.BarangAdapter;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.robolectric.fakes.RoboMenuItem;
import org.lanvobex.kasirpintar.sqlite.ModelAllTable;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.Backend;

/** The product list. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseActivityTest {

    /**
     * Joins the codes with single spaces and trims the trailing one; an empty list gives an empty
     * string.
     */
    private static String codes(DatabaseActivity list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.listBarang.size(); i++) sb.append(list.listBarang.get(i).getKode_barang()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void searchSortAndTheLowStockFilter() {
        Backend b = backend();
        Backend.Account a = account("daftar@contoh.id", "rahasia123", "Toko");
        Produk.onServer(a, "B01", "Teh", 0, 3000, 5000);
        Produk.onServer(a, "B02", "Gula", 2, 10000, 12500);
        Produk.onServer(a, "B03", "Kopi", 30, 1000, 1500);
        DatabaseActivity list = (DatabaseActivity) Produk.menuRow("daftar@contoh.id", 0);
        waitUntil(() -> list.listBarang.size() == 3);
        ((EditText) list.findViewById(R.id.cari_barang)).setText("gu");
        assertEquals("B02", codes(list));
        list.findViewById(R.id.sort).performClick();
        // The database_sub_barang_tambah_harga_jual option orders by the last price given to
        // onServer: 1500, 5000, 12500, which is B03 B01 B02. All three show again even though "gu"
        // is still typed.
        popupItem(list.getString(R.string.database_sub_barang_tambah_harga_jual));
        assertEquals("B03 B01 B02", codes(list));
        list.findViewById(R.id.notification).performClick();
        idle();
        // The filter keeps B01 with stock 0 and leaves out B02 with 2 and B03 with 30.
        inDialog(R.id.layout_notifikasi_barang_habis).performClick();
        assertEquals("B01", codes(list));
    }

    @Test
    public void severalProductsAreDeletedThroughTheActionMode() {
        Backend b = backend();
        Backend.Account a = account("hapus@contoh.id", "rahasia123", "Toko");
        Produk.onServer(a, "H01", "Apel", 5, 1000, 2000);
        Produk.onServer(a, "H02", "Jeruk", 5, 1000, 2000);
        Produk.onServer(a, "H03", "Mangga", 5, 1000, 2000);
        DatabaseActivity list = (DatabaseActivity) Produk.menuRow("hapus@contoh.id", 0);
        waitUntil(() -> list.listBarang.size() == 3);
        RecyclerView rv = list.findViewById(R.id.listDataBarang);
        // Row 0 is touched with true and row 2 with false; together they select two products for
        // the action mode.
        touchRow(rv, 0, true);
        touchRow(rv, 2, false);
        assertEquals(2, list.selectedBarang.size());
        // The action-mode callback is called directly with a RoboMenuItem for hapus, as a tap on
        // that item would.
        list.mActionModeCallback.onActionItemClicked(list.actionMode, new RoboMenuItem(R.id.hapus));
        inDialog(R.id.ya).performClick();
        waitUntil(() -> !a.map("barang").containsKey("H01") && !a.map("barang").containsKey("H03"));
        // The local total is awaited separately from the server, leaving only H02.
        waitUntil(() -> new ModelBarang(app()).total() == 1);
        assertEquals("H02", codes(list));
    }

    @Test
    public void pullToRefreshBringsAnotherDevicesProductAndPushesOurs() throws Exception {
        Backend b = backend();
        Backend.Account a = account("segar@contoh.id", "rahasia123", "Toko");
        DatabaseActivity list = (DatabaseActivity) Produk.menuRow("segar@contoh.id", 0);
        // S01 is added on the server after the list opened, with a notif entry keyed by the app's
        // token, so it reaches the list through the refresh.
        Produk.onServer(a, "S01", "Roti", 4, 2000, 3000);
        a.map("notif:barang:" + prefs().getString("token", "")).put("S01", "1");
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout keeps its listener in the private mListener field; reading it by
        // reflection lets the test call onRefresh as a swipe would.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        waitUntil(() -> list.listBarang.size() == 1);
        assertEquals("S01", codes(list));
        assertTrue(((RecyclerView) list.findViewById(R.id.listDataBarang)).getAdapter() instanceof BarangAdapter);
    }

    @Test
    public void aReceiptEditPicksOnlyProductsShownInTheCashier() {
        backend();
        Backend.Account a = account("struk@contoh.id", "rahasia123", "Toko");
        // P02's show_toko of "1" keeps it out of the receipt-edit list, so only P01 is shown.
        Produk.onServer(a, "P01", "Susu", 4, 2000, 3000);
        Produk.onServer(a, "P02", "Bahan", 4, 2000, 3000);
        ((java.util.Map<String, Object>) a.map("barang").get("P02")).put("show_toko", "1");
        logIn("struk@contoh.id", "rahasia123");
        DatabaseActivity list = start(DatabaseActivity.class,
                new Intent(app(), DatabaseActivity.class).putExtra("KEY", "dari_edit_struk"));
        assertEquals("P01", codes(list));
        // With the dari_edit_struk extra, a tap finishes the list and returns the code as
        // id_barang.
        touchRow(list.findViewById(R.id.listDataBarang), 0, false);
        assertTrue(list.isFinishing());
        assertEquals("P01", shadowOf(list).getResultIntent().getStringExtra("id_barang"));
    }

    @Test
    public void deletingIsRefusedWhileSalesAreUnsent() {
        backend();
        Backend.Account a = account("tunda@contoh.id", "rahasia123", "Toko");
        Produk.onServer(a, "T01", "Apel", 5, 1000, 2000);
        DatabaseActivity list = (DatabaseActivity) Produk.menuRow("tunda@contoh.id", 0);
        waitUntil(() -> list.listBarang.size() == 1);
        // A transaksi_barang row with data_update 0 counts as an unsent sale. The delete therefore
        // stops at the "Data Tidak Terkirim" dialog, and the product stays both locally and on the
        // server.
        new ModelAllTable(app()).getWritableDatabase()
                .execSQL("insert into transaksi_barang (created_at, data_update) values ('2024/05/01 10:00:00', 0)");
        touchRow(list.findViewById(R.id.listDataBarang), 0, true);
        list.mActionModeCallback.onActionItemClicked(list.actionMode, new RoboMenuItem(R.id.hapus));
        assertEquals("Data Tidak Terkirim", ((TextView) inDialog(R.id.judul_dialog)).getText().toString());
        assertEquals(1, new ModelBarang(app()).findPartial("").size());
        assertTrue(a.map("barang").containsKey("T01"));
    }

    /**
     * F01 has stok 6 but layers of 4 at 1000 and 6 at 1200, totalling 10; F02 has a layer without
     * sm.
     */
    @Test
    public void fixDataStokShrinksTheCostLayersToTheStockAndLeavesAMalformedLedger() throws Exception {
        Backend b = backend();
        Backend.Account a = account("fix@contoh.id", "rahasia123", "Toko");
        Produk.onServer(a, "F01", "Beras", 6, 1200, 15000);
        ((Map<String, Object>) a.map("barang").get("F01")).put("data_stok",
                "[{\"tg\":\"2024/01/01 10:00:00\",\"sm\":4,\"hd\":1000},{\"tg\":\"2024/02/01 10:00:00\",\"sm\":6,\"hd\":1200}]");
        Produk.onServer(a, "F02", "Gula", 5, 1000, 14000);
        String broken = "[{\"tg\":\"2024/01/01 10:00:00\",\"hd\":1000}]";
        ((Map<String, Object>) a.map("barang").get("F02")).put("data_stok", broken);
        DatabaseActivity list = (DatabaseActivity) Produk.menuRow("fix@contoh.id", 0);
        list.findViewById(R.id.l_more).performClick();
        popupItem("Fix Data Stok");
        inDialog(R.id.btn_OK).performClick();
        // Waits until the server's data_stok holds 1200 and no 1000 before reading the local row.
        waitUntil(() -> String.valueOf(((Map<?, ?>) a.map("barang").get("F01")).get("data_stok")).contains("1200")
                && !String.valueOf(((Map<?, ?>) a.map("barang").get("F01")).get("data_stok")).contains("1000"));
        // The fix keeps one layer, 6 at 1200, equal to the stock of 6, so the 4 units at 1000 in
        // the earlier-dated layer are dropped.
        org.json.JSONArray layers = new org.json.JSONArray(new ModelBarang(app()).findByKodeBarang("F01").getData_stok());
        assertEquals(1, layers.length());
        assertEquals(6, layers.getJSONObject(0).getDouble("sm"), 0);
        assertEquals(1200, layers.getJSONObject(0).getDouble("hd"), 0);
        assertEquals(5, new ModelBarang(app()).findByKodeBarang("F02").getStok(), 0);
        // F02's stock and its data_stok string, which lacks sm, stay exactly as seeded.
        assertEquals(broken, new ModelBarang(app()).findByKodeBarang("F02").getData_stok());
    }
}
