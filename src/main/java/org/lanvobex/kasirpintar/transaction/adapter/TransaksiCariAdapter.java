/*
 * Builds the rows of a product search list shown while making a transaction. Each row shows the
 * price, stock, discount, a quantity badge, a product picture or two-letter initials, and the
 * product name with the search text in bold blue. The constructor snapshots the starting list into
 * itemsAll and picks the picture storage mode from the SDK level once. getView reads the live list
 * by position, and the filter refills that live list from the snapshot.
 */
package org.lanvobex.kasirpintar.transaction.adapter;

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
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.Spot;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;

import tourguide.tourguide.TourGuide;

public class TransaksiCariAdapter extends ArrayAdapter<DataBarang> {
    /**
     * This is the same list handed to super, so clear() and add() in the filter change it directly
     * and getView sees the result.
     */
    public final ArrayList<DataBarang> items;
    /**
     * A shallow copy: later clear() or add() calls on items leave it untouched, but the DataBarang
     * objects are shared, so edits to an item show in both lists.
     */
    public final ArrayList<DataBarang> itemsAll;
    public final int viewResourceId;

    /**
     * The text highlighted in product names. It must be non-null because getView lower-cases it
     * for every row that has a name view.
     */
    public final String input;
    public final Activity context;
    /**
     * True from Android 10 (API 29, Q) upward. It decides both where the picture path points and
     * whether the picture comes from ScopeStorage or from Glide.
     */
    public Boolean scopedStorage;

    public TourGuide mTourGuideHandler;

    public TransaksiCariAdapter(Activity context, int viewResourceId, ArrayList<DataBarang> items, String input) {
        super(context, viewResourceId, items);
        this.items = items;
        this.input = input;
        this.context = context;
        this.itemsAll = (ArrayList<DataBarang>) items.clone();
        this.viewResourceId = viewResourceId;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scopedStorage = true;
        } else {
            scopedStorage = false;
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Rows are recycled, so a reused convertView keeps its old state; for this reason most
        // visibility branches below set both the shown and the hidden case.
        if (v == null) {

            LayoutInflater vi;

            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(viewResourceId, null);

        }
        DataBarang transaksiArray = items.get(position);


        // The view id and tag carry the item id and the text "code name", so click handlers can
        // identify the row without a holder object.
        v.setId(transaksiArray.getId());//set id as holder

        try {
            v.setTag(transaksiArray.getKode_barang() + " " + transaksiArray.getNama_barang());//set Tag as holder


        } catch (Exception ex) {
            // If building the combined tag throws, the tag falls back to the code alone.
            v.setTag(transaksiArray.getKode_barang());//set Tag as holder
        }

        final TextView nama2 = v.findViewById(R.id.nama_barang);
        TextView code = v.findViewById(R.id.kode_barang);
        final ImageView notifikasi = v.findViewById(R.id.notifikasi);
        final ImageView imageView = v.findViewById(R.id.gambar);
        final TextView subtextView = v.findViewById(R.id.subtext);

        TextView jumlahTransaksi = (TextView) v.findViewById(R.id.jumlah_transaksi);

        TextView discount = (TextView) v.findViewById(R.id.diskon);

        TextView stok = (TextView) v.findViewById(R.id.stok);

        TextView tipe_harga = (TextView) v.findViewById(R.id.tipe_harga);
        // INVISIBLE keeps the badge's space in the layout: a quantity of 0 or less hides the
        // badge, and any positive quantity shows it.
        if (transaksiArray.getJumlah_transaksi() <= 0) {
            jumlahTransaksi.setVisibility(View.INVISIBLE);
        } else {
            jumlahTransaksi.setVisibility(View.VISIBLE);
        }
        // GONE removes the discount label's space entirely when there is no positive discount.
        if (transaksiArray.getDiskon() > 0) {
            discount.setText("-" + transaksiArray.getDiskon() + "%");
            discount.setVisibility(View.VISIBLE);
        } else {
            discount.setVisibility(View.GONE);

        }

        SharedPreferences sp = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        // Only the first row can trigger the guided step anchored on the picture view, and only
        // while the preference under the key "false" holds "false" or is missing. Posting defers
        // the call until after getView has returned.
        if (position == 0) {

            try {

                if (sp.getString("false", "false").equals("false")) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {

                            Spot.Spot(context, imageView, "langkah_pertama_transaksi", context.getResources().getString(R.string.langkah) + " 1", context.getString(R.string.klik_barang_untuk_tambah_transaksi));

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Visibility only changes when data_grosir is non-null: longer than 2 characters shows the
        // price-type label, and a two-character value such as "[]" hides it. With null, a recycled
        // row keeps its previous visibility.
        if (transaksiArray.getData_grosir() != null) {
            if (transaksiArray.getData_grosir().length() > 2) {
                tipe_harga.setVisibility(View.VISIBLE);

            } else {
                tipe_harga.setVisibility(View.GONE);

            }
        }


        jumlahTransaksi.setText(CurrencyFormater.curNumber(context, transaksiArray.getJumlah_transaksi()));

        String namaBarang = transaksiArray.getNama_barang();
        // The initials are the first two characters in upper case, e.g. "kopi" → "KO". A
        // one-character name gives one letter and an empty name gives "".
        subtextView.setText(namaBarang.substring(0, Math.min(2, namaBarang.length())).toUpperCase());

        subtextView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);

        String pathgambar = "";
        // Either way the file name is the item code plus ".png". Scoped storage looks in a folder
        // under the shared Pictures directory; older versions use a folder that includes the login
        // "id" preference.
        if (scopedStorage) {
            String pathname = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/KasirPintar/Barang/Gambar/";
            pathgambar = pathname + transaksiArray.getKode_barang() + ".png";

        } else {

            SharedPreferences sharedPreferencesLogin = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

            String me = sharedPreferencesLogin.getString("id", "");

            String pathname = Environment.getExternalStorageDirectory() + "/KasirPintar/" + me + "/Barang/Gambar/";
            pathgambar = pathname + transaksiArray.getKode_barang() + ".png";

        }

        // The existence check uses the computed path in both modes. A missing file leaves the
        // initials showing in place of the picture.
        File imgFile = new File(pathgambar);
        if (imgFile.exists()) {
            if (scopedStorage) {
                // ScopeStorage is given only the file name, not the full path computed above.
                Bitmap myBitmap = new ScopeStorage().getImageThumbnail(context, transaksiArray.getKode_barang() + ".png");

                imageView.setImageBitmap(myBitmap);

            } else {
                try {

                    // skipMemoryCache(true) stops Glide from serving this image from its memory
                    // cache.
                    Glide.with(context).load(pathgambar).skipMemoryCache(true).into(imageView);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            imageView.setVisibility(View.VISIBLE);
            subtextView.setVisibility(View.GONE);

        } else {
            //menambahkan subtext pada gambar

            imageView.setVisibility(View.GONE);
            subtextView.setVisibility(View.VISIBLE);
        }


        // Price, highlight and stock are only bound when the layout has a name view.
        if (nama2 != null) {
            code.setText(CurrencyFormater.cur(context, transaksiArray.getHarga_jual()));

            String highlight = input;
            String viewText = transaksiArray.getNama_barang();
            // The match ignores case under Locale.US and finds only the first occurrence. Example:
            // input "kop" and name "Es Kopi" give indexOf 3 and end 6, so "Kop" turns bold blue.
            // An empty input matches at 0 with an empty span.
            int indexOf = viewText.toLowerCase(Locale.US).indexOf(highlight.toLowerCase(Locale.US));
            int length = highlight.length() + indexOf;
            if (indexOf != -1) {// found
                Spannable spannable = new SpannableString(viewText);

                // A single empty state set matches every view state, so the highlight stays blue
                // whether the row is pressed or selected.
                int[][] states = new int[][]{
                        new int[]{},
                };

                int[] colors = new int[]{
                        Color.BLUE,
                };
                ColorStateList myList = new ColorStateList(states, colors);

                // The null family keeps the typeface, -1 keeps the text size, and the null link
                // color leaves links as they are.
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, myList, null);
                spannable.setSpan(highlightSpan, indexOf, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nama2.setText(spannable);

            } else {
                nama2.setText(viewText);

            }

            SharedPreferences prefpengaturan = context.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);

            int batas_stok = prefpengaturan.getInt("notifikasi_batas_stok", 0);
            SharedPreferences pref = context.getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);


            // Stock shows unless the "stok" flag in the "kebutuhan" preferences is false; the flag
            // defaults to true.
            if (pref.getBoolean("stok", true)) {
                stok.setText(CurrencyFormater.curNumber(context, transaksiArray.getStok()) + "\u30fb");

                stok.setVisibility(View.VISIBLE);
            } else {
                stok.setVisibility(View.GONE);

            }

            // This runs after the preference check, so items with is_stok 1 never show stock,
            // whatever the preference says.
            if (transaksiArray.getIs_stok() == 1) {
                stok.setVisibility(View.GONE);
            }
        }

        return v;
    }


    @Override
    public Filter getFilter() {
        // Every caller shares this single Filter instance.
        return filter;
    }

    public Filter filter = new Filter() {
        // When a suggestion is chosen in an auto-complete field, the product name is the text
        // placed in the box.
        public String convertResultToString(Object resultValue) {
            return ((DataBarang) (resultValue)).getNama_barang();
        }

        // Runs off the UI thread. Any non-null constraint returns every item of itemsAll in its
        // original order. A null constraint gives an empty result with count 0.
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                ArrayList<DataBarang> result = new ArrayList<>();
                for (DataBarang customer : itemsAll) {
                    result.add(customer);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                filterResults.count = result.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        // Runs on the UI thread. The list is only replaced when count > 0, so an empty result
        // leaves the current rows in place.
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<DataBarang> filteredList = (ArrayList<DataBarang>) results.values;
            if (results != null && results.count > 0) {
                clear();
                for (DataBarang c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }


    };
}
