/*
 * Lets the user repeat an earlier payment, rebuilt from a DataPayment passed in the intent under
 * the "com.kasirpintar" key. onCreate parses the payment's stored JSON and fills the labels: the
 * result JSON gives the product code and destination number, and the prepaid JSON gives product
 * details. The branch depends on whether jenis is 2 (prepaid) or 0 (postpaid). The send button
 * posts a prepaid or postpaid request using the login token and email from the "myloginapp"
 * preferences, and on success opens the matching confirmation screen and closes this one. The
 * fields set in onCreate (product, no_telp, operator_code, product_name) are read by every request
 * method, so they depend on onCreate having parsed the payment first.
 */
package org.lanvobex.kasirpintar.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.payment.model.DataPayment;

public class RepeatPurchase extends AppCompatActivity implements View.OnClickListener{
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity activity;
    public DataPayment dataPayment;
    public TextView txt_jenis_nomor, txt_no_pelanggan, txt_jenis_trans, txt_detail_trans, txt_total_harga;
    public TextView txt_ubah_nominal;
    public Button btn_send_payment;

    /**
     * These fields start empty and are filled from the payment JSON in onCreate, then reused as
     * request parameters and intent extras; price stays 0.00 unless the prepaid branch runs.
     */
    public String no_telp = "";
    public String product = "";
    public String product_name = "";
    public String product_type = "";
    public String action = "";
    public String jenis_trans = "";
    public String operator_code = "";
    public Double price = 0.00;

    /**
     * Sets the bar title to the action label chosen in onCreate, which is still empty if parsing
     * stopped before a branch set it, and shows the up arrow.
     */
    private void showActionBar(String title){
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
        setContentView(R.layout.activity_repeat_purchase);



        activity = this;

        txt_jenis_nomor = findViewById(R.id.tv_jenis_nomor);
        txt_no_pelanggan = findViewById(R.id.tv_no_pelanggan);
        txt_jenis_trans = findViewById(R.id.tv_jenis_trans);
        txt_detail_trans = findViewById(R.id.tv_detail_trans);
        txt_total_harga = findViewById(R.id.tv_total_harga);
        txt_ubah_nominal = findViewById(R.id.tv_ubah_nominal);
        btn_send_payment = findViewById(R.id.btn_send_payment);

        txt_ubah_nominal.setOnClickListener(this);
        btn_send_payment.setOnClickListener(this);

        Intent data = getIntent();
        // Only a non-null extra replaces dataPayment; otherwise the field keeps its current value.
        DataPayment obj = (DataPayment) data.getSerializableExtra("com.kasirpintar");
        if (obj != null) {
            dataPayment = obj;
        }
        try {
            // productCode and destinationNo are read before the jenis branch, so both the prepaid
            // and postpaid paths and all three request methods use them.
            JSONObject result = new JSONObject(dataPayment.getJson_result());
            product = result.getString("productCode");
            no_telp = result.getString("destinationNo");
            JSONObject pra = new JSONObject(dataPayment.getJson_pra());
            // jenis 2 is the prepaid path and 0 the postpaid path; any other value skips both, and
            // only the combined label below is written, with an empty action.
            if (dataPayment.getJenis()==2) {
                // The "product" entry of the prepaid JSON is itself a JSON string, so it is parsed
                // a second time to reach name, type and operatorCode.
                JSONObject objTemp = new JSONObject(pra.getString("product"));
                product_name = objTemp.getString("name");
                product_type = objTemp.getString("type");
                operator_code = objTemp.getString("operatorCode");
                Log.d("dinn", "_"+product_type+"_"+operator_code);
                jenis_trans = "Prabayar";
                txt_detail_trans.setText(product_name);
                // Shown total is base price plus admin fee, e.g. harga 10000 and harga_admin 1500
                // give 11500.0, formatted by CurrencyFormater.
                price = (double) dataPayment.getHarga() + dataPayment.getHarga_admin();
                txt_total_harga.setText(CurrencyFormater.cur(getApplicationContext(), price));
                txt_no_pelanggan.setText(no_telp);
                // product_type chooses the action label and the number caption; a type matching
                // none of the four leaves action empty and the caption as laid out.
                if (product_type.equals("mobile")) {
                    txt_jenis_nomor.setText("Nomor Ponsel");
                    action = "Pulsa Seluler";
                } else if (product_type.equals("data")) {
                    action = "Paket Data";
                    txt_jenis_nomor.setText("Nomor Ponsel");
                } else if (product_type.equals("electricity")) {
                    action = "Token PLN";
                    txt_jenis_nomor.setText("Nomor Meter PLN");
                } else if (product_type.equals("game")) {
                    action = "Game";

                        // For games the caption depends on the operator; any operator other than
                        // the two named ones falls back to a phone-number caption.
                        switch (operator_code) {
                            case "ragnarok":
                                txt_jenis_nomor.setText("User ID");
                                break;
                            case "mobile_legend":
                                txt_jenis_nomor.setText("User ID (Server ID)");
                                // the last four characters are shown in brackets as the server id
                                try {
                                    // Example: "123456781234" becomes "12345678(1234)"; exactly
                                    // four characters give "(1234)", and fewer than four make
                                    // substring throw, so the catch shows the number unchanged.
                                    String no_format = no_telp.substring(0, no_telp.length() - 4) + "(" + no_telp.substring(no_telp.length() - 4) + ")";
                                    txt_no_pelanggan.setText(no_format);
                                } catch (Exception e) {
                                    txt_no_pelanggan.setText(no_telp);
                                }
                                break;
                            default:
                                txt_jenis_nomor.setText("Nomor Ponsel");
                                break;
                        }

                }
            } else if (dataPayment.getJenis()==0) {
                jenis_trans = "Pacsabayar";
                txt_jenis_trans.setVisibility(View.GONE);
                txt_detail_trans.setVisibility(View.GONE);
                txt_ubah_nominal.setVisibility(View.GONE);
                txt_total_harga.setVisibility(View.GONE);
                String pasca_trans= dataPayment.getDetail();
                // The detail string is matched by substring in this order and the first hit wins,
                // so a detail containing both "PP_PLN" and "PDAM" is labelled PLN; anything
                // unmatched is treated as postpaid phone credit.
                if (pasca_trans.contains("PP_TELKOMPSTN")) {
                    action = "Telkom";
                    txt_jenis_nomor.setText("Nomor Pelanggan");
                } else if (pasca_trans.contains("PP_PLN")) {
                    action = "PLN Pasca Bayar";
                    txt_jenis_nomor.setText("ID Pelanggan PLN");
                } else if (pasca_trans.contains("PDAM")) {
                    action = "Air PDAM";
                    // The PDAM caption appends the product code read from the result JSON, e.g.
                    // "Nomor Pelanggan (X)" for product "X".
                    txt_jenis_nomor.setText("Nomor Pelanggan ("+product+")");
                } else if (pasca_trans.contains("PGAS")) {
                    action = "Bayar Tagihan Gas";
                    txt_jenis_nomor.setText("Nomor Pelanggan");
                } else {
                    action = "Pulsa Pasca Bayar";
                    txt_jenis_nomor.setText("Nomor Ponsel");
                }
                txt_no_pelanggan.setText(no_telp);
            }
            // Combined label such as "Prabayar - Token PLN"; it is only reached when no
            // JSONException was thrown earlier, otherwise the labels stay as far as parsing got.
            txt_jenis_trans.setText(jenis_trans+" - "+action);
        } catch (JSONException e) {
        }
        showActionBar(action);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves the same as the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the prepaid request: the login token is appended to the URL, while email, operatorCode
     * and destinationNo go as parameters.
     */
    private void sendPaymentPra(){
        SharedPreferences preferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        String email = preferences.getString("email",null );
        Map<String, String> parameters = new HashMap<>();
        parameters.put("email", email);
        parameters.put("operatorCode", operator_code);
        parameters.put("destinationNo", no_telp);
        new VolleyClass(this, false).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // status starts empty, so an unparseable reply matches no branch and nothing is
                // shown.
                String status = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                } catch (JSONException e) {
                    LogData.d(e.toString());
                }
                if (status.equals("success")){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The token_ppob from the reply is passed to KonfirmasiPraBayar along with
                        // the product code, name and number.
                        String token = jsonObject.getString("token_ppob");
                        Intent goConfirmPrepaid = new Intent(getApplicationContext(), KonfirmasiPraBayar.class);
                        goConfirmPrepaid.putExtra("token", token);
                        goConfirmPrepaid.putExtra("code", product);
                        goConfirmPrepaid.putExtra("description", product_name);
                        // The price extra is recomputed from dataPayment as harga plus harga_admin
                        // rather than read from the price field.
                        goConfirmPrepaid.putExtra("price", dataPayment.getHarga()+dataPayment.getHarga_admin());
                        goConfirmPrepaid.putExtra("nomorPelanggan", no_telp);
                        startActivity(goConfirmPrepaid);
                        // Closing this screen means going back from the confirmation skips it.
                        finish();
                    } catch (JSONException ignored) {
                    }
                }else if (status.equals("token-error")) {
                    // Each known failure status shows its own warning toast at the top; any status
                    // not listed here is ignored.
                    new CustomToast().warning(RepeatPurchase.this, getResources().getString(R.string.top_up_token_error), Gravity.TOP);
                } else if (status.equals("wrong-input")) {
                    new CustomToast().warning(RepeatPurchase.this, getResources().getString(R.string.wrong_input), Gravity.TOP);
                } else if (status.equals("error")) {
                    new CustomToast().warning(RepeatPurchase.this, getResources().getString(R.string.error), Gravity.TOP);
                }
            }

            @Override
            public void onError() {
            }
        }, Config.PAYMENT_PREPAID + token, parameters);
    }

    /**
     * Makes the same request as sendPaymentPra to the same endpoint, but on success opens
     * InquiryPayment with the raw product string so a different nominal can be picked. It does not
     * finish, so the user can return here.
     */
    public void getProductList(){
        SharedPreferences preferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        String email = preferences.getString("email",null );
        Map<String, String> parameters = new HashMap<>();
        parameters.put("email", email);
        parameters.put("operatorCode", operator_code);
        parameters.put("destinationNo", no_telp);
        new VolleyClass(this, false).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                String status = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                } catch (JSONException e) {
                    LogData.d(e.toString());
                }
                if (status.equals("success")){
                    // If the keys are missing these stay empty, and InquiryPayment is still
                    // launched with empty strings.
                    String token="", produk="";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        token = jsonObject.getString("token_ppob");
                        produk = jsonObject.getString("product");
                    } catch (JSONException ignored) {
                    }
                    Intent goInquiry = new Intent(RepeatPurchase.this, InquiryPayment.class);
                    goInquiry.putExtra("token", token);
                    goInquiry.putExtra("result", produk);
                    goInquiry.putExtra("nomorHP", no_telp);
                    goInquiry.putExtra("operatorCode", operator_code);
                    startActivity(goInquiry);
                } else if (status.equals("token-error")) {
                    new CustomToast().warning(RepeatPurchase.this, getResources().getString(R.string.top_up_token_error), Gravity.TOP);
                } else if (status.equals("wrong-input")) {
                    new CustomToast().warning(RepeatPurchase.this, getResources().getString(R.string.wrong_input), Gravity.TOP);
                } else if (status.equals("error")) {
                    new CustomToast().warning(RepeatPurchase.this, getResources().getString(R.string.error), Gravity.TOP);
                }
            }
            @Override
            public void onError() {
            }
        }, Config.PAYMENT_PREPAID + token, parameters);
    }

    @Override
    public void onClick(View v){
        // The send button dispatches by jenis; values other than 2 and 0 do nothing.
        switch (v.getId()){
            case R.id.btn_send_payment:
                if (dataPayment.getJenis()==2) {
                    sendPaymentPra();
                }else if (dataPayment.getJenis()==0){
                    // Postpaid uses the product code parsed in onCreate.
                    sendPaymentPasca(product);
                }
                break;
            case R.id.tv_ubah_nominal:
                getProductList();
                break;
        }
    }

    /**
     * Posts a postpaid request to PAYMENT_PASCA with productCode instead of operatorCode.
     */
    public void sendPaymentPasca(String code){
        SharedPreferences preferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        String email = preferences.getString("email",null );
        Map<String, String> parameters = new HashMap<>();
        parameters.put("email", email);
        parameters.put("destinationNo", no_telp);
        parameters.put("productCode", code);
        new VolleyClass(this, false).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                String status = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                } catch (JSONException e) {
                    LogData.d(e.toString());
                }
                if (status.equals("success")){
                    // These default to empty, so if "response" or its "result" is missing, the
                    // confirmation screen still opens with empty strings.
                    String response="", json="";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject json_response = jsonObject.getJSONObject("response");
                        LogData.d(json_response.toString());
                        json = json_response.getString("result");
                        response = json_response.toString();
                    } catch (JSONException ignored) { }
                    Intent pasca = new Intent(RepeatPurchase.this, KonfirmasiPascaBayar.class);
                    // "json" carries only response.result as a string, while "response" carries
                    // the whole response object serialized.
                    pasca.putExtra("json", json);
                    pasca.putExtra("response", response);
                    startActivity(pasca);
                    finish();
                }else if (status.equals("failed")) {
                    // A "failed" status shows the server's own response.message text, or an empty
                    // toast if that key is absent.
                    String message="";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject json_response = jsonObject.getJSONObject("response");
                        LogData.d(json_response.toString());
                        message = json_response.getString("message");
                    } catch (JSONException ignored) { }
                    new CustomToast().warning(RepeatPurchase.this, message, Gravity.TOP);
                } else if (status.equals("token-error")) {
                    new CustomToast().warning(RepeatPurchase.this, getResources().getString(R.string.top_up_token_error), Gravity.TOP);
                } else if (status.equals("wrong-input")) {
                    new CustomToast().warning(RepeatPurchase.this, getResources().getString(R.string.wrong_input), Gravity.TOP);
                }
            }
            @Override
            public void onError() {
            }
        }, Config.PAYMENT_PASCA + token, parameters);
    }
}
