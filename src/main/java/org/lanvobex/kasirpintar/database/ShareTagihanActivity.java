/*
 * Shows a bill reminder card and shares it as a PNG plus a text message through WA, SMS or email.
 * onCreate fills the card from the "myloginapp" preferences and the intent extras, which also set
 * the customer, total, slug and file name fields that shareTagihan reads later. When a share
 * button is tapped, shareTagihan has getImage render billLayout into billBitmap. It then stores
 * the image, through ScopeStorage on Android 10 and later or through savebitmap on older versions,
 * and turns the result into a Uri. Finally it builds the reminder text and starts the matching
 * intent, falling back to showShareOptions when the target app is missing.
 */
package org.lanvobex.kasirpintar.database;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;

public class ShareTagihanActivity extends AppCompatActivity {
    public LinearLayout backLayout, billLayout, smsLayout, emailLayout, moreLayout, waLayout;
    public ImageView editImage, logoImage;
    public TextView headerView, menuTitleView, storeNameView, storePhoneView, customerNameView, transactionDateView, dueDateView, totalView;
    public SharedPreferences loginPreferences;
    /**
     * Filled from the intent extras in onCreate; they stay null when the activity is started
     * without extras.
     */
    public String storeName, storePhone, shareType, totalBill, billSlug, customerName, fileName, customerEmail, customerPhone, transactionDate, dueDate;
    public Bitmap billBitmap;
    public EditText titleEdit;

    /**
     * Lets the user choose between the two installed WA packages; shareTagihan shows this only
     * when both are present. Each button dismisses the dialog first, then passes type 1 (w4b) or 2
     * (plain) through shareViaWA to showShareWA.
     */
    private void dialoJenisWA(final String message, final Uri uri) {

        final AlertDialog dialog = new AlertDialog.Builder(ShareTagihanActivity.this).create();
        final View mView = LayoutInflater.from(ShareTagihanActivity.this).inflate(R.layout.dialog_pilih_jenis_wa,null);

        LinearLayout wa = mView.findViewById(R.id.linear_wa);

        LinearLayout wabisnis = mView.findViewById(R.id.linear_wa_bisnis);

        wabisnis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                shareViaWA(ShareTagihanActivity.this, message, uri, 1);
            }
        });

        wa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                shareViaWA(ShareTagihanActivity.this, message, uri, 2);
            }
        });

        dialog.setCancelable(true);

        dialog.setView(mView);

        dialog.show();



    }

    /**
     * Static forwarder so the dialog listeners can reach the instance method showShareWA with an
     * explicit activity reference.
     */
    public static void shareViaWA(ShareTagihanActivity shareTagihanActivity, String message, Uri uri, int i) {
        shareTagihanActivity.showShareWA(message, uri, i);
    }

    /**
     * Re-measures the card at its current measured width, fixed, and with unspecified height, so
     * the bitmap holds the full content height even beyond the screen. The view is laid out at the
     * origin and drawn onto an ARGB_8888 canvas. The bitmap is stored in billBitmap, which
     * savebitmap compresses. The view must already have been measured, because Bitmap.createBitmap
     * throws IllegalArgumentException for a width or height of 0.
     */
    private Bitmap getImage(LinearLayout d) {
        d.measure(View.MeasureSpec.makeMeasureSpec(d.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        Bitmap bmp = Bitmap.createBitmap(d.getMeasuredWidth(), d.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
        d.draw(c);
        billBitmap = bmp;
        return billBitmap;
    }

    /**
     * Probes the package manager; NameNotFoundException is the "not installed" answer, and any
     * other outcome counts as installed.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Writes the card to KasirPintar/<userId>/Tagihan/<filename>.png on external storage.
     * FileOutputStream truncates an existing file with that name. A write failure is printed, the
     * file is deleted and null is returned.
     */
    private File savebitmap(String filename, LinearLayout data1) {
        // Called for its side effect: it fills billBitmap, which the compress call below writes
        // out.
        getImage(data1);
        File myDir;
        File file;
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp",Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("id","");
        OutputStream outStream = null;
        String root = Environment.getExternalStorageDirectory()
                + "/KasirPintar/"+userId+"/Tagihan";
        myDir = new File(root);
        // The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
        // below throws and the catch returns null.
        myDir.mkdirs();
        String fname = filename + ".png";
        file = new File(fname);
        if (file.exists()) {
            file.delete();
            file = new File(myDir, filename + ".png");
            Log.e("file exist", file + ",Bitmap= " + filename);

        }
        try {
            file = new File(myDir, filename + ".png");
            outStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored by Bitmap.compress.
            boolean saved = billBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            // The stream is closed before this check, so a failed compress still reaches the
            // catch, which deletes the partial file and returns null.
            if (!saved) throw new IOException("PNG compress failed");
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            file = null;
        }
        return file;

    }

    /**
     * jenis must be "WA", "SMS" or "EMAIL"; any other value saves the image but sends nothing. The
     * image is stored before the branch is chosen, so every route pays for rendering and saving.
     */
    private void shareTagihan(String jenis) {
        Uri fileURI = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ScopeStorage scopeStorage = new ScopeStorage();
            // On Android 10 and later the image goes through ScopeStorage under
            // "KasirPintar/Tagihan/". Unlike the file branch, the returned Uri is used without a
            // null check.
            fileURI = scopeStorage.saveImage(this, getImage(billLayout), fileName, "KasirPintar/Tagihan/", false);
        } else {
            File file = savebitmap(fileName, billLayout);
            if (file == null) {
                Toast.makeText(getApplicationContext(), "Gagal menyimpan gambar", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                fileURI = FileProvider.getUriForFile(
                        ShareTagihanActivity.this,
                        "org.lanvobex.kasirpintar.provider", file);
            } else {
                fileURI = Uri.fromFile(file);
            }
        }

        // The text joins the customer name, total, store name and a link built as
        // Config.BASE_URL_HTTP + "bill/" + slug; for example, slug "abc" gives a link ending in
        // "bill/abc".
        String teks = customerName+", Anda belum bayar "+totalBill+" di "+storeName+". Mohon segera selesaikan pembayaran Anda. Lihat catatan Anda di "+Config.BASE_URL_HTTP+"bill/"+billSlug;

        if(jenis.equals("WA")){
            PackageManager packageManager = getPackageManager();

            // Both packages installed leads to the chooser dialog, only w4b to type 1, and only
            // the plain package to type 2. With neither, a toast is shown and the generic chooser
            // is opened.
            if (isPackageInstalled("com.whatsapp.w4b", packageManager)) {
                if (isPackageInstalled("com.whatsapp", packageManager)){
                    dialoJenisWA(teks, fileURI);
                }else {
                    showShareWA(teks, fileURI, 1);
                }
            } else {
                if (isPackageInstalled("com.whatsapp", packageManager)){
                    showShareWA(teks, fileURI, 2);
                }else {
                    Toast.makeText(getApplicationContext(), "Tidak memiliki Whatsapp", Toast.LENGTH_SHORT).show();
                    showShareOptions(teks,fileURI);
                }
            }



        }else if(jenis.equals("SMS")){
            try {
                // The smsto Uri targets customerPhone and carries only the text; the saved image
                // is not attached. If no app handles it, startActivity throws
                // ActivityNotFoundException and the catch falls back to the chooser.
                Uri uri = Uri.parse("smsto:"+customerPhone);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra(Intent.EXTRA_TEXT, teks);
                it.putExtra("sms_body", teks);
                startActivity(it);
            }catch (Exception ex){
                Toast.makeText(getApplicationContext(), "Tidak memiliki SMS", Toast.LENGTH_SHORT).show();
                showShareOptions(teks,fileURI);
            }
        }else if(jenis.equals("EMAIL")){
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""+customerEmail});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Tagihan");
                intent.putExtra(Intent.EXTRA_TEXT, teks);
                intent.putExtra(Intent.EXTRA_STREAM, fileURI);
                // Pinning the package means startActivity throws when that mail app is absent,
                // which sends the flow to the catch and the generic chooser.
                intent.setPackage("com.google.android.gm");
                startActivity(intent);
            }catch (Exception ex){
                Toast.makeText(getApplicationContext(), "Tidak memiliki Email", Toast.LENGTH_SHORT).show();
                showShareOptions(teks,fileURI);
            }
        }
    }

    /**
     * Opens the system chooser for a PNG plus text. The grant flags let whichever app is picked
     * read the content Uri.
     */
    private void showShareOptions(String teks, Uri fileURI) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        it.setType("image/png");
        it.putExtra(Intent.EXTRA_TEXT, teks);
        it.putExtra(Intent.EXTRA_STREAM, fileURI);
        startActivity(Intent.createChooser(it, "Share to ..."));
    }

    /**
     * The later setType leaves the type as image/png. Type 1 pins the w4b package, type 2 the
     * plain package, and any other value leaves the intent open to any ACTION_SEND handler.
     * Nothing catches a missing target here, so callers check installation first.
     */
    private void showShareWA(String teks, Uri fileURI, int type) {
        Intent it = new Intent(Intent.ACTION_SEND);
        //Try Whatsapp
        it.putExtra(Intent.EXTRA_TEXT, teks);
        it.setType("text/plain");
        it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        it.setType("image/png");
        it.putExtra(Intent.EXTRA_STREAM, fileURI);
        if (type ==1){
            it.setPackage("com.whatsapp.w4b");
        }else if (type == 2){
            it.setPackage("com.whatsapp");
        }
        startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_tagihan);
        loginPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor loginPreferencesEditor = loginPreferences.edit();
        storeName = loginPreferences.getString("toko_nama","");
        storePhone = loginPreferences.getString("toko_telepon","");
        titleEdit = (EditText) findViewById(R.id.edt_title);
        editImage = (ImageView) findViewById(R.id.img_edit);
        logoImage = (ImageView) findViewById(R.id.img_logo_toko);
        backLayout= (LinearLayout) findViewById(R.id.l_back);
        emailLayout= (LinearLayout) findViewById(R.id.linear_share_email);
        moreLayout= (LinearLayout) findViewById(R.id.l_more);
        smsLayout= (LinearLayout) findViewById(R.id.linear_share_sms);
        billLayout= (LinearLayout) findViewById(R.id.linear_tagihan);
        waLayout = (LinearLayout) findViewById(R.id.linear_share_wa);
        TextView dari = (TextView) findViewById(R.id.tv_dari);
        dueDateView = (TextView) findViewById(R.id.tv_jatuh_tempo);
        TextView maks_karakter = (TextView) findViewById(R.id.tv_maks_karakter);
        menuTitleView = (TextView) findViewById(R.id.t_menu);
        customerNameView = (TextView) findViewById(R.id.tv_nama_pelanggan);
        storeNameView = (TextView) findViewById(R.id.tv_nama_toko);
        totalView = (TextView) findViewById(R.id.tv_nominal);
        TextView ok = (TextView)findViewById(R.id.tv_ok);
        storePhoneView = (TextView) findViewById(R.id.tv_telepon_toko);
        transactionDateView = (TextView) findViewById(R.id.tv_tgl_transaksi);
        headerView = (TextView)findViewById(R.id.tv_title);

        moreLayout.setVisibility(View.GONE);

        menuTitleView.setText("Bagikan Pengingat");
        // The edit field and the card header both show the saved "header_tagihan", defaulting to
        // "Jangan Lupa Bayar" when it is unset.
        titleEdit.setText(loginPreferences.getString("header_tagihan","Jangan Lupa Bayar"));
        headerView.setText(loginPreferences.getString("header_tagihan","Jangan Lupa Bayar"));
        storeNameView.setText(storeName);
        storePhoneView.setText(storePhone);

        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("id","");
        // Loads the store logo from the per-user folder on external storage. Both Glide caches are
        // skipped so a replaced logo file appears at once, and a failed load shows the shop
        // drawable instead.
        String root = Environment.getExternalStorageDirectory() + "/KasirPintar/"+userId+"/Toko/Gambar/gambar_toko.png";

        try {
            Glide.with(this)
                    .load(root)
                    .error(R.drawable.shop)
                    .diskCacheStrategy( DiskCacheStrategy.NONE )
                    .skipMemoryCache( true )
                    .into(logoImage);
        }catch (Exception e){
            e.printStackTrace();
            logoImage.setVisibility(View.GONE);
        }

        // When extras exist, "jenis" must be present, because shareType.equals would throw on
        // null. A value of "all" hides both date rows; any other value fills them from
        // "tgl_transaksi" and "jatuh_tempo".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shareType = extras.getString("jenis");
            totalBill = extras.getString("total_tagihan");
            customerName = extras.getString("nama_pelanggan");
            customerEmail = extras.getString("email_pelanggan");
            customerPhone = extras.getString("telepon_pelanggan");
            billSlug = extras.getString("slug");
            fileName = extras.getString("filename");
            totalView.setText(totalBill);
            customerNameView.setText(customerName);
            if (shareType.equals("all")){
                transactionDateView.setVisibility(View.GONE);
                dueDateView.setVisibility(View.GONE);
            }else {
                transactionDate = extras.getString("tgl_transaksi");
                dueDate = extras.getString("jatuh_tempo");
                transactionDateView.setText(transactionDate);
                dueDateView.setText(dueDate);
            }

        }


        // The edit icon does not edit anything here; it opens the upgrade dialog with the key
        // "share_tagihan".
        editImage.setOnClickListener(v-> new AlertDialogCustom(ShareTagihanActivity.this).dialogUpgradePro("share_tagihan"));

        backLayout.setOnClickListener(v-> finish());

        // Before Android 10 each share button first requires WRITE_EXTERNAL_STORAGE. When it is
        // missing, only the request (code 1) is made, and sharing happens on a later tap after the
        // permission is granted.
        waLayout.setOnClickListener(v->{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }else {
                shareTagihan("WA");
            }
        });
        smsLayout.setOnClickListener(v->{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }else {
                shareTagihan("SMS");
            }
        });
        emailLayout.setOnClickListener(v->{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }else {
                shareTagihan("EMAIL");
            }
        });
    }
}
