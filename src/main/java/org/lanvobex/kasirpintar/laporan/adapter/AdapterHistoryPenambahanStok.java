/*
 * Shows the stock-addition history as list rows, one per DataHistoryStok, with the date, the added
 * stock and the base price. Edit and delete controls appear only when the "ubah_stok_barang" role
 * flag allows them and the item is not a service. The adapter never changes stock itself: edit
 * clicks and confirmed deletes are passed to the registered callback with the row position. A
 * position-keyed selection set is kept alongside for the host screen to read.
 */
package org.lanvobex.kasirpintar.laporan.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.laporan.model.DataHistoryStok;

public class AdapterHistoryPenambahanStok extends ArrayAdapter<DataHistoryStok> {
    public callback callback_variable;
    /**
     * Holds only selected positions mapped to true; deselected positions are deleted, not stored
     * as false.
     */
    public SparseBooleanArray mSelectedItemsIds;
    public Context context;
    public List<DataHistoryStok> items;


    /**
     * Receives the row position from getView; the implementer does the real edit or delete against
     * its own data.
     */
    public interface callback {
        void editStok(int position);

        void deleteStok(int position);
    }

    public void setCallback(callback callbackVariable){
        this.callback_variable = callbackVariable;
    }

    public static class ViewHolder {
        public TextView tahunAtauBulan, total, keuntungan;
        public LinearLayout deleteLayout, editLayout;

        private ViewHolder() {}
    }

    public AdapterHistoryPenambahanStok(Context context, int textViewResourceId, List<DataHistoryStok> items) {
        super(context, textViewResourceId, items);
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = context;

        this.items = items;

        LayoutInflater.from(context);

    }

    /**
     * Index 0 is an empty filler so a month number can be used directly as the index.
     */
    public String[] bulan_ = {"", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"};

    /**
     * Matches only two-digit, zero-padded keys: "03" gives "Mar", while "3", "13" or "" give an
     * empty string.
     */
    public String bulan(String k) {
        if (k.equals("01")) {
            return bulan_[1];
        } else if (k.equals("02")) {
            return bulan_[2];
        } else if (k.equals("03")) {
            return bulan_[3];
        } else if (k.equals("04")) {
            return bulan_[4];
        } else if (k.equals("05")) {
            return bulan_[5];
        } else if (k.equals("06")) {
            return bulan_[6];
        } else if (k.equals("07")) {
            return bulan_[7];
        } else if (k.equals("08")) {
            return bulan_[8];
        } else if (k.equals("09")) {
            return bulan_[9];
        } else if (k.equals("10")) {
            return bulan_[10];
        } else if (k.equals("11")) {
            return bulan_[11];
        } else if (k.equals("12")) {
            return bulan_[12];
        } else {
            return "";
        }
    }


    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DataHistoryStok rowItem = getItem(position);
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so convertView is never reused and the stored
        // holder tag is never read back.
        convertView = mInflater.inflate(R.layout.adapter_history_stok, parent, false);
        holder = new AdapterHistoryPenambahanStok.ViewHolder();
        holder.tahunAtauBulan = (TextView) convertView
                .findViewById(R.id.tahun_atau_bulan);
        holder.total = (TextView) convertView
                .findViewById(R.id.total);
        TextView totalKeseluruhan = (TextView) convertView
                .findViewById(R.id.total_keseluruhan);
        holder.keuntungan = (TextView) convertView
                .findViewById(R.id.keuntungan);
        holder.editLayout = (LinearLayout) convertView.findViewById(R.id.edit);
        holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.hapus);
        convertView.setTag(holder);
        // Takes the part of getTanggal before the first space and splits it on "/", expecting
        // year/month/day; for example "Y/03/D hh:mm" gives s = {"Y", "03", "D"}.
        String[] s = rowItem.getTanggal().split(" ")[0].split("/");
        // 0 shows the formatted stock count and 1 shows "Unlimited"; any other value leaves the
        // layout's default text.
        if (rowItem.getBarang_jasa() == 0) {
            holder.total.setText(CurrencyFormater.curNumber(context, rowItem.getStok()));

        } else if (rowItem.getBarang_jasa() == 1) {
            holder.total.setText("Unlimited");
        }
        // Reorders the parts to day, month name, year ("D Mar Y"); a date with fewer than three
        // parts throws an index error here, which the catch turns into a blank label.
        try {
            holder.tahunAtauBulan.setText(s[2] + " " + bulan(s[1]) + " " + s[0]);
        } catch (Exception e) {
            holder.tahunAtauBulan.setText("");
        }

        SharedPreferences mPref = context.getSharedPreferences("shared_role", Context.MODE_PRIVATE);


        // A missing key reads as 1, so the controls stay visible unless the role explicitly stores
        // 0.
        if (mPref.getInt("ubah_stok_barang",1) == 0) {
            holder.deleteLayout.setVisibility(View.GONE);
            holder.editLayout.setVisibility(View.GONE);
        } else {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.editLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    peringatanHapusBarang(position);
                }
            });

            holder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback_variable != null) {
                        callback_variable.editStok(position);
                    }
                }
            });
        }
        // Service rows (1) lose both controls even when the role flag shown them above.
        if (rowItem.getBarang_jasa() == 1) {
            holder.deleteLayout.setVisibility(View.GONE);
            holder.editLayout.setVisibility(View.GONE);
        }
        // The "keuntungan" view is filled with the base price, not a profit value.
        holder.keuntungan.setText(CurrencyFormater.cur(context,rowItem.getHarga_dasar()));



        return convertView;
    }

    public List<DataHistoryStok> getWorldPopulation() {
        return items;
    }

    /**
     * Removes from the same list the superclass was built with, so getItem and getCount reflect
     * the removal once the change is notified.
     */
    @Override
    public void remove(DataHistoryStok object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    /**
     * get() returns false for positions never stored, so the first toggle selects.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }


    /**
     * Swaps in a fresh array rather than clearing it, so an array returned earlier by
     * getSelectedIds keeps its old entries.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }


    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    /**
     * Only asks for confirmation: "ya" hands the position to deleteStok and closes the dialog, and
     * "tidak" cancels it; with no callback set, "ya" just closes the dialog.
     */
    private void peringatanHapusBarang(final int position) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        final View checkBoxLayout = inflater.inflate(R.layout.dialog_hapus_barang, null);
        final Button tidak = (Button) checkBoxLayout.findViewById(R.id.tidak);
        final Button ya = (Button) checkBoxLayout.findViewById(R.id.ya);
        tidak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback_variable != null) {
                    callback_variable.deleteStok(position);
                }
                dialog.dismiss();

            }
        });

        dialog.setView(checkBoxLayout);
        dialog.show();
    }
}
