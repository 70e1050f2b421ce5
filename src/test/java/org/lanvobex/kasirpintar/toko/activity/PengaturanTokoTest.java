/*
 * Tests the store settings screen, PengaturanToko, against the stub backend. settings() registers
 * an account, logs in, opens the screen from the drawer and waits for the business-type list to
 * fill. place() fills the fields a new store lacks, and save() confirms and waits for the screen
 * to close. Each test then reads the backend account's toko map, or its picture and location data.
 * The cases cover the form fields, a logo that is cropped, uploaded, downloaded and deleted, phone
 * verification by the owner's number or a WhatsApp code, and the stored map location.
 */
package org.lanvobex.kasirpintar.toko.activity;

import static org.junit.Assert.*;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivityTest;
import org.lanvobex.kasirpintar.OTP.OTPWA;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.model.DataCurrency;
import org.lanvobex.kasirpintar.user.activity.ProfilUserTest;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

/** The store settings, reached from the drawer while the store has no province yet. */
@RunWith(RobolectricTestRunner.class)
public class PengaturanTokoTest {

    private static PengaturanToko settings(String email) {
        account(email, "rahasia123", "Toko Setelan");
        MainActivityTest.item(logIn(email, "rahasia123"), R.id.lin_pengaturan).performClick();
        PengaturanToko toko = waitFor(PengaturanToko.class);
        // The business-type spinner is filled from a fetch. Selecting a position before it has
        // entries would select nothing.
        waitUntil(() -> ((Spinner) toko.findViewById(R.id.select_sub_category)).getCount() > 0);
        return toko;
    }

    /** Fills what the form requires and the new store lacks: address, business type, province and city. */
    private static void place(PengaturanToko toko) {
        ((EditText) toko.findViewById(R.id.editLokasiToko)).setText("Jl. Kenanga 5");
        ((Spinner) toko.findViewById(R.id.select_sub_category)).setSelection(3);
        ((Spinner) toko.findViewById(R.id.provinsi)).setSelection(15);
        // Lets the province selection's handling run before a city is picked from the city
        // spinner.
        idle();
        ((Spinner) toko.findViewById(R.id.kota)).setSelection(1);
    }

    private static void save(PengaturanToko toko) {
        toko.findViewById(R.id.simpan).performClick();
        // Saving asks for confirmation first. ya accepts it, and the screen then closes once the
        // save is done.
        inDialog(R.id.ya).performClick();
        waitUntil(toko::isFinishing);
    }

    @Test
    public void theStoreFieldsPlaceCurrencyAndOnlineShopModeAreSaved() {
        Backend b = backend();
        PengaturanToko toko = settings("setelan@contoh.id");
        ((EditText) toko.findViewById(R.id.editPemilikToko)).setText("Bu Sari");
        ((EditText) toko.findViewById(R.id.editMotto)).setText("Murah meriah");
        place(toko);
        Spinner currency = toko.findViewById(R.id.select_currency);
        // Starts at 1 and picks whichever entry has the code MYR, which the backend later stores
        // as the currency code.
        for (int i = 1; i < currency.getCount(); i++) {
            if ("MYR".equals(((DataCurrency) currency.getItemAtPosition(i)).getCode())) currency.setSelection(i);
        }
        ((RadioButton) toko.findViewById(R.id.rb_olshopin_off)).setChecked(true);
        // Lets the radio change be handled before saving. The off mode is saved as "2", and the
        // order mode in the phone test as "1".
        idle();
        save(toko);

        Map<String, Object> saved = b.byEmail("setelan@contoh.id").map("toko");
        assertEquals("Bu Sari", saved.get("pemilik_toko"));
        assertEquals("Jl. Kenanga 5", saved.get("alamat_toko"));
        assertEquals("Murah meriah", saved.get("motto"));
        // These are the ids the backend's lists hold at business-type position 3 and province
        // position 15.
        assertEquals("22", saved.get("bidang_sub_id"));
        assertEquals("35", saved.get("provinsi_id"));
        // Only checks that some city was chosen, not which one.
        assertNotEquals("0", saved.get("kota_id"));
        assertEquals("MYR", saved.get("pengaturan_currency_code"));
        assertEquals("2", saved.get("show_olshopin"));
    }

    @Test
    public void aCroppedLogoIsSentComesBackWithTheStoreAndIsDeleted() throws Exception {
        Backend b = backend();
        PengaturanToko toko = settings("logo@contoh.id");
        // Changing the photo needs the storage permission, so it is granted before the tap.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        toko.findViewById(R.id.ganti_foto).performClick();
        // The first option of the photo dialog opens the gallery for a result.
        inDialog(R.id.layout_notifikasi_barang_habis).performClick();
        // The gallery hands back a picture, then the crop screen squares it.
        File picked = new File(app().getFilesDir(), "dipilih.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the gallery request with RESULT_OK (-1) and the picked file's URI. The screen
        // then asks for a crop.
        shadowOf(toko).receiveResult(shadowOf(toko).getNextStartedActivityForResult().intent, -1, new Intent().setData(Uri.fromFile(picked)));
        // Starts the crop screen with the intent the settings screen queued, then clicks its
        // "Simpan" view to return the crop.
        UCropActivity crop = start(UCropActivity.class, shadowOf(toko).peekNextStartedActivityForResult().intent);
        ArrayList<View> simpan = new ArrayList<>();
        crop.getWindow().getDecorView().findViewsWithText(simpan, "Simpan", View.FIND_VIEWS_WITH_TEXT);
        simpan.get(0).performClick();
        idle();
        place(toko);
        save(toko);
        Backend.Account a = b.byEmail("logo@contoh.id");
        assertTrue(a.map("gambar").containsKey("gambar_toko"));

        // As on another device: the settings fetch the store, and its logo comes down to the logo path.
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        // Moves the local files aside, so the logo can only reappear by being downloaded again.
        new File(app().getFilesDir(), "KasirPintar").renameTo(new File(app().getFilesDir(), "lama"));
        File logo = new File(app().getFilesDir(), "KasirPintar/" + a.id + "/Toko/Gambar/gambar_toko.png");
        // The settings list is still the top screen. Its row 1 reopens the store settings, which
        // fetch the store again.
        ListView menu = top().findViewById(R.id.list_pengaturan);
        menu.getAdapter().getView(1, null, menu).performClick();
        PengaturanToko again = waitFor(PengaturanToko.class);
        waitUntil(logo::exists);
        again.findViewById(R.id.ganti_foto).performClick();
        // The second photo option, once confirmed, deletes the logo both locally and on the
        // backend.
        inDialog(R.id.layout_notifikasi_barang_menipis).performClick();
        inDialog(R.id.ya).performClick();
        waitUntil(() -> !logo.exists());
        assertFalse(a.map("gambar").containsKey("gambar_toko"));
        // After deletion the backend's gambar_toko holds the string "null".
        assertEquals("null", a.map("toko").get("gambar_toko"));
    }

    @Test
    public void theStorePhoneIsVerifiedByTheOwnersNumberOrAWhatsAppCode() {
        Backend b = backend();
        PengaturanToko toko = settings("telp@contoh.id");
        Backend.Account a = b.byEmail("telp@contoh.id");
        RadioButton order = toko.findViewById(R.id.rb_olshopin_order);
        // The order mode is refused while the store phone is unverified: after idle() the radio is
        // unchecked again.
        order.setChecked(true);
        idle();
        assertFalse(order.isChecked());

        // With status_hp set, the owner's own number counts as verified, so choosing it verifies
        // the store phone with no code.
        a.data.put("status_hp", 1);
        toko.findViewById(R.id.tv_edit_nomor).performClick();
        inDialog(R.id.tv_nomor_owner).performClick();
        waitUntil(() -> toko.phoneVerified == 1);
        assertEquals("1", a.map("toko").get("phone_verif"));
        assertEquals("*Sudah verifikasi", ((TextView) toko.findViewById(R.id.tv_status_verif)).getText().toString());

        toko.findViewById(R.id.tv_edit_nomor).performClick();
        ((EditText) inDialog(R.id.edt_phone)).setText("081233344455");
        inDialog(R.id.btn_iya).performClick();
        OTPWA otp = waitFor(OTPWA.class);
        waitUntil(() -> b.shared.containsKey("otp:+6281233344455"));
        ProfilUserTest.typeCode(otp, (String) b.shared.get("otp:+6281233344455"));
        // The screen reloads the store after the code: its phone field shows the new number once that is done.
        EditText phone = toko.findViewById(R.id.editNomorTeleponeToko);
        waitUntil(() -> "+6281233344455".equals(phone.getText().toString()) && toko.phoneVerified == 1);
        assertEquals("+6281233344455", a.map("toko").get("telepon_toko"));
        assertEquals("1", a.map("toko").get("phone_verif"));
        // With the phone verified, the order mode now stays checked and is saved as "1".
        order.setChecked(true);
        place(toko);
        save(toko);
        assertEquals("1", a.map("toko").get("show_olshopin"));
    }

    @Test
    public void theMapShowsTheStoredLocationAndDeletesIt() {
        Backend b = backend();
        PengaturanToko toko = settings("peta@contoh.id");
        Backend.Account a = b.byEmail("peta@contoh.id");
        // Stores a location on the account before the map screen asks for it.
        a.data.put("lokasi", Backend.json("latitude", -6.9175, "longitude", 107.6191));
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        toko.findViewById(R.id.imgLocation).performClick();
        SetLokasiTokoViaMap map = waitFor(SetLokasiTokoViaMap.class);
        // The map screen shows the stored latitude and longitude as text.
        waitUntil(() -> "-6.9175".contentEquals(map.latText.getText()));
        assertEquals("107.6191", map.longText.getText().toString());
        map.deleteText.performClick();
        waitUntil(map::isFinishing);
        // Deleting from the map screen removes the location from the backend and closes the
        // screen.
        assertNull(a.data.get("lokasi"));
    }
}
