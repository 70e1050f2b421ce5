package org.lanvobex.kasirpintar.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.lanvobex.kasirpintar.sqlite.ModelAllTable;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Backend;

/** The cashier screen, reached from the drawer: the catalogue, the cart, pending orders and a finished sale. */
@RunWith(RobolectricTestRunner.class)
public class TransaksiTest {

    /** A product the server holds for the account; the first download brings it to the device. */
    static void product(Backend.Account a, String kode, String nama, String kategori, double stok, double beli, double jual) {
        Map<String, Object> row = new HashMap<>();
        row.put("kode_barang", kode);
        row.put("nama_barang", nama);
        row.put("kategori", kategori);
        row.put("stok", stok);
        row.put("harga_beli", beli);
        row.put("harga_jual", jual);
        a.map("barang").put(kode, row);
    }

    /** Logs in an account with two products and opens the cashier from the drawer. */
    static MainActivity cashier(Backend.Account a) {
        product(a, "8991", "Teh Botol", "Minuman", 10, 3000, 5000);
        product(a, "7001", "Roti Bakar", "Makanan", 5, 4000, 7000);
        MainActivity main = logIn(a.email, "rahasia123");
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lin_transaksi).performClick();
        idle();
        return main;
    }

    static MainActivity cashier(String email) {
        return cashier(account(email, "rahasia123", "Toko Kasir"));
    }

    /** Taps the catalogue row of the product with the given code. */
    static View tap(MainActivity main, String kode) {
        ListView list = main.findViewById(R.id.pencarian_barang);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (String.valueOf(row.getTag()).startsWith(kode + " ")) {
                list.performItemClick(row, i, i);
                idle();
                return row;
            }
        }
        throw new AssertionError("no row for " + kode);
    }

    /** From the cart to the keypad: the cash button, then the check mark. */
    static void toPayment(MainActivity main) {
        main.findViewById(R.id.kotak_tunai).performClick();
        idle();
        main.findViewById(R.id.doneCheck).performClick();
        idle();
    }

    /** Types an amount on the payment keypad. */
    static void type(MainActivity main, String digits) {
        for (char c : digits.toCharArray()) {
            int id = new int[]{R.id.nol, R.id.satu, R.id.dua, R.id.tiga, R.id.empat, R.id.lima, R.id.enam, R.id.tujuh, R.id.delapan, R.id.sembilan}[c - '0'];
            main.findViewById(id).performClick();
        }
    }

    static String one(String sql, String... args) {
        Cursor c = new ModelAllTable(app()).getReadableDatabase().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    static JSONObject lastSale() throws Exception {
        return new JSONObject(one("select data_transaksi from transaksi_barang order by id desc limit 1"));
    }

    @Test
    public void aCashSaleIsSavedLowersTheStockIsPushedAndShowsItsReceipt() throws Exception {
        Backend b = backend();
        Backend.Account a = account("kasir.tunai@contoh.id", "rahasia123", "Toko Tunai");
        MainActivity main = cashier(a);
        tap(main, "8991");
        tap(main, "8991");
        tap(main, "7001");
        toPayment(main);
        type(main, "20000");
        main.findViewById(R.id.btnProses).performClick();
        idle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.transaksi_sukses).getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.kembalian)).getText().toString().contains("3,000"));
        JSONObject sale = lastSale();
        assertEquals(17000, sale.getDouble("total"), 0.01);
        assertEquals(3000, sale.getDouble("kembali"), 0.01);
        assertEquals(2, sale.getJSONArray("data_transaksi").length());
        assertEquals("8", one("select stok from data_barang where kode_barang = ?", "8991"));
        assertEquals("4", one("select stok from data_barang where kode_barang = ?", "7001"));
        assertTrue(main.transaksiBarang.isEmpty());
        waitUntil(() -> a.data.containsKey("transaksi") && !((Map<?, ?>) a.data.get("transaksi")).isEmpty());
        Map<?, ?> pushed = (Map<?, ?>) ((Map<?, ?>) a.data.get("transaksi")).values().iterator().next();
        assertEquals(sale.getString("kode"), new JSONObject((String) pushed.get("data_transaksi")).getString("kode"));

        main.findViewById(R.id.lihat_struk).performClick();
        CetakStruk struk = waitFor(CetakStruk.class);
        assertEquals(sale.getString("kode"), new JSONObject(struk.getIntent().getStringExtra("KEY")).getString("kode"));
    }
}
