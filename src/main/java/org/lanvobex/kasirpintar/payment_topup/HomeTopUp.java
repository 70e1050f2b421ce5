/*
 * Screen for adding to the PPOB deposit. On creation it starts an asynchronous balance fetch that
 * fills saldoPpob and its label. The user either taps a preset amount or types one, which a text
 * watcher reformats with thousands separators as they type. Typed amounts must lie between 100,000
 * and 1,000,000. Every amount then goes through checkSaldoAkhir, which opens KonfirmasiTopUp only
 * when the balance plus the amount is at most 1,000,000. Until the first balance reply arrives,
 * checkSaldoAkhir refuses and starts a new fetch.
 */
package org.lanvobex.kasirpintar.payment_topup;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;

import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.payment.activity.VoucherActivity;

public class HomeTopUp extends AppCompatActivity implements View.OnClickListener {

    public Button topup100Button, topup150Button, topup200Button, topup250Button, topup300Button, topup500Button, isiSaldoButton;
    public EditText nominalInput;
    public TextView saldoPpobText, voucherText;
    /**
     * Null until a balance reply with status "success" is parsed; checkSaldoAkhir relies on that
     * null to know the balance is not yet known.
     */
    public Double saldoPpob;
    /**
     * Set in onCreate, so it holds the most recently created instance of this screen.
     */
    public static Activity activity;

    /**
     * Shared by all instances and created once from the application context, so the queue is not
     * bound to one activity.
     */
    private static RequestQueue requestQueue;

    private void getSaldoPPOB() {
        SharedPreferences prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String token = prefs.getString("token", null);

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());

        // The login token is appended to the balance URL; a GET with no body is sent.
        String url = Config.SALDO_PAYMENT + token;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only a "success" reply updates the balance; other statuses and parse
                            // failures, which are caught and logged, leave saldoPpob as it was.
                            if (response.getString("status").equals("success")) {
                                String saldo = response.getString("saldo_ppob");

                                // For example, "250000" becomes 250000.0, which the label shows
                                // through CurrencyFormater.
                                saldoPpob = Double.parseDouble(saldo);
                                saldoPpobText.setText(CurrencyFormater.cur(getApplication(), saldoPpob));
                            }
                        } catch (Exception e) {
                            LogData.d(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error shows a dialog but leaves saldoPpob unchanged,
                        // so top-ups stay blocked if it was still null.
                        new AlertDialogCustom(HomeTopUp.this)
                                .simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.billing_kesalahan_server), R.drawable.error, null);
                    }
                });
        requestQueue.add(jsonObjectRequest);

    }

    private void showActionBar(String title) {
        ActionBar bar = getSupportActionBar();
        bar.setTitle(title);
        if (bar != null) {
            bar.setDisplayUseLogoEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            float elevation = 0;
            bar.setElevation(elevation);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_topup);

        activity = this;

        nominalInput = findViewById(R.id.edittext_topup);
        saldoPpobText = findViewById(R.id.tv_saldo_ppob);
        topup100Button = findViewById(R.id.topup100);
        topup150Button = findViewById(R.id.topup150);
        topup200Button = findViewById(R.id.topup200);
        topup250Button = findViewById(R.id.topup250);
        topup300Button = findViewById(R.id.topup300);
        topup500Button = findViewById(R.id.topup500);
        voucherText = findViewById(R.id.voucher);
        isiSaldoButton = findViewById(R.id.isi_saldo);

        topup100Button.setOnClickListener(this);
        topup150Button.setOnClickListener(this);
        topup200Button.setOnClickListener(this);
        topup250Button.setOnClickListener(this);
        topup300Button.setOnClickListener(this);
        topup500Button.setOnClickListener(this);
        voucherText.setOnClickListener(this);
        isiSaldoButton.setOnClickListener(this);

        // The reply comes back later, so saldoPpob may still be null when the first button is
        // tapped.
        getSaldoPPOB();

        showActionBar(getResources().getString(R.string.tambah_deposit));

        nominalInput.addTextChangedListener(new TextWatcher() {
            // The text this watcher last wrote; matching input is skipped so the watcher does not
            // reformat its own output.
            public String lastFormattedText = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!charSequence.toString().equals(lastFormattedText)) {
                    // The watcher is detached while setText runs and reattached after, so the
                    // change it makes does not call it again.
                    nominalInput.removeTextChangedListener(this);

                    // Currency signs and both separator characters are stripped before parsing;
                    // with a comma grouping locale, typing turns "1,2345" into "12345", then
                    // 12345, then "12,345".
                    String unformatted = charSequence.toString().replaceAll("[£$,.]","");

                    LogData.d(unformatted);

                    // A cleared field is treated as zero, so the watcher shows "0" instead of
                    // leaving it blank.
                    if (unformatted.equals(""))
                        unformatted = "0";

                    double rawNumber = Double.parseDouble(unformatted);
                    DecimalFormat df = new DecimalFormat("#,###");
                    String formatted = df.format(rawNumber);

                    LogData.d("formatted : " + formatted);
                    lastFormattedText = formatted;

                    nominalInput.setText(formatted);
                    // Moves the cursor to the end, since replacing the whole text would otherwise
                    // reset its position.
                    nominalInput.setSelection(formatted.length());
                    nominalInput.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume lastFormattedText is "" so the field stays empty; after any edit,
        // clearing passes through the watcher and shows "0".
        nominalInput.setText("");
    }

    public void checkSaldoAkhir(String nominal){
        if (saldoPpob == null) {
            new CustomToast().warning(HomeTopUp.this, "Saldo belum tersedia, silakan coba lagi", Gravity.TOP);
            getSaldoPPOB();
            return;
        }
        try {
            // The limit is strict: balance 900000 plus 100000 gives exactly 1000000 and proceeds,
            // while 950000 plus 100000 gives 1050000 and is refused.
            if(Double.valueOf(saldoPpob + Double.parseDouble(nominal)) > 1000000) {
                new CustomToast().warning(HomeTopUp.this, "Deposit melebihi batas maksimal (RP 1.000.000)", Gravity.TOP);
            } else {
                // The amount is passed as a plain digit string under "NOMINAL".
                Intent intent = new Intent(this, KonfirmasiTopUp.class);
                intent.putExtra("NOMINAL", nominal);
                startActivity(intent);
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topup100:
                // Each preset sends its amount as a digit string straight to the balance check,
                // skipping the typed-amount limits.
                checkSaldoAkhir("100000");
                break;
            case R.id.topup150:
                checkSaldoAkhir("150000");
                break;
            case R.id.topup200:
                checkSaldoAkhir("200000");
                break;
            case R.id.topup250:
                checkSaldoAkhir("250000");
                break;
            case R.id.topup300:
                checkSaldoAkhir("300000");
                break;
            case R.id.topup500:
                checkSaldoAkhir("500000");
                break;
            case R.id.voucher:
                Intent intent = new Intent(this, VoucherActivity.class);
                // The voucher screen is opened with a fixed "jenis" value of "0".
                intent.putExtra("jenis", "0");
                startActivity(intent);
                break;
            case R.id.isi_saldo:
                // Only an empty field is caught here; after a resume the field may read "0", which
                // fails the minimum check below instead.
                if (nominalInput.getText().toString().equals("")) {
                    Toast.makeText(this, "Masukkan nominal tambah deposit atau pilih salah satu nilai tambah deposit", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The maximum is checked first with a double, so very long inputs are rejected
                // before Integer.parseInt sees them; for example "2,500,000" becomes 2500000 and
                // is refused.
                if(Double.parseDouble(nominalInput.getText().toString().replaceAll("[,.]","")) > 1000000) {
                    new CustomToast().warning(HomeTopUp.this, "Nominal Maksimal Rp 1.000.000", Gravity.TOP);
                    break;
                }
                // For example "50,000" becomes 50000, which is below the minimum and refused,
                // while "150,000" goes on as "150000".
                if(Integer.parseInt(nominalInput.getText().toString().replaceAll("[,.]","")) < 100000) {
                    new CustomToast().warning(HomeTopUp.this, "Nominal Minimum Rp 100.000", Gravity.TOP);
                    break;
                }
                checkSaldoAkhir(nominalInput.getText().toString().replaceAll("[,.]",""));
                break;
        }
    }
}
