/*
 * Tests postpaid phone bills. The number is sent for an inquiry, and the confirmation accepts an
 * admin fee only within the provider's range. The PIN is then entered and the sale is taken at the
 * register screen. The first test follows the payment into the stub backend and then reprints it
 * from the history. The second checks that a prepaid item left at the register is not carried into
 * the next bill's receipt.
 */
package org.lanvobex.kasirpintar.payment_pasca_pulsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.payment.Ppob;
import org.lanvobex.kasirpintar.payment.activity.DetailTransaksiPasca;
import org.lanvobex.kasirpintar.payment.activity.HomeActivity;
import org.lanvobex.kasirpintar.payment.activity.KonfirmasiPascaBayar;
import org.lanvobex.kasirpintar.payment.activity.KonfirmasiPraBayar;
import org.lanvobex.kasirpintar.payment.activity.PaymentPPOB;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomePascaPulsaTest {


    /** A postpaid phone bill: inquiry, admin fee in the allowed range, PIN, paid from the deposit, sold, reprinted from the history. */
    @Test
    public void aPostpaidBillIsPaidFromTheDepositWithAnAdminFeeInRange() {
        HomeActivity home = Ppob.home("pasca@contoh.id", 200000);
        Backend b = Ppob.server;
        home.findViewById(R.id.btn_pulsa_pasca).performClick();
        HomePascaPulsa pasca = waitFor(HomePascaPulsa.class);
        ((EditText) pasca.findViewById(R.id.edt_pasca_number)).setText("081298765432");
        pasca.findViewById(R.id.btn_kirim).performClick();
        KonfirmasiPascaBayar konfirmasi = waitFor(KonfirmasiPascaBayar.class);
        // the provider's bill: 105000, admin 2500 to 5000
        ((EditText) konfirmasi.findViewById(R.id.edt_admin)).setText("6000");
        // 6000 is above the 5000 ceiling, so the pay button is disabled and no payment can start.
        assertFalse(konfirmasi.findViewById(R.id.btn_bayar_payment).isEnabled());
        ((EditText) konfirmasi.findViewById(R.id.edt_admin)).setText("4000");
        konfirmasi.findViewById(R.id.btn_bayar_payment).performClick();
        Ppob.pin("1234");
        // After the PIN, the OK button of the dialog on the confirmation screen sends the payment.
        Ppob.click(konfirmasi, R.id.btn_OK);

        PaymentPPOB payment = waitFor(PaymentPPOB.class);
        // The register total is the bill plus the typed fee: 105000 + 4000 = 109000.
        assertEquals(109000.0, payment.totalTransaksi, 0.001);
        // Keys 1, 1, 0, 0, 0, 0 tender 110000, above the 109000 total.
        for (int id : new int[]{R.id.satu, R.id.satu, R.id.nol, R.id.nol, R.id.nol, R.id.nol}) payment.findViewById(id).performClick();
        payment.findViewById(R.id.linear_proses).performClick();
        waitUntil(() -> payment.findViewById(R.id.relative_sukses).getVisibility() == View.VISIBLE);
        Backend.Account a = b.byEmail("pasca@contoh.id");
        // The deposit is charged 107500 = 105000 + 2500, not the 4000 fee typed for the customer,
        // which leaves 92500.
        assertEquals(200000 - 107500, a.map("ppob").get("saldo"));
        // The backend's shared map keys the bill by product code and number, and its paid flag
        // shows the bill was settled.
        assertEquals(Boolean.TRUE, ((java.util.Map<?, ?>) b.shared.get("ppobBill:PP_HALO:081298765432")).get("paid"));

        // reprint from the history: the detail finds the sale by its invoice
        waitUntil(() -> !"null".equals(a.list("ppobHistory").get(0).get("invoice")));
        payment.findViewById(R.id.linear_finish).performClick();
        idle();
        home.findViewById(R.id.linear_history).performClick();
        waitUntil(() -> home.findViewById(R.id.list_history_payment) != null
                && ((ListView) home.findViewById(R.id.list_history_payment)).getAdapter() != null);
        ListView rows = home.findViewById(R.id.list_history_payment);
        // Clicking the row itself, not its re-purchase button, opens the transaction detail.
        rows.getAdapter().getView(0, null, rows).performClick();
        DetailTransaksiPasca detail = waitFor(DetailTransaksiPasca.class);
        shadowOf(detail).clickMenuItem(R.id.print);
        // The print menu item starts CetakStruk, and its KEY extra holds the receipt text that
        // names the product and the number.
        Intent print = shadowOf(app()).getNextStartedActivity();
        assertEquals(CetakStruk.class.getName(), print.getComponent().getClassName());
        assertTrue(print.getStringExtra("KEY").contains("PP_HALO - 081298765432"));
    }

    /** A prepaid item left unrecorded (Back on the register) must not be sold in place of the next postpaid bill. */
    @Test
    public void anItemLeftUnrecordedDoesNotReplaceTheNextBill() {
        HomeActivity home = Ppob.home("sisa@contoh.id", 200000);
        // The prepaid purchase goes through the PIN and reaches the register screen, where it is
        // then abandoned.
        KonfirmasiPraBayar pra = Ppob.buyCredit(home, "081234567890");
        Ppob.pin("1234");
        Ppob.click(pra, R.id.btn_OK);
        waitFor(PaymentPPOB.class);
        // Leaving the register here means the credit item is never recorded as a sale.
        back();

        home.findViewById(R.id.btn_pulsa_pasca).performClick();
        HomePascaPulsa pasca = waitFor(HomePascaPulsa.class);
        ((EditText) pasca.findViewById(R.id.edt_pasca_number)).setText("081311112222");
        pasca.findViewById(R.id.btn_kirim).performClick();
        KonfirmasiPascaBayar konfirmasi = waitFor(KonfirmasiPascaBayar.class);
        ((EditText) konfirmasi.findViewById(R.id.edt_admin)).setText("2500");
        konfirmasi.findViewById(R.id.btn_bayar_payment).performClick();
        Ppob.pin("1234");
        Ppob.click(konfirmasi, R.id.btn_OK);
        PaymentPPOB payment = waitFor(PaymentPPOB.class);
        // The first receipt line must be the new postpaid bill, not the abandoned credit; trim
        // removes the padding around the name.
        assertEquals("PP_HALO - 081311112222", payment.listStruk.get(0).getNama_barang().trim());
    }
}
