/*
 * Keeps held receipts in transaksi_struk_sementara and tracks each row's sync state in
 * data_update. create leaves that state to the column default, pulled rows get 1, edits set 2 and
 * deletion marks 3. showAll hides rows marked 3, and pushLaporan exports every row whose state is
 * not 1. resetUpdate then purges the 3 rows and marks the rest 1. Incoming rows are matched by
 * created_at, both to test whether a timestamp is taken and to update rows in updatePull, which
 * leaves rows marked 3 untouched. As with the other helpers, no schema is created here.
 */
package org.lanvobex.kasirpintar.transaction.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.transaction.model.DataStrukSementara;

public class ModelTransaksiSementara extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 14;
    // Database Name
    public static final String DATABASE_NAME = "kasirpintar";

    public final String TABLE_NAME = "transaksi_struk_sementara";

    public ModelTransaksiSementara(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        }
    }

    /**
     * Returns true when no row has this created_at, meaning the timestamp is still free. The
     * argument is trimmed first, so a null argument throws NullPointerException, and each result
     * is logged as timestamp|status.
     */
    public boolean checkCreatedAt(String created_at) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "select * from transaksi_struk_sementara where created_at = ?";
        Cursor csr = db.rawQuery(query, new String[]{created_at.trim()});
        boolean status = (csr.getCount() <= 0);
        csr.close();
        db.close();
        LogData.d(created_at + '|' + status);
        return status;
    }

    /**
     * Returns true only when the matched row has data_update 3. With several rows sharing the
     * timestamp, only the first row the cursor yields is checked.
     */
    public boolean checkHapusTransaksi(String created_at) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "select * from transaksi_struk_sementara where created_at = ?";
        Cursor csr = db.rawQuery(query, new String[]{created_at.trim()});
        if (csr.getCount() > 0) {
            csr.moveToFirst();
        }

        boolean status = false;
        status = csr.getInt(csr.getColumnIndex("data_update")) == 3;

        csr.close();
        db.close();
        return status;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void create(DataStrukSementara p) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", p.getNama());
        values.put("data_transaksi", p.getData_transaksi());
        values.put("created_at", p.getCreate_at());
        values.put("mode", p.getMode());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Same as create, but marks the row as already synced by setting data_update to 1.
     */
    public void createPull(DataStrukSementara p) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", p.getNama());
        values.put("data_transaksi", p.getData_transaksi());
        values.put("data_update", 1);
        values.put("created_at", p.getCreate_at());
        values.put("mode", p.getMode());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Deletes the row with the highest id, which is the latest insert as long as ids only grow.
     */
    public void deletePalingAkhir() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, "id= (SELECT MAX(id) FROM " + TABLE_NAME + ")", null);
        db.close();
    }

    /**
     * Soft delete: sets data_update to 3 on the row whose id is the argument. showAll then hides
     * it and resetUpdate later removes it; the return value is the number of rows changed.
     */
    public int delteDataStrukSementara(int data_update) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("data_update", 3);
        return db.update(TABLE_NAME, values, "id = ?",
                new String[]{String.valueOf(data_update)});
    }

    public DataStrukSementara findById(int id_struk) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor csr = db.rawQuery("select * from " + TABLE_NAME + " where id = " + id_struk, null);
        if (csr.getCount() > 0) {
            csr.moveToFirst();
        }
        DataStrukSementara data = new DataStrukSementara(csr.getInt(csr.getColumnIndex("id")), csr.getString(csr.getColumnIndex("nama")),
                csr.getString(csr.getColumnIndex("data_transaksi")),
                csr.getString(csr.getColumnIndex("created_at")),
                csr.getInt(csr.getColumnIndex("data_update")),
                csr.getString(csr.getColumnIndex("mode")));
        csr.close();
        db.close();
        return data;
    }

    public int getIdTerakhir() {
        SQLiteDatabase db = getWritableDatabase();
        // Sorting ids descending and reading the first row gives the largest id; an empty table
        // returns 0.
        Cursor csr = db.rawQuery("select id from " + TABLE_NAME + " order by id desc", null);
        int id = 0;
        if (csr.getCount() > 0) {
            csr.moveToFirst();
            id = csr.getInt(csr.getColumnIndex("id"));
        }
        csr.close();
        return id;
    }

    public void hapus_table() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + TABLE_NAME + "'");
    }

    /**
     * Like createPull but without mode, so that column takes its default.
     */
    public void pullTransaksi(DataStrukSementara p) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", p.getNama());
        values.put("data_transaksi", p.getData_transaksi());
        values.put("created_at", p.getCreate_at());
        values.put("data_update", 1);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public JSONArray pushLaporan() {
        // Exports rows whose data_update differs from 1. In SQL a NULL data_update also fails the
        // <> test, so such rows are not exported.
        String query = "select * from transaksi_struk_sementara where data_update <> 1";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty array is returned.
        c.moveToFirst();

        JSONArray hasil = new JSONArray();

        while (!c.isAfterLast()) {
            int colCount = c.getColumnCount();
            JSONObject row = new JSONObject();
            // Copies every column as a string under its column name, writing null values as empty
            // strings. A column that throws on reading is left out by the empty catch.
            for (int i = 0; i < colCount; i++) {
                if (c.getColumnName(i) != null) {
                    try {

                        if (c.getString(i) != null) {
                            row.put(c.getColumnName(i), c.getString(i));
                        } else {
                            row.put(c.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // kode is created_at with colons, dashes and spaces removed, so "a-b c:d" becomes
            // "abcd". A null created_at throws inside the try, and the row is still added without
            // kode.
            String kode = c.getString(c.getColumnIndex("created_at"));
            try {
                row.put("kode", kode.replaceAll(":", "").replaceAll("-", "").replaceAll(" ", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            hasil.put(row);
            c.moveToNext();
        }

        c.close();
        return hasil;
    }

    public void resetUpdate() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Purging rows marked 3 must come before the update below. If the order were reversed they
        // would be set to 1 and survive as live rows.
        db.delete(TABLE_NAME, "data_update=3", null);
        db.close();

        SQLiteDatabase db2 = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("data_update", 1);
        // Every row still present whose state is not 1 becomes synced; rows with NULL data_update
        // fail the != test and stay unchanged.
        db2.update(TABLE_NAME, values, "data_update != ?",
                new String[]{String.valueOf(1)});
        db2.close();
    }

    public ArrayList<DataStrukSementara> showAll() {
        ArrayList<DataStrukSementara> listPerusahaan = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // data_update < 3 hides soft-deleted rows, and the newest id comes first.
        Cursor csr = db.rawQuery("select * from " + TABLE_NAME + " where data_update < 3 order by id desc", null);

        if (csr.getCount() > 0) {
            csr.moveToFirst();
        }

        for (int i = 0; i < csr.getCount(); i++) {
            DataStrukSementara data = new DataStrukSementara(csr.getInt(csr.getColumnIndex("id")), csr.getString(csr.getColumnIndex("nama")),
                    csr.getString(csr.getColumnIndex("data_transaksi")),
                    csr.getString(csr.getColumnIndex("created_at")),
                    csr.getInt(csr.getColumnIndex("data_update")),
                    csr.getString(csr.getColumnIndex("mode")));
            listPerusahaan.add(data);
            csr.moveToNext();
        }

        csr.close();
        db.close();
        return listPerusahaan;
    }

    //UPDATE
    public int update(String data_transaksi, int data_update) {
        // Stores the new text and sets data_update to 2, which pushLaporan exports. The second
        // argument is the row id, and the return value is the number of rows changed.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("data_transaksi", data_transaksi);
        values.put("data_update", 2);
        return db.update(TABLE_NAME, values, "id = ?",
                new String[]{String.valueOf(data_update)});
    }

    public void updatePull(DataStrukSementara p) {
        // transaksi yang sudah ditandai hapus (data_update = 3) tidak diubah
        if (!checkHapusTransaksi(p.getCreate_at())) {
            // Updates every row with that created_at and keeps created_at itself. Nothing is
            // inserted when no row matches.
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("nama", p.getNama());
            values.put("data_transaksi", p.getData_transaksi());
            values.put("data_update", 1);
            values.put("mode", p.getMode());
            db.update(TABLE_NAME, values, "created_at = ?", new String[]{p.getCreate_at()});
        }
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
