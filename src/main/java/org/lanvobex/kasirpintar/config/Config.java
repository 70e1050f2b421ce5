package org.lanvobex.kasirpintar.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.amplitude.api.Amplitude;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Server addresses and the token refresh.
 *
 * Every address derives from six base addresses. The system property "kasirpintar.server"
 * (for example "http://127.0.0.1:8089/"), when set, points all of them at that one server, each
 * under its own path prefix so the server can tell them apart:
 *   main API   getUrl()            -> {server}api/
 *   Adonis API getBaseUrlAdonis()  -> {server}adonis/
 *   web root   BASE_URL_HTTP       -> {server}web/
 *   OTP/email  URL                 -> {server}otp/
 *   RajaOngkir URL_RAJAONGKIR      -> {server}rajaongkir/
 *   misc base  BASE_URL            -> {server}base/
 * Without the property the product's own hosts are used. Every other constant is one of these
 * bases plus its path. The property is read once, when this class is loaded.
 */
public class Config {

    private static final String SERVER = System.getProperty("kasirpintar.server");

    private static String base(String prefix, String host) {
        if (SERVER == null || SERVER.trim().isEmpty()) return host;
        String s = SERVER.trim();
        return (s.endsWith("/") ? s : s + "/") + prefix;
    }

    private static final String URL_API = base("api/", "https://pos.example/api/");
    private static final String URL_ADONIS = base("adonis/", "https://adonis.pos.example/");

    public static final String BASE_URL_HTTP = base("web/", "https://pos.example/");
    public static final String URL = base("otp/", "https://pos.example/otp/");
    public static final String URL_RAJAONGKIR = base("rajaongkir/", "https://api.rajaongkir.com/starter/");
    public static final String BASE_URL = base("base/", "https://pos.example/");

    // Login and registration (LOGIN_URL and REGISTER_URL_V3 are also Retrofit bases)
    public static final String LOGIN_URL = URL_API + "login/";
    public static final String LOGINGOOGLE_URL_V3 = URL_API + "loginGoogleV3/";
    public static final String REGISTER_URL_V3 = URL_API + "registerV3/";
    public static final String LOGIN_OTHER = URL_API + "loginOther/";
    public static final String GET_OTHER = URL_API + "get/other/";

    // Versions, store, location and news
    public static final String GET_VERSION = URL_API + "get/versi/";
    public static final String GET_CATEGORY_TOKO = URL_API + "get/categoryToko/";
    public static final String POST_LOCATION = URL_API + "store/lokasi/";
    public static final String GET_LOCATION = URL_API + "get/lokasi/";
    public static final String GET_ALL_NEWS = URL_API + "get/news/";
    public static final String GET_FIRST_NEWS = URL_API + "get/firstNews/";

    // Referral and wallet
    public static final String GET_ANGGOTA_REFERRAL = URL_API + "referral/anggota/";
    public static final String BUAT_REFERRAL = URL_API + "referral/buat/";
    public static final String UPGRADE_REFERRAL = URL_API + "referral/upgrade/";
    public static final String GET_WALLET = URL_API + "wallet/get/";
    public static final String POST_WALLET = URL_API + "wallet/store/";

    // Account and support
    public static final String GET_EMAIL_CONFIRMATION = URL_API + "emailConfirmation/";
    public static final String CHANGE_EMAIL = URL_API + "changeEmail/";
    public static final String GET_CUSTOMER_SERVICE = URL_API + "get/customerService/";
    public static final String GET_SYNC = URL_API + "get/sync/";

    // Billing, balance and PPOB payments
    public static final String GET_TOP_UP_GOOGLE = URL_API + "billing/topupGoogle/";
    public static final String GET_TOP_UP_TRANSFER = URL_API + "billing/topupTransfer/";
    public static final String BILLING_PAYMENT = URL_API + "ppob/billingPayment/";
    public static final String BILLING_CANCEL = URL_API + "ppob/billingCancel/";
    public static final String SALDO_PAYMENT = URL_API + "ppob/saldo/";
    public static final String TOPUP_MANUAL_PPOB = URL_API + "ppob/topupManual/";
    public static final String VOUCHER_COIN = URL_API + "ppob/voucherCoin/";
    public static final String PPOB_SET_PIN = URL_API + "ppob/setPin/";
    public static final String UPLOAD_BUKTI_TOPUP = URL_API + "ppob/uploadBukti/";
    public static final String PAYMENT_PREPAID = URL_API + "ppob/prepaid/";
    public static final String PAYMENT_PREPAID_BAYAR = URL_API + "ppob/prepaidBayar/";
    public static final String PAYMENT_PREPAID_HISTORY = URL_API + "ppob/prepaidHistory/";
    public static final String PAYMENT_PREPAID_INFO = URL_API + "ppob/prepaidInfo/";
    public static final String PAYMENT_PASCA = URL_API + "ppob/pasca/";
    public static final String PAYMENT_PASCA_BAYAR = URL_API + "ppob/pascaBayar/";
    public static final String PAYMENT_PASCA_HISTORY = URL_API + "ppob/pascaHistory/";
    public static final String FINISH_PPOB = URL_API + "ppob/finish/";

    // NPS survey (NPSActivity, Retrofit base + {token})
    public static final String NPS = URL_API + "nps/";

    public interface callback {
        void responSuccess(boolean result);
    }

    /**
     * Main API base, ending in "/".
     */
    public static String getUrl(Context context) {
        return URL_API;
    }

    /**
     * Second backend (PPOB, iPay88, kilas balik), ending in "/". Requests carry
     * "Authorization: Bearer {token}".
     */
    public static String getBaseUrlAdonis() {
        return URL_ADONIS;
    }

    /**
     * Asks the server for a new token after a "token-error" (mode 0) or "token-expired" (mode 1).
     * POST form getUrl()+"refreshToken/"+token, fields mode and the stored email; the answer is
     * {"status":"success","token":"...","expired_token":"yyyy-MM-dd HH:mm:ss"} or another status.
     * On success the prefs token, token_expired and expired_time are rewritten. The callback, when
     * given, is always called, with true only when a new token was stored.
     */
    public static void refreshToken(Context context, callback cb, int mode) {
        Map<String, String> params = new HashMap<>();
        params.put("mode", String.valueOf(mode));
        params.put("email", context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE).getString("email", ""));
        kirimRefresh(context, cb, params);
    }

    /**
     * The same refresh, sent before (re)login with the sign-in email as field email. The other two
     * values are the caller's sign-in data (name and photo, or the password) and are not sent. The
     * callback is always called, so the login goes on whatever the answer.
     */
    public static void refreshToken(Activity activity, callback cb, String email, String data1, String data2) {
        Map<String, String> params = new HashMap<>();
        params.put("mode", "0");
        params.put("email", email == null ? "" : email);
        kirimRefresh(activity, cb, params);
    }

    /**
     * Refreshes the token once its day (prefs expired_time, yyyyMMdd) has come, sending the stored
     * email; a new expired_time is written on success.
     */
    public static void refreshTokenEmail(Activity activity, callback cb) {
        SharedPreferences sp = activity.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("mode", "1");
        params.put("email", sp.getString("email", ""));
        kirimRefresh(activity, cb, params);
    }

    private static void kirimRefresh(Context context, final callback cb, final Map<String, String> params) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final SharedPreferences sp = appContext.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String url = getUrl(context) + "refreshToken/" + sp.getString("token", "-");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean ok = false;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optString("status").equals("success") && !json.optString("token").equals("")) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("token", json.getString("token"));
                        if (json.has("expired_token"))
                            editor.putString("token_expired", json.getString("expired_token"));
                        editor.putInt("expired_time", expiredTime());
                        editor.apply();
                        ok = true;
                    }
                } catch (JSONException e) {
                    LogData.d("refreshToken", e.toString());
                }
                if (cb != null) cb.responSuccess(ok);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (cb != null) cb.responSuccess(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
        getRequestQueue(appContext).add(request);
    }

    private static RequestQueue requestQueue;

    private static synchronized RequestQueue getRequestQueue(Context appContext) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(appContext);
        return requestQueue;
    }

    /**
     * Today plus 23 days as yyyyMMdd, the rule Login uses for expired_time.
     */
    private static int expiredTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 23);
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime()));
    }

    /**
     * Logs an analytics event to Amplitude. withUser adds the user's email and store name as event
     * properties; uploadNow sends the queued events at once.
     */
    public void sendAmplitude(Context context, String event, boolean withUser, boolean uploadNow) {
        try {
            JSONObject props = null;
            if (withUser) {
                SharedPreferences sp = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                props = new JSONObject();
                props.put("email", sp.getString("email", ""));
                props.put("toko", sp.getString("toko_nama", ""));
            }
            Amplitude.getInstance().logEvent(event, props);
            if (uploadNow) Amplitude.getInstance().uploadEvents();
        } catch (Exception e) {
            LogData.d("sendAmplitude", e.toString());
        }
    }
}
