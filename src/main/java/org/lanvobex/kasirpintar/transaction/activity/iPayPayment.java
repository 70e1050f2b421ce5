/*
 * Takes a customer's phone number, asks the backend to bill that number for an OVO payment, and
 * waits up to a minute for it to be paid. refreshState drives a four-step screen: 0 waits for a
 * number, 1 allows sending, 2 waits with a 60 s countdown, and 3 shows failure and offers a retry.
 * sendOrder posts the order, stores the returned reference in referenceId, enters state 2 and
 * starts recursiveStatus, which polls every 5 s while state stays 2 and the reference still
 * matches. A paid status ends the activity with RESULT_OK, while the countdown running out or a
 * failed status moves the screen to state 3.
 */
package org.lanvobex.kasirpintar.transaction.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class iPayPayment extends AppCompatActivity {

    public TextView menuTitleText, totalPaymentText, statusText, statusInfoText, checkStatusText, countdownText;
    public EditText phoneInput;
    public Button nextButton, cancelButton;
    public LinearLayout backLayout, moreLayout, statusLayout;

    public RetrofitClient retrofitClient;
    public ProgressDialog loadingDialog;
    public SharedPreferences preferences;

    /**
     * referenceId holds the reference of the order now being waited on; a poll for any other
     * reference stops at its next round.
     */
    public String username, email, userId, referenceId, token;

    public CountDownTimer mCountDownTimer;
    public boolean mTimerRunning;
    /**
     * Remaining countdown time, updated on every tick; 0 makes startCountdown fall back to 60 s.
     */
    public long mTimeLeftInMillis = 0;

    public double total = 0;
    /**
     * state is set only through refreshState: 0 idle, 1 number typed, 2 waiting, 3 failed. strukId
     * and paymentId come from the launching intent and go into the order.
     */
    public int state = 0, strukId, paymentId;

    /**
     * Hides the soft keyboard from whichever view has focus; with no focused view there is nothing
     * to hide.
     */
    private void closeKeyboard() {
        // this will give us the view which is currently focus in this layout
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Polls the status of ref_id. "0" means pending, so it asks again after 5 s while the screen
     * still waits for that reference. "2" means paid, so it finishes with the result. "5" means
     * failed, so it moves to state 3. Any other value ends polling without a UI change. A JSON
     * error, an error reply or a network failure also ends polling, and it shows checkStatusText
     * so the user can start it again.
     */
    private void recursiveStatus(final String ref_id){

        ServiceRetrofit api = RetrofitClient.getClient(Config.getBaseUrlAdonis()).create(ServiceRetrofit.class);
        Call<JsonElement> call = api.statusPayment("Bearer "+token, ref_id);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // Hides the retry link on every reply, so it reappears only when this reply
                    // cannot be read.
                    checkStatusText.setVisibility(View.GONE);

                    // A null body becomes the text "null", which is not a JSON object, so it lands
                    // in the JSONException branch.
                    JSONObject j = new JSONObject(String.valueOf(response.body()));
                    String status = j.getString("status");
                    if(status.equals("0")){
                        // still pending: poll again after 5 seconds
                        new Thread(){
                            @Override
                            public void run(){
                                try {
                                    sleep(5000);
                                    // The guard stops the loop once the screen leaves state 2
                                    // through cancel, failure or timeout, or once a newer order
                                    // has replaced referenceId.
                                    if (state == 2 && ref_id.equals(referenceId)) recursiveStatus(ref_id);
                                }catch (Exception e){
                                }
                            }
                        }.start();
                    } else if(status.equals("2")){
                        // The caller receives the type "ipay88" and the paid reference under
                        // "ovo_ipay88".
                        Intent i = new Intent();
                        i.putExtra("type", "ipay88");
                        i.putExtra("ovo_ipay88", ref_id);
                        setResult(RESULT_OK, i);
                        iPayPayment.this.finish();
                    } else if(status.equals("5")){
                        refreshState(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkStatusText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                checkStatusText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sets state and reshapes the view for it; each case changes only the views it names, so the
     * others keep what the previous state gave them. Example: going from 3 to 0 hides statusLayout
     * and the cancel button and greys out and disables the next button, while the caller
     * re-enables phoneInput.
     */
    private void refreshState(int i) {
        state = i;
        switch (state){
            case 0:
                statusLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                nextButton.setBackgroundResource(R.drawable.custom_button_primary_round_darkgrey);
                nextButton.setEnabled(false);
                nextButton.setText("Lanjutkan");
                break;

            case 1:
                cancelButton.setVisibility(View.GONE);
                nextButton.setBackgroundResource(R.drawable.bg_green_muda);
                nextButton.setEnabled(true);
                break;

            case 2:
                closeKeyboard();
                statusText.setText("Menunggu Pembayaran");
                statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                statusInfoText.setText("Harap menunggu, permintaan pembayaran telah dikirim ke OVO pelanggan. Anda membutuhkan waktu maksimal satu menit");
                cancelButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                countdownText.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.VISIBLE);
                phoneInput.setEnabled(false);

                //waktu awal
                mTimeLeftInMillis = 60000;
                startCountdown();

                break;

            case 3:
                statusText.setText("Pembayaran OVO Gagal!");
                statusText.setTextColor(getResources().getColor(R.color.Merah));
                statusInfoText.setText("Apakah Anda ingin mengulang transaksi kembali ?");
                checkStatusText.setVisibility(View.GONE);
                countdownText.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText("Iya");

                // Stops the countdown so its onFinish does not call refreshState(3) again; this
                // case needs mCountDownTimer, which state 2 creates.
                mCountDownTimer.cancel();
                break;
        }
    }

    /**
     * Forwards the billing details returned by the order call to the invoice endpoint; its reply
     * and any failure are ignored, so status polling alone decides the outcome.
     */
    private void sendBilling(String ref1, String ref2, String paymentId, double amount, String prodDesc, String userName, String userEmail, String userContact) {
        RetrofitClient.getClient(Config.getBaseUrlAdonis()).create(ServiceRetrofit.class)
                .invoicePayment("Bearer "+token, ref1, ref2, paymentId, amount, prodDesc, userName,
                        userEmail, userContact)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                    }
                });
    }

    /**
     * Places the order with the payment id, the total and a reference built as userId-strukId; for
     * example, user "12" and receipt 7 give "12-7". On a "success" reply it reads the reference
     * and billing fields and starts waiting; any other status or an unreadable reply leaves the
     * screen as it was once the loading dialog closes.
     */
    private void sendOrder(String phoneNumber) {
        Call<JsonElement> call = RetrofitClient.getClient(Config.getBaseUrlAdonis()).create(ServiceRetrofit.class)
                .billingPayment("Bearer "+token, paymentId, total, userId+"-"+strukId, username, email, phoneNumber);
                retrofitClient.sendData(call, true);
                retrofitClient.setOnResponseListener(response -> {
                        try {
                            loadingDialog.dismiss();

                            JSONObject jsonRESULTS = new JSONObject(response);
                            String status = jsonRESULTS.getString("status");
                            if(status.equals("success")){
                                JSONObject requestBody = new JSONObject(jsonRESULTS.getString("requestBody"));
                                String ref1 = jsonRESULTS.getString("referensi_id");
                                String ref2 = jsonRESULTS.getString("PaymentId2");
                                String id = requestBody.getString("PaymentId");
                                double amount = requestBody.getDouble("Amount");
                                String prodDesc = requestBody.getString("ProdDesc");
                                String userName = requestBody.getString("UserName");
                                String userEmail = requestBody.getString("UserEmail");
                                String userContact = requestBody.getString("UserContact");

                                // referenceId must be set before refreshState(2) and
                                // recursiveStatus, because each poll repeats only while its
                                // reference equals referenceId.
                                referenceId = ref1;

                                refreshState(2);
                                recursiveStatus(ref1);

                                sendBilling(ref1, ref2, id, amount, prodDesc, userName, userEmail, userContact);
                            }

                        } catch (JSONException e) {

                        }
                });
    }

    /**
     * Starts a one-second CountDownTimer from mTimeLeftInMillis; each tick stores the time left
     * and redraws the label, and reaching zero moves the screen to the failed state.
     */
    private void startCountdown() {
        if(mTimeLeftInMillis == 0) mTimeLeftInMillis = 1000*60;

        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCount();
            }

            @Override
            public void onFinish() {
                refreshState(3); //3 = gagal

                mTimerRunning = false;               //stop timer
            }
        }.start();

        mTimerRunning = true;
    }

    private void updateCount() {
        // Example: 65000 ms gives 65 s, so minutes 1 and seconds 5, shown as " 01:05" with its
        // leading space.
        int minutes = (int) (mTimeLeftInMillis / 1000) / 60;
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;
        String timeLeft = String.format(" %02d:%02d", minutes, seconds);

        //ubah teks
        countdownText.setText(timeLeft);
    }

    /**
     * Keeps the time left and whether the timer ran, so they survive recreation of the activity.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("millisLeft", mTimeLeftInMillis);
        outState.putBoolean("timerRunning", mTimerRunning);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mTimeLeftInMillis = savedInstanceState.getLong("millisLeft");
        mTimerRunning = savedInstanceState.getBoolean("timerRunning");
        // Only the countdown label is redrawn from the saved time here; this method starts no
        // timer.
        updateCount();
    }

    /**
     * Back does not close the screen directly: it asks for confirmation, and the listener passed
     * to dialogInfo dismisses the dialog and finishes without setting a result.
     */
    @Override
    public void onBackPressed() {
        final AlertDialogCustom dialogCustom = new AlertDialogCustom(iPayPayment.this);
        dialogCustom.dialogInfo("OVO", "Pembayaran Anda masih diproses \nApakah Anda yakin untuk " +
                "membatalkan pembayaran OVO ?", "Tidak", "Iya", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCustom.dismiss();
                iPayPayment.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay_payment);

        // retrofitClient carries sendOrder's order call; login data comes from the "myloginapp"
        // preferences, with token "-" and userId "0" when absent.
        retrofitClient = new RetrofitClient(this, true);
        preferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        userId = preferences.getString("id_user_other", "0");
        preferences.edit();
        username = preferences.getString("username", "");
        email = preferences.getString("email", "");
        token = preferences.getString("token", "-");

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading ...");

        //bind items
        menuTitleText = findViewById(R.id.t_menu);
        totalPaymentText = findViewById(R.id.tv_total_pembayaran);
        statusText = findViewById(R.id.tv_status);
        statusInfoText = findViewById(R.id.tv_status_info);
        checkStatusText = findViewById(R.id.tv_cek_status);
        countdownText = findViewById(R.id.tv_countdown);
        phoneInput = findViewById(R.id.edt_noHP);
        nextButton = findViewById(R.id.btn_lanjut);
        cancelButton =findViewById(R.id.btn_batal);
        backLayout = findViewById(R.id.l_back);
        moreLayout = findViewById(R.id.l_more);
        statusLayout = findViewById(R.id.linear_status);

        menuTitleText.setText("Pembayaran OVO");
        moreLayout.setVisibility(View.GONE);
        // Starts in state 0, so the next button stays disabled until a plausible number is typed.
        refreshState(0);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A length of 9 to 15 characters enables sending; for example, 8 digits keeps
                // state 0 and 10 digits moves to state 1.
                if(charSequence.length()>=9 && charSequence.length()<=15){
                    refreshState(1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        nextButton.setOnClickListener(view -> {
            // In the failed state the next button reads "Iya" and resets the form for a new
            // number; otherwise it shows loading and places the order, and sendOrder's reply
            // listener closes the loading dialog.
            if(state==3){
                refreshState(0);    //reset
                phoneInput.setText("");
                phoneInput.setEnabled(true);
            } else{
                loadingDialog.show();
                sendOrder(phoneInput.getText().toString().trim());
            }

        });

        backLayout.setOnClickListener(view -> onBackPressed());
        cancelButton.setOnClickListener(view -> {
            // After a failure the cancel button closes the screen at once; before that it goes
            // through the back confirmation.
            if(state==3){
                finish();
            } else{
                onBackPressed();
            }
        });

        checkStatusText.setVisibility(View.GONE);
        // The retry link restarts polling for the current reference; it appears only after a
        // status call fails or its reply cannot be parsed.
        checkStatusText.setOnClickListener(view -> {
            recursiveStatus(referenceId);
        });

        // Without extras, total, paymentId and strukId stay 0; getDouble and getInt also give 0
        // for a missing key.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            total = extras.getDouble("total");
            paymentId = extras.getInt("payment_id");
            strukId = extras.getInt("id_struk");
        }

        totalPaymentText.setText(CurrencyFormater.cur(this, total));

    }
}
