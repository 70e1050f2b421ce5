/*
 * Lists stored products (DataBarang rows read through ModelBarang) in a RecyclerView and runs
 * searching, sorting, stock alerts, adding, detail viewing, bulk deletion, CSV import and stock
 * repair around that list. Every listing path writes into the shared listBarang field and ends in
 * showAdapter or refreshAdapter, which either build a new adapter or update the current
 * BarangAdapter in place. The intent's KEY extra picks the mode: with dari_edit_struk a tap
 * returns the tapped product's code as the activity result and listings use findPartialHide. Cloud
 * syncs here pull first and push only after a successful pull, then reload the list. A long press
 * starts a selection held in multiSelectMode, actionMode and selectedBarang, which is reset when
 * the action mode is destroyed.
 */
package org.lanvobex.kasirpintar.database.barang.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapter;
import org.lanvobex.kasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.DialogAkses;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.database.barang.PengaturanDatabase;
import org.lanvobex.kasirpintar.database.barang.adapter.BarangAdapter;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.pengaturan.Feedback;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import org.lanvobex.kasirpintar.user.activity.Keamanan;

public class DatabaseActivity extends AppCompatActivity implements Keamanan.callback {

    /**
     * Request code passed to requestPermissions by launchActivity; onRequestPermissionsResult
     * matches it and then drops into the shared check that starts the activity stored in mClss.
     */
    public static final int ZBAR_CAMERA_PERMISSION = 1090;

    /**
     * The "myloginapp" preferences, opened in onCreate; read for barang_diatas_limit by the add
     * button and for toko_metode_akutansi by the stock-repair dialog and task.
     */
    public SharedPreferences sharedPreferences;

    /**
     * The BarangAdapter built most recently by showAdapter. It stays set while an empty-message
     * adapter is on screen, so refreshAdapter compares it with the RecyclerView's current adapter
     * before reusing it.
     */
    public BarangAdapter barangAdapter;

    public ImageView notification;

    /**
     * Written only by the search TextWatcher and read by showAdapter to choose the message for an
     * empty result.
     */
    public boolean searchActive = false;
    /**
     * Set by the first long press and cleared in onDestroyActionMode; while true, a tap toggles
     * the item's selection instead of opening its detail screen.
     */
    public boolean multiSelectMode = false;

    /**
     * The list currently shown. Click positions index into it, so it must be the same list the
     * adapter displays; showAdapter assigns it and refreshAdapter copies it into the adapter.
     */
    public ArrayList<DataBarang> listBarang = new ArrayList<DataBarang>();

    /**
     * Request code for the storage permission request; the same value 1 is also checked as an
     * activity request code in onActivityResult.
     */
    public static final int requestcode = 1;

    /**
     * Non-null only from startActionMode in the long-press handler until onDestroyActionMode;
     * multi_select does nothing while it is null.
     */
    public ActionMode actionMode;

    /**
     * Created in onCreate and used by getData's category branch and by FixDataStok; most other
     * methods create their own ModelBarang.
     */
    public ModelBarang modelBarang;
    /**
     * Products picked in selection mode, shared with the adapter. It is replaced by a new list
     * when a long press starts selection, in onRestart and when the action mode ends. Toggling in
     * multi_select relies on ArrayList.contains and remove, so entries are compared with equals.
     */
    public ArrayList<DataBarang> selectedBarang = new ArrayList<DataBarang>();

    public RecyclerView recyclerView;
    /**
     * Last text passed to findBarang; sync reloads, onRestart and refreshAdapter query and display
     * with it again.
     */
    public String searchKeyword = "";

    /**
     * Value of the KEY extra: dari_edit_struk selects picking mode, dari_tambah_pembelian lists
     * every product, and any other value is used as the first search text. It keeps its initial
     * value when the activity starts without extras.
     */
    public String sourceKey = "";
    /**
     * ImportExcelAsync reads only the first entry.
     */
    public String[] filePaths;

    /**
     * Category filter from the KEY_KATEGORI extra; an empty string means no filter, and getData
     * turns null into an empty string.
     */
    public String kategori = "";

    /**
     * Activity to start once the camera permission is granted; stored by launchActivity and used
     * in onRequestPermissionsResult.
     */
    public Class<?> mClss;

    @Override
    public void attachBaseContext(Context base){
        // Wraps the base context through LocaleChanger so this activity's resources follow the
        // locale that library holds.
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    /**
     * Builds and shows the free-edition limit dialog. Code 0 covers products and any other code
     * covers transactions. Each count is the local table total plus an overflow counter from
     * preferences. For example, 990 products plus barang_diatas_limit 15 gives 1005, which is over
     * 1000, so the text includes "1005/1000". At exactly 1000 a shorter text without the count is
     * used. Below 1000 textInfo stays empty, so the info view shows nothing.
     */
    public void dialogLimitFree(int code){
        final androidx.appcompat.app.AlertDialog dialogExit = new androidx.appcompat.app.AlertDialog.Builder(DatabaseActivity.this).create();
        LayoutInflater li = LayoutInflater.from(DatabaseActivity.this);
        View promptsView = li.inflate(R.layout.dialog_limit_free, null);
        RelativeLayout btnPro = promptsView.findViewById(R.id.btn_pro);
        RelativeLayout btnLanjut = promptsView.findViewById(R.id.btn_skip);

        TextView tvNamaToko = promptsView.findViewById(R.id.tv_nama_toko);
        LinearLayout linearNamaToko = promptsView.findViewById(R.id.linear_nama_toko);

        TextView tvInfo = promptsView.findViewById(R.id.tv_info);
        TextView tvInfo2 = promptsView.findViewById(R.id.tv_info_2);
        TextView tvLink = promptsView.findViewById(R.id.tv_link);
        TextView tvCallCs = promptsView.findViewById(R.id.tv_call_cs);

        // Local preferences opened from the same file as the field, so the counters and store name
        // match what the rest of the activity reads.
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String textInfo = "";

        if (code == 0){ // Barang
            linearNamaToko.setVisibility(View.GONE);
            tvInfo2.setVisibility(View.GONE);

            ModelBarang modelBarang = new ModelBarang(DatabaseActivity.this);
            int limitBarang = sharedPreferences.getInt("barang_diatas_limit", 0);
            // Same sum the add button checks before opening this dialog, so the dialog is reached
            // from there only when the sum is 1000 or more.
            int totalBarang = modelBarang.total() + limitBarang;

            if (totalBarang > 1000) {
                textInfo = "<font color=#606060>Data Barang Anda </font>" +
                        "<font color=#000000>Sudah </font>" +
                        "<font color=#606060>mencapai </font>" +
                        "<font color=#0b775d>Limit Data </font>" +
                        "<font color=#000000>Sebanyak " + totalBarang + "/1000 item </font>" +
                        "<font color=#606060>Jika ingin menambahkan data barang, silahkan beralih ke Kasir Pintar Pro.</font>";
            }else{
                if (totalBarang == 1000){
                    textInfo = "<font color=#606060>Data Barang Anda </font>" +
                            "<font color=#000000>Sudah </font>" +
                            "<font color=#606060>mencapai </font>" +
                            "<font color=#0b775d>Limit Data </font>" +
                            "<font color=#606060>Jika ingin menambahkan data barang silahkan beralih ke Kasir Pintar Pro.</font>";
                }
            }
        }else{  // Transaksi
            // Only the transaction variant shows the store name row and the second info line.
            linearNamaToko.setVisibility(View.VISIBLE);
            tvInfo2.setVisibility(View.VISIBLE);

            ModelTransaksi modelTransaksi = new ModelTransaksi(DatabaseActivity.this);
            int limitLaporan = sharedPreferences.getInt("laporan_diatas_limit", 0);
            int totalLaporan = modelTransaksi.total() + limitLaporan;
            if (totalLaporan > 1000) {
                textInfo = "<font color=#606060>Akun Anda sudah mencapai </font>" +
                        "<font color=#0b775d>Limit Data </font>" +
                        "<font color=#000000>sebanyak " + totalLaporan + "/1000 item </font>" +
                        "<font color=#606060> Untuk selanjutnya, Kasir Pintar Free hanya menampilkan 1000 data terbaru di laporan</font>";
            }else{
                if (totalLaporan == 1000) {
                    textInfo = "<font color=#606060>Akun Anda sudah mencapai </font>" +
                            "<font color=#0b775d>Limit Data </font>" +
                            "<font color=#606060> Untuk selanjutnya, Kasir Pintar Free hanya menampilkan 1000 data terbaru di laporan</font>";
                }
            }
        }

        // The store name is set in both branches; in the product branch its row is hidden.
        tvNamaToko.setText(sharedPreferences.getString("toko_nama", ""));
        // Html.fromHtml turns the font tags into coloured spans; an empty textInfo yields empty
        // text.
        tvInfo.setText(Html.fromHtml(textInfo));

        tvCallCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DatabaseActivity.this, Feedback.class);
                startActivity(intent);
            }
        });

        // Opens a feature page through whatever app handles ACTION_VIEW.
        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://pos.example/fitur"));
                startActivity(i);
            }
        });

        // The continue button only dismisses the dialog; nothing else about the limit is changed.
        btnLanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
            }
        });

        // Opens the store listing of the paid edition; the dialog stays open behind it.
        btnPro.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.lanvobex.kasirpintarpro"));
            startActivity(i);
        });

        // Any exception from attaching the view or showing the dialog is swallowed, so on failure
        // the dialog simply does not appear.
        try {
            dialogExit.setView(promptsView);
            dialogExit.show();
        }catch (Exception e){}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.database_barang);
        sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        modelBarang = new ModelBarang(this);
        invalidateOptionsMenu();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sourceKey = extras.getString("KEY");
            // getString returns null when KEY_KATEGORI is absent; the null is kept here and turned
            // into an empty string later by getData.
            try {
                kategori = extras.getString("KEY_KATEGORI");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Add button guard: local product total plus barang_diatas_limit. For example, 999
                // + 1 = 1000 reaches the limit and opens the limit dialog instead of the add
                // screen.
                int limitBarang = sharedPreferences.getInt("barang_diatas_limit", 0);
                ModelBarang modelBarang = new ModelBarang(DatabaseActivity.this);

                if (modelBarang.total() + limitBarang >= 1000){
                    dialogLimitFree(0);
                }else{
                    Config config = new Config();
                    // Reports an add_product event through Config before the add screen opens.
                    config.sendAmplitude(DatabaseActivity.this, "add_product", false, true);

                    Intent tambah = new Intent(DatabaseActivity.this, BarangTambah.class);
                    tambah.putExtra("KEY_KATEGORI", kategori);
                    // Request code 3: onActivityResult reloads the full product list when this
                    // screen returns RESULT_OK.
                    startActivityForResult(tambah, 3);
                }
            }
        });

        notification = findViewById(R.id.notification);
        ImageView sort = findViewById(R.id.sort);

        // Sort menu: items 1 to 4 map to the column names nama_barang, kode_barang, harga_jual and
        // stok handed to sortBarang. Sorting uses neither the search text nor the category.
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(DatabaseActivity.this, view);

                popup.getMenu().add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.database_sub_barang));
                popup.getMenu().add(Menu.NONE, 2, Menu.NONE, getResources().getString(R.string.database_sub_barang_tambah_kode));
                popup.getMenu().add(Menu.NONE, 3, Menu.NONE, getResources().getString(R.string.database_sub_barang_tambah_harga_jual));
                popup.getMenu().add(Menu.NONE, 4, Menu.NONE, getResources().getString(R.string.database_sub_barang_tambah_stok));

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 1){
                            sortBarang("nama_barang");
                        }else if (item.getItemId() == 2){
                            sortBarang("kode_barang");
                        }else if (item.getItemId() == 3){
                            sortBarang("harga_jual");
                        }else if (item.getItemId() == 4){
                            sortBarang("stok");
                        }
                        // Returning true marks the click as handled for every item, including ids
                        // that match no branch.
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Stock alerts: the low-stock threshold comes from the "pengaturan" preferences, default
        // 0, and the alert feature is controlled by the "stok" flag in "kebutuhan", default on.
        // The icon is highlighted when any product is low or out of stock; otherwise it is hidden.
        int batasStok = getSharedPreferences("pengaturan", Context.MODE_PRIVATE).getInt("notifikasi_batas_stok", 0);
        ModelBarang modelBarang = new ModelBarang(DatabaseActivity.this);
        if (getSharedPreferences("kebutuhan", Context.MODE_PRIVATE).getBoolean("stok", true)){

            int total_stok_menipis = modelBarang.checkStokMenipis(batasStok);
            int total_stok_habis = modelBarang.checkStokHabis();

            if (total_stok_menipis > 0 || total_stok_habis > 0){
                notification.setBackgroundDrawable(getResources().getDrawable(R.drawable.notification_show));
            }else{
                notification.setBackgroundDrawable(getResources().getDrawable(R.drawable.notification));
                notification.setVisibility(View.GONE);
            }
            // The click handler is attached even when the icon is hidden, so it has an effect only
            // in the highlighted case.
            notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lihatNotifikasi();
                }
            });
        }else{
            notification.setVisibility(View.GONE);
        }

        // The clear button starts hidden and is shown by the TextWatcher as soon as the box holds
        // text.
        final EditText cari_barang = findViewById(R.id.cari_barang);
        final Button hapus_text = findViewById(R.id.hapus_text);
        hapus_text.setVisibility(View.GONE);

        hapus_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the TextWatcher, which reloads the unfiltered list, so
                // the handler needs no reload of its own.
                cari_barang.setText("");
                hapus_text.setVisibility(View.GONE);
            }
        });
        cari_barang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                // The clear button and searchActive follow the whole text, so an empty result
                // shows the not-found message during a search and the empty-database message
                // after clearing.
                if (charSequence.length() == 0){
                    searchActive = false;
                    hapus_text.setVisibility(View.GONE);
                }else{
                    hapus_text.setVisibility(View.VISIBLE);
                    searchActive = true;
                }
                // Each keystroke runs a fresh database query through findBarang with the whole
                // current text.
                findBarang(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Taps and long presses come from RecyclerItemClickListener with adapter positions. Those
        // positions are used as indexes into listBarang, so the two must stay in sync.
        recyclerView = findViewById(R.id.listDataBarang);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // Picking mode: the tapped product's kode_barang goes back to the caller
                        // under the id_barang extra. When the list is empty the only row is the
                        // notice from NotifikasiAdapter, listBarang.get throws, and the catch
                        // makes the tap do nothing.
                        if (sourceKey.equals("dari_edit_struk")){
                            try {
                                Intent intent = new Intent();
                                intent.putExtra("id_barang", listBarang.get(position).getKode_barang());
                                setResult(RESULT_OK, intent);
                                finish();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            if (multiSelectMode) {
                                multi_select(position);
                            } else {
                                try {
                                    Intent barang_detail = new Intent(DatabaseActivity.this, BarangDetail.class);
                                    // The detail screen gets the numeric id as a string; request
                                    // code 3 reloads the list when it returns RESULT_OK.
                                    barang_detail.putExtra("KEY", "" + listBarang.get(position).getId());
                                    startActivityForResult(barang_detail, 3);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // The first long press clears any old selection, enters selection mode and
                    // starts the action mode. Every long press, including later ones, then toggles
                    // the pressed item just as a tap does in that mode.
                    @Override public void onItemLongClick(View view, int index) {
                        if (!multiSelectMode) {
                            selectedBarang = new ArrayList<DataBarang>();
                            multiSelectMode = true;
                            if(actionMode==null){
                                actionMode = startActionMode(mActionModeCallback);
                            }
                        }
                        multi_select(index);
                    }
                })
        );

        // Pull-to-refresh: the spinner stops as soon as the pull reports, and the push runs only
        // if the pull succeeded. The reload afterwards uses searchKeyword but not kategori, and a
        // failed pull shows no message.
        SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Sinkronisasi sinkronisasi = new Sinkronisasi(DatabaseActivity.this);
                sinkronisasi.pullBarang(new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean value) {
                        swipeContainer.setRefreshing(false);
                        if (value){
                            sinkronisasi.pushBarang(new Sinkronisasi.TaskListener() {
                                @Override
                                public void onFinished(boolean value) {
                                    ModelBarang modelBarang = new ModelBarang(DatabaseActivity.this);
                                    try {
                                        if (sourceKey.equals("dari_edit_struk")) {
                                            listBarang = modelBarang.findPartialHide(searchKeyword);
                                        }else{
                                            listBarang = modelBarang.findPartial(searchKeyword);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    refreshAdapter();
                                }
                            });
                        }
                    }
                });
            }
        });

        // First load depends on the mode: picking mode lists with findPartialHide, purchase-entry
        // mode lists every product, and any other KEY value becomes the search text before getData
        // starts a cloud sync.
        if (sourceKey.equals("dari_edit_struk")){
            showDataBarang();
        }else if (sourceKey.equals("dari_tambah_pembelian")) {
            showAllDataBarang();
        }else{
            findBarang(sourceKey);
            getData();
        }

        if (!sourceKey.equals("dari_edit_struk")){
            findBarang(sourceKey);
        }else{
            showDataBarang();
        }

        ((TextView)findViewById(R.id.t_menu)).setText(getResources().getText(R.string.database_sub_barang));
        // Back only finishes the activity; no result is set, so a caller in picking mode receives
        // RESULT_CANCELED.
        LinearLayout back = findViewById(R.id.l_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Overflow menu: items 1 and 2 both open the same help page, item 3 opens the database
        // settings, item 4 asks for confirmation before running FixDataStok, and item 5 shows the
        // upgrade prompt with the feature key print_stok.
        LinearLayout more = findViewById(R.id.l_more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(DatabaseActivity.this, view);
                popup.getMenu().add(Menu.NONE, 1, Menu.NONE, "Import Excel (csv)");
                popup.getMenu().add(Menu.NONE, 2, Menu.NONE, "Export Excel (csv)");
                popup.getMenu().add(Menu.NONE, 3, Menu.NONE, getResources().getString(R.string.database_sub_barang_menu_pengaturan));
                popup.getMenu().add(Menu.NONE, 4, Menu.NONE, "Fix Data Stok");
                popup.getMenu().add(Menu.NONE, 5, Menu.NONE, "Cetak Stok [PRO]");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 1){
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("http://help.pos.example/bantuan/import-eksport-database"));
                            startActivity(i);
                        }else if (item.getItemId() == 2){
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("http://help.pos.example/bantuan/import-eksport-database"));
                            startActivity(i);
                        }else if (item.getItemId() == 3){
                            startActivity(new Intent(DatabaseActivity.this, PengaturanDatabase.class));
                        }else if (item.getItemId() == 4){
                            final AlertDialog dialogExit = new AlertDialog.Builder(DatabaseActivity.this).create();
                            LayoutInflater li = LayoutInflater.from(DatabaseActivity.this);
                            View promptsView = li.inflate(R.layout.dialog_information, null);

                            // btnLanjut is wired as the cancel button and btnBatal as the confirm
                            // button; the labels set below and the click handlers follow the
                            // layout ids, not the variable names.
                            Button btnLanjut = promptsView.findViewById(R.id.btn_cancel);
                            Button btnBatal = promptsView.findViewById(R.id.btn_OK);

                            TextView tv_title = promptsView.findViewById(R.id.tv_title);
                            TextView tv_info = promptsView.findViewById(R.id.tv_info);

                            tv_title.setText("Peringatan");
                            // The warning names the accounting method stored in
                            // toko_metode_akutansi, which is the method FixDataStok reads when it
                            // adjusts the stock history.
                            tv_info.setText("Fix Data Stok akan menyamakan nilai stok dengan Data Stok " +
                                    "untuk semua barang menggunakan metode akuntansi yang anda gunakan: "+sharedPreferences.getString("toko_metode_akutansi", "DEFAULT"));
                            btnLanjut.setText("Batal");
                            btnBatal.setText("Lanjut");

                            btnLanjut.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogExit.dismiss();
                                }
                            });
                            btnBatal.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogExit.dismiss();
                                    // The dialog is dismissed first; the task's constructor then
                                    // shows its own progress dialog on the UI thread before
                                    // execute moves the work to the background.
                                    new FixDataStok().execute();
                                }
                            });

                            // Not cancelable, so the user must choose one of the two buttons.
                            dialogExit.setCancelable(false);
                            dialogExit.setView(promptsView);
                            dialogExit.show();
                        }else if (item.getItemId() == 5){
                            AlertDialogCustom alertDialogCustom = new AlertDialogCustom(DatabaseActivity.this);
                            alertDialogCustom.dialogUpgradePro("print_stok");
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Reached only from onRequestPermissionsResult when the storage permission is granted and
     * namafungsi is export_excel.
     */
    private void exportExcel(){
        new ModelBarang(this).exportExcel();
    }

    /**
     * Records the keyword for later reloads, then queries with the category when one is set. If
     * the category query throws, for example because kategori is still null and equals fails, the
     * catch falls back to the unfiltered query. The keyword is also passed on to the adapter.
     */
    private void findBarang(String kode_barang){
        searchKeyword = kode_barang;

        ModelBarang modelBarang = new ModelBarang(DatabaseActivity.this);

        try {
            if (kategori.equals("")) {
                listBarang = modelBarang.findPartial(kode_barang);
            } else {
                listBarang = modelBarang.findPartial(kode_barang, kategori);
            }
        }catch (Exception e){
            e.printStackTrace();
            listBarang = modelBarang.findPartial(kode_barang);
        }
        showAdapter(listBarang, kode_barang);
    }

    /**
     * With no category, shows the refresh spinner and runs pull then push, reloading with
     * searchKeyword after the push; a failed pull shows a cloud-connection toast. With a category
     * it only reassigns listBarang from a filtered query; the list on screen was already drawn by
     * findBarang.
     */
    private void getData(){
        SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // kategori can be null here when the KEY_KATEGORI extra was missing, and equals below
        // needs a non-null value.
        if (kategori == null) kategori = "";

        if (kategori.equals("")) {
            swipeContainer.setRefreshing(true);

            final CustomToast customToast = new CustomToast();
            Sinkronisasi sinkronisasi = new Sinkronisasi(DatabaseActivity.this);
            sinkronisasi.pullBarang(new Sinkronisasi.TaskListener() {
                @Override
                public void onFinished(boolean value) {
                    swipeContainer.setRefreshing(false);
                    if (value) {
                        sinkronisasi.pushBarang(new Sinkronisasi.TaskListener() {
                            @Override
                            public void onFinished(boolean value) {
                                ModelBarang modelBarang = new ModelBarang(DatabaseActivity.this);
                                try {
                                    if (sourceKey.equals("dari_edit_struk")) {
                                        listBarang = modelBarang.findPartialHide(searchKeyword);
                                    } else {
                                        listBarang = modelBarang.findPartial(searchKeyword);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                refreshAdapter();
                            }
                        });
                    } else {
                        customToast.danger(DatabaseActivity.this, "Gagal koneksi dengan cloud", Gravity.TOP);
                    }
                }
            });
        }else{
            listBarang = modelBarang.findPartial(searchKeyword, kategori);
        }
    }

    /**
     * Rebuilds each product's stock number from its data_stok JSON history on a background thread,
     * then syncs with the cloud. The progress dialog is created and shown in the constructor, and
     * it stays up until the sync callbacks dismiss it.
     */
    public class FixDataStok extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog = new ProgressDialog(DatabaseActivity.this);

        public FixDataStok() {
            // SETTING PROGRESSDIALOG
            progressDialog.setMessage("Memperbaiki data stok...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // A maximum of 0 is a placeholder; doInBackground sets the real maximum once the
            // product count is known.
            progressDialog.setMax(0);
        }

        @Override
        public void onProgressUpdate(String... f_url) {
            // Progress arrives as a string, such as "12" for the twelfth product, and is parsed
            // back to an int for the bar.
            progressDialog.setProgress(Integer.parseInt(f_url[0]));
        }

        @Override
        public String doInBackground(String... f_url) {

            // Uses the same empty-keyword query that showAllDataBarang uses to list every product.
            ArrayList<DataBarang> listBarang = modelBarang.findPartial("");

            // One timestamp for the whole run; Locale.US keeps the digits ASCII whatever the
            // device locale is.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
            Calendar cal = Calendar.getInstance();
            String dateTime = dateFormat.format(cal.getTime());

            progressDialog.setMax(listBarang.size());
            int progress = 0;
            for (DataBarang dataBarang : listBarang) {
                progress++;
                publishProgress(progress+"");

                // Reads the stored row again by code so the comparison uses the current data_stok
                // and stok values.
                DataBarang dataBarangUpdate = modelBarang.findByKodeBarang(dataBarang.getKode_barang());

                // A history that is empty, the text "null" or an empty array goes to the else
                // branch, which creates a history entry instead of summing one.
                if (!dataBarangUpdate.getData_stok().equals("") && !dataBarangUpdate.getData_stok().equals("null") && !dataBarangUpdate.getData_stok().equals("[]")) {

                    double stok = 0;
                    try {
                        JSONArray jsonArray = new JSONArray(dataBarangUpdate.getData_stok());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonJSONObject = jsonArray.getJSONObject(i);
                            // The stock is rebuilt as the sum of every entry's "sm". If any entry
                            // is malformed, the product is left as it is.
                            stok += jsonJSONObject.getDouble("sm");

                        }
                    }catch (JSONException e){
                        continue;
                    }
                    // Example: history entries with sm 3 and 2.5 sum to 5.5; with a stored stok of
                    // 4 the difference is 1.5.
                    double selisih = stok - dataBarangUpdate.getStok();

                    // Adjusts only products whose is_stok is 0, and only when the difference is
                    // nonzero; other products are counted in the progress but left unchanged.
                    if (dataBarangUpdate.getIs_stok() == 0){
                        if (selisih != 0){
                            String metodeAkutansi = sharedPreferences.getString("toko_metode_akutansi", "default");
                            // The negated difference (-1.5 in the example above) goes to
                            // penguranganStok with the accounting method. The JSON it returns is
                            // written back through tambahKurangStok with an amount of 0 and the
                            // product's buy price.
                            String jsonString = modelBarang.penguranganStok(dataBarangUpdate.getData_stok(), metodeAkutansi, -selisih);
                            modelBarang.tambahKurangStok(dataBarang.getKode_barang(), Double.parseDouble("0"), jsonString, "", dataBarang.getHarga_beli());
                        }
                    }

                }else {
                    // Products without a usable history get an entry through changeJson under
                    // penjualan, with this run's timestamp, a quantity of 0.0 and the product's
                    // buy price.
                    modelBarang.changeJson("penjualan", dataBarang.getKode_barang(), dateTime, 0.0, dataBarang.getHarga_beli());
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            CustomToast customToast = new CustomToast();

            Sinkronisasi sinkronisasi = new Sinkronisasi(DatabaseActivity.this);
            sinkronisasi.pullBarang(new Sinkronisasi.TaskListener() {
                @Override
                public void onFinished(boolean value) {
                    if (value){
                        sinkronisasi.pushBarang(new Sinkronisasi.TaskListener() {
                            @Override
                            public void onFinished(boolean value) {
                                progressDialog.dismiss();
                                customToast.success(DatabaseActivity.this, "Sukses memperbaiki data stok", Gravity.TOP);
                            }
                        });
                    }else{
                        progressDialog.dismiss();
                        customToast.danger(DatabaseActivity.this, "Gagal koneksi ke Cloud", Gravity.TOP);
                    }
                }
            });

        }
    }

    /**
     * Imports products from the CSV file at filePaths[0]. The first line is skipped as a header.
     * Columns are code, stock, buy price, name, sell price, then optional discount, unit,
     * variation code, variation name and category. Each row either updates the product with the
     * same code or creates a new one. The first bad row stops the import with "failed", and rows
     * written before it stay stored.
     */
    public class ImportExcelAsync extends AsyncTask<String, Integer, String> {

        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(DatabaseActivity.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }


        @Override
        public String doInBackground(String... url) {
            if (filePaths.length > 0) {
                String filePath = filePaths[0];
                try {

                    FileReader fileReader = new FileReader(filePath);
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    // The ContentValues created here is discarded; rows go through ModelBarang
                    // instead.
                    new ContentValues();
                    String line;
                    int current = 0;

                    ModelBarang modelBarang = new ModelBarang(DatabaseActivity.this);

                    while ((line = bufferedReader.readLine()) != null) {

                        // The published value is the index of the line being read, so the header
                        // reports 0 and the first data row reports 1.
                        publishProgress(current);

                        // String.split drops trailing empty fields, so a row ending in empty
                        // columns gives a shorter array; that is why columns 5 to 9 are each read
                        // inside their own try.
                        String[] linedaka = line.split(",");
                        try {
                            // the first line is the header row
                            if (current != 0) {
                                String kode_barang = "";
                                String nama_barang = "";
                                String kategori = "";
                                String harga_beli = "";
                                String harga_jual = "";
                                String diskon = "";
                                String stok = "";
                                String satuan = "";
                                String kode_variasi = "";
                                String nama_variasi = "";
                                // Columns 0 to 4 are required: a missing one throws
                                // ArrayIndexOutOfBoundsException, and an empty price or stock
                                // leaves "" for parseDouble, which throws. Both cases reach the
                                // outer catch and return "failed".
                                if (!linedaka[0].isEmpty()) kode_barang = linedaka[0];
                                if (!linedaka[1].isEmpty()) stok = linedaka[1];
                                if (!linedaka[2].isEmpty()) harga_beli = linedaka[2];
                                if (!linedaka[3].isEmpty()) nama_barang = linedaka[3];
                                if (!linedaka[4].isEmpty()) harga_jual = linedaka[4];

                                try { if (!linedaka[5].isEmpty()) diskon = linedaka[5]; } catch (Exception e){ e.printStackTrace(); }
                                try { if (!linedaka[6].isEmpty()) satuan = linedaka[6]; } catch (Exception e){ e.printStackTrace(); }
                                try { if (!linedaka[7].isEmpty()) kode_variasi = linedaka[7]; } catch (Exception e){ e.printStackTrace(); }
                                try { if (!linedaka[8].isEmpty()) nama_variasi = linedaka[8]; } catch (Exception e){ e.printStackTrace(); }
                                try { if (!linedaka[9].isEmpty()) kategori = linedaka[9]; } catch (Exception e){ e.printStackTrace(); }

                                // Example row "A01,10,5000,Teh,7000" gives stok 10, harga_beli
                                // 5000, harga_jual 7000, name Teh and a discount of 0, because
                                // convertDiskon("") returns 0.
                                DataBarang dataBarang = new DataBarang(Double.parseDouble(harga_jual), Double.parseDouble(harga_beli), Double.parseDouble(stok), convertDiskon(diskon), 0, kode_barang, nama_barang, kategori, satuan, kode_variasi, nama_variasi, 0);

                                // Goes by the return value: when checkKodeBarang is false the
                                // product with that trimmed code is updated, otherwise a new
                                // product is created.
                                if (!modelBarang.checkKodeBarang(kode_barang.trim())){
                                    modelBarang.updateDenganKode(dataBarang, kode_barang.trim());
                                }else{
                                    modelBarang.create(dataBarang);
                                }
                            }
                            current++;
                        }catch(Exception e){
                            e.printStackTrace();
                            LogData.d(e.toString());
                            return "failed";
                        }
                    }
                    return "success";
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    return "failed";
                }
            }
            return "failed";
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            // Shows the line index from publishProgress, so the count includes the header line.
            pDialog.setMessage("Importing " + progress[0] + " data");
        }

        @Override
        public void onPostExecute(String message) {
            // The full product list is reloaded after success and failure alike, so rows stored
            // before a failure appear.
            pDialog.dismiss();

            CharSequence text;
            if (message.equals("success")){
                text = getResources().getText(R.string.database_sub_barang_berhasil_mengimport_barang);
            }else{
                text = "Failed";
            }

            Toast.makeText(DatabaseActivity.this, text, Toast.LENGTH_SHORT).show();
            showAllDataBarang();
        }
    }

    /**
     * Parses a discount value and returns 0 for anything Float.valueOf rejects; for example "10"
     * gives 10.0, while "" or "abc" give 0.
     */
    private float convertDiskon(String value){
        try {
            return Float.valueOf(value);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Clears Glide's disk cache off the main thread, which Glide requires for clearDiskCache;
     * onResume starts it after clearing the memory cache on the main thread. Any failure is only
     * printed, and the result string is not used.
     */
    public class JSONParse extends AsyncTask<String, Integer, String> {

        private JSONParse() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        private String changeNullValue(String value){
            return value;
        }

        @Override
        public String doInBackground(String... args) {
            try {
                Glide.get(DatabaseActivity.this).clearDiskCache();
            }catch (Exception e){
                e.printStackTrace();
            }
            return "sukses";
        }

        @Override
        public void onPostExecute(String sukses) {

        }
    }

    /**
     * Lists every product ordered by the given column and passes an empty keyword to the adapter;
     * selection state is not reset here.
     */
    private void sortBarang(String sort_by){
        ModelBarang modelBarang = new ModelBarang(DatabaseActivity.this);
        listBarang = modelBarang.getSortBarang(sort_by);

        showAdapter(listBarang, "");
    }

    /**
     * Always installs a new adapter. An empty list gets a one-row NotifikasiAdapter with the
     * empty-database or not-found message chosen by searchActive. A non-empty list gets a
     * BarangAdapter sharing selectedBarang, and that adapter is also stored in barangAdapter for
     * later in-place refreshes.
     */
    private void showAdapter(ArrayList<DataBarang> listBarang, String kode_barang){
        this.listBarang = listBarang;
        RecyclerView.Adapter adapter;

        if (this.listBarang.size() == 0){

            ArrayList<DataNotifikasi> dataNotifikasi = new ArrayList<DataNotifikasi>();
            String notifikasi;

            if (searchActive == false){
                notifikasi = getResources().getString(R.string.database_sub_barang_database_kosong);
            } else {
                notifikasi = getResources().getString(R.string.database_sub_barang_barang_tidak_ditemukan);
            }
            dataNotifikasi.add(new DataNotifikasi(0, notifikasi));
            adapter = new NotifikasiAdapter(dataNotifikasi);
        }else{
            adapter = barangAdapter = new BarangAdapter(this.listBarang, this, selectedBarang, kode_barang);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Lists every product with findPartial(""), ignoring kategori, and keeps the current keyword
     * for the adapter.
     */
    private void showAllDataBarang(){
        ModelBarang modelBarang = new ModelBarang(this);
        listBarang = modelBarang.findPartial("");
        showAdapter(listBarang, searchKeyword);
    }

    /**
     * Same as showAllDataBarang but through findPartialHide, the query used in picking mode.
     */
    private void showDataBarang(){
        ModelBarang modelBarang = new ModelBarang(this);
        listBarang = modelBarang.findPartialHide("");
        showAdapter(listBarang, searchKeyword);
    }

    /**
     * Shows the stock-alert dialog with out-of-stock and low-stock counts taken when it opens.
     * Tapping a row lists only those products, using the same threshold batasStok that was used to
     * count them, and closes the dialog.
     */
    private void lihatNotifikasi(){
        final AlertDialog dialogExit = new AlertDialog.Builder(DatabaseActivity.this).create();
        LayoutInflater li = LayoutInflater.from(DatabaseActivity.this);
        View promptsView = li.inflate(R.layout.dialog_pilih_notifikasi_database, null);

        int batasStok = getSharedPreferences("pengaturan", Context.MODE_PRIVATE).getInt("notifikasi_batas_stok", 0);

        ModelBarang modelBarang = new ModelBarang(DatabaseActivity.this);
        int total_stok_habis = modelBarang.checkStokHabis();
        int total_stok_menipis = modelBarang.checkStokMenipis(batasStok);

        LinearLayout layout_habis = promptsView.findViewById(R.id.layout_notifikasi_barang_habis);
        layout_habis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView recyclerView = findViewById(R.id.listDataBarang);
                ArrayList<DataBarang> dataBarangs = new ModelBarang(DatabaseActivity.this).getSmall(batasStok);
                showAdapter(dataBarangs, "");
                dialogExit.cancel();
            }
        });
        LinearLayout layout_menipis = promptsView.findViewById(R.id.layout_notifikasi_barang_menipis);
        layout_menipis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView recyclerView = findViewById(R.id.listDataBarang);
                ArrayList<DataBarang> dataBarangs = new ModelBarang(DatabaseActivity.this).getSmallMenipis(batasStok);
                showAdapter(dataBarangs, "");
                dialogExit.cancel();
            }
        });

        Button btnCreateInstall = promptsView.findViewById(R.id.ya);
        TextView jumlah_stok_habis = promptsView.findViewById(R.id.jumlah_stok_habis);
        TextView jumlah_stok_menipis = promptsView.findViewById(R.id.jumlah_stok_menipis);

        // Each count is followed by the products label string, in the same way for both rows.
        jumlah_stok_menipis.setText(total_stok_menipis + " " + getResources().getString(R.string.database_sub_barang));
        jumlah_stok_habis.setText(total_stok_habis + " " + getResources().getString(R.string.database_sub_barang));

        btnCreateInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.cancel();
            }
        });

        dialogExit.setView(promptsView);
        dialogExit.show();
    }


    /**
     * Coming back to the activity re-runs the current search with the same category fallback as
     * findBarang, drops any selection and refreshes the adapter in place where possible.
     */
    @Override
    public void onRestart(){
        super.onRestart();

        ModelBarang modelBarang = new ModelBarang(DatabaseActivity.this);

        try {
            if (kategori.equals("")) {
                listBarang = modelBarang.findPartial(searchKeyword);
            } else {
                listBarang = modelBarang.findPartial(searchKeyword, kategori);
            }
        }catch (Exception e){
            e.printStackTrace();
            listBarang = modelBarang.findPartial(searchKeyword);
        }
        selectedBarang = new ArrayList<DataBarang>();
        refreshAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1){
            if (resultCode == RESULT_CANCELED) {
                try {
                    String value = data.getStringExtra("result");
                    Toast toast = null;
                    if (value.equals("password_salah")) {
                        toast = Toast.makeText(DatabaseActivity.this, "Password salah", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    if (value.equals("dibatalkan")) {
                        toast = Toast.makeText(DatabaseActivity.this, "Dibatalkan", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }catch (Exception e){}
            }
        }
        if (requestCode == 2){
            if (resultCode == RESULT_CANCELED) {
                try {
                    String value = data.getStringExtra("result");
                    Toast toast = null;
                    if (value.equals("password_salah")) {
                        toast = Toast.makeText(DatabaseActivity.this, "Password salah", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    if (value.equals("dibatalkan")) {
                        toast = Toast.makeText(DatabaseActivity.this, "Dibatalkan", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }catch (Exception e){}
                ((RelativeLayout)findViewById(R.id.relative_layout)).removeAllViews();
                ((RelativeLayout)findViewById(R.id.relative_layout)).addView(View.inflate(DatabaseActivity.this, R.layout.keamanan_gagal, null));
            }
        }
        if (requestCode == 3){
            if (resultCode == RESULT_OK) {
                showAllDataBarang();
            }
        }
    }

    public void refreshAdapter(){
        try {
            // The existing adapter's data is swapped in place so the scroll position survives.
            // While the list shows the empty message (or before any list was shown) it is
            // rebuilt instead.
            if (barangAdapter == null || recyclerView.getAdapter() != barangAdapter) {
                showAdapter(listBarang, searchKeyword);
                return;
            }
            barangAdapter.selected_barang = selectedBarang;
            barangAdapter.rvData = listBarang;
            barangAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Toggles the product at the position in selectedBarang, retitles the action mode and
     * refreshes in place. For example, picking two products shows "2 item", and unpicking both
     * shows "0 item". An out-of-range position, such as the notice row of an empty list, throws
     * and is caught.
     */
    public void multi_select(int position) {
        try {
            if (actionMode != null) {
                if (selectedBarang.contains(listBarang.get(position)))
                    selectedBarang.remove(listBarang.get(position));
                else
                    selectedBarang.add(listBarang.get(position));

                if (selectedBarang.size() > 0)
                    actionMode.setTitle(selectedBarang.size() + " item");
                else
                    actionMode.setTitle("0 item");

                refreshAdapter();

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Callback for the selection action mode; its only action is delete from the hapus_data menu.
     */
    public final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.hapus_data, menu);
            MenuItem hapus = menu.findItem(R.id.hapus);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the menu never changes after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                // Delete is blocked while ModelLaporan reports any report not yet sent
                // (totalBelumUpdate above 0); in that case a dialog about unsent data is shown
                // instead of the delete confirmation.
                case R.id.hapus:
                    ModelLaporan modelLaporan = new ModelLaporan(DatabaseActivity.this);
                    if (modelLaporan.totalBelumUpdate() > 0){
                        AlertDialogCustom alertDialogCustom = new AlertDialogCustom(DatabaseActivity.this);
                        alertDialogCustom.dialogDataNotSend(DatabaseActivity.this);
                    }else{
                        peringatanHapusBarang();
                    }
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            multiSelectMode = false;
            selectedBarang = new ArrayList<DataBarang>();
            refreshAdapter();
        }
    };

    /**
     * Confirms and runs the delete. Each selected product is moved to the trash by id and dropped
     * from listBarang, then the screen updates at once and the action mode is finished while a
     * pull then push runs. Only when both succeed is the list reloaded with getPartial and a
     * success toast shown; a failed pull shows an error toast. With nothing selected, confirming
     * does nothing and the dialog stays open.
     */
    private void peringatanHapusBarang(){

        final AlertDialogCustom dialog = new AlertDialogCustom(DatabaseActivity.this);
        dialog.konfirmasi(
            getResources().getString(R.string.database_sub_barang_peringatan),
            getResources().getString(R.string.database_sub_barang_yakin_untuk_menghapus_barang),
            R.drawable.dustbin,
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final ModelBarang modelBarang = new ModelBarang(DatabaseActivity.this);
                    final CustomToast customToast = new CustomToast();
                    if (selectedBarang.size() > 0) {
                        for (int i = 0; i < selectedBarang.size(); i++) {
                            modelBarang.pindahTrash(selectedBarang.get(i).getId());
                            listBarang.remove(selectedBarang.get(i));
                        }

                        Sinkronisasi sinkronisasi = new Sinkronisasi(DatabaseActivity.this);
                        sinkronisasi.pullBarang(new Sinkronisasi.TaskListener() {
                            @Override
                            public void onFinished(boolean value) {
                                if (value){
                                    sinkronisasi.pushBarang(new Sinkronisasi.TaskListener() {
                                        @Override
                                        public void onFinished(boolean value) {
                                            if (value) {
                                                listBarang = modelBarang.getPartial();
                                                refreshAdapter();
                                                customToast.success(DatabaseActivity.this, "Data sukses terhapus", Gravity.TOP);
                                            }
                                        }
                                    });
                                }else{
                                    customToast.danger(DatabaseActivity.this, "Gagal koneksi dengan cloud", Gravity.TOP);
                                }
                            }
                        });

                        // Redraws the list without the removed rows before the sync returns, using
                        // the listBarang entries already removed above.
                        barangAdapter.notifyDataSetChanged();
                        if (actionMode != null) {
                            // Finishing the mode triggers onDestroyActionMode, which clears
                            // selectedBarang and leaves selection mode.
                            actionMode.finish();
                        }
                        dialog.dismiss();
                    }
                }
            },
            getResources().getString(R.string.database_sub_barang_iya), getResources().getString(R.string.database_sub_barang_tidak));
    }

    @Override
    public void onResume(){
        super.onResume();
        Glide.get(this).clearMemory();
        new JSONParse().execute();

        ActivityRecreationHelper.onResume(this);

        SharedPreferences databarang = getSharedPreferences("databarang", Context.MODE_PRIVATE);
        final EditText cari_barang = findViewById(R.id.cari_barang);
        // A stored barcode is written into the search box once. That fires the TextWatcher and
        // filters the list; the value is then cleared.
        if (!databarang.getString("barcode_value","").equals("")) {
            cari_barang.setText(databarang.getString("barcode_value","") );
            databarang.edit().putString("barcode_value", "").apply();
        }
    }


    @Override
    public void keamanan(boolean sukses) {
        if (!sukses) {
            setContentView(R.layout.keamanan_gagal);
        }
    }

    /**
     * Starts the given activity at once if the camera permission is held. Otherwise it stores the
     * class in mClss and shows an explanation dialog whose OK button makes the system request; the
     * activity is then started from onRequestPermissionsResult once the permission is granted.
     */
    public void launchActivity(Class<?> activityClass) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            mClss = activityClass;
            DialogAkses dialogAkses = new DialogAkses(this);
            dialogAkses.showDialog(Manifest.permission.CAMERA);
            dialogAkses.setOnButtonOkListener(view -> ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, ZBAR_CAMERA_PERMISSION));
        } else {
            startActivity(new Intent(this, activityClass));
        }
    }

    /**
     * Compared with export_excel when the storage permission is granted; exportExcel runs only
     * when it matches.
     */
    public String namafungsi;
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case ZBAR_CAMERA_PERMISSION:
                break;
            case requestcode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (namafungsi.equals("export_excel"))    exportExcel();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    // access file
                    final AlertDialogCustom alertDialog = new AlertDialogCustom(DatabaseActivity.this);
                    alertDialog.konfirmasi(
                        getResources().getString(R.string.database_sub_barang_izin_aplikasi),
                        getResources().getString(R.string.database_sub_barang_kasir_pintar_memerlukan_beberapa_izin),
                        R.drawable.sheriff,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(DatabaseActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestcode);
                                alertDialog.dismiss();
                            }
                        },
                        getResources().getString(R.string.database_sub_barang_nyalakan), getResources().getString(R.string.database_sub_barang_batal));
                }
                break;
            default:
                return;
        }

        // The shared checks go by the first permission in the result: a granted camera permission
        // starts the stored activity, a denied one shows an information dialog, and a denied
        // storage permission offers to ask again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.CAMERA)) {
            if (mClss != null) {
                startActivity(new Intent(this, mClss));
            }
        } else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            final AlertDialogCustom alertDialog = new AlertDialogCustom(DatabaseActivity.this);
            alertDialog.simple(
                getResources().getString(R.string.database_sub_barang_izin_kamera),
                getResources().getString(R.string.database_sub_barang_izinkan_kasir_pintar_mengakses_kamera),
                R.drawable.shield,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
        }else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            final AlertDialogCustom alertDialog = new AlertDialogCustom(DatabaseActivity.this);
            alertDialog.konfirmasi(
                getResources().getString(R.string.database_sub_barang_izin_aplikasi),
                getResources().getString(R.string.database_sub_barang_kasir_pintar_memerlukan_beberapa_izin),
                R.drawable.sheriff,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(DatabaseActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                requestcode);
                        alertDialog.dismiss();
                    }
                },
                getResources().getString(R.string.database_sub_barang_nyalakan), getResources().getString(R.string.database_sub_barang_batal));
        }
    }
}
