/*
 * Blocking screen that asks the user to update the app. Its button opens the app's store listing.
 * On creation it fetches the latest version number and release notes from Config.GET_VERSION and
 * shows them. Back presses are ignored, and the request queue is stopped when the activity is
 * destroyed.
 */
package org.lanvobex.kasirpintar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;

public class UpdateAplikasi extends Activity {
    /**
     * Package id used to build the store link.
     */
    public static final String APP_PNAME = "org.lanvobex.kasirpintar";
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.perintah_update_aplikasi);
        Button btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));

                } catch (Exception e) {
                    // Shows the warning before finish(), so it appears over whatever screen is
                    // revealed underneath.
                    new CustomToast().warning(UpdateAplikasi.this,"Google Play tidak tersedia", 48);
                    finish();
                    e.printStackTrace();
                }
            }
        });
        getVersion();
    }
    public void getVersion(){
        final TextView versi = (TextView) findViewById(R.id.kode_versi);
        final TextView keterangan = (TextView) findViewById(R.id.isi_pembaruan);
        // A new queue is created each time this runs. onDestroy stops the last one.
        mRequestQueue = Volley.newRequestQueue(this);
        String URL = Config.GET_VERSION;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                URL, null,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects string keys "versi" and "keterangan". If either is missing,
                            // a JSONException is thrown and any text not yet set keeps its layout
                            // value.
                            versi.setText(response.getString("versi"));
                            keterangan.setText(response.getString("keterangan"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are only logged, so the version fields stay unchanged.
                        Log.d("Responses", error.toString());
                    }
                }
        );
        mRequestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps responses from arriving after the activity is gone.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Left empty so the back button cannot dismiss the update prompt.
     */
    @Override
    public void onBackPressed() {

    }
}
