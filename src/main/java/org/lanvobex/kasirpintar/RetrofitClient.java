/*
 * Sends Retrofit calls that return a JSON body and routes the outcome to two listener callbacks.
 * getClient builds the shared Retrofit for a base URL; callers create their Call from it and pass
 * it to a sendData overload, which enqueues it asynchronously and can show a blocking progress
 * dialog. A 200 response passes the body as a string to the response listener. Transport failures
 * and other status codes log an Amplitude event, optionally show an error dialog on the given
 * activity and pass a message to the failure listener. Listeners need to be set before the call
 * completes.
 */
package org.lanvobex.kasirpintar;

import android.app.Activity;
import android.app.ProgressDialog;

import com.amplitude.api.Amplitude;
import com.google.gson.JsonElement;

import org.lanvobex.kasirpintar.config.AlertDialogCustom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    public final Activity activity;
    /**
     * Static, so a single instance is shared by every RetrofitClient and replaced on each
     * getClient call after the first.
     */
    public static Retrofit retrofit = null;
    /**
     * When false, errors reach only the failure listener and no dialog is shown.
     */
    public final boolean show_dialog_error;

    public OnResponseListener onResponseListener;
    public OnFailureListener onFailureListener;

    public RetrofitClient(Activity activity, boolean show_dialog_error) {
        this.activity = activity;
        this.show_dialog_error = show_dialog_error;
    }

    private void alert(String message) {
        if (this.show_dialog_error) {
            AlertDialogCustom alertDialogCustom = new AlertDialogCustom(activity);
            alertDialogCustom.simple(activity.getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal), message, R.drawable.broken_link, null);
        }
    }

    /**
     * Every call after the first discards the cached instance and builds a new one, so the
     * returned client always uses the BaseUrl just passed. Retrofit requires that URL to end in
     * "/".
     */
    public static Retrofit getClient(String BaseUrl) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        } else {
            retrofit = null;
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(BaseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
        }
        return retrofit;
    }


    public void sendData(Call<JsonElement> call) {
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                String message = "";
                // A connection dropped mid-stream, whose message contains this text, is reported
                // as server maintenance. Any other throwable, including one with a null message,
                // is reported as a network error.
                if (t.getMessage() != null && t.getMessage().contains("unexpected end of stream on Connection")) {
                    Amplitude.getInstance().logEvent("Server Error Retrofit");
                    message = activity.getResources().getString(R.string.pengaturan_sinkronisasi_server_maintenance);
                } else {
                    Amplitude.getInstance().logEvent("Network Error Retrofit");
                    message = activity.getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek);
                }
                // The dialog and the failure listener receive the same text.
                alert(message);
                if (onFailureListener != null) {
                    onFailureListener.onFailure(message);
                }
            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Any exception in this block, including one thrown by the response listener, is
                // caught and passed to the failure listener.
                try {
                    // Only exactly 200 counts as success. For example, a 404 goes to the else
                    // branch, and the failure message ends with "\n Status Code: 404".
                    if (response.code() == 200) {
                        onResponseListener.onResponse(response.body().toString());
                    } else {
                        Amplitude.getInstance().logEvent("Server Error Retrofit");
                        String message = activity.getResources().getString(R.string.pengaturan_sinkronisasi_server_error) + "\n Status Code: " + response.code();
                        alert(message);
                        if (onFailureListener != null) {
                            onFailureListener.onFailure(message);
                        }
                    }
                } catch (Exception e) {
                    // This path shows no dialog and sends the plain server-error text without a
                    // status code.
                    if (onFailureListener != null) {
                        onFailureListener.onFailure(activity.getResources().getString(R.string.pengaturan_sinkronisasi_server_error));
                    }
                }
            }
        });
    }

    public void sendData(Call<JsonElement> call, boolean progress) {
        // The dialog is always built but shown only when progress is true. Dismissing a dialog
        // that was never shown does nothing, so both callbacks can dismiss it first
        // unconditionally.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        // Not cancelable, so the user cannot leave the dialog until a callback dismisses it.
        progressDialog.setCancelable(false);
        if (progress) {
            progressDialog.show();
        }
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                progressDialog.dismiss();
                String message = "";
                if (t.getMessage() != null && t.getMessage().contains("unexpected end of stream on Connection")) {
                    Amplitude.getInstance().logEvent("Server Error Retrofit");
                    message = activity.getResources().getString(R.string.pengaturan_sinkronisasi_server_maintenance);
                } else {
                    Amplitude.getInstance().logEvent("Network Error Retrofit");
                    message = activity.getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek);
                }
                alert(message);
                if (onFailureListener != null) {
                    onFailureListener.onFailure(message);
                }
            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                progressDialog.dismiss();
                try {
                    if (response.code() == 200) {
                        onResponseListener.onResponse(response.body().toString());
                    } else {
                        Amplitude.getInstance().logEvent("Server Error Retrofit");
                        String message = activity.getResources().getString(R.string.pengaturan_sinkronisasi_server_error) + "\n Status Code: " + response.code();
                        alert(message);
                        if (onFailureListener != null) {
                            onFailureListener.onFailure(message);
                        }
                    }
                } catch (Exception e) {
                    if (onFailureListener != null) {
                        onFailureListener.onFailure(activity.getResources().getString(R.string.pengaturan_sinkronisasi_server_error));
                    }
                }
            }
        });
    }

    /**
     * Leaves any failure listener set earlier unchanged.
     */
    public void setOnResponseListener(OnResponseListener listener) {
        this.onResponseListener = listener;
    }

    /**
     * Replaces both listeners at once. With a null failure, errors reach only the dialog, if
     * enabled.
     */
    public void setOnResponseListener(OnResponseListener listener, OnFailureListener failure) {
        this.onResponseListener = listener;
        onFailureListener = failure;
    }

    public interface OnResponseListener {
        void onResponse(String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }
}
