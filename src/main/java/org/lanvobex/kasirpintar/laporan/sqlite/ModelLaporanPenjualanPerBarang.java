/*
 * Wraps the laporan_penjualan_perbarang table in the shared kasirpintar file, where each sale row
 * carries a created_at date taken from DataPenjualanBarang.getTanggal. Alongside insert, search
 * and wipe, three grouping queries sum quantity, profit, revenue and transaction counts: getTahun
 * groups all rows by year, getBulan groups one year by month, and getHari groups one year-month
 * prefix by day. Each query builds its own label string into the name slot of DataPenjualanBarang.
 * No schema is created here, and version migration is handed to ModelAllTable.
 */
package org.lanvobex.kasirpintar.laporan.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.laporan.model.DataPenjualanBarang;
import org.lanvobex.kasirpintar.sqlite.ModelAllTable;

public class ModelLaporanPenjualanPerBarang extends SQLiteOpenHelper {

    public String TABLE_NAME = "laporan_penjualan_perbarang";
    public static final int DATABASE_VERSION = 14;
    public static final String DATABASE_NAME = "kasirpintar";
    /**
     * Indexed by the two-digit month that strftime returns, minus one, so "01" gives Jan and "12"
     * gives Dec.
     */
    public String[] monthNames = { "Jan", "Feb", "Mar",
            "Apr", "May", "Jun", "Jul",
            "Aug", "Sep", "Okt", "Nov", "Dec" };
    public Context context;

    public static ModelLaporanPenjualanPerBarang sInstance;

    /**
     * A synchronized lazy singleton built on the application context, so one helper is shared by
     * all callers.
     */
    public static synchronized ModelLaporanPenjualanPerBarang getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new ModelLaporanPenjualanPerBarang(context.getApplicationContext());
        }
        return sInstance;
    }

    public ModelLaporanPenjualanPerBarang(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Write-ahead logging lets reads overlap a write; setWriteAheadLoggingEnabled exists
            // only from API 16.
            setWriteAheadLoggingEnabled(true);
        }
    }

    public void create(DataPenjualanBarang data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("kode_barang", data.getKode());
        values.put("nama_barang",data.getNama_barang());
        values.put("jumlah_barang",data.getTotal_penjualan());
        values.put("sub_total",data.getTotal());
        values.put("sub_untung",data.getUntung());
        values.put("jumlah_transaksi",data.getJumlah_transaksi());
        // The grouping queries filter created_at with LIKE on a leading year or year-month and
        // pass it to strftime, so it must begin with a yyyy-MM-dd date for the row to be counted.
        values.put("created_at",data.getTanggal());

        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Uses the same substring match on name or code as the table-wide helper, sorted by name, but
     * each object also gets created_at.
     */
    public ArrayList<DataPenjualanBarang> findPartial(String key){
        ArrayList<DataPenjualanBarang> semua = new ArrayList<DataPenjualanBarang> ();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where (nama_barang like ? or kode_barang like ?) order by nama_barang asc", new String[]{"%"+key+"%", "%"+key+"%"});
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
        }

        for (int i=0;i<cursor.getCount();i++){
            DataPenjualanBarang list = new DataPenjualanBarang(cursor.getInt(cursor.getColumnIndex("id")),cursor.getString(cursor.getColumnIndex("nama_barang")),cursor.getString(cursor.getColumnIndex("kode_barang")),cursor.getString(cursor.getColumnIndex("created_at")),cursor.getDouble(cursor.getColumnIndex("jumlah_barang")),cursor.getDouble(cursor.getColumnIndex("sub_untung")),cursor.getDouble(cursor.getColumnIndex("sub_total")),cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")));
            semua.add(list);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return semua;
    }

    public ArrayList<DataPenjualanBarang> getBulan(String tahun){
        ArrayList<DataPenjualanBarang> semua = new ArrayList<DataPenjualanBarang> ();

        SQLiteDatabase db = this.getWritableDatabase();

        // For tahun 2023, the pattern 2023-% keeps that year's rows, which are summed per month.
        // The alias tahun actually holds the month. id, nama_barang and kode_barang are plain
        // columns, so SQLite takes them from one row of each group.
        Cursor cursor = db.rawQuery("select strftime('%m', created_at) tahun, id, nama_barang, kode_barang, sum(jumlah_barang) jumlah_barang, sum(sub_untung) sub_untung, sum(sub_total) sub_total, sum(jumlah_transaksi) jumlah_transaksi  from " + TABLE_NAME + " where created_at like ? group by tahun", new String[]{tahun+"-%"});
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
        }

        for (int i=0;i<cursor.getCount();i++){
            // Label example: month "03" parses to 3 and indexes monthNames[2], giving "2023 Mar".
            // The raw "03" goes into the date slot, and the stored nama_barang is not used.
            DataPenjualanBarang list = new DataPenjualanBarang(cursor.getInt(cursor.getColumnIndex("id")),tahun+" "+monthNames[Integer.parseInt(cursor.getString(cursor.getColumnIndex("tahun")))-1],cursor.getString(cursor.getColumnIndex("kode_barang")),cursor.getString(cursor.getColumnIndex("tahun")),cursor.getDouble(cursor.getColumnIndex("jumlah_barang")),cursor.getDouble(cursor.getColumnIndex("sub_untung")),cursor.getDouble(cursor.getColumnIndex("sub_total")),cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")));
            semua.add(list);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return semua;
    }

    public ArrayList<DataPenjualanBarang> getHari(String bulan){
        ArrayList<DataPenjualanBarang> semua = new ArrayList<DataPenjualanBarang> ();

        SQLiteDatabase db = this.getWritableDatabase();

        // bulan is a year-month prefix such as 2023-03. It is matched as 2023-03-% and summed per
        // day, again under the alias tahun.
        Cursor cursor = db.rawQuery("select strftime('%d', created_at) tahun, id, nama_barang, kode_barang, sum(jumlah_barang) jumlah_barang, sum(sub_untung) sub_untung, sum(sub_total) sub_total, sum(jumlah_transaksi) jumlah_transaksi  from " + TABLE_NAME + " where created_at like ? group by tahun", new String[]{bulan+"-%"});
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
        }

        for (int i=0;i<cursor.getCount();i++){
            // The label joins the prefix and the day, so 2023-03 and 07 give 2023-03-07.
            DataPenjualanBarang list = new DataPenjualanBarang(cursor.getInt(cursor.getColumnIndex("id")),bulan+"-"+cursor.getString(cursor.getColumnIndex("tahun")),cursor.getString(cursor.getColumnIndex("kode_barang")),cursor.getString(cursor.getColumnIndex("tahun")),cursor.getDouble(cursor.getColumnIndex("jumlah_barang")),cursor.getDouble(cursor.getColumnIndex("sub_untung")),cursor.getDouble(cursor.getColumnIndex("sub_total")),cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")));
            semua.add(list);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return semua;
    }

    public ArrayList<DataPenjualanBarang> getTahun(){
        ArrayList<DataPenjualanBarang> semua = new ArrayList<DataPenjualanBarang> ();

        SQLiteDatabase db = this.getWritableDatabase();

        // Has no filter: every row is grouped by its four-digit year, which fills both the name
        // and the date slots of each result.
        Cursor cursor = db.rawQuery("select strftime('%Y', created_at) tahun, id, nama_barang, kode_barang, sum(jumlah_barang) jumlah_barang, sum(sub_untung) sub_untung, sum(sub_total) sub_total, sum(jumlah_transaksi) jumlah_transaksi  from " + TABLE_NAME + " group by tahun", null);
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
        }

        for (int i=0;i<cursor.getCount();i++){
            DataPenjualanBarang list = new DataPenjualanBarang(cursor.getInt(cursor.getColumnIndex("id")),cursor.getString(cursor.getColumnIndex("tahun")),cursor.getString(cursor.getColumnIndex("kode_barang")),cursor.getString(cursor.getColumnIndex("tahun")),cursor.getDouble(cursor.getColumnIndex("jumlah_barang")),cursor.getDouble(cursor.getColumnIndex("sub_untung")),cursor.getDouble(cursor.getColumnIndex("sub_total")),cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")));
            semua.add(list);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return semua;
    }

    public void hapus_table(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_NAME);
        // Resets the table's AUTOINCREMENT counter, so ids restart from 1 after the delete.
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" +TABLE_NAME +"'");
        db.close();
    }

    /**
     * Empty, so the table must already exist in the file for any method here to work.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // The file is shared, so the app-wide migration runs whichever helper opens it first.
        new ModelAllTable(context).onUpgrade(db, i, i1);
        // Does nothing after the shared migration, because onCreate is empty.
        onCreate(db);
    }
}
