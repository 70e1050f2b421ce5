/*
 * Shows today's sales summary from the local database: total capital, plus today's transaction
 * count, profit and revenue, each set against yesterday's figure as a signed percentage with a
 * colour and icon. Below it sits an hourly line chart. onCreate labels the accounting method from
 * shared preferences, builds the range spinner, then calls showLaporan, which computes the summary
 * and passes today's date to showLaporanHari. That method stores the hourly rows in dataPerJam and
 * draws them through showGrafik and generateLineData, and the three chart handlers redraw from the
 * same rows with a different measure.
 */
package org.lanvobex.kasirpintar.laporan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.AlertDialogCustom;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.laporan.adapter.UangAdapter;
import org.lanvobex.kasirpintar.laporan.model.DataPerHari;
import org.lanvobex.kasirpintar.laporan.model.DataPerJam;
import org.lanvobex.kasirpintar.laporan.model.Uang;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;

public class LaporanUmum extends AppCompatActivity {

    public CombinedChart mChart;
    /**
     * Today's hourly rows, loaded once by showLaporanHari and reused by the three chart handlers,
     * which never reload them from the database.
     */
    public List<DataPerJam> dataPerJam;
    /**
     * Index 0 is a blank placeholder so month numbers 1 to 12 index their names directly; each
     * name ends in a space.
     */
    public String bulan_[] = {"", "Januari ", "Februari ","Maret ", "April ", "Mei ", "Juni ", "Juli ", "Agustus ", "September ", "Oktober ", "November ", "Desember "};

    @Override
    public void attachBaseContext(Context newBase) {
        // Applies the app's chosen locale to this screen's resources through LocaleChanger.
        super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
    }

    /**
     * Turns hourly rows into one line series: x is the hour taken from the time part of getHari,
     * and y is the counter, total or profit chosen by jenis. For a row whose getHari reads "<date>
     * 14:05:00", splitting on the space gives "14:05:00" and splitting that on ":" gives "14", so
     * the point lands at x 14. Each getHari must contain a space followed by an hour, or the
     * indexing throws.
     */
    private LineData generateLineData(List<DataPerJam> data, String jenis) {

        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<Entry>();
        // A fixed origin point comes first, so the line always starts at hour 0, value 0, and an
        // empty day still draws one point. An unknown jenis leaves only this point.
        entries.add(new Entry(0, 0));
        if(jenis.equals("jumlah_transaksi")){
            for (DataPerJam index : data) {
                String[] date_and_time = index.getHari().split(" ");
                String time = date_and_time[1];
                String[] counter_indexes = time.split(":");

                entries.add(new Entry(Float.parseFloat(counter_indexes[0]), (float) index.getCounter()));
            }
        }else if(jenis.equals("pendapatan")){

            for (DataPerJam index : data) {
                String[] date_and_time = index.getHari().split(" ");
                String time = date_and_time[1];
                String[] counter_indexes = time.split(":");

                entries.add(new Entry(Float.parseFloat(counter_indexes[0]), (float) index.getTotal()));
            }
        }else if(jenis.equals("keuntungan")){
            for (DataPerJam index : data) {
                String[] date_and_time = index.getHari().split(" ");
                String time = date_and_time[1];
                String[] counter_indexes = time.split(":");

                entries.add(new Entry(Float.parseFloat(counter_indexes[0]), (float) index.getUntung()));
            }
        }

        // The label never shows, because showGrafik disables the legend.
        LineDataSet set = new LineDataSet(entries, "Line DataSet");
        set.setColor(Color.rgb(240, 238, 70));
        set.setLineWidth(2.5f);
        set.setCircleColor(Color.rgb(240, 238, 70));
        set.setCircleRadius(5f);
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(true);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.rgb(0,0,0));

        // On API 18 and above, the area under the line is filled with the fade_red drawable; below
        // that, only a fill colour is set.
        if (Utils.getSDKInt() >= 18) {
            set.setDrawFilled(true);
            set.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.fade_red));
        } else {
            set.setFillColor(Color.rgb(240, 238, 70));
        }

        // Plotted against the right axis, the only Y axis showGrafik leaves enabled.
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        d.addDataSet(set);
        return d;
    }

    /**
     * Fills the range spinner with three fixed choices, of which only the first, Today, is
     * accepted. Picking any other position opens the upgrade dialog and snaps the spinner back to
     * 0. That fires this listener again with position 0, which does nothing, so data are never
     * reloaded from here.
     */
    private void rentang_waktu(){
        ArrayList<Uang> items = new ArrayList<>();
        items.add(new Uang(R.drawable.ic_calendar, "Today"));
        items.add(new Uang(R.drawable.ic_calendar, "Yesterday [PRO]"));
        items.add(new Uang(R.drawable.ic_calendar, "Custom [PRO]"));

        UangAdapter adapter = new UangAdapter(this, R.layout.adapter_simple, items);
        final Spinner rentang_waktu = findViewById(R.id.rentang_waktu);
        rentang_waktu.setAdapter(adapter);
        rentang_waktu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0){
                    new AlertDialogCustom(LaporanUmum.this).dialogUpgradePro("filter_laporan_umum");
                    rentang_waktu.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reconfigures the chart on every call and replaces its data with a fresh series for jenis;
     * showLaporanHari and the three handlers all go through here.
     */
    private void showGrafik(List<DataPerJam> dataPerJam, String jenis) {
        mChart = findViewById(R.id.chart1);
        mChart.getDescription().setEnabled(false);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setDrawGridBackground(false);
        mChart.getLegend().setEnabled(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularity(1f);
        rightAxis.setTextColor(getResources().getColor(R.color.Abu));

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.Abu));
        // X labels read as clock hours, so 9 becomes "9.00".
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // "value" represents the position of the label on the axis (x or y)
                return (int) value + ".00";
            }

        });

        CombinedData data = new CombinedData();
        data.setData(generateLineData(dataPerJam, jenis));

        // Leaves two units of room past the last point on both axes. With a latest hour of 14 the
        // x axis runs 0 to 16. The y minimum is the lower of 0 and the smallest value, so
        // non-negative data start at 0 and a negative profit stays visible.
        xAxis.setAxisMaximum(data.getXMax() + 2f);
        rightAxis.setAxisMinimum(Math.min(0f, data.getYMin()));
        rightAxis.setAxisMaximum(data.getYMax() + 2f);

        // invalidate forces a redraw, so a handler's press shows the new series at once.
        mChart.setData(data);
        mChart.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets LocaleChanger recreate this screen when the app locale has changed, so its texts
        // reload in the new language.
        ActivityRecreationHelper.onResume(this);
    }

    /**
     * Fills the summary: total capital from ModelBarang, then today's count, profit and revenue
     * from ModelLaporan. Each is compared with yesterday's figure to set a percentage, an icon and
     * a background colour. Finally it loads today's hourly chart and writes today's date into two
     * labels.
     */
    private void showLaporan(){
        ModelBarang db = new ModelBarang(this);
        TextView modal = findViewById(R.id.modal);
        modal.setText(CurrencyFormater.cur(this, db.getTotalModal()));

        ModelLaporan modelLaporan = new ModelLaporan(this);
        DataPerHari sekarang = modelLaporan.getJumlahTransaskiHariIni();
        DataPerHari minus_satu = modelLaporan.getJumlahTransaskiKemarin();

        TextView jumlah_transaksi = findViewById(R.id.jumlah_laporan);
        jumlah_transaksi.setText(CurrencyFormater.curNumber(this, sekarang.getCounter()));

        TextView keuntungan = findViewById(R.id.jumlah_keuntungan);
        keuntungan.setText(CurrencyFormater.cur(this, sekarang.getUntung()));

        TextView pendapatan = findViewById(R.id.jumlah_pendapatan);
        pendapatan.setText(CurrencyFormater.cur(this, sekarang.getTotal()));

        //Cek Persentase jumlah transaksi naik atau turun
        double naik_turun_jumlah_transaksi = 0;
        try {
            // Percentage change against yesterday: today 20 and yesterday 10 give (20 − 10) / 10 ×
            // 100 = 100, shown as "+100%". With nothing yesterday (a double division would give
            // Infinity or NaN) the value stays 0 and the row is shown as unchanged.
            naik_turun_jumlah_transaksi = minus_satu.getCounter() == 0 ? 0 : ((sekarang.getCounter() - minus_satu.getCounter()) / minus_satu.getCounter()) * 100.0;
        }catch (Exception e){

        }
        TextView percent_jumlah_transaksi = findViewById(R.id.percent_jumlah_transaksi);
        ImageView g_jumlah = findViewById(R.id.g_jumlah);
        LinearLayout lay_jumlah = findViewById(R.id.lay_jumlah);
        // A positive change gets the accent colour, the up icon and an explicit "+". A negative
        // one gets red and the down icon, with the minus sign coming from the number itself. A
        // zero gets grey with the "sama" icon.
        if (naik_turun_jumlah_transaksi == 0) {
            g_jumlah.setImageResource(R.drawable.sama);
            lay_jumlah.setBackgroundColor(getResources().getColor(R.color.Abu));
            percent_jumlah_transaksi.setText(CurrencyFormater.curNumber(this, naik_turun_jumlah_transaksi) + "%");

        } else if (naik_turun_jumlah_transaksi > 0) {
            lay_jumlah.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            g_jumlah.setImageResource(R.drawable.up);
            percent_jumlah_transaksi.setText("+" + CurrencyFormater.curNumber(this, naik_turun_jumlah_transaksi) + "%");
        } else if (naik_turun_jumlah_transaksi < 0) {
            lay_jumlah.setBackgroundColor(getResources().getColor(R.color.Merah));
            g_jumlah.setImageResource(R.drawable.down);
            percent_jumlah_transaksi.setText(CurrencyFormater.curNumber(this, naik_turun_jumlah_transaksi) + "%");
        }

        //Cek Persentase keuntungan naik atau turun
        double naik_turun_keuntungan = 0;
        try {
            // Same rule as the count: a zero yesterday, or any exception thrown while computing,
            // leaves 0, and the profit shows as unchanged.
            naik_turun_keuntungan = minus_satu.getUntung() == 0 ? 0 : ((sekarang.getUntung() - minus_satu.getUntung()) / minus_satu.getUntung()) * 100;
        }catch (Exception e){

        }
        TextView percent_jumlah_keuntungan = findViewById(R.id.percent_jumlah_keuntungan);
        ImageView g_keuntungan = findViewById(R.id.g_keuntungan);
        LinearLayout lay_keuntungan = findViewById(R.id.lay_keuntungan);
        // Same colour and icon mapping as the transaction count.
        if (naik_turun_keuntungan == 0) {
            g_keuntungan.setImageResource(R.drawable.sama);
            lay_keuntungan.setBackgroundColor(getResources().getColor(R.color.Abu));
            percent_jumlah_keuntungan.setText(CurrencyFormater.curNumber(this, naik_turun_keuntungan) + "%");

        } else if (naik_turun_keuntungan > 0) {
            lay_keuntungan.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            g_keuntungan.setImageResource(R.drawable.up);
            percent_jumlah_keuntungan.setText("+" + CurrencyFormater.curNumber(this, naik_turun_keuntungan) + "%");
        } else if (naik_turun_keuntungan < 0) {
            lay_keuntungan.setBackgroundColor(getResources().getColor(R.color.Merah));
            g_keuntungan.setImageResource(R.drawable.down);
            percent_jumlah_keuntungan.setText(CurrencyFormater.curNumber(this, naik_turun_keuntungan) + "%");
        }

        //Cek Persentase pendapatan naik atau turun
        double naik_turun_pendapatan = 0;
        try {
            // Revenue change by the same rule: yesterday 200 and today 150 give (150 − 200) / 200
            // × 100 = −25, shown on red with the down icon.
            naik_turun_pendapatan = minus_satu.getTotal() == 0 ? 0 : ((sekarang.getTotal() - minus_satu.getTotal()) / minus_satu.getTotal()) * 100;
        }catch (Exception e){

        }
        TextView percent_jumlah_pendapatan = findViewById(R.id.percent_jumlah_pendapatan);
        ImageView g_pendapatan = findViewById(R.id.g_pendapatan);
        LinearLayout lay_pendapatan = findViewById(R.id.lay_pendapatan);
        if (naik_turun_pendapatan == 0) {
            g_pendapatan.setImageResource(R.drawable.sama);
            lay_pendapatan.setBackgroundColor(getResources().getColor(R.color.Abu));
            percent_jumlah_pendapatan.setText(CurrencyFormater.curNumber(this, naik_turun_pendapatan) + "%");

        } else if (naik_turun_pendapatan > 0) {
            lay_pendapatan.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            g_pendapatan.setImageResource(R.drawable.up);
            percent_jumlah_pendapatan.setText("+" + CurrencyFormater.curNumber(this, naik_turun_pendapatan) + "%");
        } else if (naik_turun_pendapatan < 0) {
            lay_pendapatan.setBackgroundColor(getResources().getColor(R.color.Merah));
            g_pendapatan.setImageResource(R.drawable.down);
            percent_jumlah_pendapatan.setText(CurrencyFormater.curNumber(this, naik_turun_pendapatan) + "%");
        }

        // Locale.US keeps the formatted digits ASCII whatever the app's locale.
        Date time = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        showLaporanHari(dateFormat.format(time));
        // The yyyy-MM-dd string has no space, so splitting on " " returns it whole. Splitting on
        // "-" then gives year, month and day, which are rearranged as day, month name, year; bulan
        // gives an empty name for an unexpected month.
        String[] date_and_time = dateFormat.format(time).split(" ");
        String date = date_and_time[0];
        String[] date_indexes = date.split("-");
        String final_date =  date_indexes[2] + " " + bulan(date_indexes[1]) + " " + date_indexes[0];
        TextView date_ = findViewById(R.id.hari_ini);
        date_.setText(final_date);
        TextView date_1 = findViewById(R.id.hari_ini_2);
        date_1.setText(final_date);
    }

    /**
     * Stores today's per-hour rows in the shared dataPerJam and draws the transaction-count chart
     * first; the chart handlers later reuse these rows.
     */
    private void showLaporanHari(String tanggal) {
        dataPerJam = new ModelLaporan(this).setiapJam(tanggal);
        showGrafik(dataPerJam, "jumlah_transaksi");
    }

    /**
     * Maps a two-digit month with its leading zero to a name from bulan_; "1" without the zero, or
     * anything else, gives an empty string.
     */
    public String bulan(String b){
        if(b.equals("01")){
            return bulan_[1];
        }else if(b.equals("02")){
            return bulan_[2];
        }else if(b.equals("03")){
            return bulan_[3];
        }else if(b.equals("04")){
            return bulan_[4];
        }else if(b.equals("05")){
            return bulan_[5];
        }else if(b.equals("06")){
            return bulan_[6];
        }else if(b.equals("07")){
            return bulan_[7];
        }else if(b.equals("08")){
            return bulan_[8];
        }else if(b.equals("09")){
            return bulan_[9];
        }else if(b.equals("10")){
            return bulan_[10];
        }else if(b.equals("11")){
            return bulan_[11];
        }else if(b.equals("12")){
            return bulan_[12];
        }else{
            return "";
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laporan_umum);

        TextView tipe_modal = findViewById(R.id.tipe_modal);
        SharedPreferences shared = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String lifo_fifo_laporan;

        // Stored codes map to labels: default, fifo, lifo and average become Default, FIFO, LIFO
        // and AVERAGE. An unknown code leaves the label ending in "Metode " with nothing after it.
        String metode_akutansi = shared.getString("toko_metode_akutansi", "default");
        if(metode_akutansi.equals("default")){
            lifo_fifo_laporan = "Default";
        }else{
            if(metode_akutansi.equals("fifo")){
                lifo_fifo_laporan = "FIFO";
            }else if(metode_akutansi.equals("lifo")){
                lifo_fifo_laporan = "LIFO";
            }else if(metode_akutansi.equals("average")){
                lifo_fifo_laporan = "AVERAGE";
            }else{
                lifo_fifo_laporan = "";
            }
        }
        tipe_modal.setText(getResources().getString(R.string.laporan_sisa_modal) + " - Metode " + lifo_fifo_laporan);
        rentang_waktu();
        showLaporan();
        showActionBar();
    }

    /**
     * Takes a View so it can serve as a click handler; redraws the chart from the rows already in
     * dataPerJam, with the transaction count as y.
     */
    public void jmlTransaksi(View view) {
        showGrafik(dataPerJam, "jumlah_transaksi");
    }

    /**
     * Same stored rows, with revenue as y.
     */
    public void pendapatan(View view) {
        showGrafik(dataPerJam, "pendapatan");
    }

    /**
     * Same stored rows, with profit as y.
     */
    public void keuntungan(View view) {
        showGrafik(dataPerJam, "keuntungan");
    }
}
