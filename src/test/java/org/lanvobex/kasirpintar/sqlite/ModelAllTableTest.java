package org.lanvobex.kasirpintar.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.laporan.model.DataPenjualanBarang;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporanPenjualan;
import org.lanvobex.kasirpintar.laporan.sqlite.ModelLaporanPenjualanPerBarang;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelAllTableTest {

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }

    /** Opening the database as SplashScreen does builds version 1 and replays every upgrade up to 14. */
    @Test
    public void freshInstallGetsTheWholeSchema() {
        SQLiteDatabase db = new ModelAllTable(RuntimeEnvironment.getApplication()).getWritableDatabase();

        // containsAll only requires these columns to exist, so more columns do not fail the test.
        assertTrue(columns(db, "data_barang").containsAll(Set.of("kode_barang", "nama_barang", "stok",
                "harga_beli", "harga_jual", "data_stok", "harga_grosir", "barang_jasa", "jenis_harga", "show_toko", "berat")));
        assertTrue(columns(db, "transaksi_barang").containsAll(Set.of("total", "untung", "data_transaksi",
                "email_kasir", "sisa_piutang", "buku_pintar", "value_pajak")));
        assertTrue(columns(db, "pelanggan").containsAll(Set.of("nama", "email", "type_login", "slug")));
        assertTrue(columns(db, "transaksi_struk_sementara").contains("mode"));
        assertTrue(columns(db, "data_barang_transaksi_ppob").contains("detail_json"));
    }

    /** After an app update, the sales report helpers may open the older file first: its rows stay and it is migrated. */
    @Test
    public void anOlderFileOpenedFirstByAReportHelperKeepsItsRowsAndIsMigrated() {
        Context app = RuntimeEnvironment.getApplication();
        // Creates the current schema and closes it, so the report helpers write into that same
        // file.
        new ModelAllTable(app).getWritableDatabase().close();
        new ModelLaporanPenjualan(app).create(new DataPenjualanBarang(0, "Teh", "T01", 2, 1000, 5000, 1));
        new ModelLaporanPenjualanPerBarang(app).create(new DataPenjualanBarang(0, "Teh", "T01", "2024-05-01 10:00:00", 2, 1000, 5000, 1));
        // Each helper in turn is the first to open the rolled-back file. The same report rows are
        // reused across both rounds.
        for (SQLiteOpenHelper first : new SQLiteOpenHelper[] {new ModelLaporanPenjualan(app), new ModelLaporanPenjualanPerBarang(app)}) {
            SQLiteDatabase older = new ModelAllTable(app).getWritableDatabase();
            // Dropping buku_pintar from both tables and setting the version to 13 makes the file
            // look like one made before the upgrade that adds those columns.
            older.execSQL("ALTER TABLE transaksi_barang DROP COLUMN buku_pintar");
            older.execSQL("ALTER TABLE transaksi_pembelian DROP COLUMN buku_pintar");
            older.setVersion(13);
            older.close();

            // The column only comes back if opening through the report helper runs the upgrade.
            assertTrue(columns(first.getWritableDatabase(), "transaksi_barang").contains("buku_pintar"));
            // Closing releases the file so the next round can roll it back again.
            first.close();
            // Each report table still holds exactly the one row written before the rollbacks.
            assertEquals(1, new ModelLaporanPenjualan(app).getSize());
            assertEquals(1, new ModelLaporanPenjualanPerBarang(app).findPartial("").size());
        }
    }
}
