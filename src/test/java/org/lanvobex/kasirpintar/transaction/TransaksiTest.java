/*
 * Robolectric tests of the cashier screen, plus static helpers that PembayaranTest imports. The
 * helpers set up server-side products and customers on a Backend account, log in and open the
 * cashier, and drive the views: catalogue taps, keypad typing, spinner choices, touch events and
 * the "more" menu. Most tests build a cart, go to the keypad with toPayment and pay. They then
 * check the sale JSON saved in the app's SQLite database through one/lastSale and what was pushed
 * to the Backend account's data maps. Helpers that act on views call idle() or tasksDone()
 * afterwards so the next step sees finished work.
 */
package org.lanvobex.kasirpintar.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.pelanggan.activity.Pelanggan;
import org.lanvobex.kasirpintar.pengaturan.PengaturanLainnya;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.lanvobex.kasirpintar.sqlite.ModelAllTable;
import org.lanvobex.kasirpintar.transaction.activity.AddOn;
import org.lanvobex.kasirpintar.transaction.activity.CatatanTransaksi;
import org.lanvobex.kasirpintar.transaction.activity.Invoice;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiSementaraAdapter;
import org.lanvobex.kasirpintar.vendor.barcodeScanner.FullScannerActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Backend;

/** The cashier screen, reached from the drawer: the catalogue, the cart, pending orders and a finished sale. */
@RunWith(RobolectricTestRunner.class)
public class TransaksiTest {

    /** A product the server holds for the account (unless it has one with that code); the first download brings it. */
    static void product(Backend.Account a, String kode, String nama, String kategori, double stok, double beli, double jual) {
        // The row uses the server's field names. It is stored under its code, so later lookups
        // such as a.map("barang").get("8991") reach it.
        Map<String, Object> row = new HashMap<>();
        row.put("kode_barang", kode);
        row.put("nama_barang", nama);
        row.put("kategori", kategori);
        row.put("stok", stok);
        row.put("harga_beli", beli);
        row.put("harga_jual", jual);
        // putIfAbsent lets a test's own product win over cashier()'s defaults. For example, 7001
        // at stock 1 in the tax test stays at 1 and is not reset to cashier()'s stock of 5.
        a.map("barang").putIfAbsent(kode, row);
    }

    /** A customer the server holds for the account; logging in brings it. */
    static void customer(Backend.Account a, String nama, String email, String hp) {
        // Customers are keyed by email, so a second call with the same email replaces the first.
        a.map("pelanggan").put(email, Backend.json("id", 1, "name", nama, "username", nama,
                "email", email, "no_hp", hp, "alamat", "", "type_login", "manual"));
    }

    /** Logs in an account with two products and opens the cashier from the drawer. */
    static MainActivity cashier(Backend.Account a) {
        // These stocks (10 and 5) are the starting points for stock checks elsewhere. After a sale
        // of two teas and one bread, the checks expect 8 and 4.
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

    /** The position of the product's row in the catalogue list (its tag is "code name"). */
    static int position(ListView list, String kode) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter (no convertView) just to read its tag. The
            // trailing space stops a shorter code from matching a longer one: "700" would not
            // match a tag starting "7001 ".
            if (String.valueOf(list.getAdapter().getView(i, null, list).getTag()).startsWith(kode + " ")) return i;
        }
        throw new AssertionError("no row for " + kode);
    }

    /** Taps the catalogue row of the product with the given code. */
    static void tap(MainActivity main, String kode) {
        ListView list = main.findViewById(R.id.pencarian_barang);
        int i = position(list, kode);
        // The click is given the freshly built row view, with the position used as both position
        // and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // The tap records the item's count in the cart on a background task; a cashier's next tap comes after it.
        tasksDone();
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
            // Maps each digit to its keypad button through c - '0'. A character other than 0–9
            // gives an index outside the ten-entry array and throws.
            int id = new int[]{R.id.nol, R.id.satu, R.id.dua, R.id.tiga, R.id.empat, R.id.lima, R.id.enam, R.id.tujuh, R.id.delapan, R.id.sembilan}[c - '0'];
            main.findViewById(id).performClick();
        }
    }

    /** The first column of the first row the query finds in the app's database, or null. */
    static String one(String sql, String... args) {
        Cursor c = new ModelAllTable(app()).getReadableDatabase().rawQuery(sql, args);
        try {
            // Only the first column of the first row is read; an empty result gives null. The
            // cursor is closed in the finally block even when getString throws.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The JSON of the newest sale saved on the device. */
    static JSONObject lastSale() throws Exception {
        // Newest means highest id. Throws if no sale is saved, because one() then returns null.
        return new JSONObject(one("select data_transaksi from transaksi_barang order by id desc limit 1"));
    }

    /** Pays the cart in cash with the given amount and waits for the sale to reach the server. */
    static JSONObject pay(MainActivity main, Backend.Account a, String amount) throws Exception {
        // Counts sales already on the server, with a missing map counted as zero, so the wait
        // below works when earlier sales exist.
        int before = a.data.containsKey("transaksi") ? ((Map<?, ?>) a.data.get("transaksi")).size() : 0;
        toPayment(main);
        type(main, amount);
        main.findViewById(R.id.btnProses).performClick();
        // Waits for the server's count to rise above the starting count, not for a fixed number.
        waitUntil(() -> a.data.containsKey("transaksi") && ((Map<?, ?>) a.data.get("transaksi")).size() > before);
        return lastSale();
    }

    /** Whether the dialog on screen is still loading (its progress bar shows), as a user would see. */
    static boolean loading() {
        View bar = inDialog(R.id.progres_bar);
        // No progress bar in the current dialog counts as not loading.
        return bar != null && bar.getVisibility() == View.VISIBLE;
    }

    /** Waits until the spinner in the dialog is filled, enabled and done loading, then picks the entry starting with the label. */
    static void choose(int spinnerId, String label) {
        // All four conditions must hold together. A spinner can be filled but still disabled, or
        // enabled while the dialog is still fetching.
        waitUntil(() -> inDialog(spinnerId) != null && ((Spinner) inDialog(spinnerId)).getCount() > 0
                && ((Spinner) inDialog(spinnerId)).isEnabled() && !loading());
        Spinner spinner = (Spinner) inDialog(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matched by prefix, so a label such as "JNE" picks the first entry whose text starts
            // with it.
            if (spinner.getItemAtPosition(i).toString().startsWith(label)) {
                // One selection event, as a touch gives (Robolectric's setSelection(int) also calls the listener itself).
                spinner.setSelection(i, false);
                idle();
                // A choice can start loading the next spinner's entries, so the helper waits for
                // that loading to end before returning.
                waitUntil(() -> !loading());
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + spinner.getCount());
    }

    /** Taps a row of a RecyclerView whose rows answer touches (RecyclerItemClickListener). */
    static void touchRow(RecyclerView rv, int position) {
        // Exact measure specs give the list a fixed 1000×2000 size; layout then creates the row
        // views that findViewHolderForAdapterPosition returns.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // The touch lands 5 px inside the row's top-left corner, in the parent's coordinates.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, delivered to the RecyclerView, so the
        // item touch listener sees a tap rather than a click on the row view.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Picks an item of the cashier's "more" menu (1 clear, 2 pending orders, 3 grid view). */
    static void more(MainActivity main, int item) {
        main.findViewById(R.id.more).performClick();
        idle();
        View content = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The popup's content is either the list itself or a container whose first child is the
        // list.
        ListView menu = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        // Menu items are numbered from 1 in the helper's argument, so item 2 is adapter position
        // 1.
        menu.performItemClick(menu.getAdapter().getView(item - 1, null, menu), item - 1, item - 1);
        idle();
    }

    /** Opens the pending orders (pulled from the server first) and loads the first into the cart. */
    static void loadPending(MainActivity main) {
        more(main, 2);
        // The list is first shown while the server is asked for the orders. The wait lasts until
        // its adapter is the pending-order adapter, before row 0 is clicked.
        waitUntil(() -> inDialog(R.id.list_transaksi_) != null && ((ListView) inDialog(R.id.list_transaksi_)).getAdapter() instanceof TransaksiSementaraAdapter);
        ListView list = (ListView) inDialog(R.id.list_transaksi_);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
    }

    /** The number of rows the catalogue list shows. */
    static int rows(MainActivity main) {
        return ((ListView) main.findViewById(R.id.pencarian_barang)).getAdapter().getCount();
    }

    @Test
    public void theCatalogueIsSearchedFilteredByCategoryAndScanned() {
        backend();
        MainActivity main = cashier("kasir.cari@contoh.id");
        // Both default products show before any search or filter.
        assertEquals(2, rows(main));
        main.findViewById(R.id.tombol_cari).performClick();
        ((EditText) main.findViewById(R.id.cari_barang)).setText("roti");
        idle();
        assertEquals(1, rows(main));
        main.findViewById(R.id.tombol_cari).performClick();
        idle();

        main.findViewById(R.id.gambar_kategori).performClick();
        ListView kategori = main.findViewById(R.id.pencarian_kategori);
        // The category list has three entries; only the row tagged "Minuman" is clicked.
        assertEquals(3, kategori.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = kategori.getAdapter().getView(i, null, kategori);
            if ("Minuman".equals(row.getTag())) kategori.performItemClick(row, i, i);
        }
        idle();
        assertEquals(1, rows(main));
        assertEquals("Minuman", ((TextView) main.findViewById(R.id.kategori)).getText().toString());

        // Camera permission is granted first so the barcode button opens the scanner screen.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.barcode).performClick();
        FullScannerActivity scanner = waitFor(FullScannerActivity.class);
        ((EditText) scanner.findViewById(R.id.kode_barcode)).setText("7001");
        scanner.findViewById(R.id.btn_simpan).performClick();
        idle();
        assertEquals(1, main.transaksiBarang.size());
        assertEquals("7001", main.transaksiBarang.get(0).getKode_barang());

        main.findViewById(R.id.tombol_scanner).performClick();
        EditText bluetooth = main.findViewById(R.id.edit_scanner_barang);
        bluetooth.setText("8991");
        // The Bluetooth scanner field submits its code on an Enter key-up, as a hardware scanner
        // ends its input.
        bluetooth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(2, main.transaksiBarang.size());
        assertEquals("8991", main.transaksiBarang.get(1).getKode_barang());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void itemsAreAddedWithPriceDiscountNoteAndAddOnByHandAndAsShipping() throws Exception {
        backend();
        Backend.Account a = account("kasir.tambah@contoh.id", "rahasia123", "Toko Tambah");
        a.map("toko").put("kota_id", 27);
        // Category "add on" makes this product the first entry of the add-on list picked below.
        product(a, "K01", "Keju", "add on", 50, 1000, 2000);
        MainActivity main = cashier(a);

        ListView list = main.findViewById(R.id.pencarian_barang);
        int teh = position(list, "8991");
        // A long press on a catalogue row opens the item dialog with quantity, price, discount,
        // note and add-on fields; the checkboxes turn the price and discount fields on.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(teh, null, list), teh, teh);
        idle();
        ((EditText) inDialog(R.id.jumlahBarang)).setText("3");
        inDialog(R.id.checkBox2).performClick();
        ((EditText) inDialog(R.id.ubah_harga)).setText("4500");
        inDialog(R.id.checkBox3).performClick();
        ((EditText) inDialog(R.id.ubah_diskon)).setText("10");
        inDialog(R.id.checkBox4).performClick();
        inDialog(R.id.more_catatan).performClick();
        CatatanTransaksi catatan = waitFor(CatatanTransaksi.class);
        ListView notes = catatan.findViewById(R.id.pencarian_barang);
        // The first saved note fills the note field with "delivery", as the next check shows.
        notes.performItemClick(notes.getAdapter().getView(0, null, notes), 0, 0);
        idle();
        assertEquals("delivery", ((EditText) inDialog(R.id.tambah_catatan)).getText().toString());
        inDialog(R.id.add_on).performClick();
        AddOn addOn = waitFor(AddOn.class);
        ListView addOns = addOn.findViewById(R.id.list_add_on);
        addOns.performItemClick(addOns.getAdapter().getView(0, null, addOns), 0, 0);
        addOn.findViewById(R.id.simpan).performClick();
        idle();
        inDialog(R.id.lanjut).performClick();
        idle();

        // An item typed by hand (2 × 500, bought at 200) becomes a "tambahan" line.
        main.findViewById(R.id.gambar_tambah).performClick();
        ((EditText) inDialog(R.id.editNamaBarang)).setText("Kantong Plastik");
        ((EditText) inDialog(R.id.editKodeBarang)).setText("PLS");
        ((EditText) inDialog(R.id.editHargaJual)).setText("500");
        ((EditText) inDialog(R.id.editHargaBeli)).setText("200");
        ((EditText) inDialog(R.id.jumlahBarang)).setText("2");
        inDialog(R.id.lanjut).performClick();
        idle();

        main.findViewById(R.id.tv_tambah_biaya).performClick();
        inDialog(R.id.btn_modul_ongkir).performClick();
        // Each choice fills the next spinner in the chain, province, city, district, then courier
        // and service, which is why choose() waits between them.
        choose(R.id.spinner_provinsi, "Jawa Barat");
        choose(R.id.spinner_kota, "Kota Bandung");
        choose(R.id.spinner_kecamatan, "Coblong");
        ((EditText) inDialog(R.id.edt_berat)).setText("1500");
        choose(R.id.spinner_pengiriman, "JNE");
        choose(R.id.spinner_metode, "REG");
        inDialog(R.id.btn_ok).performClick();
        idle();

        toPayment(main);
        // The tea line's name keeps its room beside its long total (3 x price - discount + add-on = sub-total).
        ListView cart = main.findViewById(R.id.listTransaksiBarang);
        View row = cart.getAdapter().getView(0, null, cart);
        // The row is laid out at a fixed 320 px width so the name's width can be checked against
        // half of it.
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 320, row.getMeasuredHeight());
        assertTrue(row.findViewById(R.id.txtNamaBarang).getWidth() > 160);
        JSONObject sale = pay(main, a, "60000");
        JSONArray lines = sale.getJSONArray("data_transaksi");
        assertEquals(3, lines.length());
        JSONObject tehLine = lines.getJSONObject(0);
        assertEquals(3, tehLine.getDouble("banyak_barang"), 0);
        assertEquals(4500, tehLine.getDouble("harga_jual"), 0);
        assertEquals(10, tehLine.getDouble("diskon"), 0);
        assertEquals("delivery", tehLine.getString("catatan"));
        assertEquals("K01", tehLine.getJSONArray("add_on").getJSONObject(0).getString("kode_barang"));
        // 3 × 4500 = 13500, less 10% (1350) = 12150, plus one add-on at 2000 = 14150. The add-on
        // is counted once, not per unit.
        assertEquals(14150, tehLine.getDouble("sub_total"), 0.01);
        assertEquals("tambahan", lines.getJSONObject(1).getString("mode"));
        assertEquals(1000, lines.getJSONObject(1).getDouble("sub_total"), 0.01);
        // Sub-total 2 × 500 = 1000; profit 2 × (500 − 200) = 600.
        assertEquals(600, lines.getJSONObject(1).getDouble("sub_untung"), 0.01);
        assertEquals("ongkir", lines.getJSONObject(2).getString("mode"));
        assertTrue(lines.getJSONObject(2).getString("nama_barang").startsWith("Ongkir JNE"));
        assertEquals(38000, lines.getJSONObject(2).getDouble("sub_total"), 0.01);
        // 14150 + 1000 + 38000 = 53150, which the 60000 paid covers.
        assertEquals(53150, sale.getDouble("total"), 0.01);
        // Tea stock goes from 10 to 7 after selling 3; only the catalogue product's stock is
        // checked.
        assertEquals("7", one("select stok from data_barang where kode_barang = ?", "8991"));
    }

    @Test
    public void cartLinesAreEditedAndDeletedAndACustomerBuysOnCreditAtATable() throws Exception {
        backend();
        Backend.Account a = account("kasir.kredit@contoh.id", "rahasia123", "Toko Kredit");
        customer(a, "Sinta", "sinta@contoh.id", "0812");
        product(a, "8991", "Teh Botol", "Minuman", 10, 3000, 5000);
        ((Map<String, Object>) a.map("barang").get("8991")).put("harga_grosir", "[{\"j\":5,\"h\":4500}]");
        MainActivity main = cashier(a);
        tap(main, "8991");
        ((ListView) inDialog(R.id.list_tipe_harga)).performItemClick(null, 0, 0);
        idle();
        inDialog(R.id.lanjut).performClick();
        tap(main, "7001");
        main.findViewById(R.id.kotak_tunai).performClick();
        idle();

        ListView cart = main.findViewById(R.id.listTransaksiBarang);
        assertEquals(2, cart.getAdapter().getCount());
        cart.performItemClick(cart.getAdapter().getView(0, null, cart), 0, 0);
        ((EditText) inDialog(R.id.jumlahBarang)).setText("6");
        inDialog(R.id.lanjut).performClick();
        // A long press on the second line (the bread) opens a menu whose first entry deletes it,
        // leaving one line.
        cart.getOnItemLongClickListener().onItemLongClick(cart, cart.getAdapter().getView(1, null, cart), 1, 1);
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        idle();
        assertEquals(1, main.transaksiBarang.size());

        main.findViewById(R.id.lin_meja).performClick();
        ((EditText) inDialog(R.id.nomor_meja)).setText("7");
        ((EditText) inDialog(R.id.jumlah_orang)).setText("4");
        // Table number 7 and 4 guests are saved together as "7/4" on the sale.
        inDialog(R.id.ya).performClick();
        main.findViewById(R.id.keterangan_struk).performClick();
        ((EditText) inDialog(R.id.isi)).setText("Bungkus terpisah");
        inDialog(R.id.ya).performClick();
        main.findViewById(R.id.doneCheck).performClick();
        idle();
        // Ticking credit opens the invoice screen, where a customer is chosen through the customer
        // list and confirmed with "set".
        main.findViewById(R.id.checkbox_piutang).performClick();
        Activity invoice = waitFor(Invoice.class);
        invoice.findViewById(R.id.linier_tambah_pelanggan).performClick();
        Activity pelanggan = waitFor(Pelanggan.class);
        touchRow(pelanggan.findViewById(R.id.listDataBarang), 0);
        invoice.findViewById(R.id.set).performClick();
        idle();
        assertEquals("Sinta", ((TextView) main.findViewById(R.id.nama_pelanggan)).getText().toString());
        type(main, "10000");
        main.findViewById(R.id.btnProses).performClick();
        idle();

        JSONObject sale = lastSale();
        JSONObject line = sale.getJSONArray("data_transaksi").getJSONObject(0);
        assertEquals(6, line.getDouble("banyak_barang"), 0);
        assertEquals(4500, line.getDouble("harga_jual"), 0);
        // Six teas at the wholesale 4500 give 27000.
        assertEquals(27000, sale.getDouble("total"), 0.01);
        assertEquals("kredit", sale.getString("tipe_pembayaran"));
        assertEquals("Sinta", sale.getString("nama_pelanggan"));
        assertEquals("7/4", sale.getString("no_meja"));
        assertEquals("Bungkus terpisah", sale.getString("keterangan"));
        assertEquals("kredit", one("select tipe_pembayaran from transaksi_barang order by id desc limit 1"));
        // 27000 total − 10000 paid = 17000 still owed. The cast to integer makes the text compare
        // as "17000", not as a decimal.
        assertEquals("17000", one("select cast(sisa_piutang as integer) from transaksi_barang order by id desc limit 1"));
    }

    @Test
    public void pendingOrdersAreSavedPulledLoadedPrintedUpdatedAndDeleted() throws Exception {
        backend();
        Backend.Account a = account("kasir.pesanan@contoh.id", "rahasia123", "Toko Pesanan");
        MainActivity main = cashier(a);
        tap(main, "8991");
        // Two taps make one line of quantity 2, which the loaded order must restore.
        tap(main, "8991");
        main.findViewById(R.id.aksi_transaksi).performClick();
        ((EditText) inDialog(R.id.isi)).setText("Meja 5");
        inDialog(R.id.lin_pelanggan).performClick();
        Activity invoice = waitFor(Invoice.class);
        ((EditText) invoice.findViewById(R.id.nama_pembeli)).setText("Budi");
        invoice.findViewById(R.id.set).performClick();
        idle();
        inDialog(R.id.lay_simpan_transaksi_baru).performClick();
        // Saving a new pending order empties the cart; the server's copy is then read from its
        // "sementara" map.
        waitUntil(() -> main.transaksiBarang.isEmpty());
        Map<?, ?> saved = (Map<?, ?>) a.map("sementara").values().iterator().next();
        assertEquals("Meja 5", saved.get("nama"));
        assertEquals("Budi", new JSONObject((String) saved.get("data_transaksi")).getString("nama_pelanggan"));

        loadPending(main);
        assertEquals(1, main.transaksiBarang.size());
        assertEquals(2, main.transaksiBarang.get(0).getBanyak_barang(), 0);
        main.findViewById(R.id.aksi_transaksi).performClick();
        inDialog(R.id.cetak_struk).performClick();
        // Printing a pending order first asks for a printer; dismissing that leaves the action
        // dialog, whose note field is filled next.
        assertTrue(inDialog(R.id.pilih_printer) != null);
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) inDialog(R.id.keterangan)).setText("tanpa es");
        // Saves the changes into the loaded order rather than creating a new one, so the server
        // still holds one order, now with the new note.
        inDialog(R.id.lay_simpan_transaksi).performClick();
        waitUntil(() -> main.transaksiBarang.isEmpty());
        saved = (Map<?, ?>) a.map("sementara").values().iterator().next();
        assertEquals("tanpa es", new JSONObject((String) saved.get("data_transaksi")).getString("keterangan_transaksi"));

        loadPending(main);
        main.findViewById(R.id.aksi_transaksi).performClick();
        inDialog(R.id.lay_hapus_transaksi).performClick();
        waitUntil(() -> a.map("sementara").isEmpty());
        // The server's copy goes first; the app clears its own on the reply, then the cart.
        waitUntil(() -> main.transaksiBarang.isEmpty());
        // Both the local pending-order table and the cart end empty.
        assertEquals("0", one("select count(*) from transaksi_struk_sementara"));
        assertTrue(main.transaksiBarang.isEmpty());
    }

    /** The view opens the upgrade prompt (and nothing else); the prompt is closed again. */
    static void prompt(View opener) {
        opener.performClick();
        idle();
        // The trial button marks the upgrade prompt; the test fails if the view opened anything
        // else.
        assertTrue(inDialog(R.id.btn_trial) != null);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void proFeaturesOnlyPromptForTheUpgrade() throws Exception {
        backend();
        Backend.Account a = account("kasir.pro@contoh.id", "rahasia123", "Toko Pro");
        MainActivity main = cashier(a);
        // Item 3 of the menu (grid view) only opens the upgrade prompt.
        more(main, 3);
        assertTrue(inDialog(R.id.btn_trial) != null);
        ShadowDialog.getLatestDialog().dismiss();
        tap(main, "8991");
        main.findViewById(R.id.kotak_tunai).performClick();
        idle();
        // Discount, tax, e-mail receipt and profit view each prompt for the upgrade instead of
        // opening their own forms.
        for (int id : new int[]{R.id.diskon_horizontal, R.id.pajak_horizontal, R.id.linear_kirim_email, R.id.linear_potensi_untung}) {
            prompt(main.findViewById(id));
        }
        main.findViewById(R.id.tv_tambah_biaya).performClick();
        prompt(inDialog(R.id.btn_modul_default));
        main.findViewById(R.id.tv_tambah_biaya).performClick();
        inDialog(R.id.btn_modul_ongkir).performClick();
        choose(R.id.spinner_provinsi, "Bali");
        choose(R.id.spinner_kota, "Kota Denpasar");
        choose(R.id.spinner_kecamatan, "Denpasar Barat");
        ((EditText) inDialog(R.id.edt_berat)).setText("1000");
        // Choosing the "20 kurir" courier entry prompts for the upgrade, and the spinner goes back
        // to its first entry.
        choose(R.id.spinner_pengiriman, "20 kurir");
        assertTrue(inDialog(R.id.btn_trial) != null);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, ((Spinner) inDialog(R.id.spinner_pengiriman)).getSelectedItemPosition());
        inDialog(R.id.btn_batal).performClick();
        main.findViewById(R.id.doneCheck).performClick();
        idle();
        prompt(main.findViewById(R.id.tampil_papan_uang));

        assertEquals(1, main.transaksiBarang.size());
        // None of the blocked features changed the sale: no discount or tax, and the total stays
        // at the tea's 5000.
        assertEquals(0, main.diskon, 0);
        assertEquals(0, main.pajak, 0);
        assertEquals(5000, pay(main, a, "5000").getDouble("total"), 0.01);
    }

    @Test
    public void atMostTenOrdersWaitAndAPaidOrderLeavesTheList() throws Exception {
        backend();
        Backend.Account a = account("kasir.sepuluh@contoh.id", "rahasia123", "Toko Sepuluh");
        for (int i = 0; i < 10; i++) {
            // Each order gets a distinct time, which is also its key in the server map, so all ten
            // are kept.
            String created = "2024-01-01 10:00:0" + i;
            Map<String, Object> line = Backend.json("nama_barang", "Teh Botol", "kode_barang", "8991", "banyak_barang", 1,
                    "harga_jual", 5000, "harga_beli", 3000, "diskon", 0, "sub_total", 5000, "sub_untung", 2000,
                    "harga_grosir", "[]", "harga_sementara", false, "catatan", "", "mode", "", "detail_json", "");
            String order = Backend.GSON.toJson(Backend.json("data_transaksi", List.of(line), "nama_transaksi", "Pesanan " + i,
                    "keterangan_transaksi", "", "created_at", created, "no_struk", -1));
            a.map("sementara").put(created, Backend.json("nama", "Pesanan " + i, "data_transaksi", order,
                    "created_at", created, "data_update", "0", "mode", ""));
        }
        MainActivity main = cashier(a);
        more(main, 2);
        // Opening the pending list pulls all ten orders into the local table.
        waitUntil(() -> "10".equals(one("select count(*) from transaksi_struk_sementara")));
        inDialog(R.id.ya).performClick();
        tap(main, "7001");
        main.findViewById(R.id.aksi_transaksi).performClick();
        inDialog(R.id.lay_simpan_transaksi_baru).performClick();
        idle();
        // An eleventh order is refused: the limit message shows and the local table still holds
        // ten.
        assertEquals(View.VISIBLE, inDialog(R.id.tv_limit_pesanan).getVisibility());
        assertEquals("10", one("select count(*) from transaksi_struk_sementara"));
        inDialog(R.id.ya).performClick();

        loadPending(main);
        assertEquals("8991", main.transaksiBarang.get(0).getKode_barang());
        pay(main, a, "5000");
        // Paying a loaded order removes it from the server, leaving nine.
        waitUntil(() -> a.map("sementara").size() == 9);
        assertEquals("9", one("select count(*) from transaksi_struk_sementara where data_update < 3"));
    }

    @Test
    public void receiptNumbersGoOnAfterLoggingInAgain() throws Exception {
        backend();
        Backend.Account a = account("kasir.nomor@contoh.id", "rahasia123", "Toko Nomor");
        MainActivity main = cashier(a);
        tap(main, "8991");
        assertEquals(1, pay(main, a, "5000").getInt("no_struk"));
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lin_pengaturan).performClick();
        idle();
        ListView menu = main.findViewById(R.id.list_pengaturan);
        // The last entry of the settings list opens the screen with the logout button; button1
        // confirms the logout dialog.
        menu.getAdapter().getView(menu.getAdapter().getCount() - 1, null, menu).performClick();
        waitFor(PengaturanLainnya.class).findViewById(R.id.tv_logout).performClick();
        inDialog(android.R.id.button1).performClick();
        waitForNext();

        main = cashier(a);
        tap(main, "8991");
        // After logging in again the receipt number continues at 2 instead of starting again at 1.
        assertEquals(2, pay(main, a, "5000").getInt("no_struk"));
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
        // 2 × 5000 + 7000 = 17000; 20000 − 17000 = 3000 in change, shown with a dot as the
        // thousands separator.
        assertTrue(((TextView) main.findViewById(R.id.kembalian)).getText().toString().contains("3.000"));
        JSONObject sale = lastSale();
        assertEquals(17000, sale.getDouble("total"), 0.01);
        assertEquals(3000, sale.getDouble("kembali"), 0.01);
        assertEquals(2, sale.getJSONArray("data_transaksi").length());
        // Stock falls from 10 to 8 for the tea and from 5 to 4 for the bread.
        assertEquals("8", one("select stok from data_barang where kode_barang = ?", "8991"));
        assertEquals("4", one("select stok from data_barang where kode_barang = ?", "7001"));
        assertTrue(main.transaksiBarang.isEmpty());
        waitUntil(() -> a.data.containsKey("transaksi") && !((Map<?, ?>) a.data.get("transaksi")).isEmpty());
        Map<?, ?> pushed = (Map<?, ?>) ((Map<?, ?>) a.data.get("transaksi")).values().iterator().next();
        // The pushed sale is the same one saved locally, matched by its kode.
        assertEquals(sale.getString("kode"), new JSONObject((String) pushed.get("data_transaksi")).getString("kode"));

        main.findViewById(R.id.lihat_struk).performClick();
        CetakStruk struk = waitFor(CetakStruk.class);
        // The receipt screen gets the sale's JSON in its "KEY" extra.
        assertEquals(sale.getString("kode"), new JSONObject(struk.getIntent().getStringExtra("KEY")).getString("kode"));
    }

    @Test
    public void aQuantityChosenForAnItemInTheCartReplacesItsLine() throws Exception {
        backend();
        Backend.Account a = account("kasir.ganti@contoh.id", "rahasia123", "Toko Ganti");
        MainActivity main = cashier(a);
        tap(main, "8991");
        ListView list = main.findViewById(R.id.pencarian_barang);
        int teh = position(list, "8991");
        // The tea is already in the cart from the tap; setting 3 in the long-press dialog replaces
        // that line instead of adding a second one.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(teh, null, list), teh, teh);
        idle();
        ((EditText) inDialog(R.id.jumlahBarang)).setText("3");
        inDialog(R.id.lanjut).performClick();
        idle();
        assertEquals(1, main.transaksiBarang.size());
        // 3 × 5000 = 15000 on a single line.
        assertEquals(15000, main.transaksiBarang.get(0).getSub_total(), 0.01);
    }

    @Test
    public void theKeypadWorksAfterGoingBackFromThePayment() throws Exception {
        backend();
        Backend.Account a = account("kasir.balik@contoh.id", "rahasia123", "Toko Balik");
        MainActivity main = cashier(a);
        tap(main, "8991");
        toPayment(main);
        main.findViewById(R.id.kembali_pembayaran).performClick();
        // One second of main-looper time passes after going back, so the keypad is shown again
        // before the check mark is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        idle();
        main.findViewById(R.id.doneCheck).performClick();
        idle();
        // hapus_angka is pressed before typing, and the 5000 typed afterwards still pays the 5000
        // sale.
        main.findViewById(R.id.hapus_angka).performClick();
        type(main, "5000");
        main.findViewById(R.id.btnProses).performClick();
        idle();
        assertEquals(5000, lastSale().getDouble("total"), 0.01);
    }

    @Test
    public void aChosenDueDateStaysWhenTheCustomerIsOpenedAgain() throws Exception {
        backend();
        Backend.Account a = account("kasir.tempo@contoh.id", "rahasia123", "Toko Tempo");
        customer(a, "Rina", "rina@contoh.id", "0813");
        MainActivity main = cashier(a);
        tap(main, "8991");
        toPayment(main);
        main.findViewById(R.id.checkbox_piutang).performClick();
        Activity invoice = waitFor(Invoice.class);
        invoice.findViewById(R.id.jatuh_tempo).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 0 shows as "01" in the due-date text checked
        // at the end.
        picker.updateDate(2030, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        invoice.findViewById(R.id.linier_tambah_pelanggan).performClick();
        touchRow(waitFor(Pelanggan.class).findViewById(R.id.listDataBarang), 0);
        invoice.findViewById(R.id.set).performClick();
        idle();
        // Reopening the customer from the payment screen must show the due date chosen before, not
        // a fresh one.
        main.findViewById(R.id.pelanggan).performClick();
        Activity again = waitFor(Invoice.class);
        assertEquals("15/01/2030", ((TextView) again.findViewById(R.id.jatuh_tempo_text)).getText().toString());
    }
}
