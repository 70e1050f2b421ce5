/*
 * Robolectric test of the category management screen, run against a stub backend. It seeds an
 * account with one server category "Minuman" and two products, and tags only K1 with it. It then
 * checks that the category is listed, that opening it shows only its products, that a new category
 * reaches the server, and that deleting a category removes it from the list and the server and
 * clears it on the product. The row helper finds a list row by its shown name.
 */
package org.lanvobex.kasirpintar.database.kategori.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.barang.Produk;
import org.lanvobex.kasirpintar.database.barang.activity.DatabaseActivity;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.Backend;

/** Categories. */
@RunWith(RobolectricTestRunner.class)
public class ManagemenKategoriBarangTest {

    /**
     * Builds each row view fresh through the adapter and compares the category text exactly, case
     * included. It returns null when no row matches, and the waitUntil conditions below rely on
     * that null.
     */
    static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) v.findViewById(R.id.txtKategoriBarang)).getText().toString())) return v;
        }
        return null;
    }

    @Test
    public void categoriesAreListedAddedOpenedAndDeleted() {
        backend();
        Backend.Account a = account("kategori@contoh.id", "rahasia123", "Toko");
        a.list("kategori").add(Backend.json("nama", "Minuman", "id_kategori", 7));
        Produk.onServer(a, "K1", "Es Teh", 5, 1, 2);
        ((Map<String, Object>) a.map("barang").get("K1")).put("kategori", "minuman");
        Produk.onServer(a, "K2", "Roti", 5, 1, 2);
        ManagemenKategoriBarang screen = (ManagemenKategoriBarang) Produk.menuRow("kategori@contoh.id", 1);
        ListView list = screen.findViewById(R.id.list_kategori_barang);
        waitUntil(() -> row(list, "minuman") != null);

        row(list, "minuman").findViewById(R.id.linier).performClick();
        DatabaseActivity items = (DatabaseActivity) waitForNext();
        // Only K1 carries the category, so the opened product list holds exactly one item, and
        // that item is K1.
        assertEquals(1, items.listBarang.size());
        assertEquals("K1", items.listBarang.get(0).getKode_barang());
        items.finish();
        idle();

        ((EditText) screen.findViewById(R.id.editTambahKategoriBarang)).setText("Snack");
        screen.findViewById(R.id.btnTambahKategori).performClick();
        // The new category must both reach the server's category list, which the test expects to
        // hold three entries, and show as a lowercase "snack" row.
        waitUntil(() -> a.list("kategori").size() == 3 && row(list, "snack") != null);

        row(list, "minuman").findViewById(R.id.btnHapusKategori).performClick();
        inDialog(R.id.ya).performClick();
        waitUntil(() -> row(list, "minuman") == null);
        assertTrue(a.list("kategori").stream().noneMatch(k -> "minuman".equalsIgnoreCase((String) k.get("nama"))));
        // Deleting the category also blanks the category stored on K1 in the local database,
        // leaving an empty string.
        assertEquals("", new ModelBarang(app()).findByKodeBarang("K1").getKategori());
    }
}
