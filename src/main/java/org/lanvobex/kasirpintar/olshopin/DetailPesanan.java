/*
 * Shows one online-shop order and lets the seller move it through its status workflow. The order
 * arrives as a JSON string in the launching intent's "data" extra. showDetailPesanan binds it to
 * the views and stores the order id, status code, COD flag, courier label, shipping total and
 * proof URL in fields. It also decides which buttons are visible. The click handlers read those
 * fields at click time to choose an action, and each action sends a Retrofit call with the saved
 * login token. A "success" reply triggers refreshDetail, which fetches the order again and passes
 * it back into showDetailPesanan, so the screen always reflects the server's latest state.
 */
package org.lanvobex.kasirpintar.olshopin;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import org.lanvobex.kasirpintar.olshopin.adapter.AdapterBarangPesanan;
import org.lanvobex.kasirpintar.olshopin.model.DataBarangPesanan;

import retrofit2.Call;

public class DetailPesanan extends AppCompatActivity {
    /**
     * These fields are filled by showDetailPesanan and read later by the click handlers. status
     * holds the server's code as text ("0" to "8"), so every check uses equals rather than numeric
     * comparison. urlBukti stays empty until a transfer order with a proof image has been shown.
     */
    public String idPesanan = "", status = "", urlBukti="", labelKurir = "";
    /**
     * Becomes true when payment_type reads as "null". It selects the COD layout in
     * showDetailPesanan and stops buttonYes from opening the resi dialog for status "3".
     */
    public boolean isCod = false;
    /**
     * Holds total_shipment from the last transfer order shown, so dialogKirimResi can show the
     * same formatted amount without parsing again.
     */
    public double totalShipment = 0;
    public SharedPreferences preferences;
    public String token;
    /**
     * Created lazily by downloadBukti on the first download, and stopped in onDestroy only if it
     * exists.
     */
    private RequestQueue requestQueue;

    public Button buttonNo, buttonYes;
    public ImageView imageEditResi;
    public LinearLayout layoutAction, layoutBack, layoutCod, layoutDetailOngkir, layoutDownloadBukti;
    public RecyclerView recyclerBarang;
    public RelativeLayout layoutTransfer;
    public TextView textAction, textAlamat, textAlamatCod, textBuktiNull, textGrandTotal, textJenisKurir, textJumlahBarang,
            textKeteranganDitolak, textMetodeBayar, textNamaBuyer, textNoHp, textNomorResi, textNoPesanan,
            textStatusPesanan, textTglPesanan, textTotalOngkir, textTotalTransaksi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pesanan);

        // The token is read once here and sent unchanged with every Retrofit call. If no login was
        // saved, it is an empty string.
        preferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        token = preferences.getString("token", "");

        buttonNo = findViewById(R.id.btn_no);
        buttonYes = findViewById(R.id.btn_yes);
        imageEditResi = findViewById(R.id.img_edit_resi);
        ImageView imgDownloadBukti = findViewById(R.id.img_download_bukti);
        layoutAction = findViewById(R.id.linear_action);
        layoutBack = findViewById(R.id.linear_back);
        layoutCod = findViewById(R.id.linear_cod);
        layoutDetailOngkir = findViewById(R.id.linear_detail_ongkir);
        layoutDownloadBukti = findViewById(R.id.linear_download_bukti);
        recyclerBarang = findViewById(R.id.recycler_barang);
        layoutTransfer = findViewById(R.id.relative_transfer);
        textAction = findViewById(R.id.tv_action);
        textAlamat = findViewById(R.id.tv_alamat);
        textAlamatCod = findViewById(R.id.tv_alamat_cod);
        textBuktiNull = findViewById(R.id.tv_bukti_null);
        textGrandTotal = findViewById(R.id.tv_grand_total);
        textJenisKurir = findViewById(R.id.tv_jenis_kurir);
        textJumlahBarang = findViewById(R.id.tv_jumlah_barang);
        textKeteranganDitolak = findViewById(R.id.tv_keterangan_ditolak);
        textMetodeBayar = findViewById(R.id.tv_metode_bayar);
        textNamaBuyer = findViewById(R.id.tv_nama_buyer);
        textNoHp = findViewById(R.id.tv_no_hp);
        textNomorResi = findViewById(R.id.tv_nomor_resi);
        textNoPesanan = findViewById(R.id.tv_no_pesanan);
        textStatusPesanan = findViewById(R.id.tv_status_pesanan);
        textTglPesanan = findViewById(R.id.tv_tgl_pesanan);
        textTotalOngkir = findViewById(R.id.tv_total_ongkir);
        textTotalTransaksi = findViewById(R.id.tv_total_transaksi);

        // The layout manager is set before showDetailPesanan attaches an adapter, so the item list
        // can be measured and drawn.
        recyclerBarang.setLayoutManager(new LinearLayoutManager(this));

        layoutBack.setOnClickListener(v -> onBackPressed());

        // This must run after every findViewById above, because it writes to those views. It also
        // fills status and idPesanan, which the listeners below read when clicked, not when
        // registered.
        showDetailPesanan(getIntent().getStringExtra("data"));

        /*
         * untuk status pesanan 0, 1 (batal) dan 8 (invoice)
         * */
        textAction.setOnClickListener(v -> {
            // textAction is made visible only for statuses "0", "1" and "8", so the missing cases
            // leave the click with no effect. status is never null, because the field starts as ""
            // and is only replaced by getString.
            switch (status) {
                case "0":
                case "1":
                    dialogTolakPesanan("batal");
                    break;
                case "8":
                    // For example, with idPesanan "42" the browser opens Config.BASE_URL_HTTP
                    // followed by "account/invoice/42".
                    String urlInvoice = Config.BASE_URL_HTTP + "account/invoice/" + idPesanan ;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlInvoice));
                    startActivity(intent);
                    break;
            }
        });

        /*
         * untuk status pesanan 1
         * */
        buttonNo.setOnClickListener(v -> {
            // buttonNo stays visible only in the status "1" layout. Statuses "3", "5" and "7" show
            // layoutAction but hide this button.
            dialogTolakPesanan("tolak");
        });

        /*
         * untuk status pesanan 1, 3, 5, 7
         * */
        buttonYes.setOnClickListener(v -> {
            // One button carries four actions. The branch is picked from the current status,
            // matching the label showDetailPesanan gave the button. The isCod check mirrors the
            // layout rule that "Kirim Pesanan" appears only for non-COD orders with a named
            // courier.
            if (status.equals("1")) {
                terimaPesanan();
            }else if(status.equals("5")){
                finishPesanan();
            }else if(status.equals("3") && !isCod) {
                dialogKirimResi("");
            }else if(status.equals("7")) {
                confirmRetur();
            }
        });

        /*
         * download dan preview bukti transfer
         * */
        layoutDownloadBukti.setOnClickListener(v -> {
            // Both calls start at once and each loads urlBukti on its own. Volley saves the image
            // to storage while Glide shows it in a preview dialog.
            downloadBukti();
            dialogBukti();
        });

        /*
         * untuk status pesanan 4
         * */
        imageEditResi.setOnClickListener(v ->{
            // The current resi text is passed in, so the dialog opens pre-filled for editing. This
            // icon is visible only for status "4" with a resi present.
            dialogKirimResi(textNomorResi.getText().toString());
        });

        /*
        * link untuk tracking resi
        * */
        textNomorResi.setOnClickListener(view -> {
            // The tracking page is keyed by the order id, not by the resi text. For id "42", the
            // URL ends in "account/catalog_resi_detail/42/1".
            String urlTracking = Config.BASE_URL_HTTP + "account/catalog_resi_detail/" + idPesanan + "/1";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlTracking));
            startActivity(intent);
        });
    }

    @Override
    protected void onDestroy() {
        // requestQueue is still null if no proof download was ever started, so it is stopped only
        // when it exists.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /*
     * method batal pesanan
     * di :: status pesanan 0, 1
     * */
    private void batalkanPesanan(String keterangan) {
        // Sends the cancellation with the reason typed in dialogTolakPesanan. The reply text is
        // parsed as JSON: a "status" of "success" reloads the order, any other value shows a short
        // "gagal" toast, and a body that is not JSON or lacks status is only printed.
        // confirmRetur, finishPesanan, kirimResi, terimaPesanan and tolakPesanan follow the same
        // pattern.
        ServiceRetrofit serviceRetrofit = RetrofitClient.getClient(Config.getUrl(this)).create(ServiceRetrofit.class);
        Call<JsonElement> call = serviceRetrofit.batalPesanan(token, idPesanan, keterangan);
        // Every action in this activity builds RetrofitClient with true and also passes true to
        // sendData.
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(message -> {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // This local status shadows the field. The order's stored status changes only when
                // refreshDetail passes new data to showDetailPesanan.
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    // The reload uses the current idPesanan field. That same call updates the
                    // labels and buttons to the order's new status.
                    refreshDetail(idPesanan);
                }else {
                    Toast.makeText(this, "gagal", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /*
     * method konfirmasi retur
     * di :: status pesanan 7
     * */
    private void confirmRetur() {
        // This is reachable only from buttonYes in status "7", and only when nomor_transaksi is
        // not "null", because only then is the button shown.
        ServiceRetrofit serviceRetrofit = RetrofitClient.getClient(Config.getUrl(this)).create(ServiceRetrofit.class);
        Call<JsonElement> call = serviceRetrofit.confirmRetur(token, idPesanan);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(message -> {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    refreshDetail(idPesanan);
                }else {
                    Toast.makeText(this, "gagal", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /*
     * dialog untuk preview gambar bukti transfer
     * */
    private void dialogBukti() {
        AlertDialog dialog;
        // The view is inflated without a parent because AlertDialog attaches it in setView further
        // down.
        View dialogBukti = LayoutInflater.from(this).inflate(R.layout.dialog_preview_gambar, null);
        dialog = new AlertDialog.Builder(this).create();
        ImageView imgGambar = dialogBukti.findViewById(R.id.img_gambar);
        final ProgressBar progressBar = dialogBukti.findViewById(R.id.progresbar);
        progressBar.setVisibility(View.VISIBLE);

        // The progress bar stays visible until onResourceReady hides it. skipMemoryCache(true)
        // makes every preview load the image again instead of reusing a copy held in memory.
        Glide.with(this)
                .load(urlBukti)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Toast.makeText(DetailPesanan.this, "Failed Load", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .skipMemoryCache(true)
                .into(imgGambar);
        try {
            dialog.setView(dialogBukti);
            dialog.show();
            // The width and transparent background are applied after show(), because before that
            // the dialog window has no layout to resize. The width comes from CustomDialogWidth
            // and the height wraps the content.
            dialog.getWindow().setLayout(new CustomDialogWidth().getWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /*
     * dialog kirim resi atau edit resi
     * */
    private void dialogKirimResi(String resi) {
        AlertDialog dialog;
        // This reuses the shared dialog_olshopin layout and reveals only its resi section. The
        // courier label and shipping total come from the last showDetailPesanan run.
        View dialogResi = LayoutInflater.from(this).inflate(R.layout.dialog_olshopin, null);
        dialog = new AlertDialog.Builder(this).create();
        Button btnTidak = dialogResi.findViewById(R.id.btn_tidak);
        Button btnYa = dialogResi.findViewById(R.id.btn_ya);
        final EditText edtNoResi = dialogResi.findViewById(R.id.edt_nomor_resi);
        LinearLayout linearIsiResi = dialogResi.findViewById(R.id.linear_nomor_resi);
        // This local textJenisKurir belongs to the dialog view and shadows the activity's field
        // with the same name.
        TextView textJenisKurir = dialogResi.findViewById(R.id.tv_jenis_kurir);
        TextView textJudul = dialogResi.findViewById(R.id.tv_judul);
        TextView textOngkir = dialogResi.findViewById(R.id.tv_total_ongkir);

        textJenisKurir.setText(labelKurir);
        textOngkir.setText(CurrencyFormater.cur(this,totalShipment));
        edtNoResi.setText(resi);
        linearIsiResi.setVisibility(View.VISIBLE);
        textJudul.setText("masukkan no. resi");

        btnTidak.setOnClickListener(view -> dialog.dismiss());

        btnYa.setOnClickListener(view -> {
            // An empty field keeps the dialog open. Text is not trimmed, so spaces alone count as
            // a resi.
            if (edtNoResi.getText().toString().length() > 0) {
                dialog.dismiss();
                // The dialog closes before the request is sent. The screen refreshes only when the
                // server reports success.
                kirimResi(edtNoResi.getText().toString());
            }
        });

        try {
            // The dialog is not cancelable, so only its two buttons can close it, not a back press
            // or an outside tap.
            dialog.setCancelable(false);
            dialog.setView(dialogResi);
            dialog.show();
            dialog.getWindow().setLayout(new CustomDialogWidth().getWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /*
     * dialog untuk menolak pesanan / membatalkan pesanan
     * jadi satu dialog
     * action kondisi == "tolak" ? "tolak" : "batal" ;
     * */
    private void dialogTolakPesanan(final String action) {
        AlertDialog dialog;
        // This uses the same shared layout as the resi dialog but shows only the reason section.
        // Any action other than "tolak" is treated as a cancellation.
        View dialogTolak = LayoutInflater.from(this).inflate(R.layout.dialog_olshopin, null);
        dialog = new AlertDialog.Builder(this).create();
        LinearLayout linearIsiKeterangan = dialogTolak.findViewById(R.id.linear_tolak_pesanan);
        Button btnTidak = dialogTolak.findViewById(R.id.btn_tidak);
        Button btnYa = dialogTolak.findViewById(R.id.btn_ya);
        final EditText edtKeterangan = dialogTolak.findViewById(R.id.edt_keterangan);
        TextView textJudul = dialogTolak.findViewById(R.id.tv_judul);

        linearIsiKeterangan.setVisibility(View.VISIBLE);
        textJudul.setText(action.equals("tolak") ? "Tolak pesanan" : "Batalkan pesanan");

        btnTidak.setOnClickListener(view -> dialog.dismiss());

        btnYa.setOnClickListener(view -> {
            // A non-empty reason is required before either request is sent, because both
            // tolakPesanan and batalkanPesanan pass it to the server.
            if (edtKeterangan.getText().toString().length() > 0) {
                dialog.dismiss();
                if(action.equals("tolak")){
                    tolakPesanan(edtKeterangan.getText().toString());
                }else{
                    batalkanPesanan(edtKeterangan.getText().toString());
                }
            }
        });

        try {
            dialog.setCancelable(false);
            dialog.setView(dialogTolak);
            dialog.show();
            dialog.getWindow().setLayout(new CustomDialogWidth().getWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /*
     * method download bukti transfer
     * */
    private void downloadBukti() {
        // For order id "42", the saved file is olshopin_42.png in the KasirPintar/Olshopin/Bukti
        // folder under external storage.
        final String fileName = "olshopin_" + idPesanan;
        // The two zeros ask Volley not to scale the decoded bitmap. The null scale type and bitmap
        // config leave the library defaults in place.
        ImageRequest imageRequest = new ImageRequest(urlBukti,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        String path = Environment.getExternalStorageDirectory() + "/KasirPintar/Olshopin/Bukti";
                        File file2 = new File(path);
                        // The result of mkdirs is ignored. If the folder still cannot be made, the
                        // write below fails and shows the "Bukti gagal disimpan" toast.
                        file2.mkdirs();
                        File imageFileFolder;
                        imageFileFolder = new File(fileName + ".png");
                        if (imageFileFolder.exists()) {
                            imageFileFolder.delete();
                            imageFileFolder = new File(path, fileName + ".png");
                            Log.e("file exist", "" + imageFileFolder + "," + "Bitmap= " + fileName);
                        }


                        try {
                            // The target is always rebuilt inside the Bukti folder.
                            // FileOutputStream replaces any earlier file with the same name.
                            imageFileFolder = new File(path, fileName + ".png");
                            // Try-with-resources closes the stream whether compression succeeds or
                            // throws.
                            try (OutputStream out = new FileOutputStream(imageFileFolder)) {
                                // PNG is lossless, so the quality value of 100 has no effect on
                                // the output.
                                response.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(DetailPesanan.this, "Bukti gagal disimpan", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The toast appears only if the file exists after writing. A failed write
                        // shows an error toast instead.
                        if (imageFileFolder.exists() == true) {
                            Toast.makeText(DetailPesanan.this, "Bukti tersimpan di "+path, Toast.LENGTH_LONG).show();
                        }
                    }
                }, 0, 0, null, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // One request queue is created on the first download and reused after that.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // Volley delivers responses on the main thread, which is why the listener above can show
        // toasts directly.
        requestQueue.add(imageRequest);
    }

    /*
     * method selesai pesanan
     * di :: status pesanan 5
     * */
    private void finishPesanan() {
        // This is reachable only in status "5", where buttonYes is labelled "Pesanan Selesai".
        ServiceRetrofit serviceRetrofit = RetrofitClient.getClient(Config.getUrl(this)).create(ServiceRetrofit.class);
        Call<JsonElement> call = serviceRetrofit.finishPesanan(token, idPesanan);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(message -> {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    refreshDetail(idPesanan);
                }else {
                    Toast.makeText(this, "gagal", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /*
     * method kirim resi
     * di :: status pesanan 3, 4
     * */
    private void kirimResi(String resi) {
        // This serves both the first resi entry (status "3") and later edits (status "4"). The
        // server receives the same call either way.
        ServiceRetrofit serviceRetrofit = RetrofitClient.getClient(Config.getUrl(this)).create(ServiceRetrofit.class);
        Call<JsonElement> call = serviceRetrofit.sendResi(token, idPesanan, resi);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(message -> {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    refreshDetail(idPesanan);
                }else {
                    Toast.makeText(this, "gagal", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /*
     * method untuk ambil detail pesanan
     * ini cuma buat refresh data
     * */
    private void refreshDetail(final String idPesanan) {
        // The parameter shadows the field, but every caller passes the field itself. The uppercase
        // "GAGAL" toast marks a failed reload, as opposed to a failed action.
        ServiceRetrofit serviceRetrofit = RetrofitClient.getClient(Config.getUrl(this)).create(ServiceRetrofit.class);
        Call<JsonElement> call = serviceRetrofit.detailPesanan(token, idPesanan);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(message -> {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    // data is read as a string and parsed again by showDetailPesanan, the same
                    // path used for the intent extra.
                    showDetailPesanan(jsonObject.getString("data"));
                }else {
                    Toast.makeText(this, "GAGAL", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /*
     * method antarin pesanan ke tampilan
     * */
    private void showDetailPesanan(String data) {
        // Every optional section is hidden first, so a refresh after a status change does not keep
        // views left over from the previous state. The branches below turn back on only what the
        // new data needs.
        layoutAction.setVisibility(View.GONE);
        textAction.setVisibility(View.GONE);
        textKeteranganDitolak.setVisibility(View.GONE);
        layoutDownloadBukti.setVisibility(View.GONE);
        textBuktiNull.setVisibility(View.GONE);
        layoutCod.setVisibility(View.GONE);
        layoutTransfer.setVisibility(View.GONE);
        layoutDetailOngkir.setVisibility(View.GONE);
        textNomorResi.setVisibility(View.GONE);
        imageEditResi.setVisibility(View.GONE);

        try {
            JSONArray listDetail = null;
            // A missing key or malformed JSON throws JSONException, which skips all binding after
            // that point and is only printed. Views already set keep their values.
            JSONObject jsonObject = new JSONObject(data);
            // getString followed by new JSONObject works whether the server sends pelanggan as a
            // nested object or as a JSON-encoded string.
            JSONObject jsonPelanggan = new JSONObject(jsonObject.getString("pelanggan"));
            String statusPesanan = "";
            listDetail = new JSONArray(jsonObject.getString("detail"));
            idPesanan = jsonObject.getString("id");

            // In org.json, getString on a JSON null returns "null", so both a real null and the
            // literal text count as COD.
            if (jsonObject.getString("payment_type").equals("null")) {
                isCod = true;
            }

            // The branches below map codes to labels and actions. "0" shows only the cancel text.
            // "1" adds Tolak and Terima. "2" and "6" show the reason. "3" and "4" get their
            // controls in the transfer block. "5" offers finishing. "7" offers retur confirmation.
            // "8" turns textAction into an invoice link.
            status = jsonObject.getString("status");

            if (status.equals("0")) {
                statusPesanan = "Menunggu Pembayaran";
                textAction.setVisibility(View.VISIBLE);
            } else if (status.equals("1")) {
                statusPesanan = "Menunggu Konfirmasi";
                buttonNo.setText("Tolak");
                buttonYes.setText("Terima");
                textAction.setVisibility(View.VISIBLE);
                layoutAction.setVisibility(View.VISIBLE);
            } else if (status.equals("2")) {
                statusPesanan = "Bukti Ditolak";
                textKeteranganDitolak.setVisibility(View.VISIBLE);
                textKeteranganDitolak.setText(jsonObject.getString("keterangan"));
            } else if (status.equals("3")) {
                statusPesanan = "Pesanan Diproses";
            } else if (status.equals("4")) {
                statusPesanan = "Dikirim";
            } else if (status.equals("5")) {
                statusPesanan = "Diterima";
                layoutAction.setVisibility(View.VISIBLE);
                buttonNo.setVisibility(View.GONE);
                buttonYes.setText("Pesanan Selesai");
            } else if (status.equals("6")) {
                statusPesanan = "Dibatalkan";
                textKeteranganDitolak.setVisibility(View.VISIBLE);
                textKeteranganDitolak.setText(jsonObject.getString("keterangan"));
            } else if (status.equals("7")) {
                statusPesanan = "Retur";

                // The retur confirmation button appears only when nomor_transaksi is present. The
                // reason is shown either way.
                if(!jsonObject.getString("nomor_transaksi").equals("null")){
                    layoutAction.setVisibility(View.VISIBLE);
                    buttonNo.setVisibility(View.GONE);
                    buttonYes.setText("Konfirmasi retur");
                }

                textKeteranganDitolak.setVisibility(View.VISIBLE);
                textKeteranganDitolak.setText(jsonObject.getString("keterangan"));
            } else if (status.equals("8")) {
                statusPesanan = "Selesai";
                textAction.setVisibility(View.VISIBLE);
                textAction.setText("Invoice");
                textAction.setTextColor(getResources().getColor(R.color.colorPrimary));
            }


            // COD orders show only the COD address and the customer's phone. Transfer orders show
            // courier, resi, proof, bank and totals.
            if (isCod) {
                layoutCod.setVisibility(View.VISIBLE);
                textAlamatCod.setText(jsonObject.getString("alamat_cod"));
                textNoHp.setText(jsonPelanggan.getString("no_hp"));
            } else {
                layoutTransfer.setVisibility(View.VISIBLE);
                layoutDetailOngkir.setVisibility(View.VISIBLE);
                String shipment = jsonObject.getString("shipment");
                String shipmentMethod = jsonObject.getString("method_courier");
                String noResi = jsonObject.getString("no_resi");
                String buktiTF = jsonObject.getString("bukti_transfer");
                // getDouble also accepts a numeric string, such as "15000", and converts it to
                // 15000.0.
                totalShipment = jsonObject.getDouble("total_shipment");

                // The text "null" means no resi yet. The edit icon appears only when a resi exists
                // and the order is "4", Dikirim.
                if(!noResi.equals("null")){
                    textNomorResi.setVisibility(View.VISIBLE);
                    textNomorResi.setText(noResi);

                    if(status.equals("4")){
                        imageEditResi.setVisibility(View.VISIBLE);
                    }
                }

                // With no courier, the generic label is shown and labelKurir keeps its earlier
                // value, so status "3" gets no Kirim Pesanan button. For example, shipment "jne"
                // with method "REG" gives "JNE - REG".
                if (shipment.equalsIgnoreCase("tanpa pengiriman") || shipmentMethod.equalsIgnoreCase("null")) {
                    textJenisKurir.setText("Total Ongkos Kirim");
                } else {
                    labelKurir = shipment.toUpperCase() + " - " + shipmentMethod;
                    textJenisKurir.setText(labelKurir);

                    if (status.equals("3")) {
                        layoutAction.setVisibility(View.VISIBLE);
                        buttonNo.setVisibility(View.GONE);
                        buttonYes.setText("Kirim Pesanan");
                    }
                }

                // bukti_transfer is parsed as JSON with a "photo" key, and this is the only place
                // urlBukti is set. Without a proof, the download row is swapped for textBuktiNull.
                if (buktiTF.equals("null")) {
                    layoutDownloadBukti.setVisibility(View.GONE);
                    textBuktiNull.setVisibility(View.VISIBLE);
                } else {
                    layoutDownloadBukti.setVisibility(View.VISIBLE);
                    JSONObject objectBukti = new JSONObject(buktiTF);
                    urlBukti = objectBukti.getString("photo");
                    textBuktiNull.setVisibility(View.GONE);
                }

                // rekening is required for transfer orders. If it is missing, the exception skips
                // the totals, customer details and item list below.
                JSONObject objRekening = new JSONObject(jsonObject.getString("rekening"));
                textMetodeBayar.setText("Transfer - " + objRekening.getString("nama_bank"));
                textTotalTransaksi.setText(CurrencyFormater.cur(this, jsonObject.getDouble("total_purchase")));
                textTotalOngkir.setText(CurrencyFormater.cur(this, totalShipment));
                // isNull is true for both a missing key and a JSON null. In either case the phone
                // view is hidden instead of left with stale text.
                if(!jsonObject.isNull("address")){
                    JSONObject jsonAddress = new JSONObject(jsonObject.getString("address"));
                    textNoHp.setVisibility(View.VISIBLE);
                    textNoHp.setText(jsonAddress.getString("phone"));
                }else{
                    textNoHp.setVisibility(View.GONE);
                }
            }


            // An empty address hides the view. The text is still set to the empty value on the
            // next line.
            if(jsonPelanggan.getString("alamat").equals("")){
                textAlamat.setVisibility(View.GONE);
            }

            textAlamat.setText(jsonPelanggan.getString("alamat"));
            textNamaBuyer.setText(jsonPelanggan.getString("name"));
            textNoPesanan.setText("No.Pesanan " + jsonObject.getString("no_invoice"));
            textTglPesanan.setText(jsonObject.getString("created_at"));
            textGrandTotal.setText(CurrencyFormater.cur(this, jsonObject.getDouble("grand_total")));
            textStatusPesanan.setText(statusPesanan);


            // Quantities are summed as doubles. For example, lines with qty 2 and 1.5 give 3.5,
            // shown through curNumber after "Qty :".
            double totalQty = 0;
            ArrayList<DataBarangPesanan> DataBarangPesananList = new ArrayList<>();
            for (int i = 0; i < listDetail.length(); i++) {
                JSONObject objectList = listDetail.getJSONObject(i);
                totalQty = totalQty + objectList.getDouble("qty");
                DataBarangPesananList.add(new DataBarangPesanan(
                        objectList.getString("code"),
                        objectList.getString("name"),
                        objectList.getDouble("qty"),
                        objectList.getDouble("harga_barang"),
                        objectList.getDouble("total_discount"),
                        objectList.getDouble("subtotal")
                ));
            }

            // A new adapter is built on every call, replacing the previous list after a refresh
            // instead of adding to it.
            AdapterBarangPesanan adapter = new AdapterBarangPesanan(DetailPesanan.this, DataBarangPesananList);
            recyclerBarang.setAdapter(adapter);
            textJumlahBarang.setText("Qty :" + CurrencyFormater.curNumber(this, totalQty));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * method terima pesanan
     * di :: status pesanan 1
     * */
    private void terimaPesanan() {
        // This is reachable only in status "1", from the Terima button. A successful reply reloads
        // the order into its next state.
        ServiceRetrofit serviceRetrofit = RetrofitClient.getClient(Config.getUrl(this)).create(ServiceRetrofit.class);
        Call<JsonElement> call = serviceRetrofit.confirmPesanan(token, idPesanan);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(message -> {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    refreshDetail(idPesanan);
                }else {
                    Toast.makeText(this, "gagal", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /*
     * method tolak pesanan
     * di :: status pesanan 1
     * */
    private void tolakPesanan(String keterangan) {
        // This is reached through dialogTolakPesanan("tolak"), from buttonNo in status "1", and
        // sends the typed reason with the order id.
        ServiceRetrofit serviceRetrofit = RetrofitClient.getClient(Config.getUrl(this)).create(ServiceRetrofit.class);
        Call<JsonElement> call = serviceRetrofit.tolakPesanan(token, idPesanan, keterangan);
        RetrofitClient retrofitClient = new RetrofitClient(this, true);
        retrofitClient.sendData(call, true);
        retrofitClient.setOnResponseListener(message -> {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    refreshDetail(idPesanan);
                }else {
                    Toast.makeText(this, "gagal", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
}
