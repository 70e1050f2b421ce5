package org.lanvobex.kasirpintar.database.pelanggan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.franmontiel.localechanger.LocaleChanger;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;

/**
 * Form that edits one customer. Extras: KEY (local id as a String), ID_USER and USERNAME (the
 * server's id and username from the stored JSON, either may be null). The row is saved with
 * ModelPelanggan.update (data_update 2) and sent again with SendPelanggan; when the email changed,
 * the server's record under the old email is deleted by ID_USER first.
 */
public class PelangganEdit extends AppCompatActivity {

    public String pelangganKey, idUser, username;
    public DataPelanggan pelanggan;
    public EditText namaInput, emailInput, teleponInput, alamatInput;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pelangganKey = extras.getString("KEY");
            idUser = extras.getString("ID_USER");
            username = extras.getString("USERNAME");
        }
        setContentView(R.layout.database_pelanggan_tambah);

        namaInput    = (EditText) findViewById(R.id.edt_nama_pelanggan);
        emailInput   = (EditText) findViewById(R.id.edt_email_pelanggan);
        teleponInput = (EditText) findViewById(R.id.edt_telepon_pelanggan);
        alamatInput  = (EditText) findViewById(R.id.edt_alamat_pelanggan);

        pelanggan = new ModelPelanggan(this).findById(Integer.parseInt(pelangganKey));
        if (pelanggan == null) {
            finish();
            return;
        }
        namaInput.setText(pelanggan.getNama());
        emailInput.setText(pelanggan.getEmail());
        teleponInput.setText(pelanggan.getNoTelepon());
        alamatInput.setText(pelanggan.getAlamat());

        TextView namaMenu = (TextView) findViewById(R.id.t_menu);
        namaMenu.setText(getResources().getString(R.string.pelanggan_edit));

        LinearLayout back = (LinearLayout) findViewById(R.id.l_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout more = (LinearLayout) findViewById(R.id.l_more);
        more.setVisibility(View.GONE);

        Button simpan = (Button) findViewById(R.id.btn_simpan_pelanggan);
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpan();
            }
        });
    }

    private void simpan() {
        String nama    = namaInput.getText().toString().trim();
        String email   = emailInput.getText().toString().trim();
        String telepon = teleponInput.getText().toString().trim();
        String alamat  = alamatInput.getText().toString().trim();

        if (nama.length() < 2) {
            namaInput.setError(getResources().getString(R.string.pelanggan_nama_kosong));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError(getResources().getString(R.string.pelanggan_email_salah));
            return;
        }
        ModelPelanggan modelPelanggan = new ModelPelanggan(this);
        boolean emailBerubah = !email.equals(pelanggan.getEmail());
        if (emailBerubah && !modelPelanggan.checkEmailPelanggan(email)) {
            emailInput.setError(getResources().getString(R.string.pelanggan_email_terpakai));
            return;
        }

        // The server's username is the customer's kode (as the pull stores it).
        String kode = pelanggan.getKode();
        if ((kode == null || kode.equals("")) && username != null) kode = username;
        if (kode == null) kode = "";
        modelPelanggan.update(new DataPelanggan(pelanggan.getId(), nama, kode, email, telepon, alamat,
                pelanggan.getData(), pelanggan.getStatus_update()), pelanggan.getId());
        // 0 = not yet on the server, so a failed send is repeated by the manual sync.
        modelPelanggan.updateStatus(email, 0);

        if (emailBerubah && idUser != null) {
            SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            String url = Config.getUrl(this) + "delete/pelanggan/" + sharedPreferences.getString("token", "-") + "/" + idUser;
            Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, url, null,
                    response -> { }, error -> { }));
        }
        PelangganTambah.kirimPelanggan(this, modelPelanggan, nama, kode, email, telepon, alamat);

        new CustomToast().success(this, getResources().getString(R.string.pelanggan_tersimpan), Gravity.TOP);
        finish();
    }
}
