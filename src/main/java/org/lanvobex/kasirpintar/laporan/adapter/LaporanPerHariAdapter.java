/*
 * Shows one list row per day of the sales report and lets a permitted user delete a whole day's
 * report. getView splits the day string into day, month abbreviation and year. It fills the money
 * and count fields only when the matching flag in the "shared_role" preferences is 1. The trash
 * icon opens a confirmation dialog whose Yes button deletes the day locally and pushes
 * transactions through Sinkronisasi. It then either finalizes or rolls back, and a success is
 * reported to the registered callback. Row selection is tracked separately, keyed by list
 * position.
 */
package org.lanvobex.kasirpintar.laporan.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.laporan.model.DataPerHari;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;

public class LaporanPerHariAdapter extends ArrayAdapter<DataPerHari> {
    /**
     * The same list is handed to the superclass, and remove and getWorldPopulation work on it
     * directly.
     */
    public List<DataPerHari> items;
    public Activity context;
    /**
     * Index 0 is empty so that a month number from 1 to 12 indexes its abbreviation directly.
     */
    public String[] bulan_ = {"", "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"
    };

    /**
     * Lets the host screen learn that a delete finished; only the success path of a delete calls
     * it, and always with true.
     */
    public interface callback{
        void deleteSuccess(boolean flag);
    }

    /**
     * Null until setCallback is called; the delete flow checks for null before using it.
     */
    public callback callback_variable;
    /**
     * Created on first use by prog and reused for later deletes; each push outcome hides it rather
     * than dismissing it.
     */
    public ProgressDialog progressDialog;


    public LaporanPerHariAdapter(Activity context, int resource,
                                 List<DataPerHari> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        LayoutInflater inflater = LayoutInflater.from(context);
    }

    /**
     * Maps a two-digit month string to its abbreviation: "04" picks bulan_[4], "Apr". Any other
     * text, such as "4" or "13", gives an empty string, and a null argument throws at the first
     * equals.
     */
    public String bulan(String bulan){
        String month = "";
        if(bulan.equals("01")){
            month = bulan_[1];
        }else if(bulan.equals("02")){
            month = bulan_[2];
        }else if(bulan.equals("03")){
            month = bulan_[3];
        }else if(bulan.equals("04")){
            month = bulan_[4];
        }else if(bulan.equals("05")){
            month = bulan_[5];
        }else if(bulan.equals("06")){
            month = bulan_[6];
        }else if(bulan.equals("07")){
            month = bulan_[7];
        }else if(bulan.equals("08")){
            month = bulan_[8];
        }else if(bulan.equals("09")){
            month = bulan_[9];
        }else if(bulan.equals("10")){
            month = bulan_[10];
        }else if(bulan.equals("11")){
            month = bulan_[11];
        }else if(bulan.equals("12")){
            month = bulan_[12];
        }

        return month;
    }

    /**
     * Holds selected positions only: selectView stores true entries and deletes false ones, so
     * size() is the number of selected rows.
     */
    public SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * Holds one row's views; getView builds a new one on every call.
     */
    public static class ViewHolder {
        public TextView tahunAtauBulan;
        public TextView total;
        public TextView totalKeseluruhan;
        public TextView keuntungan;
        public ImageView sampah;
        public TextView hari;
        public TextView bulan;
        public TextView tahun;

        private ViewHolder() {}
    }

    /**
     * A new row is inflated on every call and convertView is not reused, so each call pays for
     * inflation and every findViewById lookup.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DataPerHari rowItem = getItem(position);

        final ViewHolder holder = new ViewHolder();

        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        View rowView = mLayoutInflater.inflate(R.layout.adapter_laporan_tahun_dan_bulan,
                parent, false);
        holder.tahunAtauBulan = (TextView) rowView.findViewById(R.id.tahun_atau_bulan);
        holder.total = (TextView) rowView.findViewById(R.id.total);
        holder.totalKeseluruhan = (TextView) rowView.findViewById(R.id.total_keseluruhan);
        holder.keuntungan = (TextView) rowView.findViewById(R.id.keuntungan);
        holder.sampah = (ImageView) rowView.findViewById(R.id.sampah);
        holder.hari = (TextView) rowView.findViewById(R.id.hari_);
        holder.bulan = (TextView) rowView.findViewById(R.id.bulan_);
        holder.tahun = (TextView) rowView.findViewById(R.id.tahun_);

        rowView.setTag(holder);
        // getHari must start with a "YYYY-MM-DD" token, optionally followed by a space and more
        // text. That token splits into [YYYY, MM, DD], and the title reads "DD Mon YYYY", so month
        // "04" shows "Apr". Fewer than three dash-separated parts make the index 2 access throw.
        String[] thn = rowItem.getHari().split(" ");
        String[] hari = thn[0].split("-");
        holder.tahunAtauBulan.setText(hari[2] + " " + bulan(hari[1]) + " " + hari[0]);
        holder.hari.setText(hari[2]);
        holder.bulan.setText(bulan(hari[1]));
        holder.tahun.setText(hari[0]);

        // Each role flag defaults to 1, so a missing key grants access; any other stored value
        // hides that figure.
        SharedPreferences shared_role = context.getSharedPreferences("shared_role", Activity.MODE_PRIVATE);

        if(shared_role.getInt("laporan_keuntungan", 1) == 1){
            holder.keuntungan.setText(CurrencyFormater.cur(context, Double.valueOf(rowItem.getUntung())));
        }else{
            holder.keuntungan.setText("No Access");
        }

        if(shared_role.getInt("laporan_pendapatan", 1) == 1){
            holder.totalKeseluruhan.setText(CurrencyFormater.cur(context, rowItem.getTotal()));
        }else{
            holder.totalKeseluruhan.setText("No Access");
        }

        // Without access the count is left blank rather than showing "No Access", unlike the two
        // money fields.
        if(shared_role.getInt("laporan_jumlah_transaksi", 1) == 1){
            holder.total.setText(CurrencyFormater.curNumber(context, Double.valueOf(rowItem.getCounter())) + " " + context.getResources().getString(R.string.laporan_transaksi));
        }else{
            holder.total.setText("");
        }

        // Only the date token of getHari is passed on, so the delete targets the whole day
        // whatever follows the space.
        if(shared_role.getInt("hapus_laporan", 1) == 1){
            holder.sampah.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String t[] = rowItem.getHari().split(" ");
                    peringatanHapusBarang(t[0]);
                }
            });
        }else{
            holder.sampah.setVisibility(View.GONE);
        }




        // Replaces the ViewHolder tag set above with the day-of-month string, so code reading this
        // row's tag gets "DD", not the holder.
        rowView.setTag(hari[2]);

        return rowView;
    }

    /**
     * Returns the live list, not a copy; changes made through it appear after
     * notifyDataSetChanged.
     */
    public List<DataPerHari> getWorldPopulation() {
        return items;
    }

    @Override
    public void remove(DataPerHari object) {
        // Removes the first element equal to object, then redraws the list.
        items.remove(object);
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // An absent position reads as false, so the first toggle selects it and the second deletes
        // it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replaces the array instead of clearing it, so an array returned earlier by
        // getSelectedIds keeps the old selection.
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
     * Asks for confirmation, deletes the day's report locally, then pushes transactions. On
     * success the checkbox decides whether the day's sales get their stock back before
     * deleteLaporan. On failure rollbackLaporan runs and the dialog stays open, since only the
     * success branch cancels it.
     */
    private void peringatanHapusBarang(final String hari){
        final AlertDialog alert = new AlertDialog.Builder(context).create();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hapus_transaksi, null);
        // The checkbox is read only once the push succeeds, so its state at that moment decides
        // the stock return.
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.ck);

        Button tidak = (Button) view.findViewById(R.id.tidak);
        Button ya = (Button) view.findViewById(R.id.ya);

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              final  ModelLaporan laporan = new ModelLaporan(context);
                laporan.deleteLaporanPerhari(hari);
                // The day's sales are read now: a successful push removes them.
                final ArrayList<DataTransaksi> dataKembali = laporan.kembaliDataTransaksiByTanggal(hari);

                Sinkronisasi sinkronisasi = new Sinkronisasi(context);
                // The progress dialog appears before the asynchronous push, and both outcomes hide
                // it.
                prog();

                sinkronisasi.pushTransaksi(new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean success) {
                        if(success){
                            if (checkBox.isChecked()) {
                                laporan.kembalikanStok(dataKembali);
                            }

                            laporan.deleteLaporan();
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();

                            if (progressDialog != null && progressDialog.isShowing()){
                                progressDialog.hide();
                            }

                            if(callback_variable != null){
                                callback_variable.deleteSuccess(true);
                            }

                            alert.cancel();
                        }else{
                            laporan.rollbackLaporan();

                            connectionFailed();
                        }

                    }
                });
            }
        });

        alert.setView(view);
        alert.show();
    }

    /**
     * Reuses one dialog, so repeated deletes update a single progress window rather than stacking
     * new ones.
     */
    private void prog() {
        if (progressDialog == null){
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Connection to Cloud");
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    /**
     * Shows the failure dialog, then hides the progress. The confirmation dialog behind it stays
     * open with its Yes listener attached, so pressing Yes runs the whole delete again.
     */
    private void connectionFailed(){
        AlertDialogCustom alertDialogCustom = new AlertDialogCustom(context);
        alertDialogCustom.simple(context.getString(R.string.pengaturan_sinkronisasi_koneksi_gagal), context.getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.hide();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications, because the delete flow
     * checks for null.
     */
    public void setCallback(callback callback_variable){
        this.callback_variable = callback_variable;
    }
}
