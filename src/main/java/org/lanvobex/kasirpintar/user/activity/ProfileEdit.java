/*
 * Lets the signed-in user edit their profile. Name and address are editable, while email and phone
 * are shown disabled and prefilled from the launching intent's extras. Saving runs
 * tambahPelanggan, which validates the fields and then calls updateProfile; a "success" reply
 * rewrites the "myloginapp" preferences under role-dependent keys and closes the screen. Changing
 * the phone number goes through a number dialog, then a dialog to choose a verification channel,
 * which hands off to OTPWA or OTPSMS and finishes. The otp_sms and otp_wa flags that shape these
 * dialogs are refreshed by cekModeOTP at the end of onCreate. Image picking runs from a storage
 * permission check to a chooser, a square uCrop step and a Glide preview.
 */
package org.lanvobex.kasirpintar.user.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.OTP.OTPSMS;
import org.lanvobex.kasirpintar.OTP.OTPWA;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.ApiServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.NetworkClientRetrofit;
import org.lanvobex.kasirpintar.config.RegexInput;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileEdit extends AppCompatActivity {
    /**
     * Looked up again in onCreate right before its click listener is attached; both lookups use
     * the same id.
     */
    public TextView changeNumberText;
    public EditText nameInput, emailInput, phoneInput, addressInput;
    public SharedPreferences preferences;
    /**
     * Shows the stored profile image and, after a crop, the cropped result.
     */
    public ImageView profileImageView;

    //upload image//
    public static final int REQUEST_SELECT_PICTURE = 1;

    //permission camera//
    public Uri croppedImageUri;
    /**
     * Only read when a camera permission grant arrives; if it is non-null, that activity is
     * started then.
     */
    public Class<?> targetClass;
    /**
     * Has the same value 1 that launchTambahGambar and the storage re-request use as their request
     * code. Storage permission results therefore also arrive in this case of
     * onRequestPermissionsResult, which tells them apart by permissions[0].
     */
    public static final int ZBAR_CAMERA_PERMISSION = 1;

    /**
     * Asks the server which OTP channels are enabled for the stored email and caches them as ints
     * in the preferences. A network failure, a null body or any parse error leaves the earlier
     * cached values as they were.
     */
    private void cekModeOTP() {
        ApiServiceRetrofit apiService = NetworkClientRetrofit.getClient(Config.URL).create(ApiServiceRetrofit.class);
        Call<JsonElement> call = apiService.checkEmail(preferences.getString("email", "-"));
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    String responseString = response.body().toString();
                    JSONObject obj = new JSONObject(responseString);
                    // The "otp" value is read as a string and parsed as a JSON array. Only entries
                    // named otp_wa_web and otp_sms_free are kept, and their value_int is stored
                    // under otp_wa and otp_sms; other names are ignored.
                    JSONArray arrOtp = new JSONArray(obj.getString("otp"));
                    for (int indexOtp = 0; indexOtp < arrOtp.length(); indexOtp++) {
                        JSONObject isian = arrOtp.getJSONObject(indexOtp);
                        if (isian.getString("name").equals("otp_wa_web")) {
                            preferences.edit().putInt("otp_wa", isian.getInt("value_int")).apply();
                        } else if (isian.getString("name").equals("otp_sms_free")) {
                            preferences.edit().putInt("otp_sms", isian.getInt("value_int")).apply();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
            }
        });
    }

    /**
     * Called after setSupportActionBar in onCreate, so getSupportActionBar returns the
     * toolbar-backed bar here.
     */
    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Every crop writes to the same fixed file in the cache directory, so each crop replaces the
     * last one. The 1:1 ratio forces a square image. The result comes back to onActivityResult
     * under UCrop.REQUEST_CROP.
     */
    private void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = "SampleCropImage";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop = uCrop.withAspectRatio(1, 1);
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        uCrop = uCrop.withOptions(options);
        uCrop.start(ProfileEdit.this);
    }

    /**
     * Opens a chooser for any openable image. The picked Uri returns under REQUEST_SELECT_PICTURE
     * and is passed on to the cropper.
     */
    private void tambahGambar() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "choose image"), REQUEST_SELECT_PICTURE);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the locale chosen through LocaleChanger.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    /**
     * If storage access is missing, it is requested with code 1, and the picker only opens later
     * from onRequestPermissionsResult once the user grants it. If access is already held, the
     * picker opens at once.
     */
    public void launchTambahGambar() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }else{
            tambahGambar();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of the picker or the cropper
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_PICTURE:
                    if (data.getData() != null) startCropActivity(data.getData());
                    break;
                case UCrop.REQUEST_CROP:
                    croppedImageUri = UCrop.getOutput(data);
                    final Uri selectedUri = croppedImageUri;
                    // Both caches are skipped because every crop produces the same file Uri, and a
                    // cached copy could otherwise show an earlier crop.
                    Glide.with(ProfileEdit.this).load(selectedUri).
                            diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop()
                            .into(profileImageView);
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        setContentView(R.layout.profile_edit);
        preferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        nameInput = (EditText) findViewById(R.id.editNama);
        emailInput = (EditText) findViewById(R.id.editEmail);
        phoneInput = (EditText) findViewById(R.id.editTelepon);
        addressInput = (EditText) findViewById(R.id.editAlamat);
        // Email and phone are display-only here; a new phone number can only be set through the
        // change-number dialog and OTP verification.
        emailInput.setEnabled(false);
        phoneInput.setEnabled(false);
        changeNumberText = (TextView) findViewById(R.id.tv_change_number);

        // The watchers are attached before the extras are written, so the prefilled name and
        // address already pass through them.
        nameInput.addTextChangedListener(new ValidatorTextWatcher(nameInput, 2,80));
        addressInput.addTextChangedListener(new ValidatorTextWatcher(addressInput, 2,225));

        if (extras != null) {
            nameInput.setText(extras.getString("NAMA"));
            emailInput.setText(extras.getString("EMAIL"));
            phoneInput.setText(extras.getString("TELEPON"));
            addressInput.setText(extras.getString("ALAMAT"));
        }

        // check mode of OTP
        if (preferences.getInt("otp_sms", 0) == 1) {
            // Uses the otp_sms value cached by an earlier session; cekModeOTP only refreshes it at
            // the end of this method, so a changed flag shows here on a later launch.
            changeNumberText.setVisibility(View.VISIBLE);
        } else {
            changeNumberText.setVisibility(View.GONE);
        }

        // Nonaktifkan edit telepon
        phoneInput.setEnabled(false);

        // Set Image profile
        profileImageView = (ImageView) findViewById(R.id.gambar);
        // An empty or missing "gambar" string means no profile image is stored, and the layout's
        // default image stays in place.
        if (!preferences.getString("gambar", "").equals("")) {
            String uriPath =preferences.getString("gambar", "");
            try {
                Glide.with(ProfileEdit.this).
                        load(uriPath).
                        diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().
                        into(profileImageView);
            } catch (Exception e) {

            }
        }

        // Setting toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showActionBar();

        // Button update profile
        Button btn = (Button) findViewById(R.id.btnTambahDataBarang);
        // The save button only validates; the network update starts from tambahPelanggan once
        // every checked field passes.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tambahPelanggan();
            }
        });


        LinearLayout addImage = (LinearLayout) findViewById(R.id.camera);
        addImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                launchTambahGambar();
            }
        });

        // INVISIBLE keeps the tap area's space in the layout while hiding it.
        addImage.setVisibility(View.INVISIBLE);
        // A second image view shows the same stored image; unlike the first, it keeps Glide's
        // default caching.
        ImageView gambarProfile = (ImageView) findViewById(R.id.gambar_profile);
        if (!preferences.getString("gambar", "").equals("")) {
            String uriPath = preferences.getString("gambar", "");

            try {
                Glide.with(ProfileEdit.this).
                        load(uriPath).
                        centerCrop().
                        into(gambarProfile);
            } catch (Exception e) {

            }
        }

        // support change phone number
        changeNumberText = (TextView) findViewById(R.id.tv_change_number);
        changeNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the change-number dialog, which shows the current stored number next to
                // an input for the new national number.
                final AlertDialog dialog = new AlertDialog.Builder(ProfileEdit.this).create();
                View itemList = LayoutInflater.from(ProfileEdit.this).inflate(R.layout.dialog_ubah_nomor, null);
                Button changeButton = itemList.findViewById(R.id.btn_ubah_nomor);
                Button cancelButton = itemList.findViewById(R.id.btn_batal_ubah);
                TextView tvPhoneNumber = itemList.findViewById(R.id.tv_phone_number);
                EditText edtPhone = itemList.findViewById(R.id.edt_phone);
                // Strips a leading "0" or "62" so the field holds only the national digits,
                // because the country code comes from the picker. Each setText re-fires the
                // watchers, so prefixes are removed until none is left. For example, "0812"
                // becomes "812", and "6281" becomes "81".
                edtPhone.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try {
                            if (charSequence.toString().startsWith("0")) {
                                String originalString = edtPhone.getText().toString();
                                String stringWithoutC = originalString.substring(1); // omit the first char
                                edtPhone.setText(stringWithoutC);
                            }

                            if (charSequence.toString().startsWith("62")) {
                                String originalString = edtPhone.getText().toString();
                                String stringWithoutC = originalString.substring(2); // omit the first two chars
                                edtPhone.setText(stringWithoutC);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // The picker is linked to the input only when the change button is pressed, so the
                // number is assembled from whatever code is selected at that moment.
                CountryCodePicker codePicker = itemList.findViewById(R.id.country_code_picker);


                tvPhoneNumber.setText(preferences.getString("telepon", "-"));
                changeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        codePicker.registerPhoneNumberTextView(edtPhone);
                        // Gives the selected country code followed by the typed digits, with a
                        // plus in front, e.g. +62 and "81234" become "+6281234".
                        String phoneNumber = codePicker.getFullNumberWithPlus().trim();
                        // check if the old phone number already contains the entered number
                        String oldPhone = preferences.getString("telepon", "-");

                        // Rejects the new number if its digits appear anywhere in the stored
                        // number. For example, stored "+6281234" and typed "81234" is refused. An
                        // empty field is also refused, because every string contains the empty
                        // string.
                        if (oldPhone.contains(edtPhone.getText().toString())) {
                            CustomToast toast = new CustomToast();
                            edtPhone.setHint("81234567890");
                            toast.warning(ProfileEdit.this, "Mohon masukkan nomor HP baru", Gravity.TOP);
                        } else {
                            dialog.dismiss();
                            // The number dialog closes before the channel dialog opens, so only
                            // one dialog is on screen.
                            dialogPilihVerifikasi(phoneNumber);
                        }
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // A second watcher on the same field also removes a leading zero; both watchers
                // run on every change.
                edtPhone.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (charSequence.toString().startsWith("0")) {
                            String originalString = edtPhone.getText().toString();
                            String stringWithoutC = originalString.replaceFirst("^0", "");
                            edtPhone.setText(stringWithoutC);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // Back and outside taps do not close it; only the two buttons do.
                dialog.setCancelable(false);
                dialog.setView(itemList);
                dialog.show();
            }
        });

        cekModeOTP();
    }

    /**
     * Offers WhatsApp or SMS verification for the new number. The chosen OTP activity receives the
     * stored email, address and username plus the new number, and this screen finishes so
     * returning does not land on the old form.
     */
    private void dialogPilihVerifikasi(String phoneNumber) {
        final AlertDialog dialog = new AlertDialog.Builder(ProfileEdit.this).create();
        View itemList = LayoutInflater.from(ProfileEdit.this).inflate(R.layout.dialog_pilih_jenis_verifikasi, null);
        LinearLayout layoutVerifikasiWA = itemList.findViewById(R.id.linear_wa);
        LinearLayout layoutVerifikasiSMS = itemList.findViewById(R.id.linear_sms);
        TextView tvNomor = itemList.findViewById(R.id.tv_nomor_wa);
        TextView tvNomorSms = itemList.findViewById(R.id.tv_nomor_sms);
        TextView tvTidakPunyaWA = itemList.findViewById(R.id.tv_tidak_punya_wa);
        tvNomor.setText(phoneNumber);
        tvNomorSms.setText(phoneNumber);
        // Lets a user without WhatsApp reveal the SMS option, which starts hidden when both
        // channels are enabled.
        tvTidakPunyaWA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutVerifikasiSMS.setVisibility(View.VISIBLE);
            }
        });
        layoutVerifikasiWA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileEdit.this, OTPWA.class)
                        .putExtra("email", preferences.getString("email", "-"))
                        .putExtra("alamat", preferences.getString("alamat_user", "-"))
                        .putExtra("username", preferences.getString("username", "-"))
                        .putExtra("phone", phoneNumber));
                finish();
                dialog.dismiss();
            }
        });
        layoutVerifikasiSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the SMS path sends requestType "changeNumber"; the WhatsApp intent carries
                // the same extras without it.
                startActivity(new Intent(ProfileEdit.this, OTPSMS.class)
                        .putExtra("requestType", "changeNumber")
                        .putExtra("email", preferences.getString("email", "-"))
                        .putExtra("alamat", preferences.getString("alamat_user", "-"))
                        .putExtra("username", preferences.getString("username", "-"))
                        .putExtra("phone", phoneNumber));
                finish();
                dialog.dismiss();
            }
        });
        int otpSMS = preferences.getInt("otp_sms", 0);
        int otpWA = preferences.getInt("otp_wa", 0);
        // Both flags 1 shows WhatsApp plus the no-WhatsApp link, with SMS hidden until that link
        // is tapped. SMS 1 with WA 0 shows only SMS, and SMS 0 with WA 1 shows only WhatsApp. Both
        // 0 matches no branch, so the views keep their layout defaults.
        if (otpSMS == 1 && otpWA == 1) {
            layoutVerifikasiWA.setVisibility(View.VISIBLE);
            tvTidakPunyaWA.setVisibility(View.VISIBLE);
            layoutVerifikasiSMS.setVisibility(View.GONE);
        } else if (otpSMS == 1 && otpWA == 0) {
            layoutVerifikasiWA.setVisibility(View.GONE);
            tvTidakPunyaWA.setVisibility(View.GONE);
            layoutVerifikasiSMS.setVisibility(View.VISIBLE);
        } else if (otpSMS == 0 & otpWA == 1) {
            layoutVerifikasiWA.setVisibility(View.VISIBLE);
            tvTidakPunyaWA.setVisibility(View.GONE);
            layoutVerifikasiSMS.setVisibility(View.GONE);
        }
        dialog.setCancelable(true);
        dialog.setView(itemList);
        dialog.show();
    }

    /**
     * Hashes the string's default-charset bytes and returns the digest as lowercase hex, 32
     * characters for MD5's 16 bytes. If the algorithm is unavailable, it returns an empty string.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF reads the signed byte as 0–255, so -1 becomes "ff" and not
                // "ffffffff". The loop below pads single digits, e.g. 10 gives "a", which is
                // padded to "0a".
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Copies the content behind the Uri byte for byte into name.png. On Android 10 and later it
     * writes under the app's files directory, and on earlier versions under external storage. The
     * returned File points at that path even if the copy failed.
     */
    private File savebitmap(Uri bmp, String name) {
        String extStorageDirectory;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            extStorageDirectory  = getFilesDir() + "/KasirPintar/Profil/Gambar/";
        }else{
            extStorageDirectory  = Environment.getExternalStorageDirectory() + "/KasirPintar/Profil/Gambar/";
        }

        byte [] buffer = new byte[1024];
        File dir = new File(extStorageDirectory);
        dir.mkdirs();
        File file = new File(name + ".png");
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, name + ".png");
        }

        try {
            // The target is always set to name.png inside the chosen directory; FileOutputStream
            // truncates an existing file, so older content is replaced.
            file = new File(extStorageDirectory, name +".png");
            // Try-with-resources closes both streams even when the copy throws.
            try (InputStream in = getContentResolver().openInputStream(bmp); OutputStream out = new FileOutputStream(file)) {
                int len;
                while ((len = in.read(buffer)) > 0) {
                    // Only the len bytes just read are written, so a final partial chunk of the
                    // 1024-byte buffer adds no stale bytes.
                    out.write(Arrays.copyOfRange(buffer, 0, Math.max(0, len)));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Sends the edited name, address and phone to store/profil/ with the stored token appended. A
     * "success" status writes the same values into the local preferences and closes the screen.
     * Any other status shows a toast, while parse errors and network errors are silent and leave
     * the screen open.
     */
    private void updateProfile(String nama, String alamat, String telepon) {
        SharedPreferences myloginapp = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // A missing id_role_other is treated as "0". Role "0" sends the name under "username", and
        // any other role sends it under "name".
        String role = myloginapp.getString("id_role_other", "0");
        Map<String,String> data = new HashMap<String,String>();
        if (role.equals("0")) {
            data.put("username", nama);
        } else {
            data.put("name", nama);
        }
        data.put("alamat", alamat);
        data.put("no_hp", telepon);
        new VolleyClass(ProfileEdit.this, false).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                LogData.d(result);
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.getString("status");
                    if (status.equals("success")) {
                        // sukses
                        SharedPreferences myloginapp = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                        String role = myloginapp.getString("id_role_other", "0");
                        SharedPreferences.Editor editor = myloginapp.edit();
                        // Role "0" updates the primary username, alamat_user and telepon keys.
                        // Other roles update username plus the *_other keys, so the two roles read
                        // their profile from different preference entries.
                        if (role.equals("0")) {
                            editor.putString("username", nama);
                            editor.putString("alamat_user", alamat);
                            editor.putString("telepon", telepon);
                        } else {
                            editor.putString("username", nama);
                            editor.putString("name_other", nama);
                            editor.putString("alamat_other", alamat);
                            editor.putString("no_hp_other", telepon);
                        }
                        editor.apply();

                        CustomToast toast = new CustomToast();
                        toast.warning(ProfileEdit.this, "Success", Gravity.TOP);
                        finish();
                    } else {
                        Toast.makeText(ProfileEdit.this, "Error", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError() {

            }
        }, Config.getUrl(this) + "store/profil/"  + myloginapp.getString("token", "-"), data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission request here uses code 1, so this single case tells them apart by
        // permissions[0] and grantResults[0]. An empty result array, as from an interrupted
        // request, matches no branch and does nothing.
        switch (requestCode) {
            case ZBAR_CAMERA_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && permissions[0].equals(Manifest.permission.CAMERA)) {
                    if (targetClass != null) {
                        Intent i = new Intent(ProfileEdit.this, targetClass);
                        startActivity(i);
                    }
                }else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Picks up the image flow that launchTambahGambar paused while waiting for
                    // storage access.
                    tambahGambar();
                } else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    final AlertDialogCustom dialog = new AlertDialogCustom(ProfileEdit.this);
                    dialog.simple(
                            getResources().getString(R.string.database_sub_barang_izin_kamera),
                            getResources().getString(R.string.database_sub_barang_izinkan_kasir_pintar_mengakses_kamera),
                            R.drawable.shield,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            }
                    );
                }else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    final AlertDialogCustom dialog = new AlertDialogCustom(ProfileEdit.this);
                    dialog.konfirmasi(
                        getResources().getString(R.string.database_sub_barang_izin_aplikasi),
                        getResources().getString(R.string.database_sub_barang_kasir_pintar_memerlukan_beberapa_izin),
                        R.drawable.sheriff,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Re-requests with the same code, so the answer comes back through
                                // this method again.
                                ActivityCompat.requestPermissions(
                                        ProfileEdit.this,
                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        1);

                                dialog.dismiss();
                            }
                        },
                        getResources().getString(R.string.database_sub_barang_nyalakan),
                        getResources().getString(R.string.database_sub_barang_batal)
                    );
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets LocaleChanger recreate this activity if the app locale changed while it was in the
        // background.
        ActivityRecreationHelper.onResume(this);
    }

    /**
     * Reads the form, shows an error or clears it on each checked field so every problem appears
     * at once, and calls updateProfile only when all checks pass. Name must be non-empty, email
     * must be non-empty and accepted by RegexInput, and phone must pass phoneValidator. The
     * address is not checked here.
     */
    public void tambahPelanggan() {
        EditText nama = (EditText) findViewById(R.id.editNama);
        EditText email = (EditText) findViewById(R.id.editEmail);
        EditText telepon = (EditText) findViewById(R.id.editTelepon);
        EditText alamat = (EditText) findViewById(R.id.editAlamat);
        TextInputLayout errorNama = (TextInputLayout) findViewById(R.id.errorNama);
        TextInputLayout errorEmail = (TextInputLayout) findViewById(R.id.errorEmail);
        TextInputLayout errorTelepon = (TextInputLayout) findViewById(R.id.errorTelepon);
        TextInputLayout errorAlamat = (TextInputLayout) findViewById(R.id.errorAlamat);

        boolean lengkap = true;

        errorNama.setErrorEnabled(true);
        RegexInput regexInput = new RegexInput();

        // Bagian Nama
        errorNama.setErrorEnabled(true);
        errorEmail.setErrorEnabled(true);
        errorTelepon.setErrorEnabled(true);
        if (nama.getText().toString().equals("")) {
            lengkap = false;
            errorNama.setError(getResources().getString(R.string.database_sub_barang_nama_barang_wajib_terisi));
        } else {
            // An empty string replaces any message left from an earlier failed attempt.
            errorNama.setError("");
        }

        // Bagian Email
        if (email.getText().toString().equals("")) {
            lengkap = false;
            errorEmail.setError(getResources().getString(R.string.database_sub_pelanggan_wajib_email));
        } else if (regexInput.EmailValidator(email.getText().toString())) {
            errorEmail.setError("");
        } else {
            lengkap = false;
            errorEmail.setError(getResources().getString(R.string.database_sub_pelanggan_email_tidak_valid));
        }

        // The phone field is disabled but still validated, so a prefilled value that RegexInput
        // rejects blocks saving.
        if (!regexInput.phoneValidator(telepon.getText().toString())) {
            lengkap = false;
            errorTelepon.setError("Nomor telepon tidak valid");
        } else {
            errorTelepon.setError("");
        }

        if (lengkap) {
            updateProfile(nama.getText().toString(), alamat.getText().toString(), telepon.getText().toString());
        }
    }
}
