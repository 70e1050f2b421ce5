/*
 * Lists one customer's credit transactions, one row each, showing the transaction date as
 * dd/MM/yyyy and a paid or unpaid state. The state is the total minus the amount paid, read from
 * the JSON in the transaction data. Unpaid rows also show the due date or "-" and the amount still
 * owed. A row is highlighted when it appears in selected_barang. Rows have no click handling in
 * this adapter.
 */
package org.lanvobex.kasirpintar.database.piutang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;

public class PiutangPerPelangganAdapter extends RecyclerView.Adapter<PiutangPerPelangganAdapter.ViewHolder> {

    public ArrayList<DataTransaksi> rvData = new ArrayList<>();
    public Context context;
    public ArrayList<DataTransaksi> selected_barang = new ArrayList<>();

    public PiutangPerPelangganAdapter(ArrayList<DataTransaksi> rvData, Context context, ArrayList<DataTransaksi> selected_barang) {
        this.rvData = rvData;
        this.context = context;
        this.selected_barang = selected_barang;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_piutang_perpelanggan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Gives every position its own view type. RecyclerView then reuses a holder only for the
        // same position, so holders are never shared between different rows.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull PiutangPerPelangganAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        DataTransaksi item = rvData.get(position);
        // Parses stored timestamps of the form yyyy-MM-dd HH:mm:ss and keeps only day, month and
        // year in dd/MM/yyyy order.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date convertedDate = null;
        try {
            convertedDate = simpleDateFormat.parse(item.getCreated_at());
            String newDate = dateFormat.format(convertedDate);
            holder.tglTransaksi.setText(newDate);
        } catch (ParseException e) {
            // If the timestamp cannot be parsed, the raw stored text is shown unchanged.
            holder.tglTransaksi.setText(item.getCreated_at());
        }

        // Here cekLunas returns the amount still owed, and zero or less means paid. belumBayar is
        // only filled for unpaid rows and cleared for paid rows.
        if (cekLunas(item.getData_transaksi()) <= 0) {
            holder.imgStatus.setBackgroundResource(R.drawable.custom_circle_ancent);
            holder.status.setText(context.getResources().getString(R.string.database_sub_piutang_lunas));
            holder.jatuhTempo.setText("-");
            holder.belumBayar.setText("");
        } else {
            holder.imgStatus.setBackgroundResource(R.drawable.custom_circle_red);
            holder.status.setText(context.getResources().getString(R.string.database_sub_piutang_belum_lunas));
            // An empty due date on an unpaid row shows "-" so the column is never blank.
            if (!item.getJatuh_tempo().equals("")) {
                holder.jatuhTempo.setText(item.getJatuh_tempo());
            } else {
                holder.jatuhTempo.setText("-");
            }
            // cekLunas is parsed a second time here to get the positive amount still owed,
            // formatted as currency.
            holder.belumBayar.setText(CurrencyFormater.cur(context, cekLunas(item.getData_transaksi())));
        }

        // Highlights the row when an equal transaction object is in selected_barang, otherwise
        // resets it to white, since a reused holder can carry the previous color.
        if (selected_barang.contains(rvData.get(position))) {
            holder.piutangLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.lightPrimaryColor));
        } else {
            holder.piutangLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.Putih));
        }

    }

    @Override
    public int getItemCount() {
        // Return total number of entries in the list
        return rvData.size() != 0 ? rvData.size() : 0;
    }

    ////////////////ViewHolder class
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Grab the views from its XML layout
        public TextView tglTransaksi, jatuhTempo, status, belumBayar;
        public ImageView imgStatus;
        public LinearLayout piutangLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tglTransaksi = itemView.findViewById(R.id.tv_tgl_transaksi);
            jatuhTempo = itemView.findViewById(R.id.tv_jatuh_tempo);
            status = itemView.findViewById(R.id.tv_status);
            belumBayar = itemView.findViewById(R.id.tv_belum_bayar);
            imgStatus = itemView.findViewById(R.id.img_status);
            piutangLayout = itemView.findViewById(R.id.linear_piutang_perpelanggan);
        }
    }

    /**
     * Returns total minus bayar from the JSON. For example, total 150,000 and bayar 100,000 give
     * 50,000, which means unpaid. A null string or invalid JSON returns 0, and such a row shows as
     * paid.
     */
    private double cekLunas(String data) {
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                double bayar = jsonObject.getDouble("bayar");
                double total = jsonObject.getDouble("total");
                return total - bayar;
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Hashes the default-charset bytes with MD5 and returns the digest as 32 lowercase hex
     * characters, or an empty string if the algorithm is unavailable.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                sb.append(String.format("%02X", bytes[i]));
            }
            return sb.toString().toLowerCase();
        } catch (NoSuchAlgorithmException exc) {
            exc.printStackTrace();
            return "";
        }
    }

}
