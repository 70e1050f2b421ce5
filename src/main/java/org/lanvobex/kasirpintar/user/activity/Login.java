/*
 * Runs the sign-in screen, offering email/password login and Google login. Both paths first call
 * Config.refreshToken and then post credentials with VolleyClass. A "success" reply is parsed and
 * its session fields saved to the "myloginapp" preferences, and email and username are copied into
 * the default preferences. The iPay and Winpay status lookups then start, and a DialogAkses prompt
 * appears; either of its buttons records the device-name choice and opens MainActivity. onCreate
 * clears ModelToko's table and the default preferences, onResume jumps straight to MainActivity
 * when the "loggedin" flag is set, and the language spinner switches the locale and recreates the
 * screen.
 */
package org.lanvobex.kasirpintar.user.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.WelcomeActivity;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.DialogAkses;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.model.DataBahasa;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;
import org.lanvobex.kasirpintar.toko.adapter.LanguagesAdapter;
import org.lanvobex.kasirpintar.toko.sqlite.ModelToko;

import retrofit2.Call;

public class Login extends AppCompatActivity
        implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = "SignInActivity";
    /**
     * Request code passed to startActivityForResult in gPlusSignIn; onActivityResult only treats
     * results carrying this code as Google sign-in results.
     */
    public static final int RC_SIGN_IN = 9001;
    /**
     * Built in onCreate by buidNewGoogleApiClient, then used by signOut, gPlusSignIn, revokeAccess
     * and the silent sign-in in onStart, so it must exist before onStart runs.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Only read by hideProgressDialog, which checks it for null before hiding it.
     */
    public ProgressDialog mProgressDialog;
    public TextView tvRegister, lupaPassword;
    public TextView signUp;
    public ImageButton googleButton;
    public SignInButton signInButton;
    public Button loginButton;
    /**
     * Set only when the user taps the Google button, so a result coming from the automatic silent
     * sign-in in onStart does not start a server login; handleSignInResult clears it after one
     * use.
     */
    public boolean is_signInBtn_clicked = false;
    public TextView actionBarTitle;
    public LinearLayout languageLayout;
    public Spinner languageSpinner;
    /**
     * Filled in onCreate and shown by the spinner adapter, so list index and spinner position
     * match; onItemSelected reads the chosen entry by that position.
     */
    public ArrayList<DataBahasa> languages;
    public ImageView countryImage;
    /**
     * Shown while a login request is in progress and hidden when the email login reply or error
     * arrives, or when the Google refresh callback fires.
     */
    public ProgressBar pg;


    /**
     * Builds a 40-character string, each character picked with java.util.Random from the 36
     * lowercase letters and digits; setPersonalInfo uses it as the picture value when the Google
     * account's photo URL cannot be read.
     */
    private String randomString() {
        String result = "";
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        int charsLength = chars.length();
        Random random = new Random();
        int passWordLength = 40;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < passWordLength; i++) {
            sb.append(chars.charAt(random.nextInt(charsLength)));
        }
        result = sb.toString();

        return result;
    }

    /**
     * Requests the ID token for the configured web client id plus the email address, which
     * setPersonalInfo later reads from the account. enableAutoManage lets the client connect and
     * disconnect with this activity's lifecycle and routes connection failures to
     * onConnectionFailed.
     */
    private void buidNewGoogleApiClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Sends the Google account's email, display name, picture and ID token to the Google login
     * endpoint; the reply is handled in the same way as in login(), including saving the session
     * and showing DialogAkses.
     */
    private void LoginGoogle(String email, String nama, String gambar,
                             String token) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("username", nama);
        params.put("gambar", gambar);
        params.put("token", token);

        new VolleyClass(Login.this, true).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String output) {
                // These defaults stay in place for any field the JSON parse does not reach. If the
                // output is not valid JSON, status stays "" and the final else branch shows "Token
                // Failed". If a later key is missing, status may already be "success" while the
                // remaining fields keep these values.
                String status = "";
                String userId = "";
                int sync = 0;
                String username = "";
                String alamat = "";
                String statusDaftar = "0";
                String token = "";
                int status_hp = 0;
                String token_referal = "";
                String telepon = "";
                String token_expired = "";
                try {
                    JSONObject jsonObject = new JSONObject(output);
                    status = jsonObject.getString("status");
                    token = jsonObject.getString("token");
                    userId = jsonObject.getString("user_id");
                    sync = jsonObject.getInt("sync");
                    username = jsonObject.getString("username");
                    // The store data is decoded as soon as "toko" is read, before status is
                    // checked, so it is processed whenever the key is present, whatever the status
                    // turns out to be.
                    new DecodeJSON(Login.this).jsonDecodeToko(jsonObject.getString("toko"),
                            userId);
                    statusDaftar = jsonObject.getString("status_daftar");
                    telepon = jsonObject.getString("no_hp");
                    alamat = jsonObject.getString("alamat");
                    token_referal = jsonObject.getString("kode_referal");
                    status_hp = jsonObject.getInt("status_hp");
                    token_expired = jsonObject.getString("expired_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("success")) {

                    // This preference file is the session store; onResume reads its "loggedin"
                    // flag, and getStatusIpay/getStatusWinpay read the token back from it.
                    SharedPreferences sharedPreferences =
                            getSharedPreferences("myloginapp", MODE_PRIVATE);
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Login.this);
                    Bundle bundleGoogle = new Bundle();
                    bundleGoogle.putString("event", "success_login");
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundleGoogle);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("loggedin", true);
                    editor.putBoolean("login_update", true);
                    editor.putString("username", username);
                    editor.putString("alamat", statusDaftar);
                    editor.putString("email", email);
                    editor.putString("password", "null");
                    editor.putString("gambar", gambar);
                    editor.putString("id", userId);
                    editor.putString("token", token);
                    editor.putInt("akun_premium", sync);
                    editor.putString("id_role_other", "0");
                    editor.putString("sinkronisasi_awal", "0");
                    editor.putString("alamat_user", alamat);
                    editor.putString("token_referal", token_referal);
                    editor.putString("telepon", telepon);
                    editor.putInt("status_hp", status_hp);
                    editor.putString("token_expired", token_expired);
                    // Formatting today as yyyyMMdd and parsing it back drops the time of day, then
                    // 23 days are added and the result is saved as an 8-digit integer. For
                    // example, the 10th of a 31-day month becomes the 2nd of the next month, and
                    // these integers compare numerically in date order.
                    Date date = new Date();
                    String format = "yyyyMMdd";
                    SimpleDateFormat formatter = new SimpleDateFormat(format);
                    String dateString = formatter.format(date);
                    Calendar calendar = Calendar.getInstance();
                    try {
                        calendar.setTime(formatter.parse(dateString));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    calendar.add(Calendar.DATE, 23);
                    String d = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
                    editor.putInt("expired_time", Integer.parseInt(d));
                    // apply() updates the in-memory preferences at once, so setDataDefaultPref and
                    // the two status lookups below can already read the new email, username and
                    // token.
                    editor.apply();
                    setDataDefaultPref(sharedPreferences);

                    // Both lookups read the token just stored, so they must run after the editor
                    // has been applied.
                    Login.this.getStatusIpay();
                    Login.this.getStatusWinpay();

                    // The user leaves this screen only through one of the two dialog buttons. Each
                    // button stores whether the device-name permission was granted, shows the
                    // success toast, opens MainActivity and finishes this activity.
                    DialogAkses dialog = new DialogAkses(Login.this);
                    dialog.showDialog("kasirpintar.persmission.DEVICE_NAME");
                    dialog.setOnButtonCancelListener(v -> {
                        sharedPreferences.edit();
                        SharedPreferences.Editor editor1 = sharedPreferences.edit();
                        editor1.putBoolean("kasirpintar.persmission.DEVICE_NAME",
                                false);
                        editor1.apply();

                        hideProgressDialog();
                        new CustomToast().success(Login.this,
                                getResources().getString(R.string.login_login_berhasil),
                                Gravity.TOP);
                        startActivity(new Intent(Login.this, MainActivity.class));
                        Login.this.finish();
                    });
                    dialog.setOnButtonOkListener(v -> {
                        sharedPreferences.edit();
                        SharedPreferences.Editor editor1 = sharedPreferences.edit();
                        editor1.putBoolean("kasirpintar.persmission.DEVICE_NAME",
                                true);
                        editor1.apply();

                        hideProgressDialog();
                        new CustomToast().success(Login.this,
                                getResources().getString(R.string.login_login_berhasil),
                                Gravity.TOP);
                        startActivity(new Intent(Login.this, MainActivity.class));
                        Login.this.finish();
                    });
                } else if (status.equals("failed")) {
                    // A "failed" status with user_id equal to "nonaktif" marks a deactivated
                    // account; any other "failed" is reported as a token failure.
                    AlertDialogCustom dialog = new AlertDialogCustom(Login.this);
                    String st = "Token Failed";
                    if (userId.equals("nonaktif")) {
                        st = "Akun ini telah dinonaktifkan";
                    }
                    dialog.simple("Login Failed", st, R.drawable.warning,
                            null);
                } else if (status.equals("not-exist")) {
                    hideProgressDialog();
                    AlertDialogCustom alert = new AlertDialogCustom(Login.this);
                    alert.simple("Login Failed",
                            getResources().getString(R.string.login_email_belum_terdaftar),
                            R.drawable.warning,
                            null);
                } else {
                    // Reached for any unknown status, including the empty default left when the
                    // reply could not be parsed.
                    Toast.makeText(Login.this, "Token Failed", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError() {
                // Only the progress dialog is hidden on a network error; no message is shown from
                // here.
                hideProgressDialog();
            }
        }, Config.LOGINGOOGLE_URL_V3, params);
    }

    /**
     * Collects the account's email, name, ID token and photo URL. It refreshes the token through
     * Config.refreshToken with email, name and picture, and runs LoginGoogle from that callback,
     * so the server login always follows the refresh.
     */
    private void setPersonalInfo(GoogleSignInAccount acct) {
        String email = acct.getEmail();
        String name = acct.getDisplayName();
        String gambar = randomString();
        String token = acct.getIdToken();
        try {
            // getPhotoUrl() is null for accounts without a photo; the resulting exception is
            // caught and the random placeholder string is kept.
            gambar = acct.getPhotoUrl().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // gambar is reassigned above, so an effectively final copy is needed for the anonymous
        // callback to capture it.
        final String finalGambar = gambar;
        Config.refreshToken(Login.this, new Config.callback() {
            @Override
            public void responSuccess(boolean result) {
                LoginGoogle(email, name, finalGambar, token);
                pg.setVisibility(View.GONE);
            }
        }, email, name, gambar);
    }

    /**
     * Revokes this app's Google grant for the account; the callback reports a logged-out state to
     * updateUI.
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

    /**
     * Called just before each explicit sign-in so that the next sign-in intent shows the account
     * chooser instead of reusing the last account; any exception is printed and ignored.
     */
    private void signOut() {
        try {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            updateUI(false);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Looks up the standard Google sign-in button and gives it standard size and a localized
     * label.
     */
    private void custimizeSignBtn() {
        signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        setSignInButtonText(signInButton, getResources().getString(R.string.login_dengan_google));
    }

    /**
     * Walks only the button's direct children and sets the text of the first TextView found, then
     * stops; if there is no TextView child, nothing changes.
     */
    public void setSignInButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }

    /**
     * Receives results from both the explicit sign-in (through onActivityResult) and the silent
     * sign-in in onStart. The flag makes sure only a result the user started leads to
     * setPersonalInfo and the server login.
     */
    private void handleSignInResult(GoogleSignInResult result) {

        if (result.isSuccess()) {
            if (is_signInBtn_clicked) {
                setPersonalInfo(result.getSignInAccount());
                is_signInBtn_clicked = false;
            }
            updateUI(true);
        } else {
            updateUI(false);
        }
    }

    private void updateUI(boolean isLoggedIn) {
    }

    /**
     * Launches the Google account picker; its result comes back in onActivityResult with
     * RC_SIGN_IN.
     */
    private void gPlusSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Runs after validateInput has passed. It reads the email (lowercased, trimmed) and password
     * (trimmed), shows the progress bar, and calls Config.refreshToken with the password in both
     * of the last two arguments; only its callback calls login(), which reads the fields again.
     */
    private void cek_login() {
        EditText et_email = (EditText) findViewById(R.id.edt_email);
        EditText pass = (EditText) findViewById(R.id.edt_password);
        final String email = et_email.getText().toString().toLowerCase().trim();
        final String password = pass.getText().toString().trim();
        pg.setVisibility(View.VISIBLE);
        Config.refreshToken(Login.this, new Config.callback() {
            @Override
            public void responSuccess(boolean result) {
                Login.this.login();
            }
        }, email, password, password);
    }

    /**
     * Posts the email and password to the login endpoint and maps the reply status to an outcome:
     * "success" saves the session and shows DialogAkses, "not-exist" reports an unregistered
     * email, "failed" reports a deactivated account or a wrong password, and any other status
     * shows a general email/password message.
     */
    private void login() {
        EditText et_email = (EditText) findViewById(R.id.edt_email);
        EditText pass = (EditText) findViewById(R.id.edt_password);
        final String email = et_email.getText().toString().toLowerCase().trim();
        final String password = pass.getText().toString().trim();
        pg.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("password", password);

        new VolleyClass(Login.this, false).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String output) {
                // Hidden before parsing so the spinner stops whatever the reply contains.
                pg.setVisibility(View.GONE);
                String status = "";
                String userId = "";
                int sync = 0;
                String username = "";
                String alamat = "";
                String statusDaftar = "0";
                String token = "";
                int status_hp = 0;
                String token_referal = "";
                String telepon = "";
                String token_expired = "";
                try {
                    JSONObject jsonObject = new JSONObject(output);
                    status = jsonObject.getString("status");
                    token = jsonObject.getString("token");
                    userId = jsonObject.getString("user_id");
                    sync = jsonObject.getInt("sync");
                    username = jsonObject.getString("username");
                    new DecodeJSON(Login.this).jsonDecodeToko(jsonObject.getString("toko"),
                            userId);
                    statusDaftar = jsonObject.getString("status_daftar");
                    telepon = jsonObject.getString("no_hp");
                    alamat = jsonObject.getString("alamat");
                    token_referal = jsonObject.getString("kode_referal");
                    status_hp = jsonObject.getInt("status_hp");
                    token_expired = jsonObject.getString("expired_token");
                } catch (JSONException e) {
                    // On a parse error status keeps its default "" unless it was already read, and
                    // the reply then falls to the final else branch.
                    LogData.d("error_data", e.toString());
                }
                if (status.equals("success")) {
                    // Saves the same keys as the Google path, except that there is no picture for
                    // this login, so "gambar" is set to the literal "null".
                    SharedPreferences sharedPreferences =
                            getSharedPreferences("myloginapp", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("loggedin", true);
                    editor.putBoolean("login_update", true);
                    editor.putString("email", email);
                    editor.putString("alamat", statusDaftar);
                    editor.putString("password", "null");
                    editor.putString("gambar", "null");
                    editor.putString("id", userId);
                    editor.putString("token", token);
                    editor.putString("username", username);
                    editor.putInt("akun_premium", sync);
                    editor.putString("id_role_other", "0");
                    editor.putString("sinkronisasi_awal", "0");
                    editor.putString("alamat_user", alamat);
                    editor.putString("telepon", telepon);
                    editor.putString("token_referal", token_referal);
                    editor.putInt("status_hp", status_hp);
                    editor.putString("token_expired", token_expired);
                    Date date = new Date();
                    String format = "yyyyMMdd";
                    SimpleDateFormat formatter = new SimpleDateFormat(format);
                    String dateString = formatter.format(date);
                    Calendar calendar = Calendar.getInstance();
                    try {
                        calendar.setTime(formatter.parse(dateString));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    LogData.d("status : " + statusDaftar);
                    calendar.add(Calendar.DATE, 23);
                    String d = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
                    editor.putInt("expired_time", Integer.parseInt(d));
                    editor.apply();
                    setDataDefaultPref(sharedPreferences);
                    Login.this.getStatusIpay();
                    Login.this.getStatusWinpay();

                    // Records a successful login event through Config's analytics helper.
                    Config config = new Config();
                    config.sendAmplitude(Login.this, "berhasil_login",
                            true, true);

                    DialogAkses dialog = new DialogAkses(Login.this);
                    dialog.showDialog("kasirpintar.persmission.DEVICE_NAME");
                    dialog.setOnButtonCancelListener(v -> {
                        sharedPreferences.edit();
                        SharedPreferences.Editor editor1 = sharedPreferences.edit();
                        editor1.putBoolean("kasirpintar.persmission.DEVICE_NAME",
                                false);
                        editor1.apply();

                        new CustomToast().success(Login.this,
                                getResources().getString(R.string.login_login_berhasil),
                                Gravity.TOP);
                        Intent intent = new Intent(Login.this, MainActivity.class);
                        startActivity(intent);
                        Login.this.finish();
                    });
                    dialog.setOnButtonOkListener(v -> {
                        sharedPreferences.edit();
                        SharedPreferences.Editor editor1 = sharedPreferences.edit();
                        editor1.putBoolean("kasirpintar.persmission.DEVICE_NAME",
                                true);
                        editor1.apply();

                        new CustomToast().success(Login.this,
                                getResources().getString(R.string.login_login_berhasil),
                                Gravity.TOP);
                        Intent intent = new Intent(Login.this, MainActivity.class);
                        startActivity(intent);
                        Login.this.finish();
                    });

                } else if (status.equals("not-exist")) {
                    AlertDialogCustom alert = new AlertDialogCustom(Login.this);
                    alert.simple("",
                            getResources().getString(R.string.login_email_belum_terdaftar),
                            R.drawable.warning,
                            null);
                } else if (status.equals("failed")) {
                    AlertDialogCustom dialog = new AlertDialogCustom(Login.this);
                    String st;
                    // "nonaktif" in user_id distinguishes a deactivated account from a wrong
                    // password.
                    if (userId.equals("nonaktif")) {
                        st = "Akun ini telah dinonaktifkan";
                    } else {
                        st = getResources().getString(R.string.login_password_salah);
                    }
                    dialog.simple("", st, R.drawable.warning,
                            null);
                } else {
                    AlertDialogCustom dialog = new AlertDialogCustom(Login.this);
                    String st = getResources().getString(R.string.login_email_password_salah);
                    dialog.simple("", st, R.drawable.warning,
                            null);
                }
            }

            @Override
            public void onError() {
                pg.setVisibility(View.GONE);
            }
        }, Config.LOGIN_URL, params);
    }

    /**
     * Copies the just-saved email and username from the session preferences into the default
     * preferences and resets default_status to 0. onCreate clears the default preferences each
     * time this screen is created, so these values are rewritten on every successful login.
     */
    private void setDataDefaultPref(SharedPreferences userPreference) {
        SharedPreferences.Editor userPreferenceEditor = PreferenceManager.getDefaultSharedPreferences(Login.this).edit();
        userPreferenceEditor.putString("default_email",
                userPreference.getString("email", ""));
        userPreferenceEditor.putString("default_username", userPreference.getString("username",
                ""));
        userPreferenceEditor.putInt("default_status", 0);
        userPreferenceEditor.apply();
    }

    /**
     * Queries the Winpay merchant status with the stored token, or "-" when none is stored. The
     * reply arrives asynchronously; unless its status is "failed", the "data" string is parsed as
     * JSON, its "status" string is parsed again, and the "qris" integer is saved. JSON errors are
     * ignored, which leaves earlier preference values unchanged.
     */
    private void getStatusWinpay() {
        SharedPreferences sharedPreferences =
                getSharedPreferences("myloginapp", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Call<JsonElement> call = RetrofitClient.getClient(Config.getUrl(Login.this))
                .create(ServiceRetrofit.class).midWinpay(sharedPreferences.getString("token",
                        "-"));
        RetrofitClient retrofitClient = new RetrofitClient(Login.this, true);
        retrofitClient.sendData(call, false);
        retrofitClient.setOnResponseListener(response -> {
            try {
                JSONObject data = new JSONObject(response);
                if (!data.getString("status").equals("failed")) {
                    JSONObject data2 = new JSONObject(data.getString("data"));
                    JSONObject data3 = new JSONObject(data2.getString("status"));
                    editor.putInt("winpay_status_qris", data3.getInt("qris"));
                    editor.apply();
                }
            } catch (JSONException e) {
            }
        });
    }

    /**
     * Queries the iPay88 merchant status with the stored token sent as a Bearer header. When
     * status is not "mid-not-found", the "status" field itself is parsed as a JSON object giving
     * merchant_code, merchant_key and a nested "status" object whose "ovo" integer is saved. A
     * JSON error is logged, and the values are saved only if every read succeeds.
     */
    private void getStatusIpay() {
        RetrofitClient retrofitClient = new RetrofitClient(Login.this, false);
        SharedPreferences sharedPreferences =
                getSharedPreferences("myloginapp", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Call<JsonElement> call = RetrofitClient.getClient(Config.getBaseUrlAdonis())
                .create(ServiceRetrofit.class)
                .midIpay88("Bearer " + sharedPreferences.getString("token",
                        "-"));
        retrofitClient.sendData(call, false);
        retrofitClient.setOnResponseListener(response -> {
            try {
                JSONObject data = new JSONObject(response);
                if (!data.getString("status").equals("mid-not-found")) {
                    JSONObject data2 = new JSONObject(data.getString("status"));
                    JSONObject data3 = new JSONObject(data2.getString("status"));
                    editor.putString("ipay_merchant_code", data2.getString("merchant_code"));
                    editor.putString("ipay_merchant_key", data2.getString("merchant_key"));
                    editor.putInt("ipay_status_ovo", data3.getInt("ovo"));
                    editor.apply();
                }
            } catch (JSONException e) {
                LogData.d("error_data", e.toString());
            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled; its Ok button only closes it.
     */
    public void alert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(
                false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Wraps the base context with LocaleChanger so the locale picked in the spinner applies to
     * this activity's resources each time it is created or recreated.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    /**
     * Only RC_SIGN_IN results are handled; any exception while reading the sign-in result is
     * printed and the result is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == RC_SIGN_IN) {
            try {
                // handle the result
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                handleSignInResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The Google button sets the explicit-sign-in flag before signing out and launching the
     * picker, so the returning result leads to a server login. Register replaces this screen,
     * while ResetPassword opens on top of it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_google:
                is_signInBtn_clicked = true;
                signOut();
                gPlusSignIn();
                break;
            case R.id.btn_login:
                if (validateInput()) {
                    cek_login();
                }
                break;
            case R.id.linear_select_language:
                languageSpinner.performClick();
                break;
            case R.id.lupaPassword:
                startActivity(new Intent(Login.this, ResetPassword.class));
                break;
            case R.id.tv_register:

                startActivity(new Intent(Login.this, Register.class));
                this.finish();
                break;
        }
    }

    /**
     * Both fields are checked even when the first one fails, so both error labels can show at
     * once. The input is trimmed first, so whitespace-only input counts as empty. Returns false if
     * either field is empty.
     */
    private boolean validateInput() {

        boolean flagCek = true;
        TextView error_email = (TextView) findViewById(R.id.error_email);
        TextView error_password = (TextView) findViewById(R.id.error_password);
        EditText et_email = (EditText) findViewById(R.id.edt_email);
        EditText pass = (EditText) findViewById(R.id.edt_password);
        String email = et_email.getText().toString().toLowerCase().trim();
        String password = pass.getText().toString().trim();

        //Buat yang cuman cek validasi yang kosong
        if (email.equals("")) {

            error_email.setVisibility(View.VISIBLE);
            error_email.setText(getResources().getString(R.string.login_email_wajib));
            flagCek = false;
        } else {
            error_email.setVisibility(View.GONE);
        }

        if (password.equals("")) {
            error_password.setVisibility(View.VISIBLE);
            error_password.setText(getResources().getString(R.string.login_password_wajib));
            flagCek = false;
        } else {
            error_password.setVisibility(View.GONE);
        }

        return flagCek;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ModelToko table is cleared before super.onCreate; any failure is only logged, so the
        // screen still opens.
        try {
            new ModelToko(this).hapus_table();
        } catch (Exception e) {
            Log.d("logerror", "_" + e.getMessage());
        }

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.login);

        // Must run before onStart, which starts a silent sign-in with this client.
        buidNewGoogleApiClient();

        tvRegister = (TextView) findViewById(R.id.tv_register);
        lupaPassword = (TextView) findViewById(R.id.lupaPassword);
        googleButton = (ImageButton) findViewById(R.id.imgbtn_google);
        loginButton = (Button) findViewById(R.id.btn_login);
        countryImage = (ImageView) findViewById(R.id.img_country);
        //language section
        languages = new WelcomeActivity().setLanguageData(Login.this);
        LanguagesAdapter languagesAdapter = new LanguagesAdapter(Login.this,
                R.layout.adapter_bahasa, languages);
        languageSpinner = (Spinner) findViewById(R.id.spinner_language);
        languageSpinner.setAdapter(languagesAdapter);
        actionBarTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        languageLayout = (LinearLayout) findViewById(R.id.linear_select_language);
        // The flag follows the country of the current locale; see setCountryImage for the mapping.
        setCountryImage(getResources().getConfiguration().locale.getCountry());
        actionBarTitle.setText(getResources().getString(R.string.welcome_login));
        languageLayout.setOnClickListener(this);

        lupaPassword.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        pg = (ProgressBar) findViewById(R.id.progressBar);
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(Login.this);
        // Clears the default preferences each time this screen is created, which removes the
        // values setDataDefaultPref writes until the next successful login.
        sharedPreferences.edit().clear().apply();
    }

    /**
     * A saved "loggedin" flag sends the user straight to MainActivity.
     * ActivityRecreationHelper.onResume is called on every resume so that a recreate requested
     * after a locale change can complete.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);

        boolean loggedIn = sharedPreferences.getBoolean("loggedin", false);

        if (loggedIn) {
            startActivity(new Intent(Login.this, MainActivity.class));
            finish();
        }
        ActivityRecreationHelper.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();


        // The listener is set again on every onStart. The spinner reports its initial position 0
        // when it is laid out, so only positions above 0 change the locale; this also means entry
        // 0 can never be applied from here.
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position > 0) {
                    Locale newLocale = languages.get(position).getLocale();
                    LocaleChanger.setLocale(newLocale);
                    SharedPreferences.Editor bahasaEditor =
                            getSharedPreferences("pengaturan", MODE_PRIVATE).edit();

                    bahasaEditor.putString("nama_bahasa", languages.get(position).getCountry());
                    bahasaEditor.putString("kode_bahasa", languages.get(position).getCode());
                    bahasaEditor.putString("locale_bahasa",
                            languages.get(position).getLocale().getLanguage());
                    bahasaEditor.putInt("gambar_bahasa", languages.get(position).getGambar());

                    // commit() writes synchronously, so the saved language is on disk before the
                    // activity is recreated and reads it.
                    bahasaEditor.commit();
                    ActivityRecreationHelper.recreate(Login.this, true /* Define if activity should be recreated with animation*/);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                languageSpinner.setVisibility(View.INVISIBLE);
            }
        });

        // The cached result is handled at once if it is ready; otherwise the callback handles it
        // later. Because the explicit-sign-in flag is false at this point, a silent result does
        // not start a server login.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                    hideProgressDialog();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    /**
     * Hides the dialog without dismissing it, and does nothing if it was never created or is not
     * showing.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
        }
    }

    /**
     * Maps the locale country to a flag: GB, TH and MY get their own images, and any other
     * country, including an empty one, shows the Indonesia flag.
     */
    private void setCountryImage(String country) {
        Drawable countryImageDraw;

        if ((country.equals("GB"))) {
            countryImageDraw = getResources().getDrawable(R.drawable.uk);
            countryImage.setImageDrawable(countryImageDraw);
        } else if ((country.equals("TH"))) {
            countryImageDraw = getResources().getDrawable(R.drawable.thailand);
            countryImage.setImageDrawable(countryImageDraw);
        } else if ((country.equals("MY"))) {
            countryImageDraw = getResources().getDrawable(R.drawable.malaysia);
            countryImage.setImageDrawable(countryImageDraw);
        } else {
            countryImageDraw = getResources().getDrawable(R.drawable.indonesia);
            countryImage.setImageDrawable(countryImageDraw);
        }

    }
}
