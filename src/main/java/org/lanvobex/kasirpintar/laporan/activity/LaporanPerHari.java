/*
 * Shows one month of daily sales as a list, newest day first, and a line chart, oldest day first,
 * for the month in periode. onCreate resolves periode, then showLaporanHari loads both orderings
 * through ModelLaporan, draws the chart and builds the list. The chart buttons, the list, the
 * deletion flow, the adapter callback and the return from LaporanPerJam all funnel back into
 * showGrafik or showLaporanHari. Role flags in the "shared_role" preferences gate each graph type
 * and the Excel actions, and a missing flag counts as allowed. Deleting days pushes to the cloud
 * through Sinkronisasi and then commits or rolls back the local report.
 */
package org.lanvobex.kasirpintar.laporan.activity;

import android.Manifest;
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
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

import github.nisrulz.screenshott.ScreenShott;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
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
import org.lanvobex.kasirpintar.laporan.adapter.LaporanPerHariAdapter;
import org.lanvobex.kasirpintar.laporan.model.DataPerHari;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;

public class LaporanPerHari extends AppCompatActivity implements  LaporanPerHariAdapter.callback {
    /**
     * Month key in "yyyy-MM" form. It is passed to every ModelLaporan query and export, is used as
     * the screenshot file name, and is the prefix of the key sent to LaporanPerJam.
     */
    public String periode=null;
    /**
     * Holds the last data set built by generateLineData, so the share dialog and launchSimpanStruk
     * can switch its value labels off and back on.
     */
    public LineDataSet lineDataSet;
    /**
     * Both lists hold the same days. dataDesc feeds the list and dataAsc feeds the chart, because
     * MPAndroidChart expects line entries sorted by x.
     */
    public List<DataPerHari> dataAsc, dataDesc;
    /**
     * Created once by prog and reused for every push. It is hidden rather than dismissed, so the
     * same instance can be shown again.
     */
    public ProgressDialog progressDialog;
    public LinearLayout shareGraphLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras the current month is used. A bundle that lacks "KEY" leaves periode null.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            periode = bundle.getString("KEY");
        } else {
            Date dayOne = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.US);
             periode = format.format(dayOne);
        }
        // The content view must be set before showLaporanHari, since that method looks up the
        // chart and the list by id.
        setContentView(R.layout.view_laporan_struk);

        showLaporanHari(periode);
        showActionBar();
        shareGraphLayout = findViewById(R.id.share_graph);
        shareGraphLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share button is hidden while the confirm dialog is up. Because that dialog
                // cannot be cancelled, one of its buttons always reaches launchSimpanStruk, which
                // makes the button visible again.
                shareGraphLayout.setVisibility(View.INVISIBLE);
                dialogKonsirmasiShare();
            }
        });
        try{
            final LinearLayout linierBanyak = findViewById(R.id.linier_banyak);
            LinearLayout tampilkanLebih = findViewById(R.id.tampilkan_lebih);

            final ImageView imgTampilkan = findViewById(R.id.img_tampilkan);
            tampilkanLebih.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chevron rotates to 180 when the section collapses and back to 0 when it
                    // expands. The section still counts as VISIBLE until a collapse animation
                    // finishes.
                    if (linierBanyak.getVisibility()== View.VISIBLE) {
                        imgTampilkan.animate().rotation(180).start();
                        collapse(linierBanyak);
                    }else {
                        imgTampilkan.animate().rotation(0).start();
                        expand(linierBanyak);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shrinks the view from its current measured height down to 0, then sets it GONE on the last
     * frame. Its height param is left at the last animated value, and expand overwrites it.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    // Height falls linearly with time. For an initialHeight of 300 px at
                    // interpolatedTime 0.5, the height is 300 - 150 = 150 px.
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density)+100);

        v.startAnimation(a);
    }

    /**
     * Measures the view at its parent's exact width with unbounded height to find its natural
     * height. The view is then grown from 1 px up to that height.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The view is made visible only after its height is forced to 1 px, so it does not appear
        // at full size for a frame before the animation starts.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT instead of the measured pixel height, so
                // later content changes can still resize the section.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? RelativeLayout.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density)+100);
        v.startAnimation(a);
    }
    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Builds a single line whose x is the day of the month and whose y is the metric chosen by
     * jenis. A jenis other than the three known ones yields only the origin point.
     */
    private LineData  generateLineData(List<DataPerHari> data, String jenis) {

        LineData d = new LineData();
        ArrayList<Entry> entries = new ArrayList<Entry>();

        // A fixed origin point at (0, 0) starts every line. An empty data list (no access) still
        // draws this single point.
        entries.add(new Entry(0, 0f));

        if(jenis.equals("jumlah_transaksi")){
            for (DataPerHari dataku:data){

                // The day number is taken from the date part of getHari(). A value in the form
                // "yyyy-MM-dd ..." is split on the space, then on "-", and the third piece "07"
                // gives x = 7. A value without two dashes would throw here.
                String[] split2=dataku.getHari().split(" ");
                String[] split=split2[0].split("-");

                entries.add(new Entry(Float.parseFloat(split[2]), (Float.valueOf((float) dataku.getCounter()).floatValue())));
            }
        } else if(jenis.equals("pendapatan")){
            for (DataPerHari dataku:data){

                String[] split2=dataku.getHari().split(" ");
                String[] split=split2[0].split("-");

                entries.add(new Entry(Float.parseFloat(split[2]), (Float.valueOf((float) dataku.getTotal()).floatValue())));
            }
        }else if(jenis.equals("keuntungan")){
            for (DataPerHari dataku:data){

                String[] split2=dataku.getHari().split(" ");
                String[] split=split2[0].split("-");

                entries.add(new Entry(Float.parseFloat(split[2]), (Float.valueOf((float) dataku.getUntung()).floatValue())));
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

        // Below API 18 the area under the line gets a flat fill color instead of the drawable.
        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            lineDataSet.setDrawFilled(true);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            lineDataSet.setFillDrawable(drawable);
        } else {
            lineDataSet.setFillColor(Color.rgb(240, 238, 70));
        }


        // The line is bound to the left axis, which is hidden. showGrafik copies the right axis
        // bounds onto it, so the visible right-axis labels match the plotted values.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        d.addDataSet(lineDataSet);

        return d;
    }

    public CombinedChart mChart;
    /**
     * Static accessor, used by the share dialog and launchSimpanStruk to reach the right axis.
     */
    public static CombinedChart getChart(LaporanPerHari graph){
        return graph.mChart;
    }
    /**
     * Redraws chart1 from scratch for the given days and metric. It is called on every load and by
     * each metric button.
     */
    private void showGrafik(List<DataPerHari> data, String jenis) {
        mChart = findViewById(R.id.chart1);
        mChart.getDescription().setEnabled(false);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setDrawGridBackground(false);

        Legend l = mChart.getLegend();
        // hide the color "square"
        l.setEnabled(false);

        YAxis rightAxis = mChart.getAxisRight();

        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularity(1f);
        rightAxis.setTextColor(getResources().getColor(R.color.Abu));

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The x axis starts at 0 so the origin point sits on the left edge, and a granularity of 1
        // keeps the labels on whole days.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.Abu));


        CombinedData chart = new CombinedData();
        chart.setData(generateLineData(data, jenis));

        // Both axes are padded by 2 past the data. With days up to 14 and a peak of 9, x runs 0 to
        // 16 and y runs 0 to 11. The y minimum stays at 0 unless some value, such as a loss under
        // keuntungan, is negative.
        xAxis.setAxisMaximum(chart.getXMax() + 2f);
        rightAxis.setAxisMinimum(Math.min(0f, chart.getYMin()));
        rightAxis.setAxisMaximum(chart.getYMax() + 2f);
        leftAxis.setAxisMinimum(rightAxis.getAxisMinimum());
        leftAxis.setAxisMaximum(rightAxis.getAxisMaximum());
        mChart.setData(chart);
        mChart.invalidate();
    }
    /**
     * Reloads both orderings for the month and rebuilds the chart and the list. The chart always
     * falls back to the transaction-count view, whichever metric was shown before.
     */
    private void showLaporanHari(final String periode) {
        ModelLaporan modelLaporan = new ModelLaporan(this);

        ListView listView = findViewById(R.id.listTransaksiBarang);

        dataDesc = modelLaporan.perHari(periode, "desc");
        dataAsc = modelLaporan.perHari(periode, "asc");

        List<DataPerHari> dataPerHariOrNot = new ArrayList<>();

        SharedPreferences role = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        // Without the count permission an empty list is passed, so the chart shows only the origin
        // point while the list still shows every day.
        if (role.getInt("laporan_jumlah_transaksi", 1) == 1) {
            dataPerHariOrNot = dataAsc;
        }

        showGrafik(dataPerHariOrNot, "jumlah_transaksi");

        // An empty month replaces the report adapter with a single message row. Clicks and
        // multi-select are turned off for it, so the listeners below only apply to real rows.
        if (dataDesc.size() == 0) {

            List<DataNotifikasi> dataNotifikasis = new ArrayList<>();
            dataNotifikasis.add(new DataNotifikasi(0, getResources().getString(R.string.laporan_kosong)));

            NotifikasiAdapterListView notifikasiAdapterListView = new NotifikasiAdapterListView(LaporanPerHari.this, 0, dataNotifikasis);
            listView.setAdapter(notifikasiAdapterListView);
            listView.setOnItemClickListener(null);
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        } else {

            final LaporanPerHariAdapter adapter = new LaporanPerHariAdapter(this, 0, dataDesc);
            // The adapter reports deletions back through deleteSuccess, which reloads this screen.
            adapter.setCallback(this);
            listView.setAdapter(adapter);

            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent mIntent = new Intent(LaporanPerHari.this, LaporanPerJam.class);
                    // The row view's tag is appended to the month to form LaporanPerJam's key, so
                    // the adapter must tag each row. Request code 1 is what onActivityResult
                    // checks before reloading.
                    mIntent.putExtra("KEY", LaporanPerHari.this.periode + "-" + view.getTag());
                    startActivityForResult(mIntent, 1);
                }
            });

            listView.setDividerHeight(1);

            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    actionMode.getMenuInflater().inflate(R.menu.hapus_data, menu);
                    menu.findItem(R.id.hapus);
                    return true;
                }

                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // The ListView's checked count drives the title, while toggleSelection keeps
                    // the adapter's own selection set in step. peringatanHapusBarang reads the
                    // positions to delete from that adapter set.
                    mode.setTitle(listView.getCheckedItemCount() + " Selected");
                    adapter.toggleSelection(position);
                }

                @Override
                public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.hapus:
                            peringatanHapusBarang(adapter, mode);
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                    // Closing the action mode, including through mode.finish after a successful
                    // delete, clears the adapter's selection.
                    adapter.removeSelection();
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    // Returning false tells the framework the menu was not changed, so the delete
                    // item inflated in onCreateActionMode stays as it is.
                    return false;
                }
            });
        }
    }

    public static void callShowGrafik(LaporanPerHari laporanPerHari, List<DataPerHari> data, String jenis){
        laporanPerHari.showGrafik(data, jenis);
    }
    /**
     * Confirm dialog for deleting the selected days. The checkbox decides whether the sold stock
     * is put back once the cloud push succeeds.
     */
    private void peringatanHapusBarang(final LaporanPerHariAdapter adapter, final ActionMode mode) {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_hapus_transaksi, null);

        Button tidak = dialogView.findViewById(R.id.tidak);
        Button ya = dialogView.findViewById(R.id.ya);
        final CheckBox checkBox = dialogView.findViewById(R.id.ck);

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SparseBooleanArray selectedIds = adapter.getSelectedIds();
                final ModelLaporan laporan = new ModelLaporan(LaporanPerHari.this);
                final ArrayList<DataTransaksi> dataKembali = new ArrayList<>();

                // SparseBooleanArray keeps its keys in ascending order, so walking i downward
                // visits the highest list position first.
                for (int i = (selectedIds.size() - 1); i >= 0; i--) {
                    if (selectedIds.valueAt(i)) {

                        DataPerHari selecteditem = adapter.getItem(selectedIds.keyAt(i));
                        final String[] perhari = selecteditem.getHari().split(" ");
                        // The local per-day report is deleted before the push. A failed push
                        // undoes it with rollbackLaporan, and a successful one finishes it with
                        // deleteLaporan. The day's sales are read now: the push removes them.
                        laporan.deleteLaporanPerhari(perhari[0]);
                        dataKembali.addAll(laporan.kembaliDataTransaksiByTanggal(perhari[0]));
                    }
                }

                Sinkronisasi sinkronisasi = new Sinkronisasi(LaporanPerHari.this);
                // The progress dialog is shown before the push starts. Both the success branch and
                // connectionFailed hide it again.
                prog();
                sinkronisasi.pushTransaksi(new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean result) {
                        if (result){
                            // The days' sales read before the push get their stock back only
                            // when the box is ticked.
                            if (checkBox.isChecked()) {
                                laporan.kembalikanStok(dataKembali);
                            }

                            // Items are removed from the highest position down, so each remaining
                            // key still points at its row. With positions 1 and 3 selected, 3 goes
                            // first; removing 1 first would shift the item at 3 to 2.
                            for (int i = (selectedIds.size() - 1); i >= 0; i--) {
                                if (selectedIds.valueAt(i)) {
                                    DataPerHari selecteditem = adapter.getItem(selectedIds.keyAt(i));
                                    adapter.remove(selecteditem);
                                }
                            }
                            // This runs only after the adapter rows are gone and before
                            // mode.finish, which would clear the selection these loops read.
                            laporan.deleteLaporan();
                            Toast.makeText(LaporanPerHari.this, "Success", Toast.LENGTH_SHORT).show();
                            if (progressDialog!=null && progressDialog.isShowing()){
                                progressDialog.hide();
                            }

                            mode.finish();
                            dialog.cancel();
                            showLaporanHari(periode);
                        } else {
                            // On failure the dialog and the action mode stay open with the same
                            // selection, so tapping "ya" again repeats the local delete and the
                            // push.
                            laporan.rollbackLaporan();
                            callConnectionFailed(LaporanPerHari.this);
                        }
                    }
                });
            }
        });
        dialog.setView(dialogView);
        dialog.show();

    }

    /**
     * Static wrappers that let code holding a LaporanPerHari reference trigger the private
     * progress and failure handling.
     */
    public static void callProgress(LaporanPerHari laporanPerHari){
        laporanPerHari.prog();
    }
    public static void callConnectionFailed(LaporanPerHari laporanPerHari){
        laporanPerHari.connectionFailed();
    }
    /**
     * Shows the connection-failure dialog and hides any progress dialog still on screen, so a
     * failed push does not leave the spinner up.
     */
    private void connectionFailed() {
        new AlertDialogCustom(this).simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
                getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.hide();
        }
    }
    /**
     * Lazily creates the indeterminate dialog, then shows it on every call.
     */
    private void prog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Connection to Cloud");
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with attachBaseContext so that the locale chosen through LocaleChanger is applied
        // to this screen.
        ActivityRecreationHelper.onResume(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.laporan_transaksi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences role = getSharedPreferences("shared_role", Context.MODE_PRIVATE);

        int id = item.getItemId();
        switch (id) {
            case R.id.excel:
                // Both Excel actions build the same timestamped name and call the same export.
                // Only the mode string differs: "show" or "share".
                if (role.getInt("laporan_export_excel", 1) == 1) {
                    exportExcel();
                } else {
                    Toast.makeText(LaporanPerHari.this, "No Access", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.share:
                if (role.getInt("laporan_share_excel", 1) == 1) {
                    shareExcel();
                } else {
                    Toast.makeText(LaporanPerHari.this, "No Access", Toast.LENGTH_LONG).show();
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Every branch falls through to the superclass, and its return value is what this method
        // returns.
        return super.onOptionsItemSelected(item);
    }

    private void exportExcel() {
        String tanggal = getDate();
        String namaFile = "Laporan Transaksi per Hari " + tanggal;
        ModelLaporan laporan = new ModelLaporan(this);
        laporan.exportLaporanTransaksiHari(periode, namaFile, "show");
    }

    private void shareExcel() {
        String tanggal = getDate();
        String namaFile = "Laporan Transaksi per Hari " + tanggal;
        ModelLaporan laporan = new ModelLaporan(this);
        laporan.exportLaporanTransaksiHari(periode, namaFile, "share");
    }
    private String getDate() {
        // Dots separate the time fields because colons are not valid in file names on many file
        // systems. Locale.US keeps the digits ASCII whatever the app's locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.US);
        String dateTime = "";
        Calendar calendar = Calendar.getInstance();
        try {
            dateTime = simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string if formatting throws, which leaves the file name ending in a
        // trailing space.
        return dateTime;
    }

    /**
     * Handlers with a View parameter that switch the chart to one metric, each gated by its own
     * role key. When access is denied the chart shows only the origin point.
     */
    public void jmlTransaksi(View view) {
        SharedPreferences role = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        List<DataPerHari> dataPerHariOrNot = new ArrayList<>();

        if (role.getInt("laporan_jumlah_transaksi", 1) == 1) {
            dataPerHariOrNot = dataAsc;
        }

        showGrafik(dataPerHariOrNot, "jumlah_transaksi");
    }

    public void pendapatan(View view) {
        SharedPreferences role = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        List<DataPerHari> dataPerHariOrNot = new ArrayList<>();

        if (role.getInt("laporan_pendapatan", 1) == 1) {
            dataPerHariOrNot = dataAsc;
        }

        showGrafik(dataPerHariOrNot, "pendapatan");

    }

    public void keuntungan(View view) {
        SharedPreferences role = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        List<DataPerHari> dataPerHariOrNot = new ArrayList<>();

        if (role.getInt("laporan_keuntungan", 1) == 1) {
            dataPerHariOrNot = dataAsc;
        }

        showGrafik(dataPerHariOrNot, "keuntungan");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the LaporanPerJam launch. The list and chart are reloaded only when
        // that screen returns RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                showLaporanHari(periode);
            }
        }
    }

    /**
     * Asks whether amounts should appear in the shared image. "No" turns off the right-axis labels
     * and the point values before the screenshot, and launchSimpanStruk turns them back on
     * afterwards.
     */
    public void dialogKonsirmasiShare() {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getResources().getString(R.string.bagikan_grafik));
        dialog.setMessage(getResources().getString(R.string.apakah_ingin_menampilkan_nominal_pada_grafik));
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.database_sub_barang_iya),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        launchSimpanStruk();
                        dialog.dismiss();
                    }
                });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.database_sub_barang_tidak),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getChart(LaporanPerHari.this).getAxisRight().setDrawLabels(false);
                        lineDataSet.setDrawValues(false);
                        launchSimpanStruk();
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Without write permission this call only requests it and shares nothing; a later tap after
     * the grant takes the screenshot. In both paths the labels, values and share button are
     * restored at the end.
     */
    public void launchSimpanStruk() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);

        } else {
            final View screen = findViewById(R.id.linier_banyak);
            // Only the linier_banyak section is captured, and this happens while the label flags
            // chosen in the dialog are still in effect.
            Bitmap bitmap = ScreenShott.getInstance().takeScreenShotOfView(screen);
            File saved = savebitmap(periode, bitmap);
            // On API 29 and above a null file is still shared, because shareImage ignores the file
            // there and saves through ScopeStorage.
            if (saved != null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                shareImage(saved);
            }
        }

        // The restore runs after shareImage returns, so the second screenshot taken on API 29 and
        // above still sees the hidden labels.
        getChart(this).getAxisRight().setDrawLabels(true);
        lineDataSet.setDrawValues(true);
        shareGraphLayout.setVisibility(View.VISIBLE);

    }

    /**
     * On API 29 and above, takes a fresh screenshot and stores it through ScopeStorage under
     * "KasirPintar/Laporan/". Older versions wrap the given file in a content Uri, or a file Uri
     * before Lollipop.
     */
    private void shareImage(File imagePath) {
        Uri bmpUri = null;

        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
            View view = findViewById(R.id.linier_banyak);
            Bitmap bitmap = ScreenShott.getInstance().takeScreenShotOfView(view);
            Context context = this;

            bmpUri = new ScopeStorage().saveImage(context, bitmap, periode,"KasirPintar/Laporan/", false);
        } else {
            // imagePath already points to the saved PNG in the report folder
            File file = imagePath;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This authority has to match a FileProvider declared in the app manifest, or
                // getUriForFile throws.
                bmpUri = FileProvider.getUriForFile(this, "org.lanvobex.kasirpintar.provider", file);
            } else {
                bmpUri = Uri.fromFile(file);
            }
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The grant flags let the receiving app open the Uri without holding storage permission
        // itself.
        shareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Lihat grafik laporan per jam ku @ by Kasir Pintar");
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        try {
            startActivity(Intent.createChooser(shareIntent, "Share to ..."));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private File savebitmap(String filename, Bitmap bmp) {
        File file = null;
        final SharedPreferences prefsLogin = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String userId = prefsLogin.getString("id", "");
        // The folder is per user, taken from the "id" in the "myloginapp" preferences. The file is
        // named after periode, so it looks like "<root>/KasirPintar/<id>/Laporan/yyyy-MM.png".
        String paths = Environment.getExternalStorageDirectory() + "/KasirPintar/" + userId + "/Laporan";

        File dir = new File(paths);
        // The result of mkdirs is ignored. If the folder cannot be made, the stream below throws
        // and null is returned.
        dir.mkdirs();

        File f = new File(filename + ".png");
        if (f.exists()) {
            f.delete();
            f = new File(paths, filename + ".png");
            Log.e("file exist", "" + f + ",Bitmap= " + filename);
        }

        try {
            // FileOutputStream truncates an existing file, so sharing the same month again
            // overwrites its PNG.
            file = new File(paths, filename + ".png");
            // The File is created before the stream opens; a failed write returns null instead.
            OutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }

    @Override
    public void deleteSuccess(boolean result) {
        if (result) {
            showLaporanHari(periode);
        }
    }
}
