/*
 * Lets the cashier attach either a saved customer or a typed buyer name to a transaction, and pick
 * a due date, then hands these choices back to the calling screen. onCreate fills the screen from
 * the starting intent, and if no due date arrives it sets one seven days ahead. A customer comes
 * back from the customer list through onActivityResult with request code 1. id_pelanggan and
 * jatuh_tempo are shared state that the click listeners set and clear. Either onBackPressed or the
 * set button returns them as a RESULT_OK intent and finishes.
 */
package org.lanvobex.kasirpintar.transaction.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.database.pelanggan.activity.Pelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;

public class Invoice extends AppCompatActivity {
    /**
     * Selected customer id, where 0 means none. The customer-list result sets it, the close icon
     * clears it, and the set button tests it.
     */
    public int id_pelanggan = 0;
    public AlertDialogCustom alertDialog;
    public LinearLayout tampilkanPelanggan, poin, tukarPoin, tambahpelanggan;
    /**
     * Due date as dd/MM/yyyy text, where empty means no date. The date picker writes it, the
     * close_tanggal icon clears it, and onCreate gives it a default.
     */
    public String jatuh_tempo = "";
    /**
     * Read from the "invoice" extra. When true the due-date row is shown and the buyer-name row is
     * hidden.
     */
    public boolean invoice = false;
    // Customer id passed in through the starting intent
    public int idPelangganAwal = 0;
    public EditText nama_pembeli;

    @SuppressLint("SetTextI18n")
    private void getdate(){
        final TextView mDateTV1 = (TextView) findViewById(R.id.jatuh_tempo_text);
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based as in Calendar, so month index 0 is formatted as "01".
                // Only day, month and year reach the output.
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                mDateTV1.setText(sdf.format(myCalendar.getTime()));
                ImageView close_tanggal = findViewById(R.id.close_tanggal);
                close_tanggal.setVisibility(View.VISIBLE);
                jatuh_tempo = sdf.format(myCalendar.getTime());
            }
        };
        new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes. Each byte is masked
     * with 0xff and written as two digits, so byte -1 becomes "ff" and the 16-byte digest becomes
     * 32 characters. Returns an empty string if MD5 is unavailable.
     */
    public static String md5(String str) {
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] hash = md.digest();
            //converting byte array to Hexadecimal String
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            digest = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }
    /**
     * Loads the customer record by id and fills the name and second text line; the second line
     * gets the email. It loads the avatar, then swaps visibility so the customer card shows and
     * the add-customer row hides.
     */
    private void setPelanggan(int id){
        ModelPelanggan modelPelanggan = new ModelPelanggan(this);
        DataPelanggan dataPelanggan = modelPelanggan.findById(id);
        TextView nama = findViewById(R.id.txtNama);
        TextView telp = findViewById(R.id.txtNoTelp);
        nama.setText(dataPelanggan.getNama());
        telp.setText(dataPelanggan.getEmail());
        ImageView gambar = findViewById(R.id.gambar);
        // Avatar files are keyed by the MD5 of the email rather than by the id.
        String filename = Environment.getExternalStorageDirectory()+"/KasirPintar/Pelanggan/Gambar/"+md5(dataPelanggan.getEmail())+".png";
        try {
            Glide.with(this)
                    .load(filename)
                    .centerCrop()
                    .into(gambar);
        }catch (Exception e){
            e.printStackTrace();
        }
        tampilkanPelanggan.setVisibility(View.VISIBLE);
        tambahpelanggan.setVisibility(View.GONE);
    }
    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent res) {
        super.onActivityResult(requestCode, resultCode, res);
        // Code 1 matches the startActivityForResult call in the add-customer listener. A cancelled
        // pick leaves the current selection as it was.
        if(requestCode == 1) {
            if(resultCode == Activity.RESULT_OK) {
                id_pelanggan = res.getIntExtra("id_pelanggan", 0);
                setPelanggan(id_pelanggan);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // The result always carries all three extras, even when they are 0 or empty. The toolbar
        // home button and the set button's name branch also end up here.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("id_pelanggan", id_pelanggan);
        returnIntent.putExtra("jatuh_tempo", jatuh_tempo);
        returnIntent.putExtra("nama_pembeli", nama_pembeli.getText().toString());
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice);
        Bundle extras = getIntent().getExtras();
        LinearLayout set_jatuh_tempo = (LinearLayout) findViewById(R.id.set_jatuh_tempo);
        alertDialog = new AlertDialogCustom(this);
        tampilkanPelanggan = findViewById(R.id.tampilkan_pelanggan);
        LinearLayout LinJatuhTempo = (LinearLayout) findViewById(R.id.jatuh_tempo);
        LinJatuhTempo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdate();
            }
        });

        nama_pembeli = findViewById(R.id.nama_pembeli);
        poin = findViewById(R.id.lin_poin);
        tukarPoin = findViewById(R.id.lin_tukar_poin);

        poin.setOnClickListener(v-> {
            alertDialog.dialogUpgradeProAndPlugin();
        });

        tukarPoin.setOnClickListener(v-> {
            alertDialog.dialogUpgradeProAndPlugin();
        });
        tambahpelanggan = findViewById(R.id.linier_tambah_pelanggan);
        tambahpelanggan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed name is cleared before picking, so that after a customer comes back
                // the set button takes the customer branch instead of the name branch.
                nama_pembeli.setText("");
                Intent i = new Intent(Invoice.this, Pelanggan.class);
                i.putExtra("KEY", "dari_transaksi");
                startActivityForResult(i, 1);
            }
        });
        ImageView img_close = findViewById(R.id.close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to 0 makes the set button demand a name or a customer again.
                id_pelanggan = 0;
                tambahpelanggan.setVisibility(View.VISIBLE);
                tampilkanPelanggan.setVisibility(View.GONE);
            }
        });
        ImageView close = findViewById(R.id.close_tanggal);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty jatuh_tempo is what gets returned once the date is removed.
                jatuh_tempo = "";
                close.setVisibility(View.GONE);
                TextView tv = findViewById(R.id.jatuh_tempo_text);
                tv.setText(getResources().getString(R.string.invoice_tambah_tanggal));
            }
        });
        Button set = findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A typed name takes priority and returns through onBackPressed with every extra.
                // Without a name, a customer is required, and this branch's result omits
                // nama_pembeli.
                if(!nama_pembeli.getText().toString().equals("")){
                    onBackPressed();
                }else {
                    if(id_pelanggan == 0){
                        new AlertDialogCustom(Invoice.this).simple(getResources().getString(R.string.invoice_kesalahan),
                                getResources().getString(R.string.invoice_pelanggan_harus_terisi), R.drawable.info, null);
                    }else{
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("id_pelanggan",id_pelanggan);
                        returnIntent.putExtra("jatuh_tempo",jatuh_tempo);
                        setResult(Activity.RESULT_OK,returnIntent);
                        finish();
                    }
                }
            }
        });
        // Missing keys read as defaults: false for "invoice", 0 for "id_pelanggan" and "" for
        // "jatuh_tempo".
        if (extras != null) {
            invoice = extras.getBoolean("invoice");
            idPelangganAwal = extras.getInt("id_pelanggan");
            jatuh_tempo = extras.getString("jatuh_tempo", "");
            // Only a positive id is treated as a preselected customer.
            if(idPelangganAwal > 0){
                setPelanggan(idPelangganAwal);
                id_pelanggan = idPelangganAwal;
            }
            if(invoice){
                set_jatuh_tempo.setVisibility(View.VISIBLE);
                // A due date passed in is shown with its clear icon, so the seven-day default
                // below is skipped.
                if(!jatuh_tempo.equals("")){
                    TextView tv = findViewById(R.id.jatuh_tempo_text);
                    tv.setText(jatuh_tempo);
                    close.setVisibility(View.VISIBLE);
                }
                // Although the variable is named lin_poin, it hides the buyer-name row
                // lin_pembeli.
                LinearLayout lin_poin = findViewById(R.id.lin_pembeli);
                lin_poin.setVisibility(View.GONE);
            }else{
                this.setTitle("Input Pelanggan atau Pembeli");
            }
        }

        // Without a passed due date it defaults to today plus seven days,
        // e.g. opened on day 28 of a 31-day month it shows day 4 of the next month.
        if (jatuh_tempo.equals("")) {
            // Unlike getdate, this formatter uses the default locale, with the same dd/MM/yyyy
            // pattern.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy");

            Calendar c = Calendar.getInstance();
            c.add (Calendar.DATE, 7);
            jatuh_tempo = s.format(c.getTime());

            final TextView mDateTV1 = (TextView) findViewById(R.id.jatuh_tempo_text);
            mDateTV1.setText(jatuh_tempo);
            close.setVisibility(View.VISIBLE);
        }
        showActionBar();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so the result is set before finishing.
        switch (item.getItemId()) {
            //back button of toolbar
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
