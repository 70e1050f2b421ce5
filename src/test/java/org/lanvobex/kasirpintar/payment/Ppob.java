package org.lanvobex.kasirpintar.payment;

import static org.lanvobex.kasirpintar.AppHarness.*;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import com.google.android.material.navigation.NavigationView;

import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.payment.activity.HomeActivity;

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
