/*
 * Records one more payment against a credit sale. onCreate loads the sale's stored JSON using the
 * ID_TRANSAKSI extra, decodes the totals and earlier payments, and shows the remaining balance,
 * which is the total minus bayar. A keypad builds the amount as text in nominalInput; cekNominal
 * appends each key, rejects amounts above the balance and enables or disables the save controls.
 * Saving adds the entry to paymentHistory, rewrites the JSON with the full history and the new
 * paid and outstanding sums, stores it through ModelLaporan, and starts a sync that pulls and then
 * pushes. The payment method spinner is filled from a string resource and locked.
 */
package org.lanvobex.kasirpintar.database.piutang.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.amplitude.api.Amplitude;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.database.piutang.model.DataPembayaranPiutang;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataKeteranganStruk;
import org.lanvobex.kasirpintar.transaction.model.DataMetodePembayaran;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

/**
 * Every click goes through one onClick switch keyed on view id; onCreate registers this activity
 * as the listener for the keypad keys, the amount label, the date row and both save controls.
 */
public class PiutangEdit extends AppCompatActivity implements
        View.OnClickListener{
    public LinearLayout
            inputLayout,
            numpadLayout,
            saveNominalLayout,
            paymentDateLayout,
            keyOne,
            keyTwo,
            keyThree,
            keyFour,
            keyFive,
            keySix,
            keySeven,
            keyEight,
            keyNine,
            keyZero,
            keyTripleZero,
            keyDot,
            keyBackspace,
            keyCancel;
    public TextView
            paymentDateText,
            nominalText,
            remainingText,
            customerNameText;
    public HorizontalScrollView horizontalScroll;
    /**
     * orientation holds the Configuration value, where 1 is portrait and 2 is landscape. mWidth
     * starts at 1160, but onCreate always replaces it with a width taken from the display before
     * it is used.
     */
    public int orientation, mWidth = 1160;
    public EditText noteInput;
    /**
     * All three are set from the decoded receipt in onCreate. remainingDebt is totalAmount minus
     * paidAmount, and it is the ceiling that cekNominal checks each typed amount against.
     */
    public double remainingDebt, totalAmount, paidAmount;
    /**
     * nominalInput is the typed amount as decimal text and starts at "0". It must stay parseable
     * by Double.parseDouble, because every keypad path parses it again. dueDate is written only by
     * getdatejatuhtempo. paymentDate, in dd/MM/yyyy form, becomes the date of the new payment
     * entry.
     */
    public String dueDate = "", paymentDate = "", nominalInput = "0";
    public Button saveButton;
    public ArrayList<DataMetodePembayaran> paymentMethods;
    public CheckBox lunasCheckBox;
    public DataKeteranganStruk receiptInfo = new DataKeteranganStruk();
    /**
     * Raw JSON of the transaction, kept so simpan_pembayaran_piutang can rewrite it with every
     * other key unchanged. It stays null when the activity starts without extras.
     */
    public String transactionJson = null;
    public Spinner methodSpinner;

    /**
     * Holds the earlier payments decoded from data_pembayaran_kredit, plus the one added on save.
     * The whole list is written back, so it must hold the full history and not just the new entry.
     */
    public ArrayList<DataPembayaranPiutang> paymentHistory = new ArrayList<>();

    public int transactionId;

    @Override
    public void  onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.database_piutang_edit);

        getSharedPreferences("myloginapp", MODE_PRIVATE);

        orientation = getResources().getConfiguration().orientation;
        inputLayout = findViewById(R.id.linear_input);
        numpadLayout = findViewById(R.id.papan_angka);
        nominalText = findViewById(R.id.tv_nominal);
        saveButton = findViewById(R.id.btn_simpan);
        horizontalScroll = findViewById(R.id.hs);
        saveNominalLayout = findViewById(R.id.linear_simpan_nominal);
        keyOne = findViewById(R.id.satu);
        keyTwo = findViewById(R.id.dua);
        keyThree = findViewById(R.id.tiga);
        keyFour = findViewById(R.id.empat);
        keyFive = findViewById(R.id.lima);
        keySix = findViewById(R.id.enam);
        keySeven = findViewById(R.id.tujuh);
        keyEight = findViewById(R.id.delapan);
        keyNine = findViewById(R.id.sembilan);
        keyZero = findViewById(R.id.nol);
        keyTripleZero = findViewById(R.id.nol_tiga);
        keyDot = findViewById(R.id.titik);
        keyBackspace = findViewById(R.id.hapus_angka);
        keyCancel = findViewById(R.id.cancel);
        paymentDateLayout = findViewById(R.id.relative_tgl_bayar);
        paymentDateText = findViewById(R.id.tv_tgl_bayar);
        noteInput = findViewById(R.id.edt_keterangan);
        remainingText = findViewById(R.id.tv_sisa_piutang);
        customerNameText = findViewById(R.id.tv_nama_pelanggan);
        lunasCheckBox = findViewById(R.id.checkBox_lunas);
        methodSpinner = findViewById(R.id.spinner_metode);

        Bundle bundle = getIntent().getExtras();
        // The stored JSON and transactionId both come from the same ID_TRANSAKSI extra. With no
        // extras, receiptInfo keeps its empty default and no history is loaded.
        if(bundle != null) {
            ModelTransaksi transaksi =
                    new ModelTransaksi(this);
            transactionJson = transaksi.findById(
                    bundle.getInt("ID_TRANSAKSI"))
                    .getData_transaksi();

            transactionId = bundle.getInt("ID_TRANSAKSI");

            // jsonDecode also fills paymentHistory, so it runs here before any new payment can be
            // appended on save.
            receiptInfo = jsonDecode(transactionJson);
        }

        // jsonDecode never returns null and receiptInfo starts non-null, so this block runs on
        // every path. For example, a total of 100000 and bayar of 40000 give a remaining balance
        // of 60000.
        if(receiptInfo != null) {
            customerNameText.setText(receiptInfo.getNama_pelanggan());
            remainingDebt = receiptInfo.getTotal() - receiptInfo.getBayar();
            totalAmount = receiptInfo.getTotal();
            paidAmount = receiptInfo.getBayar();

            remainingText.setText(CurrencyFormater.cur(this, remainingDebt));
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Landscape gives the keypad half the screen width, so 1920 pixels become 960. Portrait
        // gives it the full width.
        mWidth = orientation == 2 ? metrics.widthPixels / 2 : metrics.widthPixels;

        lunasCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking fills the amount with the whole balance in Double's text form, e.g.
                // 50000 becomes "50000.0". Unchecking resets it to "0". cekNominal then refreshes
                // the save buttons' enabled state.
                nominalInput = isChecked ? String.valueOf(remainingDebt) : "0";

                nominalText.setText(CurrencyFormater.cur(PiutangEdit.this,
                        Double.parseDouble(nominalInput)));
                cekNominal("");
            }
        });

        // The width chosen above is applied to the keypad. In portrait it fills the screen, which
        // is why a tap on tv_nominal swaps it in place of the input form.
        LinearLayout.LayoutParams numpadLayoutParams =
                new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        numpadLayout.setLayoutParams(numpadLayoutParams);

        nominalText.setOnClickListener(this);
        saveNominalLayout.setOnClickListener(this);
        keyOne.setOnClickListener(this);
        keyTwo.setOnClickListener(this);
        keyThree.setOnClickListener(this);
        keyFour.setOnClickListener(this);
        keyFive.setOnClickListener(this);
        keySix.setOnClickListener(this);
        keySeven.setOnClickListener(this);
        keyEight.setOnClickListener(this);
        keyNine.setOnClickListener(this);
        keyZero.setOnClickListener(this);
        keyTripleZero.setOnClickListener(this);
        keyDot.setOnClickListener(this);
        keyBackspace.setOnClickListener(this);
        keyCancel.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        paymentDateLayout.setOnClickListener(this);

        showActionBar();
        // Sets paymentDate to today, so a save made without opening the date picker still records
        // a date.
        getCurrentDate();

        setMetodePembayaran();

        Config config = new Config();
        config.sendAmplitude(this, "screen_bayar_piutang", true, true);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_nominal:
                // Only portrait shows the keypad on demand. It slides up from 1000 pixels below
                // over 400 ms, and the input form is hidden as soon as the slide starts. In
                // landscape a tap here does nothing.
                if (orientation == 1)
                {
                    horizontalScroll.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(0.0f,
                            0.0f,
                            1000.0f,
                            0.0f);

                    animation.setStartOffset(0);
                    animation.setDuration(400);
                    animation.setFillAfter(false);
                    animation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override public void onAnimationStart(Animation animation)
                        {
                            inputLayout.setVisibility(View.GONE);
                        }

                        @Override public void onAnimationEnd(Animation animation) { }

                        @Override public void onAnimationRepeat(Animation animation) { }
                    });
                    horizontalScroll.setAnimation(animation);
                }

                break;

            case R.id.linear_simpan_nominal:
                // Returns to the form. cekNominal disables this control while the amount exceeds
                // the balance, so the keypad cannot be closed on an amount that is too large.
                inputLayout.setVisibility(View.VISIBLE);
                horizontalScroll.setVisibility(View.GONE);
                break;

            case R.id.relative_tgl_bayar:
                getdatepembayaran();
                break;

            case R.id.satu:
                // A digit is accepted while the text is at most 15 characters. The check runs
                // before appending, so the triple-zero key can push the text to 18 characters.
                if (nominalInput.length() <= 15)
                    cekNominal("1");

                break;

            case R.id.dua:
                if (nominalInput.length() <= 15)
                    cekNominal("2");

                break;

            case R.id.tiga:
                if (nominalInput.length() <= 15)
                    cekNominal("3");

                break;

            case R.id.empat:
                if (nominalInput.length() <= 15)
                    cekNominal("4");

                break;

            case R.id.lima:
                if (nominalInput.length() <= 15)
                    cekNominal("5");

                break;

            case R.id.enam:
                if (nominalInput.length() <= 15)
                    cekNominal("6");

                break;

            case R.id.tujuh:
                if (nominalInput.length() <= 15)
                    cekNominal("7");

                break;

            case R.id.delapan:
                if (nominalInput.length() <= 15)
                    cekNominal("8");

                break;

            case R.id.sembilan:
                if (nominalInput.length() <= 15)
                    cekNominal("9");

                break;

            case R.id.nol:
                if (nominalInput.length() <= 15)
                    cekNominal("0");

                break;

            case R.id.titik:
                if (nominalInput.length() <= 15)
                {
                    // A dot is added at most once. On a zero amount, "0." parses as zero and
                    // cekNominal resets it to "0", so the dot is dropped. "12." parses as 12 and
                    // is kept.
                    if (!nominalInput.contains("."))
                        nominalInput += ".";

                    try {
                        cekNominal("");
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.nol_tiga:
                if (nominalInput.length() <= 15)
                    cekNominal("000");

                break;

            case R.id.hapus_angka:
                // At least one character is kept so the text stays parseable. For example, "125"
                // becomes "12", while a single "5" is left as it is; the cancel key clears to
                // zero.
                if (nominalInput.length() > 1)
                    nominalInput = nominalInput.substring(0, nominalInput.length() - 1);

                cekNominal("");
                break;

            case R.id.cancel:
                nominalInput = "0";
                cekNominal("");
                break;

            case R.id.btn_simpan:
                // simpanPembayaran returns false only for a zero amount. Amounts over the balance
                // never reach it, because cekNominal has already disabled the save button.
                if(simpanPembayaran())
                {
                    Amplitude.getInstance().logEvent("btn bayar_piutang_finished");

                    Sinkronisasi sinkronisasi = new Sinkronisasi(this);
                    // The push starts only after a finished pull, and the toast and finish come
                    // only after a finished push.
                    sinkronisasi.pullTransaksi(new Sinkronisasi.TaskListener() {
                        @Override
                        public void onFinished(boolean isFinished) {
                            if(isFinished)
                            {
                                sinkronisasi.pushTransaksi(new Sinkronisasi.TaskListener() {
                                    @Override
                                    public void onFinished(boolean isFinished) {
                                        if(isFinished) {
                                            // The message depends on whether the balance is still
                                            // larger than the amount just paid. With a balance of
                                            // 60000, paying 25000 picks the first message and
                                            // paying 60000 picks the second.
                                            new CustomToast().success(PiutangEdit.this, remainingDebt > Double.parseDouble(nominalInput) ? "Piutang berhasil dicicil" : "Piutang berhasil dilunasi", Gravity.TOP);

                                            finish();
                                        }
                                    }
                                });
                            }

                        }
                    });

                    // finish is called here right after the pull is started, without waiting for
                    // the listeners above.
                    finish();
                }

                break;
        }
    }

    /**
     * Validates the amount, appends the new payment to paymentHistory, and writes the rewritten
     * JSON through ModelLaporan.updateDataTransaksiPiutang together with the sum of all payments.
     * Only the exact text "0" counts as no amount; cekNominal collapses every zero value to that
     * text.
     */
    private boolean simpanPembayaran() {
        boolean status = true;
        if(nominalInput.equals("0")) {
            new CustomToast().warning(this, getResources().getString(R.string.database_sub_piutang_total_yang_dibayar_wajib), Gravity.TOP);

            status = false;
        }

        if(!status)
            return status;

        // The method name comes from the spinner's current item. setMetodePembayaran disables the
        // spinner, so the item stays at its initial selection.
        paymentHistory.add(new DataPembayaranPiutang(
            paymentDate,
            Double.parseDouble(nominalInput),
            paymentMethods.get(methodSpinner.getSelectedItemPosition()).getMetode(),
            noteInput.getText().toString()
        ));

        // Sums every history entry, earlier ones included. For example, earlier payments of 10000
        // and 15000 plus a new 25000 give 50000.
        double totalPMetodeExceptCOD = 0;
        for (int i = 0; i < paymentHistory.size(); i++) {
            totalPMetodeExceptCOD += paymentHistory.get(i).getTotal_dibayar();
        }

        // Computes the new paid sum and the outstanding sum. A total of 100000, an earlier bayar
        // of 40000 and a new 25000 give bayar 65000 and kembali 35000.
        String jsonData = simpan_pembayaran_piutang(
            paidAmount + Double.parseDouble(nominalInput),
            totalAmount - (paidAmount + Double.parseDouble(nominalInput))
        );

        ModelLaporan laporan = new ModelLaporan(this);
        laporan.updateDataTransaksiPiutang(jsonData, transactionId, totalPMetodeExceptCOD);

        return status;
    }

    /**
     * Copies transactionJson, replaces data_pembayaran_kredit with the whole paymentHistory, and
     * then overwrites bayar and kembali; all other keys are kept. With no stored JSON it returns
     * "{}". If a JSONException occurs, the keys already put are kept in the result.
     */
    private String simpan_pembayaran_piutang(double bayar, double kembali) {
        JSONObject jObject = new JSONObject();
        if(transactionJson != null) {
            try {
                jObject = new JSONObject(transactionJson);

                JSONArray jsonArray = new JSONArray();

                for (DataPembayaranPiutang transaksi: paymentHistory) {
                    JSONObject jObjects = new JSONObject();
                    jObjects.put("tanggal_pembayaran", transaksi.getTanggal());
                    jObjects.put("total_dibayar", transaksi.getTotal_dibayar());
                    jObjects.put("tipe_pembayaran", transaksi.getTipe_pembayaran());
                    jObjects.put("keterangan", transaksi.getKeterangan());

                    jsonArray.put(jObjects);
                }

                jObject.put("data_pembayaran_kredit", jsonArray);
                jObject.put("bayar", bayar);
                jObject.put("kembali", kembali);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jObject.toString();
    }

    /**
     * Truncates to a multiple of ten by integer division, so 1234 gives 1230 and -15 gives -10.
     */
    private int roundDozens(int value)
    {
        return (value / 10) * 10;
    }

    /**
     * Appends value to nominalInput, parses the result and redraws the amount. For example, "0"
     * plus "5" gives "05", shown as 5, while "0" plus "000" parses as zero and is reset to "0".
     * Call it after every change to nominalInput, because it also decides whether both save
     * controls are enabled.
     */
    private void cekNominal(String value)
    {
        Button button;
        int drawable;
        nominalInput = nominalInput + value;
        if(Double.parseDouble(nominalInput) == 0)
            nominalInput = "0";

        nominalText.setText(
                CurrencyFormater.cur(
                        this,
                        Double.parseDouble(nominalInput)
                )
        );

        // An amount equal to the balance is allowed. A balance of 60000 accepts 60000 but rejects
        // 60000.5, then shows a warning and greys out both save controls.
        if(Double.parseDouble(nominalInput) > remainingDebt) {
            new CustomToast().warning(this, "Nominal bayar tidak boleh melebihi sisa piutang", Gravity.TOP);

            saveNominalLayout.setEnabled(false);
            saveNominalLayout.setBackgroundColor(getResources().getColor(R.color.abu_abu));

            saveButton.setEnabled(false);
            saveButton.setBackgroundResource(R.drawable.custom_button_primary_round_grey);
        } else {
            saveNominalLayout.setEnabled(true);
            saveNominalLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            saveButton.setEnabled(true);
            saveButton.setBackgroundResource(R.drawable.custom_button_primary_round);
        }

    }

    /**
     * Formats with the device's default locale, while both pickers format with Locale.US. Both use
     * the same day, month and four-digit year pattern.
     */
    private void getCurrentDate() {
        Date today = new Date();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        paymentDate = format.format(today);
        paymentDateText.setText(format.format(today));
    }

    /**
     * Opens a picker seeded from dueDate, or from today when dueDate is empty. The chosen date
     * goes to both dueDate and paymentDateText, and the close_tanggal icon is made visible.
     */
    private void getdatejatuhtempo()
    {
        TextView tanggal_pembayaran_i = findViewById(R.id.jatuh_tempo_text);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        Calendar newCalendar = Calendar.getInstance();

        if(!dueDate.equals("")) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Date convertedDate = null;
                // If parsing fails, convertedDate stays null, setTime throws, and the outer catch
                // leaves the calendar at today.
                try {
                    convertedDate = format.parse(dueDate);
                } catch (ParseException e) {
                    e.printStackTrace();

                }

                newCalendar.setTime(convertedDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        paymentDateText.setText(dateFormat.format(newDate.getTime()));
                        ImageView hapus = findViewById(R.id.close_tanggal);
                        hapus.setVisibility(View.VISIBLE);
                        dueDate = dateFormat.format(newDate.getTime());
                    }

                },
                newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Seeds the picker from paymentDate, falling back to today. On selection it updates both the
     * label and paymentDate, which simpanPembayaran uses for the new entry.
     */
    private void getdatepembayaran()
    {
        TextView tanggal_pembayaran_i = findViewById(R.id.tanggal_pembayaran);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        Calendar newCalendar = Calendar.getInstance();

        if(!paymentDate.equals("")) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Date convertedDate = null;
                // If parsing fails, convertedDate stays null, setTime throws, and the outer catch
                // leaves the calendar at today.
                try {
                    convertedDate = format.parse(paymentDate);
                } catch (ParseException e) {
                    e.printStackTrace();

                }

                newCalendar.setTime(convertedDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener()
                {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        Calendar newDate = Calendar.getInstance();
                        // Calendar months are zero-based, so monthOfYear is passed straight
                        // through; formatting with MM adds one back.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        paymentDateText.setText(dateFormat.format(newDate.getTime()));
                        paymentDate = dateFormat.format(newDate.getTime());
                    }

                },
                newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Also fills paymentHistory with earlier payments from data_pembayaran_kredit. A missing
     * required key such as total, timestamp or kode throws and is only logged. The
     * returned object may then be partly filled, and the history, read last, is not loaded.
     */
    private DataKeteranganStruk jsonDecode(String value) {
        DataKeteranganStruk transaksi = new DataKeteranganStruk();
        ArrayList<DataStruk> dataTransaksi = new ArrayList<>();
        if(value != null) {
            try {
                JSONObject jObject = new JSONObject(value);

                JSONArray jsonArrayDataTransaksi = jObject.getJSONArray("data_transaksi");

                transaksi.setKembali(jObject.getDouble("kembali"));
                transaksi.setBayar(jObject.getDouble("bayar"));
                transaksi.setTotal(jObject.getDouble("total"));

                // isNull is true both for an absent key and for a JSON null, so diskon, pajak,
                // kasir and nama_pelanggan are optional. keterangan and jatuh_tempo below use has,
                // which tests only whether the key is present.
                if(!jObject.isNull("diskon")) {
                    transaksi.setDiskon(jObject.getDouble("diskon"));
                }

                if(!jObject.isNull("pajak")) {
                    transaksi.setPajak(jObject.getDouble("pajak"));
                }

                if(!jObject.isNull("kasir")) {
                    transaksi.setNama_kasir(jObject.getString("kasir"));
                }

                if(!jObject.isNull("nama_pelanggan")) {
                    transaksi.setNama_pelanggan(jObject.getString("nama_pelanggan"));
                }

                transaksi.setTimestamp(jObject.getString("timestamp"));
                transaksi.setKode(jObject.getString("kode"));

                // Each line item needs all eight keys. Its diskon is read with getLong, so a
                // fractional discount value is truncated.
                for (int i = 0; i < jsonArrayDataTransaksi.length(); i++) {
                    JSONObject jsonDT = jsonArrayDataTransaksi.getJSONObject(i);

                    DataStruk dataTransaksi1 = new DataStruk(
                            jsonDT.getString("nama_barang"),
                            jsonDT.getString("kode_barang"),
                            jsonDT.getDouble("banyak_barang"),
                            jsonDT.getDouble("harga_jual"),
                            jsonDT.getDouble("harga_beli"),
                            jsonDT.getLong("diskon"),
                            jsonDT.getDouble("sub_total"),
                            jsonDT.getDouble("sub_untung"),
                            "",
                            false,
                            0
                    );

                    dataTransaksi.add(dataTransaksi1);
                }

                if(jObject.has("keterangan")) {
                    transaksi.setKeterangan(jObject.getString("keterangan"));
                }
                if(jObject.has("jatuh_tempo")) {
                    transaksi.setJatuh_tempo(jObject.getString("jatuh_tempo"));
                }

                // Each earlier payment needs all four keys. An entry missing one throws, and
                // loading stops at that entry.
                if(!jObject.isNull("data_pembayaran_kredit")) {
                    JSONArray jsonArrayDataSubPiutang = jObject.getJSONArray("data_pembayaran_kredit");

                    for (int i = 0; i < jsonArrayDataSubPiutang.length(); i++) {
                        JSONObject jsonDs = jsonArrayDataSubPiutang.getJSONObject(i);

                        DataPembayaranPiutang dataSubPiutang = new DataPembayaranPiutang(
                                jsonDs.getString("tanggal_pembayaran"),
                                jsonDs.getDouble("total_dibayar"),
                                jsonDs.getString("tipe_pembayaran"),
                                jsonDs.getString("keterangan")
                        );

                        paymentHistory.add(dataSubPiutang);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return transaksi;
    }

    /**
     * Builds the method list from the metode_pembayaran_default string resource, a JSON array
     * whose entries each need nama, kode, mode and active. The spinner shows each method's name
     * and is then disabled. A JSONException is swallowed, leaving the entries read so far and no
     * new adapter on the spinner.
     */
    private void setMetodePembayaran()
    {
        paymentMethods = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(getResources().getString(R.string.metode_pembayaran_default));
            for (int i = 0; i < array.length();i++)
            {
                JSONObject object = array.getJSONObject(i);

                String name = object.getString("nama");
                int code = object.getInt("kode");
                int mode = object.getInt("mode");
                int active = object.getInt("active");
                DataMetodePembayaran tempList = new DataMetodePembayaran
                        (name,
                        code,
                        mode,
                        active);

                paymentMethods.add(tempList);
            }

            List<String> spinnerArray = new ArrayList<String>();
            for (DataMetodePembayaran metode: paymentMethods) {
                spinnerArray.add(metode.getMetode());
            }

            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(this, R.layout.simple_spinner_item, spinnerArray);

            methodSpinner.setAdapter(adapter);
            methodSpinner.setEnabled(false);
        } catch (JSONException ignored) { }
    }

    /**
     * Enables the up arrow, which onOptionsItemSelected maps to onBackPressed.
     */
    private void showActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        int menuItemSelected = item.getItemId();
        // The home item runs onBackPressed, and every item, home included, is still passed to
        // super, whose result is returned.
        if (menuItemSelected == android.R.id.home) { onBackPressed(); }

        return super.onOptionsItemSelected(item);
    }
}
