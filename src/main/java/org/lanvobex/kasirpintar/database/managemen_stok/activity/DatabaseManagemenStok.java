/*
 * Shows the local product list for stock work and lets the user search it, sort it, narrow it to
 * low or empty stock, and open one item to add, reduce or set its stock. Each reload replaces
 * dataBarang with a fresh query through ModelBarang and then goes through showAdapter or
 * refreshAdapter, which pick the adapter to attach. At start the local rows are shown first, then
 * a cloud pull followed by a push through Sinkronisasi reloads the list with the current keyword.
 * A stock change goes from lihatAksiStok to manajemenStok, which writes the change locally, pushes
 * it, and restores the earlier stock and ledger entry if the push fails. The fields keyword,
 * isSearching, selectedBarang, dialogView, tanggalJatuhTempo, dataStok and dialog carry state
 * between the listeners, the dialogs and the sync callbacks.
 */
package org.lanvobex.kasirpintar.database.managemen_stok.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapter;
import org.lanvobex.kasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.database.barang.adapter.BarangAdapter;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.model.DataStok;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.laporan.activity.HistoryPenambahanStok;
import org.lanvobex.kasirpintar.laporan.activity.StokMasukKeluarPerTahun;
import org.lanvobex.kasirpintar.laporan.model.DataHistoryStok;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.user.activity.Keamanan;

/**
 * Implements Keamanan.callback so an access check can swap the whole screen for the denied layout
 * through keamanan.
 */
public class DatabaseManagemenStok extends AppCompatActivity implements Keamanan.callback{

    /**
     * Rows currently shown. Loaders replace this reference rather than changing the list in place,
     * so refreshAdapter has to hand the new list to the adapter.
     */
    public ArrayList<DataBarang> dataBarang = new ArrayList<>();
    /**
     * Last BarangAdapter built by showAdapter. It stays set even after an empty result attaches a
     * NotifikasiAdapter, which is why refreshAdapter compares it with the attached adapter.
     */
    public BarangAdapter barangAdapter;
    public RecyclerView listBarang;

    public static final int requestcode = 1;

    /**
     * Set by the search field's listener and read by showAdapter to choose which empty-list
     * message to show.
     */
    public boolean isSearching = false;
    /**
     * Cleared together with selectedBarang when the action mode ends.
     */
    public boolean isSelectionMode;

    public String namafungsi;

    /**
     * Passed to each new BarangAdapter and copied into it on refresh. It is replaced with a new
     * empty list when the action mode ends.
     */
    public ArrayList<DataBarang> selectedBarang = new ArrayList<>();
    /**
     * Last search text. Reloads after a sync, a restart or a stock change query with it, so an
     * active filter survives them; it starts empty.
     */
    public String keyword = "";

    public ImageView notificationIcon;

    /**
     * View of the open stock dialog, kept so getdate can reach its date text and close icon. Each
     * manajemenStok call overwrites it.
     */
    public View dialogView;
    /**
     * Due date in the form yyyy/MM/dd HH:mm:ss. It is empty until the first stock dialog fills it
     * with the current time, and it keeps the last value for later dialogs and for changeJson.
     */
    public String tanggalJatuhTempo = "";
    /**
     * Result of the last changeJson call, kept so a failed push can pass it to resetDataStok.
     */
    public DataStok dataStok = null;
    /**
     * One ProgressDialog shared by every push. prog creates it lazily, push results hide it, and
     * onDestroy dismisses it.
     */
    public ProgressDialog dialog;


    /**
     * Called after a failed push. It shows the broken-link alert and takes the progress dialog off
     * the screen.
     */
    private void connectionFailed(){
        new AlertDialogCustom(this).simple(
                getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
                getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek),
                R.drawable.broken_link,
                null
        );
        // Hidden rather than dismissed, so prog can show the same instance again for the next
        // push.
        if(dialog != null && dialog.isShowing())
            dialog.hide();
    }

    /**
     * Wraps the base context with LocaleChanger so resources load in the chosen language; onResume
     * pairs this with ActivityRecreationHelper.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    /**
     * Acts only on denial. When access is granted, the layout set in onCreate stays.
     */
    @Override
    public void keamanan(boolean hakakses) {
        if(!hakakses) setContentView(R.layout.keamanan_gagal);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Together with onCreateOptionsMenu returning false, the toolbar shows no options menu for
        // this screen.
        invalidateOptionsMenu();

        setContentView(R.layout.database_managemen_stok);

        ((TextView) findViewById(R.id.t_menu)).setText(getResources().getText(R.string.database_managemen_stok));
        LinearLayout back = findViewById(R.id.l_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This screen has no "more" menu, so its button is hidden.
        LinearLayout more = findViewById(R.id.l_more);
        more.setVisibility(View.GONE);

        notificationIcon = findViewById(R.id.notification);

        // The sort popup maps item ids 1 to 4 onto the column names sortBarang passes to
        // getSortBarang. For example, choosing id 3 sorts by "harga_jual".
        ImageView sort = findViewById(R.id.sort);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(DatabaseManagemenStok.this, view);
                popupMenu.getMenu().add(Menu.NONE, 1, 0, getResources().getString(R.string.database_sub_barang));
                popupMenu.getMenu().add(Menu.NONE, 2, 0, getResources().getString(R.string.database_sub_barang_tambah_kode));
                popupMenu.getMenu().add(Menu.NONE, 3, 0, getResources().getString(R.string.database_sub_barang_tambah_harga_jual));
                popupMenu.getMenu().add(Menu.NONE, 4, 0, getResources().getString(R.string.database_sub_barang_tambah_stok));

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if(menuItem.getItemId() == 1) {
                            sortBarang("nama_barang");
                        } else if(menuItem.getItemId() == 2) {
                            sortBarang("kode_barang");
                        } else if(menuItem.getItemId() == 3) {
                            sortBarang("harga_jual");
                        } else if(menuItem.getItemId() == 4) {
                            sortBarang("stok");

                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        // The stock threshold defaults to 0 when it was never saved; the same key is read again in
        // lihatAksiStok and lihatNotifikasi.
        SharedPreferences sharedPref = getSharedPreferences("pengaturan", MODE_PRIVATE);
        int batas_stok = sharedPref.getInt("notifikasi_batas_stok", 0);
        ModelBarang modelBarang = new ModelBarang(this);

        // The "stok" flag in "kebutuhan" defaults to true. When it is false the bell is hidden and
        // gets no click listener.
        SharedPreferences sharedPreferences = getSharedPreferences("kebutuhan", MODE_PRIVATE);

        if (sharedPreferences.getBoolean("stok", true)) {
            // The bell stays visible, with the highlighted drawable, only while at least one item
            // counts as low or empty. Otherwise it is hidden, so the notification dialog cannot be
            // opened until the screen is created again.
            if (modelBarang.checkStokMenipis(batas_stok) > 0 || modelBarang.checkStokHabis() > 0) {
                notificationIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.notification_show));
            } else {
                notificationIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.notification));
                notificationIcon.setVisibility(View.GONE);
            }

            notificationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lihatNotifikasi();
                }
            });
        }else{
            notificationIcon.setVisibility(View.GONE);
        }

        ///searching barang
        EditText cari_barang = findViewById(R.id.cari_barang);

        // The clear button starts hidden and is shown by the text listener once the field has
        // text.
        Button hapus_text = findViewById(R.id.hapus_text);
        hapus_text.setVisibility(View.GONE);
        hapus_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cari_barang.setText("");
                hapus_text.setVisibility(View.GONE);
            }
        });

        cari_barang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button and isSearching follow the whole text, so an empty result shows
                // "not found" during a search and "database empty" after clearing.
                if (charSequence.length() == 0) {
                    isSearching = false;
                    hapus_text.setVisibility(View.GONE);
                }
                else {
                    hapus_text.setVisibility(View.VISIBLE);
                    isSearching = true;
                }
                // Each keystroke queries the database again through findBarang, which also stores
                // the text as the keyword. refreshAdapter then finds the new adapter already
                // attached and only notifies it.
                findBarang(charSequence.toString());
                refreshAdapter();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        listBarang = findViewById(R.id.listDataBarang);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listBarang.setLayoutManager(layoutManager);

        /**
         * Set onclick and long click
         */
        listBarang.addOnItemTouchListener(new RecyclerItemClickListener(
                this,
                listBarang,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Guards against a position from a stale layout after dataBarang has been
                        // replaced by a shorter list.
                        if (position < 0 || position >= dataBarang.size()) return;
                        // Reads the row again by id so the dialog shows current stock, not the
                        // copy held in the list.
                        DataBarang sendingDataBarang = new ModelBarang(DatabaseManagemenStok.this).findByIdBarang(dataBarang.get(position).getId());
                        lihatAksiStok(sendingDataBarang);
                    }

                    // Long press has no action on this screen.
                    @Override
                    public void onItemLongClick(View view, final int position) {

                    }
                }
        ));

        final SwipeRefreshLayout swipeLayout = findViewById(R.id.swipeContainer);
        // The push runs only after the pull succeeds. The refresh indicator stops once the sync
        // finishes, whether it succeeded or failed.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final Sinkronisasi sync = new Sinkronisasi(DatabaseManagemenStok.this);
                sync.pullBarang(new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean result) {
                        if (result) {
                            sync.pushBarang(new Sinkronisasi.TaskListener() {
                                @Override
                                public void onFinished(boolean result) {
                                    if (result) {
                                        findBarang(keyword);
                                        refreshAdapter();
                                    }
                                    swipeLayout.setRefreshing(false);
                                }
                            });
                        } else {
                            swipeLayout.setRefreshing(false);
                        }

                    }
                });
            }
        });

        // The local rows are shown at once; getData then syncs and reloads when both steps
        // succeed.
        showAllDataBarang();
        getData();

    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityRecreationHelper.onResume(this);

    }

    @Override
    protected void onDestroy() {
        // Dismisses the shared progress dialog so it does not outlive the activity window.
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.database, menu);
        // Returning false keeps the inflated menu from being displayed.
        return false;
    }

    /**
     * Initial sync used by onCreate. It differs from the swipe refresh only in turning the
     * indicator on itself and showing a toast when the pull fails.
     */
    private void getData() {
        final SwipeRefreshLayout swipeLayout = findViewById(R.id.swipeContainer);
        swipeLayout.setRefreshing(true);
        final CustomToast toast = new CustomToast();
        final Sinkronisasi sinkron = new Sinkronisasi(this);
        // Same pull-then-push order as the swipe refresh. Only a failed pull shows the toast; a
        // failed push stops the indicator silently.
        sinkron.pullBarang(new Sinkronisasi.TaskListener() {
            @Override
            public void onFinished(boolean result) {
                if (result) {
                    sinkron.pushBarang(new Sinkronisasi.TaskListener() {
                        @Override
                        public void onFinished(boolean result) {
                            if (result) {
                                findBarang(keyword);
                                refreshAdapter();
                            }
                            swipeLayout.setRefreshing(false);
                        }
                    });
                } else {
                    swipeLayout.setRefreshing(false);
                    toast.danger(DatabaseManagemenStok.this, "Gagal koneksi dengan cloud", 48);

                }
            }
        });
    }

    /**
     * Loads every row ordered by the given column, independent of keyword. The next reload that
     * uses keyword, such as a sync or restart, replaces the sorted order.
     */
    private void sortBarang(String methode) {
        ModelBarang modelBarang = new ModelBarang(this);
        dataBarang = modelBarang.getSortBarang(methode);
        showAdapter(dataBarang, "");
    }

    /**
     * Runs when the user returns from the history or graph screens, so stock changed there shows
     * up filtered by the current keyword.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        ModelBarang modelBarang = new ModelBarang(this);
        dataBarang = modelBarang.findPartial(keyword);
        refreshAdapter();
    }

    /**
     * Stores the keyword before querying so later reloads repeat the same filter.
     */
    private void findBarang(String s) {
        keyword = s;
        ModelBarang modelBarang = new ModelBarang(this);
        dataBarang = modelBarang.findPartial(s);
        showAdapter(dataBarang, s);
    }

    /**
     * Unfiltered load used once at creation, when keyword is still empty.
     */
    private void showAllDataBarang() {
        ModelBarang modelBarang = new ModelBarang(this);
        dataBarang = modelBarang.getPartial();
        showAdapter(dataBarang, keyword);
    }

    /**
     * Builds a new adapter on each call. An empty list gets a NotifikasiAdapter with a single
     * message row, and any other list gets a new BarangAdapter.
     */
    private void showAdapter(ArrayList<DataBarang> data, String s) {
        dataBarang = data;
        RecyclerView.Adapter adapter;

        if (dataBarang.size() == 0) {
            String message;
            ArrayList<DataNotifikasi> pesan = new ArrayList<>();
            // Example: typing a code that matches nothing sets isSearching, so the "not found"
            // text appears; an empty database with an empty search box shows the "database empty"
            // text instead.
            if (isSearching == false) {
                message = getResources().getString(R.string.database_sub_barang_database_kosong);
                pesan.add(new DataNotifikasi(0, message));

            }
            else {
                message = getResources().getString(R.string.database_sub_barang_barang_tidak_ditemukan);
                pesan.add(new DataNotifikasi(0, message));
            }

            adapter = new NotifikasiAdapter(pesan);


        } else {
            // This is the only place that sets barangAdapter. The adapter also receives the
            // current keyword and selection.
            barangAdapter = new BarangAdapter(dataBarang, this, selectedBarang,keyword);
            adapter = barangAdapter;
        }

        listBarang.setAdapter(adapter);
    }

    /**
     * Updates the attached BarangAdapter in place. If no BarangAdapter is attached or the list is
     * empty, the current data is shown through showAdapter instead.
     */
    public void refreshAdapter() {
        // Example: after a search returned nothing, a NotifikasiAdapter is attached. When the next
        // load has rows, the attached adapter differs from barangAdapter, so a fresh BarangAdapter
        // is built instead of notifying one that is no longer attached.
        if (barangAdapter == null || dataBarang.size() == 0 || listBarang.getAdapter() != barangAdapter) {
            showAdapter(dataBarang, keyword);
            return;
        }
        try {
            // Both lists may have been replaced by new objects since the adapter was built, so the
            // references are set again before notifying.
            barangAdapter.selected_barang = selectedBarang;
            barangAdapter.rvData = dataBarang;
            barangAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set back to null by mActionModeCallback when the action mode ends.
     */
    public ActionMode actionMode;

    /**
     * Opens the per-item dialog showing stock, code, price and image. It offers a stock change,
     * the yearly stock graph, and the stock history.
     */
    private void lihatAksiStok(final DataBarang barang) {

        final AlertDialog dialogAksiStok = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_pilih_aksi_stok, null);

        ImageView notifikasi = dialogView.findViewById(R.id.notifikasi);
        TextView txtstok = dialogView.findViewById(R.id.jumlah);
        TextView txtKodeBarang = dialogView.findViewById(R.id.txtKodeBarang);
        TextView txtHargaJual = dialogView.findViewById(R.id.txtHargaJual);
        TextView txtNamaBarang = dialogView.findViewById(R.id.nama_barang);
        ImageView imageView = dialogView.findViewById(R.id.gambar);

        SharedPreferences sharedPref = getSharedPreferences("pengaturan", MODE_PRIVATE);
        Integer batas_stok = sharedPref.getInt("notifikasi_batas_stok", 0);

        SharedPreferences sharedPreferences = getSharedPreferences("kebutuhan", MODE_PRIVATE);
        if(sharedPreferences.getBoolean("stok", true)){
            // Example with threshold 5: stock 3 gets the soft warning icon, stock 0 or below gets
            // the danger icon, and stock 7 gets none. With threshold 0, the first branch can never
            // match, so only empty stock is flagged.
            if (barang.getStok() <= batas_stok && barang.getStok() > 0) {
                notifikasi.setImageResource(R.drawable.notifikasi_danger_soft);
            } else if (barang.getStok() <= 0) {
                notifikasi.setImageResource(R.drawable.notifikasi_danger);
            } else {
                notifikasi.setImageDrawable(null);
            }

            // The unit is appended after a space only when the item has one.
            String berat_dan_satuan = "";
            if(barang.getBerat_dan_satuan() != null){berat_dan_satuan = " "+barang.getBerat_dan_satuan();}

            String jumlah = CurrencyFormater.curNumber(this, barang.getStok()) + berat_dan_satuan;
            txtstok.setText(jumlah);
        }else{
            txtstok.setText("Unlimited");
        }

        // Items flagged is_stok 1 show "Unlimited" with no icon whatever the global flag says.
        // Their stock-change row is hidden further down.
        if(barang.getIs_stok()==1) {
            txtstok.setText("Unlimited");
            notifikasi.setImageDrawable(null);
        }


        txtNamaBarang.setText(barang.getNama_barang());
        txtKodeBarang.setText(barang.getKode_barang());
        txtHargaJual.setText(CurrencyFormater.cur(this, barang.getHarga_jual()));

        // The image path combines external storage, the saved login id and the item code. Any
        // exception from starting the Glide load is ignored, and the image view is left as it is.
        SharedPreferences sharedPreferences1 = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String IdLogin = sharedPreferences1.getString("id", "");
        String imgUlr1 = Environment.getExternalStorageDirectory() + "/KasirPintar/" + IdLogin + "/Barang/Gambar/" + barang.getKode_barang() + ".png";
        try {
            Glide.with(this).load(imgUlr1)
                    .into(imageView);
        } catch (Exception e) {

        }

        LinearLayout layout_tambah_kurang_stok = dialogView.findViewById(R.id.layout_tambah_kurang_stok);
        LinearLayout layout_grafik_stok = dialogView.findViewById(R.id.layout_grafik_stok);
        LinearLayout layout_lihat_sisa_stok = dialogView.findViewById(R.id.layout_lihat_sisa_stok);

        layout_tambah_kurang_stok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stock cannot be changed while the report store still counts records not yet
                // sent. In that case a notice is shown and the action dialog stays open.
                ModelLaporan laporan = new ModelLaporan(DatabaseManagemenStok.this);
                int Cek_total_belum_sync = laporan.totalBelumUpdate();
                if (Cek_total_belum_sync > 0) {
                    new AlertDialogCustom(DatabaseManagemenStok.this).dialogDataNotSend(DatabaseManagemenStok.this);
                }else {
                    manajemenStok(barang);
                    dialogAksiStok.dismiss();
                }
            }
        });
        // Items with unlimited stock cannot be given manual stock changes.
        if(barang.getIs_stok()==1)
            layout_tambah_kurang_stok.setVisibility(View.GONE);

        //layout_lihat_sisa_stok - layout_grafik_stok
        layout_grafik_stok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The graph screen receives KEY as the raw id and TANGGAL "awal"; the history
                // screen below receives KEY as a String. The action dialog stays open behind the
                // graph screen.
                Intent proses = new Intent(DatabaseManagemenStok.this, StokMasukKeluarPerTahun.class);
                proses.putExtra("KEY", barang.getId());
                proses.putExtra("TANGGAL", "awal");
                startActivity(proses);
            }
        });

        layout_lihat_sisa_stok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the graph option, this one closes the action dialog before leaving.
                dialogAksiStok.dismiss();
                Intent proses = new Intent(DatabaseManagemenStok.this, HistoryPenambahanStok.class);
                proses.putExtra("KEY", barang.getId()+"");
                startActivity(proses);
            }
        });


        // The "ya" button only closes the dialog.
        Button ya = dialogView.findViewById(R.id.ya);
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAksiStok.cancel();
            }
        });

        dialogAksiStok.setView(dialogView);
        dialogAksiStok.show();
    }

    /**
     * Stock dialog with three modes from the radio_stok group: add (with base price and due date),
     * reduce, and set an exact amount. The add and reduce modes write a ledger entry through
     * changeJson and then push it.
     */
    private void manajemenStok(final DataBarang barang) {
        final AlertDialog dialogManajemenStok = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);

        // Kept in the field so getdate and the confirm check can find views of this dialog.
        dialogView = inflater.inflate(R.layout.dialog_manajemen_stok, null);

        Button tidak = dialogView.findViewById(R.id.tidak);
        Button ya = dialogView.findViewById(R.id.ya);
        final EditText harga_dasar = dialogView.findViewById(R.id.harga_dasar);
        final EditText isi = dialogView.findViewById(R.id.isi);
        final Spinner sp_jml = (Spinner) dialogView.findViewById(R.id.sp_pilih_harga_dasar);
        LinearLayout lin = (LinearLayout) dialogView.findViewById(R.id.lin_pilih);

        TextView tv_info = (TextView) dialogView.findViewById(R.id.tv_info);
        tv_info.setText(Html.fromHtml("<font color=#606060>*Disarankan tambah stok lewat </font><font color=#05AE81>Pembelian </font><font color=#606060>agar tercatat di pengeluaran.</font>"));
        // Closes the stock dialog and opens the upgrade dialog for purchases instead.
        tv_info.setOnClickListener(v -> {
            dialogManajemenStok.dismiss();
            new AlertDialogCustom(DatabaseManagemenStok.this).dialogUpgradePro("pembelian_barang");

        });

        harga_dasar.addTextChangedListener(new ValidatorTextWatcher(harga_dasar, 1, 15, 2));
        isi.addTextChangedListener(new ValidatorTextWatcher(isi, 1, 6, 2));

        // The whole row opens the spinner, not only the spinner itself.
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp_jml.performClick();
            }
        });


        final ArrayList<String> list = new ArrayList<>();
        // The spinner offers earlier base prices, newest first. Example: a ledger whose entries
        // have hd 1000 and then 1200 yields the options "1200.0" and "1000.0". A null ledger
        // yields no options, and the row is hidden.
        ArrayList<DataHistoryStok> dataDetail = setDetail(String.valueOf(barang.getId()));

        if (dataDetail.size() > 0) {
            for (int i = 0; i < dataDetail.size(); i++) {
                list.add(String.valueOf(dataDetail.get(i).getHarga_dasar()));
            }

        }else{
            lin.setVisibility(View.GONE);
        }


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sp_jml.setAdapter(dataAdapter);

        // A spinner also reports its initial selection once laid out, so harga_dasar is filled
        // with the newest price whenever the list has one.
        sp_jml.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                harga_dasar.setText(list.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // This is the same view as harga_dasar; only its hint is set here.
        final EditText editText = dialogView.findViewById(R.id.harga_dasar);
        editText.setHint(String.valueOf(0));
        final LinearLayout linlayout_jatuh_tempo = dialogView.findViewById(R.id.lin_base_stock);
        final TextView jatuh_tempo_txt = dialogView.findViewById(R.id.jatuh_tempo_text);

        // The first dialog defaults the due date to now. Later dialogs reuse the last date,
        // because tanggalJatuhTempo is never cleared.
        if (tanggalJatuhTempo.equals("")) {
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
            final Calendar calendar = Calendar.getInstance();

            try {
                jatuh_tempo_txt.setText(dateFormat.format(calendar.getTime()));
                tanggalJatuhTempo = dateFormat.format(calendar.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            jatuh_tempo_txt.setText(tanggalJatuhTempo);
        }

        final LinearLayout jatuh_tempo = dialogView.findViewById(R.id.jatuh_tempo);

        // The due-date row is shown only while the add radio is checked.
        final RadioButton radio_nambah_stok = dialogView.findViewById(R.id.radio_nambah_stok);

        radio_nambah_stok.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                    linlayout_jatuh_tempo.setVisibility(View.VISIBLE);
                else
                    linlayout_jatuh_tempo.setVisibility(View.GONE);
            }
        });

        jatuh_tempo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getdate();
            }
        });

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogManajemenStok.cancel();
            }
        });

        // In reduce mode the quantity is checked against a fresh database read, not the row shown
        // in the list. A quantity above the current stock ends the click with no message and
        // leaves the dialog open; for example, stock 4 and isi "5" does nothing. An edit sets any
        // amount. The zero check compares strings, so "0" is rejected but "0.0" is not.
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ModelBarang modelBarang = new ModelBarang(DatabaseManagemenStok.this);
                DataBarang latestBarang = modelBarang.findByIdBarang(barang.getId());
                // Adding needs both a base price and a non-zero quantity.
                if(radio_nambah_stok.isChecked()){
                    if (harga_dasar.getText().toString().equals("") || isi.getText().toString().equals("") || isi.getText().toString().equals("0")) {
                        Toast.makeText(DatabaseManagemenStok.this, getResources().getString(R.string.harga_dasar_atau), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{
                    // Reducing and setting need only a quantity. The stock ceiling applies to
                    // reducing alone, because the edit radio is excluded.
                    if (isi.getText().toString().equals("") || isi.getText().toString().equals("0")) {
                        Toast.makeText(DatabaseManagemenStok.this, getResources().getString(R.string.harga_dasar_harus_terisi), Toast.LENGTH_SHORT).show();
                        return;
                    }else if(!((RadioButton) dialogView.findViewById(R.id.radio_edit_stok)).isChecked()
                            && latestBarang.getStok() < Double.parseDouble(isi.getText().toString())){
                        return;
                    }
                }



                // The branch is chosen from whichever radio in radio_stok is checked when confirm
                // is pressed.
                RadioGroup radioGroup = (RadioGroup) view.getRootView().findViewById(R.id.radio_stok);

                int selectId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) view.getRootView().findViewById(selectId);

                final Sinkronisasi sinkronisasi = new Sinkronisasi(DatabaseManagemenStok.this);
                try {
                    switch (radioButton.getId()) {
                        // Setting an exact amount writes straight to the item. It makes no ledger
                        // entry, no push and no progress dialog.
                        case R.id.radio_edit_stok: {
                            modelBarang.ubahStokBarang(barang.getId(), Double.parseDouble(isi.getText().toString()));
                            break;
                        }
                        // Reducing records a purchase entry with a negative quantity and a base
                        // price of 0.0. For example, isi "2" becomes -2.0.
                        case R.id.radio_kurang_stok: {
                            prog();
                            // The entry is kept in dataStok so the failure branch can remove it
                            // again.
                            dataStok = modelBarang.changeJson("pembelian", barang.getKode_barang(), tanggalJatuhTempo, -Double.parseDouble(isi.getText().toString()), 0.0);

                            sinkronisasi.pushBarang(new Sinkronisasi.TaskListener() {
                                @Override
                                public void onFinished(boolean result) {
                                    if(result){
                                        setDetail();
                                        Toast.makeText(DatabaseManagemenStok.this, "Success", Toast.LENGTH_SHORT).show();

                                        if(dialog != null && dialog.isShowing())
                                            dialog.hide();
                                    }else {
                                        // The local change was already written before the push, so
                                        // a failed push must roll it back here (stock and ledger);
                                        // otherwise local stock would differ from the cloud.
                                        modelBarang.ubahStokBarang(barang.getId(), latestBarang.getStok());
                                        modelBarang.resetDataStok(dataStok, barang.getId());
                                        setDetail();
                                        connectionFailed();
                                    }}
                            });


                            break;
                        }
                        // Adding records a purchase entry with the positive quantity and the
                        // entered base price, dated tanggalJatuhTempo.
                        case R.id.radio_nambah_stok: {
                            prog();
                            dataStok = modelBarang.changeJson("pembelian", barang.getKode_barang(), tanggalJatuhTempo, Double.parseDouble(isi.getText().toString()), Double.parseDouble(harga_dasar.getText().toString()));

                            sinkronisasi.pushBarang(new Sinkronisasi.TaskListener() {
                                @Override
                                public void onFinished(boolean result) {
                                    if(result){
                                        setDetail();
                                        new CustomToast().success(DatabaseManagemenStok.this, "Sukses menambahkan stok", 48);

                                        if(dialog != null && dialog.isShowing()){
                                            dialog.hide();
                                        }
                                    }else {
                                        // Same rollback as in the reduce branch: stock goes back
                                        // to the value read before the change, and the ledger
                                        // entry is removed.
                                        modelBarang.ubahStokBarang(barang.getId(), latestBarang.getStok());
                                        modelBarang.resetDataStok(dataStok, barang.getId());
                                        setDetail();
                                        connectionFailed();
                                    }}
                            });
                            break;
                        }
                    }
                    // The dialog closes and the list reloads as soon as the push starts, so the
                    // local change shows before the push result arrives. The callback then reloads
                    // again.
                    dialogManajemenStok.dismiss();
                    setDetail();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        dialogManajemenStok.setView(dialogView);
        dialogManajemenStok.show();
    }

    /**
     * Opens a date picker preset to the stored due date and writes the pick back to both the
     * dialog text and tanggalJatuhTempo.
     */
    private void getdate(){
        final TextView jatuh_tempo_text = dialogView.findViewById(R.id.jatuh_tempo_text);

        final SimpleDateFormat sdf
                = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        final Calendar calendar = Calendar.getInstance();

        // The stored date is parsed with a format that uses the default locale. If parsing fails,
        // setdate stays null, setTime throws, the outer catch handles it, and the picker opens at
        // today.
        if(!tanggalJatuhTempo.equals("")){
            try{
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date setdate = null;
                try {
                    setdate = format.parse(tanggalJatuhTempo);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.setTime(setdate);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picked day replaces only year, month and day, so the hour, minute and second
                // come from the moment of picking.
                Calendar datePilih = Calendar.getInstance();
                datePilih.set(year, month, day);
                jatuh_tempo_text.setText(sdf.format(datePilih.getTime()));
                // Once a date has been picked, the close icon in the current dialog is hidden.
                ImageView close_tanggal = dialogView.findViewById(R.id.close_tanggal);
                close_tanggal.setVisibility(View.GONE);
                tanggalJatuhTempo = sdf.format(datePilih.getTime());
            }
        },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Creates the progress dialog on first use and shows it again on each later call.
     */
    private void prog(){
        if(dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("Connection to Cloud");
            dialog.setIndeterminate(true);
        }
        dialog.show();
    }

    /**
     * Contextual action bar with the hapus_data menu. Returning false from onPrepareActionMode
     * tells the framework the menu was not changed.
     */
    public final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.hapus_data, menu);
            MenuItem itemDelete = menu.findItem(R.id.hapus);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            if (item.getItemId() == R.id.hapus) {
                return true;
            }
            return false;
        }

        // Ending the mode drops the selection by replacing the list and then refreshes the rows.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            isSelectionMode = false;
            selectedBarang = new ArrayList<>();
            refreshAdapter();
        }
    };

    /**
     * Reads an item's stock ledger, a JSON array whose objects hold tg, hd and sm, and returns the
     * entries newest first.
     */
    private ArrayList<DataHistoryStok> setDetail(String id){
        ArrayList<DataHistoryStok> list = new ArrayList<>();
        ArrayList<DataHistoryStok> listTerakhir = new ArrayList<>();

        try{
            ModelBarang modelBarang = new ModelBarang(DatabaseManagemenStok.this);
            // The id arrives as text, so it is parsed back to an int for the lookup.
            DataStok dataStok = modelBarang.getDataStok(Integer.parseInt(id));

            // A null ledger returns an empty list. An empty string returns one entry built from
            // the item's purchase price and stock, with the date "none".
            if(dataStok.getData_stok() != null) {
                if(!dataStok.getData_stok().equals("")) {
                    JSONArray jsonArray = new JSONArray(dataStok.getData_stok());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                        list.add(new DataHistoryStok(0, jsonObject.getString("tg"), jsonObject.getDouble("hd"), jsonObject.getDouble("sm")));
                    }
                }else{
                    DataBarang dataBarang = modelBarang.findByIdBarang(Integer.parseInt(id));
                    list.add(new DataHistoryStok(0, "none", dataBarang.getHarga_beli(), dataBarang.getStok()));
                }

                // The reversed copy is filled only after parsing ends. A JSONException partway
                // through therefore returns an empty list, not a partial one.
                for (int i = list.size() - 1; i >= 0; i--) {
                    listTerakhir.add(list.get(i));
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return listTerakhir;
    }

    /**
     * Reloads the list with the current keyword after a stock change or a push result.
     */
    private void setDetail(){
        ModelBarang modelBarang = new ModelBarang(this);
        dataBarang = modelBarang.findPartial(keyword);
        refreshAdapter();
    }

    /**
     * Shows how many items count as empty and as low for the saved threshold. Each count row
     * replaces the list with matching items and closes the dialog.
     */
    private void lihatNotifikasi() {
        final AlertDialog dialogNotifikasi = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.dialog_pilih_notifikasi_database, null);

        SharedPreferences sharedPref = getSharedPreferences("pengaturan", MODE_PRIVATE);
        final int batas_stok = sharedPref.getInt("notifikasi_batas_stok", 0);

        final ModelBarang modelBarang = new ModelBarang(DatabaseManagemenStok.this);
        int TotalStokHabis = modelBarang.checkStokHabis();
        int  TotalStokMenipis = modelBarang.checkStokMenipis(batas_stok);

        LinearLayout layout_notifikasi_barang_habis = dialogView.findViewById(R.id.layout_notifikasi_barang_habis);

        layout_notifikasi_barang_habis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView recyclerView = findViewById(R.id.listDataBarang);
                ModelBarang modelBarang = new ModelBarang(DatabaseManagemenStok.this);
                // Replaces dataBarang without touching keyword. The next reload that uses keyword
                // brings back the search results.
                dataBarang = modelBarang.getSmall(batas_stok);
                refreshAdapter();
                dialogNotifikasi.cancel();
            }
        });

        LinearLayout layout_notifikasi_barang_menipis = dialogView.findViewById(R.id.layout_notifikasi_barang_menipis);
        layout_notifikasi_barang_menipis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView recyclerView = findViewById(R.id.listDataBarang);
                ModelBarang modelBarang = new ModelBarang(DatabaseManagemenStok.this);
                dataBarang = modelBarang.getSmallMenipis(batas_stok);
                refreshAdapter();
                dialogNotifikasi.cancel();
            }
        });

        Button ya = dialogView.findViewById(R.id.ya);
        TextView jumlah_stok_habis = dialogView.findViewById(R.id.jumlah_stok_habis);
        TextView jumlah_stok_menipis = dialogView.findViewById(R.id.jumlah_stok_menipis);

        // Both counts are taken once when the dialog opens and are not updated while it is shown.
        jumlah_stok_menipis.setText(TotalStokMenipis + " " + getResources().getString(R.string.database_sub_barang));
        jumlah_stok_habis.setText(TotalStokHabis + " " + getResources().getString(R.string.database_sub_barang));
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNotifikasi.cancel();
            }
        });

        dialogNotifikasi.setView(dialogView);
        dialogNotifikasi.show();
    }
}
