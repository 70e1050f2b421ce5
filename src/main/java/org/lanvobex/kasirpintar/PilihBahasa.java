/*
 * Lets the user pick the app language from a spinner and stores the choice in the "pengaturan"
 * preferences. onCreate builds a list whose first entry is the language now in effect, either read
 * back from preferences or matched to the device locale, followed by four fixed choices. Choosing
 * any later entry sets the locale through LocaleChanger, saves that entry's fields and recreates
 * the activity, so after the rebuild the saved entry becomes the first one. The floating button
 * saves the first entry if nothing was stored yet, then moves on to WelcomeActivity.
 * attachBaseContext and onResume hook LocaleChanger and its recreation helper into the activity
 * lifecycle.
 */
package org.lanvobex.kasirpintar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.lanvobex.kasirpintar.model.DataBahasa;

public class PilihBahasa extends AppCompatActivity {
    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context so resources resolve with the locale LocaleChanger holds; this
        // has to happen here, before any resource is loaded.
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pilih_bahasa);

        final SharedPreferences preferences = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);

        final ArrayList<DataBahasa> languages = new ArrayList<>();

        // "default" means no language was ever saved, so the first entry is chosen from the device
        // language. For example, a device set to "th" gets the Thai entry, and any language other
        // than in, ms or th falls back to English.
        if (preferences.getString("nama_bahasa", "default").equals("default")) {
            if (Locale.getDefault().getLanguage().equals("in")) {
                languages.add(new DataBahasa(0, "Bahasa Indonesia", "Indonesia", new Locale("in", "ID"), R.drawable.indonesia));
            } else if (Locale.getDefault().getLanguage().equals("ms")) {
                languages.add(new DataBahasa(0, "Malay", "Malaysia", new Locale("ms", "MY"), R.drawable.malaysia));
            } else if (Locale.getDefault().getLanguage().equals("th")) {
                languages.add(new DataBahasa(0, "Thai", "Thailand", new Locale("th", "TH"), R.drawable.thailand));
            } else {
                languages.add(new DataBahasa(0, "English", "United Kingdom", new Locale("en", "GB"), R.drawable.uk));
            }
        } else {
            // Rebuilds the first entry from the four saved keys; the locale takes the saved
            // language code, but its country is always "GB".
            languages.add(new DataBahasa(0, preferences.getString("nama_bahasa", "Language Not Set"), preferences.getString("kode_bahasa", "Country Not Set"), new Locale(preferences.getString("locale_bahasa", "en"), "GB"), preferences.getInt("gambar_bahasa", 0)));
        }

        // Entries 1 to 4 are fixed, so the current language also appears a second time further
        // down the list.
        languages.add(new DataBahasa(0, "English", "United Kingdom", new Locale("en", "GB"), R.drawable.uk));
        languages.add(new DataBahasa(0, "Bahasa Indonesia", "Indonesia", new Locale("in", "ID"), R.drawable.indonesia));
        languages.add(new DataBahasa(0, "Thai", "Thailand", new Locale("th", "TH"), R.drawable.thailand));
        languages.add(new DataBahasa(0, "Malay", "Malaysia", new Locale("ms", "MY"), R.drawable.malaysia));

        LanguageAdapter adapter = new LanguageAdapter(PilihBahasa.this, R.layout.adapter_bahasa, languages);

        Spinner spinner = findViewById(R.id.select_language);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the language already in effect. Selecting it, including the
                // selection the Spinner reports when first shown, saves nothing and does not
                // trigger a recreate.
                if (position > 0) {
                    LocaleChanger.setLocale(languages.get(position).getLocale());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("nama_bahasa", languages.get(position).getCountry());
                    editor.putString("kode_bahasa", languages.get(position).getCode());
                    editor.putString("locale_bahasa", languages.get(position).getLocale().getLanguage().toString());
                    editor.putInt("gambar_bahasa", languages.get(position).getGambar());
                    // commit writes synchronously, so the values are stored before the recreate
                    // below reruns onCreate and reads them back.
                    editor.commit();
                    ActivityRecreationHelper.recreate(PilihBahasa.this, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        FloatingActionButton button = findViewById(R.id.fab);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entry 0, the device-matched language, is saved only when nothing was stored yet,
                // so the next launch takes the saved-preferences branch in onCreate.
                if (preferences.getString("nama_bahasa", "default").equals("default")) {
                    LocaleChanger.setLocale(languages.get(0).getLocale());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("nama_bahasa", languages.get(0).getCountry());
                    editor.putString("kode_bahasa", languages.get(0).getCode());
                    editor.putString("locale_bahasa", languages.get(0).getLocale().getLanguage().toString());
                    editor.putInt("gambar_bahasa", languages.get(0).getGambar());
                    editor.commit();
                }


                // finish removes this screen from the back stack, so going back from
                // WelcomeActivity does not return here.
                Intent intent = new Intent(PilihBahasa.this.getBaseContext(), WelcomeActivity.class);
                PilihBahasa.this.startActivity(intent);
                PilihBahasa.this.finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the ActivityRecreationHelper.recreate call in the spinner listener.
        ActivityRecreationHelper.onResume(this);
    }

    /**
     * Renders each DataBahasa with the layout passed to the constructor. It fills the text views
     * nama and kode and the image view flag from getCountry, getCode and getGambar.
     */
    public class LanguageAdapter extends ArrayAdapter<DataBahasa> {
        public Context context;
        public int viewResourceId;

        public LanguageAdapter(Context context, int textViewResourceId, List<DataBahasa> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.viewResourceId = textViewResourceId;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            final DataBahasa item = getItem(position);

            // Reuses the recycled row when one is passed; otherwise it inflates viewResourceId
            // without attaching it to a parent.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(viewResourceId, null);
            }

            final TextView listItemTextViewName = (TextView) convertView.findViewById(R.id.nama);
            final TextView listItemTextViewCode = (TextView) convertView.findViewById(R.id.kode);
            final ImageView imageView = convertView.findViewById(R.id.flag);

            listItemTextViewName.setText(item.getCountry());
            listItemTextViewCode.setText(item.getCode());
            // getGambar must be a valid drawable resource id for this call to load an image.
            imageView.setImageDrawable(context.getResources().getDrawable(item.getGambar()));
            return convertView;
        }

        /**
         * Uses the same binding as getDropDownView for the closed spinner, so the selected row
         * shows the same name, code and flag as in the open list.
         */
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            final DataBahasa item = getItem(position);

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(viewResourceId, null);
            }

            final TextView listItemTextViewName = (TextView) convertView.findViewById(R.id.nama);
            final TextView listItemTextViewCode = (TextView) convertView.findViewById(R.id.kode);
            final ImageView imageView = convertView.findViewById(R.id.flag);

            listItemTextViewName.setText(item.getCountry());
            listItemTextViewCode.setText(item.getCode());
            imageView.setImageDrawable(context.getResources().getDrawable(item.getGambar()));
            return convertView;
        }
    }

}
