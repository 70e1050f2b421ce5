package org.lanvobex.kasirpintar.printer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.toko.sqlite.ModelToko;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;

public class CetakStruk extends AppCompatActivity {

    public String fileName;
    public String imageAction;
    public String cetakTitle = null;
    public String dateTime = null;
    public String catatan = "";
    public String alamatPelanggan = "";
    public String idTransaksi = "";
    public String noMeja2 = "";
    public String idKasir = "";
    public String extraNote = "";


    public ProgressDialog mConnectingDlg;
    public P25Connector mConnector;
    public BluetoothSocket bluetoothSocket = null;
    public int printerTypeIndex = 0, WIDTH_PIXEL = 384;
    public Bitmap bitmap;
    public UsbManager usbManager;
    public String nama_transaksi = "", keterangan_transaksi = "";
    
    public byte[] cetakUniversalTransaksiSementara() {
        SharedPreferences sharedPreferences =  activity.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        int panjangKarakter = sharedPreferences.getInt("panjang_karakter", 32);

        ModelToko modelToko = new ModelToko(activity);
        modelToko.getToko();

        // Printable width in dots is 12 per character, so the default 32 characters gives 384, the
        // same as the initial WIDTH_PIXEL. getOffset reads this field, so offsets follow the last
        // width set here.
        WIDTH_PIXEL = (int)(panjangKarakter*12);

        EscCommand esc = new EscCommand();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);


        // ESC ! n selects the print mode. The mode byte starts at 0, and setting bit 0x10 turns on
        // double height for the header lines.
        byte[] value = new byte[3];
        value[0] = (byte) 0x1B;
        value[1] = (byte) 0x21;
        value[2] |= 0x10;

        esc.addByte(value);
        esc.addTurnDoubleStrikeOnOrOff(EscCommand.ENABLE.OFF);
        esc.addText(nama_transaksi);
        esc.addPrintAndLineFeed();
        // An id of "-1" means there is no transaction number, so the number line is left out.
        if(!idTransaksi.equals("-1")){
            esc.addText("No."+idKasir+"-"+idTransaksi);esc.addPrintAndLineFeed();
        }
        // Clearing bit 0x10 in the same array returns to normal height. It must come after the
        // title and number lines so only they print tall.
        value[2] &= 0xEF;
        esc.addByte(value);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText(garisUsb(panjangKarakter));esc.addPrintAndLineFeed();
        // Buyer and table lines are printed only when their values are non-empty.
        if(!alamatPelanggan.equals("")){
            esc.addText("Pembeli: "+alamatPelanggan);esc.addPrintAndLineFeed();
        }
        if(!noMeja2.equals("")){
            esc.addText("Meja   : "+noMeja2);esc.addPrintAndLineFeed();
        }
        esc.addText("Waktu  : "+dateTime);esc.addPrintAndLineFeed();
        esc.addText("Dibuat : "+extraNote);esc.addPrintAndLineFeed();

        esc.addText(garisUsb(panjangKarakter));esc.addPrintAndLineFeed();

        // The items are decoded from cetakTitle, not from a separate field.
        List<DataStruk> barang = jsonDecodeTransaksiSementara(cetakTitle);
        for(DataStruk dat : barang){
            String add_on = "";
            for(int k=0; k < dat.getAdd_on().size(); k++){
                add_on = add_on + " + "+ CurrencyFormater.curNumber(activity, ((DataStruk) dat.getAdd_on().get(k)).getBanyak_barang()) +" "+((DataStruk) dat.getAdd_on().get(k)).getNama_barang();
                ((DataStruk) dat.getAdd_on().get(k)).getSub_total();
            }
            dat.getSub_total();
            // This local shadows the catatan field. A non-empty note is shown in parentheses after
            // the item name.
            String catatan = (!dat.getCatatan().equals("") ? " ( "+dat.getCatatan()+" ) ": "");
            String tulisDiskon = "";
            if(dat.getDiskon() > 0){
                tulisDiskon = " -"+CurrencyFormater.curNumber(activity, Double.parseDouble(String.valueOf(dat.getDiskon())))+"%";
            }
            String barang_dan_harga =  "";
            if(dat.getAdd_on().size() > 0){
                barang_dan_harga =  CurrencyFormater.curNumber(activity, dat.getBanyak_barang())+" ";
            }
            esc.addText(CurrencyFormater.curNumber(activity, Double.valueOf(dat.getBanyak_barang()))+" X "+dat.getNama_barang()+catatan);esc.addPrintAndLineFeed();
            for(int k=0; k < dat.getAdd_on().size(); k++){
                    esc.addText("[+] "+CurrencyFormater.curNumber(activity, Double.valueOf(((DataStruk) dat.getAdd_on().get(k)).getBanyak_barang())) +" X "+ ((DataStruk) dat.getAdd_on().get(k)).getNama_barang());esc.addPrintAndLineFeed();
            }
            // A blank line follows only items that have add-ons, to set each group apart.
            if(dat.getAdd_on().size() > 0){
                esc.addPrintAndLineFeed();
            }
        }

        esc.addText(garisUsb(panjangKarakter));esc.addPrintAndLineFeed();

        if(!keterangan_transaksi.equals("")){
            esc.addText(keterangan_transaksi);esc.addPrintAndLineFeed();
        }
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("Powered by Lumbung POS");esc.addPrintAndLineFeed();
        esc.addText("www.lumbungpos.example");esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        // ESC p m t1 t2 pulses drawer pin 0. Each time byte counts 2 ms, so 64 gives 128 ms on and
        // 80 gives 160 ms off.
        byte[] autoDrower = new byte[]{ 0x1B, 0x70, 0x00, (byte)64, (byte)80 }; //auto buka laci uang dengan ESC/POS
        esc.addByte(autoDrower);

        // The cut is last, so the drawer pulse and blank feeds go out before the paper is cut.
        esc.addCutPaper();

        // Get the command
        Vector<Byte> data = esc.getCommand();
        // The printer I/O takes a byte array, so the command Vector<Byte> is unboxed here.
        byte[] ecposBytes  = GpUtils.ByteTo_byte(data);
        return ecposBytes;
    }
    
    public Activity activity;

    public void disconnect() {
        try {
            // Disconnect is attempted only while connected. Connector errors are logged and not
            // rethrown.
            if (mConnector.isConnected())
                mConnector.disconnect();
        } catch (P25ConnectionException e) {
            e.printStackTrace();
        }
    }

    public void getConnector(){
            mConnectingDlg = new ProgressDialog(activity);
            mConnectingDlg.setMessage("Connecting...");
            mConnectingDlg.setCancelable(true);
            mConnector = new P25Connector(
                    new P25Connector.P25ConnectionListener() {
                        @Override
                        public void onStartConnecting() {
                            // The connecting dialog is shown only for printer type 0.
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
                                                // An empty transaction name prints the final
                                                // receipt. Any other name prints the temporary one.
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

                        @Override
                        public void onConnectionFailed(String error) {
                            getConnectingDlg(CetakStruk.this).dismiss();
                            // The error is shown to the user first, then the connector is closed.
                            // Failures while closing are only logged.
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
            // A failure to register the receiver is logged, and the connector is still kept.
            try {
                activity.registerReceiver(mReceiver, filter);
            } catch (Exception e){
                e.printStackTrace();
            }

    }

    public byte[] getGbk(String stTr) throws UnsupportedEncodingException{
        // Encoding uses GBK. This throws UnsupportedEncodingException where that charset is
        // missing.
        byte[] gbk = stTr.getBytes("GBK");
        return  gbk;
    }

    public int getOffset(String text) {
        int textLength = getStringPixLength(text);
        // The result is negative when the text is wider than WIDTH_PIXEL.
        int offset =  WIDTH_PIXEL - textLength;

        return offset;
    }

    public void launchSimpanStruk() {
        // Without the storage permission, this call only requests it with code 1 and saves
        // nothing. After the save, any imageAction other than show or share leaves just the saved
        // file.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes are checked separately, and resultCode is not checked. 1234 reopens
        // printer selection, and 4321 returns "sukses" and closes this activity.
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

}
