/*
 * Drives the game-voucher purchase end to end under Robolectric. The PPOB home opens the game
 * screen, where a game, a user id and a server id are entered. The first inquiry product is chosen
 * and paid, and the new history row is then bought again through the repeat screen. Both purchases
 * pass through pay, which finishes a confirmation screen and returns the history activity. The
 * closing assertions read the stub backend's account, so they check what the server recorded and
 * not only what the screens showed.
 */
package org.lanvobex.kasirpintar.payment_game;

import static org.junit.Assert.assertEquals;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.payment.Ppob;
import org.lanvobex.kasirpintar.payment.activity.HomeActivity;
import org.lanvobex.kasirpintar.payment.activity.InquiryPayment;
import org.lanvobex.kasirpintar.payment.activity.KonfirmasiPraBayar;
import org.lanvobex.kasirpintar.payment.activity.RepeatPurchase;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeGameTest {

    /** Types the sell price and the PIN on the confirmation screen, answers the dialog and returns the history it opens. */
    private static HomeActivity pay(KonfirmasiPraBayar konfirmasi) {
        ((EditText) konfirmasi.findViewById(R.id.edit_harga_jual)).setText("17000");
        // Only the sell price is typed before the click; Ppob.history then takes the purchase on
        // from this confirmation screen and returns the history.
        konfirmasi.findViewById(R.id.btn_bayar_payment).performClick();
        return Ppob.history(konfirmasi);
    }

    /** A game voucher for a user and server id, bought and then bought again from the history ("Beli lagi"). */
    @Test
    public void aGameVoucherIsBoughtAndBoughtAgainFromTheHistory() {
        // The deposit of 40000 covers two purchases charged 15500 each (31000 in total) and leaves
        // the 9000 checked at the end.
        HomeActivity home = Ppob.home("game@contoh.id", 40000);
        home.findViewById(R.id.btn_game).performClick();
        HomeGame game = waitFor(HomeGame.class);
        ((Spinner) game.findViewById(R.id.spinner_jenis)).setSelection(game.gameCodes.indexOf("mobile_legend"));
        // Lets work queued by the spinner selection run before the id fields are filled.
        idle();
        ((EditText) game.findViewById(R.id.edt_UserID)).setText("12345678");
        ((EditText) game.findViewById(R.id.edt_serverID)).setText("1234");
        game.findViewById(R.id.btn_send).performClick();
        ListView list = waitFor(InquiryPayment.class).findViewById(R.id.list_produk);
        // The first product row is built from the adapter with getView, not taken from the list's
        // children, and its product area receives the click.
        list.getAdapter().getView(0, null, list).findViewById(R.id.linear_produk).performClick();
        HomeActivity history = pay(waitFor(KonfirmasiPraBayar.class));

        ListView rows = history.findViewById(R.id.list_history_payment);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_re_purchase).performClick();
        RepeatPurchase repeat = waitFor(RepeatPurchase.class);
        // The repeat screen joins the user id and the server id as user(server), so 12345678 and
        // 1234 give 12345678(1234).
        assertEquals("12345678(1234)", ((TextView) repeat.findViewById(R.id.tv_no_pelanggan)).getText().toString());
        repeat.findViewById(R.id.btn_send_payment).performClick();
        pay(waitFor(KonfirmasiPraBayar.class));

        Backend.Account a = Ppob.server.byEmail("game@contoh.id");
        // 40000 - 2 * 15500 = 9000, so each purchase cost the deposit 15500, whatever sell price
        // was typed.
        assertEquals(40000 - 2 * 15500, a.map("ppob").get("saldo"));
        assertEquals(2, a.list("ppobHistory").size());
        for (java.util.Map<String, Object> e : a.list("ppobHistory")) {
            assertEquals(2, e.get("status"));
            // Each entry's detail joins the product code with both ids and no separator (12345678
            // followed by 1234), so the repeat carried both ids.
            assertEquals("Transaksi MOBILELEGEND1 123456781234", e.get("detail"));
        }
    }
}
