/*
 * Second step of the save sync, receiving the push outcome. On success it closes the progress
 * dialog, shows a success toast, starts the picture upload when gambarBerubah is set, and finishes
 * the screen without waiting for the upload. On failure it closes the dialog, shows an error, and
 * leaves the screen open.
 */
package org.lanvobex.kasirpintar.database.barang.activity;

import android.view.Gravity;

import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;

public class PushBarangListener implements Sinkronisasi.TaskListener {
    /**
     * Gives access to the activity, toast helper, Sinkronisasi, code and picture path collected
     * for the save.
     */
    public final SimpanBarangListener simpanListener;

    public PushBarangListener(SimpanBarangListener simpanListener) {
        this.simpanListener = simpanListener;
    }

    @Override
    public void onFinished(boolean success) {
        if (success) {
            BarangEdit.callDismissProgressDialog(simpanListener.barangEdit);
            simpanListener.toast.success(simpanListener.barangEdit, "Data sukses tersimpan di cloud", Gravity.TOP);

            // Upload happens only after a crop that was not cancelled.
            if (simpanListener.barangEdit.gambarBerubah) {
                simpanListener.sinkronisasi.uploadGambar(new UploadGambarListener(this), simpanListener.kodeBarang, simpanListener.pathGambar);
            }
            // The screen closes even if the upload is still running; UploadGambarListener ignores
            // its outcome.
            simpanListener.barangEdit.finish();
        } else {
            BarangEdit.callDismissProgressDialog(simpanListener.barangEdit);
            simpanListener.toast.danger(simpanListener.barangEdit, "Data gagal disimpan di cloud", Gravity.TOP);
        }
    }
}
