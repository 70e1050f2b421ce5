/*
 * Shows a list of DataAutoSKU entries as rows with name, SKU code and a Glide-loaded image, and
 * passes the position of a tapped row back through the itemClick callback. The caller supplies
 * both the list and the callback. The adapter only reads the list, when counting and binding rows.
 */
package org.lanvobex.kasirpintar.database.barang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.barang.model.DataAutoSKU;

public class AutoSKUAdapter extends RecyclerView.Adapter<AutoSKUAdapter.ViewHolder> {
    public Context appContext;
    public ArrayList<DataAutoSKU> dataSKU;
    public itemClick callback;

    /**
     * Stores the caller's list itself rather than a copy, so later changes to it change what
     * getItemCount and onBindViewHolder see.
     */
    public AutoSKUAdapter(Context context, ArrayList<DataAutoSKU> dataSKU, itemClick callback){
        this.appContext = context;
        this.dataSKU = dataSKU;
        this.callback = callback;
    }

    /**
     * The host implements this to act on a tapped row; it receives the row's index into dataSKU.
     */
    public interface itemClick{
        void pilihBarang(int position);
    }


    @NonNull
    @Override
    public AutoSKUAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_barang_sku, parent, false);
        return new AutoSKUAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AutoSKUAdapter.ViewHolder holder, int position) {
        DataAutoSKU data = dataSKU.get(position);

        String nama = data.getName();
        holder.nameText.setText(nama);

        String kode = data.getSku();
        holder.skuText.setText(kode);

        // If the image link fails to load, Glide shows the ic_barang_kosong drawable instead.
        String linkGambar = data.getImages();
        Glide.with(appContext)
                .load(linkGambar)
                .error(R.drawable.ic_barang_kosong)
                .into(holder.imageView);

        // The lambda keeps the position of this bind, so the callback gets that index into
        // dataSKU.
        holder.itemView.setOnClickListener(view -> callback.pilihBarang(position));
    }

    @Override
    public int getItemCount() {
        return dataSKU.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, skuText;
        public ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_nama_barang);
            skuText = itemView.findViewById(R.id.tv_kode_barang);
            imageView = itemView.findViewById(R.id.img_barang);
        }
    }
}
