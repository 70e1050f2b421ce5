/*
 * Reads and writes rows of the pajak table in the shared kasirpintar SQLite file and maps them to
 * DataPajak objects. Each insert or update also sets a data_update flag: create sets 1, update
 * sets 2, createPull sets 0, and update(id, option) sets any value. The find, getPartial,
 * getSorting and showAll reads skip rows whose flag is 3 or more. total counts every row, and
 * totalCreated, totalUpdated and totalDeleted count the rows carrying a single flag value. Each
 * method opens the database itself through getWritableDatabase, so the calls need no set order.
 */
package org.lanvobex.kasirpintar.database.pajak.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.database.pajak.model.DataPajak;
import org.lanvobex.kasirpintar.sqlite.ModelAllTable;

public class ModelPajak extends SQLiteOpenHelper {

    /**
     * A public non-final field used in every query, so changing it on an instance points all of
     * that instance's queries at another table.
     */
    public String TABLE_NAME = "pajak";
    public static final String DATABASE_NAME = "kasirpintar";
    /**
     * Raising this runs onUpgrade, which runs the migration in ModelAllTable.
     */
    public static final int DATABASE_VERSION = 14;

    /**
     * Write-ahead logging is switched on from API 16, which lets reads run alongside a write.
     */
    public ModelPajak(Context applicationContext) {
        super(applicationContext, DATABASE_NAME, null, DATABASE_VERSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        }
    }

    /**
     * Creates nothing, so this helper adds no table to a fresh file. The queries below assume the
     * pajak table already exists with id, nama, jumlah and data_update columns.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The file is shared, so the app-wide migration runs whichever helper opens it first.
        new ModelAllTable(null).onUpgrade(database, oldVersion, newVersion);
        onCreate(database);
    }

    /**
     * Inserts with flag 1 and lets SQLite assign the id, so the id held in b is ignored.
     */
    public void create(DataPajak b) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", b.getNama());
        values.put("jumlah", b.getJumlah());
        values.put("data_update", 1);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }
    /**
     * Same insert as create but with flag 0, so the row is left out of totalBelumUpdate and
     * totalCreated.
     */
    public void createPull(DataPajak b) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
            values.put("nama", b.getNama());
            values.put("jumlah", b.getJumlah());
            values.put("data_update", 0);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Removes the row outright rather than flagging it, so totalDeleted will not count it. Returns
     * true when at least one row matched.
     */
    public boolean delete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME, "id" + "="
                + id, null) > 0;
    }

    /**
     * Returns null when the id does not exist or is flagged 3.
     */
    public DataPajak findById(int id) {
        // The id is an int, so placing it in the SQL yields a plain number. Columns are looked up
        // by name, so the column order of select * does not matter.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +
                " where " + "data_update" + " <3" +
                " and " + "id" + " = " + id, null);

        DataPajak b = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            b = new DataPajak(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("nama")),
                                cursor.getDouble(cursor.getColumnIndex("jumlah")));
        }
        cursor.close();
        db.close();
        return b;
    }

    /**
     * Matches nama anywhere inside the name: "ab" becomes "%ab%", and SQLite's LIKE ignores ASCII
     * case, so "Cab" and "ABC" both match. An empty string matches every visible row, and a % or _
     * inside nama acts as a wildcard.
     */
    public ArrayList<DataPajak> findPartial(String nama) {
        ArrayList<DataPajak> barangList = new ArrayList<DataPajak>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +
                " where " + "data_update" + " <3" +
                " and (" + "nama" + " like ?)", new String[] { "%" + nama + "%" });

        // With zero rows getCount is 0, so the loop does not run and an empty list is returned.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int z = 0; z < cursor.getCount(); z++) {
            DataPajak b = new DataPajak(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("nama")),
                                cursor.getDouble(cursor.getColumnIndex("jumlah")));
            barangList.add(b);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return barangList;
    }

    /**
     * Visible rows, sorted by nama ascending.
     */
    public ArrayList<DataPajak> getPartial() {
        ArrayList<DataPajak> barangList = new ArrayList<DataPajak>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +
                " where "+ "data_update" + " <3 " +
                "order by "+ "nama" +" asc", null);


        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int z = 0; z < cursor.getCount(); z++) {
            DataPajak b = new DataPajak(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("nama")),
                                cursor.getDouble(cursor.getColumnIndex("jumlah")));
            barangList.add(b);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return barangList;
    }

    /**
     * order is spliced into ORDER BY as raw SQL, so it must be a column name such as nama or id.
     * Results are always ascending.
     */
    public ArrayList<DataPajak> getSorting(String order) {
        ArrayList<DataPajak> dataLapanganList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +
                " where " + "data_update" + " <3" +
                " order by " + order + " asc", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int z = 0; z < cursor.getCount(); z++) {
            DataPajak b = new DataPajak(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("nama")),
                                cursor.getDouble(cursor.getColumnIndex("jumlah")));
            dataLapanganList.add(b);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return dataLapanganList;
    }

    /**
     * Deletes every row whatever its flag. It also removes the table's entry from sqlite_sequence,
     * which resets an AUTOINCREMENT counter so later inserts start again from id 1.
     */
    public void hapus_table() {
        SQLiteDatabase db = this.getWritableDatabase();
        String QUERY = "DELETE FROM " + TABLE_NAME;
        String UPDATE = "DELETE FROM sqlite_sequence WHERE name = '" + TABLE_NAME + "'";
        db.execSQL(QUERY);
        db.execSQL(UPDATE);
    }

    /**
     * Visible rows, highest id first.
     */
    public ArrayList<DataPajak> showAll() {
        ArrayList<DataPajak> barangList = new ArrayList<DataPajak>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +
                " where "+ "data_update" + " <3 " +
                "order by "+ "id" +" desc", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int z = 0; z < cursor.getCount(); z++) {
            DataPajak b = new DataPajak(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("nama")),
                                cursor.getDouble(cursor.getColumnIndex("jumlah")));
            barangList.add(b);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return barangList;
    }

    /**
     * Counts all rows, including those flagged 3 that the read methods hide.
     */
    public int total() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Counts rows with flag 1, 2 or 3 (anything above 0), so rows written by createPull with 0 are
     * excluded. Along the way each row is copied into a JSONObject keyed by column name, with null
     * values stored as empty strings.
     */
    public int totalBelumUpdate(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +
                                    " where " + "data_update" + " > 0 "
                                    , null);

        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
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
        int count = cursor.getCount();
        return count;
    }
    /**
     * Counts rows flagged exactly 1, as create leaves them.
     */
    public int totalCreated() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +
                " where " + "data_update" + " == 1 "
                , null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * Counts rows flagged exactly 3, the rows the read methods hide.
     */
    public int totalDeleted(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +
                                    " where " + "data_update" + " == 3 "
                                    , null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * Counts rows flagged exactly 2, as update(DataPajak, int) leaves them.
     */
    public int totalUpdated(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +
                                    " where " + "data_update" + " == 2 "
                                    , null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Overwrites nama and jumlah and sets flag 2, even on a row still at 1 from create, so that
     * row then counts under totalUpdated instead of totalCreated. The id argument, not b's id,
     * picks the row. Returns the number of rows changed, which is 0 when the id is absent.
     */
    public int update(DataPajak b, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", b.getNama());
        values.put("jumlah", b.getJumlah());
        values.put("data_update", 2);

        return db.update(TABLE_NAME, values, "id" + " = ?",
                                        new String[] { String.valueOf(id) });
    }


    /**
     * Sets the flag of one row to any value. For example, 3 hides the row from the read methods,
     * and 0 removes it from totalBelumUpdate and the per-flag counts.
     */
    public void update(int id, int option){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME +
                " set " + "data_update" + " = " + option +
                " where " + "id" + " = " + id);
        db.close();
    }
}
