/*
 * Takes a prepaid electricity meter number, checks that it is present and at least nine characters
 * long, and sends it to the prepaid endpoint. The request includes the stored email and the fixed
 * operator code "pln". The click handler fills tokenMeterNumber, operatorPrefix and phoneNumber
 * before calling sendPayment, which builds its request from tokenMeterNumber. On a "success" reply
 * it opens InquiryPayment with the reply's token_ppob and product plus the number and operator
 * code, then finishes. Other known statuses show a warning, and an unreadable reply or unknown
 * status shows nothing.
 */
package org.lanvobex.kasirpintar.payment_token;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.payment.activity.InquiryPayment;

public class HomeToken extends AppCompatActivity {

    /**
     * All three are set together on a valid click; tokenMeterNumber and phoneNumber always hold
     * the same text.
     */
    public String tokenMeterNumber, operatorPrefix, phoneNumber;

    private void showActionBar(String title) {
        ActionBar bar = getSupportActionBar();
        bar.setTitle(title);
        if (bar != null) {
            bar.setDisplayUseLogoEnabled(true);

            bar.setDisplayHomeAsUpEnabled(true);
            float elevation = 0;
            bar.setElevation(elevation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_pra_token);


        EditText nomor = (EditText) findViewById(R.id.nomor_token);
        Button kirim=(Button) findViewById(R.id.kirim_pre);

        kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order: empty first, then length, so "12345678" (8 chars) gets
                // the length warning and "123456789" goes on.
                if (nomor.getText().toString().equals("")){
                    new CustomToast().warning(HomeToken.this,"Masukkan Nomor Pelanggan",
                            Gravity.TOP);
                }
                else if(nomor.getText().toString().length()<9){
                    new CustomToast().warning(HomeToken.this,"Panjang Nomor Tidak Sesuai",
                            Gravity.TOP);
                }
                else {
                    tokenMeterNumber=nomor.getText().toString();
                    // The earlier length check guarantees at least 9 characters, so taking the
                    // first four cannot go out of range.
                    operatorPrefix =tokenMeterNumber.substring(0,4);
                    //untuk send intent
                    phoneNumber=tokenMeterNumber;
                    sendPayment(operatorPrefix);
                }
            }
        });

        showActionBar("Token PLN");

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * The request body carries email, the fixed "pln" code and tokenMeterNumber from the field;
     * the token goes into the PAYMENT_PREPAID URL.
     */
    public void sendPayment(String operatorCode){
        SharedPreferences prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        final String email = prefs.getString("email", null);
        String token = prefs.getString("token", null);

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("operatorCode", "pln");
        params.put("destinationNo", tokenMeterNumber);

        VolleyClass volleyClass = new VolleyClass(HomeToken.this, false);
        volleyClass.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Stays "" when the reply has no readable status, so none of the branches below
                // fire.
                String status = "";
                JSONObject responseAPI = null;

                try {
                    status = new JSONObject(result).getString("status");
                } catch (JSONException e) {
                    LogData.d(e.toString());
                }
                // Here token_ppob and product are read from the top level of the reply; if either
                // is missing, both the intent extras can be left as "".
                if (status.equals("success")) {
                    String token_ppob ="", product ="";
                    try {
                        responseAPI = new JSONObject(result);
                        token_ppob = responseAPI.getString("token_ppob");
                        product = responseAPI.getString("product");

                    } catch (JSONException e) {
                    }
                    Intent intent = new Intent(HomeToken.this, InquiryPayment.class);
                    intent.putExtra("token", token_ppob);
                    intent.putExtra("result", product);
                    // The entered number is passed on under "nomorHP" along with the fixed "pln"
                    // operator code.
                    intent.putExtra("nomorHP",phoneNumber);
                    intent.putExtra("operatorCode","pln");
                    startActivity(intent);
                    // Finishing removes this screen, so going back from InquiryPayment skips it.
                    finish();

                } else if (status.equals("wrong-input")) {
                    CustomToast customToast = new CustomToast();
                    customToast.warning(HomeToken.this, getResources().getString(R.string.wrong_input), Gravity.TOP);
                } else if (status.equals("token-error")) {
                    CustomToast customToast = new CustomToast();
                    customToast.warning(HomeToken.this, getResources().getString(R.string.top_up_token_error), Gravity.TOP);
                } else if (status.equals("error")) {
                    CustomToast customToast = new CustomToast();
                    customToast.warning(HomeToken.this, getResources().getString(R.string.error), Gravity.TOP);
                }
            }

            @Override
            public void onError() {

            }
        }, Config.PAYMENT_PREPAID + token, params);

    }


}
