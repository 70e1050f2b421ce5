/*
 * Tests the product edit screen, which edit opens from a BarangDetail through its edit menu item;
 * each test builds that detail with BarangDetailTest.detail. The tests cover saving a new name and
 * price with a camera picture and then deleting the picture. They also cover the camera permission
 * requested by the scanner button, and refusing a code another product already uses. Picture bytes
 * and the crop step come from BarangTambahTest.png and saveCrop.
 */
package org.lanvobex.kasirpintar.database.barang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.barang.Produk;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.vendor.barcodeScanner.FullScannerActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.util.Map;

import stubserver.Backend;

/** Editing a product, its picture, and the accounting-method locks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarangEditTest {

    static BarangEdit edit(BarangDetail d) {
        shadowOf(d).clickMenuItem(R.id.edit);
        return (BarangEdit) waitForNext();
    }

    @Test
    public void anEditWithACameraPictureIsSavedAndThePictureCanBeDeleted() throws Exception {
        backend();
        Backend.Account a = account("ubah@contoh.id", "rahasia123", "Toko");
        BarangDetail d = BarangDetailTest.detail(a, "ubah@contoh.id");
        BarangEdit e = edit(d);
        // On this product, seeded with a data_stok layer, editHargaBeli starts disabled and
        // panduan starts visible.
        assertFalse(e.findViewById(R.id.editHargaBeli).isEnabled());
        assertEquals(View.VISIBLE, e.findViewById(R.id.panduan).getVisibility());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        e.findViewById(R.id.camera).performClick();
        // The camera click has set cameraUri, so the test writes a PNG there itself and then hands
        // RESULT_OK back for the started intent, as a camera app would.
        try (OutputStream out = app().getContentResolver().openOutputStream(e.cameraUri)) {
            out.write(BarangTambahTest.png(0xff0000ff));
        }
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        BarangTambahTest.saveCrop();
        ((EditText) e.findViewById(R.id.editNamaBarang)).setText("Kopi Tubruk");
        ((EditText) e.findViewById(R.id.editHargaJual)).setText("1700");
        e.findViewById(R.id.btnTambahDataBarang).performClick();
        waitUntil(e::isFinishing);
        Map<?, ?> server = (Map<?, ?>) a.map("barang").get("D01");
        assertEquals("Kopi Tubruk", server.get("nama_barang"));
        assertEquals("1700", server.get("harga_jual"));
        // stok is still "10", so the edit save leaves stock untouched.
        assertEquals("10", server.get("stok"));
        // The picture upload is awaited on its own, after the screen has already finished.
        waitUntil(() -> a.map("gambar").containsKey("D01"));

        // Reopening the editor now that the product has a picture shows cancel; cancel confirmed
        // with ya removes D01 from the server's gambar map.
        BarangEdit again = edit(d);
        assertEquals(View.VISIBLE, again.findViewById(R.id.cancel).getVisibility());
        again.findViewById(R.id.cancel).performClick();
        inDialog(R.id.ya).performClick();
        waitUntil(() -> !a.map("gambar").containsKey("D01"));
    }

    @Test
    public void theCameraGrantedForTheScannerOpensOnlyTheScanner() {
        backend();
        Backend.Account a = account("pindai.ubah@contoh.id", "rahasia123", "Toko");
        BarangEdit e = edit(BarangDetailTest.detail(a, "pindai.ubah@contoh.id"));
        e.findViewById(R.id.btnScanBarcode).performClick();
        // The scanner click only requests the camera, under the ZBAR_CAMERA_PERMISSION request
        // code.
        assertEquals(BarangEdit.ZBAR_CAMERA_PERMISSION, shadowOf(e).getLastRequestedPermission().requestCode);
        // Clearing earlier started activities makes the checks below see only what the permission
        // result starts.
        shadowOf(e).clearNextStartedActivities();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        e.onRequestPermissionsResult(BarangEdit.ZBAR_CAMERA_PERMISSION, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(FullScannerActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        // Exactly one activity starts after the grant: the scanner, with nothing after it.
        assertNull(shadowOf(e).getNextStartedActivity());
    }

    /**
     * Changing D01's code to D02, which already exists, puts data_gagal_sudah_ada on error_kode.
     * checkKodeBarang returning false shows D01 is still stored locally, both products remain, and
     * the server still holds D01.
     */
    @Test
    public void aNewCodeThatIsTakenIsRefused() {
        backend();
        Backend.Account a = account("kodesama@contoh.id", "rahasia123", "Toko");
        Produk.onServer(a, "D02", "Teh", 3, 1000, 1500);
        BarangEdit e = edit(BarangDetailTest.detail(a, "kodesama@contoh.id"));
        ((EditText) e.findViewById(R.id.editKodeBarang)).setText("D02");
        e.findViewById(R.id.btnTambahDataBarang).performClick();
        idle();
        assertEquals(e.getString(R.string.data_gagal_sudah_ada),
                String.valueOf(((TextInputLayout) e.findViewById(R.id.error_kode)).getError()));
        assertFalse(new ModelBarang(app()).checkKodeBarang("D01"));
        assertEquals(2, new ModelBarang(app()).findPartial("").size());
        assertTrue(a.map("barang").containsKey("D01"));
    }
}
