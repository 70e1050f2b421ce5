/*
 * Covers the online-shop fragment of the main screen and its order-detail and product-card screens
 * against the stub backend. login seeds a seller with one coffee product and logs in. web and
 * order act as the buyer through the stub's web paths, shop opens the fragment from the drawer and
 * waits for its first list, and detail opens one order row. The tests click through the order
 * statuses and check both the text on screen and the fields stored on the seller's account. The
 * static b and seller are set by login and read by web and order, so login comes first in each
 * test.
 */
package org.lanvobex.kasirpintar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.database.CustomerFixtures;
import org.lanvobex.kasirpintar.olshopin.DetailPesanan;
import org.lanvobex.kasirpintar.olshopin.ShareProduk;
import org.lanvobex.kasirpintar.vendor.barcodeScanner.FullScannerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class OlshopinFragmentTest {

    /**
     * Reassigned by every login call. Calling web or order before it would use null or the
     * previous test's backend.
     */
    private static Backend b;
    private static Backend.Account seller;

    /** A seller whose catalogue holds coffee at 25,000, logged in. */
    private static MainActivity login(String email) {
        b = backend();
        seller = account(email, "rahasia123", "Toko Online");
        // The Map.of result is immutable, so it is copied into a HashMap to keep the stored item
        // open to changes.
        seller.map("barang").put("KOPI01", new HashMap<>(Map.of("kode_barang", "KOPI01", "nama_barang", "Kopi Bubuk",
                "harga_jual", "25000", "harga_beli", "20000", "stok", "10")));
        return logIn(email, "rahasia123");
    }

    /** What a buyer does in the web shop (an order, or a step of one); returns the server's answer. */
    private static String web(String path) throws Exception {
        // The stub answers paths under web/ for the buyer's side, and the whole body is read as
        // UTF-8.
        return new String(new URL(b.url() + "web/" + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A buyer's order of the coffee in the seller's shop; returns its id. */
    private static String order(String query) throws Exception {
        // The regex keeps the digits after "id": in the answer. If the answer has no such field,
        // replaceAll returns it unchanged.
        return web("t/toko" + seller.id + "/pesan?kode=KOPI01&" + query).replaceAll(".*\"id\":(\\d+).*", "$1");
    }

    /** The online shop from the drawer, once its orders are listed. */
    private static OlshopinFragment shop(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lin_toko_online_saya).performClick();
        idle();
        OlshopinFragment f = (OlshopinFragment) main.currentFragment;
        // Either an adapter or the visible empty-list text ends the wait, so a shop with no orders
        // does not wait for a list that never comes.
        waitUntil(() -> f.pesananRecycler.getAdapter() != null || f.dataNullText.isShown());
        return f;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static DetailPesanan detail(OlshopinFragment f, int row) {
        // The row at that adapter position is clicked, and the detail screen it opens is returned.
        CustomerFixtures.row(f.pesananRecycler, row).performClick();
        return waitFor(DetailPesanan.class);
    }

    /** A paid order is accepted, sent with its tracking number and, once the buyer has it, finished. */
    @Test
    public void aPaidOrderIsAcceptedShippedAndFinished() throws Exception {
        MainActivity main = login("olshop@contoh.id");
        String id = order("qty=2&nama=Rina&hp=0812345&alamat=Jl.+Anggrek+3&bayar=transfer&kurir=jne&ongkir=9000");
        web("olshopin/" + id + "/bayar");
        OlshopinFragment f = shop(main);
        assertEquals(1, f.pesananRecycler.getAdapter().getItemCount());
        DetailPesanan d = detail(f, 0);
        // Yes first accepts the order. The second Yes asks for a tracking number in a dialog.
        assertEquals("Menunggu Konfirmasi", text(d, R.id.tv_status_pesanan));
        d.buttonYes.performClick();
        waitUntil(() -> "Pesanan Diproses".equals(text(d, R.id.tv_status_pesanan)));
        d.buttonYes.performClick();
        ((EditText) inDialog(R.id.edt_nomor_resi)).setText("JNE0012345");
        inDialog(R.id.btn_ya).performClick();
        waitUntil(() -> "Dikirim".equals(text(d, R.id.tv_status_pesanan)));
        assertEquals("JNE0012345", text(d, R.id.tv_nomor_resi));

        // After the buyer marks the order received on the web, the detail screen is closed and
        // opened again from the list so the new status is read.
        web("olshopin/" + id + "/terima");
        back();
        DetailPesanan again = detail(f, 0);
        assertEquals("Diterima", text(again, R.id.tv_status_pesanan));
        again.buttonYes.performClick();
        waitUntil(() -> "Selesai".equals(text(again, R.id.tv_status_pesanan)));
        Map<?, ?> stored = seller.list("olshopin").get(0);
        assertEquals("8", stored.get("status"));
        assertEquals("JNE0012345", stored.get("no_resi"));
    }

    /** The first view of the given type under the given view. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        // Searches depth first, children in order, so the first match in that order wins. Returns
        // null if nothing matches.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Picks a row of the popup menu on screen. */
    private static void popup(int position) {
        // Finds the ListView inside the latest popup window and clicks a row with the view,
        // position and id that a real tap would pass.
        ListView list = find(shadowOf(app()).getLatestPopupWindow().getContentView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** A date range picked in the picker the date label opens. */
    private static void range(MainActivity main, OlshopinFragment f, int fromDay, int toMonth, int toDay) {
        // The picker fragment is found by its tag. Its first DatePicker gets the start day in
        // 2024-03 (month 2 is March because months count from 0). The last DatePicker among its
        // siblings gets the end date, and the second child of the picker's second child row
        // confirms.
        f.filterTglText.performClick();
        idle();
        View picker = main.getSupportFragmentManager().findFragmentByTag("SUBLIME_OPTIONS").getView();
        find(picker, DatePicker.class).updateDate(2024, 2, fromDay);
        ViewGroup calendars = (ViewGroup) find(picker, DatePicker.class).getParent();
        ((DatePicker) calendars.getChildAt(calendars.getChildCount() - 1)).updateDate(2024, toMonth, toDay);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) picker).getChildAt(1);
        buttons.getChildAt(1).performClick();
        idle();
    }

    /**
     * Polls until the current adapter holds exactly count rows, then returns count.
     */
    private static int rows(OlshopinFragment f, int count) {
        waitUntil(() -> f.pesananRecycler.getAdapter() != null && f.pesananRecycler.getAdapter().getItemCount() == count);
        return count;
    }

    /**
     * Orders come ten to a page; the status filter, the search (from the fourth letter), the sort and a date range
     * of up to 31 days (the message's limit) narrow or order them on the server; a longer range is refused.
     */
    @Test
    public void ordersArePagedFilteredSearchedSortedAndRanged() throws Exception {
        MainActivity main = login("daftar.olshop@contoh.id");
        // Eleven transfer orders of 1 to 11 coffees and one cash-on-delivery order from Joko make
        // 12 orders, which at ten to a page leaves 2 on the second page.
        for (int i = 1; i <= 11; i++) order("qty=" + i + "&nama=Rina&hp=0812&alamat=Jl.+A&bayar=transfer");
        order("qty=1&nama=Joko+Santoso&hp=0813&alamat=Jl.+B&bayar=cod");
        for (int i = 0; i < 12; i++) {
            // Orders 0 to 9 get the dates 2024-03-10 to 2024-03-19 and the last two get
            // 2024-04-01. A range over March therefore keeps ten orders on one page.
            seller.list("olshopin").get(i).put("created_at", String.format("2024-%s 10:00:00", i < 10 ? "03-" + (10 + i) : "04-01"));
        }
        OlshopinFragment f = shop(main);
        rows(f, 10);
        f.pageNextLayout.performClick();
        rows(f, 2);
        f.pageBackLayout.performClick();
        rows(f, 10);
        f.sortImage.performClick();
        // The expected first nominal, 275,000, is 11 × 25,000: the largest order comes first under
        // sort option 2.
        popup(2);
        waitUntil(() -> ((TextView) CustomerFixtures.row(f.pesananRecycler, 0)
                .findViewById(R.id.tv_nominal_pesanan)).getText().toString().equals(CurrencyFormater.cur(main, 275000d)));

        f.filterStatusLayout.performClick();
        // Status option 2 leaves one order and option 0 brings all of them back. The four-letter
        // search "joko" matches only the cash-on-delivery order.
        popup(2);
        rows(f, 1);
        f.filterStatusLayout.performClick();
        popup(0);
        rows(f, 10);
        f.cariPesananEdit.setText("joko");
        rows(f, 1);
        f.clearSearchImage.performClick();
        rows(f, 10);

        range(main, f, 1, 2, 31);
        waitUntil(() -> f.lastPage == 1);
        rows(f, 10);
        // The last list request must carry the picked range as from 2024-03-01 to 2024-03-31.
        Backend.Request last = b.received("api/olshopin/list_pesanan").get(b.received("api/olshopin/list_pesanan").size() - 1);
        assertEquals("2024-03-01", last.form.get("from"));
        assertEquals("2024-03-31", last.form.get("to"));
        // The count is taken before the longer range, which ends on 2024-04-01. An unchanged count
        // afterwards proves that nothing was requested.
        int asked = b.received("api/olshopin/list_pesanan").size();
        range(main, f, 1, 3, 1);
        // The toast has its own view, so its text is read from the R.id.text view inside it.
        assertEquals("Range maksimal 31 hari", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals(asked, b.received("api/olshopin/list_pesanan").size());
    }

    /** Types a reason into the seller's dialog and confirms it. */
    private static void reason(String text) {
        ((EditText) inDialog(R.id.edt_keterangan)).setText(text);
        inDialog(R.id.btn_ya).performClick();
    }

    /**
     * A proof of payment is refused with a reason (none given: nothing is sent) and can be downloaded; an unpaid
     * order is cancelled; a returned order's tracking number is edited while shipped and the return is confirmed.
     */
    @Test
    public void refusalsCancelsTrackingEditsAndReturns() throws Exception {
        MainActivity main = login("retur@contoh.id");
        String bukti = order("qty=1&nama=Ani&hp=0812&alamat=Jl.+C&bayar=transfer&kurir=jne&ongkir=8000");
        web("olshopin/" + bukti + "/bayar");
        order("qty=2&nama=Budi&hp=0813&alamat=Jl.+D&bayar=transfer&kurir=jne&ongkir=8000");
        String retur = order("qty=3&nama=Citra&hp=0814&alamat=Jl.+E&bayar=transfer&kurir=jne&ongkir=8000");
        web("olshopin/" + retur + "/bayar");
        // The orders are dated 2024-05-03, 05-02 and 05-01 in creation order. The test relies on
        // rows 0, 1 and 2 being the paid proof, the unpaid order and the order that is later
        // returned.
        for (int i = 0; i < 3; i++) seller.list("olshopin").get(i).put("created_at", "2024-05-0" + (3 - i) + " 09:00:00");
        OlshopinFragment f = shop(main);

        DetailPesanan d = detail(f, 0);
        d.buttonNo.performClick();
        // With an empty reason the refusal request count must stay the same; only "Bukti buram" is
        // sent.
        int sent = b.received("api/olshopin/tolak_confirm").size();
        reason("");
        assertEquals(sent, b.received("api/olshopin/tolak_confirm").size());
        reason("Bukti buram");
        waitUntil(() -> "Bukti Ditolak".equals(text(d, R.id.tv_status_pesanan)));
        assertEquals("Bukti buram", text(d, R.id.tv_keterangan_ditolak));
        d.layoutDownloadBukti.performClick();
        // The download is expected under external storage, at a path named after the order id.
        File saved = new File(Environment.getExternalStorageDirectory(), "KasirPintar/Olshopin/Bukti/olshopin_" + bukti + ".png");
        waitUntil(saved::exists);
        back();

        DetailPesanan unpaid = detail(f, 1);
        assertEquals("Menunggu Pembayaran", text(unpaid, R.id.tv_status_pesanan));
        unpaid.textAction.performClick();
        reason("Stok habis");
        waitUntil(() -> "Dibatalkan".equals(text(unpaid, R.id.tv_status_pesanan)));
        back();

        DetailPesanan r = detail(f, 2);
        r.buttonYes.performClick();
        waitUntil(() -> "Pesanan Diproses".equals(text(r, R.id.tv_status_pesanan)));
        r.buttonYes.performClick();
        ((EditText) inDialog(R.id.edt_nomor_resi)).setText("JNE1");
        inDialog(R.id.btn_ya).performClick();
        waitUntil(() -> "JNE1".equals(text(r, R.id.tv_nomor_resi)));
        // The edit icon reopens the tracking dialog filled with the current number, JNE1.
        r.imageEditResi.performClick();
        assertEquals("JNE1", ((EditText) inDialog(R.id.edt_nomor_resi)).getText().toString());
        ((EditText) inDialog(R.id.edt_nomor_resi)).setText("JNE2");
        inDialog(R.id.btn_ya).performClick();
        waitUntil(() -> "JNE2".equals(text(r, R.id.tv_nomor_resi)));
        // The buyer receives the order and then returns it with a reason. Reopening it shows Retur
        // and that reason, and Yes on the return leads to Dibatalkan.
        web("olshopin/" + retur + "/terima");
        web("olshopin/" + retur + "/retur?alasan=Kemasan+rusak");
        back();
        DetailPesanan ret = detail(f, 2);
        assertEquals("Retur", text(ret, R.id.tv_status_pesanan));
        assertEquals("Kemasan rusak", text(ret, R.id.tv_keterangan_ditolak));
        ret.buttonYes.performClick();
        waitUntil(() -> "Dibatalkan".equals(text(ret, R.id.tv_status_pesanan)));
        // Stored statuses by creation order: the returned and the cancelled orders are expected as
        // "6", and the refused proof as "2".
        assertEquals("6", seller.list("olshopin").get(2).get("status"));
        assertEquals("6", seller.list("olshopin").get(1).get("status"));
        assertEquals("2", seller.list("olshopin").get(0).get("status"));
    }

    /** The phone's media store: pictures by name, each kept as a file in the cache folder. */
    public static class Pictures extends ContentProvider {
        /**
         * A name's index + 1 is its row id, so ids start at 1 and follow the order of insertion. A
         * repeated name gets a new id.
         */
        private final List<String> names = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            names.add(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // Appends the 1-based id to the given URI. The first picture ends in /1, which
            // openFile maps to the cache file media1.
            return ContentUris.withAppendedId(uri, names.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < names.size(); i++) {
                // Without selection args every picture is listed; otherwise only exact matches of
                // args[0] are. Each row has three values, so addRow needs a projection of exactly
                // three columns.
                if (args == null || names.get(i).equals(args[0])) c.addRow(new Object[]{i + 1, "Pictures/", names.get(i)});
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File f = new File(getContext().getCacheDir(), "media" + uri.getLastPathSegment());
            // MODE_CREATE is added so that opening a picture whose file is not on disk yet creates
            // it.
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Items tab: the search and the scanner find the product, whose card (with its picture from the media store)
     * is shared with its name, price and shop link; store tab: the shop's link is copied, shared and opened.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void productCardAndShopLinkAreShared() throws Exception {
        MainActivity main = login("kartu@contoh.id");
        // Registers Pictures under the media store's authority, inserts KOPI01.png, and writes a
        // 40×40 PNG to the cache file that its id maps to. The card can then find a non-empty
        // picture.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.MediaColumns.DISPLAY_NAME, "KOPI01.png");
        Uri entry = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        try (OutputStream out = new FileOutputStream(new File(app().getCacheDir(), "media" + entry.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OlshopinFragment f = shop(main);
        f.barangButtonLayout.performClick();
        // "teh" matches no product. The code typed in the scanner then fills the search box and
        // filters the list down to the coffee.
        f.cariBarangEdit.setText("teh");
        assertEquals(0, f.filteredBarang.size());
        // The camera permission is granted so the scan button opens the scanner activity.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        f.scannerButton.performClick();
        FullScannerActivity scanner = waitFor(FullScannerActivity.class);
        scanner.kodeEdit.setText("KOPI01");
        scanner.findViewById(R.id.btn_simpan).performClick();
        idle();
        assertEquals("KOPI01", f.cariBarangEdit.getText().toString());
        assertEquals(1, f.filteredBarang.size());
        CustomerFixtures.tap(f.barangRecycler, 0);
        ShareProduk card = waitFor(ShareProduk.class);
        card.findViewById(R.id.btn_share_produk).performClick();
        // The share button starts a chooser that wraps the real intent. The image URI's last
        // segment maps back to the cache file, which must not be empty.
        Intent share = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Kopi Bubuk " + CurrencyFormater.cur(card, 25000d) + " https://shop.example/product/toko" + seller.id + "/KOPI01",
                share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(app().getCacheDir(), "media" + image.getLastPathSegment()).length() > 0);
        back();

        String link = "http://webshop.example/t/toko" + seller.id;
        // On the store tab, copy, share and visit all use the same shop link. The visit is checked
        // through the data of the started intent.
        f.tokoButtonLayout.performClick();
        f.salinText.performClick();
        assertEquals(link, ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        f.shareLinkImage.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(link));
        f.kunjungiTokoText.performClick();
        assertEquals(link, shadowOf(main).getNextStartedActivity().getDataString());
    }
}
