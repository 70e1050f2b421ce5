/*
 * Builds a report menu whose entries depend on per-role flags in shared preferences, and can pull
 * every transaction from the server into the local database. onCreate reads four flags, adds one
 * DataMenu per enabled flag, each pointing at a different report activity, and hands the list to
 * MenuAdapter. getDataLaporan sends an authenticated GET, reacts to the reply's status by
 * refreshing the token or decoding the result, and drives the progress views bound in onCreate.
 * Connection failures reach connectionFailed through the static showConnectionFailed.
 */
package org.lanvobex.kasirpintar.laporan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.franmontiel.localechanger.LocaleChanger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.MenuAdapter;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.model.DataMenu;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

public class LaporanTransaksi extends AppCompatActivity {
    /**
     * Sync widgets bound in onCreate and updated by getDataLaporan and its callbacks, so they must
     * be bound before any sync starts.
     */
    public LinearLayout sinkronisasiLaporan, linLaporan;
    public ProgressBar progressLaporan;
    public TextView textLaporan;
    public ImageView imageLaporan;
    private Boolean sync = false, login = false;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleChanger so this screen's strings and resources resolve
        // in the app's chosen locale.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laporan_transaksi);
        progressLaporan = findViewById(R.id.p_laporan);
        textLaporan = findViewById(R.id.t_laporan);
        imageLaporan = findViewById(R.id.i_laporan);
        linLaporan = findViewById(R.id.lin_laporan);
        sinkronisasiLaporan = findViewById(R.id.sinkronisasi_laporan);
        SharedPreferences shared = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        final LinearLayout tampilkanLebih = findViewById(R.id.tampilkan_lebih);
        final ImageView imgTampilkan = findViewById(R.id.img_tampilkan);

        ArrayList<DataMenu> items = new ArrayList<>();
        SharedPreferences sharedRole = getSharedPreferences("shared_role", MODE_PRIVATE);
        // Each flag defaults to 1, so a key missing from shared_role shows its report; only a
        // stored 1 shows it, and any other value hides that entry.
        int is_enable_1 = sharedRole.getInt("laporan_semua_transaksi_hari_ini", 1);
        int is_enable_2 = sharedRole.getInt("laporan_semua_transaksi_bulan_ini", 1);
        int is_enable_3 = sharedRole.getInt("laporan_semua_transaksi_tahun_ini", 1);
        int is_enable_4 = sharedRole.getInt("laporan_semua_transaksi_semua_ini", 1);
        // Entries are added in a fixed order (today, month, year, all time), each opening a report
        // one step finer than its period: hourly for today, daily for the month, monthly for the
        // year, yearly for all time. With every flag off the list is empty.
        if (is_enable_1 == 1) {
            items.add(new DataMenu(1, R.drawable.analysis, getResources().getString(R.string.laporan_transaksi_hari_ini), getResources().getString(R.string.melihat_laporan_transaksi_hanya_di_hari_ini), false, LaporanPerJam.class));
        }
        if (is_enable_2 == 1) {
            items.add(new DataMenu(1, R.drawable.analysis, getResources().getString(R.string.laporan_transaksi_bulan_ini), getResources().getString(R.string.melihat_laporan_transaksi_selama_satu_bulan), false, LaporanPerHari.class));
        }
        if (is_enable_3 == 1) {
            items.add(new DataMenu(1, R.drawable.analysis, getResources().getString(R.string.laporan_transaksi_tahun_ini), getResources().getString(R.string.melihat_transaksi_selama_satu_tahun), false, LaporanPerBulan.class));
        }
        if (is_enable_4 == 1) {
            items.add(new DataMenu(1, R.drawable.analysis, getResources().getString(R.string.laporan_semua_transaksi_ini), getResources().getString(R.string.melihat_transaksi_selama_ini), false, LaporanPerTahun.class));
        }

        // The adapter receives only the enabled entries, so list positions count those entries
        // rather than all four reports.
        MenuAdapter adapter = new MenuAdapter(this, R.layout.activity_listview, items);
        ListView listPengaturan = findViewById(R.id.list_pengaturan);
        listPengaturan.setDivider(null);
        listPengaturan.setAdapter(adapter);
        listPengaturan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        showActionBar();
    }

    /**
     * Removes the bar's shadow and shows the up arrow, whose press comes back as android.R.id.home
     * in onOptionsItemSelected.
     */
    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        final int itemId = item.getItemId();
        // The up arrow behaves like the back button, and the item is still passed to the
        // superclass afterwards.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the sync panel with a spinning icon and fetches all transactions for the stored token.
     * On success it empties the local transaction table first, then decodes the server's result
     * through DecodeJSON, which reports progress in progressLaporan and textLaporan.
     */
    private void getDataLaporan() {
        linLaporan.setVisibility(View.VISIBLE);
        // Pivots at the image's centre (0.5 of its own width and height) and, with a linear
        // interpolator, turns a steady 360 degrees every 1000 ms until cleared.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        imageLaporan.startAnimation(rotate);

        SharedPreferences shared = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // With no stored token, the literal "-" is sent as the last path segment.
        String token = shared.getString("token", "-");
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Config.getUrl(this) + "get/allTransaksi/" + token;
        final ModelTransaksi modelTransaksi = new ModelTransaksi(this);
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The status picks the branch: token-error refreshes with mode 0 and an empty
                    // callback, token-expired refreshes with mode 1 and no callback, and success
                    // decodes. Any other status, and both token branches, leave the icon spinning
                    // and the panel visible.
                    if (response.getString("status").equals("token-error")) {
                        Config.refreshToken(LaporanTransaksi.this, new Config.callback() {
                            @Override
                            public void responSuccess(boolean isSuccess) {

                            }
                        }, 0);
                    } else if (response.getString("status").equals("token-expired")) {
                        Config.refreshToken(LaporanTransaksi.this, null, 1);
                    } else if (response.getString("status").equals("success")) {
                        textLaporan.setVisibility(View.VISIBLE);
                        modelTransaksi.hapus_table();
                        DecodeJSON decodeJSON = new DecodeJSON(LaporanTransaksi.this);
                        decodeJSON.jsonDecodeLaporanSinkronisasi(progressLaporan, textLaporan, response.getString("result"), new DecodeJSON.TaskListener() {
                            @Override
                            public void onFinished(String result) {
                                // Runs when decoding completes: disables sinkronisasiLaporan,
                                // stops the rotation, sets the icon upright with the check image
                                // and hides the panel.
                                sinkronisasiLaporan.setEnabled(false);
                                imageLaporan.clearAnimation();
                                imageLaporan.setRotation(0);
                                imageLaporan.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                                linLaporan.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A reply lacking a status or result string ends here with only a stack trace,
                    // and the icon keeps spinning.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the rotation stops and the icon is set upright, but
                // the panel stays visible behind the failure dialog.
                imageLaporan.clearAnimation();
                imageLaporan.setRotation(0);
                showConnectionFailed(LaporanTransaksi.this);
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Static entry that forwards to the instance's private connectionFailed, so code holding only
     * a LaporanTransaksi reference can raise the dialog.
     */
    public static void showConnectionFailed(LaporanTransaksi laporanTransaksi) {
        laporanTransaksi.connectionFailed();
    }

    private void connectionFailed() {
        // Shows a simple dialog with the connection-failed title, the check-connection message and
        // the broken-link icon; the last argument is null.
        new AlertDialogCustom(LaporanTransaksi.this).simple(
                getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
                getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek),
                R.drawable.broken_link,
                null
        );
    }
}
