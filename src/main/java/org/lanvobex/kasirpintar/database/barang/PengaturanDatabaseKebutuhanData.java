/*
 * Keeps one switch per product field in step with the private "kebutuhan" preferences file. KUNCI
 * and SAKLAR are read together by index, so onCreate makes one pass that sets each switch from its
 * stored value and then attaches a listener that writes every change straight away, with no save
 * button.
 */
package org.lanvobex.kasirpintar.database.barang;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;

import org.lanvobex.kasirpintar.R;

/**
 * Chooses which optional product fields the app uses. Each switch is stored at once as a boolean
 * in "kebutuhan" (default true): stok, harga_dasar, berat_dan_satuan, diskon, letak_rak and
 * keterangan, read by the product form, detail, list and ModelBarang.
 */
public class PengaturanDatabaseKebutuhanData extends AppCompatActivity {
    /**
     * KUNCI[i] is the preference key for the switch with id SAKLAR[i], so a new field must be
     * added to both arrays at the same position; if SAKLAR were shorter, the loop would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] KUNCI = {"stok", "harga_dasar", "berat_dan_satuan", "diskon", "letak_rak", "keterangan"};
    public static final int[] SAKLAR = {R.id.switch_stok, R.id.switch_harga_dasar, R.id.switch_berat_dan_satuan,
            R.id.switch_diskon, R.id.switch_letak_rak, R.id.switch_keterangan};

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleChanger so this screen's strings follow the language
        // chosen in the app.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_database_kebutuhan_data);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.pengaturan_database_kebutuhan_data));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final SharedPreferences kebutuhan = getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        for (int i = 0; i < KUNCI.length; i++) {
            final String kunci = KUNCI[i];
            CompoundButton saklar = findViewById(SAKLAR[i]);
            // A missing key reads as true, so a field stays on until it is switched off. The state
            // is set before the listener is attached, so this initial setChecked writes nothing
            // back.
            saklar.setChecked(kebutuhan.getBoolean(kunci, true));
            // kunci is a final copy made in each pass so that each lambda captures its own key;
            // apply updates the preferences in memory at once and writes them to disk in the
            // background.
            saklar.setOnCheckedChangeListener((button, checked) -> kebutuhan.edit().putBoolean(kunci, checked).apply());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow does the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
