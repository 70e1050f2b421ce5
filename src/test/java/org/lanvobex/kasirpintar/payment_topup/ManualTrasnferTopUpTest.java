package org.lanvobex.kasirpintar.payment_topup;

import static org.junit.Assert.assertEquals;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.payment.Ppob;
import org.lanvobex.kasirpintar.payment.activity.HomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class ManualTrasnferTopUpTest {

    /** A manual BCA transfer of 100,000 from the PPOB home; the screen that shows where to send it. */
    private static ManualTrasnferTopUp manualTransfer(String email) {
        HomeActivity home = Ppob.home(email, 0);
        KonfirmasiTopUp k = KonfirmasiTopUpTest.choose(home, R.id.payment_manual, R.id.recycler_transfer, 0);
        k.findViewById(R.id.lanjutkan).performClick();
        Ppob.click(k, R.id.ya);
        return waitFor(ManualTrasnferTopUp.class);
    }

    /** Picks a photo from the gallery as the proof (the gallery and the permission screen play Android's part) and sends it. */
    private static void sendProof(ManualTrasnferTopUp manual) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        manual.findViewById(R.id.upload_manual).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Robolectric.buildActivity(DexterActivity.class, shadowOf(manual).getNextStartedActivity()).setup();
        idle();
        assertEquals(Intent.ACTION_PICK, shadowOf(manual).getNextStartedActivityForResult().intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(app().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        manual.onActivityResult(ManualTrasnferTopUp.GALERRY_PICKER_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(photo));
        manual.findViewById(R.id.kirim_upload_manual).performClick();
    }

    /** The transfer's account is shown, the proof is uploaded, and the deposit grows by what was sent once the bank sees it. */
    @Test
    public void aManualTransferWithItsProofIsAddedWhenTheBankSeesIt() throws Exception {
        ManualTrasnferTopUp manual = manualTransfer("manual@contoh.id");
        assertEquals("1234567890", ((TextView) manual.findViewById(R.id.no_rek_bca)).getText().toString());
        sendProof(manual);
        waitUntil(manual::isFinishing);
        Backend.Account a = Ppob.server.byEmail("manual@contoh.id");
        Map<String, Object> order = a.list("ppobHistory").get(0);
        assertEquals(-1, order.get("status"));
        assertEquals(true, ((byte[]) a.map("ppobBukti").get(order.get("order_id"))).length > 0);
        KonfirmasiTopUpTest.gatewayPays(order);
        assertEquals(100000 + (Integer) order.get("harga_admin"), a.map("ppob").get("saldo"));
    }

    /** A proof sent for a transfer the server no longer waits for (expired) gets the wrong-reference message. */
    @Test
    public void aProofForAnExpiredTransferIsRefused() throws Exception {
        ManualTrasnferTopUp manual = manualTransfer("kadaluarsa@contoh.id");
        Ppob.server.byEmail("kadaluarsa@contoh.id").list("ppobHistory").get(0).put("status", 4);
        sendProof(manual);
        waitUntil(() -> inDialog(R.id.isi) != null
                && manual.getString(R.string.top_up_wrong_refferen).equals(((TextView) inDialog(R.id.isi)).getText().toString()));
    }
}
