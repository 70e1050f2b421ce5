/*
 * Hosts the payment home screen: a two-tab bar that swaps HomeFragment and HistoryFragment into
 * frame_container_payment, a balance card and a top-up button. onCreate shows the home tab and
 * starts two requests on one shared Volley queue. showSaldo fills the balance and stores the OTP
 * flags that cekStatusHP then checks to push the user to phone verification. getListMitra stores
 * the bank list as "json_bank" in the "myloginapp" preferences, where DetailTransaksiTopUp reads
 * it. Intent extras can show a success toast or open the history tab with a filter.
 */
package org.lanvobex.kasirpintar.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.payment.fragment.HistoryFragment;
import org.lanvobex.kasirpintar.payment.fragment.HomeFragment;
import org.lanvobex.kasirpintar.payment_topup.HomeTopUp;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;

public class HomeActivity extends AppCompatActivity implements HomeFragment.OnFragmentInteractionListener,
        HistoryFragment.OnFragmentInteractionListener, View.OnClickListener {

    public int SHOW_HISTORY = 100;
    /**
     * Static reference set in onCreate to the most recently created instance.
     */
    public static Activity activity;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public LinearLayout linearHome, linearHistory;
    public TextView tvHome, tvHistory;
    public CardView cvSaldo;
    public ActionBar toolbar;
    public Button btnIsiSaldo;
    public String message;
    public String action;
    /**
     * Set from the "filter" extra only when an "action" extra is present; Bundle.getString returns
     * null for a missing key, so it can end up null.
     */
    public String filter = "";
    /**
     * One queue for the whole process, created on first use by getRequestQueue.
     */
    private static RequestQueue requestQueue;

    /**
     * Builds the queue lazily from the application context, so the shared queue is not tied to
     * whichever activity first asked for it.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Static wrapper for cekStatusHP, called from the balance response once the OTP flags are
     * saved.
     */
    public static void triggerPhoneStatusCheck(HomeActivity homeActivity) {
        homeActivity.cekStatusHP();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_home);
        preferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        editor = preferences.edit();
        activity = this;

        showActionBar();
        toolbar = getSupportActionBar();

        // Starts on the home tab, with the balance card expanded.
        loadFragment(new HomeFragment());
        tvHome = (TextView) findViewById(R.id.tv_home);
        tvHistory = (TextView) findViewById(R.id.tv_history);
        linearHome = (LinearLayout) findViewById(R.id.linear_home);
        linearHistory = (LinearLayout) findViewById(R.id.linear_history);
        cvSaldo = (CardView) findViewById(R.id.card_saldo);

        linearHome.setOnClickListener(this);
        linearHistory.setOnClickListener(this);

        // The balance request is only queued here; the text and OTP flags are filled in when the
        // response arrives.
        showSaldo(HomeActivity.this);

        btnIsiSaldo = (Button) findViewById(R.id.btn_isi_saldo);
        btnIsiSaldo.setOnClickListener(HomeActivity.this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            try {
                // The bundle is cleared after the toast, so an "action" extra sent together with
                // "payment_success" is not seen by the check below.
                message = bundle.getString("payment_success");
                if (message != null) {
                    new CustomToast().success(HomeActivity.this, message, Gravity.TOP);
                    bundle.clear();
                }
            } catch (Exception ex) {
            }

            try {
                action = bundle.getString("action");
                // Any non-null "action" value opens the history tab, gives it the selected colours
                // and collapses the balance card.
                if (action != null) {
                    loadFragment(new HistoryFragment());
                    linearHome.setBackgroundColor(Color.parseColor("#EFF3F6"));
                    tvHome.setTextColor(Color.parseColor("#606060"));
                    linearHistory.setBackgroundColor(Color.parseColor("#0B775D"));
                    tvHistory.setTextColor(Color.parseColor("#FFFFFF"));
                    collapse(cvSaldo);

                    try {
                        filter = bundle.getString("filter");
                    } catch (Exception ex) {
                        filter = "";
                    }
                }
            } catch (Exception ex) {
            }

        }

        // Refreshes the stored bank list on every creation of this screen.
        getListMitra();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ppob, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            // The pricing menu item only shows an upgrade dialog keyed "atur_harga_ppob".
            case R.id.atur_harga: {
                AlertDialogCustom alertDialogCustom = new AlertDialogCustom(HomeActivity.this);
                alertDialogCustom.dialogUpgradePro("atur_harga_ppob");
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the activity outright; loadFragment never adds to the back stack, so there is
        // nothing to pop.
        finish();
    }

    @Override
    public void onClick(View v) {
        // The tapped tab gets "#0B775D" with white text and the other gets "#EFF3F6" with
        // "#606060". Each tap builds a new fragment even if that tab is already shown.
        switch (v.getId()) {
            case R.id.linear_home:
                linearHome.setBackgroundColor(Color.parseColor("#0B775D"));
                tvHome.setTextColor(Color.parseColor("#FFFFFF"));
                linearHistory.setBackgroundColor(Color.parseColor("#EFF3F6"));
                tvHistory.setTextColor(Color.parseColor("#606060"));

                loadFragment(new HomeFragment());
                expand(cvSaldo);
                break;
            case R.id.linear_history:
                linearHistory.setBackgroundColor(Color.parseColor("#0B775D"));
                tvHistory.setTextColor(Color.parseColor("#FFFFFF"));
                linearHome.setBackgroundColor(Color.parseColor("#EFF3F6"));
                tvHome.setTextColor(Color.parseColor("#606060"));

                loadFragment(new HistoryFragment());
                collapse(cvSaldo);
                break;
            case R.id.btn_isi_saldo:
                startActivity(new Intent(HomeActivity.this, HomeTopUp.class));
                break;
        }
    }

    /**
     * Shrinks the view linearly from its measured height to zero and sets it GONE on the last
     * frame; a view that is already GONE is left alone. Example: 300 px at density 2 gives a
     * duration of 150 + 100 = 250 ms.
     */
    public static void collapse(final View v) {
        if (v.getVisibility() != View.GONE) {
            final int initialHeight = v.getMeasuredHeight();

            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1) {
                        v.setVisibility(View.GONE);
                    } else {
                        v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        v.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // Collaspe speed of 1dp/ms
            a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) + 100);
            v.startAnimation(a);
        }
    }

    /**
     * Measures the view at the parent's exact width with unbounded height to find its natural
     * height, then grows it from 1 px to that height. On the last frame it switches to
     * WRAP_CONTENT, so later content changes still resize it.
     */
    public static void expand(final View v) {
        if (v.getVisibility() != View.VISIBLE) {
            v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int targetHeight = v.getMeasuredHeight();

            // Height is shrunk before the view is made visible, so it does not appear at full size
            // for one frame before the animation starts.
            v.getLayoutParams().height = 1;
            v.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    v.getLayoutParams().height = interpolatedTime == 1
                            ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    v.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // Expansion speed of 1dp/ms
            a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density + 100));
            v.startAnimation(a);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Shows the dialog only when status_hp is 0 and either OTP flag is 1; missing preferences read
     * as 0. OK opens ProfilUser and closes this screen.
     */
    private void cekStatusHP() {
        int status_hp = preferences.getInt("status_hp", 0);
        int otp_sms = preferences.getInt("otp_sms", 0);
        int otp_wa = preferences.getInt("otp_wa", 0);

        if (status_hp == 0) {
            if (otp_sms == 1 || otp_wa == 1) {

                final AlertDialogCustom alertDialogCustom = new AlertDialogCustom(this);
                alertDialogCustom.simpleOk("Nomor HP belum terverifikasi", "Mohon verifikasi Nomor HP Anda terlebih dahulu", R.drawable.info, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(HomeActivity.this, ProfilUser.class));
                        alertDialogCustom.dismiss();
                        finish();
                    }
                });
            }
        }
    }

    /**
     * GET request carrying the stored token as a Bearer header; on "success" it stores the raw
     * "mitra" string. Errors and parse failures leave any earlier stored list in place.
     */
    private void getListMitra() {
        RequestQueue queue = getRequestQueue(this);
        String url = Config.getBaseUrlAdonis() + "ppob/listMitraBank";
        String token = preferences.getString("token", null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        editor.putString("json_bank", response.getString("mitra"));
                        editor.apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        queue.add(jsonObjectRequest);
    }

    /**
     * Replaces whatever fragment is in the container without adding to the back stack.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container_payment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Token goes in the URL rather than a header. On "success" the balance is formatted with
     * CurrencyFormater, and an empty "saldo_ppob" shows "Rp 0".
     */
    public void showSaldo(final Context context) {
        String token = getSharedPreferences("myloginapp", MODE_PRIVATE).getString("token", null);
        RequestQueue queue = getRequestQueue(context);
        String url = Config.SALDO_PAYMENT + token;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        TextView s = (TextView) findViewById(R.id.saldo_payment);
                        s.setText(response.getString("saldo_ppob").length() > 0 ? "Rp " + CurrencyFormater.curNumber(HomeActivity.this, response.getDouble("saldo_ppob")) : "Rp 0");

                        // "otp" holds a JSON array as a string. Entries named "otp_wa_web" and
                        // "otp_sms_free" set otp_wa and otp_sms; other names are ignored.
                        JSONArray parentObjectJsonArray = new JSONArray(response.getString("otp"));
                        for (int i=0; i<parentObjectJsonArray.length(); i++) {
                            JSONObject parentObject = parentObjectJsonArray.getJSONObject(i);
                            if (parentObject.getString("name").equals("otp_wa_web")) {
                                editor.putInt("otp_wa", parentObject.getInt("value_int"));
                                editor.apply();
                            } else if (parentObject.getString("name").equals("otp_sms_free")) {
                                editor.putInt("otp_sms", parentObject.getInt("value_int"));
                                editor.apply();
                            }
                        }

                        // Runs after the flags are written, so the check sees this response's
                        // values; it runs only on a successful reply.
                        triggerPhoneStatusCheck(HomeActivity.this);
                    }
                } catch (Exception ex) {
                    LogData.d(ex.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(jsonObjectRequest);
    }
}
