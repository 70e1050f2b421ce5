/*
 * Shows a QRIS payment for a PPOB deposit and counts down to its expiry. The payment arrives in
 * the intent as a DataPayment under "dataPayment". onCreate finds the views before calling
 * loadData, which fills in the totals, loads the QR picture from the payment's URL, starts a
 * one-second CountDownTimer and adds the numbered payment steps. When the deadline passes, or has
 * already passed, the QR details and guide are hidden. If the deadline text can't be parsed, the
 * URL is opened in another app and the screen closes. The save button renders the QR layout to a
 * PNG through saveQrImage and savebitmap, and onDestroy cancels the timer.
 */
package org.lanvobex.kasirpintar.payment.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.payment.model.DataPayment;

public class DetailPembayaranQRIS extends AppCompatActivity {
    public ImageView qrImage;

    public LinearLayout backLayout,moreLayout,panduanScanLayout,qrDetailLayout,panduanLayout;
    public TextView menuTitleText,orderIdText,createAtText,nominalText,batasWaktuText,countdownText;
    public Button saveButton;
    /**
     * Last bitmap captured by getImage; it is replaced on every save.
     */
    public Bitmap qrBitmap;
    public DataPayment payment;
    /**
     * Price plus admin fee, set in loadData.
     */
    public double total;
    /**
     * Time left at the latest tick, in milliseconds.
     */
    public long remainingMillis;
    /**
     * Stays null when the deadline is already past or can't be parsed, which is why onDestroy
     * checks it.
     */
    private CountDownTimer countDownTimer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pembayaran_qris);

        // Must be present, because loadData and the save button read it without a null check.
        payment = (DataPayment) getIntent().getSerializableExtra("dataPayment");
        backLayout = findViewById(R.id.l_back);
        moreLayout = findViewById(R.id.l_more);
        menuTitleText = findViewById(R.id.t_menu);
        saveButton = findViewById(R.id.btn_save_qr);
        qrImage = findViewById(R.id.img_qr);
        panduanScanLayout = findViewById(R.id.linear_panduan_scan);
        qrDetailLayout = findViewById(R.id.linear_qr_detail);
        LinearLayout linear_qr = findViewById(R.id.linear_qr);
        panduanLayout = findViewById(R.id.linear_panduan);
        orderIdText = findViewById(R.id.tv_order_id);
        createAtText = findViewById(R.id.tv_create_at);
        nominalText = findViewById(R.id.tv_nominal);
        batasWaktuText = findViewById(R.id.tv_batas_waktu);
        countdownText = findViewById(R.id.tv_countdown);
        // Uses the views found above, so it must come after every findViewById.
        loadData();
        menuTitleText.setText("QRIS Deposit PPOB");
        moreLayout.setVisibility(View.GONE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before Android 13, without the permission this tap only requests it and saves
                // nothing; the next tap after it is granted saves.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        && ContextCompat.checkSelfPermission(DetailPembayaranQRIS.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission not granted yet, so let's ask for it
                    ActivityCompat.requestPermissions(DetailPembayaranQRIS.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    saveQrImage(DetailPembayaranQRIS.this, "QR_"+payment.getReferensi_id());
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Stops the timer so that onTick and onFinish don't touch the views of a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Renders the linear_qr layout through its drawing cache. The saved picture therefore holds
     * whatever that layout shows around the QR, not just the downloaded image.
     */
    private Bitmap getImage(){
        LinearLayout l=  findViewById(R.id.linear_qr);
        l.setDrawingCacheEnabled(true);
        qrBitmap=Bitmap.createBitmap(l.getDrawingCache());
        // we get Bitmap from LinearLayout and store the value in qrbitmap global variable
        l.setDrawingCacheEnabled(false);
        return qrBitmap;
    }

    private void loadData(){
        // For example, a harga of 100000 plus a harga_admin of 700 gives a total of 100700.
        total = payment.getHarga()+payment.getHarga_admin();
        nominalText.setText(CurrencyFormater.curNumber(getApplicationContext(),total));
        orderIdText.setText(payment.getReferensi_id());
        createAtText.setText(payment.getWaktu_awal());
        batasWaktuText.setText(payment.getWaktu_akhir());

        try {
            // Caching is off for both memory and disk, so each opening fetches the QR again. The
            // catch hides the details only when starting the request throws.
            Glide.with(this)
                    .load(payment.getJson_pra())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(qrImage);
            qrDetailLayout.setVisibility(View.VISIBLE);
            panduanLayout.setVisibility(View.VISIBLE);
        }catch (Exception e){
            qrDetailLayout.setVisibility(View.GONE);
            panduanLayout.setVisibility(View.GONE);
        }
        // The SimpleDateFormat has no time zone set, so waktu_akhir is read in the device's
        // default zone and the remaining time depends on that zone.
        try {
            // Format tanggal
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            // Waktu akhir
            Date expiryDate = sdf.parse(payment.getWaktu_akhir());
            long currentTime = System.currentTimeMillis();

            // Hitung selisih waktu
            long tenteng = expiryDate.getTime() - currentTime;

            // Countdown example: 3,725,000 ms left shows 1 jam 2 menit 5 detik. Hours do not wrap
            // at 24, so a wait over a day shows all its hours.
            if (tenteng > 0) {
                // Starts from the exact time left and ticks each second, rewriting the countdown
                // text on every tick.
                countDownTimer = new CountDownTimer(tenteng, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        remainingMillis = millisUntilFinished;
                        // Update UI dengan waktu yang tersisa
                        int detik = (int) (remainingMillis / 1000) % 60;
                        int menit = (int) ((remainingMillis / (1000 * 60)) % 60);
                        int jam = (int) (remainingMillis / (1000 * 60 * 60));
                        countdownText.setText(jam + " jam " + menit + " menit " + detik + " detik tersisa");
                    }

                    // On expiry the text switches to the expired message and the QR and guide are
                    // hidden, matching the branch for a deadline already past.
                    @Override
                    public void onFinish() {
                        // Sembunyikan info pembayaran jika waktu sudah habis
                        countdownText.setText(getResources().getString(R.string.kadaluarsa));
                        qrDetailLayout.setVisibility(View.GONE);
                        panduanLayout.setVisibility(View.GONE);
                    }
                }.start();
            } else {
                // Sembunyikan info pembayaran jika waktu sudah habis
                countdownText.setText(getResources().getString(R.string.kadaluarsa));
                qrDetailLayout.setVisibility(View.GONE);
                panduanLayout.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            // An end time not in the yyyy-MM-dd HH:mm:ss form makes the screen pass the QR URL to
            // any app that can view it, then close itself.
            String url = payment.getJson_pra();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            finish();
        }
        // Steps of the on-screen guide, numbered from 1 by the loop below (the seventh step shows
        // 7). Calling loadData again would append the whole list a second time.
        String[] syarat = {
                "Klik tombol UNDUH yang berada di bawah QR Code",
                "File QR Code akan otomatis terunduh ke perangkat Anda",
                "Buka aplikasi e-wallet di perangkat Anda yang memiliki akses untuk pembayaran menggunakan QRIS",
                "Masukkan QR Code dari QRIS yang telah diunduh",
                "Periksa kembali pembayaran yang akan dilakukan",
                "Selesaikan pembayaran dan apabila pembayaran sesuai maka Deposit PPOB berhasil ditambahkan",
                "Buka kembali aplikasi Kasir Pintar Anda dan cek Deposit PPOB Anda"
        };
        for(int i=0;i<syarat.length;i++){
            View view = getLayoutInflater().inflate(R.layout.adapter_carabayarnicepay, null);
            TextView tvCount = (TextView)view.findViewById(R.id.tvCount);
            TextView tvContent = (TextView)view.findViewById(R.id.tvContent);
            tvCount.setText(String.valueOf(i+1));
            tvContent.setText(syarat[i]);
            panduanScanLayout.addView(view);
        }
    }

    /**
     * Writes the captured QR layout as a PNG into KasirPintar/<user id>/QRIS on external storage.
     * mkdirs creates any missing folders and leaves existing ones as they are.
     */
    private File savebitmap(String filename) {
        Bitmap qrCode = getImage();
        SharedPreferences prefs = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String useridapp = prefs.getString("id", "");
        String Foldernew = Environment.getExternalStorageDirectory() + "/KasirPintar/"+ useridapp +"/QRIS";
        new File(Foldernew).mkdirs();
        // This first path is relative to the process directory. Whatever the check below finds,
        // the try block always points myPath into the QRIS folder.
        File myPath = new File(filename + ".png");


        if (myPath.exists()) {
            myPath.delete();
            myPath = new File(Foldernew, filename + ".png");
            Log.e("file exist", myPath + ",Bitmap= " + filename);
        }

        try {
            myPath = new File(Foldernew, filename + ".png");
            // FileOutputStream replaces an existing file of the same name, so saving twice keeps
            // only the latest QR. PNG is lossless, so the quality value of 100 has no effect.
            FileOutputStream out = new FileOutputStream(myPath);
            qrCode.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            // A failed write is only logged, and the method still returns the target path.
            e.printStackTrace();
        }

        // The toast depends only on the file existing afterwards; for payment reference 123 that
        // file is QR_123.png.
        if (myPath.exists()) {
            Toast.makeText(this, "QR tersimpan di " + Foldernew, Toast.LENGTH_LONG).show();
        }

        return myPath;
    }
    /**
     * Static entry point used by the save button. It delegates to savebitmap on the given
     * activity, with the filename "QR_" plus the payment reference.
     */
    public static File saveQrImage(DetailPembayaranQRIS main, String filename) {
        File file;

        // get bitmap from View and save it to external storage
        file = main.savebitmap(filename);

        return file;
    }
}
