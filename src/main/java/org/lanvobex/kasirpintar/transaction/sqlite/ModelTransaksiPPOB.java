/*
 * Stores DataBarang items in the data_barang_transaksi_ppob table of the kasirpintar database.
 * create copies each item field into a column with status_update fixed at 0. getPartial reads back
 * rows not soft-deleted, oldest created_at first, and builds DataBarang objects from them.
 * hapus_table empties the table and total counts all rows. onCreate and onUpgrade are empty, so
 * the schema must already exist. The static getInstance hands out one shared ModelBarang rather
 * than an instance of this class.
 */
package org.lanvobex.kasirpintar.transaction.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;

public class ModelTransaksiPPOB extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 14;
    // Database Name
    public static final String DATABASE_NAME = "kasirpintar";
    /**
     * Holds the ModelBarang created by getInstance, and is null until the first call.
     */
    public static ModelBarang sInstance;

    public String TABLE_NAME = "data_barang_transaksi_ppob";
    public Context context;

    public ModelTransaksiPPOB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one ModelBarang. Later calls return
     * the cached object and ignore the context they pass.
     */
    public static synchronized ModelBarang getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new ModelBarang(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void create(DataBarang p) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("kode_barang", p.getKode_barang());
        values.put("nama_barang", p.getNama_barang());
        values.put("kategori", p.getKategori());
        values.put("stok", p.getStok());
        values.put("harga_beli", p.getHarga_beli());
        values.put("harga_jual", p.getHarga_jual());
        values.put("diskon", p.getDiskon());
        values.put("berat_dan_satuan", p.getBerat_dan_satuan());
        values.put("letak_rak", p.getLetak_rak());
        values.put("keterangan", p.getKeterangan());
        // Column names differ from the getters here: the grosir data goes into harga_grosir and
        // getIs_stok into barang_jasa.
        values.put("harga_grosir", p.getData_grosir());
        values.put("soft_delete", p.getSoft_delete());
        values.put("barang_jasa", p.getIs_stok());
        // Every inserted row starts with status_update 0, whatever the item holds.
        values.put("status_update", 0);
        values.put("detail_json", p.getDetail_json());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public ArrayList<DataBarang> getPartial() {
        ArrayList<DataBarang> listRute = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // soft_delete = 0 leaves out rows marked deleted, and ascending created_at returns the
        // oldest first.
        String query = "select * from " + TABLE_NAME + " where soft_delete = 0 order by created_at asc";
        Cursor csr = db.rawQuery(query, null);
        if (csr.getCount() > 0) {
            csr.moveToFirst();
        }
        for (int i = 0; i < csr.getCount(); i++) {
            // Stays an empty string when reading the column throws, for example when
            // getColumnIndex returns -1 for a missing column. The empty catch lets the row load
            // anyway.
            String detail_json = "";
            try {
                detail_json = csr.getString(csr.getColumnIndex("detail_json"));
            } catch (Exception e) {
            }
            // The name passed on is nama_barang and berat_dan_satuan joined by a space, so "Gula"
            // and "1 kg" give "Gula 1 kg", and a null size gives "Gula null". The slot after
            // letak_rak receives an empty string.
            DataBarang data = new DataBarang(csr.getInt(csr.getColumnIndex("id")), csr.getDouble(csr.getColumnIndex("stok")),
                    csr.getDouble(csr.getColumnIndex("harga_beli")),
                    csr.getDouble(csr.getColumnIndex("harga_jual")),
                    csr.getFloat(csr.getColumnIndex("diskon")),
                    csr.getString(csr.getColumnIndex("kode_barang")),
                    csr.getString(csr.getColumnIndex("nama_barang"))+" "+csr.getString(csr.getColumnIndex("berat_dan_satuan")),
                    csr.getString(csr.getColumnIndex("kategori")),
                    csr.getString(csr.getColumnIndex("berat_dan_satuan")),
                    csr.getString(csr.getColumnIndex("letak_rak")),
                    "",
                    csr.getInt(csr.getColumnIndex("barang_jasa")),
                    detail_json
            );
            listRute.add(data);
            csr.moveToNext();
        }
        csr.close();
        db.close();
        return listRute;
    }

    public void hapus_table() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        // Removing the sqlite_sequence entry restarts AUTOINCREMENT ids from 1 after the wipe.
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + TABLE_NAME + "'");
        db.close();
    }

    public int total() {
        SQLiteDatabase db = getReadableDatabase();
        // Counts every row, including soft-deleted ones, unlike getPartial.
        Cursor csr = db.rawQuery("select * from " + TABLE_NAME, null);
        int count = csr.getCount();
        csr.close();
        db.close();
        return count;
    }
}
