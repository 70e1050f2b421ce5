/*
 * Reports one item's stock in and out totals at one of three levels chosen by the "TANGGAL" extra:
 * "awal" sums per year, "tahun" per month of the year in "VALUE_TANGGAL", "bulan" per day of the
 * year/month in "VALUE_TANGGAL". showLaporan loads the item by the int extra "KEY", reads the
 * item's log JSON for the current account's email, groups the "m" and "k" amounts by the date
 * prefix of each log key, and sorts the rows. The rows feed two line charts through showGrafik and
 * generateLineData, which read the same extras to pick x values, axis range and labels. Tapping a
 * row at year or month level starts this activity again one level deeper.
 */
package org.lanvobex.kasirpintar.laporan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.adapter.NotifikasiAdapter;
import org.lanvobex.kasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.kasirpintar.database.barang.model.DataStok;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.laporan.adapter.AdapterLogBarang;
import org.lanvobex.kasirpintar.laporan.model.DataLogBarang;
import org.lanvobex.kasirpintar.model.DataNotifikasi;

public class StokMasukKeluarPerTahun extends AppCompatActivity {

    /**
     * Shows the app logo and an up arrow; the arrow's clicks are handled in onOptionsItemSelected.
     */
    private void showActionBar() {
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayUseLogoEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Builds the grouped rows, draws both charts and fills the list, showing an empty-report
     * notice when no row was produced.
     */
    private void showLaporan() {
        ArrayList<DataLogBarang> dataList = new ArrayList<>();
        // When "id_role_other" is anything but "0", the log is read under "email_other" instead of
        // the user's own "email"; both default to "-".
        SharedPreferences settings = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String id_role_other = settings.getString("id_role_other", "0");
        String email = settings.getString("email", "-");
        if (!id_role_other.equals("0")) {
            email = settings.getString("email_other", "-");
        }

        ModelBarang databaseHelper = new ModelBarang(this);
        // getExtras() and "KEY" must be present; the int is the stock record id passed to
        // ModelBarang.
        DataStok khususNgetLog = databaseHelper.getDataStok(getIntent().getExtras().getInt("KEY"));
        // A null log returns before the list is set up, so neither the charts nor the RecyclerView
        // receive any data.
        if (khususNgetLog.getLog_barang() == null) return;
        try {
            if (!khususNgetLog.getLog_barang().equals("")) {
                JSONObject object = new JSONObject(khususNgetLog.getLog_barang());
                // The log is a JSON object keyed by email whose value is a JSON string of
                // per-entry objects; a missing email key throws JSONException, which the catch
                // logs, leaving dataList empty.
                JSONObject logHari = new JSONObject(object.getString(email));
                Iterator iterator = logHari.keys();

                Map<String, DataLogBarang> mapLog = new HashMap<>();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    JSONObject log = new JSONObject(logHari.getString(key));

                    // Each entry key is split at spaces, and its first part at "/", giving year,
                    // month and day as parts 0, 1 and 2.
                    String[] keyParts = key.split(" ");
                    String[] tanggalPart = keyParts[0].split("/");

                    // With a "TANGGAL" value other than the three handled, groupTanggal stays ""
                    // and every entry is summed into one row.
                    String groupTanggal = "";
                    if (getIntent().getExtras().getString("TANGGAL").equals("awal")) {
                        groupTanggal = tanggalPart[0];
                    } else if (getIntent().getExtras().getString("TANGGAL").equals("tahun")) {
                        groupTanggal = tanggalPart[0] + "/" + tanggalPart[1];
                        // Year level keeps only entries whose year equals VALUE_TANGGAL; month
                        // level compares "year/month" the same way.
                        if (!tanggalPart[0].equals(getIntent().getExtras().getString("VALUE_TANGGAL"))) continue;
                    } else if (getIntent().getExtras().getString("TANGGAL").equals("bulan")) {
                        groupTanggal = tanggalPart[0] + "/" + tanggalPart[1] + "/" + tanggalPart[2];
                        String bulanTahun = tanggalPart[0] + "/" + tanggalPart[1];
                        if (!bulanTahun.equals(getIntent().getExtras().getString("VALUE_TANGGAL"))) continue;
                    }

                    DataLogBarang logBarang;
                    // Each group's row accumulates: for keys "Y/03/01 …" with m=3, k=1 and
                    // "Y/03/20 …" with m=2, k=0 at month level, both map to "Y/03" and the row
                    // ends with masuk 5 and keluar 1.
                    if (mapLog.isEmpty()) {
                        logBarang = new DataLogBarang(
                                groupTanggal,
                                log.getDouble("m"),
                                log.getDouble("k"),
                                0.0
                        );
                    } else {
                        if (mapLog.get(groupTanggal) == null) {
                            logBarang = new DataLogBarang(
                                    groupTanggal,
                                    log.getDouble("m"),
                                    log.getDouble("k"),
                                    0.0
                            );
                        } else if (mapLog.get(groupTanggal).getTanggal().equals(groupTanggal)) {
                            double masuk = mapLog.get(groupTanggal).getMasuk() + log.getDouble("m");
                            double keluar = mapLog.get(groupTanggal).getKeluar() + log.getDouble("k");

                            logBarang = new DataLogBarang(
                                    groupTanggal,
                                    masuk,
                                    keluar,
                                    0.0
                            );
                        } else {
                            continue;
                        }
                    }
                    mapLog.put(groupTanggal, logBarang);
                }

                // Copies the map into dataList because HashMap iteration has no order; the sort
                // below sets the row order used by the list and the chart entries.
                Iterator entries = mapLog.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    dataList.add(new DataLogBarang(
                            (String) entry.getKey(),
                            ((DataLogBarang)entry.getValue()).getMasuk(),
                            ((DataLogBarang)entry.getValue()).getKeluar(),
                            0.0
                    ));
                }
                Collections.sort(dataList);

                // Both charts share the same rows; the first plots masuk, the second keluar.
                CombinedChart chart = (CombinedChart) findViewById(R.id.chart1);
                CombinedChart chart2 = (CombinedChart) findViewById(R.id.chart2);

                showGrafik(dataList, "masuk", chart);
                showGrafik(dataList, "keluar", chart2);
            }
        } catch (JSONException Ex) {
            Ex.printStackTrace();
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_log_barang);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // An empty list, also reached after a JSON error or an empty log string, shows a single
        // notice built from R.string.laporan_kosong.
        if (dataList.size() == 0) {
            ArrayList<DataNotifikasi> list = new ArrayList<>();
            list.add(new DataNotifikasi(0, getResources().getString(R.string.laporan_kosong)));
            recyclerView.setAdapter(new NotifikasiAdapter(list));
        } else {
            recyclerView.setAdapter(new AdapterLogBarang(dataList, this));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setFocusable(false);

            // The anonymous listener reads dataList from showLaporan's scope, so position indexes
            // the sorted rows shown in the adapter.
            recyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Drill-down only: "awal" opens "tahun" for the tapped year, "tahun"
                            // opens "bulan" for the tapped year/month; taps at day level do
                            // nothing.
                            if (getIntent().getExtras().getString("TANGGAL").equals("awal") ||
                                    getIntent().getExtras().getString("TANGGAL").equals("tahun")) {
                                Intent intent = new Intent(StokMasukKeluarPerTahun.this, StokMasukKeluarPerTahun.class);
                                intent.putExtra("KEY", getIntent().getExtras().getInt("KEY"));
                                intent.putExtra("VALUE_TANGGAL", dataList.get(position).getTanggal());
                                if (getIntent().getExtras().getString("TANGGAL").equals("awal")) {
                                    intent.putExtra("TANGGAL", "tahun");
                                }
                                if (getIntent().getExtras().getString("TANGGAL").equals("tahun")) {
                                    intent.putExtra("TANGGAL", "bulan");
                                }
                                // Opens a new copy of this activity on top, so the back button
                                // returns to the coarser level still showing.
                                startActivityForResult(intent, 3);
                            }
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    })
            );
        }
    }

    /**
     * Labels for month-level x values 0 to 11; index 9 is spelled "Okt".
     */
    public String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"};

    /**
     * Turns the rows into a single line data set whose x value depends on the level and whose y
     * value is masuk or keluar as yAxis selects; any other yAxis yields only the starting point.
     */
    private LineData generateLineData(List<DataLogBarang> dataList, String yAxis) {
        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<Entry>();
        if (getIntent().getExtras().getString("TANGGAL").equals("awal")) {
            // A starting point at (2000, 0) anchors the year line at the x-axis minimum set in
            // showGrafik; the other levels start at (0, 0).
            entries.add(new Entry(2000, 0));

            if (yAxis.equals("masuk")) {
                for (DataLogBarang dataLogBarang : dataList) {
                    String[] keyParts = dataLogBarang.getTanggal().split(" ");
                    String[] tanggalPart = keyParts[0].split("/");
                    entries.add(new Entry(Float.parseFloat(tanggalPart[0]), (float) dataLogBarang.getMasuk()));
                }
            } else if (yAxis.equals("keluar")) {
                for (DataLogBarang dataLogBarang : dataList) {
                    String[] keyParts = dataLogBarang.getTanggal().split(" ");
                    String[] tanggalPart = keyParts[0].split("/");
                    entries.add(new Entry(Float.parseFloat(tanggalPart[0]), (float) dataLogBarang.getKeluar()));
                }
            }
        } else if (getIntent().getExtras().getString("TANGGAL").equals("tahun")) {
            entries.add(new Entry(0, 0));

            if (yAxis.equals("masuk")) {
                for (DataLogBarang dataLogBarang : dataList) {
                    String[] keyParts = dataLogBarang.getTanggal().split(" ");
                    String[] tanggalPart = keyParts[0].split("/");
                    // Months become zero-based x values, so month "03" plots at 2 and the
                    // formatter labels it "Mar".
                    entries.add(new Entry(Float.parseFloat(tanggalPart[1]) - 1, (float) dataLogBarang.getMasuk()));
                }
            } else if (yAxis.equals("keluar")) {
                for (DataLogBarang dataLogBarang : dataList) {
                    String[] keyParts = dataLogBarang.getTanggal().split(" ");
                    String[] tanggalPart = keyParts[0].split("/");
                    entries.add(new Entry(Float.parseFloat(tanggalPart[1]) - 1, (float) dataLogBarang.getKeluar()));
                }
            }
        } else if (getIntent().getExtras().getString("TANGGAL").equals("bulan")) {
            entries.add(new Entry(0, 0));

            if (yAxis.equals("masuk")) {
                for (DataLogBarang dataLogBarang : dataList) {
                    String[] keyParts = dataLogBarang.getTanggal().split(" ");
                    String[] tanggalPart = keyParts[0].split("/");
                    // Day level plots the day number itself, so day "15" lands at x = 15.
                    entries.add(new Entry(Float.parseFloat(tanggalPart[2]), (float) dataLogBarang.getMasuk()));
                }
            } else if (yAxis.equals("keluar")) {
                for (DataLogBarang dataLogBarang : dataList) {
                    String[] keyParts = dataLogBarang.getTanggal().split(" ");
                    String[] tanggalPart = keyParts[0].split("/");
                    entries.add(new Entry(Float.parseFloat(tanggalPart[2]), (float) dataLogBarang.getKeluar()));
                }
            }
        }

        // Yellow line with circles and black value labels drawn above each point.
        LineDataSet set = new LineDataSet(entries, "Line DataSet");
        set.setColor(Color.rgb(240, 238, 70));
        set.setLineWidth(2.5f);
        set.setCircleColor(Color.rgb(240, 238, 70));
        set.setCircleRadius(5f);
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(true);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.rgb(0, 0, 0));

        // Gradient fill from R.drawable.fade_red when the SDK is 18 or higher; below that only a
        // fill colour is set.
        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            set.setDrawFilled(true);
            set.setFillDrawable(drawable);
        } else {
            set.setFillColor(Color.rgb(240, 238, 70));
        }

        // Ties the line to the right axis, the only y-axis left visible in showGrafik.
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);

        d.addDataSet(set);

        return d;
    }

    /**
     * Styles the chart for the current level and then sets the data; the x and y maxima are taken
     * from the generated data, so it must exist before they are computed.
     */
    private void showGrafik(List<DataLogBarang> dataList, String yAxis, CombinedChart chart) {
        chart.getDescription().setEnabled(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);

        chart.getLegend().setEnabled(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        // The y-axis starts at 0 with whole-number steps, matching the zero starting point of each
        // line.
        rightAxis.setAxisMinimum(0f);
        rightAxis.setGranularity(1f);
        rightAxis.setTextColor(getResources().getColor(R.color.Abu));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Year level starts the x-axis at 2000; month and day levels start at 0.
        if (getIntent().getExtras().getString("TANGGAL").equals("awal")) {
            xAxis.setAxisMinimum(2000f);
        } else if (getIntent().getExtras().getString("TANGGAL").equals("tahun") ||
                getIntent().getExtras().getString("TANGGAL").equals("bulan")) {
            xAxis.setAxisMinimum(0f);
        }
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.Abu));
        IAxisValueFormatter formatter;
        // Month level maps x through monthNames, with the modulo keeping any index in range; other
        // levels print the integer x, so a year shows as its number.
        if (getIntent().getExtras().getString("TANGGAL").equals("tahun")) {
            formatter = new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return monthNames[(int) value % monthNames.length];
                }

            };
        } else {
            formatter = new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return "" + (int) value;
                }

            };
        }

        xAxis.setValueFormatter(formatter);

        CombinedData data = new CombinedData();
        data.setData(generateLineData(dataList, yAxis));

        // Headroom past the data: month level adds 2 on x and 2 on y, while year and day levels
        // add 10 on x and 0.25 on y, so a day-level maximum at day 20 ends the axis at 30.
        if (getIntent().getExtras().getString("TANGGAL").equals("tahun")) {
            xAxis.setAxisMaximum(data.getXMax() + 2f);
            rightAxis.setAxisMaximum(data.getYMax() + 2);
        } else {
            xAxis.setAxisMaximum(data.getXMax() + 10);
            rightAxis.setAxisMaximum(data.getYMax() + 0.25f);
        }

        chart.setData(data);
        chart.invalidate();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the context so resources resolve in the language chosen through LocaleChanger.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laporan_stok_masuk_keluar);

        // The layout must be set before showLaporan looks up the charts and the list.
        showLaporan();

        showActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow acts like the back button, returning to the screen that launched this
        // level.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets ActivityRecreationHelper recreate the activity if the app language changed while it
        // was in the background.
        ActivityRecreationHelper.onResume(this);
    }
}
