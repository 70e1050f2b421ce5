/*
 * Uploads one report in the background. doInBackground runs doBackup off the main thread, which
 * posts the date, total, profit and transaction data as a form to Config.getUrl plus
 * "store/laporan/" plus the stored token. It then reads the JSON reply into a map. onPostExecute
 * runs on the main thread and calls onSuccess with the id, or onFailure with any exception that
 * was caught. As with any AsyncTask, an instance can be executed only once, and the string params
 * are ignored.
 */
package org.lanvobex.kasirpintar.sinkronisasi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.OnEventListener;

public class SendLaporan  extends AsyncTask<String, Void, Boolean> {

    public OnEventListener mCallBack;
    public Exception mException;
    public int id;
    public String tanggal;
    public double total;
    public double keuntungan;
    public String dataTransaksi;
    /**
     * Each task builds its own OkHttpClient.
     */
    public final OkHttpClient client = new OkHttpClient();
    public final SharedPreferences prefs;
    public Context context;

    public SendLaporan(int id, String tanggal, double total, double keuntungan, String dataTransaksi, Context context, OnEventListener callback) {
        mCallBack = callback;
        this.id = id;
        this.tanggal = tanggal;
        this.total = total;
        this.keuntungan = keuntungan;
        this.dataTransaksi = dataTransaksi;
        // The session token is read from "myloginapp"; if it is missing, "-" is used in the URL.
        prefs = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        this.context = context;
    }

    private boolean doBackup() throws JSONException, IOException {
        // The doubles are sent through String.valueOf, so a total of 15000 goes out as "15000.0".
        RequestBody formBody = new FormBody.Builder()
                .add("created_at", tanggal)
                .add("jumlah_total", String.valueOf(total))
                .add("jumlah_keuntungan", String.valueOf(keuntungan))
                .add("data_transaksi", dataTransaksi)
                .build();
        Request request = new Request.Builder()
                .url(Config.getUrl(context) + "store/laporan/" + prefs.getString("token", "-"))
                .post(formBody)
                .build();

        // execute blocks until the reply arrives, which is fine here only because this runs on the
        // background thread. An HTTP error status does not throw, so its body is parsed like any
        // other reply.
        Response response = client.newCall(request).execute();
        String jsonData = response.body().string();



        System.out.println(tanggal + total +  keuntungan + dataTransaksi);

        Map<String, String> outputMap = new HashMap<String, String>();
        // A reply that is not JSON throws here, and doInBackground records the exception.
        JSONObject jObject = new JSONObject(jsonData);

        @SuppressWarnings("rawtypes")
        Iterator keys = jObject.keys();

        // If a JSONException occurs partway, the loop stops but keeps the keys already copied.
        try {
            while (keys.hasNext()) {
                String key = (String)keys.next();
                String value = null;
                value = jObject.getString(key);
                outputMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Calling equals on the literal makes a missing "status" return false instead of throwing.
        return "success".equals(outputMap.get("status"));
    }

    @Override
    public Boolean doInBackground(String... strings) {
        try {
            return doBackup();
        } catch (Exception ex) {
            ex.printStackTrace();
            // This is the only place mException is set, so a reply whose status is not "success"
            // reaches onFailure with null.
            mException = ex;
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        // Any exception thrown by the callback, or a null mCallBack, is swallowed here.
        try {
            if (isSuccess) {
                mCallBack.onSuccess(id+"");
            }
            else {
                mCallBack.onFailure(mException);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
