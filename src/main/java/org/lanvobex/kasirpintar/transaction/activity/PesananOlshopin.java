/*
 * Shows one order passed in through the launching Intent and prints a receipt for it. onCreate
 * reads the buyer name, the date and a JSON string from the extras. It parses the item array
 * nested inside that JSON, sums the item sub_totals for the total line and fills the list with
 * DataStruk rows. The print button parses the same stored JSON again into a receipt JSON array and
 * sets the header fields, then hands both to CetakStruk. A saved setting decides whether the user
 * picks a printer or printing starts at once, and connections that CetakStruk reports back are
 * kept in the activity's fields.
 */
package org.lanvobex.kasirpintar.transaction.activity;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zj.usbsdk.UsbController;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.lanvobex.kasirpintar.printer.P25Connector;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiAdapter;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;

public class PesananOlshopin extends AppCompatActivity implements View.OnClickListener {
    public TextView tvNamaPembeli, tvTotal, tvTanggal;
    public String namaPembeli;
    public String tanggalPembelian;
    /**
     * Raw JSON string from the data_transaksi extra; it holds the item list under its own
     * data_transaksi key plus nama_transaksi and created_at, and is parsed again on every print.
     */
    public String dataTransaksi;
    public String totalFormatted;

    public ImageView imgBack;
    public Button btnOpenOlshopin, btnCetakStruk;


    public SwipeMenuListView listTransaksi;

    public Double totalHarga = 0d;
    /**
     * Rows shown in the list, filled once in onCreate; the print path builds its own JSONArray
     * instead of reading this list.
     */
    public ArrayList<DataStruk> daftarStruk = new ArrayList<>();


    /**
     * Set through the pilihPrinter callback when a Bluetooth connection succeeds; mSocket below is
     * set by the same callback.
     */
    public P25Connector mConnector;
    public CetakStruk cetakStruk = new CetakStruk(this);

    public BluetoothSocket mSocket = null;

    //usb
    public UsbDevice dev = null;
    public UsbController usbCtrl = null;

    /**
     * Holds the flag reported by the simpan_pengaturan callback.
     */
    public boolean simpan_pengaturan_printer = false;

    /**
     * Set together with mUsbDevice by the USB success callback.
     */
    public UsbManager mUsbManager = null;

    public UsbDevice mUsbDevice = null;


    /**
     * Starts at 2 and drops by one on each print whose item list was built.
     */
    public int sisaCetak = 2;

    /**
     * Receipt header values passed to setJsonCetakSementara; the print path assigns only
     * namaTransaksi, jenisTransaksi, createdAt, namaPembeliCetak and catatanCetak, so the rest
     * stay empty strings.
     */
    public String namaTransaksi = "";
    public String keterangan = "";
    public String nomorTransaksi = "";
    public String jenisTransaksi = "";
    public String createdAt = "";
    public String keteranganTambahan = "";
    public String namaPembeliCetak = "";
    public String catatanCetak = "";


    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; onCreate registers this activity as the listener
        // for all three views.
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.btn_open_olshopin:
                Intent i = new Intent(PesananOlshopin.this, MainActivity.class);
                // Opens MainActivity with the extra KEY set to olshopin; finish is not called, so
                // this screen stays on the back stack.
                i.putExtra("KEY", "olshopin");
                startActivity(i);
                break;
            case R.id.btn_cetak_struk:
                // This local JSONArray shadows the daftarStruk field, so the receipt sent to
                // setJsonCetakSementara is built from the raw JSON here, not from the DataStruk
                // rows.
                JSONArray daftarStruk = new JSONArray();
                try {
                    JSONObject obj;

                    ModelBarang dbBarang = new ModelBarang(this);

                    JSONObject jsonObjectDataTransaksi = new JSONObject(dataTransaksi);

                    // The nested item list is read as a string and parsed again, so it may arrive
                    // as an encoded JSON string.
                    JSONArray jsonArrayDataTransaksi = new JSONArray(jsonObjectDataTransaksi.getString("data_transaksi"));


                    // Each item is copied field by field; a missing required key throws, and the
                    // catch turns that into a toast and an early return.
                    for (int i1 = 0; i1 < jsonArrayDataTransaksi.length(); i1++) {
                        obj = new JSONObject();
                        JSONObject barang = jsonArrayDataTransaksi.getJSONObject(i1);

                        obj.put("nama_barang", barang.getString("nama_barang"));
                        obj.put("kode_barang", barang.getString("kode_barang"));
                        obj.put("banyak_barang", barang.getDouble("banyak_barang"));
                        obj.put("harga_jual", barang.getDouble("harga_jual"));
                        obj.put("harga_beli", barang.getDouble("harga_beli"));
                        obj.put("diskon", barang.getDouble("diskon"));
                        obj.put("sub_total", barang.getDouble("sub_total"));
                        obj.put("sub_untung", barang.getDouble("sub_untung"));
                        obj.put("harga_grosir", barang.getString("harga_grosir"));
                        obj.put("harga_sementara", barang.getBoolean("harga_sementara"));
                        // varian and multi_satuan are copied only when present and not JSON null,
                        // each reparsed from its string form.
                        if (!barang.isNull("varian"))
                            obj.put("varian", new JSONArray(barang.getString("varian")));

                        if (!barang.isNull("multi_satuan")) {

                            JSONArray multiSatuan = new JSONArray(barang.getString("multi_satuan"));

                            obj.put("multi_satuan", multiSatuan);

                            String terbilang = "";

                            // Joins every terbilang value from the nested objects, each followed
                            // by a space; for example, two entries 1 dus and 12 pcs give the text
                            // 1 dus 12 pcs with a trailing space.
                            for (int i01 = 0; i01 < multiSatuan.length(); i01++) {

                                JSONObject data = multiSatuan.getJSONObject(i01);

                                Iterator<String> iterator = data.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    JSONObject data_dalam = data.getJSONObject(key);
                                    terbilang += data_dalam.getString("terbilang") + " ";
                                }

                            }

                            // satuan_terbilang is left out when no terbilang text was found, for
                            // example when multi_satuan is an empty array.
                            if (!terbilang.equals(""))
                                obj.put("satuan_terbilang", terbilang);

                        }

                        daftarStruk.put(obj);
                    }

                } catch (Exception e) {
                    // A parse error ends the loop and nothing is printed.
                    e.printStackTrace();
                    Toast.makeText(this, "Data transaksi tidak valid", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Lowered only after the item list was built; a parse failure has already returned
                // above and leaves the count unchanged.
                sisaCetak = sisaCetak - 1;

                try {
                    // Header fields come from the top level of the same JSON; if this parse fails
                    // they keep their earlier values (empty on the first print) and printing still
                    // goes ahead.
                    JSONObject jsonObject = new JSONObject(dataTransaksi);


                    namaTransaksi = jsonObject.getString("nama_transaksi");
                    // The transaction type is fixed here rather than read from the JSON, and the
                    // printed buyer name comes from the extra, not from the JSON.
                    jenisTransaksi = "olshopin";
                    createdAt = jsonObject.getString("created_at");
                    namaPembeliCetak = namaPembeli;
                    catatanCetak = "";

                    String data_transaksi = jsonObject.getString("data_transaksi"),
                            data_transaksi_lama = "";

                    if (!jsonObject.isNull("data_transaksi_lama"))
                        data_transaksi_lama = jsonObject.getString("data_transaksi_lama");


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The settings preferences choose the printing path; a missing
                // pengaturan_print_sementara counts as 0.
                SharedPreferences prefs2 = getSharedPreferences("pengaturan", MODE_PRIVATE);

                // The receipt data is set before either print call, because both calls receive
                // only a listener.
                cetakStruk.setJsonCetakSementara(daftarStruk.toString(), namaTransaksi, keterangan, String.valueOf(nomorTransaksi), jenisTransaksi, createdAt, keteranganTambahan, namaPembeliCetak, catatanCetak);
                if (prefs2.getString("pengaturan_print_sementara", "0").equals("0")) {

                    // With the setting at 0 the user picks a printer, and each callback stores
                    // what it reports in this activity's fields.
                    cetakStruk.pilihPrinter(new CetakStruk.CettakStrukListener() {
                        @Override
                        public void onConnectionSuccess(BluetoothSocket mSocket, P25Connector mConnector) {
                            PesananOlshopin.this.mSocket = mSocket;
                            PesananOlshopin.this.mConnector = mConnector;
                        }

                        @Override
                        public void onConnectionSuccessUsb(UsbManager mUsbManager, UsbDevice mUsbDevice) {
                            PesananOlshopin.this.mUsbManager = mUsbManager;
                            PesananOlshopin.this.mUsbDevice = mUsbDevice;
                        }

                        @Override
                        public void simpan_pengaturan(boolean simpan_pengaturan) {
                            simpan_pengaturan_printer = simpan_pengaturan;
                        }
                    });

                } else {

                    try {
                        // Any other setting value prints at once; the callbacks ignore their
                        // results and exceptions are only logged.
                        cetakStruk.cetakOtomatisBluetooth(new CetakStruk.CettakStrukListener() {
                            @Override
                            public void onConnectionSuccess(BluetoothSocket mSocket, P25Connector mConnector) {
                                // not implemented
                            }

                            @Override
                            public void onConnectionSuccessUsb(UsbManager mUsbManager, UsbDevice mUsbDevice) {
                                // not implemented
                            }

                            @Override
                            public void simpan_pengaturan(boolean simpan_pengaturan) {
                                // not implemented
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesanan_olshopin);

        tvNamaPembeli = (TextView) findViewById(R.id.tv_nama_pembeli);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvTanggal = (TextView) findViewById(R.id.tv_tanggal);

        listTransaksi = (SwipeMenuListView) findViewById(R.id.listTransaksiBarang);

        imgBack = (ImageView) findViewById(R.id.img_back);
        btnOpenOlshopin = (Button) findViewById(R.id.btn_open_olshopin);
        btnCetakStruk = (Button) findViewById(R.id.btn_cetak_struk);


        imgBack.setOnClickListener(this);
        btnOpenOlshopin.setOnClickListener(this);
        btnCetakStruk.setOnClickListener(this);


        // getConnector runs once at startup; its failures are logged so the screen still opens.
        try {
            cetakStruk.getConnector();
        } catch (Exception e) {
            e.printStackTrace();
        }


        Bundle extras = getIntent().getExtras();
        // Without extras the labels keep their layout text and the list stays empty.
        if (extras != null) {
            namaPembeli = extras.getString("nama_pembeli");
            tanggalPembelian = extras.getString("tanggal_pembelian");
            dataTransaksi = extras.getString("data_transaksi");

            try {

                JSONObject jsonObjectDataTransaksi = new JSONObject(dataTransaksi);

                // Same nested string-then-parse step as the print path.
                JSONArray jsonArrayDataTransaksi = new JSONArray(jsonObjectDataTransaksi.getString("data_transaksi"));


                for (int i = 0; i < jsonArrayDataTransaksi.length(); i++) {
                    JSONObject barang = jsonArrayDataTransaksi.getJSONObject(i);

                    // totalHarga sums sub_total over all items, e.g. 15000 + 25000 gives 40000. If
                    // parsing fails midway, it is reset to 0.
                    totalHarga = totalHarga + barang.getDouble("sub_total");

                    // The sixth and eleventh arguments are fixed zeros instead of values read from
                    // the item.
                    DataStruk dataStruk = new DataStruk(
                            barang.getString("nama_barang"),
                            barang.getString("kode_barang"),
                            barang.getDouble("banyak_barang"),
                            barang.getDouble("harga_jual"),
                            barang.getDouble("harga_beli"),
                            0.0F,
                            barang.getDouble("sub_total"),
                            barang.getDouble("sub_untung"),
                            barang.getString("harga_grosir"),
                            barang.getBoolean("harga_sementara"),
                            0
                    );


                    daftarStruk.add(dataStruk);

                }


            } catch (JSONException e) {
                e.printStackTrace();
                // Rows added before the failing item are removed too, so the list matches the
                // reset total.
                daftarStruk.clear();
                totalHarga = 0d;
                Toast.makeText(this, "Data transaksi tidak valid", Toast.LENGTH_SHORT).show();
            }


            tvNamaPembeli.setText(namaPembeli);

            // CurrencyFormater turns the summed total into the display string, which is also kept
            // in totalFormatted.
            totalFormatted = CurrencyFormater.cur(this, totalHarga);

            tvTotal.setText("Total : " + totalFormatted);

            tvTanggal.setText(tanggalPembelian);
        }


        // The adapter gets the field list, which is empty when extras were missing or parsing
        // failed.
        TransaksiAdapter transaksiAdapter = new TransaksiAdapter(this, R.layout.adapter_transaksi, daftarStruk, null, false, 0);


        listTransaksi.setAdapter(transaksiAdapter);
        listTransaksi.setDividerHeight(0);


    }
}
