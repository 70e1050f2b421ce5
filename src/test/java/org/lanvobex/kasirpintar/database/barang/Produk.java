package org.lanvobex.kasirpintar.database.barang;

import static org.lanvobex.kasirpintar.AppHarness.*;

import android.app.Activity;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;

import java.util.Map;

import stubserver.Backend;

/** Test helper: products an account already has on the server, and the Database menu's rows. */
public final class Produk {

    private Produk() {
    }

    /** Stores a product in the account on the server, as another device would have pushed it. */
    public static void onServer(Backend.Account a, String kode, String nama, double stok, double beli, double jual) {
        Map<String, Object> row = Backend.json("kode_barang", kode, "nama_barang", nama, "stok", "" + stok,
                "harga_beli", "" + beli, "harga_jual", "" + jual, "diskon", "0", "soft_delete", "0", "barang_jasa", "0",
                "show_toko", "0", "jenis_harga", "default", "berat", "0", "data_stok", "");
        a.map("barang").put(kode, row);
    }

    /**
     * Logs in from the start and opens the given row of the Database menu; a screen that syncs on
     * opening (its SwipeRefreshLayout spinning, then a push) is left to finish that first.
     */
    public static Activity menuRow(String email, int row) {
        MainActivity main = logIn(email, "rahasia123");
        ListView menu = main.findViewById(R.id.list_pengaturan);
        menu.getAdapter().getView(row, null, menu).performClick();
        Activity screen = waitForNext();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeContainer);
        waitUntil(() -> swipe == null || !swipe.isRefreshing());
        // The push after the pull runs as a background task.
        tasksDone();
        return screen;
    }
}
