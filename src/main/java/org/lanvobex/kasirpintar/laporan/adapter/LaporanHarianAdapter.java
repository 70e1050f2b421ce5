/*
 * Lists daily transactions as rows, splitting each transaction's created_at into day, month name,
 * year and time and showing the totals and profit as currency. Rows are recycled: a layout is
 * inflated only when convertView is null, and its holder is stored in the tag and read back on
 * reuse. A sync-status icon reflects status_update. A position-keyed selection set is kept for the
 * host screen to read.
 */
package org.lanvobex.kasirpintar.laporan.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;

public class LaporanHarianAdapter extends ArrayAdapter<DataTransaksi> {
    /**
     * Stores only selected positions mapped to true; unselected positions are absent.
     */
    public SparseBooleanArray mSelectedItemsIds;
    public Context context;
    public List<DataTransaksi> items;

    public static class ViewHolder {
        public TextView bulan, tanggal, totalKeseluruhan, keuntungan,hari;
        public TextView bulanNama, tahun;
        public ImageView statusIcon;

        private ViewHolder() {}
    }

    public LaporanHarianAdapter(Context context, int textViewResourceId, List<DataTransaksi> items) {
        super(context, textViewResourceId, items);
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = context;

        this.items = items;

        LayoutInflater.from(context);

    }

    public String[] bulan_ = {"", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"};

    /**
     * Accepts only zero-padded month keys "01" to "12"; anything else, such as "7", yields an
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
        ViewHolder holder = null;
        final DataTransaksi rowItem = getItem(position);
        // The holder lookups run once per inflated row; reused rows get their holder from the tag,
        // so the row layout must be the same for every item.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.adapter_laporan_harian, parent, false);
            holder = new LaporanHarianAdapter.ViewHolder();


            holder.bulan = (TextView) convertView
                    .findViewById(R.id.bulan);
            holder.tanggal = (TextView) convertView
                    .findViewById(R.id.total);

            holder.statusIcon = (ImageView) convertView
                    .findViewById(R.id.status_update);


            holder.totalKeseluruhan = (TextView) convertView
                    .findViewById(R.id.total_keseluruhan);
            holder.keuntungan = (TextView) convertView
                    .findViewById(R.id.keuntungan);

            holder.hari = (TextView) convertView
                    .findViewById(R.id.hari_);
            holder.bulanNama = (TextView) convertView
                    .findViewById(R.id.bulan_);
            holder.tahun = (TextView) convertView
                    .findViewById(R.id.tahun_);

            convertView.setTag(holder);
        } else {
            holder = (LaporanHarianAdapter.ViewHolder) convertView.getTag();
        }
        // created_at must hold a date, a space, then a time, with the date as year-month-day:
        // "Y-03-D hh:mm:ss" gives xx[1] = "hh:mm:ss" and s = {"Y", "03", "D"}. Nothing here
        // catches a value with a missing part, so the index access throws.
        String bulan = rowItem.getCreated_at();
        String[] xx = bulan.split(" ");
        String[] s = xx[0].split("-");

        holder.hari.setText(s[2]);
        holder.bulanNama.setText(bulan(s[1]));
        holder.tahun.setText(s[0]);
        // 0 shows the "curved" icon; any other value shows "checked".
        if(rowItem.isStatus_update() == 0){
            holder.statusIcon.setBackgroundResource(R.drawable.curved);
        }else{
            holder.statusIcon.setBackgroundResource(R.drawable.checked);
        }
        // Despite the field name, this view receives the time part of created_at.
        holder.bulan.setText(xx[1]);

        // holder.tanggal is bound to the R.id.total view and shows the full date, such as "D Mar
        // Y".
        holder.tanggal.setText(s[2] + " " + bulan(s[1]) + " " + s[0]);
        holder.totalKeseluruhan.setText(CurrencyFormater.cur(context, rowItem.getTotal()));
        holder.keuntungan.setText(CurrencyFormater.cur(context, rowItem.getUntung()));

        // Sets the row view's id to the transaction id, so a listener that receives the view can
        // identify the record without looking up the position.
        convertView.setId(rowItem.getId());

        return convertView;
    }

    public List<DataTransaksi> getWorldPopulation() {
        return items;
    }

    /**
     * Removes from the list that backs the superclass too, so the row disappears after the
     * notification.
     */
    @Override
    public void remove(DataTransaksi object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    /**
     * A position never stored reads as false, so the first toggle selects it.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }


    /**
     * Replaces the array instead of clearing it, so a reference from an earlier getSelectedIds
     * call still holds the old selection.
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


}
