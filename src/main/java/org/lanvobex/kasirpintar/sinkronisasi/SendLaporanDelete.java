/*
 * Deletes one stored report in the background. doBackup requests Config.getUrl plus
 * "delete/laporan/" plus the token, a slash, and laporanKey, then reads the JSON reply into a map.
 * The delete counts as done only when "status" is "success". onPostExecute reports on the main
 * thread, with onSuccess receiving the id and onFailure receiving any exception that was caught.
 */
package org.lanvobex.kasirpintar.sinkronisasi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.OnEventListener;

public class SendLaporanDelete extends AsyncTask<String, Void, Boolean> {

    public OnEventListener mCallBack;
    public Exception mException;
    public int id;
    public String laporanKey;
    public final OkHttpClient client = new OkHttpClient();
    public final SharedPreferences prefs;
    public Context context;

    public SendLaporanDelete(int id, String laporanKey, Context context, OnEventListener callback) {
        mCallBack = callback;
        this.id = id;
        this.laporanKey = laporanKey;
        // The token comes from "myloginapp", and "-" is used if it is absent.
        prefs = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        this.context = context;
    }

    private boolean doBackup() throws JSONException, IOException {

        // No method is set, so OkHttp sends a GET. laporanKey goes into the path as given.
        Request request = new Request.Builder()
                .url(Config.getUrl(context) + "delete/laporan/" + prefs.getString("token", "-") + "/" + laporanKey)
                .build();

        // This call blocks, so it must stay on the background thread. A non-2xx reply is still
        // read as JSON.
        Response response = client.newCall(request).execute();
        String jsonData = response.body().string();
        // An invalid JSON body throws here, before the map is built, and the exception reaches
        // doInBackground.
        JSONObject Jobject = new JSONObject(jsonData);

        Map<String, String> outputMap = new HashMap<String, String>();
        JSONObject jObject = new JSONObject(jsonData);

        @SuppressWarnings("rawtypes")
        Iterator keys = jObject.keys();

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

        // This is false when the status is missing or has any value other than "success".
        return "success".equals(outputMap.get("status"));
    }

    @Override
    public Boolean doInBackground(String... strings) {
        try {
            return doBackup();
        } catch (Exception ex) {
            ex.printStackTrace();
            // A thrown exception is the only source of mException, so a plain non-success status
            // reaches onFailure as null.
            mException = ex;
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        try {
            if (isSuccess) {
                // The local id goes back as text, so 7 becomes "7".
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
