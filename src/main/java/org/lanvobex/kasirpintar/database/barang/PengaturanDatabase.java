/*
 * Settings screen that links to two other settings screens and, below Android Q, can move item
 * images from a shared external-storage folder into a folder keyed by the logged-in user id.
 * onCreate reads that id from the "myloginapp" preferences, wires the three buttons and decides
 * whether the migration button shows. Tapping migration shows a progress dialog and starts a
 * worker thread in getOldData, which copies the files one by one through copyFile. After every
 * copied file, checkStatus compares the entry counts of both folders and, once they match, posts
 * dialogDone to the UI thread.
 */
package org.lanvobex.kasirpintar.database.barang;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;

public class PengaturanDatabase extends AppCompatActivity implements View.OnClickListener {
    public ProgressDialog progressDialog;
    public AlertDialogCustom alertDialog;
    public LinearLayout notificationButton;
    public LinearLayout kebutuhanDataButton;
    public LinearLayout migrasiDataButton;
    public String userId;
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_database);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // mengambil user id
        SharedPreferences getUserId = getSharedPreferences("myloginapp", MODE_PRIVATE);
        // The id must be read before checkOldData runs, because both the check and the copy build
        // the per-user path from it.
        userId = getUserId.getString("id", "");

        // widget
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Memindah data ...");
        progressDialog.setCancelable(false);
        alertDialog = new AlertDialogCustom(this);
        notificationButton = findViewById(R.id.notification);
        kebutuhanDataButton = findViewById(R.id.kebutuhan_data);
        migrasiDataButton = findViewById(R.id.migrasi_data);
        notificationButton.setOnClickListener(this);
        kebutuhanDataButton.setOnClickListener(this);
        migrasiDataButton.setOnClickListener(this);


        // From Android Q on, the migration option is never shown; below it, checkOldData decides
        // from what is on storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            migrasiDataButton.setVisibility(View.GONE);
        }else{
            checkOldData();

        }

        // menampilkan tombol action bar back
        showActionBar();
    }
    @Override
    public void onResume(){
        super.onResume();
        SharedPreferences get = getSharedPreferences("pengaturan", MODE_PRIVATE);
        // Read in onResume rather than onCreate so the limit shown is current after coming back
        // from the stock settings screen; it shows 0 if nothing was saved.
        int notif = get.getInt("notifikasi_batas_stok", 0);
        ((TextView)findViewById(R.id.stok)).setText(String.valueOf(notif));

        // handle change locale
        ActivityRecreationHelper.onResume(this);
    }
    private void checkOldData(){
        // An existing per-user image folder is taken to mean the images need no moving, so the
        // button is hidden; if that folder is missing the button is shown.
        String checkPath  = Environment.getExternalStorageDirectory() + "/KasirPintar/"+ userId+ "/Barang/Gambar";
        File dch = new File(checkPath);
        boolean status = false;
        if (dch.isDirectory()){

            Log.d("PengaturanDatabase", "1_barang ada");
            status = true;

        }else{
            Log.d("PengaturanDatabase", "2_barang kosong");
            status = false;
        }

        if (status == true){
            migrasiDataButton.setVisibility(View.GONE);
        }else{
            migrasiDataButton.setVisibility(View.VISIBLE);
        }
    }
    private void checkStatus() {
        // Runs on the worker thread right after each file copy. Completion is judged only by entry
        // counts, not names or sizes: with 5 files in the shared folder and an empty per-user
        // folder, calls one to four log COPYING and the fifth posts dialogDone.
        String src = Environment.getExternalStorageDirectory() + "/KasirPintar/Barang/Gambar/";
        String trgt = Environment.getExternalStorageDirectory() + "/KasirPintar/"+ userId + "/Barang/Gambar/";

        File src_dir = new File(src);
        File trgt_dir = new File(trgt);
        String [] lsFiles = src_dir.list();
        String [] lsFilesTrgt = trgt_dir.list();
        Log.d("PengaturanDatabase", "STAT: "+lsFiles.length+"/"+ lsFilesTrgt.length);
        if (lsFiles.length == lsFilesTrgt.length){
            Log.d("PengaturanDatabase", "STAT: DONE");
            // The dialogs belong to the UI, so the finishing step is posted there instead of run
            // on this worker thread.
            runOnUiThread(this::dialogDone);
        }else {
            Log.d("PengaturanDatabase", "STAT: COPYING");
        }

    }
    /**
     * A finished copy dismisses the progress dialog here. Confirming the info dialog closes this
     * screen.
     */
    private void dialogDone(){
        progressDialog.dismiss();
        alertDialog.dialogInfo("Mingrasi Data",
                "Data telah berhasil dipindah",
                "",
        "Oke",
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Copies every entry of the shared image folder into the per-user folder under the same name.
     * It runs off the main thread. If the shared folder is missing or empty, nothing is copied and
     * the progress dialog closes.
     */
    private void getOldData(){
        try{

            String pathBarang =Environment.getExternalStorageDirectory() + "/KasirPintar/Barang/Gambar/";
            String TrgPathBarang =Environment.getExternalStorageDirectory() + "/KasirPintar/"+ userId + "/Barang/Gambar/";
            File dchBarang = new File(pathBarang);
            File dchBarangTrgt = new File(TrgPathBarang);


            // list() gives null when the shared folder is missing.
            String[] children = dchBarang.list();
            if (children != null && children.length > 0){
                for (String child : children) {
                    String source = new File(dchBarang, child).getPath();
                    String target = new File(dchBarangTrgt, child).getPath();
                    Log.d("PengaturanDatabase", source+" | "+target);
                    File srcFile = new File(source);
                    File trgtFile = new File(target);
                    // Each call ends with checkStatus, so the done dialog appears from inside the
                    // loop when the last file lands, not after the loop ends.
                    copyFile(srcFile, trgtFile);
                }
            } else {
                // checkStatus is never called on this path, so this is the only place the progress
                // dialog closes; it is posted because this code runs on the worker thread.
                runOnUiThread(progressDialog::dismiss);
            }


        }catch (Exception e){
            // The first failing file ends the loop. Files copied before it stay in place, and the
            // progress dialog gives way to a failure message.
            e.printStackTrace();
            runOnUiThread(() -> {
                progressDialog.dismiss();
                alertDialog.simple("Mingrasi Data", "Data gagal dipindah", R.drawable.error, null);
            });
        }
    }

    /**
     * Shows the logo and the up arrow; the null check covers a theme that gives no action bar.
     */
    private void showActionBar(){
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Two items open their own settings screens; the migration item starts the copy.
        switch(v.getId()){

            case R.id.kebutuhan_data:
                intent = new Intent(PengaturanDatabase.this, PengaturanDatabaseKebutuhanData.class);
                startActivity(intent);
                break;

            case R.id.notification:
                intent = new Intent(PengaturanDatabase.this, PengaturanDatabaseStok.class);
                startActivity(intent);
                break;

            case  R.id.migrasi_data:
                // The dialog is not cancelable, so it stays until the copy is done or fails.
                progressDialog.show();
                // Copying runs on its own thread, so every UI change from it goes through
                // runOnUiThread.
                new Thread(this::getOldData).start();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow behaves like the system back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Creates missing parent folders and the target file, then streams the bytes across; an
     * existing target is overwritten because FileOutputStream truncates it. Any IOException goes
     * to the caller, where getOldData stops the loop and shows the failure.
     */
    public void copyFile(File src, File dst) throws IOException {
        //if folder does not exist
        if (!dst.getParentFile().exists()){
            dst.getParentFile().mkdirs();
            //create folder
        }

        //if file does not exist
        if (!dst.exists()) {
            dst.createNewFile();
        }


        // Try-with-resources closes both streams even when a read or write fails.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[512];
            int len;
            // read returns -1 at end of file and may fill less than the buffer, so only len bytes
            // are written: a 1300-byte file goes across as 512, 512 and 276.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }

        // Called once per file, so the count check runs after every copy, the last one included.
        checkStatus();
    }
}
