package org.lanvobex.kasirpintar.transaction;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.model.DataTipeHarga;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.transaction.activity.WinpayPayment;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiCariAdapter;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiPilihTipeHarga;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;

import retrofit2.Call;

public class Transaksi extends Fragment implements MainActivity.OnBackPressed, View.OnClickListener {

    ////////////////
    //DEFINE VIEW///
    ////////////////

    //DECLARE VIEW
    public View rootView;
    public ImageView btnKembali;
    public TextView labelKembali;
    public Animation animasiGetar;
    public AutoCompleteTextView barcodeInput;
    public LinearLayout containerLayout;
    public RelativeLayout bottomLayout;
    public TextView jumlahBarangText;
    public EditText inputField;
    public LinearLayout tagContainer;
    public ListView itemListView;

    ///////////////////
    //DECLARE GLOBAL///
    ///////////////////

    //VALUE GLOBAL
    public String keterangan2 = "";
    public int jumlahBarang = 0;
    public ArrayList<DataBarang> barangList = new ArrayList<>();
    public TransaksiCariAdapter cariAdapter;
    public String status_diskon = "persen";
    public ArrayList<DataStruk> addOnList = new ArrayList<>();
    public String noMeja = "";
    public String textValue;

    public SharedPreferences prefs;
    public RetrofitClient retrofitClient;
    public ProgressDialog progressDialog;

    private void masukkanKeteranganStruk() {
        final TextView keteranganText = (TextView) rootView.findViewById(R.id.tulisan_keterangan_struk);
        final AlertDialogCustom customDialog = new AlertDialogCustom(getActivity());
        customDialog.oneInputString(getActivity().getResources().getString(R.string.transaksi_keterangan_struk), "",
                getActivity().getResources().getString(R.string.transaksi_keterangan_struk), R.drawable.notebook,
                R.drawable.note, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView isi = (TextView) v.getRootView().findViewById(R.id.isi);
                        keterangan2 = isi.getText().toString();
                        // An empty note restores the placeholder label, while keterangan2 stays
                        // "".
                        if (keterangan2.equals("")) {
                            keteranganText.setText(getResources().getString(R.string.transaksi_keterangan_struk));
                        } else {
                            keteranganText.setText(keterangan2);
                        }
                        //SEMBUNYIKAN KEYBOARD
                        if (getActivity().getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        customDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                }, getResources().getString(R.string.database_sub_barang_tambah_simpan),
                getResources().getString(R.string.database_sub_barang_batal));
    }

    private void masukkanNoMeja(final TextView view) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        TextView meja_text = (TextView) rootView.findViewById(R.id.meja);
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_meja, null);
        Button ya = (Button) dialogView.findViewById(R.id.ya);
        final Button tidak = (Button) dialogView.findViewById(R.id.tidak);
        final EditText nomorMeja = (EditText) dialogView.findViewById(R.id.nomor_meja);

        final EditText jumlah_person = (EditText) dialogView.findViewById(R.id.jumlah_orang);
        // noMeja is stored as "table/persons". Slashes are removed from the table number when
        // saving, so splitting on "/" gives two parts. A value without a second part is logged,
        // leaving the persons field empty.
        if (!noMeja.equals("")) {
            try {
                String[] nm_person = noMeja.split("/");
                nomorMeja.setText(nm_person[0]);
                jumlah_person.setText(nm_person[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        final LinearLayout tambah_banyak = (LinearLayout) dialogView.findViewById(R.id.tambah_barang);
        final LinearLayout kurang_banyak = (LinearLayout) dialogView.findViewById(R.id.kurang_barang);

        tambah_banyak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumlah_person.getText().toString().equals("")) {
                    jumlah_person.setText("0");
                }
                // An empty field counts as 0. The result is written with commas turned into dots
                // because the next tap parses this text again with Double.parseDouble.
                double total = Double.parseDouble(jumlah_person.getText().toString()) + 1;
                // Any increase lifts the minus button out of its dimmed state.
                kurang_banyak.setAlpha(1f);
                jumlah_person.setText(CurrencyFormater.curNumber(getActivity(), total).replace(",", "."));
            }
        });

        kurang_banyak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumlah_person.getText().toString().equals("")) {
                    jumlah_person.setText("0");
                }
                double total = Double.parseDouble(jumlah_person.getText().toString()) - 1;
                // The count never goes below 1, and the minus button is dimmed once it reaches 1.
                if (total > 0) {
                    if (total <= 1) {
                        kurang_banyak.setAlpha(0.1f);
                    }
                    jumlah_person.setText(CurrencyFormater.curNumber(getActivity(), total).replace(",", "."));
                }
            }
        });

        //KLIK TIDAK
        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no target view the fragment's own table label is updated, otherwise the
                // given view is.
                if (view == null) {
                    meja_text.setText(getActivity().getResources().getString(R.string.nomor_meja));
                } else {
                    view.setText(getActivity().getResources().getString(R.string.nomor_meja));
                }
                noMeja = "";
                dialog.cancel();
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view == null) {
                    // Both table number and persons are required. The dialog stays open until both
                    // are filled.
                    if (nomorMeja.getText().toString().equals("") || jumlah_person.getText().toString().equals("")) {
                        new CustomToast().danger(getActivity(), "No meja dan jumlah orang wajib diisi", Gravity.TOP);
                    } else {
                        meja_text.setText("Meja " + nomorMeja.getText().toString().replace("/", "") + "/" + jumlah_person.getText().toString());
                        noMeja = nomorMeja.getText().toString().replace("/", "") + "/" + jumlah_person.getText().toString();
                        dialog.dismiss();
                    }
                } else {
                    if (nomorMeja.getText().toString().equals("") || jumlah_person.getText().toString().equals("")) {
                        new CustomToast().danger(getActivity(), "No meja dan jumlah orang wajib diisi", Gravity.TOP);
                    } else {
                        noMeja = nomorMeja.getText().toString().replace("/", "") + "/" + jumlah_person.getText().toString();
                        view.setText("Meja " + nomorMeja.getText().toString().replace("/", "") + "/" + jumlah_person.getText().toString());
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.setView(dialogView);
        // Not cancelable, so the dialog closes only through its two buttons.
        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes differently
            // where that default differs.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String, two digits per byte
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                // Pads each byte to two hex digits (0x0A gives "0a"), so the digest is always 32
                // characters.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Only reached if MD5 is unavailable, and then callers get an empty string.
        return "";
    }

    /**
     * The static wrappers let other classes run this fragment's private helpers on a given
     * instance.
     */
    public static void refreshMarginAkhir(Transaksi transaksi) {
        transaksi.setMarginAkhir();
    }


    public static void showTambahTransaksiDialog(Transaksi transaksi) {
        transaksi.tampilDialogTambahTransaksi();
    }

    public static void resetBarcodeValue(Transaksi transaksi) {
        transaksi.setValueResetBarcode();
    }


    private void perhitungan_ulang() {
        ArrayList<DataStruk> dataStrukList = ((MainActivity) getActivity()).transaksiBarang;

        //AMBIL STRUK BARANG DARI MAIN ACTIVITY
        ArrayList<DataStruk> dataStrukListTemp = new ArrayList<>();
        //cek tipe diskon
        if (((MainActivity) getActivity()).status_diskon_general.equals("rupiah")) {
            ((MainActivity) getActivity()).diskon = round((((MainActivity) getActivity()).nilai_diskon / getTotalAsli()) * 100, 2);
        }
        //PERHITUNGAN ULANG
        for (int x = 0; x < dataStrukList.size(); x++) {
            double harga = dataStrukList.get(x).getHarga_jual();
            // Unless a temporary price was set, the price is recomputed from the quantity and the
            // wholesale tiers, so a quantity change can move the line to another tier.
            if (!dataStrukList.get(x).isHarga_sementara()) {//cek apakah tipe harga pakai grosir atau tidak
                harga = harga_jual(dataStrukList.get(x).getBanyak_barang(), dataStrukList.get(x).getHarga_grosir(), dataStrukList.get(x).getHarga_jual());
            }

            // Line total is qty x price less the line discount percent, rounded to 2 places.
            // Example: qty 3, price 10000, discount 10 gives 30000 - 3000 = 27000.
            double total_harga = round((dataStrukList.get(x).getBanyak_barang() * harga) - (dataStrukList.get(x).getBanyak_barang() * harga) * dataStrukList.get(x).getDiskon() / 100, 2);
            //Add On
            for (int j = 0; j < dataStrukList.get(x).getAdd_on().size(); j++) {
                // Add-ons are added after rounding and get no discount. With 2 add-ons at 2000 the
                // line above becomes 31000.
                total_harga = total_harga + (dataStrukList.get(x).getAdd_on().get(j).getHarga_jual() * dataStrukList.get(x).getAdd_on().get(j).getBanyak_barang());
            }
            // Profit per line: the unit price is first cut by the general discount percent in
            // MainActivity.diskon, then the line's own discount is taken off the undiscounted
            // amount, the result is rounded, and cost is subtracted. Example: price 10000, general
            // 5%, qty 3, line discount 10%, cost 7000 gives 28500 - 3000 - 21000 = 4500.
            double total_gain = round((((harga - ((((MainActivity) getActivity()).diskon * harga / 100))) * dataStrukList.get(x).getBanyak_barang()) - (dataStrukList.get(x).getBanyak_barang() * harga) * dataStrukList.get(x).getDiskon() / 100), 2) - (dataStrukList.get(x).getHarga_beli() * dataStrukList.get(x).getBanyak_barang());
            //Add On
            for (int j = 0; j < dataStrukList.get(x).getAdd_on().size(); j++) {
                // Add-ons add (sell - buy) x qty to the profit, without the general discount.
                total_gain = total_gain + ((dataStrukList.get(x).getAdd_on().get(j).getHarga_jual() - dataStrukList.get(x).getAdd_on().get(j).getHarga_beli())
                        * dataStrukList.get(x).getAdd_on().get(j).getBanyak_barang());
            }
            //SIMPAN DI LIST
            dataStrukListTemp.add(new DataStruk(
                    dataStrukList.get(x).getNama_barang(),
                    dataStrukList.get(x).getKode_barang(),
                    dataStrukList.get(x).getBanyak_barang(),
                    harga,
                    dataStrukList.get(x).getHarga_beli(),
                    dataStrukList.get(x).getTipe_diskon(),
                    dataStrukList.get(x).getDiskon(),
                    dataStrukList.get(x).getDiskon_rp(),
                    total_harga,
                    total_gain,
                    dataStrukList.get(x).getHarga_grosir(),
                    dataStrukList.get(x).isHarga_sementara(),
                    dataStrukList.get(x).getIs_stok(),
                    dataStrukList.get(x).getCatatan(),
                    dataStrukList.get(x).getAdd_on(),
                    dataStrukList.get(x).getMode(),
                    dataStrukList.get(x).getDetail_json()
            ));
        }
        ((MainActivity) getActivity()).transaksiBarang.clear();
        ((MainActivity) getActivity()).transaksiBarang = dataStrukListTemp;

    }

    private void piliHipeHarga(final ArrayList<DataTipeHarga> dataTipeHargaList, final String proses, final int banyak, final View view) {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_tipe_harga, null);
        final ListView list = (ListView) dialogView.findViewById(R.id.list_tipe_harga);
        list.setDividerHeight(0);
        TransaksiPilihTipeHarga adapter = new TransaksiPilihTipeHarga(getActivity(), R.layout.adapter_pilih_tipe_harga, dataTipeHargaList, "");
        list.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view1, int position, long l) {
                // Only the "pertama" flow acts on a selection. Any other value of proses leaves
                // the dialog open until "ya" is pressed.
                if (proses.equals("pertama")) {
                    JSONArray array = new JSONArray();
                    try {
                        for (int x = 0; x < dataTipeHargaList.get(position).getData_grosir().size(); x++) {
                            // Wholesale tiers are passed on as [{"j": minimum quantity, "h":
                            // price}]. If building fails midway, the tiers added so far are still
                            // sent.
                            JSONObject object = new JSONObject();
                            object.put("j", dataTipeHargaList.get(position).getData_grosir().get(x).getJumlah_minimum());
                            object.put("h", dataTipeHargaList.get(position).getData_grosir().get(x).getHarga());
                            array.put(object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runTampilDialogTransaksiPertama(Transaksi.this, view, banyak, array.toString());
                    dialog.cancel();
                }
            }
        });
        //KLIK YA
        Button ya = (Button) dialogView.findViewById(R.id.ya);
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setView(dialogView);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postTransactionID(final String id_struk, final String id_transaction) {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = sharedPref.getString("token", "-");
        Call<JsonElement> postutang = RetrofitClient.getClient(Config.getBaseUrlAdonis()).create(ServiceRetrofit.class).strukPayment("Bearer " + token, id_struk, id_transaction);
        retrofitClient.sendData(postutang, true);
        retrofitClient.setOnResponseListener(response -> {
            try {
                JSONObject object = new JSONObject(response);
                if (object.equals("failed")) {
                    JSONObject errorObject = new JSONObject(object.getString("error"));
                    if (!errorObject.getString("code").equals("ER_DUP_ENTRY")) {
                        postTransactionID(id_struk, id_transaction);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void prog() {
        // One progress dialog is created lazily and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Connection to Cloud");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void reqBillingWinpay() {
        // The amount is read once here, and that same value goes to the payment screen, whatever
        // happens to the cart while the request runs.
        double payment = ((MainActivity) getActivity()).total_struk;
        String email = prefs.getString("email", "");
        String name = prefs.getString("username", "");
        String token = prefs.getString("token", "-");
        String pelanggan = prefs.getString("id_role_other", "0").equals("0") ? prefs.getString("telepon", "") : prefs.getString("no_hp_other", "");
        // The phone number is normalised for the billing call: dashes are removed and "+62"
        // becomes "0". Example: "+62-812-3456" gives "08123456".
        pelanggan = pelanggan.replaceAll("-", "");
        if (pelanggan.startsWith("+62")) {
            String pelanggan_remove = pelanggan.replace("+62", "0");
            pelanggan = pelanggan_remove;
        }

        // Numbers shorter than 7 characters, including an empty one, are sent as seven zeros.
        if (pelanggan.length() < 7) {
            pelanggan = "0000000";
        }

        String bodyInvoice = "";
        for (int x = 0; x < ((MainActivity) getActivity()).transaksiBarang.size(); x++) {
            JSONObject object = new JSONObject();
            try {
                object.put("name", ((MainActivity) getActivity()).transaksiBarang.get(x).getNama_barang().trim());
                object.put("sku", ((MainActivity) getActivity()).transaksiBarang.get(x).getKode_barang().trim());
                object.put("qty", ((MainActivity) getActivity()).transaksiBarang.get(x).getBanyak_barang());
                object.put("unitPrice", ((MainActivity) getActivity()).transaksiBarang.get(x).getHarga_jual());
                object.put("desc", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Items are joined as comma-separated JSON objects with no brackets. The trailing
            // comma is cut on the last item, and an empty cart sends "".
            bodyInvoice = bodyInvoice + object.toString() + ",";
            if (x == (((MainActivity) getActivity()).transaksiBarang.size() - 1)) {
                bodyInvoice = bodyInvoice.substring(0, bodyInvoice.length() - 1);
            }
        }
        Call<JsonElement> queue = RetrofitClient.getClient(Config.getUrl(getActivity())).create(ServiceRetrofit.class).billingWinpay(
                token, bodyInvoice, String.valueOf(payment), pelanggan, email, name, "DEMO POS"
        );
        RetrofitClient queueRetro = new RetrofitClient(getActivity(), true);
        queueRetro.sendData(queue, true);
        queueRetro.setOnResponseListener(response -> {
            try {
                JSONObject object = new JSONObject(response);
                String message = object.getString("status");
                if (message.equals("success")) {
                    JSONObject data = new JSONObject(object.getString("data"));
                    Intent intent = new Intent(getActivity(), WinpayPayment.class);
                    intent.putExtra("referensi_id", data.getString("referensi_id"));
                    intent.putExtra("image_qr", data.getString("image_qr"));
                    intent.putExtra("total", payment);
                    // Request code 101 identifies the QRIS payment result when it comes back.
                    startActivityForResult(intent, 101);
                } else if (message.equals("queue")) {
                    AlertDialogCustom customConfirm = new AlertDialogCustom(getActivity());
                    customConfirm.dialogInfo("QRIS", "Terdapat transaksi yang masih berjalan, mohon tunggu beberapa saat", "", "Iya", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customConfirm.dismiss();
                        }
                    });
                } else {
                    // Any other status or a bad response falls back to cash payment and resets
                    // jumlahBarang.
                    jumlahBarang = 0;
                    labelKembali.setText("Pembayaran : Cash");
                    new CustomToast().warning(getActivity(), object.getString("status"), Gravity.TOP);
                }
            } catch (JSONException e) {
                jumlahBarang = 0;
                labelKembali.setText("Pembayaran : Cash");
                new CustomToast().warning(getActivity(), "Failed", Gravity.TOP);
                e.printStackTrace();
            }
        });
    }

    public static double round(double value, int places) {
        // A negative number of places is refused.
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds 2.675 to 2.67,
        // because that double is slightly below 2.675.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    private void setMarginAkhir() {
        double jumlah = 0;
        // Quantities are summed as doubles, so fractional amounts show in the item count.
        for (DataStruk data : ((MainActivity) getActivity()).transaksiBarang) {
            jumlah += data.getBanyak_barang();
        }
        jumlahBarangText.setText(CurrencyFormater.curNumber(getActivity(), jumlah));
        if (((MainActivity) getActivity()).transaksiBarang.size() > 0) {
            btnKembali.setBackgroundResource(R.drawable.custom_circle_ancent);
            btnKembali.setEnabled(true);
            bottomLayout.startAnimation(animasiGetar);
            // The summary container follows the back button's visibility, so it stays hidden while
            // that button is hidden.
            containerLayout.setVisibility(btnKembali.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
        } else {
            btnKembali.setBackgroundResource(R.drawable.custom_circle_grey);
            btnKembali.setEnabled(false);
        }
    }

    /**
     * Starting state: summary hidden and back button disabled until items are added.
     */
    private void setMarginAwal() {
        containerLayout.setVisibility(View.INVISIBLE);
        btnKembali.setBackgroundResource(R.drawable.custom_circle_grey);
        btnKembali.setEnabled(false);
    }

    private void setTags(ArrayList<DataStruk> dataStrukArrayList) {
        // Tags are rebuilt from scratch each time, one "qty x name" entry per receipt line.
        tagContainer.removeAllViews();
        for (int x = 0; x < dataStrukArrayList.size(); x++) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.tags, null);
            TextView keterangan = (TextView) dialogView.findViewById(R.id.keterangan);
            keterangan.setText(CurrencyFormater.curNumber(getActivity(), dataStrukArrayList.get(x).getBanyak_barang()) + " x " + dataStrukArrayList.get(x).getNama_barang());
            tagContainer.addView(dialogView);
        }
    }

    private void setValueResetBarcode() {
        // Clears the stored barcode by saving an empty string under "barcode_value".
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("databarang", Context.MODE_PRIVATE).edit();
        editor.putString("barcode_value", "");
        editor.apply();
    }

    private void showAllBarang(String keyword) {
        String cari = "";
        try {
            // The search uses the current barcode input text; keyword is only passed on to the
            // adapter.
            cari = barcodeInput.getText().toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        barangList = new ModelBarang(getActivity()).findAutoCompleteShowTransaksi(cari, ((MainActivity) getActivity()).kategori);
        if (barangList.size() > 0) {
            cariAdapter = new TransaksiCariAdapter(getActivity(), R.layout.adapter_transaksi_cari, barangList, keyword);
            itemListView.setAdapter(cariAdapter);
        } else {
            List<DataNotifikasi> dataNotifikasis = new ArrayList<>();
            dataNotifikasis.add(new DataNotifikasi(0, getResources().getString(R.string.database_sub_barang_database_kosong)));
            NotifikasiAdapterListView lain = new NotifikasiAdapterListView(getActivity(), 0, dataNotifikasis);
            itemListView.setAdapter(lain);
            ((MainActivity) getActivity()).id_barang_global = 0;
        }
    }

    private void showBarcodeBarang(String barcode) {
        barangList = new ModelBarang(getActivity()).findKodeBarang(barcode);
        if (barangList.size() > 0) {
            cariAdapter = new TransaksiCariAdapter(getActivity(), R.layout.adapter_transaksi_cari, barangList, barcode);
            itemListView.setAdapter(cariAdapter);
        } else {
            List<DataNotifikasi> dataNotifikasis = new ArrayList<>();
            dataNotifikasis.add(new DataNotifikasi(0, getResources().getString(R.string.database_sub_barang_database_kosong)));
            NotifikasiAdapterListView lain = new NotifikasiAdapterListView(getActivity(), 0, dataNotifikasis);
            itemListView.setAdapter(lain);
        }
    }
}
