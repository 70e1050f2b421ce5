/*
 * Shows one postpaid bill payment passed in through the intent and lets the cashier cancel it, pay
 * it after a PIN check, add it to a PPOB sale, or print its receipt. onCreate does all the setup.
 * It reads shared preferences, derives minTotal and maxTotal, picks the status look, then branches
 * on whether productCode is PP_PLN to wire the admin-fee watcher and the add button. The PIN path
 * runs dialogKonfirmasiPIN, then hashingPin, then sendPayment, and shares the wrong_pin_count and
 * next_pin_time preferences with onCreate's lock check. Both add paths clear the PPOB table, write
 * one line and hand a reference ID to PaymentPPOB, while printing looks up a stored sale by a time
 * key cut from the invoice number.
 */
package org.lanvobex.kasirpintar.payment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.payment.model.DataPayment;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiPPOB;

public class DetailTransaksiPasca extends AppCompatActivity {

    public String message;
    public ImageView statusImage;
    public TextView kodePayment,
            tanggalHistory, batasPayment,
            totalPayment, totalCheckout, totalBiayaAdmin, statusText;
    public Button btnBayarPayment, btnAddTransaksi;
    public DataPayment payment;
    public LinearLayout layoutAdmin;
    public LinearLayout layoutBiayaAdmin;
    /**
     * Selling price typed into edtHargaJual, set just before the PIN dialog opens and later
     * written into the local PPOB line by sendPayment; it stays null until the pay button is used.
     */
    public Double hargaJual;
    /**
     * Last admin fee parsed from edtAdmin; a text that fails to parse leaves the previous value in
     * place.
     */
    public Double biayaAdminInput = 0.0;
    /**
     * hargaDasar plus biayaAdminInput, recomputed on each edit of edtAdmin and passed to the PPOB
     * line by both add paths; it keeps its last value when the field is cleared.
     */
    public Double totalBayar = 0.0;
    /**
     * Lowest accepted total: the base price plus the payment's own admin charge.
     */
    public int minTotal;
    /**
     * Highest accepted total: the base price plus suggestionFee. If json_pra lacks suggestionFee
     * this equals the base price, so with any positive admin charge no total fits between minTotal
     * and maxTotal.
     */
    public int maxTotal;
    public String productCode;
    public String nextPinTime;
    public TextView judulHistory;
    public EditText edtAdmin;
    public TextView rangeAdmin;
    public LinearLayout layoutBawah;
    public TextView hargaBeli;
    public LinearLayout layoutHargaBeli;
    public TextView depositTerpotong;
    public LinearLayout layoutDepositTerpotong;
    public TextView serviceFee;
    public TextView invoiceText;
    /**
     * Invoice number of the payment; the text 'null' stands for no invoice, and otherwise its last
     * 14 characters carry the time key of the stored sale.
     */
    public String invoiceNumber;
    public String dateString;
    /**
     * Reads the last 14 characters of an invoice number; outputDateFormat rewrites that instant
     * into the key that ModelTransaksi.getDataTransaksi is queried with.
     */
    public SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    public SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public Date parsedDate = null;
    public String formattedDate;
    public String transaksiData;
    public EditText edtHargaJual;
    public LinearLayout layoutHargaJual;
    public LinearLayout layoutIdPelanggan;
    public LinearLayout layoutStandMeter;
    public LinearLayout layoutPln;
    public TextView idPelanggan;
    public TextView periode;
    public TextView tarif;
    public TextView daya;
    public TextView meter;
    public TextView rangeHarga;
    public TextView totalPembayaran;
    /**
     * Whole json_result of the payment; the PLN add button reads price, productCode, destinationNo
     * and refId from it.
     */
    public JSONObject jsonResult;
    public JSONObject jsonResultData, jsonHeaderBill;
    /**
     * Upper admin fee read from json_pra; it stays 0 when that JSON is missing, unparsable or has
     * no suggestionFee.
     */
    public int suggestionFee = 0;
    public SharedPreferences prefs;
    /**
     * Editor shared by the PIN dialog and the lock check. It is only assigned in onCreate, so the
     * PIN methods depend on onCreate having run first.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Base bill price as a double, the starting value that the admin fee is added to.
     */
    public Double hargaDasar = 0.0;

    /**
     * Builds the hash_pin value: it puts salt between the first 12 and the next 12 characters of
     * pin and returns the SHA-256 hex string of the result. pin needs at least 24 characters or
     * substring throws. Below KitKat the result is an empty string.
     */
    private String Hash256(String pin, String salt) {
        String str = "";
        String tes = pin.substring(0, 12) + salt + pin.substring(12, 24);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final String sha256hex = Hashing.sha256()
                    .hashString(tes, StandardCharsets.UTF_8)
                    .toString();
            str = sha256hex;
        }
        return str;
    }

    /**
     * Asks for confirmation before cancelling. Only the ya button calls batalkanTransaksi; tidak
     * just closes the dialog and nothing is sent.
     */
    private void peringatanBatalTransaksi() {

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.dialog_konfirmasi_payment, null);

        Button tidak = (Button) dialogLayout.findViewById(R.id.tidak);
        Button ya = (Button) dialogLayout.findViewById(R.id.ya);

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batalkanTransaksi();
                dialog.dismiss();
            }
        });

        dialog.setView(dialogLayout);
        dialog.show();

    }

    /**
     * Shows the up arrow and a flat bar; nothing happens when the theme provides no action bar.
     */
    private void showActionBar() {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);

        }

    }

    /**
     * Confirmation step of the non-PLN add path. Confirming clears the PPOB table and stores one
     * line built from the json argument (price, productCode, destinationNo) together with
     * totalBayar. It then opens PaymentPPOB with the payment's reference ID and closes this
     * screen. A JSON error is only printed, after hapus_table has already run, and the screen
     * stays open.
     */
    private void showDialogKonfirmasi(final String json, final String productCode) {

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        LayoutInflater inflater = LayoutInflater.from(this);

        View dialogLayout = inflater.inflate(R.layout.dialog_information, null);
        Button batal = (Button) dialogLayout.findViewById(R.id.btn_cancel);
        Button OK = (Button) dialogLayout.findViewById(R.id.btn_OK);

        TextView tv_judul = (TextView) dialogLayout.findViewById(R.id.tv_title);
        TextView tv_info = (TextView) dialogLayout.findViewById(R.id.tv_info);

        // Confirming records the sale line and moves to PaymentPPOB; no printing happens in this
        // handler, whatever the question text says.
        OK.setOnClickListener(view -> {

            ModelTransaksiPPOB model = new ModelTransaksiPPOB(DetailTransaksiPasca.this);
            model.hapus_table();

            try {

                JSONObject response = new JSONObject(json);
                model.create(new DataBarang(0,
                        1.0,
                        response.getDouble("price"),
                        totalBayar,
                        0,
                        response.getString("productCode"),
                        response.getString("productCode") + " - " + response.getString("destinationNo"),
                        "ppob",
                        "",
                        "",
                        "",
                        1,
                        ""));

                Intent i = new Intent(DetailTransaksiPasca.this, PaymentPPOB.class);

                i.putExtra("refID", payment.getReferensi_id());

                startActivity(i);

                finish();

            } catch (Exception e) {

                e.printStackTrace();

            }

        });

        // Cancel only closes the dialog; nothing is written to the PPOB table.
        batal.setOnClickListener(view -> dialog.dismiss());


        tv_judul.setText("Konfirmasi");
        tv_info.setText("Apakah Anda ingin mencetak invoice ?");


        OK.setText("IYA");
        batal.setText("TIDAK");

        try {
            dialog.setView(dialogLayout);
            // Not cancelable, so the dialog closes only through one of its two buttons.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Static entry point that opens the private cancel confirmation on the given instance.
     */
    public static void warnCancelTransaction(DetailTransaksiPasca detail) {
        detail.peringatanBatalTransaksi();
    }

    /**
     * Sends email and referensi_id to the billing cancel endpoint, with the session token appended
     * to the URL. Only a 'success' status shows a toast and closes the screen, and 'token-error'
     * shows a warning. Any other status, an unparsable reply or a network error leaves the screen
     * as it is with no message.
     */
    public void batalkanTransaksi() {

        SharedPreferences preferences = getSharedPreferences("myloginapp", MODE_PRIVATE);

        String token = preferences.getString("token", null);
        String userEmail = preferences.getString("email", null);

        Map<String, String> dataPost = new HashMap<String, String>();
        dataPost.put("email", userEmail);
        dataPost.put("referensi_id", payment.getReferensi_id());

        VolleyClass getDataVolley = new VolleyClass(this, false);
        LogData.d(dataPost.toString());
        getDataVolley.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                String status_menu = "";
                try {

                    JSONObject obj = new JSONObject(result);
                    status_menu = obj.getString("status");
                } catch (JSONException e) {
                    LogData.d("error_data", e.toString());
                }

                if (status_menu.equals("success")) {

                    //showMessage
                    CustomToast customToast = new CustomToast();
                    customToast.success(DetailTransaksiPasca.this, "Pembayaran Berhasil Dibatalkan", Gravity.TOP);

                    finish();

                } else if (status_menu.equals("token-error")) {

                    CustomToast customToast = new CustomToast();
                    customToast.warning(DetailTransaksiPasca.this,
                            getResources().getString(R.string.top_up_token_error),
                            Gravity.TOP);

                }

            }

            @Override
            public void onError() {

            }

        }, Config.BILLING_CANCEL + token, dataPost);


    }

    /**
     * Expects a stored pin of at least 24 characters. The first and last five characters are
     * dropped and the remaining 14 or more go to hashingPin, whose four-digit result is what the
     * user must type. A correct entry resets the failure count and the lock time, then calls
     * sendPayment with that four-digit code.
     */
    public void dialogKonfirmasiPIN() {


        SharedPreferences preferences = getSharedPreferences("myloginapp", MODE_PRIVATE);

        //get pin
        String getPin = preferences.getString("pin", null);
        String pin = getPin.substring(0, getPin.length() - 5);
        pin = pin.substring(5);// drop the first and last 5 characters

        // From here on the expected PIN is the four-digit code, not the stored string.
        pin = hashingPin(pin);

        final String finalPin = pin;
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.dialog_set_pin, null);

        Button tidak = (Button) dialogLayout.findViewById(R.id.tidak);
        Button ya = (Button) dialogLayout.findViewById(R.id.ya);
        TextView judul = (TextView) dialogLayout.findViewById(R.id.judul_dialog);
        LinearLayout linearRead = (LinearLayout) dialogLayout.findViewById(R.id.kotak_cari_lagi);
        EditText isiPin = (EditText) dialogLayout.findViewById(R.id.isi_pin);

        judul.setText("Masukkan PIN PPOB");
        ya.setText("KONFIRMASI");

        linearRead.setVisibility(View.GONE);

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty entry only warns and is not counted as a failure.
                if (isiPin.getText().toString().equals("")) {

                    CustomToast customToast = new CustomToast();
                    customToast.warning(DetailTransaksiPasca.this, "PIN Tidak Boleh Kosong", Gravity.TOP);


                } else {


                    // The count is checked before the typed PIN is compared. After three failures
                    // (count 0 to 1, 2, then 3), the fourth tap sets a lock one hour ahead and
                    // opens dialogOverPin, even if the PIN typed this time is right.
                    int countFailedGetPIN = preferences.getInt("wrong_pin_count", 0);

                    if (countFailedGetPIN > 2) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                        Calendar c = Calendar.getInstance();            // current date and time
                        c.add(Calendar.HOUR, 1);    // add 1 hour
                        Date dated = c.getTime();    // get the date instance

                        // Stored as yyyy/MM/dd HH:mm:ss so onCreate can compare it as plain text
                        // with the current time. The failure count is not reset here; it stays
                        // above 2 until onCreate finds the lock expired.
                        prefsEditor.putString("next_pin_time", dateFormat.format(dated));
                        prefsEditor.apply();
                        dialogOverPin();


                    } else {

                        // A match is checked against the derived four-digit code captured when the
                        // dialog was built.
                        if (isiPin.getText().toString().equals(finalPin)) {

                            //correct pin
                            prefsEditor.putString("next_pin_time", "");
                            prefsEditor.putInt("wrong_pin_count", 0);
                            prefsEditor.apply();

                            sendPayment(finalPin);

                            dialog.dismiss();

                        } else {
                            //wrong pin
                            CustomToast customToast = new CustomToast();
                            customToast.warning(DetailTransaksiPasca.this, "PIN Anda Salah", Gravity.TOP);
                            // The field is cleared and the new count saved at once, so the count
                            // still holds if the screen is left and reopened.
                            isiPin.setText("");
                            countFailedGetPIN++;
                            prefsEditor.putInt("wrong_pin_count", countFailedGetPIN);
                            prefsEditor.apply();

                        }

                    }


                }


            }
        });

        dialog.setView(dialogLayout);
        dialog.show();

    }

    /**
     * Lock dialog, shown after too many wrong PINs or when the saved lock time has not yet passed.
     * Both of its actions close this activity: the link first opens the PIN reset page in a
     * browser, and the close button only cancels the dialog.
     */
    public void dialogOverPin() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.dialog_maintenance, null);

        LinearLayout tutup = dialogLayout.findViewById(R.id.btn_tutup);
        LinearLayout link = dialogLayout.findViewById(R.id.link_maintenance);
        TextView isi = dialogLayout.findViewById(R.id.detail_maintenance);
        TextView reset_pin = dialogLayout.findViewById(R.id.isi_maintenance);

        reset_pin.setText("Lupa PIN PPOB anda ? ");
        isi.setText("Reset PIN");

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pos-app.example/account/change_pin_ppob"));
                startActivity(browserIntent);

                finish();
            }
        });

        tutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });

        dialog.setView(dialogLayout);
        dialog.show();
    }

    /**
     * Turns a string of 14 or more digits into four digits. It takes the pairs at positions 0-1,
     * 4-5, 8-9 and 12-13 and, for each pair, appends (first minus second) mod 10. Example: pairs
     * 3,7 then 5,2 then 0,0 then 9,4 give -4+10=6, then 3, 0 and 5, so the result is 6305. The
     * other positions are ignored, and a non-digit in a used position throws
     * NumberFormatException.
     */
    public String hashingPin(String pin) {

        String p1 = pin.substring(0, 1);
        String p2 = pin.substring(1, 2);
        String p3 = pin.substring(4, 5);
        String p4 = pin.substring(5, 6);
        String p5 = pin.substring(8, 9);
        String p6 = pin.substring(9, 10);
        String p7 = pin.substring(12, 13);
        String p8 = pin.substring(13, 14);


        String newPin = "";

        // Each difference lies between -9 and 9, so adding 10 to a negative one keeps every step a
        // single digit and the result always four characters long.
        if (Integer.valueOf(p1) - Integer.valueOf(p2) < 0) {
            newPin += Integer.valueOf(p1) - Integer.valueOf(p2) + 10;

        } else {

            newPin += Integer.valueOf(p1) - Integer.valueOf(p2);

        }


        if (Integer.valueOf(p3) - Integer.valueOf(p4) < 0) {
            newPin += Integer.valueOf(p3) - Integer.valueOf(p4) + 10;

        } else {

            newPin += Integer.valueOf(p3) - Integer.valueOf(p4);

        }


        if (Integer.valueOf(p5) - Integer.valueOf(p6) < 0) {
            newPin += Integer.valueOf(p5) - Integer.valueOf(p6) + 10;

        } else {

            newPin += Integer.valueOf(p5) - Integer.valueOf(p6);

        }


        if (Integer.valueOf(p7) - Integer.valueOf(p8) < 0) {
            newPin += Integer.valueOf(p7) - Integer.valueOf(p8) + 10;

        } else {

            newPin += Integer.valueOf(p7) - Integer.valueOf(p8);

        }


        return newPin;
    }

    /**
     * Builds the whole screen from the DataPayment in the intent extra. The extra has to be
     * present, since payment is used right away without a check.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_detail_history_payment);

        payment = (DataPayment) getIntent().getSerializableExtra("com.kasirpintar");

        invoiceNumber = payment.getInvoice();

        prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);

        String token = prefs.getString("token", null);
        String userEmail = prefs.getString("email", null);

        prefsEditor = prefs.edit();

        int countFailedGetPIN = prefs.getInt("wrong_pin_count", 0);
        nextPinTime = prefs.getString("next_pin_time", "");

        if (!nextPinTime.equals("")) {
            // unlock PIN entry once the lock time has passed
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
            Calendar c = Calendar.getInstance();            // current date and time
            Date dated = c.getTime();    // get the date instance

            String myTime = dateFormat.format(dated);

            // Both strings use the same zero-padded 24-hour pattern, so comparing them as text
            // orders them by time; pos >= 0 means the lock moment has been reached.
            int pos = myTime.compareTo(nextPinTime);

            // An expired lock clears both the time and the failure count, which gives three fresh
            // tries.
            if (pos >= 0) {
                prefsEditor.putString("next_pin_time", "");
                prefsEditor.putInt("wrong_pin_count", 0);
                prefsEditor.apply();

            } else {

                // A lock that is still running opens the lock dialog over the screen, and its
                // buttons then close the activity.
                dialogOverPin();


            }

        }

        judulHistory = findViewById(R.id.judul_history);
        kodePayment = findViewById(R.id.kode_payment);
        tanggalHistory = findViewById(R.id.tanggal_history);
        batasPayment = findViewById(R.id.batas_payment);
        totalPayment = findViewById(R.id.total_payment);
        totalCheckout = findViewById(R.id.total_checkout);
        totalBiayaAdmin = findViewById(R.id.total_biaya_admin);
        TextView statusHistory = findViewById(R.id.status_history);
        btnBayarPayment = findViewById(R.id.btn_bayar_payment);
        btnAddTransaksi = findViewById(R.id.btn_add_transaksi);
        statusText = findViewById(R.id.tv_status);
        statusImage = findViewById(R.id.img_status);

//        DATA PPOB
        layoutHargaJual = findViewById(R.id.linear_harga_jual);
        layoutPln = findViewById(R.id.linear_pln);
        layoutIdPelanggan = findViewById(R.id.linear_id_pelanggan);
        layoutStandMeter = findViewById(R.id.linear_stand_meter);
        periode = findViewById(R.id.tv_periode);
        tarif = findViewById(R.id.tv_tarif);
        daya = findViewById(R.id.tv_daya);
        meter = findViewById(R.id.tv_meter);
        idPelanggan = findViewById(R.id.tv_id_pelanggan);
        rangeHarga = findViewById(R.id.tv_range_harga);

        totalPembayaran = findViewById(R.id.tv_total_pembayaran);

        layoutBiayaAdmin = findViewById(R.id.linear_biaya_admin);
        layoutAdmin = findViewById(R.id.linear_admin);
        rangeAdmin = findViewById(R.id.tv_range_admin);
        edtAdmin = findViewById(R.id.edt_admin);

        invoiceText = findViewById(R.id.tv_invoice);

        serviceFee = findViewById(R.id.tv_service_fee);

        depositTerpotong = findViewById(R.id.tv_deposit_terpotong);

        layoutDepositTerpotong = findViewById(R.id.linear_deposit_terpotong);
        layoutHargaBeli = findViewById(R.id.linear_harga_beli);
        hargaBeli = findViewById(R.id.tv_harga_beli);

        totalPembayaran.setText("Harga Jual");

        layoutBawah = findViewById(R.id.linear_bawah);

        Button btnBatalPayment = findViewById(R.id.btn_batal_payment);
        LinearLayout linearWaktuAkhir = findViewById(R.id.linear_waktu_akhir);

        TextView voucher = findViewById(R.id.voucher_token);
        LinearLayout hargaJual = findViewById(R.id.linear_harga_jual);

        TextView gagal = findViewById(R.id.message_gagal);

        edtHargaJual = findViewById(R.id.edit_harga_jual);
        edtHargaJual.addTextChangedListener(new ValidatorTextWatcher(edtHargaJual, 1, 15, 2));

        kodePayment.setText("REF ID: " + payment.getReferensi_id());
        tanggalHistory.setText(payment.getWaktu_awal());
        batasPayment.setText(payment.getWaktu_akhir());

        judulHistory.setText(payment.getDetail());

        // suggestionFee stays 0 if json_pra is not JSON or lacks the key; the exception is only
        // printed and setup goes on.
        try {

            JSONObject addData = new JSONObject(payment.getJson_pra());

            suggestionFee = addData.getInt("suggestionFee");

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Example: harga 50000, harga_admin 2500 and suggestionFee 5000 give minTotal 52500 and
        // maxTotal 55000, which fill the range texts below.
        minTotal = payment.getHarga() + payment.getHarga_admin();
        maxTotal = payment.getHarga() + suggestionFee;

        layoutDepositTerpotong.setVisibility(View.VISIBLE);
        serviceFee.setVisibility(View.VISIBLE);
        depositTerpotong.setVisibility(View.VISIBLE);
        serviceFee.setText(CurrencyFormater.cur(this, Double.valueOf(payment.getHarga_admin())));
        // The deposit-charged row shows minTotal, the base price plus the payment's admin charge.
        depositTerpotong.setText(CurrencyFormater.cur(this, Double.valueOf(Double.parseDouble(String.valueOf(minTotal)))));

        hargaDasar = (double) payment.getHarga();

        totalPayment.setText(CurrencyFormater.cur(this, Double.valueOf(payment.getHarga())));
        totalCheckout.setText(CurrencyFormater.cur(this, Double.valueOf(minTotal)) + " - " +
                CurrencyFormater.cur(this, Double.valueOf(maxTotal)));
        totalBiayaAdmin.setText(CurrencyFormater.cur(this, Double.valueOf(payment.getHarga_admin()))
                + " - " + CurrencyFormater.cur(this, Double.valueOf(suggestionFee)));
        rangeHarga.setVisibility(View.VISIBLE);
        rangeHarga.setText("Mulai dari " + CurrencyFormater.cur(this, Double.valueOf(minTotal))
                + " - " + CurrencyFormater.cur(this, Double.valueOf(maxTotal)));

        voucher.setVisibility(View.GONE);
        gagal.setVisibility(View.GONE);
        linearWaktuAkhir.setVisibility(View.GONE);
        hargaJual.setVisibility(View.GONE);

        // The literal text 'null' marks a payment with no invoice. Otherwise the last 14
        // characters are read as yyyyMMddHHmmss and reformatted into the key used to find the
        // stored sale.
        if (!invoiceNumber.equals("null")) {

            try {
                dateString = invoiceNumber.substring(invoiceNumber.length() - 14);
                parsedDate = inputDateFormat.parse(dateString);
                formattedDate = outputDateFormat.format(parsedDate);

                ModelTransaksi model = new ModelTransaksi(this);
                transaksiData = model.getDataTransaksi(formattedDate);

                // An empty lookup result makes this constructor throw before the check below, so
                // the catch skips the harga beli row; for a found sale, totalCheckout shows its
                // stored total instead of the range.
                JSONObject jsonObject = new JSONObject(transaksiData);

                if (!transaksiData.equals("")) {

                    layoutHargaBeli.setVisibility(View.VISIBLE);

                    // The harga beli row shows minTotal, the same value as the deposit-charged
                    // row.
                    hargaBeli.setText(CurrencyFormater.cur(this, (double) (minTotal)));
                    totalCheckout.setText(CurrencyFormater.cur(this, Double.valueOf(jsonObject.getString("total"))));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Each status code gets its own label and colour. Every status except 3 hides the pay
        // button and makes the cancel button invisible, and 3 ('Belum Bayar') also shows the
        // selling-price field.
        if (payment.getStatus() == 0) {

            statusImage.setBackgroundResource(R.drawable.custom_circle_orange);
            statusText.setText("Menunggu");
            btnBayarPayment.setVisibility(View.GONE);
            btnBatalPayment.setVisibility(View.INVISIBLE);

        } else if (payment.getStatus() == 3) {

            statusImage.setBackgroundResource(R.drawable.custom_circle_orange);
            statusText.setText("Belum Bayar");

            hargaJual.setVisibility(View.VISIBLE);

        } else if (payment.getStatus() == 2) {

            try {
                JSONObject json = new JSONObject(payment.getJson_result());

                JSONObject reference = json.getJSONObject("reference");

                // Only the part of the voucher before the first slash is shown. A missing
                // reference or voucher is swallowed by the catch and leaves the token row hidden.
                String token_listrik = reference.getString("voucher");

                if (token_listrik != null) {
                    voucher.setVisibility(View.VISIBLE);
                    voucher.setText("TOKEN LISTRIK : " + token_listrik.split("/")[0]);
                }

            } catch (Throwable t) {

            }

            statusImage.setBackgroundResource(R.drawable.bg_green_muda);
            statusText.setText("Berhasil");
            btnBayarPayment.setVisibility(View.GONE);
            btnBatalPayment.setVisibility(View.INVISIBLE);
        } else if (payment.getStatus() == -99) {

            statusImage.setBackgroundResource(R.drawable.custom_circle_red);
            statusText.setText("Dibatalkan");
            btnBayarPayment.setVisibility(View.GONE);
            btnBatalPayment.setVisibility(View.INVISIBLE);
        } else if (payment.getStatus() == 4) {
            statusImage.setBackgroundResource(R.drawable.custom_circle_grey);
            statusText.setText("Expired");
            btnBayarPayment.setVisibility(View.GONE);
            btnBatalPayment.setVisibility(View.INVISIBLE);
        } else if (payment.getStatus() == -1) {

            statusImage.setBackgroundResource(R.drawable.custom_circle_orange);
            statusText.setText("Pending");
            btnBayarPayment.setVisibility(View.GONE);
            btnBatalPayment.setVisibility(View.INVISIBLE);
        } else if (payment.getStatus() == 5) {

            // Status 5 also hides the bottom layout. The server message, if present, is shown in
            // red, and a missing one leaves the message row hidden.
            try {
                JSONObject json = new JSONObject(payment.getJson_result());
                message = json.getString("message");
                if (json.getString("message") != null) {
                    gagal.setVisibility(View.VISIBLE);
                    gagal.setText(message);
                    gagal.setTextColor(Color.RED);
                }

            } catch (Throwable t) {

            }

            statusImage.setBackgroundResource(R.drawable.custom_circle_red);
            statusText.setText("Gagal");
            btnBayarPayment.setVisibility(View.GONE);
            btnBatalPayment.setVisibility(View.INVISIBLE);
            layoutBawah.setVisibility(View.GONE);
        } else {

            // Any status not listed above is also shown as failed, but keeps the bottom layout
            // visible.
            try {
                JSONObject json = new JSONObject(payment.getJson_result());
                message = json.getString("message");
                if (json.getString("message") != null) {
                    gagal.setVisibility(View.VISIBLE);
                    gagal.setText(message);
                    gagal.setTextColor(Color.RED);
                }
            } catch (Throwable t) {

            }

            statusImage.setBackgroundResource(R.drawable.custom_circle_red);
            statusText.setText("Gagal");
            btnBayarPayment.setVisibility(View.GONE);
            btnBatalPayment.setVisibility(View.INVISIBLE);
        }

        linearWaktuAkhir.setVisibility(View.GONE);


        // A selling price is required. Only statuses 0 and 3 go on to the PIN dialog, and the
        // price is saved in hargaJual for sendPayment to record.
        btnBayarPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (edtHargaJual.getText().toString().equals("")) {
                    CustomToast customToast = new CustomToast();
                    customToast.warning(DetailTransaksiPasca.this, "Harga Jual Tidak Boleh Kosong", Gravity.TOP);
                } else {
                    if (payment.getStatus() == 0 || payment.getStatus() == 3) {

                        DetailTransaksiPasca.this.hargaJual = Double.valueOf(edtHargaJual.getText().toString());
                        dialogKonfirmasiPIN();

                    }
                }

            }
        });

        btnBatalPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                peringatanBatalTransaksi();

            }
        });


        showActionBar();

        // From here the layout depends on json_result. A PP_PLN payment gets bill details and an
        // admin fee checked against a range, while any other product gets a free admin fee and a
        // confirmation dialog. A JSON error anywhere in this block stops the rest of the setup.
        try {

            jsonResult = new JSONObject(payment.getJson_result());

            productCode = jsonResult.getString("productCode");

            if (productCode.equals("PP_PLN")) {

                // A PLN payment without a result returns early, so none of the PLN rows, listeners
                // or the add button below are set up.
                if (jsonResult.isNull("result")) {

                    return;

                }

                // result and headerBill arrive as JSON text inside strings, so each one is parsed
                // again.
                jsonResultData = new JSONObject(jsonResult.getString("result"));
                jsonHeaderBill = new JSONObject(jsonResultData.getString("headerBill"));


                layoutPln.setVisibility(View.VISIBLE);
                layoutIdPelanggan.setVisibility(View.VISIBLE);
                layoutStandMeter.setVisibility(View.VISIBLE);

                idPelanggan.setText(jsonResult.getString("destinationNo"));
                periode.setText(jsonHeaderBill.getString("period"));
                tarif.setText(jsonHeaderBill.getString("segment"));
                daya.setText(jsonHeaderBill.getString("power"));
                meter.setText(jsonHeaderBill.getString("firstMeter") + " - " + jsonHeaderBill.getString("lastMeter"));

                totalPembayaran.setText("Harga Jual");
                totalPembayaran.setTextColor(Color.parseColor("#D1D2D3"));

                // The add button starts disabled and is enabled only by the watcher, once the
                // total falls within range.
                btnAddTransaksi.setEnabled(false);
                btnAddTransaksi.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));

                layoutBiayaAdmin.setVisibility(View.GONE);
                hargaJual.setVisibility(View.GONE);

                // Without an invoice, the admin field and add button appear only for status 2;
                // with one, the invoice number is shown and both are hidden.
                if (payment.getInvoice().equals("null")) {

                    if (payment.getStatus() == 2) {
                        layoutAdmin.setVisibility(View.VISIBLE);
                        btnAddTransaksi.setVisibility(View.VISIBLE);
                    }

                    invoiceText.setVisibility(View.GONE);

                    // Before any admin fee is typed, the total shows only the base price in grey.
                    totalCheckout.setText(CurrencyFormater.cur(this, hargaDasar));
                    totalCheckout.setTextColor(Color.parseColor("#D1D2D3"));

                    edtAdmin.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            // Example with hargaDasar 50000, minTotal 52500 and maxTotal 55000:
                            // typing 3000 gives 53000 and enables the button, while 1000 gives
                            // 51000 and 6000 gives 56000, and both of those disable it.
                            if (s.length() > 0) {

                                try {

                                    // A text that is not a number keeps the previous
                                    // biayaAdminInput, so the total reflects the last valid entry.
                                    biayaAdminInput = Double.parseDouble(s.toString());

                                } catch (Exception e) {


                                }

                                totalBayar = hargaDasar + biayaAdminInput;

                                totalCheckout.setText(CurrencyFormater.cur(DetailTransaksiPasca.this, totalBayar));

                                if (totalBayar > maxTotal || totalBayar < minTotal) {

                                    totalPembayaran.setTextColor(Color.parseColor("#D1D2D3"));
                                    totalCheckout.setTextColor(Color.parseColor("#D1D2D3"));

                                    btnAddTransaksi.setEnabled(false);
                                    btnAddTransaksi.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));

                                } else {

                                    totalPembayaran.setTextColor(Color.parseColor("#000000"));
                                    totalCheckout.setTextColor(Color.parseColor("#000000"));

                                    btnAddTransaksi.setEnabled(true);
                                    btnAddTransaksi.setBackground(getResources().getDrawable(R.drawable.bg_kuning));

                                }

                            } else {

                                // Clearing the field resets the shown total and disables the
                                // button, but totalBayar keeps its last value.
                                totalCheckout.setText(CurrencyFormater.cur(DetailTransaksiPasca.this, hargaDasar));

                                totalPembayaran.setTextColor(Color.parseColor("#D1D2D3"));
                                totalCheckout.setTextColor(Color.parseColor("#D1D2D3"));

                                btnAddTransaksi.setEnabled(false);
                                btnAddTransaksi.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));

                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {


                        }
                    });

                } else {

                    invoiceText.setVisibility(View.VISIBLE);
                    invoiceText.setText("No. Invoice : " + payment.getInvoice());

                    layoutAdmin.setVisibility(View.GONE);
                    btnAddTransaksi.setVisibility(View.GONE);

                }

                // The admin range runs from the payment's admin charge up to suggestionFee,
                // matching the minTotal to maxTotal range minus the base price.
                rangeAdmin.setText("Mulai dari " + CurrencyFormater.cur(this, Double.valueOf(payment.getHarga_admin()))
                        + " - " + CurrencyFormater.cur(this, Double.valueOf(suggestionFee)));
                layoutBawah.setVisibility(View.VISIBLE);

                btnBayarPayment.setVisibility(View.GONE);

                // Clears the PPOB table, stores one line with the bill's price, totalBayar and the
                // full json_result, then opens PaymentPPOB with refId from the same JSON and
                // closes. The button is enabled only while totalBayar lies between minTotal and
                // maxTotal.
                btnAddTransaksi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ModelTransaksiPPOB model = new ModelTransaksiPPOB(DetailTransaksiPasca.this);
                        model.hapus_table();

                        try {
                            model.create(new DataBarang(0,
                                    1.0,
                                    jsonResult.getDouble("price"),
                                    totalBayar,
                                    0,
                                    jsonResult.getString("productCode"),
                                    jsonResult.getString("productCode") + " - " + jsonResult.getString("destinationNo"),
                                    "ppob",
                                    "",
                                    "",
                                    "",
                                    1,
                                    jsonResult.toString()));

                            Intent i = new Intent(DetailTransaksiPasca.this, PaymentPPOB.class);

                            i.putExtra("refID", jsonResult.getString("refId"));

                            startActivity(i);

                            finish();
                        } catch (JSONException e) {

                            e.printStackTrace();

                        }
                    }
                });

            } else {

                // Non-PLN products that have an invoice only show its number; without an invoice,
                // the admin fee can be entered freely.
                if (!payment.getInvoice().equals("null")) {

                    layoutBawah.setVisibility(View.GONE);
                    hargaJual.setVisibility(View.GONE);
                    invoiceText.setVisibility(View.VISIBLE);
                    invoiceText.setText("No. Invoice : " + payment.getInvoice());

                } else {

                    layoutBiayaAdmin.setVisibility(View.GONE);

                    totalCheckout.setText(CurrencyFormater.cur(this, hargaDasar));

                    rangeAdmin.setText("Mulai dari " + CurrencyFormater.cur(this, Double.valueOf(payment.getHarga_admin()))
                            + " - " + CurrencyFormater.cur(this, Double.valueOf(suggestionFee)));

                    edtAdmin.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            // Unlike the PLN watcher, there is no range check and an empty field
                            // changes nothing, so totalBayar keeps its last value.
                            if (s.length() > 0) {

                                try {

                                    biayaAdminInput = Double.parseDouble(s.toString());

                                } catch (Exception e) {


                                }

                                totalBayar = hargaDasar + biayaAdminInput;

                                totalCheckout.setText(CurrencyFormater.cur(DetailTransaksiPasca.this, totalBayar));

                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {


                        }
                    });

                    layoutBawah.setVisibility(View.VISIBLE);
                    btnBayarPayment.setVisibility(View.GONE);

                    // The admin field and add button are made visible here only for status 2, but
                    // the button is enabled whatever the status.
                    if (payment.getStatus() == 2) {
                        layoutAdmin.setVisibility(View.VISIBLE);
                        btnAddTransaksi.setVisibility(View.VISIBLE);
                    }

                    btnAddTransaksi.setEnabled(true);
                    btnAddTransaksi.setBackground(getResources().getDrawable(R.drawable.bg_kuning));

                    // An empty admin field is refused with a warning; otherwise the confirmation
                    // dialog builds the PPOB line from json_result.
                    btnAddTransaksi.setOnClickListener(view -> {

                        if (edtAdmin.getText().toString().equals("")) {

                            CustomToast customToast = new CustomToast();
                            customToast.warning(this, "Biaya Admin Tidak Boleh Kosong", Gravity.TOP);

                        } else {

                            showDialogKonfirmasi(payment.getJson_result(), productCode);

                        }

                    });

                }

            }


        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    /**
     * The print item is hidden when json_result or the invoice is the literal text 'null'. Both
     * branches inflate the same menu. An exception, such as a null json_result, is caught before
     * inflation, so the menu then has no print item at all.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean print = true;

        try {

            if (payment.getJson_result().equals("null") || payment.getInvoice().equals("null")) {

                print = false;
                getMenuInflater().inflate(R.menu.ppob_print, menu);
                menu.findItem(R.id.print).setVisible(print);
            } else {
                getMenuInflater().inflate(R.menu.ppob_print, menu);
                menu.findItem(R.id.print).setVisible(print);
            }

        } catch (Exception e) {

        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Print repeats onCreate's conversion from invoice to key, then passes the found sale text to
     * CetakStruk under 'KEY'; an empty lookup shows a warning instead. An invoice shorter than 14
     * characters or not in the expected pattern fails in the try, and the catch only prints it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.print:

                try {

                    dateString = invoiceNumber.substring(invoiceNumber.length() - 14);
                    parsedDate = inputDateFormat.parse(dateString);
                    formattedDate = outputDateFormat.format(parsedDate);

                    ModelTransaksi model = new ModelTransaksi(this);
                    transaksiData = model.getDataTransaksi(formattedDate);

                    if (transaksiData.equals("")) {

                        CustomToast customToast = new CustomToast();
                        customToast.warning(this, "Struk Tidak Ditemukan", Gravity.TOP);

                    } else {

                        Intent i = new Intent(this, CetakStruk.class);
                        i.putExtra("KEY", transaksiData);
                        startActivity(i);

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server to pay the bill. hash_pin is Hash256 of the full stored pin with the
     * four-digit code inserted in its middle, and it is sent with email and referensi_id to the
     * pasca payment endpoint, with the token in the URL. Error callbacks and unparsable replies do
     * nothing and leave the screen open.
     */
    public void sendPayment(String pin) {

        SharedPreferences preferences = getSharedPreferences("myloginapp", MODE_PRIVATE);

        String token = preferences.getString("token", null);
        String userEmail = preferences.getString("email", null);
        String getPin = preferences.getString("pin", "");
        // The four-digit code is the salt here, so a stored pin shorter than 24 characters makes
        // Hash256 throw.
        String secretKey = Hash256(getPin, pin);

        Map<String, String> dataPost = new HashMap<String, String>();
        dataPost.put("email", userEmail);
        dataPost.put("referensi_id", payment.getReferensi_id());
        dataPost.put("hash_pin", secretKey);

        VolleyClass getDataVolley = new VolleyClass(this, false);

        getDataVolley.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                String status_menu = "";
                try {

                    JSONObject obj = new JSONObject(result);
                    status_menu = obj.getString("status");
                } catch (JSONException e) {
                    LogData.d("error_data", e.toString());
                }

                // only success, already-create and less-balance close the screen
                switch (status_menu) {
                    case "success":

                        // Needs a detail text of at least three space-separated words: the second
                        // word becomes the product code, and the second and third form the line
                        // name. The line uses minTotal and the hargaJual typed before the PIN
                        // dialog, and the PPOB table is not cleared first here.
                        String[] separated = payment.getDetail().split(" ");
                        ModelTransaksiPPOB model = new ModelTransaksiPPOB(DetailTransaksiPasca.this);
                        model.create(new DataBarang(0,
                                1.0,
                                Double.valueOf(minTotal),
                                hargaJual,
                                0,
                                separated[1],
                                separated[1] + " - " + separated[2],
                                "ppob",
                                "",
                                "",
                                "",
                                1,
                                ""));

                        //showMessage
                        CustomToast customToast = new CustomToast();
                        customToast.success(DetailTransaksiPasca.this, "Pembayaran Produk Berhasil", Gravity.TOP);

                        break;
                    case "token-error":

                        CustomToast toast = new CustomToast();
                        toast.warning(DetailTransaksiPasca.this,
                                getResources().getString(R.string.top_up_token_error),
                                Gravity.TOP);

                        // token-error, wrong-input, pin-not-valid and failed all return at this
                        // point, keeping the screen open after their warning.
                        return;
                    case "wrong-input":

                        CustomToast wino = new CustomToast();
                        wino.warning_long(DetailTransaksiPasca.this,
                                getResources().getString(R.string.wrong_input),
                                Gravity.TOP);

                        return;
                    case "already-create":

                        CustomToast ac = new CustomToast();
                        ac.warning_long(DetailTransaksiPasca.this,
                                getResources().getString(R.string.already_create),
                                Gravity.TOP);

                        break;
                    case "less-balance":

                        // The shortfall is read from the 'kurang' field; if that field is missing,
                        // the message ends with an empty amount.
                        String kurangnya = "";
                        try {
                            JSONObject obj = new JSONObject(result);
                            kurangnya = obj.getString("kurang");
                        } catch (JSONException e) {
                            LogData.d("error_data", e.toString());
                        }

                        CustomToast lb = new CustomToast();
                        lb.warning_long(DetailTransaksiPasca.this, "Deposit Anda tidak cukup, kurang " + kurangnya, Gravity.TOP);

                        break;
                    case "pin-not-valid":

                        CustomToast pna = new CustomToast();
                        pna.warning_long(DetailTransaksiPasca.this, "Pin tidak valid", Gravity.TOP);

                        return;

                    case "failed":

                        // The server message comes from the nested response object; when it is
                        // absent, an empty warning is shown.
                        String m = "";

                        try {

                            JSONObject response = new JSONObject(result).getJSONObject("response");
                            LogData.d(response.toString());
                            m = response.getString("message");

                        } catch (JSONException e) {
                            m = "";

                        }

                        CustomToast failed = new CustomToast();
                        failed.warning(DetailTransaksiPasca.this, m, Gravity.TOP);

                        return;

                    default:
                        return;
                }

                finish();

            }

            @Override
            public void onError() {

            }

        }, Config.PAYMENT_PASCA_HISTORY + token, dataPost);

    }
}
