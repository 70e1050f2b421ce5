package org.lanvobex.kasirpintar.transaction;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.Spot;
import org.lanvobex.kasirpintar.database.barang.activity.DatabaseActivity;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.model.DataBarangGrosir;
import org.lanvobex.kasirpintar.database.barang.model.DataTipeHarga;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.kategori.model.DataKategoriBarang;
import org.lanvobex.kasirpintar.database.kategori.sqlite.ModelKategoriBarang;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.payment.activity.HomeActivity;
import org.lanvobex.kasirpintar.transaction.activity.Invoice;
import org.lanvobex.kasirpintar.transaction.adapter.KategoriBarangTransaksiAdapter;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksiSementara;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;
import org.lanvobex.kasirpintar.vendor.barcodeScanner.FullScannerActivity;

/**
 * Cashier screen: item list, cart container and a payment panel that slides over the list. The six
 * views wired at the end of onCreateView send their clicks to this fragment's own onClick.
 */
public class Transaksi extends Fragment implements MainActivity.OnBackPressed, View.OnClickListener {

    public LinearLayout
            layoutBarcode,
            layoutTipe,
            layoutAksi,
            layoutMeja,
            layoutOngkir,
            layoutQris,
            layoutPersen,
            diskonHorizontalLayout,
            layoutDaftar;
    public TextView
            jumlahBarangText,
            jumlahTransaksiText,
            diskonText,
            diskonValueText,
            labelHarga,
            labelKeterangan,
            labelKembalian,
            labelKembali,
            labelKategori,
            itemNameText,
            itemCodeText,
            kategoriText,
            initialText,
            namaPelangganText;
    public LinearLayout backSpaceLayout;
    public RelativeLayout bottomLayout;
    public LinearLayout
            doneCheckLayout,
            kirimEmailLayout,
            expandLayout;
    public RetrofitClient retrofitClient;
    public ImageView
            fotoPelangganImage,
            btnKembali, gambarImage;
    public ListView itemListView, kategoriListView;

    public int indexAktif = 0;
    public ArrayList<DataBarang> barangList = new ArrayList<>();
    /**
     * "tunai" or "kredit", set from the checkbox when the customer row is tapped.
     */
    public String jenisPembayaran = "tunai";
    public String jatuhTempo = "";
    public String storeFolder;

    public RelativeLayout bayarLayout;
    public CheckBox checkBoxPajak;

    public LinearLayout containerLayout;
    public SharedPreferences prefs;
    public EditText searchInput;
    public EditText editInput;
    public View rootView;
    public AutoCompleteTextView barcodeInput;
    public LinearLayout barcodeLayout;
    public Animation animasiGetar;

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
            ((MainActivity) getActivity()).k.disconnect();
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

}
