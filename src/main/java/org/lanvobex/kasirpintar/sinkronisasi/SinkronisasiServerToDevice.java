/*
 * Downloads a store's data from the server onto the device: the item list, transaction reports,
 * customers and item images, each with its own row that shows a spinner, a progress bar and a
 * count. Tapping a row runs that part on its own. When the activity is started with extras, items
 * run first, and cekStatus then starts reports and customers in turn, guided by the step counter
 * and the three done flags, and finally returns RESULT_OK. Requests take their token from the
 * "myloginapp" preferences; all go through one lazily built Volley queue except the paged report
 * fetch, which uses OkHttp inside an AsyncTask. When an item or report count trips the check
 * against 1000, a limit dialog opens instead of moving on, and its skip button resumes the chain.
 * Images are fetched only on a tap: with FileDownloader before Android Q, and with a sequential
 * AsyncTask from Q on.
 */
package org.lanvobex.kasirpintar.sinkronisasi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.pengaturan.Feedback;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

/**
 * Holds the sync state as plain fields that the network callbacks, the AsyncTasks and the dialogs
 * read and write, all on the main thread except the doInBackground bodies.
 */
public class SinkronisasiServerToDevice extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions in launchActivityWriteExternal and in the retry
     * dialog, and matched again in onRequestPermissionsResult.
     */
    public static final int WRITE_EXTERNAL_PERMISSION = 1;

    public LinearLayout layoutSinkronisasi,layoutSinkronisasiLaporan,layoutSinkronisasiPelanggan,layoutSinkronisasiGambar,layoutLinearReport,layoutLinearPelanggan,layoutLinearGambar;
    public ProgressBar progressDatabase, progressLaporan, progressPelanggan, progressGambar;
    public TextView textDatabase, textLaporan, textPelanggan,textGambar;
    public ImageView imageDatabase, imageLaporan, imagePelanggan,imageGambar,imageLimitManajemen,imageLimitLaporan;

    /**
     * Values are in seconds because BackupBarang hands them to OkHttp with TimeUnit.SECONDS:
     * 1*60*1000/1000 gives 60 for connect and write, and 3*60*1000/1000 gives 180 for read.
     */
    public long connectTimeoutSeconds =1*60*1000/1000,writeTimeoutSeconds=1*60*1000/1000,readTimeoutSeconds=3*60*1000/1000;

    /**
     * Progress marker for the automatic chain: getData sets 1 after items, rekursivDataLaporan
     * sets 2 after reports, getDataPelanggan sets 3 after customers. cekStatus starts reports on 1
     * and customers on 2, and starts nothing on 3 or on 0.
     */
    public int step = 0;

    /**
     * The three done flags are set only in the success callbacks of their sections; cekStatus ends
     * the activity with RESULT_OK only when all three are true.
     */
    public boolean database = false;
    public boolean laporan = false;
    public boolean pelanggan = false;

    /**
     * Set in onCreate when the launching intent carries extras; without it cekStatus does nothing,
     * so each tapped row stays independent.
     */
    public boolean incomingIntent = false;

    /**
     * Filled from the count text after items and reports finish; they decide whether the limit
     * icon and dialog appear or whether the chain goes on.
     */
    public boolean isBarangOverLimit = false;
    public boolean isLaporanOverLimit = false;

    /**
     * Holds the listener of the most recent start() call; every callback compares
     * task.getListener() against it, so only tasks queued by that call move the image progress.
     */
    public FileDownloadListener downloadListener;

    /**
     * Wall-clock time, in milliseconds, at which start() queued the image downloads.
     */
    public long start = 0;
    /**
     * Gate for timeCountRunnable: start() clears it and stopTimeCount sets it back, so the
     * runnable returns at once unless a download batch is active.
     */
    public boolean isStopTimer = true;
    public final Runnable timeCountRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStopTimer) {
                return;
            }

            goTimeCount();
        }
    };
    private void goTimeCount() {
        if (isFinishing()) {
            return;
        }
    }
    /**
     * Sets the gate so timeCountRunnable stops; skipped once the activity is finishing.
     */
    private void stopTimeCount() {
        if (isFinishing()) {
            return;
        }

        isStopTimer = true;
    }

    /**
     * Rebuilt by checkGambar on each image run and holds only items whose image file is not yet on
     * disk; its size is both the progress maximum and the denominator of the "done/total" text.
     */
    public ArrayList<DataBarang> barangDownloadList = new ArrayList<>();

    /**
     * Moves the automatic chain forward: it starts the next section from step, then checks whether
     * all three sections are done. Example: items finish, step becomes 1 and database true, so
     * reports start, but laporan and pelanggan are still false and the activity stays open.
     */
    private void cekStatus(){
        if(incomingIntent){
            if(step==1){
                layoutLinearReport.setVisibility(View.VISIBLE);
                getDataLaporanLimit();
            }else if(step==2){
                layoutLinearPelanggan.setVisibility(View.VISIBLE);
                getDataPelanggan();
            }

            // This check runs after the step dispatch, so it can pass only on the call from the
            // customer section (step 3), when there is no further section to start.
            if(database && laporan && pelanggan){
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result","sukses");
                setResult(Activity.RESULT_OK,returnIntent);
                // In automatic mode the extras are present, because that is what set
                // incomingIntent, so the activity finishes right after the result is set.
                if(getIntent().getExtras()!=null){
                    finish();
                }
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }
    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result","sukses");
        setResult(Activity.RESULT_CANCELED,returnIntent);

        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();//go back to previous activity
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to the current rotation keeps a turn of the device from recreating the activity
        // while requests, AsyncTasks and download listeners still hold references to its views and
        // fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        setContentView(R.layout.pengaturan_sinkronisasi_server_to_device);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above installs the toolbar, so getSupportActionBar is
        // not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDatabase = (ProgressBar) findViewById(R.id.p_database);
        textDatabase = (TextView) findViewById(R.id.t_database);
        imageDatabase = (ImageView) findViewById(R.id.i_database);

        progressLaporan = (ProgressBar) findViewById(R.id.p_laporan);
        textLaporan = (TextView) findViewById(R.id.t_laporan);
        imageLaporan = (ImageView) findViewById(R.id.i_laporan);

        progressPelanggan = (ProgressBar) findViewById(R.id.p_pelanggan);
        textPelanggan = (TextView) findViewById(R.id.t_pelanggan);
        imagePelanggan = (ImageView) findViewById(R.id.i_pelanggan);

        progressGambar = findViewById(R.id.p_gambar);
        textGambar = findViewById(R.id.t_gambar);
        imageGambar = findViewById(R.id.i_gambar);

        layoutSinkronisasi = (LinearLayout) findViewById(R.id.sinkronisasi);
        layoutSinkronisasiLaporan = (LinearLayout) findViewById(R.id.sinkronisasi_laporan);
        layoutSinkronisasiPelanggan = (LinearLayout) findViewById(R.id.sinkronisasi_pelanggan);
        layoutSinkronisasiGambar = (LinearLayout) findViewById(R.id.sinkronisasi_gambar);

        layoutLinearReport = (LinearLayout) findViewById(R.id.linear_report);
        layoutLinearPelanggan = (LinearLayout) findViewById(R.id.linear_pelanggan);
        layoutLinearGambar = (LinearLayout) findViewById(R.id.linear_gambar);

        imageLimitLaporan = (ImageView) findViewById(R.id.img_limit_laporan);
        imageLimitManajemen = (ImageView) findViewById(R.id.img_limit_manajemen);

        // Each row starts its own section directly; the rows are disabled only by the sections
        // that call setEnabled(false), which keeps a second tap from starting the same download
        // twice.
        layoutSinkronisasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        layoutSinkronisasiLaporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataLaporanLimit();
            }
        });

        layoutSinkronisasiPelanggan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataPelanggan();
            }
        });

        // The image row goes through the permission check first, because before Android Q the
        // files are written to shared external storage.
        layoutSinkronisasiGambar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivityWriteExternal();
            }
        });

        // The small limit icons, made visible when a limit is hit, reopen the same dialog: 0
        // selects the item message and 1 the report message.
        imageLimitManajemen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLimitFree(0);
            }
        });

        imageLimitLaporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLimitFree(1);
            }
        });

        showActionBar();

        // With extras present the report, customer and image rows are hidden; cekStatus shows the
        // report and customer rows as their turn comes, while the image row stays hidden in this
        // mode because nothing in the chain shows it.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            incomingIntent = true;
            layoutLinearReport.setVisibility(View.GONE);
            layoutLinearPelanggan.setVisibility(View.GONE);
            layoutLinearGambar.setVisibility(View.GONE);
            getData();
        }
    }

    private void resetDisplayData() {
        // Resets the image bar before a batch, since the download callbacks only add one to the
        // current progress.
        progressGambar.setProgress(0);
    }
    private void pause() {
        FileDownloader.getImpl().pause(downloadListener);
        stopTimeCount();
    }
    /**
     * Queues one FileDownloader task per missing image and returns before any of them finish;
     * completion is counted in the listener from createLis. The return value is always true.
     */
    private boolean start() {
        // The maximum is the number of missing images; each completed, error, warn or paused
        // callback adds one, so the bar counts files, not bytes.
        progressGambar.setMax(barangDownloadList.size());

        resetDisplayData();
        isStopTimer = false;
        goTimeCount();
        start = System.currentTimeMillis();

        // A fresh listener per call means callbacks from tasks queued by an earlier call carry the
        // old listener and fail the identity check in createLis.
        downloadListener = createLis();
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
        // FileDownloader is set up with this context before the loop below creates tasks through
        // getImpl.
        FileDownloader.setup(this);
        List<BaseDownloadTask> tasks = new ArrayList<>();


        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("id", "");

        for (int i = 0; i < barangDownloadList.size(); i++) {
            // This path is built the same way as the pre-Q folder in checkGambar, so an image that
            // was already downloaded is found there and not queued again.
            String lokasi = Environment.getExternalStorageDirectory() + "/KasirPintar/"+id+"/Barang/Gambar/" + barangDownloadList.get(i).getKode_barang() + ".png";
            // The tag is the 1-based position in barangDownloadList, so the first item is tagged
            // 1.
            BaseDownloadTask task = FileDownloader.getImpl().create(barangDownloadList.get(i).getLink_gambar())
                    .setTag(i + 1)
                    .setPath(lokasi);

            tasks.add(task);
        }

        // With progress callbacks turned off, progress() is not relied on; only the final per-task
        // callbacks move the bar.
        queueSet.disableCallbackProgressTimes();

        // auto retry 1 time if download fail
        queueSet.setAutoRetryTimes(1);

        // downloadTogether runs the tasks in parallel, so completed and error callbacks arrive in
        // any order and the count, not the tag, tells when the batch is done.
        queueSet.downloadTogether(tasks);
        queueSet.start();

        return true;
    }

    /**
     * Builds the listener shared by every task of one batch. Only completed, error, warn and
     * paused advance the bar; completed and error also refresh the "done/total" text and switch
     * the spinner to a check mark once the count reaches the list size. Example: three images, two
     * complete and one fails, giving a count of 3 of 3 and the check mark.
     */
    private FileDownloadListener createLis() {
        return new FileDownloadListener() {

            @Override
            public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                if (task.getListener() == downloadListener) {
                } else {
                    // not the task we want to handle
                }
            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() == downloadListener) {
                    // A paused task still counts as handled, so the bar can reach its maximum even
                    // when some files were never finished.
                    progressGambar.setProgress(progressGambar.getProgress() + 1);
                } else {
                    // not the task we want to handle
                }
            }

            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() == downloadListener) {
                } else {
                    // not the task we want to handle
                }
            }

            @Override
            public void retry(BaseDownloadTask task,  Throwable e, int retryingTimes, int soFarBytes) {
                super.retry(task, e, retryingTimes, soFarBytes);
                if (task.getListener() == downloadListener) {
                } else {
                    // not the task we want to handle
                }
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() == downloadListener) {
                } else {
                    // not the task we want to handle
                }
            }

            @Override
            public void completed(BaseDownloadTask task) {
                if (task.getListener() == downloadListener) {
                    progressGambar.setProgress(progressGambar.getProgress() + 1);
                    textGambar.setText(progressGambar.getProgress() + "/" + barangDownloadList.size());
                    // The check mark appears when the count reaches the list size, whichever
                    // callback delivered the last increment.
                    if (progressGambar.getProgress() == barangDownloadList.size()) {
                        imageGambar.clearAnimation();
                        imageGambar.setRotation(0);
                        imageGambar.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                    }
                    checkEndAll();
                } else {
                    // not the task we want to handle
                }
            }

            @Override
            public void warn(BaseDownloadTask task) {
                if (task.getListener() == downloadListener) {
                    // warn advances the bar but leaves the text and the icon as they are; those
                    // change only in completed and error.
                    progressGambar.setProgress(progressGambar.getProgress() + 1);
                    checkEndAll();
                } else {
                    // not the task we want to handle
                }
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                if (task.getListener() == downloadListener) {
                    // A failed download counts the same as a finished one, so the batch ends after
                    // every task has reported in, whatever its outcome.
                    progressGambar.setProgress(progressGambar.getProgress() + 1);
                    textGambar.setText(progressGambar.getProgress() + "/" + barangDownloadList.size());
                    if (progressGambar.getProgress() == barangDownloadList.size()) {
                        imageGambar.clearAnimation();
                        imageGambar.setRotation(0);
                        imageGambar.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                    }
                    checkEndAll();
                } else {
                    // not the task we want to handle
                }
            }

            @Override
            public void started(BaseDownloadTask task) {
                if (task.getListener() == downloadListener) {
                } else {
                    // not the task we want to handle
                }
            }
        };
    }

    private void checkEndAll() {
    }

    /**
     * Built on first use and reused by every Volley section, so all of them share one set of
     * dispatcher threads.
     */
    private RequestQueue sharedRequestQueue;

    private RequestQueue getSharedRequestQueue() {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(this);
        }
        return sharedRequestQueue;
    }

    @Override
    protected void onDestroy() {
        if (sharedRequestQueue != null) {
            // Stopping the queue halts its dispatchers, so queued requests are not sent and their
            // callbacks are not run against views of a destroyed activity.
            sharedRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Fetches the full item list as a JSON array and, on success, calls hapus_table on ModelBarang
     * before decoding, so local items are replaced only after the server has answered. DecodeJSON
     * fills the progress bar and the count text, then onFinished marks the items done and either
     * opens the limit dialog or hands over to cekStatus.
     */
    private void getData() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);// your desired time span.
        rotate.setRepeatCount(Animation.INFINITE);
        imageDatabase.startAnimation(rotate);

        // The row stays disabled after success as well; only the error callback enables it again,
        // so a finished item sync cannot be started twice from the same screen.
        layoutSinkronisasi.setEnabled(false);

        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // The token becomes a path segment of the URL; "-" is used when none is stored.
        String token = sharedPreferences.getString("token", "-");
        RequestQueue requestQueue;
        requestQueue = getSharedRequestQueue();
        final String URL_KEY = Config.getUrl(this)+"get/barang/" + token;

        final ModelBarang modelBarang = new ModelBarang(this);
        JsonArrayRequest postRequest = new JsonArrayRequest(com.android.volley.Request.Method.GET, URL_KEY, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Runs only in the success listener, so a network failure leaves the current local
                // items in place.
                modelBarang.hapus_table();
                textDatabase.setVisibility(View.VISIBLE);
                new DecodeJSON(SinkronisasiServerToDevice.this).jsonDecodeBarangSinkronisasi(progressDatabase, textDatabase, response.toString(), new DecodeJSON.TaskListener() {
                    @Override
                    public void onFinished(String result) {
                        layoutSinkronisasi.setEnabled(false);
                        imageDatabase.clearAnimation();
                        imageDatabase.setRotation(0);
                        imageDatabase.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                        database = true;
                        step =1;

                        // ambil/cek jumlah teks
                        String jumlah_data = textDatabase.getText().toString();
                        String[] split_jumlah_data = jumlah_data.split("/");

                        double jumlah_s = Double.parseDouble(split_jumlah_data[1]);
                        isBarangOverLimit = jumlah_s >= 1000;

                        // With the limit hit, the chain stops here; it goes on only when the user
                        // presses skip in the dialog, which calls cekStatus.
                        if(isBarangOverLimit){
                            imageLimitManajemen.setVisibility(View.VISIBLE);
                            dialogLimitFree(0);
                        }else{
                            cekStatus();
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner stops, the connection dialog opens and the row is enabled
                // again for another try.
                imageDatabase.clearAnimation();
                imageDatabase.setRotation(0);
                connectionFailed();
                layoutSinkronisasi.setEnabled(true);
            }
        });
        requestQueue.add(postRequest);
    }
    /**
     * Requests the same item endpoint as getData, but only to learn which images exist;
     * checkGambar fills barangDownloadList and starts the downloads, then this callback writes the
     * starting "0/N" count.
     */
    private void getDataGambar() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);// your desired time span.
        rotate.setRepeatCount(Animation.INFINITE);
        imageGambar.startAnimation(rotate);

        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "-");
        RequestQueue requestQueue;
        requestQueue = getSharedRequestQueue();
        final String URL_KEY = Config.getUrl(this) + "get/barang/" + token;


        JsonArrayRequest postRequest = new JsonArrayRequest(com.android.volley.Request.Method.GET, URL_KEY, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                textGambar.setVisibility(View.VISIBLE);
                // checkGambar starts the downloads before the text below is set, but the callbacks
                // that update the count run later on the main thread, so "0/N" is shown first.
                checkGambar(response.toString());

                // With no missing images there is nothing to wait for, so the count shows "0/0"
                // and the check mark appears at once.
                if(barangDownloadList.size()==0){
                    textGambar.setText("0"+"/"+"0");
                    imageGambar.clearAnimation();
                    imageGambar.setRotation(0);
                    imageGambar.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                }else{
                    textGambar.setText("0"+"/"+barangDownloadList.size());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imageGambar.clearAnimation();
                imageGambar.setRotation(0);
                connectionFailed();
            }
        });
        requestQueue.add(postRequest);
    }

    /**
     * Fetches every transaction in a single response and branches on its "status" field:
     * "token-error" asks Config.refreshToken for a new token, and "success" calls hapus_table on
     * ModelTransaksi before decoding the "result" string.
     */
    private void getDataLaporan() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);// your desired time span.
        rotate.setRepeatCount(Animation.INFINITE);
        imageLaporan.startAnimation(rotate);

        layoutSinkronisasiLaporan.setEnabled(false);

        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "-");
        RequestQueue requestQueue;
        requestQueue = getSharedRequestQueue();
        final String URL_KEY = Config.getUrl(this) + "get/allTransaksi/" + token;

        final ModelTransaksi modelTransaksi = new ModelTransaksi(this);
        JsonObjectRequest postRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, URL_KEY, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The token-error branch only starts the refresh; its callback is empty, so
                    // this request is not repeated here.
                    if(response.getString("status").equals("token-error")){
                        Config.refreshToken(SinkronisasiServerToDevice.this, new Config.callback() {
                            @Override
                            public void responSuccess(boolean response) {

                            }
                        },0);
                    }else if(response.getString("status").equals("success")){
                        textLaporan.setVisibility(View.VISIBLE);
                        modelTransaksi.hapus_table();
                        new DecodeJSON(SinkronisasiServerToDevice.this).jsonDecodeLaporanSinkronisasi(progressLaporan, textLaporan, response.getString("result"), new DecodeJSON.TaskListener() {
                            @Override
                            public void onFinished(String result) {
                                layoutSinkronisasiLaporan.setEnabled(false);
                                imageLaporan.clearAnimation();
                                imageLaporan.setRotation(0);
                                imageLaporan.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                                laporan = true;
                                cekStatus();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A response without the expected fields lands here; the spinner keeps turning
                    // and the row stays disabled.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imageLaporan.clearAnimation();
                imageLaporan.setRotation(0);
                connectionFailed();
                layoutSinkronisasiLaporan.setEnabled(true);
            }
        });
        requestQueue.add(postRequest);
    }

    /**
     * Multiplied by 1000 to give the start offset passed to getDataTransaksiLimit, and raised by
     * one after each result of 1. Example: on the first run it is 0, so rows 0 to 999 are asked
     * for; a later run from the same screen asks from 1000.
     */
    public int rekursivCount = 0;
    /**
     * Starts the spinner and shows the count text, then hands the paged fetch to
     * rekursivDataLaporan; the row is not disabled here, so a failed run can be tapped again.
     */
    private void getDataLaporanLimit() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);// your desired time span.
        rotate.setRepeatCount(Animation.INFINITE);
        imageLaporan.startAnimation(rotate);

        textLaporan.setVisibility(View.VISIBLE);

        // Local transactions are cleared only once the server returns a result page, so a failed
        // fetch keeps them.

        rekursivDataLaporan();
    }
    /**
     * Runs one page fetch of up to 1000 transactions and reacts to its code: 1 means rows were
     * stored, 2 means the server returned an empty result, and 0 means the request or the parsing
     * failed. Codes 1 and 2 both mark the reports done and set step to 2 before the limit check.
     */
    private void rekursivDataLaporan(){
        getDataTransaksiLimit(progressLaporan, textLaporan, new TaskListener() {
            @Override
            public void onFinished(Integer result) {
                if(result == 1){
                    rekursivCount++;


                    // commit writes the "laporan_transaksi_update" flag synchronously, so it is
                    // already stored when the chain moves on or the activity finishes.
                    SharedPreferences.Editor editorSharedChecklogin = getSharedPreferences("myloginapp", Context.MODE_PRIVATE).edit();
                    editorSharedChecklogin.putBoolean("laporan_transaksi_update",true);
                    editorSharedChecklogin.commit();

                    layoutSinkronisasiLaporan.setEnabled(false);
                    imageLaporan.clearAnimation();
                    imageLaporan.setRotation(0);
                    imageLaporan.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                    laporan = true;
                    step =2;

                    // ambil/cek jumlah teks
                    String jumlah_data = textLaporan.getText().toString();
                    String[] split_jumlah_data = jumlah_data.split(" ");

                    double jumlah_s = Double.parseDouble(split_jumlah_data[0]);
                    isLaporanOverLimit = jumlah_s >= 1000;

                    if(isLaporanOverLimit){
                        imageLimitLaporan.setVisibility(View.VISIBLE);
                        dialogLimitFree(1);
                    }else{
                        cekStatus();
                    }
                }else if(result == 2){
                    SharedPreferences.Editor editorSharedChecklogin = getSharedPreferences("myloginapp", Context.MODE_PRIVATE).edit();
                    editorSharedChecklogin.putBoolean("laporan_transaksi_update",true);
                    editorSharedChecklogin.commit();

                    layoutSinkronisasiLaporan.setEnabled(false);
                    imageLaporan.clearAnimation();
                    imageLaporan.setRotation(0);
                    imageLaporan.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                    laporan = true;
                    step =2;

                    // ambil/cek jumlah teks
                    String jumlah_data = textLaporan.getText().toString();
                    String[] split_jumlah_data = jumlah_data.split(" ");

                    double jumlah_s = Double.parseDouble(split_jumlah_data[0]);
                    // Unlike the code-1 branch, this one needs more than 1000 and does not show
                    // the limit icon. Example: a count of exactly 1000 goes straight to cekStatus
                    // here.
                    isLaporanOverLimit = jumlah_s > 1000;
                    if(isLaporanOverLimit){
                        dialogLimitFree(1);
                    }else{
                        cekStatus();
                    }
                }else if(result == 0){
                    // On failure the spinner stops and the connection dialog opens; laporan stays
                    // false and step is not changed, so the chain waits for another tap.
                    imageLaporan.clearAnimation();
                    imageLaporan.setRotation(0);
                    connectionFailed();
                }

            }
        },rekursivCount*1000,1000);
    }
    /**
     * Builds and shows the limit dialog: dataType 0 uses the local item total plus the stored
     * "barang_diatas_limit", and any other value uses the local transaction total plus
     * "laporan_diatas_limit". The sum picks the message: exactly 1000 gets the plain limit text,
     * and above 1000 adds "N/1000". Skip dismisses the dialog and resumes the chain through
     * cekStatus.
     */
    public void dialogLimitFree(int dataType) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_limit_free, null);

        RelativeLayout btnPro = dialogView.findViewById(R.id.btn_pro);
        RelativeLayout btnSkip = dialogView.findViewById(R.id.btn_skip);
        TextView namaToko = dialogView.findViewById(R.id.tv_nama_toko),info = dialogView.findViewById(R.id.tv_info),info2 = dialogView.findViewById(R.id.tv_info_2),links = dialogView.findViewById(R.id.tv_link),callCs = dialogView.findViewById(R.id.tv_call_cs);

        LinearLayout namaTokolin = dialogView.findViewById(R.id.linear_nama_toko);

        String infoText = "";
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        if(dataType==0){
            namaTokolin.setVisibility(View.GONE);
            info2.setVisibility(View.GONE);

            ModelBarang modelBarang = new ModelBarang(this);
            int jumlah = modelBarang.total();
            int uangHoldmenu = sharedPreferences.getInt("barang_diatas_limit",0);
            jumlah = uangHoldmenu+jumlah;
            // Below 1000 neither branch sets infoText, so the info line stays empty. Example: 980
            // local items and no stored overflow give 980, and no text.
            if(jumlah<=1000){
                if(jumlah==1000){
                    infoText ="<font color=#606060>Data Barang Anda </font>"
                            +"<font color=#000000>Sudah </font>"
                            +"<font color=#606060>mencapai </font>"
                            +"<font color=#0b775d>Limit Data </font>"
                            +"<font color=#606060>Jika ingin menambahkan data barang silahkan beralih ke Kasir Pintar Pro.</font>";
                }

            }else{
                // Example: 1000 local items plus a stored overflow of 250 give 1250, shown as
                // "Sebanyak 1250/1000 item".
                infoText ="<font color=#606060>Data Barang Anda </font>"
                        +"<font color=#000000>Sudah </font>"
                        +"<font color=#606060>mencapai </font>"
                        +"<font color=#0b775d>Limit Data </font>"
                        +"<font color=#000000>Sebanyak "+(jumlah)+"/1000 item </font>"
                        +"<font color=#606060>Jika ingin menambahkan data barang, silahkan beralih ke Kasir Pintar Pro.</font>";
            }
        }else{
            // Only the report variant shows the store name row and the second info line; the item
            // variant hides both.
            namaTokolin.setVisibility(View.VISIBLE);
            info2.setVisibility(View.VISIBLE);

            ModelTransaksi modelTransaksi = new ModelTransaksi(this);
            int jumlah = modelTransaksi.total();
            int uangHoldmenu = sharedPreferences.getInt("laporan_diatas_limit",0);
            jumlah = uangHoldmenu+jumlah;
            if(jumlah<=1000){
                if(jumlah==1000){
                    infoText ="<font color=#606060>Akun Anda sudah mencapai </font>"
                            +"<font color=#0b775d>Limit Data </font>"
                            +"<font color=#606060> Untuk selanjutnya, Kasir Pintar Free hanya menampilkan 1000 data terbaru di laporan</font>";
                }
            }else{
                infoText ="<font color=#606060>Akun Anda sudah mencapai </font>"
                        +"<font color=#0b775d>Limit Data </font>"
                        +"<font color=#000000>sebanyak "+(jumlah)+"/1000 item </font>"
                        +"<font color=#606060> Untuk selanjutnya, Kasir Pintar Free hanya menampilkan 1000 data terbaru di laporan</font>";
            }
        }


        namaToko.setText(sharedPreferences.getString("toko_nama",""));
        // The message is built as HTML with font colour tags, so Html.fromHtml turns it into
        // styled text for the TextView.
        info.setText(Html.fromHtml(infoText));

        callCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SinkronisasiServerToDevice.this,Feedback.class));
            }
        });

        links.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://pos-app.example/fitur"));
                startActivity(i);
            }
        });

        // Skipping is the only way forward after a limit is hit: without this cekStatus call the
        // automatic chain would stop at the dialog.
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                cekStatus();
            }
        });

        // Logs a Firebase Analytics event named "upgrade_pro" with the email, the local time and
        // the event name, then opens a browser on a link that carries the same three values; the
        // email is URI-encoded first.
        btnPro.setOnClickListener(view -> {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String emails = sharedPreferences.getString("email","null"), times = sdf.format(new Date()), events = "popup_upgrade_in_sync", api_key = "upgrade_pro", urls = null;

            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("email", emails);
            bundle.putString("time", times);
            bundle.putString("event", events);
            mFirebaseAnalytics.logEvent(api_key, bundle);

            urls = "http://link.example/free_ke_pro?email="+Uri.encode(emails)+"&time="+times+"&event="+events;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urls));
            startActivity(i);
        });


        // An exception thrown by show is caught and dropped, so the dialog simply does not appear
        // and the chain waits.
        try{
            dialog.setView(dialogView);
            dialog.show();
        }catch (Exception e){

        }

    }
    /**
     * Fetches one page of transactions with OkHttp on a background thread and stores them through
     * ModelTransaksi. start and limit come from this method's parameters and are read directly by
     * the nested task, which returns 1, 2 or 0 to mTaskListener on the main thread.
     */
    public void getDataTransaksiLimit(ProgressBar progressBar, TextView txtProgressBar, TaskListener mTaskListener,int start,int limit) {

        // Local class declared inside the method so it can read the start and limit parameters
        // without storing them; a new instance is made for each call.
        class BackupBarang extends AsyncTask<String, Integer, Integer> {

            public final TaskListener taskListener;

            public String strResponse = "";

            /**
             * The client is built with the activity's timeouts, so a slow report page may take up
             * to 180 seconds to read before the call fails.
             */
            public final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                    .build();


            public final ProgressBar progressBar;
            public final TextView txtProgressBar;
            public BackupBarang(ProgressBar progressBar, TextView txtProgressBar, TaskListener listener,int startData,int limitData) {
                this.taskListener = listener;
                this.progressBar = progressBar;
                this.txtProgressBar = txtProgressBar;
            }

            @Override
            public Integer doInBackground(String... strings)  {
                int ret = 0;
                try {
                    ret = doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return ret;
            }

            public Integer doBackup() throws JSONException, IOException {

                SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

                // The page is addressed by path segments: token, then the start offset, then the
                // page size. Example: start 0 and limit 1000 end the URL in "/0/1000".
                String URL = Config.getUrl(SinkronisasiServerToDevice.this)+"get/allTransaksiLimit/" + sharedPreferences.getString("token", "-") + "/" + start + "/" + limit;

                Request request = new Request.Builder()
                        .url(URL)
                        .build();

                okhttp3.Response response;
                try {
                    // execute blocks, which is allowed only because this runs in doInBackground; a
                    // network error returns 0 at once.
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    return 0;
                }

                strResponse= response.body().string();

                JSONObject rootRespon = new JSONObject(strResponse);

                // Keeps how far the server total exceeds 1000 so dialogLimitFree can add it to the
                // local count. Example: a total of 1350 stores 350; a total of 1000 or less leaves
                // the stored value as it was.
                if(rootRespon.getInt("total")>1000){
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("laporan_diatas_limit", (rootRespon.getInt("total")-1000));
                    editor.apply();
                }

                if (strResponse != null) {
                    try {
                        JSONArray jsonarr = new JSONArray(rootRespon.getString("result"));
                        // The local table is cleared only after the result string has parsed as an
                        // array, so a malformed page leaves the stored transactions in place.
                        new ModelTransaksi(SinkronisasiServerToDevice.this).hapus_table();
                        // An empty page returns 2 after the table was cleared, so the device ends
                        // up with no stored transactions.
                        if(jsonarr.length()==0)
                            return 2;

                        try {
                            // Example: a total of 420 sets the bar maximum to 420; a total of 5000
                            // sets it to the page size, 1000.
                            if(rootRespon.getInt("total")<1000){
                                progressBar.setMax(rootRespon.getInt("total"));
                            }else{
                                progressBar.setMax(limit);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ModelTransaksi modelT = new ModelTransaksi(SinkronisasiServerToDevice.this);
                        for (int i = 0; i < jsonarr.length(); i++) {
                            // Each result entry is itself an array whose first object carries
                            // "data", a JSON string with the transaction, and "id_struck".
                            JSONArray transaksi_list = jsonarr.getJSONArray(i);
                            JSONObject transaksi_list1 = transaksi_list.getJSONObject(0);


                            String data_transaksi_pisah_koma = transaksi_list1.getString("data");

                            try {

                                JSONObject transaksi_list_array = new JSONObject(data_transaksi_pisah_koma);

                                String datatanggal, data_transaksi, data_email, data_nama, data_jatuh_tempo, data_kasir, data_nama_kasir,data_tipe_pembayaran;
                                double data_total, data_untung, data_diskon, data_value_diskon, data_tax, data_value_tax;

                                // Without a timestamp the date is cut from the first 14 characters
                                // of id_struck, read as four year digits, then two each for month,
                                // day, hour, minute and second, and joined as "yyyy-MM-dd
                                // HH:mm:ss". An id shorter than 14 characters throws, and that row
                                // is skipped.
                                if (transaksi_list_array.isNull("timestamp")) {
                                    // build "yyyy-MM-dd HH:mm:ss" from the receipt id
                                    String tanggal = transaksi_list1.getString("id_struck");

                                    String tanggal0 = tanggal.substring(0,4);
                                    String tanggal1 = tanggal.substring(4,6);
                                    String tanggal2 = tanggal.substring(6,8);

                                    String waktu = tanggal.substring(8,10);
                                    String waktu1 = tanggal.substring(10,12);
                                    String waktu2 = tanggal.substring(12,14);

                                    datatanggal = tanggal0 + "-" + tanggal1 + "-" + tanggal2 + " " + waktu + ":" + waktu1 + ":" + waktu2;
                                } else {
                                    datatanggal = transaksi_list_array.getString("timestamp");
                                }

                                // When "data_transaksi" is present, the whole "data" string is
                                // stored, not just that field.
                                if (transaksi_list_array.isNull("data_transaksi")) {
                                    data_transaksi = "";
                                } else {
                                    data_transaksi = data_transaksi_pisah_koma;
                                }

                                if (transaksi_list_array.isNull("total")) {
                                    data_total = 0;
                                } else {
                                    data_total = transaksi_list_array.getDouble("total");
                                }

                                // Without a stored profit, the sub_untung values of the item lines
                                // are summed. Example: lines of 500 and 1500 give 2000.
                                if (transaksi_list_array.isNull("untung")) {
                                    double total_untung = 0;
                                    JSONArray untungDataArray = new JSONArray(transaksi_list_array.getString("data_transaksi"));
                                    for (int itemUntung = 0; itemUntung < untungDataArray.length(); itemUntung++) {
                                        total_untung = total_untung + untungDataArray.getJSONObject(itemUntung).getDouble("sub_untung");
                                    }
                                    data_untung = total_untung;
                                } else {
                                    data_untung = transaksi_list_array.getDouble("untung");
                                }

                                if (transaksi_list_array.isNull("email_pelanggan")) {
                                    data_email = "";
                                } else {
                                    data_email = transaksi_list_array.getString("email_pelanggan");
                                }

                                if (transaksi_list_array.isNull("nama_pelanggan")) {
                                    data_nama = "";
                                } else {
                                    data_nama = transaksi_list_array.getString("nama_pelanggan");
                                }

                                if (transaksi_list_array.isNull("jatuh_tempo")) {
                                    data_jatuh_tempo = "";
                                } else {
                                    data_jatuh_tempo = transaksi_list_array.getString("jatuh_tempo");
                                }

                                data_tipe_pembayaran = "tunai";
                                if (!transaksi_list_array.isNull("tipe_pembayaran")) {
                                    data_tipe_pembayaran = transaksi_list_array.getString("tipe_pembayaran");
                                }

                                if (transaksi_list_array.isNull("email_kasir")) {
                                    data_kasir = "";
                                } else {
                                    data_kasir = transaksi_list_array.getString("email_kasir");
                                }

                                // For credit sales the stored total becomes the amount paid so
                                // far, capped at the sale total. Example: total 100 with payments
                                // of 30 and 20 stores 50; payments adding up to 120 store 100.
                                // Without a payment list, "bayar" is used with the same cap.
                                if(data_tipe_pembayaran.equals("kredit")){
                                    if (!transaksi_list_array.isNull("data_pembayaran_kredit")) {
                                        double total_pelunasan = 0;
                                        JSONArray updateDataArray = new JSONArray(transaksi_list_array.getJSONArray("data_pembayaran_kredit").toString());
                                        for (int itemUpdate = 0; itemUpdate < updateDataArray.length(); itemUpdate++) {
                                            total_pelunasan = total_pelunasan + updateDataArray.getJSONObject(itemUpdate).getDouble("total_dibayar");
                                        }

                                        if(total_pelunasan>transaksi_list_array.getDouble("total")){
                                            data_total = transaksi_list_array.getDouble("total");
                                        }else{
                                            data_total = total_pelunasan;
                                        }
                                    } else {
                                        if(transaksi_list_array.getDouble("bayar")>transaksi_list_array.getDouble("total")){
                                            data_total = transaksi_list_array.getDouble("total");
                                        }else{
                                            data_total = transaksi_list_array.getDouble("bayar");
                                        }
                                    }
                                }

                                if (transaksi_list_array.isNull("nama_kasir")) {
                                    data_nama_kasir = "";
                                } else {
                                    data_nama_kasir = transaksi_list_array.getString("nama_kasir");
                                }


                                // A value_diskon that cannot be read as a number falls back to 0
                                // and the row is kept; a bad "diskon" below is not caught here and
                                // skips the whole row.
                                try {
                                    if (!transaksi_list_array.isNull("value_diskon")) {
                                        data_value_diskon = transaksi_list_array.getDouble("value_diskon");
                                    }else{
                                        data_value_diskon = 0;
                                    }
                                }catch (Exception e){
                                    data_value_diskon = 0;
                                    e.printStackTrace();
                                }

                                if (!transaksi_list_array.isNull("diskon")) {
                                    data_diskon = transaksi_list_array.getDouble("diskon");
                                }else{
                                    data_diskon = 0;
                                }


                                try {
                                    if (!transaksi_list_array.isNull("value_pajak")) {
                                        data_value_tax = transaksi_list_array.getDouble("value_pajak");
                                    }else{
                                        data_value_tax = 0;
                                    }
                                }catch (Exception e){
                                    data_value_tax = 0;
                                    e.printStackTrace();
                                }

                                if (!transaksi_list_array.isNull("pajak")) {
                                    data_tax = transaksi_list_array.getDouble("pajak");
                                }else{
                                    data_tax = 0;
                                }

                                // Stored as 1 only when "buku_pintar" is present and true;
                                // missing, null or false all give 0.
                                int bukuPintarStatus = 0;
                                if (!transaksi_list_array.isNull("buku_pintar")) {
                                    if(transaksi_list_array.getBoolean("buku_pintar")){
                                        bukuPintarStatus = 1;
                                    }
                                }

                                // Every row is written with id 0 and the fixed flag value 1 in the
                                // sixth argument.
                                modelT.createSinkron(new DataTransaksi(0, datatanggal, data_transaksi, data_total, data_untung, 1, data_email,
                                        data_nama, data_jatuh_tempo, data_tipe_pembayaran, data_kasir, data_nama_kasir,
                                        data_value_diskon, data_diskon, data_value_tax, data_tax,bukuPintarStatus));

                                // The published number is the running row count across pages.
                                // Example: start 0 and i 0 publish 1; start 1000 and i 0 publish
                                // 1001.
                                publishProgress(start+i + 1);
                            } catch (Exception e) {
                                // A row that fails to parse is printed and skipped, and the loop
                                // goes on with the next one, so the stored count can be lower than
                                // the page size.
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Reached after any full pass over the page, even when some rows were skipped, so
                // the listener sees 1.
                return 1;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                progressBar.setProgress(values[0]);
                // The "N data" form set here is what rekursivDataLaporan later splits on the space
                // to read the count.
                txtProgressBar.setText(values[0] + " data");
            }

            @Override
            public void onPostExecute(Integer data_id) {
                // onPostExecute runs on the main thread, so the listener can update views
                // directly.
                if (taskListener != null) {
                    taskListener.onFinished(data_id);
                }

            }
        }

        // A new task is made per call because an AsyncTask can be executed only once.
        BackupBarang backup = new BackupBarang(progressBar, txtProgressBar, mTaskListener,start,limit);
        backup.execute();
    }

    /**
     * Fetches the customer list and branches on "status": "token-error" stops the spinner, shows
     * the connection dialog and asks for a token refresh; "success" calls hapus_table on
     * ModelPelanggan and decodes the "pelanggan" string. Its onFinished sets step to 3, so the
     * cekStatus call there can finish the automatic chain.
     */
    private void getDataPelanggan() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);// your desired time span.
        rotate.setRepeatCount(Animation.INFINITE);
        imagePelanggan.startAnimation(rotate);

        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "-");
        RequestQueue requestQueue;
        requestQueue = getSharedRequestQueue();
        final String URL_KEY = Config.getUrl(this)+"list/pelanggan/" + token;

        final ModelPelanggan modelProfil = new ModelPelanggan(this);
        JsonObjectRequest postRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, URL_KEY, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getString("status").equals("token-error")){
                        imagePelanggan.clearAnimation();
                        imagePelanggan.setRotation(0);
                        connectionFailed();
                        // The refresh callback is empty, so the customer request is not repeated
                        // after a new token arrives; another tap is needed.
                        Config.refreshToken(SinkronisasiServerToDevice.this, new Config.callback() {
                            @Override
                            public void responSuccess(boolean response) {

                            }
                        },0);
                    }else if(response.getString("status").equals("success")){
                        modelProfil.hapus_table();
                        textPelanggan.setVisibility(View.VISIBLE);
                        new DecodeJSON(SinkronisasiServerToDevice.this).jsonDecodePelangganSinkronisasi(progressPelanggan, textPelanggan, response.getString("pelanggan"), new DecodeJSON.TaskListener() {
                            @Override
                            public void onFinished(String result) {
                                layoutSinkronisasiPelanggan.setEnabled(false);
                                imagePelanggan.clearAnimation();
                                imagePelanggan.setRotation(0);
                                imagePelanggan.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                                pelanggan = true;
                                step =3;
                                cekStatus();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A response without a "status" or "pelanggan" string is treated like a
                    // network failure, with the same spinner reset and dialog.
                    e.printStackTrace();
                    imagePelanggan.clearAnimation();
                    imagePelanggan.setRotation(0);
                    connectionFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imagePelanggan.clearAnimation();
                imagePelanggan.setRotation(0);
                connectionFailed();
            }
        });
        requestQueue.add(postRequest);
    }

    /**
     * Shows the shared connection-failure dialog used by every section's error path; the null last
     * argument is passed through to AlertDialogCustom.simple unchanged.
     */
    private void connectionFailed() {
        AlertDialogCustom failedDialog = new AlertDialogCustom(this);
        failedDialog.simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal), getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link,null);

    }

    /**
     * Result codes passed to onFinished: 1 for a stored page, 2 for an empty page, 0 for a failed
     * request or parse.
     */
    public interface TaskListener {
        void onFinished(Integer result);
    }


    /**
     * Rebuilds barangDownloadList from the item JSON and starts the download path that fits the
     * Android version. Only items whose link is not the text "null", whose target file sits inside
     * the image folder and whose file does not exist yet are queued.
     */
    private void checkGambar(String response){
        barangDownloadList = new ArrayList<>();
        SharedPreferences sf = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String id = sf.getString("id", "");


        if(response!=null){
            try{
                JSONArray listProduk = new JSONArray(response);



                for(int i = 0 ; i < listProduk.length(); i++){
                    JSONObject data_details = listProduk.getJSONObject(i);
                    if(!data_details.getString("link_gambar").equals("null")){
                        String folder = Environment.getExternalStorageDirectory() + "/KasirPintar/"+id+"/Barang/Gambar/";
                        // From Android Q the folder moves under the shared Pictures directory and
                        // has no account id in it; older versions keep one folder per account id.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            folder = Environment.getExternalStorageDirectory() + "/"+Environment.DIRECTORY_PICTURES+"/KasirPintar/Barang/Gambar/";
                        }
                        String lokasi = folder + data_details.getString("kode_barang") + ".png";
                        File file = new File(lokasi);
                        // Rejects product codes that would resolve outside the image folder.
                        // Example: a code of "../x" points one level up and is skipped.
                        if(!isInsideFolder(new File(folder), file)){
                            continue;
                        }
                        if(!file.exists()){
                            barangDownloadList.add(new DataBarang(
                                    data_details.getString("kode_barang"),
                                    data_details.getString("link_gambar")));
                        }
                    }
                }

            }catch (JSONException e){

                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The task runs in the background, so setting the maximum right after execute still
            // happens before any progress update, because onProgressUpdate is posted to this same
            // main thread.
            new downloadGambar().execute();
            progressGambar.setMax(barangDownloadList.size());
        }else{
            start();
        }

    }

    /**
     * Compares canonical paths, which resolve ".." and links, and adds a trailing separator to the
     * folder. Example: folder "/a/Gambar" accepts "/a/Gambar/x.png" but not "/a/Gambar2/x.png". A
     * path that cannot be resolved gives false.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * From Android Q the fetch starts without a runtime permission; before Q it needs
     * WRITE_EXTERNAL_STORAGE, and once granted the legacy images are copied right after the fetch
     * is queued.
     */
    public void launchActivityWriteExternal() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getDataGambar();
        }else{
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION);
            } else {
                getDataGambar();
                // getDataGambar only queues a Volley request, so this copy finishes on the main
                // thread before the response is handled; checkGambar then finds the copied files
                // and does not download them again.
                getOldData();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // Same sequence as the granted path in launchActivityWriteExternal: queue the
                    // image fetch, then copy the legacy files.
                    getDataGambar();
                    getOldData();
                } else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == -1) {

                    final AlertDialogCustom alertDialogCustom = new AlertDialogCustom(this);
                    alertDialogCustom.konfirmasi(
                            getResources().getString(R.string.database_sub_barang_izin_aplikasi),
                            getResources().getString(R.string.database_sub_barang_kasir_pintar_memerlukan_beberapa_izin),
                            R.drawable.sheriff, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(SinkronisasiServerToDevice.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            WRITE_EXTERNAL_PERMISSION);

                                    alertDialogCustom.dismiss();
                                }
                            },
                            getResources().getString(R.string.database_sub_barang_nyalakan),
                            getResources().getString(R.string.database_sub_barang_batal));
                }
            }
        }
    }

    /**
     * Downloads the missing images one after another through ScopeStorage on a background thread,
     * publishing the 1-based index before each file, so the count shows the file now in progress
     * rather than the files finished.
     */
    public class downloadGambar extends AsyncTask<String, Integer, String> {

        /**
         * The private constructor limits creation to the enclosing activity, which starts it from
         * checkGambar.
         */
        private downloadGambar() {}

        @Override
        public String doInBackground(String... params) {
            int i =0;
            for (DataBarang e : barangDownloadList){
                i++;
                publishProgress(i);
                new ScopeStorage().download(SinkronisasiServerToDevice.this,e.getLink_gambar(), "/KasirPintar/Barang/Gambar/",e.getKode_barang());
            }

            return "sukses";
        }

        @Override
        public void onPostExecute(String response) {
            // The last publish sets the bar to the list size, so this normally switches to the
            // check mark; an empty list matches too, because both are 0.
            if (progressGambar.getProgress() == barangDownloadList.size()) {
                imageGambar.clearAnimation();
                imageGambar.setRotation(0);
                imageGambar.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
            }

        }

        @Override
        public void onProgressUpdate(Integer... param){
            progressGambar.setProgress(param[0]);
            String teks = progressGambar.getProgress() + "/" + barangDownloadList.size();
            textGambar.setText(teks);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
    /**
     * Creates the parent folders and the target file if needed, then copies in 512-byte chunks
     * until read returns -1. FileOutputStream truncates an existing target, and the
     * try-with-resources block closes both streams even when a read or write throws.
     */
    public void copyFile(File src, File dst) throws IOException {
        if(!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if(!dst.exists()) {
            dst.createNewFile();
        }
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            int buffersize=512;
            byte data[] = new byte[buffersize];
            int count=0;
            while((count = inStream.read(data))!=-1){
                outStream.write(data, 0, count);
            }
        }
    }
    /**
     * Copies each entry of the shared legacy folder "/KasirPintar/Barang/Gambar/" into the account
     * folder "/KasirPintar/<id>/Barang/Gambar/" under the same name, replacing files already
     * there. Any exception is printed and ends the copy, leaving the files copied so far.
     */
    private void getOldData(){
        try {
            SharedPreferences sf = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            String id = sf.getString("id", "");

            String backup_location = Environment.getExternalStorageDirectory() + "/KasirPintar/Barang/Gambar/";
            String backup_location1 = Environment.getExternalStorageDirectory() + "/KasirPintar/"+id+"/Barang/Gambar/";

            File sd = new File(backup_location);
            File data = new File(backup_location1);


            // Nothing is copied when the legacy folder does not exist or is not a directory.
            if (sd.isDirectory()) {
                String[] children = sd.list();
                for (int i = 0; i < children.length; i++) {
                    File imgFile = new File(sd, children[i]);
                    String pathOld = imgFile.getPath();

                    File imgFileNew = new File(data, children[i]);
                    String pathNew = imgFileNew.getPath();


                    copyFile(new File(pathOld), new File(pathNew));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
