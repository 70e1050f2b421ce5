/*
 * Lets the user pick a reusable transaction note from a searchable list stored through
 * ModelCatatan, add new notes through a dialog, and delete them by swiping. onCreate seeds two
 * default notes when the store is empty and wires the back area, the search box and the add
 * button. It then fills the list through findBarang. Every search reloads catatanList and rebuilds
 * the adapter and swipe menu, or shows one placeholder row when nothing matches. Tapping a note
 * returns its text to the caller under the extra "catatan" with RESULT_OK and closes the screen.
 */
package org.lanvobex.kasirpintar.transaction.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.transaction.adapter.CatatanAdapter;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiAdapter;
import org.lanvobex.kasirpintar.transaction.model.DataCatatan;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelCatatan;

public class CatatanTransaksi extends AppCompatActivity{

    public SwipeMenuListView listView;
    /**
     * Holds the current search result and is replaced on every findBarang call. The click and
     * swipe listeners index into it by row position, so it must stay in step with the adapter's
     * rows.
     */
    public ArrayList<DataCatatan> catatanList = new ArrayList<>();
    public CatatanAdapter adapter;

    public boolean changed;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleChanger so the screen uses the app's chosen locale;
        // onResume pairs with this through ActivityRecreationHelper.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModelCatatan modelCatatan = new ModelCatatan(this);
        // Seeding happens only when the store holds zero notes, so deleting every note brings back
        // "dine in" and "delivery" the next time this screen is created.
        if(modelCatatan.getCount() == 0){
            modelCatatan.create(new DataCatatan(0, "dine in"));
            modelCatatan.create(new DataCatatan(0, "delivery"));
        }
        setContentView(R.layout.transaksi_tambah_catatan);
        listView = findViewById(R.id.pencarian_barang);

        LinearLayout back_space = findViewById(R.id.back_space);
        back_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatatanTransaksi.this.finish();
            }
        });

        final EditText cariBarang = findViewById(R.id.cari_barang);
        final Button hapusText = findViewById(R.id.hapus_text);
        // The clear button starts hidden because the search box starts empty; the text watcher
        // shows it again.
        hapusText.setVisibility(View.GONE);
        hapusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires onTextChanged, which reloads the list with an empty
                // key.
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
                // Visibility follows the total text length, not the number of characters inserted
                // by this change.
                if(s.length() == 0){
                    changed = true;
                    hapusText.setVisibility(View.GONE);
                }else{
                    hapusText.setVisibility(View.VISIBLE);
                    changed = true;
                }
                // Every keystroke queries ModelCatatan again with the whole current text, rather
                // than filtering catatanList in memory.
                findBarang(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findBarang("");

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                masukkanKeteranganStruk();
            }

        });
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels to pixels for this device. For example, 90 dp at
        // density 2.0 gives 180 px, the width of the delete button.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void findBarang(String key){
        ModelCatatan modelCatatan = new ModelCatatan(CatatanTransaksi.this);
        catatanList = modelCatatan.findKategori(key);
        // With no matches, a single "Catatan kosong" row is shown, and the swipe menu creator is
        // cleared so the placeholder offers no delete action.
        if (catatanList.size() == 0) {
            List<DataNotifikasi> data = new ArrayList<DataNotifikasi>();
            data.add(new DataNotifikasi(0,"Catatan kosong"));
            NotifikasiAdapterListView adapter = new NotifikasiAdapterListView(this, 0,data);
            listView.setMenuCreator(null);
            listView.setAdapter(adapter);
        } else {
            if (catatanList.size() > 0) {
                SwipeMenuCreator creator = new SwipeMenuCreator() {
                    @Override
                    public void create(SwipeMenu menu) {
                        // Each row gets one red delete item with a bin icon, so index 0 in the
                        // menu click handler below means delete.
                        SwipeMenuItem deleteItem = new SwipeMenuItem(
                                getApplicationContext());
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(249,63, 37)));
                        deleteItem.setWidth(dp2px(90));
                        deleteItem.setIcon(R.drawable.bin);
                        menu.addMenuItem(deleteItem);
                    }
                };
                // The adapter's delete callback is empty. Deletion is done by the swipe menu
                // listener, which removes the row from catatanList and notifies this adapter.
                adapter = new CatatanAdapter(this, R.layout.adapter_catatan, catatanList, new TransaksiAdapter.callback() {
                    @Override
                    public void deleteSuccess(int id) {

                    }
                });
                listView.setAdapter(adapter);
                listView.setMenuCreator(creator);
                //jika barang diklik
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A position outside catatanList is possible, for example a tap on the
                        // placeholder row while a listener attached by an earlier call is still
                        // set. The exception is only printed and the screen stays open.
                        try{
                            Intent data = new Intent();
                            data.putExtra("catatan", catatanList.get(position).getCatatan());
                            setResult(Activity.RESULT_OK, data);
                            CatatanTransaksi.this.finish();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

                listView.setDividerHeight(0);
                //jika terjadi swipe maka akan muncul settingan
                listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                        switch (index) {
                            case 0:
                                ModelCatatan modelCatatan = new ModelCatatan(CatatanTransaksi.this);
                                // The note is deleted from the store by id, then from catatanList
                                // at the same position, and notifyDataSetChanged refreshes the
                                // rows without a new query.
                                modelCatatan.delete(catatanList.get(position).getId());
                                catatanList.remove(position);
                                adapter.notifyDataSetChanged();
                                break;

                        }
                        // false : close the menu; true : not close the menu
                        return false;
                    }
                });
            }
        }
    }

    private void masukkanKeteranganStruk() {
        final AlertDialogCustom dialog = new AlertDialogCustom(CatatanTransaksi.this);
        dialog.oneInputString("Tambah Temp. Catatan",
                "", "Catatan", R.drawable.notebook, R.drawable.note, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View root = v.getRootView();
                        TextView textView = root.findViewById(R.id.isi);
                        String catatan = textView.getText().toString();
                        // Only an exactly empty string is rejected; a note of only spaces is saved
                        // as typed.
                        if(catatan.equals("")){
                            new CustomToast().warning(CatatanTransaksi.this, "Masukkan catatan dahulu", 48);
                        }else{
                            ModelCatatan modelCatatan = new ModelCatatan(CatatanTransaksi.this);
                            modelCatatan.create(new DataCatatan(0, textView.getText().toString()));
                            // The list is reloaded with an empty key, so text already in the
                            // search box no longer filters the list, although the box still shows
                            // it.
                            CatatanTransaksi.this.findBarang("");

                            // The keyboard is hidden only when some view has focus, using the
                            // clicked button's window token.
                            if (CatatanTransaksi.this.getCurrentFocus() != null) {
                                final InputMethodManager imm = (InputMethodManager) CatatanTransaksi.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            dialog.dismiss();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, getResources().getString(R.string.database_sub_barang_tambah_simpan),
                getResources().getString(R.string.database_sub_barang_batal));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets ActivityRecreationHelper recreate this activity if the app locale changed while it
        // was in the background, matching the context set in attachBaseContext.
        ActivityRecreationHelper.onResume(this);
    }
}
