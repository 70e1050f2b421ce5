/*
 * Binds product records (DataBarang) into list rows that show stock state, prices, discount, a
 * wholesale-price marker, a search-term highlight, and either a stored product picture or
 * two-letter initials. Display settings are read from SharedPreferences once, in the constructor,
 * and the Android version decides where product pictures are looked for. onBindViewHolder sets
 * each visual state in both branches of every choice, because row views are reused and would
 * otherwise keep the previous row's colour, icon or visibility. Rows whose record is in
 * selected_barang get the highlight background.
 */
package org.lanvobex.kasirpintar.database.barang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;

public class BarangAdapter extends RecyclerView.Adapter<BarangAdapter.ViewHolder> {

    public ArrayList<DataBarang> rvData;
    public Activity context;
    public ArrayList<DataBarang> selected_barang;

    /**
     * A stock at or below this value, and above zero, marks a row as running low; it is read from
     * the "pengaturan" preferences and defaults to 0.
     */
    public int stockLimit = 0;
    /**
     * When false, the stock field shows "Unlimited" instead of a count; it defaults to true.
     */
    public boolean showStock;
    /**
     * Matched case-insensitively against product names for highlighting; it must not be null,
     * because onBindViewHolder lower-cases it.
     */
    public String searchQuery;
    public boolean scopedStorage = false;

    public BarangAdapter(ArrayList<DataBarang> data, Activity c, ArrayList<DataBarang> selected_barang, String searchQuery){
        this.searchQuery = searchQuery;
        this.rvData = data;
        this.context = c;
        this.selected_barang = selected_barang;
        // Both preferences are read only here, so a changed setting shows only in a newly built
        // adapter.
        SharedPreferences sharedpreferences = context.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        stockLimit = sharedpreferences.getInt("notifikasi_batas_stok", 0);

        SharedPreferences pengaturan = context.getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        showStock = pengaturan.getBoolean("stok", true);

        // On API 29 and later, pictures are looked up under the shared Pictures folder and read
        // through ScopeStorage; older versions use a per-user folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scopedStorage = true;
        }
    }

    @NonNull
    @Override
    public BarangAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v
                = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adapter_barang, parent, false);

        return new BarangAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BarangAdapter.ViewHolder holder, int position) {
        DataBarang data = rvData.get(position);

        if(showStock){
            // With stockLimit 5, a stock of 3 turns yellow with the warning icon, 0 or below turns
            // red with the icon, and 8 turns green without it. With the default limit of 0 the
            // yellow case can never match, so rows are only red or green.
            if(data.getStok() <= stockLimit && data.getStok() > 0){
                // setBackground needs API 16, so on older versions the layout's own background
                // stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    holder.sellPriceText.setBackground(context.getResources().getDrawable(R.drawable.bg_kuning));
                }
                holder.lowStockIcon.setImageDrawable(holder.lowStockIconDrawable);
            }else if(data.getStok() <= 0){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    holder.sellPriceText.setBackground(context.getResources().getDrawable(R.drawable.bg_merah));
                }
                holder.lowStockIcon.setImageDrawable(holder.lowStockIconDrawable);
            }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    holder.sellPriceText.setBackground(context.getResources().getDrawable(R.drawable.bg_green_muda));
                }
                holder.lowStockIcon.setImageDrawable(null);
            }

            // An isStock of 1 overrides the colour chosen above with green and no icon, whatever
            // the stock number is.
            if(data.getIs_stok() == 1){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    holder.sellPriceText.setBackground(context.getResources().getDrawable(R.drawable.bg_green_muda));
                }
                holder.lowStockIcon.setImageDrawable(null);
            }

            String satuan = "";
            if(data.getBerat_dan_satuan() != null) satuan = " " + data.getBerat_dan_satuan();
            // This field gets the stock count, formatted by CurrencyFormater.curNumber, rather
            // than a price.
            holder.sellPriceText.setText(CurrencyFormater.curNumber(context, data.getStok()));
        }else{
            holder.sellPriceText.setText("Unlimited");
        }

        // Runs after both branches, so an item with isStock 1 reads "Unlimited" whether or not
        // stock display is on.
        if(data.getIs_stok() == 1) {
            holder.sellPriceText.setText("Unlimited");
            holder.lowStockIcon.setImageDrawable(null);
        }

        // A wholesale string longer than two characters shows the price-type label; "[]", for
        // example, has length 2 and keeps the label hidden.
        if(data.getData_grosir() != null) {
            if(data.getData_grosir().length() > 2) holder.priceTypeText.setVisibility(View.VISIBLE);
            else holder.priceTypeText.setVisibility(View.GONE);
        } else {
            holder.priceTypeText.setVisibility(View.GONE);
        }

        String highlight = searchQuery;
        String name = data.getNama_barang();
        // Both sides are lower-cased with Locale.US, so case is ignored without locale-specific
        // rules. For the name "Beras Merah" and the query "merah", startPos is 6 and endPos 11. An
        // empty query gives 0 and 0.
        int startPos = name.toLowerCase(Locale.US).indexOf(highlight.toLowerCase(Locale.US));
        int endPos = startPos + highlight.length();

        try{
            // The initials are the first letter upper-cased and the second lower-cased, so "beras"
            // gives "Be". A one-letter name makes substring(1, 2) throw, and the catch then shows
            // only that letter. The name must be non-empty.
            holder.subText.setText(data.getNama_barang().substring(0, 1).toUpperCase()+data.getNama_barang().substring(1, 2).toLowerCase());
        }catch (Exception e){
            e.printStackTrace();
            holder.subText.setText(data.getNama_barang().substring(0, 1).toUpperCase());
        }


        if (data.getDiskon() > 0){
            // The float is joined as it is, so a discount of 10 shows as "-10.0%".
            holder.discountText.setText("-" + data.getDiskon() + "%");
            holder.discountText.setVisibility(View.VISIBLE);
        }else {
            holder.discountText.setVisibility(View.GONE);
        }



        // Marks the matched range bold and blue. When the query is not found, the plain name is
        // set, which also drops any span left from a reused row.
        if (startPos != -1) {
            Spannable spanText = new SpannableString(name);
            ColorStateList blueColor
                    = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.BLUE});
            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
            spanText.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameText.setText(spanText);
        } else {
            holder.nameText.setText(name);
        }

        holder.codeText.setText(data.getKode_barang());


        String modal = CurrencyFormater.cur(context, data.getHarga_beli());

        // Shows the purchase price and the selling price, each formatted by CurrencyFormater.cur,
        // joined by a katakana middle dot (U+30FB).
        holder.quantityText.setText(modal+ "\u30FB" + CurrencyFormater.cur(context, data.getHarga_jual()));



        String pathBarang;

        // The file name is the product code plus ".png", so the picture follows the code. On older
        // versions the path also holds the user id stored under "id" in "myloginapp".
        if(scopedStorage){
            pathBarang = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/KasirPintar/Barang/Gambar/" + data.getKode_barang() + ".png";
        }else{
            SharedPreferences sharedpreferences = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            String uid = sharedpreferences.getString("id", "");
            pathBarang = Environment.getExternalStorageDirectory() + "/KasirPintar/" + uid + "/Barang/Gambar/" + data.getKode_barang() + ".png";
        }


        File imgBarang = new File(pathBarang);

        // This file check alone decides between showing the picture and showing the initials.
        if(imgBarang.exists()){
            if(scopedStorage){
                // Under scoped storage the bitmap comes from ScopeStorage by file name, not from
                // the path built above.
                ScopeStorage scopeStorage = new ScopeStorage();
                Bitmap bitmap = scopeStorage.getImageThumbnail(context, data.getKode_barang() + ".png");
                holder.productImage.setImageBitmap(bitmap);
            }else{
                try{
                    // skipMemoryCache stops Glide from serving this path's image out of its
                    // in-memory cache.
                    Glide.with(context)
                            .load(pathBarang)
                            .skipMemoryCache(true)
                            .into(holder.productImage);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }


            holder.productImage.setVisibility(View.VISIBLE);
            holder.subText.setVisibility(View.GONE);
        }else{
            holder.productImage.setVisibility(View.GONE);
            holder.subText.setVisibility(View.VISIBLE);
        }

        // contains relies on equals, which DataBarang does not override, so a row counts as
        // selected only when selected_barang holds the very same instance as rvData.
        if(selected_barang.contains(rvData.get(position))){
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.lightPrimaryColor));
        }else{
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.Putih));
        }
    }

    /**
     * Maps each upper-cased first letter to the index of the first item that starts with it.
     * LinkedHashMap keeps first-seen order, so ["apel", "anggur", "beras"] gives {A=0, B=2}. Every
     * name must be non-empty.
     */
    private HashMap<String, Integer> calculateIndexesForName(ArrayList<DataBarang> items) {
        HashMap<String, Integer> mapIndex = new LinkedHashMap<>();
        for (int i = 0; i < items.size(); i++) {
            String name = items.get(i).getNama_barang();
            String index = name.substring(0, 1);
            index = index.toUpperCase();
            if (!mapIndex.containsKey(index)) {
                mapIndex.put(index, i);
            }
        }
        return mapIndex;
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameText, codeText, sellPriceText, quantityText, subText, discountText, priceTypeText;
        public ImageView lowStockIcon, productImage;
        /**
         * The warning icon from the layout, saved when the holder is created so a later bind can
         * put it back after another bind cleared it with null.
         */
        private android.graphics.drawable.Drawable lowStockIconDrawable;
        public LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.linierBarang);
            nameText = itemView.findViewById(R.id.txtNamaBarang);
            codeText = itemView.findViewById(R.id.txtKodeBarang);
            sellPriceText = itemView.findViewById(R.id.txtHargaJual);
            quantityText = itemView.findViewById(R.id.txtJumlah);
            lowStockIcon = itemView.findViewById(R.id.notifikasi_barang_mau_habis);
            lowStockIconDrawable = lowStockIcon.getDrawable();
            productImage = itemView.findViewById(R.id.gambar);
            subText = itemView.findViewById(R.id.subtext);
            discountText = itemView.findViewById(R.id.diskon);
            priceTypeText = itemView.findViewById(R.id.tipe_harga);
        }
    }
}
