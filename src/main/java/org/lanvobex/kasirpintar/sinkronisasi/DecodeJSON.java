/*
 * Turns JSON text from the server into local SQLite records and model objects for the
 * point-of-sale app. Bulk imports of items, discounts, taxes, customers and transaction reports go
 * through a jsonDecode*Sinkronisasi method. That method stores the text in the shared jsonData
 * field and starts an AsyncTask inner class. The task's onPreExecute sizes an optional progress
 * bar and label, doInBackground writes each record through its model, onProgressUpdate shows
 * "done/total", and onPostExecute hands the text to a TaskListener. The other methods parse on the
 * calling thread: store decoding also fills the "myloginapp" preferences and queues the store
 * picture download, while news, staff, billing, product and payment decoders return lists; JSON
 * errors are caught and printed or logged.
 */
package org.lanvobex.kasirpintar.sinkronisasi;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.billing.model.DataBilling;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.diskon.model.DataDiskon;
import org.lanvobex.kasirpintar.database.diskon.sqlite.ModelDiskon;
import org.lanvobex.kasirpintar.database.kategori.sqlite.ModelKategoriBarang;
import org.lanvobex.kasirpintar.database.pajak.model.DataPajak;
import org.lanvobex.kasirpintar.database.pajak.sqlite.ModelPajak;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.news.model.DataNews;
import org.lanvobex.kasirpintar.payment.model.DataPayment;
import org.lanvobex.kasirpintar.payment.model.DataProduct;
import org.lanvobex.kasirpintar.staff.model.DataStaff;
import org.lanvobex.kasirpintar.toko.model.DataToko;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import org.lanvobex.kasirpintar.vendor.download.DownloadAsync;

/**
 * Holds the context and the pending JSON text used by every import task. Each task is an inner
 * class, so it reads the outer instance's jsonData and context directly rather than receiving
 * copies.
 */
public class DecodeJSON {

    /**
     * Used for preferences, string resources and constructing the SQLite models; inner tasks reach
     * it through the static getContext helper.
     */
    public final Context context;

    public DecodeJSON (Context context) {
        this.context = context;
    }

    /**
     * Parses a discount given as text. Anything Float.valueOf rejects yields 0, including a Java
     * null or the text "null": "12.5" gives 12.5f, "abc" gives 0.
     */
    private float convertDiskon(String diskon) {
        try {
            return Float.valueOf(diskon);
        }catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Writes the bitmap as a full-quality PNG named image_name.png under external storage at
     * KasirPintar/<id>/Toko/Gambar, where id comes from the "id" preference. The absolute path is
     * returned as soon as the folder exists, even if compressing or writing then fails; null comes
     * back only when the folder could not be created.
     */
    private String saveImage (Bitmap finalBitmap, String image_name) {
        SharedPreferences settings = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String userFolder = settings.getString("id", "");

        String hasil = null;
        String nama_foto = image_name +".png";
        String root = Environment.getExternalStorageDirectory().toString();

        String folder_toko = root + "/KasirPintar/"+userFolder+"/Toko/Gambar";
        File dir = new File(folder_toko);
        // Stays true for an existing folder; otherwise it takes the result of mkdirs, so no file
        // is opened inside a folder that could not be made.
        boolean doSave = true;

        if (!dir.exists()) {
            doSave = dir.mkdirs();
        }

        if (doSave) {
            File file = new File (dir, nama_foto);
            hasil = file.getAbsolutePath();
            try{
                FileOutputStream fos = new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return hasil;
    }

    /**
     * Tasks read this field when they run, not a copy taken at start. JSONParse parses it in
     * onPreExecute, which runs inside execute(), but the discount, tax, customer and report tasks
     * parse it again in doInBackground. Another decode call on the same instance before that point
     * therefore changes what those tasks import.
     */
    public String jsonData;

    /**
     * Imports items without progress views, using a listener that ignores the result.
     */
    public void jsonDecodeBarangSinkronisasi (String json_data) {
        jsonData = json_data;
        new JSONParse(new TaskListener() {
            @Override
            public void onFinished(String result) {

            }
        }).execute();
    }

    /**
     * Imports items while showing progress in the given bar and label; both are updated on the
     * main thread each time a non-deleted item is saved.
     */
    public void jsonDecodeBarangSinkronisasi (ProgressBar progressBar, TextView textView, String json_data, TaskListener taskListener) {
        jsonData = json_data;
        new JSONParse(progressBar, textView, taskListener).execute();
    }

    /**
     * Imports items without progress views; the listener receives the JSON text once the task has
     * finished.
     */
    public void jsonDecodeBarangSinkronisasi (TaskListener taskListener, String json_data) {
        jsonData = json_data;
        new JSONParse(taskListener).execute();
    }

    /**
     * Imports discounts with progress shown as saved/total.
     */
    public void jsonDecodeDiskonSinkronisasi (ProgressBar progressBar, TextView textView, String json_data, TaskListener taskListener) {
        jsonData = json_data;
        new JSONParseDiskon(progressBar, textView, taskListener).execute();
    }

    /**
     * Imports taxes with progress shown as saved/total.
     */
    public void jsonDecodePajakSinkronisasi (ProgressBar progressBar, TextView textView, String json_data, TaskListener taskListener) {
        jsonData = json_data;
        new JSONParsePajak(progressBar, textView, taskListener).execute();
    }

    /**
     * Imports customers with progress shown as saved/total.
     */
    public void jsonDecodePelangganSinkronisasi (ProgressBar progressBar, TextView textView, String json_data, TaskListener taskListener) {
        jsonData = json_data;
        new JSONParsePelanggan(progressBar, textView, taskListener).execute();
    }

    /**
     * Imports customers without progress views.
     */
    public void jsonDecodePelangganSinkronisasi (TaskListener taskListener, String json_data) {
        jsonData = json_data;
        new JSONParsePelanggan(taskListener).execute();
    }

    /**
     * Imports transaction reports with progress; the task also raises the laporan_transaksi_update
     * flag when it ends.
     */
    public void jsonDecodeLaporanSinkronisasi (ProgressBar progressBar, TextView textView, String json_data, TaskListener taskListener) {
        jsonData = json_data;
        new JSONParseLaporan(progressBar, textView, taskListener).execute();
    }

    /**
     * Imports transaction reports without views, using a listener that ignores the result.
     */
    public void jsonDecodeLaporanSinkronisasi (String json_data) {
        jsonData = json_data;
        new JSONParseLaporan(new TaskListener() {
            @Override
            public void onFinished(String result) {

            }
        }).execute();
    }
    /**
     * Imports transaction reports without views, calling the given listener at the end.
     */
    public void jsonDecodeLaporanSinkronisasi (TaskListener taskListener, String json_data) {
        jsonData = json_data;
        new JSONParseLaporan(taskListener).execute();
    }

    /**
     * Static bridge that lets the inner tasks call the outer instance's private discount parser.
     */
    public static float convertDiskonFor (DecodeJSON decodeJSON, String diskon) {
        return decodeJSON.convertDiskon(diskon);
    }

    /**
     * Static bridge that gives the inner tasks the outer instance's context.
     */
    public static Context getContext (DecodeJSON decodeJSON) {
        return decodeJSON.context;
    }

    /**
     * Imports items (barang) into ModelBarang and rebuilds the category table from the categories
     * those items use. A run saves at most 1000 items and records in preferences how many were
     * left over.
     */
    public class JSONParse extends AsyncTask<String, Integer, String> {
        public final TaskListener taskListener;
        public ProgressBar progressBar;
        public TextView textView;
        public int total = 0;
        public JSONArray jsonArray;

        /**
         * Turns the text "null", which org.json's getString gives for a JSON null, into an empty
         * string for the stock, log and wholesale-price fields; other text passes through
         * unchanged.
         */
        private String changeNullValue (String data) {
            if (data.equals("null")) {
                return "";
            }
            return data;
        }

        public JSONParse (ProgressBar progressBar, TextView textView, TaskListener taskListener) {
            this.taskListener = taskListener;
            this.progressBar = progressBar;
            this.textView = textView;
        }

        /**
         * With this constructor progressBar and textView stay null; onProgressUpdate checks for
         * that before touching them.
         */
        public JSONParse (TaskListener taskListener) {
            this.taskListener = taskListener;
        }

        @Override
        public void onPreExecute () {
            super.onPreExecute();
            try {
                // Runs on the calling thread inside execute(), so the array is captured before any
                // later decode call can replace jsonData. Invalid JSON leaves jsonArray null, and
                // doInBackground then imports nothing.
                jsonArray = new JSONArray(jsonData);
                total = jsonArray.length();
                // only the first 1000 items are imported; the remainder is remembered
                if (total >= 1000) {
                    SharedPreferences pengaturanPreferences = getContext(DecodeJSON.this).getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pengaturanPreferences.edit();
                    // For example, 1250 items store 250 here and total becomes 1000; exactly 1000
                    // items store 0.
                    editor.putInt("barang_diatas_limit", total - 1000);
                    editor.apply();
                    total = 1000;
                }

                // With the listener-only constructor progressBar is null, so this line throws into
                // the catch below. jsonArray and total are already set at that point, so the
                // import still runs.
                progressBar.setMax(total);
                String setText = "0/"+total;
                textView.setText(setText);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... f_url) {
            if (jsonData != null && jsonArray != null) {
                try {
                    ArrayList<String> kategori = new ArrayList<>();
                    ModelBarang modelBarang = new ModelBarang(getContext(DecodeJSON.this));
                    ModelKategoriBarang modelKategori = new ModelKategoriBarang(getContext(DecodeJSON.this));
                    // The category table is emptied before the loop and refilled afterwards only
                    // from categories of items saved in this run.
                    modelKategori.hapus_table();
                    // Counts saved, non-deleted items, so both the progress value and the 1000 cap
                    // refer to saved items rather than array positions.
                    Integer index = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Every key read here must exist, or the getter throws and the outer catch
                        // ends the loop; items saved before that point stay. The discount goes
                        // through convertDiskon, so a non-numeric value becomes 0.
                        DataBarang dataBarang = new DataBarang(jsonObject.getDouble("stok"), jsonObject.getDouble("harga_beli"), jsonObject.getDouble("harga_jual"), convertDiskonFor(DecodeJSON.this, jsonObject.getString("diskon")), jsonObject.getInt("soft_delete"), jsonObject.getString("kode_barang"), jsonObject.getString("nama_barang"), jsonObject.getString("kategori"), jsonObject.getString("berat_dan_satuan"), jsonObject.getString("letak_rak"), jsonObject.getString("keterangan"), changeNullValue(jsonObject.getString("data_stok")), changeNullValue(jsonObject.getString("log_barang")), changeNullValue(jsonObject.getString("harga_grosir")), jsonObject.getInt("barang_jasa"), jsonObject.getString("jenis_harga"), jsonObject.getInt("show_toko"), jsonObject.getDouble("berat"));
                        // created_at is optional and stays unset when it is missing or null.
                        if (!jsonObject.isNull("created_at")) {
                            dataBarang.setCreated_at(jsonObject.getString("created_at"));
                        }
                        if (jsonObject.getInt("soft_delete") == 0) {
                            modelBarang.createPull(dataBarang);

                            // Category names are trimmed and kept once each, and blank text or the
                            // text "null" is skipped: "Minuman", " Minuman " and "null" give one
                            // entry.
                            if (!jsonObject.getString("kategori").trim().equals("") &&
                                    !jsonObject.getString("kategori").trim().equals("null") &&
                                    !kategori.contains(jsonObject.getString("kategori").trim())) {
                                kategori.add(jsonObject.getString("kategori").trim());
                            }

                            index++;
                            publishProgress(index);
                        } else {
                            // When the list holds more than 1000 entries, a soft-deleted item
                            // lowers barang_diatas_limit by one. The value is re-read each time,
                            // so the count keeps running: 1250 items with 3 deleted before the cap
                            // store 247.
                            if (jsonArray.length() > 1000) {
                                final SharedPreferences settings = getContext(DecodeJSON.this).getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putInt("barang_diatas_limit", settings.getInt("barang_diatas_limit", 0) - 1);
                                editor.apply();
                            }
                        }

                        // Stops once 1000 items are saved, so later array entries are not visited
                        // whether they are deleted or not.
                        if (index == 1000) {
                            break;
                        }

                    }
                    // Runs only when the loop ends without a JSONException; an error partway
                    // through leaves the category table as hapus_table left it.
                    for (String dataKategori : kategori) {
                        modelKategori.createPull(dataKategori);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
            // Returns the raw text, which onPostExecute passes to the listener; no parse result is
            // produced.
            return jsonData;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            // Guards the listener-only constructor, where no views exist.
            if (progressBar == null || textView == null) {
                return;
            }
            progressBar.setProgress(progress[0]);

            // The label reads saved/total, for example 37/1000, using the capped total from
            // onPreExecute.
            final String setText = progress[0]+"/"+total;
            textView.setText(setText);
        }

        @Override
        public void onPostExecute(String file_url) {
            if (taskListener != null) {
                taskListener.onFinished(file_url);
            }
        }
    }

    /**
     * Adds each discount in the array to ModelDiskon from its nama and jumlah; nothing is cleared
     * first and no entry is filtered out.
     */
    public class JSONParseDiskon extends AsyncTask<String, Integer, String> {
        public final TaskListener taskListener;
        public ProgressBar progressBar;
        public TextView textView;
        public int total = 0;
        public JSONArray jsonArray;

        public JSONParseDiskon (ProgressBar progressBar, TextView textView, TaskListener taskListener) {
            this.taskListener = taskListener;
            this.progressBar = progressBar;
            this.textView = textView;
        }

        public JSONParseDiskon (TaskListener taskListener) {
            this.taskListener = taskListener;
        }

        @Override
        public void onPreExecute () {
            super.onPreExecute();
            try {
                jsonArray = new JSONArray(jsonData);
                // setMax runs before total is assigned, so with a null progressBar the throw
                // leaves total at 0. jsonArray is set but doInBackground does not read it.
                progressBar.setMax(jsonArray.length());
                total = jsonArray.length();
                String setText = "0/"+total;
                textView.setText(setText);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... f_url) {
            if (jsonData != null) {
                try {
                    // Parses jsonData again on the background thread into a local array that
                    // shadows the field.
                    JSONArray jsonArray = new JSONArray(jsonData);
                    Integer index = 0;
                    ModelDiskon modelDiskon = new ModelDiskon(getContext(DecodeJSON.this));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // A missing nama or jumlah throws into the outer catch and ends the loop,
                        // keeping the entries already saved.
                        modelDiskon.createPull(new DataDiskon(1, jsonObject.getString("nama"), jsonObject.getDouble("jumlah")));

                        index++;
                        publishProgress(index);
                    }

                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
            return jsonData;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            if (progressBar == null || textView == null) {
                return;
            }
            progressBar.setProgress(progress[0]);

            final String setText = progress[0]+"/"+total;
            textView.setText(setText);
        }

        @Override
        public void onPostExecute(String file_url) {
            if (taskListener != null) {
                taskListener.onFinished(file_url);
            }
        }
    }

    /**
     * Follows the same flow as JSONParseDiskon but writes tax entries (nama, jumlah) to
     * ModelPajak.
     */
    public class JSONParsePajak extends AsyncTask<String, Integer, String> {
        public final TaskListener taskListener;
        public ProgressBar progressBar;
        public TextView textView;
        public int total = 0;
        public JSONArray jsonArray;

        public JSONParsePajak (ProgressBar progressBar, TextView textView, TaskListener taskListener) {
            this.taskListener = taskListener;
            this.progressBar = progressBar;
            this.textView = textView;
        }

        public JSONParsePajak (TaskListener taskListener) {
            this.taskListener = taskListener;
        }

        @Override
        public void onPreExecute () {
            super.onPreExecute();
            try {
                jsonArray = new JSONArray(jsonData);
                progressBar.setMax(jsonArray.length());
                total = jsonArray.length();
                String setText = "0/"+total;
                textView.setText(setText);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... f_url) {
            if (jsonData != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonData);
                    Integer index = 0;
                    ModelPajak modelPajak = new ModelPajak(getContext(DecodeJSON.this));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // A missing key ends the loop through the outer catch; entries saved
                        // before it remain.
                        modelPajak.createPull(new DataPajak(1, jsonObject.getString("nama"), jsonObject.getDouble("jumlah")));

                        index++;
                        publishProgress(index);
                    }

                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
            return jsonData;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            if (progressBar == null || textView == null) {
                return;
            }
            progressBar.setProgress(progress[0]);

            final String setText = progress[0]+"/"+total;
            textView.setText(setText);
        }

        @Override
        public void onPostExecute(String file_url) {
            if (taskListener != null) {
                taskListener.onFinished(file_url);
            }
        }
    }

    /**
     * Saves each customer entry through ModelPelanggan.create. Fields come from the nested
     * pelanggan object and the slug from the outer entry, and the whole outer entry is also stored
     * as JSON text.
     */
    public class JSONParsePelanggan extends AsyncTask<String, Integer, String> {
        public final TaskListener taskListener;
        public ProgressBar progressBar;
        public TextView textView;
        public int total = 0;
        public JSONArray jsonArray;

        public JSONParsePelanggan (ProgressBar progressBar, TextView textView, TaskListener taskListener) {
            this.taskListener = taskListener;
            this.progressBar = progressBar;
            this.textView = textView;
        }

        public JSONParsePelanggan (TaskListener taskListener) {
            this.taskListener = taskListener;
        }

        @Override
        public void onPreExecute () {
            super.onPreExecute();
            try {
                jsonArray = new JSONArray(jsonData);
                progressBar.setMax(jsonArray.length());
                total = jsonArray.length();
                String setText = "0/"+total;
                textView.setText(setText);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... f_url) {
            if (jsonData != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonData);
                    Integer index = 0;
                    ModelPelanggan modelPelanggan = new ModelPelanggan(getContext(DecodeJSON.this));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONObject pelangganData = jsonObject.getJSONObject("pelanggan");
                        // jsonArray.getJSONObject(i) is the same entry as jsonObject, so the
                        // stored text includes the nested pelanggan object; a missing key in
                        // either level ends the loop through the outer catch.
                        DataPelanggan dataPelanggan = new DataPelanggan(1, pelangganData.getString("name"), pelangganData.getString("username"), pelangganData.getString("email"), pelangganData.getString("no_hp"), pelangganData.getString("alamat"), jsonArray.getJSONObject(i).toString(), pelangganData.getString("type_login"), jsonObject.getString("slug"));
                        modelPelanggan.create(dataPelanggan);

                        index++;
                        publishProgress(index);
                    }

                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
            return jsonData;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            if (progressBar == null || textView == null) {
                return;
            }
            progressBar.setProgress(progress[0]);

            final String setText = progress[0]+"/"+total;
            textView.setText(setText);
        }

        @Override
        public void onPostExecute(String file_url) {
            if (taskListener != null) {
                taskListener.onFinished(file_url);
            }
        }
    }

    /**
     * Imports transaction reports into ModelTransaksi. Each array element is itself an array, and
     * its first object carries id_struck plus a data string holding the transaction as nested
     * JSON. Each element that parses becomes one DataTransaksi.
     */
    public class JSONParseLaporan extends AsyncTask<String, Integer, String> {
        public final TaskListener taskListener;
        public ProgressBar progressBar;
        public TextView textView;
        public int total = 0;
        public JSONArray jsonArray;

        public JSONParseLaporan (ProgressBar progressBar, TextView textView, TaskListener taskListener) {
            this.taskListener = taskListener;
            this.progressBar = progressBar;
            this.textView = textView;
        }

        public JSONParseLaporan (TaskListener taskListener) {
            this.taskListener = taskListener;
        }

        @Override
        public void onPreExecute () {
            super.onPreExecute();
            try {
                jsonArray = new JSONArray(jsonData);
                progressBar.setMax(jsonArray.length());
                total = jsonArray.length();
                String setText = "0/"+total;
                textView.setText(setText);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... f_url) {
            if (jsonData != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonData);
                    ModelTransaksi modelTransaksi = new ModelTransaksi(getContext(DecodeJSON.this));
                    if (jsonArray.length() > 0) {
                        // Any non-empty report writes "true" under the key "false" through
                        // commit(), which finishes writing before the records are imported.
                        SharedPreferences.Editor editor = getContext(DecodeJSON.this).getSharedPreferences("myloginapp", Context.MODE_PRIVATE).edit();
                        editor.putString("false", "true");
                        editor.commit();
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // These reads sit outside the per-record try, so an element that is not an
                        // array, or an empty inner array, ends the whole import through the outer
                        // catch.
                        JSONArray jsonArrayChilde = jsonArray.getJSONArray(i);
                        JSONObject jsonObject = jsonArrayChilde.getJSONObject(0);
                        String data = jsonObject.getString("data");

                        // a broken record is skipped, the rest of the report is still imported
                        try {
                            JSONObject remote_data = new JSONObject(data);
                            // This local total shadows the task field; the progress label still
                            // divides by the field set in onPreExecute.
                            double total = 0;
                            double untung = 0;

                            // Uses timestamp when present. Otherwise it builds "YYYY-MM-DD
                            // hh:mm:ss" from the first 14 characters of id_struck, taking
                            // positions 0–3, 4–5, 6–7, 8–9, 10–11 and 12–13. A shorter id_struck
                            // throws, and the record is skipped.
                            String tanggal = !remote_data.isNull("timestamp") ? remote_data.getString("timestamp") : jsonObject.getString("id_struck").substring(0,4) + "-" + jsonObject.getString("id_struck").substring(4,6) + "-" + jsonObject.getString("id_struck").substring(6,8) + " " + jsonObject.getString("id_struck").substring(8,10) + ":" + jsonObject.getString("id_struck").substring(10,12) + ":" + jsonObject.getString("id_struck").substring(12,14);
                            // When data_transaksi exists, the whole data string is stored rather
                            // than just that field; otherwise an empty string is stored.
                            String data_transaksi = !remote_data.isNull("data_transaksi") ? jsonObject.getString("data") : "";
                            total = !remote_data.isNull("total") ? remote_data.getDouble("total") : 0;
                            // Without untung, profit is the sum of sub_untung over data_transaksi,
                            // so two lines of 2000 and 3500 give 5500. If data_transaksi is
                            // missing as well, parsing it throws and the record is skipped.
                            if (remote_data.isNull("untung")) {
                                JSONArray remote_data_tmp = new JSONArray(remote_data.getString("data_transaksi"));
                                for (int j = 0; j < remote_data_tmp.length(); j++) {
                                    JSONObject data_tran = remote_data_tmp.getJSONObject(j);
                                    untung += data_tran.getDouble("sub_untung");
                                }
                            } else {
                                untung = remote_data.getDouble("untung");
                            }
                            String email_pelanggan = !remote_data.isNull("email_pelanggan") ? remote_data.getString("email_pelanggan") : "";
                            String nama_pelanggan = !remote_data.isNull("nama_pelanggan") ? remote_data.getString("nama_pelanggan") : "";
                            String jatuh_tempo = !remote_data.isNull("jatuh_tempo") ? remote_data.getString("jatuh_tempo") : "";
                            // A missing payment type counts as cash (tunai), so only an explicit
                            // kredit uses the paid-amount rule below.
                            String tipe_pembayran = "tunai";
                            if (!remote_data.isNull("tipe_pembayaran")) {
                                tipe_pembayran = remote_data.getString("tipe_pembayaran");
                            }
                            // For credit sales, total becomes the amount paid so far, capped at
                            // the sale total: payments of 30000 and 80000 against 100000 give
                            // 100000. Without a payment list it is the smaller of bayar and total,
                            // so bayar 40000 of 100000 gives 40000. Other payment types keep total
                            // as read above.
                            if (tipe_pembayran.equals("kredit")) {
                                if (!remote_data.isNull("data_pembayaran_kredit")) {
                                    total = 0;
                                    JSONArray dataPembayaranKredit = remote_data.getJSONArray("data_pembayaran_kredit");
                                    for (int k = 0; k < dataPembayaranKredit.length(); k++) {
                                        JSONObject mDataPembayaranKredit = dataPembayaranKredit.getJSONObject(k);
                                        total += mDataPembayaranKredit.getDouble("total_dibayar");
                                    }
                                    if (total > remote_data.getDouble("total")) {
                                        total = remote_data.getDouble("total");
                                    }
                                } else {
                                    total = remote_data.getDouble("bayar") > remote_data.getDouble("total") ? remote_data.getDouble("total") : remote_data.getDouble("bayar");
                                }
                            }

                            String email_kasir = !remote_data.isNull("email_kasir") ? remote_data.getString("email_kasir") : "";
                            String nama_kasir = !remote_data.isNull("nama_kasir") ? remote_data.getString("nama_kasir") : "";
                            double diskon = 0;
                            double diskon_nilai = 0;
                            double pajak = 0;
                            double pajak_nilai = 0;
                            // Errors reading value_diskon and value_pajak are absorbed and leave
                            // 0. Reads of diskon and pajak have no own catch, so a bad value there
                            // skips the whole record.
                            try {
                                diskon = !remote_data.isNull("value_diskon") ? remote_data.getDouble("value_diskon") : 0;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            diskon_nilai = !remote_data.isNull("diskon") ? remote_data.getDouble("diskon") : 0;
                            try {
                                pajak = !remote_data.isNull("value_pajak") ? remote_data.getDouble("value_pajak") : 0;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            pajak_nilai = !remote_data.isNull("pajak") ? remote_data.getDouble("pajak") : 0;

                            // Only a JSON true stores 1; false or a missing value stores 0.
                            int bukuPintar = 0;
                            if (!remote_data.isNull("buku_pintar")) {
                                if (remote_data.getBoolean("buku_pintar")) {
                                    bukuPintar = 1;
                                }
                            }

                            // Reached only when every read above succeeded, so each skipped
                            // element writes nothing.
                            modelTransaksi.createSinkron(new DataTransaksi(0, tanggal, data_transaksi, total, untung, 1, email_pelanggan, nama_pelanggan, jatuh_tempo, tipe_pembayran, email_kasir, nama_kasir, diskon, diskon_nilai, pajak, pajak_nilai, bukuPintar));

                            // Progress uses the element position rather than a success count, so
                            // after a skipped record the shown number jumps, for example from 3 to
                            // 5.
                            publishProgress(i+1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
            return jsonData;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            if (progressBar == null || textView == null) {
                return;
            }
            progressBar.setProgress(progress[0]);

            final String setText = progress[0]+"/"+total;
            textView.setText(setText);
        }

        @Override
        public void onPostExecute(String file_url) {
            if (taskListener != null) {
                taskListener.onFinished(file_url);
            }

            // The listener has already run when this flag is set, so code inside onFinished still
            // sees the earlier value. commit() then writes the flag synchronously, even when
            // nothing was imported.
            SharedPreferences.Editor editor = getContext(DecodeJSON.this).getSharedPreferences("myloginapp", Context.MODE_PRIVATE).edit();
            editor.putBoolean("laporan_transaksi_update", true);
            editor.commit();
        }
    }

    /**
     * Builds a DataToko from the store JSON, mirrors store and currency settings into the
     * "myloginapp" preferences, and queues the store picture download into folders under
     * userFolder. Returns null for null input or when a key the DataToko constructor needs is
     * missing.
     */
    public DataToko jsonDecodeToko (String json_object, String userFolder) {
        DataToko dataToko = null;
        if (json_object != null) {
            try {
                JSONObject jsonObject = new JSONObject(json_object);
                // bidang_sub_id and pengaturan_stok are optional and default to 0 and fifo; every
                // other key read for the constructor is required.
                int bidang_sub_id = 0;
                if (!jsonObject.isNull("bidang_sub_id")) {
                    bidang_sub_id = jsonObject.getInt("bidang_sub_id");
                }
                String pengaturan_stok = "fifo";
                if (!jsonObject.isNull("pengaturan_stok")) {
                    pengaturan_stok = jsonObject.getString("pengaturan_stok");
                }

                dataToko = new DataToko(
                        jsonObject.getInt("id"),
                        jsonObject.getString("nama_toko"),
                        jsonObject.getString("alamat_toko"),
                        jsonObject.getString("pemilik_toko"),
                        jsonObject.getString("telepon_toko"),
                        jsonObject.getString("motto"),
                        jsonObject.getInt("pajak"),
                        jsonObject.getInt("modal"),
                        bidang_sub_id,
                        pengaturan_stok,
                        jsonObject.getString("username"),
                        jsonObject.getInt("provinsi_id"),
                        jsonObject.getInt("kota_id")
                );

                // All of these writes take effect in the single apply() below. A missing key such
                // as phone_verif or show_olshopin throws before apply, so no preference is saved,
                // yet the DataToko built above is still returned.
                SharedPreferences.Editor editor = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE).edit();
                editor.putString("toko_nama", jsonObject.getString("nama_toko"));
                editor.putString("toko_alamat", jsonObject.getString("alamat_toko"));
                editor.putString("toko_pemilik", jsonObject.getString("pemilik_toko"));
                editor.putString("toko_telepon", jsonObject.getString("telepon_toko"));
                editor.putInt("toko_telepon_verif", jsonObject.getInt("phone_verif"));
                editor.putInt("toko_subcategory", bidang_sub_id);
                editor.putString("toko_metode_akutansi", pengaturan_stok);
                editor.putString("toko_username", jsonObject.getString("username"));
                editor.putString("pengaturan_currency", jsonObject.getString("pengaturan_currency"));
                editor.putString("pengaturan_currency_country", jsonObject.getString("pengaturan_currency_country"));
                editor.putString("pengaturan_currency_code", jsonObject.getString("pengaturan_currency_code"));
                // The text "null" falls back to the default string resource. Otherwise the
                // mixed-case spelling on this line is replaced by its all-caps form wherever it
                // appears, and any other value is stored as is.
                editor.putString("pengaturan_metode_pembayaran", jsonObject.getString("metode_pembayaran").equals("null") ? context.getResources().getString(R.string.metode_pembayaran_default) : jsonObject.getString("metode_pembayaran").contains("Ovo") ? jsonObject.getString("metode_pembayaran").replace("Ovo", "OVO") : jsonObject.getString("metode_pembayaran"));
                try {
                    editor.putInt("toko_provinsi", jsonObject.getInt("provinsi_id"));
                    editor.putInt("toko_kota", jsonObject.getInt("kota_id"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                editor.putInt("toko_show_olshopin", jsonObject.getInt("show_olshopin"));
                editor.apply();

                // Picture errors are caught here, so a failure in download setup does not discard
                // the parsed store or the saved preferences.
                try {
                    if (!jsonObject.getString("gambar_toko").equals("null")) {
                        // On Android 10 (Q) and later the picture goes through ScopeStorage and is
                        // also handed to DownloadAsync for the app's files folder. The permission
                        // check below is separate, so a device with write-external-storage
                        // permission gets the external path as well.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ScopeStorage scopeStorage = new ScopeStorage();
                            scopeStorage.download(context, jsonObject.getString("gambar_toko"), "/KasirPintar/Toko/", "gambar_toko");
                            new DownloadAsync(context, jsonObject.getString("gambar_toko"), context.getFilesDir() + "/KasirPintar/" + userFolder + "/Toko/Gambar/gambar_toko.png");
                        }
                    }

                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (!jsonObject.getString("gambar_toko").equals("null")) {
                            new DownloadAsync(context, jsonObject.getString("gambar_toko"), Environment.getExternalStorageDirectory() + "/KasirPintar/" + userFolder + "/Toko/Gambar/gambar_toko.png");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (JSONException e) {
                LogData.d("error_data", e.toString());
            }
        }
        return dataToko;
    }

    /**
     * Returns one DataNews per array entry. The catch sits outside the loop, so a bad entry ends
     * parsing and the list keeps only the entries before it: a missing judul in the second of
     * three entries gives a list of one. Null or invalid input gives an empty list.
     */
    public ArrayList<DataNews> jsonDecodeNews (String json) {
        ArrayList<DataNews> models = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DataNews modelNews = new DataNews(
                            jsonObject.getInt("id"),
                            jsonObject.getInt("bidang_sub_id"),
                            jsonObject.getString("judul"),
                            jsonObject.getString("thumbnail"),
                            jsonObject.getString("isi"),
                            jsonObject.getString("tanggal"),
                            jsonObject.getString("link"),
                            jsonObject.getString("created_at"),
                            jsonObject.getString("updated_at"),
                            jsonObject.getInt("tipe")
                    );
                    models.add(modelNews);
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return models;
    }

    /**
     * Reads the same fields as jsonDecodeNews from a single object; returns null for null input or
     * for any missing key.
     */
    public DataNews jsonDecodeFirstNews (String json) {
        DataNews modelNews = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                modelNews = new DataNews(
                        jsonObject.getInt("id"),
                        jsonObject.getInt("bidang_sub_id"),
                        jsonObject.getString("judul"),
                        jsonObject.getString("thumbnail"),
                        jsonObject.getString("isi"),
                        jsonObject.getString("tanggal"),
                        jsonObject.getString("link"),
                        jsonObject.getString("created_at"),
                        jsonObject.getString("updated_at"),
                        jsonObject.getInt("tipe")
                );
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return modelNews;
    }

    /**
     * Reads every field as a string, including id, id_role and id_user. A bad entry ends parsing,
     * and the entries before it are still returned.
     */
    public ArrayList<DataStaff> jsonDecodeStaff (String json) {
        ArrayList<DataStaff> models = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DataStaff modelStaff = new DataStaff(
                            jsonObject.getString("id"),
                            jsonObject.getString("email"),
                            jsonObject.getString("name"),
                            jsonObject.getString("alamat"),
                            jsonObject.getString("no_hp"),
                            jsonObject.getString("username"),
                            jsonObject.getString("type_login"),
                            jsonObject.getString("gambar"),
                            jsonObject.getString("status_daftar"),
                            jsonObject.getString("confirmation_code"),
                            jsonObject.getString("id_role"),
                            jsonObject.getString("id_user"),
                            jsonObject.getString("created_at")
                    );
                    models.add(modelStaff);
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return models;
    }


    /**
     * Numeric billing fields are read through getInt. As in jsonDecodeNews, an error keeps only
     * the entries parsed before it.
     */
    public ArrayList<DataBilling> jsonDecodeBilling (String json) {
        ArrayList<DataBilling> models = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DataBilling modelPayment = new DataBilling(
                            jsonObject.getInt("id"),
                            jsonObject.getInt("total_barang"),
                            jsonObject.getInt("total_transaksi"),
                            jsonObject.getInt("jenis"),
                            jsonObject.getInt("harga"),
                            jsonObject.getInt("saldo"),
                            jsonObject.getInt("status"),
                            jsonObject.getString("waktu_awal"),
                            jsonObject.getString("waktu_akhir"),
                            jsonObject.getString("detail"),
                            jsonObject.getString("invoice")
                    );
                    models.add(modelPayment);
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return models;
    }

    /**
     * Reads product entries, with prices and the active and problem flags read as ints; an error
     * keeps only the earlier entries.
     */
    public ArrayList<DataProduct> jsonDecodeDataProduct (String json) {
        ArrayList<DataProduct> models = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DataProduct modelProduct = new DataProduct(
                            jsonObject.getInt("id"),
                            jsonObject.getString("code"),
                            jsonObject.getString("name"),
                            jsonObject.getString("description"),
                            jsonObject.getString("type"),
                            jsonObject.getString("operatorCode"),
                            jsonObject.getInt("adminPrice"),
                            jsonObject.getInt("sellPrice"),
                            jsonObject.getInt("sellPricePro"),
                            jsonObject.getInt("active"),
                            jsonObject.getInt("problem"),
                            jsonObject.getString("created_at"),
                            jsonObject.getString("updated_at")
                    );
                    models.add(modelProduct);
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return models;
    }

    /**
     * Reads payment history entries, with the raw json_pra and json_result kept as strings; an
     * error keeps only the earlier entries.
     */
    public ArrayList<DataPayment> jsonDecodePaymentHistory (String json) {
        ArrayList<DataPayment> models = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DataPayment modelPayment = new DataPayment(
                            jsonObject.getInt("id"),
                            jsonObject.getInt("id_user"),
                            jsonObject.getString("email"),
                            jsonObject.getInt("jenis"),
                            jsonObject.getInt("status"),
                            jsonObject.getString("invoice"),
                            jsonObject.getInt("harga"),
                            jsonObject.getInt("harga_admin"),
                            jsonObject.getString("keterangan"),
                            jsonObject.getString("json_pra"),
                            jsonObject.getString("order_id"),
                            jsonObject.getString("referensi_id"),
                            jsonObject.getString("waktu_awal"),
                            jsonObject.getString("waktu_akhir"),
                            jsonObject.getString("detail"),
                            jsonObject.getString("json_result"),
                            jsonObject.getString("detail_metode")
                    );
                    models.add(modelPayment);
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return models;
    }

    /**
     * Called on the main thread from each task's onPostExecute. result is the jsonData text as
     * read when the background step ended, not a parsed result.
     */
    public interface TaskListener {
        void onFinished(String result);
    }
}
