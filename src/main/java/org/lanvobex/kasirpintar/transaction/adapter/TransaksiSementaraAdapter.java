/*
 * Lists held transactions, each row showing its name and creation time. It also shows the
 * customer, table number and creator parsed from the row's JSON data_transaksi. getView calls
 * getData for each row, which resets and then fills the shared fields tableNumber, createdBy and
 * customer; getView reads them straight after, so they always describe the row most recently
 * bound. Rows whose mode matches one fixed literal get a prefixed title and only the customer
 * label.
 */
package org.lanvobex.kasirpintar.transaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.model.DataStrukSementara;

public class TransaksiSementaraAdapter extends ArrayAdapter<DataStrukSementara> {

    public ArrayList<DataStrukSementara> items;
    /**
     * tableNumber, createdBy and customer are scratch state written by getData and read by getView
     * in the same call, not per-row storage.
     */
    public String tableNumber = "";
    public String createdBy = "";
    public DataPelanggan customer = null;
    public int viewResourceId;
    public Context context;

    public TransaksiSementaraAdapter(Context context, int viewResourceId, ArrayList<DataStrukSementara> items) {
        super(context, viewResourceId, items);
        this.items = items;
        this.context = context;
        this.viewResourceId = viewResourceId;
    }

    /**
     * data_transaksi may be a nested array or a string holding one; toString() makes both
     * parseable. The fields are cleared first; on any error the trace is printed and fields keep
     * what was set before the failure.
     */
    private void getData(String data_json) {
        // The fields are reset before parsing so a row without these keys does not inherit the
        // previous row's values.
        tableNumber = "";
        createdBy = "";
        customer = null;
        try {
            JSONObject json = new JSONObject(data_json);

            JSONArray data = new JSONArray(json.get("data_transaksi").toString());

            int no_struk;
            String email_staff_pelanggan, nama_staff_pemesan, email_staff_dituju, id_kasir, nama_pelanggan, email_pelanggan;
            if (!json.isNull("no_struk")) {
                no_struk = json.getInt("no_struk");
            }

            if (!json.isNull("email_staff_pemesan")) {
                email_staff_pelanggan = json.getString("email_staff_pemesan");
            }

            if (!json.isNull("nama_staff_pemesan")) {
                nama_staff_pemesan = json.getString("nama_staff_pemesan");
                // Of the header values, only the ordering staff name, the customer and the table
                // number reach the fields read by getView.
                createdBy = nama_staff_pemesan;
            }

            if (!json.isNull("email_staff_dituju")) {
                email_staff_dituju = json.getString("email_staff_dituju");
            }

            if (!json.isNull("id_kasir")) {
                id_kasir = json.getString("id_kasir");
            }

            if (!json.isNull("nama_pelanggan")) {
                nama_pelanggan = json.getString("nama_pelanggan");
            } else {
                nama_pelanggan = "";
            }

            if (!json.isNull("email_pelanggan")) {
                email_pelanggan = json.getString("email_pelanggan");
            } else {
                email_pelanggan = "";
            }
            // customer stays null only when both name and email are empty or missing. An email
            // alone still yields a customer with id 0 and an empty name.
            if (nama_pelanggan.equals("") && email_pelanggan.equals("")) {
                customer = null;
            } else {
                int id = 0;
                customer = new DataPelanggan(id, nama_pelanggan, email_pelanggan);
            }

            if (!json.isNull("no_meja")) {
                tableNumber = json.getString("no_meja");
            } else {
                tableNumber = "";
            }

            // Every item object must have all the keys below. A missing key or bad type throws
            // JSONException, the catch absorbs it, and the header fields already set stay set.
            for (int i = 0; i < data.length(); i++) {
                JSONObject row = data.getJSONObject(i);

                String nama_barang = row.getString("nama_barang");
                String kode_barang = row.getString("kode_barang");
                double banyak_barang = row.getDouble("banyak_barang");
                double harga_jual = row.getDouble("harga_jual");
                double harga_beli = row.getDouble("harga_beli");
                // The discount is read as a string and then parsed, so a non-numeric value throws
                // NumberFormatException into the same catch.
                float diskon = Float.parseFloat(row.getString("diskon"));
                double sub_total = row.getDouble("sub_total");
                double sub_untung = row.getDouble("sub_untung");
                String harga_grosir = row.getString("harga_grosir");
                // The boolean passed as the free flag comes from the "harga_sementara" key, while
                // the numeric harga_sementara argument is always 0.
                boolean gratis = row.getBoolean("harga_sementara");

                double harga_sementara = 0;

                String catatan = row.getString("catatan");

                ArrayList<DataStruk> tagihanGroup = new ArrayList<>();

                DataStruk data_struk = new DataStruk(nama_barang, kode_barang, banyak_barang, harga_jual, harga_beli, diskon, sub_total, sub_untung, harga_grosir, gratis, (int) harga_sementara, catatan, tagihanGroup);


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        // Views are recycled, so each label below has its visibility set in both branches.
        if (v == null) {

            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(viewResourceId, null);

        }

        final DataStrukSementara transaksiArray = items.get(position);

        // The id goes into the view id, the view tag and the inner layout's tag, so a click on
        // either can recover the row.
        v.setId(transaksiArray.getId());//set id as holder

        v.setTag(transaksiArray.getId());//set id as holder

        // This must run before customer, tableNumber and createdBy are read below, or they would
        // hold the previous row's values.
        getData(transaksiArray.getData_transaksi());
        LinearLayout linierBarang = v.findViewById(R.id.linierBarang);

        linierBarang.setTag(transaksiArray.getId());

        TextView nama = v.findViewById(R.id.txtNama);
        TextView no_telp = (TextView) v.findViewById(R.id.txtNoTelp);
        TextView pelangganView = v.findViewById(R.id.pelanggan);

        TextView no_meja_view = v.findViewById(R.id.no_meja);

        TextView dibuat_view = v.findViewById(R.id.dibuat);

        String mode = "";
        // Mode is compared ignoring case; a null mode falls to the default branch.
        if (transaksiArray.getMode() != null) {
            if (transaksiArray.getMode().equalsIgnoreCase("olshopin")) {
                mode = "olshopin";
            }
        }

        // This branch shows an empty customer label when the JSON has no customer name or email.
        if (mode.equals("olshopin")) {
            // In this mode the table and creator labels are hidden even when the JSON has them.
            no_meja_view.setVisibility(View.GONE);
            pelangganView.setVisibility(View.VISIBLE);
            pelangganView.setText(customer != null ? customer.getNama() : "");
            dibuat_view.setVisibility(View.GONE);

            nama.setText("Olshopin - " + transaksiArray.getNama());

        } else {
            if (customer != null) {
                pelangganView.setVisibility(View.VISIBLE);
                pelangganView.setText(customer.getNama());
            } else {
                pelangganView.setVisibility(View.GONE);

            }


            // For example, tableNumber "5" shows "Meja 5"; an empty value hides the label.
            if (!tableNumber.equals("")) {
                no_meja_view.setVisibility(View.VISIBLE);
                no_meja_view.setText("Meja " + tableNumber);
            } else {
                no_meja_view.setVisibility(View.GONE);
            }

            if (!createdBy.equals("")) {
                dibuat_view.setVisibility(View.VISIBLE);
                dibuat_view.setText("Dibuat " + createdBy);
            } else {
                dibuat_view.setVisibility(View.GONE);
            }

            nama.setText(transaksiArray.getNama());

        }

        // The view named for a phone number receives the creation time string.
        no_telp.setText(transaksiArray.getCreate_at());

        return v;
    }


}
