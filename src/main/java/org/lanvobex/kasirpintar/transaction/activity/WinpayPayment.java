/*
 * Runs a QRIS payment screen that shows the QR image whose URL and reference id come from the
 * launching Intent. While a five-minute countdown runs it polls the payment status every five
 * seconds, and it reports the outcome back to the caller through setResult. recursiveStatus,
 * cekStatus and cancelBilling all call the server with the saved login token and referensiId.
 * Status results end in dialogStatus, which returns the reference id, cancels the billing or only
 * closes the dialog. The countdown state in mTimerRunning, mTimeLeftInMillis and mEndTime stops
 * the polling when time runs out and is saved and restored across recreation.
 */
package org.lanvobex.kasirpintar.transaction.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;

import retrofit2.Call;

public class WinpayPayment extends AppCompatActivity {
    /**
     * True while a countdown is active; the polling thread checks it before each new status
     * request, and onFinish clears it.
     */
    public boolean mTimerRunning;
    /**
     * Remaining time of the countdown and the wall-clock moment it ends, both in milliseconds.
     */
    public long mTimeLeftInMillis, mEndTime;

    public SharedPreferences prefs;

    public ProgressDialog progressDialog;

    public String referensiId, qrImageUrl;
    public double total = 0d;

    public TextView tvCekStatus, tvTimer, tvTitle;
    public Button btnReload, btnRequest;
    public ImageView imgQr;
    public LinearLayout linearBack, linearTimeout, linearTimer, linearErrorLoad;
    public String token;
    public CustomToast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winpay_payment);
        prefs = this.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // The login token defaults to - when none is saved; every server call sends it.
        token = prefs.getString("token", "-");

        toast = new CustomToast();

        btnRequest = findViewById(R.id.btn_request);
        btnReload = findViewById(R.id.btn_reload);
        imgQr = findViewById(R.id.img_qr);
        linearBack = findViewById(R.id.linear_back);
        linearErrorLoad = findViewById(R.id.linear_error_load);
        linearTimeout = findViewById(R.id.linear_timeout);
        linearTimer = findViewById(R.id.linear_timer);
        tvCekStatus = findViewById(R.id.tv_cek_status);
        tvTitle = findViewById(R.id.tv_title);
        tvTimer = findViewById(R.id.tv_timer);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, total stays 0 and the reference id and image URL stay null.
            total = extras.getDouble("total", 0d);
            referensiId = extras.getString("referensi_id");
            qrImageUrl = extras.getString("image_qr");
        }

        tvTitle.setText("QRIS " + CurrencyFormater.cur(this, total));

        // The first status request goes out before the timer starts; later polls run only while
        // mTimerRunning is true, which startTimer sets before onCreate returns.
        recursiveStatus();
        showQR();

        btnReload.setOnClickListener(view -> showQR());

        linearBack.setOnClickListener(view -> onBackPressed());

        tvCekStatus.setOnClickListener(view -> cekStatus());

        // Returns RESULT_OK with type request_winpay to the caller and does not cancel the
        // billing.
        btnRequest.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("type", "request_winpay");
            setResult(Activity.RESULT_OK, intent);
            finish();
        });


        // On a first launch savedInstanceState is null, so getBoolean throws and the catch treats
        // the timer as stopped, which starts a fresh count below.
        try {
            mTimerRunning = savedInstanceState.getBoolean("timerRunning");
        } catch (Exception e) {
            mTimerRunning = false;
        }

        // After recreation with a running timer this is skipped; onRestoreInstanceState, which
        // Android calls after onStart, restarts the count from the saved end time.
        if (!mTimerRunning) {
            startTimer();
        }

    }

    /**
     * Asks the server to cancel the billing for referensiId; the reply is only parsed, and a JSON
     * error closes any progress dialog.
     */
    private void cancelBilling() {
        Call<JsonElement> call = RetrofitClient.getClient(Config.getUrl(WinpayPayment.this)).create(ServiceRetrofit.class).cancelWinpay(token, referensiId);

        RetrofitClient retrofit = new RetrofitClient(WinpayPayment.this, true);
        retrofit.sendData(call, true);
        retrofit.setOnResponseListener(response -> {
            try {
                JSONObject obj = new JSONObject(response);

            } catch (JSONException e) {
                dismissProg();
                e.printStackTrace();
            }
        });
    }

    /**
     * Manual check from the status link; it ends in dialogStatus unless the reply cannot be read.
     * A reply whose status is not success leaves status at 0: for example, a status of error shows
     * the failure text, and its OK button cancels the billing and closes the screen.
     */
    private void cekStatus() {
        Call<JsonElement> call = RetrofitClient.getClient(Config.getUrl(WinpayPayment.this)).create(ServiceRetrofit.class).statusWinpay(token, referensiId);

        RetrofitClient retrofit = new RetrofitClient(WinpayPayment.this, true);
        retrofit.sendData(call, true);
        retrofit.setOnResponseListener(response -> {
            try {
                JSONObject obj = new JSONObject(response);

                int status = 0;

                String success = obj.getString("status");

                if (success.equals("success")) {
                    // data is read as a string and parsed again.
                    JSONObject data = new JSONObject(obj.getString("data"));
                    status = data.getInt("status");
                }

                dialogStatus(status);

            } catch (JSONException e) {
                dismissProg();
                toast.warning(this, "failed", Gravity.TOP);
                e.printStackTrace();
            }
        });


    }

    /**
     * Maps a status code to two lines of text and acts when OK is pressed; codes without a case,
     * such as 1 or 3, leave both lines empty.
     */
    private void dialogStatus(int status) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        AlertDialog mAlert = mBuilder.create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_multiinfo, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title),
                tvInfo = (TextView) dialogView.findViewById(R.id.tv_info),
                tvInfo2 = (TextView) dialogView.findViewById(R.id.tv_info_2);

        Button btnOK = dialogView.findViewById(R.id.btn_OK);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);

        View view = dialogView.findViewById(R.id.view_divider);

        // The cancel button and its divider are hidden, so OK is the only button.
        btnCancel.setVisibility(View.GONE);
        view.setVisibility(View.GONE);


        tvTitle.setText("STATUS PEMBAYARAN");
        String info = "";
        String info2 = "";

        switch (status) {
            case -1:
                info = "Masih Menunggu Pembayaran";
                info2 = "Minta pelanggan scan QR Code QRIS agar pembayaran dapat diproses.";
                break;
            case 2:
                info = "Pembayaran Selesai !";
                info2 = "Pelanggan berhasil membayar menggunakan QR Code QRIS";
                break;
            case 0:
                info = "Pembayaran gagal";
                info2 = "Pembayaran gagal";
                break;
            case 5:
                info = "Pembayaran gagal";
                info2 = "Pembayaran gagal";
                break;
            case 4:
                info = "Pembayaran expired";
                info2 = "Pembayaran telah expired";
                break;
            case -99:
                info = "Pembayaran dibatalkan";
                info2 = "Pembayaran telah dibatalkan";
                break;

        }

        tvInfo.setGravity(Gravity.CENTER);
        tvInfo2.setGravity(Gravity.CENTER);

        tvInfo.setTextColor(getResources().getColor(R.color.Black));
        tvInfo2.setTextColor(getResources().getColor(R.color.putih606060));


        btnOK.setText("OK");

        int finalStatus = status;
        // For 2, OK returns RESULT_OK with type winpay and the reference id; for 0, 4, 5 and -99
        // it cancels the billing; both paths then finish. Any other code, including -1, only
        // closes the dialog, and the screen stays open.
        btnOK.setOnClickListener(v -> {
            mAlert.dismiss();
            switch (finalStatus) {
                case 2:
                    Intent intent = new Intent();
                    intent.putExtra("type", "winpay");
                    intent.putExtra("winpay", referensiId);
                    setResult(Activity.RESULT_OK, intent);
                    break;
                case -99:
                case 0:
                case 4:
                case 5:
                    cancelBilling();
                    break;
                default:
                    return;
            }
            finish();

        });


        tvInfo.setText(info);
        tvInfo2.setText(info2);

        // Any exception from setView or show is swallowed, leaving no dialog and no result.
        try {
            mAlert.setView(dialogView);

            mAlert.show();

        } catch (Exception e) {

        }
    }

    /**
     * Does nothing when no progress dialog was created or when it is already hidden.
     */
    private void dismissProg() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Polling loop: each -1 reply starts a thread that waits 5000 ms and then calls this method
     * again. For example, three waiting replies lead to a fourth request about 15 seconds after
     * the first reply. Any other code from a success reply opens dialogStatus and ends the loop; a
     * reply whose status is not success, or that cannot be parsed, ends it with no message.
     */
    private void recursiveStatus() {
        Call<JsonElement> call = RetrofitClient.getClient(Config.getUrl(WinpayPayment.this)).create(ServiceRetrofit.class).statusWinpay(token, referensiId);

        RetrofitClient retrofit = new RetrofitClient(WinpayPayment.this, true);
        retrofit.sendData(call);
        retrofit.setOnResponseListener(response -> {
            try {
                JSONObject obj = new JSONObject(response);

                int status = 0;

                String success = obj.getString("status");

                if (success.equals("success")) {
                    JSONObject data = new JSONObject(obj.getString("data"));
                    status = data.getInt("status");

                    if (status == -1) {
                        new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(5000);

                                    // mTimerRunning is read after the sleep, so a countdown that
                                    // ended during the wait stops the loop.
                                    if (mTimerRunning)
                                        recursiveStatus();

                                } catch (Exception e) {

                                }
                            }
                        }.start();
                    } else {
                        dialogStatus(status);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Creates the dialog once and reuses it; show is skipped when it is already on screen.
     */
    private void showProg() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.harap_tunggu));
            progressDialog.setIndeterminate(true);
        }

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Shows the progress dialog, then loads qrImageUrl into imgQr; both listener callbacks close
     * the dialog again.
     */
    private void showQR() {
        showProg();
        // skipMemoryCache means Glide does not reuse a copy from its memory cache, so each call
        // here, including the reload button, loads the image again.
        Glide.with(this)
                .load(qrImageUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        // A failed load closes the progress dialog and shows the error layout,
                        // whose button loads again. Returning false leaves Glide's own handling
                        // in place.
                        linearErrorLoad.setVisibility(View.VISIBLE);
                        dismissProg();

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        // A successful load hides the error layout left by an earlier failure and
                        // shows the image; returning false lets Glide set the drawable on imgQr.
                        linearErrorLoad.setVisibility(View.GONE);
                        imgQr.setVisibility(View.VISIBLE);
                        dismissProg();
                        return false;
                    }
                })
                .skipMemoryCache(true)
                .into(imgQr);
    }

    /**
     * Back does not call super, so the screen closes only through the confirmation, whose listener
     * cancels the billing and then finishes.
     */
    @Override
    public void onBackPressed() {
        AlertDialogCustom mCustomAlert = new AlertDialogCustom(WinpayPayment.this);
        mCustomAlert.dialogInfo(
                "QRIS"
                , "Pembayaran Anda masih diproses \n" +
                        "Apakah Anda yakin untuk membatalkan pembayaran QRIS ?"
                , "Tidak"
                , "Iya"
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCustomAlert.dismiss();

                        cancelBilling();
                        finish();
                    }
                });
    }

    /**
     * A remaining time under one second, such as 0 on a first launch, becomes 300000 ms; a larger
     * restored value is kept, so 170000 ms runs a count of 2 minutes 50 seconds.
     */
    private void startTimer() {
        if (mTimeLeftInMillis < 1000) {
            mTimeLeftInMillis = 300000; //5menit
        }

        // mEndTime records when this count ends, so a restore can work out the time left from the
        // clock.
        mEndTime = System.currentTimeMillis() + mTimeLeftInMillis;


        // Ticks every 1000 ms; each tick stores the remaining time so onSaveInstanceState can save
        // it.
        new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCount();
            }

            @Override
            public void onFinish() {
                // The end of the countdown stops further polling, replaces the QR image and status
                // link with the timeout layout, and cancels the billing.
                mTimerRunning = false;

                linearTimeout.setVisibility(View.VISIBLE);
                linearTimer.setVisibility(View.GONE);
                imgQr.setVisibility(View.GONE);
                tvCekStatus.setVisibility(View.GONE);

                cancelBilling();
            }
        }.start();

        // Set once the count has started; onCreate's startup check and the polling thread both
        // read it.
        mTimerRunning = true;
    }

    private void updateCount() {
        // For example, 125000 ms gives 2 minutes and 5 seconds, shown as 2 menit 5 detik.
        int minutes = (int) ((mTimeLeftInMillis / 60000) % 60);
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;

        String timeLeftFormat = minutes + " menit " + seconds + " detik";
        tvTimer.setText(timeLeftFormat);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These three values are what onCreate and onRestoreInstanceState read back after
        // recreation.
        outState.putLong("millisLeft", mTimeLeftInMillis);
        outState.putBoolean("timerRunning", mTimerRunning);
        outState.putLong("endTime", mEndTime);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The restored remaining time is shown at once, before any tick.
        mTimeLeftInMillis = savedInstanceState.getLong("millisLeft");
        mTimerRunning = savedInstanceState.getBoolean("timerRunning");
        updateCount();

        if (mTimerRunning) {
            mEndTime = savedInstanceState.getLong("endTime");
            // Time left is recomputed from the saved end time: an end 200000 ms after saving,
            // restored 30000 ms later, leaves 170000. If the end has already passed, the result is
            // under 1000, so startTimer begins a new five-minute count.
            mTimeLeftInMillis = mEndTime - System.currentTimeMillis();

            startTimer();
        }

    }
}
