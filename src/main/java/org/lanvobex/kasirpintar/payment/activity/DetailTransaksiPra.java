/*
 * Shows one prepaid purchase record, a DataPayment passed in the launching intent, and lets the
 * cashier act on it depending on its status and product. onCreate first checks a PIN lockout
 * stored in the "myloginapp" preferences, fills the views, and sets status-specific visibility. It
 * then parses the record's JSON to choose a flow. PLN products take an admin fee that must keep
 * the total inside a range, and the item is staged through ModelTransaksiPPOB before PaymentPPOB
 * opens. Other products are staged after a confirmation dialog. The pay button leads through a PIN
 * dialog to sendPayment, the cancel button to batalkanTransaksi, and the print menu item loads a
 * local receipt found by the timestamp at the end of the invoice.
 */
package org.lanvobex.kasirpintar.payment.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

/**
 * Most fields are filled in onCreate and then read by the click handlers, text watchers and server
 * callbacks, so those handlers depend on onCreate having run through.
 */
public class DetailTransaksiPra extends AppCompatActivity {
    public TextView judulHistory, kodePayment, tanggalHistory, batasPayment, totalPayment, totalCheckout, totalBiayaAdmin;
    public TextView tvDetailNama, tvDetailTarif, tvDetailNoref, tvDetailRpbayar, tvDetailMaterai, tvDetailPpn, tvDetailPpj, tvDetailAngsuran, tvDetailRpstroom, tvDetailKwh, tvDetailStroom, tvDetailFee, tvDetailNoMeter, tvDetailIdPelanggan;
    public TextView tvStatus, tvDetailInfo, tvRangeHarga, tvInvoice, tvTotalPembayaran, tvRangeAdmin, tvHargaBeli;
    public Button btnBayarPayment, btnAddTransaksi, btnBatalPayment;
    public LinearLayout linearHargaJual, linearPlnPraDetail, linearBiayaAdmin, linearAdmin, linearHargaBeli, linearBawah;
    public ImageView imgStatus;
    public String productCode;
    public DataPayment dataPayment;
    public EditText edtHargaJual, edtAdmin;
    /**
     * Buy price shown to the cashier: the record's harga plus harga_admin, e.g. 20000 + 1500 =
     * 21500. sendPayment stages it as the item's price.
     */
    public int hargaTotal;
    /**
     * Amount the cashier sells for. The pay button sets it from the harga jual field, and the PLN
     * add button sets it from totalBayar.
     */
    public Double nominalBayar;
    /**
     * Wrong PIN entries so far. It is copied to and from the "wrong_pin_count" preference so the
     * count survives a restart of the screen.
     */
    public int wrongPinCount = 0;
    public SharedPreferences loginPrefs;
    public SharedPreferences.Editor loginEditor;
    public boolean isPln = false;
    public ProgressDialog mProgressDialog;
    /**
     * Parsed json_result of the payment. It is kept as a field so the PLN add-button handler can
     * read productCode, reference, destinationNo and refId later.
     */
    public JSONObject jsonResult;
    public ProgressBar progressBar;
    public String pesanError, invoice, kodeWaktu, waktuInvoice, dataTransaksi;
    /**
     * hargaPln holds the PLN bill amount. biayaAdmin and totalBayar are rewritten on every edit of
     * the admin field, and the add-button handler reads totalBayar.
     */
    public Double hargaPln = 0.0, biayaAdmin = 0.0, totalBayar = 0.0;
    /**
     * Inclusive bounds on totalBayar for PLN products. A total outside them keeps the add button
     * disabled.
     */
    public int minHarga, maxHarga;
    public Date tanggalInvoice = null;
    /**
     * Parses the 14-character timestamp at the end of an invoice number. formatTanggal then
     * re-renders it in the form used as the lookup key for local transactions.
     */
    public SimpleDateFormat formatKode = new SimpleDateFormat("yyyyMMddHHmmss");
    public SimpleDateFormat formatTanggal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_detail_history_payment);
        //-------------------------cek pin------------------------------------
        loginPrefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        loginEditor = loginPrefs.edit();
        loginPrefs.getString("token", null);
        loginPrefs.getString("email", null);
        wrongPinCount = loginPrefs.getInt("wrong_pin_count", 0);
        nextPinTime = loginPrefs.getString("next_pin_time", "");
        if (!nextPinTime.equals("")) {
            // Both stored and current times use this fixed-width, zero-padded, year-first pattern
            // with Locale.US digits. That is why the plain string compareTo below orders them in
            // time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
            Calendar calendar = Calendar.getInstance();
            String theNewDate = dateFormat.format(calendar.getTime());
            // When the lock time has been reached, the counter and lock time are cleared so PIN
            // entry starts fresh. Otherwise the lockout dialog appears, and either of its buttons
            // finishes the activity.
            if (theNewDate.compareTo(nextPinTime) >= 0) {
                wrongPinCount = 0;
                loginEditor.putString("next_pin_time", "");
                loginEditor.putInt("wrong_pin_count", 0);
                loginEditor.apply();
            } else {
                dialogOverPin();
            }
        }
        //----------------------------------------------------------------------
        DataPayment payment = (DataPayment) getIntent().getSerializableExtra("com.kasirpintar");
        this.dataPayment = payment;
        invoice = payment.getInvoice();
        judulHistory = findViewById(R.id.judul_history);
        kodePayment = findViewById(R.id.kode_payment);
        tanggalHistory = findViewById(R.id.tanggal_history);
        batasPayment = findViewById(R.id.batas_payment);
        totalPayment = findViewById(R.id.total_payment);
        totalCheckout = findViewById(R.id.total_checkout);
        totalBiayaAdmin = findViewById(R.id.total_biaya_admin);
        Button statusHistory = findViewById(R.id.status_history);
        btnBayarPayment = findViewById(R.id.btn_bayar_payment);
        btnAddTransaksi = findViewById(R.id.btn_add_transaksi);
        linearHargaJual = findViewById(R.id.linear_harga_jual);
        tvStatus = findViewById(R.id.tv_status);
        imgStatus = findViewById(R.id.img_status);
        linearPlnPraDetail = findViewById(R.id.linear_pln_pra_detail);
        tvDetailNoMeter = findViewById(R.id.tv_detail_no_meter);
        tvDetailIdPelanggan = findViewById(R.id.tv_detail_id_pelanggan);
        tvDetailNama = findViewById(R.id.tv_detail_nama);
        tvDetailTarif = findViewById(R.id.tv_detail_tarif);
        tvDetailNoref = findViewById(R.id.tv_detail_noref);
        tvDetailRpbayar = findViewById(R.id.tv_detail_rpbayar);
        tvDetailMaterai = findViewById(R.id.tv_detail_materai);
        tvDetailPpn = findViewById(R.id.tv_detail_ppn);
        tvDetailPpj = findViewById(R.id.tv_detail_ppj);
        tvDetailAngsuran = findViewById(R.id.tv_detail_angsuran);
        tvDetailRpstroom = findViewById(R.id.tv_detail_rpstroom);
        tvDetailKwh = findViewById(R.id.tv_detail_kwh);
        tvDetailStroom = findViewById(R.id.tv_detail_stroom);
        tvDetailFee = findViewById(R.id.tv_detail_fee);
        tvDetailInfo = findViewById(R.id.tv_detail_info);
        tvRangeHarga = findViewById(R.id.tv_range_harga);
        tvInvoice = findViewById(R.id.tv_invoice);
        tvTotalPembayaran = findViewById(R.id.tv_total_pembayaran);
        linearBiayaAdmin = findViewById(R.id.linear_biaya_admin);
        linearAdmin = findViewById(R.id.linear_admin);
        tvRangeAdmin = findViewById(R.id.tv_range_admin);
        edtAdmin = findViewById(R.id.edt_admin);
        linearHargaBeli = findViewById(R.id.linear_harga_beli);
        tvHargaBeli = findViewById(R.id.tv_harga_beli);
        linearBawah = findViewById(R.id.linear_bawah);
        btnBatalPayment = findViewById(R.id.btn_batal_payment);
        LinearLayout linearWaktuAkhir = findViewById(R.id.linear_waktu_akhir);
        TextView tvVoucherToken = findViewById(R.id.voucher_token);
        TextView tvMessage = findViewById(R.id.message_gagal);
        edtHargaJual = findViewById(R.id.edit_harga_jual);
        edtHargaJual.addTextChangedListener(new ValidatorTextWatcher(edtHargaJual, 1, 15, 2));
        progressBar = findViewById(R.id.progressBar);
        kodePayment.setText("REF ID: " + payment.getReferensi_id());
        tanggalHistory.setText(payment.getWaktu_awal());
        batasPayment.setText(payment.getWaktu_akhir());
        judulHistory.setText(payment.getDetail());
        // Shown as the total before any local sale is found; e.g. harga 20000 and admin 1500 give
        // 21500.
        hargaTotal = payment.getHarga() + payment.getHarga_admin();
        totalPayment.setText(CurrencyFormater.cur(this, (double) payment.getHarga()));
        totalCheckout.setText(CurrencyFormater.cur(this, (double) hargaTotal));
        totalBiayaAdmin.setText(CurrencyFormater.cur(this, (double) payment.getHarga_admin()));
        tvVoucherToken.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        linearWaktuAkhir.setVisibility(View.GONE);
        // A missing invoice arrives as the literal text "null", not a Java null, so it is compared
        // as a string.
        if (!invoice.equals("null")) {
            try {
                // Takes the last 14 characters as a yyyyMMddHHmmss stamp. An invoice shorter than
                // that, or one that does not parse, lands in the catch below and leaves the label
                // unset.
                kodeWaktu = invoice.substring(invoice.length() - 14);
                tanggalInvoice = formatKode.parse(kodeWaktu);
                waktuInvoice = formatTanggal.format(tanggalInvoice);
                ModelTransaksi modelTransaksi = new ModelTransaksi(this);
                // An empty string means no local sale was saved at that time. Otherwise the result
                // is a JSON sale whose "total" replaces the displayed checkout amount, while the
                // buy price moves to the harga beli row.
                dataTransaksi = modelTransaksi.getDataTransaksi(waktuInvoice);
                if (dataTransaksi.equals("")) {
                    tvTotalPembayaran.setText("Harga Beli");
                } else {
                    JSONObject jsonObjectTransaksi = new JSONObject(dataTransaksi);
                    linearHargaBeli.setVisibility(View.VISIBLE);
                    tvHargaBeli.setText(CurrencyFormater.cur(this, (double) hargaTotal));
                    tvTotalPembayaran.setText("Harga Jual");
                    tvTotalPembayaran.setTextColor(Color.parseColor("#000000"));
                    totalCheckout.setText(CurrencyFormater.cur(this, Double.parseDouble(jsonObjectTransaksi.getString("total"))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvTotalPembayaran.setText("Harga Beli");
        }
        // Status codes map to labels: 0 Menunggu, 3 Belum Bayar, -99 Dibatalkan, 2 Berhasil, -1
        // Pending, 4 Expired, and any other value Gagal. The 3 branch changes no visibility, so
        // those views keep the layout's settings.
        if (payment.getStatus() == 0) {
            imgStatus.setBackgroundResource(R.drawable.custom_circle_orange);
            tvStatus.setText("Menunggu");
            btnBayarPayment.setVisibility(View.INVISIBLE);
            btnBatalPayment.setVisibility(View.GONE);
            linearHargaJual.setVisibility(View.GONE);
        } else if (payment.getStatus() == 3) {
            imgStatus.setBackgroundResource(R.drawable.custom_circle_orange);
            tvStatus.setText("Belum Bayar");

        } else if (payment.getStatus() == -99) {
            imgStatus.setBackgroundResource(R.drawable.custom_circle_red);
            tvStatus.setText("Dibatalkan");
            btnBayarPayment.setVisibility(View.INVISIBLE);
            btnBatalPayment.setVisibility(View.GONE);
            linearBawah.setVisibility(View.GONE);
            linearWaktuAkhir.setVisibility(View.GONE);
            linearHargaJual.setVisibility(View.GONE);
        } else if (payment.getStatus() == 2) {
            try {
                // For a successful purchase the reference fields are checked in order, and each
                // later present field overwrites the text set by an earlier one. So pin or serial
                // wins over voucher, which wins over referenceNo.
                JSONObject jsonObject = new JSONObject(payment.getJson_result());
                if (!jsonObject.getJSONObject("reference").isNull("referenceNo")) {
                    tvVoucherToken.setVisibility(View.VISIBLE);
                    tvVoucherToken.setText("No Referensi : " + jsonObject.getJSONObject("reference").getString("referenceNo"));
                    tvVoucherToken.setTypeface(null, Typeface.BOLD);
                }
                if (!jsonObject.getJSONObject("reference").isNull("voucher")) {
                    tvVoucherToken.setVisibility(View.VISIBLE);
                    // Only the part before the first "/" is shown as the electricity token, e.g.
                    // "A/B" shows "A".
                    String[] token = jsonObject.getJSONObject("reference").getString("voucher").split("/");
                    String kodeListrik = token[0];
                    tvVoucherToken.setText("Token Listrik : " + kodeListrik);
                    tvVoucherToken.setTypeface(null, Typeface.BOLD);
                }
                if (!jsonObject.getJSONObject("reference").isNull("pin") || !jsonObject.getJSONObject("reference").isNull("serial")) {
                    tvVoucherToken.setVisibility(View.VISIBLE);
                    tvVoucherToken.setTypeface(null, Typeface.BOLD);
                    String kodeVoucher;
                    if (jsonObject.getJSONObject("reference").isNull("pin")) {
                        kodeVoucher = "Serial : " + jsonObject.getJSONObject("reference").getString("serial");
                    } else if (jsonObject.getJSONObject("reference").isNull("serial")) {
                        kodeVoucher = "PIN : " + jsonObject.getJSONObject("reference").getString("pin");
                    } else {
                        kodeVoucher = "PIN : " + jsonObject.getJSONObject("reference").getString("pin") + "\nSerial : " + jsonObject.getJSONObject("reference").getString("serial");
                    }
                    tvVoucherToken.setText(kodeVoucher);
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            imgStatus.setBackgroundResource(R.drawable.bg_green_muda);
            tvStatus.setText("Berhasil");
            btnBayarPayment.setVisibility(View.INVISIBLE);
            btnBatalPayment.setVisibility(View.GONE);
            linearBawah.setVisibility(View.GONE);
            linearWaktuAkhir.setVisibility(View.GONE);
        } else if (payment.getStatus() == -1) {
            imgStatus.setBackgroundResource(R.drawable.custom_circle_orange);
            tvStatus.setText("Pending");
            btnBayarPayment.setVisibility(View.INVISIBLE);
            btnBatalPayment.setVisibility(View.GONE);
            linearBawah.setVisibility(View.GONE);
            linearWaktuAkhir.setVisibility(View.GONE);
        } else if (payment.getStatus() == 4) {
            imgStatus.setBackgroundResource(R.drawable.custom_circle_grey);
            tvStatus.setText("Expired");
            btnBayarPayment.setVisibility(View.INVISIBLE);
            btnBatalPayment.setVisibility(View.GONE);
            linearBawah.setVisibility(View.GONE);
            linearWaktuAkhir.setVisibility(View.GONE);
            linearHargaJual.setVisibility(View.GONE);
        } else {
            JSONObject jsonObject = null;
            try {
                // For failed records the server's "message" is shown in red. Any parse error is
                // ignored and the record is just marked Gagal.
                jsonObject = new JSONObject(payment.getJson_result());
                if (jsonObject.getString("message") != null) {
                    pesanError = jsonObject.getString("message");
                    tvMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(pesanError);
                    tvMessage.setTextColor(Color.RED);
                }
            } catch (Throwable throwable) {
            }
            imgStatus.setBackgroundResource(R.drawable.custom_circle_red);
            tvStatus.setText("Gagal");
            btnBayarPayment.setVisibility(View.INVISIBLE);
            btnBatalPayment.setVisibility(View.GONE);
            linearBawah.setVisibility(View.GONE);
            linearWaktuAkhir.setVisibility(View.GONE);
            linearHargaJual.setVisibility(View.GONE);
        }
        btnBayarPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paying needs a non-empty selling price, and only statuses 0 and 3 continue to
                // the PIN dialog. The parsed price is kept in nominalBayar for sendPayment.
                if (edtHargaJual.getText().toString().equals("")) {
                    new CustomToast().warning(DetailTransaksiPra.this, "Harga Jual Tidak Boleh Kosong", Gravity.TOP);
                } else {
                    if (payment.getStatus() == 0 || payment.getStatus() == 3) {
                        nominalBayar = Double.valueOf(edtHargaJual.getText().toString());
                        dialogKonfirmasiPIN();
                    }
                }
            }
        });
        btnBatalPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                peringatanBatalTransaksi();
            }
        });
        showActionBar();
        // Second pass over the record's JSON. If json_result or json_pra does not parse, or lacks
        // a key read here, the JSONException skips all remaining setup, including the add-button
        // listeners.
        try {
            jsonResult = new JSONObject(dataPayment.getJson_result());
            JSONObject jsonObject = new JSONObject(dataPayment.getJson_pra());
            JSONObject jsonObjectProduct = jsonObject.getJSONObject("product");
            productCode = jsonResult.getString("productCode");
            if (productCode.startsWith("PLN")) {
                //-----------------------------PLN PRA------------------------------
                JSONObject jsonObjectKlik = new JSONObject(jsonResult.getString("reference"));
                JSONObject jsonObjectReslt = new JSONObject(jsonResult.getString("result"));
                JSONObject jsonObjectHeaderBill = new JSONObject(jsonObjectReslt.getString("headerBill"));
                int hargaAwal = jsonObjectHeaderBill.getInt("amount");
                tvTotalPembayaran.setText("Harga Jual");
                tvDetailNoMeter.setText(jsonObjectHeaderBill.getString("meterNo"));
                tvDetailIdPelanggan.setText(jsonObjectHeaderBill.getString("subscriberId"));
                tvDetailNama.setText(jsonObjectHeaderBill.getString("name"));
                tvDetailTarif.setText(jsonObjectHeaderBill.getString("segmentPower"));
                tvDetailNoref.setText(jsonObjectKlik.getString("referenceNo"));
                tvDetailMaterai.setText(CurrencyFormater.cur(this, Double.parseDouble(jsonObjectHeaderBill.getString("materai"))));
                tvDetailPpn.setText(CurrencyFormater.cur(this, Double.parseDouble(jsonObjectHeaderBill.getString("ppn"))));
                tvDetailPpj.setText(CurrencyFormater.cur(this, Double.parseDouble(jsonObjectHeaderBill.getString("ppj"))));
                tvDetailAngsuran.setText(CurrencyFormater.cur(this, Double.parseDouble(jsonObjectHeaderBill.getString("angsuran"))));
                tvDetailRpstroom.setText(CurrencyFormater.cur(this, Double.parseDouble(jsonObjectHeaderBill.getString("rptoken"))));
                tvDetailKwh.setText(jsonObjectHeaderBill.getString("totalKWH"));
                tvDetailStroom.setText(jsonObjectHeaderBill.getString("token"));
                tvDetailInfo.setText(jsonObjectHeaderBill.getString("informationText"));
                linearBawah.setVisibility(View.VISIBLE);
                btnBayarPayment.setVisibility(View.GONE);
                tvRangeHarga.setVisibility(View.VISIBLE);
                linearBiayaAdmin.setVisibility(View.GONE);
                linearHargaJual.setVisibility(View.GONE);
                // Allowed selling range is the bill amount plus the admin fee at one end and plus
                // suggestionFee at the other. E.g. amount 50000, admin 2500 and suggestionFee 5000
                // give 52500 to 55000.
                minHarga = payment.getHarga_admin() + hargaAwal;
                maxHarga = Integer.parseInt(jsonResult.getString("suggestionFee")) + hargaAwal;
                hargaPln = (double) hargaAwal;
                tvRangeHarga.setText("Mulai dari " + CurrencyFormater.cur(this, (double) minHarga) + " - " + CurrencyFormater.cur(this, (double) maxHarga));
                totalBiayaAdmin.setText(CurrencyFormater.cur(this, (double) payment.getHarga_admin()) + " - " + CurrencyFormater.cur(this, Double.parseDouble(jsonResult.getString("suggestionFee"))));

                // Starts disabled and grey. Only a valid admin entry in the watcher below enables
                // it.
                btnAddTransaksi.setEnabled(false);
                btnAddTransaksi.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));
                // The admin fee can be edited only while the record has no invoice. Once invoiced,
                // the invoice number is shown instead.
                if (dataPayment.getInvoice().equals("null")) {
                    linearAdmin.setVisibility(View.VISIBLE);
                    if (dataPayment.getStatus() == 2 || dataPayment.getStatus() == -1) {
                        btnAddTransaksi.setVisibility(View.VISIBLE);
                    }
                    totalCheckout.setText(CurrencyFormater.cur(this, hargaPln));
                    totalCheckout.setTextColor(Color.parseColor("#D1D2D3"));
                    edtAdmin.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Every keystroke recomputes the total from the bill amount. With the
                            // example range, typing 3000 gives 53000, which is inside, so the
                            // button turns yellow and enabled. Typing 1000 gives 51000, below
                            // 52500, so it stays grey. Clearing the field shows the bare bill
                            // amount and disables the button.
                            biayaAdmin = s.length() > 0 ? Double.parseDouble(s.toString()) : 0.0;
                            {
                                if (s.length() > 0) {
                                    totalBayar = hargaAwal + biayaAdmin;
                                    totalCheckout.setText(CurrencyFormater.cur(DetailTransaksiPra.this, totalBayar));
                                    tvDetailRpbayar.setText(CurrencyFormater.cur(DetailTransaksiPra.this, totalBayar));
                                    tvDetailFee.setText(CurrencyFormater.cur(DetailTransaksiPra.this, biayaAdmin));
                                    if (totalBayar > maxHarga || totalBayar < minHarga) {
                                        tvTotalPembayaran.setTextColor(Color.parseColor("#D1D2D3"));
                                        totalCheckout.setTextColor(Color.parseColor("#D1D2D3"));
                                        btnAddTransaksi.setEnabled(false);
                                        btnAddTransaksi.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));
                                    } else {
                                        tvTotalPembayaran.setTextColor(Color.parseColor("#000000"));
                                        totalCheckout.setTextColor(Color.parseColor("#000000"));
                                        btnAddTransaksi.setEnabled(true);
                                        btnAddTransaksi.setBackground(getResources().getDrawable(R.drawable.bg_kuning));
                                    }
                                } else {
                                    totalCheckout.setText(CurrencyFormater.cur(DetailTransaksiPra.this, hargaPln));
                                    tvTotalPembayaran.setTextColor(Color.parseColor("#D1D2D3"));
                                    totalCheckout.setTextColor(Color.parseColor("#D1D2D3"));
                                    btnAddTransaksi.setEnabled(false);
                                    btnAddTransaksi.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                } else {
                    linearAdmin.setVisibility(View.GONE);
                    btnAddTransaksi.setVisibility(View.GONE);
                    tvInvoice.setVisibility(View.VISIBLE);
                    tvInvoice.setText("No. Invoice : " + dataPayment.getInvoice());
                }
                tvRangeAdmin.setText("Mulai dari " + CurrencyFormater.cur(this, (double) payment.getHarga_admin()) + " - " + CurrencyFormater.cur(this, Double.parseDouble(jsonResult.getString("suggestionFee"))));
                btnAddTransaksi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModelTransaksiPPOB modelTransaksiPPOB = new ModelTransaksiPPOB(DetailTransaksiPra.this);
                        try {
                            // The electricity token must already exist in reference.voucher. If it
                            // is absent, the JSONException shows "Token Listrik Belum Tersedia"
                            // and nothing is staged.
                            String[] token = jsonResult.getJSONObject("reference").getString("voucher").split("/");
                            String kodeListrik = token[0];
                            // hapus_table is called on the staging model before create, so the new
                            // PLN line is written after that call. The entered total is passed as
                            // the sale amount and the full json_result as the last argument.
                            modelTransaksiPPOB.hapus_table();
                            nominalBayar = totalBayar;
                            modelTransaksiPPOB.create(new DataBarang(
                                    0,
                                    1.0,
                                    jsonObjectProduct.getDouble("sellPrice"),
                                    totalBayar,
                                    0.0F,
                                    jsonResult.getString("productCode"),
                                    jsonResult.getString("productCode") + " - " + jsonResult.getString("destinationNo") + " - " + kodeListrik,
                                    "ppob",
                                    "",
                                    "",
                                    "",
                                    1,
                                    jsonResult.toString()
                            ));
                            // PaymentPPOB receives the record's refId. finish() closes this screen
                            // so going back does not return to a record that was already staged.
                            startActivity(new Intent(DetailTransaksiPra.this, PaymentPPOB.class).putExtra("refID", jsonResult.getString("refId")));
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            new CustomToast().warning(DetailTransaksiPra.this, "Token Listrik Belum Tersedia", Gravity.TOP);
                        }
                    }
                });
                linearPlnPraDetail.setVisibility(View.VISIBLE);
            } else {
                //----------------------------------------VOUCHER TOPUP PPOB----------------------------------------------
                if (dataPayment.getInvoice().equals("null")) {
                    linearBawah.setVisibility(View.VISIBLE);
                    btnBayarPayment.setVisibility(View.GONE);
                    if (dataPayment.getStatus() == 2 || dataPayment.getStatus() == -1) {
                        btnAddTransaksi.setVisibility(View.VISIBLE);
                        linearHargaJual.setVisibility(View.VISIBLE);
                    }
                    btnAddTransaksi.setEnabled(true);
                    btnAddTransaksi.setBackground(getResources().getDrawable(R.drawable.bg_kuning));
                    btnAddTransaksi.setOnClickListener(v -> {
                        if (edtHargaJual.getText().toString().equals("")) {
                            new CustomToast().warning(this, "Harga Jual Tidak Boleh Kosong", Gravity.TOP);
                        } else {
                            showDialogKonfirmasi(dataPayment.getJson_pra(), productCode);
                        }
                    });
                } else {
                    // An invoiced record hides all actions and just shows its invoice number.
                    linearBawah.setVisibility(View.GONE);
                    linearHargaJual.setVisibility(View.GONE);
                    tvInvoice.setVisibility(View.VISIBLE);
                    tvInvoice.setText("No. Invoice : " + dataPayment.getInvoice());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts inputHash between the first 12 and the next 12 characters of input, then returns
     * Guava's lowercase hex SHA-256 of the result. Characters after index 24 are dropped, e.g. a
     * 30-character input keeps its first 24. The input must be at least 24 characters long or
     * substring throws.
     */
    private String Hash256(String input, String inputHash) {
        input = input.substring(0, 12) + inputHash + input.substring(12, 24);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Hashing.sha256()
                    .hashString(input, StandardCharsets.UTF_8)
                    .toString();
        }
        return "";
    }

    /**
     * Lock expiry read from the "next_pin_time" preference in yyyy/MM/dd HH:mm:ss form. An empty
     * value means not locked.
     */
    public String nextPinTime;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // The print item is inflated but hidden when the record has no result JSON or no
            // invoice, both given as the text "null". Any exception here leaves the menu without
            // that item.
            if (dataPayment.getJson_result().equals("null") || dataPayment.getInvoice().equals("null")) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.ppob_print, menu);
                MenuItem printStruk = menu.findItem(R.id.print);
                printStruk.setVisible(false);
            } else {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.ppob_print, menu);
                MenuItem printStruk = menu.findItem(R.id.print);
            }
        } catch (Exception e) {
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // handle arrow click here
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed(); // close this activity and return to preview activity (if there is any)
                break;
            case R.id.print:
                try {
                    // Same invoice-timestamp lookup as in onCreate. A found sale is passed as JSON
                    // text to CetakStruk under "KEY", and a missing one gives "Struk Tidak
                    // Ditemukan".
                    kodeWaktu = invoice.substring(invoice.length() - 14);
                    tanggalInvoice = formatKode.parse(kodeWaktu);
                    waktuInvoice = formatTanggal.format(tanggalInvoice);
                    ModelTransaksi modelTransaksi = new ModelTransaksi(this);
                    dataTransaksi = modelTransaksi.getDataTransaksi(waktuInvoice);
                    if (dataTransaksi.equals("")) {
                        new CustomToast().warning(this, "Struk Tidak Ditemukan", Gravity.TOP);
                    } else {
                        startActivity(new Intent(this, CetakStruk.class).putExtra("KEY", dataTransaksi));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void hideProgressDialog() {
        // The guard makes this a no-op when no progress dialog exists or it is not showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
        }
    }

    private void peringatanBatalTransaksi() {
        final AlertDialog dialog = new AlertDialog.Builder(DetailTransaksiPra.this).create();
        @SuppressLint("InflateParams") final View dialogView = LayoutInflater.from(DetailTransaksiPra.this).inflate(R.layout.dialog_konfirmasi_payment, null);

        final Button btnTidak = dialogView.findViewById(R.id.tidak);
        final Button btnYa = dialogView.findViewById(R.id.ya);

        btnTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // batalkanTransaksi only starts the request, so the dialog closes before the
                // server answers. The outcome shows up later as a toast.
                batalkanTransaksi();
                dialog.dismiss();
            }
        });
        dialog.setView(dialogView);
        dialog.show();
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //showing the back button in actionbar
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }

    /**
     * Confirmation before staging a non-PLN item. The dialog cannot be dismissed by tapping
     * outside, so only TIDAK or IYA closes it.
     */
    private void showDialogKonfirmasi(String jsonPra, String kodeProduk) {
        AlertDialog dialog = new AlertDialog.Builder(DetailTransaksiPra.this).create();
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(DetailTransaksiPra.this).inflate(R.layout.dialog_information, null);
        Button btnCancle = dialogView.findViewById(R.id.btn_cancel);
        Button btnOk = dialogView.findViewById(R.id.btn_OK);
        TextView tvHelp = dialogView.findViewById(R.id.tv_title);
        TextView tvInfo = dialogView.findViewById(R.id.tv_info);

        btnOk.setOnClickListener(v -> {
            ModelTransaksiPPOB modelTransaksiPrabayar = new ModelTransaksiPPOB(this);
            // hapus_table is called on the staging model first, and then the single line for this
            // purchase is created from the prepaid JSON and the entered selling price.
            modelTransaksiPrabayar.hapus_table();
            try {
                JSONObject jsonObject = new JSONObject(jsonPra);
                JSONObject jsonObjectProduct = jsonObject.getJSONObject("product");
                // Game products also store the result's reference text in the item's last field.
                // Other types store an empty string there.
                if (jsonObjectProduct.getString("type").equals("game")) {
                    JSONObject jsonObjectResult = new JSONObject(dataPayment.getJson_result());
                    modelTransaksiPrabayar.create(new DataBarang(
                            0,
                            1.0,
                            jsonObjectProduct.getDouble("sellPrice"),
                            Double.parseDouble(edtHargaJual.getText().toString().trim()),
                            0.0F,
                            kodeProduk,
                            kodeProduk + " - " + jsonObject.getString("destinationNo"),
                            "ppob",
                            "",
                            "",
                            "",
                            1,
                            jsonObjectResult.getString("reference")
                    ));

                } else {
                    modelTransaksiPrabayar.create(new DataBarang(
                            0,
                            1.0,
                            jsonObjectProduct.getDouble("sellPrice"),
                            Double.parseDouble(edtHargaJual.getText().toString().trim()),
                            0.0F,
                            kodeProduk,
                            kodeProduk + " - " + jsonObject.getString("destinationNo"),
                            "ppob",
                            "",
                            "",
                            "",
                            1,
                            ""
                    ));

                }
                // Unlike the PLN flow, PaymentPPOB here gets the record's referensi_id. Any parse
                // failure above is caught and the screen stays open.
                startActivity(new Intent(this, PaymentPPOB.class).putExtra("refID", dataPayment.getReferensi_id()));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        btnCancle.setOnClickListener(v -> dialog.dismiss());
        tvHelp.setText("Konfirmasi");
        tvInfo.setText("Apakah Anda ingin mencetak invoice ?");
        btnOk.setText("IYA");
        btnCancle.setText("TIDAK");
        try {
            dialog.setView(dialogView);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to cancel the record. The login token is appended to the URL, and email plus
     * referensi_id go as parameters.
     */
    public void batalkanTransaksi() {
        SharedPreferences loginPrefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String user = loginPrefs.getString("token", null);
        String email = loginPrefs.getString("email", null);
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("referensi_id", dataPayment.getReferensi_id());
        new VolleyClass(DetailTransaksiPra.this, false).get_data_from_server(new VolleyClass.VolleyCallback() {

            @Override
            public void onSuccess(String result) {

                String status = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                } catch (JSONException e) {
                    LogData.d("error_data", e.toString());
                }

                // Only "success" closes the screen and "token-error" shows its message. Any other
                // status, an unparsable reply or a network error (onError is empty) leaves the
                // screen as it was without feedback.
                if (status.equals("success")) {
                    new CustomToast().success(DetailTransaksiPra.this, "Pembayaran Berhasil Dibatalkan", Gravity.TOP);
                    DetailTransaksiPra.this.finish();

                } else if (status.equals("token-error")) {
                    new CustomToast().warning(DetailTransaksiPra.this, getResources().getString(R.string.top_up_token_error), Gravity.TOP);
                }
            }

            @Override
            public void onError() {
            }
        }, Config.BILLING_CANCEL + user, params);
    }

    public void dialogKonfirmasiPIN() {
        SharedPreferences loginPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        // The stored pin preference is trimmed by five characters at each end before being reduced
        // by hashingPin to the code the user must type. It must be at least 10 characters long,
        // and the reduced part must supply digits at the positions hashingPin reads.
        String pins = loginPreferences.getString("pin", null);
        String pin = pins.substring(0, pins.length() - 5).substring(5);
        String hasPin = hashingPin(pin);
        final AlertDialog dialog = new AlertDialog.Builder(DetailTransaksiPra.this).create();
        @SuppressLint("InflateParams") final View dialogView = LayoutInflater.from(DetailTransaksiPra.this).inflate(R.layout.dialog_set_pin, null);
        final Button tidak = dialogView.findViewById(R.id.tidak);
        final Button ya = dialogView.findViewById(R.id.ya);
        final TextView judulDialog = dialogView.findViewById(R.id.judul_dialog);
        LinearLayout cariLagi = dialogView.findViewById(R.id.kotak_cari_lagi);
        EditText edtPin = dialogView.findViewById(R.id.isi_pin);
        judulDialog.setText("Masukkan PIN PPOB");
        ya.setText("KONFIRMASI");
        cariLagi.setVisibility(View.GONE);
        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtPin.getText().toString().equals("")) {
                    new CustomToast().warning(DetailTransaksiPra.this, "PIN Tidak Boleh Kosong", Gravity.TOP);
                } else if (wrongPinCount > 2) {
                    new CustomToast().warning(DetailTransaksiPra.this, "PIN Anda Salah Lebih dari 3x", Gravity.TOP);
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                    loginEditor.putString("next_pin_time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(calendar.getTime()));
                    loginEditor.apply();
                    dialogOverPin();
                } else {
                    // A match resets the persisted counter before sending, so an earlier run of
                    // mistakes does not carry over. The typed PIN is passed on as the key mixed
                    // into the hash.
                    if (edtPin.getText().toString().equals(hasPin)) {
                        wrongPinCount = 0;
                        loginEditor.putInt("wrong_pin_count", 0);
                        loginEditor.apply();
                        sendPayment(hasPin);
                        dialog.dismiss();
                    } else {
                        new CustomToast().warning(DetailTransaksiPra.this, "PIN Anda Salah", Gravity.TOP);
                        edtPin.setText("");
                        // Each miss is written to preferences at once, so leaving and reopening
                        // the screen keeps the count.
                        wrongPinCount++;
                        loginEditor.putInt("wrong_pin_count", wrongPinCount);
                        loginEditor.apply();
                    }
                }
            }
        });
        dialog.setView(dialogView);
        dialog.show();
    }

    public void dialogOverPin() {
        final AlertDialog dialog = new AlertDialog.Builder(DetailTransaksiPra.this).create();
        @SuppressLint("InflateParams") final View dialogView = LayoutInflater.from(DetailTransaksiPra.this).inflate(R.layout.dialog_information, null);
        final TextView judulHelp = dialogView.findViewById(R.id.tv_title);
        final TextView tvInfo = dialogView.findViewById(R.id.tv_info);
        Button btnCancle = dialogView.findViewById(R.id.btn_cancel);
        Button btnOK = dialogView.findViewById(R.id.btn_OK);
        judulHelp.setText("PIN Salah");
        btnOK.setText("OK");
        btnCancle.setText("Batal");
        tvInfo.setText("Anda telah memasukan PIN salah lebih dari 3x. Silahkan reset PIN atau tunggu 1 jam lagi");
        // Both buttons finish the activity, so a locked user cannot stay on this screen. OK also
        // opens the account profile page in a browser first.
        btnOK.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://vendor.example/account/profil"));
            startActivity(intent);
            finish();
        });
        btnCancle.setOnClickListener(view -> {
            dialog.cancel();
            finish();
        });
        try {
            dialog.setView(dialogView);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Reduces a digit string to four digits, each the difference of a pair, (0,1), (4,5), (8,9)
     * and (12,13), taken mod 10. E.g. "73112899550009" gives 7-3=4, 2-8=-6+10=4, 5-5=0 and
     * 0-9=-9+10=1, so "4401". The input needs at least 14 characters, and the read positions must
     * be digits or Integer.valueOf throws.
     */
    public String hashingPin(String hash) {
        String at0 = hash.substring(0, 1);
        String at1 = hash.substring(1, 2);
        String at4 = hash.substring(4, 5);
        String at5 = hash.substring(5, 6);
        String at8 = hash.substring(8, 9);
        String at9 = hash.substring(9, 10);
        String at12 = hash.substring(12, 13);
        String at13 = hash.substring(13, 14);
        String hashPass = "";
        if (Integer.valueOf(at0) - Integer.valueOf(at1) < 0) {
            hashPass = hashPass + (Integer.valueOf(at0) - Integer.valueOf(at1) + 10);
        } else {
            hashPass = hashPass + (Integer.valueOf(at0) - Integer.valueOf(at1));
        }
        if (Integer.valueOf(at4) - Integer.valueOf(at5) < 0) {
            hashPass = hashPass + (Integer.valueOf(at4) - Integer.valueOf(at5) + 10);
        } else {
            hashPass = hashPass + (Integer.valueOf(at4) - Integer.valueOf(at5));
        }
        if (Integer.valueOf(at8) - Integer.valueOf(at9) < 0) {
            hashPass = hashPass + (Integer.valueOf(at8) - Integer.valueOf(at9) + 10);
        } else {
            hashPass = hashPass + (Integer.valueOf(at8) - Integer.valueOf(at9));
        }
        if (Integer.valueOf(at12) - Integer.valueOf(at13) < 0) {
            hashPass = hashPass + (Integer.valueOf(at12) - Integer.valueOf(at13) + 10);
        } else {
            hashPass = hashPass + (Integer.valueOf(at12) - Integer.valueOf(at13));
        }
        return hashPass;
    }

    public void sendPayment(String pin) {
        SharedPreferences loginPrefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String user = loginPrefs.getString("token", null);
        String email = loginPrefs.getString("email", null);
        // The full stored pin preference, untrimmed, is hashed together with the four-digit code.
        // The server receives only that SHA-256 hex as hash_pin, not the typed PIN.
        String hashPin = loginPrefs.getString("pin", "");
        String hash256 = Hash256(hashPin, pin);
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("referensi_id", dataPayment.getReferensi_id());
        params.put("hash_pin", hash256);
        // The second space-separated word of the record's detail decides the PLN flag passed to
        // VolleyClass. detail must have at least two words, and the second must have at least
        // three characters.
        String[] detail = dataPayment.getDetail().split(" ");
        String replaceRpVoucher = detail[1].substring(0, 3);
        if (replaceRpVoucher.equals("PLN")) {
            isPln = true;
        }

        new VolleyClass(DetailTransaksiPra.this, isPln).get_data_from_server(new VolleyClass.VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                String status = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                } catch (JSONException e) {
                    LogData.d("error_data", e.toString());
                }
                if (status.equals("success")) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jsonObjectResponse = jsonObject.getJSONObject("response");
                        String token = "";
                        // The electricity token is taken only for a successful PLN response, from
                        // the part of reference.voucher before "/". Other products keep an empty
                        // token.
                        if (jsonObjectResponse.getString("status").equals("success")
                                && jsonObjectResponse.getString("productCode").substring(0, 3).equals("PLN")) {
                            JSONObject jsonObjectReference = jsonObjectResponse.getJSONObject("reference");
                            String[] gettoken = jsonObjectReference.getString("voucher").split("/");
                            token = gettoken[0];
                        }
                        String[] detail = dataPayment.getDetail().split(" ");
                        ModelTransaksiPPOB modelTransaksiPPOB = new ModelTransaksiPPOB(DetailTransaksiPra.this);
                        // Stages the sold item with hargaTotal as buy price and nominalBayar as
                        // selling price. The name is built from detail words, e.g. "X PLN20 123"
                        // with token "T" gives code "PLN20" and name "PLN20 - 123 - T". Failures
                        // here are only logged, and the success toast still follows.
                        modelTransaksiPPOB.create(new DataBarang(
                                0,
                                1.0,
                                Double.valueOf(hargaTotal),
                                nominalBayar,
                                0.0F,
                                detail[1],
                                detail[1] + " - " + detail[2] + " - " + token,
                                "ppob",
                                "",
                                "",
                                "",
                                1,
                                ""
                        ));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                    new CustomToast().success(DetailTransaksiPra.this, "Pembayaran Produk Berhasil", Gravity.TOP);
                    finish();
                } else if (status.equals("token-error")) {
                    new CustomToast().warning(DetailTransaksiPra.this, getResources().getString(R.string.top_up_token_error), Gravity.TOP);
                } else if (status.equals("wrong-input")) {
                    new CustomToast().warning_long(DetailTransaksiPra.this, getResources().getString(R.string.wrong_input), Gravity.TOP);
                } else if (status.equals("already-create")) {
                    new CustomToast().warning_long(DetailTransaksiPra.this, getResources().getString(R.string.already_create), Gravity.TOP);
                    finish();
                } else if (status.equals("less-balance")) {
                    // The shortfall text comes from the reply's "kurang" field. If it is missing,
                    // the toast is shown with an empty amount.
                    String kurang = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        kurang = jsonObject.getString("kurang");
                    } catch (JSONException e) {
                        LogData.d("error_data", e.toString());
                    }
                    new CustomToast().warning_long(DetailTransaksiPra.this, "Deposit Anda tidak cukup, kurang " + kurang, Gravity.TOP);
                    finish();
                } else if (status.equals("pin-not-valid")) {
                    new CustomToast().warning_long(DetailTransaksiPra.this, "Pin tidak valid", Gravity.TOP);
                } else if (status.equals("failed")) {
                    // Shows response.message from the server. If the reply lacks it, the toast
                    // text is empty.
                    String message = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject object = jsonObject.getJSONObject("response");
                        LogData.d(object.toString());
                        message = object.getString("message");
                    } catch (JSONException e) {

                    }
                    new CustomToast().warning(DetailTransaksiPra.this, message, Gravity.TOP);
                }
            }

            @Override
            public void onError() {
                hideProgressDialog();
            }
        }, Config.PAYMENT_PREPAID_HISTORY + user, params);
    }

}
