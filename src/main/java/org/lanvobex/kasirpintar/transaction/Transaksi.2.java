package org.lanvobex.kasirpintar.transaction;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.lanvobex.kasirpintar.printer.P25Connector;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.activity.Invoice;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.model.DataStrukSementara;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiSementara;

/**
 * Fragment for the cashier's transaction screen. Its public fields hold the state of the current
 * cart between dialog actions.
 */
public class Transaksi extends Fragment implements MainActivity.OnBackPressed, View.OnClickListener{

    public RelativeLayout bayarLayout;
    public ImageView btnKembali;
    public LinearLayout layoutDaftar;

    public EditText inputField;
    public TextView labelPersen;
    public ProgressDialog progressDialog;
    /**
     * -1 means the cart is not loaded from a saved pending transaction. Any other value is that
     * record's id.
     */
    public int idSementara = -1;

    public String namaTransaksi = "";
    public String keterangan = "";
    public String tanggalTransaksi = "";
    /**
     * Remaining provisional prints before the printer settings button is shown again.
     */
    public int sisaCetak = 2;

    public ArrayList<DataStruk> addOnList = new ArrayList<>();

    public String storeFolder;

    /**
     * -1 means no receipt number has been read yet.
     */
    public int noStruk = -1;
    public String emailStaffPemesan = "";
    public String namaStaffPemesan = "";
    /**
     * "all" is the default recipient.
     */
    public String emailStaffDituju = "all";
    public String idKasir = "";
    public String noMeja = "";

    /**
     * Builds and shows the action dialog for the current cart, with the following actions: save it
     * as a new pending transaction, update or delete the loaded one, print a provisional receipt,
     * or choose a printer. Each action serialises MainActivity.transaksiBarang into its own JSON.
     */
    private void aksiTransaksi(){
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiSementara tm = new org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiSementara(getActivity());


        View dialogView = inflater.inflate(R.layout.dialog_pilih_aksi_transaksi, null);

        final EditText etNamaTransaksi = dialogView.findViewById(R.id.isi);
        final EditText etKeterangan = dialogView.findViewById(R.id.keterangan);
        final TextView tvNomorMeja = dialogView.findViewById(R.id.nomor_meja);
        final TextView tvPelanggan = dialogView.findViewById(R.id.pelanggan);

        final TextView tvLimitPesanan = dialogView.findViewById(R.id.tv_limit_pesanan);
        final LinearLayout linearInfoLimit = dialogView.findViewById(R.id.linear_info_limit);

        // An empty namaTransaksi proposes "Transaksi-" followed by tm.getIdTerakhir(). A name
        // already set on this fragment is shown unchanged.
        etNamaTransaksi.setText(namaTransaksi.equals("") ? "Transaksi-"+tm.getIdTerakhir() : namaTransaksi);
        etKeterangan.setText(keterangan);
        tvNomorMeja.setText("Meja "+noMeja);
        // The customer line is filled only when MainActivity holds a selected customer. Otherwise
        // it keeps the layout's text.
        if (((MainActivity)getActivity()).data_pelanggan != null){
            tvPelanggan.setText(((MainActivity)getActivity()).data_pelanggan.getNama());
        }

        LinearLayout linearNomorMeja = dialogView.findViewById(R.id.lin_nomor_meja);
        linearNomorMeja.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runMasukkanNoMeja(Transaksi.this, tvNomorMeja);
            }
        });

        LinearLayout linearPelanggan = dialogView.findViewById(R.id.lin_pelanggan);
        linearPelanggan.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // The customer picker is started with id_pelanggan 0
                                                   // and invoice false, and its result comes back under
                                                   // request code 1000.
                                                   Intent in = new Intent(getActivity(), Invoice.class);
                                                   in.putExtra("id_pelanggan", 0);
                                                   in.putExtra("invoice", false);
                                                   startActivityForResult(in, 1000);
                                               }
                                           });
        // labelPersen is bound to the same view as tvPelanggan, so anything later written to
        // labelPersen replaces the customer name shown in this dialog.
        labelPersen = dialogView.findViewById(R.id.pelanggan);

        final LinearLayout linearBanyak = dialogView.findViewById(R.id.linier_banyak);
        LinearLayout tampilkanLebih = dialogView.findViewById(R.id.tampilkan_lebih);
        final TextView tvTampilkan = dialogView.findViewById(R.id.text_tampilkan);
        final ImageView imgTampilkan = dialogView.findViewById(R.id.img_tampilkan);

        // Toggles the extra fields. The arrow rotates 180° when expanded and back to 0° when
        // collapsed.
        tampilkanLebih.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (linearBanyak.getVisibility() == View.VISIBLE) {
                    tvTampilkan.setText(getResources().getString(R.string.database_sub_barang_tambah_tampilkan_lebih));
                    imgTampilkan.animate().rotation(0F).start();
                    collapse(linearBanyak, true);
                } else {
                    tvTampilkan.setText(getResources().getString(R.string.database_sub_barang_tambah_tampilkan_sedikit));
                    imgTampilkan.animate().rotation(180).start();
                    expand(linearBanyak);
                }
            }
        });
        LinearLayout btnHapusTransaksi = dialogView.findViewById(R.id.lay_hapus_transaksi);
        btnHapusTransaksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ModelTransaksiSementara tm = new ModelTransaksiSementara(Transaksi.this.getActivity());
                // A transaction loaded from a saved record (idSementara > -1) must be deleted
                // locally and then synced. An unsaved cart is simply cleared below.
                if (idSementara > -1){
                    callProg(Transaksi.this);
                    tm.delteDataStrukSementara(idSementara);

                    Sinkronisasi sync = new Sinkronisasi(Transaksi.this.getActivity());
                    sync.pushTransaksiSementara(new Sinkronisasi.TaskListener() {
                        @Override
                        public void onFinished(boolean status) {
                            if (status){
                                // Reset before the cart is cleared so the next dialog treats the
                                // cart as new and hides the update button.
                                idSementara = -1;
                                if(progressDialog != null) if (progressDialog.isShowing()) progressDialog.hide();
                                tm.resetUpdate();
                                dialog.dismiss();
                                runClearTransaksi(Transaksi.this);
                                btnKembali.setVisibility(View.VISIBLE);
                                // The pay panel slides 1000 px to the right over 200 ms. With
                                // fillAfter false it snaps back at the end, so onAnimationEnd
                                // hides it. The list is made visible at once so it shows behind
                                // the sliding panel.
                                TranslateAnimation animation = new TranslateAnimation(0,1000, 0,0);
                                animation.setStartOffset(0);
                                animation.setDuration(200);
                                animation.setFillAfter(false);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        layoutDaftar.setVisibility(View.VISIBLE);
                                        bayarLayout.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                bayarLayout.setAnimation(animation);
                                layoutDaftar.setVisibility(View.VISIBLE);
                                Transaksi.refreshMarginAkhir(Transaksi.this);
                            } else {
                                // On a failed push the row is given status 1 and idSementara is
                                // kept, so the screen stays bound to the same record.
                                tm.updateStatus(idSementara, 1);
                                Transaksi.callConnectionFailed(Transaksi.this);
                            }
                        }
                    });
                } else {
                    // Nothing was saved for this cart, so only the local state is cleared and
                    // nothing is synced.
                    dialog.dismiss();
                    runClearTransaksi(Transaksi.this);
                    btnKembali.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(0,1000, 0,0);
                    animation.setStartOffset(0);
                    animation.setDuration(200);
                    animation.setFillAfter(false);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutDaftar.setVisibility(View.VISIBLE);
                            bayarLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    bayarLayout.setAnimation(animation);
                    layoutDaftar.setVisibility(View.VISIBLE);
                    Transaksi.refreshMarginAkhir(Transaksi.this);
                }
            }
        });

        final LinearLayout btnSimpanBaru = dialogView.findViewById(R.id.lay_simpan_transaksi_baru);
        btnSimpanBaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSimpanBaru.setEnabled(false);
                final org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiSementara tm = new org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiSementara(getActivity());
                // At most 9 saved pending transactions are allowed. When 10 or more exist, nothing
                // is saved and the limit notice is shown instead.
                if(tm.showAll().size()<10){
                    JSONObject obj = new JSONObject();
                    JSONArray arr = new JSONArray();

                    Date dateobj = new Date();
                    // This format gives local time to the second, for example "2024-01-05
                    // 14:03:09" style values, with no zone.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        for (int i = 0; i < ((MainActivity)getActivity()).transaksiBarang.size(); i++){
                            JSONObject barang = new JSONObject();
                            // Name and code are trimmed. Other item values are copied unchanged.
                            barang.put("nama_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getNama_barang().trim());
                            barang.put("kode_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getKode_barang().trim());
                            barang.put("banyak_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getBanyak_barang());
                            barang.put("harga_jual", ((MainActivity)getActivity()).transaksiBarang.get(i).getHarga_jual());
                            barang.put("harga_beli", ((MainActivity)getActivity()).transaksiBarang.get(i).getHarga_beli());

                            barang.put("tipe_diskon", ((MainActivity)getActivity()).transaksiBarang.get(i).getTipe_diskon());
                            barang.put("diskon", ((MainActivity)getActivity()).transaksiBarang.get(i).getDiskon());
                            barang.put("nilai_diskon", ((MainActivity)getActivity()).transaksiBarang.get(i).getDiskon_rp());

                            barang.put("sub_total", ((MainActivity)getActivity()).transaksiBarang.get(i).getSub_total());
                            barang.put("sub_untung", ((MainActivity)getActivity()).transaksiBarang.get(i).getSub_untung());
                            barang.put("harga_grosir", ((MainActivity)getActivity()).transaksiBarang.get(i).getHarga_grosir());
                            barang.put("harga_sementara", ((MainActivity)getActivity()).transaksiBarang.get(i).isHarga_sementara());
                            barang.put("catatan", ((MainActivity)getActivity()).transaksiBarang.get(i).getCatatan());
                            barang.put("mode", ((MainActivity)getActivity()).transaksiBarang.get(i).getMode());
                            barang.put("detail_json", ((MainActivity)getActivity()).transaksiBarang.get(i).getDetail_json());

                            // The add_on key is written only when the item has at least one
                            // add-on, so readers must treat a missing key as none. Add-on entries
                            // carry fewer fields than the parent item.
                            JSONArray addOnArray = new JSONArray();
                            for (int j = 0; j < ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().size(); j++){
                                JSONObject addOn = new JSONObject();
                                addOn.put("nama_barang", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getNama_barang());
                                addOn.put("kode_barang", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getKode_barang());
                                addOn.put("banyak_barang", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getBanyak_barang());
                                addOn.put("harga_jual", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getHarga_jual());
                                addOn.put("harga_beli", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getHarga_beli());
                                addOn.put("diskon", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getDiskon());
                                addOn.put("sub_total", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getSub_total());
                                addOn.put("sub_untung", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getSub_untung());
                                addOnArray.put(addOn);
                            }
                            if (((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().size() > 0){
                                barang.put("add_on",addOnArray);
                            }

                            arr.put(barang);

                            obj.put("data_transaksi", arr);
                            obj.put("nama_transaksi", etNamaTransaksi.getText().toString());
                            obj.put("keterangan_transaksi", etKeterangan.getText().toString());
                            obj.put("created_at", df.format(dateobj));

                            // The receipt number is read only while noStruk is -1, so later saves
                            // and prints of the same transaction reuse it.
                            if (noStruk == -1) readIdStruk(Transaksi.this);
                            // The ordering staff fields are filled from the login preferences only
                            // when blank, so values already set on this fragment win. An
                            // id_role_other of "0" (or none stored) selects email/username, and
                            // any other value selects email_other/name_other.
                            SharedPreferences user_pf = Transaksi.this.getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                            if (emailStaffPemesan.equals("")){
                                if (user_pf.getString("id_role_other", "0").equals("0")) emailStaffPemesan = user_pf.getString("email", "");
                                else emailStaffPemesan = user_pf.getString("email_other", "");
                            }
                            if (namaStaffPemesan.equals("")){
                                if (user_pf.getString("id_role_other", "0").equals("0")) namaStaffPemesan = user_pf.getString("username", "");
                                else namaStaffPemesan = user_pf.getString("name_other", "");
                            }
                            if (emailStaffDituju.equals("all")) emailStaffDituju = "all";

                            obj.put("email_staff_pemesan", emailStaffPemesan);
                            obj.put("nama_staff_pemesan", namaStaffPemesan);
                            obj.put("email_staff_dituju", emailStaffDituju);
                            // Here id_kasir is taken directly from id_user_other, not from the
                            // idKasir field used by the print and update paths.
                            obj.put("id_kasir", user_pf.getString("id_user_other",""));
                            obj.put("no_struk", noStruk);
                            // The customer name and email are included only when a customer is
                            // selected.
                            if (((MainActivity)getActivity()).data_pelanggan != null){
                                obj.put("nama_pelanggan", ((MainActivity)getActivity()).data_pelanggan.getNama());
                                obj.put("email_pelanggan", ((MainActivity)getActivity()).data_pelanggan.getEmail());
                            }
                            // no_meja is omitted entirely when no table number is set.
                            if (!noMeja.equals("")) obj.put("no_meja", noMeja);
                        }

                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                    callProg(Transaksi.this);

                    // The stored row gets the trimmed name, while the JSON keeps nama_transaksi
                    // untrimmed. Both share the same timestamp.
                    DataStrukSementara data = new DataStrukSementara(etNamaTransaksi.getText().toString().trim(), obj.toString(), df.format(dateobj));
                    // The row is created locally before the push, because the push sends it from
                    // local storage. On a failed push deletePalingAkhir is called to undo this
                    // create, and the dialog stays open.
                    tm.create(data);

                    Sinkronisasi sync = new Sinkronisasi(getActivity());
                    sync.pushTransaksiSementara(new Sinkronisasi.TaskListener() {
                        @Override
                        public void onFinished(boolean status) {
                            if (status){
                                Toast.makeText(getActivity(), getResources().getString(R.string.transaksi_sukses_menambah_transaksi),Toast.LENGTH_SHORT).show();
                                if(progressDialog != null) if (progressDialog.isShowing()) progressDialog.hide();
                                // Runs only after a successful push.
                                tm.resetUpdate();
                                dialog.dismiss();
                                runClearTransaksi(Transaksi.this);
                                btnKembali.setVisibility(View.VISIBLE);
                                TranslateAnimation animation = new TranslateAnimation(0,1000, 0,0);
                                animation.setStartOffset(0);
                                animation.setDuration(200);
                                animation.setFillAfter(false);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        layoutDaftar.setVisibility(View.VISIBLE);
                                        bayarLayout.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                bayarLayout.setAnimation(animation);
                                layoutDaftar.setVisibility(View.VISIBLE);
                                Transaksi.refreshMarginAkhir(Transaksi.this);
                            } else {
                                // This relies on the row created above still being the most recent
                                // one when the callback runs.
                                tm.deletePalingAkhir();
                                Transaksi.callConnectionFailed(Transaksi.this);
                            }
                        }
                    });
                } else{
                    // Both the limit text and its info block are shown. Neither is hidden again
                    // while this dialog is open.
                    tvLimitPesanan.setVisibility(View.VISIBLE);
                    linearInfoLimit.setVisibility(View.VISIBLE);
                }
                btnSimpanBaru.setEnabled(true);
            }
        });

        final ImageView btnPrinterSetting = dialogView.findViewById(R.id.printer_setting);
        btnPrinterSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // set to json array
                JSONArray arr = new JSONArray();
                try{
                    for (int i = 0; i < ((MainActivity)getActivity()).transaksiBarang.size(); i++){
                        JSONObject barang = new JSONObject();
                        barang.put("nama_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getNama_barang().trim());
                        barang.put("kode_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getKode_barang().trim());
                        barang.put("banyak_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getBanyak_barang());
                        barang.put("harga_jual", ((MainActivity)getActivity()).transaksiBarang.get(i).getHarga_jual());
                        barang.put("harga_beli", ((MainActivity)getActivity()).transaksiBarang.get(i).getHarga_beli());
                        // The print and update payloads carry no tipe_diskon or nilai_diskon,
                        // unlike the save-new payload.
                        barang.put("diskon", ((MainActivity)getActivity()).transaksiBarang.get(i).getDiskon());
                        barang.put("sub_total", ((MainActivity)getActivity()).transaksiBarang.get(i).getSub_total());
                        barang.put("sub_untung", ((MainActivity)getActivity()).transaksiBarang.get(i).getSub_untung());
                        barang.put("harga_grosir", ((MainActivity)getActivity()).transaksiBarang.get(i).getHarga_grosir());
                        barang.put("harga_sementara", ((MainActivity)getActivity()).transaksiBarang.get(i).isHarga_sementara());
                        barang.put("catatan", ((MainActivity)getActivity()).transaksiBarang.get(i).getCatatan());
                        barang.put("mode", ((MainActivity)getActivity()).transaksiBarang.get(i).getMode());
                        barang.put("detail_json", ((MainActivity)getActivity()).transaksiBarang.get(i).getDetail_json());

                        JSONArray addOnArray = new JSONArray();
                        for (int j = 0; j < ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().size(); j++){
                            JSONObject addOn = new JSONObject();
                            addOn.put("nama_barang", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getNama_barang());
                            addOn.put("kode_barang", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getKode_barang());
                            addOn.put("banyak_barang", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getBanyak_barang());
                            addOn.put("harga_jual", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getHarga_jual());
                            addOn.put("harga_beli", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getHarga_beli());
                            addOn.put("diskon", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getDiskon());
                            addOn.put("sub_total", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getSub_total());
                            addOn.put("sub_untung", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getSub_untung());
                            addOnArray.put(addOn);
                        }
                        if (((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().size() > 0){
                            barang.put("add_on",addOnArray);
                        }

                        arr.put(barang);
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }


                SharedPreferences user_pf = Transaksi.this.getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                if (emailStaffPemesan.equals("")){
                    if (user_pf.getString("id_role_other", "0").equals("0")) emailStaffPemesan = user_pf.getString("email", "");
                    else emailStaffPemesan = user_pf.getString("email_other", "");
                }
                if (namaStaffPemesan.equals("")) {
                    if (user_pf.getString("id_role_other", "0").equals("0")) namaStaffPemesan = user_pf.getString("username", "");
                    else namaStaffPemesan = user_pf.getString("name_other", "");
                }
                if (emailStaffDituju.equals("all")) emailStaffDituju = "all";

                // idKasir becomes "0" when id_role_other is "0", otherwise id_user_other. It is
                // filled only once, while it is blank.
                if (idKasir.equals("")){
                    if (user_pf.getString("id_role_other", "0").equals("0")) idKasir = "0";
                    else idKasir = user_pf.getString("id_user_other","");
                }

                Date dateobj = new Date();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The date and name are fixed on first use and reused by later prints. For
                // example, an unnamed transaction prints as "PESANAN" with the time of its first
                // print.
                if (tanggalTransaksi.equals("")) tanggalTransaksi = df.format(dateobj);
                if (namaTransaksi.equals("")) namaTransaksi = "PESANAN";

                // Opening printer settings restores the two prints and hides this button until
                // they are used up again.
                sisaCetak = 2;
                btnPrinterSetting.setVisibility(View.GONE);

                String namaPelanggan = "";
                if (((MainActivity)getActivity()).data_pelanggan != null) namaPelanggan = ((MainActivity)getActivity()).data_pelanggan.getNama();
                ((MainActivity)getActivity()).k.setJsonCetakSementara(arr.toString(),
                                                                        namaTransaksi,
                                                                        keterangan,
                                                                        String.valueOf(noStruk),
                                                                        namaStaffPemesan,
                                                                        tanggalTransaksi,
                                                                        idKasir,
                                                                        namaPelanggan,
                                                                        noMeja);
                ((MainActivity)getActivity()).k.pilihPrinter(new CetakStruk.CettakStrukListener() {
                    // The chosen Bluetooth socket and connector are kept on MainActivity so later
                    // prints can reuse them.
                    @Override
                    public void onConnectionSuccess(BluetoothSocket mSocket, P25Connector mConnector) {
                        ((MainActivity)getActivity()).mSocket = mSocket;
                        ((MainActivity)getActivity()).mConnector = mConnector;
                    }

                    // The chosen USB manager and device are kept on MainActivity in the same way.
                    @Override
                    public void onConnectionSuccessUsb(UsbManager mUsbManager, UsbDevice mUsbDevice) {
                        ((MainActivity)getActivity()).mUsbManager = mUsbManager;
                        ((MainActivity)getActivity()).mUsbDevice = mUsbDevice;
                    }

                    @Override
                    public void simpan_pengaturan(boolean simpan_pengaturan_printer) {
                        ((MainActivity)getActivity()).simpan_pengaturan_printer = simpan_pengaturan_printer;
                    }
                });
            }
        });

        LinearLayout btnCetakStruk = dialogView.findViewById(R.id.cetak_struk);
        btnCetakStruk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // set to json array
                JSONArray arr = new JSONArray();
                try{
                    for (int i = 0; i < ((MainActivity)getActivity()).transaksiBarang.size(); i++){
                        JSONObject barang = new JSONObject();
                        barang.put("nama_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getNama_barang().trim());
                        barang.put("kode_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getKode_barang().trim());
                        barang.put("banyak_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getBanyak_barang());
                        barang.put("harga_jual", ((MainActivity)getActivity()).transaksiBarang.get(i).getHarga_jual());
                        barang.put("harga_beli", ((MainActivity)getActivity()).transaksiBarang.get(i).getHarga_beli());
                        barang.put("diskon", ((MainActivity)getActivity()).transaksiBarang.get(i).getDiskon());
                        barang.put("sub_total", ((MainActivity)getActivity()).transaksiBarang.get(i).getSub_total());
                        barang.put("sub_untung", ((MainActivity)getActivity()).transaksiBarang.get(i).getSub_untung());
                        barang.put("harga_grosir", ((MainActivity)getActivity()).transaksiBarang.get(i).getHarga_grosir());
                        barang.put("harga_sementara", ((MainActivity)getActivity()).transaksiBarang.get(i).isHarga_sementara());
                        barang.put("catatan", ((MainActivity)getActivity()).transaksiBarang.get(i).getCatatan());
                        barang.put("mode", ((MainActivity)getActivity()).transaksiBarang.get(i).getMode());
                        barang.put("detail_json", ((MainActivity)getActivity()).transaksiBarang.get(i).getDetail_json());

                        JSONArray addOnArray = new JSONArray();
                        for (int j = 0; j < ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().size(); j++){
                            JSONObject addOn = new JSONObject();
                            addOn.put("nama_barang", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getNama_barang());
                            addOn.put("kode_barang", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getKode_barang());
                            addOn.put("banyak_barang", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getBanyak_barang());
                            addOn.put("harga_jual", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getHarga_jual());
                            addOn.put("harga_beli", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getHarga_beli());
                            addOn.put("diskon", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getDiskon());
                            addOn.put("sub_total", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getSub_total());
                            addOn.put("sub_untung", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getSub_untung());
                            addOnArray.put(addOn);
                        }
                        if (((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().size() > 0){
                            barang.put("add_on",addOnArray);
                        }

                        arr.put(barang);
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }

                // Each print uses up one of sisaCetak. For example, from 2 the first print leaves
                // 1 and the second leaves 0, and only then does the printer settings button
                // reappear. Opening settings resets the count to 2.
                sisaCetak--;
                if (sisaCetak <= 0) btnPrinterSetting.setVisibility(View.VISIBLE);

                SharedPreferences user_pf = Transaksi.this.getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                if (emailStaffPemesan.equals("")){
                    if (user_pf.getString("id_role_other", "0").equals("0")) emailStaffPemesan = user_pf.getString("email", "");
                    else emailStaffPemesan = user_pf.getString("email_other", "");
                }
                if (namaStaffPemesan.equals("")) {
                    if (user_pf.getString("id_role_other", "0").equals("0")) namaStaffPemesan = user_pf.getString("username", "");
                    else namaStaffPemesan = user_pf.getString("name_other", "");
                }
                if (emailStaffDituju.equals("all")) emailStaffDituju = "all";
                if (namaTransaksi.equals("")) namaTransaksi = "PESANAN";

                if (idKasir.equals("")){
                    if (user_pf.getString("id_role_other", "0").equals("0")) idKasir = "0";
                    else idKasir = user_pf.getString("id_user_other","");
                }

                String namaPelanggan = "";
                if (((MainActivity)getActivity()).data_pelanggan != null) namaPelanggan = ((MainActivity)getActivity()).data_pelanggan.getNama();

                Date dateobj = new Date();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (tanggalTransaksi.equals("")) tanggalTransaksi = df.format(dateobj);

                SharedPreferences pengaturan_pf = Transaksi.this.getActivity().getSharedPreferences("pengaturan", Context.MODE_PRIVATE);

                ((MainActivity)getActivity()).k.setJsonCetakSementara(arr.toString(),
                                                                        namaTransaksi,
                                                                        keterangan,
                                                                        String.valueOf(noStruk),
                                                                        namaStaffPemesan,
                                                                        tanggalTransaksi,
                                                                        idKasir,
                                                                        namaPelanggan,
                                                                        noMeja);
                // A missing or "0" pengaturan_print_sementara asks for a printer on every print
                // and stores the chosen connection on MainActivity. Any other value prints
                // directly over Bluetooth with an empty listener, so no connection is stored.
                if (pengaturan_pf.getString("pengaturan_print_sementara", "0").equals("0")){
                    ((MainActivity)getActivity()).k.pilihPrinter(new CetakStruk.CettakStrukListener() {
                        @Override
                        public void onConnectionSuccess(BluetoothSocket mSocket, P25Connector mConnector) {
                            ((MainActivity)getActivity()).mSocket = mSocket;
                            ((MainActivity)getActivity()).mConnector = mConnector;
                        }

                        @Override
                        public void onConnectionSuccessUsb(UsbManager mUsbManager, UsbDevice mUsbDevice) {
                            ((MainActivity)getActivity()).mUsbManager = mUsbManager;
                            ((MainActivity)getActivity()).mUsbDevice = mUsbDevice;
                        }

                        @Override
                        public void simpan_pengaturan(boolean simpan_pengaturan_printer) {
                            ((MainActivity)getActivity()).simpan_pengaturan_printer = simpan_pengaturan_printer;
                        }
                    });
                } else {
                    try {
                        ((MainActivity)getActivity()).k.cetakOtomatisBluetooth(new CetakStruk.CettakStrukListener() {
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
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });

        final LinearLayout laySimpanTransaksi = dialogView.findViewById(R.id.lay_simpan_transaksi);
        // The update button is shown only when editing a transaction loaded from a saved record.
        laySimpanTransaksi.setVisibility( (idSementara > -1) ? View.VISIBLE : View.GONE);
        laySimpanTransaksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                callProg(Transaksi.this);

                JSONObject obj = new JSONObject();
                JSONArray arr = new JSONArray();

                Date dateobj = new Date();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    for (int i = 0; i < ((MainActivity)getActivity()).transaksiBarang.size(); i++){
                        JSONObject barang = new JSONObject();
                        barang.put("nama_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getNama_barang().trim());
                        barang.put("kode_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getKode_barang().trim());
                        barang.put("banyak_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getBanyak_barang());
                        barang.put("harga_jual", ((MainActivity)getActivity()).transaksiBarang.get(i).getHarga_jual());
                        barang.put("harga_beli", ((MainActivity)getActivity()).transaksiBarang.get(i).getHarga_beli());
                        barang.put("diskon", ((MainActivity)getActivity()).transaksiBarang.get(i).getDiskon());
                        barang.put("sub_total", ((MainActivity)getActivity()).transaksiBarang.get(i).getSub_total());
                        barang.put("sub_untung", ((MainActivity)getActivity()).transaksiBarang.get(i).getSub_untung());
                        barang.put("harga_grosir", ((MainActivity)getActivity()).transaksiBarang.get(i).getHarga_grosir());
                        barang.put("harga_sementara", ((MainActivity)getActivity()).transaksiBarang.get(i).isHarga_sementara());
                        barang.put("catatan", ((MainActivity)getActivity()).transaksiBarang.get(i).getCatatan());
                        barang.put("mode", ((MainActivity)getActivity()).transaksiBarang.get(i).getMode());
                        barang.put("detail_json", ((MainActivity)getActivity()).transaksiBarang.get(i).getDetail_json());

                        JSONArray addOnArray = new JSONArray();
                        for (int j = 0; j < ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().size(); j++){
                            JSONObject addOn = new JSONObject();
                            addOn.put("nama_barang", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getNama_barang());
                            addOn.put("kode_barang", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getKode_barang());
                            addOn.put("banyak_barang", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getBanyak_barang());
                            addOn.put("harga_jual", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getHarga_jual());
                            addOn.put("harga_beli", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getHarga_beli());
                            addOn.put("diskon", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getDiskon());
                            addOn.put("sub_total", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getSub_total());
                            addOn.put("sub_untung", ((DataStruk) ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j)).getSub_untung());
                            addOnArray.put(addOn);
                        }
                        if (((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().size() > 0){
                            barang.put("add_on",addOnArray);
                        }

                        arr.put(barang);

                        obj.put("data_transaksi", arr);
                        obj.put("nama_transaksi", etNamaTransaksi.getText().toString());
                        obj.put("keterangan_transaksi", etKeterangan.getText().toString());
                        obj.put("created_at", tanggalTransaksi.equals("") ? df.format(dateobj) : tanggalTransaksi);

                        // Unlike save-new and print, the staff and cashier fields are sent as they
                        // stand and are not filled from preferences here, so they stay blank
                        // unless loading or printing set them earlier.
                        obj.put("email_staff_pemesan", emailStaffPemesan);
                        obj.put("nama_staff_pemesan", namaStaffPemesan);
                        obj.put("email_staff_dituju", emailStaffDituju);
                        obj.put("id_kasir", idKasir);
                        obj.put("no_struk", noStruk);
                        if (((MainActivity)getActivity()).data_pelanggan != null){
                            obj.put("nama_pelanggan", ((MainActivity)getActivity()).data_pelanggan.getNama());
                            obj.put("email_pelanggan", ((MainActivity)getActivity()).data_pelanggan.getEmail());
                        }
                        if (!noMeja.equals("")) obj.put("no_meja", noMeja);
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }

                final org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiSementara tm = new org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiSementara(getActivity());
                // The local row is updated before the push. If the push fails the update remains
                // locally and the dialog stays open.
                tm.update(obj.toString(), idSementara);

                Sinkronisasi sync = new Sinkronisasi(getActivity());
                sync.pushTransaksiSementara(new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean status) {
                        if (status){
                            tm.resetUpdate();
                            dialog.dismiss();
                            if(progressDialog != null) if (progressDialog.isShowing()) progressDialog.hide();
                            // Cleared only after a successful push, so a failed push can be
                            // retried against the same record.
                            idSementara = -1;
                            runClearTransaksi(Transaksi.this);
                            btnKembali.setVisibility(View.VISIBLE);
                            TranslateAnimation animation = new TranslateAnimation(0,1000, 0,0);
                            animation.setStartOffset(0);
                            animation.setDuration(200);
                            animation.setFillAfter(false);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    layoutDaftar.setVisibility(View.VISIBLE);
                                    bayarLayout.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            bayarLayout.setAnimation(animation);
                            layoutDaftar.setVisibility(View.VISIBLE);
                            Transaksi.refreshMarginAkhir(Transaksi.this);

                            Toast.makeText(getActivity(), "Sukses menyimpan transaksi sementara",Toast.LENGTH_SHORT).show();
                        } else {
                            Transaksi.callConnectionFailed(Transaksi.this);
                        }
                    }
                });
            }
        });

        // Closes the dialog and leaves the cart and all fields unchanged.
        Button ya = dialogView.findViewById(R.id.ya);
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The view must be set before show() for the custom layout to appear.
        dialog.setView(dialogView);
        dialog.show();
    }

}
