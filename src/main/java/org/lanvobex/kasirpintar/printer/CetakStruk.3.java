package org.lanvobex.kasirpintar.printer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.franmontiel.localechanger.LocaleChanger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

public class CetakStruk extends AppCompatActivity {

    public Bitmap strukBitmap;
    public String fileName;
    public LinearLayout epsonLayout;
    public LinearLayout bluetoothLayout;
    public UsbEndpoint usbEndpoint = null;
    public Spinner mDeviceSp;
    public ProgressDialog progressDialog;

    public String optionalText = null;
    public String secondOptionalText = null;
    public String blankText = "";
    public String secondBlankText = "";

    public BluetoothAdapter mBluetoothAdapter;
    public boolean tipePrint;
    public View dialogView;
    public BluetoothSocket bluetoothSocket = null;
    public P25Connector mConnector;
    public int states = 0;
    public ArrayList<BluetoothDevice> mDeviceList = new ArrayList<>();
    public String nama_transaksi = "";

    public BluetoothDevice selectedBluetoothDevice = null;
    public Spinner antarMukaPrinter;

    public UsbManager usbManager;
    public UsbDevice usbDevice;
    public UsbDeviceConnection mUsbDeviceConnection;

    public PendingIntent mPermissionIntent;
    public CheckBox simpanPengaturan;

    public Activity activity;

    public CettakStrukListener mListener;

    private void peringatanHapusStruk(final int idTransaksi) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_hapus_transaksi, null);
        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.ck);
        Button tidakButton = (Button) dialogView.findViewById(R.id.tidak);
        Button yaButton = (Button) dialogView.findViewById(R.id.ya);

        tidakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        yaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ModelTransaksi modelTransaksi = new ModelTransaksi(CetakStruk.this);
                // The status is updated before the push, and the data is read back after the
                // update, so the push and the stock return see the changed record.
                modelTransaksi.update(idTransaksi, 3);
                final ArrayList data = modelTransaksi.kembaliDataTransaksiById(idTransaksi);
                final Sinkronisasi sinkronisasi = new Sinkronisasi(CetakStruk.this);

                CetakStruk.runProg(CetakStruk.this);
                sinkronisasi.pushTransaksi(new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean sukses) {
                        // Stock is returned and pushed only when the transaction push succeeded
                        // and the checkbox is ticked.
                        if (sukses) {
                            if (checkBox.isChecked()) {
                                modelTransaksi.kembalikanStok(data);
                                sinkronisasi.pushBarang(null);
                            }

                            // Delete
                            modelTransaksi.deleteLaporan();

                            Toast.makeText(CetakStruk.this, "Success", Toast.LENGTH_SHORT).show();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.hide();
                            }
                            dialog.cancel();

                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("result", "sukses");
                            // The caller gets RESULT_OK with result "sukses" only after a
                            // successful push.
                            setResult(Activity.RESULT_OK, resultIntent);

                            finish();
                        } else {
                            // On failure the report change is rolled back. The progress dialog is
                            // hidden only on the success path.
                            modelTransaksi.rollbackLaporan();
                            callConnectionFailed(CetakStruk.this);
                        }
                    }
                });
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }


    private void printStrukPLNPasca(EscCommand esc, int plus, DataStruk dataTransaksi) {
        Double totalTagihan = 0.0;
        Double denda = 0.0;
        Double admin = 0.0;
        Double totalBayar = 0.0;

        // Every field is read before anything is added to esc, so a missing key or a malformed
        // nested string throws here and nothing from this receipt is printed.
        try {
            JSONObject object = new JSONObject(dataTransaksi.getDetail_json());
            JSONObject reference = new JSONObject(object.getString("reference"));
            JSONObject result = new JSONObject(object.getString("result"));
            JSONObject headerBill = new JSONObject(result.getString("headerBill"));

            String id_pel = object.getString("destinationNo");
            String no_ref = reference.getString("referenceNo");
            String nama = headerBill.getString("name");
            String tarif_daya = headerBill.getString("segment") + "/" + headerBill.getString("power") + " VA";
            String bl_th = headerBill.getString("period");
            String standmeter = headerBill.getString("firstMeter") + " - " + headerBill.getString("lastMeter");

            JSONArray details = new JSONArray(result.getString("detailBill"));

            if (details.length() > 0) {
                for (int i = 0; i < details.length(); i++) {
                    JSONObject jobj = details.getJSONObject(i);

                    // Each detail entry adds amount, penalty and optional miscAmount. The first
                    // entry with a null amount replaces the running total with totalBill and
                    // stops, but any penalty already summed from earlier entries is kept.
                    if (!jobj.isNull("amount")) {
                        totalTagihan = totalTagihan + jobj.getDouble("amount");
                        denda = denda + jobj.getDouble("penalty");
                        if (!jobj.isNull("miscAmount")) {
                            totalTagihan = totalTagihan + jobj.getDouble("miscAmount");
                        }
                    } else {
                        totalTagihan = result.getDouble("totalBill");
                        break;
                    }
                }
            } else {
                // An empty detailBill array falls back to the header totalBill, and denda stays 0.
                totalTagihan = result.getDouble("totalBill");
            }

            // Admin is whatever is left of the sale price after the bill and penalty, e.g.
            // harga_jual 152500, tagihan 150000, denda 0 gives admin 2500.
            admin = dataTransaksi.getHarga_jual() - totalTagihan - denda;
            totalBayar = dataTransaksi.getHarga_jual();

            // cetak struk
            esc = addTextCenterUsb(esc, plus, "STRUK PEMBAYARAN TAGIHAN LISTRIK");
            esc.addPrintAndLineFeed();
            esc.addText("IDPEL : " + id_pel);
            esc.addPrintAndLineFeed();
            esc.addText("NAMA : " + nama);
            esc.addPrintAndLineFeed();
            esc.addText("TARIF/DAYA : " + tarif_daya);
            esc.addPrintAndLineFeed();
            esc.addText("BL/TH : " + bl_th);
            esc.addPrintAndLineFeed();
            esc.addText("STANDMETER : " + standmeter);
            esc.addPrintAndLineFeed();
            esc.addText("NO REF : " + no_ref);
            esc.addPrintAndLineFeed();
            esc.addText("TOTAL TAGIHAN : " + CurrencyFormater.cur(activity, totalTagihan));
            esc.addPrintAndLineFeed();
            // The penalty line is printed only when the summed penalty is above zero.
            if (denda > 0) {
                esc.addText("DENDA : " + CurrencyFormater.cur(activity, denda));
                esc.addPrintAndLineFeed();
            }
            esc.addText("ADMIN : " + CurrencyFormater.cur(activity, admin));
            esc.addPrintAndLineFeed();
            esc.addText("TOTAL BAYAR : " + CurrencyFormater.cur(activity, totalBayar));
            esc.addPrintAndLineFeed();
            esc.addText(garisUsb(plus));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void prog() {
        // A single dialog is created lazily and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Connection to Cloud");
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    /**
     * Returns 1 (a printed dot) for dark pixels, where gray is below 128, and 0 for light ones.
     * Alpha is masked off, so a transparent pixel is judged only by its RGB bits. For example,
     * 0xFF336699 splits into red 51, green 102 and blue 153.
     */
    private byte px2Byte(int x, int y, Bitmap bit) {
        if (x < bit.getWidth() && y < bit.getHeight()) {
            byte b;
            int pixel = bit.getPixel(x, y);
            int red = (pixel & 0x00ff0000) >> 16; // Red level
            int green = (pixel & 0x0000ff00) >> 8; // Green level
            int blue = pixel & 0x000000ff; // Blue level
            int gray = RGB2Gray(red, green, blue);
            if (gray < 128) {
                b = 1;
            } else {
                b = 0;
            }
            return b;
        } else {
            // x,y 坐标超出图片最大坐标的补白
            return 0;
        }

    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect the spinner mapping.
     */
    public static ArrayList getDeviceList(CetakStruk struk) {
        return struk.mDeviceList;
    }

    public static void refreshDeviceList(CetakStruk struk) {
        struk.updateDeviceList();
    }

    // Gambar tampilan struk ke bitmap
    private Bitmap render_image() {
        View struk = findViewById(R.id.struk);
        // Measures at the current width and an unbounded height so the whole receipt is drawn even
        // if it is taller than the screen. Layout must come before draw. Bitmap.createBitmap
        // throws if the view has not been laid out yet and the measured size is 0.
        struk.measure(View.MeasureSpec.makeMeasureSpec(struk.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap bitmap = Bitmap.createBitmap(struk.getMeasuredWidth(), struk.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        struk.layout(0, 0, struk.getMeasuredWidth(), struk.getMeasuredHeight());
        struk.draw(canvas);
        strukBitmap = bitmap;
        return strukBitmap;
    }

    private File savebitmap() {
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String userId = sharedPreferences.getString("id", "");
        render_image();

        // Files go under a per-user folder named from the stored login id.
        String path = Environment.getExternalStorageDirectory() + "/KasirPintar/" + userId + "/Struk";
        new File(path).mkdirs();

        File file = new File(fileName + ".png");
        if (file.exists()) {
            file.delete();
            file = new File(path, fileName + ".png");
            Log.e("file exist", file + ",Bitmap= " + fileName);
        }
        try {
            file = new File(path, fileName + ".png");
            OutputStream outputStream = new FileOutputStream(file);
            strukBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file is returned even if writing failed, because the exception is only logged.
        return file;
    }

    /**
     * Send errors are only logged, so callers cannot tell that a write failed.
     */
    private void sendData(byte[] data) {
        try {
            mConnector.sendData(data);
        } catch (P25ConnectionException e) {
            e.printStackTrace();
        }
    }


    public void cetak(UsbManager usbManager, UsbDevice usbDevice) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
        UsbInterface usbInterface = usbDevice.getInterface(0);
        // Takes the first bulk OUT endpoint of interface 0. If none matches, usbEndpoint is left
        // holding the last endpoint examined and no connection is opened in this call.
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            usbEndpoint = usbInterface.getEndpoint(i);
            if ((usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) &&
                    (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT)) {
                mUsbDeviceConnection = usbManager.openDevice(usbDevice);
                if (mUsbDeviceConnection != null)
                    mUsbDeviceConnection.claimInterface(usbInterface, true);
                break;
            }
        }

        byte[] result = cetakUniversal();

        // Timeout is 10000 ms. The USB choice is saved only after this transfer returns.
        mUsbDeviceConnection.bulkTransfer(usbEndpoint, result, result.length, 10000);
        setPengaturanPrinter(2);
    }

    public void cetakStrukSementara(UsbManager usbManager, UsbDevice usbDevice) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
        UsbInterface usbInterface = usbDevice.getInterface(0);
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            usbEndpoint = usbInterface.getEndpoint(i);
            if ((usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) &&
                    (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT)) {
                mUsbDeviceConnection = usbManager.openDevice(usbDevice);
                if (mUsbDeviceConnection != null)
                    mUsbDeviceConnection.claimInterface(usbInterface, true);
                break;
            }
        }

        byte[] result = cetakUniversalTransaksiSementara();

        // Unlike cetak, this does not save USB as the preferred printer.
        mUsbDeviceConnection.bulkTransfer(usbEndpoint, result, result.length, 10000);
    }

    public void cetakOtomatisBluetooth(final CettakStrukListener listener) {
        mListener = listener;
        SharedPreferences preferences = activity.getSharedPreferences("pengaturan", MODE_PRIVATE);
        // "1" means Bluetooth and "2" means USB, matching the values written by
        // setPengaturanPrinter. With the default "0", nothing is printed.
        if (preferences.getString("pengaturan_print_sementara", "0").equals("1")) {

            if (mConnector.isConnected()) {
                try {
                    // An empty nama_transaksi prints the full receipt. Any other value prints the
                    // temporary receipt.
                    if (this.nama_transaksi.equals("")) {
                        printStruk(bluetoothSocket);
                    } else {
                        printStrukSementara(bluetoothSocket);
                    }
                } catch (IOException e) {
                    // connect to bluetooth printer
                    connectBluetooth();

                    e.printStackTrace();
                }
            } else {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (mBluetoothAdapter == null) {
                    showUnsupported();
                } else {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter == null) {
                        showUnsupported();
                    } else if (!mBluetoothAdapter.isEnabled()) {
                        // The device list is cleared when Bluetooth is off, but connectBluetooth
                        // still runs afterwards.
                        mDeviceList.clear();

                        showDisabled();
                    } else {
                        // Bonded devices fill mDeviceList, and the spinner positions in
                        // updateDeviceList index into this list.
                        Set<BluetoothDevice> pair = mBluetoothAdapter.getBondedDevices();
                        if (pair != null) {
                            mDeviceList.clear();
                            mDeviceList.addAll(pair);
                        }
                    }

                    // connect to bluetooth printer
                    connectBluetooth();
                }
            }
        } else if (preferences.getString("pengaturan_print_sementara", "0").equals("2")) {
            Boolean adaUsbTerhubung = false;

            usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

            // periksa apakah ada usb printer yang terhubung dan sudah memiliki akses
            for (UsbDevice device : deviceList.values()) {
                // Only interface 0 is checked for the printer class. The first such device that
                // already has permission is used.
                if (device.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    if (usbManager.hasPermission(device)) {
                        adaUsbTerhubung = true;
                        usbDevice = device;

                        try {
                            // callback response connection
                            mListener.onConnectionSuccessUsb(usbManager, usbDevice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }

            if (adaUsbTerhubung && usbDevice != null) {
                try {
                    if (this.nama_transaksi.equals("")) {
                        cetak(usbManager, usbDevice);
                    } else {
                        cetakStrukSementara(usbManager, usbDevice);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-null connection after printing is what triggers saving the checkbox
                // setting through the listener.
                if (mUsbDeviceConnection != null) {
                    try {
                        // callback simpan pengaturan
                        mListener.simpan_pengaturan(simpanPengaturan.isChecked());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // The action string must match the filter below, or the receiver never gets the
                // permission result. The receiver is registered again on each call that reaches
                // this branch.
                mPermissionIntent = PendingIntent.getBroadcast(activity, 0, new Intent("com.usb.printer.USB_PERMISSION"), 0);
                IntentFilter filter = new IntentFilter("com.usb.printer.USB_PERMISSION");
                // mUsbDeviceReceiver berjalan ketika permintaan akses usb diterima
                activity.registerReceiver(mUsbDeviceReceiver, filter);

                // jika usb printer terhubung tetapi belum memiliki akses, minta akses dengan dialog permission
                for (UsbDevice device : deviceList.values()) {
                    // Permission is requested for every printer-class device, not just the first.
                    if (device.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                        usbManager.requestPermission(device, mPermissionIntent);
                    }
                }
            }
        }
    }

    // Simpan jenis komunikasi printer
    private void setPengaturanPrinter(int int_komunikasi) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("pengaturan", MODE_PRIVATE).edit();
        // For Bluetooth, an exception from a missing selection or device happens before apply(),
        // so nothing is saved.
        if (int_komunikasi == 1) {
            // Bluetooth
            try {
                // Simpan alat report struk
                editor.putString("pengaturan_print_sementara", String.valueOf(int_komunikasi));
                editor.putString("pengaturan_bluetooth", mDeviceSp.getSelectedItem().toString());
                editor.putString("pengaturan_address_device", selectedBluetoothDevice.getAddress());
                editor.apply();

                ((TextView) dialogView.findViewById(R.id.printer_terpilih)).setText("Printer : " + mDeviceSp.getSelectedItem().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (int_komunikasi == 2) {
            // Usb
            try {
                ((TextView) dialogView.findViewById(R.id.printer_terpilih)).setText("Pilih printer");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Simpan alat report struk
            editor.putString("pengaturan_print_sementara", String.valueOf(int_komunikasi));
            editor.putString("pengaturan_bluetooth", "Belum diset");
            editor.putString("pengaturan_address_device", "");
            editor.apply();
        }
    }

    private void shareImage(String namaFile) { // intent share image
        Uri uri;

        // On Android 10 and later, the receipt is re-rendered and saved through ScopeStorage into
        // a folder without the user id. Earlier versions expect the PNG that savebitmap already
        // wrote.
        boolean test2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

        if (test2) {
            ScopeStorage scopeStorage = new ScopeStorage();

            uri = scopeStorage.saveImage(this, render_image(), namaFile, "KasirPintar/Struk/", false);
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
            String userId = sharedPreferences.getString("id", "");

            String path = Environment.getExternalStorageDirectory() + "/KasirPintar/" + userId + "/Struk/";
            File newFile = new File(path, namaFile + ".png");

            if (Build.VERSION.SDK_INT > 23)
                uri = FileProvider.getUriForFile(this, "org.lanvobex.kasirpintar.provider", newFile);
            else
                uri = Uri.fromFile(newFile);
        }

        TextView tanggal = (TextView) findViewById(R.id.tanggal);
        SharedPreferences toko = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String namaToko = toko.getString("toko_nama", "");
        String ket = "Bukti pembayaran " + tanggal.getText() + " di " + namaToko + " @ by Kasir Pintar";

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_TEXT, ket);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            startActivity(Intent.createChooser(share, "Share to ..."));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showActionBar() {
        ActionBar action = getSupportActionBar();
        if (action != null) {
            action.setDisplayUseLogoEnabled(true);
            action.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void showDisabled() { // Peringatan bahwa bluetooth perangkat belum aktif
        new AlertDialogCustom(activity).simple("KESALAHAN", "Aktifkan bluetooth perangkat kemudian coba lagi", R.drawable.warning, null);
    }

    private void showEnabled() {
    }

    private void showImage(String namaFile) { // intent view image
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String userId = sharedPreferences.getString("id", "");

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ScopeStorage scopeStorage = new ScopeStorage();
            uri = scopeStorage.saveImage(this, render_image(), namaFile, "KasirPintar/Struk/", false);
        } else {
            String path = Environment.getExternalStorageDirectory() + "/KasirPintar/" + userId + "/Struk/";
            File newFile = new File(path, namaFile + ".png");

            if (Build.VERSION.SDK_INT > 23) {
                uri = FileProvider.getUriForFile(this, "org.lanvobex.kasirpintar.provider", newFile);
            } else {
                uri = Uri.fromFile(newFile);
            }
        }

        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        view.setDataAndType(uri, "image/png");

        try {
            startActivity(view);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void showToast(String pesan) {
        Toast.makeText(activity, pesan, Toast.LENGTH_SHORT).show();
    }

    private void showUnsupported() {
        showToast("Bluetooth is unsupported by this device");
    }

    private void space(OutputStream outputStream, int panjangspace) {
        try {
            // Zero or a negative length writes nothing. A write error stops the padding and is
            // only logged.
            while (panjangspace > 0) {
                String space = " ";
                byte[] spress = space.getBytes();
                outputStream.write(spress);
                panjangspace--;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String spaceUsb(int panjangspace) {
        String space = "";

        // Zero or a negative length returns an empty string.
        while (panjangspace > 0) {
            space = space + " ";
            panjangspace--;
        }

        return space;
    }

    private void tipeBluetooth() {
        tipePrint = true;

        // states uses the same 1/2 codes as the saved printer setting.
        this.states = 1;
        bluetoothLayout.setVisibility(View.VISIBLE);
        epsonLayout.setVisibility(View.GONE);
    }

    private void tipeUsb() {
        // Both Bluetooth and Epson panels are hidden for USB.
        this.states = 2;
        tipePrint = false;
        bluetoothLayout.setVisibility(View.GONE);
        epsonLayout.setVisibility(View.GONE);
    }

    // Jenis komunikasi dengan printer
    private void updateAntarMukaList() {
        List<String> antar = new ArrayList<>();

        // The order matters because the item listener treats position 0 as Bluetooth and position
        // 1 as USB.
        antar.add("Bluetooth");
        antar.add("USB");

        ArrayAdapter<String> antarFaceAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, antar);

        antarFaceAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        antarMukaPrinter.setAdapter(antarFaceAdapter);

        antarMukaPrinter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    callTipeBluetooth(CetakStruk.this);
                } else if (position == 1) {
                    callTipeUsb(CetakStruk.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    private void updateDeviceList() {
        SharedPreferences preferences = activity.getSharedPreferences("pengaturan", MODE_PRIVATE);

        List<String> appotList = new ArrayList<>();
        appotList.addAll(Arrays.asList(getArray(this.mDeviceList))); // semua device bluetooth
        // The placeholder is added only when there are no devices, so labels and mDeviceList
        // indexes line up whenever devices exist.
        if (mDeviceList.size() == 0) {
            appotList.add("Pilih Printer");
        }

        ArrayAdapter<String> mDeviceAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, appotList);

        mDeviceAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        mDeviceSp.setAdapter(mDeviceAdapter);

        if (preferences.getString("pengaturan_print_sementara", "0").equals("1")) {
            // The saved name is matched against spinner labels. With duplicate names, the last
            // match wins.
            if (!preferences.getString("pengaturan_bluetooth", "").equals("")) {
                for (int z = 0; z < mDeviceAdapter.getCount(); z++) {
                    if (preferences.getString("pengaturan_bluetooth", "").equals(mDeviceAdapter.getItem(z))) {
                        mDeviceSp.setSelection(z);
                    }
                }
            }
        }

        mDeviceSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position to the same index in mDeviceList. With an empty list,
                // the placeholder leaves selectedBluetoothDevice unchanged.
                int q = 0;
                for (BluetoothDevice s : (ArrayList<BluetoothDevice>) getDeviceList(CetakStruk.this)) {
                    if (q == position) {
                        selectedBluetoothDevice = s;

                        break;
                    }
                    q++;
                }
                applyPengaturanPrinter(CetakStruk.this, 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The locale-wrapped context must be attached before any resources are resolved, so text
        // follows the chosen language.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }


    public interface CettakStrukListener {
        void onConnectionSuccess(BluetoothSocket bluetoothSocket, P25Connector p25Connector);

        void onConnectionSuccessUsb(UsbManager usbManager, UsbDevice usbDevice);

        void simpan_pengaturan(boolean checked);
    }
}
