/*
 * Shows a premium offer whose button starts BillingDetail. The locale is applied to the base
 * context before anything else and checked again on each resume, so a language changed elsewhere
 * also reaches this screen. The action bar's up arrow acts like the back key.
 */
package org.lanvobex.kasirpintar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import org.lanvobex.kasirpintar.billing.BillingDetail;

/**
 * "Switch to premium" screen: lists what premium gives and opens the billing screen, where the
 * switch is paid for.
 */
public class BeralihKePremium extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before onCreate runs, makes the layout and every getString call below use
        // the language chosen in the app rather than the system one.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beralih_ke_premium);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.beralih_ke_premium));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Button btnPremium = findViewById(R.id.btn_beralih_premium);
        btnPremium.setOnClickListener(v -> startActivity(new Intent(BeralihKePremium.this, BillingDetail.class)));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets LocaleChanger recreate the screen if the language was switched while it was hidden,
        // so its texts follow the new choice.
        ActivityRecreationHelper.onResume(this);
    }
}
