/*
 * Collects a new store's basic profile in one form and sends it to the server. Province and city
 * lists are parsed from JSON string resources, while business sub-categories are fetched over the
 * network. The spinner listeners write the chosen ids into provinsiId, kotaId and subbidangId,
 * which validateInput checks and saveDataToko stores. Saving runs in a fixed order: validate,
 * confirm, write SharedPreferences, then upload a backup built by ModelToko. Only after the server
 * replies does the activity clear the survey and campaign keys, fetch the store if no username is
 * stored, and, when launched with extras, post the map location and open MainActivity.
 */
package org.lanvobex.kasirpintar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.amplitude.api.Amplitude;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonElement;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.ApiServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.NetworkClientRetrofit;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;
import org.lanvobex.kasirpintar.toko.activity.PengaturanToko;
import org.lanvobex.kasirpintar.toko.activity.SetLokasiTokoViaMap;
import org.lanvobex.kasirpintar.toko.model.DataCategory;
import org.lanvobex.kasirpintar.toko.sqlite.ModelToko;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps all form state in fields, so the anonymous listeners, the spinner builders and the save
 * path read and write the same values.
 */
public class DataTokoSimple extends AppCompatActivity {

    public SearchableSpinner spinnerJenisUsaha, spinnerProvinsi, spinnerKota;
    public EditText edtNamaToko, edtAlamatLengkap;
    public TextView tvFooter;
    public Button btnSimpan;

    public LinearLayout linearShowHideMore, linearMore;
    public ImageView imgShowHideMore;
    public RelativeLayout relativeKota, relativeImgLocation;

    public ArrayList<DataCategory> categoriesBidang = new ArrayList<>();
    public ArrayList<DataCategory> subCategories = new ArrayList<>();
    public ArrayList<DataCategory> provinces = new ArrayList<>();
    public ArrayList<DataCategory> cities = new ArrayList<>();

    /**
     * Selected ids start at 1, and validateInput treats both 0 and 1 as nothing chosen for the
     * business type and the province, so a form left at its defaults fails validation. The
     * position fields hold the spinner index found for the current id each time a list is rebuilt.
     */
    public int provinsiId = 1, kotaId = 1, subbidangId = 1,
            subbidangPosition = 0, provinsiPosition = 0, kotaPosition = 0, olshopinStatus = 0;
    /**
     * Set from the map screen's result; hasLocation decides in saveLokasiToko whether these
     * coordinates are posted or the stored location is deleted.
     */
    public double latitude, longitude;
    public boolean hasLocation = false;

    public CustomToast toast;
    public AlertDialogCustom alertDialog;
    public RetrofitClient retrofitClient;
    public SharedPreferences prefs;
    public CheckBox checkBoxOlshopin;

    /**
     * Request code used both to launch the map and to match its result in onActivityResult;
     * results with any other code are ignored.
     */
    public static final int REQ_LOKASI_TOKO = 100;
    public Spinner spinnerSource, spinnerLamaToko;
    /**
     * Index 0 of both option arrays is a prompt, and the save confirmation maps it to an empty
     * string.
     */
    public String[] sourceOptions = {"- Pilih Jawaban -", "Teman/Keluarga", "Pencarian di Internet", "Iklan", "Youtube", "Sosial Media (IG/FACEBOOK/dll)"};
    public String[] lamaTokoOptions = {"- Pilih Jawaban -", "1 - 4 bulan", "5 bulan - 1 tahun", "1 - 3 tahun", "Lebih dari 3 tahun"};
    /**
     * Filled from the two survey spinners only when the save is confirmed, then written to
     * preferences and cleared there again after a successful upload.
     */
    public String customerStoreAge = "", customerResource = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled map screen leaves the address and the coordinates as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_LOKASI_TOKO) {
            // An empty returned address keeps whatever the user had typed.
            if (data.getStringExtra("alamat").length() > 0){
                edtAlamatLengkap.setText(data.getStringExtra("alamat"));
            }
            // Only a result with coordinates counts as a location; a deleted one comes back
            // without them.
            latitude = data.getDoubleExtra("lat", 0);
            longitude = data.getDoubleExtra("long", 0);
            hasLocation = data.hasExtra("lat");
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving discards the unsaved form, so back asks first; finish runs only from the confirm
        // listener.
        alertDialog.konfirmasi(getResources().getString(R.string.database_sub_barang_peringatan), "Data belum disimpan. Apakah yakin ingin kembali ?", R.drawable.dustbin, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, getResources().getString(R.string.database_sub_barang_iya), getResources().getString(R.string.database_sub_barang_tidak));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_toko_simple);
        getSupportActionBar().setTitle(getResources().getString(R.string.data_toko_title));

        spinnerJenisUsaha = findViewById(R.id.spinner_jenis_usaha);
        spinnerProvinsi = findViewById(R.id.spinner_provinsi);
        spinnerKota = findViewById(R.id.spinner_kota);
        edtNamaToko = findViewById(R.id.edt_nama_toko);
        edtAlamatLengkap = findViewById(R.id.edt_alamat_lengkap);
        tvFooter = findViewById(R.id.tv_footer);
        linearShowHideMore = findViewById(R.id.linear_showhide_more);
        imgShowHideMore = findViewById(R.id.img_showhide_more);
        linearMore = findViewById(R.id.linear_more);
        relativeKota = findViewById(R.id.relative_kota);
        btnSimpan = findViewById(R.id.btn_simpan);
        relativeImgLocation = findViewById(R.id.imgLocation);
        checkBoxOlshopin = findViewById(R.id.checkBox_olshopin);
        spinnerSource = findViewById(R.id.spinner_source);
        spinnerLamaToko = findViewById(R.id.spinner_lama_toko);

        toast = new CustomToast();
        alertDialog = new AlertDialogCustom(this);
        retrofitClient = new RetrofitClient(this, true);

        // Same preference file that getToko reads and saveDataToko writes; its telepon entry is
        // copied into toko_telepon on save.
        prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);

        relativeImgLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DataTokoSimple.this, SetLokasiTokoViaMap.class);
                startActivityForResult(i, REQ_LOKASI_TOKO);
            }
        });

        checkBoxOlshopin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The Olshopin mode codes of PengaturanToko: 0 means shown, 2 means off. The
                // default of 0 matches a checked box, and the value is saved as toko_show_olshopin.
                olshopinStatus = b ? 0 : 2;
            }
        });

        linearShowHideMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow turns to 180 degrees while the extra section is open and back to 0
                // when it collapses, so its direction follows the section's visibility.
                if (linearMore.getVisibility() == View.VISIBLE) {
                    imgShowHideMore.animate().rotation(0).start();
                    collapse(linearMore);
                } else {
                    imgShowHideMore.animate().rotation(180).start();
                    expand(linearMore);
                }
            }
        });

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the dialog, so the confirmation only appears for a form
                // that passed every check.
                if (isInputValid(DataTokoSimple.this)) {
                    alertDialog.konfirmasi(getResources().getString(R.string.konfirmasi), "Apakah Anda sudah mengisi data dengan benar?", R.drawable.warning, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stored as the zero-based index of the chosen range, not counting the
                            // prompt: "1 - 3 tahun" at position 3 becomes "2", and the prompt at 0
                            // becomes an empty string.
                            customerStoreAge = spinnerLamaToko.getSelectedItemPosition() == 0 ? "" : String.valueOf(spinnerLamaToko.getSelectedItemPosition()-1);
                            // This answer is stored as its display text rather than as an index.
                            customerResource = spinnerSource.getSelectedItemPosition() == 0 ? "" : spinnerSource.getSelectedItem().toString();
                            saveDataToko();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    }, "SUDAH", "BELUM");
                }
            }
        });

        tvFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer switches to the full settings screen in register mode and finishes,
                // so back from there does not return to this form.
                startActivity(new Intent(DataTokoSimple.this, PengaturanToko.class).putExtra("KEY", "register"));
                finish();
            }
        });

        // Provinces, and with them the first city list, are built synchronously from resources;
        // categories arrive later from the network and fill the business-type spinner when they
        // do.
        getProvinsi();
        getCategory();
        setSpinnerSource();
        setSpinnerLamaToko();

        new Config().sendAmplitude(this, "halaman_isi_toko", true, true);
    }

    /**
     * Animates a view from height 1 up to its natural height, measured at the parent's exact width
     * with unbounded height. Duration is that height in dp plus 100 ms: 300 px at density 2 is 150
     * dp, so 250 ms.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = v.getMeasuredHeight();

        // The height is shrunk before the view turns visible, so the section starts from almost
        // nothing instead of appearing at full size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height goes back to WRAP_CONTENT, so later content changes
                // can still resize the section. Before that it grows linearly: halfway through a
                // 400 px target it is 200 px.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) + 100);
        v.startAnimation(a);
    }

    /**
     * Shrinks a view from its current measured height to nothing, then hides it. The layout height
     * is left at the last interpolated value, which expand overwrites when it starts.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the view becomes GONE instead of getting height 0; the toggle
                // in onCreate checks that visibility to choose between expand and collapse.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Height falls linearly: for 400 px, a quarter of the way in it is 400 - 100 =
                    // 300 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) + 100);
        v.startAnimation(a);
    }

    /**
     * isInputValid and the invoke* helpers below only forward to the matching private method of
     * the given instance.
     */
    public static boolean isInputValid(DataTokoSimple dataTokoSimple) {
        return dataTokoSimple.validateInput();
    }

    public static void invokeSaveDataToko(DataTokoSimple dataTokoSimple) {
        dataTokoSimple.saveDataToko();
    }

    public static void invokeTampilkanSubbidang(DataTokoSimple dataTokoSimple) {
        dataTokoSimple.tampilkan_subbidang();
    }

    public static void invokeGetToko(DataTokoSimple dataTokoSimple) {
        dataTokoSimple.getToko();
    }

    public static void invokeSaveLokasiToko(DataTokoSimple dataTokoSimple) {
        dataTokoSimple.saveLokasiToko();
    }

    /**
     * Downloads the store record with the login token and hands the raw JSON to DecodeJSON
     * together with the user id. A null body makes toString throw and is caught; it and network
     * failures both end with nothing done.
     */
    private void getToko() {
        SharedPreferences sp = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String idToken = sp.getString("token", "-");
        final String userId = sp.getString("id", "-");

        ApiServiceRetrofit service = NetworkClientRetrofit.getClient(Config.getUrl(this) + "get/toko/").create(ApiServiceRetrofit.class);
        Call<JsonElement> call = service.getToko(idToken);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    String hasil = response.body().toString();
                    new DecodeJSON(DataTokoSimple.this).jsonDecodeToko(hasil, userId);
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
            }
        });
    }

    /**
     * Persists the form to preferences first, then uploads the ModelToko backup to a URL that ends
     * in the login token. The preferences keep the new values whatever the server answers; on
     * error the method only logs and the form stays open.
     */
    private void saveDataToko() {
        // Closes the confirmation dialog whose button called this method.
        alertDialog.dismiss();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("toko_nama", edtNamaToko.getText().toString());
        editor.putString("toko_alamat", edtAlamatLengkap.getText().toString());
        editor.putInt("toko_subcategory", subbidangId);
        editor.putInt("toko_provinsi", provinsiId);
        editor.putString("toko_telepon", prefs.getString("telepon", ""));
        editor.putInt("toko_kota", kotaId);
        // Currency settings are set to Indonesian Rupiah for every store saved here.
        editor.putString("pengaturan_currency", "Rp");
        editor.putString("pengaturan_currency_country", "Indonesian Rupiah");
        editor.putString("pengaturan_currency_code", "IDR");
        editor.putInt("toko_show_olshopin", olshopinStatus);
        editor.putString("customer_store_age", customerStoreAge);
        editor.putString("customer_resource", customerResource);
        editor.apply();

        ModelToko model = new ModelToko(DataTokoSimple.this);
        final JSONArray data = model.getBackup("", true);

        final String idToko = prefs.getString("token", "-");
        final String URL = Config.getUrl(this) + "store/toko/" + idToko;

        Map<String, String> send = new HashMap<>();
        send.put("toko", data.toString());
        new VolleyClass(this, true).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Any extras on the launching intent select the registration path below; without
                // them the screen only closes after saving.
                Bundle bundle = getIntent().getExtras();

                // Once the server has accepted the store, the survey answers and campaign keys are
                // cleared and track_ads is turned on, through the same editor used before the
                // upload.
                editor.putString("customer_store_age", "");
                editor.putString("customer_resource", "");
                editor.putString("utm_source", "");
                editor.putString("utm_medium", "");
                editor.putString("utm_campaign", "");
                editor.putBoolean("track_ads", true);

                editor.apply();

                // When no store username is stored yet, getToko fetches the store record and
                // passes it to DecodeJSON.
                if (prefs.getString("toko_username", "").equals("")) {
                    invokeGetToko(DataTokoSimple.this);
                }

                if (bundle != null) {
                    Amplitude.getInstance().logEvent("Sukses Buat Toko");
                    new Config().sendAmplitude(DataTokoSimple.this, "berhasil_pendaftaran", true, true);
                    // The location is sent only on this path, after the store has been saved on
                    // the server.
                    invokeSaveLokasiToko(DataTokoSimple.this);
                    startActivity(new Intent(DataTokoSimple.this, MainActivity.class).putExtra("new_account", true));
                }

                finish();
            }

            @Override
            public void onError() {
                Log.d("error", "onError: ");
            }
        }, URL, send);
    }

    /**
     * Sends either the picked coordinates or a delete request for the store tied to the login
     * token. The delete call carries "-" in both coordinate arguments, and the response is not
     * used.
     */
    private void saveLokasiToko() {
        ServiceRetrofit retrofitInterface = RetrofitClient.getClient(Config.POST_LOCATION).create(ServiceRetrofit.class);
        Call<JsonElement> responseCall = null;

        if (hasLocation) {
            responseCall = retrofitInterface.postLocation(prefs.getString("token", ""), latitude, longitude);
        }else{
            responseCall = retrofitInterface.deleteLocation(prefs.getString("token", ""), "-", "-");
        }

        retrofitClient.sendData(responseCall, false);
        retrofitClient.setOnResponseListener(new RetrofitClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {

            }
        });
    }

    /**
     * Both survey spinners use plain string adapters, so the selected position maps directly onto
     * the option arrays.
     */
    private void setSpinnerLamaToko() {
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(DataTokoSimple.this, R.layout.simple_spinner_item, lamaTokoOptions);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerLamaToko.setAdapter(spinnerArrayAdapter);
    }

    private void setSpinnerSource() {
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(DataTokoSimple.this, R.layout.simple_spinner_item, sourceOptions);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerSource.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Rebuilds the city spinner from cities and preselects the entry whose id equals kotaId, or
     * the first entry when none matches. The city row is hidden when the chosen province has no
     * cities.
     */
    private void tampilkan_kota() {
        final List<String> list = new ArrayList<>();
        int i = 0;
        // Reset so that a position left over from another province cannot point past the new list.
        kotaPosition = 0;

        for (DataCategory c : cities) {
            list.add(c.getNama());
            if (cities.get(i).getId() == kotaId) {
                kotaPosition = i;
            }
            i++;
        }

        relativeKota.setVisibility(cities.size() <= 0 ? View.GONE : View.VISIBLE);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, list);

        spinnerKota.setTitle("");
        spinnerKota.setPositiveButton("OK");
        spinnerKota.setAdapter(adapter);

        try {
            // The size checks keep setSelection inside the new list.
            if (cities.size() > 0 && cities.size() > kotaPosition) {
                spinnerKota.setSelection(kotaPosition, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        spinnerKota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only this listener updates kotaId. It indexes cities, which stays aligned with
                // the adapter because both are rebuilt together in getKota.
                kotaId = cities.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Fills the province spinner, preselects the position of provinsiId and then loads that
     * province's cities. Each later pick reloads the cities for the new province. With the default
     * provinsiId of 1, the entry with id 1 is preselected if the resource has one; the prompt at
     * index 0 carries id 0.
     */
    private void tampilkan_provinsi() {
        final List<String> list = new ArrayList<>();
        int i = 0;

        for (DataCategory c : provinces) {
            list.add(c.getNama());
            if (provinces.get(i).getId() == provinsiId) {
                provinsiPosition = i;
            }
            i++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, list);

        spinnerProvinsi.setTitle("");
        spinnerProvinsi.setPositiveButton("OK");
        spinnerProvinsi.setAdapter(adapter);

        try {
            spinnerProvinsi.setSelection(provinsiPosition, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cities for the first province are loaded right away instead of waiting for a selection
        // event.
        getKota(provinsiId);

        spinnerProvinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                provinsiId = provinces.get(position).getId();
                getKota(provinsiId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // A cleared selection falls back to 1, which validateInput rejects.
                provinsiId = 1;
            }
        });
    }

    /**
     * Shows the fetched sub-categories in the business-type spinner and keeps its own list copy so
     * that positions map back to ids. The entry whose id equals subbidangId is preselected.
     */
    private void tampilkan_subbidang() {
        final List<String> list = new ArrayList<>();
        final List<DataCategory> sub = new ArrayList<>();
        int i = 0;

        for (DataCategory c : subCategories) {
            list.add(c.getNama());
            sub.add(c);
            if (sub.get(i).getId() == subbidangId) {
                subbidangPosition = i;
            }
            i++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, list);

        spinnerJenisUsaha.setTitle("");
        spinnerJenisUsaha.setPositiveButton("OK");
        spinnerJenisUsaha.setAdapter(adapter);

        // If selecting the remembered position throws, the first entry is chosen instead.
        try {
            spinnerJenisUsaha.setSelection(subbidangPosition, true);
        } catch (Exception e) {
            spinnerJenisUsaha.setSelection(0, true);
            e.printStackTrace();
        }

        spinnerJenisUsaha.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subbidangId = sub.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Checks the fields in a fixed order and shows only the first problem as a toast at the top:
     * business type, store name, province, then address. City, location and survey answers are
     * optional. Name and address are compared with the empty string without trimming, so text made
     * only of spaces counts as filled.
     */
    private boolean validateInput() {
        String msg = "";
        boolean isValid = false;

        if (subbidangId == 1 || subbidangId == 0) {
            msg = "Jenis usaha wajib dipilih!";
        } else if (edtNamaToko.getText().toString().equals("")) {
            msg = getResources().getString(R.string.pengaturan_toko_wajib_nama);
        } else if (provinsiId == 0 || provinsiId == 1) {
            msg = "Provinsi wajib dipilih";
        } else if (edtAlamatLengkap.getText().toString().equals("")) {
            msg = getResources().getString(R.string.pengaturan_toko_wajib_alamat);
        } else {
            isValid = true;
        }

        if (!isValid) toast.warning(this, msg, Gravity.TOP);

        return isValid;
    }

    /**
     * Fetches business categories with a GET to Config.GET_CATEGORY_TOKO. When the status is
     * success, it appends the bidang and subbidang rows to the existing lists and rebuilds the
     * business-type spinner. The arrays are read with getString and parsed again, which accepts
     * them either as JSON arrays or as strings holding JSON. Network errors and other statuses
     * leave the spinner unfilled.
     */
    public void getCategory() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, Config.GET_CATEGORY_TOKO, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject toko = new JSONObject(response.toString());
                    if (toko.getString("status").equals("success")) {
                        JSONArray bidang = new JSONArray(toko.getString("bidang"));
                        for (int j = 0; j < bidang.length(); j++) {
                            JSONObject row = bidang.getJSONObject(j);
                            categoriesBidang.add(new DataCategory(row.getInt("id"), 0, row.getString("nama")));
                        }

                        JSONArray sub = new JSONArray(toko.getString("subbidang"));
                        for (int k = 0; k < sub.length(); k++) {
                            JSONObject row = sub.getJSONObject(k);
                            subCategories.add(new DataCategory(row.getInt("id"), row.getInt("bidang_id"), row.getString("nama")));
                        }

                        invokeTampilkanSubbidang(DataTokoSimple.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Replaces cities with the rows of the bundled city JSON whose provinsi_id equals prov_id,
     * then rebuilds the city spinner. If parsing fails, the error is only printed and the spinner
     * keeps its previous adapter.
     */
    public void getKota(int prov_id) {
        cities = new ArrayList<>();
        try {
            JSONArray kota = new JSONArray(getResources().getString(R.string.kota));
            for (int i = 0; i < kota.length(); i++) {
                JSONObject row = kota.getJSONObject(i);
                if (prov_id == row.getInt("provinsi_id"))
                    cities.add(new DataCategory(row.getInt("id"), row.getInt("provinsi_id"), row.getString("nama")));
            }
            tampilkan_kota();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds provinces from the bundled province JSON behind a first entry with id 0, so index 0
     * of the spinner is the prompt and picking it fails validation.
     */
    public void getProvinsi() {
        try {
            provinces = new ArrayList<>();
            provinces.add(new DataCategory(0, 0, "Pilih Provinsi"));
            JSONArray prov = new JSONArray(getResources().getString(R.string.provinsi));
            for (int i = 0; i < prov.length(); i++) {
                JSONObject row = prov.getJSONObject(i);
                provinces.add(new DataCategory(row.getInt("id"), 0, row.getString("nama")));
            }

            if (provinces.size() > 0) {
                tampilkan_provinsi();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spinner adapter that shows each DataCategory's name in the nama TextView of the given
     * layout. It inflates that layout only when no view is offered for reuse, and both the closed
     * view and the drop-down rows use it.
     */
    public class CategoryAdapter extends ArrayAdapter<DataCategory> {

        public final Context context;
        public final int viewResourceId;

        public CategoryAdapter(Context context, int viewResourceId, List<DataCategory> categoryList) {
            super(context, viewResourceId, categoryList);
            this.context = context;
            this.viewResourceId = viewResourceId;
        }

        @NonNull
        @Override
        public View getDropDownView(int position, View v, ViewGroup parent) {
            DataCategory cat = getItem(position);
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(viewResourceId, null);
            }
            TextView name = v.findViewById(R.id.nama);
            name.setText(cat.getNama());
            return v;
        }

        @NonNull
        @Override
        public View getView(int position, View v, @NonNull ViewGroup parent) {
            DataCategory cat = getItem(position);

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(viewResourceId, null);
            }

            TextView name = v.findViewById(R.id.nama);
            name.setText(cat.getNama());
            return v;
        }
    }
}
