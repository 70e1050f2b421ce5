/*
 * First step of the save sync, receiving the pull outcome. A successful pull starts the push with
 * PushBarangListener. A failed pull closes the progress dialog and shows an error, and the screen
 * stays open with the local row already written. Its fields hold everything both steps need.
 */
package org.lanvobex.kasirpintar.database.barang.activity;

import android.view.Gravity;

import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;

public class SimpanBarangListener implements Sinkronisasi.TaskListener {
    public final BarangEdit barangEdit;
    public final Sinkronisasi sinkronisasi;
    public final CustomToast toast;
    public final String kodeBarang;
    public final String pathGambar;

    public SimpanBarangListener(BarangEdit barangEdit, Sinkronisasi sinkronisasi, CustomToast toast, String kodeBarang, String pathGambar) {
        this.barangEdit = barangEdit;
        this.sinkronisasi = sinkronisasi;
        this.toast = toast;
        this.kodeBarang = kodeBarang;
        // Must match the file savebitmap wrote, because the upload reads from this path.
        this.pathGambar = pathGambar;
    }

    @Override
    public void onFinished(boolean success) {
        if (success) {
            // The push starts only after a successful pull, on the same Sinkronisasi instance.
            sinkronisasi.pushBarang(new PushBarangListener(this));
        } else {
            BarangEdit.callDismissProgressDialog(barangEdit);
            toast.danger(barangEdit, "Data gagal disimpan di cloud", Gravity.TOP);
        }
    }
}
