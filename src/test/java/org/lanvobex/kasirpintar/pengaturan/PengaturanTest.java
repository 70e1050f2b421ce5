/*
 * Drives the settings menu and the help screens of a logged-in store against a stub backend,
 * checking each menu row's target, the feedback screen's contacts and once-a-day sending, the web
 * help pages, and the rating prompt. Each test creates its own account on a fresh backend and logs
 * in through the harness. The private helpers open the menu and read which URL a page's WebView
 * loaded.
 */
package org.lanvobex.kasirpintar.pengaturan;

import static org.junit.Assert.*;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.MainActivityTest;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.barang.PengaturanDatabase;
import org.lanvobex.kasirpintar.ewallet.EwalletActivity;
import org.lanvobex.kasirpintar.printer.PengaturanPrinter;
import org.lanvobex.kasirpintar.sinkronisasi.PengaturanSinkronisasi;
import org.lanvobex.kasirpintar.toko.activity.PengaturanToko;
import org.lanvobex.kasirpintar.user.activity.Login;
import org.lanvobex.kasirpintar.user.activity.ProfilUser;
import org.lanvobex.kasirpintar.user.activity.ResetPassword;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/** The settings menu and the help it leads to: contact and feedback, help pages, the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class PengaturanTest {

    /** Opens the settings menu from the drawer (the store settings it also opens are left unopened). */
    private static ListView settings(MainActivity main) {
        MainActivityTest.item(main, R.id.lin_pengaturan).performClick();
        // idle lets the drawer click finish; the loop below then drains every queued activity
        // start, so started() later sees only what a menu row launched.
        idle();
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        return main.findViewById(R.id.list_pengaturan);
    }

    /**
     * Reads the URL last loaded into the page's WebView through the Robolectric shadow, so help
     * pages are checked without any network.
     */
    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void theSettingsMenuOpensEachSettingAndOffersStaffAsPro() {
        backend();
        account("menu.atur@contoh.id", "rahasia123", "Toko Menu");
        ListView menu = settings(logIn("menu.atur@contoh.id", "rahasia123"));
        // Positions match the menu rows in order; the null at position 6 expects that row to start
        // no activity, and after the loop a dialog with a trial button must be showing.
        Class<?>[] rows = {ProfilUser.class, PengaturanToko.class, PengaturanDatabase.class, EwalletActivity.class,
                PengaturanSinkronisasi.class, PengaturanPrinter.class, null, PengaturanLainnya.class};
        for (int i = 0; i < rows.length; i++) {
            // getView with a null convertView builds a fresh row, and clicking it runs the row's
            // own listener rather than the list's item click.
            menu.getAdapter().getView(i, null, menu).performClick();
            assertEquals(rows[i], MainActivityTest.started());
        }
        assertNotNull(inDialog(R.id.btn_trial));
    }

    @Test
    public void feedbackListsTheServersContactsAndIsSentOnceADay() {
        Backend b = backend();
        account("saran@contoh.id", "rahasia123", "Toko Saran");
        MainActivityTest.item(logIn("saran@contoh.id", "rahasia123"), R.id.lin_hubungi_kami).performClick();
        Feedback feedback = waitFor(Feedback.class);
        Spinner kind = feedback.findViewById(R.id.rentang_waktu);
        // The spinner fills asynchronously; selecting index 2 before three entries exist would be
        // out of range.
        waitUntil(() -> kind.getCount() == 3);
        kind.setSelection(2);
        idle();
        LinearLayout contacts = feedback.findViewById(R.id.lin_customer);
        // The third kind shows two contacts; the second one starts a dial intent for its number.
        assertEquals(2, contacts.getChildCount());
        contacts.getChildAt(1).performClick();
        assertEquals("tel:081100003333", shadowOf(app()).getNextStartedActivity().getDataString());

        for (int i = 0; i < 2; i++) {
            ((EditText) feedback.findViewById(R.id.editSubjek)).setText("Laporan stok");
            ((EditText) feedback.findViewById(R.id.editKonten)).setText("Stok minus setelah retur " + i);
            feedback.findViewById(R.id.kirim).performClick();
            // Capturing the current toast first makes the wait end only on a toast produced by
            // this send.
            String before = ShadowToast.getTextOfLatestToast();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before));
        }
        // The second send on the same day must fail, so only the first message, with suffix 0,
        // reaches the server.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Send feedback Failed or Duplicate"));
        List<Map<String, Object>> sent = b.byEmail("saran@contoh.id").list("feedback");
        assertEquals(1, sent.size());
        assertEquals("Laporan stok", sent.get(0).get("subject"));
        assertEquals("Stok minus setelah retur 0", sent.get(0).get("content"));
    }

    @Test
    public void theHelpPagesAndThePasswordResetPageOpen() {
        backend();
        account("bantu@contoh.id", "rahasia123", "Toko Bantu");
        MainActivityTest.item(logIn("bantu@contoh.id", "rahasia123"), R.id.lin_hubungi_kami).performClick();
        Feedback feedback = waitFor(Feedback.class);
        feedback.findViewById(R.id.manual_book).performClick();
        assertEquals("http://help.pos-app.example", loaded(waitForNext()));
        // back returns to the feedback screen so the FAQ button can be tapped next.
        back();
        feedback.findViewById(R.id.faq_btn).performClick();
        assertEquals("http://help.pos-app.example/faq", loaded(waitForNext()));

        // The login page is reached from the launch screen; its forgot-password link opens a page
        // that loads the reset URL and takes its title from the lupa_password string.
        launch().findViewById(R.id.btn_login).performClick();
        waitFor(Login.class).findViewById(R.id.lupaPassword).performClick();
        ResetPassword reset = waitFor(ResetPassword.class);
        assertTrue(loaded(reset).endsWith("web/password/reset"));
        assertEquals(reset.getString(R.string.lupa_password), reset.getTitle().toString());
    }

    @Test
    public void theRatingPromptLeadsToContactAndStopsOnceDeclined() {
        backend();
        account("nilai@contoh.id", "rahasia123", "Toko Nilai");
        MainActivity main = logIn("nilai@contoh.id", "rahasia123");
        // Opens the menu up to five times, stopping once a rating prompt with a later button
        // appears.
        for (int i = 0; i < 5 && inDialog(R.id.nanti) == null; i++) settings(main);
        assertEquals("Suka", ((Button) inDialog(R.id.ya)).getText().toString());
        // Declining the first question turns the yes button into a contact button, which starts
        // Feedback.
        inDialog(R.id.tidak).performClick();
        assertEquals("Hubungi", ((Button) inDialog(R.id.ya)).getText().toString());
        inDialog(R.id.ya).performClick();
        assertEquals(Feedback.class, MainActivityTest.started());
        inDialog(R.id.nanti).performClick();
        // After the later button, six more openings must bring no prompt.
        for (int i = 0; i < 6; i++) settings(main);
        assertNull(inDialog(R.id.nanti));
    }
}
