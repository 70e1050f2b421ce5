package org.lanvobex.kasirpintar.database.barang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import org.lanvobex.kasirpintar.vendor.barcodeScanner.FullScannerActivity;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.Backend;

/** Job 3: adding a product. */
@RunWith(RobolectricTestRunner.class)
public class BarangTambahTest {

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
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.btnScanBarcode).performClick();
        FullScannerActivity scanner = (FullScannerActivity) waitForNext();
        type(scanner, R.id.kode_barcode, "8990001112223");
        scanner.findViewById(R.id.btn_simpan).performClick();
        idle();
        assertEquals("8990001112223", ((EditText) form.findViewById(R.id.editKodeBarang)).getText().toString());

        form.findViewById(R.id.btnTambahKategori).performClick();
        ManagemenKategoriBarang kategori = (ManagemenKategoriBarang) waitForNext();
        type(kategori, R.id.editTambahKategoriBarang, "Minuman");
        kategori.findViewById(R.id.btnTambahKategori).performClick();
        waitUntil(() -> a.list("kategori").size() == 2);
        kategori.finish();
        idle();
        Spinner spinner = form.findViewById(R.id.spinnerKategori);
        for (int i = 0; i < spinner.getCount(); i++) if ("minuman".equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);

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
        assertTrue(String.valueOf(server.get("deleted_at")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("0", server.get("barang_jasa"));
        assertEquals("[{\"Grosir\":[{\"j\":1,\"h\":12000},{\"j\":10,\"h\":11000}]}]", server.get("harga_grosir"));
    }
}
