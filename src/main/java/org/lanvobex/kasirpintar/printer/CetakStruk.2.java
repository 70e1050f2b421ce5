package org.lanvobex.kasirpintar.printer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.widget.Spinner;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.database.piutang.model.DataPembayaranPiutang;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;

public class CetakStruk extends AppCompatActivity {
    private static final int ENABLE_BT_REQUEST = 1;
    public String cetakTitle = null;
    public String dateTime = null;
    public String deviceName = null;
    public String catatan = "";
    public String cashierName = "";
    public String alamatPelanggan = "";
    public String metodeBayar = "tunai";
    public String cashierName2 = "";
    public String idTransaksi = "";
    public String noMeja2 = "";
    public String idKasir = "";
    public String detailJson = "";
    public String headerMessage = "";
    public ArrayList<DataPembayaranPiutang> daftarPembayaran = new ArrayList<>();
    public double kembalian;
    public double bayar;
    public double total = 0, discountAmount = 0, pajak = 0, discountPercent=0, nilaiPajak=0;

    public int states = 0;


    public ProgressDialog progressDialog;
    public BluetoothAdapter mBluetoothAdapter;
    public Activity activity;
    public UsbManager usbManager;
    public UsbDevice usbDevice;

    public P25Connector mConnector;
    public Spinner mDeviceSp;
    public ArrayList<BluetoothDevice> mDeviceList = new ArrayList<>();
    public String nama_transaksi = "";


    public interface CettakStrukListener {
        void onConnectionSuccess(BluetoothSocket mSocket, P25Connector mConnector);

        void onConnectionSuccessUsb(UsbManager usbManager, UsbDevice usb);

        void simpan_pengaturan(boolean selected);
    }

    public CettakStrukListener mListener;

    public ProgressDialog mConnectingDlg;


    /**
     * Uses hide rather than dismiss, so the same dialog can be shown again.
     */
    private void connectionFailed() {
         new AlertDialogCustom(this).simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
                getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.hide();
        }
    }


    /**
     * Any reflection failure is logged, then rethrown unchanged to the caller.
     */
    private void createBond(BluetoothDevice btDev) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        try {
            Class<?> class1 = Class.forName("android.bluetooth.BluetoothDevice");
            Method createBondMethod = class1.getMethod("createBond");
            createBondMethod.invoke(btDev);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Halves the size until another halving would drop either side below WIDTH, so the result
     * keeps both sides at or above WIDTH where the source allows. For example, 1600x1200 with
     * WIDTH 384 gives scale 2 and an 800x600 bitmap. Returns null if the file is missing.
     */
    private Bitmap decodeFile(File f, int WIDTH) {
        Bitmap b = null;
        int IMAGE_MAX_SIZE = WIDTH;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);


            // Reading only the bounds consumes the stream, so the file is opened again below for
            // the real decode.
            BitmapFactory.decodeStream(fis, null, o);

            int scale = 1;
            while (o.outWidth / scale / 2 >= IMAGE_MAX_SIZE && o.outHeight / scale / 2 >= IMAGE_MAX_SIZE) {
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            fis = new FileInputStream(f);

            b = BitmapFactory.decodeStream(fis, null, o2);

        } catch (FileNotFoundException e) {
            return null;
        }

        return b;
    }

    /**
     * On API 31 and above without BLUETOOTH_CONNECT, this only requests the permission and lists
     * nothing. The list is built on a later call, once the permission is granted.
     */
    private void pencarianDeviceBluetooth() {
        int permissionCheck = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            permissionCheck = 0;
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.BLUETOOTH_CONNECT},
                    ENABLE_BT_REQUEST);
        }

        if (permissionCheck != 0)
        {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                showUnsupported();
            } else {


                if (!mBluetoothAdapter.isEnabled()) {
                    // Cleared so that devices found while Bluetooth was on are not offered once it
                    // is off.
                    mDeviceList.clear();
                    showDisabled();
                } else {
                    Set<BluetoothDevice> pairedDevices =
                            mBluetoothAdapter.getBondedDevices();
                    // Returns before updateDeviceList, so the earlier list stays on screen.
                    if (pairedDevices == null) {
                        return;
                    } else {
                        mDeviceList.clear();
                        mDeviceList.addAll(pairedDevices);
                    }
                }
                updateDeviceList();

            }
        }
    }

    /**
     * Writes n dashes with no newline. Zero or a negative count writes nothing, and write errors
     * are only logged.
     */
    private void garis(OutputStream outputStream, int garis) {
        try {
            while (garis > 0) {
                outputStream.write("-".getBytes());
                garis--;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same dashes as a string, ending in a newline. A count of 0 gives just "\n".
     */
    private String garisEpson(int garis) {
        String isiGaris = "";
        while (garis > 0) {
            isiGaris = isiGaris + "-";
            garis--;
        }
        isiGaris = isiGaris + "\n";
        return isiGaris;
    }

    /**
     * Unlike garisEpson, no newline is added.
     */
    private String garisUsb(int lebar) {
        String hasil = "";
        while (lebar > 0) {
            hasil += "-";
            lebar--;
        }
        return hasil;
    }


    private void enter(OutputStream outputStream) {
        try {
            outputStream.write("\n".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private String formatnama(String str) {
        return str;
    }

    /**
     * Parses a full receipt into the fields of this object. kembali, bayar, total, timestamp,
     * kode, keterangan and data_transaksi are required. A missing one is logged, leaving the
     * fields set so far and the items parsed so far in place.
     */
    private List<DataStruk> jsonDecode(String jsongString) {
        // Replaced on every call, so payments from an earlier receipt are never carried over.
        daftarPembayaran = new ArrayList<DataPembayaranPiutang>();
        List<DataStruk> list_data = new ArrayList<DataStruk>();
        if (jsongString != null) {
            JSONArray array = null;
            try {
                JSONObject object = new JSONObject(jsongString);
                array = object.getJSONArray("data_transaksi");
                kembalian = object.getDouble("kembali");
                bayar = object.getDouble("bayar");
                total = object.getDouble("total");

                // hasAlasan is only ever set here, never cleared, so it stays true for later
                // receipts.
                if (!object.isNull("alasan")) {
                    hasAlasan = true;
                    object.getString("alasan");
                }

                // Unlike the cashier or table fields, these keep the previous receipt's value when
                // absent, since there is no else branch.
                if (!object.isNull("diskon")) {
                    discountAmount = object.getDouble("diskon");
                }

                if (!object.isNull("value_diskon")) {
                    discountPercent = object.getDouble("value_diskon");
                }

                if (!object.isNull("pajak")) {
                    pajak = object.getDouble("pajak");
                }

                if (!object.isNull("value_pajak")) {
                    nilaiPajak = object.getDouble("value_pajak");
                }

                if (!object.isNull("kasir")) {
                    cashierName = object.getString("kasir");
                } else {
                    cashierName = "";
                }

                if (!object.isNull("nama_pelanggan")) {
                    alamatPelanggan = object.getString("nama_pelanggan");
                } else {
                    alamatPelanggan = "";
                }

                if (!object.isNull("tipe_pembayaran")) {
                    metodeBayar = object.getString("tipe_pembayaran");
                } else {
                    metodeBayar = "tunai";
                }

                if (!object.isNull("jatuh_tempo")) {
                    cashierName2 = object.getString("jatuh_tempo");
                }

                if (!object.isNull("no_struk")) {
                    idTransaksi = object.getString("no_struk");
                } else {
                    idTransaksi = "";
                }

                if (!object.isNull("no_meja")) {
                    noMeja2 = object.getString("no_meja");
                } else {
                    noMeja2 = "";
                }

                if (!object.isNull("id_kasir")) {
                    idKasir = object.getString("id_kasir");
                } else {
                    idKasir = "";
                }

                if (!object.isNull("metode_pembayaran")) {
                    int kode = object.getInt("metode_pembayaran");
                    // A stored value of "null" is the default for an unset preference and means no
                    // method list. In that case labelCash keeps its current value.
                    SharedPreferences mPrefs = activity.getSharedPreferences("myloginapp", activity.MODE_PRIVATE);
                    String pengaturanMetode = mPrefs.getString("pengaturan_metode_pembayaran", "null");
                    boolean bool = pengaturanMetode.equals("null");

                    if (!bool) {
                        try {
                            JSONArray jsonArray = new JSONArray(pengaturanMetode);
                            // getting each JSON object
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                String namaKasir = c.getString("nama");

                                int kodeKasir = c.getInt("kode");


                                // No break, so the last entry with a matching kode sets the label.
                                if (kode == kodeKasir) {
                                    labelCash = " (" + namaKasir + ")";
                                }

                            }
                        } catch (JSONException e) {
                            labelCash = "";
                        }
                    }
                }

                dateTime = object.getString("timestamp");
                deviceName = object.getString("kode");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object2 = array.getJSONObject(i);

                    ArrayList<DataStruk> mAddOn = new ArrayList<>();
                    if (!object2.isNull("add_on")) {
                        JSONArray array2 = object2.getJSONArray("add_on");
                        mAddOn = changeJsonToDataStruk(array2);
                    }
                    // headerMessage and detailJson are set before each item is built, so every
                    // item gets its own values. After the loop they hold the last item's values.
                    if (!object2.isNull("mode")) {
                        headerMessage = object2.getString("mode");
                    } else {
                        headerMessage = "";
                    }

                    if (!object2.isNull("detail_json")) {
                        detailJson = object2.getString("detail_json");
                    } else {
                        detailJson = "";
                    }
                    String catatan = "";
                    if (!object2.isNull("catatan")) {
                        catatan = object2.getString("catatan");
                    }

                    String tipe_diskon_item = "persen";
                    double nilai_diskon_item = 0;
                    if (!object2.isNull("tipe_diskon")) {
                        tipe_diskon_item = object2.getString("tipe_diskon");
                    }
                    if (!object2.isNull("nilai_diskon")) {
                        nilai_diskon_item = object2.getDouble("nilai_diskon");
                    }

                    list_data.add(new DataStruk(
                            object2.getString("nama_barang"),
                            object2.getString("kode_barang"),
                            object2.getDouble("banyak_barang"),
                            object2.getDouble("harga_jual"),
                            object2.getDouble("harga_beli"),
                            tipe_diskon_item,
                            object2.getLong("diskon"),
                            nilai_diskon_item,
                            object2.getDouble("sub_total"),
                            object2.getDouble("sub_untung"),
                            "", false, 0, catatan, mAddOn, headerMessage, detailJson
                    ));
                }

                // The timestamp must start with a date of at least three parts separated by '-' or
                // '/' before a space. The parts are reversed, so year-month-day becomes
                // day/month/year. Fewer parts throw ArrayIndexOutOfBoundsException, which the
                // JSONException handler does not catch.
                String[] part_tgl = dateTime.split(" ");
                String[] part_tgl2 = part_tgl[0].replace("-", "/").split("/");
                if (!object.isNull("data_pembayaran_kredit")) {
                    JSONArray array_pembayaran = object.getJSONArray("data_pembayaran_kredit");
                    for (int i = 0; i < array_pembayaran.length(); i++) {
                        JSONObject object2 = array_pembayaran.getJSONObject(i);
                        DataPembayaranPiutang dataPembayaranPiutang = new DataPembayaranPiutang(
                                object2.getString("tanggal_pembayaran"),
                                object2.getDouble("total_dibayar"),
                                object2.getString("tipe_pembayaran"),
                                object2.getString("keterangan")
                        );
                        daftarPembayaran.add(dataPembayaranPiutang);
                    }
                } else {
                    DataPembayaranPiutang dataPembayaranPiutang = new DataPembayaranPiutang(
                            part_tgl2[2] + "/" + part_tgl2[1] + "/" + part_tgl2[0],
                            bayar,
                            "",
                            ""
                    );
                    daftarPembayaran.add(dataPembayaranPiutang);
                }
                // This assigns the field, since the loop's local catatan is out of scope here.
                // Newlines become ". " so the note stays on one line.
                catatan = object.getString("keterangan");
                catatan = catatan.replace("\n", ". ");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list_data;
    }


    /**
     * Reads only the items of the old receipt in "struk_lama", which is stored as a JSON string
     * and parsed a second time. Totals and payment fields are left untouched, but headerMessage
     * and detailJson are overwritten.
     */
    private List<DataStruk> jsonDecodeStrukLama(String jsongString) {
        List<DataStruk> list_data = new ArrayList<DataStruk>();
        if (jsongString != null) {
            JSONArray array = null;
            try {
                JSONObject object = new JSONObject(jsongString);
                JSONObject object3 = new JSONObject(object.getString("struk_lama"));

                array = object3.getJSONArray("data_transaksi");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object2 = array.getJSONObject(i);

                    ArrayList<DataStruk> mAddOn = new ArrayList<>();
                    if (!object2.isNull("add_on")) {
                        JSONArray array2 = object2.getJSONArray("add_on");
                        mAddOn = changeJsonToDataStruk(array2);
                    }

                    if (!object2.isNull("mode")) {
                        headerMessage = object2.getString("mode");
                    } else {
                        headerMessage = "";
                    }

                    if (!object2.isNull("detail_json")) {
                        detailJson = object2.getString("detail_json");
                    } else {
                        detailJson = "";
                    }

                    String tipe_diskon_lama = "persen";
                    double nilai_diskon_lama = 0;

                    if(!object2.isNull("tipe_diskon")){
                        tipe_diskon_lama = object2.getString("tipe_diskon");
                    }

                    if(!object2.isNull("nilai_diskon")){
                        nilai_diskon_lama = object2.getDouble("nilai_diskon");
                    }

                    String catatan = "";
                    if (!object2.isNull("catatan")) {
                        catatan = object2.getString("catatan");
                    }

                    list_data.add(new DataStruk(
                            object2.getString("nama_barang"),
                            object2.getString("kode_barang"),
                            object2.getDouble("banyak_barang"),
                            object2.getDouble("harga_jual"),
                            object2.getDouble("harga_beli"),
                            tipe_diskon_lama,
                            object2.getLong("diskon"),
                            nilai_diskon_lama,
                            object2.getDouble("sub_total"),
                            object2.getDouble("sub_untung"),
                            "", false, 0, catatan, mAddOn, headerMessage, detailJson
                    ));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list_data;
    }

    public boolean hasAlasan = false;
    public String labelCash = " (Cash)";


    /**
     * Every character counts as 12 pixels whatever its width, so "abc" gives 36.
     */
    private int getStringPixLength(String str) {
        int pixLength = 0;
        for (int i = 0; i < str.length(); i++) {
            str.charAt(i);
            pixLength += 12;
        }
        return pixLength;
    }

    /**
     * Padding left after the text in a field of i characters. For example, "Total" in 32 gives 27.
     * It is negative when the text is longer than the field.
     */
    private int hitungSpaceAkhir(String rata, int i) {
        return i - rata.length();
    }

    /**
     * Names are kept in the same order as the device list, so a spinner position is also the
     * device's index. A null list gives an empty array.
     */
    private String[] getArray(ArrayList<BluetoothDevice> val) {

        String[] mStringArray = new String[0];
        if (val != null) {
            String[] mStringArray2 = new String[val.size()];
            for (int i = 0; i < mStringArray2.length; i++) {
                mStringArray2[i] = val.get(i).getName();

            }

            mStringArray = mStringArray2;
        }
        return mStringArray;
    }


    /**
     * Builds an ESC/POS raster image in 24-dot stripes. The buffer is the bitmap's bit count plus
     * 1000 bytes of headroom for command bytes. For example, a 384x240 bitmap gives 11520 + 1000
     * bytes, and its 10 stripes use 6 + 10 * 6 + 2 = 68 command bytes. The result is trimmed to
     * the bytes actually written.
     */
    private byte[] draw2PxPoint(Bitmap bmp) {
        int size = bmp.getWidth() * bmp.getHeight() / 8 + 1000;
        byte[] temp = new byte[size];
        int k = 0;
        // Line spacing 0
        temp[k++] = 0x1B;
        temp[k++] = 0x33;
        temp[k++] = 0;
        // Left alignment
        temp[k++] = 0x1B;
        temp[k++] = 0x61;
        temp[k++] = 0;
        int b = 0;
        // Dividing by 24f rounds the stripe count up. A height of 250 gives 11 stripes, so the
        // last stripe asks px2Byte for rows past the bitmap's height.
        for (int j = 0; j < bmp.getHeight() / 24f; j++) {
            temp[k++] = 0x1B;
            temp[k++] = 0x2A;
            // ESC * with mode 33 selects 24-dot double density. The next two bytes give the width
            // low byte first, so a width of 384 is sent as 128, 1.
            temp[k++] = 33;
            temp[k++] = (byte) (bmp.getWidth() % 256);
            temp[k++] = (byte) (bmp.getWidth() / 256);
            for (int i = 0; i < bmp.getWidth(); i++) {
                for (int m = 0; m < 3; m++) {
                    for (int n = 0; n < 8; n++) {
                        b = px2Byte(i, j * 24 + m * 8 + n, bmp);
                        // Each pass doubles the byte and adds b. Eight passes therefore pack eight
                        // results with the top pixel in the highest bit, provided each b is 0 or
                        // 1.
                        temp[k] += temp[k] + b;
                    }
                    k++;
                }
            }
            // The line feed advances to the next stripe. This relies on the zero line spacing set
            // above.
            temp[k++] = 10;
        }
        // Restore default line spacing
        temp[k++] = 0x1B;
        temp[k++] = 50;
        byte[] newtemp = new byte[k];
        System.arraycopy(temp, 0, newtemp, 0, k);
        return newtemp;
    }


    /**
     * Returns only the difference between the old receipt ("struk_lama", itself a JSON string) and
     * the current items, matched by kode_barang. Unchanged items produce no row.
     */
    private List<DataStruk> jsonDecodePerubahanStruk(String jsongString) {
        List<DataStruk> list_data = new ArrayList<DataStruk>();
        List<DataStruk> list_struk_lama = new ArrayList<DataStruk>();
        if (jsongString != null) {
            JSONArray array = null;
            try {
                JSONObject object = new JSONObject(jsongString);
                JSONObject object3 = new JSONObject(object.getString("struk_lama"));

                array = object3.getJSONArray("data_transaksi");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object2 = array.getJSONObject(i);

                    ArrayList<DataStruk> mAddOn = new ArrayList<>();
                    if (!object2.isNull("add_on")) {
                        JSONArray array2 = object2.getJSONArray("add_on");
                        mAddOn = changeJsonToDataStruk(array2);
                    }
                    String catatan = "";
                    if(!object2.isNull("catatan")){
                        catatan = object2.getString("catatan");
                    }
                    list_struk_lama.add(new DataStruk(
                            object2.getString("nama_barang"),
                            object2.getString("kode_barang"),
                            object2.getDouble("banyak_barang"),
                            object2.getDouble("harga_jual"),
                            object2.getDouble("harga_beli"),
                            object2.getLong("diskon"),
                            object2.getDouble("sub_total"),
                            object2.getDouble("sub_untung"),
                            "", false, 0, catatan, mAddOn
                    ));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<DataStruk> list_transaksi_saat_ini = new ArrayList<DataStruk>();
        // If parsing the old receipt failed part way, list_struk_lama holds only the items read so
        // far. Every current item without a match then appears as new.
        if (jsongString != null) {
            JSONArray array = null;
            try {
                JSONObject object = new JSONObject(jsongString);

                array = object.getJSONArray("data_transaksi");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object2 = array.getJSONObject(i);

                    ArrayList<DataStruk> mAddOn = new ArrayList<>();
                    if (!object2.isNull("add_on")) {
                        JSONArray array2 = object2.getJSONArray("add_on");
                        mAddOn = changeJsonToDataStruk(array2);
                    }
                    String catatan = "";
                    if(!object2.isNull("catatan")){
                        catatan = object2.getString("catatan");
                    }
                    list_transaksi_saat_ini.add(new DataStruk(
                            object2.getString("nama_barang"),
                            object2.getString("kode_barang"),
                            object2.getDouble("banyak_barang"),
                            object2.getDouble("harga_jual"),
                            object2.getDouble("harga_beli"),
                            object2.getLong("diskon"),
                            object2.getDouble("sub_total"),
                            object2.getDouble("sub_untung"),
                            "", false, 0, catatan, mAddOn
                    ));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < list_transaksi_saat_ini.size(); i++) {

                boolean hitung = false;
                for (int j = 0; j < list_struk_lama.size(); j++) {

                    // Any matching code counts, so an item whose values are unchanged is still
                    // kept out of the "new item" branch below.
                    if (list_transaksi_saat_ini.get(i).getKode_barang().equals(list_struk_lama.get(j).getKode_barang())) {
                        hitung = true;
                    }
                    if(list_transaksi_saat_ini.get(i).getKode_barang().equals(list_struk_lama.get(j).getKode_barang()) &&
                            (list_transaksi_saat_ini.get(i).getSub_total() != list_struk_lama.get(j).getSub_total() ||
                                    list_transaksi_saat_ini.get(i).getBanyak_barang() != list_struk_lama.get(j).getBanyak_barang())
                    ){
                        // Changed items become a delta row. For example, old 2 items with subtotal
                        // 20000 and new 5 items with subtotal 50000 give quantity 3, subtotal
                        // 30000 and price 10000. Cost, discount, profit, note and add-ons are
                        // dropped. Doubles are compared exactly.
                        double banyak_barang_data = list_transaksi_saat_ini.get(i).getBanyak_barang() - list_struk_lama.get(j).getBanyak_barang();
                        double sub_total_beda = list_transaksi_saat_ini.get(i).getSub_total() - list_struk_lama.get(j).getSub_total();
                        double harga_jual = sub_total_beda / banyak_barang_data;

                        // Duplicate codes in either list are compared pairwise, so each matching
                        // pair can add its own delta row.
                        list_data.add(new DataStruk(
                                list_transaksi_saat_ini.get(i).getNama_barang(),
                                list_transaksi_saat_ini.get(i).getKode_barang(),
                                banyak_barang_data,
                                harga_jual,
                                0,
                                0,
                                sub_total_beda,
                                0,
                                "", false, 0, "", new ArrayList<DataStruk>()
                        ));
                    }
                }
                if (!hitung) {
                    list_data.add(list_transaksi_saat_ini.get(i));
                }
            }

            // Items only on the old receipt are printed as removals, with negated quantity and
            // subtotal and the old price kept.
            for (int j = 0; j < list_struk_lama.size(); j++) {
                boolean hitung = false;

                for (int i = 0; i < list_transaksi_saat_ini.size(); i++) {
                    if (list_transaksi_saat_ini.get(i).getKode_barang().equals(list_struk_lama.get(j).getKode_barang())) {
                        hitung = true;
                    }
                }
                if (!hitung) {
                    list_data.add(new DataStruk(
                            list_struk_lama.get(j).getNama_barang(),
                            list_struk_lama.get(j).getKode_barang(),
                            -list_struk_lama.get(j).getBanyak_barang(),
                            list_struk_lama.get(j).getHarga_jual(),
                            0,
                            0,
                            -list_struk_lama.get(j).getSub_total(),
                            0,
                            "", false, 0, "", new ArrayList<DataStruk>()
                    ));
                }
            }

        }
        return list_data;
    }

    /**
     * Expects a bare JSON array of items. Any failure, not only a JSON error, is logged and the
     * items parsed so far are returned.
     */
    private List<DataStruk> jsonDecodeTransaksiSementara(String jsongString) {
        List<DataStruk> list_data = new ArrayList<DataStruk>();
        JSONArray array = null;
        try {
            array = new JSONArray(jsongString);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                ArrayList<DataStruk> mAddOn = new ArrayList<>();
                if (!object.isNull("add_on")) {
                    JSONArray array2 = object.getJSONArray("add_on");
                    mAddOn = changeJsonToDataStruk(array2);
                }
                String catatan = "";
                if(!object.isNull("catatan")){
                    catatan = object.getString("catatan");
                }
                list_data.add(new DataStruk(
                        object.getString("nama_barang"),
                        object.getString("kode_barang"),
                        object.getDouble("banyak_barang"),
                        object.getDouble("harga_jual"),
                        object.getDouble("harga_beli"),
                        object.getLong("diskon"),
                        object.getDouble("sub_total"),
                        object.getDouble("sub_untung"),
                        "", false, 0, catatan, mAddOn
                ));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list_data;
    }


}
