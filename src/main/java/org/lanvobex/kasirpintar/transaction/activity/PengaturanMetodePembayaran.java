/*
 * Shows the store's payment methods and lets the cashier switch them on and off. The list comes
 * from the store record fetched from the server. getMetodePembayaran fetches that record and
 * normalises its metode_pembayaran JSON array into the metode field. It then ensures a QRIS entry,
 * caches the array in SharedPreferences and calls showMetodePembayaran. That method also starts
 * two status requests whose flags are cached for the switch handler. Toggling a switch rewrites
 * metode and caches it again. The save button uploads the local store backup and finishes, and
 * leaving by back needs confirmation.
 */
package org.lanvobex.kasirpintar.transaction.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.ApiServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.ewallet.EwalletActivity;
import org.lanvobex.kasirpintar.toko.sqlite.ModelToko;
import org.lanvobex.kasirpintar.transaction.adapter.PengaturanMetodePembayaranAdapter;
import org.lanvobex.kasirpintar.transaction.model.DataMetodePembayaran;

import retrofit2.Call;

public class PengaturanMetodePembayaran extends AppCompatActivity {
    public RetrofitClient retrofitClient;

    public ImageView btnBack;
    public Button btnSave, btnSaveMetodeLainnya;
    public RecyclerView rv_metode_pembayaran;
    /**
     * JSON array text of objects with nama, kode, mode and active. It is null until the store
     * fetch responds, and every switch change rewrites it.
     */
    public String metode;
    /**
     * The "myloginapp" preferences hold the login token and the cached gateway flags that the
     * switch handler reads.
     */
    public SharedPreferences prefs;
    /**
     * A single editor on the field, used by both status callbacks.
     */
    public SharedPreferences.Editor editor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaturan_metode_pembayaran);

        // Shared by the store fetch and the save; the iPay88 and Winpay calls get their own
        // clients.
        retrofitClient = new RetrofitClient(this, true);

        prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        editor = prefs.edit();
        btnBack = findViewById(R.id.img_back);
        btnSaveMetodeLainnya = findViewById(R.id.btn_save_metode_tambahan);
        btnSave = findViewById(R.id.btn_simpan);
        rv_metode_pembayaran = findViewById(R.id.recycler_metode_default);
        // The extra-methods button only shows the upgrade dialog.
        btnSaveMetodeLainnya.setOnClickListener(v -> {
            AlertDialogCustom alertDialogCustom = new AlertDialogCustom(PengaturanMetodePembayaran.this);
            alertDialogCustom.dialogUpgradeProAndPlugin();
        });
        getMetodePembayaran();

        btnBack.setOnClickListener(v -> {
            onBackPressed();
        });
        btnSave.setOnClickListener(v -> {
            saveMetodePembayaran();
        });
    }

    /**
     * Sends the token with a "Bearer " prefix. Unless the response's "status" is "mid-not-found",
     * that "status" value is itself parsed as a JSON object holding merchant_code, merchant_key
     * and a nested "status" object with an "ovo" int, and these are cached. A parse error drops
     * the response and leaves earlier cached values.
     */
    private void getStatusIpay(){
        String token = "Bearer "+prefs.getString("token", "-");
        ServiceRetrofit api = RetrofitClient.getClient(Config.getBaseUrlAdonis()).create(ServiceRetrofit.class);
        Call<JsonElement> midIpay88Call = api.midIpay88(token);
        RetrofitClient ipayClient = new RetrofitClient(this, true);
        ipayClient.sendData(midIpay88Call, false);
        ipayClient.setOnResponseListener(res -> {
            try{
                JSONObject jsonObject = new JSONObject(res);
                if(!jsonObject.getString("status").equals("mid-not-found")){
                    JSONObject data = new JSONObject(jsonObject.getString("status"));
                    JSONObject conf = new JSONObject(data.getString("status"));
                    editor.putString("ipay_merchant_code", data.getString("merchant_code"));
                    editor.putString("ipay_merchant_key", data.getString("merchant_key"));
                    editor.putInt("ipay_status_ovo", conf.getInt("ovo"));
                    editor.apply();
                }
            }
            catch (JSONException ignored){

            }
        });
    }
    /**
     * Sends the token without a prefix. Unless "status" is "failed", "data" is parsed as an object
     * whose nested "status" object supplies the "qris" int, which is cached as winpay_status_qris.
     */
    private void getStatusWinpay(){
        String token = prefs.getString("token", "-");
        ServiceRetrofit api = RetrofitClient.getClient(Config.getUrl(this)).create(ServiceRetrofit.class);
        Call<JsonElement> winpayCall = api.midWinpay(token);
        RetrofitClient winpayClient = new RetrofitClient(this, true);
        winpayClient.sendData(winpayCall, false);
        winpayClient.setOnResponseListener(res -> {
            try{
                JSONObject jsonObject = new JSONObject(res);
                if(!jsonObject.getString("status").equals("failed")){
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    JSONObject conf = new JSONObject(data.getString("status"));
                    editor.putInt("winpay_status_qris", conf.getInt("qris"));
                    editor.apply();
                }
            }
            catch (JSONException ignored){

            }
        });
    }

    /**
     * Refreshes both gateway flags, then builds the list from metode. Only mode-0 entries are
     * shown, sorted by method code ascending, so codes 105, 0 and 101 show as 0, 101 and 105.
     */
    private void showMetodePembayaran() {
        getStatusIpay();
        getStatusWinpay();
        ArrayList<DataMetodePembayaran> dataMetode = new ArrayList<>();

        try{
            JSONArray cobaWkwkwk = new JSONArray(metode);
            for(int i = 0; i < cobaWkwkwk.length(); i++){
                JSONObject obj = cobaWkwkwk.getJSONObject(i);
                String nama = obj.getString("nama");
                int kode = obj.getInt("kode");
                int mode = obj.getInt("mode");
                int active = obj.getInt("active");

                DataMetodePembayaran dataModel =  null;
                // Code 0 is always shown as active whatever its stored flag. Only the displayed
                // model is changed, not metode.
                if(kode == 0){
                    dataModel = new DataMetodePembayaran(nama, kode, mode, 1);
                }else{
                    dataModel = new DataMetodePembayaran(nama, kode, mode, active);
                }
                // Entries with any other mode stay in metode but are left off this list.
                if(mode == 0){
                    dataMetode.add(dataModel);
                }
            }
        }catch(JSONException e){
        }

        Collections.sort(dataMetode, new Comparator<DataMetodePembayaran>() {
            @Override
            public int compare(DataMetodePembayaran o1, DataMetodePembayaran o2) {
                // Integer.compare avoids overflow from subtraction and keeps entries with equal
                // codes in their original order.
                return Integer.compare(o1.getMetode_pembayaran(), o2.getMetode_pembayaran());
            }
        });

        PengaturanMetodePembayaranAdapter adapter = new PengaturanMetodePembayaranAdapter(getApplicationContext(), dataMetode);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        rv_metode_pembayaran.setLayoutManager(layoutManager);
        rv_metode_pembayaran.setAdapter(adapter);

        // Tapping a padlocked method only offers the upgrade.
        adapter.setOnGembokClickListener(dataMetodePembayaran -> {
            AlertDialogCustom alertDialogCustom = new AlertDialogCustom(PengaturanMetodePembayaran.this);
            alertDialogCustom.dialogUpgradeProAndPlugin();
        });
        // Only codes 101 and 105 open the e-wallet setup screen; other gateway taps do nothing.
        adapter.setOnGatewayClickListener(dataMetodePembayaran -> {
            Intent ewallet;
            if(dataMetodePembayaran.getMetode_pembayaran() == 101){
                ewallet = new Intent(PengaturanMetodePembayaran.this, EwalletActivity.class);
                startActivity(ewallet);
            }else if(dataMetodePembayaran.getMetode_pembayaran() == 105){
                ewallet = new Intent(PengaturanMetodePembayaran.this, EwalletActivity.class);
                startActivity(ewallet);
            }
        });
        // For code 101 or 105, switching on while the cached gateway flag is 0 opens e-wallet
        // setup and leaves metode untouched. Any other change sets active to 1 or 0 on every entry
        // whose kode matches and caches the whole array. Other non-zero codes show the upgrade
        // dialog, and code 0 does nothing.
        adapter.setOnSwitchListener((isChecked, data) -> {
            Intent ewallet;
            if(data.getMetode_pembayaran() == 101){
                int ovo = prefs.getInt("ipay_status_ovo", 0);
                if(ovo == 0 && isChecked){
                    ewallet = new Intent(PengaturanMetodePembayaran.this, EwalletActivity.class);
                    startActivity(ewallet);
                }else{
                    try {
                        JSONArray cobaWkwkwk = new JSONArray(metode);
                        for(int i = 0; i < cobaWkwkwk.length(); i++){
                            JSONObject obj = cobaWkwkwk.getJSONObject(i);
                            if(obj.getInt("kode") == data.getMetode_pembayaran()){
                                if(isChecked){
                                    obj.put("active", 1);
                                }else{
                                    obj.put("active", 0);
                                }
                            }
                        }
                        metode = cobaWkwkwk.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                        // This change is written to preferences at once and does not wait for the
                        // save button.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("pengaturan_metode_pembayaran", metode);
                        editor.apply();
                    }
            }else if(data.getMetode_pembayaran() == 105) {
                int qris = prefs.getInt("winpay_status_qris", 0);
                if(qris == 0 && isChecked){
                    ewallet = new Intent(PengaturanMetodePembayaran.this, EwalletActivity.class);
                    startActivity(ewallet);
                }else{
                    try {
                        JSONArray cobaWkwkwk = new JSONArray(metode);
                        for(int i = 0; i < cobaWkwkwk.length(); i++){
                            JSONObject obj = cobaWkwkwk.getJSONObject(i);
                            if(obj.getInt("kode") == data.getMetode_pembayaran()){
                                if(isChecked){
                                    obj.put("active", 1);
                                }else{
                                    obj.put("active", 0);
                                }
                            }
                        }
                        metode = cobaWkwkwk.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Same local caching as the 101 branch, applied to the QRIS entry.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("pengaturan_metode_pembayaran", metode);
                    editor.apply();

                }
            }else if(data.getMetode_pembayaran() != 0) {
                AlertDialogCustom alertDialogCustom = new AlertDialogCustom(PengaturanMetodePembayaran.this);
                alertDialogCustom.dialogUpgradeProAndPlugin();
            }
        });
    }

    /**
     * Appends a QRIS entry (kode 105, mode 0, active 1) when no entry has kode 105. The array is
     * then written back to the metode field, re-serialised even if unchanged. On a parse error the
     * field keeps its previous value.
     */
    private void checkQRIS(String metode){
        try{
            boolean status = false;
            JSONArray metodeArr = new JSONArray(metode);
            for(int i = 0; i < metodeArr.length(); i++){
                JSONObject obj = metodeArr.getJSONObject(i);
                if(obj.getInt("kode") == 105){
                    status = true;
                    break;
                }
            }
            if(!status){
                JSONObject qris = new JSONObject();
                qris.put("kode", 105);
                qris.put("nama", "QRIS");
                qris.put("mode", 0);
                qris.put("active", 1);
                metodeArr.put(qris);
            }
            this.metode = metodeArr.toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the store record with the unprefixed token. The JSON null that org.json returns as
     * the text "null" is replaced by the default list from resources. Every "Ovo" is rewritten as
     * "OVO", so an entry named Ovo becomes OVO. A missing key or bad JSON ends the callback before
     * anything is shown.
     */
    private void getMetodePembayaran() {

        String token = prefs.getString("token", "-");
        ApiServiceRetrofit api = RetrofitClient.getClient(Config.getUrl(this)+"get/toko/").create(ApiServiceRetrofit.class);
        Call<JsonElement> getTokoCall = api.getToko(token);
        retrofitClient.sendData(getTokoCall, true);
        retrofitClient.setOnResponseListener(res -> {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                JSONObject jsonObject = new JSONObject(res);
                metode = jsonObject.getString("metode_pembayaran");
                if(jsonObject.getString("metode_pembayaran").equals("null")){
                    metode = getResources().getString(R.string.metode_pembayaran_default);
                }
                // This check reads the raw response, so the text "null" never reaches it and the
                // default list is not overwritten.
                if(jsonObject.getString("metode_pembayaran").contains("Ovo")){
                    metode = jsonObject.getString("metode_pembayaran").replace("Ovo", "OVO");
                }
                checkQRIS(metode);
                // The array is cached after checkQRIS, so the stored list already includes QRIS.
                editor.putString("pengaturan_metode_pembayaran", metode);
                editor.apply();
                showMetodePembayaran();

            } catch (JSONException e) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The screen closes only on the confirm button. The back arrow in the layout routes here
        // as well.
        AlertDialogCustom alertDialogCustom = new AlertDialogCustom(this);
        String title = "Metode Pembayaran";
        String desc = "Proses kostumisasi metode pembayaran belum disimpan, apakah Anda yakin untuk kembali?";
        alertDialogCustom.konfirmasi(title, desc, R.drawable.ic_warn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, getResources().getString(R.string.database_sub_barang_iya), getResources().getString(R.string.database_sub_barang_tidak));

    }

    /**
     * Uploads the local store backup from ModelToko as a JSON string under the "toko" key to
     * store/toko/, and finishes once any response arrives.
     */
    public void saveMetodePembayaran() {
        ModelToko toko = new ModelToko(this);
        JSONArray dataToko = toko.getBackup("", false);

        SharedPreferences prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String token = prefs.getString("token", "-");

        String url = Config.getUrl(this)+"store/toko/";
        Map<String, String> data = new HashMap<>();
        data.put("toko", dataToko.toString());
        ApiServiceRetrofit api = RetrofitClient.getClient(url).create(ApiServiceRetrofit.class);
        Call<JsonElement> register = api.pengaturanToko(token, data);
        retrofitClient.sendData(register, true);
        retrofitClient.setOnResponseListener(response -> {
            finish();
        });

    }
}
