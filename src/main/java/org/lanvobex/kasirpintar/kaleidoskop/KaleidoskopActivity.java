/*
 * Hosts a seven-page year-in-review pager that cannot be swiped and holds the figures its pages
 * show: the store name and a transaction total read in onCreate, and a day count since the
 * account's created_at timestamp. Pages reach back through getActivity() to read namaToko,
 * totalHari and totalTransaksi and to call fadeIn, fadeOut and move. When created_at is not yet
 * stored, the day count comes asynchronously: getCreatedAt loads the profile, stores created_at in
 * prefs, and recomputes through refreshHari. The three figures are saved and restored with the
 * instance state.
 */
package org.lanvobex.kasirpintar.kaleidoskop;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.ApiServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.NetworkClientRetrofit;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class KaleidoskopActivity extends AppCompatActivity {

    /**
     * currentPage follows the position reported while scrolling; totalHari stays 0 until a
     * created_at value has been parsed, and totalTransaksi is set once in onCreate.
     */
    public int currentPage,totalTransaksi,totalHari;
    public String namaToko = "";
    public SmoothViewPager viewPager;
    /**
     * Opened in onCreate; countHari and getCreatedAt both read it, so neither may run before that
     * assignment.
     */
    public SharedPreferences prefs;

    /**
     * Static bridge used by the profile callback to re-run the private day count once created_at
     * has been stored.
     */
    public static void refreshHari(KaleidoskopActivity activity) {
        activity.countHari();
    }

    /**
     * Holds the fragments in the order added, so a page index given to move is an index into this
     * list; getItem hands back the same instance each time.
     */
    public class LaporanPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> mFragment = new ArrayList<>();

        public LaporanPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            mFragment.add(fragment);
        }

        @Override
        public int getCount() {
            return mFragment.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragment.get(position);
        }
    }

    /**
     * Counts whole days from created_at to now; DAYS.convert truncates, so a created_at 10 days
     * and 20 hours ago gives 10.
     */
    private void countHari(){
        String masaAktif;
        masaAktif = prefs.getString("created_at", "");
        // An empty value means created_at has never been stored, so it is fetched and this method
        // runs again from the callback.
        if (masaAktif.equals("")) {
            getCreatedAt();
        }else{
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // A string not matching the pattern throws ParseException, which is only printed,
                // leaving totalHari at its previous value (0 on a fresh start).
                Date awalAktif = format.parse(prefs.getString("created_at",""));
                Date mulaiAktif = new Date();
                long diff = mulaiAktif.getTime()-awalAktif.getTime();
                totalHari = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void getCreatedAt(){
        // The profile endpoint is built from the configured base URL, and the stored token is
        // passed to getProfile.
        Retrofit retrofit = NetworkClientRetrofit.getClient(Config.getUrl(this) + "get/profil/");
        Call<JsonElement> call = retrofit.create(ApiServiceRetrofit.class).getProfile(prefs.getString("token", ""));
        call.enqueue(new Callback<JsonElement>() {

            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                // An error status or empty body leaves prefs and totalHari untouched; onFailure
                // likewise changes nothing.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                try {
                    JSONObject resultObj = new JSONObject(response.body().toString());
                    // The user value is read as a string and parsed again; a missing user or
                    // created_at key raises JSONException, which is printed and skipped.
                    JSONObject user = new JSONObject(resultObj.getString("user"));

                    String createdAt = user.getString("created_at");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("created_at", createdAt);
                    editor.apply();

                    // Runs after apply so countHari finds the new value in prefs and takes the
                    // parsing branch instead of fetching again.
                    refreshHari(KaleidoskopActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) { }
        });
    }

    /**
     * Page indexes follow the add order: Kaleidoskop_1 is 0, Kaleidoskop_2 is 2, Kaleidoskop_3 is
     * 4 and Kaleidoskop_4 is 6; the buttons in those fragments move between these even indexes.
     */
    private void setupViewPager(ViewPager viewPager) {
        LaporanPagerAdapter adapter = new LaporanPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Kaleidoskop_1());
        adapter.addFragment(new Kaleidoskop_1_1());
        adapter.addFragment(new Kaleidoskop_2());
        adapter.addFragment(new Kaleidoskop_2_1());
        adapter.addFragment(new Kaleidoskop_3());
        adapter.addFragment(new Kaleidoskop_3_1());
        adapter.addFragment(new Kaleidoskop_4());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // onPageScrolled reports the index of the leftmost page in view, so currentPage
                // changes during a scroll, not only when it settles.
                currentPage = i;
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void updateTotalTransaksi(int total){
        totalTransaksi = total;
    }

    /**
     * Opacity rises from 0 to 1 over 1000 ms, slowing towards the end.
     */
    public void fadeIn(View v){
        final Animation in = new AlphaAnimation(0.0f, 1.0f);
        in.setInterpolator(new DecelerateInterpolator());
        in.setDuration(1000);
        v.setAnimation(in);
    }

    /**
     * Waits 1000 ms, then fades to transparent over 2000 ms, speeding up; without fillAfter the
     * view returns to full opacity when the animation ends.
     */
    public void fadeOut(View v){
        final Animation out = new AlphaAnimation(1.0f, 0.0f);
        out.setInterpolator(new AccelerateInterpolator());
        out.setStartOffset(1000);
        out.setDuration(2000);
        v.setAnimation(out);
    }

    /**
     * Always animated; through SmoothViewPager this takes its reflective page switch.
     */
    public void move(int page){
        viewPager.setCurrentItem(page,true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaleidoskop);
        ModelTransaksi modelTransaksi = new ModelTransaksi(this);

        // Must be assigned before countHari, which reads it.
        prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        namaToko = prefs.getString("toko_nama","");
        // Read once here with the year given as "2020"; fragments copy the value when their views
        // are built.
        totalTransaksi = modelTransaksi.totalTransaksiTahun("2020");
        // May start the asynchronous profile fetch, in which case totalHari is 0 until the
        // response has been stored.
        countHari();

        viewPager = findViewById(R.id.viewpager_kaleidoskop);
        // Swipes are ignored, so pages change only through move.
        viewPager.setPagingEnabled(false);
        setupViewPager(viewPager);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle state) {
        // Runs after onCreate, so these saved values replace the ones just computed there.
        super.onRestoreInstanceState(state);
        namaToko = state.getString("namaToko");
        totalTransaksi = state.getInt("totalTransaksi");
        totalHari = state.getInt("totalHari");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("namaToko", namaToko);
        outState.putInt("totalTransaksi", totalTransaksi);
        outState.putInt("totalHari", totalHari);
    }
}
