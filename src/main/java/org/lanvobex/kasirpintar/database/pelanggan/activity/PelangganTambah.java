package org.lanvobex.kasirpintar.database.pelanggan.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.OnEventListener;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.sinkronisasi.SendPelanggan;

/**
 * Form that adds one customer. The row is stored through ModelPelanggan.create, then sent to the
 * server with SendPelanggan; a successful send sets status_update 3 (as the manual sync does), a
 * failed one leaves 0 so the next sync sends it again. Extras: NAMA / NO_TELEPON when a phone
 * contact was picked (KEY, the screen it was opened from, changes nothing here).
 */
public class PelangganTambah extends AppCompatActivity {

    public EditText namaInput, emailInput, teleponInput, alamatInput;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.database_pelanggan_tambah);

        namaInput    = (EditText) findViewById(R.id.edt_nama_pelanggan);
        emailInput   = (EditText) findViewById(R.id.edt_email_pelanggan);
        teleponInput = (EditText) findViewById(R.id.edt_telepon_pelanggan);
        alamatInput  = (EditText) findViewById(R.id.edt_alamat_pelanggan);

        if (!isiForm(getIntent().getExtras())) {
            finish();
            return;
        }

        TextView namaMenu = (TextView) findViewById(R.id.t_menu);
        namaMenu.setText(getResources().getString(judul()));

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

    /** Fills the form from the extras (a picked phone contact); false ends the screen. */
    boolean isiForm(Bundle extras) {
        if (extras != null) {
            if (extras.getString("NAMA") != null) namaInput.setText(extras.getString("NAMA"));
            if (extras.getString("NO_TELEPON") != null) teleponInput.setText(extras.getString("NO_TELEPON"));
        }
        return true;
    }

    int judul() {
        return R.string.pelanggan_tambah;
    }

    /** Whether the e-mail is not yet this customer's, so that it must be unused. */
    boolean emailBaru(String email) {
        return true;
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
        final ModelPelanggan modelPelanggan = new ModelPelanggan(this);
        if (emailBaru(email) && !modelPelanggan.checkEmailPelanggan(email)) {
            emailInput.setError(getResources().getString(R.string.pelanggan_email_terpakai));
            return;
        }

        simpan(modelPelanggan, nama, email, telepon, alamat);

        new CustomToast().success(this, getResources().getString(R.string.pelanggan_tersimpan), Gravity.TOP);
        finish();
    }

    /** Stores the checked form and sends it. */
    void simpan(ModelPelanggan modelPelanggan, String nama, String email, String telepon, String alamat) {
        modelPelanggan.create(new DataPelanggan(0, nama, "", email, telepon, alamat, null, 0, null, null));
        kirimPelanggan(this, modelPelanggan, nama, "", email, telepon, alamat);
    }

    /**
     * Sends the customer to the server (create/pelanggan) in the background; on success the row
     * with this email gets status_update 3.
     */
    static void kirimPelanggan(Context context, final ModelPelanggan modelPelanggan, String nama, String kode,
                               String email, String telepon, String alamat) {
        new SendPelanggan(0, nama, kode, email, telepon, alamat, null, 0, context, new OnEventListener<String>() {
            @Override
            public void onSuccess(String result) {
                modelPelanggan.updateStatus(result, 3);
            }

            @Override
            public void onFailure(Exception e) {
            }
        }).execute();
    }
}
