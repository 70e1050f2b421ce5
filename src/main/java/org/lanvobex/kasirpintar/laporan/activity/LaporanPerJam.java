/*
 * Shows an hourly transaction report for one date: it reads per-hour totals and the day's
 * transactions through ModelLaporan, plots one metric as a line on the chart's right axis and
 * lists the transactions below it. showLaporanHari loads both lists and draws the chart; it runs
 * again after a deletion, after the adapter reports a successful delete and after a receipt screen
 * returns RESULT_OK. Deleting marks the selected transactions, pushes them through Sinkronisasi,
 * and only then removes rows and optionally restores stock; a failed push rolls back instead. The
 * expandable section can be captured as a PNG and shared, or the report handed to ModelLaporan for
 * export in show or share mode. Integer flags in the "shared_role" preferences gate each metric
 * and export; an unset flag counts as allowed.
 */
package org.lanvobex.kasirpintar.laporan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import github.nisrulz.screenshott.ScreenShott;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.laporan.adapter.LaporanPerJamAdapter;
import org.lanvobex.kasirpintar.laporan.model.DataPerJam;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

public class LaporanPerJam extends AppCompatActivity implements LaporanPerJamAdapter.callback {

    /**
     * Transactions of the shown date, filled by showLaporanHari and given to the list adapter.
     */
    public List<DataTransaksi> data;
    /**
     * Per-hour aggregates of the shown date; feed the chart and are reused by the three metric
     * buttons without reloading.
     */
    public List<DataPerJam> data1;
    /**
     * Set again by showGrafik on every draw; the share dialog and launchSimpanStruk toggle its
     * right-axis labels around a capture.
     */
    public CombinedChart mChart;
    /**
     * Replaced by generateLineData on every draw, so the share dialog always changes the data set
     * currently plotted.
     */
    public LineDataSet lineDataSet;

    /**
     * Created lazily by prog() and reused; it is hidden rather than dismissed, so the same
     * instance can be shown again.
     */
    public ProgressDialog prog;
    public LinearLayout layoutShare;
    /**
     * Date whose report is shown, reused by every reload, capture file name and export; null if
     * extras exist without a "KEY" string.
     */
    public String tanggal = null;

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The date comes from the "KEY" extra; with no extras at all it defaults to today in
        // yyyy-MM-dd form.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            tanggal = b.getString("KEY");
        } else {
            tanggal = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        }

        // The layout must be set before showLaporanHari, because that method looks up the list and
        // chart views.
        setContentView(R.layout.view_laporan_struk);
        showLaporanHari(tanggal);
        showActionBar();

        layoutShare = findViewById(R.id.share_graph);
        layoutShare.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                // The share button is hidden when pressed; launchSimpanStruk shows it again.
                layoutShare.setVisibility(View.INVISIBLE);

                dialogKonsirmasiShare();
            }
        });

        // Any failure while wiring the show-more toggle is only printed, and the section then
        // simply cannot be toggled.
        try {
            final LinearLayout linier_banyak = findViewById(R.id.linier_banyak);
            LinearLayout tampilkan_lebih = findViewById(R.id.tampilkan_lebih);
            final ImageView img_tampilkan = findViewById(R.id.img_tampilkan);

            tampilkan_lebih.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current visibility picks the direction; the arrow turns to 180 degrees
                    // when the section collapses and back to 0 when it expands.
                    if (linier_banyak.getVisibility() == View.VISIBLE) {
                        img_tampilkan.animate().rotation(180).start();
                        collapse(linier_banyak);
                    } else {
                        img_tampilkan.animate().rotation(0).start();
                        expand(linier_banyak);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteSuccess(boolean sukses) {
        // The adapter reports through this callback; the list and chart are rebuilt only after a
        // successful delete.
        if(sukses){
            showLaporanHari(tanggal);
        }
    }

    // slide the view from below itself to the current position
    public static void expand(final View v) {
        // Measures at the parent's exact width with unspecified height to find the natural height
        // the animation grows to.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The view starts at 1 px and becomes visible, so the animation grows it from almost
        // nothing.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height goes back to WRAP_CONTENT, so the section can still
                // resize if its content changes later.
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

        // 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) + 100);
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Uses the height from the last layout pass, so the view must have been laid out while
        // visible.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // Only visibility changes on the last frame, so the small height left from the
                    // previous frame stays in the layout params; expand re-measures and overwrites
                    // it.
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) + 100);
        v.startAnimation(a);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.laporan_transaksi, menu);
        return true;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each action checks its own role flag; any stored value other than 1 blocks it with a
        // toast.
        SharedPreferences sharedPref = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        switch (item.getItemId()) {
            case R.id.excel:
                if (sharedPref.getInt("laporan_export_excel", 1) == 1) {
                    exportExcel();
                } else {
                    Toast.makeText(this, "No Access", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.share:
                if (sharedPref.getInt("laporan_share_excel", 1) == 1) {
                    shareExcel();
                } else {
                    Toast.makeText(this, "No Access", Toast.LENGTH_LONG).show();
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks whether amounts should appear in the shared chart; both answers end in
     * launchSimpanStruk.
     */
    public void dialogKonsirmasiShare() {
        final AlertDialog dialog = new AlertDialog.Builder(LaporanPerJam.this).create();
        dialog.setTitle(getResources().getString(R.string.bagikan_grafik));
        dialog.setMessage(getResources().getString(R.string.apakah_ingin_menampilkan_nominal_pada_grafik));
        // The dialog cannot be cancelled, so one button always runs launchSimpanStruk, which shows
        // the share button again.
        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.database_sub_barang_iya), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                launchSimpanStruk();
                arg0.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.database_sub_barang_tidak), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Choosing "no" hides the right axis labels and the point values before the
                // capture. launchSimpanStruk turns the axis labels back on.
                mChart.getAxisRight().setDrawLabels(false);
                lineDataSet.setDrawValues(false);
                launchSimpanStruk();
                arg0.dismiss();
            }
        });
        dialog.show();
    }

    @SuppressLint("MissingPermission")
    public void launchSimpanStruk() {
        // Without write permission the permission is requested with code 1 and nothing is captured
        // in this call; the user has to tap share again.
        if ((ContextCompat.checkSelfPermission(LaporanPerJam.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LaporanPerJam.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            View v = findViewById(R.id.linier_banyak);
            // Only the expandable section is captured, as it is currently drawn.
            Bitmap out = ScreenShott.getInstance().takeScreenShotOfView(v);
            File file = savebitmap(tanggal, out);
            // On Android Q and later shareImage ignores the file and makes its own capture, so a
            // null file still leads to sharing; below Q a failed save skips sharing.
            if (file != null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                shareImage(file);
            }
            // An analytics select-content event is logged whenever the capture path runs, whether
            // or not the share went ahead.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "receipt_share");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
        // As in LaporanPerHari (this chart draws no point values).
        mChart.getAxisRight().setDrawLabels(true);
        // This also runs after a permission request, so the button returns even when nothing was
        // shared.
        layoutShare.setVisibility(View.VISIBLE);
    }

    private File savebitmap(String bitmapNama, Bitmap bitmap) {
        // The capture folder includes the logged-in user's id from the "myloginapp" preferences,
        // which keeps each user's captures apart.
        final SharedPreferences prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String idUser;
        idUser = prefs.getString("id", "");

        String extr = Environment.getExternalStorageDirectory().toString();
        File myPath;

        extr = extr + "/" + "KasirPintar" + "/" + idUser + "/Laporan";
        File folder = new File(extr);
        //noinspection ResultOfMethodCallIgnored
        folder.mkdirs();

        myPath = new File(bitmapNama + ".png");
        if (myPath.exists()) {
            //noinspection ResultOfMethodCallIgnored
            myPath.delete();
            myPath = new File(extr, bitmapNama + ".png");
            Log.e("file exist", "" + myPath + ",Bitmap= " + bitmapNama);
        }
        // The file is named after the report date, so sharing the same day again overwrites it.
        // Write errors are only printed, and null is returned.
        try {
            // The file always goes into the user's report folder as <tanggal>.png.
            myPath = new File(extr, bitmapNama + ".png");
            FileOutputStream fos = new FileOutputStream(myPath);
            // For PNG, Android ignores the quality value, so 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return myPath;
    }

    private void shareImage(File file) {
        Uri uri = null;

        // From Android Q the section is captured again and saved through ScopeStorage under
        // "KasirPintar/Laporan/", a path that does not include the user id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            View v = findViewById(R.id.linier_banyak);
            Bitmap out = ScreenShott.getInstance().takeScreenShotOfView(v);
            ScopeStorage generateImage = new ScopeStorage();
            uri = generateImage.saveImage(LaporanPerJam.this, out, tanggal, "KasirPintar/Laporan/", false);
        } else {
            final SharedPreferences prefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
            String idUser;
            idUser = prefs.getString("id", "");
            String extr = Environment.getExternalStorageDirectory().toString();
            extr = extr + "/" + "KasirPintar" + "/" + idUser + "/Laporan";
            // Below Q the path is rebuilt from the same user-id folder that savebitmap used and
            // the saved file's name.
            File newFile = new File(extr, file.getName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The authority must match the FileProvider declared in the app manifest, or
                // getUriForFile throws.
                uri = FileProvider.getUriForFile(this, "org.lanvobex.kasirpintar.provider", newFile);
            } else {
                uri = Uri.fromFile(newFile);
            }
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        // The receiving app gets read and write access to the URI for this share.
        share.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_TEXT, "Lihat grafik laporan per jam ku @ by Kasir Pintar");
        share.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            // If no app can take the share, the error is only printed and the user sees nothing.
            startActivity(Intent.createChooser(share, "Share to ..."));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private String getDate() {
        // Uses dots instead of colons in the time because the result becomes part of the export
        // name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.US);
        String dateInString;

        Calendar calendar = Calendar.getInstance();

        try {
            dateInString = format.format(calendar.getTime());
            return dateInString;
        } catch (Exception e) {
            e.printStackTrace();
            // On a formatting error the export name ends with an empty timestamp instead of
            // failing.
            return "";
        }
    }

    private void exportExcel() {
        // This local timestamp shadows the field: it only names the export, while the field date
        // in this.tanggal picks the report data.
        String tanggal = getDate();
        String nama = "Laporan Transaksi per Jam " + tanggal;
        ModelLaporan laporan = new ModelLaporan(this);
        laporan.exportLaporanTransaksiJam(this.tanggal, nama, "show");
    }

    private void shareExcel() {
        String tgl = getDate();
        String nama = "Laporan Transaksi per Jam " + tgl;
        ModelLaporan laporan = new ModelLaporan(this);
        // Same as exportExcel, but passes the "share" mode to the export.
        laporan.exportLaporanTransaksiJam(tanggal, nama, "share");
    }

    /**
     * Click handler set from the layout; with the role flag off it plots an empty list, so the
     * chart shows only the origin point.
     */
    public void jmlTransaksi(@SuppressWarnings("UnusedParameters") View view) {
        SharedPreferences sharedPref = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        showGrafik((sharedPref.getInt("laporan_jumlah_transaksi", 1) == 1 ? data1 : new ArrayList<DataPerJam>()), "jumlah_transaksi");
    }

    public void pendapatan(@SuppressWarnings("UnusedParameters") View view) {
        SharedPreferences sharedPref = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        showGrafik((sharedPref.getInt("laporan_pendapatan", 1) == 1 ? data1 : new ArrayList<DataPerJam>()), "pendapatan");
    }

    public void keuntungan(@SuppressWarnings("UnusedParameters") View view) {
        SharedPreferences sharedPref = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        showGrafik((sharedPref.getInt("laporan_keuntungan", 1) == 1 ? data1 : new ArrayList<DataPerJam>()), "keuntungan");
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The parameter shadows the field; every caller passes the field, so the chart and list always
     * match the activity's date.
     */
    private void showLaporanHari(String tanggal) {
        ModelLaporan laporan = new ModelLaporan(this);
        ListView listview = findViewById(R.id.listTransaksiBarang);

        // Hourly aggregates drive the chart, and the individual transactions drive the list.
        data1 = laporan.setiapJam(tanggal);
        data = laporan.perJam(tanggal);

        SharedPreferences sharedPref = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        // Each reload starts on the transaction-count chart, whichever metric was shown before.
        showGrafik((sharedPref.getInt("laporan_jumlah_transaksi", 1) == 1 ? data1 : new ArrayList<DataPerJam>()), "jumlah_transaksi");

        // When there are no transactions, a single notice row is shown instead, and the click and
        // selection handlers are cleared.
        if (data.size() == 0) {
            listview.setOnItemClickListener(null);
            listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
            List<DataNotifikasi> data2 = new ArrayList<>();
            DataNotifikasi dt = new DataNotifikasi(0, getResources().getString(R.string.laporan_kosong));
            data2.add(dt);

            NotifikasiAdapterListView adapter = new NotifikasiAdapterListView(LaporanPerJam.this, 0, data2);
            listview.setAdapter(adapter);
        } else {
            // The adapter calls back into deleteSuccess, which reloads the report.
            final LaporanPerJamAdapter adapter = new LaporanPerJamAdapter(LaporanPerJam.this, 0, data);
            adapter.setCallback(this);
            listview.setAdapter(adapter);
            listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listview.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(LaporanPerJam.this, CetakStruk.class);
                    // The row view's id is used as the transaction id for the lookup, so the
                    // adapter has to set each row's id that way; the receipt screen gets the
                    // stored transaction data as "KEY" and the id as "ID".
                    i.putExtra("KEY", String.valueOf(new ModelLaporan(LaporanPerJam.this).findById(view.getId()).getData_transaksi()));
                    i.putExtra("ID", view.getId());
                    // Request code 1 is matched in onActivityResult, which reloads the report on
                    // RESULT_OK.
                    startActivityForResult(i, 1);
                }
            });
            listview.setDividerHeight(1);

            // Capture ListView item long click
            listview.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public boolean onCreateActionMode(final android.view.ActionMode mode, Menu menu) {
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.hapus_data, menu);
                    @SuppressWarnings("unused") MenuItem mi = menu.findItem(R.id.hapus);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                    // Returning false tells the system that nothing in the action menu changed.
                    return false;
                }

                @Override
                public void onDestroyActionMode(android.view.ActionMode mode) {
                    // Hapus pilihan anda
                    adapter.removeSelection();
                }

                @Override
                public void onItemCheckedStateChanged(android.view.ActionMode mode, int position, long id, boolean checked) {
                    // Tampilkan ketika item dipilih intent
                    mode.setTitle(String.valueOf(listview.getCheckedItemCount()) + " Selected");
                    // The adapter keeps its own selection by position, apart from the ListView's
                    // checked state; deletion reads it from there.
                    adapter.toggleSelection(position);
                }

                @Override
                public boolean onActionItemClicked(final android.view.ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.hapus:
                            // Panggil metode hapus baris
                            peringatanHapusBarang(adapter, mode);
                            return true;
                        default:
                            return false;
                    }
                }


            });

        }
    }

    private void peringatanHapusBarang(final LaporanPerJamAdapter adapter, final android.view.ActionMode mode) {
        final AlertDialog dialog = new AlertDialog.Builder(LaporanPerJam.this).create();
        LayoutInflater factory = LayoutInflater.from(LaporanPerJam.this);
        @SuppressLint("InflateParams")
        View dialogView = factory.inflate(R.layout.dialog_hapus_transaksi, null);
        final CheckBox checkBox = dialogView.findViewById(R.id.ck);

        Button tidak = dialogView.findViewById(R.id.tidak);
        Button ya = dialogView.findViewById(R.id.ya);

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        ya.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"NewApi", "UseSparseArrays"})
            @Override
            public void onClick(View view) {
                // Maps list positions to selected flags; keys are sorted in ascending order, so
                // the loop from the last index visits the highest positions first.
                SparseBooleanArray selected = adapter.getSelectedIds();

                final ModelTransaksi transaksi = new ModelTransaksi(LaporanPerJam.this);
                final ArrayList dataBarangList = new ArrayList<>();
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        DataTransaksi selectedItem = adapter.getItem(selected.keyAt(i));
                        // Each selected transaction gets status 3 before the push, so the push
                        // includes the change; a failed push goes through rollbackLaporan.
                        transaksi.update(selectedItem.getId(), 3);
                        // The item rows of each transaction are collected now, because restoring
                        // stock needs them after the push succeeds.
                        dataBarangList.addAll(transaksi.kembaliDataTransaksiById(selectedItem.getId()));
                    }
                }

                Sinkronisasi s = new Sinkronisasi(LaporanPerJam.this);
                prog();
                // Rows are removed from the adapter and stock is restored only after the push
                // succeeds.
                s.pushTransaksi(new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean sukses) {
                        if (sukses) {
                            if (checkBox.isChecked()) {
                                // Stock is returned only when the dialog's checkbox is ticked; the
                                // goods push that follows passes a null listener, so its result is
                                // not waited for.
                                transaksi.kembalikanStok(dataBarangList);

                                //Push barang
                                s.pushBarang(null);
                            }

                            // Removes from the highest position down, so earlier removals never
                            // shift the positions still to be read; with positions 1 and 4
                            // selected, 4 goes first and 1 still points to the same item.
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    DataTransaksi selectedItem = adapter.getItem(selected.keyAt(i));

                                    // Hapus item pada adapter
                                    adapter.remove(selectedItem);
                                }
                            }

                            transaksi.deleteLaporan();

                            Toast.makeText(LaporanPerJam.this, "Success", Toast.LENGTH_SHORT).show();

                            if (prog != null && prog.isShowing()) {
                                prog.hide();
                            }
                            mode.finish();
                            dialog.cancel();
                            // The full reload rebuilds the chart and list from the database,
                            // including the empty-report notice when no rows remain.
                            showLaporanHari(tanggal);
                        } else {
                            // On failure the dialog, the action mode and the selection stay open,
                            // so the user can retry.
                            transaksi.rollbackLaporan();
                            connectionFailed();
                        }
                    }
                });
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    private void connectionFailed() {
        AlertDialogCustom alertDialogCustom = new AlertDialogCustom(LaporanPerJam.this);
        alertDialogCustom.simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal), getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);

        if (prog != null && prog.isShowing()) {
            // Hides the progress dialog so that it does not stay over the error alert.
            prog.hide();
        }
    }

    private void prog() {
        // Built once and reused, so repeated deletions do not create extra dialogs.
        if (prog == null) {
            prog = new ProgressDialog(LaporanPerJam.this);
            prog.setMessage("Connection to Cloud");
            prog.setIndeterminate(true);
        }
        prog.show();
    }

    private void showGrafik(List<DataPerJam> listData, String type) {
        mChart = findViewById(R.id.chart1);
        mChart.getDescription().setEnabled(false);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setDrawGridBackground(false);
        mChart.getLegend().setEnabled(false);

        YAxis y2 = mChart.getAxisRight();
        y2.setDrawGridLines(false);
        y2.setGranularity(1);
        y2.setTextColor(getResources().getColor(R.color.Abu));

        YAxis leftAxis = mChart.getAxisLeft();
        // Only the right axis is used; generateLineData ties the data set to it.
        leftAxis.setEnabled(false);

        final XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.Abu));

        CombinedData data = new CombinedData();
        LineData lineData = generateLineData(listData, type);
        data.setData(lineData);

        // The x axis runs from hour 0 to two past the last plotted hour: data ending at hour 21
        // gives a maximum of 23.
        xAxis.setAxisMaximum(data.getXMax() + 2f);
        // The lower bound is never above 0, so a negative profit such as -5 stretches the axis
        // down to -5.
        y2.setAxisMinimum(Math.min(0f, data.getYMin()));
        // Two units of headroom above the largest value, e.g. a top count of 8 gives a maximum of
        // 10.
        y2.setAxisMaximum(data.getYMax() + 2f);

        mChart.setData(data);
        mChart.invalidate();
    }

    private LineData generateLineData(List<DataPerJam> listData, String type) {
        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();
        // A point at (0, 0) always comes first, so the line starts at the origin and an empty list
        // still draws one point.
        entries.add(new Entry(0, 0));

        if (type.equals("jumlah_transaksi")) {
            for (DataPerJam dataPerJam : listData) {
                // The hour is taken from the text between the first space and the first colon, so
                // "... 14:00" plots at x = 14; a value without a space or colon throws here.
                String[] split1 = dataPerJam.getHari().split(" ");
                String[] split2 = split1[1].split(":");

                // The y value depends on type: transaction count here, total for "pendapatan" and
                // profit for "keuntungan"; any other type leaves only the origin point.
                entries.add(new Entry(Float.parseFloat(split2[0]), (float) dataPerJam.getCounter()));
            }
        } else if (type.equals("pendapatan")) {
            for (DataPerJam dataPerJam : listData) {
                String[] split1 = dataPerJam.getHari().split(" ");
                String[] split2 = split1[1].split(":");

                entries.add(new Entry(Float.parseFloat(split2[0]), (float) dataPerJam.getTotal()));
            }
        } else if (type.equals("keuntungan")) {
            for (DataPerJam dataPerJam : listData) {
                String[] split1 = dataPerJam.getHari().split(" ");
                String[] split2 = split1[1].split(":");

                entries.add(new Entry(Float.parseFloat(split2[0]), (float) dataPerJam.getUntung()));
            }
        }

        lineDataSet = new LineDataSet(entries, "Line DataSet");
        lineDataSet.setColor(Color.rgb(240, 238, 70));
        lineDataSet.setLineWidth(2.5f);
        lineDataSet.setCircleColor(Color.rgb(240, 238, 70));
        lineDataSet.setCircleRadius(5f);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.setDrawValues(true);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setValueTextColor(Color.rgb(0, 0, 0));
        lineDataSet.setDrawValues(false);

        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            lineDataSet.setDrawFilled(true);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            lineDataSet.setFillDrawable(drawable);
        } else {
            lineDataSet.setFillColor(Color.rgb(240, 238, 70));
        }

        // Ties the line to the right axis, the only one enabled in showGrafik, so the bounds set
        // there apply to it.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        d.addDataSet(lineDataSet);

        return d;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the receipt screen opened by a row click reload the report, and only
        // on RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                showLaporanHari(tanggal);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Works with attachBaseContext so that a locale change made elsewhere is applied when this
        // screen resumes.
        ActivityRecreationHelper.onResume(this);
    }
}
