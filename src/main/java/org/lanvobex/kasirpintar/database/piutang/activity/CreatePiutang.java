/*
 * Records a receivable (piutang) for one customer as a credit transaction. The customer is picked
 * in the Pelanggan screen under request code 1, which returns an id. pelangganInfo resolves that
 * id through ModelPelanggan.findById into the name and email fields, and the due date starts seven
 * days ahead and can be changed with a date picker. On save, inputValid must pass before
 * savePiutang builds a one-item transaction JSON, stores it through ModelTransaksi and asks
 * Sinkronisasi to push new transactions; the screen closes only when that push reports success.
 * namaPelanggan, emailPelanggan and jatuhTempo are the state the listeners fill and the save
 * reads.
 */
package org.lanvobex.kasirpintar.database.piutang.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.database.pelanggan.activity.Pelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

public class CreatePiutang extends AppCompatActivity {

    private LinearLayout backLayout;
    private LinearLayout moreLayout;
    private LinearLayout jatuhTempoLayout;
    private LinearLayout addCustomerLayout;
    private ImageView deleteCustomerImage;
    private TextView menuTitleText;
    private TextView currencyText;
    private TextView jatuhTempoText;
    private TextView namaCustomerText;
    private EditText nominalInput;
    private EditText keteranganInput;
    private Button btnSave;

    private RelativeLayout customerLayout;
    private ProgressDialog progressDialog;

    private SharedPreferences sessionPrefs;
    /**
     * Due date as dd/MM/yyyy text. It is set in onCreate and by the date picker, parsed back when
     * the picker opens, and stored as is in the transaction.
     */
    private String jatuhTempo = "";
    private int pelangganId;

    /**
     * These three stay empty until the first save. savePiutang fills them from the session once
     * and keeps them for later saves on this instance.
     */
    private String emailStaffPemesan = "";
    private String namaStaffPemesan = "";
    private String staffDituju = "";

    /**
     * inputValid passes only when both are non-empty; pelangganInfo is the only place that sets
     * them.
     */
    private String namaPelanggan = "";
    private String emailPelanggan = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used to open Pelanggan. A result without id_pelanggan yields
        // 0, which is then looked up like any other id.
        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                pelangganId = data.getIntExtra("id_pelanggan", 0);
                pelangganInfo(pelangganId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_piutang);

        // This preferences file supplies the currency symbol, the staff identity and the location
        // written into the saved transaction.
        sessionPrefs = getSharedPreferences("myloginapp", MODE_PRIVATE);

        backLayout = (LinearLayout)findViewById(R.id.l_back);
        moreLayout = (LinearLayout)findViewById(R.id.l_more);
        addCustomerLayout = (LinearLayout)findViewById(R.id.linear_add_customer);
        jatuhTempoLayout = (LinearLayout)findViewById(R.id.linear_jatuh_tempo);
        deleteCustomerImage = (ImageView)findViewById(R.id.img_delete_customer);
        menuTitleText = (TextView)findViewById(R.id.t_menu);
        currencyText = (TextView)findViewById(R.id.tv_currency);
        jatuhTempoText = (TextView)findViewById(R.id.tv_jatuh_tempo);
        nominalInput = (EditText) findViewById(R.id.edt_besar_nominal);
        keteranganInput = (EditText) findViewById(R.id.edt_keterangan);
        namaCustomerText = (TextView) findViewById(R.id.tv_nama_customer);
        btnSave = (Button) findViewById(R.id.btn_save_transaksi);

        customerLayout = (RelativeLayout)findViewById(R.id.relative_customer);

        moreLayout.setVisibility(View.GONE);

        nominalInput.addTextChangedListener(new ValidatorTextWatcher(nominalInput, 1, 15, 2));
        keteranganInput.addTextChangedListener(new ValidatorTextWatcher(keteranganInput, 2, 80));

        currencyText.setText(sessionPrefs.getString("pengaturan_currency","Rp"));
        menuTitleText.setText("Tambah Piutang");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Koneksi ke server");
        progressDialog.setCancelable(false);

        // The default due date is one week from today. Calendar.add rolls over month and year
        // ends, so the 28th of a 30-day month becomes the 5th of the next month.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 7);

        jatuhTempo = dateFormat.format(c.getTime());
        jatuhTempoText.setText(jatuhTempo);

        jatuhTempoLayout.setOnClickListener(v -> {

            final SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Calendar now = Calendar.getInstance();

            // Opens the picker on the current due date. If parsing fails, date stays null and
            // setTime throws; the outer catch absorbs this and the picker falls back to today.
            if (!jatuhTempo.equals("")) {

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = null;
                    try {
                        date = sdf.parse(jatuhTempo);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    now.setTime(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int Year, int Month, int Day) {

                    Calendar newDate = Calendar.getInstance();
                    // DatePicker months are zero-based like Calendar's, so Month is passed through
                    // unchanged, and the shown text and jatuhTempo are kept identical.
                    newDate.set(Year, Month, Day);
                    jatuhTempoText.setText(dateFormat1.format(newDate.getTime()));
                    jatuhTempo = dateFormat1.format(newDate.getTime());

                }
            },
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)).show();

        });



        // Opens the customer list with KEY dari_transaksi; the chosen id comes back in
        // onActivityResult under request code 1.
        addCustomerLayout.setOnClickListener(v -> {

            Intent inte = new Intent(CreatePiutang.this, Pelanggan.class);
            inte.putExtra("KEY", "dari_transaksi");
            startActivityForResult(inte, 1);

        });

        // Validation runs first, so savePiutang can rely on a non-zero nominal and a chosen
        // customer.
        btnSave.setOnClickListener(v -> {

            if (inputValid()) {

                savePiutang();


            }


        });

        // Shows the add-customer button again and hides the selected-customer box.
        deleteCustomerImage.setOnClickListener(v -> {

            namaPelanggan = "";
            namaPelanggan = "";
            addCustomerLayout.setVisibility(View.VISIBLE);
            customerLayout.setVisibility(View.GONE);

        });

        backLayout.setOnClickListener(v -> onBackPressed());




    }

    /**
     * Loads the customer by id and swaps the add button for the selected-customer box. The id must
     * belong to a live customer row, because findById returns null for a missing row or one with
     * data_update 3 or more.
     */
    private void pelangganInfo(final int id) {

        DataPelanggan dataPelanggan = new ModelPelanggan(this).findById(id);

        namaPelanggan = dataPelanggan.getNama();
        emailPelanggan = dataPelanggan.getEmail();

        customerLayout.setVisibility(View.VISIBLE);
        addCustomerLayout.setVisibility(View.GONE);

        namaCustomerText.setText(namaPelanggan);

    }

    /**
     * Builds the transaction around one line item priced at the full nominal. For nominal "150000"
     * the item has banyak_barang 1 and harga_jual, harga_beli and sub_total of 150000.0. The
     * transaction total is 150000.0, payment, change, discount, tax and profit are all 0, and
     * tipe_pembayaran is kredit.
     */
    private void savePiutang() {

        progressDialog.show();

        String nominal = nominalInput.getText().toString().trim();

        ModelTransaksi modelTransaksi = new ModelTransaksi(CreatePiutang.this);

        final JSONObject objectBarang = new JSONObject();

        final JSONArray itemBarang = new JSONArray();

        final JSONObject objectTransaksi = new JSONObject();

        try {

            objectBarang.put("id_barang",0);
            objectBarang.put("nama_barang","piutang "+namaPelanggan);
            objectBarang.put("kode_barang","");
            objectBarang.put("banyak_barang",1);
            objectBarang.put("harga_jual",Double.parseDouble(nominal));
            // The buying price equals the selling price, so the item carries no profit, consistent
            // with sub_untung 0.0 and untung 0.
            objectBarang.put("harga_beli",Double.parseDouble(nominal));
            objectBarang.put("diskon",0);
            objectBarang.put("sub_total",Double.parseDouble(nominal));
            objectBarang.put("sub_untung",0.0);
            objectBarang.put("mode", "piutang");

            itemBarang.put(objectBarang);

            Date currentDate = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // kode is the current time to the second, so two saves within the same second produce
            // the same kode.
            SimpleDateFormat simpleCode = new SimpleDateFormat("yyyyMMddHHmmss");

            // When id_role_other is anything other than "0", the email_other and name_other values
            // from the session are used; otherwise the main email and username are used. Values
            // already set by an earlier save are kept.
            if (emailStaffPemesan.equals("")) {
                emailStaffPemesan = (
                        !sessionPrefs.getString("id_role_other", "0").equals("0") ?
                                sessionPrefs.getString("email_other", "") :
                                sessionPrefs.getString("email", ""));
            }

            if (namaStaffPemesan.equals("")) {
                namaStaffPemesan = (
                        !sessionPrefs.getString("id_role_other", "0").equals("0") ?
                                sessionPrefs.getString("name_other", "") :
                                sessionPrefs.getString("username", ""));
            }

            // An empty target staff becomes "all".
            if (staffDituju.equals("")) {
                staffDituju = "all";
            }

            objectTransaksi.put("data_transaksi", itemBarang);
            objectTransaksi.put("kembali", 0);
            objectTransaksi.put("bayar", 0);
            objectTransaksi.put("diskon", 0);
            objectTransaksi.put("value_diskon", 0);
            objectTransaksi.put("pajak", 0);
            objectTransaksi.put("value_pajak", 0);
            objectTransaksi.put("total", Double.parseDouble(nominal));
            objectTransaksi.put("kode", simpleCode.format(currentDate));
            objectTransaksi.put("timestamp", simpleDateFormat.format(currentDate));
            objectTransaksi.put("keterangan", keteranganInput.getText().toString().trim());
            objectTransaksi.put("untung", 0);
            objectTransaksi.put("no_struk", 0);
            objectTransaksi.put("email_staff_pemesan", emailStaffPemesan);
            objectTransaksi.put("nama_staff_pemesan", namaStaffPemesan);
            objectTransaksi.put("email_staff_dituju", staffDituju);
            objectTransaksi.put("lat", sessionPrefs.getString("user_lat","0.0"));
            objectTransaksi.put("long", sessionPrefs.getString("user_long","0.0"));
            objectTransaksi.put("gps", 0);
            objectTransaksi.put("kasir", namaStaffPemesan);
            objectTransaksi.put("email_kasir", sessionPrefs.getString("email_other",""));
            objectTransaksi.put("id_kasir", "");
            objectTransaksi.put("tipe_pembayaran", "kredit");
            objectTransaksi.put("nama_pelanggan", namaPelanggan);
            objectTransaksi.put("email_pelanggan", emailPelanggan);
            objectTransaksi.put("jatuh_tempo", jatuhTempo);
            objectTransaksi.put("buku_pintar", true);

            // The local insert happens before the push, so the transaction is stored on the device
            // whatever the cloud push reports.
            newTransaction(modelTransaksi, objectTransaksi, nominal, jatuhTempo, simpleDateFormat.format(currentDate));

            new Sinkronisasi(this).pushTransaksiBaru(new Sinkronisasi.TaskListener() {
                @Override
                public void onFinished(boolean result) {

                    // The dialog shown at the start of savePiutang is closed here for either
                    // outcome, or in the catch below if building the JSON fails.
                    progressDialog.dismiss();

                    if (result) {
                        new CustomToast().warning(CreatePiutang.this,"Piutang Sukses Disimpan", Gravity.TOP);
                        // On success this opens the receivable list for this customer and
                        // finishes, so Back does not return to the filled form.
                        startActivity(new Intent(CreatePiutang.this, PiutangPerPelanggan.class)
                                .putExtra("email",emailPelanggan));
                        finish();
                    } else {
                        // On failure the screen stays open with the same inputs. Because the local
                        // transaction already exists, pressing save again stores a second one.
                        try {
                            AlertDialogCustom alert = new AlertDialogCustom(CreatePiutang.this);
                            alert.setNotification();
                            new CustomToast().danger(CreatePiutang.this,"Data gagal tersimpan di cloud", Gravity.TOP);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        } catch (Exception e) {

            // A JSON or number-format exception ends here; only the dialog is closed, and no
            // message is shown.
            progressDialog.dismiss();
        }

    }

    /**
     * Wraps the same values in a DataTransaksi: the serialized JSON, the nominal as a double, the
     * customer, the due date, payment type kredit and the ordering staff. The remaining numeric
     * slots are 0 and the last argument is 1.
     */
    private void newTransaction( ModelTransaksi modelTransaksi, JSONObject objectTransaksi, String nominal, String jatuhTempo, String timestamp) {

        modelTransaksi.create(new DataTransaksi(
                        0,
                    timestamp,
                    objectTransaksi.toString(),
                    Double.parseDouble(nominal),
                    0.0,
                    0,
                        emailPelanggan,
                    namaPelanggan,
                        jatuhTempo,
                    "kredit",
                        emailStaffPemesan,
                        namaStaffPemesan,
                    0.0,
                    0.0,
                    0.0,
                    0.0,
                    1));

    }

    /**
     * Checks in order: an empty nominal or one that parses to 0 gives "Masukkan Besar Nominal";
     * otherwise a missing customer name or email gives "Pilih Pelanggan". Only the first failing
     * message is shown, as a toast at the top, and the method returns true only when both checks
     * pass.
     */
    private boolean inputValid() {

        boolean isValid = false;

        String nominal = nominalInput.getText().toString().trim();
        String message = "";

        if (nominal.length() == 0 || Double.parseDouble(nominal) == 0) {
            message = "Masukkan Besar Nominal";

        } else if (namaPelanggan.equals("") || emailPelanggan.equals("")) {
            message = "Pilih Pelanggan";

        } else {

            isValid = true;
        }

        if (!isValid)
            new CustomToast().warning(this,message, Gravity.TOP);


        return isValid;

    }




}
