/*
 * Manages the app's on-device SQLite schema through Android's SQLiteOpenHelper. A fresh database
 * gets a base set of tables and then every migration step, while an existing one gets only the
 * steps after its stored version. Each step is a private method that runs DDL, and in places data
 * copies, through the shared database field. onCreate and onUpgrade assign that field before
 * calling any step. The steps build on each other: later ones alter tables and columns made by
 * earlier ones, and the rebuilds in the thirteenth step rely on the exact column order earlier
 * steps produced.
 */
package org.lanvobex.kasirpintar.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ModelAllTable extends SQLiteOpenHelper {
    /**
     * Must match the number of the last migration step. The helper compares this with the version
     * stored in the file and calls onUpgrade when this is higher. Adding a step therefore means
     * raising this, calling the step at the end of onCreate and extending every branch in
     * onUpgrade.
     */
    static final int DB_VERSION = 14;
    /**
     * File name passed to the helper; a different name makes the helper open a different, empty
     * database, which then goes through onCreate.
     */
    static final String DB_NAME = "kasirpintar";
    /**
     * Shared handle every migration step writes through. In the shown code it is assigned only at
     * the start of onCreate and onUpgrade, so a step called before either would dereference null.
     */
    public SQLiteDatabase database;

    /**
     * The null argument selects the default cursor factory. The file is opened later, when the
     * helper is first asked for a readable or writable database.
     */
    public ModelAllTable(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Rebuilds data_barang and transaksi_barang by renaming the old table, creating the new layout
     * and copying rows across, then adds a temporary-receipt table and extra columns. Because id
     * is left out of both copy lists, rows get fresh autoincrement ids in the order the SELECT
     * returns them. transaksi_barang columns absent from the old table, such as email_pelanggan,
     * are left null.
     */
    private void updateVersionTwo() {
        database.execSQL("ALTER TABLE data_barang RENAME TO tmp_barang;");
        database.execSQL("create table if not exists data_barang(id integer primary key autoincrement, kode_barang varchar(225), nama_barang varchar(225), kategori varchar(225), stok real, harga_beli real, harga_jual real, diskon real, berat_dan_satuan varchar(225), letak_rak varchar(225), keterangan text, soft_delete integer default 0, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        database.execSQL(
                "INSERT INTO data_barang(kode_barang, nama_barang, kategori, stok, harga_beli, harga_jual, diskon, berat_dan_satuan, letak_rak, keterangan, soft_delete, created_at, deleted_at)   " +
                        "SELECT kode_barang, nama_barang, kategori, stok, harga_beli, harga_jual, diskon, berat_dan_satuan, letak_rak, keterangan, soft_delete, created_at, deleted_at   " +
                        "FROM tmp_barang;"
        );
        database.execSQL("ALTER TABLE transaksi_barang RENAME TO tmp_transaksi_barang;");
        database.execSQL("create table if not exists transaksi_barang (id integer primary key autoincrement, total real, untung real, data_transaksi text, data_update integer default 0, email_pelanggan varchar(225), nama_pelanggan varchar(225), tipe_pembayaran varchar(225), jatuh_tempo varchar(225), total_dibayar real, data_piutang text, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        database.execSQL(
                "INSERT INTO transaksi_barang(total, untung, data_transaksi, data_update, created_at, deleted_at)   " +
                        "SELECT total, untung, data_transaksi, data_update, created_at, deleted_at   " +
                        "FROM tmp_transaksi_barang;"
        );

        database.execSQL("create table if not exists transaksi_struk_sementara (id integer primary key autoincrement, nama varchar(225), data_transaksi text, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        database.execSQL("ALTER TABLE data_barang ADD COLUMN perubahan_stok real default 0;");
        database.execSQL("ALTER TABLE data_barang ADD COLUMN status_update integer;");
        database.execSQL("ALTER TABLE kategori_barang ADD COLUMN data_update integer default 0;");
        // Declares a column with no type, which SQLite accepts; these ALTERs run after the
        // rebuild, so they land on the new data_barang.
        database.execSQL("ALTER TABLE data_barang ADD COLUMN data;");
    }

    /**
     * pelanggan is created with if not exists, so on a database that already has it only the two
     * ALTERs change anything, and each throws if its column is already there.
     */
    private void updateVersionThree() {
        database.execSQL("create table if not exists pelanggan (id integer primary key autoincrement, nama varchar(255), kode varchar(255), email varchar(255), no_telepon varchar(255), alamat text, status_update integer, data text, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        database.execSQL("ALTER TABLE pelanggan ADD COLUMN data_update integer default 0;");
        database.execSQL("ALTER TABLE pelanggan ADD COLUMN data_transaksi text;");
    }

    /**
     * Each statement has its own try, so one failure, such as a duplicate column from an ALTER
     * that already ran, is logged and the rest still execute. On a second pass the
     * create-if-not-exists statements do nothing and each ALTER fails on its own without stopping
     * the others.
     */
    private void updateVersionFour() {
        try {
            database.execSQL("ALTER TABLE data_barang ADD COLUMN jumlah_transaksi real default 0;");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("create table if not exists transaksi_barang_sementara (id integer primary key autoincrement, total real, untung real, data_transaksi text, data_update integer default 0, email_pelanggan varchar(225), nama_pelanggan varchar(225), tipe_pembayaran varchar(225), jatuh_tempo varchar(225), total_dibayar real, data_piutang text, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("ALTER TABLE data_barang ADD COLUMN data_stok text default '';");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("ALTER TABLE data_barang ADD COLUMN log_barang text default '';");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("create table if not exists laporan_penjualan (id integer primary key autoincrement, nama_barang varchar(255), kode_barang varchar(255), sub_untung real, sub_total real, jumlah_barang real, jumlah_transaksi real, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("create table if not exists laporan_penjualan_perbarang (id integer primary key autoincrement, nama_barang varchar(255), kode_barang varchar(255), sub_untung real, sub_total real, jumlah_barang real, jumlah_transaksi real, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("create table if not exists diskon (id integer primary key autoincrement, nama varchar(255), jumlah real, data_update integer default 0, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("create table if not exists pajak (id integer primary key autoincrement, nama varchar(255), jumlah real, data_update integer default 0, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("ALTER TABLE transaksi_barang ADD COLUMN status_terupdate integer default 0;");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("ALTER TABLE data_barang ADD COLUMN harga_grosir text default '';");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            database.execSQL("ALTER TABLE kategori_barang ADD COLUMN status_update integer;");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reruns the fourth step. A database that already went through it only logs duplicate-column
     * errors, while one that missed a statement gets it now.
     */
    private void updateVersionFive() {
        try {
            updateVersionFour();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One try covers all six ALTERs, so the first failure skips every later one. If email_kasir
     * already exists, nama_kasir through pajak are not added here. Later steps still run, because
     * the exception does not leave this method.
     */
    private void updateVersionSix() {
        try {
            database.execSQL("ALTER TABLE transaksi_barang ADD COLUMN email_kasir varchar(255)");

            database.execSQL("ALTER TABLE transaksi_barang ADD COLUMN nama_kasir varchar(255)");

            database.execSQL("ALTER TABLE transaksi_barang ADD COLUMN value_diskon real");
            database.execSQL("ALTER TABLE transaksi_barang ADD COLUMN diskon real");

            database.execSQL("ALTER TABLE transaksi_barang ADD COLUMN value_pajak real");
            database.execSQL("ALTER TABLE transaksi_barang ADD COLUMN pajak real");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unguarded, so a failure here propagates to the caller and, under onUpgrade, stops every
     * later step. transaksi_pembelian is created with email_kasir, diskon, pajak and related
     * columns already in place rather than added by later ALTERs.
     */
    private void updateVersionSeven() {
        database.execSQL("create table if not exists supplier (id integer primary key autoincrement, nama varchar(255), kode varchar(255), email varchar(255), no_telepon varchar(255), alamat text, data_update integer, status_update integer, data text, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        database.execSQL("create table if not exists transaksi_pembelian (id integer primary key autoincrement, total real, untung real, data_transaksi text, data_update integer default 0, email_pelanggan varchar(225), email_kasir varchar(225), nama_pelanggan varchar(225), nama_kasir varchar(225), tipe_pembayaran varchar(225), jatuh_tempo varchar(225), total_dibayar real, data_piutang text, diskon real, pajak real, value_diskon real, value_pajak real, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        database.execSQL("ALTER TABLE data_barang ADD COLUMN barang_jasa integer default 0;");
        database.execSQL("ALTER TABLE transaksi_struk_sementara ADD COLUMN data_update integer default 0;");
    }

    private void updateVersionEight() {
        database.execSQL("create table if not exists catatan (id integer primary key autoincrement, catatan text, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
    }

    /**
     * The columns are named like data_barang's, but stok and prices are integers, as in the base
     * layout in onCreate rather than the real-typed rebuild.
     */
    private void updateVersionNine() {
        database.execSQL("create table if not exists data_barang_transaksi_ppob(id integer primary key autoincrement, kode_barang varchar(225), nama_barang varchar(225), kategori varchar(225), stok integer, harga_beli integer, harga_jual integer, diskon float, berat_dan_satuan varchar(225), letak_rak varchar(225), keterangan text, soft_delete integer default 0, jumlah_transaksi real default 0, data_stok text default '', log_barang text default '', harga_grosir text default '', barang_jasa integer default 0, perubahan_stok real default 0, status_update integer, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
    }

    /**
     * Each statement is in its own try with an empty catch, so an existing column or a missing
     * table is ignored without a log line.
     */
    private void updateVersionTen() {
        try {
            database.execSQL("ALTER TABLE data_barang_transaksi_ppob ADD COLUMN detail_json text default '';");
        } catch (Exception e) {
        }
        try {
            database.execSQL("ALTER TABLE data_barang ADD COLUMN jenis_harga varchar(225)");
        } catch (Exception e) {
        }
        try {
            database.execSQL("ALTER TABLE transaksi_struk_sementara ADD COLUMN mode text default '';");
        } catch (Exception e) {
        }
    }

    /**
     * Issues the same three statements as the tenth step. When that step already ran, each ALTER
     * fails on a duplicate column and is silently ignored, so nothing changes.
     */
    private void updateVersionEleven() {
        try {
            database.execSQL("ALTER TABLE data_barang_transaksi_ppob ADD COLUMN detail_json text default '';");
        } catch (Exception e) {
        }
        try {
            database.execSQL("ALTER TABLE data_barang ADD COLUMN jenis_harga varchar(225)");
        } catch (Exception e) {
        }
        try {
            database.execSQL("ALTER TABLE transaksi_struk_sementara ADD COLUMN mode text default '';");
        } catch (Exception e) {
        }
    }

    /**
     * Unguarded: if show_toko already exists, the exception skips berat and, under onUpgrade,
     * every later step.
     */
    private void updateVersionTwelve() {
        database.execSQL("ALTER TABLE data_barang ADD COLUMN show_toko integer default 0;");
        database.execSQL("ALTER TABLE data_barang ADD COLUMN berat real;");
    }

    /**
     * Rebuilds data_barang and transaksi_barang to add uniqueness constraints. The copies use
     * SELECT *, so the old tables must have exactly the new column order. For data_barang that is
     * the 14 columns from step two's rebuild, then perubahan_stok, status_update and data, then
     * four columns from step four, then barang_jasa, jenis_harga, show_toko and berat: 25 in all.
     */
    private void updateVersionThirteen() {
        database.execSQL("ALTER TABLE pelanggan ADD COLUMN type_login text;");
        database.execSQL("ALTER TABLE pelanggan ADD COLUMN slug text;");
        // Added before the rename, so transaksi_barang_old already has sisa_piutang as its 21st
        // column and SELECT * lines up with the new table.
        database.execSQL("ALTER TABLE transaksi_barang ADD COLUMN sisa_piutang real;");
        database.execSQL("ALTER TABLE data_barang rename to data_barang_old");
        // kode_barang is now NOT NULL UNIQUE, so the copy below decides which old rows survive.
        database.execSQL("CREATE TABLE data_barang" +
                "(id integer primary key autoincrement, kode_barang varchar(225) NOT NULL UNIQUE, " +
                "nama_barang varchar(225), kategori varchar(225), stok real, " +
                "harga_beli real, " +
                "harga_jual real, " +
                "diskon real, berat_dan_satuan varchar(225), " +
                "letak_rak varchar(225), keterangan text, " +
                "soft_delete integer default 0, created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP, perubahan_stok real default 0, " +
                "status_update integer, " +
                "data, " +
                "jumlah_transaksi real default 0, " +
                "data_stok text default '', " +
                "log_barang text default '', " +
                "harga_grosir text default '', " +
                "barang_jasa integer default 0, " +
                "jenis_harga varchar(225), " +
                "show_toko integer default 0, berat real)");
        // OR IGNORE skips any row that would break a constraint instead of aborting. If two old
        // rows share kode_barang A01, only one is kept, and a row with a null kode_barang is
        // dropped. Ids carry over unchanged because SELECT * includes id.
        database.execSQL("INSERT OR IGNORE INTO data_barang SELECT * FROM data_barang_old");
        database.execSQL("ALTER TABLE transaksi_barang rename to transaksi_barang_old");
        // created_at is UNIQUE here, so two transactions stored with the same timestamp text
        // cannot both exist; the copy below keeps one and drops the other.
        database.execSQL("CREATE TABLE transaksi_barang (id integer primary key autoincrement, total real, untung real, data_transaksi text, data_update integer default 0, email_pelanggan varchar(225), nama_pelanggan varchar(225), tipe_pembayaran varchar(225), jatuh_tempo varchar(225), total_dibayar real, data_piutang text, created_at DEFAULT CURRENT_TIMESTAMP UNIQUE, deleted_at DEFAULT CURRENT_TIMESTAMP, status_terupdate integer default 0, email_kasir varchar(255), nama_kasir varchar(255), value_diskon real, diskon real, value_pajak real, pajak real, sisa_piutang real)");
        database.execSQL("INSERT OR IGNORE INTO transaksi_barang SELECT * FROM transaksi_barang_old");
    }

    /**
     * Needs transaksi_pembelian, which only the seventh step creates, so this must stay after that
     * step.
     */
    private void updateVersionFourteen() {
        database.execSQL("ALTER TABLE transaksi_barang ADD COLUMN buku_pintar integer default 0;");
        database.execSQL("ALTER TABLE transaksi_pembelian ADD COLUMN buku_pintar integer default 0;");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Set before any step runs, because the steps read the field rather than this parameter.
        database = db;
        // These base tables reproduce the version-1 layout. A fresh install then follows the same
        // step sequence as an upgrade from version 1 and ends with the same schema.
        database.execSQL("create table if not exists data_barang(id integer primary key autoincrement, kode_barang varchar(225), nama_barang varchar(225), kategori varchar(225), stok integer, harga_beli integer, harga_jual integer, diskon float, berat_dan_satuan varchar(225), letak_rak varchar(225), keterangan text, soft_delete integer default 0, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        database.execSQL("create table if not exists kategori_barang (id integer primary key autoincrement, kategori varchar(225), soft_delete integer default 0, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        database.execSQL("create table if not exists transaksi_barang (id integer primary key autoincrement, total integer, untung integer, data_transaksi text, data_update integer default 0, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        database.execSQL("create table if not exists toko (id integer primary key autoincrement, nama_toko varchar(255), alamat_toko text, pemilik_toko varchar(255), telepon_toko varchar(255), motto text, pajak float default 0, modal integer default 0, data_update integer default 0, created_at DEFAULT CURRENT_TIMESTAMP, deleted_at DEFAULT CURRENT_TIMESTAMP);");
        // There is no try here, so an exception from an unguarded step leaves onCreate and reaches
        // whoever opened the database.
        updateVersionTwo();
        updateVersionThree();
        updateVersionFour();
        updateVersionFive();
        updateVersionSix();
        updateVersionSeven();
        updateVersionEight();
        updateVersionNine();
        updateVersionTen();
        updateVersionEleven();
        updateVersionTwelve();
        updateVersionThirteen();
        updateVersionFourteen();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // The outer catch swallows any exception from an unguarded step. The remaining steps are
        // skipped, yet onUpgrade returns normally, so the helper commits the steps that did run
        // and records newV as the stored version.
        try {
            database = db;
            // Each branch starts at the step one above oldV and runs through fourteen in order;
            // for example, oldV 9 runs ten, eleven, twelve, thirteen and fourteen. newV is not
            // read, and an oldV outside 1 to 13 matches no branch, so nothing runs.
            if (oldV == 1) {
                updateVersionTwo();
                updateVersionThree();
                updateVersionFour();
                updateVersionFive();
                updateVersionSix();
                updateVersionSeven();
                updateVersionEight();
                updateVersionNine();
                updateVersionTen();
                updateVersionEleven();
                updateVersionTwelve();
                updateVersionThirteen();
                updateVersionFourteen();
            } else if (oldV == 2) {
                updateVersionThree();
                updateVersionFour();
                updateVersionFive();
                updateVersionSix();
                updateVersionSeven();
                updateVersionEight();
                updateVersionNine();
                updateVersionTen();
                updateVersionEleven();
                updateVersionTwelve();
                updateVersionThirteen();
                updateVersionFourteen();
            } else if (oldV == 3) {
                updateVersionFour();
                updateVersionFive();
                updateVersionSix();
                updateVersionSeven();
                updateVersionEight();
                updateVersionNine();
                updateVersionTen();
                updateVersionEleven();
                updateVersionTwelve();
                updateVersionThirteen();
                updateVersionFourteen();
            } else if (oldV == 4) {
                updateVersionFive();
                updateVersionSix();
                updateVersionSeven();
                updateVersionEight();
                updateVersionNine();
                updateVersionTen();
                updateVersionEleven();
                updateVersionTwelve();
                updateVersionThirteen();
                updateVersionFourteen();
            } else if (oldV == 5) {
                updateVersionSix();
                updateVersionSeven();
                updateVersionEight();
                updateVersionNine();
                updateVersionTen();
                updateVersionEleven();
                updateVersionTwelve();
                updateVersionThirteen();
                updateVersionFourteen();
            } else if (oldV == 6) {
                updateVersionSeven();
                updateVersionEight();
                updateVersionNine();
                updateVersionTen();
                updateVersionEleven();
                updateVersionTwelve();
                updateVersionThirteen();
                updateVersionFourteen();
            } else if (oldV == 7) {
                updateVersionEight();
                updateVersionNine();
                updateVersionTen();
                updateVersionEleven();
                updateVersionTwelve();
                updateVersionThirteen();
                updateVersionFourteen();
            } else if (oldV == 8) {
                updateVersionNine();
                updateVersionTen();
                updateVersionEleven();
                updateVersionTwelve();
                updateVersionThirteen();
                updateVersionFourteen();
            } else if (oldV == 9) {
                updateVersionTen();
                updateVersionEleven();
                updateVersionTwelve();
                updateVersionThirteen();
                updateVersionFourteen();
            } else if (oldV == 10) {
                updateVersionEleven();
                updateVersionTwelve();
                updateVersionThirteen();
                updateVersionFourteen();
            } else if (oldV == 11) {
                updateVersionTwelve();
                updateVersionThirteen();
                updateVersionFourteen();
            } else if (oldV == 12) {
                updateVersionThirteen();
                updateVersionFourteen();
            } else if (oldV == 13) {
                updateVersionFourteen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
