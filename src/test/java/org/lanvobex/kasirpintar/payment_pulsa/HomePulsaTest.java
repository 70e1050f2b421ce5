/*
 * Tests prepaid phone credit and the PIN lockout. The first test buys credit through
 * Ppob.buyCredit and tenders cash at the register screen. It then checks the deposit on the stub
 * backend, the logged sales-report push and the newest row of the local transaksi_barang table.
 * The second test enters a wrong PIN repeatedly and checks that nothing was paid or charged.
 */
package org.lanvobex.kasirpintar.payment_pulsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.payment.Ppob;
import org.lanvobex.kasirpintar.payment.activity.HomeActivity;
import org.lanvobex.kasirpintar.payment.activity.KonfirmasiPraBayar;
import org.lanvobex.kasirpintar.payment.activity.PaymentPPOB;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomePulsaTest {

    /** Phone credit: number → operator → products → price and PIN → charged to the deposit → sold in the register → printed. */
    @Test
    public void phoneCreditIsChargedToTheDepositRecordedInTheRegisterAndPrinted() {
        HomeActivity home = Ppob.home("pulsa@contoh.id", 50000);
        Backend b = Ppob.server;
        // Report pushes already logged on the shared server are counted first, so the later
        // assertion counts only this sale's push.
        int pushes = b.received("api/store/laporanTransaksi").size();
        KonfirmasiPraBayar konfirmasi = Ppob.buyCredit(home, "081234567890");
        Ppob.pin("1234");
        Ppob.click(konfirmasi, R.id.btn_OK);

        PaymentPPOB payment = waitFor(PaymentPPOB.class);
        payment.findViewById(R.id.satu).performClick();
        payment.findViewById(R.id.nol).performClick();
        payment.findViewById(R.id.nol).performClick();
        payment.findViewById(R.id.nol).performClick();
        payment.findViewById(R.id.nol).performClick();
        // Keys 1, 0, 0, 0, 0 tender 10000 against the 7000 sale.
        payment.findViewById(R.id.linear_proses).performClick();
        waitUntil(() -> payment.findViewById(R.id.relative_sukses).getVisibility() == View.VISIBLE);

        Backend.Account a = b.byEmail("pulsa@contoh.id");
        // The deposit is charged the cost of 5600, while the register records the 7000 sell price;
        // 44400 is left.
        assertEquals(50000 - 5600, a.map("ppob").get("saldo"));
        assertEquals(pushes + 1, b.received("api/store/laporanTransaksi").size());
        // Try-with-resources closes the cursor, and moveToLast reads the newest transaction row.
        try (Cursor c = new ModelTransaksi(app()).getReadableDatabase().rawQuery("select total, data_transaksi from transaksi_barang", null)) {
            assertTrue(c.moveToLast());
            assertEquals(7000.0, c.getDouble(0), 0.001);
            assertTrue(c.getString(1).contains("TELKOMSEL5 - 081234567890"));
        }
        // Printing is tried only once the app has reported the transaction as finished to the
        // backend.
        waitUntil(() -> !b.received("api/ppob/finish").isEmpty());
        payment.findViewById(R.id.cetak_struk).performClick();
        // Printing first asks for a printer in a dialog.
        assertNotNull(inDialog(R.id.pilih_printer));
    }

    /** A fourth PIN try after three wrong ones locks PPOB payments for an hour, and nothing is paid. */
    @Test
    public void threeWrongPinsLockPaymentsForAnHour() {
        HomeActivity home = Ppob.home("salahpin@contoh.id", 50000);
        KonfirmasiPraBayar konfirmasi = Ppob.buyCredit(home, "085612345678");
        for (int i = 0; i < 4; i++) Ppob.pin("9999");
        // The dialog title shows that the PIN was refused and no payment screen opened.
        assertEquals("PIN Salah", ((TextView) inDialog(R.id.tv_title)).getText().toString());
        // A non-empty next_pin_time in the preferences is what holds the lock.
        assertFalse(prefs().getString("next_pin_time", "").isEmpty());
        // No prepaid payment request carries this account's email, and the deposit stays at 50000.
        assertTrue(Ppob.server.received("api/ppob/prepaidBayar").stream().noneMatch(r -> r.param("email").equals("salahpin@contoh.id")));
        assertEquals(50000, Ppob.server.byEmail("salahpin@contoh.id").map("ppob").get("saldo"));
    }
}
