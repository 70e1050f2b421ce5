/*
 * Shows the details of one receipt: onCreate reads the string extra "KEY", parses it as a JSON
 * object and writes it, pretty-printed with four-space indentation, into the rincian TextView; the
 * base context is wrapped by LocaleChanger and onResume hands the activity to
 * ActivityRecreationHelper so a changed app language is applied.
 */
package org.lanvobex.kasirpintar.laporan.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;

public class RincianStruk extends AppCompatActivity {

    /**
     * Raw receipt JSON from the launching intent; stays null when the intent carries no extras.
     */
    public String strukJson;

    private void showActionBar() {
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayUseLogoEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rincian_struk);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strukJson = extras.getString("KEY");
        }

        TextView rincian = (TextView)findViewById(R.id.rincian);

        // A null strukJson or text that is not a JSON object makes the constructor throw; the
        // catch only logs it, so the view keeps its layout text.
        try {
            JSONObject object = new JSONObject(strukJson);
            rincian.setText(object.toString(4));
        } catch (Exception e) {
            e.printStackTrace();
        }

        showActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityRecreationHelper.onResume(this);
    }
}
