/*
 * Binds each DataBarangGrosir to one adapter_grosir row, showing its minimum quantity and its
 * formatted price. A delete tap is passed to whatever callback was set through setCallback, and
 * the holder's current position is read at the moment of the tap.
 */
package org.lanvobex.kasirpintar.database.barang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.database.barang.model.DataBarangGrosir;

/**
 * Lists the tiers of one price type, one row per tier ("from N pcs: price"). The editable lists
 * show a delete button that reports "hapus" with the row position through the callback; the
 * read-only lists are built with tampilHapus false and show none.
 */
public class GrosirAdapter extends RecyclerView.Adapter<GrosirAdapter.ViewHolder> {
    /**
     * The caller's list is held by reference, so after changing it the caller must notify the
     * adapter.
     */
    public ArrayList<DataBarangGrosir> rvData;
    public Context context;
    public ArrayList<DataBarangGrosir> selected;
    public String keyword;
    public boolean tampilHapus;
    /**
     * Stays null until setCallback is called; until then, delete taps do nothing.
     */
    public callback callback;

    public interface callback {
        void action(String action, int position);
    }

    public GrosirAdapter(ArrayList<DataBarangGrosir> rvData, Context context, ArrayList<DataBarangGrosir> selected, String keyword) {
        // The short constructor always shows the delete button.
        this(rvData, context, selected, keyword, true);
    }

    public GrosirAdapter(ArrayList<DataBarangGrosir> rvData, Context context, ArrayList<DataBarangGrosir> selected, String keyword, boolean tampilHapus) {
        this.rvData = rvData;
        this.context = context;
        this.selected = selected;
        this.keyword = keyword;
        this.tampilHapus = tampilHapus;
    }

    public void setCallback(callback callback) {
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_grosir, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataBarangGrosir data = rvData.get(position);
        double jumlah = data.getJumlah_minimum();
        // A whole quantity prints without decimals and anything else prints as a double: 5.0 gives
        // "Min. 5 pcs" and 2.5 gives "Min. 2.5 pcs".
        String teksJumlah = jumlah == Math.floor(jumlah) ? String.valueOf((long) jumlah) : String.valueOf(jumlah);
        holder.jumlahText.setText("Min. " + teksJumlah + " pcs");
        holder.hargaText.setText(CurrencyFormater.cur(context, data.getHarga()));
        // GONE rather than INVISIBLE, so a hidden button takes up no space in the row.
        holder.hapusButton.setVisibility(tampilHapus ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind because holders are recycled. getAdapterPosition
        // is read at tap time, so it gives the row's current index, or RecyclerView.NO_POSITION
        // (-1) while the row is being removed.
        holder.hapusButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.action("hapus", holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView jumlahText, hargaText;
        public ImageView hapusButton;

        public ViewHolder(View itemView) {
            super(itemView);
            jumlahText = itemView.findViewById(R.id.tv_jumlah_minimum);
            hargaText = itemView.findViewById(R.id.tv_harga_grosir);
            hapusButton = itemView.findViewById(R.id.btn_hapus_grosir);
        }
    }
}
