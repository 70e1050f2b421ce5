/*
 * First screen for users who are not logged in. It offers login, sign-up and a language picker.
 * Language choices are stored in the "pengaturan" preferences, applied through LocaleChanger, and
 * the activity is then recreated so the new language shows. onResume skips straight to the main
 * screen when "myloginapp" records a login.
 */
package org.lanvobex.kasirpintar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amplitude.api.Amplitude;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.model.DataBahasa;
import org.lanvobex.kasirpintar.toko.adapter.LanguagesAdapter;
import org.lanvobex.kasirpintar.user.activity.Login;
import org.lanvobex.kasirpintar.user.activity.Register;

/**
 * A single click handler serves the login button, the register button and the language row.
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    public Button loginButton;
    public Button registerButton;
    public Spinner languageSpinner;
    public ImageView countryImage;
    public LinearLayout selectLanguageLayout;
    public SharedPreferences preferences;
    public ArrayList<DataBahasa> languages;
    public LanguagesAdapter languageAdapter;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_welcome);
        loginButton = findViewById(R.id.btn_login);
        registerButton = findViewById(R.id.btn_register);
        languageSpinner = findViewById(R.id.spinner_language);
        selectLanguageLayout = findViewById(R.id.linear_select_language);
        countryImage = findViewById(R.id.img_country);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        selectLanguageLayout.setOnClickListener(this);

        // The same preferences that setLanguageData reads and that onItemSelected writes.
        preferences = this.getSharedPreferences("pengaturan", MODE_PRIVATE);
        languages = setLanguageData(this);
        // Entry 0 of the list is the current language. The other entries are the selectable
        // choices.
        languageAdapter = new LanguagesAdapter(this, R.layout.adapter_bahasa, languages);
        languageSpinner.setAdapter(languageAdapter);

        TextView toolbarTitle = findViewById(R.id.tv_actionbar_title);
        // Picks the flag from the country part of the current configuration locale.
        String countryNameLocale = getResources().getConfiguration().locale.getCountry();
        setCountryImage(countryNameLocale);

        // Clears the app's default shared preferences each time this screen is created.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply();

    }

    @Override
    public void attachBaseContext(Context base) {

        // Wraps the base context so the locale chosen through LocaleChanger is applied before any
        // view is inflated.
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));

    }

    @Override
    public void onClick(View view) {
        Intent inent;
        switch (view.getId()) {
            // Logs the sign-up event directly to analytics, while the login branch goes through
            // Config.sendAmplitude.
            case R.id.btn_register:
                Amplitude.getInstance().logEvent("Buat Akun");
                inent = new Intent(this, Register.class);
                startActivity(inent);
                break;
            case R.id.btn_login:
                new Config().sendAmplitude(this, "ke_halaman_login", true, true);
                startActivity(new Intent(this, Login.class));
                break;
            // Tapping the row opens the spinner's dropdown.
            case R.id.linear_select_language:
                languageSpinner.performClick();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The listener is attached in onStart, after the adapter is set in onCreate.
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // The spinner reports its initial selection at position 0, the current language.
                // Ignoring it stops a recreate loop, and choosing the current entry again does
                // nothing.
                if (position > 0) {
                    LocaleChanger.setLocale(languages.get(position).getLocale());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("nama_bahasa", languages.get(position).getCountry());
                    editor.putString("kode_bahasa", languages.get(position).getCode());
                    editor.putString("locale_bahasa", languages.get(position).getLocale().getLanguage());
                    editor.putInt("gambar_bahasa", languages.get(position).getGambar());
                    editor.apply();
                    // Recreates the activity so the new locale and the saved flag take effect.
                    ActivityRecreationHelper.recreate(WelcomeActivity.this, true);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
                languageSpinner.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences userpreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // A stored login flag sends the user straight to the main screen. finish() keeps this
        // screen off the back stack.
        Boolean userloggedIn = userpreferences.getBoolean("loggedin", false);
        if (userloggedIn) {
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        }

        // Lets the recreation helper finish any recreate started from the spinner.
        ActivityRecreationHelper.onResume(this);
    }

    /**
     * Builds five entries: the current or saved language first, then the four fixed choices. With
     * no saved language and a device language of "ms", the list is Malay, English, Bahasa
     * Indonesia, Thai, Malay.
     */
    public ArrayList<DataBahasa> setLanguageData(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pengaturan", MODE_PRIVATE);
        ArrayList<DataBahasa> list = new ArrayList<>();
        // "default" marks that nothing has been saved yet, so the device language decides entry 0.
        // Any language other than in, ms or th falls back to English.
        if (pref.getString("nama_bahasa", "default").equals("default")) {
            DataBahasa default_language;
            if (Locale.getDefault().getLanguage().equals("in")) {
                default_language = new DataBahasa(0, "Bahasa Indonesia", "Indonesia", new Locale("in", "ID"), R.drawable.indonesia);
            } else if (Locale.getDefault().getLanguage().equals("ms")) {
                default_language = new DataBahasa(0, "Malay", "Malaysia", new Locale("ms", "MY"), R.drawable.malaysia);
            } else if (Locale.getDefault().getLanguage().equals("th")) {
                default_language = new DataBahasa(0, "Thai", "Thailand", new Locale("th", "TH"), R.drawable.thailand);
            } else {
                default_language = new DataBahasa(0, "English", "United Kingdom", new Locale("en", "GB"), R.drawable.uk);
            }
            list.add(default_language);
        } else {
            // Rebuilt from the four saved keys. Any missing key uses the default shown beside it.
            DataBahasa default_language = new DataBahasa(0, pref.getString("nama_bahasa", "Language Not Set"), pref.getString("kode_bahasa", "Country Not Set"), new Locale(pref.getString("locale_bahasa", "en"), "GB"), pref.getInt("gambar_bahasa", R.drawable.uk));
            list.add(default_language);
        }
        list.add(new DataBahasa(0, "English", "United Kingdom", new Locale("en", "GB"), R.drawable.uk));
        list.add(new DataBahasa(0, "Bahasa Indonesia", "Indonesia", new Locale("in", "ID"), R.drawable.indonesia));
        list.add(new DataBahasa(0, "Thai", "Thailand", new Locale("th", "TH"), R.drawable.thailand));
        list.add(new DataBahasa(0, "Malay", "Malaysia", new Locale("ms", "MY"), R.drawable.malaysia));
        return list;
    }

    /**
     * Only GB, TH and MY are matched. Any other code, including ID or an empty string, shows the
     * Indonesian flag.
     */
    private void setCountryImage(String code) {
        if (code.equals("GB")) {
            countryImage.setImageDrawable(getResources().getDrawable(R.drawable.uk));
        } else if (code.equals("TH")) {
            countryImage.setImageDrawable(getResources().getDrawable(R.drawable.thailand));
        } else if (code.equals("MY")) {
            countryImage.setImageDrawable(getResources().getDrawable(R.drawable.malaysia));
        } else {
            countryImage.setImageDrawable(getResources().getDrawable(R.drawable.indonesia));
        }
    }
}
