package org.lanvobex.kasirpintar.database;

import static org.lanvobex.kasirpintar.AppHarness.idle;
import static org.lanvobex.kasirpintar.AppHarness.post;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;

import stubserver.Backend;

/** What the customer and debt tests share: data another device of the account put on the server, and taps. */
public final class CustomerFixtures {

    private CustomerFixtures() {
    }

    /** A customer the account's other device created (create/pelanggan). */
    public static void customerOnServer(Backend b, Backend.Account a, String nama, String email, String hp) {
        post(b, "api/create/pelanggan/" + b.newToken(a), "email", email, "nama", nama, "no_hp", hp, "alamat", "Jl. Mawar 1");
    }

    /**
     * A debt (credit sale of the debt book) the account's other device pushed, as CreatePiutang builds it,
     * with the instalments paid on it so far, as PiutangEdit records them.
     */
    public static void debtOnServer(Backend b, Backend.Account a, String nama, String email, double total,
                                    String createdAt, String dueDdMmYyyy, double... paid) {
        String kode = createdAt.replaceAll("[^0-9]", "");
        List<Object> instalments = new ArrayList<>();
        double bayar = 0;
        for (double p : paid) {
            instalments.add(Backend.json("tanggal_pembayaran", "02/03/2024", "total_dibayar", p, "tipe_pembayaran", "Tunai",
                    "keterangan", ""));
            bayar += p;
        }
        Map<String, Object> debt = Backend.json("data_transaksi", List.of(Backend.json("id_barang", 0,
                        "nama_barang", "piutang " + nama, "kode_barang", "", "banyak_barang", 1, "harga_jual", total,
                        "harga_beli", total, "diskon", 0, "sub_total", total, "sub_untung", 0.0, "mode", "piutang")),
                "kembali", total - bayar, "bayar", bayar, "diskon", 0, "pajak", 0, "total", total, "kode", kode, "timestamp", createdAt,
                "keterangan", "bon", "untung", 0, "no_struk", 0, "kasir", "Kasir", "tipe_pembayaran", "kredit",
                "nama_pelanggan", nama, "email_pelanggan", email, "jatuh_tempo", dueDdMmYyyy, "buku_pintar", true);
        if (paid.length > 0) debt.put("data_pembayaran_kredit", instalments);
        String data = Backend.GSON.toJson(debt);
        String row = Backend.GSON.toJson(List.of(Backend.json("created_at", createdAt, "data_transaksi", data,
                "tipe_pembayaran", "kredit", "email_pelanggan", email, "nama_pelanggan", nama,
                "jatuh_tempo", dueDdMmYyyy, "total", 0, "buku_pintar", "1", "data_update", "1")));
        post(b, "api/store/laporanAll/" + b.newToken(a), "laporan", row, "versi", "1");
    }

    /** Opens a row of the Database menu (the main screen's default page). */
    public static void openDatabaseMenu(MainActivity main, int row) {
        ListView menu = main.findViewById(R.id.list_pengaturan);
        menu.getAdapter().getView(row, null, menu).performClick();
    }

    /** Lays the list out and returns the view of a row. */
    public static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row with a finger, for lists whose taps are read from touches. */
    public static void tap(RecyclerView rv, int position) {
        View row = row(rv, position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
