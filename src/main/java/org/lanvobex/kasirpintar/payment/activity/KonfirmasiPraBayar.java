/*
 * Confirms a prepaid purchase: onCreate shows the description and price from the Intent extras,
 * fetches meter details via prepaidInfo for codes containing "PLN", and otherwise asks for a sell
 * price. The pay button opens dialogKonfirmasiPIN, which checks the entry against a four-digit
 * value derived by hashingPin from the stored "pin" preference and keeps a wrong-attempt count and
 * lockout time in the "myloginapp" preferences that onCreate also reads. A match calls
 * sendPayment, which posts a salted SHA-256 via VolleyClass and handles the returned status,
 * leading either to the history screen or, through showDialogKonfirmasi, to PaymentPPOB.
 */
package org.lanvobex.kasirpintar.payment.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.common.hash.Hashing;
import com.google.gson.JsonElement;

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
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.RetrofitNetworkClient;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiPPOB;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KonfirmasiPraBayar extends AppCompatActivity {
    public String customerNumber;
    public String loginToken;
    public String loginEmail;
    public String nextPinTime;
    /**
     * Set from the sell price field only for non-PLN codes when pay is tapped, and stays null for
     * PLN codes; showDialogKonfirmasi, which reads it, is only reached when the server's
     * productCode does not start with PLN.
     */
    public Double sellPrice;
    public String productCode;
    /**
     * PPOB token taken from the Intent extra "token" and sent by sendPayment as token_ppob.
     */
    public String ppobToken;
    public TextView historyTitle, totalPayment, totalCheckout, payButton, adminFee, totalAdminFee, voucherToken, meterNumber, customerName, tariff, availablePower1, availablePower2;
    public Button cancelButton;
    public LinearLayout finishTimeLayout;
    public ProgressDialog mProgressDialog;
    public ProgressBar progressBar;
    public CardView transactionDetailCard;
    public EditText sellPriceInput;
    public SharedPreferences loginPreferences;
    /**
     * One editor shared by onCreate and the PIN dialog; each change to the lockout keys is
     * committed with apply().
     */
    public SharedPreferences.Editor preferencesEditor;
    public LinearLayout plnInquiryLayout, sellPriceLayout;
    /**
     * Set true by sendPayment when the product code starts with "PLN" and passed to VolleyClass;
     * nothing in this class sets it back to false.
     */
    public boolean isPlnProduct = false;

    public KonfirmasiPraBayar() {
    }

    /**
     * Salts the entered pin by inserting it between the first 12 and the next 12 characters of the
     * stored pin string, then returns the lowercase hex SHA-256 of that text in UTF-8. storedPin
     * needs at least 24 characters or substring throws. Below KitKat the hash step is skipped and
     * an empty string is returned.
     */
    private String Hash256(String storedPin, String pin) {
        String salted = storedPin.substring(0, 12) + pin + storedPin.substring(12, 24);
        String hash = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hash = Hashing.sha256().hashString(salted, StandardCharsets.UTF_8).toString();
        }

        return hash;
    }

    /**
     * Static wrapper so the Volley callbacks can hide the dialog through the activity instance.
     */
    public static void dismissProgressDialog(KonfirmasiPraBayar konfirmasiPraBayar) {
        konfirmasiPraBayar.hideProgressDialog();
    }

    /**
     * Does nothing when no dialog is set or it is not showing; hide() only makes the dialog
     * invisible, unlike dismiss().
     */
    private void hideProgressDialog() {
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.hide();
        }
    }

    /**
     * Asks the prepaid-info endpoint for the meter holder's details and fills the PLN inquiry
     * views; onCreate calls it only for codes containing "PLN".
     */
    private void prepaidInfo(String token, String customerNumber, String productCode, String email) {
        RetrofitNetworkClient.getApiServices(Config.PAYMENT_PREPAID_INFO)
                .prepaidInfo(token, customerNumber, productCode, email)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // A null body, a missing key or malformed JSON all end in the catch and
                        // show the same warning as a network failure.
                        try {
                            String respons = response.body().toString();
                            JSONObject jsonObject = new JSONObject(respons);

                            if (jsonObject.getString("status").equals("success")) {
                                // Each nested level arrives as a JSON string, so it is read with
                                // getString and parsed again: response, then result, then
                                // headerBill.
                                JSONObject responseList = new JSONObject(jsonObject.getString("response"));
                                JSONObject resul = new JSONObject(responseList.getString("result"));
                                JSONObject headerBill = new JSONObject(resul.getString("headerBill"));

                                // On a status other than success this block is skipped, so the
                                // inquiry layout is not shown and no warning appears.
                                plnInquiryLayout.setVisibility(View.VISIBLE);

                                meterNumber.setText(headerBill.getString("meterNo"));
                                customerName.setText(headerBill.getString("name"));
                                tariff.setText(headerBill.getString("segmentPower"));
                                availablePower1.setText(headerBill.getString("avail1"));
                                availablePower2.setText(headerBill.getString("avail2"));
                            }
                        } catch (Exception e) {
                            LogData.d("error_data", e.toString());
                            new CustomToast().warning(KonfirmasiPraBayar.this, "Gagal memuat data pelanggan", Gravity.TOP);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        new CustomToast().warning(KonfirmasiPraBayar.this, "Gagal memuat data pelanggan", Gravity.TOP);
                    }
                });
    }

    private void showActionBar() {
        // The action bar can be null when the theme has none; the up arrow enabled here is handled
        // in onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0.0F);
        }
    }

    /**
     * Offers to print an invoice after a successful payment; serverResponse is the raw JSON from
     * sendPayment and must contain "response" and "product" objects for the OK path to work.
     */
    private void showDialogKonfirmasi(final String serverResponse) {
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        final LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_information, null);
        final Button batal = view.findViewById(R.id.btn_cancel);
        final Button ok = view.findViewById(R.id.btn_OK);
        final TextView judulDialog = view.findViewById(R.id.tv_title);
        final TextView isiDialog = view.findViewById(R.id.tv_info);

        judulDialog.setText("Konfirmasi");
        isiDialog.setText("Apakah Anda ingin mencetak invoice ?");
        ok.setText("IYA");
        batal.setText("TIDAK");

        ok.setOnClickListener(v -> {
            // hapus_table is called on the PPOB table before the single create below, and both run
            // before PaymentPPOB is started.
            ModelTransaksiPPOB db = new ModelTransaksiPPOB(this);
            db.hapus_table();

            try {
                JSONObject getRespon = new JSONObject(serverResponse);

                JSONObject response = getRespon.getJSONObject("response");
                JSONObject product = getRespon.getJSONObject("product");

                // The item is built from the product's sellPrice, the sellPrice entered on this
                // screen, and a name joining the response productCode and destinationNo with " -
                // ".
                DataBarang tmpBarang = new DataBarang(0, 1, product.getDouble("sellPrice"), sellPrice, 0,
                        response.getString("productCode"), response.getString("productCode") + " - " + response.getString("destinationNo") + " - ",
                        "ppob", "", "", "", 1,"");
                db.create(tmpBarang);

                // InquiryPayment.activity is a static reference that may be null or already
                // finished; any exception is ignored so the flow continues.
                try {
                    InquiryPayment.activity.finish();
                } catch (Exception ignored) { }

                // PaymentPPOB receives only the response's refId, under the extra "refID"; on a
                // JSON error the catch prints it and the dialog stays open.
                startActivity(new Intent(this, PaymentPPOB.class).putExtra("refID", response.getString("refId")));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Declining still closes InquiryPayment and this activity, because this dialog only
        // appears after the payment succeeded.
        batal.setOnClickListener(v -> {
            try {
                InquiryPayment.activity.finish();
            } catch (Exception ignored) { }
            builder.dismiss();
            finish();
        });
        try {
            builder.setView(view);
            // Not cancelable, so the user must pick one of the two buttons.
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the PIN entry dialog. The expected PIN is computed once, before the dialog opens, from
     * the "pin" preference: the last 5 and then the first 5 characters are dropped and the rest
     * goes to hashingPin. A "pin" value of at least 24 characters must be stored, or the substring
     * calls throw.
     */
    @SuppressLint({"SetTextI18n", "InflateParams"})
    public void dialogKonfirmasiPIN() {
        SharedPreferences shared = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String finalMyPIN = shared.getString("pin", null);
        final String user_hash = finalMyPIN.substring(0, finalMyPIN.length() - 5);
        final String pinku = hashingPin(user_hash.substring(5));
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        final LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_set_pin, null);
        final Button batal = view.findViewById(R.id.tidak);
        final Button ok = view.findViewById(R.id.ya);
        final TextView judulDialog = view.findViewById(R.id.judul_dialog);
        final LinearLayout linearLayoutHide = view.findViewById(R.id.kotak_cari_lagi);
        final EditText PIN = view.findViewById(R.id.isi_pin);
        judulDialog.setText("Masukkan PIN PPOB");
        ok.setText("KONFIRMASI");
        linearLayoutHide.setVisibility(View.GONE);

// handle the tap event for the button to dismiss the dialog
        batal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                builder.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in order: empty entry, then the lockout count, then the PIN itself,
                // so once the count exceeds 2 even a correct PIN is refused.
                if (PIN.getText().toString().equals(""))
                    new CustomToast().warning(KonfirmasiPraBayar.this, "PIN Tidak Boleh Kosong", Gravity.TOP);
                else if (shared.getInt("wrong_pin_count", 0) > 2) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                    Calendar gc = Calendar.getInstance();
                    gc.add(Calendar.HOUR, 1);
                    Date dt = gc.getTime();
                    preferencesEditor.putString("next_pin_time", sdf.format(dt));
                    preferencesEditor.apply();

                    dialogOverPin();
                } else if (PIN.getText().toString().equals(pinku)) {
                    // A correct PIN clears both lockout keys before the payment is sent.
                    preferencesEditor.putString("next_pin_time", "");
                    preferencesEditor.putInt("wrong_pin_count", 0);
                    preferencesEditor.apply();

                    // pinku equals the typed text at this point, so the derived four-digit value
                    // is what sendPayment salts and hashes.
                    sendPayment(pinku);
                    builder.dismiss();
                } else {
                    new CustomToast().warning(KonfirmasiPraBayar.this, "PIN Anda Salah", Gravity.TOP);
                    PIN.setText("");
                    // Increments from the stored count, so attempts add up across dialogs and
                    // activity restarts until a correct PIN or an expired lockout resets them.
                    preferencesEditor.putInt("wrong_pin_count", shared.getInt("wrong_pin_count", 0) + 1);
                    preferencesEditor.apply();
                }
            }
        });

        builder.setView(view);
        builder.show();
    }

    /**
     * Lockout dialog; both buttons end this activity, the OK button after opening the account
     * profile page in a browser.
     */
    public void dialogOverPin() {
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        final LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_information, null);
        final TextView title = view.findViewById(R.id.tv_title);
        final TextView textInfo = view.findViewById(R.id.tv_info);
        final Button batal = view.findViewById(R.id.btn_cancel);
        final Button ok = view.findViewById(R.id.btn_OK);
        title.setText("PIN Salah");
        ok.setText("OK");
        batal.setText("Batal");
        textInfo.setText("Anda telah memasukan PIN salah lebih dari 3x. " +
                "Silahkan reset PIN atau tunggu 1 jam lagi");
        ok.setOnClickListener(view1 -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/account/profil"));
            startActivity(browserIntent);
            finish();
        });
        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();

                finish();
            }
        });
        // Any exception from showing the dialog is ignored, so the caller continues.
        try {
            builder.setView(view);
            builder.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Turns the string into four digits, each being the first digit of a pair minus the second,
     * brought into 0..9 by adding 10 when negative. Pairs sit at indexes 0-1, 4-5, 8-9 and 12-13,
     * so at least 14 characters are needed and the others are ignored. Example: pairs "37", "52",
     * "00", "19" give 6, 3, 0, 2, so "6302". A non-digit at any of these indexes makes
     * Integer.valueOf throw NumberFormatException.
     */
    public String hashingPin(String myPIN) {
        final String ones = myPIN.substring(0, 1);
        final String tens = myPIN.substring(1, 2);
        final String thousands = myPIN.substring(4, 5);
        final String thousands2 = myPIN.substring(5, 6);
        final String tensofThousands = myPIN.substring(8, 9);
        final String tensofThousands2 = myPIN.substring(9, 10);
        final String milions = myPIN.substring(12, 13);
        final String milions2 = myPIN.substring(13, 14);

        final int first = Integer.valueOf(ones) - Integer.valueOf(tens) < 0 ?
                (Integer.valueOf(ones) - Integer.valueOf(tens)) + 10 :
                (Integer.valueOf(ones) - Integer.valueOf(tens));
        final int first2 = Integer.valueOf(thousands) - Integer.valueOf(thousands2) < 0 ?
                (Integer.valueOf(thousands) - Integer.valueOf(thousands2)) + 10 :
                (Integer.valueOf(thousands) - Integer.valueOf(thousands2));
        final int first3 = Integer.valueOf(tensofThousands) - Integer.valueOf(tensofThousands2) < 0 ?
                (Integer.valueOf(tensofThousands) - Integer.valueOf(tensofThousands2)) + 10 :
                (Integer.valueOf(tensofThousands) - Integer.valueOf(tensofThousands2));
        final int first4 = Integer.valueOf(milions) - Integer.valueOf(milions2) < 0 ?
                (Integer.valueOf(milions) - Integer.valueOf(milions2)) + 10 :
                (Integer.valueOf(milions) - Integer.valueOf(milions2));
        // Starting from "" makes this concatenation, not a sum; each part is a single digit, so
        // the result is always four characters.
        return "" + first + first2 + first3 + first4;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_detail_history_payment);
        historyTitle = findViewById(R.id.judul_history);
        totalPayment = findViewById(R.id.total_payment);
        totalCheckout = findViewById(R.id.total_checkout);
        payButton = findViewById(R.id.btn_bayar_payment);
        adminFee = findViewById(R.id.biaya_admin);
        totalAdminFee = findViewById(R.id.total_biaya_admin);
        cancelButton = findViewById(R.id.btn_batal_payment);
        finishTimeLayout = findViewById(R.id.linear_waktu_akhir);
        transactionDetailCard = findViewById(R.id.card_detail_transaksi);
        voucherToken = findViewById(R.id.voucher_token);
        meterNumber = findViewById(R.id.tv_inquiry_nometer);
        customerName = findViewById(R.id.tv_inquiry_nama);
        tariff = findViewById(R.id.tv_inquiry_tarif);
        availablePower1 = findViewById(R.id.tv_inquiry_avail1);
        availablePower2 = findViewById(R.id.tv_inquiry_avail2);
        sellPriceInput = findViewById(R.id.edit_harga_jual);
        sellPriceInput.addTextChangedListener(new ValidatorTextWatcher(sellPriceInput, 1, 15, 2));
        progressBar = findViewById(R.id.progressBar);
        plnInquiryLayout = findViewById(R.id.linear_pln_pra_inquiry);
        sellPriceLayout = findViewById(R.id.linear_harga_jual);

        voucherToken.setVisibility(View.GONE);

        // REPEAT COUNTER
        loginPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        preferencesEditor = loginPreferences.edit();
        loginPreferences.getInt("wrong_pin_count", 0);
        nextPinTime = loginPreferences.getString("next_pin_time", "");
        loginToken = loginPreferences.getString("token", "");
        loginEmail = loginPreferences.getString("email", "");

        // An empty next_pin_time means no lockout. The zero-padded yyyy/MM/dd HH:mm:ss pattern
        // makes string order match time order, so compareTo tells whether the lockout hour has
        // passed: if so both keys are reset, otherwise the lockout dialog opens at once.
        if (!nextPinTime.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);

            if (sdf.format(Calendar.getInstance().getTime()).compareTo(nextPinTime) >= 0) {
                preferencesEditor.putString("next_pin_time", "");
                preferencesEditor.putInt("wrong_pin_count", 0);
                preferencesEditor.apply();
            } else {
                dialogOverPin();
            }
        }
        if (getIntent().getExtras() != null) {
            historyTitle.setText("Pembayaran " + getIntent().getExtras().getString("description"));
            // price is read as an int extra and widened to double for formatting; the same value
            // fills both totals.
            totalPayment.setText(CurrencyFormater.cur(this, (double) getIntent().getExtras().getInt("price")));
            totalCheckout.setText(CurrencyFormater.cur(this, (double) getIntent().getExtras().getInt("price")));

            productCode = getIntent().getExtras().getString("code");
            ppobToken = getIntent().getExtras().getString("token");
            // productCode must be present in the extras, since contains is called on it here and
            // again by the pay button.
            if (productCode.contains("PLN")) {
                customerNumber = getIntent().getExtras().getString("nomorPelanggan");
                prepaidInfo(loginToken, customerNumber, productCode, loginEmail);
                // PLN codes need no sell price, so its input is hidden and the pay button skips
                // its check.
                sellPriceLayout.setVisibility(View.GONE);
            }
            transactionDetailCard.setVisibility(View.GONE);
            finishTimeLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the space of the admin fee views in the layout.
            adminFee.setVisibility(View.INVISIBLE);
            totalAdminFee.setVisibility(View.INVISIBLE);
        }

        payButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For non-PLN codes an empty sell price blocks payment; otherwise the text is
                // parsed with Double.valueOf before the PIN dialog opens.
                if (!productCode.contains("PLN")) {
                    if (sellPriceInput.getText().toString().equals("")) {
                        new CustomToast().warning(KonfirmasiPraBayar.this, "Harga Jual Tidak Boleh Kosong", Gravity.TOP);
                        return;
                    } else
                        sellPrice = Double.valueOf(sellPriceInput.getText().toString());
                }
                dialogKonfirmasiPIN();
            }
        });
        // tambahan untuk back button
        showActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the action bar's up arrow is handled, acting like the back button; super is still
        // called for every item.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * pin is the value confirmed in the PIN dialog, and the stored "pin" preference supplies the
     * salt around it in Hash256. The session token is appended to the endpoint URL, while email,
     * token_ppob, code and hash_pin go in the request body.
     */
    public void sendPayment(String pin) {
        SharedPreferences loginPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        final String token = loginPreferences.getString("token", null);
        final String email = loginPreferences.getString("email", null);
        final String pinNocrypt = loginPreferences.getString("pin", "");
        final String pinCrypt = Hash256(pinNocrypt, pin);
        final Map<String, String> bodyRequest = new HashMap<>();

        bodyRequest.put("email", email);
        bodyRequest.put("token_ppob", ppobToken);
        bodyRequest.put("code", productCode);
        bodyRequest.put("hash_pin", pinCrypt);

        // Needs a product code of at least three characters; unlike onCreate, which uses contains,
        // this requires PLN at the start.
        if (productCode.substring(0, 3).equals("PLN")) {
            isPlnProduct = true;
        }
        new VolleyClass(this, isPlnProduct).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String serverResponse) {
                // kurang holds the shortfall text for the less-balance case and stays empty if
                // that key is missing.
                String getResponse, kurang = "";
                dismissProgressDialog(KonfirmasiPraBayar.this);

                try {
                    // Unparseable JSON leaves the status empty, which matches no branch below, so
                    // nothing is shown.
                    JSONObject getObject = new JSONObject(serverResponse);
                    getResponse = getObject.getString("status");
                } catch (JSONException e) {
                    getResponse = "";
                    LogData.d("error_data", e.toString());
                }

                if (getResponse.equals("success")) {
                    try {
                        JSONObject getRespon = new JSONObject(serverResponse);

                        JSONObject response = getRespon.getJSONObject("response");
                        JSONObject product = getRespon.getJSONObject("product");

                        // PLN and game purchases skip the print offer and return to HomeActivity
                        // with the "show_history" action. Both finish calls share one try, so if
                        // closing InquiryPayment throws, the stored HomeActivity is not finished.
                        if (response.getString("productCode").startsWith("PLN") || product.getString("type").equals("game")) {
                            new AlertDialogCustom(KonfirmasiPraBayar.this)
                                    .simpleOk("Tambah Transaksi", "Untuk mencetak struk transaksi silahkan buka halaman Riwayat",
                                            R.drawable.warning, v -> {
                                        try {
                                            InquiryPayment.activity.finish();
                                            HomeActivity.activity.finish();
                                        } catch (Exception ignored) { }
                                        Intent intent = (new Intent(KonfirmasiPraBayar.this, HomeActivity.class)).putExtra("action", "show_history");
                                        startActivity(intent);
                                        finish();
                                    });
                        } else {
                            new CustomToast().success(KonfirmasiPraBayar.this, "Pembayaran Pra Bayar Berhasil",
                                    Gravity.TOP);

                            // Other successes get the print prompt, which also reads the sellPrice
                            // entered on this screen.
                            showDialogKonfirmasi(serverResponse);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (getResponse.equals("token-error")) {
                    // token-error, wrong-input and pin-not-valid only show a message and leave
                    // this screen open for another attempt; already-create and less-balance also
                    // finish it.
                    new CustomToast().warning(KonfirmasiPraBayar.this,
                            KonfirmasiPraBayar.this.getResources().getString(R.string.top_up_token_error), Gravity.TOP);
                } else if (getResponse.equals("wrong-input")) {
                    new CustomToast().warning_long(KonfirmasiPraBayar.this,
                            KonfirmasiPraBayar.this.getResources().getString(R.string.wrong_input), Gravity.TOP);
                } else if (getResponse.equals("already-create")) {
                    new CustomToast().warning_long(KonfirmasiPraBayar.this,
                            KonfirmasiPraBayar.this.getResources().getString(R.string.already_create), Gravity.TOP);
                    finish();
                } else if (getResponse.equals("less-balance")) {
                    try {
                        JSONObject getObject = new JSONObject(serverResponse);
                        kurang = getObject.getString("kurang");
                    } catch (JSONException e) {
                        LogData.d("error_data", e.toString());
                    }

                    new CustomToast().warning_long(KonfirmasiPraBayar.this, "Deposit Anda tidak cukup, kurang " + kurang,
                            Gravity.TOP);

                    finish();
                } else if (getResponse.equals("pin-not-valid")) {
                    new CustomToast().warning_long(KonfirmasiPraBayar.this, "Pin tidak valid",
                            Gravity.TOP);
                } else if (getResponse.equals("failed")) {
                    // keterangan stays empty when response or message is missing, so the warning
                    // can be blank.
                    String keterangan = "";

                    try {
                        JSONObject getRespon = new JSONObject(serverResponse);
                        JSONObject response = getRespon.getJSONObject("response");

                        LogData.d(response.toString());
                        keterangan = response.getString("message");

                    } catch (JSONException e) {
                    }
                    new CustomToast().warning(KonfirmasiPraBayar.this, keterangan, Gravity.TOP);
                }
            }

            @Override
            public void onError() {
                // A network error only hides the progress dialog; no message is shown and the
                // screen stays open.
                dismissProgressDialog(KonfirmasiPraBayar.this);
            }
        }, Config.PAYMENT_PREPAID_BAYAR + token, bodyRequest);
    }
}
