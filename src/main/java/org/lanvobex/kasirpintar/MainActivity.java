/*
 * Runs the main screen: a navigation drawer whose header holds menu entries and status banners,
 * plus one fragment container that changeMenu swaps. changeMenu keeps currentMenu and
 * currentFragment in step, so a back press reaches either the transaction fragment or the
 * drawer-then-exit sequence in keluar. Account state lives in the "myloginapp" preferences.
 * getBilling refreshes that state from the server or, before the first sync, starts the full
 * download, whose result comes back through onActivityResult. A remote version check can open an
 * update dialog that runs the in-app flexible update. The LOGOUT receiver is registered in
 * onResume and unregistered in onPause.
 */
package org.lanvobex.kasirpintar;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.NPS.NPSActivity;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.AppRater;
import org.lanvobex.kasirpintar.config.AppVersion;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomDialogWidth;
import org.lanvobex.kasirpintar.config.DialogAkses;
import org.lanvobex.kasirpintar.config.Spot;
import org.lanvobex.kasirpintar.database.Database;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.piutang.activity.Piutang;
import org.lanvobex.kasirpintar.kaleidoskop.Kaleidoskop2021;
import org.lanvobex.kasirpintar.laporan.Laporan;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.payment.activity.HomeActivity;
import org.lanvobex.kasirpintar.pengaturan.Feedback;
import org.lanvobex.kasirpintar.pengaturan.Pengaturan;
import org.lanvobex.kasirpintar.pengaturan.PengaturanLainnya;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.lanvobex.kasirpintar.printer.P25Connector;
import org.lanvobex.kasirpintar.referral.Referral;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.sinkronisasi.SinkronisasiDeviceToServer;
import org.lanvobex.kasirpintar.sinkronisasi.SinkronisasiServerToDevice;
import org.lanvobex.kasirpintar.toko.activity.PengaturanToko;
import org.lanvobex.kasirpintar.transaction.Transaksi;
import org.lanvobex.kasirpintar.transaction.activity.PengaturanMetodePembayaran;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import org.lanvobex.kasirpintar.tutorial.AppTour;
import org.lanvobex.kasirpintar.user.activity.Login;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;

/**
 * The activity is the drawer's item listener, but most sidebar entries live in the header view and
 * are routed by id through onClick instead.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code for the storage permission. onRequestPermissionsResult shows no dialog for it,
     * but a grant still reaches the shared tail that launches mClss.
     */
    public static final int WRITE_EXTERNAL_PERMISSION = 1;
    /**
     * Request code for the camera permission. A grant shows a ready-to-scan dialog and a denial
     * shows a dialog asking for camera access, and both are checked against permissions[0].
     */
    public static final int ZBAR_CAMERA_PERMISSION = 22;
    /**
     * Request code for the server-to-device download started by getBilling. In onActivityResult,
     * RESULT_OK marks the initial sync as done and RESULT_CANCELED closes this activity.
     */
    public static final int GET_SINKRONISASI = 900;
    /**
     * Prompt built by dialogUpdate. It is kept as a field so onActivityResult can dismiss it when
     * the update flow, started with request code 123, returns anything but RESULT_OK.
     */
    public AlertDialog updateDialog;
    public BluetoothSocket mSocket = null;

    public DataStruk data_struk;
    public DataPelanggan data_pelanggan;
    /**
     * Activity class that onRequestPermissionsResult opens once a permission is granted. While it
     * is null, nothing is launched.
     */
    public Class<?> mClss;

    public boolean simpan_pengaturan_printer = false;
    public UsbManager mUsbManager = null;
    public UsbDevice mUsbDevice = null;

    public double nilai_diskon;
    public double pajak;
    public double diskon;
    public boolean ubah_diskon = false;

    public ArrayList<DataStruk> transaksiBarang = new ArrayList<>();
    public double total_struk = 0;
    public int id_barang_global;

    public double stok_barang = 0;
    public boolean ubah_harga = false;

    public int id_pelanggan = 0;
    public DrawerLayout drawer;
    public NavigationView navigationView;


    /**
     * Editor on the same "myloginapp" file. cekNewVersi calls apply on it, while the other writers
     * in this class open their own editors.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public String kategori = "";

    /**
     * Built during field initialisation with this activity. onCreate calls getConnector on it
     * inside a try block.
     */
    public CetakStruk cetakStruk = new CetakStruk(MainActivity.this);

    public P25Connector mConnector;

    public String status_diskon_general = "persen";

    /**
     * Back-press state for keluar: 0 before the first press, 1 after it, and 2 after the exit
     * toast. Closing the drawer and the six-second timer thread both reset it to 0.
     */
    public int backPressCount = 0;

    /**
     * Fragment last placed in frame_container. tellFragments casts it to Transaksi whenever
     * currentMenu is "transaksi".
     */
    public Fragment currentFragment = null;

    public View headerView;

    /**
     * Key of the visible fragment, set by onCreate and changeMenu. onBackPressed compares it with
     * "transaksi".
     */
    public String currentMenu = "";

    /**
     * App version with its dots removed, so "4.9.1" becomes "491" and the per-version preference
     * key becomes "setVersi491".
     */
    public String versionCode = "";

    /**
     * Read from the "new_account" launch extra. When it is true, the intro dialog follows a
     * successful billing response or a finished initial download, and dialogIntro sets it back to
     * false.
     */
    public boolean newAccount = false;

    /**
     * Contract for screens that handle back themselves. onBackPressed in this class calls
     * Transaksi's onBackPressed directly.
     */
    public interface OnBackPressed {
        void onBackPressed();
    }

    /**
     * Wraps the base context with the locale library so resources resolve in the chosen language.
     * It works together with LocaleChanger.onConfigurationChanged and
     * ActivityRecreationHelper.onResume.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    /* -------------------------------------------------------------------------------------------------
    *                                             onCreate
    * --------------------------------------------------------------------------------------------------
    */


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up analytics, preferences, the toolbar, the version check and the drawer first,
        // then the default fragment, header image and printer. Only after that does it handle
        // forced logout, launch extras, billing and dynamic links, which rely on headerView and
        // the drawer already existing.
        super.onCreate(savedInstanceState);
        FirebaseAnalytics.getInstance(MainActivity.this);
        prefs = this.getSharedPreferences("myloginapp", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Locks the current orientation so that turning the device does not rotate the screen
        // while the cashier works.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The remote version check runs only on API levels above KITKAT_WATCH, which is 20.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
            cekNewVersi();

        // register this app version with the instance token once per version
        versionCode = "4.9.1".replace(".", "");
        // Once this version has been sent, the key holds "1" and the token lookup is skipped on
        // later launches. A new version string gives a new key, so the version is sent again.
        if (prefs.getString("setVersi" + versionCode, "0").equals("0")) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // If the token lookup fails, the key stays "0" and registration is
                            // retried on the next launch.
                            if (!task.isSuccessful()) {
                                return;
                            }
                            // Shows the device-name consent dialog only when consent is not
                            // already stored as true and the initial sync is not pending, that is
                            // when "sinkronisasi_awal" is not "0". Both buttons store the choice,
                            // send the version with the token and mark the key as sent.
                            if (!prefs.getBoolean("kasirpintar.persmission.DEVICE_NAME", false)
                                    && !prefs.getString("sinkronisasi_awal", "").equals("0")) {
                                DialogAkses dialogAkses = new DialogAkses(MainActivity.this);
                                dialogAkses.showDialog("kasirpintar.persmission.DEVICE_NAME");
                                // Declining still registers the version. Only the stored consent
                                // flag differs from the OK path.
                                dialogAkses.setOnButtonCancelListener(view -> {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean("kasirpintar.persmission.DEVICE_NAME", false);
                                    editor.apply();
                                    String token = task.getResult().getToken();
                                    AppVersion appVersion = new AppVersion();
                                    appVersion.setVersion(MainActivity.this, versionCode, token);
                                    prefs.edit().putString("setVersi" + versionCode, "1").apply();
                                });
                                dialogAkses.setOnButtonOkListener(view -> {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean("kasirpintar.persmission.DEVICE_NAME", true);
                                    editor.apply();
                                    String token = task.getResult().getToken();
                                    AppVersion appVersion = new AppVersion();
                                    appVersion.setVersion(MainActivity.this, versionCode, token);
                                    prefs.edit().putString("setVersi" + versionCode, "1").apply();
                                });
                            } else {
                                // When the consent dialog is not needed, the version is registered
                                // at once with the same three steps.
                                String token = task.getResult().getToken();
                                AppVersion appVersion = new AppVersion();
                                appVersion.setVersion(MainActivity.this, versionCode, token);
                                prefs.edit().putString("setVersi" + versionCode, "1").apply();
                            }
                        }
                    });
        }

        // Lets Firebase Messaging generate its token automatically.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Subclasses the toggle so that opening the drawer refreshes the header banners and
        // closing it resets the back-press sequence used by keluar.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                backPressCount = 0;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                initializeCountDrawer();
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header view holding the sidebar entries. Later lookups for the limit banner, user name
        // and last-sync label search this view, not the activity layout.
        headerView = navigationView.getHeaderView(0);

        // On recreation the fragment manager restores its own fragment, so the default Database
        // fragment is added only on a fresh start. In that case currentMenu and currentFragment
        // keep their field defaults.
        if (savedInstanceState == null) {
            Database fragment = new Database();
            // Insert the fragment by replacing any existing fragment
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            currentMenu = "database";
            currentFragment = fragment;
        }

        // untuk gambar
        SharedPreferences collectSp = getSharedPreferences("myloginapp", MODE_PRIVATE);
        ImageView gambar = headerView.findViewById(R.id.gambar);
        // Loads the stored profile image URL only when one is saved. Glide errors are swallowed,
        // so a bad URL leaves the header image as it was.
        if (!collectSp.getString("gambar", "").equals("")) {
            String url = collectSp.getString("gambar", "");
            try {
                Glide.with(this).load(url).centerCrop().into(gambar);
            } catch (Exception e) {
            }

        }

        try {
            // Resets the per-item transaction counts in the local item table at every start.
            // Errors are logged and startup continues.
            ModelBarang modelBarang = new ModelBarang(this);
            modelBarang.resetJumlahTransaksi();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Prepares the printer connector early. A failure is logged and does not block the
            // screen.
            cetakStruk.getConnector();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppRater.share_app(MainActivity.this);

        SharedPreferences loginapp = MainActivity.this.getSharedPreferences("myloginapp", MODE_PRIVATE);
        // Any account where "login_update" has not been set to true sees a maintenance notice. Its
        // only button logs out, opens Login and closes this activity.
        if (loginapp.getBoolean("login_update", false) == false) {
            PengaturanLainnya pengaturanLainnya = new PengaturanLainnya();
            AlertDialogCustom alertDialogCustom = new AlertDialogCustom(MainActivity.this);
            alertDialogCustom.simpleOkLogout("Update Sistem",
                    "Kami baru saja melakukan maintenance sistem. Demi menjaga keamanan, silahkan login ulang. Mohon maaf atas ketidaknyamanannya", R.drawable.error, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pengaturanLainnya.logout(MainActivity.this, false);
                            // Login is started before finish, so the user lands on it once this
                            // screen closes.
                            startActivity(new Intent(MainActivity.this, Login.class));
                            finish();
                        }
                    });
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                // Launch extras can choose the opening screen: the "KEY" values "olshopin",
                // "referral" and "transaksi" replace the default fragment, and any other value
                // keeps it.
                if (bundle.getString("KEY") != null) {
                    if (bundle.getString("KEY").equals("olshopin")) {
                        changeMenu("olshopin", new OlshopinFragment());
                    } else if (bundle.getString("KEY").equals("referral")) {
                        changeMenu("referral", new Referral());
                    } else if (bundle.getString("KEY").equals("transaksi")) {
                        changeMenu("transaksi", new Transaksi());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Read before getBilling runs, because the billing response reads newAccount to
                // decide whether to show the intro.
                newAccount = bundle.getBoolean("new_account");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs on every create. Before the initial sync it opens the full download instead of
        // sending the network request.
        getBilling();

        // Resolves a dynamic link carried by the launch intent. Three fixed link URLs open the
        // online shop fragment, the survey activity and the year-review activity. Any other link
        // is ignored, and so are failures.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }

                        if (deepLink != null) {
                            String url = deepLink.toString();
                            if (url.equals("https://pos.example/account/catalog_order")) {
                                changeMenu("olshopin", new OlshopinFragment());
                            } else if (url.equals("https://pos.example/blog/2021/09/14/bantu-kami-memahami-anda/")) {
                                startActivity(new Intent(MainActivity.this, NPSActivity.class));
                            } else if (url.equals("https://pos.example/blog/2022/01/03/cek-perjalanan-2021-kamu-bersama-kami/")) {
                                startActivity(new Intent(MainActivity.this, Kaleidoskop2021.class));
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

    /**
     * Fetches a version JSON file and compares its "kasirpintar_free" value with the built-in
     * version, removing the dots and parsing both as integers. For example, "4.9.1" gives 491 and
     * a server value of "5.0.0" gives 500; since 491 < 500, the update dialog opens. Network and
     * JSON errors are ignored.
     */
    private void cekNewVersi() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = Config.BASE_URL_HTTP + "json/versi.json";
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int version_now = Integer.parseInt("4.9.1".replace(".", ""));
                            prefsEditor.apply();
                            int version_new = Integer.parseInt(response.getString("kasirpintar_free").replace(".", ""));
                            // Equal or older server versions do nothing, so the prompt appears
                            // only when the server value parses to a larger number.
                            if (version_now < version_new) {
                                new AppVersion().getStatusAPlikasi(MainActivity.this);
                                dialogUpdate(response.getString("kasirpintar_free"));
                            }
                        } catch (JSONException e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        requestQueue.add(stringRequest);
    }

    /**
     * While the transaction screen is shown, back goes to that fragment. Everywhere else it drives
     * keluar's multi-press sequence, so a single press never closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (currentMenu.equals("transaksi")) {
            tellFragments();
        } else {
            keluar();
        }

    }

    /**
     * The cast relies on currentFragment being a Transaksi whenever currentMenu is "transaksi",
     * which changeMenu and onCreate maintain. If they ever disagree, the exception is only logged.
     */
    private void tellFragments() {
        try {
            ((Transaksi) currentFragment).onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exit takes three presses: the first opens the drawer and sets the count to 1, the second
     * also shows the press-back-to-exit toast and sets it to 2, and the third finishes the
     * activity. Every press reopens the drawer, and closing the drawer resets the count, so the
     * drawer must stay open between presses.
     */
    public void keluar() {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);

        if (backPressCount == 0) {
            backPressCount = 1;
        } else if (backPressCount == 1) {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.klik_kembali_untuk_keluar), Toast.LENGTH_SHORT).show();
            backPressCount = 2;
        } else if (backPressCount == 2) {
            finish();
        }

        // Each call starts its own thread, which sets the count to 0 after 6000 ms whatever value
        // the count then holds.
        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(6000);
                    backPressCount = 0;
                } catch (Exception e) {

                }
            }
        };
        timer.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Returning false leaves toolbar menu items to default handling; none are acted on here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Does not switch screens. It only records, in the preference named "false", that at least
        // one transaction exists, then closes the drawer.
        ModelTransaksi modelTransaksi = new ModelTransaksi(MainActivity.this);
        SharedPreferences collectSp = this.getSharedPreferences("myloginapp", MODE_PRIVATE);
        // The flag changes only from "false" to "true". Once it is set, the transaction and report
        // entries in onClick skip their emptiness checks for good.
        if (collectSp.getString("false", "false").equals("false") && modelTransaksi.total() > 0) {
            SharedPreferences.Editor ubah = collectSp.edit();
            ubah.putString("false", "true");
            ubah.commit();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Dispatches header clicks by view id. Entries that swap the main screen go through
     * changeMenu, and the others start activities or show dialogs. The shift, finance, financing
     * and premium entries all close the drawer and show the same upgrade dialog.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.akun_premium: {
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                new AlertDialogCustom(MainActivity.this).dialogUpgradePro("pembiayaan");
                break;
            }
            case R.id.profile: {
                Intent intent = new Intent(MainActivity.this, ProfilUser.class);
                startActivity(intent);
                break;
            }
            case R.id.notif_update: {
                Intent intent = new Intent(MainActivity.this, UpdateAplikasi.class);
                startActivity(intent);
                break;
            }
            case R.id.lin_pembaharuan_terakhir: {
                dialogSync();
                break;
            }
            case R.id.lin_manajemen: {
                changeMenu("database", new Database());
                break;
            }
            case R.id.lin_toko_online_saya_olshop:
            case R.id.lin_toko_online_saya: {
                changeMenu("olshopin", new OlshopinFragment());
                break;
            }
            case R.id.lin_transaksi: {
                // Until a transaction has ever existed, opening the sale screen needs at least one
                // stored item. With zero items a warning is shown and the current fragment stays.
                // The analytics event is sent either way.
                if (prefs.getString("false", "false").equals("false")) {
                    ModelBarang modelbarang = new ModelBarang(MainActivity.this);
                    //klo modelBarang kosong
                    if (modelbarang.total() == 0) {
                        new AlertDialogCustom(MainActivity.this).simple(getResources().getString(R.string.peringatan),
                                getResources().getString(R.string.belum_dapat_melakukan), R.drawable.warning, null);
                    } else {
                        changeMenu("transaksi", new Transaksi());
                    }
                } else {
                    changeMenu("transaksi", new Transaksi());
                }
                Config config = new Config();
                config.sendAmplitude(MainActivity.this, "sidebar_transaksi", true, true);
                break;
            }
            case R.id.lin_laporan: {
                currentMenu = "laporan";
                // Until the "false" flag is set, the report screen needs at least one stored
                // transaction. With none, a warning is shown instead of the Laporan fragment.
                if (prefs.getString("false", "false").equals("false")) {
                    ModelTransaksi modelTransaksi = new ModelTransaksi(MainActivity.this);
                    //klo ModelTransaksi kosong
                    if (modelTransaksi.total() == 0) {
                        new AlertDialogCustom(MainActivity.this).simple(getResources().getString(R.string.peringatan),
                                getResources().getString(R.string.belum_dapat_melihat_laporan), R.drawable.warning, null);
                    } else {
                        changeMenu("laporan", new Laporan());
                    }
                } else {
                    changeMenu("laporan", new Laporan());
                }
                break;
            }
            case R.id.lin_kasbon: {
                Intent intent = new Intent(MainActivity.this, Piutang.class);
                startActivity(intent);
                break;
            }
            case R.id.lin_shift:
            case R.id.lin_keuangan:
            case R.id.lin_pembiayaan: {
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                new AlertDialogCustom(MainActivity.this).dialogUpgradePro("pembiayaan");
                break;
            }
            case R.id.lin_referral: {
                changeMenu("referral", new Referral());
                break;
            }
            case R.id.lin_pengaturan: {
                // Opens the settings fragment. For accounts with role value "0" whose store has
                // province 0 or subcategory 1, it also opens store settings with "PROVINSI_KOSONG"
                // so the store data can be completed.
                changeMenu("pengaturan", new Pengaturan());
                String statusDaftar = prefs.getString("id_role_other", "0");
                if ((statusDaftar.equals("0") && prefs.getInt("toko_provinsi", 0) == 0) || (statusDaftar.equals("0") && prefs.getInt("toko_subcategory", 0) == 1)) {
                    Intent intent = new Intent(MainActivity.this, PengaturanToko.class);
                    intent.putExtra("KEY", "PROVINSI_KOSONG");
                    startActivity(intent);
                }
                break;
            }

            case R.id.lin_metode_pembayaran: {
                Intent intent = new Intent(MainActivity.this, PengaturanMetodePembayaran.class);
                startActivity(intent);
                break;
            }
            case R.id.lin_limit_barang: {
                dialogLimitFree();
                break;
            }
            case R.id.lin_hubungi_kami: {
                Intent intent = new Intent(MainActivity.this, Feedback.class);
                startActivity(intent);
                break;
            }
            case R.id.lin_ppob: {
                SharedPreferences sp = this.getSharedPreferences("myloginapp", MODE_PRIVATE);
                // "alamat" holds the server's status_daftar value written by getBilling. When it
                // is "0", a dialog about email verification points to the profile screen instead
                // of opening the payments home.
                final String status_daftar = sp.getString("alamat", "");
                int status_hp = sp.getInt("status_hp", 0);
                int otp_sms = sp.getInt("otp_sms", 0);
                if (status_daftar.equals("0")) {
                    final AlertDialogCustom alertDialogCustom = new AlertDialogCustom(MainActivity.this);
                    alertDialogCustom.konfirmasi("Email belum terverifikasi",
                            "Mohon verifikasi email Anda terlebih dahulu",
                            R.drawable.info, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(MainActivity.this, ProfilUser.class));
                                    alertDialogCustom.dismiss();
                                }
                            }, "OK", getResources().getString(R.string.nanti));
                } else {
                    startActivity(new Intent(MainActivity.this, HomeActivity.class));
                }
                Config config = new Config();
                config.sendAmplitude(MainActivity.this, "sidebar_ppob", true, true);
                break;
            }
        }
    }

    /**
     * Closes the drawer and registers the LOGOUT receiver that onPause unregisters, then checks
     * the account. A logged-out account goes to Login, and a store without a name goes to the
     * store data form. Only a complete account gets the expiry check and the name refresh.
     * Exceptions are logged, and the locale helper still runs at the end.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            this.registerReceiver(this.handleLoginLogout, new IntentFilter("LOGOUT"));
            // While the stored "terlogout" flag is true, every resume triggers a billing refresh.
            if (prefs.getBoolean("terlogout", false) == true)
                getBilling();
            // cek dahulu di datatoko sudah diisi apa belum
            SharedPreferences collectSp = getSharedPreferences("myloginapp", MODE_PRIVATE);
            if (!collectSp.getBoolean("loggedin", false)) {
                // finish is called before starting Login, so this screen is not kept behind the
                // login screen.
                finish();
                startActivity(new Intent(MainActivity.this, Login.class));
            } else {
                if (collectSp.getString("toko_nama", "").equals("")) {
                    Intent intent = new Intent(MainActivity.this, DataTokoSimple.class);
                    intent.putExtra("KEY", "mainactivity");
                    startActivity(intent);
                    finish();
                } else {
                    final Date date = new Date();
                    SimpleDateFormat DateFor = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    final String stringDate = DateFor.format(date);
                    // Both strings use "yyyy-MM-dd HH:mm:ss", whose fixed-width fields sort in
                    // time order, so a plain compareTo shows whether now is past the stored
                    // expiry. An empty stored value skips the check.
                    if (!collectSp.getString("token_expired", "").equals("") && stringDate.compareTo(collectSp.getString("token_expired", "")) > 0) {
                        getBilling();
                    }

                    refreshNama();

                }
                ModelBarang modelbarang = new ModelBarang(this);
                final LinearLayout barang = headerView.findViewById(R.id.lin_limit_barang);
                final TextView tv_limit_barang = headerView.findViewById(R.id.tv_limit_barang);
                // The count adds items above the free limit recorded in "barang_diatas_limit". The
                // first branch covers every count above 900 except exactly 1000: 950 shows
                // "950/1000" and 1200 shows "1200/1000". Exactly 1000 shows the limit text, and
                // 900 or less hides the banner.
                int jumlahbarang = modelbarang.total() + collectSp.getInt("barang_diatas_limit", 0);
                if (jumlahbarang > 1000 || (jumlahbarang > 900 && jumlahbarang < 1000)) {
                    barang.setVisibility(View.VISIBLE);
                    Spanned spannedTextBarang = Html.fromHtml("<font color=#606060>Barang Anda sudah mencapai</font> <font color=#E21D1D> " + jumlahbarang + "/1000 </font><font color=#000000> Data</font>");
                    tv_limit_barang.setText(spannedTextBarang);
                } else if (jumlahbarang == 1000) {
                    barang.setVisibility(View.VISIBLE);
                    String textBarang = "<font color=#606060>Barang Anda sudah mencapai</font> <font color=#E21D1D> Limit Data</font>";
                    Spanned spannedTextBarang = Html.fromHtml(textBarang);
                    tv_limit_barang.setText(spannedTextBarang);
                } else {
                    barang.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lets the locale library recreate the activity if the language changed while it was
        // paused.
        ActivityRecreationHelper.onResume(this);
    }

    /**
     * Takes one of two paths depending on "sinkronisasi_awal". A value of "0" means the initial
     * download has not finished, so the full server-to-device sync is started for a result.
     * Otherwise a GET to get/sync/{token} refreshes the account fields in preferences. Network
     * errors are ignored.
     */
    public void getBilling() {
        final SharedPreferences collectSp = this.getSharedPreferences("myloginapp", MODE_PRIVATE);
        final SharedPreferences.Editor gantiSp = collectSp.edit();
        String token = collectSp.getString("token", null);
        RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);
        String url = Config.getUrl(MainActivity.this) + "get/sync/" + token;
        if (collectSp.getString("sinkronisasi_awal", "").equals("0")) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The wake lock is released as soon as startActivityForResult returns, so it covers
            // only the launch call, not the download.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
            wl.acquire();
            Intent intent = new Intent(MainActivity.this, SinkronisasiServerToDevice.class);
            intent.putExtra("KEY", "mainactivity");
            startActivityForResult(intent, GET_SINKRONISASI);
            wl.release();
        } else {
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Only "token-error", which refreshes the token, and "success" are
                                // handled; any other status changes nothing.
                                if (response.getString("status").equals("token-error")) {
                                    //refresh token
                                    Config.refreshToken(MainActivity.this, null, 0);
                                } else if (response.getString("status").equals("success")) {
                                    // Server fields are stored under different keys: status_daftar
                                    // goes to "alamat", which the payments entry reads, and sync
                                    // goes to "akun_premium".
                                    gantiSp.putInt("status_hp", response.getInt("status_hp"));
                                    gantiSp.putString("alamat", response.getString("status_daftar"));
                                    gantiSp.putInt("akun_premium", response.getInt("sync"));
                                    gantiSp.apply();
                                    if (newAccount) {
                                        dialogIntro();
                                    }

                                    // "toko" is either the literal "no-toko" or a JSON object sent
                                    // as a string, which is parsed a second time to read its stock
                                    // setting.
                                    if (!response.getString("toko").equals("no-toko")) {
                                        JSONObject toko = new JSONObject(response.getString("toko"));
                                        gantiSp.putString("toko_metode_akutansi", toko.getString("pengaturan_stok"));
                                        gantiSp.apply();
                                    }

                                    // Until "v489_220" is set, every successful response asks for
                                    // a full download. onActivityResult sets the flag to "1" after
                                    // a download succeeds, which ends the prompts.
                                    if (collectSp.getString("v489_220", "0").equals("0")) {
                                        final AlertDialogCustom alertDialogCustom = new AlertDialogCustom(MainActivity.this);
                                        alertDialogCustom.simpleOk("PEMBERITAHUAN", "Terdapat perubahan struktur data pada versi terbaru. Agar aplikasi berjalan dengan baik,  mohon untuk melakukan sinkronisasi data", R.drawable.warning, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                alertDialogCustom.dismiss();
                                                Intent intent = new Intent(MainActivity.this, SinkronisasiServerToDevice.class);
                                                intent.putExtra("KEY", "mainactivity");
                                                startActivityForResult(intent, GET_SINKRONISASI);
                                            }
                                        });
                                    }

                                    //refresh token langsung
                                    final Date date = new Date();
                                    // "yyyyMMdd" turns today into an eight-digit number that grows
                                    // with the date, so it can be compared with the stored integer
                                    // "expired_time". A missing value reads as 0, which always
                                    // triggers the email token refresh.
                                    SimpleDateFormat DateFor = new SimpleDateFormat("yyyyMMdd");
                                    final String stringDate = DateFor.format(date);
                                    if (Integer.parseInt(stringDate) >= collectSp.getInt("expired_time", 0))
                                        Config.refreshTokenEmail(MainActivity.this, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Registered for the "LOGOUT" action in onResume. A broadcast whose "title" extra equals "akun
     * anda terlogout", ignoring case, refreshes billing; other titles are ignored.
     */
    public BroadcastReceiver handleLoginLogout = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("title").equalsIgnoreCase("akun anda terlogout")) {
                getBilling();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the locale library in step with configuration changes.
        LocaleChanger.onConfigurationChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume, so the receiver is registered once per
        // resume/pause cycle.
        unregisterReceiver(this.handleLoginLogout);
    }

    /**
     * Builds the item-limit dialog from the same count as the header banner: local items plus
     * "barang_diatas_limit". It has three wordings, for counts above 1000, from 901 to 999, and
     * exactly 1000. At 900 or fewer, the info text stays empty.
     */
    public void dialogLimitFree() {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        final androidx.appcompat.app.AlertDialog dialogx = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this).create();
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View dialogView = inflater.inflate(R.layout.dialog_limit_free, null);

        RelativeLayout btn_pro = (RelativeLayout) dialogView.findViewById(R.id.btn_pro);
        RelativeLayout btn_skip = (RelativeLayout) dialogView.findViewById(R.id.btn_skip);
        TextView tv_nama_toko = (TextView) dialogView.findViewById(R.id.tv_nama_toko);
        TextView tv_info = (TextView) dialogView.findViewById(R.id.tv_info);
        TextView tv_info_2 = (TextView) dialogView.findViewById(R.id.tv_info_2);
        TextView tv_link = (TextView) dialogView.findViewById(R.id.tv_link);
        TextView tv_call_cs = (TextView) dialogView.findViewById(R.id.tv_call_cs);
        LinearLayout linear_nama_toko = (LinearLayout) dialogView.findViewById(R.id.linear_nama_toko);

        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        ModelBarang modelbarang = new ModelBarang(this);
        int jumlahbarang = modelbarang.total() + sharedPreferences.getInt("barang_diatas_limit", 0);
        String text_gim = "";

        if (jumlahbarang > 1000) {
            text_gim = "<font color=#606060>Data Barang Anda </font><font color=#000000>Sudah </font><font color=#606060>mencapai </font><font color=#0b775d>Limit Data </font><font color=#000000>Sebanyak " + jumlahbarang + "/1000 item </font><font color=#606060>Jika ingin menambahkan data barang silahkan beralih ke Kasir Pintar Pro.</font>";
        } else if (jumlahbarang > 900 && jumlahbarang < 1000) {
            text_gim = "<font color=#606060>Data Barang Anda akan mencapai </font><font color=#0b775d>Limit Data </font><font color=#606060> (1000 data). Jika ingin menambahkan data barang setelah barang mencapai 1000 data, silahkan beralih ke Kasir Pintar Pro.</font>";
        } else if (jumlahbarang == 1000) {
            text_gim = "<font color=#606060>Data barang Anda </font><font color=#000000>sudah </font><font color=#606060>mencapai </font><font color=#0b775d>Limit Data. </font><font color=#606060>Jika ingin menambahkan data barang silahkan beralih ke Kasir Pintar Pro.</font>";
        }

        tv_nama_toko.setText(sharedPreferences.getString("toko_nama", ""));
        tv_info.setText(Html.fromHtml(text_gim));
        tv_info_2.setVisibility(View.GONE);
        linear_nama_toko.setVisibility(View.GONE);

        tv_call_cs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Feedback.class));
            }
        });

        tv_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentLink = new Intent(Intent.ACTION_VIEW);
                intentLink.setData(Uri.parse("https://pos.example/fitur"));
                startActivity(intentLink);
            }
        });

        // Skip also sets RESULT_OK with result "sukses". It finishes this activity only when the
        // activity was launched with extras; after a plain launch it just closes the dialog.
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogx.dismiss();
                Intent result = new Intent();
                result.putExtra("result", "sukses");
                setResult(MainActivity.RESULT_OK, result);
                if (getIntent().getExtras() != null) {
                    finish();
                }
            }
        });
        // Opens the paid app's store listing in an external viewer.
        btn_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentDownload = new Intent(Intent.ACTION_VIEW);
                intentDownload.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.lanvobex.kasirpintarpro"));
                startActivity(intentDownload);
            }
        });

        // Any error while attaching or showing the dialog is ignored.
        try {
            dialogx.setView(dialogView);
            dialogx.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shows a non-cancelable progress dialog while items are pulled from the server and then
     * pushed to it; the push starts only after the pull succeeds. Only when both succeed is "Done"
     * shown, "last_sync" stored and the header time updated. Otherwise the bar stays indeterminate
     * until Close is pressed. Billing is refreshed first.
     */
    private void dialogSync() {
        ModelBarang modelBarang = new ModelBarang(MainActivity.this);
        final SharedPreferences collectSp = this.getSharedPreferences("myloginapp", MODE_PRIVATE);
        final SharedPreferences.Editor e = collectSp.edit();

        final String token = collectSp.getString("token", null);
        // untuk notif barang, transaksi
        final String urlCekNotifikasi = Config.getUrl(MainActivity.this) + "getNotif/barang/" + token;
        final String tokoUrl = Config.getUrl(MainActivity.this) + "get/sync/" + token;

        RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);

        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View dialogView = inflater.inflate(R.layout.dialog_sync, null);
        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
        final ProgressBar p_database = (ProgressBar) dialogView.findViewById(R.id.p_database);
        final TextView t_database = (TextView) dialogView.findViewById(R.id.t_database);
        TextView btn_close = (TextView) dialogView.findViewById(R.id.btn_close);

        getBilling();
        final Sinkronisasi sinkronisasi = new Sinkronisasi(MainActivity.this);
        sinkronisasi.pullBarang(new Sinkronisasi.TaskListener() {
            @Override
            public void onFinished(boolean taskStatus) {
                if (taskStatus) {
                    sinkronisasi.pushBarang(new Sinkronisasi.TaskListener() {
                        @Override
                        public void onFinished(boolean taskStatus) {
                            if (taskStatus) {
                                p_database.setIndeterminate(false);
                                t_database.setVisibility(View.VISIBLE);
                                t_database.setText("Done");
                                final Date date = new Date();
                                SimpleDateFormat DateFor = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String stringDate = DateFor.format(date);
                                // Saved in the same pattern that setLastSync parses.
                                e.putString("last_sync", stringDate);
                                e.apply();
                                setLastSync();
                            }
                        }
                    });
                }
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Unknown request codes return at once. For storage and camera codes the switch falls
        // through to the shared tail that launches mClss. Camera results also show a dialog, and
        // only when permissions[0] is the camera permission.
        switch (requestCode) {
            case WRITE_EXTERNAL_PERMISSION: {
                break;
            }
            case ZBAR_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.CAMERA)) {
                    final AlertDialogCustom alertDialogCustom = new AlertDialogCustom(MainActivity.this);
                    alertDialogCustom.simple(getResources().getString(R.string.billing_sukses),
                            getResources().getString(R.string.memulai_scan), R.drawable.barcode, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialogCustom.dismiss();
                                }
                            });
                } else if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    final AlertDialogCustom alertDialogCustom = new AlertDialogCustom(MainActivity.this);
                    alertDialogCustom.simple(getResources().getString(R.string.izin_kamera),
                            getResources().getString(R.string.izinkan_kasir_pintar), R.drawable.shield, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialogCustom.dismiss();
                                }
                            });
                }
                break;
            default:
                return;
        }

        // The shared tail opens the screen held in mClss after a grant. An empty result array, as
        // from an interrupted request, opens nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mClss != null) {
            Intent intent = new Intent(this, mClss);
            startActivity(intent);
        }
    }

    /**
     * Parses "last_sync" and passes its epoch milliseconds to the relative-time label. The default
     * "-" fails to parse, so the exception is logged and the label keeps its previous time.
     */
    private void setLastSync() {
        RelativeTimeTextView t_pembaharuan_terakhir = (RelativeTimeTextView) headerView.findViewById(R.id.t_pembaharuan_terakhir);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date parsedDate = sdf.parse(prefs.getString("last_sync", "-"));
            Timestamp timestamp = new Timestamp(parsedDate.getTime());
            t_pembaharuan_terakhir.setReferenceTime(timestamp.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs each time the drawer opens, so the header reflects current data. It sets the
     * pending-sync banner from report and item notifications, the phone-verification banner, the
     * one-time tour hint, the old-API notice, and which online shop entry is shown.
     */
    private void initializeCountDrawer() {
        LinearLayout notif_sinkronisasi = (LinearLayout) headerView.findViewById(R.id.notif_sinkronisasi);
        LinearLayout notif_verif_hp = (LinearLayout) headerView.findViewById(R.id.notif_verif_hp);
        LinearLayout lin_stop_update = (LinearLayout) headerView.findViewById(R.id.lin_stop_update);
        LinearLayout lin_toko_online_saya = (LinearLayout) headerView.findViewById(R.id.lin_toko_online_saya);
        LinearLayout lin_toko_online_saya_olshop = (LinearLayout) headerView.findViewById(R.id.lin_toko_online_saya_olshop);

        ModelLaporan modelLaporan = new ModelLaporan(MainActivity.this);
        ModelBarang modelbarang = new ModelBarang(MainActivity.this);

        // The sync banner shows when either the report table or the item table reports a
        // notification count above zero.
        if (modelLaporan.checkNotifikasi() > 0 || modelbarang.checkNotifikasi() > 0) {
            notif_sinkronisasi.setVisibility(View.VISIBLE);
        } else {
            notif_sinkronisasi.setVisibility(View.GONE);
        }
        notif_sinkronisasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SinkronisasiDeviceToServer.class);
                intent.putExtra("KEY", "mainactivity");
                MainActivity.this.startActivity(intent);
            }
        });

        int sizeInDP = 10;
        float scale = getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels with the display density, truncating to an int; for example, a
        // density of 2.0 gives 20 px.
        int dpAsPixels = (int) (sizeInDP * scale);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpAsPixels, dpAsPixels);
        params.gravity = Gravity.CENTER_VERTICAL;

        ModelBarang modelBarang = new ModelBarang(MainActivity.this);
        TextView t_transaksi = (TextView) headerView.findViewById(R.id.t_transaksi);
        // The hint on the transaction entry appears when exactly one item exists and the tour
        // counter is 2. Raising the counter to 3 keeps the hint from showing again.
        if (modelBarang.total() == 1 && getSharedPreferences("pengaturan", MODE_PRIVATE).getInt("tour_guide_menu_database", 0) == 2) {
            Spot.Spot(MainActivity.this, t_transaksi, "klik_menu_transaksi", "Menu", "Klik disini untuk melakukan penjualan");
            SharedPreferences collectSp = getSharedPreferences("pengaturan", MODE_PRIVATE);
            int count = collectSp.getInt("tour_guide_menu_database", 0);
            SharedPreferences.Editor ubah = collectSp.edit();
            ubah.putInt("tour_guide_menu_database", count + 1);
            ubah.commit();
        }
        params.gravity = Gravity.CENTER_VERTICAL;

        SharedPreferences collectSp = getSharedPreferences("myloginapp", MODE_PRIVATE);
        int status_hp = collectSp.getInt("status_hp", 0);
        int otp_sms = collectSp.getInt("otp_sms", 0);
        int otp_wa = collectSp.getInt("otp_wa", 0);

        // The phone banner is updated only when WhatsApp or SMS OTP is enabled: a "status_hp" of 0
        // shows it and any other value hides it. Otherwise it keeps its current visibility.
        if (otp_wa == 1 || otp_sms == 1) {
            if (status_hp == 0) {
                notif_verif_hp.setVisibility(View.VISIBLE);
            } else {
                notif_verif_hp.setVisibility(View.GONE);
            }
        }
        notif_verif_hp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ProfilUser.class);
                startActivity(intent);
            }
        });

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // API level 20 or lower shows the stop-update notice, and newer levels hide it.
        if (currentapiVersion > 20) {
            lin_stop_update.setVisibility(View.GONE);
        } else {
            lin_stop_update.setVisibility(View.VISIBLE);
        }

        // Store subcategory 30 shows the "_olshop" entry instead of the standard one. Both route
        // to the same online shop fragment in onClick.
        if (collectSp.getInt("toko_subcategory", 0) == 30) {
            lin_toko_online_saya_olshop.setVisibility(View.VISIBLE);
            lin_toko_online_saya.setVisibility(View.GONE);
        } else {
            lin_toko_online_saya_olshop.setVisibility(View.GONE);
            lin_toko_online_saya.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Title-cases the stored username word by word. For example, "ab  CD" splits on whitespace
     * runs into "ab" and "cd" and is shown as "Ab Cd". An empty name, or one starting with
     * whitespace, gives an empty first word, so the label is left blank.
     */
    private void refreshNama() {
        final SharedPreferences collectSp = getSharedPreferences("myloginapp", MODE_PRIVATE);
        TextView nama_user = (TextView) headerView.findViewById(R.id.nama_user);
        String data = collectSp.getString("username", "");
        String[] coba = data.toLowerCase().split("\\s+");
        StringBuilder builder = new StringBuilder();
        if (coba[0].length() > 0) {
            // The rest of each word is lowercased again, although the whole string was already
            // lowercased before splitting.
            builder.append(Character.toUpperCase(coba[0].charAt(0))).append(coba[0].subSequence(1, coba[0].length()).toString().toLowerCase());
            for (int i = 1; i < coba.length; i++)
                builder.append(" ").append(Character.toUpperCase(coba[i].charAt(0))).append(coba[i].subSequence(1, coba[i].length()).toString().toLowerCase());
        }
        nama_user.setText(builder.toString());
    }

    /**
     * Clears newAccount first, so a repeated billing response or a later download result does not
     * show the intro twice. OK starts the app tour and Cancel only dismisses; each logs its own
     * analytics event.
     */
    private void dialogIntro() {
        newAccount = false;
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View dialogView = inflater.inflate(R.layout.dialog_intro, null);

        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
        TextView tv_nama_toko = (TextView) dialogView.findViewById(R.id.tv_nama_toko);
        TextView tv_info = (TextView) dialogView.findViewById(R.id.tv_info);
        Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        SharedPreferences loginapp = getSharedPreferences("myloginapp", MODE_PRIVATE);

        tv_nama_toko.setText("Hai, " + loginapp.getString("toko_nama", ""));

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config config = new Config();
                config.sendAmplitude(MainActivity.this, "tutorial_skip", false, true);
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config config = new Config();
                config.sendAmplitude(MainActivity.this, "tutorial_begin", false, true);
                dialog.dismiss();
                Intent i = new Intent(MainActivity.this, AppTour.class);
                startActivity(i);
            }
        });

        try {
            dialog.setView(dialogView);
            dialog.show();
            // The width comes from CustomDialogWidth and the height wraps the content. The
            // transparent window background leaves the layout's own background visible.
            dialog.getWindow().setLayout(new CustomDialogWidth().getWidth(MainActivity.this), LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the main fragment in one place. It updates currentMenu and currentFragment together,
     * so onBackPressed matches what is on screen, then closes the drawer. commit is asynchronous,
     * so the new fragment is attached after this method returns.
     */
    private void changeMenu(String menu, Fragment menuFragment) {
        currentMenu = menu;
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, menuFragment).commit();
        currentFragment = menuFragment;
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful download marks both the initial sync and the v489_220 prompt as done, may
        // show the intro, and recomputes the header limit banner from the newly downloaded items,
        // using the same thresholds as onResume.
        if (requestCode == GET_SINKRONISASI) {
            if (resultCode == RESULT_OK) {
                SharedPreferences collectSp = this.getSharedPreferences("myloginapp", MODE_PRIVATE);
                SharedPreferences.Editor e = collectSp.edit();
                e.putString("sinkronisasi_awal", "1");
                e.putString("v489_220", "1");
                e.apply();
                // A new store's first download is where its tour starts.
                if (newAccount) {
                    dialogIntro();
                }
                ModelBarang modelbarang = new ModelBarang(this);
                LinearLayout barang = headerView.findViewById(R.id.lin_limit_barang);
                TextView tv_limit_barang = headerView.findViewById(R.id.tv_limit_barang);
                int jumlahbarang = modelbarang.total() + collectSp.getInt("barang_diatas_limit", 0);
                if (jumlahbarang > 1000 || (jumlahbarang > 900 && jumlahbarang < 1000)) {
                    barang.setVisibility(View.VISIBLE);
                    Spanned spannedTextBarang = Html.fromHtml("<font color=#606060>Barang Anda sudah mencapai</font> <font color=#E21D1D> " + jumlahbarang + "/1000 </font><font color=#000000> Data</font>");
                    tv_limit_barang.setText(spannedTextBarang);
                } else if (jumlahbarang == 1000) {
                    barang.setVisibility(View.VISIBLE);
                    String textBarang = "<font color=#606060>Barang Anda sudah mencapai</font> <font color=#E21D1D> Limit Data</font>";
                    Spanned spannedTextBarang = Html.fromHtml(textBarang);
                    tv_limit_barang.setText(spannedTextBarang);
                } else {
                    barang.setVisibility(View.GONE);
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling the initial download closes this activity instead of leaving it
                // without local data.
                this.finish();
            }
        }
        // 123 is the request code passed to startUpdateFlowForResult. Any result except OK
        // dismisses the update prompt.
        if (requestCode == 123) {
            if (resultCode != RESULT_OK) {
                try {
                    updateDialog.dismiss();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Runs the in-app flexible update through a local AsyncTask bound to the update dialog's
     * views. doInBackground only requests the update info and registers listeners, then returns at
     * once; the work happens in the Play task callbacks. If a flexible update is available, the
     * flow starts and the dialog switches to a spinner. Otherwise, or on failure, the dialog
     * closes and the store page opens.
     */
    private void getUpdateInfo(View dialog, AlertDialog dialogs) {
        class getUpdate extends AsyncTask<String, Integer, String> {
            public AppUpdateManager appUpdateManager;
            public final AlertDialog dialog;
            public final ProgressBar pbProgress;
            public final ImageView imageDialog, imgProgress;
            public final RelativeLayout buttonLayout;
            public final LinearLayout linearDetail, linearProgress, linearDone;

            public getUpdate(View dialog, AlertDialog dialogs) {
                this.dialog = dialogs;
                buttonLayout = dialog.findViewById(R.id.button);
                imageDialog = dialog.findViewById(R.id.imageDialog);
                imgProgress = dialog.findViewById(R.id.imgProgress);
                linearDone = dialog.findViewById(R.id.linearDone);
                linearProgress = dialog.findViewById(R.id.linearProgress);
                linearDetail = dialog.findViewById(R.id.linearDetail);
                pbProgress = dialog.findViewById(R.id.pbProgress);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public String doInBackground(String... strings) {
                // The manager is created inside doInBackground, and installStateUpdatedListener
                // uses the same instance later to call completeUpdate.
                appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);
                Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
                appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        try {
                            // Request code 123 routes the user's choice back to onActivityResult,
                            // which dismisses the prompt when the user does not accept.
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, MainActivity.this, 123);
                            // The view swap to the spinning progress section is posted with
                            // runOnUiThread: a one-second linear rotation that repeats forever,
                            // with the details, image and buttons hidden.
                            runOnUiThread(() -> {
                                RotateAnimation rotateAnimation = new RotateAnimation(
                                        0, 360,
                                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                rotateAnimation.setInterpolator(new LinearInterpolator());
                                rotateAnimation.setDuration(1000);
                                rotateAnimation.setRepeatCount(Animation.INFINITE);
                                imgProgress.startAnimation(rotateAnimation);
                                linearDetail.setVisibility(View.GONE);
                                linearProgress.setVisibility(View.VISIBLE);
                                imageDialog.setVisibility(View.GONE);
                                buttonLayout.setVisibility(View.GONE);
                            });
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // When the update is unavailable or not allowed as flexible, the dialog
                        // closes and the app's store page opens instead.
                        dialog.dismiss();
                        Intent intentDownload = new Intent(Intent.ACTION_VIEW);
                        intentDownload.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.lanvobex.kasirpintar"));
                        startActivity(intentDownload);
                    }
                }).addOnFailureListener(e -> {
                    dialog.dismiss();
                    Intent intentDownload = new Intent(Intent.ACTION_VIEW);
                    intentDownload.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.lanvobex.kasirpintar"));
                    startActivity(intentDownload);
                });
                appUpdateManager.registerListener(installStateUpdatedListener);
                return "sukses";
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                // Receives the percentage sent by publishProgress and applies it to the progress
                // bar.
                pbProgress.setProgress(values[0]);
            }

            @Override
            public void onPostExecute(String s) {
            }

            /**
             * Follows the flexible download. DOWNLOADING hides the buttons and publishes a
             * percentage. DOWNLOADED shows the done section, dismisses the dialog and calls
             * completeUpdate, which installs and restarts the app. FAILED and CANCELED only
             * dismiss the dialog.
             */
            public final InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(@NonNull InstallState state) {
                    if (state.installStatus() == InstallStatus.DOWNLOADING) {
                        buttonLayout.setVisibility(View.GONE);
                        long bytesDownloaded = state.bytesDownloaded();
                        long totalBytesToDownload = state.totalBytesToDownload();
                        // Multiplying by 100 before dividing keeps whole-percent precision in long
                        // arithmetic. For example, 3,000,000 of 12,000,000 bytes gives 300,000,000
                        // / 12,000,000 = 25.
                        int inPercent = (int) ((bytesDownloaded * 100) / totalBytesToDownload);
                        publishProgress(inPercent);
                    } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        linearProgress.setVisibility(View.GONE);
                        linearDetail.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        linearDone.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        appUpdateManager.completeUpdate();
                    } else if (state.installStatus() == InstallStatus.FAILED || state.installStatus() == InstallStatus.CANCELED) {
                        dialog.dismiss();
                    }
                }
            };
        }
        // The task is built from the prompt's own inflated view, so its progress and done sections
        // change inside the visible dialog.
        getUpdate getUpdates = new getUpdate(dialog, dialogs);
        getUpdates.execute();
    }

    /**
     * Builds the non-cancelable update prompt showing the server's version string. "nanti"
     * dismisses it, the detail row opens the changelog page, and "ya" hands the same view and
     * dialog to getUpdateInfo.
     */
    private void dialogUpdate(final String version) {
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View dialog = inflater.inflate(R.layout.dialog_app_version, null);
        updateDialog = new AlertDialog.Builder(MainActivity.this).create();
        updateDialog.setCancelable(false);

        Button ya = dialog.findViewById(R.id.ya);
        Button nanti = dialog.findViewById(R.id.nanti);
        LinearLayout detail = dialog.findViewById(R.id.linearDetail);
        TextView keteranganUpcoming = dialog.findViewById(R.id.perbaruan);
        keteranganUpcoming.setText("Update aplikasi Kasir Pintar Pro ke versi " + version);

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentDownload = new Intent(Intent.ACTION_VIEW);
                intentDownload.setData(Uri.parse("https://help.pos.example/category/changelog/android/free/"));
                startActivity(intentDownload);
            }
        });

        nanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.dismiss();
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getUpdateInfo(dialog, updateDialog);
            }
        });

        // Any error while showing the prompt is ignored. The width and background steps follow
        // show, as in dialogIntro.
        try {
            updateDialog.setView(dialog);
            updateDialog.show();
            updateDialog.getWindow().setLayout(new CustomDialogWidth().getWidth(MainActivity.this), LinearLayout.LayoutParams.WRAP_CONTENT);
            updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {

        }
    }
}
