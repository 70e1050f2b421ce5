/*
 * A RecyclerView adapter that lists the items of an order. Each row shows the item name, a
 * quantity-times-price line, the subtotal and a photo. onBindViewHolder reads the model at the row
 * position from the list passed to the constructor, so the list must stay in step with the
 * notifications sent to the adapter. Photos are looked up on external storage by product code,
 * with a placeholder when no file exists.
 */
package org.lanvobex.kasirpintar.olshopin.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.olshopin.model.DataBarangPesanan;

public class AdapterBarangPesanan extends RecyclerView.Adapter<AdapterBarangPesanan.ViewHolder> {

    public Context context;
    public ArrayList<DataBarangPesanan> data;

    public interface OnItemClickListener {
        void onItemClick(String string_position);
    }

    public AdapterBarangPesanan(Context context, ArrayList<DataBarangPesanan> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final DataBarangPesanan data_list =data.get(position);
        viewHolder.namaBarangText.setText(data_list.getNama_barang());

        // With a discount the line reads quantity X price - discount; for example qty 2, price
        // 15000 and discount 3000 show as "2 X <15000> - <3000>", each number formatted by
        // CurrencyFormater. Without a discount the part after the minus sign is dropped.
        String quantity = (data_list.getTotal_discount()>0 ? CurrencyFormater.curNumber(context,data_list.getQty() )+" X "+CurrencyFormater.cur(context,data_list.getHarga_barang())+" - "+CurrencyFormater.cur(context,data_list.getTotal_discount()) : CurrencyFormater.curNumber(context,data_list.getQty() )+" X "+CurrencyFormater.cur(context,data_list.getHarga_barang()));
        viewHolder.quantityText.setText(quantity);

        // The subtotal is taken from the model as is; it is not computed from quantity, price and
        // discount here.
        viewHolder.totalText.setText(CurrencyFormater.cur(context,data_list.getSubtotal()));

        String uri = Environment.getExternalStorageDirectory()+"/KasirPintar/Barang/Gambar/"+data_list.getKode_barang()+".png";

        // The existence check chooses between the product photo and the ic_barang_kosong
        // placeholder. Every bind starts a new load into the image view, so a recycled row never
        // keeps the previous row's image.
        File file = new File(uri);
        (file.exists() ? Glide.with(context).load(uri) : Glide.with(context).load(R.drawable.ic_barang_kosong)).centerCrop().into(viewHolder.barangImage);
    }

    @NonNull
    @Override
    public AdapterBarangPesanan.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_barang_pesanan, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView quantityText,totalText, namaBarangText;
        public ImageView barangImage;


        public ViewHolder(View view) {
            super(view);
            namaBarangText = view.findViewById(R.id.tv_nama_barang);
            quantityText = view.findViewById(R.id.tv_jumlah_transaksi);
            totalText = view.findViewById(R.id.tv_total);
            barangImage = view.findViewById(R.id.gambar);
        }
    }
}
