/*
 * Renders one page of a year-in-review flow, chosen by the "page" argument, and drives the data
 * download behind it. Most pages only copy values and lists that the hosting Kaleidoskop2021
 * activity already holds into the inflated layout. The download page is run by getData(step) as a
 * chain of steps: 0 reads account attributes, 1 imports items, 2 imports transactions, 3 imports
 * customers, 4 hands processing to the host, and 5 reloads data that already exists. Each step's
 * asynchronous callback raises the shared step field and calls getData again. A network failure
 * resets step to 0 and sends the host back to page 0. The summary page can also capture itself as
 * a PNG and share it.
 */
package org.lanvobex.kasirpintar.kaleidoskop;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomDialogWidth;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;
import org.lanvobex.kasirpintar.sinkronisasi.SinkronisasiServerToDevice;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

import retrofit2.Call;

public class Kaleidoskop2021Fragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the page index and onCreate reads it back.
     */
    private static final String ARG_PAGE = "page";
    /**
     * Defaults to 0, so a fragment created without arguments shows the home page.
     */
    public int pageIndex = 0;
    /**
     * Holds the layout inflated for the current page; every page method and getData look up their
     * views here, so they need onCreateView to have run first.
     */
    public View rootView;
    public SharedPreferences prefs;
    public String token;
    /**
     * Number of transaction pages already stored; rekursivDataLaporan multiplies it by the page
     * size of 1000 to get the server offset, for example 1 gives offset 1000.
     */
    public int laporanOffset;
    /**
     * Kept as a field so the transaction callback can read the running "N data" text after the
     * asynchronous fetch ends.
     */
    public TextView tvLaporan;
    public ProgressBar pLaporan;
    /**
     * Holds the account attributes JSON only when the server reports a completion date; step 5
     * passes it to the host's reloadData, and otherwise it stays empty.
     */
    public String getData = "";
    /**
     * Current download stage, 0 to 5. Callbacks raise it and re-enter getData, the continue dialog
     * raises it past the transaction step, and connectionFailed resets it to 0.
     */
    public int step = 0;

    //koneksi config
    public long connectTimeout = 60, writeTimeout = 60, readTimeout = 180;

    public Kaleidoskop2021Fragment() {
        // Required empty public constructor
    }

    /**
     * Arguments survive fragment recreation, so the page index is passed this way rather than
     * through a constructor.
     */
    public static Kaleidoskop2021Fragment newInstance(int page) {
        Kaleidoskop2021Fragment fragment = new Kaleidoskop2021Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, pageIndex keeps its default of 0.
        if (getArguments() != null) {
            pageIndex = getArguments().getInt(ARG_PAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the login token on every view creation; it is empty if none was stored and is used
        // by the account attributes request.
        prefs = getActivity().getSharedPreferences("myloginapp",Context.MODE_PRIVATE);
        token = prefs.getString("token","");

        // Inflate the layout for this fragment
        switch (pageIndex) {
            case 0:
                rootView = inflater.inflate(R.layout.layout_kaleidoskop_home, container, false);
                pageHome();
                break;
            case 1:
                // Nothing is bound here; this layout's sections are shown and filled by
                // getData(step).
                rootView = inflater.inflate(R.layout.layout_kaleidoskop_download, container, false);
                break;
            case 2:
                // No setup happens here; setInfoJoin fills this layout when it is called
                // separately.
                rootView = inflater.inflate(R.layout.layout_kaleidoskop_infojoin, container, false);
                break;
            case 3:
                rootView = inflater.inflate(R.layout.layout_kaleidoskop_barang, container, false);
                pageInfoBarang();
                break;
            case 4:
                rootView = inflater.inflate(R.layout.layout_kaleidoskop_jasa, container, false);
                pageInfoJasa();
                break;
            case 5:
                rootView = inflater.inflate(R.layout.layout_kaleidoskop_pelangganstruk, container, false);
                pagePelangganStruk();
                break;
            case 6:
                rootView = inflater.inflate(R.layout.layout_kaleidoskop_pelanggantrans, container, false);
                pagePelangganTrans();
                break;
            case 7:
                rootView = inflater.inflate(R.layout.layout_kaleidoskop_profit, container, false);
                pageProfit();
                break;
            case 8:
                rootView = inflater.inflate(R.layout.layout_kaleidoskop_ppob, container, false);
                pagePPOB();
                break;
            case 9:
                rootView = inflater.inflate(R.layout.layout_kaleidoskop_referral, container, false);
                pageReferral();
                break;
            case 10:
                rootView = inflater.inflate(R.layout.layout_kaleidoskop_summary, container, false);
                pageSummary();
                break;
            case 11:
                rootView = inflater.inflate(R.layout.layout_kaleidoskop_artikel, container, false);
                pageArtikel();
                break;
        }
        // Any pageIndex outside 0 to 11 matches no case and leaves rootView unchanged, which is
        // null on first creation.
        return rootView;
    }


    /**
     * Shows the store name from the host, and the start card moves the host to page 1, the
     * download page.
     */
    private void pageHome() {
        CardView cardMulai = rootView.findViewById(R.id.cardMulai);
        TextView tvNamaToko = rootView.findViewById(R.id.tvNamaToko);
        tvNamaToko.setText(((Kaleidoskop2021) getActivity()).namaToko);

        cardMulai.setOnClickListener(v->((Kaleidoskop2021) getActivity()).changePage(1));
    }

    /**
     * Must only be called once the info-join layout is in rootView, because it looks up that
     * layout's views; it shows the join date and the number of days as "N hari".
     */
    public void setInfoJoin(){
        LinearLayout linearJoinData = rootView.findViewById(R.id.linearJoinData);
        ImageView imgJoin = rootView.findViewById(R.id.imgJoinData);
        LinearLayout linearJoinFooter = rootView.findViewById(R.id.linearJoinFooter);
        ImageView imgJoinFooter = rootView.findViewById(R.id.imgJoinFooter);

        // The data block gets the half background and the footer gets the receipt-edge image, each
        // sized to its container by setBackground.
        setBackground(linearJoinData,imgJoin,R.drawable.bg_kaleidoskop_half);
        setBackground(linearJoinFooter,imgJoinFooter,R.drawable.struk_setengah);

        TextView tvTglJoin = rootView.findViewById(R.id.tvTglJoin);
        TextView tvLamaJoin = rootView.findViewById(R.id.tvLamaJoin);
        tvLamaJoin.setText(((Kaleidoskop2021) getActivity()).totalHari+" hari");
        tvTglJoin.setText((((Kaleidoskop2021) getActivity()).createdDate)+"");
    }

    /**
     * Adds one row per entry of the host's dataBarangs, in list order, showing name, transaction
     * count, profit and an optional product image.
     */
    private void pageInfoBarang(){
        LinearLayout linearListBarang = rootView.findViewById(R.id.linearListBarang);

        //cek versi android
        boolean android_11 = false;
        // The flag is set from API level 29 (Q) upward. From that level the image is looked for
        // under the shared Pictures folder and loaded through ScopeStorage; below it, the image is
        // looked for under a folder keyed by the saved store id and loaded with Glide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            android_11 = true;
        }

        for (DataBarang data : ((Kaleidoskop2021) getActivity()).dataBarangs) {

            View view2 = getLayoutInflater().inflate(R.layout.adapter_kaleidoskop_barang, linearListBarang, false);

            TextView tvNama = (TextView) view2.findViewById(R.id.tvNama);
            TextView tvTotalTrans = (TextView) view2.findViewById(R.id.tvTotalTrans);
            TextView tvTotalUntung = (TextView) view2.findViewById(R.id.tvTotalUntung);
            ImageView imgBarang = view2.findViewById(R.id.imgBarang);

            String foto = "";
            if (android_11) {
                foto = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/KasirPintar/Barang/Gambar/" + data.getKode_barang() + ".png";
            } else {
                // Below API 29 the store id is read from preferences once per row; an empty id
                // yields a path with an empty folder name.
                String id_toko = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE).getString("id", "");
                foto = Environment.getExternalStorageDirectory() + "/KasirPintar/" + id_toko + "/Barang/Gambar/" + data.getKode_barang() + ".png";
            }
            File ifoto = new File(foto);

            // Rows whose image file does not exist keep the layout's default image.
            if (ifoto.exists()) {
                //cek versi android
                if (android_11) {
                    imgBarang.setImageBitmap(new ScopeStorage().getImageThumbnail(getActivity(), data.getKode_barang() + ".png"));
                } else {
                    Glide.with(getActivity()).load(foto).centerCrop().into(imgBarang);
                }
            }

            tvNama.setText(data.getNama_barang());
            // The count goes through the number formatter with " x" appended, and the profit goes
            // through the currency formatter.
            tvTotalTrans.setText(CurrencyFormater.curNumber(getActivity(),Double.valueOf(data.getJumlah_transaksi())) + " x");
            tvTotalUntung.setText(CurrencyFormater.cur(getActivity(),Double.valueOf(data.getUntung())));


            linearListBarang.addView(view2);
        }
    }

    /**
     * Same row building as the item page, for the host's dataJasa list and without an image.
     */
    private void pageInfoJasa(){
        LinearLayout linearListJasa = rootView.findViewById(R.id.linearListJasa);
        LinearLayout linearJasa = rootView.findViewById(R.id.linearJasa);
        ImageView imgDataJasa = rootView.findViewById(R.id.imgDataJasa);

        for (DataBarang data : ((Kaleidoskop2021) getActivity()).dataJasa) {

            View view2 = getLayoutInflater().inflate(R.layout.adapter_kaleidoskop_jasa, linearListJasa, false);

            TextView tvNama = (TextView) view2.findViewById(R.id.tvNama);
            TextView tvTotalTrans = (TextView) view2.findViewById(R.id.tvTotalTrans);
            TextView tvTotalUntung = (TextView) view2.findViewById(R.id.tvTotalUntung);

            tvNama.setText(data.getNama_barang());
            tvTotalTrans.setText(CurrencyFormater.curNumber(getActivity(),Double.valueOf(data.getJumlah_transaksi())) + " x");
            tvTotalUntung.setText(CurrencyFormater.cur(getActivity(),Double.valueOf(data.getUntung())));


            linearListJasa.addView(view2);
        }
    }

    /**
     * Builds one clickable row per article title. Titles and links are paired by index, so both
     * arrays must keep the same length and order, because the loop is bounded by the title array
     * only.
     */
    private void pageArtikel(){
        LinearLayout linearListJasa = rootView.findViewById(R.id.linearListArtikel);

        String[] judul = {"Sering terjadi selisih stok, Gimana Cara Mengatasinya? (Stock Opname)", "Peluang Bisnis PPOB Terbaik untuk Kamu", "Wujudkan bisnis Lebih Cepat dengan Plugin dari Kasir Pintar", "Tambah CUAN dengan Program Tambah Cuan Kasir Pintar (Referral)", "Lakukan ini Agar Pelanggan rebutan Repeat Order", "Lakukan ini Agar Pelanggan tetap Lengket sama Kamu"};
        String[] url = {"https://blog.example/2020/07/27/sering-terjadi-selisih-stok-gimana-cara-mengatasinya/", "https://blog.example/2021/08/31/peluang-bisnis-ppob-terbaik-untuk-kamu/", "https://blog.example/2021/03/17/wujudkan-bisnis-lebih-cepat-dengan-plugin/", "https://blog.example/2021/11/10/tambah-cuan-dengan-program-tambah-cuan/", "https://blog.example/2021/08/20/lakukan-ini-agar-pelanggan-rebutan-repeat-order/", "https://blog.example/2021/06/30/lakukan-ini-agar-pelanggan-tetap-lengket-sama-kamu/"};

        for (int i=0; i < judul.length; i++) {

            View view2 = getActivity().getLayoutInflater().inflate(R.layout.adapter_kaleidoskop_artikel, linearListJasa, false);

            TextView tvNama = (TextView) view2.findViewById(R.id.tvJudulArtikel);

            tvNama.setText(judul[i]);
            // Copying the link into a local per iteration lets each click lambda capture its own
            // row's link.
            String link = url[i];
            view2.setOnClickListener(v-> {
                // ACTION_VIEW hands the link to whichever installed app handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
            });

            linearListJasa.addView(view2);
        }
    }

    /**
     * Lists the host's pelangganSetiaTransaksi customers with name, email and transaction count;
     * the revenue and profit sections of the shared row layout are hidden.
     */
    private void pagePelangganStruk(){
        LinearLayout linearPelangganStruk = rootView.findViewById(R.id.linearPelangganStruk);
        ImageView imgData = rootView.findViewById(R.id.imgData);
        LinearLayout linearDataPelangganStruk = rootView.findViewById(R.id.linearDataPelangganStruk);
        TextView tvInfoPelanggan = rootView.findViewById(R.id.tvInfoPelanggan);

        // The extra note appears only when the list has exactly one customer, not when it is empty
        // or longer.
        if(((Kaleidoskop2021) getActivity()).pelangganSetiaTransaksi.size()==1){
            tvInfoPelanggan.setVisibility(View.VISIBLE);
        }

        for (DataPelanggan data : ((Kaleidoskop2021) getActivity()).pelangganSetiaTransaksi) {

            View view2 = getLayoutInflater().inflate(R.layout.adapter_kaleidoskop_pelanggan, linearDataPelangganStruk, false);

            TextView tvNama = (TextView) view2.findViewById(R.id.tvNama);
            TextView tvEmail = (TextView) view2.findViewById(R.id.tvEmail);
            TextView tvTotalTrans = (TextView) view2.findViewById(R.id.tvTotalTrans);
            LinearLayout linearOmset = (LinearLayout) view2.findViewById(R.id.linearOmset);
            ImageView imgDiv = (ImageView) view2.findViewById(R.id.imgDivStruk);
            LinearLayout linearKeuntungan = view2.findViewById(R.id.linearKeuntungan);

            imgDiv.setVisibility(View.VISIBLE);

            tvNama.setText(data.getNama());
            tvEmail.setText(data.getEmail());
            // A count of 0 shows a text in place of "0 x", and a count of 12 shows "12 x".
            tvTotalTrans.setText(data.getJumlah_transaksi()==0?"Belum ada nih..":data.getJumlah_transaksi()+ " x");
            linearOmset.setVisibility(View.GONE);
            linearKeuntungan.setVisibility(View.GONE);

            linearDataPelangganStruk.addView(view2);
        }

        // Called after the rows are added; the layout listener in setBackground keeps resizing the
        // background image as the list grows.
        setBackground(linearPelangganStruk,imgData,R.drawable.bg_struk_gerigi);
    }

    /**
     * Lists the host's pelangganProfit customers with profit and revenue; the transaction count
     * section of the shared row layout is hidden.
     */
    private void pagePelangganTrans(){
        LinearLayout linearPelangganTrans = rootView.findViewById(R.id.linearPelangganTrans);
        ImageView imgData = rootView.findViewById(R.id.imgData);
        LinearLayout linearDataPelanggan = rootView.findViewById(R.id.linearDataPelangganTrans);
        TextView tvInfoPelanggan = rootView.findViewById(R.id.tvInfoPelanggan);

        if(((Kaleidoskop2021) getActivity()).pelangganProfit.size()==1){
            tvInfoPelanggan.setVisibility(View.VISIBLE);
        }

        for (DataPelanggan data : ((Kaleidoskop2021) getActivity()).pelangganProfit) {

            View view2 = getLayoutInflater().inflate(R.layout.adapter_kaleidoskop_pelanggan, linearDataPelanggan, false);

            TextView tvNama = (TextView) view2.findViewById(R.id.tvNama);
            TextView tvEmail = (TextView) view2.findViewById(R.id.tvEmail);
            TextView tvKeuntungan = (TextView) view2.findViewById(R.id.tvKeuntungan);
            TextView tvOmset = (TextView) view2.findViewById(R.id.tvOmset);
            ImageView imgDiv = (ImageView) view2.findViewById(R.id.imgDivTrans);
            LinearLayout linearjumlahTrans = view2.findViewById(R.id.linearJumlahTrans);

            imgDiv.setVisibility(View.VISIBLE);

            tvNama.setText(data.getNama());
            tvEmail.setText(data.getEmail());
            // "-" appears only when both profit and revenue are zero. With profit 0 and revenue
            // 50000 both values are still formatted, so profit shows as a zero amount.
            tvKeuntungan.setText(data.getKeuntungan()==0 && data.getTotal_transaksi()==0?"-":CurrencyFormater.cur(getActivity(),data.getKeuntungan()));
            tvOmset.setText(data.getKeuntungan()==0 && data.getTotal_transaksi()==0?"-":CurrencyFormater.cur(getActivity(),data.getTotal_transaksi()));
            linearjumlahTrans.setVisibility(View.GONE);

            linearDataPelanggan.addView(view2);
        }
        setBackground(linearPelangganTrans,imgData,R.drawable.bg_struk_gerigi);
    }

    /**
     * Shows this year's profit and the percentage change, and binds the tooltip icon to
     * showTooltips.
     */
    private void pageProfit(){
        ImageView imgTooltips = rootView.findViewById(R.id.imgTooltips);
        LinearLayout linearProfitData = rootView.findViewById(R.id.linearProfitData);
        ImageView imgProfitData = rootView.findViewById(R.id.imgProfitData);
        LinearLayout linearProfitFooter = rootView.findViewById(R.id.linearProfitFooter);
        ImageView imgProfitFooter = rootView.findViewById(R.id.imgProfitFooter);
        setBackground(linearProfitData,imgProfitData,R.drawable.bg_kaleidoskop_half);
        setBackground(linearProfitFooter,imgProfitFooter,R.drawable.struk_setengah);

        imgTooltips.setOnClickListener(v->showTooltips());

        TextView tvProfitToko = rootView.findViewById(R.id.tvProfit);
        TextView tvPerubahanProfit = rootView.findViewById(R.id.tvPerubahanProfit);
        LinearLayout linearPerubahanProfit = rootView.findViewById(R.id.linearPerubahanProfit);

        double profit2021 = ((Kaleidoskop2021) getActivity()).profitTahunIni;
        double profit2020 = ((Kaleidoskop2021) getActivity()).profitTahunLalu;
        double profitGrowth = ((Kaleidoskop2021) getActivity()).persentaseUpdate;

        // A change of exactly 0 hides the change row. A positive value is shown after "Naik", and
        // a negative value is negated before formatting and shown after "Turun", so -12.5 becomes
        // "Turun" followed by the formatted 12.5 and "%".
        if(((Kaleidoskop2021) getActivity()).persentaseUpdate==0){
            linearPerubahanProfit.setVisibility(View.GONE);
        }else{
            linearPerubahanProfit.setVisibility(View.VISIBLE);
            if(profitGrowth>0) {
                tvPerubahanProfit.setText("Naik " + CurrencyFormater.curNumber(getActivity(), profitGrowth) + "%");
            }else{
                tvPerubahanProfit.setText("Turun " + CurrencyFormater.curNumber(getActivity(),-profitGrowth) + "%");
            }
        }
        tvProfitToko.setText(""+CurrencyFormater.cur(getActivity(),profit2021));
    }

    /**
     * Fills the product name, transaction count and profit from fields the host holds;
     * getDataKaleidoskop sets the name and count from the server response.
     */
    private void pagePPOB(){

        TextView tvProduk = rootView.findViewById(R.id.tvProdukPPOB);
        TextView tvCountTrans = rootView.findViewById(R.id.tvTotalTrans);
        TextView tvProfit = rootView.findViewById(R.id.tvProfitPPOB);

        tvProduk.setText(((Kaleidoskop2021) getActivity()).placeholder);
        tvCountTrans.setText(((Kaleidoskop2021) getActivity()).countTransaksiPPOB+"");
        tvProfit.setText(CurrencyFormater.cur(getActivity(),((Kaleidoskop2021) getActivity()).totalProfitPPOB));
    }

    /**
     * Shows the referral member count and the referral revenue; getDataKaleidoskop stores that
     * revenue in the host's pelangganBelumBayar.
     */
    private void pageReferral(){
        LinearLayout linearReferralData = rootView.findViewById(R.id.linearReferralData);
        ImageView imgReferralData = rootView.findViewById(R.id.imgReferralData);
        LinearLayout linearReferralFooter = rootView.findViewById(R.id.linearReferralFooter);
        ImageView imgReferralFooter = rootView.findViewById(R.id.imgReferralFooter);
        setBackground(linearReferralData,imgReferralData,R.drawable.bg_kaleidoskop_half);
        setBackground(linearReferralFooter,imgReferralFooter,R.drawable.struk_setengah);

        TextView tvAnggota = rootView.findViewById(R.id.tvAnggotaReferral);
        TextView tvRevenue = rootView.findViewById(R.id.tvRevenueReferral);

        tvAnggota.setText(((Kaleidoskop2021) getActivity()).countReferral+" Anggota");
        tvRevenue.setText(CurrencyFormater.curRP(getActivity(),((Kaleidoskop2021) getActivity()).pelangganBelumBayar));
    }

    /**
     * Builds the summary card from the first entry of each host list and the day count, and wires
     * the article link and the share button.
     */
    private void pageSummary(){
        ImageView imgData = rootView.findViewById(R.id.imgData);
        ImageView imgSummary = rootView.findViewById(R.id.imgSummary);
        LinearLayout linearBarang = rootView.findViewById(R.id.linearBarang);
        LinearLayout linearData = rootView.findViewById(R.id.linearData);
        LinearLayout linearFooter = rootView.findViewById(R.id.linearFooter);
        LinearLayout linearJasa = rootView.findViewById(R.id.linearJasa);
        LinearLayout linearPelanggan = rootView.findViewById(R.id.linearPelanggan);
        LinearLayout linearShare = rootView.findViewById(R.id.linearShare);
        LinearLayout linearShowArtikel = rootView.findViewById(R.id.linearShowArtikel);
        LinearLayout linearSummary = rootView.findViewById(R.id.linearSummary);
        RelativeLayout relativeSummary = rootView.findViewById(R.id.relativeSummary);
        TextView tvBarangTerlaris = rootView.findViewById(R.id.tvBarangTerlaris);
        TextView tvHeader = rootView.findViewById(R.id.tvHeader);
        TextView tvJasaTerlaris = rootView.findViewById(R.id.tvJasaTerlaris);
        TextView tvPelangganStruk = rootView.findViewById(R.id.tvPelangganSetiaStruk);
        TextView tvPelangganTrans = rootView.findViewById(R.id.tvPelangganSetiaTrans);
        TextView tvTotalHari = rootView.findViewById(R.id.tvTotalHari);

        // The article link delegates to the host's pageArtikel instead of opening a page here.
        linearShowArtikel.setOnClickListener(v->((Kaleidoskop2021) getActivity()).pageArtikel());

        tvHeader.setText(((Kaleidoskop2021) getActivity()).namaToko+" telah melewati banyak halangan, rintangan dan berbagai kondisi yang terjadi di tahun 2021 #TetapBersamaKasirpintar");
        tvTotalHari.setText(((Kaleidoskop2021) getActivity()).totalHari+" Hari");

        // The first entry of each customer list is shown as the top customer; an empty list leaves
        // the name as "".
        String namaPStruk = "";
        if(((Kaleidoskop2021) getActivity()).pelangganSetiaTransaksi.size()>0){
            namaPStruk = ((Kaleidoskop2021) getActivity()).pelangganSetiaTransaksi.get(0).getNama();
        }

        String namaPTrans = "";
        if(((Kaleidoskop2021) getActivity()).pelangganProfit.size()>0){
            namaPTrans = ((Kaleidoskop2021) getActivity()).pelangganProfit.get(0).getNama();
        }

        // The customer block is hidden only when both names are empty, which also happens when the
        // first customer's name itself is "".
        if(namaPStruk.equals("") && namaPTrans.equals("")){
            linearPelanggan.setVisibility(View.GONE);
        }else{
            tvPelangganStruk.setText(namaPStruk);
            tvPelangganTrans.setText(namaPTrans);
        }

        // The item and service rows are shown or hidden by whether each list has at least one
        // entry, and the first entry's name is shown.
        if(((Kaleidoskop2021) getActivity()).dataBarangs.size()>0){
            linearBarang.setVisibility(View.VISIBLE);
            tvBarangTerlaris.setText(((Kaleidoskop2021) getActivity()).dataBarangs.get(0).getNama_barang());
        }else{
            linearBarang.setVisibility(View.GONE);
        }

        if(((Kaleidoskop2021) getActivity()).dataJasa.size()>0){
            linearJasa.setVisibility(View.VISIBLE);
            tvJasaTerlaris.setText(((Kaleidoskop2021) getActivity()).dataJasa.get(0).getNama_barang());
        }else{
            linearJasa.setVisibility(View.GONE);
        }

        setBackground(linearData,imgData,R.drawable.bg_struk_gerigi);
        setBackground(linearSummary,imgSummary,R.drawable.bg_kaleidoskop_half);

        // Without write permission the click only requests it and shares nothing. With permission,
        // the image is captured one second later.
        linearShare.setOnClickListener(v->{
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }else{
                // The footer is hidden before capture so it is left out of the image; the
                // backgrounds are re-applied because the container sizes change.
                if (linearFooter.getVisibility() == View.VISIBLE) {
                    linearFooter.setVisibility(View.GONE);
                    setBackground(linearData, imgData, R.drawable.bg_struk_gerigi);
                    setBackground(linearSummary, imgSummary, R.drawable.bg_kaleidoskop_half);
                }
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops if the fragment was detached during the delay, since sharing and
                        // setBackground both need the activity.
                        if (getActivity() == null) return;
                        shareSummary(relativeSummary);
                        // After sharing, the footer is shown again and the backgrounds are resized
                        // to the restored layout.
                        linearFooter.setVisibility(View.VISIBLE);
                        setBackground(linearData, imgData, R.drawable.bg_struk_gerigi);
                        setBackground(linearSummary, imgSummary, R.drawable.bg_kaleidoskop_half);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Records the step, tints the progress bars, reveals that step's section and starts its work.
     * Steps 0 to 3 each call back here with the next step when they succeed, step 4 is handed to
     * the host, and step 5 ends the chain. It needs the download layout in rootView, since it
     * looks up those views on each call.
     */
    public void getData(int step){
        this.step = step;
        ProgressBar p_database_2016 = rootView.findViewById(R.id.p_database);
        ProgressBar p_laporan_2020 = rootView.findViewById(R.id.p_laporan_2020);
        ProgressBar p_pelanggan = rootView.findViewById(R.id.p_pelanggan);
        // SRC_IN recolors the progress drawable with the primary color while keeping its shape.
        p_database_2016.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryPro), PorterDuff.Mode.SRC_IN);
        p_laporan_2020.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryPro), PorterDuff.Mode.SRC_IN);
        p_pelanggan.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryPro), PorterDuff.Mode.SRC_IN);

        LinearLayout linGetKilasBalik = rootView.findViewById(R.id.linGetKilasBalik);
        LinearLayout lin_laporan_2020 = rootView.findViewById(R.id.lin_laporan_penjualan_2020);
        LinearLayout lin_pelanggan = rootView.findViewById(R.id.lin_pelanggan);
        LinearLayout lin_database_2016 = rootView.findViewById(R.id.lin_database);
        LinearLayout linProcessData = rootView.findViewById(R.id.linProcessData);
        LinearLayout linearDataExist = rootView.findViewById(R.id.linearDataExist);
        LinearLayout linearOpen = rootView.findViewById(R.id.linearOpen);

        switch (step){
            // Step 0 asks the server whether a review already exists; its result picks step 1 or
            // jumps to step 5.
            case 0:
                linGetKilasBalik.setVisibility(View.VISIBLE);
                getDataKaleidoskop();
                break;
            case 1: //get data barang
                // Steps 1 to 3 each download one data set into the local database and move on from
                // their own callbacks.
                lin_database_2016.setVisibility(View.VISIBLE);
                getDataBarang();
                break;
            case 2: //get data laporan penjualan 2020
                lin_laporan_2020.setVisibility(View.VISIBLE);
                getDataLaporan();
                break;
            case 3: //data pelanggan
                lin_pelanggan.setVisibility(View.VISIBLE);
                getDataPelanggan();
                break;
            case 4: //process Kaleidoskop
                // The host processes the imported data and reports progress on this bar; this
                // fragment does not raise step here.
                linProcessData.setVisibility(View.VISIBLE);
                ProgressBar pProcessData = rootView.findViewById(R.id.pProcessData);
                pProcessData.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryPro), PorterDuff.Mode.SRC_IN);

                ((Kaleidoskop2021) getActivity()).prosesData(0,pProcessData);
                break;
            case 5: //finish
                // Step 5 reuses the processing bar and passes the stored attributes JSON, so data
                // from an earlier run is reloaded without downloading again.
                linProcessData.setVisibility(View.VISIBLE);
                ProgressBar pReloadData = rootView.findViewById(R.id.pProcessData);
                pReloadData.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryPro), PorterDuff.Mode.SRC_IN);
                ((Kaleidoskop2021) getActivity()).reloadData(pReloadData,linearDataExist,getData);
                // The open button moves the host to page 2.
                linearOpen.setOnClickListener(v->{
                    ((Kaleidoskop2021) getActivity()).changePage(2);
                });
                break;
        }
    }
    /**
     * Fetches account attributes with the saved token and copies PPOB, referral and completion
     * values into the host, then picks the next step.
     */
    private void getDataKaleidoskop(){
        ProgressBar pProfit = rootView.findViewById(R.id.pGetKilasBalik);
        pProfit.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryPro), PorterDuff.Mode.SRC_IN);
        Call<JsonElement> call = RetrofitClient
                .getClient(Config.getBaseUrlAdonis())
                .create(ServiceRetrofit.class)
                .getDataKaleidoskop("Bearer "+token);
        // The response and error listeners are attached after sendData; both callbacks touch views
        // and the host activity.
        RetrofitClient retrofitClient = new RetrofitClient(getActivity(),false);
        retrofitClient.sendData(call,false);
        retrofitClient.setOnResponseListener((response) -> {
            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");
                // "success" continues the flow, "data-not-found" and "not-verify" disable the view
                // with codes 1 and 2, and any other status does nothing.
                if(status.equals("success")){

                    //get attribute user
                    JSONObject jo = json.getJSONObject("attributeUser");

                    // created_at is saved before the check, so the check below reads the value
                    // just stored.
                    prefs.edit().putString("created_at",jo.getString("created_at")).apply();

                    // Accounts whose creation date starts with "2022" get disableView(0), and the
                    // flow stops without moving to another step.
                    if(prefs.getString("created_at","").startsWith("2022")){
                        //disable view if validate date is 2022
                        ((Kaleidoskop2021) getActivity()).disableView(0);
                        return;
                    }

                    ((Kaleidoskop2021) getActivity()).countTransaksiPPOB = jo.getInt("count_transaksi_ppob");

                    // org.json returns the text "null" for a JSON null, so this check keeps the
                    // host's existing placeholder when the server sends no product name.
                    if(!jo.getString("name_product_ppob").equals("null")) {
                        ((Kaleidoskop2021) getActivity()).placeholder = jo.getString("name_product_ppob");
                    }

                    ((Kaleidoskop2021) getActivity()).countReferral = jo.getInt("count_referral");

                    ((Kaleidoskop2021) getActivity()).pelangganBelumBayar = jo.getDouble("revenue_referral");

                    pProfit.setIndeterminate(false);

                    // With no completion date, step goes from 0 to 1 and the download starts.
                    // Otherwise the date is shown, the attributes are kept in getData, and step
                    // jumps to 5, which skips all downloads.
                    if(jo.getString("complete_at").equals("null")){
                        step++;
                    }else{
                        TextView tvCompleteAt = rootView.findViewById(R.id.tvCompleteAt);
                        tvCompleteAt.setText(((Kaleidoskop2021) getActivity()).convertDate(jo.getString("complete_at")));

                        getData = jo.toString();

                        //masuk kedalam pageData
                        step = 5;
                    }
                    getData(step);

                }else if(status.equals("data-not-found")){
                    ((Kaleidoskop2021) getActivity()).disableView(1);
                }else if(status.equals("not-verify")){
                    ((Kaleidoskop2021) getActivity()).disableView(2);
                }

            } catch (JSONException e) {
                // A malformed response is only logged; no dialog appears and the step does not
                // change.
                e.printStackTrace();
            }
        },(error)->{
            // Any Retrofit error shows the failure dialog, which restarts the flow from page 0.
            connectionFailed();
        });
    }

    /**
     * Downloads the item list and imports it into the local items table, then moves to the
     * transaction step.
     */
    private void getDataBarang(){
        ProgressBar p_database_2016 = rootView.findViewById(R.id.p_database);
        TextView t_database_2016 = rootView.findViewById(R.id.t_database);

        // Here a missing token becomes "-" rather than the "" used in onCreateView.
        String token = getActivity().getSharedPreferences("myloginapp",Context.MODE_PRIVATE).getString("token","-");

        RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = Config.getUrl(getActivity())+"get/barang/"+token;
        ModelBarang modelBarang = new ModelBarang(getActivity());
        // 1 - Get
        queue.add(new JsonArrayRequest(com.android.volley.Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            // The local items table is cleared before import, so the server list replaces rows
            // instead of being added to them.
            @Override
            public void onResponse(JSONArray response) {
                //hapus sql sebelumnya
                modelBarang.hapus_table();

                //jalanin import data
                new DecodeJSON(getActivity()).jsonDecodeBarangSinkronisasi(p_database_2016,t_database_2016,response.toString(), new DecodeJSON.TaskListener() {
                    @Override
                    public void onFinished(String result) {
                        // Reads the "done/total" text that the item import leaves in the view; a
                        // total of 1000 or more sets barangAboveLimit, so "350/1200" gives true
                        // and "40/999" gives false.
                        String[] data = t_database_2016.getText().toString().split("/");
                        barangAboveLimit = Double.parseDouble(data[1])>=1000;
                        step++;
                        getData(step);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectionFailed();
            }
        }));
    }

    /**
     * Set by the item step and read by the transaction step to decide whether the data-limit
     * warning appears.
     */
    public boolean barangAboveLimit = false;

    /**
     * Caches the transaction views in fields for the callback and starts from offset 0 on each
     * run.
     */
    private void getDataLaporan(){
        tvLaporan = rootView.findViewById(R.id.t_laporan_2020);
        pLaporan = rootView.findViewById(R.id.p_laporan_2020);

        laporanOffset = 0;
        rekursivDataLaporan();
    }
    /**
     * Requests one page of 1000 transactions at laporanOffset*limit. The listener receives 1 when
     * a page was stored, 2 when the page was empty and 0 on a network failure.
     */
    private void rekursivDataLaporan(){
        int limit = 1000;
        getDataTransaksiLimit(pLaporan, tvLaporan, new SinkronisasiServerToDevice.TaskListener() {
            @Override
            public void onFinished(Integer result) {
                if(result==1) {
                    laporanOffset++;
                    // The view text is "N data" from onProgressUpdate, so its first word is the
                    // count of rows stored; 1000 or more sets laporanAboveLimit.
                    String[] laporanAboveLimitCount = tvLaporan.getText().toString().split(" ");
                    laporanAboveLimit = Double.parseDouble(laporanAboveLimitCount[0])>=1000;
                    // If either data set reached 1000, the warning dialog is shown and the step
                    // stays put; it moves on only through dialogKonfirmLanjut.
                    if(barangAboveLimit || laporanAboveLimit){
                        dialogWarningData();
                        return;
                    }
                }else if(result==0){
                    connectionFailed();
                    return;
                }else if(result!=2){
                    return;
                }
                step++;
                getData(step);
            }
        }, laporanOffset*limit, limit);
    }

    /**
     * Downloads the customer list and imports it into the local customers table, then moves to
     * step 4.
     */
    private void getDataPelanggan(){
        ProgressBar p_pelanggan = rootView.findViewById(R.id.p_pelanggan);
        TextView t_pelanggan = rootView.findViewById(R.id.t_pelanggan);

        String token = getActivity().getSharedPreferences("myloginapp",Context.MODE_PRIVATE).getString("token","-");

        RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = Config.getUrl(getActivity())+"list/pelanggan/"+token;
        ModelPelanggan modelPelanggan = new ModelPelanggan(getActivity());
        // 1 - Get
        queue.add(new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On "token-error" a token refresh is started with an empty callback, and the
                    // step is not raised, so the flow stays on the customer step.
                    if (response.getString("status").equals("token-error")) {
                        Config.refreshToken(getActivity(), new Config.callback() {
                            @Override
                            public void responSuccess(boolean success) {
                            }
                        }, 0);
                    } else if (response.getString("status").equals("success")) {
                        //hapus sql sebelumnya
                        modelPelanggan.hapus_table();

                        new DecodeJSON(getActivity()).jsonDecodePelangganSinkronisasi(p_pelanggan, t_pelanggan, response.getString("pelanggan"), new DecodeJSON.TaskListener() {
                            @Override
                            public void onFinished(String result) {
                                step++;
                                getData(step);
                            }
                        });

                    }
                } catch (JSONException e) {
                    // A response missing "status" or "pelanggan" is only logged and leaves the
                    // flow on this step.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectionFailed();
            }
        }));
    }

    /**
     * Set by the transaction step when the stored count reaches 1000; together with
     * barangAboveLimit it decides whether the warning appears.
     */
    public boolean laporanAboveLimit = false;

    /**
     * Runs one page fetch in an AsyncTask. The HTTP call and database writes happen in
     * doInBackground, counts reach the views through publishProgress, and the result code reaches
     * the listener on the main thread in onPostExecute.
     */
    public void getDataTransaksiLimit(ProgressBar progressBar, TextView textView, SinkronisasiServerToDevice.TaskListener listener, int offset, int limit){
        class BackupBarang extends AsyncTask<String, Integer, Integer> {
            /**
             * Each task builds its own client with the fragment's timeouts: 60 s to connect, 60 s
             * to write and 180 s to read.
             */
            public final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .build();
            public String responseBody = "";
            public final SinkronisasiServerToDevice.TaskListener taskListener;
            public final ProgressBar p;
            public final TextView t;

            /**
             * The offset and limit parameters are not stored; doBackup reads the enclosing
             * method's offset and limit, which the local class captures.
             */
            public BackupBarang(ProgressBar p, TextView t, SinkronisasiServerToDevice.TaskListener taskListener, int offsetData, int limitData) {
                this.taskListener = taskListener;
                this.p = p;
                this.t = t;
            }

            @Override
            public Integer doInBackground(String... params) {
                // Starts at 0, so any exception escaping doBackup reaches the listener as a
                // connection failure.
                Integer result = 0;
                try {
                    result = doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onPostExecute(Integer result) {
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                // The value is the absolute row number offset + i + 1, so with offset 0 the third
                // stored row shows "3 data".
                p.setProgress(values[0]);
                t.setText(values[0] + " data");
            }

            // returns 0 on connection failure, 2 when no data is left, otherwise 1
            public Integer doBackup() throws JSONException, IOException {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                // The token, offset and limit are sent as path segments, so page 2 of 1000 asks
                // for offset 1000 and limit 1000.
                String url = Config.getUrl(getActivity()) + "get/allTransaksiLimit/" + sharedPreferences.getString("token", "-") + "/" + offset + "/" + limit;
                Request request = new Request.Builder().url(url).build();
                okhttp3.Response response;
                try {
                    // The synchronous execute runs on the background thread; any exception here
                    // returns 0 before the body is read.
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    return 0;
                }
                responseBody = response.body().string();
                JSONObject json = new JSONObject(responseBody);
                // A server total above 1000 stores the excess, so a total of 1250 saves 250 under
                // "laporan_diatas_limit".
                if (json.getInt("total") > 1000) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("laporan_diatas_limit", json.getInt("total") - 1000);
                    editor.apply();
                }
                if (responseBody != null) {
                    try {
                        JSONArray result = new JSONArray(json.getString("result"));
                        //reset transaksi
                        new ModelTransaksi(getActivity()).hapus_table();
                        // An empty page returns 2, which the caller treats as nothing more to
                        // import.
                        if (result.length() == 0) {
                            return 2;
                        }
                        try {
                            // A total under 1000 becomes the bar maximum, otherwise the page size;
                            // a failure here is logged and the import continues.
                            if (json.getInt("total") < 1000) {
                                p.setMax(json.getInt("total"));
                            } else {
                                p.setMax(limit);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ModelTransaksi modelTransaksi = new ModelTransaksi(getActivity());
                        for (int i = 0; i < result.length(); i++) {
                            // Each result entry is an array whose first object carries the
                            // record's JSON as a "data" string plus its "id_struck".
                            JSONObject item = result.getJSONArray(i).getJSONObject(0);
                            String data = item.getString("data");
                            try {
                                JSONObject jo = new JSONObject(data);

                                String timestamp;
                                if (jo.isNull("timestamp")) {
                                    // id_struck starts with yyyyMMddHHmmss
                                    String idStruck = item.getString("id_struck");
                                    // With no timestamp, the first 14 characters of id_struck are
                                    // split into date and time parts, so an id starting
                                    // "20210315093000" becomes "2021-03-15 09:30:00".
                                    timestamp = idStruck.substring(0, 4) + "-" + idStruck.substring(4, 6) + "-" + idStruck.substring(6, 8)
                                            + " " + idStruck.substring(8, 10) + ":" + idStruck.substring(10, 12) + ":" + idStruck.substring(12, 14);
                                } else {
                                    timestamp = jo.getString("timestamp");
                                }

                                // When data_transaksi is present, the whole record string is
                                // stored, not only the item list.
                                String dataTransaksi = !jo.isNull("data_transaksi") ? data : "";
                                double total = !jo.isNull("total") ? jo.getDouble("total") : 0;

                                double untung;
                                // With no stored profit, the sub_untung of every item is added up,
                                // so items of 2000 and 3500 give 5500.
                                if (jo.isNull("untung")) {
                                    JSONArray items = new JSONArray(jo.getString("data_transaksi"));
                                    untung = 0;
                                    for (int j = 0; j < items.length(); j++) {
                                        untung += items.getJSONObject(j).getDouble("sub_untung");
                                    }
                                } else {
                                    untung = jo.getDouble("untung");
                                }

                                String emailPelanggan = !jo.isNull("email_pelanggan") ? jo.getString("email_pelanggan") : "";
                                String namaPelanggan = !jo.isNull("nama_pelanggan") ? jo.getString("nama_pelanggan") : "";
                                String jatuhTempo = !jo.isNull("jatuh_tempo") ? jo.getString("jatuh_tempo") : "";
                                String tipePembayaran = "tunai";
                                if (!jo.isNull("tipe_pembayaran")) {
                                    tipePembayaran = jo.getString("tipe_pembayaran");
                                }
                                String emailKasir = !jo.isNull("email_kasir") ? jo.getString("email_kasir") : "";

                                // for credit, the total is what has been paid so far, capped at the bill total
                                if (tipePembayaran.equals("kredit")) {
                                    if (!jo.isNull("data_pembayaran_kredit")) {
                                        JSONArray pembayaran = jo.getJSONArray("data_pembayaran_kredit");
                                        total = 0;
                                        for (int j = 0; j < pembayaran.length(); j++) {
                                            total += pembayaran.getJSONObject(j).getDouble("total_dibayar");
                                        }
                                        // Payments of 40000 and 30000 on a bill of 60000 add up to
                                        // 70000, which is capped to 60000.
                                        if (total > jo.getDouble("total")) {
                                            total = jo.getDouble("total");
                                        }
                                    } else if (!(jo.getDouble("bayar") > jo.getDouble("total"))) {
                                        total = jo.getDouble("bayar");
                                    } else {
                                        total = jo.getDouble("total");
                                    }
                                }

                                String namaKasir = !jo.isNull("nama_kasir") ? jo.getString("nama_kasir") : "";

                                double valueDiskon;
                                // Kept in its own try so a value that cannot be read as a number
                                // becomes 0 instead of dropping the whole row.
                                try {
                                    valueDiskon = !jo.isNull("value_diskon") ? jo.getDouble("value_diskon") : 0;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    valueDiskon = 0;
                                }
                                double diskon = !jo.isNull("diskon") ? jo.getDouble("diskon") : 0;

                                double valuePajak;
                                try {
                                    valuePajak = !jo.isNull("value_pajak") ? jo.getDouble("value_pajak") : 0;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    valuePajak = 0;
                                }
                                double pajak = !jo.isNull("pajak") ? jo.getDouble("pajak") : 0;

                                // The flag is stored as 1 only when buku_pintar is present and
                                // true, and as 0 otherwise.
                                int bukuPintar = !jo.isNull("buku_pintar") && jo.getBoolean("buku_pintar") ? 1 : 0;

                                modelTransaksi.createSinkron(new DataTransaksi(0, timestamp, dataTransaksi, total, untung, 1, emailPelanggan, namaPelanggan, jatuhTempo,
                                        tipePembayaran, emailKasir, namaKasir, valueDiskon, diskon, valuePajak, pajak, bukuPintar));
                            } catch (Exception e) {
                                // A row that fails to parse or insert is skipped without
                                // publishing progress, so the shown count stays below the rows
                                // received.
                                e.printStackTrace();
                                continue;
                            }
                            publishProgress(offset + i + 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A JSONException while reading "result" is only logged and still returns 1, which
                // the caller treats as a stored page.
                return 1;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }
        }
        // Each call creates and starts a new task; the listener gets exactly one onFinished call
        // from onPostExecute.
        new BackupBarang(progressBar, textView, listener, offset, limit).execute();
    }

    /**
     * A non-cancelable warning shown when the item or transaction count reached 1000. Continue
     * opens the confirmation dialog; the other button opens a store page through ACTION_VIEW and
     * finishes the host activity.
     */
    private void dialogWarningData(){
        final AlertDialog ad = new AlertDialog.Builder(getActivity()).create();
        ad.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.dialog_warning_data_kaleidoskop, null);

        Button btnNext = dialogLayout.findViewById(R.id.btnNext);
        Button btnPro = dialogLayout.findViewById(R.id.btnPro);

        btnNext.setOnClickListener(v->{
            ad.dismiss();
            dialogKonfirmLanjut();
        });

        btnPro.setOnClickListener(v->{
            ad.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.lanvobex.kasirpintarpro"));
            startActivity(intent);
            getActivity().finish();
        });

        // Width and transparent background are applied to the window after show(); failures while
        // showing are only logged.
        try {
            ad.setView(dialogLayout);
            ad.setCancelable(false);
            ad.show();
            ad.getWindow().setLayout(new CustomDialogWidth().getWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
            ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A second non-cancelable dialog. Continue raises step past the transaction step and resumes
     * the chain, and back returns to the warning, so the two dialogs alternate until the user goes
     * on or leaves.
     */
    private void dialogKonfirmLanjut(){
        final AlertDialog ad = new AlertDialog.Builder(getActivity()).create();
        ad.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.dialog_konfirmasi_kaleidoskop, null);

        Button btnNext = dialogLayout.findViewById(R.id.btnNext);
        Button btnBack = dialogLayout.findViewById(R.id.btnBack);

        btnNext.setOnClickListener(v->{
            ad.dismiss();
            step++;
            getData(step);
        });

        btnBack.setOnClickListener(v->{
            ad.dismiss();
            dialogWarningData();
        });

        try {
            ad.setView(dialogLayout);
            ad.setCancelable(false);
            ad.show();
            ad.getWindow().setLayout(new CustomDialogWidth().getWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
            ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the view at its current width exactly and with unlimited height, so the bitmap
     * holds the full content even when it is taller than the screen. It then lays the view out at
     * the origin and draws it into an ARGB_8888 bitmap.
     */
    private Bitmap getImage(View v) {
            v.measure(View.MeasureSpec.makeMeasureSpec(v.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            // Create a canvas, that will draw on
            Canvas canvas = new Canvas(returnedBitmap);

            Bitmap bgimage = returnedBitmap;
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(canvas);
            return bgimage;
    }

    /**
     * Captures the view and writes it as a full-quality PNG into KasirPintar/Kaleidoskop under
     * external storage, creating the folder first. Write errors are only logged, and the File is
     * returned either way.
     */
    private File savebitmap(String filename, View view) {
        Bitmap bmp = getImage(view);
        String extr = Environment.getExternalStorageDirectory() + "/KasirPintar/Kaleidoskop";
        new File(extr).mkdirs();

        File f = new File(filename + ".png");
        if (f.exists()) {
            f.delete();
            f = new File(extr, filename + ".png");
            Log.e("file exist", "" + f + ",Bitmap= " + filename);
        }
        try {
            // The output path is always rebuilt under the Kaleidoskop folder, and FileOutputStream
            // replaces any file of that name.
            f = new File(extr, filename + ".png");
            try (FileOutputStream outputStream = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return f;
    }

    /**
     * When the tooltip is hidden, a worker thread shows it through post, sleeps 3 seconds and
     * hides it through post again; taps while it is visible do nothing.
     */
    public void showTooltips(){

        RelativeLayout tooltipsProfit = rootView.findViewById(R.id.tooltipsProfit);
        if(tooltipsProfit.getVisibility()==View.GONE){
            new Thread(new Runnable() {
                public void run() {
                    tooltipsProfit.post(new Runnable() {
                        public void run() {
                            tooltipsProfit.setVisibility(View.VISIBLE);
                        }
                    });
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    tooltipsProfit.post(new Runnable() {
                        public void run() {
                            tooltipsProfit.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Saves the summary as a PNG named with the current time and opens a share chooser for it.
     * From API 29 the image goes through ScopeStorage into KasirPintar/Kaleidoskop/; below that it
     * is written by savebitmap and wrapped in a FileProvider URI above API 23, or a file URI at or
     * below it.
     */
    private void shareSummary(View a){
        Date currentTime = new Date();
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String newName = "Kaleidoskop2021_"+formater.format(currentTime);
        Uri path = null;
        //cek versi android
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = new ScopeStorage().saveImage(getActivity(),getImage(a),newName,"KasirPintar/Kaleidoskop/",false);
        }else{
            File f = savebitmap(newName, a);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                path = FileProvider.getUriForFile(getActivity(), "org.lanvobex.kasirpintar.provider", f);
            } else {
                path = Uri.fromFile(f);
            }
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The grant flags let the receiving app open the content URI.
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        sendIntent.setType("image/png");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "");
        sendIntent.putExtra(Intent.EXTRA_STREAM, path);
        startActivity(Intent.createChooser(sendIntent, "Share to ..."));
    }

    /**
     * Shows the sync-failure dialog; its OK button resets step to 0 and returns the host to page
     * 0, so the next attempt starts again from the account attributes request.
     */
    private void connectionFailed(){
        AlertDialogCustom adc = new AlertDialogCustom(getActivity());
        adc.simpleOk("Gagal Sinkronisasi", "Gagal mengambil data kamu dari server. Silahkan cek jaringan kamu dan mulai lagi Kilas Balik.", R.drawable.broken_link, v -> {
            adc.dismiss();
            step = 0;
            ((Kaleidoskop2021) getActivity()).changePage(0);
        });
    }

    /**
     * A negative day count gives "Kamu Belum Coba", zero gives "Pernah Mencoba", and a positive
     * count such as 5 gives "5 Hari".
     */
    private String countPluginTime(int day) {
        if (day < 0) {
            return "Kamu Belum Coba";
        } else if (day == 0) {
            return "Pernah Mencoba";
        } else {
            return day + " Hari";
        }
    }
    
    /**
     * Maps each container to the layout listener setBackground last added for it, so a later call
     * for the same container can remove the earlier one first.
     */
    private final Map<View, ViewTreeObserver.OnGlobalLayoutListener> backgroundListeners = new HashMap<>();

    /**
     * Sizes the image to the measured size of the container on every layout pass, so rows added
     * after this call are still covered. New parameters ask for another layout pass, so they are
     * set only when the size changed. The image's parent must be a RelativeLayout, because
     * RelativeLayout parameters are set. Each call replaces the listener added by an earlier call
     * for the same view.
     */
    private void setBackground(View a,ImageView b,int drawable){
        ViewTreeObserver.OnGlobalLayoutListener previous = backgroundListeners.get(a);
        if (previous != null) {
            a.getViewTreeObserver().removeOnGlobalLayoutListener(previous);
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver vto = a.getViewTreeObserver();
                // Read on every layout pass, so a container that grows from 400 to 900 px after
                // rows are added gets new 900 px parameters for the image on the next pass.
                int width = a.getMeasuredWidth();
                int height = a.getMeasuredHeight();
                ViewGroup.LayoutParams old = b.getLayoutParams();
                if (old != null && old.width == width && old.height == height) return;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                b.setLayoutParams(params);
                // The drawable is set again only on passes where the size changed, because an
                // unchanged size returns early above.
                b.setBackground(getActivity().getResources().getDrawable(drawable));
            }
        };
        backgroundListeners.put(a, listener);
        a.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        
    }

}
