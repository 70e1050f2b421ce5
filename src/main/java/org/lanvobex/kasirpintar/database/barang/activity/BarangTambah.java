/*
 * Collects a new product from a form and saves it locally and to the cloud. onCreate wires the
 * fields, the margin preview, the image sources and the two spinners; gallery, camera and crop
 * results meet in onActivityResult, which leaves a local crop in imageUri or a loaded AutoSKU
 * picture URL in imageUrl. Price types arrive from TambahTipeHarga into tipeHargaList and are
 * edited through dialogEditGrosir, which shares the dataGrosir field with showAdapter.
 * tambahBarang validates the form, pulls from the cloud, checks that the code is free, writes the
 * picture file, inserts the row, pushes it, and uploads the picture from that same path.
 */
package org.lanvobex.kasirpintar.database.barang.activity;

import android.Manifest;
import android.app.Activity;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.RelativeLayout;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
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
import org.lanvobex.kasirpintar.database.barang.AutoSKU;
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

public class BarangTambah extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Set by createImageFile to "file:" plus the absolute path of the camera target; below Q, the
     * camera result is parsed from this text to start the crop.
     */
    public String mCurrentPhotoPath;
    /**
     * Last margin percentage computed by the price focus listeners, rounded to two places by
     * round.
     */
    public Double margin;
    public EditText editKodeBarang, editNamaBarang, editJumlah, editHargaBeli, editHargaJual, editDiskon, editBerat, editLetakRak, editKeterangan,editBeratAsli;
    public TextInputLayout errorKode,errorNamaBarang ,errorJumlah, errorHargaBeli, errorHargaJual, errorDiskon, errorBeratDanSatuan, errorLetakRak, errorKeterangan;
    /**
     * kategori stays null until the category spinner reports a selection; tambahBarang turns null
     * into "" and showSpinner uses it to restore the selection after a rebuild. The two price
     * texts hold the trimmed field contents read on the last focus loss.
     */
    public String kategori = null, hargaJualText, hargaBeliText;
    /**
     * Activity request code for the gallery chooser; its result is passed on to the crop screen.
     */
    public static final int REQUEST_SELECT_PICTURE = 0x01;
    public ImageView backdropImage;
    public CheckBox checkboxShowTransaksi;
    public Spinner spinnerTipeBarang;
    /**
     * Output of the last successful crop, or null when no local picture is chosen; savebitmap(Uri,
     * String) returns at once on null, so no local file is written.
     */
    public Uri imageUri;
    /**
     * Used both as the activity request code for the camera and as the permission request code for
     * camera and storage asked from the camera flow.
     */
    public static final int CAMERA_PICKER_REQUEST_CODE = 153;
    /**
     * Adapter of the tier list inside the edit dialog, kept in a field so its delete callback can
     * refresh it.
     */
    public GrosirAdapter grosirAdapter;
    public ProgressDialog progressDialog;
    public RecyclerView recyclerGrosir;
    /**
     * The tier list currently shown or edited; showAdapter, showAdapterHargaGrosirDialog and
     * dialogEditGrosir all reassign it, so it may alias the list of one entry of tipeHargaList.
     */
    public ArrayList<DataBarangGrosir> dataGrosir = new ArrayList<>();
    /**
     * Price types in the order they were added; each one becomes one object in the JSON array that
     * tambahBarang stores with the product.
     */
    public ArrayList<DataTipeHarga> tipeHargaList = new ArrayList<>();
    /**
     * URL of the AutoSKU picture, set only after Glide has loaded it; "" means there is no remote
     * picture. A crop result or the cancel button clears it.
     */
    public String imageUrl = "";
    /**
     * From Q on, the content target that the camera writes into; onActivityResult reads it to
     * start the crop.
     */
    public Uri photoUri = null;

    /**
     * Builds the form. The stale barcode is cleared before the layout is set, so onResume never
     * fills the code field with a value scanned for an earlier product.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setValueResetBarcode();
        setContentView(R.layout.database_tambah_barang);
        backdropImage = (ImageView) findViewById(R.id.backdrop);
        Button btnScanBarcode = (Button) findViewById(R.id.btnScanBarcode);
        Button btnTambahKategori = (Button) findViewById(R.id.btnTambahKategori);
        Button btnTambahDataBarang = (Button) findViewById(R.id.btnTambahDataBarang);
        btnScanBarcode.setOnClickListener(this);
        btnTambahKategori.setOnClickListener(this);
        btnTambahDataBarang.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Harap tunggu...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        editKodeBarang = (EditText) findViewById(R.id.editKodeBarang);
        editNamaBarang = (EditText) findViewById(R.id.editNamaBarang);
        editJumlah = (EditText) findViewById(R.id.editJumlah);
        editHargaBeli = (EditText) findViewById(R.id.editHargaBeli);
        editHargaJual = (EditText) findViewById(R.id.editHargaJual);
        editDiskon = (EditText) findViewById(R.id.editDiskon);
        editBeratAsli = (EditText) findViewById(R.id.editBeratAsli);
        editBerat = (EditText) findViewById(R.id.editBerat);
        editLetakRak = (EditText) findViewById(R.id.editLetakRak);
        editKeterangan = (EditText) findViewById(R.id.editKeterangan);
        errorKode = (TextInputLayout) findViewById(R.id.error_kode);
        errorNamaBarang = (TextInputLayout) findViewById(R.id.error_nama_barang);
        errorJumlah = (TextInputLayout) findViewById(R.id.error_jumlah);
        errorHargaBeli = (TextInputLayout) findViewById(R.id.error_harga_beli);
        errorHargaJual = (TextInputLayout) findViewById(R.id.error_harga_jual);
        errorDiskon = (TextInputLayout) findViewById(R.id.error_diskon);
        errorBeratDanSatuan = (TextInputLayout) findViewById(R.id.error_berat_dan_satuan);
        errorLetakRak = (TextInputLayout) findViewById(R.id.error_letak_rak);
        errorKeterangan = (TextInputLayout) findViewById(R.id.error_keterangan);
        spinnerTipeBarang = findViewById(R.id.spinner_tipebarang);
        checkboxShowTransaksi = (CheckBox) findViewById(R.id.checkbox_show_transaksi);

        // The two- and three-argument ValidatorTextWatcher forms are used for text fields, the
        // four-argument form for the numeric fields; the numbers are passed as they stand to
        // ValidatorTextWatcher.
        editNamaBarang.addTextChangedListener(new ValidatorTextWatcher(editNamaBarang, 2, 80));
        editKodeBarang.addTextChangedListener(new ValidatorTextWatcher(editKodeBarang, 3, 20));
        editBerat.addTextChangedListener(new ValidatorTextWatcher(editBerat, 2, 80));
        editJumlah.addTextChangedListener(new ValidatorTextWatcher(editJumlah, 1, 6,2));
        editHargaBeli.addTextChangedListener(new ValidatorTextWatcher(editHargaBeli, 1, 15,2));
        editHargaJual.addTextChangedListener(new ValidatorTextWatcher(editHargaJual, 1, 15,2));
        editBeratAsli.addTextChangedListener(new ValidatorTextWatcher(editBeratAsli, 1, 6,2));
        editDiskon.addTextChangedListener(new ValidatorTextWatcher(editDiskon, 1, 3,2));
        editLetakRak.addTextChangedListener(new ValidatorTextWatcher(editLetakRak, 2, 80));
        editKeterangan.addTextChangedListener(new ValidatorTextWatcher(editKeterangan, 2, 225));

        // Stock and purchase price start at "0" so they need not be typed; tambahBarang would also
        // read an empty value as 0.
        editJumlah.setText("0");
        editHargaBeli.setText("0");

        // Error areas start disabled; tambahBarang sets or clears the messages on each save
        // attempt.
        errorKode.setErrorEnabled(false);
        errorNamaBarang.setErrorEnabled(false);
        errorJumlah.setErrorEnabled(false);
        errorHargaBeli.setErrorEnabled(false);
        errorHargaJual.setErrorEnabled(false);
        errorDiskon.setErrorEnabled(false);
        errorBeratDanSatuan.setErrorEnabled(false);
        errorLetakRak.setErrorEnabled(false);
        errorKeterangan.setErrorEnabled(false);

        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox_stok);
        // The stock count is editable only while checkbox_stok is checked; tambahBarang stores
        // boolStoks as 1 when it is unchecked.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editJumlah.setEnabled(isChecked);
            }
        });
        final TextView marginText = (TextView) findViewById(R.id.marginHarga);
        final LinearLayout keuntunganLayout = (LinearLayout) findViewById(R.id.lin_keuntungan);

        //Margin
        editHargaJual.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        hargaJualText = editHargaJual.getText().toString().trim();
                        hargaBeliText = editHargaBeli.getText().toString().trim();
                        if (hargaJualText.length() == 0) {
                            hargaJualText = "0";
                            keuntunganLayout.setVisibility(View.GONE);
                        }
                        if (hargaBeliText.length() == 0) {
                            hargaBeliText = "0";
                            // The format string "100" has no specifier, so the extra argument is
                            // ignored and the text shown is "100" whatever the selling price.
                            marginText.setText(String.format(String.valueOf("100"), "%.2f"));
                        } else {
                            // A selling price of 0 divides by zero in double arithmetic and gives
                            // Infinity or NaN; round then builds a BigDecimal from it, which
                            // throws, so the catch hides the panel. Text that does not parse as a
                            // number takes the same path.
                            margin = round((Double.parseDouble(hargaJualText) - Double.parseDouble(hargaBeliText)) / Double.parseDouble(hargaJualText) * 100, 2);
                            marginText.setText(String.valueOf(margin));
                        }
                        keuntunganLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        keuntunganLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            }
        });
        // Same margin computation as the selling price listener, run when the purchase price loses
        // focus, so the preview follows whichever price was edited last.
        editHargaBeli.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {

                        hargaJualText = editHargaJual.getText().toString().trim();
                        hargaBeliText = editHargaBeli.getText().toString().trim();
                        if (hargaJualText.length() == 0) {
                            hargaJualText = "0";
                            keuntunganLayout.setVisibility(View.GONE);
                        }
                        if (hargaBeliText.length() == 0) {
                            hargaBeliText = "0";
                            marginText.setText(String.format(String.valueOf("100"), "%.2f"));
                        } else {
                            margin = round((Double.parseDouble(hargaJualText) - Double.parseDouble(hargaBeliText)) / Double.parseDouble(hargaJualText) * 100, 2);
                            marginText.setText(String.valueOf(margin));
                        }
                        keuntunganLayout.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        keuntunganLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            }
        });

        // The "kebutuhan" preferences hide optional fields; each key defaults to true, so a field
        // shows unless it was turned off. tambahBarang reads the same keys and replaces the values
        // of hidden fields with defaults.
        SharedPreferences sharedPreferences = getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("harga_dasar", true)) {
            editHargaBeli.setVisibility(View.GONE);
            errorHargaBeli.setVisibility(View.GONE);
        }
        if (!sharedPreferences.getBoolean("stok", true)) {
            editJumlah.setVisibility(View.GONE);
            errorJumlah.setVisibility(View.GONE);
        }
        if (!sharedPreferences.getBoolean("berat_dan_satuan", true)) {
            editBerat.setVisibility(View.GONE);
            errorBeratDanSatuan.setVisibility(View.GONE);
        }
        if (!sharedPreferences.getBoolean("diskon", true)) {
            editDiskon.setVisibility(View.GONE);
            errorDiskon.setVisibility(View.GONE);
        }
        if (!sharedPreferences.getBoolean("letak_rak", true)) {
            editLetakRak.setVisibility(View.GONE);
            errorLetakRak.setVisibility(View.GONE);
        }
        if (!sharedPreferences.getBoolean("keterangan", true)) {
            editKeterangan.setVisibility(View.GONE);
            errorKeterangan.setVisibility(View.GONE);
        }

        LinearLayout layoutImages = (LinearLayout) findViewById(R.id.picture);
        // Picking from the gallery first needs storage permission; launchTambahGambar asks for it
        // or opens the chooser.
        layoutImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchTambahGambar();
            }
        });

        LinearLayout layoutCameras = (LinearLayout) findViewById(R.id.camera);
        layoutCameras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // From Q on only CAMERA is needed, because ScopeStorage supplies the output
                    // URI; older versions go through openCamera, which also needs storage
                    // permission and a FileProvider file.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (ContextCompat.checkSelfPermission(BarangTambah.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            DialogAkses akses = new DialogAkses(BarangTambah.this);
                            akses.showDialog(Manifest.permission.CAMERA);
                            // The grant comes back in onRequestPermissionsResult under
                            // CAMERA_PICKER_REQUEST_CODE, which on Q and later clicks this layout
                            // again so the capture starts.
                            akses.setOnButtonOkListener(view -> ActivityCompat.requestPermissions(BarangTambah.this,
                                            new String[]{Manifest.permission.CAMERA},
                                            CAMERA_PICKER_REQUEST_CODE));
                        } else {
                            //get saving location
                            String fileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
                            // Kept in the field because onActivityResult needs this URI after the
                            // camera returns.
                            photoUri = new ScopeStorage().saveImage(BarangTambah.this, fileName);
                            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(cameraIntent, CAMERA_PICKER_REQUEST_CODE);
                        }
                    } else {
                        openCamera();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linier_banyak);
        LinearLayout btTampilkanLebih = (LinearLayout) findViewById(R.id.tampilkan_lebih);
        final TextView text = (TextView) findViewById(R.id.text_tampilkan);
        final ImageView image = (ImageView) findViewById(R.id.img_tampilkan);

        // The current visibility of the extra section decides the direction; the arrow is rotated
        // to 180 while open and back to 0 while closed.
        btTampilkanLebih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linearLayout.getVisibility() == View.VISIBLE) {
                    text.setText(getResources().getString(R.string.database_sub_barang_tambah_tampilkan_lebih));
                    image.animate().rotation(0).start();
                    collapse(linearLayout);
                } else {
                    text.setText(getResources().getString(R.string.database_sub_barang_tambah_tampilkan_sedikit));
                    image.animate().rotation(180).start();
                    expand(linearLayout);
                }
            }
        });

        LinearLayout tambahTipeHarga = (LinearLayout) findViewById(R.id.linier_tambah_tipe_harga);
        tambahTipeHarga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 returns a serialized DataTipeHarga, which onActivityResult
                // appends to tipeHargaList.
                Intent intent = new Intent(BarangTambah.this,TambahTipeHarga.class);
                startActivityForResult(intent,2);
            }
        });
        final EditText hargaSatuanBarang = (EditText) findViewById(R.id.harga_satu_barang);
        final EditText namaTipeHarga = (EditText) findViewById(R.id.nama_tipe_harga);
        ImageView tambahTipeHargaLain = (ImageView) findViewById(R.id.tambah_tipe_harga_lainnya);
        tambahTipeHargaLain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!hargaSatuanBarang.getText().toString().trim().equals("") && !namaTipeHarga.getText().toString().trim().equals("")){
                    return;
                }else{
                   Toast.makeText(BarangTambah.this,"Field cannot be blank",Toast.LENGTH_LONG).show();
                }

            }
        });

        // The category spinner is also rebuilt in onResume; the type spinner is built only here.
        showSpinner();
        showSpinnerTipeBarang();

        TextView title = (TextView) findViewById(R.id.t_menu);
        title.setText(getResources().getText(R.string.tambah_barang));
        Button cloud = (Button) findViewById(R.id.btn_more);
        ImageView tutorial = (ImageView) findViewById(R.id.img_more);
        LinearLayout back = (LinearLayout) findViewById(R.id.l_back);
        // The toolbar back button finishes directly, without the empty-catalogue check that
        // onBackPressed makes.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cloud.setVisibility(View.VISIBLE);
        tutorial.setVisibility(View.GONE);

        // Records an "sku_start" event through Config, then opens AutoSKU; its result under code
        // 100 fills the code, name, notes and picture.
        cloud.setOnClickListener(view -> {
            new Config().sendAmplitude(this,"sku_start",true,true);
            startActivityForResult(new Intent(this, AutoSKU.class),100);
        });
    }

    /**
     * LocaleChanger wraps the base context so the chosen app language applies to this screen;
     * ActivityRecreationHelper.onResume in onResume pairs with it.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    /**
     * Asks for storage with request code 1, the same value as ZBAR_CAMERA_PERMISSION, so the
     * answer is handled in that case, whose storage grant branch opens the picker.
     */
    public void launchTambahGambar() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            tambahGambar();
        }
    }

    /**
     * Below Q: asks for CAMERA first, then WRITE_EXTERNAL_STORAGE, one per call, both with
     * CAMERA_PICKER_REQUEST_CODE; onRequestPermissionsResult calls back here after each grant.
     * With both granted it creates a file and starts the capture. IOException from createImageFile
     * propagates to the caller's catch.
     */
    private void openCamera() throws IOException {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            DialogAkses akses = new DialogAkses(this);
            akses.showDialog(Manifest.permission.CAMERA);
            akses.setOnButtonOkListener(view -> {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PICKER_REQUEST_CODE);
            });
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_PICKER_REQUEST_CODE);
        } else {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Create the File where the photo should go
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            CAMERA_PICKER_REQUEST_CODE);
                    return;
                }
                // createImageFile also stores mCurrentPhotoPath, which onActivityResult parses to
                // find the captured picture before cropping.
                File photoFile = createImageFile();
                // Continue only if the File was successfully created
                Uri photoURI = FileProvider.getUriForFile(this,
                        "org.lanvobex.kasirpintar.provider",
                        photoFile);
                // EXTRA_OUTPUT makes the camera write the full picture into the file behind the
                // FileProvider URI.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
            startActivityForResult(cameraIntent, CAMERA_PICKER_REQUEST_CODE);
        }
    }

    /**
     * Measures the view at its parent's exact width with unlimited height to learn its natural
     * height, then grows it from 1 px to that height.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the last frame the height becomes WRAP_CONTENT, so content that changes after
                // the animation still resizes the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? RelativeLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Duration in ms is the height in dp plus 100: 600 px at density 3.0 gives 200 + 100 = 300
        // ms.
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) + 100);
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its measured height to nothing and hides it at the end; expand
     * measures again, so the height left in the layout params does not matter.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the last frame the view is set GONE instead of given height 0, so it takes no
                // space and the "show more" toggle sees it as closed.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) + 100);
        // With 450 px at density 1.5 the duration is 300 + 100 = 400 ms.
        v.startAnimation(a);
    }

    /**
     * Confirms and then removes the price type at index from tipeHargaList. showAdapter rebuilds
     * every row afterwards, so the index captured by each row's listener matches the list again.
     */
    private void peringatanHapus(final int index){
        final AlertDialogCustom dialogCustom = new AlertDialogCustom(this);
        dialogCustom.konfirmasi(
                getResources().getString(R.string.database_sub_barang_peringatan),
                getResources().getString(R.string.database_sub_barang_yakin_untuk_menghapus_barang),
                R.drawable.dustbin,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        tipeHargaList.remove(index);
                        showAdapter(dataGrosir,"");
                        dialogCustom.dismiss();
                    }
                },
                getResources().getString(R.string.database_sub_barang_iya),
                getResources().getString(R.string.database_sub_barang_tidak)
        );
    }

    /**
     * Binds recyclerGrosir to the list inside the dialog view; it must run before
     * showAdapterHargaGrosirDialog, which sets adapters on that field.
     */
    private void setRecycleDialog(View view){
        recyclerGrosir = (RecyclerView) view.findViewById(R.id.listDataGrosir);
        recyclerGrosir.setNestedScrollingEnabled(false);
        recyclerGrosir.setFocusable(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerGrosir.setLayoutManager(mLayoutManager);

        recyclerGrosir.addOnItemTouchListener(
                new RecyclerItemClickListener(BarangTambah.this, recyclerGrosir ,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                    }

                    @Override public void onItemLongClick(View view, int position) {
                    }
                })
        );
    }

    /**
     * onResume copies a non-empty "barcode_value" into the code field and then calls this, so each
     * scanned value is used once.
     */
    private void setValueResetBarcode() {
        SharedPreferences.Editor myScan = getSharedPreferences("databarang", MODE_PRIVATE).edit();
        myScan.putString("barcode_value", "");
        myScan.apply();
    }

    /**
     * Opens the scanner if CAMERA is granted; otherwise remembers the class in mClss so
     * onRequestPermissionsResult can start it after the grant.
     */
    public void launchActivity(Class<?> scannerActivityClass) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mClss = scannerActivityClass;
            DialogAkses akses = new DialogAkses(this);
            akses.showDialog(Manifest.permission.CAMERA);
            akses.setOnButtonOkListener(view -> {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        ZBAR_CAMERA_PERMISSION);
            });
        } else {
            startActivity(new Intent(this, scannerActivityClass));
        }
    }

    /**
     * Reads and checks the form, builds the product and runs the save chain. The views are looked
     * up again here and are the same views held in the fields.
     */
    private void tambahBarang() {
        final EditText kode_barang = (EditText) findViewById(R.id.editKodeBarang);
        final EditText nama_barang = (EditText) findViewById(R.id.editNamaBarang);
        final EditText jumlah_barang = (EditText) findViewById(R.id.editJumlah);
        final EditText harga_beli = (EditText) findViewById(R.id.editHargaBeli);
        final EditText harga_jual = (EditText) findViewById(R.id.editHargaJual);
        final EditText diskon_barang = (EditText) findViewById(R.id.editDiskon);
        final EditText berat_dan_satuan = (EditText) findViewById(R.id.editBerat);
        final EditText letak_rak = (EditText) findViewById(R.id.editLetakRak);
        final EditText keterangan = (EditText) findViewById(R.id.editKeterangan);
        final TextInputLayout vErrorKode = (TextInputLayout) findViewById(R.id.error_kode);
        final TextInputLayout vErrornamaBarang = (TextInputLayout) findViewById(R.id.error_nama_barang);
        final TextInputLayout vErrorJumlah = (TextInputLayout) findViewById(R.id.error_jumlah);
        final TextInputLayout vErrorHargaBeli = (TextInputLayout) findViewById(R.id.error_harga_beli);
        final TextInputLayout vErrorHargaJual = (TextInputLayout) findViewById(R.id.error_harga_jual);
        final TextInputLayout vErrorDiskon = (TextInputLayout) findViewById(R.id.error_diskon);
        final TextInputLayout vErrorBeratDanSatuan = (TextInputLayout) findViewById(R.id.error_berat_dan_satuan);
        final TextInputLayout vErrorLetakRak = (TextInputLayout) findViewById(R.id.error_letak_rak);
        final TextInputLayout vErrorKeterangan = (TextInputLayout) findViewById(R.id.error_keterangan);
        final CheckBox characteristics = (CheckBox) findViewById(R.id.checkbox_stok);
        boolean cancel = false;

        String codeBarang = kode_barang.getText().toString().trim();
        String namaBarang = nama_barang.getText().toString().trim();
        String jumlahBarang = jumlah_barang.getText().toString().trim();
        String hrgBeli = harga_beli.getText().toString().trim();
        String hrgJual = harga_jual.getText().toString().trim();
        String diskonBarang = diskon_barang.getText().toString().trim();
        String beratDanSatuan = berat_dan_satuan.getText().toString().trim();
        String letakRakBarang = letak_rak.getText().toString().trim();
        String ketBarang = keterangan.getText().toString().trim();


        // Hidden fields get fixed defaults whatever their text: "0" for numbers and "" for texts.
        SharedPreferences sharedPreferences = getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("harga_dasar", true)) {
            hrgBeli = "0";
        }
        if (!sharedPreferences.getBoolean("stok", true)) {
            jumlahBarang = "0";
        }
        if (!sharedPreferences.getBoolean("berat_dan_satuan", true)) {
            beratDanSatuan = "";
        }
        if (!sharedPreferences.getBoolean("diskon", true)) {
            diskonBarang = "0";
        }
        if (!sharedPreferences.getBoolean("letak_rak", true)) {
            letakRakBarang = "";
        }
        if (!sharedPreferences.getBoolean("keterangan", true)) {
            ketBarang = "";
        }

        // Both flags are inverted: 1 means the matching checkbox is unchecked, 0 means it is
        // checked.
        int boolStoks = 0;
        int boolShowTransaksis = 0;
        if (!characteristics.isChecked()) {
            boolStoks = 1;
        }
        if (!checkboxShowTransaksi.isChecked()){
            boolShowTransaksis = 1;
        }

        final RegexInput regexInput = new RegexInput();
        // An empty code returns at once, so only its error shows. An invalid code sets cancel but
        // continues, so name and price errors appear alongside it.
        if (codeBarang.equals("")) {

            vErrorKode.setError(getResources().getString(R.string.database_sub_barang_kode_barang_wajib_terisi));
            return;
        } else {
            vErrorKode.setError("");
            if(!regexInput.KodeBarangValidator(codeBarang)) {
                cancel = true;
                vErrorKode.setError(getResources().getString(R.string.kode_barang_tidak_valid));
            } else {
                vErrorKode.setError("");
            }
        }
        if (namaBarang.equals("")) {
            cancel = true;
            vErrornamaBarang.setError(getResources().getString(R.string.database_sub_barang_nama_barang_wajib_terisi));
        } else {
            vErrornamaBarang.setError("");
        }

        if (hrgJual.equals("")) {
            cancel = true;
            vErrorHargaJual.setError(getResources().getString(R.string.database_sub_barang_harga_jual_wajib_terisi));
        } else {
            vErrorHargaJual.setError("");
        }
        // Nothing is saved while any required field is empty or the code is invalid.
        if (cancel) {
            return;
        }

        // An empty text or a lone "." becomes "0" so the parsing below does not throw on it;
        // hrgJual cannot be empty here, but "." is still converted.
        if (diskonBarang.equals("") || diskonBarang.equals(".")) {
            diskonBarang = "0";
        }

        if (jumlahBarang.equals("") || jumlahBarang.equals(".")) {
            jumlahBarang = "0";
        }

        if (hrgBeli.equals("") || hrgBeli.equals(".")) {
            hrgBeli = "0";
        }

        if (hrgJual.equals("") || hrgJual.equals(".")) {
            hrgJual = "0";
        }

        // The category stays null when the spinner never reported a selection; "" is stored as no
        // category.
        if (kategori == null) {
            kategori = "";
        }

        double berat_asli = 0;
        if(!editBeratAsli.equals("") && !editBeratAsli.equals(".")){
            // Empty or "." text makes parseDouble throw, which is caught, so berat_asli stays 0.
            try {
                berat_asli = Double.parseDouble(editBeratAsli.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Builds an array with one single-key object per price type, each key being the type name
        // and each value its tiers as {"j": minimum quantity, "h": price}, e.g.
        // [{"A":[{"j":1,"h":5000},{"j":10,"h":4500}]}]. Two types with the same name stay separate
        // objects. An empty list gives "[]"; an exception keeps whatever was already added.
        JSONArray jsonArray = new JSONArray();
        try
        {
            for (int i = 0; i < tipeHargaList.size(); i++) {
                JSONArray jsonArrayGrosir = new JSONArray();
                JSONObject obs = new JSONObject();
                for(int j = 0;j < tipeHargaList.get(i).getData_grosir().size() ; j++){
                    LogData.d(tipeHargaList.get(i).getNama_tipe()+"");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("j", tipeHargaList.get(i).getData_grosir().get(j).getJumlah_minimum());
                    jsonObject.put("h", tipeHargaList.get(i).getData_grosir().get(j).getHarga());
                    jsonArrayGrosir.put(jsonObject);
                }
                obs.put(tipeHargaList.get(i).getNama_tipe(),jsonArrayGrosir);
                jsonArray.put(obs);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The constructor receives the lowercased name; the setter right after replaces it with
        // the name as typed.
        final DataBarang data_dari_inputan = new DataBarang(
                Double.parseDouble(jumlahBarang),
                Double.parseDouble(hrgBeli),
                Double.parseDouble(hrgJual),
                Float.parseFloat(diskonBarang),
                codeBarang,
                namaBarang.toLowerCase().trim(),
                kategori.trim(),
                beratDanSatuan.trim(),
                letakRakBarang.trim(),
                ketBarang.trim(),
                jsonArray.toString(),
                boolStoks,
                "default",
                boolShowTransaksis,
                berat_asli
        );

        final String codeBarangFix = codeBarang;
        // Stores the trimmed name with its original case after the constructor was given a
        // lowercased copy.
        data_dari_inputan.setNama_barang(namaBarang);
        final CustomToast toast = new CustomToast();
        // The save chain starts with pullBarang, so the local table is brought up to date from the
        // cloud before the duplicate-code check reads it.
        final Sinkronisasi sinkronisasi = new Sinkronisasi(this);
        final Runnable simpan = () -> sinkronisasi.pullBarang(new Sinkronisasi.TaskListener() {
            @Override
            public void onFinished(boolean isStart) {
                if(isStart){
                    // A true result lets saving continue; false shows the already-exists message,
                    // and no file or row is written.
                    boolean checkCode = checkKodeBarang(codeBarangFix.trim());
                    if(checkCode) {
                        progressDialog.show();
                        // Writes the picked or cropped image to the local path once the code is
                        // known to be free. This returns at once when no local image was chosen.
                        savebitmap(imageUri, codeBarang);
                        // The path is built from the same folders as savebitmap's target, local id
                        // included below Q, so the upload finds the file that was just written.
                        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                        final String id = sharedPreferences.getString("id", "");
                        String PATH = Environment.getExternalStorageDirectory()+"/KasirPintar/"+id+"/Barang/Gambar/"+codeBarang+".png";
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) PATH = getCacheDir()+"/KasirPintar/Barang/Gambar/"+codeBarang+".png";
                        final String finalPATH = PATH;
                        // Inserts the row, then sets RESULT_OK with "result" = "sukses" before the
                        // push, so the caller sees success even when the push fails and the screen
                        // stays open.
                        final Runnable simpanLokal = () -> {
                        new ModelBarang(BarangTambah.this).create(data_dari_inputan);
                        Intent intent = new Intent();
                        intent.putExtra("result", "sukses");
                        setResult(Activity.RESULT_OK, intent);
                        // On success the upload is started with an empty callback and the screen
                        // finishes without waiting for it; on failure the screen stays open with
                        // the row already stored locally.
                        sinkronisasi.pushBarang(new Sinkronisasi.TaskListener() {
                            @Override
                            public void onFinished(boolean isSuccess) {
                                if(isSuccess){
                                    dismissProgressDialog();
                                    new Config().sendAmplitude(BarangTambah.this,"add_product_success",false,true);
                                    toast.success(BarangTambah.this,getResources().getString(R.string.data_sukses_tersimpan_di_cloud), Gravity.TOP );
                                    sinkronisasi.uploadGambar(result -> {

                                    },codeBarangFix, finalPATH);
                                    finish();
                                }else{
                                    dismissProgressDialog();
                                    toast.danger(BarangTambah.this,getResources().getString(R.string.data_gagal_disimpan_di_cloud), Gravity.TOP );
                                }
                            }
                        });
                        };
                        // A remote image is downloaded only when AutoSKU's picture actually loaded, since imageUrl
                        // is set only in Glide's onResourceReady; saving goes on once it is written, for the upload.
                        if(imageUrl.equals("")) simpanLokal.run(); else savebitmap(codeBarang, simpanLokal);
                    }else{
                        dismissProgressDialog();
                        Toast.makeText(BarangTambah.this,
                                getResources().getString(R.string.data_gagal_sudah_ada), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    dismissProgressDialog();
                    toast.danger(BarangTambah.this,
                            getResources().getString(R.string.data_gagal_disimpan_di_cloud), Gravity.TOP);
                }
            }
        });
        // Starts the chain right away; every later step runs inside the listeners that
        // Sinkronisasi invokes.
        simpan.run();
    }


    /**
     * Guarded so paths that never showed the dialog, such as a failed pull, can call it.
     */
    private void dismissProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Trims again and delegates to ModelBarang; tambahBarang treats true as "code is free".
     */
    private boolean checkKodeBarang(String kode) {
        ModelBarang myDB = new ModelBarang(this);
        return myDB.checkKodeBarang(kode.trim());
    }

    /**
     * Opens a chooser for any openable image; the result under REQUEST_SELECT_PICTURE goes to the
     * crop screen.
     */
    private void tambahGambar() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(Intent.createChooser(intent, "Choose Image"), REQUEST_SELECT_PICTURE);
    }

    /**
     * Each request code has its own block: 100 AutoSKU, REQUEST_SELECT_PICTURE gallery,
     * CAMERA_PICKER_REQUEST_CODE camera, UCrop.REQUEST_CROP crop, and 2 new price type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Fills code, name and notes from AutoSKU and loads its picture into the backdrop; the
        // result intent must be present when RESULT_OK is returned.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String sku = result.getStringExtra("sku");
            String name = result.getStringExtra("name");
            String imagesUrl = result.getStringExtra("images");
            String keterangan = result.getStringExtra("keterangan");

            editKodeBarang.setText(sku);
            editNamaBarang.setText(name);
            editKeterangan.setText(keterangan);
            Glide.with(this)
                    .load(imagesUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure itself; imageUrl stays
                            // "", so no remote picture is saved.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Recorded only now that the picture loaded, so tambahBarang downloads
                            // only URLs that are known to work.
                            imageUrl = imagesUrl;
                            LinearLayout cancel = (LinearLayout) findViewById(R.id.cancel);
                            cancel.setVisibility(View.VISIBLE);
                            cancel.setOnClickListener(v -> {
                                cancel.setVisibility(View.GONE);
                                imageUrl = "";
                                backdropImage.setImageDrawable(getResources().getDrawable(R.drawable.picture));
                            });
                            // Returning false lets Glide still place the drawable into
                            // backdropImage.
                            return false;
                        }
                    })
                    .into(backdropImage);
        }

        if (requestCode == REQUEST_SELECT_PICTURE && resultCode == RESULT_OK) {
            // Only a result carrying a URI is cropped; a chooser that returns no data is ignored.
            if (result.getData() != null) startCropActivity(result.getData());
        }

        if (requestCode == CAMERA_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                // From Q on the camera wrote to photoUri; below Q the "file:" path from
                // createImageFile is parsed into a file URI. Any failure shows an "ERROR" toast.
                Uri intentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q?photoUri:Uri.parse(mCurrentPhotoPath);
                startCropActivity(intentUri);
            }catch(Exception e){
                e.printStackTrace();
                new CustomToast().warning(this,"ERROR",Gravity.TOP);
            }

        }

        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // A local crop replaces any remote picture, so imageUrl is cleared and only
                // imageUri is saved.
                imageUrl = "";
                imageUri = UCrop.getOutput(result);
                // The crop always writes to the same cache file, so both Glide caches are skipped;
                // otherwise an earlier crop could be shown under the same URI.
                Glide.with(this).load(imageUri).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(backdropImage);
            }
        }

        if(requestCode == 2){
            if(resultCode == RESULT_OK){
                DataTipeHarga data = (DataTipeHarga) result.getSerializableExtra("tipe_harga");
                // The new type is appended and all rows are redrawn; the scroll is posted so it
                // runs after the new rows are laid out.
                tipeHargaList.add(data);
                showAdapter(dataGrosir,"");
                ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }

    }

    /**
     * Crops to a 1:1 square into a fixed cache file, so each crop overwrites the previous output;
     * the result returns under UCrop.REQUEST_CROP.
     */
    private void startCropActivity(@NonNull Uri uri) {
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage")))
                .withAspectRatio(1, 1);
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        uCrop = uCrop.withOptions(options);
        uCrop.start(BarangTambah.this);
    }

    /**
     * Leaving is refused while the product table is empty (total() == 0); a dialog asks the user
     * to add a product first.
     */
    @Override
    public void onBackPressed() {
        ModelBarang barang = new ModelBarang(BarangTambah.this);
        if (barang.total() == 0) {
            new AlertDialogCustom(BarangTambah.this).simple(getResources().getString(R.string.peringatan), getResources().getString(R.string.tambahkan_terlebih_dahulu), R.drawable.info, null);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnTambahKategori:
                startActivity(new Intent(this, ManagemenKategoriBarang.class));
                break;

            case R.id.btnTambahDataBarang:
                tambahBarang();
                break;

            case R.id.btnScanBarcode:
                launchActivity(FullScannerActivity.class);
                break;

            default:
                break;
        }

    }

    /**
     * The home button applies the same empty-catalogue check and otherwise goes through
     * onBackPressed, which checks again and finishes; the super result is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ModelBarang barang = new ModelBarang(BarangTambah.this);
            if (barang.total() == 0) {
                new AlertDialogCustom(BarangTambah.this).simple("PERINGATAN", "Tambahkan barang terlebih dahulu untuk menggunakan Kasir Pintar", R.drawable.info, null);
            } else {
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the categories after an empty first entry that stands for no category. indexOf gives
     * -1 for a null or deleted kategori and Math.max turns it into 0; the listener then reports
     * position 0, so kategori becomes "".
     */
    private void showSpinner() {
        Spinner spinnerKategori = (Spinner) findViewById(R.id.spinnerKategori);
        spinnerKategori.setOnItemSelectedListener(this);
        ModelKategoriBarang kategoriBarang = new ModelKategoriBarang(BarangTambah.this);
        List<String> dataSpinner = new ArrayList<>();
        dataSpinner.add("");
        List<String> allString = kategoriBarang.getAllString();
        for (int a = 0; a < allString.size(); a++) {
            dataSpinner.add(allString.get(a));
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, dataSpinner);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerKategori.setAdapter(dataAdapter);
        spinnerKategori.setSelection(Math.max(0, dataSpinner.indexOf(kategori)));
    }

    /**
     * Only the category spinner uses the activity as its listener; the type spinner has its own.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        kategori = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Rounds half up through BigDecimal built from the exact binary value of the double: 33.3333
     * gives 33.33, but 2.675 is stored as 2.67499999... and gives 2.67. Negative places throw
     * IllegalArgumentException; NaN or Infinity make the BigDecimal constructor throw
     * NumberFormatException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Writes the picked or cropped image for the upload; a null uri writes nothing and returns
     * null. From Q on the decoded bitmap is also handed to ScopeStorage; on every version the raw
     * bytes are then copied into the app folder as <name>.png.
     */
    private File savebitmap(Uri uri, String namafilegambar) {
        if(uri == null) {
            return null;
        }else{
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    ScopeStorage scopeStorage = new ScopeStorage();
                    scopeStorage.saveImage(BarangTambah.this,bitmap,namafilegambar,"KasirPintar/Barang/Gambar/",true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
            OutputStream outStream = null;
            InputStream imageStream = null;
            SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            String id = sharedPreferences.getString("id", "");

            // The same folders as the path built in tambahBarang: cache dir from Q on, otherwise
            // external storage under the logged-in id from "myloginapp".
            File SDCardRoot = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q?new File(getCacheDir()+"/KasirPintar/Barang/Gambar"):new File(Environment.getExternalStorageDirectory()+"/KasirPintar/" + id + "/Barang/Gambar");

            byte[] buf = new byte[1024];
            SDCardRoot.mkdirs();

            File i = new File(namafilegambar + ".png");
            if (i.exists()) {
                i.delete();
                i = new File(SDCardRoot, namafilegambar + ".png");
            }
            try {
                i = new File(SDCardRoot, namafilegambar + ".png");
                byte[]bufer;
                int len;
                imageStream = getContentResolver().openInputStream(uri);

                outStream = new FileOutputStream(i);
                // Copies in 1 KB chunks until read returns 0 or -1; 2500 bytes arrive as 1024,
                // 1024 and 452. Only the filled part of the buffer is written.
                while ((len = imageStream.read(buf)) > 0) {
                    bufer = Arrays.copyOfRange(buf, 0, Math.max(0, len));
                    outStream.write(bufer);
                }

            } catch (Exception ignored) {

            } finally {
                // Streams are closed whether or not the copy failed; copy errors are swallowed, so
                // the returned file may be missing or partial.
                if (imageStream != null)
                    try {
                        imageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (outStream != null)
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
            return i;
    }

    private void savebitmap(String namafilegambar, Runnable lalu) {
        // The download runs asynchronously on a new Volley queue, stopped when done; lalu runs once
        // it is written or has failed. Max width and height 0 keep the bitmap at full size.
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        ImageRequest request = new ImageRequest(imageUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // From Q on the bitmap is also passed to ScopeStorage, as in the Uri
                        // overload, before the app-folder copy is written.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                            ScopeStorage scopeStorage = new ScopeStorage();
                            scopeStorage.saveImage(BarangTambah.this,bitmap,namafilegambar,"KasirPintar/Barang/Gambar/",true);
                        }
                        OutputStream outStream = null;
                        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                        String id = sharedPreferences.getString("id", "");

                        File SDCardRoot = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q?new File(getCacheDir()+"/KasirPintar/Barang/Gambar"):new File(Environment.getExternalStorageDirectory()+"/KasirPintar/"+id+"/Barang/Gambar");

                        SDCardRoot.mkdirs();
                        File i = new File(namafilegambar+".png");
                        if(i.exists()){
                            i.delete();
                            i = new File(SDCardRoot ,namafilegambar+".png");
                            Log.e("file exist" , "" + i + ",Bitmap= " + namafilegambar);
                        }
                        try {
                            i = new File(SDCardRoot ,namafilegambar+".png");
                            outStream = new FileOutputStream(i);
                            // PNG is lossless, so the quality value 100 has no effect; the file
                            // name ends in .png to match the upload path.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                            outStream.flush();
                            outStream.close();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        // The queue is stopped before lalu runs, on success and on error alike, so
                        // the save goes on without the picture when the download fails.
                        queue.stop();
                        lalu.run();
                    }
                }, 0, 0, null, null,
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        lalu.run();
                    }
                });
        queue.add(request);
    }

    /**
     * Takes over a scanned barcode, rebuilds the category spinner, and shows the cancel button
     * whenever a local or remote picture is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences myScan = getSharedPreferences("databarang", MODE_PRIVATE);
        final EditText kode_barang = (EditText) findViewById(R.id.editKodeBarang);
        // A non-empty value is copied into the code field once and then cleared, so returning
        // again does not overwrite edits.
        if (!myScan.getString("barcode_value", "").equals("")) {
            kode_barang.setText(myScan.getString("barcode_value", ""));
            setValueResetBarcode();
        }

        // Rebuilt on each resume so categories added in ManagemenKategoriBarang appear. The
        // category already chosen stays selected.
        showSpinner();

        try {
            if (imageUri == null && imageUrl.equals("")) {
                backdropImage.setImageDrawable(getResources().getDrawable(R.drawable.picture));
            } else {
                final LinearLayout cancel = (LinearLayout) findViewById(R.id.cancel);
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backdropImage.setImageDrawable(getResources().getDrawable(R.drawable.picture));
                        // Clears both sources so tambahBarang saves no picture.
                        imageUri = null;
                        imageUrl = "";
                        cancel.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lets LocaleChanger recreate the screen when the app language changed while it was in the
        // background.
        ActivityRecreationHelper.onResume(this);
    }

    /**
     * Rebuilds the price-type rows from tipeHargaList and stores data as dataGrosir; with no types
     * both the list and its heading are hidden.
     */
    private void showAdapter(ArrayList<DataBarangGrosir> data, String id) {
        LinearLayout linierTampilTipeHarga = (LinearLayout) findViewById(R.id.list_tipe_harga);
        TextView daftar_tipe_harga = (TextView) findViewById(R.id.daftar_tipe_harga);
        dataGrosir = data;
        if( tipeHargaList.size() == 0){
            linierTampilTipeHarga.setVisibility(View.GONE);
            daftar_tipe_harga.setVisibility(View.GONE);
        }else{
            linierTampilTipeHarga.setVisibility(View.VISIBLE);
            daftar_tipe_harga.setVisibility(View.VISIBLE);
            // Old rows are removed first so every rebuild shows each type once.
            linierTampilTipeHarga.removeAllViews();
            for (int a = 0; a < tipeHargaList.size(); a++) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout child = (LinearLayout) vi.inflate(R.layout.frame_data_grosir, null);
                TextView nama_tipe = (TextView) child.findViewById(R.id.nama_tipe_harga);
                LinearLayout hapus = (LinearLayout) child.findViewById(R.id.hapus);
                // Final copy of the loop index for the listeners; valid until the next rebuild,
                // which recreates every listener.
                final int fa = a;
                LinearLayout edit = (LinearLayout) child.findViewById(R.id.edit_grosir);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogEditGrosir(fa);
                    }
                });
                hapus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        peringatanHapus(fa);
                    }
                });
                nama_tipe.setText("Tipe : "+tipeHargaList.get(a).getNama_tipe());
                RecyclerView grosirRecycle = (RecyclerView) child.findViewById(R.id.listDataGrosir);
                grosirRecycle.setNestedScrollingEnabled(false);
                grosirRecycle.setFocusable(false);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                grosirRecycle.setLayoutManager(mLayoutManager);

                grosirRecycle.addOnItemTouchListener(
                        new RecyclerItemClickListener(BarangTambah.this, grosirRecycle ,new RecyclerItemClickListener.OnItemClickListener() {
                            @Override public void onItemClick(View view, int position) {
                            }

                            @Override public void onItemLongClick(View view, int position) {
                            }
                        })
                );
                GrosirAdapter grosirAdapter = new GrosirAdapter(tipeHargaList.get(a).getData_grosir(),this,new ArrayList<>(),"",false);
                grosirAdapter.setCallback(new GrosirAdapter.callback() {
                    @Override
                    public void action(String action, int index_data) {
                        // Removes by index from dataGrosir, redraws, and hides
                        // lin_tambah_tipe_harga once dataGrosir is empty.
                        if (action.equals("hapus")) {
                            dataGrosir.remove(index_data);
                            showAdapter(dataGrosir,"");
                            LinearLayout linTambahHarga = (LinearLayout) findViewById(R.id.lin_tambah_tipe_harga);
                            linTambahHarga.setVisibility(dataGrosir.size() == 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                });
                grosirRecycle.setAdapter(grosirAdapter);
                linierTampilTipeHarga.addView(child);
            }
        }
    }

    /**
     * Needs recyclerGrosir bound by setRecycleDialog. An empty list shows a single notice row from
     * NotifikasiAdapter instead of tiers.
     */
    private void showAdapterHargaGrosirDialog(ArrayList<DataBarangGrosir> data, String id, View view) {
        dataGrosir = data;
        if( dataGrosir.size() == 0){
            ArrayList<DataNotifikasi> dataNotifikasis = new ArrayList<>();
            dataNotifikasis.add(new DataNotifikasi(0,getResources().getString(R.string.grosir_kosong)));
            NotifikasiAdapter notifikasiAdapter = new NotifikasiAdapter(dataNotifikasis);
            recyclerGrosir.setAdapter(notifikasiAdapter);
        }else{
            grosirAdapter = new GrosirAdapter(data,this,new ArrayList<>(),"");
            grosirAdapter.setCallback(new GrosirAdapter.callback() {
                @Override
                public void action(String action, int index_data) {
                    if (action.equals("hapus")) {
                        dataGrosir.remove(index_data);
                        // Redraws with a new adapter, then hides the dialog list once the last
                        // tier is deleted.
                        showAdapterHargaGrosirDialog(dataGrosir,"",view);
                        grosirAdapter.notifyDataSetChanged();

                        RecyclerView list = (RecyclerView) view.findViewById(R.id.listDataGrosir);
                        list.setVisibility(dataGrosir.size() == 0 ? View.GONE : View.VISIBLE);
                    }
                }
            });
            recyclerGrosir.setAdapter(grosirAdapter);
        }
    }

    /**
     * Edits the price type at index hapus: tiers are sorted by minimum quantity, the first tier's
     * price fills the unit price, new tiers can be added, and saving writes the name and tiers
     * back to tipeHargaList.
     */
    private void dialogEditGrosir(final int hapus) {
        final AlertDialog alertDialog = new AlertDialog.Builder(BarangTambah.this).create();
        final LayoutInflater inflater = LayoutInflater.from(BarangTambah.this);
        final View frame_data_grosir = inflater.inflate(R.layout.dialog_edit_harga_grosir, null);
        final Button btnClose = (Button) frame_data_grosir.findViewById(R.id.ya);
        setRecycleDialog(frame_data_grosir);
        final EditText nama_tipe_harga = (EditText) frame_data_grosir.findViewById(R.id.nama_tipe_harga);
        final EditText harga_satuan_barang = (EditText) frame_data_grosir.findViewById(R.id.harga_per_satuan);
        final EditText jumlah_minimal = (EditText) frame_data_grosir.findViewById(R.id.jumlah_minimal);
        final EditText harga_grosir = (EditText) frame_data_grosir.findViewById(R.id.harga_grosir);
        // dataGrosir now aliases the type's own list, so the sort below reorders that list in
        // place.
        dataGrosir = tipeHargaList.get(hapus).getData_grosir();
        harga_satuan_barang.addTextChangedListener(new ValidatorTextWatcher(harga_satuan_barang, 1, 15,2));
        harga_grosir.addTextChangedListener(new ValidatorTextWatcher(harga_grosir, 1, 15,2));
        jumlah_minimal.addTextChangedListener(new ValidatorTextWatcher(jumlah_minimal, 1, 6,2));
        // Minimums are cast to int before comparing, so 1.5 and 1.9 compare equal;
        // Collections.sort is stable, so such tiers keep their order.
        Collections.sort(dataGrosir, new Comparator<DataBarangGrosir>() {
            @Override
            public int compare(DataBarangGrosir o1, DataBarangGrosir o2) {
                Integer id1 = (int) o1.getJumlah_minimum();
                Integer id2 = (int) o2.getJumlah_minimum();
                return id1.compareTo(id2);
            }
        });
        // The unit price is taken from the tier with the smallest minimum after sorting.
        if (tipeHargaList.get(hapus).getData_grosir().isEmpty()) {
            harga_satuan_barang.setText("");
        } else {
            harga_satuan_barang.setText(String.valueOf(dataGrosir.get(0).getHarga()));
        }
        nama_tipe_harga.setText(tipeHargaList.get(hapus).getNama_tipe());
        showAdapterHargaGrosirDialog(tipeHargaList.get(hapus).getData_grosir(),"",frame_data_grosir);
        if(dataGrosir.size() == 0){
            ArrayList<DataNotifikasi> dataNotifikasis = new ArrayList<>();
            dataNotifikasis.add(new DataNotifikasi(0,getResources().getString(R.string.grosir_kosong)));
            NotifikasiAdapter notifikasiAdapter = new NotifikasiAdapter(dataNotifikasis);
            recyclerGrosir.setAdapter(notifikasiAdapter);
        }else{
            showAdapterHargaGrosirDialog(tipeHargaList.get(hapus).getData_grosir(),"",frame_data_grosir);
        }

        ImageView ganti = (ImageView) frame_data_grosir.findViewById(R.id.tambah_grosir);
        ganti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the literal texts "", "0" and "." are rejected, so "0.0" still passes.
                if (!jumlah_minimal.getText().toString().trim().equals("") && !harga_grosir.getText().toString().trim().equals("") && !jumlah_minimal.getText().toString().trim().equals("0") && !harga_grosir.getText().toString().trim().equals("0") && !jumlah_minimal.getText().toString().trim().equals(".") && !harga_grosir.getText().toString().trim().equals(".")) {
                    // A new tier gets id 0; it is added, then a sorted copy replaces dataGrosir,
                    // and the save button writes that copy back to the type.
                    DataBarangGrosir dataBarangGrosir = new DataBarangGrosir(
                            0,
                            Double.parseDouble(jumlah_minimal.getText().toString()),
                            Double.parseDouble(harga_grosir.getText().toString())
                    );
                    dataGrosir.add(dataBarangGrosir);
                    ArrayList<DataBarangGrosir> dataList = new ArrayList<>();
                    dataList.addAll(dataGrosir);
                    Collections.sort(dataList, new Comparator<DataBarangGrosir>() {
                        @Override
                        public int compare(DataBarangGrosir o1, DataBarangGrosir o2) {
                            Integer id1 = (int) o1.getJumlah_minimum();
                            Integer id2 = (int) o2.getJumlah_minimum();
                            return id1.compareTo(id2);
                        }
                    });
                    dataGrosir = dataList;
                    showAdapterHargaGrosirDialog(dataGrosir,"",frame_data_grosir);
                    jumlah_minimal.setText("");
                    harga_grosir.setText("");

                } else {
                    Toast.makeText(BarangTambah.this, "Field cannot be blank", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and unit price are checked untrimmed; only an empty unit price or a lone
                // "." is refused.
                if (nama_tipe_harga.getText().toString().equals("") || harga_satuan_barang.getText().toString().equals("") || harga_satuan_barang.getText().toString().equals(".")) {
                    new CustomToast().warning(BarangTambah.this,"Nama tipe harga dan harga 1 pcs harus terisi",Gravity.TOP);
                } else {
                    // Ensures a tier with minimum 1 carries the unit price: an empty list gets
                    // one, a first tier with minimum exactly 1 is overwritten, otherwise one is
                    // added and sorted to the front. Tiers [10:4500] with unit price 5000 become
                    // [1:5000, 10:4500].
                    if (dataGrosir.size() == 0) {
                        dataGrosir.add(new DataBarangGrosir(0, 1, Double.parseDouble(harga_satuan_barang.getText().toString())));
                    } else if(dataGrosir.get(0).getJumlah_minimum() == 1) {
                        dataGrosir.get(0).setId(0);
                        dataGrosir.get(0).setJumlah_minimum(1);
                        dataGrosir.get(0).setHarga(Double.parseDouble(harga_satuan_barang.getText().toString()));
                    } else {
                        dataGrosir.add(new DataBarangGrosir(0, 1, Double.parseDouble(harga_satuan_barang.getText().toString())));
                    }
                    ArrayList<DataBarangGrosir> dataList = new ArrayList<>();
                    dataList.addAll(dataGrosir);
                    Collections.sort(dataList, new Comparator<DataBarangGrosir>() {
                        @Override
                        public int compare(DataBarangGrosir o1, DataBarangGrosir o2) {
                            Integer id1 = (int) o1.getJumlah_minimum();
                            Integer id2 = (int) o2.getJumlah_minimum();
                            return id1.compareTo(id2);
                        }
                    });
                    dataGrosir = dataList;
                    tipeHargaList.get(hapus).setData_grosir(dataGrosir);
                    tipeHargaList.get(hapus).setNama_tipe(nama_tipe_harga.getText().toString());
                    // Redraws the rows in the form before closing the dialog.
                    showAdapter(dataGrosir,"");
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.setView(frame_data_grosir);
        alertDialog.show();
    }

    /**
     * Only "Default" can stay selected; any other choice jumps back to index 0 and opens the
     * upgrade dialog. That reset reports index 0, which does nothing, and tambahBarang always
     * stores "default".
     */
    private void showSpinnerTipeBarang() {
        String[] tipeBarang = new String[]{
                "Default",
                "IMEI [PRO + Business Account]",
                "Varian [PRO + Business Account]",
                "Multi Satuan [PRO + Business Account]",
                "Paket [PRO + Business Account]",
                "Bahan Baku [PRO + Ingredients]"
        };

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, tipeBarang);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerTipeBarang.setAdapter(dataAdapter);

        spinnerTipeBarang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    spinnerTipeBarang.setSelection(0);
                    new AlertDialogCustom(BarangTambah.this).dialogUpgradePro("tipe_barang");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Creates an empty .jpg in the public DCIM/Camera folder; createTempFile adds a random part
     * between prefix and suffix, so two captures in the same second get different names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"Camera");
        storageDir.mkdirs();
        File image = null;
        image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The "file:" prefix makes Uri.parse in onActivityResult return a file URI.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;

    }

    /**
     * Each branch reads only the first entry of permissions and grantResults; an empty result, as
     * from a cancelled request, matches no branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 1 serves both the scanner's camera request and the gallery's storage
            // request, so the permission name tells which one to continue.
            case ZBAR_CAMERA_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.CAMERA)) {
                    // mClss is set only when launchActivity had to ask first, so this starts the
                    // scanner the user tapped.
                    if (mClss != null) {
                        startActivity(new Intent(BarangTambah.this, mClss));
                    }
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    tambahGambar();
                } else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    final AlertDialogCustom customDialog = new AlertDialogCustom(BarangTambah.this);
                    customDialog.simple(
                            getResources().getString(R.string.database_sub_barang_izin_kamera),
                            getResources().getString(R.string.database_sub_barang_izinkan_kasir_pintar_mengakses_kamera),
                            R.drawable.shield,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                }
                            }
                    );
                } else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // A storage denial offers a retry with request code 1, so a later grant is
                    // handled in this case and opens the gallery picker.
                    final AlertDialogCustom customDialog = new AlertDialogCustom(BarangTambah.this);
                    customDialog.konfirmasi(
                            getResources().getString(R.string.database_sub_barang_izin_aplikasi),
                            getResources().getString(R.string.database_sub_barang_kasir_pintar_memerlukan_beberapa_izin),
                            R.drawable.sheriff,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(BarangTambah.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                    customDialog.dismiss();
                                }

                            },
                            getResources().getString(R.string.database_sub_barang_nyalakan),
                            getResources().getString(R.string.database_sub_barang_batal)
                    );
                }
                break;
            }
            // Both camera and storage requests from openCamera use this code. Either grant calls
            // openCamera again (from Q on, a CAMERA grant repeats the camera button instead), which
            // checks the next missing permission, so CAMERA and then
            // WRITE_EXTERNAL_STORAGE are asked for one at a time.
            case CAMERA_PICKER_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.CAMERA)) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) findViewById(R.id.camera).performClick(); else openCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    try {
                        openCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    final AlertDialogCustom customDialog = new AlertDialogCustom(BarangTambah.this);
                    customDialog.simple(
                            getResources().getString(R.string.database_sub_barang_izin_kamera),
                            getResources().getString(R.string.database_sub_barang_izinkan_kasir_pintar_mengakses_kamera),
                            R.drawable.shield,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                }
                            }
                    );
                } else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // The retry uses request code 1, not CAMERA_PICKER_REQUEST_CODE, so a grant
                    // here opens the gallery picker instead of resuming the camera flow.
                    final AlertDialogCustom customDialog = new AlertDialogCustom(BarangTambah.this);
                    customDialog.konfirmasi(
                            getResources().getString(R.string.database_sub_barang_izin_aplikasi),
                            getResources().getString(R.string.database_sub_barang_kasir_pintar_memerlukan_beberapa_izin),
                            R.drawable.sheriff,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(BarangTambah.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                    customDialog.dismiss();
                                }

                            },
                            getResources().getString(R.string.database_sub_barang_nyalakan),
                            getResources().getString(R.string.database_sub_barang_batal)
                    );
                }
        }

    }

    /**
     * Scanner class waiting for the camera grant; stays null when launchActivity found the
     * permission already granted.
     */
    public Class<?> mClss;
    /**
     * Permission request code 1, the same value launchTambahGambar uses for storage, so both
     * answers arrive in this case. REQUEST_SELECT_PICTURE is also 1, but activity results arrive
     * through onActivityResult, so the two never meet.
     */
    public static final int ZBAR_CAMERA_PERMISSION = 1;
}
