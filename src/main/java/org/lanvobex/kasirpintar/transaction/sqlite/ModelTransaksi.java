/*
 * Stores and queries sales records in the transaksi_barang table of the shared kasirpintar SQLite
 * database. Each row holds totals, a JSON payload in data_transaksi, customer and cashier fields,
 * a due date and a data_update status. Writers pass the due date through convertDate, and create,
 * createSinkron and updateStruk also derive sisa_piutang from the payload's total and bayar, so
 * credit reports can sum that column without reparsing JSON. Most readers keep rows whose
 * tipe_pembayaran is 'kredit', skip data_update 3, map cursor rows into DataTransaksi and add a
 * day count from cekJatuhTempo. Some reports join the pelanggan table or read filter flags from
 * SharedPreferences, and kembalikanStok hands decoded item lists to ModelBarang.
 */
package org.lanvobex.kasirpintar.transaction.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.config.LogData;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.kasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.transaction.model.DataStruk;
import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;

/**
 * Every method gets its own connection from getReadableDatabase or getWritableDatabase, and
 * SQLiteOpenHelper reopens one that an earlier method closed, so no cursor or connection is
 * carried between calls.
 */
public class ModelTransaksi extends SQLiteOpenHelper {

    /**
     * Kept for kembalikanStok, which builds ModelBarang with it; piutangPerPelanggan and
     * showAllPiutang use their own Context argument instead.
     */
    public Context context;

    /**
     * Passed to SQLiteOpenHelper; when the file on disk carries a lower version, opening it calls
     * onUpgrade, which makes no changes here.
     */
    public static final int DATABASE_VERSION = 14;
    /**
     * Concatenated into each statement rather than bound, because SQLite does not accept table
     * names as bound parameters.
     */
    public final String TABLE_NAME = "transaksi_barang";
    /**
     * The pelanggan table lives in this same file, which is why the joins and IN subqueries below
     * can name it directly.
     */
    public static final String DATABASE_NAME = "kasirpintar";

    public ModelTransaksi(Context context){
        super(context,DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // setWriteAheadLoggingEnabled exists only from API 16, so older devices skip the call and
        // keep the default journal mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        }
    }

    /**
     * Returns the whole days from a yyyy/MM/dd due date to now, truncated toward zero by long
     * division: 58 hours past due gives 58/24 = 2, and a due date 30 hours ahead gives -30/24 =
     * -1. A null string throws inside parse. An unparsable string leaves dtCek null, so setTime
     * throws. Both cases end in the outer catch and return -1.
     */
    private long cekJatuhTempo(String jatuhTempo){
        try{
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            Date dtCek=null;
            try{
                dtCek=dateFormat.parse(jatuhTempo);
            }catch (ParseException e){
                e.printStackTrace();
            }

            Calendar now = Calendar.getInstance();
            Calendar dueDate = Calendar.getInstance();
            dueDate.setTime(dtCek);

            // The parsed date is midnight local time, so the difference also counts the hours
            // already gone today.
            long miliDate1=dueDate.getTimeInMillis();
            long miliDate2=now.getTimeInMillis();

            // 86,400,000 ms, small enough that the int product cannot overflow before it is
            // widened to long.
            long satuHari=24*60*60*1000;

            long selisih;

            // days elapsed since the due date
            selisih=miliDate2-miliDate1;
            selisih=selisih/satuHari;

            return selisih;
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns total minus bayar from the payload without clamping, so an overpayment gives a
     * negative value. For example, total 50000 and bayar 20000 give 30000. Null input or a missing
     * key returns 0.
     */
    private double cekLunas(String transaksi){
        if(transaksi!=null){
            try {
                JSONObject resObject = new JSONObject(transaksi);

                double saldo,total;

                saldo = resObject.getDouble("bayar");
                total = resObject.getDouble("total");

                return total - saldo;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Rewrites a dd/MM/yyyy string as yyyy/MM/dd. That is the pattern cekJatuhTempo parses, and
     * with it string order of jatuh_tempo follows date order. Null comes back as null, and a
     * string that fails to parse comes back unchanged, so stored values may be in either form.
     */
    private String convertDate(String date){
        Date dt1 = Calendar.getInstance().getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy/MM/dd");
        if(date!=null){
            try {
                date = df2.format(df1.parse(date));
            } catch (ParseException e) {
            }
        }
        return date;
    }

    /**
     * Outstanding amount is total minus bayar from the payload, floored at 0. Total 100000 with
     * bayar 40000 gives 60000; bayar 120000 gives -20000, stored as 0. Any failure, including null
     * input or a missing key, also yields 0, so a credit row with an unreadable payload counts as
     * nothing owed.
     */
    private double getSisaPiutang(String dataTransaksi){
        double total = 0;
        try{
            JSONObject resObject = new JSONObject(dataTransaksi);
            total = resObject.getDouble("total") - resObject.getDouble("bayar");
            if(total<0){
                total=0;
            }
        }catch (Exception e){
            total = 0;
        }
        return total;
    }

    /**
     * Reads the integer no_struk from a payload and logs it. Returns -1 for null input or when the
     * key is absent or not numeric; getTotalIdStruk treats -1 as the cue to fall back to a row
     * count.
     */
    private int jsonDecod(String data_json){
        if (data_json != null) {
            try {
                JSONObject resObject = new JSONObject(data_json);

                LogData.d(resObject.getInt("no_struk") + "nomor struk");

                return resObject.getInt("no_struk");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Builds one DataStruk per entry of the data_transaksi array, with catatan empty when that key
     * is missing or JSON null. A JSON error stops the loop but keeps the entries already added, so
     * a payload broken at item three returns the first two. Null input returns an empty list.
     */
    private ArrayList<DataStruk> jsonDecode(String data_json) {
        ArrayList<DataStruk> dataStruk = new ArrayList<DataStruk>();
        if (data_json != null) {
            try {
                JSONObject resObject = new JSONObject(data_json);

                JSONArray jsonArr = resObject.getJSONArray("data_transaksi");

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jObj = jsonArr.getJSONObject(i);

                    String catatan = "";
                    if(!jObj.isNull("catatan")){
                        catatan = jObj.getString("catatan");
                    }

                    DataStruk ds = new DataStruk(jObj.getString("nama_barang"),
                            jObj.getString("kode_barang"),
                            jObj.getDouble("banyak_barang"),
                            jObj.getDouble("harga_jual"),
                            jObj.getDouble("harga_beli"),
                            jObj.getLong("diskon"),
                            jObj.getDouble("sub_total"),
                            jObj.getDouble("sub_untung"), "",
                            false,0,catatan, new ArrayList<DataStruk>());

                    dataStruk.add(ds);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataStruk;
    }

    /**
     * Returns true when no row has this exact created_at after trimming, and false when one
     * exists. A null argument throws on trim.
     */
    public boolean checkDataTransaksi(String created_at){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " where created_at = ?", new String[]{created_at.trim()});

        boolean exist = mCursor.getCount()>0 ? false:true;
        mCursor.close();
        return exist;
    }

    /**
     * Returns true only when no row has data_update 0.
     */
    public boolean checkUpdateTransaksi(int status_update){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update = 0 ",null);

        boolean exist = mCursor.getCount()>0 ? false:true;
        mCursor.close();
        return exist;
    }

    /**
     * Creates nothing, so every query here depends on transaksi_barang and pelanggan already being
     * present in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Makes no schema change for any version step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Inserts a new row from the model, converting jatuh_tempo and computing sisa_piutang from the
     * payload rather than reading it from the object. data_update is not set, so the row gets that
     * column's default.
     */
    public void create(DataTransaksi data) {
        SQLiteDatabase db  = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("total",data.getTotal());
        cv.put("untung",data.getUntung());
        cv.put("data_transaksi",data.getData_transaksi());
        cv.put("created_at",data.getCreated_at());
        cv.put("email_pelanggan",data.getEmail_pelanggan());
        cv.put("nama_pelanggan",data.getNama_pelanggan());
        cv.put("jatuh_tempo",convertDate(data.getJatuh_tempo()));
        cv.put("tipe_pembayaran",data.getTipe_pembayaran());
        cv.put("email_kasir",data.getEmail_kasir());
        cv.put("nama_kasir",data.getNama_kasir());
        cv.put("value_diskon",data.getValue_diskon());
        cv.put("diskon",data.getDiskon());
        cv.put("value_pajak",data.getValue_pajak());
        cv.put("pajak",data.getPajak());
        cv.put("sisa_piutang",getSisaPiutang(data.getData_transaksi()));
        cv.put("buku_pintar",data.getBuku_pintar());
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * Same insert as create, but it also writes data_update from getStatus_update, so a row keeps
     * the status it arrives with. The connection stays open afterwards.
     */
    public void createSinkron(DataTransaksi data) {
        SQLiteDatabase db  = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("total",data.getTotal());
        cv.put("untung",data.getUntung());
        cv.put("data_transaksi",data.getData_transaksi());
        cv.put("created_at",data.getCreated_at());
        cv.put("email_pelanggan",data.getEmail_pelanggan());
        cv.put("data_update",data.getStatus_update());
        cv.put("nama_pelanggan",data.getNama_pelanggan());
        cv.put("jatuh_tempo",convertDate(data.getJatuh_tempo()));
        cv.put("tipe_pembayaran",data.getTipe_pembayaran());
        cv.put("email_kasir",data.getEmail_kasir());
        cv.put("nama_kasir",data.getNama_kasir());
        cv.put("value_diskon",data.getValue_diskon());
        cv.put("diskon",data.getDiskon());
        cv.put("value_pajak",data.getValue_pajak());
        cv.put("pajak",data.getPajak());
        cv.put("sisa_piutang",getSisaPiutang(data.getData_transaksi()));
        cv.put("buku_pintar",data.getBuku_pintar());
        db.insert(TABLE_NAME, null, cv);
    }

    /**
     * Removes the row with this id. id is an int, so concatenating it only ever puts a number into
     * the WHERE clause. Returns true when at least one row was deleted.
     */
    public boolean delete(int id){
        SQLiteDatabase db  = this.getWritableDatabase();
        return db.delete(TABLE_NAME,"id" + "=" + id, null) > 0;
    }

    /**
     * Purges every data_update 3 row, the status that most queries here already exclude. Returns
     * true when any row was removed.
     */
    public boolean deleteLaporan(){
        SQLiteDatabase db  = this.getWritableDatabase();
        return db.delete(TABLE_NAME,"data_update = 3", null) > 0;
    }

    /**
     * Turns a code whose first 14 characters are yyyyMMddHHmmss into created_at form, yyyy-MM-dd
     * HH:mm:ss, by cutting it at 4, 6, 8, 10, 12 and 14. It then deletes the row with that exact
     * timestamp. Characters after the 14th are ignored, and a shorter code throws
     * StringIndexOutOfBoundsException.
     */
    public boolean deleteTransaksiByCode(String kodeTransaksi){
        SQLiteDatabase db  = this.getWritableDatabase();

        String created_at = kodeTransaksi;
        created_at = kodeTransaksi.substring(0,4) + "-"
                + kodeTransaksi.substring(4,6) + "-"
                + kodeTransaksi.substring(6,8) + " "
                + kodeTransaksi.substring(8,10) + ":"
                + kodeTransaksi.substring(10,12) + ":"
                + kodeTransaksi
                .substring(12,14);

        return db.delete(TABLE_NAME,"created_at = ?", new String[]{created_at}) > 0;
    }

    /**
     * Maps the row with this id into the 11-argument DataTransaksi, passing cekJatuhTempo's day
     * count last. The id must exist: with no row the cursor stays before the first position and
     * the first getInt throws.
     */
    public DataTransaksi findById(int id) {
        SQLiteDatabase db  = this.getWritableDatabase();

        DataTransaksi data = null;
        Cursor mCursor = null;
        mCursor = db.rawQuery("select * from " + TABLE_NAME + " where id = " + id ,null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        }
        data = new DataTransaksi(mCursor.getInt(mCursor.getColumnIndex("id")),
                mCursor.getString(mCursor.getColumnIndex("created_at")),
                mCursor.getString(mCursor.getColumnIndex("data_transaksi")),
                mCursor.getInt(mCursor.getColumnIndex("total")),
                mCursor.getInt(mCursor.getColumnIndex("untung")),
                mCursor.getInt(mCursor.getColumnIndex("data_update")),
                mCursor.getString(mCursor.getColumnIndex("email_pelanggan")),
                mCursor.getString(mCursor.getColumnIndex("nama_pelanggan")),
                mCursor.getString(mCursor.getColumnIndex("jatuh_tempo")),
                mCursor.getString(mCursor.getColumnIndex("tipe_pembayaran")),
                cekJatuhTempo(mCursor.getString(mCursor.getColumnIndex("jatuh_tempo")))
        );

        mCursor.close();
        db.close();

        return data;
    }

    /**
     * Exact match of query against either email_pelanggan or nama_pelanggan, limited to credit
     * rows outside status 3. The same string is bound to both placeholders.
     */
    public ArrayList<DataTransaksi> findPartial(String query) {
        SQLiteDatabase db  = this.getWritableDatabase();

        ArrayList<DataTransaksi> data = new ArrayList<DataTransaksi>();
        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " where (email_pelanggan = ? or nama_pelanggan = ?) and data_update <> 3 and tipe_pembayaran = 'kredit'",new String[]{query,query});
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        }

        // Steps with moveToNext after the first moveToFirst. With zero rows the loop body never
        // runs, so the unpositioned cursor is never read.
        for (int i = 0; i < mCursor.getCount(); i++) {
            data.add(new DataTransaksi(mCursor.getInt(mCursor.getColumnIndex("id")),
                    mCursor.getString(mCursor.getColumnIndex("created_at")),
                    mCursor.getString(mCursor.getColumnIndex("data_transaksi")),
                    mCursor.getInt(mCursor.getColumnIndex("total")),
                    mCursor.getInt(mCursor.getColumnIndex("untung")),
                    mCursor.getInt(mCursor.getColumnIndex("data_update")),
                    mCursor.getString(mCursor.getColumnIndex("email_pelanggan")),
                    mCursor.getString(mCursor.getColumnIndex("nama_pelanggan")),
                    mCursor.getString(mCursor.getColumnIndex("jatuh_tempo")),
                    mCursor.getString(mCursor.getColumnIndex("tipe_pembayaran")),
                    cekJatuhTempo(mCursor.getString(mCursor.getColumnIndex("jatuh_tempo")))
                    )
            );
            mCursor.moveToNext();
        }

        mCursor.close();
        db.close();

        return data;
    }

    /**
     * Looks a transaction up by its created_at timestamp and returns null when none matches. With
     * several matches only the first one is mapped.
     */
    public DataTransaksi findTransaksi(String query) {
        SQLiteDatabase db  = this.getWritableDatabase();

        DataTransaksi data = null;
        Cursor mCursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + "  where created_at = ?",new String[]{query});
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            data = new DataTransaksi(mCursor.getInt(mCursor.getColumnIndex("id")),
                    mCursor.getString(mCursor.getColumnIndex("created_at")),
                    mCursor.getString(mCursor.getColumnIndex("data_transaksi")),
                    mCursor.getInt(mCursor.getColumnIndex("total")),
                    mCursor.getInt(mCursor.getColumnIndex("untung")),
                    mCursor.getInt(mCursor.getColumnIndex("data_update")),
                    mCursor.getString(mCursor.getColumnIndex("email_pelanggan")),
                    mCursor.getString(mCursor.getColumnIndex("nama_pelanggan")),
                    mCursor.getString(mCursor.getColumnIndex("jatuh_tempo")),
                    mCursor.getString(mCursor.getColumnIndex("tipe_pembayaran")),
                    cekJatuhTempo(mCursor.getString(mCursor.getColumnIndex("jatuh_tempo")))
            );
        }

        mCursor.close();
        db.close();

        return data;
    }

    /**
     * Returns payload, total, untung and created_at for rows whose created_at starts with tahun,
     * so a longer prefix narrows the range. buku_pintar <> 1 also drops rows where buku_pintar is
     * NULL, because that comparison is NULL rather than true.
     */
    public ArrayList<DataTransaksi> getAllTrans(String tahun) {
        ArrayList<DataTransaksi> data = new ArrayList<DataTransaksi>();
        Cursor mCursor = null;

        SQLiteDatabase db = this.getReadableDatabase();
        mCursor = db.rawQuery("select * from " + TABLE_NAME + " where buku_pintar <> 1 and created_at like ?",new String[]{tahun + "%"});

        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            for (int i = 0; i < mCursor.getCount(); i++) {
                mCursor.moveToPosition(i);
                data.add(new DataTransaksi(mCursor.getString(
                        mCursor.getColumnIndexOrThrow("data_transaksi")),
                        mCursor.getDouble(mCursor.getColumnIndexOrThrow("total")),
                        mCursor.getDouble(mCursor.getColumnIndexOrThrow("untung")),
                        mCursor.getString(mCursor.getColumnIndexOrThrow("created_at"))));
            }
        }

        mCursor.close();
        return data;
    }

    /**
     * Returns the payload of the last row the cursor yields for this created_at, or an empty
     * string when none matches.
     */
    public String getDataTransaksi(String created_at) {
        SQLiteDatabase db  = this.getWritableDatabase();

        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " where created_at = ?",new String[]{created_at});
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        }

        String data = "";
        for (int i = 0; i < mCursor.getCount(); i++) {
            data = mCursor.getString(mCursor.getColumnIndex("data_transaksi"));
            mCursor.moveToNext();
        }

        mCursor.close();
        db.close();

        return data;
    }

    /**
     * Highest id, read from the single row of a descending order. An empty table leaves the cursor
     * unpositioned, and getInt throws.
     */
    public int getLastId() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor = db.rawQuery("select * from "+ TABLE_NAME +" order by id desc limit 1",null);
        if(mCursor.getCount() > 0){
            mCursor.moveToFirst();
        }
        return mCursor.getInt(mCursor.getColumnIndex("id"));
    }

    /**
     * Returns the number of credit rows outside status 3, not an amount of money; the loop only
     * steps through the rows.
     */
    public int getNominalPiutangAll() {
        SQLiteDatabase db  = this.getReadableDatabase();

        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3  and tipe_pembayaran = 'kredit'",null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        }

        for (int i = 0; i < mCursor.getCount(); i++) {
            mCursor.getString(mCursor.getColumnIndex("data_transaksi"));
            mCursor.moveToNext();
        }
        return mCursor.getCount();
    }

    /**
     * Substring search: query is wrapped in % on both sides and matched with LIKE against email
     * and name, which SQLite compares case-insensitively for ASCII letters. field goes into ORDER
     * BY unbound, so it must be a column name of this table or the statement fails to compile.
     */
    public ArrayList<DataTransaksi> getSorting(String query,String field) {
        ArrayList<DataTransaksi> data = new ArrayList<DataTransaksi>();
        SQLiteDatabase db  = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " where (email_pelanggan like ? or nama_pelanggan like ?) and data_update <> 3 and tipe_pembayaran = 'kredit' order by " + field + " asc",new String[]{"%" + query + "%", "%" + query + "%"});
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        }

        for (int i = 0; i < mCursor.getCount(); i++) {
            data.add(new DataTransaksi(mCursor.getInt(mCursor.getColumnIndex("id")),
                    mCursor.getString(mCursor.getColumnIndex("created_at")),
                    mCursor.getString(mCursor.getColumnIndex("data_transaksi")),
                    mCursor.getInt(mCursor.getColumnIndex("total")),
                    mCursor.getInt(mCursor.getColumnIndex("untung")),
                    mCursor.getInt(mCursor.getColumnIndex("data_update")),
                    mCursor.getString(mCursor.getColumnIndex("email_pelanggan")),
                    mCursor.getString(mCursor.getColumnIndex("nama_pelanggan")),
                    mCursor.getString(mCursor.getColumnIndex("jatuh_tempo")),
                    mCursor.getString(mCursor.getColumnIndex("tipe_pembayaran")),
                    cekJatuhTempo(mCursor.getString(mCursor.getColumnIndex("jatuh_tempo")))
                    )
            );
            mCursor.moveToNext();
        }

        db.close();

        return data;
    }

    /**
     * Sums, for one customer's credit rows outside status 3, the sisa_piutang values above zero,
     * and tracks the latest created_at. Both come back as strings under total and last_created;
     * rows with 30000, 0 and 15000 give "45000.0". With no rows, total is "0.0" and last_created
     * keeps its fixed starting value.
     */
    public Map<String,String> getTotal(String email) {
        SQLiteDatabase db  = this.getReadableDatabase();
        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_pelanggan = ? and tipe_pembayaran = 'kredit'",new String[]{email});
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        }

        String lastCreated = "2000-01-01 00:00:00";
        double total = 0;
        for (int i = 0; i < mCursor.getCount(); i++) {
            String ceklast = mCursor.getString(mCursor.getColumnIndex("created_at"));
            // Plain string comparison puts fixed-width yyyy-MM-dd HH:mm:ss timestamps in time
            // order, so no date parsing is needed.
            if(ceklast.compareTo(lastCreated) > 0){
                lastCreated = mCursor.getString(mCursor.getColumnIndex("created_at"));
            }
            Double sisa_piutang = mCursor.getDouble(mCursor.getColumnIndex("sisa_piutang"));
            if(sisa_piutang>0){
                total = total + sisa_piutang;
            }

            mCursor.moveToNext();
        }
        mCursor.close();
        Map<String,String> data = new HashMap<String,String>();
        data.put("total",String.valueOf(total));
        data.put("last_created",lastCreated);
        return data;
    }

    /**
     * Takes this cashier's newest row by created_at (limit 1, so the loop runs at most once) and
     * returns its payload's no_struk. When that payload has no readable no_struk, it returns the
     * cashier's row count from getTotalTransaksiEmail instead. With no rows it returns 0.
     */
    public int getTotalIdStruk(String email) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_kasir = ? order by created_at desc limit 1",new String[]{email});

        int total = 0;

        if(mCursor.getCount() > 0){
            mCursor.moveToFirst();
        }
        for(int i = 0; i < mCursor.getCount(); i++){
            total = jsonDecod(mCursor.getString(mCursor.getColumnIndex("data_transaksi")));
            if(total == -1){
                total = getTotalTransaksiEmail(email);
            }else{
                total = jsonDecod(mCursor.getString(mCursor.getColumnIndex("data_transaksi")));
            }

            mCursor.moveToNext();
        }

        mCursor.close();
        db.close();

        return total;
    }

    /**
     * Counts this cashier's rows outside status 3.
     */
    public int getTotalTransaksiEmail(String email) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_kasir = ?",new String[]{email});

        if(mCursor.getCount()>0){
            mCursor.moveToFirst();
        }

        int total = mCursor.getCount();

        mCursor.close();
        db.close();

        return total;
    }

    /**
     * Empties the table, then deletes its sqlite_sequence entry so the AUTOINCREMENT counter
     * restarts and the next insert gets id 1.
     */
    public void hapus_table(){
       SQLiteDatabase db  = this.getWritableDatabase();
       db.execSQL("DELETE FROM " + TABLE_NAME);
       db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + TABLE_NAME + "'");
    }

    /**
     * Deletes the rows whose created_at starts with the given prefix; the prefix is bound as a
     * parameter with % appended.
     */
    public void hapus_table_bulan(String created_at){
        SQLiteDatabase db  = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME + " where created_at like ?", new Object[]{created_at + "%"});
    }

    /**
     * Counts the customer's credit rows outside status 3, whether settled or not.
     */
    public int jumlahKreditPelanggan(String email) {
        SQLiteDatabase db  = this.getReadableDatabase();

        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_pelanggan = ? and tipe_pembayaran = 'kredit'",new String[]{email});
        int total = mCursor.getCount();
        mCursor.close();
        return total;
    }

    /**
     * Counts the customer's rows outside status 3, of any payment type.
     */
    public int jumlahTransaksiPelanggan(String email) {
        SQLiteDatabase db  = this.getReadableDatabase();

        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_pelanggan = ? ",new String[]{email});
        return mCursor.getCount();
    }

    /**
     * Loads the rows with this id into the 6-argument DataTransaksi, whose payload kembalikanStok
     * reads. Because the payload comes from the row, this must run before that row is deleted.
     */
    public ArrayList<DataTransaksi> kembaliDataTransaksiById(int id){
        Log.d("debugtag","kembalikan stok");
        ArrayList<DataTransaksi> data = new ArrayList<DataTransaksi>();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " where id = " + id,null);

        Log.d("debugtag1",mCursor.getCount() + "");

        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        }

        for (int i = 0; i < mCursor.getCount(); i++) {
            mCursor.moveToPosition(i);
            data.add(new DataTransaksi(
                    mCursor.getInt(mCursor.getColumnIndex("id")),
                    mCursor.getString(mCursor.getColumnIndex("created_at")),
                    mCursor.getString(mCursor.getColumnIndex("data_transaksi")),
                    mCursor.getInt(mCursor.getColumnIndex("total")),
                    mCursor.getInt(mCursor.getColumnIndex("untung")),
                    mCursor.getInt(mCursor.getColumnIndex("data_update"))
            ));
            mCursor.moveToNext();
        }

        mCursor.close();
        db.close();

        return data;
    }

    /**
     * Decodes each transaction's item list with jsonDecode and passes it to
     * ModelBarang.kembalikanStokBarang, one call per transaction. A payload that fails to parse
     * contributes an empty list.
     */
    public void kembalikanStok(ArrayList<DataTransaksi> dataTransaksis){
        Log.d("debugtag","data struk " + dataTransaksis.size());

        ModelBarang modelBarang = new ModelBarang(context);

        for(int i=0;i<dataTransaksis.size();i++){
            modelBarang.kembalikanStokBarang(jsonDecode(dataTransaksis.get(i).getData_transaksi()));
        }
    }

    /**
     * Same sum as getTotal's total, returned as a Double without the last-created date. Zero and
     * negative sisa_piutang values are skipped.
     */
    public Double nominalKreditPelanggan(String email){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and email_pelanggan = ? and tipe_pembayaran = 'kredit'",new String[]{email});
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        }

        double total = 0;

        for (int i = 0; i < mCursor.getCount(); i++) {
            Double sisa_piutang = mCursor.getDouble(mCursor.getColumnIndex("sisa_piutang"));
            if(sisa_piutang>0){
                total = total+sisa_piutang;
            }
            mCursor.moveToNext();
        }

        mCursor.close();
        return total;
    }

    /**
     * Top three customers by summed untung. The join to pelanggan on email drops emails absent
     * there, and rows with an empty email are excluded. Neither data_update nor buku_pintar is
     * filtered, and getInt truncates the summed amounts to whole numbers.
     */
    public ArrayList<DataPelanggan> pelangganSetiaByKeuntungan(){
        ArrayList<DataPelanggan> data = new ArrayList<DataPelanggan>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor = db.rawQuery("select t.email_pelanggan as email,p.nama as nama,sum(t.total) as total_trans,sum(t.untung) as untung from " + TABLE_NAME + " t join " +
                " pelanggan p on t.email_pelanggan = p.email where email_pelanggan != '' group by email_pelanggan order by untung desc limit 3",null);

        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();

            for (int i = 0; i < mCursor.getCount(); i++) {
                mCursor.moveToPosition(i);
                DataPelanggan pelanggan = new DataPelanggan();
                pelanggan.setEmail(mCursor.getString(mCursor.getColumnIndexOrThrow("email")));
                pelanggan.setNama(mCursor.getString(mCursor.getColumnIndexOrThrow("nama")));
                pelanggan.setKeuntungan(mCursor.getInt(mCursor.getColumnIndexOrThrow("untung")));
                pelanggan.setTotal_transaksi(mCursor.getInt(mCursor.getColumnIndexOrThrow("total_trans")));
                data.add(pelanggan);
            }
        }

        return data;
    }

    /**
     * Top three customers by number of transactions, counting ids per email under the same join
     * and empty-email rule. Further ties are cut off by limit 3.
     */
    public ArrayList<DataPelanggan> pelangganSetiaByStruk(){
        ArrayList<DataPelanggan> data = new ArrayList<DataPelanggan>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor = db.rawQuery("select t.email_pelanggan as email,p.nama as nama,count(t.id) as total_struk from " + TABLE_NAME + " t join " +
                " pelanggan p on t.email_pelanggan = p.email where email_pelanggan != '' group by email_pelanggan order by total_struk desc limit 3",null);

        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();

            for (int i = 0; i < mCursor.getCount(); i++) {
                mCursor.moveToPosition(i);
                DataPelanggan pelanggan = new DataPelanggan();
                pelanggan.setEmail(mCursor.getString(mCursor.getColumnIndexOrThrow("email")));
                pelanggan.setNama(mCursor.getString(mCursor.getColumnIndexOrThrow("nama")));
                pelanggan.setJumlah_transaksi(mCursor.getInt(mCursor.getColumnIndexOrThrow("total_struk")));
                data.add(pelanggan);
            }
        }

        return data;
    }

    /**
     * Builds one summary per customer who has credit rows, steered by three preferences:
     * filter_lunas_piutang and filter_belum_lunas_piutang (both default true) and
     * filter_tgl_piutang (default empty). The row read for each customer supplies jatuh_tempo and
     * its own sisa_piutang. getTotal supplies the summed amount and the last date, and
     * ModelPelanggan.findByEmail supplies the name; the IN subquery ensures a pelanggan entry
     * exists.
     */
    public ArrayList<DataTransaksi> piutangPerPelanggan(Context context){
        ArrayList<DataTransaksi> transaksis = new ArrayList<DataTransaksi>();

        SharedPreferences sharedPreferences = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        boolean filter_nunggak = sharedPreferences.getBoolean("filter_lunas_piutang",true);
        boolean filter_sudah_bisa = sharedPreferences.getBoolean("filter_belum_lunas_piutang",true);
        String tgl_piutang = sharedPreferences.getString("filter_tgl_piutang","");

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "";
        // With filter_lunas_piutang on, every credit row is a candidate, settled or not. Otherwise
        // only rows still owing are candidates, so customers who owe nothing never appear. The
        // inner query sorts by jatuh_tempo, and the outer GROUP BY keeps one row per email.
        if(filter_nunggak){
            query = "select * from ("+
                    "SELECT * from " + TABLE_NAME + " where  data_update <> 3 and tipe_pembayaran = 'kredit' and email_pelanggan in (select email from pelanggan) order by jatuh_tempo asc"+
                    ") group by email_pelanggan";
        }else{
            query = "select * from ("+
                    "SELECT * from " + TABLE_NAME + " where  data_update <> 3 and tipe_pembayaran = 'kredit' and sisa_piutang >0 and email_pelanggan in (select email from pelanggan) order by jatuh_tempo asc"+
                    ") group by email_pelanggan";
        }

        Cursor mCursor = db.rawQuery(query,null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        }

        for (int i = 0; i < mCursor.getCount(); i++) {
            double sisa_piutang = mCursor.getDouble(mCursor.getColumnIndex("sisa_piutang"));
            String tgl_jatuhtempo = mCursor.getString(mCursor.getColumnIndex("jatuh_tempo"));

            DataTransaksi transaksiT;

            String nama = new ModelPelanggan(context).findByEmail(mCursor.getString(mCursor.getColumnIndex("email_pelanggan"))).getNama();

            // getTotal runs its own query for each customer, so every loop pass issues two extra
            // queries, counting the name lookup.
            Map<String,String> dataTrans = getTotal(mCursor.getString(mCursor.getColumnIndex("email_pelanggan")));
            double total_hutang = Double.parseDouble(dataTrans.get("total"));
            String last_created = dataTrans.get("last_created");

            // Both flags on: every customer is kept, subject only to the date check.
            if(filter_nunggak && filter_sudah_bisa){
                // An empty date setting turns the date check off.
                if(tgl_piutang.equals("")){
                    transaksiT = new DataTransaksi(mCursor.getString(mCursor.getColumnIndex("email_pelanggan")),
                            nama,
                            total_hutang,
                            tgl_jatuhtempo,
                            sisa_piutang,
                            last_created
                    );
                    transaksis.add(transaksiT);
                }else{
                    // Keeps a customer when jatuh_tempo falls on or before the chosen date. The
                    // string comparison follows date order only if both values use the same
                    // year-first form in which convertDate writes jatuh_tempo.
                    if(tgl_piutang.compareTo(tgl_jatuhtempo) >= 0){
                        transaksiT = new DataTransaksi(mCursor.getString(mCursor.getColumnIndex("email_pelanggan")),
                                nama,
                                total_hutang,
                                tgl_jatuhtempo,
                                sisa_piutang,
                                last_created
                        );
                        transaksis.add(transaksiT);
                    }
                }
            }else if(filter_nunggak){
                // Only filter_lunas_piutang on: keeps customers whose summed outstanding amount is
                // zero. getTotal adds only positive values, so <= 0 here means exactly 0.
                if(total_hutang<=0){
                    if(tgl_piutang.equals("")){
                        transaksiT = new DataTransaksi(mCursor.getString(mCursor.getColumnIndex("email_pelanggan")),
                                nama,
                                total_hutang,
                                tgl_jatuhtempo,
                                sisa_piutang,
                                last_created
                        );
                        transaksis.add(transaksiT);
                    }else{
                        if(tgl_piutang.compareTo(tgl_jatuhtempo) >= 0){
                            transaksiT = new DataTransaksi(mCursor.getString(mCursor.getColumnIndex("email_pelanggan")),
                                    nama,
                                    total_hutang,
                                    tgl_jatuhtempo,
                                    sisa_piutang,
                                    last_created
                            );
                            transaksis.add(transaksiT);
                        }
                    }
                }
            }
            else if(filter_sudah_bisa && !filter_nunggak){
                // Only filter_belum_lunas_piutang on: the query already kept rows with
                // sisa_piutang above zero, so total_hutang is positive here and every customer
                // goes on to the date check. With both flags off, no branch matches and the list
                // stays empty.
                if(total_hutang>0){
                    if(tgl_piutang.equals("")){
                        transaksiT = new DataTransaksi(mCursor.getString(mCursor.getColumnIndex("email_pelanggan")),
                                nama,
                                total_hutang,
                                tgl_jatuhtempo,
                                sisa_piutang,
                                last_created
                        );
                        transaksis.add(transaksiT);
                    }else{
                        if(tgl_piutang.compareTo(tgl_jatuhtempo) >= 0){
                            transaksiT = new DataTransaksi(mCursor.getString(mCursor.getColumnIndex("email_pelanggan")),
                                    nama,
                                    total_hutang,
                                    tgl_jatuhtempo,
                                    sisa_piutang,
                                    last_created
                            );
                            transaksis.add(transaksiT);
                        }
                    }
                }
            }

            mCursor.moveToNext();
        }

        return transaksis;
    }

    /**
     * SUM yields exactly one row, so the loop runs once. When no row matches the prefix, the sum
     * is NULL and getDouble reads it as 0. Uses the same prefix match and buku_pintar filter as
     * getAllTrans.
     */
    public double profitPerTahun(String created_at){
        double total = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor = db.rawQuery("select sum(untung) as untung from " + TABLE_NAME + " where buku_pintar <> 1 and created_at like ?",new String[]{created_at + "%"});

        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();

            for (int i = 0; i < mCursor.getCount(); i++) {
                mCursor.moveToPosition(i);
                total = mCursor.getDouble(mCursor.getColumnIndexOrThrow("untung"));
            }
        }

        return total;
    }

    /**
     * Inserts a row with the given status but leaves the cashier, discount, tax and sisa_piutang
     * columns to their column defaults, unlike create and createSinkron.
     */
    public void pullTransaksi(DataTransaksi data) {
        SQLiteDatabase db  = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("total",data.getTotal());
        cv.put("untung",data.getUntung());
        cv.put("data_transaksi",data.getData_transaksi());
        cv.put("created_at",data.getCreated_at());
        cv.put("email_pelanggan",data.getEmail_pelanggan());
        cv.put("data_update",data.getStatus_update());
        cv.put("nama_pelanggan",data.getNama_pelanggan());
        cv.put("jatuh_tempo",convertDate(data.getJatuh_tempo()));
        cv.put("tipe_pembayaran",data.getTipe_pembayaran());
        cv.put("buku_pintar",data.getBuku_pintar());
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * rawQuery only compiles the UPDATE. The getCount call steps the statement, and that step is
     * what turns every status 3 back to 0 (to be pushed again, as ModelLaporan.rollbackLaporan).
     */
    public void rollbackLaporan(){
        SQLiteDatabase db  = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("update " + TABLE_NAME + " set data_update = 0 where data_update == 3 ",null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        }
        db.close();
    }

    /**
     * Every row regardless of status, newest id first, mapped with the 6-argument constructor.
     */
    public ArrayList<DataTransaksi> showAll() {
        ArrayList<DataTransaksi> data = new ArrayList<DataTransaksi>();
        SQLiteDatabase db  = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " order by id desc",null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        }

        for (int i = 0; i < mCursor.getCount(); i++) {
            data.add(new DataTransaksi(mCursor.getInt(mCursor.getColumnIndex("id")),
                    mCursor.getString(mCursor.getColumnIndex("created_at")),
                    mCursor.getString(mCursor.getColumnIndex("data_transaksi")),
                    mCursor.getInt(mCursor.getColumnIndex("total")),
                    mCursor.getInt(mCursor.getColumnIndex("untung")),
                    mCursor.getInt(mCursor.getColumnIndex("data_update"))
                    )
            );
            mCursor.moveToNext();
        }

        db.close();

        return data;
    }

    /**
     * Lists credit rows outside status 3 for emails present in pelanggan, newest first. It keeps
     * only rows still owing, and only while filter_belum_lunas_piutang is true (its default); with
     * that preference false the list is empty.
     */
    public ArrayList<DataTransaksi> showAllPiutang(Context context) {
        ArrayList<DataTransaksi> data = new ArrayList<DataTransaksi>();
        SQLiteDatabase db  = this.getReadableDatabase();
        Cursor mCursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <> 3 and tipe_pembayaran = 'kredit' and email_pelanggan in (select email from pelanggan) order by id desc",null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        boolean filter_nunggak = sharedPreferences.getBoolean("filter_lunas_piutang",true);
        boolean filter_sudah_bisa = sharedPreferences.getBoolean("filter_belum_lunas_piutang",true);

        for (int i = 0; i < mCursor.getCount(); i++) {
            DataTransaksi dataTransaksi = new DataTransaksi(mCursor.getInt(mCursor.getColumnIndex("id")),
                    mCursor.getString(mCursor.getColumnIndex("created_at")),
                    mCursor.getString(mCursor.getColumnIndex("data_transaksi")),
                    mCursor.getInt(mCursor.getColumnIndex("total")),
                    mCursor.getInt(mCursor.getColumnIndex("untung")),
                    mCursor.getInt(mCursor.getColumnIndex("data_update")),
                    mCursor.getString(mCursor.getColumnIndex("email_pelanggan")),
                    mCursor.getString(mCursor.getColumnIndex("nama_pelanggan")),
                    mCursor.getString(mCursor.getColumnIndex("jatuh_tempo")),
                    mCursor.getString(mCursor.getColumnIndex("tipe_pembayaran")),
                    cekJatuhTempo(mCursor.getString(mCursor.getColumnIndex("jatuh_tempo")))
            );
            double lunas = 0;

            // Uses the stored sisa_piutang written by create, createSinkron and updateStruk rather
            // than reparsing the payload.
            lunas = mCursor.getDouble(mCursor.getColumnIndex("sisa_piutang"));

            if(filter_sudah_bisa && lunas > 0){
                data.add(dataTransaksi);
            }

            mCursor.moveToNext();
        }

        mCursor.close();
        db.close();

        return data;
    }

    /**
     * Counts every row, whatever its status.
     */
    public int total(){
        SQLiteDatabase db  = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("select * from "+TABLE_NAME,null);
        int total = mCursor.getCount();
        mCursor.close();
        db.close();

        return total;
    }

    /**
     * Counts the rows with data_update 0.
     */
    public int totalCreated(){
        SQLiteDatabase db  = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("select * from "+TABLE_NAME + " where data_update == 0 ",null);
        int total = mCursor.getCount();
        mCursor.close();
        return total;
    }

    /**
     * Counts the rows with data_update 3, the ones deleteLaporan would purge and rollbackLaporan
     * would reset.
     */
    public int totalDeleted(){
        SQLiteDatabase db  = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("select * from "+TABLE_NAME + " where data_update == 3 ",null);
        int total = mCursor.getCount();
        return total;
    }

    /**
     * Matches tahun anywhere in created_at, with % on both sides, unlike the prefix match of
     * getAllTrans. A short value such as 12 therefore also hits days, months and times that
     * contain it.
     */
    public int totalTransaksiTahun(String tahun){
        SQLiteDatabase db  = this.getWritableDatabase();

        Cursor mCursor = db.rawQuery("select * from "+TABLE_NAME+" where created_at like ?",new String[]{"%" + tahun + "%"});
        int total = mCursor.getCount();

        db.close();

        return total;
    }

    /**
     * Counts the rows with data_update 2, the status updateStruk writes.
     */
    public int totalUpdated(){
        SQLiteDatabase db  = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("select * from "+TABLE_NAME + " where data_update == 2 ",null);
        int total = mCursor.getCount();
        return total;
    }

    /**
     * Updates the row with the same created_at and writes created_at back with the value it
     * matched on. The cashier, discount, tax and sisa_piutang columns keep their old values.
     * Always returns 1, whether or not a row matched.
     */
    public int update(DataTransaksi data){
        SQLiteDatabase db  = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("total",data.getTotal());
        cv.put("untung",data.getUntung());
        cv.put("data_transaksi",data.getData_transaksi());
        cv.put("created_at",data.getCreated_at());
        cv.put("email_pelanggan",data.getEmail_pelanggan());
        cv.put("data_update",data.getStatus_update());
        cv.put("nama_pelanggan",data.getNama_pelanggan());
        cv.put("jatuh_tempo",convertDate(data.getJatuh_tempo()));
        cv.put("tipe_pembayaran",data.getTipe_pembayaran());
        cv.put("buku_pintar",data.getBuku_pintar());
        db.update(TABLE_NAME, cv, "created_at = ?", new String[]{String.valueOf(data.getCreated_at())});
        db.close();
        return 1;
    }

    /**
     * Sets data_update for one id. Both values are ints, so concatenation puts only plain numbers
     * into the statement.
     */
    public void update(int id,int status_update){
        SQLiteDatabase db  = this.getWritableDatabase();
        db.execSQL("update " + TABLE_NAME + " set data_update = "+status_update + " where id = " + id);
        db.close();
    }

    /**
     * Like update, but it also rewrites the cashier, discount and tax fields and recomputes
     * sisa_piutang from the new payload. Returns 1 regardless of matches.
     */
    public int updateStruk(DataTransaksi data){
        SQLiteDatabase db  = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("total",data.getTotal());
        cv.put("untung",data.getUntung());
        cv.put("data_transaksi",data.getData_transaksi());
        cv.put("created_at",data.getCreated_at());
        cv.put("email_pelanggan",data.getEmail_pelanggan());
        cv.put("data_update",data.getStatus_update());
        cv.put("nama_pelanggan",data.getNama_pelanggan());
        cv.put("jatuh_tempo",convertDate(data.getJatuh_tempo()));
        cv.put("tipe_pembayaran",data.getTipe_pembayaran());
        cv.put("email_kasir",data.getEmail_kasir());
        cv.put("nama_kasir",data.getNama_kasir());
        cv.put("value_diskon",data.getValue_diskon());
        cv.put("diskon",data.getDiskon());
        cv.put("value_pajak",data.getValue_pajak());
        cv.put("pajak",data.getPajak());
        cv.put("sisa_piutang",getSisaPiutang(data.getData_transaksi()));
        // ContentValues keeps one value per key, so this put replaces the status set above and
        // every row it updates ends with data_update 2.
        cv.put("data_update",2);
        db.update(TABLE_NAME, cv, "created_at = ?", new String[]{String.valueOf(data.getCreated_at())});
        db.close();
        return 1;
    }
}
