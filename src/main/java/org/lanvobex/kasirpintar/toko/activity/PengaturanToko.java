/*
 * Lets the user view and edit the store profile. Saved values from the "myloginapp" preferences
 * fill the form, and the store is then re-fetched from the server through getToko, whose handler
 * refreshes the marketplace-mode radios, the phone-verification status and the logo. onCreate also
 * builds the pickers for currency, accounting method, language, business sub-category, province
 * and city; the selected*Id fields they write are later read by simpanToko. A logo goes from image
 * chooser to uCrop to logoUri and is only written to disk and Base64-encoded when the user saves.
 * simpanToko validates, writes the preferences and hands off to backupToko, which posts the store
 * JSON and then either finishes or re-fetches, depending on waToken.
 */
package org.lanvobex.kasirpintar.toko.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.OTP.OTPWA;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomDialogWidth;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.model.DataBahasa;
import org.lanvobex.kasirpintar.model.DataCurrency;
import org.lanvobex.kasirpintar.sinkronisasi.DecodeJSON;
import org.lanvobex.kasirpintar.toko.model.DataCategory;
import org.lanvobex.kasirpintar.toko.sqlite.ModelToko;

import retrofit2.Call;

/**
 * Nearly all state is kept in public fields because the anonymous listeners, network callbacks and
 * onActivityResult all read and write the same values: the selected ids, the marketplace mode, the
 * verification flag and the pending logo.
 */
public class PengaturanToko extends AppCompatActivity {
    /**
     * Request code for the map screen. onActivityResult copies the "alamat" extra it returns into
     * the address field.
     */
    public static final int REQ_LOKASI_TOKO = 100;
    public static final int ZBAR_CAMERA_PERMISSION = 1;
    public SharedPreferences loginPrefs, settingPrefs;
    public SharedPreferences.Editor loginPrefsEditor;
    public CustomToast toast;
    /**
     * intentKey keeps the "KEY" extra, or "" when there is none. waToken is "" for a normal save.
     * The owner-number shortcut in dialogVerifNomor sets it to a non-empty value, which changes
     * what backupToko does once the upload succeeds.
     */
    public String intentKey = "", waToken = "";
    public ImageView logoImage;
    public Uri logoUri;
    /**
     * logoChanged becomes true only after a uCrop result arrives, and it decides whether
     * simpanToko encodes the logo. scopedStorage is true from API 29 on and picks the logo folder:
     * the app's files dir on newer systems, the external storage root on older ones.
     */
    public boolean logoChanged = false, scopedStorage = false;
    public File logoFile;
    public Bitmap logoBitmap;
    /**
     * A class started by onRequestPermissionsResult once the camera permission is granted. It is
     * only used when it is non-null.
     */
    public Class<?> mClss;

    /**
     * Backs the currency spinner. Index 0 always holds the currency in effect when the screen
     * opened. The sorted entries from the currency resource follow it, so that currency can appear
     * twice, and spinner positions index straight into this list.
     */
    public ArrayList<DataCurrency> currencies = new ArrayList<>();

    /**
     * The first checked-change event of the radio group fires while refreshUI sets the initial
     * radio, so this flag keeps the "verify first" warning for changes the user makes.
     */
    public boolean isFirstModeChange = true;
    /**
     * olshopinMode uses 0 for the show radio, 1 for the order radio and 2 for the off radio,
     * matching both refreshUI and simpanToko. phoneVerified is 1 when the store phone is verified
     * and 0 otherwise, as loaded by getToko.
     */
    public int olshopinMode = 0, phoneVerified = 0;
    public RadioButton radioOff, radioOrder, radioShow;
    public RadioGroup olshopinModeGroup;

    public TextView editNomorText, statusVerifText, olshopinInfoText;

    /**
     * Request code for the image chooser started by tambahGambar. A RESULT_OK answer with data
     * moves on to the crop screen.
     */
    public static final int REQUEST_SELECT_PICTURE = 1;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context here lets the locale chosen with LocaleChanger apply to every
        // resource lookup, including the setContentView call in onCreate.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_toko);

        // The "KEY" extra is optional. Without extras intentKey stays "" and no warning toast is
        // shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                intentKey = extras.getString("KEY", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        scopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

        // The "PROVINSI_KOSONG" key is sent when the caller wants the store data completed, so a
        // warning is shown above the form.
        if (intentKey.equals("PROVINSI_KOSONG")){
            new CustomToast().warning(PengaturanToko.this,"Lengkapi data Toko Anda", Gravity.TOP);
        }

        toast = new CustomToast();
        Button tombol = findViewById(R.id.simpan);
        tombol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpanToko();
            }
        });
        // "myloginapp" holds the account and store values and "pengaturan" holds the language
        // choice. Both are read again later in the file through separate getSharedPreferences
        // calls on the same names.
        loginPrefs = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPrefs.edit();
        settingPrefs = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);

        EditText editNamaToko = findViewById(R.id.editNamaToko);
        editNamaToko.setText(loginPrefs.getString("toko_nama", ""));
        EditText editPemilikToko = findViewById(R.id.editPemilikToko);
        editPemilikToko.setText(loginPrefs.getString("toko_pemilik", ""));
        final EditText editLokasiToko = findViewById(R.id.editLokasiToko);
        editLokasiToko.setText(loginPrefs.getString("toko_alamat", ""));
        EditText editNomorTelprToko = findViewById(R.id.editNomorTeleponeToko);
        editNomorTelprToko.setText(loginPrefs.getString("toko_telepon", ""));
        EditText editMotto = findViewById(R.id.editMotto);
        editMotto.setText(loginPrefs.getString("toko_motto",""));

        // The saved ids must be loaded before getCategory and getProvinsi run, because those
        // pickers look these ids up to choose their initial rows. A stored 0 means nothing was
        // saved yet, and simpanToko refuses to save while it stays 0.
        selectedSubCategoryId = loginPrefs.getInt("toko_subcategory",0);
        selectedProvinceId = loginPrefs.getInt("toko_provinsi",0);
        selectedCityId = loginPrefs.getInt("toko_kota",0);

        locationLayout = findViewById(R.id.imgLocation);
        locationInfoLayout = findViewById(R.id.linInfoLokasi);

        // Only an account whose "id_role_other" is "0" may open the map picker. Any other value
        // just gets a toast, and the address stays editable as text.
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String idRoleoOther = loginPrefs.getString("id_role_other", "0");
                if (idRoleoOther.equals("0")){
                    Intent intent1 = new Intent(PengaturanToko.this, SetLokasiTokoViaMap.class);
                    startActivityForResult(intent1, REQ_LOKASI_TOKO);
                }else{
                    new CustomToast().warning(PengaturanToko.this,"Tidak dapet Akses", Gravity.TOP);
                }
            }
        });

        // Each validator gets a minimum length of 2. The maximum is 255 characters for name,
        // address and motto, and 80 for the owner name.
        editNamaToko.addTextChangedListener(new ValidatorTextWatcher(editNamaToko, 2, 255));
        editPemilikToko.addTextChangedListener(new ValidatorTextWatcher(editPemilikToko, 2, 80));
        editLokasiToko.addTextChangedListener(new ValidatorTextWatcher(editLokasiToko, 2, 255));
        editMotto.addTextChangedListener(new ValidatorTextWatcher(editMotto, 2, 255));

        final LinearLayout banyakLayout = findViewById(R.id.linier_banyak);
        LinearLayout lihatLebih = findViewById(R.id.tampilkan_lebih);
        final TextView txtLebihBanyak = findViewById(R.id.text_tampilkan);
        final ImageView imgLebihBanyak = findViewById(R.id.img_tampilkan);
        lihatLebih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Visibility decides the direction: a visible section collapses and its arrow
                // turns back to 0°, a hidden one expands with the arrow at 180°, and the label
                // text is switched to match.
                if (banyakLayout.getVisibility() == View.VISIBLE) {
                    txtLebihBanyak.setText(getResources().getString(R.string.database_sub_barang_tambah_tampilkan_lebih));
                    imgLebihBanyak.animate().rotation(0).start();
                    collapse(banyakLayout);

                } else {
                    txtLebihBanyak.setText(getResources().getString(R.string.database_sub_barang_tambah_tampilkan_sedikit));
                    imgLebihBanyak.animate().rotation(180).start();
                    expand(banyakLayout);
                }


            }
        });

        logoImage = findViewById(R.id.gambar_profile);

        Locale locale=getResources().getConfiguration().locale;
        // With no saved currency, the currency is taken from the display locale. For an en_GB
        // locale the code is GBP and the symbol comes from Utils.getCurrencySymbol. The same
        // values are stored so the next start takes the else branch.
        if (loginPrefs.getString("pengaturan_currency","").equals("")){
            currencies.add(new DataCurrency(
                    0,
                    Utils.getCurrencySymbol(Currency.getInstance(locale).getCurrencyCode()),
                    getResources().getConfiguration().locale.getDisplayCountry(),
                    Utils.getCurrencySymbol(Currency.getInstance(locale).getCurrencyCode()),
                    "2",
                    "0.0",
                    Currency.getInstance(locale).getCurrencyCode(),
                    getResources().getConfiguration().locale.getDisplayCountry())
            );

            // The country is stored as the locale's display country, so the saved text follows the
            // language that was active when it was first written.
            SharedPreferences.Editor editor = loginPrefs.edit();
            editor.putString("pengaturan_currency", Utils.getCurrencySymbol(Currency.getInstance(locale).getCurrencyCode()));
            editor.putString("pengaturan_currency_country",getResources().getConfiguration().locale.getDisplayCountry());
            editor.putString("pengaturan_currency_code",Currency.getInstance(locale).getCurrencyCode());
            editor.apply();
        }else{
            // The row rebuilt from preferences uses the saved symbol twice, once as symbol and
            // once as symbol_native. The spinner shows symbol_native, so the saved symbol is what
            // appears.
            currencies.add(new DataCurrency(
                    0,
                    loginPrefs.getString("pengaturan_currency",""),
                    loginPrefs.getString("pengaturan_currency_country",""),
                    loginPrefs.getString("pengaturan_currency",""),
                    "2",
                    "0.0",
                    loginPrefs.getString("pengaturan_currency_code",""),
                    loginPrefs.getString("pengaturan_currency_country",""))
            );
        }

        try {
            // The currency resource is a JSON object keyed by currency. Each value is itself JSON
            // text holding symbol, name, symbol_native, decimal_digits, rounding, code and
            // name_plural. A missing field throws JSONException, which skips the whole spinner
            // setup.
            JSONObject currencyObject = new JSONObject(getResources().getString(R.string.currency));
            Map<String, String> hashMap = new HashMap<>();
            Iterator keys = currencyObject.keys();

            ArrayList<DataCurrency> data = new ArrayList<>();

            while (keys.hasNext()) {
                String key = (String)keys.next();
                String value = currencyObject.getString(key);

                JSONObject valueObject = new JSONObject(value);

                data.add(new DataCurrency(
                        0,
                        valueObject.getString("symbol"),
                        valueObject.getString("name"),
                        valueObject.getString("symbol_native"),
                        valueObject.getString("decimal_digits"),
                        valueObject.getString("rounding"),
                        valueObject.getString("code"),
                        valueObject.getString("name_plural"))
                );

                hashMap.put(key.trim(),value);
            }
            // Only the resource entries are sorted, in the order DataCurrency defines, so the
            // current-currency row added earlier stays at index 0.
            Collections.sort(data);
            currencies.addAll(data);

            CurrencyAdapter ca = new CurrencyAdapter(PengaturanToko.this, R.layout.adapter_mata_uang, currencies);
            Spinner spinner_currency = findViewById(R.id.select_currency);
            spinner_currency.setAdapter(ca);
            // Selecting position 0 keeps the current currency. If the spinner reports that first
            // selection, the listener just writes the same three values back.
            spinner_currency.setSelection(0);
            spinner_currency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The chosen row's symbol_native, name and code become the store currency
                    // right away, without waiting for the save button.
                    SharedPreferences.Editor editor = loginPrefs.edit();
                    editor.putString("pengaturan_currency", currencies.get(i).getSymbol_native());
                    editor.putString("pengaturan_currency_country", currencies.get(i).getName());
                    editor.putString("pengaturan_currency_code", currencies.get(i).getCode());
                    editor.apply();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }catch (JSONException e){
            e.printStackTrace();
        }

        LinearLayout gantiFoto = findViewById(R.id.ganti_foto);
        gantiFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCache(PengaturanToko.this);
                pilihAksi();
            }
        });

        // getCategory fills the business pickers later, when its network reply arrives.
        // getProvinsi reads local resources and fills the province and city pickers at once.
        getCategory();
        getProvinsi();

        // The list order must match both the setSelection chain below and the switch in the
        // listener: 0 default, 1 fifo, 2 lifo, 3 average.
        ArrayList<String> metodeAkutansi = new ArrayList<>();
        metodeAkutansi.add("DEFAULT");
        metodeAkutansi.add("FIFO");
        metodeAkutansi.add("LIFO");
        metodeAkutansi.add("AVERAGE");

        ArrayAdapter<String> adapterMetode = new ArrayAdapter<>(
            this,R.layout.simple_spinner_item,metodeAkutansi);

        adapterMetode.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        Spinner pilihmetodeAkutansi = findViewById(R.id.metode_akutansi);
        pilihmetodeAkutansi.setAdapter(adapterMetode);

        // Maps the stored lowercase method to its row. A value that matches none of the four
        // leaves the spinner on row 0.
        if (loginPrefs.getString("toko_metode_akutansi", "default").equals("default")) {
            pilihmetodeAkutansi.setSelection(0);
        }else if (loginPrefs.getString("toko_metode_akutansi", "default").equals("fifo")) {
            pilihmetodeAkutansi.setSelection(1);
        }else if (loginPrefs.getString("toko_metode_akutansi", "default").equals("lifo")) {
            pilihmetodeAkutansi.setSelection(2);
        }else if (loginPrefs.getString("toko_metode_akutansi", "default").equals("average")) {
            pilihmetodeAkutansi.setSelection(3);
        }

        pilihmetodeAkutansi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The position is turned back into the stored lowercase name. Any position outside
                // 0 to 3 would keep "default".
                String akutansi = "default";

                switch (i){
                    case 0:
                        akutansi = "default";
                        break;
                    case 1:
                        akutansi = "fifo";
                        break;
                    case 2:
                        akutansi = "lifo";
                        break;
                    case 3:
                        akutansi = "average";
                        break;
                }

                SharedPreferences.Editor editor = loginPrefs.edit();
                editor.putString("toko_metode_akutansi", akutansi);
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // hanya bisa dilihat, tidak bisa diganti
        pilihmetodeAkutansi.setEnabled(false);

        LinearLayout metode_akutansi_help = findViewById(R.id.metode_akutansi_help);
        metode_akutansi_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the accounting-method help page with ACTION_VIEW, so whichever app handles
                // web links shows it.
                String url = "http://help.tokoku.example/bantuan/metode-fifo-lifo-average-dan-default";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });

        final ArrayList<DataBahasa>dataBahasa =new ArrayList<>();

        // Row 0 always stands for the language in use. With nothing saved it comes from the device
        // language, checked against in, ms and th, with English as the fallback. Otherwise it is
        // rebuilt from the "pengaturan" values. The four fixed choices come after it.
        if (settingPrefs.getString("nama_bahasa", "default").equals("default")){
            if (Locale.getDefault().getLanguage().equals("in")){
                dataBahasa.add(new DataBahasa(0,"Bahasa Indonesia", "Indonesia", new Locale("in", "ID"), R.drawable.indonesia));
            }else if (Locale.getDefault().getLanguage().equals("ms")){
                dataBahasa.add(new DataBahasa(0,"Malay", "Malaysia", new Locale("ms", "MY"), R.drawable.malaysia));
            }else if (Locale.getDefault().getLanguage().equals("th")){
                dataBahasa.add(new DataBahasa(0,"Thai", "Thailand", new Locale("th", "TH"), R.drawable.thailand));
            }else{
                dataBahasa.add(new DataBahasa(0,"English", "United Kingdom", new Locale("en", "GB"), R.drawable.uk));
            }
        } else {
            // The saved row is rebuilt with the stored language code and a fixed "GB" country. Its
            // flag is the drawable id stored in "gambar_bahasa", with the UK flag as the default.
            dataBahasa.add(new DataBahasa(0,settingPrefs.getString("nama_bahasa", "Language Not Set"), settingPrefs.getString("kode_bahasa", "Country Not Set"), new Locale(settingPrefs.getString("locale_bahasa", "en"),"GB"), settingPrefs.getInt("gambar_bahasa", R.drawable.uk)));
            LogData.d(" nilai " + settingPrefs.getInt("gambar_bahasa", R.drawable.uk));
        }

        dataBahasa.add(new DataBahasa(0,"English", "United Kingdom", new Locale("en", "GB"), R.drawable.uk));
        dataBahasa.add(new DataBahasa(0,"Bahasa Indonesia", "Indonesia", new Locale("in", "ID"), R.drawable.indonesia));
        dataBahasa.add(new DataBahasa(0,"Thai", "Thailand", new Locale("th", "TH"), R.drawable.thailand));
        dataBahasa.add(new DataBahasa(0,"Malay", "Malaysia", new Locale("ms", "MY"), R.drawable.malaysia));

        LanguageAdapter la = new LanguageAdapter(PengaturanToko.this, R.layout.adapter_bahasa, dataBahasa);
        Spinner spinner_language = findViewById(R.id.select_language);
        spinner_language.setAdapter(la);
        spinner_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 is the language already in use, so choosing it, or the spinner's own first
                // selection, does nothing. Any other row sets the locale, saves it so row 0 shows
                // it after recreation, and recreates the activity, which applies it through
                // attachBaseContext.
                if (i>0){
                    LocaleChanger.setLocale((dataBahasa.get(i).getLocale()));
                    SharedPreferences.Editor editor = settingPrefs.edit();
                    editor.putString("nama_bahasa", dataBahasa.get(i).getCountry());
                    editor.putString("kode_bahasa", dataBahasa.get(i).getCode());
                    editor.putString("locale_bahasa", dataBahasa.get(i).getLocale().getLanguage());
                    editor.putInt("gambar_bahasa", dataBahasa.get(i).getGambar());
                    editor.apply();
                    ActivityRecreationHelper.recreate(PengaturanToko.this, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        TextView menu = findViewById(R.id.t_menu);
        menu.setText(getResources().getText(R.string.pengaturan_toko));

        LinearLayout back = findViewById(R.id.l_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The toolbar's extra-actions area is hidden here because this screen has no such actions.
        LinearLayout more = findViewById(R.id.l_more);
        more.setVisibility(View.GONE);

        radioOff = findViewById(R.id.rb_olshopin_off);
        radioOrder = findViewById(R.id.rb_olshopin_order);
        radioShow = findViewById(R.id.rb_olshopin_tampil);
        olshopinModeGroup = findViewById(R.id.rg_mode_olshopin);
        editNomorText = findViewById(R.id.tv_edit_nomor);
        statusVerifText = findViewById(R.id.tv_status_verif);
        olshopinInfoText = findViewById(R.id.tv_olshopin_info);

        olshopinInfoText.setText(Html.fromHtml("<font color=#606060>Pilih Tampilkan agar pembeli dapat mengakses toko Anda melalui marketplace </font><font color=#06af81>Pasarku.</font>"));

        // Choosing the order mode while the stored verification flag is 0 calls refreshUI, which
        // re-checks the radio that matches olshopinMode and so takes the user's choice back. The
        // warning toast is skipped on the very first event, because that one comes from refreshUI
        // itself.
        olshopinModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_olshopin_order){
                    if (loginPrefs.getInt("toko_telepon_verif", 0) == 0){
                        if (!isFirstModeChange){
                            toast.warning(PengaturanToko.this,"Harap Lakukan Verifikasi !", Gravity.TOP);
                        }
                        refreshUI();
                    }
                }
                isFirstModeChange = false;
            }
        });

        // Opens the verify-or-edit phone dialog. Its text depends on phoneVerified at the moment
        // of the click.
        editNomorText.setOnClickListener(view -> dialogVerifNomor());

        olshopinInfoText.setOnClickListener(view -> {
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pasarku.example/"));
            startActivity(urlIntent);
        });

        // Called last so that every view refreshUI touches, such as the radios, status texts and
        // logo view, is already bound when the response arrives.
        getToko();
    }

    /**
     * Fetches the store with the saved token. The reply goes to DecodeJSON.jsonDecodeToko together
     * with the account id, and then the mode and verification flag are read back from loginPrefs
     * and shown through refreshUI. A NullPointerException anywhere in the handler is swallowed,
     * which leaves the screen as it was.
     */
    private void getToko(){
        String key = loginPrefs.getString("token", "-");
        String id = loginPrefs.getString("id", "-");

        // The endpoint is the configured base URL plus "get/toko/", and the token is passed to the
        // service's getToko method.
        Call<JsonElement> server = RetrofitClient.getClient(Config.getUrl(PengaturanToko.this) + "get/toko/")
        .create(ServiceRetrofit.class).getToko(key);

        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(server, true);

        retrofitClient.setOnResponseListener(json -> {

            try {
                new DecodeJSON(PengaturanToko.this).jsonDecodeToko(json, id);

                olshopinMode = loginPrefs.getInt("toko_show_olshopin", 0);
                phoneVerified = loginPrefs.getInt("toko_telepon_verif", 0);
                refreshUI();
            }catch (NullPointerException ex){}

        });
    }

    /**
     * Re-renders the marketplace mode, verification status, phone number and logo from the fields
     * and preferences. A mode other than 0, 1 or 2 leaves the radios as they are. It runs after
     * every server fetch and when an unverified order-mode choice is taken back.
     */
    private void refreshUI(){
        if (olshopinMode == 0){
            radioShow.setChecked(true);
        }else if (olshopinMode == 1){
            radioOrder.setChecked(true);
        }else if (olshopinMode == 2){
            radioOff.setChecked(true);
        }

        if (phoneVerified == 1){
            statusVerifText.setText("*Sudah verifikasi");
            statusVerifText.setTextColor(getResources().getColor(R.color.putih606060));
            editNomorText.setText("Edit");
        }else{
            statusVerifText.setText("*Belum verifikasi");
            statusVerifText.setTextColor(getResources().getColor(R.color.Merah));
            editNomorText.setText("Verifikasi");
        }

        // The phone field is reloaded from preferences because the server fetch or the
        // owner-number shortcut may have changed "toko_telepon".
        EditText editNomorTelprToko = findViewById(R.id.editNomorTeleponeToko);
        editNomorTelprToko.setText(loginPrefs.getString("toko_telepon", ""));

        String id = (getSharedPreferences("myloginapp", Context.MODE_PRIVATE)).getString("id", "");
        String logoPath;

        // For account id "42" on API 29 or later the path is
        // <filesDir>/KasirPintar/42/Toko/Gambar/gambar_toko.png. On older systems the same
        // relative path sits under the external storage root.
        if (scopedStorage)
            logoPath = getFilesDir() + "/KasirPintar/" + id + "/Toko/Gambar/gambar_toko.png";
        else
            logoPath = Environment.getExternalStorageDirectory() + "/KasirPintar/" + id + "/Toko/Gambar/gambar_toko.png";

        File img = new File(logoPath);
        try {
            // Both Glide caches are bypassed because a new logo is always written to the same
            // path. A cached copy would keep showing the old image, and a missing file falls back
            // to the shop drawable.
            Glide.with(PengaturanToko.this)
                .load(logoPath)
                .error(R.drawable.shop)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(logoImage);
        }catch (Exception ex){}

        // On scoped storage with no private file, the logo is looked up through ScopeStorage by
        // file name. If that also finds nothing, the default shop drawable is shown.
        if (scopedStorage && !img.exists()) {
            Bitmap bitmapz = new ScopeStorage().getImageThumbnail(this, "gambar_toko.png");

            if (bitmapz != null) logoImage.setImageBitmap(bitmapz);
            else logoImage.setImageDrawable(getDrawable(R.drawable.shop));
        }
    }

    /**
     * Empties the whole cache directory, including the earlier uCrop output kept there, before a
     * new logo is picked. Because deletedDir also removes the directory itself, the cache dir is
     * deleted too. Any exception is ignored.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deletedDir(dir);
        } catch (Exception e) {}
    }

    /**
     * Shrinks the view from its current measured height to 0 and sets it GONE when the animation
     * ends. The view must already have been measured, or the height starts at 0.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    // The height falls in step with interpolatedTime: starting at 300 px, the view
                    // is 150 px at t=0.5 and 0 at the end.
                    params.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration is the height in dp plus 100 ms. For example, 300 px at density 2 is 150
        // dp, so the animation lasts 250 ms.
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) + 100);
        v.startAnimation(a);
    }

    public static void expand(final View v) {
        // Measures the natural height at the parent's exact width with no height limit. The parent
        // must already be laid out, since its width is read here.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // tinggi 1 agar animasi dimulai dari tampilan yang hampir tertutup
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the height is set to WRAP_CONTENT rather than the measured value, so
                // later content changes can still resize the section. For a 200 px target, t=0.25
                // gives 50 px.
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

        // Same rule as collapse: the target height in dp plus 100 ms.
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) + 100);
        v.startAnimation(a);
    }

    public static void deleteFileLama(){}

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries. It
     * returns false as soon as any child fails, leaving the rest in place, and also returns false
     * for a path that does not exist.
     */
    public static boolean deletedDir(File dir) {
        if (dir.exists() && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deletedDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir.exists() && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
// PilihAksi

    private void pilihAksi(){

        //alertdialog
        AlertDialog.Builder builder= new AlertDialog.Builder(PengaturanToko.this);
        // The dialog is created before its view is inflated, so the click handlers can close it.
        // The view is attached with setView just before show.
        final AlertDialog dialog = builder.create();
        View view= LayoutInflater.from(PengaturanToko.this)
                .inflate(R.layout.dialog_pilih_aksi_ganti_logo,null);

        // The first option starts the image pick, with a storage-permission check first, and
        // closes this dialog.
        final LinearLayout gambar=view.findViewById(R.id.layout_notifikasi_barang_habis);
        gambar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                launchTambahGambar();
                dialog.cancel();
            }
        });
        // The second option asks for confirmation before deleting the logo. It stays hidden unless
        // the check below finds a logo file.
        final LinearLayout hapus = view.findViewById(R.id.layout_notifikasi_barang_menipis);
        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                peringatanHapusLogo();
                dialog.cancel();

            }
        });

        // The delete option appears only when a logo file exists at the logo path.
        String id = (getSharedPreferences("myloginapp", Context.MODE_PRIVATE)).getString("id", "");
        String path_logo = scopedStorage ? getFilesDir() + "/KasirPintar/" + id + "/Toko/Gambar/gambar_toko.png"
                : Environment.getExternalStorageDirectory() + "/KasirPintar/" + id + "/Toko/Gambar/gambar_toko.png";

        logoFile = new File(path_logo);

        if (logoFile.exists()){hapus.setVisibility(View.VISIBLE); }

        // The confirm button only closes the dialog without doing anything.
        Button ok=view.findViewById(R.id.ya);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.setView(view);
        dialog.show();
    }

    /**
     * Confirmation step before deleting the logo. "ya" runs HapusLogo and "tidak" just closes the
     * dialog.
     */
    private void peringatanHapusLogo(){

        //alertdialog
        androidx.appcompat.app.AlertDialog.Builder builder= new androidx.appcompat.app.AlertDialog.Builder(PengaturanToko.this);
        final androidx.appcompat.app.AlertDialog dlg = builder.create();
        View view= LayoutInflater.from(PengaturanToko.this)
                .inflate(R.layout.dialog_hapus_logo_toko,null);

        Button tidak = view.findViewById(R.id.tidak);
        Button ya = view.findViewById(R.id.ya);
        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dlg.cancel();

            }
        });
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HapusLogo();
                dlg.dismiss();
            }
        });

        dlg.setView(view);
        dlg.show();
    }

    /**
     * Asks the server to delete the store image, with the token in the URL path. Local copies are
     * only removed after a "success" status. Any other status does nothing, a reply without
     * "status" is logged as a JSONException, and network failures open the connection-failed
     * dialog.
     */
    private void HapusLogo(){
        SharedPreferences prefs = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        final String key = prefs.getString("token", "-");

        final String URL = Config.getUrl(PengaturanToko.this)+"delete/tokoGambar/"+key;

        RequestQueue q = Volley.newRequestQueue(PengaturanToko.this);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, URL, null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        if (response.getString("status").equals("success")) {

                            final String id = (getSharedPreferences("myloginapp", Context.MODE_PRIVATE)).getString("id", "");
                            String deletedPath;

                            // On scoped storage the copy under the shared Pictures folder is also
                            // removed through ScopeStorage, in addition to the private file.
                            if (scopedStorage) {
                                deletedPath = getFilesDir() + "/KasirPintar/" + id + "/Toko/Gambar/gambar_toko.png";
                                String LocalDeletePath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/KasirPintar/Toko/gambar_toko.png";
                                File deleted = new File(LocalDeletePath);

                                new ScopeStorage().deleteImage(PengaturanToko.this, deleted);
                            } else
                                deletedPath = Environment.getExternalStorageDirectory() + "/KasirPintar/" + id + "/Toko/Gambar/gambar_toko.png";

                            File file = new File(deletedPath);
                            if (file.exists())file.delete();

                            // The toast and the recreate happen only when the file is gone. After
                            // recreating, refreshUI finds no file and shows the default image.
                            if (!file.exists()) {
                                Toast.makeText(PengaturanToko.this, "Success deleted logo", Toast.LENGTH_SHORT).show();
                                ActivityRecreationHelper.recreate(PengaturanToko.this, true);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },

            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    connectionFailed();

                }
            });
        q.add(jsonObjReq);

    }


    /**
     * Shared error dialog for failed network calls, using the broken-link icon and the
     * sync-failure strings.
     */
    private void connectionFailed(){

        AlertDialogCustom alert = new AlertDialogCustom(this);
        alert.simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal), getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);

    }

    /**
     * Copies the image behind the content URI into <logo folder>/<name>.png and returns that File.
     * mkdirs creates the folder chain on the first save. If opening or copying throws, the error
     * is only printed and the File is still returned, even though it may be missing or partial.
     */
    private File savebitmap(Uri in, String gambar_toko) {

        String id = (getSharedPreferences("myloginapp", Context.MODE_PRIVATE)).getString("id", "");

        String path;

        if (scopedStorage)
            path = getFilesDir() + "/KasirPintar/" + id + "/Toko/Gambar";
        else
            path = Environment.getExternalStorageDirectory() + "/KasirPintar/" + id + "/Toko/Gambar";

        //Buat Direktori baru
        File direktori = new File(path);
        direktori.mkdirs();

        File file1 = new File(gambar_toko + ".png");
        if (file1.exists()) {
            file1.delete();
            file1 = new File(path, gambar_toko + ".png");
        }
        try {
            //file gambar
            file1 = new File(path, gambar_toko + ".png");

            // try-with-resources closes both streams even if a read or write fails partway
            // through.
            try (final InputStream imageStream = getContentResolver().openInputStream(in);
                 OutputStream out = new FileOutputStream(file1)) {
                final byte[] buffer = new byte[1024];
                int data = 0;
                // read returns -1 at end of stream, which ends the loop, and it would also end on
                // a 0-byte read. Only the bytes actually filled are written, so a last read of 300
                // bytes writes exactly 300 of the 1024-byte buffer.
                while ((data = imageStream.read(buffer)) > 0)
                    out.write(Arrays.copyOfRange(buffer, 0, Math.max(0, data)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file1;

    }
// simpanToko

    private void simpanToko(){

       // The mode is taken from the radios first. The checks then run in order (phone
       // verification, business type, required fields, province and city), and each failing check
       // shows its message and returns before anything is saved.
       if (radioShow.isChecked()) olshopinMode = 0;
       else if (radioOrder.isChecked()) olshopinMode = 1;
       else if (radioOff.isChecked()) olshopinMode = 2;

        // Order mode needs a verified phone. This check uses the phoneVerified field loaded by
        // getToko, not the preference value the radio listener reads.
        if (olshopinMode == 1)
            if (phoneVerified == 0)  {
                toast.warning(PengaturanToko.this,"Harap Lakukan Verifikasi !", Gravity.TOP);
                return;
            }

        final EditText editNamaToko         =findViewById(R.id.editNamaToko);
        final EditText editPemilikToko      =findViewById(R.id.editPemilikToko);
        final EditText editLokasiToko       =findViewById(R.id.editLokasiToko);
        final EditText editNomorTelprToko   =findViewById(R.id.editNomorTeleponeToko);
        final EditText editMotto            =findViewById(R.id.editMotto);
        final TextInputLayout inputLayoutNama    = findViewById(R.id.error_nama_toko);
        final TextInputLayout inputLayoutPemilik = findViewById(R.id.error_pemilik);
        final TextInputLayout inputLayoutLokasi  = findViewById(R.id.error_lokasi_toko);
        final TextInputLayout inputLayoutTelepon = findViewById(R.id.error_nomor_telepon);

        // A sub-category id of 0 means none was ever saved, and 1 is the field's initial value, so
        // both count as "no business type chosen".
        if (selectedSubCategoryId == 1 || selectedSubCategoryId == 0){
            AlertDialogCustom alert = new AlertDialogCustom(this);
            alert.simple("KESALAHAN","Jenis usaha wajib dipilih!", R.drawable.error,null);
            return;
        }
        // All four text fields are checked before returning, so every empty one shows its error at
        // the same time, and filled ones have their old error cleared.
        boolean validation = true;
        if (editNamaToko.getText().toString().equals("")){
            inputLayoutNama.setError(getResources().getString(R.string.pengaturan_toko_wajib_nama));
            validation = false;
        }else{inputLayoutNama.setError("");}
        if (editPemilikToko.getText().toString().equals("")){
            inputLayoutPemilik.setError(getResources().getString(R.string.pengaturan_toko_wajib_pemilik));
            validation = false;
        }else{inputLayoutPemilik.setError("");}
        if (editLokasiToko.getText().toString().equals("")){
            inputLayoutLokasi.setError(getResources().getString(R.string.pengaturan_toko_wajib_alamat));
            validation = false;
        }else{inputLayoutLokasi.setError("");}
        if (editNomorTelprToko.getText().toString().equals("")){
            inputLayoutTelepon.setError(getResources().getString(R.string.pengaturan_toko_wajib_telepon));
            validation = false;
        }else{inputLayoutTelepon.setError("");}
        if (!validation){
            AlertDialogCustom alert = new AlertDialogCustom(this);
            alert.simple("KESALAHAN","Terdapat input yang belum terisi. Mohon untuk dicek lagi!", R.drawable.error,null);
            return;
        }
        // Province id 0 is the "Pilih Provinsi" placeholder row. City 0 means no city was ever
        // chosen or saved.
        if (selectedCityId == 0 || selectedProvinceId ==0){
            AlertDialogCustom alert = new AlertDialogCustom(this);
            alert.simple("KESALAHAN","Provinsi dan kota wajib terisi!", R.drawable.error,null);
            return;
        }

        final AlertDialogCustom alertx = new AlertDialogCustom(this);
        alertx.konfirmasi("KONFIRMASI" ,"Apakah Anda sudah mengisi data dengan benar?", R.drawable.warning, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertx.dismiss();

                // Preferences are written before any upload, so the local profile changes even if
                // the later request fails.
                final SharedPreferences.Editor editor = (getSharedPreferences("myloginapp", Context.MODE_PRIVATE)).edit();
                editor.putString("toko_nama", editNamaToko.getText().toString());
                editor.putString("toko_alamat", editLokasiToko.getText().toString());
                editor.putString("toko_pemilik", editPemilikToko.getText().toString());
                editor.putString("toko_telepon", editNomorTelprToko.getText().toString());
                editor.putString("toko_motto", editMotto.getText().toString());
                editor.putInt("toko_subcategory", selectedSubCategoryId);
                editor.putInt("toko_provinsi", selectedProvinceId);
                editor.putInt("toko_kota", selectedCityId);
                editor.putInt("toko_show_olshopin", olshopinMode);

                editor.apply();

                // The cropped image is copied into the logo folder synchronously, before Glide
                // reads that path below, so the encoded logo is the new one.
                if (logoUri!=null){
                    savebitmap(logoUri,"gambar_toko");
                }

                logoImage.buildDrawingCache();


                final String id = (getSharedPreferences("myloginapp", Context.MODE_PRIVATE)).getString("id", "");
                final String pathxx;

                if (scopedStorage)
                    pathxx = getFilesDir() + "/KasirPintar/" + id + "/Toko/Gambar/gambar_toko.png";
                else
                    pathxx = Environment.getExternalStorageDirectory() + "/KasirPintar/" + id + "/Toko/Gambar/gambar_toko.png";

                // Only a changed logo is uploaded. Glide decodes the saved file at 250×250 with
                // caches bypassed, and the result is encoded as PNG and Base64 without line
                // breaks. An unchanged logo sends "" instead.
                if (logoChanged) {
                    Glide.with(PengaturanToko.this)
                        .load(pathxx)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(new SimpleTarget<Bitmap>(250, 250) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                logoBitmap = resource;
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

                                String logoText = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
                                if (!logoChanged) {
                                    logoText = "";
                                }
                                backupToko(logoText);
                            }
                        });
                }else{
                    backupToko("");
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertx.dismiss();
            }
        }, "SUDAH", "BELUM");

    }

    /**
     * Builds the store JSON array with ModelToko.getBackup and posts it as the "toko" parameter to
     * "store/toko/<token>". After a normal save it finishes the screen, going to MainActivity
     * first when it was started with extras. After the owner-number shortcut it clears waToken and
     * re-fetches so the new verification state shows. Errors are ignored.
     */
    public void backupToko(String image){
        ModelToko mToko = new ModelToko(this);
        JSONArray jsonArray = mToko.getBackup(image, false);
        final SharedPreferences loginPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String key = loginPreferences.getString("token", "-");
        final String URL = Config.getUrl(this)+"store/toko/"+key;

        Map<String, String> params = new HashMap<>();
        params.put("toko", jsonArray.toString());

        VolleyClass volleyClass = new VolleyClass(this, true);
        volleyClass.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String json) {

                // An empty waToken marks a normal save. The store is fetched again only when no
                // "toko_username" is stored yet, although finish() follows right away.
                if (waToken.equals("")){
                    if (loginPreferences.getString("toko_username", "").equals("")){
                        getToko();
                    }
                    if (getIntent().getExtras() != null){
                        startActivity(new Intent(PengaturanToko.this, MainActivity.class));
                    }
                    finish();
                }else{

                    // The in-memory value and the "token_wa" preference are both reset, so the
                    // next save goes back to the normal path.
                    waToken = "";
                    loginPrefsEditor.putString("token_wa", waToken);
                    loginPrefsEditor.apply();

                    getToko();
                }

            }

            @Override
            public void onError() {

            }
        }, URL, params);
    }

    /**
     * Data behind the business and location pickers. Positions in the spinners index straight into
     * these lists, or into the filtered copy that a sub-category adapter holds.
     */
    public ArrayList<DataCategory> categoryList = new ArrayList<>();
    public ArrayList<DataCategory> subCategoryList = new ArrayList<>();
    public ArrayList<DataCategory> provinceList = new ArrayList<>();
    public ArrayList<DataCategory> cityList = new ArrayList<>();
    /**
     * The initial value 1 is replaced in onCreate by the saved value, which defaults to 0. The
     * *Index fields remember which row matched the saved id.
     */
    public int selectedCategoryId=1, selectedProvinceId=1, selectedCityId = 1;
    public int subCategoryIndex = 0, categoryIndex = 0, provinceIndex=0, cityIndex=0;
    public int selectedSubCategoryId = 1;
    public LinearLayout locationInfoLayout;
    public RelativeLayout locationLayout;
    /**
     * Fetches business fields and sub-fields from GET_CATEGORY_TOKO. Both come back as JSON array
     * strings, are appended to the lists, and are then shown as a single flat searchable
     * sub-category list. A non-"success" status, a parse error or a network error leaves the
     * pickers empty.
     */
    public void getCategory(){
        RequestQueue q = Volley.newRequestQueue(PengaturanToko.this);
        String URL = Config.GET_CATEGORY_TOKO;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONObject jsonObj = new JSONObject(response.toString());
                            if (jsonObj.getString("status").equals("success")){
                                JSONArray categoryArray = new JSONArray(jsonObj.getString("bidang"));
                                for (int i = 0; i < categoryArray.length(); i++){
                                    JSONObject categoryObject = categoryArray.getJSONObject(i);
                                    // A top-level field has no parent, so 0 is stored as its
                                    // parent id. Sub-fields store "bidang_id", which the filtered
                                    // sub-category picker compares against.
                                    categoryList.add(new DataCategory(
                                            categoryObject.getInt("id"),
                                            0,
                                            categoryObject.getString("nama")
                                    ));
                                }

                                JSONArray subCategoryArray = new JSONArray(jsonObj.getString("subbidang"));
                                for (int j = 0; j < subCategoryArray.length(); j++){
                                    JSONObject subCategoryObject = subCategoryArray.getJSONObject(j);
                                    subCategoryList.add(new DataCategory(
                                            subCategoryObject.getInt("id"),
                                            subCategoryObject.getInt("bidang_id"),
                                            subCategoryObject.getString("nama")
                                    ));
                                }

                                tampilkan_subbidang();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        q.add(jsonObjReq);
    }

    /**
     * Rebuilds the province list with a placeholder row of id 0 at index 0, followed by the
     * entries from the province resource. The list is therefore never empty, and the picker is
     * filled unless parsing throws.
     */
    public void getProvinsi(){
        try {
            provinceList = new ArrayList<>();
            provinceList.add(new DataCategory(0,0,"Pilih Provinsi"));

            JSONArray provinceArray = new JSONArray(getResources().getString(R.string.provinsi));
            for (int i = 0; i< provinceArray.length(); i++){
                JSONObject provinceObject = provinceArray.getJSONObject(i);
                provinceList.add(new DataCategory(
                        provinceObject.getInt("id"),
                        0,
                        provinceObject.getString("nama")
                ));
            }
            if (provinceList.size()>0)  tampilkan_provinsi();
        } catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Replaces cityList with only the cities whose "provinsi_id" equals the given id. For the
     * placeholder id 0 it normally ends up empty, and tampilkan_kota then hides the city row.
     */
    public void getKota(int provincyId){
        cityList = new ArrayList<>();
        try{
            JSONArray cityArray = new JSONArray(getResources().getString(R.string.kota));
            for (int i = 0; i < cityArray.length(); i++){
                JSONObject cityObject = cityArray.getJSONObject(i);
                if (provincyId == cityObject.getInt("provinsi_id"))
                    cityList.add(new DataCategory(
                            cityObject.getInt("id"),
                            cityObject.getInt("provinsi_id"),
                            cityObject.getString("nama")
                    ));
            }
            tampilkan_kota();

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Works out the category from the saved sub-category's parent id, selects it, and fills the
     * sub-category picker with that category's children. If several entries match, the last one
     * wins. Choosing another category refills the children.
     */
    private void tampilkan_bidang(){
        CategoryAdapter sca = new CategoryAdapter(PengaturanToko.this, R.layout.adapter_kategori_usaha, categoryList);
        Spinner spinner_category = findViewById(R.id.select_category);
        spinner_category.setAdapter(sca);

        for (int x = 0; x<subCategoryList.size(); x++)
            if (subCategoryList.get(x).getId() == selectedSubCategoryId)
                selectedCategoryId = subCategoryList.get(x).getParent_id();

        for (int s = 0; s<categoryList.size(); s++)
            if (categoryList.get(s).getId() == selectedCategoryId)
                categoryIndex = s;

        tampilkan_subbidang(selectedCategoryId);

        try {
            spinner_category.setSelection(categoryIndex, true);
        }catch (Exception e){e.printStackTrace();}
        spinner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tampilkan_subbidang(categoryList.get(position).getId());
                selectedCategoryId = categoryList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedCategoryId = 1;
            }
        });
    }

    /**
     * Fills the searchable city picker from cityList and selects the saved city. If the saved city
     * 3171 is the third entry, cityIndex becomes 2 and row 2 is selected.
     */
    private void tampilkan_kota(){
        SearchableSpinner spinner_city = findViewById(R.id.kota);
        LinearLayout linCity = findViewById(R.id.lin_kota);

        ArrayList<String> Simplecity= new ArrayList<>();
        int a = 0;
        // The index of the saved city id is remembered so it can be selected once the adapter is
        // set. If no entry matches, the first city is selected.
        cityIndex = 0;
        for (Iterator<DataCategory> iter = cityList.iterator(); iter.hasNext(); ){
            DataCategory city = iter.next();
            Simplecity.add(city.getNama());
            if (cityList.get(a).getId() == selectedCityId) cityIndex = a;
            a++;
        }

        // The whole city row is hidden when the chosen province has no cities, for example the
        // placeholder province.
        if (cityList.size() <= 0) linCity.setVisibility(View.GONE);
        else linCity.setVisibility(View.VISIBLE);

        ArrayAdapter<String> city_adapter=new ArrayAdapter<>(
                this,R.layout.simple_spinner_item,Simplecity);

        spinner_city.setTitle("");
        spinner_city.setPositiveButton("OK");

        spinner_city.setAdapter(city_adapter);

        try {

            // The selection is only applied when cityIndex points inside a non-empty list.
            if (cityList.size() > 0 && cityList.size() > cityIndex)
                spinner_city.setSelection(cityIndex, true);
        }catch (Exception e){e.printStackTrace();}
        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only a user or spinner selection updates the city id. Changing province rebuilds
                // the list but does not reset selectedCityId by itself.
                selectedCityId = cityList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills the province picker and selects the saved province. provinceIndex is not reset, so
     * without a match it keeps its previous value, 0 (the placeholder) on first use. The matching
     * cities are built at once, before the listener is attached.
     */
    private void tampilkan_provinsi(){
        SearchableSpinner spinner_province = findViewById(R.id.provinsi);
        ArrayList<String> SimpleProvince= new ArrayList<>();
        int a = 0;
        for (Iterator<DataCategory> iter = provinceList.iterator(); iter.hasNext(); ){
            DataCategory province = iter.next();
            SimpleProvince.add(province.getNama());
            if (provinceList.get(a).getId() == selectedProvinceId) provinceIndex = a;
            a++;
        }

        ArrayAdapter<String> province_adapter = new ArrayAdapter<>(
                this,R.layout.simple_spinner_item,SimpleProvince);

        spinner_province.setTitle("");
        spinner_province.setPositiveButton("OK");

        spinner_province.setAdapter(province_adapter);

        try {
            spinner_province.setSelection(provinceIndex, true);
        }catch (Exception e){ e.printStackTrace();}
        getKota(selectedProvinceId);

        spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking the placeholder sets the id to 0, and simpanToko then refuses to save.
                // Every pick rebuilds the city list for the new province.
                selectedProvinceId = provinceList.get(position).getId();
                getKota(selectedProvinceId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedProvinceId =  1;
            }
        });
    }

    /**
     * Shows every sub-category in one searchable list. The subCategory copy keeps the same order
     * as the names, so a chosen position maps straight to its id.
     */
    private void tampilkan_subbidang(){
        ArrayList<String> namaSubBidang = new ArrayList<>();
        ArrayList<DataCategory> subCategory = new ArrayList<>();
        int a = 0;
        for (Iterator<DataCategory> iter = subCategoryList.iterator();iter.hasNext(); ){
            DataCategory c = iter.next();
            namaSubBidang.add(c.getNama());
            subCategory.add(c);
            // subCategoryIndex is not reset, so if the saved id is missing the earlier index, 0 at
            // first, is used.
            if (subCategory.get(a).getId() == selectedSubCategoryId) subCategoryIndex = a;
            a++;
        }

        ArrayAdapter<String> subcategory_adapter=new ArrayAdapter<>(this,R.layout.simple_spinner_item, namaSubBidang);
        SearchableSpinner spinner_subcategory = findViewById(R.id.select_sub_category);

        spinner_subcategory.setTitle("");
        spinner_subcategory.setPositiveButton("OK");
        spinner_subcategory.setAdapter(subcategory_adapter);

        try {
            spinner_subcategory.setSelection(subCategoryIndex, true);
        }catch (Exception e){ spinner_subcategory.setSelection(0, true); e.printStackTrace();}
        spinner_subcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedSubCategoryId = subCategory.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }

    /**
     * Same picker, filtered to one category's children. The counter a only grows for kept entries,
     * so subCategoryIndex is a position inside the filtered list: the sub-category with id 7 as
     * the second child gives index 1.
     */
    private void tampilkan_subbidang(int bidang_id){
        ArrayList<DataCategory> subCategory = new ArrayList<>();
        int a = 0;
        for (Iterator<DataCategory> iter = subCategoryList.iterator();iter.hasNext(); ){
            DataCategory c = iter.next();
            if (c.getParent_id() == bidang_id) {
                subCategory.add(c);
                if (subCategory.get(a).getId() == selectedSubCategoryId) subCategoryIndex = a;
                a++;
            }
        }

        CategoryAdapter sca = new CategoryAdapter(PengaturanToko.this, R.layout.adapter_kategori_usaha, subCategory);
        Spinner spinner_subcategory = findViewById(R.id.select_sub_category);
        spinner_subcategory.setAdapter(sca);

        try {
            spinner_subcategory.setSelection(subCategoryIndex, true);
        }catch (Exception e){ spinner_subcategory.setSelection(0, true); e.printStackTrace();}
        spinner_subcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedSubCategoryId = subCategory.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    // tambah gambar
    public void launchTambahGambar(){
        // The picker opens only once WRITE_EXTERNAL_STORAGE is granted. Otherwise permission is
        // requested with code 1, and onRequestPermissionsResult opens the picker after a grant.
        int permissionCheck = ContextCompat.checkSelfPermission(PengaturanToko.this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(permissionCheck!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(PengaturanToko.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }else {
            tambahGambar();
        }
    }

    private void tambahGambar() {
        // GET_CONTENT with CATEGORY_OPENABLE asks only for images whose content can be opened as a
        // stream, which savebitmap needs later.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "choose image"), REQUEST_SELECT_PICTURE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch needs RESULT_OK, so cancelling the picker, the crop screen, the map or the
        // OTP screen changes nothing.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_SELECT_PICTURE) {
                if (data.getData() != null) {
                    startCropActivity(data.getData());
                }
            }else if (requestCode == UCrop.REQUEST_CROP){

                // The cropped URI is only previewed and kept in logoUri here. It is copied to the
                // logo folder and uploaded only when simpanToko is confirmed.
                logoChanged = true;
                logoUri = UCrop.getOutput(data);
                Glide.with(PengaturanToko.this)
                    .load(logoUri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(logoImage);

            }else if (requestCode == REQ_LOKASI_TOKO){
                final EditText editLokasiToko = findViewById(R.id.editLokasiToko);
                // The returned address replaces the typed one only when it is non-empty. The
                // location hint is hidden in both cases.
                if (data.getStringExtra("alamat").length()>0)
                    editLokasiToko.setText(data.getStringExtra("alamat"));
                locationInfoLayout.setVisibility(View.GONE);
            }else if (requestCode == 101)
                getToko();
        }
    }

    /**
     * The crop output always goes to one fixed file in the cache dir. clearCache removes it before
     * the next pick. The 1:1 aspect ratio makes every logo square, and the status bar and toolbar
     * take the app's primary colors.
     */
    private void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = "SampleCropImage";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));

        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));

        uCrop.withOptions(options);
        uCrop.withAspectRatio(1f,1f);

        uCrop.start(PengaturanToko.this);

    }

    /**
     * Back does not call super. Leaving always goes through a confirmation, and only "yes"
     * finishes the screen.
     */
    @Override
    public void onBackPressed() {

        final AlertDialogCustom alert = new AlertDialogCustom(this);
        alert.konfirmasi(getResources().getString(R.string.database_sub_barang_peringatan),"Data belum disimpan. Apakah yakin ingin kembali ?",R.drawable.dustbin,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        },getResources().getString(R.string.database_sub_barang_iya),getResources().getString(R.string.database_sub_barang_tidak));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled, and only the first permission and result are looked at.
        // Both the storage request and the camera case use that code.
        if (requestCode != 1) {
            return;
        }

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && permissions[0].equals(Manifest.permission.CAMERA)) {
            if (mClss != null) {
                startActivity(new Intent(this, mClss));
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            tambahGambar();
        } else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)
                && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            final AlertDialogCustom alert = new AlertDialogCustom(this);
            alert.simple("IZIN KAMERA", "Izinkan Tokoku untuk mengakses kamera", R.drawable.shield, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                }
            });
        } else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            final AlertDialogCustom alert = new AlertDialogCustom(this);
            alert.konfirmasi("IZIN APLIKASI", "Tokoku memerlukan beberapa perizinan", R.drawable.sheriff, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(PengaturanToko.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    alert.dismiss();
                }
            }, "NYALAKAN", "BATAL");
        }
    }

    /**
     * Dialog for verifying the store phone, or for changing it once verified. Confirming sends the
     * full international number to the OTP screen with request code 101, whose success result
     * re-fetches the store. The owner-number link instead copies the account phone and saves
     * through the waToken path in backupToko.
     */
    private void dialogVerifNomor(){
        TextView tvEdtPhone, tvDialogTitle, tvNomorOwner, tvKonfirmasi;
        EditText edtPhone;
        Button iya, tidak;
        AlertDialog alertDialog;
        CountryCodePicker ccp;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        alertDialog = builder.create();

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ubah_nomor_toko, null);

        tidak = view.findViewById(R.id.btn_batal);
        iya = view.findViewById(R.id.btn_iya);
        ccp = view.findViewById(R.id.country_code_picker);
        edtPhone = view.findViewById(R.id.edt_phone);
        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        tvEdtPhone = view.findViewById(R.id.tv_edt_phone);
        tvKonfirmasi = view.findViewById(R.id.tv_konfirmasi);
        tvNomorOwner = view.findViewById(R.id.tv_nomor_owner);

        if (phoneVerified == 0){
            tvKonfirmasi.setText("Apakah Anda ingin melakukan verifikasi?");
            tvDialogTitle.setText("VERIFIKASI");
            tvEdtPhone.setText("Nomor HP Aktif");
        }else{
            tvKonfirmasi.setText("Apakah Anda yakin ingin mengubah Nomor HP Anda?");
            tvDialogTitle.setText("EDIT NOMOR");
            tvEdtPhone.setText("Nomor HP Baru");
        }

        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                try {
                    // Strips a leading "0", "62" or "+62", so "0812" becomes "812". Each setText
                    // fires this watcher again, so "00812" loses one zero per pass until it reads
                    // "812".
                    if (charSequence.toString().startsWith("0")){
                        String subStr = edtPhone.getText().toString();
                        edtPhone.setText(subStr.substring(1));
                    }
                    if (charSequence.toString().startsWith("62")){
                        String subStr = edtPhone.getText().toString();
                        edtPhone.setText(subStr.substring(2));
                    }
                    if (charSequence.toString().startsWith("+62")){
                        String subStr = edtPhone.getText().toString();
                        edtPhone.setText(subStr.substring(3));
                    }
                }catch (Exception ex){}
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Setting the stored number here goes through the watcher above, so a saved "0812-345"
        // shows as "812345".
        edtPhone.setText(loginPrefs.getString("toko_telepon", "").replaceAll("-", ""));

        tvNomorOwner.setOnClickListener(v -> {

            alertDialog.dismiss();

            // A non-empty waToken tells backupToko to stay on the screen and re-fetch the store,
            // instead of finishing, once the upload succeeds.
            waToken = "000000000000000000000000000000000000000000000000000000000000";

            loginPrefsEditor.putString("token_wa", waToken);
            loginPrefsEditor.putString("toko_telepon", loginPrefs.getString("telepon", ""));
            loginPrefsEditor.apply();

            // The owner phone is stored as the store phone and uploaded without a logo.
            backupToko("");

        });

        iya.setOnClickListener(v -> {

            // Fewer than 9 characters after prefix stripping is rejected, so "81234567" fails and
            // "812345678" passes.
            if (edtPhone.length() < 9){
                toast.warning(this, "Nomor HP tidak valid", Gravity.TOP);
                return;
            }

            // The picker combines its selected country code with the local digits. With +62
            // selected, "81234567890" becomes "+6281234567890".
            ccp.registerPhoneNumberTextView(edtPhone);
            String hp = ccp.getFullNumberWithPlus().trim();
            alertDialog.dismiss();

            Intent intent = new Intent(this, OTPWA.class);
            intent.putExtra("requestType", "verif_nomor_toko");
            intent.putExtra("phone", hp);
            startActivityForResult(intent, 101);

        });

        tidak.setOnClickListener(v -> alertDialog.dismiss());

        // The window is resized after show, so the custom width is applied to a window that
        // already exists. The transparent background lets the layout's own shape show. Any failure
        // here is swallowed.
        try {
            alertDialog.setCancelable(false);
            alertDialog.setView(view);
            alertDialog.show();

            Window window = alertDialog.getWindow();
            window.setLayout(new CustomDialogWidth().getWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }catch (Exception ex){}
    }

    /**
     * Shows one DataCategory name per row in the R.id.nama view of the given layout. Rows are
     * reused when convertView is supplied, and the closed spinner and the dropdown look the same.
     */
    public class CategoryAdapter extends ArrayAdapter<DataCategory> {
        public final Context context;
        public final int viewResourceId;

        @SuppressLint("ViewHolder")
        public CategoryAdapter(Context context, int viewResourceId, List<DataCategory> objects) {
            super(context, viewResourceId, objects);

            this.context = context;
            this.viewResourceId = viewResourceId;

        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            DataCategory data = getItem(position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(viewResourceId, null);
            }
            TextView nama = convertView.findViewById(R.id.nama);
            nama.setText(data.getNama());

            return convertView;
        }

        @SuppressLint("ViewHolder")
        @Override
        public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
            DataCategory data = getItem(position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(viewResourceId, null);
            }
            TextView nama = convertView.findViewById(R.id.nama);
            nama.setText(data.getNama());

            return convertView;
        }

    }

    /**
     * Shows name, code and symbol_native for each DataCurrency, both in the closed spinner and in
     * the dropdown, reusing recycled rows.
     */
    public class CurrencyAdapter extends ArrayAdapter<DataCurrency> {
        public final Context context;
        public final int viewResourceId;

        @SuppressLint("ViewHolder")
        public CurrencyAdapter(Context context, int viewResourceId, List<DataCurrency> objects) {
            super(context, viewResourceId, objects);

            this.context = context;
            this.viewResourceId = viewResourceId;

        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            DataCurrency data = getItem(position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(viewResourceId, null);
            }
            TextView nama = convertView.findViewById(R.id.nama);
            TextView kode = convertView.findViewById(R.id.kode);
            TextView mata_uang = convertView.findViewById(R.id.mata_uang);

            nama.setText(data.getName());
            kode.setText(data.getCode());
            mata_uang.setText(data.getSymbol_native());

            return convertView;
        }

        @SuppressLint("ViewHolder")
        @Override
        public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
            DataCurrency data = getItem(position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(viewResourceId, null);
            }
            TextView nama = convertView.findViewById(R.id.nama);
            TextView kode = convertView.findViewById(R.id.kode);
            TextView mata_uang = convertView.findViewById(R.id.mata_uang);

            nama.setText(data.getName());
            kode.setText(data.getCode());
            mata_uang.setText(data.getSymbol_native());

            return convertView;
        }

    }

    /**
     * Looks up a currency's symbol through the locale stored for it in currencyLocaleMap.
     */
    public static class Utils {
        // The limitation of this class's approach is that there may be more than one Locale
        // for a particular currency. We arbitrarily pick one.
        public static SortedMap<Currency,Locale> currencyLocaleMap;
        static {
            // Keyed by currency code so each currency keeps a single entry. A later locale with
            // the same currency replaces the earlier one.
            currencyLocaleMap = new TreeMap<Currency,Locale>(new Comparator<Currency>() {
                public int compare(Currency c1, Currency c2) {
                    return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
                }
            });
            for (Locale locale : Locale.getAvailableLocales()) {
                try {
                    // Locales without a country, or whose country has no currency, make
                    // getInstance throw. They are skipped, so only locales with a currency are
                    // kept.
                    Currency currency = Currency.getInstance(locale);
                    currencyLocaleMap.put(currency, locale);
                }catch (Exception e){}
            }
        }

        /**
         * Returns the symbol as written in the locale stored for this currency. An unknown code
         * makes Currency.getInstance throw IllegalArgumentException to the caller.
         */
        public static String getCurrencySymbol(String currencyCode) {
            Currency currency = Currency.getInstance(currencyCode);
            System.out.println(currencyCode + ":-" + currency.getSymbol(currencyLocaleMap.get(currency)));
            return currency.getSymbol(currencyLocaleMap.get(currency));
        }
    }

    /**
     * Shows a DataBahasa's country, code and flag. The flag is a drawable resource id, which may
     * come from preferences. Only getView catches a failed drawable lookup.
     */
    public class LanguageAdapter extends ArrayAdapter<DataBahasa> {
        public final Context context;
        public final int viewResourceId;

        @SuppressLint("ViewHolder")
        public LanguageAdapter(Context context, int viewResourceId, List<DataBahasa> objects) {
            super(context, viewResourceId, objects);

            this.context = context;
            this.viewResourceId = viewResourceId;

        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            DataBahasa data = getItem(position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(viewResourceId, null);
            }
            TextView nama   = convertView.findViewById(R.id.nama);
            TextView kode   = convertView.findViewById(R.id.kode);
            ImageView flag  = convertView.findViewById(R.id.flag);

            nama.setText(data.getCountry());
            kode.setText(data.getCode());
            flag.setImageDrawable(context.getResources().getDrawable(data.getGambar()));

            return convertView;
        }

        @SuppressLint("ViewHolder")
        @Override
        public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
            DataBahasa data = getItem(position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(viewResourceId, null);
            }

            TextView nama   = convertView.findViewById(R.id.nama);
            TextView kode   = convertView.findViewById(R.id.kode);
            ImageView flag  = convertView.findViewById(R.id.flag);

            nama.setText(data.getCountry());
            kode.setText(data.getCode());
            try {
                flag.setImageDrawable(context.getResources().getDrawable(data.getGambar()));
            }catch (Exception ex){ex.printStackTrace();}

            return convertView;
        }

    }

}
