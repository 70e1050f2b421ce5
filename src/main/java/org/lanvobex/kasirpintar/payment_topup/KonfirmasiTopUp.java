/*
 * Lets the user choose how to pay for a top-up of the amount passed in as NOMINAL, then starts
 * that payment on the server. On creation it fires two requests at once. One reads the current
 * balance and an e-wallet verification flag. The other loads the payment partners, sorts them by
 * mode and shows them in six expandable grids. Tapping a method radio opens its grid and closes
 * the others, and picking a partner arrives as a local "data-mitra" broadcast that fills
 * mitraCode, adminFee and the shown total. The continue button checks that state and routes to a
 * phone prompt, a manual-transfer confirmation or sendPayment, whose server status picks the next
 * screen or error dialog.
 */
package org.lanvobex.kasirpintar.payment_topup;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.billing.DetailPembayaranNicepay;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.ewallet.EwalletActivity;
import org.lanvobex.kasirpintar.payment.activity.DetailPembayaranQRIS;
import org.lanvobex.kasirpintar.payment.activity.HomeActivity;
import org.lanvobex.kasirpintar.payment.adapter.ListMitraAdapter;
import org.lanvobex.kasirpintar.payment.model.DataListMitra;
import org.lanvobex.kasirpintar.payment.model.DataPayment;

/**
 * Serves as its own click listener for the six method radios and the continue button, so every tap
 * lands in onClick and is dispatched by view id.
 */
public class KonfirmasiTopUp extends AppCompatActivity implements View.OnClickListener{
    public RadioButton radioBank, radioMinimarket, radioEwallet, radioCreditCard, radioQris, radioManual;
    public TextView biayaAdminText, mitraNameText, saldoText, saldoPpobText, nominalKonfirmasiText, nominalText, transferManualDisableText;
    public AlertDialogCustom dialogCustom;

    public Button btnLanjutnkan;
    /**
     * Selection state shared by onClick, sendPayment and transferManual. paymentMethod holds the
     * two-digit code of the last radio tapped ("" until then). mitraCode and adminFee come from
     * the data-mitra broadcast, phoneNumber from the phone prompt, and ewalletStatus from the
     * balance response. nominal must stay a numeric string because several methods run
     * Double.parseDouble on it.
     */
    public String nominal="0", paymentMethod="", mitraCode="", keterangan="", adminFee, phoneNumber, ewalletStatus="", bankAccount;
    public RecyclerView recyclerVirtualAccount, recyclerTransfer, recyclerCreditCard, recyclerMinimarket, recyclerEwallet, recyclerQris;
    /**
     * One adapter per grid, created only in getListMitra's success path. clearPaymentInfo and
     * onClick pair each one with a payment code and set its lastSelectedPosition to -1 to drop the
     * highlighted partner.
     */
    public ListMitraAdapter bankAdapter, minimarketAdapter, ewalletAdapter, manualAdapter, creditCardAdapter, qrisAdapter;
    public LinearLayout topupMethodLayout;
    /**
     * Login store that supplies the token for every request, plus email and akun_premium.
     */
    public SharedPreferences prefs;
    /**
     * Shown in onCreate and again by the phone prompt. The partner-list callbacks and
     * showOVOdialog are the places that dismiss it.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_topup_confirmation);
        // The same store name is opened again in getSaldoPPOB and transferManual, so all of them
        // read the same token.
        prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        RadioGroup radioGroup = findViewById(R.id.paymentGroup);

        btnLanjutnkan = findViewById(R.id.lanjutkan);
        Button lanjutkanAbu = findViewById(R.id.lanjutkan_abu);
        recyclerCreditCard = findViewById(R.id.recycler_credit_card);
        recyclerVirtualAccount = findViewById(R.id.recycler_virtual_account);
        recyclerMinimarket = findViewById(R.id.recycler_minimarket);
        recyclerTransfer = findViewById(R.id.recycler_transfer);
        recyclerEwallet = findViewById(R.id.recycler_ewallet);
        recyclerQris = findViewById(R.id.recycler_QRIS);

        radioBank = findViewById(R.id.payment_bank);
        radioManual = findViewById(R.id.payment_manual);
        radioMinimarket = findViewById(R.id.payment_minimarket);
        radioCreditCard = findViewById(R.id.payment_creditcard);
        radioQris = findViewById(R.id.payment_QRIS);
        radioEwallet = findViewById(R.id.payment_ewallet);
        biayaAdminText = findViewById(R.id.biaya_admin);
        mitraNameText = (TextView)findViewById(R.id.tv_mitra_name);
        saldoPpobText = findViewById(R.id.tv_saldo_ppob);
        nominalKonfirmasiText = findViewById(R.id.nominal_konfirmasi);
        nominalText = findViewById(R.id.nominal);
        transferManualDisableText = findViewById(R.id.tv_transfermanual_disable);

        topupMethodLayout = findViewById(R.id.linear_topup_method);
        // The summary block (partner name, admin fee, total) stays hidden until a partner is
        // chosen through the broadcast.
        topupMethodLayout.setVisibility(View.GONE);


        dialogCustom = new AlertDialogCustom(KonfirmasiTopUp.this);
        Bundle extras = getIntent().getExtras();
        // Without extras the field keeps "0" and a zero amount is shown. When the extra is present
        // it has to be a numeric string, because parseDouble runs on it here and again in every
        // fee and adapter computation.
        if (extras != null) {
            nominal = extras.getString("NOMINAL");
        }
        nominalText.setText(CurrencyFormater.cur(getApplication(), Double.valueOf(Double.parseDouble(nominal))));

        btnLanjutnkan.setOnClickListener(this);

        radioBank.setOnClickListener(this);
        radioMinimarket.setOnClickListener(this);
        radioEwallet.setOnClickListener(this);
        radioManual.setOnClickListener(this);
        radioCreditCard.setOnClickListener(this);
        radioQris.setOnClickListener(this);

        // One dialog covers both requests below, but only getListMitra's callbacks dismiss it. It
        // therefore stays up until the partner list answers or fails, whatever the balance request
        // does.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // The two requests run concurrently. Until the balance reply arrives, ewalletStatus stays
        // "", so the continue check for codes "02" and "03" treats the account as unverified.
        getSaldoPPOB();
        getListMitra();

        showActionBar("Pilih Metode Pembayaran");
        // paymentMethod is still "" here, so this only shows a zero fee and the bare nominal as
        // the total. It then returns before touching any adapter, none of which exists yet.
        clearPaymentInfo();

        // Partner taps reach this screen through this local broadcast action, and mMessageReceiver
        // copies their data into the selection fields.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("data-mitra"));
    }

    /**
     * Shrinks v from its current measured height to nothing, then marks it GONE. onClick also
     * calls it on grids that are already closed, and those simply end GONE again.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is hidden instead of kept at height 0. The layout
                // height keeps its last computed value, and expand overwrites it before the view
                // is shown again.
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    lp.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // The duration grows with the height in dp, plus a fixed 100 ms. For example, 300 px at
        // density 2.0 gives 150 + 100 = 250 ms.
        int durationMillis = (int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density);
        anim.setDuration(durationMillis + 100);
        v.startAnimation(anim);
    }

    /**
     * Grows v from 1 px to its natural height, then switches it to WRAP_CONTENT. The natural
     * height is found by measuring v at the parent's exact width with unbounded height, so the
     * parent must already have been laid out.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Starting at 1 px instead of the stale height left by collapse makes the grid visibly
        // grow from almost nothing.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // WRAP_CONTENT replaces the fixed pixel height on the last frame, so the grid can
                // resize if its items change later.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Same timing rule as collapse. For example, 600 px at density 3.0 gives 200 + 100 = 300
        // ms.
        int durationMillis = (int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density);
        a.setDuration(durationMillis + 100);
        v.startAnimation(a);
    }

    /**
     * Hides the summary, shows a zero fee and the bare nominal, and clears the highlight in the
     * adapter that matches the current paymentMethod. onClick calls it before assigning the new
     * code, so the group that gets cleared is the previously chosen one. An empty or unknown code
     * returns right after the text reset.
     */
    private void clearPaymentInfo() {
        double biayaAdmin = 0;
        topupMethodLayout.setVisibility(View.GONE);
        biayaAdminText.setText(CurrencyFormater.cur(getApplication(), Double.valueOf(biayaAdmin)));
        nominalKonfirmasiText.setText(CurrencyFormater.cur(getApplicationContext(), Double.valueOf(Double.parseDouble(nominal))));

        ListMitraAdapter adapter = null;
        if(paymentMethod.equals("01")){
            adapter = creditCardAdapter;
        }else if(paymentMethod.equals("02")){
            adapter = bankAdapter;
        }else if(paymentMethod.equals("03")){
            adapter = minimarketAdapter;
        }else if(paymentMethod.equals("04")){
            adapter = manualAdapter;
        }else if(paymentMethod.equals("05")){
            adapter = ewalletAdapter;
        }else if(paymentMethod.equals("08")){
            adapter = qrisAdapter;
        }else{
            return;
        }
        // -1 means no item is highlighted, and notifyDataSetChanged redraws the grid so the old
        // highlight disappears.
        adapter.lastSelectedPosition = -1;
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the summary for a chosen partner with the total recomputed from nominal. For example,
     * nominal "100000" and a fee of 2500.0 show a total of 102500, formatted by CurrencyFormater.
     */
    private void changePaymentInfo(String namaMitra, Double biayaAdmin) {
        topupMethodLayout.setVisibility(View.VISIBLE);
        mitraNameText.setText(namaMitra);
        biayaAdminText.setText(CurrencyFormater.cur(getApplication(), biayaAdmin));
        Double nominalKonfirmasi = Double.parseDouble(nominal) + biayaAdmin;
        nominalKonfirmasiText.setText(CurrencyFormater.cur(getApplicationContext(), nominalKonfirmasi));
    }

    /**
     * Receives a partner choice and stores its code, description and bank account. The fee is kept
     * as the string of a double, so 2500 becomes "2500.0", which is the exact text sendPayment
     * later places in the URL.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without biaya_admin counts as a zero fee.
            Double biayaAdmin = intent.getDoubleExtra("biaya_admin",0);
            keterangan = intent.getStringExtra("keterangan");
            mitraCode = intent.getStringExtra("kode");
            bankAccount = intent.getStringExtra("bank_account");
            adminFee = String.valueOf(biayaAdmin);

            changePaymentInfo(keterangan, biayaAdmin);
        }
    };

    /**
     * Confirmation shown before a manual transfer, saying there is no admin fee but each payment
     * gets a unique code. Only the yes button proceeds: it calls transferManual and then dismisses
     * the dialog, while no just cancels it.
     */
    private void peringatanTransferManual(){
        final AlertDialog alertDialog = new AlertDialog.Builder(KonfirmasiTopUp.this).create();
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.dialog_konfirmasi_payment, null);
        Button btnTidak = (Button) promptsView.findViewById(R.id.tidak);
        Button btnYa = (Button) promptsView.findViewById(R.id.ya);
        TextView judul_dialog = (TextView) promptsView.findViewById(R.id.judulDialogPayment);
        judul_dialog.setText("Membayar menggunakan metode ini tidak dikenakan biaya admin, namun menggunakan kode unik disetiap pembayarannya");
        btnTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferManual();
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(promptsView);
        alertDialog.show();
    }

    /**
     * Fallback used when the partner list cannot be loaded or parsed. It greys out and disables
     * the bank, minimarket, credit card, e-wallet and QRIS radios, so manual transfer is the only
     * method left to tap.
     */
    private void nicepayDisable(){
        radioBank.setEnabled(false);
        radioMinimarket.setEnabled(false);
        radioCreditCard.setEnabled(false);
        radioEwallet.setEnabled(false);
        radioQris.setEnabled(false);

        radioBank.setBackground(getResources().getDrawable(R.drawable.custom_button_primary_round_grey));
        radioMinimarket.setBackground(getResources().getDrawable(R.drawable.custom_button_primary_round_grey));
        radioCreditCard.setBackground(getResources().getDrawable(R.drawable.custom_button_primary_round_grey));
        radioEwallet.setBackground(getResources().getDrawable(R.drawable.custom_button_primary_round_grey));
        radioQris.setBackground(getResources().getDrawable(R.drawable.custom_button_primary_round_grey));

    }

    /**
     * Fetches the balance, with the token appended to the URL. On status success it shows
     * saldo_ppob and stores the ewallet flag that onClick later compares with "valid". Parse
     * problems are only logged, while a network error shows the server-error dialog.
     */
    private void getSaldoPPOB() {
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        final String token = sharedPreferences.getString("token", null);
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        String GET_SALDO_URL = Config.SALDO_PAYMENT + token;
        JsonObjectRequest showRequest = new JsonObjectRequest(Request.Method.GET, GET_SALDO_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                saldoText = (TextView) findViewById(R.id.saldo_sekarang);
                                String grandTotal = response.getString("saldo_ppob");
                                saldoPpobText.setText(CurrencyFormater.cur(getApplication(), Double.valueOf(Double.parseDouble(grandTotal))));
                                // Read after the balance is shown, so a missing ewallet field
                                // leaves ewalletStatus at "" but the balance stays on screen.
                                ewalletStatus = response.getString("ewallet");
                            }
                        } catch (Exception e) {
                            LogData.d(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.billing_kesalahan_server), R.drawable.error, null);
            }
        });

        requestQueue.add(showRequest);
    }

    /**
     * Loads every payment partner with a bearer token and builds one DataListMitra per entry. It
     * sorts the entries into lists by mode and attaches each list to its grid. Both failure paths
     * dismiss the loading dialog and disable the gateway radios.
     */
    private void getListMitra(){
        RequestQueue requestQueue = Volley.newRequestQueue(KonfirmasiTopUp.this);
        String url = Config.getBaseUrlAdonis() + "ppob/listMitraBank";

        final String token = prefs.getString("token", null);

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                ArrayList<DataListMitra> listMitraManual = new ArrayList<>();
                ArrayList<DataListMitra> listMitraCreditCard = new ArrayList<>();
                ArrayList<DataListMitra> listMitraBank = new ArrayList<>();
                ArrayList<DataListMitra> listMitraMinimarket = new ArrayList<>();
                ArrayList<DataListMitra> listMitraEwallet = new ArrayList<>();
                ArrayList<DataListMitra> listMitraQris = new ArrayList<>();
                try {
                    JSONArray listMitra = response.getJSONArray("mitra");
                    // Status values of the two special entries, captured during the loop. An entry
                    // that never appears leaves 0 here, which keeps manual transfer visible below.
                    int bca_kaspin_status  = 0;
                    int mandiri_kaspin_status  = 0;
                    for(int i = 0; i < listMitra.length(); i++){
                        JSONObject mitraObject = listMitra.getJSONObject(i);
                        DataListMitra mitra;

                        String kode = mitraObject.getString("kode");
                        String keterangan = mitraObject.getString("keterangan");

                        int adminFree = mitraObject.getInt("admin_free");
                        int adminPro = mitraObject.getInt("admin_pro");

                        int status = mitraObject.getInt("status");
                        int paymentMethod = mitraObject.getInt("mode");

                        Double adminpercent;
                        // org.json returns the text "null" for a JSON null, so that case is mapped
                        // to 0.0 instead of letting getDouble throw.
                        if (!mitraObject.getString("admin_percent").equals("null")) {
                            adminpercent = mitraObject.getDouble("admin_percent");
                        } else {
                            adminpercent = 0.0;
                        }

                        String bankAccount = mitraObject.getString("bank_account");

                        // akun_premium 0, which is also the default when the key is absent,
                        // selects admin_free; any other value selects admin_pro. For example,
                        // admin_free 4000 and admin_pro 2500 give a free account a fee of 4000.
                        int akunPremium = prefs.getInt("akun_premium", 0);
                        int adminFee;
                        if(akunPremium == 0){
                            adminFee = adminFree;
                        }else{
                            adminFee = adminPro;
                        }

                        mitra = new DataListMitra(
                                kode,
                                keterangan,
                                adminFee,
                                status,
                                paymentMethod,
                                adminpercent,
                                    bankAccount
                        );
                        // If either code occurs more than once, the status of the last occurrence
                        // wins.
                        if(kode.equals("bca_kaspin")){
                            bca_kaspin_status = status;
                        }else if(kode.equals("mandiri_kaspin")){
                            mandiri_kaspin_status = status;
                        }

                        // mode picks the grid: 0 manual, 1 credit card, 2 bank, 3 minimarket, 5
                        // e-wallet (only codes that pass checkEwallet), 8 QRIS. An entry with any
                        // other mode goes into no list and is not shown.
                        switch (paymentMethod){
                            case 0:
                                listMitraManual.add(mitra);
                                break;
                            case 1:
                                listMitraCreditCard.add(mitra);
                                break;
                            case 2:
                                listMitraBank.add(mitra);
                                break;
                            case 3:
                                listMitraMinimarket.add(mitra);
                                break;
                            case 5:
                                if(checkEwallet(kode)){
                                    listMitraEwallet.add(mitra);
                                }
                                break;
                            case 8:
                                listMitraQris.add(mitra);
                                break;
                        }
                    }
                    // Every adapter receives the nominal as a double, and only the manual one is
                    // built with false as its last argument.
                    manualAdapter = new ListMitraAdapter(getApplicationContext(), listMitraManual, Double.parseDouble(nominal), false);
                    creditCardAdapter = new ListMitraAdapter(getApplicationContext(), listMitraCreditCard, Double.parseDouble(nominal), true);
                    bankAdapter = new ListMitraAdapter(getApplicationContext(), listMitraBank, Double.parseDouble(nominal), true);
                    minimarketAdapter = new ListMitraAdapter(getApplicationContext(), listMitraMinimarket, Double.parseDouble(nominal), true);
                    ewalletAdapter = new ListMitraAdapter(getApplicationContext(), listMitraEwallet, Double.parseDouble(nominal), true);
                    qrisAdapter = new ListMitraAdapter(getApplicationContext(), listMitraQris, Double.parseDouble(nominal), true);

                    // The grids use two columns, except credit card and QRIS, which use one.
                    GridLayoutManager layoutTransfer = new GridLayoutManager(getApplicationContext(), 2);
                    recyclerTransfer.setLayoutManager(layoutTransfer);
                    recyclerTransfer.setAdapter(manualAdapter);

                    GridLayoutManager layoutCreditCard = new GridLayoutManager(getApplicationContext(), 1);
                    recyclerCreditCard.setLayoutManager(layoutCreditCard);
                    recyclerCreditCard.setAdapter(creditCardAdapter);

                    GridLayoutManager layoutBank = new GridLayoutManager(getApplicationContext(), 2);
                    recyclerVirtualAccount.setLayoutManager(layoutBank);
                    recyclerVirtualAccount.setAdapter(bankAdapter);

                    GridLayoutManager layoutMinimarket = new GridLayoutManager(getApplicationContext(), 2);
                    recyclerMinimarket.setLayoutManager(layoutMinimarket);
                    recyclerMinimarket.setAdapter(minimarketAdapter);

                    GridLayoutManager layoutEwallet = new GridLayoutManager(getApplicationContext(), 2);
                    recyclerEwallet.setLayoutManager(layoutEwallet);
                    recyclerEwallet.setAdapter(ewalletAdapter);

                    GridLayoutManager layoutQris = new GridLayoutManager(getApplicationContext(), 1);
                    recyclerQris.setLayoutManager(layoutQris);
                    recyclerQris.setAdapter(qrisAdapter);

                    // The manual radio is replaced by the notice only when both special entries
                    // report status 1. If one is 1 and the other is 0 or absent, the radio stays
                    // visible.
                    if(bca_kaspin_status == 1 && mandiri_kaspin_status == 1){
                        transferManualDisableText.setVisibility(View.VISIBLE);
                        radioManual.setVisibility(View.GONE);
                    }else{
                        transferManualDisableText.setVisibility(View.GONE);
                        radioManual.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    nicepayDisable();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                nicepayDisable();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map headers = new HashMap();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Case-insensitive test for the four e-wallet partner codes. It filters the e-wallet grid and
     * also routes the continue button to the phone prompt.
     */
    private boolean checkEwallet(String kode) {
        return (kode.equalsIgnoreCase("OVOE") || kode.equalsIgnoreCase("DANA") || kode.equalsIgnoreCase("LINK") || kode.equalsIgnoreCase("ESHP"));
    }

    /**
     * Sets the screen title and shows the up arrow, which onOptionsItemSelected turns into a back
     * press.
     */
    private void showActionBar(String title){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }


    /**
     * The home item triggers a back press, and the super call still runs afterwards for every
     * item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Each method radio clears the previous group's highlight, records its own code and
        // forgets the chosen partner. Tapping the radio of a grid that is already open closes that
        // grid. Otherwise its grid opens and the other five close.
        switch (view.getId()){
            case R.id.payment_bank:
                clearPaymentInfo();
                paymentMethod = "02";
                // Emptying mitraCode forces a fresh partner choice before continue is accepted.
                mitraCode = "";
                // Second tap on the same group: the highlight is cleared and the grid folds up,
                // but paymentMethod keeps the code just assigned.
                if(recyclerVirtualAccount.getVisibility() == View.VISIBLE){
                    bankAdapter.lastSelectedPosition = -1;
                    bankAdapter.notifyDataSetChanged();
                    collapse(recyclerVirtualAccount);
                    break;
                }
                expand(recyclerVirtualAccount);
                collapse(recyclerTransfer);
                collapse(recyclerCreditCard);
                collapse(recyclerMinimarket);
                collapse(recyclerEwallet);
                collapse(recyclerQris);
                break;
            case R.id.payment_creditcard:
                clearPaymentInfo();
                paymentMethod = "01";
                mitraCode = "";
                if(recyclerCreditCard.getVisibility() == View.VISIBLE){
                    creditCardAdapter.lastSelectedPosition = -1;
                    creditCardAdapter.notifyDataSetChanged();
                    collapse(recyclerCreditCard);
                    break;
                }
                expand(recyclerCreditCard);
                collapse(recyclerTransfer);
                collapse(recyclerVirtualAccount);
                collapse(recyclerMinimarket);
                collapse(recyclerEwallet);
                collapse(recyclerQris);
                break;
            case R.id.payment_ewallet:
                clearPaymentInfo();
                paymentMethod = "05";
                mitraCode = "";
                if(recyclerEwallet.getVisibility() == View.VISIBLE){
                    ewalletAdapter.lastSelectedPosition = -1;
                    ewalletAdapter.notifyDataSetChanged();
                    collapse(recyclerEwallet);
                    break;
                }
                expand(recyclerEwallet);
                collapse(recyclerTransfer);
                collapse(recyclerCreditCard);
                collapse(recyclerVirtualAccount);
                collapse(recyclerMinimarket);
                collapse(recyclerQris);
                break;
            case R.id.payment_minimarket:
                clearPaymentInfo();
                paymentMethod = "03";
                mitraCode = "";
                if(recyclerMinimarket.getVisibility() == View.VISIBLE){
                    minimarketAdapter.lastSelectedPosition = -1;
                    minimarketAdapter.notifyDataSetChanged();
                    collapse(recyclerMinimarket);
                    break;
                }
                expand(recyclerMinimarket);
                collapse(recyclerTransfer);
                collapse(recyclerCreditCard);
                collapse(recyclerVirtualAccount);
                collapse(recyclerEwallet);
                collapse(recyclerQris);
                break;
            case R.id.payment_manual:
                clearPaymentInfo();
                paymentMethod = "04";
                mitraCode = "";
                if(recyclerTransfer.getVisibility() == View.VISIBLE){
                    manualAdapter.lastSelectedPosition = -1;
                    manualAdapter.notifyDataSetChanged();
                    collapse(recyclerTransfer);
                    break;
                }
                expand(recyclerTransfer);
                collapse(recyclerCreditCard);
                collapse(recyclerVirtualAccount);
                collapse(recyclerEwallet);
                collapse(recyclerMinimarket);
                collapse(recyclerQris);
                break;
            case R.id.payment_QRIS:
                clearPaymentInfo();
                paymentMethod = "08";
                mitraCode = "";
                if(recyclerQris.getVisibility() == View.VISIBLE){
                    qrisAdapter.lastSelectedPosition = -1;
                    qrisAdapter.notifyDataSetChanged();
                    collapse(recyclerQris);
                    break;
                }
                expand(recyclerQris);
                collapse(recyclerTransfer);
                collapse(recyclerCreditCard);
                collapse(recyclerVirtualAccount);
                collapse(recyclerMinimarket);
                collapse(recyclerEwallet);
                break;

            // Continue runs its checks in order: a method must be chosen, then a partner, and only
            // then is the request routed by partner code and method.
            case R.id.lanjutkan:
                if(paymentMethod.equals("")){
                    dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), "Anda harus memilih metode pembayaran", R.drawable.warning, null);
                    return;
                }
                if(mitraCode.equals("")){
                    dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), "Pilih salah satu jenis pembayaran", R.drawable.warning, null);
                    return;
                }
                // E-wallet codes need a phone number first. ESHP skips the prompt and falls
                // through to sendPayment, which sends "0" as its phone number.
                if(checkEwallet(mitraCode)){
                    if(!mitraCode.equals("ESHP")){
                        dialogInputNumber(mitraCode);
                        return;
                    }
                }else{
                    // Manual transfer never reaches sendPayment. It goes through the warning
                    // dialog to transferManual instead.
                    if(paymentMethod.equals("04")){
                        peringatanTransferManual();
                        return;
                    }

                    // Codes "02" and "03" also need ewalletStatus to be "valid" from the balance
                    // response. Otherwise the dialog offers EwalletActivity to complete the
                    // profile data, and no payment is sent.
                    if(paymentMethod.equals("02") || paymentMethod.equals("03")){
                        if(!ewalletStatus.equals("valid")) {
                            final AlertDialogCustom dialog = new AlertDialogCustom(KonfirmasiTopUp.this);
                            dialog.konfirmasi(getResources().getString(R.string.database_sub_barang_peringatan),
                                    "Untuk menggunakan e-wallet PPOB anda perlu melengkapi data diri, lengkapi sekarang ?",
                                    R.drawable.info,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            Intent i = new Intent(KonfirmasiTopUp.this, EwalletActivity.class);
                                            startActivity(i);
                                        }
                                    }, "OK", getResources().getString(R.string.nanti));
                            return;
                        }
                    }

                }

                // Reached for credit card, QRIS, ESHP, and verified bank or minimarket choices.
                sendPayment(paymentMethod);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the top-up as GET query parameters built from the current selection. On success it
     * hands off to the matching payment screen or external link. Other statuses show their own
     * warning dialog and leave this screen open.
     */
    private void sendPayment(String savedPaymentMethod) {
        String url = "";

        // Worked example: method "02", nominal "100000", fee "2500.0" and partner code "ABC" give
        // ?via=02&nominal=100000&nominal_admin=2500.0&bank_code=ABC, which is appended after
        // ppob/topup/.
        String urlPassData = "?via="+savedPaymentMethod+"&nominal="+nominal;

        if(mitraCode.equals("ESHP")){
            phoneNumber = "0";
        }


        // CREDIT CARD
        if(savedPaymentMethod.equals("01")){
            // Credit card sends the fee plus three fixed extra parameters and no partner code.
            urlPassData += "&nominal_admin="+adminFee+"&instmntType=2&instmntMon=1&recurrOpt=2";
        }else if(savedPaymentMethod.equals("02")){
            urlPassData+="&nominal_admin="+adminFee+"&bank_code="+mitraCode;
        }else if(savedPaymentMethod.equals("03")){
            urlPassData += "&nominal_admin="+adminFee+"&mitra_code="+mitraCode;
        }else if(savedPaymentMethod.equals("05")){
            urlPassData += "&nominal_admin="+adminFee+"&mitra_code="+mitraCode+"&no_hp="+phoneNumber;
        }else if(savedPaymentMethod.equals("08")){
            // QRIS sends a fixed no_hp value instead of a number entered by the user.
            urlPassData += "&nominal_admin="+adminFee+"&mitra_code="+mitraCode+"&no_hp=081234567890";
        }

        url = Config.getBaseUrlAdonis() + "ppob/topup/"+urlPassData;

        // Effectively final copy so the anonymous listener can read the method code.
        String finalSavedPaymentMethod = savedPaymentMethod;

        final String token = prefs.getString("token", null);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String Response) {
                // Both values start empty. If the body is not JSON, no branch below matches and
                // nothing is shown. If only link is absent, status keeps its value and link stays
                // "".
                String status = "";
                String link = "";
                try {
                    JSONObject obj = new JSONObject(Response);
                    status = obj.getString("status");
                    link = obj.getString("link");
                } catch (JSONException e) {
                    LogData.d("error_data", e.toString());
                }

                if (status.equals("success")) {
                    // For e-wallets the returned link drives the flow. OVOE requests the link in
                    // the background and shows an info dialog. DANA, LINK and ESHP open the link
                    // in a browser and close both this screen and the top-up home.
                    if (finalSavedPaymentMethod.equals("05")) { //setup for eWallet
                        if (mitraCode.equals("OVOE")) {
                            getLink(link);
                            showOVOdialog();
                        }else if(mitraCode.equals("DANA") || mitraCode.equals("LINK") || mitraCode.equals("ESHP")){
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            startActivity(browserIntent);
                            try {
                                // The static reference to the top-up home screen may be unset, so
                                // any exception from finishing it is swallowed.
                                HomeTopUp.activity.finish();
                            } catch (Exception ignored) {
                            }
                            finish();
                        }
                    } else {
                        try {
                            // The same body is parsed again to reach the "biling" object, which is
                            // packed as a Serializable DataPayment for the next screen.
                            org.json.JSONObject jBilling = new JSONObject(Response);
                            JSONObject jData = jBilling.getJSONObject("biling");
                            DataPayment billing = new DataPayment(
                                    jData.getInt("id"),
                                    jData.getInt("id_user"),
                                    jData.getString("email"),
                                    jData.getInt("jenis"),
                                    jData.getInt("status"),
                                    jData.getString("invoice"),
                                    jData.getInt("harga"),
                                    jData.getInt("harga_admin"),
                                    jData.getString("keterangan"),
                                    jData.getString("json_pra"),
                                    jData.getString("order_id"),
                                    jData.getString("referensi_id"),
                                    jData.getString("waktu_awal"),
                                    jData.getString("waktu_akhir"),
                                    jData.getString("detail"),
                                    jData.getString("json_result"),
                                    jData.getString("detail_metode")
                            );

                            billing.setEmail(jData.getString("email"));
                            Intent i;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dataPayment", billing);

                            // detail_metode picks the destination. CC opens the link externally
                            // without the bundle, QSHP opens the QRIS detail screen, and any other
                            // value opens the generic payment-detail screen with the bundle.
                            if (jData.getString("detail_metode").equalsIgnoreCase("CC")) {
                                i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(link));
                            } else if (jData.getString("detail_metode").equalsIgnoreCase("QSHP")) {
                                i = new Intent(KonfirmasiTopUp.this, DetailPembayaranQRIS.class);
                                i.putExtras(bundle);
                            } else {
                                i = new Intent(KonfirmasiTopUp.this, DetailPembayaranNicepay.class);
                                i.putExtras(bundle);
                            }

                            startActivity(i);
                        } catch (JSONException error) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(link));
                            startActivity(intent);
                        }

                        // Both screens close only after the next one has been started, whichever
                        // branch above ran.
                        try {
                            HomeTopUp.activity.finish();
                        } catch (Exception ignored) {
                        }
                        finish();
                    }

                }else if(status.equals("token-error")){
                    dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_token_error), R.drawable.warning, null);
                }else if(status.equals("not-method")){
                    dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_not_method), R.drawable.warning, null);
                }else if(status.equals("wrong-nominal")){
                    dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_wrong_nominal), R.drawable.warning, null);
                }else if(status.equals("error-nominal")){
                    dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), "Nominal memenuhi total topup perhari. Silahkan topup lagi besok", R.drawable.warning, null);
                }else if(status.equals("queue")) {
                    dialogCustom.simpleOk(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_queue), R.drawable.warning, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogCustom.dismiss();
                            Intent i = new Intent(KonfirmasiTopUp.this, HomeActivity.class);
                            i.putExtra("action", "show_history");
                            startActivity(i);
                            finish();
                        }
                    });
                }else if(status.equals("wrong-refferen")){
                    dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_wrong_refferen), R.drawable.warning, null);
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or timeout failure, after the retries set below, shows the
                        // generic server-error dialog.
                        dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.billing_kesalahan_server), R.drawable.error, null);
                    }

                }) {

            @Override
            public Map<String, String> getHeaders() {
                Map headers = new HashMap();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        // 50-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Closes the progress dialog opened by the phone prompt and asks the user to finish the
     * payment within 30 seconds. Its button closes this screen.
     */
    private void showOVOdialog() {
        progressDialog.dismiss();
        dialogCustom.dialogInfo("Pembayaran OVO", "Silahkan cek OVO anda untuk melanjutkan proses pembayaran. Batas waktu pembayaran 30 detik", "", "Oke", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getLink(String url) {
        // Spaces are the only characters escaped, as %20. Neither listener acts on the outcome, so
        // the OVOE dialog appears whatever this request returns.
        url = url.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String Response) {
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                Map headers = new HashMap();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        }
                ;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(stringRequest);
    }


    /**
     * Asks for the phone number used by e-wallet payments. OK stores it in phoneNumber, closes the
     * prompt and calls sendPayment, while the other button only closes the prompt.
     */
    private void dialogInputNumber(final String mitraCodeTemp) {
        final AlertDialog alertDialog = new AlertDialog.Builder(KonfirmasiTopUp.this).create();
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.dialog_one_input, null);

        TextView judul = (TextView) promptsView.findViewById(R.id.judul_dialog);
        LinearLayout more = (LinearLayout) promptsView.findViewById(R.id.more);
        ImageView gambar = (ImageView) promptsView.findViewById(R.id.gambar);
        ImageView gambarEdit = (ImageView) promptsView.findViewById(R.id.gambar_edit_text);
        Button btnYa = (Button) promptsView.findViewById(R.id.ya);
        btnYa.setText("OK");
        Button btnTidak = (Button) promptsView.findViewById(R.id.tidak);
        final EditText inputNomorHp = (EditText) promptsView.findViewById(R.id.isi);
        // Numeric keypad for the phone number.
        inputNomorHp.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputNomorHp.setHint("Nomor HP");
        inputNomorHp.setPadding(20, 10, 0, 10);
        judul.setText("Masukkan Nomor HP");
        judul.setAllCaps(false);
        gambar.setBackgroundResource(R.drawable.telepon);
        more.setVisibility(View.GONE);
        gambarEdit.setVisibility(View.GONE);

        // Only DANA changes the OK label, signalling that the number will also be copied.
        if (mitraCodeTemp.equals("DANA")) {
            btnYa.setText("OK & Salin");
        } else {
            btnYa.setText("OK");
        }

        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown while sendPayment's request runs. showOVOdialog dismisses it in the OVOE
                // case.
                progressDialog.show();
                phoneNumber = inputNomorHp.getText().toString();
                alertDialog.dismiss();

                // For DANA the number is copied without one leading zero: "0812345" is copied as
                // "812345". The number sent in the request keeps its zero.
                if (mitraCodeTemp.equals("DANA")) {
                    String temp = phoneNumber;
                    if (temp.startsWith("0")) {
                        temp = phoneNumber.substring(1);
                    }
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Nomor HP", temp);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(KonfirmasiTopUp.this, "Nomor HP disalin", Toast.LENGTH_SHORT).show();
                }

                sendPayment(paymentMethod);

            }
        });
        btnTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(promptsView);
        alertDialog.show();
    }

    /**
     * Starts a manual-transfer top-up through VolleyClass. It sends email, nominal and the chosen
     * partner code as detail_metode to the manual endpoint, with the token appended to its URL. On
     * success the billing JSON is passed as text to ManualTrasnferTopUp and this screen closes.
     */
    public void transferManual(){
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        final String token = sharedPreferences.getString("token", null);
        String email = sharedPreferences.getString("email",null);

        Map<String, String> dataSend = new HashMap<String, String>();
        dataSend.put("email",email);
        // The nominal string goes out unchanged, so "100000" is sent exactly as received in the
        // extras.
        dataSend.put("nominal",String.valueOf(nominal));
        dataSend.put("detail_metode",mitraCode);

        VolleyClass volleyClass = new VolleyClass(this, false);
        volleyClass.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String Response) {
                String status = "";
                // Defaults to an empty object. A success reply without "biling" still opens the
                // next screen, which then receives "{}".
                JSONObject jBiling = new JSONObject();
                try {
                    JSONObject obj = new JSONObject(Response);
                    status = obj.getString("status");
                    jBiling = obj.getJSONObject("biling");
                } catch (JSONException e) {
                    LogData.d("error_data", e.toString());
                }
                // Same status set as sendPayment, except that max-try appears here instead of
                // error-nominal.
                if(status.equals("success")){
                    Intent intent = new Intent(KonfirmasiTopUp.this, ManualTrasnferTopUp.class);
                    intent.putExtra("result_manual", jBiling.toString());
                    startActivity(intent);
                    finish();
                }else if(status.equals("token-error")){
                    dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_token_error), R.drawable.warning, null);
                }else if(status.equals("not-method")){
                    dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_not_method), R.drawable.warning, null);
                }else if(status.equals("wrong-nominal")){
                    dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_wrong_nominal), R.drawable.warning, null);
                }else if(status.equals("max-try")){
                    dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), "Maksimal transfer manual anda habis, Coba besok lagi atau gunakan metode lain", R.drawable.warning, null);
                }else if(status.equals("queue")) {
                    dialogCustom.simpleOk(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_queue), R.drawable.warning, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Unlike sendPayment's queue branch, this also finishes the static
                            // HomeActivity instance before starting a fresh one with show_history.
                            // A missing instance is ignored.
                            try {
                                HomeActivity.activity.finish();
                            } catch (Exception ignored) {
                            }
                            dialogCustom.dismiss();
                            Intent i = new Intent(KonfirmasiTopUp.this, HomeActivity.class);
                            i.putExtra("action", "show_history");
                            startActivity(i);
                            finish();
                        }
                    });
                }else if(status.equals("wrong-refferen")){
                    dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.top_up_wrong_refferen), R.drawable.warning, null);
                }
            }

            @Override
            public void onError() {
                dialogCustom.simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.billing_kesalahan_server), R.drawable.error, null);

            }
        }, Config.TOPUP_MANUAL_PPOB+token, dataSend);

    }
}
