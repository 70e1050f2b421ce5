/*
 * Shows the stored customers from ModelPelanggan in a list, with a search field that re-queries on
 * every keystroke and a button that opens ListContact to add one from the phone's contacts. Each
 * load passes through showAdapter, which replaces pelangganList and shows either a
 * PelangganAdapter or a single message row when nothing matched. A tap returns the customer's id
 * to the caller when source is "dari_transaksi", toggles selection while in selection mode, or
 * otherwise opens PelangganDetail. A contextual action mode offers deletion of selectedItems after
 * confirmation, and onResume reloads the list so changes made elsewhere appear.
 */
package org.lanvobex.kasirpintar.database.pelanggan.activity;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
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
import org.lanvobex.kasirpintar.database.pelanggan.adapter.PelangganAdapter;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.model.DataNotifikasi;

public class Pelanggan extends AppCompatActivity {

    public PelangganAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * True while rows are picked for deletion; taps then toggle selection instead of opening
     * details.
     */
    public boolean selectionMode = false;
    public ActionMode actionMode;
    public boolean searchActive = false;
    public ArrayList<DataPelanggan> pelangganList = new ArrayList<>();
    /**
     * Customers picked in action mode; each new PelangganAdapter gets this list by reference, and
     * it is replaced with a fresh list when the action mode ends.
     */
    public ArrayList<DataPelanggan> selectedItems = new ArrayList<>();
    /**
     * Value of the KEY extra; "dari_transaksi" turns a tap into a pick that returns the id to the
     * caller.
     */
    public String source = "";


    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context through LocaleChanger so the activity's resources use the locale
        // it has set; ActivityRecreationHelper.onResume pairs with this on each resume.
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            source = extras.getString("KEY");
        }

        setContentView(R.layout.database_pelanggan);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always opens the contact picker with "dari_pelanggan", whatever source this
                // screen got.
                Intent i = new Intent(Pelanggan.this, ListContact.class).putExtra("KEY", "dari_pelanggan");
                startActivity(i);
            }
        });

        final EditText cariBarang = (EditText) findViewById(R.id.cari_barang);
        final Button hapusText = (Button) findViewById(R.id.hapus_text);
        // Starts hidden because the search field is empty at creation.
        hapusText.setVisibility(View.GONE);
        hapusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cariBarang.setText("");
                hapusText.setVisibility(View.GONE);
            }
        });

        cariBarang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // searchActive is true only while the field holds text, so an empty result shows
                // the not-found message during a search and the empty-database one after clearing.
                if (s.length() == 0){
                    searchActive = false;
                    hapusText.setVisibility(View.GONE);
                }else{
                    hapusText.setVisibility(View.VISIBLE);
                    searchActive = true;
                }

                // Every keystroke runs a new database query, and each result goes through
                // showAdapter.
                findPelanggan(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.listDataBarang);
        LinearLayoutManager linearLayout = new LinearLayoutManager(Pelanggan.this);
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(Pelanggan.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override public void onItemClick(View view, int position) {
                // When nothing matches, the list shows one message row at position 0 while
                // pelangganList is empty, so this check ignores taps on the message.
                if (position >= pelangganList.size()) {
                    return;
                }
                if (source.equals("dari_transaksi")) {
                    Intent returnIntent = new Intent();
                    // The caller gets the id under "id_pelanggan" with RESULT_OK, and this screen
                    // closes.
                    returnIntent.putExtra("id_pelanggan",pelangganList.get(position).getId());
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }else{
                    if (selectionMode) {
                        multi_select(position);
                    } else {
                        Intent intent = new Intent(Pelanggan.this, PelangganDetail.class);
                        // The id is turned into a string for the KEY extra.
                        intent.putExtra("KEY", pelangganList.get(position).getId()+"");
                        startActivity(intent);
                    }
                }
            }
            @Override public void onItemLongClick(View view, int position) {
            }

        }));

        // Runs after the RecyclerView and its layout manager are set, because showAdapter uses
        // recyclerView.
        showAllDataPelanggan();

        TextView namaMenu = (TextView) findViewById(R.id.t_menu);
        namaMenu.setText(getResources().getText(R.string.database_pelanggan));



        LinearLayout back = (LinearLayout) findViewById(R.id.l_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout more = (LinearLayout) findViewById(R.id.l_more);
        // The more button is hidden on this screen.
        more.setVisibility(View.GONE);
    }



    @Override
    public void onResume() {
        super.onResume();

        // Hide the soft keyboard if a view still has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        ActivityRecreationHelper.onResume(Pelanggan.this);
        // Reloads the full list on every return, so customers added through ListContact or changed
        // in PelangganDetail show up.
        showAllDataPelanggan();
    }


    private void showAdapter(ArrayList<DataPelanggan> listData){
        // The result becomes the list that taps, multi_select and refreshAdapter index, so
        // positions refer to what is displayed.
        pelangganList = listData;
        RecyclerView.Adapter mAdapter;

        // An empty result shows one message row: the empty-database text when no search is active,
        // and the not-found text while searching.
        if(pelangganList.size() == 0){
            ArrayList<DataNotifikasi> noData = new ArrayList<>();
            if(!searchActive){
                noData.add(new DataNotifikasi(0,getResources().getString(R.string.database_sub_pelanggan_kosong)));
            }
            else {
                noData.add(new DataNotifikasi(0,getResources().getString(R.string.database_sub_pelanggan_tidak_ditemukan)));
            }
            mAdapter = new NotifikasiAdapter(noData);
            recyclerView.setAdapter(mAdapter);
        }
        else{
            // A fresh adapter is built for each load and handed the current selectedItems list.
            adapter = new PelangganAdapter(pelangganList,Pelanggan.this,selectedItems);
            recyclerView.setAdapter(adapter);
        }
    }

    private void showAllDataPelanggan(){
        // A new ModelPelanggan is created for each load; getPartial gives the full list, while
        // findPelanggan uses findPartial with the typed text.
        ModelPelanggan modelPelanggan = new ModelPelanggan(Pelanggan.this);
        ArrayList<DataPelanggan> listData = modelPelanggan.getPartial();
        showAdapter(listData);
    }

    private void findPelanggan(String find){
        ModelPelanggan modelPelanggan = new ModelPelanggan(Pelanggan.this);
        ArrayList<DataPelanggan> listData = modelPelanggan.findPartial(find);
        showAdapter(listData);
    }



    public void multi_select(int position) {
        // Does nothing unless an action mode is active, since the count is shown in its title.
        if (actionMode != null) {
            // Toggles the tapped customer: contains and remove use DataPelanggan's equality, so a
            // second tap on the same row unselects it.
            if (selectedItems.contains(pelangganList.get(position))) {
                selectedItems.remove(pelangganList.get(position));
            } else {
                selectedItems.add(pelangganList.get(position));
            }
            // The title is the count plus " item", so two picks give "2 item" and none gives "0
            // item".
            if (selectedItems.size() > 0)
                actionMode.setTitle("" + selectedItems.size() + " item");
            else
                actionMode.setTitle("0 item");

            refreshAdapter();

        }
    }

    /**
     * Callbacks for the delete action mode: the menu comes from hapus_data, its hapus item opens
     * the confirmation, and ending the mode clears all selection state.
     */
    public final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.hapus_data, menu);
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
            // Runs however the mode ends, including after a delete, so selection state is reset in
            // one place.
            actionMode = null;
            selectionMode = false;
            selectedItems = new ArrayList<>();
            refreshAdapter();
        }
    };


    public void refreshAdapter() {
        // Needs an existing PelangganAdapter, so at least one non-empty load must come before a
        // call; it pushes the current lists into that adapter and redraws.
        adapter.selected_barang = selectedItems;
        adapter.rvData = pelangganList;
        adapter.notifyDataSetChanged();
    }

    private  void peringatanHapusBarang(){
        final AlertDialogCustom dialogCustom = new AlertDialogCustom(Pelanggan.this);
        dialogCustom.konfirmasi(getResources().getString(R.string.database_sub_barang_peringatan),
                getResources().getString(R.string.peringatan_hapus_pelanggan),
                R.drawable.dustbin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelPelanggan modelPelanggan = new ModelPelanggan(Pelanggan.this);
                // With nothing selected the button does nothing and the dialog stays open.
                if (selectedItems.size() > 0) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        // Each selected customer is updated in storage with the value 3 and
                        // removed from the shown list; the loop walks selectedItems, which this
                        // loop does not change.
                        modelPelanggan.update(selectedItems.get(i).getId(),3);
                        pelangganList.remove(selectedItems.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    if (actionMode != null) {
                        // Ending the mode runs onDestroyActionMode, which empties selectedItems
                        // and refreshes the adapter, so this must come after the loop.
                        actionMode.finish();
                    }
                    dialogCustom.dismiss();
                    CustomToast pesan = new CustomToast();
                    pesan.warning(Pelanggan.this,getResources().getString(R.string.database_sub_barang_data_terhapus), Gravity.TOP);
                }
            }
        }, getResources().getString(R.string.database_sub_barang_iya),
                getResources().getString(R.string.database_sub_barang_tidak));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is handled here; RESULT_OK reloads the list.
        if (requestCode == 2){
            if (resultCode == RESULT_OK){
                showAllDataPelanggan();
            }
            if (resultCode == RESULT_CANCELED){
                try {
                    // A missing data intent or result extra throws, the empty catch absorbs it,
                    // and the layout swap below still runs.
                    if (data.getStringExtra("result").equals("password_salah")){
                        Toast.makeText(this, "Password salah", Toast.LENGTH_LONG).show();
                    }else if (data.getStringExtra("result").equals("dibatalkan")){
                        Toast.makeText(this, "Dibatalkan", Toast.LENGTH_LONG).show();
                    }


                }catch (Exception e){

                }


                // On cancel, everything inside relative_layout is replaced by the keamanan_gagal
                // layout.
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.relative_layout);
                rl.removeAllViews();
                View secure = View.inflate(this, R.layout.keamanan_gagal, null);
                rl.addView(secure);
            }
        }
    }
}
