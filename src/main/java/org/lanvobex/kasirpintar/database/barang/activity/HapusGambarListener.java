/*
 * Click handler for the picture cancel button, bound in onCreate only when a stored picture
 * exists. It opens a yes/no confirmation. Yes runs HapusGambarConfirmListener, which reads
 * barangEdit and barang from this object, and no just closes the dialog.
 */
package org.lanvobex.kasirpintar.database.barang.activity;

import android.view.View;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;

public class HapusGambarListener implements View.OnClickListener {
    public final BarangEdit barangEdit;
    /**
     * Row loaded in onCreate; its code names the picture to delete.
     */
    public final DataBarang barang;

    public HapusGambarListener(BarangEdit barangEdit, DataBarang barang) {
        this.barangEdit = barangEdit;
        this.barang = barang;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on each tap, and this same instance is passed to the confirm
        // listener so it can close it.
        final AlertDialogCustom dialog = new AlertDialogCustom(barangEdit);
        dialog.konfirmasi(
                barangEdit.getResources().getString(R.string.hapus_gambar),
                barangEdit.getResources().getString(R.string.apakah_ingin_menghapus_gambar),
                R.drawable.warning,
                new HapusGambarConfirmListener(this, dialog),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                },
                barangEdit.getResources().getString(R.string.ya),
                barangEdit.getResources().getString(R.string.tidak)
        );
    }
}
