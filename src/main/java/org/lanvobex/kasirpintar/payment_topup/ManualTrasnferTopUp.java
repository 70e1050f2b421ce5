/*
 * Shows one manual bank-transfer top-up and lets the user upload a photo of the transfer proof or
 * cancel the payment. onCreate fills the screen from one of two intent sources: a JSON string
 * under result_manual, or a serialized DataPayment whose status code decides which actions stay
 * visible. Account names and numbers come from a JSON list cached in shared preferences, or from a
 * network request when that cache is empty. A picture from the gallery or camera goes through a
 * permission check and onActivityResult, then saveImage writes a compressed copy to imageFile,
 * which the send button uploads with the stored email and orderId. A countdown to the payment's
 * end time runs until the activity is destroyed.
 */
package org.lanvobex.kasirpintar.payment_topup;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.ApiServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.NetworkClientRetrofit;
import org.lanvobex.kasirpintar.payment.model.DataPayment;
import org.lanvobex.kasirpintar.payment.model.ResponseApiRetrofitModel;

import retrofit2.Call;
import retrofit2.Callback;

public class ManualTrasnferTopUp extends AppCompatActivity implements View.OnClickListener {

    /**
     * View references are all looked up once in onCreate; the click listeners and callbacks below
     * read these fields rather than looking views up again.
     */
    public TextView totalBayarView, kodeTransferView, kodeManualView, waktuAwalView, waktuAkhirView, keteranganView, ketKodeUnikView;
    public TextView  noRekMandiri, noRekBca, namaRekBca, namaRekMandiri, salinAtmBcaView, salinAtmMandiriView,
            salinTotalBayarView, statusView, btnBatalPayment, countdownView;
    /**
     * Price plus admin fee, set in whichever onCreate branch runs; setTotalPembayaran displays it
     * and onClick copies it to the clipboard.
     */
    public Double totalAmount;
    public ImageView imgButton, buktiImage, statusImage;
    public Button kirimUploadButton;
    public ClipboardManager clipboardManager;
    /**
     * Compressed JPEG written by saveImage; it stays null until a picture is picked, and the send
     * button opens the no-image dialog instead of uploading while it is null.
     */
    public File imageFile;
    /**
     * Decoded picture shown in the full-size viewer; it is set by onActivityResult or, for a proof
     * already on the server, asynchronously by the Glide target in onCreate.
     */
    public Bitmap selectedBitmap;
    public  LinearLayout bcaLayout,mandiriLayout, uploadManualLayout;
    public DataPayment dataPayment;
    public String orderId;

    /**
     * Updated on every countdown tick with the milliseconds left.
     */
    public long mTimeLeftInMillis;
    /**
     * Kept so onDestroy can cancel the running countdown.
     */
    private CountDownTimer countDownTimer;

    public static final String IMAGE_DIRECTORY = "/Kasir Pintar";

    /**
     * Used both as the request code for the camera capture result and for the storage permission
     * request in takePhotoFromCamera; onActivityResult treats any non-cancelled result with this
     * code as a capture.
     */
    public static final int REQUEST_SELECT_PICTURE = 1;
    /**
     * Request code for the gallery picker; onActivityResult matches it to decode the chosen image.
     */
    public static final int GALERRY_PICKER_REQUEST_CODE = 153;
    public final int RESULT_LOAD_IMAGE = 9544;

    /**
     * Set only on Android Q and later, from the MediaStore entry created for the camera;
     * onActivityResult reads it when mCurrentPhotoPath is null.
     */
    public Uri photoUri = null;

    /**
     * Once createImageFile sets this it is never cleared, so every later capture result reads this
     * path ahead of photoUri.
     */
    public String mCurrentPhotoPath;
    /**
     * True while a picture is shown in the preview; the imgButton listener only resets the upload
     * area when it is true.
     */
    public boolean hasSelectedImage = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_transfer_manual);

        // The token and email stored here may be null if never saved; both are captured as finals
        // by the upload listener below.
        SharedPreferences sharedpreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        final String mToken = sharedpreferences.getString("token", null);
        final String mEmail = sharedpreferences.getString("email", null);

        clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

        namaRekMandiri = (TextView) findViewById(R.id.nama_rek_mandiri);
        noRekMandiri = (TextView) findViewById(R.id.no_rek_mandiri);
        namaRekBca =(TextView) findViewById(R.id.nama_rek_bca);
        noRekBca =(TextView) findViewById(R.id.no_rek_bca);
        totalBayarView = (TextView)findViewById(R.id.total_bayar_manual);
        kodeTransferView = (TextView)findViewById(R.id.tv_kode_transfer);
        kodeManualView =(TextView)findViewById(R.id.kode_manual);
        waktuAwalView = (TextView)findViewById(R.id.waktu_awal_manual);
        waktuAkhirView = (TextView)findViewById(R.id.waktu_akhir_manual);
        keteranganView = (TextView)findViewById(R.id.keterangan_manual);
        ketKodeUnikView = (TextView)findViewById(R.id.tv_ket_kode_unik);
        Button btnStatus = (Button)findViewById(R.id.status_manual);
        uploadManualLayout = (LinearLayout)findViewById(R.id.upload_manual);
        kirimUploadButton = (Button)findViewById(R.id.kirim_upload_manual);
        btnBatalPayment = (TextView) findViewById(R.id.btn_batal_payment);
        buktiImage = (ImageView)findViewById(R.id.image_bukti_upload);
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
        statusView = (TextView)findViewById(R.id.tv_status);
        statusImage = (ImageView)findViewById(R.id.img_status);
        imgButton =(ImageView)findViewById(R.id.imgButton);
        mandiriLayout = (LinearLayout)findViewById(R.id.linear_mandiri);
        bcaLayout = (LinearLayout)findViewById(R.id.linear_bca);
        salinAtmBcaView = (TextView)findViewById(R.id.tv_salin_atm_bca);
        salinAtmMandiriView = (TextView)findViewById(R.id.tv_salin_atm_mandiri);
        salinTotalBayarView = (TextView)findViewById(R.id.tv_salin_total_bayar);
        countdownView = (TextView)findViewById(R.id.tv_countdown);

        salinAtmBcaView.setOnClickListener(this);
        salinAtmMandiriView.setOnClickListener(this);
        salinTotalBayarView.setOnClickListener(this);
        // Opens the full-size viewer only once a bitmap exists; for a proof loaded from the
        // server, a tap before Glide has delivered the bitmap does nothing.
        buktiImage.setOnClickListener(v -> {
            if (this.selectedBitmap != null) {
                new AlertDialogCustom(this)
                        .viewImage(this.selectedBitmap);
            }
        });

        // Returns the screen to its empty upload state: picker area shown, preview hidden, send
        // button disabled and greyed so the earlier file cannot be sent until a new picture is
        // chosen.
        imgButton.setOnClickListener(v -> {
            if(hasSelectedImage) {
                hasSelectedImage = false;
                imgButton.setImageDrawable(getDrawable(R.drawable.ic_warning));
                uploadManualLayout.setVisibility(View.VISIBLE);
                buktiImage.setVisibility(View.GONE);
                kirimUploadButton.setEnabled(false);
                kirimUploadButton.setBackground(getDrawable(R.drawable.bg_grey_fullrounded));
            }
        });

        // Null when the activity is opened with only the result_manual extra; the else branch
        // further down reads dataPayment and so needs this extra.
        DataPayment serializableExtra = (DataPayment) getIntent().getSerializableExtra("com.kasirpintar");

        if(serializableExtra != null) {
            dataPayment = serializableExtra;
            // Both the end time and now pass through the same formatter, so now is truncated to
            // whole seconds before the comparison; an end time already past hides the upload area
            // and send button, and a parse failure only logs, leaving them visible.
            SimpleDateFormat spf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                String format = spf.format(new Date());
                Date newDate2 = spf.parse(dataPayment.getWaktu_akhir());
                if(newDate2.before(spf.parse(format))){
                    uploadManualLayout.setVisibility(View.GONE);
                    kirimUploadButton.setVisibility(View.GONE);
                }

                long miliseconds = System.currentTimeMillis();
                long difference = newDate2.getTime() - miliseconds;

                int seconds = (int) (difference / 1000) % 60;
                long minutes = (difference / (1000 * 60)) % 60;
                long hours = (difference / (1000 * 60 * 60)) % 24;

            }catch (ParseException e){
                e.printStackTrace();
            }
        }

        //JSON_PARSE_DATA_BANK_FIRST
        if(!sharedpreferences.getString("json_bank", "").equals("")) {

            try {
                JSONArray array = new JSONArray(sharedpreferences.getString("json_bank", ""));

                // Entries whose kode matches neither of the two codes are skipped; a JSONException
                // on any entry stops the loop, so later entries are not applied.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object.getString("kode").equals("bca_kaspin")) {
                        JSONObject bank_account = new JSONObject(object.getString("bank_account"));
                        namaRekBca.setText(bank_account.getString("atas_nama"));
                        noRekBca.setText(bank_account.getString("nomor_rekening"));
                    }
                    if (object.getString("kode").equals("mandiri_kaspin")) {
                        JSONObject bank_account = new JSONObject(object.getString("bank_account"));
                        namaRekMandiri.setText(bank_account.getString("atas_nama"));
                        noRekMandiri.setText(bank_account.getString("nomor_rekening"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        else {
        // The fallback list uses different field names, matching on nama_bank and showing
        // nomor_rekening_tampil; the response is not written back to preferences, so every opening
        // without a cache fetches again.
        RequestQueue queue = Volley.newRequestQueue(this);
        String BASE_URL = Config.BASE_URL_HTTP + "json/list_rekening.json";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, BASE_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = new JSONArray(response.getString("bank"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if (object.getString("nama_bank").equals("BCA")) {
                            namaRekBca.setText(object.getString("atas_nama"));
                            noRekBca.setText(object.getString("nomor_rekening_tampil"));
                        }
                        if (object.getString("nama_bank").equals("Mandiri")) {
                            namaRekMandiri.setText(object.getString("atas_nama"));
                            noRekMandiri.setText(object.getString("nomor_rekening_tampil"));
                        }
                    }
                } catch (JSONException e) {
                    // do nothing
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // do nothing
            }
        });
        queue.add(jsonObjectRequest);
        }

        // When this extra is present it takes priority over the serialized DataPayment for every
        // field shown below.
        if(getIntent().hasExtra("result_manual")){
            try {
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("result_manual"));
                // Both amounts arrive as strings; for example harga "150000" and harga_admin "123"
                // give 150123.0. A non-numeric value throws NumberFormatException, caught by the
                // outer catch, which skips the rest of this block including the countdown.
                totalAmount = Double.valueOf(jsonObject.getString("harga")) + Double.valueOf(jsonObject.getString("harga_admin"));
                String type = jsonObject.getString("jenis");
                kodeManualView.setText(jsonObject.getString("referensi_id"));
                ketKodeUnikView.setText(getString(R.string.deposit_ppob_yang_anda_terima, CurrencyFormater.curRP(this, totalAmount)));
                statusImage.setBackgroundResource(R.drawable.bg_kuning);
                statusView.setText("Belum Upload Bukti");

                waktuAwalView.setText(change_date(jsonObject.getString("waktu_awal")));
                waktuAkhirView.setText(change_date(jsonObject.getString("waktu_akhir")));
                orderId = jsonObject.getString("order_id");
                // The cancel button is hidden on this path; batalkanTransaksi reads dataPayment,
                // which may be null when only result_manual was passed.
                btnBatalPayment.setVisibility(View.GONE);

                // A detail_metode matching neither code leaves both account layouts as the layout
                // file sets them.
                if(jsonObject.getString("detail_metode").equals("bca_kaspin")){
                    bcaLayout.setVisibility(View.VISIBLE);
                    mandiriLayout.setVisibility(View.GONE);
                }else if(jsonObject.getString("detail_metode").equals("mandiri_kaspin")){
                    mandiriLayout.setVisibility(View.VISIBLE);
                    bcaLayout.setVisibility(View.GONE);
                }
                // The difference can be negative when the end time has passed, in which case
                // startTimer never shows the countdown view.
                String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATETIME_FORMAT);
                try {
                    Date targetDate = simpleDateFormat.parse(jsonObject.getString("waktu_akhir"));
                    long miliseconds = System.currentTimeMillis();
                    long difference = targetDate.getTime() - miliseconds;
                    startTimer(difference);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else {
            // Reaching here without the serialized extra leaves dataPayment null, so this path
            // needs it.
            if(dataPayment.getDetail_metode().equals("bca_kaspin")){
                bcaLayout.setVisibility(View.VISIBLE);
                mandiriLayout.setVisibility(View.GONE);
            }else if(dataPayment.getDetail_metode().equals("mandiri_kaspin")){
                mandiriLayout.setVisibility(View.VISIBLE);
                bcaLayout.setVisibility(View.GONE);
            }
            // Same sum as the result_manual path, for example "150000" plus "123" gives 150123.0.
            totalAmount = Double.valueOf(dataPayment.getHarga()) + Double.valueOf(dataPayment.getHarga_admin());
            kodeManualView.setText(dataPayment.getReferensi_id());
            ketKodeUnikView.setText(getString(R.string.deposit_ppob_yang_anda_terima, CurrencyFormater.curRP(this, totalAmount)));

            waktuAwalView.setText(change_date(dataPayment.getWaktu_awal()));
            waktuAkhirView.setText(change_date(dataPayment.getWaktu_akhir()));
            orderId = dataPayment.getOrder_id();
            // json_pra holds the literal text null when no proof has been uploaded; any other
            // value is loaded below as an image address.
            if(dataPayment.getJson_pra().equals("null")){
                buktiImage.setVisibility(View.GONE);
            }else {
                progressBar.setVisibility(View.VISIBLE);
                hasSelectedImage = true;
                imgButton.setImageDrawable(getDrawable(R.drawable.backspace));
                uploadManualLayout.setVisibility(View.GONE);
                buktiImage.setVisibility(View.VISIBLE);
                // The send button is enabled here while imageFile is still null, so pressing it
                // before picking a new picture opens the no-image dialog rather than uploading.
                kirimUploadButton.setEnabled(true);
                kirimUploadButton.setBackground(getDrawable(R.drawable.bg_green_fullrounded));
                // Disk and memory caching are turned off so each opening fetches the server copy;
                // the bitmap arrives asynchronously and fills selectedBitmap for the full-size
                // viewer.
                Glide.with(this).load(dataPayment.getJson_pra())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                selectedBitmap = resource;
                                buktiImage.setImageBitmap(selectedBitmap);
                            }
                        });
                progressBar.setVisibility(View.GONE);
            }

            // Status 0 keeps the upload area and cancel button and starts the countdown; 2, -99
            // and 4 hide upload, send and cancel; -1 hides only cancel, leaving upload possible;
            // any other value hides all three and shows the keterangan text.
            if(serializableExtra.getStatus() == 0){
                statusImage.setBackgroundResource(R.drawable.bg_kuning);
                statusView.setText("Belum Upload Bukti");
                String DATETIME_FORMAT ="yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATETIME_FORMAT);
                try {
                    Date targetDate = simpleDateFormat.parse(dataPayment.getWaktu_akhir());
                    long miliseconds = System.currentTimeMillis();
                    long difference = targetDate.getTime() - miliseconds;

                    startTimer(difference);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }else if(serializableExtra.getStatus() == 2){
                statusImage.setBackgroundResource(R.drawable.bg_green_muda);
                statusView.setText("Berhasil");
                kirimUploadButton.setVisibility(View.GONE);
                uploadManualLayout.setVisibility(View.GONE);
                btnBatalPayment.setVisibility(View.GONE);
            }else if(serializableExtra.getStatus() == -99){
                statusImage.setBackgroundResource(R.drawable.bg_merah);
                statusView.setText("Dibatalkan");
                uploadManualLayout.setVisibility(View.GONE);
                kirimUploadButton.setVisibility(View.GONE);
                btnBatalPayment.setVisibility(View.GONE);
            }else if(serializableExtra.getStatus() == 4){
                statusImage.setBackgroundResource(R.drawable.bg_abu_abu);
                statusView.setText("Expired");
                kirimUploadButton.setVisibility(View.GONE);
                uploadManualLayout.setVisibility(View.GONE);
                btnBatalPayment.setVisibility(View.GONE);

            }else if(serializableExtra.getStatus() == -1){
                statusImage.setBackgroundResource(R.drawable.bg_orange);
                statusView.setText("Pending");
                btnBatalPayment.setVisibility(View.GONE);
            }else{
                statusImage.setBackgroundResource(R.drawable.bg_merah);
                statusView.setText("Gagal");
                kirimUploadButton.setVisibility(View.GONE);
                uploadManualLayout.setVisibility(View.GONE);
                btnBatalPayment.setVisibility(View.GONE);
                keteranganView.setVisibility(View.VISIBLE);
                keteranganView.setText(dataPayment.getKeterangan());
            }
        }

        // The formatted total is split so its last three characters appear in the transfer-code
        // view; see setTotalPembayaran.
        setTotalPembayaran(CurrencyFormater.cur(getApplication(), totalAmount));

        // Opens the gallery-or-camera choice; the chosen picture arrives in onActivityResult.
        uploadManualLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });

        btnBatalPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                peringatanBatalTransaksi();
            }
        });

        // Sends the compressed file as the photo part together with the email and order id as
        // plain-text parts; the token goes as its own argument to uploadEmailSaja.
        kirimUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageFile == null) {
                    peringatanUploadImageKosong();
                    return;
                }
                // The part's file name is the millisecond-based name saveImage gave the file.
                MultipartBody.Part imageMultipartBody = MultipartBody.Part.createFormData("photo", imageFile.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile));

                RequestBody emailRequestBody = RequestBody.create(MediaType.parse("text/plain"), mEmail);
                RequestBody reqRequestBody = RequestBody.create(MediaType.parse("text/plain"), orderId);

                NetworkClientRetrofit.getClient(Config.UPLOAD_BUKTI_TOPUP)
                        .create(ApiServiceRetrofit.class)
                        .uploadEmailSaja(mToken, emailRequestBody, reqRequestBody, imageMultipartBody)
                        .enqueue(new Callback<ResponseApiRetrofitModel>() {
                            @Override
                            public void onResponse(Call<ResponseApiRetrofitModel> call, retrofit2.Response<ResponseApiRetrofitModel> response) {
                                // Retrofit leaves the body null for non-2xx responses as well as
                                // empty ones, so both show the failure toast. Success closes the
                                // screen; each known error status shows its own dialog, and any
                                // other status shows nothing.
                                if (response.body() == null) {
                                    new CustomToast().danger(ManualTrasnferTopUp.this, "Upload Bukti Gagal", Gravity.TOP);
                                } else if (response.body().getStatus().equals("success")) {
                                    new CustomToast().success(ManualTrasnferTopUp.this, "Bukti Bayar Berhasil di Upload", Gravity.TOP);
                                    finish();
                                }else if (response.body().getStatus().equals("token-error")) {
                                    new AlertDialogCustom(ManualTrasnferTopUp.this).simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_token_error), R.drawable.warning, null);
                                }else if (response.body().getStatus().equals("not-method")) {
                                    new AlertDialogCustom(ManualTrasnferTopUp.this).simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_not_method), R.drawable.warning, null);
                                }else if (response.body().getStatus().equals("wrong-nominal")) {
                                    new AlertDialogCustom(ManualTrasnferTopUp.this).simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_wrong_nominal), R.drawable.warning, null);
                                }else if (response.body().getStatus().equals("queue")) {
                                    new AlertDialogCustom(ManualTrasnferTopUp.this).simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_queue), R.drawable.warning, null);
                                }else if (response.body().getStatus().equals("wrong-refferen")) {
                                    new AlertDialogCustom(ManualTrasnferTopUp.this).simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_wrong_refferen), R.drawable.warning, null);
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseApiRetrofitModel> call, Throwable t) {
                                // Network failures and unreadable responses reach here; the user
                                // sees the same failure toast as for a null body.
                                LogData.d("RETRO", "ON FAILURE : " + t.getMessage());
                                new CustomToast().danger(ManualTrasnferTopUp.this, "Upload Bukti Gagal", Gravity.TOP);
                            }
                        });

            }
        });


        // The action bar is set up last, after every view and listener is ready.
        showActionBar("Topup Manual PPOB");

    }

    /**
     * The home arrow runs onBackPressed; every item, home included, is still passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
            default:
                break;

        }
        return super.onOptionsItemSelected(item);

    }


    /**
     * Copies one value to the clipboard depending on which copy label was tapped; the default case
     * returns early so toast is never shown while unassigned.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        ClipData cd;
        Toast toast;
        switch (id) {
            case R.id.tv_salin_atm_mandiri:
                // trim drops spaces around the account number before copying.
                cd = ClipData.newPlainText("Nomor rekening", noRekMandiri.getText().toString().trim());
                clipboardManager.setPrimaryClip(cd);
                toast = Toast.makeText(this, "Nomor rekening disalin", Toast.LENGTH_SHORT);
                break;
            case R.id.tv_salin_atm_bca:
                cd = ClipData.newPlainText("Nomor rekening", noRekBca.getText().toString().trim());
                clipboardManager.setPrimaryClip(cd);
                toast = Toast.makeText(this, "Nomor rekening disalin", Toast.LENGTH_SHORT);
                break;
            case R.id.tv_salin_total_bayar:
                // The amount is formatted as a number and its dots removed; if dots separate digit
                // groups, 150123.0 formatted as 150.123 is copied as 150123.
                cd = ClipData.newPlainText("Nominal Pembayaran", CurrencyFormater.curNumber(this, totalAmount).replace(".", ""));
                clipboardManager.setPrimaryClip(cd);
                toast = Toast.makeText(this, "Nominal Pembayaran disalin", Toast.LENGTH_SHORT);
                break;
            default:
                return;
        }
        toast.show();
    }

    /**
     * Splits the formatted amount at three characters from the end: for a nominal of 150.123 the
     * total view shows 150. and the code view shows 123. A nominal shorter than three characters
     * gives a negative index, the exception is swallowed and both views keep their previous text.
     */
    private void setTotalPembayaran(String nominal) {
        int length = nominal.length();
        try {
            int right_position = length - 3;
            totalBayarView.setText(nominal.substring(0, right_position));
            kodeTransferView.setText(nominal.substring(right_position,  length));
        } catch (Exception e) {
        }
    }

    /**
     * Turns on the up arrow, whose clicks onOptionsItemSelected handles, and removes the bar's
     * shadow.
     */
    private void showActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }

    /**
     * Asks for confirmation before cancelling; only the ya button calls batalkanTransaksi, and
     * tidak just closes the dialog.
     */
    private void peringatanBatalTransaksi() {
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_konfirmasi_payment, null);
        Button tidakButton = (Button) dialogView.findViewById(R.id.tidak);
        Button yaButton = (Button) dialogView.findViewById(R.id.ya);
        tidakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        yaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right away while the cancel request runs; its result is shown
                // later as a toast.
                batalkanTransaksi();
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * Reuses the payment confirmation layout with a different title; choosing ya closes the whole
     * screen without uploading anything.
     */
    private void peringatanUploadImageKosong() {
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_konfirmasi_payment, null);
        Button tidakButton = (Button) dialogView.findViewById(R.id.tidak);
        Button yaButton = (Button) dialogView.findViewById(R.id.ya);
        TextView judulPayment = (TextView)dialogView.findViewById(R.id.judulDialogPayment);
        judulPayment.setText("Bukti Belum terpilih. Anda Yakin Tidak Ingin Mengupload Bukti Sekarang ?");
        tidakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        yaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }


    /**
     * Token and email are read again from preferences; the token is appended to the cancel address
     * while email and referensi_id go as request parameters. On success a toast is shown and the
     * screen closes.
     */
    public void batalkanTransaksi() {

        SharedPreferences sharedpreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String mToken = sharedpreferences.getString("token", null);
        String mEmail = sharedpreferences.getString("email", null);

        Map<String, String> params = new HashMap<String, String>();
        params.put("email", mEmail);
        params.put("referensi_id", dataPayment.getReferensi_id());

        new VolleyClass(this, false).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Stays empty if the reply is not JSON or has no status, so neither branch below
                // runs and nothing is shown.
                String status = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                } catch (JSONException e) {
                    LogData.d("error_data", e.toString());
                }

                // Any status other than success or token-error is ignored without feedback.
                if (status.equals("success")) {

                    new CustomToast().success(ManualTrasnferTopUp.this, "Pembayaran Berhasil Dibatalkan", Gravity.TOP);
                    finish();

                } else if (status.equals("token-error")) {
                    new CustomToast().warning(ManualTrasnferTopUp.this, getResources().getString(R.string.top_up_token_error), Gravity.TOP);
                }
            }

            @Override
            public void onError() {
                //DO NOTHING
            }
        }, Config.BILLING_CANCEL + mToken, params);
    }

    /**
     * Opens this app's system settings page so the user can grant a permanently denied permission;
     * onActivityResult has no branch for request code 101, so returning does nothing.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * After camera permission is granted, Android Q and later capture into a MediaStore entry made
     * by ScopeStorage, while older versions go through takePhotoFromCamera and a file in DCIM.
     */
    private void requestCameraPermission() {
        Dexter.withActivity(this)
                .withPermission(android.Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                //Open Custom Camera With Scope Storage
                                SimpleDateFormat timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                String imageFileName = "JPEG_" + timeStamp.format(new Date()) + "_";
                                ScopeStorage scopeStorage = new ScopeStorage();
                                Uri externalUri;
                                try {
                                    // The returned entry is kept in photoUri so onActivityResult
                                    // can decode the capture from it.
                                    externalUri = scopeStorage.saveImage(ManualTrasnferTopUp.this, imageFileName);
                                    photoUri = externalUri;
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                    startActivityForResult(intent, REQUEST_SELECT_PICTURE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {

                                //Open Default Camera
                                takePhotoFromCamera();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // A plain denial does nothing; only a permanent denial offers the settings
                        // dialog, since the system will no longer ask.
                        if (response.isPermanentlyDenied()) {
                            //open Settings Dialog
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues straight to the system prompt without showing any rationale
                        // first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Read and write storage are both requested; the gallery opens only when both are granted.
     */
    private void requestStoragePermission() {

        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            choosePhotoFromGallary();
                        }
                        // Checked separately from the grant test, so a report with any permanent
                        // denial shows the settings dialog even though the gallery did not open.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            //open Settings Dialog
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();

    }

    /**
     * The result comes back to onActivityResult under GALERRY_PICKER_REQUEST_CODE with the chosen
     * image's content address.
     */
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALERRY_PICKER_REQUEST_CODE);
    }


    /**
     * Alert dialog for capture or select from galley
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the gallery and item 1 the camera, matching the order of the
                        // labels above.
                        switch (which) {
                            case 0:
                                requestStoragePermission();
                                break;
                            case 1:
                                requestCameraPermission();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }


    /**
     * Capture image from camera
     */
    private void takePhotoFromCamera() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This checks write storage rather than camera; when it is missing the permission is
            // requested and the method returns without launching the camera. This class does not
            // override onRequestPermissionsResult, so the capture starts only on a later attempt.
            int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SELECT_PICTURE);
                return;
            }
            // Create the File where the photo should go
            Uri photoURI = FileProvider.getUriForFile(this,
                    "org.lanvobex.kasirpintar.provider",
                    createImageFile());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        }
        startActivityForResult(intent, REQUEST_SELECT_PICTURE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves the current picture and state unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Decodes the chosen image, keeps it in selectedBitmap and writes the compressed upload
        // copy; the remaining lines put the screen into its picture-selected state.
        if (requestCode == GALERRY_PICKER_REQUEST_CODE) {
            if (data == null) {
                return;
            }
            Uri contentURI = data.getData();
            Bitmap bitmap;

            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                selectedBitmap = bitmap;
                // saveImage returns null if writing fails, in which case imageFile stays null and
                // the send button opens the no-image dialog.
                imageFile = saveImage(bitmap);
                // The preview loads the original image, while the upload uses the compressed copy
                // made by saveImage.
                Glide.with(this).load(contentURI).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(buktiImage);
                new CustomToast().success(this, "Image Has Been Selected", Gravity.TOP);
                hasSelectedImage = true;
                imgButton.setImageDrawable(getDrawable(R.drawable.backspace));
                uploadManualLayout.setVisibility(View.GONE);
                buktiImage.setVisibility(View.VISIBLE);
                kirimUploadButton.setEnabled(true);
                kirimUploadButton.setBackground(getDrawable(R.drawable.bg_green_fullrounded));

            } catch (IOException e) {
                e.printStackTrace();
                new CustomToast().danger(this, "Error File Image", Gravity.TOP);
            }
        } else if (requestCode == REQUEST_SELECT_PICTURE) {
            // photoUri comes from the Q and later path; a non-null mCurrentPhotoPath from the
            // older path replaces it, and with neither set the result is ignored.
            Uri contentURI = photoUri != null ? photoUri : null;
            if (mCurrentPhotoPath != null) {
                contentURI = Uri.parse(mCurrentPhotoPath);
            }
            if (contentURI == null) {
                return;
            }
            try {
                // Any failure here, including a camera that wrote nothing, shows the error toast
                // and leaves the previous selection in place.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                selectedBitmap = bitmap;
                imageFile = saveImage(bitmap);
                Glide.with(this).load(contentURI).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(buktiImage);
                new CustomToast().success(this, "Image Has Been Selected", Gravity.TOP);
                hasSelectedImage = true;
                imgButton.setImageDrawable(getDrawable(R.drawable.backspace));
                uploadManualLayout.setVisibility(View.GONE);
                buktiImage.setVisibility(View.VISIBLE);
                kirimUploadButton.setEnabled(true);
                kirimUploadButton.setBackground(getDrawable(R.drawable.bg_green_fullrounded));
            } catch (Exception e) {
                e.printStackTrace();
                new CustomToast().danger(this, "Error File Image", Gravity.TOP);
            }
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 40 into a folder under the app cache on Android Q
     * and later, or under external storage before that. Files are named by the current
     * millisecond; any IOException is logged and null is returned.
     */
    public File saveImage(Bitmap myBitmap) {
        File file;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = new File(getCacheDir() + IMAGE_DIRECTORY);
        } else {
            file = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        }

        // mkdirs creates any missing parent folders; its result is not checked, so a failure shows
        // up as the IOException below.
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            File f = new File(file, Calendar.getInstance()
                    .getTimeInMillis() + ".jpeg");
            // createNewFile returns false if the name already exists; the stream below then
            // overwrites that file.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            // The finally block closes the stream even when the write fails, before the
            // IOException reaches the outer catch.
            try {
                fo.write(bytes.toByteArray());
                fo.flush();
            } finally {
                fo.close();
            }
            return f;

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;

    }

    /**
     * Creates an empty file in the public DCIM Camera folder for the camera to write into;
     * createTempFile adds its own digits between prefix and suffix, so the name is unique even
     * within one second. An IOException goes to the caller.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(imageFileName, /* prefix */ ".jpg", /* suffix */ storageDir /* directory */);
        // Remembered so onActivityResult can load the captured photo
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Offered only after a permanent denial; the positive button opens this app's settings page,
     * the negative one just closes the dialog.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    /**
     * Ticks once per 1000 ms and shows the time left as hours, minutes and seconds. Hours go past
     * 24, so 25 hours left shows as 25 jam. For example, 3,723,000 ms shows as 1 jam 2 menit 3
     * detik. A deadline already past gives a non-positive duration, so CountDownTimer finishes at
     * once with no tick and this method never makes the countdown view visible. onFinish leaves
     * the last text in place.
     */
    private void startTimer(long countdownInMillis) {
        // The interval is 1000 ms, so the text changes about once a second until the deadline.
        countDownTimer = new CountDownTimer(countdownInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                int seconds = (int) (mTimeLeftInMillis / 1000) % 60;
                int minutes = (int) ((mTimeLeftInMillis / (1000 * 60)) % 60);
                int hours = (int) (mTimeLeftInMillis / (1000 * 60 * 60));
                countdownView.setVisibility(View.VISIBLE);
                countdownView.setText(hours + " jam " + minutes + " menit " + seconds + " detik tersisa");
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Cancelling stops further ticks from writing to the countdown view after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reformats a yyyy-MM-dd HH:mm:ss text to day, short month name, year and time, then appends
     * WIB; text that does not parse is returned unchanged with WIB added. The month name follows
     * the device's default locale.
     */
    public String change_date(String tgl){
        String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
        String DATE_FORMAT2 = "dd MMM yyyy HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(DATE_FORMAT2);
        try {
            Date targetDate = simpleDateFormat.parse(tgl);
            return simpleDateFormat2.format(targetDate)+" WIB";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tgl+" WIB";
    }
}
