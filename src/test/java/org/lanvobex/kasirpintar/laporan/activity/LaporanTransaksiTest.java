/*
 * Robolectric tests that log a new account in through the harness, seed sales with
 * LaporanFixtures.sale, open a report from the hub with LaporanTest.openReport, and read the
 * screens back through small helpers: text for labels, points for the first line series of chart1,
 * and list/pick for the listTransaksiBarang rows. The transaction-report menu is entered by row:
 * row 0 gives today's hours, row 1 the month's days, row 2 the year's months and row 3 all years.
 * Each drill-down hands its period to the next screen as the KEY extra. Delete tests confirm
 * through confirmDelete, which waits for the list to reload before stock and chart are checked.
 */
package org.lanvobex.kasirpintar.laporan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.lanvobex.kasirpintar.laporan.LaporanFixtures.sale;
import static org.lanvobex.kasirpintar.laporan.LaporanFixtures.today;
import static org.lanvobex.kasirpintar.laporan.LaporanTest.openReport;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.piutang.activity.PiutangTest;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.lanvobex.kasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Backend;

/** The report screens behind the hub: the daily summary and the transaction reports, their deletes and exports. */
@RunWith(RobolectricTestRunner.class)
public class LaporanTransaksiTest {

    /**
     * The one password every account in these tests is created and logged in with.
     */
    private static final String PW = "rahasia123";

    /**
     * Calls backend() before registering, so the account exists on the server the login then talks
     * to; the shop name is built from the e-mail.
     */
    private static MainActivity loggedIn(String email) {
        backend();
        account(email, PW, "Toko " + email);
        return logIn(email, PW);
    }

    /** A product with the given stock, as the product screens save it. */
    private static void product(double stok) {
        // Always code B001, the code the sale fixtures use, so stock() and the stock given back by
        // deletes refer to this one product.
        new ModelBarang(app()).create(new DataBarang(stok, 1000, 1500, 0f, "B001", "Sabun", "Mandi", "", "", "", "", 0, "", 1, 0));
    }

    private static double stock() {
        // Reads the stock from the database, so assertions see what a delete with stock return
        // wrote: 3 plus the 2 units of a deleted sale gives 5.
        return new ModelBarang(app()).findByKodeBarang("B001").getStok();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The chart's points as "x:y ...". */
    private static String points(Activity a) {
        StringBuilder sb = new StringBuilder();
        // Only the first data set of the line data is read, and x and y are cut to int, so a
        // revenue of 3000.0 prints as 3000 and each hour, month or year prints as a whole number.
        for (Entry e : ((CombinedChart) a.findViewById(R.id.chart1)).getData().getLineData().getDataSets().get(0).getValues()) {
            // The space goes before every entry but the first, giving for example "0:0 9:1 14:1".
            sb.append(sb.length() == 0 ? "" : " ").append((int) e.getX()).append(':').append((int) e.getY());
        }
        return sb.toString();
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listTransaksiBarang);
    }

    /** Taps a report row and returns the screen it opens. */
    private static Activity pick(Activity a, int row) {
        ListView l = list(a);
        // performItemClick needs a row view, so the adapter builds one for that row and passes the
        // row's own item id.
        l.performItemClick(l.getAdapter().getView(row, null, l), row, l.getAdapter().getItemId(row));
        // next() returns the activity the click started: the next drill-down level or the receipt.
        return next();
    }

    /** The button of a screen whose label is the given text. */
    private static void tapButton(Activity a, int label) {
        ArrayList<View> found = new ArrayList<>();
        // The label resource is resolved in this activity and searched over the whole window.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(label), View.FIND_VIEWS_WITH_TEXT);
        // Only Buttons are clicked; other views with the same text, such as a heading, are
        // skipped.
        for (View v : found) if (v instanceof Button) v.performClick();
    }

    /** Confirms the delete dialog, with or without returning the stock, and waits for the list to reload. */
    private static void confirmDelete(Activity a, boolean returnStock, int rowsLeft) {
        ((CheckBox) inDialog(R.id.ck)).setChecked(returnStock);
        // ya confirms the delete; the ck CheckBox set just before decides whether the stock goes
        // back.
        inDialog(R.id.ya).performClick();
        // A count alone is not enough, because a single DataNotifikasi row would also give a count
        // of 1; the wait also requires row 0 to be a real row before the caller checks stock and
        // chart.
        waitUntil(() -> list(a).getAdapter().getCount() == rowsLeft && !(list(a).getAdapter().getItem(0) instanceof org.lanvobex.kasirpintar.model.DataNotifikasi));
    }

    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over months and years, so daysAgo(1) on the first of a month gives
        // the last day of the month before.
        c.add(Calendar.DAY_OF_MONTH, -days);
        // The yyyy-MM-dd form matches the date part of the sale timestamps it is joined to.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void theDailySummaryComparesTodayWithYesterdayAndChartsEachMeasureByHour() {
        MainActivity main = loggedIn("umum1@contoh.id");
        product(5);
        // Today has two sales with 3 units in all, at price 1500 and cost 1000; the single sale
        // yesterday is the base for the percentages.
        sale("B001", "Sabun", 2, 1500, 1000, today() + " 09:15:00");
        sale("B001", "Sabun", 1, 1500, 1000, today() + " 14:00:00");
        sale("B001", "Sabun", 1, 1500, 1000, daysAgo(1) + " 10:00:00");
        Activity umum = openReport(main, 0);
        assertTrue(umum instanceof LaporanUmum);
        assertEquals("Rp 5.000", text(umum, R.id.modal));
        // The count is of sales, not units: 2 rather than 3.
        assertEquals("2", text(umum, R.id.jumlah_laporan));
        // Revenue is 3 × 1500 = 4500 and profit is 3 × (1500 − 1000) = 1500.
        assertEquals("Rp 4.500", text(umum, R.id.jumlah_pendapatan));
        assertEquals("Rp 1.500", text(umum, R.id.jumlah_keuntungan));
        // Sales are 2 against yesterday's 1, so (2 − 1) / 1 = +100%; revenue is 4500 against 1500,
        // so (4500 − 1500) / 1500 = +200%.
        assertEquals("+100%", text(umum, R.id.percent_jumlah_transaksi));
        assertEquals("+200%", text(umum, R.id.percent_jumlah_pendapatan));
        // The default chart counts sales per hour after a leading 0:0 point: one sale at hour 9,
        // since 09:15 falls in hour 9, and one at 14.
        assertEquals("0:0 9:1 14:1", points(umum));
        tapButton(umum, R.string.laporan_pendapatan);
        // After the revenue button the same hours carry amounts: 2 × 1500 = 3000 at hour 9 and
        // 1500 at hour 14.
        assertEquals("0:0 9:3000 14:1500", points(umum));

        Spinner range = umum.findViewById(R.id.rentang_waktu);
        range.setSelection(1);
        // idle() lets the spinner's selection callback run before the dialog is looked for.
        idle();
        // Picking the second range opens the dialog holding btn_trial instead of changing the
        // range, and the spinner is put back to position 0.
        assertNotNull(inDialog(R.id.btn_trial));
        assertEquals(0, range.getSelectedItemPosition());
    }

    @Test
    public void aFirstDayOfSalesShowsNoChangeAgainstAnEmptyYesterday() {
        MainActivity main = loggedIn("umum2@contoh.id");
        sale("B001", "Sabun", 2, 1500, 1000, today() + " 09:15:00");
        Activity umum = openReport(main, 0);
        // With no sale yesterday the base is zero, and each change shows as 0%.
        assertEquals("0%", text(umum, R.id.percent_jumlah_transaksi));
        assertEquals("0%", text(umum, R.id.percent_jumlah_pendapatan));
        assertEquals("0%", text(umum, R.id.percent_jumlah_keuntungan));
    }

    @Test
    public void theTransactionReportsDrillFromAllYearsDownToTheReceipt() {
        MainActivity main = loggedIn("periode1@contoh.id");
        sale("B001", "Sabun", 1, 1500, 1000, "2023-05-06 10:00:00");
        sale("B001", "Sabun", 2, 1500, 1000, "2023-05-06 14:30:00");
        sale("B001", "Sabun", 1, 1500, 1000, "2024-02-01 08:00:00");
        Activity menu = openReport(main, 1);
        ListView rows = menu.findViewById(R.id.list_pengaturan);
        // Four menu rows; row 3 opens the chart over all years.
        assertEquals(4, rows.getAdapter().getCount());
        rows.getAdapter().getView(3, null, rows).performClick();

        Activity years = next();
        assertTrue(years instanceof LaporanPerTahun);
        // Per year after an origin point at 2000: 2023 holds two sales and 2024 holds one.
        assertEquals("2000:0 2023:2 2024:1", points(years));
        // Row 1 is 2023, so the year list puts 2024 first, and the picked year travels on as KEY.
        Activity months = pick(years, 1);
        assertEquals("2023", months.getIntent().getStringExtra("KEY"));
        // Within 2023 only month 5 has sales, both of them.
        assertEquals("0:0 5:2", points(months));
        Activity days = pick(months, 0);
        assertEquals("2023-05", days.getIntent().getStringExtra("KEY"));
        // Both sales fall on day 6 of 2023-05.
        assertEquals("0:0 6:2", points(days));
        Activity hours = pick(days, 0);
        assertEquals("2023-05-06", hours.getIntent().getStringExtra("KEY"));
        // The hours of 2023-05-06 are 10 and 14, with one sale each.
        assertEquals("0:0 10:1 14:1", points(hours));
        assertEquals(2, list(hours).getAdapter().getCount());
        // Row 0 is the 14:30 sale, the later one, whose data the receipt receives as JSON in KEY.
        Activity receipt = pick(hours, 0);
        assertTrue(receipt instanceof CetakStruk);
        assertTrue(receipt.getIntent().getStringExtra("KEY").contains("\"timestamp\":\"2023-05-06 14:30:00\""));
    }

    @Test
    public void deletingASaleWithItsStockTakesItOffTheReportTheChartAndTheServer() {
        // The server handle is kept so its stored transactions can be read at the end.
        Backend b = backend();
        MainActivity main = loggedIn("hapus1@contoh.id");
        product(3);
        sale("B001", "Sabun", 2, 1500, 1000, today() + " 09:00:00");
        sale("B001", "Sabun", 1, 1500, 1000, today() + " 11:00:00");
        boolean[] pushed = {false};
        // Both sales are pushed first, and the test waits for the callback's true, so the delete
        // has a server copy to remove.
        new Sinkronisasi(main).pushTransaksi(ok -> pushed[0] = ok);
        waitUntil(() -> pushed[0]);

        ListView menu = openReport(main, 1).findViewById(R.id.list_pengaturan);
        // Row 0 opens today's hourly report.
        menu.getAdapter().getView(0, null, menu).performClick();
        Activity hours = next();
        // Row 1 is the 09:00 sale, since later sales come first; its sampah icon opens the delete
        // dialog.
        list(hours).getAdapter().getView(1, null, list(hours)).findViewById(R.id.sampah).performClick();
        confirmDelete(hours, true, 1);
        // The stock is 3 plus the 2 units returned, which is 5.
        assertEquals(5, stock(), 0);
        // Only the 11:00 sale is left on the chart.
        assertEquals("0:0 11:1", points(hours));
        // checkDataTransaksi gives true once no sale with that timestamp is stored; the
        // refused-delete test gets false for a sale that stays.
        assertTrue(new ModelTransaksi(app()).checkDataTransaksi(today() + " 09:00:00"));
        Map<?, ?> onServer = (Map<?, ?>) b.byEmail("hapus1@contoh.id").data.get("transaksi");
        // The server's transaksi map is keyed by timestamp: the deleted key is gone and the other
        // one stays.
        assertFalse(onServer.containsKey(today() + " 09:00:00"));
        assertTrue(onServer.containsKey(today() + " 11:00:00"));
    }

    @Test
    public void deletingAWholeYearGivesItsStockBackAndRedrawsTheChart() {
        MainActivity main = loggedIn("hapus2@contoh.id");
        product(3);
        sale("B001", "Sabun", 2, 1500, 1000, "2023-05-06 10:00:00");
        sale("B001", "Sabun", 1, 1500, 1000, "2024-02-01 08:00:00");
        ListView menu = openReport(main, 1).findViewById(R.id.list_pengaturan);
        menu.getAdapter().getView(3, null, menu).performClick();
        Activity years = next();
        // Row 1 is 2023 in the newest-first year list; checking it starts the list's
        // multiple-choice action mode.
        list(years).setItemChecked(1, true);
        // The ActionMode is read from the ListView's private field so that the hapus item of its
        // menu can be run directly.
        ActionMode mode = ReflectionHelpers.getField(list(years), "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.hapus, 0);
        confirmDelete(years, true, 1);
        // The 2 units of the 2023 sale go back: 3 + 2 = 5.
        assertEquals(5, stock(), 0);
        // 2023 is gone, which leaves the origin point and the one sale of 2024.
        assertEquals("2000:0 2024:1", points(years));
    }

    @Test
    public void aDeleteTheServerRefusesKeepsTheSaleAndItsUnsentState() {
        MainActivity main = loggedIn("hapus3@contoh.id");
        sale("B001", "Sabun", 2, 1500, 1000, today() + " 09:00:00");
        ListView menu = openReport(main, 1).findViewById(R.id.list_pengaturan);
        menu.getAdapter().getView(0, null, menu).performClick();
        Activity hours = next();
        // The real token is saved so it can be put back after the failed call.
        String token = prefs().getString("token", "");
        // commit() writes synchronously, so the replaced token is in place before the delete
        // request is made.
        prefs().edit().putString("token", "ditolak").commit();
        list(hours).getAdapter().getView(0, null, list(hours)).findViewById(R.id.sampah).performClick();
        ((CheckBox) inDialog(R.id.ck)).setChecked(true);
        inDialog(R.id.ya).performClick();
        String failed = app().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal);
        // A dialog titled with the connection-failed string shows that the delete did not go
        // through.
        waitUntil(() -> inDialog(R.id.judul_dialog) != null && failed.equals(((TextView) inDialog(R.id.judul_dialog)).getText().toString()));
        prefs().edit().putString("token", token).commit();
        // false here means the sale is still stored.
        assertFalse(new ModelTransaksi(app()).checkDataTransaksi(today() + " 09:00:00"));
        // One record is still counted as not yet updated on the server.
        assertEquals(1, new ModelLaporan(app()).totalBelumUpdate());
    }

    @Test
    public void aMonthsReportGoesToAnExcelFileThatOpensAndShares() throws Exception {
        MainActivity main = loggedIn("excel1@contoh.id");
        // Registers the provider class under the MediaStore authority, so the export has somewhere
        // to insert its file.
        Robolectric.setupContentProvider(PiutangTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        sale("B001", "Sabun", 2, 1500, 1000, today() + " 09:00:00");
        sale("B001", "Sabun", 1, 1500, 1000, today() + " 10:00:00");
        ListView menu = openReport(main, 1).findViewById(R.id.list_pengaturan);
        // Row 1 opens the month's daily report.
        menu.getAdapter().getView(1, null, menu).performClick();
        Activity days = next();
        // The excel menu item writes the workbook and starts an intent to view it.
        shadowOf(days).clickMenuItem(R.id.excel);
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.ms-excel", view.getType());
        // The workbook is opened from the cache-directory path built from the URI's last segment
        // plus ".png".
        Sheet sheet = Workbook.getWorkbook(new File(app().getCacheDir(), view.getData().getLastPathSegment() + ".png")).getSheet(0);
        // Row 1, the first row under the header, is today with two sales and revenue 2 × 1500 + 1
        // × 1500 = 4500.
        assertEquals(today(), sheet.getCell(0, 1).getContents());
        assertEquals("2", sheet.getCell(1, 1).getContents());
        assertEquals(4500, Double.parseDouble(sheet.getCell(2, 1).getContents()), 0);

        shadowOf(days).clickMenuItem(R.id.share);
        // The started activity is a chooser; the ACTION_SEND it wraps is carried in EXTRA_INTENT.
        Intent send = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file must hold bytes, not merely exist.
        assertTrue(new File(app().getCacheDir(), file.getLastPathSegment() + ".png").length() > 0);
    }

    @Test
    public void aChartSharedWithoutAmountsGetsItsAmountsAndShareButtonBack() {
        MainActivity main = loggedIn("grafik1@contoh.id");
        Robolectric.setupContentProvider(PiutangTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The chart share needs write permission, so it is granted up front.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sale("B001", "Sabun", 2, 1500, 1000, today() + " 09:00:00");
        ListView menu = openReport(main, 1).findViewById(R.id.list_pengaturan);
        // Row 2 opens the year's monthly report.
        menu.getAdapter().getView(2, null, menu).performClick();
        Activity months = next();
        View share = months.findViewById(R.id.share_graph);
        share.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle() lets the image be written and the share intent be started before they are read.
        idle();
        Intent send = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(app().getCacheDir(), png.getLastPathSegment() + ".png").length() > 0);
        CombinedChart chart = months.findViewById(R.id.chart1);
        // Once shared, the share button, the right-axis labels and the line values show again
        // after being hidden for the image.
        assertEquals(View.VISIBLE, share.getVisibility());
        assertTrue(chart.getAxisRight().isDrawLabelsEnabled());
        assertTrue(chart.getData().getLineData().getDataSets().get(0).isDrawValuesEnabled());
    }
}
