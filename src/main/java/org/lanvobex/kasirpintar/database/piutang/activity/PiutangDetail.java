/*
 * Shows one credit sale and lets its payment history be edited or trimmed. The transaction is
 * loaded by the ID_TRANSAKSI extra, and its data_transaksi JSON is parsed into receipt totals and
 * a list of payment rows. Those fill the customer, date, total, remaining and paid/unpaid views.
 * The history adapter calls back into delete and result, which rebuild data_pembayaran_kredit,
 * recompute bayar and untung_real, save through ModelLaporan, then pull and push with
 * Sinkronisasi. On success the activity relaunches itself; on failure the JSON held before the
 * edit is written back. onCreate binds views and loads the customer, and onResume reloads the
 * transaction and redraws everything.
 */
package org.lanvobex.kasirpintar.database.piutang.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.database.ShareTagihanActivity;
import org.lanvobex.kasirpintar.database.pelanggan.activity.PelangganDetail;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.database.piutang.adapter.PiutangHistoryAdapter;
import org.lanvobex.kasirpintar.database.piutang.model.DataPembayaranPiutang;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataKeteranganStruk;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

/**
 * Acts as the click handler for its own views and as the PiutangHistoryAdapter callback, so delete
 * and result are invoked by the history list with the tapped row's position.
 */
public class PiutangDetail extends AppCompatActivity implements View.OnClickListener, PiutangHistoryAdapter.callback {

    @Override
    public void delete(int posisi) {
        try {

            // The edit is built on a fresh parse of the stored JSON, so transaction keeps the
            // pre-edit string for the failure path below.
            JSONObject jsonObject = new JSONObject(transaction.getData_transaksi());

            // With a payment history, the new paid amount is the sum of the entries that remain;
            // without one, the stored bayar is saved unchanged.
            if (!jsonObject.isNull("data_pembayaran_kredit")){

                JSONArray jsonArray = jsonObject.getJSONArray("data_pembayaran_kredit");

                JSONArray updateJsonArray = new JSONArray();

                double totalBayar = 0;

                // Copies every entry except the one at posisi and sums the kept total_dibayar
                // values; for payments 50000, 30000, 20000 and posisi 1, the array keeps 50000 and
                // 20000 and totalBayar is 70000.
                for (int i =0; i < jsonArray.length() ; i++){
                    JSONObject item = jsonArray.getJSONObject(i);

                    if (i != posisi){
                        updateJsonArray.put(item);
                        double bayar = item.getDouble("total_dibayar");
                        totalBayar += bayar;
                    }
                }

                // total minus untung is the cost part of the sale, so untung_real is what has been
                // paid beyond cost; with total 100000, untung 25000 and 70000 paid, untung_real is
                // 70000 - 75000 = -5000.
                double untung = totalBayar - (jsonObject.getDouble("total") - jsonObject.getDouble("untung"));
                jsonObject.isNull("untung_real");
                jsonObject.put("untung_real", untung);
                jsonObject.put("bayar", totalBayar);
                jsonObject.put("data_pembayaran_kredit", updateJsonArray);



                // The edited JSON and its paid amount are saved locally before any network call,
                // so the sync below pushes the new state.
                new ModelLaporan(this).updateDataTransaksiPiutangBayar(jsonObject.toString(), transaction.getId(), totalBayar);
            }else{

                jsonObject.put("bayar", jsonObject.getDouble("bayar") );

                new ModelLaporan(this).updateDataTransaksiPiutangBayar(jsonObject.toString(), transaction.getId(), jsonObject.getDouble("bayar"));

            }


            // Push runs only after a successful pull; a failure at either step shows the
            // connection dialog and restores the old data.
            showProgress();
            Sinkronisasi sinkronisasi = new Sinkronisasi(this);
            sinkronisasi.pullTransaksi(new Sinkronisasi.TaskListener() {
                @Override
                public void onFinished(boolean sukses) {
                    if (sukses){
                        sinkronisasi.pushTransaksi(new Sinkronisasi.TaskListener() {
                            @Override
                            public void onFinished(boolean sukses) {
                                if (sukses){

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    new CustomToast().success(PiutangDetail.this,"Sukses mengubah piutang", Gravity.TOP);

                                    // Finishing and restarting with the same intent makes onCreate
                                    // reload the transaction from the database, so the screen
                                    // shows the saved values.
                                    PiutangDetail.this.finish();
                                    startActivity(getIntent());


                                }else{
                                    connectionFailed();

                                    // transaction still holds the JSON read before the edit,
                                    // because the changes were made only on the local jsonObject
                                    // copy.
                                    new ModelLaporan(PiutangDetail.this).updateDataTransaksiPiutang(transaction.getData_transaksi(), transaction.getId(), 1);
                                }
                            }
                        });
                    }else{
                        connectionFailed();

                        new ModelLaporan(PiutangDetail.this).updateDataTransaksiPiutang(transaction.getData_transaksi(), transaction.getId(), 1);
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code passed with the storage permission request in onCreate.
     */
    public static final int REQUEST_SELECT_PICTURE = 0x01;

    /**
     * Loaded from the database in both onCreate and onResume; its data_transaksi string is the
     * single source for display, sharing and edits.
     */
    public DataTransaksi transaction;
    /**
     * Filled by jsonDecode, which appends, so onResume replaces the list before each redraw to
     * keep rows from doubling.
     */
    public ArrayList<DataPembayaranPiutang> dataPembayaranPiutangs = new ArrayList<>();
    public RelativeLayout relative_lihat_struk;

    public TextView tv_nama_pelanggan, tv_lihat_pelanggan, tv_tgl_transaksi,
            tv_jatuh_tempo, tv_total_piutang, tv_status, tv_belum_bayar, tv_nama_kasir;

    /**
     * Taken from the "email" extra and used only to look up the customer in onCreate.
     */
    public String email_pelanggan = "";

    public ImageView img_delete, img_status, img_share, img_back;

    public ProgressDialog progressDialog;
    public SharedPreferences sharedPreferences;

    /**
     * Customer details copied by getDataPelanggan and later sent to the share screen.
     */
    public String email = "", nama = "",
            slug = "", telepon_pelanggan = "";

    /**
     * Remaining amount, total minus bayar; it is set only when the intent has extras, and the
     * share button reads it.
     */
    public Double belum_lunas;
    public Button btnEditPiutang;

    /**
     * Reads the customer record found by email and copies its fields; the name it shows is later
     * replaced in showDataPelangan by the transaction's own customer name, because onResume runs
     * after onCreate.
     */
    private void getDataPelanggan(String email) {
        ModelPelanggan modelPelanggan = new ModelPelanggan(this);
        DataPelanggan dataPelanggan = modelPelanggan.findByEmail(email);


        this.email = dataPelanggan.getEmail();
        this.nama = dataPelanggan.getNama();
        this.telepon_pelanggan = dataPelanggan.getNoTelepon();
        this.slug = dataPelanggan.getSlug();

        this.tv_nama_pelanggan.setText(nama);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which becomes false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * hide() rather than dismiss() keeps the dialog object so showProgress can show it again on a
     * retry.
     */
    private void connectionFailed() {
        AlertDialogCustom alertDialogCustom = new AlertDialogCustom(this);

        alertDialogCustom.simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
                getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * Any parse problem or missing "total" key is caught and yields 0.
     */
    private double getTotal() {
        double total = 0;
        try {
            JSONObject jsonObject = new JSONObject(this.transaction.getData_transaksi());
            total = jsonObject.getDouble("total");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Returns total minus bayar, so zero or below means paid off; total 100000 with bayar 120000
     * gives -20000. A null string or JSON that fails to parse returns 0, which callers treat as
     * paid.
     */
    private double cekLunas(String data_transaksi) {

        if (data_transaksi != null) {
            try {
                JSONObject jsonObject = new JSONObject(data_transaksi);

                double tot_bayar = jsonObject.getDouble("bayar");
                double total = jsonObject.getDouble("total");

                double kekurangan = total - tot_bayar;
                return kekurangan;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * kembali, bayar, total, timestamp, kode, keterangan and jatuh_tempo are required. A missing
     * key throws, and the object is returned with only the fields set before that point. It also
     * appends payment rows to dataPembayaranPiutangs as a side effect.
     */
    private DataKeteranganStruk jsonDecode(String data_transaksi) {

        DataKeteranganStruk dataKeteranganStruk = new DataKeteranganStruk();
        List<DataStruk> dataStruks = new ArrayList<>();

        if (data_transaksi != null) {
            try {
                JSONObject jsonObject = new JSONObject(data_transaksi);

                JSONArray jsonArray = jsonObject.getJSONArray("data_transaksi");


                dataKeteranganStruk.setKembali(jsonObject.getDouble("kembali"));

                dataKeteranganStruk.setBayar(jsonObject.getDouble("bayar"));

                dataKeteranganStruk.setTotal(jsonObject.getDouble("total"));

                if (!jsonObject.isNull("diskon")) {
                    dataKeteranganStruk.setDiskon(jsonObject.getDouble("diskon"));
                }

                if (!jsonObject.isNull("pajak")) {
                    dataKeteranganStruk.setPajak(jsonObject.getDouble("pajak"));
                }

                if (!jsonObject.isNull("kasir")) {
                    dataKeteranganStruk.setNama_kasir(jsonObject.getString("kasir"));
                }

                if (!jsonObject.isNull("nama_pelanggan")) {
                    dataKeteranganStruk.setNama_pelanggan(jsonObject.getString("nama_pelanggan"));
                }


                dataKeteranganStruk.setTimestamp(jsonObject.getString("timestamp"));
                dataKeteranganStruk.setKode(jsonObject.getString("kode"));

                // Each item must carry all eight keys read here; the remaining DataStruk arguments
                // are fixed values.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    DataStruk dataStruk = new DataStruk(object.getString("nama_barang"),
                            object.getString("kode_barang"),
                            object.getDouble("banyak_barang"),
                            object.getDouble("harga_jual"),
                            object.getDouble("harga_beli"),
                            object.getLong("diskon"),
                            object.getDouble("sub_total"),
                            object.getDouble("sub_untung"),"", false,0);

                    dataStruks.add(dataStruk);
                }

                String ket = jsonObject.getString("keterangan");
                dataKeteranganStruk.setKeterangan(ket);
                String jatmpo = jsonObject.getString("jatuh_tempo");
                dataKeteranganStruk.setJatuh_tempo(jatmpo);

                // Takes the part of the timestamp before the first space and splits it on dashes
                // or slashes; the code expects year, month and day in that order.
                String date = dataKeteranganStruk.getTimestamp().split(" ")[0];

                // The result needs at least three fields, since index 2 is read below.
                String[] split = date.replace("-","/").split("/");

                boolean isPembayaran = !jsonObject.isNull("data_pembayaran_kredit");


                 // The fields are reordered to day/month/year for the single row built from the
                 // original payment.
                 if (!isPembayaran){
                     // without a credit payment history, the initial payment is shown as the only entry
                     dataPembayaranPiutangs.add(new DataPembayaranPiutang(split[2] + "/"+ split[1]+"/"+split[0],
                             dataKeteranganStruk.getBayar(), "", ""));
                 }else{
                     JSONArray dataPembayaranKredit = jsonObject.getJSONArray("data_pembayaran_kredit");

                     // Each stored payment must have all four keys; rows are added in array order,
                     // so adapter positions match the indexes used by delete and result.
                     for (int i = 0 ; i < dataPembayaranKredit.length(); i++){
                         JSONObject obj = dataPembayaranKredit.getJSONObject(i);

                         DataPembayaranPiutang dataPembayaranPiutang = new DataPembayaranPiutang(
                                 obj.getString("tanggal_pembayaran"),
                                 obj.getDouble("total_dibayar"),
                                 obj.getString("tipe_pembayaran"),
                                 obj.getString("keterangan")
                         );

                         dataPembayaranPiutangs.add(dataPembayaranPiutang);
                     }
                 }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return dataKeteranganStruk;
    }

    /**
     * Deletes locally by ID first, then pushes. On success the no-argument deleteLaporan runs and
     * the screen closes; on failure rollbackLaporan is called before the connection dialog.
     */
    private void peringatanHapusPiutang(){
        AlertDialogCustom alertDialogCustom = new AlertDialogCustom(this);

        alertDialogCustom.konfirmasi(
                getResources().getString(R.string.database_sub_barang_peringatan),
                getResources().getString(R.string.database_sub_barang_yakin_untuk_menghapus_barang),
                R.drawable.dustbin,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final ModelLaporan modelLaporan = new ModelLaporan(PiutangDetail.this);

                        modelLaporan.deleteLaporan(transaction.getId());

                        Sinkronisasi sinkronisasi = new Sinkronisasi(PiutangDetail.this);
                        showProgress();
                        sinkronisasi.pushTransaksi(new Sinkronisasi.TaskListener() {
                            @Override
                            public void onFinished(boolean sukses) {
                                if (sukses){
                                    modelLaporan.deleteLaporan();
                                    Toast.makeText(PiutangDetail.this, "Success", Toast.LENGTH_SHORT).show();

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    PiutangDetail.this.finish();
                                }else{
                                    modelLaporan.rollbackLaporan();
                                    connectionFailed();
                                }
                            }
                        });
                    }
                },"IYA","TIDAK");
    }

    /**
     * One dialog is created lazily and reused. Callers close it with hide(), or dismiss() before
     * finishing, so later calls show the same instance again.
     */
    private void showProgress() {
        // One dialog is created lazily and reused. Callers close it with hide(), or with dismiss()
        // before finishing, so later calls show the same instance again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Connection to Cloud");
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    private void showDataPelangan(){

        // Status uses cekLunas, so an overpayment also counts as paid.
        if ( cekLunas(this.transaction.getData_transaksi()) <= 0){
            img_status.setBackgroundResource(R.drawable.custom_circle_ancent);
            tv_status.setText(getResources().getString(R.string.database_sub_piutang_lunas));
        }else{
            img_status.setBackgroundResource(R.drawable.custom_circle_red);
            tv_status.setText(getResources().getString(R.string.database_sub_piutang_belum_lunas));
        }

        // Called after onResume has emptied dataPembayaranPiutangs, so the adapter gets exactly
        // one pass of rows.
        DataKeteranganStruk dataKeteranganStruk = jsonDecode(this.transaction.getData_transaksi());

        tv_nama_pelanggan.setText(this.transaction.getNama_pelanggan());
        tv_tgl_transaksi.setText(this.transaction.getCreated_at());
        tv_nama_kasir.setText(this.transaction.getNama_kasir());

        // An empty due date shows the "not set" text instead of a blank.
        if (this.transaction.getJatuh_tempo().equals("")){
            tv_jatuh_tempo.setText(getResources().getString(R.string.database_sub_piutang_tidak_diset));
        }else{
            tv_jatuh_tempo.setText(this.transaction.getJatuh_tempo());
        }

        tv_total_piutang.setText(CurrencyFormater.cur(this, getTotal()));

        // Remaining is computed from the parsed totals; if parsing stopped early, unset values
        // count as whatever DataKeteranganStruk defaults to.
        tv_belum_bayar.setText(CurrencyFormater.cur(this, (dataKeteranganStruk.getTotal() - dataKeteranganStruk.getBayar())));

        // Editing is offered only while something is still owed; total 100000 with bayar 100000
        // gives 0 and hides the button.
        btnEditPiutang.setVisibility( (dataKeteranganStruk.getTotal() - dataKeteranganStruk.getBayar()) > 0  ?  View.VISIBLE : View.GONE);

        //view history piutang
        PiutangHistoryAdapter piutangHistoryAdapter = new PiutangHistoryAdapter(dataKeteranganStruk.getTotal(), dataPembayaranPiutangs, PiutangDetail.this,
                new ArrayList<DataPembayaranPiutang>());

        // Registering this activity routes the adapter's edit and delete actions to result and
        // delete.
        piutangHistoryAdapter.setCallback(this);
        @SuppressLint("WrongViewCast") RecyclerView recyclerView = (RecyclerView) findViewById(R.id.history);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setAdapter(piutangHistoryAdapter);
    }

    /**
     * Shown when the bill is already paid off; confirming closes the dialog and opens CetakStruk
     * with the transaction JSON.
     */
    private void showDialogLunas(final String data_transaksi){
        final AlertDialogCustom alertDialogCustom = new AlertDialogCustom(this);

        alertDialogCustom.konfirmasi(
                "Kirim Tagihan",
                "Tidak ada tagihan yang dapat dikirim ke pelanggan. Seluruh tagihan telah lunas. Lihat Struk ?",
                R.drawable.ic_info,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogCustom.dismiss();
                        Intent intent = new Intent(PiutangDetail.this, CetakStruk.class);
                        intent.putExtra("KEY", "" + data_transaksi);
                        startActivity(intent);
                    }
                },getResources().getString(R.string.database_sub_barang_iya),
                getResources().getString(R.string.database_sub_barang_tidak));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        Intent a;
        // Views are told apart by ID; all of them use this activity as their listener except the
        // edit button.
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            // Opens the receipt with the JSON and ID, then closes this screen.
            case R.id.relative_lihat_struk:
                a = new Intent(this, CetakStruk.class);
                a.putExtra("KEY", "" + this.transaction.getData_transaksi());
                a.putExtra("ID", this.transaction.getId());
                startActivity(a);
                finish();
                break;
            case R.id.img_share:

                // belum_lunas is recomputed in onResume. A bill can be shared only while it is
                // positive; otherwise the paid-off dialog offers the receipt instead.
                if (belum_lunas > 0){

                    DataKeteranganStruk dataKeteranganStruk = jsonDecode(this.transaction.getData_transaksi());

                    a = new Intent(PiutangDetail.this, ShareTagihanActivity.class);
                    a.putExtra("jenis", "detail");
                    a.putExtra("total_tagihan", tv_total_piutang.getText().toString());
                    a.putExtra("email_pelanggan", email);
                    a.putExtra("nama_pelanggan", nama);
                    a.putExtra("telepon_pelanggan", telepon_pelanggan);
                    a.putExtra("slug", slug);
                    // The file name joins the customer slug and the transaction code with an
                    // underscore.
                    a.putExtra("filename", slug+"_"+dataKeteranganStruk.getKode());
                    a.putExtra("tgl_transaksi", "Tgl Transaksi : "+this.transaction.getCreated_at());
                    // An empty due date is sent as the "Belum diisi" label.
                    a.putExtra("jatuh_tempo", this.transaction.getJatuh_tempo().equals("") ? "Jatuh Tempo : Belum diisi" : "Jatuh Tempo : "+this.transaction.getJatuh_tempo());
                    startActivity(a);

                }else{
                    showDialogLunas(this.transaction.getData_transaksi());
                }

                break;
            // Tapping the delete icon has no action in this switch.
            case R.id.img_delete:
                break;
            case R.id.tv_lihat_pelanggan:

                // The lookup uses the transaction's stored customer email, not the "email" extra
                // used in onCreate.
                ModelPelanggan modelPelanggan = new ModelPelanggan(this);

                DataPelanggan dataPelanggan = modelPelanggan.findByEmail(this.transaction.getEmail_pelanggan());


                a = new Intent(PiutangDetail.this, PelangganDetail.class);
                a.putExtra("KEY", "" + dataPelanggan.getId());
                startActivity(a);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.database_piutang_detail);

        // Asks for storage permission when it is missing; the screen carries on loading either
        // way.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_SELECT_PICTURE);
        }

        this.sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        sharedPreferences.getString("toko_nama", "");
        sharedPreferences.getString("toko_telepon", "");


        // Expects an int ID_TRANSAKSI and a String email; without extras, transaction stays null
        // here.
        Bundle x = getIntent().getExtras();
        if (x != null) {
            ModelTransaksi modelTransaksi = new ModelTransaksi(this);

            this.transaction = modelTransaksi.findById(x.getInt("ID_TRANSAKSI"));
            this.email_pelanggan = x.getString("email");

            DataKeteranganStruk dataKeteranganStruk = jsonDecode(this.transaction.getData_transaksi());
            // Computed from parsed totals, which matches cekLunas whenever both parse
            // successfully.
            belum_lunas = dataKeteranganStruk.getTotal() - dataKeteranganStruk.getBayar();

        }


        tv_nama_pelanggan = (TextView) findViewById(R.id.tv_nama_pelanggan);
        tv_nama_kasir = (TextView) findViewById(R.id.tv_nama_kasir);
        tv_lihat_pelanggan = (TextView) findViewById(R.id.tv_lihat_pelanggan);
        tv_tgl_transaksi = (TextView) findViewById(R.id.tv_tgl_transaksi);
        tv_jatuh_tempo = (TextView) findViewById(R.id.tv_jatuh_tempo);
        tv_total_piutang = (TextView) findViewById(R.id.tv_total_piutang);
        tv_status = (TextView) findViewById(R.id.tv_status);
        img_status = (ImageView) findViewById(R.id.img_status);
        tv_belum_bayar = (TextView) findViewById(R.id.tv_belum_bayar);

        relative_lihat_struk = (RelativeLayout) findViewById(R.id.relative_lihat_struk);

        TextView location = (TextView) findViewById(R.id.tv_title);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        img_back = (ImageView) findViewById(R.id.img_back);


        LinearLayout linear_share = (LinearLayout) findViewById(R.id.linear_share);
        LinearLayout linear_delete = (LinearLayout) findViewById(R.id.linear_delete);

        tv_lihat_pelanggan.setOnClickListener(this);
        relative_lihat_struk.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        img_back.setOnClickListener(this);


        //kondisi edit
        btnEditPiutang = (Button) findViewById(R.id.btnEditPiutang);

        // Opens PiutangEdit with the JSON and ID; on return, onResume reloads the transaction, so
        // the edits appear.
        btnEditPiutang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent a = new Intent(PiutangDetail.this, PiutangEdit.class);
                a.putExtra("KEY", "" + transaction.getData_transaksi());
                a.putExtra("ID_TRANSAKSI", transaction.getId());
                startActivity(a);
            }
        });


        ImageView gambar_profile = (ImageView) findViewById(R.id.gambar_profile);


        // Runs after the views are bound because it writes tv_nama_pelanggan.
        getDataPelanggan(this.email_pelanggan);


        Config config = new Config();
        config.sendAmplitude(this, "screen piutang_cust", true, true);

    }


    @Override
    public void onResume() {
        super.onResume();

        // A new list each time, because jsonDecode appends to it.
        dataPembayaranPiutangs = new ArrayList<>();

        Bundle x = getIntent().getExtras();

        if (x != null) {
            ModelTransaksi modelTransaksi = new ModelTransaksi(this);

            // Re-reading from the database picks up changes saved by PiutangEdit or by a sync.
            this.transaction = modelTransaksi.findById(x.getInt("ID_TRANSAKSI"));
            // Kept in step with the status shown, so the share button follows the latest data.
            belum_lunas = cekLunas(this.transaction.getData_transaksi());
        }
        showDataPelangan();
    }


    @Override
    public void result(double jumlahBayar, String tipePembayaran, String keterangan, String tanggalPembayaran, int posisi) {
        try {
            JSONObject jsonObject = new JSONObject(transaction.getData_transaksi());

            if (!jsonObject.isNull("data_pembayaran_kredit")){

                JSONArray jsonArray = jsonObject.getJSONArray("data_pembayaran_kredit");

                JSONArray updateJsonArray = new JSONArray();

                double totalBayar = 0;

                for (int i =0; i < jsonArray.length() ; i++){
                    JSONObject   item = jsonArray.getJSONObject(i);


                    // The replacement keeps the four keys jsonDecode reads, so the row still
                    // parses after a reload.
                    if (i == posisi){
                        JSONObject  itemMemo = new JSONObject();

                        itemMemo.put("tanggal_pembayaran", tanggalPembayaran);
                        itemMemo.put("total_dibayar", jumlahBayar);
                        itemMemo.put("tipe_pembayaran", tipePembayaran);
                        itemMemo.put("keterangan", keterangan);

                        updateJsonArray.put(itemMemo);

                        double bayar = jumlahBayar;
                        totalBayar += bayar;
                    }else{
                        updateJsonArray.put(item);
                        double bayar = item.getDouble("total_dibayar");
                        totalBayar += bayar;
                    }

                }

                // Same cost-based profit as in delete: paid amount minus (total minus untung).
                double untung = totalBayar - (jsonObject.getDouble("total") - jsonObject.getDouble("untung"));
                jsonObject.isNull("untung_real");
                jsonObject.put("untung_real", untung);
                 jsonObject.put("bayar", totalBayar);
                jsonObject.put("data_pembayaran_kredit", updateJsonArray);



                // Saved before syncing so the push carries the edited payment.
                new ModelLaporan(this).updateDataTransaksiPiutangBayar(jsonObject.toString(), transaction.getId(), totalBayar);
            }else{
                jsonObject.put("bayar", jumlahBayar);

                new ModelLaporan(this).updateDataTransaksiPiutangBayar(jsonObject.toString(), transaction.getId(), jumlahBayar);
            }


            showProgress();
            Sinkronisasi sinkronisasi = new Sinkronisasi(this);
            // Pull then push; the relaunch on success and the restore on failure work the same way
            // as in delete.
            sinkronisasi.pullTransaksi(new Sinkronisasi.TaskListener() {
                @Override
                public void onFinished(boolean sukses) {
                    if (sukses){
                        sinkronisasi.pushTransaksi(new Sinkronisasi.TaskListener() {
                            @Override
                            public void onFinished(boolean sukses) {
                                if (sukses){

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    new CustomToast().success(PiutangDetail.this,"Sukses mengubah piutang", Gravity.TOP);

                                    PiutangDetail.this.finish();
                                    startActivity(getIntent());


                                }else{
                                    connectionFailed();

                                    // Restores the JSON held before this edit, because transaction
                                    // was not changed.
                                    new ModelLaporan(PiutangDetail.this).updateDataTransaksiPiutang(transaction.getData_transaksi(), transaction.getId(), 1);
                                }
                            }
                        });
                    }else{
                        connectionFailed();

                        new ModelLaporan(PiutangDetail.this).updateDataTransaksiPiutang(transaction.getData_transaksi(), transaction.getId(), 1);
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
