/*
 * Verifies a phone number by SMS one-time code through Firebase phone auth, then finishes either a
 * new account registration or a profile phone update against the app's own server. The intent's
 * requestType picks the start: "register" and "requestOTP" send a code at once, "verifyNumber" and
 * "changeNumber" first check Firestore for an existing email and phone pair, and anything else
 * only resumes a saved countdown. A verified code or auto-verification signs in to Firebase,
 * writes a Users document, and passes that document id to the server as the SMS token. A
 * two-minute countdown drives the verify button between verify and request-again states, and the
 * remaining time plus a pending-process flag are kept in the "myloginapp" preferences so they
 * survive the activity being recreated.
 */
package org.lanvobex.kasirpintar.OTP;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.amplitude.api.Amplitude;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.JsonElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.WelcomeActivity;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;
import org.lanvobex.kasirpintar.user.activity.ProfileEdit;
import org.lanvobex.kasirpintar.user.activity.Register;

import retrofit2.Call;

/**
 * Screen with six one-digit boxes and one verify button, and the screen's own click listener for
 * the button, the clear link and the change-number link.
 */
public class OTPSMS extends AppCompatActivity implements View.OnClickListener {
    public FirebaseAuth mAuth;
    public AlertDialogCustom errorDialog, alertDialog;

    public EditText otpInput1, otpInput2, otpInput3, otpInput4, otpInput5, otpInput6;
    public Button verifyButton;
    public LinearLayout timeLayout, otpLayout, languageLayout;
    public CustomToast successToast;
    public TextView timeText, changeNumberText, headerText, sendingOtpText, clearOtpText, statusText, actionBarTitle;
    public RetrofitClient apiClient;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public ProgressDialog progressDialog;

    /**
     * requestType starts as an empty string so the equals checks in onCreate, onClick and
     * saveToFirebase still work when the extra is absent.
     */
    public String username, email, password, phone, referral, googleToken, verificationId, requestType = "", documentId, address;

    /**
     * Starts at 0 from field default, so clicks on the verify button do nothing until the sixth
     * box is filled (state 1) or the countdown ends (state 2).
     */
    public int buttonState; // 0: disable, 1: verify, 2: refresh otp

    /**
     * Replaced on every requestOtp call; Firebase reports code sent, auto-verification, failure
     * and auto-retrieval timeout through it.
     */
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;


    public CountDownTimer mCountDownTimer;
    /**
     * True while a CountDownTimer is ticking; saved in the instance state so a restored activity
     * knows whether to restart it.
     */
    public boolean mTimerRunning;
    /**
     * Milliseconds still left on the code; updated on every tick and copied into the
     * "data_otp_time" preference when state is saved.
     */
    public long mTimeLeftInMillis;
    /**
     * Wall-clock time at which the countdown ends, used to recompute the remaining time after the
     * activity is restored.
     */
    public long mEndTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        apiClient = new RetrofitClient(OTPSMS.this, true);

        otpInput1 = findViewById(R.id.edt_otp_1);
        otpInput2 = findViewById(R.id.edt_otp_2);
        otpInput3 = findViewById(R.id.edt_otp_3);
        otpInput4 = findViewById(R.id.edt_otp_4);
        otpInput5 = findViewById(R.id.edt_otp_5);
        otpInput6 = findViewById(R.id.edt_otp_6);
        timeText = findViewById(R.id.tv_time);
        changeNumberText = findViewById(R.id.tv_change_number);
        headerText = findViewById(R.id.tv_header_otp);
        sendingOtpText = findViewById(R.id.tv_sending_otp);
        clearOtpText = findViewById(R.id.tv_clear_otp);
        statusText = findViewById(R.id.tv_otp_status);
        verifyButton = findViewById(R.id.btn_verif);
        timeLayout = findViewById(R.id.linear_time);
        otpLayout = findViewById(R.id.linear_otp);
        actionBarTitle = findViewById(R.id.tv_actionbar_title);
        languageLayout = findViewById(R.id.linear_select_language);

        successToast = new CustomToast();
        alertDialog = new AlertDialogCustom(OTPSMS.this);
        errorDialog = new AlertDialogCustom(OTPSMS.this);
        progressDialog = new ProgressDialog(OTPSMS.this);
        progressDialog.setMessage("Koneksi ke server");
        progressDialog.setCancelable(false);

        // The same "myloginapp" preferences file holds the login data written by loginUser and
        // updateUserProfile, so keys here share a namespace with the rest of the app.
        prefs = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // On a first launch savedInstanceState is null, the getBoolean call throws, and the catch
        // leaves the timer marked as not running.
        try {
            mTimerRunning = savedInstanceState.getBoolean("timerRunning");
        } catch (Exception e) {
            mTimerRunning = false;
        }
        timeLayout.setVisibility(View.GONE);

        changeNumberText.setOnClickListener(OTPSMS.this);
        clearOtpText.setOnClickListener(OTPSMS.this);

        verifyButton.setOnClickListener(OTPSMS.this);
        otpInput1.addTextChangedListener(new GenericTextWatcher(otpInput1));
        otpInput2.addTextChangedListener(new GenericTextWatcher(otpInput2));
        otpInput3.addTextChangedListener(new GenericTextWatcher(otpInput3));
        otpInput4.addTextChangedListener(new GenericTextWatcher(otpInput4));
        otpInput5.addTextChangedListener(new GenericTextWatcher(otpInput5));
        otpInput6.addTextChangedListener(new GenericTextWatcher(otpInput6));

        mAuth = FirebaseAuth.getInstance();
        // The instance returned here is discarded; requestOtp fetches it again when it sends a
        // code.
        PhoneAuthProvider.getInstance();
        Bundle params = getIntent().getExtras();
        if (params != null) {
            try {
                username = params.getString("username");
                email = params.getString("email");
                password = params.getString("password");
                phone = params.getString("phone");
                referral = params.getString("referral");
                googleToken = params.getString("googleToken");
                // Only overwrites the empty default when the extra exists, keeping requestType
                // non-null.
                if (params.getString("requestType") != null) {
                    requestType = params.getString("requestType");
                }
                address = params.getString("alamat");

                // Marks a code flow as in progress and stores the sign-up data; the flag is
                // cleared when the server replies in registerUser or updateUserProfile, on change
                // number, or on a confirmed back press.
                prefsEditor.putInt("proses_otp_sms", 1);
                prefsEditor.putString("data_otp_username", username);
                prefsEditor.putString("data_otp_email", email);
                prefsEditor.putString("data_otp_password", password);
                prefsEditor.putString("data_otp_nohp", phone);
                prefsEditor.putString("data_otp_referral", referral);
                prefsEditor.putString("data_otp_token_google", googleToken);
                prefsEditor.apply();

            } catch (Exception e) {
            }
        }
        headerText.setText(getResources().getString(R.string.header_otp) + " (" + phone + ")");

        // Both of these request types send a code straight away without any Firestore lookup.
        if (requestType.equals("register") || requestType.equals("requestOTP")) {
            requestOtp(phone);
            changeNumberText.setVisibility(View.VISIBLE);
        } else if (requestType.equals("verifyNumber") || requestType.equals("changeNumber")) {
            // Checks Firestore first; a matching email and phone pair updates the profile without
            // sending any code.
            checkEmailPhone(email, phone);
            changeNumberText.setVisibility(View.VISIBLE);
        } else {
            // With no known request type, the screen only resumes a countdown if more than one
            // second was saved by onSaveInstanceState; otherwise it shows the sending text and
            // starts no timer.
            if (prefs.getLong("data_otp_time", 0) > 1000) {
                timeLayout.setVisibility(View.VISIBLE);
                sendingOtpText.setVisibility(View.GONE);
                beginTimer();
            } else {
                timeLayout.setVisibility(View.GONE);
                sendingOtpText.setVisibility(View.VISIBLE);

            }
        }
        actionBarTitle.setText(getResources().getString(R.string.verifikasi));
        languageLayout.setVisibility(View.GONE);

        Amplitude.getInstance().logEvent("Halaman OTP");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The remaining time goes both to the bundle and to preferences, so onCreate can resume
        // the countdown even when the activity is started fresh without a bundle.
        outState.putLong("millisLeft", mTimeLeftInMillis);
        prefsEditor.putLong("data_otp_time", mTimeLeftInMillis);
        prefsEditor.apply();
        outState.putBoolean("timerRunning", mTimerRunning);
        outState.putLong("endTime", mEndTime);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mTimeLeftInMillis = savedInstanceState.getLong("millisLeft");
        mTimerRunning = savedInstanceState.getBoolean("timerRunning");
        // Redraws the clock with the saved value first, so the screen shows a time even if the
        // timer is not restarted.
        refreshCount();

        if (mTimerRunning) {
            mEndTime = savedInstanceState.getLong("endTime");
            // Recomputes from the end time rather than trusting the saved remainder; for example,
            // with an end time 30000 ms ahead when saved and a restore 10 s later, 20000 ms
            // remain.
            mTimeLeftInMillis = mEndTime - System.currentTimeMillis();
            beginTimer();
        }
    }

    /**
     * One watcher per digit box; it moves focus forward when a box gets text and back when it is
     * emptied, so the six boxes behave like one code field.
     */
    public class GenericTextWatcher implements TextWatcher {
        public View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Chooses its action by the id of the box it was attached to, not by the box that has
         * focus.
         */
        public void afterTextChanged(Editable editable) {
            String s = editable.toString();
            switch (view.getId()) {
                case R.id.edt_otp_1:
                    // The first box has no box before it, so clearing it does nothing and typing
                    // moves to box two.
                    if (otpInput1.length() == 0) return;
                    otpInput2.requestFocus();
                    break;
                case R.id.edt_otp_2:
                    if (s.length() == 0) otpInput1.requestFocus();
                    else otpInput3.requestFocus();
                    break;
                case R.id.edt_otp_3:
                    if (s.length() == 0) otpInput2.requestFocus();
                    else otpInput4.requestFocus();
                    break;
                case R.id.edt_otp_4:
                    if (s.length() == 0) otpInput3.requestFocus();
                    else otpInput5.requestFocus();
                    break;
                case R.id.edt_otp_5:
                    if (s.length() == 0) otpInput4.requestFocus();
                    else otpInput6.requestFocus();
                    break;
                case R.id.edt_otp_6:
                    if (s.length() == 0) otpInput5.requestFocus();
                    else applyButtonState(1);
                    break;
            }

        }
    }

    /**
     * Clearing the boxes fires each watcher with empty text, which moves focus backwards; focusing
     * box one last leaves the cursor at the start.
     */
    private void clearEditText() {
        otpInput1.setText("");
        otpInput2.setText("");
        otpInput3.setText("");
        otpInput4.setText("");
        otpInput5.setText("");
        otpInput6.setText("");
        otpInput1.requestFocus();
    }

    private void closeKeyboard() {
        // Uses the view that currently has focus for its window token; with nothing focused the
        // keyboard is left as it is.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sends the sign-up form to the register endpoint, with tokenSMS being the Firestore document
     * id written in saveToFirebase; a "register-success" reply chains straight into loginUser with
     * the same email and password.
     */
    private void registerUser(final String nama, final String password, final String email, String token_referal, String no_hp, String firebaseToken, String tokenSMS) {
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("username", nama);
        map.put("password", password);
        map.put("no_hp", no_hp);
        map.put("token_sms", tokenSMS);
        map.put("referral", token_referal);
        // The Google token is only sent when non-empty; a null firebaseToken would throw here,
        // because equals is called on it.
        if (!firebaseToken.equals("")) {
            map.put("token", firebaseToken);
        }
        Call<JsonElement> call = RetrofitClient.getClient(Config.REGISTER_URL_V3)
                .create(ServiceRetrofit.class)
                .registerV3(map);

        apiClient.sendData(call, true);
        // Installs a listener on the shared apiClient to handle this request's reply.
        apiClient.setOnResponseListener(new RetrofitClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // The pending-process flag is cleared as soon as any JSON reply arrives,
                    // whatever its status, so a back press afterwards no longer goes to the
                    // welcome screen.
                    prefsEditor.putInt("proses_otp_sms", 0);
                    prefsEditor.apply();
                    if (jo.getString("status").equals("register-success")) {
                        loginUser(email, password);
                    } else if (jo.getString("status").equals("account-exist")) {
                        progressDialog.dismiss();
                        // An existing account only shows the dialog and stays on this screen; the
                        // code has already been used, so the user has to leave by hand.
                        alertDialog.simpleOk(getResources().getString(R.string.register_gagal), getResources().getString(R.string.register_akun_sudah_Ada),
                                R.drawable.error, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.dismiss();
                                    }
                                });
                    } else {
                        progressDialog.dismiss();
                        alertDialog.simpleOk(getResources().getString(R.string.register_gagal), getResources().getString(R.string.register_gagal),
                                R.drawable.error, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.dismiss();
                                    }
                                });
                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs in with the newly registered credentials, copies the server's user and store data into
     * preferences, and on "success" opens MainActivity and closes this screen.
     */
    private void loginUser(String email, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("password", password);
        Call<JsonElement> call = RetrofitClient.getClient(Config.LOGIN_URL)
                .create(ServiceRetrofit.class)
                .login(map);

        apiClient.sendData(call, true);
        apiClient.setOnResponseListener(new RetrofitClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Defaults are set before parsing so a missing field in the reply leaves the rest
                // at these values; a JSON error keeps login_sukses empty, which falls through to
                // the last error branch.
                String id = "", nama_user = "", telepon = "", alamat = "", token = "",
                        token_referal = "", status_daftar = "0", login_sukses = "";
                int akun_premium = 0, status_hp = 0;
                try {
                    JSONObject jo = new JSONObject(response);
                    login_sukses = jo.getString("status");
                    token = jo.getString("token");
                    id = jo.getString("user_id");
                    akun_premium = jo.getInt("sync");
                    nama_user = jo.getString("username");
                    // Store data is decoded and saved between the other fields, so a failure here
                    // stops the fields parsed after it from being read.
                    new DecodeJSON(OTPSMS.this).jsonDecodeToko(jo.getString("toko"), id);
                    status_daftar = jo.getString("status_daftar");
                    telepon = jo.getString("no_hp");
                    alamat = jo.getString("alamat");
                    token_referal = jo.getString("kode_referal");
                    status_hp = jo.getInt("status_hp");

                } catch (JSONException e) {

                }
                if (login_sukses.equals("success")) {

                    SharedPreferences prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("loggedin", true);
                    editor.putBoolean("login_update", true);
                    editor.putString("email", email);
                    // The "alamat" key receives status_daftar, while the user's address goes to
                    // "alamat_user" below.
                    editor.putString("alamat", String.valueOf(status_daftar));
                    // The password is stored as the literal text "null" rather than the real
                    // value.
                    editor.putString("password", "null");
                    editor.putString("gambar", "null");
                    editor.putString("id", id);
                    editor.putString("token", token);
                    editor.putString("username", nama_user);
                    editor.putInt("akun_premium", akun_premium);
                    editor.putString("id_role_other", "0");
                    editor.putString("sinkronisasi_awal", "0");
                    editor.putString("alamat_user", alamat);
                    editor.putString("telepon", telepon);
                    editor.putString("token_referal", token_referal);
                    editor.putInt("status_hp", status_hp);

                    // Formatting and re-parsing today's date drops the time of day, so the
                    // calendar starts from midnight before the days are added.
                    Date currentDatetime = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    String convertDateTo = dateFormat.format(currentDatetime);
                    Calendar calendar = Calendar.getInstance();
                    Date strDate = null;
                    try {
                        strDate = dateFormat.parse(convertDateTo);
                        calendar.setTime(strDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    int jumlah_hari = 23;
                    calendar.add(Calendar.DATE, jumlah_hari);
                    // Formats the date 23 days ahead as yyyyMMdd and reads it as an eight-digit
                    // integer, year times 10000 plus month times 100 plus day, which fits in an
                    // int.
                    long waktu_register = Integer.parseInt((dateFormat.format(calendar.getTime())));

                    editor.putInt("expired_time", (int) waktu_register);
                    editor.apply();

                    Amplitude.getInstance()
                            .logEvent("Sukses Register via OTP");

                    Intent login = new Intent(OTPSMS.this, MainActivity.class);
                    startActivity(login);
                    finish();
                } else if (login_sukses.equals("not-exist")) {
                    errorDialog.simple("", getResources().getString(R.string.login_email_belum_terdaftar),
                            R.drawable.warning, null);
                } else if (login_sukses.equals("failed")) {
                    errorDialog.simple("", getResources().getString(R.string.login_password_salah),
                            R.drawable.warning, null);
                } else {
                    errorDialog.simple("", getResources().getString(R.string.login_email_password_salah),
                            R.drawable.warning, null);
                }
            }
        });

    }

    /**
     * Signs in to Firebase with a fixed account so Firestore can be read, then looks up Users
     * documents by email; no match means a fresh code is sent, while a match is checked again for
     * the same phone number.
     */
    private void checkEmailPhone(final String email, final String phone) {
        progressDialog.show();
        final FirebaseFirestore instance = FirebaseFirestore.getInstance();
        mAuth.signInWithEmailAndPassword("account@host.example", "PASSWORD_PLACEHOLDER")
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            final Query detailsQuery = instance.collection("Users").whereEqualTo("email", email);
                            detailsQuery.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                @Override
                                public void onSuccess(QuerySnapshot querySnapshot) {
                                    try {
                                        progressDialog.dismiss();
                                        if (querySnapshot.size() == 0) {
                                            // No document has this email yet, so a normal code
                                            // request starts.
                                            requestOtp(phone);
                                        } else {
                                            for (final DocumentSnapshot snapshot1 : querySnapshot.getDocuments()) {
                                                // Adds the phone filter to the email query, so a hit
                                                // means this exact email and phone pair was already
                                                // verified before.
                                                detailsQuery.whereEqualTo("phone_number", phone).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                                    @Override
                                                    public void onSuccess(QuerySnapshot querySnapshot) {
                                                        if (querySnapshot.size() == 0) {
                                                            // The email exists with a different phone, so that
                                                            // old document is deleted before a new code is
                                                            // requested for the new number.
                                                            instance.collection("Users").document(snapshot1.getId())
                                                                    .delete();
                                                            requestOtp(phone);
                                                        } else {
                                                            successToast.success(OTPSMS.this, getResources().getString(R.string.otp_sukses), Gravity.TOP);
                                                            // A pair that is already verified skips the SMS step
                                                            // and reuses the existing document id as the phone
                                                            // token for the profile update.
                                                            updateUserProfile(username, address, phone, snapshot1.getId());
                                                            // finish runs straight after the update request is
                                                            // sent, so the server reply arrives after the screen
                                                            // has started closing.
                                                            finish();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    } catch (Exception e) {

                                    }


                                }
                            })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            progressDialog.dismiss();
                                            Toast.makeText(OTPSMS.this, "Failed to connect server", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else {
                            // If sign in fails, display a message to the user.
                            try {
                                // Rethrowing the task's exception sends every sign-in failure to
                                // the same toast, and the screen closes because the lookup cannot
                                // run.
                                throw task.getException();
                            } catch (Exception e) {
                                Toast.makeText(OTPSMS.this, "Failed to connect server", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Starts Firebase phone verification for the number; the callbacks either reveal the code
     * boxes and start the countdown when the SMS is sent, or sign in directly when Firebase
     * verifies the number on its own.
     */
    private void requestOtp(String phoneNumber) {
        progressDialog.show();
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onCodeSent(@NonNull String verifyId, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                super.onCodeSent(verifyId, forceResendingToken);
                progressDialog.dismiss();
                // Kept for verifyOTP, which needs this id together with the typed code to build
                // the credential.
                verificationId = verifyId;
                timeLayout.setVisibility(View.VISIBLE);
                otpLayout.setVisibility(View.VISIBLE);
                sendingOtpText.setVisibility(View.GONE);
                // The countdown starts only once Firebase confirms the code was sent, not when it
                // is requested.
                beginTimer();
            }

            @Override
            public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                progressDialog.dismiss();
                sendingOtpText.setVisibility(View.GONE);
                successToast.success(OTPSMS.this, getResources().getString(R.string.otp_sukses) + ", save data..", Gravity.TOP);
                // Auto-verification signs in with the credential Firebase supplied, so the user
                // never has to type the code and the flow goes on to saveToFirebase.
                mAuth.signInWithCredential(phoneAuthCredential)
                        .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                            @Override
                            public void onSuccess(AuthResult authResult) {
                                try {
                                    FirebaseUser fUser = FirebaseAuth.getInstance().getCurrentUser();
                                    saveToFirebase(fUser.getUid());
                                } catch (Exception e) {

                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(OTPSMS.this, "Verification Failed", Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onVerificationFailed(@NonNull FirebaseException e) {
                progressDialog.dismiss();
                // Shows Firebase's own message, hides the sending text and leaves the button state
                // as it was.
                Toast.makeText(OTPSMS.this, e.getMessage(), Toast.LENGTH_LONG).show();
                sendingOtpText.setVisibility(View.GONE);
            }

            @Override
            public void onCodeAutoRetrievalTimeOut(@NonNull String s) {
                super.onCodeAutoRetrievalTimeOut(s);
                new Config().sendAmplitude(OTPSMS.this, "otp_sms_timeout", false, true);
            }
        };

        // The 120-second timeout given to Firebase matches the 120000 ms default of beginTimer, so
        // the on-screen countdown and the auto-retrieval window last the same length.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 120, TimeUnit.SECONDS, OTPSMS.this, verificationCallbacks);
    }

    /**
     * State 0 greys out and disables the button, 1 arms it for verifying, and 2 turns it into a
     * new-code request, hides the code boxes and timer, and clears the saved remaining time; any
     * other value is ignored and buttonState is left unchanged.
     */
    private void applyButtonState(int state) {
        switch (state) {
            case 0:
                verifyButton.setBackgroundResource(R.drawable.custom_button_primary_round_grey);
                verifyButton.setEnabled(false);
                verifyButton.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                verifyButton.setBackgroundResource(R.drawable.bg_green_muda);
                verifyButton.setEnabled(true);
                verifyButton.setTextColor(Color.parseColor("#ffffff"));
                verifyButton.setText(getResources().getString(R.string.verifikasi_button));
                break;
            case 2:
                verifyButton.setBackgroundResource(R.drawable.bg_green_muda);
                verifyButton.setEnabled(true);
                verifyButton.setTextColor(Color.parseColor("#ffffff"));
                verifyButton.setText("Request OTP");
                buttonState = state;
                mTimerRunning = false;
                timeLayout.setVisibility(View.GONE);
                otpLayout.setVisibility(View.GONE);
                clearOtpText.setVisibility(View.GONE);
                statusText.setText("OTP Expired");
                // Resetting the saved time to 0 stops a recreated screen from resuming a countdown
                // for a code that has expired.
                prefsEditor.putLong("data_otp_time", 0);
                prefsEditor.apply();
                break;
            default:
                return;
        }
        buttonState = state;
    }

    /**
     * Runs the countdown from the current remainder; when that is under one second it takes the
     * saved preference if that holds more than one second, and otherwise the full two minutes. For
     * example, with 0 in memory and 45000 saved, the timer resumes at 45 seconds.
     */
    private void beginTimer() {
        if (mTimeLeftInMillis < 1000) {
            if (prefs.getLong("data_otp_time", 0) > 1000) {
                mTimeLeftInMillis = prefs.getLong("data_otp_time", 0);
            } else {
                mTimeLeftInMillis = 120000;
            }
        }
        // The end time is fixed here so onRestoreInstanceState can work out the true remainder
        // after the activity is recreated.
        mEndTime = System.currentTimeMillis() + mTimeLeftInMillis;

        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long l) {
                mTimeLeftInMillis = l;
                refreshCount();
            }

            @Override
            public void onFinish() {
                mTimeLeftInMillis = 0;
                timeLayout.setVisibility(View.GONE);
                mTimerRunning = false;
                applyButtonState(2);

            }
        }.start();
        mTimerRunning = true;

    }

    /**
     * Splits the remainder into whole minutes and seconds; for example, 75000 ms gives 75 s, so
     * minutes = 1 and seconds = 15, shown as " 01:15".
     */
    private void refreshCount() {
        timeLayout.setVisibility(View.VISIBLE);
        int minutes = (int) (mTimeLeftInMillis / 1000) / 60;
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;
        String timeLeftFormatted = String.format(" %02d:%02d", minutes, seconds);
        timeText.setText(timeLeftFormatted);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks and onFinish from touching views after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving; on yes, a flow started with extras goes back to
        // the welcome screen and clears the pending flag, and the screen always closes.
        new AlertDialogCustom(OTPSMS.this).konfirmasi("Registrasi",
                "Proses registrasi masih belum selesai, apakah Anda yakin untuk kembali?", R.drawable.ic_warn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (prefs.getInt("proses_otp_sms", 0) == 1) {
                            startActivity(new Intent(OTPSMS.this, WelcomeActivity.class));
                            prefsEditor.putInt("proses_otp_sms", 0);
                            prefsEditor.apply();
                        }
                        finish();
                    }
                }, getResources().getString(R.string.database_sub_barang_iya), getResources().getString(R.string.database_sub_barang_tidak));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verif:
                closeKeyboard();
                // Verification only runs in state 1; in state 0 the click only closes the
                // keyboard.
                if (buttonState == 1) {
                    String otp1 = otpInput1.getText().toString();
                    String otp2 = otpInput2.getText().toString();
                    String otp3 = otpInput3.getText().toString();
                    String otp4 = otpInput4.getText().toString();
                    String otp5 = otpInput5.getText().toString();
                    String otp6 = otpInput6.getText().toString();
                    // A single empty box is enough to reject the input, so a partly typed code is
                    // never sent to Firebase.
                    if (otp1.equals("") || otp2.equals("") ||
                            otp3.equals("") || otp4.equals("") ||
                            otp5.equals("") || otp6.equals("")) {
                        successToast.danger(OTPSMS.this, getResources().getString(R.string.otp_input_error), Gravity.TOP);
                        return;
                    } else {
                        // Joins the boxes in order; for example, boxes 1 to 6 holding 4,0,7,1,9,2
                        // give "407192".
                        String otp = otp1 + otp2 + otp3 + otp4 + otp5 + otp6;
                        verifyOTP(otp);
                    }
                } else if (buttonState == 2) {
                    statusText.setText(getResources().getString(R.string.masukkan_otp));
                    // Sends a new code for the same number; the old verificationId is replaced
                    // when onCodeSent fires again.
                    requestOtp(phone);
                }
                break;
            case R.id.tv_clear_otp:
                otpInput1.setText("");
                otpInput2.setText("");
                otpInput3.setText("");
                otpInput4.setText("");
                otpInput5.setText("");
                otpInput6.setText("");
                otpInput1.requestFocus();
                break;
            case R.id.tv_change_number:
                // During registration, changing the number goes through the same confirmation as
                // the back button.
                if (requestType.equals("register")) {
                    onBackPressed();
                } else if (requestType.equals("verifyNumber") || requestType.equals("changeNumber")) {
                    prefsEditor.putInt("proses_otp_sms", 0);
                    prefsEditor.apply();
                    // Goes back to profile editing with the current values filled in, so the user
                    // can type another number and return here.
                    startActivity(new Intent(OTPSMS.this, ProfileEdit.class)
                            .putExtra("NAMA", username)
                            .putExtra("EMAIL", email)
                            .putExtra("TELEPON", phone)
                            .putExtra("ALAMAT", address));
                    finish();
                } else {
                    prefsEditor.putInt("proses_otp_sms", 0);
                    prefsEditor.apply();
                    startActivity(new Intent(OTPSMS.this, Register.class));
                    finish();
                }
                break;
        }
    }

    /**
     * Builds a credential from the stored verification id and the typed code and signs in with it;
     * success leads on to saveToFirebase, and a wrong code shows the failure dialog.
     */
    private void verifyOTP(String otp) {
        progressDialog.show();
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, otp);
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            progressDialog.dismiss();
                            // Other failure types only dismiss the progress dialog and show no
                            // message.
                            if (task.isSuccessful()) {
                                timeLayout.setVisibility(View.GONE);
                                successToast.success(OTPSMS.this, getResources().getString(R.string.otp_sukses), Gravity.TOP);
                                try {
                                    // If no user is signed in, getUid throws and the empty catch
                                    // stops the flow here, leaving no document saved.
                                    FirebaseUser fUser = FirebaseAuth.getInstance().getCurrentUser();
                                    saveToFirebase(fUser.getUid());
                                } catch (Exception e) {

                                }
                            } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                new Config().sendAmplitude(OTPSMS.this, "otp_sms_failed_verification", false, true);
                                alertDialog.simpleOk(getResources().getString(R.string.verifikasi_gagal),
                                        getResources().getString(R.string.otp_gagal), R.drawable.error,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });
                            }
                        }
                    });
        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(this, "Error, " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes a Users document holding the phone and email under the id "uid-xxxxx", then picks the
     * next step by requestType: registration sends the sign-up form, the two phone-update types
     * update the profile, and anything else just closes the progress dialog.
     */
    private void saveToFirebase(String uid) {
        progressDialog.show();
        // The random suffix makes each verification write a new document even for the same
        // Firebase user; for example, uid "abc" might give "abc-k3Z9q".
        documentId = uid + "-" + generateRandomId();
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        Map<Object, String> map = new HashMap<>();
        map.put("phone_number", phone);
        map.put("email", email);
        firestore.collection("Users")
                .document(documentId)
                .set(map)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        switch (requestType) {
                            case "register":
                                registerUser(username, password, email, referral, phone,
                                        googleToken, documentId);
                                break;
                            case "verifyNumber":
                            case "changeNumber":
                                updateUserProfile(username, address, phone, documentId);
                                break;
                            default:
                                progressDialog.dismiss();
                                break;
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed write only closes the dialog and leaves the user on this screen
                        // with no message.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Sends the name, address, phone and phone token to the store profile endpoint, authorised
     * with the saved login token, and on "success" copies the same values into preferences, marks
     * the phone as verified (status_hp 1) and closes the screen.
     */
    private void updateUserProfile(final String username, String address, String phone_number, String tokenSMS) {
        SharedPreferences prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String idRoleOther = prefs.getString("id_role_other", "0");
        String url = Config.getUrl(OTPSMS.this)
                + "store/profil/";
        Map<String, String> map = new HashMap<>();
        // Accounts with id_role_other "0" send the name under "username"; other roles send it
        // under "name".
        if (idRoleOther.equals("0")) {
            map.put("username", username);
        } else {
            map.put("name", username);
        }
        map.put("alamat", address);
        map.put("no_hp", phone_number);
        map.put("token_hp", tokenSMS);

        Call<JsonElement> call = RetrofitClient.getClient(url)
                .create(ServiceRetrofit.class)
                .profil(prefs.getString("token", "-"), map);
        apiClient.sendData(call, false);
        apiClient.setOnResponseListener(new RetrofitClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jo = new JSONObject(response);
                    prefsEditor.putInt("proses_otp_sms", 0);
                    prefsEditor.apply();
                    if (jo.getString("status").equals("success")) {
                        SharedPreferences prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
                        String id_role_other = prefs.getString("id_role_other", "0");
                        SharedPreferences.Editor editor = prefs.edit();
                        // Users with another role also get "name_other" updated, alongside
                        // "username" for every user.
                        if (!id_role_other.equals("0")) {
                            editor.putString("name_other", username);
                        }
                        editor.putString("username", username);
                        editor.putString("alamat_user", address);
                        editor.putInt("status_hp", 1);
                        editor.putString("telepon", phone_number);
                        editor.apply();
                        new CustomToast().warning(OTPSMS.this, "Success", Gravity.TOP);
                        finish();
                    } else {
                        Toast.makeText(OTPSMS.this, "Error", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Builds a five-character suffix from 62 letters and digits; nextFloat is below 1, so the
     * index stays within 0 to 61. For example, 0.5 times 62 is 31, which selects 'v'.
     */
    public String generateRandomId() {
        char[] tokenPool = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        StringBuilder token = new StringBuilder();
        Random random = new Random();
        while (token.length() < 5) {
            token.append(tokenPool[(int) (random.nextFloat() * tokenPool.length)]);
        }
        return token.toString();
    }
}
