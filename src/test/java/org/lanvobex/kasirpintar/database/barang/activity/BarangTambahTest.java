package org.lanvobex.kasirpintar.database.barang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.barang.model.DataBarang;
import org.lanvobex.kasirpintar.database.barang.sqlite.ModelBarang;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class BarangTambahTest {

    static DatabaseActivity products(String email) {
        account(email, "rahasia123", "Toko");
        MainActivity main = logIn(email, "rahasia123");
        ListView menu = main.findViewById(R.id.list_pengaturan);
        menu.getAdapter().getView(0, null, menu).performClick();
        return (DatabaseActivity) waitForNext();
    }

    @Test
    public void aTypedProductIsSavedAndPushed() {
        Backend b = backend();
        DatabaseActivity list = products("tambah@contoh.id");
        list.findViewById(R.id.fab).performClick();
        Activity form = waitForNext();
        ((EditText) form.findViewById(R.id.editKodeBarang)).setText("BRG001");
        ((EditText) form.findViewById(R.id.editNamaBarang)).setText("Gula Pasir");
        ((EditText) form.findViewById(R.id.editJumlah)).setText("12");
        ((EditText) form.findViewById(R.id.editHargaBeli)).setText("10000");
        ((EditText) form.findViewById(R.id.editHargaJual)).setText("12500");
        form.findViewById(R.id.btnTambahDataBarang).performClick();
        waitUntil(form::isFinishing);
        DataBarang row = new ModelBarang(app()).findByKodeBarang("BRG001");
        assertEquals(12.0, row.getStok(), 0);
        Map<String, Object> server = b.byEmail("tambah@contoh.id").map("barang");
        assertTrue(server.containsKey("BRG001"));
    }
}
