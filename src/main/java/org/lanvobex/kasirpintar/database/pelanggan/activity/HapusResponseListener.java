/*
 * Handles the server's reply to a customer delete by checking its status field. On token-error it
 * refreshes the token and retries the delete through TokenRefreshCallback. On token-expired it
 * refreshes with no retry. On success it sets the local record's sync status to 3.
 */
package org.lanvobex.kasirpintar.database.pelanggan.activity;

import com.android.volley.Response;

import org.json.JSONObject;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;

public class HapusResponseListener implements Response.Listener<JSONObject> {
    public final PelangganDetail detail;
    public final String email;

    public HapusResponseListener(PelangganDetail detail, String email) {
        this.detail = detail;
        this.email = email;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A missing status key or a malformed reply throws here and is ignored, and so is any
        // status other than the three checked.
        try {
            if (response.getString("status").equals("token-error")) {
                Config.refreshToken(detail, new TokenRefreshCallback(this), 0);
            } else if(response.getString("status").equals("token-expired")){
                Config.refreshToken(detail, null, 1);
            } else if(response.getString("status").equals("success")){
//                    MERUBAH STATUS SINKRON 3
                ModelPelanggan mPelanggan = new ModelPelanggan(detail);
                mPelanggan.updateStatus(email, 3);
            }
        } catch (Exception e){

        }
    }
}
