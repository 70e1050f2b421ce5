/*
 * Shows one report row per month with its transaction count, revenue and profit, each hidden or
 * replaced by "No Access" according to integer role flags in the "shared_role" preferences. The
 * trash icon opens a confirmation dialog. Confirming deletes the month's report locally, reads
 * back its transactions, and pushes transactions to the cloud. A successful push finishes the
 * local delete, optionally restores stock and reports success through the callback, while a failed
 * push rolls the local delete back and shows a connection-failure alert. A progress dialog created
 * on first use is shared by all deletes.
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
import org.lanvobex.kasirpintar.laporan.model.DataPerBulan;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;

public class LaporanPerBulanAdapter extends ArrayAdapter<DataPerBulan> {
    /**
     * Told only of successful deletes; a failed push never calls it.
     */
    public callback callback_variable;
    /**
     * Created lazily by prog() and reused; it is hidden, not dismissed, after each push.
     */
    public ProgressDialog progressDialog;
    public SparseBooleanArray mSelectedItemsIds;
    public Activity context;
    public List<DataPerBulan> items;
    /**
     * Joined with a row's month to form the delete key, e.g. prefix "Y" and month "03" give
     * "Y-03".
     */
    public String prefix;

    public interface callback {
        void deleteSuccess(boolean status);
    }

    public void setCallback(callback val) {
        this.callback_variable = val;
    }

    public static class ViewHolder {
        public TextView tahunAtauBulan, total, totalKeseluruhan, keuntungan, hari, bulanText, tahun;
        public ImageView sampah;

        private ViewHolder() {}
    }

    public LaporanPerBulanAdapter(Activity context, int textViewResourceId, List<DataPerBulan> items, String prefix) {
        super(context, textViewResourceId, items);
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = context;
        this.items = items;
        LayoutInflater.from(context);
        this.prefix = prefix;

    }

    public String[] bulan_ = {"", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"};

    /**
     * Expects a zero-padded string, so getView's "" + getBulan() must produce "01" to "12"; a
     * value such as "3" maps to an empty string.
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final DataPerBulan rowItem = getItem(position);
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; convertView is not reused.
        convertView = mInflater.inflate(R.layout.adapter_laporan_tahun_dan_bulan, parent, false);
        holder = new ViewHolder();
        holder.tahunAtauBulan = (TextView) convertView
                .findViewById(R.id.tahun_atau_bulan);
        holder.total = (TextView) convertView
                .findViewById(R.id.total);
        holder.totalKeseluruhan = (TextView) convertView
                .findViewById(R.id.total_keseluruhan);
        holder.keuntungan = (TextView) convertView
                .findViewById(R.id.keuntungan);

        holder.sampah = (ImageView) convertView.findViewById(R.id.sampah);

        holder.hari = (TextView) convertView
                .findViewById(R.id.hari_);
        holder.bulanText = (TextView) convertView
                .findViewById(R.id.bulan_);
        holder.tahun = (TextView) convertView
                .findViewById(R.id.tahun_);

        convertView.setTag(holder);
        // The month name goes in two places: as-is in tahunAtauBulan and upper-cased in the day
        // slot, while the month and year slots are hidden.
        holder.tahunAtauBulan.setText("" + bulan("" + rowItem.getBulan()));

        holder.hari.setText("" + bulan("" + rowItem.getBulan()).toUpperCase());

        holder.bulanText.setVisibility(View.GONE);
        holder.tahun.setVisibility(View.GONE);


        SharedPreferences mPref = context.getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        // Each flag defaults to 1 when absent, so a value is shown unless the role explicitly
        // stores a different number.
        if (mPref.getInt("laporan_keuntungan", 1) == 1) {
            holder.keuntungan.setText(CurrencyFormater.cur(context, rowItem.getUntung()));
        } else {
            holder.keuntungan.setText("No Access");
        }

        if (mPref.getInt("laporan_pendapatan", 1) == 1) {
            holder.totalKeseluruhan.setText(CurrencyFormater.cur(context, rowItem.getTotal()));
        } else {
            holder.totalKeseluruhan.setText("No Access");
        }

        if (mPref.getInt("laporan_jumlah_transaksi", 1) == 1) {
            // The counter is formatted as a plain number, followed by the localized "transactions"
            // label.
            holder.total.setText(CurrencyFormater.curNumber(context, rowItem.getCounter()) + " " + context.getResources().getString(R.string.laporan_transaksi));
        } else {
            holder.total.setText("");
        }

        // Without the delete flag the icon is hidden and gets no listener, so no delete can start
        // from this row.
        if (mPref.getInt("hapus_laporan", 1) == 1) {
            holder.sampah.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    peringatanHapusBarang(prefix + "-" + rowItem.getBulan());
                }
            });
        } else {
            holder.sampah.setVisibility(View.GONE);
        }

        // Overwrites the holder tag set above, so the row's tag ends up holding the month value.
        convertView.setTag(rowItem.getBulan());


        return convertView;
    }

    public List<DataPerBulan> getWorldPopulation() {
        return items;
    }

    @Override
    public void remove(DataPerBulan object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }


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
     * key is the prefix-month string built in getView and is used for both the local delete and
     * the read-back of the month's transactions.
     */
    private void peringatanHapusBarang(final String key) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        final View checkBoxLayout = inflater.inflate(R.layout.dialog_hapus_transaksi, null);
        final CheckBox restoreStok = (CheckBox) checkBoxLayout.findViewById(R.id.ck);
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
                // Order matters: the local delete happens first, the transactions are read next,
                // and only then does the push start; rollbackLaporan undoes the first step when
                // the push fails.
                final ModelLaporan laporan = new ModelLaporan(context);
                laporan.deleteLaporanPerbulan(key);
                // The month's sales are read now: a successful push removes them.
                final ArrayList<DataTransaksi> dataKembali = laporan.kembaliDataTransaksiByBulan(key);
                Sinkronisasi sync = new Sinkronisasi(context);
                prog();
                sync.pushTransaksi(new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean result) {
                        if (result) {
                            // The stock comes back only after a successful push and only when the
                            // checkbox is ticked.
                            if (restoreStok.isChecked()) {
                                laporan.kembalikanStok(dataKembali);
                            }
                            // Runs on success whether or not stock was restored, after which the
                            // callback lets the host refresh its list.
                            laporan.deleteLaporan();
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.hide();
                            }

                            if (callback_variable != null) {
                                callback_variable.deleteSuccess(true);
                            }

                            dialog.cancel();

                        } else {
                            // On failure the confirmation dialog stays open and the stock is not
                            // touched; connectionFailed shows the alert and hides the progress
                            // dialog.
                            laporan.rollbackLaporan();
                            connectionFailed();
                        }

                    }
                });

            }
        });

        dialog.setView(checkBoxLayout);
        dialog.show();


    }


    /**
     * Builds the indeterminate progress dialog only once and shows it again on each later delete.
     */
    private void prog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Connection to Cloud");
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    /**
     * Shows the connection-failure alert with the broken-link icon, then hides the progress dialog
     * if it is still showing.
     */
    private void connectionFailed() {
        AlertDialogCustom alert = new AlertDialogCustom(context);
        alert.simple(context.getString(R.string.pengaturan_sinkronisasi_koneksi_gagal), context.getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }

    }


}
