/*
 * Shows one payment or top-up record passed in through the intent under the key "com.kasirpintar"
 * and lets the user pay or cancel it while it is still open. onCreate fills the text views from
 * the DataPayment, picks a status badge and label, and hides the pay and cancel controls for
 * closed records. It then wires the pay button to one of three destinations chosen by the method
 * code. The method label is looked up in the "json_bank" string of the "myloginapp" preferences,
 * which HomeActivity.getListMitra stores. Cancelling goes through a confirmation dialog and then a
 * server request that closes the screen on success.
 */
package org.lanvobex.kasirpintar.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.VolleyClass;
import org.lanvobex.kasirpintar.billing.DetailPembayaranNicepay;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.payment.model.DataPayment;

public class DetailTransaksiTopUp extends AppCompatActivity {

    public LinearLayout expiry, icon, linearNice, harga, bawah;
    public Button cancel;
    public TextView byr;
    public TextView txjudul, txreferensiid, txTgl, tvjmlhTransfer, checkout, tvAdmin, tvDetailBank, tvgagal, tvToken;
    public int total;
    /**
     * The record read in onCreate; every listener and the cancel request read it, so it must be
     * set before any of them run.
     */
    public DataPayment dataPayment;
    public SharedPreferences preferences;
    public TextView txby;
    public TextView tvStatus;
    public ImageView img;

    /**
     * Static entry that opens the same cancel confirmation dialog a tap on the cancel button
     * opens.
     */
    public static void showCancelWarning(DetailTransaksiTopUp detailTransaksiTopUp) {
        detailTransaksiTopUp.peringatanBatalTransaksi();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_detail_history_payment);

        // The sender must put the record under exactly this key, because every line below reads
        // it.
        dataPayment = (DataPayment) getIntent().getSerializableExtra("com.kasirpintar");
        preferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        expiry = (LinearLayout) findViewById(R.id.linear_waktu_akhir);
        cancel = (Button) findViewById(R.id.btn_batal_payment);
        byr = (TextView) findViewById(R.id.btn_bayar_payment);
        Button btStatus = (Button) findViewById(R.id.status_history);
        txby = (TextView) findViewById(R.id.batas_payment);
        txjudul = (TextView) findViewById(R.id.judul_history);
        txreferensiid = (TextView) findViewById(R.id.kode_payment);
        icon = (LinearLayout) findViewById(R.id.linear_icon);
        linearNice = (LinearLayout) findViewById(R.id.linear_nicepay);
        harga = (LinearLayout) findViewById(R.id.linear_harga_jual);
        bawah = (LinearLayout) findViewById(R.id.linear_bawah);
        txTgl = (TextView) findViewById(R.id.tanggal_history);
        tvAdmin = (TextView) findViewById(R.id.total_biaya_admin);
        checkout = (TextView) findViewById(R.id.total_checkout);
        tvjmlhTransfer = (TextView) findViewById(R.id.total_payment);
        tvDetailBank = (TextView) findViewById(R.id.tv_detail_nicepay);
        tvgagal = (TextView) findViewById(R.id.message_gagal);
        tvToken = (TextView) findViewById(R.id.voucher_token);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        img = (ImageView) findViewById(R.id.img_status);

        txreferensiid.setText("REF ID: " + dataPayment.getReferensi_id());
        txTgl.setText(dataPayment.getWaktu_awal());
        txjudul.setText(dataPayment.getDetail());
        txby.setText(dataPayment.getWaktu_akhir());
        tvjmlhTransfer.setText("RP " + dataPayment.getHarga());
        // Checkout total is price plus admin fee, e.g. harga 50000 and harga_admin 2500 give
        // 52500, shown as "RP 52500".
        total = dataPayment.getHarga() + dataPayment.getHarga_admin();
        checkout.setText("RP " + total);
        tvAdmin.setText("RP " + dataPayment.getHarga_admin());

        // Default layout for this screen: token, price and icon rows hidden, method row shown; the
        // status checks below only hide more.
        tvToken.setVisibility(View.GONE);
        harga.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        linearNice.setVisibility(View.VISIBLE);
        tvgagal.setVisibility(View.GONE);

        // Maps the status code to a badge and label; any code not listed here, such as 1, falls
        // through to the red "Gagal" badge.
        if (dataPayment.getStatus() == 0) {
            img.setBackgroundResource(R.drawable.custom_circle_orange);
            tvStatus.setText("Menunggu");
        } else if (dataPayment.getStatus() == 2) {
            img.setBackgroundResource(R.drawable.bg_green_muda);
            tvStatus.setText("Berhasil");
        } else if (dataPayment.getStatus() == -99) {
            img.setBackgroundResource(R.drawable.custom_circle_red);
            tvStatus.setText("Dibatalkan");
        } else if (dataPayment.getStatus() == 3) {
            img.setBackgroundResource(R.drawable.custom_circle_orange);
            tvStatus.setText("Belum Bayar");
        } else if (dataPayment.getStatus() == 4) {
            img.setBackgroundResource(R.drawable.custom_circle_grey);
            tvStatus.setText("Expired");
        } else if (dataPayment.getStatus() == -1) {
            img.setBackgroundResource(R.drawable.custom_circle_orange);
            tvStatus.setText("Pending");
        } else {
            img.setBackgroundResource(R.drawable.custom_circle_red);
            tvStatus.setText("Gagal");
        }

        // Only waiting or unpaid transactions can still be paid or cancelled
        if (dataPayment.getStatus() != 0 && dataPayment.getStatus() != 3) {
            // Pay button and bottom bar become INVISIBLE and keep their space, while cancel and
            // the expiry row become GONE.
            byr.setVisibility(View.INVISIBLE);
            cancel.setVisibility(View.GONE);
            bawah.setVisibility(View.INVISIBLE);
            expiry.setVisibility(View.GONE);
        }

        // For DANA or LINK the pay button stays hidden even on an open record, but cancel is still
        // offered.
        if (dataPayment.getDetail_metode().equalsIgnoreCase("DANA") || dataPayment.getDetail_metode().equalsIgnoreCase("LINK")) {
            byr.setVisibility(View.INVISIBLE);
        }

        byr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String actionUrl = "";
                // Status 0 takes its target from keterangan and status 3 from json_pra; an empty
                // target makes the tap do nothing.
                if (dataPayment.getStatus() == 0) {
                    actionUrl = dataPayment.getKeterangan();
                } else if (dataPayment.getStatus() == 3) {
                    actionUrl = dataPayment.getJson_pra();
                } else {
                    actionUrl = "";
                }

                if (actionUrl.length() > 0) {
                    Intent intent;
                    Bundle bundle;
                    // CC and ESHP open the target in an outside viewer and close this screen. QSHP
                    // goes to DetailPembayaranQRIS and every other code goes to
                    // DetailPembayaranNicepay, both receiving the record under "dataPayment" while
                    // this screen stays open beneath them.
                    if (dataPayment.getDetail_metode().equalsIgnoreCase("CC") || dataPayment.getDetail_metode().equalsIgnoreCase("ESHP")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(actionUrl));
                        startActivity(intent);
                        finish();

                    } else if (dataPayment.getDetail_metode().equalsIgnoreCase("QSHP")) {
                        bundle = new Bundle();
                        bundle.putSerializable("dataPayment", dataPayment);
                        intent = new Intent(DetailTransaksiTopUp.this, DetailPembayaranQRIS.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        bundle = new Bundle();
                        bundle.putSerializable("dataPayment", dataPayment);
                        intent = new Intent(DetailTransaksiTopUp.this, DetailPembayaranNicepay.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                peringatanBatalTransaksi();
            }
        });

        String metodeKode = "";
        String jenis = "";
        // The lookup is skipped while no bank list has been stored yet, leaving the detail view as
        // the layout defines it.
        if (!preferences.getString("json_bank", "").equals("")) {
            metodeKode = dataPayment.getDetail_metode();

            JSONArray js = null;
            try {
                js = new JSONArray(preferences.getString("json_bank", ""));
                for (int i = 0; i < js.length(); i++) {
                    JSONObject object = js.getJSONObject(i);

                    // A matching "kode" sets the text to "<jenis> - <keterangan>". Mode values
                    // other than 1, 2, 3, 5 and 8 leave jenis unchanged, so the text can start
                    // with " - ".
                    if (metodeKode.equals(object.getString("kode"))) {
                        int mode = object.getInt("mode");
                        switch (mode) {
                            case 1:
                                jenis = "Kartu Kredit";
                                break;
                            case 2:
                                jenis = "Virtual Account (VA)";
                                break;
                            case 3:
                                jenis = "Mini Market";
                                break;
                            case 5:
                                jenis = "E-Wallet";
                                break;
                            case 8:
                                jenis = "QRIS";
                                break;
                        }
                        tvDetailBank.setVisibility(View.VISIBLE);
                        tvDetailBank.setText(jenis + " - " + object.getString("keterangan"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        showActionBar();
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the confirmation from a custom layout: "tidak" closes it, "ya" starts the cancel
     * request and closes the dialog without waiting for the reply.
     */
    private void peringatanBatalTransaksi () {
        AlertDialog alertDialog = new AlertDialog.Builder(DetailTransaksiTopUp.this).create();
        LayoutInflater inflater = LayoutInflater.from(DetailTransaksiTopUp.this);
        final View dialogLayout = inflater.inflate(R.layout.dialog_konfirmasi_payment, null);
        Button btTidak = (Button) dialogLayout.findViewById(R.id.tidak);
        Button btYa = (Button) dialogLayout.findViewById(R.id.ya);

        btTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        btYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batalkanTransaksi();
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(dialogLayout);
        alertDialog.show();
    }

    /**
     * Sends email and referensi_id as parameters to Config.BILLING_CANCEL with the stored token
     * appended to the URL; the outcome arrives later in the callback.
     */
    public void batalkanTransaksi() {
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", null);
        String email = sharedPreferences.getString("email", null);

        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("referensi_id", dataPayment.getReferensi_id());

        VolleyClass volleyClass = new VolleyClass(DetailTransaksiTopUp.this, false);
        LogData.d(params.toString());
        volleyClass.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                String status = "";

                try {
                    JSONObject parentObject = new JSONObject(result);
                    // If the reply cannot be parsed, status stays empty and neither branch below
                    // runs.
                    status = parentObject.getString("status");
                } catch (JSONException ex) {
                    LogData.d("error_data", ex.toString());
                }

                // Only "success" closes the screen; "token-error" shows a warning and keeps it
                // open, and any other status is silent.
                if (status.equals("success")) {
                    new CustomToast().success(DetailTransaksiTopUp.this, "Transaksi Berhasil Dibatalkan", Gravity.TOP);
                    finish();
                } else if (status.equals("token-error")) {
                    new CustomToast().warning(DetailTransaksiTopUp.this, getResources().getString(R.string.top_up_token_error), Gravity.TOP);
                }
            }

            // Network errors show nothing and leave the screen as it is.
            @Override
            public void onError() {

            }
        }, Config.BILLING_CANCEL + token, params);
    }
}
