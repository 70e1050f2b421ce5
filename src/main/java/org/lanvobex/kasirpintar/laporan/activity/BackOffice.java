/*
 * Shows which account email to sign in with on the back office site, and opens that site through
 * an implicit ACTION_VIEW intent, for whatever app handles web links. The email comes from the
 * myloginapp preferences written at login. attachBaseContext wraps the context with LocaleChanger
 * so the screen uses the chosen language. onResume lets ActivityRecreationHelper recreate the
 * screen when that language changed in the meantime.
 */
package org.lanvobex.kasirpintar.laporan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import org.lanvobex.kasirpintar.R;

/**
 * Points to the cloud back office, where the synced transaction reports are read in a browser.
 * Shows the account to sign in with and opens the back office site.
 */
public class BackOffice extends AppCompatActivity {
    /**
     * Fixed address opened by the button; it is public static, so other classes can refer to it
     * too.
     */
    public static final String URL_BACK_OFFICE = "https://backoffice.example/";

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.back_office);

        // Staff sign in with the owner's account data under the "_other" keys.
        SharedPreferences settings = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String email = settings.getString("email", "-");
        // A missing id_role_other counts as "0", so the own email is shown. Any other value, e.g.
        // "2", switches to email_other. A missing key shows "-".
        if (!settings.getString("id_role_other", "0").equals("0")) {
            email = settings.getString("email_other", "-");
        }
        TextView akun = findViewById(R.id.akun_back_office);
        akun.setText(email);

        Button buka = findViewById(R.id.btn_buka_back_office);
        buka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(URL_BACK_OFFICE));
                startActivity(intent);
            }
        });

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() returns null when the theme has no action bar, so the title and up
        // arrow are set only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.laporan_back_office));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button and returns to the previous screen; the call
        // to super still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the activity if the app language was changed on another screen while this one
        // was paused.
        ActivityRecreationHelper.onResume(this);
    }
}
