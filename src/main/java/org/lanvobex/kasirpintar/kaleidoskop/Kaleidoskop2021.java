/*
 * Builds a swipeable 2021 year-in-review for the store from local transaction, customer and item
 * data, uploads the summary to a server and lets the user page through it. Adapter positions and
 * page codes 0 to 11 are kept in step: halaman holds the page code of each adapter position, so
 * every fragment added to the adapter must add exactly one entry there. The data pass runs as a
 * chain through prosesData, where each step increments progProcessData and calls prosesData again
 * until step 4 appends the result pages, posts the summary and, on a success reply, moves to
 * position 2. reloadData fills the same lists from a saved JSON summary instead, then appends the
 * pages without posting. changePage sets the navigation bar for each page, fires page-specific
 * fragment calls and scrolls the pager.
 */
package org.lanvobex.kasirpintar.kaleidoskop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.gson.JsonElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomDialogWidth;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

import retrofit2.Call;

public class Kaleidoskop2021 extends AppCompatActivity {

    public SharedPreferences prefLogin;
    /**
     * createdDate holds the account creation date as formatted by convertDate, set in countHari.
     */
    public String token, createdDate ="", placeholder = "-", namaToko = "";
    public Button backButton;
    public ModelTransaksi modelTransaksi;
    public ModelPelanggan modelPelanggan;
    public ModelBarang modelBarang;
    /**
     * Navigation layouts are switched by changePage; the error layouts are revealed only by
     * disableView, one per reason code.
     */
    public LinearLayout errorLayout, navLayout, prevLayout, nextLayout, dividerLayout, finishLayout, user2022Layout, userNewLayout, notVerifLayout, ownerOnlyLayout;
    /**
     * Page code of each adapter position, in adapter order; index = position, value = code passed
     * to Kaleidoskop2021Fragment.newInstance.
     */
    public ArrayList<Integer> halaman = new ArrayList<>();
    /**
     * Top items and top services, at most three each from setDataBarangJasa, or whatever the saved
     * summary holds in reloadData.
     */
    public ArrayList<DataBarang> dataBarangs  = new ArrayList<>(), dataJasa  = new ArrayList<>();
    /**
     * Top customers by receipt count and by profit; getPelangganSetia pads each list up to three
     * entries.
     */
    public ArrayList<DataPelanggan> pelangganSetiaTransaksi  = new ArrayList<>(), pelangganProfit  = new ArrayList<>();
    /**
     * Pre-built pages for codes 1, 2 and 7, held as fields because changePage calls getData,
     * setInfoJoin and showTooltips on them.
     */
    public Kaleidoskop2021Fragment fragment, infojoin, tooltips;
    public ViewPagerAdapter adapter;
    public SmoothViewPager viewPager;
    /**
     * progProcessData is the current step of the prosesData chain; page is the current adapter
     * position, not a page code.
     */
    public int page = 0, totalHari = 0, progProcessData = 0, countTransaksiPPOB = 0, countReferral = 0;
    /**
     * persentaseUpdate is the percent change of 2021 profit over 2020, left at 0 when 2020 profit
     * is not positive.
     */
    public double totalProfitPPOB = 0, profitTahunLalu = 0, profitTahunIni = 0, persentaseUpdate = 0, pelangganBelumBayar = 0;

    /**
     * Accounts whose created_at begins with "2022" get the code 0 error screen in place of the
     * pager.
     */
    private void checkCreatedAt(){
        if(prefLogin.getString("created_at", "").startsWith("2022")){
            disableView(0);
        }
    }

    /**
     * Sets createdDate and the whole days from account creation to the last second of 2021, then
     * advances the chain unless progressBar is null.
     */
    private void countHari(ProgressBar progressBar){

        createdDate = convertDate(prefLogin.getString("created_at", ""));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            // Both dates are parsed in the device's default time zone. An empty or malformed
            // created_at throws ParseException, which is caught, so totalHari keeps its previous
            // value.
            Date date_created = sdf.parse(prefLogin.getString("created_at", ""));
            Date date_today = sdf.parse("2021-12-31 23:59:59");

            // mengambil selisih hari
            long diff = date_today.getTime() - date_created.getTime();
            // Fractions are truncated: created "2021-12-01 00:00:00" gives 30 days 23:59:59, so
            // totalHari is 30.
            totalHari = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // reloadData passes null so the date fields are filled without starting the step chain.
        if(progressBar != null){
            progProcessData++;
            prosesData(progProcessData, progressBar);
        }


    }

    /**
     * Step 1: loads the top customers by receipts and by profit, padding each list to three with
     * other customers.
     */
    private void getPelangganSetia(ProgressBar progressBar){

        pelangganSetiaTransaksi = modelTransaksi.pelangganSetiaByStruk();
        pelangganProfit = modelTransaksi.pelangganSetiaByKeuntungan();

        // menambahkan pelanggan lain jika pelanggan kurang dari 3 orang
        if(pelangganSetiaTransaksi.size() < 3){
            String filter2 = "";
            for (DataPelanggan DP : pelangganSetiaTransaksi){
                // sqlEscapeString wraps each value in single quotes and doubles any quote inside
                // it.
                filter2 = filter2 + DatabaseUtils.sqlEscapeString(String.valueOf(DP.getEmail())) + ",";
            }

            // With an empty list filter2 stays empty; otherwise the trailing comma is dropped and
            // the list is wrapped in parentheses.
            if(filter2.length() > 1){filter2 = "(" + filter2.substring(0, filter2.length()-1) + ")";}

            // Asks only for the missing count: with two customers found, kOrang is 1.
            int kOrang = (3-pelangganSetiaTransaksi.size());
            pelangganSetiaTransaksi.addAll(modelPelanggan.getPelanggan(filter2,kOrang ));
        }

        if(pelangganProfit.size() < 3){
            String filter2 = "";
            for (DataPelanggan DP : pelangganProfit){
                filter2 = filter2 + DatabaseUtils.sqlEscapeString(String.valueOf(DP.getEmail())) + ",";
            }

            if(filter2.length() > 1){filter2 = "(" + filter2.substring(0, filter2.length()-1) + ")";}

            int kOrang = (3-pelangganProfit.size());
            pelangganProfit.addAll(modelPelanggan.getPelanggan(filter2,kOrang ));
        }

        progProcessData++;
        prosesData(progProcessData, progressBar);
    }

    /**
     * Step 3: totals profit for 2021 and 2020 and derives the percent change.
     */
    private void getProfit(ProgressBar progressBar){

        // mengambil data kaleidoskop2021

        profitTahunIni = modelTransaksi.profitPerTahun("2021");
        profitTahunLalu = modelTransaksi.profitPerTahun("2020");

        if(profitTahunLalu > 0){
            // Example: 2020 profit 1,000,000 and 2021 profit 1,500,000 give (500,000 / 1,000,000)
            // * 100 = 50.
            persentaseUpdate = ((profitTahunIni - profitTahunLalu) / Math.abs(profitTahunLalu)) * 100;
        }

        progProcessData++;
        prosesData(progProcessData, progressBar);

    }

    /**
     * Step 2: walks every 2021 transaction's item lines, adding PPOB profit to totalProfitPPOB and
     * tallying line count and profit per item code for the other lines.
     */
    private void getTrans2021(ProgressBar progressBar){
        ArrayList<DataTransaksi> dataTransaksi = modelTransaksi.getAllTrans("2021");
        // Ptransaksi sums quantity times purchase price per item code; JSVtransaksi holds
        // {total_trans, total_untung} per code.
        Map<String, Double> Ptransaksi = new HashMap<String, Double>();
        Map<String, JSONObject> JSVtransaksi = new HashMap<String, JSONObject>();

        for (DataTransaksi DT : dataTransaksi) {
            try {
                // Each transaction stores its items as JSON text under "data_transaksi".
                JSONObject jsonObject = new JSONObject(DT.getData_transaksi());
                JSONArray jsonArray = jsonObject.getJSONArray("data_transaksi");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    String kode_barang = jsonObject1.getString("kode_barang");

                    // isNull is true for a missing or JSON-null "mode", so lines without a mode go
                    // to the item tally.
                    if (!jsonObject1.isNull("mode") && jsonObject1.getString("mode").equalsIgnoreCase("ppob")) {
                        // Accumulates with +=, so the total carries over any earlier value of the
                        // field.
                        totalProfitPPOB += jsonObject1.getDouble("sub_untung");
                    } else {
                        // kode barang tdk kosong
                        if (!kode_barang.equals("")) {
                            double ptrs = 0;
                            double ptrsV = 0, untungV = 0;

                            if (Ptransaksi.get(kode_barang) != null) {
                                ptrs = Ptransaksi.get(kode_barang) + 0;
                            }

                            // jika kode barang sudah tercatat
                            if (JSVtransaksi.get(kode_barang) != null) {
                                JSONObject JSP = JSVtransaksi.get(kode_barang);
                                ptrsV = JSP.getDouble("total_trans");
                                untungV = JSP.getDouble("total_untung");
                            }

                            // This sum is written back to Ptransaksi only.
                            ptrs = ptrs + (jsonObject1.getDouble("banyak_barang") * jsonObject1.getDouble("harga_beli"));
                            Ptransaksi.put(kode_barang, ptrs);
                            JSONObject JSV = new JSONObject();
                            // total_trans counts item lines, not quantity: code A sold on two
                            // receipts with sub_untung 2000 and 3000 ends as total_trans 2,
                            // total_untung 5000.
                            ptrsV = ptrsV + 1;
                            untungV = untungV + jsonObject1.getDouble("sub_untung");
                            JSV.put("total_trans", ptrsV);
                            JSV.put("total_untung", untungV);
                            JSVtransaksi.put(kode_barang, JSV);
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed line aborts the rest of that transaction, but lines tallied before
                // it stay counted.
                e.printStackTrace();
            }
        }

        // mengambil data barang terlaris dan jasa terlaris
        setDataBarangJasa(JSVtransaksi);

        progProcessData++;
        prosesData(progProcessData, progressBar);

    }

    /**
     * The only way optional pages are created, so the adapter and halaman stay aligned; callers
     * must add the returned fragment to the adapter.
     */
    private Fragment newFragment(int page){
        halaman.add(page);
        return Kaleidoskop2021Fragment.newInstance(page);
    }

    /**
     * Serializes the four ranking lists into JSON arrays and posts them with the profit figures,
     * using the stored token as a Bearer credential.
     */
    private void saveDataKaleidoskop(ProgressBar progressBar){

        JSONArray produkTerlaris = new JSONArray();
        JSONArray jasaTerlaris = new JSONArray();
        JSONArray pelangganTransaksi = new JSONArray();
        JSONArray pelangganUntung = new JSONArray();

        for(int i=0; i<dataBarangs.size(); i++){
            JSONObject object = new JSONObject();
            try {
                object.put("kode_barang", dataBarangs.get(i).getKode_barang());
                object.put("nama_barang", dataBarangs.get(i).getNama_barang());
                object.put("jumlah_transaksi", dataBarangs.get(i).getJumlah_transaksi());
                object.put("untung", dataBarangs.get(i).getUntung());
                produkTerlaris.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for(int i=0; i<dataJasa.size(); i++){
            JSONObject object = new JSONObject();
            try {
                object.put("nama_barang", dataJasa.get(i).getNama_barang());
                object.put("jumlah_transaksi", dataJasa.get(i).getJumlah_transaksi());
                object.put("untung", dataJasa.get(i).getUntung());
                jasaTerlaris.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for(int i=0; i<pelangganSetiaTransaksi.size(); i++){
            JSONObject object = new JSONObject();
            try {
                object.put("nama_pelanggan", pelangganSetiaTransaksi.get(i).getNama());
                object.put("email_pelanggan", pelangganSetiaTransaksi.get(i).getEmail());
                object.put("jumlah_transaksi", pelangganSetiaTransaksi.get(i).getJumlah_transaksi());
                pelangganTransaksi.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for(int i=0; i<pelangganProfit.size(); i++){
            JSONObject object = new JSONObject();
            try {
                object.put("nama_pelanggan", pelangganProfit.get(i).getNama());
                object.put("email_pelanggan", pelangganProfit.get(i).getEmail());
                object.put("untung", pelangganProfit.get(i).getKeuntungan());
                object.put("omzet", pelangganProfit.get(i).getTotal_transaksi());
                pelangganUntung.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Call<JsonElement> call = RetrofitClient
                .getClient(Config.getBaseUrlAdonis())
                .create(ServiceRetrofit.class)
                .updateDataKaleidoskop("Bearer " + token, produkTerlaris.toString(), jasaTerlaris.toString(),
                        pelangganTransaksi.toString(), pelangganUntung.toString(), profitTahunIni, persentaseUpdate,
                        totalProfitPPOB);

        // The response string goes to onResponse, which moves the pager on success.
        RetrofitClient retrofitClient = new RetrofitClient(Kaleidoskop2021.this, true);
        retrofitClient.sendData(call, false);
        retrofitClient.setOnResponseListener(response -> onResponse(response, progressBar));

    }

    /**
     * Only a reply whose "status" is "success" stops the spinner and moves to position 2; any
     * other status or unparseable body leaves the screen as is.
     */
    private void onResponse(String response, ProgressBar progressBar){
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if(status.equals("success")){
                progressBar.setIndeterminate(false);
                changePage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the per-code tallies into DataBarang rows, splits them by is_stok into services and
     * items, and appends the three most-transacted of each to the fields.
     */
    private void setDataBarangJasa(Map<String, JSONObject> transaksi){

        ArrayList<DataBarang> dataBarang = new ArrayList<>();
        ArrayList<DataBarang> dataJasa = new ArrayList<>();

        for (Map.Entry<String, JSONObject> entry : transaksi.entrySet()) {

            JSONObject object = entry.getValue();
            String kodeBarang = entry.getKey();

            double ptrs = 0;
            double untung = 0;

            try {
                ptrs = object.getDouble("total_trans");
                untung = object.getDouble("total_untung");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each item code costs one database lookup.
            DataBarang DB = modelBarang.findByKodeBarang(kodeBarang);

            // Codes whose lookup yields a null kode_barang are dropped from both rankings.
            if(DB.getKode_barang() != null){
                DB.setKode_barang(kodeBarang);
                DB.setJumlah_transaksi(ptrs);
                DB.setUntung(untung);

                // is_stok == 1 puts the row in the services list; any other value makes it an
                // item.
                if(DB.getIs_stok() == 1){
                    dataJasa.add(DB);
                }else{
                    dataBarang.add(DB);
                }
            }
        }

        // Both comparators swap the arguments, giving descending order by transaction count.
        Collections.sort(dataJasa, new Comparator<DataBarang>() {
            @Override
            public int compare(DataBarang o1, DataBarang o2) {
                return Double.compare(o2.getJumlah_transaksi(), o1.getJumlah_transaksi());
            }
        });

        Collections.sort(dataBarang, new Comparator<DataBarang>() {
            @Override
            public int compare(DataBarang o1, DataBarang o2) {
                return Double.compare(o2.getJumlah_transaksi(), o1.getJumlah_transaksi());
            }
        });

        // mengambil 3 data barang terlaris
        int page = (dataBarang.size() < 3) ? dataBarang.size() : 3 ;

        for (int i=0; i< page; i++){
            dataBarangs.add(dataBarang.get(i));
        }

        // mengambil 3 data jasa terlaris
        page = (dataJasa.size() < 3) ? dataJasa.size() : 3 ;

        for (int i=0; i< page; i++){
            // this.dataJasa is the field; the bare dataJasa in this method is the local list.
            this.dataJasa.add(dataJasa.get(i));
        }

    }

    /**
     * Adds the fixed positions 0, 1 and 2; newFragment records code 0, while the pre-built pages
     * need explicit halaman entries for codes 1 and 2.
     */
    private void setupViewPager(SmoothViewPager viewPager){
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(newFragment(0));
        adapter.addFragment(fragment);
        adapter.addFragment(infojoin);
        // Must follow the adapter additions in the same order so halaman[1] = 1 and halaman[2] =
        // 2.
        halaman.add(1);
        halaman.add(2);
        viewPager.setAdapter(adapter);
    }

    /**
     * Appends pages after position 2 in fixed code order, skipping 3 to 6, 8 and 9 when their data
     * is empty or zero; 7, 10 and 11 are always added.
     */
    private void updateAdapter(){

        if(dataBarangs.size() > 0){
            adapter.addFragment(newFragment(3));
        }

        if(dataJasa.size() > 0){
            adapter.addFragment(newFragment(4));
        }

        if(pelangganSetiaTransaksi.size() > 0){
            adapter.addFragment(newFragment(5));
        }

        if(pelangganProfit.size() > 0){
            adapter.addFragment(newFragment(6));
        }

        adapter.addFragment(tooltips);
        // tooltips was built outside newFragment, so its code is recorded here by hand.
        halaman.add(7);

        if(countTransaksiPPOB > 0) {
            adapter.addFragment(newFragment(8));
        }

        if(countReferral > 0){
            adapter.addFragment(newFragment(9));
        }

        adapter.addFragment(newFragment(10));
        adapter.addFragment(newFragment(11));
        // Tells the pager the page count grew.
        adapter.notifyDataSetChanged();

    }

    /**
     * page is an adapter position and must be below halaman.size(); the position is mapped to its
     * page code, which decides the navigation layout and any fragment call.
     */
    public void changePage(int page){

        int currentPage = halaman.get(page);

        // Codes 0, 1 and 10 show no navigation bar.
        if (currentPage == 0 || currentPage == 1 || currentPage == 10) {
            navLayout.setVisibility(View.GONE);
        } else {

            navLayout.setVisibility(View.VISIBLE);

            // The last page, code 11, swaps the next button for the finish button.
            if (currentPage == 11) {
                finishLayout.setVisibility(View.VISIBLE);
                nextLayout.setVisibility(View.GONE);
            } else {
                nextLayout.setVisibility(View.VISIBLE);
                finishLayout.setVisibility(View.GONE);
            }

            prevLayout.setVisibility(View.VISIBLE);
            dividerLayout.setVisibility(View.VISIBLE);
        }

        // Position 2 is the first navigable page, so the back button is hidden.
        if(currentPage == 2){
            prevLayout.setVisibility(View.GONE);
            dividerLayout.setVisibility(View.GONE);
        }

        if(currentPage == 1){
            fragment.getData(0);
        }else if(currentPage == 2){
            infojoin.setInfoJoin();
        }else if(currentPage == 7){
            tooltips.showTooltips();
        }

        // Stored before scrolling so the prev/next handlers step from this position.
        this.page = page;
        viewPager.setCurrentItem(page, true);

    }

    /**
     * Turns "yyyy-MM-dd ..." into day, Indonesian month name and year: "2021-03-05 10:00:00" gives
     * "05 Maret 2021".
     */
    public String convertDate(String date){
        // Index 0 is empty so months index 1 to 12 directly; each name carries its own trailing
        // space.
        String[] bulan = {"", "Januari ","Februari ","Maret ", "April ", "Mei ", "Juni ","Juli ","Agustus ","September ","Oktober ","November ","Desember "};
        try {
            String [] date_create = date.split(" ");
            String [] dc = date_create[0].split("-");

            date = dc[2] + " " + bulan[Integer.valueOf(dc[1])] + dc[0];
        }catch (Exception e){

        }
        return date;
    }

    /**
     * Code 0: account from 2022; 3: not an owner account; 1 and 2 map to the other error layouts.
     * Each call hides the pager and navigation.
     */
    public void disableView(int code){
        errorLayout.setVisibility(View.VISIBLE);
        if(code == 0) user2022Layout.setVisibility(View.VISIBLE);
        else if(code == 1) userNewLayout.setVisibility(View.VISIBLE);
        else if(code == 2) notVerifLayout.setVisibility(View.VISIBLE);
        else if(code == 3) ownerOnlyLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        navLayout.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        // At position 1 back is ignored; elsewhere a confirmation dialog appears, and since super
        // is not called, back never closes the screen directly.
        if(page != 1){
            AlertDialog dialog = new AlertDialog.Builder(Kaleidoskop2021.this).create();
            dialog.setCancelable(false);
            View Vlayout = LayoutInflater.from(Kaleidoskop2021.this).inflate(R.layout.dialog_information_new, null);
            Button btnconfirm = Vlayout.findViewById(R.id.btn_cancel);
            Button btnConfirmOk = Vlayout.findViewById(R.id.btn_OK);
            TextView tvtitle = Vlayout.findViewById(R.id.tv_title);
            TextView tvinfo = Vlayout.findViewById(R.id.tv_info);
            tvtitle.setText("Konfirmasi");
            tvinfo.setText("Apakah kamu ingin keluar dari halaman Kilas Balik 2021?");
            btnConfirmOk.setText("Lanjut");
            btnconfirm.setText("Keluar");

            // The button labelled Keluar closes the activity; Lanjut only dismisses the dialog.
            btnconfirm.setOnClickListener(view -> {
                finish();
            });

            btnConfirmOk.setOnClickListener(view -> {
                dialog.dismiss();
            });

            try {
                dialog.setView(Vlayout);
                dialog.setCancelable(false);
                dialog.show();
                // The window is sized after show, sized by CustomDialogWidth and kept to its
                // content height.
                dialog.getWindow().setLayout(new CustomDialogWidth().getWidth(Kaleidoskop2021.this), ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaleidoskop2021);

        // Pages 1, 2 and 7 are built here because setupViewPager and changePage rely on them.
        fragment = Kaleidoskop2021Fragment.newInstance(1);
        infojoin = Kaleidoskop2021Fragment.newInstance(2);
        tooltips = Kaleidoskop2021Fragment.newInstance(7);

        prefLogin = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        token = prefLogin.getString("token", "");
        namaToko = prefLogin.getString("toko_nama", "");
        modelTransaksi = new ModelTransaksi(this);
        modelPelanggan = new ModelPelanggan(this);
        modelBarang = new ModelBarang(this);

        backButton = findViewById(R.id.btnBack);
        dividerLayout = findViewById(R.id.linearDivider);
        finishLayout = findViewById(R.id.linearFinish);
        navLayout = findViewById(R.id.linearNav);

        errorLayout = findViewById(R.id.linearErrorKalei);
        user2022Layout = findViewById(R.id.linearUser2022);
        userNewLayout = findViewById(R.id.linearUserNew);
        notVerifLayout = findViewById(R.id.linearNotVerif);
        ownerOnlyLayout = findViewById(R.id.linearOwnerOnly);

        nextLayout = findViewById(R.id.linearNext);
        prevLayout = findViewById(R.id.linearPrev);
        viewPager = findViewById(R.id.viewPager);
        // Must run after the views are bound, since changePage(0) below changes the navigation
        // layouts.
        setupViewPager(viewPager);

        changePage(0);

        prevLayout.setOnClickListener(view -> changePage(page - 1));
        nextLayout.setOnClickListener(view -> changePage(page + 1));
        finishLayout.setOnClickListener(view -> finish());
        backButton.setOnClickListener(view -> finish());

        // Any id_role_other other than "0" gets the owner-only error.
        if(!prefLogin.getString("id_role_other", "").equals("0")){
            disableView(3);
        }
        // Runs after the role check, so both error layouts can be visible at once.
        checkCreatedAt();

        new Config().sendAmplitude(Kaleidoskop2021.this, "screen_kaleidoskop", false, true);

    }

    /**
     * Jumps to the last position; once updateAdapter has run this is page code 11.
     */
    public void pageArtikel(){
        changePage(halaman.size() -1);
    }

    /**
     * Each step ends by incrementing progProcessData and calling this again, so entering at 0 runs
     * steps 0 to 4 in order; other values do nothing.
     */
    public void prosesData(int step, ProgressBar progressBar){

        switch (step){
            case 0:
                countHari(progressBar);
                break;
            case 1:
                getPelangganSetia(progressBar);
                break;
            case 2:
                getTrans2021(progressBar);
                break;
            case 3:
                getProfit(progressBar);
                break;
            case 4:
                // Rechecked here so a 2022 account is blocked before pages are added and data
                // posted.
                checkCreatedAt();
                updateAdapter();
                saveDataKaleidoskop(progressBar);
                break;
        }

    }

    /**
     * Rebuilds the result pages from a saved summary JSON instead of local data, then reveals the
     * next button; nothing is posted.
     */
    public void reloadData(ProgressBar progressBar, LinearLayout nextlayout , String data){

        countHari(null);

        try {

            JSONObject data2021 = new JSONObject(data);
            // Each list is read as a string and parsed into an array.
            JSONArray di1 = new JSONArray(data2021.getString("barang_terlaris"));
            JSONArray di2 = new JSONArray(data2021.getString("jasa_terlaris"));
            JSONArray di3 = new JSONArray(data2021.getString("pelanggan_transaksi"));
            JSONArray di4 = new JSONArray(data2021.getString("pelanggan_untung"));

            for(int i=0; i<di1.length(); i++){

                JSONObject object = di1.getJSONObject(i);

                DataBarang dataBarang = new DataBarang();
                dataBarang.setKode_barang(object.getString("kode_barang"));
                dataBarang.setNama_barang(object.getString("nama_barang"));
                dataBarang.setJumlah_transaksi(object.getDouble("jumlah_transaksi"));
                dataBarang.setUntung(object.getDouble("untung"));

                dataBarangs.add(dataBarang);

            }

            for(int i=0; i<di2.length(); i++){

                JSONObject object = di2.getJSONObject(i);

                DataBarang dataBarang = new DataBarang();
                dataBarang.setNama_barang(object.getString("nama_barang"));
                dataBarang.setJumlah_transaksi(object.getDouble("jumlah_transaksi"));
                dataBarang.setUntung(object.getDouble("untung"));

                dataJasa.add(dataBarang);

            }

            for(int i=0; i<di3.length(); i++){
                JSONObject object = di3.getJSONObject(i);
                DataPelanggan dataPelanggan = new DataPelanggan();
                dataPelanggan.setNama(object.getString("nama_pelanggan"));
                dataPelanggan.setEmail(object.getString("email_pelanggan"));
                dataPelanggan.setJumlah_transaksi(object.getInt("jumlah_transaksi"));
                pelangganSetiaTransaksi.add(dataPelanggan);
            }

            for(int i=0; i<di4.length(); i++){
                JSONObject object = di4.getJSONObject(i);
                DataPelanggan dataPelanggan = new DataPelanggan();
                dataPelanggan.setNama(object.getString("nama_pelanggan"));
                dataPelanggan.setEmail(object.getString("email_pelanggan"));
                dataPelanggan.setKeuntungan(object.getDouble("untung"));
                dataPelanggan.setTotal_transaksi(object.getDouble("omzet"));
                pelangganProfit.add(dataPelanggan);
            }

            totalProfitPPOB = data2021.getDouble("profit_ppob");
            persentaseUpdate = data2021.getDouble("kenaikan_profit");
            profitTahunIni = data2021.getDouble("profit_2021");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Empty lists skip their pages, as in the live data pass.
        updateAdapter();

        progressBar.setIndeterminate(false);
        nextlayout.setVisibility(View.VISIBLE);

    }

    /**
     * Serves fragments in the order they were added; positions match halaman indices.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragment = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            mFragment.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragment.get(position);
        }
        @Override
        public int getCount() {
            return mFragment.size();
        }
    }

}
