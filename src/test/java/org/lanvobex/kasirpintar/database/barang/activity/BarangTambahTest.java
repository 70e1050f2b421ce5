/*
 * Tests the add-product screen BarangTambah, opened by form through the list's fab, together with
 * the screens it starts: the barcode scanner, the category manager, the price-type screen, the SKU
 * search and the uCrop crop screen. png builds picture bytes, and pictureFromGallery and saveCrop
 * feed them back through activity results; the edit tests reuse these helpers. Each test saves
 * with btnTambahDataBarang and reads the local ModelBarang row and the stub server's barang and
 * gambar maps. Other tests check what is refused: a missing name, a taken code, a lone decimal
 * point and the thousand-product limit.
 */
package org.lanvobex.kasirpintar.database.barang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.barang.Produk;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.kategori.activity.ManagemenKategoriBarang;
import org.lanvobex.kasirpintar.database.kategori.sqlite.ModelKategoriBarang;
import org.lanvobex.kasirpintar.vendor.barcodeScanner.FullScannerActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.yalantis.ucrop.UCropActivity;

import java.util.Map;

import stubserver.Backend;

/** Adding a product. */
@RunWith(RobolectricTestRunner.class)
public class BarangTambahTest {

    /**
     * Opens the list from menu row 0 for this account and taps fab; the cast requires the fab to
     * open BarangTambah directly while the product limit is not reached.
     */
    static BarangTambah form(String email) {
        DatabaseActivity list = (DatabaseActivity) Produk.menuRow(email, 0);
        list.findViewById(R.id.fab).performClick();
        return (BarangTambah) waitForNext();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aScannedProductWithEveryFieldIsSavedAndPushed() {
        Backend b = backend();
        Backend.Account a = account("tambah@contoh.id", "rahasia123", "Toko");
        BarangTambah form = form("tambah@contoh.id");
        // The camera is granted before the click, so the scanner opens without a permission
        // request.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.btnScanBarcode).performClick();
        FullScannerActivity scanner = (FullScannerActivity) waitForNext();
        // The code typed in the scanner and confirmed with btn_simpan comes back in the form's
        // editKodeBarang.
        type(scanner, R.id.kode_barcode, "8990001112223");
        scanner.findViewById(R.id.btn_simpan).performClick();
        idle();
        assertEquals("8990001112223", ((EditText) form.findViewById(R.id.editKodeBarang)).getText().toString());

        // The wait below needs at least two more kategori fetches than this count, a second
        // category on the account, and the typed "Minuman" stored locally in lowercase.
        int fetches = b.received("api/get/kategori").size();
        form.findViewById(R.id.btnTambahKategori).performClick();
        ManagemenKategoriBarang kategori = (ManagemenKategoriBarang) waitForNext();
        type(kategori, R.id.editTambahKategoriBarang, "Minuman");
        kategori.findViewById(R.id.btnTambahKategori).performClick();
        waitUntil(() -> a.list("kategori").size() == 2 && b.received("api/get/kategori").size() >= fetches + 2
                && new ModelKategoriBarang(app()).getAllString().contains("minuman"));
        // Finishing the category screen and idling returns to the form, whose spinner then lists
        // the new category.
        kategori.finish();
        idle();
        Spinner spinner = form.findViewById(R.id.spinnerKategori);
        // The spinner is scanned for "minuman" because its position depends on the other
        // categories.
        for (int i = 0; i < spinner.getCount(); i++) if ("minuman".equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);

        // The price type Grosir gets 12000 per unit and one tier of 10 at 11000. It is saved below
        // as a 1-unit entry at 12000 followed by that tier, in the harga_grosir string.
        form.findViewById(R.id.linier_tambah_tipe_harga).performClick();
        Activity tipe = waitForNext();
        type(tipe, R.id.nama_tipe_harga, "Grosir");
        type(tipe, R.id.harga_per_satuan, "12000");
        type(tipe, R.id.jumlah_minimal, "10");
        type(tipe, R.id.harga_grosir, "11000");
        tipe.findViewById(R.id.tambah_grosir).performClick();
        tipe.findViewById(R.id.doneCheck).performClick();
        idle();

        type(form, R.id.editNamaBarang, "Teh Botol");
        type(form, R.id.editJumlah, "24");
        type(form, R.id.editHargaBeli, "10000");
        type(form, R.id.editHargaJual, "12500");
        // setText moves no focus, so the focus-lost listener is called by hand. With editHargaBeli
        // 10000 and editHargaJual 12500, the margin is (12500 − 10000) / 12500 × 100 = 20, shown
        // as "20.0".
        form.findViewById(R.id.editHargaJual).getOnFocusChangeListener().onFocusChange(form.findViewById(R.id.editHargaJual), false);
        assertEquals("20.0", ((android.widget.TextView) form.findViewById(R.id.marginHarga)).getText().toString());
        type(form, R.id.editDiskon, "5");
        type(form, R.id.editBerat, "botol");
        type(form, R.id.editBeratAsli, "350");
        type(form, R.id.editLetakRak, "Rak A1");
        type(form, R.id.editKeterangan, "Dingin");
        ((CheckBox) form.findViewById(R.id.checkbox_show_transaksi)).setChecked(false);
        form.findViewById(R.id.btnTambahDataBarang).performClick();
        waitUntil(form::isFinishing);

        // The local row is found under the scanned code and holds the typed name and stock and the
        // selected category.
        DataBarang row = new ModelBarang(app()).findByKodeBarang("8990001112223");
        assertEquals("Teh Botol", row.getNama_barang());
        assertEquals(24, row.getStok(), 0);
        assertEquals("minuman", row.getKategori());
        Map<?, ?> server = (Map<?, ?>) a.map("barang").get("8990001112223");
        assertEquals("12500", server.get("harga_jual"));
        assertEquals("5", server.get("diskon"));
        assertEquals("botol", server.get("berat_dan_satuan"));
        assertEquals("350", server.get("berat"));
        assertEquals("1", server.get("show_toko"));
        // deleted_at is only checked to be a timestamp of the form yyyy-MM-dd HH:mm:ss.
        assertTrue(String.valueOf(server.get("deleted_at")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("0", server.get("barang_jasa"));
        assertEquals("[{\"Grosir\":[{\"j\":1,\"h\":12000},{\"j\":10,\"h\":11000}]}]", server.get("harga_grosir"));
    }

    /**
     * Encodes a 40 × 30 bitmap filled with one ARGB colour as PNG at quality 100. The non-square
     * size lets the gallery test see the crop at work, and the duplicate-code test compares two
     * encodings of the same colour byte for byte.
     */
    static byte[] png(int color) {
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Another account, pusat, holds 8991002003004 with a keterangan and a picture. Searching
     * "kecap" from btn_more finds that entry, and tapping it fills this account's form with its
     * code, name and keterangan.
     */
    @Test
    public void aCatalogueEntryFoundBySkuFillsTheForm() {
        Backend b = backend();
        Backend.Account pusat = account("katalog@contoh.id", "rahasia123", "Toko Lain");
        Produk.onServer(pusat, "8991002003004", "Kecap Manis", 1, 1, 1);
        ((Map<String, Object>) pusat.map("barang").get("8991002003004")).put("keterangan", "Botol 600 ml");
        pusat.map("gambar").put("8991002003004", png(0xff00ff00));
        Backend.Account a = account("sku@contoh.id", "rahasia123", "Toko");
        BarangTambah form = form("sku@contoh.id");
        form.findViewById(R.id.btn_more).performClick();
        Activity sku = waitForNext();
        type(sku, R.id.cari_sku, "kecap");
        sku.findViewById(R.id.btn_cari).performClick();
        androidx.recyclerview.widget.RecyclerView rv = sku.findViewById(R.id.list_sku);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        // A RecyclerView binds no holders until measured and laid out; without these calls
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("8991002003004", ((EditText) form.findViewById(R.id.editKodeBarang)).getText().toString());
        assertEquals("Kecap Manis", ((EditText) form.findViewById(R.id.editNamaBarang)).getText().toString());
        assertEquals("Botol 600 ml", ((EditText) form.findViewById(R.id.editKeterangan)).getText().toString());
        // The catalogue picture arrives after the text fields; cancel becoming visible marks it
        // shown, and this wait gets the longer limit of 20000.
        waitUntil(() -> form.findViewById(R.id.cancel).getVisibility() == android.view.View.VISIBLE, 20000);
        type(form, R.id.editHargaJual, "9000");
        form.findViewById(R.id.btnTambahDataBarang).performClick();
        waitUntil(form::isFinishing);
        // Saving stores the entry on this account and uploads the catalogue picture under the same
        // code.
        assertTrue(a.map("barang").containsKey("8991002003004"));
        waitUntil(() -> a.map("gambar").containsKey("8991002003004"));
    }

    /** Hands the picture to the screen as the gallery would, then saves the crop in the crop screen. */
    static void pictureFromGallery(Activity form, byte[] picture) throws Exception {
        // The bytes go to a cache file whose file Uri becomes the result data; receiveResult
        // answers the intent the picture click started.
        java.io.File file = new java.io.File(app().getCacheDir(), "galeri.png");
        java.nio.file.Files.write(file.toPath(), picture);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        saveCrop();
    }

    /** Saves the crop in the crop screen the app opened. */
    static void saveCrop() {
        UCropActivity crop = waitFor(UCropActivity.class);
        // The save control is reached by position: the second child of the second child of the
        // content view's first child.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) buttons.getChildAt(1)).getChildAt(1).performClick();
        idle();
    }

    @Test
    public void aGalleryPictureIsCroppedAndUploaded() throws Exception {
        Backend b = backend();
        Backend.Account a = account("galeri@contoh.id", "rahasia123", "Toko");
        BarangTambah form = form("galeri@contoh.id");
        // WRITE_EXTERNAL_STORAGE is granted before the click, so the click starts the gallery pick
        // that pictureFromGallery answers.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.picture).performClick();
        pictureFromGallery(form, png(0xffff0000));
        assertTrue(form.imageUri != null);
        type(form, R.id.editKodeBarang, "GAL01");
        type(form, R.id.editNamaBarang, "Sirup");
        type(form, R.id.editHargaJual, "20000");
        form.findViewById(R.id.btnTambahDataBarang).performClick();
        waitUntil(form::isFinishing);
        waitUntil(() -> a.map("gambar").containsKey("GAL01"));
        android.graphics.Bitmap up = android.graphics.BitmapFactory.decodeByteArray((byte[]) a.map("gambar").get("GAL01"), 0,
                ((byte[]) a.map("gambar").get("GAL01")).length);
        // The source was 40 × 30, so equal width and height show that the uploaded picture is the
        // cropped one.
        assertEquals(up.getWidth(), up.getHeight());
    }

    /**
     * Reseller is first saved at 5000 with no tiers, then reopened in a dialog through
     * edit_grosir.
     */
    @Test
    public void tiersAddedWhileEditingAPriceTypeAreAllKept() {
        backend();
        Backend.Account a = account("grosir@contoh.id", "rahasia123", "Toko");
        BarangTambah form = form("grosir@contoh.id");
        form.findViewById(R.id.linier_tambah_tipe_harga).performClick();
        Activity tipe = waitForNext();
        type(tipe, R.id.nama_tipe_harga, "Reseller");
        type(tipe, R.id.harga_per_satuan, "5000");
        tipe.findViewById(R.id.doneCheck).performClick();
        idle();
        form.findViewById(R.id.edit_grosir).performClick();
        // Each pass types one tier and adds it; the expected string keeps both, so adding the
        // second tier must not drop the first.
        for (String[] tier : new String[][]{{"10", "4500"}, {"50", "4000"}}) {
            ((EditText) inDialog(R.id.jumlah_minimal)).setText(tier[0]);
            ((EditText) inDialog(R.id.harga_grosir)).setText(tier[1]);
            inDialog(R.id.tambah_grosir).performClick();
        }
        ((EditText) inDialog(R.id.harga_per_satuan)).setText("4800");
        inDialog(R.id.ya).performClick();
        type(form, R.id.editKodeBarang, "GRS01");
        type(form, R.id.editNamaBarang, "Mie");
        type(form, R.id.editHargaJual, "5000");
        form.findViewById(R.id.btnTambahDataBarang).performClick();
        waitUntil(form::isFinishing);
        // The 1-unit entry takes the edited harga_per_satuan of 4800, and the tiers follow in the
        // order they were added.
        assertEquals("[{\"Reseller\":[{\"j\":1,\"h\":4800},{\"j\":10,\"h\":4500},{\"j\":50,\"h\":4000}]}]",
                ((Map<?, ?>) a.map("barang").get("GRS01")).get("harga_grosir"));
    }

    @Test
    public void aProductWithoutANameGetsTheFormsMessageAndIsNotSaved() {
        Backend b = backend();
        account("kosong@contoh.id", "rahasia123", "Toko");
        BarangTambah form = form("kosong@contoh.id");
        // Counting api/getNotif/barang requests first lets the test show that the refused save
        // sent none.
        int pulls = b.received("api/getNotif/barang").size();
        type(form, R.id.editKodeBarang, "KSG01");
        type(form, R.id.editHargaJual, "1000");
        form.findViewById(R.id.btnTambahDataBarang).performClick();
        idle();
        assertEquals(form.getString(R.string.database_sub_barang_nama_barang_wajib_terisi),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.error_nama_barang)).getError()));
        assertEquals(pulls, b.received("api/getNotif/barang").size());
        // checkKodeBarang is true for an absent code, so KSG01 was not stored.
        assertTrue(new ModelBarang(app()).checkKodeBarang("KSG01"));
        assertTrue(!form.isFinishing());
    }

    @Test
    public void theFreePlanStopsAddingAtAThousandProducts() {
        backend();
        Backend.Account a = account("penuh@contoh.id", "rahasia123", "Toko");
        // L0 to L998 make 999 products, so the form adds L999 as the thousandth.
        for (int i = 0; i < 999; i++) Produk.onServer(a, "L" + i, "Barang " + i, 1, 1, 2);
        BarangTambah form = form("penuh@contoh.id");
        type(form, R.id.editKodeBarang, "L999");
        type(form, R.id.editNamaBarang, "Barang terakhir");
        type(form, R.id.editHargaJual, "2");
        form.findViewById(R.id.btnTambahDataBarang).performClick();
        waitUntil(form::isFinishing);
        assertEquals(1000, new ModelBarang(app()).total());
        // At 1000 products the fab shows the btn_pro dialog and starts no activity.
        top().findViewById(R.id.fab).performClick();
        idle();
        assertTrue(inDialog(R.id.btn_pro) != null);
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aDuplicateCodeLeavesTheExistingProductsPictureAlone() throws Exception {
        backend();
        Backend.Account a = account("dobel@contoh.id", "rahasia123", "Toko");
        Produk.onServer(a, "DUP01", "Kopi", 5, 1000, 2000);
        BarangTambah form = form("dobel@contoh.id");
        // A green picture file for DUP01 is placed at KasirPintar/Barang/Gambar under the cache
        // directory. After the refused save it must still hold the green bytes, not the red
        // gallery pick.
        java.io.File kept = new java.io.File(app().getCacheDir(), "KasirPintar/Barang/Gambar/DUP01.png");
        kept.getParentFile().mkdirs();
        java.nio.file.Files.write(kept.toPath(), png(0xff00ff00));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.picture).performClick();
        pictureFromGallery(form, png(0xffff0000));
        type(form, R.id.editKodeBarang, "DUP01");
        type(form, R.id.editNamaBarang, "Kopi lain");
        type(form, R.id.editHargaJual, "3000");
        form.findViewById(R.id.btnTambahDataBarang).performClick();
        // The refusal shows as a data_gagal_sudah_ada toast, and the form stays open.
        waitUntil(() -> form.getString(R.string.data_gagal_sudah_ada).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!form.isFinishing());
        org.junit.Assert.assertArrayEquals(png(0xff00ff00), java.nio.file.Files.readAllBytes(kept.toPath()));
    }

    /**
     * A lone "." is typed in a tier's jumlah_minimal and in harga_per_satuan; the price-type
     * screen must survive both and stay open after doneCheck.
     */
    @Test
    public void aLoneDecimalPointInAPriceTypeIsRefusedWithoutACrash() {
        backend();
        account("titik@contoh.id", "rahasia123", "Toko");
        BarangTambah form = form("titik@contoh.id");
        form.findViewById(R.id.linier_tambah_tipe_harga).performClick();
        Activity tipe = waitForNext();
        type(tipe, R.id.jumlah_minimal, ".");
        type(tipe, R.id.harga_grosir, "1000");
        tipe.findViewById(R.id.tambah_grosir).performClick();
        type(tipe, R.id.nama_tipe_harga, "Grosir");
        type(tipe, R.id.harga_per_satuan, ".");
        tipe.findViewById(R.id.doneCheck).performClick();
        idle();
        assertTrue(!tipe.isFinishing());
    }
}
