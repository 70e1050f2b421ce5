/*
 * Runs a WhatsApp one-time-password check for three kinds of request: new-account registration,
 * editing or verifying a store phone number, and any other request, which updates the user
 * profile. On start it either asks the server for a code through requestOTP or, when a request
 * token is already stored in the "myloginapp" preferences, resumes that request and its countdown.
 * Six single-digit boxes feed verifyOTP, whose 60-character reply becomes tokenWa and is passed on
 * to register, updateToko or updateProfile. A CountDownTimer limits how long a code can be
 * entered, and when it ends the button switches to requesting a new code. Preferences hold the
 * request token, remaining time and registration data so a restarted screen can continue, and
 * resetSharedPref clears them when the flow ends.
 */
package org.lanvobex.kasirpintar.OTP;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amplitude.api.Amplitude;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.ApiServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.NetworkClientRetrofit;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;
import org.lanvobex.kasirpintar.toko.sqlite.ModelToko;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks through onClick, so each clickable view registered in onCreate is told
 * apart there by its view id.
 */
public class OTPWA extends AppCompatActivity implements View.OnClickListener{
    public FirebaseAuth mAuth;
    public EditText
            otpEdit1,
            otpEdit2,
            otpEdit3,
            otpEdit4,
            otpEdit5,
            otpEdit6;
    public TextView
            timeText,
            changeNumberText,
            headerOtpText,
            sendingOtpText,
            clearOtpText,
            statusText,
            actionBarTitle,
            moveToSmsText;
    public LinearLayout
            timeLayout,
            otpLayout,
            moveOtpSmsLayout,
            selectLanguageLayout;

    public Button verifButton;
    //data user
    public String
            username,
            email,
            password,
            phone,
            referral,
            googleToken,
            address,
            token = "",
            tokenWa = "",
            tokenRequestOtp = "";

    public  AlertDialogCustom
            alertDialog;
    public CustomToast customToast;
    public ProgressDialog progressDialog;
    /**
     * Last value passed to setButtonState: 0 disabled, 1 ready to verify, 2 code expired and ready
     * to request again; onClick reads it to decide what the verify button does.
     */
    public int buttonState;
    /**
     * Stays empty when no extras arrive; onCreate turns an empty value into "register" only on the
     * resume path, and requestOTP, verifyOTP and setButtonState branch on "register",
     * "edit_nomor_toko" and "verif_nomor_toko".
     */
    public String requestType = "";
    /**
     * Backed by the "myloginapp" file, which the login and profile code below also writes; the
     * keys token_request_otp_wa, data_otp_time and proses_otp_wa carry an OTP request across
     * activity restarts.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    //timer component
    public CountDownTimer mCountDownTimer;
    /**
     * True once startTimer has started a countdown and false after setButtonState(2); saved in the
     * instance state so onRestoreInstanceState knows whether to restart it.
     */
    public boolean mTimerRunning;
    /**
     * Milliseconds still left on the countdown; a value below 1000 makes startTimer choose a fresh
     * duration instead of reusing it.
     */
    public long mTimeLeftInMillis;
    /**
     * Wall-clock time in milliseconds at which the countdown ends, saved so a restored screen can
     * recompute the remaining time from the clock rather than from the last tick.
     */
    public long mEndTime;
    /**
     * Hashes the text with SHA-1 over its ISO-8859-1 bytes and returns 40 lowercase hex
     * characters, two for each of the 20 digest bytes. onCreate and requestOTP use it on email +
     * "|" + phone to build the registration token.
     */
    public static String SHA1(String text)
            throws NoSuchAlgorithmException {
        // Both callers catch every exception, so if the digest cannot be built the token keeps
        // whatever value it held before.
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] textBytes = text.getBytes(StandardCharsets.ISO_8859_1);
        md.update(textBytes, 0, textBytes.length);
        byte[] sha1hash = md.digest();
        return convertToHex(sha1hash);
    }
    /**
     * Writes each byte as two lowercase hex digits, high nibble first, with no separators. For the
     * byte 0x3F the loop appends '3' and then 'f', giving "3f".
     */
    public static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            // The byte is widened to int with sign extension before the shift, but masking with
            // 0x0F keeps only the high nibble, so the byte 0xFF still yields 15 here.
            int halfbyte = (aData >>> 4) & 0x0F;
            // Counts passes of the do-while: the test two_halfs++ < 1 is true after the first pass
            // and false after the second, so exactly two digits are written per byte.
            int two_halfs = 0;
            do {
                // Values 0 to 9 map to '0'..'9' and 10 to 15 map to 'a'..'f', e.g. 12 becomes 'a'
                // + 2 = 'c'.
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                // Prepares the low nibble for the second pass of the loop.
                halfbyte = aData & 0x0F;
            } while(two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * Binds views, reads the request data from the intent, picks the token for the request type,
     * then either asks for a new code or resumes a stored request. The order matters: requestType,
     * phone and token must be set before requestOTP runs, because it reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        otpEdit1 = findViewById(R.id.edt_otp_1);
        otpEdit2 = findViewById(R.id.edt_otp_2);
        otpEdit3 = findViewById(R.id.edt_otp_3);
        otpEdit4 = findViewById(R.id.edt_otp_4);
        otpEdit5 = findViewById(R.id.edt_otp_5);
        otpEdit6 = findViewById(R.id.edt_otp_6);
        timeText = findViewById(R.id.tv_time);
        changeNumberText = findViewById(R.id.tv_change_number);
        headerOtpText = findViewById(R.id.tv_header_otp);
        sendingOtpText = findViewById(R.id.tv_sending_otp);
        clearOtpText = findViewById(R.id.tv_clear_otp);
        statusText = findViewById(R.id.tv_otp_status);
        timeLayout = findViewById(R.id.linear_time);
        verifButton = findViewById(R.id.btn_verif);
        otpLayout = findViewById(R.id.linear_otp);
        moveOtpSmsLayout = findViewById(R.id.linear_move_otp_sms);
        moveToSmsText = findViewById(R.id.tv_move_otp_sms);
        RetrofitClient retrofitClient = new RetrofitClient(this,true);
        TextView btn_exit = findViewById(R.id.tv_exit);
        customToast = new CustomToast();
        progressDialog = new ProgressDialog(this);
        // One shared non-cancelable progress dialog, shown by requestOTP and verifyOTP and
        // dismissed in both their success and failure callbacks.
        progressDialog.setMessage("Koneksi ke server");
        progressDialog.setCancelable(false);
        alertDialog = new AlertDialogCustom(this);
        prefs = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // On a first launch savedInstanceState is null, so getBoolean throws and the catch sets
        // the timer flag to false.
        try{mTimerRunning = savedInstanceState.getBoolean("timerRunning");}
        catch (Exception e){mTimerRunning = false;}


        actionBarTitle = findViewById(R.id.tv_actionbar_title);
        selectLanguageLayout = findViewById(R.id.linear_select_language);
        actionBarTitle.setText(getResources().getString(R.string.verifikasi));
        selectLanguageLayout.setVisibility(View.GONE);
        // The countdown row stays hidden until a code has been sent or a stored countdown resumes.
        timeLayout.setVisibility(View.GONE);

        changeNumberText.setOnClickListener(this);
        clearOtpText.setOnClickListener(this);
        verifButton.setOnClickListener(this);
        moveToSmsText.setOnClickListener(this);
        // Each box gets its own watcher so focus moves forward as digits are typed and backward
        // when a box is cleared.
        otpEdit1.addTextChangedListener(new GenericTextWatcher(otpEdit1));
        otpEdit2.addTextChangedListener(new GenericTextWatcher(otpEdit2));
        otpEdit3.addTextChangedListener(new GenericTextWatcher(otpEdit3));
        otpEdit4.addTextChangedListener(new GenericTextWatcher(otpEdit4));
        otpEdit5.addTextChangedListener(new GenericTextWatcher(otpEdit5));
        otpEdit6.addTextChangedListener(new GenericTextWatcher(otpEdit6));
        mAuth = FirebaseAuth.getInstance();
        PhoneAuthProvider.getInstance();


        Bundle extras = getIntent().getExtras();
        // Without extras, requestType stays empty and phone and the registration fields stay null.
        if (extras != null){
            try{
                // Only replaces the empty default when the extra exists, so a missing extra leaves
                // requestType as an empty string.
                if(extras.getString("requestType")!=null)
                {
                    requestType = extras.getString("requestType");
                }
                phone = extras.getString("phone");
                    // Store phone flows need only the phone number. Every other request type also
                    // reads the account data and copies it into preferences under data_otp_* keys
                    // with proses_otp_wa set to 1; the address is read but not written to
                    // preferences.
                    if(requestType.equals("edit_nomor_toko")|| requestType.equals("verif_nomor_toko"))
                    {

                    }else{
                        username = extras.getString("username");
                        email = extras.getString("email");
                        password = extras.getString("password");
                        referral = extras.getString("referral");
                        googleToken = extras.getString("googleToken");
                        address = extras.getString("alamat");
                        prefsEditor.putInt("proses_otp_wa",1);
                        prefsEditor.putString("data_otp_username",username);
                        prefsEditor.putString("data_otp_email",email);
                        prefsEditor.putString("data_otp_password",password);
                        prefsEditor.putString("data_otp_nohp",phone);
                        prefsEditor.putString("data_otp_referral",referral);
                        prefsEditor.putString("data_otp_token_google",googleToken);
                        prefsEditor.apply();
                    }

            }catch (Exception e){
            }
        }

        // Registration has no login token yet, so the token is the SHA-1 of email + "|" + phone,
        // e.g. "x@y|123" hashed to 40 hex characters; other requests use the session token saved
        // at login.
        if(requestType.equals("register"))
        {
            try {
                String emailToken = SHA1(email+"|"+phone);
                token = emailToken;
            }catch (Exception e){}
        }else{
            token = prefs.getString("token","");
        }


        // An empty stored request token means no request is pending, so a code is requested now.
        // Otherwise a previous request is resumed: requestType falls back to "register", the
        // stored token is reused for verifyOTP, and the countdown restarts only when more than one
        // second of it was saved.
        if(prefs.getString("token_request_otp_wa","").equals(""))
        {
            requestOTP(phone);
        }else{
            if(requestType.equals(""))
            {
                requestType = "register";
            }
            tokenRequestOtp = prefs.getString("token_request_otp_wa","");
            if(prefs.getLong("data_otp_time",0)>1000)
            {
                timeLayout.setVisibility(View.VISIBLE);
                sendingOtpText.setVisibility(View.GONE);
                startTimer();
            }
        }

        headerOtpText.setText(Html.fromHtml("<font color=#606060>Demi keamanan akun dan informasi terkait, silahkan masukkan kode OTP yang dikirim melalui </font>"+
                "<font color=#000000>Whatsapp </font>"+
                "<font color=#606060>ke nomor Anda ("+phone+")</font>"));

        changeNumberText.setVisibility(View.GONE);
    }

    /**
     * Restores the countdown after recreation. When it was running, the remaining time is the
     * saved end time minus the current clock, e.g. an end time 45000 ms ahead gives 45000 ms; if
     * that moment has passed the value drops below 1000 and startTimer substitutes the stored or
     * default duration.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mTimeLeftInMillis = savedInstanceState.getLong("millisLeft");
        mTimerRunning = savedInstanceState.getBoolean("timerRunning");
        // Shows the saved remaining time at once, before any tick arrives.
        updateCount();
        if (mTimerRunning) {
            mEndTime = savedInstanceState.getLong("endTime");
            mTimeLeftInMillis = mEndTime - System.currentTimeMillis();
            startTimer();
        }
    }
    /**
     * Besides the bundle, writes the remaining time to data_otp_time in preferences, which
     * onCreate and startTimer read when the activity is started fresh rather than restored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("millisLeft", mTimeLeftInMillis);
        prefsEditor.putLong("data_otp_time",mTimeLeftInMillis);
        prefsEditor.apply();
        outState.putBoolean("timerRunning", mTimerRunning);
        outState.putLong("endTime", mEndTime);
    }

    /**
     * Empties all six boxes, returns focus to the first one and disables the verify button through
     * state 0.
     */
    private void clearEditText()
    {
        otpEdit1.setText("");
        otpEdit2.setText("");
        otpEdit3.setText("");
        otpEdit4.setText("");
        otpEdit5.setText("");
        otpEdit6.setText("");
        otpEdit1.requestFocus();
        setButtonState(0);
    }
    /**
     * Moves focus between the six OTP boxes based on which box changed: a non-empty box passes
     * focus to the next, an emptied box hands it back to the previous. A digit in the sixth box
     * enables the verify button through setButtonState(1); emptying that box only moves focus, so
     * onClick checks all six boxes again before verifying.
     */
    public class GenericTextWatcher implements TextWatcher {

        /**
         * The box this watcher is attached to; its id selects the case in afterTextChanged.
         */
        public final View view;
        private GenericTextWatcher(View view) {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            switch(view.getId()) {
                case R.id.edt_otp_1:
                    // The first box has no previous box, so emptying it keeps focus there;
                    // otpEdit1 is the same box as view in this case.
                    if (otpEdit1.length() == 0) return;
                    otpEdit2.requestFocus();
                    break;
                case R.id.edt_otp_2:
                    if (text.length() == 0) otpEdit1.requestFocus();
                    else {otpEdit3.requestFocus();}
                    break;
                case R.id.edt_otp_3:
                    if (text.length() == 0) otpEdit2.requestFocus();
                    else {otpEdit4.requestFocus();}
                    break;
                case R.id.edt_otp_4:
                    if (text.length() == 0) otpEdit3.requestFocus();
                    else {otpEdit5.requestFocus();}
                    break;
                case R.id.edt_otp_5:
                    if (text.length() == 0) otpEdit4.requestFocus();
                    else {otpEdit6.requestFocus();}
                    break;
                case R.id.edt_otp_6:
                    if (text.length() == 0) otpEdit5.requestFocus();
                    else {
                        setButtonState(1);
                    }
                    break;
            }
        }
    }
    /**
     * Hides the soft keyboard for whichever view holds focus; with no focused view there is no
     * window token to pass, so nothing happens.
     */
    private void closeKeyboard() {
        View view = OTPWA.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) OTPWA.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Posts email and password to the login endpoint after a successful registration. On "success"
     * it stores the session in preferences, logs an analytics event, opens MainActivity and closes
     * this screen; other statuses show an alert and keep the screen open.
     */
    private void login(final String email, final String password)
    {
        Map<String,String> params = new HashMap<String,String>();
        params.put("email",email);
        params.put("password",password);
        new VolleyClass(OTPWA.this,false).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                String
                        status = "",
                        id ="",
                        token = "",
                        alamat = "0",
                        referral = "",
                        nama="";
                int akun_premium = 0;
                String status_daftar ="";
                String alamat_user = "";
                String no_hp = "";
                int status_hp = 0;
                try {
                    // Fields are read in order, so a missing key stops parsing there: later values
                    // keep their defaults, and if status itself is missing the branch below shows
                    // the generic wrong-credentials alert.
                    JSONObject jsn = new JSONObject(result);
                    status = jsn.getString("status");
                    token = jsn.getString("token");
                    id = jsn.getString("user_id");
                    akun_premium = jsn.getInt("sync");
                    nama = jsn.getString("username");
                    // Store data in the reply is handed to DecodeJSON together with the user id
                    // before the remaining fields are read.
                    new DecodeJSON(OTPWA.this).jsonDecodeToko(jsn.getString("toko"),id);
                    status_daftar = jsn.getString("status_daftar");
                    // The "alamat" preference receives status_daftar, while the user's street
                    // address is stored under alamat_user further down.
                    alamat = status_daftar;
                    no_hp = jsn.getString("no_hp");
                    alamat_user = jsn.getString("alamat");
                    referral = jsn.getString("kode_referal");
                    status_hp = jsn.getInt("status_hp");
                }catch(JSONException e)
                {
                    LogData.d("error_data",e.toString());
                }
                if (status.equals("success"))
                {
                    SharedPreferences pref = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("loggedin",true);
                    editor.putBoolean("login_update",true);
                    editor.putString("email",email);
                    editor.putString("alamat",alamat);
                    // The password is not kept; the literal string "null" is stored in its place,
                    // as is done for the picture.
                    editor.putString("password","null");
                    editor.putString("gambar","null");
                    editor.putString("id",id);
                    editor.putString("token",token);
                    editor.putString("username",nama);
                    editor.putInt("akun_premium",akun_premium);
                    editor.putString("id_role_other","0");
                    editor.putString("sinkronisasi_awal","0");
                    editor.putString("alamat_user",alamat_user);
                    editor.putString("telepon",no_hp);
                    editor.putString("token_referal",referral);
                    editor.putInt("status_hp",status_hp);
                    // Expiry is today's date plus 23 days, stored as a yyyyMMdd integer so dates
                    // compare as plain numbers. Formatting and parsing today's date drops the time
                    // of day, and Calendar.add carries into the next month or year when needed.
                    Calendar myCalendar = Calendar.getInstance();
                    DateFormat date = new SimpleDateFormat("yyyyMMdd");
                    String strDate = date.format(new Date());

                    Date dateFormat = null;
                    try {
                        dateFormat = date.parse(strDate);
                        myCalendar.setTime(dateFormat);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    myCalendar.add(Calendar.DATE,23);
                    dateFormat = myCalendar.getTime();
                    int nextDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(dateFormat));
                    editor.putInt("expired_time",nextDate);
                    editor.apply();
                    Amplitude.getInstance().logEvent("Sukses Register via OTP");

                    customToast.success(OTPWA.this,getResources().getString(R.string.login_login_berhasil),Gravity.TOP);
                    Intent intent = new Intent(OTPWA.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    if(status.equals("not-exist"))
                    {
                        alertDialog.simple("",getResources().getString(R.string.login_email_belum_terdaftar), R.drawable.warning,null);
                    }else if(status.equals("failed"))
                    {
                        alertDialog.simple("",getResources().getString(R.string.login_password_salah), R.drawable.warning,null);
                    }else{
                        alertDialog.simple("",getResources().getString(R.string.login_email_password_salah), R.drawable.warning,null);
                    }
                }
            }

            @Override
            public void onError() {
            }
        },Config.LOGIN_URL,params);
    }
    /**
     * Submits the new account together with the WhatsApp token from verifyOTP. The token
     * parameter, which verifyOTP fills with googleToken, shadows the field token and is sent only
     * when non-empty. "account-exist" and every other failing status show a dialog the user
     * dismisses while staying on this screen.
     */
    private void register(final String username, final String Password, final String email, String referral, String no_hp, String token)
    {


        Map< String, String> params = new HashMap< String, String>();
        params.put("email",email);
        params.put("username",username);
        params.put("password",Password);
        params.put("no_hp",no_hp);
        // tokenWa holds the 60-character value from the successful verifyOTP reply.
        params.put("token_wa",tokenWa);
        params.put("referral",referral);
        if(!token.equals(""))
        {
            params.put("token",token);
        }

        new VolleyClass(OTPWA.this,true).get_data_from_server( new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsn = new JSONObject(result);
                    String status = jsn.getString("status");
                    if(status.equals("register-success"))
                    {
                        Toast.makeText(getApplicationContext(),"Register Success",Toast.LENGTH_LONG).show();
                        // The session is obtained by logging in with the same credentials, which
                        // fills preferences and opens the main screen.
                        login(email,Password);
                    }else{
                        if(jsn.getString("status").equals("account-exist"))
                        {
                            final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
                            dialog.simpleOk(getResources().getString(R.string.register_gagal),getResources().getString(R.string.register_akun_sudah_Ada), R.drawable.error, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }else{

                            final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
                            dialog.simpleOk(getResources().getString(R.string.register_gagal),getResources().getString(R.string.register_gagal), R.drawable.error, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError() {
            }
        },Config.REGISTER_URL_V3,params);
    }

    /**
     * Asks the server to send a code by WhatsApp. Registration sends phone, email and the
     * email-phone hash; other types send the session token and phone. A status exactly 60
     * characters long is taken as the request token; known error statuses show a dialog that, once
     * confirmed, clears the stored request and closes the screen. Any other status, an unparsable
     * body or a network failure only dismisses the progress dialog.
     */
    private void requestOTP(String phone)
    {
        progressDialog.show();
        ApiServiceRetrofit apiService = NetworkClientRetrofit.getClient(Config.URL).create(ApiServiceRetrofit.class);
        Call<JsonElement> result;

        if(requestType.equals("register"))
        {
            try {
                // The hash uses the field phone while the request uses the argument; both callers
                // pass the field, so they are the same number.
                String emailToken = SHA1(email+"|"+this.phone);
                token = emailToken;
            }catch (Exception e){}
            result = apiService.requestOTPWARegister(phone,email,token);
        }else{
            token = prefs.getString("token","");
            result = apiService.requestOTPWA(token,phone);
        }
        result.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                progressDialog.dismiss();
                try {
                    // A null body becomes the string "null", which the JSONObject constructor
                    // rejects, landing in the catch below.
                    String data = String.valueOf(response.body());
                    JSONObject jsn = new JSONObject(data);
                    String status = jsn.getString("status");
                    progressDialog.dismiss();
                    // A 60-character status is a request token rather than an error code; every
                    // error code handled below is shorter.
                    if(status.length()==60)
                    {
                        tokenRequestOtp = status;
                        prefsEditor.putString("token_request_otp_wa",tokenRequestOtp);
                        // For store phone flows the token is blanked again before apply, so
                        // nothing is persisted and a restarted screen asks for a new code instead
                        // of resuming.
                        if( requestType.equals("edit_nomor_toko")|| requestType.equals("verif_nomor_toko")) {
                            prefsEditor.putString("token_request_otp_wa","");
                        }
                        prefsEditor.apply();
                        timeLayout.setVisibility(View.VISIBLE);
                        otpLayout.setVisibility(View.VISIBLE);
                        clearOtpText.setVisibility(View.VISIBLE);
                        sendingOtpText.setVisibility(View.GONE);
                        // On a first request and after the resend button mTimeLeftInMillis is 0,
                        // so startTimer takes a stored time or the two-minute default.
                        startTimer();
                    }else{
                        // Each error dialog below calls resetSharedPref before finish so the next
                        // visit starts with a fresh request instead of resuming this one.
                        if(status.equals("token-expired"))
                        {
                            Config config = new Config();
                            config.sendAmplitude(OTPWA.this,"otp_wa_token_expired",true,true);
                            final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
                            dialog.simpleOk("Verifikasi Gagal","Token Expired", R.drawable.warning, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    resetSharedPref();
                                    finish();
                                }
                            });
                        }else if(status.equals("sending"))
                        {
                            final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
                            dialog.simpleOk("Verifikasi Pending","Terdapat request yang belum selesai, Silahkan coba beberapa saat lagi (2 menit) atau daftar menggunakan nomor lain", R.drawable.warning, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Config config = new Config();
                                    config.sendAmplitude(OTPWA.this,"otp_wa_pending",true,true);
                                    dialog.dismiss();
                                    resetSharedPref();
                                    finish();
                                }
                            });
                        }
                        else if(status.equals("max-try"))
                        {
                            final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
                            dialog.simpleOk("Maksimal Request","Telah mencapai maksimal request OTP, hubungi admin untuk mereset request", R.drawable.warning, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Config config = new Config();
                                    config.sendAmplitude(OTPWA.this,"otp_wa_max_request",true,true);
                                    dialog.dismiss();
                                    resetSharedPref();
                                    finish();
                                }
                            });
                        }else if(status.equals("failed"))
                        {
                            final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
                            dialog.simpleOk("Request Failed","Request OTP gagal", R.drawable.warning, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Config config = new Config();
                                    config.sendAmplitude(OTPWA.this,"otp_wa_failed_req_otp",true,true);
                                    dialog.dismiss();
                                    resetSharedPref();
                                    finish();
                                }
                            });
                        }
                        else if(status.equals("wrong-input"))
                        {
                            final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
                            dialog.simpleOk("Wrong Input","Input Salah", R.drawable.warning, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    resetSharedPref();
                                    finish();
                                }
                            });
                        }else if(status.equals("email-exist"))
                        {
                            final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
                            dialog.simpleOk("Email Exist","Email telah digunakan", R.drawable.warning, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    resetSharedPref();
                                    finish();
                                }
                            });
                        }
                        else if(status.equals("token-invalid"))
                        {
                            final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
                            dialog.simpleOk("Token Invalid","Token Invalid", R.drawable.warning, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    resetSharedPref();
                                    finish();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Clears the three keys that let onCreate resume an OTP flow; with token_request_otp_wa empty,
     * the next onCreate calls requestOTP. The data_otp_* account fields are left in place.
     */
    private void resetSharedPref()
    {
        prefsEditor.putLong("data_otp_time",0);
        prefsEditor.putInt("proses_otp_wa",0);
        prefsEditor.putString("token_request_otp_wa","");
        prefsEditor.apply();
    }
    /**
     * Sends the six-digit code with tokenRequestOtp; registration identifies the user by phone and
     * email, other types add the session token. A 60-character status is the WhatsApp verification
     * token: it is kept in tokenWa, the stored request is cleared, and the flow continues with
     * register, updateToko or updateProfile depending on requestType.
     */
    private void verifyOTP(String otp)
    {
        progressDialog.show();
        ApiServiceRetrofit apiService = NetworkClientRetrofit.getClient(Config.URL).create(ApiServiceRetrofit.class);
        Call<JsonElement> result;
        if(requestType.equals("register"))
        {
            // tokenRequestOtp is the 60-character value from requestOTP or the one restored from
            // preferences in onCreate.
            result = apiService.verifyOTPWARegister(phone, email, tokenRequestOtp,otp);
        }else{
            result = apiService.verifyOTPWA(token, phone, tokenRequestOtp,otp);
        }
        result.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                progressDialog.dismiss();
                try {
                    String data = String.valueOf(response.body());
                    JSONObject jsn = new JSONObject(data);
                    String status = jsn.getString("status");
                    progressDialog.dismiss();
                    if(status.length()==60) {
                        timeLayout.setVisibility(View.VISIBLE);
                        sendingOtpText.setVisibility(View.GONE);
                        tokenWa = status;
                        // mTimeLeftInMillis still holds the running value, so the new timer
                        // continues from it rather than from two minutes.
                        startTimer();
                        // Clearing the stored request means a restart after successful
                        // verification will not resume this request.
                        resetSharedPref();
                        if(requestType.equals("register"))
                        {
                            register(username,password,email,referral,phone,googleToken);
                        }else{
                            if(requestType.equals("edit_nomor_toko")|| requestType.equals("verif_nomor_toko"))
                            {
                                updateToko();
                            }else{
                                // For profile updates, username and address come from the intent
                                // extras read in onCreate.
                                updateProfile(username, address, phone);
                            }
                        }
                    }else{
                        // token-expired, wrong and expired keep the screen open so the user can
                        // retry; max-try and failed clear the request and close the screen.
                        if(status.equals("token-expired"))
                        {
                            final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
                            dialog.simple("Verifikasi Gagal","Token Expired", R.drawable.warning, null);
                        }else if(status.equals("wrong"))
                        {
                            Config config = new Config();
                            config.sendAmplitude(OTPWA.this,"otp_wa_wrong_otp",true,true);
                            final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
                            dialog.simple("Kode OTP Salah","Kode OTP yang Anda masukkan salah", R.drawable.warning, null);
                        }else if(status.equals("expired"))
                        {
                            final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
                            dialog.simple("Kode OTP Expired","Kode OTP yang Anda masukkan kadaluarsa", R.drawable.warning, null);
                        }else if(status.equals("max-try"))
                        {
                            final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
                            dialog.simpleOk("Maksimal Percobaan","Maksimal percobaan verifikasi kode, harap request ulang kode OTP", R.drawable.warning, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    resetSharedPref();
                                    finish();
                                }
                            });
                        }else if(status.equals("failed"))
                        {
                            Config config = new Config();
                            config.sendAmplitude(OTPWA.this,"otp_wa_failed_req_otp",true,true);
                            final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
                            dialog.simpleOk("Verifikasi Gagal","Request OTP gagal", R.drawable.warning, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    resetSharedPref();
                                    finish();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Starts or restarts the one-second countdown. A remaining time under one second is replaced
     * by the saved data_otp_time when that exceeds one second, else by 2*60*1000 = 120000 ms,
     * shown as 02:00. Any earlier timer is cancelled first so only one ever ticks.
     */
    private void startTimer() {
        if(mTimeLeftInMillis<1000)
        {
            if(prefs.getLong("data_otp_time",0)>1000)
            {
                mTimeLeftInMillis = prefs.getLong("data_otp_time",0);
            }else{
                mTimeLeftInMillis = 2*60*1000;
            }
        }
        // The end time is fixed here so a restore can derive remaining time from the clock.
        mEndTime = System.currentTimeMillis() + mTimeLeftInMillis;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick stores the remaining time so onSaveInstanceState and a later
                // startTimer can continue from it.
                mTimeLeftInMillis = millisUntilFinished;
                updateCount();
            }

            @Override
            public void onFinish() {
                // Expiry switches the button to requesting a new code.
                setButtonState(2);
            }

        }.start();
        mTimerRunning = true;
    }
    /**
     * Formats the remaining time as minutes and seconds with a leading space, e.g. 95000 ms gives
     * 95 s, so 1 minute 35 seconds and the text " 01:35"; partial seconds are truncated.
     */
    private void updateCount() {
        timeLayout.setVisibility(View.VISIBLE);
        int minutes = (int) ((mTimeLeftInMillis / 1000) / 60);
        int seconds = (int) ((mTimeLeftInMillis / 1000) % 60);
        String timeLeft = String.format(" %02d:%02d", minutes, seconds);

        timeText.setText(timeLeft);
    }

    /**
     * Posts the name, address and phone with tokenWa to the store profile endpoint, whose URL ends
     * with the session token or "-" when none is stored. Users whose id_role_other is "0" send the
     * name as "username", others as "name". On "success" local profile preferences are updated and
     * status_hp set to 1; any parsed status then closes the screen, while a parse error leaves it
     * open.
     */
    private void updateProfile(final String username, final String alamat, final String no_hp)
    {

        SharedPreferences pref = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        final String role_other = pref.getString("id_role_other","0");
        //post data
        Map<String,String> params = new HashMap<String,String>();
        if(role_other.equals("0"))
        {
            params.put("username",username);
        }else{
            params.put("name",username);
        }
        params.put("alamat",alamat);
        params.put("no_hp",no_hp);
        params.put("token_wa",tokenWa);
        new VolleyClass(OTPWA.this,false).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("result",result);
                try {
                    JSONObject c = new JSONObject(result);
                    String status = c.getString("status");
                    if(status.equals("success"))
                    {
                        SharedPreferences pref = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                        String role_other = pref.getString("id_role_other","0");
                        SharedPreferences.Editor editor = pref.edit();
                        if(!role_other.equals("0"))
                        {
                            // Users with a non-zero role also keep the name under name_other.
                            editor.putString("name_other",username);
                        }else{
                        }
                        editor.putString("username",username);
                        editor.putString("alamat_user",alamat);
                        editor.putInt("status_hp",1);
                        editor.putString("telepon",no_hp);
                        editor.apply();
                        customToast.success(OTPWA.this,"Success update profile",Gravity.TOP);
                    }else{
                        customToast.warning(OTPWA.this,"Failed update profile",Gravity.TOP);
                    }

                    finish();
                } catch (Exception e) {
                }
            }
            @Override
            public void onError() {
            }
        },Config.getUrl(OTPWA.this)+"store/profil/"+prefs.getString("token","-"),params);
    }
    /**
     * Saves the verified phone and tokenWa to preferences, then sends the store data from
     * ModelToko to the store settings endpoint with the session token. On a successful, non-empty
     * response it clears token_wa and returns the phone to the caller with RESULT_OK; a failed
     * response shows a warning and a network failure only hides the progress dialog, leaving
     * token_wa stored and the screen open in both cases.
     */
    private void updateToko(){
        final ProgressDialog progress = new ProgressDialog(OTPWA.this);
        progress.setMessage("Mengupdate data...");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
        // A local editor that shadows the field; the callback reuses it to clear token_wa.
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("toko_telepon",phone);
        prefsEditor.putString("token_wa",tokenWa);
        prefsEditor.apply();
        ModelToko modelToko = new ModelToko(OTPWA.this);
        // The array from ModelToko.getBackup is sent as a single string under the "toko" key.
        JSONArray array = modelToko.getBackup("",false);
        SharedPreferences pref = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = pref.getString("token","-");
        String url = Config.getUrl(OTPWA.this)+"store/toko/";
        Map<String,String> params = new HashMap<String,String>();
        params.put("toko",array.toString());
        Call<JsonElement> call = RetrofitClient.getClient(url).create(ApiServiceRetrofit.class).pengaturanToko(token,params);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                progress.dismiss();
                // A null body counts as failure even when the HTTP status is a success.
                if(!response.isSuccessful() || response.body() == null)
                {
                    customToast.warning(OTPWA.this,"Failed update toko",Gravity.TOP);
                    return;
                }
                prefsEditor.putString("token_wa","");
                prefsEditor.apply();
                customToast.success(OTPWA.this,"Verifikasi Berhasil",Gravity.TOP);
                Intent intent = new Intent();
                intent.putExtra("phone",phone);
                // The caller receives the verified number in the "phone" extra.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                progress.dismiss();
            }
        });
    }

    /**
     * Applies one of three looks to the verify button and records the state in buttonState. State
     * 0 disables it, state 1 enables it as "Verifikasi", and state 2 relabels it "Request OTP",
     * hides the code inputs and countdown, zeroes the saved time and may offer the SMS route.
     * Other values change nothing on screen but are still stored.
     */
    private void setButtonState(int state)
    {
        switch (state) {
            case 0:
                verifButton.setBackgroundResource(R.drawable.custom_button_primary_round_grey);
                verifButton.setEnabled(false);
                verifButton.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                verifButton.setBackgroundResource(R.drawable.bg_green_muda);
                verifButton.setEnabled(true);
                verifButton.setTextColor(Color.parseColor("#ffffff"));
                verifButton.setText("Verifikasi");
                break;
            case 2:
                verifButton.setBackgroundResource(R.drawable.bg_green_muda);
                verifButton.setEnabled(true);
                verifButton.setTextColor(Color.parseColor("#ffffff"));
                verifButton.setText("Request OTP");
                timeLayout.setVisibility(View.GONE);
                mTimerRunning = false;
                statusText.setText("OTP Expired");
                otpLayout.setVisibility(View.GONE);
                // Zeroing the saved time keeps startTimer and onCreate from resuming an expired
                // countdown.
                prefsEditor.putLong("data_otp_time",0);
                prefsEditor.apply();
                clearOtpText.setVisibility(View.GONE);
                // The SMS fallback appears only when the otp_sms preference is 1 and never for
                // store phone flows; the SMS route in onClick always starts as a registration.
                if(prefs.getInt("otp_sms",0)==1)
                {
                    moveOtpSmsLayout.setVisibility(View.VISIBLE);
                    if(requestType.equals("edit_nomor_toko")|| requestType.equals("verif_nomor_toko"))
                    {
                        moveOtpSmsLayout.setVisibility(View.GONE);
                    }
                }else{
                    moveOtpSmsLayout.setVisibility(View.GONE);
                }
                break;
        }
        buttonState = state;
    }
    /**
     * Dispatches clicks by view id. The verify button acts on buttonState: in state 1 it sends the
     * code, in state 2 it requests a new one, and in state 0 it only closes the keyboard.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_verif:
                closeKeyboard();
                if(buttonState==1)
                {
                    String textEdit1 = otpEdit1.getText().toString();
                    String textEdit2 = otpEdit2.getText().toString();
                    String textEdit3 = otpEdit3.getText().toString();
                    String textEdit4 = otpEdit4.getText().toString();
                    String textEdit5 = otpEdit5.getText().toString();
                    String textEdit6 = otpEdit6.getText().toString();
                    // All six boxes must be non-empty; the digits are joined in order, e.g. 4, 0,
                    // 9, 1, 7, 3 gives "409173".
                    if(!textEdit1.equals("")&&!textEdit2.equals("")&&!textEdit3.equals("")&&!textEdit4.equals("")&&!textEdit5.equals("")&&!textEdit6.equals("")) {
                        verifyOTP(textEdit1 + textEdit2 + textEdit3 + textEdit4 + textEdit5 + textEdit6);
                    }else{
                        customToast.danger(OTPWA.this,getResources().getString(R.string.otp_input_error),Gravity.TOP);
                    }
                }else if(buttonState==2)
                {
                    // Zeroing the remaining time, with the stored time also zeroed, makes the next
                    // startTimer fall back to the two-minute default.
                    mTimeLeftInMillis = 0;
                    prefsEditor.putLong("data_otp_time",0);
                    prefsEditor.apply();
                    statusText.setText(getResources().getString(R.string.masukkan_otp));
                    requestOTP(phone);
                }
                break;

            case R.id.tv_clear_otp:
                otpEdit1.setText("");
                otpEdit2.setText("");
                otpEdit3.setText("");
                otpEdit4.setText("");
                otpEdit5.setText("");
                otpEdit6.setText("");
                // Focus is set last because the watchers move focus backwards while each box is
                // emptied.
                otpEdit1.requestFocus();
                break;

            case R.id.tv_move_otp_sms:
                // The WhatsApp request is cleared first so it is not resumed later; the SMS screen
                // receives the account data and always starts as a registration.
                resetSharedPref();
                startActivity(new Intent(OTPWA.this,OTPSMS.class)
                        .putExtra("email",email)
                        .putExtra("username",username)
                        .putExtra("password",password)
                        .putExtra("phone",phone)
                        .putExtra("googleToken",googleToken)
                        .putExtra("referral",referral)
                        .putExtra("requestType","register"));
                finish();
                break;
        }
    }

    /**
     * Stops the countdown so no tick or finish callback touches this activity's views after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Back asks for confirmation instead of leaving at once; confirming clears the stored request
     * so the flow starts again from a fresh request next time.
     */
    @Override
    public void onBackPressed() {
        final AlertDialogCustom dialog = new AlertDialogCustom(OTPWA.this);
        dialog.konfirmasi("Verifikasi", "Proses verifikasi masih belum selesai, apakah Anda yakin untuk kembali?", R.drawable.ic_warn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                resetSharedPref();
                finish();
            }
        }, getResources().getString(R.string.database_sub_barang_iya), getResources().getString(R.string.database_sub_barang_tidak));
    }
}
