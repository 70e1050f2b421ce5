package org.lanvobex.kasirpintar.database.barang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.franmontiel.localechanger.LocaleChanger;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.database.barang.adapter.AutoSKUAdapter;
import org.lanvobex.kasirpintar.database.barang.model.DataAutoSKU;

import retrofit2.Call;

/**
 * Looks a product up in the central SKU catalogue (sku/list) by name or, for an all-digit query,
 * by code, and returns the picked entry to BarangTambah as RESULT_OK with the extras "sku",
 * "name", "images" and "keterangan".
 */
public class AutoSKU extends AppCompatActivity {
    public EditText cariEdit;
    public TextView kosongText;
    public RecyclerView recyclerView;
    public ArrayList<DataAutoSKU> dataSKU = new ArrayList<>();
    public AutoSKUAdapter adapter;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_sku);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.auto_sku_judul));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        cariEdit = findViewById(R.id.cari_sku);
        kosongText = findViewById(R.id.tv_kosong);
        recyclerView = findViewById(R.id.list_sku);
        Button cariButton = findViewById(R.id.btn_cari);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AutoSKUAdapter(this, dataSKU, position -> pilihBarang(dataSKU.get(position)));
        recyclerView.setAdapter(adapter);

        cariButton.setOnClickListener(v -> cariSKU(cariEdit.getText().toString().trim()));
        cariEdit.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                cariSKU(cariEdit.getText().toString().trim());
                return true;
            }
            return false;
        });
    }

    private void cariSKU(String kata) {
        if (kata.equals("")) {
            cariEdit.setError(getResources().getString(R.string.auto_sku_isi_pencarian));
            return;
        }
        SharedPreferences prefs = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = prefs.getString("token", "-");
        int bidangId = prefs.getInt("toko_subcategory", 0);
        // A scanned or typed barcode is all digits and is looked up as a code, anything else by name.
        String type = kata.matches("[0-9]+") ? "sku" : "name";

        ServiceRetrofit service = RetrofitClient.getClient(Config.getUrl(this)).create(ServiceRetrofit.class);
        Call<JsonElement> call = service.autoSKU(token, type, kata, bidangId);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.setOnResponseListener(response -> tampilkanHasil(bacaHasil(response)));
        retrofitClient.sendData(call, true);
    }

    /**
     * Reads the reply, either {"data":[...]} or a bare array, each entry with sku, name, images
     * and description.
     */
    private ArrayList<DataAutoSKU> bacaHasil(String response) {
        ArrayList<DataAutoSKU> hasil = new ArrayList<>();
        try {
            JSONArray array;
            if (response.trim().startsWith("[")) {
                array = new JSONArray(response);
            } else {
                JSONObject jsonObject = new JSONObject(response);
                array = jsonObject.optJSONArray("data");
                if (array == null) array = new JSONArray();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                hasil.add(new DataAutoSKU(
                        item.optString("sku", ""),
                        item.optString("name", ""),
                        item.optString("images", ""),
                        item.optString("description", "")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasil;
    }

    private void tampilkanHasil(ArrayList<DataAutoSKU> hasil) {
        dataSKU.clear();
        dataSKU.addAll(hasil);
        adapter.notifyDataSetChanged();
        kosongText.setVisibility(dataSKU.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void pilihBarang(DataAutoSKU data) {
        Intent intent = new Intent();
        intent.putExtra("sku", data.getSku());
        intent.putExtra("name", data.getName());
        intent.putExtra("images", data.getImages());
        intent.putExtra("keterangan", data.getKeterangan());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
