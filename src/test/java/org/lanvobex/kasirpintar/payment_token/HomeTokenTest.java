/*
 * Tests PLN token purchases. buyToken runs a purchase from the home screen to the history and
 * checks on the way that the confirmation looks up the meter and shows its owner. The tests then
 * use the history row either to open its detail or to buy again. From the detail the token can be
 * sold at the register with an admin fee, which must lie within a range and must not be empty.
 */
package org.lanvobex.kasirpintar.payment_token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.payment.Ppob;
import org.lanvobex.kasirpintar.payment.activity.DetailTransaksiPra;
import org.lanvobex.kasirpintar.payment.activity.HomeActivity;
import org.lanvobex.kasirpintar.payment.activity.InquiryPayment;
import org.lanvobex.kasirpintar.payment.activity.KonfirmasiPraBayar;
import org.lanvobex.kasirpintar.payment.activity.PaymentPPOB;
import org.lanvobex.kasirpintar.payment.activity.RepeatPurchase;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeTokenTest {

    /** Buys a PLN token for meter 123456789012 and returns the history the app opens afterwards. */
    private static HomeActivity buyToken(HomeActivity home) {
        home.findViewById(R.id.btn_token).performClick();
        HomeToken token = waitFor(HomeToken.class);
        ((EditText) token.findViewById(R.id.nomor_token)).setText("123456789012");
        token.findViewById(R.id.kirim_pre).performClick();
        InquiryPayment inquiry = waitFor(InquiryPayment.class);
        ListView list = inquiry.findViewById(R.id.list_produk);
        list.getAdapter().getView(0, null, list).findViewById(R.id.linear_produk).performClick();
        KonfirmasiPraBayar konfirmasi = waitFor(KonfirmasiPraBayar.class);
        // The owner section appears only after the meter inquiry has answered, so the name is read
        // after this wait.
        waitUntil(() -> konfirmasi.findViewById(R.id.linear_pln_pra_inquiry).getVisibility() == View.VISIBLE);
        // The expected owner name ends in 9012, the last four digits of the meter.
        assertEquals("PELANGGAN 9012", ((TextView) konfirmasi.findViewById(R.id.tv_inquiry_nama)).getText().toString());
        konfirmasi.findViewById(R.id.btn_bayar_payment).performClick();
        return Ppob.history(konfirmasi);
    }

    /**
     * A PLN token: the meter's owner is shown before paying, the purchase lands in the history (found by the
     * filter), whose detail shows the token and adds the sale to the register with an admin fee in range.
     */
    @Test
    public void aPlnTokenIsBoughtFoundInTheHistoryAndSoldWithAnAdminFee() {
        HomeActivity history = buyToken(Ppob.home("token@contoh.id", 30000));
        Backend b = Ppob.server;
        ListView rows = history.findViewById(R.id.list_history_payment);
        ((EditText) history.findViewById(R.id.edt_filter)).setText("Top Up");
        // A filter that matches no row shows the empty-list notice.
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_null_transaksi).getVisibility());
        ((EditText) history.findViewById(R.id.edt_filter)).setText("PLN20");
        // The filter PLN20 leaves exactly the one token bought.
        assertEquals(1, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).performClick();

        DetailTransaksiPra detail = waitFor(DetailTransaksiPra.class);
        Backend.Account a = b.byEmail("token@contoh.id");
        // 30000 - 21500 = 8500 is left on the deposit.
        assertEquals(30000 - 21500, a.map("ppob").get("saldo"));
        String stroom = ((TextView) detail.findViewById(R.id.tv_detail_stroom)).getText().toString();
        // The token shown in the detail must appear in the stored json_result of the history
        // entry.
        assertTrue(a.list("ppobHistory").get(0).get("json_result").toString().contains(stroom));
        ((EditText) detail.findViewById(R.id.edt_admin)).setText("9000");
        // A fee of 9000 is outside the allowed range, so adding is disabled; 3000 is inside it.
        assertFalse(detail.findViewById(R.id.btn_add_transaksi).isEnabled());
        ((EditText) detail.findViewById(R.id.edt_admin)).setText("3000");
        detail.findViewById(R.id.btn_add_transaksi).performClick();
        PaymentPPOB payment = waitFor(PaymentPPOB.class);
        // The register total is 23000 = 20000 for the token + the 3000 fee.
        assertEquals(23000.0, payment.totalTransaksi, 0.001);
    }

    /** Buying a PLN token again from the history hands the meter number on, so its owner is shown again. */
    @Test
    public void aRepeatedPlnTokenShowsTheMetersOwnerAgain() {
        HomeActivity history = buyToken(Ppob.home("ulang@contoh.id", 60000));
        ListView rows = history.findViewById(R.id.list_history_payment);
        // The re-purchase button inside the row, not the row itself, starts the repeat.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_re_purchase).performClick();
        waitFor(RepeatPurchase.class).findViewById(R.id.btn_send_payment).performClick();
        KonfirmasiPraBayar konfirmasi = waitFor(KonfirmasiPraBayar.class);
        waitUntil(() -> konfirmasi.findViewById(R.id.linear_pln_pra_inquiry).getVisibility() == View.VISIBLE);
        // The meter number handed to the repeat is looked up again and shown on the confirmation.
        assertEquals("123456789012", ((TextView) konfirmasi.findViewById(R.id.tv_inquiry_nometer)).getText().toString());
    }

    /**
     * An empty fee field must disable adding just as an out-of-range fee does; 3000 enables the
     * button first, so the test checks the change.
     */
    @Test
    public void aClearedAdminFeeDisablesAddingTheToken() {
        // A deposit of 30000 covers the 21500 token.
        HomeActivity history = buyToken(Ppob.home("admin.kosong@contoh.id", 30000));
        ListView rows = history.findViewById(R.id.list_history_payment);
        rows.getAdapter().getView(0, null, rows).performClick();
        DetailTransaksiPra detail = waitFor(DetailTransaksiPra.class);
        ((EditText) detail.findViewById(R.id.edt_admin)).setText("3000");
        assertTrue(detail.findViewById(R.id.btn_add_transaksi).isEnabled());
        ((EditText) detail.findViewById(R.id.edt_admin)).setText("");
        assertFalse(detail.findViewById(R.id.btn_add_transaksi).isEnabled());
    }
}
