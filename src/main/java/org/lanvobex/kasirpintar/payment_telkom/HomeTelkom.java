/*
 * Lets the user enter a Telkom customer number and sends it to the postpaid payment endpoint. The
 * request carries the stored login email and a fixed product code. A "success" reply opens the
 * postpaid confirmation screen with parts of the reply. The click handler must store the number in
 * customerNumber before sendPayment runs, because sendPayment reads it from that field. Other
 * known statuses show a warning, and an unknown status or an unreadable reply shows nothing.
 */
package org.lanvobex.kasirpintar.payment_telkom;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
import org.lanvobex.kasirpintar.payment.activity.KonfirmasiPascaBayar;

public class HomeTelkom extends AppCompatActivity {

    /**
     * The last number that passed the empty check; sendPayment takes it from here rather than as a
     * parameter.
     */
    public String customerNumber;

    /**
     * Shows the title and the up arrow that onOptionsItemSelected turns into a back press; zero
     * elevation leaves the bar without a shadow.
     */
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
        setContentView(R.layout.payment_pasca_telkom);

        Button btnTelkom = findViewById(R.id.lanjut_telkom);
        EditText nomorTelkom = findViewById(R.id.nomor_telkom);

        btnTelkom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              // Only a completely empty field is rejected; any other text, such as spaces, is sent
              // as the number.
              if (nomorTelkom.getText().toString().equals("")){
                    Toast.makeText(HomeTelkom.this, "Masukan Nomor Pelanggan", Toast.LENGTH_SHORT).show();
                }else {
                  // Must be assigned before sendPayment, which reads this field when building the
                  // request.
                  customerNumber=nomorTelkom.getText().toString();
                    sendPayment();
              }


            }
        });
        showActionBar("Telkom");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow arrives as android.R.id.home; the item is still passed to super, whose
        // result is returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void sendPayment(){
        // Email and token come from the "myloginapp" preferences; an absent token is concatenated
        // into the URL as the text "null".
        SharedPreferences prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        final String email = prefs.getString("email", null);
        String token = prefs.getString("token", null);

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("destinationNo", customerNumber);
        // The same fixed product code goes with every request from this screen; only destinationNo
        // changes.
        params.put("productCode", "PP_TELKOMPSTN");

        VolleyClass volleyClass = new VolleyClass(HomeTelkom.this, false);
        // The token is appended to the PAYMENT_PASCA URL, and params carry email, number and
        // product code.
        volleyClass.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Stays "" if the reply is not JSON or has no "status", so no branch below matches
                // and nothing is shown.
                String status = "";
                JSONObject responseAPI = null;

                try {
                    status = new JSONObject(result).getString("status");
                } catch (JSONException e) {
                    LogData.d(e.toString());
                }


                if (status.equals("success")) {
                    String ppobInfo = "", products = "";

                    // If "response" or its "result" is missing, products and ppobInfo stay "" and
                    // the confirmation screen still opens with empty extras.
                    try {
                        responseAPI = new JSONObject(result).getJSONObject("response");
                        LogData.d(responseAPI.toString());

                        products = responseAPI.getString("result");

                        // The whole "response" object goes out as the "response" extra, and its
                        // "result" field goes out as the "json" extra.
                        ppobInfo = responseAPI.toString();

                    } catch (JSONException e) {
                    }
                    Intent intent = new Intent(HomeTelkom.this, KonfirmasiPascaBayar.class);
                    intent.putExtra("json", products);
                    intent.putExtra("response", ppobInfo);
                    startActivity(intent);
                    // Finishing removes this screen, so going back from the confirmation skips it.
                    finish();

                } else if (status.equals("wrong-input")) {
                    CustomToast customToast = new CustomToast();
                    customToast.warning(HomeTelkom.this, getResources().getString(R.string.wrong_input), Gravity.TOP);
                } else if (status.equals("failed")) {
                    JSONObject responseAPIError = null;
                    String message = "";
                    try {
                        // On "failed" the text comes from response.message; if that is missing,
                        // the warning is shown with empty text.
                        responseAPIError = new JSONObject(result).getJSONObject("response");
                        LogData.d(responseAPIError.toString());
                        message = responseAPIError.getString("message");

                    } catch (JSONException e) {
                    }
                    CustomToast customToast = new CustomToast();
                    customToast.warning(HomeTelkom.this, message, Gravity.TOP);
                } else if (status.equals("token-error")) {
                    CustomToast customToast = new CustomToast();
                    customToast.warning(HomeTelkom.this, getResources().getString(R.string.top_up_token_error), Gravity.TOP);
                }
            }

            @Override
            public void onError() {

            }
        }, Config.PAYMENT_PASCA + token, params);

    }

}
