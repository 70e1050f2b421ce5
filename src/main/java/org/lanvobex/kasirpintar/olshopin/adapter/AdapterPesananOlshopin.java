/*
 * A RecyclerView adapter for the online-store order list. Each row shows the order date, the buyer
 * with the payment type, a status label in its colour, the item count and the total. The list is
 * read by position at bind time. A click passes the order's sale id to the listener rather than
 * the row position.
 */
package org.lanvobex.kasirpintar.olshopin.adapter;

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
import org.lanvobex.kasirpintar.olshopin.model.DataPesananOlshopin;

public class AdapterPesananOlshopin extends RecyclerView.Adapter<AdapterPesananOlshopin.ViewHolder> {

    public Context context;
    public ArrayList<DataPesananOlshopin> data;
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String string_position);
    }

    public AdapterPesananOlshopin(Context context, ArrayList<DataPesananOlshopin> data, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.data = data;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterPesananOlshopin.ViewHolder viewHolder, final int position) {
        final DataPesananOlshopin data_list =data.get(position);

        // The colour is reset to black on every bind, before the branches, so a recycled row does
        // not keep the primary or red colour of an earlier order.
        String nama_status = "";
        viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.Black));

        // Status codes "0" to "8" each map to one Indonesian label. Only "1" (awaiting
        // confirmation) and "6" (cancelled) change the colour, and any other value leaves the
        // label empty.
        if (data_list.getStatus().equals("0")) {
            nama_status = "Menunggu Pembayaran";
        }else if (data_list.getStatus().equals("1")) {
            nama_status = "Menunggu Konfirmasi";
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }else if (data_list.getStatus().equals("2")) {
            nama_status = "Bukti Ditolak";
        }else if (data_list.getStatus().equals("3")) {
            nama_status = "Pesanan Diproses";
        }else if (data_list.getStatus().equals("4")) {
            nama_status = "Dikirim";
        }else if (data_list.getStatus().equals("5")) {
            nama_status = "Diterima";
        }else if (data_list.getStatus().equals("6")) {
            nama_status = "Dibatalkan";
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.Merah));
        }else if (data_list.getStatus().equals("7")) {
            nama_status = "Retur";
        }else if (data_list.getStatus().equals("8")) {
            nama_status = "Selesai";
        }
        // A payment_type of -1 is shown as COD; every other value is shown as Bank Transfer.
        String paymentType = data_list.getPayment_type()==-1 ?  "COD" : "Bank Transfer";
        viewHolder.tanggalText.setText(data_list.getCreated_at());
        viewHolder.namaBuyerText.setText(data_list.getNama_buyer()+" - "+paymentType);
        viewHolder.statusText.setText(nama_status);
        // The item count is formatted as a plain number with CurrencyFormater.curNumber, while the
        // total below uses the currency format.
        viewHolder.jumlahText.setText("Jumlah : "+CurrencyFormater.curNumber(context,data_list.getTotal_barang()));
        viewHolder.nominalText.setText(CurrencyFormater.cur(context,data_list.getTotal_harga()));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets getId_penjualan of the clicked order, captured for this bind,
                // so the value stays correct even after the view is recycled.
                onItemClickListener.onItemClick(data_list.getId_penjualan());
            }
        });
    }

    @NonNull
    @Override
    public AdapterPesananOlshopin.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_pesanan_olshopin, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tanggalText, namaBuyerText, statusText, jumlahText, nominalText;

        public ViewHolder(View view) {
            super(view);
            tanggalText = view.findViewById(R.id.tv_tgl_pesanan);
            namaBuyerText = view.findViewById(R.id.tv_nama_buyer);
            statusText = view.findViewById(R.id.tv_status_pesanan);
            jumlahText = view.findViewById(R.id.tv_jumlah_pesanan);
            nominalText = view.findViewById(R.id.tv_nominal_pesanan);
        }
    }
}
