/*
 * Settings screen for synchronisation. Two rows open SinkronisasiDeviceToServer and
 * SinkronisasiServerToDevice. A switch stores the "sinkronisasi_otomatis" flag in the "pengaturan"
 * preferences. attachBaseContext applies LocaleChanger's locale to the base context, and onResume
 * passes the activity to LocaleChanger's recreation helper. The switch is restored and wired on
 * every resume rather than once in onCreate.
 */
package org.lanvobex.kasirpintar.sinkronisasi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import org.lanvobex.kasirpintar.R;

public class PengaturanSinkronisasi extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context base) {
        // The base context is wrapped before any resources are read, so the layout and strings
        // load in the locale that LocaleChanger configured.
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_sinkronisasi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        setSupportActionBar(toolbar);


        // getSupportActionBar is not null here because setSupportActionBar was called just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout ll = (LinearLayout)findViewById(R.id.device_to_server);
        ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(PengaturanSinkronisasi.this, SinkronisasiDeviceToServer.class));
            }
        });

        LinearLayout ll_server_to_device = (LinearLayout)findViewById(R.id.server_to_device);
        ll_server_to_device.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(PengaturanSinkronisasi.this, SinkronisasiServerToDevice.class));
            }
        });

        showActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            // The toolbar's up arrow acts as a back press. The result still goes on to
            // super.onOptionsItemSelected after the switch.
            case android.R.id.home:
                onBackPressed();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read again on every resume, so the switch shows the current stored value
        // whenever the screen returns. If the key has never been written, the switch starts
        // checked.
        final SharedPreferences prefs = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        final boolean switchState = prefs.getBoolean("sinkronisasi_otomatis", true);

        final Switch switchSinkronisasi = (Switch)findViewById(R.id.switch1);
        // On the first resume no listener is attached yet, so restoring the state writes nothing.
        // On later resumes the previous listener may write the same value back.
        switchSinkronisasi.setChecked(switchState);
        switchSinkronisasi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = prefs.edit();
                // commit writes to disk synchronously on the main thread before the listener
                // returns.
                editor.putBoolean("sinkronisasi_otomatis", switchSinkronisasi.isChecked());
                editor.commit();
            }
        });
        ActivityRecreationHelper.onResume(this);
    }

    /**
     * This repeats the up-arrow setting from onCreate, enables the logo, and skips both if there
     * is no action bar.
     */
    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
    }

}
