/*
 * Checks that the database settings reach the screens that read them. The first test sets the
 * low-stock limit to 5 and turns off the shelf field, then opens the product list again and reads
 * the stock counts and the add form. The second runs the picture migration twice, once with an
 * empty folder and once with an entry that can't be copied. In both runs the progress dialog must
 * close.
 */
package org.lanvobex.kasirpintar.database.barang;

import static org.junit.Assert.assertEquals;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.barang.activity.DatabaseActivity;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.Backend;

/** The database settings and the screens that read them. */
@RunWith(RobolectricTestRunner.class)
public class PengaturanDatabaseTest {

    @Test
    public void theLowStockLimitAndTheFieldFlagsReachTheProductScreens() {
        backend();
        Backend.Account a = account("atur@contoh.id", "rahasia123", "Toko");
        // The stocks are 0, 3, 5, 5 and 8, so with a limit of 5 one product is out of stock and
        // three count as low, because the limit is inclusive and 8 is above it.
        Produk.onServer(a, "A0", "Air", 0, 1, 2);
        Produk.onServer(a, "A3", "Beras", 3, 1, 2);
        Produk.onServer(a, "A5", "Cabai", 5, 1, 2);
        Produk.onServer(a, "A6", "Cengkih", 5, 1, 2);
        Produk.onServer(a, "A8", "Daun", 8, 1, 2);
        DatabaseActivity list = (DatabaseActivity) Produk.menuRow("atur@contoh.id", 0);
        list.findViewById(R.id.l_more).performClick();
        popupItem(list.getString(R.string.database_sub_barang_menu_pengaturan));
        Activity settings = waitForNext();
        settings.findViewById(R.id.notification).performClick();
        Activity limit = waitForNext();
        ((EditText) limit.findViewById(R.id.batas_stok)).setText("5");
        limit.findViewById(R.id.btn_simpan).performClick();
        idle();
        // Going back to the settings screen must show the saved limit.
        assertEquals("5", ((TextView) settings.findViewById(R.id.stok)).getText().toString());
        settings.findViewById(R.id.kebutuhan_data).performClick();
        Activity flags = waitForNext();
        ((CompoundButton) flags.findViewById(R.id.switch_letak_rak)).setChecked(false);
        flags.finish();
        settings.finish();
        list.finish();
        idle();

        // A new product list is opened so that it reads the saved settings.
        ListView menu = top().findViewById(R.id.list_pengaturan);
        menu.getAdapter().getView(0, null, menu).performClick();
        DatabaseActivity again = (DatabaseActivity) waitForNext();
        again.findViewById(R.id.notification).performClick();
        String unit = " " + again.getString(R.string.database_sub_barang);
        assertEquals("1" + unit, ((TextView) inDialog(R.id.jumlah_stok_habis)).getText().toString());
        assertEquals("3" + unit, ((TextView) inDialog(R.id.jumlah_stok_menipis)).getText().toString());
        inDialog(R.id.layout_notifikasi_barang_menipis).performClick();
        // Tapping the low-stock entry filters the list to the three products with stock 3, 5 and
        // 5.
        assertEquals(3, again.listBarang.size());
        again.findViewById(R.id.fab).performClick();
        Activity form = waitForNext();
        assertEquals(View.GONE, form.findViewById(R.id.editLetakRak).getVisibility());
    }

    @Test
    public void migratingPicturesEndsTheWaitWhenThereIsNothingToMoveOrACopyFails() {
        backend();
        account("pindah@contoh.id", "rahasia123", "Toko");
        DatabaseActivity list = (DatabaseActivity) Produk.menuRow("pindah@contoh.id", 0);
        list.findViewById(R.id.l_more).performClick();
        popupItem(list.getString(R.string.database_sub_barang_menu_pengaturan));
        PengaturanDatabase settings = (PengaturanDatabase) waitForNext();
        File shared = new File(Environment.getExternalStorageDirectory(), "KasirPintar/Barang/Gambar");
        // The picture folder is created empty, so the first migration has nothing to move and must
        // still close its progress dialog.
        shared.mkdirs();
        settings.findViewById(R.id.migrasi_data).performClick();
        waitUntil(() -> !settings.progressDialog.isShowing());

        // A directory named like a picture can't be copied as a file, so the copy fails and the
        // app reports that the data could not be moved.
        new File(shared, "B02.png").mkdir();
        settings.findViewById(R.id.migrasi_data).performClick();
        waitUntil(() -> !settings.progressDialog.isShowing());
        assertEquals("Data gagal dipindah", ((TextView) inDialog(R.id.isi)).getText().toString());
    }
}
