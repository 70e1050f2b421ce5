package org.lanvobex.kasirpintar.toko.sqlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.toko.model.DataToko;
import org.lanvobex.kasirpintar.sqlite.ModelAllTable;

/**
 * Helper for the store. The toko table in the shared kasirpintar database only holds leftovers of
 * older versions; the store itself lives in the "myloginapp" preferences (the toko_* keys that
 * DecodeJSON, PengaturanToko and DataTokoSimple write), and this class reads it from there.
 */
public class ModelToko extends SQLiteOpenHelper {

    public String TABLE_NAME = "toko";
    public static final String DATABASE_NAME = "kasirpintar";
    public static final int DATABASE_VERSION = 14;
    public Context context;

    public ModelToko(Context applicationContext) {
        super(applicationContext, DATABASE_NAME, null, DATABASE_VERSION);
        context = applicationContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        }
    }

    /**
     * Creates no table; ModelAllTable builds the schema.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The file is shared, so the app-wide migration runs whichever helper opens it first.
        new ModelAllTable(context).onUpgrade(database, oldVersion, newVersion);
        onCreate(database);
    }

    /**
     * Deletes all rows of the toko table and resets its id sequence.
     */
    public void hapus_table() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = ?", new Object[]{TABLE_NAME});
    }

    /**
     * The store as saved on this device. The store id, tax and capital are not kept on the device,
     * so they stay 0.
     */
    public DataToko getToko() {
        SharedPreferences prefs = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        return new DataToko(
                0,
                prefs.getString("toko_nama", ""),
                prefs.getString("toko_alamat", ""),
                prefs.getString("toko_pemilik", ""),
                prefs.getString("toko_telepon", ""),
                prefs.getString("toko_motto", ""),
                0,
                0,
                prefs.getInt("toko_subcategory", 0),
                prefs.getString("toko_metode_akutansi", "default"),
                prefs.getString("toko_username", ""),
                prefs.getInt("toko_provinsi", 0),
                prefs.getInt("toko_kota", 0));
    }

    /**
     * The store record sent as the "toko" field of store/toko/{token}: one object whose keys are
     * the ones get/toko answers with, plus token_wa (the phone verification token). gambar is the
     * Base64 PNG of a new logo, or "" to leave the logo as it is. dataDaftar adds the answers and
     * install source collected when the store is first created.
     */
    public JSONArray getBackup(String gambar, boolean dataDaftar) {
        SharedPreferences prefs = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        JSONArray backup = new JSONArray();
        JSONObject toko = new JSONObject();
        try {
            toko.put("nama_toko", prefs.getString("toko_nama", ""));
            toko.put("alamat_toko", prefs.getString("toko_alamat", ""));
            toko.put("pemilik_toko", prefs.getString("toko_pemilik", ""));
            toko.put("telepon_toko", prefs.getString("toko_telepon", ""));
            toko.put("motto", prefs.getString("toko_motto", ""));
            toko.put("bidang_sub_id", prefs.getInt("toko_subcategory", 0));
            toko.put("pengaturan_stok", prefs.getString("toko_metode_akutansi", "default"));
            toko.put("provinsi_id", prefs.getInt("toko_provinsi", 0));
            toko.put("kota_id", prefs.getInt("toko_kota", 0));
            toko.put("pengaturan_currency", prefs.getString("pengaturan_currency", ""));
            toko.put("pengaturan_currency_country", prefs.getString("pengaturan_currency_country", ""));
            toko.put("pengaturan_currency_code", prefs.getString("pengaturan_currency_code", ""));
            toko.put("metode_pembayaran", prefs.getString("pengaturan_metode_pembayaran", "null"));
            toko.put("show_olshopin", prefs.getInt("toko_show_olshopin", 0));
            toko.put("token_wa", prefs.getString("token_wa", ""));
            if (gambar != null && !gambar.equals("")) {
                toko.put("gambar_toko", gambar);
            }
            if (dataDaftar) {
                toko.put("customer_store_age", prefs.getString("customer_store_age", ""));
                toko.put("customer_resource", prefs.getString("customer_resource", ""));
                toko.put("utm_source", prefs.getString("utm_source", ""));
                toko.put("utm_medium", prefs.getString("utm_medium", ""));
                toko.put("utm_campaign", prefs.getString("utm_campaign", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backup.put(toko);
        return backup;
    }
}
