/*
 * Shows the receivables (piutang) screen: a list of customers with outstanding balances, plus the
 * total count and the total amount still owed. Data loads on a background AsyncTask into staging
 * fields, then replaces the two shown lists on the main thread. Each load recomputes the totals,
 * rebuilds the adapter and reapplies the last chosen sort. The same list supports search by
 * customer name, a due-date filter, three sort orders and an action mode for deleting selected
 * rows. The checkbox and date filter values live in SharedPreferences and in fields, and each
 * change starts a new load.
 */
package org.lanvobex.kasirpintar.database.piutang.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapter;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.database.piutang.adapter.PiutangAdapter;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

public class Piutang extends AppCompatActivity implements View.OnClickListener {
    public SharedPreferences prefs;
    public ProgressDialog progressDialog;
    public SharedPreferences.Editor prefsEditor;
    public TextView totalTransaksiText, totalPiutangText, filterTglText;
    public EditText cariBarangInput;
    public RecyclerView recyclerView;
    /**
     * Rows shown in the RecyclerView, one per customer. Search, sorting, multi-select positions
     * and deletion all work on this list.
     */
    public ArrayList<DataTransaksi> piutangPerPelanggan = new ArrayList<>();
    public PiutangAdapter piutangAdapter;
    /**
     * Cleared in onDestroyActionMode.
     */
    public boolean
            isSelectMode;
    /**
     * Non-null only while the delete action mode is open; multi_select ignores taps while it is
     * null.
     */
    public ActionMode
            actionMode;
    public ArrayList<DataTransaksi>
            selectedItems = new ArrayList<>();

    public LinearLayout filterTglLayout, pencarianLayout;
    public CheckBox lunasCheckBox, belumLunasCheckBox;
    public Button hapusTextButton, btnAddPelanggan;
    public ImageView sortImage, clearTglImage;
    /**
     * Every receivable transaction. It is used only for the header count and the sum of unpaid
     * amounts.
     */
    public ArrayList<DataTransaksi> allPiutang = new ArrayList<>();
    /**
     * Written by the background task and copied into allPiutang and piutangPerPelanggan in
     * onPostExecute, so the shown lists change only on the main thread.
     */
    private ArrayList<DataTransaksi> loadedAllPiutang, loadedPiutangPerPelanggan;
    public String parentScreen = "", filterTanggal = "";
    public boolean filterLunas, filterBelumLunas;
    /**
     * Same pattern as the formatter in onClick, so a date stored in filterTanggal parses back when
     * the picker reopens.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Reapplied after every load, so a reload keeps the user's chosen order; the default orders by
     * nearest due date.
     */
    public String lastSort = "last_jatuh_tempo";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.database_piutang);
        prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        progressDialog = new ProgressDialog(Piutang.this);
        progressDialog.setMessage("Get Data ...");
        progressDialog.setIndeterminate(true);
        pencarianLayout = (LinearLayout) findViewById(R.id.lin_pencarian);
        btnAddPelanggan = (Button) findViewById(R.id.btn_add_pelanggan);
        cariBarangInput = (EditText) findViewById(R.id.cari_barang);
        hapusTextButton = (Button) findViewById(R.id.hapus_text);
        sortImage = (ImageView) findViewById(R.id.sort);
        recyclerView = findViewById(R.id.listDataBarang);
        totalTransaksiText = findViewById(R.id.tv_total_transaksi);
        totalPiutangText = findViewById(R.id.tv_total_piutang);
        lunasCheckBox = findViewById(R.id.lunas);
        belumLunasCheckBox = findViewById(R.id.belum_lunas);
        filterTglLayout = findViewById(R.id.relative_filter_tgl);
        filterTglText = findViewById(R.id.tv_filter_tgl);
        clearTglImage = findViewById(R.id.img_clear_tgl);


        hapusTextButton.setVisibility(View.GONE);
        clearTglImage.setVisibility(View.GONE);

        filterTglLayout.setOnClickListener(this);
        hapusTextButton.setOnClickListener(this);
        sortImage.setOnClickListener(this);
        btnAddPelanggan.setOnClickListener(this);
        clearTglImage.setOnClickListener(this);
        // The filters are reset on every creation: only unpaid items are checked and the date
        // filter is empty. The values are then read back so the checkboxes match.
        prefsEditor.putBoolean("filter_lunas_piutang", false);
        prefsEditor.putBoolean("filter_belum_lunas_piutang", true);
        prefsEditor.putString("filter_tgl_piutang", "");
        prefsEditor.apply();

        filterLunas = prefs.getBoolean("filter_lunas_piutang", false);
        filterBelumLunas = prefs.getBoolean("filter_belum_lunas_piutang", true);
        // The boxes are set before their listeners are attached, so this initial state does not
        // trigger an extra load.
        lunasCheckBox.setChecked(filterLunas);
        belumLunasCheckBox.setChecked(filterBelumLunas);

        lunasCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                prefsEditor.putBoolean("filter_lunas_piutang", isChecked);
                prefsEditor.apply();
                new getData().execute();
            }
        });
        belumLunasCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                prefsEditor.putBoolean("filter_belum_lunas_piutang", isChecked);
                prefsEditor.apply();
                new getData().execute();
            }
        });

        // BUNDLE
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parentScreen = extras.getString("PARENT");
            // Opened with PARENT "dari_pelanggan", the screen hides the search row.
            if (parentScreen.equals("dari_pelanggan")) {
                pencarianLayout.setVisibility(View.GONE);
            }
        }

        cariBarangInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int length) {
                if (charSequence.length() == 0) {
                    hapusTextButton.setVisibility(View.GONE);
                } else {
                    hapusTextButton.setVisibility(View.VISIBLE);

                }
            }

            public void afterTextChanged(Editable editable) {
                // Filters only while the field has focus and rows exist. Text set by code while
                // the field is unfocused, such as the clears in onSaveInstanceState, leaves the
                // list as it is.
                if (cariBarangInput.hasFocus() && piutangPerPelanggan.size() > 0) {
                    filter(editable.toString());
                }
            }
        });


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(Piutang.this);
        recyclerView.setLayoutManager(layoutManager);


        TextView menu = (TextView) findViewById(R.id.t_menu);
        menu.setText(getResources().getText(R.string.database_piutang));
        LinearLayout moreLayout = (LinearLayout) findViewById(R.id.l_more);
        moreLayout.setVisibility(View.GONE);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.l_back);


        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // The pull's completion is ignored; the screen loads from the local database right away
        // and again on each onResume.
        Sinkronisasi sinkronisasi = new Sinkronisasi(Piutang.this);
        sinkronisasi.pullTransaksi(new Sinkronisasi.TaskListener() {
            @Override
            public void onFinished(boolean result) {

            }
        });
        // onResume runs after onCreate, so a fresh start executes two loads; AsyncTask.execute
        // queues them one after another.
        new getData().execute();
        new Config().sendAmplitude(Piutang.this, "screen list_piutang", true, true);


    }


    /**
     * Matches case-insensitively on any part of the customer name: "ani" keeps "Rani" and "ANITA".
     * Only the adapter gets the filtered list; piutangPerPelanggan keeps every row. An empty query
     * rebuilds the full list in due-date order rather than the last chosen order.
     */
    private void filter(String text) {
        if (text.length() > 0) {
            ArrayList<DataTransaksi> filteredList = new ArrayList<>();
            for (DataTransaksi item : piutangPerPelanggan) {
                if (item.getNama_pelanggan().toLowerCase().contains(text.toLowerCase())) filteredList.add(item);
            }
            piutangAdapter.filterList(filteredList);
        } else {
            sortPiutang("last_jatuh_tempo");
        }
    }

    /**
     * Runs on the background thread and holds fresh query results for onPostExecute, which
     * replaces both lists on the main thread. The filter values read here are not passed to the
     * queries.
     */
    private void getAllPiutang() {
        filterLunas = prefs.getBoolean("filter_lunas_piutang", true);
        filterBelumLunas = prefs.getBoolean("filter_belum_lunas_piutang", true);
        ModelTransaksi modelTransaksi = new ModelTransaksi(this);
        loadedAllPiutang = modelTransaksi.showAllPiutang(Piutang.this);
        loadedPiutangPerPelanggan = modelTransaksi.piutangPerPelanggan(Piutang.this);
    }

    /**
     * Each load is a new instance because an AsyncTask can execute only once.
     */
    public class getData extends AsyncTask<String, Integer, String> {
        private getData() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A failure to show the dialog is swallowed so the load still runs.
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        public String doInBackground(String... strings) {
            getAllPiutang();

            return "sukses";
        }

        @Override
        public void onProgressUpdate(Integer... digits) {
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The lists are swapped here on the main thread before the adapter is rebuilt, so the
            // adapter never sees a list being filled.
            allPiutang = loadedAllPiutang;
            piutangPerPelanggan = loadedPiutangPerPelanggan;
            showAdapter();
            // sortPiutang rebuilds the adapter again after sorting, so the unsorted build from
            // showAdapter is replaced at once.
            sortPiutang(lastSort);
        }
    }

    /**
     * Sums the unpaid remainder of each transaction from its JSON data, sets the header texts,
     * then installs either a placeholder message or a new PiutangAdapter sharing
     * piutangPerPelanggan and selectedItems.
     */
    private void showAdapter() {
        double totalPiutang = 0;
        for (int j = 0; j < allPiutang.size(); j++) {
            try {
                JSONObject jsonDataTransaksi = new JSONObject(allPiutang.get(j).getData_transaksi());
                // With total 150000 and bayar 50000, 100000 is added. A row whose JSON lacks
                // either key is skipped in the sum but still counted in the transaction total.
                double totalTagihan = jsonDataTransaksi.getDouble("total");
                double bayar = jsonDataTransaksi.getDouble("bayar");
                double sisaBayar = totalTagihan - bayar;
                totalPiutang = totalPiutang + sisaBayar;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        totalTransaksiText.setText(String.valueOf(allPiutang.size()));
        totalPiutangText.setText(CurrencyFormater.cur(this, totalPiutang));

        // With no customer rows, a single notification item shows the empty message;
        // piutangAdapter keeps whatever instance it held before.
        if (piutangPerPelanggan.size() == 0) {
            ArrayList<DataNotifikasi> dataNotifikasis = new ArrayList<>();
            dataNotifikasis.add(new DataNotifikasi(0, getResources().getString(R.string.database_sub_piutang_kosong)));
            NotifikasiAdapter notifikasiAdapter = new NotifikasiAdapter(dataNotifikasis);
            recyclerView.setAdapter(notifikasiAdapter);
        } else {
            piutangAdapter = new PiutangAdapter(piutangPerPelanggan, this, selectedItems);
            recyclerView.setAdapter(piutangAdapter);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // Every cancel replaces the whole screen with the security-failure layout; the toast
            // only adds the reason when one is given.
            if (resultCode == RESULT_CANCELED) {
                // The catch also covers a null result Intent or a missing "result" extra, so the
                // layout is still replaced.
                try {
                    String title = data.getStringExtra("result");
                    if (title.equals("password_salah")) {
                        Toast.makeText(Piutang.this, "Password salah", Toast.LENGTH_LONG).show();
                    } else if (title.equals("dibatalkan")) {
                        Toast.makeText(Piutang.this, "Dibatalkan", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.relative_layout);
                layout.removeAllViews();
                View child = View.inflate(this, R.layout.keamanan_gagal, null);
                layout.addView(child);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the search here and after restore keeps a saved query from leaving the list
        // filtered while the field shows no text.
        cariBarangInput.setText("");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);

        cariBarangInput.setText("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true with no items inflated means the options menu stays empty.
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        new getData().execute();
    }

    /**
     * Sorts the customer list in place with a stable sort, stores the key in lastSort for later
     * reloads, and rebuilds the adapter. "nama" orders ascending ignoring case, so "andi" comes
     * before "Budi". "last_transaksi" orders last_created_at descending by string comparison.
     * "last_jatuh_tempo" orders jatuh_tempo ascending by string comparison. Any other key returns
     * 0, so the order stays unchanged.
     */
    private void sortPiutang(String sortir) {
        lastSort = sortir;
        Collections.sort(piutangPerPelanggan, new Comparator<DataTransaksi>() {
            @Override
            public int compare(DataTransaksi o1, DataTransaksi o2) {
                String elementA1 = o1.getNama_pelanggan();
                String elementA2 = o2.getNama_pelanggan();
                String elementB1 = o1.getLast_created_at();
                String elementB2 = o2.getLast_created_at();
                String elementC1 = o1.getJatuh_tempo();
                String elementC2 = o2.getJatuh_tempo();
                if (sortir.equals("nama")) {
                    return elementA1.compareToIgnoreCase(elementA2);
                } else if (sortir.equals("last_transaksi")) {
                    return elementB2.compareTo(elementB1);
                } else if (sortir.equals("last_jatuh_tempo")) {
                    return elementC1.compareTo(elementC2);
                }
                return 0;
            }
        });
        showAdapter();
    }


    /**
     * Toggles the row at position in selectedItems, matching by equals, and updates the title,
     * e.g. "2 item". The position indexes piutangPerPelanggan, the full list.
     */
    public void multi_select(int position) {
        if (actionMode != null) {


            if (selectedItems.contains(piutangPerPelanggan.get(position))) {
                selectedItems.remove(piutangPerPelanggan.get(position));

            } else {
                selectedItems.add(piutangPerPelanggan.get(position));

            }
            if (selectedItems.size() > 0) {
                actionMode.setTitle("" + selectedItems.size() + " item");
            } else {
                actionMode.setTitle("0 item");
            }
            refreshAdapter();
        }
    }

    /**
     * Points the adapter back at the current selection and full list, since onDestroyActionMode
     * swaps selectedItems for a new list.
     */
    public void refreshAdapter() {
        piutangAdapter.selected_barang = selectedItems;

        piutangAdapter.rvData = piutangPerPelanggan;

        piutangAdapter.notifyDataSetChanged();
    }

    public final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.hapus_data, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // False tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.hapus:
                    peringatanHapusBarang();
                    return true;
                default:
                    return false;
            }

        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            isSelectMode = false;

            // A new list, not clear(), so the adapter stops sharing the old selection once
            // refreshAdapter reassigns it.
            selectedItems = new ArrayList<>();
            refreshAdapter();
        }
    };

    /**
     * Asks for confirmation, then deletes each selected item by id through ModelLaporan and
     * removes it from the shown list. The header totals are not recomputed here; they refresh on
     * the next load.
     */
    private void peringatanHapusBarang() {
        AlertDialogCustom alertDialogCustom = new AlertDialogCustom(this);
        alertDialogCustom.konfirmasi(
                getResources().getString(R.string.database_sub_barang_peringatan),
                getResources().getString(R.string.database_sub_barang_yakin_untuk_menghapus_barang),

                R.drawable.dustbin,
                new View.OnClickListener() {
                    public void onClick(View view) {

                        ModelLaporan modelBarang = new ModelLaporan(Piutang.this);

                        // With nothing selected, confirming does nothing and the dialog stays
                        // open.
                        if (selectedItems.size() > 0) {
                            for (int i = 0; i < selectedItems.size(); i++) {
                                modelBarang.deleteLaporan(selectedItems.get(i).getId());
                                piutangPerPelanggan.remove(selectedItems.get(i));
                            }
                            piutangAdapter.notifyDataSetChanged();
                            if (actionMode != null) {
                                // Finishing the mode runs onDestroyActionMode, which resets the
                                // selection and refreshes the adapter; the loop above has already
                                // used the old selection.
                                actionMode.finish();
                            }
                            alertDialogCustom.dismiss();
                            CustomToast customToast = new CustomToast();
                            customToast.warning(Piutang.this, getResources().getString(R.string.database_sub_barang_data_terhapus), Gravity.TOP);
                        }

                    }
                },
                "IYA",
                "TIDAK");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_filter_tgl:
                // Locale.US keeps the digits in yyyy/MM/dd ASCII whatever the device language.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

                Calendar cal = Calendar.getInstance();
                // The picker opens on the stored filter date. When none is set, it opens on today.
                // If parsing fails, date stays null, cal.setTime throws, and the outer catch
                // leaves the calendar on today.
                if (!filterTanggal.equals("")) {
                    try {
                        Date date = null;
                        try {
                            date = dateFormat.parse(filterTanggal);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        cal.setTime(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.set(Calendar.YEAR, year);
                        // The picker's month is zero-based, like Calendar.MONTH, so it is passed
                        // through unchanged.
                        myCalendar.set(Calendar.MONTH, month);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        filterTglText.setText(sdf.format(myCalendar.getTime()));
                        filterTanggal = sdf.format(myCalendar.getTime());
                        // The chosen date is kept in the label, the field and preferences, then a
                        // reload starts.
                        prefsEditor.putString("filter_tgl_piutang", sdf.format(myCalendar.getTime()));
                        prefsEditor.apply();
                        clearTglImage.setVisibility(View.VISIBLE);
                        new getData().execute();

                    }

                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.img_clear_tgl:
                // Resets the label, field and stored preference to "no date filter" and reloads.
                filterTanggal = "";
                clearTglImage.setVisibility(View.GONE);
                filterTglText.setText(getResources().getString(R.string.filter_jatuh_tempo));
                prefsEditor.putString("filter_tgl_piutang", "");
                prefsEditor.apply();
                new getData().execute();
                break;
            case R.id.btn_add_pelanggan:
                Intent gotoAddPelanggan = new Intent(this, CreatePiutang.class);
                startActivity(gotoAddPelanggan);
                break;
            case R.id.sort:
                PopupMenu sortKategoriMenu = new PopupMenu(Piutang.this, v);
                // Item ids 1 to 3 map to the sort keys handled in the listener below; their order
                // matches the menu.
                sortKategoriMenu.getMenu().add(Menu.NONE, 1, 0, "Nama");
                sortKategoriMenu.getMenu().add(Menu.NONE, 2, 0, "Transaksi Terbaru");
                sortKategoriMenu.getMenu().add(Menu.NONE, 3, 0, "Jatuh Tempo Terdekat");
                sortKategoriMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == 1) {
                            sortPiutang("nama");
                        } else if (menuItem.getItemId() == 2) {
                            sortPiutang("last_transaksi");
                        } else if (menuItem.getItemId() == 3) {
                            sortPiutang("last_jatuh_tempo");
                        }
                        return true;
                    }
                });
                sortKategoriMenu.show();
                break;
            case R.id.hapus_text:
                // setText fires the TextWatcher, which also hides this button; when the field has
                // focus, the watcher resets the list to due-date order.
                cariBarangInput.setText("");
                hapusTextButton.setVisibility(View.GONE);

                break;
        }
    }
}
