/*
 * Shows one year's sales report broken down by month, as a line chart and as a list.
 * showLaporanBulanTahun reads the month rows for the period key in both orders: the ascending list
 * feeds the chart and the descending one feeds the ListView. Tapping a row opens the per-day
 * report for that month. A long press starts multi-select deletion, which deletes locally, pushes
 * through Sinkronisasi and only then updates the screen or rolls back. Sharing takes a screenshot
 * of the chart area, after optionally hiding the amounts, and hands it to a share chooser; period
 * must be set before any of this runs.
 */
package org.lanvobex.kasirpintar.laporan.activity;

import android.Manifest;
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
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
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
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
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
import org.lanvobex.kasirpintar.laporan.adapter.LaporanPerBulanAdapter;
import org.lanvobex.kasirpintar.laporan.model.DataPerBulan;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;

public class LaporanPerBulan extends AppCompatActivity implements
        LaporanPerBulanAdapter.callback {
    /**
     * Holds the year key, taken from the "KEY" extra or from the current year formatted as "yyyy";
     * every report query, delete key and image name is built from it, and it stays null until
     * onCreate sets it.
     */
    public String period = null;
    public LinearLayout shareGraphLayout;
    public CombinedChart mChart;
    /**
     * Both lists are refreshed by showLaporanBulanTahun, so jmlTransaksi, pendapatan and
     * keuntungan draw whatever it last loaded; the chart always uses the ascending order so the
     * line runs left to right.
     */
    public List<DataPerBulan> dataAscending, dataDescending;
    /**
     * Holds the data set most recently built by generateLineData; the share dialog and
     * launchSimpanStruk switch its value labels off and on, so it must belong to the chart
     * currently shown.
     */
    public LineDataSet lineDataSet;

    /**
     * Index 0 holds "0" so that month numbers 1 to 12 index their names directly; the axis
     * formatter takes the value modulo 13, so 3 gives "Mar" and the origin point at 0 gives "0".
     */
    public String[] monthNames = {"0", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"};

    /**
     * Shrinks the view from its current measured height to nothing, then hides it. The duration is
     * the height in dp plus 100 ms: 300 px at density 2 gives 150 + 100 = 250 ms.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view becomes GONE instead of keeping a zero height, so it
                // stops taking part in layout; expand later resets its height itself.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Height falls linearly with time: for a 300 px view at time 0.5 the height is
                    // 300 - 150 = 150 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            // Returning true tells the animation framework that the view's bounds change on each
            // frame, which the height changes above do.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) + 100);
        v.startAnimation(a);
    }

    /**
     * Measures the view at the parent's exact width with unbounded height to learn its natural
     * height, then grows it from 1 px to that height. The parent must already be laid out, since
     * its width is read here.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Starting at 1 px before making the view VISIBLE means it appears small and grows,
        // instead of showing at full size for a frame.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // Frames in between use a fraction of the measured height. The final frame
                // switches to WRAP_CONTENT so the view can still resize if its content changes
                // later.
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
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) + 100);
        v.startAnimation(a);


    }

    /**
     * Shows the connection-failed dialog and hides the progress dialog. Hiding rather than
     * dismissing keeps the instance, which prog() reuses on the next attempt.
     */
    private void connectionFailed() {
        new AlertDialogCustom(this).simple(
                getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
                getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek),
                R.drawable.broken_link,
                null);

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the excel and share items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.laporan_transaksi, menu);
        return true;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context with LocaleChanger makes resources load in the locale chosen
        // in the app; the onResume hook below belongs to the same library.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityRecreationHelper.onResume(this);
    }

    /**
     * Created lazily by prog() and shared by the delete flow and connectionFailed; it is only ever
     * hidden, so one instance lasts for the life of the activity.
     */
    public ProgressDialog progressDialog;

    /**
     * Loads both month lists for the year key and rebuilds the chart and list. It runs from
     * onCreate, after a successful bulk delete, and from the adapter's deleteSuccess callback. An
     * empty result shows a single notice row with clicks and selection switched off.
     */
    private void showLaporanBulanTahun(String key) {
        ModelLaporan modelLaporan = new ModelLaporan(this);
        List<DataNotifikasi> p = new ArrayList<>();
        ListView listTransaksi = findViewById(R.id.listTransaksiBarang);

        dataDescending = modelLaporan.perBulan(key, "desc");
        dataAscending = modelLaporan.perBulan(key, "asc");

        SharedPreferences pref = getSharedPreferences("shared_role", Context.MODE_PRIVATE);

        int jmlTransaksi = pref.getInt("laporan_jumlah_transaksi", 1);

        // The role preference defaults to 1 (allowed); any other value draws an empty list, which
        // still plots the origin point added by generateLineData.
        if (jmlTransaksi == 1)
            showGrafik(dataAscending, "jumlah_transaksi");
        else
            showGrafik(new ArrayList<DataPerBulan>(), "jumlah_transaksi");

        if (dataDescending.size() == 0) {
            p.add(new DataNotifikasi(0, getResources().getString(R.string.laporan_kosong)));

            NotifikasiAdapterListView customadapter = new NotifikasiAdapterListView(
                    this,
                    0,
                    p);
            listTransaksi.setAdapter(customadapter);
            listTransaksi.setOnItemClickListener(null);
            listTransaksi.setChoiceMode(ListView.CHOICE_MODE_NONE);
        } else {
            // The adapter also receives the year key, and it reports single deletions back through
            // setCallback to deleteSuccess.
            final LaporanPerBulanAdapter objadapter = new LaporanPerBulanAdapter(this, 0,
                    dataDescending, key);
            listTransaksi.setAdapter(objadapter);
            objadapter.setCallback(this);
            // MULTIPLE_MODAL lets a long press start the action mode configured below, while an
            // ordinary tap still reaches the item click listener.
            listTransaksi.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listTransaksi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent lapPerHari = new Intent(LaporanPerBulan.this, LaporanPerHari.class);
                    // The key for the day report joins the year with the row's tag, which the
                    // adapter sets; for example, year "2024" and tag "3" give "2024-3".
                    lapPerHari.putExtra("KEY", period + "-" + view.getTag());
                    startActivity(lapPerHari);
                }
            });

            listTransaksi.setDividerHeight(1);

            // Multiple selection for deleting items
            listTransaksi
                    .setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            // Inflate the menu for the CAB
                            MenuInflater inflater = mode.getMenuInflater();
                            inflater.inflate(R.menu.hapus_data, menu);
                            menu.findItem(R.id.hapus);

                            return true;
                        }

                        @Override
                        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                              long id, boolean checked) {
                            // Calls toggleSelection method from LaporanPerBulanAdapter Class
                            mode.setTitle(listTransaksi.getCheckedItemCount() + " Selected");
                            // The adapter keeps its own selection map, which peringatanHapusBarang
                            // reads. The title counts the ListView's checked items instead.
                            objadapter.toggleSelection(position);
                        }

                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.hapus:
                                    peringatanHapusBarang(objadapter, mode);
                                    return true;
                                default:
                                    return false;
                            }
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                            // Ending the action mode in any way, including mode.finish after a
                            // successful delete, clears the adapter's selection.
                            objadapter.removeSelection();
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            // Returning false means the action menu needs no update after it is
                            // created.
                            return false;
                        }
                    });

        }
    }

    /**
     * Builds the delete confirmation dialog. "Tidak" only closes it. "Ya" deletes each selected
     * month locally, collects that month's transactions, shows progress and pushes through
     * Sinkronisasi. Once the push finishes, success restores stock if asked, removes the rows and
     * reloads, and failure rolls back.
     */
    private void peringatanHapusBarang(final LaporanPerBulanAdapter objadapter, final ActionMode mode) {
        final android.app.AlertDialog alert;
        final android.app.AlertDialog.Builder del = new android.app.AlertDialog.Builder(LaporanPerBulan.this);
        // The dialog is created before the button listeners are set so that they can close it; its
        // content view is attached just before show.
        alert = del.create();
        final View dialogview = LayoutInflater.from(LaporanPerBulan.this).inflate(R.layout.dialog_hapus_transaksi, null);
        final CheckBox checkBox = dialogview.findViewById(R.id.ck);
        Button batal = dialogview.findViewById(R.id.tidak);
        Button verifikasi = dialogview.findViewById(R.id.ya);
        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });
        verifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selection map goes from list position to checked state; entries whose value
                // is false are skipped in both loops.
                final SparseBooleanArray selected = objadapter
                        .getSelectedIds();
                final ModelLaporan ml = new ModelLaporan(LaporanPerBulan.this);
                final ArrayList<DataTransaksi> dataKembali = new ArrayList<>();

                // Loop all selected items
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        // Get the selected item
                        DataPerBulan selecteditem = objadapter
                                .getItem(selected.keyAt(i));
                        // The delete key is the year joined to the month; for example, period
                        // "2024" and month "3" give "2024-3", the same format the row click uses.
                        ml.deleteLaporanPerbulan(period + "-" + selecteditem.getBulan());
                        // The month's sales are read now: a successful push removes them.
                        dataKembali.addAll(ml.kembaliDataTransaksiByBulan(period + "-" + selecteditem.getBulan()));
                    }
                }

                // Runs after the push finishes; nothing on screen changes until then, apart from
                // the progress dialog.
                Sinkronisasi.TaskListener listener = new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean result) {
                        if (result) {
                            // Only when the dialog checkbox is ticked do the months' sales, read
                            // before the push, get their stock back.
                            if (checkBox.isChecked()) {
                                ml.kembalikanStok(dataKembali);
                            }

                            // Loop all selected items
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                // Walking the selection from the highest position down means each
                                // removal leaves the positions still to be read unchanged.
                                if (selected.valueAt(i)) {
                                    // Get the selected item
                                    DataPerBulan selecteditem = objadapter
                                            .getItem(selected.keyAt(i));
                                    // Remove selected items following the ids
                                    objadapter.remove(selecteditem);
                                }
                            }

                            // After a successful push deleteLaporan runs, and after a failed one
                            // rollbackLaporan runs instead, so the local deletions above are
                            // always followed by exactly one of the two.
                            ml.deleteLaporan();
                            Toast.makeText(LaporanPerBulan.this, "Success", Toast.LENGTH_SHORT).show();

                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.hide();
                                }
                            }

                            // The action mode is finished only after the removals, because ending
                            // it clears the selection those loops read.
                            mode.finish();

                            alert.cancel();

                            // Reloading rebuilds both lists, the chart and a new adapter from the
                            // database, so the screen matches what is left after the delete.
                            showLaporanBulanTahun(period);
                        } else {
                            ml.rollbackLaporan();
                            // On failure the confirmation dialog and the action mode stay open
                            // with the same selection, so the user can try again.
                            connectionFailed();
                        }

                    }
                };

                Sinkronisasi sinkronisasi = new Sinkronisasi(LaporanPerBulan.this);
                // The progress dialog is shown before the push starts and is hidden on either
                // outcome.
                prog();
                sinkronisasi.pushTransaksi(listener);
            }
        });
        alert.setView(dialogview);
        alert.show();
    }

    /**
     * Creates the indeterminate dialog only once; later calls show the same instance again.
     */
    private void prog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(LaporanPerBulan.this);
            progressDialog.setMessage("Connection to Cloud");
            progressDialog.setIndeterminate(true);
        }

        progressDialog.show();
    }

    /**
     * The adapter calls this after its own delete, and the list is reloaded only when that delete
     * succeeded.
     */
    @Override
    public void deleteSuccess(boolean isSuccess) {
        if (isSuccess)
            showLaporanBulanTahun(period);
    }

    /**
     * The share and export paths differ only in the mode string passed to
     * exportLaporanTransaksiBulan ("share" or "show"). The file name ends with the timestamp from
     * getDate, which follows the pattern yyyy-MM-dd HH.mm.ss.
     */
    private void shareExcel() {
        String datetime = getDate();
        String filename = "Laporan Transaksi per Bulan " + datetime;
        ModelLaporan ml = new ModelLaporan(this);
        ml.exportLaporanTransaksiBulan(period, filename, "share");
    }

    private void exportExcel() {
        String datetime = getDate();
        String filename = "Laporan Transaksi per Bulan " + datetime;
        ModelLaporan ml = new ModelLaporan(this);
        ml.exportLaporanTransaksiBulan(period, filename, "show");
    }

    /**
     * Each export is gated by its own role preference, which defaults to 1 (allowed) when it is
     * missing. Home is the last case, so the missing break does not matter, and every item also
     * reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences pref = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        switch (item.getItemId()) {
            case R.id.excel:
                if (pref.getInt("laporan_export_excel", 1) == 1)
                    exportExcel();
                else
                    Toast.makeText(this, "No Access", Toast.LENGTH_LONG).show();
                break;
            case R.id.share:
                if (pref.getInt("laporan_share_excel", 1) == 1)
                    shareExcel();
                else
                    Toast.makeText(this, "No Access", Toast.LENGTH_LONG).show();
                break;
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns an empty string if formatting throws, so callers always get a string, possibly
     * empty.
     */
    private String getDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss",
                Locale.US);
        Calendar calendar = Calendar.getInstance();
        String date = "";
        try {
            date = df.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Always writes to <folder>/<filename>.png and overwrites any existing file. If writing fails,
     * null is returned.
     */
    private File savebitmap(String filename, Bitmap bmp) {
        SharedPreferences myPrefs = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String id = myPrefs.getString("id", "");

        String root = Environment.getExternalStorageDirectory().toString() + "/KasirPintar/" + id + "/Laporan";
        File folder = new File(root);
        folder.mkdirs();
        File image;
        image = new File(filename + ".png");

        // Encode the file as a PNG image.
        if (image.exists()) {
            image.delete();
            image = new File(folder, filename + ".png");
            Log.e("file exist", "" + image + ",Bitmap= " + filename);
        }
        try {
            // The file is always opened inside the report folder, and FileOutputStream truncates
            // an existing file, so a new image for the same period replaces the old one.
            image = new File(folder, filename + ".png");
            try (FileOutputStream outStream = new FileOutputStream(image)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                /* 100 to keep full quality of the image */
                outStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null result makes launchSimpanStruk skip sharing on versions below Q.
            return null;
        }

        return image;
    }

    /**
     * On Q and above the file argument is not used: it takes a fresh screenshot of the chart area
     * and saves it through ScopeStorage. Below Q it shares the given file, through a FileProvider
     * content URI on Lollipop and above or a plain file URI before that; the authority string must
     * match the provider declared in the manifest.
     */
    private void shareImage(File file) {
        Uri uri = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            View rootView = this.findViewById(R.id.linier_banyak);
            Bitmap bitmap = ScreenShott.getInstance().takeScreenShotOfView(rootView);
            ScopeStorage ss = new ScopeStorage();
            uri = ss.saveImage(this, bitmap, period, "KasirPintar/Laporan/", false);
        } else {
            File filepath = file;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                uri = FileProvider.getUriForFile(this, "org.lanvobex.kasirpintar.provider", filepath);
            else
                uri = Uri.fromFile(filepath);
        }


        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The grant flags let the app chosen in the chooser open the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("image/png");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "Lihat grafik laporan per jam ku @ by Kasir Pintar");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // If no app can handle the share, the exception is only logged and nothing else happens.
        try {
            startActivity(Intent.createChooser(intent, "Share to ..."));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            // The up arrow sends android.R.id.home, which onOptionsItemSelected turns into
            // onBackPressed.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Reconfigures the chart on every call and replaces its data. Only the right axis is shown,
     * and the x axis runs in whole months starting at 0.
     */
    private void showGrafik(List<DataPerBulan> data, String tipe) {
        mChart = findViewById(R.id.chart1);
        mChart.getDescription().setEnabled(false);

        mChart.setBackgroundColor(Color.WHITE);
        mChart.setDrawGridBackground(false);

        mChart.getLegend().setEnabled(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        // A granularity of 1 keeps the axis from showing fractional steps for counts.
        rightAxis.setGranularity(1f);
        rightAxis.setTextColor(getResources().getColor(R.color.Abu));

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        // A granularity of 1 keeps the x labels on whole month numbers, which the formatter below
        // turns into names.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.Abu));

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Falls back to "0" if the lookup throws. For example, a value of 12.0 becomes
                // index 12 and shows "Dec".
                String result = "0";
                try {
                    result = monthNames[(int) (value) % monthNames.length];

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }
        });


        CombinedData data1 = new CombinedData();
        data1.setData(generateLineData(data, tipe));
        // The right axis starts at 0 unless the data dips lower, for example a month with negative
        // profit of -500, in which case it starts at -500 so the line is not cut off.
        rightAxis.setAxisMinimum(Math.min(0f, data1.getYMin()));

        mChart.setData(data1);
        // invalidate forces the chart to redraw with the new data.
        mChart.invalidate();

    }


    /**
     * Always starts the line with (0, 0), then adds one point per row: x is the month parsed as a
     * float, and y is the count, revenue or profit chosen by tipe. For example, month "3" with
     * counter 12 gives (3, 12). An unknown tipe yields only the origin. getBulan must hold a
     * number, or parseFloat throws.
     */
    private LineData generateLineData(List<DataPerBulan> data, String tipe) {
        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();
        // start the line at the origin
        entries.add(new Entry(0, 0));

        if (tipe.equals("jumlah_transaksi")) {
            for (DataPerBulan dphh : data) {
                entries.add(new Entry(Float.parseFloat(dphh.getBulan()), (float) dphh.getCounter()));
            }
        } else if (tipe.equals("pendapatan")) {
            for (DataPerBulan dphh : data) {
                entries.add(new Entry(Float.parseFloat(dphh.getBulan()), (float) dphh.getTotal()));
            }
        } else if (tipe.equals("keuntungan")) {
            for (DataPerBulan dphh : data) {
                entries.add(new Entry(Float.parseFloat(dphh.getBulan()), (float) dphh.getUntung()));
            }
        }

        // Assigning the field each time keeps the share toggles working on the data set that is
        // currently drawn.
        lineDataSet = new LineDataSet(entries, "Line DataSet");
        lineDataSet.setColor(Color.rgb(240, 238, 70));
        lineDataSet.setLineWidth(2.5f);
        lineDataSet.setCircleColor(Color.rgb(240, 238, 70));
        lineDataSet.setCircleRadius(5f);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.setDrawValues(true);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setValueTextColor(Color.rgb(0, 0, 0));

        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            lineDataSet.setDrawFilled(true);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            lineDataSet.setFillDrawable(drawable);
        } else {
            lineDataSet.setFillColor(Color.rgb(240, 238, 70));
        }

        // Plotting against the right axis matches showGrafik, which disables the left axis.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        d.addDataSet(lineDataSet);

        return d;
    }

    /**
     * period must be set before showLaporanBulanTahun, which uses it for the query and for the key
     * passed to the adapter; the layout must also be set first, because that method looks up
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // read the period key
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Whenever any extras bundle is present, period takes the "KEY" string from it, even
            // if that string is null.
            period = extras.getString("KEY");
        } else {
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
            String currentDateTimeString = sdf.format(d);
            period = currentDateTimeString;
        }

        setContentView(R.layout.view_laporan_struk);
        showLaporanBulanTahun(period);
        showActionBar();
        shareGraphLayout = findViewById(R.id.share_graph);
        shareGraphLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button stays hidden while sharing runs; launchSimpanStruk makes it
                // visible again on every path.
                shareGraphLayout.setVisibility(View.INVISIBLE);
                dialogKonsirmasiShare();
            }
        });

        // Any exception while wiring the show-more toggle is only logged, so the rest of the
        // screen still works.
        try {
            final LinearLayout linier_banyak = findViewById(R.id.linier_banyak);
            final LinearLayout tampilkan = findViewById(R.id.tampilkan_lebih);
            final ImageView img_tampilkan = findViewById(R.id.img_tampilkan);
            tampilkan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The toggle follows the section's current visibility: a visible section
                    // collapses and the arrow turns to 180°, otherwise it expands and the arrow
                    // turns back to 0°.
                    if (linier_banyak.getVisibility() == View.VISIBLE) {
                        img_tampilkan.animate().rotation(180f).start();
                        collapse(linier_banyak);
                    } else {
                        img_tampilkan.animate().rotation(0f).start();
                        expand(linier_banyak);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Both answers call
     * launchSimpanStruk, which is what puts the hidden share button back.
     */
    public void dialogKonsirmasiShare() {
        android.app.AlertDialog alert = new android.app.AlertDialog.Builder(this).create();
        alert.setTitle(getResources().getString(R.string.bagikan_grafik));
        alert.setMessage(getResources().getString(R.string.apakah_ingin_menampilkan_nominal_pada_grafik));
        alert.setCancelable(false);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.database_sub_barang_iya), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                launchSimpanStruk();
                dialog.dismiss();
            }
        });
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.database_sub_barang_tidak), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Choosing not to show amounts hides the axis labels and point values before the
                // screenshot. launchSimpanStruk turns both back on.
                mChart.getAxisRight().setDrawLabels(false);
                lineDataSet.setDrawValues(false);
                launchSimpanStruk();
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Without the storage permission it only asks for it, takes no screenshot, and does not retry
     * the share here. In every case it then turns the chart labels back on and shows the share
     * button again.
     */
    public void launchSimpanStruk() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        else {
            View rootView = this.findViewById(R.id.linier_banyak);
            Bitmap bitmap = ScreenShott.getInstance().takeScreenShotOfView(rootView);
            File saved = savebitmap(period, bitmap);
            // On Q and above shareImage is called even when saving returned null, because there it
            // takes and stores its own screenshot.
            if (saved != null || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                shareImage(saved);
            }

            // logevent firebase
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            // The analytics event is logged whenever the permission was granted, whether or not an
            // image was actually shared.
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "receipt_share");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        }
        // As in LaporanPerHari: a declined nominal display never sticks to the chart.
        mChart.getAxisRight().setDrawLabels(true);
        lineDataSet.setDrawValues(true);
        shareGraphLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Like pendapatan and keuntungan, it is public, returns void and takes a View, the signature
     * that an android:onClick attribute in a layout needs. It redraws from dataAscending when its
     * own role preference is 1, which is also the default, and draws an empty chart otherwise.
     */
    public void jmlTransaksi(View view) {
        SharedPreferences pref = getSharedPreferences("shared_role", Context.MODE_PRIVATE);

        int jmlTransaksi = pref.getInt("laporan_jumlah_transaksi", 1);

        if (jmlTransaksi == 1)
            showGrafik(dataAscending, "jumlah_transaksi");
        else
            showGrafik(new ArrayList<DataPerBulan>(), "jumlah_transaksi");
    }

    /**
     * Same pattern, using the "laporan_pendapatan" preference and revenue values.
     */
    public void pendapatan(View view) {
        SharedPreferences pref = getSharedPreferences("shared_role", Context.MODE_PRIVATE);

        int pendapatan = pref.getInt("laporan_pendapatan", 1);

        if (pendapatan == 1)
            showGrafik(dataAscending, "pendapatan");
        else
            showGrafik(new ArrayList<DataPerBulan>(), "pendapatan");
    }

    /**
     * Same pattern, using the "laporan_keuntungan" preference and profit values, which can be
     * negative; showGrafik lowers the axis minimum to fit them.
     */
    public void keuntungan(View view) {
        SharedPreferences pref = getSharedPreferences("shared_role", Context.MODE_PRIVATE);

        int untung = pref.getInt("laporan_keuntungan", 1);

        if (untung == 1)
            showGrafik(dataAscending, "keuntungan");
        else
            showGrafik(new ArrayList<DataPerBulan>(), "keuntungan");
    }
}
