/*
 * Shows the signed-in user's profile from the "myloginapp" preferences and drives email and phone
 * verification from that screen. onCreate wires the logout link and the phone-number dialog, then
 * refreshView fills the text fields, role label and verification box from stored keys; onResume
 * runs refreshView again so values saved by other screens appear on return. Email confirmation
 * goes through kirimKonfirmasiEmail, which counts send attempts in the preferences, and
 * changeEmail, which replaces the address; both write preferences and then call refreshView. Phone
 * verification runs from the number-input dialog to dialogPilihVerifikasi, which passes the number
 * to OTPWA or OTPSMS and closes this screen.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.OTP.OTPSMS;
import org.lanvobex.kasirpintar.OTP.OTPWA;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.RegexInput;
import org.lanvobex.kasirpintar.pengaturan.PengaturanLainnya;

public class ProfilUser extends AppCompatActivity{


    /**
     * Handle to the "myloginapp" store, assigned in onCreate; onResume reads it, which works
     * because onCreate always runs before the first onResume.
     */
    public SharedPreferences preferences;
    public TextView tvKonfirmStatus;
    /**
     * Created lazily by prog on first use and reused afterwards; each network callback in
     * kirimKonfirmasiEmail dismisses it.
     */
    public ProgressDialog progressDialog;

    /**
     * Cached by refreshView from "status_hp": 1 counts as a verified phone, 0 as unverified, and
     * any other value matches no visibility branch.
     */
    public int statusHp;
    /**
     * statusEmail comes from the "alamat" key, where "0" means an unverified email and any other
     * value counts as verified. idRoleOther "0" marks the owner; any other value makes refreshView
     * show the "_other" keys.
     */
    public String statusEmail, idRoleOther;

    /**
     * Shown and hidden by refreshView according to which of email and phone is still unverified.
     */
    public LinearLayout boxKonfirmasi,linearKonfirmEmail,linearKonfirmPhone;
    /**
     * Gets the number-input dialog in onCreate, but refreshView may later replace that listener
     * with one that opens a browser page.
     */
    public Button btnVerifikasiNomor;
    public ImageView gambarProfile;
    public TextView tvLogout;



    /**
     * Wrapping the base context before super means every resource this activity loads resolves in
     * the language chosen through LocaleChanger.
     */
    @Override
    public void attachBaseContext(Context context) {
        // Set application language
        super.attachBaseContext(LocaleChanger.configureBaseContext(context));
    }



    /**
     * Asks the server to send a confirmation email for the stored token and reacts to the returned
     * status. It is reached only from the resend button in refreshView, which allows it while
     * fewer than three attempts are recorded.
     */
    public void kirimKonfirmasiEmail(){
        final SharedPreferences loginPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        final String kode_user_login = loginPreferences.getString("token", null);

        // Missing counter reads as 0. Because it is incremented before the request is sent, a
        // failed or timed-out request still uses up one of the three attempts.
        Integer c = loginPreferences.getInt("konfirmasi_email", 0);

        SharedPreferences.Editor editor = loginPreferences.edit();
        editor.putInt("konfirmasi_email", c+1); //CEK APAKAH USER SUDAH MENGIRIM PERMINTAAN KONFIRMASI LEBIH DR 3X DAN INSERT NEW PUTINT IN CACHE
        editor.apply();

        // A fresh queue for each call; whichever callback runs stops it, so it does not linger
        // after the single request.
        RequestQueue queue = Volley.newRequestQueue(this);
        String end_point =  Config.GET_EMAIL_CONFIRMATION+kode_user_login;

        // Shows the non-cancelable progress dialog, which blocks the screen until a callback
        // dismisses it.
        prog();


        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, end_point, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject post) {
                        // Dismissing first means any exit path below, including a JSONException or
                        // an unhandled status, leaves the screen usable.
                        queue.stop();
                        try {
                            progressDialog.dismiss();
                            JSONObject res = new JSONObject(post.toString());


                            // Only two statuses produce visible results; any other status ends
                            // with just the progress dialog dismissed.
                            if (res.getString("status").equals("success-check-email")){

                                final AlertDialogCustom custom = new AlertDialogCustom(ProfilUser.this);
                                // First button just closes the dialog; second opens the
                                // change-email dialog for users who entered a wrong address.
                                custom.konfirmasi(getResources().getString(R.string.profil_sukses), getResources().getString(R.string.profil_berhasil_mengirim_email), R.drawable.checked,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                custom.dismiss();
                                            }
                                        },
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                custom.dismiss();
                                                final AlertDialogCustom custom = new AlertDialogCustom(ProfilUser.this);
                                                custom.gantiEmail(
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // The input field is looked up from the dialog's
                                                                // root view because the click arrives on the button,
                                                                // not on the field.
                                                                EditText isi = (EditText) v.getRootView().findViewById(R.id.isi);
                                                                // Only a valid address closes the dialog and goes to
                                                                // changeEmail; an invalid one keeps the dialog open
                                                                // and shows a toast so the user can correct it.
                                                                if(new RegexInput().EmailValidator(isi.getText().toString())){
                                                                    custom.dismiss();

                                                                    changeEmail(isi.getText().toString());
                                                                }else {
                                                                    Toast.makeText(ProfilUser.this, getResources().getString(R.string.login_email_tidak_valid), Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        },
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                custom.dismiss();
                                                            }
                                                        }
                                                );
                                            }
                                        },
                                        "OKE", "GANTI EMAIL");
                            }else if (res.getString("status").equals("email-verified")){
                                // The server reports the email is already verified. Storing "1"
                                // under "alamat" makes refreshView treat the email as verified,
                                // and the caller receives RESULT_OK with result "sukses" before
                                // this screen closes.
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.profil_email_sudah_terverifikasi), Toast.LENGTH_LONG).show();
                                SharedPreferences.Editor editor = loginPreferences.edit();
                                editor.putString("alamat", "1");
                                editor.apply();
                                refreshView();

                                Intent intent = new Intent();
                                intent.putExtra("result","sukses");
                                setResult(RESULT_OK,intent);
                                finish();

                            }else if (res.getString("status").equals("token-error")){

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                progressDialog.dismiss();
                // Any Volley failure, including a timeout after the retries, ends here with the
                // same generic dialog.
                new AlertDialogCustom(ProfilUser.this).simple("TERJADI KESALAHAN", "Kesalahan server 500", R.drawable.error, null);

            }
        });

        // 50-second timeout for each attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }


    /**
     * Sends the new address to the change-email endpoint built from the stored token; callers pass
     * only an address that already passed RegexInput.
     */
    private void changeEmail(final String email){
        final SharedPreferences loginPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        final String kode_token = loginPreferences.getString("token", null);

        // Request body has exactly one field, the address exactly as typed.
        Map<String, String> postData = new HashMap<>();
        postData.put("email", email);


        VolleyClass f = new VolleyClass(ProfilUser.this, true);
        f.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {

                    JSONObject res = new JSONObject(result);
                    LogData.d(res.toString());


                    if (res.getString("status").equals("success")) {
                        SharedPreferences.Editor editor = loginPreferences.edit();
                        editor.putInt("konfirmasi_email", 0);
                        editor.putString("email", email.toLowerCase());
                        editor.apply();
                        refreshView();


                        new AlertDialogCustom(ProfilUser.this).simple(getResources().getString(R.string.profil_sukses), "Email berhasil diganti, silahkan melakukan konfirmasi email lagi", R.drawable.checked, null);


                    }else if (res.getString("status").equals("email-exist")){
                        new AlertDialogCustom(ProfilUser.this).simple("TERJADI KESALAHAN", "Email sudah pernah digunakan", R.drawable.error, null);
                    }else {
                        // Any other status offers a contact dialog whose second button opens the
                        // dialer through a tel: URI.
                        final AlertDialogCustom custom = new AlertDialogCustom(ProfilUser.this);
                        custom.konfirmasi(getResources().getString(R.string.nav_hubungi_kami),
                                getResources().getString(R.string.bantuan_konfirmasi_email),
                                R.drawable.question,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        custom.dismiss();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse("tel:080012345678"));
                                        startActivity(i);
                                    }
                                },
                                "OK", getResources().getString(R.string.nav_hubungi_kami));
                    }


                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                // Network or server failure: nothing is stored, and the user can try again from
                // the same dialog flow.
                new AlertDialogCustom(ProfilUser.this).simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.billing_kesalahan_server), R.drawable.error, null);
            }
        }, Config.CHANGE_EMAIL+kode_token, postData);
    }


    /**
     * Runs after onCreate and again on every return to this screen, so edits saved by ProfileEdit
     * or verification screens show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshView();

        // An empty string, which is also the default, means no picture is stored, and the layout's
        // image stays as it is.
        if (!preferences.getString("gambar",  "").equals("")) {

            String url    = preferences.getString("gambar",  "");

            try{

                // Disk and memory caching are turned off, so a picture replaced at the same URL is
                // fetched again rather than served from the cache.
                Glide.with(this)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE )
                        .skipMemoryCache( true )
                        .centerCrop()
                        .into(gambarProfile);
            }catch (Exception e){

            }



        }

        // Lets the locale library recreate this activity if the app language changed while it was
        // in the background.
        ActivityRecreationHelper.onResume(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the dialog only once, so repeated calls reuse the same indeterminate, non-cancelable
     * instance.
     */
    private void prog(){
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Processing...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }


    /**
     * Binds the layout and toolbar, loads the picture, wires logout and the phone dialog, and
     * finally calls refreshView, which needs the verification views found here first.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_user);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        preferences.edit();
        gambarProfile = (ImageView) findViewById(R.id.gambar_profile);
        final SharedPreferences loginPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);

        // First load uses Glide's default caching; onResume, which follows right after, loads the
        // same URL again without caching.
        if (!loginPreferences.getString("gambar",  "").equals("")) {


            String url    = loginPreferences.getString("gambar",  "");
            try{
                Glide.with(this)
                        .load(url)
                        .centerCrop()
                        .into(gambarProfile);
            }catch (Exception e){

            }



        }

        boxKonfirmasi = findViewById(R.id.box_konfirmasi);
        linearKonfirmEmail = findViewById(R.id.linear_konfirm_email);
        linearKonfirmPhone = findViewById(R.id.linear_konfirm_phone);
        tvKonfirmStatus = findViewById(R.id.tv_konfirm_status);
        tvLogout = findViewById(R.id.tv_logout);

        // Logout asks for confirmation first. On yes it calls PengaturanLainnya.logout, starts
        // Login with clear-top and new-task flags, and finishes this screen.
        tvLogout.setOnClickListener(view -> {
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(ProfilUser.this);
            alert.setTitle(getResources().getString(R.string.pengaturan_konfirmasi));
            alert.setMessage(getResources().getString(R.string.pengaturan_ingin_logout))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.database_sub_barang_iya), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new PengaturanLainnya().logout(ProfilUser.this, true);
                            Intent k = new Intent(ProfilUser.this, Login.class);
                            k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(k);
                            finish();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.database_sub_barang_tidak), null);
            alert.create().show();
        });
        btnVerifikasiNomor = findViewById(R.id.verifikasi_nomor);
        btnVerifikasiNomor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "-" is used when no phone is stored.
                String phoneNumber = loginPreferences.getString("telepon", "-");

                AlertDialog dialog_processing = new AlertDialog.Builder(ProfilUser.this).create();
                LayoutInflater inflaterprocessing = LayoutInflater.from(ProfilUser.this);
                final View dialogView = inflaterprocessing.inflate(R.layout.dialog_one_input, null);
                final Button ya = (Button) dialogView.findViewById(R.id.ya);
                final Button tidak = (Button) dialogView.findViewById(R.id.tidak);
                final TextView judul = (TextView) dialogView.findViewById(R.id.judul_dialog);
                final ImageView gambar = (ImageView) dialogView.findViewById(R.id.gambar);
                final LinearLayout more = (LinearLayout) dialogView.findViewById(R.id.more);
                final LinearLayout linear_default = dialogView.findViewById(R.id.linear_default);
                final RelativeLayout linear_input_nomor = (RelativeLayout) dialogView.findViewById(R.id.linear_input_nomor);
                final EditText edt_phone = (EditText) dialogView.findViewById(R.id.edt_phone);
                final CountryCodePicker ccp = (CountryCodePicker) dialogView.findViewById(R.id.country_code_picker);
                // The shared dialog_one_input layout is cut down to just the title and the
                // country-code number input.
                gambar.setVisibility(View.GONE);
                linear_default.setVisibility(View.GONE);
                more.setVisibility(View.GONE);
                linear_input_nomor.setVisibility(View.VISIBLE);

                judul.setText("Input Phone Number");

                try {

                    // Strips the country code and dashes so only the local part is prefilled. For
                    // example "+62-812345" becomes "812345", "+62812345" becomes "812345" and
                    // "0812345" becomes "812345". A value with none of these markers ends up as
                    // "", and the literal text "null" skips prefilling entirely.
                    if (!phoneNumber.equals("null")) {
                        phoneNumber = phoneNumber.contains("+62") && phoneNumber.contains("-") ? phoneNumber.replace("+62", "").replace("-", "") :
                                phoneNumber.contains("+62") ? phoneNumber.replace("+62", "") :
                                        phoneNumber.contains("-") ? phoneNumber.replace("-", "") :
                                                phoneNumber.startsWith("0") ? phoneNumber.substring(1) :
                                                        "";

                        edt_phone.setText(phoneNumber);
                    }
                } catch (Exception e) {}

                // Because the country picker supplies the prefix, a leading "0" or "62" typed by
                // the user is removed. Each setText call fires this watcher again on the new text,
                // so "00812" loses both zeros one pass at a time.
                edt_phone.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {

                            if (s.toString().startsWith("0")){
                                String phone_str = edt_phone.getText().toString();
                                edt_phone.setText(phone_str.substring(1));
                            }
                            if (s.toString().startsWith("62")){
                                String phone_str = edt_phone.getText().toString();
                                edt_phone.setText(phone_str.substring(2));
                            }
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


                tidak.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_processing.dismiss();
                    }
                });
                ya.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Linking the field to the picker lets getFullNumberWithPlus combine the
                        // selected country code with the typed digits into one "+"-prefixed
                        // number.
                        ccp.registerPhoneNumberTextView(edt_phone);
                        String number = ccp.getFullNumberWithPlus().trim();
                        // The input dialog is closed and the keyboard hidden before the channel
                        // dialog opens on top.
                        dialog_processing.dismiss();

                        closeKeyboard();
                        dialogPilihVerifikasi(number);
                    }
                });


                dialog_processing.setView(dialogView);
                dialog_processing.show();
            }
        });

        refreshView();


    }


    /**
     * Does nothing when no view has focus, because there is then no window token to hide the
     * keyboard from.
     */
    private void closeKeyboard(){
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Lets the user pick OTPWA or OTPSMS to verify phoneNumber. The preference flags "otp_sms" and
     * "otp_wa" decide which options are visible.
     */
    private void dialogPilihVerifikasi(String phoneNumber) {
        AlertDialog d = new AlertDialog.Builder(ProfilUser.this).create();
        LayoutInflater i = LayoutInflater.from(ProfilUser.this);
        final View dialogView = i.inflate(R.layout.dialog_pilih_jenis_verifikasi, null);

        final LinearLayout linear_wa = dialogView.findViewById(R.id.linear_wa);
        final LinearLayout linear_sms = dialogView.findViewById(R.id.linear_sms);
        final TextView tv_wa = dialogView.findViewById(R.id.tv_nomor_wa);
        final TextView tv_sms = dialogView.findViewById(R.id.tv_nomor_sms);
        final TextView tv_btn_tidak_punya_wa = dialogView.findViewById(R.id.tv_tidak_punya_wa);


        // Both options show the same number so the user can check it before choosing.
        tv_wa.setText(phoneNumber);
        tv_sms.setText(phoneNumber);

        // Only used when both channels are enabled, where SMS starts hidden; this reveals it as a
        // fallback.
        tv_btn_tidak_punya_wa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linear_sms.setVisibility(View.VISIBLE);

            }
        });

        // Passes the profile's email, "alamat_user" as "alamat", username and the full number to
        // OTPWA. Finishing this screen means the verification flow does not return to it.
        linear_wa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfilUser.this, OTPWA.class)
                        .putExtra("email", preferences.getString("email", "-"))
                        .putExtra("alamat", preferences.getString("alamat_user", "-"))
                        .putExtra("username", preferences.getString("username", "-"))
                        .putExtra("phone", phoneNumber));

                finish();
                d.dismiss();
            }
        });
        // Same extras as the OTPWA option plus requestType "changeNumber", which OTPSMS receives
        // to identify this flow.
        linear_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfilUser.this, OTPSMS.class)
                        .putExtra("requestType", "changeNumber")
                        .putExtra("email", preferences.getString("email", "-"))
                        .putExtra("alamat", preferences.getString("alamat_user", "-"))
                        .putExtra("username", preferences.getString("username", "-"))
                        .putExtra("phone", phoneNumber));

                finish();
                d.dismiss();
            }
        });

        int otp_sms = preferences.getInt("otp_sms", 0);
        int otp_wa = preferences.getInt("otp_wa", 0);

        // Both channels on: OTPWA first, with SMS behind the "no WA" link. SMS only: just SMS. WA
        // only: just OTPWA without the link. Both off: the layout's own visibility is left as it
        // is.
        if (otp_sms == 1 && otp_wa == 1) {
            linear_wa.setVisibility(View.VISIBLE);
            tv_btn_tidak_punya_wa.setVisibility(View.VISIBLE);

            linear_sms.setVisibility(View.GONE);
        } else if (otp_sms == 1 && otp_wa == 0) {
            linear_wa.setVisibility(View.GONE);
            tv_btn_tidak_punya_wa.setVisibility(View.GONE);

            linear_sms.setVisibility(View.VISIBLE);
        } else if (otp_sms == 0 & otp_wa == 1) {
            linear_wa.setVisibility(View.VISIBLE);
            tv_btn_tidak_punya_wa.setVisibility(View.GONE);

            linear_sms.setVisibility(View.GONE);
        }

        d.setCancelable(true);
        d.setView(dialogView);
        d.show();
    }




    /**
     * Reads the profile and verification state from preferences into the views and rebinds the
     * resend and edit buttons. It is called from onCreate, onResume and after successful server
     * replies, and each call replaces the listeners set by the previous one.
     */
    public void refreshView(){
        TextView txtNama        = (TextView) findViewById(R.id.txtNama);
        TextView txtEmail       = (TextView) findViewById(R.id.txtEmail);

        TextView txtVerifikasiEmail       = (TextView) findViewById(R.id.email_verifikasi);

        TextView txtTelepon     = (TextView) findViewById(R.id.txtTelepon);
        TextView txtverifnomor     = (TextView) findViewById(R.id.tv_nomor_hp);

        TextView txtAlamat      = (TextView) findViewById(R.id.txtAlamat);

        TextView txtRole        = (TextView) findViewById(R.id.txtRole);
        TextView txtReferal        = (TextView) findViewById(R.id.txtReferal);

        final SharedPreferences loginPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // Defaults make a missing key look like an owner with unverified email and phone.
        idRoleOther             = loginPreferences.getString("id_role_other", "0");
        statusEmail             = loginPreferences.getString("alamat", "0");
        statusHp                = loginPreferences.getInt("status_hp", 0);

        // These flags pick which verification box texts apply and whether the phone rows keep the
        // OTP dialog or open a web page.
        int otp_sms = loginPreferences.getInt("otp_sms", 0);
        int otp_wa = loginPreferences.getInt("otp_wa", 0);



        // Owner and staff profiles are stored under different keys. The email verification row
        // always shows the owner "email" key, because that is the address kirimKonfirmasiEmail and
        // changeEmail act on.
        if (idRoleOther.equals("0")){
            txtNama.setText( loginPreferences.getString("username",  "-"));
            txtEmail.setText( loginPreferences.getString("email",  "-"));
            txtVerifikasiEmail.setText( loginPreferences.getString("email",  "-"));
            txtTelepon.setText( loginPreferences.getString("telepon",  "-"));
            txtverifnomor.setText( loginPreferences.getString("telepon",  "-"));
            txtAlamat.setText( loginPreferences.getString("alamat_user",  "-"));
        }else {
            txtNama.setText( loginPreferences.getString("name_other",  "-"));
            txtEmail.setText( loginPreferences.getString("email_other",  "-"));
            txtVerifikasiEmail.setText( loginPreferences.getString("email",  "-"));
            txtTelepon.setText( loginPreferences.getString("no_hp_other",  "-"));
            txtverifnomor.setText( loginPreferences.getString("no_hp_other",  "-"));
            txtAlamat.setText( loginPreferences.getString("alamat_other",  "-"));


        }





        // Empty default leaves the referral field blank when no referral token is stored.
        txtReferal.setText( loginPreferences.getString("token_referal",  ""));


        // Maps role ids "0" to "3" to labels; any other id leaves whatever text the label already
        // had.
        if (idRoleOther.equals("0")){

            txtRole.setText("Owner");
        }else if (idRoleOther.equals("1")){
            txtRole.setText("Administrator");
        }else if (idRoleOther.equals("2")){
            txtRole.setText("Manager");
        }else if (idRoleOther.equals("3")){
            txtRole.setText("Kasir");
        }





        // With at least one OTP channel enabled, the box lists whichever of email and phone is
        // still unverified, and it is hidden only when statusHp is 1 and statusEmail is not "0".
        if (otp_sms!=0 || otp_wa!=0) {
            if (statusHp == 0 && statusEmail.equals("0")) {
                boxKonfirmasi.setVisibility(View.VISIBLE);
                linearKonfirmEmail.setVisibility(View.VISIBLE);
                linearKonfirmPhone.setVisibility(View.VISIBLE);
                tvKonfirmStatus.setText(getResources().getString(R.string.profil_email_noHP_anda_belum_terverifikasi));
            } else if (statusHp == 0 && !statusEmail.equals("0")) {
                boxKonfirmasi.setVisibility(View.VISIBLE);
                linearKonfirmEmail.setVisibility(View.GONE);
                linearKonfirmPhone.setVisibility(View.VISIBLE);
                tvKonfirmStatus.setText(getResources().getString(R.string.profil_nomor_hp_anda_belum_terverifikasi));

            } else if (statusHp == 1 && statusEmail.equals("0")) {
                boxKonfirmasi.setVisibility(View.VISIBLE);
                linearKonfirmEmail.setVisibility(View.VISIBLE);
                linearKonfirmPhone.setVisibility(View.GONE);
                tvKonfirmStatus.setText(getResources().getString(R.string.profil_email_anda_belum_terverifikasi));

            } else if (statusHp == 1 && !statusEmail.equals("0")) {
                boxKonfirmasi.setVisibility(View.GONE);
            }
        }else {
            // With no OTP channel enabled, phone verification cannot happen in the app. The verify
            // button is rebound to open the back office page in a browser, replacing the dialog
            // listener set in onCreate.
            if (statusHp == 0 && statusEmail.equals("0")) {
                boxKonfirmasi.setVisibility(View.VISIBLE);
                linearKonfirmEmail.setVisibility(View.VISIBLE);
                linearKonfirmPhone.setVisibility(View.VISIBLE);
                tvKonfirmStatus.setText("Email dan Nomor HP belum terverifikasi, buka back office untuk verifikasi Nomor HP");
                btnVerifikasiNomor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://backoffice.example/account/profil"));
                        startActivity(i);
                    }
                });

            } else if (statusHp == 0 && !statusEmail.equals("0")) {
                boxKonfirmasi.setVisibility(View.VISIBLE);
                linearKonfirmEmail.setVisibility(View.GONE);
                linearKonfirmPhone.setVisibility(View.VISIBLE);
                tvKonfirmStatus.setText("Nomor HP belum terverifikasi, buka back office untuk verifikasi");
                btnVerifikasiNomor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://backoffice.example/account/profil"));
                        startActivity(i);
                    }
                });
            } else if (statusHp == 1 && statusEmail.equals("0")) {
                boxKonfirmasi.setVisibility(View.VISIBLE);
                linearKonfirmEmail.setVisibility(View.VISIBLE);
                linearKonfirmPhone.setVisibility(View.GONE);
                tvKonfirmStatus.setText(getResources().getString(R.string.profil_email_anda_belum_terverifikasi));

            } else if (statusHp == 1 && !statusEmail.equals("0")) {
                boxKonfirmasi.setVisibility(View.GONE);
            }
        }


        // Resend is allowed while fewer than three attempts are recorded; kirimKonfirmasiEmail
        // raises the counter, so after values 0, 1 and 2 the fourth press shows the contact dialog
        // instead.
        Button btnKonfRefresh    = (Button) findViewById(R.id.konfirmasi_ulang);

        btnKonfRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginPreferences.getInt("konfirmasi_email", 0)<3){ //KONFIRMASI EMAIL HANYA 3 KALI
                    kirimKonfirmasiEmail();
                }else {
                    final AlertDialogCustom custom = new AlertDialogCustom(ProfilUser.this);
                    custom.konfirmasi(getResources().getString(R.string.nav_hubungi_kami),
                            getResources().getString(R.string.bantuan_konfirmasi_email),
                            R.drawable.question,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    custom.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("tel:080012345678"));
                                    startActivity(i);
                                }
                            },
                            "OK", getResources().getString(R.string.nav_hubungi_kami));
                }
            }
        });

        // ProfileEdit receives the values currently shown, read from the owner keys or the
        // "_other" keys according to the stored role id, with "-" for any missing key.
        LinearLayout btnEdit = (LinearLayout) findViewById(R.id.edit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SharedPreferences loginPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

                Intent k;
                if (loginPreferences.getString("id_role_other",  "0").equals("0")){
                    k = new Intent(ProfilUser.this, ProfileEdit.class);
                    k.putExtra("NAMA", loginPreferences.getString("username", "-"));
                    k.putExtra("EMAIL", loginPreferences.getString("email", "-"));
                    k.putExtra("TELEPON", loginPreferences.getString("telepon", "-"));
                    k.putExtra("ALAMAT",loginPreferences.getString("alamat_user",  "-"));

                }else {
                    k = new Intent(ProfilUser.this, ProfileEdit.class);
                    k.putExtra("NAMA", loginPreferences.getString("name_other", "-"));
                    k.putExtra("EMAIL", loginPreferences.getString("email_other", "-"));
                    k.putExtra("TELEPON", loginPreferences.getString("no_hp_other", "-"));
                    k.putExtra("ALAMAT",loginPreferences.getString("alamat_other",  "-"));
                }

                startActivity(k);
            }
        });


    }
}
