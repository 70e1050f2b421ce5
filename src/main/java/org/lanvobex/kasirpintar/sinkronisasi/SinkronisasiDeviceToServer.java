/*
 * Runs a screen that pushes local data to the server in four separate rows: items, reports,
 * customers and item images. The item and report rows each pull from the server first and push
 * only after a successful pull, through Sinkronisasi callbacks. The refresh methods redraw counts
 * from the local models and set barangSynced and laporanSynced, which cekStatus reads. When the
 * activity is started with intent extras it syncs on its own and finishes with a success result
 * once both flags are set. Image sync checks server storage, fetches the server item list,
 * compares it with local image files on background threads, then uploads missing images one at a
 * time.
 */
package org.lanvobex.kasirpintar.sinkronisasi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.OnEventListener;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.pengaturan.Feedback;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

/**
 * Its public lists and flags are shared by UI-thread callbacks, the CheckGambarLoader runnable and
 * the CheckGambarAsyncUpload task.
 */
public class SinkronisasiDeviceToServer extends AppCompatActivity {

    /**
     * Row containers; tapping one starts that row's sync, and a row is disabled once its data
     * counts as synced so further taps do nothing.
     */
    public LinearLayout layoutSinkronisasiBarang, layoutSinkronisasiLaporan, layoutSinkronisasiGambar, layoutSinkronisasiPelanggan;
    /**
     * Status icons spin during a sync and switch to the checked drawable when it completes; the
     * two limit icons appear once a count reaches 1000 and open dialogLimitFree.
     */
    public ImageView imgDatabase, imgGambar, imgLaporan, imgPelanggan, imgLimitLaporan, imgLimitManajemen;

    /**
     * Customer sends still running; when the last one reports back the run is done.
     */
    public int pendingCount = 0;

    /**
     * Set by refreshDatabase when nothing is pending or by putData after a push; this class never
     * clears it, and cekStatus needs both flags.
     */
    public boolean barangSynced = false;
    public boolean laporanSynced = false;

    /**
     * Local image file names, extension included, rebuilt from empty by each checkGambar() call.
     */
    public ArrayList<String> gambarLokal = new ArrayList<>();
    /**
     * Item codes whose local image has no link on the server; uploadFileGambar drains it from
     * index 0.
     */
    public ArrayList<String> gambarUpload = new ArrayList<>();
    /**
     * Items the server lists with a link_gambar other than the text "null"; cleared by
     * getDataGambar and refilled by CheckGambarLoader.
     */
    public ArrayList<DataBarang> barangGambar = new ArrayList<>();

    /**
     * Created on first use by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue antrianRequest;


    /**
     * Wraps the base context so resources resolve in the locale LocaleChanger holds.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }



    /**
     * Wires the row clicks, draws the current counts and, when launched with extras, starts the
     * automatic item and report sync.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_sinkronisasi_device_to_server);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imgDatabase = findViewById(R.id.i_database);
        imgGambar = findViewById(R.id.i_gambar);
        imgLaporan = findViewById(R.id.i_laporan);
        imgPelanggan = findViewById(R.id.i_pelanggan);
        imgLimitLaporan = findViewById(R.id.img_limit_laporan);
        imgLimitManajemen = findViewById(R.id.img_limit_manajemen);

        layoutSinkronisasiBarang = findViewById(R.id.sinkronisasi);
        layoutSinkronisasiGambar = findViewById(R.id.sinkronisasi_gambar);
        layoutSinkronisasiLaporan = findViewById(R.id.sinkronisasi_laporan);
        layoutSinkronisasiPelanggan = findViewById(R.id.sinkronisasi_pelanggan);

        layoutSinkronisasiBarang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putData();
            }
        });

        layoutSinkronisasiLaporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putDataLaporan();
            }
        });

        layoutSinkronisasiPelanggan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDataPelanggan();
            }
        });

        layoutSinkronisasiGambar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStorage();
            }
        });

        // The limit icons pass 0 for the item limit and 1 for the report limit.
        imgLimitManajemen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLimitFree(0);
            }
        });

        imgLimitLaporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLimitFree(1);
            }
        });

        // These run before the auto-sync check, so the flags already reflect rows that need no
        // push.
        refreshDatabase();
        refreshLaporan();
        refreshPelanggan();
        refreshGambar();


        // Any extras mean an automatic run: a row is pushed only when its refresh returns false.
        // If both are already synced, cekStatus finishes at once; otherwise the push callbacks
        // call cekStatus again when they complete.
        if (getIntent().getExtras() != null) {
            if (!refreshDatabase()) {
                putData();
            }

            if (!refreshLaporan()) {
                putDataLaporan();
            }

            cekStatus();
        }
    }

    /**
     * Returns "sukses" with RESULT_OK and finishes, but only for an automatic run with both item
     * and report data synced. Whichever push completes second is the one that closes the screen.
     */
    private void cekStatus() {
        SharedPreferences.Editor editor = getSharedPreferences("myloginapp", MODE_PRIVATE).edit();
        if (getIntent().getExtras() != null) {
            if (barangSynced && laporanSynced) {
                Intent i = new Intent();
                i.putExtra("result", "sukses");
                setResult(RESULT_OK, i);
                if (getIntent().getExtras() != null) {
                    finish();
                }
            }
        }

    }



    /**
     * Shows the item count as local total plus the stored barang_diatas_limit over 1000, followed
     * by created, edited and deleted suffixes. Returns true, sets barangSynced and disables the
     * row when ModelBarang reports no unsynced rows.
     */
    private boolean refreshDatabase(){
        boolean selesai = false;
        SharedPreferences sharedpreferences = getSharedPreferences("myloginapp",
                Context.MODE_PRIVATE);
        ModelBarang md = new ModelBarang(SinkronisasiDeviceToServer.this);
        TextView database = findViewById(R.id.database);
        // For example, 990 local items and 15 stored gives 1005, so the text reads "1005/1000
        // items" and the limit icon shows.
        int statistikData = md.total() + sharedpreferences.getInt("barang_diatas_limit", 0);
        database.setText(statistikData + "/1000 items" +  convertString("created", md.totalCreated()) + convertString("edited", md.totalUpdated()) + convertString("deleted", md.totalDeleted()));

        if (statistikData >= 1000) {
            imgLimitManajemen.setVisibility(View.VISIBLE);
        } else {
            imgLimitManajemen.setVisibility(View.GONE);
        }

        // With nothing pending the row is disabled, so a tap cannot start a needless sync.
        if (md.totalBelumUpdate() == 0) {
            imgDatabase.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
            LinearLayout sk = findViewById(R.id.sinkronisasi);
            sk.setEnabled(false);

            selesai = true;

            barangSynced = true;
        }

        return selesai;
    }

    /**
     * Same as refreshDatabase but for reports, using ModelLaporan, laporan_diatas_limit and
     * laporanSynced.
     */
    private boolean refreshLaporan() {
        boolean selesai = false;
        SharedPreferences sharedpreferences = getSharedPreferences("myloginapp",
                Context.MODE_PRIVATE);
        ModelLaporan mt = new ModelLaporan(SinkronisasiDeviceToServer.this);
        TextView laporan = findViewById(R.id.laporan);
        int statistikData = mt.total() + sharedpreferences.getInt("laporan_diatas_limit", 0);
        laporan.setText(statistikData + "/1000 items" +  convertString("created", mt.totalCreated()) + convertString("edited", mt.totalUpdated()) + convertString("deleted", mt.totalDeleted()));

        if (statistikData >= 1000) {
            imgLimitLaporan.setVisibility(View.VISIBLE);
        } else {
            imgLimitLaporan.setVisibility(View.GONE);
        }

        if (mt.totalBelumUpdate() == 0) {
            imgLaporan.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
            LinearLayout sk = findViewById(R.id.sinkronisasi_laporan);
            sk.setEnabled(false);

            selesai = true;

            laporanSynced = true;
        }

        return selesai;

    }

    /**
     * Customers have no limit and no flag; only the count text and, when nothing is pending, the
     * checked icon change.
     */
    private void refreshPelanggan() {
        ModelPelanggan mp = new ModelPelanggan(SinkronisasiDeviceToServer.this);
        TextView pelanggan = findViewById(R.id.pelanggan);
        pelanggan.setText(mp.total() + " items" + convertString("created", mp.totalCreated()) + convertString("edited", mp.totalUpdated()) + convertString("deleted", mp.totalDeleted()));


        if (mp.totalBelumUpdate() == 0) {
            imgPelanggan.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
        }
    }

    /**
     * Counting through checkGambar() also rebuilds gambarLokal on the UI thread.
     */
    private void refreshGambar() {
        int gambar = checkGambar();
        TextView laporan = findViewById(R.id.gambar);
        laporan.setText(gambar + " items");
    }

    /**
     * Starts one SendPelanggan task per customer whose status_update is 0 and counts it in
     * pendingCount. Each callback decrements the count and calls selesaiPelanggan.
     */
    private void updateDataPelanggan() {
        final ModelPelanggan ms = new ModelPelanggan(SinkronisasiDeviceToServer.this);

        ArrayList<DataPelanggan> data = ms.showAll();
        for (final DataPelanggan p: data) {
            if (p.getStatus_update() == 0) {
                pendingCount++;
                SendPelanggan sendPelanggan = new SendPelanggan(p.getId(), p.getNama(), p.getKode(), p.getEmail(), p.getNoTelepon(), p.getAlamat(), p.getData(), p.getStatus_update(), SinkronisasiDeviceToServer.this, new OnEventListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // On success the customer is marked with status 3, looked up by email.
                        ms.updateStatus(p.getEmail(), 3);
                        pendingCount--;
                        selesaiPelanggan();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(SinkronisasiDeviceToServer.this, "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        pendingCount--;
                        selesaiPelanggan();
                    }
                });

                sendPelanggan.execute();

            }
        }

        // Covers the case where no customer was pending: the count is still 0, so success shows at
        // once. When tasks were started, the count is above zero here and the last callback
        // finishes the run instead.
        selesaiPelanggan();
    }

    /** Once no customer send is running: the success toast, the trash emptied, the row refreshed. */
    private void selesaiPelanggan() {
        // Failures also decrement the count, so this passes once every send has reported back,
        // whatever the outcomes.
        if (pendingCount <= 0) {
            Toast.makeText(this, "success", Toast.LENGTH_LONG).show();
            ModelBarang mb = new ModelBarang(this);
            mb.deleteSampah();
            refreshPelanggan();
        }
    }

    /**
     * Rebuilds gambarLokal and returns its size. On Android 10 and later it queries MediaStore
     * under the Pictures path; older versions list every file in the folder named by the stored
     * account id.
     */
    private int checkGambar() {

        gambarLokal = new ArrayList<>();
        int totalGambar = 0;
        SharedPreferences sharedpreferences = getSharedPreferences("myloginapp",
                Context.MODE_PRIVATE);
        String id = sharedpreferences.getString("id", "");
        String path = Environment.getExternalStorageDirectory() + "/KasirPintar/"+ id+"/Barang/Gambar/";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String RelativePath = Environment.DIRECTORY_PICTURES+"/KasirPintar/Barang/Gambar/";
            String [] projection = new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns.RELATIVE_PATH};
            String WhereCondition = MediaStore.Images.ImageColumns.RELATIVE_PATH + " like ?";
                // The path is passed to LIKE without wildcards, so only that exact relative path
                // matches.
                String [] selectionarg= new String[] {RelativePath};
                Cursor result= getApplicationContext().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection,
                        WhereCondition,selectionarg,null);
                while(result.moveToNext())
                {
                    String file = result.getString(result.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                    // tempArr[0] is the name up to the first dot, which is used as the item code,
                    // e.g. "A01.png" gives "A01".
                    String[] tempArr = file.split("\\.");

                    ModelBarang md = new ModelBarang(this);
                    DataBarang d = md.findByKodeBarang(tempArr[0]);

                   String f = result.getString(result.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                   String pathFile = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/KasirPintar/Barang/Gambar/"+ tempArr[0] +".png";

                   File filenew = new File(pathFile);
                   // A name is kept only when ModelBarang knows the code and the matching .png
                   // exists on disk.
                   if (d != null) {

                       if (filenew.exists()) {
                           gambarLokal.add(f);
                       }
                   }

                }
                result.close();

        } else {
            File file = new File(path);
            // The folder is created first so a fresh account can be listed. If listing still
            // fails, e.g. listFiles returns null, the catch returns 0 with gambarLokal left empty.
            file.mkdirs();

            File listfile[] = file.listFiles();
            try {

                for (int i = 0; i < listfile.length; i++) {
                    gambarLokal.add(listfile[i].getName());
                }
            } catch (Exception e) {
                return totalGambar;
            }
        }
        totalGambar = gambarLokal.size();
        return totalGambar;
    }

    /**
     * Adds each record whose link_gambar is not the text "null" to barangGambar. A null argument
     * does nothing, and a malformed record ends the loop, keeping the records added before it.
     */
    private void checkGambar( String resv) {
        if (resv != null) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(resv);

                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject rec = jsonArray.getJSONObject(i);

                    if (!rec.getString("link_gambar").equals("null")) {
                        DataBarang mb = new DataBarang(rec.getString("kode_barang"), rec.getString("link_gambar"));
                        barangGambar.add(mb);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs on a one-thread executor with the server item list as text. It fills barangGambar, then
     * starts the comparison task.
     */
    public class CheckGambarLoader implements Runnable {
        public String jsonText;

        public CheckGambarLoader(Context ctx, String jsonText) {
            this.jsonText = jsonText;

        }

        @Override
        public void run() {

            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(jsonText);

                // The comparison task starts after the loop, so an empty array or a JSONException
                // part way through still runs it.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject rec = jsonArray.getJSONObject(i);

                    // JSONObject.getString turns a JSON null into the text "null", so items
                    // without a server image are left out of barangGambar and their local files
                    // count as missing.
                    if (!rec.getString("link_gambar").equals("null")) {
                        DataBarang mb = new DataBarang(rec.getString("kode_barang"), rec.getString("link_gambar"));
                        barangGambar.add(mb);
                    } else {
                        String path = Environment.getExternalStorageDirectory() + "/KasirPintar/Barang/Gambar/"+ rec.getString("kode_barang") +".png";


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            String pathx = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/KasirPintar/Barang/Gambar/"+ rec.getString("kode_barang") +".png";

                        }

                    }



                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // after the records, compare local images with the server list
            CheckGambarAsyncUpload task = new CheckGambarAsyncUpload();
            task.execute();

        }
    }

    /**
     * Rescans local images in the background, then on its result moves every local code absent
     * from barangGambar into gambarUpload. For example, local A01.png and B02.png with a server
     * link only for A01 give gambarUpload = [B02].
     */
    public class CheckGambarAsyncUpload extends AsyncTask<String, Integer, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(String... strings) {

            Log.d("sync", "doInBackground");
            // Refreshes gambarLokal off the UI thread; onPostExecute reads it after this returns.
            checkGambar();

            return "sukses";
        }

        @Override
        public void onPostExecute(String result) {

            Log.d("sync", "onPostExecute");
            for (int i = 0; i < gambarLokal.size(); i++) {
                boolean ada = false;
                String[] tempArr = gambarLokal.get(i).split("\\.");


                // Linear search over the server list for each local file, so work grows with files
                // times server items.
                for (int j = 0; j < barangGambar.size(); j++) {
                    if (tempArr[0].equals(barangGambar.get(j).getKode_barang())) {
                        ada = true;
                        break;
                    }
                }


                if (!ada) {

                    gambarUpload.add(tempArr[0]);
                    LogData.d(tempArr[0] + "ukuran");
                }
            }

            // Nothing missing means the images already match: the spin stops and the check icon
            // shows.
            if (gambarUpload.size() == 0) {
                imgGambar.clearAnimation();
                imgGambar.setRotation(0f);
                imgGambar.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
            } else {
                uploadFileGambar();
            }



        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * Spins the item icon, pulls items, and pushes only after a successful pull. After the push,
     * either success or zero unsynced rows counts as synced. Any other outcome stops the spin and
     * shows the connection dialog, leaving the row enabled for a retry.
     */
    private void putData() {
        final Sinkronisasi sinkronisasi = new Sinkronisasi(this);

        // Rotates about the icon's center once per second with no end; clearAnimation plus
        // setRotation(0) in the callbacks stop it upright.
        RotateAnimation r = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        r.setInterpolator(lin);
        r.setDuration(1000);
        r.setRepeatCount(Animation.INFINITE);
        imgDatabase.startAnimation(r);

        sinkronisasi.pullBarang(new Sinkronisasi.TaskListener() {
            @Override
            public void onFinished(boolean sukses) {
                if (sukses) {

                    sinkronisasi.pushBarang(new Sinkronisasi.TaskListener() {
                        @Override
                        public void onFinished(boolean sukses) {
                            ModelBarang ts = new ModelBarang(SinkronisasiDeviceToServer.this);
                            if (sukses || ts.totalBelumUpdate() == 0) {

                                LinearLayout sk = findViewById(R.id.sinkronisasi);
                                sk.setEnabled(false);

                                imgDatabase.clearAnimation();
                                imgDatabase.setRotation(0f);

                                imgDatabase.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                                // Redraws the counts after the push; it also disables the row and
                                // sets the flag again.
                                refreshDatabase();
                                barangSynced = true;
                                // May finish the screen if reports are already synced in an
                                // automatic run.
                                cekStatus();

                            } else {
                                disableBarang();
                            }
                        }


                    });
                } else {
                    disableBarang();
                }

            }
        });


    }

    /**
     * Same pull-then-push sequence as putData, for transactions, with success judged by
     * ModelLaporan's pending count.
     */
    private void putDataLaporan() {
        final Sinkronisasi sinkronisasi = new Sinkronisasi(this);

        RotateAnimation r = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        r.setInterpolator(lin);
        r.setDuration(1000);
        r.setRepeatCount(Animation.INFINITE);
        imgLaporan.startAnimation(r);

        sinkronisasi.pullTransaksi(new Sinkronisasi.TaskListener() {
            @Override
            public void onFinished(boolean sukses) {
                if (sukses) {

                    sinkronisasi.pushTransaksi(new Sinkronisasi.TaskListener() {
                        @Override
                        public void onFinished(boolean sukses) {
                            ModelLaporan ts = new ModelLaporan(SinkronisasiDeviceToServer.this);
                            if (sukses || ts.totalBelumUpdate() == 0) {

                                LinearLayout sk = findViewById(R.id.sinkronisasi_laporan);
                                sk.setEnabled(false);

                                imgLaporan.clearAnimation();
                                imgLaporan.setRotation(0f);

                                imgLaporan.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                                refreshLaporan();
                                laporanSynced = true;
                                cekStatus();

                            } else {
                                disableLaporan();
                            }
                        }

                    });
                } else {
                    disableLaporan();
                }

            }
        });
    }

    /**
     * Stops the spin and shows the generic connection-failed dialog; the row stays enabled so the
     * user can tap again.
     */
    private void disableLaporan() {
        imgLaporan.clearAnimation();
        imgLaporan.setRotation(0f);
        connectionFailed();
    }

    private void disableBarang() {
        imgDatabase.clearAnimation();
        imgDatabase.setRotation(0f);
        connectionFailed();
    }

    /**
     * Starts the image spin and clears both lists so a rerun starts fresh. It then requests
     * get/barang/<token>, with the token falling back to "-". The response array goes as text to
     * CheckGambarLoader on a new single-thread executor; shutdown lets that one task finish, then
     * ends the thread.
     */
    private void getDataGambar() {
        RotateAnimation r = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        r.setInterpolator(lin);
        r.setDuration(1000);
        r.setRepeatCount(Animation.INFINITE);
        imgGambar.startAnimation(r);
        gambarUpload.clear();
        barangGambar.clear();


        SharedPreferences sharedpreferences = getSharedPreferences("myloginapp",Context.MODE_PRIVATE);
        String token = sharedpreferences.getString("token", "-");
        RequestQueue requestQueue = getRequestQueue();
        String url = Config.getUrl(SinkronisasiDeviceToServer.this) + "get/barang/" + token;
        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                ExecutorService executor= Executors.newFixedThreadPool( 1 );
                executor.submit(new CheckGambarLoader(SinkronisasiDeviceToServer.this, jsonArray.toString()));
                executor.shutdown();

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imgGambar.clearAnimation();
                imgGambar.setRotation(0f);
                // Network or parse errors stop the spin and show the dialog with code "Push
                // Image".
                connectionFailed("Push Image");
            }
        };



        JsonArrayRequest requestStart = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                successListener,
                errorListener);


        requestQueue.add(requestStart);


    }

    /**
     * Called by checkStorage once the server reports free storage.
     */
    private void updateGambar() {
        getDataGambar();

    }

    /**
     * Uploads gambarUpload one item at a time. Each "success" removes index 0 and recurses, so
     * with [A01, B02] the text reads "Sisa 2", then "Sisa 1", then "Sukses mengupdate data".
     */
    private void uploadFileGambar() {

        final TextView laporan = findViewById(R.id.gambar);
        if (gambarUpload.size() == 0) {

            imgGambar.clearAnimation();
            imgGambar.setRotation(0f);

            imgGambar.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));

            laporan.setText("Sukses mengupdate data");
        } else {
            laporan.setText("Sisa " + gambarUpload.size());
            if (gambarUpload.size() > 0) {
                SharedPreferences sharedpreferences = getSharedPreferences("myloginapp",
                        Context.MODE_PRIVATE);
                String id = sharedpreferences.getString("id", "");
                String path = Environment.getExternalStorageDirectory() + "/KasirPintar/"+id+"/Barang/Gambar/"+ gambarUpload.get(0) +".png";



                // On Android 10 and later the upload reads the file from the app cache folder
                // instead of external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    path = getCacheDir()+ "/KasirPintar/Barang/Gambar/"+ gambarUpload.get(0) +".png";

                }

                Sinkronisasi sinkronisasi = new Sinkronisasi(SinkronisasiDeviceToServer.this);
                sinkronisasi.uploadGambar(new Sinkronisasi.TaskListenerString() {
                    @Override
                    public void onFinished(String sukses) {
                        // No answer (network or body not JSON) counts as a failed upload.
                        if (sukses == null) sukses = "failed";
                        if (sukses.equals("success")) {
                            gambarUpload.remove(0);
                            uploadFileGambar();
                        } else {
                            // The three known error answers stop the spin, re-enable the image row
                            // and show a dialog; the queue is not advanced.
                            if (sukses.equals("fullstorage")) {
                                new AlertDialogCustom(SinkronisasiDeviceToServer.this).simple("Error",
                                        getResources().getString(R.string.penyimpanan_penuh),
                                        R.drawable.error, null);

                                imgGambar.clearAnimation();
                                imgGambar.setRotation(0f);

                                LinearLayout sk = findViewById(R.id.sinkronisasi_gambar);
                                sk.setEnabled(true);

                            } else if (sukses.equals("failed")) {
                                new AlertDialogCustom(SinkronisasiDeviceToServer.this).simple("Error",
                                        "Maaf! terjadi kesalahan", R.drawable.error, null);

                                imgGambar.clearAnimation();
                                imgGambar.setRotation(0f);

                                LinearLayout sk = findViewById(R.id.sinkronisasi_gambar);
                                sk.setEnabled(true);
                            } else if (sukses.equals("token-error")) {
                                new AlertDialogCustom(SinkronisasiDeviceToServer.this).simple("Error",
                                        "Token Expired", R.drawable.error, null);

                                imgGambar.clearAnimation();
                                imgGambar.setRotation(0f);
                                LinearLayout sk = findViewById(R.id.sinkronisasi_gambar);
                                sk.setEnabled(true);
                            }



                        }
                    }
                }, gambarUpload.get(0), path);

            }

        }

    }

    /**
     * Asks get/sync/<token> for storage use. A status of "success" with my_storage_size below
     * max_storage_size starts the image sync; otherwise dialogStorage shows usage. For example,
     * 4800 of 5000 starts the sync while 5000 of 5000 shows the dialog. Other statuses, JSON
     * errors and network errors show nothing.
     */
    private void checkStorage() {
        SharedPreferences sharedpreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        final String token = sharedpreferences.getString("token", null);
        RequestQueue requestQueue = getRequestQueue();
        String url = Config.getUrl(SinkronisasiDeviceToServer.this) + "get/sync/" + token;
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        final int maxStorage = response.getInt("max_storage_size");
                        final int myStorage = response.getInt("my_storage_size");
                        if (myStorage < maxStorage) {
                            updateGambar();
                        } else {
                            dialogStorage(myStorage, maxStorage);
                        }

                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };



        JsonObjectRequest requestStart = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                successListener,
                errorListener);


        requestQueue.add(requestStart);
    }

    /**
     * Shows a non-cancelable storage dialog right away and fills its status line when
     * get/konstanta/<token> answers. The upgrade button opens the storage page in a browser, and
     * cancel dismisses the dialog.
     */
    private void dialogStorage(final int myStorage, final int maxStorage) {
        AlertDialog dialog = new AlertDialog.Builder(SinkronisasiDeviceToServer.this).create();
        LayoutInflater inflater = LayoutInflater.from(SinkronisasiDeviceToServer.this);
        View dialogl = inflater.inflate(R.layout.dialog_notif_storage, null);
        Button upgrade = dialogl.findViewById(R.id.btn_upgrade);
        Button batal = dialogl.findViewById(R.id.btn_batal);

        final TextView tvStorageStatus = dialogl.findViewById(R.id.tv_storage_status);

        SharedPreferences sharedpreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        final String token = sharedpreferences.getString("token", null);
        RequestQueue requestQueue = getRequestQueue();
        String url = Config.getUrl(SinkronisasiDeviceToServer.this) + "get/konstanta/" + token;
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        // konstanta arrives as a string holding a JSON array, so it is parsed a
                        // second time.
                        JSONArray paketArray = new JSONArray(response.getString("konstanta"));
                        for (int i=0;i<paketArray.length();i++) {
                            JSONObject paket = paketArray.getJSONObject(i);
                            // The package name comes from the "storage" entry whose value_int
                            // equals maxStorage, e.g. "4800 KB dari paket P (5000 KB)". If no
                            // entry matches, the line keeps the layout's text.
                            if (paket.getInt("value_int") == maxStorage && paket.getString("keterangan").equals("storage")) {
                                String namaPaket = paket.getString("value_text");
                                tvStorageStatus.setText(myStorage + " KB dari paket " + namaPaket + " (" + maxStorage + " KB)");
                            }
                        }
                    }

                } catch (JSONException e) {
                    Log.d("Error", e.getMessage());

                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };



        JsonObjectRequest requestStart = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                successListener,
                errorListener);


        requestQueue.add(requestStart);

        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://toko-app.example/account/penyimpanan"));
                startActivity(browserIntent);
            }
        });

        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setView(dialogl);
        dialog.show();
    }

    /**
     * Builds a count suffix: stats 3 with "edited" gives " - 3 edited"; zero or negative gives an
     * empty string, so unchanged categories are omitted.
     */
    private String convertString(String aksi, int stats) {
        String convert = "";
        if (stats > 0) {
            convert = " - " + stats + " " + aksi;
        }

        return convert;
    }

    /**
     * Variant that shows an error code in place of the generic connection hint.
     */
    private void connectionFailed(String errorCode) {
        new AlertDialogCustom(SinkronisasiDeviceToServer.this)
                .simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
                        "ERR CODE = " + errorCode,
                        R.drawable.broken_link, null);
    }


    private void connectionFailed() {
        new AlertDialogCustom(SinkronisasiDeviceToServer.this)
                .simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
                        getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek),
                        R.drawable.broken_link, null);
    }


    /**
     * A tipe of 0 describes the item limit from ModelBarang; any other value describes the report
     * limit from ModelTransaksi and shows the store name. The count is the local total plus the
     * stored above-limit value.
     */
    public void dialogLimitFree(int tipe) {

        androidx.appcompat.app.AlertDialog dialogl = new androidx.appcompat.app.AlertDialog.Builder(SinkronisasiDeviceToServer.this).create();
        LayoutInflater inflater = LayoutInflater.from(SinkronisasiDeviceToServer.this);
        View dialogs = inflater.inflate(R.layout.dialog_limit_free, null);
        RelativeLayout btnPro = dialogs.findViewById(R.id.btn_pro);
        RelativeLayout btnSkip = dialogs.findViewById(R.id.btn_skip);

        TextView namaToko = dialogs.findViewById(R.id.tv_nama_toko);
        LinearLayout layoutNamaToko = dialogs.findViewById(R.id.linear_nama_toko);
        TextView tvInfo = dialogs.findViewById(R.id.tv_info);
        TextView tvInfo2 = dialogs.findViewById(R.id.tv_info_2);
        TextView tvLink = dialogs.findViewById(R.id.tv_link);
        TextView tvCallCs = dialogs.findViewById(R.id.tv_call_cs);

        String info ="";

        SharedPreferences sharedpreferences = getSharedPreferences("myloginapp",
                Context.MODE_PRIVATE);

        if (tipe == 0) {
            layoutNamaToko.setVisibility(View.GONE);
            tvInfo2.setVisibility(View.GONE);
            ModelBarang md = new ModelBarang(SinkronisasiDeviceToServer.this);
            int totalBarang = md.total() + sharedpreferences.getInt("barang_diatas_limit", 0);
            // Above 1000 the text includes the count, e.g. "1005/1000 item"; exactly 1000 omits
            // it. Below 1000, info stays empty and the message area is blank.
            if (totalBarang > 1000) {
                info = "<font color=#606060>" + "Data Barang Anda " +
                        "</font>" + "<font color=#000000>" + "Sudah " +
                        "</font>" + "<font color=#606060>" + "mencapai " +
                        "</font>" + "<font color=#0b775d>" + "Limit Data " +
                        "</font>" + "<font color=#000000>" + "Sebanyak "+ totalBarang + "/1000 item " +
                        "</font>" + "<font color=#606060>" + "Jika ingin menambahkan data barang, silahkan beralih ke TokoApp Pro." +
                        "</font>";
            } else if (totalBarang == 1000) {
                info = "<font color=#606060>" + "Data Barang Anda " +
                        "</font>" + "<font color=#000000>" + "Sudah " +
                        "</font>" + "<font color=#606060>" + "mencapai " +
                        "</font>" + "<font color=#0b775d>" + "Limit Data " +
                        "</font>" + "<font color=#606060>" + "Jika ingin menambahkan data barang silahkan beralih ke TokoApp Pro." +
                        "</font>";
            }

        } else {
            layoutNamaToko.setVisibility(View.VISIBLE);
            tvInfo2.setVisibility(View.VISIBLE);
            ModelTransaksi mt = new ModelTransaksi(SinkronisasiDeviceToServer.this);
            int totalBarang = mt.total() + sharedpreferences.getInt("laporan_diatas_limit", 0);
            if (totalBarang > 1000) {
                info = "<font color=#606060>" + "Akun Anda sudah mencapai " +
                        "</font>" + "<font color=#0b775d>" + "Limit Data " +
                        "</font>" + "<font color=#000000>" + "sebanyak "+ totalBarang + "/1000 item " +
                        "</font>" + "<font color=#606060>" + " Untuk selanjutnya, TokoApp Free hanya menampilkan 1000 data terbaru di laporan" +
                        "</font>";
            } else if (totalBarang == 1000) {
                info = "<font color=#606060>" + "Akun Anda sudah mencapai " +
                        "</font>" + "<font color=#0b775d>" + "Limit Data " +
                        "</font>" + "<font color=#606060>" + " Untuk selanjutnya, TokoApp Free hanya menampilkan 1000 data terbaru di laporan" +
                        "</font>";
            }
        }

        namaToko.setText(sharedpreferences.getString("toko_nama", ""));
        // Html.fromHtml renders the font color spans built above.
        tvInfo.setText(Html.fromHtml(info));

        tvCallCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a = new Intent(SinkronisasiDeviceToServer.this, Feedback.class);
                startActivity(a);
            }
        });

        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://toko-app.example/fitur"));
                startActivity(intent);
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogl.dismiss();
            }
        });

        // Opens the store listing in whatever app handles the link.
        btnPro.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=YOUR_PRO_APP_ID"));
            startActivity(browserIntent);
        });



        // Any exception while attaching or showing the dialog is ignored, so the dialog just does
        // not appear.
        try {
            dialogl.setView(dialogs);
            dialogl.show();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets LocaleChanger recreate the screen if the locale changed while it was in the
        // background.
        ActivityRecreationHelper.onResume(this);
    }

    /**
     * All requests on this screen share one lazily created Volley queue.
     */
    private RequestQueue getRequestQueue() {
        if (antrianRequest == null) {
            antrianRequest = Volley.newRequestQueue(this);
        }
        return antrianRequest;
    }

    /**
     * Stopping the queue halts its dispatchers, so no further queued request is sent after the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (antrianRequest != null) {
            antrianRequest.stop();
        }
        super.onDestroy();
    }
}
