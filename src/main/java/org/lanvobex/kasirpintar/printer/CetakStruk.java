/*
 * Turns a transaction's JSON payload into ESC/POS command bytes and into an on-screen receipt, and
 * sends the bytes to a printer over Bluetooth or USB. jsonDecode fills the shared fields (totals,
 * cashier, table, payment history) that cetakUniversal and onCreate read. A non-empty
 * nama_transaksi switches every print path to the shorter order slip built by
 * cetakUniversalTransaksiSementara. The saved "pengaturan_print_sementara" value picks the route:
 * "1" goes through P25Connector, whose success callback writes the bytes, "2" bulk-transfers them
 * to a permitted printer-class USB device, and "0" opens the chooser in pilihPrinter. getConnector
 * must run before any Bluetooth use.
 */
package org.lanvobex.kasirpintar.printer;

import static org.lanvobex.kasirpintar.config.CurrencyFormater.cur;
import static org.lanvobex.kasirpintar.config.CurrencyFormater.curNumber;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.database.piutang.model.DataPembayaranPiutang;
import org.lanvobex.kasirpintar.laporan.activity.EditStruk;
import org.lanvobex.kasirpintar.laporan.activity.RincianStruk;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.toko.activity.PengaturanToko;
import org.lanvobex.kasirpintar.toko.model.DataToko;
import org.lanvobex.kasirpintar.toko.sqlite.ModelToko;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;

/**
 * Receipt printer front end that keeps the Bluetooth and USB connection state for one print job.
 * System services, receivers and dialogs go through the activity passed to the constructor.
 * As an activity, it is also the screen that lays out a receipt from the payload passed in the
 * "KEY" extra. It shows the line items, PLN token details, totals, cash or credit payment info and
 * any debt payment history, each part switched on or off by the "pengaturan" preferences.
 */
public class CetakStruk extends AppCompatActivity {

    /**
     * Callbacks for one print request, stored in mListener by pilihPrinter or
     * cetakOtomatisBluetooth. onConnectionSuccess fires after a Bluetooth socket opens and before
     * the bytes are written. onConnectionSuccessUsb fires before printing in connect and
     * cetakOtomatisBluetooth, but after printing in the USB permission receiver. simpan_pengaturan
     * is called only from the USB branch of cetakOtomatisBluetooth, once a connection exists, with
     * the state of the "save settings" checkbox.
     */
    public interface CettakStrukListener {
        void onConnectionSuccess(BluetoothSocket bluetoothSocket, P25Connector mConnector);

        void onConnectionSuccessUsb(UsbManager usbManager, UsbDevice usbDevice);

        void simpan_pengaturan(boolean simpan_pengaturan);
    }

    /**
     * Action of the broadcast PendingIntent used for USB permission requests. mUsbDeviceReceiver
     * matches incoming intents against this constant, and cetakOtomatisBluetooth builds its intent
     * and filter from the same literal text, so the two must stay identical or a granted
     * permission is never seen.
     */
    public static final String ACTION_USB_PERMISSION = "com.usb.printer.USB_PERMISSION";
    /**
     * Printer panels inside the dialog inflated by pilihPrinter. They are null until that dialog
     * is built, so tipeBluetooth and tipeUsb must not run before it.
     */
    public LinearLayout epsonLayout;
    public LinearLayout bluetoothLayout;
    /**
     * Either "show_image" or "share_image". The menu handlers set it just before launchSimpanStruk
     * reads it to decide whether to open or share the saved receipt image.
     */
    public String imageAction;
    /**
     * Base name of the receipt PNG, without extension. The menu handlers set it to deviceName (the
     * payload's "kode"), so each receipt code maps to one file, which a later save overwrites.
     */
    public String fileName;
    /**
     * Amount due after discount and tax, read from the payload's "total". The first total line on
     * the receipt rebuilds the amount before those adjustments from it.
     */
    public double total;
    /**
     * Amount paid, from "bayar". The cash block prints it, and the credit block subtracts it from
     * total to get the remaining debt.
     */
    public double bayar;
    public Bitmap bitmap;
    /**
     * Receipt views bound in onCreate. Several hold something other than their name suggests:
     * itemCountText gets the time, changeText the user id plus receipt code, footerNoteText the
     * cashier, addressText the customer name, phoneText the payment type, operatorText the debt
     * status, debtText the receipt number, and discountText the receipt note.
     */
    public TextView namaToko, alamatToko, dateText, itemCountText,  motto, discountText,
            header, footer,changeText,  footerNoteText, addressText,
            phoneText,jatuhTempo,operatorText,sisaUtang, debtText,noMeja;
    public TextView cashierText;
    /**
     * Interface spinner in the chooser dialog. Position 0 means Bluetooth and position 1 means
     * USB, the same indexes check restores from the saved setting.
     */
    public Spinner antarMukaPrinter;
    public TextView totalText;
    public Button btnYa;
    public TextView taxText;
    public RelativeLayout printLayoutTop;
    public RelativeLayout printLayoutBottom;
    public View dialogView;
    /**
     * Default Bluetooth adapter, fetched lazily by pencarianDeviceBluetooth or
     * cetakOtomatisBluetooth. connectBluetooth calls getRemoteDevice on it inside a try, so if
     * neither method ran first, the saved printer simply counts as not selected.
     */
    public BluetoothAdapter mBluetoothAdapter;
    /**
     * Connecting dialog created in getConnector and shown from onStartConnecting. The success and
     * failure callbacks dismiss it.
     */
    public ProgressDialog mConnectingDlg;
    /**
     * Bluetooth connection wrapper built in getConnector. disconnect, connectBluetooth,
     * cetakOtomatisBluetooth and printStrukSementara all dereference it, so getConnector has to
     * run before any of them. onCreate calls it last.
     */
    public P25Connector mConnector;
    public Spinner mDeviceSp;
    /**
     * Callbacks of the current print request, replaced on every pilihPrinter or
     * cetakOtomatisBluetooth call. The USB receiver and the Bluetooth success callback read it
     * later through getListener, so it must be set before a connection completes.
     */
    public CettakStrukListener mListener;
    /**
     * PendingIntent given to UsbManager.requestPermission. Its broadcast carries the device and
     * the grant flag to mUsbDeviceReceiver.
     */
    public PendingIntent mPermissionIntent;
    /**
     * Open USB connection with interface 0 claimed. Each path that opens a new one closes the
     * previous one first, and the detach branch closes and clears it.
     */
    public UsbDeviceConnection mUsbDeviceConnection;
    public UsbDevice usbDevice;
    public UsbManager usbManager;
    public ProgressDialog progressDialog;
    /**
     * Dialog checkbox whose state is passed to simpan_pengaturan after a USB print; check ticks it
     * when a saved choice exists. It is bound only by pilihPrinter, and the call that reads it
     * sits in a try.
     */
    public CheckBox simpanPengaturan;
    /**
     * True after the Bluetooth interface is chosen and false after USB. states carries the same
     * choice as a number for the confirm button.
     */
    public boolean tipePrint;
    /**
     * Endpoint left by the last endpoint search. The search loops assign every endpoint they
     * examine, so when no bulk OUT endpoint exists it holds the last one looked at rather than
     * null.
     */
    public UsbEndpoint usbEndpoint = null;

    /**
     * Raw JSON payload of the receipt. Every decoder re-parses this string, and it is forwarded
     * unchanged to the detail and edit screens under "KEY".
     */
    public String cetakTitle = null;
    public String dateTime = null;
    /**
     * Receipt code from the payload's "kode". It is printed after the user id as the online
     * receipt code and used as the image file name.
     */
    public String deviceName = null;
    /**
     * Receipt number, from "no_struk" or from the transaction id passed to setJsonCetakSementara.
     * The order slip hides the number when it equals "-1".
     */
    public String idTransaksi = "";
    /**
     * Table number from "no_meja". An empty value means no table line is printed or shown.
     */
    public String noMeja2 = "";
    /**
     * Scratch holder for the current item's "mode" during decoding. After a decode it holds the
     * last item's value; each DataStruk carries its own copy.
     */
    public String headerMessage = "";
    /**
     * Payment type. "tunai" adds the paid and change lines, "kredit" adds the due date, debt
     * status and payment history, and any other value adds neither block.
     */
    public String metodeBayar = "tunai";
    /**
     * Creator text printed on the order slip's "Dibuat" line. It comes from the catatan argument
     * of setJsonCetakSementara, not from the payload.
     */
    public String extraNote = "";
    /**
     * Receipt note taken from the payload's "keterangan", with each newline turned into ". ", so
     * it prints as one centered paragraph and shows in one view.
     */
    public String catatan = "";
    public String cashierName = "";
    /**
     * Cashier id used as the receipt number prefix. An empty value prints as "0-" on the main
     * receipt.
     */
    public String idKasir = "";
    /**
     * Holds the customer name from "nama_pelanggan". It prints on the customer line and as
     * "Pembeli" on the order slip.
     */
    public String alamatPelanggan = "";
    public String detailJson = "";

    /**
     * Debt payment history shown in the credit block. jsonDecode replaces it on each call. A
     * payload without "data_pembayaran_kredit" gets one synthetic entry holding the receipt date
     * and the paid amount.
     */
    public ArrayList<DataPembayaranPiutang> daftarPembayaran = new ArrayList<>();

    /**
     * Discount amount, discount percentage, tax amount and tax percentage from the payload.
     * jsonDecode overwrites each one only when its key is present, so a payload without the key
     * keeps the value from an earlier decode until resetData clears it.
     */
    public double discountAmount = 0.0;
    public double pajak = 0.0;
    public double discountPercent = 0.0;
    public double nilaiPajak = 0.0;
    /**
     * Change due, from the required "kembali" key. It is printed only for cash payments.
     */
    public double kembalian = 0.0;

    /**
     * Socket handed over by the connection callback. cetakOtomatisBluetooth prints through it when
     * the connector already reports a connection.
     */
    public BluetoothSocket bluetoothSocket = null;
    /**
     * Interface chosen in the dialog: 0 before any choice, 1 for Bluetooth, 2 for USB. The confirm
     * button does nothing while it is 0.
     */
    public int states = 0;

    /**
     * Known Bluetooth devices, kept in the same order as the spinner entries built by getArray.
     * The spinner listener maps a selected position back to a device by walking this list.
     */
    public ArrayList<BluetoothDevice> mDeviceList = new ArrayList<BluetoothDevice>();

    public String nama_transaksi = "";
    public String keterangan_transaksi = "";

    /**
     * True when the payload carries an "alasan", which marks an edited receipt. The printer and
     * the screen then skip the plain item list and show the old receipt's items, followed by the
     * added or removed items.
     */
    public boolean hasAlasan = false;
    /**
     * Suffix after the paid label. It starts as " (Cash)" and becomes the configured method name
     * when "metode_pembayaran" matches a saved code. It becomes empty if the saved method list
     * cannot be parsed, and otherwise keeps whatever an earlier decode left.
     */
    public String labelCash = " (Cash)";

    /**
     * Request code used when asking for BLUETOOTH_CONNECT.
     */
    private static final int ENABLE_BT_REQUEST = 1;
    /**
     * Holds the due date from "jatuh_tempo", not a cashier name. The credit block writes "none"
     * back into it when empty, so that replacement persists for later prints.
     */
    public String cashierName2 = "";
    /**
     * Last bitmap drawn by render_image. savebitmap compresses this one to PNG.
     */
    public Bitmap strukBitmap;
    public String optionalText = null;
    public String secondOptionalText = null;
    public String blankText = "";
    public String secondBlankText = "";
    public Bitmap gambarToko;
    public TextView editPrinterBluetooth;
    public Bitmap gambarStruk;

    /**
     * Handles two broadcasts. After a USB permission result it opens the printer and prints; after
     * a device detaches it releases the connection. daftarUsbReceiver registers it on the
     * activity, and the detach branch and onDestroy unregister it.
     */
    public final BroadcastReceiver mUsbDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A denied request leaves everything unchanged and shows nothing; only a
                    // granted one continues.
                    if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        usbDevice = device;
                        Toast toast;
                        if (usbDevice != null) {
                            // Only interface 0 is searched, matching the class check made on
                            // interface 0 before permission was requested.
                            UsbInterface usbInterface = usbDevice.getInterface(0);
                            // open the first bulk OUT endpoint of the printer
                            for(int i = 0; i < usbInterface.getEndpointCount(); ++i) {
                                usbEndpoint = usbInterface.getEndpoint(i);
                                if(usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                                    // Direction 0 is UsbConstants.USB_DIR_OUT, host to printer.
                                    // The first bulk endpoint with that direction wins.
                                    if(usbEndpoint.getDirection() == 0) {
                                        // Closing first keeps at most one connection open when a
                                        // permission result arrives while an earlier connection is
                                        // still held.
                                        if(mUsbDeviceConnection != null)
                                            mUsbDeviceConnection.close();
                                        mUsbDeviceConnection = usbManager.openDevice(usbDevice);
                                        if(mUsbDeviceConnection != null) {
                                            mUsbDeviceConnection.claimInterface(usbInterface, true);
                                        }
                                        break;
                                    }
                                }
                            }

                            // openDevice can return null, and then nothing is printed. Both print
                            // methods repeat the endpoint search and reopen the device themselves,
                            // so the connection opened above is replaced before the bytes go out.
                            if(mUsbDeviceConnection != null) {
                                // An empty nama_transaksi prints the full receipt; anything else
                                // prints the order slip.
                                if (getNamaTransaksi(CetakStruk.this).equals("")){
                                    cetak(usbManager, usbDevice);
                                } else {
                                    cetakStrukSementara(usbManager, usbDevice);
                                }
                                // Here the listener hears about the connection only after
                                // printing. connect and cetakOtomatisBluetooth notify it before
                                // printing.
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
                // Acts only if this instance holds a device. It unregisters this receiver, so a
                // later USB print must register it again through daftarUsbReceiver. It also clears
                // usbManager, which connect and cetakOtomatisBluetooth fetch again.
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
     * Tracks Bluetooth discovery. A discovery start replaces the device list, each found device is
     * appended and announced in a toast, and the end of discovery rebuilds the spinner.
     * getConnector registers it, and onDestroy unregisters it.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The new adapter state is read and dropped. Turning Bluetooth on or off does not
                // refresh the list.
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // A fresh list rather than a clear, so devices found in this discovery start at
                // index 0 and line up with the spinner rebuilt when discovery ends.
                mDeviceList = new ArrayList<>();

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                try {
                    // Rebuilding the spinner fails if the dialog spinner does not exist yet. The
                    // catch stops that failure from escaping the broadcast.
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

    /**
     * Device the next Bluetooth connect targets. It is set from the spinner selection or from the
     * saved address in connectBluetooth.
     */
    public BluetoothDevice selectedBluetoothDevice = null;
    /**
     * onStartConnecting shows the connecting dialog only while this is 0.
     */
    public int printerTypeIndex = 0;
    /**
     * Printable width in dots, used by getOffset. 384 equals the default 32 characters at 12 dots
     * each; cetakUniversalTransaksiSementara recomputes it from the saved character count.
     */
    public int WIDTH_PIXEL = 384;
    /**
     * Context for preferences, system services, receivers, dialogs and toasts. onCreate sets it to
     * this screen, and the constructors let another screen use an instance as a helper. Members
     * that use the instance's own context instead (render_image, connectionFailed, prog,
     * addStrukPLNPasca, the delete dialog) work only when this instance is the running screen.
     */
    public Activity activity;


    /**
     * Constructor the system uses when it starts this as a screen; activity is then set in
     * onCreate.
     */
    public CetakStruk(){

    }

    /**
     * Helper constructor that binds only the host screen. A payload must be supplied later with
     * setJson or setJsonCetakSementara.
     */
    public CetakStruk(Activity activity){
        this.activity = activity;
    }

    /**
     * Sets activity before decoding, because jsonDecode reads the saved payment-method list
     * through it. A non-empty nama_transaksi selects the order slip, and keterangan_transaksi
     * becomes that slip's description line.
     */
    public CetakStruk(Activity activity, String data, String nama_transaksi, String keterangan_transaksi){
        this.activity = activity;
        this.cetakTitle = data;
        this.nama_transaksi = nama_transaksi;
        this.keterangan_transaksi = keterangan_transaksi;
        jsonDecode(this.cetakTitle);
    }

    /**
     * Weighted luminance of one pixel. Pure red (255, 0, 0) gives 76, below the 128 threshold in
     * px2Byte, so red prints as a dot.
     */
    private int RGB2Gray(int r, int g, int b) {
        return (int)(0.299 * r + 0.587 * g + 0.114 * b);
    }

    /**
     * The static accessors from here on let anonymous listeners and receivers read or write fields
     * and call private methods through an explicit CetakStruk reference. Each one only reads,
     * assigns or forwards.
     */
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

    public static CettakStrukListener getListener(CetakStruk struk) {
        return struk.mListener;
    }

    public static String getNamaTransaksi(CetakStruk struk) {
        return struk.nama_transaksi;
    }

    public static BroadcastReceiver getUsbDeviceReceiver(CetakStruk struk) {
        return struk.mUsbDeviceReceiver;
    }

    public static ProgressDialog getConnectingDlg(CetakStruk struk) {
        return struk.mConnectingDlg;
    }

    public static P25Connector getConnector2(CetakStruk struk) {
        return struk.mConnector;
    }

    public static Spinner getDeviceSpinner(CetakStruk struk) {
        return struk.mDeviceSp;
    }

    public static int getStates(CetakStruk struk) {
        return struk.states;
    }

    public static void callConnectionFailed(CetakStruk struk) {
        struk.connectionFailed();
    }

    public static void callTipeBluetooth(CetakStruk struk) {
        struk.tipeBluetooth();
    }

    public static void callTipeUsb(CetakStruk struk) {
        struk.tipeUsb();
    }

    public static void callPencarianDeviceBluetooth(CetakStruk struk) {
        struk.pencarianDeviceBluetooth();
    }

    public static void callConnectBluetooth(CetakStruk struk) {
        struk.connectBluetooth();
    }

    public static void callConnect(CetakStruk struk) {
        struk.connect();
    }

    /**
     * Adds the printed view of a postpaid electricity (PLN) bill to the layout.
     */
    private void addStrukPLNPasca(LinearLayout layout, DataStruk struk) {
        // Penalties summed across bill rows; the penalty line is shown only when the sum is
        // positive.
        double denda = 0.0;
        try {
            // reference, result and headerBill are stored as JSON text inside JSON, so each level
            // is read as a string and parsed again.
            JSONObject detail = new JSONObject(struk.getDetail_json());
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
            // With bill rows, the bill total is rebuilt from each row's amount plus its optional
            // miscAmount. With no rows, the provider's totalBill is used. A row whose amount is
            // null makes getDouble throw, and the whole block is then skipped.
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
                totalTagihan = result.getDouble("totalBill");
            }
            // the admin fee is whatever remains of the selling price after the bill and the penalty
            double admin = struk.getHarga_jual() - totalTagihan - denda;
            // TOTAL BAYAR is the selling price itself. For example, a price of 105000 with rows
            // summing to 100000 and a 2000 penalty gives an admin of 3000.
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
            // The separator is 5 dp tall with 20 px above and below; the margins are raw pixels,
            // not dp.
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
            dotted.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            layout.addView(title);
            layout.addView(idPelangganText);
            layout.addView(namaText);
            layout.addView(tarifDayaText);
            layout.addView(periodeText);
            layout.addView(standMeterText);
            layout.addView(noRefText);
            layout.addView(totalTagihanText);
            // The penalty line appears only when penalties sum above zero; the admin and total
            // lines always appear.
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
        // Walks the text in chunks of width characters. Full chunks go out unchanged, and the
        // final shorter chunk is padded on the left by half the leftover width. For width 32 and a
        // 40-character text, the first 32 characters form one line and the last 8 get (32 - 8) / 2
        // = 12 leading spaces. A text of exactly 32 characters yields one line; an empty text
        // yields nothing.
        int len = str.length();
        StringBuilder strstr = new StringBuilder();
        while(len > 0) {
            if(len < width) {
                // str.length() is the remaining text here, because full chunks were already cut
                // off, so the padding centers the tail, not the whole text.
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
     * Same chunking as addTextCenter, but each line is written straight to the stream in the
     * platform default charset.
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
     * USB variant of the same chunking. It appends to escCommand and returns that same object, so
     * callers may reassign or ignore the result.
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
        // A null payload, a missing "bayar" or "total", or unparseable JSON all return 0.0, which
        // callers read as paid in full. For total 100000 and bayar 60000 the result is 40000, so
        // the receipt shows Belum Lunas.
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

    /**
     * Converts add-on rows into DataStruk objects. "diskon" is read as a string and parsed as a
     * float, so a non-numeric value throws NumberFormatException out of the method. A missing key
     * stops at that row and returns the rows converted so far.
     */
    private ArrayList<DataStruk> changeJsonToDataStruk(JSONArray array) {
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
                struk.setDiskon(Float.parseFloat(jsonObject.getString("diskon")));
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
        // Runs after the dialog is shown and reads views bound by pilihPrinter. A saved value of
        // "0" or anything else leaves the radio buttons, the checkbox and the spinner as they are.
        // A change of spinner position reaches its listener, which switches the panels through
        // tipeBluetooth or tipeUsb.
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

    /**
     * Pads the logo on a white canvas. The left offset is panjang_karakter * 5 - newWidth / 3, and
     * the canvas widens by that offset. With 32 characters and a 144-dot logo, the offset is 160 -
     * 48 = 112, the canvas is 256 dots wide, and the logo fills x 112 to 256. A wide logo on
     * narrow paper gives a negative offset, which narrows the canvas and crops the logo's left
     * edge.
     */
    private Bitmap compressPic(Bitmap bitmap, int newWidth, int newHeight) {
        SharedPreferences pengaturanrPrinter = activity.getSharedPreferences("pengaturan", MODE_PRIVATE);
        int panjang_karakter = pengaturanrPrinter.getInt("panjang_karakter", 32);
        int width = panjang_karakter * 5 - newWidth / 3;
        // 获得图片的宽高
        int width_bmp = bitmap.getWidth();
        int height_bmp = bitmap.getHeight();
        newWidth = newWidth + width;

        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        Rect rect = new Rect(0, 0, width_bmp, height_bmp);
        Rect newRect = new Rect(width, 0, newWidth, newHeight);
        canvas.drawBitmap(bitmap, rect, newRect, null);

        return newBitmap;
    }

    /**
     * Uses the first printer-class USB device that already has permission: it notifies the
     * listener, then prints the receipt or the order slip. If no device has permission, it
     * registers mUsbDeviceReceiver and asks for permission on every printer-class device; printing
     * then resumes in that receiver once the user grants it.
     */
    private void connect() {
        boolean found = false;
        usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            // Class 7 is the value of UsbConstants.USB_CLASS_PRINTER, the constant
            // cetakOtomatisBluetooth uses for the same test. Only interface 0 is checked.
            if (device.getInterface(0).getInterfaceClass() == 7) {
                if (usbManager.hasPermission(device)) {
                    usbDevice = device;
                    found = true;
                    try {
                        // The listener hears about the device before printing. A listener failure
                        // is logged and printing still goes ahead.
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
                if (nama_transaksi.equals("")) {
                    cetak(usbManager, usbDevice);
                } else {
                    cetakStrukSementara(usbManager, usbDevice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            mPermissionIntent = PendingIntent.getBroadcast(activity, 0,
                    new Intent(ACTION_USB_PERMISSION), 0);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            daftarUsbReceiver(filter);
            for (UsbDevice device : deviceList.values()) {
                if (device.getInterface(0).getInterfaceClass() == 7) {
                    usbManager.requestPermission(device, mPermissionIntent);
                }
            }

        }

    }

    /**
     * Resolves the saved printer address and toggles the connector. If the connector is not
     * connected, it starts a connection, and the success callback in getConnector prints. If it is
     * already connected, it disconnects instead. With an empty device list it does nothing at all,
     * not even the error dialog.
     */
    private void connectBluetooth() {
        SharedPreferences pengaturanrPrinter = activity.getSharedPreferences("pengaturan", MODE_PRIVATE);
        if ((mDeviceList != null) && (mDeviceList.size() != 0)) {
            try {
                // The default "-" means no printer was ever saved. Any failure resolving the
                // address also counts as no selection and shows the error dialog.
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

            // Unpaired printers are bonded first. createBond only starts pairing, and the connect
            // below proceeds without waiting for it to finish.
            if (selectedBluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                try {
                    createBond(selectedBluetoothDevice);
                } catch (Exception e) {
                    showToast("Failed to pair device");
                    return;
                }
            }

            try {
                // Because this branch disconnects an open connection, a caller that wants a fresh
                // print must disconnect first, as cetakOtomatisBluetooth does after a write error.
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


    /**
     * Shows the connection failure dialog through this instance's own context, and hides the cloud
     * progress dialog if prog showed it.
     */
    private void connectionFailed() {
         new AlertDialogCustom(this).simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
                getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.hide();
        }
    }


    /**
     * Invokes createBond by reflection. Any failure is logged and rethrown, and connectBluetooth
     * turns it into a "Failed to pair device" toast and stops.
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
     * Decodes the image at the largest power-of-two reduction that keeps both sides at least
     * WIDTH. For a 1000 x 800 file and WIDTH 144, the loop stops at scale 4 (half of 1000 / 4 is
     * 125, below 144), giving about 250 x 200. The first pass reads bounds only. An unreadable
     * file returns null, including a missing one, since FileNotFoundException is an IOException.
     */
    private Bitmap decodeFile(File f, int WIDTH) {
        Bitmap b = null;
        int IMAGE_MAX_SIZE = WIDTH;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);


            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;
            while (o.outWidth / scale / 2 >= IMAGE_MAX_SIZE && o.outHeight / scale / 2 >= IMAGE_MAX_SIZE) {
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            fis = new FileInputStream(f);

            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();

        } catch (IOException e) {
            return null;
        }

        return b;
    }

    /**
     * Fills mDeviceList with paired devices and rebuilds the spinner. On Android 12 and later
     * without BLUETOOTH_CONNECT it only requests the permission and returns, so the user has to
     * start the search again after granting. A missing adapter shows a toast. A disabled one
     * clears the list, warns, and still rebuilds the spinner with the placeholder entry.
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
                    mDeviceList.clear();
                    showDisabled();
                } else {
                    Set<BluetoothDevice> pairedDevices =
                            mBluetoothAdapter.getBondedDevices();
                    // A null paired set returns before the spinner is rebuilt, leaving the old
                    // list and spinner in place.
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
     * Writes garis dashes one byte at a time; a count of zero or less writes nothing.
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
     * Builds garis dashes followed by a newline.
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
     * Builds lebar dashes without a newline; callers add the line feed.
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


    /**
     * Returns the name unchanged.
     */
    private String formatnama(String str) {
        return str;
    }

    /**
     * Parses the main receipt payload. As a side effect it sets totals, discount, tax, cashier,
     * customer, due date, receipt and table numbers, payment label, timestamp, code, note and
     * payment history, and every caller relies on those fields as well as on the returned items. A
     * missing required key ends the parse: fields set before it keep their new values, later ones
     * keep their old values, and the list holds the items read so far. A JSON array payload, as
     * used for the order slip, fails at once and changes only daftarPembayaran.
     */
    private List<DataStruk> jsonDecode(String jsongString) {
        // Cleared before parsing, so even a failed parse leaves no payments from an earlier
        // receipt.
        daftarPembayaran = new ArrayList<DataPembayaranPiutang>();
        List<DataStruk> list_data = new ArrayList<DataStruk>();
        if (jsongString != null) {
            JSONArray array = null;
            try {
                JSONObject object = new JSONObject(jsongString);
                array = object.getJSONArray("data_transaksi");
                // kembali, bayar, total, timestamp and kode are required; the other top-level keys
                // are optional.
                kembalian = object.getDouble("kembali");
                bayar = object.getDouble("bayar");
                total = object.getDouble("total");

                // An edited receipt carries its reason; one without it clears the flag again.
                if (!object.isNull("alasan")) {
                    hasAlasan = true;
                    // The reason text is read and discarded; only the flag is kept.
                    object.getString("alasan");
                } else {
                    hasAlasan = false;
                }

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

                // Cashier, customer, payment type, receipt number, table and cashier id are reset
                // when their key is missing, unlike the discount and tax values above.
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

                // The due date is not reset when its key is missing, so it can carry over from an
                // earlier decode.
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

                // Looks up the method code in the saved list under "pengaturan_metode_pembayaran",
                // and the last entry whose "kode" matches sets the label. No match keeps the
                // current label, and a malformed list empties it.
                if (!object.isNull("metode_pembayaran")) {
                    int kode = object.getInt("metode_pembayaran");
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
                // headerMessage and detailJson are overwritten for each item, so after the loop
                // they hold the last item's values; each DataStruk keeps its own.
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
                    // Per-item note. This local shadows the receipt note field, which is set only
                    // after the loop.
                    String catatan = "";
                    if (!object2.isNull("catatan")) {
                        catatan = object2.getString("catatan");
                    }

                    // The per-item discount type defaults to "persen" with value 0 when absent.
                    // "diskon" goes through getLong, which drops any fraction.
                    String tipe_diskon_item = "persen";
                    double nilai_diskon_item = 0;
                    if (!object2.isNull("tipe_diskon")) {
                        tipe_diskon_item = object2.getString("tipe_diskon");
                    }
                    if (!object2.isNull("nilai_diskon")) {
                        nilai_diskon_item = object2.getDouble("nilai_diskon");
                    }

                    // This constructor also carries the discount type and value, the mode and the
                    // detail JSON. The shorter constructor used by the change-list and order-slip
                    // decoders takes none of these.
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

                // The date part of the timestamp is split on "-" or "/" and put back together with
                // its three pieces in reverse order. A timestamp without a space still works here.
                // If the date has fewer than three pieces, the fallback entry throws
                // ArrayIndexOutOfBoundsException, which the JSONException handler does not catch.
                String[] part_tgl = dateTime.split(" ");
                String[] part_tgl2 = part_tgl[0].replace("-", "/").split("/");
                // A payload with its own payment list uses that list as the history. Otherwise the
                // history holds one entry with the receipt date and the paid amount.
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
                // This assigns the note field, not the loop's local catatan. "keterangan" is
                // required, but because it is read last, a payload without it still has every
                // other field set.
                catatan = object.getString("keterangan");
                catatan = catatan.replace("\n", ". ");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list_data;
    }


    /**
     * Parses the items of the receipt as it was before editing. "struk_lama" holds the old payload
     * as a JSON string, which is parsed again for its "data_transaksi". It reads no totals and
     * changes no other fields except headerMessage and detailJson. A missing or unparseable
     * "struk_lama" yields an empty list.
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



    /**
     * Counts every character as 12 dots whatever its glyph, so "15.000" measures 72.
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
     * Padding needed to fill i columns after rata: with i = 20 and a 7-character label it is 13.
     * It goes negative when the label is longer, and spaceUsb then returns nothing.
     */
    private int hitungSpaceAkhir(String rata, int i) {
        return i - rata.length();
    }

    /**
     * Device names in list order, so spinner position n is mDeviceList entry n. A null list gives
     * an empty array, and a device without a readable name adds a null entry.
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
     * Converts a bitmap into an ESC/POS column-image stream. After the two setup commands, each
     * 24-dot band is sent as one ESC * image line followed by a line feed, and the default spacing
     * is restored at the end. The returned array is trimmed to the bytes actually written.
     */
    private byte[] draw2PxPoint(Bitmap bmp) {
        // Each band needs 3 bytes per column plus 6 command bytes, so width * height / 8 falls
        // short by the band headers and by the padding of a partial last band, which can add up to
        // 3 * width bytes. The extra 1000 bytes are reserved for these.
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
        // height / 24f rounds the band count up. A 100-dot image gives bands 0 to 4, and rows 100
        // to 119 of the last band are padded white by px2Byte.
        for (int j = 0; j < bmp.getHeight() / 24f; j++) {
            temp[k++] = 0x1B;
            temp[k++] = 0x2A;
            // The mode byte 33 and the width, split into low and high bytes, follow the ESC *
            // command. For a 256-dot image the width bytes are 0 and 1.
            temp[k++] = 33;
            temp[k++] = (byte) (bmp.getWidth() % 256);
            temp[k++] = (byte) (bmp.getWidth() / 256);
            for (int i = 0; i < bmp.getWidth(); i++) {
                // For each column, three bytes cover 24 vertical dots, 8 per byte, top dot first.
                for (int m = 0; m < 3; m++) {
                    for (int n = 0; n < 8; n++) {
                        b = px2Byte(i, j * 24 + m * 8 + n, bmp);
                        // Adding the byte to itself plus the bit doubles it and appends the new
                        // dot, so after 8 steps the first pixel sits in the high bit. Dots
                        // 1,0,1,1,0,0,0,0 give 0xB0.
                        temp[k] += temp[k] + b;
                    }
                    k++;
                }
            }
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
     * Builds the list of changes between the old receipt ("struk_lama") and the current items,
     * matched by kode_barang. An item in both lists with a different quantity or subtotal yields
     * an entry holding the differences. An item only in the current list is copied as it is, and
     * an item only in the old list yields an entry with negated quantity and subtotal. Unchanged
     * items yield nothing, so an empty result means the edit changed no items.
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
                    // The shorter constructor leaves out the discount type and value, the mode and
                    // the detail JSON; only code, quantity, price and subtotal take part in the
                    // comparison.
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

                    // Any old entry with the same code marks the current item as known, even when
                    // nothing about it changed.
                    if (list_transaksi_saat_ini.get(i).getKode_barang().equals(list_struk_lama.get(j).getKode_barang())) {
                        hitung = true;
                    }
                    // Each matching old entry with a different subtotal or quantity adds its own
                    // difference row, so a code that appears twice in the old list can add two
                    // rows. The doubles are compared exactly.
                    if(list_transaksi_saat_ini.get(i).getKode_barang().equals(list_struk_lama.get(j).getKode_barang()) &&
                            (list_transaksi_saat_ini.get(i).getSub_total() != list_struk_lama.get(j).getSub_total() ||
                                    list_transaksi_saat_ini.get(i).getBanyak_barang() != list_struk_lama.get(j).getBanyak_barang())
                    ){
                        double banyak_barang_data = list_transaksi_saat_ini.get(i).getBanyak_barang() - list_struk_lama.get(j).getBanyak_barang();
                        double sub_total_beda = list_transaksi_saat_ini.get(i).getSub_total() - list_struk_lama.get(j).getSub_total();
                        // Unit price of the difference: old 2 for 20000 and new 3 for 30000 give
                        // quantity 1, subtotal 10000 and price 10000. When only the subtotal
                        // changed, the quantity difference is 0 and the current unit price is
                        // shown instead.
                        double harga_jual = banyak_barang_data != 0 ? sub_total_beda / banyak_barang_data : list_transaksi_saat_ini.get(i).getHarga_jual();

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
                // A code missing from the old list is an added item and appears with its full
                // quantity, subtotal, note and add-ons.
                if (!hitung) {
                    list_data.add(list_transaksi_saat_ini.get(i));
                }
            }

            // Old items whose code no longer appears are shown as removed: an old 2 x 5000 becomes
            // -2 with subtotal -10000.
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
     * Parses the order-slip payload, whose root is a JSON array of items rather than an object.
     * Any failure, including a null payload, stops parsing and returns the items read so far.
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


    /**
     * Asks for confirmation before deleting the receipt with this id. On yes it marks the
     * transaction with status 3 and pushes transactions to the server. If the push succeeds, it
     * restores stock when the box is ticked, deletes the local report and closes with result
     * "sukses". If it fails, it rolls the report back and shows the connection error.
     */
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
                modelTransaksi.update(idTransaksi, 3);
                // The transaction rows are read before the push so that stock can be restored from
                // them afterwards.
                final ArrayList data = modelTransaksi.kembaliDataTransaksiById(idTransaksi);
                final Sinkronisasi sinkronisasi = new Sinkronisasi(CetakStruk.this);

                CetakStruk.runProg(CetakStruk.this);
                sinkronisasi.pushTransaksi(new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean sukses) {
                        if (sukses) {
                            // The checkbox decides whether sold quantities go back to stock; the
                            // restored items are then pushed as well, with no callback.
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
                            setResult(Activity.RESULT_OK, resultIntent);

                            finish();
                        } else {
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


    /**
     * ESC/POS version of addStrukPLNPasca, appending the postpaid electricity bill lines to esc.
     * Every value is read before the first line is added, so any missing key prints nothing. Admin
     * is the selling price minus the bill total and the penalty, so it takes up any charge not
     * listed in the rows.
     */
    private void printStrukPLNPasca(EscCommand esc, int plus, DataStruk dataTransaksi) {
        Double totalTagihan = 0.0;
        Double denda = 0.0;
        Double admin = 0.0;
        Double totalBayar = 0.0;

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

                    // Each detail entry adds amount, optional penalty and optional miscAmount. The first
                    // entry with a null amount replaces the running total with totalBill and
                    // stops, but any penalty already summed from earlier entries is kept.
                    if (!jobj.isNull("amount")) {
                        totalTagihan = totalTagihan + jobj.getDouble("amount");
                        if (!jobj.isNull("penalty")) {
                            denda = denda + jobj.getDouble("penalty");
                        }
                        if (!jobj.isNull("miscAmount")) {
                            totalTagihan = totalTagihan + jobj.getDouble("miscAmount");
                        }
                    } else {
                        totalTagihan = result.getDouble("totalBill");
                        break;
                    }
                }
            } else {
                totalTagihan = result.getDouble("totalBill");
            }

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


    /**
     * Creates the cloud-sync progress dialog once, with this instance's own context, and shows it.
     * The delete flow hides it on success, and connectionFailed hides it on failure.
     */
    private void prog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Connection to Cloud");
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    /**
     * Returns 1 for a dark pixel (gray below 128), which prints as a dot. Light pixels and
     * coordinates past the bitmap edge return 0, which fills a partial band with white. Alpha is
     * ignored, so a fully transparent black pixel prints as dark.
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

    public static ArrayList getDeviceList(CetakStruk struk) {
        return struk.mDeviceList;
    }

    public static void refreshDeviceList(CetakStruk struk) {
        struk.updateDeviceList();
    }

    // Gambar tampilan struk ke bitmap
    private Bitmap render_image() {
        // Re-measures the receipt view at its current measured width with unbounded height, so the
        // bitmap holds the whole receipt even when it is taller than the screen. The view must
        // already have been measured once; a width of 0 makes createBitmap throw
        // IllegalArgumentException.
        View struk = findViewById(R.id.struk);
        struk.measure(View.MeasureSpec.makeMeasureSpec(struk.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap bitmap = Bitmap.createBitmap(struk.getMeasuredWidth(), struk.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        struk.layout(0, 0, struk.getMeasuredWidth(), struk.getMeasuredHeight());
        struk.draw(canvas);
        strukBitmap = bitmap;
        return strukBitmap;
    }

    /**
     * Renders the receipt and writes it as a PNG named fileName into a per-user folder on external
     * storage, replacing any earlier file of that name. Write errors are only logged, and the File
     * is returned either way.
     */
    private File savebitmap() {
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String userId = sharedPreferences.getString("id", "");
        render_image();

        String path = Environment.getExternalStorageDirectory() + "/KasirPintar/" + userId + "/Struk";
        // mkdirs runs on every call and does nothing if the folder already exists.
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
        return file;
    }

    /**
     * Send errors are logged and swallowed, so the caller cannot tell whether the bytes arrived.
     */
    private void sendData(byte[] data) {
        try {
            mConnector.sendData(data);
        } catch (P25ConnectionException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the printer's first bulk OUT endpoint, builds the full receipt, sends it in one bulk
     * transfer, and then stores USB as the saved printer choice. The connection stays open
     * afterwards for the next print.
     */
    public void cetak(UsbManager usbManager, UsbDevice usbDevice) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
        UsbInterface usbInterface = usbDevice.getInterface(0);
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            usbEndpoint = usbInterface.getEndpoint(i);
            if ((usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) &&
                    (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT)) {
                if (mUsbDeviceConnection != null)
                    mUsbDeviceConnection.close();
                mUsbDeviceConnection = usbManager.openDevice(usbDevice);
                if (mUsbDeviceConnection != null)
                    mUsbDeviceConnection.claimInterface(usbInterface, true);
                break;
            }
        }

        byte[] result = cetakUniversal();

        // Sends the whole buffer at once with a 10000 ms timeout; the transferred byte count is
        // not checked.
        mUsbDeviceConnection.bulkTransfer(usbEndpoint, result, result.length, 10000);
        setPengaturanPrinter(2);
    }

    /**
     * Same transfer as cetak, for the order slip, but it does not change the saved printer choice.
     */
    public void cetakStrukSementara(UsbManager usbManager, UsbDevice usbDevice) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
        UsbInterface usbInterface = usbDevice.getInterface(0);
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            usbEndpoint = usbInterface.getEndpoint(i);
            if ((usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) &&
                    (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT)) {
                if (mUsbDeviceConnection != null)
                    mUsbDeviceConnection.close();
                mUsbDeviceConnection = usbManager.openDevice(usbDevice);
                if (mUsbDeviceConnection != null)
                    mUsbDeviceConnection.claimInterface(usbInterface, true);
                break;
            }
        }

        byte[] result = cetakUniversalTransaksiSementara();

        mUsbDeviceConnection.bulkTransfer(usbEndpoint, result, result.length, 10000);
    }

    /**
     * Prints through the saved interface without opening the chooser. With Bluetooth ("1") it
     * writes directly when already connected; otherwise it loads paired devices and connects, and
     * printing happens in the connection callback. With USB ("2") it prints to the first permitted
     * printer-class device, or requests permission and lets mUsbDeviceReceiver print. Any other
     * saved value only stores the listener.
     */
    public void cetakOtomatisBluetooth(final CettakStrukListener listener) {
        mListener = listener;
        SharedPreferences preferences = activity.getSharedPreferences("pengaturan", MODE_PRIVATE);
        if (preferences.getString("pengaturan_print_sementara", "0").equals("1")) {

            // Printing here goes through the bluetoothSocket field stored by the last successful
            // connection.
            if (mConnector.isConnected()) {
                try {
                    if (this.nama_transaksi.equals("")) {
                        printStruk(bluetoothSocket);
                    } else {
                        printStrukSementara(bluetoothSocket);
                    }
                } catch (IOException e) {
                    // connect to bluetooth printer
                    disconnect();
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
                        mDeviceList.clear();

                        showDisabled();
                    } else {
                        // Paired devices replace the list, so connectBluetooth sees a non-empty
                        // list. When Bluetooth is disabled the list is cleared, and
                        // connectBluetooth then returns without doing anything.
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

            // Permission is checked afresh on every call, so a device granted earlier prints
            // without asking again.
            usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

            // periksa apakah ada usb printer yang terhubung dan sudah memiliki akses
            for (UsbDevice device : deviceList.values()) {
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
                // simpan_pengaturan runs only when a USB connection exists after the attempt.
                // simpanPengaturan is bound only by pilihPrinter, and the try absorbs the case
                // where it was never bound.
                if (mUsbDeviceConnection != null) {
                    try {
                        // callback simpan pengaturan
                        mListener.simpan_pengaturan(simpanPengaturan.isChecked());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                mPermissionIntent = PendingIntent.getBroadcast(activity, 0, new Intent("com.usb.printer.USB_PERMISSION"), 0);
                IntentFilter filter = new IntentFilter("com.usb.printer.USB_PERMISSION");
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                // mUsbDeviceReceiver berjalan ketika permintaan akses usb diterima
                daftarUsbReceiver(filter);

                // jika usb printer terhubung tetapi belum memiliki akses, minta akses dengan dialog permission
                for (UsbDevice device : deviceList.values()) {
                    if (device.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                        usbManager.requestPermission(device, mPermissionIntent);
                    }
                }
            }
        }
    }

    // Simpan jenis komunikasi printer
    private void setPengaturanPrinter(int int_komunikasi) {
        // Bluetooth (1) saves the interface, the spinner's device name and the selected device's
        // address, then updates the dialog label. The puts and apply share one try, so a missing
        // spinner or selected device saves nothing, while a missing dialog only skips the label.
        // USB (2) always saves. Any other value saves nothing.
        SharedPreferences.Editor editor = activity.getSharedPreferences("pengaturan", MODE_PRIVATE).edit();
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

    /**
     * Shares the receipt image. On Android 10 and later it renders and stores the image through
     * ScopeStorage and shares the returned uri. Below that it points at the PNG savebitmap wrote,
     * using a FileProvider uri from Android 7 on and a plain file uri before. The share text names
     * the receipt date and the store.
     */
    private void shareImage(String namaFile) { // intent share image
        Uri uri;

        boolean test2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

        if (test2) {
            ScopeStorage scopeStorage = new ScopeStorage();

            uri = scopeStorage.saveImage(this, render_image(), namaFile, "KasirPintar/Struk/", false);
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
            String userId = sharedPreferences.getString("id", "");

            String path = Environment.getExternalStorageDirectory() + "/KasirPintar/" + userId + "/Struk/";
            File newFile = new File(path, namaFile + ".png");

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                uri = FileProvider.getUriForFile(this, "org.lanvobex.kasirpintar.provider", newFile);
            else
                uri = Uri.fromFile(newFile);
        }

        TextView tanggal = (TextView) findViewById(R.id.tanggal);
        // The store name for the share text comes from the login preferences, not from ModelToko.
        SharedPreferences toko = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String namaToko = toko.getString("toko_nama", "");
        String ket = "Bukti pembayaran " + tanggal.getText() + " di " + namaToko + " @ by Kasir Pintar";

        Intent share = new Intent(Intent.ACTION_SEND);
        // The grant flags let the receiving app read the content uri.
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

    /**
     * Opens the receipt image in a viewer, getting the uri the same way shareImage does. If no app
     * can view PNGs, the exception is only logged.
     */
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

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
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

    /**
     * Unregistering first keeps the receiver registered once, with only the new filter, even when
     * connect runs repeatedly.
     */
    private void daftarUsbReceiver(IntentFilter filter) {
        try {
            activity.unregisterReceiver(mUsbDeviceReceiver);
        } catch (IllegalArgumentException e) {
            // not registered yet
        }
        activity.registerReceiver(mUsbDeviceReceiver, filter);
    }

    /**
     * Writes panjangspace single spaces; zero or less writes nothing.
     */
    private void space(OutputStream outputStream, int panjangspace) {
        try {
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

    /**
     * Returns panjangspace spaces. A negative count, from text wider than its column, yields an
     * empty string, so the line just runs long.
     */
    private String spaceUsb(int panjangspace) {
        String space = "";

        while (panjangspace > 0) {
            space = space + " ";
            panjangspace--;
        }

        return space;
    }

    /**
     * Shows the Bluetooth panel and hides the other one; it needs the dialog views from
     * pilihPrinter.
     */
    private void tipeBluetooth() {
        tipePrint = true;

        this.states = 1;
        bluetoothLayout.setVisibility(View.VISIBLE);
        epsonLayout.setVisibility(View.GONE);
    }

    /**
     * USB needs no device list, so both panels are hidden.
     */
    private void tipeUsb() {
        this.states = 2;
        tipePrint = false;
        bluetoothLayout.setVisibility(View.GONE);
        epsonLayout.setVisibility(View.GONE);
    }

    // Jenis komunikasi dengan printer
    private void updateAntarMukaList() {
        // Position 0 is Bluetooth and position 1 is USB; check and the saved "1" and "2" values
        // rely on this order.
        List<String> antar = new ArrayList<>();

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


    /**
     * Rebuilds the device spinner from mDeviceList, adding a "Pilih Printer" placeholder when the
     * list is empty. When Bluetooth is the saved interface, it preselects the saved printer by
     * name. Selecting an entry picks the device at the same index and saves Bluetooth as the
     * choice.
     */
    private void updateDeviceList() {
        SharedPreferences preferences = activity.getSharedPreferences("pengaturan", MODE_PRIVATE);

        List<String> appotList = new ArrayList<>();
        appotList.addAll(Arrays.asList(getArray(this.mDeviceList))); // semua device bluetooth
        if (mDeviceList.size() == 0) {
            appotList.add("Pilih Printer");
        }

        ArrayAdapter<String> mDeviceAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, appotList);

        mDeviceAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        mDeviceSp.setAdapter(mDeviceAdapter);

        if (preferences.getString("pengaturan_print_sementara", "0").equals("1")) {
            if (!preferences.getString("pengaturan_bluetooth", "").equals("")) {
                for (int z = 0; z < mDeviceAdapter.getCount(); z++) {
                    // Matching is by display name, so with two printers of the same name the later
                    // one is selected.
                    if (preferences.getString("pengaturan_bluetooth", "").equals(mDeviceAdapter.getItem(z))) {
                        mDeviceSp.setSelection(z);
                    }
                }
            }
        }

        mDeviceSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int q = 0;
                // The placeholder entry has no device behind it, so choosing it leaves
                // selectedBluetoothDevice as it was before the save runs.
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

    /**
     * Wraps the base context with the app's chosen locale before the screen is created, so string
     * resources follow that choice.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }


    /**
     * Builds the complete receipt as one ESC/POS byte array. In order: optional logo, store name
     * and address, header lines, receipt code, date and time with cashier and customer, receipt
     * and table number, and the items (or old items plus changes for an edited receipt). Then come
     * totals, the cash or credit block, note, footer, feed lines, drawer pulse and cut. It decodes
     * cetakTitle again, so the decoded fields match the payload.
     */
    public byte[] cetakUniversal()
    {
        boolean isAndroidQ=Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        SharedPreferences pref = activity.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        SharedPreferences pref2 = activity.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // Paper width in characters (default 32), logo width and canvas width in 12-dot units, and
        // the logo mode: 0 sends a column image, 1 sends raster lines on a centered canvas.
        int lebarKertas = pref.getInt("panjang_karakter",32);
        int ukuranLogo = pref.getInt("pengaturan_panjang_logo",12);
        int ukurancanvasLogo = pref.getInt("pengaturan_panjang_canvas_logo",32);
        int modelog = pref.getInt("pengaturan_mode_cetak_logo",0);
        DataToko toko=new ModelToko(activity).getToko();
        String keteranganfooter=pref.getString("keterangan_footer","");
        String keteranganheader=pref.getString("keterangan_header","");
        String noStruk="";
        String space2="";
        EscCommand esc = new EscCommand();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        if(pref.getBoolean("tampil_logo_struk",false))
        {
            esc.addPrintAndLineFeed();
            if(modelog==0)
            {
                String idToko=pref2.getString("id","");
                // Android 10 and later look in the app's files folder, older versions in external
                // storage. On 10 and later, when the file is missing, the ScopeStorage thumbnail
                // is tried, then the built-in shop drawable.
                String pathGambar=(isAndroidQ ? activity.getFilesDir() : Environment.getExternalStorageDirectory())+"/KasirPintar/"+idToko+"/Toko/Gambar/gambar_toko.png";
                File file = new File(pathGambar);
                try
                {
                    Bitmap bitmap =null;
                    if(isAndroidQ && !file.exists())
                    {
                        bitmap = new ScopeStorage().getImageThumbnail(activity,"gambar_toko.png");
                        if(bitmap==null)
                        bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.shop);
                        // Height keeps the aspect ratio at the target width: logo size 12 gives
                        // 144 dots, so a 300 x 150 image is requested at 144 x 72. Any failure
                        // while loading or encoding skips the logo.
                        esc.addByte(printBitmap(bitmap,ukuranLogo*12,bitmap.getHeight()*(ukuranLogo*12)/bitmap.getWidth()));
                    }
                    else
                    {
                        if(file.exists())
                        {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            bitmap = decodeFile(file,ukuranLogo*12);
                        }
                        else
                        bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.shop);
                        esc.addByte(printBitmap(bitmap,ukuranLogo*12,bitmap.getHeight()*(ukuranLogo*12)/bitmap.getWidth()));
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                esc.addPrintAndLineFeed();
            }
            else if (modelog==1)
            {
                byte[] cmd = new byte[56];
                CetakGambar gambar=new CetakGambar();
                Bitmap bitmap;
                String idToko=pref2.getString("id","");
                String pathGambar= isAndroidQ ? activity.getFilesDir()+"/KasirPintar/"+idToko+"/Toko/Gambar/gambar_toko.png" :Environment.getExternalStorageDirectory()+"/KasirPintar/"+idToko+"/Toko/Gambar/gambar_toko.png";
                File file = new File(pathGambar);
                if(isAndroidQ && !file.exists())
                {
                    bitmap = new ScopeStorage().getImageThumbnail(activity,"gambar_toko.png");
                    if(bitmap==null)
                        bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.shop);
                }
                else
                {
                    if(file.exists())
                    {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Mode 1 decodes the file at full size before scaling, unlike mode 0,
                        // which decodes it already reduced.
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    }
                    else
                    bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.shop);
                }
                // The canvas is the canvas setting times 12 dots wide.
                gambar.initCanvas(ukurancanvasLogo*12);
                // The logo is scaled to the logo width and drawn centered: canvas 32 and logo 12
                // give a 384-dot canvas with the logo at x = (384 - 144) / 2 = 120.
                gambar.drawImage((ukurancanvasLogo*12-(ukuranLogo*12))/2,0,Bitmap.createScaledBitmap(bitmap,ukuranLogo*12,bitmap.getHeight()*(ukuranLogo*12)/bitmap.getWidth(),false));
                byte[] bmp=gambar.printDraw();
                // Each raster command is 8 header bytes plus one line of width / 8 bytes (48 for
                // 384 dots). The header's height field is 1, so every command prints one dot row,
                // and offset advances through bmp one row at a time.
                cmd = new byte[8 + gambar.getWidth() / 8];

                // send the canvas one raster line at a time (GS v 0)
                int offset = 0;
                for(int i=0;i<gambar.getLength();i++)
                {
                    cmd[0] = 0x1D;
                    cmd[1] = 0x76;
                    cmd[2] = 0x30;
                    cmd[3] = 0x00;
                    cmd[4] = (byte) (gambar.getWidth() / 8);
                    cmd[5] = 0x00;
                    cmd[6] = (byte) 0x01;
                    cmd[7] = (byte) 0x00;
                    int k = 0;
                    for (int j = 0; j < gambar.getWidth() / 8; j++, k++, offset++) {
                        cmd[8 + k] = bmp[offset];
                    }
                    esc.addByte(cmd);
                }
                esc.addPrintAndLineFeed();
                esc.addPrintAndLineFeed();

            }

        }
        // The print-mode byte is 0x10 for the store name. It is then cleared with & 0xEF, which
        // removes only that bit, before the address.
        byte[]cmd1=new byte[3];
        cmd1[0]=0x1B;
        cmd1[1]=0x21;
        cmd1[2]|=0x10;
        esc.addPrintAndLineFeed();
        esc.addByte(cmd1);
        esc=addTextCenterUsb(esc,lebarKertas,toko.getNamaToko());
        cmd1[2] &= 0xEF;
        esc.addByte(cmd1);
        esc = addTextCenterUsb(esc,lebarKertas,toko.getAlamat());
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // Each line of the header setting is centered on its own; a line wider than the paper
        // wraps into width-sized chunks.
        if(!keteranganheader.equals(""))
        {
            String[]splitket=keteranganheader.split("\n");
            for(int k=0;k<splitket.length;k++)
                esc=addTextCenterUsb(esc,lebarKertas,splitket[k]);
        }
        SharedPreferences pref1 = activity.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // The receipt code is the user id followed by the payload's kode; "kode_struk" (default
        // on) controls whether it prints.
        String idOnlineToko= pref1.getString("id","")+deviceName;
        esc =pref.getBoolean("kode_struk",true)? addTextCenterUsb(esc,lebarKertas,idOnlineToko):esc;
        esc.addText(garisUsb(lebarKertas));
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // dateTime must contain a space: the date goes before the cashier label and the time
        // before the customer name.
        esc.addText(dateTime.split(" ")[0]);
        // The labeled blocks only limit the scope of their locals.
        albel:
        {
            String label1 = activity.getString(R.string.cetak_struk_kasir)+formatnama(cashierName);
            // For width 32 the cashier label is preceded by 2 + (20 - label length) spaces, so the
            // line ends at column 22 plus the length of the date.
            space2 = spaceUsb((lebarKertas/16 + hitungSpaceAkhir(label1,(lebarKertas*10/16))));
            esc.addText(space2);
            esc.addText(activity.getString(R.string.cetak_struk_kasir)+formatnama(cashierName));
        }
        esc.addPrintAndLineFeed();
        esc.addText(dateTime.split(" ")[1]);
        albel:
        {
            String label2 = formatnama(alamatPelanggan);
            // The customer line uses width / 8 instead, so for width 32 it gets 4 + (20 - name
            // length) spaces after the time.
            space2 = spaceUsb((lebarKertas/8 + hitungSpaceAkhir(label2,(lebarKertas*10/16))));
            esc.addText(space2);
            esc.addText(formatnama(alamatPelanggan));
        }
        esc.addPrintAndLineFeed();
        // With "no_struk" on, the number reads No.<cashier id>-<receipt number>, with 0 for a
        // missing cashier id. The line still prints when there is only a table number.
        noStruk=pref.getBoolean("no_struk",true)? "No."+(idKasir.equals("") ? "0-" : idKasir+"-")+idTransaksi:"";
        if(pref.getBoolean("no_struk",true) || !noMeja2.equals("") )
        {
            esc.addText(noStruk);
            if (!noMeja2.equals(""))
            {
                String label3 = "Meja " + noMeja2;
                space2 = spaceUsb((lebarKertas / 8 + hitungSpaceAkhir(label3, (lebarKertas * 10 / 16))));
                esc.addText(space2);
                esc.addText("Meja " + noMeja2);
            }
            esc.addPrintAndLineFeed();
        }
        esc.addText(garisUsb(lebarKertas));
        esc.addPrintAndLineFeed();
        // Decoding again here refreshes hasAlasan and the totals before they decide what prints.
        List<DataStruk> detailstruk = jsonDecode(cetakTitle);
        if(!hasAlasan)
        for (DataStruk s : detailstruk)
        {
            // A PPOB item coded "PP_PLN" with details prints a postpaid bill. Another PPOB item
            // whose code contains "PLN" prints a prepaid token receipt only if its code starts
            // with "PLN", and otherwise prints nothing. Everything else prints as a normal line
            // item.
            if(s.getMode().equals("ppob") && s.getKode_barang().equals("PP_PLN") && !s.getDetail_json().equals(""))
                printStrukPLNPasca(esc,lebarKertas,s);
            else if(s.getMode().equals("ppob") && s.getKode_barang().contains("PLN") && !s.getDetail_json().equals(""))
            {
                if(s.getKode_barang().startsWith("PLN"))
                {
                    String METERNO="",IDPEL="",NAMA="";
                    String TARIF="",NOREF="",TOKEN="",KWH="",INFOTEXT="";
                    Double AMOUNT=0d,MATERAI=0d,JATAH_LISTRIK_BULANAN=0d,PPJ=0d,DEBUG=0d,ANGSURAN=0d,RP_TOKEN=0d;
                    // If reading fails part way, values read before the failure are kept and the
                    // rest print with their defaults.
                    try
                    {
                        JSONObject jsonObject = new JSONObject(s.getDetail_json());
                        JSONObject reference = new JSONObject(jsonObject.getString("reference"));
                        JSONObject result = new JSONObject(jsonObject.getString("result"));
                        JSONObject headerBill = new JSONObject(result.getString("headerBill"));
                        AMOUNT=headerBill.getDouble("amount");
                        METERNO=headerBill.getString("meterNo");
                        IDPEL=headerBill.getString("subscriberId");
                        NAMA=headerBill.getString("name");
                        NOREF=reference.getString("referenceNo");
                        TARIF=headerBill.getString("segmentPower");
                        KWH=headerBill.getString("totalKWH");
                        TOKEN=headerBill.getString("token");
                        INFOTEXT=headerBill.getString("informationText");

                        // The PPN line prints the "ppn" value, held in PPJ, and the PPJ line
                        // prints the "ppj" value, held in DEBUG.
                        MATERAI=Double.parseDouble(headerBill.getString("materai"));
                        PPJ=Double.parseDouble(headerBill.getString("ppn"));
                        DEBUG=Double.parseDouble(headerBill.getString("ppj"));
                        ANGSURAN=Double.parseDouble(headerBill.getString("angsuran"));
                        RP_TOKEN=Double.parseDouble(headerBill.getString("rptoken"));
                        Double ADMIN=s.getHarga_jual()-AMOUNT;
                    }
                    catch (Exception e)
                    {
                        // fields that could not be read keep their defaults
                    }

                    esc.addText("STRUK PEMBELIAN TOKEN LISTRIK");
                    esc.addPrintAndLineFeed();
                    esc.addPrintAndLineFeed();

                    esc.addText("NO METER : "+METERNO);
                    esc.addPrintAndLineFeed();
                    esc.addText("IDPEL : "+IDPEL);
                    esc.addPrintAndLineFeed();
                    esc.addText("NAMA : "+NAMA);
                    esc.addPrintAndLineFeed();
                    esc.addText("TARIF : "+TARIF);
                    esc.addPrintAndLineFeed();
                    esc.addText("NOREF : "+NOREF);
                    esc.addPrintAndLineFeed();
                    esc.addText("MATERAI: "+cur(activity,MATERAI));
                    esc.addPrintAndLineFeed();
                    esc.addText("PPN : "+cur(activity,PPJ));
                    esc.addPrintAndLineFeed();
                    esc.addText("PPJ : "+cur(activity,DEBUG));
                    esc.addPrintAndLineFeed();
                    esc.addText("ANGSURAN : "+cur(activity,ANGSURAN));
                    esc.addPrintAndLineFeed();

                    esc.addText("STROOM/TOKEN : "+TOKEN);
                    esc.addPrintAndLineFeed();
                    esc.addText("RP STROOM : "+cur(activity,RP_TOKEN));
                    esc.addPrintAndLineFeed();
                    esc.addText("JUMLAH KWH : "+KWH);
                    esc.addPrintAndLineFeed();
                    esc.addText("HARGA : "+cur(activity,AMOUNT));
                    esc.addPrintAndLineFeed();
                    // Admin is the selling price minus the token amount: 102500 paid for a 100000
                    // token shows 2500.
                    esc.addText("TOTAL ADMIN : "+cur(activity,(s.getHarga_jual()-AMOUNT)));
                    esc.addPrintAndLineFeed();
                    esc.addText("TOTAL BAYAR : "+cur(activity,s.getHarga_jual()));
                    esc.addPrintAndLineFeed();
                    esc.addText(INFOTEXT);
                    esc.addPrintAndLineFeed();
                    esc.addText(garisUsb(lebarKertas));
                }
            } else {
                String nm_add_on = "";
                double harga_add_on = 0;
                for (int i = 0; i < s.getAdd_on().size(); i++) {
                    nm_add_on = nm_add_on + " + " + curNumber(activity, s.getAdd_on().get(i).getBanyak_barang()) + " " + s.getAdd_on().get(i).getNama_barang();
                    harga_add_on = harga_add_on + s.getAdd_on().get(i).getSub_total();
                }
                // Line amount without add-ons: a subtotal of 35000 with add-ons worth 5000 prints
                // 30000, and each add-on prints its own amount below.
                double harsatuhit = s.getSub_total() - harga_add_on;

                String catetan = !s.getCatatan().equals("") ? " ( " + s.getCatatan() + " ) " : "";
                // A positive item discount is appended as a percentage, for example " -10%";
                // String.valueOf followed by parseDouble only turns the discount into a double.
                String diskonStr = s.getDiskon() > 0 ? " -" + curNumber(activity, Double.parseDouble(String.valueOf(s.getDiskon()))) + "%" : "";
                String aa = s.getAdd_on().size() > 0 ? curNumber(activity, s.getBanyak_barang()) + " " : "";
                esc.addText(s.getNama_barang() + catetan);
                esc.addPrintAndLineFeed();
                // A "pin" and a "serial" in the item's detail JSON print as extra lines; invalid
                // JSON prints neither.
                if (!s.getDetail_json().equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s.getDetail_json());
                        if (!jsonObject.isNull("pin")) {
                            esc.addText("PIN : "+jsonObject.getString("pin"));
                            esc.addPrintAndLineFeed();
                        }
                        if (!jsonObject.isNull("serial")) {
                            esc.addText("Serial : "+jsonObject.getString("serial"));
                            esc.addPrintAndLineFeed();
                        }
                    } catch (JSONException es) {
                        es.printStackTrace();
                    }
                }
                String jml_item = curNumber(activity, s.getBanyak_barang()) + " X " + curNumber(activity, s.getHarga_jual()) + diskonStr;
                esc.addText(jml_item);
                // Two half-width columns: the quantity text is padded to width / 2, and the amount
                // is right-aligned in the other half. For width 32, "2 X 15.000" (10 characters)
                // gets 6 spaces and "30.000" gets 10 leading spaces, filling exactly 32
                // characters.
                int ln = lebarKertas / 2;
                esc.addText(spaceUsb((ln - jml_item.length())));
                esc.addText(spaceUsb((ln - curNumber(activity, harsatuhit).length())));
                esc.addText(curNumber(activity, harsatuhit));
                esc.addPrintAndLineFeed();
                for (int j = 0; j < s.getAdd_on().size(); j++) {
                    esc.addText("[+] " + s.getAdd_on().get(j).getNama_barang());
                    esc.addPrintAndLineFeed();
                    // Zero-priced add-ons show only their name here.
                    if (s.getAdd_on().get(j).getSub_total() > 0) {
                        jml_item = curNumber(activity, s.getAdd_on().get(j).getBanyak_barang()) + " X " + curNumber(activity, s.getAdd_on().get(j).getHarga_jual());
                        esc.addText(jml_item);
                        esc.addText((spaceUsb((ln - jml_item.length()))));
                        esc.addText(spaceUsb(ln - curNumber(activity,s.getAdd_on().get(j).getSub_total()).length()));
                        esc.addText(curNumber(activity, s.getAdd_on().get(j).getSub_total()));
                        esc.addPrintAndLineFeed();
                    }
                }
                if (s.getAdd_on().size() > 0) {
                    esc.addPrintAndLineFeed();
                }
            }
        }
        // For an edited receipt the old item list prints instead of the current one, followed by
        // the change list when the edit changed anything.
        if(hasAlasan)
        {
            esc.addPrintAndLineFeed();
            esc=addTextCenterUsb(esc,lebarKertas,activity.getResources().getString(R.string.struk_lama));
            esc.addPrintAndLineFeed();
            List<DataStruk> detailstruk2 = jsonDecodeStrukLama(cetakTitle);
            for (DataStruk s : detailstruk2)
            {
                if(s.getMode().equals("ppob") && s.getKode_barang().equals("PP_PLN") && !s.getDetail_json().equals(""))
                    printStrukPLNPasca(esc,lebarKertas,s);
                else if(s.getMode().equals("ppob") && s.getKode_barang().contains("PLN") && !s.getDetail_json().equals(""))
                {
                    if(s.getKode_barang().startsWith("PLN"))
                    {
                        String METERNO="",IDPEL="",NAMA="";
                        String TARIF="",NOREF="",TOKEN="",KWH="",INFOTEXT="";
                        Double AMOUNT=0d,MATERAI=0d,JATAH_LISTRIK_BULANAN=0d,PPJ=0d,DEBUG=0d,ANGSURAN=0d,RP_TOKEN=0d;
                        try
                        {
                            JSONObject jsonObject = new JSONObject(s.getDetail_json());
                            JSONObject reference = new JSONObject(jsonObject.getString("reference"));
                            JSONObject result = new JSONObject(jsonObject.getString("result"));
                            JSONObject headerBill = new JSONObject(result.getString("headerBill"));
                            AMOUNT=headerBill.getDouble("amount");
                            METERNO=headerBill.getString("meterNo");
                            IDPEL=headerBill.getString("subscriberId");
                            NAMA=headerBill.getString("name");
                            NOREF=reference.getString("referenceNo");
                            TARIF=headerBill.getString("segmentPower");
                            KWH=headerBill.getString("totalKWH");
                            TOKEN=headerBill.getString("token");
                            INFOTEXT=headerBill.getString("informationText");

                            MATERAI=Double.parseDouble(headerBill.getString("materai"));
                            PPJ=Double.parseDouble(headerBill.getString("ppn"));
                            DEBUG=Double.parseDouble(headerBill.getString("ppj"));
                            ANGSURAN=Double.parseDouble(headerBill.getString("angsuran"));
                            RP_TOKEN=Double.parseDouble(headerBill.getString("rptoken"));
                            Double ADMIN=s.getHarga_jual()-AMOUNT;
                        }
                        catch (Exception e)
                        {
                            // fields that could not be read keep their defaults
                        }

                        esc.addText("STRUK PEMBELIAN TOKEN LISTRIK");
                        esc.addPrintAndLineFeed();
                        esc.addPrintAndLineFeed();

                        esc.addText("NO METER : "+METERNO);
                        esc.addPrintAndLineFeed();
                        esc.addText("IDPEL : "+IDPEL);
                        esc.addPrintAndLineFeed();
                        esc.addText("NAMA : "+NAMA);
                        esc.addPrintAndLineFeed();
                        esc.addText("TARIF : "+TARIF);
                        esc.addPrintAndLineFeed();
                        esc.addText("NOREF : "+NOREF);
                        esc.addPrintAndLineFeed();
                        esc.addText("MATERAI: "+cur(activity,MATERAI));
                        esc.addPrintAndLineFeed();
                        esc.addText("PPN : "+cur(activity,PPJ));
                        esc.addPrintAndLineFeed();
                        esc.addText("PPJ : "+cur(activity,DEBUG));
                        esc.addPrintAndLineFeed();
                        esc.addText("ANGSURAN : "+cur(activity,ANGSURAN));
                        esc.addPrintAndLineFeed();

                        esc.addText("STROOM/TOKEN : "+TOKEN);
                        esc.addPrintAndLineFeed();
                        esc.addText("RP STROOM : "+cur(activity,RP_TOKEN));
                        esc.addPrintAndLineFeed();
                        esc.addText("JUMLAH KWH : "+KWH);
                        esc.addPrintAndLineFeed();
                        esc.addText("HARGA : "+cur(activity,AMOUNT));
                        esc.addPrintAndLineFeed();
                        esc.addText("TOTAL ADMIN : "+cur(activity,(s.getHarga_jual()-AMOUNT)));
                        esc.addPrintAndLineFeed();
                        esc.addText("TOTAL BAYAR : "+cur(activity,s.getHarga_jual()));
                        esc.addPrintAndLineFeed();
                        esc.addText(INFOTEXT);
                        esc.addPrintAndLineFeed();
                        esc.addText(garisUsb(lebarKertas));
                    }
                } else {
                    String nm_add_on = "";
                    double harga_add_on = 0;
                    for (int i = 0; i < s.getAdd_on().size(); i++) {
                        nm_add_on = nm_add_on + " + " + curNumber(activity, s.getAdd_on().get(i).getBanyak_barang()) + " " + s.getAdd_on().get(i).getNama_barang();
                        harga_add_on = harga_add_on + s.getAdd_on().get(i).getSub_total();
                    }
                    double harsatuhit = s.getSub_total() - harga_add_on;

                    String catetan = !s.getCatatan().equals("") ? " ( " + s.getCatatan() + " ) " : "";
                    String diskonStr = s.getDiskon() > 0 ? " -" + curNumber(activity, Double.parseDouble(String.valueOf(s.getDiskon()))) + "%" : "";
                    String aa = s.getAdd_on().size() > 0 ? curNumber(activity, s.getBanyak_barang()) + " " : "";
                    esc.addText(s.getNama_barang() + catetan);
                    esc.addPrintAndLineFeed();
                    if (!s.getDetail_json().equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(s.getDetail_json());
                            if (!jsonObject.isNull("pin")) {
                                esc.addText("PIN : "+jsonObject.getString("pin"));
                                esc.addPrintAndLineFeed();
                            }
                            if (!jsonObject.isNull("serial")) {
                                esc.addText("Serial : "+jsonObject.getString("serial"));
                                esc.addPrintAndLineFeed();
                            }
                        } catch (JSONException es) {
                            es.printStackTrace();
                        }
                    }
                    String jml_item = curNumber(activity, s.getBanyak_barang()) + " X " + curNumber(activity, s.getHarga_jual()) + diskonStr;
                    esc.addText(jml_item);
                    int ln = lebarKertas / 2;
                    esc.addText(spaceUsb((ln - jml_item.length())));
                    esc.addText(spaceUsb((ln - curNumber(activity, harsatuhit).length())));
                    esc.addText(curNumber(activity, harsatuhit));
                    esc.addPrintAndLineFeed();
                    for (int j = 0; j < s.getAdd_on().size(); j++) {
                        esc.addText("[+] " + s.getAdd_on().get(j).getNama_barang());
                        esc.addPrintAndLineFeed();
                            // Unlike the current-item section, every old add-on gets an amount
                            // line, including zero-priced ones.
                            jml_item = curNumber(activity, s.getAdd_on().get(j).getBanyak_barang()) + " X " + curNumber(activity, s.getAdd_on().get(j).getHarga_jual());
                            esc.addText(jml_item);
                            esc.addText((spaceUsb((ln - jml_item.length()))));
                            esc.addText(spaceUsb(ln - curNumber(activity,s.getAdd_on().get(j).getSub_total()).length()));
                            esc.addText(curNumber(activity, s.getAdd_on().get(j).getSub_total()));
                            esc.addPrintAndLineFeed();
                    }
                    if (s.getAdd_on().size() > 0) {
                        esc.addPrintAndLineFeed();
                    }
                }
            }
            // jsonDecodePerubahanStruk parses both lists again on each call, so here it runs once
            // for the check and once for the rows.
            if(jsonDecodePerubahanStruk(cetakTitle).size()>0)
            {
                esc.addText(garisUsb(lebarKertas));
                esc.addPrintAndLineFeed();
                esc.addPrintAndLineFeed();
                // The heading for the change list is centered and wraps like any other centered
                // text.
                esc=addTextCenterUsb(esc,lebarKertas,activity.getResources().getString(R.string.barang_ditambah_atau_dikurangi));
                esc.addPrintAndLineFeed();
                List<DataStruk> detailstruk3 = jsonDecodePerubahanStruk(cetakTitle);
                for (DataStruk s : detailstruk3)
                {
                    String nm_add_on = "";
                    double harga_add_on = 0;
                    for (int i = 0; i < s.getAdd_on().size(); i++) {
                        nm_add_on = nm_add_on + " + " + curNumber(activity, s.getAdd_on().get(i).getBanyak_barang()) + " " + s.getAdd_on().get(i).getNama_barang();
                        harga_add_on = harga_add_on + s.getAdd_on().get(i).getSub_total();
                    }
                    double harsatuhit = s.getSub_total() - harga_add_on;

                    String catetan = !s.getCatatan().equals("") ? " ( " + s.getCatatan() + " ) " : "";
                    String diskonStr = s.getDiskon() > 0 ? " -" + curNumber(activity, Double.parseDouble(String.valueOf(s.getDiskon()))) + "%" : "";
                    String aa = s.getAdd_on().size() > 0 ? curNumber(activity, s.getBanyak_barang()) + " " : "";
                    esc.addText(s.getNama_barang() + catetan);
                    esc.addPrintAndLineFeed();
                    String jml_item = curNumber(activity, s.getBanyak_barang()) + " X " + curNumber(activity, s.getHarga_jual()) + diskonStr;
                    esc.addText(jml_item);
                    int ln = lebarKertas / 2;
                    esc.addText(spaceUsb((ln - jml_item.length())));
                    esc.addText(spaceUsb((ln - curNumber(activity, harsatuhit).length())));
                    esc.addText(curNumber(activity, harsatuhit));
                    esc.addPrintAndLineFeed();
                    for (int j = 0; j < s.getAdd_on().size(); j++) {
                        esc.addText("[+] " + s.getAdd_on().get(j).getNama_barang());
                        esc.addPrintAndLineFeed();
                        if (s.getAdd_on().get(j).getSub_total() > 0) {
                            jml_item = curNumber(activity, s.getAdd_on().get(j).getBanyak_barang()) + " X " + curNumber(activity, s.getAdd_on().get(j).getHarga_jual());
                            esc.addText(jml_item);
                            esc.addText((spaceUsb((ln - jml_item.length()))));
                            esc.addText(spaceUsb(ln - curNumber(activity,s.getAdd_on().get(j).getSub_total()).length()));
                            esc.addText(curNumber(activity, s.getAdd_on().get(j).getSub_total()));
                            esc.addPrintAndLineFeed();
                        }
                    }
                    if (s.getAdd_on().size() > 0) {
                        esc.addPrintAndLineFeed();
                    }
                }
            }
        }
        esc.addText(garisUsb(lebarKertas));
        esc.addPrintAndLineFeed();
        // The first total line shows the amount before discount and tax: a total of 99000 with a
        // discount of 10000 and tax of 9000 prints 100000, and GrandTotal later prints 99000.
        double grandtotal=(total+discountAmount-pajak);
        esc.addText(activity.getString(R.string.cetak_struk_total));
        esc.addText(spaceUsb(lebarKertas - (activity.getString(R.string.cetak_struk_total)+curNumber(activity, grandtotal)).length()));
        esc.addText(curNumber(activity, grandtotal));
        esc.addPrintAndLineFeed();
        if(discountAmount>0)
        {
            // The percentage prints as a raw double, so 10 shows as "10.0%".
            esc.addText(activity.getString(R.string.cetak_struk_diskon)+"("+discountPercent+"%)");
            esc.addText(spaceUsb(lebarKertas - (activity.getString(R.string.cetak_struk_diskon)+"("+discountPercent+"%)"+curNumber(activity, discountAmount)).length()));
            esc.addText(curNumber(activity, discountAmount));
            esc.addPrintAndLineFeed();
        }
        if(pajak>0)
        {
            esc.addText(activity.getString(R.string.cetak_struk_pajak)+"("+nilaiPajak+"%)");
            esc.addText(spaceUsb(lebarKertas - (activity.getString(R.string.cetak_struk_pajak)+"("+nilaiPajak+"%)"+curNumber(activity, pajak)).length()));
            esc.addText(curNumber(activity, pajak));
            esc.addPrintAndLineFeed();
        }
        // GrandTotal, the amount actually due, appears only when a discount or tax was applied;
        // otherwise the first total already equals it.
        if(pajak>0||discountAmount>0)
        {
            esc.addText("GrandTotal");
            esc.addText(spaceUsb(lebarKertas - ("GrandTotal"+curNumber(activity,total)).length()));
            esc.addText(curNumber(activity, total));
            esc.addPrintAndLineFeed();
        }
        // Cash receipts show the paid amount with the method label, then the change.
        if(metodeBayar.equals("tunai"))
        {
            esc.addText(activity.getString(R.string.cetak_struk_bayar)+labelCash);
            esc.addText(spaceUsb(lebarKertas - (activity.getString(R.string.cetak_struk_bayar)+labelCash+curNumber(activity, bayar)).length()));
            esc.addText(curNumber(activity, bayar));
            esc.addPrintAndLineFeed();
            esc.addText(activity.getString(R.string.cetak_struk_kembali));
            esc.addText(spaceUsb(lebarKertas - (activity.getString(R.string.cetak_struk_kembali)+curNumber(activity, kembalian)).length()));
            esc.addText(curNumber(activity, kembalian));
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();
        }
        if(metodeBayar.equals("kredit"))
        {
            esc.addText(garisUsb(lebarKertas));
            esc.addPrintAndLineFeed();
            cashierName2=cashierName2.equals("")? "none" : cashierName2;
            // The padding is the width minus both parts together: for width 32 and due "none", the
            // two parts total 21 characters, so 11 spaces separate them and the due date ends at
            // the right edge.
            String label = "Tipe: kredit"+"due: "+cashierName2;
            esc.addText("Tipe: kredit");
            esc.addText(spaceUsb(lebarKertas -label.length()));
            esc.addText("due: "+cashierName2);
            esc.addPrintAndLineFeed();
            String teksUtang;
            // cekLunas parses the payload again, and a zero or negative balance counts as paid. An
            // unpaid receipt prints its status line and then the remaining debt, total minus
            // bayar.
            if(cekLunas(cetakTitle)<=0)
            {
                teksUtang="Status: Lunas";
            }
            else
            {
                esc.addText("Status: Belum Lunas");
                esc.addPrintAndLineFeed();
                teksUtang="Sisa utang: "+cur(activity,(total-bayar));
            }
            esc.addText(teksUtang);
            esc.addPrintAndLineFeed();
            esc.addText(garisUsb(lebarKertas));
            esc.addPrintAndLineFeed();
            esc.addText("History Pembayaran Utang:");
            esc.addPrintAndLineFeed();
            // Each payment prints its date (or "none") on the left and its amount right-aligned to
            // the paper width.
            for(DataPembayaranPiutang p:daftarPembayaran)
            {
                String tanggal=  p.getTanggal().equals("") ? "none" : p.getTanggal();
                esc.addText(tanggal);
                esc.addText(spaceUsb(lebarKertas -(tanggal+cur(activity, p.getTotal_dibayar())).length()));
                esc.addText(cur(activity, p.getTotal_dibayar()));
                esc.addPrintAndLineFeed();
            }
        }
        // The note and each line of the footer setting are centered; an empty note adds nothing.
        esc=catatan.equals("")? esc : addTextCenterUsb(esc,lebarKertas,catatan);
        if(!keteranganfooter.equals(""))
        {
            String[]splitket=keteranganfooter.split("\n");
            for(int k=0;k<splitket.length;k++)
                esc=addTextCenterUsb(esc,lebarKertas,splitket[k]);
        }
        // The feedback link (default on) is built from the store username.
        esc=pref.getBoolean("link_feedback",true) ? addTextCenterUsb(esc,lebarKertas,"Link Kritik dan Saran:") : esc;
        esc=pref.getBoolean("link_feedback",true) ? addTextCenterUsb(esc,lebarKertas,"ulasan.example/f/"+toko.getUsername()) : esc;
        esc=addTextCenterUsb(esc,lebarKertas,"Powered by Niaga POS");
        esc=addTextCenterUsb(esc,lebarKertas,"www.niagapos.example");
        // "margin_footer" blank lines (default 3) are fed before the drawer pulse and the cut.
        for(int h=0;h<pref.getInt("margin_footer",3);h++)
        {
            esc.addPrintAndLineFeed();
        }
        // ESC p: open the cash drawer
        byte[] cmd3=new byte[5];
        cmd3[0]=0x1B;
        cmd3[1]=0x70;
        cmd3[2]=0x00;
        cmd3[3]=0x40;
        cmd3[4]=0x50;
        esc.addByte(cmd3);
        esc.addCutPaper();
        // The command vector is flattened into a byte array for the socket or the bulk transfer.
        return GpUtils.ByteTo_byte(esc.getCommand());
    }


    /**
     * Builds the short order slip: title and number, a block with customer, table, time and
     * creator, each item as quantity X name with its note and add-ons, the transaction
     * description, a centered footer, the drawer pulse and a cut. Prices, totals and payment
     * details are not printed. Its fields come from setJsonCetakSementara and its items from the
     * JSON array in cetakTitle.
     */
    public byte[] cetakUniversalTransaksiSementara() {
        SharedPreferences sharedPreferences =  activity.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        int panjangKarakter = sharedPreferences.getInt("panjang_karakter", 32);

        ModelToko modelToko = new ModelToko(activity);
        modelToko.getToko();

        // Keeps WIDTH_PIXEL in step with the paper: 42 characters give 504 dots.
        WIDTH_PIXEL = panjangKarakter*12;

        EscCommand esc = new EscCommand();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);


        // Same print-mode bit as on the full receipt: set for the title and number, cleared
        // afterwards.
        byte[] value = new byte[3];
        value[0] = (byte) 0x1B;
        value[1] = (byte) 0x21;
        value[2] |= 0x10;

        esc.addByte(value);
        esc.addTurnDoubleStrikeOnOrOff(EscCommand.ENABLE.OFF);
        esc.addText(nama_transaksi);
        esc.addPrintAndLineFeed();
        // An id of "-1" hides the number line; an empty id still prints "No.<cashier id>-".
        if(!idTransaksi.equals("-1")){
            esc.addText("No."+idKasir+"-"+idTransaksi);esc.addPrintAndLineFeed();
        }
        value[2] &= 0xEF;
        esc.addByte(value);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText(garisUsb(panjangKarakter));esc.addPrintAndLineFeed();
        if(!alamatPelanggan.equals("")){
            esc.addText("Pembeli: "+alamatPelanggan);esc.addPrintAndLineFeed();
        }
        if(!noMeja2.equals("")){
            esc.addText("Meja   : "+noMeja2);esc.addPrintAndLineFeed();
        }
        // The time line prints the full dateTime string given to setJsonCetakSementara.
        esc.addText("Waktu  : "+dateTime);esc.addPrintAndLineFeed();
        esc.addText("Dibuat : "+extraNote);esc.addPrintAndLineFeed();

        esc.addText(garisUsb(panjangKarakter));esc.addPrintAndLineFeed();

        List<DataStruk> barang = jsonDecodeTransaksiSementara(cetakTitle);
        for(DataStruk dat : barang){
            String add_on = "";
            for(int k=0; k < dat.getAdd_on().size(); k++){
                add_on = add_on + " + "+ CurrencyFormater.curNumber(activity, dat.getAdd_on().get(k).getBanyak_barang()) +" "+dat.getAdd_on().get(k).getNama_barang();
                dat.getAdd_on().get(k).getSub_total();
            }
            dat.getSub_total();
            String catatan = (!dat.getCatatan().equals("") ? " ( "+dat.getCatatan()+" ) ": "");
            String tulisDiskon = "";
            if(dat.getDiskon() > 0){
                tulisDiskon = " -"+CurrencyFormater.curNumber(activity, Double.parseDouble(String.valueOf(dat.getDiskon())))+"%";
            }
            String barang_dan_harga =  "";
            if(dat.getAdd_on().size() > 0){
                barang_dan_harga =  CurrencyFormater.curNumber(activity, dat.getBanyak_barang())+" ";
            }
            // Items print as quantity X name plus note, and add-ons as "[+] quantity X name", with
            // a blank line after any item that has add-ons.
            esc.addText(CurrencyFormater.curNumber(activity, Double.valueOf(dat.getBanyak_barang()))+" X "+dat.getNama_barang()+catatan);esc.addPrintAndLineFeed();
            for(int k=0; k < dat.getAdd_on().size(); k++){
                    esc.addText("[+] "+CurrencyFormater.curNumber(activity, Double.valueOf(dat.getAdd_on().get(k).getBanyak_barang())) +" X "+ dat.getAdd_on().get(k).getNama_barang());esc.addPrintAndLineFeed();
            }
            if(dat.getAdd_on().size() > 0){
                esc.addPrintAndLineFeed();
            }
        }

        esc.addText(garisUsb(panjangKarakter));esc.addPrintAndLineFeed();

        // The transaction description prints only when it is non-empty.
        if(!keterangan_transaksi.equals("")){
            esc.addText(keterangan_transaksi);esc.addPrintAndLineFeed();
        }
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("Powered by Lumbung POS");esc.addPrintAndLineFeed();
        esc.addText("www.lumbungpos.example");esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        byte[] autoDrower = new byte[]{ 0x1B, 0x70, 0x00, (byte)64, (byte)80 }; //auto buka laci uang dengan ESC/POS
        esc.addByte(autoDrower);

        esc.addCutPaper();

        // Get the command
        Vector<Byte> data = esc.getCommand();
        byte[] ecposBytes  = GpUtils.ByteTo_byte(data);
        return ecposBytes;
    }
    

    /**
     * Disconnects only a live connection and logs any failure. It needs mConnector, so it must not
     * run before getConnector.
     */
    public void disconnect() {
        try {
            if (mConnector.isConnected())
                mConnector.disconnect();
        } catch (P25ConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the connecting dialog and the P25Connector, whose callbacks print once a connection
     * succeeds. It then registers mReceiver for Bluetooth state, discovery and bond broadcasts.
     */
    public void getConnector(){
            mConnectingDlg = new ProgressDialog(activity);
            mConnectingDlg.setMessage("Connecting...");
            mConnectingDlg.setCancelable(true);
            mConnector = new P25Connector(
                    new P25Connector.P25ConnectionListener() {
                        @Override
                        public void onStartConnecting() {
                            if (printerTypeIndex == 0) {
                                getConnectingDlg(CetakStruk.this).show();
                            }
                        }

                        @Override
                        public void onConnectionCancelled() {
                            try {
                                getConnector2(CetakStruk.this).disconnect();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        // After a successful connection the socket is kept for later direct
                        // prints, the listener is told, and the receipt or order slip is written.
                        // A listener that throws skips the print, because both steps sit in the
                        // same outer try.
                        @Override
                        public void onConnectionSuccess(BluetoothSocket socket) {
                            getConnectingDlg(CetakStruk.this).dismiss();
                            bluetoothSocket = socket;
                            {
                                try {
                                    getListener(CetakStruk.this).onConnectionSuccess(socket,getConnector2(CetakStruk.this));
                                    try {
                                        if(getConnector2(CetakStruk.this).isConnected()){
                                            try {
                                                if(getNamaTransaksi(CetakStruk.this).equals("")){
                                                    printStruk(bluetoothSocket);
                                                } else {
                                                    printStrukSementara(bluetoothSocket);
                                                }
                                            } catch (IOException e1){
                                                e1.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }

                        // A failed connection shows the error text and disconnects, so the next
                        // connectBluetooth call connects rather than disconnects.
                        @Override
                        public void onConnectionFailed(String error) {
                            getConnectingDlg(CetakStruk.this).dismiss();
                            new AlertDialogCustom(activity).simple("KESALAHAN", error, R.drawable.error, null);
                            try {
                                getConnector2(CetakStruk.this).disconnect();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDisconnected() {


                        }
                    });


            // Register the BroadcastReceiver
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            try {
                activity.registerReceiver(mReceiver, filter);
            } catch (Exception e){
                e.printStackTrace();
            }

    }

    /**
     * Encodes text as GBK for the column printer commands.
     */
    public byte[] getGbk(String stTr) throws UnsupportedEncodingException{
        byte[] gbk = stTr.getBytes("GBK");
        return  gbk;
    }

    /**
     * Start position for right-aligned text: with WIDTH_PIXEL 384 and "15.000" (72 dots) it is
     * 312. Text wider than the paper gives a negative offset.
     */
    public int getOffset(String text) {
        int textLength = getStringPixLength(text);
        int offset =  WIDTH_PIXEL - textLength;

        return offset;
    }

    /**
     * Without storage permission it only requests it and returns, so the user repeats the action
     * after granting. With permission it writes the PNG first, because the pre-Android-10 paths of
     * showImage and shareImage open that file.
     */
    public void launchSimpanStruk() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
        } else {
            savebitmap();

            if(imageAction.equals("show_image")){
                showImage(fileName);
            }
            else if(imageAction.equals("share_image")){
                shareImage(fileName);
            }
        }

    }

    /**
     * Request 1234 reopens the chooser in Bluetooth mode with no listener. Request 4321 comes back
     * from the edit screen, after which this screen closes with result "sukses".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1234) {
            pilihPrinter(null);
            tipeBluetooth();
        }
        if (requestCode == 4321) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result","sukses");
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reads the payload from the "KEY" extra and binds the receipt views. It then shows the store
     * logo, lays out the item rows and the totals, payment and history sections according to the
     * "pengaturan" switches, and finally creates the Bluetooth connector the print menu uses. A
     * missing "KEY" leaves cetakTitle and dateTime null, and the later dateTime.split call then
     * throws NullPointerException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity must point at this screen before any helper reads preferences or shows dialogs
        // through it.
        activity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cetakTitle = bundle.getString("KEY");
        }

        setContentView(R.layout.struk);
        namaToko = findViewById(R.id.nama_toko);
        alamatToko = findViewById(R.id.alamat_toko);
        dateText = findViewById(R.id.tanggal);
        itemCountText = findViewById(R.id.jam);
        motto = findViewById(R.id.motto);
        discountText = findViewById(R.id.keterangan);
        header = findViewById(R.id.header);
        footer = findViewById(R.id.footer);
        changeText = findViewById(R.id.kode_transaksi);
        footerNoteText = findViewById(R.id.nama_kasir);
        addressText = findViewById(R.id.nama_pelanggan);
        phoneText = findViewById(R.id.tipe_pembayaran);
        jatuhTempo = findViewById(R.id.jatuh_tempo);
        operatorText = findViewById(R.id.status_utang);
        sisaUtang = findViewById(R.id.sisa_utang);
        debtText = findViewById(R.id.no_struk);
        noMeja = findViewById(R.id.no_meja);
        TextView tvLinkFeedback = findViewById(R.id.text_link_feedback);
        TableRow creditRow = findViewById(R.id.credit);
        LinearLayout historyPembayaran = findViewById(R.id.history_pembayaran);
        LinearLayout linkFeedback = findViewById(R.id.link_feedback);
        ImageView footerImgview = findViewById(R.id.footer_logo);
        ImageView gambarProfile = findViewById(R.id.gambar_profile);

        SharedPreferences aa = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String idLog = aa.getString("id","");
        boolean isAndroidQOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        // The logo path mirrors the one used for printing: the app files folder on Android 10 and
        // later, external storage before.
        String linkImgToko = isAndroidQOrLater ? activity.getFilesDir() + "/KasirPintar/"+idLog+"/Toko/Gambar/"+"gambar_toko.png" :  Environment.getExternalStorageDirectory() + "/KasirPintar/"+idLog+"/Toko/Gambar/"+"gambar_toko.png";

        File gambar = new File(linkImgToko);
        // Glide loads the file, falls back to the shop drawable, and bypasses both caches so a
        // replaced logo shows at once. On Android 10 and later without the file, the ScopeStorage
        // thumbnail is used instead.
        if (!isAndroidQOrLater || gambar.exists()) {
            try {
                Glide.
                        with(this)
                        .load(linkImgToko)
                        .error(R.drawable.shop)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(gambarProfile);

            }catch (Exception e){

            }
        }else{
            String namaImgToko = "gambar_toko.png";
            Bitmap bm = new ScopeStorage().getImageThumbnail(activity,namaImgToko);
            if(bm != null){
                gambarProfile.setImageBitmap(bm);
            }else{
                gambarProfile.setImageDrawable(getDrawable(R.drawable.shop));
            }
        }

        // Tapping the logo opens store settings, unless a verification code was sent and the phone
        // number is still unverified; in that case it offers the profile screen instead.
        gambarProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                SharedPreferences aa = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                int statusHp = aa.getInt("status_hp",0);
                int emailVer =aa.getInt("otp_wa",0);
                int phoneVer =aa.getInt("otp_sms",0);
                boolean tampilNotif = false;
                // a verification code was sent but the number is not yet verified
                if (phoneVer==1 || emailVer==1){
                    if (statusHp == 0){
                        tampilNotif = true;
                    }
                }
                if (tampilNotif){
                    AlertDialogCustom dialog = new AlertDialogCustom(CetakStruk.this);
                    dialog.konfirmasi(
                            CetakStruk.this.getResources().getString(R.string.nomor_tidak_terverif),
                            CetakStruk.this.getResources().getString(R.string.mohon_verif_noHP),
                            R.drawable.info, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(getApplicationContext(), ProfilUser.class));
                                    dialog.dismiss();
                                }
                            }, "OK",CetakStruk.this.getResources().getString(R.string.nanti));
                }else{
                    startActivity(new Intent(CetakStruk.this, PengaturanToko.class));
                }
            }
        });

        ModelToko modelToko = new ModelToko(activity);
        DataToko dataToko = modelToko.getToko();

        tvLinkFeedback.setText("feedback.example/f/"+dataToko.getUsername());

        final LinearLayout strukTable = findViewById(R.id.country_table);
        strukTable.setVerticalScrollBarEnabled(true);
        final SharedPreferences myPreferences = activity.getSharedPreferences("pengaturan", MODE_PRIVATE);


        boolean tampilDiskon = myPreferences.getBoolean("tampil_diskon",false);
        boolean tampilLinkFeedback = myPreferences.getBoolean("link_feedback",true);
        if (tampilLinkFeedback){
            linkFeedback.setVisibility(View.VISIBLE);
        }else{
            linkFeedback.setVisibility(View.GONE);
        }

        boolean kodeStruk = myPreferences.getBoolean("kode_struk",true);
        if (!kodeStruk){
            changeText.setVisibility(View.GONE);
        }


        boolean tampilLogoStruk = myPreferences.getBoolean("tampil_logo_struk",false);
        if (!tampilLogoStruk){
            gambarProfile.setVisibility(View.GONE);
        }

        // jsonDecode runs here to fill the fields the rest of onCreate reads, and its returned
        // items feed the plain item list.
        List<DataStruk> struk = jsonDecode(cetakTitle);
        if (!hasAlasan) {
            for (DataStruk dataStruk : struk) {
                String addOns = "";
                double totalAddOn = 0;
                for (int i = 0; i < dataStruk.getAdd_on().size(); i++) {
                    addOns += " + " + CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(i).getBanyak_barang()) + " " + dataStruk.getAdd_on().get(i).getNama_barang();
                    totalAddOn += dataStruk.getAdd_on().get(i).getSub_total();
                }
                double subtotal = dataStruk.getSub_total() - totalAddOn;

                String jumlah = "";
                String catatan2 = "";
                if (!dataStruk.getCatatan().equals("")) {
                    catatan2 = " ( " + dataStruk.getCatatan() + " ) ";
                }
                // jumlah
                if (dataStruk.getAdd_on().size() > 0) {
                    jumlah = CurrencyFormater.curNumber(activity, dataStruk.getBanyak_barang()) + " ";
                }

                String diskon = "";
                if (dataStruk.getDiskon() > 0) {
                    diskon = " -" + CurrencyFormater.curNumber(activity, Double.parseDouble(String.valueOf(dataStruk.getDiskon()))) + "%";
                }

                // The same three item types as cetakUniversal: postpaid bill, prepaid token only
                // for codes starting with "PLN", and a normal row otherwise.
                if (dataStruk.getMode().equals("ppob") && dataStruk.getKode_barang().equals("PP_PLN")
                        && !dataStruk.getDetail_json().equals("")) {

                    addStrukPLNPasca(strukTable, dataStruk);


                } else if (dataStruk.getMode().equals("ppob") && dataStruk.getKode_barang().contains("PLN")
                        && !dataStruk.getDetail_json().equals("")) {

                    if (dataStruk.getKode_barang().startsWith("PLN")) { //prabayar
                        Double ppj = 0.0;
                        Double materai = 0.0;
                        Double ppn = 0.0;
                        Double rpToken = 0.0;
                        Double jmlKwh = 0.0;
                        Double angsuran = 0.0;
                        Double total_bayar = 0.0;
                        try {
                            JSONObject jsonObject = new JSONObject(dataStruk.getDetail_json());
                            JSONObject jsonObject_reference = new JSONObject(jsonObject.getString("reference"));
                            JSONObject jsonObject_result = new JSONObject(jsonObject.getString("result"));
                            JSONObject jsonObject_HeaderBill = new JSONObject(jsonObject_result.getString("headerBill"));

                            // The token amount is read with getInt here, so a fractional amount is
                            // truncated; the old-receipt section reads it with getDouble.
                            int amount = jsonObject_HeaderBill.getInt("amount");
                            String meterNo = jsonObject_HeaderBill.getString("meterNo");
                            String idpel = jsonObject_HeaderBill.getString("subscriberId");
                            String namaPelanggan = jsonObject_HeaderBill.getString("name");
                            String refNo = jsonObject_reference.getString("referenceNo");
                            String tarifDaya = jsonObject_HeaderBill.getString("segmentPower");

                            String totalKwh = jsonObject_HeaderBill.getString("totalKWH");
                            String token = jsonObject_HeaderBill.getString("token");
                            String infoText = jsonObject_HeaderBill.getString("informationText");

                            // These fees are read as strings and then parsed. A numeric JSON value
                            // also works because getString turns it into text. Non-numeric text
                            // throws NumberFormatException, which the handler below also catches.
                            materai = Double.parseDouble(jsonObject_HeaderBill.getString("materai"));
                            ppn = Double.parseDouble(jsonObject_HeaderBill.getString("ppn"));
                            ppj = Double.parseDouble(jsonObject_HeaderBill.getString("ppj"));
                            angsuran = Double.parseDouble(jsonObject_HeaderBill.getString("angsuran"));
                            rpToken = Double.parseDouble(jsonObject_HeaderBill.getString("rptoken"));

                            // The admin fee is the selling price minus the token amount, as on the
                            // printout.
                            Double adminFee = dataStruk.getHarga_jual() - amount;
                            Double totalbayar = dataStruk.getHarga_jual();
                            LinearLayout layout_listdata = new LinearLayout(activity);
                            LinearLayout.LayoutParams tpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layout_listdata.setLayoutParams(tpm);
                            TextView tBarang = new TextView(getApplicationContext());
                            TextView tNoMeter = new TextView(getApplicationContext());
                            TextView tIdpel = new TextView(getApplicationContext());
                            TextView tNama = new TextView(getApplicationContext());
                            TextView tRefno = new TextView(getApplicationContext());
                            TextView ttarif = new TextView(getApplicationContext());
                            TextView tJmlKwh = new TextView(getApplicationContext());
                            TextView tToken = new TextView(getApplicationContext());
                            TextView tInfo = new TextView(getApplicationContext());
                            TextView tmateri = new TextView(getApplicationContext());
                            TextView tppn = new TextView(getApplicationContext());
                            TextView tAngsuran = new TextView(getApplicationContext());
                            TextView tppj = new TextView(getApplicationContext());
                            TextView tRpToken = new TextView(getApplicationContext());
                            TextView tHarga = new TextView(getApplicationContext());
                            TextView tAdminFee = new TextView(getApplicationContext());
                            TextView tTotalBayar = new TextView(getApplicationContext());
                            ImageView pemisah = new ImageView(getApplicationContext());
                            tBarang.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tNoMeter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tIdpel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tNama.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tRefno.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            ttarif.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tJmlKwh.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tToken.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tmateri.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tppn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tAngsuran.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tppj.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tRpToken.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tHarga.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tAdminFee.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tTotalBayar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            TableRow.LayoutParams parms = new TableRow.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
                            pemisah.setLayoutParams(parms);
                            tBarang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tNoMeter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tIdpel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tNama.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tRefno.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            ttarif.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tJmlKwh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tToken.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tmateri.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tppn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tAngsuran.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tppj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tRpToken.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tHarga.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tAdminFee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tTotalBayar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tBarang.setTextColor(Color.BLACK);
                            tNoMeter.setTextColor(Color.BLACK);
                            tIdpel.setTextColor(Color.BLACK);
                            tNama.setTextColor(Color.BLACK);
                            tRefno.setTextColor(Color.BLACK);
                            ttarif.setTextColor(Color.BLACK);
                            tJmlKwh.setTextColor(Color.BLACK);
                            tToken.setTextColor(Color.BLACK);
                            tInfo.setTextColor(Color.BLACK);
                            tmateri.setTextColor(Color.BLACK);
                            tppn.setTextColor(Color.BLACK);
                            tAngsuran.setTextColor(Color.BLACK);
                            tppj.setTextColor(Color.BLACK);
                            tRpToken.setTextColor(Color.BLACK);
                            tHarga.setTextColor(Color.BLACK);
                            tAdminFee.setTextColor(Color.BLACK);
                            tTotalBayar.setTextColor(Color.BLACK);
                            tBarang.setTypeface(null, Typeface.BOLD);
                            tBarang.setGravity(Gravity.CENTER);
                            tInfo.setGravity(Gravity.CENTER);

                            tBarang.setText("STRUK PEMBELIAN TOKEN LISTRIK" + "\n");
                            tNoMeter.setText("NO METER : " + meterNo);
                            tIdpel.setText("IDPEL : " + idpel);
                            tNama.setText("NAMA : " + namaPelanggan);
                            ttarif.setText("TARIF/DAYA : " + tarifDaya);
                            tRefno.setText("NO REF : " + refNo);
                            tmateri.setText("MATERAI : " + CurrencyFormater.cur(activity, materai));
                            tppn.setText("PPN : " + CurrencyFormater.cur(activity, ppn));
                            tppj.setText("PPJ : " + CurrencyFormater.cur(activity, ppj));
                            tAngsuran.setText("ANGSURAN : " + CurrencyFormater.cur(activity, angsuran));
                            tRpToken.setText("RP STROOM/TOKEN : " + CurrencyFormater.cur(activity, rpToken));
                            tJmlKwh.setText("JML KWH : " + totalKwh);
                            tToken.setText("STROOM/TOKEN : " + token);
                            tHarga.setText("HARGA : " + CurrencyFormater.cur(activity, (Double.parseDouble(String.valueOf(amount)))));
                            tAdminFee.setText("ADMIN FEE : " + CurrencyFormater.cur(activity, adminFee));
                            tTotalBayar.setText("TOTAL BAYAR : " + CurrencyFormater.cur(activity, totalbayar));
                            tInfo.setText(infoText);

                            strukTable.addView(tBarang);
                            strukTable.addView(tNoMeter);
                            strukTable.addView(tIdpel);
                            strukTable.addView(tNama);
                            strukTable.addView(ttarif);
                            strukTable.addView(tRefno);
                            strukTable.addView(tmateri);
                            strukTable.addView(tppn);
                            strukTable.addView(tppj);
                            strukTable.addView(tAngsuran);
                            strukTable.addView(tToken);
                            strukTable.addView(tRpToken);
                            strukTable.addView(tJmlKwh);
                            strukTable.addView(tHarga);
                            strukTable.addView(tAdminFee);
                            strukTable.addView(tTotalBayar);
                            strukTable.addView(tInfo);
                            strukTable.addView(pemisah);


                        } catch (JSONException | NumberFormatException e) {

                            e.printStackTrace();
                        }


                    }
                } else {

                    // Normal item: a bold name row, optional PIN and serial rows, then a row with
                    // quantity x price and the line amount without add-ons.
                    TextView tBarang = new TextView(getApplicationContext());
                    LinearLayout.LayoutParams tableRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    tBarang.setLayoutParams(tableRowParams);
                    tBarang.setText(dataStruk.getNama_barang() + catatan2);
                    tBarang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tBarang.setTypeface(null, Typeface.BOLD);
                    tBarang.setTextColor(Color.BLACK);
                    strukTable.addView(tBarang);


                    if (!dataStruk.getDetail_json().equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(dataStruk.getDetail_json());

                            if (!jsonObject.isNull("pin")) {
                                tBarang.setLayoutParams(tableRowParams);
                                tBarang = new TextView(getApplicationContext());
                                tBarang.setText("PIN : " + jsonObject.getString("pin"));
                                tBarang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                tBarang.setTextColor(Color.BLACK);
                                strukTable.addView(tBarang);
                            }


                            if (!jsonObject.isNull("serial")) {
                                tBarang.setLayoutParams(tableRowParams);
                                TextView tSerial = new TextView(getApplicationContext());
                                tSerial.setText("Serial : " + jsonObject.getString("serial"));
                                tSerial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                tSerial.setTextColor(Color.BLACK);
                                strukTable.addView(tSerial);
                            }

                        } catch (
                                JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    LinearLayout layout_listdata = new LinearLayout(activity);
                    LinearLayout.LayoutParams tpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    layout_listdata.setLayoutParams(tpm);
                    TextView tJml = new TextView(getApplicationContext());
                    TextView geser = new TextView(getApplicationContext());
                    TextView tTotal = new TextView(getApplicationContext());
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
                    tJml.setLayoutParams(tableRowParams);
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f);
                    geser.setLayoutParams(tableRowParams);
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
                    tTotal.setLayoutParams(tableRowParams);
                    tJml.setText(CurrencyFormater.curNumber(activity, dataStruk.getBanyak_barang()) + " x " + CurrencyFormater.curNumber(activity, dataStruk.getHarga_jual()) + diskon);
                    geser.setText("=");
                    tTotal.setGravity(Gravity.RIGHT);
                    tTotal.setText(CurrencyFormater.cur(CetakStruk.this, subtotal));
                    tJml.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    geser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tJml.setTextColor(Color.BLACK);
                    geser.setTextColor(Color.BLACK);
                    tTotal.setTextColor(Color.BLACK);
                    layout_listdata.addView(tJml);
                    layout_listdata.addView(tTotal);
                    strukTable.addView(layout_listdata);

                    for (int j = 0; j < dataStruk.getAdd_on().size(); j++) {
                        //header rincian belanjaan
                        TableRow row_item2 = new TableRow(activity);
                        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                        row_item2.setLayoutParams(tp);
                        TextView tBarang2 = new TextView(getApplicationContext());
                        tBarang2.setText("[+] " + dataStruk.getAdd_on().get(j).getNama_barang());
                        tBarang2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tBarang2.setTextColor(Color.BLACK);
                        row_item2.addView(tBarang2);
                        strukTable.addView(row_item2);
                        // layout list data2
                        LinearLayout layout_listdata2 = new LinearLayout(activity);
                        LinearLayout.LayoutParams tpm2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                        layout_listdata2.setLayoutParams(tpm2);
                        TextView tJml2 = new TextView(getApplicationContext());
                        TextView geser2 = new TextView(getApplicationContext());
                        TextView tTotal2 = new TextView(getApplicationContext());
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f);
                        tJml2.setLayoutParams(tableRowParams);
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f);
                        geser2.setLayoutParams(tableRowParams);
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
                        tTotal2.setLayoutParams(tableRowParams);
                        tJml2.setText(CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(j).getBanyak_barang()) + " x " + CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(j).getHarga_jual()));
                        geser2.setText("=");
                        tTotal2.setGravity(Gravity.RIGHT);
                        tTotal2.setText(CurrencyFormater.cur(CetakStruk.this, dataStruk.getAdd_on().get(j).getSub_total()));
                        tJml2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        geser2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tTotal2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tJml2.setTextColor(Color.BLACK);
                        geser2.setTextColor(Color.BLACK);
                        tTotal2.setTextColor(Color.BLACK);
                        layout_listdata2.addView(tJml2);
                        layout_listdata2.addView(tTotal2);
                        //data table rincian pemesanan
                        if (dataStruk.getAdd_on().get(j).getSub_total() > 0) {
                            strukTable.addView(layout_listdata2);
                        }
                    }
                }

            }
        }

        // Edited receipt: a heading for the old items and the old items in the same layout. When
        // the edit changed anything, a dotted separator, a second heading and the difference rows
        // follow.
        if (hasAlasan){
            TableRow rowQty, tamBarang, brSpace;
            TextView tsBarang, tspace3;
            rowQty = new TableRow(activity);
            tsBarang = new TextView(getApplicationContext());

            brSpace = new TableRow(activity);
            tspace3 = new TextView(getApplicationContext());
            tspace3.setText("");
            tspace3.setTextSize(10);
            tspace3.setTextColor(Color.WHITE);
            tspace3.setVisibility(View.INVISIBLE);
            brSpace.addView(tspace3);
            strukTable.addView(brSpace);

            tsBarang = new TextView(getApplicationContext());
            LinearLayout.LayoutParams tableRowParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tsBarang.setLayoutParams(tableRowParams1);
            tsBarang.setText(activity.getResources().getString(R.string.struk_lama));
            tsBarang.setTextSize(16);
            tsBarang.setGravity(Gravity.CENTER_HORIZONTAL);
            tsBarang.setTextColor(Color.BLACK);
            strukTable.addView(tsBarang);

            tspace3 = new TextView(getApplicationContext());
            tableRowParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tspace3.setLayoutParams(tableRowParams1);
            tspace3.setText("");
            tspace3.setTextSize(10);
            tspace3.setTextColor(Color.WHITE);
            tspace3.setVisibility(View.INVISIBLE);
            strukTable.addView(tspace3);

            List<DataStruk> struk_lama = jsonDecodeStrukLama(cetakTitle);
            for (DataStruk dataStruk : struk_lama) {
                String addOns = "";
                double totalAddOn = 0;
                for (int i = 0; i < dataStruk.getAdd_on().size(); i++) {
                    addOns += " + " + CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(i).getBanyak_barang()) + " " + dataStruk.getAdd_on().get(i).getNama_barang();
                    totalAddOn += dataStruk.getAdd_on().get(i).getSub_total();
                }
                double subtotal = dataStruk.getSub_total() - totalAddOn;

                String jumlah = "";
                String catatan2 = "";
                if (!dataStruk.getCatatan().equals("")) {
                    catatan2 = " ( " + dataStruk.getCatatan() + " ) ";
                }
                // jumlah
                if (dataStruk.getAdd_on().size() > 0) {
                    jumlah = CurrencyFormater.curNumber(activity, dataStruk.getBanyak_barang()) + " ";
                }

                String diskon = "";
                if (dataStruk.getDiskon() > 0) {
                    diskon = " -" + CurrencyFormater.curNumber(activity, Double.parseDouble(String.valueOf(dataStruk.getDiskon()))) + "%";
                }

                if (dataStruk.getMode().equals("ppob") && dataStruk.getKode_barang().equals("PP_PLN")
                        && !dataStruk.getDetail_json().equals("")) {
                    addStrukPLNPasca(strukTable, dataStruk);

                } else if (dataStruk.getMode().equals("ppob") && dataStruk.getKode_barang().contains("PLN")
                        && !dataStruk.getDetail_json().equals("")) {

                    if (dataStruk.getKode_barang().startsWith("PLN")) { //prabayar
                        Double ppj = 0.0;
                        Double materai = 0.0;
                        Double ppn = 0.0;
                        Double rpToken = 0.0;
                        Double jmlKwh = 0.0;
                        Double angsuran = 0.0;
                        Double total_bayar = 0.0;
                        try {
                            JSONObject jsonObject = new JSONObject(dataStruk.getDetail_json());
                            JSONObject jsonObject_reference = new JSONObject(jsonObject.getString("reference"));
                            JSONObject jsonObject_result = new JSONObject(jsonObject.getString("result"));
                            JSONObject jsonObject_HeaderBill = new JSONObject(jsonObject_result.getString("headerBill"));

                            Double amount = jsonObject_HeaderBill.getDouble("amount");
                            String meterNo = jsonObject_HeaderBill.getString("meterNo");
                            String idpel = jsonObject_HeaderBill.getString("subscriberId");
                            String namaPelanggan = jsonObject_HeaderBill.getString("name");
                            String refNo = jsonObject_reference.getString("referenceNo");
                            String tarifDaya = jsonObject_HeaderBill.getString("segmentPower");

                            String totalKwh = jsonObject_HeaderBill.getString("totalKWH");
                            String token = jsonObject_HeaderBill.getString("token");
                            String infoText = jsonObject_HeaderBill.getString("informationText");

                            materai = Double.parseDouble(jsonObject_HeaderBill.getString("materai"));
                            ppn = Double.parseDouble(jsonObject_HeaderBill.getString("ppn"));
                            ppj = Double.parseDouble(jsonObject_HeaderBill.getString("ppj"));
                            angsuran = Double.parseDouble(jsonObject_HeaderBill.getString("angsuran"));
                            rpToken = Double.parseDouble(jsonObject_HeaderBill.getString("rptoken"));

                            Double adminFee = dataStruk.getHarga_jual() - amount;
                            LinearLayout layout_listdata = new LinearLayout(activity);
                            LinearLayout.LayoutParams tpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layout_listdata.setLayoutParams(tpm);
                            TextView tBarang = new TextView(getApplicationContext());
                            TextView tNoMeter = new TextView(getApplicationContext());
                            TextView tIdpel = new TextView(getApplicationContext());
                            TextView tNama = new TextView(getApplicationContext());
                            TextView tRefno = new TextView(getApplicationContext());
                            TextView ttarif = new TextView(getApplicationContext());
                            TextView tJmlKwh = new TextView(getApplicationContext());
                            TextView tToken = new TextView(getApplicationContext());
                            TextView tInfo = new TextView(getApplicationContext());
                            TextView tmateri = new TextView(getApplicationContext());
                            TextView tppn = new TextView(getApplicationContext());
                            TextView tAngsuran = new TextView(getApplicationContext());
                            TextView tppj = new TextView(getApplicationContext());
                            TextView tRpToken = new TextView(getApplicationContext());
                            TextView tHarga = new TextView(getApplicationContext());
                            TextView tAdminFee = new TextView(getApplicationContext());
                            TextView tTotalBayar = new TextView(getApplicationContext());
                            ImageView pemisah = new ImageView(getApplicationContext());
                            tBarang.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tNoMeter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tIdpel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tNama.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tRefno.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            ttarif.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tJmlKwh.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tToken.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tmateri.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tppn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tAngsuran.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tppj.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tRpToken.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tHarga.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tAdminFee.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            tTotalBayar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            TableRow.LayoutParams parms = new TableRow.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
                            pemisah.setLayoutParams(parms);
                            tBarang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tNoMeter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tIdpel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tNama.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tRefno.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            ttarif.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tJmlKwh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tToken.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tmateri.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tppn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tAngsuran.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tppj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tRpToken.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tHarga.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tAdminFee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tTotalBayar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tBarang.setTextColor(Color.BLACK);
                            tNoMeter.setTextColor(Color.BLACK);
                            tIdpel.setTextColor(Color.BLACK);
                            tNama.setTextColor(Color.BLACK);
                            tRefno.setTextColor(Color.BLACK);
                            ttarif.setTextColor(Color.BLACK);
                            tJmlKwh.setTextColor(Color.BLACK);
                            tToken.setTextColor(Color.BLACK);
                            tInfo.setTextColor(Color.BLACK);
                            tmateri.setTextColor(Color.BLACK);
                            tppn.setTextColor(Color.BLACK);
                            tAngsuran.setTextColor(Color.BLACK);
                            tppj.setTextColor(Color.BLACK);
                            tRpToken.setTextColor(Color.BLACK);
                            tHarga.setTextColor(Color.BLACK);
                            tAdminFee.setTextColor(Color.BLACK);
                            tTotalBayar.setTextColor(Color.BLACK);
                            tBarang.setTypeface(null, Typeface.BOLD);
                            tBarang.setGravity(Gravity.CENTER);
                            tInfo.setGravity(Gravity.CENTER);

                            tBarang.setText("STRUK PEMBELIAN TOKEN LISTRIK" + "\n");
                            tNoMeter.setText("NO METER : " + meterNo);
                            tIdpel.setText("IDPEL : " + idpel);
                            tNama.setText("NAMA : " + namaPelanggan);
                            ttarif.setText("TARIF/DAYA : " + tarifDaya);
                            tRefno.setText("NO REF : " + refNo);
                            tmateri.setText("MATERAI : " + CurrencyFormater.cur(activity, materai));
                            tppn.setText("PPN : " + CurrencyFormater.cur(activity, ppn));
                            tppj.setText("PPJ : " + CurrencyFormater.cur(activity, ppj));
                            tAngsuran.setText("ANGSURAN : " + CurrencyFormater.cur(activity, angsuran));
                            tRpToken.setText("RP STROOM/TOKEN : " + CurrencyFormater.cur(activity, rpToken));
                            tJmlKwh.setText("JML KWH : " + totalKwh);
                            tToken.setText("STROOM/TOKEN : " + token);
                            tHarga.setText("HARGA : " + CurrencyFormater.cur(activity, amount));
                            tAdminFee.setText("ADMIN FEE : " + CurrencyFormater.cur(activity, adminFee));
                            tTotalBayar.setText("TOTAL BAYAR : " + CurrencyFormater.cur(activity, dataStruk.getHarga_jual()));
                            tInfo.setText(infoText);

                            strukTable.addView(tBarang);
                            strukTable.addView(tNoMeter);
                            strukTable.addView(tIdpel);
                            strukTable.addView(tNama);
                            strukTable.addView(ttarif);
                            strukTable.addView(tRefno);
                            strukTable.addView(tmateri);
                            strukTable.addView(tppn);
                            strukTable.addView(tppj);
                            strukTable.addView(tAngsuran);
                            strukTable.addView(tToken);
                            strukTable.addView(tRpToken);
                            strukTable.addView(tJmlKwh);
                            strukTable.addView(tHarga);
                            strukTable.addView(tAdminFee);
                            strukTable.addView(tTotalBayar);
                            strukTable.addView(tInfo);
                            strukTable.addView(pemisah);


                        } catch (JSONException | NumberFormatException e) {

                            e.printStackTrace();
                        }

                    }
                } else {

                    LinearLayout layout_listdata = new LinearLayout(activity);
                    LinearLayout.LayoutParams tpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    layout_listdata.setLayoutParams(tpm);
                    TextView tBarang = new TextView(getApplicationContext());
                    LinearLayout.LayoutParams tableRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    tBarang.setLayoutParams(tableRowParams);
                    tBarang.setText(dataStruk.getNama_barang() + catatan2);
                    tBarang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tBarang.setTypeface(null, Typeface.BOLD);
                    tBarang.setTextColor(Color.BLACK);
                    strukTable.addView(tBarang);


                    if (!dataStruk.getDetail_json().equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(dataStruk.getDetail_json());

                            if (!jsonObject.isNull("pin")) {
                                tBarang.setLayoutParams(tableRowParams);
                                tBarang = new TextView(getApplicationContext());
                                tBarang.setText("PIN : " + jsonObject.getString("pin"));
                                tBarang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                tBarang.setTextColor(Color.BLACK);
                                strukTable.addView(tBarang);
                            }


                            if (!jsonObject.isNull("serial")) {
                                tBarang.setLayoutParams(tableRowParams);
                                TextView tSerial = new TextView(getApplicationContext());
                                tSerial.setText("Serial : " + jsonObject.getString("serial"));
                                tSerial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                tSerial.setTextColor(Color.BLACK);
                                strukTable.addView(tSerial);
                            }

                        } catch (
                                JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    TextView tJml = new TextView(getApplicationContext());
                    TextView geser = new TextView(getApplicationContext());
                    TextView tTotal = new TextView(getApplicationContext());
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f);
                    tJml.setLayoutParams(tableRowParams);
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f);
                    geser.setLayoutParams(tableRowParams);
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
                    tTotal.setLayoutParams(tableRowParams);
                    tJml.setText(CurrencyFormater.curNumber(activity, dataStruk.getBanyak_barang()) + " x " + CurrencyFormater.curNumber(activity, dataStruk.getHarga_jual()) + diskon);
                    geser.setText("=");
                    tTotal.setGravity(Gravity.RIGHT);
                    tTotal.setText(CurrencyFormater.cur(CetakStruk.this, subtotal));
                    tJml.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    geser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tJml.setTextColor(Color.BLACK);
                    geser.setTextColor(Color.BLACK);
                    tTotal.setTextColor(Color.BLACK);
                    layout_listdata.addView(tJml);
                    layout_listdata.addView(tTotal);
                    strukTable.addView(layout_listdata);

                    for (int j = 0; j < dataStruk.getAdd_on().size(); j++) {
                        //header rincian belanjaan
                        TableRow row_item2 = new TableRow(activity);
                        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                        row_item2.setLayoutParams(tp);
                        TextView tBarang2 = new TextView(getApplicationContext());
                        tBarang2.setText("[+] " + dataStruk.getAdd_on().get(j).getNama_barang());
                        tBarang2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tBarang2.setTextColor(Color.BLACK);
                        row_item2.addView(tBarang2);
                        strukTable.addView(row_item2);
                        // layout list data2
                        LinearLayout layout_listdata2 = new LinearLayout(activity);
                        LinearLayout.LayoutParams tpm2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                        layout_listdata2.setLayoutParams(tpm2);
                        TextView tJml2 = new TextView(getApplicationContext());
                        TextView geser2 = new TextView(getApplicationContext());
                        TextView tTotal2 = new TextView(getApplicationContext());
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f);
                        tJml2.setLayoutParams(tableRowParams);
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f);
                        geser2.setLayoutParams(tableRowParams);
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
                        tTotal2.setLayoutParams(tableRowParams);
                        tJml2.setText(CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(j).getBanyak_barang()) + " x " + CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(j).getHarga_jual()));
                        geser2.setText("=");
                        tTotal2.setGravity(Gravity.RIGHT);
                        tTotal2.setText(CurrencyFormater.cur(CetakStruk.this, dataStruk.getAdd_on().get(j).getSub_total()));
                        tJml2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        geser2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tTotal2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tJml2.setTextColor(Color.BLACK);
                        geser2.setTextColor(Color.BLACK);
                        tTotal2.setTextColor(Color.BLACK);
                        layout_listdata2.addView(tJml2);
                        layout_listdata2.addView(tTotal2);
                        //data table rincian pemesanan
                        if (dataStruk.getAdd_on().get(j).getSub_total() > 0) {
                            strukTable.addView(layout_listdata2);
                        }
                    }
                }

            }

            if(jsonDecodePerubahanStruk(cetakTitle).size() > 0){
                tamBarang = new TableRow(activity);
                tspace3 = new TextView(getApplicationContext());
                tspace3.setText("");
                tspace3.setTextSize(10);
                tspace3.setTextColor(Color.WHITE);
                tspace3.setVisibility(View.INVISIBLE);
                tamBarang.addView(tspace3);
                strukTable.addView(tamBarang);

                TableRow brDotted = new TableRow(activity);
                ImageView gambarDotted = new ImageView(getApplicationContext());
                gambarDotted.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()
                        )));
                gambarDotted.setImageDrawable(activity.getResources().getDrawable(R.drawable.dotted));
                gambarDotted.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                brDotted.addView(gambarDotted);
                strukTable.addView(brDotted);

                rowQty = new TableRow(activity);
                tspace3 = new TextView(getApplicationContext());
                tspace3.setText("");
                tspace3.setTextSize(10);
                tspace3.setTextColor(Color.WHITE);
                tspace3.setVisibility(View.INVISIBLE);
                rowQty.addView(tspace3);
                strukTable.addView(rowQty);

                tsBarang = new TextView(getApplicationContext());
                tableRowParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                tsBarang.setLayoutParams(tableRowParams1);
                tsBarang.setText(activity.getResources().getString(R.string.barang_ditambah_atau_dikurangi));
                tsBarang.setTextSize(16);
                tsBarang.setGravity(Gravity.CENTER_HORIZONTAL);
                tsBarang.setTextColor(Color.BLACK);
                strukTable.addView(tsBarang);

                tspace3 = new TextView(getApplicationContext());
                tableRowParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                tspace3.setLayoutParams(tableRowParams1);
                tspace3.setText("");
                tspace3.setTextSize(10);
                tspace3.setTextColor(Color.WHITE);
                tspace3.setVisibility(View.INVISIBLE);
                strukTable.addView(tspace3);

                for (DataStruk dataStruk : jsonDecodePerubahanStruk(cetakTitle)) {
                    String addOns = "";
                    double totalAddOn = 0;
                    for (int i = 0; i < dataStruk.getAdd_on().size(); i++) {
                        addOns += " + " + CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(i).getBanyak_barang()) + " " + dataStruk.getAdd_on().get(i).getNama_barang();
                        totalAddOn += dataStruk.getAdd_on().get(i).getSub_total();
                    }
                    double subtotal = dataStruk.getSub_total() - totalAddOn;

                    String jumlah = "";
                    String catatan2 = "";
                    if (!dataStruk.getCatatan().equals("")) {
                        catatan2 = " ( " + dataStruk.getCatatan() + " ) ";
                    }
                    // jumlah
                    if (dataStruk.getAdd_on().size() > 0) {
                        jumlah = CurrencyFormater.curNumber(activity, dataStruk.getBanyak_barang()) + " ";
                    }


                    TextView tBarang = new TextView(getApplicationContext());
                    LinearLayout.LayoutParams tableRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    tBarang.setLayoutParams(tableRowParams);
                    tBarang.setText(dataStruk.getNama_barang() + catatan2);
                    tBarang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tBarang.setTypeface(null, Typeface.BOLD);
                    tBarang.setTextColor(Color.BLACK);
                    strukTable.addView(tBarang);

                    String diskon = "";
                    if (dataStruk.getDiskon() > 0) {
                        diskon = " -" + CurrencyFormater.curNumber(activity, Double.parseDouble(String.valueOf(dataStruk.getDiskon()))) + "%";
                    }

                    LinearLayout layout_listdata = new LinearLayout(activity);
                    LinearLayout.LayoutParams tpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    layout_listdata.setLayoutParams(tpm);
                    TextView tJml = new TextView(getApplicationContext());
                    TextView geser = new TextView(getApplicationContext());
                    TextView tTotal = new TextView(getApplicationContext());
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f);
                    tJml.setLayoutParams(tableRowParams);
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f);
                    geser.setLayoutParams(tableRowParams);
                    tableRowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
                    tTotal.setLayoutParams(tableRowParams);
                    tJml.setText(CurrencyFormater.curNumber(activity, dataStruk.getBanyak_barang()) + " x " + CurrencyFormater.curNumber(activity, dataStruk.getHarga_jual()) + diskon);
                    geser.setText("=");
                    tTotal.setGravity(Gravity.RIGHT);
                    tTotal.setText(CurrencyFormater.cur(CetakStruk.this, subtotal));
                    tJml.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    geser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tJml.setTextColor(Color.BLACK);
                    geser.setTextColor(Color.BLACK);
                    tTotal.setTextColor(Color.BLACK);
                    layout_listdata.addView(tJml);
                    layout_listdata.addView(tTotal);
                    strukTable.addView(layout_listdata);

                    for (int j = 0; j < dataStruk.getAdd_on().size(); j++) {
                        //header rincian belanjaan
                        TableRow row_item2 = new TableRow(activity);
                        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                        row_item2.setLayoutParams(tp);
                        TextView tBarang2 = new TextView(getApplicationContext());
                        tBarang2.setText("[+] " + dataStruk.getAdd_on().get(j).getNama_barang());
                        tBarang2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tBarang2.setTextColor(Color.BLACK);
                        row_item2.addView(tBarang2);
                        strukTable.addView(row_item2);
                        // layout list data2
                        LinearLayout layout_listdata2 = new LinearLayout(activity);
                        LinearLayout.LayoutParams tpm2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                        layout_listdata2.setLayoutParams(tpm2);
                        TextView tJml2 = new TextView(getApplicationContext());
                        TextView geser2 = new TextView(getApplicationContext());
                        TextView tTotal2 = new TextView(getApplicationContext());
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f);
                        tJml2.setLayoutParams(tableRowParams);
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f);
                        geser2.setLayoutParams(tableRowParams);
                        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
                        tTotal2.setLayoutParams(tableRowParams);
                        tJml2.setText(CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(j).getBanyak_barang()) + " x " + CurrencyFormater.curNumber(activity, dataStruk.getAdd_on().get(j).getHarga_jual()));
                        geser2.setText("=");
                        tTotal2.setGravity(Gravity.RIGHT);
                        tTotal2.setText(CurrencyFormater.cur(CetakStruk.this, dataStruk.getAdd_on().get(j).getSub_total()));
                        tJml2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        geser2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tTotal2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tJml2.setTextColor(Color.BLACK);
                        geser2.setTextColor(Color.BLACK);
                        tTotal2.setTextColor(Color.BLACK);
                        layout_listdata2.addView(tJml2);
                        layout_listdata2.addView(tTotal2);
                        //data table rincian pemesanan
                        if (dataStruk.getAdd_on().get(j).getSub_total() > 0) {
                            strukTable.addView(layout_listdata2);
                        }
                    }
                }
            }
        }

        // Credit receipts show the due date, type, status and remaining debt. Cash receipts hide
        // the credit row and the history table.
        SharedPreferences myloginapp = getSharedPreferences("myloginapp", MODE_PRIVATE);
        if (metodeBayar.equals("kredit")){
            historyPembayaran.setVisibility(View.VISIBLE);
            creditRow.setVisibility(View.VISIBLE);
            // The "none" replacement is written back to the field, as on the printed receipt.
            if (cashierName2.equals("")){
                cashierName2 = "none";
            }
            jatuhTempo.setText("due: "+cashierName2);

            phoneText.setText("Tipe: "+metodeBayar);

            double belumBayar = cekLunas(cetakTitle);
            if (belumBayar <= 0){
                operatorText.setText("Status: Lunas");
                sisaUtang.setVisibility(View.GONE);
            }else{
                operatorText.setText("Status: Belum Lunas");
                sisaUtang.setText("Sisa utang: " + CurrencyFormater.cur(activity,(total-bayar)));
            }
        }else{
            creditRow.setVisibility(View.GONE);
            historyPembayaran.setVisibility(View.GONE);
        }

        // The receipt code line shows the user id (default "0") followed by the payload's kode.
        String idUser = myloginapp.getString("id","0");
        changeText.setText(idUser+deviceName);
        // dateTime needs a space between date and time; without one, index 1 throws
        // ArrayIndexOutOfBoundsException.
        String[] dateTimeArray = dateTime.split(" ");
        dateText.setText(dateTimeArray[0]);
        itemCountText.setText(dateTimeArray[1]);
        namaToko.setText(dataToko.getNamaToko());
        alamatToko.setText(dataToko.getAlamat());
        if (!cashierName.equals("")){
            footerNoteText.setText(activity.getString(R.string.cetak_struk_kasir)+" "+formatnama(cashierName));
        }

        if (!alamatPelanggan.equals("")){
            addressText.setText(alamatPelanggan);
        }

        // With "no_struk" on, a non-empty receipt number shows as No.<cashier id or 0>-<number>.
        // With it off, the number and table views are hidden unless there is a table number.
        if (getSharedPreferences("pengaturan", MODE_PRIVATE).getBoolean("no_struk",true)){
            if (!idTransaksi.equals("")){
                if (idKasir.equals("")){
                    debtText.setText("No."+0+"-"+idTransaksi);
                }else{
                    debtText.setText("No."+idKasir+"-"+idTransaksi);
                }
            }
        }else{
            if (noMeja2.equals("")){
                noMeja.setVisibility(View.GONE);
                debtText.setVisibility(View.GONE);
            }
        }

        if (!noMeja2.equals("")){
            noMeja.setText("Meja "+noMeja2);
        }

        // With neither a number nor a table, both views are hidden whatever the setting says.
        if (idTransaksi.equals("") && noMeja2.equals("")){
            noMeja.setVisibility(View.GONE);
            debtText.setVisibility(View.GONE);
        }


        final SharedPreferences myPreferences2 = activity.getSharedPreferences("pengaturan", MODE_PRIVATE);
        String keteranganHeader = myPreferences2.getString("keterangan_header","");
        String keteranganFooter = myPreferences2.getString("keterangan_footer","");
        boolean tampilMotto = myPreferences2.getBoolean("tampil_motto_struk", false);
        if (tampilMotto){
            motto.setText(dataToko.getMotto());
        }else{
            motto.setText("");
        }
        // The payload note is shown in this view; without a note the view is hidden.
        if (!"".equals(catatan)){
            discountText.setText(catatan);
        }else{
            discountText.setVisibility(View.GONE);
        }
        if (!keteranganHeader.equals("")){
            header.setText(keteranganHeader);
        }else{
            header.setVisibility(View.GONE);
        }
        if (!keteranganFooter.equals("")){
            footer.setText(keteranganFooter);
        }else{
            footer.setVisibility(View.GONE);
        }
        TableRow brspace = new TableRow(activity);
        TextView tspace = new TextView(getApplicationContext());
        tspace.setText("");
        tspace.setTextSize(10);
        tspace.setTextColor(Color.WHITE);
        tspace.setVisibility(View.INVISIBLE);
        brspace.addView(tspace);
        strukTable.addView(brspace);

        TableRow row_diskon = new TableRow(activity);

        ImageView image = new ImageView(getApplicationContext());
        image.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()
                )));
        image.setImageDrawable(activity.getResources().getDrawable(R.drawable.dotted));
        image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        row_diskon.addView(image);
        strukTable.addView(row_diskon);

        TableRow brspace2 = new TableRow(activity);
        TextView tspace2 = new TextView(getApplicationContext());
        tspace2.setText("");
        tspace2.setTextSize(10);
        tspace2.setTextColor(Color.WHITE);
        tspace2.setVisibility(View.INVISIBLE);
        brspace2.addView(tspace2);
        strukTable.addView(brspace2);

        // As on the printout, the first total adds back the discount and removes the tax;
        // GrandTotal below shows total itself.
        double total_diskon = total + discountAmount - pajak;
        TableRow rowTotal = new TableRow(activity);
        LinearLayout.LayoutParams tpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        rowTotal.setLayoutParams(tpm);
        TextView totalTextView = new TextView(getApplicationContext());
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
        totalTextView.setLayoutParams(tableRowParams);
        totalTextView.setText(getResources().getString(R.string.cetak_struk_total));
        totalTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        totalTextView.setTextColor(Color.BLACK);
        rowTotal.addView(totalTextView);
        TextView totalTextView1 = new TextView(getApplicationContext());
        tableRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f);
        totalTextView1.setLayoutParams(tableRowParams);
        totalTextView1.setText(CurrencyFormater.cur(activity, total_diskon));
        totalTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        totalTextView1.setTextColor(Color.BLACK);
        totalTextView1.setGravity(Gravity.RIGHT);
        rowTotal.addView(totalTextView1);
        strukTable.addView(rowTotal);

        // Discount and tax rows show for any non-zero value, while GrandTotal shows only when one
        // of them is positive.
        if (discountAmount != 0) {
            TableRow row_diskon2 = new TableRow(this);
            LinearLayout.LayoutParams tpm2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            row_diskon2.setLayoutParams(tpm2);
            TextView tDiskon = new TextView(getApplicationContext());
            TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
            tDiskon.setLayoutParams(tableRowParams2);
            tDiskon.setText(getResources().getString(R.string.cetak_struk_diskon));
            tDiskon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tDiskon.setTextColor(Color.BLACK);
            row_diskon2.addView(tDiskon);
            TextView tDis = new TextView(getApplicationContext());
            tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f);
            tDis.setLayoutParams(tableRowParams2);
            tDis.setText(CurrencyFormater.cur(CetakStruk.this, discountAmount));
            tDis.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tDis.setTextColor(Color.BLACK);
            tDis.setGravity(Gravity.RIGHT);
            row_diskon2.addView(tDis);
            strukTable.addView(row_diskon2);
        }

        if (pajak != 0) {
            TableRow row_pajak = new TableRow(this);
            LinearLayout.LayoutParams tpmA = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            row_pajak.setLayoutParams(tpmA);
            TextView tPajak = new TextView(getApplicationContext());
            TableRow.LayoutParams tableRowParamsA = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
            tPajak.setLayoutParams(tableRowParamsA);
            tPajak.setText(getResources().getString(R.string.cetak_struk_pajak));
            tPajak.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tPajak.setTextColor(Color.BLACK);
            row_pajak.addView(tPajak);

            TextView tPajak2 = new TextView(getApplicationContext());
            tableRowParamsA = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f);
            tPajak2.setLayoutParams(tableRowParamsA);
            tPajak2.setText(CurrencyFormater.cur(CetakStruk.this, pajak));
            tPajak2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tPajak2.setTextColor(Color.BLACK);
            tPajak2.setGravity(Gravity.RIGHT);
            row_pajak.addView(tPajak2);
            strukTable.addView(row_pajak);

        }

        if( (discountAmount > 0 || pajak > 0) ){
            TableRow rowGrandTotal = new TableRow(activity);
            LinearLayout.LayoutParams tpmC = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            rowGrandTotal.setLayoutParams(tpmC);
            TextView totalTextView2 = new TextView(getApplicationContext());
            TableRow.LayoutParams tableRowParamsC = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
            totalTextView2.setLayoutParams(tableRowParamsC);
            totalTextView2.setText("GrandTotal");
            totalTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView2.setTextColor(Color.BLACK);
            rowGrandTotal.addView(totalTextView2);
            TextView totalTextView3 = new TextView(getApplicationContext());
            tableRowParamsC = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f);
            totalTextView3.setLayoutParams(tableRowParamsC);
            totalTextView3.setText(CurrencyFormater.cur(activity,total));
            totalTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView3.setTextColor(Color.BLACK);
            totalTextView3.setGravity(Gravity.RIGHT);
            rowGrandTotal.addView(totalTextView3);
            strukTable.addView(rowGrandTotal);
        }

        if (metodeBayar.equals("tunai")){
            TableRow rowBayar = new TableRow(activity);
            LinearLayout.LayoutParams tpm3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            rowBayar.setLayoutParams(tpm3);
            TextView totalTextView2 = new TextView(getApplicationContext());
            TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
            totalTextView2.setLayoutParams(tableRowParams2);
            totalTextView2.setText(getResources().getString(R.string.cetak_struk_bayar)+labelCash);
            totalTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView2.setTextColor(Color.BLACK);
            rowBayar.addView(totalTextView2);
            TextView totalTextView3 = new TextView(getApplicationContext());
            tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f);
            totalTextView3.setLayoutParams(tableRowParams2);
            totalTextView3.setText(CurrencyFormater.cur(activity,bayar));
            totalTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView3.setTextColor(Color.BLACK);
            totalTextView3.setGravity(Gravity.RIGHT);
            rowBayar.addView(totalTextView3);
            strukTable.addView(rowBayar);

        }

        if (metodeBayar.equals("tunai")){
            TableRow rowKembalian = new TableRow(activity);
            LinearLayout.LayoutParams tpm4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            rowKembalian.setLayoutParams(tpm4);
            TextView totalTextView2 = new TextView(getApplicationContext());
            TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
            totalTextView2.setLayoutParams(tableRowParams2);
            totalTextView2.setText(getResources().getString(R.string.cetak_struk_kembali));
            totalTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView2.setTextColor(Color.BLACK);
            rowKembalian.addView(totalTextView2);
            TextView totalTextView3 = new TextView(getApplicationContext());
            tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f);
            totalTextView3.setLayoutParams(tableRowParams2);
            totalTextView3.setText(CurrencyFormater.cur(activity,kembalian));
            totalTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView3.setTextColor(Color.BLACK);
            totalTextView3.setGravity(Gravity.RIGHT);
            rowKembalian.addView(totalTextView3);
            strukTable.addView(rowKembalian);
        }

        // Payment history rows are always added, but the table is visible only for credit
        // receipts.
        TableLayout strukTable2 = findViewById(R.id.table_history_pembayaran);
        strukTable2.setVerticalScrollBarEnabled(true);
        for (DataPembayaranPiutang data : daftarPembayaran){
            TableRow rowKembalian = new TableRow(activity);
            TextView totalTextView2 = new TextView(getApplicationContext());
            TableRow.LayoutParams tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
            totalTextView2.setLayoutParams(tableRowParams2);
            totalTextView2.setText(data.getTanggal().equals("") ? "none" : data.getTanggal());
            totalTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView2.setTextColor(Color.BLACK);
            rowKembalian.addView(totalTextView2);
            TextView totalTextView3 = new TextView(getApplicationContext());
            tableRowParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
            totalTextView3.setLayoutParams(tableRowParams2);
            totalTextView3.setText(CurrencyFormater.cur(activity,data.getTotal_dibayar()));
            totalTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            totalTextView3.setGravity(Gravity.RIGHT);
            totalTextView3.setTextColor(Color.BLACK);
            rowKembalian.addView(totalTextView3);
            strukTable2.addView(rowKembalian);
        }

        // getConnector comes last; it creates the connector the print menu depends on and
        // registers the Bluetooth receiver.
        showActionBar();
        getConnector();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.struk, menu);
        menu.findItem(R.id.hapus);
        menu.findItem(R.id.rincian);
        return true;
    }

    /**
     * Disconnects the printer and unregisters both receivers. Unregistering a receiver that was
     * never registered throws, and that is caught.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disconnect();
        try{
            unregisterReceiver(mReceiver);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        try{
            unregisterReceiver(mUsbDeviceReceiver);
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // If a code was sent but the phone number is unverified, printing is blocked with a prompt
        // to verify it. Otherwise a saved setting of "0" opens the chooser, and any other saved
        // value prints directly. The listeners passed here do nothing.
        if (item.getItemId() == R.id.cetak) {

            SharedPreferences sp = this.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            int statusVerifNoHP = sp.getInt("status_hp", 0);
            int otpWa = sp.getInt("otp_wa", 0);
            int otpSMS = sp.getInt("otp_sms", 0);
            if (otpSMS == 1 || otpWa == 1) {

                if (statusVerifNoHP == 0) {


                    final AlertDialogCustom alertDialog = new AlertDialogCustom(CetakStruk.this);
                    alertDialog.konfirmasi(
                            getResources().getString(R.string.nomor_tidak_terverif),
                            getResources().getString(R.string.mohon_verif_noHP),
                            R.drawable.info,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(CetakStruk.this, ProfilUser.class));
                                    alertDialog.dismiss();
                                }
                            },
                            "OK",
                            getResources().getString(R.string.nanti));
                } else {
                    SharedPreferences sPPengaturan = activity.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
                    String pengaturanPrintSementara = sPPengaturan.getString("pengaturan_print_sementara", "0");
                    if(pengaturanPrintSementara.equals("0")){
                        pilihPrinter(new CettakStrukListener() {
                            @Override
                            public void onConnectionSuccess(BluetoothSocket bSocket, P25Connector mConnector) {

                            }

                            @Override
                            public void onConnectionSuccessUsb(UsbManager mUsbManager, UsbDevice mUsbDevice) {

                            }

                            @Override
                            public void simpan_pengaturan(boolean settingan) {

                            }
                        });
                    } else {
                        cetakOtomatisBluetooth(new CettakStrukListener() {
                            @Override
                            public void onConnectionSuccess(BluetoothSocket bSocket, P25Connector mConnector) {

                            }

                            @Override
                            public void onConnectionSuccessUsb(UsbManager mUsbManager, UsbDevice mUsbDevice) {

                            }

                            @Override
                            public void simpan_pengaturan(boolean settingan) {

                            }
                        });
                    }
                }

            } else {
                SharedPreferences sPPengaturan = activity.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
                String pengaturanPrintSementara = sPPengaturan.getString("pengaturan_print_sementara", "0");
                if(pengaturanPrintSementara.equals("0")){
                    pilihPrinter(new CettakStrukListener() {
                        @Override
                        public void onConnectionSuccess(BluetoothSocket bSocket, P25Connector mConnector) {

                        }

                        @Override
                        public void onConnectionSuccessUsb(UsbManager mUsbManager, UsbDevice mUsbDevice) {

                        }

                        @Override
                        public void simpan_pengaturan(boolean settingan) {

                        }
                    });
                } else {
                    cetakOtomatisBluetooth(new CettakStrukListener() {
                        @Override
                        public void onConnectionSuccess(BluetoothSocket bSocket, P25Connector mConnector) {

                        }

                        @Override
                        public void onConnectionSuccessUsb(UsbManager mUsbManager, UsbDevice mUsbDevice) {

                        }

                        @Override
                        public void simpan_pengaturan(boolean settingan) {

                        }
                    });
                }
            }

        }

        // Share and download both save the rendered receipt as <kode>.png first; they differ only
        // in opening a share chooser or a viewer.
        if (item.getItemId() == R.id.laine_menu) {
            fileName = deviceName;
            String action = "share_image";
            imageAction = action;
            launchSimpanStruk();
        }

        if (item.getItemId() == R.id.download) {

            fileName = deviceName;
            String action = "show_image";
            imageAction = action;
            launchSimpanStruk();

        }

        if (item.getItemId() == R.id.rincian) {
            Intent intent = new Intent(CetakStruk.this, RincianStruk.class);
            intent.putExtra("KEY", cetakTitle);
            startActivity(intent);
        }

        // The transaction id comes from the "ID" extra; getInt returns 0 when it is absent.
        if (item.getItemId() == R.id.hapus) {
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                int id = bundle.getInt("ID");
                peringatanHapusStruk(id);
            }
        }

        // The edit screen gets the same payload, and its result is handled in onActivityResult
        // with code 4321.
        if(item.getItemId() == R.id.edit_struk){
            Intent intent = new Intent(CetakStruk.this, EditStruk.class);
            intent.putExtra("KEY", cetakTitle);
            startActivityForResult(intent, 4321);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets the locale library recreate the screen if the language changed while it was in the
     * background.
     */
    @Override
    public void onResume(){
        super.onResume();
        ActivityRecreationHelper.onResume(this);
    }



    /**
     * Pads the logo with compressPic and converts it to ESC * column-image bytes.
     */
    public byte[] printBitmap(Bitmap bitmap, int with, int height) {
        return draw2PxPoint(compressPic(bitmap, with, height));
    }

    /**
     * Writes the full receipt to the given socket's stream in one write.
     */
    public void printStruk(BluetoothSocket bluetoothSocket) throws IOException {
        new ModelLaporan(activity);

        OutputStream opstream = bluetoothSocket.getOutputStream();
        opstream.write(cetakUniversal());
        opstream.flush();
    }

    /**
     * Stores the socket, but writes the order slip through the connector's own output stream
     * rather than the socket passed in.
     */
    public void printStrukSementara(BluetoothSocket bluetoothSocket) throws IOException {
        this.bluetoothSocket = bluetoothSocket;

            OutputStream opstream = null;
            opstream = mConnector.getOS();

            opstream.write(cetakUniversalTransaksiSementara());
            opstream.flush();
    }

    /**
     * Menyusun dua kolom dalam satu baris: teks pertama, perintah posisi, lalu teks kedua.
     *
     * @param strName  第一部分数据
     * @param secValue 第二部分数据
     * @return buffer 100 byte berisi data yang akan dicetak
     * @throws UnsupportedEncodingException
     */
    public byte[] printTwoColumn(String strName, String secValue) throws UnsupportedEncodingException {
        // Fixed 100-byte buffer: the first text, a 4-byte position command and the second text are
        // copied in order, and the unused tail stays zero and is returned with the rest. If the
        // pieces exceed 100 bytes, System.arraycopy throws IndexOutOfBoundsException.
        byte[] buff = new byte[100];

        byte[] firstData = getGbk(strName);
        int currentIndex = 0;

        System.arraycopy(firstData, 0, buff, 0, firstData.length);
        currentIndex += firstData.length;

        // The second column is placed so that it ends at the right edge, measured at 12 dots per
        // character rather than by its GBK byte count.
        int offset = getOffset(secValue);
        byte[] pos = setLocation(offset);
        System.arraycopy(pos, 0, buff, currentIndex, pos.length);
        currentIndex += pos.length;
        byte[] data = getGbk(secValue);
        System.arraycopy(data, 0, buff, currentIndex, data.length);
        return buff;
    }


    /**
     * @param offset
     * @return perintah ESC $ nL nH untuk posisi cetak absolut
     */
    public byte[] setLocation(int offset) {
        // Splits the dot position into low and high bytes: 312 becomes 56 and 1.
        byte abs1 = (byte) (offset % 256);
        byte abs2 = (byte) (offset / 256);
        byte[] abs = new byte[]{0x1B, 0x24, abs1, abs2};
        return abs;
    }


    /**
     * Clears the per-receipt fields before the instance is reused. idTransaksi, noMeja2, idKasir,
     * extraNote, hasAlasan, labelCash, headerMessage and detailJson are not reset here; they keep
     * their last values until the next decode or setter.
     */
    public void resetData() {
        cetakTitle = null;
        dateTime = null;
        deviceName = null;
        catatan = "";
        cashierName = "";
        alamatPelanggan = "";
        metodeBayar = "tunai";
        cashierName2 = "";
        daftarPembayaran = new ArrayList<>();
        kembalian = 0;
        bayar = 0;
        total = 0;
        discountAmount = 0;
        pajak = 0;
        discountPercent = 0;
        nilaiPajak = 0;
        nama_transaksi = "";
        keterangan_transaksi = "";

    }


    /**
     * Stores a new payload and decodes it at once, so the fields are ready for cetakUniversal and
     * the print paths.
     */
    public void setJson(String json) {
        this.cetakTitle = json;
        jsonDecode(this.cetakTitle);
    }



    /**
     * Sets up an order slip: the given values fill the slip's fields, and a non-empty
     * nama_transaksi routes every print path to cetakUniversalTransaksiSementara. The closing
     * jsonDecode throws at once for the usual array payload, which leaves these fields as given.
     * An object payload would instead replace the receipt number, cashier id, customer, table and
     * time with its own values.
     */
    public void setJsonCetakSementara(String json, String nama_transaksi, String keterangan_transaksi, String idTransaksi, String catatan, String dateTime, String sumber, String namaPelangggan, String noMejaEksekusi) {
        this.cetakTitle = json;
        this.nama_transaksi = nama_transaksi;
        this.keterangan_transaksi = keterangan_transaksi;
        this.idTransaksi = idTransaksi;
        this.extraNote = catatan;
        this.dateTime = dateTime;
        this.idKasir = sumber;
        this.alamatPelanggan = namaPelangggan;
        this.noMeja2 = noMejaEksekusi;
        jsonDecode(this.cetakTitle);
    }


    /**
     * Opens the printer chooser. It binds the dialog views, shows the saved printer, fills the
     * interface and device spinners, wires the edit, search and confirm buttons, shows the dialog
     * and then restores the saved interface. Each call inflates a new dialog and replaces the view
     * fields, so the helpers always work on the most recent dialog.
     */
    public void pilihPrinter(final CetakStruk.CettakStrukListener listener) {
        this.mListener = listener;
        final SharedPreferences sPPengaturan = activity.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        LayoutInflater inflater = LayoutInflater.from(activity);
        dialogView = inflater.inflate(R.layout.dialog_pilih_printer, null);
        bluetoothLayout = dialogView.findViewById(R.id.rl_tampil_bluetooth);
        epsonLayout = dialogView.findViewById(R.id.rl_tampil_epson);
        mDeviceSp = dialogView.findViewById(R.id.sp_device_printer);
        btnYa = dialogView.findViewById(R.id.ya);
        simpanPengaturan = dialogView.findViewById(R.id.cb_simpan_pengaturan);
        antarMukaPrinter = dialogView.findViewById(R.id.pilih_printer);
        printLayoutTop = dialogView.findViewById(R.id.relative_pilih_printer);
        printLayoutBottom = dialogView.findViewById(R.id.relative_printer_disimpan);
        editPrinterBluetooth = dialogView.findViewById(R.id.edit_printer_bluetooth);
        editPrinterBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit link toggles between the saved-printer summary and the picker; opening
                // the picker also reloads paired devices and drops the spinner open.
                if(printLayoutTop.getVisibility() == View.GONE){
                    printLayoutTop.setVisibility(View.VISIBLE);
                    printLayoutBottom.setVisibility(View.GONE);
                    callPencarianDeviceBluetooth(CetakStruk.this);
                    getDeviceSpinner(CetakStruk.this).performClick();
                } else {
                    printLayoutTop.setVisibility(View.GONE);
                    printLayoutBottom.setVisibility(View.VISIBLE);
                }
            }
        });

        TextView printerTerpilh = dialogView.findViewById(R.id.printer_terpilih);
        // With no saved address the label shows "Pilih printer". After a USB save the address is
        // "", so it shows "Printer : " followed by the placeholder name.
        printerTerpilh.setText(sPPengaturan.getString("pengaturan_address_device", "-").equals("-") ?
                "Pilih printer" :
                "Printer : " + sPPengaturan.getString("pengaturan_bluetooth", "-"));
        // The adapters must exist before check sets the saved positions at the end.
        updateAntarMukaList();
        updateDeviceList();

        LinearLayout pencarianBluetooth = dialogView.findViewById(R.id.pencarian_bluetooth);


        pencarianBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPencarianDeviceBluetooth(CetakStruk.this);
                getDeviceSpinner(CetakStruk.this).performClick();
            }
        });



        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Bluetooth confirm reloads paired devices, collapses to the summary and
                // connects to the saved address; the print then happens in the connection
                // callback. The USB confirm runs connect, which prints or asks for permission.
                if (getStates(CetakStruk.this) == 1) {
                    callPencarianDeviceBluetooth(CetakStruk.this);
                    printLayoutTop.setVisibility(View.GONE);
                    printLayoutBottom.setVisibility(View.VISIBLE);
                    callConnectBluetooth(CetakStruk.this);
                } else if (getStates(CetakStruk.this) == 2) {
                    callConnect(CetakStruk.this);
                }


            }
        });


        alertDialog.setView(dialogView);
        alertDialog.show();
        // Restoring the saved choice after show sets the interface spinner, whose listener
        // switches the panels.
        check(sPPengaturan, dialogView);
    }

}
