/*
 * Collects personal details for e-wallet verification and forwards them to EwalletFotoActivity:
 * name, a 16-character ID number, address, province, city, postal code and business type. onCreate
 * fills the fields from intent extras and shows an access dialog whose cancel button closes the
 * screen. It then builds the province list from a JSON string resource. Loading runs as a chain:
 * getProvinsi fills provinsiList and calls tampilkan_provinsi, which selects the saved province
 * and calls getKota, which filters the city resource and calls tampilkan_kota. The fields
 * provinsiId and kotaId are shared by these steps, the spinner listeners and the final submit,
 * which validates, asks for confirmation and starts the photo step.
 */
package org.lanvobex.kasirpintar.ewallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.DialogAkses;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.toko.model.DataCategory;

public class EwalletDataDiriActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView imgBack;
    public EditText namaInput, ktpInput, alamatInput, kodePosInput;
    public TextView errorNama, errorKtp, errorAlamat, errorKodePos;
    public SearchableSpinner spinnerProvinsi, spinnerKota;
    public Button btnLanjut;
    public Spinner spinnerUsaha;
    public LinearLayout linearKota;

    public CustomToast toast;
    public SharedPreferences prefs;

    public ArrayList<DataCategory> provinsiList = new ArrayList<>();
    public ArrayList<DataCategory> kotaList = new ArrayList<>();
    /**
     * Index 0 is a prompt that validateInput rejects. On submit the selected spinner index is
     * mapped back through this array, so its order must match the spinner rows.
     */
    public String[] usahaOptions = {"Pilih Usaha", "Pribadi"};

    /**
     * Not used on this screen beyond being copied from the incoming extras to the photo step.
     */
    public int mode = 0;
    /**
     * validateInput treats this starting value of 1, like the placeholder id 0, as no province
     * chosen. A "provinsi" extra replaces it before the province list is built.
     */
    public int provinsiId = 1;
    public int kotaId = 1;
    /**
     * Spinner row of provinsiId, set by tampilkan_provinsi. It stays 0 (the placeholder row) when
     * no province id matches.
     */
    public int provinsiPosition = 0;
    public int kotaPosition = 0;

    public String nama = "", alamat = "", kodePos = "", nomorKtp = "", statusUsaha = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ewallet_data_diri);

        // The photo step reads its login token from this same preferences file.
        prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        imgBack = findViewById(R.id.img_back);
        namaInput = findViewById(R.id.edt_nama);
        ktpInput = findViewById(R.id.edt_no_KTP);
        alamatInput = findViewById(R.id.edt_alamat);
        kodePosInput = findViewById(R.id.edt_kodepos);
        errorNama = findViewById(R.id.tv_error_nama);
        errorKtp = findViewById(R.id.tv_error_ktp);
        errorAlamat = findViewById(R.id.tv_error_alamat);
        errorKodePos = findViewById(R.id.tv_error_kodepos);
        spinnerProvinsi = findViewById(R.id.spinner_provinsi);
        spinnerKota = findViewById(R.id.spinner_kota);
        spinnerUsaha = findViewById(R.id.spinner_usaha);
        linearKota = findViewById(R.id.linear_kota);
        btnLanjut = findViewById(R.id.btn_lanjut);
        toast = new CustomToast();

        // Setup Validator TextWatcher
        namaInput.addTextChangedListener(new ValidatorTextWatcher(namaInput, 2, 80));
        alamatInput.addTextChangedListener(new ValidatorTextWatcher(alamatInput, 2, 255));

        // Setup Spinner Usaha
        ArrayAdapter<String> usahaAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, usahaOptions);
        usahaAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerUsaha.setAdapter(usahaAdapter);

        // Get Intent Extras
        Bundle extras = getIntent().getExtras();
        // Extras are present when the screen is opened with earlier data. A missing string key
        // yields null, and a missing int key yields 0, which fails province validation until a
        // province is chosen.
        if (extras != null) {
            mode = extras.getInt("mode");
            nama = extras.getString("nama");
            alamat = extras.getString("alamat");
            kodePos = extras.getString("kode_pos");
            nomorKtp = extras.getString("nomor_ktp");
            statusUsaha = extras.getString("status_usaha");
            provinsiId = extras.getInt("provinsi");
            kotaId = extras.getInt("kota");

            namaInput.setText(nama);
            ktpInput.setText(nomorKtp);
            alamatInput.setText(alamat);
            kodePosInput.setText(kodePos);
            if (statusUsaha != null) {
                // Only "Pribadi" maps to a row. Any other stored value, or null, leaves the prompt
                // row selected.
                if (statusUsaha.equals("Pribadi")) {
                    spinnerUsaha.setSelection(1);
                }
            }
        }

        // Permission Check
        DialogAkses dialogAkses = new DialogAkses(this);
        // Cancel leaves the screen. OK stores a true flag under a key without the _KYC suffix used
        // for the dialog.
        dialogAkses.showDialog("kasirpintar.persmission.DEVICE_NAME_KYC");
        dialogAkses.setOnButtonCancelListener(v -> {
            finish();
        });
        dialogAkses.setOnButtonOkListener(v -> {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("kasirpintar.persmission.DEVICE_NAME", true);
            editor.apply();
        });

        // Get Provinsi
        getProvinsi();

        // Event Listeners
        imgBack.setOnClickListener(this);
        btnLanjut.setOnClickListener(this);
    }

    /**
     * Close Keyboard Based on Current Focused View
     */
    private void closeKeyboard() {
        // Nothing is hidden when no view has focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Display Kota List to Spinner Kota
     */
    private void tampilkan_kota() {
        // Finds the spinner row for kotaId, e.g. kotaId 5 as the third city gives kotaPosition 2.
        // With no match, the first city is selected.
        ArrayList<String> listItem = new ArrayList<>();
        int i = 0;
        kotaPosition = 0;
        for (DataCategory data : kotaList) {
            listItem.add(data.getNama());
            if (kotaList.get(i).getId() == kotaId) {
                kotaPosition = i;
            }
            i++;
        }

        // Hides the city row when getKota matched no city for the province. kotaId then keeps its
        // previous value.
        if (kotaList.size() <= 0) {
            linearKota.setVisibility(View.GONE);
        } else {
            linearKota.setVisibility(View.VISIBLE);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, listItem);
        spinnerKota.setTitle("");
        spinnerKota.setPositiveButton("OK");
        spinnerKota.setAdapter(arrayAdapter);

        // The size checks mean setSelection is only called with a position inside a non-empty
        // list.
        try {
            if (kotaList.size() > 0) {
                if (kotaList.size() > kotaPosition) {
                    spinnerKota.setSelection(kotaPosition, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        spinnerKota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps kotaId in step with the chosen row. kotaList is replaced on every province
                // change, and this listener reads the current field.
                kotaId = kotaList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Display Provinsi List to Spinner Provinsi
     */
    private void tampilkan_provinsi() {
        ArrayList<String> listItem = new ArrayList<>();
        int i = 0;
        // Works the same way as the scan in tampilkan_kota, but index 0 here is the placeholder.
        // For example, provinsiId 12 found as the third resource entry gives provinsiPosition 3.
        for (DataCategory data : provinsiList) {
            listItem.add(data.getNama());
            if (provinsiList.get(i).getId() == provinsiId) {
                provinsiPosition = i;
            }
            i++;
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, listItem);
        spinnerProvinsi.setTitle("");
        spinnerProvinsi.setPositiveButton("OK");
        spinnerProvinsi.setAdapter(arrayAdapter);

        try {
            spinnerProvinsi.setSelection(provinsiPosition, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loads the cities for the preset province directly, so the city spinner matches before
        // any user selection.
        getKota(provinsiId);

        spinnerProvinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a new province reloads the city list. tampilkan_kota then falls back to
                // the first city unless the old kotaId also exists in the new list.
                provinsiId = provinsiList.get(position).getId();
                getKota(provinsiId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Resets to the starting value that validateInput treats as unselected.
                provinsiId = 1;
            }
        });
    }

    /**
     * Validate Input
     * @return boolean
     */
    private boolean validateInput() {
        // Every check runs even after one fails, so all error labels and toasts appear in a single
        // pass.
        boolean status = true;
        if (namaInput.getText().toString().trim().equals("")) {
            errorNama.setVisibility(View.VISIBLE);
            status = false;
        } else {
            errorNama.setVisibility(View.GONE);
        }

        // The ID number must be exactly 16 characters after trimming; 15 or 17 characters fail.
        if (ktpInput.getText().toString().trim().length() != 16) {
            errorKtp.setVisibility(View.VISIBLE);
            status = false;
        } else {
            errorKtp.setVisibility(View.GONE);
        }

        // Choosing the placeholder row gives id 0, and the field starts at 1. Both values block
        // submission.
        if (provinsiId == 0 || provinsiId == 1) {
            status = false;
            toast.warning(this, "Provinsi wajib terpilih", Gravity.TOP);
        }

        if (alamatInput.getText().toString().trim().equals("")) {
            errorAlamat.setVisibility(View.VISIBLE);
            status = false;
        } else {
            errorAlamat.setVisibility(View.GONE);
        }

        // Only a minimum length of 5 is checked, so "12345" passes and "1234" fails.
        if (kodePosInput.getText().toString().trim().length() < 5) {
            errorKodePos.setVisibility(View.VISIBLE);
            status = false;
        } else {
            errorKodePos.setVisibility(View.GONE);
        }

        if (spinnerUsaha.getSelectedItemPosition() == 0) {
            status = false;
            toast.warning(this, "Jenis usaha wajib terpilih", Gravity.TOP);
        }
        return status;
    }

    /**
     * Get Data Provinsi from string resources, into an ArrayList
     */
    public void getProvinsi() {
        try {
            // A fresh list with a placeholder at index 0, so each province row sits one index
            // after its entry in the JSON array.
            provinsiList = new ArrayList<>();
            provinsiList.add(new DataCategory(0, 0, "Pilih Provinsi"));
            // Each resource entry must have an integer "id" and a string "nama". A parse error is
            // printed and leaves the province spinner unfilled.
            JSONArray jsonArray = new JSONArray(getResources().getString(R.string.provinsi));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                provinsiList.add(new DataCategory(jsonObject.getInt("id"), 0, jsonObject.getString("nama")));
            }
            if (provinsiList.size() > 0) {
                tampilkan_provinsi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get Kota Based on Provinsi ID (provinsiId)
     * @param provinsiId
     */
    public void getKota(int provinsiId) {
        // Replaced before parsing, so a parse failure leaves the list empty and tampilkan_kota is
        // not called.
        kotaList = new ArrayList<>();
        try {
            // The whole city resource is parsed on every call and filtered by the parameter, which
            // shadows the provinsiId field. Callers pass that field.
            JSONArray jsonArray = new JSONArray(getResources().getString(R.string.kota));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int kotaProvinsiId = jsonObject.getInt("provinsi_id");
                if (provinsiId == kotaProvinsiId) {
                    kotaList.add(new DataCategory(jsonObject.getInt("id"), jsonObject.getInt("provinsi_id"), jsonObject.getString("nama")));
                }
            }
            tampilkan_kota();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Back Pressed Callback
     */
    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. Only the confirm button's listener passed here closes
        // the screen.
        AlertDialogCustom dialog = new AlertDialogCustom(this);
        dialog.konfirmasi("Verifikasi", "Proses verifikasi masih belum selesai, apakah Anda yakin untuk kembali?", R.drawable.ic_warn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        }, getResources().getString(R.string.database_sub_barang_iya),
                getResources().getString(R.string.database_sub_barang_tidak));
    }

    /**
     * On Click Listener
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;

            case R.id.btn_lanjut:
                // Hides the keyboard before validation messages and the confirmation dialog
                // appear.
                closeKeyboard();
                if (validateInput()) {
                    AlertDialogCustom dialog = new AlertDialogCustom(this);
                    dialog.konfirmasi(getResources().getString(R.string.konfirmasi), "Apakah Anda sudah mengisi data dengan benar?", R.drawable.warning,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Values are read again from the inputs and trimmed at confirm
                                    // time; the fields loaded from the extras are not used.
                                    String nama = namaInput.getText().toString().trim();
                                    String alamat = alamatInput.getText().toString().trim();
                                    String kodePos = kodePosInput.getText().toString().trim();
                                    String nomorKtp = ktpInput.getText().toString().trim();
                                    // validateInput has already rejected index 0, so this always
                                    // resolves to "Pribadi".
                                    String statusUsaha = usahaOptions[spinnerUsaha.getSelectedItemPosition()];
                                    // These extra keys match the ones EwalletFotoActivity reads in
                                    // its onCreate.
                                    startActivity(new Intent(EwalletDataDiriActivity.this, EwalletFotoActivity.class)
                                            .putExtra("mode", mode)
                                            .putExtra("nama", nama)
                                            .putExtra("alamat", alamat)
                                            .putExtra("provinsi", provinsiId)
                                            .putExtra("kota", kotaId)
                                            .putExtra("kode_pos", kodePos)
                                            .putExtra("nomor_ktp", nomorKtp)
                                            .putExtra("status_usaha", statusUsaha));
                                    // Finishing removes this form from the back stack, so leaving
                                    // the photo step does not return here.
                                    finish();
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    }, "SUDAH", "BELUM");
                }
                break;
        }
    }
}
