package org.lanvobex.kasirpintar.payment;

import static org.lanvobex.kasirpintar.AppHarness.*;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import com.google.android.material.navigation.NavigationView;

import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.payment.activity.HomeActivity;
import org.lanvobex.kasirpintar.payment.activity.InquiryPayment;
import org.lanvobex.kasirpintar.payment.activity.KonfirmasiPraBayar;
import org.lanvobex.kasirpintar.payment_pulsa.HomePulsa;

import stubserver.Backend;

/** Shared steps of the PPOB tests. */
public final class Ppob {

    /** The stand-in server of the running test (calling backend() again would clear the screens' back stack). */
    public static Backend server;

    private Ppob() {
    }

    /**
     * An account with a verified e-mail and phone whose deposit holds the given balance, logged in; opens the
     * PPOB home from the drawer and sets the PIN 1234 in the dialog it shows on the first visit.
     */
    public static HomeActivity home(String email, int saldo) {
        server = backend();
        Backend.Account a = account(email, "rahasia123", "Toko PPOB");
        a.data.put("status_daftar", "1");
        a.data.put("status_hp", 1);
        a.map("ppob").put("saldo", saldo);
        MainActivity main = logIn(email, "rahasia123");
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lin_ppob).performClick();
        HomeActivity home = waitFor(HomeActivity.class);
        waitUntil(() -> inDialog(R.id.isi_pin_lagi) != null && inDialog(R.id.isi_pin_lagi).isShown());
        ((EditText) inDialog(R.id.isi_pin_lagi)).setText("1234");
        pin("1234");
        waitUntil(() -> !prefs().getString("pin", "").isEmpty());
        return home;
    }

    /** Phone credit for the number from the PPOB home: its first product, sold for 7000, paid; the PIN is asked next. */
    public static KonfirmasiPraBayar buyCredit(HomeActivity home, String phone) {
        home.findViewById(R.id.btn_pulsa).performClick();
        HomePulsa pulsa = waitFor(HomePulsa.class);
        ((EditText) pulsa.findViewById(R.id.edt_phone)).setText(phone);
        pulsa.findViewById(R.id.btn_kirim).performClick();
        ListView list = waitFor(InquiryPayment.class).findViewById(R.id.list_produk);
        list.getAdapter().getView(0, null, list).findViewById(R.id.linear_produk).performClick();
        KonfirmasiPraBayar konfirmasi = waitFor(KonfirmasiPraBayar.class);
        ((EditText) konfirmasi.findViewById(R.id.edit_harga_jual)).setText("7000");
        konfirmasi.findViewById(R.id.btn_bayar_payment).performClick();
        return konfirmasi;
    }

    /** Gives the PIN to the paid confirmation, answers its dialog and returns the history the app opens, loaded. */
    public static HomeActivity history(KonfirmasiPraBayar konfirmasi) {
        pin("1234");
        click(konfirmasi, R.id.ya);
        HomeActivity history = waitFor(HomeActivity.class);
        waitUntil(() -> history.findViewById(R.id.list_history_payment) != null
                && ((ListView) history.findViewById(R.id.list_history_payment)).getAdapter() != null);
        return history;
    }

    /**
     * Clicks the view with the given id in the newest dialog once the given screen shows one holding it; a
     * finished screen's dialog stays on Robolectric's list of shown dialogs, so it is told apart by its owner.
     */
    public static void click(Activity owner, int id) {
        BooleanSupplier shown = () -> {
            View v = inDialog(id);
            Context c = v == null ? null : v.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            return c == owner;
        };
        waitUntil(shown);
        inDialog(id).performClick();
        idle();
    }

    /** Types the PIN into the newest PIN dialog and confirms it. */
    public static void pin(String pin) {
        waitUntil(() -> inDialog(R.id.isi_pin) != null);
        ((EditText) inDialog(R.id.isi_pin)).setText(pin);
        inDialog(R.id.ya).performClick();
        idle();
    }
}
