/*
 * Turns a tap on the customer screen's delete control into a confirmation dialog. It keeps the
 * screen and the customer record so that the confirm handler can reach both.
 */
package org.lanvobex.kasirpintar.database.pelanggan.activity;

import android.view.View;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;

public class HapusClickListener implements View.OnClickListener {
    public final PelangganDetail detail;
    public final DataPelanggan pelanggan;

    public HapusClickListener(PelangganDetail detail, DataPelanggan pelanggan) {
        this.detail = detail;
        this.pelanggan = pelanggan;
    }

//        CUSTOM KONFIRMASI
    @Override
    public void onClick(View view) {
        // This dialog object is also passed to KonfirmasiHapusListener, so the confirm handler can
        // dismiss the same dialog once the delete is done.
        AlertDialogCustom KonfirmasiHapus = new AlertDialogCustom(detail);

        KonfirmasiHapus.konfirmasi(
                detail.getResources().getString(R.string.database_sub_barang_peringatan),
                detail.getResources().getString(R.string.peringatan_hapus_pelanggan),
                R.drawable.dustbin,
                new KonfirmasiHapusListener(this, KonfirmasiHapus),
                detail.getResources().getString(R.string.database_sub_barang_iya),
                detail.getResources().getString(R.string.database_sub_barang_tidak)
        );
    }
}
