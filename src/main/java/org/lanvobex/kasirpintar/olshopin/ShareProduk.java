/*
 * Shows a product card with name, price, photo, store logo and contact details, and lets the user
 * share it as a PNG image with a caption. The card is built from the product code passed in the
 * launching intent. onCreate loads the store record and the product, fills the card views and
 * wires the share button to launchSimpanStruk. launchSimpanStruk renders the card view R.id.linier
 * through render_image, then stores the image: through ScopeStorage on Android 10 and later, or in
 * a per-user folder on external storage before that. shareImage then sends the image with a text
 * caption through the system chooser. bitmapProduk is state shared by these steps: render_image
 * writes it and savebitmap compresses it, so rendering must happen before any write.
 */
package org.lanvobex.kasirpintar.olshopin;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.toko.model.DataToko;
import org.lanvobex.kasirpintar.toko.sqlite.ModelToko;

public class ShareProduk extends AppCompatActivity {

    /**
     * Holds the most recently rendered card; each render_image call replaces it, and savebitmap
     * reads it right after rendering.
     */
    public Bitmap bitmapProduk;
    /**
     * Set only when the launching intent carries extras; onCreate looks up the product with it.
     */
    public String kodeBarang;

    // Renders the product card layout into a bitmap
    private Bitmap render_image() {
        View layout = findViewById(R.id.linier);
        // Width is pinned to the view's current measured width while height is left unspecified,
        // so the bitmap gets the card's full natural height. For example, a card 720 px wide whose
        // content needs 1100 px yields a 720x1100 bitmap. The view must already have been laid out
        // on screen, because a zero width makes Bitmap.createBitmap throw.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(layout.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(widthSpec, heightSpec);
        bitmapProduk = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmapProduk);
        // Positions the view at the origin so that draw paints it starting at the bitmap's
        // top-left corner.
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.draw(c);
        return bitmapProduk;
    }

    /**
     * Renders the card and writes it as filename.png under external storage /KasirPintar/<user
     * id>/Struk, creating the folder if needed. It returns the target File even when writing
     * failed, since exceptions are only printed.
     */
    private File savebitmap(String filename) {
        SharedPreferences preferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String id_user = preferences.getString("id","");

        // Must run before compress below, because it refreshes bitmapProduk.
        render_image();
        String extr = Environment.getExternalStorageDirectory()+"/KasirPintar/"+id_user+"/Struk";
        File mFolder = new File(extr);
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        File file = new File(filename + ".png");
        if (file.exists()) {
            file.delete();
            file = new File(extr, filename + ".png");
            Log.e("file exist", "" + file + ",Bitmap= " + filename);
        }
        try {
            // The path is always rebuilt inside the Struk folder here, so the write target does
            // not depend on the branch above.
            file = new File(extr, filename + ".png");
            // Try-with-resources closes the stream even if compress throws.
            try (OutputStream fOut = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmapProduk.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;

    }

    /**
     * Resolves the Uri of the saved card and opens the system share chooser with it. A non-null
     * uriV (from the scoped-storage branch) is used as is. Otherwise the same Struk path that
     * savebitmap writes to is rebuilt from file_name.
     */
    private void shareImage(DataToko dataToko,DataBarang dataBarang,String file_name,Uri uriV) {

        Uri uri;
        if (uriV==null) {
            SharedPreferences preferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            String id_user = preferences.getString("id","");

            String extr = Environment.getExternalStorageDirectory()+"/KasirPintar/"+id_user+"/Struk/";

            File file = new File(extr, file_name + ".png");
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
                uri = FileProvider.getUriForFile(ShareProduk.this, "org.lanvobex.kasirpintar.provider", file);
            }else {
                uri = Uri.fromFile(file);
            }
        }else{
            uri = uriV;
        }


        TextView tanggal = (TextView) findViewById(R.id.tanggal);


        SharedPreferences userSession = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        // The caption is the product name, its formatted selling price, and a shop link that ends
        // with the store username and the product code.
        String title = dataBarang.getNama_barang() + " " + CurrencyFormater.cur(this,dataBarang.getHarga_jual()) + " https://shop.example/product" + "/" + dataToko.getUsername() + "/" + dataBarang.getKode_barang();

        Intent share = new Intent(Intent.ACTION_SEND);

        // The read grant lets the receiving app open the content Uri without storage permission.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        share.setType("image/png");

        share.putExtra(Intent.EXTRA_TEXT, title);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            // If no app can handle the chooser, the exception is printed and nothing else happens.
            startActivity(Intent.createChooser(share, "Share to ..."));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public int dpFromPx(final Context context, final int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Saves the rendered card under file_name and shares it. On the legacy path, action 1 shares
     * after saving and action 0 only saves. On Android 10 and later the card is always shared
     * after saving.
     */
    public void launchSimpanStruk(DataToko dataToko, DataBarang dataBarang,int action,String file_name){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ScopeStorage scopeStorage = new ScopeStorage();

            // Renders the card and hands it to ScopeStorage under the relative folder
            // KasirPintar/Struk/. The returned Uri goes straight to shareImage, so no File path is
            // built on this branch.
            Uri imageUri = scopeStorage.saveImage(this, render_image(),file_name,"KasirPintar/Struk/", false);
            try {
                shareImage(dataToko,dataBarang,file_name,imageUri);
            }catch (Exception e){

            }

        }else {
            // Before Android 10, writing to shared external storage needs WRITE_EXTERNAL_STORAGE.
            // When it is missing, the permission is requested with code 1 and this call ends
            // without saving.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }else{
                savebitmap(file_name);
                if (action==0) {

                }else if (action==1) {
                    shareImage(dataToko, dataBarang, file_name,null);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();


        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        setContentView(R.layout.share_produk_1);
        RelativeLayout v = (RelativeLayout) findViewById(R.id.linier);
        ImageView logo_toko = (ImageView) findViewById(R.id.logo_toko);
        final TextView nama_barang = (TextView) findViewById(R.id.nama_barang);
        final TextView harga_barang = (TextView) findViewById(R.id.harga_barang);
        TextView nama_toko = (TextView) findViewById(R.id.nama_toko);
        TextView link_olshopin = (TextView) findViewById(R.id.t_link_olshopin);
        TextView phone_number = (TextView) findViewById(R.id.t_phone_number);
        TextView instagram = (TextView) findViewById(R.id.t_instagram);
        TextView facebook = (TextView) findViewById(R.id.t_facebook);
        CheckBox tampilkan_harga = (CheckBox) findViewById(R.id.tampilkan_harga);

        // The store record is loaded whether or not extras are present.
        final DataToko dataToko = new ModelToko(this).getToko();

        // Without extras no view is filled, no listener is wired and the action bar is left as is.
        if(bundle!=null) {
            kodeBarang = bundle.getString("KODE_BARANG");

            final DataBarang dataBarang = new ModelBarang(this).findByKodeBarang(kodeBarang);

            nama_barang.setText(dataBarang.getNama_barang());
            harga_barang.setText(CurrencyFormater.cur(this, dataBarang.getHarga_jual()));

            link_olshopin.setText( "https://shop.example/t/" + dataToko.getUsername());
            phone_number.setText(dataToko.getNoTelepon());
            nama_toko.setText(dataToko.getNamaToko());

            SharedPreferences preferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            String id_user = preferences.getString("id","");


            // Legacy location of the product photo, named by product code inside the user's
            // folder.
            String uri = Environment.getExternalStorageDirectory()+"/KasirPintar/"+id_user+"/Barang/Gambar/"+dataBarang.getKode_barang()+".png";

            ImageView gambar = (ImageView) findViewById(R.id.gambar);
            try {
                Bitmap bitmap;
                // On Android 10 and later the photo is found through ScopeStorage by its file name
                // alone, for example BRG01.png.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ScopeStorage scopeStorage = new ScopeStorage();
                    String string_uri = dataBarang.getKode_barang()+".png";
                    bitmap = scopeStorage.getImageThumbnail(this,string_uri);
                }else{
                    File imgFile = new File(uri);
                    bitmap = BitmapFactory.decodeFile(imgFile.getPath());
                }

                // A missing photo shows an error dialog whose button finishes the activity, so no
                // card without a photo can be shared.
                if (bitmap==null) {
                    new AlertDialogCustom(this).simple("Error", "Gambar tidak tersedia. Silahkan tambah gambar", R.drawable.error, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }else{
                    gambar.setImageBitmap(bitmap);
                }
            }catch (Exception e){
                new AlertDialogCustom(this).simple("Error", "Gambar tidak tersedia. Silahkan tambah gambar", R.drawable.error, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                e.printStackTrace();
            }

            String uri_toko = Environment.getExternalStorageDirectory()+"/KasirPintar/"+id_user+"/Toko/Gambar/gambar_toko.png";

            try {
                // Loads the store logo, falling back to the app logo on error. Disk and memory
                // caching are both off, so a replaced gambar_toko.png appears on the next open
                // instead of a cached copy.
                Glide.with(this)
                        .load(uri_toko)
                        .error(R.drawable.logo_kasir_pintar)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(logo_toko);
            }catch (Exception e){

            }




            Button btn_share_produk = (Button) findViewById(R.id.btn_share_produk);
            btn_share_produk.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Config().sendAmplitude(ShareProduk.this, "share_barang_olshopin", true, true);
                    // The file name is built from the product code, for example code BRG01 gives
                    // olshopin_BRG01; action 1 asks for sharing after saving.
                    launchSimpanStruk(dataToko,dataBarang, 1, "olshopin_"+dataBarang.getKode_barang());
                }
            });

            tampilkan_harga.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // INVISIBLE rather than GONE keeps the price's space, so the card layout and
                    // the rendered image size stay the same when the price is hidden.
                    harga_barang.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                }
            });

            showActionBar();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar Up arrow behaves like the back button.
        if (id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
