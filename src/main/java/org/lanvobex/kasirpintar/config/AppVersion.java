/*
 * Asks a version endpoint whether this build should be updated, and reacts by opening the
 * UpdateAplikasi activity, reporting to a callback, or showing a store dialog with the server's
 * keterangan text. setVersion instead sends this device's version, FCM token and optional device
 * details to the backend. Each request method returns at once, and its listener runs later when
 * Volley delivers the response. getVersion keeps its callback in callback_variable, which
 * setCallback also sets, so the listener notifies whichever callback is stored when the response
 * arrives.
 */
package org.lanvobex.kasirpintar.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.UpdateAplikasi;
import org.lanvobex.kasirpintar.VolleyClass;

/**
 * Version checks against Config.GET_VERSION. The request methods share one Volley
 * RequestQueue.
 */
public class AppVersion {

    public static final String APP_PNAME = "org.lanvobex.kasirpintar";
    public callback callback_variable;
    /**
     * Created lazily from the application context, so the static queue does not hold on to an
     * activity.
     */
    private static RequestQueue sQueue;

    /**
     * Synchronized so that two simultaneous first calls cannot create two queues.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    public void getStatusAPlikasi(final Context mContext) {

        RequestQueue queue = getQueue(mContext);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // A missing token yields null, which concatenation turns into the text "null". With a
        // token of abc, the URL is Config.GET_VERSION followed by abc/4.9.1.
        final String token = sharedPreferences.getString("token", null);
        String tokenUrl = token + "/4.9.1";
        String url = Config.GET_VERSION + tokenUrl;
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getInt throws JSONException when the key is absent or not numeric;
                            // the exception is printed and no screen opens. Any value other than 1
                            // also does nothing.
                            if(response.getInt("status_versi") == 1){
                                Intent UpdateAplikasi = new Intent(mContext, UpdateAplikasi.class);
                                mContext.startActivity(UpdateAplikasi);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            // Network and server errors are ignored here, so a failed check shows nothing.
            @Override
            public void onErrorResponse(VolleyError response) {

            }
        });
        queue.add(stringRequest);
    }
    public void getVersion(final Context mContext, callback callback) {
        // The callback is stored in the instance field, replacing any earlier one; the listener
        // reads that field when the response arrives.
        this.callback_variable = callback;

        RequestQueue queue = getQueue(mContext);
        String url = Config.GET_VERSION;
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // A status of 1 opens the update screen and skips the callback
                            // entirely.
                            if(response.getInt("status") == 1){
                                Intent UpdateAplikasi = new Intent(mContext, UpdateAplikasi.class);
                                mContext.startActivity(UpdateAplikasi);
                            }else{
                                LogData.d("versi 238 code " + response.getInt("count"));
                                // The server's count is compared strictly with 238: 239 or more
                                // reports true, and 238 or less reports false.
                                if(238 < response.getInt("count")){
                                    if (callback_variable != null) {
                                        callback_variable.hasil_tanggal(true);
                                    }
                                }else{
                                    if (callback_variable != null) {
                                        callback_variable.hasil_tanggal(false);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                Log.d("Responses", response.toString());
            }
        });
        queue.add(stringRequest);
    }

    public void setCallback(AppVersion.callback callback) {
        this.callback_variable = callback;
    }

    /**
     * Success and failure are only logged. The token read from preferences is appended to the
     * setVersi path on the base URL from Config.getUrl.
     */
    public void setVersion(final Activity activity, String versi, String FCMToken) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        Map<String, String> params = new HashMap<>();
        params.put("versi", versi);
        params.put("fcm_token", FCMToken);
        params.put("device_type", "Free Android");
        // Device name and OS level are added only when this preference flag is true. The name is
        // the manufacturer and model joined by a space, and the OS level is the SDK level as a
        // decimal string.
        if(sharedPreferences.getBoolean("kasirpintar.persmission.DEVICE_NAME", false)){
            params.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
            params.put("os_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
        }
        String token = sharedPreferences.getString("token", null);
        VolleyClass ok = new VolleyClass(activity, false);
        ok.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("setVersi", "Success");
            }

            @Override
            public void onError() {
                Log.d("setVersi", "Failed");
            }
        }, Config.getUrl(activity) + "setVersi/" + token, params);
    }

    public interface callback {
        public void hasil_tanggal(boolean status);
    }

    /**
     * Unlike getVersion, this ignores status and reads keterangan first. A response without
     * keterangan throws JSONException and shows no dialog, even when count exceeds 238.
     */
    public void tampilVersion(final Context mContext){
        RequestQueue queue = getQueue(mContext);
        String url = Config.GET_VERSION;
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String keterangan = response.getString("keterangan");
                            if(238 < response.getInt("count")){
                                showVersionPrompt(mContext, keterangan);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                Log.d("Responses", response.toString());

            }
        });
        queue.add(stringRequest);
    }

    /**
     * Calls this class's own peringatanRate with the text, not the AppRater method of the same
     * name.
     */
    public static void showVersionPrompt(Context mContext, String keterangan) {
        peringatanRate(mContext, keterangan);
    }

    public static void peringatanRate(final Context mContext, String keterangan) {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).create();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with a null parent because the AlertDialog hosts the view. The layout's
        // perbaruan view receives the keterangan text.
        View dialogView = inflater.inflate(R.layout.dialog_app_version, null);

        Button btnYa = (Button) dialogView.findViewById(R.id.ya);
        Button btnNanti = (Button) dialogView.findViewById(R.id.nanti);
        TextView perbaruan = dialogView.findViewById(R.id.perbaruan);
        perbaruan.setText(keterangan);


        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                    dialog.dismiss();

                } catch (Exception e) {
                 
                }
            }
        });
        btnNanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.cancel();
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }
}
