/*
 * Creates a customer on the server in the background. doBackup posts email, name, phone and
 * address as a form to Config.getUrl plus "create/pelanggan/" plus the stored token, and reads the
 * JSON reply into a map. Unlike the report tasks, a status other than "success" becomes mException
 * with the status as its message. onSuccess receives the email rather than the id. doInBackground
 * and onPostExecute split the work between the background and main threads in the same way as the
 * other send tasks.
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

public class SendPelanggan extends AsyncTask<String, Void, Boolean> {

    public OnEventListener mCallBack;
    public Exception mException;
    public int id, status_update;
    public String nama, kode, email, no_telepon, alamat, data;
    public final OkHttpClient client = new OkHttpClient();
    public final SharedPreferences prefs;
    public Context context;

    public SendPelanggan(int id, String nama, String kode, String email, String no_telepon, String alamat, String data, int status_update, Context context, OnEventListener callback) {
        mCallBack = callback;
        this.id = id;
        this.nama = nama;
        this.kode = kode;
        this.email = email;
        this.no_telepon = no_telepon;
        this.alamat = alamat;
        this.data = data;
        this.status_update = status_update;
        // The token is read from "myloginapp", with "-" used when no token is stored.
        prefs = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        this.context = context;
    }

    private boolean doBackup() throws JSONException, IOException {
        // The phone number is sent under the field name "no_hp".
        RequestBody formBody = new FormBody.Builder()
                .add("email", email)
                .add("nama", nama)
                .add("no_hp", no_telepon)
                .add("alamat", alamat)
                .build();
        Request request = new Request.Builder()
                .url(Config.getUrl(context) + "create/pelanggan/" + prefs.getString("token", "-"))
                .post(formBody)
                .build();

        // This blocks until the server replies. An HTTP error code does not throw, and its body
        // goes on to JSON parsing.
        Response response = client.newCall(request).execute();
        String jsonData = response.body().string();
        // A body that is not JSON throws here and ends up in mException through doInBackground.
        JSONObject Jobject = new JSONObject(jsonData);

        Map<String, String> outputMap = new HashMap<String, String>();
        JSONObject jObject = new JSONObject(jsonData);

        @SuppressWarnings("rawtypes")
        Iterator keys = jObject.keys();

        // A JSONException partway through stops the copy but keeps the entries already read.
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

        // Succeeds only when status is exactly "success"; any other status is the failure's message.
        if (!"success".equals(outputMap.get("status"))) mException = new Exception(outputMap.get("status"));
        return "success".equals(outputMap.get("status"));
    }

    @Override
    public Boolean doInBackground(String... strings) {
        try {
            return doBackup();
        } catch (Exception ex) {
            ex.printStackTrace();
            // A thrown exception replaces any status-based exception already stored.
            mException = ex;
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        try {
            if (isSuccess) {
                // Concatenating with "" turns a null email into the text "null" instead of passing
                // null.
                mCallBack.onSuccess("" + email);
            }
            else {
                // If the reply had no "status" key, the exception message here is null.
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
