/*
 * Shows a yearly sales report as a line chart and a list, and lets the user delete years or share
 * the chart. Per-year rows are loaded twice: descending order fills the list and ascending order
 * feeds the chart. Access flags stored in the "shared_role" preferences decide which chart metrics
 * and menu actions are allowed. Deleting years collects their transactions, pushes them through
 * Sinkronisasi, then either finishes the delete or rolls it back. Sharing goes from a confirmation
 * dialog to a screenshot, a saved PNG and a send chooser, and it briefly hides the chart's numbers
 * if the user declines to show them.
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
import android.view.MenuInflater;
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
import com.github.mikephil.charting.components.Legend;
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
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.laporan.adapter.LaporanPerTahunAdapter;
import org.lanvobex.kasirpintar.laporan.model.DataPerTahun;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.model.DataNotifikasi;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;

public class LaporanPerTahun extends AppCompatActivity implements LaporanPerTahunAdapter.callback{
    /**
     * Created lazily by prog and reused on later calls; it stays null until the first delete
     * starts a push, so every hide checks for null first.
     */
    public ProgressDialog progressDialog;
    /**
     * The data set built by the latest generateLineData call. The share dialog switches its value
     * labels off and launchSimpanStruk switches them back on, so a chart must have been drawn
     * before sharing, which onCreate ensures.
     */
    public LineDataSet lineDataSet;
    /**
     * The share button, hidden while a share is in progress and shown again at the end of
     * launchSimpanStruk.
     */
    public LinearLayout shareGraphLayout;
    /**
     * Feeds the list adapter. It is reloaded each time showLaporanBulanTahun runs, and the
     * empty-report check is made on this list only.
     */
    public List<DataPerTahun> dataDesc;
    /**
     * Feeds the chart, both on the first draw and in the three metric handlers. Ascending order
     * keeps the plotted x values in increasing order.
     */
    public List<DataPerTahun> dataAsc;

    /**
     * Redraws the chart of the given activity with the given rows and metric key, which is one of
     * the keys that generateLineData accepts.
     */
    public static void redrawGrafik(final LaporanPerTahun activity, final List<DataPerTahun> dataPerTahun, final String grafik) {
        activity.showGrafik(dataPerTahun, grafik);
    }

    /**
     * Opens the delete confirmation for the years currently selected in the adapter.
     */
    public static void showDeleteWarning(final LaporanPerTahun activity, final LaporanPerTahunAdapter adapter, final ActionMode mode) {
        activity.peringatanHapusBarang(adapter, mode);
    }

    /**
     * Shows the "Connection to Cloud" progress dialog while a push is running.
     */
    public static void showProgress(final LaporanPerTahun activity) {
        activity.prog();
    }
    /**
     * Called when the push fails, after the report rows have been rolled back.
     */
    public static void notifyConnectionFailed(final LaporanPerTahun activity) {
        activity.connectionFailed();
    }
    /**
     * Shows the broken-link connection dialog. It hides the progress dialog only if one exists and
     * is showing, because prog may never have run.
     */
    private void connectionFailed() {
        new AlertDialogCustom(this).simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal),
                getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * Returns the activity's chart, which stays null until showGrafik has run once.
     */
    public static CombinedChart getChart(final LaporanPerTahun activity) {
        return activity.mChart;
    }

    /**
     * Bound to R.id.chart1 again on every showGrafik call, so it always points at the chart of the
     * current layout.
     */
    public CombinedChart mChart;

    /**
     * Wraps the base context with LocaleChanger so that resources resolve in the app's chosen
     * language rather than the device language.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Works together with attachBaseContext: this recreates the activity if the chosen
        // language changed while it was in the background.
        ActivityRecreationHelper.onResume(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_laporan_struk);
        // Must run before the share listener can fire, because sharing depends on mChart and
        // lineDataSet, and both are set here through showGrafik.
        showLaporanBulanTahun();
        showActionBar();

        shareGraphLayout = findViewById(R.id.share_graph);
        shareGraphLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button is hidden as soon as it is tapped; launchSimpanStruk shows it
                // again.
                shareGraphLayout.setVisibility(View.INVISIBLE);
                dialogKonsirmasiShare();
            }
        });

        // If the layout lacks any of the toggle views, findViewById returns null and
        // setOnClickListener throws. The exception is only printed, so the screen still opens,
        // just without the expand and collapse toggle.
        try {
            final LinearLayout linier = findViewById(R.id.linier_banyak);
            LinearLayout tampilkan  = findViewById(R.id.tampilkan_lebih);
            final ImageView imgTampil   = findViewById(R.id.img_tampilkan);
            tampilkan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the section is visible, the arrow turns to 180 degrees and the section
                    // collapses. Otherwise the arrow turns back to 0 and the section expands.
                    if(linier.getVisibility() == View.VISIBLE){
                        imgTampil.animate().rotation(180).start();
                        collapse(linier);
                    }else{
                        imgTampil.animate().rotation(0).start();
                        expand(linier);
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shrinks the view's height from its measured height to zero, then sets it to GONE when the
     * animation ends; the local named width actually holds that height. The duration grows with
     * the height: a 300 px view at density 2 is 150 dp, which gives 100 + 150 = 250 ms.
     */
    public static void collapse(final View collapseItem) {
        int width = collapseItem.getMeasuredHeight();

        Animation anim = new Animation() {

            @Override
            public void applyTransformation(float interpolcollapseItemme, Transformation t) {

                if (interpolcollapseItemme == 1) {
                    collapseItem.setVisibility(View.GONE);
                } else {
                    // At interpolated time 0.4 and a height of 300 px, the height becomes 300 -
                    // 120 = 180 px.
                    collapseItem.getLayoutParams().height = width - (int) (width * interpolcollapseItemme);
                    collapseItem.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        anim.setDuration(100 + (int) (width / collapseItem.getContext().getResources().getDisplayMetrics().density));
        collapseItem.startAnimation(anim);
    }

    /**
     * Measures the view at its parent's exact width with no height limit to learn its natural
     * height. It then starts from 1 px, makes the view visible, and grows it in proportion to the
     * interpolated time. At the end the height becomes WRAP_CONTENT, so later content changes
     * still resize it. For example, 200 px at density 1 takes 300 ms and is 100 px tall halfway
     * through.
     */
    public static void expand(final View expandItem) {
        expandItem.measure(View.MeasureSpec.makeMeasureSpec(((View) expandItem.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = expandItem.getMeasuredHeight();

        expandItem.getLayoutParams().height = 1;
        expandItem.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolexpandItemme, Transformation t) {
                expandItem.getLayoutParams().height = interpolexpandItemme == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (width * interpolexpandItemme);
                expandItem.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration(100 + (int) (width / expandItem.getContext().getResources().getDisplayMetrics().density));
        expandItem.startAnimation(a);
    }

    private void showActionBar(){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.laporan_transaksi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each access flag defaults to 1, so a key missing from "shared_role" counts as allowed.
        SharedPreferences role = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.excel:
                if(role.getInt("laporan_export_excel", 1) == 1) {
                    exportExcel();
                } else{
                    Toast.makeText(this, "No Access", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.share:
                if(role.getInt("laporan_share_excel", 1) == 1) {
                    shareExcel();
                } else{
                    Toast.makeText(this, "No Access", Toast.LENGTH_LONG).show();
                }
                break;
        }
        // Every branch falls through to the superclass, including the handled ones.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs in onCreate and again after each successful delete. Each run reloads both lists,
     * redraws the chart with the transaction-count metric and replaces the list adapter. If that
     * metric is not allowed, an empty list is plotted, so the chart shows only the fixed starting
     * point at year 2000.
     */
    private void showLaporanBulanTahun(){
        final ModelLaporan modelLaporan = new ModelLaporan(this);
        final ListView listTransaksiBarang = findViewById(R.id.listTransaksiBarang);

        dataDesc            = modelLaporan.perTahun("desc");
        dataAsc             = modelLaporan.perTahun("asc");

        SharedPreferences role = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        if(role.getInt("laporan_jumlah_transaksi", 1) == 1)
            showGrafik(dataAsc, "jumlah_transaksi");
        else{
            List<DataPerTahun> data = new ArrayList<>();
            showGrafik(data, "jumlah_transaksi");
        }
        // With no data, a single notice row replaces the adapter, and the click and multi-select
        // handlers are cleared.
        if(dataDesc.size() == 0){
            List<DataNotifikasi> dataNotif = new ArrayList<>();
            dataNotif.add(new DataNotifikasi(0, getResources().getString(R.string.laporan_kosong)));
            listTransaksiBarang.setAdapter( new NotifikasiAdapterListView(this, 0, dataNotif));
            listTransaksiBarang.setOnItemClickListener(null);
            listTransaksiBarang.setChoiceMode(ListView.CHOICE_MODE_NONE);
        } else {
            final LaporanPerTahunAdapter adapter = new LaporanPerTahunAdapter(this, 0, dataDesc);
            // The adapter reports deletes through deleteSuccess, which reloads the whole screen.
            adapter.setCallback(this);
            listTransaksiBarang.setAdapter(adapter);
            listTransaksiBarang.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listTransaksiBarang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The extra "KEY" carries the tapped row view's id as a string, not the
                    // position i, so it relies on the id that the adapter gave each row.
                    Intent laporan_perbulan = new Intent(LaporanPerTahun.this, LaporanPerBulan.class);
                    laporan_perbulan.putExtra("KEY", view.getId()+"");
                    startActivity(laporan_perbulan);
                }
            });
            listTransaksiBarang.setDividerHeight(1);

            // Each change in checked state updates the title count and toggles the same position
            // in the adapter, so the adapter's selected ids follow the list's checks. Closing the
            // action mode clears them through removeSelection.
            listTransaksiBarang.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    MenuInflater inflater = actionMode.getMenuInflater();
                    inflater.inflate(R.menu.hapus_data, menu);

                    MenuItem item = menu.findItem(R.id.hapus);

                    return true;
                }

                @Override
                public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean b) {
                    actionMode.setTitle(listTransaksiBarang.getCheckedItemCount() + " Selected");
                    adapter.toggleSelection(i);
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.hapus:
                            showDeleteWarning(LaporanPerTahun.this, adapter,actionMode);
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                    adapter.removeSelection();
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    // Returns false because the menu never needs updating after it is created.
                    return false;
                }
            });

        }
    }

    private void prog() {

        if(progressDialog ==null){
            progressDialog= new ProgressDialog(this);
            // This message is fixed English text and is not taken from string resources.
            progressDialog.setMessage("Connection to Cloud");
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    /**
     * Builds the delete confirmation from a custom layout; its checkbox decides whether stock is
     * returned. "No" only closes the dialog and keeps the action mode and selection. "Yes" deletes
     * each selected year's report and reads its transactions, then pushes them. On a failed push
     * the deletes are rolled back and the dialog stays open.
     */
    private void peringatanHapusBarang(final LaporanPerTahunAdapter adapter, final ActionMode mode){
        final AlertDialog  dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view         = inflater.inflate(R.layout.dialog_hapus_transaksi, null);

        final CheckBox ck       = (CheckBox) view.findViewById(R.id.ck);
        Button tidak            = (Button) view.findViewById(R.id.tidak);
        Button iya              = (Button) view.findViewById(R.id.ya);

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        iya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SparseBooleanArray selected = adapter.getSelectedIds();
                final ModelLaporan laporan = new ModelLaporan(LaporanPerTahun.this);
                final ArrayList<DataTransaksi> dataKembali = new ArrayList<>();
                // The sparse array can hold false entries for rows that were checked and then
                // unchecked, so valueAt filters those out.
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        DataPerTahun selectedItem = adapter.getItem(selected.keyAt(i));
                        laporan.deleteLaporanPertahun((int) selectedItem.getTahun());
                        // The year's sales are read now (a successful push removes them), by the
                        // same int year as the delete.
                        dataKembali.addAll(laporan.kembaliDataTransaksiByTahun((int) selectedItem.getTahun() + ""));
                    }
                }
                final Sinkronisasi sinkronisasi = new Sinkronisasi(LaporanPerTahun.this);
                showProgress(LaporanPerTahun.this);
                // Everything below runs only when the push reports back. The selection, the
                // checkbox and dataKembali are captured, so they keep the state they had when
                // "Yes" was tapped.
                sinkronisasi.pushTransaksi(new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean success) {
                        if(success){
                            // With the box ticked, the years' transactions read before the push
                            // get their stock back.
                            if(ck.isChecked() == true) {
                                laporan.kembalikanStok(dataKembali);
                            }
                            // Removes rows from the highest position down, so each removal leaves
                            // the positions of the rows still waiting to be removed unchanged.
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    DataPerTahun selectedItem = adapter.getItem(selected.keyAt(i));
                                    adapter.remove(selectedItem);
                                }
                            }

                            // The steps run in this order: return stock, remove the adapter rows,
                            // call deleteLaporan, close the progress dialog, the action mode and
                            // the confirmation, then reload.
                            laporan.deleteLaporan();
                            Toast.makeText(LaporanPerTahun.this, "Success", Toast.LENGTH_SHORT).show();


                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.hide();
                            }
                            // Ending the action mode calls onDestroyActionMode, which clears the
                            // adapter's selection before the list is rebuilt.
                            mode.finish();
                            dialog.cancel();
                            showLaporanBulanTahun();

                        } else {
                            // On failure the progress dialog is hidden by connectionFailed, while
                            // the confirmation and the action mode stay open so the user can try
                            // again.
                            laporan. rollbackLaporan();
                            notifyConnectionFailed(LaporanPerTahun.this);

                        }
                    }
                });


            }
        });

        dialog.setView(view);
        dialog.show();
    }

    /**
     * Restyles the chart on every call and plots one metric, using the right axis only. The x axis
     * starts at year 2000, shows labels one year apart as whole numbers, and ends 10 years past
     * the last point. For example, data for 2021 and 2023 with counts up to 12 gives x from 2000
     * to 2033 and y from 0 to 12.25. With no rows, only the starting point is plotted, giving x
     * from 2000 to 2010 and y from 0 to 0.25.
     */
    private void showGrafik(List<DataPerTahun> dataGrafik, String grafik) {
        mChart = findViewById(R.id.chart1);
        mChart.getDescription().setEnabled(false);

        mChart.setBackgroundColor(Color.WHITE);
        mChart.setDrawGridBackground(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularity(1f);

        rightAxis.setTextColor(getResources().getColor(R.color.Abu));
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(false);

        final XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(2000f);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.Abu));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Drops the fractional part so that years print as, for example, 2023 rather than
                // 2023.0.
                return (int)value+"";
            }
        });

        CombinedData data       = new CombinedData();
        LineData lineData       = generateLineData(dataGrafik, grafik);
        data.setData(lineData);

        xAxis.setAxisMaximum(data.getXMax() + 10f);
        // The y maximum is the largest value plus 0.25. The minimum is 0, or the lowest value below 0.
        rightAxis.setAxisMinimum(Math.min(0f, data.getYMin()));
        rightAxis.setAxisMaximum(data.getYMax() + 0.25f);
        mChart.setData(data);
        mChart.invalidate();

    }

    /**
     * Always starts with the point (2000, 0), so the line rises from the origin and the data set
     * is never empty. The key picks counter, total or untung for each year. Any other key yields
     * only that first point. Points follow the order of the list, which is why callers pass the
     * ascending list.
     */
    private LineData generateLineData(List<DataPerTahun> dataGrafik, String grafik) {

        LineData d = new LineData();
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry(2000F, 0F));

        if(grafik.equals("jumlah_transaksi")) {
            for (DataPerTahun data : dataGrafik) {
                entries.add(new Entry((float) data.getTahun(), (float) data.getCounter()));
            }
        } else if(grafik.equals("pendapatan")){
            for (DataPerTahun data : dataGrafik) {
                entries.add(new Entry((float) data.getTahun(), (float) data.getTotal()));
            }
        }else if(grafik.equals("keuntungan")){
            for (DataPerTahun data : dataGrafik) {
                entries.add(new Entry((float) data.getTahun(), (float) data.getUntung()));
            }
        }


        // Stored in the field as well as returned, so the share flow can switch its value labels
        // later.
        lineDataSet = new LineDataSet(entries, "Line DataSet");
        lineDataSet.setColor(Color.rgb(240, 238, 70));
        lineDataSet.setLineWidth(2.5f);
        lineDataSet.setCircleColor(Color.rgb(240, 238, 70));
        lineDataSet.setCircleRadius(5f);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR); // LINEAR, CUBIC_BEZIER, STEPPED, HORIZONTAL_BEZIER
        lineDataSet.setDrawValues(true);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setValueTextColor(Color.rgb(0,0,0));

        // On API 18 and newer, the area under the line is filled with the fade_red drawable. Older
        // versions only get a fill colour.
        if (Utils.getSDKInt() >= 18) {
            lineDataSet.setDrawFilled(true);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            lineDataSet.setFillDrawable(drawable);
        } else {
            lineDataSet.setFillColor(Color.rgb(240, 238, 70));
        }
        // The set is bound to the right axis, the only one showGrafik shows.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        d.addDataSet(lineDataSet);
        return d;
    }

    /**
     * Builds a timestamp for export file names, with dots between the time parts instead of
     * colons. Locale.US keeps the digits Western whatever the app language is. If formatting
     * throws, it returns an empty string.
     */
    private String getDate(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.US);
        String str = "";
        Calendar cal = Calendar.getInstance();
        try {
            str = simpleDateFormat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Exports the yearly report under a timestamped name. The mode "show" is the only difference
     * from shareExcel, which passes "share".
     */
    private void exportExcel(){
        String file_name    =  "Laporan Transaksi per Tahun "+ getDate();
        ModelLaporan laporan   = new ModelLaporan(this);
        laporan.exportLaporanTransaksiTahun(file_name, "show");
    }


    /**
     * Switches the chart to transaction counts; the View argument is ignored. When the role flag
     * is off, an empty list is plotted, which leaves only the starting point.
     */
    public void jmlTransaksi(View view) {

        SharedPreferences role = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        if(role.getInt("laporan_jumlah_transaksi", 1) == 1)
            showGrafik(dataAsc, "jumlah_transaksi");
        else{
            List<DataPerTahun> data = new ArrayList<>();
            showGrafik(data, "jumlah_transaksi");
        }
    }

    /**
     * Switches the chart to yearly revenue totals, with the same role rule as the other metric
     * handlers.
     */
    public void pendapatan(View view) {

        SharedPreferences role = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        if(role.getInt("laporan_pendapatan", 1) == 1)
            showGrafik(dataAsc, "pendapatan");
        else{
            List<DataPerTahun> data = new ArrayList<>();
            showGrafik(data, "pendapatan");
        }
    }

    /**
     * Switches the chart to yearly profit, with the same role rule as the other metric handlers.
     */
    public void keuntungan(View view) {

        SharedPreferences role = getSharedPreferences("shared_role", Context.MODE_PRIVATE);
        if(role.getInt("laporan_keuntungan", 1) == 1)
            showGrafik(dataAsc, "keuntungan");
        else{
            List<DataPerTahun> data = new ArrayList<>();
            showGrafik(data, "keuntungan");
        }
    }

    /**
     * Same export as exportExcel, but with the mode "share".
     */
    private void shareExcel(){
        String file_name    = "Laporan Transaksi per Tahun "+ getDate();
        ModelLaporan laporan   = new ModelLaporan(this);
        laporan.exportLaporanTransaksiTahun(file_name, "share");
    }

    /**
     * The dialog cannot be cancelled, so one of the two buttons always runs, and both reach
     * launchSimpanStruk. That method shows the share button again; otherwise it would stay hidden
     * after the tap. "No" hides the axis labels and the point values before the screenshot is
     * taken.
     */
    public void dialogKonsirmasiShare(){
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getResources().getString(R.string.bagikan_grafik));
        dialog.setMessage(getResources().getString(R.string.apakah_ingin_menampilkan_nominal_pada_grafik));
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.database_sub_barang_iya), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchSimpanStruk();
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.database_sub_barang_tidak),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getChart(LaporanPerTahun.this).getAxisRight().setDrawLabels(false);
                lineDataSet.setDrawValues(false);
                launchSimpanStruk();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Without write permission, this requests it with request code 1 and nothing is captured on
     * this tap. With permission, it screenshots the linier_banyak section, saves it, shares it and
     * logs a select-content analytics event.
     */
    public void launchSimpanStruk() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }else {
            LinearLayout view = findViewById(R.id.linier_banyak);
            Bitmap bitmap =  ScreenShott.getInstance().takeScreenShotOfView(view);
            File imagePath = savebitmap("laporan_tahun", bitmap);
            // From Android Q on, sharing goes ahead even if saving failed, because shareImage
            // takes its own screenshot there and ignores the file.
            if (imagePath != null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                shareImage(imagePath);
            }
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "receipt_share");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
        // As in LaporanPerHari: a declined nominal display never sticks to the chart.
        getChart(this).getAxisRight().setDrawLabels(true);
        lineDataSet.setDrawValues(true);
        shareGraphLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the bitmap as a PNG to a folder under external storage named after the "id" in the
     * "myloginapp" preferences. The fixed file name means each share replaces the previous image,
     * since FileOutputStream truncates an existing file. The quality argument of 100 has no effect
     * on PNG output, which is lossless.
     */
    private File savebitmap(String filename, Bitmap bmp) {
        SharedPreferences sharedpreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String id = sharedpreferences.getString("id", "");
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        OutputStream outStream = null;
        File folder = new File(extStorageDirectory + "/KasirPintar/"+ id +"/Laporan");
        // The result of mkdirs is not checked. If the folder cannot be created, the write below
        // throws, and the method returns null.
        folder.mkdirs();

        File file = new File(filename + ".png");
        if (file.exists()) {
            file.delete();
            file = new File(folder , filename + ".png");
            Log.e("file exist", "" + file + ",Bitmap= " + filename);
        }
        try {
            file = new File(folder , filename + ".png");
            outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Null is returned when writing failed. The exception is only printed.
        return file;
    }
    /**
     * From Android Q on, it takes a fresh screenshot and stores it through ScopeStorage under the
     * relative path KasirPintar/Laporan/, which has no user id. Before Q, it rebuilds savebitmap's
     * folder path from the same preference id and uses the saved file's name. On Lollipop and
     * newer that file gets a FileProvider URI whose authority has to match the provider declared
     * in the app manifest; older versions use a plain file URI.
     */
    private void shareImage(File file){
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LinearLayout v1 = findViewById(R.id.linier_banyak);
            Bitmap bitmap =  ScreenShott.getInstance().takeScreenShotOfView(v1);
            ScopeStorage scopeStorage = new ScopeStorage();
            uri = scopeStorage.saveImage(this, bitmap, "laporan_tahun", "KasirPintar/Laporan/", false);
        } else{
            SharedPreferences sharedpreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            String id = sharedpreferences.getString("id", "");
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory + "/KasirPintar/"+ id +"/Laporan");
            File file2 = new File(folder, file.getName());

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                uri = FileProvider.getUriForFile(LaporanPerTahun.this,"org.lanvobex.kasirpintar.provider",file2);
            } else {
                uri = Uri.fromFile(file2);
            }
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The grant flags let the app chosen in the chooser open a content URI that it has no
        // permission to read on its own.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Lihat grafik laporan per jam ku @ by Kasir Pintar");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // If no app can take the share, the exception is printed and nothing else happens.
            startActivity(Intent.createChooser(shareIntent, "Share to ..."));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteSuccess(boolean success) {
        if(success){
            showLaporanBulanTahun();
        }
    }
}
