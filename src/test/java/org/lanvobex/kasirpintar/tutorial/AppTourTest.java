/*
 * Drives a new store through its first-run tour against a stub backend under Robolectric.
 * Onboarding saves the store, the welcome dialog is accepted and the tour's drawer hints are
 * acknowledged. An item is then added through the tutorial form and sold twice in the tutorial
 * sale screen. The test checks the sale in the local transaksi_barang table, the receipt counter
 * in preferences, and the item and transaction on the server's copy of the account. Every step
 * waits for the screen that the previous click opens, so the order cannot change.
 */
package org.lanvobex.kasirpintar.tutorial;

import static org.junit.Assert.*;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.DataTokoSimpleTest;
import org.lanvobex.kasirpintar.MainActivityTest;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.sqlite.ModelAllTable;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

/** The first-run tour of a new store: the drawer, adding an item, and selling it. */
@RunWith(RobolectricTestRunner.class)
public class AppTourTest {

    @Test
    public void aNewStoresTourAddsAnItemAndSellsIt() throws Exception {
        // b is kept so that the server side of the account can be read at the end.
        Backend b = backend();
        DataTokoSimpleTest.save(DataTokoSimpleTest.onboarding("tur@contoh.id"), "Warung Tur");
        // The OK button is pressed only once the dialog with a cancel button is showing.
        waitUntil(() -> inDialog(R.id.btn_cancel) != null);
        inDialog(R.id.btn_ok).performClick();
        AppTour tour = waitFor(AppTour.class);
        // The four drawer hints are acknowledged in this order before the management step is
        // reached.
        for (int ok : new int[]{R.id.tvManajemenOK, R.id.tvLaporanOK, R.id.tvSettingOK, R.id.tvOlshopOK}) {
            MainActivityTest.item(tour, ok).performClick();
        }
        idle();
        ((DatabaseTutorial) tour.getSupportFragmentManager().findFragmentById(R.id.frame_container)).okManajemen.performClick();
        waitFor(DatabaseActivityTutorial.class).findViewById(R.id.btnTambah).performClick();
        BarangTambahTutorial add = waitFor(BarangTambahTutorial.class);
        // Rows pair with ids by index: code TUR01, name Kopi Tubruk, stock 10, buying price 3500
        // and selling price 5000.
        String[][] fields = {{"TUR01"}, {"Kopi Tubruk"}, {"10"}, {"3500"}, {"5000"}};
        int[] ids = {R.id.edtKode, R.id.edtNamaBarang, R.id.edtStok, R.id.edtHargaBeli, R.id.edtHargaJual};
        for (int i = 0; i < ids.length; i++) ((EditText) add.findViewById(ids[i])).setText(fields[i][0]);
        // Going back with a filled form must not close it, which the assert checks before the form
        // is saved.
        back();
        assertFalse(add.isFinishing());
        add.findViewById(R.id.btnTambahBarang).performClick();
        // The test waits for step 7 of the tour, then expects TUR01 in the account's barang map on
        // the server.
        waitUntil(() -> tour.currentStep == 7);
        assertTrue(b.byEmail("tur@contoh.id").map("barang").containsKey("TUR01"));

        MainActivityTest.item(tour, R.id.tvTransaksiOK).performClick();
        TutorialTransaksi sale = waitFor(TutorialTransaksi.class);
        ListView items = sale.findViewById(R.id.pencarian_barang);
        // Two taps on the first row sell 2 × 5000, which gives the total of 10000 checked below.
        for (int tap = 0; tap < 2; tap++) items.performItemClick(items.getChildAt(0), 0, 0);
        sale.findViewById(R.id.kotak_tunai).performClick();
        sale.findViewById(R.id.btn_bayar).performClick();
        // The keypad keys dua, nol and nol_tiga enter the cash paid before the sale is sent.
        for (int key : new int[]{R.id.dua, R.id.nol, R.id.nol_tiga}) sale.findViewById(key).performClick();
        sale.findViewById(R.id.linearSend).performClick();

        // The first row of transaksi_barang is read; its data_transaksi column holds JSON whose
        // data_transaksi array lists the sold lines.
        try (Cursor c = new ModelAllTable(app()).getReadableDatabase().rawQuery("select total, data_transaksi from transaksi_barang", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(10000, c.getDouble(0), 0.001);
            JSONObject line = new JSONObject(c.getString(1)).getJSONArray("data_transaksi").getJSONObject(0);
            assertEquals("Kopi Tubruk", line.getString("nama_barang"));
            assertEquals(2, line.getInt("banyak_barang"));
        }
        // id_struk reads 0 when unset, so 1 here follows from the single sale.
        assertEquals(1, prefs().getInt("id_struk", 0));
        // The server's transaksi map is polled until it exists and is not empty, because the
        // upload can finish after the local save.
        waitUntil(() -> b.byEmail("tur@contoh.id").data.get("transaksi") != null
                && !((java.util.Map<?, ?>) b.byEmail("tur@contoh.id").data.get("transaksi")).isEmpty());
    }
}
