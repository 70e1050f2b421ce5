/*
 * Captures two photos, an ID card and a selfie holding it, and uploads them in one multipart
 * request together with the details from EwalletDataDiriActivity. Each camera button opens
 * CustomCameraActivity with a request code equal to its "type" extra. onActivityResult decodes the
 * returned path, rotates the selfie, writes a compressed JPEG into app storage through saveImage,
 * and records the outcome in ktpUploaded or selfieUploaded. The continue button calls sendData
 * only when both flags are set; sendData uses ktpFile and selfieFile from those results plus the
 * token loaded in onCreate. The server's "status" field picks the toast, and only "success" closes
 * the screen.
 */
package org.lanvobex.kasirpintar.ewallet;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.ApiServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.DialogAkses;
import org.lanvobex.kasirpintar.config.NetworkClientRetrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EwalletFotoActivity extends AppCompatActivity implements View.OnClickListener {

    public Button btnFotoKtp, btnFotoDiriKtp, btnLanjut;
    public ImageView imgFotoKtp, imgFotoDiriKtp, imgBack;
    public TextView nullFoto1, nullFoto2;

    /**
     * True only when saveImage returned a file for the matching photo. A later failed save sets it
     * back to false.
     */
    public boolean ktpUploaded = false;
    public boolean selfieUploaded = false;

    /**
     * Read once in onCreate. The empty default is sent as it is when no token is stored.
     */
    public String token = "";
    public String nama = "", alamat = "", kodePos = "", nomorKtp = "", statusUsaha = "";
    public int mode = 0;
    public int provinsiId = 0, kotaId = 0;

    public File ktpFile = null;
    public File selfieFile = null;
    /**
     * Holds the rotated selfie; the ID bitmap is kept only by its ImageView.
     */
    public Bitmap selfieBitmap = null;

    public CustomToast toast;
    public ProgressDialog progressDialog;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ewallet_foto);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        token = prefs.getString("token", "");
        toast = new CustomToast();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Koneksi ke server");
        // Not cancelable, so the screen is blocked until one of the request callbacks dismisses
        // it.
        progressDialog.setCancelable(false);

        nullFoto1 = findViewById(R.id.tv_null_foto_1);
        nullFoto2 = findViewById(R.id.tv_null_foto_2);
        btnLanjut = findViewById(R.id.btn_lanjut);
        imgFotoKtp = findViewById(R.id.img_foto_ktp);
        imgFotoDiriKtp = findViewById(R.id.img_foto_diri_ktp);
        imgBack = findViewById(R.id.img_back);
        btnFotoKtp = findViewById(R.id.btn_foto_ktp);
        btnFotoDiriKtp = findViewById(R.id.btn_foto_diri_ktp);

        // Request Write Permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
        }

        // Get Intent Extras
        Bundle extras = getIntent().getExtras();
        // Uses the same keys EwalletDataDiriActivity puts. A missing int key gives 0.
        if (extras != null) {
            mode = extras.getInt("mode");
            nama = extras.getString("nama");
            alamat = extras.getString("alamat");
            kodePos = extras.getString("kode_pos");
            nomorKtp = extras.getString("nomor_ktp");
            statusUsaha = extras.getString("status_usaha");
            provinsiId = extras.getInt("provinsi");
            kotaId = extras.getInt("kota");
        }

        // Event Listeners
        imgBack.setOnClickListener(this);
        btnFotoKtp.setOnClickListener(this);
        btnFotoDiriKtp.setOnClickListener(this);
        btnLanjut.setOnClickListener(this);
    }

    /**
     * Upload Data to Retrofit Server
     */
    private void sendData() {
        progressDialog.show();
        // Sent as a plain-text part. For example, manufacturer "X", model "Y" and SDK 30 give "X Y
        // 30".
        String deviceName = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.SDK_INT;
        // Each text field becomes its own text/plain part; int values are converted through
        // String.valueOf.
        RequestBody reqMode = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(mode));
        RequestBody reqNama = RequestBody.create(MediaType.parse("text/plain"), nama);
        RequestBody reqAlamat = RequestBody.create(MediaType.parse("text/plain"), alamat);
        RequestBody reqProvinsi = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(provinsiId));
        RequestBody reqKota = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(kotaId));
        RequestBody reqKodePos = RequestBody.create(MediaType.parse("text/plain"), kodePos);
        RequestBody reqNomorKtp = RequestBody.create(MediaType.parse("text/plain"), nomorKtp);
        RequestBody reqStatusUsaha = RequestBody.create(MediaType.parse("text/plain"), statusUsaha);

        // Both files are non-null here: onClick calls sendData only when both flags are true, and
        // a flag is set true only for a non-null file.
        RequestBody reqKtpFile = RequestBody.create(MediaType.parse("image/*"), ktpFile);
        // "bukti_ktp" and "bukti_ktp_selfie" are the form field names. The file name is the one
        // saveImage generated.
        MultipartBody.Part multipartKtpFile = MultipartBody.Part.createFormData("bukti_ktp", ktpFile.getName(), reqKtpFile);

        RequestBody reqSelfieFile = RequestBody.create(MediaType.parse("image/*"), selfieFile);
        MultipartBody.Part multipartSelfieFile = MultipartBody.Part.createFormData("bukti_ktp_selfie", selfieFile.getName(), reqSelfieFile);

        RequestBody reqDeviceName = RequestBody.create(MediaType.parse("text/plain"), deviceName);

        ApiServiceRetrofit apiService = NetworkClientRetrofit.getClient(Config.POST_WALLET).create(ApiServiceRetrofit.class);
        // Arguments must follow the parameter order of postWallet in ApiServiceRetrofit. Most text
        // parts share the RequestBody type, so a swap would still compile.
        Call<ResponseBody> responseCall = apiService.postWallet(token, reqMode, reqNama, reqAlamat,
                reqProvinsi, reqKota, reqKodePos, reqNomorKtp, reqStatusUsaha, multipartKtpFile,
                multipartSelfieFile, reqDeviceName);

        // Retrofit on Android delivers these callbacks on the main thread, so the dialog and
        // toasts can be touched directly.
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                toast.danger(EwalletFotoActivity.this, "Gagal Mengirim Data", Gravity.TOP);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    // A non-2xx reply leaves body() null, so parsing throws and an error toast is
                    // shown. Status values not listed below show nothing.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // A missing "status" key throws and is handled by the catch below.
                    String status = jsonObject.getString("status");

                    if (status.equals("success")) {
                        toast.success(EwalletFotoActivity.this, "Sukses Mengirim Data", Gravity.TOP);
                        // Only "success" finishes the screen. Every other status leaves the photos
                        // and flags in place for another try.
                        finish();
                    } else if (status.equals("token-expired")) {
                        // The expired token is passed to Config.refreshToken; the upload is not
                        // retried here and the screen stays open.
                        Config.refreshToken(EwalletFotoActivity.this, null, 1);
                    } else if (status.equals("wrong-mode")) {
                        toast.warning(EwalletFotoActivity.this, "Mode tidak sesuai", Gravity.TOP);
                    } else if (status.equals("wrong-input")) {
                        toast.warning(EwalletFotoActivity.this, "Input Tidak Sesuai", Gravity.TOP);
                    } else if (status.equals("already-success")) {
                        toast.success(EwalletFotoActivity.this, "Data Telah Sukses dan Valid", Gravity.TOP);
                    } else if (status.equals("failed")) {
                        toast.warning(EwalletFotoActivity.this, "Gagal Mengirim Data", Gravity.TOP);
                    } else if (status.equals("must-jpg")) {
                        toast.warning(EwalletFotoActivity.this, "Format Foto Tidak Sesuai", Gravity.TOP);
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    toast.danger(EwalletFotoActivity.this, "Gagal Mengirim Data", Gravity.TOP);
                }
            }
        });
    }

    /**
     * Image Saver to Internal Storage
     *
     * @param mBitmapImage Bitmap Image Get from onActivityResult
     * @param type         Bitmap Type, KTP Image or Selfie KTP Image
     */
    public File saveImage(Bitmap mBitmapImage, int type) {
        // Compress Image to JPEG
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality is 40 out of 100. The encoded bytes are held in memory and then written to the
        // file in one go.
        mBitmapImage.compress(Bitmap.CompressFormat.JPEG, 40, baos);

        // Initializing a new file
        File directory = new File(this.getFilesDir() + "/Kasir Pintar");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File mypath = null;

        // Create A File based on TimeInMilis
        String fileName = Calendar.getInstance().getTimeInMillis() + "_" + type + ".jpg";
        try {
            mypath = new File(directory, fileName);
            mypath.createNewFile();

            // Writing the bitmap to the file
            try (FileOutputStream fos = new FileOutputStream(mypath)) {
                fos.write(baos.toByteArray());
                fos.flush();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // Null tells onActivityResult that saving failed, which leaves the matching flag
            // false.
            return null;
        }
        return mypath;
    }

    /**
     * On Activity Result Callback
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture changes nothing, so an earlier photo and its flag remain.
        if (resultCode == RESULT_OK) {
            // Request codes 0 and 1 match the "type" extra passed to CustomCameraActivity in
            // onClick. The result must carry the picture's path under "data".
            if (requestCode == 0) {
                Bitmap ktpImage = BitmapFactory.decodeFile(data.getStringExtra("data"));
                // The file is written from the decoded bitmap, and the same bitmap is shown in the
                // preview.
                ktpFile = saveImage(ktpImage, 0);
                imgFotoKtp.setImageBitmap(ktpImage);
                imgFotoKtp.setVisibility(View.VISIBLE);
                nullFoto1.setVisibility(View.GONE);
                ktpUploaded = ktpFile != null;
            } else if (requestCode == 1) {
                Bitmap selfieImage = BitmapFactory.decodeFile(data.getStringExtra("data"));
                Matrix matrix = new Matrix();
                matrix.postRotate(270);
                // Rotating by 270 degrees swaps the sides, so a 1080x1920 frame becomes 1920x1080.
                // The rotated bitmap is what gets saved, shown and uploaded.
                selfieBitmap = Bitmap.createBitmap(selfieImage, 0, 0, selfieImage.getWidth(), selfieImage.getHeight(), matrix, true);
                selfieFile = saveImage(selfieBitmap, 1);
                imgFotoDiriKtp.setImageBitmap(selfieBitmap);
                imgFotoDiriKtp.setVisibility(View.VISIBLE);
                nullFoto2.setVisibility(View.GONE);
                selfieUploaded = selfieFile != null;
            }
        }
    }

    /**
     * On Click Listener
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;

            case R.id.btn_foto_ktp:
                // Without the camera permission, this branch only shows the access dialog and
                // requests the permission with code 99. The camera opens on a later tap, once the
                // check passes.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == -1) {
                    DialogAkses dialogAkses = new DialogAkses(this);
                    dialogAkses.showDialog(Manifest.permission.CAMERA);
                    dialogAkses.setOnButtonOkListener(v -> ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 99));
                } else {
                    startActivityForResult(new Intent(this, CustomCameraActivity.class).putExtra("type", 0), 0);
                }
                break;

            case R.id.btn_foto_diri_ktp:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == -1) {
                    DialogAkses dialogAkses = new DialogAkses(this);
                    dialogAkses.showDialog(Manifest.permission.CAMERA);
                    dialogAkses.setOnButtonOkListener(v -> ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 99));
                } else {
                    startActivityForResult(new Intent(this, CustomCameraActivity.class).putExtra("type", 1), 1);
                }
                break;

            case R.id.btn_lanjut:
                // The ID photo is checked first, so with both photos missing the ID-photo warning
                // is the one shown.
                if (ktpUploaded && selfieUploaded) {
                    sendData();
                } else if (!ktpUploaded) {
                    toast.warning(this, "Upload Foto KTP Terlebih Dahulu", Gravity.TOP);
                } else if (!selfieUploaded) {
                    toast.warning(this, "Upload Foto Diri berasama KTP Terlebih Dahulu", Gravity.TOP);
                } else if (!ktpUploaded && !selfieUploaded) {
                    toast.warning(this, "Upload Foto Identitas Diri Terlebih Dahulu", Gravity.TOP);
                }
                break;
        }
    }

    /**
     * On Back Pressed Callback
     */
    @Override
    public void onBackPressed() {
        // Same confirmation as the details screen. Confirming finishes without sending, and the
        // captured files stay in app storage.
        AlertDialogCustom dialog = new AlertDialogCustom(this);
        dialog.konfirmasi("Verifikasi", "Proses verifikasi masih belum selesai, apakah Anda yakin untuk kembali?", R.drawable.ic_warn,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                }, getResources().getString(R.string.database_sub_barang_iya), getResources().getString(R.string.database_sub_barang_tidak));
    }
}
