/*
 * Tests deposit top-ups from the PPOB home. choose opens the top-up screen, picks 100,000, then
 * selects a payment method and a partner row, and each test continues from KonfirmasiTopUp to that
 * method's own screen. The stub backend plays the payment gateway, and gatewayPays calls its pay
 * URL for an order so a test can see when the deposit is credited. newestTopUp reopens the latest
 * top-up from the history so it can be paid or cancelled. The last two tests check the amount
 * limits on the top-up screen.
 */
package org.lanvobex.kasirpintar.payment_topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.billing.DetailPembayaranNicepay;
import org.lanvobex.kasirpintar.config.CurrencyFormater;
import org.lanvobex.kasirpintar.ewallet.EwalletActivity;
import org.lanvobex.kasirpintar.payment.Ppob;
import org.lanvobex.kasirpintar.payment.activity.DetailPembayaranQRIS;
import org.lanvobex.kasirpintar.payment.activity.DetailTransaksiTopUp;
import org.lanvobex.kasirpintar.payment.activity.HomeActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class KonfirmasiTopUpTest {

    /** From the PPOB home: a 100,000 top-up, the given method and the partner in the given row of its list. */
    static KonfirmasiTopUp choose(HomeActivity home, int method, int list, int row) {
        home.findViewById(R.id.btn_isi_saldo).performClick();
        HomeTopUp topUp = waitFor(HomeTopUp.class);
        // Waits for the current deposit to load before an amount is chosen; the limit test shows
        // that the refusal depends on it.
        waitUntil(() -> topUp.saldoPpob != null);
        topUp.findViewById(R.id.topup100).performClick();
        KonfirmasiTopUp k = waitFor(KonfirmasiTopUp.class);
        // Waits until the method lists are ready, with the QRIS adapter built and the e-wallet
        // status fetched.
        waitUntil(() -> k.qrisAdapter != null && !k.ewalletStatus.isEmpty());
        k.findViewById(method).performClick();
        RecyclerView rv = k.findViewById(list);
        // A RecyclerView creates view holders only once it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.linear_mitra_ppob).performClick();
        idle();
        return k;
    }

    /** Opens the newest top-up of the history. */
    static DetailTransaksiTopUp newestTopUp(HomeActivity home) {
        home.findViewById(R.id.linear_history).performClick();
        waitUntil(() -> home.findViewById(R.id.list_history_payment) != null
                && ((ListView) home.findViewById(R.id.list_history_payment)).getAdapter() != null);
        ListView rows = home.findViewById(R.id.list_history_payment);
        // Row 0 is the newest history entry.
        rows.getAdapter().getView(0, null, rows).performClick();
        return waitFor(DetailTransaksiTopUp.class);
    }

    private static String lastToast() {
        // Reads the text view R.id.text inside the toast's custom view, so only toasts built with
        // that layout can be read here.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    static void gatewayPays(Map<String, Object> order) throws Exception {
        // Opening and closing the stream sends one GET to the stub's pay URL for the order's
        // order_id, which marks the order paid as the gateway would.
        new URL(Ppob.server.url() + "web/gateway/" + order.get("order_id") + "/pay").openStream().close();
    }

    /** QRIS: the QR to pay shows the amount with its fee; the deposit grows only once the gateway reports it paid. */
    @Test
    public void aQrisTopUpIsAddedWhenTheGatewayReportsItPaid() throws Exception {
        HomeActivity home = Ppob.home("qris@contoh.id", 50000);
        KonfirmasiTopUp k = choose(home, R.id.payment_QRIS, R.id.recycler_QRIS, 0);
        k.findViewById(R.id.lanjutkan).performClick();
        DetailPembayaranQRIS qris = waitFor(DetailPembayaranQRIS.class);
        // The amount to pay includes the fee, 100000 + 700 = 100700, formatted the way the app
        // formats currency.
        assertEquals(CurrencyFormater.curNumber(qris, 100700.0), ((TextView) qris.findViewById(R.id.tv_nominal)).getText().toString());
        Backend.Account a = Ppob.server.byEmail("qris@contoh.id");
        Map<String, Object> order = a.list("ppobHistory").get(0);
        // The order exists, but nothing is credited while it waits for payment.
        assertEquals(50000, a.map("ppob").get("saldo"));

        qris.findViewById(R.id.l_back).performClick();
        idle();
        newestTopUp(home).findViewById(R.id.btn_bayar_payment).performClick();
        // Paying again from the history reuses the same order's referensi_id, so no second order
        // is made.
        assertEquals(order.get("referensi_id"), waitFor(DetailPembayaranQRIS.class).payment.getReferensi_id());
        gatewayPays(order);
        // 50000 + 100000 = 150000 once the gateway pays, and the order's status becomes 2.
        assertEquals(150000, a.map("ppob").get("saldo"));
        assertEquals(2, order.get("status"));
    }

    /** A virtual account shows its number; a top-up cancelled from the history is never credited by the gateway. */
    @Test
    public void aVirtualAccountShowsItsNumberAndACancelledTopUpIsNeverCredited() throws Exception {
        HomeActivity home = Ppob.home("va@contoh.id", 0);
        Backend.Account a = Ppob.server.byEmail("va@contoh.id");
        // Marks the account's e-wallet data as valid, so the virtual account proceeds instead of
        // asking for the form as in the minimarket test.
        a.data.put("ewallet", "valid");
        choose(home, R.id.payment_bank, R.id.recycler_virtual_account, 0).findViewById(R.id.lanjutkan).performClick();
        DetailPembayaranNicepay va = waitFor(DetailPembayaranNicepay.class);
        Map<String, Object> order = a.list("ppobHistory").get(0);
        // The shown account number must appear as the vacctNo parameter in the order's json_pra;
        // the & on both sides rule out a partial match.
        assertTrue(((String) order.get("json_pra")).contains("&vacctNo=" + ((TextView) va.findViewById(R.id.tvNoPembayaran)).getText() + "&"));
        assertEquals("Mandiri", ((TextView) va.findViewById(R.id.tvVia)).getText().toString());

        va.findViewById(R.id.l_back).performClick();
        idle();
        DetailTransaksiTopUp detail = newestTopUp(home);
        detail.findViewById(R.id.btn_batal_payment).performClick();
        Ppob.click(detail, R.id.ya);
        // The wait makes the cancellation finish before the gateway tries to pay.
        waitUntil(detail::isFinishing);
        gatewayPays(order);
        // The later gateway call leaves the cancelled order at status -99 and the deposit at 0.
        assertEquals(-99, order.get("status"));
        assertEquals(0, a.map("ppob").get("saldo"));
    }

    /** Virtual account and minimarket need the e-wallet data first: the app offers that form and sends nothing. */
    @Test
    public void aMinimarketPaymentAsksForTheEwalletDataFirst() {
        HomeActivity home = Ppob.home("kyc@contoh.id", 0);
        KonfirmasiTopUp k = choose(home, R.id.payment_minimarket, R.id.recycler_minimarket, 0);
        k.findViewById(R.id.lanjutkan).performClick();
        // Accepting the dialog opens the e-wallet form, and no order appears in the history.
        Ppob.click(k, R.id.ya);
        assertTrue(waitForNext() instanceof EwalletActivity);
        assertTrue(Ppob.server.byEmail("kyc@contoh.id").list("ppobHistory").isEmpty());
    }

    /** A card payment opens the gateway's page in the browser; paying there adds the amount without the fee. */
    @Test
    public void aCardTopUpOpensTheGatewaysPage() throws Exception {
        HomeActivity home = Ppob.home("kartu@contoh.id", 20000);
        KonfirmasiTopUp k = choose(home, R.id.payment_creditcard, R.id.recycler_credit_card, 0);
        k.findViewById(R.id.lanjutkan).performClick();
        waitUntil(k::isFinishing);
        Intent browser = shadowOf(app()).getNextStartedActivity();
        Backend.Account a = Ppob.server.byEmail("kartu@contoh.id");
        Map<String, Object> order = a.list("ppobHistory").get(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The order's keterangan holds the gateway page address that the browser is opened with.
        assertEquals(order.get("keterangan"), browser.getDataString());
        assertEquals(5400, order.get("harga_admin"));
        gatewayPays(order);
        // The fee is 5400, but the deposit grows by the 100000 alone: 20000 + 100000 = 120000.
        assertEquals(120000, a.map("ppob").get("saldo"));
    }

    /** OVO asks for the wallet's phone number and has the gateway push the payment to it (the app calls the link). */
    @Test
    public void anOvoTopUpIsPushedToTheWalletsNumber() {
        HomeActivity home = Ppob.home("ovo@contoh.id", 0);
        KonfirmasiTopUp k = choose(home, R.id.payment_ewallet, R.id.recycler_ewallet, 0);
        k.findViewById(R.id.lanjutkan).performClick();
        ((EditText) inDialog(R.id.isi)).setText("081234567890");
        Ppob.click(k, R.id.ya);
        Backend.Account a = Ppob.server.byEmail("ovo@contoh.id");
        // Waits until the order exists and the app has called that order's gateway link.
        waitUntil(() -> !a.list("ppobHistory").isEmpty()
                && !Ppob.server.received("web/gateway/" + a.list("ppobHistory").get(0).get("order_id")).isEmpty());
        assertEquals("OVOE", a.list("ppobHistory").get(0).get("detail_metode"));
        // Takes the last top-up request with mitra_code OVOE and checks that it carried the typed
        // phone number.
        assertEquals("081234567890", Ppob.server.received("adonis/ppob/topup").stream()
                .filter(r -> r.param("mitra_code").equals("OVOE")).reduce((x, y) -> y).get().param("no_hp"));
    }

    /** The deposit may not pass 1,000,000 after a top-up, and a typed amount must be at least 100,000. */
    @Test
    public void theDepositLimitsAreCheckedBeforeAMethodIsChosen() {
        // 950000 + 100000 = 1050000 passes the 1000000 cap, so the preset amount is refused.
        Ppob.home("batas@contoh.id", 950000).findViewById(R.id.btn_isi_saldo).performClick();
        HomeTopUp topUp = waitFor(HomeTopUp.class);
        waitUntil(() -> topUp.saldoPpob != null);
        topUp.findViewById(R.id.topup100).performClick();
        assertEquals("Deposit melebihi batas maksimal (RP 1.000.000)", lastToast());
        ((EditText) topUp.findViewById(R.id.edittext_topup)).setText("50000");
        topUp.findViewById(R.id.isi_saldo).performClick();
        // 50000 is below the 100000 minimum for a typed amount.
        assertEquals("Nominal Minimum Rp 100.000", lastToast());
        idle();
        // Neither refusal starts another screen.
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
    }

    /**
     * The typed 99999999999 is larger than Integer.MAX_VALUE (2147483647), yet the app answers
     * with the maximum warning rather than failing.
     */
    @Test
    public void aHugeTypedTopUpShowsTheMaximumWarning() {
        HomeActivity home = Ppob.home("besar@contoh.id", 50000);
        home.findViewById(R.id.btn_isi_saldo).performClick();
        HomeTopUp topUp = waitFor(HomeTopUp.class);
        waitUntil(() -> topUp.saldoPpob != null);
        ((EditText) topUp.findViewById(R.id.edittext_topup)).setText("99999999999");
        topUp.findViewById(R.id.isi_saldo).performClick();
        assertEquals("Nominal Maksimal Rp 1.000.000", lastToast());
    }
}
