/*
 * Shows an upgrade notice whose button hands a Play Store web address to whatever app handles
 * ACTION_VIEW. This screen stays open underneath. Locale and up-arrow handling follow the same
 * pattern as the other screens.
 */
package org.lanvobex.kasirpintar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

/**
 * Target of the Pro-only menu rows: tells that the feature belongs to the Pro app and opens its
 * Play Store page.
 */
public class UpgradeKasirPintarPro extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before onCreate makes the title and layout texts use the
        // language chosen in the app.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_pro);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.upgrade_pro_judul));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Button btnUpgrade = findViewById(R.id.btn_upgrade_pro);
        btnUpgrade.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.lanvobex.kasirpintarpro"));
            startActivity(intent);
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves as back, closing this screen and returning to the one that opened it.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets LocaleChanger recreate the screen if the language changed while it was hidden.
        ActivityRecreationHelper.onResume(this);
    }
}
