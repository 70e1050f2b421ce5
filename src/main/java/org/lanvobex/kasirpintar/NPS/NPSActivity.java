/*
 * Runs a three-step survey in a pager that moves only by code. The fragments fill the shared
 * dataNPS and call move to switch page, and the last step calls sendData. At creation, cekNPS asks
 * the server whether this token already has an answer. Locale handling follows the other screens:
 * the base context is wrapped, and recreation is checked on resume.
 */
package org.lanvobex.kasirpintar.NPS;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import org.json.JSONObject;
import org.lanvobex.kasirpintar.NPS.model.DataNPS;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.kaleidoskop.SmoothViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * NPS survey. Page 0 (NPS_1) asks for name, gender, birth date and score, page 1 (NPS_2) for
 * complaints and page 2 (NPS_3) for a review; the pages write into dataNPS and sendData posts it.
 * On open, a survey already answered (getNPS returns "nps" that is not null) closes the screen.
 */
public class NPSActivity extends AppCompatActivity {

    /**
     * One instance lives for the whole survey. NPS_1 writes the name, gender, birth date and
     * score, and sendData reads all seven fields. Any field never set is posted with its DataNPS
     * default: an empty string, or -1 for the score.
     */
    public DataNPS dataNPS = new DataNPS();
    /**
     * Public so the pages can reach it through the activity. Swiping is switched off in onCreate,
     * so only move changes the page.
     */
    public SmoothViewPager viewPager;
    public SharedPreferences prefs;

    /**
     * Serves pages from a list filled once in onCreate. The position given to getItem is the list
     * index, so the order of the add calls sets the page numbers used by move.
     */
    public class NPSPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> mFragment = new ArrayList<>();

        public NPSPagerAdapter(FragmentManager fm) {
            super(fm);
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

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nps);
        prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.nps_judul));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        viewPager = findViewById(R.id.viewPager);
        // Swiping is blocked, so a page can only be left through its own checks, which then call
        // move.
        viewPager.setPagingEnabled(false);
        NPSPagerAdapter adapter = new NPSPagerAdapter(getSupportFragmentManager());
        adapter.mFragment.add(new NPS_1());
        adapter.mFragment.add(new NPS_2());
        adapter.mFragment.add(new NPS_3());
        viewPager.setAdapter(adapter);

        // Runs on every creation, including a recreation after a language change, so the server is
        // asked again each time.
        cekNPS();
    }

    /**
     * Animated switch to page index 0, 1 or 2. It is the only way the page changes, since swiping
     * is off.
     */
    public void move(int page) {
        viewPager.setCurrentItem(page, true);
    }

    /**
     * GET Config.NPS+token: {"status":"success","nps":null|{...}}. A stored answer means the
     * survey was already filled.
     */
    private void cekNPS() {
        RetrofitClient client = new RetrofitClient(this, false);
        client.setOnResponseListener(response -> {
            try {
                JSONObject json = new JSONObject(response);
                // isNull is true both for a missing key and for JSON null. So only a real value
                // under nps counts as answered, and a status other than success leaves the screen
                // open.
                if (json.optString("status").equals("success") && !json.isNull("nps")) {
                    new CustomToast().warning(NPSActivity.this, getString(R.string.nps_sudah_mengisi), Gravity.TOP);
                    finish();
                }
            } catch (Exception e) {
                // A body that is not JSON is only logged, and the survey stays open.
                e.printStackTrace();
            }
        });
        client.sendData(RetrofitClient.getClient(Config.NPS).create(ServiceRetrofit.class)
                .getNPS(prefs.getString("token", "-")));
    }

    /**
     * POST form Config.NPS+token with nama, gender, tgl_lahir, score, keluhan, ulasan, saran;
     * the answer's status "success" thanks the user and closes the survey.
     */
    public void sendData() {
        RetrofitClient client = new RetrofitClient(this, true);
        client.setOnResponseListener(response -> {
            try {
                JSONObject json = new JSONObject(response);
                // Any other status, like a body that cannot be parsed, leaves the screen and
                // dataNPS as they are.
                if (json.optString("status").equals("success")) {
                    new CustomToast().success(NPSActivity.this, getString(R.string.nps_terima_kasih), Gravity.TOP);
                    finish();
                } else {
                    new CustomToast().danger(NPSActivity.this, getString(R.string.nps_gagal), Gravity.TOP);
                }
            } catch (Exception e) {
                new CustomToast().danger(NPSActivity.this, getString(R.string.nps_gagal), Gravity.TOP);
            }
        });
        // The values must follow the parameter order of createNPS. Swapping two of the strings
        // would still compile but post each under the other's name.
        client.sendData(RetrofitClient.getClient(Config.NPS).create(ServiceRetrofit.class)
                .createNPS(prefs.getString("token", "-"), dataNPS.getNama(), dataNPS.getGender(),
                        dataNPS.getTgl_lahir(), dataNPS.getScore(), dataNPS.getKeluhan(),
                        dataNPS.getUlasan(), dataNPS.getSaran()), true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back on a later page returns to the first page; on the first page it leaves.
        if (viewPager.getCurrentItem() > 0) move(0);
        else super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityRecreationHelper.onResume(this);
    }
}
