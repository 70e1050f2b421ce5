/*
 * Lists the payments made against one receivable, each row showing the installment, its date and
 * the balance still unpaid after it. That balance is totalPiutang minus the sum of all payments up
 * to and including the row. The edit link opens a dialog prefilled with the payment's amount, note
 * and date, plus a locked payment-method spinner filled from a JSON string resource. On confirm,
 * the dialog checks that the new amount fits within the remaining debt and hands the values and
 * row position to the registered callback. editHistory, getDate and the confirm handler share
 * dialogView and tanggalBayar, so the date picker must be opened from the dialog editHistory built
 * last.
 */
package org.lanvobex.kasirpintar.database.piutang.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.database.piutang.model.DataPembayaranPiutang;
import org.lanvobex.kasirpintar.transaction.model.DataMetodePembayaran;

public class PiutangHistoryAdapter extends RecyclerView.Adapter<PiutangHistoryAdapter.ViewHolder> {

    public ArrayList<DataPembayaranPiutang> rvData = new ArrayList<>();
    public final Context context;
    /**
     * Stays null until setCallback is called. Confirming an edit then skips the result call but
     * still closes the dialog.
     */
    public callback callback_variable;
    /**
     * Set by editHistory to the dialog's layout; getDate looks up the date text view inside it.
     */
    public View dialogView;
    /**
     * Rebuilt from the string resource each time an edit dialog opens. The confirm handler indexes
     * it with the spinner's selected position.
     */
    public ArrayList<DataMetodePembayaran> metodePembayaran;
    /**
     * Date sent with an edited payment. It is reset from the row's date when the dialog opens and
     * overwritten whenever a date is picked.
     */
    public String tanggalBayar = "";
    /**
     * Recomputed on every bind as the sum paid up to the row just bound.
     */
    public Double totalDibayar = 0D;
    public ArrayList<DataPembayaranPiutang> selected_barang = new ArrayList<>();
    /**
     * Full amount of the receivable, fixed at construction. Every remaining-balance figure is
     * computed from it.
     */
    public Double totalPiutang = 0D;

    public void setCallback(callback callback_variable) {
        this.callback_variable = callback_variable;
    }

    public interface callback {
        void result(double bayar, String tipe_pembayaran, String keterangan, String tanggal, int position);

        void delete(int position);
    }

    public PiutangHistoryAdapter(double totalPiutang, ArrayList<DataPembayaranPiutang> rvData, Context context, ArrayList<DataPembayaranPiutang> selected_barang) {
        this.totalPiutang = totalPiutang;
        this.rvData = rvData;
        this.context = context;
        this.selected_barang = selected_barang;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_piutang_history, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final DataPembayaranPiutang item = rvData.get(position);
        // Reset before summing, because a value left over from the previous bind would inflate
        // this row's total.
        totalDibayar = 0D;
        holder.count.setText(position + 1 + "");
        holder.cicilan.setText(CurrencyFormater.cur(context, item.getTotal_dibayar()));
        if (!item.getTanggal().equals("")) {
            holder.tglBayar.setText(item.getTanggal());
        } else {
            holder.tglBayar.setText("-");
        }

        // Running total of all payments up to and including this one
        for (int i = 0; i <= position; i++) {
            DataPembayaranPiutang pembayaranPiutang = rvData.get(i);
            totalDibayar = totalDibayar + pembayaranPiutang.getTotal_dibayar();
        }
        // Example: totalPiutang 1,000,000 with payments of 300,000 and 200,000 shows 700,000 on
        // row 1 and 500,000 on row 2.
        holder.belumBayar.setText(CurrencyFormater.cur(context, totalPiutang - totalDibayar));
        // contains compares with equals, so a row is highlighted when an equal payment object is
        // in selected_barang.
        if (selected_barang.contains(rvData.get(position))) {
            holder.piutangLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.lightPrimaryColor));
        } else {
            holder.piutangLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.Putih));
        }
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound item's own values and its position so the dialog and the
                // callback both refer to this row.
                editHistory(item.getTotal_dibayar(), item.getTipe_pembayaran(), item.getKeterangan(), item.getTanggal(), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Return total number of entries in the list
        return rvData.size() != 0 ? rvData.size() : 0;
    }

    ////////////////ViewHolder class
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Grab the views from its XML layout
        public TextView count, cicilan, belumBayar, tglBayar, edit;
        public LinearLayout piutangLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            count = itemView.findViewById(R.id.tv_count);
            cicilan = itemView.findViewById(R.id.tv_cicilan);
            belumBayar = itemView.findViewById(R.id.tv_belum_bayar);
            tglBayar = itemView.findViewById(R.id.tv_tgl_bayar);
            edit = itemView.findViewById(R.id.tv_edit);
            piutangLayout = itemView.findViewById(R.id.linear_piutang);
        }
    }

    /**
     * Returns true when total minus bayar is zero or less. A null string, a missing key or invalid
     * JSON returns false.
     */
    private boolean cekLunas(String data) {
        boolean status = false;
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                double bayar = jsonObject.getDouble("bayar");
                double total = jsonObject.getDouble("total");
                if (total - bayar <= 0) {
                    status = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Builds the edit dialog for one payment, wires its buttons and shows it. current is the
     * payment's old amount and is used again in the overpayment check.
     */
    private void editHistory(double current, String tipe_pembayaran, String keterangan, String tanggal, int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        final AlertDialog finalAd = alertDialog;
        Button btnTidak;
        Button btnYa;
        TextView tvTglBayar;
        EditText edt_bayar, edt_keterangan;
        RelativeLayout relTglBayar;
        Spinner spinnerMetode;
        dialogView = inflater.inflate(R.layout.dialog_edit_piutang, null);
        btnTidak = dialogView.findViewById(R.id.tidak);
        btnYa = dialogView.findViewById(R.id.ya);
        tvTglBayar = dialogView.findViewById(R.id.tv_tgl_bayar);
        edt_bayar = dialogView.findViewById(R.id.edt_bayar);
        edt_keterangan = dialogView.findViewById(R.id.edt_keterangan);
        relTglBayar = dialogView.findViewById(R.id.relative_tgl_bayar);
        spinnerMetode = dialogView.findViewById(R.id.spinner_metode);

        // The amount is shown without decimals, so 250000.0 becomes "250000" and the field holds a
        // plain number.
        edt_bayar.setText(String.format("%.0f", current));
        edt_keterangan.setText(keterangan);

        // With no stored date, the field shows a placeholder, and tanggalBayar stays empty unless
        // a date is picked.
        if (tanggal.equals("")) {
            tvTglBayar.setText(context.getResources().getString(R.string.invoice_tambah_tanggal));
            tanggalBayar = "";
        } else {
            tvTglBayar.setText(tanggal);
            tanggalBayar = tanggal;
        }


        metodePembayaran = new ArrayList<>();
        try {
            // Each array entry needs nama, kode, mode and active. A bad entry jumps to the catch,
            // leaving the list filled only up to that entry.
            JSONArray jsonArray = new JSONArray(context.getResources().getString(R.string.metode_pembayaran_default));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String nama = object.getString("nama");
                int kode = object.getInt("kode");
                int mode = object.getInt("mode");
                int active = object.getInt("active");
                DataMetodePembayaran metodePembayaranModel = new DataMetodePembayaran(nama, kode, mode, active);
                metodePembayaran.add(metodePembayaranModel);
            }


            ArrayList<String> spin = new ArrayList<>();
            int i1 = 0;
            int r = 0;
            // Collects the display names and finds the index whose trimmed name matches
            // tipe_pembayaran ignoring case. A later match overrides an earlier one, and no match
            // leaves index 0.
            for (DataMetodePembayaran iterateMetode : metodePembayaran) {
                spin.add(iterateMetode.getMetode());

                try {
                    // A null name would throw inside trim; the exception is swallowed and that
                    // entry is simply not selected.
                    if (iterateMetode.getMetode().trim().equalsIgnoreCase(tipe_pembayaran))
                        r = i1;
                } catch (Exception e) {

                }

                i1++;
            }

            final ArrayAdapter<String> adapterMetode = new ArrayAdapter<>(context, R.layout.simple_spinner_item, spin);
            spinnerMetode.setAdapter(adapterMetode);
            spinnerMetode.setSelection(r);
            // Disabled so the payment method cannot change during an edit; the preselected method
            // is what gets submitted.
            spinnerMetode.setEnabled(false);

        } catch (JSONException e) {
            // the dialog still opens, without a filled payment method spinner
        }


        relTglBayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDate();
            }
        });

        btnTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalAd.dismiss();
            }
        });

        // An empty amount does nothing and leaves the dialog open. The new amount may be at most
        // the balance plus this payment's old amount. Example: total 1,000,000, all payments
        // 500,000, current 200,000 allows up to 700,000.
        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cek is nilai pembayaran doang yang kosong
                if (!edt_bayar.getText().toString().equals("")) {
                    //Cek if ada hutang berlebih dari cicilan
                    double semuaDibayar = 0;
                    // Sums every payment in the list, including the one being edited.
                    for (DataPembayaranPiutang pembayaran : rvData) semuaDibayar += pembayaran.getTotal_dibayar();
                    // Example: old amount 200,000 and new text 800,000 against the 700,000 allowed
                    // gives a negative result, so the toast appears and the dialog stays open.
                    // Text that is not a number makes parseDouble throw.
                    if ((totalPiutang - (semuaDibayar - current)) - Double.parseDouble(edt_bayar.getText().toString()) < 0) {
                        Toast.makeText(context, "Pembayaran melebihi sisa piutang", Toast.LENGTH_SHORT).show();
                    } else {
                        if (callback_variable != null) {
                            // Sends the parsed amount, the selected method's name, the note text,
                            // the shared tanggalBayar and the row position.
                            callback_variable.result(Double.parseDouble(edt_bayar.getText().toString()), metodePembayaran.get(spinnerMetode.getSelectedItemPosition()).getMetode(), edt_keterangan.getText().toString(), tanggalBayar, position);
                        }
                        // Closes whether or not a callback was registered.
                        finalAd.dismiss();
                    }
                }
            }
        });

        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    /**
     * Opens a date picker on today's date. The chosen date is written both to the dialog's date
     * field and to tanggalBayar as dd/MM/yyyy.
     */
    private void getDate() {
        final TextView tanggal = dialogView.findViewById(R.id.tv_tgl_bayar);
        final SimpleDateFormat simpleDateFormat;
        final Calendar calendar;
        final int year, month, day;

        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar1 = Calendar.getInstance();
                // DatePicker months are 0-based like Calendar's, so month index 2 with day 5
                // becomes "05/03/" followed by the four-digit year.
                calendar1.set(year, month, dayOfMonth);
                tanggal.setText(simpleDateFormat.format(calendar1.getTime()));
                tanggalBayar = simpleDateFormat.format(calendar1.getTime());
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Same MD5 helper as in the other adapters: the default-charset bytes become 32 lowercase hex
     * characters, or an empty string if MD5 is unavailable.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                sb.append(String.format("%02X", bytes[i]));
            }
            return sb.toString().toLowerCase();
        } catch (NoSuchAlgorithmException exc) {
            exc.printStackTrace();
            return "";
        }
    }

}
