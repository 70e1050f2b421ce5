/*
 * Lists past payments and top-ups as rows and sends a tap to the matching detail or
 * repeat-purchase screen. For each row, getView adds the price to the admin fee and picks an icon
 * and buttons from the transaction kind (jenis 0 to 3). For top-ups it looks up a bank name in a
 * JSON list kept in the "myloginapp" shared preferences. It also maps the numeric status to a
 * coloured marker and a label. The DataPayment is put into a Bundle under SER_KEY, and that bundle
 * goes to whichever screen the row or the re-purchase button opens.
 */
package org.lanvobex.kasirpintar.payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.payment.activity.DetailTransaksiPasca;
import org.lanvobex.kasirpintar.payment.activity.DetailTransaksiPra;
import org.lanvobex.kasirpintar.payment.activity.DetailTransaksiTopUp;
import org.lanvobex.kasirpintar.payment.activity.RepeatPurchase;
import org.lanvobex.kasirpintar.payment.model.DataPayment;
import org.lanvobex.kasirpintar.payment_topup.ManualTrasnferTopUp;

public class PaymentAdapter extends ArrayAdapter<DataPayment> {

    /**
     * This is the key under which the DataPayment is stored as a Serializable in the bundle given
     * to the opened screens.
     */
    public static final String SER_KEY = "com.kasirpintar";
    public ArrayList<DataPayment> items;
    public Activity context;
    public int viewResourceId;
    /**
     * status and total hold the values of the most recently bound row, because getView overwrites
     * them on every call.
     */
    public int status;
    public Double total;
    public SharedPreferences preferences;

    public PaymentAdapter(Activity context, int viewResourceId, ArrayList<DataPayment> items) {
        super(context, viewResourceId, items);
        this.items = items;
        this.context = context;
        this.viewResourceId = viewResourceId;
    }

    /**
     * With getItemViewType returning the position, each row has its own view type, so any
     * convertView handed back is one built for that same position.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // The preferences are read again on every bind, so the bank lookup uses the latest stored
        // "json_bank" value.
        preferences = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        if (v == null) {
            LayoutInflater     vi = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(viewResourceId, null);
        }

        final DataPayment  payment = items.get(position);
        TextView     judul          = (TextView) v.findViewById(R.id.judul_history);
        TextView     tanggal        = (TextView) v.findViewById(R.id.tanggal_history);
        TextView     kodePayment    = (TextView) v.findViewById(R.id.kode_payment);
        TextView     hargaBeli      = (TextView) v.findViewById(R.id.harga_beli);
        TextView     tvStatus       = (TextView) v.findViewById(R.id.tv_status);
        Button       btnRePurchase  = (Button) v.findViewById(R.id.btn_re_purchase);
        TextView     tvNamaMitra    = (TextView) v.findViewById(R.id.tv_nama_mitra);
        ImageView    iconPayment    = (ImageView) v.findViewById(R.id.icon_payment);
        ImageView    imgStatus      = (ImageView) v.findViewById(R.id.img_status);
        Button       btnStatusHistory=(Button) v.findViewById(R.id.sbtn_status_history);
        LinearLayout linearPayment  = v.findViewById(R.id.linear_payment);

        // Both amounts are parsed and added before formatting. For example, harga 50000 and
        // harga_admin 2500 show as the currency form of 52500.
        total  = Double.valueOf(payment.getHarga()) + Double.valueOf(payment.getHarga_admin());
        hargaBeli.setText(CurrencyFormater.cur(context, total));

        // Only the pasca kind (0) and the pra kind (2) make the re-purchase button visible; kinds
        // 1 and 3 are top-ups.
        if (payment.getJenis() == 0){//transaksi pasca
            iconPayment.setImageResource(R.drawable.icon_pasca);
            btnRePurchase.setVisibility(View.VISIBLE);
        }else if (payment.getJenis() == 1){//topup
            iconPayment.setImageResource(R.drawable.icon_payment);
        }else if (payment.getJenis() == 2){//transaksi pra
            iconPayment.setImageResource(R.drawable.icon_pra);
            btnRePurchase.setVisibility(View.VISIBLE);
        }else if (payment.getJenis() == 3){//topup manual transfer
            iconPayment.setImageResource(R.drawable.icon_payment);
        }

        // For top-ups, every entry whose "kode" equals the payment's detail_metode shows its
        // "keterangan". The loop does not stop on a match, so a later duplicate code wins. An
        // empty preference skips the lookup, and a malformed one is logged and leaves the name
        // view as it was.
        if (payment.getJenis() == 1 || payment.getJenis() == 3){
            if (!preferences.getString("json_bank", "").equals("")){
                String detail_metode = payment.getDetail_metode();

                try {
                    JSONArray jsonArray = new JSONArray(preferences.getString("json_bank", ""));
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        if (detail_metode.equals(jsonObject.getString("kode"))){
                            tvNamaMitra.setVisibility(View.VISIBLE);
                            tvNamaMitra.setText(jsonObject.getString("keterangan"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        status = payment.getStatus();

        // Any status value not listed here leaves the marker image and the label unchanged. Status
        // 4 also turns the history button's text black.
        if (status == 0) {
            imgStatus.setImageResource(R.drawable.bg_kuning);
            tvStatus.setText("Belum Upload Bukti");
        } else if (status == 3) {
            imgStatus.setImageResource(R.drawable.bg_kuning);
            tvStatus.setText("Belum Bayar");
        } else if (status == 2) {
            imgStatus.setImageResource(R.drawable.bg_green_muda);
            tvStatus.setText("Berhasil");
        } else if (status == -99) {
            imgStatus.setImageResource(R.drawable.bg_merah);
            tvStatus.setText("Dibatalkan");
        } else if (status == 4) {
            imgStatus.setImageResource(R.drawable.bg_abu_abu);
            tvStatus.setText("Expired");
            btnStatusHistory.setTextColor(Color.BLACK);
        } else if (status == -1) {
            imgStatus.setImageResource(R.drawable.bg_orange);
            tvStatus.setText("Pending");
        } else if (status == 5){
            imgStatus.setImageResource(R.drawable.bg_merah);
            tvStatus.setText("Gagal");
        }

        judul.setText(payment.getDetail());
        tanggal.setText(payment.getWaktu_awal());
        kodePayment.setText(payment.getReferensi_id());

        // One bundle is built per bind and captured by both listeners below, so each screen
        // receives the payment that was bound at that time.
        Bundle bundle = new Bundle();
        bundle.putSerializable(SER_KEY, payment);

        linearPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (payment.getJenis() == 0){
                    intent = new Intent(getContext(),DetailTransaksiPasca.class);
                }else if (payment.getJenis() == 1){
                    intent = new Intent(getContext(),DetailTransaksiTopUp.class);
                }else if (payment.getJenis() == 2){
                    intent = new Intent(getContext(),DetailTransaksiPra.class);
                }else if (payment.getJenis() == 3){
                    intent = new Intent(getContext(),ManualTrasnferTopUp.class);
                }else {
                    // Kinds outside 0 to 3 have no detail screen, so the tap does nothing.
                    return;
                }
                intent.putExtras(bundle);
                getContextOf(PaymentAdapter.this).startActivity(intent);
            }
        });

        btnRePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject(payment.getJson_result());
                    String productCode = jsonObject.getString("productCode");
                    // Codes are compared in lower case, and any code containing one of these
                    // substrings opens the upgrade dialog instead. For example, "GOPAY20" lowers
                    // to "gopay20", matches "gopay", and opens the dialog with key
                    // "produk_ppob_GOPAY20". Every other code starts RepeatPurchase with the same
                    // bundle.
                    if (productCode.toLowerCase().contains("gopay")  || productCode.toLowerCase().contains("tixid")
                        || productCode.toLowerCase().contains("dana") || productCode.toLowerCase().contains("pdam")
                        || productCode.toLowerCase().contains("pgas")){
                        new AlertDialogCustom(getContextOf(PaymentAdapter.this)).dialogUpgradePro("produk_ppob_"+productCode);
                    }else {
                        getContextOf(PaymentAdapter.this).startActivity(new Intent(getContext(),RepeatPurchase.class).putExtras(bundle));
                    }
                } catch (JSONException e) {
                    // If json_result cannot be parsed or has no "productCode", the error is logged
                    // and no screen or dialog opens.
                    e.printStackTrace();
                }
            }
        });

        return v;
    }

    /**
     * This static accessor lets the anonymous listeners reach the hosting Activity.
     */
    public static Activity getContextOf(PaymentAdapter paymentAdapter) {
        return paymentAdapter.context;
    }

}
