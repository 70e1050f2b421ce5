/*
 * Robolectric tests of taking non-cash payment at the cashier. `gateways` builds a server account
 * whose store lists Cash, OVO and QRIS and has both gateways enabled, and `method` picks one of
 * those methods from the keypad's dialog. The cart and keypad steps come from TransaksiTest's
 * helpers. Each test then plays the payment provider by changing records in the Backend account's
 * "qris" or "ovo" lists and waits for the app to react. Results are read from the sale saved in
 * the device database and from what the server received.
 */
package org.lanvobex.kasirpintar.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.lanvobex.kasirpintar.transaction.TransaksiTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.ewallet.EwalletActivity;
import org.lanvobex.kasirpintar.transaction.activity.PengaturanMetodePembayaran;
import org.lanvobex.kasirpintar.transaction.activity.WinpayPayment;
import org.lanvobex.kasirpintar.transaction.activity.WinpayStatis;
import org.lanvobex.kasirpintar.transaction.activity.iPayPayment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Backend;

/** Taking payment: the payment methods, the OVO (iPay88) and QRIS (Winpay) gateways, and the amount checks. */
@RunWith(RobolectricTestRunner.class)
public class PembayaranTest {

    /**
     * Three methods, all active. The codes 0, 101 and 105 are what the tests later expect in a
     * sale's metode_pembayaran for cash, OVO and QRIS.
     */
    static final String METHODS = "[{\"kode\":0,\"nama\":\"Cash\",\"mode\":0,\"active\":1},{\"kode\":101,\"nama\":\"OVO\",\"mode\":0,\"active\":1},"
            + "{\"kode\":105,\"nama\":\"QRIS\",\"mode\":0,\"active\":1}]";

    /** An account whose store offers OVO and QRIS, with both gateways set up at the providers. */
    static Backend.Account gateways(String email) {
        Backend.Account a = account(email, "rahasia123", "Toko Gerbang");
        // The method list is stored as a JSON string, not as a list.
        // theStoresPaymentMethodsAreSwitchedAndSaved parses the same key back from a string.
        a.map("toko").put("metode_pembayaran", METHODS);
        // Both flags are set here; a test that needs a gateway missing removes its key afterwards,
        // as the failure test does for "qris".
        a.map("gateway").put("ovo", 1);
        a.map("gateway").put("qris", 1);
        return a;
    }

    /** Opens the payment methods from the keypad and picks the one with the given name. */
    static void method(MainActivity main, String name) {
        main.findViewById(R.id.metode_pembayaran).performClick();
        idle();
        RecyclerView rv = (RecyclerView) inDialog(R.id.recycler_metode);
        // A RecyclerView binds view holders only during layout, so without the measure and layout
        // below, findViewHolderForAdapterPosition would return null for every row.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(i);
            if (((TextView) row.itemView.findViewById(R.id.metode)).getText().toString().equals(name)) {
                row.itemView.performClick();
                idle();
                return;
            }
        }
        // Reached when no row's text equals the name exactly, for example a method that is
        // inactive or absent from the store's list.
        throw new AssertionError("no method " + name);
    }

    @Test
    public void salesArePaidByQrisAndByOvoThroughTheGateways() throws Exception {
        Backend b = backend();
        Backend.Account a = gateways("kasir.gerbang@contoh.id");
        MainActivity main = cashier(a);

        tap(main, "8991");
        toPayment(main);
        // The QRIS choice opens a second dialog that offers a dynamic or a static QR code.
        method(main, "QRIS");
        inDialog(R.id.linear_qr_dinamis).performClick();
        waitFor(WinpayPayment.class);
        List<Map<String, Object>> qrisPayments = a.list("qris");
        // The app registered a QRIS payment with the server for the cart's total: one tea at 5000.
        assertEquals(5000, (Double) qrisPayments.get(0).get("amount"), 0.01);
        // The test acts as the provider here: putting status 2 on the record is what leads the app
        // to show its confirmation dialog below.
        qrisPayments.get(0).put("status", 2);
        waitUntil(() -> inDialog(R.id.btn_OK) != null);
        inDialog(R.id.btn_OK).performClick();
        // Waits for exactly one sale to reach the server before the saved sale is read.
        waitUntil(() -> a.data.containsKey("transaksi") && ((Map<?, ?>) a.data.get("transaksi")).size() == 1);
        JSONObject byQris = lastSale();
        assertEquals(105, byQris.getInt("metode_pembayaran"));
        assertEquals(qrisPayments.get(0).get("referensi_id"), byQris.getString("winpay"));
        // Polled rather than asserted, because the sale's kode only comes to equal the provider's
        // order_id some time after the sale is first saved.
        waitUntil(() -> byQris.optString("kode").equals(qrisPayments.get(0).get("order_id")));

        nextSecond();
        main.findViewById(R.id.transaksi_lagi).performClick();
        tap(main, "7001");
        toPayment(main);
        method(main, "OVO");
        iPayPayment ovo = waitFor(iPayPayment.class);
        ((EditText) ovo.findViewById(R.id.edt_noHP)).setText("081234567890");
        ovo.findViewById(R.id.btn_lanjut).performClick();
        waitUntil(() -> !a.list("ovo").isEmpty());
        Map<String, Object> payment = a.list("ovo").get(0);
        // OVO records use the key "Amount" and a string status, unlike the QRIS records; 7000 is
        // the price of product 7001.
        assertEquals(7000, (Double) payment.get("Amount"), 0.01);
        payment.put("status", "2");
        waitUntil(() -> ((Map<?, ?>) a.data.get("transaksi")).size() == 2);
        JSONObject byOvo = lastSale();
        assertEquals(101, byOvo.getInt("metode_pembayaran"));
        assertEquals(payment.get("referensi_id"), byOvo.getString("ovo_ipay88"));
        // The second sale carries only its own gateway reference, so nothing from the earlier QRIS
        // sale leaks into it.
        assertFalse(byOvo.has("winpay"));
        waitUntil(() -> byOvo.optString("kode").equals(payment.get("order_id")));
        // Only the dynamic QRIS sale has called the receipt endpoint by now; the OVO sale adds no
        // second request.
        assertEquals(1, b.received("api/pay/winpay/strukWinpay/" + a.token).size());

        nextSecond();
        main.findViewById(R.id.transaksi_lagi).performClick();
        tap(main, "8991");
        toPayment(main);
        method(main, "QRIS");
        // The static QR path creates no gateway record. The sale is still marked as QRIS (105) but
        // has no "winpay" reference, as the last two checks show.
        inDialog(R.id.linear_qr_statis).performClick();
        waitFor(WinpayStatis.class).findViewById(R.id.btn_selesai).performClick();
        inDialog(R.id.btn_OK).performClick();
        waitUntil(() -> ((Map<?, ?>) a.data.get("transaksi")).size() == 3);
        assertEquals(105, lastSale().getInt("metode_pembayaran"));
        assertFalse(lastSale().has("winpay"));
    }

    @Test
    public void theCartKeepsToTheStockAndCashBelowTheTotalWithTaxIsRefused() throws Exception {
        backend();
        Backend.Account a = account("kasir.pajak@contoh.id", "rahasia123", "Toko Pajak");
        // Stock 1. Because product() keeps an existing code, cashier() below does not replace this
        // with its own 7001 at stock 5, so the second tap cannot add a second unit.
        product(a, "7001", "Roti Bakar", "Makanan", 1, 4000, 7000);
        MainActivity main = cashier(a);
        // A 10% default tax is set in the shared preferences after the cashier is open; the menu's
        // first item, which clears the cart, follows.
        app().getSharedPreferences("pengaturan", 0).edit().putFloat("pengaturan_pajak_default", 10).commit();
        more(main, 1);
        tap(main, "7001");
        tap(main, "7001");
        assertEquals(1, main.transaksiBarang.get(0).getBanyak_barang(), 0);

        toPayment(main);
        type(main, "7000");
        main.findViewById(R.id.btnProses).performClick();
        idle();
        // 7000 is below the total with tax (7000 + 10% = 7700), so the sale is refused: no success
        // panel and nothing saved.
        assertFalse(main.findViewById(R.id.transaksi_sukses).isShown());
        assertEquals("0", one("select count(*) from transaksi_barang"));
        main.findViewById(R.id.cancel).performClick();
        type(main, "7700");
        main.findViewById(R.id.btnProses).performClick();
        idle();
        JSONObject sale = lastSale();
        assertEquals(7700, sale.getDouble("total"), 0.01);
        // Tax is 10% of the 7000 price, and the 7700 paid leaves no change.
        assertEquals(700, sale.getDouble("pajak"), 0.01);
        assertEquals(0, sale.getDouble("kembali"), 0.01);
    }

    @Test
    public void anOvoPaymentThatFailsOrAGatewayNotSetUpLeavesCash() throws Exception {
        backend();
        Backend.Account a = gateways("kasir.gagal@contoh.id");
        // Without the QRIS gateway, choosing QRIS must not offer the dynamic code, and the method
        // shown stays Cash.
        a.map("gateway").remove("qris");
        MainActivity main = cashier(a);
        tap(main, "8991");
        toPayment(main);
        method(main, "QRIS");
        assertTrue(inDialog(R.id.linear_qr_dinamis) == null);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("Cash", ((TextView) main.findViewById(R.id.val_metode_pembayaran)).getText().toString());

        method(main, "OVO");
        iPayPayment ovo = waitFor(iPayPayment.class);
        ((EditText) ovo.findViewById(R.id.edt_noHP)).setText("081234567890");
        ovo.findViewById(R.id.btn_lanjut).performClick();
        waitUntil(() -> !a.list("ovo").isEmpty());
        // The provider marks the payment "5". The app then reaches state 3 and shows its cancel
        // button, and cancelling returns to cash with no sale saved.
        a.list("ovo").get(0).put("status", "5");
        waitUntil(() -> ovo.findViewById(R.id.btn_batal).getVisibility() == View.VISIBLE && ovo.state == 3);
        ovo.findViewById(R.id.btn_batal).performClick();
        idle();
        assertEquals("Cash", ((TextView) main.findViewById(R.id.val_metode_pembayaran)).getText().toString());
        assertEquals("0", one("select count(*) from transaksi_barang"));
        type(main, "5000");
        main.findViewById(R.id.btnProses).performClick();
        idle();
        // The cash sale that follows keeps code 0 and carries no OVO reference from the failed
        // attempt.
        assertEquals(0, lastSale().getInt("metode_pembayaran"));
        assertFalse(lastSale().has("ovo_ipay88"));
    }

    @Test
    public void anOvoStatusErrorOffersACheckAndAWaitThatRanOutStopsAskingForTheStatus() throws Exception {
        backend();
        Backend.Account a = gateways("kasir.tunggu@contoh.id");
        MainActivity main = cashier(a);
        tap(main, "8991");
        toPayment(main);
        method(main, "OVO");
        iPayPayment ovo = waitFor(iPayPayment.class);
        // An empty record is placed first in the list before the payment starts, so the app's
        // status request gets an entry it cannot use and shows the "check status" link.
        a.list("ovo").add(new HashMap<>());
        ((EditText) ovo.findViewById(R.id.edt_noHP)).setText("081234567890");
        ovo.findViewById(R.id.btn_lanjut).performClick();
        waitUntil(() -> ovo.findViewById(R.id.tv_cek_status).getVisibility() == View.VISIBLE);
        // The empty record is removed, so the real payment is now first when the status is checked
        // by hand.
        a.list("ovo").remove(0);
        ovo.findViewById(R.id.tv_cek_status).performClick();
        // Advances the main looper by 61 seconds of simulated time; afterwards the screen is in
        // state 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(3, ovo.state);
        a.list("ovo").get(0).put("status", "2");
        // Real time passes and the looper runs after the payment is marked paid. The screen stays
        // open, showing the app no longer asks for the status once the wait has ended.
        Thread.sleep(7000);
        idle();
        assertFalse(ovo.isFinishing());
    }

    @Test
    public void aQrisCodeThatCannotBeLoadedEndsTheWaitAndOffersAReload() {
        Backend b = backend();
        // The screen is started directly with the extras it reads. The image URL is a path on the
        // Backend server that the test expects not to load.
        WinpayPayment qris = start(WinpayPayment.class, new Intent(app(), WinpayPayment.class)
                .putExtra("referensi_id", "QR100001").putExtra("image_qr", b.url() + "web/qris-hilang.png").putExtra("total", 5000d));
        waitUntil(() -> !qris.progressDialog.isShowing());
        assertEquals(View.VISIBLE, qris.findViewById(R.id.linear_error_load).getVisibility());
    }

    @Test
    public void theStoresPaymentMethodsAreSwitchedAndSaved() throws Exception {
        backend();
        Backend.Account a = account("kasir.metode@contoh.id", "rahasia123", "Toko Metode");
        // Only the OVO gateway is enabled for this account; QRIS has none.
        a.map("gateway").put("ovo", 1);
        MainActivity main = logIn(a.email, "rahasia123");
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lin_metode_pembayaran).performClick();
        PengaturanMetodePembayaran screen = waitFor(PengaturanMetodePembayaran.class);
        RecyclerView rv = screen.findViewById(R.id.recycler_metode_default);
        waitUntil(() -> rv.getAdapter() != null);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            String name = ((TextView) row.findViewById(R.id.tv_nama_metode)).getText().toString();
            if (name.equals("OVO") || name.equals("QRIS")) ((CompoundButton) row.findViewById(R.id.switch_metode)).setChecked(true);
        }
        idle();
        // Switching the methods on opened EwalletActivity; back() returns to the settings screen
        // so it can be saved.
        assertTrue(waitForNext() instanceof EwalletActivity);
        back();
        screen.findViewById(R.id.btn_simpan).performClick();
        waitUntil(screen::isFinishing);
        // The saved list ends up with OVO, whose gateway is set, active, and QRIS, whose gateway
        // is not, inactive.
        JSONArray saved = new JSONArray((String) a.map("toko").get("metode_pembayaran"));
        for (int i = 0; i < saved.length(); i++) {
            JSONObject m = saved.getJSONObject(i);
            if (m.getInt("kode") == 101) assertEquals(1, m.getInt("active"));
            if (m.getInt("kode") == 105) assertEquals(0, m.getInt("active"));
        }
    }
}
