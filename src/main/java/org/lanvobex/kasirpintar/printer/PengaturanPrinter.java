/*
 * Shows and edits the receipt settings kept in the "pengaturan" preferences, as well as the
 * printer remembered for printing. onCreate fills every control from the stored values and then
 * wires up two buttons. One button clears the remembered printer and refreshes the status line at
 * once. The other checks the numbers through ambilAngka, writes every setting through one editor
 * and closes the screen. Nothing is written until Simpan is pressed, so leaving by back or up
 * drops any edits.
 */
package org.lanvobex.kasirpintar.printer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import org.lanvobex.kasirpintar.R;

/**
 * Receipt and printer settings. It writes the "pengaturan" preferences that CetakStruk reads when
 * it lays out and prints a receipt (paper width, logo, header and footer lines, which parts show),
 * whether a finished sale prints at once, and can forget the saved printer so the next print asks
 * for one again.
 */
public class PengaturanPrinter extends AppCompatActivity {

    /**
     * Opened once in onCreate; every later method reads and writes through this one preferences
     * object.
     */
    public SharedPreferences pengaturan;
    public TextView printerTersimpan;
    public Button btnLupakanPrinter;
    public EditText edtPanjangKarakter, edtMarginFooter, edtPanjangLogo, edtPanjangCanvasLogo,
            edtKeteranganHeader, edtKeteranganFooter;
    public CheckBox cbTampilLogo, cbTampilMotto, cbKodeStruk, cbNoStruk, cbLinkFeedback, cbCetakOtomatis;
    public RadioButton rbModeLogo0, rbModeLogo1;

    /**
     * Wraps the base context so the screen uses the language chosen through LocaleChanger rather
     * than the device default.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_printer);
        pengaturan = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        printerTersimpan = findViewById(R.id.printer_tersimpan);
        btnLupakanPrinter = findViewById(R.id.btn_lupakan_printer);
        edtPanjangKarakter = findViewById(R.id.edt_panjang_karakter);
        edtMarginFooter = findViewById(R.id.edt_margin_footer);
        edtPanjangLogo = findViewById(R.id.edt_panjang_logo);
        edtPanjangCanvasLogo = findViewById(R.id.edt_panjang_canvas_logo);
        edtKeteranganHeader = findViewById(R.id.edt_keterangan_header);
        edtKeteranganFooter = findViewById(R.id.edt_keterangan_footer);
        cbTampilLogo = findViewById(R.id.cb_tampil_logo);
        cbTampilMotto = findViewById(R.id.cb_tampil_motto);
        cbKodeStruk = findViewById(R.id.cb_kode_struk);
        cbNoStruk = findViewById(R.id.cb_no_struk);
        cbLinkFeedback = findViewById(R.id.cb_link_feedback);
        cbCetakOtomatis = findViewById(R.id.cb_cetak_otomatis);
        rbModeLogo0 = findViewById(R.id.rb_mode_logo_0);
        rbModeLogo1 = findViewById(R.id.rb_mode_logo_1);
        Button btnSimpan = findViewById(R.id.btn_simpan);

        // Every field starts from the value CetakStruk would use, including its defaults.
        edtPanjangKarakter.setText(String.valueOf(pengaturan.getInt("panjang_karakter", 32)));
        edtMarginFooter.setText(String.valueOf(pengaturan.getInt("margin_footer", 3)));
        edtPanjangLogo.setText(String.valueOf(pengaturan.getInt("pengaturan_panjang_logo", 12)));
        edtPanjangCanvasLogo.setText(String.valueOf(pengaturan.getInt("pengaturan_panjang_canvas_logo", 32)));
        edtKeteranganHeader.setText(pengaturan.getString("keterangan_header", ""));
        edtKeteranganFooter.setText(pengaturan.getString("keterangan_footer", ""));
        cbTampilLogo.setChecked(pengaturan.getBoolean("tampil_logo_struk", false));
        cbTampilMotto.setChecked(pengaturan.getBoolean("tampil_motto_struk", false));
        cbKodeStruk.setChecked(pengaturan.getBoolean("kode_struk", true));
        cbNoStruk.setChecked(pengaturan.getBoolean("no_struk", true));
        cbLinkFeedback.setChecked(pengaturan.getBoolean("link_feedback", true));
        // Read by the cashier's and the PPOB payment's success screens, which then print at once.
        cbCetakOtomatis.setChecked(pengaturan.getBoolean("cetak_struk_otomatis", false));
        // Only a stored 1 selects the second logo mode; 0, a missing key or any other number falls
        // back to the first. simpan writes back only 0 or 1.
        if (pengaturan.getInt("pengaturan_mode_cetak_logo", 0) == 1) {
            rbModeLogo1.setChecked(true);
        } else {
            rbModeLogo0.setChecked(true);
        }
        // Must run after both views are found, because it sets the status text and also whether
        // the forget button can be pressed.
        tampilPrinterTersimpan();

        btnLupakanPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lupakanPrinter();
            }
        });

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpan();
            }
        });
    }

    // "1" is a Bluetooth printer and "2" a USB printer, as saved by CetakStruk; "0" means none yet.
    private void tampilPrinterTersimpan() {
        String jenis = pengaturan.getString("pengaturan_print_sementara", "0");
        // Any value other than "1" or "2" counts as no printer and disables the forget button, so
        // it cannot be pressed when there is nothing to forget.
        if (jenis.equals("1")) {
            printerTersimpan.setText(getString(R.string.pengaturan_printer_bluetooth_tersimpan,
                    pengaturan.getString("pengaturan_bluetooth", "-")));
            btnLupakanPrinter.setEnabled(true);
        } else if (jenis.equals("2")) {
            printerTersimpan.setText(getString(R.string.pengaturan_printer_usb_tersimpan));
            btnLupakanPrinter.setEnabled(true);
        } else {
            printerTersimpan.setText(getString(R.string.pengaturan_printer_belum_ada));
            btnLupakanPrinter.setEnabled(false);
        }
    }

    // Back to "0", so the next print opens the printer choice dialog again.
    private void lupakanPrinter() {
        // Resets the device name and address along with the type, so a later status line does not
        // show the old Bluetooth name.
        SharedPreferences.Editor editor = pengaturan.edit();
        editor.putString("pengaturan_print_sementara", "0");
        editor.putString("pengaturan_bluetooth", "Belum diset");
        editor.putString("pengaturan_address_device", "-");
        editor.apply();
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so this refresh already reads "0" and shows the no-printer text.
        tampilPrinterTersimpan();
        Toast.makeText(this, getString(R.string.pengaturan_printer_dilupakan), Toast.LENGTH_SHORT).show();
    }

    private void simpan() {
        // Both widths need at least 1; for example, 0 or an empty field saves 32, not 0.
        int panjangKarakter = ambilAngka(edtPanjangKarakter, 32, 1);
        int panjangCanvasLogo = ambilAngka(edtPanjangCanvasLogo, 32, 1);
        // The raster logo mode sends each row in a fixed 56-byte command (8 bytes of header and
        // 48 of dots), so its canvas is at most 32 characters of 12 dots.
        if (panjangCanvasLogo > 32) {
            panjangCanvasLogo = 32;
        }
        SharedPreferences.Editor editor = pengaturan.edit();
        editor.putInt("panjang_karakter", panjangKarakter);
        // The minimum is 0, so a footer margin of 0 is kept, while -1 or text falls back to 3.
        editor.putInt("margin_footer", ambilAngka(edtMarginFooter, 3, 0));
        editor.putInt("pengaturan_panjang_logo", ambilAngka(edtPanjangLogo, 12, 1));
        editor.putInt("pengaturan_panjang_canvas_logo", panjangCanvasLogo);
        editor.putInt("pengaturan_mode_cetak_logo", rbModeLogo1.isChecked() ? 1 : 0);
        editor.putBoolean("tampil_logo_struk", cbTampilLogo.isChecked());
        editor.putBoolean("tampil_motto_struk", cbTampilMotto.isChecked());
        editor.putBoolean("kode_struk", cbKodeStruk.isChecked());
        editor.putBoolean("no_struk", cbNoStruk.isChecked());
        editor.putBoolean("link_feedback", cbLinkFeedback.isChecked());
        editor.putBoolean("cetak_struk_otomatis", cbCetakOtomatis.isChecked());
        // Trimmed so surrounding spaces or blank lines do not reach the receipt; an entry of only
        // spaces saves as "".
        editor.putString("keterangan_header", edtKeteranganHeader.getText().toString().trim());
        editor.putString("keterangan_footer", edtKeteranganFooter.getText().toString().trim());
        // All settings go into one editor and one apply, so other screens see the new values
        // together.
        editor.apply();
        Toast.makeText(this, getString(R.string.pengaturan_printer_disimpan), Toast.LENGTH_SHORT).show();
        // Closes the screen right after saving; no result is set for the caller.
        finish();
    }

    // An empty or unreadable number, or one below the minimum, keeps the default.
    private int ambilAngka(EditText editText, int bawaan, int minimal) {
        try {
            // Integer.parseInt also throws on numbers beyond the int range, such as "99999999999",
            // so those give the default too. There is no upper bound here, which is why simpan
            // caps the canvas width separately.
            int angka = Integer.parseInt(editText.getText().toString().trim());
            return angka < minimal ? bawaan : angka;
        } catch (NumberFormatException e) {
            return bawaan;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back, so it leaves without saving; the item is still passed to
        // the superclass, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets LocaleChanger recreate the screen if the app language was changed while it was
        // paused, so the texts follow the new locale.
        ActivityRecreationHelper.onResume(this);
    }
}
