package org.lanvobex.kasirpintar.transaction;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonElement;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.RetrofitNetworkClient;
import org.lanvobex.kasirpintar.toko.activity.PengaturanToko;
import org.lanvobex.kasirpintar.toko.model.DataCategory;
import org.lanvobex.kasirpintar.transaction.model.DataOngkir;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Transaksi extends Fragment implements MainActivity.OnBackPressed, View.OnClickListener {

    public SharedPreferences prefs;
    public String discountType = "persen";
    public ArrayList<DataCategory> kategoriList = new ArrayList<>();
    public ArrayList<DataCategory> kategoriTerpilih = new ArrayList<>();
    public ArrayList<DataCategory> kategoriCari = new ArrayList<>();
    public ArrayList<DataOngkir> daftarOngkir = new ArrayList<>();
    // kode kota toko pada RajaOngkir
    public int jumlahTersimpan = 0;

    /**
     * This dialog offers a choice of cost module. Shipping opens showDialogOngkir, and the other
     * option opens the "modul_biaya" upgrade dialog.
     */
    private void showDialogModulBiaya() {
        final android.app.AlertDialog dialog;
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        dialog = dialogBuilder.create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_modul_biaya, null);
        Button btn_ongkir = (Button) dialogView.findViewById(R.id.btn_modul_ongkir);
        Button btn_tambahan = (Button) dialogView.findViewById(R.id.btn_modul_default);
        ImageView img_close = (ImageView) dialogView.findViewById(R.id.img_close);

        btn_ongkir.setOnClickListener(V -> {
            dialog.dismiss();
            showDialogOngkir();
        });
        btn_tambahan.setOnClickListener(V -> {
            dialog.dismiss();
            new AlertDialogCustom(getActivity()).dialogUpgradePro("modul_biaya");
        });

        img_close.setOnClickListener(V -> {
            dialog.dismiss();
        });

        // If showing the dialog throws, the exception is swallowed and nothing is displayed.
        try {
            dialog.setView(dialogView);
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Shipping-cost dialog. The user picks province, then city, then district, then weight, then
     * courier, then service, and each step resets the ones after it. On OK, the chosen service is
     * appended to MainActivity's transaksiBarang as an "ongkir" line.
     */
    private void showDialogOngkir() {
        final android.app.AlertDialog dialog;
        // Both lists are appended to by the callbacks, so they are emptied here to stop entries
        // from an earlier opening from piling up.
        kategoriList.clear();
        kategoriTerpilih.clear();
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        dialog = dialogBuilder.create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_ongkir, null);
        final TextView alamat = (TextView) dialogView.findViewById(R.id.tv_alamat);
        final TextView edit_alamat = (TextView) dialogView.findViewById(R.id.tv_edit_alamat);
        final TextView biaya = (TextView) dialogView.findViewById(R.id.tv_biaya);
        final TextView tv_error_berat = (TextView) dialogView.findViewById(R.id.tv_error_berat);
        final SearchableSpinner spinner_provinsi = (SearchableSpinner) dialogView.findViewById(R.id.spinner_provinsi);
        final SearchableSpinner spinner_kota = (SearchableSpinner) dialogView.findViewById(R.id.spinner_kota);
        final SearchableSpinner spinner_kecamatan = (SearchableSpinner) dialogView.findViewById(R.id.spinner_kecamatan);
        final SearchableSpinner spinner_pengiriman = (SearchableSpinner) dialogView.findViewById(R.id.spinner_pengiriman);
        final Spinner spinner_metode = (Spinner) dialogView.findViewById(R.id.spinner_metode);
        final RelativeLayout relative_biaya = (RelativeLayout) dialogView.findViewById(R.id.relative_biaya);
        final RelativeLayout relative_kota = (RelativeLayout) dialogView.findViewById(R.id.relative_kota);
        final RelativeLayout relative_kecamatan = (RelativeLayout) dialogView.findViewById(R.id.relative_kecamatan);
        final EditText edt_berat = (EditText) dialogView.findViewById(R.id.edt_berat);
        final EditText edt_keterangan = (EditText) dialogView.findViewById(R.id.edt_keterangan);
        final Button batal = (Button) dialogView.findViewById(R.id.btn_batal);
        final Button ok = (Button) dialogView.findViewById(R.id.btn_ok);
        final LinearLayout linear_ongkir = (LinearLayout) dialogView.findViewById(R.id.linear_ongkir);
        final LinearLayout linear_berat = (LinearLayout) dialogView.findViewById(R.id.linear_berat);
        final ProgressBar progres_bar = (ProgressBar) dialogView.findViewById(R.id.progres_bar);

        // The weight and cost rows start hidden, and the service spinner starts disabled, until
        // the earlier choices have been made.
        linear_berat.setVisibility(View.GONE);
        tv_error_berat.setVisibility(View.VISIBLE);
        linear_ongkir.setVisibility(View.GONE);
        spinner_metode.setEnabled(false);
        // The shop's city and province come from prefs and default to 0 when they are not stored.
        alamat.setText(getAlamatSeller(prefs.getInt("toko_kota", 0), prefs.getInt("toko_provinsi", 0)));

        String[] pengiriman = {"Pilih Kurir", "JNE", "POS", "TIKI", "20 kurir lain tersedia [PRO]"};
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, pengiriman);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_pengiriman.setAdapter(spinnerArrayAdapter);

        // This fetches the shop's city code, which becomes the origin of the cost request. It runs
        // in parallel with the province load and is not awaited.
        Call<JsonElement> city = RetrofitNetworkClient.getApiServices(Config.BASE_URL).getCityCode(String.valueOf(prefs.getInt("toko_kota", 0)));
        city.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    JSONObject object = new JSONObject(response.body().toString());
                    int city = Integer.parseInt(object.getString("kota_id_ro"));
                    saveSellerCode(city);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable throwable) {

            }

            // This stores the code in jumlahTersimpan, the field that getCost later reads as the
            // origin.
            private void saveSellerCode(int kode) {
                jumlahTersimpan = kode;
            }
        });

        // The progress bar is hidden again only on a 200 reply. A failure or a non-200 reply
        // closes the dialog instead.
        progres_bar.setVisibility(View.VISIBLE);
        Call<JsonElement> getProvinsi = RetrofitNetworkClient.getApiServices(Config.URL_RAJAONGKIR).getProvinsi("YOUR_RAJAONGKIR_API_KEY");
        getProvinsi.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    JSONObject obj = new JSONObject(response.body().toString());
                    JSONObject rajaongkir = new JSONObject(obj.getString("rajaongkir"));
                    JSONObject status_obj = new JSONObject(rajaongkir.getString("status"));
                    // RajaOngkir replies are wrapped as rajaongkir.status.code plus
                    // rajaongkir.results. Any code other than 200 shows a toast and closes the
                    // dialog.
                    if (status_obj.getInt("code") == 200) {
                        JSONArray results = new JSONArray(rajaongkir.getString("results"));
                        // The placeholder at index 0 has id 0, so spinner positions index
                        // kategoriList directly, and an id above 0 means a real province was
                        // picked. The city and district lists have no placeholder, so their
                        // positions index kategoriTerpilih and kategoriCari directly.
                        kategoriList.add(new DataCategory(0, 0, "Pilih Provinsi"));
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject data = results.getJSONObject(i);
                            kategoriList.add(new DataCategory(
                                    data.getInt("province_id"),
                                    0,
                                    data.getString("province")
                            ));
                        }
                        List<String> lables = new ArrayList<>();
                        for (DataCategory country : kategoriList) {
                            lables.add(country.getNama());
                        }
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, lables);
                        spinner_provinsi.setAdapter(spinnerArrayAdapter);
                        progres_bar.setVisibility(View.GONE);
                    } else {
                        new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable throwable) {
                new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                dialog.dismiss();
            }
        });

        spinner_provinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing province clears the cities, the services and the cost, because each of
                // them depends on the province chosen before.
                int no = kategoriList.get(position).getId();
                kategoriTerpilih.clear();
                daftarOngkir.clear();
                spinner_pengiriman.setSelection(0);
                biaya.setText("0");
                if (no > 0) {
                    progres_bar.setVisibility(View.VISIBLE);
                    Call<JsonElement> getKota = RetrofitNetworkClient.getApiServices(Config.URL_RAJAONGKIR).getCity("YOUR_RAJAONGKIR_API_KEY");
                    getKota.enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            try {
                                JSONObject obj = new JSONObject(response.body().toString());
                                JSONObject rajaongkir = new JSONObject(obj.getString("rajaongkir"));
                                JSONObject status_obj = new JSONObject(rajaongkir.getString("status"));
                                if (status_obj.getInt("code") == 200) {
                                    JSONArray results = new JSONArray(rajaongkir.getString("results"));
                                    for (int i = 0; i < results.length(); i++) {
                                        JSONObject data = results.getJSONObject(i);
                                        // The city endpoint returns cities for every province.
                                        // Only those whose province_id matches the chosen province
                                        // are kept.
                                        if (data.getInt("province_id") == no) {
                                            kategoriTerpilih.add(new DataCategory(
                                                    data.getInt("city_id"),
                                                    data.getInt("province_id"),
                                                    data.getString("type") + " " + data.getString("city_name")
                                            ));
                                        }
                                    }
                                    List<String> lables = new ArrayList<>();
                                    for (DataCategory country : kategoriTerpilih) {
                                        lables.add(country.getNama());
                                    }
                                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, lables);
                                    spinner_kota.setAdapter(spinnerArrayAdapter);
                                    spinner_kota.setEnabled(true);
                                    relative_kota.setVisibility(View.VISIBLE);
                                    // After a new city list loads, the courier and service
                                    // spinners stay disabled until a valid weight is entered.
                                    daftarOngkir.clear();
                                    spinner_pengiriman.setSelection(0);
                                    spinner_pengiriman.setEnabled(false);
                                    spinner_metode.setEnabled(false);
                                    progres_bar.setVisibility(View.GONE);
                                } else {
                                    new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                                    dialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable throwable) {
                            new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Going back to the placeholder hides every level below province and clears
                    // the weight.
                    relative_kota.setVisibility(View.GONE);
                    relative_kecamatan.setVisibility(View.GONE);
                    linear_berat.setVisibility(View.GONE);
                    linear_ongkir.setVisibility(View.GONE);
                    edt_berat.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_kota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new city hides the cost row and clears the weight until its districts have
                // loaded.
                linear_ongkir.setVisibility(View.GONE);
                edt_berat.setText("");
                progres_bar.setVisibility(View.VISIBLE);
                Call<JsonElement> getKecamatan = RetrofitNetworkClient
                        .getApiServices(Config.URL_RAJAONGKIR)
                        .getKecamatan("YOUR_RAJAONGKIR_API_KEY",
                                String.valueOf(kategoriTerpilih.get(position).getId())
                        );
                getKecamatan.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        try {
                            JSONObject obj = new JSONObject(response.body().toString());
                            JSONObject rajaongkir = new JSONObject(obj.getString("rajaongkir"));
                            JSONObject status_obj = new JSONObject(rajaongkir.getString("status"));
                            if (status_obj.getInt("code") == 200) {
                                kategoriCari.clear();
                                JSONArray results = new JSONArray(rajaongkir.getString("results"));
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject data = results.getJSONObject(i);
                                    kategoriCari.add(new DataCategory(
                                            data.getInt("subdistrict_id"),
                                            data.getInt("city_id"),
                                            data.getString("subdistrict_name")
                                    ));
                                }
                                List<String> lables = new ArrayList<>();
                                for (DataCategory country : kategoriCari) {
                                    lables.add(country.getNama());
                                }
                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, lables);
                                spinner_kecamatan.setAdapter(spinnerArrayAdapter);
                                spinner_kecamatan.setEnabled(true);
                                relative_kecamatan.setVisibility(View.VISIBLE);
                                // The weight row appears only once a district list exists, because
                                // a cost request needs a district id.
                                linear_berat.setVisibility(View.VISIBLE);
                                edt_berat.setText("");
                                progres_bar.setVisibility(View.GONE);
                            } else {
                                new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable throwable) {
                        new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_kecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A different district makes any earlier weight and price stale, so both are
                // reset.
                edt_berat.setText("");
                linear_ongkir.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edt_berat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the weight makes the chosen courier and price stale. So the
                // courier resets to the placeholder, the service spinner is disabled and the cost
                // returns to "0" before the new value is checked.
                spinner_pengiriman.setSelection(0);
                daftarOngkir.clear();
                spinner_metode.setEnabled(false);
                biaya.setText("0");
                // Only inputs of two or more characters are range-checked, so a single digit
                // leaves the error text and courier row as they were. Example: "999" shows the
                // error and hides the courier row, while "1000" enables the courier spinner and
                // shows the row.
                if (s.length() > 1) {
                    int d = Integer.parseInt(s.toString());
                    if (d < 1000) {
                        tv_error_berat.setVisibility(View.VISIBLE);
                        spinner_pengiriman.setEnabled(false);
                        linear_ongkir.setVisibility(View.GONE);
                    } else {
                        spinner_pengiriman.setEnabled(true);
                        tv_error_berat.setVisibility(View.GONE);
                        linear_ongkir.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        spinner_pengiriman.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Position 4 is the PRO entry in the courier array. The spinner snaps back to
                    // the placeholder so no cost request is made, and the upgrade dialog opens
                    // instead.
                    if (position == 4) {
                        spinner_pengiriman.setSelection(0);
                        new AlertDialogCustom(getActivity()).dialogUpgradePro("ekspedisi_ongkir");
                    } else {
                        progres_bar.setVisibility(View.VISIBLE);
                        spinner_pengiriman.setTitle("Pilih jenis pengiriman");
                        biaya.setText("0");
                        String jenis_pengiriman = "";
                        // Positions 1 to 3 map to courier codes in the same order as the
                        // pengiriman array. Reordering the array means changing this mapping too.
                        if (position == 1) {
                            jenis_pengiriman = "jne";
                        } else if (position == 2) {
                            jenis_pengiriman = "pos";
                        } else if (position == 3) {
                            jenis_pengiriman = "tiki";
                        }
                        // The origin is the shop's city code, sent with type "city", and the
                        // destination is the chosen district id, sent with type "subdistrict". The
                        // origin is whatever the getCityCode callback last stored. Until that
                        // callback runs, it keeps its previous value, which is 0 on a new
                        // fragment.
                        Call<JsonElement> getOngkir = RetrofitNetworkClient.getApiServices(Config.URL_RAJAONGKIR).getCost(
                                "YOUR_RAJAONGKIR_API_KEY",
                                String.valueOf(jumlahTersimpan),
                                "city",
                                String.valueOf(kategoriCari.get(spinner_kecamatan.getSelectedItemPosition()).getId()),
                                "subdistrict",
                                Integer.parseInt(edt_berat.getText().toString().trim()),
                                jenis_pengiriman
                        );
                        getOngkir.enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                try {
                                    // The old services are cleared before parsing, so a non-200
                                    // reply or a parse error leaves no stale prices behind.
                                    daftarOngkir.clear();
                                    JSONObject obj = new JSONObject(response.body().toString());
                                    JSONObject rajaongkir = new JSONObject(obj.getString("rajaongkir"));
                                    JSONObject status_obj = new JSONObject(rajaongkir.getString("status"));
                                    if (status_obj.getInt("code") == 200) {
                                        JSONArray results = new JSONArray(rajaongkir.getString("results"));
                                        // Each request names one courier, so only the first result
                                        // is read. For each of its services, only the first cost
                                        // entry is used.
                                        JSONObject data = results.getJSONObject(0);
                                        JSONArray costs = new JSONArray(data.getString("costs"));
                                        List<String> lables = new ArrayList<>();
                                        lables.clear();
                                        for (int i = 0; i < costs.length(); i++) {
                                            JSONObject item = costs.getJSONObject(i);
                                            JSONObject cost = new JSONArray(item.getString("cost")).getJSONObject(0);
                                            String service = item.getString("service");
                                            double value = cost.getDouble("value");
                                            String etd = cost.getString("etd");
                                            // daftarOngkir and the labels are filled in the same
                                            // loop. That keeps each service spinner position
                                            // aligned with its DataOngkir entry, which the service
                                            // listener and the OK button rely on.
                                            daftarOngkir.add(new DataOngkir(
                                                    service,
                                                    value,
                                                    etd
                                            ));
                                            lables.add(service + " " + etd);
                                        }
                                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, lables);
                                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinner_metode.setAdapter(spinnerArrayAdapter);
                                        spinner_metode.setEnabled(true);
                                        progres_bar.setVisibility(View.GONE);
                                    } else {
                                        new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                                        dialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable throwable) {
                                new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    // Choosing the courier placeholder empties the service spinner and the service
                    // list, and resets the cost to "0".
                    List<String> lables = new ArrayList<>();
                    lables.clear();
                    daftarOngkir.clear();
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, lables);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_metode.setAdapter(spinnerArrayAdapter);
                    biaya.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_metode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This position indexes daftarOngkir, which stays aligned because the adapter
                // labels are built in the same loop as the list.
                String harga = CurrencyFormater.cur(getActivity(), daftarOngkir.get(position).getValue());
                biaya.setText(harga);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The address is read from prefs when the dialog opens. Changes made in PengaturanToko
        // therefore show up the next time the dialog is opened.
        edit_alamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), PengaturanToko.class));
            }
        });

        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "0" in the cost field means no service is chosen yet. Every reset writes exactly
                // "0", and only the service spinner replaces it with a formatted amount, so this
                // check is what blocks an incomplete entry.
                if (biaya.getText().toString().equals("0")) {
                    new CustomToast().warning(getActivity(), "Mohon lengkapi inputan ", Gravity.TOP);
                } else {
                    ((MainActivity) getActivity()).data_struk = new DataStruk(
                            0,
                            "Ongkir " + spinner_pengiriman.getSelectedItem().toString() + " " +daftarOngkir.get(spinner_metode.getSelectedItemPosition()).getEtd(),
                            spinner_pengiriman.getSelectedItem().toString()+daftarOngkir.get(spinner_metode.getSelectedItemPosition()).getEtd(),
                            1.0,
                            daftarOngkir.get(spinner_metode.getSelectedItemPosition()).getValue(),
                            daftarOngkir.get(spinner_metode.getSelectedItemPosition()).getValue(),
                            "persen",
                            0f,
                            0.0,
                            daftarOngkir.get(spinner_metode.getSelectedItemPosition()).getValue(),
                            0.0,
                            "",
                            true,
                            1,
                            edt_keterangan.getText().toString().trim(),
                            "ongkir",
                            ""
                    );
                    ((MainActivity) getActivity()).transaksiBarang.add(((MainActivity) getActivity()).data_struk);
                    // These three helpers are called only after the new line has been added to
                    // transaksiBarang.
                    Transaksi.hitungUlangStatic(Transaksi.this);
                    Transaksi.runShowTransaksiBarang(Transaksi.this, false, 0);
                    Transaksi.refreshMarginAkhir(Transaksi.this);
                    dialog.dismiss();
                }
            }
        });

        // As in showDialogModulBiaya, a failure to show the dialog is swallowed.
        try {
            dialog.setView(dialogView);
            dialog.show();
        } catch (Exception e) {

        }
    }

}
