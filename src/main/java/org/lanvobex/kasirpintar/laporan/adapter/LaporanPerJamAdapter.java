/*
 * Shows one list row per sales transaction, with its time, date, optional customer name and money
 * figures, and lets a permitted user delete a single transaction. getView reuses recycled rows
 * through a ViewHolder stored as the view tag, and splits created_at into date and time. Money
 * fields and the trash icon depend on flags in the "shared_role" preferences, which default to
 * allowed. A delete marks the transaction locally and pushes transactions through Sinkronisasi. It
 * then either finalizes, optionally restoring stock and pushing items, or rolls back, and tells
 * the registered callback on success.
 */
package org.lanvobex.kasirpintar.laporan.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

public class LaporanPerJamAdapter extends ArrayAdapter<DataTransaksi> {
	/**
	 * The same list is handed to the superclass, and remove and getWorldPopulation work on it
	 * directly.
	 */
	public List<DataTransaksi> items;
    public Activity context;
	/**
	 * Index 0 is empty so that a month number from 1 to 12 indexes its abbreviation directly.
	 */
	public String[] bulan_ = {"", "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"
    };

    /**
     * Lets the host screen learn that a delete finished; only the success path calls it, and
     * always with true.
     */
    public interface callback{
        void deleteSuccess(boolean flag);
    }

    /**
     * Null until setCallback is called; the delete flow checks for null before using it.
     */
    public callback callback_variable;

    /**
     * Created on first use by prog and shared by every later delete from this adapter.
     */
    public ProgressDialog progressDialog;

    public LaporanPerJamAdapter(Activity context, int resource,
			List<DataTransaksi> items) {
		super(context, resource, items);
		this.context = context;
		this.items = items;
		LayoutInflater inflater = LayoutInflater.from(context);
	}

	/**
	 * Maps a two-digit month string to its abbreviation: "11" picks bulan_[11], "Nov". Any other
	 * text, such as "1" or "00", gives an empty string, and null throws at the first equals.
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
	 * Holds selected positions only: true entries are stored and false ones deleted, so size() is
	 * the number of selected rows.
	 */
	public SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	/**
	 * Stored in the row's tag when the row is first inflated, and read back when that row is
	 * recycled.
	 */
	public static class ViewHolder {
		public TextView jam;
		public TextView total;
		public TextView totalKeseluruhan;
		public TextView keuntungan;
        public TextView pelanggan;
        public ImageView sampah;
        public TextView hari;
        public TextView bulan;
        public TextView tahun;
        public LinearLayout linPelanggan;

        private ViewHolder() {}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DataTransaksi rowItem = getItem(position);

		ViewHolder holder;
		View rowView = convertView;

		// Views are looked up only for a newly inflated row. A recycled row keeps whatever the
		// previous item set, so every field must be set again below.
		if(convertView == null) {
            holder = new ViewHolder();

            LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
            rowView = mLayoutInflater.inflate(R.layout.adapter_laporan_harian,
                    parent, false);
            // The time goes into the view with id bulan, and the formatted date goes into total.
            holder.jam = (TextView) rowView.findViewById(R.id.bulan);
            holder.total = (TextView) rowView.findViewById(R.id.total);
            ImageView statusUpdate = (ImageView) rowView.findViewById(R.id.status_update);
            holder.totalKeseluruhan = (TextView) rowView.findViewById(R.id.total_keseluruhan);
            holder.keuntungan = (TextView) rowView.findViewById(R.id.keuntungan);
            holder.sampah = (ImageView) rowView.findViewById(R.id.sampah);
            holder.hari = (TextView) rowView.findViewById(R.id.hari_);
            holder.bulan = (TextView) rowView.findViewById(R.id.bulan_);
            holder.tahun = (TextView) rowView.findViewById(R.id.tahun_);
            holder.linPelanggan = (LinearLayout) rowView.findViewById(R.id.lin_pelanggan);
            holder.pelanggan = (TextView) rowView.findViewById(R.id.pelanggan);


            rowView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // created_at must hold a date and a time separated by a space. For "YYYY-MM-DD hh:mm",
        // th[1] is "hh:mm" and the date splits into [YYYY, MM, DD], so total reads "DD Mon YYYY".
        // Without a space, th[1] throws.
        String th[] = rowItem.getCreated_at().split(" ");
        String[] hari = th[0].split("-");
        holder.jam.setText(th[1]);
		holder.total.setText(hari[2] + " " + bulan(hari[1]) + " " + hari[0]);
		holder.hari.setText(hari[2]);
		holder.bulan.setText(bulan(hari[1]));
		holder.tahun.setText(hari[0]);

        // A null customer name hides the customer row, the same as an empty one.
        try{
            // Any exception in this block is printed, and the rest of the row still binds.
            if(rowItem.getNama_pelanggan() != null && !rowItem.getNama_pelanggan().equals("")){
                holder.linPelanggan.setVisibility(View.VISIBLE);
                holder.pelanggan.setText(rowItem.getNama_pelanggan());
            }else{
                // Both branches set visibility because a recycled row may still show the previous
                // item's customer.
                holder.linPelanggan.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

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

        // Visibility changes only in the else branch, so the icon shows or hides the same way for
        // every row under one flag value.
        if(shared_role.getInt("hapus_laporan", 1) == 1){
            holder.sampah.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by transaction id, so one click removes one transaction.
                    peringatanHapusBarang(rowItem.getId());
                }
            });
        }else{
            holder.sampah.setVisibility(View.GONE);
        }



        // The row view's id is set to the transaction id, so the view carries the id of the item
        // it shows.
        rowView.setId(rowItem.getId());

		return  rowView;
	}

    /**
     * Returns the live list, not a copy; changes made through it appear after
     * notifyDataSetChanged.
     */
    public List<DataTransaksi> getWorldPopulation() {
        return items;
    }

    @Override
    public void remove(DataTransaksi object) {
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
     * Confirms the delete, then sets transaction id to status 3 and reads its data before pushing.
     * On success, the checkbox decides whether stock returns and items are pushed, and
     * deleteLaporan finalizes. On failure, rollbackLaporan runs and the confirmation dialog stays
     * open, because only the success branch cancels it.
     */
    private void peringatanHapusBarang(final int id){
        final AlertDialog alert = new AlertDialog.Builder(context).create();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hapus_transaksi, null);
        Button tidak = (Button) view.findViewById(R.id.tidak);
        Button ya = (Button) view.findViewById(R.id.ya);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.ck);

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ModelTransaksi transaksi = new ModelTransaksi(context);

                transaksi.update(id, 3);

              // Read before the push so that kembalikanStok can use the list once the push has
              // finished.
              final ArrayList dataTransaksis = transaksi.kembaliDataTransaksiById(id);


                final Sinkronisasi sinkronisasi = new Sinkronisasi(context);

                prog();

                sinkronisasi.pushTransaksi(new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean success) {
                        if(success){
                            if (checkBox.isChecked()) {
                                transaksi.kembalikanStok(dataTransaksis);

                                // Local stock changed, so items are pushed as well; the null
                                // listener means this push's outcome is not reported here.
                                sinkronisasi.pushBarang(null);
                            }

                            Log.d("debug", "" + id);
                            transaksi.deleteLaporan();

                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();

                            if (progressDialog != null && progressDialog.isShowing()){
                                progressDialog.hide();
                            }

                            if(callback_variable != null){
                                callback_variable.deleteSuccess(true);
                            }

                            alert.cancel();
                        }else{
                            transaksi.rollbackLaporan();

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
     * Shows the failure dialog, then hides the progress. The confirmation dialog keeps its Yes
     * listener, so pressing Yes again repeats the status change and the push.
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
