/*
 * Confirm button of the delete-picture dialog: asks the owning BarangEdit to delete the picture
 * stored under the product's code on the server and then locally, and closes the dialog.
 */
package org.lanvobex.kasirpintar.database.barang.activity;

import android.view.View;

import org.lanvobex.kasirpintar.config.AlertDialogCustom;

/**
 * Reaches the activity and the product through the HapusGambarListener that opened the dialog.
 */
public class HapusGambarConfirmListener implements View.OnClickListener {
    public final HapusGambarListener hapusGambarListener;
    public final AlertDialogCustom dialog;

    public HapusGambarConfirmListener(HapusGambarListener hapusGambarListener, AlertDialogCustom dialog) {
        this.hapusGambarListener = hapusGambarListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // deleteImage only sends the request; the dialog closes right away, before the server
        // answers.
        hapusGambarListener.barangEdit.deleteImage(hapusGambarListener.barang.getKode_barang());
        dialog.dismiss();
    }
}
