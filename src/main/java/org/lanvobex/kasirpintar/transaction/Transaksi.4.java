package org.lanvobex.kasirpintar.transaction;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.activity.WinpayStatis;
import org.lanvobex.kasirpintar.transaction.activity.iPayPayment;
import org.lanvobex.kasirpintar.transaction.adapter.MetodePembayaranAdapter;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiCariAdapter;
import org.lanvobex.kasirpintar.transaction.model.DataMetodePembayaran;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiSementara;

public class Transaksi extends Fragment implements  MainActivity.OnBackPressed, View.OnClickListener {

    public TransaksiCariAdapter cariAdapter;
    public TextView labelKembali;
    public View rootView;
    public EditText inputField;
    public CheckBox checkBoxPajak;
    public SharedPreferences prefs;
    public ListView itemListView;
    public TextView labelKategori;
    public String keterangan2 = "";
    public String bayar = "0";
    public String jenisPembayaran = "tunai";
    public String jatuhTempo = "";
    public int idSementara = -1;
    public String catatan = "";
    public String alamat = "";
    public int jumlahBarang = 0;
    public double diskonTotal = 0,nilaiPajak = 0;
    public ArrayList<DataBarang> barangList = new ArrayList<>();
    public String discountType = "persen";
    public ArrayList<DataStruk> addOnList = new ArrayList<>();
    public int noStruk = -1;

    public String emailStaffPemesan = "",namaStaffPemesan = "";
    public String emailStaffDituju = "all",idKasir = "",noMeja = "";

    /**
     * Builds the sale record from the cart, reduces stock, saves it to SQLite and then clears the
     * input for the next sale. Any exception stops the remaining steps with only a stack trace, so
     * later steps such as resetting the form or deleting the held receipt do not run.
     */
    private void createJSONDataTransaksi() {
        SharedPreferences shared = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        getActivity().getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        // Assign the receipt number before it is written into the JSON. It stays as is if it was
        // already fetched when launching a payment screen.
        if (noStruk == -1){
            getIdStruk();
        }
        if (emailStaffPemesan.equals("")){
            emailStaffPemesan = (shared.getString("id_role_other","0").equals("0"))?
                    shared.getString("email",""): shared.getString("email_other","");
        }
        if (namaStaffPemesan.equals("")){
            namaStaffPemesan = (shared.getString("id_role_other","0").equals("0"))?
                    shared.getString("username",""): shared.getString("name_other","");
        }
        if (emailStaffDituju.equals("all")){
            emailStaffDituju = "all";
        }
        if (idKasir.equals("")){
            idKasir = shared.getString("id_user_other","");
        }

        LinearLayout btnProses = (LinearLayout) rootView.findViewById(R.id.btnProses);
        btnProses.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));
        labelKategori.setText("");
        JSONObject object = new JSONObject();
        try {
            ModelTransaksi modelTransaksi = new ModelTransaksi(getActivity());

            JSONArray objectListBarang = new JSONArray();
            //ubah data list barang menjadi JSONARRAY
            double untung = 0;
            for (int i = 0; i < ((MainActivity) getActivity()).transaksiBarang.size(); i++) {
                untung = untung + ((MainActivity) getActivity()).transaksiBarang.get(i).getSub_untung();
                JSONObject objectBarang = new JSONObject();
                objectBarang.put("nama_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getNama_barang().trim());
                objectBarang.put("kode_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getKode_barang().trim());
                objectBarang.put("banyak_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getBanyak_barang());
                objectBarang.put("harga_jual", ((MainActivity) getActivity()).transaksiBarang.get(i).getHarga_jual());
                objectBarang.put("harga_beli", ((MainActivity) getActivity()).transaksiBarang.get(i).getHarga_beli());
                objectBarang.put("tipe_diskon", ((MainActivity) getActivity()).transaksiBarang.get(i).getTipe_diskon());
                objectBarang.put("diskon", ((MainActivity) getActivity()).transaksiBarang.get(i).getDiskon());
                objectBarang.put("nilai_diskon", ((MainActivity) getActivity()).transaksiBarang.get(i).getDiskon_rp());
                objectBarang.put("sub_total", ((MainActivity) getActivity()).transaksiBarang.get(i).getSub_total());
                objectBarang.put("sub_untung", ((MainActivity) getActivity()).transaksiBarang.get(i).getSub_untung());
                objectBarang.put("catatan", ((MainActivity) getActivity()).transaksiBarang.get(i).getCatatan());
                objectBarang.put("mode", ((MainActivity) getActivity()).transaksiBarang.get(i).getMode());
                objectBarang.put("detail_json", ((MainActivity) getActivity()).transaksiBarang.get(i).getDetail_json());


                JSONArray addOnarr = new JSONArray();
                for (int b = 0; b < ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().size(); b++) {
                    JSONObject addOn = new JSONObject();
                    addOn.put("nama_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getNama_barang());
                    addOn.put("kode_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getKode_barang());
                    addOn.put("banyak_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getBanyak_barang());
                    addOn.put("harga_jual", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getHarga_jual());
                    addOn.put("harga_beli", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getHarga_beli());
                    addOn.put("diskon", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getDiskon());
                    addOn.put("sub_total", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getSub_total());
                    addOn.put("sub_untung", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getSub_untung());
                    addOnarr.put(addOn);
                }

                // add_on is omitted entirely, not written as an empty array, when the item has no
                // add-ons.
                if (((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().size() > 0) {
                    objectBarang.put("add_on", addOnarr);
                }
                objectListBarang.put(objectBarang);

                SharedPreferences appsPreferences = getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);

                //kurangi stok barang
                if (appsPreferences.getBoolean("stok",true) && ((MainActivity)getActivity()).transaksiBarang.get(i).getIs_stok() == 0){
                    // Stock is reduced item by item while the JSON is built, so it happens before
                    // the transaction row is written. Items with is_stok other than 0, or with the
                    // stok setting off, are not touched.
                    new ModelBarang(getActivity()).penguranganStokBarangNonEdit(((MainActivity)getActivity()).transaksiBarang.get(i).getKode_barang(),((MainActivity)getActivity()).transaksiBarang.get(i).getBanyak_barang());
                }
            }

            Date dateID = new Date();
            SimpleDateFormat smpdtFormatID = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat smpdtFormatID2 = new SimpleDateFormat("yyyyMMddHHmmss");

            // Change is only computed for cash; other methods store 0. For example, bayar "50000"
            // and total_struk 42500 give 7500. A non-numeric bayar throws here, before anything is
            // saved.
            double kembali = (jenisPembayaran.equals("tunai")) ? (Double.parseDouble(bayar) - ((MainActivity) getActivity()).total_struk) : 0;

            object.put("data_transaksi", objectListBarang);
            object.put("kembali", kembali);
            object.put("bayar", Double.parseDouble(bayar));
            object.put("diskon", diskonTotal);
            object.put("value_diskon", ((MainActivity)getActivity()).diskon);
            object.put("pajak", nilaiPajak);
            object.put("value_pajak", ((MainActivity)getActivity()).pajak);
            object.put("total", ((MainActivity) getActivity()).total_struk);
            // kode and timestamp come from the same Date, so they agree to the second. kode is
            // also what postTransactionID and strukWinpay receive.
            object.put("kode", smpdtFormatID2.format(dateID));
            object.put("timestamp", smpdtFormatID.format(dateID));
            object.put("keterangan", keterangan2);
            object.put("untung", untung);
            object.put("no_struk", noStruk);
            object.put("email_staff_pemesan", emailStaffPemesan);
            object.put("nama_staff_pemesan", namaStaffPemesan);
            object.put("email_staff_dituju", emailStaffDituju);
            // jumlahBarang holds the payment method code chosen in dialogMetodePembayaran, where 0
            // means cash, so it is written under metode_pembayaran.
            object.put("metode_pembayaran", jumlahBarang);
            object.put("lat", shared.getString("user_lat","0.0"));
            object.put("long", shared.getString("user_long","0.0"));
            object.put("gps",0);
            String nm_kasir = shared.getString("username","");
            object.put("kasir", nm_kasir);
            object.put("email_kasir", shared.getString("email_other",""));
            object.put("id_kasir", idKasir);
            if (!noMeja.equals("")){
                object.put("no_meja", noMeja);
            }
            if (!catatan.equals("")){
                // catatan is stored under the ovo_ipay88 key and alamat under winpay, only when
                // they are non-empty. The matching calls after saving use the same checks.
                object.put("ovo_ipay88", catatan);
            }
            if (!alamat.equals("")){
                object.put("winpay", alamat);
            }

            // With a customer attached, the full constructor stores customer email, name, due
            // date, payment type and discount/tax values. Without one, only the JSON, amount,
            // profit and time are stored as columns.
            if (((MainActivity) getActivity()).data_pelanggan != null) {
                object.put("tipe_pembayaran", jenisPembayaran);
                object.put("nama_pelanggan", ((MainActivity)getActivity()).data_pelanggan.getNama());
                object.put("email_pelanggan", ((MainActivity)getActivity()).data_pelanggan.getEmail());
                object.put("jatuh_tempo", jatuhTempo);

                // For credit the recorded amount is what was actually paid; otherwise it is the
                // full total. For example, total 100000 with bayar 30000 on credit records 30000.
                double sub_bayar = (jenisPembayaran.equals("kredit")) ? Double.parseDouble(bayar) : ((MainActivity) getActivity()).total_struk;
                DataTransaksi transaksi_kredit = new DataTransaksi(0, smpdtFormatID.format(dateID), object.toString(), sub_bayar, untung,0,
                        ((MainActivity)getActivity()).data_pelanggan.getEmail(), ((MainActivity)getActivity()).data_pelanggan.getNama(),
                        jatuhTempo, jenisPembayaran, shared.getString("email_other",""), nm_kasir, ((MainActivity)getActivity()).diskon, diskonTotal,
                        ((MainActivity)getActivity()).pajak, nilaiPajak,0);

                //save data to sqlite kasirpintar
                modelTransaksi.create(transaksi_kredit);

            } else {
                double sub_bayar = (jenisPembayaran.equals("kredit")) ? Double.parseDouble(bayar) : ((MainActivity) getActivity()).total_struk;
                DataTransaksi transaksi_tunai = new DataTransaksi(object.toString(), sub_bayar, untung, smpdtFormatID.format(dateID));

                //save data to sqlite kasirpintar
                modelTransaksi.create(transaksi_tunai);
            }

            transaksiBerhasil(kembali, object);
            if (!catatan.equals("")){
                postTransactionID(catatan,smpdtFormatID2.format(dateID));
            }
            if (!alamat.equals("")){
                strukWinpay(alamat,smpdtFormatID2.format(dateID));
            }
            updateData();
            // Only bayar and keterangan2 are reset here; the other per-sale fields keep their
            // values in this method.
            bayar = "0";
            keterangan2 = "";
            TextView tulisan_keterangan = (TextView) rootView.findViewById(R.id.tulisan_keterangan_struk);
            tulisan_keterangan.setText(getResources().getString(R.string.transaksi_keterangan_struk));

            //start delete data from database sementara
            ModelTransaksiSementara model_transaksi_sementara = new ModelTransaksiSementara(getActivity());
            // Removes the held receipt this sale came from, by idSementara. resetUpdate runs when
            // the push finishes whether it succeeded or not.
            model_transaksi_sementara.delteDataStrukSementara(idSementara);
            Sinkronisasi sync_sementara = new Sinkronisasi(getActivity());
            sync_sementara.pushTransaksiSementara(new Sinkronisasi.TaskListener() {
                @Override
                public void onFinished(boolean result) {
                    model_transaksi_sementara.resetUpdate();
                }
            });
            checkBoxPajak.setChecked(false);

            //end delete data from database sementara
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the payment methods from the stored settings JSON, or from the default string resource
     * when none is stored.
     */
    private void dialogMetodePembayaran(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.dialog_list_metodepembayaran, null);

        ArrayList<DataMetodePembayaran> listMetode = new ArrayList<>();
        try {
            String stringJson = prefs.getString("pengaturan_metode_pembayaran",getResources().getString(R.string.metode_pembayaran_default));
            JSONArray pengaturanMetode = new JSONArray(stringJson);

            for (int i = 0; i<pengaturanMetode.length(); i++){
                JSONObject object = pengaturanMetode.getJSONObject(i);
                String metode = object.getString("nama");
                int idMetode = object.getInt("kode");
                int isOnline = object.getInt("mode");
                int active = object.getInt("active");

                // Codes 0, 101 and 105 appear only when active is 1 and mode is 0, and are then
                // marked active. Every other code is always listed but marked inactive.
                if ((idMetode == 0 || idMetode == 101 || idMetode == 105)){
                    if (active != 1 || isOnline != 0){
                        continue;
                    }
                    listMetode.add(new DataMetodePembayaran(metode,idMetode,isOnline,1));
                }else {
                    listMetode.add(new DataMetodePembayaran(metode,idMetode,isOnline,0));
                }
            }

            //if QRIS Not Available
            if (!QRISExist(listMetode)){
                listMetode.add(new DataMetodePembayaran("QRIS",105,0,1));
            }

        } catch (JSONException e) {
        }

        //Sorting data first active first nonActive after
        Collections.sort(listMetode, new Comparator<DataMetodePembayaran>() {
            @Override
            public int compare(final DataMetodePembayaran object1, final DataMetodePembayaran object2) {
                // Descending by active, so active entries come first. Collections.sort is stable,
                // so each group keeps its settings order.
                return Integer.compare(object2.getActive(), object1.getActive());
            }
        });

        Button btnBackEdit = (Button) dialogLayout.findViewById(R.id.btn_back);
        RecyclerView rv = dialogLayout.findViewById(R.id.recycler_metode);

        MetodePembayaranAdapter adapterMetode = new MetodePembayaranAdapter(getActivity(),listMetode);

        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rv.setHasFixedSize(true);

        rv.setAdapter(adapterMetode);

        adapterMetode.setOnMetodeClickListener(metodePembayaran -> {
            labelKembali.setText(metodePembayaran.getMetode());
            // Any other code is accepted as soon as it is tapped. Codes 101 and 105 fall back to 0
            // and "Cash" when their integration flag is not 1.
            jumlahBarang = metodePembayaran.getMetode_pembayaran();
            dialog.dismiss();
            if (metodePembayaran.getMetode_pembayaran() == 101){
                int status_ovo = prefs.getInt("ipay_status_ovo",0);
                if (status_ovo == 1){
                    jumlahBarang = 101;
                    Intent i = new Intent(getActivity(), iPayPayment.class);
                    i.putExtra("total",getTotalAsli());
                    i.putExtra("payment_id",63);
                    // Fetch the receipt number before launching, so the payment screen and the
                    // later saved record carry the same number.
                    if (noStruk == -1){
                        getIdStruk();
                    }
                    i.putExtra("id_struk",noStruk);
                    startActivityForResult(i,101);
                }else {
                    //alert dialog konfirmasi non aktif
                    AlertDialogCustom dialogCustom = new AlertDialogCustom(getActivity());
                    dialogCustom.simpleOk(getResources().getString(R.string.konfirmasi),"Anda belum meng-Integrasikan Ewallet",R.drawable.ic_warn,(v)->{
                        dialogCustom.dismiss();
                    });
                    jumlahBarang = 0;
                    labelKembali.setText("Cash");
                }
            }else if (metodePembayaran.getMetode_pembayaran() == 105){
                int status_qris = prefs.getInt("winpay_status_qris",0);
                if (status_qris == 1){
                    jumlahBarang = 105;
                    dialogPilihQRIS();
                }else {
                    //alert dialog konfirmasi non aktif
                    AlertDialogCustom dialogCustom = new AlertDialogCustom(getActivity());
                    dialogCustom.simpleOk(getResources().getString(R.string.konfirmasi),"Anda belum meng-Integrasikan Ewallet",R.drawable.ic_warn,(v)->{
                        dialogCustom.dismiss();
                    });
                    jumlahBarang = 0;
                    labelKembali.setText("Cash");
                }
            }
        });

        btnBackEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        try {
            dialog.setView(dialogLayout);
            dialog.show();
        }catch (Exception e){}

    }

    private void dialogPilihQRIS(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.dialog_pilih_qris, null);

        LinearLayout linear_qr_statis = (LinearLayout) dialogLayout.findViewById(R.id.linear_qr_statis);
        LinearLayout linear_qr_dinamis = (LinearLayout) dialogLayout.findViewById(R.id.linear_qr_dinamis);
        TextView tv_batal = (TextView) dialogLayout.findViewById(R.id.tv_batal);

        linear_qr_statis.setOnClickListener((v)->{
            dialog.dismiss();
            Intent i = new Intent(getActivity(), WinpayStatis.class);
            i.putExtra("total",((MainActivity) getActivity()).total_struk);
            // Uses request code 101, the same as the OVO launch. Unlike that launch, it passes
            // total_struk rather than getTotalAsli().
            startActivityForResult(i,101);
        });
        linear_qr_dinamis.setOnClickListener((v)->{
            dialog.dismiss();
            reqBillingWinpay();
        });
        tv_batal.setOnClickListener((v)->{
            jumlahBarang = 0;
            labelKembali.setText("Cash");
            dialog.dismiss();
        });

        try {
            dialog.setView(dialogLayout);
            // Not cancelable, so the dialog closes only through static QR, dynamic QR or cancel.
            // Cancel resets the method to cash.
            dialog.setCancelable(false);
            dialog.show();
        }catch (Exception e){}

    }

    /**
     * Example: 16 dp at density 2.0 gives 32 px, truncated to int.
     */
    private int dp2px(int dp){
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return px;
    }

    public static void expand(View v) {
        v.measure(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // WRAP_CONTENT on the last frame lets the view keep resizing with its content
                // after the animation instead of staying at the measured height.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density)+100);
        v.startAnimation(a);
    }

    private void findBarang(String m) {
        // Single quotes are removed before the query, and the same stripped text is passed to the
        // adapter.
        String s = m.replace("'","");
        barangList = new ModelBarang(getActivity()).findAutoCompleteShowTransaksi(s,((MainActivity) getActivity()).kategori);
        // id_barang_global is set only on an exact single match. With several matches it keeps its
        // previous value.
        if (barangList.size() == 1){
            cariAdapter = new TransaksiCariAdapter(getActivity(), R.layout.adapter_transaksi_cari, barangList,s);
            ((MainActivity) getActivity()).id_barang_global = barangList.get(0).getId();
        }else if (barangList.size() <= 0){
            // An empty result is replaced by one placeholder row with id 0, and id_barang_global
            // is set to 0. The early return keeps the list from being set twice.
            barangList.add(new DataBarang(0, getResources().getString(R.string.transaksi_tekan_untuk_menambahkan), getResources().getString(R.string.transaksi_barang_belum_tersedia),0));
            cariAdapter = new TransaksiCariAdapter(getActivity(), R.layout.adapter_transaksi_cari, barangList,s);
            itemListView.setAdapter(cariAdapter);
            ((MainActivity) getActivity()).id_barang_global = 0;
            return;
        }else {
            cariAdapter = new TransaksiCariAdapter(getActivity(), R.layout.adapter_transaksi_cari, barangList,s);
        }
        itemListView.setAdapter(cariAdapter);
    }

    /**
     * Also replaces barangList. A single match sets id_barang_global, and no match sets it to 0
     * and shows a warning. Several matches leave it unchanged.
     */
    private ArrayList<DataBarang> findKodeBarang(String m) {
        barangList = new ModelBarang(getActivity()).findKodeBarang(m);
        if (barangList.size() == 1){
            ((MainActivity) getActivity()).id_barang_global = barangList.get(0).getId();
        }else if (barangList.size() == 0){
            ((MainActivity) getActivity()).id_barang_global = 0;
            CustomToast warning = new CustomToast();
            warning.warningCenter(getActivity(),"Barang tidak ditemukan",Gravity.TOP);
        }
        return barangList;
    }

    /**
     * Returns "Kota, Provinsi" from the bundled JSON resources, or "s" when the city id or
     * province id is not found. The province is looked up by id only, not checked against the
     * city, and a later duplicate id overwrites an earlier match.
     */
    private String getAlamatSeller(int kota, int prov){
        String seller_location = "s";
        try {
            JSONArray arrKota = new JSONArray(getResources().getString(R.string.kota));
            //search by id
            for (int i = 0; i<arrKota.length(); i++){
                JSONObject objKota = arrKota.getJSONObject(i);
                if (kota == objKota.getInt("id")){
                    String nmKota = objKota.getString("nama");
                    JSONArray arrSearch = new JSONArray(getResources().getString(R.string.provinsi));
                    for (int a = 0; a<arrSearch.length(); a++){
                        JSONObject objProv = arrSearch.getJSONObject(a);
                        if (prov == objProv.getInt("id")){
                            String nmProv = objProv.getString("nama");
                            String gabung = nmKota+", "+nmProv;
                            seller_location = gabung;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return seller_location;
    }

}
