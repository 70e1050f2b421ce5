/*
 * Drives account sign-up. Form input is validated, then checked against the server for a free
 * email and phone number. It then goes through a WhatsApp or SMS OTP screen, or straight to
 * registration, after which the same credentials log in and the session is written to the
 * "myloginapp" preferences before MainActivity opens. Google Sign-In can prefill name and email
 * and supply an ID token that registration forwards. The three network calls share one
 * RetrofitClient, each setting its response listener right after sending, and checkEmail, the OTP
 * intents and register all read the form values kept in fields. At creation the screen also logs
 * deep-link UTM parameters to Amplitude, reads the Play install referrer for UTM and referral
 * values, and lets a language choice recreate the activity through LocaleChanger.
 */
package org.lanvobex.kasirpintar.user.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.amplitude.api.Amplitude;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.JsonElement;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.OTP.OTPSMS;
import org.lanvobex.kasirpintar.OTP.OTPWA;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.WelcomeActivity;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.RegexInput;
import org.lanvobex.kasirpintar.model.DataBahasa;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;
import org.lanvobex.kasirpintar.toko.adapter.LanguagesAdapter;

import retrofit2.Call;

/**
 * Registration screen. Lets the user create an account manually or with a
 * Google account, verified by WhatsApp or SMS OTP.
 */
public class Register extends AppCompatActivity implements View.OnClickListener
        , GoogleApiClient.OnConnectionFailedListener
        , GoogleApiClient.ConnectionCallbacks
        , InstallReferrerStateListener {

    /**
     * Request code passed to startActivityForResult in loginGoogle and matched in onActivityResult
     * to route the Google result to handleSignInResult.
     */
    public static final int RC_SIGN_IN = 9001;
    public static final String TAG = "SignInActivity";
    public RetrofitClient retrofitClient;
    public EditText edtUsername, edtEmail, edtPassword, edtPhone, edtReferral;
    public TextView tvPrivacyPolicy, tvSyarat, tvLogin, tvDaftarManual, tvLanguageID, tvActionBarTitle;
    public Button btnRegister;
    public ImageButton btnGoogle;
    public LinearLayout formRegisterLayout, selectLanguageLayout;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * referral and googleToken start as empty strings because register calls equals on googleToken
     * and sends referral as a parameter even when neither was filled in.
     */
    public String email, username, password, referral = "",rawPhone, phoneNumber, googleToken = "";
    public TextView signIn;
    public GoogleApiClient mGoogleApiClient;
    public AlertDialogCustom alertDialog;
    public Spinner languageSpinner;
    public ArrayList<DataBahasa> languages;
    public ImageView countryImage;
    public CustomToast toast;
    public InstallReferrerClient referrerClient;
    public ProgressBar progressBar;
    public CountryCodePicker countryCodePicker;
    public Button buttonRegister;
    /**
     * Counts reconnect attempts after the install referrer service disconnects;
     * onInstallReferrerServiceDisconnected stops retrying once it reaches 3.
     */
    public int referrerRetryCount = 0;
    /**
     * Filled by onInstallReferrerSetupFinished from the Play install referrer string; they stay
     * empty when no matching key is found or the referrer is never read.
     */
    public String installReferrer = "", utmSource = "", utmMedium = "", utmCampaign = "";
    /**
     * Kept so onStart can remove the watcher it added last time before adding a new one, so
     * repeated starts do not stack several watchers on the phone field.
     */
    private TextWatcher phoneWatcher;

    /**
     * Builds the Google client that loginGoogle, signOut and revokeAccess use; requesting the ID
     * token with the web client id is what makes acct.getIdToken() return the token later sent to
     * the server as "token".
     */
    private void buidNewGoogleApiClient() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports unresolved failures to onConnectionFailed; the connection callbacks make
        // onConnected run once it connects.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addConnectionCallbacks(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Asks the server whether the email and phone number are free and stores the OTP switches it
     * returns. It then picks the next step: a choice dialog, one OTP screen, or direct
     * registration. The progress bar shown here is hidden on every outcome except the dialog and
     * OTP paths, which leave the screen.
     */
    private void checkEmail(final String email) {
        closeKeyboard();
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // phoneNumber must already hold the full international number built in onClick, since the
        // server checks it for duplicates.
        params.put("no_hp", phoneNumber);

        Call<JsonElement> call = RetrofitClient
                .getClient(Config.URL)
                .create(ServiceRetrofit.class)
                .checkEmail(params);

        retrofitClient.sendData(call, false);
        retrofitClient.setOnResponseListener(new RetrofitClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // getString coerces the "otp" value to text, so the list parses whether it
                    // arrives as a JSON array or as a string holding one; entries with other names
                    // are ignored.
                    JSONArray otpArray = new JSONArray(jsonObject.getString("otp"));
                    for (int i = 0; i < otpArray.length(); i++) {
                        JSONObject obj = otpArray.getJSONObject(i);
                        if (obj.getString("name").equals("otp_wa_web")) {
                            // Only the WhatsApp and SMS entries are stored; when the response
                            // lacks one, the value saved by an earlier call stays, and apply
                            // updates the in-memory preferences at once so the reads below see the
                            // new values.
                            prefsEditor.putInt("otp_wa", obj.getInt("value_int"));
                            prefsEditor.apply();
                        } else if (obj.getString("name").equals("otp_sms_free")) {
                            prefsEditor.putInt("otp_sms", obj.getInt("value_int"));
                            prefsEditor.apply();
                        }
                    }

                    if (status.equals("available")) {

                        progressBar.setVisibility(View.GONE);
                        // With both switches at 1 the user picks in a dialog; with only one at 1
                        // that OTP screen opens with every form value as extras; with neither, the
                        // account is registered without OTP.
                        if (prefs.getInt("otp_wa", 0) == 1 && prefs.getInt("otp_sms", 0) == 1) {
                            // tampilkan dialog dengan 2 option
                            dialogPilihVerifikasi(phoneNumber);
                        } else if (prefs.getInt("otp_wa", 0) == 1) {
                            startActivity(new Intent(Register.this, OTPWA.class)
                                    .putExtra("email", email)
                                    .putExtra("username", username)
                                    .putExtra("password", password)
                                    .putExtra("phone", phoneNumber)
                                    .putExtra("googleToken", googleToken)
                                    .putExtra("referral", referral)
                                    .putExtra("requestType", "register"));
                        } else if (prefs.getInt("otp_sms", 0) == 1) {
                            startActivity(new Intent(Register.this, OTPSMS.class)
                                    .putExtra("email", email)
                                    .putExtra("username", username)
                                    .putExtra("password", password)
                                    .putExtra("phone", phoneNumber)
                                    .putExtra("googleToken", googleToken)
                                    .putExtra("referral", referral)
                                    .putExtra("requestType", "register"));
                        } else {
                            // The no-OTP path goes straight to register, which on success logs in
                            // with the same email and password.
                            register(username, password, email, referral, phoneNumber, googleToken);
                        }
                    } else if (status.equals("email-exist")) {

                        progressBar.setVisibility(View.GONE);
                        toast.danger(Register.this, "Email already exist", Gravity.TOP);
                    } else if (status.equals("hp-exist")) {

                        progressBar.setVisibility(View.GONE);
                        toast.danger(Register.this, "Phone number already exist", Gravity.TOP);
                    } else {

                        progressBar.setVisibility(View.GONE);
                        toast.danger(Register.this, "Register failed", Gravity.TOP);
                    }

                } catch (JSONException e) {
                    // A malformed body, or a missing "status" or "otp" key, lands here and is
                    // shown as a generic failure.
                    progressBar.setVisibility(View.GONE);
                    toast.danger(Register.this, "Register failed", Gravity.TOP);
                }


            }
        });


    }

    /**
     * getCurrentFocus returns null when no view has focus, in which case there is no window token
     * to hide the keyboard from and nothing is done.
     */
    private void closeKeyboard() {
        // Hide the keyboard if a view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the WhatsApp or SMS choice with the number on both options. Tapping the "no WhatsApp"
     * text makes the SMS option visible. Either option opens its OTP screen with the same extras
     * as checkEmail and closes the dialog.
     */
    private void dialogPilihVerifikasi(String phoneNumber) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = dialogBuilder.create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_pilih_jenis_verifikasi, null);
        LinearLayout linearWA = dialogView.findViewById(R.id.linear_wa);
        LinearLayout linearSMS = dialogView.findViewById(R.id.linear_sms);
        TextView tvNomorWA = dialogView.findViewById(R.id.tv_nomor_wa);
        TextView tvNomorSMS = dialogView.findViewById(R.id.tv_nomor_sms);
        TextView tvTidakPunyaWA = dialogView.findViewById(R.id.tv_tidak_punya_wa);
        tvNomorWA.setText(phoneNumber);
        tvNomorSMS.setText(phoneNumber);

        tvTidakPunyaWA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the only place in the shown code that changes the SMS option's
                // visibility.
                linearSMS.setVisibility(View.VISIBLE);
            }
        });

        linearWA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra reads the field rather than the parameter; both hold the same value
                // because checkEmail passes the field in.
                startActivity(new Intent(Register.this, OTPWA.class)
                        .putExtra("email", email)
                        .putExtra("username", username)
                        .putExtra("password", password)
                        .putExtra("phone", Register.this.phoneNumber)
                        .putExtra("googleToken", googleToken)
                        .putExtra("referral", referral)
                        .putExtra("requestType", "register"));

                // Dismissed after starting the OTP screen so the dialog is gone when the user
                // returns to this screen.
                alertDialog.dismiss();
            }
        });

        linearSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Register.this, OTPSMS.class)
                        .putExtra("email", email)
                        .putExtra("username", username)
                        .putExtra("password", password)
                        .putExtra("phone", Register.this.phoneNumber)
                        .putExtra("googleToken", googleToken)
                        .putExtra("referral", referral)
                        .putExtra("requestType", "register"));

                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(true);

        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    /**
     * Shows a titled dialog with a WebView loading the given page and an OK button that closes it;
     * the privacy policy and terms links in onClick both use it.
     */
    private void dialogPrivacyPolicy(String judul, String url) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Register.this);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_webview, null);

        TextView judulDialog = dialogView.findViewById(R.id.judul_dialog);
        WebView wv = dialogView.findViewById(R.id.webview);
        Button ok = dialogView.findViewById(R.id.btn_ok);

        judulDialog.setText(judul);
        wv.loadUrl(url);
        // Giving the WebView a WebViewClient keeps link navigation inside the dialog instead of
        // handing it to an external browser.
        wv.setWebViewClient(new WebViewClient());

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(dialogView);
        // If showing the dialog throws, the stack trace is printed and no dialog appears.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the Google display name and email prefill the form, the email field is locked so
     * it matches the account, and the ID token is kept for register. A failed result only calls
     * updateUI(false). Any exception, such as a null account, shows a toast asking for normal
     * registration.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        try {
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                String name = acct.getDisplayName();
                String email = acct.getEmail();
                // googleToken stays set for this activity's life, so later register calls send it
                // as "token".
                googleToken = acct.getIdToken();

                edtUsername.setText(name);
                edtEmail.setText(email);
                edtEmail.setEnabled(false);
                tvDaftarManual.setText("Register");

                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Register.this);
                Bundle bundle = new Bundle();
                bundle.putString("event", "register_google");
                firebaseAnalytics.logEvent("register", bundle);
                updateUI(true);
            } else {
                updateUI(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(Register.this, "Register Google error. Gunakan registrasi biasa", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles only RC_SIGN_IN; any exception while extracting or handling the Google result is
     * caught and shown as the same fallback toast used elsewhere.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(Register.this, "Register Google error. Gunakan registrasi biasa", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses hide rather than dismiss, so the dialog instance remains in mProgressDialog for
     * showProgressDialog to reuse.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
        }
    }

    /**
     * Logs in right after a successful registration. On status "success" it writes the session to
     * "myloginapp", including "loggedin", which onResume checks, and opens MainActivity. Other
     * statuses show a warning dialog picked by status.
     */
    private void login(final String email, final String password) {

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);

        Call<JsonElement> call = RetrofitClient
                .getClient(Config.LOGIN_URL)
                .create(ServiceRetrofit.class)
                .login(params);

        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(new RetrofitClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                String status = "", authToken = "", id = "", username = "",
                        status_daftar = "0", no_hp = "", alamat_user = "",
                        token_referal = "";
                int akun_premium = 0, status_hp = 0;

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // status is read first, so when a later key is missing the catch leaves the
                    // remaining values at their defaults yet a "success" status still stores the
                    // session with those defaults.
                    status = jsonObject.getString("status");
                    authToken = jsonObject.getString("token");
                    id = jsonObject.getString("user_id");
                    akun_premium = jsonObject.getInt("sync");
                    username = jsonObject.getString("username");

                    // The store data under "toko" is handed to DecodeJSON with the user id before
                    // the rest of the fields are read.
                    String tokoJsonString = jsonObject.getString("toko");
                    DecodeJSON decode = new DecodeJSON(Register.this);
                    decode.jsonDecodeToko(tokoJsonString, id);

                    status_daftar = jsonObject.getString("status_daftar");
                    no_hp = jsonObject.getString("no_hp");
                    alamat_user = jsonObject.getString("alamat");
                    token_referal = jsonObject.getString("kode_referal");
                    status_hp = jsonObject.getInt("status_hp");
                } catch (JSONException e) {
                    // fields not yet read keep their defaults
                }

                if (status.equals("success")) {

                    SharedPreferences.Editor localEditor = getSharedPreferences("myloginapp", MODE_PRIVATE).edit();
                    localEditor.putBoolean("loggedin", true);
                    localEditor.putBoolean("login_update", true);
                    localEditor.putString("email", email);
                    localEditor.putString("alamat", status_daftar);
                    localEditor.putString("password", "null");
                    localEditor.putString("gambar", "null");
                    localEditor.putString("id", id);
                    localEditor.putString("token", authToken);
                    localEditor.putString("username", username);
                    localEditor.putInt("akun_premium", akun_premium);
                    localEditor.putString("id_role_other", "0");
                    localEditor.putString("sinkronisasi_awal", "0");
                    localEditor.putString("alamat_user", alamat_user);
                    localEditor.putString("telepon", no_hp);
                    localEditor.putString("token_referal", token_referal);
                    localEditor.putInt("status_hp", status_hp);

                    // set format
                    Date today = new Date();
                    // The date is formatted and parsed back to drop the time of day, 23 days are
                    // added, and the result is stored as an int in yyyyMMdd form; for example the
                    // 10th of a 31-day month becomes the 2nd of the next month, with the month
                    // digits incremented.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                    String todayString = format.format(today);
                    Calendar calendar = Calendar.getInstance();
                    try {
                        calendar.setTime(format.parse(todayString));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    LogData.d("status : " + status_daftar);
                    calendar.add(Calendar.DATE, 23);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    String resultdate = sdf.format(calendar.getTime());
                    // A yyyyMMdd value of eight digits fits in an int, so parseInt does not
                    // overflow here.
                    int expire_time = Integer.parseInt(resultdate);
                    localEditor.putInt("expired_time", expire_time);

                    localEditor.apply();
                    Amplitude.getInstance().logEvent("Sukses Buat Akun");

                    CustomToast toast = new CustomToast();
                    toast.success(Register.this, getResources().getString(R.string.login_login_berhasil), Gravity.TOP);
                    Intent intent = new Intent(Register.this, MainActivity.class);
                    startActivity(intent);
                    // finish removes this screen so Back from MainActivity does not return to the
                    // registration form.
                    Register.this.finish();
                } else {

                    // "not-exist" means unknown email, "failed" means wrong password, and any
                    // other value, including an empty status after a parse error, gets the
                    // combined message.
                    if (status.equals("not-exist")) {
                        alertDialog.simple("", getResources().getString(R.string.login_email_belum_terdaftar), R.drawable.warning, null);
                    } else if (status.equals("failed")) {
                        alertDialog.simple("", getResources().getString(R.string.login_password_salah), R.drawable.warning, null);
                    } else {
                        alertDialog.simple("", getResources().getString(R.string.login_email_password_salah), R.drawable.warning, null);
                    }
                }
            }
        });

    }

    /**
     * Opens the Google account chooser; the outcome comes back through onActivityResult with
     * RC_SIGN_IN.
     */
    private void loginGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * The pool has 36 characters, so each of the 40 positions takes one of 36 values.
     */
    private String randomString() {
        /*define the character pool from which these random Strings will be generated*/
        String pool = "abcdefghijklmnopqrstuvwxyz0123456789";
        /*convert the string to a character array*/
        char[] poolChars = pool.toCharArray();
        StringBuilder sb = new StringBuilder();
        Random rnd = new Random();
        /*create a String of length 40 (provide another value here if you need a string of a different length)*/
        for (int i = 0; i < 40; i++) {
            /*get any char from the char pool randomly and append it to the StringBuilder instance*/
            sb.append(poolChars[rnd.nextInt(poolChars.length)]);
        }
        return sb.toString();
    }

    /**
     * Sends the account data to the v3 register endpoint. "register-success" logs an analytics
     * event and chains into login with the same email and password. "account-exist" and other
     * statuses show an error dialog, and a JSON parse error shows a danger toast.
     */
    private void register(final String username, final String password, final String email, String referral, final String no_hp, final String googleToken) {

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("username", username);
        params.put("no_hp", no_hp);
        params.put("referral", referral);
        // The token key is added only after a Google sign-in has set googleToken; manual sign-ups
        // omit it.
        if (!googleToken.equals("")) {
            params.put("token", googleToken);
        }

        Call<JsonElement> call = RetrofitClient
                .getClient(Config.REGISTER_URL_V3)
                .create(ServiceRetrofit.class)
                .registerV3(params);

        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(new RetrofitClient.OnResponseListener() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("status").equals("register-success")) {
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Register.this);
                        Bundle bundle = new Bundle();
                        bundle.putString("event", "register_success");
                        firebaseAnalytics.logEvent("register", bundle);
                        // The password passed here is the trimmed form value, the same one the
                        // server just registered.
                        login(email, password);
                    } else if (jsonObject.getString("status").equals("account-exist")) {
                        // The OK listener dismisses the shared AlertDialogCustom that showed this
                        // message.
                        alertDialog.simpleOk(getResources().getString(R.string.register_gagal), getResources().getString(R.string.register_akun_sudah_Ada), R.drawable.error, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                    } else {
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Register.this);
                        Bundle bundle = new Bundle();
                        bundle.putString("event", "register_failed");
                        firebaseAnalytics.logEvent("register", bundle);
                        alertDialog.simpleOk(getResources().getString(R.string.register_gagal), getResources().getString(R.string.register_gagal), R.drawable.error, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    toast.danger(Register.this, getResources().getString(R.string.register_gagal), Gravity.TOP);
                }

            }
        });
    }

    /**
     * Ends the current Google session; failures, for example when the client is not usable, are
     * caught and shown as the fallback toast.
     */
    private void signOut() {
        try {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    updateUI(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(Register.this, "Register Google error. Gunakan registrasi biasa", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Revokes the app's grant for the signed-in Google account through the same client; unlike
     * signOut it has no exception handling.
     */
    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        updateUI(false);
                    }
                });
    }

    private void updateUI(boolean isSignedIn) {
    }

    /**
     * Checks all four fields every time, so each error label is updated in one pass. The result is
     * true only when the username is non-empty and passes NamaValidator and no later check fails:
     * only the username branch sets true, and the other fields can only set it to false.
     */
    private boolean validateInput(String username, String password, String email, String phone) {
        boolean isValidate = false;
        TextView errorUsername = findViewById(R.id.error_username),
                errorEmail = findViewById(R.id.error_email),
                errorPassword = findViewById(R.id.error_password),
                errorPhone = findViewById(R.id.error_phone);
        RegexInput regexInput = new RegexInput();
        if (username.equals("")) {
            isValidate = false;
            errorUsername.setVisibility(View.VISIBLE);
            errorUsername.setText(getResources().getString(R.string.register_nama_wajib));
        } else {
            if (regexInput.NamaValidator(username)) {
                // For example, a valid name with an invalid email returns false, because the email
                // branch overwrites this true.
                isValidate = true;
                errorUsername.setVisibility(View.GONE);
            } else {
                isValidate = false;
                errorUsername.setVisibility(View.VISIBLE);
                errorUsername.setText(getResources().getString(R.string.register_nama_tidak_valid));
            }
        }
        if (email.equals("")) {
            isValidate = false;
            errorEmail.setVisibility(View.VISIBLE);
            errorEmail.setText(getResources().getString(R.string.login_email_wajib));
        } else {
            if (regexInput.EmailValidator(email)) {
                errorEmail.setVisibility(View.GONE);
            } else {
                isValidate = false;
                errorEmail.setVisibility(View.VISIBLE);
                errorEmail.setText(getResources().getString(R.string.login_email_tidak_valid));
            }
        }
        if (password.equals("")) {
            isValidate = false;
            errorPassword.setVisibility(View.VISIBLE);
            errorPassword.setText(getResources().getString(R.string.login_password_wajib));
        } else {
            if (regexInput.PasswordValidator(password)) {
                errorPassword.setVisibility(View.GONE);
            } else {
                isValidate = false;
                errorPassword.setVisibility(View.VISIBLE);
                errorPassword.setText(getResources().getString(R.string.register_password_minimal));
            }
        }

        // The phone check runs on the number typed without the country code, while the server
        // later receives the code-prefixed phoneNumber.
        if (phone.equals("")) {
            isValidate = false;
            errorPhone.setVisibility(View.VISIBLE);
            errorPhone.setText(getResources().getString(R.string.login_telepon_wajib));
            // The hint shows the expected format, a national number without a leading 0.
            edtPhone.setHint("8123456789");
        } else {
            if (regexInput.phoneValidator(phone)) {
                errorPhone.setVisibility(View.GONE);
            } else {
                isValidate = false;
                errorPhone.setVisibility(View.VISIBLE);
                errorPhone.setText(getResources().getString(R.string.login_telepon_tidak_valid));
            }
        }

        return isValidate;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches every view that registered this activity as its listener, by view id; ids not
     * listed fall through and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                // Username and email are trimmed and lower-cased and the password only trimmed, so
                // validation and the server both see these normalised values.
                username = edtUsername.getText().toString().trim().toLowerCase();
                password = edtPassword.getText().toString().trim();
                email = edtEmail.getText().toString().trim().toLowerCase();
                referral = edtReferral.getText().toString().trim();
                rawPhone = edtPhone.getText().toString().trim();
                // The picker must be bound to the phone field before getFullNumberWithPlus so the
                // returned number combines the selected country code with the typed digits, e.g.
                // code 62 and "8123456789" give "+628123456789".
                countryCodePicker.registerPhoneNumberTextView(edtPhone);
                phoneNumber = countryCodePicker.getFullNumberWithPlus().trim();
                // Amplitude events and the availability check run only after validation passes; a
                // referral adds a second event.
                if (validateInput(username, password, email, rawPhone)) {
                    new Config().sendAmplitude(this, "halaman_daftar", true, true);
                    if (!referral.equals("")) {
                        new Config().sendAmplitude(this, "terdapat_referral", true, true);
                    }
                    checkEmail(email);

                }
                break;
            // Signing out first makes the chooser open without an already selected account.
            case R.id.imgbtn_google:
                signOut();
                loginGoogle();
                break;
            case R.id.tv_login:
                // Opens the login screen and finishes this one so Back does not return here.
                startActivity(new Intent(Register.this, Login.class));
                finish();
                break;
            case R.id.tv_manual_register:
                // The label text flips according to the form's current visibility, which this
                // method does not change; the manual-registration event is logged only while the
                // form is visible.
                if (formRegisterLayout.getVisibility() == View.VISIBLE) {
                    tvDaftarManual.setText("Manual Register");
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Register.this);
                    Bundle bundle = new Bundle();
                    bundle.putString("event", "register_manual");
                    firebaseAnalytics.logEvent("register", bundle);
                } else {
                    tvDaftarManual.setText("Register");
                }
                break;
            case R.id.tv_privacy_policy:
                // Both legal links open in the in-app WebView dialog with a localised title.
                dialogPrivacyPolicy(getResources().getString(R.string.kebijakan_privasi), "https://help.app-support.example/kebijakan-privasi/");
                break;
            case R.id.tv_syarat:
                dialogPrivacyPolicy(getResources().getString(R.string.syarat_ketentuan), "https://help.app-support.example/knowledge-base/term-service/");
                break;
            case R.id.linear_select_language:
                // Tapping the language row opens the hidden spinner's drop-down; a choice is
                // handled by the listener set in onStart.
                languageSpinner.performClick();
                break;

        }
    }

    /**
     * Once the Google client connects, any granted access is revoked and the session signed out,
     * so a sign-in always starts from the account chooser.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        revokeAccess();
        signOut();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Binds the views and shared helpers, then builds the Google client and at once launches the
     * Google chooser. It also logs deep-link UTM data and, unless "track_ads" is already set,
     * starts reading the install referrer. retrofitClient, prefs, toast and alertDialog must be
     * set here before any click handler or network callback uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        signIn = findViewById(R.id.buttLogin);
        buttonRegister = findViewById(R.id.buttRegister);
        // Built now but only connected below when "track_ads" is false; the result arrives in
        // onInstallReferrerSetupFinished.
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        retrofitClient = new RetrofitClient(this, true);
        prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        toast = new CustomToast();
        edtUsername = (EditText) findViewById(R.id.edt_username);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtReferral = (EditText) findViewById(R.id.edt_referal);
        edtPhone = (EditText) findViewById(R.id.edt_phone);
        tvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
        tvSyarat = (TextView) findViewById(R.id.tv_syarat);
        countryImage = (ImageView) findViewById(R.id.img_country);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnGoogle = (ImageButton) findViewById(R.id.imgbtn_google);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        formRegisterLayout = (LinearLayout) findViewById(R.id.linear_form_register);
        tvDaftarManual = (TextView) findViewById(R.id.tv_manual_register);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.country_code_picker);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        alertDialog = new AlertDialogCustom(this);

        // The language list comes from WelcomeActivity.setLanguageData; its order sets the spinner
        // positions that onItemSelected indexes into.
        WelcomeActivity welcomeActivity = new WelcomeActivity();
        languages = welcomeActivity.setLanguageData(Register.this);
        LanguagesAdapter languagesAdapter = new LanguagesAdapter(this, R.layout.adapter_bahasa, languages);
        languageSpinner = (Spinner) findViewById(R.id.spinner_language);
        languageSpinner.setAdapter(languagesAdapter);
        tvActionBarTitle = findViewById(R.id.tv_actionbar_title);
        selectLanguageLayout = findViewById(R.id.linear_select_language);

        // The flag follows the country of the current locale, which attachBaseContext may have
        // changed through LocaleChanger.
        String country = getResources().getConfiguration().locale.getCountry();
        setCountryImage(country);

        tvActionBarTitle.setText(getResources().getString(R.string.register_title));

        selectLanguageLayout.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        tvSyarat.setOnClickListener(this);
        tvDaftarManual.setOnClickListener(this);
        buttonRegister.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnGoogle.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        // The client must exist before loginGoogle, which builds the sign-in intent from it.
        buidNewGoogleApiClient();
        loginGoogle();

        try {
            // Any exception while requesting the dynamic link is caught and printed, and the
            // failure listener ignores errors, so registration works without a link.
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(Register.this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            // Get deep link from result (may be null if no link is found)
                            Uri deepLink = null;
                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                            }

                            try {
                                JSONObject prop = new JSONObject();
                                try {
                                    // When no link is found deepLink stays null and each put
                                    // throws and is caught separately; prop then stays empty and
                                    // no Deeplink event is logged.
                                    prop.put("utm_source", deepLink.getQueryParameters("utm_source"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    prop.put("utm_campaign", deepLink.getQueryParameters("utm_campaign"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    prop.put("utm_medium", deepLink.getQueryParameters("utm_medium"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    prop.put("utm_term", deepLink.getQueryParameters("utm_term"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    prop.put("utm_content", deepLink.getQueryParameters("utm_content"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (prop.length() > 0) {
                                    Amplitude.getInstance().logEvent("Deeplink", prop);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).addOnFailureListener(Register.this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "track_ads" defaults to false, so the referrer is read unless that flag has been stored
        // as true.
        boolean trackads = prefs.getBoolean("track_ads", false);

        if (!trackads) {
            referrerClient.startConnection(this);
        }

        // The default shared preferences are emptied on every creation; the "myloginapp" and
        // "pengaturan" files this screen uses are separate and untouched.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply();
    }

    /**
     * Leaves for MainActivity when "myloginapp" already has "loggedin", which login sets, so a
     * logged-in user never stays on this form; ActivityRecreationHelper handles pending locale
     * recreation first.
     */
    @Override
    public void onResume() {
        super.onResume();

        ActivityRecreationHelper.onResume(this);

        if (getSharedPreferences("myloginapp", MODE_PRIVATE).getBoolean("loggedin", false)) {
            Intent intent = new Intent(Register.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();


        // onStart can run many times per activity, so the previous watcher is removed before a new
        // one is attached.
        if (phoneWatcher != null) {
            edtPhone.removeTextChangedListener(phoneWatcher);
        }
        edtPhone.addTextChangedListener(phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // Leading national prefixes are stripped as the user types, e.g. "08123"
                    // becomes "8123" and "628123" becomes "8123", leaving only what the country
                    // code picker expects; setText fires this watcher again, so repeated prefixes
                    // are removed on later passes.
                    if (s.toString().startsWith("0")) {
                        String nomorHP = getPhoneInput(Register.this).getText().toString();
                        getPhoneInput(Register.this).setText(nomorHP.substring(1));
                    }

                    // Exceptions from either rewrite are swallowed so typing is never interrupted.
                    if (s.toString().startsWith("62")) {
                        String nomorHP = getPhoneInput(Register.this).getText().toString();
                        getPhoneInput(Register.this).setText(nomorHP.substring(2));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Position 0 never changes the locale, so the spinner's initial position does nothing; any
        // other choice applies its locale, saves it and recreates this screen.
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    LocaleChanger.setLocale(languages.get(i).getLocale());

                    SharedPreferences.Editor editor = getSharedPreferences("pengaturan", MODE_PRIVATE).edit();
                    editor.putString("nama_bahasa", languages.get(i).getCountry());
                    editor.putString("kode_bahasa", languages.get(i).getCode());
                    editor.putString("locale_bahasa", languages.get(i).getLocale().getLanguage());
                    editor.putInt("gambar_bahasa", languages.get(i).getGambar());
                    // commit writes synchronously, so the saved language is stored before the
                    // activity is recreated below.
                    editor.commit();

                    // Recreating reloads every string, so the screen appears in the new language
                    // without restarting the app.
                    ActivityRecreationHelper.recreate(Register.this, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With no selection the spinner is hidden; the language row stays clickable
                // through onClick.
                languageSpinner.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Maps the locale country code to a flag: GB, TH and MY have their own images and every other
     * code, including an empty one, shows Indonesia.
     */
    private void setCountryImage(String country) {
        if (country.equals("GB")) {
            countryImage.setImageDrawable(getResources().getDrawable(R.drawable.uk));
        } else if (country.equals("TH")) {
            countryImage.setImageDrawable(getResources().getDrawable(R.drawable.thailand));
        } else if (country.equals("MY")) {
            countryImage.setImageDrawable(getResources().getDrawable(R.drawable.malaysia));
        } else {
            countryImage.setImageDrawable(getResources().getDrawable(R.drawable.indonesia));
        }
    }

    /**
     * On OK the referrer string is normalised and split into UTM values and a referral code. Those
     * are saved to "myloginapp" and the referral also fills and locks the referral field.
     * Unsupported or unavailable responses only log an Amplitude event, and the connection is
     * ended for every response code.
     */
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established.
                try {

                    ReferrerDetails response = referrerClient.getInstallReferrer();
                    installReferrer = response.getInstallReferrer();
                    //lakukan pengecekan
                    installReferrer = replaceIntoIfnotContain(installReferrer, "utm_medium", "utm_page");
                    installReferrer = replaceIntoIfnotContain(installReferrer, "utm_campaign", "utm_button");

                    // Each key=value pair is checked on its own: pairs without exactly one "=" and
                    // values containing "(not" (as in "(not set)") are skipped, and a later
                    // matching pair overwrites an earlier one.
                    String[] queryList = installReferrer.split("&");

                    Log.d("dev", installReferrer);

                    for (int i = 0; i < queryList.length; i++) {
                        String[] querypartList = queryList[i].split("=");
                        if (queryList[i].contains("utm_source") && querypartList.length == 2 && !querypartList[1].contains("(not")) {
                            utmSource = querypartList[1];
                        }
                        if (queryList[i].contains("utm_medium") && querypartList.length == 2 && !querypartList[1].contains("(not")) {
                            utmMedium = querypartList[1];
                        }
                        if (queryList[i].contains("utm_campaign") && querypartList.length == 2 && !querypartList[1].contains("(not")) {
                            utmCampaign = querypartList[1];
                        }
                        // A referral code from the install link fills the form and disables the
                        // field, so the referral sent to the server cannot be edited.
                        if (queryList[i].contains("referral") && querypartList.length == 2 && !querypartList[1].contains("(not")) {
                            referral = querypartList[1];
                            edtReferral.setText(referral);
                            edtReferral.setEnabled(false);
                        }
                    }

                    // For a referrer containing gclid, the whole string is split on "=" and its
                    // first two parts become source and medium, replacing earlier values;
                    // "gclid=abc" gives utm_source "gclid" and utm_medium "abc".
                    if (installReferrer.contains("gclid")) {
                        new Config().sendAmplitude(this, "gclid", false, true);
                        String[] param = installReferrer.split("=");
                        if (param.length >= 2) {
                            utmSource = param[0];
                            utmMedium = param[1];
                        }
                    }

                    // Values are saved even when empty, which clears any value stored by an
                    // earlier read.
                    prefsEditor.putString("utm_source", utmSource);
                    prefsEditor.putString("utm_medium", utmMedium);
                    prefsEditor.putString("utm_campaign", utmCampaign);
                    prefsEditor.apply();

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app.
                new Config().sendAmplitude(this, "install_referrer_not_support", false, true);
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection couldn't be established.
                new Config().sendAmplitude(this, "play_service_unavailable", false, true);
                break;
        }

        // Ends the connection after a single read; later reads would need a new startConnection.
        referrerClient.endConnection();
    }

    /**
     * Returns ref unchanged when it already contains the contain key; otherwise every occurrence
     * of replace is rewritten to contain, and a string with neither comes back unchanged.
     */
    private String replaceIntoIfnotContain(String ref, String contain, String replace) {
        if (ref.contains(contain)) {
            return ref;
        } else {
            return ref.replace(replace, contain);
        }
    }

    /**
     * Reconnects at most three times (counts 0, 1 and 2), then ends the connection and gives up on
     * the referrer.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
        if (referrerRetryCount < 3) {
            ++referrerRetryCount;
            referrerClient.startConnection(this);
        } else
            referrerClient.endConnection();
    }

    /**
     * Wrapping the base context with LocaleChanger makes resources use the chosen language before
     * any layout is inflated.
     */
    @Override
    public void attachBaseContext(Context base) {
        Context newContext = LocaleChanger.configureBaseContext(base);
        super.attachBaseContext(newContext);
    }

    /**
     * Static accessor the phone watcher uses to reach the phone field through the activity
     * instance.
     */
    public static EditText getPhoneInput(Register register) {
        return register.edtPhone;
    }


    /**
     * Shows a non-cancelable dialog; its Ok handler is empty, and the dialog closes because an
     * AlertDialog button dismisses it after the click.
     */
    public void alert(String title, String message){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Created on first use by showProgressDialog and reused afterwards; hideProgressDialog only
     * hides it.
     */
    public ProgressDialog mProgressDialog;

    /**
     * Builds the indeterminate dialog once and reuses it; exceptions from show are swallowed, so
     * in that case no dialog appears.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Connection with Google");
            mProgressDialog.setIndeterminate(true);
        }

        try {
            mProgressDialog.show();
        } catch (Exception e) {
        }

    }
}
