/*
 * Form screen that builds a named price type from wholesale tiers and returns it to the screen
 * that started it. The add button turns the minimum-quantity and price fields into a tier, keeps
 * grosirList sorted by minimum quantity and redraws it through showAdapter, whose adapter callback
 * can also delete tiers. Done appends a tier for one unit at the per-unit price, sorts again,
 * wraps name and tiers in a DataTipeHarga and returns it under "tipe_harga" with RESULT_OK.
 * setRecycle must run before showAdapter, since showAdapter only sets an adapter on the list view
 * setRecycle prepared.
 */
package org.lanvobex.kasirpintar.database.barang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapter;
import org.lanvobex.kasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.database.barang.adapter.GrosirAdapter;
import org.lanvobex.kasirpintar.database.barang.model.DataBarangGrosir;
import org.lanvobex.kasirpintar.database.barang.model.DataTipeHarga;
import org.lanvobex.kasirpintar.model.DataNotifikasi;

public class TambahTipeHarga extends AppCompatActivity {



    /**
     * Tiers entered so far; the add, done and delete paths replace it with a new sorted list
     * instead of sorting it in place.
     */
    public ArrayList<DataBarangGrosir> grosirList = new ArrayList<>();
    public GrosirAdapter grosirAdapter;
    public RecyclerView recyclerView;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tambah_tipe_harga);

        // set recyclerview
        setRecycle();


        EditText jumlah_minimal = findViewById(R.id.jumlah_minimal);
        EditText harga_grosir = findViewById(R.id.harga_grosir);

        EditText nama_tipe_harga = findViewById(R.id.nama_tipe_harga);
        EditText harga_per_satuan = findViewById(R.id.harga_per_satuan);

        ImageView tambah_grosir = findViewById(R.id.tambah_grosir);

        jumlah_minimal.addTextChangedListener(new ValidatorTextWatcher(jumlah_minimal, 1, 6, 2));
        harga_grosir.addTextChangedListener(new ValidatorTextWatcher(harga_grosir, 1, 15, 2));

        nama_tipe_harga.addTextChangedListener(new ValidatorTextWatcher(nama_tipe_harga, 2, 80));
        harga_per_satuan.addTextChangedListener(new ValidatorTextWatcher(harga_per_satuan, 1, 15, 2));

        tambah_grosir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blank text or exactly "0" after trimming is refused; any other text goes on to
                // parsing, where something that is not a number shows "Invalid number" and adds
                // nothing.
                if (jumlah_minimal.getText().toString().trim().equals("") || harga_grosir.getText().toString().trim().equals("") ||
                        jumlah_minimal.getText().toString().trim().equals("0") || harga_grosir.getText().toString().trim().equals("0")) {
                    Toast.makeText(TambahTipeHarga.this, "Field cannot be blank", Toast.LENGTH_LONG).show();
                } else {
                    DataBarangGrosir data;
                    try {
                        data = new DataBarangGrosir(0,
                                Double.parseDouble(jumlah_minimal.getText().toString()),
                                Double.parseDouble(harga_grosir.getText().toString()));
                    } catch (NumberFormatException e) {
                        Toast.makeText(TambahTipeHarga.this, "Invalid number", Toast.LENGTH_LONG).show();
                        return;
                    }
                    grosirList.add(data);
                    // Sorting compares minimums truncated to int, and Collections.sort is stable,
                    // so 2.9 and 2.1 count as equal and keep the order they were added in, while 3
                    // sorts after both.
                    ArrayList<DataBarangGrosir> sortedList = new ArrayList<>();
                    sortedList.addAll(grosirList);
                    Collections.sort(sortedList, new Comparator<DataBarangGrosir>() {
                        @Override
                        public int compare(DataBarangGrosir o1, DataBarangGrosir o2) {
                            return Integer.valueOf((int) o1.getJumlah_minimum()).compareTo(Integer.valueOf((int) o2.getJumlah_minimum()));
                        }
                    });
                    grosirList = sortedList;
                    // showAdapter also assigns grosirList, so the list and the view stay on the
                    // same object.
                    showAdapter(sortedList, "");
                    // Clearing the fields makes room for the next tier.
                    jumlah_minimal.setText("");
                    harga_grosir.setText("");
                }

            }
        });

        LinearLayout done = findViewById(R.id.doneCheck);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A unit price of only spaces passes this check and is caught by the parse below;
                // a name of only spaces is accepted as it is.
                if(!nama_tipe_harga.getText().toString().equals("") && !harga_per_satuan.getText().toString().equals("")){
                    DataBarangGrosir data;
                    try {
                        // The unit price is stored as a tier with minimum 1 so it sorts with the
                        // wholesale tiers: tiers at 10 and 5 plus this one come out as 1, 5, 10.
                        data = new DataBarangGrosir(0,
                                1.0,
                                Double.parseDouble(harga_per_satuan.getText().toString()));
                    } catch (NumberFormatException e) {
                        // An unparsable unit price gets the same warning as an empty field, and
                        // nothing is added or returned.
                        new CustomToast().warning(
                                TambahTipeHarga.this,
                                "Nama tipe harga dan harga 1 pcs harus terisi",
                                Gravity.TOP
                        );
                        return;
                    }
                    grosirList.add(data);

                    // mengurutkan harga grosir berdasarkan minimum
                    ArrayList<DataBarangGrosir> sortedList = new ArrayList<>();
                    sortedList.addAll(grosirList);
                    Collections.sort(sortedList, new Comparator<DataBarangGrosir>() {
                        @Override
                        public int compare(DataBarangGrosir o1, DataBarangGrosir o2) {
                            return Integer.valueOf((int) o1.getJumlah_minimum()).compareTo(Integer.valueOf((int) o2.getJumlah_minimum()));
                        }
                    });
                    grosirList = sortedList;
                    // The name is taken as typed, without trimming.
                    DataTipeHarga dataTipeHarga = new DataTipeHarga(nama_tipe_harga.getText().toString(),
                            grosirList);
                    Intent resultIntent = new Intent();
                    // Passing the object as an intent extra requires DataTipeHarga to be
                    // Parcelable or Serializable.
                    resultIntent.putExtra("tipe_harga", dataTipeHarga);
                    // Leaving by the back item finishes without setting a result, which reaches
                    // the caller as RESULT_CANCELED.
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }else{
                    new CustomToast().warning(
                            TambahTipeHarga.this,
                            "Nama tipe harga dan harga 1 pcs harus terisi",
                            Gravity.TOP
                    );
                }
            }
        });

        LinearLayout back = findViewById(R.id.kembali);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void onResume(){
        super.onResume();
        // Lets the locale library recreate the screen if the app language changed while it was
        // away.
        ActivityRecreationHelper.onResume(this);
    }

    /**
     * Prepares the list view once, with a vertical layout manager, no nested scrolling and no
     * focus. Item taps and long taps do nothing here; deleting goes through the adapter callback
     * instead.
     */
    private void setRecycle() {
        // RecyclerView Grosir
        recyclerView = (RecyclerView) findViewById(R.id.listDataGrosir);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));
    }

    /**
     * Builds a fresh adapter on every call and makes the given list the screen's grosirList.
     */
    private void showAdapter(ArrayList<DataBarangGrosir> grosir, String suplier) {
        this.grosirList = grosir;
        RecyclerView.Adapter adapter;

        // jika daftar harga grosir masih kosong
        // maka tampilkan informasi grosir masih kosong
        if (grosirList.size() == 0) {
            // An empty list shows one placeholder row with the grosir_kosong text through
            // NotifikasiAdapter instead of an empty view.
            ArrayList<DataNotifikasi> dataNotifikasi = new ArrayList<>();

            DataNotifikasi data = new DataNotifikasi(0,
                    getResources().getString(R.string.grosir_kosong));
            dataNotifikasi.add(data);
            adapter = new NotifikasiAdapter(dataNotifikasi);


        } else {
            // adapter recyclerview
            grosirAdapter = new GrosirAdapter(grosirList,TambahTipeHarga .this,new ArrayList<DataBarangGrosir>(),"");

            // mengatur fungsi button klik
            grosirAdapter.setCallback(new GrosirAdapter.callback() {
                @Override
                public void action(String aksi, int position) {
                    switch (aksi){
                        case "hapus":
                            // The adapter is built on grosirList itself, so the callback position
                            // indexes this list; the view is then rebuilt, showing the placeholder
                            // once the last tier is gone.
                            grosirList.remove(position);
                            showAdapter(grosirList, "");
                            // The lin_tambah_tipe_harga container is hidden when the last tier is
                            // removed and shown while any remain.
                            LinearLayout linear = findViewById(R.id.lin_tambah_tipe_harga);
                            if (grosirList.size() == 0)
                                linear.setVisibility(View.GONE);
                            else
                                linear.setVisibility(View.VISIBLE);

                            break;
                    }
                }
            });

            adapter = grosirAdapter;
        }


        // Replacing the adapter redraws the whole list rather than updating single rows.
        recyclerView.setAdapter(adapter);
    }
}
