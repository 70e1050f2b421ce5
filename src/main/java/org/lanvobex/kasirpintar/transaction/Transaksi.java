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

/**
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
    public LinearLayout bayarLayout;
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
    public String idKasir;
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
    public int indexAktif = 0;
    public String namaTransaksi = "";
    /**
     * The paid amount is kept as text starting at "0", so any arithmetic on it has to parse it
     * first.
     */
    public String bayar = "0";
    public String jenisPembayaran = "tunai";
    public String keterangan = "";
    public int idSementara = -1;
    public String catatan = "";
    public String alamat = "";
    public String jatuhTempo = "";
    public String keterangan2 = "";
    public String catatan2 = "";
    public int sisaCetak = 2;
    public int jumlahBarang = 0;
    /**
     * Discount and tax are doubles, so totals built from them can carry binary rounding error.
     * Round them before display or equality checks.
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
    public ArrayList<DataStruk> addOnList = new ArrayList<>();
    public int noStruk = -1;
    public String namaStaffPemesan = "";
    public String emailStaffPemesan = "";
    public String emailStaffDituju = "all";
    public String tanggalTransaksi = "";
    public String noMeja = "";
    public ArrayList<DataCategory> kategoriList = new ArrayList<>();
    public ArrayList<DataCategory> kategoriTerpilih = new ArrayList<>();
    public ArrayList<DataCategory> kategoriCari = new ArrayList<>();
    public ArrayList<DataOngkir> daftarOngkir = new ArrayList<>();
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
}
