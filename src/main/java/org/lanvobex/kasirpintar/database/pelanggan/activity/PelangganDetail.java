/*
 * Shows one stored customer, loaded by the numeric KEY extra. It also shows the customer's cash
 * and credit transaction counts and a profile image whose file is named by the MD5 of the email.
 * From here the user can open the transaction lists or the edit screen. Deleting goes through
 * HapusClickListener and ends in hapusPelanggan, which sends the server request. idUser and
 * username are decoded from the record's JSON, and the delete URL and the edit intent both use
 * them.
 */
package org.lanvobex.kasirpintar.database.pelanggan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.database.piutang.activity.PiutangPerPelanggan;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

public class PelangganDetail extends AppCompatActivity {
    /**
     * pelangganKey is the numeric record id. idUser and username are set by decodeJsonPelanggan
     * and stay null if decoding fails before they are assigned.
     */
    public String pelangganKey, idUser, username;
    public static final int  REQUEST_SELECT_PICTURE = 1;
    /**
     * Holds the cropped image's URI after the crop step. savebitmap reads from it.
     */
    public Uri photoUri;
    /**
     * Must be assigned before showDataPelangan runs, because Glide loads the stored image into it.
     */
    public ImageView profileImage;

    /**
     * Expects JSON with a pelanggan object that holds id and username. A null string leaves both
     * fields unchanged, and a parse error is only printed.
     */
    private void decodeJsonPelanggan(String data){
        if(data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                //pelanggan
                JSONObject pelanggan = jsonObject.getJSONObject("pelanggan");
                this.idUser = pelanggan.getString("id");
                this.username = pelanggan.getString("username");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

//    Function to convert String to MD5
    public final static String md5(String input){
        try{
//            create MD5 object
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte[] bytes = md.digest();
            StringBuilder hex = new StringBuilder();

            for(byte b : bytes){
                // Masking with 0xff maps the signed byte into 0..255, so byte -1 gives "ff". A
                // byte of 5 gives "5", which the loop pads to "05".
                String s = Integer.toHexString(b & 0xff);
                while (s.length() < 2){
                    s = "0" + s;
                }

                hex.append(s);
            }

            return hex.toString();

        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Copies the content at uri into KasirPintar/Pelanggan/Gambar/namaFile.png under external
     * storage, creating the folder first. Copy errors are ignored and both streams are closed in
     * finally. The returned File is the target path even if copying failed.
     */
    private File savebitmap(Uri uri, String namaFile){
        File newfile = null;
        File getData = Environment.getExternalStorageDirectory();
        String direktori = getData + "/KasirPintar/Pelanggan/Gambar";
        byte[] buffer;
        buffer = new byte[1024];
        File folder = new File(direktori);
        InputStream data = null;
        folder.mkdirs();
        final File file = new File(namaFile+".png");
        if(file.exists ()) file.delete ();
        OutputStream output = null;

        try {

            newfile = new File(direktori, namaFile+".png");
            data    = getContentResolver().openInputStream(uri);
            output  = new FileOutputStream(newfile);

            int read = 0;

            // Only the bytes actually read are written, so a final chunk of 300 bytes writes 300
            // bytes, not 1024.
            while ((read = data.read(buffer)) > 0) {
                output.write(Arrays.copyOfRange(buffer, 0, Math.max(0, read)));
            }

        } catch (Exception e) {
        } finally {
            try {
                if (data != null) data.close();
            } catch (Exception e) {
            }
            try {
                if (output != null) output.close();
            } catch (Exception e) {
            }
        }

        return newfile;
    }

//    menampilkan action bar
    private void showActionBar(){
        // Assumes a support action bar exists, so it must run after setSupportActionBar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

//    showData Pelanggan
    private void showDataPelangan(final DataPelanggan pelanggan_) {
        // Runs from both onCreate and onResume, so each call refills the views and replaces the
        // click listeners.
        TextView nama_ = (TextView) findViewById(R.id.txtNama);
        TextView email_ = (TextView) findViewById(R.id.txtEmail);
        TextView telepon_ = (TextView) findViewById(R.id.txtTelepon);
        TextView alamat_ = (TextView) findViewById(R.id.txtAlamat);
        TextView kredit_ = (TextView) findViewById(R.id.txtJumlahKredit);
        TextView transaksi_ = (TextView) findViewById(R.id.txtJumlahTransaksi);
        LinearLayout listTransaksi = (LinearLayout) findViewById(R.id.list_transaksi);
        LinearLayout listKredit = (LinearLayout) findViewById(R.id.list_kredit);
        final ModelTransaksi mTransaksi = new ModelTransaksi(this);

        // Both transaction links pass the email, not the record id, so those screens filter by
        // email. The cash list is opened with TIPE tunai.
        listTransaksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PelangganDetail.this, PelangganDetailTransaksi.class);
                intent.putExtra("KEY", pelanggan_.getEmail() + "");
                intent.putExtra("TIPE", "tunai");
                startActivity(intent);
            }
        });

        listKredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PelangganDetail.this, PiutangPerPelanggan.class);
                intent.putExtra("email", pelanggan_.getEmail() + "");
                intent.putExtra("PARENT", "dari_pelanggan");
                intent.putExtra("TIPE", "kredit");
                startActivity(intent);
            }
        });

        // On Android 10 (Q) and later the image lives under the app's files dir, and on earlier
        // versions under external storage. In both cases the file is named md5(email).png.
        String dest = null;
//        Android 10 -> Q or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            dest = getFilesDir()+"/KasirPintar/Kontak/Gambar/"+md5(pelanggan_.getEmail())+".png";
        } else {
            dest = Environment.getExternalStorageDirectory()+"/KasirPintar/Kontak/Gambar/"+md5(pelanggan_.getEmail())+".png";
        }


        try {
            // Memory and disk caching are off, so a replaced image file shows up on the next
            // resume. Exceptions from starting the load are caught.
            Glide.with(this)
                    .load(dest)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(profileImage);
        } catch (Exception e) {
        }

        nama_.setText(pelanggan_.getNama());
        email_.setText(pelanggan_.getEmail());
        telepon_.setText(pelanggan_.getNoTelepon());
        alamat_.setText(pelanggan_.getAlamat());
        kredit_.setText(mTransaksi.jumlahKreditPelanggan(pelanggan_.getEmail()) + "");
        transaksi_.setText(mTransaksi.jumlahTransaksiPelanggan(pelanggan_.getEmail()) + "");
    }

    /**
     * Copies the cropped image to a file named after the customer code, then creates the row.
     * photoUri must already have been set by a crop result.
     */
    private void simpan(DataPelanggan pelanggan){
        savebitmap(photoUri, pelanggan.getKode());
        ModelPelanggan mPelanggan = new ModelPelanggan(this);
        mPelanggan.create(pelanggan);
    }

    /*---------------------------------------------- PROSES LIBRARY CROP ----------------------------------------------------------*/
    private void startCropActivity(@NonNull Uri uri) {
        File originalFile = new File(getCacheDir(), "SampleCropImage");

        UCrop.Options options = new UCrop.Options();

        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));

        // The 1:1 ratio gives a square image. The result comes back to onActivityResult as
        // UCrop.REQUEST_CROP.
        UCrop.of(uri, Uri.fromFile(originalFile))
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(this);
    }

    private void tambahGambar(){
//            Buka GAlery
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // First step of the pick-then-crop flow. The result returns with REQUEST_SELECT_PICTURE.
        startActivityForResult(Intent.createChooser(intent, "choose image"), REQUEST_SELECT_PICTURE);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    /* --------------------------------------------------- HAPUS PELANGGAN -------------------------------------------------  */

    public void hapusPelanggan(final String email) {
        // Reads the saved login token, falling back to "-" when none is stored.
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // A new queue is made for each call and stopped in both the success and the error handler,
        // so it serves only this request.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        final HapusResponseListener hapusListener = new HapusResponseListener(PelangganDetail.this, email);

        // Builds delete/pelanggan/<token>/<idUser> on top of the configured base URL. If idUser
        // was never decoded, the path contains "null".
        String url = "delete/pelanggan/" + sharedPreferences.getString("token", "-") + "/" + this.idUser;

        String urlJson = Config.getUrl(PelangganDetail.this) + url;
        LogData.d("data_json", urlJson);
        // The reply goes to HapusResponseListener, which may refresh the token and call this
        // method again.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlJson, null, response -> {
            requestQueue.stop();
            hapusListener.onResponse(response);
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only stops the queue. The local delete already done stays, and
                // no message is shown.
                requestQueue.stop();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /* --------------------------------------------------- ON ACTIVITI RESULT -------------------------------------------------  */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
//        Galery
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                final Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    startCropActivity(data.getData());
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                photoUri = UCrop.getOutput(data);
                Glide.with(this)
                        .load(photoUri)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(profileImage);
            }
        }
    }

    /*---------------------------------------------- ON CREATE ----------------------------------------------------------*/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // KEY must be present and hold a decimal integer. If it is missing, pelangganKey stays
            // null and parseInt below throws.
            this.pelangganKey = extras.getString("KEY");
        }
        setContentView(R.layout.database_pelanggan_detail);

        ModelPelanggan mPelanggan = new ModelPelanggan(this);
        final DataPelanggan data_pelanggan = mPelanggan.findById(Integer.parseInt(this.pelangganKey));
        // Must run before the delete listener or the edit intent uses idUser and username.
        decodeJsonPelanggan(data_pelanggan.getData());
        profileImage = (ImageView) findViewById(R.id.gambar_profile);

//        Menampilkan Data Pelanggan
        showDataPelangan(data_pelanggan);

//        Hapus Pelanggan
//        CUSTOM KONFIRMASI
        LinearLayout hapus = (LinearLayout) findViewById(R.id.hapus);
        hapus.setOnClickListener(new HapusClickListener(this, data_pelanggan));

//   edit Data pelanggan
        LinearLayout edit = (LinearLayout) findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PelangganDetail.this, PelangganEdit.class);
                intent.putExtra("KEY", data_pelanggan.getId() + "");
                intent.putExtra("ID_USER", idUser);
                intent.putExtra("USERNAME", username);
                startActivity(intent);
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // showActionBar repeats the up-button setting and adds zero elevation and logo display. It
        // depends on the toolbar having been set as the action bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        ModelPelanggan mPelanggan = new ModelPelanggan(this);
        // Reloads the record on every resume so that edits made in the edit screen appear.
        // ActivityRecreationHelper then recreates the screen if the locale changed.
        DataPelanggan data_pelanggan = mPelanggan.findById(Integer.parseInt(this.pelangganKey));
        showDataPelangan(data_pelanggan);
        ActivityRecreationHelper.onResume(this);
    }
}
