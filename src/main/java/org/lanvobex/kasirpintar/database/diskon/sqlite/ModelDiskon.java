/*
 * Stores discounts (a name and an amount) in a "diskon" table inside the shared "kasirpintar"
 * SQLite database, and tags each write with a data_update flag. createPull writes 0, create writes
 * 1, update(DataDiskon, int) writes 2, and update(int, int) writes any value. The list and lookup
 * methods skip rows whose flag is 3 or more. The count methods report how many rows carry a given
 * flag. onCreate is empty, so the table must already exist in the file, and onUpgrade hands schema
 * changes to ModelAllTable.
 */
package org.lanvobex.kasirpintar.database.diskon.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.database.diskon.model.DataDiskon;
import org.lanvobex.kasirpintar.sqlite.ModelAllTable;

public class ModelDiskon extends SQLiteOpenHelper {

    /**
     * Set to "diskon" in the constructor and concatenated into every query below.
     */
    public String TABLE_NAME;
    public static final String DATABASE_NAME = "kasirpintar";
    /**
     * Changing this makes onUpgrade run on installs that hold an older version, which runs the
     * migration in ModelAllTable.
     */
    public static final int DATABASE_VERSION = 14;

    public ModelDiskon(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.TABLE_NAME = "diskon";
        // setWriteAheadLoggingEnabled only exists from API 16 (Jelly Bean), so older devices keep
        // the default journal mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setWriteAheadLoggingEnabled(true);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The file is shared, so the app-wide migration runs whichever helper opens it first.
        new ModelAllTable(null).onUpgrade(db, oldVersion, newVersion);
        // Runs after the migration, but onCreate is empty here, so it changes nothing.
        onCreate(db);
    }


    /**
     * Inserts with flag 1, so the row counts in totalCreated and totalBelumUpdate. The id is not
     * set here, so SQLite assigns it.
     */
    public void create(DataDiskon dataDiskon) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", dataDiskon.getNama());
        values.put("jumlah", dataDiskon.getJumlah());
        values.put("data_update", 1);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Same as create except for flag 0, so rows loaded this way are counted by none of
     * totalCreated, totalUpdated, totalDeleted or totalBelumUpdate.
     */
    public void createPull(DataDiskon dataDiskon){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", dataDiskon.getNama());
        values.put("jumlah", dataDiskon.getJumlah());
        values.put("data_update", 0);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Returns the visible rows newest first by id. The loop is bounded by getCount, so an empty
     * table yields an empty list even though moveToFirst is skipped.
     */
    public ArrayList<DataDiskon> showAll() {
        ArrayList<DataDiskon> diskon = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor q = db.rawQuery("select * from " + TABLE_NAME + " where data_update <3 order by id desc", null);

        if (q.getCount() > 0) {
            q.moveToFirst();
        }
        for (int a = 0; a < q.getCount(); a++) {
            diskon.add(new DataDiskon(
                    q.getInt(q.getColumnIndex("id")),
                    q.getString(q.getColumnIndex("nama")),
                    q.getDouble(q.getColumnIndex("jumlah"))
            ));
            q.moveToNext();
        }

        q.close();
        db.close();
        return diskon;
    }

    /**
     * Returns null when no row has this id, and also when the matching row's flag is 3 or more.
     */
    public DataDiskon findById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor q = db.rawQuery("select * from " + TABLE_NAME + " where data_update <3 and id = " + id, null);
        DataDiskon dm = null;
        if (q.getCount() > 0) {
            q.moveToFirst();
            dm = new DataDiskon(
                    q.getInt(q.getColumnIndex("id")),
                    q.getString(q.getColumnIndex("nama")),
                    q.getDouble(q.getColumnIndex("jumlah"))
            );
        }
        q.close();
        db.close();
        return dm;
    }

    /**
     * Wraps the text in % wildcards and binds it as an argument, so "jual" matches a name such as
     * "diskon jual". An empty string matches every visible row. No ORDER BY is given.
     */
    public ArrayList<DataDiskon> findPartial(String nama) {
        ArrayList<DataDiskon> diskon = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor q = db.rawQuery("select * from " + TABLE_NAME + " where data_update <3 and (nama like ?)", new String[]{"%" + nama + "%"});
        if (q.getCount() > 0) {
            q.moveToFirst();
        }
        for (int a = 0; a < q.getCount(); a++) {
            diskon.add(new DataDiskon(
                    q.getInt(q.getColumnIndex("id")),
                    q.getString(q.getColumnIndex("nama")),
                    q.getDouble(q.getColumnIndex("jumlah"))
            ));
            q.moveToNext();
        }
        q.close();
        db.close();
        return diskon;
    }

    /**
     * The sort argument is pasted into ORDER BY as it stands and sorted ascending, so callers must
     * pass a column name such as nama or jumlah.
     */
    public ArrayList<DataDiskon> getSorting(String sort) {
        ArrayList<DataDiskon> diskon = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor q = db.rawQuery("select * from " + TABLE_NAME + " where data_update <3 order by "+sort+" asc", null);
        if (q.getCount() > 0) {
            q.moveToFirst();
        }
        for (int a = 0; a < q.getCount(); a++) {
            diskon.add(new DataDiskon(
                    q.getInt(q.getColumnIndex("id")),
                    q.getString(q.getColumnIndex("nama")),
                    q.getDouble(q.getColumnIndex("jumlah"))
            ));
            q.moveToNext();
        }
        q.close();
        db.close();
        return diskon;
    }

    /**
     * Takes no filter and returns every visible row in ascending name order.
     */
    public ArrayList<DataDiskon> getPartial() {
        ArrayList<DataDiskon> diskon = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor q = db.rawQuery("select * from " + TABLE_NAME + " where data_update <3 order by nama asc", null);
        if (q.getCount() > 0) {
            q.moveToFirst();
        }
        for (int a = 0; a < q.getCount(); a++) {
            diskon.add(new DataDiskon(
                    q.getInt(q.getColumnIndex("id")),
                    q.getString(q.getColumnIndex("nama")),
                    q.getDouble(q.getColumnIndex("jumlah"))
            ));
            q.moveToNext();
        }
        q.close();
        db.close();
        return diskon;
    }

    /**
     * Returns the number of rows changed, which is 0 for an unknown id. Setting flag 2 overwrites
     * an earlier 1, so a row that was created and then edited moves from totalCreated to
     * totalUpdated.
     */
    public int update(DataDiskon dataDiskon, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", dataDiskon.getNama());
        values.put("jumlah", dataDiskon.getJumlah());
        values.put("data_update", 2);
        return db.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Writes the flag directly. For example, 3 hides the row from every read while keeping it for
     * totalDeleted, and 0 clears it from all the counts.
     */
    public void update(int id, int update) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME + " set data_update = " + update + " where id = " + id);
        db.close();
    }

    /**
     * Removes the row outright rather than flagging it. Returns true when at least one row was
     * removed.
     */
    public boolean delete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME, "id=" + id, null) > 0;
    }

    public int totalBelumUpdate() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A flag above zero covers rows from create, from update, and flagged 3 or more, but not
        // rows from createPull.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update > 0 ", null);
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
                    } catch (Exception e) {
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return cursor.getCount();
    }

    /**
     * Counts rows with flag exactly 1 by taking the row count of a select on that flag.
     */
    public int totalCreated() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 1 ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int totalUpdated() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 2 ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Matches exactly 3. A flag above 3 hides a row from the reads, but none of these three counts
     * includes it.
     */
    public int totalDeleted() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 3 ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts every row, including those hidden from the reads.
     */
    public int total() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Deleting this table's sqlite_sequence entry makes AUTOINCREMENT ids start again from 1 after
     * the table is emptied.
     */
    public void hapus_table() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + TABLE_NAME + "'");

    }

}
