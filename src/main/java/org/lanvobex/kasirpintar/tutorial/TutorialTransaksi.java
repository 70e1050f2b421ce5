/*
 * Runs a scripted cash sale across four screens: pick an item, review the cart, key in the
 * payment, then see the change due. Tapping a product row calls klikTransaksi, which checks stock,
 * then tampilDialogTransaksi, which builds a cumulative receipt line that tambahBarangDiStruk
 * merges into daftarStruk. The cart box moves to the summary, btn_bayar opens the keypad, and
 * linearSend saves the sale locally, lowers stock, pushes it to the server and shows the change.
 * step, kembali and daftarStruk are saved across recreation, and updateStep replays the matching
 * screen from them. barangList and cariAdapter are static, so every instance of the activity
 * shares them.
 */
package org.lanvobex.kasirpintar.tutorial;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.Spot;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiAdapter;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiCariAdapter;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

public class TutorialTransaksi extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tutorial views looked up in onCreate; some are only shown or expanded as the user moves
     * between steps.
     */
    public LinearLayout layoutBarang;
    public RelativeLayout relativeHintPilihBarang;
    public RelativeLayout relativeTitle;
    public RelativeLayout relativeTotalTransaksi;
    public LinearLayout linearNextBarang;
    public LinearLayout linearNextTotal;
    public LinearLayout linearSend;

    /**
     * Settings preferences opened in onCreate; other methods open their own "myloginapp"
     * preferences when they need login data.
     */
    public SharedPreferences prefPengaturan;
    public TextView jumlahTransaksiBarang;
    public TextView tvTotal;
    public TextView tvTotalAwal;

    public ListView pencarianBarang;
    public SwipeMenuListView listTransaksiBarang;

    public RelativeLayout relativeTotal, relativeBarang, relativeBayar, relativeSukses;
    public LinearLayout kotakTunai;
    public Button btnBayar, btnFinish;

    public TextView tvEndTutorial;

    /**
     * Change due from the last completed sale; saved in onSaveInstanceState so step 4 can show it
     * again after recreation.
     */
    public Double kembali = 0.0;

    // variabel data
    public static ArrayList<DataBarang> barangList = new ArrayList<>();

    /**
     * Transaction-level discount and tax values, written into the saved JSON; valueDiskon is read
     * as a percentage unless tipeDiskon is "rupiah", in which case valueDiskonRp is subtracted
     * instead.
     */
    public double valueDiskon;
    public double valuePajak;
    public double valueDiskonRp;

    // array list yang dipilih oleh user untuk ditransaksikan
    public ArrayList<DataStruk> daftarStruk = new ArrayList<>();

    /**
     * Static adapter over barangList, rebuilt by showAllBarang each time step 1 is shown.
     */
    public static TransaksiCariAdapter cariAdapter;

    // transaksi state
    public double diskon = 0;
    /**
     * Sale metadata copied into the transaction JSON on send; keterangan and tipeCashlez are
     * cleared again after a successful send.
     */
    public double pajak = 0;
    public String keterangan = "";
    public String tipeCashlez = "";
    public int metodePembayaran = 0;
    public String keteranganPembayaran = "";
    public String jatuhTempo = "";
    public String tipePembayaran = "tunai";
    public String tipeDiskon = "persen";
    /**
     * Amount typed on the keypad, kept as a digit string so keys can append to it; it starts at
     * "0", and a leading zero is harmless because "07" parses to 7.0.
     */
    public String bayar = "0";
    /**
     * Running cart total; tampilDialogTransaksi adds to it, and getTotal overwrites it with the
     * sum of daftarStruk's sub_total values.
     */
    public double total = 0;
    /**
     * Receipt number, -1 until the first send in this activity, which takes the next number from
     * getIdStruk and keeps it.
     */
    public int noStruk = -1;

    public String emailStaffPemesan = "";
    public String namaStaffPemesan = "";
    public String emailStaffDituju = "all";
    public String idKasir = "";
    public String noMeja = "";

    //informasi pelanggan
    public String namaPelanggan = "";
    public String emailPelanggan = "";

    // WORKFLOW
    // 1 - cari barang
    // 2 - rekap transaksi
    // 3 - bayar
    // 4 - sukses
    public int step = 1;

    public final int mWidth = 1160;

    /**
     * Per-line discount type, discount value and add-on JSON, keyed by item code; on send, missing
     * keys give null, and org.json drops a key whose value is null.
     */
    public HashMap<String, String> tipeDiskonMap = new HashMap<>();
    public HashMap<String, String> nilaiDiskonMap = new HashMap<>();
    public HashMap<String, String> addOnMap = new HashMap<>();

    public String kodeTransaksi;

    /**
     * Grows a view from zero height to its natural height at the parent's current width. If the
     * parent has not been laid out yet, getWidth is 0 and the measured height follows from that
     * width.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measuring before the view is shown gives the final height that the animation grows
        // toward.
        final int targetHeight = v.getMeasuredHeight();

        // The view is shown at 1px so it appears collapsed on the first frame instead of flashing
        // at full size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // At the last frame the height goes back to WRAP_CONTENT, so later content changes
                // can still resize the view; before that the height is scaled, e.g. a target of
                // 300px at time 0.5 gives 150px.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        // Starting the animation from a posted runnable lets the visibility change reach the
        // layout first.
        v.post(new Runnable() {
            @Override
            public void run() {
                v.startAnimation(a);
            }
        });
    }

    /**
     * Rounds half up to the given number of decimal places; negative places throw
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        // new BigDecimal(double) keeps the exact binary value, so round(2.675, 2) returns 2.67,
        // because the stored double is slightly below 2.675.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Integer division truncates toward zero, so 47 gives 40 and -47 gives -40.
     */
    private int roundDozens(int number) {
        return (number / 10) * 10;
    }

    public final GestureDetector gestureDetector = null;

    /**
     * Maps each uppercase first letter to the index of the first name that starts with it.
     * LinkedHashMap keeps the letters in the order met, so names "apel", "Anggur", "Beras" give
     * A→0, B→2.
     */
    private HashMap<String, Integer> calculateIndexesForName(ArrayList<DataBarang> objects) {
        HashMap<String, Integer> mapIndex = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < objects.size(); i++) {
            DataBarang obj = objects.get(i);
            String s = obj.getNama_barang();
            // substring(0, 1) throws for an empty name, which ends the whole scan.
            String index = s.substring(0, 1).toUpperCase();

            if (mapIndex.get(index) == null)
                mapIndex.put(index, i);
        }
        return mapIndex;
    }

    @Override
    public void onClick(View view) {
        // Click dispatch for the step buttons; the numeric keypad and the send box get their own
        // listeners in tampilRelativeBayar.
        switch (view.getId()) {

            // The cart box moves to step 2 only when the cart has at least one line; an empty cart
            // shows a warning and the step stays as it was.
            case R.id.kotak_tunai:
                if (daftarStruk.size() > 0) {
                    step = 2;

                    relativeBarang.setVisibility(View.GONE);
                    relativeTotal.setVisibility(View.VISIBLE);
                    // getTotal runs before the list is bound, so both total labels and the total
                    // field match daftarStruk when the summary appears.
                    getTotal();

                    // The adapter is built directly on daftarStruk, so the summary list shows the
                    // same line objects that send later reads.
                    TransaksiAdapter transaksiAdapter = new TransaksiAdapter(this, R.layout.adapter_transaksi, daftarStruk, null, false, 0);

                    listTransaksiBarang.setAdapter(transaksiAdapter);
                    listTransaksiBarang.setDividerHeight(0);
                } else {
                    CustomToast customToast = new CustomToast();
                    customToast.warning(this, "Penjualan Barang Kosong", Gravity.TOP);
                }

                break;
            case R.id.btn_bayar:
                // The pay panel is set up first and step becomes 3 only afterwards; updateStep
                // relies on that same value when the activity is recreated.
                tampilRelativeBayar();
                step = 3;
                break;

            case R.id.btn_finish:
                // Sends a "tutorial_finish" analytics event before the closing dialog is shown.
                Config conf = new Config();
                conf.sendAmplitude(this, "tutorial_finish", false, true);

                // The dialog passes an empty label for its first button, and its "IYA" button
                // dismisses the dialog and finishes the activity.
                final AlertDialogCustom dialog = new AlertDialogCustom(this);
                dialog.dialogInfo("PANDUAN SELESAI", "Terimakasih telah menyelesaikan panduan. Selamat menggunakan aplikasi Kasir Pintar Free", "", "IYA", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        finish();
                    }
                });

                break;

            // Asks for confirmation before leaving; only "IYA" finishes the activity, so "TIDAK"
            // leaves the user where they were.
            case R.id.tv_end_tutorial:
                final AlertDialogCustom dialogCustom = new AlertDialogCustom(this);
                dialogCustom.dialogInfo("AKHIRI TUTORIAL", "Apakah anda ingin menyudahi tutorial Kasir Pintar Free?", "TIDAK", "IYA", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogCustom.dismiss();
                        finish();
                    }
                });

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);

        setContentView(R.layout.tutorial_transaksi);

        // editPengaturan is created here but nothing in onCreate writes through it.
        prefPengaturan = getSharedPreferences("pengaturan", MODE_PRIVATE);
        final SharedPreferences.Editor editPengaturan = prefPengaturan.edit();

        // tv end tutorial
        tvEndTutorial = findViewById(R.id.tv_end_tutorial);

        // listview barang - pencarian barang - swipe
        pencarianBarang = (ListView) findViewById(R.id.pencarian_barang);
        listTransaksiBarang = (SwipeMenuListView) findViewById(R.id.listTransaksiBarang);

        jumlahTransaksiBarang = (TextView) findViewById(R.id.jumlah_transaksi_barang);

        kotakTunai = (LinearLayout) findViewById(R.id.kotak_tunai);

        relativeTotal = (RelativeLayout) findViewById(R.id.relative_total);
        relativeBarang = (RelativeLayout) findViewById(R.id.relative_barang);
        relativeBayar = (RelativeLayout) findViewById(R.id.relative_bayar);
        relativeSukses = (RelativeLayout) findViewById(R.id.relative_sukses);

        TextView jumlah_barang = (TextView) findViewById(R.id.jumlah_barang);

        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvTotalAwal = (TextView) findViewById(R.id.tvTotalAwal);

        TextView tvEndTutorial = (TextView) findViewById(R.id.tv_end_tutorial);

        btnBayar = (Button) findViewById(R.id.btn_bayar);
        btnFinish = (Button) findViewById(R.id.btn_finish);

        layoutBarang = findViewById(R.id.layout_barang);
        relativeHintPilihBarang = findViewById(R.id.relative_hint_pilih_barang);
        linearNextBarang = findViewById(R.id.linear_next_barang);
        linearNextTotal = findViewById(R.id.linear_next_total);
        linearSend = findViewById(R.id.linearSend);

        relativeTitle = findViewById(R.id.relativeTitle);
        relativeTotalTransaksi = findViewById(R.id.relativeTotalTransaksi);

        // click listener

        btnBayar.setOnClickListener(this);
        kotakTunai.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        tvEndTutorial.setOnClickListener(this);

        // On a first launch the bundle is null and getInt throws, so the catch falls back to step
        // 1; after recreation the saved step, change and cart are restored.
        try {
            step = savedInstanceSate.getInt("step");
            kembali = savedInstanceSate.getDouble("kembali");
            // This replaces the empty cart list with the restored one, so cart lines survive a
            // rotation or process restore.
            daftarStruk = savedInstanceSate.getParcelableArrayList("array_transaksi");
        } catch (Exception e) {
            step = 1;
        }

        // updateStep must run after the views and listeners are set up, because step 2 simulates a
        // click on kotakTunai and steps 3 and 4 change panel visibility.
        updateStep(step);

        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The current time is added to the id passed to Spot, so the id differs on every launch.
        Spot.Spot(this, layoutBarang, "tutorial_transaksi" + formatter.format(date), "Pilih barang", "Pilih barang dengan klik ikon barang");

    }

    /**
     * Colours the send box green when the typed amount covers the cart total and grey otherwise,
     * and returns that result, which gates the send. With a cart of 15000 and bayar "20000" it
     * returns true; with an empty cart and bayar "0", 0 >= 0 also gives true.
     */
    private boolean cekBayar() {

        boolean bayar_hijau = false;

        // cek apakah sudah melebihi total keseluruhan
        double total = 0;

        // The cart sum is kept in a local that hides the total field, so this check never changes
        // the field.
        for (int i = 0; i < daftarStruk.size(); i++) {
            total += daftarStruk.get(i).getSub_total();
        }

        // Double.parseDouble accepts a trailing dot, so "12." after the dot key is read as 12.0.
        if (Double.parseDouble(bayar) >= total) {
            bayar_hijau = true;
        }

        if (bayar_hijau) {
            linearSend.setBackground(getResources().getDrawable(R.drawable.bg_green_border_fill));
        } else {
            linearSend.setBackgroundColor(getResources().getColor(R.color.abu_abu));
        }

        return bayar_hijau;
    }

    /**
     * Turns a JSON array of {kode_barang, banyak_barang} objects into receipt lines, looking up
     * each name in the local item table. A null string gives an empty list.
     */
    private ArrayList<DataStruk> changeJsonPaket(String data) {
        ArrayList<DataStruk> dataStrukArrayList = new ArrayList<>();

        if (data != null) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                ModelBarang modelBarang = new ModelBarang(this);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DataStruk dataStruk = new DataStruk();
                    dataStruk.setKode_barang(jsonObject.getString("kode_barang"));

                    // A lookup failure for one item does not stop the loop; that line gets a
                    // placeholder name.
                    try {
                        DataBarang dataBarang = modelBarang.findByKodeBarang(jsonObject.getString("kode_barang"));
                        dataStruk.setNama_barang(dataBarang.getNama_barang());
                    } catch (Exception e) {
                        dataStruk.setNama_barang("[ item was deleted ]");
                        e.printStackTrace();
                    }

                    dataStruk.setBanyak_barang(jsonObject.getDouble("banyak_barang"));
                    dataStrukArrayList.add(dataStruk);
                }
            } catch (Exception e) {
                // A parse error stops the loop, and the lines read before it are still returned.
                e.printStackTrace();
            }
        }

        return dataStrukArrayList;
    }

    /**
     * Returns the next receipt number and stores it under "id_struk". A stored value of 41 returns
     * 42 and saves 42; with nothing stored it counts transactions in the database and adds one.
     */
    private int getIdStruk() {

        // get id struk
        int id_struk = 0;

        SharedPreferences prefIdStruk = getSharedPreferences("myloginapp", this.MODE_PRIVATE);
        int id_user = prefIdStruk.getInt("id_struk", -1);

        if (id_user == -1) {

            ModelTransaksi modelTransaksi = new ModelTransaksi(this);

            // The "id_role_other" preference decides the counting: "0" counts with an empty email,
            // and any other value counts for the stored email.
            if (prefIdStruk.getString("id_role_other", "0").equals("0")) {
                id_struk = modelTransaksi.getTotalIdStruk("");
            } else {
                id_struk = modelTransaksi.getTotalIdStruk(prefIdStruk.getString("email", ""));
            }


        } else {
            id_struk = prefIdStruk.getInt("id_struk", -1);
        }

        // The increment applies on both paths, so the returned number is always one past the
        // cached or counted value.
        id_struk = id_struk + 1;

        SharedPreferences.Editor editor = prefIdStruk.edit();
        editor.putInt("id_struk", id_struk);
        // commit writes synchronously, so the new number is stored before it is used on the
        // receipt.
        editor.commit();

        return id_struk;
    }

    /**
     * Sums sub_total over the cart, shows it in both total labels, and stores it in the total
     * field that send uses for change and payment.
     */
    private double getTotal() {

        double grandTotal = 0;

        for (DataStruk dataStruk : daftarStruk) {
            grandTotal += dataStruk.getSub_total();
        }

        tvTotal.setText("Total : " + CurrencyFormater.cur(this, grandTotal));
        tvTotalAwal.setText(CurrencyFormater.cur(this, grandTotal));
        this.total = grandTotal;
        return grandTotal;
    }

    /**
     * Handles a tap on a product row: reads the row's displayed count, adds one, and checks it
     * against the list's stock before building the cart line.
     */
    private void klikTransaksi(View view, int position, String is_grosir) {

        // hide hint
        relativeHintPilihBarang.setVisibility(View.GONE);

        SharedPreferences pref = this.getSharedPreferences("myloginapp", MODE_PRIVATE);

        ModelBarang modelBarang = new ModelBarang(this);
        // The gate here uses the stock held in barangList; tampilDialogTransaksi checks again
        // against the stock read from the database.
        double stok = barangList.get(position).getStok();

        TextView tvJumlah = (TextView) view.findViewById(R.id.jumlah_transaksi);

        double jumlah = 0;

        try {
            // Thousands separators are stripped before parsing, so "1,200" becomes 1201; if
            // parsing fails, jumlah stays 0 and the row count is hidden.
            jumlah = Double.parseDouble(tvJumlah.getText().toString().replace(",", "")) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both zero stock and a count above stock show the same stock-out toast, and the row is
        // left unchanged.
        if (stok > 0) {
            if (stok >= jumlah) {

                // After the first item is picked, the "next" hint expands so the user can go on to
                // the summary.
                expand(linearNextBarang);

                tvJumlah.setVisibility((jumlah > 0) ? View.VISIBLE : View.INVISIBLE);

                tvJumlah.setText(CurrencyFormater.curNumber(this, Double.valueOf(jumlah)));
                // The row label is updated before the cart line is built; tampilDialogTransaksi
                // can still refuse the line with its own database stock check.
                tampilDialogTransaksi(position, is_grosir);

                // setMarginAkhir must run after the cart changes so the item-count badge includes
                // the new unit.
                setMarginAkhir();
            } else {
                stokHabis();
            }
        } else {
            stokHabis();
        }

    }

    /**
     * Shows the total quantity across all cart lines in the badge, e.g. lines of 3 and 2 show 5.
     * The text is set inside the loop, so an empty cart leaves the previous text.
     */
    private void setMarginAkhir() {

        double tentosadabarang = 0;

        for (DataStruk barangtentosada : daftarStruk) {
            tentosadabarang += barangtentosada.getBanyak_barang();
            jumlahTransaksiBarang.setText(CurrencyFormater.curNumber(this, tentosadabarang));
        }
    }

    /**
     * Fills the static barangList with the single most recent item and binds the step-1 list to
     * it; the row tap passes "[]" as the line's type string.
     */
    private void showAllBarang() {
        SharedPreferences prefPengaturan = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPengaturan = prefPengaturan.edit();

        ModelBarang modelBarang = new ModelBarang(this.getApplicationContext());

        // reset barang list
        barangList.clear();

        // Clearing first keeps repeated step-1 setups from stacking old items in the shared static
        // list.
        barangList.add(modelBarang.getLatestBarang());

        calculateIndexesForName(barangList);

        // The adapter wraps the same barangList that klikTransaksi and tampilDialogTransaksi index
        // by row position, so positions line up.
        cariAdapter = new TransaksiCariAdapter(this, R.layout.adapter_transaksi_tutorial, barangList, "");
        pencarianBarang.setAdapter(cariAdapter);

        pencarianBarang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                klikTransaksi(view, i, "[]");
            }
        });
    }

    private void stokHabis() {
        CustomToast customToast = new CustomToast();
        customToast.warningCenter(this, getResources().getString(R.string.stok_habis), Gravity.TOP);
    }

    /**
     * Builds a cumulative cart line for the item at position and returns false with a toast when
     * one more unit would exceed stock.
     */
    private boolean tampilDialogTransaksi(int position, String jenis_barang) {

        ModelBarang modelBarang = new ModelBarang(this);

        // Stock is read again from the database by item code, not from the list object.
        double stok = modelBarang.findStokBarang(barangList.get(position).getKode_barang());

        // Items with is_stok equal to 1 get a limit of 999999, so the check passes until the count
        // reaches that value; at send time only is_stok 0 items have their stock lowered.
        if(barangList.get(position).getIs_stok() == 1) {
            stok = 999999;
        }

        if (barangList.get(position).getJumlah_transaksi() + 1 <= stok) {

            double banyak_barang, harga_beli, harga_jual, sub_total, sub_laba;

            // The line holds the full quantity, not just the new unit. With harga_jual 5000,
            // harga_beli 3000 and 2 already picked, it gives 3 units, sub_total 15000 and sub_laba
            // 15000 − 9000 = 6000.
            banyak_barang = barangList.get(position).getJumlah_transaksi() + 1;

            harga_jual = barangList.get(position).getHarga_jual();
            sub_total = harga_jual * banyak_barang;

            harga_beli = barangList.get(position).getHarga_beli();
            sub_laba = sub_total - (harga_beli * banyak_barang);

            // total harga masuk keranjang
            total = total + sub_total;

            // The line starts with a "persen" discount of 0, so sub_total is simply price times
            // quantity.
            DataStruk dataStruk = new DataStruk(barangList.get(position).getId(), barangList.get(position).getNama_barang(), barangList.get(position).getKode_barang(), banyak_barang, harga_jual, barangList.get(position).getHarga_beli(), "persen", 0, 0, sub_total, sub_laba, jenis_barang, false, barangList.get(position).getIs_stok(), "", "", "");

            // The list object's count is updated so the next tap starts from the new quantity.
            DataBarang dataBarang = barangList.get(position);
            dataBarang.setJumlah_transaksi(banyak_barang);
            barangList.set(position, dataBarang);

            // The cart merge replaces any earlier line for this item, because the new line already
            // carries the running quantity.
            tambahBarangDiStruk(dataStruk);

            return true;
        } else {
            stokHabis();
            return false;
        }
    }

    /**
     * Pushes pending transactions to the server behind a modal progress dialog that cannot be
     * cancelled.
     */
    private void updateData() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Koneksi ke server");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final CustomToast toast = new CustomToast();

        Sinkronisasi sinkronisasi = new Sinkronisasi(this);
        // The listener dismisses the dialog on both success and failure; only failure adds a
        // notification and an error toast.
        sinkronisasi.pushTransaksiBaru(new Sinkronisasi.TaskListener() {
            @Override
            public void onFinished(boolean success) {
                if (success) {
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    // The notification and toast run inside a try, so a failure while building
                    // them is only logged.
                    try {
                        AlertDialogCustom alertDialogCustom = new AlertDialogCustom(TutorialTransaksi.this);
                        alertDialogCustom.setNotification();
                        toast.danger(TutorialTransaksi.this, "Data gagal tersimpan di cloud", Gravity.TOP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows step 4 with the change due and stores step and kembali, so they are saved on
     * recreation.
     */
    private void transaksiBerhasil(double kembalian, JSONObject data_transaksi) {

        step = 4;
        kembali = kembalian;

        relativeBayar.setVisibility(View.GONE);
        relativeSukses.setVisibility(View.VISIBLE);

        TextView tvKembalian = (TextView) findViewById(R.id.kembalian);
        tvKembalian.setText(CurrencyFormater.cur(this, kembalian));

        // Builds one JSON object per cart line with its price, profit and note fields.
        JSONArray rekapJualArray = new JSONArray();

        // The array is created just above, so its length is 0 here and the block always runs.
        if (rekapJualArray.length() <= 0) {
            try {
                for (int i = 0; i < daftarStruk.size(); i++) {
                    JSONObject rekapJual = new JSONObject();
                    rekapJual.put("nama_barang", daftarStruk.get(i).getNama_barang().trim());
                    rekapJual.put("kode_barang", daftarStruk.get(i).getKode_barang().trim());
                    rekapJual.put("banyak_barang", daftarStruk.get(i).getBanyak_barang());
                    rekapJual.put("harga_jual", daftarStruk.get(i).getHarga_jual());
                    rekapJual.put("harga_beli", daftarStruk.get(i).getHarga_beli());
                    rekapJual.put("diskon", daftarStruk.get(i).getDiskon());
                    rekapJual.put("sub_total", daftarStruk.get(i).getSub_total());
                    rekapJual.put("sub_untung", daftarStruk.get(i).getSub_untung());
                    rekapJual.put("harga_grosir", daftarStruk.get(i).getHarga_grosir());
                    rekapJual.put("harga_sementara", daftarStruk.get(i).isHarga_sementara());
                    rekapJual.put("catatan", daftarStruk.get(i).getCatatan());

                    // Add-ons are serialised field by field and attached as "add_on" only when the
                    // line has at least one.
                    JSONArray addon = new JSONArray();
                    for (int n = 0; n < daftarStruk.get(i).getAdd_on().size(); n++) {
                        JSONObject jsonAddon = new JSONObject();
                        jsonAddon.put("nama_barang", daftarStruk.get(i).getAdd_on().get(n).getNama_barang());
                        jsonAddon.put("kode_barang", daftarStruk.get(i).getAdd_on().get(n).getKode_barang());
                        jsonAddon.put("banyak_barang", daftarStruk.get(i).getAdd_on().get(n).getBanyak_barang());
                        jsonAddon.put("harga_jual", daftarStruk.get(i).getAdd_on().get(n).getHarga_jual());
                        jsonAddon.put("harga_beli", daftarStruk.get(i).getAdd_on().get(n).getHarga_beli());
                        jsonAddon.put("diskon", daftarStruk.get(i).getAdd_on().get(n).getDiskon());
                        jsonAddon.put("sub_total", daftarStruk.get(i).getAdd_on().get(n).getSub_total());
                        jsonAddon.put("sub_untung", daftarStruk.get(i).getAdd_on().get(n).getSub_untung());
                        addon.put(jsonAddon);
                    }

                    if (daftarStruk.get(i).getAdd_on().size() > 0) {
                        rekapJual.put("add_on", addon);
                    }

                    rekapJualArray.put(rekapJual);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Merges a line into the cart by item code: the first line with the same code is replaced when
     * the add-on lists are equal, and the new line is appended otherwise; a new code is appended.
     */
    private void tambahBarangDiStruk(DataStruk dataStruk) {

        if (daftarStruk.size() > 0) {
            boolean is_exist = false;

            int position = 0;
            // position counts lines up to the match, so set() replaces exactly the matched line.
            for (DataStruk dataStruk1 : daftarStruk) {
                if (dataStruk1.getKode_barang().equals(dataStruk.getKode_barang())) {
                    is_exist = true;

                    if (dataStruk1.getAdd_on().equals(dataStruk.getAdd_on())) {
                        // The incoming line already holds the cumulative count and its sub_total
                        // and sub_untung, so it replaces the old line as it is.
                        daftarStruk.set(position,
                                new DataStruk(
                                        dataStruk.getId_barang(),
                                        dataStruk.getNama_barang(),
                                        dataStruk.getKode_barang(),
                                        dataStruk.getBanyak_barang(),
                                        dataStruk.getHarga_jual(),
                                        dataStruk.getHarga_beli(),
                                        dataStruk.getTipe_diskon(),
                                        dataStruk.getDiskon(),
                                        dataStruk.getDiskon_rp(),
                                        dataStruk.getSub_total(),
                                        dataStruk.getSub_untung(),
                                        dataStruk.getHarga_grosir(),
                                        dataStruk.isHarga_sementara(),
                                        dataStruk.getIs_stok(),
                                        dataStruk.getCatatan(),
                                        dataStruk.getAdd_on()
                                ));
                    } else {
                        // The append happens inside the loop, but the break right after stops the
                        // iteration, so the list is not changed during a following step.
                        daftarStruk.add(dataStruk);
                    }

                    break;
                }
                position++;
            }

            // is_exist is set only on a code match, so an unmatched code falls through to a single
            // append.
            if (!is_exist) {
                daftarStruk.add(dataStruk);
            }
        } else {
            daftarStruk.add(dataStruk);
        }
    }

    /**
     * Replays the screen for a given step, used by onCreate after restore; only step 1 loads the
     * product list.
     */
    private void updateStep(int newStep) {
        step = newStep;
        switch (step) {
            case 1:
                showAllBarang();
                break;
            case 2:
                // Step 2 reuses the cart-box click, so it moves to the summary only if the
                // restored cart is not empty.
                kotakTunai.performClick();
                break;
            case 3:
                // The pay panel is shown before getTotal, so the keypad and send listeners are in
                // place when the total is refreshed.
                tampilRelativeBayar();
                getTotal();
                break;
            case 4:
                // Step 4 redraws the success screen from the saved kembali; the JSON passed in is
                // empty.
                transaksiBerhasil(kembali, new JSONObject());
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The keys written here are the same ones onCreate reads: "step", "kembali" and
        // "array_transaksi".
        super.onSaveInstanceState(outState);

        //Save the activity's state here
        outState.putInt("step", step);
        outState.putDouble("kembali", kembali);
        // putParcelableArrayList needs DataStruk to be Parcelable; the whole cart is written so
        // the lines come back after recreation.
        outState.putParcelableArrayList("array_transaksi", daftarStruk);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen directly; only the dialog's "IYA"
        // calls finish.
        final AlertDialogCustom dialog = new AlertDialogCustom(this);
        dialog.dialogInfo("AKHIRI TUTORIAL", "Apakah anda ingin menyudahi tutorial Kasir Pintar Free?", "TIDAK", "IYA", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Switches from the summary to the payment keypad with a slide-in animation, and wires every
     * keypad key and the send box.
     */
    private void tampilRelativeBayar() {
        // cekBayar runs first so the send box shows the right colour for the current bayar before
        // any key is pressed.
        cekBayar();

        expand(linearNextTotal);

        final LinearLayout layoutBayar = (LinearLayout) this.findViewById(R.id.total_pembayaran);
        layoutBayar.setVisibility(View.VISIBLE);

        // The summary and title hide while the pay panel and total bar show.
        relativeTotal.setVisibility(View.GONE);
        relativeBayar.setVisibility(View.VISIBLE);
        relativeTotalTransaksi.setVisibility(View.VISIBLE);
        relativeTitle.setVisibility(View.GONE);

        // The keypad slides up from 1000px below its final place over 200ms; setFillAfter(false)
        // keeps it at its layout position after the animation.
        TranslateAnimation transAnimation = new TranslateAnimation(0, 0, 1000, 0);
        transAnimation.setStartOffset(0);
        transAnimation.setDuration(200);
        transAnimation.setFillAfter(false);
        transAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                relativeBayar.setVisibility(View.VISIBLE);
            }
        });
        layoutBayar.setAnimation(transAnimation);

        // The hint shows a formatted zero until the first key is pressed.
        final TextView totalYangDibayar = (TextView) this.findViewById(R.id.total_yang_dibayar);
        totalYangDibayar.setHint(CurrencyFormater.cur(this, 0.0));

        LinearLayout nol_tiga = this.findViewById(R.id.nol_tiga);
        // setOnClickListener replaces any earlier listener, so calling this method again does not
        // stack duplicate handlers.
        nol_tiga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "000" key appends three zeros, so "15" becomes "15000". Each key then
                // refreshes the send colour and the formatted amount.
                bayar = bayar + "000";
                cekBayar();

                totalYangDibayar.setText(CurrencyFormater.cur(TutorialTransaksi.this, Double.parseDouble(bayar)));
            }
        });

        LinearLayout tujuh = this.findViewById(R.id.tujuh);
        tujuh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar = bayar + "7";
                cekBayar();

                totalYangDibayar.setText(CurrencyFormater.cur(TutorialTransaksi.this, Double.parseDouble(bayar)));
            }
        });

        LinearLayout delapan = this.findViewById(R.id.delapan);
        delapan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar = bayar + "8";
                cekBayar();

                totalYangDibayar.setText(CurrencyFormater.cur(TutorialTransaksi.this, Double.parseDouble(bayar)));
            }
        });

        LinearLayout sembilan = this.findViewById(R.id.sembilan);
        sembilan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar = bayar + "9";
                cekBayar();

                totalYangDibayar.setText(CurrencyFormater.cur(TutorialTransaksi.this, Double.parseDouble(bayar)));
            }
        });

        LinearLayout empat = this.findViewById(R.id.empat);
        empat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar = bayar + "4";
                cekBayar();

                totalYangDibayar.setText(CurrencyFormater.cur(TutorialTransaksi.this, Double.parseDouble(bayar)));
            }
        });

        LinearLayout lima = this.findViewById(R.id.lima);
        lima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar = bayar + "5";
                cekBayar();

                totalYangDibayar.setText(CurrencyFormater.cur(TutorialTransaksi.this, Double.parseDouble(bayar)));
            }
        });

        LinearLayout enam = this.findViewById(R.id.enam);
        enam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar = bayar + "6";
                cekBayar();

                totalYangDibayar.setText(CurrencyFormater.cur(TutorialTransaksi.this, Double.parseDouble(bayar)));
            }
        });

        LinearLayout satu = this.findViewById(R.id.satu);
        satu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar = bayar + "1";
                cekBayar();

                totalYangDibayar.setText(CurrencyFormater.cur(TutorialTransaksi.this, Double.parseDouble(bayar)));
            }
        });

        LinearLayout dua = this.findViewById(R.id.dua);
        dua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar = bayar + "2";
                cekBayar();

                totalYangDibayar.setText(CurrencyFormater.cur(TutorialTransaksi.this, Double.parseDouble(bayar)));
            }
        });

        LinearLayout tiga = this.findViewById(R.id.tiga);
        tiga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar = bayar + "3";
                cekBayar();

                totalYangDibayar.setText(CurrencyFormater.cur(TutorialTransaksi.this, Double.parseDouble(bayar)));
            }
        });

        LinearLayout cancel = this.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel resets bayar to "0" and clears the display, so the hint shows again.
                bayar = "0";
                cekBayar();

                totalYangDibayar.setText("");
            }
        });

        LinearLayout nol = this.findViewById(R.id.nol);
        nol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar = bayar + "0";
                cekBayar();

                totalYangDibayar.setText(CurrencyFormater.cur(TutorialTransaksi.this, Double.parseDouble(bayar)));
            }
        });

        LinearLayout dot = this.findViewById(R.id.titik);
        dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one dot is allowed; a second press leaves bayar unchanged.
                if (!bayar.contains(".")) {
                    bayar = bayar + ".";
                }

                // Parsing is guarded because the display is refreshed right after a dot is added,
                // and a parse failure is only logged.
                try {
                    totalYangDibayar.setText(CurrencyFormater.cur(TutorialTransaksi.this, Double.parseDouble(bayar)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                cekBayar();
            }
        });

        LinearLayout hapus_angka = this.findViewById(R.id.hapus_angka);
        hapus_angka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backspace never removes the last remaining character, so "07" becomes "0" but a
                // single "7" stays "7".
                if (bayar.length() > 1) {
                    bayar = bayar.substring(0, bayar.length() - 1);
                }

                cekBayar();

                totalYangDibayar.setText(CurrencyFormater.cur(TutorialTransaksi.this, Double.parseDouble(bayar)));
            }
        });

        LinearLayout tampilPapanUang = this.findViewById(R.id.tampil_papan_uang);
        tampilPapanUang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialogCustom dialogCustom = new AlertDialogCustom(TutorialTransaksi.this);
                // The quick-money board is not offered here; the key opens an upgrade dialog
                // instead.
                dialogCustom.dialogUpgradePro("uang_cepat_transaksi");
            }
        });

        // One JSON object is reused for every send from this panel, so keys put on one send remain
        // for the next.
        final JSONObject data_transaksi = new JSONObject();

        // kirim data transaksi
        linearSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is saved unless the typed amount covers the cart total.
                boolean bayar_green = cekBayar();

                if (bayar_green) {
                    final SharedPreferences pref = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

                    // The receipt number is taken once per activity and reused for any later send.
                    if (noStruk == -1) {
                        noStruk = getIdStruk();
                    }

                    // The ordering staff falls back to the login: "id_role_other" "0" uses "email"
                    // and "username", and any other value uses "email_other" and "name_other".
                    if (emailStaffPemesan.equals("")) {
                        if (pref.getString("id_role_other", "0").equals("0")) {
                            emailStaffPemesan = pref.getString("email", "");
                        } else {
                            emailStaffPemesan = pref.getString("email_other", "");
                        }
                    }

                    if (namaStaffPemesan.equals("")) {
                        if (pref.getString("id_role_other", "0").equals("0")) {
                            namaStaffPemesan = pref.getString("username", "");
                        } else {
                            namaStaffPemesan = pref.getString("name_other", "");
                        }
                    }

                    if (emailStaffDituju.equals("all")) {
                        emailStaffDituju = "all";
                    }

                    // The cashier id is read from "id_user_other" only while it is still empty.
                    if (idKasir.equals("")) {
                        idKasir = pref.getString("id_user_other", "");
                    }

                    // The send box goes grey and the display clears before saving, so the catch
                    // below restores both when saving fails.
                    linearSend.setBackgroundColor(getResources().getColor(R.color.abu_abu));

                    totalYangDibayar.setText("");

                    final SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

                    try {
                        ModelTransaksi modelTransaksi = new ModelTransaksi(TutorialTransaksi.this);
                        JSONArray rekapJualArray = new JSONArray();
                        JSONObject rekapJual = null;
                        double sub_total = 0;
                        double sub_untung = 0;
                        // Builds the saved line list while summing sub_total and sub_untung over
                        // the whole cart.
                        for (int i = 0; i < daftarStruk.size(); i++) {
                            sub_total = sub_total + daftarStruk.get(i).getSub_total();
                            sub_untung = sub_untung + daftarStruk.get(i).getSub_untung();

                            rekapJual = new JSONObject();
                            rekapJual.put("nama_barang", daftarStruk.get(i).getNama_barang().trim());
                            rekapJual.put("kode_barang", daftarStruk.get(i).getKode_barang().trim());
                            rekapJual.put("banyak_barang", daftarStruk.get(i).getBanyak_barang());
                            rekapJual.put("harga_jual", daftarStruk.get(i).getHarga_jual());
                            rekapJual.put("harga_beli", daftarStruk.get(i).getHarga_beli());
                            // Discount type and value come from the per-item maps keyed by the
                            // trimmed code; a missing key leaves those fields out of the line.
                            rekapJual.put("tipe_diskon", tipeDiskonMap.get(daftarStruk.get(i).getKode_barang().trim()));
                            rekapJual.put("diskon", daftarStruk.get(i).getDiskon());
                            rekapJual.put("nilai_diskon", nilaiDiskonMap.get(daftarStruk.get(i).getKode_barang().trim()));
                            rekapJual.put("sub_total", daftarStruk.get(i).getSub_total());
                            rekapJual.put("sub_untung", daftarStruk.get(i).getSub_untung());
                            rekapJual.put("catatan", daftarStruk.get(i).getCatatan());


                            // A stored add-on string is parsed back into a JSON array; a malformed
                            // string throws and sends the whole save to the catch.
                            if (addOnMap.get(daftarStruk.get(i).getKode_barang()) != null) {
                                JSONArray addon = new JSONArray(addOnMap.get(daftarStruk.get(i).getKode_barang()));
                                rekapJual.put("add_on", addon);
                            }

                            rekapJualArray.put(rekapJual);
                        }

                        // untung setelah dikurangi diskon transaksi
                        double untung;
                        double untung_real;
                        // Profit after the transaction discount: "rupiah" subtracts valueDiskonRp,
                        // and any other type subtracts a percentage. With sub_untung 6000,
                        // sub_total 15000 and valueDiskon 10, untung is 6000 − 1500 = 4500;
                        // untung_real uses the same formula.
                        if(tipeDiskon.equals("rupiah")) {
                            untung = sub_untung - valueDiskonRp;
                            untung_real = sub_untung - valueDiskonRp;
                        } else {
                            untung = sub_untung - (valueDiskon * sub_total) / 100;
                            untung_real = sub_untung - (sub_total * valueDiskon) / 100;
                        }

                        Date date = new Date();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat formatterKode = new SimpleDateFormat("yyyyMMddHHmmss");
                        // The transaction code is the current time as yyyyMMddHHmmss, so two sends
                        // within the same second share a code.
                        kodeTransaksi = formatterKode.format(date);

                        // Change is the typed amount minus the total field, e.g. 20000 − 15000 =
                        // 5000.
                        double kembalian = Double.parseDouble(bayar) - total;

                        data_transaksi.put("data_transaksi", rekapJualArray);
                        data_transaksi.put("kembali", kembalian);
                        data_transaksi.put("tipe_disc", tipeDiskon);
                        data_transaksi.put("bayar", Double.parseDouble(bayar));
                        data_transaksi.put("diskon", diskon);
                        data_transaksi.put("value_diskon", valueDiskon);
                        data_transaksi.put("pajak", pajak);
                        data_transaksi.put("value_pajak", valuePajak);
                        data_transaksi.put("total", total);

                        data_transaksi.put("kode", formatterKode.format(date));
                        data_transaksi.put("timestamp", formatter.format(date));
                        data_transaksi.put("keterangan", keterangan);
                        data_transaksi.put("untung", untung);
                        data_transaksi.put("untung_real", untung_real);
                        data_transaksi.put("no_struk", noStruk);

                        data_transaksi.put("email_staff_pemesan", emailStaffPemesan);
                        data_transaksi.put("nama_staff_pemesan", namaStaffPemesan);
                        data_transaksi.put("email_staff_dituju", emailStaffDituju);

                        data_transaksi.put("metode_pembayaran", metodePembayaran);
                        data_transaksi.put("tipe_cashlez", tipeCashlez);
                        data_transaksi.put("keterangan_pembayaran", keteranganPembayaran);
                        data_transaksi.put("lat", sharedPreferences.getString("user_lat", "0.0"));
                        data_transaksi.put("long", sharedPreferences.getString("user_long", "0.0"));
                        data_transaksi.put("gps", 0);
                        String kasir = pref.getString("username", "");
                        data_transaksi.put("kasir", kasir);
                        data_transaksi.put("email_kasir", pref.getString("email_other", ""));
                        data_transaksi.put("id_kasir", idKasir);
                        if (!noMeja.equals("")) {
                            data_transaksi.put("no_meja", noMeja);
                        }

                        // For "kredit" the recorded payment is the typed amount; any other type
                        // records the full total.
                        double pembayaran = 0;

                        if (tipePembayaran.equals("kredit")) {
                            pembayaran = Double.parseDouble(bayar);
                        } else {
                            pembayaran = total;
                        }

                        DataTransaksi dataTransaksi = null;

                        // A customer name selects the long DataTransaksi form with customer, due
                        // date and staff fields; with no name, only the JSON, payment, profit and
                        // time are stored.
                        if (!namaPelanggan.equals("")) {
                            // transaksi kredit
                            data_transaksi.put("tipe_pembayaran", tipePembayaran);
                            data_transaksi.put("nama_pelanggan", namaPelanggan);
                            data_transaksi.put("email_pelanggan", emailPelanggan);
                            data_transaksi.put("jatuh_tempo", jatuhTempo);

                            dataTransaksi = new DataTransaksi(0, formatter.format(date), data_transaksi.toString(), pembayaran, sub_untung, 0, emailPelanggan, namaPelanggan, jatuhTempo, tipePembayaran, pref.getString("email_other", ""), kasir, valueDiskon, diskon, valuePajak, pajak, 0);
                        } else {
                            dataTransaksi = new DataTransaksi(data_transaksi.toString(), pembayaran, sub_untung, formatter.format(date));
                        }

                        // The transaction row is created before stock is lowered, so a stock
                        // failure leaves the sale recorded.
                        modelTransaksi.create(dataTransaksi);

                        for (int i = 0; i < daftarStruk.size(); i++) {
                            // cek apakah barang memiliki manajemen stok
                            if (daftarStruk.get(i).getIs_stok() == 0) {
                                // Stock goes down only for items with is_stok 0, and a failure on
                                // one item is logged and the loop moves on.
                                ModelBarang modelBarang = new ModelBarang(TutorialTransaksi.this);
                                try {
                                    modelBarang.penguranganStokBarangNonEdit(daftarStruk.get(i).getKode_barang(), daftarStruk.get(i).getBanyak_barang());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // update ke server
                        updateData();

                        // tampilkan layar sukses
                        transaksiBerhasil(kembalian, data_transaksi);

                        // The typed amount and notes reset only after a successful save; the
                        // keypad then starts from "0" again.
                        bayar = "0";

                        keterangan = "";
                        tipeCashlez = "";

                        // The receipt note label goes back to its default text.
                        TextView tulisanKeterangan = (TextView) TutorialTransaksi.this.findViewById(R.id.tulisan_keterangan_struk);
                        tulisanKeterangan.setText(getResources().getString(R.string.transaksi_keterangan_struk));

                    } catch (Exception e) {
                        // Any failure from building the JSON to the success screen lands here; the
                        // colour and the typed amount are shown again and an error toast appears.
                        e.printStackTrace();
                        cekBayar();
                        totalYangDibayar.setText(CurrencyFormater.cur(TutorialTransaksi.this, Double.parseDouble(bayar)));
                        new CustomToast().danger(TutorialTransaksi.this, "Transaksi gagal disimpan", Gravity.TOP);
                    }
                }

            }
        });
    }

}
