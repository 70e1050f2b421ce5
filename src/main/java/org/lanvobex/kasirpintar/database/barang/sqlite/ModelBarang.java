/*
 * Keeps the product table data_barang of the kasirpintar SQLite database and serves every read and
 * write the app makes on it: inserts, edits, soft and hard deletes, searches, stock warnings and
 * capital (modal) totals. Besides the stok number, each row holds two JSON texts: data_stok, a
 * list of stock layers {tg date, sm quantity, hd base price}, and log_barang, a per-user log of
 * stock in and out by date. changeJson turns one stock movement into new layers and log entries,
 * trims the layers through penguranganStok under the accounting method stored in the myloginapp
 * preferences, and saves both with tambahKurangStok. Local edits set status_update (2 created, 3
 * updated, 1 deleted); pushBarang gathers every row whose mark is not 0, resetBarang sets the
 * marks back to 0, and the pull methods write server data without setting a mark. Most methods
 * open the database, run one statement and close it before returning, so no cursor outlives a
 * call.
 */
package org.lanvobex.kasirpintar.database.barang.sqlite;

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
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.model.DataBarangGrosir;
import org.lanvobex.kasirpintar.database.barang.model.DataStok;
import org.lanvobex.kasirpintar.database.barang.model.DataTipeHarga;
import org.lanvobex.kasirpintar.laporan.model.DataHistoryStok;
import org.lanvobex.kasirpintar.laporan.model.DataModalBarang;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;

/**
 * Instances come either from getInstance, which hands out one shared helper, or from the public
 * constructor, which changeJson uses to open a second helper on the same database file; both read
 * and write the same tables.
 */
public class ModelBarang extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on the next open, and
     * onUpgrade here leaves every table as it is.
     */
    public static final int DATABASE_VERSION = 14;
    public static final String DATABASE_NAME = "kasirpintar";
    /**
     * Filled lazily by getInstance and never reset, so after the first call every getInstance
     * caller shares this one helper.
     */
    public static ModelBarang sInstance;
    public final Context context;
    /**
     * An instance field used by most queries; pushBarang, resetBarang, resetDataStok,
     * resetJumlahTransaksi, both updateJumlahTransaksi, pindahTrash, totalCreated, totalUpdated,
     * totalDeleted and totalBelumUpdate write the name data_barang directly, so renaming the table
     * has to touch both.
     */
    public final String TABLE_NAME = "data_barang";

    public ModelBarang(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Write-ahead logging lets reads go on while a write is in progress; the method exists
        // only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setWriteAheadLoggingEnabled(true);
    }

    /**
     * synchronized so two threads cannot both see null and build two helpers; the application
     * context is stored so the shared helper does not hold on to an Activity.
     */
    public static synchronized ModelBarang getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ModelBarang(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Empty: opening the helper creates no tables, so data_barang has to be present in the
     * database file already for any method here to work.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Empty, so a new DATABASE_VERSION only changes the stored version number and alters no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Rounds half up through a BigDecimal built from the exact binary value of the double, so the
     * result follows that value rather than the decimal text: round(2.5, 0) gives 3.0, while
     * round(1.005, 2) gives 1.0 because 1.005 is held as 1.00499999…. A negative places throws
     * IllegalArgumentException before any work.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Writes every row with soft_delete 0 to a JSON file in the root of external storage, shaped
     * {date, backup_version "1", type "barang", data:[one object per row]}, and reports the
     * outcome by Toast; every column value is stored as text, numbers included.
     */
    public void backupData() {
        Cursor curCSV = null;
        BufferedWriter bw = null;
        try {

            SQLiteDatabase db = this.getReadableDatabase();

            curCSV = db.rawQuery("SELECT id, kode_barang, harga_jual, harga_beli, nama_barang, stok, diskon, berat_dan_satuan, letak_rak, keterangan, kategori, soft_delete, data_stok, log_barang FROM "+TABLE_NAME+" where soft_delete=0", null);
            File folder = Environment.getExternalStorageDirectory();

            // Hyphens instead of colons in the time part so the stamp can sit inside a file name;
            // the same text is written to the date field.
            SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            String currentDateandTime = sdf.format(new Date());
            String namaFile = "kasir_pintar_backup_" + currentDateandTime +".json";
            File file = new File(folder,namaFile);
            FileWriter fileWriter = new FileWriter(file);
            bw = new BufferedWriter(fileWriter);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("date",currentDateandTime);
            jsonObject.put("backup_version","1");
            jsonObject.put("type","barang");
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and data is written as an empty array.
            curCSV.moveToFirst();
            JSONArray array = new JSONArray();
            while(!curCSV.isAfterLast()){
                int colCount = curCSV.getColumnCount();
                JSONObject json = new JSONObject();
                for(int i=0; i < colCount; i++){
                    if(curCSV.getColumnName(i) != null){
                        try {
                            // A NULL column becomes "" so each row object carries all fourteen
                            // selected keys; if a put fails, only that one key is missing from the
                            // row.
                            json.put(curCSV.getColumnName(i), (curCSV.getString(i) != null) ? curCSV.getString(i) : "");
                        }catch (Exception e){

                        }
                    }
                }
                array.put(json);
                curCSV.moveToNext();
            }
            curCSV.close();
            jsonObject.put("data",array);
            bw.write(jsonObject.toString());

            bw.flush();
            Toast.makeText(context, "Database barang berhasil disimpan di penyimpanan internal dengan nama kasir_pintar_database_" + currentDateandTime +".csv", Toast.LENGTH_SHORT).show();

        }catch (Exception exc){
            Toast.makeText(context, "kesalahan", Toast.LENGTH_SHORT).show();
        } finally {
            // The finally block also covers the exception path, where the cursor and writer were
            // opened but the normal close was never reached.
            if (curCSV != null) curCSV.close();
            if (bw != null) {
                try { bw.close(); } catch (Exception e) { }
            }
        }
    }

    /**
     * Exports the ten visible columns of non-deleted rows as CSV under KasirPintar/<user
     * id>/Barang/Excel on external storage and then asks another app to open the file. The user id
     * is the id string from the myloginapp preferences; when it is absent that folder segment is
     * empty.
     */
    public void exportExcel() {
        Cursor curCSV = null;
        BufferedWriter bw = null;
        try {

            SQLiteDatabase db = this.getReadableDatabase();

            curCSV = db.rawQuery("SELECT kode_barang, harga_jual, harga_beli, nama_barang, stok, diskon, berat_dan_satuan, letak_rak, keterangan, kategori FROM "+TABLE_NAME+" where soft_delete=0", null);
            SharedPreferences loginPreferences = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            String id = loginPreferences.getString("id", "");
            //destination
            File folder = new File(Environment.getExternalStorageDirectory() +
                    "/KasirPintar/"+ id +"/Barang/Excel");

            // have the object build the directory structure, if needed.
            folder.mkdirs();

            // Stamped to the second, so two exports within the same second get the same name; the
            // delete below then replaces the earlier file.
            SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String currentDateandTime = sdf.format(new Date());
            String namaFile = "kasir_pintar_database_" + currentDateandTime +".csv";
            File file = new File(folder,namaFile);

            if (file.exists ()) file.delete ();

            file = new File(folder,namaFile);
            FileWriter fileWriter = new FileWriter(file);
            bw = new BufferedWriter(fileWriter);

            // Both counts are read once before writing; the row loop uses them to address the
            // cursor by position.
            int row_count = curCSV.getCount();
            int col_count = curCSV.getColumnCount();

            // With no rows nothing is written: the file created above stays empty, and neither the
            // Toast nor the viewer appears.
            if(row_count>0){
                curCSV.moveToFirst();
                for(int i=0; i<col_count; i++){
                    // Header from the cursor's column names, separated by commas with none after
                    // the last; the data rows below are written the same way, each value as the
                    // cursor returns it and without quoting.
                    bw.write((i != col_count-1) ? curCSV.getColumnName(i) + "," : curCSV.getColumnName(i));
                }
                bw.newLine();
                for(int i=0; i<row_count; i++){

                    // moveToPosition(i) ties the cursor row to the loop counter instead of relying
                    // on moveToNext.
                    curCSV.moveToPosition(i);
                    for(int j=0; j<col_count; j++){
                        bw.write((j != col_count-1) ? curCSV.getString(j) + "," : curCSV.getString(j));
                    }
                    bw.newLine();
                }

                bw.flush();
                // Closed here so the data is on disk before the viewer opens the file; the close
                // in finally runs again and, for a BufferedWriter, a second close does nothing.
                bw.close();

                Toast.makeText(context, "Database barang berhasil disimpan di penyimpanan internal dengan nama kasir_pintar_database_" + currentDateandTime +".csv", Toast.LENGTH_SHORT).show();
                Uri path = Uri.fromFile(file);
                if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                    path = FileProvider.getUriForFile(context, "org.lanvobex.kasirpintar.provider", file);
                }

                Intent excelIntent = new Intent(Intent.ACTION_VIEW);
                // The flags hand read and write access on that content URI to whichever app
                // handles the intent.
                excelIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                excelIntent.setDataAndType(path, "text/csv");
                try {
                    context.startActivity(excelIntent);

                } catch (ActivityNotFoundException e) {
                    // No app handles text/csv: the failure is only logged and the saved file stays
                    // in place.
                    e.printStackTrace();
                }
            }

        }catch (Exception exc){
            exc.printStackTrace();
            Toast.makeText(context, "kesalahan", Toast.LENGTH_SHORT).show();
        } finally {
            if (curCSV != null) curCSV.close();
            if (bw != null) {
                try { bw.close(); } catch (Exception e) { }
            }
        }
    }

    /**
     * The current local time as yyyy-MM-dd HH:mm:ss, the form create() stores in created_at; the
     * time stamps written on insert and update take it.
     */
    private static String sekarang() {
        // Locale.US keeps the digits ASCII whatever the device language, so stored stamps sort
        // correctly as plain text, which getLatestBarang relies on when it orders by created_at.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    //status_update 2 == create
    public void create(DataBarang dataBarang) {
        // created_at is formatted here with the device's default locale, unlike sekarang(); a
        // formatting failure is caught and leaves created_at as "".
        String created_at = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateNow = new Date();
            created_at = simpleDateFormat.format(dateNow);
        } catch (Exception e) {

        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("kode_barang", dataBarang.getKode_barang());
        value.put("nama_barang", dataBarang.getNama_barang());
        value.put("kategori", dataBarang.getKategori());
        value.put("stok", dataBarang.getStok());
        value.put("harga_beli", dataBarang.getHarga_beli());
        value.put("harga_jual", dataBarang.getHarga_jual());
        value.put("diskon", dataBarang.getDiskon());
        value.put("berat_dan_satuan", dataBarang.getBerat_dan_satuan());
        value.put("letak_rak", dataBarang.getLetak_rak());
        value.put("keterangan", dataBarang.getKeterangan());
        value.put("harga_grosir", dataBarang.getData_grosir());
        value.put("soft_delete", dataBarang.getSoft_delete());
        value.put("soft_delete", dataBarang.getSoft_delete());
        value.put("created_at", created_at);
        value.put("deleted_at", sekarang());
        // barang_jasa receives getIs_stok(); getTotalModal skips rows where it is 1, and the empty
        // and low stock lists and counts take only rows where it is 0.
        value.put("barang_jasa", dataBarang.getIs_stok());
        // 2 marks the row as created locally: totalCreated counts it and pushBarang sends it until
        // resetBarang clears the mark.
        value.put("status_update", 2);
        value.put("jenis_harga",dataBarang.getJenis_harga());
        value.put("show_toko",dataBarang.getShow_toko());
        value.put("berat",dataBarang.getBerat());
        // data_stok and log_barang are not set here, so a new row starts with whatever default
        // those columns have.
        db.insert(TABLE_NAME, null, value);
        db.close();
    }

    /**
     * Inserts a row received from the server, keeping its created_at, data_stok and log_barang,
     * and sets no status_update, unlike create(), which writes 2. The insert runs in a
     * non-exclusive transaction, which with write-ahead logging lets readers continue meanwhile,
     * and the database is left open afterwards.
     */
    public void createPull(DataBarang dataBarang) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            ContentValues value = new ContentValues();
            value.put("kode_barang", dataBarang.getKode_barang());
            value.put("nama_barang", dataBarang.getNama_barang());
            value.put("kategori", dataBarang.getKategori());
            value.put("stok", dataBarang.getStok());
            value.put("harga_beli", dataBarang.getHarga_beli());
            value.put("harga_jual", dataBarang.getHarga_jual());
            value.put("diskon", dataBarang.getDiskon());
            value.put("berat_dan_satuan", dataBarang.getBerat_dan_satuan());
            value.put("letak_rak", dataBarang.getLetak_rak());
            value.put("keterangan", dataBarang.getKeterangan());
            value.put("data_stok", dataBarang.getData_stok());
            value.put("harga_grosir", dataBarang.getData_grosir());
            value.put("log_barang", dataBarang.getLog_barang());
            value.put("soft_delete", dataBarang.getSoft_delete());
            value.put("created_at", dataBarang.getCreated_at());
            value.put("deleted_at", sekarang());
            value.put("barang_jasa", dataBarang.getIs_stok());
            value.put("show_toko",dataBarang.getShow_toko());
            value.put("berat",dataBarang.getBerat());
            db.insert(TABLE_NAME, null, value);
            db.setTransactionSuccessful();
        }finally {
            // endTransaction commits only when setTransactionSuccessful was reached, so an
            // exception thrown while filling the values rolls the insert back.
            db.endTransaction();
        }
    }

    /**
     * Mengecek kode barang apakah ada atau tidak; true jika belum ada
     */

    public boolean checkKodeBarang(String kodebarang) {
        // Returns true when no row, soft-deleted ones included, has the trimmed code, so " A01 "
        // is checked as "A01"; a code that exists only in the trash therefore gives false.
        boolean ada = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where kode_barang = ?", new String[]{kodebarang.trim()});
        if (c.getCount() <= 0) {
            ada = true;
        }
        c.close();
        db.close();
        return ada;
    }

    /**
     * Delete SoftDelete (Hapus Sampah)
     */

    public boolean deleteSampah() {
        // Permanently removes every row with soft_delete 1; the result is false when the trash was
        // already empty.
        SQLiteDatabase db = this.getWritableDatabase();
        int i;
        boolean update = false;
        i = db.delete(TABLE_NAME, "soft_delete=1", null);
        if (i > 0) {
            update = true;
        } else {
            update = false;
        }
        db.close();
        return update;
    }

    /**
     * Hapus data berdasarkan kode barang
     */
    public boolean deleteByKode(String kodebarang) {
        // Removes every row with exactly this code, deleted or not; String.valueOf turns a null
        // code into the text "null", which matches only a row stored with that literal code.
        SQLiteDatabase db = this.getWritableDatabase();
        int i;
        boolean update = false;
        i = db.delete(TABLE_NAME, "kode_barang = ?", new String[]{String.valueOf(kodebarang)});
        if (i > 0) {
            update = true;
        } else {
            update = false;
        }
        db.close();
        return update;
    }

    /**
     * Delete permanen
     */

    public boolean delete(int id) {
        // Hard delete by id; true when a row was removed, false for an unknown id.
        SQLiteDatabase db = this.getWritableDatabase();
        int i;
        boolean update = false;
        i = db.delete(TABLE_NAME, "id=" + id, null);
        if (i > 0) {
            update = true;
        } else {
            update = false;
        }
        db.close();
        return update;
    }

    /**
     * Mendapatkan barang berdasarkan id
     */


    public DataBarang findByIdBarang(int id) {
        // The id must exist: with no match the cursor stays before the first row and the first
        // getInt throws CursorIndexOutOfBoundsException, so no empty object is returned.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where id = " + id, null);
        DataBarang lk;
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        lk = new DataBarang(c.getInt(c.getColumnIndex("id")),
                c.getDouble(c.getColumnIndex("stok")),
                c.getDouble(c.getColumnIndex("harga_beli")),
                c.getDouble(c.getColumnIndex("harga_jual")),
                c.getDouble(c.getColumnIndex("jumlah_transaksi")),
                c.getFloat(c.getColumnIndex("diskon")),
                c.getInt(c.getColumnIndex("soft_delete")),
                c.getString(c.getColumnIndex("kode_barang")),
                c.getString(c.getColumnIndex("nama_barang")),
                c.getString(c.getColumnIndex("kategori")),
                c.getString(c.getColumnIndex("berat_dan_satuan")),
                c.getString(c.getColumnIndex("letak_rak")),
                c.getString(c.getColumnIndex("keterangan")),
                c.getString(c.getColumnIndex("log_barang")),
                c.getString(c.getColumnIndex("data_stok")),
                c.getString(c.getColumnIndex("harga_grosir")),
                c.getInt(c.getColumnIndex("barang_jasa")),
                c.getInt(c.getColumnIndex("show_toko")),
                c.getDouble(c.getColumnIndex("berat")));
        c.close();
        db.close();
        return lk;
    }

    /**
     * Mendapatkan barang berdasarkan kode barang
     */
    public DataBarang findByKodeBarang(String kodebarang) {
        // Returns an empty DataBarang when no row has the code; the search includes deleted rows,
        // and with several rows of the same code the first one the cursor returns is used.
        // changeJson reads the product through this.
        SQLiteDatabase db = this.getWritableDatabase();
        DataBarang lk = new DataBarang();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where kode_barang = ?", new String[]{String.valueOf(kodebarang)});
        if (c.getCount() > 0) {
            c.moveToFirst();
            lk = new DataBarang(c.getInt(c.getColumnIndex("id")),
                    c.getDouble(c.getColumnIndex("stok")),
                    c.getDouble(c.getColumnIndex("harga_beli")),
                    c.getDouble(c.getColumnIndex("harga_jual")),
                    c.getDouble(c.getColumnIndex("jumlah_transaksi")),
                    c.getFloat(c.getColumnIndex("diskon")),
                    c.getInt(c.getColumnIndex("soft_delete")),
                    c.getString(c.getColumnIndex("kode_barang")),
                    c.getString(c.getColumnIndex("nama_barang")),
                    c.getString(c.getColumnIndex("kategori")),
                    c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getString(c.getColumnIndex("letak_rak")),
                    c.getString(c.getColumnIndex("keterangan")),
                    c.getString(c.getColumnIndex("log_barang")),
                    c.getString(c.getColumnIndex("data_stok")),
                    c.getString(c.getColumnIndex("harga_grosir")),
                    c.getInt(c.getColumnIndex("barang_jasa")),
                    c.getInt(c.getColumnIndex("show_toko")),
                    c.getDouble(c.getColumnIndex("berat"))
            );
        }
        c.close();
        db.close();
        return lk;
    }

    /**
     * Sums stock capital per category over all rows, deleted ones included, into one
     * DataModalBarang per category: its name field holds the category, and its id is the cursor
     * position of the first row seen for that category.
     */
    public ArrayList<DataModalBarang> getModalKategoriAll(){
        ArrayList<DataModalBarang> dataBarangs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + "", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }

        double modal = 0;
        String kategori;
        int indexCat = 0;
        for (int i = 0; i < c.getCount(); i++) {
            modal = 0;
            // Because the first test demands "", the other two always hold alongside it, so only
            // an empty data_stok uses harga_beli × stok. "[]" parses to no layers and adds 0;
            // "null" fails to parse, is logged and adds 0. Any other text adds hd × sm per layer,
            // e.g. [{sm:2,hd:1000},{sm:3,hd:1200}] gives 2000 + 3600 = 5600.
            if (c.getString(c.getColumnIndex("data_stok")).equals("") && !c.getString(c.getColumnIndex("data_stok")).equals("null") && !c.getString(c.getColumnIndex("data_stok")).equals("[]")){
                modal = modal + (c.getDouble(c.getColumnIndex("harga_beli")) * c.getDouble(c.getColumnIndex("stok")));
            } else {
                try {
                    JSONArray dataStok = new JSONArray(c.getString(c.getColumnIndex("data_stok")));
                    for (int k = 0; k < dataStok.length(); k++) {
                        JSONObject jo = new JSONObject(dataStok.get(k).toString());
                        modal = modal + (jo.getDouble("hd") * jo.getDouble("sm"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // An empty category or the text "null" is grouped under "All Item", which is also
            // where rows land after hapusKategoriBarang.
            if(c.getString(c.getColumnIndex("kategori")).equals("") || c.getString(c.getColumnIndex("kategori")).equals("null")){
                kategori = "All Item";
            } else {
                kategori = c.getString(c.getColumnIndex("kategori"));
            }

            DataModalBarang db1 = new DataModalBarang(i, kategori, modal, "");
            boolean cekCat = false;
            // Linear search over the categories collected so far; indexCat ends on the last match,
            // and a new entry is appended only when none matches. Two rows worth 5600 and 1000 in
            // the same category give one entry of 6600.
            for (int j = 0; j < dataBarangs.size(); j++) {
                if (dataBarangs.get(j).getNama_barang().equals(kategori)) {
                    cekCat = true;
                    indexCat = j;
                }
            }
            if (cekCat == true) {
                modal = dataBarangs.get(indexCat).getHarga_modal() + modal;
                dataBarangs.get(indexCat).setHarga_modal(modal);
            } else {
                dataBarangs.add(db1);
            }

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarangs;
    }

    /**
     * sortBy is pasted into ORDER BY, so it has to be a column name or expression valid for
     * data_barang; deleted rows are included, and capital per row is worked out as in
     * getModalKategoriAll, one entry per row.
     */
    public ArrayList<DataModalBarang> getSortingModalAll(String sortBy){
        ArrayList<DataModalBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " order by "+sortBy+" asc", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }

        double modal = 0;
        for (int i = 0; i < c.getCount(); i++) {
            modal = 0;
            if (c.getString(c.getColumnIndex("data_stok")).equals("") && !c.getString(c.getColumnIndex("data_stok")).equals("null") && !c.getString(c.getColumnIndex("data_stok")).equals("[]")){
                modal = modal + (c.getDouble(c.getColumnIndex("harga_beli")) * c.getDouble(c.getColumnIndex("stok")));
            } else {
                try {
                    JSONArray dataStok = new JSONArray(c.getString(c.getColumnIndex("data_stok")));
                    for (int k = 0; k < dataStok.length(); k++) {
                        JSONObject jo = new JSONObject(dataStok.get(k).toString());
                        modal = modal + (jo.getDouble("hd") * jo.getDouble("sm"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            DataModalBarang modalBarang = new DataModalBarang(c.getInt(c.getColumnIndex("id")),
                    c.getString(c.getColumnIndex("nama_barang")),
                    modal,
                    c.getString(c.getColumnIndex("kode_barang"))
                    );
            dataBarang.add(modalBarang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;
    }

    /**
     * Same capital per row, but only for non-deleted rows whose name, code or category contains
     * key; % and _ inside key act as LIKE wildcards, and SQLite's LIKE ignores case for ASCII
     * letters.
     */
    public ArrayList<DataModalBarang> findModal(String key) {
        ArrayList<DataModalBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 and (nama_barang like ? or kode_barang like ? or kategori like ?) order by nama_barang asc", new String[]{"%" + key + "%", "%" + key + "%", "%" + key + "%"});
        if (c.getCount() > 0) {
            c.moveToFirst();
        }

        double modal = 0;
        for (int i = 0; i < c.getCount(); i++) {
            modal = 0;
            if (c.getString(c.getColumnIndex("data_stok")).equals("") && !c.getString(c.getColumnIndex("data_stok")).equals("null") && !c.getString(c.getColumnIndex("data_stok")).equals("[]")){
                modal = modal + (c.getDouble(c.getColumnIndex("harga_beli")) * c.getDouble(c.getColumnIndex("stok")));
            } else {
                try {
                    JSONArray dataStok = new JSONArray(c.getString(c.getColumnIndex("data_stok")));
                    for (int k = 0; k < dataStok.length(); k++) {
                        JSONObject jo = new JSONObject(dataStok.get(k).toString());
                        modal = modal + (jo.getDouble("hd") * jo.getDouble("sm"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            DataModalBarang modalBarang = new DataModalBarang(c.getInt(c.getColumnIndex("id")),
                    c.getString(c.getColumnIndex("nama_barang")),
                    modal,
                    c.getString(c.getColumnIndex("kode_barang"))
            );
            dataBarang.add(modalBarang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;

    }


    /**
     * Mendapatkan barang berdasarkan nama barang, kode barang atau kategori
     */

    public ArrayList<DataBarang> findPartial(String key) {
        // The display name is nama_barang, a space and berat_dan_satuan, so a NULL
        // berat_dan_satuan shows as the name followed by "null"; matching follows the same rules
        // as findModal.
        ArrayList<DataBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 and (nama_barang like ? or kode_barang like ? or kategori like ?) order by nama_barang asc", new String[]{"%" + key + "%", "%" + key + "%", "%" + key + "%"});
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            DataBarang barang = new DataBarang(c.getInt(c.getColumnIndex("id")),
                    c.getDouble(c.getColumnIndex("harga_jual")),
                    c.getDouble(c.getColumnIndex("harga_beli")),
                    c.getString(c.getColumnIndex("nama_barang")) + " " + c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getString(c.getColumnIndex("kode_barang")),
                    c.getFloat(c.getColumnIndex("diskon")),
                    c.getDouble(c.getColumnIndex("stok")),
                    c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getInt(c.getColumnIndex("barang_jasa")),
                    c.getString(c.getColumnIndex("harga_grosir")));
            dataBarang.add(barang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;
    }

    /**
     * Narrows findPartial to rows with show_toko 0; a NULL show_toko does not equal 0 and is left
     * out.
     */
    public ArrayList<DataBarang> findPartialHide(String key) {
        ArrayList<DataBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 and show_toko=0 and (nama_barang like ? or kode_barang like ? or kategori like ?) order by nama_barang asc", new String[]{"%" + key + "%", "%" + key + "%", "%" + key + "%"});
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            DataBarang barang = new DataBarang(c.getInt(c.getColumnIndex("id")),
                    c.getDouble(c.getColumnIndex("harga_jual")),
                    c.getDouble(c.getColumnIndex("harga_beli")),
                    c.getString(c.getColumnIndex("nama_barang")) + " " + c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getString(c.getColumnIndex("kode_barang")),
                    c.getFloat(c.getColumnIndex("diskon")),
                    c.getDouble(c.getColumnIndex("stok")),
                    c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getInt(c.getColumnIndex("barang_jasa")),
                    c.getString(c.getColumnIndex("harga_grosir")));
            dataBarang.add(barang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;
    }

    /**
     * Adds an exact category match on top of the substring search; the category is bound fourth,
     * after the three patterns, in the order of the ? marks.
     */
    public ArrayList<DataBarang> findPartial(String key, String kategori) {
        ArrayList<DataBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 and (nama_barang like ? or kode_barang like ? or kategori like ?) and kategori = ? order by nama_barang asc", new String[]{"%" + key + "%", "%" + key + "%", "%" + key + "%", String.valueOf(kategori)});
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            DataBarang barang = new DataBarang(c.getInt(c.getColumnIndex("id")),
                    c.getDouble(c.getColumnIndex("harga_jual")),
                    c.getDouble(c.getColumnIndex("harga_beli")),
                    c.getString(c.getColumnIndex("nama_barang")) + " " + c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getString(c.getColumnIndex("kode_barang")),
                    c.getFloat(c.getColumnIndex("diskon")),
                    c.getDouble(c.getColumnIndex("stok")),
                    c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getInt(c.getColumnIndex("barang_jasa")),
                    c.getString(c.getColumnIndex("harga_grosir")));
            dataBarang.add(barang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;
    }

    /**
     * Keeps rows whose show_toko is neither 1 nor 3; under SQL rules a NULL show_toko makes both
     * <> tests unknown, so such rows are left out too.
     */
    public ArrayList<DataBarang> findPartialOlshopin(String key){
        ArrayList<DataBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 and show_toko <> 1 and  show_toko <> 3 and (nama_barang like ? or kode_barang like ? or kategori like ?) order by nama_barang asc", new String[]{"%" + key + "%", "%" + key + "%", "%" + key + "%"});
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            DataBarang barang = new DataBarang(c.getInt(c.getColumnIndex("id")),
                    c.getDouble(c.getColumnIndex("harga_jual")),
                    c.getDouble(c.getColumnIndex("harga_beli")),
                    c.getString(c.getColumnIndex("nama_barang")) + " " + c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getString(c.getColumnIndex("kode_barang")),
                    c.getFloat(c.getColumnIndex("diskon")),
                    c.getDouble(c.getColumnIndex("stok")),
                    c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getInt(c.getColumnIndex("barang_jasa")),
                    c.getString(c.getColumnIndex("harga_grosir")));
            dataBarang.add(barang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;
    }

    /**
     * All non-deleted rows by name, built with the constructor that takes no harga_grosir.
     */
    public ArrayList<DataBarang> getPartial() {
        ArrayList<DataBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 order by nama_barang asc", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            DataBarang barang = new DataBarang(c.getInt(c.getColumnIndex("id")),
                    c.getDouble(c.getColumnIndex("harga_jual")),
                    c.getDouble(c.getColumnIndex("harga_beli")),
                    c.getString(c.getColumnIndex("nama_barang")) + " " + c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getString(c.getColumnIndex("kode_barang")),
                    c.getFloat(c.getColumnIndex("diskon")),
                    c.getDouble(c.getColumnIndex("stok")),
                    c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getInt(c.getColumnIndex("barang_jasa")));
            dataBarang.add(barang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;
    }

    /**
     * Searches only rows whose category is exactly 'add on', by name or code. The query lists its
     * columns, and the fixed values 0.0 and 1 go into the last two constructor arguments instead
     * of the selected jumlah_transaksi and barang_jasa.
     */
    public ArrayList<DataBarang> findKategori(String key) {
        ArrayList<DataBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select id, harga_jual, harga_beli, nama_barang, berat_dan_satuan, kode_barang, diskon, stok, jumlah_transaksi, barang_jasa from " + TABLE_NAME + " where soft_delete = 0 and kategori = 'add on' and (nama_barang like ? or kode_barang like ? ) order by nama_barang asc ", new String[]{"%" + key + "%", "%" + key + "%"});
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            DataBarang barang = new DataBarang(c.getInt(c.getColumnIndex("id")),
                    c.getDouble(c.getColumnIndex("harga_jual")),
                    c.getDouble(c.getColumnIndex("harga_beli")),
                    c.getString(c.getColumnIndex("nama_barang")) + " " + c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getString(c.getColumnIndex("kode_barang")),
                    c.getFloat(c.getColumnIndex("diskon")),
                    c.getDouble(c.getColumnIndex("stok")),
                    0.0,
                    1);
            dataBarang.add(barang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;
    }

    public ArrayList<DataBarang> findAutoComplete(String key, String kategori) {
        ArrayList<DataBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String data_query = "";
        String[] args;
        // An empty kategori drops the category filter; kategori must not be null, since equals is
        // called on it. In the filtered query kategori is bound first, before the two patterns,
        // following the order of the ? marks.
        if(kategori.equals("")){
            data_query = "select * from " + TABLE_NAME + " where soft_delete = 0 and (nama_barang like ? or kode_barang like ? ) order by nama_barang asc ";
            args = new String[]{"%" + key + "%", "%" + key + "%"};
        } else {
            data_query = "select * from " + TABLE_NAME + " where soft_delete = 0 and kategori = ? and (nama_barang like ? or kode_barang like ? ) order by nama_barang asc ";
            args = new String[]{kategori, "%" + key + "%", "%" + key + "%"};
        }
        Cursor c = db.rawQuery(data_query, args);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            DataBarang barang = new DataBarang(c.getInt(c.getColumnIndex("id")),
                    c.getDouble(c.getColumnIndex("harga_jual")),
                    c.getDouble(c.getColumnIndex("harga_beli")),
                    c.getString(c.getColumnIndex("nama_barang")) + " " + c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getString(c.getColumnIndex("kode_barang")),
                    c.getFloat(c.getColumnIndex("diskon")),
                    c.getDouble(c.getColumnIndex("stok")),
                    c.getDouble(c.getColumnIndex("jumlah_transaksi")),
                    c.getInt(c.getColumnIndex("barang_jasa")),
                    c.getString(c.getColumnIndex("harga_grosir")),
                    c.getInt(c.getColumnIndex("show_toko"))
            );
            dataBarang.add(barang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;
    }

    /**
     * The same search as findAutoComplete, limited to rows with show_toko 0.
     */
    public ArrayList<DataBarang> findAutoCompleteShowTransaksi(String key, String kategori) {
        ArrayList<DataBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String data_query = "";
        String[] args;
        if(kategori.equals("")){
            data_query = "select * from "+TABLE_NAME +" where soft_delete = 0 and show_toko=0 and (nama_barang like ? or kode_barang like ? ) order by nama_barang asc ";
            args = new String[]{"%" + key + "%", "%" + key + "%"};
        } else {
            data_query = "select * from "+TABLE_NAME +" where soft_delete = 0 and show_toko=0 and kategori = ? and (nama_barang like ? or kode_barang like ? ) order by nama_barang asc ";
            args = new String[]{kategori, "%" + key + "%", "%" + key + "%"};
        }
        Cursor c = db.rawQuery(data_query, args);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            DataBarang barang = new DataBarang(c.getInt(c.getColumnIndex("id")),
                    c.getDouble(c.getColumnIndex("harga_jual")),
                    c.getDouble(c.getColumnIndex("harga_beli")),
                    c.getString(c.getColumnIndex("nama_barang")) + " " + c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getString(c.getColumnIndex("kode_barang")),
                    c.getFloat(c.getColumnIndex("diskon")),
                    c.getDouble(c.getColumnIndex("stok")),
                    c.getDouble(c.getColumnIndex("jumlah_transaksi")),
                    c.getInt(c.getColumnIndex("barang_jasa")),
                    c.getString(c.getColumnIndex("harga_grosir")),
                    c.getInt(c.getColumnIndex("show_toko"))
            );
            dataBarang.add(barang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;
    }



    public ArrayList<DataBarang> findKodeBarang(String key) {
        // The key is logged inside quotes so leading or trailing spaces show up when a scanned
        // code finds nothing.
        LogData.d("'" + key + "'");
        ArrayList<DataBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Exact code match on non-deleted rows only; kembalikanStokBarang treats an empty result
        // as a product that is gone and skips its line.
        Cursor c = db.rawQuery("select id, harga_jual, harga_beli, nama_barang, berat_dan_satuan, kode_barang, diskon, stok, jumlah_transaksi, barang_jasa from " + TABLE_NAME + " where soft_delete = 0 and kode_barang = ?", new String[]{String.valueOf(key)});
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            DataBarang barang = new DataBarang(c.getInt(c.getColumnIndex("id")),
                    c.getDouble(c.getColumnIndex("harga_jual")),
                    c.getDouble(c.getColumnIndex("harga_beli")),
                    c.getString(c.getColumnIndex("nama_barang")) + " " + c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getString(c.getColumnIndex("kode_barang")),
                    c.getFloat(c.getColumnIndex("diskon")),
                    c.getDouble(c.getColumnIndex("stok")),
                    c.getDouble(c.getColumnIndex("jumlah_transaksi")),
                    c.getInt(c.getColumnIndex("barang_jasa")));
            dataBarang.add(barang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;
    }

    /**
     * Mengupdate stok berdasarkan id
     */
    public void ubahStokBarang(int id, double stok) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The UPDATE goes through rawQuery, which executes the statement only when the cursor is
        // filled; the getCount() call below does that, and without it the change would not happen.
        // The stock is set to the given value, not added, and status_update 3 marks the row as
        // edited.
        Cursor c = db.rawQuery("update " + TABLE_NAME + " set stok = "+stok+", status_update = 3 where id = " + id, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }

        c.close();
        db.close();
    }

    public void regroupDataStok(String kode_barang, String regroup_data_stok){
        SQLiteDatabase db = this.getWritableDatabase();
        // Both values are bound, so the JSON text needs no escaping; every row with the code is
        // changed and marked 3, and as in ubahStokBarang getCount() runs the UPDATE.
        Cursor c = db.rawQuery("update "+TABLE_NAME+" set data_stok = ?, status_update = 3 where kode_barang = ?", new String[]{regroup_data_stok, kode_barang});
        if (c.getCount() > 0) {
            c.moveToFirst();
        }

        c.close();
        db.close();

    }

    /**
     * Sets stok and data_stok together and takes harga_beli from the hd of the last layer:
     * [{sm:5,hd:1000},{sm:2,hd:1200}] sets 1200. When data_stok is not a JSON array or is an empty
     * one, the lookup throws JSONException and harga_beli is written as 0.
     */
    public void ubahStokBarangDanSisaStok(int id, double stok, String data_stok){
        SQLiteDatabase db = this.getWritableDatabase();
        double harga_beli = 0;

        try {
            JSONArray jo = new JSONArray(data_stok);
            JSONObject json = new JSONObject(jo.get( jo.length() - 1).toString());
            harga_beli = json.getDouble("hd");
        }catch (JSONException e){

        }

        Cursor c = db.rawQuery("update " + TABLE_NAME + " set stok = "+stok+", harga_beli = "+harga_beli+", status_update = 3, data_stok = ? where id = " + id, new String[]{String.valueOf(data_stok)});
        if (c.getCount() > 0) {
            c.moveToFirst();
        }

        c.close();
        db.close();
    }

    public void resetStokBarangKurangDariNol(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Zeroes stok and perubahan_stok only when stok is below 0; for any other stock the UPDATE
        // matches nothing and status_update keeps its value.
        Cursor c = db.rawQuery("update " + TABLE_NAME + " set stok = 0, perubahan_stok = 0, status_update = 3 where stok < 0 and id = " + id, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }

        c.close();
        db.close();
    }

    /**
     * Puts sold quantities back: each receipt line whose code still names a non-deleted product
     * goes to changeJson as a purchase of its quantity at the line's harga_beli. All lines share
     * one time stamp in the yyyy/MM/dd HH:mm:ss form changeJson parses, so repeated lines of one
     * product add up under a single log entry.
     */
    public void kembalikanStokBarang(ArrayList<DataStruk> dataStruk) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        Date dateNow = Calendar.getInstance().getTime();
        String tanggal = simpleDateFormat.format(dateNow);

        for(int i = 0;i<dataStruk.size();i++){
            ArrayList<DataBarang> barang = findKodeBarang(dataStruk.get(i).getKode_barang());
            if(barang.size() > 0){
                changeJson("pembelian", barang.get(0).getKode_barang(), tanggal, dataStruk.get(i).getBanyak_barang(), dataStruk.get(i).getHarga_beli());
            }
        }

    }

    /**
     * The reverse: each line goes to changeJson as a negative quantity, which takes it off stok
     * and off the stock layers under the shop's accounting method; inside changeJson the price
     * passed here is replaced by the product's current harga_beli.
     */
    public void kembalikanStokBarangPengurangan(ArrayList<DataStruk> dataStruk) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        Date dateNow = Calendar.getInstance().getTime();
        String tanggal = simpleDateFormat.format(dateNow);

        for(int i = 0;i<dataStruk.size();i++){
            ArrayList<DataBarang> barang = findKodeBarang(dataStruk.get(i).getKode_barang());
            if(barang.size() > 0){
                changeJson("penjualan", barang.get(0).getKode_barang(), tanggal, -dataStruk.get(i).getBanyak_barang(), dataStruk.get(i).getHarga_beli());
            }
        }

    }

    /**
     * harga_beli starts as hargaBeliBaru and is replaced by the hd of the last layer whenever
     * data_stok parses to a non-empty array. With an empty data_stok, as changeJson passes under
     * the default method, the parse fails and hargaBeliBaru is kept. A row at stok 10 called with
     * -3 ends at 7.
     */
    public void tambahKurangStok(String kode_barang, Double stok, String data_stok, String log_barang, double hargaBeliBaru) {

        SQLiteDatabase db = this.getWritableDatabase();
        double hargaBeli = hargaBeliBaru;
        try {
            JSONArray jo = new JSONArray(data_stok);
            JSONObject json = new JSONObject(jo.get( jo.length() - 1).toString());
            hargaBeli = json.getDouble("hd");
        }catch (JSONException e){

        }
        Log.d("fatih1", "Stok tambah "+stok);
        // stok is added to the current value, and log_barang is replaced by the one given.
        Cursor c = db.rawQuery("update " + TABLE_NAME + " set stok = stok + " + stok + ", log_barang = ?, data_stok = ?, harga_beli = "+hargaBeli+",status_update = 3 where kode_barang = ?", new String[]{String.valueOf(log_barang), String.valueOf(data_stok), String.valueOf(kode_barang)});
        if (c.getCount() > 0) {
            c.moveToFirst();
        }

        c.close();
        db.close();
    }

    public void hapusKategoriBarang(String kategori){
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears a category from every row that has it by writing ''; getModalKategoriAll then
        // counts those rows under "All Item". getCount() runs the UPDATE.
        Cursor c = db.rawQuery("update " + TABLE_NAME + " set kategori = '', status_update = 3 where kategori = ?", new String[]{String.valueOf(kategori)});
        if (c.getCount() > 0) {
            c.moveToFirst();
        }

        c.close();
        db.close();
    }

    public void penguranganStokBarangNonEdit(String kode_barang, double qty) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Subtracts qty but leaves status_update as it is, so this change on its own is not
        // counted by totalUpdated or picked up by pushBarang.
        Cursor c = db.rawQuery("update " + TABLE_NAME + " set stok = stok - " + qty +" where kode_barang = ?", new String[]{String.valueOf(kode_barang)});
        if (c.getCount() > 0) {
            c.moveToFirst();
        }

        c.close();
        db.close();
    }

    /**
     * Collects every row waiting to be sent, status_update other than 0 with deleted rows
     * included, as one JSON object per row holding all columns as text, NULL as "". The database
     * is not closed here; resetBarang is the call that clears the marks afterwards.
     */
    public JSONArray pushBarang() {
        SQLiteDatabase db2 = this.getWritableDatabase();
        Cursor cursor = db2.rawQuery("SELECT  * FROM data_barang where status_update <> 0", null);
        JSONArray resultSet = new JSONArray();
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        rowObject.put(cursor.getColumnName(i), (cursor.getString(i) != null) ? cursor.getString(i) : "");
                    } catch (Exception e) {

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
     * Menandai seluruh barang sudah terkirim (status_update = 0)
     */
    public void resetBarang() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears every non-zero mark at once, including any row marked after pushBarang read the
        // table; getCount() runs the UPDATE.
        Cursor cursor = db.rawQuery("update data_barang set status_update = 0 where status_update <> 0 ", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        cursor.close();
        db.close();
    }

    /**
     * Writes the given layers and log for one id and sets status_update to 0, so this change is
     * not counted as pending by totalBelumUpdate.
     */
    public void resetDataStok(DataStok dataStok, int id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("data_stok", dataStok.getData_stok());
        cv.put("log_barang", dataStok.getLog_barang());
        cv.put("status_update", 0);
        db.update("data_barang", cv, "id = ?", new String[] { String.valueOf(id) });
        db.close();
    }

    public void commitStok() {
    }

    public void resetJumlahTransaksi() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Sets jumlah_transaksi to 0 on every row, deleted ones too.
        Cursor cursor = db.rawQuery("update data_barang set jumlah_transaksi = 0", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        cursor.close();
        db.close();
    }

    public void updateJumlahTransaksi(int id, double transaksi_akhir) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Sets jumlah_transaksi to the given value for one id rather than adding to it.
        Cursor cursor = db.rawQuery("update data_barang set jumlah_transaksi = "+transaksi_akhir+" where id = " + id, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        cursor.close();
        db.close();
    }

    public void updateJumlahTransaksi(String kode_barang, double transaksi_akhir) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The same by code, applied to every row with that code.
        Cursor cursor = db.rawQuery("update data_barang set jumlah_transaksi = "+transaksi_akhir+" where kode_barang = ?", new String[]{String.valueOf(kode_barang)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        cursor.close();
        db.close();
    }

    public void pindahTrash(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Soft delete: CURRENT_TIMESTAMP is SQLite's UTC time as YYYY-MM-DD HH:MM:SS, while
        // sekarang() stores local time; status_update 1 queues the deletion for pushBarang.
        Cursor cursor = db.rawQuery("update data_barang set soft_delete = 1, deleted_at = CURRENT_TIMESTAMP, status_update = 1 where id = " + id, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        cursor.close();
        db.close();
    }

    /**
     * Menjumlahkan total data barang keseluruhan
     */
    public int total() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts all rows, the trash included, unlike the lists that filter on soft_delete.
        Cursor c = db.rawQuery("select * from " + TABLE_NAME, null);
        int lk = c.getCount();
        c.close();
        db.close();
        return lk;
    }

    /**
     * Total stock capital over all rows, deleted ones included, skipping rows with barang_jasa 1
     * or stok 0. A row whose jenis_harga is NULL or anything other than "varian" is valued by the
     * accounting method: under "default" as harga_beli × stok, otherwise from its layers. A
     * "varian" row is valued from its varian JSON. Under default, stok 4 at harga_beli 2500 adds
     * 10000.
     */
    public double getTotalModal() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }

        double modal = 0;
        for (int i = 0; i < c.getCount(); i++) {
            if (c.getInt(c.getColumnIndex("barang_jasa")) != 1 && c.getDouble(c.getColumnIndex("stok")) != 0) {
                if (c.getString(c.getColumnIndex("jenis_harga")) == null){
                    // The method is read per row from the myloginapp preferences, "default" when
                    // unset.
                    SharedPreferences pengaturan_toko = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

                    if (!pengaturan_toko.getString("toko_metode_akutansi", "default").equals("default")) {
                        if (!c.getString(c.getColumnIndex("data_stok")).equals("") && !c.getString(c.getColumnIndex("data_stok")).equals("null") && !c.getString(c.getColumnIndex("data_stok")).equals("[]")) {
                            try {
                                JSONArray dataStok = new JSONArray(c.getString(c.getColumnIndex("data_stok")));
                                for (int k = 0; k < dataStok.length(); k++) {
                                    JSONObject jo = new JSONObject(dataStok.get(k).toString());
                                    // A layer whose sm is JSON null is skipped; JSONObject.NULL
                                    // prints as "null". Any parse error ends that row's layer
                                    // loop, keeping what was added so far.
                                    if(!jo.get("sm").toString().matches("null")){
                                        modal = modal + (jo.getDouble("hd") * jo.getDouble("sm"));
                                    }
                                }
                            } catch (Exception e) {
                            }
                        } else if (!c.getString(c.getColumnIndex("data_stok")).equals("[]")) {
                            // Reached for "", "null" and "[]"; the enclosing test excludes "[]",
                            // so an empty layer list adds nothing while "" and "null" fall back to
                            // harga_beli × stok.
                            modal = modal + (c.getDouble(c.getColumnIndex("harga_beli")) * c.getDouble(c.getColumnIndex("stok")));
                        }
                    } else {
                        modal = modal + (c.getDouble(c.getColumnIndex("harga_beli")) * c.getDouble(c.getColumnIndex("stok")));
                    }

                } else {
                    if(c.getString(c.getColumnIndex("jenis_harga")).equals("varian")){
                        try {
                            // Each variant adds stok × harga_beli; one with a non-empty
                            // varian_child adds the same over its children instead. A missing key
                            // or parse error ends the whole variant loop for the row, keeping what
                            // was added so far.
                            JSONArray variants = new JSONArray(c.getString(c.getColumnIndex("varian")));
                            for(int j=0;j<variants.length();j++){
                                JSONObject varian = variants.getJSONObject(j);
                                if(varian.getString("varian_child").equals("")){
                                   modal = modal + (varian.getDouble("stok") * varian.getDouble("harga_beli"));
                                } else {
                                    JSONArray varianChild = varian.getJSONArray("varian_child");
                                    for (int k=0;k<varianChild.length();k++){
                                        JSONObject vc = varianChild.getJSONObject(k);
                                        modal = modal + (vc.getDouble("stok") * vc.getDouble("harga_beli"));
                                    }
                                }
                            }
                        } catch (JSONException e){

                        }
                    } else {
                        SharedPreferences pengaturan_toko = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

                        if (!pengaturan_toko.getString("toko_metode_akutansi", "default").equals("default")) {
                            if (!c.getString(c.getColumnIndex("data_stok")).equals("") && !c.getString(c.getColumnIndex("data_stok")).equals("null") && !c.getString(c.getColumnIndex("data_stok")).equals("[]")) {
                                try {
                                    JSONArray dataStok = new JSONArray(c.getString(c.getColumnIndex("data_stok")));
                                    for (int k = 0; k < dataStok.length(); k++) {
                                        JSONObject jo = new JSONObject(dataStok.get(k).toString());
                                        if(!jo.get("sm").toString().matches("null")){
                                            modal = modal + (jo.getDouble("hd") * jo.getDouble("sm"));
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            } else if (!c.getString(c.getColumnIndex("data_stok")).equals("[]")) {
                                modal = modal + (c.getDouble(c.getColumnIndex("harga_beli")) * c.getDouble(c.getColumnIndex("stok")));
                            }
                        } else {
                            modal = modal + (c.getDouble(c.getColumnIndex("harga_beli")) * c.getDouble(c.getColumnIndex("stok")));
                        }
                    }
                }


            }
            c.moveToNext();
        }

        c.close();
        db.close();
        return modal;
    }


    public int totalCreated() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows created locally and not yet sent (status_update 2).
        Cursor c = db.rawQuery("select * from data_barang where status_update == 2 ", null);
        int lk = c.getCount();
        c.close();
        db.close();
        return lk;
    }

    public int totalUpdated() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows edited locally and not yet sent (status_update 3).
        Cursor c = db.rawQuery("select * from data_barang where status_update == 3 ", null);
        int lk = c.getCount();
        c.close();
        db.close();
        return lk;
    }

    public int totalDeleted() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows in the trash, whatever their status_update.
        Cursor c = db.rawQuery("select * from data_barang where soft_delete == 1 ", null);
        int lk = c.getCount();
        c.close();
        db.close();
        return lk;
    }

    public int totalBelumUpdate() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Every row with a non-zero mark: the same set pushBarang sends.
        Cursor c = db.rawQuery("select * from data_barang where status_update <> 0", null);
        int lk = c.getCount();
        c.close();
        db.close();
        return lk;
    }

    /**
     * Overwrites the editable fields of row id and marks it 3. Always returns 1, whether or not a
     * row matched.
     */
    public int update(DataBarang data, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues value = new ContentValues();

        value.put("kode_barang", data.getKode_barang());
        value.put("nama_barang", data.getNama_barang());
        value.put("kategori", data.getKategori());
        value.put("stok", data.getStok());
        value.put("harga_beli", data.getHarga_beli());
        value.put("harga_jual", data.getHarga_jual());
        value.put("diskon", data.getDiskon());
        value.put("harga_grosir", data.getData_grosir());
        value.put("berat_dan_satuan", data.getBerat_dan_satuan());
        value.put("letak_rak", data.getLetak_rak());
        value.put("keterangan", data.getKeterangan());
        // created_at is set to the current time on each edit, so getLatestBarang, which sorts on
        // it, puts the last edited product first.
        value.put("created_at", sekarang());
        //status_update 3 == Updated
        value.put("status_update", 3);
        value.put("barang_jasa", data.getIs_stok());
        SharedPreferences prefs = context.getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        // data_stok is cleared when the kebutuhan preference stok is false or the accounting
        // method is "default"; otherwise the stored layers are kept.
        if (!prefs.getBoolean("stok", true)) {
            value.put("data_stok", "");
        }
        SharedPreferences pengaturan_toko = context.getSharedPreferences("myloginapp",Context.MODE_PRIVATE);
        if(pengaturan_toko.getString("toko_metode_akutansi","default").equals("default")){
            value.put("data_stok", "");
        }
        value.put("jenis_harga", data.getJenis_harga());
        value.put("show_toko", data.getShow_toko());
        value.put("berat", data.getBerat());

        db.update(TABLE_NAME, value, "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return 1;
    }

    /**
     * The same field writes as update(), plus soft_delete 1 and status_update 1, so the row moves
     * to the trash and is queued as a deletion; it also returns 1 in every case.
     */
    public int updateDelete(DataBarang data, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues value = new ContentValues();

        value.put("kode_barang", data.getKode_barang());
        value.put("nama_barang", data.getNama_barang());
        value.put("kategori", data.getKategori());
        value.put("stok", data.getStok());
        value.put("harga_beli", data.getHarga_beli());
        value.put("harga_jual", data.getHarga_jual());
        value.put("diskon", data.getDiskon());
        value.put("harga_grosir", data.getData_grosir());
        value.put("berat_dan_satuan", data.getBerat_dan_satuan());
        value.put("letak_rak", data.getLetak_rak());
        value.put("keterangan", data.getKeterangan());
        value.put("created_at", sekarang());
        //status_update 1 == Deleted
        value.put("status_update", 1);
        value.put("soft_delete", 1);
        value.put("barang_jasa", data.getIs_stok());
        SharedPreferences prefs = context.getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("stok", true)) {
            value.put("data_stok", "");
        }
        SharedPreferences pengaturan_toko = context.getSharedPreferences("myloginapp",Context.MODE_PRIVATE);
        if(pengaturan_toko.getString("toko_metode_akutansi","default").equals("default")){
            value.put("data_stok", "");
        }
        value.put("jenis_harga", data.getJenis_harga());
        value.put("show_toko", data.getShow_toko());
        value.put("berat", data.getBerat());

        db.update(TABLE_NAME, value, "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return 1;
    }


    /**
     * Update dengan memilih kode barang sebagai query
     */
    public int updateDenganKode(DataBarang data, String id) {
        // Matches on the code held in id and writes fewer fields than update(): data_stok,
        // jenis_harga, show_toko and berat keep their stored values, and every row with that code
        // is changed.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("kode_barang", data.getKode_barang());
        value.put("nama_barang", data.getNama_barang());
        value.put("kategori", data.getKategori());
        value.put("stok", data.getStok());
        value.put("harga_beli", data.getHarga_beli());
        value.put("harga_jual", data.getHarga_jual());
        value.put("diskon", data.getDiskon());
        value.put("harga_grosir", data.getData_grosir());
        value.put("berat_dan_satuan", data.getBerat_dan_satuan());
        value.put("letak_rak", data.getLetak_rak());
        value.put("keterangan", data.getKeterangan());
        value.put("created_at", sekarang());
        value.put("barang_jasa", data.getIs_stok());
        //status_update 3 == Updated
        value.put("status_update", 3);

        db.update(TABLE_NAME, value, "kode_barang = ?", new String[]{String.valueOf(id)});
        db.close();
        return 1;
    }

    /**
     * Update dengan kode barang sebagai kunci, status_update tidak diubah
     */
    public int updatePullKode(DataBarang data, String kd_barang) {
        // Writes server data by code, including data_stok and log_barang, and leaves status_update
        // as it was, so a pulled change is not queued to be sent back.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues value = new ContentValues();

        value.put("kode_barang", data.getKode_barang());
        value.put("nama_barang", data.getNama_barang());
        value.put("kategori", data.getKategori());
        value.put("stok", data.getStok());
        value.put("harga_beli", data.getHarga_beli());
        value.put("harga_jual", data.getHarga_jual());
        value.put("diskon", data.getDiskon());
        value.put("harga_grosir", data.getData_grosir());
        value.put("berat_dan_satuan", data.getBerat_dan_satuan());
        value.put("letak_rak", data.getLetak_rak());
        value.put("keterangan", data.getKeterangan());
        value.put("data_stok", data.getData_stok());
        value.put("log_barang", data.getLog_barang());
        value.put("created_at", sekarang());
        value.put("barang_jasa", data.getIs_stok());
        value.put("show_toko", data.getShow_toko());
        value.put("berat", data.getBerat());

        db.update(TABLE_NAME, value, "kode_barang = ?", new String[]{String.valueOf(kd_barang)});
        db.close();
        return 1;
    }

    /**
     * Update dengan kode barang sebagai kunci, hanya untuk barang yang tidak berstatus updated (status_update != 3)
     */
    public int updatePullKodeNonEdit(DataBarang data, String kd_barang) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues value = new ContentValues();

        value.put("kode_barang", data.getKode_barang());
        value.put("nama_barang", data.getNama_barang());
        value.put("kategori", data.getKategori());
        value.put("stok", data.getStok());
        value.put("harga_beli", data.getHarga_beli());
        value.put("harga_jual", data.getHarga_jual());
        value.put("diskon", data.getDiskon());
        value.put("harga_grosir", data.getData_grosir());
        value.put("berat_dan_satuan", data.getBerat_dan_satuan());
        value.put("letak_rak", data.getLetak_rak());
        value.put("keterangan", data.getKeterangan());
        value.put("data_stok", data.getData_stok());
        value.put("log_barang", data.getLog_barang());
        value.put("created_at", sekarang());
        value.put("barang_jasa", data.getIs_stok());

        // Skips rows marked 3, so a local edit waiting to be sent is not overwritten by the pull;
        // rows with a NULL status_update are skipped too, since NULL != 3 is not true. show_toko
        // and berat are not written here.
        db.update(TABLE_NAME, value, "kode_barang = ? AND status_update != 3", new String[]{String.valueOf(kd_barang)});
        db.close();
        return 1;
    }

    public List<DataBarang> getAll() {
        List<DataBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Every row, the trash included, each built with "" as the last constructor argument.
        Cursor c = db.rawQuery("select * from " + TABLE_NAME, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            DataBarang barang = new DataBarang(c.getInt(c.getColumnIndex("id")),
                    c.getDouble(c.getColumnIndex("stok")),
                    c.getDouble(c.getColumnIndex("harga_beli")),
                    c.getDouble(c.getColumnIndex("harga_jual")),
                    c.getFloat(c.getColumnIndex("diskon")),
                    c.getString(c.getColumnIndex("kode_barang")),
                    c.getString(c.getColumnIndex("nama_barang")),
                    c.getString(c.getColumnIndex("kategori")),
                    c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getString(c.getColumnIndex("letak_rak")),
                    c.getString(c.getColumnIndex("keterangan")),
                    c.getInt(c.getColumnIndex("barang_jasa")),
                    "");
            dataBarang.add(barang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;
    }

    /**
     * Get New Product(barang terbaru)
     */
    public DataBarang getLatestBarang() {
        DataBarang db = new DataBarang();
        SQLiteDatabase database = this.getReadableDatabase();
        // Newest non-deleted row, show_toko 1 excluded, by created_at compared as text; create()
        // and sekarang() both write yyyy-MM-dd HH:mm:ss, where text order equals time order. limit
        // 1 means the loop runs at most once, and an empty DataBarang is returned when nothing
        // matches.
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 and show_toko <> 1 order by created_at desc limit 1", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            db = new DataBarang(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getDouble(cursor.getColumnIndex("harga_jual")),
                    cursor.getDouble(cursor.getColumnIndex("harga_beli")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")) + " " + cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getFloat(cursor.getColumnIndex("diskon")),
                    cursor.getDouble(cursor.getColumnIndex("stok")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("barang_jasa")),
                    cursor.getString(cursor.getColumnIndex("harga_grosir")),

                    cursor.getInt(cursor.getColumnIndex("show_toko"))
            );
            cursor.moveToNext();
        }

        cursor.close();
        database.close();
        return db;
    }

    /**
     * Barang dengan stok habis
     **/
    public ArrayList<DataBarang> getSmall(int nilai) {
        ArrayList<DataBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Non-deleted stock items (barang_jasa 0) whose stok is exactly 0; negative stock is
        // listed by getSmallMenipis instead.
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where barang_jasa = 0 and soft_delete = 0 and stok =0 order by nama_barang asc", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            DataBarang db = new DataBarang(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getDouble(cursor.getColumnIndex("harga_jual")),
                    cursor.getDouble(cursor.getColumnIndex("harga_beli")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")) + " " + cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getFloat(cursor.getColumnIndex("diskon")),
                    cursor.getDouble(cursor.getColumnIndex("stok")),
                    cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                    cursor.getInt(cursor.getColumnIndex("barang_jasa")),
                    cursor.getString(cursor.getColumnIndex("harga_grosir")));
            dataBarang.add(db);
            cursor.moveToNext();
        }

        cursor.close();
        database.close();
        return dataBarang;
    }

    public ArrayList<DataBarang> getSmallMenipis(int nilai) {
        ArrayList<DataBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Stock items with non-zero stok up to nilai: with nilai 5, stok 3 and stok -2 are listed,
        // stok 0 and stok 6 are not. nilai is pasted into the SQL as an int.
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where barang_jasa = 0 and soft_delete = 0 and stok <> 0 and stok <="+nilai+" order by nama_barang asc", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            DataBarang barang = new DataBarang(c.getInt(c.getColumnIndex("id")),
                    c.getDouble(c.getColumnIndex("harga_jual")),
                    c.getDouble(c.getColumnIndex("harga_beli")),
                    c.getString(c.getColumnIndex("nama_barang")) + " " + c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getString(c.getColumnIndex("kode_barang")),
                    c.getFloat(c.getColumnIndex("diskon")),
                    c.getDouble(c.getColumnIndex("stok")),
                    c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getInt(c.getColumnIndex("barang_jasa")),
                    c.getString(c.getColumnIndex("harga_grosir")));
            dataBarang.add(barang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;
    }

    public int checkNotifikasi(){
        int total = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        // An aggregate query always yields one row, so total is 0 when nothing is pending.
        Cursor cursor = database.rawQuery("select count(id) as 'total' from " + TABLE_NAME + " where status_update > 0", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            total = cursor.getInt(cursor.getColumnIndex("total"));
        }

        cursor.close();
        database.close();
        return total;
    }

    public int checkStokHabis(){
        int total = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts exactly the rows getSmall lists; a failure reading the count is logged and 0 is
        // returned.
        Cursor cursor = db.rawQuery("select count(id) as 'total' from " + TABLE_NAME + " where barang_jasa = 0 and soft_delete = 0 and stok = 0", null);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                total = cursor.getInt(cursor.getColumnIndex("total"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        cursor.close();
        db.close();
        return total;
    }

    public int checkStokMenipis(int nilai){
        int total = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // Same filter as getSmallMenipis(nilai), so the count matches that list.
        Cursor cursor = db.rawQuery("select count(id) as 'total' from " + TABLE_NAME + " where barang_jasa = 0 and soft_delete = 0 and stok <> 0 and stok <= "+nilai, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            total = cursor.getInt(cursor.getColumnIndex("total"));
        }

        cursor.close();
        db.close();
        return total;
    }

    public ArrayList<DataBarang> getSortBarang(String sort) {
        ArrayList<DataBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // sort is pasted into ORDER BY like sortBy in getSortingModalAll and has to be valid SQL
        // there; only non-deleted rows are returned.
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 order by " + sort + " asc", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            DataBarang barang = new DataBarang(c.getInt(c.getColumnIndex("id")),
                    c.getDouble(c.getColumnIndex("harga_jual")),
                    c.getDouble(c.getColumnIndex("harga_beli")),
                    c.getString(c.getColumnIndex("nama_barang")) + " " + c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getString(c.getColumnIndex("kode_barang")),
                    c.getFloat(c.getColumnIndex("diskon")),
                    c.getDouble(c.getColumnIndex("stok")),
                    c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getInt(c.getColumnIndex("barang_jasa")),
                    c.getString(c.getColumnIndex("harga_grosir")));
            dataBarang.add(barang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;
    }

    /**
     * Non-deleted rows by name, ascending or descending, built with a constructor that takes no
     * harga_grosir.
     */
    public ArrayList<DataBarang> sorting(boolean ascending){
        ArrayList<DataBarang> dataBarang = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String data_query="";
        if(ascending){
            data_query = "select * from " + TABLE_NAME + " where soft_delete = 0 order by nama_barang asc";
        } else {
            data_query = "select * from " + TABLE_NAME + " where soft_delete = 0 order by nama_barang desc";
        }
        Cursor c = db.rawQuery(data_query, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            DataBarang barang = new DataBarang(c.getInt(c.getColumnIndex("id")),
                    c.getDouble(c.getColumnIndex("harga_jual")),
                    c.getDouble(c.getColumnIndex("harga_beli")),
                    c.getString(c.getColumnIndex("nama_barang")) + " " + c.getString(c.getColumnIndex("berat_dan_satuan")),
                    c.getString(c.getColumnIndex("kode_barang")),
                    c.getFloat(c.getColumnIndex("diskon")),
                    c.getDouble(c.getColumnIndex("stok")),
                    c.getInt(c.getColumnIndex("barang_jasa")));
            dataBarang.add(barang);

            c.moveToNext();
        }

        c.close();
        db.close();
        return dataBarang;
    }


    public int findIdBarang(String nama){
        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String data_query="select * from " + TABLE_NAME + " where soft_delete = 0 and (nama_barang like ? or kode_barang like ? or kategori like ?)";
        // No ORDER BY, so with several substring matches the id of the last row the cursor returns
        // wins; 0 when none match. The key is also matched against codes and categories.
        Cursor c = db.rawQuery(data_query, new String[]{"%" + nama + "%", "%" + nama + "%", "%" + nama + "%"});
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            id = c.getInt(c.getColumnIndex("id"));
            c.moveToNext();
        }
        c.close();
        db.close();
        return id;
    }

    public double getJumlahStokBarang() {
        double jumlah_barang = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // COUNT(kode_barang) counts rows whose code is not NULL, the trash included; the result is
        // a row count, not a sum of stok.
        Cursor cursor = db.rawQuery("select COUNT(kode_barang) as jml_barang from " + TABLE_NAME, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            jumlah_barang = cursor.getDouble(cursor.getColumnIndex("jml_barang"));
        }

        cursor.close();
        db.close();
        return jumlah_barang;
    }

    public double findStokBarang(int id_barang) {
        double hargaku = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // 0 for an unknown id, the same value as an empty stock.
        Cursor cursor = db.rawQuery("select stok from " + TABLE_NAME + " where id = " + id_barang, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            hargaku = cursor.getDouble(cursor.getColumnIndex("stok"));
        }

        cursor.close();
        db.close();
        return hargaku;
    }

    public double findStokBarang(String kode_barang) {
        double hargaku = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // By code; with several rows of that code the first one returned is used, 0 when none.
        Cursor cursor = db.rawQuery("select stok from " + TABLE_NAME + " where kode_barang = ?", new String[]{String.valueOf(kode_barang)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            hargaku = cursor.getDouble(cursor.getColumnIndex("stok"));
        }

        cursor.close();
        db.close();
        return hargaku;
    }

    public double findHargaBarang(int id_barang) {
        double hargaku = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // Selling price by id, 0 when the id is unknown.
        Cursor cursor = db.rawQuery("select harga_jual from " + TABLE_NAME + " where id = " + id_barang, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            hargaku = cursor.getDouble(cursor.getColumnIndex("harga_jual"));
        }

        cursor.close();
        db.close();
        return hargaku;
    }

    public double findHargaBeli(String kode_barang) {
        double hargaku = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // The code is bound as given; a null code makes the binding throw
        // IllegalArgumentException.
        Cursor cursor = db.rawQuery("select harga_beli from " + TABLE_NAME + " where kode_barang = ?", new String[]{kode_barang});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            hargaku = cursor.getDouble(cursor.getColumnIndex("harga_beli"));
        }

        cursor.close();
        db.close();
        return hargaku;
    }

    public DataStok getDataStok(int id_barang){
        SQLiteDatabase db = this.getReadableDatabase();
        // As with findByIdBarang the id must exist: with no row the getString calls throw.
        // changeJson reads the layers and log through this before changing them.
        Cursor cursor = db.rawQuery("select data_stok, log_barang from " + TABLE_NAME + " where id = " + id_barang, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        DataStok dataStok = new DataStok(id_barang, cursor.getString(cursor.getColumnIndex("data_stok")), cursor.getString(cursor.getColumnIndex("log_barang")));
        cursor.close();
        db.close();

        return dataStok;
    }

    /**
     * Reads harga_grosir in two shapes. Named: an array of single-key objects, each key a price
     * type mapped to tiers {j, h}; [{"Member":[{"j":10,"h":9000}]}] gives one type Member with
     * tier 10 at 9000. Flat: an array of tiers, returned as one type named "Grosir". Returns an
     * empty list when the id has no row.
     */
    public ArrayList<DataTipeHarga> getDataTipeHarga(int id_barang){
        ArrayList<DataTipeHarga> dataTipeHargas = new ArrayList<>();
        ArrayList<DataTipeHarga> dataTipeHargas_1 = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select harga_grosir from " + TABLE_NAME + " where id = " + id_barang, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            boolean lebihDariSatu = false;
            try {
                JSONArray hargaParent = new JSONArray(cursor.getString(cursor.getColumnIndex("harga_grosir")));
                for (int i=0;i<hargaParent.length();i++){
                    JSONObject jo = hargaParent.getJSONObject(i);
                    Iterator<String> keys = jo.keys();
                    String namaTopik = "";
                    // Keeps the last key of the object, the only one in a named entry. In a flat
                    // tier that key is j or h, whose value is a number, not an array, so the parse
                    // below throws and the flat branch takes over.
                    while (keys.hasNext()) {
                        namaTopik = keys.next();
                    }
                    JSONArray hargaGrosir = new JSONArray(jo.getString(namaTopik));
                    ArrayList<DataBarangGrosir> dataBarangGrosirs = new ArrayList<>();
                    for(int j=0;j<hargaGrosir.length();j++){
                        JSONObject json = new JSONObject(hargaGrosir.get(j).toString());
                        DataBarangGrosir dbg = new DataBarangGrosir(0, json.getDouble("j"), json.getDouble("h"));
                        dataBarangGrosirs.add(dbg);
                    }
                    DataTipeHarga dth = new DataTipeHarga(namaTopik, dataBarangGrosirs);
                    dataTipeHargas_1.add(dth);
                }
                // Set only when every entry parsed in the named shape, so "[]" also ends here and
                // yields an empty list.
                lebihDariSatu = true;
            } catch (Exception e){
                e.printStackTrace();
            }

            if(!lebihDariSatu){
                ArrayList<DataBarangGrosir> dataBarangGrosirs = new ArrayList<>();
                try {
                    JSONArray hargaGrosir = new JSONArray(cursor.getString(cursor.getColumnIndex("harga_grosir")));
                    for(int i=0;i<hargaGrosir.length();i++){
                        JSONObject json = new JSONObject(hargaGrosir.get(i).toString());
                        DataBarangGrosir dbg = new DataBarangGrosir(0, json.getDouble("j"), json.getDouble("h"));
                        dataBarangGrosirs.add(dbg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // An empty, "[]" or "null" harga_grosir adds no type; any other text is returned
                // as one "Grosir" type, with whatever tiers the second parse managed to read.
                if(cursor.getString(cursor.getColumnIndex("harga_grosir")).equals("") || cursor.getString(cursor.getColumnIndex("harga_grosir")).equals("[]") || cursor.getString(cursor.getColumnIndex("harga_grosir")).equals("null")){
                    LogData.d("tidak ada value");
                } else {
                    DataTipeHarga dth = new DataTipeHarga("Grosir", dataBarangGrosirs);
                    dataTipeHargas.add(dth);
                }
            } else {
                dataTipeHargas = dataTipeHargas_1;
            }
        }

        cursor.close();
        db.close();
        return dataTipeHargas;
    }

    public double getJumlahTransaksi(int id_barang) {
        double hargaku = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select jumlah_transaksi from " + TABLE_NAME + " where id = " + id_barang, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // 0 for an unknown id.
            hargaku = cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi"));
        }

        cursor.close();
        db.close();
        return hargaku;
    }

    public void kembalikanDataStok(String kode, String data_stok){
        SQLiteDatabase db = this.getWritableDatabase();
        // Replaces data_stok by code without touching stok or status_update; getCount() runs the
        // UPDATE.
        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set data_stok = ? where kode_barang = ?", new String[]{String.valueOf(data_stok), String.valueOf(kode)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        cursor.close();
        db.close();
    }

    /**
     * Applies one stock movement to the product with kodeBarang: jumlahStok above 0 adds stock,
     * below 0 removes it. It rebuilds the layers, merges the movement into the per-user log and
     * hands both to tambahKurangStok. tanggal has to be in yyyy/MM/dd HH:mm:ss form. The DataStok
     * returned is the one read before the change.
     */
    public DataStok changeJson(String metode, String kodeBarang, String tanggal, double jumlahStok, double hargaDasar){
        Log.d("fatih", "Stok " + jumlahStok);
        String data_stok;
        SharedPreferences sharedPreferences =  context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // Log entries are keyed by the signed-in user's email: email when id_role_other is "0",
        // email_other otherwise, "-" when the key is missing.
        String tipeLogin = sharedPreferences.getString("id_role_other", "0");
        String mail = "";
        if(tipeLogin.equals("0")){
            mail = sharedPreferences.getString("email", "-");
        } else {
            mail = sharedPreferences.getString("email_other", "-");
        }
        // A second helper on the same database file; each call through it opens and closes its own
        // connection.
        ModelBarang mb = new ModelBarang(context);
        DataBarang db1 = mb.findByKodeBarang(kodeBarang);
        DataStok ds = mb.getDataStok(db1.getId());
        // Stock going out is valued at the product's current harga_beli, whatever price the caller
        // passed.
        if(jumlahStok < 0){
            hargaDasar = db1.getHarga_beli();
        }

        try {
            JSONArray array;
            if(jumlahStok>=0){
                // With no layers yet, the current stock is first recorded as its own layer one
                // hour before tanggal at the current harga_beli, e.g. 13:30:00 for a 14:30:00
                // movement, and the new stock follows as a second layer.
                if(ds.getData_stok().equals("") || (ds.getData_stok().equals("null") || ds.getData_stok().equals("[]"))){
                    array = new JSONArray();

                    // stok lama dicatat satu jam sebelum tanggal transaksi
                    JSONObject jo = new JSONObject();
                    Calendar cal = Calendar.getInstance();
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(tanggal);
                        } catch (ParseException ex){
                            ex.printStackTrace();
                        }
                        // If tanggal does not parse, date stays null, setTime throws, and cal
                        // keeps the current time, so the seed layer is dated one hour before now.
                        cal.setTime(date);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    cal.add(Calendar.HOUR, -1);
                    String tanggalPanjang = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(cal.getTime());

                    jo.put("tg", tanggalPanjang);
                    jo.put("sm", db1.getStok());
                    jo.put("hd", db1.getHarga_beli());

                    array.put(jo);

                    JSONObject jo2 = new JSONObject();
                    jo2.put("tg", tanggal);
                    jo2.put("sm", jumlahStok);
                    jo2.put("hd", hargaDasar);

                    //put ke posisi terakhir
                    array.put(jo2);
                } else {
                    // A positive "penjualan" movement adds no layer; any other method name appends
                    // one at tanggal with the given price.
                    if(metode.equals("penjualan")){
                        array = new JSONArray(ds.getData_stok());
                    } else {
                        array = new JSONArray(ds.getData_stok());
                        JSONObject jo = new JSONObject();
                        jo.put("tg", tanggal);
                        jo.put("sm", jumlahStok);
                        jo.put("hd", hargaDasar);

                        //put ke posisi terakhir
                        array.put(jo);
                    }
                }
                data_stok = array.toString();
            } else {
                if (ds.getData_stok().equals("") || (ds.getData_stok().equals("null") || ds.getData_stok().equals("[]"))) {
                    array = new JSONArray();

                    JSONObject jo = new JSONObject();
                    Calendar cal = Calendar.getInstance();
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(tanggal);
                        } catch (ParseException ex){
                            ex.printStackTrace();
                        }
                        cal.setTime(date);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    cal.add(Calendar.HOUR, -1);
                    String tanggalPanjang = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(cal.getTime());

                    jo.put("tg", tanggalPanjang);
                    jo.put("sm", db1.getStok());
                    jo.put("hd", db1.getHarga_beli());

                    array.put(jo);

                    // The stored accounting method picks how penguranganStok takes the quantity
                    // off the layers. A method name outside default, fifo, lifo and average yields
                    // "", which the JSONArray parse below rejects, so the catch ends the call and
                    // nothing is saved.
                    if(sharedPreferences.getString("toko_metode_akutansi", "default").equals("default")){
                        data_stok = penguranganStok(array.toString(), "default", jumlahStok);
                    } else if(sharedPreferences.getString("toko_metode_akutansi", "default").equals("fifo")){
                        data_stok = penguranganStok(array.toString(), "fifo", jumlahStok);
                    } else if(sharedPreferences.getString("toko_metode_akutansi", "default").equals("lifo")){
                        data_stok = penguranganStok(array.toString(), "lifo", jumlahStok);
                    } else if(sharedPreferences.getString("toko_metode_akutansi", "default").equals("average")){
                        data_stok = penguranganStok(array.toString(), "average", jumlahStok);
                    } else {
                        data_stok = "";
                    }
                } else {
                    JSONArray array2 = new JSONArray(ds.getData_stok());
                    if(sharedPreferences.getString("toko_metode_akutansi", "default").equals("default")){
                        data_stok = penguranganStok(array2.toString(), "default", jumlahStok);
                    } else if(sharedPreferences.getString("toko_metode_akutansi", "default").equals("fifo")){
                        data_stok = penguranganStok(array2.toString(), "fifo", jumlahStok);
                    } else if(sharedPreferences.getString("toko_metode_akutansi", "default").equals("lifo")){
                        data_stok = penguranganStok(array2.toString(), "lifo", jumlahStok);
                    } else if(sharedPreferences.getString("toko_metode_akutansi", "default").equals("average")){
                        data_stok = penguranganStok(array2.toString(), "average", jumlahStok);
                    } else {
                        data_stok = "";
                    }
                }
            }

            ArrayList<DataHistoryStok> dataHistoryStoks = new ArrayList<>();
            JSONArray ja = new JSONArray(data_stok);
            int lengths = ja.length();
            // With more than one layer, layers whose sm is 0 or less are dropped; a lone layer is
            // kept whatever its sm.
            for(int i=0;i<ja.length();i++){
                JSONObject jo = new JSONObject(ja.get(i).toString());
                DataHistoryStok dataHistoryStok = null;

                if(lengths>1){
                    if(jo.getDouble("sm")>0){
                        dataHistoryStok = new DataHistoryStok(i, jo.getString("tg"), jo.getDouble("hd"), jo.getDouble("sm"));
                    }
                } else {
                    dataHistoryStok = new DataHistoryStok(i, jo.getString("tg"), jo.getDouble("hd"), jo.getDouble("sm"));
                }

                if(dataHistoryStok != null){
                    dataHistoryStoks.add(dataHistoryStok);
                }
            }

            // Ordered by DataHistoryStok's compareTo before being written back as {tg, sm, hd}
            // objects.
            Collections.sort(dataHistoryStoks);

            JSONArray array1 = new JSONArray();

            for(int i=0;i<dataHistoryStoks.size();i++){
                JSONObject jo = new JSONObject();
                jo.put("tg", dataHistoryStoks.get(i).getTanggal());
                jo.put("sm", dataHistoryStoks.get(i).getStok());
                jo.put("hd", dataHistoryStoks.get(i).getHarga_dasar());
                array1.put(jo);
            }

            // The per-user log {email: {tanggal: {hd, m, k, s}}} that StokMasukKeluarPerTahun reads.
            // A movement of 0 adds no entry and keeps the log as it is.
            String log_barang = ds.getLog_barang();
            if(ds.getLog_barang().equals("") || (ds.getLog_barang().equals("null") || ds.getLog_barang().equals("[]"))){
                JSONObject jo = new JSONObject();
                JSONObject jo1 = new JSONObject();
                JSONObject jo2 = new JSONObject();
                // m takes the incoming quantity and k the outgoing one as a positive number, so a
                // movement of -4 is logged as m 0, k 4; s is left empty.
                if(jumlahStok > 0){
                    jo2.put("hd", hargaDasar);
                    jo2.put("m", jumlahStok);
                    jo2.put("k", 0);
                    jo2.put("s", "");
                } else if(jumlahStok < 0){
                    jo2.put("hd", hargaDasar);
                    jo2.put("m", 0);
                    jo2.put("k", -jumlahStok);
                    jo2.put("s", "");
                }
                jo1.put(tanggal, jo2);
                jo.put(mail, jo1);
                if (jumlahStok != 0) log_barang = jo.toString();
            } else {
                JSONObject jo = new JSONObject(ds.getLog_barang());

                if(jo.isNull(mail)){
                    JSONObject jo1 = new JSONObject();
                    JSONObject jo2 = new JSONObject();
                    if(jumlahStok > 0){
                        jo2.put("hd", hargaDasar);
                        jo2.put("m", jumlahStok);
                        jo2.put("k", 0);
                        jo2.put("s", "");
                    } else if(jumlahStok < 0){
                        jo2.put("hd", hargaDasar);
                        jo2.put("m", 0);
                        jo2.put("k", -jumlahStok);
                        jo2.put("s", "");
                    }
                    jo1.put(tanggal, jo2);
                    jo.put(mail, jo1);
                } else {
                    JSONObject jo1 = new JSONObject(jo.getString(mail));
                    if(jo1.isNull(tanggal)){
                        JSONObject jo2 = new JSONObject();
                        if(jumlahStok > 0){
                            jo2.put("hd", hargaDasar);
                            jo2.put("m", jumlahStok);
                            jo2.put("k", 0);
                            jo2.put("s", "");
                        } else if(jumlahStok < 0){
                            jo2.put("hd", hargaDasar);
                            jo2.put("m", 0);
                            jo2.put("k", -jumlahStok);
                            jo2.put("s", "");
                        }
                        jo1.put(tanggal, jo2);
                        jo.put(mail, jo1);
                    } else {
                        // Same user and same tanggal: the movement is added to the stored totals.
                        // With m 2 and k 0 stored, a movement of -3 gives m 2 and k 3, and hd
                        // becomes the latest price.
                        JSONObject jo2 = new JSONObject(jo1.getString(tanggal));

                        double logMasuk = jo2.getDouble("m");
                        double logKeluar = jo2.getDouble("k");
                        JSONObject jo3 = new JSONObject();
                        //kalau stok pembelian
                        if(jumlahStok > 0){
                            jo3.put("hd", hargaDasar);
                            jo3.put("m", logMasuk+jumlahStok);
                            jo3.put("k", logKeluar);
                            jo3.put("s", "");
                        } else if(jumlahStok < 0){
                            jo3.put("hd", hargaDasar);
                            jo3.put("m", logMasuk);
                            jo3.put("k", logKeluar-jumlahStok);
                            jo3.put("s", "");
                        }
                        jo1.put(tanggal, jo3);
                        jo.put(mail, jo1);
                    }
                }
                if (jumlahStok != 0) log_barang = jo.toString();
            }

            String metode_akutansi = "";
            // Unknown method names are treated as "default" from here on.
            if(sharedPreferences.getString("toko_metode_akutansi", "default").equals("default")){
                metode_akutansi = "default";
            } else if(sharedPreferences.getString("toko_metode_akutansi", "default").equals("fifo")){
                metode_akutansi = "fifo";
            } else if(sharedPreferences.getString("toko_metode_akutansi", "default").equals("lifo")){
                metode_akutansi = "lifo";
            } else if(sharedPreferences.getString("toko_metode_akutansi", "default").equals("average")){
                metode_akutansi = "average";
            } else {
                metode_akutansi = "default";
            }

            String sisa_data_stok = "";
            // Only non-default methods keep layers; under "default" sisa_data_stok stays "", so
            // tambahKurangStok writes data_stok as "" and keeps the price passed to it.
            if(!metode_akutansi.equals("default")){
                // samakan jumlah data stok dengan stok barang setelah perubahan
                double stokAkhir = db1.getStok()+jumlahStok;
                ArrayList<DataHistoryStok> arrayList = new ArrayList<>();
                double stok = 0;
                try {
                    JSONArray arrayStok = new JSONArray(array1.toString());
                    for (int i = 0; i < arrayStok.length(); i++) {
                        JSONObject jsonObject = arrayStok.getJSONObject(i);
                        stok = stok + jsonObject.getDouble("sm");
                        DataHistoryStok dataHistoryStok = new DataHistoryStok(0, jsonObject.getString("tg"), jsonObject.getDouble("hd"), jsonObject.getDouble("sm"));
                        arrayList.add(dataHistoryStok);
                    }
                } catch (JSONException e){

                }

                JSONArray arrayStok = array1;
                // Example: stok 10 and a movement of -3 give stokAkhir 7. Layers summing to 5 gain
                // a layer of 2 dated one hour before tanggal at harga_beli; layers summing to 9
                // lose 2 from the end of the list, so a last layer of 5 becomes 3. Layers already
                // summing to 7 are kept as they are.
                if(stok != stokAkhir){
                    double sisa = stokAkhir - stok;

                    Calendar cal = Calendar.getInstance();
                    try {
                        SimpleDateFormat parser = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                        Date date = null;
                        try {
                            date = parser.parse(tanggal);
                        } catch (ParseException ex){
                            ex.printStackTrace();
                        }
                        cal.setTime(date);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    cal.add(Calendar.HOUR, -1);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                    if(stokAkhir > stok){
                        DataHistoryStok ds1 = new DataHistoryStok(0, simpleDateFormat.format(cal.getTime()), db1.getHarga_beli(), sisa);
                        arrayList.add(ds1);
                    } else {
                        // The surplus (stok - stokAkhir) is taken off the newest layers first.
                        sisa = -sisa;
                        for (int i = arrayList.size()-1; i >=0; i--){
                            if(arrayList.get(i).getStok() == sisa){
                                arrayList.remove(i);
                                break;
                            } else if(arrayList.get(i).getStok() > sisa){
                                DataHistoryStok ds1 = new DataHistoryStok(0, arrayList.get(i).getTanggal(), arrayList.get(i).getHarga_dasar(), arrayList.get(i).getStok()-sisa);
                                arrayList.set(i, ds1);
                                break;
                            } else {
                                sisa = sisa - arrayList.get(i).getStok();
                                arrayList.remove(i);
                            }
                        }
                    }

                    arrayStok = new JSONArray();
                    for(int i=0;i<arrayList.size();i++){
                        JSONObject jo = new JSONObject();
                        jo.put("tg", arrayList.get(i).getTanggal());
                        jo.put("sm", arrayList.get(i).getStok());
                        jo.put("hd", arrayList.get(i).getHarga_dasar());
                        arrayStok.put(jo);
                    }
                }
                sisa_data_stok = arrayStok.toString();
            }

            // hargaDasar returns its third argument, so hd is the movement's price, which for
            // stock going out is the current harga_beli; tambahKurangStok still takes the last
            // layer's hd instead when sisa_data_stok has layers.
            double hd = hargaDasar(array1.toString(), metode_akutansi, hargaDasar);
            // jumlahStok is added to stok, not assigned, and the log is saved with it.
            mb.tambahKurangStok(kodeBarang, jumlahStok, sisa_data_stok, log_barang, hd);
            return ds;

        } catch (JSONException e){
            e.printStackTrace();
        }
        return ds;
    }

    /**
     * Takes a quantity off a layer list; stok_in is the movement, negative for stock out. fifo and
     * average walk from the first layer, lifo from the last; each layer absorbs what it can, is
     * zeroed if emptied, and the remainder carries on. "default" or any other name walks nothing.
     * Layers with sm 0 or less are then dropped. Returns "" if the input does not parse.
     */
    public String penguranganStok(String data_stok_text, String metode, double stok_in) {
        String data_stok = "";
        JSONArray array = new JSONArray();
        try {
            JSONArray data_stok_input = new JSONArray(data_stok_text);
            if(metode.equals("fifo")){
                //FIFO
                for(int i=0;i<data_stok_input.length();i++){
                    JSONObject cur = new JSONObject(data_stok_input.get(i).toString());
                    // FIFO example: [{sm:2,hd:1000},{sm:5,hd:1200}] with -3: the first layer
                    // reaches -1 and is zeroed, carrying -1; the second becomes 4 and the loop
                    // stops, leaving [{sm:4,hd:1200}]. Any quantity beyond all layers is dropped
                    // with them.
                    double jumlah_stok = cur.getDouble("sm") + stok_in;
                    if(jumlah_stok>0){
                        JSONObject jo = new JSONObject();
                        jo.put("tg", cur.getString("tg"));
                        jo.put("sm", jumlah_stok);
                        jo.put("hd", cur.getDouble("hd"));
                        // put(i, …) replaces the layer in place, so the list keeps its order and
                        // length until the filter below.
                        data_stok_input.put(i, jo);
                        break;
                    } else if(jumlah_stok<=0){
                        JSONObject jo = new JSONObject();
                        jo.put("tg", cur.getString("tg"));
                        jo.put("sm", 0);
                        jo.put("hd", cur.getDouble("hd"));
                        data_stok_input.put(i, jo);
                        // stok_in now holds the part still to take, as a negative number or 0;
                        // once it is 0 the next layer adds nothing, stays positive and ends the
                        // loop unchanged.
                        stok_in = jumlah_stok;
                    }
                }
            } else if (metode.equals("lifo")){
                //LIFO
                for(int i=data_stok_input.length()-1;i>=0;i--){
                    JSONObject cur = new JSONObject(data_stok_input.get(i).toString());
                    // LIFO on the same input takes all 3 from the last layer, giving
                    // [{sm:2,hd:1000},{sm:2,hd:1200}].
                    double jumlah_stok = cur.getDouble("sm") + stok_in;
                    if(jumlah_stok>0){
                        JSONObject jo = new JSONObject();
                        jo.put("tg", cur.getString("tg"));
                        jo.put("sm", jumlah_stok);
                        jo.put("hd", cur.getDouble("hd"));
                        data_stok_input.put(i, jo);
                        break;
                    } else if(jumlah_stok<=0){
                        JSONObject jo = new JSONObject();
                        jo.put("tg", cur.getString("tg"));
                        jo.put("sm", 0);
                        jo.put("hd", cur.getDouble("hd"));
                        data_stok_input.put(i, jo);
                        stok_in = jumlah_stok;
                    }
                }
            } else if(metode.equals("average")){
                // Walks the layers in the same order as fifo, so the result equals the fifo one.
                for(int i=0;i<data_stok_input.length();i++){
                    JSONObject cur = new JSONObject(data_stok_input.get(i).toString());
                    double jumlah_stok = cur.getDouble("sm") + stok_in;
                    if(jumlah_stok>0){
                        JSONObject jo = new JSONObject();
                        jo.put("tg", cur.getString("tg"));
                        jo.put("sm", jumlah_stok);
                        jo.put("hd", cur.getDouble("hd"));
                        data_stok_input.put(i, jo);
                        break;
                    } else if(jumlah_stok<=0){
                        JSONObject jo = new JSONObject();
                        jo.put("tg", cur.getString("tg"));
                        jo.put("sm", 0);
                        jo.put("hd", cur.getDouble("hd"));
                        data_stok_input.put(i, jo);
                        stok_in = jumlah_stok;
                    }
                }
            }

            // Drops emptied layers; under "default" this filter is the only change made to the
            // input.
            for(int i=0;i<data_stok_input.length();i++) {
                JSONObject stok_keluar = new JSONObject(data_stok_input.get(i).toString());
                if (stok_keluar.getDouble("sm") > 0) {
                    array.put(stok_keluar);
                }
            }
            data_stok = array.toString();

            //compress data stok: gabungkan entri berurutan dengan harga dasar sama
            if(data_stok.length()>65000){
                try {
                    // Neighbouring layers with equal hd are merged, summing sm and keeping the
                    // first tg: {sm:2,hd:1000},{sm:3,hd:1000} becomes {sm:5,hd:1000}; equal prices
                    // that are not adjacent stay apart. If merging throws, the uncompressed text
                    // is returned.
                    JSONArray compress = new JSONArray(data_stok);
                    JSONArray data_stok_compress = new JSONArray();

                    for (int i = 0;i<compress.length();i++) {
                        JSONObject cur = compress.getJSONObject(i);
                        if(data_stok_compress.length() != 0){
                            JSONObject orang_lama = data_stok_compress.getJSONObject(data_stok_compress.length()-1);
                            if(orang_lama.getDouble("hd") == cur.getDouble("hd")){
                                orang_lama.put("sm", orang_lama.getDouble("sm")+cur.getDouble("sm"));
                            } else {
                                data_stok_compress.put(cur);
                            }
                        } else {
                            data_stok_compress.put(cur);
                        }

                    }
                    data_stok = data_stok_compress.toString();
                } catch (JSONException e){
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return data_stok;
    }

    /**
     * Returns hd_baru as given, so changeJson's price is what tambahKurangStok receives.
     */
    private double hargaDasar(String data_stok_text, String metode, double hd_baru){
        return hd_baru;
    }

    /**
     * Deletes every product row before a full re-import from the server. Clearing this table's
     * sqlite_sequence entry makes the next AUTOINCREMENT id start again from 1.
     */
    public void hapus_table() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        // The table name is bound as a parameter, so it needs no quoting; the database is left
        // open afterwards.
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = ?", new Object[]{TABLE_NAME});
    }

}
