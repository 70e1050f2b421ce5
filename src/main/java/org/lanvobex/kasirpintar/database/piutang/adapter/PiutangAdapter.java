/*
 * Shows customers with receivables as a list in which each row gets a 1-based number, the customer
 * name and a paid or unpaid state. The state comes from the remaining receivable: above zero shows
 * the due amount, the balance and an optional due date, while zero or below shows dashes.
 * filterList swaps the backing list and redraws every row. Tapping a row opens PiutangPerPelanggan
 * for that customer, passing the customer's email. A static MD5 helper turns a string into
 * lowercase hex.
 */
package org.lanvobex.kasirpintar.database.piutang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.database.piutang.activity.PiutangPerPelanggan;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;

public class PiutangAdapter extends RecyclerView.Adapter<PiutangAdapter.ViewHolder> {

    /**
     * The list that rows are bound from. filterList replaces it, and getItemCount and
     * onBindViewHolder read whichever list is current.
     */
    public ArrayList<DataTransaksi> rvData = new ArrayList<>();
    public Context context;
    public ArrayList<DataTransaksi> selected_barang = new ArrayList<>();

    public PiutangAdapter(ArrayList<DataTransaksi> rvData, Context context, ArrayList<DataTransaksi> selected_barang) {
        this.rvData = rvData;
        this.context = context;
        this.selected_barang = selected_barang;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_piutang, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Numbering is 1-based, so position 0 shows "1".
        holder.count.setText(String.valueOf(position + 1));
        DataTransaksi item = rvData.get(position);
        holder.namaPelanggan.setText(item.getNama_pelanggan());

        // Only a strictly positive remaining amount counts as unpaid, so a balance of exactly 0
        // takes the paid branch.
        if (item.getSisa_piutang() > 0) {
            holder.imgStatus.setImageResource(R.drawable.bg_merah);
            holder.status.setText("Belum Lunas");
            holder.nominalJatuhTempo.setText(CurrencyFormater.cur(context, item.getPiutang_jatuh_tempo()));
            holder.totalPiutang.setText(CurrencyFormater.cur(context, item.getSisa_piutang()));
            // An empty due date hides the view entirely instead of showing "JT: " with nothing
            // after it.
            if (item.getJatuh_tempo().equals("")) {
                holder.jatuhTempo.setVisibility(View.GONE);
            } else {
                holder.jatuhTempo.setVisibility(View.VISIBLE);
                holder.jatuhTempo.setText("JT: " + item.getJatuh_tempo());
            }

        } else {
            holder.imgStatus.setImageResource(R.drawable.bg_green_muda);
            holder.totalPiutang.setTextColor(Color.BLACK);
            holder.status.setText("Lunas");
            // Paid rows clear the due date text and show "-" for both amounts instead of
            // formatting zero.
            holder.jatuhTempo.setText("");
            holder.nominalJatuhTempo.setText("-");
            holder.totalPiutang.setText("-");

        }

        // The listener reads the email from rvData at the position captured when the row was
        // bound, and sends it as the "email" extra.
        holder.piutangLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building or starting the Intent is printed, and the tap then
                // does nothing.
                try {
                    Intent intent = new Intent(context, PiutangPerPelanggan.class);
                    intent.putExtra("email", rvData.get(position).getEmail_pelanggan());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both branches give the list size, so an empty list yields zero rows.
     */
    @Override
    public int getItemCount() {
        // Return total number of entries in the list
        return rvData.size() != 0 ? rvData.size() : 0;
    }


    /**
     * Stores the given list itself instead of a copy, then notifyDataSetChanged rebinds every
     * visible row against it.
     */
    public void filterList(ArrayList<DataTransaksi> filteredList) {
        rvData = filteredList;
        notifyDataSetChanged();
    }

    /**
     * Hashes the bytes of the string in the platform default charset and returns 32 lowercase hex
     * characters, two for each of the 16 digest bytes.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // For a byte argument, %02X prints the unsigned value with zero padding, so -1
                // becomes "FF" and 10 becomes "0A".
                sb.append(String.format("%02X", bytes[i]));
            }
            return sb.toString().toLowerCase();
        } catch (NoSuchAlgorithmException exc) {
            exc.printStackTrace();
            // If MD5 is unavailable, the trace is printed and an empty string is returned instead
            // of throwing.
            return "";
        }
    }

    ////////////////ViewHolder class
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Grab the views from its XML layout
        public TextView count, namaPelanggan, status, totalPiutang, jatuhTempo, nominalJatuhTempo;
        public ImageView imgStatus;
        public LinearLayout piutangLayout;

        /**
         * Looks up every row view once per holder so that binding only sets values.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            namaPelanggan = itemView.findViewById(R.id.tv_nama_pelanggan);
            totalPiutang = itemView.findViewById(R.id.tv_total_piutang);
            status = itemView.findViewById(R.id.tv_status);
            imgStatus = itemView.findViewById(R.id.img_status);
            jatuhTempo = itemView.findViewById(R.id.tv_jatuh_tempo);
            nominalJatuhTempo = itemView.findViewById(R.id.tv_nominal_jatuh_tempo);
            count = itemView.findViewById(R.id.tv_count);
            piutangLayout = itemView.findViewById(R.id.linierBarang);
        }
    }

}
