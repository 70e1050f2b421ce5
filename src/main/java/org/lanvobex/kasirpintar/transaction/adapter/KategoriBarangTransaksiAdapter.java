/*
 * Shows the item categories as a list with a check mark on the chosen one, comparing each row's
 * category name with the name given at construction. Each row is tagged with its category name, so
 * a click handler can read the chosen category straight from the view.
 */
package org.lanvobex.kasirpintar.transaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.kategori.model.DataKategoriBarang;

public class KategoriBarangTransaksiAdapter extends ArrayAdapter<DataKategoriBarang> {
    public Context context;

    public String selectedKategori;
    /**
     * selectedKategori must not be null, since getView calls equals on it; an empty string means
     * nothing is chosen yet.
     */
    public KategoriBarangTransaksiAdapter(Context context, int textViewResourceId, List<DataKategoriBarang> objects, String selectedKategori) {
        super(context, textViewResourceId, objects);

        this.context=context;

        this.selectedKategori = selectedKategori;
    }

    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            view = vi.inflate(R.layout.adapter_kategori_barang_transaksi, null);
        }

        DataKategoriBarang data = getItem(position);

        TextView kategoriBarang = view.findViewById(R.id.txtKategoriBarang);

        ImageView centang = view.findViewById(R.id.centang);

        if (selectedKategori.equals(data.getKategoriBarang()))
            centang.setVisibility(View.VISIBLE);

        // With no selection the first entry is shown as checked
        if (selectedKategori.equals("") && position == 0 || data.getKategoriBarang().equals(selectedKategori)) {
            centang.setVisibility(View.VISIBLE);
        }else {
            centang.setVisibility(View.INVISIBLE);
        }

        view.setTag(data.getKategoriBarang());

        kategoriBarang.setText(data.getKategoriBarang());

        return view;
    }
}
