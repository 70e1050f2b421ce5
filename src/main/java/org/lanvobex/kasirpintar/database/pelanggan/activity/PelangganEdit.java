package org.lanvobex.kasirpintar.database.pelanggan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;

/**
 * Form that edits one customer. Extras: KEY (local id as a String), ID_USER and USERNAME (the
 * server's id and username from the stored JSON, either may be null). The row is saved with
 * ModelPelanggan.update (data_update 2) and sent again with SendPelanggan; when the email changed,
 * the server's record under the old email is deleted by ID_USER first.
 */
public class PelangganEdit extends PelangganTambah {

    public String pelangganKey, idUser, username;
    public DataPelanggan pelanggan;

    @Override
    boolean isiForm(Bundle extras) {
        if (extras != null) {
            pelangganKey = extras.getString("KEY");
            idUser = extras.getString("ID_USER");
            username = extras.getString("USERNAME");
        }
        pelanggan = new ModelPelanggan(this).findById(Integer.parseInt(pelangganKey));
        if (pelanggan == null) return false;
        namaInput.setText(pelanggan.getNama());
        emailInput.setText(pelanggan.getEmail());
        teleponInput.setText(pelanggan.getNoTelepon());
        alamatInput.setText(pelanggan.getAlamat());
        return true;
    }

    @Override
    int judul() {
        return R.string.pelanggan_edit;
    }

    @Override
    boolean emailBaru(String email) {
        return !email.equals(pelanggan.getEmail());
    }

    @Override
    void simpan(ModelPelanggan modelPelanggan, String nama, String email, String telepon, String alamat) {
        // The server's username is the customer's kode (as the pull stores it).
        String kode = pelanggan.getKode();
        if ((kode == null || kode.equals("")) && username != null) kode = username;
        if (kode == null) kode = "";
        modelPelanggan.update(new DataPelanggan(pelanggan.getId(), nama, kode, email, telepon, alamat,
                pelanggan.getData(), pelanggan.getStatus_update()), pelanggan.getId());
        // 0 = not yet on the server, so a failed send is repeated by the manual sync.
        modelPelanggan.updateStatus(email, 0);

        if (emailBaru(email) && idUser != null) {
            SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            String url = Config.getUrl(this) + "delete/pelanggan/" + sharedPreferences.getString("token", "-") + "/" + idUser;
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(new JsonObjectRequest(Request.Method.GET, url, null,
                    response -> queue.stop(), error -> queue.stop()));
        }
        kirimPelanggan(this, modelPelanggan, nama, kode, email, telepon, alamat);
    }
}
