package org.lanvobex.kasirpintar.transaction;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.toko.model.DataCategory;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiAdapter;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiCariAdapter;
import org.lanvobex.kasirpintar.transaction.model.DataMetodePembayaran;
import org.lanvobex.kasirpintar.transaction.model.DataOngkir;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.model.DataStrukSementara;
import tourguide.tourguide.TourGuide;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.LayoutInflater;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Toast;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.lanvobex.kasirpintar.printer.P25Connector;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.activity.Invoice;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiSementara;
import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.animation.Transformation;
import android.widget.RadioButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import de.hdodenhof.circleimageview.CircleImageView;
import java.util.Random;
import org.json.JSONException;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.Spot;
import org.lanvobex.kasirpintar.database.barang.model.DataBarangGrosir;
import org.lanvobex.kasirpintar.database.barang.model.DataTipeHarga;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiPPOB;
import android.view.ViewGroup;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Collections;
import java.util.Comparator;
import org.lanvobex.kasirpintar.transaction.activity.WinpayStatis;
import org.lanvobex.kasirpintar.transaction.activity.iPayPayment;
import org.lanvobex.kasirpintar.transaction.adapter.MetodePembayaranAdapter;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import java.util.List;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.kasirpintar.database.barang.activity.DatabaseActivity;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.transaction.activity.PesananOlshopin;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiSementaraAdapter;
import com.google.gson.JsonElement;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.transaction.activity.WinpayPayment;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiPilihTipeHarga;
import retrofit2.Call;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import org.lanvobex.kasirpintar.config.RetrofitNetworkClient;
import org.lanvobex.kasirpintar.toko.activity.PengaturanToko;
import retrofit2.Callback;
import retrofit2.Response;
import android.widget.CompoundButton;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import android.widget.RadioGroup;
import org.lanvobex.kasirpintar.transaction.activity.AddOn;
import org.lanvobex.kasirpintar.transaction.activity.CatatanTransaksi;
import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.animation.AnimationUtils;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import org.lanvobex.kasirpintar.database.kategori.model.DataKategoriBarang;
import org.lanvobex.kasirpintar.database.kategori.sqlite.ModelKategoriBarang;
import org.lanvobex.kasirpintar.payment.activity.HomeActivity;
import org.lanvobex.kasirpintar.transaction.adapter.KategoriBarangTransaksiAdapter;
import org.lanvobex.kasirpintar.vendor.barcodeScanner.FullScannerActivity;



/**
 * Fragment for the cashier's transaction screen. Its public fields hold the state of the current
 * cart between dialog actions.
 * Cashier screen fragment. indexAktif tracks the current step screen (0 to 3), and the back key
 * walks those steps through changeState.
 * Cashier screen fragment. Cart, discount and tax state live in MainActivity, so every method here
 * casts getActivity() and assumes the fragment is attached to a MainActivity.
 * Transaction screen fragment. The item list, running total and selected item id live on
 * MainActivity and are shared with it, so every change here goes through getActivity().
 * Transaction screen fragment. It handles back presses from MainActivity and click events. The
 * cart itself lives in MainActivity.transaksiBarang and is shared through the activity.
 * Fragment that builds the receipt. Receipt lines, the running total and the stock and price flags
 * are kept in MainActivity fields, so they persist across calls and dialogs.
 * Cash-register screen fragment. It handles customer selection, payment results, barcode scans and
 * the post-sale success panel with printing. It is also the activity's back-press handler.
 * Cashier screen: item list, cart container and a payment panel that slides over the list. The six
 * views wired at the end of onCreateView send their clicks to this fragment's own onClick.
 * The widget fields hold Android views, which may only be touched on the main thread.
 */
public class Transaksi extends Fragment implements MainActivity.OnBackPressed, View.OnClickListener {

    public static final int WRITE_EXTERNAL_PERMISSION = 1;
    public ObjectAnimator animator;
    public TransaksiCariAdapter cariAdapter;
    public EditText inputField;
    public TextView labelHarga;
    public TextView labelTotalBayar;
    public TextView labelPersen;
    // label of the general discount or tax value, written by Transaksi$8$1$2 and $4
    public TextView textPersen;
    public TextView labelKembali;
    public TextView kategoriText;
    public LinearLayout backSpaceLayout;
    public View rootView;
    public LinearLayout diskonHorizontalLayout;
    public AutoCompleteTextView barcodeInput;
    public LinearLayout checkHorizontalLayout;
    public TextView labelKategori;
    public LinearLayout doneCheckLayout;
    public LinearLayout containerLayout;
    public RelativeLayout bayarLayout;
    public LinearLayout layoutAksi;
    public LinearLayout layoutPersen;
    public LinearLayout layoutDaftar;
    public LinearLayout tagContainer;
    public Animation animasiGetar;
    public ImageView btnKembali;
    public LinearLayout expandLayout;
    public LinearLayout layoutBarcode;
    public LinearLayout barcodeLayout;
    public LinearLayout kirimEmailLayout;
    public RelativeLayout bottomLayout;
    public ProgressDialog progressDialog;
    public ImageView gambarImage;
    public String idKasir = "";
    public RelativeLayout bayarAkhirLayout;
    public EditText searchInput;
    public LinearLayout layoutBarang;
    /**
     * Unlike the other lists, this one starts as null, so reading it before it is assigned throws
     * a NullPointerException.
     */
    public ArrayList<DataStrukSementara> daftarTransaksiSementara;
    public TextView diskonText;
    public TextView diskonValueText;
    public TextView labelKembalian;
    public TextView jumlahTransaksiText;
    public TextView itemNameText;
    public TextView itemCodeText;
    public TextView initialText;
    public TextView namaPelangganText;
    public LinearLayout layoutTipe;
    public LinearLayout layoutMeja;
    public LinearLayout layoutOngkir;
    public EditText inputText;
    public EditText editInput;
    public boolean isReady = false;
    public TextView labelKeterangan;
    public TourGuide tourGuide;
    public TextView jumlahBarangText;
    public CheckBox checkBoxPajak;
    public TextView labelTotalSemua;
    public TextView labelPajak;
    public TextView labelSubTotal;
    public String storeFolder;
    public ImageView fotoPelangganImage;
    public SharedPreferences prefs;
    public ListView itemListView;
    public ListView kategoriListView;
    public LinearLayout layoutQris;
    public TextView labelAdmin;
    public TransaksiAdapter adapter;
    public RetrofitClient retrofitClient;
    /**
     * indexAktif becomes 3 once a non-cash payment passes cekBayar.
     */
    public int indexAktif = 0;
    public String namaTransaksi = "";
    /**
     * The paid amount is kept as text starting at "0", so any arithmetic on it has to parse it
     * first.
     * Kept as text and parsed only in cekBayar, so input that is not a number is handled there
     * rather than when it is typed.
     * The paid amount is kept as a string, "0" when nothing is entered. Payment type defaults to
     * "tunai" and goes back to it whenever the customer changes.
     */
    // nominal typed on the payment keypad
    public String bayar = "0";
    /**
     * Either "tunai" or "kredit", depending on the checkbox in the payment panel.
     * "tunai" or "kredit", set from the checkbox when the customer row is tapped.
     */
    public String jenisPembayaran = "tunai";
    public String keterangan = "";
    /**
     * -1 means the cart is not loaded from a saved pending transaction. Any other value is that
     * record's id.
     * -1 means no value; clearTransaksi sets this back to -1, and does the same for noStruk.
     * Stays -1 until a parked transaction is opened from the saved list.
     */
    public int idSementara = -1;
    public String catatan = "";
    public String alamat = "";
    /**
     * Filled only for credit payments and cleared whenever cash is selected again.
     */
    public String jatuhTempo = "";
    public String keterangan2 = "";
    public String catatan2 = "";
    /**
     * Remaining provisional prints before the printer settings button is shown again.
     */
    // number of prints left before the printer setting shows again
    public int sisaCetak = 2;
    public int jumlahBarang = 0;
    /**
     * Discount and tax are doubles, so totals built from them can carry binary rounding error.
     * Round them before display or equality checks.
     */
    /**
     * Recomputed every time the payment panel opens. It holds the discount in currency, not a
     * percentage.
     */
    public double diskonTotal = 0.0;
    public double nilaiPajak = 0.0;
    /**
     * These lists are created empty along with the fragment, so they start out non-null and can be
     * iterated at once.
     */
    public ArrayList<DataBarang> barangList = new ArrayList<>();
    public boolean isDiskon = false;
    public String discountType = "persen";
    public String tipeDiskon = "persen";
    public String status_diskon = "persen";
    public String statusDiskon = "persen";
    public String textValue;
    public ArrayList<DataStruk> listDataStruk = new ArrayList<>();
    public ArrayList<DataStruk> addOnList = new ArrayList<>();
    /**
     * -1 means no receipt number has been read yet.
     */
    public int noStruk = -1;
    public String namaStaffPemesan = "";
    public String emailStaffPemesan = "";
    /**
     * "all" is the default recipient.
     */
    public String emailStaffDituju = "all";
    public String tanggalTransaksi = "";
    public String noMeja = "";
    public ArrayList<DataCategory> kategoriList = new ArrayList<>();
    public ArrayList<DataCategory> kategoriTerpilih = new ArrayList<>();
    public ArrayList<DataCategory> kategoriCari = new ArrayList<>();
    public ArrayList<DataOngkir> daftarOngkir = new ArrayList<>();
    // kode kota toko pada RajaOngkir
    public int jumlahTersimpan = 0;

    // True when one of the payment methods has code 105 (QRIS)
    private boolean QRISExist(ArrayList<DataMetodePembayaran> daftarMetodePembayaran) {
        // An empty list yields false and a null list throws a NullPointerException. The loop
        // returns at the first match, so later entries are never checked.
        for (DataMetodePembayaran metodePembayaran : daftarMetodePembayaran) {
            if (metodePembayaran.getMetode_pembayaran() == 105) {
                return true;
            }
        }
        return false;
    }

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
                                addOn.put("nama_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getNama_barang());
                                addOn.put("kode_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getKode_barang());
                                addOn.put("banyak_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getBanyak_barang());
                                addOn.put("harga_jual", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getHarga_jual());
                                addOn.put("harga_beli", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getHarga_beli());
                                addOn.put("diskon", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getDiskon());
                                addOn.put("sub_total", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getSub_total());
                                addOn.put("sub_untung", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getSub_untung());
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
                            addOn.put("nama_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getNama_barang());
                            addOn.put("kode_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getKode_barang());
                            addOn.put("banyak_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getBanyak_barang());
                            addOn.put("harga_jual", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getHarga_jual());
                            addOn.put("harga_beli", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getHarga_beli());
                            addOn.put("diskon", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getDiskon());
                            addOn.put("sub_total", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getSub_total());
                            addOn.put("sub_untung", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getSub_untung());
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
                ((MainActivity)getActivity()).cetakStruk.setJsonCetakSementara(arr.toString(),
                                                                        namaTransaksi,
                                                                        keterangan,
                                                                        String.valueOf(noStruk),
                                                                        namaStaffPemesan,
                                                                        tanggalTransaksi,
                                                                        idKasir,
                                                                        namaPelanggan,
                                                                        noMeja);
                ((MainActivity)getActivity()).cetakStruk.pilihPrinter(new CetakStruk.CettakStrukListener() {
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
                            addOn.put("nama_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getNama_barang());
                            addOn.put("kode_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getKode_barang());
                            addOn.put("banyak_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getBanyak_barang());
                            addOn.put("harga_jual", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getHarga_jual());
                            addOn.put("harga_beli", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getHarga_beli());
                            addOn.put("diskon", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getDiskon());
                            addOn.put("sub_total", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getSub_total());
                            addOn.put("sub_untung", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getSub_untung());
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

                ((MainActivity)getActivity()).cetakStruk.setJsonCetakSementara(arr.toString(),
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
                    ((MainActivity)getActivity()).cetakStruk.pilihPrinter(new CetakStruk.CettakStrukListener() {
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
                        ((MainActivity)getActivity()).cetakStruk.cetakOtomatisBluetooth(new CetakStruk.CettakStrukListener() {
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
                            addOn.put("nama_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getNama_barang());
                            addOn.put("kode_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getKode_barang());
                            addOn.put("banyak_barang", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getBanyak_barang());
                            addOn.put("harga_jual", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getHarga_jual());
                            addOn.put("harga_beli", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getHarga_beli());
                            addOn.put("diskon", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getDiskon());
                            addOn.put("sub_total", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getSub_total());
                            addOn.put("sub_untung", ((MainActivity)getActivity()).transaksiBarang.get(i).getAdd_on().get(j).getSub_untung());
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


    /**
     * array[0] is the image file name (the item code) and array[1] the item name, whose first
     * letter becomes the placeholder initial. array[1] must not be empty.
     */
    private void animateQuad(String array[], int x, int y, int x_tuju, int y_tujuan) {

        RelativeLayout ee = rootView.findViewById(R.id.relative_layout);
        LayoutInflater li = LayoutInflater.from(getActivity());
        final View inflatedLayout = li.inflate(R.layout.animasi_throw, null);
        ImageView gambar = inflatedLayout.findViewById(R.id.gambar);
        TextView subtext = (TextView) inflatedLayout.findViewById(R.id.subtext);
        String textChar = array[1].substring(0, 1).toUpperCase();
        subtext.setText(textChar);
        CircleImageView imageChooser = new CircleImageView(getActivity());
        imageChooser.setImageResource(R.drawable.user);

        // Path of the item image
        String imageFolderPath = Environment.getExternalStorageDirectory() + "/KasirPintar/" + storeFolder + "/Barang/Gambar/";
        String imageName = array[0];

        final String path = imageFolderPath + imageName + ".png";
        try {
            Glide.with(getActivity())
                    .load(path)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(gambar);
        } catch (Exception e) {
            e.printStackTrace();
        }


        ee.addView(inflatedLayout);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point dimension = new Point();
        display.getSize(dimension);

        int width = dimension.x;
        int height = dimension.y;

        Random random = new Random();
        Path path1 = new Path();
        path1.moveTo(x, y);

        // Gives 100 to 299 px, so each throw arcs to a slightly different height.
        int ratio = random.nextInt(200) + 100;

        float x1 = x;
        float y1 = y;
        float x2 = width / 2;
        float y2 = y - ratio;
        float x3 = x_tuju;
        float y3 = y_tujuan;

        // The first control point equals the start point. The second sits at the horizontal centre
        // of the screen and ratio px above the start. The result is an arc that rises and then
        // drops onto (x_tuju, y_tujuan).
        path1.cubicTo(x1, y1, x2, y2, x3, y3);


        // Animating X and Y along a Path needs API 21. Older devices get a straight
        // TranslateAnimation instead, with the same 500 ms duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animator = ObjectAnimator.ofFloat(inflatedLayout, View.X, View.Y, path1);
            setAnimValues(animator, 500);

            animator.start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    inflatedLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        } else {

            TranslateAnimation translate = new TranslateAnimation(x, x_tuju, y, y_tujuan);
            translate.setDuration(500);
            translate.setFillAfter(false);
            translate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    inflatedLayout.setVisibility(View.INVISIBLE);
                }
            });

            inflatedLayout.startAnimation(translate);

        }

        // The shrink to 60% runs on every API level, alongside whichever move animation started
        // above.
        ObjectAnimator _animator = ObjectAnimator.ofPropertyValuesHolder(
                inflatedLayout,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0.6f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0.6f));
        setAnimValues(_animator, 500);
        _animator.start();
    }



    public static void refreshListSementara(Transaksi transaksi) {
        transaksi.listTransaksiSementara();
    }

    public static void klikTransaksiStatic(Transaksi transaksi, View view, int i, String keterangan_transaksi) {
        transaksi.klikTransaksi(view, i, keterangan_transaksi);
    }

    public static void showAllBarangStatic(Transaksi transaksi, String s) {
        transaksi.showAllBarang(s);
    }


    public static void hitungUlangStatic(Transaksi transaksi) {
        transaksi.perhitungan_ulang();
    }

    public static void findBarangStatic(Transaksi transaksi, String s) {
        transaksi.findBarang(s);
    }

    private void cariBarcode(String barcode) {
        ArrayList<DataBarang> dataBarang = findKodeBarang(barcode);
        if (dataBarang.size() > 1) ((MainActivity) getActivity()).id_barang_global = 0;
        // A nonzero id_barang_global is taken to mean the scanned code matched an item.
        if (((MainActivity) getActivity()).id_barang_global != 0) {
            //jika ada datanya
            ModelBarang modelBarang = new ModelBarang(getActivity());
            //cari tipe harga
            ArrayList<DataTipeHarga> data_tipe_harga = modelBarang.getDataTipeHarga(((MainActivity) getActivity()).id_barang_global);
            if (data_tipe_harga.size() > 0) {
                ArrayList<DataBarangGrosir> grosir = new ArrayList<>();
                // Adds a "Default" price type built from the item's base price, with a minimum
                // quantity of 1.0. The dialog then always offers the plain price after the defined
                // types.
                grosir.add(new DataBarangGrosir(0, 1.0, modelBarang.findHargaBarang(((MainActivity) getActivity()).id_barang_global)));
                data_tipe_harga.add(new DataTipeHarga("Default", grosir));
                //tampilkan dialog
                piliHipeHarga(data_tipe_harga, "pertama", 0, null);
                searchInput.setText("");

                // The price-type dialog takes over from here. The throw animation and
                // showBarcodeBarang are skipped on this path.
                return;
            } else {
                JSONArray jsonArray = new JSONArray();
                try {
                    for (int i = 0; i < data_tipe_harga.get(0).getData_grosir().size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("j", data_tipe_harga.get(0).getData_grosir().get(i).getJumlah_minimum());
                        jsonObject.put("h", data_tipe_harga.get(0).getData_grosir().get(i).getHarga());
                        jsonArray.put(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // If the item is refused, return before any screen update, so showBarcodeBarang
                // does not run either.
                if (tampilDialogTransaksi(0, jsonArray.toString())) {
                    //barang masuk
                } else {
                    //barang gagal masuk
                    return;
                }
            }

            ModelBarang modelBarang_ = new ModelBarang(getActivity());
            // Shows the quantity already in the transaction plus one for this scan, e.g. 2 stored
            // makes the display read 3.
            jumlahTransaksiText.setText(CurrencyFormater.curNumber(getActivity(), modelBarang_.getJumlahTransaksi(((MainActivity) getActivity()).id_barang_global) + 1.0));

            String[] split = dataBarang.get(0).getNama_barang().split(" ");

            itemNameText.setText(dataBarang.get(0).getNama_barang());
            itemCodeText.setText(dataBarang.get(0).getKode_barang());
            // The initials are up to the first two characters of the first word of the item name.
            String textChar = split[0].substring(0, Math.min(2, split[0].length())).toUpperCase();
            initialText.setText(textChar);
            // Path of the item image
            String imageFolderPath = Environment.getExternalStorageDirectory() + "/KasirPintar/" + storeFolder + "/Barang/Gambar/";
            String imageName = dataBarang.get(0).getKode_barang();
            final String path = imageFolderPath + imageName + ".png";
            try {
                Glide.with(getActivity())
                        .load(path)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(gambarImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            expand(expandLayout);
            int ttx = 0;
            View view1 = cariAdapter.getView(ttx, null, itemListView);
            int padding;
            int paddingSeparuh;
            Resources r = getResources();

            int location[] = new int[2];
            view1.getLocationOnScreen(location);

            int x = location[0];
            int y = location[1];

            float top = itemListView.getY();

            padding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    getActivity().getResources().getDimension(R.dimen.padding),
                    r.getDisplayMetrics());
            paddingSeparuh = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    getActivity().getResources().getDimension(R.dimen.padding_separuh),
                    r.getDisplayMetrics());

            int locationKembali[] = new int[2];

            btnKembali.getLocationOnScreen(locationKembali);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            int x_btnKembali = locationKembali[0];
            int y_btnKembali = btnKembali.getHeight() / 2;

            setMarginAkhir();
            searchInput.setText("");

            // Reset before the timers start. Otherwise a flag left true by an earlier scan would
            // let the 3 s collapse fire at once.
            isReady = false;
            final Activity activity = getActivity();
            Thread thread1 = new Thread() {
                @Override
                public void run() {
                    try {
                        // After about 0.3 s the panel counts as ready to collapse. The 3 s timer
                        // below only collapses it if this has happened.
                        Thread.sleep(299);
                        isReady = true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            isReady = true;
                        }
                    });
                }
            };

            thread1.start();


            Thread thread2 = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // If isReady is false, collapse() does nothing and the panel stays
                            // expanded.
                            collapse(expandLayout, isReady);
                        }
                    });
                }
            };

            thread2.start();
        } else {
            searchInput.setText("");
        }
        // Reached when no item matched or after a direct add. The earlier returns skip it.
        showBarcodeBarang(barcode);
    }


    /**
     * Returns whether the process button may be used, and colours it to match. Discount and tax
     * are percentages: sub_total 200000 with diskon 10 gives 20000, and pajak 11 on the remaining
     * 180000 gives 19800.
     */
    private boolean cekBayar() {
        LinearLayout proses = (LinearLayout) rootView.findViewById(R.id.btnProses);
        double sub_total = 0;
        for (int i = 0; i < ((MainActivity) getActivity()).transaksiBarang.size(); i++) {
            sub_total += ((MainActivity) getActivity()).transaksiBarang.get(i).getSub_total();
        }
        double tot_diskon = ((MainActivity) getActivity()).diskon * sub_total / 100;
        double hasil_pajak = (sub_total - tot_diskon) * ((MainActivity) getActivity()).pajak / 100;
        double total_struk = sub_total - tot_diskon + hasil_pajak;
        if (jenisPembayaran.equals("tunai")) {
            try {
                // The 0.01 allowance accepts a cash payment that falls short only by
                // floating-point rounding of the summed line totals. Paying more than the total is
                // allowed.
                if (Double.parseDouble(bayar) + 0.01 >= total_struk) {//bayar lebih besar masih aman

                    proses.setBackground(getResources().getDrawable(R.drawable.bg_green_muda));

                    try {
                        Spot.Spot(getActivity(), proses,
                                "langkah_lima_transaksi", getActivity().getResources().getString(R.string.langkah) + " 5",
                                getActivity().getResources().getString(R.string.klik_disini_untuk_melanjutkan));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true; //lanjutkan
                } else {
                    proses.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));

                    try {
                        SharedPreferences prefscheck = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                        // The key is literally "false". clearTransaksi writes "true" to it, so the
                        // tour guide is only cleaned up here until the first transaction has been
                        // cleared.
                        String checked = prefscheck.getString("false", "false");


                        if (checked.equals("false")) {
                            tourGuide.cleanUp();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                } //tidak lanjutkan sebelum bayar lebih besar
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when bayar does not parse: the button colour is left as it was, and cash
            // payment is refused.
            return false;
        } else { //piutang
            try {
                // In credit mode a payment that already covers the total, rounded to two decimals,
                // makes credit pointless. The button is disabled and the user is told to untick
                // Piutang.
                if (Double.parseDouble(bayar) >= round(total_struk, 2)) {//bayar lebih besar maka hilangkan piutang

                    proses.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));
                    proses.setEnabled(false);
                    new CustomToast().warning(getActivity(), "Bayar lebih besar, hilangi centang Piutang", Gravity.TOP);
                    return false;
                } else {
                    proses.setBackground(getResources().getDrawable(R.drawable.bg_green_muda));
                    proses.setEnabled(true);
                    return true; //lanjutkan
                }
            } catch (Exception e) {
                // A payment that does not parse counts as zero paid in credit mode, so processing
                // is allowed.
                proses.setBackground(getResources().getDrawable(R.drawable.bg_green_muda));
                proses.setEnabled(true);
                return true;
            }
        }
    }

    /**
     * The first malformed entry ends parsing. Entries before it are kept and returned, and a bad
     * first entry gives an empty list.
     */
    private ArrayList<DataStruk> changeJsonToDataStruk(JSONArray jsonarray) {
        ArrayList<DataStruk> dataStruks = new ArrayList<>();
        try {
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                DataStruk data_struk = new DataStruk();
                data_struk.setNama_barang(jsonobject.getString("nama_barang"));
                data_struk.setKode_barang(jsonobject.getString("kode_barang"));
                data_struk.setBanyak_barang(jsonobject.getDouble("banyak_barang"));
                data_struk.setHarga_jual(jsonobject.getDouble("harga_jual"));
                data_struk.setHarga_beli(jsonobject.getDouble("harga_beli"));
                data_struk.setDiskon(Float.parseFloat(jsonobject.getString("diskon")));
                data_struk.setSub_total(jsonobject.getDouble("sub_total"));
                data_struk.setSub_untung(jsonobject.getDouble("sub_untung"));
                dataStruks.add(data_struk);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataStruks;
    }


    /**
     * Back key handling: step 0 leaves the screen. Steps 1 to 3 click the matching back button,
     * then set the step explicitly, so the value after the click handler runs is always the one
     * set here.
     */
    private void changeState() {
        if (indexAktif == 0) {
            ((MainActivity) getActivity()).keluar();
        } else if (indexAktif == 1) {
            ((LinearLayout) rootView.findViewById(R.id.back_space)).performClick();
            indexAktif = 0;
        } else if (indexAktif == 2) {
            ((LinearLayout) rootView.findViewById(R.id.kembali_pembayaran)).performClick();
            indexAktif = 1;
        } else if (indexAktif == 3) {
            ((LinearLayout) rootView.findViewById(R.id.transaksi_lagi)).performClick();
            indexAktif = 0;
        }
    }

    private void clearTransaksi() {
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Marks the tour as done for cekBayar.
        editor.putString("false", "true");
        editor.putInt("TMP", 0);
        editor.commit();

        ModelBarang modelBarang = new ModelBarang(getActivity());
        try {
            modelBarang.resetJumlahTransaksi();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new ModelTransaksiPPOB(getActivity()).hapus_table();
        showAllBarang("");
        ((MainActivity) getActivity()).transaksiBarang.clear();
        ((MainActivity) getActivity()).total_struk = 0;
        showTransaksiBarang(false, 0);

        ((MainActivity) getActivity()).diskon = 0;
        ((MainActivity) getActivity()).nilai_diskon = 0;
        ((MainActivity) getActivity()).status_diskon_general = "persen";

        setMarginAwal();

        //pelanggan
        ((MainActivity) getActivity()).data_pelanggan = null;
        fotoPelangganImage.setImageResource(R.drawable.user);
        ((MainActivity) getActivity()).id_pelanggan = 0;
        ((RadioButton) rootView.findViewById(R.id.persen)).setChecked(true);
        TextView nama_pelanggan = (TextView) rootView.findViewById(R.id.nama_pelanggan);

        nama_pelanggan.setText(getActivity().getResources().getString(R.string.database_pelanggan));
        getJumlahTransaksiTersimpan(false);
        ((MainActivity) getActivity()).cetakStruk.resetData();
        jumlahBarang = 0;
        labelKembali.setText("Cash");
        noStruk = -1;
        idSementara = -1;
        emailStaffPemesan = "";
        namaStaffPemesan = "";
        emailStaffDituju = "all";
        idKasir = "";
        noMeja = "";
        catatan = "";
        alamat = "";
        ((TextView) rootView.findViewById(R.id.meja)).setText(getActivity().getResources().getString(R.string.nomor_meja));
        discountType = "persen";

        try {
            SharedPreferences shrededPengaturan = getActivity().getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
            ((MainActivity) getActivity()).pajak = Double.parseDouble(shrededPengaturan.getFloat("pengaturan_pajak_default", 0) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shrinks the view's height to zero, then sets it to GONE on the last frame. When ON_OF is
     * false nothing happens and the view keeps its height.
     */
    public static void collapse(final View view, boolean ON_OF) {
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // The duration grows with height: 300 px at density 2 is 150 dp, plus 100, giving 250 ms.
        a.setDuration(
                (int) (initialHeight /
                        view.getContext().getResources().getDisplayMetrics().density) + 100);

        // Only animate when requested
        if (ON_OF) {
            view.startAnimation(a);
        }
    }


    private void connectionFailed() {
        new AlertDialogCustom(getActivity()).simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal), getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);
        // Only a dialog that is currently showing is hidden. A null or already closed dialog is
        // left alone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }



    /**
     * Builds the sale record from the cart, saves it to SQLite, reduces stock and then clears the
     * input for the next sale. Any exception stops the remaining steps with a failure toast, so
     * later steps such as resetting the form or deleting the held receipt do not run.
     */
    private void createJSONDataTransaksi() {
        SharedPreferences shared = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        getActivity().getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        // Assign the receipt number before it is written into the JSON. It stays as is if it was
        // already fetched when launching a payment screen.
        if (noStruk == -1){
            getIdStruk();
        }
        if (emailStaffPemesan.equals("")){
            emailStaffPemesan = (shared.getString("id_role_other","0").equals("0"))?
                    shared.getString("email",""): shared.getString("email_other","");
        }
        if (namaStaffPemesan.equals("")){
            namaStaffPemesan = (shared.getString("id_role_other","0").equals("0"))?
                    shared.getString("username",""): shared.getString("name_other","");
        }
        if (emailStaffDituju.equals("all")){
            emailStaffDituju = "all";
        }
        if (idKasir.equals("")){
            idKasir = shared.getString("id_user_other","");
        }

        LinearLayout btnProses = (LinearLayout) rootView.findViewById(R.id.btnProses);
        btnProses.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));
        labelKategori.setText("");
        JSONObject object = new JSONObject();
        try {
            ModelTransaksi modelTransaksi = new ModelTransaksi(getActivity());

            JSONArray objectListBarang = new JSONArray();
            //ubah data list barang menjadi JSONARRAY
            double untung = 0;
            for (int i = 0; i < ((MainActivity) getActivity()).transaksiBarang.size(); i++) {
                untung = untung + ((MainActivity) getActivity()).transaksiBarang.get(i).getSub_untung();
                JSONObject objectBarang = new JSONObject();
                objectBarang.put("nama_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getNama_barang().trim());
                objectBarang.put("kode_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getKode_barang().trim());
                objectBarang.put("banyak_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getBanyak_barang());
                objectBarang.put("harga_jual", ((MainActivity) getActivity()).transaksiBarang.get(i).getHarga_jual());
                objectBarang.put("harga_beli", ((MainActivity) getActivity()).transaksiBarang.get(i).getHarga_beli());
                objectBarang.put("tipe_diskon", ((MainActivity) getActivity()).transaksiBarang.get(i).getTipe_diskon());
                objectBarang.put("diskon", ((MainActivity) getActivity()).transaksiBarang.get(i).getDiskon());
                objectBarang.put("nilai_diskon", ((MainActivity) getActivity()).transaksiBarang.get(i).getDiskon_rp());
                objectBarang.put("sub_total", ((MainActivity) getActivity()).transaksiBarang.get(i).getSub_total());
                objectBarang.put("sub_untung", ((MainActivity) getActivity()).transaksiBarang.get(i).getSub_untung());
                objectBarang.put("catatan", ((MainActivity) getActivity()).transaksiBarang.get(i).getCatatan());
                objectBarang.put("mode", ((MainActivity) getActivity()).transaksiBarang.get(i).getMode());
                objectBarang.put("detail_json", ((MainActivity) getActivity()).transaksiBarang.get(i).getDetail_json());


                JSONArray addOnarr = new JSONArray();
                for (int b = 0; b < ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().size(); b++) {
                    JSONObject addOn = new JSONObject();
                    addOn.put("nama_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getNama_barang());
                    addOn.put("kode_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getKode_barang());
                    addOn.put("banyak_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getBanyak_barang());
                    addOn.put("harga_jual", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getHarga_jual());
                    addOn.put("harga_beli", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getHarga_beli());
                    addOn.put("diskon", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getDiskon());
                    addOn.put("sub_total", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getSub_total());
                    addOn.put("sub_untung", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(b).getSub_untung());
                    addOnarr.put(addOn);
                }

                // add_on is omitted entirely, not written as an empty array, when the item has no
                // add-ons.
                if (((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().size() > 0) {
                    objectBarang.put("add_on", addOnarr);
                }
                objectListBarang.put(objectBarang);
            }

            Date dateID = new Date();
            SimpleDateFormat smpdtFormatID = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat smpdtFormatID2 = new SimpleDateFormat("yyyyMMddHHmmss");

            // Change is only computed for cash; other methods store 0. For example, bayar "50000"
            // and total_struk 42500 give 7500. A non-numeric bayar throws here, before anything is
            // saved.
            double kembali = (jenisPembayaran.equals("tunai")) ? (Double.parseDouble(bayar) - ((MainActivity) getActivity()).total_struk) : 0;

            object.put("data_transaksi", objectListBarang);
            object.put("kembali", kembali);
            object.put("bayar", Double.parseDouble(bayar));
            object.put("diskon", diskonTotal);
            object.put("value_diskon", ((MainActivity)getActivity()).diskon);
            object.put("pajak", nilaiPajak);
            object.put("value_pajak", ((MainActivity)getActivity()).pajak);
            object.put("total", ((MainActivity) getActivity()).total_struk);
            // kode and timestamp come from the same Date, so they agree to the second. kode is
            // also what postTransactionID and strukWinpay receive.
            object.put("kode", smpdtFormatID2.format(dateID));
            object.put("timestamp", smpdtFormatID.format(dateID));
            object.put("keterangan", keterangan2);
            object.put("untung", untung);
            object.put("no_struk", noStruk);
            object.put("email_staff_pemesan", emailStaffPemesan);
            object.put("nama_staff_pemesan", namaStaffPemesan);
            object.put("email_staff_dituju", emailStaffDituju);
            // jumlahBarang holds the payment method code chosen in dialogMetodePembayaran, where 0
            // means cash, so it is written under metode_pembayaran.
            object.put("metode_pembayaran", jumlahBarang);
            object.put("lat", shared.getString("user_lat","0.0"));
            object.put("long", shared.getString("user_long","0.0"));
            object.put("gps",0);
            String nm_kasir = shared.getString("username","");
            object.put("kasir", nm_kasir);
            object.put("email_kasir", shared.getString("email_other",""));
            object.put("id_kasir", idKasir);
            if (!noMeja.equals("")){
                object.put("no_meja", noMeja);
            }
            if (!catatan.equals("")){
                // catatan is stored under the ovo_ipay88 key and alamat under winpay, only when
                // they are non-empty. The matching calls after saving use the same checks.
                object.put("ovo_ipay88", catatan);
            }
            if (!alamat.equals("")){
                object.put("winpay", alamat);
            }

            // With a customer attached, the full constructor stores customer email, name, due
            // date, payment type and discount/tax values. Without one, only the JSON, amount,
            // profit and time are stored as columns.
            if (((MainActivity) getActivity()).data_pelanggan != null) {
                object.put("tipe_pembayaran", jenisPembayaran);
                object.put("nama_pelanggan", ((MainActivity)getActivity()).data_pelanggan.getNama());
                object.put("email_pelanggan", ((MainActivity)getActivity()).data_pelanggan.getEmail());
                object.put("jatuh_tempo", jatuhTempo);

                // For credit the recorded amount is what was actually paid; otherwise it is the
                // full total. For example, total 100000 with bayar 30000 on credit records 30000.
                double sub_bayar = (jenisPembayaran.equals("kredit")) ? Double.parseDouble(bayar) : ((MainActivity) getActivity()).total_struk;
                DataTransaksi transaksi_kredit = new DataTransaksi(0, smpdtFormatID.format(dateID), object.toString(), sub_bayar, untung,0,
                        ((MainActivity)getActivity()).data_pelanggan.getEmail(), ((MainActivity)getActivity()).data_pelanggan.getNama(),
                        jatuhTempo, jenisPembayaran, shared.getString("email_other",""), nm_kasir, ((MainActivity)getActivity()).diskon, diskonTotal,
                        ((MainActivity)getActivity()).pajak, nilaiPajak,0);

                //save data to sqlite kasirpintar
                modelTransaksi.create(transaksi_kredit);

            } else {
                double sub_bayar = (jenisPembayaran.equals("kredit")) ? Double.parseDouble(bayar) : ((MainActivity) getActivity()).total_struk;
                DataTransaksi transaksi_tunai = new DataTransaksi(object.toString(), sub_bayar, untung, smpdtFormatID.format(dateID));
                transaksi_tunai.setEmail_kasir(shared.getString("email_other",""));
                transaksi_tunai.setNama_kasir(nm_kasir);

                //save data to sqlite kasirpintar
                modelTransaksi.create(transaksi_tunai);
            }

            SharedPreferences appsPreferences = getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
            for (int i = 0; i < ((MainActivity) getActivity()).transaksiBarang.size(); i++) {
                //kurangi stok barang
                if (appsPreferences.getBoolean("stok",true) && ((MainActivity)getActivity()).transaksiBarang.get(i).getIs_stok() == 0){
                    // Stock is reduced item by item once the transaction row is written. Items
                    // with is_stok other than 0, or with the stok setting off, are not touched.
                    new ModelBarang(getActivity()).penguranganStokBarangNonEdit(((MainActivity)getActivity()).transaksiBarang.get(i).getKode_barang(),((MainActivity)getActivity()).transaksiBarang.get(i).getBanyak_barang());
                }
            }

            if (!catatan.equals("")){
                postTransactionID(catatan,smpdtFormatID2.format(dateID));
            }
            if (!alamat.equals("")){
                strukWinpay(alamat,smpdtFormatID2.format(dateID));
            }
            updateData();
            // Only bayar and keterangan2 are reset here; the other per-sale fields are reset by
            // the success panel at the end.
            bayar = "0";
            keterangan2 = "";
            TextView tulisan_keterangan = (TextView) rootView.findViewById(R.id.tulisan_keterangan_struk);
            tulisan_keterangan.setText(getResources().getString(R.string.transaksi_keterangan_struk));

            //start delete data from database sementara
            ModelTransaksiSementara model_transaksi_sementara = new ModelTransaksiSementara(getActivity());
            // Removes the held receipt this sale came from, by idSementara. resetUpdate runs when
            // the push finishes whether it succeeded or not.
            model_transaksi_sementara.delteDataStrukSementara(idSementara);
            Sinkronisasi sync_sementara = new Sinkronisasi(getActivity());
            sync_sementara.pushTransaksiSementara(new Sinkronisasi.TaskListener() {
                @Override
                public void onFinished(boolean result) {
                    model_transaksi_sementara.resetUpdate();
                }
            });
            // The success panel clears the cart, so it comes after everything above has read it.
            transaksiBerhasil(kembali, object);
            checkBoxPajak.setChecked(false);

            //end delete data from database sementara
        } catch (Exception e) {
            e.printStackTrace();
            cekBayar();
            new CustomToast().danger(getActivity(), "Transaksi gagal disimpan", Gravity.TOP);
        }

    }

    /**
     * Shows the payment methods from the stored settings JSON, or from the default string resource
     * when none is stored.
     */
    private void dialogMetodePembayaran(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.dialog_list_metodepembayaran, null);

        ArrayList<DataMetodePembayaran> listMetode = new ArrayList<>();
        try {
            String stringJson = prefs.getString("pengaturan_metode_pembayaran",getResources().getString(R.string.metode_pembayaran_default));
            JSONArray pengaturanMetode = new JSONArray(stringJson);

            for (int i = 0; i<pengaturanMetode.length(); i++){
                JSONObject object = pengaturanMetode.getJSONObject(i);
                String metode = object.getString("nama");
                int idMetode = object.getInt("kode");
                int isOnline = object.getInt("mode");
                int active = object.getInt("active");

                // Codes 0, 101 and 105 appear only when active is 1 and mode is 0, and are then
                // marked active. Every other code is always listed but marked inactive.
                if ((idMetode == 0 || idMetode == 101 || idMetode == 105)){
                    if (active != 1 || isOnline != 0){
                        continue;
                    }
                    listMetode.add(new DataMetodePembayaran(metode,idMetode,isOnline,1));
                }else {
                    listMetode.add(new DataMetodePembayaran(metode,idMetode,isOnline,0));
                }
            }

            //if QRIS Not Available
            if (!QRISExist(listMetode)){
                listMetode.add(new DataMetodePembayaran("QRIS",105,0,1));
            }

        } catch (JSONException e) {
        }

        //Sorting data first active first nonActive after
        Collections.sort(listMetode, new Comparator<DataMetodePembayaran>() {
            @Override
            public int compare(final DataMetodePembayaran object1, final DataMetodePembayaran object2) {
                // Descending by active, so active entries come first. Collections.sort is stable,
                // so each group keeps its settings order.
                return Integer.compare(object2.getActive(), object1.getActive());
            }
        });

        Button btnBackEdit = (Button) dialogLayout.findViewById(R.id.btn_back);
        RecyclerView rv = dialogLayout.findViewById(R.id.recycler_metode);

        MetodePembayaranAdapter adapterMetode = new MetodePembayaranAdapter(getActivity(),listMetode);

        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rv.setHasFixedSize(true);

        rv.setAdapter(adapterMetode);

        adapterMetode.setOnMetodeClickListener(metodePembayaran -> {
            labelKembali.setText(metodePembayaran.getMetode());
            // Any other code is accepted as soon as it is tapped. Codes 101 and 105 fall back to 0
            // and "Cash" when their integration flag is not 1.
            jumlahBarang = metodePembayaran.getMetode_pembayaran();
            dialog.dismiss();
            if (metodePembayaran.getMetode_pembayaran() == 101){
                int status_ovo = prefs.getInt("ipay_status_ovo",0);
                if (status_ovo == 1){
                    jumlahBarang = 101;
                    Intent i = new Intent(getActivity(), iPayPayment.class);
                    i.putExtra("total",getTotalAsli());
                    i.putExtra("payment_id",63);
                    // Fetch the receipt number before launching, so the payment screen and the
                    // later saved record carry the same number.
                    if (noStruk == -1){
                        getIdStruk();
                    }
                    i.putExtra("id_struk",noStruk);
                    startActivityForResult(i,101);
                }else {
                    //alert dialog konfirmasi non aktif
                    AlertDialogCustom dialogCustom = new AlertDialogCustom(getActivity());
                    dialogCustom.simpleOk(getResources().getString(R.string.konfirmasi),"Anda belum meng-Integrasikan Ewallet",R.drawable.ic_warn,(v)->{
                        dialogCustom.dismiss();
                    });
                    jumlahBarang = 0;
                    labelKembali.setText("Cash");
                }
            }else if (metodePembayaran.getMetode_pembayaran() == 105){
                int status_qris = prefs.getInt("winpay_status_qris",0);
                if (status_qris == 1){
                    jumlahBarang = 105;
                    dialogPilihQRIS();
                }else {
                    //alert dialog konfirmasi non aktif
                    AlertDialogCustom dialogCustom = new AlertDialogCustom(getActivity());
                    dialogCustom.simpleOk(getResources().getString(R.string.konfirmasi),"Anda belum meng-Integrasikan Ewallet",R.drawable.ic_warn,(v)->{
                        dialogCustom.dismiss();
                    });
                    jumlahBarang = 0;
                    labelKembali.setText("Cash");
                }
            }
        });

        btnBackEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        try {
            dialog.setView(dialogLayout);
            dialog.show();
        }catch (Exception e){}

    }

    private void dialogPilihQRIS(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.dialog_pilih_qris, null);

        LinearLayout linear_qr_statis = (LinearLayout) dialogLayout.findViewById(R.id.linear_qr_statis);
        LinearLayout linear_qr_dinamis = (LinearLayout) dialogLayout.findViewById(R.id.linear_qr_dinamis);
        TextView tv_batal = (TextView) dialogLayout.findViewById(R.id.tv_batal);

        linear_qr_statis.setOnClickListener((v)->{
            dialog.dismiss();
            Intent i = new Intent(getActivity(), WinpayStatis.class);
            i.putExtra("total",((MainActivity) getActivity()).total_struk);
            // Uses request code 101, the same as the OVO launch. Unlike that launch, it passes
            // total_struk rather than getTotalAsli().
            startActivityForResult(i,101);
        });
        linear_qr_dinamis.setOnClickListener((v)->{
            dialog.dismiss();
            reqBillingWinpay();
        });
        tv_batal.setOnClickListener((v)->{
            jumlahBarang = 0;
            labelKembali.setText("Cash");
            dialog.dismiss();
        });

        try {
            dialog.setView(dialogLayout);
            // Not cancelable, so the dialog closes only through static QR, dynamic QR or cancel.
            // Cancel resets the method to cash.
            dialog.setCancelable(false);
            dialog.show();
        }catch (Exception e){}

    }

    /**
     * Example: 16 dp at density 2.0 gives 32 px, truncated to int.
     */
    private int dp2px(int dp){
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return px;
    }

    public static void expand(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // WRAP_CONTENT on the last frame lets the view keep resizing with its content
                // after the animation instead of staying at the measured height.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density)+100);
        v.startAnimation(a);
    }

    private void findBarang(String m) {
        // Single quotes are removed before the query, and the same stripped text is passed to the
        // adapter.
        String s = m.replace("'","");
        barangList = new ModelBarang(getActivity()).findAutoCompleteShowTransaksi(s,((MainActivity) getActivity()).kategori);
        // id_barang_global is set only on an exact single match. With several matches it keeps its
        // previous value.
        if (barangList.size() == 1){
            cariAdapter = new TransaksiCariAdapter(getActivity(), R.layout.adapter_transaksi_cari, barangList,s);
            ((MainActivity) getActivity()).id_barang_global = barangList.get(0).getId();
        }else if (barangList.size() <= 0){
            // An empty result is replaced by one placeholder row with id 0, and id_barang_global
            // is set to 0. The early return keeps the list from being set twice.
            barangList.add(new DataBarang(0, getResources().getString(R.string.transaksi_tekan_untuk_menambahkan), getResources().getString(R.string.transaksi_barang_belum_tersedia),0));
            cariAdapter = new TransaksiCariAdapter(getActivity(), R.layout.adapter_transaksi_cari, barangList,s);
            itemListView.setAdapter(cariAdapter);
            ((MainActivity) getActivity()).id_barang_global = 0;
            return;
        }else {
            cariAdapter = new TransaksiCariAdapter(getActivity(), R.layout.adapter_transaksi_cari, barangList,s);
        }
        itemListView.setAdapter(cariAdapter);
    }

    /**
     * Also replaces barangList. A single match sets id_barang_global, and no match sets it to 0
     * and shows a warning. Several matches leave it unchanged.
     */
    private ArrayList<DataBarang> findKodeBarang(String m) {
        barangList = new ModelBarang(getActivity()).findKodeBarang(m);
        if (barangList.size() == 1){
            ((MainActivity) getActivity()).id_barang_global = barangList.get(0).getId();
        }else if (barangList.size() == 0){
            ((MainActivity) getActivity()).id_barang_global = 0;
            CustomToast warning = new CustomToast();
            warning.warningCenter(getActivity(),"Barang tidak ditemukan",Gravity.TOP);
        }
        return barangList;
    }

    /**
     * Returns "Kota, Provinsi" from the bundled JSON resources, or "s" when the city id or
     * province id is not found. The province is looked up by id only, not checked against the
     * city, and a later duplicate id overwrites an earlier match.
     */
    private String getAlamatSeller(int kota, int prov){
        String seller_location = "s";
        try {
            JSONArray arrKota = new JSONArray(getResources().getString(R.string.kota));
            //search by id
            for (int i = 0; i<arrKota.length(); i++){
                JSONObject objKota = arrKota.getJSONObject(i);
                if (kota == objKota.getInt("id")){
                    String nmKota = objKota.getString("nama");
                    JSONArray arrSearch = new JSONArray(getResources().getString(R.string.provinsi));
                    for (int a = 0; a<arrSearch.length(); a++){
                        JSONObject objProv = arrSearch.getJSONObject(a);
                        if (prov == objProv.getInt("id")){
                            String nmProv = objProv.getString("nama");
                            String gabung = nmKota+", "+nmProv;
                            seller_location = gabung;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return seller_location;
    }


    // Read the highest struk id saved on this device and bump the counter
    private int getIdStruk(){
        SharedPreferences prfs = getActivity().getSharedPreferences("myloginapp",Context.MODE_PRIVATE);
        int idStruk = (prfs.getInt("id_struk", -1));
        // -1 means no counter is cached yet, so it is seeded from the highest id in the local
        // transaction table. That lookup is scoped by email when id_role_other is not "0".
        if(idStruk==-1){
            ModelTransaksi db = new ModelTransaksi(getActivity());
            if(prfs.getString("id_role_other", "0").equals("0")){
                idStruk =  db.getTotalIdStruk("");
            }else{
                idStruk =  db.getTotalIdStruk(prfs.getString("email", ""));
            }
        }else{
            idStruk = (prfs.getInt("id_struk", -1));
        }

        // The counter is incremented and persisted before it is returned, so the next call
        // continues from it. For example, a cached 41 returns 42 and stores 42.
        idStruk++;
        SharedPreferences.Editor edit = prfs.edit();
        edit.putInt("id_struk", idStruk);
        // commit() writes synchronously, so the new value is stored before the number is used.
        edit.commit();
        noStruk = idStruk;
        return  idStruk;
    }

    // Refresh the saved-transaction badge; optionally sync with the server first
    private void getJumlahTransaksiTersimpan(final boolean sinkron){
        final TextView jumlah_transaksi = (TextView)rootView.findViewById(R.id.jumlah_transaksi_tersimpan);
        final ModelTransaksiSementara modelTransaksiSementara = new ModelTransaksiSementara(getActivity());
        daftarTransaksiSementara = modelTransaksiSementara.showAll();
        // The badge is hidden at zero rather than showing 0.
        if(daftarTransaksiSementara.size()==0){
            jumlah_transaksi.setVisibility(View.GONE);
            jumlah_transaksi.setText("0");
        }else{
            jumlah_transaksi.setVisibility(View.VISIBLE);
            jumlah_transaksi.setText(String.valueOf(daftarTransaksiSementara.size()));
        }

        // The local count is shown first. After the pull, only a successful result refreshes it,
        // so on failure the badge keeps the local count.
        if(sinkron){
            new Sinkronisasi(getActivity()).pullTransaksiSementara(new Sinkronisasi.TaskListener() {
                @Override
                public void onFinished(boolean result) {
                    if(result){
                        daftarTransaksiSementara = modelTransaksiSementara.showAll();
                        if(daftarTransaksiSementara.size()==0){
                            jumlah_transaksi.setVisibility(View.GONE);
                            jumlah_transaksi.setText("0");
                        }else{
                            jumlah_transaksi.setVisibility(View.VISIBLE);
                            jumlah_transaksi.setText(String.valueOf(daftarTransaksiSementara.size()));
                        }
                    }
                }
            });
        }
    }

    // Sum sub totals, apply discount and tax for the current transaksiBarang list
    private double getTotal(){
        double total = 0;
        for(int j=0;j< ((MainActivity)getActivity()).transaksiBarang.size();j++){
            total += ((MainActivity)getActivity()).transaksiBarang.get(j).getSub_total();
        }
        // A "rupiah" status subtracts nilai_diskon as a fixed amount. Any other status takes
        // diskon as a percent of the summed sub totals.
        double globalDiskon = ((MainActivity)getActivity()).status_diskon_general.equals("rupiah")?((MainActivity)getActivity()).nilai_diskon:(((MainActivity)getActivity()).diskon * total / 100.0) ;
        total -= globalDiskon;
        // Tax is taken on the discounted amount. With 100000, a 10% discount and pajak 10, the
        // result is 90000 and then 99000. A 5000 rupiah discount gives 95000 and then 104500.
        total += ((MainActivity)getActivity()).pajak * total / 100.0;
        return total;
    }

    // Sum of sub totals with tax applied, before any general discount
    private double getTotalAsli(){
        double total = 0;
        for(int j=0;j< ((MainActivity)getActivity()).transaksiBarang.size();j++){
            total += ((MainActivity)getActivity()).transaksiBarang.get(j).getSub_total();
        }
        // With 100000 and pajak 10 this returns 110000, whatever discount is set.
        total += ((MainActivity)getActivity()).pajak * total / 100.0;
        return total;
    }

    // Static access to getIdStruk()
    public static int accessIdStruk(Transaksi transaksi){
        return transaksi.getIdStruk();
    }

    // Resolve the unit price for the given total using a JSON tier list ("j" = minimum qty, "h" = price)
    private double harga_jual(double total,String data,double harga_jual){
        try {
            JSONArray tingkatan = new JSONArray(data);
            for(int i=0;i<tingkatan.length();i++){
                JSONObject tingkat = new JSONObject(tingkatan.get(i).toString());
                // Below this tier's j the passed price is kept. A total of 0 or less matches
                // neither branch here, so it also keeps the current price.
                if(total > 0 && total < tingkat.getDouble("j")){
                    harga_jual = harga_jual;
                }else if(total >= tingkat.getDouble("j")){
                    harga_jual = tingkat.getDouble("h");
                }

                // The loop stops at the last tier, so i+1 never reads past the array.
                if(i + 2 > tingkatan.length()) break;
                JSONObject tingkat_selanjutnya = new JSONObject(tingkatan.get(i+1).toString());

                // Later assignments win. With tiers in ascending j, the result is the price of the
                // highest tier whose j is at or below total. For tiers j 10/h 9000 and j 50/h
                // 8000, total 12 gives 9000, total 60 gives 8000 and total 5 gives the passed
                // price.
                if(total >= tingkat.getDouble("j") && total < tingkat_selanjutnya.getDouble("j")){
                    harga_jual = tingkat.getDouble("h");
                }

                if(total >= tingkat_selanjutnya.getDouble("j")){
                    harga_jual = tingkat_selanjutnya.getDouble("h");
                }
            }
        }catch(Exception e){
            // A parse error keeps whatever price was reached before it.
            e.printStackTrace();
        }
        return harga_jual;
    }

    // Static access to getTotal()
    public static double accessTotal(Transaksi transaksi){
        return transaksi.getTotal();
    }

    // Static access to cekBayar()
    public static boolean accessCekBayar(Transaksi transaksi){
        return transaksi.cekBayar();
    }

    // Static access to createJSONDataTransaksi()
    public static void accessCreateJSONDataTransaksi(Transaksi transaksi){
        transaksi.createJSONDataTransaksi();
    }

    // Add one unit of the tapped item to the cart, checking its stock first
    private void klikTransaksi(View view, int posisi, String data){
        // The tag is split on spaces and the pieces go to animateQuad.
        String[] tag = view.getTag().toString().split(" ");
        Resources r = getResources();
        int[] lokasiAwal = new int[2];
        view.getLocationOnScreen(lokasiAwal);
        int awalX = lokasiAwal[0];
        int awalY = lokasiAwal[1];
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getActivity().getResources().getDimension(R.dimen.padding), r.getDisplayMetrics());
        // The animation starts half a padding above the tapped view.
        int awalYAnimasi = awalY - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getActivity().getResources().getDimension(R.dimen.padding_separuh), r.getDisplayMetrics());
        int[] lokasiTujuan = new int[2];
        btnKembali.getLocationOnScreen(lokasiTujuan);
        int tujuanX = lokasiTujuan[0];
        // The animation target is the vertical middle of btnKembali.
        int tujuanY = lokasiTujuan[1] - btnKembali.getHeight() / 2;

        ((MainActivity)getActivity()).id_barang_global = view.getId();
        // A view id of 0 opens DatabaseActivity instead of adding to the cart.
        if(((MainActivity)getActivity()).id_barang_global == 0){
            startActivity(new Intent(getActivity(), DatabaseActivity.class));
        }else{
            DataBarang barang = new ModelBarang(getActivity()).findByIdBarang(((MainActivity)getActivity()).id_barang_global);
            ((MainActivity)getActivity()).stok_barang = barang.getStok();
            // items without stock tracking get a practically unlimited stock
            if(barang.getIs_stok() == 1)
                ((MainActivity)getActivity()).stok_barang = 900000.0;

            TextView jumlah_transaksi = (TextView)view.findViewById(R.id.jumlah_transaksi);
            double jumlah;
            try{
                // The counter text is formatted with thousands separators, so commas are stripped
                // before parsing. The new quantity is the shown one plus 1, and unparseable text
                // gives 0.
                jumlah = Double.parseDouble(jumlah_transaksi.getText().toString().replace(",", "")) + 1.0;
            }catch(Exception e){
                e.printStackTrace();
                jumlah = 0.0;
            }

            // For example, stock 3 with a counter showing 3 gives jumlah 4, which fails this
            // check.
            if(((MainActivity)getActivity()).stok_barang > 0 && ((MainActivity)getActivity()).stok_barang >= jumlah){
                int paddingAnimasi = (int)padding;
                try{
                    // Animation failures are only logged, so the counter still updates.
                    animateQuad(tag, paddingAnimasi, awalYAnimasi, tujuanX, tujuanY);
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(jumlah > 0)
                    jumlah_transaksi.setVisibility(View.VISIBLE);
                else
                    jumlah_transaksi.setVisibility(View.INVISIBLE);
            }else{
                // The "stok" preference defaults to true and then blocks adding past stock:
                // stokHabis() runs and nothing else changes. When it is off, the item is added
                // anyway with the same animation.
                if(getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE).getBoolean("stok", true)){
                    stokHabis();
                    return;
                }
                int paddingAnimasi = (int)padding;
                try{
                    animateQuad(tag, paddingAnimasi, awalYAnimasi, tujuanX, tujuanY);
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(jumlah > 0)
                    jumlah_transaksi.setVisibility(View.VISIBLE);
                else
                    jumlah_transaksi.setVisibility(View.INVISIBLE);
            }

            jumlah_transaksi.setText(CurrencyFormater.curNumber(getActivity(), Double.valueOf(jumlah)));
            tampilDialogTransaksi(posisi, data);
            setMarginAkhir();
        }
    }

    // Static access to setMarginAwal()
    public static void accessSetMarginAwal(Transaksi transaksi){
        transaksi.setMarginAwal();
    }

    // Build a list of saved (parked) transactions, optionally loading one into the cart
    private void listTransaksiSementara(){
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_transaksi_tersimpan, null);

        final ProgressBar pg = (ProgressBar)dialogView.findViewById(R.id.pg);

        // The local rows are loaded now and kept as the list content if the pull below fails.
        final ModelTransaksiSementara modelTransaksiSementara = new ModelTransaksiSementara(getActivity());
        daftarTransaksiSementara = modelTransaksiSementara.showAll();

        final SwipeMenuListView list_transaksi = (SwipeMenuListView)dialogView.findViewById(R.id.list_transaksi_);

        // All list wiring happens inside this callback. Until the pull returns, the list stays
        // empty and the progress bar stays visible.
        new Sinkronisasi(getActivity()).pullTransaksiSementara(new Sinkronisasi.TaskListener() {
            @Override
            public void onFinished(boolean result) {
                if(result){
                    daftarTransaksiSementara = modelTransaksiSementara.showAll();
                    pg.setVisibility(View.GONE);
                    // cariAdapter is refreshed only when it has been set.
                    if (cariAdapter != null) cariAdapter.notifyDataSetChanged();
                    if(daftarTransaksiSementara.size()==0){
                        List<DataNotifikasi> not = new ArrayList<DataNotifikasi>();
                        not.add(new DataNotifikasi(0,getResources().getString(R.string.transaksi_tersimpan_kosong)));
                        final NotifikasiAdapterListView notifikasiAdapterListView = new NotifikasiAdapterListView(getActivity(),0,not);
                        list_transaksi.setAdapter(notifikasiAdapterListView);
                        list_transaksi.setDividerHeight(0);



                        TextView jumlah_transaksi = (TextView)rootView.findViewById(R.id.jumlah_transaksi_tersimpan);
                        jumlah_transaksi.setVisibility(View.GONE);
                    }else{
                        TextView jumlah_transaksi = (TextView)rootView.findViewById(R.id.jumlah_transaksi_tersimpan);
                        jumlah_transaksi.setVisibility(View.VISIBLE);
                        jumlah_transaksi.setText(String.valueOf(daftarTransaksiSementara.size()));
                    }
                }else{
                    // On failure the progress bar is left visible, and the list below still shows
                    // the rows loaded before the pull.
                    new CustomToast().warning(getActivity(),"Gagal mengambil data",Gravity.TOP);
                }

                final TransaksiSementaraAdapter transaksiSementaraAdapter = new TransaksiSementaraAdapter(getActivity(),R.layout.adapter_transaksi_sementara,daftarTransaksiSementara);

                // create the swipe menu
                SwipeMenuCreator creator = new SwipeMenuCreator() {
                    @Override
                    public void create(SwipeMenu menu) {
                        SwipeMenuItem openItem = new SwipeMenuItem(
                                getActivity().getApplicationContext());
                        openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                                0x3F,0x25)));
                        // The single swipe action is a delete button 90 dp wide.
                        openItem.setWidth(Transaksi.dp2px(Transaksi.this, 90));
                        openItem.setIcon(R.drawable.bin);
                        menu.addMenuItem(openItem);
                    }
                };


                list_transaksi.setDividerHeight(1);
                list_transaksi.setAdapter(transaksiSementaraAdapter);
                list_transaksi.setMenuCreator(creator);
                list_transaksi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ModelBarang mb = new ModelBarang(getActivity());

                        // Orders in "olshopin" mode open in PesananOlshopin and are not loaded
                        // into the cart.
                        if(daftarTransaksiSementara.get(position).getMode().equals("olshopin")){
                            alertDialog.dismiss();
                            try {
                                JSONObject obj = new JSONObject(daftarTransaksiSementara.get(position).getData_transaksi());
                                // A malformed data_transaksi fails here, before the activity
                                // starts, and ends in the toast.
                                JSONArray array = new JSONArray(obj.get("data_transaksi").toString());

                                startActivity(new Intent(getActivity(), PesananOlshopin.class)
                                        .putExtra("nama_pembeli", obj.getString("nama_pelanggan"))
                                        .putExtra("tanggal_pembelian", obj.getString("created_at"))
                                        .putExtra("data_transaksi",obj.toString()));


                            }catch (Exception e){
                                new CustomToast().warning(getActivity(),"Error load data",Gravity.TOP);
                            }
                        }else{
                            try{
                                // Records which parked row is being edited before the cart is
                                // replaced.
                                idSementara = daftarTransaksiSementara.get(position).getId();
                                ((MainActivity)getActivity()).transaksiBarang.clear();
                                JSONArray array;
                                JSONObject obj = new JSONObject(daftarTransaksiSementara.get(position).getData_transaksi());
                                array = new JSONArray(obj.get("data_transaksi").toString());
                                namaTransaksi = obj.get("nama_transaksi").toString();
                                keterangan = obj.get("keterangan_transaksi").toString();
                                tanggalTransaksi = obj.getString("created_at");
                                // When no_struk or the ordering staff fields are absent, their
                                // previous values remain. emailStaffDituju and idKasir reset to
                                // "all" and "" instead.
                                if(!obj.isNull("no_struk"))
                                    noStruk = obj.getInt("no_struk");

                                if(!obj.isNull("email_staff_pemesan"))
                                    emailStaffPemesan = obj.getString("email_staff_pemesan");

                                if(!obj.isNull("nama_staff_pemesan"))
                                    namaStaffPemesan = obj.getString("nama_staff_pemesan");

                                if(!obj.isNull("email_staff_dituju"))
                                    emailStaffDituju = obj.getString("email_staff_dituju");
                                else
                                    emailStaffDituju = "all";

                                if(!obj.isNull("id_kasir"))
                                    idKasir = obj.getString("id_kasir");
                                else
                                    idKasir = "";

                                String nama_pelanggan = "", email_pelanggan = "";

                                if(!obj.isNull("nama_pelanggan"))
                                    nama_pelanggan = obj.getString("nama_pelanggan");


                                if(!obj.isNull("email_pelanggan"))
                                    email_pelanggan = obj.getString("email_pelanggan");

                                // With no customer name and no email, only the label is reset and
                                // data_pelanggan keeps its earlier value.
                                if(nama_pelanggan.equals("") && email_pelanggan.equals("")){
                                    TextView data_pelanggan = (TextView)rootView.findViewById(R.id.nama_pelanggan);
                                    data_pelanggan.setText(getActivity().getResources().getString(R.string.database_pelanggan));
                                }else{
                                    ((MainActivity)getActivity()).data_pelanggan = new DataPelanggan(0,nama_pelanggan,email_pelanggan);
                                    TextView data_pelanggan = (TextView)rootView.findViewById(R.id.nama_pelanggan);
                                    data_pelanggan.setText(nama_pelanggan);
                                }

                                if(!obj.isNull("no_meja")){
                                    noMeja = obj.getString("no_meja");
                                    TextView no_meja = (TextView)rootView.findViewById(R.id.meja);
                                    no_meja.setText("Meja " + noMeja);
                                }else{
                                    noMeja = "";
                                    TextView no_meja = (TextView)rootView.findViewById(R.id.meja);
                                    no_meja.setText(getActivity().getResources().getString(R.string.nomor_meja));
                                }


                                for(int i=0;i<array.length();i++){
                                    JSONObject aksi = array.getJSONObject(i);

                                    // Each item's optional fields fall back to defaults: no
                                    // add-ons, mode "", detail_json "", tipe_diskon "persen" and
                                    // nilai_diskon 0.
                                    ArrayList dataStruks = new ArrayList<>();
                                    if(!aksi.isNull("add_on")){
                                        dataStruks = Transaksi.changeJsonToDataStruk(Transaksi.this, aksi.getJSONArray("add_on"));
                                    }

                                    String mode = "";
                                    if(!aksi.isNull("mode"))
                                        mode = aksi.getString("mode");
                                    String detail_json = "";
                                    if(!aksi.isNull("detail_json"))
                                        detail_json = aksi.getString("detail_json");

                                    String tipe_diskon = "persen";
                                    if(!aksi.isNull("tipe_diskon"))
                                        tipe_diskon = aksi.getString("tipe_diskon");

                                    double nilai_diskon = 0;
                                    if(!aksi.isNull("nilai_diskon"))
                                        nilai_diskon = aksi.getDouble("nilai_diskon");

                                    // A missing required key or a non-numeric diskon throws and
                                    // stops loading the remaining items. Items already added stay
                                    // in the cart, the exception is only logged, and the screen
                                    // still switches to payment.
                                    DataStruk ds = new DataStruk(
                                            aksi.getString("nama_barang"),aksi.getString("kode_barang")
                                            , aksi.getDouble("banyak_barang") ,aksi.getDouble("harga_jual")
                                            ,aksi.getDouble("harga_beli") , tipe_diskon,Float.parseFloat(aksi.getString("diskon")),nilai_diskon
                                            ,aksi.getDouble("sub_total"),aksi.getDouble("sub_untung") , aksi.getString("harga_grosir")
                                            ,aksi.getBoolean("harga_sementara"),0,aksi.getString("catatan"),dataStruks,mode,detail_json);

                                    ((MainActivity)getActivity()).transaksiBarang.add(ds);

                                    // The stored count for each kode_barang is updated with the
                                    // loaded quantity.
                                    mb.updateJumlahTransaksi(aksi.getString("kode_barang"),aksi.getDouble("banyak_barang"));
                                }

                            }catch(Exception e){
                                e.printStackTrace();
                            }

                            btnKembali.setVisibility(View.INVISIBLE);
                            if (getActivity().getCurrentFocus() != null) {
                                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                // The keyboard is hidden using the clicked row's window token.
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            bayarLayout.setVisibility(View.VISIBLE);
                            Transaksi.runShowTransaksiBarang(Transaksi.this, false, 0);
                            // The payment layout slides in from 1000 px to the right over 200 ms.
                            TranslateAnimation animate = new TranslateAnimation(1000,0,0,0);
                            animate.setStartOffset(0);
                            animate.setDuration(200);
                            animate.setFillAfter(false);
                            animate.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The list is hidden only when the slide ends, so it stays
                                    // visible behind the payment layout while it moves.
                                    layoutDaftar.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            bayarLayout.setAnimation(animate);
                            alertDialog.dismiss();

                        }
                    }
                });

                list_transaksi.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                        // Index 0 is the only menu item, the delete button.
                        switch (index) {
                            case 0:
                                final ModelTransaksiSementara modelTransaksiSementara = new ModelTransaksiSementara(getActivity());

                                Transaksi.callProg(Transaksi.this);
                                // The local row is deleted before the push. It is dropped from the
                                // shown list only after the server accepts the push.
                                modelTransaksiSementara.delteDataStrukSementara(daftarTransaksiSementara.get(position).getId());


                                Sinkronisasi sn = new Sinkronisasi(getActivity());
                                sn.pushTransaksiSementara(new Sinkronisasi.TaskListener() {
                                    @Override
                                    public void onFinished(boolean result) {
                                        if(result){
                                            daftarTransaksiSementara.remove(position);
                                            transaksiSementaraAdapter.notifyDataSetChanged();
                                            Transaksi.refreshJumlahTransaksiTersimpan(Transaksi.this, false);
                                            if(progressDialog != null)
                                                if(progressDialog.isShowing())
                                                    progressDialog.hide();

                                            modelTransaksiSementara.resetUpdate();
                                            if(daftarTransaksiSementara.size()==0)
                                                alertDialog.dismiss();
                                        }else{
                                            // On failure the row's status is set to 1 and the
                                            // connection-failed notice is shown.
                                            modelTransaksiSementara.updateStatus(daftarTransaksiSementara.get(position).getId(),1);
                                            Transaksi.callConnectionFailed(Transaksi.this);
                                        }
                                    }
                                });



                                // The dialog closes at once without waiting for the push. The
                                // callback still updates the adapter and the badge.
                                alertDialog.dismiss();
                                break;
                        }
                        // false : close the menu; true : not close the menu
                        return true;
                    }
                });

            }
        });

        Button ya = (Button)dialogView.findViewById(R.id.ya);
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog does not cancel the pull; its callback still runs.
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    // Static access to tampilDialogBayar()
    public static void accessTampilDialogBayar(Transaksi transaksi){
        transaksi.tampilDialogBayar();
    }


    private void masukkanKeteranganStruk() {
        final TextView keteranganText = (TextView) rootView.findViewById(R.id.tulisan_keterangan_struk);
        final AlertDialogCustom customDialog = new AlertDialogCustom(getActivity());
        customDialog.oneInputString(getActivity().getResources().getString(R.string.transaksi_keterangan_struk), "",
                getActivity().getResources().getString(R.string.transaksi_keterangan_struk), R.drawable.notebook,
                R.drawable.note, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView isi = (TextView) v.getRootView().findViewById(R.id.isi);
                        keterangan2 = isi.getText().toString();
                        // An empty note restores the placeholder label, while keterangan2 stays
                        // "".
                        if (keterangan2.equals("")) {
                            keteranganText.setText(getResources().getString(R.string.transaksi_keterangan_struk));
                        } else {
                            keteranganText.setText(keterangan2);
                        }
                        //SEMBUNYIKAN KEYBOARD
                        if (getActivity().getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        customDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                }, getResources().getString(R.string.database_sub_barang_tambah_simpan),
                getResources().getString(R.string.database_sub_barang_batal));
    }

    private void masukkanNoMeja(final TextView view) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        TextView meja_text = (TextView) rootView.findViewById(R.id.meja);
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_meja, null);
        Button ya = (Button) dialogView.findViewById(R.id.ya);
        final Button tidak = (Button) dialogView.findViewById(R.id.tidak);
        final EditText nomorMeja = (EditText) dialogView.findViewById(R.id.nomor_meja);

        final EditText jumlah_person = (EditText) dialogView.findViewById(R.id.jumlah_orang);
        // noMeja is stored as "table/persons". Slashes are removed from the table number when
        // saving, so splitting on "/" gives two parts. A value without a second part is logged,
        // leaving the persons field empty.
        if (!noMeja.equals("")) {
            try {
                String[] nm_person = noMeja.split("/");
                nomorMeja.setText(nm_person[0]);
                jumlah_person.setText(nm_person[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        final LinearLayout tambah_banyak = (LinearLayout) dialogView.findViewById(R.id.tambah_barang);
        final LinearLayout kurang_banyak = (LinearLayout) dialogView.findViewById(R.id.kurang_barang);

        tambah_banyak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumlah_person.getText().toString().equals("")) {
                    jumlah_person.setText("0");
                }
                // An empty field counts as 0. The result is written with commas turned into dots
                // because the next tap parses this text again with Double.parseDouble.
                double total = Double.parseDouble(jumlah_person.getText().toString()) + 1;
                // Any increase lifts the minus button out of its dimmed state.
                kurang_banyak.setAlpha(1f);
                jumlah_person.setText(CurrencyFormater.curNumber(getActivity(), total).replace(",", "."));
            }
        });

        kurang_banyak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumlah_person.getText().toString().equals("")) {
                    jumlah_person.setText("0");
                }
                double total = Double.parseDouble(jumlah_person.getText().toString()) - 1;
                // The count never goes below 1, and the minus button is dimmed once it reaches 1.
                if (total > 0) {
                    if (total <= 1) {
                        kurang_banyak.setAlpha(0.1f);
                    }
                    jumlah_person.setText(CurrencyFormater.curNumber(getActivity(), total).replace(",", "."));
                }
            }
        });

        //KLIK TIDAK
        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no target view the fragment's own table label is updated, otherwise the
                // given view is.
                if (view == null) {
                    meja_text.setText(getActivity().getResources().getString(R.string.nomor_meja));
                } else {
                    view.setText(getActivity().getResources().getString(R.string.nomor_meja));
                }
                noMeja = "";
                dialog.cancel();
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view == null) {
                    // Both table number and persons are required. The dialog stays open until both
                    // are filled.
                    if (nomorMeja.getText().toString().equals("") || jumlah_person.getText().toString().equals("")) {
                        new CustomToast().danger(getActivity(), "No meja dan jumlah orang wajib diisi", Gravity.TOP);
                    } else {
                        meja_text.setText("Meja " + nomorMeja.getText().toString().replace("/", "") + "/" + jumlah_person.getText().toString());
                        noMeja = nomorMeja.getText().toString().replace("/", "") + "/" + jumlah_person.getText().toString();
                        dialog.dismiss();
                    }
                } else {
                    if (nomorMeja.getText().toString().equals("") || jumlah_person.getText().toString().equals("")) {
                        new CustomToast().danger(getActivity(), "No meja dan jumlah orang wajib diisi", Gravity.TOP);
                    } else {
                        noMeja = nomorMeja.getText().toString().replace("/", "") + "/" + jumlah_person.getText().toString();
                        view.setText("Meja " + nomorMeja.getText().toString().replace("/", "") + "/" + jumlah_person.getText().toString());
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.setView(dialogView);
        // Not cancelable, so the dialog closes only through its two buttons.
        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes differently
            // where that default differs.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String, two digits per byte
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                // Pads each byte to two hex digits (0x0A gives "0a"), so the digest is always 32
                // characters.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Only reached if MD5 is unavailable, and then callers get an empty string.
        return "";
    }

    /**
     * The static wrappers let other classes run this fragment's private helpers on a given
     * instance.
     */
    public static void refreshMarginAkhir(Transaksi transaksi) {
        transaksi.setMarginAkhir();
    }


    public static void showTambahTransaksiDialog(Transaksi transaksi) {
        transaksi.tampilDialogTambahTransaksi();
    }

    public static void resetBarcodeValue(Transaksi transaksi) {
        transaksi.setValueResetBarcode();
    }


    private void perhitungan_ulang() {
        ArrayList<DataStruk> dataStrukList = ((MainActivity) getActivity()).transaksiBarang;

        //AMBIL STRUK BARANG DARI MAIN ACTIVITY
        ArrayList<DataStruk> dataStrukListTemp = new ArrayList<>();
        //cek tipe diskon
        if (((MainActivity) getActivity()).status_diskon_general.equals("rupiah")) {
            double subTotalAsli = 0;
            for (DataStruk struk : dataStrukList) {
                subTotalAsli += struk.getSub_total();
            }
            ((MainActivity) getActivity()).diskon = round((((MainActivity) getActivity()).nilai_diskon / subTotalAsli) * 100, 2);
        }
        //PERHITUNGAN ULANG
        for (int x = 0; x < dataStrukList.size(); x++) {
            double harga = dataStrukList.get(x).getHarga_jual();
            // Unless a temporary price was set, the price is recomputed from the quantity and the
            // wholesale tiers, so a quantity change can move the line to another tier.
            if (!dataStrukList.get(x).isHarga_sementara()) {//cek apakah tipe harga pakai grosir atau tidak
                harga = harga_jual(dataStrukList.get(x).getBanyak_barang(), dataStrukList.get(x).getHarga_grosir(), dataStrukList.get(x).getHarga_jual());
            }

            // Line total is qty x price less the line discount percent, rounded to 2 places.
            // Example: qty 3, price 10000, discount 10 gives 30000 - 3000 = 27000.
            double total_harga = round((dataStrukList.get(x).getBanyak_barang() * harga) - (dataStrukList.get(x).getBanyak_barang() * harga) * dataStrukList.get(x).getDiskon() / 100, 2);
            //Add On
            for (int j = 0; j < dataStrukList.get(x).getAdd_on().size(); j++) {
                // Add-ons are added after rounding and get no discount. With 2 add-ons at 2000 the
                // line above becomes 31000.
                total_harga = total_harga + (dataStrukList.get(x).getAdd_on().get(j).getHarga_jual() * dataStrukList.get(x).getAdd_on().get(j).getBanyak_barang());
            }
            // Profit per line: the unit price is first cut by the general discount percent in
            // MainActivity.diskon, then the line's own discount is taken off the undiscounted
            // amount, the result is rounded, and cost is subtracted. Example: price 10000, general
            // 5%, qty 3, line discount 10%, cost 7000 gives 28500 - 3000 - 21000 = 4500.
            double total_gain = round((((harga - ((((MainActivity) getActivity()).diskon * harga / 100))) * dataStrukList.get(x).getBanyak_barang()) - (dataStrukList.get(x).getBanyak_barang() * harga) * dataStrukList.get(x).getDiskon() / 100), 2) - (dataStrukList.get(x).getHarga_beli() * dataStrukList.get(x).getBanyak_barang());
            //Add On
            for (int j = 0; j < dataStrukList.get(x).getAdd_on().size(); j++) {
                // Add-ons add (sell - buy) x qty to the profit, without the general discount.
                total_gain = total_gain + ((dataStrukList.get(x).getAdd_on().get(j).getHarga_jual() - dataStrukList.get(x).getAdd_on().get(j).getHarga_beli())
                        * dataStrukList.get(x).getAdd_on().get(j).getBanyak_barang());
            }
            //SIMPAN DI LIST
            dataStrukListTemp.add(new DataStruk(
                    dataStrukList.get(x).getNama_barang(),
                    dataStrukList.get(x).getKode_barang(),
                    dataStrukList.get(x).getBanyak_barang(),
                    harga,
                    dataStrukList.get(x).getHarga_beli(),
                    dataStrukList.get(x).getTipe_diskon(),
                    dataStrukList.get(x).getDiskon(),
                    dataStrukList.get(x).getDiskon_rp(),
                    total_harga,
                    total_gain,
                    dataStrukList.get(x).getHarga_grosir(),
                    dataStrukList.get(x).isHarga_sementara(),
                    dataStrukList.get(x).getIs_stok(),
                    dataStrukList.get(x).getCatatan(),
                    dataStrukList.get(x).getAdd_on(),
                    dataStrukList.get(x).getMode(),
                    dataStrukList.get(x).getDetail_json()
            ));
        }
        ((MainActivity) getActivity()).transaksiBarang.clear();
        ((MainActivity) getActivity()).transaksiBarang = dataStrukListTemp;

    }

    private void piliHipeHarga(final ArrayList<DataTipeHarga> dataTipeHargaList, final String proses, final int banyak, final View view) {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_tipe_harga, null);
        final ListView list = (ListView) dialogView.findViewById(R.id.list_tipe_harga);
        list.setDividerHeight(0);
        TransaksiPilihTipeHarga adapter = new TransaksiPilihTipeHarga(getActivity(), R.layout.adapter_pilih_tipe_harga, dataTipeHargaList, "");
        list.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view1, int position, long l) {
                // Only the "pertama" flow acts on a selection. Any other value of proses leaves
                // the dialog open until "ya" is pressed.
                if (proses.equals("pertama")) {
                    JSONArray array = new JSONArray();
                    try {
                        for (int x = 0; x < dataTipeHargaList.get(position).getData_grosir().size(); x++) {
                            // Wholesale tiers are passed on as [{"j": minimum quantity, "h":
                            // price}]. If building fails midway, the tiers added so far are still
                            // sent.
                            JSONObject object = new JSONObject();
                            object.put("j", dataTipeHargaList.get(position).getData_grosir().get(x).getJumlah_minimum());
                            object.put("h", dataTipeHargaList.get(position).getData_grosir().get(x).getHarga());
                            array.put(object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runTampilDialogTransaksiPertama(Transaksi.this, view, banyak, array.toString());
                    dialog.cancel();
                }
            }
        });
        //KLIK YA
        Button ya = (Button) dialogView.findViewById(R.id.ya);
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setView(dialogView);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postTransactionID(final String id_struk, final String id_transaction) {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = sharedPref.getString("token", "-");
        Call<JsonElement> postutang = RetrofitClient.getClient(Config.getBaseUrlAdonis()).create(ServiceRetrofit.class).strukPayment("Bearer " + token, id_struk, id_transaction);
        retrofitClient.sendData(postutang, true);
        retrofitClient.setOnResponseListener(response -> {
            try {
                JSONObject object = new JSONObject(response);
                if (!object.isNull("error")) {
                    JSONObject errorObject = new JSONObject(object.getString("error"));
                    if (!errorObject.getString("code").equals("ER_DUP_ENTRY")) {
                        postTransactionID(id_struk, id_transaction);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void prog() {
        // One progress dialog is created lazily and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Connection to Cloud");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void reqBillingWinpay() {
        // The amount is read once here, and that same value goes to the payment screen, whatever
        // happens to the cart while the request runs.
        double payment = ((MainActivity) getActivity()).total_struk;
        String email = prefs.getString("email", "");
        String name = prefs.getString("username", "");
        String token = prefs.getString("token", "-");
        String pelanggan = prefs.getString("id_role_other", "0").equals("0") ? prefs.getString("telepon", "") : prefs.getString("no_hp_other", "");
        // The phone number is normalised for the billing call: dashes are removed and "+62"
        // becomes "0". Example: "+62-812-3456" gives "08123456".
        pelanggan = pelanggan.replaceAll("-", "");
        if (pelanggan.startsWith("+62")) {
            String pelanggan_remove = pelanggan.replace("+62", "0");
            pelanggan = pelanggan_remove;
        }

        // Numbers shorter than 7 characters, including an empty one, are sent as seven zeros.
        if (pelanggan.length() < 7) {
            pelanggan = "0000000";
        }

        String bodyInvoice = "";
        for (int x = 0; x < ((MainActivity) getActivity()).transaksiBarang.size(); x++) {
            JSONObject object = new JSONObject();
            try {
                object.put("name", ((MainActivity) getActivity()).transaksiBarang.get(x).getNama_barang().trim());
                object.put("sku", ((MainActivity) getActivity()).transaksiBarang.get(x).getKode_barang().trim());
                object.put("qty", ((MainActivity) getActivity()).transaksiBarang.get(x).getBanyak_barang());
                object.put("unitPrice", ((MainActivity) getActivity()).transaksiBarang.get(x).getHarga_jual());
                object.put("desc", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Items are joined as comma-separated JSON objects with no brackets. The trailing
            // comma is cut on the last item, and an empty cart sends "".
            bodyInvoice = bodyInvoice + object.toString() + ",";
            if (x == (((MainActivity) getActivity()).transaksiBarang.size() - 1)) {
                bodyInvoice = bodyInvoice.substring(0, bodyInvoice.length() - 1);
            }
        }
        Call<JsonElement> queue = RetrofitClient.getClient(Config.getUrl(getActivity())).create(ServiceRetrofit.class).billingWinpay(
                token, bodyInvoice, String.valueOf(payment), pelanggan, email, name, "DEMO POS"
        );
        RetrofitClient queueRetro = new RetrofitClient(getActivity(), true);
        queueRetro.sendData(queue, true);
        queueRetro.setOnResponseListener(response -> {
            try {
                JSONObject object = new JSONObject(response);
                String message = object.getString("status");
                if (message.equals("success")) {
                    JSONObject data = new JSONObject(object.getString("data"));
                    Intent intent = new Intent(getActivity(), WinpayPayment.class);
                    intent.putExtra("referensi_id", data.getString("referensi_id"));
                    intent.putExtra("image_qr", data.getString("image_qr"));
                    intent.putExtra("total", payment);
                    // Request code 101 identifies the QRIS payment result when it comes back.
                    startActivityForResult(intent, 101);
                } else if (message.equals("queue")) {
                    AlertDialogCustom customConfirm = new AlertDialogCustom(getActivity());
                    customConfirm.dialogInfo("QRIS", "Terdapat transaksi yang masih berjalan, mohon tunggu beberapa saat", "", "Iya", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customConfirm.dismiss();
                        }
                    });
                } else {
                    // Any other status or a bad response falls back to cash payment and resets
                    // jumlahBarang.
                    jumlahBarang = 0;
                    labelKembali.setText("Pembayaran : Cash");
                    new CustomToast().warning(getActivity(), object.getString("status"), Gravity.TOP);
                }
            } catch (JSONException e) {
                jumlahBarang = 0;
                labelKembali.setText("Pembayaran : Cash");
                new CustomToast().warning(getActivity(), "Failed", Gravity.TOP);
                e.printStackTrace();
            }
        });
    }

    public static double round(double value, int places) {
        // A negative number of places is refused.
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds 2.675 to 2.67,
        // because that double is slightly below 2.675.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    private void setMarginAkhir() {
        double jumlah = 0;
        // Quantities are summed as doubles, so fractional amounts show in the item count.
        for (DataStruk data : ((MainActivity) getActivity()).transaksiBarang) {
            jumlah += data.getBanyak_barang();
        }
        jumlahBarangText.setText(CurrencyFormater.curNumber(getActivity(), jumlah));
        if (((MainActivity) getActivity()).transaksiBarang.size() > 0) {
            btnKembali.setBackgroundResource(R.drawable.custom_circle_ancent);
            btnKembali.setEnabled(true);
            bottomLayout.startAnimation(animasiGetar);
            // The summary container follows the back button's visibility, so it stays hidden while
            // that button is hidden.
            containerLayout.setVisibility(btnKembali.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
        } else {
            btnKembali.setBackgroundResource(R.drawable.custom_circle_grey);
            btnKembali.setEnabled(false);
        }
    }

    /**
     * Starting state: summary hidden and back button disabled until items are added.
     */
    private void setMarginAwal() {
        containerLayout.setVisibility(View.INVISIBLE);
        btnKembali.setBackgroundResource(R.drawable.custom_circle_grey);
        btnKembali.setEnabled(false);
    }

    private void setTags(ArrayList<DataStruk> dataStrukArrayList) {
        // Tags are rebuilt from scratch each time, one "qty x name" entry per receipt line.
        tagContainer.removeAllViews();
        for (int x = 0; x < dataStrukArrayList.size(); x++) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.tags, null);
            TextView keterangan = (TextView) dialogView.findViewById(R.id.keterangan);
            keterangan.setText(CurrencyFormater.curNumber(getActivity(), dataStrukArrayList.get(x).getBanyak_barang()) + " x " + dataStrukArrayList.get(x).getNama_barang());
            tagContainer.addView(dialogView);
        }
    }

    private void setValueResetBarcode() {
        // Clears the stored barcode by saving an empty string under "barcode_value".
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("databarang", Context.MODE_PRIVATE).edit();
        editor.putString("barcode_value", "");
        editor.apply();
    }

    private void showAllBarang(String keyword) {
        String cari = "";
        try {
            // The search uses the current barcode input text; keyword is only passed on to the
            // adapter.
            cari = barcodeInput.getText().toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        barangList = new ModelBarang(getActivity()).findAutoCompleteShowTransaksi(cari, ((MainActivity) getActivity()).kategori);
        if (barangList.size() > 0) {
            cariAdapter = new TransaksiCariAdapter(getActivity(), R.layout.adapter_transaksi_cari, barangList, keyword);
            itemListView.setAdapter(cariAdapter);
        } else {
            List<DataNotifikasi> dataNotifikasis = new ArrayList<>();
            dataNotifikasis.add(new DataNotifikasi(0, getResources().getString(R.string.database_sub_barang_database_kosong)));
            NotifikasiAdapterListView lain = new NotifikasiAdapterListView(getActivity(), 0, dataNotifikasis);
            itemListView.setAdapter(lain);
            ((MainActivity) getActivity()).id_barang_global = 0;
        }
    }

    private void showBarcodeBarang(String barcode) {
        barangList = new ModelBarang(getActivity()).findKodeBarang(barcode);
        if (barangList.size() > 0) {
            cariAdapter = new TransaksiCariAdapter(getActivity(), R.layout.adapter_transaksi_cari, barangList, barcode);
            itemListView.setAdapter(cariAdapter);
        } else {
            List<DataNotifikasi> dataNotifikasis = new ArrayList<>();
            dataNotifikasis.add(new DataNotifikasi(0, getResources().getString(R.string.database_sub_barang_database_kosong)));
            NotifikasiAdapterListView lain = new NotifikasiAdapterListView(getActivity(), 0, dataNotifikasis);
            itemListView.setAdapter(lain);
        }
    }

    /**
     * This dialog offers a choice of cost module. Shipping opens showDialogOngkir, and the other
     * option opens the "modul_biaya" upgrade dialog.
     */
    private void showDialogModulBiaya() {
        final android.app.AlertDialog dialog;
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        dialog = dialogBuilder.create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_modul_biaya, null);
        Button btn_ongkir = (Button) dialogView.findViewById(R.id.btn_modul_ongkir);
        Button btn_tambahan = (Button) dialogView.findViewById(R.id.btn_modul_default);
        ImageView img_close = (ImageView) dialogView.findViewById(R.id.img_close);

        btn_ongkir.setOnClickListener(V -> {
            dialog.dismiss();
            showDialogOngkir();
        });
        btn_tambahan.setOnClickListener(V -> {
            dialog.dismiss();
            new AlertDialogCustom(getActivity()).dialogUpgradePro("modul_biaya");
        });

        img_close.setOnClickListener(V -> {
            dialog.dismiss();
        });

        // If showing the dialog throws, the exception is swallowed and nothing is displayed.
        try {
            dialog.setView(dialogView);
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Shipping-cost dialog. The user picks province, then city, then district, then weight, then
     * courier, then service, and each step resets the ones after it. On OK, the chosen service is
     * appended to MainActivity's transaksiBarang as an "ongkir" line.
     */
    private void showDialogOngkir() {
        final android.app.AlertDialog dialog;
        // Both lists are appended to by the callbacks, so they are emptied here to stop entries
        // from an earlier opening from piling up.
        kategoriList.clear();
        kategoriTerpilih.clear();
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        dialog = dialogBuilder.create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_ongkir, null);
        final TextView alamat = (TextView) dialogView.findViewById(R.id.tv_alamat);
        final TextView edit_alamat = (TextView) dialogView.findViewById(R.id.tv_edit_alamat);
        final TextView biaya = (TextView) dialogView.findViewById(R.id.tv_biaya);
        final TextView tv_error_berat = (TextView) dialogView.findViewById(R.id.tv_error_berat);
        final SearchableSpinner spinner_provinsi = (SearchableSpinner) dialogView.findViewById(R.id.spinner_provinsi);
        final SearchableSpinner spinner_kota = (SearchableSpinner) dialogView.findViewById(R.id.spinner_kota);
        final SearchableSpinner spinner_kecamatan = (SearchableSpinner) dialogView.findViewById(R.id.spinner_kecamatan);
        final SearchableSpinner spinner_pengiriman = (SearchableSpinner) dialogView.findViewById(R.id.spinner_pengiriman);
        final Spinner spinner_metode = (Spinner) dialogView.findViewById(R.id.spinner_metode);
        final RelativeLayout relative_biaya = (RelativeLayout) dialogView.findViewById(R.id.relative_biaya);
        final RelativeLayout relative_kota = (RelativeLayout) dialogView.findViewById(R.id.relative_kota);
        final RelativeLayout relative_kecamatan = (RelativeLayout) dialogView.findViewById(R.id.relative_kecamatan);
        final EditText edt_berat = (EditText) dialogView.findViewById(R.id.edt_berat);
        final EditText edt_keterangan = (EditText) dialogView.findViewById(R.id.edt_keterangan);
        final Button batal = (Button) dialogView.findViewById(R.id.btn_batal);
        final Button ok = (Button) dialogView.findViewById(R.id.btn_ok);
        final LinearLayout linear_ongkir = (LinearLayout) dialogView.findViewById(R.id.linear_ongkir);
        final LinearLayout linear_berat = (LinearLayout) dialogView.findViewById(R.id.linear_berat);
        final ProgressBar progres_bar = (ProgressBar) dialogView.findViewById(R.id.progres_bar);

        // The weight and cost rows start hidden, and the service spinner starts disabled, until
        // the earlier choices have been made.
        linear_berat.setVisibility(View.GONE);
        tv_error_berat.setVisibility(View.VISIBLE);
        linear_ongkir.setVisibility(View.GONE);
        spinner_metode.setEnabled(false);
        // The shop's city and province come from prefs and default to 0 when they are not stored.
        alamat.setText(getAlamatSeller(prefs.getInt("toko_kota", 0), prefs.getInt("toko_provinsi", 0)));

        String[] pengiriman = {"Pilih Kurir", "JNE", "POS", "TIKI", "20 kurir lain tersedia [PRO]"};
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, pengiriman);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_pengiriman.setAdapter(spinnerArrayAdapter);

        // This fetches the shop's city code, which becomes the origin of the cost request. It runs
        // in parallel with the province load and is not awaited.
        Call<JsonElement> city = RetrofitNetworkClient.getApiServices(Config.BASE_URL).getCityCode(String.valueOf(prefs.getInt("toko_kota", 0)));
        city.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.body() == null) return;
                    JSONObject object = new JSONObject(response.body().toString());
                    int city = Integer.parseInt(object.getString("kota_id_ro"));
                    saveSellerCode(city);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable throwable) {

            }

            // This stores the code in jumlahTersimpan, the field that getCost later reads as the
            // origin.
            private void saveSellerCode(int kode) {
                jumlahTersimpan = kode;
            }
        });

        // The progress bar is hidden again only on a 200 reply. A failure or a non-200 reply
        // closes the dialog instead.
        progres_bar.setVisibility(View.VISIBLE);
        Call<JsonElement> getProvinsi = RetrofitNetworkClient.getApiServices(Config.URL_RAJAONGKIR).getProvinsi("YOUR_RAJAONGKIR_API_KEY");
        getProvinsi.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.body() == null) return;
                    JSONObject obj = new JSONObject(response.body().toString());
                    JSONObject rajaongkir = new JSONObject(obj.getString("rajaongkir"));
                    JSONObject status_obj = new JSONObject(rajaongkir.getString("status"));
                    // RajaOngkir replies are wrapped as rajaongkir.status.code plus
                    // rajaongkir.results. Any code other than 200 shows a toast and closes the
                    // dialog.
                    if (status_obj.getInt("code") == 200) {
                        JSONArray results = new JSONArray(rajaongkir.getString("results"));
                        // The placeholder at index 0 has id 0, so spinner positions index
                        // kategoriList directly, and an id above 0 means a real province was
                        // picked. The city and district lists have no placeholder, so their
                        // positions index kategoriTerpilih and kategoriCari directly.
                        kategoriList.add(new DataCategory(0, 0, "Pilih Provinsi"));
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject data = results.getJSONObject(i);
                            kategoriList.add(new DataCategory(
                                    data.getInt("province_id"),
                                    0,
                                    data.getString("province")
                            ));
                        }
                        List<String> lables = new ArrayList<>();
                        for (DataCategory country : kategoriList) {
                            lables.add(country.getNama());
                        }
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, lables);
                        spinner_provinsi.setAdapter(spinnerArrayAdapter);
                        progres_bar.setVisibility(View.GONE);
                    } else {
                        new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable throwable) {
                new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                dialog.dismiss();
            }
        });

        spinner_provinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing province clears the cities, the services and the cost, because each of
                // them depends on the province chosen before.
                int no = kategoriList.get(position).getId();
                kategoriTerpilih.clear();
                daftarOngkir.clear();
                spinner_pengiriman.setSelection(0);
                biaya.setText("0");
                if (no > 0) {
                    progres_bar.setVisibility(View.VISIBLE);
                    Call<JsonElement> getKota = RetrofitNetworkClient.getApiServices(Config.URL_RAJAONGKIR).getCity("YOUR_RAJAONGKIR_API_KEY");
                    getKota.enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            try {
                                if (response.body() == null) return;
                                JSONObject obj = new JSONObject(response.body().toString());
                                JSONObject rajaongkir = new JSONObject(obj.getString("rajaongkir"));
                                JSONObject status_obj = new JSONObject(rajaongkir.getString("status"));
                                if (status_obj.getInt("code") == 200) {
                                    JSONArray results = new JSONArray(rajaongkir.getString("results"));
                                    for (int i = 0; i < results.length(); i++) {
                                        JSONObject data = results.getJSONObject(i);
                                        // The city endpoint returns cities for every province.
                                        // Only those whose province_id matches the chosen province
                                        // are kept.
                                        if (data.getInt("province_id") == no) {
                                            kategoriTerpilih.add(new DataCategory(
                                                    data.getInt("city_id"),
                                                    data.getInt("province_id"),
                                                    data.getString("type") + " " + data.getString("city_name")
                                            ));
                                        }
                                    }
                                    List<String> lables = new ArrayList<>();
                                    for (DataCategory country : kategoriTerpilih) {
                                        lables.add(country.getNama());
                                    }
                                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, lables);
                                    spinner_kota.setAdapter(spinnerArrayAdapter);
                                    spinner_kota.setEnabled(true);
                                    relative_kota.setVisibility(View.VISIBLE);
                                    // After a new city list loads, the courier and service
                                    // spinners stay disabled until a valid weight is entered.
                                    daftarOngkir.clear();
                                    spinner_pengiriman.setSelection(0);
                                    spinner_pengiriman.setEnabled(false);
                                    spinner_metode.setEnabled(false);
                                    progres_bar.setVisibility(View.GONE);
                                } else {
                                    new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                                    dialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable throwable) {
                            new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Going back to the placeholder hides every level below province and clears
                    // the weight.
                    relative_kota.setVisibility(View.GONE);
                    relative_kecamatan.setVisibility(View.GONE);
                    linear_berat.setVisibility(View.GONE);
                    linear_ongkir.setVisibility(View.GONE);
                    edt_berat.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_kota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new city hides the cost row and clears the weight until its districts have
                // loaded.
                linear_ongkir.setVisibility(View.GONE);
                edt_berat.setText("");
                progres_bar.setVisibility(View.VISIBLE);
                Call<JsonElement> getKecamatan = RetrofitNetworkClient
                        .getApiServices(Config.URL_RAJAONGKIR)
                        .getKecamatan("YOUR_RAJAONGKIR_API_KEY",
                                String.valueOf(kategoriTerpilih.get(position).getId())
                        );
                getKecamatan.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        try {
                            if (response.body() == null) return;
                            JSONObject obj = new JSONObject(response.body().toString());
                            JSONObject rajaongkir = new JSONObject(obj.getString("rajaongkir"));
                            JSONObject status_obj = new JSONObject(rajaongkir.getString("status"));
                            if (status_obj.getInt("code") == 200) {
                                kategoriCari.clear();
                                JSONArray results = new JSONArray(rajaongkir.getString("results"));
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject data = results.getJSONObject(i);
                                    kategoriCari.add(new DataCategory(
                                            data.getInt("subdistrict_id"),
                                            data.getInt("city_id"),
                                            data.getString("subdistrict_name")
                                    ));
                                }
                                List<String> lables = new ArrayList<>();
                                for (DataCategory country : kategoriCari) {
                                    lables.add(country.getNama());
                                }
                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, lables);
                                spinner_kecamatan.setAdapter(spinnerArrayAdapter);
                                spinner_kecamatan.setEnabled(true);
                                relative_kecamatan.setVisibility(View.VISIBLE);
                                // The weight row appears only once a district list exists, because
                                // a cost request needs a district id.
                                linear_berat.setVisibility(View.VISIBLE);
                                edt_berat.setText("");
                                progres_bar.setVisibility(View.GONE);
                            } else {
                                new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable throwable) {
                        new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_kecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A different district makes any earlier weight and price stale, so both are
                // reset.
                edt_berat.setText("");
                linear_ongkir.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edt_berat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the weight makes the chosen courier and price stale. So the
                // courier resets to the placeholder, the service spinner is disabled and the cost
                // returns to "0" before the new value is checked.
                spinner_pengiriman.setSelection(0);
                daftarOngkir.clear();
                spinner_metode.setEnabled(false);
                biaya.setText("0");
                // Only inputs of two or more characters are range-checked, so a single digit
                // leaves the error text and courier row as they were. Example: "999" shows the
                // error and hides the courier row, while "1000" enables the courier spinner and
                // shows the row.
                if (s.length() > 1) {
                    int d = Integer.parseInt(s.toString());
                    if (d < 1000) {
                        tv_error_berat.setVisibility(View.VISIBLE);
                        spinner_pengiriman.setEnabled(false);
                        linear_ongkir.setVisibility(View.GONE);
                    } else {
                        spinner_pengiriman.setEnabled(true);
                        tv_error_berat.setVisibility(View.GONE);
                        linear_ongkir.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        spinner_pengiriman.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Position 4 is the PRO entry in the courier array. The spinner snaps back to
                    // the placeholder so no cost request is made, and the upgrade dialog opens
                    // instead.
                    if (position == 4) {
                        spinner_pengiriman.setSelection(0);
                        new AlertDialogCustom(getActivity()).dialogUpgradePro("ekspedisi_ongkir");
                    } else {
                        progres_bar.setVisibility(View.VISIBLE);
                        spinner_pengiriman.setTitle("Pilih jenis pengiriman");
                        biaya.setText("0");
                        String jenis_pengiriman = "";
                        // Positions 1 to 3 map to courier codes in the same order as the
                        // pengiriman array. Reordering the array means changing this mapping too.
                        if (position == 1) {
                            jenis_pengiriman = "jne";
                        } else if (position == 2) {
                            jenis_pengiriman = "pos";
                        } else if (position == 3) {
                            jenis_pengiriman = "tiki";
                        }
                        // The origin is the shop's city code, sent with type "city", and the
                        // destination is the chosen district id, sent with type "subdistrict". The
                        // origin is whatever the getCityCode callback last stored. Until that
                        // callback runs, it keeps its previous value, which is 0 on a new
                        // fragment.
                        Call<JsonElement> getOngkir = RetrofitNetworkClient.getApiServices(Config.URL_RAJAONGKIR).getCost(
                                "YOUR_RAJAONGKIR_API_KEY",
                                String.valueOf(jumlahTersimpan),
                                "city",
                                String.valueOf(kategoriCari.get(spinner_kecamatan.getSelectedItemPosition()).getId()),
                                "subdistrict",
                                Integer.parseInt(edt_berat.getText().toString().trim()),
                                jenis_pengiriman
                        );
                        getOngkir.enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                try {
                                    // The old services are cleared before parsing, so a non-200
                                    // reply or a parse error leaves no stale prices behind.
                                    daftarOngkir.clear();
                                    if (response.body() == null) return;
                                    JSONObject obj = new JSONObject(response.body().toString());
                                    JSONObject rajaongkir = new JSONObject(obj.getString("rajaongkir"));
                                    JSONObject status_obj = new JSONObject(rajaongkir.getString("status"));
                                    if (status_obj.getInt("code") == 200) {
                                        JSONArray results = new JSONArray(rajaongkir.getString("results"));
                                        // Each request names one courier, so only the first result
                                        // is read. For each of its services, only the first cost
                                        // entry is used.
                                        JSONObject data = results.getJSONObject(0);
                                        JSONArray costs = new JSONArray(data.getString("costs"));
                                        List<String> lables = new ArrayList<>();
                                        lables.clear();
                                        for (int i = 0; i < costs.length(); i++) {
                                            JSONObject item = costs.getJSONObject(i);
                                            JSONObject cost = new JSONArray(item.getString("cost")).getJSONObject(0);
                                            String service = item.getString("service");
                                            double value = cost.getDouble("value");
                                            String etd = cost.getString("etd");
                                            // daftarOngkir and the labels are filled in the same
                                            // loop. That keeps each service spinner position
                                            // aligned with its DataOngkir entry, which the service
                                            // listener and the OK button rely on.
                                            daftarOngkir.add(new DataOngkir(
                                                    service,
                                                    value,
                                                    etd
                                            ));
                                            lables.add(service + " " + etd);
                                        }
                                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, lables);
                                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinner_metode.setAdapter(spinnerArrayAdapter);
                                        spinner_metode.setEnabled(true);
                                        progres_bar.setVisibility(View.GONE);
                                    } else {
                                        new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                                        dialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable throwable) {
                                new CustomToast().danger(getActivity(), "Gagal koneksi dengan server", Gravity.TOP);
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    // Choosing the courier placeholder empties the service spinner and the service
                    // list, and resets the cost to "0".
                    List<String> lables = new ArrayList<>();
                    lables.clear();
                    daftarOngkir.clear();
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, lables);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_metode.setAdapter(spinnerArrayAdapter);
                    biaya.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_metode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This position indexes daftarOngkir, which stays aligned because the adapter
                // labels are built in the same loop as the list.
                String harga = CurrencyFormater.cur(getActivity(), daftarOngkir.get(position).getValue());
                biaya.setText(harga);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The address is read from prefs when the dialog opens. Changes made in PengaturanToko
        // therefore show up the next time the dialog is opened.
        edit_alamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), PengaturanToko.class));
            }
        });

        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "0" in the cost field means no service is chosen yet. Every reset writes exactly
                // "0", and only the service spinner replaces it with a formatted amount, so this
                // check is what blocks an incomplete entry.
                if (biaya.getText().toString().equals("0")) {
                    new CustomToast().warning(getActivity(), "Mohon lengkapi inputan ", Gravity.TOP);
                } else {
                    ((MainActivity) getActivity()).data_struk = new DataStruk(
                            0,
                            "Ongkir " + spinner_pengiriman.getSelectedItem().toString() + " " +daftarOngkir.get(spinner_metode.getSelectedItemPosition()).getEtd(),
                            spinner_pengiriman.getSelectedItem().toString()+daftarOngkir.get(spinner_metode.getSelectedItemPosition()).getEtd(),
                            1.0,
                            daftarOngkir.get(spinner_metode.getSelectedItemPosition()).getValue(),
                            daftarOngkir.get(spinner_metode.getSelectedItemPosition()).getValue(),
                            "persen",
                            0f,
                            0.0,
                            daftarOngkir.get(spinner_metode.getSelectedItemPosition()).getValue(),
                            0.0,
                            "",
                            true,
                            1,
                            edt_keterangan.getText().toString().trim(),
                            "ongkir",
                            ""
                    );
                    ((MainActivity) getActivity()).transaksiBarang.add(((MainActivity) getActivity()).data_struk);
                    // These three helpers are called only after the new line has been added to
                    // transaksiBarang.
                    Transaksi.hitungUlangStatic(Transaksi.this);
                    Transaksi.runShowTransaksiBarang(Transaksi.this, false, 0);
                    Transaksi.refreshMarginAkhir(Transaksi.this);
                    dialog.dismiss();
                }
            }
        });

        // As in showDialogModulBiaya, a failure to show the dialog is swallowed.
        try {
            dialog.setView(dialogView);
            dialog.show();
        } catch (Exception e) {

        }
    }


    /**
     * Redraws the item list and total label from MainActivity.transaksiBarang. disabled and
     * sizeProduk are only passed on to TransaksiAdapter.
     */
    private void showTransaksiBarang(boolean disabled, final int sizeProduk) {
        ((TextView) rootView.findViewById(R.id.daftar_item)).setText(CurrencyFormater.cur(getActivity(), getTotal()));
        SwipeMenuListView listview = (SwipeMenuListView) rootView.findViewById(R.id.listTransaksiBarang);
        // An empty list shows one notice row with the empty-transaction text instead of the item
        // adapter, and gets no swipe menu.
        if (((MainActivity) getActivity()).transaksiBarang.size() == 0) {

            List<DataNotifikasi> data = new ArrayList<>();
            data.add(new DataNotifikasi(0, getResources().getString(R.string.transaksi_kosong)));

            NotifikasiAdapterListView adapter = new NotifikasiAdapterListView(getActivity(), 0, data);
            listview.setAdapter(adapter);

            listview.setDividerHeight(0);
        } else {
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    deleteItem.setWidth(dp2px(90));
                    deleteItem.setIcon(R.drawable.bin);
                    menu.addMenuItem(deleteItem);
                }
            };

            adapter = new TransaksiAdapter(getActivity(), R.layout.adapter_transaksi, ((MainActivity) getActivity()).transaksiBarang, new TransaksiAdapter.callback() {
                @Override
                public void deleteSuccess(int position) {
                    ((MainActivity) getActivity()).total_struk = ((MainActivity) getActivity()).total_struk - ((MainActivity) getActivity()).transaksiBarang.get((((MainActivity) getActivity()).transaksiBarang.size() - position - 1)).getSub_total();
                    ((MainActivity) getActivity()).transaksiBarang.remove(((MainActivity) getActivity()).transaksiBarang.size() - position - 1);
                    // Rebuilds the whole list with disabled false and sizeProduk 0.
                    showTransaksiBarang(false, 0);
                }
            }, disabled, sizeProduk);
            listview.setAdapter(adapter);
            listview.setMenuCreator(creator);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    try {
                        if (((MainActivity) getActivity()).transaksiBarang.get(position).getMode() != null) {
                            // Items in "ppob" mode cannot be edited, so tapping them does nothing.
                            if (((MainActivity) getActivity()).transaksiBarang.get(position).getMode().equals("ppob")){
                                return;
                            } else {
                                ((MainActivity) getActivity()).id_barang_global = ((MainActivity) getActivity()).transaksiBarang.get(position).getId_barang();
                                // Passes both the tapped position and its mirrored index, size - 1
                                // - position.
                                tampilDialogTransaksiEdit(((MainActivity) getActivity()).transaksiBarang.get(position), (((MainActivity) getActivity()).transaksiBarang.size() - 1 - position), position);
                            }

                        } else {
                            ((MainActivity) getActivity()).id_barang_global = ((MainActivity) getActivity()).transaksiBarang.get(position).getId_barang();
                            tampilDialogTransaksiEdit(((MainActivity) getActivity()).transaksiBarang.get(position), (((MainActivity) getActivity()).transaksiBarang.size() - 1 - position), position);

                        }
                    } catch (Exception e) {
                        // Any failure clears id_barang_global to 0, so no earlier selection stays
                        // set.
                        e.printStackTrace();
                        ((MainActivity) getActivity()).id_barang_global = 0;
                    }
                }
            });
            listview.setDividerHeight(0);

            listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            ModelBarang db = new ModelBarang(getActivity());
                            // Sets the stored transaction count for this item code to 0 before the
                            // entry is removed, since the code is read from the entry.
                            db.updateJumlahTransaksi(((MainActivity) getActivity()).transaksiBarang.get(position).getKode_barang(), 0);
                            ((MainActivity) getActivity()).transaksiBarang.remove(position);
                            adapter.notifyDataSetChanged();
                            ((TextView) rootView.findViewById(R.id.daftar_item)).setText(CurrencyFormater.cur(getActivity(), readTotal()));
                            // The last item is gone: clear the transaction, zero the total, and
                            // slide the payment panel away.
                            if (((MainActivity) getActivity()).transaksiBarang.size() <= 0) {
                                runClearTransaksi();
                                ((MainActivity) getActivity()).total_struk = 0;

                                TranslateAnimation animation = new TranslateAnimation
                                        (0, 1000, 0, 0);
                                animation.setStartOffset(0);
                                animation.setDuration(200);
                                animation.setFillAfter(false);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The panels are swapped only when the slide ends, so the
                                        // payment panel stays visible while it moves.
                                        layoutDaftar.setVisibility(View.VISIBLE);
                                        bayarLayout.setVisibility(View.INVISIBLE);
                                        btnKembali.setVisibility(View.VISIBLE);
                                        resetMarginAwal();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                bayarLayout.setAnimation(animation);
                                layoutDaftar.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    // Returning false lets the swipe menu close after the click.
                    return false;
                }

            });
        }

    }

    private void stokHabis() {
        CustomToast customToast = new CustomToast();
        customToast.warningCenter(getActivity(), "Stok Habis", Gravity.TOP);
    }

    private void strukWinpay(String id_struk, String balance) {

        SharedPreferences shared = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // Falls back to "-" when no token is stored.
        String token = shared.getString("token", "-");

        Call<JsonElement> getData = RetrofitClient.getClient(Config.getUrl(getActivity())).create(ServiceRetrofit.class).strukWinpay(token, id_struk, balance);
        RetrofitClient cl = new RetrofitClient(getActivity(), true);

        cl.sendData(getData, true);
        // An error whose code is ER_DUP_ENTRY is left alone. Any other error sends the same
        // request again with the same id_struk and balance.
        cl.setOnResponseListener(channel -> {
            try {
                JSONObject resymc = new JSONObject(channel);
                if (resymc.isNull("error")) {
                    //do nothing
                } else {

                    JSONObject jsonObjectMulti = new JSONObject(resymc.getString("error"));
                    if (jsonObjectMulti.getString("code").equals("ER_DUP_ENTRY")) {
                        //do nothing
                    } else {
                        strukWinpay(id_struk, balance);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * If an entry with the same kode_barang exists, it is replaced by a copy built from dataStruk.
     * In that copy, sub_total and sub_untung are multiplied by the existing entry's banyak_barang
     * + 1. For example, a sub_total of 5000 with 2 already in the list gives 15000.
     */
    private void tambahBarangDiStruk(DataStruk dataStruk) {
        if (((MainActivity) getActivity()).transaksiBarang.size() > 0) {
            int i = 0;
            for (DataStruk struk : ((MainActivity) getActivity()).transaksiBarang) {
                if (struk.getKode_barang().equals(dataStruk.getKode_barang())) {
                    ((MainActivity) getActivity()).transaksiBarang.set(i, new DataStruk(dataStruk.getId_barang(), dataStruk.getNama_barang(), dataStruk.getKode_barang(),
                            dataStruk.getBanyak_barang(), dataStruk.getHarga_jual(), dataStruk.getHarga_beli(), dataStruk.getTipe_diskon(), dataStruk.getDiskon(), dataStruk.getDiskon_rp(),
                            (dataStruk.getSub_total() * (struk.getBanyak_barang() + 1.0)), (dataStruk.getSub_untung() * (struk.getBanyak_barang() + 1.0)),
                            dataStruk.getHarga_grosir(), dataStruk.isHarga_sementara(), dataStruk.getIs_stok(), dataStruk.getCatatan(), dataStruk.getAdd_on()));
                    // Only the first match is replaced, and nothing is appended after it.
                    return;
                }
                i++;
            }
        }
        ((MainActivity) getActivity()).transaksiBarang.add(((MainActivity) getActivity()).data_struk);
    }


    //DIALOG BAYAR
    private void tampilDialogBayar() {


        // Opens the payment panel. It works out discount, tax and total from the cart, stores the
        // total in MainActivity.total_struk and wires the keypad. Failures of tour cleanup are
        // only logged so that the panel still opens.
        try {
            if (tourGuide != null) tourGuide.cleanUp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //BEFORE CHECKOUT PAYMENT
        LinearLayout pembayaran = (LinearLayout) rootView.findViewById(R.id.total_pembayaran);
        //showing layout
        pembayaran.setVisibility(View.VISIBLE);

        showTransaksiBarang(false, 0);

        //Setting up animation
        TranslateAnimation anim = new TranslateAnimation(1000, 0, 0, 0);
        anim.setStartOffset(0);
        anim.setDuration(200);
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {


            }

            // The previous layout is hidden only once the slide has finished. The step 4 tour hint
            // then quotes the total cut to a whole number by the int cast.
            public void onAnimationEnd(Animation animation) {
                //after animation final position
                bayarLayout.setVisibility(View.INVISIBLE);

//                 LEVEL 4 TRANSAKSI
                try {
                    Spot.Spot(getActivity(), labelKategori, "langkah_empat_transaksi", (getActivity().getResources().getString(R.string.langkah) + " 4"),
                            getActivity().getString(R.string.masukkan_total_yang) + " " + (int) hitungTotalBayar(Transaksi.this));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //adding animation to the LinearLayout
        pembayaran.setAnimation(anim);

        LinearLayout pressedPembayaran = (LinearLayout) rootView.findViewById(R.id.kembali_pembayaran);

        pressedPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bayarLayout.setVisibility(View.VISIBLE);
                final LinearLayout Pembayarans = (LinearLayout) rootView.findViewById(R.id.total_pembayaran);
                TranslateAnimation anims = new TranslateAnimation(0, 1000, 0, 0);
                anims.setStartOffset(0);
                anims.setDuration(200);
                anims.setFillAfter(false);
                anims.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Pembayarans.setVisibility(View.INVISIBLE);
                        // Going back from the payment panel resets the amount to "0", as Cancel
                        // does.
                        bayar = "0";
                        checkBayar(Transaksi.this);
                        labelKategori.setText("");
                        LinearLayout lin1 = (LinearLayout) rootView.findViewById(R.id.btnProses);
                        lin1.setBackground(getResources().getDrawable(R.drawable.bg_abu_abu));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                //adding animation to the LinearLayout
                Pembayarans.setVisibility(View.INVISIBLE);
                Pembayarans.setAnimation(anims);

            }
        });

        // Adds up the sub totals of every item in the activity's cart. An empty cart gives 0.
        double total_tagihan = 0;
        for (int i = 0; i < ((MainActivity) getActivity()).transaksiBarang.size(); i++) {
            total_tagihan += ((MainActivity) getActivity()).transaksiBarang.get(i).getSub_total();
        }

        //Kalkulasi Diskon Generate
        double _nilai_diskon;
        // Only the value "rupiah" means a fixed nominal discount. Any other value is treated as a
        // percentage.
        if (((MainActivity) getActivity()).status_diskon_general.equals("rupiah")) {
            _nilai_diskon = ((MainActivity) getActivity()).nilai_diskon;
        } else {
            // A percentage discount is taken from the bill before tax. For example, 10 on a 50,000
            // bill gives 5,000.
            _nilai_diskon = (((MainActivity) getActivity()).diskon * total_tagihan) / 100;
        }

        //CEK STATUS DIALOG KEYPAD DI SETTING
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        // The flag defaults to true and is set to false as soon as the hint is shown, so the
        // keypad hint appears only on the first payment screen.
        if (sharedPreferences.getBoolean("papan_ketik", true)) {
            final LinearLayout hint_papan_angka = (LinearLayout) rootView.findViewById(R.id.hint_papan_angka);
            hint_papan_angka.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("papan_ketik", false);
            editor.apply();
            ImageView imageView = (ImageView) rootView.findViewById(R.id.cancel_papan_ketik);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hint_papan_angka.setVisibility(View.GONE);
                }
            });
        }

        diskonTotal = _nilai_diskon;
        // Tax applies to the amount left after the discount. With the 5,000 discount above and a
        // tax of 10, it is (50,000 − 5,000) × 10 / 100 = 4,500, so the payable total is 49,500.
        nilaiPajak = ((total_tagihan - diskonTotal) * ((MainActivity) getActivity()).pajak) / 100;
        double total_bayar = total_tagihan - diskonTotal + nilaiPajak;

        TextView textView = (TextView) rootView.findViewById(R.id.tunai_bayar);
        textView.setText("Total : " + CurrencyFormater.cur(getActivity(), total_bayar));

        // The hint shows a formatted zero while nothing has been typed.
        labelKategori.setHint(CurrencyFormater.cur(getActivity(), 0.0));

        ((MainActivity) getActivity()).total_struk = total_bayar;


        //NUMBER BUTTON

        LinearLayout btnTujuh = (LinearLayout) rootView.findViewById(R.id.tujuh);
        btnTujuh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Digits are appended to the string and the whole string is parsed again. For
                // example, "0" plus "7" gives "07", which parses as 7.0.
                bayar += "7";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });

        LinearLayout btnDelapan = (LinearLayout) rootView.findViewById(R.id.delapan);
        btnDelapan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "8";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });

        LinearLayout btnSembilan = (LinearLayout) rootView.findViewById(R.id.sembilan);
        btnSembilan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "9";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));
            }
        });

        LinearLayout btnEmpat = (LinearLayout) rootView.findViewById(R.id.empat);
        btnEmpat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "4";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });

        LinearLayout btnlima = (LinearLayout) rootView.findViewById(R.id.lima);
        btnlima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "5";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));
            }
        });
        LinearLayout btnEnam = (LinearLayout) rootView.findViewById(R.id.enam);
        btnEnam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "6";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });
        LinearLayout btnSatu = (LinearLayout) rootView.findViewById(R.id.satu);
        btnSatu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "1";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));


            }
        });
        LinearLayout btnDua = (LinearLayout) rootView.findViewById(R.id.dua);
        btnDua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "2";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });
        LinearLayout btnTiga = (LinearLayout) rootView.findViewById(R.id.tiga);
        btnTiga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "3";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });
        LinearLayout btnCancel = (LinearLayout) rootView.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel resets the amount to "0" and clears the label so that the zero hint shows
                // again.
                bayar = "0";
                checkBayar(Transaksi.this);
                labelKategori.setText("");

            }
        });
        LinearLayout btnNol = (LinearLayout) rootView.findViewById(R.id.nol);
        btnNol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar += "0";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });
        LinearLayout btnTitik = (LinearLayout) rootView.findViewById(R.id.titik);
        btnTitik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second decimal point is ignored. Here the label is updated before checkBayar
                // runs, and the parse is wrapped because it may throw.
                if (!bayar.contains("."))
                    bayar += ".";
                try {
                    labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                checkBayar(Transaksi.this);

            }
        });
        LinearLayout btnNoltiga = (LinearLayout) rootView.findViewById(R.id.nol_tiga);
        btnNoltiga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends three zeros at once, so "5" becomes "5000".
                bayar += "000";
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));

            }
        });
        LinearLayout btnHapusAngka = (LinearLayout) rootView.findViewById(R.id.hapus_angka);
        btnHapusAngka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the last character but never the only one, so "12" becomes "1" while "1"
                // stays "1".
                if (bayar.length() > 1)
                    bayar = bayar.substring(0, bayar.length() - 1);
                checkBayar(Transaksi.this);
                labelKategori.setText(CurrencyFormater.cur(getActivity(), Double.parseDouble(bayar)));
            }
        });

        LinearLayout tampilPapanUang = (LinearLayout) rootView.findViewById(R.id.tampil_papan_uang);
        tampilPapanUang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialogCustom alertDialogCustom = new AlertDialogCustom(getActivity());
                alertDialogCustom.dialogUpgradePro("uang_cepat_transaksi");

            }
        });


        LinearLayout pressedProses = (LinearLayout) rootView.findViewById(R.id.btnProses);
        checkBoxPajak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the box switches to credit and opens the Invoice screen for result code
                // 100. It passes customer id 0 when no customer is selected.
                if (isChecked) {
                    jenisPembayaran = "kredit";

                    Intent intent = new Intent(getActivity().getBaseContext(), Invoice.class);
                    intent.putExtra("id_pelanggan", (((MainActivity) getActivity()).data_pelanggan != null ? ((MainActivity) getActivity()).data_pelanggan.getId() : 0));
                    intent.putExtra("jatuh_tempo", (!jatuhTempo.equals("") ? jatuhTempo : ""));
                    intent.putExtra("invoice", true);
                    startActivityForResult(intent, 100);
                } else {
                    // Unticking goes back to cash and drops any due date chosen earlier.
                    jenisPembayaran = "tunai";
                    jatuhTempo = "";
                }

                // The amount is checked again after every change of payment type.
                checkBayar(Transaksi.this);
            }
        });

        pressedProses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SharedPreferences preferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                    // The tour is torn down when the value stored under this key is "false" or
                    // missing. Any exception, such as no tour existing, is only logged.
                    if (preferences.getString("false", "false").equals("false")) {
                        tourGuide.cleanUp();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The transaction is built only when checkBayar accepts the amount, and indexAktif
                // moves to 3 before building.
                if (checkBayar(Transaksi.this)) {

                    indexAktif = 3;

                    try {
                        SharedPreferences preferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                        if (preferences.getString("false", "false").equals("false")) {
                            tourGuide.cleanUp();

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    buildDataTransaksi(Transaksi.this);


                }
            }
        });
    }


    //REQUEST TAMBAH DATA BARANG MANUAL
    private void tampilDialogTambahTransaksi() {
        // Dialog for adding an item that is not in the catalogue, typed in by hand with a
        // quantity, a sale price and an optional purchase price.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tambah_barang_lainnya, null);

        final EditText jumlahBarang = (EditText) dialogView.findViewById(R.id.jumlahBarang);
        final EditText namaBarang = (EditText) dialogView.findViewById(R.id.editNamaBarang);
        final EditText kodeBarang = (EditText) dialogView.findViewById(R.id.editKodeBarang);
        final EditText hargaJual = (EditText) dialogView.findViewById(R.id.editHargaJual);
        final EditText hargaBeli = (EditText) dialogView.findViewById(R.id.editHargaBeli);

        namaBarang.addTextChangedListener(new ValidatorTextWatcher(namaBarang, 2, 80));
        kodeBarang.addTextChangedListener(new ValidatorTextWatcher(kodeBarang, 3, 20));
        hargaJual.addTextChangedListener(new ValidatorTextWatcher(hargaJual, 1, 15, 2));
        hargaBeli.addTextChangedListener(new ValidatorTextWatcher(hargaBeli, 1, 15, 2));


        // The quantity starts at 1.
        jumlahBarang.setText(String.valueOf(1));
        jumlahBarang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posted so that the keyboard request runs after the focus change has been
                // handled. It fires on both gaining and losing focus.
                jumlahBarang.post(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(jumlahBarang, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });

        final LinearLayout tambah_barang = (LinearLayout) dialogView.findViewById(R.id.tambah_barang);
        final LinearLayout kurang_barang = (LinearLayout) dialogView.findViewById(R.id.kurang_barang);

        tambah_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int barang = Integer.parseInt(jumlahBarang.getText().toString()) + 1;
                jumlahBarang.setText(String.valueOf(barang));
            }
        });

        kurang_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int barang = Integer.parseInt(jumlahBarang.getText().toString());
                // The quantity never goes below 1.
                if (barang >= 2) {
                    jumlahBarang.setText(String.valueOf(barang - 1));
                }
            }
        });


        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

        Button lanjut = (Button) dialogView.findViewById(R.id.lanjut);
        Button batal = (Button) dialogView.findViewById(R.id.batal);

        lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is read as a double to match the DataStruk field.
                double jumlah_barang = Double.parseDouble(jumlahBarang.getText().toString());

                // Only the name and the sale price are required. The code may be empty, and the
                // purchase price falls back to 0 when it cannot be parsed.
                if (namaBarang.getText().toString().trim().equals("") || hargaJual.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.transaksi_nama_barang_tidak), Toast.LENGTH_SHORT).show();
                } else {

                    double harga_beli = 0;
                    try {
                        harga_beli = Double.parseDouble(hargaBeli.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The keyboard is hidden using the clicked view's window token before the
                    // dialog closes.
                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    dialog.cancel();

                    // Rounded to 2 decimals to remove floating noise. For example, 1.10 × 3 gives
                    // 3.3 instead of 3.3000000000000003.
                    double sub_total = round((Double.parseDouble(hargaJual.getText().toString()) * jumlah_barang), 2);
                    ((MainActivity) getActivity()).data_struk = new DataStruk(
                            0, namaBarang.getText().toString().trim(), kodeBarang.getText().toString().trim(), jumlah_barang,
                            Double.parseDouble(hargaJual.getText().toString()), harga_beli, "persen", (float) 0, 0, sub_total, sub_total, "", true, 1,
                            "", "tambahan", ""
                    );
                    ((MainActivity) getActivity()).transaksiBarang.add(((MainActivity) getActivity()).data_struk);
                    // The item list is redrawn first, and then the margin is recalculated for the
                    // new cart.
                    showTransaksiBarang(false, 0);
                    refreshMarginAkhir(Transaksi.this);
                }
            }
        });

        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                dialog.cancel();
            }
        });


        dialog.setView(dialogView);
        dialog.show();
    }




    /**
     * Adds one unit of the item whose id is in id_barang_global as a new receipt line, without
     * showing a dialog. Returns false and calls stokHabis when that unit would exceed stock.
     */
    private boolean tampilDialogTransaksi(final int position, String sifatDiskon) {
        final ModelBarang mBarang = new ModelBarang(getActivity());
        ((MainActivity) getActivity()).stok_barang = mBarang.findStokBarang(((MainActivity) getActivity()).id_barang_global);
        double harga_jual = mBarang.findHargaBarang(((MainActivity) getActivity()).id_barang_global);
        double harga_beli;

        SharedPreferences pref_use = getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        // stock tracking disabled: treat stock as unlimited
        if (!pref_use.getBoolean("stok", true)) {
            ((MainActivity) getActivity()).stok_barang = 900000;
        }

        // An item with is_stok == 1 is treated as unlimited, like the "stok" preference being off.
        // Either one alone lifts the limit; 900000 serves as the unlimited value.
        DataBarang dt = mBarang.findByIdBarang(((MainActivity) getActivity()).id_barang_global);
        if (dt.getIs_stok() == 1) {
            ((MainActivity) getActivity()).stok_barang = 900000;
        }
        // getJumlah_transaksi is the quantity of this item already in the transaction. With stock
        // 3 and 3 already taken, 4 > 3, so nothing is added.
        if (dt.getJumlah_transaksi() + 1.0 > ((MainActivity) getActivity()).stok_barang) {
            stokHabis();
            return false;
        }
        // The ubah_harga flag is consumed here. When it is set, the price from findHargaBarang is
        // kept and the flag is cleared, so the next add falls back to the stored harga_jual.
        if (((MainActivity) getActivity()).ubah_harga) {
            ((MainActivity) getActivity()).ubah_harga = false;
        } else {
            harga_jual = dt.getHarga_jual();
        }

        float diskon_persentase;
        double diskon;
        if (pref_use.getBoolean("diskon", true)) {
            diskon_persentase = dt.getDiskon();
            // Per-unit discount amount, taken from the stored selling price: 20000 at 10% gives
            // 2000.
            diskon = ((dt.getHarga_jual() * 1.0) * dt.getDiskon() / 100.0);
        } else {
            diskon = 0.0;
            diskon_persentase = 0.0F;
        }

        // Profit per unit: the discounted price rounded to 2 decimals, minus harga_beli. With
        // 20000, 10% and a buy price of 15000: 18000 - 15000 = 3000.
        double sub_total = round(harga_jual * 1.0 - ((dt.getHarga_jual() * 1.0) * diskon_persentase / 100.0), 2)
                - (dt.getHarga_beli() * 1.0);
        // Amount charged for the one unit: 18000 in the example above.
        double sub_total_transaksi = round(harga_jual * 1.0 - ((harga_jual * 1.0) * diskon_persentase / 100.0), 2);
        String berat_satuan = "";

        // If reading the weight/unit fails, the exception is only printed and the name gets no
        // suffix.
        try {
            if (!dt.getBerat_dan_satuan().equals("")) {
                berat_satuan = " (" + dt.getBerat_dan_satuan() + ")";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        harga_beli = dt.getHarga_beli();

        ((MainActivity) getActivity()).total_struk = ((MainActivity) getActivity()).total_struk + sub_total_transaksi;
        ((MainActivity) getActivity()).data_struk = new DataStruk(dt.getId(), dt.getNama_barang() + berat_satuan,
                dt.getKode_barang(), dt.getJumlah_transaksi()
                + 1.0, harga_jual, harga_beli, "persen", diskon_persentase, diskon, sub_total_transaksi, sub_total,
                sifatDiskon, false, dt.getIs_stok(), "", "", "");

        tambahBarangDiStruk(((MainActivity) getActivity()).data_struk);
        // Runs only after the line has been appended and the total updated.
        new JSONParse(position, 1.0).execute();
        return true;
    }

    /**
     * Edit dialog for an existing receipt line. position is used directly as the index when
     * saving. Deleting uses position_real counted from the end of transaksiBarang.
     */
    private void tampilDialogTransaksiEdit(final DataStruk data_struk, final int position_real, final int position) {
        final ModelBarang modelBarang = new ModelBarang(getActivity());

        // If the stock lookup throws, the item is treated as unlimited rather than blocking the
        // edit.
        try {
            ((MainActivity) getActivity()).stok_barang = modelBarang.findStokBarang(data_struk.getKode_barang());
        } catch (Exception e) {
            ((MainActivity) getActivity()).stok_barang = 900000;
            e.printStackTrace();
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.dialog_jumlah_transaksi, null);

        final CheckBox harga_sementara = (CheckBox) dialogLayout.findViewById(R.id.checkBox2);
        final CheckBox diskon = (CheckBox) dialogLayout.findViewById(R.id.checkBox3);
        final CheckBox catatann = (CheckBox) dialogLayout.findViewById(R.id.checkBox4);
        final EditText jumlahBarang = (EditText) dialogLayout.findViewById(R.id.jumlahBarang);
        final TextView nama_barang = (TextView) dialogLayout.findViewById(R.id.nama_barang);
        final TextView jumlah_stok_habis = (TextView) dialogLayout.findViewById(R.id.jumlah_stok_habis);
        final TextView txtHargaJual = (TextView) dialogLayout.findViewById(R.id.txtHargaJual);
        final TextView txtKodeBarang = (TextView) dialogLayout.findViewById(R.id.txtKodeBarang);
        final EditText ubah_harga = (EditText) dialogLayout.findViewById(R.id.ubah_harga);
        final EditText ubah_catatan = (EditText) dialogLayout.findViewById(R.id.tambah_catatan);
        inputField = ubah_catatan;
        final LinearLayout more_catatan = (LinearLayout) dialogLayout.findViewById(R.id.more_catatan);
        more_catatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CatatanTransaksi.class);
                // The request codes 6000 (note) and 5000 (add-on) must match whatever handles the
                // activity results.
                startActivityForResult(intent, 6000);
            }
        });
        ImageView gambar = (ImageView) dialogLayout.findViewById(R.id.gambar);
        final ModelBarang mb = modelBarang;
        String fileLoc = Environment.getExternalStorageDirectory() + "/KasirPintar/" + storeFolder + "/Barang/Gambar/" + data_struk.getKode_barang() + ".png";
        try {
            Glide.with(getActivity()).load(fileLoc).centerCrop().into(gambar);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        nama_barang.setText(data_struk.getNama_barang());
        txtKodeBarang.setText(data_struk.getKode_barang());
        // A harga_grosir that is neither "" nor "[]" means tiered prices exist, so no single price
        // is shown.
        if (!data_struk.getHarga_grosir().equals("") && !data_struk.getHarga_grosir().equals("[]")) {
            txtHargaJual.setText("Tipe harga");
        } else {
            txtHargaJual.setText(CurrencyFormater.cur(getActivity(), data_struk.getHarga_jual()));
        }

        LinearLayout add_on = (LinearLayout) dialogLayout.findViewById(R.id.add_on);
        tagContainer = (LinearLayout) dialogLayout.findViewById(R.id.tag);
        setTags(data_struk.getAdd_on());
        add_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddOn.class);
                startActivityForResult(intent, 5000);
            }
        });

        // The fragment-wide add-on list now refers to this line's list. It is replaced with a new
        // list only after a successful save.
        addOnList = data_struk.getAdd_on();

        SharedPreferences pref_use = getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        // Either the "stok" preference being off or is_stok == 1 sets stock to 900000 and hides
        // the stock label. The is_stok check runs second, so it also applies when the preference
        // is on.
        if (pref_use.getBoolean("stok", true)) {
            jumlah_stok_habis.setText(CurrencyFormater.curNumber(getActivity(), ((MainActivity) getActivity()).stok_barang) + " item");
        } else {
            ((MainActivity) getActivity()).stok_barang = 900000;
            jumlah_stok_habis.setVisibility(View.GONE);
        }

        if (data_struk.getIs_stok() == 1) {
            ((MainActivity) getActivity()).stok_barang = 900000;
            jumlah_stok_habis.setVisibility(View.GONE);
        }

        final LinearLayout lin_ubah_diskon = (LinearLayout) dialogLayout.findViewById(R.id.lin_ubah_diskon);
        final EditText ubah_diskon = (EditText) dialogLayout.findViewById(R.id.ubah_diskon);
        if (data_struk.getDiskon() > 0.0) {
            diskon.setChecked(true);
            ((MainActivity) getActivity()).ubah_diskon = true;
            lin_ubah_diskon.setVisibility(View.VISIBLE);
            ubah_diskon.setText(String.valueOf(data_struk.getDiskon()));
        }
        // The flag must mirror the checkbox in both branches. Otherwise a value left over from an
        // earlier dialog would decide whether the temporary price is used.
        if (data_struk.isHarga_sementara()) {
            harga_sementara.setChecked(true);
            ((MainActivity) getActivity()).ubah_harga = true;
            ubah_harga.setVisibility(View.VISIBLE);
            ubah_harga.setText("" + data_struk.getHarga_jual());
        } else {
            ((MainActivity) getActivity()).ubah_harga = false;
        }
        if (!data_struk.getCatatan().equals("")) {
            more_catatan.setVisibility(View.VISIBLE);
            catatann.setChecked(true);
            ubah_catatan.setVisibility(View.VISIBLE);
            ubah_catatan.setText(data_struk.getCatatan());
        }

        diskon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((MainActivity) getActivity()).ubah_diskon = true;
                    lin_ubah_diskon.setVisibility(View.VISIBLE);
                    ubah_diskon.setText(String.valueOf(data_struk.getDiskon()));
                } else {
                    ((MainActivity) getActivity()).ubah_diskon = false;
                    ubah_diskon.setText("");
                    lin_ubah_diskon.setVisibility(View.GONE);
                }
            }
        });

        catatann.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    more_catatan.setVisibility(View.VISIBLE);
                    ubah_catatan.setVisibility(View.VISIBLE);
                    ubah_catatan.setText(data_struk.getCatatan());
                } else {
                    more_catatan.setVisibility(View.GONE);
                    ubah_catatan.setVisibility(View.GONE);
                    ubah_catatan.setText("");
                }
            }
        });

        // Reset on every open because the field outlives the dialog. It only changes when a radio
        // button is picked.
        discountType = "persen";
        RadioGroup radio = (RadioGroup) dialogLayout.findViewById(R.id.rgTask);
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.persen:
                        discountType = "persen";
                        break;
                    case R.id.rupiah:
                        discountType = "rupiah";
                        break;
                }
            }
        });

        harga_sementara.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((MainActivity) getActivity()).ubah_harga = true;
                    ubah_harga.setVisibility(View.VISIBLE);
                    ubah_harga.setText("" + data_struk.getHarga_jual());
                } else {
                    ((MainActivity) getActivity()).ubah_harga = false;
                    ubah_harga.setText("");
                    ubah_harga.setVisibility(View.GONE);
                }
            }
        });

        // Grouping commas are stripped so Double.parseDouble can read the text back: "1,000"
        // becomes "1000".
        String jml_brg = CurrencyFormater.curNumber(getActivity(), data_struk.getBanyak_barang());
        jml_brg = jml_brg.replace(",", "");
        jumlahBarang.setText(jml_brg);

        LinearLayout tambah_barang = (LinearLayout) dialogLayout.findViewById(R.id.tambah_barang);
        final LinearLayout kurang_barang = (LinearLayout) dialogLayout.findViewById(R.id.kurang_barang);
        double jml_tr = Double.parseDouble(jumlahBarang.getText().toString());
        // Dimming is visual only. The decrement handler itself refuses to go below 1.
        if (jml_tr <= 1) {
            kurang_barang.setAlpha(Float.parseFloat("0.1"));
        }

        final EditText finalJumlahBarang = jumlahBarang;
        tambah_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double jumlah_transaksi = Double.parseDouble(finalJumlahBarang.getText().toString());
                if (!pref_use.getBoolean("stok", true)) {
                    jumlah_transaksi = jumlah_transaksi + 1.0;
                } else {
                    if (jumlah_transaksi > ((MainActivity) getActivity()).stok_barang) {
                        String jml_brg = CurrencyFormater.curNumber(getActivity(), ((MainActivity) getActivity()).stok_barang);
                        jml_brg = jml_brg.replace(",", "");
                        finalJumlahBarang.setText(jml_brg);
                    }
                    // With stock tracking on, the count rises only while the next value stays
                    // within stok_barang. At stock 5, a field showing 5 stays 5.
                    if ((jumlah_transaksi + 1.0) <= ((MainActivity) getActivity()).stok_barang) {
                        jumlah_transaksi = jumlah_transaksi + 1.0;
                    }
                }

                kurang_barang.setAlpha(Float.parseFloat("1"));
                String jml_brg = CurrencyFormater.curNumber(getActivity(), jumlah_transaksi);
                jml_brg = jml_brg.replace(",", "");
                finalJumlahBarang.setText(jml_brg);
            }
        });

        kurang_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values that would reach 0 or less are ignored, so the field stays at 1 at
                // minimum.
                double jumlah_transaksi = Double.parseDouble(finalJumlahBarang.getText().toString());
                jumlah_transaksi = jumlah_transaksi - 1.0;
                if (jumlah_transaksi > 0) {
                    if (jumlah_transaksi <= 1) {
                        kurang_barang.setAlpha(Float.parseFloat("0.1"));
                    }

                    String jml_brg = CurrencyFormater.curNumber(getActivity(), jumlah_transaksi);
                    jml_brg = jml_brg.replace(",", "");
                    finalJumlahBarang.setText(jml_brg);
                }
            }
        });

        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        final AlertDialog hehe = dialog.create();

        Button hapus = (Button) dialogLayout.findViewById(R.id.hapus);
        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).total_struk = ((MainActivity) getActivity()).total_struk - ((MainActivity) getActivity()).transaksiBarang.get(((MainActivity) getActivity()).transaksiBarang.size() - position_real - 1).getSub_total();
                ((MainActivity) getActivity()).transaksiBarang.remove(((MainActivity) getActivity()).transaksiBarang.size() - position_real - 1);
                adapter.notifyDataSetChanged();

                ModelBarang modelBarang = new ModelBarang(getActivity());
                // Resets the stored in-transaction quantity to 0, so the stock check in
                // tampilDialogTransaksi starts fresh for this item.
                modelBarang.updateJumlahTransaksi(data_struk.getKode_barang(), 0.0);

                final TextView jumlah_item = (TextView) rootView.findViewById(R.id.daftar_item);
                jumlah_item.setText(CurrencyFormater.cur(getActivity(), readTotal(Transaksi.this)));

                hehe.cancel();

                // Once the last line is gone, the total is forced to 0 and the payment panel
                // slides 1000px right over 200 ms. When the slide ends, the list is shown and the
                // panel hidden.
                if (((MainActivity) getActivity()).transaksiBarang.size() <= 0) {
                    ((MainActivity) getActivity()).total_struk = 0;
                    runClearTransaksi(Transaksi.this);

                    TranslateAnimation translateAnimation = new TranslateAnimation(0f, 1000f, 0f, 0f);
                    translateAnimation.setStartOffset(0);
                    translateAnimation.setDuration(200);
                    translateAnimation.setFillAfter(false);
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutDaftar.setVisibility(View.VISIBLE);
                            bayarLayout.setVisibility(View.INVISIBLE);
                            btnKembali.setVisibility(View.VISIBLE);
                            resetMarginAwal(Transaksi.this);
                        }
                    });

                    bayarLayout.setAnimation(translateAnimation);
                    layoutDaftar.setVisibility(View.VISIBLE);
                }
            }
        });

        Button lanjut = (Button) dialogLayout.findViewById(R.id.lanjut);
        lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays 1 if the quantity text cannot be parsed.
                double jumlah_transaksi = 1.0;
                try {
                    jumlah_transaksi = Double.parseDouble(finalJumlahBarang.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jumlah_transaksi <= ((MainActivity) getActivity()).stok_barang) {
                    DataBarang dataBarang = null;
                    try {
                        dataBarang = mb.findByKodeBarang(data_struk.getKode_barang());
                    } catch (Exception e) {
                        // Fallback item built from the receipt line when the lookup throws; its id
                        // is 0.
                        dataBarang = new DataBarang(0, data_struk.getHarga_jual(), 0.0, data_struk.getNama_barang(), "", 0.0f, 10000.0, data_struk.getIs_stok());
                        e.printStackTrace();
                    }

                    double harga_jual = 0.0;
                    if (((MainActivity) getActivity()).ubah_harga) {
                        if (ubah_harga.getText().toString().equals("")) {
                            new CustomToast().danger(getActivity(), "Input harga sementara kosong", Gravity.TOP);
                            return;
                        } else {
                            SharedPreferences shared_role = getActivity().getSharedPreferences("shared_role", Context.MODE_PRIVATE);

                            SharedPreferences sp = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                            String id_role_other = sp.getString("id_role_other", "0");
                            // When the role setting is 1 (the default) and the logged-in user has
                            // an id_role_other other than "0", a temporary price below harga_beli
                            // is rejected and the dialog stays open.
                            if (shared_role.getInt("kunci_jual_barang_di_bawah_harga_dasar", 1) == 1 && !id_role_other.equals("0")) {
                                double harga_terkunci = data_struk.getHarga_beli();
                                if (Double.parseDouble(ubah_harga.getText().toString()) < harga_terkunci) {
                                    new AlertDialogCustom(getActivity()).simple("PERINGATAN", "Harga jual harus lebih besar dari harga dasar", R.drawable.error, null);
                                    return;
                                }
                            }

                            harga_jual = ubah_harga.getText().toString().trim().equals("") ? 0.0 : Double.parseDouble(ubah_harga.getText().toString());
                        }
                        ((MainActivity) getActivity()).ubah_harga = false;
                    } else {
                        // Without a temporary price, the price comes from runHargaJual given the
                        // quantity, the tier list and the base price.
                        harga_jual = runHargaJual(Transaksi.this, jumlah_transaksi, data_struk.getHarga_grosir(), data_struk.getHarga_jual());
                    }

                    float diskon_persentase2;
                    if (pref_use.getBoolean("diskon", true)) {
                        diskon_persentase2 = data_struk.getDiskon();
                    } else {
                        diskon_persentase2 = 0.0F;
                    }

                    double diskon;
                    if (((MainActivity) getActivity()).ubah_diskon) {
                        ubah_diskon.getText().toString().equals("");
                        if (discountType.equals("persen")) {
                            try {
                                // A comma is accepted as the decimal separator: "2,5" reads as
                                // 2.5%.
                                diskon_persentase2 = Float.parseFloat(ubah_diskon.getText().toString().replace(",", "."));
                                diskon = ((harga_jual * 1.0) * diskon_persentase2 / 100.0);
                            } catch (Exception e) {
                                diskon_persentase2 = 0.0F;
                                diskon = 0.0;
                                e.printStackTrace();
                                new CustomToast().danger(getActivity(), "Format diskon tidak sesuai", Gravity.TOP);
                            }
                        } else {
                            // A rupiah amount is turned into a percent of the unit price: 2000 off
                            // 20000 is 10%. In both branches diskon stays a per-unit amount.
                            diskon_persentase2 = Float.parseFloat(String.valueOf((Double.parseDouble(ubah_diskon.getText().toString().replace(",", ".")) / harga_jual) * 100));
                            diskon = Double.parseDouble(ubah_diskon.getText().toString());
                        }
                    } else {
                        diskon = 0.0;
                    }

                    // The percent applies to the whole quantity: 3 x 20000 at 10% = 54000.
                    double sub_total_utk_perhitungan = (harga_jual * jumlah_transaksi) - ((harga_jual * jumlah_transaksi) * diskon_persentase2 / 100.0);
                    // Profit for the line: 54000 - 3 x 15000 = 9000. Each add-on then adds (sell -
                    // buy) x its count.
                    double sub_total = round(sub_total_utk_perhitungan, 2) - (data_struk.getHarga_beli() * jumlah_transaksi);
                    for (int im = 0; im < addOnList.size(); im++) {
                        sub_total = sub_total + ((addOnList.get(im).getHarga_jual() - addOnList.get(im).getHarga_beli()) * addOnList.get(im).getBanyak_barang());
                    }

                    double harga_beli_fix = 0.0;
                    double sub_total_transaksi = round(sub_total_utk_perhitungan, 2);
                    // Compares per-unit discount with per-unit price. This and the later returns
                    // come before any state changes, so the receipt stays untouched and the dialog
                    // stays open for correction.
                    if (diskon > harga_jual) {
                        new CustomToast().warning(getActivity(), "Diskon melebihi harga jual", Gravity.TOP);
                        return;
                    }

                    // Add-ons are charged at their selling price times their count, on top of the
                    // rounded line amount.
                    for (int im = 0; im < addOnList.size(); im++) {
                        sub_total_transaksi = sub_total_transaksi + (addOnList.get(im).getHarga_jual() * addOnList.get(im).getBanyak_barang());
                    }

                    if (jumlah_transaksi > ((MainActivity) getActivity()).stok_barang) {
                        new CustomToast().danger(getActivity(), "Jumlah melebihi stok", Gravity.TOP);
                        return;
                    }

                    ((MainActivity) getActivity()).total_struk = ((MainActivity) getActivity()).total_struk + (sub_total_transaksi - data_struk.getSub_total());
                    harga_beli_fix = data_struk.getHarga_beli();
                    ((MainActivity) getActivity()).data_struk = new DataStruk(dataBarang.getId(),
                            data_struk.getNama_barang(),
                            data_struk.getKode_barang(),
                            jumlah_transaksi, harga_jual,
                            harga_beli_fix, discountType,
                            diskon_persentase2,
                            diskon, sub_total_transaksi, sub_total,
                            data_struk.getHarga_grosir(),
                            harga_sementara.isChecked(),
                            data_struk.getIs_stok(),
                            ubah_catatan.getText().toString(), addOnList);

                    // The stored in-transaction quantity must match the line, because
                    // tampilDialogTransaksi checks stock against it.
                    modelBarang.updateJumlahTransaksi(data_struk.getKode_barang(), jumlah_transaksi);
                    ((MainActivity) getActivity()).transaksiBarang.set(position, ((MainActivity) getActivity()).data_struk);
                    adapter.notifyDataSetChanged();
                    // A fresh list, so the next dialog does not share this line's add-ons.
                    addOnList = new ArrayList<>();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Stok barang 0", Toast.LENGTH_SHORT).show();
                }

                // Reached after a save or the over-stock toast, but never after the early returns
                // above.
                final TextView jumlah_item = (TextView) rootView.findViewById(R.id.daftar_item);
                jumlah_item.setText(CurrencyFormater.cur(getActivity(), readTotal(Transaksi.this)));
                hehe.cancel();
            }
        });
        hehe.setView(dialogLayout);
        hehe.show();
    }



    private void tampilDialogTransaksiPertama(final View view, final int position, final String chosePrice) {
        final ModelBarang modelBarang = new ModelBarang(getActivity());

        double jumlahBarang = 0;

        try {
            TextView TvBanyakBarang = view.findViewById(R.id.jumlah_transaksi);
            // Grouping commas are removed before parsing. On failure jumlahBarang stays 0.
            jumlahBarang = Double.parseDouble(TvBanyakBarang.getText().toString().replace(",", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }


        ((MainActivity)getActivity()).stok_barang = modelBarang.findStokBarang(((MainActivity)getActivity()).id_barang_global);
        DataBarang dataBarang = modelBarang.findByIdBarang(((MainActivity)getActivity()).id_barang_global);
        modelBarang.findHargaBarang(((MainActivity)getActivity()).id_barang_global);
        double hargaDasar = dataBarang.getHarga_beli();

        LayoutInflater inflaterUbahJumlah = LayoutInflater.from(getActivity());
        final View vUbahJumlah = inflaterUbahJumlah.inflate(R.layout.dialog_jumlah_transaksi, null);

        CheckBox cbUbahHarga = vUbahJumlah.findViewById(R.id.checkBox2);
        final CheckBox cbUbahDiskon = vUbahJumlah.findViewById(R.id.checkBox3);
        CheckBox cbTambahCatatan = vUbahJumlah.findViewById(R.id.checkBox4);
        final EditText etJumlahBarang = vUbahJumlah.findViewById(R.id.jumlahBarang);
        final TextView tvNamaBarang = vUbahJumlah.findViewById(R.id.nama_barang);
        final TextView tvJumlahStok = vUbahJumlah.findViewById(R.id.jumlah_stok_habis);
        final TextView tvHargaJual = vUbahJumlah.findViewById(R.id.txtHargaJual);
        final TextView tvKodeBarang = vUbahJumlah.findViewById(R.id.txtKodeBarang);
        final EditText etUbahHarga = vUbahJumlah.findViewById(R.id.ubah_harga);
        final EditText etCatatan = vUbahJumlah.findViewById(R.id.tambah_catatan);
        // The note field is kept on the fragment so it can be reached outside this dialog.
        this.inputField = etCatatan;
        final LinearLayout LinCatatan = vUbahJumlah.findViewById(R.id.more_catatan);
        LinCatatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CatatanTransaksi.class);
                startActivityForResult(intent, 6000);
            }
        });

        LinearLayout linearLayout = vUbahJumlah.findViewById(R.id.add_on);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tagContainer is set before AddOn starts, so it refers to this dialog's tag area.
                tagContainer = vUbahJumlah.findViewById(R.id.tag);

                Intent intent = new Intent(getActivity(), AddOn.class);
                startActivityForResult(intent, 5000);
            }
        });

        //menambahkan gambar stok barang//
        ImageView imageView = vUbahJumlah.findViewById(R.id.gambar);

        // A missing or unreadable image only leaves the view empty and does not stop the dialog.
        try {
            Glide.with(this.getActivity())
                    .load(Environment.getExternalStorageDirectory()+"/KasirPintar/"+storeFolder+"/Barang/Gambar/"+ dataBarang.getKode_barang() +".png")
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvNamaBarang.setText(dataBarang.getNama_barang());
        tvKodeBarang.setText(dataBarang.getKode_barang());

        // An empty value or "[]" means there are no tier prices, so one selling price is shown.
        // Otherwise the price depends on the chosen tier.
        if (dataBarang.getData_grosir().equals("") || dataBarang.getData_grosir().equals("[]")) {
            String hargaJual = CurrencyFormater.cur(getActivity(), dataBarang.getHarga_jual());
            tvHargaJual.setText(hargaJual);
        } else {
            tvHargaJual.setText("Tipe harga");
        }


        SharedPreferences sharedPreferencesStokGroup = getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        boolean status = sharedPreferencesStokGroup.getBoolean("stok", true);

        if (status) {
            tvJumlahStok.setText(CurrencyFormater.curNumber(getActivity(), ((MainActivity)getActivity()).stok_barang) + " item");
        } else {
            ((MainActivity)getActivity()).stok_barang = 900000;
            tvJumlahStok.setVisibility(View.GONE);
        }

        // An item with is_stok == 1 is never limited by stock, whatever the "stok" preference
        // says.
        if (dataBarang.getIs_stok() == 1) {
            ((MainActivity)getActivity()).stok_barang = 900000;
            tvJumlahStok.setVisibility(View.GONE);
        }

        final LinearLayout LinUbahDiskon = vUbahJumlah.findViewById(R.id.lin_ubah_diskon);
        final EditText etUbahDiskon = vUbahJumlah.findViewById(R.id.ubah_diskon);

        cbUbahDiskon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ((MainActivity)getActivity()).ubah_diskon = true;
                    LinUbahDiskon.setVisibility(View.VISIBLE);
                    // The field is prefilled with the item's default discount.
                    etUbahDiskon.setText(String.valueOf(dataBarang.getDiskon()));
                } else {
                    ((MainActivity)getActivity()).ubah_diskon = false;
                    etUbahDiskon.setText("");
                    LinUbahDiskon.setVisibility(View.GONE);
                }
            }
        });


        // discountType is a fragment field that outlives each dialog, so it is reset to percent
        // whenever a dialog opens.
        discountType = "persen";
        RadioGroup rgTipeDiskon = vUbahJumlah.findViewById(R.id.rgTask);
        rgTipeDiskon.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.persen:
                        discountType = "persen";
                        break;

                    case R.id.rupiah:
                        discountType = "rupiah";
                        break;
                }
            }
        });

        cbUbahHarga.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ((MainActivity)getActivity()).ubah_harga = true;
                    etUbahHarga.setVisibility(View.VISIBLE);
                    etUbahHarga.setText("" + dataBarang.getHarga_jual());
                } else {
                    ((MainActivity)getActivity()).ubah_harga = false;
                    etUbahHarga.setText("");
                    etUbahHarga.setVisibility(View.GONE);
                }
            }
        });

        cbTambahCatatan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                LinCatatan.setVisibility(b ? View.VISIBLE : View.GONE);
                etCatatan.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });


        // A row with no count, or a count that cannot be parsed, opens the dialog at quantity 1.
        if(jumlahBarang <= 0){
            etJumlahBarang.setText(String.valueOf(1));
        }else{
            // Commas are stripped so Double.parseDouble in the click handlers can read the text
            // back.
            etJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), jumlahBarang).replace(",",""));
        }


        LinearLayout LinearLayoutTambahBarang = vUbahJumlah.findViewById(R.id.tambah_barang);
        LinearLayout LinearLayoutKurangBarang = vUbahJumlah.findViewById(R.id.kurang_barang);

        LinearLayoutTambahBarang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double banyakBarang = Double.parseDouble(etJumlahBarang.getText().toString());
                // The preference is read at click time, so a change made while the dialog is open
                // is honoured.
                if (!sharedPreferencesStokGroup.getBoolean("stok", true)) {
                    etJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), banyakBarang + 1).replace(",",""));
                } else {
                    if ((banyakBarang + 1) <= ((MainActivity)getActivity()).stok_barang) {
                        etJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), banyakBarang + 1).replace(",",""));
                    } else {
                        etJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), banyakBarang).replace(",",""));
                    }
                }
            }
        });

        LinearLayoutKurangBarang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double banyakBarang = Double.parseDouble(etJumlahBarang.getText().toString());
                // The quantity is decremented only from 1 or more, so the minus button never
                // produces a negative value.
                if (banyakBarang >= 1) {
                    etJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), banyakBarang - 1).replace(",",""));
                }
            }
        });

        final AlertDialog dUbahJumlah = new AlertDialog.Builder(getActivity()).create();

        Button btnHapus = vUbahJumlah.findViewById(R.id.hapus);
        btnHapus.setText(getResources().getString(R.string.cancel_button));
        btnHapus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dUbahJumlah.cancel();
            }
        });

        // This is an effectively final copy for the save listener.
        double finalHargaDasar = hargaDasar;
        Button btnIsi = vUbahJumlah.findViewById(R.id.lanjut);
        btnIsi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Empty input is replaced with 0 and the save is stopped, so the user must press
                // again to save a zero quantity.
                if (etJumlahBarang.getText().toString().trim().equals("")) {
                    etJumlahBarang.setText("0");
                    return;
                }

                double inputJumlahBarang = Double.parseDouble(etJumlahBarang.getText().toString().trim());

                // Too much quantity is clamped to the stock ceiling and the save is stopped, so
                // the user sees the new value before saving.
                if (inputJumlahBarang > ((MainActivity)getActivity()).stok_barang) {
                    etJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), ((MainActivity)getActivity()).stok_barang).replace(",",""));
                    new CustomToast().danger(getActivity(),"Jumlah melebihi stok",Gravity.TOP);
                    return;
                }

                double hargaJual = 0;
                float discount = 0;
                double textDiscount = 0;
                double hargaTotal = 0;
                double grossProfit = 0;

                if (((MainActivity)getActivity()).ubah_harga) {
                    if (etUbahHarga.getText().toString().equals("")) {
                        new CustomToast().danger(getActivity(),"Input harga sementara kosong",Gravity.TOP);
                        return;
                    }

                    SharedPreferences sharedPreferenceRole = getActivity().getSharedPreferences("shared_role", Context.MODE_PRIVATE);
                    SharedPreferences sharedPreferencesLogin = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                    String idRole = sharedPreferencesLogin.getString("id_role_other", "0");

                    // The below-cost lock applies only when the preference is 1 (the default) and
                    // the login role id is not "0". The floor is hargaDasar, the purchase price.
                    if (sharedPreferenceRole.getInt("kunci_jual_barang_di_bawah_harga_dasar", 1) == 1) {
                        if (!idRole.equals("0")) {
                            if (Double.parseDouble(etUbahHarga.getText().toString()) < finalHargaDasar) {
                                new AlertDialogCustom(getActivity()).simple("PERINGATAN", "Harga jual harus lebih besar dari harga dasar", R.drawable.error, null);
                                return;
                            }
                        }
                    }
                    // ubah_harga is reset after use, so the next dialog starts from the computed
                    // price unless the box is ticked again.
                    hargaJual = Double.parseDouble(etUbahHarga.getText().toString());
                    ((MainActivity)getActivity()).ubah_harga = false;
                } else {
                    hargaJual = runHargaJual(Transaksi.this, inputJumlahBarang,  chosePrice,  dataBarang.getHarga_jual());
                }


                // The item's own discount is used only when the "diskon" preference is on, which
                // is the default.
                float defaultDiscount = sharedPreferencesStokGroup.getBoolean("diskon", true) ? dataBarang.getDiskon() : 0;

                if (((MainActivity)getActivity()).ubah_diskon) {
                    etUbahDiskon.getText().toString().equals("");

                    if (discountType.equals("persen")) {
                        try {
                            discount = Float.parseFloat(etUbahDiskon.getText().toString());
                            // textDiscount is per unit here. For example, 10 percent of 20000 is
                            // 2000. If parsing fails, discount stays 0 and the item is still saved
                            // without a discount.
                            textDiscount = discount * hargaJual / 100;
                        } catch (Exception e) {
                            e.printStackTrace();
                            new CustomToast().danger(getActivity(),"Format diskon tidak sesuai",Gravity.TOP);
                            textDiscount = 0;
                        }
                    } else {
                        textDiscount = Double.parseDouble(etUbahDiskon.getText().toString());
                        // A fixed rupiah discount is turned into a percentage of the unit price.
                        // For example, 2000 off 20000 gives discount 10, so the line discount
                        // scales with quantity.
                        discount = Float.parseFloat(String.valueOf(textDiscount / hargaJual * 100));
                    }
                } else {
                    discount = defaultDiscount;
                    textDiscount = 0;
                }

                // The discount is a percentage of the whole line, not of one unit. For example,
                // price 20000, quantity 3 and discount 10 give diskon 6000 and
                // total_setelah_diskon 54000.
                double diskon = discount * (hargaJual * inputJumlahBarang) / 100.0;
                double total_setelah_diskon = (hargaJual * inputJumlahBarang) - diskon;

                // Gross profit is the rounded line total minus purchase price times quantity. Each
                // add-on then adds (harga_jual - harga_beli) times its banyak_barang.
                grossProfit = round(total_setelah_diskon,2) - (dataBarang.getHarga_beli() * inputJumlahBarang);

                // textDiscount and hargaJual are both per unit, so this check rejects a discount
                // larger than one unit's price.
                if (textDiscount > hargaJual) {
                    new CustomToast().warning(getActivity(),"Diskon melebihi harga jual",Gravity.TOP);
                    return;
                } else {
                    for (int i = 0; i < addOnList.size(); i++) {
                        grossProfit += (addOnList.get(i).getHarga_jual() - addOnList.get(i).getHarga_beli()) * addOnList.get(i).getBanyak_barang();
                    }
                }

                if (inputJumlahBarang > ((MainActivity)getActivity()).stok_barang) {
                    new CustomToast().danger(getActivity(),"Jumlah melebihi stok",Gravity.TOP);
                    return;
                } else {
                    // hargaTotal is the rounded line total plus each add-on's harga_jual times
                    // its banyak_barang. It is added to total_struk below.
                    hargaTotal = round(total_setelah_diskon,2);

                    for (int i = 0; i < addOnList.size(); i++) {
                        hargaTotal += addOnList.get(i).getHarga_jual() * addOnList.get(i).getBanyak_barang();
                    }
                }

                //menghitung satuan berat di list item//
                String textSatuan = "";
                try {
                    if (!dataBarang.getBerat_dan_satuan().equals("")) {
                        textSatuan = " (" + dataBarang.getBerat_dan_satuan() + ")";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //ADD PRODUK PERTAMA//

                ((MainActivity)getActivity()).total_struk += hargaTotal;

                ((MainActivity)getActivity()).data_struk = new DataStruk(dataBarang.getId(), dataBarang.getNama_barang() + textSatuan, dataBarang.getKode_barang(),
                        inputJumlahBarang, hargaJual, dataBarang.getHarga_beli(), discountType, discount, textDiscount, hargaTotal,
                        grossProfit, chosePrice, cbUbahHarga.isChecked(), dataBarang.getIs_stok(), etCatatan.getText().toString(), addOnList);

                try {
                    TextView tvJumlahBarang = view.findViewById(R.id.jumlah_transaksi);
                    // A quantity of 0 hides the row's count badge.
                    if (inputJumlahBarang <= 0) {
                        tvJumlahBarang.setVisibility(View.INVISIBLE);
                    } else {
                        tvJumlahBarang.setVisibility(View.VISIBLE);
                    }
                    tvJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), inputJumlahBarang));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new list is assigned here rather than the old one being cleared, because the
                // DataStruk built just above holds a reference to the previous add-on list.
                // Clearing it would empty the receipt line's add-ons. The next dialog then starts
                // with no add-ons.
                addOnList = new ArrayList<>();

                // Both the database row and the cached barangList entry at position are updated,
                // so the list and storage agree.
                modelBarang.updateJumlahTransaksi(((MainActivity)getActivity()).id_barang_global, inputJumlahBarang);
                barangList.get(position).setJumlah_transaksi(inputJumlahBarang);

                // Only quantities above 0 reach the receipt, but the stored quantity and the
                // margin are refreshed for 0 as well.
                if (inputJumlahBarang > 0) {
                    int indexStruk = -1;
                    for (int i = 0; i < ((MainActivity)getActivity()).transaksiBarang.size(); i++) {
                        if (((MainActivity)getActivity()).transaksiBarang.get(i).getKode_barang().equals(dataBarang.getKode_barang())) {
                            indexStruk = i;
                            break;
                        }
                    }
                    // An existing line is replaced as built, since hargaTotal already covers the whole quantity.
                    if (indexStruk > -1) {
                        ((MainActivity)getActivity()).transaksiBarang.set(indexStruk, ((MainActivity)getActivity()).data_struk);
                    } else {
                        runTambahBarangDiStruk(Transaksi.this, ((MainActivity)getActivity()).data_struk);
                    }
                }

                refreshMarginAkhir(Transaksi.this);

                dUbahJumlah.cancel();
            }
        });
        dUbahJumlah.setView(vUbahJumlah);

        // A failure to show the dialog is logged instead of crashing the fragment.
        try {
            dUbahJumlah.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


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
                    ((MainActivity) getActivity()).cetakStruk.setJson(jsonObject.toString());
                    ((MainActivity) getActivity()).cetakStruk.pilihPrinter(new CetakStruk.CettakStrukListener() {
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
        ((MainActivity) getActivity()).cetakStruk.setJson(jsonObject.toString());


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
                        ((MainActivity) getActivity()).cetakStruk.pilihPrinter(new CetakStruk.CettakStrukListener() {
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
                            ((MainActivity) getActivity()).cetakStruk.cetakOtomatisBluetooth(new CetakStruk.CettakStrukListener() {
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
                ((MainActivity) getActivity()).cetakStruk.disconnect();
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
        // The try covers a null intent or a missing "result" extra. Either way, the layout is
        // replaced with the security-failure view.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        launchActivityWriteExternal();
        rootView = inflater.inflate(R.layout.transaksi, container, false);
        retrofitClient = new RetrofitClient(getActivity(), false);
        prefs = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        getActivity().getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        // Empty when the login preferences hold no "id".
        storeFolder = prefs.getString("id", "");

        // KONFIGURASI
        backSpaceLayout = rootView.findViewById(R.id.back_space);

        ImageView barcodeCameraButton = rootView.findViewById(R.id.barcode_camera);

        CardView aksiTransaksiLayout = rootView.findViewById(R.id.aksi_transaksi);
        containerLayout = rootView.findViewById(R.id.container);


        doneCheckLayout = rootView.findViewById(R.id.doneCheck);
        checkBoxPajak = rootView.findViewById(R.id.checkbox_piutang);

        searchInput = rootView.findViewById(R.id.edit_scanner_barang);

        ImageView kategoriArrow = rootView.findViewById(R.id.gambar_panah_kategori);
        ImageView pencarianButton = rootView.findViewById(R.id.pencarian);
        ImageView scannerButton = rootView.findViewById(R.id.scanner_bluetooth);

        LinearLayout gambarKategori = rootView.findViewById(R.id.gambar_kategori);
        gambarImage = rootView.findViewById(R.id.gambar);
        fotoPelangganImage = rootView.findViewById(R.id.foto_pelanggan);

        jumlahBarangText = rootView.findViewById(R.id.jumlah_barang);
        jumlahTransaksiText = rootView.findViewById(R.id.jumlah_transaksi);
        itemCodeText = rootView.findViewById(R.id.kode_barang);
        LinearLayout kotakCari = rootView.findViewById(R.id.kotak_cari);
        btnKembali = rootView.findViewById(R.id.kotak_tunai);
        bottomLayout = rootView.findViewById(R.id.kotak_tunai_relative);
        diskonHorizontalLayout = rootView.findViewById(R.id.diskon_horizontal);
        kirimEmailLayout = rootView.findViewById(R.id.linear_kirim_email);
        LinearLayout pelangganLayout = rootView.findViewById(R.id.pelanggan);
        layoutQris = rootView.findViewById(R.id.metode_pembayaran);
        layoutMeja = rootView.findViewById(R.id.pajak_horizontal);
        layoutOngkir = rootView.findViewById(R.id.linear_potensi_untung);

        layoutDaftar = rootView.findViewById(R.id.linier_atas);
        bayarLayout = rootView.findViewById(R.id.linier_bayar);


        itemListView = rootView.findViewById(R.id.pencarian_barang);
        kategoriListView = rootView.findViewById(R.id.pencarian_kategori);
        itemNameText = rootView.findViewById(R.id.nama_barang);
        RelativeLayout barsButton = rootView.findViewById(R.id.bars);
        RelativeLayout moreButton = rootView.findViewById(R.id.more);


        barcodeLayout = rootView.findViewById(R.id.barcode);
        initialText = rootView.findViewById(R.id.subtext);


        layoutBarcode = rootView.findViewById(R.id.gambar_tambah);
        barcodeInput = rootView.findViewById(R.id.cari_barang);
        layoutTipe = rootView.findViewById(R.id.tombol_cari);
        layoutAksi = rootView.findViewById(R.id.tombol_scanner);

        TextView totalText = rootView.findViewById(R.id.total);
        diskonText = rootView.findViewById(R.id.txt_diskon);
        namaPelangganText = rootView.findViewById(R.id.nama_pelanggan);
        labelTotalBayar = namaPelangganText;
        labelKeterangan = rootView.findViewById(R.id.txt_pajak);
        diskonValueText = rootView.findViewById(R.id.val_diskon_horizontal);
        labelHarga = rootView.findViewById(R.id.val_pajak_horizontal);
        labelKembalian = rootView.findViewById(R.id.tv_tambah_biaya);
        kategoriText = rootView.findViewById(R.id.kategori);
        labelKembali = rootView.findViewById(R.id.val_metode_pembayaran);
        labelKategori = rootView.findViewById(R.id.total_yang_dibayar);


        layoutPersen = rootView.findViewById(R.id.linearTukarPoin);
        ViewGroup contentFrame = rootView.findViewById(R.id.content_frame);

        layoutPersen.setOnClickListener(view -> {
            new AlertDialogCustom(getActivity()).dialogUpgradeProAndPlugin();
        });


        // Code button more
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved order count is read each time the menu opens, so the label shows the
                // current number.
                ArrayList<?> data_all = new ModelTransaksiSementara(getActivity()).showAll();

                PopupMenu popup = new PopupMenu(getActivity(), v);
                popup.getMenu().add(0, 1, 0, getResources().getString(R.string.clear_transaksi));
                popup.getMenu().add(0, 2, 0, "Daftar Pesanan (" + data_all.size() + ")");
                popup.getMenu().add(0, 3, 0, "Tampilan Grid [PRO]");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu ids 1 to 3 match the three items added above.
                        if (item.getItemId() == 1) {
                            runClearTransaksi(Transaksi.this);
                        } else if (item.getItemId() == 2) {
                            refreshListSementara(Transaksi.this);
                        } else if (item.getItemId() == 3) {
                            new AlertDialogCustom(getActivity()).dialogUpgradePro("tampilan_grid_transaksi");
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Codebutton bars
        barsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ((MainActivity) getActivity()).drawer.openDrawer(Gravity.LEFT);
            }
        });

        aksiTransaksiLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callAksiTransaksi(Transaksi.this);
            }
        });

        // An empty kategori means no filter, so the label shows "all items".
        if (((MainActivity) getActivity()).kategori.equals("")) {
            kategoriText.setText(getResources().getString(R.string.transaksi_semua_item));
        } else {
            kategoriText.setText(((MainActivity) getActivity()).kategori);
        }
        doneCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexAktif = 2;
                showDialogBayar(Transaksi.this);
            }
        });

        // The screen starts in list mode with the payment panel gone.
        bayarLayout.setVisibility(View.GONE);

        setValueResetBarcode();

        barcodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity) getActivity()).id_barang_global = view.getId();

                // A row whose view id is 0 carries no item, so the tap opens the item database
                // instead of adding to the cart.
                if (((MainActivity) getActivity()).id_barang_global == 0) {
                    startActivity(new Intent(getActivity(), DatabaseActivity.class));
                } else {
                    ModelBarang modelBarang = new ModelBarang(getActivity());
                    ArrayList<DataTipeHarga> data_tipe_harga = modelBarang.getDataTipeHarga(((MainActivity) getActivity()).id_barang_global);
                    // For an item with extra price types, a "Default" type is appended, built from
                    // the item's base price. This lets the picker offer the plain price next to
                    // the custom ones.
                    if (data_tipe_harga.size() > 0) {
                        ArrayList<DataBarangGrosir> data_barang_grosir = new ArrayList<DataBarangGrosir>();
                        data_barang_grosir.add(new DataBarangGrosir(0, 1, modelBarang.findHargaBarang(((MainActivity) getActivity()).id_barang_global)));
                        data_tipe_harga.add(new DataTipeHarga("Default", data_barang_grosir));
                        runPiliHipeHarga(Transaksi.this, data_tipe_harga, "pertama", position, view);
                    } else {
                        JSONArray jsonArray = new JSONArray();
                        try {
                            // Each wholesale tier becomes {"j": minimum quantity, "h": price}.
                            // Example: two tiers give [{"j":1,"h":5000},{"j":10,"h":4500}].
                            for (int j = 0; j < data_tipe_harga.get(0).getData_grosir().size(); j++) {
                                JSONObject jo = new JSONObject();
                                jo.put("j", data_tipe_harga.get(0).getData_grosir().get(j).getJumlah_minimum());
                                jo.put("h", data_tipe_harga.get(0).getData_grosir().get(j).getHarga());
                                jsonArray.put(jo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        runTampilDialogTransaksi(Transaksi.this, position, jsonArray.toString());
                    }
                }
            }


        });

        //Code BackspaceLayout
        backSpaceLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                findBarangStatic(Transaksi.this, "");
                btnKembali.setVisibility(View.VISIBLE);
                // Reverse slide: the panel moves 1000 px to the right in 200 ms. Because fillAfter
                // is false it would snap back, so it is made INVISIBLE when the slide ends.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 1000.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
                translateAnimation.setStartOffset(0);
                translateAnimation.setDuration(200);
                translateAnimation.setFillAfter(false);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        layoutDaftar.setVisibility(View.VISIBLE);
                        bayarLayout.setVisibility(View.INVISIBLE);
                    }
                });
                bayarLayout.setAnimation(translateAnimation);
                // The list is shown at once, under the panel that is still sliding out.
                layoutDaftar.setVisibility(View.VISIBLE);
                refreshMarginAkhir(Transaksi.this);
            }
        });
        layoutBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTambahTransaksiDialog(Transaksi.this);
            }
        });


        gambarKategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // barcodeLayout visibility is the mode flag used by this and the next handlers.
                // VISIBLE means normal list mode. GONE means a search, scanner or category panel
                // is open. Keep every branch setting it consistently.
                if (barcodeLayout.getVisibility() == View.VISIBLE) {
                    itemListView.setVisibility(View.GONE);
                    barcodeLayout.setVisibility(View.GONE);
                    layoutBarcode.setVisibility(View.GONE);
                    layoutAksi.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    kategoriArrow.animate().rotation(180).start();
                    kategoriListView.setVisibility(View.VISIBLE);
                    btnKembali.setVisibility(View.GONE);
                    containerLayout.setVisibility(View.GONE);
                    layoutTipe.setVisibility(View.GONE);
                    ModelKategoriBarang modelKategoriBarang = new ModelKategoriBarang(getActivity());
                    List<DataKategoriBarang> data_kategori_barang = new ArrayList<>();
                    // The "all items" row is always first, with id 0, so position 0 in the click
                    // handler means no filter.
                    data_kategori_barang.add(new DataKategoriBarang(0, getResources().getString(R.string.transaksi_semua_item)));
                    data_kategori_barang.addAll(modelKategoriBarang.getAll());
                    if (data_kategori_barang.size() == 0) {
                        List<DataNotifikasi> data_notifikasi = new ArrayList<>();
                        data_notifikasi.add(new DataNotifikasi(0, getResources().getString(R.string.database_sub_kategori_kosong)));
                        NotifikasiAdapterListView adapter = new NotifikasiAdapterListView(getActivity(), 0, data_notifikasi);
                        kategoriListView.setAdapter(adapter);
                    } else {
                        KategoriBarangTransaksiAdapter adapter = new KategoriBarangTransaksiAdapter(getActivity(), 0, data_kategori_barang, ((MainActivity) getActivity()).kategori);
                        kategoriListView.setAdapter(adapter);
                        kategoriListView.setDividerHeight(1);
                        kategoriListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Position 0 is the "all items" row and clears the filter to "";
                                // other rows take the category from the view tag.
                                if (position == 0) {
                                    ((MainActivity) getActivity()).kategori = "";
                                } else {
                                    ((MainActivity) getActivity()).kategori = view.getTag() + "";
                                }
                                findBarangStatic(Transaksi.this, "");
                                itemListView.setVisibility(View.VISIBLE);
                                kategoriText.setText(view.getTag() + "");
                                barcodeLayout.setVisibility(View.VISIBLE);
                                layoutBarcode.setVisibility(View.VISIBLE);
                                kategoriArrow.animate().rotation(0).start();
                                bottomLayout.setVisibility(View.VISIBLE);
                                btnKembali.setVisibility(View.VISIBLE);
                                containerLayout.setVisibility(View.VISIBLE);
                                layoutTipe.setVisibility(View.VISIBLE);
                                layoutAksi.setVisibility(View.VISIBLE);
                                kategoriListView.setVisibility(View.GONE);

                                // With an empty cart the cart container stays hidden even after
                                // leaving the category panel.
                                if (((MainActivity) getActivity()).transaksiBarang.size() == 0) {
                                    containerLayout.setVisibility(View.GONE);
                                }

                            }
                        });
                    }
                } else {
                    itemListView.setVisibility(View.VISIBLE);
                    barcodeLayout.setVisibility(View.VISIBLE);
                    layoutBarcode.setVisibility(View.VISIBLE);
                    kategoriArrow.animate().rotation(0).start();
                    layoutAksi.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    kategoriListView.setVisibility(View.GONE);
                    btnKembali.setVisibility(View.VISIBLE);
                    containerLayout.setVisibility(View.VISIBLE);
                    layoutTipe.setVisibility(View.VISIBLE);
                }
            }

        });

        // Button PPOB
        LinearLayout tombolPpob = rootView.findViewById(R.id.tombol_ppob);
        tombolPpob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences shared = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                String alamat = shared.getString("alamat", "");
                shared.getInt("status_hp", 0);
                shared.getInt("otp_sms", 0);
                // A stored "alamat" of "0" blocks payment services and offers the profile screen
                // for email verification.
                if (alamat.equals("0")) {
                    AlertDialogCustom alert = new AlertDialogCustom(getActivity());
                    alert.konfirmasi("Email belum terverifikasi", "Mohon verifikasi email Anda terlebih dahulu", R.drawable.info, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(getActivity(), ProfilUser.class));
                            alert.dismiss();
                        }
                    }, "OK", getResources().getString(R.string.nanti));
                } else {
                    new Config().sendAmplitude(getActivity(), "ppob_dari_transaksi", true, true);
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                }
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("alamat", Context.MODE_PRIVATE);
                String unit = sharedPreferences.getString("alamat", "");
                LogData.d(unit);
            }
        });


        //Button barcode
        barcodeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The barcode value is reset before the camera scanner opens, so the scan starts
                // from an empty value.
                resetBarcodeValue(Transaksi.this);
                launchActivity(FullScannerActivity.class);
            }
        });

        //Button Tipe Cari
        layoutTipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the text search: the icon turns into backspace and the keyboard is forced
                // open. Pressing again restores list mode and hides the keyboard only if something
                // has focus.
                if (barcodeLayout.getVisibility() == View.VISIBLE) {
                    pencarianButton.setImageResource(R.drawable.backspace);
                    barcodeInput.setVisibility(View.VISIBLE);
                    gambarKategori.setVisibility(View.GONE);
                    barcodeInput.requestFocus();
                    if (barcodeInput.requestFocus()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(barcodeInput, InputMethodManager.SHOW_FORCED);
                    }
                    barcodeInput.setText("");
                    layoutBarcode.setVisibility(View.GONE);
                    barcodeLayout.setVisibility(View.GONE);
                    layoutAksi.setVisibility(View.GONE);
                    tombolPpob.setVisibility(View.GONE);
                } else {
                    pencarianButton.setImageResource(R.drawable.cari);
                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    barcodeInput.setVisibility(View.GONE);
                    gambarKategori.setVisibility(View.VISIBLE);
                    barcodeInput.setText("");
                    layoutBarcode.setVisibility(View.VISIBLE);
                    barcodeLayout.setVisibility(View.VISIBLE);
                    layoutAksi.setVisibility(View.VISIBLE);
                    tombolPpob.setVisibility(View.VISIBLE);
                }
            }
        });
        //Button Tipe Scanner bluetooth
        layoutAksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the input used by a Bluetooth scanner, which types the code and presses
                // Enter. Closing it clears the field and reloads the full list with "".
                if (barcodeLayout.getVisibility() == View.VISIBLE) {
                    scannerButton.setImageResource(R.drawable.backspace);
                    searchInput.setVisibility(View.VISIBLE);
                    gambarKategori.setVisibility(View.GONE);
                    searchInput.requestFocus();
                    searchInput.setText("");
                    layoutBarcode.setVisibility(View.GONE);
                    barcodeLayout.setVisibility(View.GONE);
                    layoutTipe.setVisibility(View.GONE);
                    tombolPpob.setVisibility(View.GONE);
                } else {
                    scannerButton.setImageResource(R.drawable.barcode_scanner);
                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                    searchInput.setVisibility(View.GONE);
                    gambarKategori.setVisibility(View.VISIBLE);
                    searchInput.setText("");
                    layoutBarcode.setVisibility(View.VISIBLE);
                    barcodeLayout.setVisibility(View.VISIBLE);
                    layoutTipe.setVisibility(View.VISIBLE);
                    tombolPpob.setVisibility(View.VISIBLE);
                    findBarangStatic(Transaksi.this, "");
                }
            }
        });

        // Keypad untuk menambahkan barang ke daftar barang yg akan dibeli customer
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both key down and key up; acting only on the Enter release runs
                // one lookup per scan. Returning false lets the key event continue.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    runCariBarcode(Transaksi.this, searchInput.getText().toString().trim());
                }
                return false;
            }
        });

        barcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change to the text reruns the search, so the list filters on each
                // keystroke, including when the field is cleared.
                cariBarangStatic(Transaksi.this, charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        barcodeInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    int tmp = ((MainActivity) getActivity()).id_barang_global;
                }
                return false;
            }
        });


        itemListView.setDividerHeight(0);
        itemListView.setLongClickable(true);

        itemListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity) getActivity()).id_barang_global = view.getId();

                if (((MainActivity) getActivity()).id_barang_global == 0) {
                    startActivity(new Intent(getActivity(), DatabaseActivity.class));
                } else {
                    ModelBarang modelBarang = new ModelBarang(getActivity());
                    ArrayList<DataTipeHarga> data_tipe_harga = modelBarang.getDataTipeHarga(((MainActivity) getActivity()).id_barang_global);

                    if (data_tipe_harga.size() > 0) {
                        ArrayList<DataBarangGrosir> data_barang_grosir = new ArrayList<DataBarangGrosir>();
                        data_barang_grosir.add(new DataBarangGrosir(0, 1, modelBarang.findHargaBarang(((MainActivity) getActivity()).id_barang_global)));
                        data_tipe_harga.add(new DataTipeHarga("Default", data_barang_grosir));

                        // A long press goes to runTampilDialogTransaksiPertama with no tier JSON,
                        // while a normal tap passes the tier JSON.
                        runPiliHipeHarga(Transaksi.this, data_tipe_harga, "pertama", position, view);
                    } else {
                        runTampilDialogTransaksiPertama(Transaksi.this, view, position, "");
                    }
                }
                return true;
            }
        });


        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity) getActivity()).id_barang_global = view.getId();
                if (((MainActivity) getActivity()).id_barang_global == 0) {
                    startActivity(new Intent(getActivity(), DatabaseActivity.class));
                } else {
                    // Tutorial step 2 shows while the preference under key "false" reads "false",
                    // which is also the default. Errors are only printed, so the hint can never
                    // stop the item from being added.
                    try {
                        SharedPreferences materi = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                        String setelah = materi.getString("false", "false");
                        if (setelah.equals("false")) {
                            Spot.Spot(getActivity(), btnKembali, "transaksi_langkah_2", getActivity().getResources().getString(R.string.langkah) + " " + "2", getActivity().getString(R.string.klik_disini_untuk_melanjutkan));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ModelBarang modelBarang = new ModelBarang(getActivity());
                    ArrayList<DataTipeHarga> data_tipe_harga = modelBarang.getDataTipeHarga(((MainActivity) getActivity()).id_barang_global);

                    // Same price-type rule as the barcode suggestion list: with custom types the
                    // picker opens, otherwise the tier JSON goes straight to klikTransaksiStatic.
                    if (data_tipe_harga.size() > 0) {
                        ArrayList<DataBarangGrosir> data_barang_grosir = new ArrayList<DataBarangGrosir>();
                        data_barang_grosir.add(new DataBarangGrosir(0, 1, modelBarang.findHargaBarang(((MainActivity) getActivity()).id_barang_global)));
                        data_tipe_harga.add(new DataTipeHarga("Default", data_barang_grosir));

                        runPiliHipeHarga(Transaksi.this, data_tipe_harga, "pertama", position, view);
                    } else {
                        JSONArray jsonArray = new JSONArray();
                        try {
                            for (int j = 0; j < data_tipe_harga.get(0).getData_grosir().size(); j++) {
                                JSONObject jo = new JSONObject();
                                jo.put("j", data_tipe_harga.get(0).getData_grosir().get(j).getJumlah_minimum());
                                jo.put("h", data_tipe_harga.get(0).getData_grosir().get(j).getHarga());
                                jsonArray.put(jo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        klikTransaksiStatic(Transaksi.this, view, position, jsonArray.toString());
                    }
                }
            }


        });

        AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_in_tunai);
        animasiGetar = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_in);

        // tombol "Tunai" - Klik untuk masuk ke tampilan pembayaran
        btnKembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Config().sendAmplitude(getActivity(), "tombol_lanjut_transaksi", false, true);
                // indexAktif is 1 while the payment panel is open and 2 once the check mark is
                // pressed.
                indexAktif = 1;
                // hitungUlangStatic runs before the discount and tax labels below read
                // MainActivity's values.
                hitungUlangStatic(Transaksi.this);

                LinearLayout linierPajak = rootView.findViewById(R.id.linier_pajak);

                // The tax row is hidden only when both discount and tax are 0.
                if (((MainActivity) getActivity()).diskon == 0 && ((MainActivity) getActivity()).pajak == 0) {
                    linierPajak.setVisibility(View.GONE);
                } else {
                    linierPajak.setVisibility(View.VISIBLE);
                }
                // With status_diskon_general "rupiah" the discount shows as a currency amount
                // (nilai_diskon); otherwise as a percentage (diskon), e.g. "Diskon : 10%".
                if (((MainActivity) getActivity()).status_diskon_general.equals("rupiah")) {
                    diskonText.setText(getActivity().getResources().getString(R.string.database_diskon) + " : " + CurrencyFormater.cur(getActivity(), ((MainActivity) getActivity()).nilai_diskon));
                } else {
                    diskonText.setText(getActivity().getResources().getString(R.string.database_diskon) + " : " + CurrencyFormater.curNumber(getActivity(), ((MainActivity) getActivity()).diskon) + "%");
                }


                labelKeterangan.setText(getActivity().getResources().getString(R.string.database_pajak) + " : " + CurrencyFormater.curNumber(getActivity(), ((MainActivity) getActivity()).pajak) + "%");
                btnKembali.setVisibility(View.INVISIBLE);

                containerLayout.setVisibility((View.INVISIBLE));

                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                bayarLayout.setVisibility(View.VISIBLE);

                runShowTransaksiBarang(Transaksi.this, false, 0);
                // Slides the panel in from 1000 px right over 200 ms. fillAfter is false, so the
                // final state comes from the visibility set before the slide.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 1000.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
                translateAnimation.setStartOffset(0);

                translateAnimation.setDuration(200);
                translateAnimation.setFillAfter(false);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation arg0) {

                    }

                    public void onAnimationRepeat(Animation arg0) {
                    }

                    public void onAnimationEnd(Animation arg0) {
                        try {
                            // Tutorial step 3 points at the check mark; a failure here is only
                            // printed.
                            Spot.Spot(getActivity(), doneCheckLayout, "langkah_3_transaksi", getActivity().getResources().getString(R.string.langkah) + " " + "3", getActivity().getString(R.string.klik_centang_untuk_melanjutkan));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The list is hidden only at the end so it stays behind the panel while it
                        // slides in.
                        layoutDaftar.setVisibility(View.INVISIBLE);
                    }
                });
                bayarLayout.setAnimation(translateAnimation);
            }
        });


        pelangganLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getBaseContext(), Invoice.class);

                // The checked box selects credit ("kredit") and sends a due date, always present
                // and empty when unset. Unchecked means cash ("tunai"). With no customer chosen,
                // id_pelanggan is 0.
                if (checkBoxPajak.isChecked()) {
                    jenisPembayaran = "kredit";
                    if (((MainActivity) getActivity()).data_pelanggan != null) {
                        intent.putExtra("id_pelanggan", ((MainActivity) getActivity()).data_pelanggan.getId());
                    } else {
                        intent.putExtra("id_pelanggan", 0);
                    }
                    if (!jatuhTempo.equals("")) {
                        intent.putExtra("jatuh_tempo", jatuhTempo);
                    } else {
                        intent.putExtra("jatuh_tempo", "");
                    }
                    intent.putExtra("invoice", true);
                } else {
                    jenisPembayaran = "tunai";
                    if (((MainActivity) getActivity()).data_pelanggan != null) {
                        intent.putExtra("id_pelanggan", ((MainActivity) getActivity()).data_pelanggan.getId());
                    } else {
                        intent.putExtra("id_pelanggan", 0);
                    }
                    intent.putExtra("invoice", false);
                }
                // Request code 100 identifies the result coming back from Invoice.
                startActivityForResult(intent, 100);

            }
        });

        LinearLayout layoutStruk = (LinearLayout) rootView.findViewById(R.id.keterangan_struk);
        layoutStruk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                callMasukkanKeteranganStruk(Transaksi.this);
            }
        });

        LinearLayout layoutNoMeja = (LinearLayout) rootView.findViewById(R.id.lin_meja);
        layoutNoMeja.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // No label view is passed for the table number.
                runMasukkanNoMeja(Transaksi.this, (TextView) null);
            }
        });

        expandLayout = rootView.findViewById(R.id.tampil_adapter_scanner);
        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the item already held in id_barang_global, with position 0, instead of a
                // tapped row.
                if (((MainActivity) getActivity()).id_barang_global == 0) {
                    startActivity(new Intent(getActivity(), DatabaseActivity.class));
                } else {
                    ModelBarang modelBarang = new ModelBarang(getActivity());
                    ArrayList<DataTipeHarga> data_tipe_harga = modelBarang.getDataTipeHarga(((MainActivity) getActivity()).id_barang_global);

                    if (data_tipe_harga.size() > 0) {
                        ArrayList<DataBarangGrosir> data_barang_grosir = new ArrayList<DataBarangGrosir>();
                        data_barang_grosir.add(new DataBarangGrosir(0, 1, modelBarang.findHargaBarang(((MainActivity) getActivity()).id_barang_global)));
                        data_tipe_harga.add(new DataTipeHarga("Default", data_barang_grosir));

                        runPiliHipeHarga(Transaksi.this, data_tipe_harga, "pertama", 0, v);
                    } else {
                        runTampilDialogTransaksiPertama(Transaksi.this, v, 0, "");
                    }
                }
            }
        });

        // Initial labels before any discount or tax is chosen.
        diskonValueText.setText("Diskon : 0 %");
        labelHarga.setText("Pajak : 0 %");


        // Loads all items with an empty query and refreshes the saved-transaction count.
        showAllBarang("");
        getJumlahTransaksiTersimpan(false);
        labelKembalian.setOnClickListener(this);
        kirimEmailLayout.setOnClickListener(this);
        layoutOngkir.setOnClickListener(this);
        layoutMeja.setOnClickListener(this);
        diskonHorizontalLayout.setOnClickListener(this);
        layoutQris.setOnClickListener(this);

        return rootView;

    }


    /**
     * Disconnecting k is wrapped because it may fail or be absent; any exception is only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            ((MainActivity) getActivity()).cetakStruk.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE).getInt("TMP", 0);
        getJumlahTransaksiTersimpan(false);

        // The bottom margin depends on whether the cart holds any items.
        if (((MainActivity) getActivity()).transaksiBarang.size() > 0) {
            setMarginAkhir();
        } else {
            setMarginAwal();
        }
    }

    /**
     * The delay argument is applied as the duration, not as a start delay.
     */
    public void setAnimValues(ObjectAnimator animator, int delay) {
        animator.setDuration(delay);
        animator.setInterpolator(new FastOutLinearInInterpolator());
    }

    /**
     * Adds a quantity to the stored transaction count of the item in
     * MainActivity.id_barang_global, off the UI thread. Example: stored 2, jumlah 3, new stored
     * value 5.
     */
    public class JSONParse extends AsyncTask<String, Integer, String> {
        public int position;
        public double jumlah;

        public JSONParse(int position, double jumlah) {
            this.position = position;
            this.jumlah = jumlah;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                ModelBarang modelBarang = new ModelBarang(getActivity());
                double jumlah_transaksi = modelBarang.getJumlahTransaksi(((MainActivity) getActivity()).id_barang_global);
                modelBarang.updateJumlahTransaksi(((MainActivity) getActivity()).id_barang_global, jumlah + jumlah_transaksi);

                // A negative position updates only the stored count. Zero or more also rewrites
                // that row of barangList to the same sum.
                if (position > -1) {
                    DataBarang dataBarang = barangList.get(position);
                    dataBarang.setJumlah_transaksi(jumlah_transaksi + jumlah);
                    barangList.set(position, dataBarang);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns "sukses", even when the update threw; failures are only printed.
            return "sukses";
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(String result) {
        }


        private String changeNullValue(String var) {
            return var;
        }
    }


    // Static access to prog()
    public static void callProg(Transaksi transaksi){
        transaksi.prog();
    }

    // Static access to connectionFailed()
    public static void callConnectionFailed(Transaksi transaksi){
        transaksi.connectionFailed();
    }

    // Static access to clearTransaksi()
    public static void runClearTransaksi(Transaksi transaksi){
        transaksi.clearTransaksi();
    }

    private void runClearTransaksi(){
        clearTransaksi();
    }

    // Static access to getIdStruk()
    public static int readIdStruk(Transaksi transaksi){
        return transaksi.getIdStruk();
    }

    // Static access to masukkanNoMeja()
    public static void runMasukkanNoMeja(Transaksi transaksi, TextView view){
        transaksi.masukkanNoMeja(view);
    }

    // Static access to masukkanKeteranganStruk()
    public static void callMasukkanKeteranganStruk(Transaksi transaksi){
        transaksi.masukkanKeteranganStruk();
    }

    // Static access to aksiTransaksi()
    public static void callAksiTransaksi(Transaksi transaksi){
        transaksi.aksiTransaksi();
    }

    // Static access to tampilDialogBayar()
    public static void showDialogBayar(Transaksi transaksi){
        transaksi.tampilDialogBayar();
    }

    // Static access to createJSONDataTransaksi()
    public static void buildDataTransaksi(Transaksi transaksi){
        transaksi.createJSONDataTransaksi();
    }

    // Static access to cekBayar()
    public static boolean checkBayar(Transaksi transaksi){
        return transaksi.cekBayar();
    }

    // Static access to getTotal()
    public static double hitungTotalBayar(Transaksi transaksi){
        return transaksi.getTotal();
    }

    public static double readTotal(Transaksi transaksi){
        return transaksi.getTotal();
    }

    private double readTotal(){
        return getTotal();
    }

    // Static access to setMarginAwal()
    public static void resetMarginAwal(Transaksi transaksi){
        transaksi.setMarginAwal();
    }

    private void resetMarginAwal(){
        setMarginAwal();
    }

    // Static access to findBarang()
    public static void cariBarangStatic(Transaksi transaksi, String s){
        transaksi.findBarang(s);
    }

    // Static access to cariBarcode()
    public static void runCariBarcode(Transaksi transaksi, String barcode){
        transaksi.cariBarcode(barcode);
    }

    // Static access to piliHipeHarga()
    public static void runPiliHipeHarga(Transaksi transaksi, ArrayList<DataTipeHarga> dataTipeHargaList, String proses, int banyak, View view){
        transaksi.piliHipeHarga(dataTipeHargaList, proses, banyak, view);
    }

    // Static access to tampilDialogTransaksi()
    public static boolean runTampilDialogTransaksi(Transaksi transaksi, int position, String sifatDiskon){
        return transaksi.tampilDialogTransaksi(position, sifatDiskon);
    }

    // Static access to tampilDialogTransaksiPertama()
    public static void runTampilDialogTransaksiPertama(Transaksi transaksi, View view, int position, String chosePrice){
        transaksi.tampilDialogTransaksiPertama(view, position, chosePrice);
    }

    // Static access to showTransaksiBarang()
    public static void runShowTransaksiBarang(Transaksi transaksi, boolean disabled, int sizeProduk){
        transaksi.showTransaksiBarang(disabled, sizeProduk);
    }

    // Static access to tambahBarangDiStruk()
    public static void runTambahBarangDiStruk(Transaksi transaksi, DataStruk dataStruk){
        transaksi.tambahBarangDiStruk(dataStruk);
    }

    // Static access to harga_jual()
    public static double runHargaJual(Transaksi transaksi, double total, String data, double harga_jual){
        return transaksi.harga_jual(total, data, harga_jual);
    }

    // Static access to getJumlahTransaksiTersimpan()
    public static void refreshJumlahTransaksiTersimpan(Transaksi transaksi, boolean sinkron){
        transaksi.getJumlahTransaksiTersimpan(sinkron);
    }

    // Static access to dp2px()
    public static int dp2px(Transaksi transaksi, int dp){
        return transaksi.dp2px(dp);
    }

    // Static access to changeJsonToDataStruk()
    public static ArrayList<DataStruk> changeJsonToDataStruk(Transaksi transaksi, JSONArray jsonarray){
        return transaksi.changeJsonToDataStruk(jsonarray);
    }
}
