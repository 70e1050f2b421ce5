/*
 * Reads and writes the transaksi_barang table in the shared kasirpintar SQLite file to build sales
 * reports, export them as .xls workbooks, and track which rows still have to be pushed. Each row
 * holds a transaction's totals and a JSON data_transaksi text with its line items. Report methods
 * either group rows in SQL by year, month, day or hour, or parse that JSON to total items per
 * kode_barang. The data_update column carries sync state: 0 for new rows, 2 after a piutang edit,
 * 3 for soft-deleted rows, and 1 for rows pushLaporan no longer selects. Export methods run a
 * grouped query and pass the cursor to one shared writer, which then opens or shares the file.
 */
package org.lanvobex.kasirpintar.laporan.sqlite;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ScopeStorage;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.laporan.model.DataPenjualanBarang;
import org.lanvobex.kasirpintar.laporan.model.DataPerBulan;
import org.lanvobex.kasirpintar.laporan.model.DataPerHari;
import org.lanvobex.kasirpintar.laporan.model.DataPerJam;
import org.lanvobex.kasirpintar.laporan.model.DataPerTahun;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.sqlite.ModelAllTable;

public class ModelLaporan extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "kasirpintar";
    /**
     * Opening the file with a version above the one stored in it makes SQLiteOpenHelper call
     * onUpgrade, which hands the migration to ModelAllTable.
     */
    public static final int DATABASE_VERSION = 14;
    /**
     * An instance field, unlike the static name and version, so every query in this class builds
     * its SQL from this value.
     */
    public final String TABLE_NAME = "transaksi_barang";
    /**
     * Filled lazily by getInstance; it stays null until the first call, and the public constructor
     * can still create separate instances.
     */
    public static ModelLaporan sInstance;
    public final Context context;

    /**
     * Stores the context for resources, preferences, FileProvider and the other helpers this class
     * creates. The database itself is opened only when a method first asks for it.
     */
    public ModelLaporan(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // setWriteAheadLoggingEnabled exists only from Jelly Bean on, so the version check keeps
        // older devices from calling a missing method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        }
    }

    /**
     * Maps an empty kategori to the label "All item" so uncategorised items still get a readable
     * name in the category report. Any other value comes back unchanged.
     */
    private String defaultKategori(String kategori) {
        if (kategori.equals("")) {
            return "All item";
        }

        return kategori;
    }

    /**
     * Writes the rows of kursor to a one-sheet .xls workbook named namaFile. The cursor must
     * provide the columns tanggal, total_transaksi, total and untung, and this method is
     * responsible for closing it. aksi "show" opens the result, "share" offers it to other apps,
     * and any other value only writes the file.
     */
    private void exportToExcelLaporanTransaksi(Cursor kursor, String namaFile, String aksi) {
        String namaFileXls = namaFile + ".xls";
        File file = null;
        String lastDate = "";
        String namaBulan = "";
        Uri uri = null;
        FileOutputStream excel = null;
        // On Android 10 and up the workbook is written to a Uri from ScopeStorage, and if that
        // fails the export stops. Below that, it is written to a file under external storage in a
        // folder keyed by the stored login "id".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                ScopeStorage ss = new ScopeStorage();
                uri = ss.createExcel(context, namaFile, "/KasirPintar/Laporan/Excel/");
                // openOutputStream is declared to return a plain OutputStream, so the cast works
                // only when the provider hands back a FileOutputStream. Any exception here,
                // including a null uri or a failed cast, is caught below, which closes the cursor
                // and abandons the export.
                excel = (FileOutputStream) context.getContentResolver().openOutputStream(Objects.requireNonNull(uri));
            } catch (Exception e) {
                excel = null;
                e.printStackTrace();
                kursor.close();
                return;
            }
        } else {
            File sdcard;
            sdcard = Environment.getExternalStorageDirectory();
            SharedPreferences sh = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            String key = sh.getString("id", "");
            File folder = new File(sdcard.getAbsolutePath() + "/KasirPintar/" + key + "/Laporan/Excel");
            if (!folder.isDirectory()) {
                // mkdirs creates the whole chain under external storage, so the first export works
                // even when no KasirPintar folder exists yet.
                folder.mkdirs();
            }
            file = new File(folder, namaFileXls);
        }

        // The same settings object serves both branches below, so the workbook locale does not
        // depend on the device locale.
        WorkbookSettings s = new WorkbookSettings();
        s.setLocale(new Locale("en", "EN"));

        try {
            WritableWorkbook workbook;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10 and up the workbook writes into the stream from the content
                // resolver. Below that, jxl writes directly to the File built above.
                workbook = Workbook.createWorkbook(excel, s);
            } else {
                workbook = Workbook.createWorkbook(file, s);
            }
            WritableSheet sheet = workbook.createSheet("Report Sheet", 0);
            try {
                // Row 0 is the header, taken from string resources, so column titles follow the
                // app's language while the data below stays raw text.
                sheet.addCell(new Label(0, 0, context.getResources().getString(R.string.tanggal)));
                sheet.addCell(new Label(1, 0, context.getResources().getString(R.string.laporan_transaksi)));
                sheet.addCell(new Label(2, 0, context.getResources().getString(R.string.laporan_pendapatan)));
                sheet.addCell(new Label(3, 0, context.getResources().getString(R.string.laporan_keuntungan)));
                // When the cursor is empty the loop never runs, so only the header is written and
                // namaBulan and lastDate stay empty.
                if (kursor.moveToFirst()) {
                    do {
                        lastDate = kursor.getString(kursor.getColumnIndex("tanggal"));
                        // Excel sheet names may not contain ':', and lastDate later becomes part
                        // of the sheet name. The hourly export passes full timestamps, so its time
                        // part would otherwise break the name.
                        lastDate = lastDate.replace(":", ".");
                        String _total_transaksi = kursor.getString(kursor.getColumnIndex("total_transaksi"));
                        String _total = kursor.getString(kursor.getColumnIndex("total"));
                        String _untung = kursor.getString(kursor.getColumnIndex("untung"));
                        // The cursor position starts at 0, so adding 1 keeps data below the
                        // header: the first data row goes to sheet row 1, the tenth to row 10.
                        int i = kursor.getPosition() + 1;
                        sheet.addCell(new Label(0, i, lastDate));
                        sheet.addCell(new Label(1, i, _total_transaksi));
                        sheet.addCell(new Label(2, i, _total));
                        sheet.addCell(new Label(3, i, _untung));
                        // Only the first row's date is kept, while lastDate is overwritten each
                        // pass, so together they mark the first and last period in the sheet.
                        if (namaBulan.equals("")) {
                            namaBulan = lastDate;
                        }
                    } while (kursor.moveToNext());
                }

                // With a month export whose rows run from the first to the third month of a year,
                // the name reads "<year>-01 until <year>-03".
                sheet.setName(namaBulan + " until " + lastDate);

                //closing cursor

                kursor.close();
            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }
            // write runs after every cell is added, even when a cell write failed above, so a
            // partial sheet is still saved. close finishes the workbook.
            workbook.write();
            try {
                workbook.close();
            } catch (WriteException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // On Android 10 and up the stream opened from the content resolver is closed here even
            // when writing failed. On older versions excel stays null and jxl owns the file.
            if (excel != null) {
                try {
                    excel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // uri is null for exports below Android 10, which makes showFile and shareFile rebuild the
        // file path themselves.
        if (aksi.equals("show")) {
            showFile(namaFile, uri);
        }
        if (aksi.equals("share")) {
            shareFile(namaFile, uri);
        }
    }

    /**
     * synchronized ensures two threads cannot both see null and build two instances. Keeping the
     * application context means the shared instance holds no Activity.
     */
    public static synchronized ModelLaporan getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ModelLaporan(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Outstanding debt of one transaction, taken from its JSON as total minus bayar and never
     * negative. For example total 50000 and bayar 20000 give 30000, while bayar 60000 gives
     * -10000, which is raised to 0. Text that is not valid JSON, or that lacks either key, yields
     * 0.
     */
    private double getSisaPiutang(String dataTransaksi) {
        Double total;
        total = 000.0;
        try {
            JSONObject obj = new JSONObject(dataTransaksi);
            total += (obj.getDouble("total")-obj.getDouble("bayar"));
            if (total <0){
                total = 000.0;
            }
        } catch (Exception ignored) {
        }
        return total;
    }

    /**
     * Turns the data_transaksi array of a stored transaction into DataStruk items for stock
     * restoration. A null argument gives an empty list. A parse error stops the loop, so items
     * read before the bad entry are kept. A missing or null catatan becomes "", and the fields
     * that are not stored are filled with fixed defaults.
     */
    private ArrayList<DataStruk> jsonDecode(String data_transaksi) {
        ArrayList<DataStruk> listBarang = new ArrayList<>();
        if (data_transaksi != null) {
            try {
                JSONObject obj = new JSONObject(data_transaksi);
                JSONArray arr = obj.getJSONArray("data_transaksi");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject data_transaksi2 = arr.getJSONObject(i);
                    String catatan = "";
                    if (!data_transaksi2.isNull("catatan")) {
                        catatan = data_transaksi2.getString("catatan");
                    }

                    listBarang.add(new DataStruk(
                            data_transaksi2.getString("nama_barang"),
                            data_transaksi2.getString("kode_barang"),
                            data_transaksi2.getDouble("banyak_barang"),
                            data_transaksi2.getDouble("harga_jual"),
                            data_transaksi2.getDouble("harga_beli"),
                            data_transaksi2.getLong("diskon"),
                            data_transaksi2.getDouble("sub_total"),
                            data_transaksi2.getDouble("sub_untung"),
                            "",
                            false,
                            0,
                            catatan,
                            new ArrayList<DataStruk>()
                    ));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return listBarang;
    }

    /**
     * Sends the exported workbook through the system chooser. With a null uri it rebuilds the same
     * pre-Android 10 path the export used from the stored login "id", and serves it through the
     * app's FileProvider authority from Lollipop on, or as a file Uri below that.
     */
    private void shareFile(String namaFile, Uri uri) {
        if (uri == null) {
            SharedPreferences sh = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            String key = sh.getString("id", "");
            String path = Environment.getExternalStorageDirectory() + "/KasirPintar/" + key + "/Laporan/Excel";
            String ok = ".xls";
            File file = new File(path, namaFile + ok);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                uri = FileProvider.getUriForFile(
                        context, "org.lanvobex.kasirpintar.provider",
                        file);
            } else {
                uri = Uri.fromFile(file);
            }
        }
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("application/vnd.ms-excel");
        try {
            // Wrapping the intent in a chooser lets the user pick the target app. Failures, such
            // as no app accepting the type, are only logged.
            context.startActivity(Intent.createChooser(share, "Share to ..."));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showFile(String namaFile, Uri uri) {
        if (uri == null) {
            SharedPreferences sh = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            String key = sh.getString("id", "");
            String path = Environment.getExternalStorageDirectory() + "/KasirPintar/" + key + "/Laporan/Excel";
            String ok = ".xls";
            File file = new File(path, namaFile + ok);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(
                        context, "org.lanvobex.kasirpintar.provider",
                        file);
            } else {
                uri = Uri.fromFile(file);
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The grant flags let the receiving app read (and write) a content Uri without holding
        // storage permission itself.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.ms-excel");

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows whose data_update is anything but 1, meaning rows pushLaporan would still send.
     */
    public int checkNotifikasi() {
        SQLiteDatabase db = this.getWritableDatabase();
        // count() always returns exactly one row, so the first branch is the one that runs and the
        // count itself may be 0.
        Cursor cursor = db.rawQuery("select count(id) as 'total' from " + TABLE_NAME + " where data_update <> 1", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int total = cursor.getInt(cursor.getColumnIndex("total"));
            cursor.close();
            return total;
        } else {
            cursor.close();
            return 0;
        }
    }

    /**
     * Hard-deletes only rows already soft-deleted (data_update 3). It returns true when at least
     * one row was removed.
     */
    public boolean deleteLaporan() {
        SQLiteDatabase db = this.getWritableDatabase();
        int a = db.delete(TABLE_NAME, "data_update = 3", null);
        return a > 0;
    }

    /**
     * A soft delete: the row stays in the table with data_update 3. Reports filter it out with
     * "data_update <> 3", and pushLaporanhapus picks it up. It always returns true, whether or not
     * the id exists.
     */
    public boolean deleteLaporan(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME + " set data_update = 3 where id = " + id);
        db.close();

        return true;
    }

    /**
     * tanggal is expected as "yyyy-MM", and the "-%" suffix matches every day of that month. Every
     * matching row is marked 3 and the method always returns true.
     */
    public boolean deleteLaporanPerbulan(String tanggal) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME + " set data_update = 3 where created_at like ?", new Object[]{tanggal + "-%"});
        db.close();

        return true;
    }

    /**
     * tanggal is a plain prefix with no separator appended, so "yyyy-MM-dd" marks one day and a
     * shorter prefix marks a wider span.
     */
    public boolean deleteLaporanPerhari(String tanggal) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME + " set data_update = 3 where created_at like ?", new Object[]{tanggal + "%"});
        db.close();

        return true;
    }

    /**
     * A soft delete of a whole year through the year number. The year is joined into the LIKE
     * pattern, so a year such as 2 would match "2-%".
     */
    public boolean deleteLaporanPertahun(int tahun) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME + " set data_update = 3 where created_at like '" + tahun + "-%'");
        db.close();

        return true;
    }

    /**
     * Unlike the int overload, this one hard-deletes every row of the year whatever its
     * data_update, and it returns whether any row was removed.
     */
    public boolean deleteLaporanPertahun(String tahun) {
        SQLiteDatabase db = this.getWritableDatabase();
        int a = db.delete(TABLE_NAME , "created_at like ?", new String[]{tahun + "-%"});
        return a > 0;
    }

    /**
     * tanggal is a year. Its rows are grouped by month, and the tanggal column of each group
     * becomes "year-MM", so the sheet lists one line per month that has sales.
     */
    public void exportLaporanTransaksiBulan(String tanggal, String namaFile, String aksi) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The first ? fills the tanggal label and the second the LIKE pattern, both from the same
        // argument array in that order. Soft-deleted rows are skipped.
        Cursor cursor = db.rawQuery("select ? || '-' || strftime('%m', created_at) tanggal, strftime('%m', created_at) bulan, " +
                "count(*) total_transaksi,  sum(untung) untung, sum(total) total from " + TABLE_NAME + " " +
                "where data_update <> 3 and created_at like ? " +
                "group by bulan", new String[]{tanggal, tanggal + "-%"});
        exportToExcelLaporanTransaksi(cursor, namaFile, aksi);
    }

    /**
     * tanggal is "yyyy-MM". Rows are grouped by day of month, and each group is labelled
     * "yyyy-MM-dd" by joining the argument with the day.
     */
    public void exportLaporanTransaksiHari(String tanggal, String namaFile, String aksi) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select ? || '-' || strftime('%d', created_at) tanggal, created_at, strftime('%d', created_at) hari, " +
                "count(*) total_transaksi, sum(untung) untung, sum(total) total " +
                "from " + TABLE_NAME + " " +
                "where data_update <> 3 and created_at like ? " +
                "group by hari", new String[]{tanggal, tanggal + "-%"});
        exportToExcelLaporanTransaksi(cursor, namaFile, aksi);
    }

    /**
     * One line per transaction of the prefix tanggal, with total_transaksi fixed at 1 so the sheet
     * has the same four columns as the grouped exports.
     */
    public void exportLaporanTransaksiJam(String tanggal, String namaFile, String aksi) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select created_at tanggal, 1 total_transaksi, total, untung " +
                "from " + TABLE_NAME + " " +
                "where data_update <> 3 and created_at " +
                "like ?", new String[]{tanggal + "%"});
        exportToExcelLaporanTransaksi(cursor, namaFile, aksi);
    }

    /**
     * Groups every row that is not soft-deleted by year, and the four-digit year itself fills the
     * tanggal column. The local list is not used by the export.
     */
    public void exportLaporanTransaksiTahun(String namaFile, String aksi) {
        ArrayList<DataPerTahun> data2 = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select strftime('%Y', created_at) tanggal, " +
                "count(*) total_transaksi, " +
                "sum(untung) untung, " +
                "sum(total) total " +
                "from " + TABLE_NAME + " " +
                "where data_update <> 3 " +
                "group by tanggal", null);
        exportToExcelLaporanTransaksi(cursor, namaFile, aksi);
    }

    /**
     * Reads the first row with this id into a DataTransaksi with date, JSON, total and untung. The
     * id is an int, so joining it into the SQL can only produce a number.
     */
    public DataTransaksi findById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where id = " + id, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        DataTransaksi model = new DataTransaksi(
                cursor.getString(cursor.getColumnIndex("created_at")),
                cursor.getString(cursor.getColumnIndex("data_transaksi")),
                cursor.getDouble(cursor.getColumnIndex("total")),
                cursor.getDouble(cursor.getColumnIndex("untung"))
        );
        db.close();
        return model;
    }

    /**
     * Today's figures for the dashboard: count, revenue and profit of rows that are not
     * soft-deleted and whose buku_pintar is not 1. The date is formatted with Locale.US so the
     * digits always match the stored "yyyy-MM-dd" prefix of created_at.
     */
    public DataPerHari getJumlahTransaskiHariIni() {
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(id) as 'total', sum(total) as 'pendapatan', sum(untung) as 'untung'  " +
                " from " + TABLE_NAME + " " +
                " where data_update <> 3 and " +
                "buku_pintar <> 1 and " +
                "created_at like '" + df.format(c) + "%'", null);
        // An aggregate query without GROUP BY always yields one row, so the first branch runs even
        // on a day with no sales.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            return new DataPerHari(df.format(c),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("pendapatan")),
                    cursor.getDouble(cursor.getColumnIndex("untung")));
        } else {
            return new DataPerHari(df.format(c), 0.0, 0.0, 0.0);
        }
    }

    /**
     * Same figures as getJumlahTransaskiHariIni, for the previous calendar day.
     */
    public DataPerHari getJumlahTransaskiKemarin() {
        Date c = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(c);
        // Calendar carries across month and year boundaries, so on the first day of a month the
        // result is the last day of the month before.
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(id) as 'total', sum(total) as 'pendapatan', sum(untung) as 'untung'  " +
                " from " + TABLE_NAME + " " +
                " where data_update <> 3 and " +
                "buku_pintar <> 1 and " +
                "created_at like '" + df.format(calendar.getTime()) + "%'", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            return new DataPerHari(df.format(calendar.getTime()),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("pendapatan")),
                    cursor.getDouble(cursor.getColumnIndex("untung")));
        } else {
            return new DataPerHari(df.format(calendar.getTime()), 0.0, 0.0, 0.0);
        }
    }

    /**
     * Scans every transaction, including soft-deleted ones, parses its line items, and for each
     * line whose kode_barang equals the argument stores one DataPenjualanBarang with the
     * transaction's date through ModelLaporanPenjualanPerBarang.create. The returned list is the
     * empty one created at the start.
     */
    public ArrayList<DataPenjualanBarang> getLaporanPenjualanPerBarang(String kode_barang) {
        ArrayList<DataPenjualanBarang> listPenjualan = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        ModelLaporanPenjualanPerBarang model_laporan_penjualan = new ModelLaporanPenjualanPerBarang(context);

        // A row whose JSON fails to parse is skipped by the catch below, and moveToNext still
        // runs, so the scan goes on with the next transaction.
        for (int i = 0; i < cursor.getCount(); i++) {
            DataTransaksi data = new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            );

            try {
                JSONObject object = new JSONObject(data.getData_transaksi());

                JSONArray langganan = new JSONArray(object.getString("data_transaksi"));

                for (int i2 = 0; i2 < langganan.length(); i2++) {
                    // Each element is converted to text and parsed again, which yields its own
                    // JSONObject whatever type the element held.
                    JSONObject arr = new JSONObject(langganan.get(i2).toString());
                    JSONObject json_transaksi = new JSONObject();
                    json_transaksi.put("nama_barang", arr.getString("nama_barang"));
                    json_transaksi.put("kode_barang", arr.getString("kode_barang"));
                    json_transaksi.put("banyak_barang", arr.getDouble("banyak_barang"));
                    json_transaksi.put("sub_total", arr.getDouble("sub_total"));
                    json_transaksi.put("sub_untung", arr.getDouble("sub_untung"));
                    json_transaksi.put("jumlah_transaksi", 1);

                    // The match is exact and case-sensitive. Each matching line counts as one
                    // transaction, so an item listed twice in one sale creates two entries.
                    if (arr.getString("kode_barang").equals(kode_barang)) {
                        model_laporan_penjualan.create(new DataPenjualanBarang(0,
                                json_transaksi.getString("nama_barang"),
                                json_transaksi.getString("kode_barang"),
                                data.getCreated_at(),
                                json_transaksi.getDouble("banyak_barang"),
                                json_transaksi.getDouble("sub_untung"),
                                json_transaksi.getDouble("sub_total"),
                                json_transaksi.getDouble("jumlah_transaksi")
                        ));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            cursor.moveToNext();
        }

        db.close();
        return listPenjualan;
    }

    /**
     * Totals each item across all transactions whose created_at starts with tanggal, with no
     * data_update filter, and returns one DataPenjualanBarang per kode_barang without a date.
     */
    public ArrayList<DataPenjualanBarang> getLaporanPenjualanTanggal(String tanggal) {
        ArrayList<DataPenjualanBarang> listPenjualan = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
                + " where created_at like ?", new String[]{tanggal + "%"});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        // Keyed by kode_barang, each value holds the running totals for that item. For example,
        // lines of the same code with banyak 2 and 3 and sub_total 10000 and 15000 end as banyak
        // 5, sub_total 25000 and jumlah_transaksi 2.
        JSONObject decodeJson = new JSONObject();

        for (int i = 0; i < cursor.getCount(); i++) {
            DataTransaksi data = new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            );

            try {
                JSONObject object = new JSONObject(data.getData_transaksi());

                JSONArray langganan = new JSONArray(object.getString("data_transaksi"));

                for (int i2 = 0; i2 < langganan.length(); i2++) {
                    JSONObject arr = new JSONObject(langganan.get(i2).toString());
                    JSONObject json_transaksi = new JSONObject();
                    json_transaksi.put("nama_barang", arr.getString("nama_barang"));
                    json_transaksi.put("kode_barang", arr.getString("kode_barang"));
                    json_transaksi.put("banyak_barang", arr.getDouble("banyak_barang"));
                    json_transaksi.put("sub_total", arr.getDouble("sub_total"));
                    json_transaksi.put("sub_untung", arr.getDouble("sub_untung"));
                    json_transaksi.put("jumlah_transaksi", 1);

                    // Aggregate the item's totals per kode_barang
                    if (decodeJson.isNull(arr.getString("kode_barang"))) {
                        decodeJson.put(arr.getString("kode_barang"), json_transaksi);
                    } else {
                        // The stored value is read back as text and parsed again. The new object
                        // then replaces it, so the nama_barang of the latest line wins.
                        JSONObject push = new JSONObject(decodeJson.getString(arr.getString("kode_barang")));
                        double banyak_barang = push.getDouble("banyak_barang");
                        double sub_total = push.getDouble("sub_total");
                        double sub_untung = push.getDouble("sub_untung");
                        double jumlah_transaksi = push.getDouble("jumlah_transaksi");
                        double banyak_barang2 = banyak_barang + arr.getDouble("banyak_barang");
                        double sub_total2 = sub_total + arr.getDouble("sub_total");
                        double sub_untung2 = sub_untung + arr.getDouble("sub_untung");
                        double jumlah_transaksi2 = jumlah_transaksi + 1;
                        json_transaksi.put("banyak_barang", banyak_barang2);
                        json_transaksi.put("sub_total", sub_total2);
                        json_transaksi.put("sub_untung", sub_untung2);
                        json_transaksi.put("jumlah_transaksi", jumlah_transaksi2);
                        decodeJson.put(arr.getString("kode_barang"), json_transaksi);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            cursor.moveToNext();
        }

        try {
            // Iteration follows the JSONObject's key order, so the result is not sorted by code or
            // amount. A bad entry stops the loop, and items added before it are kept.
            for (Iterator<String> iter = decodeJson.keys(); iter.hasNext(); ) {
                String key = iter.next();
                String val = decodeJson.getString(key);
                JSONObject json_transaksi = new JSONObject(val);

                listPenjualan.add(new DataPenjualanBarang(0,
                        json_transaksi.getString("nama_barang"),
                        json_transaksi.getString("kode_barang"),
                        json_transaksi.getDouble("banyak_barang"),
                        json_transaksi.getDouble("sub_untung"),
                        json_transaksi.getDouble("sub_total"),
                        json_transaksi.getDouble("jumlah_transaksi")
                ));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        db.close();
        return listPenjualan;
    }

    /**
     * Totals items over the rows with status_terupdate 0 in the period chosen by tanggal, writes
     * the totals into ModelLaporanPenjualan, and then marks every row with status_terupdate 0 as 1
     * so a later call does not count them again. The returned list is the empty one created here.
     */
    public ArrayList<DataPenjualanBarang> getSemuaDataPenjualan(String tanggal, String tanggalValue) {
        ArrayList<DataPenjualanBarang> listPenjualan = new ArrayList<>();
        String query;
        SQLiteDatabase db = this.getWritableDatabase();
        // This unfiltered query is the fallback. When tanggal matches none of the keys below,
        // every row with status_terupdate 0 is used whatever its date.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
                + " where status_terupdate = 0", null);
        Cursor cursorAwal = cursor;

        if (tanggal.equals("hari_ini")) {
            // The lower bound comes from SQLite's 'now', which is UTC, while the upper bound is
            // shifted to local time. Both are "yyyy-MM-dd HH:MM:SS" text compared against
            // created_at.
            query = "select * from " + TABLE_NAME
                    + " where status_terupdate = 0 and "
                    + "created_at"
                    + " BETWEEN datetime('now', 'start of day') AND datetime('now', 'localtime')";
            cursor = db.rawQuery(query, null);
        } else if (tanggal.equals("tujuh_hari")) {
            // '-6 days' together with today spans seven calendar days counted back from the
            // current moment.
            query = "select * from " + TABLE_NAME
                    + " where status_terupdate = 0 and "
                    + "created_at"
                    + " BETWEEN datetime('now', '-6 days') AND datetime('now', 'localtime')";
            cursor = db.rawQuery(query, null);
        } else if (tanggal.equals("tiga_puluh_hari")) {
            // This key starts at the first of the current month rather than thirty days back.
            query = "select * from " + TABLE_NAME
                    + " where status_terupdate = 0 and "
                    + "created_at"
                    + " BETWEEN datetime('now', 'start of month') AND datetime('now', 'localtime')";
            cursor = db.rawQuery(query, null);
        } else if (tanggal.equals("satu_tahun")) {
            query = "select * from " + TABLE_NAME
                    + " where status_terupdate = 0 and "
                    + "created_at"
                    + " BETWEEN datetime('now', 'start of year') AND datetime('now', 'localtime')";
            cursor = db.rawQuery(query, null);
        } else if (tanggal.equals("khusus")) {
            String[] tanggalValueArray = tanggalValue.split(" ");
            String[] args;
            query = "select * from " + TABLE_NAME
                    + " where status_terupdate = 0 and "
                    + "created_at"
                    + " BETWEEN ? AND ?";
            // tanggalValue must hold two space-separated yyyy-MM-dd values, because with one token
            // the [1] index throws. The bounds compare as text. For a single day, "24:00:00" sorts
            // after every time on that day, so the whole day is covered. For a range, the end
            // also uses "24:00:00", so the second date is covered too.
            if (tanggalValueArray[0].equals(tanggalValueArray[1])) {
                args = new String[]{tanggalValueArray[0] + " 00:00:00", tanggalValueArray[1] + " 24:00:00"};
            } else {
                args = new String[]{tanggalValueArray[0] + " 00:00:00", tanggalValueArray[1] + " 24:00:00"};
            }

            cursor = db.rawQuery(query, args);
        }
        // When a period key matched, the fallback cursor is replaced and closed here. Otherwise
        // cursor and cursorAwal are the same object and it stays open for the loop.
        if (cursor != cursorAwal) {
            cursorAwal.close();
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        JSONObject decodeJson = new JSONObject();

        for (int i = 0; i < cursor.getCount(); i++) {
            DataTransaksi data = new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            );

            try {
                JSONObject object = new JSONObject(data.getData_transaksi());

                JSONArray langganan = new JSONArray(object.getString("data_transaksi"));

                for (int i2 = 0; i2 < langganan.length(); i2++) {
                    JSONObject arr = new JSONObject(langganan.get(i2).toString());
                    JSONObject json_transaksi = new JSONObject();
                    json_transaksi.put("nama_barang", arr.getString("nama_barang"));
                    json_transaksi.put("kode_barang", arr.getString("kode_barang"));
                    json_transaksi.put("banyak_barang", arr.getDouble("banyak_barang"));
                    json_transaksi.put("sub_total", arr.getDouble("sub_total"));
                    json_transaksi.put("sub_untung", arr.getDouble("sub_untung"));
                    json_transaksi.put("jumlah_transaksi", 1);

                    // Aggregate the item's totals per kode_barang
                    if (decodeJson.isNull(arr.getString("kode_barang"))) {
                        decodeJson.put(arr.getString("kode_barang"), json_transaksi);
                    } else {
                        JSONObject push = new JSONObject(decodeJson.getString(arr.getString("kode_barang")));
                        double banyak_barang = push.getDouble("banyak_barang");
                        double sub_total = push.getDouble("sub_total");
                        double sub_untung = push.getDouble("sub_untung");
                        double jumlah_transaksi = push.getDouble("jumlah_transaksi");
                        double banyak_barang2 = banyak_barang + arr.getDouble("banyak_barang");
                        double sub_total2 = sub_total + arr.getDouble("sub_total");
                        double sub_untung2 = sub_untung + arr.getDouble("sub_untung");
                        double jumlah_transaksi2 = jumlah_transaksi + 1;
                        json_transaksi.put("banyak_barang", banyak_barang2);
                        json_transaksi.put("sub_total", sub_total2);
                        json_transaksi.put("sub_untung", sub_untung2);
                        json_transaksi.put("jumlah_transaksi", jumlah_transaksi2);
                        decodeJson.put(arr.getString("kode_barang"), json_transaksi);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            cursor.moveToNext();
        }

        // From here on only decodeJson is used, so the cursor can be closed before the second
        // helper is written.
        cursor.close();
        ModelLaporanPenjualan model_laporan_penjualan = new ModelLaporanPenjualan(context);
        try {
            for (Iterator<String> iter = decodeJson.keys(); iter.hasNext(); ) {
                String key = iter.next();
                String val = decodeJson.getString(key);
                JSONObject json_transaksi = new JSONObject(val);

                // cekKodeBarang decides between inserting a new item row and updating the existing
                // one for the same kode_barang.
                if (!model_laporan_penjualan.cekKodeBarang(json_transaksi.getString("kode_barang"))) {
                    model_laporan_penjualan.create(new DataPenjualanBarang(0,
                            json_transaksi.getString("nama_barang"),
                            json_transaksi.getString("kode_barang"),
                            json_transaksi.getDouble("banyak_barang"),
                            json_transaksi.getDouble("sub_untung"),
                            json_transaksi.getDouble("sub_total"),
                            json_transaksi.getDouble("jumlah_transaksi")
                    ));
                } else {
                    model_laporan_penjualan.updateLaporanPenjualan(new DataPenjualanBarang(0,
                            json_transaksi.getString("nama_barang"),
                            json_transaksi.getString("kode_barang"),
                            json_transaksi.getDouble("banyak_barang"),
                            json_transaksi.getDouble("sub_untung"),
                            json_transaksi.getDouble("sub_total"),
                            json_transaksi.getDouble("jumlah_transaksi")
                    ));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after the writes to ModelLaporanPenjualan, so rows processed here are flagged as
        // done only once their totals were written.
        updateStatusDariNolSatu();
        db.close();
        return listPenjualan;
    }

    /**
     * Totals the stored item report by product category. It joins laporan_penjualan to data_barang
     * on kode_barang, so items with no data_barang row are left out.
     */
    public ArrayList<DataPenjualanBarang> getSemuaDataPenjualanKategori() {
        ArrayList<DataPenjualanBarang> listPenjualan = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select kategori, sum(sub_untung) sub_untung, sum(sub_total) sub_total, sum(jumlah_barang) jumlah_barang, sum(a.jumlah_transaksi) jumlah_transaksi  FROM laporan_penjualan a INNER JOIN data_barang b ON a.kode_barang=b.kode_barang group by b.kategori";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {

            DataPenjualanBarang data = new DataPenjualanBarang(
                    0,
                    defaultKategori(cursor.getString(cursor.getColumnIndex("kategori"))),
                    cursor.getString(cursor.getColumnIndex("kategori")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_barang")),
                    cursor.getDouble(cursor.getColumnIndex("sub_untung")),
                    cursor.getDouble(cursor.getColumnIndex("sub_total")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")));

            listPenjualan.add(data);

            cursor.moveToNext();
        }
        db.close();
        return listPenjualan;
    }

    /**
     * tanggal holds created_at values that should not be marked again. Each of today's rows whose
     * created_at is not in that list is set to data_update 0 so it is pushed again.
     */
    public void getTransaksiHariIni(ArrayList<String> tanggal) {
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * " +
                " from " + TABLE_NAME + " " +
                " where created_at like '" + df.format(c) + "%'";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                String time_created = cursor.getString(cursor.getColumnIndex("created_at"));
                boolean cek = true;
                // A linear scan of the list for each row, so the work grows with rows times list
                // entries. An empty list marks every row of today.
                for (int i2 = 0; i2 < tanggal.size(); i2++) {
                    if (time_created.equals(tanggal.get(i2))) {
                        cek = false;
                    }
                }

                if (cek) {
                    // rawQuery returns a cursor without running the statement, and the getCount
                    // call below is what executes the update.
                    Cursor cursor2 = db.rawQuery("update " + TABLE_NAME + " set data_update = 0 where created_at = ?", new String[]{time_created});
                    if (cursor2.getCount() > 0) {
                        cursor.moveToFirst();
                    }
                    cursor2.close();
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Rows with data_update 0, newest first by created_at text order, which for "yyyy-MM-dd
     * HH:mm:ss" values is also time order.
     */
    public ArrayList<DataTransaksi> getUpdateAll() {
        ArrayList<DataTransaksi> listLaporan = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update = 0 order by created_at desc", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            listLaporan.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            ));
            cursor.moveToNext();
        }
        db.close();
        return listLaporan;
    }

    /**
     * Sets every row that is not 0 to 1, which includes rows at 2 and at 3, so soft-deleted rows
     * leave the set pushLaporanhapus reads.
     */
    public void hapusLaporan() {
        SQLiteDatabase db = this.getWritableDatabase();

        // The UPDATE is passed to rawQuery, which only prepares it, and getCount is what steps the
        // statement and applies it. Without that call no row would change.
        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set data_update = 1 where data_update <> 0 ", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        db.close();
    }

    /**
     * tanggal is "yyyy-MM", and rows are read regardless of data_update. total and untung are read
     * as int, but only data_transaksi is used. The list is read before a delete is pushed (the push
     * removes the rows) and handed to kembalikanStok once the push succeeded.
     */
    public ArrayList<DataTransaksi> kembaliDataTransaksiByBulan(String tanggal) {
        ArrayList<DataTransaksi> list = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where created_at like ?", new String[]{tanggal + "-%"});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            list.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("total")),
                    cursor.getInt(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            ));
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return list;
    }

    /**
     * tahun is a year, matched as "tahun-%". Read before the push, as kembaliDataTransaksiByBulan.
     */
    public ArrayList<DataTransaksi> kembaliDataTransaksiByTahun(String tahun) {
        ArrayList<DataTransaksi> list = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where created_at like ?", new String[]{tahun + "-%"});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            list.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("total")),
                    cursor.getInt(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            ));
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return list;
    }

    /**
     * tanggal is used as a plain prefix, as in deleteLaporanPerhari. Read before the push, as
     * kembaliDataTransaksiByBulan.
     */
    public ArrayList<DataTransaksi> kembaliDataTransaksiByTanggal(String tanggal) {
        ArrayList<DataTransaksi> list = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where created_at like ?", new String[]{tanggal + "%"});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            list.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("total")),
                    cursor.getInt(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            ));
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        LogData.d(list.size() + "ok");

        return list;
    }

    /**
     * Decodes each transaction's line items and passes them to ModelBarang.kembalikanStokBarang
     * one transaction at a time. An empty list does nothing.
     */
    public void kembalikanStok(ArrayList<DataTransaksi> list) {
        ModelBarang modelBarang = new ModelBarang(context);
        for (int i = 0; i < list.size(); i++) {
            ArrayList<DataStruk> listDataStruk = jsonDecode(list.get(i).getData_transaksi());
            modelBarang.kembalikanStokBarang(listDataStruk);
        }
    }

    /**
     * Every transaction for one customer email, deleted ones included, in table order.
     */
    public ArrayList<DataTransaksi> listTransaksiPelanggan(String email_pelanggan) {
        ArrayList<DataTransaksi> listPelanggan = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " +
                "email_pelanggan = ?", new String[]{String.valueOf(email_pelanggan)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {

            DataTransaksi data = new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            );

            listPelanggan.add(data);

            cursor.moveToNext();
        }
        db.close();
        return listPelanggan;
    }

    /**
     * Same as listTransaksiPelanggan, limited to rows with tipe_pembayaran exactly 'kredit'.
     */
    public ArrayList<DataTransaksi> listTransaksiPelangganKredit(String email_pelanggan) {
        ArrayList<DataTransaksi> listPelanggan = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " +
                "email_pelanggan = ? " +
                "and tipe_pembayaran='kredit' ", new String[]{String.valueOf(email_pelanggan)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {

            DataTransaksi data = new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            );

            listPelanggan.add(data);

            cursor.moveToNext();
        }
        db.close();
        return listPelanggan;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The file is shared, so the app-wide migration runs whichever helper opens it first.
        new ModelAllTable(context).onUpgrade(db, oldVersion, newVersion);
        // onCreate is empty, so this call has no effect after the shared migration.
        onCreate(db);
    }

    /**
     * Monthly totals for the year tanggal. The pendapatan passed on is total plus sisa_piutang.
     * For example total 300000 and sisa_piutang 50000 give 350000.
     */
    public ArrayList<DataPerBulan> perBulan(String tanggal, String where) {
        ArrayList<DataPerBulan> data = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // where is appended verbatim after "order by bulan", so a caller can pass "desc" or a
        // limit clause. Only the year is bound as a parameter.
        Cursor cursor = db.rawQuery("select strftime('%m', created_at) bulan, " +
                "count(*) total_transaksi, " +
                " sum(untung) untung, " +
                "sum(total) total, sum(sisa_piutang) sisa_piutang from " + TABLE_NAME + " " +
                "where data_update <> 3 and " +
                "buku_pintar <> 1 and " +
                "created_at like ? " +
                "group by bulan order by bulan  " + where, new String[]{tanggal + "-%"});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            double total = cursor.getDouble(cursor.getColumnIndex("total"));
            double sisaPiutang = cursor.getDouble(cursor.getColumnIndex("sisa_piutang"));
            data.add(new DataPerBulan(cursor.getString(cursor.getColumnIndex("bulan")),
                    cursor.getDouble(cursor.getColumnIndex("total_transaksi")),
                    total + sisaPiutang,
                    cursor.getDouble(cursor.getColumnIndex("untung"))));
            cursor.moveToNext();
        }
        db.close();
        return data;
    }

    /**
     * Daily totals within the month bulan ("yyyy-MM"), with revenue again including sisa_piutang.
     */
    public ArrayList<DataPerHari> perHari(String bulan, String where) {
        ArrayList<DataPerHari> data = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // created_at is a bare column in a grouped query, so SQLite takes it from one row of each
        // day's group. Callers get a full timestamp of that day, not a day number.
        Cursor cursor = db.rawQuery("select created_at, " +
                "strftime('%d', created_at) hari, " +
                "count(*) total_transaksi, " +
                "sum(untung) untung, " +
                "sum(total) total, sum(sisa_piutang) sisa_piutang " +
                "from " + TABLE_NAME + " " +
                "where data_update <> 3 and " +
                "buku_pintar <> 1 and " +
                "created_at like ? " +
                "group by hari order by hari  " + where, new String[]{bulan + "-%"});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            double total = cursor.getDouble(cursor.getColumnIndex("total"));
            double sisaPiutang = cursor.getDouble(cursor.getColumnIndex("sisa_piutang"));
            data.add(new DataPerHari(
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getInt(cursor.getColumnIndex("total_transaksi")),
                    total + sisaPiutang,
                    cursor.getDouble(cursor.getColumnIndex("untung"))));
            cursor.moveToNext();
        }
        db.close();
        return data;
    }

    /**
     * Individual transactions of one date prefix, newest first, where each DataTransaksi total
     * already includes that row's sisa_piutang.
     */
    public ArrayList<DataTransaksi> perJam(String tanggal) {
        ArrayList<DataTransaksi> data = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and " +
                "buku_pintar <> 1 and " +
                "created_at like ? " +
                "order by created_at desc", new String[]{tanggal + "%"});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            double total = cursor.getDouble(cursor.getColumnIndex("total"));
            double sisaPiutang = cursor.getDouble(cursor.getColumnIndex("sisa_piutang"));
            data.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    total + sisaPiutang,
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            ));
            cursor.moveToNext();
        }
        db.close();
        return data;
    }

    /**
     * Yearly totals over every row that is not soft-deleted and not buku_pintar, with where
     * appended after the ordering as in perBulan.
     */
    public ArrayList<DataPerTahun> perTahun(String where) {
        ArrayList<DataPerTahun> data = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select strftime('%Y', created_at) tahun, " +
                "count(*) total_transaksi, " +
                "sum(untung) untung, " +
                "sum(total) total, sum(sisa_piutang) as sisa_piutang " +
                "from " + TABLE_NAME + " " +
                "where data_update <> 3 and " +
                "buku_pintar <> 1 " +
                " group by tahun order by tahun  " + where, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            double total = cursor.getDouble(cursor.getColumnIndex("total"));
            double sisaPiutang = cursor.getDouble(cursor.getColumnIndex("sisa_piutang"));

            // strftime returns the year as text, and getDouble converts it, so the year arrives as
            // a number.
            data.add(new DataPerTahun(cursor.getDouble(cursor.getColumnIndex("tahun")),
                    cursor.getDouble(cursor.getColumnIndex("total_transaksi")),
                    total + sisaPiutang,
                    cursor.getDouble(cursor.getColumnIndex("untung"))));

            cursor.moveToNext();
        }

        db.close();
        return data;
    }

    /**
     * Serialises every row whose data_update is not 1 into a JSON array, one object per row, keyed
     * by column name. All values are sent as strings and SQL NULL becomes "". Reading does not
     * change data_update.
     */
    public JSONArray pushLaporan() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
                + " where data_update <> 1", null);

        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty array is returned.
        cursor.moveToFirst();

        JSONArray resultSet = new JSONArray();

        while (!cursor.isAfterLast()) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        if (cursor.getString(i) != null) {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }

        cursor.close();
        return resultSet;
    }

    /**
     * Same serialisation as pushLaporan, limited to soft-deleted rows (data_update 3).
     */
    public JSONArray pushLaporanhapus() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
                + " where data_update == 3", null);

        cursor.moveToFirst();

        JSONArray resultSet = new JSONArray();

        while (!cursor.isAfterLast()) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        if (cursor.getString(i) != null) {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }

        cursor.close();
        return resultSet;
    }

    /**
     * Sets every row to data_update 1, including soft-deleted ones, so pushLaporan,
     * checkNotifikasi and totalBelumUpdate all drop to zero. The update runs through the getCount
     * call, as in hapusLaporan.
     */
    public void resetLaporan() {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set data_update = 1 where data_update <> 1 ", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        db.close();
    }

    /**
     * This undoes soft deletes by moving rows at 3 back to 0, so a row not yet pushed before the
     * delete is still pushed (one already pushed is only sent again).
     */
    public void rollbackLaporan() {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set data_update = 0 where data_update == 3 ", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        db.close();
    }

    /**
     * Hourly totals for one date prefix, where each group is an hour "00" to "23" and revenue
     * includes sisa_piutang.
     */
    public ArrayList<DataPerJam> setiapJam(String tanggal) {
        ArrayList<DataPerJam> data = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // id and created_at are bare columns, so each comes from one row of the hour's group. They
        // identify the hour, not a single sale.
        Cursor cursor = db.rawQuery("select id, strftime('%H', created_at) jam, created_at as 'created_at', count(id) as 'total_transaksi', sum(total) as 'total', sum(untung) as 'untung', sum(sisa_piutang) as 'sisa_piutang' " +
                " from " + TABLE_NAME + " " +
                " where data_update <> 3 and " +
                "buku_pintar <> 1 and " +
                "created_at like ?" +
                " group by jam", new String[]{tanggal + "%"});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            double total = cursor.getDouble(cursor.getColumnIndex("total"));
            double sisaPiutang = cursor.getDouble(cursor.getColumnIndex("sisa_piutang"));
            data.add(new DataPerJam(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getDouble(cursor.getColumnIndex("total_transaksi")),
                    total + sisaPiutang,
                    cursor.getDouble(cursor.getColumnIndex("untung"))));
            cursor.moveToNext();
        }
        db.close();
        return data;
    }

    /**
     * Every row, soft-deleted ones included, newest first.
     */
    public ArrayList<DataTransaksi> showAll() {
        ArrayList<DataTransaksi> listLaporan = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by created_at desc", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            listLaporan.add(new DataTransaksi(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("total")),
                    cursor.getDouble(cursor.getColumnIndex("untung")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            ));
            cursor.moveToNext();
        }
        db.close();
        return listLaporan;
    }

    /**
     * Counts all rows by loading them into a cursor rather than using count().
     */
    public int total() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);

        int total = cursor.getCount();
        cursor.close();
        return total;
    }

    /**
     * Returns the number of rows whose data_update is not 1. getCount ignores the cursor position,
     * so walking the rows first does not change the result.
     */
    public int totalBelumUpdate() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
                + " where data_update <> 1", null);

        cursor.moveToFirst();

        JSONArray resultSet = new JSONArray();

        while (!cursor.isAfterLast()) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        if (cursor.getString(i) != null) {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }

        int total = cursor.getCount();
        cursor.close();
        return total;
    }

    /**
     * Rows with data_update 0, the same set that totalCreated counts.
     */
    public int totalBelumUpdateTransaksi() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("select * from " + TABLE_NAME
                + " where data_update = 0 ", null).getCount();
    }

    public int totalCreated() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("select * from " + TABLE_NAME
                + " where data_update == 0 ", null).getCount();
    }

    /**
     * Rows waiting for a pushed delete. deleteLaporan() removes them for good, and rollbackLaporan
     * returns them to 0.
     */
    public int totalDeleted() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("select * from " + TABLE_NAME
                + " where data_update == 3 ", null).getCount();
    }

    /**
     * Rows at 2, which the piutang update methods set after editing a transaction.
     */
    public int totalUpdated() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("select * from " + TABLE_NAME
                + " where data_update == 2 ", null).getCount();
    }

    /**
     * Stores the edited JSON and new total, marks the row as 2, and recomputes sisa_piutang from
     * the JSON with getSisaPiutang. Java picks this overload when the third argument is a double,
     * while an int literal selects the data_update overload below. The method returns 1 whether or
     * not the id matched.
     */
    public int updateDataTransaksiPiutang(String data_transaksi, int id, double total) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("data_transaksi", data_transaksi);
        values.put("total", total);
        values.put("data_update", 2);
        values.put("sisa_piutang", getSisaPiutang(data_transaksi));

        database.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
        database.close();
        return 1;
    }

    /**
     * Leaves total untouched and writes the caller's data_update, so a caller can set any sync
     * state while sisa_piutang is still recomputed from the JSON.
     */
    public int updateDataTransaksiPiutang(String data_transaksi, int id, int data_update) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("data_transaksi", data_transaksi);
        values.put("data_update", data_update);
        values.put("sisa_piutang", getSisaPiutang(data_transaksi));

        database.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
        database.close();
        return 1;
    }

    /**
     * Writes the same four columns as the double overload of updateDataTransaksiPiutang, under a
     * name used for payments on a debt.
     */
    public int updateDataTransaksiPiutangBayar(String data_transaksi, int id, double total) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("data_transaksi", data_transaksi);
        values.put("total", total);
        values.put("data_update", 2);
        values.put("sisa_piutang", getSisaPiutang(data_transaksi));

        database.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
        database.close();
        return 1;
    }

    /**
     * Marks every row with status_terupdate 0 as counted into the item report, so the next
     * getSemuaDataPenjualan sees only rows added since.
     */
    public void updateStatusDariNolSatu() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set status_terupdate = 1 where status_terupdate = 0 ", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
    }

    /**
     * Moves every row back to status_terupdate 0, so the next getSemuaDataPenjualan counts all
     * rows again. Its update also runs through the getCount call.
     */
    public void updateStatusDariSatuNol() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set status_terupdate = 0 where status_terupdate = 1 ", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
    }
}
