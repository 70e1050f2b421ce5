/*
 * Screen for managing item categories. It lists the categories stored in ModelKategoriBarang, adds
 * new ones, and keeps them in step with a server. On creation it draws the local list, then
 * requests "get/kategori/<token>". A success reply empties the local table, reinserts each server
 * category in lower case with its server id, and redraws the list. Adding a category saves it
 * locally, sends the whole local list to "store/kategori/<token>", and fetches again after a
 * success reply. A lazily built Volley queue and one reused ProgressDialog are the state these
 * calls share.
 */
package org.lanvobex.kasirpintar.database.kategori.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.database.kategori.adapter.KategoriBarangAdapter;
import org.lanvobex.kasirpintar.database.kategori.model.DataKategoriBarang;
import org.lanvobex.kasirpintar.database.kategori.sqlite.ModelKategoriBarang;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;

public class ManagemenKategoriBarang extends AppCompatActivity implements View.OnClickListener, KategoriBarangAdapter.callback {

    public EditText kategoriInput;
    public ProgressDialog progressDialog;
    /**
     * Created on the first fetch and reused for later fetches. onDestroy stops it and sets it to
     * null, so a fetch after that would build a new queue.
     */
    private RequestQueue kategoriQueue;

    /**
     * Called by KategoriBarangAdapter after a delete. Only a true status triggers a fresh server
     * fetch, which replaces the local table and redraws the list.
     */
    @Override
    public void deleteSuccess(boolean status) {
        if (status) {
            getKategoriBarang();
        }
    }

    /**
     * Wraps the base context with LocaleChanger, so resources load in the app's chosen locale
     * rather than the device's.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets LocaleChanger recreate the activity if the locale was changed while it was not in
        // the foreground.
        ActivityRecreationHelper.onResume(this);
    }

    @Override
    public void onDestroy() {
        if (kategoriQueue != null) {
            kategoriQueue.stop();
            kategoriQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTambahKategori:
                // Only an exactly empty field is rejected here. Whitespace passes, then becomes
                // empty after trim() below.
                if (kategoriInput.getText().toString().equals("")) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.database_sub_kategori_input_harus_terisi), Toast.LENGTH_SHORT).show();
                } else {
                    ModelKategoriBarang modelKategoriBarang = new ModelKategoriBarang(this);
                    // In this code a false result from checkKategoriBarang is treated as "already
                    // exists". The existing row is then deleted and the create below inserts it
                    // again, so " Minuman " and "minuman" both end up as a single "minuman".
                    if (!modelKategoriBarang.checkKategoriBarang(kategoriInput.getText().toString().toLowerCase().trim())) {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.database_sub_kategori_sudah_ada), Toast.LENGTH_SHORT).show();
                        modelKategoriBarang.delete(kategoriInput.getText().toString().toLowerCase().trim());
                    }
                    modelKategoriBarang.create(kategoriInput.getText().toString().toLowerCase().trim());
                    kategoriInput.setText("");
                    // Sends the full local list, including the new name, to the server.
                    updateKategoriBarang();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managemen_kategori_barang);
        ((Button) findViewById(R.id.btnTambahKategori)).setOnClickListener(this);
        // Draws local data before the network reply so the list is not blank meanwhile.
        // findViewById does not depend on kategoriInput, so this order works.
        showKategoriBarang();
        kategoriInput = findViewById(R.id.editTambahKategoriBarang);
        kategoriInput.addTextChangedListener(new ValidatorTextWatcher(kategoriInput, 4, 80));

        ((TextView) findViewById(R.id.t_menu)).setText(getResources().getText(R.string.manajemen_kategori_barang));
        ((LinearLayout) findViewById(R.id.l_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((LinearLayout) findViewById(R.id.l_more)).setVisibility(View.GONE);
        // Replaces the local categories with the server's copy once the reply arrives.
        getKategoriBarang();
        new Sinkronisasi(this).pullBarang(null);
    }

    /**
     * Reads the login token from the "myloginapp" preferences, falling back to "-". Only a
     * "success" status changes local data. For "token-error" (mode 0) and "token-expired" (mode 1)
     * it asks Config.refreshToken for a new token and does not retry this request. Other statuses
     * and network errors are ignored without a message.
     */
    private void getKategoriBarang() {
        SharedPreferences pref = getSharedPreferences("myloginapp", MODE_PRIVATE);
        final String token = pref.getString("token", "-");
        String url = Config.getUrl(this) + "get/kategori/" + token;
        final ModelKategoriBarang modelKategoriBarang = new ModelKategoriBarang(this);
        if (kategoriQueue == null) {
            kategoriQueue = Volley.newRequestQueue(this);
        }
        RequestQueue queue = kategoriQueue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("token-error")) {
                                Config.refreshToken(ManagemenKategoriBarang.this, new Config.callback() {
                                    @Override
                                    public void responSuccess(boolean status) {

                                    }
                                }, 0);
                            } else if (response.getString("status").equals("token-expired")) {
                                Config.refreshToken(ManagemenKategoriBarang.this, null, 1);
                            } else if (response.getString("status").equals("success")) {
                                // Clearing before inserting makes the server list the whole truth,
                                // so a category saved locally but not yet stored on the server is
                                // lost here.
                                modelKategoriBarang.hapus_table();
                                JSONArray kategori = new JSONArray(response.getString("kategori"));
                                for (int a = 0; a < kategori.length(); a++) {
                                    // Lower-cased so server names match the lower-case, trimmed
                                    // names that onClick saves.
                                    String nama = kategori.getJSONObject(a).getString("nama").toLowerCase();
                                    modelKategoriBarang.create(nama, kategori.getJSONObject(a).getInt("id_kategori"));
                                }
                                displayKategoriBarang(ManagemenKategoriBarang.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        queue.add(jsonObjectRequest);
    }

    /**
     * Static entry that the anonymous callbacks use to start a fetch on a given instance.
     */
    public static void refreshKategoriBarang(ManagemenKategoriBarang ma) {
        ma.getKategoriBarang();
    }

    private void showKategoriBarang() {
        ListView lv_kotakKategoriBarang = (ListView) findViewById(R.id.list_kategori_barang);
        final ModelKategoriBarang modelKategoriBarang = new ModelKategoriBarang(this);

        // Given how onClick reads this result, true means the name is missing, so "add on" is
        // inserted only when absent and always shows in the list.
        if (modelKategoriBarang.checkKategoriBarang("add on")) {
            modelKategoriBarang.create("add on");
        }
        List<DataKategoriBarang> dataKategoriBarangList = modelKategoriBarang.getAll();
        ArrayAdapter listAdapter;
        // With no categories, a single notice row is shown through NotifikasiAdapterListView
        // instead, and no delete callback is attached.
        if (dataKategoriBarangList.size() == 0) {
            List<DataNotifikasi> dataNotifikasiList = new ArrayList<DataNotifikasi>();
            dataNotifikasiList.add(new DataNotifikasi(0, getResources().getString(R.string.database_sub_kategori_kosong)));
            listAdapter = new NotifikasiAdapterListView(this, 0, dataNotifikasiList);
        } else {
            listAdapter = new KategoriBarangAdapter(this, 0, dataKategoriBarangList);
            ((KategoriBarangAdapter) listAdapter).setCallback(this);
        }
        lv_kotakKategoriBarang.setAdapter(listAdapter);
    }

    public static void displayKategoriBarang(ManagemenKategoriBarang ma) {
        ma.showKategoriBarang();
    }

    /**
     * Shows the progress dialog, makes sure "add on" exists, and builds a JSON array such as
     * [{"nama":"minuman"}] from every local category. This array is sent as the "kategori"
     * parameter.
     */
    private void updateKategoriBarang() {
        prog();
        final ModelKategoriBarang modelKategoriBarang = new ModelKategoriBarang(this);

        if (modelKategoriBarang.checkKategoriBarang("add on")) {
            modelKategoriBarang.create("add on");
        }

        List<DataKategoriBarang> dataKategoriBarangList = modelKategoriBarang.getAll();
        JSONArray jsonArray = new JSONArray();
        for (int a = 0; a < dataKategoriBarangList.size(); a++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("nama", dataKategoriBarangList.get(a).getKategoriBarang());
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }

        SharedPreferences pref = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String token = pref.getString("token", "-");

        Map<String, String> params = new HashMap<String, String>();
        params.put("kategori", jsonArray.toString());

        new VolleyClass(this, false).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On success it fetches again so local ids come from the server. Any other
                    // status hides the progress dialog and shows the connection-failed alert.
                    if (jsonObject.getString("status").equals("success")) {
                        refreshKategoriBarang(ManagemenKategoriBarang.this);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                        Toast.makeText(ManagemenKategoriBarang.this, "Success", Toast.LENGTH_LONG).show();
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                        notifyConnectionFailed(ManagemenKategoriBarang.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                // connectionFailed also hides the progress dialog, so this path clears it too.
                notifyConnectionFailed(ManagemenKategoriBarang.this);
            }
        }, Config.getUrl(this) + "store/kategori/" + token, params);

    }

    public static void notifyConnectionFailed(ManagemenKategoriBarang ma) {
        ma.connectionFailed();
    }

    /**
     * Shows the connection-failed alert and hides the progress dialog if it is showing. It is
     * reached both from a non-success reply and from a request error.
     */
    private void connectionFailed() {
        new AlertDialogCustom(this).simple(
                getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
                getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek),
                R.drawable.broken_link,
                null
        );
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * Builds the dialog once and reuses it. The other methods call hide() rather than dismiss(),
     * so a later show() works on the same instance.
     */
    private void prog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Connection to Cloud");
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

}
