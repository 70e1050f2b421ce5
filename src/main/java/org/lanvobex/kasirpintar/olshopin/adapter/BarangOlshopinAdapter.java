/*
 * Binds a list of DataBarang items into rows of an item picker. Each row shows the name, the
 * price, the stock state, any discount, a product picture or two-letter initials, and a highlight
 * when the item is selected. The constructor reads the stock-warning threshold, the stock-display
 * switch and the storage mode once, so later preference changes only apply to a new adapter.
 * onCreateViewHolder inflates a row whose ViewHolder finds its views and keeps the row's original
 * warning icon. onBindViewHolder then restores that icon and sets every per-row state again,
 * because rows are reused for other items.
 */
package org.lanvobex.kasirpintar.olshopin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

public class BarangOlshopinAdapter extends RecyclerView.Adapter<BarangOlshopinAdapter.ViewHolder> {

    /**
     * Items in display order. The adapter keeps the caller's list object itself, so the caller's
     * changes show once the RecyclerView is notified.
     */
    public ArrayList<DataBarang> rvData = new ArrayList<>();
    public Activity context;
    /**
     * Items drawn with the highlight colour. Membership is tested with contains, so DataBarang
     * equality decides which rows match. It is the caller's own list object, so the caller's edits
     * show on the next bind.
     */
    public ArrayList<DataBarang> selected_barang = new ArrayList<>();
    /**
     * Stock at or below this value but above zero marks a row yellow. With the default of 0, no
     * stock can be both, so yellow never appears.
     */
    public int stockThreshold = 0;
    public String searchKeyword;
    /**
     * When false, the stock column shows "Unlimited" for every item and no stock colour is chosen.
     */
    public boolean showStock;
    /**
     * True from Android 10 (API 29). It selects the shared Pictures folder and thumbnail loading
     * instead of the per-user folder and Glide.
     */
    public boolean scopedStorage;

    public BarangOlshopinAdapter(ArrayList<DataBarang> rvData, Activity context, ArrayList<DataBarang> selected_barang, String keyword) {
        this.searchKeyword = keyword;
        this.rvData = rvData;
        this.context = context;
        this.selected_barang = selected_barang;
        SharedPreferences sharedPref = context.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        stockThreshold = sharedPref.getInt("notifikasi_batas_stok", 0);
        SharedPreferences prefsneedstok = context.getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        showStock = prefsneedstok.getBoolean("stok", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scopedStorage = true;
        } else {
            scopedStorage = false;
        }
    }
    /**
     * Maps the upper-cased first letter of each name to the position of the first item that starts
     * with it, and LinkedHashMap keeps the letters in order of first appearance. For Apel, anggur,
     * Beras the result is A=0, B=2. Every name needs at least one character, since substring(0, 1)
     * throws on an empty one.
     */
    private HashMap<String, Integer> calculateIndexesForName(ArrayList<DataBarang> items) {
        // This method receives DataBarang objects, extracts their names and creates the indexes
        HashMap<String, Integer> mapIndex = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < items.size(); i++) {
            DataBarang constant = items.get(i);
            String name = constant.getNama_barang();
            String index = name.substring(0, 1).toUpperCase();

            if (mapIndex.get(index) == null)
                mapIndex.put(index, i);
        }

        return mapIndex;
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }
    @Override
    public void onBindViewHolder( BarangOlshopinAdapter.ViewHolder holder, final int position) {
        final DataBarang data = rvData.get(position);

        // Put the layout's warning icon back first, because a reused row may have had it cleared
        // for an in-stock item.
        holder.stockWarningIcon.setImageDrawable(holder.stockWarningDrawable);
        if (showStock) {
            // With a threshold of 5, stock 3 gives yellow, stock 0 or -2 gives red, and stock 8
            // gives green and hides the icon. The icon stays for yellow and red.
            if ((data.getStok() <= stockThreshold) && (data.getStok() > 0)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.hargaJualText.setBackground(context.getResources().getDrawable(R.drawable.bg_kuning));
                }
            } else {
                if ((data.getStok() <= 0)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.hargaJualText.setBackground(context.getResources().getDrawable(R.drawable.bg_merah));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.hargaJualText.setBackground(context.getResources().getDrawable(R.drawable.bg_green_muda));
                    }
                    holder.stockWarningIcon.setImageDrawable(null);
                }
            }
            // An is_stok of 1 overrides the colour chosen above with green and hides the icon,
            // whatever the stored stock count is.
            int unlimitedFlag = data.getIs_stok();
            // DETEKSI UNLIMITED STOCK
            if (unlimitedFlag == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.hargaJualText.setBackground(
                            context.getResources().getDrawable(R.drawable.bg_green_muda)
                    );
                }
                holder.stockWarningIcon.setImageDrawable(null);
            }

            String bds = data.getBerat_dan_satuan() == null ? "" : " " + data.getBerat_dan_satuan();
            // Shows the stock count, formatted with the app's number format, in the view whose
            // background carries the stock colour.
            holder.hargaJualText.setText(CurrencyFormater.curNumber(context, data.getStok()));
        }else{
            holder.hargaJualText.setText("Unlimited");
        }
        // Runs whether or not stock is shown, so an is_stok of 1 always reads "Unlimited" in place
        // of the count set above.
        if (data.getIs_stok() == 1) {
            holder.hargaJualText.setText("Unlimited");
            holder.stockWarningIcon.setImageDrawable(null);
        }
        final String keyword = searchKeyword;
        final String filterText = data.getNama_barang();

        // The match ignores case, using Locale.US lowering, and endPos is exclusive. For the name
        // "Beras Putih" and keyword "ras", startPos is 2 and endPos is 5. An empty keyword matches
        // at 0 with a zero-length span, and searchKeyword must not be null.
        int startPos = filterText.toLowerCase(Locale.US).indexOf(keyword.toLowerCase(Locale.US));
        int endPos = startPos + keyword.length();


        try {
            // Two-letter initials serve as the placeholder when no picture exists: "beras" shows
            // "Be". A one-letter name makes substring(1, 2) throw, and the catch shows just its
            // capital letter.
            holder.subtitleText.setText(
                    data.getNama_barang()
                            .substring(0, 1)
                            .toUpperCase() +
                            data.getNama_barang()
                                    .substring(1, 2)
                                    .toLowerCase()
                                    );
        }catch (Exception e){
            e.printStackTrace();
            holder.subtitleText.setText(data.getNama_barang().substring(0, 1).toUpperCase());
        }

        float diskon = data.getDiskon();
        if(diskon > 0){
            // Float concatenation keeps the decimal, so a discount of 10 shows "-10.0%".
            holder.discountText.setText("-"+diskon+"%");
            holder.discountText.setVisibility(View.VISIBLE);
        }else{
            holder.discountText.setVisibility(View.GONE);
        }

        double harga = data.getHarga_jual();
        if (startPos != -1) {
            Spannable spanRange = new SpannableString(filterText);
            ColorStateList blueColor = new ColorStateList(new int[][] { new int[] {}}, new int[] {Color.BLUE});
            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
            spanRange.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.namaBarangText.setText(spanRange);
        } else {
            holder.namaBarangText.setText(filterText);
        }
        // The selling price, formatted as currency, goes into the kodeBarangText view.
        holder.kodeBarangText.setText(CurrencyFormater.cur(context,harga));
        SharedPreferences sharedPre = context.getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        String useridapp;
        String fileUri;
        // The picture file is named by item code. With scoped storage it sits in the shared
        // Pictures folder; otherwise it sits under a folder named by the logged-in user id from
        // the myloginapp preferences.
        if(scopedStorage) {
            fileUri = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/KasirPintar/Barang/Gambar/" + data.getKode_barang() + ".png";
        }else{
            SharedPreferences prefs = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            useridapp = prefs.getString("id", "");
            fileUri = Environment.getExternalStorageDirectory() + "/KasirPintar/"+ useridapp +"/Barang/Gambar/" + data.getKode_barang() + ".png";
        }
        File imgFile=new File(fileUri);
        // A found picture replaces the initials. With no file the image is hidden and the initials
        // are shown, so every bind sets both views.
        if (imgFile.exists()) {
            if (scopedStorage) {
                ScopeStorage scopeStorage = new ScopeStorage();
                Bitmap thumbnailBitmap = scopeStorage.getImageThumbnail(context,data.getKode_barang()+ ".png");
                holder.productImage.setImageBitmap(thumbnailBitmap);
            }else{
                Glide.with(context)
                        .load(fileUri)
                        .into(holder.productImage);
            }
            holder.productImage.setVisibility(View.VISIBLE);
            holder.subtitleText.setVisibility(View.GONE);
        } else {
            holder.productImage.setVisibility(View.GONE);
            holder.subtitleText.setVisibility(View.VISIBLE);
        }


        // Both branches set a colour, so a reused row never keeps another item's highlight.
        if (selected_barang.contains(rvData.get(position))) {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.lightPrimaryColor));
        } else {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.Putih));
        }

    }

    @Override
    public BarangOlshopinAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_barang_olshopin, parent, false);
        return new BarangOlshopinAdapter.ViewHolder(v);
    }
    /**
     * Holds the row's views. stockWarningDrawable is taken from the freshly inflated layout so
     * onBindViewHolder can restore the icon after a bind set it to null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView namaBarangText,kodeBarangText,hargaJualText;
        public ImageView stockWarningIcon;
        public Drawable stockWarningDrawable;
        public ImageView productImage;
        public TextView subtitleText;
        public TextView discountText;

        public ViewHolder(View view) {
            super(view);
            itemLayout =  view.findViewById(R.id.linierBarang);
            namaBarangText =  view.findViewById(R.id.txtNamaBarang);
            kodeBarangText =  view.findViewById(R.id.txtKodeBarang);
            hargaJualText =  view.findViewById(R.id.txtHargaJual);
            TextView stokText =  view.findViewById(R.id.txtJumlah);
            stockWarningIcon = view.findViewById(R.id.notifikasi_barang_mau_habis);
            stockWarningDrawable = stockWarningIcon.getDrawable();
            productImage = view.findViewById(R.id.gambar);
            subtitleText = view.findViewById(R.id.subtext);
            discountText = view.findViewById(R.id.diskon);
            TextView tipeHargaText = view.findViewById(R.id.tipe_harga);
        }
    }

}
