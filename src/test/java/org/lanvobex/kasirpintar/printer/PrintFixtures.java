package org.lanvobex.kasirpintar.printer;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.lanvobex.kasirpintar.database.CustomerFixtures.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.pelanggan.activity.Pelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.activity.PelangganDetail;
import org.lanvobex.kasirpintar.database.pelanggan.activity.PelangganDetailTransaksi;
import org.lanvobex.kasirpintar.sqlite.ModelAllTable;

import stubserver.Backend;

/** What the receipt tests share: a store with products, the cashier, a customer's sale, a bonded printer. */
public final class PrintFixtures {

    /** The cut that ends every printed receipt and order slip (GS V 1). */
    public static final String CUT = "\u001dV\u0001";
    public static final String PRINTER = "00:11:22:33:44:55";

    /** A sale as the cashier saves it: Teh Botol with an add-on and its stock batch, Roti Bakar, a discount and a tax. */
    public static final String SALE = "{'data_transaksi':[{'nama_barang':'Teh Botol','kode_barang':'8991','banyak_barang':2,"
            + "'harga_jual':5000,'harga_beli':3000,'tipe_diskon':'persen','diskon':0,'nilai_diskon':0,'sub_total':11000,"
            + "'sub_untung':4600,'catatan':'dingin','mode':'','detail_json':'','barang_stok':[{'harga_jual':5000,'harga_dasar':3000,"
            + "'tanggal':'2024-05-01','stok':2,'untung':2000}],'add_on':[{'nama_barang':'Es Batu','kode_barang':'E1',"
            + "'banyak_barang':1,'harga_jual':1000,'harga_beli':400,'diskon':0,'sub_total':1000,'sub_untung':600}]},"
            + "{'nama_barang':'Roti Bakar','kode_barang':'7001','banyak_barang':1,'harga_jual':7000,'harga_beli':4000,"
            + "'tipe_diskon':'persen','diskon':0,'nilai_diskon':0,'sub_total':7000,'sub_untung':3000,'catatan':'','mode':'',"
            + "'detail_json':''}],'kembali':0,'bayar':BAYAR,'diskon':1800,'value_diskon':10,'pajak':1620,'value_pajak':10,"
            + "'total':17820,'kode':'20240506070809','timestamp':'2024-05-06 07:08:09','keterangan':'terima kasih','untung':7600,"
            + "'no_struk':7,'metode_pembayaran':0,'kasir':'Ani','email_kasir':'','id_kasir':'0','tipe_pembayaran':'TIPE',"
            + "'nama_pelanggan':'Lina','email_pelanggan':'lina@contoh.id','jatuh_tempo':'01/06/2024'}";

    private PrintFixtures() {
    }

    /** Logs in an account whose server holds Teh Botol (10 in stock, bought in one batch) and Roti Bakar (5). */
    public static MainActivity store(Backend.Account a) {
        product(a, "8991", "Teh Botol", 10, 3000, 5000).put("data_stok", "[{\"tg\":\"2024-05-01\",\"hd\":3000,\"sm\":8}]");
        product(a, "7001", "Roti Bakar", 5, 4000, 7000);
        return logIn(a.email, "rahasia123");
    }

    private static Map<String, Object> product(Backend.Account a, String kode, String nama, double stok, double beli, double jual) {
        Map<String, Object> row = new HashMap<>(Map.of("kode_barang", kode, "nama_barang", nama, "kategori", "Umum",
                "stok", stok, "harga_beli", beli, "harga_jual", jual));
        a.map("barang").put(kode, row);
        return row;
    }

    /** Taps a drawer item of the main screen. */
    public static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(item).performClick();
        idle();
    }

    /** Puts the catalogue's row of the product into the cart, the given number of times. */
    public static void addToCart(MainActivity main, String kode, int times) {
        ListView list = main.findViewById(R.id.pencarian_barang);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (!String.valueOf(row.getTag()).startsWith(kode + " ")) continue;
            for (int t = 0; t < times; t++) {
                list.performItemClick(row, i, i);
                tasksDone(); // each tap records the count in the cart on a background task
            }
            idle();
            return;
        }
        throw new AssertionError("no row for " + kode);
    }

    /** Pays the cart in cash with 20000 on the keypad; the success panel shows. */
    public static void pay(MainActivity main) {
        main.findViewById(R.id.kotak_tunai).performClick();
        idle();
        main.findViewById(R.id.doneCheck).performClick();
        idle();
        main.findViewById(R.id.dua).performClick();
        for (int i = 0; i < 4; i++) main.findViewById(R.id.nol).performClick();
        main.findViewById(R.id.btnProses).performClick();
        idle();
    }

    /** Customer Lina and her sale (SALE, "tunai" or "kredit", with what she paid), saved by another device. */
    public static void linasSale(Backend b, Backend.Account a, String tipe, double bayar) {
        linasSale(b, a, SALE.replace('\'', '"').replace("TIPE", tipe).replace("BAYAR", String.valueOf(bayar)));
    }

    /** Customer Lina and a sale of hers with the given receipt JSON, saved by another device. */
    public static void linasSale(Backend b, Backend.Account a, String data) {
        customerOnServer(b, a, "Lina", "lina@contoh.id", "0815");
        JsonObject sale = JsonParser.parseString(data).getAsJsonObject();
        String row = Backend.GSON.toJson(List.of(Backend.json("created_at", sale.get("timestamp").getAsString(), "data_transaksi", data,
                "total", Math.min(sale.get("bayar").getAsDouble(), sale.get("total").getAsDouble()), "untung", 0,
                "tipe_pembayaran", sale.get("tipe_pembayaran").getAsString(), "email_pelanggan", "lina@contoh.id",
                "nama_pelanggan", "Lina", "jatuh_tempo", "01/06/2024", "data_update", "1")));
        post(b, "api/store/laporanAll/" + b.newToken(a), "laporan", row, "versi", "1");
    }

    /** From the Database menu: customers, Lina, her sales, the first one: its receipt. */
    public static CetakStruk linasReceipt(MainActivity main) {
        openDatabaseMenu(main, 3);
        RecyclerView customers = waitFor(Pelanggan.class).findViewById(R.id.listDataBarang);
        tap(customers, 0);
        waitFor(PelangganDetail.class).findViewById(R.id.list_transaksi).performClick();
        ListView sales = waitFor(PelangganDetailTransaksi.class).findViewById(R.id.listTransaksiBarang);
        sales.performItemClick(sales.getAdapter().getView(0, null, sales), 0, 0);
        return waitFor(CetakStruk.class);
    }

    /** Every text the screen shows, one per line. */
    public static String shown(View v) {
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "\n" : "";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    public static String shown(Activity a) {
        return shown(a.findViewById(R.id.struk));
    }

    public static SharedPreferences pengaturan() {
        return app().getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
    }

    /** A paired Bluetooth receipt printer, with the app allowed to connect. */
    public static void bondedPrinter() {
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(printer).setName("RPP02N");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Set.of(printer));
    }

    /** In the printer dialog: search the paired printers, take the first, print. */
    public static void choosePrinter() {
        inDialog(R.id.pencarian_bluetooth).performClick();
        idle();
        ((Spinner) inDialog(R.id.sp_device_printer)).setSelection(0);
        idle();
        inDialog(R.id.ya).performClick();
    }

    /** The paper of the printer the receipt object connects to: what the app writes to its socket, read as the printer reads it. */
    public static ByteArrayOutputStream paper(CetakStruk struk) {
        ByteArrayOutputStream paper = new ByteArrayOutputStream();
        Thread printer = new Thread(() -> {
            try {
                while (struk.bluetoothSocket == null) Thread.sleep(5);
                InputStream in = shadowOf(struk.bluetoothSocket).getOutputStreamSink();
                for (int c; (c = in.read()) != -1; ) {
                    synchronized (paper) {
                        paper.write(c);
                    }
                }
            } catch (Exception e) {
                // the test is over
            }
        });
        printer.setDaemon(true);
        printer.start();
        return paper;
    }

    public static String text(ByteArrayOutputStream paper) {
        synchronized (paper) {
            return new String(paper.toByteArray(), ISO_8859_1);
        }
    }

    /** Waits until the paper holds one more cut receipt than before and returns what was printed after the first skip characters. */
    public static String printed(ByteArrayOutputStream paper, int skip) {
        waitUntil(() -> text(paper).length() > skip && text(paper).endsWith(CUT));
        return text(paper).substring(skip);
    }

    /** The first column of the first row the query gives, from the app's database. */
    public static String one(String sql) {
        try (Cursor c = new ModelAllTable(app()).getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
