package org.lanvobex.kasirpintar.transaction;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.Spot;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.lanvobex.kasirpintar.printer.P25Connector;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;

import tourguide.tourguide.TourGuide;

/**
 * Cash-register screen fragment. It handles customer selection, payment results, barcode scans and
 * the post-sale success panel with printing. It is also the activity's back-press handler.
 */
public class Transaksi extends Fragment implements MainActivity.OnBackPressed, View.OnClickListener {
    public View rootView;

    public ImageView btnKembali;
    public LinearLayout layoutDaftar;

    public TextView labelKembali, labelTotalBayar, labelPersen;
    /**
     * indexAktif becomes 3 once a non-cash payment passes cekBayar.
     */
    public int indexAktif = 0, jumlahBarang = 0;
    public ImageView fotoPelangganImage;

    /**
     * The paid amount is kept as a string, "0" when nothing is entered. Payment type defaults to
     * "tunai" and goes back to it whenever the customer changes.
     */
    public String catatan = "", alamat = "", jatuhTempo = "", catatan2, storeFolder, bayar = "0", jenisPembayaran = "tunai";

    public CheckBox checkBoxPajak;

    public EditText inputField;
    public TourGuide tourGuide;
    // number of prints left before the printer setting shows again
    public int sisaCetak = 2;

    public ListView itemListView;

    public RelativeLayout bayarLayout;
    public ArrayList<DataStruk> addOnList = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Back is handled by changeState rather than by popping the fragment.
        changeState();
    }

    /**
     * Returns false right after asking for permission. The answer arrives later through the
     * permission callback, so the caller must try again.
     */
    public boolean checkPermissionCamera() {
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{"android.permission.CAMERA"},
                    22);
            return false;
        }
        return true;
    }

    /**
     * Without camera permission, the target class is stored in MainActivity.mClss and nothing is
     * started here. Otherwise the result comes back under request code 777.
     */
    public void launchActivity(Class<?> clss) {
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA")
                != PackageManager.PERMISSION_GRANTED) {
            ((MainActivity) getActivity()).mClss = clss;
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{"android.permission.CAMERA"},
                    22);

        } else {
            Intent intent = new Intent(getActivity(), clss);
            startActivityForResult(intent, 777);
        }

    }

    /**
     * Permission request codes go to onRequestPermissionsResult, not onActivityResult. This 1 does
     * not meet the requestCode 1 branch there.
     */
    public void launchActivityWriteExternal() {
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    1);
        }
    }

    private void updateData() {
        final CustomToast customToast = new CustomToast();

        Sinkronisasi sinkronisasi = new Sinkronisasi(getActivity());
        // Only failure is reported. The callback can arrive after the fragment has left its
        // activity, where getActivity() is null, and the catch keeps that from crashing.
        sinkronisasi.pushTransaksiBaru(new Sinkronisasi.TaskListener() {
            @Override
            public void onFinished(boolean status) {
                if (!status) {
                    try {
                        AlertDialogCustom alertDialogCustom = new AlertDialogCustom(getActivity());
                        alertDialogCustom.setNotification();
                        customToast.danger(getActivity(), "Data gagal tersimpan di cloud", Gravity.TOP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private void transaksiBerhasil(final double uangKembalian, final JSONObject jsonObject) {
        Config config = new Config();
        // Records a completed sale in analytics before the screen changes.
        config.sendAmplitude(getActivity(), "transaksi_jual_sukses", false, true);

        // The change amount and receipt JSON arrive as parameters. Clearing the transaction first
        // does not affect what the success screen shows or prints.
        clearTransaksi();

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.total_pembayaran);
        linearLayout.setVisibility(View.INVISIBLE);
        RelativeLayout layoutSukses = (RelativeLayout) rootView.findViewById(R.id.transaksi_sukses);
        layoutSukses.setVisibility(View.VISIBLE);


        ImageView img_transaksi_lagi = (ImageView) rootView.findViewById(R.id.img_transaksi_lagi);
        Spot.Spot(getActivity(), img_transaksi_lagi, "klik_img_transaksi_baru", "Good Job!", getActivity().getResources().getString(R.string.anda_sudah_berhasil));

        LinearLayout transaksiLagi = (LinearLayout) rootView.findViewById(R.id.transaksi_lagi);

        TextView kembalian_ = (TextView) rootView.findViewById(R.id.kembalian);
        kembalian_.setText(CurrencyFormater.cur(getActivity(), uangKembalian));

        transaksiLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final RelativeLayout transaksiSukses = (RelativeLayout) rootView.findViewById(R.id.transaksi_sukses);
                transaksiSukses.setVisibility(View.VISIBLE);
                // The panel slides 10000 px down over 300 ms. fillAfter is false and it is set
                // INVISIBLE right after, so it ends hidden. The back button only reappears when
                // the slide finishes.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 10000.0f);
                translateAnimation.setStartOffset(0);
                translateAnimation.setDuration(300);
                translateAnimation.setFillAfter(false);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                        btnKembali.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                transaksiSukses.setAnimation(translateAnimation);
                transaksiSukses.setVisibility(View.INVISIBLE);
                layoutDaftar.setVisibility(View.VISIBLE);
                bayarLayout.setVisibility(View.GONE);
                itemListView.setVisibility(View.VISIBLE);

            }
        });

        final SharedPreferences setting = getActivity().getSharedPreferences("pengaturan", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = setting.edit();
        // TMP is reset to 0 on every successful sale.
        editor.putInt("TMP", 0);
        editor.apply();
        final TextView namaPrinter = (TextView) rootView.findViewById(R.id.nama_printer);

        // Only "1" (Bluetooth), "2" (USB) and "3" (Epson over Ethernet) set the label. "0" or any
        // other value leaves the printer name untouched.
        if (setting.getString("pengaturan_print_sementara", "0").equals("1")) {
            String Name = setting.getString("pengaturan_bluetooth", "Not Set") + " : Bluetooth";
            namaPrinter.setText(Name);
        } else if (setting.getString("pengaturan_print_sementara", "0").equals("2")) {
            String Name = "Printer USB";
            namaPrinter.setText(Name);
        } else if (setting.getString("pengaturan_print_sementara", "0").equals("3")) {
            String Name = "Printer EPSON (ETHERNET)";
            namaPrinter.setText(Name);
        }

        final LinearLayout printerSetting = (LinearLayout) rootView.findViewById(R.id.printer_setting);
        printerSetting.setVisibility(View.VISIBLE);
        printerSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                final int statusHP = sharedPreferences.getInt("status_hp", 0);
                int resetOTPviaSMS = sharedPreferences.getInt("otp_sms", 0);
                int resetOTPviaWA = sharedPreferences.getInt("otp_wa", 0);


                // Printing needs a verified phone number whenever OTP reset by SMS or WhatsApp is
                // enabled. Otherwise the user is offered the profile screen instead. The same
                // check guards cetakStruk below.
                if((resetOTPviaSMS == 1 || resetOTPviaWA == 1) && statusHP == 0){
                    final AlertDialogCustom dialog = new AlertDialogCustom(getActivity());
                    dialog.konfirmasi("Nomor HP belum terverifikasi", "Untuk menikmati fitur ini, mohon verifikasi nomor HP Anda terlebih dahulu", R.drawable.info,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(getActivity(), ProfilUser.class));
                                    dialog.dismiss();

                                }
                            }
                            , "OK", "NANTI");

                }else{
                    // Picking a printer gives a fresh budget of two prints and hides this option
                    // until it runs out again.
                    sisaCetak = 2;
                    printerSetting.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).k.setJson(jsonObject.toString());
                    ((MainActivity) getActivity()).k.pilihPrinter(new CetakStruk.CettakStrukListener() {
                        @Override
                        public void onConnectionSuccess(BluetoothSocket mSocket, P25Connector mConnector) {
                            ((MainActivity) getActivity()).mSocket = mSocket;
                            ((MainActivity) getActivity()).mConnector = mConnector;
                        }

                        @Override
                        public void onConnectionSuccessUsb(UsbManager mUsbManager, UsbDevice mUsbDevice) {
                            ((MainActivity) getActivity()).mUsbManager = mUsbManager;
                            ((MainActivity) getActivity()).mUsbDevice = mUsbDevice;

                        }

                        @Override
                        public void simpan_pengaturan(boolean simpan_pengaturan_printer) {
                            ((MainActivity) getActivity()).simpan_pengaturan_printer = simpan_pengaturan_printer;
                        }
                    });
                }



            }
        });
        ((MainActivity) getActivity()).k.setJson(jsonObject.toString());


        // The print object was given this transaction's JSON just above. A print works even if no
        // printer was picked on this screen.
        LinearLayout cetakStruk = (LinearLayout) rootView.findViewById(R.id.cetak_struk);
        cetakStruk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                final int statusHP = sharedPreferences.getInt("status_hp", 0);
                int resetOTPviaSMS = sharedPreferences.getInt("otp_sms", 0);
                int resetOTPviaWA = sharedPreferences.getInt("otp_wa", 0);


                if((resetOTPviaSMS == 1 || resetOTPviaWA == 1) && statusHP == 0){
                    final AlertDialogCustom dialog = new AlertDialogCustom(getActivity());
                    dialog.konfirmasi("Nomor HP belum terverifikasi", "Untuk menikmati fitur ini, mohon verifikasi nomor HP Anda terlebih dahulu", R.drawable.info,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(getActivity(), ProfilUser.class));
                                    dialog.dismiss();

                                }
                            }
                            , "OK", "NANTI");

                }else {
                    if (setting.getString("pengaturan_print_sementara", "0").equals("1")) {
                        String Name = setting.getString("pengaturan_bluetooth", "Not Set") + " : Bluetooth";
                        namaPrinter.setText(Name);
                    } else if (setting.getString("pengaturan_print_sementara", "0").equals("2")) {
                        String Name = "Printer USB";
                        namaPrinter.setText(Name);
                    } else if (setting.getString("pengaturan_print_sementara", "0").equals("3")) {
                        String Name = "Printer EPSON (ETHERNET)";
                        namaPrinter.setText(Name);
                    }

                    // Worked example: sisaCetak starts at 2, the first print leaves 1, the second
                    // leaves 0 and brings the printer setting back. Choosing a printer resets it
                    // to 2.
                    sisaCetak--;
                    if (sisaCetak <= 0) {
                        printerSetting.setVisibility(View.VISIBLE);
                    }

                    // "0" means no printer has been chosen, so the selection flow opens. Any other
                    // value, including ones not labelled above, goes straight to
                    // cetakOtomatisBluetooth.
                    if (setting.getString("pengaturan_print_sementara", "0").equals("0")) {
                        ((MainActivity) getActivity()).k.pilihPrinter(new CetakStruk.CettakStrukListener() {
                            @Override
                            public void onConnectionSuccess(BluetoothSocket mSocket, P25Connector mConnector) {
                                ((MainActivity) getActivity()).mSocket = mSocket;
                                ((MainActivity) getActivity()).mConnector = mConnector;
                            }

                            @Override
                            public void onConnectionSuccessUsb(UsbManager mUsbManager, UsbDevice mUsbDevice) {
                                ((MainActivity) getActivity()).mUsbManager = mUsbManager;
                                ((MainActivity) getActivity()).mUsbDevice = mUsbDevice;

                            }

                            @Override
                            public void simpan_pengaturan(boolean simpan_pengaturan_printer) {
                                ((MainActivity) getActivity()).simpan_pengaturan_printer = simpan_pengaturan_printer;
                            }
                        });
                    } else {
                        try {
                            ((MainActivity) getActivity()).k.cetakOtomatisBluetooth(new CetakStruk.CettakStrukListener() {
                                @Override
                                public void onConnectionSuccess(BluetoothSocket mSocket, P25Connector mConnector) {

                                }

                                @Override
                                public void onConnectionSuccessUsb(UsbManager mUsbManager, UsbDevice mUsbDevice) {

                                }

                                @Override
                                public void simpan_pengaturan(boolean simpan_pengaturan_printer) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Auto-print goes through the same click handler, so the verification gate applies and
        // sisaCetak is decremented too: one automatic print leaves it at 1.
        if (setting.getBoolean("cetak_struk_otomatis", false)) {
            cetakStruk.performClick();
        }

        LinearLayout linearLayout2 = (LinearLayout) rootView.findViewById(R.id.lihat_struk);
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).k.disconnect();
                Intent intent = new Intent(getActivity(), CetakStruk.class);
                intent.putExtra("KEY", jsonObject.toString());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs for every result, before any request code is checked, including cancelled ones
        // and codes handled nowhere below.
        cekBayar();
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 0 is RESULT_CANCELED. The try covers a null intent or a missing "result"
        // extra. Either way, the layout is replaced with the security-failure view.
        if (requestCode == 1) {
            if (resultCode == 0) {
                try {
                    if (data.getStringExtra("result").equals("password_salah")) {
                        Toast.makeText(getActivity(), "Password salah", Toast.LENGTH_LONG).show();
                    } else if (data.getStringExtra("result").equals("dibatalkan")) {
                        Toast.makeText(getActivity(), "Dibatalkan", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                RelativeLayout tab = (RelativeLayout) rootView.findViewById(R.id.relative_layout);
                tab.removeAllViews();
                View view = View.inflate(rootView.getContext(), R.layout.keamanan_gagal, null);
                tab.addView(view);
            }
        }

        if(requestCode == 100){
            ImageView fotoPelanggan = (ImageView)rootView.findViewById(R.id.foto_pelanggan);
            if(resultCode == Activity.RESULT_OK){

                // A positive id means a stored customer, loaded from the local database. 0 means a
                // typed-in buyer name or none at all.
                int id_pelanggan = data.getIntExtra("id_pelanggan", 0);
                if(id_pelanggan > 0){
                    ModelPelanggan pelanggan = new ModelPelanggan(getActivity());

                    DataPelanggan dataPelanggan = pelanggan.findById(id_pelanggan);
                    ((MainActivity)getActivity()).data_pelanggan = dataPelanggan;

                    TextView tvPelanggan = (TextView) rootView.findViewById(R.id.nama_pelanggan);
                    tvPelanggan.setText(dataPelanggan.getNama());
                    jatuhTempo = data.getStringExtra("jatuh_tempo");

                    // The photo is looked up by the MD5 of the customer's email. Example:
                    // <external storage>/KasirPintar/<storeFolder>/Pelanggan/Gambar/<md5>.png.
                    String email = md5(dataPelanggan.getEmail());
                    String path = Environment.getExternalStorageDirectory() + "/KasirPintar/" + storeFolder + "/Pelanggan/" + "Gambar/" + email + ".png";

                    try {
                        Glide.with(getActivity()).load(path).centerCrop().into(fotoPelanggan);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else{

                    // An empty name clears the customer. A non-empty name becomes a DataPelanggan
                    // with id 0. In both cases payment type, due date and the tax box are reset.
                    String nama = data.getStringExtra("nama_pembeli");
                    if(nama.equals("")){
                        labelTotalBayar.setText(getResources().getString(R.string.database_pelanggan));
                        ((MainActivity)getActivity()).data_pelanggan = null;


                    }else{

                        labelTotalBayar.setText(nama);
                        ((MainActivity)getActivity()).data_pelanggan = new DataPelanggan(0,nama,"");
                    }



                    fotoPelangganImage.setImageResource(R.drawable.user);
                    ((MainActivity)getActivity()).id_pelanggan = 0;
                    jenisPembayaran = "tunai";
                    jatuhTempo = "";

                    checkBoxPajak.setChecked(false);

                }


            }else{

                labelTotalBayar.setText(getResources().getString(R.string.database_pelanggan));
                fotoPelangganImage.setImageResource(R.drawable.user);
                ((MainActivity)getActivity()).id_pelanggan = 0;
            }


        }

        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {

                if (data.getStringExtra("type").equals("winpay")) {
                    alamat = data.getStringExtra("winpay");
                } else if (data.getStringExtra("type").equals("request_winpay")) {
                    // The early return skips cekBayar and createJSONDataTransaksi. For this type,
                    // no transaction is built in this call.
                    jumlahBarang = 105;
                    reqBillingWinpay();
                    return;
                } else {
                    catatan = data.getStringExtra("ovo_ipay88");
                }

                // Setting the paid amount to the receipt total means an exact payment.
                // createJSONDataTransaksi runs only if cekBayar accepts it.
                bayar = String.valueOf(((MainActivity) getActivity()).total_struk);
                boolean sukses = cekBayar();
                if (sukses) {
                    indexAktif = 3;
                    try {
                        // The catch also absorbs a tourGuide that was never assigned, so a missing
                        // tour does not block the transaction.
                        SharedPreferences preferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                        String intinya = preferences.getString("false","false");
                        if(intinya.equals("false")){
                            tourGuide.cleanUp();
                        }

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    createJSONDataTransaksi();
                }
            } else {
                // A cancelled payment screen resets the item count and puts the payment label back
                // to "Cash".
                jumlahBarang = 0;
                labelKembali.setText("Cash");
            }


        }


        if (requestCode == 5000) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned list replaces the previous add-ons rather than adding to them.
                addOnList = data.getParcelableArrayListExtra("add_on");
                setTags(addOnList);
            }
        }

        // A cancelled note screen clears catatan2, but the input field keeps its previous text.
        if (requestCode == 6000) {
            if (resultCode == Activity.RESULT_OK) {
                String kitchenNote = data.getStringExtra("catatan");
                LogData.d(kitchenNote);
                    if(!kitchenNote.equals("")){
                        catatan2 = kitchenNote;
                    }else{
                        catatan2 = "";
                    }

                inputField.setText(catatan2);
            }else{

                catatan2 = "";
            }
        }

        // 777 is the code used by launchActivity. A scanned value is looked up as a barcode, and
        // lookup errors are only logged.
        if (requestCode == 777){
            if (resultCode == Activity.RESULT_OK){
                try {
                    cariBarcode(data.getStringExtra("result"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Same customer handling as request 100, but the name also goes to labelPersen. The due
        // date is not read from the intent here, and totals are rechecked afterwards.
        if(requestCode == 1000){
            if(resultCode == Activity.RESULT_OK){

                int id_pelanggan = data.getIntExtra("id_pelanggan", 0);
                if(id_pelanggan > 0){
                    ModelPelanggan pelanggan = new ModelPelanggan(getActivity());

                    DataPelanggan dataPelanggan = pelanggan.findById(id_pelanggan);
                    ((MainActivity)getActivity()).data_pelanggan = dataPelanggan;

                    labelPersen.setText(dataPelanggan.getNama());
                }else{

                    String nama = data.getStringExtra("nama_pembeli");
                    if(nama.equals("")){
                        labelTotalBayar.setText(getResources().getString(R.string.database_pelanggan));
                        ((MainActivity)getActivity()).data_pelanggan = null;
                        labelPersen.setText("Pelanggan atau Pembeli");

                    }else{

                        labelTotalBayar.setText(nama);
                        ((MainActivity)getActivity()).data_pelanggan = new DataPelanggan(0,nama,"");
                        labelPersen.setText(nama);
                    }

                    fotoPelangganImage.setImageResource(R.drawable.user);
                    ((MainActivity)getActivity()).id_pelanggan = 0;
                    jenisPembayaran = "tunai";
                    jatuhTempo = "";

                    checkBoxPajak.setChecked(false);

                }
                cekBayar();


            }else{

                labelTotalBayar.setText(getResources().getString(R.string.database_pelanggan));
                fotoPelangganImage.setImageResource(R.drawable.user);
                ((MainActivity)getActivity()).id_pelanggan = 0;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Tax, discount, email and profit-estimate entries all open the same upgrade prompt.
            case R.id.tv_tambah_biaya:showDialogModulBiaya();break;
            case R.id.pajak_horizontal:
            case R.id.diskon_horizontal:
            case R.id.linear_kirim_email:
            case R.id.linear_potensi_untung:new AlertDialogCustom(getActivity()).dialogUpgradePro("diskon_transaksi");break;
            case R.id.metode_pembayaran:dialogMetodePembayaran();break;
        }
    }
}
