/*
 * Confirms payment of a postpaid bill. onCreate reads the bill and inquiry JSON from the launching
 * intent, shows the bill, penalty and fee range, and keeps the pay button disabled until the typed
 * admin fee puts the total between minTotal and maxTotal. Pressing pay saves grandTotal into
 * paymentAmount and opens a PIN dialog that checks the typed PIN against a value that hashingPin
 * derives from the stored pin preference; a wrong-attempt counter and a one-hour lockout time are
 * kept in the same preferences file. A correct PIN calls sendPayment, which posts the inquiry
 * response and a SHA-256 digest to the server. On success it goes through openKonfirmasi to
 * showDialogKonfirmasi, which stores the transaction locally and may open the print screen.
 */
package org.lanvobex.kasirpintar.payment.activity;

import android.content.Context;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiPPOB;

public class KonfirmasiPascaBayar extends AppCompatActivity {

    public TextView historyTitle,checkoutText,totalPaymentValue,adminFeeText,voucherTokenText;
    public TextView serviceFeeText,depositDeductedText,totalPaymentText;
    public LinearLayout deadlineLayout,plnLayout,sellPriceLayout,adminLayout;
    public LinearLayout penaltyLayout,depositLayout,adminFeeLayout;
    public TextView periodText,powerText,tariffText,penaltyText;
    /**
     * billJson is parsed from the json extra and responseJson from the response extra; headerBill
     * is billJson's headerBill object, holding the name shown in the title and, for bills that
     * carry power, the period, power and segment.
     */
    public JSONObject responseJson,billJson,headerBill;
    public TextView priceRangeText,adminRangeText;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public EditText adminInput;
    /**
     * grandTotal is baseTotal plus the typed adminAmount and starts at 0.0; paymentAmount copies
     * it only when pay is pressed, so it stays null until then.
     */
    public Double paymentAmount,grandTotal=0.0,adminAmount=0.0,baseTotal=0.0;
    /**
     * Lockout end time in "yyyy/MM/dd HH:mm:ss" form, or an empty string when no lockout is
     * active; it is written by the PIN dialog after too many wrong entries.
     */
    public String nextPinTime;
    public Button payButton,cancelButton;
    /**
     * Raw response extra, posted unchanged by sendPayment; it stays null if the launching intent
     * has no response extra.
     */
    public String responseData;
    /**
     * Bounds for the total with admin fee, in whole currency units; because they are read with
     * Integer.parseInt, a bill field with decimals throws and ends setup at that point.
     */
    public int minTotal,maxTotal;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_detail_history_payment);

        prefs = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        int wrongPin = prefs.getInt("wrong_pin_count", 0);
        nextPinTime = prefs.getString("next_pin_time", "");

        // An active lockout is checked on every launch, so reopening the screen cannot skip the
        // one-hour wait.
        if(!nextPinTime.equals("")){

            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
            Calendar cal = Calendar.getInstance();
            String dateNow = dateFormat.format(cal.getTime());

            // Both strings use fixed-width fields ordered from year down to second, so string
            // order matches time order; a result of zero or more means the lockout time has been
            // reached on the device clock.
            int compare = dateNow.compareTo(nextPinTime);

            if(compare>=0){
                // The lockout has ended, so both the end time and the wrong-attempt counter are
                // cleared, and the next PIN entry starts again from zero misses.
                prefsEditor.putString("next_pin_time", "");
                prefsEditor.putInt("wrong_pin_count", 0);
                prefsEditor.apply();
            }else {
                // The lockout dialog is shown, but onCreate still goes on to build the screen
                // underneath it.
                dialogOverPin();
            }
        }

        historyTitle    = findViewById(R.id.judul_history);
        TextView kode_payment   = findViewById(R.id.kode_payment);
        TextView tanggal_history = findViewById(R.id.tanggal_history);
        TextView batas_payment = findViewById(R.id.batas_payment);
        totalPaymentValue  = findViewById(R.id.total_payment);
        checkoutText   = findViewById(R.id.total_checkout);
        adminFeeText    = findViewById(R.id.total_biaya_admin);
        voucherTokenText = findViewById(R.id.voucher_token);
        periodText = findViewById(R.id.tv_periode);
        tariffText = findViewById(R.id.tv_tarif);
        powerText = findViewById(R.id.tv_daya);
        Button status_history = findViewById(R.id.status_history);
        payButton = findViewById(R.id.btn_bayar_payment);
        deadlineLayout = findViewById(R.id.linear_waktu_akhir);
        cancelButton = findViewById(R.id.btn_batal_payment);
        penaltyLayout = findViewById(R.id.linear_denda);
        depositLayout = findViewById(R.id.linear_deposit_terpotong);
        plnLayout = findViewById(R.id.linear_pln);
        LinearLayout linearBawah = findViewById(R.id.linear_bawah);
        penaltyText = findViewById(R.id.tv_denda);
        depositDeductedText = findViewById(R.id.tv_deposit_terpotong);
        priceRangeText = findViewById(R.id.tv_range_harga);
        serviceFeeText = findViewById(R.id.tv_service_fee);
        depositLayout.setVisibility(View.VISIBLE);

        sellPriceLayout = findViewById(R.id.linear_harga_jual);
        totalPaymentText = findViewById(R.id.tv_total_pembayaran);
        adminFeeLayout = findViewById(R.id.linear_biaya_admin);
        adminLayout = findViewById(R.id.linear_admin);
        adminRangeText = findViewById(R.id.tv_range_admin);
        adminInput = findViewById(R.id.edt_admin);
        CardView cv = findViewById(R.id.card_detail_transaksi);
        EditText sellingPrice = findViewById(R.id.edit_harga_jual);

        sellingPrice.addTextChangedListener(new ValidatorTextWatcher(sellingPrice,1,15,2));

        voucherTokenText.setVisibility(View.GONE);

        // Every step in this block needs both the json and response extras; any missing field or
        // parse error jumps to the empty catch, so the steps after the failure, including the
        // admin-fee watcher, do not run.
        if(getIntent().hasExtra("json")) {
            try {
                billJson = new JSONObject(getIntent().getStringExtra("json"));
                responseJson = new JSONObject(getIntent().getStringExtra("response"));

                headerBill = billJson.getJSONObject("headerBill");

                // Only a bill whose headerBill has a non-null power field shows the electricity
                // section with period, power and tariff segment.
                if(!headerBill.isNull("power")) {

                    plnLayout.setVisibility(View.VISIBLE);

                    periodText.setText(headerBill.getString("period"));
                    powerText.setText(headerBill.getString("power"));
                    tariffText.setText(headerBill.getString("segment"));
                }
                else
                    plnLayout.setVisibility(View.GONE);

                // For example, totalBill 100000, totalAdmin 2500 and suggestionFee 5000 give
                // minTotal 102500 and maxTotal 105000: the lowest fee is the bill's own admin fee,
                // and the highest is the suggested fee from the inquiry reply.
                minTotal = Integer.parseInt(billJson.getString("totalBill")) + Integer.parseInt(billJson.getString("totalAdmin"));
                maxTotal = Integer.parseInt(billJson.getString("totalBill")) + Integer.parseInt(responseJson.getString("suggestionFee"));

                historyTitle.setText("Tagihan " + headerBill.getString("name"));
                serviceFeeText.setText(CurrencyFormater.cur(this,Double.parseDouble(billJson.getString("totalAdmin"))));

                JSONArray detailBill = new JSONArray(billJson.getString("detailBill"));

                // Detail entries, when present, decide the shown amount and penalty; otherwise the
                // header totalBill is shown and the penalty row is hidden.
                if(detailBill.length()>0){

                    double totalBill = 0;
                    double totalPenalty = 0;

                    for(int a=0;a<detailBill.length();a++){

                        JSONObject object = detailBill.getJSONObject(a);

                        // Each entry adds its amount whether or not it has a penalty, so the
                        // penalty is only collected separately below and is not part of totalBill.
                        if(!object.isNull("penalty"))
                            totalBill = totalBill + object.getDouble("amount");
                        else
                            totalBill = totalBill + object.getDouble("amount");

                        if(!object.isNull("penalty")){

                            totalPenalty = totalPenalty + object.getDouble("penalty");

                        }

                        // miscAmount is added to the shown total only when the entry carries one;
                        // a null value adds nothing.
                        if(!(object.isNull("miscAmount"))) {
                            totalBill = totalBill + object.getDouble("miscAmount");
                        }

                    }

                    // For example, entries with amount 50000 and 40000 plus miscAmount 3000 show
                    // 93000, and any penalties appear only in the separate penalty row.
                    totalPaymentValue.setText(CurrencyFormater.curRP(this,totalBill));

                    // The penalty row is shown only for a positive sum, so penalties that are all
                    // null or zero hide it.
                    if(totalPenalty > 0){
                        penaltyLayout.setVisibility(View.VISIBLE);
                        penaltyText.setText(CurrencyFormater.curRP(this,totalPenalty));
                    }
                    else
                        penaltyLayout.setVisibility(View.GONE);

                }
                else{
                    totalPaymentValue.setText(CurrencyFormater.curRP(this,billJson.getDouble("totalBill")));
                    penaltyLayout.setVisibility(View.GONE);
                }

                // The deducted-deposit row shows minTotal, which is the bill plus its own admin
                // fee.
                depositDeductedText.setText(CurrencyFormater.cur(this,Double.parseDouble(String.valueOf(minTotal))));

                adminFeeText.setText(CurrencyFormater.cur(this,Double.parseDouble(billJson.getString("totalAdmin"))) + " - "
                        + CurrencyFormater.cur(this,Double.parseDouble(responseJson.getString("suggestionFee"))));

                // This range text is replaced a few steps below by baseTotal alone, which stays
                // shown until an admin fee is typed.
                checkoutText.setText(CurrencyFormater.cur(this,Double.parseDouble(String.valueOf(minTotal)))
                        + " - " + CurrencyFormater.cur(this,Double.parseDouble(String.valueOf(maxTotal))));

                priceRangeText.setVisibility(View.VISIBLE);
                priceRangeText.setText("Mulai dari "+CurrencyFormater.cur(this,Double.valueOf(minTotal))+" - "+CurrencyFormater.cur(this,Double.valueOf(maxTotal)));
                cv.setVisibility(View.GONE);

                deadlineLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);

                // baseTotal is the bill without any fee; the admin-fee watcher adds the typed
                // amount to it to form grandTotal.
                baseTotal = Double.valueOf(billJson.getString("totalBill"));
                checkoutText.setText(CurrencyFormater.cur(this,baseTotal));

                totalPaymentText.setTextColor(Color.parseColor("#D1D2D3"));
                checkoutText.setTextColor(Color.parseColor("#D1D2D3"));
                // Pay starts disabled and greyed, because no fee has been entered yet and
                // baseTotal alone is below minTotal whenever totalAdmin is positive.
                payButton.setEnabled(false);
                payButton.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));
                adminFeeLayout.setVisibility(View.GONE);

                sellPriceLayout.setVisibility(View.GONE);
                adminLayout.setVisibility(View.VISIBLE);

                adminRangeText.setText("Mulai dari "+CurrencyFormater.cur(this,Double.parseDouble(billJson.getString("totalAdmin"))) + " - "
                        + CurrencyFormater.cur(this,Double.parseDouble(responseJson.getString("suggestionFee"))));

                // Recomputes the total on every edit of the admin-fee field and turns the pay
                // button on only while the total lies within the allowed range.
                adminInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence admin, int i, int i1, int i2) {

                        int len = admin.length();

                        if(len>0){

                            try{
                                // Text that is not a number, such as a lone ".", counts as a zero
                                // fee, so the total falls back to baseTotal.
                                adminAmount = Double.parseDouble(admin.toString());
                            }catch (Exception e){
                                adminAmount = 0.0;
                            }

                            grandTotal = baseTotal+adminAmount;

                            checkoutText.setText(CurrencyFormater.cur(KonfirmasiPascaBayar.this,grandTotal));

                            // With the bounds above and baseTotal 100000, a fee of 3000 gives
                            // 103000, which enables pay; a fee of 1000 gives 101000, below 102500,
                            // which disables it; a fee of 6000 gives 106000, above 105000, which
                            // also disables it. Both bounds are inclusive.
                            if(grandTotal > maxTotal || grandTotal < minTotal){

                                totalPaymentText.setTextColor(Color.parseColor("#D1D2D3"));
                                checkoutText.setTextColor(Color.parseColor("#D1D2D3"));
                                payButton.setEnabled(false);
                                payButton.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));
                            }else {
                                totalPaymentText.setTextColor(Color.parseColor("#000000"));
                                checkoutText.setTextColor(Color.parseColor("#000000"));
                                payButton.setEnabled(true);
                                payButton.setBackground(getResources().getDrawable(R.drawable.bg_kuning));
                            }
                        }
                        else{
                            // Clearing the field shows the bare bill again and disables pay;
                            // grandTotal keeps its last value, but pay cannot be pressed while it
                            // is disabled.
                            checkoutText.setText(CurrencyFormater.cur(KonfirmasiPascaBayar.this,baseTotal));
                            totalPaymentText.setTextColor(Color.parseColor("#D1D2D3"));
                            checkoutText.setTextColor(Color.parseColor("#D1D2D3"));
                            payButton.setEnabled(false);
                            payButton.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

            } catch (Exception e) {}

        }

        // responseData is read outside the try block, so it is set even when parsing of the bill
        // fails.
        if(getIntent().hasExtra("response"))
            responseData = getIntent().getStringExtra("response");

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the total at the moment of the tap; showDialogKonfirmasi later stores this
                // figure with the transaction.
                paymentAmount = grandTotal;
                dialogKonfirmasiPIN();
            }
        });

        showActionBar();
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    public void dialogKonfirmasiPIN() {

        // The stored pin value has its first five and last five characters dropped, and the rest
        // is passed to hashingPin; the typed PIN must equal that result. This needs the preference
        // to be present and at least 24 characters long, because hashingPin reads up to index 13.
        SharedPreferences prefs = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String pinrefs = prefs.getString("pin",null);
        String pin_ = pinrefs.substring(0,(pinrefs.length()-5));
        String pinreal = pin_.substring(5);
        String pin     = hashingPin(pinreal);

        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final AlertDialog dialogBox = dialog.create();
        View dialogKonfirmasi = LayoutInflater.from(KonfirmasiPascaBayar.this).inflate(R.layout.dialog_set_pin,null);
        Button tidak = dialogKonfirmasi.findViewById(R.id.tidak);
        Button ya    = dialogKonfirmasi.findViewById(R.id.ya);
        TextView judulDialog = dialogKonfirmasi.findViewById(R.id.judul_dialog);
        LinearLayout kotak_cari_lagi = dialogKonfirmasi.findViewById(R.id.kotak_cari_lagi);
        EditText isi_pin = dialogKonfirmasi.findViewById(R.id.isi_pin);

        judulDialog.setText("Masukkan PIN PPOB");
        ya.setText("KONFIRMASI");

        kotak_cari_lagi.setVisibility(View.GONE);

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBox.cancel();
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty entry only shows a warning and does not count as a wrong attempt.
                if(isi_pin.getText().toString().equals("")){
                    CustomToast warning = new CustomToast();
                    warning.warning(KonfirmasiPascaBayar.this,"PIN Tidak Boleh Kosong",Gravity.TOP);
                }else {

                    int wrongPin = prefs.getInt("wrong_pin_count", 0);

                    // Counts of 0, 1 and 2 still allow a check, so after three wrong entries the
                    // next confirm tap does not compare the PIN; it sets the lockout to one hour
                    // from now and shows the lockout dialog, leaving the counter at its value
                    // until onCreate sees that the lockout time has passed.
                    if(wrongPin > 2) {

                        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                        Calendar nextPin = Calendar.getInstance();
                        nextPin.add(Calendar.HOUR, 1);
                        Date date = nextPin.getTime();

                        prefsEditor.putString("next_pin_time",dateFormat.format(date));
                        prefsEditor.apply();

                        dialogOverPin();

                    }else {

                        if (isi_pin.getText().toString().equals(pin)) {

                            // A correct PIN clears the counter and lockout before sending, so
                            // earlier misses do not carry over to later payments.
                            prefsEditor.putString("next_pin_time","");
                            prefsEditor.putInt("wrong_pin_count",0);
                            prefsEditor.apply();
                            // The derived pin value is passed on, and it equals the typed text at
                            // this point; sendPayment combines it with the full stored preference
                            // to build the digest.
                            sendPayment(pin);
                            dialogBox.dismiss();
                        }
                        else {
                            CustomToast warning = new CustomToast();
                            warning.warning(KonfirmasiPascaBayar.this,"PIN Anda Salah",Gravity.TOP);
                            isi_pin.setText("");

                            // Each wrong entry raises the persisted counter by one, so the count
                            // survives closing and reopening the screen.
                            prefsEditor.putInt("wrong_pin_count",wrongPin+1);
                            prefsEditor.apply();
                        }
                    }

                }

            }
        });

        dialogBox.setView(dialogKonfirmasi);
        dialogBox.show();

    }

    /**
     * Shown while a lockout is active or when it starts: OK opens the account profile page in a
     * browser and Batal cancels the dialog; both then close this screen.
     */
    public void dialogOverPin() {
        final androidx.appcompat.app.AlertDialog.Builder kirimDialog = new androidx.appcompat.app.AlertDialog.Builder(KonfirmasiPascaBayar.this);

        final androidx.appcompat.app.AlertDialog dialog = kirimDialog.create();
        View dialogUbahnomor = LayoutInflater.from(KonfirmasiPascaBayar.this).inflate(R.layout.dialog_information,null);
        TextView title = dialogUbahnomor.findViewById(R.id.tv_title);
        TextView info  = dialogUbahnomor.findViewById(R.id.tv_info);
        Button tidak   = dialogUbahnomor.findViewById(R.id.btn_cancel);
        Button ya      = dialogUbahnomor.findViewById(R.id.btn_OK);

        title.setText("PIN Salah");
        ya.setText("OK");
        tidak.setText("Batal");
        info.setText("Anda telah memasukan PIN salah lebih dari 3x. Silahkan reset PIN atau tunggu 1 jam lagi");

        ya.setOnClickListener(view -> {

            Intent Profil = new Intent(Intent.ACTION_VIEW);
            Profil.setData(Uri.parse("https://shop.example/account/profil"));
            startActivity(Profil);
            finish();

        });

        tidak.setOnClickListener(view -> {
            dialog.cancel();
            finish();
        });

        // If the dialog cannot be shown, the method returns without showing it, and the screen
        // stays open.
        try {
            dialog.setView(dialogUbahnomor);
            dialog.show();
        }
        catch (Exception e){
            return;
        }

    }

    /**
     * Takes the characters at indexes 0 and 1, 4 and 5, 8 and 9, and 12 and 13 as digit pairs and
     * turns each pair into one digit, the first minus the second modulo 10. The input must be at
     * least 14 characters long, and each of those positions must hold a digit, or substring or
     * Integer.valueOf throws.
     */
    public String hashingPin(String pin){

        String pin1st = pin.substring(0,1);
        String pin2nd = pin.substring(1,2);
        String pin3rd = pin.substring(4,5);
        String pin4th = pin.substring(5,6);
        String pin5th = pin.substring(8,9);
        String pin6th = pin.substring(9,10);
        String pin7th = pin.substring(12,13);
        String pin8th = pin.substring(13,14);

        int pin12 = Integer.valueOf(pin1st)-Integer.valueOf(pin2nd);

        // A negative difference wraps around by adding 10: the pair 3 and 7 gives -4, which
        // becomes 6, while 7 and 3 gives 4 directly. Every result is therefore a single digit from
        // 0 to 9.
        if(pin12 < 0)
            pin12 = (Integer.valueOf(pin1st)-Integer.valueOf(pin2nd))+10;
        else
            pin12 = Integer.valueOf(pin1st)-Integer.valueOf(pin2nd);

        int pin34 = Integer.valueOf(pin3rd)-Integer.valueOf(pin4th);

        if(pin34 < 0)
            pin34 = (Integer.valueOf(pin3rd)-Integer.valueOf(pin4th))+10;
        else
            pin34 = Integer.valueOf(pin3rd)-Integer.valueOf(pin4th);

        int pin56 = Integer.valueOf(pin5th)-Integer.valueOf(pin6th);

        if(pin56 < 0)
            pin56 = (Integer.valueOf(pin5th)-Integer.valueOf(pin6th))+10;
        else
            pin56 = Integer.valueOf(pin5th)-Integer.valueOf(pin6th);

        int pin78 = Integer.valueOf(pin7th)-Integer.valueOf(pin8th);

        if(pin78 < 0)
            pin78 = (Integer.valueOf(pin7th)-Integer.valueOf(pin8th))+10;
        else
            pin78 = Integer.valueOf(pin7th)-Integer.valueOf(pin8th);

        // Joins the four single digits in pair order into a four-character string; for example,
        // pairs giving 6, 3, 0 and 9 return "6309".
        String pin_ = pin12+""+pin34+""+pin56+""+pin78;

        return pin_;

    }

    /**
     * Static entry used by sendPayment's success branches to open the invoice prompt on the given
     * activity with the server's full reply.
     */
    public static void openKonfirmasi(KonfirmasiPascaBayar activity, String response){

        activity.showDialogKonfirmasi(response);
    }

    /** Asks whether to print the invoice and stores the PPOB transaction **/
    private void showDialogKonfirmasi(String jsonRes){

        // The dialog cannot be dismissed by back or outside taps, so the user has to choose IYA or
        // TIDAK to leave it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog dialog = dialogBuilder.create();
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_information, null);
        Button cancelBtn = dialog_view.findViewById(R.id.btn_cancel);
        Button btnOK = dialog_view.findViewById(R.id.btn_OK);
        TextView title = dialog_view.findViewById(R.id.tv_title);
        TextView info = dialog_view.findViewById(R.id.tv_info);

        title.setText("Konfirmasi");
        info.setText("Apakah Anda ingin mencetak invoice ?");
        btnOK.setText("IYA");
        cancelBtn.setText("TIDAK");

        // IYA calls hapus_table on ModelTransaksiPPOB and then create with one DataBarang record
        // built from the reply's price, paymentAmount, product code and a "code - destination"
        // label.
        btnOK.setOnClickListener(view -> {
            new ModelTransaksiPPOB(this).hapus_table();
            try {

                JSONObject objectRes = new JSONObject(jsonRes);
                JSONObject response = objectRes.getJSONObject("response");

                // Product codes starting with PLN also store the full response JSON in the record
                // and stay on this screen; all other codes store an empty string there, open
                // PaymentPPOB with the reply's refId and close this screen.
                if (response.getString("productCode").startsWith("PLN")) {

                    new ModelTransaksiPPOB(this).create(new DataBarang(0,1,response.getDouble("price"),paymentAmount,0,
                            response.getString("productCode"),response.getString("productCode")+
                            " - "+response.getString("destinationNo"),"ppob","","","",1,response.toString()));

                } else {

                    new ModelTransaksiPPOB(this).create(new DataBarang(0,1,response.getDouble("price"),paymentAmount,0,
                            response.getString("productCode"),response.getString("productCode")+
                            " - "+response.getString("destinationNo"),"ppob","","","",1,""));

                    Intent intent = new Intent(this, PaymentPPOB.class);
                    intent.putExtra("refID", response.getString("refId"));
                    startActivity(intent);
                    finish();
                }

            } catch (Exception e) {
               e.printStackTrace();
            }
        });

        cancelBtn.setOnClickListener(view -> {
            // TIDAK tries to close the inquiry screen through its static activity reference,
            // ignoring any failure, and then closes this dialog and this screen without storing a
            // transaction.
            try {InquiryPayment.activity.finish();} catch (Exception e){}
            dialog.dismiss();
            finish();
        });

        try {
            dialog.setView(dialog_view);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inserts the pin between the first 12 and the next 12 characters of the account string and
     * returns the lowercase hex SHA-256 of that text in UTF-8. The account string must be at least
     * 24 characters long, and on SDK levels below KITKAT the method returns an empty string.
     */
    private String Hash256(String account, String pin) {
        String rawText = account.substring(0, 12) + pin + account.substring(12, 24);

        String encodedhash = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            HashFunction hashFunction = Hashing.sha256();
            HashCode hashCode = hashFunction.hashString(rawText, StandardCharsets.UTF_8);
            encodedhash = hashCode.toString();
        }

        return encodedhash;
    }

    public void sendPayment(final String pin){

        SharedPreferences prefs = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        final String token = prefs.getString("token",null);
        final String email = prefs.getString("email",null);
        // The digest uses the full stored pin preference as the account string, not the trimmed
        // value that was shown to hashingPin in the PIN dialog.
        final String hash = Hash256(prefs.getString("pin", ""), pin);

        Map<String, String> postData = new HashMap<>();
        postData.put("email", email);
        postData.put("response", responseData);
        postData.put("hash_pin", hash);

        // The login token goes into the request URL, while email, the raw inquiry response and the
        // PIN digest go in the post body.
        VolleyClass volleyClass = new VolleyClass(KonfirmasiPascaBayar.this, false);

        volleyClass.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                String status = "";
                // If the reply is not JSON or has no status, status stays empty, no branch below
                // matches, and nothing is shown.
                try {

                    JSONObject objectRes = new JSONObject(result);
                    status = objectRes.getString("status");

                } catch (JSONException e) {
                    LogData.d("error_data", e.toString());
                }

                if (status.equals("success")) {
                    try {

                        JSONObject objectRes = new JSONObject(result);
                        JSONObject response = objectRes.getJSONObject("response");

                        // Only the exact code PP_PLN with a null result is treated as pending: the
                        // user is told to print from history and is sent to the home screen's
                        // history view with an empty filter.
                        if (response.getString("productCode").equals("PP_PLN")) {

                            if(response.isNull("result")){

                                AlertDialogCustom alertDialogCustom = new AlertDialogCustom(KonfirmasiPascaBayar.this);
                                alertDialogCustom.simpleOk("Pending", "Transaksi pending, untuk mencetak struk " +
                                        "transaksi silahkan buka halaman Riwayat",R.drawable.warning, v -> {
                                            alertDialogCustom.dismiss();
                                            Intent HomeAct = new Intent(KonfirmasiPascaBayar.this, HomeActivity.class);
                                            HomeAct.putExtra("action", "show_history");
                                            HomeAct.putExtra("filter", "");
                                            startActivity(HomeAct);
                                            finish();
                                        });
                            }
                            else {
                                CustomToast success = new CustomToast();
                                success.success(KonfirmasiPascaBayar.this, "Pembayaran Tagihan Anda berhasil", Gravity.TOP);
                                // A completed payment shows a success toast and then the invoice
                                // prompt, which receives the whole reply and reads its response
                                // object.
                                openKonfirmasi(KonfirmasiPascaBayar.this, result);
                            }

                        } else {
                            CustomToast success = new CustomToast();
                            success.success(KonfirmasiPascaBayar.this,"Pembayaran Tagihan Anda berhasil",Gravity.TOP);
                            openKonfirmasi(KonfirmasiPascaBayar.this, result);
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }

                } else if (status.equals("token-error")) {
                    // Token, input and invalid-PIN errors only show a warning and keep the screen
                    // open, so the user can correct the entry and press pay again.
                    CustomToast warning = new CustomToast();
                    warning.warning(KonfirmasiPascaBayar.this,getResources().getString(R.string.top_up_token_error),Gravity.TOP);
                } else if (status.equals("wrong-input")) {
                    CustomToast warningLong = new CustomToast();
                    warningLong.warning_long(KonfirmasiPascaBayar.this,getResources().getString(R.string.wrong_input),Gravity.TOP);
                } else if (status.equals("already-create")) {
                    CustomToast warningLong = new CustomToast();
                    // A transaction that already exists or a low deposit closes the screen after
                    // the warning; for a low deposit, the shortfall comes from the reply's kurang
                    // field and is empty if that field is missing.
                    warningLong.warning_long(KonfirmasiPascaBayar.this, getResources().getString(R.string.already_create), Gravity.TOP);
                    finish();
                } else if (status.equals("less-balance")) {

                    String kurang = "";
                    try {

                        JSONObject objectRes = new JSONObject(result);
                        kurang = objectRes.getString("kurang");

                    } catch (JSONException e) {
                        LogData.d("error_data", e.toString());
                    }

                    CustomToast warningLong = new CustomToast();
                    warningLong.warning_long(KonfirmasiPascaBayar.this, "Deposit Anda tidak cukup, kurang "+kurang, Gravity.TOP);
                    finish();

                } else if(status.equals("pin-not-valid")){

                    CustomToast warningLong = new CustomToast();
                    warningLong.warning_long(KonfirmasiPascaBayar.this, "Pin tidak valid", Gravity.TOP);
                }
                else if(status.equals("failed")){

                    // A failed payment shows the server's message from the reply's response
                    // object; if that object or its message is missing, the warning is shown with
                    // an empty text.
                    String message = "";
                    try {

                        JSONObject objectRes = new JSONObject(result);
                        JSONObject response = objectRes.getJSONObject("response");
                        LogData.d(response.toString());
                        message = response.getString("message");

                    } catch (JSONException e) {}

                    CustomToast failed = new CustomToast();
                    failed.warning(KonfirmasiPascaBayar.this,message,Gravity.TOP);

                }
            }

            // A request error leads to no action here, so the screen stays as it was and pay
            // remains enabled for another attempt.
            @Override
            public void onError() {
            }

        },Config.PAYMENT_PASCA_BAYAR + token, postData);
    }

}
