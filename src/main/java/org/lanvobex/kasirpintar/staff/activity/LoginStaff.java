/*
 * Signs a staff account in. The login button first checks the email and password fields. Only when
 * both pass does it post them to Config.LOGIN_OTHER through VolleyClass while a progress bar
 * shows. The reply's JSON then leads to one of three outcomes: a verification dialog; a session
 * saved in the "myloginapp" preferences followed by a switch to MainActivity; or a toast chosen by
 * the status. LocaleChanger wraps the base context so the chosen language applies to this screen.
 */
package org.lanvobex.kasirpintar.staff.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.RegexInput;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;
import org.lanvobex.kasirpintar.toko.model.DataToko;

public class LoginStaff extends AppCompatActivity {
    public Button buttonLogin;

    public ProgressBar pg;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any view is inflated, makes resources resolve in
        // the locale held by LocaleChanger.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_staff);

        pg = (ProgressBar) findViewById(R.id.progressBar);

        buttonLogin = (Button) findViewById(R.id.buttLogin);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    public void onResume() {
        // The helper call below runs after the superclass resume so that the activity can be
        // recreated if the app language changed while it was in the background.
        super.onResume();
        // set language
        ActivityRecreationHelper.onResume(this);
    }

    /**
     * Reads the fields at click time, so the values are taken from what is on screen when the
     * button is pressed, not from when the activity was created.
     */
    private void login(){
        EditText editEmail = findViewById(R.id.editEmail);
        EditText editPassword = findViewById(R.id.editPassword);
        TextInputLayout layoutEmail = findViewById(R.id.error_email);
        TextInputLayout layoutPassword = findViewById(R.id.error_password);

        // The one-element array acts as a shared flag that each check may clear; both checks
        // always run, so empty email and empty password errors show together.
        final boolean status[] = {true};
        layoutEmail.setErrorEnabled(true);
        layoutPassword.setErrorEnabled(true);

        // Trimming means input of only spaces counts as empty and gets the "wajib terisi" message
        // rather than the invalid-format one.
        String email = editEmail.getText().toString().trim();
        String password = editPassword.getText().toString().trim();

        RegexInput regexInput = new RegexInput();

        if(email.equals("")){
            layoutEmail.setError("Email wajib terisi");
            status[0] = false;
        }else if(regexInput.EmailValidator(email)){
            // An empty error string clears a message left by an earlier failed attempt.
            layoutEmail.setError("");
        }else{
            layoutEmail.setError("Email tidak valid");
            status[0] = false;
        }

        if(password.equals("")){
            layoutPassword.setError("Password wajib terisi");
            status[0] = false;
        }else{
            layoutPassword.setError("");
        }

        // Stops before any network call or progress bar when either field failed.
        if(!status[0]){
            return;
        }
        pg.setVisibility(View.VISIBLE);

        Map<String, String> sendParams = new HashMap<>();
        sendParams.put("email", email);
        sendParams.put("password", password);

        // The JSON keys built here are the names the login endpoint receives; the response arrives
        // in onSuccess or onError below.
        VolleyClass volleyClass = new VolleyClass(this, false);
        volleyClass.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Defaults apply to keys that were not parsed: if parsing throws before "status"
                // is read, status stays "" and the generic wrong-credentials toast is shown.
                String status = "";
                String token = "";
                String userId = "";
                String statusDaftar = "0";
                int sync = 0;
                String roleId = "0";
                String name = "";
                String email = "";
                String img = "null";
                DataToko dataToko = null;
                try{
                    // The progress bar is hidden first, so it also disappears when the JSON
                    // parsing below fails.
                    pg.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                    token = jsonObject.getString("token");
                    userId = jsonObject.getString("user_id");
                    sync = jsonObject.getInt("sync");
                    roleId = jsonObject.getString("role_id");
                    name = jsonObject.getString("name");
                    email = jsonObject.getString("email");
                    // The "toko" value is decoded with the user id read just above, so user_id
                    // must be parsed before this line.
                    dataToko = new DecodeJSON(LoginStaff.this).jsonDecodeToko(jsonObject.getString("toko"), userId);
                    statusDaftar = jsonObject.getString("status_daftar");
                }catch (JSONException e){
                    LogData.d("error_data", e.toString());
                }
                if(status.equals("success")){
                    // statusDaftar keeps its default "0" if "status_daftar" is missing or parsing
                    // failed earlier. For example, a reply with status "success" but no
                    // "status_daftar" key shows this verification dialog instead of logging in.
                    if(statusDaftar.equals("0")){
                        new AlertDialogCustom(LoginStaff.this).simple("KESALAHAN", "Harap melakukan verifikasi email anda. Lakukan pengecekan kotak masuk email anda", R.drawable.error, null);
                    }else{
                        // These preferences form the session. ManagemenStaff later reads "token"
                        // from the same "myloginapp" file to build its staff-list request.
                        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("loggedin", true);
                        editor.putString("name_other", name);
                        editor.putString("username", name);
                        editor.putString("email_other", email);
                        editor.putString("email", email);
                        editor.putString("alamat_other", dataToko.getAlamat());
                        editor.putString("no_hp_other", dataToko.getNoTelepon());
                        editor.putString("gambar_other", img);
                        editor.putString("id_user_other", userId);
                        // The literal text "null" is stored, not the typed password, so the
                        // password is not kept on the device.
                        editor.putString("password", "null");
                        editor.putString("token", token);
                        editor.putInt("akun_premium", sync);
                        editor.putString("id_role_other", roleId);
                        editor.putString("sinkronisasi_awal", "0");
                        editor.putString("alamat", statusDaftar);
                        // commit writes synchronously, so the values are on disk before
                        // MainActivity starts and may read them.
                        editor.commit();
                        new CustomToast().warning(LoginStaff.this, "Login Berhasil", Gravity.TOP);
                        Intent intent = new Intent(LoginStaff.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so Back from
                        // MainActivity does not return here.
                        finish();
                    }
                }else{
                    // "not-exist" and "failed" get specific messages. Any other status, including
                    // the empty default after a parse failure, gets the combined message.
                    if(status.equals("not-exist")){
                        new CustomToast().warning(LoginStaff.this, "Email belum terdaftar", Gravity.TOP);
                    }else if(status.equals("failed")){
                        new CustomToast().warning(LoginStaff.this, "Password salah, harap cek kembali", Gravity.TOP);
                    }else{
                        new CustomToast().warning(LoginStaff.this, "Email atau password salah, harap cek kembali", Gravity.TOP);
                    }
                }

            }

            @Override
            public void onError() {
                // A network failure only hides the progress bar; no message is shown from this
                // callback.
                pg.setVisibility(View.GONE);
            }
        }, Config.LOGIN_OTHER, sendParams);
    }
}
