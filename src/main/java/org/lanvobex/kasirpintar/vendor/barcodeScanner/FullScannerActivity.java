package org.lanvobex.kasirpintar.vendor.barcodeScanner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.lanvobex.kasirpintar.R;

/**
 * Barcode scanner screen. The camera decoder is a device and is not rebuilt here: the code is
 * typed (or entered by a hardware scanner acting as a keyboard) and confirmed. A confirmed code
 * is stored in "databarang"/"barcode_value", which BarangTambah, BarangEdit and DatabaseActivity
 * read on resume, and is returned as RESULT_OK with the extra "result" for the callers that
 * start this screen for a result.
 */
public class FullScannerActivity extends AppCompatActivity {
    public EditText kodeEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_scanner);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.scanner_judul));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        kodeEdit = findViewById(R.id.kode_barcode);
        Button simpanButton = findViewById(R.id.btn_simpan);
        Button batalButton = findViewById(R.id.btn_batal);

        simpanButton.setOnClickListener(v -> kirimHasil());
        batalButton.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        kodeEdit.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                kirimHasil();
                return true;
            }
            return false;
        });
    }

    private void kirimHasil() {
        String kode = kodeEdit.getText().toString().trim();
        if (kode.equals("")) {
            kodeEdit.setError(getResources().getString(R.string.scanner_kode_kosong));
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences("databarang", Context.MODE_PRIVATE).edit();
        editor.putString("barcode_value", kode);
        editor.apply();

        Intent intent = new Intent();
        intent.putExtra("result", kode);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
