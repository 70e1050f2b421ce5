/*
 * Reads and writes the catatan table in the kasirpintar SQLite database through SQLiteOpenHelper.
 * onCreate and onUpgrade are empty, so the table has to exist already when the file is opened at
 * version 14. Each method obtains the database per call; create, findKategori and showAll close it
 * before returning. Rows map to DataCatatan through the id and catatan columns, and both list
 * queries sort by catatan.
 */
package org.lanvobex.kasirpintar.transaction.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

import org.lanvobex.kasirpintar.transaction.model.DataCatatan;

public class ModelCatatan extends SQLiteOpenHelper {

    /**
     * Matches the version passed by the other helpers here for the same file name. A different
     * number would send this helper into its upgrade or downgrade path.
     */
    public static final int DATABASE_VERSION = 14;
    // Database Name
    public static final String DATABASE_NAME = "kasirpintar";

    public String TABLE_NAME = "catatan";

    public ModelCatatan(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Write-ahead logging lets reads proceed while a write is in progress; the API check
        // guards where the call is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void create(DataCatatan p) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("catatan", p.getCatatan());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public boolean delete(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // The id is built into the where clause as an int. Returns true when at least one row was
        // removed.
        return db.delete(TABLE_NAME, "id=" + id, null) > 0;
    }

    public ArrayList<DataCatatan> findKategori(String nama_kategori) {
        ArrayList<DataCatatan> listPerusahaan = new ArrayList<DataCatatan>();
        SQLiteDatabase db = getReadableDatabase();
        // The term is bound as a parameter and wrapped in %, so it matches anywhere in the note;
        // an empty term matches every row.
        Cursor csr = db.rawQuery("select * from " + TABLE_NAME + " where catatan like ? order by catatan",
                new String[]{"%" + nama_kategori + "%"});
        // Moves to the first row only when there is one. The loop then runs getCount times and
        // advances once per row, so an empty result skips it.
        if (csr.getCount() > 0) {
            csr.moveToFirst();
        }
        for (int i = 0; i < csr.getCount(); i++) {
            DataCatatan data = new DataCatatan(csr.getInt(csr.getColumnIndex("id")), csr.getString(csr.getColumnIndex("catatan")));
            listPerusahaan.add(data);
            csr.moveToNext();
        }
        csr.close();
        db.close();
        return listPerusahaan;
    }

    /**
     * Counts by loading every row into a cursor; the order by does not change the count.
     */
    public int getCount() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor csr = db.rawQuery("select * from " + TABLE_NAME + " order by catatan", null);
        int count = csr.getCount();
        csr.close();
        return count;
    }

    public void hapus_table() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        // Removing the table's sqlite_sequence entry makes an AUTOINCREMENT id start again from 1
        // after the wipe.
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + TABLE_NAME + "'");
    }

    public ArrayList<DataCatatan> showAll() {
        ArrayList<DataCatatan> listPerusahaan = new ArrayList<DataCatatan>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor csr = db.rawQuery("select * from " + TABLE_NAME + " order by catatan", null);
        if (csr.getCount() > 0) {
            csr.moveToFirst();
        }
        for (int i = 0; i < csr.getCount(); i++) {
            DataCatatan data = new DataCatatan(csr.getInt(csr.getColumnIndex("id")), csr.getString(csr.getColumnIndex("catatan")));
            listPerusahaan.add(data);
            csr.moveToNext();
        }
        csr.close();
        db.close();
        return listPerusahaan;
    }

    //UPDATE
    public int update(String data_transaksi, int data_update) {

        // Writes the new text and sets data_update to 2. The second argument selects the row by
        // id, and the return value is the number of rows changed (0 when no id matches).
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("data_transaksi", data_transaksi);
        values.put("data_update", 2);

        // updating row
        return db.update(TABLE_NAME, values, "id = ?",
                new String[]{String.valueOf(data_update)});
    }

    public int updateStatus(int data_update, int status) {

        // Writes status into data_update for the row whose id equals the first argument, and
        // returns the number of rows changed.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("data_update", status);

        // updating row
        return db.update(TABLE_NAME, values, "id = ?",
                new String[]{String.valueOf(data_update)});
    }
}
