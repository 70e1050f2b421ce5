/*
 * Tests the unpaid PPOB purchase screen. unpaidPurchase builds one through the Ppob helpers: it
 * buys phone credit with a 3000 deposit, gives the PIN, goes back and opens the first history row,
 * which must read Belum Bayar. One test then raises the deposit on the server account and pays
 * from the detail screen. The other cancels there and checks ppobHistory on Ppob.server.
 */
package org.lanvobex.kasirpintar.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.payment.Ppob;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class DetailTransaksiPraTest {

    /** Tries to buy phone credit with too small a deposit, then opens the unpaid purchase from the history. */
    private static DetailTransaksiPra unpaidPurchase(String email) {
        HomeActivity home = Ppob.home(email, 3000);
        KonfirmasiPraBayar konfirmasi = Ppob.buyCredit(home, "081234567890");
        // The payment fails on the small deposit, and the confirmation screen finishing marks the
        // end of that attempt.
        Ppob.pin("1234");
        waitUntil(konfirmasi::isFinishing);
        // back() returns to the PPOB home whose history tile is clicked next.
        back();
        home.findViewById(R.id.linear_history).performClick();
        // The history list's adapter appears only after loading, so both the view and its adapter
        // are waited for.
        waitUntil(() -> home.findViewById(R.id.list_history_payment) != null && ((ListView) home.findViewById(R.id.list_history_payment)).getAdapter() != null);
        ListView rows = home.findViewById(R.id.list_history_payment);
        assertEquals("Belum Bayar", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_status)).getText().toString());
        rows.getAdapter().getView(0, null, rows).performClick();
        return waitFor(DetailTransaksiPra.class);
    }

    /** A purchase refused for a short deposit waits unpaid in the history and is paid there once the deposit suffices. */
    @Test
    public void anUnpaidPurchaseIsPaidFromTheHistory() {
        DetailTransaksiPra detail = unpaidPurchase("tunda.ppob@contoh.id");
        Backend.Account a = Ppob.server.byEmail("tunda.ppob@contoh.id");
        // The refused purchase took nothing from the 3000.
        assertEquals(3000, a.map("ppob").get("saldo"));
        // Raising the deposit on the server account lets the same purchase go through.
        a.map("ppob").put("saldo", 100000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_harga_jual).getVisibility());
        ((EditText) detail.findViewById(R.id.edit_harga_jual)).setText("7000");
        detail.findViewById(R.id.btn_bayar_payment).performClick();
        Ppob.pin("1234");
        waitUntil(detail::isFinishing);
        // The server deducts 5600, not the 7000 typed as the selling price: 100000 − 5600 = 94400.
        assertEquals(100000 - 5600, a.map("ppob").get("saldo"));
        assertEquals(2, a.list("ppobHistory").get(0).get("status"));
    }

    /** A cancelled purchase is marked so on the server and can no longer be paid. */
    @Test
    public void aCancelledPurchaseCanNoLongerBePaid() {
        DetailTransaksiPra detail = unpaidPurchase("batal@contoh.id");
        detail.findViewById(R.id.btn_batal_payment).performClick();
        // Ppob.click waits for the confirm dialog owned by this detail screen before tapping ya.
        Ppob.click(detail, R.id.ya);
        waitUntil(detail::isFinishing);
        Backend.Account a = Ppob.server.byEmail("batal@contoh.id");
        assertEquals(-99, a.list("ppobHistory").get(0).get("status"));
        // With the detail screen finished, the PPOB home is the top activity again.
        HomeActivity home = (HomeActivity) top();
        home.findViewById(R.id.linear_history).performClick();
        waitUntil(() -> home.findViewById(R.id.list_history_payment) != null && ((ListView) home.findViewById(R.id.list_history_payment)).getAdapter() != null);
        ListView rows = home.findViewById(R.id.list_history_payment);
        assertEquals("Dibatalkan", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_status)).getText().toString());
        rows.getAdapter().getView(0, null, rows).performClick();
        // When reopened, the cancelled purchase shows no pay button.
        assertNotEquals(View.VISIBLE, waitFor(DetailTransaksiPra.class).findViewById(R.id.btn_bayar_payment).getVisibility());
    }
}
