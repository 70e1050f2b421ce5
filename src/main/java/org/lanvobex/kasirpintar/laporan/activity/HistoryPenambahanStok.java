/*
 * Shows the stock-addition history of one item, whose id arrives as the "KEY" extra, and lets the
 * user edit, delete, add or reduce stock entries. onCreate loads the item, setDetail(false) fills
 * the shared dataHistoryStoks list and loadListView draws it together with the total capital. Row
 * taps come back through the adapter callback (editStok, deleteStok) into connectToSever, which
 * rewrites the list, stores the new total and JSON through ModelBarang and pushes them with
 * Sinkronisasi. The stock button opens manajemenStok(DataBarang), which writes through ModelBarang
 * and, when a push fails, restores the previous stock. The menu's FixDataStok task reconciles the
 * stored JSON with the item's stock, then pulls and pushes.
 */
package org.lanvobex.kasirpintar.laporan.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.model.DataStok;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.laporan.adapter.AdapterHistoryPenambahanStok;
import org.lanvobex.kasirpintar.laporan.model.DataHistoryStok;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;

/**
 * Implements the adapter's callback so that edit and delete taps on a history row arrive here as
 * editStok and deleteStok, carrying the row position.
 */
public class HistoryPenambahanStok extends AppCompatActivity implements AdapterHistoryPenambahanStok.callback {
    /**
     * Item being shown. It is loaded in onCreate and reloaded by setDetail(true); the menu task
     * reads its code.
     */
    public DataBarang selectedBarang;
    public SharedPreferences prefs;
    public TextView namaBarang, kodeBarang, hargaBeli;
    public Button manajemenStok;
    public ImageView help;
    public ModelBarang model_barang;
    public ProgressDialog progressDialog;
    /**
     * String form of the "KEY" extra. Several methods run it through Integer.parseInt, so it must
     * hold a numeric id.
     */
    public String id_barang = "";
    /**
     * Shared rows drawn by loadListView. setDetail(boolean) fills them, and connectToSever
     * replaces or removes entries in place.
     */
    public ArrayList<DataHistoryStok> dataHistoryStoks = new ArrayList<>();
    /**
     * Display mode read by loadListView: 0 computes the capital total, 1 shows rows without it.
     * Only setDetail changes it, and only to 1.
     */
    public int status = 0;
    /**
     * Result of the last changeJson call, kept so that a failed push can hand it to resetDataStok.
     */
    public DataStok temp_data_stok = null;
    /**
     * Date chosen in the manage-stock dialog, in "yyyy/MM/dd HH:mm:ss" form. It stays set across
     * later openings of that dialog within this screen.
     */
    public String tanggalbl = "";
    /**
     * View of the currently inflated manage-stock dialog. getdate() looks its fields up here, so
     * the dialog must be inflated before the picker opens.
     */
    public View dialog;
    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so that resources load in the locale chosen through
        // LocaleChanger.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laporan_history_penambahan_stok);
        // Same preference file that setDetail and FixDataStok read "toko_metode_akutansi" from.
        prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        model_barang = new ModelBarang(this);
        namaBarang = (TextView) findViewById(R.id.nama_barang);
        kodeBarang = (TextView) findViewById(R.id.kode_barang);
        manajemenStok = (Button) findViewById(R.id.btn_edit_stok);
        help = (ImageView) findViewById(R.id.img_help);
        hargaBeli = (TextView) findViewById(R.id.tv_harga_beli_terakhir);
        Bundle extras = getIntent().getExtras();
        // Without extras, no listeners are attached, no item is loaded and the list is never
        // drawn.
        if(extras != null) {
            id_barang = extras.getString("KEY");
            selectedBarang = model_barang.findByIdBarang(Integer.parseInt(id_barang));
            manajemenStok.setOnClickListener(view ->
                    manajemenStok(selectedBarang)
            );
            help.setOnClickListener(view -> {
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("https://help.shop.example/knowledge-base/harga-beli-terakhir/"));
                startActivity(intent2);
            });
            // Shows the last purchase price, looked up by item code and formatted as currency.
            hargaBeli.setText(CurrencyFormater.cur(this,
                    model_barang.findHargaBeli(selectedBarang.getKode_barang())
            ));
            namaBarang.setText(selectedBarang.getNama_barang());
            kodeBarang.setText(selectedBarang.getKode_barang());
            showActionBar();
            // setDetail must run first because it fills the list and may switch status before
            // loadListView draws. The list is still empty here, so false (no clearing) is enough.
            setDetail(false);
            loadListView();
        }

    }

    /**
     * Applies one row change and saves it. "edit" replaces row pos with the given date, price (hd)
     * and stock (sm); any other option removes the row. Afterwards the rows are re-sorted,
     * redrawn, summed into the item's stock and stored with their JSON, then pushed. For example,
     * deleting row 0 of rows with stock 5 and 3 stores a total of 3.
     */
    private void connectToSever(String option, int pos, String tanggal, String hd, String sm) {
        ModelBarang model_barang = new ModelBarang(HistoryPenambahanStok.this);
        Sinkronisasi sinkronisasi = new Sinkronisasi(HistoryPenambahanStok.this);
        // The progress dialog opens before the local write, and the push callback hides it in both
        // outcomes.
        prog();
        if (option.equals("edit")){
            // The edited row gets id 0. hd and sm are parsed as doubles, so empty or non-numeric
            // text throws here. The edit dialog maps empty text and a lone "." to "0".
            dataHistoryStoks.set(pos, new DataHistoryStok(0, tanggal, Double.parseDouble(hd), Double.parseDouble(sm)));
        } else {
            // Removing shifts later rows down. pos is the adapter position of the tapped row.
            dataHistoryStoks.remove(pos);
        }
        // Orders rows by DataHistoryStok's own comparison, so both the drawn list and the stored
        // JSON follow that order.
        Collections.sort(dataHistoryStoks);
        loadListView();
        // The new item stock is the sum of every row's stock. Rows of 10 and -4 give 6.0, and an
        // empty list gives 0.0.
        Double stok_total =0.0;
        for (int i=0; i < dataHistoryStoks.size(); i++){
            stok_total = stok_total + dataHistoryStoks.get(i).getStok();
        }
        // The local write happens before the push and is not undone here when the push fails; only
        // the failure dialog appears.
        model_barang.ubahStokBarangDanSisaStok(Integer.parseInt(id_barang), stok_total, converJsonArray());
        sinkronisasi.pushBarang(new Sinkronisasi.TaskListener() {
            @Override
            public void onFinished(boolean result) {
                if (result == true) {
                    Toast.makeText(HistoryPenambahanStok.this, "Success", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.hide();
                    }
                } else {
                    connectionFailed();

                }
            }
        });
    }

    /**
     * Shows the connection-failed message with a broken-link icon and hides any open progress
     * dialog.
     */
    private void connectionFailed(){
        AlertDialogCustom dialog = new AlertDialogCustom(this);
        dialog.simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal), getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek),  R.drawable.broken_link,null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }


    /**
     * Serialises the rows into a JSON array of objects keyed "tg" (date), "sm" (stock) and "hd"
     * (base price). These are the same keys setDetail reads back. If put throws, the loop stops
     * and the array built so far is returned.
     */
    private String converJsonArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i=0; i < dataHistoryStoks.size(); i++) {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("tg",dataHistoryStoks.get(i).getTanggal());
                jsonObject.put("sm",dataHistoryStoks.get(i).getStok());
                jsonObject.put("hd",dataHistoryStoks.get(i).getHarga_dasar());
                jsonArray.put(jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Date picker for the manage-stock dialog. It starts at tanggalbl when that parses, otherwise
     * today, and writes the picked date both to the dialog's text and to tanggalbl.
     */
    private void getdate(){
        TextView jatuh_tempo = (TextView) dialog.findViewById(R.id.jatuh_tempo_text);
        final SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        final Calendar myCalendar = Calendar.getInstance();
        // If parsing fails, date stays null, setTime(null) throws and the outer catch absorbs it,
        // so the picker falls back to today.
        if(!tanggalbl.equals("")){
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date date = null;
                try {
                    date = simpleDateFormat.parse(tanggalbl);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                myCalendar.setTime(date);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // Only the date fields are replaced, so the current clock time is kept. Picking
                // month index 2, day 5 formats as ".../03/05 HH:mm:ss" with the present time,
                // because Calendar months start at 0.
                cal.set(year, monthOfYear, dayOfMonth);
                jatuh_tempo.setText(myFormat.format(cal.getTime()));

                ImageView close = (ImageView) dialog.findViewById(R.id.close_tanggal);
                // Hides the close icon once a date has been picked.
                close.setVisibility(View.GONE);

                // Stored so that the add or reduce action and the next opening of the dialog use
                // this date.
                tanggalbl = myFormat.format(cal.getTime());
            }
        };
        DatePickerDialog dialPickerDialog;
        dialPickerDialog = new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        dialPickerDialog.show();
    }


    /**
     * Picker for the row-edit dialog. It starts at the given row date and writes the choice only
     * into that view's date text, which the edit dialog's confirm button reads.
     */
    private void getdate(View view, String tanggal_input){
        TextView jatuh_tempo = (TextView) view.findViewById(R.id.jatuh_tempo_text);
        final SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        final Calendar myCalendar = Calendar.getInstance();
        // Same fallback as the other picker: unparseable text leaves the picker on today.
        if(!tanggal_input.equals("")){
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date date = null;
                try {
                    date = simpleDateFormat.parse(tanggal_input);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                myCalendar.setTime(date);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                cal.set(year, monthOfYear, dayOfMonth);
                jatuh_tempo.setText(myFormat.format(cal.getTime()));

                ImageView close = (ImageView) view.findViewById(R.id.close_tanggal);
                close.setVisibility(View.GONE);


            }
        };
        DatePickerDialog dialPickerDialog;
        dialPickerDialog = new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        dialPickerDialog.show();
    }


    /**
     * Redraws the history list and the capital total from dataHistoryStoks. An empty list shows a
     * single "empty report" notification row; otherwise the history adapter is wired to this
     * activity's callback. Only status 0 computes capital, so status 1 shows a formatted zero.
     */
    private void loadListView() {
        double jml_modal = 0;
        switch (status) {
            case 0 :
                ListView lvHistory = (ListView) findViewById(R.id.listTransaksiBarang);
                if (dataHistoryStoks.size() == 0) {
                    List<DataNotifikasi> dataNotifikasis = new ArrayList<DataNotifikasi>();
                    dataNotifikasis.add(
                            new DataNotifikasi(0, getResources().getString(R.string.laporan_kosong))
                    );
                    NotifikasiAdapterListView adapterListView = new NotifikasiAdapterListView(this,
                            0, dataNotifikasis);
                    lvHistory.setAdapter(adapterListView);
                } else {
                    AdapterHistoryPenambahanStok adapterListView = new AdapterHistoryPenambahanStok(this,
                            0, dataHistoryStoks);
                    // Without the callback, row edit and delete taps would not reach editStok and
                    // deleteStok.
                    adapterListView.setCallback(this);
                    lvHistory.setAdapter(adapterListView);
                    lvHistory.setDividerHeight(1);
                    // Capital is the sum of stock times base price. For example, 10 × 1500 + 4 ×
                    // 1600 gives 21400.
                    for (int i = 0; i< dataHistoryStoks.size(); i++) {
                        jml_modal = jml_modal + dataHistoryStoks.get(i).getStok()* dataHistoryStoks.get(i).getHarga_dasar();
                    }
                }
                break;
            case 1:
                ListView lvHistory2 = (ListView) findViewById(R.id.listTransaksiBarang);
                if (dataHistoryStoks.size() == 0) {
                    List<DataNotifikasi> dataNotifikasis = new ArrayList<DataNotifikasi>();
                    dataNotifikasis.add(
                            new DataNotifikasi(0, getResources().getString(R.string.laporan_kosong))
                    );
                    NotifikasiAdapterListView adapterListView = new NotifikasiAdapterListView(this,
                            0, dataNotifikasis);
                    lvHistory2.setAdapter(adapterListView);
                } else {
                    AdapterHistoryPenambahanStok adapterListView = new AdapterHistoryPenambahanStok(this,
                            0, dataHistoryStoks);
                    adapterListView.setCallback(this);
                    lvHistory2.setAdapter(adapterListView);
                    lvHistory2.setDividerHeight(1);
                }
                break;
            default:
                // Any other status returns before the capital text is touched, leaving its
                // previous value.
                return;
        }
        TextView modal = (TextView) findViewById(R.id.modal);
        modal.setText(CurrencyFormater.cur(this, jml_modal));
    }

    /**
     * Edit dialog for one history row. It is prefilled with the row's price, stock and date, and
     * confirming hands the values to connectToSever("edit").
     */
    private void manajemenStok(int pos) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_stok, null);
        Button tidak = (Button)view.findViewById(R.id.tidak);
        Button ya = (Button) view.findViewById(R.id.ya);
        EditText stok_ = (EditText) view.findViewById(R.id.isi);
        EditText harga_dasar_ = (EditText) view.findViewById(R.id.harga_dasar);
        // String.valueOf on a double gives text such as "1500.0", which the validators then see.
        harga_dasar_.setText(String.valueOf(dataHistoryStoks.get(pos).getHarga_dasar()));
        stok_.setText(String.valueOf(dataHistoryStoks.get(pos).getStok()));
        TextView jatuh_tempo = (TextView) view.findViewById(R.id.jatuh_tempo_text);

        EditText ket = (EditText) view.findViewById(R.id.edt_keterangan);
        ket.addTextChangedListener(new ValidatorTextWatcher(ket, 2, 80));
        harga_dasar_.addTextChangedListener(new ValidatorTextWatcher(harga_dasar_, 1, 15,2));
        stok_.addTextChangedListener(new ValidatorTextWatcher(stok_, 1, 6,2));

        // This text is what confirm sends as the row date: the stored date unless another one is
        // picked.
        jatuh_tempo.setText(dataHistoryStoks.get(pos).getTanggal());
        LinearLayout jt = (LinearLayout) view.findViewById(R.id.jatuh_tempo);
        jt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at the row's stored date, not at the last date picked in
                // this dialog.
                getdate(view, dataHistoryStoks.get(pos).getTanggal());
            }
        });

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves the list and the database untouched.
                alertDialog.cancel();
            }
        });
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Empty text or a lone "." would make parseDouble throw in connectToSever, so it is sent as "0".
                if(harga_dasar_.getText().toString().equals(".") || harga_dasar_.getText().toString().isEmpty()){
                    harga_dasar_.setText("0");
                }
                if(stok_.getText().toString().equals(".") || stok_.getText().toString().isEmpty()){
                    stok_.setText("0");
                }
                // Arguments go in the order date, base price, stock, matching connectToSever's
                // tanggal, hd and sm parameters.
                connectToSever("edit", pos, jatuh_tempo.getText().toString(), harga_dasar_.getText().toString(), stok_.getText().toString());
                alertDialog.dismiss();


            }
        });

        // set view
        alertDialog.setView(view);

        alertDialog.show();
    }

    /**
     * Manage-stock dialog with three radio choices: edit sets the stock directly, add records a
     * purchase entry with a price, and reduce records a negative entry. Add and reduce push to the
     * cloud and roll back locally if the push fails.
     */
    private void manajemenStok(DataBarang dataBarangs) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        dialog = LayoutInflater.from(this).inflate(R.layout.dialog_manajemen_stok, null);
        Button tidak = (Button)dialog.findViewById(R.id.tidak);
        Button ya = (Button) dialog.findViewById(R.id.ya);
        EditText stok = (EditText) dialog.findViewById(R.id.isi);
        EditText harga_dasar = (EditText) dialog.findViewById(R.id.harga_dasar);
        Spinner sp_pilih_harga = (Spinner) dialog.findViewById(R.id.sp_pilih_harga_dasar);
        LinearLayout lin_sp = (LinearLayout) dialog.findViewById(R.id.lin_pilih);
        TextView tv_info = (TextView) dialog.findViewById(R.id.tv_info);
        // Tapping the hint closes this dialog and opens the upgrade dialog for "pembelian_barang"
        // instead.
        tv_info.setText(
                Html.fromHtml("<font color=#606060>*Disarankan tambah stok lewat </font><font color=#05AE81>Pembelian </font><font color=#606060>agar tercatat di pengeluaran.</font>")
        );
        tv_info.setOnClickListener(v-> {
            alertDialog.dismiss();
            AlertDialogCustom alertDialogCustom = new AlertDialogCustom(this);
            alertDialogCustom.dialogUpgradePro("pembelian_barang");
        });
        harga_dasar.addTextChangedListener(new ValidatorTextWatcher(harga_dasar, 1, 15,2));
        stok.addTextChangedListener(new ValidatorTextWatcher(stok, 1, 6,2));
        // Tapping the surrounding row opens the price spinner as if the spinner itself was tapped.
        lin_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sp_pilih_harga.performClick();
            }
        });
        // Despite its name, this list holds base-price strings, one per stored entry, newest
        // first, for the price spinner.
        ArrayList<String> tanggal = new ArrayList<String>();
        // Reads stored entries independently of the shared list, so this dialog's choices do not
        // depend on the display mode.
        ArrayList<DataHistoryStok> hp = setDetail(String.valueOf(dataBarangs.getId()));
        if (hp.size() > 0){
            for (int i = 0; i < hp.size(); i++) {
                tanggal.add(String.valueOf(hp.get(i).getHarga_dasar()));
            }
        } else {
            // With no stored entries there is nothing to choose, so the spinner row is hidden.
            lin_sp.setVisibility(View.GONE);
        }
        ArrayAdapter<String> adapter_kat=new ArrayAdapter<String>(HistoryPenambahanStok.this,R.layout.simple_spinner_item, tanggal);
        adapter_kat.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sp_pilih_harga.setAdapter(adapter_kat);
        sp_pilih_harga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing an entry copies its price into the base-price field; the user can still
                // overwrite it.
                harga_dasar.setText(tanggal.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        harga_dasar.setHint(String.valueOf(0));
        LinearLayout lin_base_stock = (LinearLayout) dialog.findViewById(R.id.lin_base_stock);
        TextView jatuh_tempo = (TextView) dialog.findViewById(R.id.jatuh_tempo_text);
        // The first opening stamps the current time; later openings reuse the earlier stamp or the
        // date picked last.
        if (tanggalbl.equals("")) {
            final SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
            final Calendar myCalendar = Calendar.getInstance();
            try{
                jatuh_tempo.setText(myFormat.format(myCalendar.getTime()));
                tanggalbl = myFormat.format(myCalendar.getTime());
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            jatuh_tempo.setText(tanggalbl);
        }
        RadioButton nambah_stok = (RadioButton)dialog.findViewById(R.id.radio_nambah_stok);

        LinearLayout jt = (LinearLayout) dialog.findViewById(R.id.jatuh_tempo);
        // The base-price section is shown only while "add" is checked, because only adding uses a
        // price.
        nambah_stok.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    lin_base_stock.setVisibility(View.VISIBLE);
                } else {
                    lin_base_stock.setVisibility(View.GONE);
                }
            }
        });
        jt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdate();
            }
        });
        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stock is read fresh at confirm time, before any write. It serves both the reduce
                // check and the rollback value.
                ModelBarang m = new ModelBarang(HistoryPenambahanStok.this);
                DataBarang d = m.findByIdBarang(dataBarangs.getId());
                // Adding needs a price and a stock other than empty or the literal "0". Other
                // modes need only the stock. The check compares text, so "0.0" passes.
                if (nambah_stok.isChecked()){
                    if (harga_dasar.getText().toString().equals("") || stok.getText().toString().equals("") || stok.getText().toString().equals("0")){
                        Toast.makeText(HistoryPenambahanStok.this, getResources().getString(R.string.harga_dasar_atau), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if(stok.getText().toString().equals("") || stok.getText().toString().equals("0")){
                        Toast.makeText(HistoryPenambahanStok.this, getResources().getString(R.string.harga_dasar_harus_terisi), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // not enough stock to reduce: ignore silently (an edit sets any amount)
                        boolean edit = ((RadioButton) dialog.findViewById(R.id.radio_edit_stok)).isChecked();
                        // Example: stored stock 3 and a reduce of 5 returns here and leaves the
                        // dialog open, while edit may set any amount.
                        if (!edit && d.getStok() < Double.parseDouble(stok.getText().toString())) {
                            return;
                        }
                    }
                }
                // The radio group is looked up from the root of the tapped view, that is, the
                // dialog's own layout.
                RadioGroup rg = (RadioGroup) view.getRootView().findViewById(R.id.radio_stok);
                int selectedId = rg.getCheckedRadioButtonId();
                RadioButton radioSelected = (RadioButton) view.getRootView().findViewById(selectedId);
                final Sinkronisasi sinkronisasi = new Sinkronisasi(HistoryPenambahanStok.this);
                try {
                    switch (radioSelected.getId()) {
                        case R.id.radio_edit_stok:
                            // Edit writes the stock directly, with no push, no progress dialog and
                            // no list reload.
                            m.ubahStokBarang(dataBarangs.getId(), Double.parseDouble(stok.getText().toString()));
                            break;
                        case R.id.radio_nambah_stok:
                            prog();
                            // Records a "pembelian" entry with the entered quantity and price at
                            // tanggalbl. The returned stock data is kept for rollback.
                            temp_data_stok = m.changeJson("pembelian", dataBarangs.getKode_barang(), tanggalbl,
                                    Double.parseDouble(stok.getText().toString()) , Double.parseDouble(harga_dasar.getText().toString()));
                            sinkronisasi.pushBarang(new Sinkronisasi.TaskListener() {
                                @Override
                                public void onFinished(boolean result) {
                                    if (result) {
                                        // On success the shared list is cleared and rebuilt from
                                        // the database before being redrawn.
                                        setDetail(true);
                                        loadListView();
                                        CustomToast toast = new CustomToast();
                                        toast.success(HistoryPenambahanStok.this, "Sukses menambahkan stok", Gravity.TOP);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.hide();
                                        }
                                    } else {
                                        // On failure the stock read before the change is written
                                        // back, and the entry recorded above is reset.
                                        m.ubahStokBarang(dataBarangs.getId(), d.getStok());
                                        m.resetDataStok(temp_data_stok, dataBarangs.getId());
                                        connectionFailed();
                                    }
                                }
                            });
                            break;
                        case R.id.radio_kurang_stok:
                            prog();
                            // Reduce records the negated quantity with price 0.0 under the same
                            // "pembelian" tag; entering 5 records -5.0.
                            temp_data_stok = m.changeJson("pembelian", dataBarangs.getKode_barang(), tanggalbl,
                                    -Double.parseDouble(stok.getText().toString()), 0.0);
                            sinkronisasi.pushBarang(new Sinkronisasi.TaskListener() {
                                @Override
                                public void onFinished(boolean result) {
                                    if (result) {
                                        setDetail(true);
                                        loadListView();
                                        Toast.makeText(HistoryPenambahanStok.this, "Success", Toast.LENGTH_SHORT).show();
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.hide();
                                        }
                                    } else {
                                        m.ubahStokBarang(dataBarangs.getId(), d.getStok());
                                        m.resetDataStok(temp_data_stok, dataBarangs.getId());
                                        connectionFailed();
                                    }
                                }
                            });
                            break;
                    }
                    // The dialog closes right after the push starts; the progress dialog stays up
                    // until the callback. If parsing throws first, the catch skips this line and
                    // the dialog stays open.
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // set view
        alertDialog.setView(dialog);

        alertDialog.show();
    }

    /**
     * Creates one progress dialog on first use and reuses it for every later push.
     */
    private void prog() {
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Connection to Cloud");
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    /**
     * Builds a fresh list of the item's stored entries in reverse stored order: stored [A, B, C]
     * gives [C, B, A]. An empty string yields one row from the item's purchase price and stock,
     * and null data yields an empty list. It does not touch the shared list.
     */
    private ArrayList<DataHistoryStok> setDetail(String id_barang_) {
        ArrayList<DataHistoryStok> dataHistoryStoks = new ArrayList<>();
        ArrayList<DataHistoryStok> dataHistoryStoks_temp = new ArrayList<>();
        ModelBarang db = new ModelBarang(this);

        try {
            DataStok ds = db.getDataStok(Integer.parseInt(id_barang_));
            if (ds.getData_stok() !=null) {
                if (!ds.getData_stok().equals("")) {
                    JSONArray transArray;
                    transArray = new JSONArray(ds.getData_stok());
                    for (int i = 0; i < transArray.length(); i++) {
                        // Each entry must carry "tg", "hd" and "sm". A missing key throws before
                        // the reversal loop runs, so the method then returns an empty list.
                        JSONObject dt = new JSONObject(transArray.get(i).toString());
                        dataHistoryStoks_temp.add(new DataHistoryStok(0, dt.getString("tg"), dt.getDouble("hd"), dt.getDouble("sm")));
                    }
                } else {
                    DataBarang dataBarang = db.findByIdBarang(Integer.parseInt(id_barang_));
                    dataHistoryStoks_temp.add(new DataHistoryStok(0, "none", dataBarang.getHarga_beli(), dataBarang.getStok()));
                }
                for (int i = dataHistoryStoks_temp.size() - 1; i >= 0; i--) {
                    dataHistoryStoks.add(dataHistoryStoks_temp.get(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataHistoryStoks;
    }

    /**
     * Fills the shared dataHistoryStoks list that loadListView draws. Pass true to clear it first
     * and re-read the item; with false, rows are appended to whatever is already there. Items with
     * is_stok 1 switch the
     * list to status 1 and get one summary row. Other items follow the "toko_metode_akutansi"
     * preference: "default" gives one summary row, and any other value gives one row per stored
     * JSON entry in stored order.
     */
    private void setDetail(boolean refresh) {
        if (refresh) {
            dataHistoryStoks.clear();
            selectedBarang = model_barang.findByIdBarang(Integer.parseInt(id_barang));
        }
        // The stock-flag branch moves the screen into status 1, and nothing shown here sets it
        // back to 0.
        if (selectedBarang.getIs_stok() == 1) {
            status = 1;
            try {
                // Same summary row as the default branch, plus a trailing constructor argument of
                // 1.
                dataHistoryStoks.add(new DataHistoryStok(0, "none", selectedBarang.getHarga_beli(), selectedBarang.getStok(), 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SharedPreferences preferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
            String metode_stok = preferences.getString("toko_metode_akutansi", "default");
            if (metode_stok.equals("default")) {
                try {
                    dataHistoryStoks.add(new DataHistoryStok(0,"none", selectedBarang.getHarga_beli(), selectedBarang.getStok()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                JSONArray transArray;
                try {
                    // Entries are read by id_barang from the activity's model, not taken from
                    // selectedBarang's fields.
                    DataStok ds = model_barang.getDataStok(Integer.parseInt(id_barang));
                    if (ds.getData_stok() != null) {
                        if (!ds.getData_stok().equals("")) {
                            transArray = new JSONArray(ds.getData_stok());
                            for (int i = 0; i < transArray.length(); i++) {
                                JSONObject dt = new JSONObject(transArray.get(i).toString());
                                dataHistoryStoks.add(new DataHistoryStok(0, dt.getString("tg"), dt.getDouble("hd"), dt.getDouble("sm")));
                            }
                        } else {
                            dataHistoryStoks.add(new DataHistoryStok(0, "none", selectedBarang.getHarga_beli(), selectedBarang.getStok()));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Enables the up arrow. onOptionsItemSelected turns android.R.id.home into a back press.
     */
    private void showActionBar() {
        ActionBar actionbar = getSupportActionBar();
        if(actionbar !=null) {
            actionbar.setDisplayUseLogoEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets LocaleChanger recreate the screen when the app locale has changed since it was
        // created.
        ActivityRecreationHelper.onResume(this);
    }

    @Override
    public void editStok(int pos) {
        // The row position from the adapter indexes dataHistoryStoks directly, so the adapter must
        // show that same list.
        manajemenStok(pos);
    }

    @Override
    public void deleteStok(int pos) {
        // Any option other than "edit" removes the row, so the empty date, price and stock strings
        // are never parsed.
        connectToSever("hapus", pos, "", "", "");
    }

    // menu action
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.management_stok, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.fix_data_stok:
                // Starts reconciliation for the current item's code. The task shows its own
                // progress dialog as soon as it is constructed.
                FixDataStok fixDataStok = new FixDataStok(selectedBarang.getKode_barang());
                fixDataStok.execute();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Background task that compares the summed "sm" of the item's stored JSON with the item's
     * stock and, for items whose stock flag is 0, rewrites the JSON by the difference. On the main
     * thread it then pulls from the cloud and pushes only if the pull succeeded.
     */
    public class FixDataStok extends AsyncTask<String, String, String> {
        public String kode_barang;
        /**
         * Own progress dialog, separate from the activity's shared one, so the two never hide each
         * other.
         */
        public ProgressDialog progressDialog;
        public FixDataStok(String kode_barang) {
            this.kode_barang = kode_barang;
            progressDialog = new ProgressDialog(HistoryPenambahanStok.this);
            progressDialog.setMessage("Memperbaiki data stok...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            final SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
            final Calendar myCalendar = Calendar.getInstance();
            // This timestamp is used only in the branch where no entries are stored.
            String tanggalbl = myFormat.format(myCalendar.getTime());

            DataBarang db = model_barang.findByKodeBarang(kode_barang);
            // Empty, "null" or "[]" data: changeJson is called with "penjualan", quantity 0.0 and
            // the item's purchase price, and no comparison is made.
            if (db.getData_stok().equals("") || db.getData_stok().equals("null") || db.getData_stok().equals("[]")){
                model_barang.changeJson("penjualan", db.getKode_barang(), tanggalbl, 0.0,
                        db.getHarga_beli());
            } else {
                Double sisaStokJson = 0.0;
                try {
                    Double tempStok = 0.0;
                    JSONArray transArray;
                    transArray = new JSONArray(db.getData_stok());
                    // Sums stock across entries; entries of 10 and -3 give 7. A parse error leaves
                    // sisaStokJson at 0.0 because the catch is empty.
                    for (int i = 0; i < transArray.length(); i++) {
                        JSONObject dt = transArray.getJSONObject(i);
                        tempStok = tempStok + dt.getDouble("sm");
                    }
                    sisaStokJson = tempStok;
                } catch (JSONException e) {
                }
                // Difference between the JSON sum and the item stock: 7 − 5 = 2, which
                // penguranganStok receives as -2 under the stored accounting method.
                Double selisih = sisaStokJson - db.getStok();
                if (db.getIs_stok() == 0 && selisih !=0) {
                    String metode_stok = prefs.getString("toko_metode_akutansi", "default");
                    String data_stok = model_barang.penguranganStok(db.getData_stok(), metode_stok, -selisih);
                    // Saves the rewritten stock data with a quantity of 0 and the item's current
                    // purchase price.
                    model_barang.tambahKurangStok(db.getKode_barang(), Double.parseDouble("0"), data_stok,
                            "", db.getHarga_beli());
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            CustomToast toast = new CustomToast();
            Sinkronisasi sinkronisasi = new Sinkronisasi(HistoryPenambahanStok.this);
            // Pull comes first, and the push runs only after a successful pull. Either ending
            // dismisses the dialog and shows a toast.
            sinkronisasi.pullBarang(new Sinkronisasi.TaskListener() {
                @Override
                public void onFinished(boolean result) {
                    if (result) {
                        sinkronisasi.pushBarang(new Sinkronisasi.TaskListener() {
                            @Override
                            public void onFinished(boolean result) {
                                progressDialog.dismiss();
                                toast.success(HistoryPenambahanStok.this, "Sukses memperbaiki data stok",Gravity.TOP);
                            }
                        });
                    } else {
                        progressDialog.dismiss();
                        toast.danger(HistoryPenambahanStok.this, "Gagal koneksi ke Cloud",Gravity.TOP);
                    }
                }
            });
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog was already shown by the constructor; showing it again here is harmless.
            progressDialog.show();
            progressDialog.setMax(0);
        }
    }
}
