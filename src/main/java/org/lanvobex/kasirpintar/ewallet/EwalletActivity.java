/*
 * Shows three e-wallet rows, modes 1, 2 and 3. It first fills them with placeholders of status 0,
 * then replaces them from the server's "wallet" array. getData runs from both onCreate and
 * onResume, so on first launch it runs twice. Each run clears the list, builds a new adapter,
 * re-registers both click handlers and sends a fresh request. Rows are addressed by fixed
 * position: mode 1 at index 0, mode 2 at index 1 and mode 3 at index 2. The mode 1 row leads to
 * EwalletDataDiriActivity, and modes 2 and 3 open a web form in the browser after confirmation.
 */
package org.lanvobex.kasirpintar.ewallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.ApiServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.ewallet.adapter.EwalletAdapter;
import org.lanvobex.kasirpintar.ewallet.model.DataEwallet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EwalletActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public ImageView backButton;
    public ProgressDialog progressDialog;
    public EwalletAdapter adapter;
    public SharedPreferences prefs;
    public ArrayList<DataEwallet> ewallets = new ArrayList<>();
    /**
     * Falls back to an empty string when no token is saved, and is sent to the server as is.
     */
    public String token = "";
    public CustomToast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ewallet);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Koneksi ke server");
        progressDialog.setCancelable(false);
        // The same preferences file supplies the token and receives the status_kyc flag written
        // after a successful response.
        prefs = this.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        toast = new CustomToast();

        backButton = findViewById(R.id.img_back);
        recyclerView = findViewById(R.id.listData);
        backButton.setOnClickListener(v -> onBackPressed());
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        // Clearing and re-adding exactly three rows guarantees that indexes 0 to 2 exist for the
        // set calls in the response handler.
        ewallets.clear();
        // Arguments are mode then status, as in the response parsing below, so each placeholder
        // starts with status 0.
        DataEwallet data = new DataEwallet(1, 0);
        ewallets.add(0, data);
        DataEwallet data1 = new DataEwallet(2, 0);
        ewallets.add(1, data1);
        DataEwallet qris = new DataEwallet(3, 0);
        ewallets.add(2, qris);
        // A new adapter is made on every call, so the listeners below must be set again each time.
        adapter = new EwalletAdapter(EwalletActivity.this, ewallets);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(EwalletActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickEwallet(view -> {
            if (view.getMode() == 1) {
                Intent intent;
                // Status 0 sends only the mode. Any other status also passes the stored personal
                // data so the form opens prefilled; the mode passed there is 1, since this branch
                // requires it.
                if (view.getStatus() == 0) {
                    intent = new Intent(EwalletActivity.this, EwalletDataDiriActivity.class).putExtra("mode", 1);
                } else {
                    intent = new Intent(EwalletActivity.this, EwalletDataDiriActivity.class).putExtra("mode", view.getMode())
                            .putExtra("nama", view.getNama())
                            .putExtra("alamat", view.getAlamat())
                            .putExtra("provinsi", view.getProvinsi())
                            .putExtra("kota", view.getKota())
                            .putExtra("kode_pos", view.getKodePos())
                            .putExtra("nomor_ktp", view.getNomorKTP())
                            .putExtra("status_usaha", view.getStatusUsaha());
                }

                startActivity(intent);
            }

        });

        adapter.setOnItemClickAktifkan(view -> {
            if (view.getMode() == 1) {
                // Status 2 ignores the click. Status 0, 1 or any other value reopens the data form
                // in mode 1.
                if (view.getStatus() != 2) {
                    startActivity(new Intent(EwalletActivity.this, EwalletDataDiriActivity.class).putExtra("mode", 1));
                }
            } else {
                AlertDialogCustom dialogCustom;
                if (view.getMode() == 2) {
                    dialogCustom = new AlertDialogCustom(this);
                    // The event is sent when the dialog opens, before the user answers, so it
                    // counts shown confirmations rather than confirmed ones.
                    new Config().sendAmplitude(this,"register_ewallet_ovo", false, true);
                    dialogCustom.konfirmasi(
                            getResources().getString(R.string.konfirmasi),
                            "Apakah Anda yakin untuk mengaktifkan payment gateway iPay88 ? ",
                            R.drawable.ic_warn,
                            viewL -> {
                                // The dialog is dismissed before the browser is launched, so it is
                                // gone when the user comes back.
                                dialogCustom.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://pos-vendor.example/account/e_wallet/ipay_form"));
                                startActivity(intent);
                            },
                            getResources().getString(R.string.database_sub_barang_iya),
                            getResources().getString(R.string.database_sub_barang_tidak));
                } else if (view.getMode() == 3) {
                    dialogCustom = new AlertDialogCustom(this);
                    new Config().sendAmplitude(this,"register_ewallet_qris", false, true);
                    dialogCustom.konfirmasi(
                            getResources().getString(R.string.konfirmasi),
                            "Apakah Anda yakin untuk mengaktifkan payment gateway winpay ? ",
                            R.drawable.ic_warn,
                            viewL -> {
                                dialogCustom.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://pos-vendor.example/account/e_wallet/winpay_form"));
                                startActivity(intent);
                            },
                            getResources().getString(R.string.database_sub_barang_iya),
                            getResources().getString(R.string.database_sub_barang_tidak));
                }
            }

        });

        // The client is built with Config.GET_WALLET as its base URL.
        ApiServiceRetrofit api = RetrofitClient.getClient(Config.GET_WALLET).create(ApiServiceRetrofit.class);
        // The dialog cannot be cancelled by the user, so both callbacks dismiss it.
        progressDialog.show();
        Call<JsonElement> call = api.getWallet(token);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, Response<JsonElement> response) {
                progressDialog.dismiss();
                try {
                    // A response without a body throws here and is handled by the catch, which
                    // only redraws the placeholders.
                    String mJson = response.body().toString();
                    JSONObject jsonResults = new JSONObject(mJson);

                    // The value is read as a string and parsed again as an array; an absent key
                    // throws into the catch.
                    JSONArray jsonArray = new JSONArray(jsonResults.getString("wallet"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonData = jsonArray.getJSONObject(i);
                        if (jsonData.getInt("mode") == 1) {
                            // All listed fields are required for mode 1. A missing key throws,
                            // which stops the loop and is handled in the catch below.
                            DataEwallet dataData = new DataEwallet(jsonData.getInt("mode"), jsonData.getInt("status"), jsonData.getString("nama"), jsonData.getString("alamat"), jsonData.getString("kode_pos"), jsonData.getString("nomor_ktp"), jsonData.getString("status_usaha"),
                                    jsonData.getInt("provinsi"), jsonData.getInt("kota"),jsonData.getString("keterangan_ditolak"));
                            // Status 2 saves status_kyc as 1. Nothing in this screen resets it for
                            // other statuses.
                            if (jsonData.getInt("status") == 2) {
                                prefs.edit().putInt("status_kyc", 1).apply();
                            }
                            ewallets.set(0, dataData);
                        }
                        // Separate checks mean a mode outside 1 to 3 is skipped. If two rows share
                        // a mode, the later one overwrites the earlier.
                        if (jsonData.getInt("mode") == 2) {
                            DataEwallet dataData = new DataEwallet(jsonData.getInt("mode"), jsonData.getInt("status"));
                            ewallets.set(1, dataData);
                        }
                        if (jsonData.getInt("mode") == 3) {
                            DataEwallet dataData = new DataEwallet(jsonData.getInt("mode"), jsonData.getInt("status"));
                            ewallets.set(2, dataData);
                        }

                    }

                    // Only reached when every row parsed. Rows already set before an exception
                    // are redrawn in the catch below.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    adapter.notifyDataSetChanged();
                    toast.warning(EwalletActivity.this, "Gagal memuat data", Gravity.TOP);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, Throwable t) {
                toast.warning(EwalletActivity.this, "Koneksi gagal", Gravity.TOP);
                progressDialog.dismiss();
                // A connection failure closes this screen instead of leaving the placeholder rows
                // on view.
                finish();
            }
        });
    }
}
