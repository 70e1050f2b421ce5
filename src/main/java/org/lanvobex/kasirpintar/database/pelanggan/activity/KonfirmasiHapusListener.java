/*
 * Runs when the user confirms the deletion. It removes the customer locally, sets sync status 2,
 * starts the server delete, closes the detail screen and shows a notice.
 */
package org.lanvobex.kasirpintar.database.pelanggan.activity;

import android.view.Gravity;
import android.view.View;

import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;

public class KonfirmasiHapusListener implements View.OnClickListener {
    public final HapusClickListener parent;
    public final AlertDialogCustom dialog;

    public KonfirmasiHapusListener(HapusClickListener parent, AlertDialogCustom dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ModelPelanggan mPelanggan_ = new ModelPelanggan(parent.detail);
        mPelanggan_.delete(parent.pelanggan.getEmail());
//                    MERUBAH STATUS SINKRON 2
        mPelanggan_.updateStatus(parent.pelanggan.getEmail(), 2);
        // The server request runs asynchronously with the detail screen as its context, so its
        // reply arrives after the finish below. A successful reply later sets status 3.
        parent.detail.hapusPelanggan(parent.pelanggan.getEmail());

        parent.detail.finish();
        CustomToast customToast = new CustomToast();
        customToast.warning(parent.detail, "Data terhapus", Gravity.TOP);
        dialog.dismiss();
    }
}
