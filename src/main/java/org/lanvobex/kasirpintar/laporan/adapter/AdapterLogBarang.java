/*
 * Binds a list of DataLogBarang entries to RecyclerView rows, showing each entry's date with its
 * incoming and outgoing amounts formatted as numbers. Rows come from adapter_log_barang, and each
 * holder looks up its three text views once when it is created.
 */
package org.lanvobex.kasirpintar.laporan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.laporan.model.DataLogBarang;

public class AdapterLogBarang extends RecyclerView.Adapter<AdapterLogBarang.ViewHolder> {

    public ArrayList<DataLogBarang> rvData;
    public Context context;

    public class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView tanggal,masuk,keluar;
        public ViewHolder(View view) {
            super(view);
            tanggal = (TextView)view.findViewById(R.id.tanggal);
            masuk = (TextView)view.findViewById(R.id.masuk);
            keluar = (TextView)view.findViewById(R.id.keluar);
        }
    }



    /**
     * Keeps the given list itself, so later changes to it show only after the caller notifies the
     * adapter.
     */
    public AdapterLogBarang(ArrayList<DataLogBarang> listdata, Context c) {
        this.rvData = listdata;
        this.context = c;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_log_barang,  parent, false);

        return new ViewHolder(view);

    }

    /**
     * Reads the entry at the bound position three times; the position must be within rvData, whose
     * size getItemCount reports.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tanggal.setText(rvData.get(position).getTanggal());
        holder.masuk.setText(CurrencyFormater.curNumber(context, rvData.get(position).getMasuk()));
        holder.keluar.setText(CurrencyFormater.curNumber(context, rvData.get(position).getKeluar()));

    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }
}
