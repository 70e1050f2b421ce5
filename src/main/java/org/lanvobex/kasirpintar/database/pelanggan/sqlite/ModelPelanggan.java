/*
 * Stores customers in the pelanggan table of the shared kasirpintar SQLite file and reads them
 * back as DataPelanggan objects. Each write records a data_update flag: create sets 1, the full
 * update sets 2, and update(int, int) can set any value. Every lookup and listing keeps only rows
 * below 3, while the total* counters count rows for each flag value. The schema is not built here:
 * a version bump goes through onUpgrade into the ModelAllTable migration, and onCreate adds
 * nothing. Each method opens its own handle from this helper, so no method depends on another
 * having run first.
 */
package org.lanvobex.kasirpintar.database.pelanggan.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.sqlite.ModelAllTable;

public class ModelPelanggan extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "kasirpintar";
    /**
     * Every query, update and delete below builds its SQL from this name, except
     * checkEmailPelanggan and getPelanggan, which write pelanggan literally.
     */
    public final String TABLE_NAME = "pelanggan";
    /**
     * Raising this number makes onUpgrade run on existing installs, and onUpgrade runs the
     * migration in ModelAllTable.
     */
    public static  final int DATABASE_VERSION= 14;

    public ModelPelanggan(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Write-ahead logging is switched on only from API level 16, where
        // setWriteAheadLoggingEnabled exists; older devices keep the default journal mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            this.setWriteAheadLoggingEnabled(true);

    }

    /**
     * Creates nothing, so a fresh database file gets no pelanggan table from this helper; the
     * table has to exist before any method below runs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // The file is shared, so the app-wide migration runs whichever helper opens it first.
        new ModelAllTable(null).onUpgrade(db, i, i1);
        // onCreate is empty, so this call adds nothing after the migration.
        onCreate(db);
    }

    /**
     * Inserts a new customer with data_update 1, which totalCreated counts and every data_update <
     * 3 lookup still returns; id is not set here and is left for the database to assign.
     */
    public void create(DataPelanggan pelanggan) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", pelanggan.getNama());
        values.put("kode", pelanggan.getKode());
        values.put("email", pelanggan.getEmail());
        values.put("no_telepon", pelanggan.getNoTelepon());
        values.put("alamat", pelanggan.getAlamat());
        values.put("data_update", 1);
        values.put("data", pelanggan.getData());
        values.put("type_login", pelanggan.getType_login());
        values.put("slug", pelanggan.getSlug());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Rewrites only the five contact fields and marks the row data_update 2, while data,
     * type_login and slug keep their stored values. Returns the number of rows changed, which is 0
     * when no row has that id.
     */
    public int update(DataPelanggan pelanggan, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", pelanggan.getNama());
        values.put("kode", pelanggan.getKode());
        values.put("email", pelanggan.getEmail());
        values.put("no_telepon", pelanggan.getNoTelepon());
        values.put("alamat", pelanggan.getAlamat());
        values.put("data_update", 2);


        return db.update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(id) });
    }

    /**
     * Despite the parameter name, rows are matched on the email column, so every row with that
     * email gets the new status_update; returns the count of rows changed.
     */
    public int updateStatus(String id, int statusUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status_update", statusUpdate);

        return db.update(TABLE_NAME, values, "email = ?", new String[] { String.valueOf(id) });
    }

    /**
     * Sets the slug on every row whose email matches and returns how many rows changed.
     */
    public int updateSlug(String email, String slug) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("slug", slug);

        return db.update(TABLE_NAME, values, "email = ?", new String[] { String.valueOf(email) });
    }

    /**
     * Writes data_update directly. For example, 3 hides the row from findById, findByEmail,
     * showAll, getPartial, findPartial and checkEmailPelanggan, while total and totalDeleted still
     * count it.
     */
    public void update(int id, int data_update) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update "+TABLE_NAME+" set data_update = "+data_update+" where id = "+id);
        db.close();
    }


    /**
     * Removes the row outright instead of flagging it. Returns true when at least one row was
     * deleted and false when the id did not exist.
     */
    public boolean delete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // untuk menghapus baris, kita hanya perlu
        // memberikan kondisi where clause
        if (db.delete(TABLE_NAME, "id" + "=" + id, null) > 0)
            return true;
        else
            return false;
    }

    /**
     * Same as delete(int) but matches on email, so all rows sharing that email are removed at
     * once.
     */
    public boolean delete(String email) {
        SQLiteDatabase db = this.getWritableDatabase();
        // untuk menghapus baris, kita hanya perlu
        // memberikan kondisi where clause
        if (db.delete(TABLE_NAME, "email = ?", new String[] { String.valueOf(email) }) > 0)
            return true;
        else
            return false;
    }

    /**
     * Returns null when no row has this id or the row's data_update is 3 or more. Otherwise the
     * first match is mapped with all ten fields, including type_login and slug.
     */
    public DataPelanggan findById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <3 and id = " +id, null);
        DataPelanggan pelanggan = null;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            pelanggan = new DataPelanggan(
                cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("nama")),
                cursor.getString(cursor.getColumnIndex("kode")),
                cursor.getString(cursor.getColumnIndex("email")),
                cursor.getString(cursor.getColumnIndex("no_telepon")),
                cursor.getString(cursor.getColumnIndex("alamat")),
                cursor.getString(cursor.getColumnIndex("data")),
                cursor.getInt(cursor.getColumnIndex("status_update")),
                cursor.getString(cursor.getColumnIndex("type_login")),
                    cursor.getString(cursor.getColumnIndex("slug"))
            );
        }
        db.close();
        return  pelanggan;
    }

    /**
     * Same mapping as findById. If several live rows share an email, only the first one the cursor
     * yields is returned, and no ordering is applied.
     */
    public DataPelanggan findByEmail(String email) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <3 and email = ?", new String[]{email});
        DataPelanggan pelanggan = null;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            pelanggan = new DataPelanggan(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("nama")),
                    cursor.getString(cursor.getColumnIndex("kode")),
                    cursor.getString(cursor.getColumnIndex("email")),
                    cursor.getString(cursor.getColumnIndex("no_telepon")),
                    cursor.getString(cursor.getColumnIndex("alamat")),
                    cursor.getString(cursor.getColumnIndex("data")),
                    cursor.getInt(cursor.getColumnIndex("status_update")),
                    cursor.getString(cursor.getColumnIndex("type_login")),
                    cursor.getString(cursor.getColumnIndex("slug"))
            );
        }
        db.close();
        return  pelanggan;
    }

    /**
     * Lists live rows with the newest id first, using the eight-argument constructor, so
     * type_login and slug are not filled in.
     */
    public ArrayList<DataPelanggan> showAll() {
        ArrayList<DataPelanggan> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +" where data_update <3 order by id desc", null);
        // The cursor starts before the first row, so moveToFirst is needed before the loop. The
        // loop runs getCount times with moveToNext after each row; with zero rows the body never
        // runs.
        if (cursor.getCount()>0) cursor.moveToFirst();
        for (int i=0; i<cursor.getCount();i++) {
            list.add(new DataPelanggan(
                cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("nama")),
                    cursor.getString(cursor.getColumnIndex("kode")),
                    cursor.getString(cursor.getColumnIndex("email")),
                    cursor.getString(cursor.getColumnIndex("no_telepon")),
                    cursor.getString(cursor.getColumnIndex("alamat")),
                    cursor.getString(cursor.getColumnIndex("data")),
                    cursor.getInt(cursor.getColumnIndex("status_update"))
            ));
            cursor.moveToNext();
        }
        db.close();

        return  list;
    }

    /**
     * Lists live rows sorted by name, filling only id, nama, kode, email and no_telepon.
     */
    public ArrayList<DataPelanggan> getPartial() {
        ArrayList<DataPelanggan> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +" where data_update <3 order by nama asc", null);
        if (cursor.getCount()>0) cursor.moveToFirst();
        for (int i=0; i<cursor.getCount();i++) {
            list.add(new DataPelanggan(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("nama")),
                    cursor.getString(cursor.getColumnIndex("kode")),
                    cursor.getString(cursor.getColumnIndex("email")),
                    cursor.getString(cursor.getColumnIndex("no_telepon"))
            ));
            cursor.moveToNext();
        }
        db.close();

        return  list;
    }

    /**
     * Returns true when no live row has the trimmed email, meaning the email is not taken, and
     * false when one exists. A null email throws at trim before any query runs.
     */
    public boolean checkEmailPelanggan(String email) {
        SQLiteDatabase db = this.getReadableDatabase();

        String SELECT = "select * from pelanggan where data_update <3 and email = ?";
        Cursor cursor = db.rawQuery(SELECT, new String[]{email.trim()});

        boolean BlankPost= true;
        if (cursor.getCount() > 0)
            BlankPost = false;
        cursor.close();
        return BlankPost;
    }

    /**
     * Substring search across name, code, phone and email: kata "08" becomes the pattern "%08%"
     * and matches a row with 08 anywhere in one of those columns. SQLite LIKE ignores case for
     * ASCII letters, and any % or _ inside kata also acts as a wildcard.
     */
    public ArrayList<DataPelanggan> findPartial(String kata) {
        ArrayList<DataPelanggan> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String pola = "%" + kata + "%";
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +" where data_update <3 " +
                "and (nama like ? " +
                "or kode like ? " +
                "or no_telepon like ? " +
                "or email like ?)", new String[]{pola, pola, pola, pola});
        if (cursor.getCount()>0) cursor.moveToFirst();
        for (int i=0; i<cursor.getCount();i++) {
            list.add(new DataPelanggan(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("nama")),
                    cursor.getString(cursor.getColumnIndex("kode")),
                    cursor.getString(cursor.getColumnIndex("email")),
                    cursor.getString(cursor.getColumnIndex("no_telepon"))
            ));
            cursor.moveToNext();
        }
        db.close();

        return  list;
    }

    /**
     * Builds a name list with profit and transaction totals set to zero. ex is pasted into the SQL
     * as written, so it must be empty or a parenthesised list: ex "('p','q')" with max 5 gives
     * "select email,nama from pelanggan where email not in ('p','q') order by nama asc limit 5".
     * Unlike the other readers, this query does not filter on data_update.
     */
    public ArrayList<DataPelanggan> getPelanggan(String ex, int max) {
        ArrayList<DataPelanggan> hasil = new ArrayList<>();

        SQLiteDatabase database = getReadableDatabase();
        String SELECT = "select email,nama from pelanggan"+(!ex.equals("") ? " where email not in "+ex : "" )+" order by nama asc limit "+max;
        Cursor cursor = database.rawQuery(SELECT, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            for (int posisi = 0; posisi < cursor.getCount(); posisi++) {
                cursor.moveToPosition(posisi);
                DataPelanggan pelanggan = new DataPelanggan();

                pelanggan.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
                pelanggan.setNama(cursor.getString(cursor.getColumnIndexOrThrow("nama")));
                pelanggan.setKeuntungan(0.0);
                pelanggan.setJumlah_transaksi(0);
                pelanggan.setTotal_transaksi(0.0);

                hasil.add(pelanggan);
            }
        }
        return hasil;
    }

    /**
     * Counts every row, including those flagged data_update 3.
     */
    public int total() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME , null);
        return cursor.getCount();
    }

    /**
     * totalCreated, totalUpdated and totalDeleted count the rows whose data_update equals 1, 2 and
     * 3 respectively.
     */
    public int totalCreated() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +" where data_update == 1 " , null);
        return cursor.getCount();
    }

    public int totalUpdated() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +" where data_update == 2 " , null);
        return cursor.getCount();
    }

    public int totalDeleted() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +" where data_update == 3 " , null);
        return cursor.getCount();
    }

    /**
     * Returns the number of rows with data_update above 0, which covers flags 1, 2 and 3 together;
     * rows at 0 are not counted.
     */
    public int totalBelumUpdate() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +" where data_update > 0 " , null);
        cursor.moveToFirst();
        JSONArray hasil = new JSONArray();
        while (!cursor.isAfterLast()) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for( int i=0 ;  i< totalColumn ; i++ )
            {
                if( cursor.getColumnName(i) != null )
                {
                    try
                    {
                        if( cursor.getString(i) != null )
                        {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                        else
                        {
                            rowObject.put(cursor.getColumnName(i), "" );
                        }
                    }
                    catch( Exception e )
                    {
                    }
                }
            }
            hasil.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return cursor.getCount();
    }

    /**
     * Empties the table and removes its sqlite_sequence entry. This resets the AUTOINCREMENT
     * counter, so ids restart from 1 on the next insert.
     */
    public void hapus_table() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_NAME);
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + TABLE_NAME + "'");
    }
}
