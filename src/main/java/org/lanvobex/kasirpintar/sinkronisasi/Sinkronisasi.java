/*
 * Synchronises the app's local models with a remote server over HTTP: each public method builds a
 * one-off AsyncTask, runs a single request on a worker thread, applies the JSON reply to local
 * models and reports the outcome on the main thread through a listener. Every URL is Config.getUrl
 * plus an endpoint path plus the login token from the "myloginapp" preferences. Push methods post
 * local rows and, on a "success" status, reset or delete the local markers. pullBarang and
 * pullTransaksi read a server-side change list, apply it, then fire setNotifBarang or
 * setNotifTransaksi to clear that list. getProfile alone uses a Volley queue rather than OkHttp.
 */
package org.lanvobex.kasirpintar.sinkronisasi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.transaction.model.DataStrukSementara;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiSementara;

/**
 * Each public method starts a new task and returns at once. Nothing here waits for one task before
 * starting another, so a caller that needs an order, such as pushing items before pulling them,
 * has to chain the calls through the listener callbacks.
 */
public class Sinkronisasi {
    /**
     * Called from onPostExecute, so it runs on the main thread. The meaning of true differs per
     * method: for some it means the server answered "success", and for others it means only that a
     * parsable reply arrived or that there was nothing to send.
     */
    public interface TaskListener {
        void onFinished(boolean ok);
    }

    /**
     * Supplies the Context for every model, for Config.getUrl and for the preferences. The tasks
     * read this field while they run, so replacing it affects tasks that have not finished yet.
     */
    public Activity activity;
    /**
     * Opened once in the constructor. Each request path ends with the "token" value, or "-" when
     * none is stored, and getToko also reads "id".
     */
    public final SharedPreferences prefs;
    /**
     * These timeouts, in seconds, are read when a task object is constructed to build its client,
     * so a change affects only tasks started afterwards.
     */
    public long connectTimeoutSec = 60;
    public long writeTimeoutSec = 60;
    public long readTimeoutSec = 180;

    public Sinkronisasi(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
    }

    /**
     * Turns the server's discount text into a float and yields 0 when the text is not a number.
     * For example, "12.5" gives 12.5, while "" or the text "null" (what getString returns for a
     * JSON null) throws inside valueOf and leaves 0.
     */
    private float convertDiskon(String value) {
        float hasil = 0f;
        try{
            hasil = Float.valueOf(value);
        }catch (Exception e){
            // not a number: no discount
        }
        return hasil;
    }


    /**
     * Uploads locally changed items to store/barang and, when the server accepts them, clears the
     * local change markers. The listener gets false on a network failure, an unparsable reply or a
     * missing status.
     */
    public void pushBarang(final TaskListener listener) {
        ModelBarang modelBarang = new ModelBarang(activity);
        // Runs synchronously on the calling thread before the task is queued, so the stock is
        // committed before pushBarang reads the rows to send.
        modelBarang.commitStok();
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            private final TaskListener taskListener;
            /**
             * Each task instance owns its own client, built from the outer timeout fields at the
             * moment the task is constructed.
             */
            private final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutSec, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                    .build();

            BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                // Any exception thrown while building, sending or parsing the request is logged
                // and reported as false rather than crashing the worker thread.
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            /**
             * Runs on the main thread after doInBackground, which makes it the only place where
             * the listener is called.
             */
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            public boolean doBackup() throws JSONException, IOException {
                // With no pending rows nothing is sent and the task reports true, so an empty push
                // counts as a successful sync.
                JSONArray resData = modelBarang.pushBarang();
                if(resData.length() == 0){
                    return true;
                }
                // The whole array travels as JSON text in a single form field named "barang".
                RequestBody formBody = new FormBody.Builder()
                        .add("barang", resData.toString())
                        .build();
                Request request = new Request.Builder()
                        .url(Config.getUrl(activity) + "store/barang/" + prefs.getString("token", "-"))
                        .post(formBody)
                        .build();
                // Only transport failures such as timeouts or no connection return false here. An
                // HTTP error status still yields a body, which is parsed below.
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e){
                    return false;
                }
                String body = response.body().string();
                Map<String, String> dataBarang = new HashMap<>();
                // The reply must be a JSON object; a non-JSON body throws JSONException out of
                // doBackup, and the task reports false.
                JSONObject jObject = new JSONObject(body);
                Iterator<?> keys = jObject.keys();
                // Each value is copied as text, so nested objects end up as their JSON string. An
                // exception stops the copy, but the keys already read stay in the map.
                try {
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = jObject.getString(key);
                        dataBarang.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Without a "status" key, get returns null and equals throws; doInBackground turns
                // that into false. On success a fresh model instance resets the items and deletes
                // those marked as discarded.
                if(dataBarang.get("status").equals("success")){
                    ModelBarang modelBarang1 = new ModelBarang(activity);
                    modelBarang1.resetBarang();
                    modelBarang1.deleteSampah();
                }
                return dataBarang.get("status").equals("success");
            }
        }
        BackupBarang backupBarang = new BackupBarang(listener);
        backupBarang.execute();
    }

    /**
     * Posts pending report rows to store/laporanAll with versi "1"; on success it deletes and
     * resets the local report rows.
     */
    public void pushTransaksi(final TaskListener listener) {
        ModelLaporan modelLaporan = new ModelLaporan(activity);
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            private final TaskListener taskListener;
            private final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutSec, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                    .build();

            BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            public boolean doBackup() throws JSONException, IOException {
                // pushLaporan is read before the pending count is checked. When totalBelumUpdate
                // returns 0, no request is made and the listener receives false.
                JSONArray resData = modelLaporan.pushLaporan();
                if(modelLaporan.totalBelumUpdate()==0){
                    return false;
                }
                // The "versi" field is sent as the fixed string "1" alongside the serialized
                // report array.
                RequestBody formBody = new FormBody.Builder()
                        .add("laporan", resData.toString())
                        .add("versi", "1")
                        .build();
                Request request = new Request.Builder()
                        .url(Config.getUrl(activity) + "store/laporanAll/" + prefs.getString("token", "-"))
                        .post(formBody)
                        .build();
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e){
                    return false;
                }
                String body = response.body().string();
                Map<String, String> dataBarang = new HashMap<>();
                JSONObject jObject = new JSONObject(body);
                Iterator<?> keys = jObject.keys();
                try {
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = jObject.getString(key);
                        dataBarang.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The delete runs before the reset, and both run only after the server reports
                // "success".
                if(dataBarang.get("status").equals("success")) {
                    ModelLaporan modelLaporan1 = new ModelLaporan(activity);
                    modelLaporan1.deleteLaporan();
                    modelLaporan1.resetLaporan();
                }
                return dataBarang.get("status").equals("success");
            }
        }
        BackupBarang backupBarang = new BackupBarang(listener);
        backupBarang.execute();
    }

    /**
     * Posts pending report rows to store/laporanTransaksi. It then merges the items and
     * transactions the server returns into the local models, and on a "success" status deletes and
     * resets the local reports.
     */
    public void pushTransaksiBaru(final TaskListener listener) {
        ModelLaporan modelLaporan = new ModelLaporan(activity);
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            private final TaskListener taskListener;
            private final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutSec, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                    .build();

            BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            public boolean doBackup() throws JSONException, IOException {
                // Unlike pushTransaksi, an empty array counts as success here and no request is
                // sent.
                JSONArray resData = modelLaporan.pushLaporan();
                if(resData.length()==0){
                    return true;
                }
                RequestBody formBody = new FormBody.Builder()
                        .add("laporan", resData.toString())
                        .add("versi", "1")
                        .build();
                Request request = new Request.Builder()
                        .url(Config.getUrl(activity) + "store/laporanTransaksi/" + prefs.getString("token", "-"))
                        .post(formBody)
                        .build();
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e){
                    return false;
                }
                String body = response.body().string();
                Map<String, String> dataBarang = new HashMap<>();
                JSONObject jObject = new JSONObject(body);
                Iterator<?> keys = jObject.keys();
                try {
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = jObject.getString(key);
                        dataBarang.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The server returns "[]" when there are no items; otherwise "barang" holds an
                // object keyed by item code. A missing "barang" key makes get return null and
                // throws, ending the task with false before any transaction is stored.
                if(!dataBarang.get("barang").equals("[]")){
                    // Each value in this object is itself a JSON string describing one item, so it
                    // is parsed a second time below.
                    JSONObject jObjectBarang = new JSONObject(dataBarang.get("barang"));
                    Iterator<?> keys1 = jObjectBarang.keys();
                    ModelBarang modelBarang = new ModelBarang(activity);
                    while (keys1.hasNext()) {
                        String key = (String) keys1.next();
                        String value = jObjectBarang.getString(key);
                        JSONObject jObject1 = new JSONObject(value);
                        // Every listed field is required, since getDouble, getInt and getString
                        // throw when a key is absent. Such a throw leaves this method, so the
                        // transactions and the report cleanup that follow are skipped.
                        DataBarang dataBarang_ = new DataBarang(
                                jObject1.getDouble("stok"),
                                jObject1.getDouble("harga_beli"),
                                jObject1.getDouble("harga_jual"),
                                convertDiskon(jObject1.getString("diskon")),
                                jObject1.getInt("soft_delete"),
                                jObject1.getString("kode_barang"),
                                jObject1.getString("nama_barang"),
                                jObject1.getString("kategori"),
                                jObject1.getString("berat_dan_satuan"),
                                jObject1.getString("letak_rak"),
                                jObject1.getString("keterangan"),
                                jObject1.getString("data_stok"),
                                jObject1.getString("log_barang"),
                                jObject1.getString("harga_grosir"),
                                jObject1.getInt("barang_jasa"),
                                jObject1.getString("jenis_harga"),
                                jObject1.getInt("show_toko"),
                                jObject1.getDouble("berat")
                        );
                        // created_at is optional, and the DataBarang keeps its own default when
                        // the server sends null.
                        if(!jObject1.isNull("created_at")){
                            dataBarang_.setCreated_at(jObject1.getString("created_at"));
                        }

                        // Items with soft_delete other than 0 are parsed but never written
                        // locally.
                        if(jObject1.getInt("soft_delete")==0){
                            // When checkKodeBarang returns false, the existing row is updated by
                            // its code; when it returns true, createPull inserts the item.
                            if(!modelBarang.checkKodeBarang(jObject1.getString("kode_barang"))){
                                modelBarang.updatePullKode(dataBarang_, jObject1.getString("kode_barang"));
                            }else {
                                modelBarang.createPull(dataBarang_);
                            }
                        }
                    }
                }
                // Each element of "result" is an array whose first object carries "id_struck" and
                // a "data" field holding the transaction as JSON text.
                try {
                    JSONArray array = new JSONArray(dataBarang.get("result"));
                    ModelTransaksi modelTransaksi = new ModelTransaksi(activity);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONArray(i).getJSONObject(0);
                        String data_fix = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data_fix);
                        String timestamp = "";
                        String data = "";
                        double total = 0;
                        double untung = 0;
                        String email_pelanggan = "";
                        String nama_pelanggan = "";
                        String tanggal_jatuh_tempo = "";
                        String tipe_pembayaran = "tunai";
                        String email_kasir = "";
                        String nama_kasir = "";
                        double value_diskon = 0;
                        double diskon = 0;
                        double value_pajak = 0;
                        double pajak = 0;
                        int buku_pintar = 0;

                        // Without a timestamp, one is built from id_struck, whose first 14
                        // characters are read as year, month, day, hour, minute and second. For
                        // example, "12345678901234" becomes "1234-56-78 90:12:34". A shorter id
                        // throws StringIndexOutOfBoundsException.
                        if(jsonObject1.isNull("timestamp")){
                            timestamp = jsonObject.getString("id_struck");
                            timestamp = timestamp.substring(0,4)+"-"+
                                    timestamp.substring(4,6)+"-"+
                                    timestamp.substring(6,8)+" "+
                                    timestamp.substring(8,10)+":"+
                                    timestamp.substring(10,12)+":"+
                                    timestamp.substring(12,14);
                        }else{
                            timestamp = jsonObject1.getString("timestamp");
                        }

                        // The full JSON text is stored as the transaction data only when it
                        // contains a non-null data_transaksi; otherwise data stays empty.
                        if(!jsonObject1.isNull("data_transaksi")){
                            data = data_fix;
                        }
                        if(!jsonObject1.isNull("total")){
                            total = jsonObject1.getDouble("total");
                        }
                        // When untung is null, the profit is rebuilt by summing sub_untung over
                        // the data_transaksi items. For example, items with 1500 and 2500 give
                        // 4000.
                        if(!jsonObject1.isNull("untung")){
                            untung = jsonObject1.getDouble("untung");
                        }else{
                            JSONArray dataUntung = new JSONArray(jsonObject1.getString("data_transaksi"));
                            for(int index = 0; index < dataUntung.length(); index++){
                                JSONObject untung1 = dataUntung.getJSONObject(index);
                                untung += untung1.getDouble("sub_untung");
                            }
                        }
                        if(!jsonObject1.isNull("email_pelanggan")){
                            email_pelanggan = jsonObject1.getString("email_pelanggan");
                        }
                        if(!jsonObject1.isNull("nama_pelanggan")){
                            nama_pelanggan = jsonObject1.getString("nama_pelanggan");
                        }
                        if(!jsonObject1.isNull("jatuh_tempo")){
                            tanggal_jatuh_tempo = jsonObject1.getString("jatuh_tempo");
                        }
                        if(!jsonObject1.isNull("tipe_pembayaran")){
                            tipe_pembayaran = jsonObject1.getString("tipe_pembayaran");
                        }
                        // For credit sales, total becomes the amount actually paid, capped at the
                        // sale total. Instalments of 50 and 30 on a total of 70 sum to 80 and are
                        // capped to 70. Without instalment data, the smaller of bayar and total is
                        // used, so bayar 40 on a total of 70 gives 40.
                        if(tipe_pembayaran.equals("kredit")){
                            total = 0;
                            if(!jsonObject1.isNull("data_pembayaran_kredit")){
                                JSONArray data_array = jsonObject1.getJSONArray("data_pembayaran_kredit");
                                for(int index = 0; index < data_array.length(); index ++){
                                    JSONObject json = data_array.getJSONObject(index);
                                    total += json.getDouble("total_dibayar");
                                }
                                if(total > jsonObject1.getDouble("total"))
                                    total = jsonObject1.getDouble("total");
                            }else{
                                total = (jsonObject1.getDouble("bayar") > jsonObject1.getDouble("total")) ? jsonObject1.getDouble("total") : jsonObject1.getDouble("bayar");
                            }
                        }
                        if(!jsonObject1.isNull("email_kasir")){
                            email_kasir = jsonObject1.getString("email_kasir");
                        }
                        if(!jsonObject1.isNull("nama_kasir")){
                            nama_kasir = jsonObject1.getString("nama_kasir");
                        }
                        if(!jsonObject1.isNull("value_diskon")){
                            value_diskon = jsonObject1.getDouble("value_diskon");
                        }
                        if(!jsonObject1.isNull("diskon")){
                            diskon = jsonObject1.getDouble("diskon");
                        }
                        if(!jsonObject1.isNull("value_pajak")){
                            value_pajak = jsonObject1.getDouble("value_pajak");
                        }
                        if(!jsonObject1.isNull("pajak")){
                            pajak = jsonObject1.getDouble("pajak");
                        }
                        // The server sends buku_pintar as a boolean, and it is stored as 1 or 0.
                        if(!jsonObject1.isNull("buku_pintar")){
                            buku_pintar = jsonObject1.getBoolean("buku_pintar")?1:0;
                        }

                        // Every transaction is written with id 0 and the flag value 1; which local
                        // row is updated is left to ModelTransaksi.update.
                        modelTransaksi.update(new DataTransaksi(
                                0,
                                timestamp,
                                data,
                                total,
                                untung,
                                1,
                                email_pelanggan,
                                nama_pelanggan,
                                tanggal_jatuh_tempo,
                                tipe_pembayaran,
                                email_kasir,
                                nama_kasir,
                                value_diskon,
                                diskon,
                                value_pajak,
                                pajak,
                                buku_pintar
                        ));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Items and transactions have already been written by this point, so they stay
                // applied even when the status is not "success"; only the report cleanup depends
                // on it.
                if(dataBarang.get("status").equals("success")) {
                    ModelLaporan modelLaporan1 = new ModelLaporan(activity);
                    modelLaporan1.deleteLaporan();
                    modelLaporan1.resetLaporan();
                }
                return dataBarang.get("status").equals("success");
            }
        }
        BackupBarang backupBarang = new BackupBarang(listener);
        backupBarang.execute();
    }

    /**
     * Posts every temporary transaction to store/transaksiSementaraAll and reports whether the
     * server answered "success". No local rows are changed.
     */
    public void pushTransaksiSementara(final TaskListener listener) {
        ModelTransaksiSementara modelTransaksiSementara = new ModelTransaksiSementara(activity);
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            private final TaskListener taskListener;
            private final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutSec, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                    .build();

            BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            public boolean doBackup() throws JSONException, IOException {
                // There is no empty check, so the request is sent even when the array has no
                // elements.
                JSONArray resData = modelTransaksiSementara.pushLaporan();
                RequestBody formBody = new FormBody.Builder()
                        .add("transaksi", resData.toString())
                        .build();
                Request request = new Request.Builder()
                        .url(Config.getUrl(activity) + "store/transaksiSementaraAll/" + prefs.getString("token", "-"))
                        .post(formBody)
                        .build();
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e){
                    return false;
                }
                String body = response.body().string();
                Map<String, String> dataBarang = new HashMap<>();
                JSONObject jObject = new JSONObject(body);
                Iterator<?> keys = jObject.keys();
                try {
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = jObject.getString(key);
                        dataBarang.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The status is checked only for the return value; a missing status throws and
                // becomes false.
                return dataBarang.get("status").equals("success");
            }
        }
        BackupBarang backupBarang = new BackupBarang(listener);
        backupBarang.execute();
    }

    /**
     * Receives the server's status text for an upload, or null when the request or parsing failed.
     */
    public interface TaskListenerString {
        void onFinished(String ok);
    }
    /**
     * Uploads the PNG at letak_file as part "photo", named nama_file plus ".png", together with
     * nama_file as kode_barang, to store/barangGambar. The raw status string is passed back
     * through the listener.
     */
    public void uploadGambar(final TaskListenerString listener, String nama_file, String letak_file) {

        class BackupBarang extends AsyncTask<String, Void, String> {
            private final TaskListenerString taskListener;
            private final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutSec, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                    .build();
            private final File file;
            private final RequestBody requestBody;
            private final String nama_file;
            private final String letak_file;


            BackupBarang(TaskListenerString taskListener, String nama_file, String letak_file) {
                this.taskListener = taskListener;
                this.nama_file = nama_file;
                this.letak_file = letak_file;
                this.file = new File(letak_file);
                // The multipart body is built in the constructor, on the calling thread. OkHttp
                // reads the file only while the request is written, so a missing file fails inside
                // execute, is caught, and yields null.
                this.requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("photo", nama_file + ".png",
                                RequestBody.create(MediaType.parse("image/png"), file))
                        .addFormDataPart("kode_barang", nama_file)
                        .build();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            /**
             * Returns the reply's "status" value, or null when the call fails, the body is not
             * JSON or the key is absent.
             */
            private String doBackup() throws IOException {
                Request request = new Request.Builder()
                        .url(Config.getUrl(activity) + "store/barangGambar/" + prefs.getString("token", "-"))
                        .post(requestBody)
                        .build();
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                String body = response.body().string();
                String hasil = null;
                try {
                    hasil = new JSONObject(body).getString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return hasil;
            }
        }
        BackupBarang backupBarang = new BackupBarang(listener, nama_file, letak_file);
        backupBarang.execute();

    }

    /**
     * Fetches the server's list of changed items from getNotif/barang, deletes or upserts each
     * local item, and then asks the server to clear the list.
     */
    public void pullBarang(final TaskListener listener) {
        ModelBarang modelBarang = new ModelBarang(activity);
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            private final TaskListener taskListener;
            private final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutSec, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                    .build();
            /**
             * Set once the server reports pending changes. onPostExecute then sends the clear
             * request after the listener has run.
             */
            private boolean notified = false;

            BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
                // The clear request is sent whenever notified was set, even if applying the
                // changes later returned false. setNotifBarang with a null listener reports to
                // nobody.
                if (notified) setNotifBarang(null);
            }

            private boolean doBackup() throws JSONException, IOException {
                final String url = Config.getUrl(activity) + "getNotif/barang/" + prefs.getString("token", "-");
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                String body = response.body().string();
                JSONObject jsonObjectRespon = new JSONObject(body);
                // A token problem triggers a refresh with mode 0 for "token-error" or 1 for
                // "token-expired". Processing continues with this same reply, which then usually
                // lacks the later keys and ends with false.
                if (jsonObjectRespon.getString("status").equals("token-error")) {
                    Config.refreshToken(activity, null, 0);
                } else if (jsonObjectRespon.getString("status").equals("token-expired")) {
                    Config.refreshToken(activity, null, 1);
                }

                // Either an "updated" status or an empty change list means there is nothing to
                // apply, and the task reports success.
                if (jsonObjectRespon.getString("status").equals("updated") || jsonObjectRespon.getString("notif").equals("[]")) {
                    return true;
                }
                notified = true;
                Map<String, String> dataBarangUpdate = new HashMap<>();
                JSONObject jObjectBarang;
                try {
                    String notif = jsonObjectRespon.getString("notif");
                    JSONObject jObject = new JSONObject(notif);
                    Iterator<?> keys1 = jObject.keys();
                    while (keys1.hasNext()) {
                        String key = (String) keys1.next();
                        String value = jObject.getString(key);
                        // Change-list keys are item codes with every space removed, and each value
                        // is a code: "0" deletes, while "1" or "2" stores the item.
                        dataBarangUpdate.put(key.trim().replace(" ", ""), value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    jObjectBarang = null;
                    // A JSON null comes back from getString as the text "null", which leaves
                    // jObjectBarang null. Any "1" or "2" entry then fails on its own and is
                    // skipped.
                    if (!jsonObjectRespon.getString("barang").equals("null")) {
                        jObjectBarang = new JSONObject(jsonObjectRespon.getString("barang"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                try {
                    for (Map.Entry<String, String> entry : dataBarangUpdate.entrySet()) {
                        // A failed delete is logged and the loop moves on to the next code.
                        if (entry.getValue().equals("0")) { ///* delete */
                            try {
                                modelBarang.deleteByKode(entry.getKey().trim().replace(" ", ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            continue;
                        } else if (!entry.getValue().equals("1") && !entry.getValue().equals("2")) {
                            continue;
                        }

                        // "1" and "2": store the item sent by the server
                        try {
                            // The item object is looked up by the code plus one trailing space, so
                            // entries in "barang" are expected to be keyed that way. A missing or
                            // unparsable entry only skips this code.
                            JSONObject jObject1 = new JSONObject(jObjectBarang.getString(entry.getKey() + " "));
                            DataBarang dataBarang = new DataBarang(
                                    jObject1.getDouble("stok"),
                                    jObject1.getDouble("harga_beli"),
                                    jObject1.getDouble("harga_jual"),
                                    convertDiskon(jObject1.getString("diskon")),
                                    jObject1.getInt("soft_delete"),
                                    jObject1.getString("kode_barang"),
                                    jObject1.getString("nama_barang"),
                                    jObject1.getString("kategori"),
                                    jObject1.getString("berat_dan_satuan"),
                                    jObject1.getString("letak_rak"),
                                    jObject1.getString("keterangan"),
                                    jObject1.getString("data_stok"),
                                    jObject1.getString("log_barang"),
                                    jObject1.getString("harga_grosir"),
                                    jObject1.getInt("barang_jasa"),
                                    jObject1.getString("jenis_harga"),
                                    jObject1.getInt("show_toko"),
                                    jObject1.getDouble("berat")
                            );
                            if (!jObject1.isNull("created_at")) {
                                dataBarang.setCreated_at(jObject1.getString("created_at"));
                            }
                            // Items flagged with soft_delete are not written, and an existing
                            // local copy is left untouched here.
                            if (jObject1.getInt("soft_delete") == 0) {
                                if (!modelBarang.checkKodeBarang(jObject1.getString("kode_barang"))) {
                                    modelBarang.updatePullKode(dataBarang, jObject1.getString("kode_barang"));
                                } else {
                                    modelBarang.createPull(dataBarang);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        }
        BackupBarang backupBarang = new BackupBarang(listener);
        backupBarang.execute();
    }

    /**
     * Downloads all temporary transactions from get/allTransaksiSementara and mirrors them into
     * the local table, keyed by their tanggal value.
     */
    public void pullTransaksiSementara(final TaskListener listener) {
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            private final TaskListener taskListener;
            private final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutSec, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                    .build();

            BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            public boolean doBackup() throws JSONException, IOException {
                Request request = new Request.Builder()
                        .url(Config.getUrl(activity) + "get/allTransaksiSementara/" + prefs.getString("token", "-"))
                        .get()
                        .build();
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    return false;
                }
                String body = response.body().string();
                // The raw reply body is passed to the app's log helper before parsing.
                LogData.d(body);
                JSONObject data = new JSONObject(body);
                try {
                    if (data.getString("status").equals("success")) {
                        try {
                            JSONArray jArray = new JSONArray(data.getString("result"));
                            ModelTransaksiSementara modelTransaksiSementara = new ModelTransaksiSementara(activity);
                            // If the device holds more rows than the server returned, the local
                            // table is emptied first, so rows the server no longer has disappear.
                            // Otherwise rows are only updated or added.
                            if(modelTransaksiSementara.showAll().size() > jArray.length()){
                                modelTransaksiSementara.hapus_table();
                            }
                            for (int i = 0; i < jArray.length(); i++) {
                                // Each element is an array whose first object holds "tanggal" and
                                // a "data" field with the transaction as JSON text.
                                JSONObject jsonObject = jArray.getJSONArray(i).getJSONObject(0);
                                String data_fix = jsonObject.getString("data");
                                try {
                                    JSONObject jsonFinal = new JSONObject(data_fix);
                                    DataStrukSementara dataStrukSementara = null;
                                    String nama_transaksi = "";
                                    String mode = "";
                                    try{
                                        // tanggal is assigned first so that it serves as the name
                                        // when nama_transaksi is missing. If mode is missing, it
                                        // stays "".
                                        nama_transaksi = jsonObject.getString("tanggal");
                                        nama_transaksi = jsonFinal.getString("nama_transaksi");
                                        mode = jsonFinal.getString("mode");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    dataStrukSementara = new DataStrukSementara(
                                            0,
                                            nama_transaksi,
                                            data_fix,
                                            jsonObject.getString("tanggal"),
                                            1,
                                            mode
                                    );
                                    // When checkCreatedAt returns false, the row with that tanggal
                                    // is updated; otherwise createPull adds it. One bad element is
                                    // logged and skipped.
                                    if(!modelTransaksiSementara.checkCreatedAt(jsonObject.getString("tanggal"))){
                                        modelTransaksiSementara.updatePull(dataStrukSementara);
                                    }else{
                                        modelTransaksiSementara.createPull(dataStrukSementara);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Once a JSON object has been parsed, the task reports true whatever the status
                // was and however many rows failed.
                return true;
            }
        }
        BackupBarang backupBarang = new BackupBarang(listener);
        backupBarang.execute();
    }

    /**
     * Fetches the server's list of changed transactions from getNotif/transaksi, applies deletions
     * and additions locally, and then asks the server to clear the list.
     */
    public void pullTransaksi(final TaskListener listener) {
        ModelTransaksi modelTransaksi = new ModelTransaksi(activity);
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            private final TaskListener taskListener;
            private final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutSec, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                    .build();
            private boolean notified = false;

            BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
                if (notified) setNotifTransaksi(null);
            }

            private boolean doBackup() throws JSONException, IOException {
                final String url = Config.getUrl(activity) + "getNotif/transaksi/" + prefs.getString("token", "-");
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                String body = response.body().string();
                JSONObject jsonObjectRespon = new JSONObject(body);
                // Only "token-error" triggers a refresh here, with mode 0 and a callback that does
                // nothing; the rest of this reply is still processed.
                if (jsonObjectRespon.getString("status").equals("token-error")) {
                    Config.refreshToken(activity, new Config.callback() {
                        @Override
                        public void responSuccess(boolean success) {
                        }
                    }, 0);
                }
                if (jsonObjectRespon.getString("status").equals("updated") || jsonObjectRespon.getString("notif").equals("[]")) {
                    return true;
                }
                notified = true;
                Map<String, String> dataBarangUpdate = new HashMap<>();
                JSONObject jObjectBarang;
                try {
                    String notif = jsonObjectRespon.getString("notif");
                    JSONObject jObject = new JSONObject(notif);
                    Iterator<?> keys1 = jObject.keys();
                    while (keys1.hasNext()) {
                        String key = (String) keys1.next();
                        String value = jObject.getString(key);
                        dataBarangUpdate.put(key.trim().replace(" ", ""), value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    jObjectBarang = null;
                    if (!jsonObjectRespon.getString("transaksi").equals("null")) {
                        jObjectBarang = new JSONObject(jsonObjectRespon.getString("transaksi"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                try {
                    for (Map.Entry<String, String> entry : dataBarangUpdate.entrySet()) {
                        // Transactions are deleted by the code used as the change-list key, with
                        // spaces already removed.
                        if (entry.getValue().equals("0")) { ///* delete */
                            try {
                                modelTransaksi.deleteTransaksiByCode(entry.getKey().trim().replace(" ", ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (entry.getValue().equals("1")) {
                            // With no "transaksi" object, a "1" entry is skipped silently instead
                            // of failing.
                            if (jObjectBarang != null) {
                                String timestamp = "";
                                String data = "";
                                double total = 0;
                                double untung = 0;
                                String email_pelanggan = "";
                                String nama_pelanggan = "";
                                String tanggal_jatuh_tempo = "";
                                String tipe_pembayaran = "tunai";
                                String email_kasir = "";
                                String nama_kasir = "";
                                double value_diskon = 0;
                                double diskon = 0;
                                double value_pajak = 0;
                                double pajak = 0;
                                int buku_pintar = 0;

                                // As in pullBarang, the transaction object is keyed by the code
                                // plus one trailing space. A missing entry throws and, unlike
                                // pullBarang, ends the whole pull with false.
                                JSONObject jObject1 = new JSONObject(jObjectBarang.getString(entry.getKey() + " "));

                                if(!jObject1.isNull("timestamp")){
                                    timestamp = jObject1.getString("timestamp");
                                }else{
                                    // The fallback timestamp comes from the entry keyed by the
                                    // bare code and is reformatted from its first 14 characters,
                                    // as in pushTransaksiBaru.
                                    timestamp = jObjectBarang.getString(entry.getKey());
                                    timestamp = timestamp.substring(0,4)+"-"+
                                            timestamp.substring(4,6)+"-"+
                                            timestamp.substring(6,8)+" "+
                                            timestamp.substring(8,10)+":"+
                                            timestamp.substring(10,12)+":"+
                                            timestamp.substring(12,14);
                                }
                                if(!jObject1.isNull("data_transaksi")){
                                    // The stored data is the complete JSON text of the transaction
                                    // object, not only its data_transaksi array.
                                    data = jObjectBarang.getString(entry.getKey() + " ");
                                }
                                if(!jObject1.isNull("total")){
                                    total = jObject1.getDouble("total");
                                }
                                if(!jObject1.isNull("untung")){
                                    untung = jObject1.getDouble("untung");
                                }else{
                                    JSONArray dataUntung = new JSONArray(jObject1.getString("data_transaksi"));
                                    for(int index = 0; index < dataUntung.length(); index++){
                                        JSONObject untung1 = dataUntung.getJSONObject(index);
                                        untung += untung1.getDouble("sub_untung");
                                    }
                                }
                                if(!jObject1.isNull("email_pelanggan")){
                                    email_pelanggan = jObject1.getString("email_pelanggan");
                                }
                                if(!jObject1.isNull("nama_pelanggan")){
                                    nama_pelanggan = jObject1.getString("nama_pelanggan");
                                }
                                if(!jObject1.isNull("jatuh_tempo")){
                                    tanggal_jatuh_tempo = jObject1.getString("jatuh_tempo");
                                }
                                if(!jObject1.isNull("tipe_pembayaran")){
                                    tipe_pembayaran = jObject1.getString("tipe_pembayaran");
                                }
                                if(tipe_pembayaran.equals("kredit")){
                                    total = 0;
                                    if(!jObject1.isNull("data_pembayaran_kredit")){
                                        JSONArray data_array = jObject1.getJSONArray("data_pembayaran_kredit");
                                        for(int index = 0; index < data_array.length(); index ++){
                                            JSONObject json = data_array.getJSONObject(index);
                                            total += json.getDouble("total_dibayar");
                                        }
                                        if(total > jObject1.getDouble("total"))
                                            total = jObject1.getDouble("total");
                                    }else{
                                        total = (jObject1.getDouble("bayar") > jObject1.getDouble("total")) ? jObject1.getDouble("total") : jObject1.getDouble("bayar");
                                    }
                                }
                                if(!jObject1.isNull("email_kasir")){
                                    email_kasir = jObject1.getString("email_kasir");
                                }
                                if(!jObject1.isNull("nama_kasir")){
                                    nama_kasir = jObject1.getString("nama_kasir");
                                }
                                if(!jObject1.isNull("value_diskon")){
                                    value_diskon = jObject1.getDouble("value_diskon");
                                }
                                if(!jObject1.isNull("diskon")){
                                    diskon = jObject1.getDouble("diskon");
                                }
                                if(!jObject1.isNull("value_pajak")){
                                    value_pajak = jObject1.getDouble("value_pajak");
                                }
                                if(!jObject1.isNull("pajak")){
                                    pajak = jObject1.getDouble("pajak");
                                }
                                if(!jObject1.isNull("buku_pintar")){
                                    buku_pintar = jObject1.getBoolean("buku_pintar")?1:0;
                                }

                                DataTransaksi dataTransaksi = new DataTransaksi(
                                        0,
                                        timestamp,
                                        data,
                                        total,
                                        untung,
                                        1,
                                        email_pelanggan,
                                        nama_pelanggan,
                                        tanggal_jatuh_tempo,
                                        tipe_pembayaran,
                                        email_kasir,
                                        nama_kasir,
                                        value_diskon,
                                        diskon,
                                        value_pajak,
                                        pajak,
                                        buku_pintar
                                );
                                // The transaction is added through pullTransaksi only when
                                // checkDataTransaksi returns true for its created_at value;
                                // otherwise it is dropped.
                                if(modelTransaksi.checkDataTransaksi(dataTransaksi.getCreated_at())) {
                                    modelTransaksi.pullTransaksi(dataTransaksi);
                                }
                            }
                        } else if (entry.getValue().equals("2")) {
                            // only parsed; an invalid entry aborts the pull
                            new JSONObject(jObjectBarang.getString(entry.getKey() + " "));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        }
        BackupBarang backupBarang = new BackupBarang(listener);
        backupBarang.execute();
    }

    /**
     * Tells the server the item change list has been handled through setNotifClear/barang and, on
     * success, resets local item markers and removes discarded items.
     */
    public void setNotifBarang(final TaskListener listener) {
        ModelBarang modelBarang = new ModelBarang(activity);
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            private final TaskListener taskListener;
            private final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutSec, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                    .build();

            BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            public boolean doBackup() throws JSONException, IOException {
                final String url = Config.getUrl(activity) + "setNotifClear/barang/" + prefs.getString("token", "-");
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    return false;
                }
                String body = response.body().string();
                JSONObject jsonObjectRespon = new JSONObject(body);
                boolean result = false;
                try {
                    if (jsonObjectRespon.getString("status").equals("success")) {
                        modelBarang.resetBarang();
                        // result is set before deleteSampah, so if that call throws, the exception
                        // is logged and the task still reports true.
                        result = true;
                        modelBarang.deleteSampah();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }
        BackupBarang backupBarang = new BackupBarang(listener);
        backupBarang.execute();
    }

    /**
     * Clears the server's transaction change list through setNotifClear/transaksi. Only the status
     * is reported, and no local data changes.
     */
    public void setNotifTransaksi(final TaskListener listener) {
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            private final TaskListener taskListener;
            private final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutSec, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                    .build();

            BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            public boolean doBackup() throws JSONException, IOException {
                final String url = Config.getUrl(activity) + "setNotifClear/transaksi/" + prefs.getString("token", "-");
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    return false;
                }
                String body = response.body().string();
                JSONObject jsonObjectRespon = new JSONObject(body);
                boolean result = false;
                try {
                    if (jsonObjectRespon.getString("status").equals("success")) {
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }
        BackupBarang backupBarang = new BackupBarang(listener);
        backupBarang.execute();
    }

    /**
     * Asks get/dayTransaksi for transaction ids and passes them, as formatted timestamps, to
     * ModelLaporan.getTransaksiHariIni.
     */
    public void getCekTransaksiDay(final TaskListener listener) {
        new ModelTransaksi(activity);
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            private final TaskListener taskListener;
            private final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutSec, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                    .build();

            BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            private boolean doBackup() throws JSONException, IOException {
                final String url = Config.getUrl(activity) + "get/dayTransaksi/" + prefs.getString("token", "-");
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                String body = response.body().string();
                JSONObject jsonObjectRespon = new JSONObject(body);
                if (jsonObjectRespon.getString("status").equals("token-error")) {
                    Config.refreshToken(activity, new Config.callback() {
                        @Override
                        public void responSuccess(boolean success) {

                        }
                    }, 0);
                }
                // Each id_struck is converted to "yyyy-MM-dd HH:mm:ss" form by position, as in the
                // other methods; a too-short id stops the list, and the model call is skipped.
                ArrayList<String> updateTimestamp = new ArrayList<>();
                try {
                    if (jsonObjectRespon.getString("status").equals("success")) {
                        try {
                            JSONArray jArray = new JSONArray(jsonObjectRespon.getString("result"));
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jsonObject = jArray.getJSONArray(i).getJSONObject(0);
                                String temp = jsonObject.getString("id_struck");
                                temp = temp.substring(0,4)+"-"+
                                        temp.substring(4,6)+"-"+
                                        temp.substring(6,8)+" "+
                                        temp.substring(8,10)+":"+
                                        temp.substring(10,12)+":"+
                                        temp.substring(12,14);
                                updateTimestamp.add(temp);
                            }
                            // The model is called only when at least one timestamp was collected.
                            // An empty result, or a status other than "success", leaves local data
                            // untouched.
                            if(updateTimestamp.size()>0){
                                ModelLaporan modelLaporan  = new ModelLaporan(activity);
                                modelLaporan.getTransaksiHariIni(updateTimestamp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reports true once the reply has a status, whether or not any timestamps were
                // applied.
                return true;
            }
        }
        BackupBarang backupBarang = new BackupBarang(listener);
        backupBarang.execute();
    }

    /**
     * Downloads the store record from get/toko and hands the body and the stored user id, "-" if
     * none, to DecodeJSON.
     */
    public void getToko(final TaskListener listenerGetToko) {
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            private final TaskListener taskListener;
            private final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeoutSec, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                    .build();

            BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            public boolean doBackup() throws IOException {
                final String url = Config.getUrl(activity) + "get/toko/" + prefs.getString("token", "-");
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    return false;
                }
                String body = response.body().string();
                try{
                    DecodeJSON decodeJSON = new DecodeJSON(activity);
                    // Success means jsonDecodeToko returned a non-null value; an exception it
                    // throws is logged and reported as false.
                    return decodeJSON.jsonDecodeToko(body, prefs.getString("id", "-")) != null;
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        }
        BackupBarang backupBarang = new BackupBarang(listenerGetToko);
        backupBarang.execute();
    }

    /**
     * Loads the user profile through Volley and writes selected fields into the shared
     * preferences. It has no listener, so callers cannot tell when the fields have been updated or
     * whether the request failed.
     */
    public void getProfile() {
        // A new queue is created per call and stopped in both the success and the error callback,
        // so each queue serves exactly one request.
        final RequestQueue queue = Volley.newRequestQueue(activity);
        String url = Config.getUrl(activity) + "get/profil/" + prefs.getString("token", "-");
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (com.android.volley.Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();
                        try {
                            // Volley already delivers a JSONObject; it is re-parsed here from its
                            // text form before the status is checked.
                            JSONObject jsonObjectRespon = new JSONObject(response.toString());
                            if (jsonObjectRespon.getString("status").equals("success")) {
                                JSONObject jsonObjectResult = new JSONObject(jsonObjectRespon.getString("user"));
                                SharedPreferences prefs = activity.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                                // An id_role_other of "0", also the default, selects the first set
                                // of keys; any other value writes the name, address and phone into
                                // the "_other" keys.
                                String kategoriTambahUser = prefs.getString("id_role_other", "0");
                                SharedPreferences.Editor editor = prefs.edit();
                                // created_at is written in both branches before the role check.
                                editor.putString("created_at" , jsonObjectResult.getString("created_at"));
                                if (kategoriTambahUser.equals("0")) {
                                    // The "alamat" preference receives the status_daftar field,
                                    // while the address itself goes to "alamat_user" or
                                    // "alamat_other".
                                    editor.putString("alamat", jsonObjectResult.getString("status_daftar"));
                                    editor.putString("username", jsonObjectResult.getString("username"));
                                    editor.putString("alamat_user", jsonObjectResult.getString("alamat"));
                                    editor.putString("telepon", jsonObjectResult.getString("no_hp"));
                                } else {
                                    editor.putString("alamat", jsonObjectResult.getString("status_daftar"));
                                    editor.putString("username", jsonObjectResult.getString("name"));
                                    editor.putString("username", jsonObjectResult.getString("name"));
                                    editor.putString("name_other", jsonObjectResult.getString("name"));
                                    editor.putString("alamat_other", jsonObjectResult.getString("alamat"));
                                    editor.putString("no_hp_other", jsonObjectResult.getString("no_hp"));
                                }
                                // apply saves asynchronously. If any getString above throws, apply
                                // is never reached, so none of the edits from this reply are
                                // saved.
                                editor.apply();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                });
        queue.add(jsonObjectRequest);
    }

}
