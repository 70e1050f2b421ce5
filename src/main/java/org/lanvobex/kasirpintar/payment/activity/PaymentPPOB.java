/*
 * Runs the payment screen for one PPOB item. It loads the pending item into listStruk, lets the
 * cashier key in the amount paid on a numeric pad, and asks cekBayar after every input whether
 * payment may go ahead. Processing builds a JSON transaction, saves it through ModelTransaksi, may
 * reduce stock, then pushes new transactions through Sinkronisasi. Only a successful push shows
 * the change, makes the receipt printable and reports the order to the FINISH_PPOB endpoint. The
 * customer and credit due date come back from the Invoice activity through onActivityResult, and
 * onClick and cekBayar share nominalBayar, jenisPembayaran, namaPembeli and listStruk.
 */
package org.lanvobex.kasirpintar.payment.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.zj.usbsdk.UsbController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.ApiServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.NetworkClientRetrofit;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.lanvobex.kasirpintar.printer.P25Connector;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.activity.Invoice;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiPPOB;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the click listener for every keypad key and action panel, and onClick dispatches
 * on the view id.
 */
public class PaymentPPOB extends AppCompatActivity implements View.OnClickListener {

    public ModelTransaksiPPOB modelTransaksiPPOB;
    /**
     * Set only in transaksiBerhasil after a successful push; the print, printer setting and
     * receipt view branches call toString on it, so they rely on the success panel being the only
     * place those views are reached.
     */
    public JSONObject jsonStruk;
    public P25Connector mConnector;
    public SharedPreferences login, pengaturan;
    public TextView tvTotalTransaksi, tvTotalBayar, tvNamaPelanggan;
    public LinearLayout btnSatu, btnDua, btnTiga, btnEmpat, btnLima, btnEnam, btnTujuh, btnDelapan, btnSembilan, btnNol, btnCancel, btnTitik, linearBayar, linearBack, linearProses, linearPelanggan
            , linearCetakStruk,linearPrinterSetting, linearLihatStruk, linearFinish;
    public RelativeLayout relativeSukses;
    /**
     * Line items of the sale; getDataTransaksi adds at most one entry, and cekBayar and
     * prosesTransaksi both sum over it.
     */
    public ArrayList<DataStruk> listStruk = new ArrayList<>();
    /**
     * nominalBayar holds the typed digits as text and starts as "0"; jenisPembayaran is either
     * "tunai" or "kredit" and picks the rule used by cekBayar.
     */
    public String keterangan = "", tanggalKode, jenisPembayaran = "tunai", jatuhTempo = "", nominalBayar = "0",
            emailStaffPemesan = "", namaStaffPemesan = "", emailStaffDituju = "all", idKasir = "", noMeja = "", namaPembeli = "";
    public DataPelanggan selectedPelanggan;
    public double nilaiDiskon, nilaiPajak;
    public RadioGroup rgTask;
    /**
     * refId comes from the launching intent's "refID" extra and is sent back to the server in
     * saveInvoice.
     */
    public String token = "", refId = "";

    /**
     * One request code serves both ways of opening Invoice, so onActivityResult handles the radio
     * group and the customer panel alike.
     */
    private static final int RESULT_PICK_PELANGGAN = 100;

    public CetakStruk cetakStruk = new CetakStruk(this);
    public BluetoothSocket mSocket = null;
    public UsbDevice dev = null;
    public UsbController usbCtrl = null;
    public boolean simpan_pengaturan_printer = false;

    public UsbManager mUsbManager = null;
    public UsbDevice mUsbDevice = null;

    /**
     * Stays -1 until getIdStruk assigns a receipt number, so one activity instance reuses the same
     * number if processing is retried.
     */
    public int noStruk = -1;
    public double totalTransaksi = 0, diskon = 0, pajak = 0;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A positive id means a stored customer was chosen: the full record is loaded and the due
        // date is taken from the result. An id of 0 means only a typed name (or nothing) came
        // back, so the sale reverts to "tunai" with no due date.
        if (requestCode == RESULT_PICK_PELANGGAN){
            if (resultCode == RESULT_OK) {
                int idPelanggan = data.getIntExtra("id_pelanggan", 0);
                if (idPelanggan > 0){
                    DataPelanggan d = new ModelPelanggan(this).findById(idPelanggan);
                    selectedPelanggan = d;
                    tvNamaPelanggan.setText(d.getNama());
                    namaPembeli = d.getNama();
                    jatuhTempo = data.getStringExtra("jatuh_tempo");
                } else {
                    String nama_pembeli = data.getStringExtra("nama_pembeli");
                    // An empty name clears the customer and restores the default label; any other
                    // name becomes an unsaved DataPelanggan with id 0 and an empty email.
                    if (nama_pembeli.equals("")){
                        tvNamaPelanggan.setText(getResources().getString(R.string.database_pelanggan));
                        selectedPelanggan = null;
                    } else {
                        tvNamaPelanggan.setText(nama_pembeli);
                        selectedPelanggan = new DataPelanggan(0, nama_pembeli, "");
                    }
                    namaPembeli = nama_pembeli;
                    jenisPembayaran = "tunai";
                    jatuhTempo = "";
                }
            } else {
                // On cancel the label is rebuilt from namaPembeli, falling back to the default
                // text when no name has been set.
                TextView tvNamaPembeli = findViewById(R.id.nama_pelanggan);
                String s = (namaPembeli.equals(""))? getResources().getString(R.string.database_pelanggan) : namaPembeli;
                tvNamaPembeli.setText(s);
            }
            // Runs on every outcome, because the customer name and payment type both feed the
            // credit rule in cekBayar.
            cekBayar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_ppob);
        modelTransaksiPPOB = new ModelTransaksiPPOB(this);

        login = getSharedPreferences("myloginapp", MODE_PRIVATE);
        pengaturan = getSharedPreferences("pengaturan", MODE_PRIVATE);
        login.edit();
        // The stored token authenticates the finishPPOB call made in saveInvoice.
        token = login.getString("token", "");

        try{
            // The printer connector is fetched up front, and a failure here is only logged, so the
            // screen still opens without a printer.
            cetakStruk.getConnector();
        }catch (Exception e){
            e.printStackTrace();
        }

        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            refId = extras.getString("refID");
        }

        rgTask = findViewById(R.id.rgTask);
        btnSatu = findViewById(R.id.satu);
        btnDua = findViewById(R.id.dua);
        btnTiga = findViewById(R.id.tiga);
        btnEmpat = findViewById(R.id.empat);
        btnLima = findViewById(R.id.lima);
        btnEnam = findViewById(R.id.enam);
        btnTujuh = findViewById(R.id.tujuh);
        btnDelapan = findViewById(R.id.delapan);
        btnSembilan = findViewById(R.id.sembilan);
        btnNol = findViewById(R.id.nol);
        btnCancel = findViewById(R.id.cancel);
        btnTitik = findViewById(R.id.titik);

        tvTotalTransaksi = findViewById(R.id.tv_total_transaksi);
        tvTotalBayar = findViewById(R.id.tv_total_bayar);
        tvNamaPelanggan = findViewById(R.id.nama_pelanggan);

        relativeSukses = findViewById(R.id.relative_sukses);

        linearBayar = findViewById(R.id.linear_bayar);
        linearBack = findViewById(R.id.linear_back);
        linearProses = findViewById(R.id.linear_proses);
        linearPelanggan = findViewById(R.id.pelanggan);
        linearCetakStruk = findViewById(R.id.cetak_struk);
        linearPrinterSetting = findViewById(R.id.printer_setting);
        linearLihatStruk = findViewById(R.id.lihat_struk);
        linearFinish = findViewById(R.id.linear_finish);

        tvTotalBayar.setHint(CurrencyFormater.cur(this, 0.0));

        btnSatu.setOnClickListener(this);
        btnDua.setOnClickListener(this);
        btnTiga.setOnClickListener(this);
        btnEmpat.setOnClickListener(this);
        btnLima.setOnClickListener(this);
        btnEnam.setOnClickListener(this);
        btnTujuh.setOnClickListener(this);
        btnDelapan.setOnClickListener(this);
        btnSembilan.setOnClickListener(this);
        btnNol.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnTitik.setOnClickListener(this);
        linearBack.setOnClickListener(this);
        linearProses.setOnClickListener(this);
        linearPelanggan.setOnClickListener(this);
        linearCetakStruk.setOnClickListener(this);
        linearPrinterSetting.setOnClickListener(this);
        linearLihatStruk.setOnClickListener(this);
        linearFinish.setOnClickListener(this);

        rgTask.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Cash clears the due date and re-checks the amount at once. Credit opens Invoice
                // with the current customer id (0 if none) and any known due date, and the choice
                // is settled later in onActivityResult.
                int selectedId = rgTask.getCheckedRadioButtonId();

                switch (((RadioButton) findViewById(selectedId)).getId()) {
                    case R.id.rCash:
                        jenisPembayaran = "tunai";
                        jatuhTempo = "";
                        cekBayar();
                        break;

                    case R.id.rCredit:
                        jenisPembayaran = "kredit";
                        Intent intent = new Intent(PaymentPPOB.this, Invoice.class);
                        intent.putExtra("id_pelanggan", (selectedPelanggan != null)? selectedPelanggan.getId() : 0);
                        if (!jatuhTempo.equals("")) intent.putExtra("jatuh_tempo", jatuhTempo);
                        else  intent.putExtra("jatuh_tempo", "");
                        intent.putExtra("invoice", true);
                        startActivityForResult(intent, RESULT_PICK_PELANGGAN);
                        break;
                }
            }
        });

        // Called last because it writes to tvTotalTransaksi, which is bound above.
        getDataTransaksi();
    }


    @Override
    public void onClick(View view){
        // Each digit key appends to nominalBayar and reformats it. For example, "0" then 1, 2
        // gives "012", which parses to 12.0. cekBayar runs before the display update so the
        // process button colour follows every key press.
        switch (view.getId()){
            case R.id.satu:
                nominalBayar = nominalBayar+ "1";
                cekBayar();
                tvTotalBayar.setText(CurrencyFormater.cur(this, Double.parseDouble(nominalBayar)));
                break;
            case R.id.dua:
                nominalBayar = nominalBayar+ "2";
                cekBayar();
                tvTotalBayar.setText(CurrencyFormater.cur(this, Double.parseDouble(nominalBayar)));
                break;
            case R.id.tiga:
                nominalBayar = nominalBayar+ "3";
                cekBayar();
                tvTotalBayar.setText(CurrencyFormater.cur(this, Double.parseDouble(nominalBayar)));
                break;
            case R.id.empat:
                nominalBayar = nominalBayar+ "4";
                cekBayar();
                tvTotalBayar.setText(CurrencyFormater.cur(this, Double.parseDouble(nominalBayar)));
                break;
            case R.id.lima:
                nominalBayar = nominalBayar+ "5";
                cekBayar();
                tvTotalBayar.setText(CurrencyFormater.cur(this, Double.parseDouble(nominalBayar)));
                break;
            case R.id.enam:
                nominalBayar = nominalBayar+ "6";
                cekBayar();
                tvTotalBayar.setText(CurrencyFormater.cur(this, Double.parseDouble(nominalBayar)));
                break;
            case R.id.tujuh:
                nominalBayar = nominalBayar+ "7";
                cekBayar();
                tvTotalBayar.setText(CurrencyFormater.cur(this, Double.parseDouble(nominalBayar)));
                break;
            case R.id.delapan:
                nominalBayar = nominalBayar+ "8";
                cekBayar();
                tvTotalBayar.setText(CurrencyFormater.cur(this, Double.parseDouble(nominalBayar)));
                break;
            case R.id.sembilan:
                nominalBayar = nominalBayar+ "9";
                cekBayar();
                tvTotalBayar.setText(CurrencyFormater.cur(this, Double.parseDouble(nominalBayar)));
                break;
            case R.id.nol:
                nominalBayar = nominalBayar+ "0";
                cekBayar();
                tvTotalBayar.setText(CurrencyFormater.cur(this, Double.parseDouble(nominalBayar)));
                break;
            // Cancel resets the amount to "0" and empties the display so the formatted hint shows
            // again.
            case R.id.cancel:
                nominalBayar = "0";
                cekBayar();
                tvTotalBayar.setText("");
                break;
            case R.id.titik:
                // A second decimal point is ignored. "12" becomes "12." and parses to 12.0; the
                // parse sits in a try so odd input only logs.
                if (!nominalBayar.contains("."))
                {
                    nominalBayar = nominalBayar + ".";
                }
                try{
                    tvTotalBayar.setText(CurrencyFormater.cur(this, Double.parseDouble(nominalBayar)));
                }catch (Exception e){
                    e.printStackTrace();
                }
                cekBayar();
                break;
            case R.id.linear_back:
                // The back panel leaves the screen and then calls hapus_table on the PPOB model.
                onBackPressed();
                modelTransaksiPPOB.hapus_table();
                break;
            case R.id.linear_proses:
                // Processing starts only when cekBayar approves the current amount and payment
                // type.
                if(cekBayar()){
                    prosesTransaksi();
                }
                break;
            case R.id.pelanggan:
                Intent intent = new Intent(getBaseContext(), Invoice.class);
                int selectedId = rgTask.getCheckedRadioButtonId();
                // The panel opens Invoice according to the checked radio button; only the credit
                // case passes a due date and asks for invoice mode.
                switch (((RadioButton) findViewById(selectedId)).getId()) {
                    case R.id.rCash:
                        jenisPembayaran = "tunai";
                        intent.putExtra("id_pelanggan", (selectedPelanggan != null)? selectedPelanggan.getId() : 0);
                        intent.putExtra("invoice", false);
                        break;

                    case R.id.rCredit:
                        jenisPembayaran = "kredit";
                        intent.putExtra("id_pelanggan", (selectedPelanggan != null)? selectedPelanggan.getId() : 0);
                        intent.putExtra("jatuh_tempo", (!jatuhTempo.equals("")? jatuhTempo: ""));
                        intent.putExtra("invoice", true);
                        cekBayar();
                        break;
                }
                startActivityForResult(intent, RESULT_PICK_PELANGGAN);
                break;

            case R.id.cetak_struk:
                cetakStruk.setJson(jsonStruk.toString());
                // With "pengaturan_print_sementara" at its default "0", the user picks a printer
                // and the listener keeps the Bluetooth socket and connector, the USB device and
                // the save flag. Any other value prints straight away with a listener that ignores
                // all callbacks, and its errors are only logged.
                if(pengaturan.getString("pengaturan_print_sementara","0").equals("0")) {
                    cetakStruk.pilihPrinter(new CetakStruk.CettakStrukListener() {
                        @Override
                        public void onConnectionSuccess(BluetoothSocket socket, P25Connector connector) {
                            mSocket = socket;
                            mConnector = connector;
                        }

                        @Override
                        public void onConnectionSuccessUsb(UsbManager usbManager, UsbDevice usbDevice) {
                            mUsbManager = usbManager;
                            mUsbDevice = usbDevice;
                        }

                        @Override
                        public void simpan_pengaturan(boolean simpan_pesanan) {
                            simpan_pengaturan_printer = simpan_pesanan;

                        }
                    });
                } else {
                    try{
                        cetakStruk.cetakOtomatisBluetooth(new CetakStruk.CettakStrukListener() {
                            @Override
                            public void onConnectionSuccess(BluetoothSocket socket, P25Connector connector) {
                            }

                            @Override
                            public void onConnectionSuccessUsb(UsbManager usbManager, UsbDevice usbDevice) {
                            }

                            @Override
                            public void simpan_pengaturan(boolean simpan_pesanan) {
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.printer_setting:
                    // Always shows the printer picker whatever the stored setting, storing the
                    // chosen connection the same way as the print branch.
                    cetakStruk.setJson(jsonStruk.toString());
                    cetakStruk.pilihPrinter(new CetakStruk.CettakStrukListener() {
                        @Override
                        public void onConnectionSuccess(BluetoothSocket socket, P25Connector connector) {
                            mSocket = socket;
                            mConnector = connector;
                        }

                        @Override
                        public void onConnectionSuccessUsb(UsbManager usbManager, UsbDevice usbDevice) {
                            mUsbManager = usbManager;
                            mUsbDevice = usbDevice;
                        }

                        @Override
                        public void simpan_pengaturan(boolean simpan_pesanan) {
                            simpan_pengaturan_printer = simpan_pesanan;

                        }
                    });
                break;

            case R.id.lihat_struk:
                // The printer connection is dropped before the receipt is shown by the CetakStruk
                // activity, which receives the JSON under "KEY".
                cetakStruk.disconnect();
                Intent i = new Intent(this, CetakStruk.class);
                i.putExtra("KEY", jsonStruk.toString());
                startActivity(i);
                break;
            case R.id.linear_finish:
                // Finishing also calls hapus_table before closing the screen.
                modelTransaksiPPOB.hapus_table();
                finish();
                break;
        }
    }

    private boolean cekBayar(){
        // The total is rebuilt from listStruk on each call and saved in totalTransaksi, so later
        // code sees the latest sum.
        double total = 0;
        for (int i=0; i<listStruk.size(); i++){
            total += listStruk.get(i).getSub_total();
        }
        totalTransaksi = total;

        // Cash needs the amount paid to cover the total. For example, a total of 50000 with
        // nominalBayar "60000" turns the button accent and returns true. If parsing fails, the
        // catch falls through to the final return false.
        if (jenisPembayaran.equals("tunai")){
            try{
                if (Double.parseDouble(nominalBayar) >= total){
                    linearProses.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    return true;
                } else {
                    linearProses.setBackgroundColor(getResources().getColor(R.color.abu_abu));
                    return false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Credit needs a buyer name and a part payment below the total. Paying 50000 or more
            // on a 50000 total is refused with a warning, and an amount that won't parse counts as
            // allowed.
            if (!namaPembeli.equals("")){
                try{
                    if (Double.parseDouble(nominalBayar) >= total){
                        linearProses.setBackgroundColor(getResources().getColor(R.color.abu_abu));
                        new CustomToast().warning(this, "Bayar lebih besar, hilangi centang Piutang", Gravity.TOP);
                        return false;
                    } else {
                        linearProses.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        return true;
                    }
                }catch (Exception e){
                    linearProses.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    return true;
                }

            }else {
                linearProses.setBackgroundColor(getResources().getColor(R.color.abu_abu));
                return false;
            }
        }
        return false;
    }

    private void getDataTransaksi(){
        // Only the first row returned by getPartial is used. Its margin is harga_jual minus
        // harga_beli, for example 52000 - 50000 = 2000, and it is tagged with mode "ppob".
        ArrayList<DataBarang> dataBarang = new ModelTransaksiPPOB(this).getPartial();
        if (dataBarang.size() > 0) {
            DataStruk dataStruk = new DataStruk(0,
                    dataBarang.get(0).getNama_barang(),
                    dataBarang.get(0).getKode_barang(),
                    dataBarang.get(0).getStok(),
                    dataBarang.get(0).getHarga_jual(),
                    dataBarang.get(0).getHarga_beli(),
                    "persen",
                    0,
                    0,
                    dataBarang.get(0).getHarga_jual(),
                    (dataBarang.get(0).getHarga_jual() - dataBarang.get(0).getHarga_beli()),
                    "",
                    true,
                    1,
                    "",
                    "ppob",
                    dataBarang.get(0).getDetail_json());
            listStruk.add(dataStruk);

            // Shows the item price as the total; with no pending row nothing is added and the
            // total stays 0.
            totalTransaksi = dataBarang.get(0).getHarga_jual();
            tvTotalTransaksi.setText(CurrencyFormater.cur(this, totalTransaksi));
        }
    }

    private int getIdStruk() {
        SharedPreferences login = getSharedPreferences("myloginapp", MODE_PRIVATE);
        // A stored "id_struk" of -1 or none means no number has been given yet, so the next number
        // is the ModelTransaksi count plus one, filtered by the user's email when "id_role_other"
        // is not "0". Otherwise the stored value goes up by one, for example 41 becomes 42.
        int id_struk = -1, id = login.getInt("id_struk", id_struk);
        if (id == -1) {
            ModelTransaksi db = new ModelTransaksi(this);
            SharedPreferences login2 = getSharedPreferences("myloginapp", MODE_PRIVATE);
            String id_role_other = login2.getString("id_role_other", "0");
            if (id_role_other.equals("0")) {
                id = db.getTotalIdStruk("") + 1;
            } else {
                String email = login2.getString("email", "");
                id = db.getTotalIdStruk(email) + 1;
            }
        } else {
            id = id + 1;
        }
        // The new number is committed synchronously before use, so the next sale continues from
        // it.
        SharedPreferences.Editor editor = login.edit();
        editor.putInt("id_struk", id);
        editor.commit();
        noStruk = id;
        return id;
    }

    /**
     * This builds the transaction JSON from listStruk, stores it locally, then pushes it through
     * updateData. Any exception ends in a failure toast, and in that case nothing is pushed.
     */
    private void prosesTransaksi(){
        JSONObject objectUpdate = new JSONObject();

        SharedPreferences aUser = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        if (noStruk  == -1) getIdStruk();

        // Staff fields are filled from the login preferences only while still empty. An
        // "id_role_other" of "0" picks the account's own email and username, any other value the
        // "email_other" and "name_other" entries.
        if (emailStaffPemesan.equals("")) emailStaffPemesan = (aUser.getString("id_role_other", "0").equals("0")) ? aUser.getString("email", "") : aUser.getString("email_other", "");
        if (namaStaffPemesan.equals("")) namaStaffPemesan = (aUser.getString("id_role_other", "0").equals("0")) ? aUser.getString("username", "") : aUser.getString("name_other", "");
        if (emailStaffDituju.equals("all")) emailStaffDituju = "all";
        if (idKasir.equals("")) idKasir = aUser.getString("id_user_other", "");

        try {
            ModelTransaksi db = new ModelTransaksi(this);
            JSONArray detailTransaksi = new JSONArray();

            double untung = 0;

            // Profit is the sum of each line's sub_untung, and each line becomes one object in
            // data_transaksi.
            for (int i = 0; i < listStruk.size(); i++) {
                untung += listStruk.get(i).getSub_untung();

                JSONObject jo = new JSONObject();
                jo.put("nama_barang", listStruk.get(i).getNama_barang().trim());
                jo.put("kode_barang", listStruk.get(i).getKode_barang().trim());
                jo.put("banyak_barang", listStruk.get(i).getBanyak_barang());
                jo.put("harga_jual", listStruk.get(i).getHarga_jual());
                jo.put("harga_beli", listStruk.get(i).getHarga_beli());
                jo.put("diskon", listStruk.get(i).getDiskon());
                jo.put("sub_total", listStruk.get(i).getSub_total());
                jo.put("sub_untung", listStruk.get(i).getSub_untung());
                jo.put("catatan", listStruk.get(i).getCatatan());
                jo.put("mode", listStruk.get(i).getMode());
                jo.put("detail_json", listStruk.get(i).getDetail_json());

                JSONArray jsonArrayAdd_on = new JSONArray();
                for (int j = 0; j < listStruk.get(i).getAdd_on().size(); j++) {
                    JSONObject jAdd_on = new JSONObject();

                    jAdd_on.put("nama_barang", listStruk.get(i).getAdd_on().get(j).getNama_barang());
                    jAdd_on.put("kode_barang", listStruk.get(i).getAdd_on().get(j).getKode_barang());
                    jAdd_on.put("banyak_barang", listStruk.get(i).getAdd_on().get(j).getBanyak_barang());
                    jAdd_on.put("harga_jual", listStruk.get(i).getAdd_on().get(j).getHarga_jual());
                    jAdd_on.put("harga_beli", listStruk.get(i).getAdd_on().get(j).getHarga_beli());
                    jAdd_on.put("diskon", listStruk.get(i).getAdd_on().get(j).getDiskon());
                    jAdd_on.put("sub_total", listStruk.get(i).getAdd_on().get(j).getSub_total());
                    jAdd_on.put("sub_untung", listStruk.get(i).getAdd_on().get(j).getSub_untung());

                    jsonArrayAdd_on.put(jAdd_on);
                }
                // The "add_on" key is written only when the line has add-ons, so receivers must
                // treat it as optional.
                if (listStruk.get(i).getAdd_on().size() > 0) jo.put("add_on", jsonArrayAdd_on);

                detailTransaksi.put(jo);
            }

            // One Date feeds every timestamp so the readable time, "kode" and tanggalKode all name
            // the same second. For example, 2024-01-01 09:30:00 gives kode "20240101093000".
            Date aDate = new Date();
            SimpleDateFormat aDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            SimpleDateFormat aIdFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            tanggalKode = aIdFormat.format(aDate);

            double kembalian = 0;
            // Change is computed only for cash: 60000 paid on a 50000 total gives 10000. Credit
            // keeps 0.
            if (jenisPembayaran.equals("tunai")){
                kembalian = Double.parseDouble(nominalBayar) - totalTransaksi;
            }
            objectUpdate.put("data_transaksi", detailTransaksi);
            objectUpdate.put("kembali", kembalian);
            objectUpdate.put("bayar", Double.parseDouble(nominalBayar));
            objectUpdate.put("diskon", diskon);
            objectUpdate.put("value_diskon", nilaiDiskon);
            objectUpdate.put("pajak", pajak);
            objectUpdate.put("value_pajak", nilaiPajak);
            objectUpdate.put("total", totalTransaksi);
            objectUpdate.put("kode", aIdFormat.format(aDate));

            objectUpdate.put("timestamp", aDateFormat.format(aDate));
            objectUpdate.put("keterangan", keterangan);
            objectUpdate.put("untung", untung);

            objectUpdate.put("no_struk", noStruk);
            objectUpdate.put("email_staff_pemesan", emailStaffPemesan);
            objectUpdate.put("nama_staff_pemesan", namaStaffPemesan);
            objectUpdate.put("email_staff_dituju", emailStaffDituju);
            objectUpdate.put("lat", aUser.getString("user_lat", "0.0"));
            objectUpdate.put("long", aUser.getString("user_long", "0.0"));
            objectUpdate.put("gps", 0);
            String nama_kasir = aUser.getString("username", "");
            objectUpdate.put("kasir", nama_kasir);
            objectUpdate.put("email_kasir", aUser.getString("email_other", ""));
            objectUpdate.put("id_kasir", idKasir);
            if (!noMeja.equals("")) objectUpdate.put("no_meja", noMeja);

            // The customer fields are put into objectUpdate before toString, so the stored JSON
            // carries them. Without a customer, the shorter DataTransaksi constructor records only
            // the JSON, total, profit and time.
            if (selectedPelanggan != null){
                objectUpdate.put("tipe_pembayaran", jenisPembayaran);
                objectUpdate.put("nama_pelanggan", selectedPelanggan.getNama());
                objectUpdate.put("email_pelanggan", selectedPelanggan.getEmail());
                objectUpdate.put("jatuh_tempo", jatuhTempo);

                DataTransaksi aTransaksi = new DataTransaksi(
                        0,
                        aDateFormat.format(aDate),
                        objectUpdate.toString(),
                        totalTransaksi,
                        untung,
                        0,
                        selectedPelanggan.getEmail(),
                        selectedPelanggan.getNama(),
                        jatuhTempo,
                        jenisPembayaran,
                        aUser.getString("email_other", ""),
                        nama_kasir,
                        nilaiDiskon,
                        diskon,
                        nilaiPajak,
                        pajak,
                        0);
                db.create(aTransaksi);
            } else {
                DataTransaksi aTransaksi = new DataTransaksi(objectUpdate.toString(), totalTransaksi, untung, aDateFormat.format(aDate));
                db.create(aTransaksi);
            }

            SharedPreferences sharedPref = getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);

            Boolean aStok = sharedPref.getBoolean("stok", true);

            for (int i = 0; i < listStruk.size(); i++) {
                // Stock is reduced, once the row is written, only when the "stok" setting is on
                // (default true) and the item's is_stok flag is 0.
                if (aStok && (listStruk.get(i).getIs_stok() == 0)) {
                    ModelBarang modelBarang = new ModelBarang(this);
                    modelBarang.penguranganStokBarangNonEdit(listStruk.get(i).getKode_barang(), listStruk.get(i).getBanyak_barang());
                }
            }

            // The push runs only after the local save and stock step succeed; an exception before
            // this line skips it.
            updateData(kembalian, objectUpdate, aDateFormat.format(aDate));


        } catch(Exception ignored) {
            ignored.printStackTrace();
            new CustomToast().danger(PaymentPPOB.this, "Transaksi gagal disimpan", Gravity.TOP);
        }
    }

    private void saveInvoice(String kode) {
        // The login preference "id" is stored under the name email here and forms the prefix of
        // the order reference.
        String email = login.getString("id", "");
        ApiServiceRetrofit apiService = NetworkClientRetrofit.getClient(Config.FINISH_PPOB).create(ApiServiceRetrofit.class);
        // The last argument joins the login "id" with the transaction code. For example, id "7"
        // and code "20240101093000" give "720240101093000". A rejected response or a failure
        // shows a warning.
        Call<JsonElement> call = apiService.finishPPOB(token, emailStaffPemesan, refId, email+kode);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    new CustomToast().warning(PaymentPPOB.this, "Pesanan PPOB gagal diselesaikan di server", Gravity.TOP);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                new CustomToast().warning(PaymentPPOB.this, "Pesanan PPOB gagal diselesaikan di server", Gravity.TOP);
            }
        });
    }

    private void transaksiBerhasil(double kembali, JSONObject jsonObject){
        // Swaps the keypad panel for the success panel and shows the change computed in
        // prosesTransaksi.
        linearBayar.setVisibility(View.GONE);
        relativeSukses.setVisibility(View.VISIBLE);
        jsonStruk = jsonObject;
        TextView tvKembali = findViewById(R.id.kembalian);
        tvKembali.setText(CurrencyFormater.cur(this, kembali));

        // jsonStruk is set above before this simulated click, because the print branch of onClick
        // reads it.
        if (pengaturan.getBoolean("cetak_struk_otomatis", false)) {
            linearCetakStruk.performClick();
        }
        // A fresh ModelTransaksiPPOB instance calls hapus_table once the sale has been pushed.
        ModelTransaksiPPOB modelTransaksiPPOB = new ModelTransaksiPPOB(this);
        modelTransaksiPPOB.hapus_table();
    }

    private void updateData(final double kembalian, final JSONObject jsonObject, final String tanggal){
        // The non-cancelable dialog blocks input until Sinkronisasi reports back, and both
        // outcomes dismiss it.
        final ProgressDialog[] progressDialog = {new ProgressDialog(this)};
        progressDialog[0].setMessage( "Koneksi ke server" );
        progressDialog[0].setCancelable(false);
        progressDialog[0].show();

        final CustomToast aToast = new CustomToast();

        new Sinkronisasi(this).pushTransaksiBaru(new Sinkronisasi.TaskListener() {
            @Override
            public void onFinished(boolean success) {
                // On success the receipt screen is shown first and then the order is reported with
                // tanggalKode, the same value sent as "kode".
                if (success){
                    progressDialog[0].dismiss();
                    transaksiBerhasil(kembalian, jsonObject);
                    saveInvoice(tanggalKode);
                } else {
                    progressDialog[0].dismiss();
                    try {
                        // On failure the user is told the PPOB sale must be online, and
                        // hapus_table_bulan is called with the transaction's timestamp.
                        AlertDialogCustom alertDialogCustom = new AlertDialogCustom(PaymentPPOB.this);
                        alertDialogCustom.setNotification();
                        try{
                            final AlertDialogCustom aDialog = new AlertDialogCustom(PaymentPPOB.this);
                            aDialog.simpleOk("Gagal", "Transaksi barang PPOB harus online, Silahkan cek koneksi internet anda & coba lagi !", R.drawable.warning, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    aDialog.dismiss();
                                }
                            });

                            // Nested try blocks keep any dialog or database error down to a logged
                            // stack trace, leaving the keypad panel in place.
                            ModelTransaksi db = new ModelTransaksi(PaymentPPOB.this);
                            db.hapus_table_bulan(tanggal);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
