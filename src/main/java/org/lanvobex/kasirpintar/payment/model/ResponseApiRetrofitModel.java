package org.lanvobex.kasirpintar.payment.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the multipart upload endpoints, read by Gson. Only the status text is used.
 */
public class ResponseApiRetrofitModel {

    @SerializedName("status")
    public String status;

    public String getStatus() {
        return status;
    }
}
