package org.lanvobex.kasirpintar.printer;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.database.piutang.model.DataPembayaranPiutang;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;

/**
 * Receipt printer front end that keeps the Bluetooth and USB connection state for one print job.
 * System services, receivers and dialogs go through the activity passed to the constructor.
 */
public class CetakStruk extends AppCompatActivity {

    /**
     * Callbacks that report which transport connected, so the caller can reuse the socket or USB
     * device for later prints.
     */
    public interface CettakStrukListener {
        void onConnectionSuccess(BluetoothSocket bluetoothSocket, P25Connector mConnector);

        void onConnectionSuccessUsb(UsbManager usbManager, UsbDevice usbDevice);

        void simpan_pengaturan(boolean simpan_pengaturan);
    }

    /**
     * The permission PendingIntent and the receiver filter in connect() both use this action, so
     * the two must stay identical or the grant is never delivered.
     */
    public static final String ACTION_USB_PERMISSION = "com.usb.printer.USB_PERMISSION";
    public LinearLayout epsonLayout;
    public LinearLayout bluetoothLayout;
    public String imageAction;
    public String fileName;
    public double total;
    public double bayar;
    public Bitmap bitmap;
    public TextView operatorText;
    public TextView cashierText;
    public TextView dateText;
    public TextView phoneText;
    public TextView alamatToko;
    public TextView motto;
    public TextView header;
    public TextView addressText;
    public TextView itemCountText;
    public Spinner antarMukaPrinter;
    public TextView totalText;
    public Button btnYa;
    public TextView changeText;
    public TextView discountText;
    public TextView debtText;
    public TextView taxText;
    public TextView footerNoteText;
    public TextView footer;
    public TextView sisaUtang;
    public TextView jatuhTempo;
    public RelativeLayout printLayoutTop;
    public RelativeLayout printLayoutBottom;
    public View dialogView;
    public BluetoothAdapter mBluetoothAdapter;
    public ProgressDialog mConnectingDlg;
    public P25Connector mConnector;
    public Spinner mDeviceSp;
    public CettakStrukListener mListener;
    public PendingIntent mPermissionIntent;
    public UsbDeviceConnection mUsbDeviceConnection;
    public UsbDevice usbDevice;
    public UsbManager usbManager;
    public ProgressDialog progressDialog;
    public CheckBox simpanPengaturan;
    public boolean tipePrint;
    public UsbEndpoint usbEndpoint = null;

    public String cetakTitle = null;
    public String dateTime = null;
    public String deviceName = null;
    public String idTransaksi = "";
    public String noMeja2 = "";
    public String headerMessage = "";
    public String metodeBayar = "tunai";
    public String extraNote = "";
    public String catatan = "";
    public String cashierName = "";
    public String idKasir = "";
    public String noMeja = "";
    public String alamatPelanggan = "";
    public String detailJson = "";

    public ArrayList<DataPembayaranPiutang> daftarPembayaran = new ArrayList<>();

    public double discountAmount = 0.0;
    public double pajak = 0.0;
    public double discountPercent = 0.0;
    public double nilaiPajak = 0.0;
    public double kembalian = 0.0;

    public BluetoothSocket bluetoothSocket = null;
    public int states = 0;

    public ArrayList<BluetoothDevice> mDeviceList = new ArrayList<BluetoothDevice>();

    public String nama_transaksi = "";
    public String keterangan_transaksi = "";

    public boolean hasAlasan = false;
    public String labelCash = " (Cash)";

    /**
     * Handles the USB permission reply and printer detach. A grant opens the device and prints
     * straight away, so printing here mirrors the already-permitted path in connect().
     */
    public final BroadcastReceiver mUsbDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A denied request, or one without the granted extra, does nothing and shows
                    // no message.
                    if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        usbDevice = device;
                        Toast toast;
                        if (usbDevice != null) {
                            UsbInterface usbInterface = usbDevice.getInterface(0);
                            // open the first bulk OUT endpoint of the printer
                            for(int i = 0; i < usbInterface.getEndpointCount(); ++i) {
                                usbEndpoint = usbInterface.getEndpoint(i);
                                if(usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                                    // Direction 0 is UsbConstants.USB_DIR_OUT, the host-to-printer
                                    // direction that receipt data is written to.
                                    if(usbEndpoint.getDirection() == 0) {
                                        mUsbDeviceConnection = usbManager.openDevice(usbDevice);
                                        if(mUsbDeviceConnection != null) {
                                            // Forcing the claim detaches any kernel driver bound
                                            // to the interface so bulk transfers can reach the
                                            // printer.
                                            mUsbDeviceConnection.claimInterface(usbInterface, true);
                                        }
                                        break;
                                    }
                                }
                            }

                            // Printing and the success callback happen only when the device could
                            // be opened.
                            if(mUsbDeviceConnection != null) {
                                // An empty transaction name prints through cetak; any other value
                                // prints through cetakStrukSementara.
                                if (getNamaTransaksi(CetakStruk.this).equals("")){
                                    cetak(usbManager, usbDevice);
                                } else {
                                    cetakStrukSementara(usbManager, usbDevice);
                                }
                                getListener(CetakStruk.this).onConnectionSuccessUsb(usbManager, usbDevice);
                            } else {
                                toast = Toast.makeText(activity, "No available USB print device", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else {
                            toast = Toast.makeText(activity, "No available USB print device", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                }
            } else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // The receiver is unregistered only when a device had been granted, so a detach
                // before any grant leaves it registered.
                if(usbDevice != null) {
                    Toast.makeText(context, "Device closed", Toast.LENGTH_SHORT).show();
                    activity.unregisterReceiver(getUsbDeviceReceiver(CetakStruk.this));
                    if(mUsbDeviceConnection != null) {
                        mUsbDeviceConnection.close();
                        mUsbDeviceConnection = null;
                    }

                    usbManager = null;
                }
            }
        }
    };

    /**
     * Collects Bluetooth discovery results into mDeviceList, and rebuilds the device list once
     * discovery finishes.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // Each new scan starts from a fresh list, so devices found only in earlier scans
                // are dropped.
                mDeviceList = new ArrayList<>();

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                try {
                    // A failure while refreshing is logged, so a broadcast can never crash the
                    // app.
                    refreshDeviceList(CetakStruk.this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                getDeviceList(CetakStruk.this).add(device);

                showToast("Found device " + device.getName());

            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
                        BluetoothDevice.ERROR);
            }
        }
    };

    public BluetoothDevice selectedBluetoothDevice = null;
    public int printerTypeIndex = 0;
    public int WIDTH_PIXEL = 384;
    public Activity activity;


    public CetakStruk(){

    }

    public CetakStruk(Activity activity){
        this.activity = activity;
    }

    /**
     * The title data is decoded here at construction, so the fields it fills are ready before any
     * print call.
     */
    public CetakStruk(Activity activity, String data, String nama_transaksi, String keterangan_transaksi){
        this.activity = activity;
        this.cetakTitle = data;
        this.nama_transaksi = nama_transaksi;
        this.keterangan_transaksi = keterangan_transaksi;
        jsonDecode(this.cetakTitle);
    }

    private int RGB2Gray(int r, int g, int b) {
        // The weights add up to 1, so an input in 0..255 gives a result in the same range. The
        // cast truncates, for example pure red (255, 0, 0) gives 76.
        return (int)(0.299 * r + 0.587 * g + 0.114 * b);
    }

    public static UsbDeviceConnection setUsbDeviceConnection(CetakStruk struk, UsbDeviceConnection connection) {
        struk.mUsbDeviceConnection = connection;
        return connection;
    }

    public static UsbEndpoint getUsbEndpoint(CetakStruk struk) {
        return struk.usbEndpoint;
    }

    public static UsbEndpoint setUsbEndpoint(CetakStruk struk, UsbEndpoint endpoint) {
        struk.usbEndpoint = endpoint;
        return endpoint;
    }

    public static ArrayList<BluetoothDevice> setDeviceList(CetakStruk struk, ArrayList<BluetoothDevice> deviceList) {
        struk.mDeviceList = deviceList;
        return deviceList;
    }

    public static void applyPengaturanPrinter(CetakStruk struk, int i) {
        struk.setPengaturanPrinter(i);
    }

    public static void showToastFor(CetakStruk struk, String s) {
        struk.showToast(s);
    }

    /**
     * Adds the printed view of a postpaid electricity (PLN) bill to the layout.
     */
    private void addStrukPLNPasca(LinearLayout layout, DataStruk struk) {
        double denda = 0.0;
        // Any missing key or malformed value aborts the whole section before any view is added, so
        // the receipt then has no bill block at all.
        try {
            JSONObject detail = new JSONObject(struk.getDetail_json());
            // Nested values are read as strings and parsed again, so they may arrive either as
            // JSON objects or as JSON-encoded strings.
            JSONObject reference = new JSONObject(detail.getString("reference"));
            JSONObject result = new JSONObject(detail.getString("result"));
            JSONObject headerBill = new JSONObject(result.getString("headerBill"));
            String idPelanggan = detail.getString("destinationNo");
            String noRef = reference.getString("referenceNo");
            String nama = headerBill.getString("name");
            String tarifDaya = headerBill.getString("segment") + "/" + headerBill.getString("power") + " VA";
            String periode = headerBill.getString("period");
            String standMeter = headerBill.getString("firstMeter") + " - " + headerBill.getString("lastMeter");
            JSONArray detailBill = new JSONArray(result.getString("detailBill"));
            double totalTagihan;
            // Per-bill amounts and misc amounts add up to the bill total, while penalties are kept
            // apart. For example, bills of 100000 and 50000 plus a misc amount of 2000 and a
            // penalty of 5000, sold for 160000, give a total of 152000, a penalty of 5000 and an
            // admin fee of 3000.
            if (detailBill.length() > 0) {
                totalTagihan = 0.0;
                for (int i = 0; i < detailBill.length(); i++) {
                    JSONObject bill = detailBill.getJSONObject(i);
                    totalTagihan += bill.getDouble("amount");
                    if (!bill.isNull("penalty")) {
                        denda += bill.getDouble("penalty");
                    }
                    if (!bill.isNull("miscAmount")) {
                        totalTagihan += bill.getDouble("miscAmount");
                    }
                }
            } else {
                // With no bill lines the provider's totalBill is used and the penalty stays 0.
                totalTagihan = result.getDouble("totalBill");
            }
            // the admin fee is whatever remains of the selling price after the bill and the penalty
            double admin = struk.getHarga_jual() - totalTagihan - denda;
            double totalBayar = struk.getHarga_jual();
            new LinearLayout(activity).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(getApplicationContext());
            TextView idPelangganText = new TextView(getApplicationContext());
            TextView namaText = new TextView(getApplicationContext());
            TextView tarifDayaText = new TextView(getApplicationContext());
            TextView standMeterText = new TextView(getApplicationContext());
            TextView periodeText = new TextView(getApplicationContext());
            TextView totalTagihanText = new TextView(getApplicationContext());
            TextView noRefText = new TextView(getApplicationContext());
            TextView adminText = new TextView(getApplicationContext());
            TextView dendaText = new TextView(getApplicationContext());
            TextView totalBayarText = new TextView(getApplicationContext());
            ImageView dotted = new ImageView(getApplicationContext());
            title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            idPelangganText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            namaText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tarifDayaText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            periodeText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            standMeterText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            totalTagihanText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            noRefText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            adminText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dendaText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            totalBayarText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, getResources().getDisplayMetrics()));
            params.setMargins(0, 20, 0, 20);
            dotted.setLayoutParams(params);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
            idPelangganText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
            namaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
            tarifDayaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
            periodeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
            standMeterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
            totalTagihanText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
            noRefText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
            adminText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
            dendaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
            totalBayarText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
            title.setTextColor(Color.BLACK);
            idPelangganText.setTextColor(Color.BLACK);
            namaText.setTextColor(Color.BLACK);
            tarifDayaText.setTextColor(Color.BLACK);
            periodeText.setTextColor(Color.BLACK);
            standMeterText.setTextColor(Color.BLACK);
            totalTagihanText.setTextColor(Color.BLACK);
            noRefText.setTextColor(Color.BLACK);
            adminText.setTextColor(Color.BLACK);
            dendaText.setTextColor(Color.BLACK);
            totalBayarText.setTextColor(Color.BLACK);
            title.setTypeface(null, Typeface.BOLD);
            title.setGravity(Gravity.CENTER);
            title.setText("STRUK PEMBAYARAN TAGIHAN LISTRIK\n");
            idPelangganText.setText("IDPEL : " + idPelanggan);
            namaText.setText("NAMA : " + nama);
            tarifDayaText.setText("TARIF/DAYA : " + tarifDaya);
            periodeText.setText("BL/TH : " + periode);
            standMeterText.setText("STANDMETER : " + standMeter);
            noRefText.setText("NO REF : " + noRef);
            totalTagihanText.setText("TOTAL TAGIHAN : " + CurrencyFormater.cur(activity, totalTagihan));
            adminText.setText("ADMIN : " + CurrencyFormater.cur(activity, admin));
            dendaText.setText("DENDA : " + CurrencyFormater.cur(activity, denda));
            totalBayarText.setText("TOTAL BAYAR : " + CurrencyFormater.cur(activity, totalBayar));
            dotted.setImageDrawable(activity.getResources().getDrawable(R.drawable.dotted));
            // Software rendering is needed so the dashes of the dotted drawable actually show.
            dotted.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            layout.addView(title);
            layout.addView(idPelangganText);
            layout.addView(namaText);
            layout.addView(periodeText);
            layout.addView(standMeterText);
            layout.addView(noRefText);
            layout.addView(totalTagihanText);
            // The penalty line appears only when a penalty was charged.
            if (denda > 0.0) {
                layout.addView(dendaText);
            }
            layout.addView(adminText);
            layout.addView(totalBayarText);
            layout.addView(dotted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the text into lines of the given width and centers the last, shorter line.
     */
    private String addTextCenter(int width, String str) {
        int len = str.length();
        StringBuilder strstr = new StringBuilder();
        while(len > 0) {
            if(len < width) {
                // str now holds only the leftover piece, so the padding is based on its length and
                // not on the original one.
                int space_len = (width - str.length()) / 2;
                String strTmp = "";
                while(space_len > 0) {
                    strTmp += " ";
                    space_len--;
                }
                strstr.append(strTmp).append(str).append("\n");
            } else {
                strstr.append(str.substring(0, width)).append("\n");
                str = str.substring(width);
            }
            len -= width;
        }

        return strstr.toString();
    }

    /**
     * Same line splitting as addTextCenter, written straight to the socket stream. The bytes use
     * the platform default charset.
     */
    private void addTextCenterBluetooth(OutputStream outputStream, int width, String str) throws IOException {
        int len = str.length();
        String strTmp;
        while(len > 0) {
            if(len < width) {
                int space_len = (width - str.length()) / 2;
                strTmp = "";
                while(space_len > 0) {
                    strTmp += " ";
                    space_len--;
                }
                outputStream.write((strTmp + str + "\n").getBytes());
            } else {
                outputStream.write((str.substring(0, width) + "\n").getBytes());
                str = str.substring(width);
            }
            len -= width;
        }
    }

    /**
     * Same line splitting as addTextCenter, added to the ESC command buffer, which is returned for
     * chaining.
     */
    private EscCommand addTextCenterUsb(EscCommand escCommand, int width, String str) {
        int len = str.length();
        while(len > 0) {
            if(len < width) {
                int space_len = (width - str.length()) / 2;
                String strTmp = "";
                while(space_len > 0) {
                    strTmp += " ";
                    space_len--;
                }
                escCommand.addText(strTmp + str + "\n");
            } else {
                escCommand.addText(str.substring(0, width) + "\n");
                str = str.substring(width);
            }
            len -= width;
        }
        return escCommand;
    }

    public static UsbDeviceConnection getUsbDeviceConnection(CetakStruk struk) {
        return struk.mUsbDeviceConnection;
    }

    public static void runProg(CetakStruk struk) {
        struk.prog();
    }

    /**
     * Returns the remaining debt (total minus paid) from the payment detail JSON.
     */
    private double cekLunas(String json) {
        if (json != null) {
            double bayar;
            double total;
            try {
                JSONObject object = new JSONObject(json);
                bayar = object.getDouble("bayar");
                total = object.getDouble("total");
            } catch (JSONException e) {
                e.printStackTrace();
                return 0.0;
            }
            return total - bayar;
        }
        return 0.0;
    }

    private ArrayList<DataStruk> changeJsonToDataStruk(JSONArray array) {
        // Parsing stops at the first malformed element, and the items parsed before it are still
        // returned.
        ArrayList<DataStruk> list = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                DataStruk struk = new DataStruk();
                struk.setNama_barang(jsonObject.getString("nama_barang"));
                struk.setKode_barang(jsonObject.getString("kode_barang"));
                struk.setBanyak_barang(jsonObject.getDouble("banyak_barang"));
                struk.setHarga_jual(jsonObject.getDouble("harga_jual"));
                struk.setHarga_beli(jsonObject.getDouble("harga_beli"));
                struk.setDiskon(Float.parseFloat(jsonObject.getString("harga_beli")));
                struk.setSub_total(jsonObject.getDouble("sub_total"));
                struk.setSub_untung(jsonObject.getDouble("sub_untung"));
                list.add(struk);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Restores the saved printer interface choice (1 = bluetooth, 2 = USB) in the dialog.
     */
    private void check(SharedPreferences preferences, View view) {
        if (preferences.getString("pengaturan_print_sementara", "0").equals("1")) {
            ((RadioButton) view.findViewById(R.id.rb_radio_bluetooth)).setChecked(true);
            simpanPengaturan.setChecked(true);
            antarMukaPrinter.setSelection(0);
        } else if (preferences.getString("pengaturan_print_sementara", "0").equals("2")) {
            ((RadioButton) view.findViewById(R.id.rb_radio_usb)).setChecked(true);
            simpanPengaturan.setChecked(true);
            antarMukaPrinter.setSelection(1);
        }
    }

    private Bitmap compressPic(Bitmap bitmap, int newWidth, int newHeight) {
        SharedPreferences pengaturanrPrinter = activity.getSharedPreferences("pengaturan", 0);
        int panjang_karakter = pengaturanrPrinter.getInt("panjang_karakter", 32);
        // Left offset that shifts the image toward the centre of the paper. With the default 32
        // characters and newWidth 120, the offset is 160 - 40 = 120 and the canvas becomes 240
        // wide.
        int width = panjang_karakter * 5 - newWidth / 3;
        // 获得图片的宽高
        int width_bmp = bitmap.getWidth();
        int height_bmp = bitmap.getHeight();
        newWidth = newWidth + width;

        // The source is scaled into newWidth by newHeight at that offset, and the space to its
        // left stays white.
        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        Rect rect = new Rect(0, 0, width_bmp, height_bmp);
        Rect newRect = new Rect(width, 0, newWidth, newHeight);
        canvas.drawBitmap(bitmap, rect, newRect, null);

        return newBitmap;
    }

    /**
     * Interface class 7 is the USB printer class. The first printer that already has permission is
     * used and printed to at once. Otherwise permission is requested for every printer, and
     * printing continues in mUsbDeviceReceiver.
     */
    private void connect() {
        boolean found = false;
        usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            // Only the first interface of each device is checked, so a printer exposed on a later
            // interface is not detected.
            if (device.getInterface(0).getInterfaceClass() == 7) {
                if (usbManager.hasPermission(device)) {
                    usbDevice = device;
                    found = true;
                    try {
                        // The listener is told before the print starts. A failing callback is
                        // logged and does not stop the print.
                        mListener.onConnectionSuccessUsb(usbManager, usbDevice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        if (found && usbDevice != null) {
            try {
                cetak(usbManager, usbDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            mPermissionIntent = PendingIntent.getBroadcast(activity, 0,
                    new Intent(ACTION_USB_PERMISSION), 0);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            // The receiver must be registered before requestPermission, or an immediate reply
            // could be missed.
            activity.registerReceiver(mUsbDeviceReceiver, filter);
            for (UsbDevice device : deviceList.values()) {
                if (device.getInterface(0).getInterfaceClass() == 7) {
                    // Each request gets its own reply broadcast, so the receiver can run once for
                    // every printer that is granted.
                    usbManager.requestPermission(device, mPermissionIntent);
                }
            }

        }

    }

    /**
     * Nothing happens until discovery has found at least one device, even when an address is
     * saved. The saved address selects the printer; "-" means none has been chosen.
     */
    private void connectBluetooth() {
        SharedPreferences pengaturanrPrinter = activity.getSharedPreferences("pengaturan", 0);
        if ((mDeviceList != null) && (mDeviceList.size() != 0)) {
            try {
                if (pengaturanrPrinter.getString("pengaturan_address_device", "-").equals("-")) {
                    selectedBluetoothDevice = null;
                } else {
                    selectedBluetoothDevice = mBluetoothAdapter.getRemoteDevice(pengaturanrPrinter.getString("pengaturan_address_device", "-"));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                selectedBluetoothDevice = null;
            }

            if (selectedBluetoothDevice == null) {
                AlertDialogCustom alert = new AlertDialogCustom(activity);

                alert.simple("ERROR", "Printer tidak terkoneksi dengan Device atau printer belum dipilih", R.drawable.warning, null);
                return;
            }

            // Unpaired printers are bonded first, and a pairing failure ends the attempt with a
            // toast.
            if (selectedBluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                try {
                    createBond(selectedBluetoothDevice);
                } catch (Exception e) {
                    showToast("Failed to pair device");
                    return;
                }
            }

            try {
                // This works as a toggle, so calling it while already connected disconnects
                // instead of reconnecting.
                if (!mConnector.isConnected()) {
                    mConnector.connect(selectedBluetoothDevice);
                } else {
                    mConnector.disconnect();
                }
            } catch (P25ConnectionException e) {
                e.printStackTrace();
            }
        }
    }

}
