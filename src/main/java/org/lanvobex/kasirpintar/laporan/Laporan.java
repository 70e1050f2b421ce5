/*
 * Shows the report screen: a list of report menu entries and a news slider, with sync pulls
 * started when the view is built. The news flow starts in getNews, which fetches the newest item
 * and compares its id with the one stored under "shared_news". A new id shows a dialog, stores the
 * id, and calls getAllNews, which caches the full list as a JSON string under "list_news" and then
 * calls showAllNews to build the slider. A known id goes straight to showAllNews. All requests
 * share one static Volley queue, and the state is kept in the "myloginapp" preferences. On each
 * resume, an analytics event is sent if today's transaction total is above zero.
 */
package org.lanvobex.kasirpintar.laporan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.NPS.NPSActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.UpgradeKasirPintarPro;
import org.lanvobex.kasirpintar.adapter.MenuAdapter;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.kaleidoskop.Kaleidoskop2021;
import org.lanvobex.kasirpintar.kaleidoskop.KaleidoskopActivity;
import org.lanvobex.kasirpintar.laporan.activity.BackOffice;
import org.lanvobex.kasirpintar.laporan.activity.LaporanTransaksi;
import org.lanvobex.kasirpintar.laporan.activity.LaporanUmum;
import org.lanvobex.kasirpintar.laporan.adapter.NewsPicasoLoading;
import org.lanvobex.kasirpintar.laporan.adapter.NewsSliderAdapter;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.model.DataMenu;
import org.lanvobex.kasirpintar.news.activity.NewsHome;
import org.lanvobex.kasirpintar.news.model.DataNews;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideClickListener;

public class Laporan extends Fragment {
    /**
     * Kept so onActivityResult can reach linier_layout inside this fragment's layout after the
     * view is created.
     */
    public View rootView;

    /**
     * The slide click handler indexes this list by slide position, so it has to line up with the
     * adapter's list; both are decoded from the same cached string.
     */
    public ArrayList<DataNews> newsList;
    public SharedPreferences prefs;
    public Slider slider_news;

    /**
     * One queue shared by every instance of this fragment and created lazily by getQueue.
     */
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two first calls cannot each create a queue; the application context is
     * used so the queue does not hold an activity.
     */
    private static synchronized RequestQueue getQueue(Context context){
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * String concatenation turns a missing token into the text "null" in the URL; an error
     * response and any parse exception are silently dropped, so the slider simply stays unset.
     */
    private void getAllNews(Context context){
        final SharedPreferences loginPrefs = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String mToken = loginPrefs.getString("token", null);
        RequestQueue queue = getQueue(context);
        String url = Config.GET_ALL_NEWS+mToken;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The raw "result" string is cached before showAllNews runs, because
                            // showAllNews only reads from preferences, never from the response; a
                            // "token-error" status and any other status leave the cache untouched.
                            if(response.getString("status").equals("success")){
                                loginPrefs.edit().putString("list_news", response.getString("result")).apply();
                                showAllNews();
                            }else if(response.getString("status").equals("token-error")){

                            }
                        } catch (Exception ignored) {

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        queue.add(jsonObjReq);
    }

    /**
     * Reads the cached list; an empty cache starts getAllNews, whose success callback calls back
     * here once the list is stored.
     */
    private void showAllNews(){
        String data = prefs.getString("list_news","");
        if(data.equals("")){
            getAllNews(getActivity());
        }else{
            DecodeJSON js = new DecodeJSON(getActivity());
            newsList = js.jsonDecodeNews(data);

            // Installs the image loader the slider library uses for slide images; it runs before
            // the adapter is set so the slides can load their pictures.
            Slider.init(new NewsPicasoLoading(getActivity()));
            // Looked up through the activity's view hierarchy rather than rootView, so the
            // fragment's view must already be attached when this runs.
            slider_news = getActivity().findViewById(R.id.news_slide);
            slider_news.setAdapter(new NewsSliderAdapter(js.jsonDecodeNews(data)));
            slider_news.setOnSlideClickListener(new OnSlideClickListener() {
                @Override
                public void onSlideClick(int position) {
                    Intent browserIntent;
                    // Tipe 8, 9 and 10 open in-app screens; any other tipe opens the item's link
                    // with ACTION_VIEW. For example, a slide whose item has tipe 9 starts
                    // NPSActivity, and one with tipe 3 opens its link in whatever app handles that
                    // URI.
                    if(newsList.get(position).getTipe() == 8){
                        browserIntent = new Intent(getActivity(), KaleidoskopActivity.class);
                        getActivity().startActivity(browserIntent);
                    }else if(newsList.get(position).getTipe() == 9){
                        browserIntent = new Intent(getActivity(), NPSActivity.class);
                        getActivity().startActivity(browserIntent);
                    }else if(newsList.get(position).getTipe() == 10){
                        browserIntent = new Intent(getActivity(), Kaleidoskop2021.class);
                        getActivity().startActivity(browserIntent);
                    }
                    else{
                        String link = newsList.get(position).getLink();
                        browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(link));
                        getActivity().startActivity(browserIntent);
                    }
                }
            });
        }
    }

    /**
     * Public entry point to the news flow, called from onCreateView; it uses the same token-in-URL
     * scheme as getAllNews.
     */
    public void getNews(Context context){
        final SharedPreferences loginPrefs = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String mToken = loginPrefs.getString("token", null);
        RequestQueue queue = getQueue(context);
        String url = Config.GET_FIRST_NEWS+mToken;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("status").equals("success")){
                                // Defaults to 0, so on a fresh install any news id other than 0
                                // counts as new.
                                int shared_news = loginPrefs.getInt("shared_news", 0);
                                DecodeJSON decodeJSON = new DecodeJSON(getActivity());
                                DataNews news = decodeJSON.jsonDecodeFirstNews(response.getString("result"));
                                // Example: stored id 0 and fetched id 5 show the dialog, store 5,
                                // and refetch the full list; on the next view creation 5 equals 5,
                                // so only the cached slider is shown. The dialog receives a second
                                // decode of the same result string.
                                if(shared_news != news.getId()){
                                    (new AlertDialogCustom(getActivity())).news_terbaru(decodeJSON.jsonDecodeFirstNews(response.getString("result")));
                                    int noItemSelected = news.getId();
                                    SharedPreferences.Editor editor = loginPrefs.edit();
                                    editor.putInt("shared_news", noItemSelected);
                                    editor.apply();
                                    // Refetched rather than shown from cache, so the cached list
                                    // includes the newly announced item.
                                    getAllNews(context);
                                }else {
                                    showAllNews();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        queue.add(jsonObjReq);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled; other codes and other result codes fall through without
        // effect.
        switch (requestCode) {
            // Request code 2 is handled only when the result is canceled. A missing data or "result"
            // extra just skips the toast, and the report layout is still replaced by the failure
            // layout.
            case (2):
                if (resultCode == Activity.RESULT_CANCELED) {
                    try {
                        if(data.getStringExtra("result").equals("password_salah")){
                            Toast.makeText(getActivity(), "Password salah", Toast.LENGTH_LONG).show();
                        }else if(data.getStringExtra("result").equals("dibatalkan"))
                            Toast.makeText(getActivity(), "Dibatalkan", Toast.LENGTH_LONG).show();
                    }catch (Exception ignored){}
                    // Replaces everything in the report container with the keamanan_gagal layout,
                    // so the menu and slider are gone until the view is created again.
                    LinearLayout linierLayout = (LinearLayout) rootView.findViewById(R.id.linier_layout);
                    linierLayout.removeAllViews();
                    linierLayout.addView(View.inflate(getActivity(), R.layout.keamanan_gagal, null));
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment contribute to the options menu.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.view_laporan_v2, container, false);
        prefs = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        RelativeLayout bars = rootView.findViewById(R.id.bars);
        bars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host to be MainActivity; any other host throws
                // ClassCastException on tap.
                MainActivity main = (MainActivity) getActivity();
                main.drawer.openDrawer(Gravity.LEFT);
            }
        });

        // The first three entries pass false and point at report screens. Every later entry passes
        // true, the ic_pro icon and UpgradeKasirPintarPro as its target, and its second text is a
        // key-like string rather than a resource string.
        ArrayList<DataMenu> menu = new ArrayList<>();
        menu.add(new DataMenu(1, R.drawable.presentation, getResources().getString(R.string.laporan_umum), getResources().getString(R.string.laporan_transaksi_secara_global), false, LaporanUmum.class));
        menu.add(new DataMenu(1, R.drawable.analysis, getResources().getString(R.string.laporan_semua_transaksi), getResources().getString(R.string.laporan_transaksi_dengan_periode_waktu_tertentu), false, LaporanTransaksi.class));
        menu.add(new DataMenu(1, R.drawable.domain, getResources().getString(R.string.laporan_back_office), getResources().getString(R.string.melihat_laporan_transaksi_pada_cloud), false, BackOffice.class));

        menu.add(new DataMenu(1, R.drawable.ic_labarugi, "Laporan Laba Rugi", "laporan_laba_rugi", true, R.drawable.ic_pro, UpgradeKasirPintarPro.class));
        menu.add(new DataMenu(1, R.drawable.ic_laporankeuangan, "Laporan Arus Keuangan", "laporan_arus_keuangan", true, R.drawable.ic_pro, UpgradeKasirPintarPro.class));
        menu.add(new DataMenu(1, R.drawable.sale, getResources().getString(R.string.laporan_penjualan_barang), "laporan_penjualan_barang", true, R.drawable.ic_pro, UpgradeKasirPintarPro.class));
        DataMenu lap_promosi = new DataMenu(1, R.drawable.ic_lap_promosi, getResources().getString(R.string.laporan_promosi), "laporan_promosi", true, R.drawable.ic_pro, UpgradeKasirPintarPro.class);
        // Only the promotion and points entries are also flagged as plugins.
        lap_promosi.setIs_plugin(true);
        menu.add(lap_promosi);
        DataMenu lap_poin = new DataMenu(1, R.drawable.ic_lap_poin, getResources().getString(R.string.laporan_poin), "laporan_poin", true, R.drawable.ic_pro, UpgradeKasirPintarPro.class);
        lap_poin.setIs_plugin(true);
        menu.add(lap_poin);
        menu.add(new DataMenu(1, R.drawable.ic_lap_cicilan, getResources().getString(R.string.laporan_cicilan), "laporan_cicilan", true, R.drawable.ic_pro, UpgradeKasirPintarPro.class));
        menu.add(new DataMenu(1, R.drawable.ic_lap_ppob, "Laporan PPOB", "laporan_ppob", true, R.drawable.ic_pro, UpgradeKasirPintarPro.class));
        menu.add(new DataMenu(1, R.drawable.lap_pembelian, getResources().getString(R.string.laporan_pembelian_barang), "laporan_pembelian_barang", true, R.drawable.ic_pro, UpgradeKasirPintarPro.class));
        menu.add(new DataMenu(1, R.drawable.coins, getResources().getString(R.string.laporan_modal), "laporan_modal", true, R.drawable.ic_pro, UpgradeKasirPintarPro.class));
        menu.add(new DataMenu(1, R.drawable.pengunjung, getResources().getString(R.string.laporan_pengunjung), "laporan_pengunjung", true, R.drawable.ic_pro, UpgradeKasirPintarPro.class));
        menu.add(new DataMenu(1, R.drawable.tax, getResources().getString(R.string.database_pajak), "pajak", true, R.drawable.ic_pro, UpgradeKasirPintarPro.class));

        // Row layout and click-time behaviour come from MenuAdapter, since the list's own item
        // click listener below is empty.
        MenuAdapter adapter = new MenuAdapter(getActivity(), R.layout.activity_listview, menu);
        ListView lm = (ListView) rootView.findViewById(R.id.list_pengaturan);
        lm.setDivider(null);
        lm.setAdapter(adapter);
        lm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Starts the news flow, which finishes asynchronously after this method has returned the
        // view.
        getNews(getActivity());

        Button btn_semua_berita = rootView.findViewById(R.id.btn_semua_berita);
        btn_semua_berita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NewsHome.class));
            }
        });

        // Every view creation starts both a goods pull and a transactions pull.
        Sinkronisasi pb = new Sinkronisasi(getActivity());
        pb.pullBarang(null);
        pb.pullTransaksi(null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            ModelLaporan data = new ModelLaporan(getActivity());
            // Checked on every resume, so the event can be sent many times per day; any exception
            // from the database read is only printed and does not reach the lifecycle.
            if(data.getJumlahTransaskiHariIni().getTotal() > 0.0){
                new Config().sendAmplitude(getActivity(), "transaksi_lebih_dari_0", true, true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
