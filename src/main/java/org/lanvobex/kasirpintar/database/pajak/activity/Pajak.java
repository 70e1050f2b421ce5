/*
 * Lists tax entries from ModelPajak in a RecyclerView, with search, sorting and multi-select
 * deletion. Typing in the search field runs a partial match, and the sort popup reloads the list
 * by name or amount. Every load goes through showAdapter, which replaces pajakList and shows
 * either a PajakAdapter or a one-line NotifikasiAdapter message. A long press starts an
 * ActionMode, and later long presses toggle rows in selectedList. Confirmed deletion marks each
 * selected row with data_update 3 and removes it from pajakList. Finishing the ActionMode clears
 * the selection and refreshes the adapter.
 */
package org.lanvobex.kasirpintar.database.pajak.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapter;
import org.lanvobex.kasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.database.pajak.adapter.PajakAdapter;
import org.lanvobex.kasirpintar.database.pajak.model.DataPajak;
import org.lanvobex.kasirpintar.database.pajak.sqlite.ModelPajak;
import org.lanvobex.kasirpintar.database.pelanggan.activity.PelangganTambah;
import org.lanvobex.kasirpintar.model.DataNotifikasi;

public class Pajak extends AppCompatActivity {
    public RecyclerView recyclerView;
    public PajakAdapter pajakAdapter;
    public ActionMode actionMode;
    /**
     * True while the ActionMode is open. It decides whether a long press starts a new selection or
     * toggles a row in the current one.
     */
    public boolean isSelecting = false;
    /**
     * Chooses which message appears when a load returns no rows: "not found" while searching,
     * "empty" otherwise.
     */
    public boolean isSearching = false;
    public ArrayList<DataPajak> pajakList = new ArrayList<>();
    /**
     * Holds the same DataPajak objects as pajakList, so contains and remove in multi_select match
     * by the objects this class stores.
     */
    public ArrayList<DataPajak> selectedList = new ArrayList<>();
    /**
     * Drives the contextual bar opened by a long press. It has one delete item, and tearing it
     * down resets the selection state.
     */
    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.hapus_data, menu);
            MenuItem item = menu.findItem(R.id.hapus);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // false tells the framework the menu was not changed, so it is not redrawn.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.hapus:
                    peringatanHapusBarang();
                    return true;
                default:
                    break;
            }
            return false;
        }

        // Runs on finish or on back. It clears actionMode, isSelecting and selectedList, then
        // redraws the rows without highlights.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            isSelecting = false;
            selectedList = new ArrayList<>();
            refreshAdapter();
        }
    };



    /**
     * Wraps the base context with LocaleChanger so the activity uses the app's chosen locale.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.getString("KEY");


        }
        setContentView(R.layout.database_pajak);
        showActionBar();

        ImageView sort = findViewById(R.id.sort);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu item ids 1 and 2 are matched in the click handler below. Id 1 maps to sort
                // key "nama" and id 2 to "jumlah", both passed to ModelPajak.getSorting.
                PopupMenu popupMenu = new PopupMenu(Pajak.this, v);
                popupMenu.getMenu().add(0,1,0,getResources().getString(R.string.database_sub_pelanggan_nama));
                popupMenu.getMenu().add(0,2,0, getResources().getString(R.string.cetak_struk_pajak));

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == 1){
                            sortPajak("nama");
                        }else if (menuItem.getItemId() == 2){
                            sortPajak("jumlah");
                        }
                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add button opens PelangganTambah.
                Intent intent = new Intent(Pajak.this, PelangganTambah.class);
                startActivity(intent);
            }
        });

        final EditText searchInput = findViewById(R.id.cari_barang);
        final Button hapusText = findViewById(R.id.hapus_text);
        hapusText.setVisibility(View.GONE); // default
        hapusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setText("");
                hapusText.setVisibility(View.GONE);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // isSearching is true only while the field holds text, so an empty result shows the
                // "not found" text during a search and the "empty" text after clearing.
                if (charSequence.length() == 0) {
                    isSearching = false;
                    hapusText.setVisibility(View.GONE);
                } else {
                    hapusText.setVisibility(View.VISIBLE);
                    isSearching = true;
                }
                // Runs on every change, including clearing to an empty string. isSearching is
                // updated first so showAdapter picks the right empty message.
                findPelanggan(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        recyclerView = findViewById(R.id.listDataBarang);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(Pajak.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Guards against long presses outside the current list, for example positions on
                // the NotifikasiAdapter message row.
                if (position < 0 || position >= pajakList.size()) {
                    return;
                }
                // The first long press starts a fresh selection and opens the ActionMode. The same
                // press is then toggled by multi_select.
                if (!isSelecting) {
                    selectedList = new ArrayList<>();
                    isSelecting = true;
                    if (actionMode == null) {
                        actionMode  = startActionMode(mActionModeCallback);
                    }
                }
                multi_select(position);
            }
        }));

        showAllDataPelanggan();
    }

    /**
     * Runs ModelPajak.findPartial with the keyword and shows the result, which replaces pajakList.
     */
    private void findPelanggan(String keyword) {
        ModelPajak barang = new ModelPajak(Pajak.this);
        ArrayList<DataPajak> list = barang.findPartial(keyword);
        showAdapter(list);
    }
    /**
     * Passes the current selection and list to the adapter and redraws. The try also catches the
     * case where pajakAdapter is still null because only the empty-message adapter has been shown.
     */
    public void refreshAdapter() {
        try {
            pajakAdapter.selected_barang = selectedList;
            pajakAdapter.rvData = pajakList;
            pajakAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Toggles the row at position and sets the title to the count. For example, two selected rows
     * give "2 item". It does nothing when no ActionMode is open.
     */
    public void multi_select(int position) {
        if (actionMode != null) {
            if (selectedList.contains(pajakList.get(position)))
                selectedList.remove(pajakList.get(position));
            else
                selectedList.add(pajakList.get(position));
            if (selectedList.size() > 0) {
                actionMode.setTitle("" + selectedList.size() + " " + "item");
            }else {
                actionMode.setTitle("0 item");
            }
            refreshAdapter();
        }

    }

    private void peringatanHapusBarang() {
        final AlertDialogCustom dialog = new AlertDialogCustom(this);
        dialog.konfirmasi(getResources().getString(R.string.database_sub_barang_peringatan),
                getResources().getString(R.string.database_sub_barang_yakin_untuk_menghapus_barang),
                R.drawable.dustbin,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModelPajak modelBarang = new ModelPajak(Pajak.this);
                        // When nothing is selected, the confirm click does nothing and the dialog
                        // stays open.
                        if (selectedList.size() > 0) {

                            for (int i = 0; i < selectedList.size(); i++) {

                                // Soft-deletes through update(id, 3), then drops the same object
                                // from pajakList so the visible list shrinks without a reload.
                                modelBarang.update(selectedList.get(i).getId(), 3);
                                    pajakList.remove(selectedList.get(i));

                            }
                            pajakAdapter.notifyDataSetChanged();
                            if (actionMode != null) {
                                // Finishing triggers onDestroyActionMode, which clears
                                // selectedList and refreshes the adapter.
                                actionMode.finish();
                            }
                            dialog.dismiss();
                            new CustomToast().warning(Pajak.this,getResources().getString(R.string.database_sub_barang_data_terhapus), Gravity.TOP);

                        }

                    }
                },
                getResources().getString(R.string.database_sub_barang_iya),
                getResources().getString(R.string.database_sub_barang_tidak));
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showAdapter(ArrayList<DataPajak> list) {

        // Replaces pajakList. Later long-press positions and multi_select read from this new list.
        pajakList = list;
        RecyclerView.Adapter adapter;
        // An empty result shows a single-message adapter instead of PajakAdapter, and pajakAdapter
        // keeps its previous value.
        if (pajakList.size() == 0){
            ArrayList<DataNotifikasi> dataNotifikasi = new ArrayList<>();
            if (!isSearching){
                DataNotifikasi notifikasisoal = new DataNotifikasi(0, getResources().getString(R.string.database_pajak_kosong));
                dataNotifikasi.add(notifikasisoal);
            }else {
                DataNotifikasi notifikasisoal = new DataNotifikasi(0, getResources().getString(R.string.pajak_tidak_ditemukan));
                dataNotifikasi.add(notifikasisoal);
            }

            adapter = new NotifikasiAdapter(dataNotifikasi);
            recyclerView.setAdapter(adapter);

        }else {
            // A new adapter is built on every non-empty load and receives the current
            // selectedList.
            pajakAdapter = new PajakAdapter(pajakList, Pajak.this, selectedList);



            recyclerView.setAdapter(pajakAdapter);
        }
    }

    private void showAllDataPelanggan() {
        ModelPajak pelanggan = new ModelPajak(this);
        // The initial load uses ModelPajak.getPartial. A RESULT_OK from request code 2 also
        // reloads through this method.
        ArrayList<DataPajak> list = pelanggan.getPartial();
        showAdapter(list);
    }

    private void sortPajak(String sorting) {
        ModelPajak pelanggan = new ModelPajak(Pajak.this);
        ArrayList<DataPajak> list = pelanggan.getSorting(sorting);
        showAdapter(list);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request code 2 only. RESULT_OK reloads the list, and RESULT_CANCELED ends in the
        // failure screen.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                showAllDataPelanggan();
            }
            if (resultCode == RESULT_CANCELED) {

                // A null data Intent or a missing "result" extra throws here and is swallowed.
                // Only "password_salah" and "dibatalkan" produce a toast.
                try {
                    String result = data.getStringExtra("result");
                    if (result.equals("password_salah")) {
                        Toast.makeText(Pajak.this, "Password salah", Toast.LENGTH_LONG).show();
                    } else if (result.equals("dibatalkan")) {
                        Toast.makeText(Pajak.this, "Dibatalkan", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
                // Whatever the cancel reason, the whole relative_layout content is replaced with
                // the keamanan_gagal layout.
                RelativeLayout layout = findViewById(R.id.relative_layout);
                layout.removeAllViews();
                View exitMenu = View.inflate(Pajak.this, R.layout.keamanan_gagal, null);
                layout.addView(exitMenu);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Pajak.this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard if a view has focus when the screen resumes.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Paired with attachBaseContext, so LocaleChanger can recreate the activity if the locale
        // changed while it was in the background.
        ActivityRecreationHelper.onResume(this);
    }
}
