/*
 * Settings screen with one action, signing out. A tap on the logout text opens a confirmation
 * dialog. On yes, logout wipes both preference stores, a Login screen starts with CLEAR_TOP and
 * NEW_TASK, and this activity finishes. attachBaseContext and onResume hook in the locale library,
 * so the screen follows the language chosen in the app.
 */
package org.lanvobex.kasirpintar.pengaturan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.user.activity.Login;

/**
 * Other settings: signing out of the account. logout is also called on a plain instance from
 * other screens, so it uses only the activity it is given.
 */
public class PengaturanLainnya extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped before the activity uses it, so resources such as the title
        // string resolve in the locale set through LocaleChanger.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_lainnya);
        setTitle(getResources().getString(R.string.pengaturan_lainnya));
        // getSupportActionBar returns null when the theme has no action bar, hence the check
        // before the up arrow is enabled.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView tvLogout = findViewById(R.id.tv_logout);
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelable, so back or a tap outside dismisses it without logging
                // out. The negative button has a null listener and only closes the dialog.
                new AlertDialog.Builder(PengaturanLainnya.this)
                        .setTitle(getResources().getString(R.string.pengaturan_konfirmasi))
                        .setMessage(getResources().getString(R.string.pengaturan_ingin_logout))
                        .setCancelable(true)
                        .setPositiveButton(getResources().getString(R.string.database_sub_barang_iya), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This runs before Login starts, so the new screen already sees
                                // empty preferences and no loggedin flag.
                                logout(PengaturanLainnya.this, true);
                                Intent intent = new Intent(PengaturanLainnya.this, Login.class);
                                // If a Login is already in the task, CLEAR_TOP removes the
                                // activities above it. NEW_TASK is set together with it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                // Finishing drops this screen, so back from Login does not return
                                // to it.
                                finish();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.database_sub_barang_tidak), null)
                        .create().show();
            }
        });
    }

    /**
     * Ends the session: the "myloginapp" preferences (login, token, account and store keys) and the
     * default preferences are cleared, so every screen that checks "loggedin" sends the user to
     * Login. tampilkanPesan shows a short confirmation; a logout the app forces shows none.
     */
    public void logout(Activity activity, boolean tampilkanPesan) {
        // apply writes to disk asynchronously, but the in-memory values are cleared at once, so a
        // read right after this call already finds no loggedin key.
        activity.getSharedPreferences("myloginapp", Context.MODE_PRIVATE).edit().clear().apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().apply();
        if (tampilkanPesan) {
            new CustomToast().success(activity, activity.getResources().getString(R.string.pengaturan_berhasil_logout), Gravity.TOP);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and is handled like back.
        // Other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This recreates the activity if the app language changed while it was paused, so its
        // texts switch language.
        ActivityRecreationHelper.onResume(this);
    }
}
