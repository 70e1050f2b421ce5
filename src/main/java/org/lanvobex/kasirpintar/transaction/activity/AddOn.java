/*
 * Lets the user build a list of add-ons by tapping items. findBarang queries ModelBarang on every
 * change of the search text and keeps barangList in the same order as the shown rows. tambahAddOn
 * adds an entry to addOnList or counts one up, and tampilTerpilih rewrites the summary after each
 * change. Reset empties the list, Simpan hands it back, and the back area finishes without a
 * result.
 */
package org.lanvobex.kasirpintar.transaction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;

/**
 * Picks the add-ons of a receipt line from the items of the category "add on". Each tap on an item
 * adds one unit of it; "Simpan" returns the chosen add-ons as the ParcelableArrayList extra
 * "add_on" with RESULT_OK, which replaces the line's add-ons.
 */
public class AddOn extends AppCompatActivity {

    public ListView listView;
    public TextView terpilih;
    /**
     * In the same order as the list rows, so a row position indexes the item directly; replaced on
     * every search.
     */
    public ArrayList<DataBarang> barangList = new ArrayList<>();
    /**
     * The add-ons chosen so far, one entry per item code; this is the list Simpan returns.
     */
    public ArrayList<DataStruk> addOnList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_on);
        listView = findViewById(R.id.list_add_on);
        terpilih = findViewById(R.id.add_on_terpilih);

        LinearLayout back_space = findViewById(R.id.back_space);
        back_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller gets RESULT_CANCELED and no "add_on"
                // extra.
                AddOn.this.finish();
            }
        });

        EditText cariBarang = findViewById(R.id.cari_barang);
        cariBarang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs a new query and replaces the adapter, so the list always
                // reflects the current text.
                findBarang(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findBarang("");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the search finds nothing, the only row is the hint at position 0 while
                // barangList is empty; this check keeps a tap on it from indexing past the list.
                if (position < barangList.size()) tambahAddOn(barangList.get(position));
            }
        });

        Button reset = findViewById(R.id.reset_add_on);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops every chosen add-on; a Simpan right after this returns an empty list with
                // RESULT_OK.
                addOnList = new ArrayList<>();
                tampilTerpilih();
            }
        });

        Button simpan = findViewById(R.id.simpan);
        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putParcelableArrayListExtra("add_on", addOnList);
                setResult(Activity.RESULT_OK, data);
                AddOn.this.finish();
            }
        });
        // Runs once at start so the summary shows the nothing-chosen text before any tap.
        tampilTerpilih();
    }

    // The rows are "name - price"; an empty result shows one hint row that does nothing.
    private void findBarang(String key) {
        barangList = new ModelBarang(this).findKategori(key);
        ArrayList<String> rows = new ArrayList<>();
        for (DataBarang barang : barangList) {
            rows.add(barang.getNama_barang() + " - " + CurrencyFormater.cur(this, barang.getHarga_jual()));
        }
        if (rows.isEmpty()) {
            rows.add(getString(R.string.add_on_kosong));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    // One more unit of the item: an add-on already chosen gets its quantity and totals raised.
    private void tambahAddOn(DataBarang barang) {
        for (int i = 0; i < addOnList.size(); i++) {
            DataStruk addOn = addOnList.get(i);
            // Matched by item code, so tapping the same item twice raises one entry instead of
            // adding a second. Example with price 5000 and cost 3000: the second tap gives banyak
            // 2, sub_total 10000 and sub_untung 4000.
            if (addOn.getKode_barang().equals(barang.getKode_barang())) {
                double banyak = addOn.getBanyak_barang() + 1;
                addOn.setBanyak_barang(banyak);
                addOn.setSub_total(addOn.getHarga_jual() * banyak);
                addOn.setSub_untung((addOn.getHarga_jual() - addOn.getHarga_beli()) * banyak);
                tampilTerpilih();
                return;
            }
        }
        // A first tap starts a new entry at quantity 1, with subtotal equal to the selling price
        // and profit equal to price minus cost, the same numbers the count-up path gives for one
        // unit.
        addOnList.add(new DataStruk(barang.getId(), barang.getNama_barang(), barang.getKode_barang(), 1,
                barang.getHarga_jual(), barang.getHarga_beli(), "persen", 0, 0, barang.getHarga_jual(),
                barang.getHarga_jual() - barang.getHarga_beli(), "[]", false, barang.getIs_stok(), "", new ArrayList<DataStruk>()));
        tampilTerpilih();
    }

    private void tampilTerpilih() {
        if (addOnList.isEmpty()) {
            terpilih.setText(getString(R.string.add_on_belum_dipilih));
            return;
        }
        StringBuilder text = new StringBuilder();
        for (DataStruk addOn : addOnList) {
            if (text.length() > 0) text.append("\n");
            // One line per add-on in the form "quantity x name", for example "2 x Cheese", with
            // the quantity formatted by curNumber.
            text.append(CurrencyFormater.curNumber(this, addOn.getBanyak_barang())).append(" x ").append(addOn.getNama_barang());
        }
        terpilih.setText(text.toString());
    }
}
