/*
 * Lets the user revise a saved sales receipt. The receipt JSON in the "KEY" extra is decoded by
 * jsonDecode into item lines (transaksiBarang) and many header fields. The lines are then edited
 * through a swipe list, a quantity dialog, or by adding products picked in DatabaseActivity.
 * cekBayar recomputes discount, tax, total and the difference from the original total, using the
 * current lines and inputs. Confirming takes two taps in lanjut: the first shows the summary, and
 * the second calls selesai, which builds the new receipt JSON, embeds the old one and stores it
 * through ModelTransaksi.updateStruk. updateData then pushes to the cloud, and only on success
 * does perubahanDataBarang apply the stock changes, including the histories that selesai left in
 * stokTertunda.
 */
package org.lanvobex.kasirpintar.laporan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.database.barang.activity.DatabaseActivity;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.model.DataStok;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.piutang.activity.PiutangDetail;
import org.lanvobex.kasirpintar.database.piutang.model.DataPembayaranPiutang;
import org.lanvobex.kasirpintar.laporan.model.DataHistoryStok;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.activity.CatatanTransaksi;
import org.lanvobex.kasirpintar.transaction.adapter.TransaksiAdapter;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

public class EditStruk extends AppCompatActivity {
    /**
     * The lines as currently edited. showTransaksiBarang sorts this list in place before binding
     * the adapter, so every list position used by the click, swipe and dialog handlers refers to
     * the sorted order, not the order in the stored JSON.
     */
    public ArrayList<DataStruk> transaksiBarang = new ArrayList<>();
    public TransaksiAdapter adapter;
    /**
     * total_struk starts at 0 and is only adjusted by difference whenever a dialog adds, edits or
     * deletes a line. stok_barang is the upper bound on quantity in both dialogs; it is set to a
     * fixed 10000 or 100000 rather than read from stock.
     */
    public double total_struk, stok_barang;
    /**
     * Set when the temporary-price checkbox in a dialog is ticked, so the lanjut handler reads the
     * typed price instead of the wholesale price; that handler resets it to false after use.
     */
    public boolean ubah_harga = false;
    public LinearLayout layoutPengecekanTerakhir, layoutBack;
    public int id_pelanggan = 0;
    public TextView tvKembali, tvKasir, tvUntung, tvDiskon, tvTotal, tvPajak;
    public DataStruk data_struk;
    public double kembalian;
    public boolean bayar_change_listener = true;
    public String kategori = "";
    public int id_barang_global;
    public EditText inputBayar, inputDiskon, inputPajak, inputKeterangan, inputAlasan;
    /**
     * Two-step confirm flag: the first tap on doneCheck2 shows the result panel and sets it true,
     * the second tap saves. The back button in the final check panel sets it false again.
     */
    public boolean sudahLanjut = false;
    /**
     * Set by selesai when a customer receipt paid on credit has a payment that does not cover the
     * new total; updateData then offers to open the receivable screen instead of simply finishing.
     */
    public boolean perluPiutang = false;
    public double bayar;
    /**
     * Raw JSON of the receipt as it was before editing. It stays unchanged for the whole session
     * and is parsed again by selesai and perubahanDataBarang as the before state. It stays "" when
     * the intent has no extras, which makes jsonDecode return an empty list and
     * showTransaksiBarang finish the activity.
     */
    public String jsonStruk = "";
    /**
     * Copied from the stored receipt and written back unchanged; updateStruk receives it and
     * findTransaksi looks the row up by it after saving.
     */
    public String timestamp = null;
    public String kode = null;
    public String keterangan = "";
    public String kasir = "";
    public String tipePembayaran = "tunai";
    public String jatuhTempo = "";
    public String emailKasir = "";
    public String idKasir = "";
    public String emailPelanggan = "";
    /**
     * Defaults to "all", the same value jsonDecode falls back to when the stored receipt has no
     * email_staff_dituju.
     */
    public String emailStaffDituju = "all";
    public String namaStaffPemesan = "";
    public String noMeja = "";
    public DataPelanggan data_pelanggan;
    public String emailStaffPemesan = "";
    public String noStruk = "";
    /**
     * diskon and pajak are money amounts; valueDiskon and valuePajak are the percents typed in the
     * inputs from which cekBayar derives them.
     */
    public double total = 0, diskon = 0, pajak = 0, untung = 0, valuePajak = 0, valueDiskon = 0;
    public int jumlahLaporan = 0;
    /**
     * The receipt total as stored before editing, set once in jsonDecode. cekBayar and selesai
     * compare the new total against it to decide between a refund and an extra payment.
     */
    public double totalSebelum = 0;
    public ProgressDialog progressDialog;
    public String namaPelanggan = "";
    public ModelTransaksi modelTransaksi;
    public String alasan = "";
    /**
     * Payment entries of the receipt. jsonDecode rebuilds it from data_pembayaran_kredit or, when
     * that key is absent, from a single entry of bayar on the receipt date.
     */
    public ArrayList<DataPembayaranPiutang> listPembayaranPiutang = new ArrayList<>();
    public String tipeDiskon;
    /**
     * The stored data_pembayaran_kredit array as read; it stays null when the receipt has none.
     */
    public JSONArray dataPembayaranKredit;
    /**
     * Baseline lines before editing. onCreate fills it with a copy of the decoded lines;
     * perubahanDataBarang replaces it with a fresh parse of jsonStruk by jsonDecodeOld.
     */
    public ArrayList<DataStruk> transaksiBarangLama = new ArrayList<>();
    /**
     * Each entry is {kode_barang, stock history JSON} computed in selesai. selesai clears the list
     * at its start, so a repeated confirm does not stack entries.
     */
    private final ArrayList<String[]> stokTertunda = new ArrayList<>();

    /**
     * Recomputes the receipt from the current lines and input fields and updates every summary
     * label. The discount is a percent of the item sum, and tax is a percent of the amount after
     * the discount. For example, items 100000 with 10% discount give 10000, and 10% tax on 90000
     * gives 9000, so the total is 99000. An empty diskon or pajak field counts as 0. The bayar
     * field must hold a parseable number, because Double.parseDouble throws on an empty field and
     * this method does not catch it.
     */
    private boolean cekBayar() {
        String uang = inputBayar.getText().toString();
        bayar = Double.parseDouble(uang);
        double totalSementara = 0;
        untung = 0;
        // untung is rebuilt from the line profits here, so the value decoded from the stored
        // receipt is replaced as soon as the summary is computed.
        for (int i = 0; i < transaksiBarang.size(); i++) {
            totalSementara += transaksiBarang.get(i).getSub_total();
            untung += transaksiBarang.get(i).getSub_untung();
        }

        String teksDiskon = inputDiskon.getText().toString().trim();
        String teksPajak = inputPajak.getText().toString().trim();
        valueDiskon = teksDiskon.equals("") ? 0 : Double.parseDouble(teksDiskon);
        valuePajak = teksPajak.equals("") ? 0 : Double.parseDouble(teksPajak);
        diskon = (totalSementara * valueDiskon / 100);
        pajak = (totalSementara - diskon) * valuePajak / 100;
        total = totalSementara - diskon + pajak;
        // Change is computed from the typed payment; for cash receipts the stored values are
        // overridden further down, after the labels have been drawn.
        kembalian = (bayar - total);
        tvUntung.setText(": " + CurrencyFormater.cur(this, untung));
        if (tipePembayaran.equals("kredit")){
            tvKembali.setText(": -");
        }else {
            tvKembali.setText(": " + CurrencyFormater.cur(this, kembalian));
        }
        tvDiskon.setText(": " + CurrencyFormater.cur(this, diskon));
        tvPajak.setText(": " + CurrencyFormater.cur(this, pajak));
        tvTotal.setText(": " + CurrencyFormater.cur(this, total));
        ((TextView) findViewById(R.id.nilai)).setText(CurrencyFormater.cur(this, total));

        ((TextView) findViewById(R.id.t_total_sebelum)).setText(": " + CurrencyFormater.cur(this, totalSebelum));
        ((TextView) findViewById(R.id.t_selisih)).setText(": " + CurrencyFormater.cur(this, totalSebelum - total));
        // This local tvTotal shadows the field of the same name and points at the bottom banner.
        // The banner shows the gap between the old and new totals. Example: old 100000, new 80000
        // gives selisih 20000. For cash it shows 20000 as money back to the buyer; for credit with
        // bayar 90000 it shows 10000 as money back, and with bayar 50000 it shows 20000 as
        // receivable reduced.
        TextView tvKeterangan = findViewById(R.id.tulisan_jumlah_uang);
        TextView tvTotal = findViewById(R.id.text_jumlah_uang);
        double selisih = totalSebelum - total;
        boolean tipe = false;
        // Credit is matched ignoring case here, while the change label above matches "kredit"
        // exactly.
        if (tipePembayaran.equalsIgnoreCase("kredit")){
            tipe = true;
        }else {
            tipe = false;
        }
        String getketerangan;
        if (selisih > 0){
            if (tipe){
                if (bayar >= total){
                    tvTotal.setText(CurrencyFormater.cur(this,Math.abs(bayar - total)));
                    getketerangan = getString(R.string.jumlah_ke_pembeli);
                }else{
                    tvTotal.setText(CurrencyFormater.cur(this,Math.abs(totalSebelum - total)));
                    getketerangan = "Piutang pembeli berkurang";
                }
            }else{
                getketerangan = getResources().getString(R.string.jumlah_ke_pembeli);
                tvTotal.setText(CurrencyFormater.cur(this,Math.abs(totalSebelum - total)));
            }
            tvKeterangan.setText(getketerangan);
        }else{
            if (tipe){
                getketerangan = "Piutang pembeli bertambah";
            }else{
                getketerangan = getResources().getString(R.string.jumlah_oleh_pembeli);
            }
            tvKeterangan.setText(getketerangan);
            tvTotal.setText(CurrencyFormater.cur(this,Math.abs(totalSebelum - total)));
        }

        // Cash receipts are stored as fully paid: bayar becomes the new total and kembalian 0,
        // whatever was typed in the payment field.
        if (tipePembayaran.equals("tunai")){
            bayar = total;
            kembalian = 0;
        }

        // The result is always true; the shown caller ignores it.
        return true;
    }

    /**
     * Converts an add_on array into DataStruk objects. "diskon" is read as a string and parsed, so
     * both numeric and quoted values are accepted. On a JSONException the items parsed so far are
     * kept and the rest of the array is dropped.
     */
    private ArrayList<DataStruk> changeJsonToDataStruk(JSONArray detailJSON) {
        ArrayList<DataStruk> add_on = new ArrayList<>();
        try {
            for (int i = 0; i < detailJSON.length(); i++) {
                JSONObject selectedString = detailJSON.getJSONObject(i);
                DataStruk adds = new DataStruk();
                adds.setNama_barang(selectedString.getString("nama_barang"));
                adds.setKode_barang(selectedString.getString("kode_barang"));
                adds.setBanyak_barang(selectedString.getDouble("banyak_barang"));
                adds.setHarga_jual(selectedString.getDouble("harga_jual"));
                adds.setHarga_beli(selectedString.getDouble("harga_beli"));
                adds.setDiskon(Float.parseFloat(selectedString.getString("diskon")));
                adds.setSub_total(selectedString.getDouble("sub_total"));
                adds.setSub_untung(selectedString.getDouble("sub_untung"));
                add_on.add(adds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return add_on;
    }

    /**
     * Shrinks the view from its measured height to 0 and then sets it GONE on the last frame. The
     * duration is the height in dp plus 100 ms; for example, 300 px at density 2 gives 150 + 100 =
     * 250 ms.
     */
    public static void collapse(final View view) {
        final int height = view.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density) + 100);
        view.startAnimation(a);
    }

    /**
     * Converts dp to pixels using the screen density, truncating; 90 dp at density 2 gives 180 px
     * for the swipe delete button.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Measures the view at its parent's exact width with an unspecified height to get the target
     * height, then grows it from 1 px. On the last frame the height becomes WRAP_CONTENT, so later
     * content changes still resize it. The duration uses the same dp-plus-100 ms rule as collapse.
     */
    public static void expand(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (height * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density) + 100);
        view.startAnimation(a);
    }

    /**
     * Plain sum of line sub_totals, without the receipt-level discount or tax; it feeds the
     * daftar_item and nilai labels after list changes.
     */
    private double getTotal() {
        int i;
        double total = 0;
        for (i = 0; i < transaksiBarang.size(); i++) {
            total = total + transaksiBarang.get(i).getSub_total();
        }
        return total;
    }

    /**
     * Picks the wholesale price for a quantity from a JSON array of tiers with threshold "j" and
     * price "h", read in array order. Example with tiers j10/h9000 and j20/h8000 and a base price
     * of 10000: quantity 25 ends at 8000, quantity 12 at 9000, and quantity 5 matches no tier and
     * keeps 10000. Any exception, such as an unparseable tier string, leaves the price reached so
     * far, at first the base price.
     */
    private double harga_jual(double banyak, String jsonGrosir, double hargaJual) {
        double hargaNow = hargaJual;
        try {
            JSONArray data = new JSONArray(jsonGrosir);
            for (int i = 0; i < data.length(); i++) {
                JSONObject temp = new JSONObject(data.get(i).toString());

                if (banyak > 0 && banyak < temp.getDouble("j")) {

                } else {
                    if (banyak >= temp.getDouble("j")) {
                        hargaNow = temp.getDouble("h");
                    }
                }

                if (i + 2 > data.length()) { // cara cek ini getter paling terakhir dan agar tidak error
                    break;
                }

                JSONObject tempNext = new JSONObject(data.get(i + 1).toString());

                if (banyak >= temp.getDouble("j") && banyak < tempNext.getDouble("j")) {
                    hargaNow = temp.getDouble("h");
                }

                if (banyak >= tempNext.getDouble("j")) {
                    hargaNow = tempNext.getDouble("h");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return hargaNow;
    }

    /**
     * Fills the header fields and returns the lines. listPembayaranPiutang is reset first so a
     * second call does not duplicate payments. The keys data_transaksi, kembali, bayar, total,
     * timestamp, kode and keterangan are read without a null check. If one is missing, the
     * JSONException is caught, and fields and lines set before that point are kept.
     */
    private ArrayList<DataStruk> jsonDecode(String text) {
        listPembayaranPiutang = new ArrayList<>();
        ArrayList<DataStruk> transaksi = new ArrayList<>();
        if (text != null) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                JSONArray jsonArray = jsonObject.getJSONArray("data_transaksi");
                kembalian = jsonObject.getDouble("kembali");
                bayar = jsonObject.getDouble("bayar");
                total = jsonObject.getDouble("total");
                // The only place totalSebelum is set, so it holds the stored total for the whole
                // session.
                totalSebelum = total;
                if (!jsonObject.isNull("diskon")) {
                    diskon = jsonObject.getDouble("diskon");
                }
                if (!jsonObject.isNull("pajak")) {
                    pajak = jsonObject.getDouble("pajak");
                }
                if (!jsonObject.isNull("kasir")) {
                    kasir = jsonObject.getString("kasir");
                }
                if (!jsonObject.isNull("nama_pelanggan")) {
                    jsonObject.getString("nama_pelanggan");
                }
                if (!jsonObject.isNull("tipe_pembayaran")) {
                    tipePembayaran = jsonObject.getString("tipe_pembayaran");
                }
                if (!jsonObject.isNull("jatuh_tempo")) {
                    jatuhTempo = jsonObject.getString("jatuh_tempo");
                }
                if (!jsonObject.isNull("untung")) {
                    untung = jsonObject.getDouble("untung");
                }
                if (!jsonObject.isNull("email_kasir")) {
                    emailKasir = jsonObject.getString("email_kasir");
                }

                if (!jsonObject.isNull("id_kasir")) {
                    idKasir = jsonObject.getString("id_kasir");
                }

                if (!jsonObject.isNull("nama_pelanggan")) {
                    namaPelanggan = jsonObject.getString("nama_pelanggan");
                }
                if (!jsonObject.isNull("email_pelanggan")){
                    emailPelanggan = jsonObject.getString("email_pelanggan");
                }
                if (!jsonObject.isNull("value_diskon")){
                    valueDiskon = jsonObject.getDouble("value_diskon");
                }
                if (!jsonObject.isNull("value_pajak")){
                    valuePajak = jsonObject.getDouble("value_pajak");
                }

                // From here on, an absent key resets the field to its default instead of leaving
                // an earlier value.
                if (!jsonObject.isNull("no_struk")) {
                    noStruk = jsonObject.getString("no_struk");
                } else {
                    noStruk = "";
                }

                if (!jsonObject.isNull("no_meja")) {
                    noMeja = jsonObject.getString("no_meja");
                } else {
                    noMeja = "";
                }

                if (!jsonObject.isNull("email_staff_pemesan")) {
                    emailStaffPemesan = jsonObject.getString("email_staff_pemesan");
                } else {
                    emailStaffPemesan = "";
                }

                if (!jsonObject.isNull("nama_staff_pemesan")) {
                    namaStaffPemesan = jsonObject.getString("nama_staff_pemesan");
                } else {
                    namaStaffPemesan = "";
                }

                if (!jsonObject.isNull("email_staff_dituju")) {
                    emailStaffDituju = jsonObject.getString("email_staff_dituju");
                } else {
                    emailStaffDituju = "all";
                }

                timestamp = jsonObject.getString("timestamp");
                kode = jsonObject.getString("kode");
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject userDetail = jsonArray.getJSONObject(index);
                    String nama_barang = userDetail.getString("nama_barang");
                    String kode_barang = userDetail.getString("kode_barang");
                    double banyak_barang = userDetail.getDouble("banyak_barang");
                    double harga_jual = userDetail.getDouble("harga_jual");
                    double harga_beli = userDetail.getDouble("harga_beli");
                    // The discount is read as a decimal, so a stored 12.5 stays 12.5.
                    float diskon = (float) userDetail.getDouble("diskon");
                    double diskon_rp = 0;

                    // Reset for each line, so a line without tipe_diskon is treated as percent
                    // rather than taking the previous line's type; after the loop the field holds
                    // the last line's type.
                    tipeDiskon = "persen";
                    String  detailJSON = "";
                    if (!userDetail.isNull("detail_json")) {
                        detailJSON = userDetail.getString("detail_json");
                    }

                    String mode = "";
                    if (!userDetail.isNull("mode")) {
                        mode = userDetail.getString("mode");
                    }
                    ArrayList<DataStruk> add_on = new ArrayList<>();
                    if (!userDetail.isNull("add_on")) {
                        add_on = changeJsonToDataStruk(userDetail.getJSONArray("add_on"));
                    }

                    String catatan = "";
                    if (!userDetail.isNull("catatan")) {
                        catatan = userDetail.getString("catatan");
                    }

                    if (!userDetail.isNull("tipe_diskon")) {
                        tipeDiskon = userDetail.getString("tipe_diskon");
                    }
                    if (!userDetail.isNull("nilai_diskon")) {
                        diskon_rp = userDetail.getDouble("nilai_diskon");
                    }

                    DataStruk dataStruk = new DataStruk(nama_barang, kode_barang, banyak_barang, harga_jual, harga_beli,tipeDiskon, diskon,diskon_rp, userDetail.getDouble("sub_total"), userDetail.getDouble("sub_untung"), "", false, 0, catatan, add_on,mode,detailJSON);
                    transaksi.add(dataStruk);
                }
                String [] temp;
                // The date part of timestamp, with '-' turned into '/', is split into three parts.
                // A year-month-day date becomes day/month/year for the fallback payment entry.
                // That entry needs at least three parts, so the timestamp must start with such a
                // date when data_pembayaran_kredit is absent.
                temp = timestamp.split(" ");
                String [] tgl = temp[0].replace("-","/").split("/");
                // Existing payments are copied entry by entry. Without them, the whole stored
                // bayar is recorded as one payment on the receipt date, so later credit arithmetic
                // in selesai always has at least one entry after a successful decode.
                if (!jsonObject.isNull("data_pembayaran_kredit")){
                    JSONArray key = jsonObject.getJSONArray("data_pembayaran_kredit");
                     dataPembayaranKredit = jsonObject.getJSONArray("data_pembayaran_kredit");
                    for (int index = 0; index < key.length(); index++) {
                        JSONObject userDetail = key.getJSONObject(index);
                        DataPembayaranPiutang data = new DataPembayaranPiutang(userDetail.getString("tanggal_pembayaran"),userDetail.getDouble("total_dibayar")
                                ,userDetail.getString("tipe_pembayaran"),userDetail.getString("keterangan"));
                        listPembayaranPiutang.add(data);
                    }
                }else {
                    listPembayaranPiutang.add(new DataPembayaranPiutang(tgl[2] + "/" +tgl[1] + "/" + tgl[0],bayar,"",""));
                }
                keterangan = jsonObject.getString("keterangan");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return transaksi;
    }

    /**
     * Parses only the item lines, with no header fields. "diskon" goes through getLong, so a
     * stored 12.5 becomes 12 here, unlike in jsonDecode. The result is the old baseline for
     * perubahanDataBarang.
     */
    private ArrayList<DataStruk> jsonDecodeOld(String text) {
        ArrayList<DataStruk> transaksi = new ArrayList<>();
        if (text != null) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                JSONArray jsonArray = jsonObject.getJSONArray("data_transaksi");
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject userDetail = jsonArray.getJSONObject(index);
                    String nama_barang = userDetail.getString("nama_barang");
                    String kode_barang = userDetail.getString("kode_barang");
                    double banyak_barang = userDetail.getDouble("banyak_barang");
                    double harga_jual = userDetail.getDouble("harga_jual");
                    double harga_beli = userDetail.getDouble("harga_beli");
                    float diskon = userDetail.getLong("diskon");
                    DataStruk dataStruk = new DataStruk(nama_barang, kode_barang, banyak_barang, harga_jual, harga_beli, diskon, userDetail.getDouble("sub_total"), userDetail.getDouble("sub_untung"), "", false, 0);
                    transaksi.add(dataStruk);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return transaksi;
    }

    private void lanjut() {
        ((LinearLayout) findViewById(R.id.tampilkan_hasil)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.tampilkan_pajak_diskon)).setVisibility(View.VISIBLE);
        // The reason text is captured when the summary opens; anything typed into that field
        // afterwards reaches selesai only if lanjut runs again.
        alasan = inputAlasan.getText().toString();
        layoutPengecekanTerakhir.setVisibility(View.VISIBLE);
        // Each call to lanjut installs new listeners, which replace the previous ones. The back
        // action resets sudahLanjut so the next confirm tap shows the summary again instead of
        // saving.
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView status = findViewById(R.id.status_button);
                sudahLanjut = false;
                // setBackground exists only from Jelly Bean onwards; below it the status icon
                // keeps its drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    status.setBackground(getResources().getDrawable(R.drawable.right_white));
                }
                layoutPengecekanTerakhir.setVisibility(View.GONE);
            }
        });

        ((LinearLayout) findViewById(R.id.doneCheck2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView status = findViewById(R.id.status_button);
                // Totals are recomputed on every tap, so the second tap saves values taken from
                // the inputs as they are at that moment.
                cekBayar();
                if (sudahLanjut == false) {
                    ((LinearLayout) findViewById(R.id.tampilkan_hasil)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.tampilkan_pajak_diskon)).setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        status.setBackground(getResources().getDrawable(R.drawable.checked_white));
                    }
                    sudahLanjut = true;
                } else {
                    // selesai already writes the receipt locally through updateStruk when its own
                    // validation passes. The check here decides only whether the cloud push and
                    // the stock update in updateData run.
                    boolean statusJSON = isJSONValid(selesai().toString());
                    if (statusJSON) {
                        updateData();
                    } else {
                        Toast.makeText(EditStruk.this, "Kesalahan data tidak valid", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Builds a list of stock movements between the old and new lines, matched by kode_barang. A
     * line whose quantity or sub_total changed produces a delta: old 3 with sub 30000 and new 5
     * with sub 50000 give quantity 2, sub 20000 and price 10000. A new code is added whole. A
     * removed code gives its old quantity negated with its old sub_total. If codes repeat, every
     * matching pair adds its own delta.
     */
    private void perubahanDataBarang() {
        transaksiBarangLama = jsonDecodeOld(jsonStruk);
        ArrayList<DataStruk> dataStrukRevisi = new ArrayList<>();
        for (int i = 0; i < transaksiBarang.size(); i++) {
            boolean ada = false;
            for (int j = 0; j < transaksiBarangLama.size(); j++) {
                if (transaksiBarang.get(i).getKode_barang().equals(transaksiBarangLama.get(j).getKode_barang())) {
                    ada = true;
                }
                if (transaksiBarang.get(i).getKode_barang().equals(transaksiBarangLama.get(j).getKode_barang()) && (transaksiBarang.get(i).getSub_total() != transaksiBarangLama.get(j).getSub_total()
                        || transaksiBarang.get(i).getBanyak_barang() != transaksiBarangLama.get(j).getBanyak_barang())) {
                    double banyak_barang = transaksiBarang.get(i).getBanyak_barang() - transaksiBarangLama.get(j).getBanyak_barang(); // mengurangi banyak barang
                    double subTotal = transaksiBarang.get(i).getSub_total() - transaksiBarangLama.get(j).getSub_total(); // menguranginya
                    // When only the sub_total changed, the quantity delta is 0, so the current
                    // unit price is used instead of dividing by zero.
                    double hargaJual = banyak_barang != 0 ? subTotal / banyak_barang : transaksiBarang.get(i).getHarga_jual();
                    ArrayList<DataStruk> addOn = new ArrayList<>();
                    DataStruk data = new DataStruk(transaksiBarang.get(i).getNama_barang(), transaksiBarang.get(i).getKode_barang(),
                            banyak_barang, hargaJual,
                            transaksiBarang.get(i).getHarga_beli(), 0, subTotal,
                            0, "", false, 0, "", addOn);

                    dataStrukRevisi.add(data);
                }
            }
            if (ada == false) { // barang baru yang tidak ada di struk lama
                dataStrukRevisi.add(transaksiBarang.get(i));
            }
        }
        for (int i = 0; i < transaksiBarangLama.size(); i++) {
            boolean ada = false;
            for (int j = 0; j < transaksiBarang.size(); j++) {
                if (transaksiBarang.get(j).getKode_barang().equals(transaksiBarangLama.get(i).getKode_barang())) {
                    ada = true;
                }
            }
            if (ada == false) { // barang struk lama yang dihapus dari struk baru
                ArrayList<DataStruk> addonLama = new ArrayList<>();
                DataStruk data = new DataStruk(transaksiBarangLama.get(i).getNama_barang(), transaksiBarangLama.get(i).getKode_barang(),
                        -(transaksiBarangLama.get(i).getBanyak_barang()), transaksiBarangLama.get(i).getHarga_jual(),
                        transaksiBarangLama.get(i).getHarga_beli(), 0, transaksiBarangLama.get(i).getSub_total(),
                        0, "", false, 0, "", addonLama);
                dataStrukRevisi.add(data);
            }
        }
        ModelBarang modelBarang = new ModelBarang(this);
        // Histories prepared by selesai are written before the revision list, so
        // kembalikanStokBarangPengurangan runs on stock that already includes them.
        for (String[] tertunda : stokTertunda) {
            modelBarang.kembalikanDataStok(tertunda[0], tertunda[1]);
        }
        modelBarang.kembalikanStokBarangPengurangan(dataStrukRevisi);
    }

    /**
     * Creates the progress dialog once and reuses it on later pushes; an exception from show, for
     * example when the window is no longer attached, is only logged.
     */
    private void prog() {
        try {
            if (progressDialog == null){
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Connection to Cloud");
                progressDialog.setIndeterminate(true);
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds half up at the given number of decimals. new BigDecimal(double) keeps the exact
     * binary value, so round(2.675, 2) gives 2.67, since that double is slightly below 2.675. A
     * negative place count throws.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Builds the new receipt JSON from the current lines and the fields set by cekBayar, and
     * stores it locally through updateStruk unless the JSON check fails. It also prepares stock
     * histories in stokTertunda and sets perluPiutang for credit receipts. It is called from the
     * second confirm tap and must run before updateData, which relies on both.
     */
    private JSONObject selesai() {
        JSONObject data = new JSONObject();
        stokTertunda.clear();
        try {
            // A local ModelTransaksi shadows the field; updateStruk below goes through this
            // instance.
            ModelTransaksi modelTransaksi = new ModelTransaksi(this);
            JSONArray data_transaksi = new JSONArray();

            // This local sum of the lines' own sub_untung is what "untung" and DataTransaksi
            // receive, even where a line's JSON sub_untung is replaced below from the stock
            // batches.
            double untung = 0;
            for (int i = 0; i < transaksiBarang.size(); i++) {
                untung = untung + transaksiBarang.get(i).getSub_untung(); // mengganti untung lama ke-baru
                JSONObject JOObjects = new JSONObject();
                JOObjects.put("nama_barang", transaksiBarang.get(i).getNama_barang().trim());
                JOObjects.put("kode_barang", transaksiBarang.get(i).getKode_barang().trim());
                JOObjects.put("banyak_barang", transaksiBarang.get(i).getBanyak_barang());
                JOObjects.put("harga_jual", transaksiBarang.get(i).getHarga_jual());
                JOObjects.put("harga_beli", transaksiBarang.get(i).getHarga_beli());
                JOObjects.put("tipe_diskon",transaksiBarang.get(i).getTipe_diskon());
                JOObjects.put("diskon", transaksiBarang.get(i).getDiskon());
                JOObjects.put("nilai_diskon",transaksiBarang.get(i).getDiskon_rp());
                JOObjects.put("sub_total", transaksiBarang.get(i).getSub_total());
                JOObjects.put("sub_untung", transaksiBarang.get(i).getSub_untung());
                JOObjects.put("catatan", transaksiBarang.get(i).getCatatan());

                // An exception here skips only mode and detail_json for this line; the line is
                // still written.
                try {
                    JOObjects.put("mode", transaksiBarang.get(i).getMode());
                    JOObjects.put("detail_json", transaksiBarang.get(i).getDetail_json());
                } catch (Exception e) {

                }

                JSONArray addOn = new JSONArray();
                for (int a = 0; a < transaksiBarang.get(i).getAdd_on().size(); a++) {
                    JSONObject JOObjectsAdd = new JSONObject();
                    JOObjectsAdd.put("nama_barang", transaksiBarang.get(i).getAdd_on().get(a).getNama_barang());
                    JOObjectsAdd.put("kode_barang", transaksiBarang.get(i).getAdd_on().get(a).getKode_barang());
                    JOObjectsAdd.put("banyak_barang", transaksiBarang.get(i).getAdd_on().get(a).getBanyak_barang());
                    JOObjectsAdd.put("harga_jual", transaksiBarang.get(i).getAdd_on().get(a).getHarga_jual());
                    JOObjectsAdd.put("harga_beli", transaksiBarang.get(i).getAdd_on().get(a).getHarga_beli());
                    JOObjectsAdd.put("diskon", transaksiBarang.get(i).getAdd_on().get(a).getDiskon());
                    JOObjectsAdd.put("sub_total", transaksiBarang.get(i).getAdd_on().get(a).getSub_total());
                    JOObjectsAdd.put("sub_untung", transaksiBarang.get(i).getAdd_on().get(a).getSub_untung());
                    addOn.put(JOObjectsAdd);
                }

                // add_on is written only when the line has add-ons; jsonDecode treats a missing
                // key as an empty list.
                if (transaksiBarang.get(i).getAdd_on().size() > 0) {
                    JOObjects.put("add_on", addOn);
                }

                // For each current line the original data_transaksi is scanned again. Only an old
                // line with the same code that carries barang_stok is considered, and new stock
                // detail is built only when that line's quantity changed. Otherwise barang_stok
                // stays empty and the key is left out of the new line.
                try {
                    JSONObject JOObjectsLama = new JSONObject(jsonStruk);
                    JSONArray dataTransaksi = JOObjectsLama.getJSONArray("data_transaksi");
                    ModelBarang modelBarang = new ModelBarang(this);
                    for (int j = 0; j < dataTransaksi.length(); j++) {
                        JSONObject userDetail = dataTransaksi.getJSONObject(j);
                        JSONArray barang_stok = new JSONArray();
                        if (!userDetail.isNull("barang_stok")) {
                            if (transaksiBarang.get(i).getKode_barang().equals(userDetail.getString("kode_barang"))) {
                                // untuk baranglama
                                for (int k = 0; k < transaksiBarangLama.size(); k++) {
                                    if (transaksiBarangLama.get(k).getKode_barang().equals(userDetail.getString("kode_barang"))) {
                                        if (transaksiBarangLama.get(k).getBanyak_barang() != transaksiBarang.get(i).getBanyak_barang()) { // pengecekan apakah barang ada perubahan atau pengecekan barang
                                            // Positive when the quantity went down: old 5 and new
                                            // 3 give 2 units returned.
                                            double barangBLama = transaksiBarangLama.get(k).getBanyak_barang() - transaksiBarang.get(i).getBanyak_barang(); // menghitung perubahan barang
                                            DataStok rawData = modelBarang
                                                    .getDataStok(modelBarang
                                                            .findByKodeBarang(userDetail.getString("kode_barang")).getId());

                                            JSONArray jsonArray = new JSONArray(); // kosong
                                            // The product's current stock batches are merged with
                                            // the batches the old line consumed. A matching date
                                            // adds the consumed units back, so sm 10 plus a
                                            // consumed 5 gives 15. An unmatched date is appended
                                            // as a new batch. The merged list is then sorted by
                                            // DataHistoryStok's own ordering.
                                            JSONArray jsonType = new JSONArray(rawData.getData_stok()); // isi dari database barang
                                            JSONArray jsonSebelum = new JSONArray(userDetail.getString("barang_stok")); // data sebelum dari json
                                            ArrayList<DataHistoryStok> arrayHistory = new ArrayList<>();

                                            for (int z = 0; z < jsonType.length(); z++) {
                                                JSONObject temp = jsonType.getJSONObject(z);
                                                String tanggal = temp.getString("tg");
                                                double hargaDasar = temp.getDouble("hd");
                                                double stokMinus = temp.getDouble("sm");
                                                DataHistoryStok tempData = new DataHistoryStok(0, tanggal, hargaDasar, stokMinus);
                                                arrayHistory.add(tempData);
                                            }

                                            for (int z = 0; z < jsonSebelum.length(); z++) {
                                                JSONObject temp = jsonSebelum.getJSONObject(z);
                                                boolean boolSebelum = false;
                                                int index = 0;
                                                for (DataHistoryStok dataHistoryStok : arrayHistory) {
                                                    if (dataHistoryStok.getTanggal().equals(temp.getString("tanggal"))) {
                                                        double minus = temp.getDouble("stok") + dataHistoryStok.getStok();
                                                        arrayHistory.set(index, new DataHistoryStok(0, temp.getString("tanggal"), temp.getDouble("harga_dasar"), minus));
                                                        boolSebelum = true;
                                                        break;
                                                    } else {
                                                        index++;
                                                    }
                                                }

                                                if (!boolSebelum) {
                                                    arrayHistory.add(new DataHistoryStok(0, temp.getString("tanggal"), temp.getDouble("harga_dasar"), temp.getDouble("stok")));
                                                }

                                            }

                                            Collections.sort(arrayHistory);

                                            for (DataHistoryStok dataHistoryStok : arrayHistory) {
                                                JSONObject temp = new JSONObject();
                                                temp.put("tg", dataHistoryStok.getTanggal());
                                                temp.put("sm", dataHistoryStok.getStok());
                                                temp.put("hd", dataHistoryStok.getHarga_dasar());
                                                jsonArray.put(temp);
                                            }

                                            // Only a decrease creates a pending history. The
                                            // amount passed is the old quantity minus the returned
                                            // units, negated, so old 5 and new 3 pass -3. It is
                                            // stored, not written, until the push succeeds.
                                            if (barangBLama >= 0) {
                                                String histori = modelBarang.penguranganStok(jsonArray.toString(), getSharedPreferences("myloginapp", MODE_PRIVATE).getString("toko_metode_akutansi", "default"), -(userDetail.getDouble("banyak_barang") - barangBLama));
                                                // Written to the product in perubahanDataBarang, after the push succeeds.
                                                stokTertunda.add(new String[]{userDetail.getString("kode_barang"), histori});
                                            } // untuk cek stok lagi

                                            // The merged batches are re-read to split the new
                                            // quantity across them. "fifo" and "average" walk the
                                            // batches from first to last, and "lifo" from last to
                                            // first. Any other method, including "default", adds
                                            // no entries.
                                            ArrayList<DataHistoryStok> arrayDataHistory = new ArrayList<>();
                                            for (int z = 0; z < jsonArray.length(); z++) {
                                                JSONObject temp = jsonArray.getJSONObject(z);
                                                String tanggal = temp.getString("tg");
                                                double hargaDasar = temp.getDouble("hd");
                                                double stokMinus = temp.getDouble("sm");
                                                DataHistoryStok tempData = new DataHistoryStok(0, tanggal, hargaDasar, stokMinus);
                                                arrayDataHistory.add(tempData);
                                            }

                                            Collections.sort(arrayDataHistory);
                                            if (getSharedPreferences("myloginapp", MODE_PRIVATE).getString("toko_metode_akutansi", "default").equals("fifo")) {
                                                // Example: batches of 4 at hd 7000 and 10 at hd
                                                // 8000, new quantity 6 and price 10000. The first
                                                // batch gives an entry with stok 4 and untung 3000;
                                                // the second has next = 2 - 10 <= 0 and gives stok 2
                                                // and untung 2000, then the loop stops. If the
                                                // batches run out first, every batch gets an entry
                                                // and the rest of the quantity is not assigned.
                                                double stokBarang = transaksiBarang.get(i).getBanyak_barang();
                                                for (int y = 0; y < arrayDataHistory.size(); y++) {
                                                    double next = stokBarang - arrayDataHistory.get(y).getStok();
                                                    if (next <= 0) {
                                                        JSONObject barcode = new JSONObject();
                                                        barcode.put("harga_jual", transaksiBarang.get(i).getHarga_jual());
                                                        barcode.put("harga_dasar", arrayDataHistory.get(y).getHarga_dasar());
                                                        barcode.put("tanggal", arrayDataHistory.get(y).getTanggal());
                                                        barcode.put("stok", Math.abs(stokBarang));
                                                        barcode.put("untung", transaksiBarang.get(i).getHarga_jual() - arrayDataHistory.get(y).getHarga_dasar());
                                                        barang_stok.put(barcode);
                                                        break;
                                                    } else {
                                                        stokBarang = next;
                                                        JSONObject barcode = new JSONObject();
                                                        barcode.put("harga_jual", transaksiBarang.get(i).getHarga_jual());
                                                        barcode.put("harga_dasar", arrayDataHistory.get(y).getHarga_dasar());
                                                        barcode.put("tanggal", arrayDataHistory.get(y).getTanggal());
                                                        barcode.put("stok", arrayDataHistory.get(y).getStok());
                                                        barcode.put("untung", transaksiBarang.get(i).getHarga_jual() - arrayDataHistory.get(y).getHarga_dasar());
                                                        barang_stok.put(barcode);
                                                    }
                                                }
                                            } else if (getSharedPreferences("myloginapp", MODE_PRIVATE).getString("toko_metode_akutansi", "default").equals("lifo")) {
                                                double next;
                                                double stokBarang = transaksiBarang.get(i).getBanyak_barang();
                                                for (int y = arrayDataHistory.size() - 1; y >= 0; y--) {
                                                    next = stokBarang - arrayDataHistory.get(y).getStok();
                                                    if (next <= 0) {
                                                        JSONObject barcode = new JSONObject();
                                                        barcode.put("harga_jual", transaksiBarang.get(i).getHarga_jual());
                                                        barcode.put("harga_dasar", arrayDataHistory.get(y).getHarga_dasar());
                                                        barcode.put("tanggal", arrayDataHistory.get(y).getTanggal());
                                                        barcode.put("stok", Math.abs(stokBarang));
                                                        barcode.put("untung", transaksiBarang.get(i).getHarga_jual() - arrayDataHistory.get(y).getHarga_dasar());
                                                        barang_stok.put(barcode);
                                                        break;
                                                    } else {
                                                        stokBarang = next;
                                                        JSONObject barcode = new JSONObject();
                                                        barcode.put("harga_jual", transaksiBarang.get(i).getHarga_jual());
                                                        barcode.put("harga_dasar", arrayDataHistory.get(y).getHarga_dasar());
                                                        barcode.put("tanggal", arrayDataHistory.get(y).getTanggal());
                                                        barcode.put("stok", arrayDataHistory.get(y).getStok());
                                                        barcode.put("untung", transaksiBarang.get(i).getHarga_jual() - arrayDataHistory.get(y).getHarga_dasar());
                                                        barang_stok.put(barcode);
                                                    }
                                                }
                                            } else if (getSharedPreferences("myloginapp", MODE_PRIVATE).getString("toko_metode_akutansi", "default").equals("average")) {
                                                double stokBarang = transaksiBarang.get(i).getBanyak_barang();
                                                for (int y = 0; y < arrayDataHistory.size(); y++) {
                                                    double next = stokBarang - arrayDataHistory.get(y).getStok();
                                                    if (next <= 0) {
                                                        JSONObject barcode = new JSONObject();
                                                        barcode.put("harga_jual", transaksiBarang.get(i).getHarga_jual());
                                                        barcode.put("harga_dasar", arrayDataHistory.get(y).getHarga_dasar());
                                                        barcode.put("tanggal", arrayDataHistory.get(y).getTanggal());
                                                        barcode.put("stok", Math.abs(stokBarang));
                                                        barcode.put("untung", transaksiBarang.get(i).getHarga_jual() - arrayDataHistory.get(y).getHarga_dasar());
                                                        barang_stok.put(barcode);
                                                        break;
                                                    } else {
                                                        stokBarang = next;
                                                        JSONObject barcode = new JSONObject();
                                                        barcode.put("harga_jual", transaksiBarang.get(i).getHarga_jual());
                                                        barcode.put("harga_dasar", arrayDataHistory.get(y).getHarga_dasar());
                                                        barcode.put("tanggal", arrayDataHistory.get(y).getTanggal());
                                                        barcode.put("stok", arrayDataHistory.get(y).getStok());
                                                        barcode.put("untung", transaksiBarang.get(i).getHarga_jual() - arrayDataHistory.get(y).getHarga_dasar());
                                                        barang_stok.put(barcode);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Adds up the per-unit margins of the entries (3000 + 2000 = 5000
                                // in the example above); this sum replaces the line's sub_untung
                                // only when both it and the current sub_untung are positive.
                                double sub_untung = 0;
                                for (int z = 0; z < barang_stok.length(); z++) {
                                    JSONObject temp = barang_stok.getJSONObject(z);
                                    sub_untung += temp.getDouble("untung");
                                }

                                if (sub_untung > 0 && transaksiBarang.get(i).getSub_untung() > 0) {
                                    JOObjects.put("sub_untung", sub_untung);
                                }
                                if (barang_stok.length() > 0) {
                                    JOObjects.put("barang_stok", barang_stok);
                                }
                            }
                        }
                    }
                    // Credit receipts keep the change value stored in the original receipt rather
                    // than the one computed by cekBayar.
                    if (tipePembayaran.equals("kredit")) {
                        kembalian = JOObjectsLama.getDouble("kembali");
                    }
                } catch (JSONException e) {
                    // data stok tidak terbaca, barang tetap disimpan tanpa rincian stok
                }
                data_transaksi.put(JOObjects);
            }

            data.put("data_transaksi", data_transaksi);
            data.put("kembali", kembalian);
            data.put("bayar", bayar);
            data.put("diskon", diskon);
            data.put("value_diskon",valueDiskon);
            data.put("pajak", pajak);
            data.put("value_pajak",valuePajak);
            data.put("total", total);
            data.put("kode", kode);
            data.put("timestamp", timestamp);
            data.put("keterangan",keterangan);
            data.put("untung", untung);
            data.put("kasir",kasir);
            data.put("email_kasir",emailKasir);
            data.put("id_kasir",idKasir);
            data.put("no_struk",noStruk);
            data.put("email_staff_pemesan",emailStaffPemesan);
            data.put("nama_staff_pemesan",namaStaffPemesan);
            data.put("email_staff_dituju",emailStaffDituju);
            data.put("alasan",alasan);
            // By default the amount owed back is the drop in total. When the buyer paid less than
            // the old total but more than the new one, it is the overpayment instead: old 100000,
            // paid 90000, new 80000 gives 10000, not 20000.
            data.put("uang_kembali",totalSebelum - total);
            if (bayar < totalSebelum){
                if (bayar - total > 0){
                    data.put("uang_kembali",bayar - total);
                }
            }

            // The edit date, formatted with the device's default locale.
            Date date = new Date();
            DateFormat dateFormatSale = new SimpleDateFormat("yyyy-MM-dd");
            data.put("retur_timestamp",dateFormatSale.format(date));

            // The original receipt is embedded without its own struk_lama, so each edit keeps only
            // one earlier version nested inside.
            String jsonLama = jsonStruk;
            JSONObject jsonStrukLama = new JSONObject(jsonLama);
            if (!jsonStrukLama.isNull("struk_lama")){
                jsonStrukLama.remove("struk_lama");
            }

            data.put("struk_lama",jsonStrukLama.toString());
            if (!noMeja.equals("")){
                data.put("no_meja",noMeja);
            }
            // A non-empty customer email selects the customer path with payment type, due date and
            // payment history; otherwise the receipt is stored as a walk-in sale.
            if (!emailPelanggan.equals("")) {
                data.put("tipe_pembayaran",tipePembayaran);
                data.put("nama_pelanggan", namaPelanggan);
                data.put("email_pelanggan",emailPelanggan);
                data.put("jatuh_tempo",jatuhTempo);
                // JSONObject.put with a null value removes the key, so a receipt decoded without
                // stored payments gets no data_pembayaran_kredit here.
                if (listPembayaranPiutang.size() > 0){
                    data.put("data_pembayaran_kredit",dataPembayaranKredit);
                }
                // Invalid JSON is returned without storing; lanjut then runs the same check again
                // and shows the error.
                if (!isJSONValid(data.toString())) return data;

                double bayarPiutang = total;
                if (tipePembayaran.equals("kredit")){
                    data.put("jatuh_tempo",jatuhTempo);
                    bayarPiutang = 0;
                    int i;
                    // With a single payment entry the amount paid is bayar; with several it is the
                    // sum of their total_dibayar, so entries of 30000 and 20000 give 50000.
                    for (i = 0; i < listPembayaranPiutang.size(); i++){
                        if (listPembayaranPiutang.size() == 1){
                            bayarPiutang = bayar;
                        }else{
                            bayarPiutang = bayarPiutang + listPembayaranPiutang.get(i).getTotal_dibayar();
                        }
                    }

                    // If the payment covers the new total and the total did not rise, a dated
                    // entry of total - bayar is appended, for example 80000 - 90000 = -10000. The
                    // array is then rewritten and bayar is stored as the new total. If the total
                    // rose, or the payment falls short, perluPiutang is set instead.
                    if (bayar >= total){
                        if (totalSebelum - total >=0 ){
                            bayarPiutang = total;
                            @SuppressLint("SimpleDateFormat")
                            String tanggalBayar = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
                            DataPembayaranPiutang dataPembayaranPiutang = new DataPembayaranPiutang(tanggalBayar,total - bayar,tipePembayaran,"");
                            listPembayaranPiutang.add(dataPembayaranPiutang);
                            JSONArray jsonArray = new JSONArray();
                            for (DataPembayaranPiutang dataPiutang : listPembayaranPiutang){
                                JSONObject dataJson = new JSONObject();
                                dataJson.put("tanggal_pembayaran",dataPiutang.getTanggal());
                                dataJson.put("total_dibayar",dataPiutang.getTotal_dibayar());
                                dataJson.put("tipe_pembayaran",dataPiutang.getTipe_pembayaran());
                                dataJson.put("keterangan",dataPiutang.getKeterangan());
                                jsonArray.put(dataJson);
                            }
                            data.put("data_pembayaran_kredit",jsonArray);
                        }else {
                            perluPiutang = true;
                        }
                        data.put("bayar",bayarPiutang);
                        // With the figures above, kembali is 90000 - 80000 = 10000; a zero total
                        // stores 0.
                        if (total == 0){
                            data.put("kembali",0);
                        }else {
                            data.put("kembali",bayar - bayarPiutang);
                        }
                    }else {
                        perluPiutang = true;
                    }

                }

                // For customer receipts that are not on credit, bayarPiutang stays equal to the
                // new total, so the row is recorded as fully paid.
                modelTransaksi.updateStruk(new DataTransaksi(0,
                        timestamp,data.toString(),bayarPiutang,
                        untung,2,emailPelanggan,namaPelanggan,
                        jatuhTempo,tipePembayaran,emailKasir,kasir,
                        valueDiskon,diskon,valuePajak,pajak));
            }else {

                // Walk-in receipts store the new total as paid and an empty customer email.
                data.put("nama_pelanggan", namaPelanggan);
                data.put("email_pelanggan","");
                if (!isJSONValid(data.toString())) return data;
                modelTransaksi.updateStruk(new DataTransaksi(0, timestamp, data.toString(), total, untung, 2, "", namaPelanggan, "", tipePembayaran, emailKasir, kasir, valueDiskon,diskon,valuePajak,pajak));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showTransaksiBarang(boolean dari, int index) {
        inputBayar = findViewById(R.id.bayar);
        inputDiskon = findViewById(R.id.diskon);
        inputPajak = findViewById(R.id.pajak);
        inputKeterangan = findViewById(R.id.keterangan);
        tvKembali = findViewById(R.id.t_kembali);
        tvUntung = findViewById(R.id.t_untung);
        tvKasir = findViewById(R.id.t_kasir);
        tvDiskon = findViewById(R.id.t_diskon);
        tvPajak = findViewById(R.id.t_pajak);
        tvTotal = findViewById(R.id.t_total);
        // String.valueOf gives the double's Java form, such as "90000.0", which Double.parseDouble
        // in cekBayar accepts.
        inputBayar.setText(String.valueOf(bayar));
        inputDiskon.setText(String.valueOf(valueDiskon));
        inputPajak.setText(String.valueOf(valuePajak));
        inputKeterangan.setText(keterangan);
        tvKasir.setText(": " + kasir);
        tvUntung.setText(": " + CurrencyFormater.cur(this, untung));
        tvKembali.setText(": " + CurrencyFormater.cur(this, kembalian));
        tvDiskon.setText(": " + CurrencyFormater.cur(this, diskon));
        tvPajak.setText(": " + CurrencyFormater.cur(this, pajak));
        tvTotal.setText(": " + CurrencyFormater.cur(this, total));
        // The payment row is hidden for every payment type; credit receipts also show "-" instead
        // of a change amount.
        if (tipePembayaran.equals("kredit")) {
            LinearLayout linier = findViewById(R.id.lin_bayar);
            linier.setVisibility(View.GONE);
            tvKembali.setText(": -");
        } else {
            LinearLayout linier = findViewById(R.id.lin_bayar);
            linier.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.daftar_item)).setText(CurrencyFormater.cur(this, getTotal()));
        ((TextView) findViewById(R.id.nilai)).setText(CurrencyFormater.cur(this, getTotal()));
        SwipeMenuListView daftarBelanja = findViewById(R.id.listTransaksiBarang);
        // With no lines left, a placeholder row is shown and the activity finishes, so a receipt
        // cannot be saved empty from here.
        if (transaksiBarang.size() == 0) {
            List<DataNotifikasi> dataNotifikasi = new ArrayList<>();
            DataNotifikasi data;
            // kondisi ada jika transaksi kosong
            data = new DataNotifikasi(0, getResources().getString(R.string.transaksi_kosong));
            dataNotifikasi.add(data);
            NotifikasiAdapterListView notifikasi = new NotifikasiAdapterListView(this, 0, dataNotifikasi);
            daftarBelanja.setAdapter(notifikasi);
            daftarBelanja.setDividerHeight(0);
            finish();
        } else {
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem menu1 = new SwipeMenuItem(
                            getApplicationContext());
                    menu1.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    menu1.setWidth(dp2px(90));
                    menu1.setIcon(R.drawable.bin);
                    menu.addMenuItem(menu1);
                }
            };
            //sorting barang
            Collections.sort(transaksiBarang);
            adapter = new TransaksiAdapter(EditStruk.this, R.layout.adapter_transaksi, transaksiBarang, new TransaksiAdapter.callback() {
                @Override
                public void deleteSuccess(int id_barang) {
                    // The adapter reports the deleted line counted from the end: with 5 lines, id
                    // 0 removes index 4. The whole list is then rebuilt.
                    total_struk = total_struk - transaksiBarang.get(transaksiBarang.size() - id_barang - 1).getSub_total();
                    transaksiBarang.remove(transaksiBarang.size() - id_barang - 1);
                    showTransaksiBarang(false, 0);
                }
            }, dari, index);
            daftarBelanja.setAdapter(adapter);
            daftarBelanja.setMenuCreator(creator);
            // set OnItemClickListener so we can be notified on item click
            daftarBelanja.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int barang_id, long l) {
                    try {
                        // The dialog gets the position counted from the end as well as the raw
                        // position. With 5 lines and position 1, it gets 3, and its delete handler
                        // computes 5 - 3 - 1 = 1, the same line that its save handler replaces at
                        // barang_id.
                        id_barang_global = barang_id;
                        int id_barang = transaksiBarang.size();
                        tampilDialogTransaksiEdit(transaksiBarang.get(barang_id), id_barang - 1 - barang_id, barang_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        id_barang_global = -1;
                    }
                }
            });
            daftarBelanja.setDividerHeight(0);

            // Create listener
            daftarBelanja.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu,
                                               int index) {
                    // The swipe menu has a single item, the delete button, at index 0.
                    switch (index) {
                        case 0:
                            // delete the selected item
                            // and refresh the list
                            transaksiBarang.remove(position);
                            adapter.notifyDataSetChanged();
                            ((TextView) findViewById(R.id.daftar_item)).setText(CurrencyFormater.cur(EditStruk.this, getTotal()));
                            ((TextView) findViewById(R.id.nilai)).setText(CurrencyFormater.cur(EditStruk.this, getTotal()));
                            if (transaksiBarang.size() <= 0) {
                                finish();
                            }
                            break;
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Merges a product into the lines by kode_barang. On a match, the quantities are added and the
     * totals recomputed at the incoming price without any discount: 2 existing plus 3 new at 10000
     * with a cost of 7000 give 5, 50000 and 15000. Without a match, the data_struk field is
     * appended; the shown caller sets it to the same object just before calling.
     */
    private void tambahBarangDiStruk(DataStruk dataStruk) {
        if (transaksiBarang.size() > 0) {
            int i = 0;
            for (DataStruk data : transaksiBarang) {
                if (data.getKode_barang().equals(dataStruk.getKode_barang())) {
                    DataStruk newData = new DataStruk(dataStruk.getId_barang(), dataStruk.getNama_barang(),
                            dataStruk.getKode_barang(), dataStruk.getBanyak_barang() + data.getBanyak_barang(), dataStruk.getHarga_jual(),
                            dataStruk.getHarga_beli(), dataStruk.getDiskon(),
                            dataStruk.getHarga_jual() * (data.getBanyak_barang() + dataStruk.getBanyak_barang()),
                            (dataStruk.getHarga_jual() -
                                    dataStruk.getHarga_beli()) * (data.getBanyak_barang() + dataStruk.getBanyak_barang()),
                            dataStruk.getHarga_grosir(), dataStruk.isHarga_sementara(), dataStruk.getIs_stok());
                    transaksiBarang.set(i, newData);
                    return;
                } else {
                    i++;
                }
            }

        }
        transaksiBarang.add(data_struk);
    }

    @SuppressLint("SetTextI18n")
    private void tampilDialogTransaksiEdit(DataStruk b, int id_barang, int barang_id) {

        ModelBarang modelBarang = new ModelBarang(this);

        try {
            // The quantity cap for this dialog is a fixed 10000.
            stok_barang = 10000;
        } catch (Exception e) {
            stok_barang = 10000;
            e.printStackTrace();
        }

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_jumlah_transaksi, null);
        CheckBox hargaSementara = view.findViewById(R.id.checkBox2);
        CheckBox ubahDiskon = view.findViewById(R.id.checkBox3);
        CheckBox ubahCatatan = view.findViewById(R.id.checkBox4);
        EditText jumlahBarang = view.findViewById(R.id.jumlahBarang);
        TextView nama_barang = view.findViewById(R.id.nama_barang);
        TextView stok_habis = view.findViewById(R.id.jumlah_stok_habis);
        TextView hargaJual = view.findViewById(R.id.txtHargaJual);
        TextView kodeBarang = view.findViewById(R.id.txtKodeBarang);
        EditText ubahHarga = view.findViewById(R.id.ubah_harga);
        EditText tambahCatatan = view.findViewById(R.id.tambah_catatan);
        LinearLayout moreCatatan = view.findViewById(R.id.more_catatan);
        moreCatatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditStruk.this, CatatanTransaksi.class);
                startActivityForResult(intent, 6000);
            }
        });
        moreCatatan.setVisibility(View.GONE);
        ImageView gambar = view.findViewById(R.id.gambar);
        ModelBarang modelBarang1 = modelBarang;
        String id = getSharedPreferences("myloginapp", MODE_PRIVATE).getString("id", "");
        // Product images are read from the app folder on external storage, under the logged-in id
        // and named by product code.
        String imgPath = Environment.getExternalStorageDirectory() + "/KasirPintar/" + id + "/Barang/Gambar/" + b.getKode_barang() + ".png";
        try {
            Glide.with(EditStruk.this)
                    .load(imgPath)
                    .centerCrop()
                    .into(gambar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nama_barang.setText(b.getNama_barang());
        kodeBarang.setText(b.getKode_barang());
        hargaJual.setText(CurrencyFormater.cur(EditStruk.this, b.getHarga_jual()));

        SharedPreferences sharedPreferencesKebutuhan = getSharedPreferences("kebutuhan", MODE_PRIVATE);
        // The stock label is hidden below in both branches, so this text is never visible.
        if (sharedPreferencesKebutuhan.getBoolean("stok", true)) {
            stok_habis.setText(CurrencyFormater.curNumber(EditStruk.this, stok_barang) + " item");
        } else {
            stok_barang = 100000;
            stok_habis.setVisibility(View.GONE);
        }
        stok_habis.setVisibility(View.GONE);
        hargaSementara.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ubah_harga = true;
                    ubahHarga.setVisibility(View.VISIBLE);
                    ubahHarga.setText(b.getHarga_jual() + "");
                } else {
                    ubah_harga = false;
                    ubahHarga.setText("");
                    ubahHarga.setVisibility(View.GONE);
                }
            }
        });

        LinearLayout ubahDiskonLayout = view.findViewById(R.id.lin_ubah_diskon);
        EditText ubahValue = view.findViewById(R.id.ubah_diskon);

        // The discount is pre-filled only when it is above 0; the checkbox is ticked before its
        // listener is attached, so that listener does not fire here.
        if (b.getDiskon() > 0) {
            ubahDiskon.setChecked(true);
            ubahDiskonLayout.setVisibility(View.VISIBLE);
            ubahValue.setText(String.valueOf(b.getDiskon()));
        }

        // The temporary-price listener is already attached, so ticking it here also sets
        // ubah_harga to true and the saved price comes from the override field.
        if (b.isHarga_sementara()) {
            hargaSementara.setChecked(true);
            ubahHarga.setVisibility(View.VISIBLE);
            ubahHarga.setText(b.getHarga_jual() + "");
        }
        if (!b.getCatatan().equals("")) {
            ubahCatatan.setChecked(true);
            tambahCatatan.setVisibility(View.VISIBLE);
            tambahCatatan.setText(b.getCatatan());
        }

        ubahDiskon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ubahDiskonLayout.setVisibility(View.VISIBLE);
                    ubahValue.setText(String.valueOf(b.getDiskon()));
                } else {
                    ubahValue.setText("");
                    ubahDiskonLayout.setVisibility(View.GONE);
                }
            }
        });

        ubahCatatan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tambahCatatan.setVisibility(View.VISIBLE);
                    tambahCatatan.setText(b.getCatatan());
                } else {
                    tambahCatatan.setVisibility(View.GONE);
                    tambahCatatan.setText("");
                }
            }
        });
        // Each dialog starts in percent mode, so a stored discount, which is kept as a percent, is
        // read as a percent unless the user picks rupiah.
        tipeDiskon = "persen";
        RadioGroup rgTask = view.findViewById(R.id.rgTask);
        rgTask.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.persen) {
                    tipeDiskon = "persen";
                } else if (checkedId == R.id.rupiah) {
                    tipeDiskon = "rupiah";
                }
            }
        });

        // setOnCheckedChangeListener replaces the listener attached earlier; both do the same
        // thing.
        hargaSementara.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ubah_harga = true;
                    ubahHarga.setVisibility(View.VISIBLE);
                    ubahHarga.setText(b.getHarga_jual() + "");
                } else {
                    ubah_harga = false;
                    ubahHarga.setText("");
                    ubahHarga.setVisibility(View.GONE);
                }
            }
        });

        // Commas are replaced so Double.parseDouble can read the formatted quantity.
        String angka = CurrencyFormater.curNumber(EditStruk.this, b.getBanyak_barang()).replace(",", ".");

        jumlahBarang.setText(angka);
        LinearLayout tambah = view.findViewById(R.id.tambah_barang);
        LinearLayout kurang = view.findViewById(R.id.kurang_barang);
        // untuk aktifasi dan non aktifasi tombol

        //button kurang
        if (Double.parseDouble(jumlahBarang.getText().toString()) <= 1) {
            kurang.setAlpha(0.1f);
        }

        tambah.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // With stock tracking off there is no cap; otherwise a step that would go above
                // stok_barang is ignored.
                double banyak = Double.parseDouble(jumlahBarang.getText().toString());
                if (!sharedPreferencesKebutuhan.getBoolean("stok", true)) {
                    banyak = banyak + 1;
                } else {
                    if (banyak > stok_barang) {
                        jumlahBarang.setText(CurrencyFormater.curNumber(EditStruk.this, stok_barang).replace(",", "."));
                    }
                    if (banyak + 1 <= stok_barang) {
                        banyak = banyak + 1;
                    }
                }
                kurang.setAlpha(1.0f);
                jumlahBarang.setText(CurrencyFormater.curNumber(EditStruk.this, banyak).replace(",", "."));
            }
        });
        kurang.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                double banyak = Double.parseDouble(jumlahBarang.getText().toString());
                // The quantity goes down only if the result stays above 0, and the button fades
                // once the result is 1 or less: 2 becomes 1 and fades, 1 stays 1, 1.5 becomes 0.5.
                if (!(banyak - 1 <= 0)) {
                    if (banyak - 1 > 1) {
                        banyak = banyak - 1;
                    } else {
                        banyak = banyak - 1;
                        kurang.setAlpha(0.1f);
                    }
                    jumlahBarang.setText(CurrencyFormater.curNumber(EditStruk.this, banyak).replace(",", "."));
                }
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        Button hapus = view.findViewById(R.id.hapus);
        hapus.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // size - id_barang - 1 turns the count from the end back into the list position.
                total_struk = total_struk - transaksiBarang.get(transaksiBarang.size() - id_barang - 1).getSub_total();
                transaksiBarang.remove(transaksiBarang.size() - id_barang - 1);
                adapter.notifyDataSetChanged();
                dialog.cancel();
                ((TextView) findViewById(R.id.daftar_item)).setText(CurrencyFormater.cur(EditStruk.this, getTotal()));
                ((TextView) findViewById(R.id.nilai)).setText(CurrencyFormater.cur(EditStruk.this, getTotal()));
                if (transaksiBarang.size() <= 0) {
                    total_struk = 0;
                    finish();
                }
            }
        });

        Button lanjut = view.findViewById(R.id.lanjut);
        lanjut.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                double jumlah;

                try {
                    // An unparseable quantity is treated as 1.
                    jumlah = Double.parseDouble(jumlahBarang.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    jumlah = 1;
                }

                if (jumlah <= stok_barang) {
                    dialog.cancel();

                    DataBarang dataBarang;
                    try {
                        // Only its id is read later, as the id of the rebuilt line.
                        dataBarang = new DataBarang(0, b.getHarga_jual(), b.getHarga_beli(), b.getNama_barang(), b.getKode_barang(), b.getDiskon(), 10000.00, 0);
                    } catch (Exception e) {
                        dataBarang = new DataBarang(0, b.getHarga_jual(), 0, b.getNama_barang(), "", 0, 10000.00, 0);
                        e.printStackTrace();
                    }


                    double harga_jual;
                    // With the temporary price ticked, an empty price field gives 0; otherwise the
                    // wholesale tier for the quantity applies.
                    if (ubah_harga) {
                        if (ubahHarga.getText().toString().trim().equals("")) {
                            harga_jual = 0;
                        } else {
                            harga_jual = Double.parseDouble(ubahHarga.getText().toString());
                        }
                        ubah_harga = false;
                    } else {
                        harga_jual = harga_jual(jumlah, b.getHarga_grosir(), b.getHarga_jual());
                    }

                    // An empty discount becomes "0", so the parse below succeeds.
                    if (ubahValue.getText().toString().length() == 0){
                        ubahValue.setText("0");
                    }

                    float diskon;
                    double diskon_rp;
                    // In percent mode, diskon_rp is that percent of the unit price: 10% of 10000
                    // is 1000. In rupiah mode, the typed amount is converted to a percent: 1500 on
                    // 10000 is 15%. A bad number shows a warning and falls back to no discount.
                    if (tipeDiskon.equals("persen")){
                        try {
                            diskon = Float.parseFloat(ubahValue.getText().toString().replace(",","."));
                            diskon_rp = diskon * harga_jual / 100;
                        }catch (Exception e){
                            e.printStackTrace();
                            CustomToast toast = new CustomToast();
                            toast.danger(EditStruk.this,"Format diskon tidak sesuai", Gravity.TOP);
                            diskon = 0;
                            diskon_rp = 0;
                        }

                    }else {
                        try {
                            diskon = Float.parseFloat(String.valueOf(Double.parseDouble(ubahValue.getText().toString().replace(",",".")) / harga_jual * 100));
                            diskon_rp = Double.parseDouble(ubahValue.getText().toString().replace(",","."));
                        }catch (Exception e){
                            e.printStackTrace();
                            CustomToast toast = new CustomToast();
                            toast.danger(EditStruk.this,"Format diskon tidak sesuai", Gravity.TOP);
                            diskon = 0;
                            diskon_rp = 0;
                        }
                    }

                    // Example: 3 at 10000 with 10% gives 27000; with a cost of 7000 the profit is
                    // 27000 - 21000 = 6000.
                    double subTotal = (harga_jual * jumlah) - ((harga_jual * jumlah) * diskon / 100);
                    double subUntung = round(subTotal,2) - (b.getHarga_beli() * jumlah);
                    double subTotalRp = round(subTotal,2);
                    // A per-unit discount above the unit price stops here, after the dialog was
                    // closed above, so the line keeps its earlier values.
                    if (diskon_rp  > harga_jual){
                        CustomToast toast = new CustomToast();
                        toast.warning(EditStruk.this,"Diskon melebihi harga jual", Gravity.TOP);
                        return;
                    }
                    // total_struk moves by the difference between the new and old sub_total of
                    // this line.
                    total_struk = total_struk + (subTotalRp - (b.getSub_total()));
                    data_struk = new DataStruk(
                            dataBarang.getId(), b.getNama_barang(), b.getKode_barang(),
                            jumlah, harga_jual, b.getHarga_beli(), tipeDiskon, diskon,diskon_rp,
                            subTotalRp,
                            subUntung, b.getHarga_grosir(),
                            hargaSementara.isChecked(), b.getIs_stok(), tambahCatatan.getText().toString(), b.getAdd_on());

                    modelBarang1.updateJumlahTransaksi(b.getKode_barang(), jumlah);
                    // The line is replaced at its list position; labels are refreshed below in
                    // both branches.
                    transaksiBarang.set(barang_id, data_struk);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(EditStruk.this, "Stok barang 0", Toast.LENGTH_SHORT).show();
                }

                ((TextView) findViewById(R.id.daftar_item)).setText(CurrencyFormater.cur(EditStruk.this, getTotal()));
                ((TextView) findViewById(R.id.nilai)).setText(CurrencyFormater.cur(EditStruk.this, getTotal()));

            }
        });

        dialog.setView(view);
        dialog.show();
    }

    /**
     * Accepts text that parses as either a JSON object or a JSON array. If neither parses, it
     * shows an error dialog and returns false.
     */
    public boolean isJSONValid(String text) {

        try {
            new JSONObject(text);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(text);
            } catch (JSONException ex1) {
                //notifikasi jsonexcaption
                AlertDialogCustom alertDialogCustom = new AlertDialogCustom(this);
                alertDialogCustom.simple("KESALAHAN","Data tidak valid harap cek field",R.drawable.error,null);
                return false;
            }
        }
        return true;
    }

    @SuppressLint("SetTextI18n")
    private void tampilDialogTransaksiPertama(String id_barang) {
        ModelBarang modelBarang = new ModelBarang(this);
        stok_barang = 100000;
        DataBarang b = modelBarang.findByKodeBarang(id_barang);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_jumlah_transaksi, null);
        CheckBox hargaSementara = view.findViewById(R.id.checkBox2);
        EditText jumlahBarang = view.findViewById(R.id.jumlahBarang);
        TextView nama_barang = view.findViewById(R.id.nama_barang);
        TextView stok_habis = view.findViewById(R.id.jumlah_stok_habis);
        TextView hargaJual = view.findViewById(R.id.txtHargaJual);
        TextView kodeBarang = view.findViewById(R.id.txtKodeBarang);
        EditText ubahHarga = view.findViewById(R.id.ubah_harga);
        ImageView gambar = view.findViewById(R.id.gambar);
        String id = getSharedPreferences("myloginapp", MODE_PRIVATE).getString("id", "");
        String imgPath = Environment.getExternalStorageDirectory() + "/KasirPintar/" + id + "/Barang/Gambar/" + b.getKode_barang() + ".png";
        try {
            Glide.with(EditStruk.this)
                    .load(imgPath)
                    .centerCrop()
                    .into(gambar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nama_barang.setText(b.getNama_barang());
        kodeBarang.setText(b.getKode_barang());
        hargaJual.setText(CurrencyFormater.cur(EditStruk.this, b.getHarga_jual()));

        SharedPreferences sharedPreferencesKebutuhan = getSharedPreferences("kebutuhan", MODE_PRIVATE);
        if (sharedPreferencesKebutuhan.getBoolean("stok", true)) {
            stok_habis.setText(CurrencyFormater.curNumber(EditStruk.this, stok_barang) + " item");
        } else {
            stok_barang = 100000;
            stok_habis.setVisibility(View.GONE);
        }
        stok_habis.setVisibility(View.GONE);
        hargaSementara.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ubah_harga = true;
                    ubahHarga.setVisibility(View.VISIBLE);
                    ubahHarga.setText(b.getHarga_jual() + "");
                } else {
                    ubah_harga = false;
                    ubahHarga.setText("");
                    ubahHarga.setVisibility(View.GONE);
                }
            }
        });
        jumlahBarang.setText(String.valueOf(1));
        LinearLayout tambah = view.findViewById(R.id.tambah_barang);
        LinearLayout kurang = view.findViewById(R.id.kurang_barang);
        tambah.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                double banyak = Double.parseDouble(jumlahBarang.getText().toString());

                if (!sharedPreferencesKebutuhan.getBoolean("stok", true)) {
                    banyak = banyak + 1;
                } else {
                    if (banyak + 1 <= stok_barang) {
                        banyak = banyak + 1;
                    }
                }
                jumlahBarang.setText(CurrencyFormater.curNumber(EditStruk.this, banyak).replace(",", "."));
            }
        });
        kurang.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                double banyak = Double.parseDouble(jumlahBarang.getText().toString());

                // Here the quantity can go down to 0, unlike in the edit dialog.
                if (banyak >= 1) {
                    jumlahBarang.setText(CurrencyFormater.curNumber(EditStruk.this, banyak - 1).replace(",", "."));
                }
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        Button hapus = view.findViewById(R.id.hapus);
        hapus.setText(getResources().getString(R.string.cancel_button));
        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button lanjut = view.findViewById(R.id.lanjut);
        lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jumlah = jumlahBarang.getText().toString().trim();
                // An empty quantity becomes "0" and the dialog stays open without adding anything.
                if (jumlah.equals("")) {
                    jumlahBarang.setText("0");
                } else {
                    double jmlbarang = Double.parseDouble(jumlahBarang.getText().toString().trim());
                    if (jmlbarang > stok_barang) {
                        jumlahBarang.setText(CurrencyFormater.curNumber(EditStruk.this, stok_barang).replace(",", "."));
                        Toast.makeText(EditStruk.this, "Jumlah melebihi stok", Toast.LENGTH_LONG).show();
                    } else {

                        double hargaJual;
                        if (ubah_harga) {
                            hargaJual = ubahHarga.getText().toString().trim().equals("") ? 0 : Double.parseDouble(ubahHarga.getText().toString().trim());
                            ubah_harga = false;
                        } else {
                            hargaJual = b.getHarga_jual();
                        }

                        float diskon = 0;
                        // The product's own discount is applied only while the "diskon" preference
                        // is on, and it defaults to on.
                        if (sharedPreferencesKebutuhan.getBoolean("diskon", true)) {
                            diskon = b.getDiskon();
                        }

                        double subTotal = (hargaJual * jmlbarang) - ((hargaJual * jmlbarang) * diskon / 100);
                        double subUntung = round(subTotal,2) - (b.getHarga_beli() * jmlbarang);
                        double subTotalRp = round((hargaJual * jmlbarang) - ((hargaJual * jmlbarang) * diskon / 100),2);
                        // A non-empty weight and unit is appended to the line name in parentheses;
                        // an exception from reading it is logged and the name is used alone.
                        String berat = "";
                        try {
                            if (!b.getBerat_dan_satuan().equals("")) {
                                berat = " (" + b.getBerat_dan_satuan() + ")";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        total_struk = total_struk + (subTotalRp);

                        data_struk = new DataStruk(b.getId(), b.getNama_barang() + berat, b.getKode_barang(), jmlbarang, hargaJual, b.getHarga_beli(), diskon, subTotalRp, subUntung, b.getData_grosir(), hargaSementara.isChecked(), b.getIs_stok());
                        tambahBarangDiStruk(data_struk);
                        dialog.cancel();
                        // Rebuilding the list also refills the inputs from the fields, as
                        // described at showTransaksiBarang.
                        showTransaksiBarang(false, 0);
                    }
                }

            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Pushes to the cloud with a progress dialog. On success it applies stock changes, pulls
     * products and transactions, and either offers the receivable screen or finishes. On failure
     * it stays open with a notification and a toast, while the receipt already written locally by
     * selesai remains.
     */
    private void updateData() {
        CustomToast customToast = new CustomToast();

        Sinkronisasi sinkronisasi = new Sinkronisasi(this);
        prog();
        sinkronisasi.pushTransaksi(new Sinkronisasi.TaskListener() {
            @Override
            public void onFinished(boolean hasil) {
                if (hasil) {
                    if (progressDialog != null){
                        if (progressDialog.isShowing()){
                            // The dialog is only hidden here; onDestroy dismisses it.
                            progressDialog.hide();
                        }
                    }
                    // Stock is changed only after the push reports success, so a failed push
                    // leaves stock as it was.
                    perubahanDataBarang();
                    sinkronisasi.pullBarang(null);
                    sinkronisasi.pullTransaksi(null);
                    CustomToast toast = new CustomToast();
                    toast.success(EditStruk.this,"Sukses mengubah struk",Gravity.TOP);

                    if (perluPiutang){
                        final AlertDialogCustom alertDialogCustom = new AlertDialogCustom(EditStruk.this);
                        alertDialogCustom.konfirmasi(getString(R.string.konfirmasi), "Transaksi berhasil di Edit/Retur. Ingin melanjutkan ke Pembayaran Piutang", R.drawable.ic_warn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialogCustom.dismiss();
                                // The saved row is looked up by timestamp so the receivable screen
                                // opens on this transaction.
                                DataTransaksi dataTransaksi = modelTransaksi.findTransaksi(timestamp);
                                Bundle data = new Bundle();
                                data.putSerializable("KEY",dataTransaksi);
                                data.putInt("ID_TRANSAKSI",dataTransaksi.getId());
                                data.putString("email",dataTransaksi.getEmail_pelanggan());
                                Intent intent = new Intent(EditStruk.this, PiutangDetail.class);
                                intent.putExtras(data);
                                startActivity(intent);
                                finish();

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialogCustom.dismiss();
                                finish();


                            }
                        },getResources().getString(R.string.ya),getResources().getString(R.string.tidak));
                    }else {
                        finish();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.hide();
                    }
                    new AlertDialogCustom(EditStruk.this).setNotification();
                    customToast.danger(EditStruk.this, "Data gagal tersimpan di cloud", Gravity.TOP);
                }
            }
        });
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4321:
                try {
                    tampilDialogTransaksiPertama(data.getStringExtra("id_barang"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();
        setContentView(R.layout.edit_struk);

        if (data != null){
            jsonStruk = data.getString("KEY");
        }
        modelTransaksi = new ModelTransaksi(this);
        transaksiBarang = jsonDecode(jsonStruk);

        // A new list holding the same line objects, used by selesai as the before state.
        transaksiBarangLama = new ArrayList<>(transaksiBarang);

        inputAlasan = findViewById(R.id.alasan);
        LinearLayout linierBanyak = findViewById(R.id.linier_banyak);
        LinearLayout tampilkanLebih = findViewById(R.id.tampilkan_lebih);
        ImageView status = findViewById(R.id.img_tampilkan);
        tampilkanLebih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow rotates to match the state of the detail section it expands or
                // collapses.
                if (linierBanyak.getVisibility() == View.VISIBLE){
                    status.animate().rotation(0).start();
                    collapse(linierBanyak);
                }else{
                    status.animate().rotation(180).start();
                    expand(linierBanyak);
                }
            }
        });

        LinearLayout linearLayout = findViewById(R.id.doneCheck);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanjut();
            }
        });

        layoutPengecekanTerakhir = findViewById(R.id.pengecekan_terakhir);
        layoutBack = findViewById(R.id.back);
        showTransaksiBarang(false, 0);
        showActionBar();
        FloatingActionButton fab = findViewById(R.id.tambah_barang);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditStruk.this, DatabaseActivity.class);
                // The "KEY" extra tells DatabaseActivity which screen opened it; its result
                // returns under request code 4321.
                intent.putExtra("KEY", "dari_edit_struk");
                startActivityForResult(intent, 4321);
            }
        });

        LinearLayout keluar = findViewById(R.id.keluar);
        keluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets LocaleChanger recreate the activity if the language was changed while it was in the
        // background.
        ActivityRecreationHelper.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a still-showing progress dialog from outliving the activity's
        // window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
