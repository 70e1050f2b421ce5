/*
 * Tests editing a saved sale from its receipt screen, CetakStruk, using fixtures that post a cash
 * sale or a debt for the customer Lina and open its receipt. Each test opens EditStruk from the
 * receipt's edit menu and changes lines through the line dialog. It then presses doneCheck and
 * doneCheck2, and reads the results from the sale the server stored and from the local data_barang
 * table. The last test swaps the saved token so one push is refused, then restores it to check
 * that the stock batches move exactly once.
 */
package org.lanvobex.kasirpintar.laporan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.lanvobex.kasirpintar.database.CustomerFixtures.*;
import static org.lanvobex.kasirpintar.printer.PrintFixtures.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.barang.activity.DatabaseActivity;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

/** Editing a saved sale from its receipt: lines changed and added, saved, pushed, stock moved. */
@RunWith(RobolectricTestRunner.class)
public class EditStrukTest {

    /**
     * Looks a line up by product code, so the tests don't depend on line order. A missing code
     * fails with that code as the message.
     */
    private static JSONObject line(JSONArray lines, String kode) throws Exception {
        for (int i = 0; i < lines.length(); i++) {
            if (lines.getJSONObject(i).getString("kode_barang").equals(kode)) return lines.getJSONObject(i);
        }
        throw new AssertionError(kode);
    }

    @Test
    public void anEditedReceiptIsSavedAndPushedAndMovesTheStock() throws Exception {
        Backend b = backend();
        Backend.Account a = account("struk.ubah@contoh.id", "rahasia123", "Toko Struk");
        linasSale(b, a, "tunai", 20000);
        CetakStruk struk = linasReceipt(store(a));
        shadowOf(struk).clickMenuItem(R.id.edit_struk);
        EditStruk edit = waitFor(EditStruk.class);
        ListView lines = edit.findViewById(R.id.listTransaksiBarang);
        // Tea (code 8991) can be either of the first two lines, so its position is found before it
        // is tapped.
        int teh = edit.transaksiBarang.get(0).getKode_barang().equals("8991") ? 0 : 1;
        lines.performItemClick(lines.getAdapter().getView(teh, null, lines), teh, teh);
        // Adds one tea, then continues.
        inDialog(R.id.tambah_barang).performClick();
        inDialog(R.id.lanjut).performClick();
        edit.findViewById(R.id.tambah_barang).performClick();
        RecyclerView products = waitFor(DatabaseActivity.class).findViewById(R.id.listDataBarang);
        int row = 0;
        while (!shown(row(products, row)).contains("Roti Bakar")) row++;
        tap(products, row);
        idle();
        inDialog(R.id.lanjut).performClick();
        idle();
        // doneCheck is pressed once before the reason is typed and once after, then doneCheck2
        // twice to save.
        edit.findViewById(R.id.doneCheck).performClick();
        ((android.widget.EditText) edit.findViewById(R.id.alasan)).setText("salah hitung");
        edit.findViewById(R.id.doneCheck).performClick();
        edit.findViewById(R.id.doneCheck2).performClick();
        edit.findViewById(R.id.doneCheck2).performClick();
        waitUntil(struk::isFinishing);

        // The server keeps the pushed sale under its timestamp, and its data_transaksi is a JSON
        // string that is parsed here.
        Map<?, ?> pushed = (Map<?, ?>) a.map("transaksi").get("2024-05-06 07:08:09");
        JSONObject sale = new JSONObject((String) pushed.get("data_transaksi"));
        assertEquals("salah hitung", sale.getString("alasan"));
        JSONObject tea = line(sale.getJSONArray("data_transaksi"), "8991");
        // Tea rose to 3, with its add-on discount 0 and its stock batch entry 3.
        assertEquals(3, tea.getDouble("banyak_barang"), 0);
        assertEquals(0, tea.getJSONArray("add_on").getJSONObject(0).getDouble("diskon"), 0);
        assertEquals(3, tea.getJSONArray("barang_stok").getJSONObject(0).getDouble("stok"), 0);
        JSONObject roti = line(sale.getJSONArray("data_transaksi"), "7001");
        assertEquals(2, roti.getDouble("banyak_barang"), 0);
        // Two rolls with 6000 profit, that is 3000 each.
        assertEquals(6000, roti.getDouble("sub_untung"), 0);
        // Local stock moves too: tea to 9, rolls to 4.
        assertEquals("9", one("select stok from data_barang where kode_barang = '8991'"));
        assertEquals("4", one("select stok from data_barang where kode_barang = '7001'"));
    }

    @Test
    public void aDebtsReceiptOpensForEditing() {
        Backend b = backend();
        Backend.Account a = account("struk.utang@contoh.id", "rahasia123", "Toko Struk");
        customerOnServer(b, a, "Lina", "lina@contoh.id", "0815");
        // A 50000 debt with a due date gives a receipt whose first line is named after the debt.
        debtOnServer(b, a, "Lina", "lina@contoh.id", 50000, "2024-03-01 10:00:00", "08/03/2024");
        CetakStruk struk = linasReceipt(store(a));
        shadowOf(struk).clickMenuItem(R.id.edit_struk);
        EditStruk edit = waitFor(EditStruk.class);
        assertFalse(edit.isFinishing());
        assertEquals("piutang Lina", edit.transaksiBarang.get(0).getNama_barang());
    }

    /**
     * Backend, account, a 20000 cash sale, its receipt and the edit screen, for tests that need
     * nothing else.
     */
    private static EditStruk openLinasEdit(String email) {
        Backend b = backend();
        Backend.Account a = account(email, "rahasia123", "Toko Struk");
        linasSale(b, a, "tunai", 20000);
        CetakStruk struk = linasReceipt(store(a));
        shadowOf(struk).clickMenuItem(R.id.edit_struk);
        return waitFor(EditStruk.class);
    }

    @Test
    public void anEmptyDiscountFieldCountsAsZero() {
        EditStruk edit = openLinasEdit("struk.kosong@contoh.id");
        edit.findViewById(R.id.doneCheck).performClick();
        ((EditText) edit.findViewById(R.id.diskon)).setText("");
        edit.findViewById(R.id.doneCheck2).performClick();
        assertEquals(0, edit.diskon, 0);
    }

    @Test
    public void aRefusedPushLeavesTheStockBatchesAndTheRetryMovesThemOnce() throws Exception {
        EditStruk edit = openLinasEdit("struk.ulang@contoh.id");
        ListView lines = edit.findViewById(R.id.listTransaksiBarang);
        int teh = edit.transaksiBarang.get(0).getKode_barang().equals("8991") ? 0 : 1;
        lines.performItemClick(lines.getAdapter().getView(teh, null, lines), teh, teh);
        // Removes one tea.
        inDialog(R.id.kurang_barang).performClick();
        inDialog(R.id.lanjut).performClick();
        idle();
        String sql = "select data_stok from data_barang where kode_barang = '8991'";
        // The tea's stock batches as JSON before saving, compared again after the refused push.
        String before = one(sql);
        edit.findViewById(R.id.doneCheck).performClick();
        edit.findViewById(R.id.doneCheck2).performClick();
        String token = prefs().getString("token", "");
        // The backend refuses the token "ditolak", so this push fails. The notification posted for
        // the failure marks when the attempt has finished.
        prefs().edit().putString("token", "ditolak").commit();
        edit.findViewById(R.id.doneCheck2).performClick();
        waitUntil(() -> !shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
        assertEquals(before, one(sql));
        // Restoring the original token lets the retry succeed.
        prefs().edit().putString("token", token).commit();
        edit.findViewById(R.id.doneCheck2).performClick();
        waitUntil(edit::isFinishing);
        // After the one successful push, the first batch's sm reads 9.
        assertEquals(9, new JSONArray(one(sql)).getJSONObject(0).getDouble("sm"), 0);
    }
}
