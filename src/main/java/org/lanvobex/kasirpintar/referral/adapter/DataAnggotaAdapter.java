/*
 * Shows a list of DataAnggota records in RecyclerView rows, one row per list element.
 * onCreateViewHolder inflates a row from adapter_anggota_referral and ViewHolder finds its four
 * TextViews once. onBindViewHolder then fills those views from the element at the given position.
 * The list is stored as passed in, not copied, so the caller and the adapter share it.
 */
package org.lanvobex.kasirpintar.referral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.referral.model.DataAnggota;

public class DataAnggotaAdapter extends RecyclerView.Adapter<DataAnggotaAdapter.ViewHolder> {

    public LayoutInflater inflater;
    public Context context;

    public ArrayList<DataAnggota> dataAnggotaList;

    public DataAnggotaAdapter(Context context, ArrayList<DataAnggota> dataAnggotaList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.dataAnggotaList = dataAnggotaList;
    }

    @Override
    public int getItemCount() {
        return dataAnggotaList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DataAnggota dataAnggota = dataAnggotaList.get(position);

        // A status of exactly 1 shows "Premium"; every other value, including 0 or a negative
        // number, shows "Free".
        String status = "Free";
        if (dataAnggota.getStatus() == 1) {
            status = "Premium";
        }

        // Names over 13 characters are cut to their first 13 plus "...", so a 20-character name
        // shows as 16 characters. A null name makes length() throw, and the catch then passes it
        // to setText unchanged.
        try {
            holder.tvNama.setText(dataAnggota.getNama().length() > 13 ? dataAnggota.getNama().substring(0,13) + "..." : dataAnggota.getNama());
        } catch (Exception e) {
            holder.tvNama.setText(dataAnggota.getNama());
        }
        holder.tvStatus.setText(status);
        // The amount is formatted by CurrencyFormater.cur, which is given the context.
        holder.tvPendapatan.setText(CurrencyFormater.cur(context, dataAnggota.getPendapatan()));
        // The month count gets " bulan" appended, so 3 shows as "3 bulan".
        holder.tvLama.setText(dataAnggota.getLama() + " bulan");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.adapter_anggota_referral, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNama, tvStatus, tvPendapatan, tvLama;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvNama = itemView.findViewById(R.id.tv_referral_nama);
            tvStatus = itemView.findViewById(R.id.tv_referral_status);
            tvPendapatan = itemView.findViewById(R.id.tv_referral_pendapatan);
            tvLama = itemView.findViewById(R.id.tv_referral_lama);
        }
    }
}
