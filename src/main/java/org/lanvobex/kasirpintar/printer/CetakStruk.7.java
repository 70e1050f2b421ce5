package org.lanvobex.kasirpintar.printer;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.database.piutang.model.DataPembayaranPiutang;
import org.lanvobex.kasirpintar.laporan.activity.EditStruk;
import org.lanvobex.kasirpintar.laporan.activity.RincianStruk;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;

public class CetakStruk extends AppCompatActivity {
    //GENERAL

    public View dialogView;
    public LinearLayout bluetoothLayout, epsonLayout;
    public P25Connector mConnector;
    public Spinner mDeviceSp,antarMukaPrinter;
    public String fileName,imageAction;

    public CettakStrukListener mListener;
    public Button btnYa;
    public CheckBox simpanPengaturan;
    public Activity activity;
    public RelativeLayout printLayoutTop, printLayoutBottom;
    public TextView editPrinterBluetooth;

    //COMMON VAR
    public String cetakTitle = null;//TYPE:String; TUJUAN:untuk mengecek apakah sudah ada data json struk yang masuk
    public String dateTime = null;//TYPE:String; TUJUAN:untuk mengecek apakah sudah ada data tanggal struk yang masuk
    public String deviceName = null;//TYPE:String; TUJUAN:untuk mengecek apakah sudah ada data device-name struk yang masuk
    public String catatan = "";//TYPE:String; TUJUAN:Untuk menampung catatan transaksi struk
    public String cashierName = "";//TYPE:String; TUJUAN:Untuk menampung Nama Kasir yang melayani
    public String alamatPelanggan = "";//TYPE:String; TUJUAN:Untuk menampung alamat pelanggan
    public String metodeBayar = "tunai";//TYPE:String; TUJUAN:Untuk menampung metode bayar yang digunakan
    public String cashierName2 = "";//TYPE:String; TUJUAN:Untuk menampung Nama Kasir
    public String idTransaksi = "";//TYPE:String; TUJUAN:Untuk menampung Id Transaksi
    public String noMeja2 = "";//TYPE:String; TUJUAN:Untuk menampung Nomo Meja yang menjadi eksekusi atas pemesanan
    public String idKasir = "";//TYPE:String; TUJUAN:Untuk menampung id Kasir
    public String extraNote = "";//TYPE:String; TUJUAN:Untuk menampung Keterangan/Catatan tambahan
    public ArrayList<DataPembayaranPiutang> daftarPembayaran = new ArrayList<>();
    public double kembalian;//TYPE:double; TUJUAN:Untuk menyimpan data kembalian
    public double bayar;//TYPE:double; TUJUAN:Untuk menyimpan data bayar
    public Bitmap gambarStruk;//TYPE:Bitmap; TUJUAN:Untuk menyimpan data gambar struk

    public double total = 0.0D;//TYPE:double; TUJUAN:Untuk menyimpan data nilai total
    public double discountAmount = 0D;//TYPE:double; TUJUAN:Untuk menyimpan data nilai diskon
    public double pajak = 0D;//TYPE:double; TUJUAN:Untuk menyimpan data nilai pajak
    public double discountPercent = 0D;//TYPE:double; TUJUAN:Untuk menyimpan data nilai diskon dalam persentase
    public double nilaiPajak = 0D;//TYPE:double; TUJUAN:Untuk menyimpan data nilai pajak dalam persen

    //CETAK SEMENTARA
    public BluetoothSocket bluetoothSocket = null;
    public String nama_transaksi = "";
    public String keterangan_transaksi = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.struk, menu);
        menu.findItem(R.id.hapus);
        menu.findItem(R.id.rincian);
        return true;
    }

    @Override
    public void onDestroy() {
        // Disconnects before unregistering the receiver. unregisterReceiver throws if mReceiver
        // was never registered, and the catch stops that from failing onDestroy.
        super.onDestroy();
        disconnect();
        try{
            unregisterReceiver(mReceiver);
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        if (item.getItemId() == R.id.cetak) {

            // The verification check only applies when SMS or WhatsApp OTP is enabled. All three
            // keys default to 0, so a missing "otp_sms" and "otp_wa" skips the check, while a
            // missing "status_hp" counts as unverified.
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
                    // Reads through the activity field, not this, so activity must be set before
                    // the print menu item is chosen.
                    SharedPreferences sPPengaturan = activity.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
                    String pengaturanPrintSementara = sPPengaturan.getString("pengaturan_print_sementara", "0");
                    // With the default "0" the user picks a printer in a dialog. Any other stored
                    // value prints straight away through cetakOtomatisBluetooth. The listeners
                    // given here do nothing.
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
                // Same branch as above for the case where no OTP channel is enabled.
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

        if (item.getItemId() == R.id.laine_menu) {
            // The file name comes from deviceName, which is null until it is set and again after
            // resetData.
            fileName = deviceName;
            String action = "share_image";
            // The action string tells launchSimpanStruk whether to share the image or show it.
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
            // RincianStruk and EditStruk both get the raw JSON kept in cetakTitle under "KEY".
            intent.putExtra("KEY", cetakTitle);
            startActivity(intent);
        }

        if (item.getItemId() == R.id.hapus) {
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                // getInt returns 0 when the bundle has no "ID".
                int id = bundle.getInt("ID");
                peringatanHapusStruk(id);
            }
        }

        if(item.getItemId() == R.id.edit_struk){
            Intent intent = new Intent(CetakStruk.this, EditStruk.class);
            intent.putExtra("KEY", cetakTitle);
            // Result code 4321 must match the code checked when EditStruk returns.
            startActivityForResult(intent, 4321);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        super.onResume();
        ActivityRecreationHelper.onResume(this);
    }

    /**
     * Callback for a finished Bluetooth or USB connection and for the "save settings" choice.
     */
    public interface CettakStrukListener {
        void onConnectionSuccess(BluetoothSocket bSocket, P25Connector mConnector);

        void onConnectionSuccessUsb(UsbManager mUsbManager, UsbDevice mUsbDevice);

        void simpan_pengaturan(boolean x);
    }


    /**
     * The bitmap is compressed to the given width and height before it is turned into printer
     * bytes.
     */
    public byte[] printBitmap(Bitmap bitmap, int with, int height) {
        return draw2PxPoint(compressPic(bitmap, with, height));
    }

    /**
     * Writes the whole receipt from cetakUniversal() to the socket in one write, then flushes.
     * IOException is passed to the caller.
     */
    public void printStruk(BluetoothSocket bluetoothSocket) throws IOException {
        new ModelLaporan(activity);

        OutputStream opstream = bluetoothSocket.getOutputStream();
        opstream.write(cetakUniversal());
        opstream.flush();
    }

    /**
     * The given socket is only stored in a field. The bytes go to mConnector's stream, so
     * mConnector must already be connected before this is called.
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
        // The buffer is always exactly 100 bytes. The first text, the 4-byte position command and
        // the second text must fit together, leaving at most 96 bytes of text, or arraycopy
        // throws. Bytes that are not filled stay 0 and are returned with the rest.
        byte[] buff = new byte[100];

        byte[] firstData = getGbk(strName);
        int currentIndex = 0;

        System.arraycopy(firstData, 0, buff, 0, firstData.length);
        currentIndex += firstData.length;

        // The second column is placed at an absolute position computed from its own text, not from
        // where the first column ends.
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
        // Splits the offset into the low byte nL and high byte nH of ESC $ nL nH, so offset 300
        // gives nL = 44 and nH = 1. The offset is expected to be non-negative, and at most 65535
        // so that nH fits in one byte.
        byte abs1 = (byte) (offset % 256);
        byte abs2 = (byte) (offset / 256);
        byte[] abs = new byte[]{0x1B, 0x24, abs1, abs2};
        return abs;
    }


    /**
     * Clears the receipt fields for the next print. idTransaksi, noMeja2, idKasir, extraNote and
     * gambarStruk are not reset. daftarPembayaran gets a new list, so lists handed out earlier
     * keep their contents.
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
     * Keeps the raw JSON in cetakTitle before decoding it, because the menu actions pass that
     * string on later.
     */
    public void setJson(String json) {
        this.cetakTitle = json;
        jsonDecode(this.cetakTitle);
    }



    /**
     * In this method catatan is stored in extraNote, sumber in idKasir and namaPelangggan in
     * alamatPelanggan. The fields are set before jsonDecode runs, so the decode sees them.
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
     * The listener is kept in mListener, and every dialog view is looked up again on each call, so
     * the fields always point at the newest dialog.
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
                // Switches between the printer picker and the saved-printer summary. Opening the
                // picker also starts a Bluetooth search and opens the device list.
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
        // An address of "-" means no printer is saved. Otherwise the label shows the saved name
        // from "pengaturan_bluetooth".
        printerTerpilh.setText(sPPengaturan.getString("pengaturan_address_device", "-").equals("-") ?
                "Pilih printer" :
                "Printer : " + sPPengaturan.getString("pengaturan_bluetooth", "-"));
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
                // State 1 goes down the Bluetooth path and state 2 calls callConnect. Any other
                // state makes the button do nothing.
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
        // check runs only after show(), on the dialog view that is already displayed.
        check(sPPengaturan, dialogView);
    }

}
