/*
 * Gates the database and transaction screens behind a stored password. database() and transaksi()
 * each read their own flag from the "kebutuhan" preferences. When the flag is off they return
 * without calling the callback. When it is on, a one-field dialog asks for the password and
 * compares it with the stored "kunci" value, reporting true on a match and false on a mismatch or
 * cancel.
 */
package org.lanvobex.kasirpintar.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;

public class Keamanan {
    public Activity context;
    public SharedPreferences prefs;
    /**
     * May be null, so every call site checks it before reporting; setCallback can replace it after
     * construction.
     */
    public callback callback_variable;

    public Keamanan(Activity mContext, callback callback) {
        context = mContext;
        prefs = context.getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        callback_variable = callback;
    }

    private void tampilMasukkanSandi(){
        final AlertDialogCustom dialog = new AlertDialogCustom(context);
        dialog.oneInput(
            "KEAMANAN", null, "password",
            R.drawable.gembok, R.drawable.key_grey, null,
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The input sits in the dialog's own layout, so it is found from the clicked
                    // button's root view by the id isi.
                    EditText katakunci = view.getRootView().findViewById(R.id.isi);
                    if (prefs.getString("kunci", "NULL").equals(katakunci.getText().toString())) {
                        if (callback_variable != null) callback_variable.keamanan(true);
                    } else {
                        if (callback_variable != null) callback_variable.keamanan(false);
                    }
                    dialog.dismiss();
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback_variable != null) callback_variable.keamanan(false);
                    dialog.dismiss();
                }
            },
            "YA", "BATAL");
    }

    public void database(){
        if (prefs.getBoolean("keamanan_database", false)) {
            tampilMasukkanSandi();
        }
    }

    public interface callback {
        public void keamanan(boolean lanjutkan);
    }

    public void setCallback(callback c) {
        callback_variable = c;
    }

    public void transaksi(){
        if (prefs.getBoolean("keamanan_transaksi", false)) {
            tampilMasukkanSandi();
        }
    }

}
