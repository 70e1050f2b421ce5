/*
 * Shows one stored item's details and lets the user change its stock, delete it, or open its
 * editor. setDetail() reloads the item by barangId from the local database and redraws every
 * field, the image and the price-type blocks, and most actions end by calling it again. Stock
 * entries from the dialog are written locally first, then pushed to the cloud through
 * Sinkronisasi; a failed push rolls the local stock and stock record back. Deleting moves the item
 * to trash locally, pulls, then pushes before closing with RESULT_OK. Edit, delete and stock
 * actions are refused while unsent report rows exist.
 */
package org.lanvobex.kasirpintar.database.barang.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.config.ValidatorTextWatcher;
import org.lanvobex.kasirpintar.database.barang.adapter.GrosirAdapter;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.model.DataBarangGrosir;
import org.lanvobex.kasirpintar.database.barang.model.DataStok;
import org.lanvobex.kasirpintar.database.barang.model.DataTipeHarga;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.laporan.activity.HistoryPenambahanStok;
import org.lanvobex.kasirpintar.laporan.model.DataHistoryStok;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;

/**
 * One screen per item. barangId must hold the "KEY" extra before onCreate reaches setDetail(),
 * because nearly every method turns it into a row id with Integer.parseInt.
 */
public class BarangDetail extends AppCompatActivity {

    /**
     * Set only when BarangEdit returns OK, so onBackPressed reports RESULT_OK and the caller can
     * refresh. Stock changes made in the stock dialog do not set it.
     */
    public boolean stokChanged = false;
    /**
     * Item id as a decimal string. It comes from the "KEY" extra and is replaced after an edit by
     * the id of the row found under the returned kode_barang.
     */
    public String barangId = null;
    /**
     * Created once by prog() and reused. The sync callbacks only hide it, so onDestroy dismisses
     * it.
     */
    public ProgressDialog progressDialog;
    public LinearLayout pelangganLayout;
    public LinearLayout supplierLayout;
    /**
     * Layout of the stock dialog that manajemenStok() opened most recently. getdate() looks up the
     * date text and close icon in it, so the date picker only works once that dialog exists.
     */
    public View dialogView;
    /**
     * Date of the next stock entry, in yyyy/MM/dd HH:mm:ss form. It stays empty until the first
     * stock dialog fills it with the current time, and later dialogs keep the last chosen value.
     */
    public String jatuhTempo = "";
    /**
     * Stock record returned by changeJson for the pending push. A failed push hands it to
     * resetDataStok to undo the entry.
     */
    public DataStok dataStok = null;

    /**
     * Rows of the single older-format wholesale type. setDetail() fills it only when the stored
     * data uses the flat layout.
     */
    public ArrayList<DataBarangGrosir> grosirList = new ArrayList<>();
    /**
     * Named price types, each with its own wholesale rows. showAdapter() draws one block per
     * entry.
     */
    public ArrayList<DataTipeHarga> tipeHargaList = new ArrayList<>();

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the locale chosen through LocaleChanger.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the BarangEdit launch from the options menu.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                ModelBarang modelBarang = new ModelBarang(this);
                String kodeBarang = data.getStringExtra("kode_barang");
                // The edited row is found again by the returned code, and its id replaces barangId
                // before the screen is redrawn.
                DataBarang dataBarang = modelBarang.findByKodeBarang(kodeBarang);
                barangId = String.valueOf(dataBarang.getId());
                setDetail();
                stokChanged = true;
                // Glide's memory cache is cleared here on the main thread. Its disk cache is
                // cleared in JSONParse on a background thread, so a replaced item image is not
                // served from cache.
                Glide.get(this).clearMemory();
                new JSONParse().execute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without a change nothing is set, and the caller receives the default RESULT_CANCELED.
        if (stokChanged) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", "sukses");
            setResult(RESULT_OK, returnIntent);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.database_barang_detail);
        // Asks for the menu to be rebuilt. onCreateOptionsMenu reads the item's is_stok flag to
        // decide whether the stock entry is visible.
        invalidateOptionsMenu();

        // Without extras barangId stays null, and the later Integer.parseInt calls throw.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            barangId = bundle.getString("KEY");
        }

        pelangganLayout = (LinearLayout) findViewById(R.id.lin_pelanggan);
        supplierLayout = (LinearLayout) findViewById(R.id.lin_supplier);

        // Opens the stock history screen for this item, passing the id under the same "KEY" extra.
        LinearLayout linHistory = (LinearLayout) findViewById(R.id.lin_history);
        linHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent b = new Intent(BarangDetail.this, HistoryPenambahanStok.class);
                b.putExtra("KEY", barangId);
                startActivity(b);
            }
        });

        LinearLayout linStok = (LinearLayout) findViewById(R.id.lin_stok_masuk_dan_keluar);
        linStok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stock in/out row only shows a locked-feature dialog, and nothing else runs
                // on that click.
                new AlertDialogCustom(BarangDetail.this).premium(
                        "TERKUNCI",
                        "Fitur ini khusus akun premium dengan aplikasi Kasir Pintar Pro",
                        R.drawable.premium,
                        null
                );
                return;
            }
        });

        // The customer and supplier rows likewise only show an upgrade dialog, each passing its
        // own feature key.
        pelangganLayout.setOnClickListener(view -> {
            new AlertDialogCustom(this).dialogUpgradePro("pelanggan");
        });

        supplierLayout.setOnClickListener(view -> {
           new AlertDialogCustom(this).dialogUpgradePro("suplier");
        });

        // setDetail() needs the views from setContentView and a non-null barangId, so it runs
        // last.
        showActionBar();

        setDetail();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.barangdetail, menu);

        MenuItem itemDelete = menu.findItem(R.id.hapus);
        MenuItem itemStok = menu.findItem(R.id.manajemen_stok);
        MenuItem itemEdit = menu.findItem(R.id.edit);

        ModelBarang modelBarang = new ModelBarang(this);
        // The menu reads the item fresh from the database each time it is built.
        DataBarang dataBarang = modelBarang.findByIdBarang(Integer.parseInt(barangId));

        // An is_stok value of 1 is the same flag that setDetail() shows as unlimited stock, and it
        // hides the stock management entry.
        if (dataBarang.getIs_stok() == 1) {
            itemStok.setVisible(false);
        } else {
            itemStok.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like Back, so the RESULT_OK reporting in onBackPressed applies. The
        // method still goes on to reach super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        int id = item.getItemId();
        // Delete, stock and edit share one guard. If ModelLaporan counts any rows not yet updated,
        // a dialog about unsent data is shown instead of the action.
        if (id == R.id.hapus) {
            ModelLaporan modelLaporan = new ModelLaporan(this);
            int belumUpdate = modelLaporan.totalBelumUpdate();
            if (belumUpdate > 0) {
                AlertDialogCustom dialogCustom = new AlertDialogCustom(this);
                dialogCustom.dialogDataNotSend(this);
            } else {
                peringatanHapusBarang();
            }
        }

        if (id == R.id.manajemen_stok) {
            ModelLaporan modelLaporan = new ModelLaporan(this);
            int belumUpdate = modelLaporan.totalBelumUpdate();
            if (belumUpdate > 0) {
                AlertDialogCustom dialogCustom = new AlertDialogCustom(this);
                dialogCustom.dialogDataNotSend(this);
            } else {
                manajemenStok();
            }
        }

        if (id == R.id.edit) {
            ModelLaporan modelLaporan = new ModelLaporan(this);
            int belumUpdate = modelLaporan.totalBelumUpdate();
            if (belumUpdate > 0) {
                AlertDialogCustom dialogCustom = new AlertDialogCustom(this);
                dialogCustom.dialogDataNotSend(this);
            } else {
                Intent b = new Intent(BarangDetail.this, BarangEdit.class);
                b.putExtra("KEY", barangId);
                // Request code 1 routes the editor's result to onActivityResult, which reloads the
                // item by its returned code.
                startActivityForResult(b, 1);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     * METHOD INI BERFUNGSI UNTUK MENGUBAH STOK BARANG
     * */
    private void manajemenStok() {
        // Builds the stock dialog with three radio modes: set the stock outright, add a purchase
        // entry, or reduce. Only the add and reduce modes record a stock entry and push it to the
        // cloud.
        AlertDialog alert = new AlertDialog.Builder(this).create();
        // Kept in the field so getdate() can reach this dialog's date views.
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_manajemen_stok, null);
        Button batal = (Button) dialogView.findViewById(R.id.tidak);
        Button simpan = (Button) dialogView.findViewById(R.id.ya);
        EditText input = (EditText) dialogView.findViewById(R.id.isi);
        EditText hargaDasarEditText = (EditText) dialogView.findViewById(R.id.harga_dasar);

        Spinner spHargaDasar = dialogView.findViewById(R.id.sp_pilih_harga_dasar);
        LinearLayout linPilih = dialogView.findViewById(R.id.lin_pilih);

        TextView textView = dialogView.findViewById(R.id.tv_info);
        String tips = "<font color=#606060>*Disarankan tambah stok lewat </font><font color=#05AE81>Pembelian </font><font color=#606060>agar tercatat di pengeluaran.</font>";
        textView.setText(Html.fromHtml(tips));

        // Tapping the tip closes the stock dialog and opens the upgrade prompt for purchases.
        textView.setOnClickListener(view -> {
            alert.dismiss();
            new AlertDialogCustom(this).dialogUpgradePro("pembelian_barang");
        });

        // The base price and quantity fields are each filtered by ValidatorTextWatcher, with their
        // own limits.
        hargaDasarEditText.addTextChangedListener(new ValidatorTextWatcher(hargaDasarEditText, 1, 15, 2));

        input.addTextChangedListener(new ValidatorTextWatcher(input, 1, 6, 2));

        linPilih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row opens the spinner's dropdown.
                spHargaDasar.performClick();
            }
        });

        ArrayList<String> arrayList = new ArrayList<>();
        // The spinner offers the base price of each past stock entry, newest first. When the
        // stored stock data is null, the history is empty and the picker row is hidden. When it is
        // an empty string, there is one entry taken from the item's purchase price.
        ArrayList<DataHistoryStok> dataHistoryStok = setDetail(barangId);
        if (dataHistoryStok.size() > 0) {
            for (int i = 0; i < dataHistoryStok.size(); i++) {
                arrayList.add(String.valueOf(dataHistoryStok.get(i).getHarga_dasar()));
            }
        } else {
            linPilih.setVisibility(View.GONE);
        }

        // Custom Spinner Adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, arrayList);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        spHargaDasar.setAdapter(adapter);
        spHargaDasar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a past price copies it into the base price field. The spinner and
                // arrayList share indexes, so position i maps straight to the text.
                hargaDasarEditText.setText(arrayList.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Tidak melakukan apa-apa ketika tidak ada item yang dipilih
            }
        });

        final LinearLayout stok = (LinearLayout) dialogView.findViewById(R.id.lin_base_stock);
        final TextView jatuhTempoText = (TextView) dialogView.findViewById(R.id.jatuh_tempo_text);

        // Only the first dialog seeds the date with the current time. Later dialogs reuse the
        // stored value, including one picked earlier.
        if (jatuhTempo.equals("")) {
            String dateTime = "yyyy/MM/dd HH:mm:ss";
            final SimpleDateFormat sdf = new SimpleDateFormat(dateTime, Locale.US);
            Calendar c = Calendar.getInstance();
            try {
                jatuhTempoText.setText(sdf.format(c.getTime()));
                jatuhTempo = sdf.format(c.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            jatuhTempoText.setText(jatuhTempo);
        }

        LinearLayout linearJatuhTempo = (LinearLayout) dialogView.findViewById(R.id.jatuh_tempo);

        final RadioButton tambahStok = (RadioButton) dialogView.findViewById(R.id.radio_nambah_stok);
        // The base price block shows only while the add mode is checked.
        tambahStok.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    stok.setVisibility(View.VISIBLE);
                    return;
                }
                stok.setVisibility(View.GONE);
                return;
            }
        });

        linearJatuhTempo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the date picker, which writes back into jatuhTempo and into this dialog's
                // date text.
                getdate();
            }
        });

        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item is read before any change, so dataBarang.getStok() still holds the old
                // stock that the failure callbacks restore.
                ModelBarang modelBarang = new ModelBarang(BarangDetail.this);
                DataBarang dataBarang = modelBarang.findByIdBarang(Integer.parseInt(barangId));

                if (tambahStok.isChecked()) {
                    // Adding needs both a base price and a quantity other than empty or "0". The
                    // other two modes need only the quantity.
                    if (hargaDasarEditText.getText().toString().equals("") || input.getText().toString().equals("") || input.getText().toString().equals("0")) {
                        Toast.makeText(BarangDetail.this, getResources().getString(R.string.harga_dasar_atau), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (input.getText().toString().equals("") || input.getText().toString().equals("0")) {
                        Toast.makeText(BarangDetail.this, getResources().getString(R.string.harga_dasar_harus_terisi), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Only a reduction may not exceed the stock; an edit sets any amount.
                        boolean edit = ((RadioButton) dialogView.findViewById(R.id.radio_edit_stok)).isChecked();
                        // Example: with a stock of 3, a reduction of 5 returns here with no
                        // message and the dialog stays open. An edit to 5 passes.
                        if (!edit && dataBarang.getStok() < Double.parseDouble(input.getText().toString())) {
                            return;
                        }
                    }
                }
                // The checked mode is found through the root view, and the switch below branches
                // on its id.
                RadioGroup radioGroup = (RadioGroup) v.getRootView().findViewById(R.id.radio_stok);
                int selectedRadio = radioGroup.getCheckedRadioButtonId();
                RadioButton radio = (RadioButton) v.getRootView().findViewById(selectedRadio);

                // One Sinkronisasi and one toast serve whichever mode runs.
                final Sinkronisasi sinkronisasi = new Sinkronisasi(BarangDetail.this);
                CustomToast toast = new CustomToast();

                try {
                    switch (radio.getId()) {
                        case R.id.radio_edit_stok:
                            // Setting the stock outright changes only the local row, and nothing
                            // is pushed.
                            modelBarang.ubahStokBarang(Integer.parseInt(barangId), Double.parseDouble(input.getText().toString()));
                            break;
                        case R.id.radio_nambah_stok:
                            // The progress dialog stays up until the push callback hides it,
                            // either directly or through connectionFailed().
                            prog();
                            // Records a purchase entry with the entered quantity and base price,
                            // dated jatuhTempo. The returned DataStok is kept for the rollback
                            // below.
                            dataStok = modelBarang.changeJson(
                                    "pembelian",
                                    dataBarang.getKode_barang(),
                                    jatuhTempo,
                                    Double.parseDouble(input.getText().toString()),
                                    Double.parseDouble(hargaDasarEditText.getText().toString())
                            );

                            Sinkronisasi.TaskListener result = new Sinkronisasi.TaskListener() {
                                @Override
                                public void onFinished(boolean success) {
                                    if (success) {
                                        setDetail();
                                        toast.success(BarangDetail.this, "Data sukses tersimpan di cloud", Gravity.TOP);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.hide();
                                        }
                                    } else {
                                        // A failed push undoes the local entry (the stock and the
                                        // saved dataStok), then shows the connection failure dialog.
                                        modelBarang.ubahStokBarang(Integer.parseInt(barangId), dataBarang.getStok());
                                        modelBarang.resetDataStok(dataStok, Integer.parseInt(barangId));
                                        setDetail();
                                        connectionFailed();
                                    }
                                }
                            };

                            // The push completes through the callback. The dialog is dismissed and
                            // the screen redrawn further down before onFinished fires, and
                            // onFinished redraws once more.
                            sinkronisasi.pushBarang(result);

                            break;

                        case R.id.radio_kurang_stok:
                            prog();

                            // A reduction may leave the base price empty. It becomes "0" so the
                            // parse below does not throw.
                            if(hargaDasarEditText.getText().toString().equals("")){
                                hargaDasarEditText.setText("0");
                            }

                            // The same purchase entry with a negated quantity: entering 4 records
                            // -4.
                            dataStok = modelBarang.changeJson(
                                    "pembelian",
                                    dataBarang.getKode_barang(),
                                    jatuhTempo,
                                    -Double.parseDouble(input.getText().toString()),
                                    Double.parseDouble(hargaDasarEditText.getText().toString())
                            );

                            Sinkronisasi.TaskListener results = new Sinkronisasi.TaskListener() {
                                @Override
                                public void onFinished(boolean success) {
                                    if (success) {
                                        setDetail();
                                        toast.success(BarangDetail.this, "Data sukses tersimpan di cloud", Gravity.TOP);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.hide();
                                        }
                                    } else {
                                        // The rollback uses the stock read before changeJson ran.
                                        // For example, 10 before reducing by 4 restores 10, not 6.
                                        modelBarang.ubahStokBarang(Integer.parseInt(barangId), dataBarang.getStok());
                                        modelBarang.resetDataStok(dataStok, Integer.parseInt(barangId));
                                        setDetail();
                                        connectionFailed();
                                    }
                                }
                            };

                            sinkronisasi.pushBarang(results);
                            break;
                    }

                    // Reached only when nothing above threw. A parse failure skips this, prints
                    // the stack trace and leaves the dialog open.
                    alert.dismiss();
                    setDetail();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        alert.setView(dialogView);
        alert.show();
    }

    /**
     * Shows a date picker starting at jatuhTempo, or at today when it is empty. If parsing fails,
     * date stays null, cal.setTime throws, and the outer catch absorbs it, so the picker starts at
     * today.
     */
    private void getdate() {
        String dateTime = "yyyy/MM/dd HH:mm:ss";
        final TextView dateText = (TextView) dialogView.findViewById(R.id.jatuh_tempo_text);

        final SimpleDateFormat sdf = new SimpleDateFormat(dateTime, Locale.US);
        Calendar cal = Calendar.getInstance();
        if (!jatuhTempo.equals("")) {
            try {
                SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date date = null;
                try {
                    date = simpleFormat.parse(jatuhTempo);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                cal.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog.OnDateSetListener onValid = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int selectedDay) {
                // A fresh calendar keeps the current time of day. Only the year, month and day
                // come from the picker, so the stored value is the picked date plus the clock time
                // at the moment of picking.
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, selectedDay);
                dateText.setText(sdf.format(cal.getTime()));

                ImageView close = (ImageView) dialogView.findViewById(R.id.close_tanggal);
                // Once a date is chosen, the close icon for the date is hidden.
                close.setVisibility(View.GONE);
                jatuhTempo = sdf.format(cal.getTime());
            }
        };
        DatePickerDialog dpd = new DatePickerDialog(this, onValid, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        dpd.show();
    }

    /*
     * METHOD INI BERFUNGSI UNTUK KONFIRMASI SAAT
     * MENGHAPUS BARANG
     * */
    private void peringatanHapusBarang() {
        // Confirms deletion of the item. If the user declines, the dialog is only cancelled.
        AlertDialog alert = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_hapus_barang, null);

        Button tidak = (Button) dialogView.findViewById(R.id.tidak);
        Button ya = (Button) dialogView.findViewById(R.id.ya);

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelBarang modelBarang = new ModelBarang(BarangDetail.this);
                // The item goes to trash locally first, and then a pull runs. The push starts only
                // after a successful pull. Its callback closes the screen with RESULT_OK whatever
                // the push result. A failed pull leaves the screen and dialog as they are.
                modelBarang.pindahTrash(Integer.parseInt(barangId));

                final Sinkronisasi sinkronisasi = new Sinkronisasi(BarangDetail.this);
                Sinkronisasi.TaskListener result = new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean success) {
                        if (success) {
                            Sinkronisasi.TaskListener resultPush = new Sinkronisasi.TaskListener() {
                                @Override
                                public void onFinished(boolean success) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("result", "sukses");
                                    setResult(RESULT_OK, returnIntent);

                                    finish();
                                }
                            };
                            sinkronisasi.pushBarang(resultPush);
                        }
                    }
                };
                sinkronisasi.pullBarang(result);
            }
        });

        alert.setView(dialogView);
        alert.show();
    }

    /*
     * METHOD INI BERFUNGSI UNTUK MENAMPILKAN
     * PROGRESS BAR KETIKA SEDANG MENYINKRONKAN DATA
     * KE ONLINE
     * */
    private void prog() {
        // Creates the dialog once, and later calls only show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Connection to Cloud");
            progressDialog.setIndeterminate(true);
        }

        progressDialog.show();
    }

    private void connectionFailed() {
        // Shows the connection failure dialog, then hides the progress dialog if it is up, so
        // every failed push ends with the progress cleared.
        new AlertDialogCustom(BarangDetail.this).simple(
                this.getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
                this.getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek),
                R.drawable.broken_link,
                null);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    private void peringatanHapus(final int position) {
        final AlertDialogCustom dialog = new AlertDialogCustom(this);
        // Asks for confirmation, then removes the price type at position from tipeHargaList and
        // redraws the blocks.
        dialog.konfirmasi(
                this.getResources().getString(R.string.database_sub_barang_peringatan),
                this.getResources().getString(R.string.database_sub_barang_yakin_untuk_menghapus_barang),
                R.drawable.dustbin,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // position must index tipeHargaList; a value outside its range throws
                        // here.
                        tipeHargaList.remove(position);
                        showAdapter(grosirList, "");

                        dialog.dismiss();
                    }
                },
                this.getResources().getString(R.string.database_sub_barang_iya),
                this.getResources().getString(R.string.database_sub_barang_tidak)
        );
    }

    /**
     * Redraws the price-type area with one inflated block per tipeHargaList entry, each listing
     * that type's wholesale rows. The data argument only replaces grosirList. With no types, both
     * the list and its heading are hidden.
     */
    private void showAdapter(ArrayList<DataBarangGrosir> data, String s) {
        LinearLayout listTipe = (LinearLayout) findViewById(R.id.list_tipe_harga);
        TextView daftarTipeHarga = findViewById(R.id.daftar_tipe_harga);

        grosirList = data;

        if (tipeHargaList.size() == 0) {
            listTipe.setVisibility(View.GONE);
            daftarTipeHarga.setVisibility(View.GONE);
        } else {

            listTipe.setVisibility(View.VISIBLE);
            daftarTipeHarga.setVisibility(View.VISIBLE);

            // Old blocks are removed first, so repeated calls do not stack copies.
            listTipe.removeAllViews();

            for (int i = 0; i < tipeHargaList.size(); i++) {

                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.frame_data_grosir, null);

                TextView namaTipe = linearLayout.findViewById(R.id.nama_tipe_harga);
                LinearLayout hapus = linearLayout.findViewById(R.id.hapus);
                LinearLayout edit = linearLayout.findViewById(R.id.edit_grosir);

                // Edit and delete controls are hidden, which leaves each block read-only on this
                // screen.
                edit.setVisibility(View.GONE);
                hapus.setVisibility(View.GONE);

                namaTipe.setText("Tipe : " + tipeHargaList.get(i).getNama_tipe());

                RecyclerView recyclerView = (RecyclerView) linearLayout.findViewById(R.id.listDataGrosir);
                // Turning off nested scrolling lets the outer layout scroll the rows, so the inner
                // list does not scroll on its own.
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setFocusable(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                // Item clicks are caught with empty handlers, so touching a row does nothing.
                recyclerView.addOnItemTouchListener(
                        new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                            }

                            @Override
                            public void onItemLongClick(View view, final int position) {
                            }
                        })
                );

                // Each block's adapter gets only that type's rows, together with an empty list, an
                // empty string and false.
                GrosirAdapter mAdapter = new GrosirAdapter(tipeHargaList.get(i).getData_grosir(), this, new ArrayList<DataBarangGrosir>(), "", false);
                mAdapter.setCallback(new GrosirAdapter.callback() {
                    @Override
                    public void action(String s, int position) {
                        // A "hapus" action removes the row at position from grosirList and
                        // redraws. It also hides the add-type row once grosirList is empty.
                        if (s.equals("hapus")) {
                            grosirList.remove(position);
                            showAdapter(grosirList, "");

                            LinearLayout hargaGrosir = findViewById(R.id.lin_tambah_tipe_harga);
                            hargaGrosir.setVisibility(grosirList.size() == 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                });

                recyclerView.setAdapter(mAdapter);

                listTipe.addView(linearLayout);
            }
        }
    }

    /*
     * METHOD INI BERFUNGSI UNTUK MENGAMBIL RIWAYAT STOK
     * DARI DATABASE LOKAL, URUTAN TERBARU DI AWAL
     * */
    private ArrayList<DataHistoryStok> setDetail(String id) {
        // Builds the stock history for item id from its stored JSON, reading keys tg, hd and sm
        // into each DataHistoryStok. An empty string falls back to one entry dated "none", made
        // from the purchase price and current stock. Null returns an empty list.
        JSONArray jArray;
        ArrayList<Object> arrayJSON = new ArrayList<>();
        ArrayList<DataHistoryStok> arrList = new ArrayList<>();
        ModelBarang modelBarang = new ModelBarang(this);

        try {
            DataStok dataStok = modelBarang.getDataStok(Integer.parseInt(id));
            if (dataStok.getData_stok() != null) {
                if (!dataStok.getData_stok().equals("")) {
                    jArray = new JSONArray(dataStok.getData_stok());
                    JSONObject jo;

                    for (int i = 0; i < jArray.length(); i++) {
                        jo = new JSONObject(jArray.get(i).toString());
                        DataHistoryStok dataHistoryStok = new DataHistoryStok(0, jo.getString("tg"), jo.getDouble("hd"), jo.getDouble("sm"));
                        arrayJSON.add(dataHistoryStok);
                    }
                } else {
                    DataBarang dataBarang = modelBarang.findByIdBarang(Integer.parseInt(id));
                    DataHistoryStok dataHistoryStok = new DataHistoryStok(0, "none", dataBarang.getHarga_beli(), dataBarang.getStok());
                    arrayJSON.add(dataHistoryStok);
                }

                // Copies in reverse order, so stored entries A, B and C come out as C, B and A.
                for (int i = arrayJSON.size() - 1; i >= 0; i--) {
                    arrList.add((DataHistoryStok) arrayJSON.get(i));
                }
            }

        } catch (JSONException e) {
            // A malformed entry aborts the whole parse and an empty list is returned, because the
            // reversal runs only after every entry has been read.
            e.printStackTrace();
        }
        return arrList;
    }

    /**
     * Reloads the item by barangId and redraws every field, the image and the price types. Callers
     * run it after any local change.
     */
    private void setDetail() {

        // Reset tipe harga
        tipeHargaList = new ArrayList<>();

        ModelBarang modelBarang = new ModelBarang(BarangDetail.this);
        final DataBarang dataBarang = modelBarang.findByIdBarang(Integer.parseInt(barangId));

        TextView nama = (TextView) findViewById(R.id.nama);
        TextView kode = (TextView) findViewById(R.id.kode);
        TextView jumlah = (TextView) findViewById(R.id.jumlah);
        TextView kategori = (TextView) findViewById(R.id.kategori);
        TextView letak_rak = (TextView) findViewById(R.id.letak_rak);
        TextView keterangan = (TextView) findViewById(R.id.keterangan);
        TextView harga = (TextView) findViewById(R.id.harga);
        TextView modal = (TextView) findViewById(R.id.harga_dasar);
        TextView diskon = (TextView) findViewById(R.id.diskon);

        dataBarang.getHarga_beli();

        nama.setText(dataBarang.getNama_barang());
        kode.setText(dataBarang.getKode_barang());
        SharedPreferences requiredLogin = getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        // Stock shows as a number while the "stok" preference is on, which is the default, and as
        // unlimited otherwise.
        if (requiredLogin.getBoolean("stok", true) == true) {
            jumlah.setText(CurrencyFormater.curNumber(this, dataBarang.getStok())); //Stok
        } else {
            jumlah.setText(getResources().getText(R.string.database_sub_barang_tidak_terbatas));  //Stok tidak terbatas
        }

        //Selain No Stock Saklek
        if (dataBarang.getIs_stok() == 1) {
            // An item with is_stok equal to 1 shows unlimited, whatever the preference says.
            jumlah.setText(getResources().getText(R.string.database_sub_barang_tidak_terbatas));  //Stok tidak terbatas
        }


        if (dataBarang.getKategori().equals("")) {
            kategori.setText("");
        } else {
            kategori.setText(dataBarang.getKategori());
        }

        letak_rak.setText(dataBarang.getLetak_rak());
        keterangan.setText(dataBarang.getKeterangan());

        harga.setText(getResources().getString(R.string.database_sub_barang_tambah_harga_jual) + " " + CurrencyFormater.cur(this, dataBarang.getHarga_jual()));
        modal.setText(getResources().getString(R.string.database_sub_barang_tambah_harga_dasar) + " " + CurrencyFormater.cur(this, dataBarang.getHarga_beli()));
        diskon.setText("Diskon " + dataBarang.getDiskon() + "%");

        ImageView imageView = (ImageView) findViewById(R.id.backdrop);

        SharedPreferences requireLogin = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String id = requireLogin.getString("id", "");
        // The image path is built under external storage from the logged-in id and the item code.
        // The click handler also hands it to the image viewer.
        String srcImg = Environment.getExternalStorageDirectory() + "/KasirPintar/" + id + "/Barang/Gambar/";

        final String imagePath = srcImg + dataBarang.getKode_barang() + ".png";

        // From Android 10 on, the thumbnail comes from ScopeStorage by file name, with a
        // placeholder when none is found. Older versions load the path with Glide and skip both
        // caches, so a replaced file shows at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ScopeStorage scopeStorage = new ScopeStorage();
            String filename = dataBarang.getKode_barang() + ".png";
            Bitmap bitmap = scopeStorage.getImageThumbnail(BarangDetail.this, filename);
            if (bitmap == null) {
                Drawable dw = getDrawable(R.drawable.picture);
                imageView.setImageDrawable(dw);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            try {
                Glide.with(this).load(imagePath).error(R.drawable.picture).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialogCustom(BarangDetail.this).viewImage(dataBarang.getKode_barang(), imagePath);
            }
        });

        // Two layouts of getData_grosir are handled. The newer one is an array of objects, each
        // with a key naming the price type and a value holding an array of j and h rows. The older
        // one is a flat array of j and h rows, shown as a single type named Grosir.
        boolean dataVersion = true;
        ArrayList<DataTipeHarga> newDataTipeHarga = new ArrayList<>();
        grosirList = new ArrayList<DataBarangGrosir>();

        try {
            JSONArray jArray = new JSONArray(dataBarang.getData_grosir());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObjek = jArray.getJSONObject(i);

                // Only the last key of each object survives this loop, so each object is read as
                // holding one type.
                Iterator<String> keys = jObjek.keys();
                String namaKey = "";
                while (keys.hasNext()) {
                    namaKey = keys.next();
                }

                // getString also accepts an array value and returns its text, which is parsed
                // again here.
                JSONArray arrJsonData = new JSONArray(jObjek.getString(namaKey));
                ArrayList<DataBarangGrosir> dataGrosir = new ArrayList<>();

                JSONObject jo;

                // Example: [{"Member":[{"j":10,"h":9000}]}] yields type Member with one row where
                // j is 10 and h is 9000.
                for (int x = 0; x < arrJsonData.length(); x++) {
                    jo = new JSONObject(arrJsonData.get(x).toString());

                    DataBarangGrosir dataBarangGrosir = new DataBarangGrosir(
                            0,
                            jo.getDouble("j"),
                            jo.getDouble("h")
                    );

                    dataGrosir.add(dataBarangGrosir);

                }

                DataTipeHarga dataTipeHarga = new DataTipeHarga(namaKey, dataGrosir);

                newDataTipeHarga.add(dataTipeHarga);
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Any exception switches to the older layout, and types parsed before the failure are
            // discarded. An older row such as {"j":10,"h":9000} fails at the inner JSONArray
            // parse. An empty "[]" stays in the newer layout with no types.
            dataVersion = false;
        }

        if (dataVersion) {
            tipeHargaList = newDataTipeHarga;
        } else {
            try {
                JSONArray jArray = new JSONArray(dataBarang.getData_grosir());
                JSONObject jo;

                for (int i = 0; i < jArray.length(); i++) {
                    jo = new JSONObject(jArray.get(i).toString());

                    DataBarangGrosir dataBarangGrosir = new DataBarangGrosir(
                            0,
                            jo.getDouble("j"),
                            jo.getDouble("h")
                    );

                    // In the older layout each row goes straight into grosirList, which
                    // showAdapter then keeps.
                    grosirList.add(dataBarangGrosir);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Simpan kedalam array Tipe
            // Jika data grosir kosong, maka tidak perlu ditambahkan
            if (dataBarang.getData_grosir().equals("") || dataBarang.getData_grosir().equals("[]") || dataBarang.getData_grosir().equals("null")) {
                LogData.d("tidak ada data");
            } else {
                tipeHargaList.add(new DataTipeHarga("Grosir", grosirList));
            }
        }

        showAdapter(grosirList, "");
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Enables the up arrow, which onOptionsItemSelected routes to onBackPressed.
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with attachBaseContext so the locale library can recreate the screen when the
        // chosen locale has changed.
        ActivityRecreationHelper.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Dismissed here because the sync callbacks only hide it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Clears Glide's disk cache on a background thread, which Glide requires. onActivityResult
     * starts it after an edit returns. The other callbacks do nothing.
     */
    public class JSONParse extends AsyncTask<String, Integer, String> {

        private JSONParse() {
        }

        private String changeNullValue(String nilai) {
            return nilai;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... args) {
            try {
                Glide.get(BarangDetail.this).clearDiskCache();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result string goes to onPostExecute, which ignores it.
            return "sukses";
        }

        @Override
        public void onProgressUpdate(Integer... a) {
        }

        @Override
        public void onPostExecute(String dataJSON) {

        }
    }
}
