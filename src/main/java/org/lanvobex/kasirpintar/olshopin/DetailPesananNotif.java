/*
 * Shows one online-shop order, fetched by the id passed in the launching Intent, and lets the
 * seller act on it according to its status code. onCreate binds the views and wires the clicks.
 * getDetail fetches the order and hands its "data" text to showDetailPesanan, which fills the
 * screen and stores idPesanan, status, isCod, buktiUrl, shippingLabel and totalShipment in fields.
 * The click handlers read those fields to choose an action (accept, reject or cancel with a
 * reason, finish, send a tracking number, confirm a return), and each action posts to the server
 * and then calls refreshDetail to redraw. The transfer-proof image is both saved to external
 * storage through Volley and previewed with Glide.
 */
package org.lanvobex.kasirpintar.olshopin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomDialogWidth;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.olshopin.adapter.AdapterBarangPesanan;
import org.lanvobex.kasirpintar.olshopin.model.DataBarangPesanan;

import retrofit2.Call;

public class DetailPesananNotif extends AppCompatActivity {

    /**
     * Filled by showDetailPesanan from the server response. Until the first successful response,
     * status is "" and matches no click branch, and idPesanan is "" wherever it is placed into a
     * URL or request.
     */
    public String idPesanan = "", status = "", buktiUrl = "", shippingLabel = "";
    /**
     * Assigned only in showDetailPesanan, and only ever to true, when payment_type comes back as
     * the text "null". It selects the COD layout there and blocks the "Kirim Pesanan" path in
     * btnYes.
     */
    public boolean isCod = false;
    /**
     * Read from "total_shipment" only in the transfer (non-COD) branch. dialogKirimResi reuses it
     * to show the shipping cost, so that dialog shows 0 until a transfer order has been parsed.
     */
    public double totalShipment = 0;

    public Button btnNo;

    public Button btnYes;

    public ImageView imgEditResi;

    public LinearLayout linearAction;

    public LinearLayout linearBack;

    public LinearLayout linearCod;

    public LinearLayout linearDetail;

    public LinearLayout linearDetailOngkir;

    public LinearLayout linearDownloadBukti;

    public RecyclerView recyclerBarang;

    public RelativeLayout relativeTransfer;

    public TextView tvAction;

    public TextView tvAlamat;

    public TextView alamatCod;

    public TextView buktiNull;

    public TextView tvGrandTotal;

    public TextView jenisKurir;

    public TextView tvJumlahBarang;

    public TextView keteranganDitolak;

    public TextView tvMetodeBayar;

    public TextView tvNamaBuyer;

    public TextView tvNoHp;

    public TextView tvNomorResi;

    public TextView tvNoPesanan;

    public TextView tvStatusPesanan;

    public TextView tvTglPesanan;

    public TextView totalOngkir;

    public TextView totalTransaksi;

    /**
     * Opened on the "myloginapp" preferences file, which is where the session token is read from.
     */
    public SharedPreferences prefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pesanan);
        // The token has to be read before getDetail below, because every request in this class
        // sends it. A missing entry yields "" and is sent as is.
        prefs = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");

        btnNo = findViewById(R.id.btn_no);
        btnYes = findViewById(R.id.btn_yes);
        ImageView imgDownloadBukti = findViewById(R.id.img_download_bukti);
        imgEditResi = findViewById(R.id.img_edit_resi);
        linearAction = findViewById(R.id.linear_action);
        linearBack = findViewById(R.id.linear_back);
        linearCod = findViewById(R.id.linear_cod);
        linearDetail = findViewById(R.id.linear_detail);
        linearDetailOngkir = findViewById(R.id.linear_detail_ongkir);
        linearDownloadBukti = findViewById(R.id.linear_download_bukti);
        recyclerBarang = findViewById(R.id.recycler_barang);
        relativeTransfer = findViewById(R.id.relative_transfer);
        tvAction = findViewById(R.id.tv_action);
        tvAlamat = findViewById(R.id.tv_alamat);
        alamatCod = findViewById(R.id.tv_alamat_cod);
        buktiNull = findViewById(R.id.tv_bukti_null);
        tvGrandTotal = findViewById(R.id.tv_grand_total);
        jenisKurir = findViewById(R.id.tv_jenis_kurir);
        tvJumlahBarang = findViewById(R.id.tv_jumlah_barang);
        keteranganDitolak = findViewById(R.id.tv_keterangan_ditolak);
        tvMetodeBayar = findViewById(R.id.tv_metode_bayar);
        tvNamaBuyer = findViewById(R.id.tv_nama_buyer);
        tvNoHp = findViewById(R.id.tv_no_hp);
        tvNomorResi = findViewById(R.id.tv_nomor_resi);
        tvNoPesanan = findViewById(R.id.tv_no_pesanan);
        tvStatusPesanan = findViewById(R.id.tv_status_pesanan);
        tvTglPesanan = findViewById(R.id.tv_tgl_pesanan);
        totalOngkir = findViewById(R.id.tv_total_ongkir);
        totalTransaksi = findViewById(R.id.tv_total_transaksi);

        // The RecyclerView needs a layout manager to lay out rows once showDetailPesanan attaches
        // its adapter.
        recyclerBarang.setLayoutManager(new LinearLayoutManager(this));
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The whole detail area stays hidden until getDetail gets a "success" response.
        // refreshDetail never touches it, because it is already visible by then.
        linearDetail.setVisibility(View.GONE);

        // Without the "id_penjualan" extra, no request is made and the screen stays empty. status
        // then stays "", so every action click does nothing.
        if (getIntent().getStringExtra("id_penjualan") != null) {
            String id = getIntent().getStringExtra("id_penjualan");
            getDetail(id);
        }
        // Status "0" or "1" opens the reason dialog in cancel mode ("batal"). Status "8" opens the
        // invoice page in a browser; for idPesanan "42" the URL is BASE_URL_HTTP +
        // "account/invoice/42". Other statuses fall through with no effect, and showDetailPesanan
        // hides tvAction for them anyway.
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.equals("0") || status.equals("1")) {
                    dialogTolakPesanan("batal");
                } else if (status.equals("8")) {
                    String url = Config.BASE_URL_HTTP + "account/invoice/" + idPesanan;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
        });
        // The reject dialog always opens with flag "tolak", whatever the status. showDetailPesanan
        // hides this button in statuses 3, 5 and 7.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTolakPesanan("tolak");
            }
        });
        // The dispatch mirrors the button text set in showDetailPesanan: "1" (Terima) accepts, "5"
        // (Pesanan Selesai) finishes, "3" on a non-COD order (Kirim Pesanan) opens an empty
        // tracking-number dialog, and "7" (Konfirmasi retur) confirms the return. Any other status
        // does nothing.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.equals("1")) {
                    terimaPesanan();
                } else if (status.equals("5")) {
                    finishPesanan();
                } else if (status.equals("3") && !isCod) {
                    dialogKirimResi("");
                } else if (status.equals("7")) {
                    confirmRetur();
                }
            }
        });
        // Starts the background save to storage and opens the preview. Both read buktiUrl, which
        // is set only when bukti_transfer is not "null", and that is also the only case in which
        // this row is shown.
        linearDownloadBukti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadBukti();
                dialogBukti();
            }
        });

        // The edit icon is shown only in status "4" when a tracking number exists. The dialog is
        // prefilled with that number so the seller can correct it.
        imgEditResi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogKirimResi(tvNomorResi.getText().toString());
            }
        });
        // Opens the tracking page for this order, for example BASE_URL_HTTP +
        // "account/catalog_resi_detail/42/1" when idPesanan is "42".
        tvNomorResi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Config.BASE_URL_HTTP+"account/catalog_resi_detail/"+idPesanan+"/1";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    /**
     * Declared after onCreate but assigned at its start. Every request method passes it as its
     * first argument.
     */
    public String token;

    /**
     * Initial load. On "success" it reveals the detail area and renders "data". On any other
     * status it shows a warning and leaves through onBackPressed. A JSON parse error is only
     * logged, so the area stays hidden.
     */
    private void getDetail(String id) {
        Call<JsonElement> callRetro = RetrofitClient.getClient(Config.getUrl(this))
                .create(ServiceRetrofit.class)
                .detailPesanan(token,id);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(callRetro, true);
        retrofitClient.setOnResponseListener(response -> {
            try {
                JSONObject parent = new JSONObject(response);
                if (parent.getString("status").equals("success")) {
                    linearDetail.setVisibility(View.VISIBLE);
                    showDetailPesanan(parent.getString("data"));
                } else {
                    new CustomToast().warning(DetailPesananNotif.this, "Failed", Gravity.TOP);
                    onBackPressed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Every optional section is hidden first, so a redraw after a status change starts from the
     * same base. Only the branches below that match the current status and payment mode turn
     * sections back on.
     */
    private void showDetailPesanan(String detailPesanan) {
        linearAction.setVisibility(View.GONE);
        tvAction.setVisibility(View.GONE);
        keteranganDitolak.setVisibility(View.GONE);
        linearDownloadBukti.setVisibility(View.GONE);
        buktiNull.setVisibility(View.GONE);
        linearCod.setVisibility(View.GONE);
        relativeTransfer.setVisibility(View.GONE);
        linearDetailOngkir.setVisibility(View.GONE);
        tvNomorResi.setVisibility(View.GONE);
        imgEditResi.setVisibility(View.GONE);
        try {
            // The nested "pelanggan" and "detail" values are read with getString and parsed again.
            // Android's org.json coerces them to text, so this works whether the server embeds
            // them as objects or as encoded strings.
            JSONObject pesanan = new JSONObject(detailPesanan);
            JSONObject pelanggan = new JSONObject(pesanan.getString("pelanggan"));
            JSONArray detail = new JSONArray(pesanan.getString("detail"));
            idPesanan = pesanan.getString("id");
            String paymentType = pesanan.getString("payment_type");
            // A JSON null read through getString comes back as the text "null", so the null check
            // is done as a string comparison here and below.
            if (paymentType.equals("null")){
                isCod = true;
            }
            String label = "";
            // Each branch sets the label shown in tvStatusPesanan and decides which action
            // controls appear. Codes outside "0" to "8" leave the label "" and show no actions.
            status = pesanan.getString("status");
            if (status.equals("0")){
                label = "Menunggu Pembayaran";
                tvAction.setVisibility(View.VISIBLE);
            } else if (status.equals("1")) {
                label = "Menunggu Konfirmasi";
                btnNo.setText("Tolak");
                btnYes.setText("Terima");
                tvAction.setVisibility(View.VISIBLE);
                linearAction.setVisibility(View.VISIBLE);
            } else if (status.equals("2")) {
                label = "Bukti Ditolak";
                keteranganDitolak.setVisibility(View.VISIBLE);
                keteranganDitolak.setText(pesanan.getString("keterangan"));
            } else if (status.equals("3")) {
                label = "Pesanan Diproses";
            } else if (status.equals("4")) {
                label = "Dikirim";
            } else if (status.equals("5")) {
                label = "Diterima";
                linearAction.setVisibility(View.VISIBLE);
                btnNo.setVisibility(View.GONE);
                btnYes.setText("Pesanan Selesai");
            } else if (status.equals("6")) {
                label = "Dibatalkan";
                keteranganDitolak.setVisibility(View.VISIBLE);
                keteranganDitolak.setText(pesanan.getString("keterangan"));
            } else if (status.equals("7")) {
                label = "Retur";
                // The return can only be confirmed when the server has sent a transaction number.
                // Without one, only the label and the reason text are shown.
                String nomor = pesanan.getString("nomor_transaksi");
                if (!nomor.equals("null")) {
                    linearAction.setVisibility(View.VISIBLE);
                    btnNo.setVisibility(View.GONE);
                    btnYes.setText("Konfirmasi retur");
                }
                keteranganDitolak.setVisibility(View.VISIBLE);
                keteranganDitolak.setText(pesanan.getString("keterangan"));
            } else if (status.equals("8")) {
                label = "Selesai";
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText("Invoice");
                tvAction.setTextColor(getResources().getColor(R.color.colorPrimary));
            }


            // A COD order shows only its COD address and the customer's phone. A transfer order
            // shows the courier, tracking number, proof, bank and totals, and takes the phone from
            // "address" rather than from the customer.
            if (isCod){
                linearCod.setVisibility(View.VISIBLE);
                alamatCod.setText(pesanan.getString("alamat_cod"));
                tvNoHp.setText(pelanggan.getString("no_hp"));
            } else {
                relativeTransfer.setVisibility(View.VISIBLE);
                linearDetailOngkir.setVisibility(View.VISIBLE);
                String shipment = pesanan.getString("shipment");
                String methodCourier = pesanan.getString("method_courier");
                String nomorResi = pesanan.getString("no_resi");
                String bukti = pesanan.getString("bukti_transfer");

                // A JSONException from this or any later getString or getDouble jumps straight to
                // the single catch at the end. The remaining fields, including the buyer name,
                // totals and item list, then keep their previous contents.
                totalShipment = pesanan.getDouble("total_shipment");
                if (!nomorResi.equals("null")) {
                    tvNomorResi.setVisibility(View.VISIBLE);
                    tvNomorResi.setText(nomorResi);
                    if (status.equals("4")) {
                        imgEditResi.setVisibility(View.VISIBLE);
                    }
                }

                // With no shipping, or no courier method, a generic heading is shown and no send
                // action is offered. Otherwise, shipment "jne" with method "REG" gives "JNE -
                // REG", and in status "3" the only button becomes "Kirim Pesanan".
                if (shipment.equalsIgnoreCase("tanpa pengiriman") || methodCourier.equalsIgnoreCase("null")) {
                    jenisKurir.setText("Total Ongkos Kirim");
                } else {
                    shippingLabel = shipment.toUpperCase()+" - "+methodCourier;
                    jenisKurir.setText(shippingLabel);
                    if (status.equals("3")) {
                        linearAction.setVisibility(View.VISIBLE);
                        btnNo.setVisibility(View.GONE);
                        btnYes.setText("Kirim Pesanan");
                    }
                }
                // bukti_transfer is itself a JSON object whose "photo" entry is the image URL,
                // which both downloadBukti and dialogBukti use.
                if (!bukti.equals("null")) {
                    linearDownloadBukti.setVisibility(View.VISIBLE);
                    JSONObject buktiObject = new JSONObject(bukti);
                    buktiUrl = buktiObject.getString("photo");
                    buktiNull.setVisibility(View.GONE);
                } else {
                    linearDownloadBukti.setVisibility(View.GONE);
                    buktiNull.setVisibility(View.VISIBLE);
                }

                JSONObject rekening = new JSONObject(pesanan.getString("rekening"));
                tvMetodeBayar.setText("Transfer - "+rekening.getString("nama_bank"));
                totalTransaksi.setText(CurrencyFormater.cur(this, pesanan.getDouble("total_purchase")));
                totalOngkir.setText(CurrencyFormater.cur(this, totalShipment));

                // isNull is true both for a missing key and for a JSON null, so the phone row is
                // hidden in either case.
                if (!pesanan.isNull("address")){

                    JSONObject address = new JSONObject(pesanan.getString("address"));
                    tvNoHp.setVisibility(View.VISIBLE);
                    tvNoHp.setText(address.getString("phone"));
                } else {
                    tvNoHp.setVisibility(View.GONE);
                }

            }

            // An empty address hides the row; the text is still set below in every case.
            if (pelanggan.getString("alamat").equals("")) {
                tvAlamat.setVisibility(View.GONE);
            }
            tvAlamat.setText(pelanggan.getString("alamat"));
            tvNamaBuyer.setText(pelanggan.getString("name"));
            tvNoPesanan.setText("No.Pesanan " + pesanan.getString("no_invoice"));
            tvTglPesanan.setText(pesanan.getString("created_at"));
            tvGrandTotal.setText(CurrencyFormater.cur(this, pesanan.getDouble("grand_total")));
            tvStatusPesanan.setText(label);
            ArrayList<DataBarangPesanan> listBarang = new ArrayList<>();
            // Quantities are summed as doubles, so fractional amounts survive. For example, rows
            // with qty 2 and 1.5 give 3.5, which curNumber then formats for the "Qty :" label.
            double jumlahItem = 0;
            for (int i = 0; i < detail.length(); i++) {
                JSONObject item = detail.getJSONObject(i);
                String code = item.getString("code");
                String name = item.getString("name");
                double qty = item.getDouble("qty");
                jumlahItem += qty;
                double harga = item.getDouble("harga_barang");
                double diskon = item.getDouble("total_discount");
                double subtotal = item.getDouble("subtotal");
                listBarang.add(new DataBarangPesanan(code, name, qty, harga, diskon, subtotal));
            }
            // A new adapter is built on every render, so a refresh replaces the whole item list
            // instead of appending to it.
            AdapterBarangPesanan adapterBarangPesanan = new AdapterBarangPesanan(DetailPesananNotif.this, listBarang);
            recyclerBarang.setAdapter(adapterBarangPesanan);
            tvJumlahBarang.setText("Qty :" + CurrencyFormater.curNumber(this, jumlahItem));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts the order. All the action methods below share one pattern: post with token and
     * idPesanan, redraw through refreshDetail on "success", and otherwise show a "gagal" toast. A
     * malformed reply is only logged.
     */
    private void terimaPesanan() {
        Call<JsonElement> call = RetrofitClient.getClient(Config.getUrl(this))
                .create(ServiceRetrofit.class).confirmPesanan(token,idPesanan);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("success")){
                    refreshDetail(idPesanan);
                } else {
                    Toast.makeText(DetailPesananNotif.this, "gagal", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Sends the reject reason typed in dialogTolakPesanan.
     */
    private void tolakPesanan(String alasan) {
        Call<JsonElement> call = RetrofitClient.getClient(Config.getUrl(this)).create(ServiceRetrofit.class)
                .tolakPesanan(token,idPesanan, alasan);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("success")){
                    refreshDetail(idPesanan);
                } else {
                    Toast.makeText(DetailPesananNotif.this, "gagal", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Sends the cancel reason typed in dialogTolakPesanan.
     */
    private void batalkanPesanan(String alasan) {
        Call<JsonElement> call = RetrofitClient.getClient(Config.getUrl(this)).create(ServiceRetrofit.class)
                .batalPesanan(token,idPesanan, alasan);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("success")){
                    refreshDetail(idPesanan);
                } else {
                    Toast.makeText(DetailPesananNotif.this, "gagal", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Marks a received order (status "5") as finished.
     */
    private void finishPesanan() {
        Call<JsonElement> call = RetrofitClient.getClient(Config.getUrl(this))
                .create(ServiceRetrofit.class).finishPesanan(token,idPesanan);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("success")){
                    refreshDetail(idPesanan);
                } else {
                    Toast.makeText(DetailPesananNotif.this, "gagal", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }
    /**
     * Confirms a return (status "7").
     */
    private void confirmRetur() {
        Call<JsonElement> call = RetrofitClient.getClient(Config.getUrl(this))
                .create(ServiceRetrofit.class).confirmRetur(token,idPesanan);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("success")){
                    refreshDetail(idPesanan);
                } else {
                    Toast.makeText(DetailPesananNotif.this, "gagal", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Submits the tracking number typed in dialogKirimResi; the same call is used both for a first
     * entry and for an edit.
     */
    private void kirimResi(String nomor){
        Call<JsonElement> call = RetrofitClient.getClient(Config.getUrl(this))
                .create(ServiceRetrofit.class).sendResi(token,idPesanan, nomor);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("success")){
                    refreshDetail(idPesanan);
                } else {
                    Toast.makeText(DetailPesananNotif.this, "gagal", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends the same request as getDetail, but a failure only shows a "GAGAL" toast and keeps the
     * current screen instead of closing it.
     */
    private void refreshDetail(String id) {
        Call<JsonElement> callRetro = RetrofitClient.getClient(Config.getUrl(this))
                .create(ServiceRetrofit.class)
                .detailPesanan(token,id);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(callRetro, true);
        retrofitClient.setOnResponseListener(response -> {
            try {
                JSONObject parent = new JSONObject(response);
                if (parent.getString("status").equals("success")) {
                    showDetailPesanan(parent.getString("data"));
                } else {
                    Toast.makeText(DetailPesananNotif.this, "GAGAL", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Reuses the dialog_olshopin layout and shows only its reason section. A flag of "tolak"
     * titles it for rejecting and calls tolakPesanan; any other flag titles it for cancelling and
     * calls batalkanPesanan.
     */
    private void dialogTolakPesanan(String flag) {
        View dialogView = LayoutInflater.from(this).inflate(org.lanvobex.kasirpintar.R.layout.dialog_olshopin, null);
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        //INIT
        LinearLayout linearTolakPesanan = dialogView.findViewById(R.id.linear_tolak_pesanan);
        Button btnTidak = dialogView.findViewById(R.id.btn_tidak);
        Button btnYa = dialogView.findViewById(R.id.btn_ya);
        EditText edtKeterangan = dialogView.findViewById(R.id.edt_keterangan);
        TextView tvJudul = dialogView.findViewById(R.id.tv_judul);
        linearTolakPesanan.setVisibility(View.VISIBLE);
        tvJudul.setText(flag.equals("tolak") ? "Tolak pesanan" : "Batalkan pesanan");
        btnTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason leaves the dialog open and sends nothing. There is no trim, so a
                // reason of only spaces counts as filled. Since the dialog is not cancelable,
                // Tidak is the only other way out.
                if (edtKeterangan.getText().toString().length() > 0){
                    dialog.dismiss();
                    boolean isTolak = flag.equals("tolak");
                    String ket = edtKeterangan.getText().toString();
                    if (isTolak) tolakPesanan(ket);
                    else batalkanPesanan(ket);
                }
            }
        });
        // The width comes from CustomDialogWidth and is applied after show(). Any exception from
        // showing or sizing the window is only logged.
        try {
            dialog.setCancelable(false);
            dialog.setView(dialogView);
            dialog.show();
            dialog.getWindow().setLayout(new CustomDialogWidth().getWidth(this), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same dialog layout, now showing its tracking-number section. It is prefilled with
     * nomor, which is "" for a first entry and the current number for an edit, plus the courier
     * label and shipping cost cached by showDetailPesanan.
     */
    private void dialogKirimResi(String nomor) {
        View dialogView = LayoutInflater.from(this).inflate(org.lanvobex.kasirpintar.R.layout.dialog_olshopin, null);
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        //INIT
        Button btnTidak = dialogView.findViewById(R.id.btn_tidak);
        Button btnYa = dialogView.findViewById(R.id.btn_ya);
        EditText edtNomorResi = dialogView.findViewById(R.id.edt_nomor_resi);
        LinearLayout linearNomorResi = dialogView.findViewById(R.id.linear_nomor_resi);
        TextView tvJenisKurir = dialogView.findViewById(R.id.tv_jenis_kurir);
        TextView tvJudul = dialogView.findViewById(R.id.tv_judul);
        TextView tvTotalOngkir = dialogView.findViewById(R.id.tv_total_ongkir);

        tvJenisKurir.setText(shippingLabel);
        tvTotalOngkir.setText(CurrencyFormater.cur(this,totalShipment));
        edtNomorResi.setText(nomor);

        linearNomorResi.setVisibility(View.VISIBLE);
        tvJudul.setText("masukkan no. resi");
        btnTidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number keeps the dialog open, so kirimResi is only called with at least
                // one character.
                if (edtNomorResi.getText().toString().length() > 0){
                    dialog.dismiss();
                    String resi = edtNomorResi.getText().toString();
                    kirimResi(resi);
                }
            }
        });
        try {
            dialog.setCancelable(false);
            dialog.setView(dialogView);
            dialog.show();
            dialog.getWindow().setLayout(new CustomDialogWidth().getWidth(this), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first download and reused for later ones. onDestroy stops it so queued image
     * requests stop being dispatched once the activity is gone.
     */
    private RequestQueue queue;

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * Downloads the proof image with Volley. A maxWidth and maxHeight of 0 request the image
     * without downscaling. The image is written as a PNG named "olshopin_<idPesanan>.png"; for
     * idPesanan "42" that is olshopin_42.png under KasirPintar/Olshopin/Bukti at the external
     * storage root.
     */
    private void downloadBukti() {
        String imgName = "olshopin_" + idPesanan;
        ImageRequest request = new ImageRequest(
            buktiUrl,
            new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    // The result of mkdirs is not checked here. If the folder is missing, the
                    // FileOutputStream below throws and the catch shows "Bukti gagal disimpan".
                    File dir = new File(Environment.getExternalStorageDirectory() + "/KasirPintar/Olshopin/Bukti");
                    dir.mkdirs();
                    File file = new File(imgName + ".png");
                    if (file.exists()) {
                        file.delete();
                        file = new File(dir, imgName + ".png");
                        Log.e("file exist", "" + file + ",Bitmap= " + imgName);
                    }


                    try {
                        file = new File(dir, imgName + ".png");

                        // try-with-resources closes the stream even if compress fails.
                        // FileOutputStream truncates an existing file, so a repeat download
                        // overwrites the earlier copy.
                        try (OutputStream output = new FileOutputStream(file)) {
                            // PNG is lossless, so Android ignores the quality value of 100.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                            output.flush();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(DetailPesananNotif.this, "Bukti gagal disimpan", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The success toast shows the folder, not the full file path.
                    if (file.exists()) {
                        Toast.makeText(DetailPesananNotif.this, "Bukti tersimpan di "+dir, Toast.LENGTH_LONG).show();
                    }
                }
            }, 0, 0, null,null,
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
        );

        if (queue == null) {
            queue = Volley.newRequestQueue(this); //this = context
        }
        queue.add(request);
    }

    /**
     * Previews the proof independently of the download, loading buktiUrl again through Glide.
     * skipMemoryCache keeps a replaced image at the same URL from being served from memory. A load
     * error shows "Failed Load" and closes the dialog. Returning false from both callbacks leaves
     * Glide's default handling in place.
     */
    private void dialogBukti() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_preview_gambar, null);
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        ImageView imgGambar = view.findViewById(R.id.img_gambar);
        ProgressBar progresbar = view.findViewById(R.id.progresbar);
        progresbar.setVisibility(View.VISIBLE);

        Glide.with(this).load(buktiUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        Toast.makeText(DetailPesananNotif.this, "Failed Load", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        // The spinner is shown before the load starts and hidden only once the
                        // image is ready. On failure the whole dialog is dismissed instead.
                        progresbar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .skipMemoryCache(true)
                .into(imgGambar);

        // Unlike the other dialogs, this one keeps the default cancelable behaviour, so a back
        // press or an outside tap closes the preview.
        try {
            dialog.setView(view);
            dialog.show();
            dialog.getWindow().setLayout(new CustomDialogWidth().getWidth(this), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
