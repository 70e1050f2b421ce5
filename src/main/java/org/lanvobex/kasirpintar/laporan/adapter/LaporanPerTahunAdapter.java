/*
 * Binds one list row per yearly report record and lets the user delete a whole year's report.
 * getView fills each row from a DataPerTahun, hides the month and year fields, and decides from
 * flags in the "shared_role" preferences whether profit, revenue, transaction count and the delete
 * icon are shown. Tapping the delete icon opens a confirmation dialog. Confirming calls
 * ModelLaporan, reads that year's transactions and then pushes transactions through Sinkronisasi
 * behind a progress dialog. On success stock may be returned and the registered callback is told;
 * on failure the report is rolled back and a connection error is shown.
 */
package org.lanvobex.kasirpintar.laporan.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import org.lanvobex.kasirpintar.laporan.model.DataPerTahun;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;

public class LaporanPerTahunAdapter extends ArrayAdapter<DataPerTahun> {

    /**
     * This is the same list handed to the ArrayAdapter constructor, which keeps that list as its
     * data, so removing from it changes what the adapter shows.
     */
    public List<DataPerTahun> tahunList;
    /**
     * Caches the row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated, not each time a recycled row is bound.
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
     * Index 0 is empty so that month number n maps straight to bulan_[n], for example 3 to "Mar".
     */
    public String[] bulan_ = new String[]{"", "Jan", "Feb", "Mar", "Apr", "May",
            "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"};
    public Activity context;
    /**
     * Maps list positions to true for selected rows. selectView deletes an entry instead of
     * storing false, so the size is the number of selected rows.
     */
    public SparseBooleanArray mSelectedItemsIds;
    public callback callbackListener;
    /**
     * Created on first use by showProgress and reused afterwards. It is only hidden, never
     * dismissed, so the same instance serves every later delete.
     */
    public ProgressDialog progressDialog;

    public LaporanPerTahunAdapter(Activity context, int resource, List<DataPerTahun> tahun) {
        super(context, resource, tahun);
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = context;
        this.tahunList = tahun;
        LayoutInflater.from(context);
    }

    /**
     * Shows the connection-failed alert and hides the progress dialog if it is up, so a failed
     * push does not leave the spinner running.
     */
    private void connectionFailed() {
        AlertDialogCustom alert = new AlertDialogCustom(context);
        alert.simple(context.getString(R.string.pengaturan_sinkronisasi_koneksi_gagal), context.getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Connection to Cloud");
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    /**
     * Accepts only two-digit month strings: "03" gives "Mar", while "3", "13" or any other text
     * gives an empty string. A null argument throws at the first equals call.
     */
    public String bulan(String s) {
        if (s.equals("01")) {
            s = bulan_[1];
        } else if (s.equals("02")) {
            s = bulan_[2];
        } else if (s.equals("03")) {
            s = bulan_[3];
        } else if (s.equals("04")) {
            s = bulan_[4];
        } else if (s.equals("05")) {
            s = bulan_[5];
        } else if (s.equals("06")) {
            s = bulan_[6];
        } else if (s.equals("07")) {
            s = bulan_[7];
        } else if (s.equals("08")) {
            s = bulan_[8];
        } else if (s.equals("09")) {
            s = bulan_[9];
        } else if (s.equals("10")) {
            s = bulan_[10];
        } else if (s.equals("11")) {
            s = bulan_[11];
        } else if (s.equals("12")) {
            s = bulan_[12];
        } else {
            s = "";
        }
        return s;
    }

    /**
     * Equals the number of selected rows, because only true entries are ever kept.
     */
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DataPerTahun dataTahun = getItem(position);

        ViewHolder viewHolder;
        View rowView = null;
        // A new row is inflated with the parent for layout params but attachToRoot false, because
        // the ListView adds the row itself. Recycled rows reuse their cached holder.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_laporan_tahun_dan_bulan, parent, false);
            viewHolder.tahunAtauBulan = (TextView) rowView.findViewById(R.id.tahun_atau_bulan);
            viewHolder.total = (TextView) rowView.findViewById(R.id.total);
            viewHolder.totalKeseluruhan = (TextView) rowView.findViewById(R.id.total_keseluruhan);
            viewHolder.keuntungan = (TextView) rowView.findViewById(R.id.keuntungan);
            viewHolder.sampah = (ImageView) rowView.findViewById(R.id.sampah);
            viewHolder.hari = (TextView) rowView.findViewById(R.id.hari_);
            viewHolder.bulan = (TextView) rowView.findViewById(R.id.bulan_);
            viewHolder.tahun = (TextView) rowView.findViewById(R.id.tahun_);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // The year is cast to int and joined with an empty string to make its text. It fills both
        // the title and the day field, while the month and year fields are hidden for yearly rows.
        viewHolder.tahunAtauBulan.setText((int) dataTahun.getTahun() + "");
        viewHolder.hari.setText((int)dataTahun.getTahun() + "");
        viewHolder.bulan.setVisibility(View.GONE);
        viewHolder.tahun.setVisibility(View.GONE);

        // Preferences are read on every bind. Each flag defaults to 1 when the key is missing, so
        // with no stored role everything is shown and deletion is allowed.
        SharedPreferences share = context.getSharedPreferences("shared_role",Context.MODE_PRIVATE);
        int tampilKeuntungan = share.getInt("laporan_keuntungan", 1);
        if (tampilKeuntungan == 1) {
            viewHolder.keuntungan.setText(CurrencyFormater.cur(context, dataTahun.getUntung()));
        } else {
            viewHolder.keuntungan.setText("No Access");
        }

        int tampilPendapatan = share.getInt("laporan_pendapatan", 1);
        if (tampilPendapatan == 1) {
            viewHolder.totalKeseluruhan.setText(CurrencyFormater.cur(context, dataTahun.getTotal()));
        } else {
            viewHolder.totalKeseluruhan.setText("No Access");
        }

        int jumlahTransaksi = share.getInt("laporan_jumlah_transaksi", 1);
        if (jumlahTransaksi == 1) {
            viewHolder.total.setText(CurrencyFormater.curNumber(context, dataTahun.getCounter()) + " "
                    + context.getResources().getString(R.string.laporan_transaksi));
        } else {
            // The transaction count is blanked rather than replaced with "No Access" as the money
            // fields are.
            viewHolder.total.setText("");
        }

        // The click listener is set again on each bind, replacing the one left by a recycled row,
        // so a tap always deletes the year of the row as it is bound now.
        int hapusLaporan = share.getInt("hapus_laporan", 1);
        if (hapusLaporan == 1) {
            viewHolder.sampah.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    peringatanHapusBarang((int) dataTahun.getTahun());
                }
            });
        } else {
            viewHolder.sampah.setVisibility(View.GONE);
        }
        // The row's view id becomes the year, for example 2023.
        rowView.setId((int) dataTahun.getTahun());
        return rowView;
    }

    /**
     * Returns the live backing list itself, so changes made by the caller show up in the adapter.
     */
    public List<DataPerTahun> getWorldPopulation() {
        return tahunList;
    }

    @Override
    public void remove(DataPerTahun object) {
        tahunList.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new, empty array rather than clearing the old one. An array obtained earlier from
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

    public void setCallback(LaporanPerTahunAdapter.callback callback) {
        this.callbackListener = callback;
    }

    /**
     * get returns false for a position that is not stored, so an unselected row becomes selected
     * and a selected row is removed.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    /**
     * Lets the hosting screen refresh after a deletion. In this adapter it is only ever called
     * with true, after a successful push.
     */
    public interface callback {
        public void deleteSuccess(boolean isSuccess);
    }

    /**
     * The dialog's own layout supplies the buttons and the stock-return checkbox. The dialog is
     * closed by "tidak" or by a successful delete, and stays open when the push fails.
     */
    private void peringatanHapusBarang(final int tahun) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        final View positif = inflater.inflate(R.layout.dialog_hapus_transaksi, null);
        final CheckBox checkBox = (CheckBox) positif.findViewById(R.id.ck);
        Button tidak = (Button) positif.findViewById(R.id.tidak);
        Button ya = (Button) positif.findViewById(R.id.ya);
        tidak.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        ya.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The same ModelLaporan instance is captured by the push callback, so the later
                // deleteLaporan, kembalikanStok or rollbackLaporan calls all go through it.
                final ModelLaporan modelLaporan = new ModelLaporan(context);
                modelLaporan.deleteLaporanPertahun(tahun);
                // The year's sales are read now: a successful push removes them.
                final ArrayList<DataTransaksi> dataKembali = modelLaporan.kembaliDataTransaksiByTahun(tahun + "");
                Sinkronisasi sinkronisasi = new Sinkronisasi(context);
                // The progress dialog covers the asynchronous push. Both the success branch and
                // connectionFailed hide it.
                showProgress();
                sinkronisasi.pushTransaksi(new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean isSuccess) {
                        if (isSuccess) {
                            // Stock is returned only when the box is ticked, using the
                            // transactions read before the push.
                            if (checkBox.isChecked()) {
                                modelLaporan.kembalikanStok(dataKembali);
                            }
                            modelLaporan.deleteLaporan();
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.hide();
                            }
                            if (callbackListener != null) {
                                callbackListener.deleteSuccess(true);
                            }
                            alertDialog.cancel();
                        } else {
                            // On failure the earlier delete step is undone through rollbackLaporan
                            // before the error alert appears.
                            modelLaporan.rollbackLaporan();
                            connectionFailed();
                        }
                    }
                });

            }
        });

        alertDialog.setView(positif);
        alertDialog.show();
    }
}
