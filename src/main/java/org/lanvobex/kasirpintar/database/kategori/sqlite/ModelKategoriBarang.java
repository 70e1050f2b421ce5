/*
 * Reads and writes the kategori_barang table in the "kasirpintar" SQLite database. Deletion is
 * normally soft: delete sets data_update to 3, and both list queries return only rows with
 * data_update below 3. hardDelete removes a row outright, and hapus_table empties the table and
 * resets its autoincrement counter. Each method opens its own database handle through the helper.
 */
package org.lanvobex.kasirpintar.database.kategori.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.kategori.model.DataKategoriBarang;

public class ModelKategoriBarang extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper. onCreate and onUpgrade are empty, so raising this value runs no
     * schema change in this class.
     */
    public static final int DATABASE_VERSION = 14;
    public String TABLE_NAME = "kategori_barang";
    public Context context;
    /**
     * Holds a ModelBarang, not this class. getInstance creates it once, using the application
     * context.
     */
    public static ModelBarang sInstance;

    public ModelKategoriBarang(Context context) {
        super(context, "kasirpintar", null, DATABASE_VERSION);
        this.context = context;
        // setWriteAheadLoggingEnabled exists only from API 16, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            setWriteAheadLoggingEnabled(true);
        }
    }
    /**
     * synchronized, so concurrent first calls still create only one ModelBarang.
     */
    public static synchronized ModelBarang getInstance(Context context){
        if (sInstance == null){
            sInstance = new ModelBarang(context.getApplicationContext());
        }
        return sInstance;
    }
    public boolean checkKategoriBarang(String kategori) {
        SQLiteDatabase database = this.getReadableDatabase();
        // No data_update filter is applied, so a soft-deleted category with the same name still
        // counts as existing.
        String sql = "select * from " + TABLE_NAME + " where kategori = ?";
        Cursor c = database.rawQuery(sql,new String[]{String.valueOf(kategori)});
        int hasil = c.getCount();
        c.close();
        database.close();
        // Returns true when the name is free, meaning no row matched. For example, 0 matches gives
        // true and 1 match gives false.
        return  hasil <= 0 ;
    }
    public void create(String kategori){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("kategori",kategori);

        database.insert(TABLE_NAME,null,values);
        database.close();
    }
    /**
     * Same as create(String), but writes the caller's id into the id column.
     */
    public void create(String kategori, int id){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("kategori",kategori);
        values.put("id", id);

        database.insert(TABLE_NAME,null,values);
        database.close();
    }
    /**
     * The row gets data_update 2. Since 2 is below 3, it still appears in getAll and getAllString.
     */
    public void createPull(String kategori){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("kategori",kategori);
        values.put("data_update", 2);
        database.insert(TABLE_NAME,null,values);
        database.close();
    }
    /**
     * MENGHAPUS DATA KATEGORI
     */
    public int delete(int id){
        // Returns the number of rows marked. It returns 0 when no row has this id.
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // data_update 3 marks the row as deleted
        values.put("data_update", 3);
        return database.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
    }
    /**
     * Marks every row with this exact name, so duplicate names are all soft-deleted together.
     */
    public int delete(String kategori){
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // data_update 3 marks the row as deleted
        values.put("data_update", 3);

        int hasil = database.update(TABLE_NAME, values, "kategori = ?", new String[]{String.valueOf(kategori)});
        return  hasil;
    }
    public List<DataKategoriBarang> getAll(){
        List<DataKategoriBarang> kategoriBarangList = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // data_update < 3 hides soft-deleted rows. Names come back in ascending order.
        String query = "select * from " + TABLE_NAME + " where data_update < 3 order by kategori asc";
        Cursor cursor = database.rawQuery(query,null);
        LogData.d("kategori_",""+cursor.getCount());
        // The cursor is moved to the first row only when rows exist. The loop then runs getCount
        // times, once per row.
        if (cursor.getCount() > 0)
        cursor.moveToFirst();
        for (int i=0;i<cursor.getCount();i++){
            DataKategoriBarang data = new DataKategoriBarang(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("kategori")));
            kategoriBarangList.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return kategoriBarangList;
    }
    public List<String> getAllString(){
        List<String> kategoriBarangList = new ArrayList<>();
        // Any exception is swallowed, and the rows read before it are returned. The finally block
        // still closes the cursor and the database.
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            String query = "select * from " + TABLE_NAME + " where data_update < 3 order by kategori asc";
            cursor = database.rawQuery(query,null);
            if (cursor.getCount() > 0)
                cursor.moveToFirst();

            for (int i=0;i<cursor.getCount();i++){
                kategoriBarangList.add(cursor.getString(cursor.getColumnIndex("kategori")));
                cursor.moveToNext();
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }


        return kategoriBarangList;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Removes the row permanently, unlike the delete methods, which only set data_update.
     */
    public void hardDelete(int id) {
        SQLiteDatabase databse = this.getWritableDatabase();
        databse.delete(TABLE_NAME, "id = ?", new String[] {String.valueOf(id)});
        databse.close();
    }

    /**
     * After the rows are removed, the sqlite_sequence entry is deleted, so the next AUTOINCREMENT
     * id starts over.
     */
    public void hapus_table() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DELETE FROM " + TABLE_NAME);
        database.execSQL("DELETE FROM sqlite_sequence WHERE name = '"+TABLE_NAME+"'");
    }
}
