/*
 * Shows each price type as a row with its name and one small grey chip per wholesale tier, in the
 * form "min @quantity = price". Every getView call inflates a fresh row and adds the chips in
 * code. The adapter gives each position its own view type. The filter refills the list from a
 * snapshot taken at construction.
 */
package org.lanvobex.kasirpintar.transaction.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.model.DataBarangGrosir;
import org.lanvobex.kasirpintar.database.barang.model.DataTipeHarga;

public class TransaksiPilihTipeHarga extends ArrayAdapter<DataTipeHarga> {
    public ArrayList<DataTipeHarga> items;
    public ArrayList<DataTipeHarga> itemsAll;
    public int viewResourceId;

    public String input;
    public Activity context;

    public TransaksiPilihTipeHarga(Activity context, int viewResourceId, ArrayList<DataTipeHarga> items, String input) {
        super(context, viewResourceId, items);
        this.items = items;
        this.input = input;
        this.context = context;
        // A shallow copy of the starting list; the filter restores from it.
        this.itemsAll = (ArrayList<DataTipeHarga>) items.clone();
        this.viewResourceId = viewResourceId;
    }

    private void highlightString(String myString) {
    }

    /**
     * Converts dp to pixels using the display density, truncating the result: 6 dp at density 2.0
     * gives 12 px, and 3 dp at 1.5 gives 4 px.
     */
    private int dp2px(int dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
        return px;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        DataTipeHarga transaksiArray = items.get(position);
        // getData_grosir() must be non-null; its size is both logged here and used to drive the
        // chip loop.
        LogData.d(transaksiArray.getData_grosir().size() + "oke");
        LayoutInflater vi;

        vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is ignored on purpose. Reusing it would append a new set of chips after the
        // ones already added to the horizontal layout.
        v = vi.inflate(viewResourceId, null);


        TextView nama_tipe_harga = (TextView) v.findViewById(R.id.nama_tipe_harga);
        LinearLayout linieHorizon = (LinearLayout) v.findViewById(R.id.horizon);
        nama_tipe_harga.setText(transaksiArray.getNama_tipe());

        // Each tier adds one chip with a 3 dp right margin, 6 dp horizontal padding and 12sp text,
        // showing the minimum quantity and the price, both formatted by CurrencyFormater.
        for (int i = 0; i < transaksiArray.getData_grosir().size(); i++) {
            //create view
            TextView insertPoint = new TextView(context);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, dp2px(3), 0);

            insertPoint.setLayoutParams(lp);
            insertPoint.setPadding(dp2px(6), 0, dp2px(6), 0);

            insertPoint.setText("min @" + CurrencyFormater.curNumber(context, transaksiArray.getData_grosir().get(i).getJumlah_minimum()) + " = " + CurrencyFormater.cur(context, transaksiArray.getData_grosir().get(i).getHarga()));
            insertPoint.setTextSize(12);
            // setBackground(Drawable) needs API 16, so below that the chips keep the default text
            // color and no background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                insertPoint.setTextColor(this.context.getResources().getColor(R.color.dark_grey));
                insertPoint.setBackground(this.context.getResources().getDrawable(R.drawable.bg_abu_abu));
            }
            linieHorizon.addView(insertPoint);


        }

        return v;
    }

    @Override
    public int getItemViewType(int pos) {
        // Giving each position its own type means ListView only offers a recycled view made for
        // that same position.
        return pos;
    }

    @Override
    public int getViewTypeCount() {
        // Mereturn jumlah tipe view dalam datamu.

        return Math.max(1, items.size());
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public Filter filter = new Filter() {
        public String convertResultToString(Object resultValue) {
            return ((DataTipeHarga) (resultValue)).getNama_tipe();
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            // Any non-null constraint copies all of itemsAll; a null one gives an empty result.
            if (constraint != null) {
                ArrayList<DataTipeHarga> result = new ArrayList<>();
                for (DataTipeHarga customer : itemsAll) {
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

        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<DataTipeHarga> filteredList = (ArrayList<DataTipeHarga>) results.values;
            // Only a non-empty result replaces the adapter's contents.
            if (results != null && results.count > 0) {
                clear();
                for (DataTipeHarga c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };
}
