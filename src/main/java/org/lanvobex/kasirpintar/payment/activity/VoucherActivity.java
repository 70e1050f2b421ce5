/*
 * Redeems a voucher code for coin balance, using a voucher type taken from the "jenis" intent
 * extra. The continue button checks that both the code and the nominal fields are filled, then
 * submitVoucher calls sendVoucher. sendVoucher shows a blocking progress dialog and posts the
 * code, type and nominal to the voucher endpoint, with the login token appended to the URL. On
 * success, a dialog reports the voucher value and the new balance and closes the screen when
 * confirmed. An expired token triggers a refresh, and other known statuses write a message into
 * errorText.
 */
package org.lanvobex.kasirpintar.payment.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;

public class VoucherActivity extends AppCompatActivity {

    public TextView errorText;
    public EditText voucherCodeInput, nominalInput;
    public Button continueButton;
    public SharedPreferences preferences;
    /**
     * Defaults to "0" but is replaced in onCreate by the "jenis" extra, which Bundle.getString
     * returns as null when the key is absent.
     */
    public String voucherType = "0";

    public AlertDialogCustom alertDialog;
    public CustomToast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle b = getIntent().getExtras();
        voucherType = b.getString("jenis");

        preferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        alertDialog = new AlertDialogCustom(this);
        toast = new CustomToast();
        this.errorText = findViewById(R.id.txtError);
        this.voucherCodeInput = findViewById(R.id.kode_voucher);
        this.nominalInput = findViewById(R.id.nominal_voucher);
        this.continueButton = findViewById(R.id.lanjut);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is checked before the nominal, so only the first empty field is
                // reported; whitespace-only input counts as filled.
                if (voucherCodeInput.getText().length() == 0){
                    toast.warning(VoucherActivity.this, "Kode Vouher kosong", Gravity.TOP);
                } else if (nominalInput.getText().length() == 0){
                    toast.warning(VoucherActivity.this, "Nominal Voucher kosong", Gravity.TOP);
                } else {
                    submitVoucher(VoucherActivity.this, voucherCodeInput.getText().toString(), nominalInput.getText().toString());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static entry that forwards to the given instance's private sendVoucher.
     */
    public static void submitVoucher(VoucherActivity activity, String kode, String nominal){
        activity.sendVoucher(kode, nominal);
    }

    private void sendVoucher(String voucherCodeInput, String nominalInput){
        // A non-cancelable dialog blocks further input until the reply; it is dismissed in both
        // onSuccess and onError so it never stays on screen.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
        String token = preferences.getString("token", null);
        Map<String, String> parameters = new HashMap<>();

        parameters.put("token_voucher", voucherCodeInput);
        parameters.put("jenis", voucherType);
        parameters.put("nominal", nominalInput);
        new VolleyClass(this,false ).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                progress.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");

                    if (status.equals("success")){
                        // "saldo" is the balance after redemption and voucher.harga the voucher's
                        // value; both are formatted with curNumber for the message.
                        double nominalPremium = jsonObject.getDouble("saldo");
                        JSONObject jsonObjectVoucher = jsonObject.getJSONObject("voucher");
                        double nominalVoucher = jsonObjectVoucher.getDouble("harga");
                        String success = "Nominal Voucher "+ CurrencyFormater.curNumber(VoucherActivity.this, nominalVoucher)+" Terpasang! \nCoin Premium saat ini "+CurrencyFormater.curNumber(VoucherActivity.this,nominalPremium);
                        alertDialog.simpleOk("Berhasil", success, R.drawable.icon_sukses, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The screen closes only when the success dialog's OK is pressed.
                                VoucherActivity.this.finish();
                            }
                        });
                    } else if (status.equals("token-expired")){
                        // refresh token
                        Config.refreshToken(VoucherActivity.this, null, 1);
                    } else if (status.equals("wrong-nominal")){
                        // Each error status overwrites errorText, so only the latest message
                        // shows; unknown statuses or an unparseable reply change nothing besides
                        // dismissing the progress dialog.
                        errorText.setText("Nominal salah");
                    } else if (status.equals("voucher-expired")){
                        errorText.setText("Voucher expired");
                    } else if (status.equals("voucher-used")){
                        errorText.setText("Voucher digunakan");
                    } else if (status.equals("wrong-voucher")){
                        errorText.setText("Voucher salah");
                    } else if (status.equals("wrong-jenis")){
                        errorText.setText("Jenis voucher ppob");
                    }

                } catch (JSONException e) {
                }
            }
            @Override
            public void onError() {
                progress.dismiss();
            }
        }, Config.VOUCHER_COIN + token, parameters);

    }
}
