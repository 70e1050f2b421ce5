/*
 * Wraps the laporan_penjualan table in the shared kasirpintar SQLite file, which keeps one running
 * sales total per item code. cekKodeBarang lets a caller choose between create, which inserts a
 * fresh row, and updateLaporanPenjualan, which adds new amounts onto the row with that code.
 * findPartial and sortingLaporanPenjualan turn rows into DataPenjualanBarang objects, and
 * hapus_table empties the table. Several methods close the database, and SQLiteOpenHelper reopens
 * it on the next get call.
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

public class ModelLaporanPenjualan extends SQLiteOpenHelper {

    public String TABLE_NAME = "laporan_penjualan";
    /**
     * Must match every other helper that opens the kasirpintar file, and the per-barang helper
     * also uses 14. A mismatch makes SQLiteOpenHelper see a version change when the file is
     * opened.
     */
    public static final int DATABASE_VERSION = 14;
    public static final String DATABASE_NAME = "kasirpintar";
    public Context context;

    public static ModelLaporanPenjualan sInstance;

    /**
     * Synchronized so that concurrent first calls still build only one helper, which all callers
     * then share.
     */
    public static synchronized ModelLaporanPenjualan getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new ModelLaporanPenjualan(context.getApplicationContext());
        }
        return sInstance;
    }
    public ModelLaporanPenjualan(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Write-ahead logging lets readers run while a write is in progress; the method exists
            // only from API 16, hence the check.
            setWriteAheadLoggingEnabled(true);
        }
    }

    /**
     * Returns true when at least one row has exactly this kode_barang, and leaves the database
     * open.
     */
    public boolean cekKodeBarang(String kode_barang) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor =
                db.rawQuery("select * from " + TABLE_NAME + " where kode_barang = ?", new String[]{kode_barang});
        boolean ada = cursor.getCount() > 0;
        cursor.close();
        return ada;
    }

    public void create(DataPenjualanBarang data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("kode_barang", data.getKode());
        values.put("nama_barang",data.getNama_barang());
        // Fields map to differently named columns: total_penjualan to jumlah_barang, total to
        // sub_total and untung to sub_untung.
        values.put("jumlah_barang",data.getTotal_penjualan());
        values.put("sub_total",data.getTotal());
        values.put("sub_untung",data.getUntung());
        values.put("jumlah_transaksi",data.getJumlah_transaksi());

        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    public ArrayList<DataPenjualanBarang> findPartial(String key){
        ArrayList<DataPenjualanBarang> semua = new ArrayList<DataPenjualanBarang> ();

        SQLiteDatabase db = this.getReadableDatabase();

        // The key is wrapped in % on both sides, so it matches anywhere in the name or code,
        // case-insensitively for ASCII. An empty key returns every row whose name or code is not
        // null.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where (nama_barang like ? or kode_barang like ?) order by nama_barang asc", new String[]{"%"+key+"%", "%"+key+"%"});
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
        }

        // The loop runs getCount times from the first row, so an empty result gives an empty list
        // without reading the cursor.
        for (int i=0;i<cursor.getCount();i++){
            DataPenjualanBarang list = new DataPenjualanBarang(cursor.getInt(cursor.getColumnIndex("id")),cursor.getString(cursor.getColumnIndex("nama_barang")),cursor.getString(cursor.getColumnIndex("kode_barang")),cursor.getDouble(cursor.getColumnIndex("jumlah_barang")),cursor.getDouble(cursor.getColumnIndex("sub_untung")),cursor.getDouble(cursor.getColumnIndex("sub_total")),cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")));
            semua.add(list);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return semua;
    }

    /**
     * Counts by fetching every row rather than with count(*), and leaves the database open.
     */
    public int getSize(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor =
                db.rawQuery("select * from "+TABLE_NAME,null);
        int size = cursor.getCount();
        cursor.close();
        return size;
    }

    public void hapus_table(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_NAME);
        // Removing the table's sqlite_sequence entry resets its AUTOINCREMENT counter, so ids
        // start again from 1 after the delete.
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" +TABLE_NAME +"'");
        db.close();
    }

    /**
     * Empty, so this helper creates no table, and its queries need laporan_penjualan to exist in
     * the file already.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // The file is shared, so the app-wide migration runs whichever helper opens it first.
        new ModelAllTable(context).onUpgrade(db, i, i1);
        onCreate(db);
    }

    public ArrayList<DataPenjualanBarang> sortingLaporanPenjualan(String key){
        ArrayList<DataPenjualanBarang> semua = new ArrayList<DataPenjualanBarang> ();
        SQLiteDatabase db = this.getWritableDatabase();

        // The column name passes through quoteIdentifier, so key can only name an identifier and
        // cannot add SQL; for example, sub_total becomes "sub_total". The sort is always
        // ascending.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME+" order by "+quoteIdentifier(key)+" asc", null);
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
        }

        for (int i=0;i<cursor.getCount();i++){
            DataPenjualanBarang list = new DataPenjualanBarang(cursor.getInt(cursor.getColumnIndex("id")),cursor.getString(cursor.getColumnIndex("nama_barang")),cursor.getString(cursor.getColumnIndex("kode_barang")),cursor.getDouble(cursor.getColumnIndex("jumlah_barang")),cursor.getDouble(cursor.getColumnIndex("sub_untung")),cursor.getDouble(cursor.getColumnIndex("sub_total")),cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")));
            semua.add(list);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return semua;
    }

    private static String quoteIdentifier(String name) {
        // String.valueOf turns null into the text null. The name is trimmed, each embedded double
        // quote is doubled and the result is wrapped in quotes, so a"b becomes "a""b".
        return "\"" + String.valueOf(name).trim().replace("\"", "\"\"") + "\"";
    }

    /**
     * Adds each amount in data onto the current totals of every row whose kode_barang matches; for
     * example, jumlah_barang 3 plus a total_penjualan of 2.0 gives 5.0. The numbers are spliced
     * into the SQL as Java double text, and only the code is bound. A code with no row changes
     * nothing and raises no error.
     */
    public void updateLaporanPenjualan(DataPenjualanBarang data){
        SQLiteDatabase db = this.getWritableDatabase();
        // rawQuery runs the update once getCount() is called
        Cursor cursor = db.rawQuery(
                "update " + TABLE_NAME + " set " +
                        "jumlah_barang = jumlah_barang + "+data.getTotal_penjualan()+", " +
                        "sub_total = sub_total + "+data.getTotal()+", " +
                        "sub_untung = sub_untung + "+data.getUntung()+", " +
                        "jumlah_transaksi = jumlah_transaksi +"+data.getJumlah_transaksi()+" where kode_barang = ?", new String[]{data.getKode()});
        // getCount is the call that runs the statement; an update yields no rows, so moveToFirst
        // is normally skipped.
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
        }
        cursor.close();
    }

}
