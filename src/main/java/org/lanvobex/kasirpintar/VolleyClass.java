/*
 * Sends form POST requests through one app-wide Volley queue and reports the outcome through a
 * success/error callback. Creating an instance can show a progress dialog at once. The response or
 * error handler dismisses that dialog before calling back. On failure it can also show a
 * connection-error dialog.
 */
package org.lanvobex.kasirpintar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.lanvobex.kasirpintar.config.AlertDialogCustom;

/**
 * Create a new instance for each request, just before calling get_data_from_server, because the
 * progress dialog is shown in the constructor.
 */
public class VolleyClass  {
    public Context context;
    public ProgressDialog progress_dialog;
    public boolean show_progress;

    /**
     * Only the Activity constructor changes this. Instances built with a Context keep the default,
     * true.
     */
    public boolean show_dialog_error = true;

    /**
     * Lazily created and shared by all instances, so requests from different screens share one
     * queue.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Synchronized so concurrent first calls cannot create two queues. It is built from the
     * application context rather than the caller's.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }



    /**
     * Shows an indeterminate "Koneksi ke server" dialog immediately when show_progress is true.
     */
    public VolleyClass(Activity context, boolean show_progress, boolean show_dialog_error) {
        this.show_dialog_error = show_dialog_error;
        if(show_progress) {
            if (progress_dialog == null) {
                progress_dialog = new ProgressDialog(context);
                progress_dialog.setMessage("Koneksi ke server");
                progress_dialog.setIndeterminate(true);
            }
            progress_dialog.show();
        }

        this.show_progress = show_progress;
        this.context = context;
    }

    /**
     * Same as the Activity constructor, except the error dialog setting stays at its default.
     */
    public VolleyClass(Context context, boolean show_progress) {
        if(show_progress) {
            if (progress_dialog == null) {
                progress_dialog = new ProgressDialog(context);
                progress_dialog.setMessage("Koneksi ke server");
                progress_dialog.setIndeterminate(true);
            }
            progress_dialog.show();
        }

        this.show_progress = show_progress;
        this.context = context;
    }

    public static boolean isProgressShown(VolleyClass volleyClass) {
        return volleyClass.show_progress;
    }


    public static ProgressDialog getProgressDialog(VolleyClass volleyClass) {
        return volleyClass.progress_dialog;
    }

    public static void showConnectionAlert(VolleyClass volleyClass) {
       volleyClass.alert();
    }

    /**
     * Shows a fixed connection-failed dialog with strings from resources, unless show_dialog_error
     * is false.
     */
    private void alert()
    {
        if(show_dialog_error) {


            new AlertDialogCustom(context)
                    .simple(context.getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal), context.getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);
        }
    }




    public interface VolleyCallback{
        void onSuccess(String result);
        void onError();
    }

    /**
     * Always sends POST, whatever the URL. A null or empty params map makes Volley send no body.
     */
    public void get_data_from_server(final VolleyCallback callback, String URL, final Map<String, String> params) {


        Request<String> request = new StringRequest(Request.Method.POST,URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismisses only a dialog that this instance created and that is still showing.
                if ( isProgressShown(VolleyClass.this) && getProgressDialog(VolleyClass.this) != null && getProgressDialog(VolleyClass.this).isShowing()){
                    getProgressDialog(VolleyClass.this).dismiss();
                }

                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                NetworkResponse ntw = error.networkResponse;


                if (ntw != null && ntw.data != null) {
                    String body = new String(ntw.data);
                }

                // The order is dismiss, then the alert, then the callback. So the caller's onError
                // runs with the alert already on screen.
                if ( isProgressShown(VolleyClass.this)  && getProgressDialog(VolleyClass.this) != null && getProgressDialog(VolleyClass.this).isShowing())
                    getProgressDialog(VolleyClass.this).dismiss();
                showConnectionAlert(VolleyClass.this);
                callback.onError();

            }
        }) {
            // Volley URL-encodes this map into the form body when the request is sent.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        // One queue is shared by all requests.
        RequestQueue mRequestQueue = getRequestQueue(this.context);

        // Uses a 50 s timeout with one retry and a backoff of 1.0. The second attempt's timeout
        // becomes 50000 + 50000 × 1.0 = 100000 ms, so a dead server can take about 150 s before
        // onError.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
        mRequestQueue.add(request);
    }


}
