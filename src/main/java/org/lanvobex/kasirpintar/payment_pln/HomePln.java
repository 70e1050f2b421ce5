/*
 * Collects a customer number on the screen titled PLN Pasca Bayar and sends it, with the saved
 * email and the fixed product code PP_PLN, to the endpoint formed from Config.PAYMENT_PASCA plus
 * the stored login token. The click handler validates the input and stores it in customerNumber
 * before calling sendPayment, so that field must be set first. The reply's status field decides
 * the outcome. On success, the response object and its result string go to KonfirmasiPascaBayar
 * and this screen closes, while the other recognised statuses show a warning toast.
 */
package org.lanvobex.kasirpintar.payment_pln;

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
import org.lanvobex.kasirpintar.payment.activity.KonfirmasiPascaBayar;

public class HomePln extends AppCompatActivity {
    /**
     * Assigned only after the input passes both checks in the click handler, then read by
     * sendPayment as destinationNo.
     */
    public String customerNumber;
    private void showActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);

        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_pasca_pln);

        Button btn_lanjut = findViewById(R.id.lanjut_pln);
        final EditText edt= findViewById(R.id.edit_pln_pasca);

        btn_lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check returns early, so the length check below only sees non-empty
                // text. For example, "12345678" (8 characters) is rejected and "123456789" is
                // accepted, and no upper limit is applied.
                if (edt.getText().toString().equals("")){
                    new CustomToast().warning(HomePln.this,"Masukkan Nomor Pelanggan", Gravity.TOP);
                    return;
                }
                if (edt.getText().toString().length()<9) {
                    new CustomToast().warning(HomePln.this,"Panjang Nomor Tidak Sesuai", Gravity.TOP);
                } else {
                    customerNumber = edt.getText().toString();
                    sendPayment();
                }
            }
        });

        showActionBar("PLN Pasca Bayar");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is handled and acts like the back key, and the call still falls
        // through to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void sendPayment(){
        // Token and email come from the login preferences and default to null when they were never
        // stored.
        SharedPreferences save_login = getSharedPreferences("myloginapp", MODE_PRIVATE);
        final String token = save_login.getString("token",null);
        String email = save_login.getString("email",null);

        Map<String,String> params = new HashMap<>();
        params.put("email",email);
        params.put("destinationNo",customerNumber);
        params.put("productCode","PP_PLN");

        VolleyClass vc = new VolleyClass(this,false);

        // The request goes to Config.PAYMENT_PASCA with the token appended, carrying email,
        // destinationNo and productCode as parameters.
        vc.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // These start empty, so a reply that cannot be parsed or has no status matches
                // none of the branches below and shows nothing.
                String status = "";
                String json = "";
                String response = "";

                try {
                    JSONObject obj = new JSONObject(result);
                    status = obj.getString("status");
                } catch (JSONException j){
                    LogData.d(j.toString());
                }

                if (status.equals("success")){
                    // The reply is parsed a second time. If response or result is missing, json
                    // and response stay empty, but the confirmation screen still opens with them.
                    try{
                        JSONObject obj = new JSONObject(result);
                        JSONObject resultObj = obj.getJSONObject("response");

                        LogData.d(resultObj.toString());

                        json = resultObj.getString("result");
                        // response holds the whole response object as JSON text, while json holds
                        // only its result field.
                        response = resultObj.toString();
                    } catch (JSONException j){
                    }

                    Intent intent = new Intent(HomePln.this, KonfirmasiPascaBayar.class);
                    intent.putExtra("json",json);
                    intent.putExtra("response",response);
                    startActivity(intent);
                    // Finishing here removes this screen from the back stack, so going back from
                    // the confirmation skips it.
                    finish();

                } else if (status.equals("token-error")){
                    new CustomToast().warning(HomePln.this,getResources().getString(R.string.top_up_token_error), Gravity.TOP);
                } else if (status.equals("wrong-input")){
                    new CustomToast().warning(HomePln.this,getResources().getString(R.string.wrong_input), Gravity.TOP);
                } else if (status.equals("failed")){
                    // For a failed status the server's message is shown. If it cannot be read,
                    // response is still an empty string and the toast gets empty text.
                    try{
                        JSONObject obj = new JSONObject(result);
                        JSONObject resultObj = obj.getJSONObject("response");

                        LogData.d(resultObj.toString());

                        response = resultObj.getString("message");
                    } catch (JSONException j){
                    }
                    new CustomToast().warning(HomePln.this,response, Gravity.TOP);
                }
            }

            @Override
            public void onError() {

            }
        }, Config.PAYMENT_PASCA+token,params);
    }
}
