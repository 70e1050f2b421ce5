/*
 * Shows customers as rows of name, a contact line and initials, and paints a row in the light
 * primary colour when its object is in the selected list, otherwise white. The adapter holds only
 * references to the caller's two lists and reads the selection afresh on each bind. After changing
 * either list, the caller must notify the adapter before the rows show the change.
 */
package org.lanvobex.kasirpintar.database.pelanggan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;

/**
 * Lists customers (name, phone, initials) and highlights those also held in selected_barang.
 * Taps are handled by the activity's RecyclerItemClickListener.
 */
public class PelangganAdapter extends RecyclerView.Adapter<PelangganAdapter.ViewHolder> {

    public ArrayList<DataPelanggan> rvData = new ArrayList<>();
    public Context context;
    public ArrayList<DataPelanggan> selected_barang = new ArrayList<>();

    /**
     * Both lists are kept as given, not copied, so the activity can swap them and notify.
     */
    public PelangganAdapter(ArrayList<DataPelanggan> rvd, Context con, ArrayList<DataPelanggan> selected){
        this.rvData = rvd;
        this.context = con;
        this.selected_barang = selected;
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataPelanggan pelanggan = rvData.get(position);
        String nama = pelanggan.getNama() == null ? "" : pelanggan.getNama();
        holder.namaView.setText(nama);
        holder.teleponView.setText(pelanggan.getNoTelepon() == null || pelanggan.getNoTelepon().equals("")
                ? pelanggan.getEmail() : pelanggan.getNoTelepon());
        // Initials: first two characters, or fewer for shorter names
        holder.subtextView.setText(nama.substring(0, Math.min(2, nama.length())).toUpperCase());

        // contains() relies on equals, which DataPelanggan does not override, so a row is
        // highlighted only when the very same object is in the selected list; a reloaded copy with
        // the same id does not match.
        if (selected_barang.contains(pelanggan)) {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.lightPrimaryColor));
        } else {
            // White is set explicitly because a recycled holder would otherwise keep the highlight
            // of the row it showed before.
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.Putih));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same adapter_diskon layout as the contact list; linierBarang is the view whose
        // background marks the selection.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_diskon, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public TextView namaView, teleponView, subtextView;
        public ViewHolder(View v) {
            super(v);
            itemLayout  = (LinearLayout)v.findViewById(R.id.linierBarang);
            namaView    = (TextView)v.findViewById(R.id.txtNama);
            teleponView = (TextView)v.findViewById(R.id.txtNoTelp);
            subtextView = (TextView)v.findViewById(R.id.subtext);
        }
    }
}
