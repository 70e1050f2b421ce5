/*
 * Lets the user enter a virtual account number for a BPJS health payment, checks its length, and
 * posts it to the postpaid payment endpoint. On success it opens KonfirmasiPascaBayar with the
 * server's response and closes itself. The click handler stores the accepted number in
 * virtualAccountNo before calling sendPayment, which reads that field, so that order is required.
 * The login token and email come from the "myloginapp" shared preferences. Server error statuses
 * are shown as top-aligned warning toasts.
 */
package org.lanvobex.kasirpintar.payment_bpjs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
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

public class HomeBpjs extends AppCompatActivity {

    public CustomToast toast = new CustomToast();

    /**
     * Set only by the click handler after validation passes. sendPayment reads it as the
     * destination number.
     */
    public String virtualAccountNo;

    /**
     * Sets the title, shows the up arrow, and sets elevation 0 so the bar casts no shadow over the
     * layout.
     */
    private void showActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        if(actionBar != null){
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_pasca_bpjs);
        final EditText edtVirtualAccount = (EditText)findViewById(R.id.edit_bpjs_pasca);
        final Button lanjut = (Button)findViewById(R.id.lanjut_bpjs);
        lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected first with its own message, so the length check below
                // only sees non-empty text.
                if(edtVirtualAccount.getText().toString().equals("")){
                    toast.warning(HomeBpjs.this, "Masukkan No Virtual Account", Gravity.TOP);
                    return;
                }

                // Accepts 15 to 17 characters inclusive: 14 is rejected, and 16 passes. Only the
                // length is checked, not whether the characters are digits.
                if(edtVirtualAccount.getText().toString().length() < 15 || edtVirtualAccount.getText().toString().length() > 17){
                    toast.warning(HomeBpjs.this, "Panjang No Virtual Account Tidak Sesuai", Gravity.TOP);
                    return;
                }

                virtualAccountNo = edtVirtualAccount.getText().toString();
                sendPayment();
            }
        });

        showActionBar("BPJS Kesehatan");

    }

    private void sendPayment(){
        final SharedPreferences pref = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        // Both values default to null when the key is absent. String concatenation then turns a
        // null token into the text "null" in the URL.
        final String token = pref.getString("token", null);
        final String email = pref.getString("email", null);

        final String url = Config.PAYMENT_PASCA+token;

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("destinationNo", virtualAccountNo);
        params.put("productCode", "PP_PLN");

        VolleyClass volleyClass = new VolleyClass(HomeBpjs.this, false);
        volleyClass.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                // Starts empty, so a reply that is not JSON or has no "status" key falls to the
                // else branch. It matches none of the known codes there, so nothing is shown.
                String status = "";

                try {
                    JSONObject jobj = new JSONObject(result);

                    status = jobj.getString("status");
                } catch (JSONException e) {
                    LogData.d(e.toString());
                }

                if(status.equals("success")){
                    String json = "";
                    String str_result = "";
                    try {
                        JSONObject jobj = new JSONObject(result);
                        jobj = jobj.getJSONObject("response");
                        LogData.d(jobj.toString());

                        // str_result takes the "result" string inside "response", and json takes
                        // the whole "response" object re-serialized. If either key is missing, the
                        // exception is swallowed and the value stays empty.
                        str_result = jobj.getString("result"); // json result
                        json = jobj.toString(); // json pra bayar
                    } catch (JSONException e) {

                    }

                    Intent intentKonfirmasi = new Intent(HomeBpjs.this, KonfirmasiPascaBayar.class);
                    // The confirmation screen gets the result under the key "json" and the full
                    // response under "response".
                    intentKonfirmasi.putExtra("json", str_result);
                    intentKonfirmasi.putExtra("response", json);
                    startActivity(intentKonfirmasi);
                    // Closes this screen so pressing back on the confirmation screen does not
                    // return to the entry form.
                    finish();

                } else {
                    // Only these three statuses produce a toast. Any other status value ends
                    // silently.
                    if (status.equals("token-error")) {
                        toast.warning(HomeBpjs.this, getResources().getString(R.string.top_up_token_error), Gravity.TOP);
                    } else if (status.equals("wrong-input")) {
                        toast.warning(HomeBpjs.this, getResources().getString(R.string.wrong_input), Gravity.TOP);
                    } else if (status.equals("failed")) {
                        String message = "";
                        try {
                            JSONObject jobj = new JSONObject(result);
                            jobj = jobj.getJSONObject("response");
                            LogData.d(jobj.toString());

                            // For "failed", the server's own text from response.message is shown.
                            // If parsing fails, the toast receives an empty string.
                            message = jobj.getString("message");
                        } catch (JSONException e) {

                        }

                        toast.warning(HomeBpjs.this, message, Gravity.TOP);
                    }
                }

            }

            @Override
            public void onError() {

            }
        },url,params);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's up arrow behaves like the back button. The call still falls through to
        // the superclass afterwards.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

}
