/*
 * Edits one integer in the private "pengaturan" preferences. The field starts with the stored
 * value; Save parses it, stores it, shows a toast and closes the screen, while bad input only
 * marks the field with an error and keeps the screen open.
 */
package org.lanvobex.kasirpintar.database.barang;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;

import org.lanvobex.kasirpintar.R;

/**
 * Sets the low-stock limit "pengaturan"/"notifikasi_batas_stok" that the product list, its bell
 * and PengaturanDatabase read. 0 (the default) means only empty stock is reported.
 */
public class PengaturanDatabaseStok extends AppCompatActivity {
    /**
     * Kept as a field so the Save click lambda can read the current text.
     */
    public EditText batasEdit;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_database_stok);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.pengaturan_database_notifikasi_stok));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        SharedPreferences pengaturan = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        batasEdit = findViewById(R.id.batas_stok);
        // With no stored value, the field shows "0".
        batasEdit.setText(String.valueOf(pengaturan.getInt("notifikasi_batas_stok", 0)));

        Button simpan = findViewById(R.id.btn_simpan);
        simpan.setOnClickListener(v -> {
            int batas;
            try {
                // The text is trimmed, so " 5 " is accepted. An empty field, letters, or a number
                // beyond int range such as "3000000000" throws and leads to the error below, while
                // "-5" parses and is stored as it is.
                batas = Integer.parseInt(batasEdit.getText().toString().trim());
            } catch (NumberFormatException e) {
                batasEdit.setError(getResources().getString(R.string.pengaturan_database_batas_stok_tidak_valid));
                return;
            }
            SharedPreferences.Editor editor = pengaturan.edit();
            editor.putInt("notifikasi_batas_stok", batas);
            // apply changes the in-memory preferences at once, so a screen opened after finish()
            // already reads the new limit.
            editor.apply();
            Toast.makeText(this, getResources().getString(R.string.pengaturan_database_tersimpan), Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
