/*
 * Drives the e-wallet screens against the backend served by the test harness: an account with a
 * verified e-mail is logged in, and its e-wallet list is opened from the Settings drawer entry.
 * The helpers run in a fixed order. newAccount comes first because it sets the shared server that
 * tests read back later. openEwallet returns only after the list's progress dialog closes,
 * identity fills and confirms the data form and ends on the photo screen, and photo feeds a
 * generated JPEG to the camera callback. The tests then check what the server stored and what
 * status text the list rows show.
 */
package org.lanvobex.kasirpintar.ewallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.CustomerFixtures;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EwalletActivityTest {

    /**
     * Set by newAccount and read by each test after the UI has submitted, so a test inspects the
     * backend its own account lives on.
     */
    static Backend server;

    /** An account with a verified e-mail. */
    static Backend.Account newAccount(String email) {
        server = backend();
        // Every helper logs in with this same password, so it must match the one openEwallet uses.
        Backend.Account a = account(email, "rahasia123", "Toko Dompet");
        a.data.put("status_daftar", "1");
        return a;
    }

    /** Logged in, from Settings: the e-wallet screen, with its rows as the server has them. */
    static EwalletActivity openEwallet(String email) {
        MainActivity main = logIn(email, "rahasia123");
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lin_pengaturan).performClick();
        // Lets the settings screen start before its database menu is tapped.
        idle();
        // Row 3 of the settings menu opens the e-wallet list.
        CustomerFixtures.openDatabaseMenu(main, 3);
        EwalletActivity e = waitFor(EwalletActivity.class);
        // The dialog hides once the server's rows are loaded, so callers can read rows straight
        // away.
        waitUntil(() -> !e.progressDialog.isShowing());
        return e;
    }

    /** The identity form filled in (Aceh, its first city, "Pribadi") and confirmed; returns the photo screen. */
    static EwalletFotoActivity identity(EwalletActivity e, String ktp) {
        // Row 0's activate button starts the identity form.
        CustomerFixtures.row(e.recyclerView, 0).findViewById(R.id.btn_aktifkan_ewallet).performClick();
        EwalletDataDiriActivity form = waitFor(EwalletDataDiriActivity.class);
        // Dismisses the dialog the form shows on opening, before the fields are filled.
        inDialog(R.id.btn_ok).performClick();
        ((EditText) form.findViewById(R.id.edt_nama)).setText("Siti Aminah");
        ((EditText) form.findViewById(R.id.edt_no_KTP)).setText(ktp);
        ((EditText) form.findViewById(R.id.edt_alamat)).setText("Jl. Melati 2");
        ((EditText) form.findViewById(R.id.edt_kodepos)).setText("23111");
        form.spinnerProvinsi.setSelection(1);
        // Waits until the form has recorded province id 11 for position 1, so the later steps
        // don't run before the selection is handled.
        waitUntil(() -> form.provinsiId == 11);
        ((Spinner) form.findViewById(R.id.spinner_usaha)).setSelection(1);
        form.findViewById(R.id.btn_lanjut).performClick();
        // The confirm dialog's yes button submits the form and moves on to the photo screen.
        inDialog(R.id.ya).performClick();
        return waitFor(EwalletFotoActivity.class);
    }

    /** A photo taken with the custom camera: the device hands the code its JPEG. */
    static void photo(EwalletFotoActivity foto, int button) {
        foto.findViewById(button).performClick();
        CustomCameraActivity camera = waitFor(CustomCameraActivity.class);
        // The camera hardware is skipped: a 64x48 solid-colour bitmap is compressed to JPEG at
        // quality 90 and its bytes are used as the taken picture.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The callback gets the activity's own camera object, as the device would pass it, and
        // idle() lets the work it posts run.
        camera.pictureCallback.onPictureTaken(jpeg.toByteArray(), camera.camera);
        idle();
    }

    /**
     * KYC: identity and both photos go up in one multipart request and wait for review; once approved the row is
     * active. A payment gateway's form opens in the browser.
     */
    @Test
    public void identityAndPhotosAreSentForReview() throws Exception {
        newAccount("kyc.dompet@contoh.id");
        EwalletActivity e = openEwallet("kyc.dompet@contoh.id");
        // Camera permission is granted before either photo button is pressed.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        EwalletFotoActivity foto = identity(e, "1101012345678901");
        photo(foto, R.id.btn_foto_ktp);
        photo(foto, R.id.btn_foto_diri_ktp);
        // Continue sends the identity and both photos, and the photo screen finishes once the
        // upload is answered.
        foto.findViewById(R.id.btn_lanjut).performClick();
        waitUntil(foto::isFinishing);

        // The server's wallet entry "1" now holds status 1 (under review), the form's ID number
        // and province id 11, and the selfie-with-ID photo is stored as non-empty bytes.
        Backend.Account a = server.byEmail("kyc.dompet@contoh.id");
        Map<?, ?> kyc = (Map<?, ?>) a.map("wallet").get("1");
        assertEquals(1, kyc.get("status"));
        assertEquals("1101012345678901", kyc.get("nomor_ktp"));
        assertEquals(11, kyc.get("provinsi"));
        assertTrue(((byte[]) a.data.get("kyc:bukti_ktp_selfie")).length > 0);
        // Back on the list, row 0 shows the in-process status.
        waitUntil(() -> top() == e && !e.progressDialog.isShowing());
        assertEquals(e.getString(R.string.ewallet_status_proses),
                ((TextView) CustomerFixtures.row(e.recyclerView, 0).findViewById(R.id.tv_status_ewallet)).getText().toString());

        // Opening the server's approve URL for this account plays the reviewer. The list has to be
        // reopened from the main screen to pick the change up.
        new URL(server.url() + "web/kyc/" + a.id + "/approve").openStream().close();
        back();
        CustomerFixtures.openDatabaseMenu((MainActivity) top(), 3);
        EwalletActivity again = waitFor(EwalletActivity.class);
        // The reopened list saves status_kyc 1 in preferences once the server reports approval,
        // and row 0 reads active.
        waitUntil(() -> prefs().getInt("status_kyc", 0) == 1 && !again.progressDialog.isShowing());
        assertEquals(e.getString(R.string.ewallet_status_aktif),
                ((TextView) CustomerFixtures.row(again.recyclerView, 0).findViewById(R.id.tv_status_ewallet)).getText().toString());

        // Row 2 is the payment gateway. After confirmation, the app starts a view intent for the
        // gateway form URL instead of an in-app screen.
        CustomerFixtures.row(again.recyclerView, 2).findViewById(R.id.btn_aktifkan_ewallet).performClick();
        inDialog(R.id.ya).performClick();
        assertEquals("https://pos-vendor.example/account/e_wallet/winpay_form", shadowOf(again).getNextStartedActivity().getDataString());
    }

    /**
     * A refused identity shows the reviewer's reason and its row reopens the form filled in; an ID number the
     * server can't read (16 characters, not digits) is refused with the server's own message and nothing is stored.
     */
    @Test
    public void refusedIdentityIsCorrectedAndBadInputReported() {
        Backend.Account a = newAccount("tolak@contoh.id");
        // Status 3 with a refusal reason and city id 2 makes row 0 show the reason, and tapping
        // the row opens the form filled from these values.
        a.map("wallet").put("1", Backend.json("mode", 1, "status", 3, "nama", "Budi", "alamat", "Jl. Kenanga 5",
                "kode_pos", "23111", "nomor_ktp", "1101012345678901", "status_usaha", "Pribadi", "provinsi", 11, "kota", 2,
                "keterangan_ditolak", "Foto KTP buram"));
        EwalletActivity e = openEwallet("tolak@contoh.id");
        View row = CustomerFixtures.row(e.recyclerView, 0);
        assertEquals("Foto KTP buram", ((TextView) row.findViewById(R.id.tv_keterangan_ewallet)).getText().toString());
        // The whole row is tapped, not its activate button.
        row.performClick();
        EwalletDataDiriActivity form = waitFor(EwalletDataDiriActivity.class);
        inDialog(R.id.btn_ok).performClick();
        assertEquals("Budi", ((EditText) form.findViewById(R.id.edt_nama)).getText().toString());
        assertEquals(2, form.kotaId);

        ((EditText) form.findViewById(R.id.edt_no_KTP)).setText("ABCDEFGHIJKLMNOP");
        form.findViewById(R.id.btn_lanjut).performClick();
        inDialog(R.id.ya).performClick();
        EwalletFotoActivity foto = waitFor(EwalletFotoActivity.class);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        photo(foto, R.id.btn_foto_ktp);
        photo(foto, R.id.btn_foto_diri_ktp);
        foto.findViewById(R.id.btn_lanjut).performClick();
        // The server's message reaches the user as a toast whose text view is read directly. The
        // photo screen stays open and the stored status remains 3.
        waitUntil(() -> ShadowToast.getLatestToast() != null && "Input Tidak Sesuai".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString()));
        assertFalse(foto.isFinishing());
        assertEquals(3, ((Map<?, ?>) server.byEmail("tolak@contoh.id").map("wallet").get("1")).get("status"));
    }

    /** An identity stored with its province's last city, corrected to a province with fewer cities, keeps the form open. */
    @Test
    public void changingProvinceAfterTheLastCityKeepsTheForm() {
        Backend.Account a = newAccount("kota@contoh.id");
        // City id 3 is stored for province 11.
        a.map("wallet").put("1", Backend.json("mode", 1, "status", 3, "nama", "Budi", "alamat", "Jl. Kenanga 5",
                "kode_pos", "23111", "nomor_ktp", "1101012345678901", "status_usaha", "Pribadi", "provinsi", 11, "kota", 3,
                "keterangan_ditolak", "Foto KTP buram"));
        EwalletActivity e = openEwallet("kota@contoh.id");
        CustomerFixtures.row(e.recyclerView, 0).performClick();
        EwalletDataDiriActivity form = waitFor(EwalletDataDiriActivity.class);
        inDialog(R.id.btn_ok).performClick();
        assertEquals(3, form.kotaId);
        // Position 5 selects province id 15, and idle() lets the new province's cities settle
        // before kotaId is read.
        form.spinnerProvinsi.setSelection(5);
        waitUntil(() -> form.provinsiId == 15);
        idle();
        // The form is still open and kotaId reads 14 rather than the stored 3.
        assertEquals(14, form.kotaId);
    }
}
