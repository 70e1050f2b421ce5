/*
 * Edits one stored product: onCreate loads the row whose id arrives as the "KEY" extra, fills the
 * form, and decodes the row's wholesale JSON into tipeHargaList, a list of named price types that
 * each carry quantity/price tiers. Tier editing works on tipeHargaList together with the shared
 * grosirList, through dialogEditGrosir, showAdapter and the static call* forwarders that listeners
 * and adapters use. Pictures come from the gallery or the camera, go through a uCrop square crop,
 * and end up in photoUri. simpanBarang validates the form, serialises the price types back to
 * JSON, writes the row through ModelBarang, stores the picture, and then starts a pull-then-push
 * sync. The SimpanBarangListener and PushBarangListener chain closes the progress dialog and, on
 * success, the screen.
 */
package org.lanvobex.kasirpintar.database.barang.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapter;
import org.lanvobex.kasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.DialogAkses;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.RegexInput;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.database.barang.adapter.GrosirAdapter;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.model.DataBarangGrosir;
import org.lanvobex.kasirpintar.database.barang.model.DataTipeHarga;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.kategori.activity.ManagemenKategoriBarang;
import org.lanvobex.kasirpintar.database.kategori.sqlite.ModelKategoriBarang;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.vendor.barcodeScanner.FullScannerActivity;

/**
 * The activity is its own click listener for the scan, add-category and save buttons, and its own
 * selection listener for the category spinner. The item-type spinner gets a separate listener in
 * showSpinnerTipeBarang.
 */
public class BarangEdit extends AppCompatActivity implements View.OnClickListener, Spinner.OnItemSelectedListener{

    // Cek apakah gambar di ubah
    public boolean gambarBerubah = false;

    // Request code for selecting an image.
    public static final int REQUEST_SELECT_PICTURE = 1;

    /**
     * Has the same value as REQUEST_SELECT_PICTURE but is used only as a permission request code.
     * The scanner's CAMERA request and the gallery's WRITE_EXTERNAL_STORAGE request both use it,
     * so onRequestPermissionsResult tells them apart by permissions[0].
     */
    public static final int ZBAR_CAMERA_PERMISSION = 1;



    /**
     * Serves both as the CAMERA permission request code for photo capture and as the activity
     * result code of the capture intent.
     */
    public static final int CAMERA_PICKER_REQUEST_CODE = 153;

    /**
     * Written by onItemSelected whenever the category spinner reports a choice. It stays null
     * until then, and simpanBarang turns null into an empty category.
     */
    public String selectedKategori = null;
    /**
     * Category of the stored row, set in onCreate before the first showSpinner call. showSpinner
     * selects it, and onResume rebuilds the spinner only when it is not null.
     */
    public String kategoriAwal = null;


    /**
     * Row id as text. Every read, update and trash call parses it with Integer.parseInt, so the
     * caller must pass a numeric string under "KEY", or onCreate throws NumberFormatException.
     */
    public String idBarang;
    /**
     * Uri of the cropped picture. Null means no new picture was chosen: savebitmap then skips the
     * scoped save and the upload, and a code change renames the old picture instead.
     */
    public Uri photoUri;
    /**
     * On Android Q and above, the MediaStore entry created before the capture intent starts.
     * onActivityResult reads it back as the image to crop.
     */
    public Uri cameraUri = null;
    /**
     * Preview of the product picture, updated by the crop result, the cancel button and
     * deleteImage.
     */
    public ImageView imageBackdrop;

    /**
     * Built in onCreate and shown just before the sync starts. The sync listeners close it through
     * callDismissProgressDialog on success and on failure.
     */
    public ProgressDialog progressDialog;

    /**
     * Activity class remembered while the CAMERA permission request is pending, so
     * onRequestPermissionsResult can start it after the grant.
     */
    public Class<?> mClss;

    /**
     * Upper-case label of the store's accounting method. It stays "DEFAULT" unless the stored
     * method is "fifo", "lifo" or "average". It fills the guide text, and the stock checkbox
     * listener reads it.
     */
    public String metodeAkutansi = "DEFAULT";

    /**
     * Does nothing when the dialog is missing or already closed, so either outcome of the sync can
     * call it without checking.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Numeric weight field. onCreate fills it only for a stored weight above zero, and
     * simpanBarang reads it as berat_asli.
     */
    public EditText beratAsli;

    // setRecycle grosir
    public RecyclerView recyclerGrosir;

    /**
     * Adapter of the dialog tier list when that list is not empty. The dialog's "hapus" callback
     * notifies it after removing a tier.
     */
    public GrosirAdapter grosirAdapter;

    public Spinner spinnerTipeBarang;
    public CheckBox checkboxShowTransaksi;

    // codingan harga grosir
    public ArrayList<DataBarangGrosir> grosirList = new ArrayList<>();
    /**
     * Each entry is one named price type with its own tier list. simpanBarang serialises this
     * list, not grosirList, so a tier reaches the database only through the type that holds it.
     */
    public ArrayList<DataTipeHarga>tipeHargaList = new ArrayList<>();

    /**
     * Binds recyclerGrosir to the list inside the edit dialog's view. It must run before
     * showAdapterHargaGrosirDialog, which sets its adapter on recyclerGrosir.
     */
    private void setRecycleDialog(View view){
        recyclerGrosir = view.findViewById(R.id.listDataGrosir);

        // Nested scrolling and focus are turned off so the list moves with the dialog's content
        // and does not take focus from the input fields.
        recyclerGrosir.setNestedScrollingEnabled(false);
        recyclerGrosir.setFocusable(false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(BarangEdit.this);
        recyclerGrosir.setLayoutManager(layoutManager);
        recyclerGrosir.addOnItemTouchListener(new RecyclerItemClickListener(BarangEdit.this, recyclerGrosir ,new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {


            }

            @Override public void onItemLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Points grosirList at data and fills the dialog list. An empty list gets a single
     * notification row with the grosir_kosong text. Otherwise it gets a GrosirAdapter whose
     * "hapus" callback removes the tier by position and redraws.
     */
    private void showAdapterHargaGrosirDialog(ArrayList<DataBarangGrosir>data,String tanggal,View view){
        grosirList = data;
        RecyclerView.Adapter mAdapterPanduan;
        // The placeholder adapter has no callback, so an empty list offers nothing to delete.
        if(grosirList.size() == 0){

            ArrayList<DataNotifikasi>kosong = new ArrayList<>();
            kosong.add(new DataNotifikasi(0,getResources().getString(R.string.grosir_kosong)));
            mAdapterPanduan = new NotifikasiAdapter(kosong);
            recyclerGrosir.setAdapter(mAdapterPanduan);
        } else {
            // The new adapter is also kept in grosirAdapter so the removal callback can notify it.
            mAdapterPanduan = new GrosirAdapter(data,BarangEdit.this,new ArrayList<DataBarangGrosir>(),"");
            grosirAdapter = (GrosirAdapter) mAdapterPanduan;
            ((GrosirAdapter) mAdapterPanduan).setCallback(new GrosirAdapter.callback() {
                @Override
                public void action(String type,int posisi) {
                    switch (type){
                        case "hapus":
                            // The position comes from the adapter and indexes grosirList, which
                            // holds the same list that was just passed in as data.
                            grosirList.remove(posisi);
                            callShowAdapterHargaGrosirDialog(BarangEdit.this,grosirList,"",view);
                            grosirAdapter.notifyDataSetChanged();
                            RecyclerView recyclerDataGrosir =  view.findViewById(R.id.listDataGrosir);
                            // Hides the dialog list once the last tier is gone.
                            recyclerDataGrosir.setVisibility(grosirList.size() == 0 ? View.GONE : View.VISIBLE);
                            break;
                    }
                }
            });
            recyclerGrosir.setAdapter(mAdapterPanduan);
        }
    }


    /**
     * Rebuilds the price-type section of the form from tipeHargaList. The data argument only
     * reassigns grosirList. With no types, the section and its heading are hidden. Otherwise one
     * frame_data_grosir row is inflated per type, with edit and delete handlers bound to that
     * type's index.
     */
    private void showAdapter(ArrayList<DataBarangGrosir>data,String tanggal){

        LinearLayout listTipeHarga =  findViewById(R.id.list_tipe_harga);
        TextView daftarTipeHarga =  findViewById(R.id.daftar_tipe_harga);

        grosirList = data;



        // Visibility follows tipeHargaList, not the data argument.
        if(tipeHargaList.size() == 0){
            listTipeHarga.setVisibility(View.GONE);
            daftarTipeHarga.setVisibility(View.GONE);
        } else {
            listTipeHarga.setVisibility(View.VISIBLE);
            daftarTipeHarga.setVisibility(View.VISIBLE);
            // showAdapter runs again after every add, edit and delete. Clearing first keeps
            // earlier rows from being duplicated.
            listTipeHarga.removeAllViews();
            for (int i = 0; i < tipeHargaList.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                final LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.frame_data_grosir, null);

                final LinearLayout edit_grosir = itemView.findViewById(R.id.edit_grosir);
                final LinearLayout hapus = itemView.findViewById(R.id.hapus);
                // Each row's handlers capture their own index. A deletion redraws every row, so
                // indexes stay in step with tipeHargaList.
                final int posisi = i;

                edit_grosir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callDialogEditGrosir(BarangEdit.this,posisi);

                    }
                });

                hapus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        callPeringatanHapus(BarangEdit.this,posisi);

                    }
                });

                final TextView nama_tipe = itemView.findViewById(R.id.nama_tipe_harga);

                // The label is built from the fixed prefix "Tipe : " plus the type name.
                nama_tipe.setText("Tipe : "+tipeHargaList.get(i).getNama_tipe());

                RecyclerView recyclerDataGrosir =  itemView.findViewById(R.id.listDataGrosir);
                recyclerDataGrosir.setNestedScrollingEnabled(false);
                recyclerDataGrosir.setFocusable(false);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(BarangEdit.this);
                recyclerDataGrosir.setLayoutManager(layoutManager);
                recyclerDataGrosir.addOnItemTouchListener(new RecyclerItemClickListener(BarangEdit.this, recyclerDataGrosir ,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {


                    }

                    @Override public void onItemLongClick(View view, int position) {

                    }
                }));


                // Lists the tiers of type i in the row.
                RecyclerView.Adapter mAdapterGrosir =  new GrosirAdapter(tipeHargaList.get(i).getData_grosir(), BarangEdit.this,new ArrayList<DataBarangGrosir>(),"",false);

                ((GrosirAdapter) mAdapterGrosir).setCallback(new GrosirAdapter.callback() {
                    @Override
                    public void action(String type,int posisi) {
                        switch (type){
                            case "hapus":
                                grosirList.remove(posisi);
                                showAdapter(grosirList,"");
                                LinearLayout linTambahTipeHarga = findViewById(R.id.lin_tambah_tipe_harga);
                                linTambahTipeHarga.setVisibility(grosirList.size() == 0 ? View.GONE : View.VISIBLE);
                                break;
                        }
                    }
                });

                recyclerDataGrosir.setAdapter(mAdapterGrosir);

                // Rows are appended in tipeHargaList order, so a type added later appears at the
                // bottom.
                listTipeHarga.addView(itemView);
            }
        }


    }


    /**
     * Edits the price type at posisi in a dialog. The name and tiers are loaded, the lowest tier's
     * price is shown as the unit price, and new tiers can be added. "ya" makes sure a tier with
     * minimum 1 carries the unit price, sorts the tiers, writes them back into the type and
     * redraws the form.
     */
    private void dialogEditGrosir(final int posisi){

        // ambil template view Dari dialog edit
        final  AlertDialog alertDialog = new AlertDialog.Builder(BarangEdit.this).create();

        // tampilkan dialog edit harga grosir
        LayoutInflater mInflater = LayoutInflater.from(BarangEdit.this);
        final View view = mInflater.inflate(R.layout.dialog_edit_harga_grosir,null);

        // tombol yang ada di dialog
        Button ya = view.findViewById(R.id.ya);

        // recyclerGrosir must be bound to this dialog's list before the adapter calls below.
        setRecycleDialog(view);

        final EditText nama_tipe = view.findViewById(R.id.nama_tipe_harga);
        final EditText harga_satuan = view.findViewById(R.id.harga_per_satuan);
        final EditText jumlah_minimal = view.findViewById(R.id.jumlah_minimal);
        final EditText harga_grosir = view.findViewById(R.id.harga_grosir);

        // From here the dialog's additions and deletions work on grosirList.
        grosirList = tipeHargaList.get(posisi).getData_grosir();

        harga_satuan.addTextChangedListener(new ValidatorTextWatcher(harga_satuan,1,15,2));
        harga_grosir.addTextChangedListener(new ValidatorTextWatcher(harga_grosir,1,15,2));
        jumlah_minimal.addTextChangedListener(new ValidatorTextWatcher(jumlah_minimal,1,6,2));

        final String tanggal = "";

        // Sorts ascending by minimum quantity. Casting to int makes 2.3 and 2.9 compare equal, and
        // because Collections.sort is stable, such tiers keep their earlier relative order.
        Collections.sort(grosirList, new Comparator<DataBarangGrosir>() {
            @Override
            public int compare(DataBarangGrosir obj1, DataBarangGrosir obj2) {
                // Urutkan naik berdasarkan jumlah_minimum
                return  Integer.valueOf((int) obj1.getJumlah_minimum()).compareTo(Integer.valueOf((int) obj2.getJumlah_minimum())); // To compare integer values
            }
        });



        // The emptiness check reads the type's list. The price shown below reads the sorted
        // grosirList.
        if(tipeHargaList.get(posisi).getData_grosir().isEmpty()) {
            harga_satuan.setText("");
        } else {
            // After sorting, index 0 holds the smallest minimum. For example, tiers (10, 9000) and
            // (1, 10000) sort to (1, 10000) first, so the field shows "10000.0", the
            // String.valueOf text of the double.
            harga_satuan.setText(String.valueOf(grosirList.get(0).getHarga()));
        }
        nama_tipe.setText(tipeHargaList.get(posisi).getNama_tipe());

        // Draws the tier list for the first time. With no tiers it shows the grosir_kosong row.
        showAdapterHargaGrosirDialog(tipeHargaList.get(posisi).getData_grosir(),tanggal,view);

        if (grosirList.size() == 0) {
            ArrayList<DataNotifikasi>kosong = new ArrayList<>();
            kosong.add(new DataNotifikasi(0,getResources().getString(R.string.grosir_kosong)));
            NotifikasiAdapter notifikasiAdapter = new NotifikasiAdapter(kosong);
            recyclerGrosir.setAdapter(notifikasiAdapter);
        } else {
            showAdapterHargaGrosirDialog(tipeHargaList.get(posisi).getData_grosir(),tanggal,view);
        }


        ImageView tambah_grosir = view.findViewById(R.id.tambah_grosir);
        // Adds one tier from the two input fields, then re-sorts and redraws the dialog list.
        tambah_grosir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Blank fields and the exact texts "0" and "." are rejected before the values are
                // parsed into a new tier.
                if(jumlah_minimal.getText().toString().trim().equals("") || harga_grosir.getText().toString().trim().equals("") || jumlah_minimal.getText().toString().trim().equals("0") || harga_grosir.getText().toString().trim().equals("0") || jumlah_minimal.getText().toString().trim().equals(".") || harga_grosir.getText().toString().trim().equals(".")){
                    Toast.makeText(BarangEdit.this, "Field cannot be blank", Toast.LENGTH_LONG).show();
                } else {


                    // A new tier gets id 0 and takes its minimum and price straight from the
                    // fields.
                    DataBarangGrosir tmBarang = new DataBarangGrosir(0,Double.parseDouble(jumlah_minimal.getText().toString()),Double.parseDouble(harga_grosir.getText().toString()));

                    grosirList.add(tmBarang);

                    // The sort runs on a copy, and that copy becomes grosirList. The type keeps
                    // its earlier list object until "ya" stores grosirList back with
                    // setData_grosir.
                    final ArrayList<DataBarangGrosir>sortData = new ArrayList<>();
                    sortData.addAll(grosirList);

                    Collections.sort(sortData, new Comparator<DataBarangGrosir>() {
                        @Override
                        public int compare(DataBarangGrosir obj1, DataBarangGrosir obj2) {
                            // Urutkan naik berdasarkan jumlah_minimum
                            return  Integer.valueOf((int) obj1.getJumlah_minimum()).compareTo(Integer.valueOf((int) obj2.getJumlah_minimum())); // To compare integer values
                        }
                    });

                    // Keeping grosirList sorted lets "ya" treat index 0 as the smallest minimum.
                    grosirList = sortData;

                    callShowAdapterHargaGrosirDialog(BarangEdit.this,grosirList,"",view);

                    // Clears the inputs so the next tier starts empty.
                    jumlah_minimal.setText("");
                    harga_grosir.setText("");

                }



            }
        });


        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A type name and a unit price are required. A unit price of exactly "." is
                // rejected because it cannot be parsed.
                if(nama_tipe.getText().toString().equals("") || harga_satuan.getText().toString().equals("") || harga_satuan.getText().toString().equals(".") ) {
                    new CustomToast().warning(BarangEdit.this,"Nama tipe harga dan harga 1 pcs harus terisi",Gravity.TOP);
                } else {

                    // The unit price always ends up as a tier with minimum 1. With no tiers, one
                    // such tier is added.
                    if (grosirList.size() == 0) {
                        DataBarangGrosir tmBarang = new DataBarangGrosir(0,1, Double.parseDouble(harga_satuan.getText().toString()));

                        grosirList.add(tmBarang);


                    } else {

                        // grosirList is sorted at this point, so index 0 is the smallest minimum.
                        // When it is 1, its price is replaced rather than a second minimum-1 tier
                        // being added.
                        if(grosirList.get(0).getJumlah_minimum() == 1){
                            // The tier's id is set to 0, the same id that newly built tiers get.
                            grosirList.get(0).setId(0);
                            grosirList.get(0).setJumlah_minimum(1);
                            grosirList.get(0).setHarga(Double.parseDouble(harga_satuan.getText().toString()));
                        } else {

                            // For tiers [(5, 9000)] and a unit price of 10000, (1, 10000) is added
                            // here, and the sort below gives [(1, 10000), (5, 9000)].
                            DataBarangGrosir tmBarang = new DataBarangGrosir(0,1, Double.parseDouble(harga_satuan.getText().toString()));

                            grosirList.add(tmBarang);

                        }

                    }
                    // Sorts again so the new minimum-1 tier comes first.
                    final ArrayList<DataBarangGrosir>sortData = new ArrayList<>();
                    sortData.addAll(grosirList);

                    Collections.sort(sortData, new Comparator<DataBarangGrosir>() {
                        @Override
                        public int compare(DataBarangGrosir obj1, DataBarangGrosir obj2) {
                            // Urutkan naik berdasarkan jumlah_minimum
                            return  Integer.valueOf((int) obj1.getJumlah_minimum()).compareTo(Integer.valueOf((int) obj2.getJumlah_minimum())); // To compare integer values
                        }
                    });

                    grosirList = sortData;

                    // The name and the tiers are written back onto the type.
                    tipeHargaList.get(posisi).setData_grosir(grosirList);
                    tipeHargaList.get(posisi).setNama_tipe(nama_tipe.getText().toString());

                    // Redraws the form rows from tipeHargaList so the new name and tiers show.
                    callShowAdapter(BarangEdit.this,grosirList,"");

                    alertDialog.dismiss();
                }
            }
        });

        alertDialog.setView(view);
        alertDialog.show();

    }

    /**
     * Confirmation before deleting a whole price type. "Iya" removes the type at posisi from
     * tipeHargaList and redraws every row.
     */
    private void peringatanHapus(final int posisi){
        final AlertDialogCustom dialog = new AlertDialogCustom(BarangEdit.this);

        dialog.konfirmasi(
                getResources().getString(R.string.database_sub_barang_peringatan),
                getResources().getString(R.string.database_sub_barang_yakin_untuk_menghapus_barang),
                R.drawable.dustbin,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Later types shift down one index. The redraw rebinds their handlers to
                        // the new indexes.
                        tipeHargaList.remove(posisi);
                        callShowAdapter(BarangEdit.this,grosirList,"");
                        dialog.dismiss();

                    }
                },
                getResources().getString(R.string.database_sub_barang_iya),
                getResources().getString(R.string.database_sub_barang_tidak)
        );
    }

    /**
     * Yes/no dialog for the product itself. "ya" moves the row to trash through
     * ModelBarang.pindahTrash using the parsed idBarang, then closes the screen.
     */
    private void peringatanHapusBarang(){
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(BarangEdit.this).create();
        View view = LayoutInflater.from(BarangEdit.this).inflate(R.layout.dialog_hapus_barang, null);
        Button tidak = view.findViewById(R.id.tidak);
        Button ya = view.findViewById(R.id.ya);

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is moved to trash, not removed, and finish() follows right away without
                // a result being set.
                new ModelBarang(BarangEdit.this).pindahTrash(Integer.parseInt(idBarang));
                finish();
            }
        });

        dialog.setView(view);
        dialog.show();
    }


    /**
     * Opens a chooser for any openable image. The picked uri returns under REQUEST_SELECT_PICTURE
     * and goes to the cropper.
     */
    private void tambahGambar(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Choose Image"), REQUEST_SELECT_PICTURE);
    }

    /**
     * Product code at load time. simpanBarang compares the entered code against it to choose
     * between an in-place update and trash-plus-create, and to name the old picture when it is
     * renamed.
     */
    public String kodeBarangLama = "";

    /**
     * Stores the picture for fileName and returns the target file. On Q and above with a uri, the
     * bitmap also goes through ScopeStorage. In every case the uri's bytes are copied to
     * folder_main/fileName.png, and an upload is queued when a uri was given. simpanBarang calls
     * it even with a null photoUri.
     */
    private File savebitmap(Uri uri,String fileName) {

        // The scoped save needs both Q or above and a uri. An IOException here is only printed,
        // and the copy below still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null){
            try{
                Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                new ScopeStorage().saveImage(this,bm, fileName,"KasirPintar/Barang/Gambar/",true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // The user id names the per-user folder used below Q.
        SharedPreferences myPref = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String id_user = myPref.getString("id", "");

        // On Q and above the copy goes to the app cache; below Q it goes to KasirPintar/<user
        // id>/Barang/Gambar on external storage. SimpanBarangListener receives the same path.
        String folder_main = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getCacheDir()+"/KasirPintar/Barang/Gambar" : Environment.getExternalStorageDirectory()+"/KasirPintar/" + id_user + "/Barang/Gambar";

        // Copy buffer of 1024 bytes; at most that many bytes are moved per read.
        byte[] data = new byte[1024];

        File f = new File(folder_main);
        // mkdirs creates any missing parent folders as well.
        f.mkdirs();



        File file = new File(fileName + ".png");
        if (file.exists()) {
            file.delete();
            file = new File(folder_main,fileName + ".png");
        }

        InputStream in = null;
        OutputStream output = null;
        try {

            // Whatever the lines above chose, the copy target is folder_main/fileName.png, so a
            // picture for an existing code is overwritten.
            file = new File(folder_main,fileName + ".png");
            in = getContentResolver().openInputStream(uri);
            output = new FileOutputStream(file);

            int read;
            // Reads until read() returns 0 or less; -1 marks the end of the stream.
            while ((read = in.read(data)) > 0)
            {

                // Writes only the bytes filled by this read. For example, a final read of 300
                // bytes writes data[0..300) and not the stale rest of the buffer.
                output.write(Arrays.copyOfRange(data, 0, Math.max(0, read)));


            }

        } catch (Exception e) {
            // Eg : Memory not sufficient
        }
        finally {
            // Both streams are closed in finally, so they are also closed when the copy fails
            // midway.
            try {
                if (in != null) in.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The upload is queued only for a newly chosen picture, and its path is built the same way
        // as the file written above.
        if (uri != null){
            new Sinkronisasi(BarangEdit.this).uploadGambar(new Sinkronisasi.TaskListenerString() {
                @Override
                public void onFinished(String tokenNya) {

                }
            },fileName,folder_main+"/"+fileName+".png");
        }





        // The returned File points at the target path even when the copy wrote nothing.
        return file;

    }

    /**
     * Renames the old code's png to the new code's name in the per-user folder on external
     * storage, so an unchanged picture follows a changed product code.
     */
    private void setFileName(String namalama,String nama) {


        SharedPreferences myPref = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String id_user = myPref.getString("id", "");



        String file_lama = Environment.getExternalStorageDirectory()+"/KasirPintar/" + id_user + "/Barang/Gambar/"+namalama+".png";
        String file_baru = Environment.getExternalStorageDirectory()+"/KasirPintar/" + id_user + "/Barang/Gambar/"+nama+".png";
        File from      = new File(file_lama);
        File to        = new File(file_baru);
        // renameTo returns false when the old file is missing; that result is not used.
        from.renameTo(to);

    }

    /**
     * Wraps the base context with LocaleChanger so the app's chosen language applies to this
     * screen. It pairs with ActivityRecreationHelper.onResume in onResume.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext( LocaleChanger.configureBaseContext( base ) );
    }

    // untuk cek id berdasarkan kode barang
    private boolean checkKodeBarang(String kodeBarang){
        // The code is lower-cased and trimmed before ModelBarang is asked about it.
        ModelBarang modelBarang = new ModelBarang(BarangEdit.this);

        return  modelBarang.checkKodeBarang(kodeBarang.toLowerCase().trim());
    }

    /**
     * "file:" uri string set by createImageFile. Below Q, onActivityResult parses it back as the
     * captured image.
     */
    public String mCurrentPhotoPath;



    /**
     * Gallery and camera results go to the cropper, and the crop result becomes photoUri and the
     * preview. Request code 2 comes from TambahTipeHarga and adds a price type. That check sits
     * outside the switch, so it runs after the switch for whatever code arrived.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {

            case REQUEST_SELECT_PICTURE:
                // The gallery result must be OK and carry a uri; a cancelled pick leaves the
                // picture unchanged.
                if (resultCode == RESULT_OK && result.getData() != null) {
                    startCropActivity(result.getData());
                }
                break;

            case CAMERA_PICKER_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    try {
                        // On Q and above the capture went into cameraUri; below Q it went into the
                        // file whose path createImageFile stored.
                        Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? cameraUri : Uri.parse(mCurrentPhotoPath);
                        startCropActivity(imageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        new CustomToast().warning(BarangEdit.this, "ERROR", Gravity.TOP);
                    }
                }
                break;

            case UCrop.REQUEST_CROP: {

                if (resultCode == RESULT_OK) {
                    // The cropped output is the cache file named in startCropActivity.
                    photoUri = UCrop.getOutput(result);

                    // Marks the picture as changed, so PushBarangListener uploads it after a
                    // successful push.
                    gambarBerubah = true;

                    // Memory and disk caching are off because every crop writes the same cache
                    // file; a cached copy would show an earlier crop.
                    Glide.with( this )
                            .load( photoUri )
                            .diskCacheStrategy( DiskCacheStrategy.NONE )
                            .skipMemoryCache( true )
                            .centerCrop()
                            .into( imageBackdrop );

                    // The cancel button is rebound here to clear only the newly chosen picture; it
                    // does not call deleteImage.
                    final LinearLayout cancel = findViewById(R.id.cancel);
                    cancel.setVisibility(View.VISIBLE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Resetting photoUri and gambarBerubah means a save after cancelling
                            // skips the upload and keeps the stored picture.
                            imageBackdrop.setImageDrawable(getResources().getDrawable(R.drawable.picture));
                            photoUri = null;
                            gambarBerubah = false;
                            cancel.setVisibility(View.GONE);
                        }
                    });

                }
            }
        }


        // A DataTipeHarga built by TambahTipeHarga comes back under "tipe_harga" and is appended
        // as a new price type.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                DataTipeHarga dataTipeHarga = (DataTipeHarga)result.getSerializableExtra("tipe_harga");

                // The new type is appended at the end of tipeHargaList, so its row is drawn last.
                tipeHargaList.add(dataTipeHarga);

                showAdapter(grosirList,"");

                // The scroll is posted so it runs after the new row has been laid out; an
                // immediate scroll would stop short of it.
                final ScrollView scroll = findViewById(R.id.scroll);

                scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }
    }

    /**
     * Crops to a 1:1 square and writes the output to the cache file "SampleCropImage", replacing
     * the previous crop. The result returns under UCrop.REQUEST_CROP.
     */
    private void startCropActivity(@NonNull Uri originalUri) {
        // Every crop uses this one output name, which is why the preview load skips Glide's
        // caches.
        UCrop uCrop = UCrop.of(originalUri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage")))
                .withAspectRatio( 1, 1);

        UCrop.Options options = new UCrop.Options();

        options.setStatusBarColor( getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarColor( getResources().getColor(R.color.colorPrimary));


        uCrop.withOptions(options);

        // uCrop starts its own activity for result from this one.
        uCrop.start( this);

    }

    /**
     * Capture path below Q. Without the CAMERA permission it only requests it under
     * CAMERA_PICKER_REQUEST_CODE, and the grant is handled in onRequestPermissionsResult.
     * Otherwise it starts ACTION_IMAGE_CAPTURE.
     */
    private void openCamera() throws IOException {
        // Check and request permission.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        // The capture intent is not started in the same call as a permission request; the user has
        // to grant first.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA},
                    CAMERA_PICKER_REQUEST_CODE);
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // On Lollipop and later the capture is directed into a file made by createImageFile;
            // older versions start the intent without an output location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // Create a file to save the image

                File photoFile = createImageFile();

                // getUriForFile needs a FileProvider registered under this authority whose paths
                // cover DCIM/Camera, or it throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "org.lanvobex.kasirpintar.provider",
                        photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
            // The result arrives under CAMERA_PICKER_REQUEST_CODE and is cropped from
            // mCurrentPhotoPath.
            startActivityForResult(cameraIntent, CAMERA_PICKER_REQUEST_CODE);
        }
    }



    /**
     * Creates an empty jpg in DCIM/Camera named from the current time. createTempFile adds random
     * characters after the prefix, so two captures within the same second get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix ends with "_" so the random part from createTempFile reads as a separate
        // segment.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM
                ), "Camera"
        );
        // createTempFile throws IOException when the folder is missing or cannot be written;
        // openCamera passes it on to its caller.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the camera result can be cropped
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();

        return image;
    }

    /**
     * Fills the category spinner. The first entry is the stored category, or "" when it is "null"
     * or empty, and every category from ModelKategoriBarang follows. It reloads the row on each
     * call and also runs from onResume, so categories added in ManagemenKategoriBarang show up on
     * return.
     */
    private void showSpinner() {

        DataBarang dataBarang =  new ModelBarang(this).findByIdBarang(Integer.parseInt(idBarang));

        // The spinner's odd name is used as it stands; it is the category spinner
        // R.id.spinnerKategori.
        Spinner 编号製作列表 = (Spinner) findViewById(R.id.spinnerKategori);
        编号製作列表.setOnItemSelectedListener(this);



        ModelKategoriBarang modelKategoriBarang = new ModelKategoriBarang(BarangEdit.this);

        // The stored category text decides the first entry below.
        String getKategori = dataBarang.getKategori();

        ArrayList<String> categories = new ArrayList<>();
        // The stored category also appears again further down. For stored "Minuman" and categories
        // ["Makanan", "Minuman"], the list is ["Minuman", "Makanan", "Minuman"].
        categories.add(getKategori.equals("null") || getKategori.equals("") ? "" : getKategori);

        // Every category from ModelKategoriBarang follows the first entry, in the order it returns
        // them.
        List<String> listData = modelKategoriBarang.getAllString();


        for (int i = 0; i< listData.size();i++) {
            categories.add(listData.get(i));
        }

        //// Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        编号製作列表.setAdapter(dataAdapter);


        // getPosition returns the first match, so in the example above index 0 is selected, and
        // the spinner reports it through onItemSelected.
        if (!kategoriAwal.equals(null)){
            int spinnerPosition = dataAdapter.getPosition(kategoriAwal);
            编号製作列表.setSelection(spinnerPosition);
        }




    }

    /**
     * Only index 0, "Default", can be chosen. Any other choice is reset to 0 and the "tipe_barang"
     * upgrade dialog opens. simpanBarang passes the literal "default" to DataBarang, so this
     * spinner's choice is not saved.
     */
    private void showSpinnerTipeBarang(){

        String[] arraySpinner = new String[] {

                "Default",
                "IMEI [PRO + Business Account]",
                "Varian [PRO + Business Account]",
                "Multi Satuan [PRO + Business Account]",
                "Paket [PRO + Business Account]",
                "Bahan Baku [PRO + Ingredients]"
        };

        //// Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(BarangEdit.this, R.layout.simple_spinner_item, arraySpinner);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerTipeBarang.setAdapter(dataAdapter);
        // This spinner has its own listener, so its choices never reach onItemSelected or
        // selectedKategori.
        spinnerTipeBarang.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Picking "Default" does nothing here.
                if (arg2 != 0){
                    // setSelection(0) reports index 0 back to this listener, which then does
                    // nothing, so the reset does not repeat.
                    spinnerTipeBarang.setSelection(0);
                    new AlertDialogCustom(BarangEdit.this).dialogUpgradePro("tipe_barang");
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Animates a view open from 1px to its measured full height, then leaves it at WRAP_CONTENT so
     * later content changes resize it. The duration is height in dp plus 100 ms: 300px at density
     * 2 runs 150 + 100 = 250 ms.
     */
    public static void expand(final View view) {

        // Measuring at the parent's exact width with unspecified height gives the height the
        // content needs at that width.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),

                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // The height is set to 1px before the view becomes visible, so it starts closed instead of
        // showing at full size for one frame.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        // willChangeBounds returns true so layout runs on every frame of the height change.
        Animation a = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {

                // The last frame switches to WRAP_CONTENT instead of the fixed measured height.
                view.getLayoutParams().height = interpolatedTime == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT : (int)(targetHeight * interpolatedTime);

                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int)(targetHeight / view.getContext().getResources().getDisplayMetrics().density) + 100);
        // The animation runs on the view itself, so the form reflows around it as it grows.
        view.startAnimation(a);
    }

    /**
     * Animates a view from its current measured height down to 0 and sets it GONE on the last
     * frame. 400px at density 2 takes 200 + 100 = 300 ms.
     */
    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame only visibility changes. The height keeps the last value set,
                // and expand later measures afresh.
                if (interpolatedTime == 1){
                    view.setVisibility(View.GONE);
                }else{
                    // The height shrinks linearly with interpolatedTime: at 0.25 a 400px view is
                    // 400 - 100 = 300px.
                    view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int)(initialHeight / view.getContext().getResources().getDisplayMetrics().density) + 100);
        view.startAnimation(a);
    }

    /**
     * True when a stored picture was found at load time. It decides whether the cancel button
     * offers deletion of the stored picture, and onResume skips its placeholder logic when it is
     * set.
     */
    public boolean hasImage = false;
    /**
     * Checks only the per-user path on external storage, and is called only on the branch below Q.
     */
    private boolean fileExist(String fname){

        SharedPreferences myPref = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String id_user = myPref.getString("id", "");
        String path = Environment.getExternalStorageDirectory() + "/KasirPintar/" + id_user + "/Barang/Gambar/" + fname+".png";
        File file = new File(path);
        return file.exists();
    }

    /**
     * Sends a GET to the configured server with the saved token and the product code. On a JSON
     * response it resets the preview, clears photoUri, hides the cancel button and removes the
     * local file through hapusFile. The error listener is empty, so a failed request leaves the
     * picture and the preview as they were.
     */
    public void deleteImage(final String kodeBarang){
        SharedPreferences myPref = getSharedPreferences("myloginapp", MODE_PRIVATE);
        RequestQueue MyRequestQueue = Volley.newRequestQueue(BarangEdit.this);
        // The token and the code are path segments of the delete URL; "-" is used when no token is
        // saved.
        String url = Config.getUrl(BarangEdit.this)+"delete/barangGambar/"+myPref.getString("token", "-")+"/"+kodeBarang;

        // A new RequestQueue is created for each call; the request runs asynchronously and the
        // dialog that started it closes at once.
        JsonObjectRequest MyStringRequest2 = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    final LinearLayout cancel = findViewById(R.id.cancel);

                    // UI is changed only after the server has answered.
                    imageBackdrop.setImageDrawable(getResources().getDrawable(R.drawable.picture));
                    photoUri = null;
                    cancel.setVisibility(View.GONE);
                    // hapusFile's true/false result is not used here.
                    hapusFile(kodeBarang);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // The error listener has no body, so no message reaches the user when the request
            // fails.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyRequestQueue.add(MyStringRequest2);
    }

    /**
     * Deletes the local picture for fname. On Q and above it looks in
     * Pictures/KasirPintar/Barang/Gambar and deletes through ScopeStorage; below Q it deletes from
     * the per-user folder. It returns true when the file existed, whatever the delete then does,
     * and false otherwise.
     */
    public boolean hapusFile(String fname){

        SharedPreferences myPref = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String id_user = myPref.getString("id", "");

        String path = Environment.getExternalStorageDirectory() + "/KasirPintar/" + id_user + "/Barang/Gambar/" + fname+".png";
        // The per-user path is used only below Q; from Q on the shared Pictures folder is checked.
        String path_q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Environment.getExternalStorageDirectory()+"/"+ Environment.DIRECTORY_PICTURES +"/KasirPintar/Barang/Gambar/" + fname+".png" : path;

        File file = new File(path_q);

        // A missing file returns false without touching ScopeStorage.
        if (file.exists()) {

            if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q){
                new ScopeStorage().deleteImage(this,file);
            } else {
                file.delete();
            }
            // true reports only that the file existed before the delete was attempted.
            return true;
        } else {
            return false;
        }
    }

    /**
     * The order matters: idBarang is read before the row lookup, setContentView runs before any
     * findViewById, kategoriAwal is set before showSpinner, and tipeHargaList is built before
     * showAdapter. The enabled states of quantity and cost are set several times, and the last
     * block that runs decides them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);



        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Without extras idBarang stays null and the parseInt below throws.
            idBarang = bundle.getString("KEY");

        }

        // The layout is shared with adding a product; the title and the hidden l_more below adapt
        // it for editing.
        setContentView(R.layout.database_tambah_barang);

        imageBackdrop = findViewById(R.id.backdrop);

        SharedPreferences myPrefServer = getSharedPreferences("myloginapp", MODE_PRIVATE);



        DataBarang dataBarang; // disesuaikan dengan id


        // The row is read once here for the form. showSpinner reads it again by the same id.
        dataBarang =  new ModelBarang(this).findByIdBarang(Integer.parseInt(idBarang));
        // The loaded code is kept so a later change of code can be detected.
        kodeBarangLama = dataBarang.getKode_barang();


        // Not cancelable, so the user cannot dismiss it while the sync runs; the sync listeners
        // close it.
        progressDialog = new ProgressDialog(BarangEdit.this);
        progressDialog.setMessage("Harap tunggu...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);



        // kasi valu after select
        final EditText editTextKodeBarang = (EditText) findViewById(R.id.editKodeBarang);
        // Numbers are shown through String.valueOf, so a stock of 5 appears as "5.0".
        editTextKodeBarang.setText(dataBarang.getKode_barang());
        final EditText editTextNamaBarang = (EditText) findViewById(R.id.editNamaBarang);
        editTextNamaBarang.setText(dataBarang.getNama_barang());
        final EditText editTextJumlah = (EditText) findViewById(R.id.editJumlah);
        // Quantity and cost may be disabled further down depending on settings.
        editTextJumlah.setText(String.valueOf(dataBarang.getStok()));
        final EditText editTextHargaBeli = (EditText) findViewById(R.id.editHargaBeli);
        editTextHargaBeli.setText(String.valueOf(dataBarang.getHarga_beli()));
        final EditText editTextHargaJual = (EditText) findViewById(R.id.editHargaJual);
        editTextHargaJual.setText(String.valueOf(dataBarang.getHarga_jual()));
        final EditText editTextDiskon = (EditText) findViewById(R.id.editDiskon);
        editTextDiskon.setText(String.valueOf(dataBarang.getDiskon()));
        final EditText editTextBerat = (EditText) findViewById(R.id.editBerat);
        editTextBerat.setText(dataBarang.getBerat_dan_satuan());
        final EditText editTextLetakRak = (EditText) findViewById(R.id.editLetakRak);
        editTextLetakRak.setText(dataBarang.getLetak_rak());
        final EditText editTextKeterangan = (EditText) findViewById(R.id.editKeterangan);
        editTextKeterangan.setText(dataBarang.getKeterangan());

        // The numeric weight field is kept in a field because simpanBarang reads it later.
        beratAsli = findViewById(R.id.editBeratAsli);

        // A weight of 0 or less leaves the field blank; simpanBarang then saves 0.
        if (dataBarang.getBerat() >0){
            beratAsli.setText(String.valueOf(dataBarang.getBerat()));
        }


        final TextInputLayout errorKode = (TextInputLayout) findViewById(R.id.error_kode);
        final TextInputLayout errorNama = (TextInputLayout) findViewById(R.id.error_nama_barang);
        final TextInputLayout errorJumlah = (TextInputLayout) findViewById(R.id.error_jumlah);
        final TextInputLayout errorHargaBeli = (TextInputLayout) findViewById(R.id.error_harga_beli);
        final TextInputLayout errorHargaJual = (TextInputLayout) findViewById(R.id.error_harga_jual);
        final TextInputLayout errorDiskon = (TextInputLayout) findViewById(R.id.error_diskon);
        final TextInputLayout errorBerat = (TextInputLayout) findViewById(R.id.error_berat_dan_satuan);
        final TextInputLayout errorLetakRak = (TextInputLayout) findViewById(R.id.error_letak_rak);
        final TextInputLayout errorKeterangan = (TextInputLayout) findViewById(R.id.error_keterangan);
        CheckBox checkboxStok = findViewById(R.id.checkbox_stok);
        final TextView panduan = findViewById(R.id.panduan);

        spinnerTipeBarang = findViewById(R.id.spinner_tipebarang);
        checkboxShowTransaksi = findViewById(R.id.checkbox_show_transaksi);

        // The numeric arguments of ValidatorTextWatcher differ per field; price fields share one
        // set and quantity fields another.
        editTextNamaBarang.addTextChangedListener(new ValidatorTextWatcher(editTextNamaBarang,2,80));
        editTextKodeBarang.addTextChangedListener(new ValidatorTextWatcher(editTextKodeBarang,3,20));
        editTextBerat.addTextChangedListener(new ValidatorTextWatcher(editTextBerat,2,80));
        editTextJumlah.addTextChangedListener(new ValidatorTextWatcher(editTextJumlah,1,6,2));
        editTextHargaBeli.addTextChangedListener(new ValidatorTextWatcher(editTextHargaBeli,1,15,2));
        editTextHargaJual.addTextChangedListener(new ValidatorTextWatcher(editTextHargaJual,1,15,2));
        beratAsli.addTextChangedListener(new ValidatorTextWatcher(beratAsli,1,6,2));
        editTextDiskon.addTextChangedListener(new ValidatorTextWatcher(editTextDiskon,1,3,2));
        editTextLetakRak.addTextChangedListener(new ValidatorTextWatcher(editTextLetakRak,2,80));
        editTextKeterangan.addTextChangedListener(new ValidatorTextWatcher(editTextKeterangan,2,255));


        // Each "kebutuhan" flag hides its field and error layout when false; a missing flag counts
        // as true, so the field stays visible.
        SharedPreferences kebutuhanPref = getSharedPreferences("kebutuhan", MODE_PRIVATE);


        // A hidden cost field still goes through save, where an empty value becomes "0".
        if (kebutuhanPref.getBoolean("harga_dasar",true) == false){
            editTextHargaBeli.setVisibility(View.GONE);
            errorHargaBeli.setVisibility(View.GONE);
        }

        // With stock off, the quantity field, its error layout and the stock checkbox are hidden.
        if (kebutuhanPref.getBoolean("stok",true) == false){
            editTextJumlah.setVisibility(View.GONE);
            errorJumlah.setVisibility(View.GONE);
            checkboxStok.setVisibility(View.GONE);
        } else {
            // Disables the cost field here; the accounting-method block below sets it again either
            // way.
            editTextHargaBeli.setEnabled(false);
        }

        SharedPreferences myPref = getSharedPreferences("myloginapp", MODE_PRIVATE);

        // With the "default" method, quantity and cost are editable. With another method both are
        // locked, their error layouts are hidden, and the guide explains that stock and cost are
        // changed from the stock-management menu.
        if(myPref.getString("toko_metode_akutansi", "default").equals("default")){

            editTextJumlah.setEnabled(true);
            editTextHargaBeli.setEnabled(true);

        } else {

            editTextJumlah.setEnabled(false);
            editTextHargaBeli.setEnabled(false);
            errorJumlah.setVisibility(View.GONE);
            errorHargaBeli.setVisibility(View.GONE);


            // myPrefServer reads the same "myloginapp" file as myPref. An unknown method keeps
            // metodeAkutansi at "DEFAULT", which still shows the guide.
            if (myPrefServer.getString("toko_metode_akutansi","default").equals("default")){
                metodeAkutansi = "DEFAULT";
            } else if (myPrefServer.getString("toko_metode_akutansi","default").equals("fifo")){
                metodeAkutansi = "FIFO";
            } else if (myPrefServer.getString("toko_metode_akutansi","default").equals("lifo")){
                metodeAkutansi = "LIFO";
            } else if (myPrefServer.getString("toko_metode_akutansi","default").equals("average")){
                metodeAkutansi = "AVERAGE";
            }
            // The method label in this guide comes from metodeAkutansi.
            panduan.setText("Anda menggunakan metode akutansi "+metodeAkutansi+". Untuk merubah stok dan harga dasar (Metode FIFO, LIFO dan Average) hanya bisa di menu Database > Managemen stok. Sementara itu untuk merubah metode akutansi di Pengaturan > Toko");
            panduan.setVisibility(View.VISIBLE);
        }

        // The checkbox is checked when show_toko is not 1. simpanBarang writes 0 for checked and 1
        // for unchecked, so a stored 1 loads unchecked and saves back as 1.
        checkboxShowTransaksi.setChecked(!(dataBarang.getShow_toko() == 1));


        // is_stok 1 loads the stock checkbox unchecked, with quantity locked and cost editable,
        // and hides the guide even under FIFO, LIFO or AVERAGE. simpanBarang stores 1 for
        // unchecked and 0 for checked.
        if (dataBarang.getIs_stok() == 1){
            checkboxStok.setChecked(false);
            editTextJumlah.setEnabled(false);
            editTextHargaBeli.setEnabled(true);
            errorHargaBeli.setVisibility(View.VISIBLE);

            panduan.setVisibility(View.GONE);
        } else {
            checkboxStok.setChecked(true);
            editTextJumlah.setEnabled(true);
        }

        // Checking enables quantity and, under a non-default method, locks cost again. Unchecking
        // locks quantity and opens cost.
        checkboxStok.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new checked state.
                if (b){

                    editTextJumlah.setEnabled(true);

                    if (!metodeAkutansi.equals("DEFAULT")){
                        editTextHargaBeli.setEnabled(false);
                        errorHargaBeli.setVisibility(View.GONE);
                    }

                } else {

                    // These are the same states that load for is_stok 1.
                    editTextJumlah.setEnabled(false);
                    editTextHargaBeli.setEnabled(true);
                    errorHargaBeli.setVisibility(View.VISIBLE);
                }
            }
        });

        // The remaining "kebutuhan" flags only hide fields and do not change enabled states.
        if (kebutuhanPref.getBoolean("berat_dan_satuan",true) == false){
            editTextBerat.setVisibility(View.GONE);
            errorBerat.setVisibility(View.GONE);
        }

        if (kebutuhanPref.getBoolean("diskon",true) == false){
            editTextDiskon.setVisibility(View.GONE);
            errorDiskon.setVisibility(View.GONE);
        }


        if (kebutuhanPref.getBoolean("letak_rak",true) == false){
            editTextLetakRak.setVisibility(View.GONE);
            errorLetakRak.setVisibility(View.GONE);
        }

        if (kebutuhanPref.getBoolean("keterangan",true) == false){
            editTextKeterangan.setVisibility(View.GONE);
            errorKeterangan.setVisibility(View.GONE);
        }


        // Clears any leftover scan value so that onResume, which runs right after onCreate, does
        // not overwrite the loaded code with an old scan.
        setValueResetBarcode();

        // kasi value after select
        kategoriAwal = dataBarang.getKategori();
        // Builds the category spinner with kategoriAwal selected.
        showSpinner();


        final Button btnScanBarcode = (Button) findViewById(R.id.btnScanBarcode);
        final Button btnTambahKategori = (Button) findViewById(R.id.btnTambahKategori);
        final Button btnTambahDataBarang = (Button) findViewById(R.id.btnTambahDataBarang);


        // The three buttons are handled by this activity's onClick switch.
        btnScanBarcode.setOnClickListener(BarangEdit.this);
        btnTambahKategori.setOnClickListener(BarangEdit.this);
        btnTambahDataBarang.setOnClickListener(BarangEdit.this);


        // The gallery button goes through the storage permission check in launchTambahGambar.
        LinearLayout picture = findViewById(R.id.picture);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchTambahGambar();
            }
        });

        LinearLayout camera = findViewById(R.id.camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On Q and above, a missing CAMERA permission first opens a DialogAkses
                // explanation whose OK button requests it. With the permission granted, a
                // MediaStore entry is created and the capture writes into it. Below Q, openCamera
                // is used. Exceptions are only printed.
                try{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (ContextCompat.checkSelfPermission(BarangEdit.this,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                            // The permission is requested only after the explanation dialog's OK
                            // button.
                            DialogAkses dialogAkses = new DialogAkses(BarangEdit.this);
                            dialogAkses.showDialog(Manifest.permission.CAMERA);
                            dialogAkses.setOnButtonOkListener(okView -> ActivityCompat.requestPermissions(BarangEdit.this, new String[] {Manifest.permission.CAMERA}, CAMERA_PICKER_REQUEST_CODE));

                        } else {

                            // The name has the same shape as the one createImageFile builds,
                            // without the random suffix.
                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                            String imageFileName = "JPEG_" + timeStamp + "_";



                            // Kept in the field because onActivityResult needs this uri to crop
                            // the capture.
                            cameraUri = new ScopeStorage().saveImage(BarangEdit.this,imageFileName);




                            // EXTRA_OUTPUT makes the camera app write the full picture to
                            // cameraUri.
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);


                            startActivityForResult(cameraIntent, CAMERA_PICKER_REQUEST_CODE);

                        }
                    } else {
                        // Below Q, openCamera handles its own permission request and file
                        // creation.
                        openCamera();
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same view as imageBackdrop.
        ImageView backdrop = findViewById(R.id.backdrop);

        // On Q and above the stored picture is found by "<code>.png" through ScopeStorage, and
        // hasImage is true only when a thumbnail comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A null thumbnail means nothing was found, and the placeholder is shown.
            Bitmap imageThumbnail = new ScopeStorage().getImageThumbnail(this,dataBarang.getKode_barang()+".png");
            if (imageThumbnail != null) {
                hasImage = true;
                backdrop.setImageBitmap(imageThumbnail);
            } else {
                backdrop.setImageDrawable(getDrawable(R.drawable.picture));
            }
        } else {
            // Below Q, Glide loads the per-user file and falls back to the placeholder on error,
            // and hasImage comes from a file existence check.
            SharedPreferences myPref2 = getSharedPreferences("myloginapp", MODE_PRIVATE);
            String id_user = myPref2.getString("id", "");
            String folder_main = Environment.getExternalStorageDirectory()+"/KasirPintar/" + id_user + "/Barang/Gambar/"+dataBarang.getKode_barang()+".png";
            try{
                // Caches are skipped so a picture replaced under the same code is not shown from
                // an old cache entry.
                Glide.with( this )
                        .load( folder_main )
                        .error( R.drawable.picture )
                        .diskCacheStrategy( DiskCacheStrategy.NONE )
                        .skipMemoryCache( true )
                        .centerCrop()
                        .into( backdrop );

            }catch (Exception e){
                e.printStackTrace();
            }

            // hasImage is set from the file on disk, not from whether Glide succeeded.
            hasImage = fileExist(dataBarang.getKode_barang());

        }



        // The cancel button stays hidden unless a stored picture exists; the crop result and
        // onResume can still show it.
        final LinearLayout cancel = findViewById(R.id.cancel);
        // With a stored picture, cancel asks for confirmation and then deletes the picture on the
        // server and locally through HapusGambarListener.
        if (hasImage) {
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new HapusGambarListener(this, dataBarang));
        }


        // codingan harga grosir
        final LinearLayout linier_banyak = findViewById(R.id.linier_banyak);
        LinearLayout tampilkan_lebih = findViewById(R.id.tampilkan_lebih);
        final TextView textTampilkan = findViewById(R.id.text_tampilkan);
        final ImageView imgTampilkan = findViewById(R.id.img_tampilkan);

        // Toggles the extra-fields panel, swapping the label and rotating the arrow between 0 and
        // 180 degrees.
        tampilkan_lebih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility decides the direction, so a tap during an animation picks the
                // direction from the current state.
                if(linier_banyak.getVisibility() == View.VISIBLE){

                    textTampilkan.setText(getResources().getString(R.string.database_sub_barang_tambah_tampilkan_lebih));
                    imgTampilkan.animate().rotation(0).start();
                    collapse(linier_banyak);
                } else {
                    textTampilkan.setText(getResources().getString(R.string.database_sub_barang_tambah_tampilkan_sedikit));
                    imgTampilkan.animate().rotation(180).start();
                    expand(linier_banyak);
                }
            }
        });

        // Format baru: [{"nama_tipe":[{"j":..,"h":..}]}]; bila gagal, baca format lama [{"j":..,"h":..}]
        boolean simpanSatu = false;
        // Collects the price types parsed from the new format. Odd name kept as it stands.
        ArrayList<DataTipeHarga>其它公司 = new ArrayList<>();
        try {

            // "[]" parses to zero types with no exception, so tipeHargaList becomes empty. An
            // empty string throws and goes to the old-format path.
            JSONArray jsonArray = new JSONArray(dataBarang.getData_grosir());

            for (int i = 0; i<jsonArray.length();i++){

                JSONObject objTipeHarga = jsonArray.getJSONObject(i);
                Iterator<?> keys = objTipeHarga.keys();

                // The loop keeps the last key, so an object with a single key yields that key as
                // the type name.
                String namaTipe = "";
                // Objects in the new format have exactly one key, the type name.
                while(keys.hasNext() ) {
                    String key = (String)keys.next();

                    namaTipe = key;
                }


                // For old-format data such as [{"j":5,"h":9000}], the key found is "j" or "h" and
                // its value is a number. Parsing that as a JSONArray throws, which switches to the
                // old format.
                JSONArray objKey =  new JSONArray(objTipeHarga.getString(namaTipe));

                ArrayList<DataBarangGrosir>grosirDataList = new ArrayList<>();
                // Each element is one tier with minimum "j" and price "h"; every tier gets id 0.
                for (int x = 0;x<objKey.length();x++){
                    JSONObject grosirData = new JSONObject(objKey.get(x).toString());

                    // getDouble throws when "j" or "h" is missing, which also sends the whole text
                    // to the old-format path.
                    DataBarangGrosir dataBarangGrosir = new DataBarangGrosir(0,grosirData.getDouble("j"),grosirData.getDouble("h"));
                    grosirDataList.add(dataBarangGrosir);

                }

                DataTipeHarga dataTipeHarga  = new DataTipeHarga(namaTipe,grosirDataList);

                其它公司.add(dataTipeHarga);
            }



        } catch(Exception e){
            e.printStackTrace();
            // Any failure, even after some types parsed, discards 其它公司 and switches to the old
            // format.
            simpanSatu = true;
        }

        // tipeHargaList is replaced only when the whole new-format parse succeeded.
        if (!simpanSatu){
            tipeHargaList = 其它公司;
        } else {
            try {
                // In the old format each element is one tier; all tiers go into grosirList. A
                // failure here is only printed, and tiers read before it are kept.
                JSONArray jsonArray = new JSONArray(dataBarang.getData_grosir());

                for (int i = 0;i<jsonArray.length();i++){
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    grosirList.add(new DataBarangGrosir(0,jsonObject.getDouble("j"),jsonObject.getDouble("h")));
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            // The old tiers become one type named "Grosir" unless the raw text is "", "[]" or
            // "null". For "" both parses fail, "tidak ada data" is logged, and tipeHargaList stays
            // empty.
            if (!dataBarang.getData_grosir().equals("") && !dataBarang.getData_grosir().equals("[]") && !dataBarang.getData_grosir().equals("null")) {
                tipeHargaList.add(new DataTipeHarga("Grosir",grosirList));
            } else {

                LogData.d("tidak ada data");
            }
        }


        // codingan harga grosir
        showAdapter(grosirList,"");
        // Adding a price type opens TambahTipeHarga; its result comes back under request code 2.
        final LinearLayout tambahTipeHarga = findViewById(R.id.linier_tambah_tipe_harga);
        tambahTipeHarga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BarangEdit.this, TambahTipeHarga.class);
                // Request code 2 is matched in onActivityResult outside the switch.
                startActivityForResult(i,2);
            }
        });

        // The item-type spinner is set up after the price types so its listener is attached last.
        showSpinnerTipeBarang();

        final TextView t_menu = findViewById(R.id.t_menu);
        t_menu.setText(getResources().getText(R.string.edit_barang));

        LinearLayout l_more = findViewById(R.id.l_more);
        // The layout's "more" area is hidden on this screen.
        l_more.setVisibility(View.GONE);

        LinearLayout btn_exit = (LinearLayout) findViewById(R.id.l_back);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    /**
     * Inflates the main menu into the action bar and returns true so it is shown.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Only the category spinner reports here, so selectedKategori holds that spinner's text,
     * including "" for the stored-empty first entry.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedKategori = parent.getItemAtPosition(position).toString();




    }

    /**
     * The home arrow goes back like the back key; other items fall through to the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the scanner at once when CAMERA is granted. Otherwise it remembers the class and
     * requests CAMERA under ZBAR_CAMERA_PERMISSION. onResume picks up a value stored under
     * "barcode_value" in the "databarang" preferences.
     */
    public void launchActivity(Class<?> clazz) {
        // Check and request permission to access the camera.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The class is remembered only on the request path, so the grant handler can start it.
            this.mClss = clazz;
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA},
                    ZBAR_CAMERA_PERMISSION);
        } else {
            startActivity(new Intent(this, clazz));
        }
    }

    /**
     * The gallery needs WRITE_EXTERNAL_STORAGE. Without it, a request goes out under
     * ZBAR_CAMERA_PERMISSION and tambahGambar runs from the grant handler.
     */
    public void launchTambahGambar() {
        int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    ZBAR_CAMERA_PERMISSION);
        } else {
            tambahGambar();
        }
    }

    /**
     * The first block handles only ZBAR_CAMERA_PERMISSION. The second block runs only for
     * CAMERA_PICKER_REQUEST_CODE and starts capture or openCamera on a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Other request codes are ignored.
        if (requestCode != ZBAR_CAMERA_PERMISSION && requestCode != CAMERA_PICKER_REQUEST_CODE) {
            return;
        }

        if (requestCode == ZBAR_CAMERA_PERMISSION) {
            // Every request here asks for a single permission, so only index 0 is inspected; an
            // empty result array matches no branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && permissions[0].equals(Manifest.permission.CAMERA)) {
                if (mClss != null) {
                    startActivity(new Intent(this, mClss));
                }
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                tambahGambar();
            } else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_DENIED){

                // A camera denial only explains why access is needed and does not ask again.
                final AlertDialogCustom dialog = new AlertDialogCustom(BarangEdit.this);
                dialog.simple(
                        getResources().getString(R.string.database_sub_barang_izin_kamera),
                        getResources().getString(R.string.database_sub_barang_izinkan_kasir_pintar_mengakses_kamera),
                        R.drawable.shield,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                            }
                        }

                );
            } else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_DENIED){

                // A storage denial offers to ask again; confirming re-requests under the same
                // code, which returns here.
                final AlertDialogCustom dialog = new AlertDialogCustom(BarangEdit.this);
                dialog.konfirmasi(
                        getResources().getString(R.string.database_sub_barang_izin_aplikasi),
                        getResources().getString(R.string.database_sub_barang_kasir_pintar_memerlukan_beberapa_izin),
                        R.drawable.sheriff,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ActivityCompat.requestPermissions(BarangEdit.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        ZBAR_CAMERA_PERMISSION);

                                dialog.dismiss();
                            }
                        },
                        getResources().getString(R.string.database_sub_barang_nyalakan),
                        getResources().getString(R.string.database_sub_barang_batal)
                );
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && permissions[0].equals(Manifest.permission.CAMERA)) {
            // The capture started here carries no EXTRA_OUTPUT.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, CAMERA_PICKER_REQUEST_CODE);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // IOException from openCamera is only printed.
            try{
                openCamera();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_DENIED){

            // Same explanation dialog as for the scanner's camera denial.
            final AlertDialogCustom dialog = new AlertDialogCustom(BarangEdit.this);
            dialog.simple(
                    getResources().getString(R.string.database_sub_barang_izin_kamera),
                    getResources().getString(R.string.database_sub_barang_izinkan_kasir_pintar_mengakses_kamera),
                    R.drawable.shield,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    }

            );
        } else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_DENIED){

            // Same re-request offer as in the first block, again under ZBAR_CAMERA_PERMISSION.
            final AlertDialogCustom dialog = new AlertDialogCustom(BarangEdit.this);
            dialog.konfirmasi(
                    getResources().getString(R.string.database_sub_barang_izin_aplikasi),
                    getResources().getString(R.string.database_sub_barang_kasir_pintar_memerlukan_beberapa_izin),
                    R.drawable.sheriff,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ActivityCompat.requestPermissions(BarangEdit.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    ZBAR_CAMERA_PERMISSION);

                            dialog.dismiss();
                        }
                    },
                    getResources().getString(R.string.database_sub_barang_nyalakan),
                    getResources().getString(R.string.database_sub_barang_batal)
            );
        }
    }

    /**
     * Static forwarders that let listeners and adapters reach private methods through an explicit
     * instance; each one only calls the matching method.
     */
    public static void callShowAdapter(BarangEdit instance, ArrayList<DataBarangGrosir> data, String tanggal) {
        instance.showAdapter(data, tanggal);
    }

    public static void callDialogEditGrosir(BarangEdit instance, int posisi) {
        instance.dialogEditGrosir(posisi);
    }

    public static void callPeringatanHapus(BarangEdit instance, int posisi) {
        instance.peringatanHapus(posisi);
    }

    /**
     * Used by the dialog's "hapus" callback to redraw with the shortened list.
     */
    public static void callShowAdapterHargaGrosirDialog(BarangEdit instance, ArrayList<DataBarangGrosir> data, String tanggal, View view) {
        instance.showAdapterHargaGrosirDialog(data, tanggal, view);
    }
    public static void callOpenCamera(BarangEdit instance) throws IOException {
        instance.openCamera();
    }
    /**
     * Lets the sync listeners close the progress dialog without access to the private method.
     */
    public static void callDismissProgressDialog(BarangEdit instance) {
        instance.dismissProgressDialog();
    }

    /**
     * Empties the scan value in the "databarang" preferences so one scan fills the code field only
     * once.
     */
    private void setValueResetBarcode(){
        SharedPreferences myPref = getSharedPreferences("databarang", MODE_PRIVATE);

        SharedPreferences.Editor editor = myPref.edit();
        editor.putString("barcode_value","");

        editor.apply();
    }

    /**
     * Applies a pending scan result, rebuilds the category spinner, and handles the picture area
     * when no stored picture exists. It then lets LocaleChanger recreate the screen after a
     * language change.
     */
    @Override
    public void onResume(){
        super.onResume();


        // The scanner result arrives through these preferences, not through an activity result.
        SharedPreferences prefBarcode = getSharedPreferences("databarang", MODE_PRIVATE);
        final EditText barcodeKode = (EditText) findViewById(R.id.editKodeBarang);
        // A non-empty scan result replaces whatever is in the code field once, then is cleared.
        if (!prefBarcode.getString("barcode_value","").equals("")){
            barcodeKode.setText(prefBarcode.getString("barcode_value",""));
            setValueResetBarcode();
        }


        // Rebuilding reselects kategoriAwal, so a category picked before leaving the screen is
        // replaced by the stored one on return.
        if (kategoriAwal != null) {
            showSpinner();
        }


        // Skipped when a stored picture exists, so the deletion binding from onCreate is kept.
        if (!hasImage) {
            try {
                // A view with no drawable gets the placeholder. A view with a drawable, such as a
                // fresh crop, gets a cancel button that clears it.
                if (imageBackdrop.getDrawable() == null) {
                    imageBackdrop.setImageDrawable(getResources().getDrawable(R.drawable.picture));
                } else {

                    // This binding clears the preview and photoUri but leaves gambarBerubah as it
                    // is.
                    final LinearLayout cancel = findViewById(R.id.cancel);
                    cancel.setVisibility(View.VISIBLE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageBackdrop.setImageDrawable(getResources().getDrawable(R.drawable.picture));
                            photoUri = null;
                            cancel.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        // Pairs with attachBaseContext.
        ActivityRecreationHelper.onResume(this);
    }

    /**
     * Dispatches the three buttons wired in onCreate by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScanBarcode:

                launchActivity(FullScannerActivity.class);
                break;

            case R.id.btnTambahKategori:

                Intent i = new Intent(this, ManagemenKategoriBarang.class);
                startActivity(i);
                break;

            case R.id.btnTambahDataBarang:
                simpanBarang();
                break;

        }


    }




    /**
     * Validates the form, writes the row, stores the picture and starts the sync. Code, name and
     * sell price are required. A changed code must be free, and the old row is then trashed
     * through updateDelete and a new row created; an unchanged code updates in place. The sync
     * runs pull then push through the listeners.
     */
    private void simpanBarang(){
        final EditText editKodeBarang = (EditText) findViewById(R.id.editKodeBarang);
        final EditText editNamaBarang = (EditText) findViewById(R.id.editNamaBarang);
        final EditText editJumlah = (EditText) findViewById(R.id.editJumlah);
        final EditText editHargaBeli = (EditText) findViewById(R.id.editHargaBeli);
        final EditText editHargaJual = (EditText) findViewById(R.id.editHargaJual);
        final EditText editDiskon = (EditText) findViewById(R.id.editDiskon);
        final EditText editBerat = (EditText) findViewById(R.id.editBerat);
        final EditText editLetakRak = (EditText) findViewById(R.id.editLetakRak);
        final EditText editKeterangan = (EditText) findViewById(R.id.editKeterangan);

        final CheckBox checkboxStok = (CheckBox) findViewById(R.id.checkbox_stok);

        final TextInputLayout errorKode = (TextInputLayout) findViewById(R.id.error_kode);
        final TextInputLayout errorNama = (TextInputLayout) findViewById(R.id.error_nama_barang);
        final TextInputLayout errorJumlah = (TextInputLayout) findViewById(R.id.error_jumlah);
        final TextInputLayout errorHargaJual = (TextInputLayout) findViewById(R.id.error_harga_jual);

        String kodeBarang = editKodeBarang.getText().toString().trim();
        String namaBarang = editNamaBarang.getText().toString().trim();
        String getJumlah = editJumlah.getText().toString().trim();
        String getHargaBeli = editHargaBeli.getText().toString().trim();
        String getHargaJual = editHargaJual.getText().toString().trim();
        String getDiskon = editDiskon.getText().toString().trim();
        String getBerat = editBerat.getText().toString().trim();
        String getLetakRak = editLetakRak.getText().toString().trim();
        String getKeterangan = editKeterangan.getText().toString().trim();
        // Checked means stock is tracked and stores 0; unchecked stores 1, matching how onCreate
        // loads it.
        int isStok = checkboxStok.isChecked() ? 0 : 1;

        // Same inverted mapping as the stock flag: checked stores 0.
        int showTransaksi = checkboxShowTransaksi.isChecked() ? 0 : 1;



        final RegexInput regex = new RegexInput();

        // Every required field is checked before returning, so all their errors show at once.
        boolean submit = true;


        // setError("") clears an error left from an earlier attempt.
        if(kodeBarang.equals("")){
            errorKode.setError(getResources().getString(R.string.database_sub_barang_kode_barang_wajib_terisi));
            submit = false;
        } else {
            errorKode.setError("");
        }
        if(namaBarang.equals("")){
            errorNama.setError(getResources().getString(R.string.database_sub_barang_nama_barang_wajib_terisi));
            submit = false;
        } else {
            errorNama.setError("");
        }

        if(getHargaJual.equals("")){
            errorHargaJual.setError(getResources().getString(R.string.database_sub_barang_harga_jual_wajib_terisi));
            submit = false;
        } else {
            errorHargaJual.setError("");
        }

        // Nothing is saved when a required field is empty.
        if(!submit){


        } else {

            // Empty or "." becomes "0" so the parse calls below do not throw. A discount of "."
            // saves as 0.
            if (getDiskon.equals("") || getDiskon.equals("."))
                getDiskon = "0";

            if (getJumlah.equals("") || getJumlah.equals("."))
                getJumlah = "0";

            if (getHargaBeli.equals("") || getHargaBeli.equals("."))
                getHargaBeli = "0";

            if (getHargaJual.equals("") || getHargaJual.equals("."))
                getHargaJual = "0";


            // A spinner that never reported a choice saves an empty category.
            if (selectedKategori == null)
                selectedKategori = "";


            // A blank or unparsable weight stays 0: parseDouble("") throws NumberFormatException,
            // which is caught here.
            double berat_asli = 0;

            if (!beratAsli.equals("") && !beratAsli.equals(".")){
                try {
                    // The text is parsed directly, so "." or "" ends up as 0 through the catch.
                    berat_asli = Double.parseDouble(beratAsli.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // ISI DENGAN FUNGSI SIMPAN DATA
            JSONArray jsonArrayGlob = new JSONArray();
            try {

                // Each type becomes one object whose single key is the type name and whose value
                // is an array of {"j": minimum, "h": price}. This is the new format that onCreate
                // parses back.
                for (int x = 0; x < tipeHargaList.size(); x++) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();

                    // Tiers keep the order of the type's list, which dialogEditGrosir leaves
                    // sorted by minimum.
                    for (int i = 0; i < tipeHargaList.get(x).getData_grosir().size(); i++) {

                        LogData.d(tipeHargaList.get(x).getNama_tipe()+"");


                        JSONObject dataBarang = new JSONObject();
                        dataBarang.put("j", tipeHargaList.get(x).getData_grosir().get(i).getJumlah_minimum());
                        dataBarang.put("h", tipeHargaList.get(x).getData_grosir().get(i).getHarga());

                        jsonArray.put(dataBarang);
                    }

                    // Two types with the same name become two separate objects, and each is read
                    // back as its own type.
                    jsonObject.put(tipeHargaList.get(x).getNama_tipe(),jsonArray);
                    jsonArrayGlob.put(jsonObject);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }



            // Same values but the loaded code. It is used only with updateDelete when the code
            // changed.
            DataBarang dataBarangLama = new DataBarang(
                    Double.parseDouble(getJumlah),
                    Double.parseDouble(getHargaBeli),
                    Double.parseDouble(getHargaJual),
                    Float.parseFloat(getDiskon),
                    kodeBarangLama,
                    namaBarang,
                    selectedKategori,
                    getBerat,
                    getLetakRak,
                    getKeterangan,
                    jsonArrayGlob.toString(),
                    isStok,
                    "default",
                    showTransaksi,
                    berat_asli
            );

            // The row to store under the entered code, for an in-place update or a new row.
            DataBarang dataBarang = new DataBarang(
                    Double.parseDouble(getJumlah),
                    Double.parseDouble(getHargaBeli),
                    Double.parseDouble(getHargaJual),
                    Float.parseFloat(getDiskon),
                    kodeBarang,
                    namaBarang,
                    selectedKategori,
                    getBerat,
                    getLetakRak,
                    getKeterangan,
                    jsonArrayGlob.toString(),
                    isStok,
                    "default",
                    showTransaksi,
                    berat_asli
            );

            // The same ModelBarang instance handles the free-code check and every write below.
            ModelBarang modelBarang = new ModelBarang(BarangEdit.this);
            // A new code must be free (trashed rows count): the old row is trashed below and a
            // new row with that code could not be created.
            if (!kodeBarangLama.equals(kodeBarang) && !modelBarang.checkKodeBarang(kodeBarang)) {
                errorKode.setError(getResources().getString(R.string.data_gagal_sudah_ada));
                return;
            }

            // Runs before the row write and also when photoUri is null; the picture is stored
            // under the new code.
            savebitmap(photoUri,kodeBarang);


            // Apabila ada perubahan kode barang pada edit activity
            if(kodeBarangLama.equals(kodeBarang)){
                // With an unchanged code the row is updated in place. Otherwise the old picture is
                // renamed when no new one was picked, the old row goes through updateDelete, and a
                // new row is created.
                modelBarang.update(dataBarang,Integer.parseInt(idBarang));
            } else {

                // A new picture is already saved under the new code, so only an unchanged picture
                // is renamed from the old code.
                if (photoUri == null) setFileName(kodeBarangLama,kodeBarang);
                // The old row is passed with its old code, so the trash write keeps the name the
                // row had.
                modelBarang.updateDelete(dataBarangLama,Integer.parseInt(idBarang));
                // The new row gets whatever id ModelBarang assigns; "kode_barang" in the result
                // identifies it to the caller.
                modelBarang.create(dataBarang);

            }

            // The result is set before the sync, so the caller gets "sukses" even when the cloud
            // sync fails.
            Intent intent = new Intent();
            intent.putExtra("result","sukses");
            intent.putExtra("kode_barang",kodeBarang);
            setResult(RESULT_OK, intent);

            // The toast helper, the Sinkronisasi instance and the code are handed to the listener
            // chain.
            final CustomToast toast = new CustomToast();
            final Sinkronisasi sinkronisasi = new Sinkronisasi(BarangEdit.this);
            final String kodeBarangNya = kodeBarang;


            SharedPreferences myPref = getSharedPreferences("myloginapp", MODE_PRIVATE);
            String id_user = myPref.getString("id", "");

            // These two paths match the folder savebitmap wrote to for the same SDK level: the
            // per-user folder below Q, the cache from Q on.
            String folder_main = Environment.getExternalStorageDirectory() + "/KasirPintar/" + id_user + "/Barang/Gambar/" + kodeBarangNya + ".png";
            String folder_main_q = getCacheDir()+"/KasirPintar/Barang/Gambar/"+ kodeBarangNya+".png";
            // PushBarangListener uploads from this path only when gambarBerubah is true.
            String finalPathGambar = Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q ? folder_main_q : folder_main;

            // Shown here and closed by SimpanBarangListener on a failed pull or by
            // PushBarangListener after the push.
            progressDialog.show();
            // Pulls first; a successful pull then pushes through PushBarangListener, which
            // finishes the screen on success.
            sinkronisasi.pullBarang(new SimpanBarangListener(this, sinkronisasi, toast, kodeBarangNya, finalPathGambar));

        }



    }

    /**
     * Nothing is done when the selection is cleared, so selectedKategori keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

}
