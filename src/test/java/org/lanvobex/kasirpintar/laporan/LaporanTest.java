/*
 * Tests the reports hub opened from the drawer's reports item. openReport clicks that item, builds
 * the chosen menu row from the list adapter, clicks it and returns the next started activity. The
 * first test checks that the hub is blocked until a sale exists, then opens the back office and
 * the trial offer. The second checks the headline dialog, slider and full news list against the
 * news the backend holds.
 */
package org.lanvobex.kasirpintar.laporan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.laporan.activity.BackOffice;
import org.lanvobex.kasirpintar.news.activity.NewsHome;
import org.robolectric.RobolectricTestRunner;

import ss.com.bannerslider.Slider;
import stubserver.Backend;

/** The reports hub from the main screen's drawer: its menu, the news headline, slider and list. */
@RunWith(RobolectricTestRunner.class)
public class LaporanTest {

    /**
     * The password every account here is created and logged in with.
     */
    private static final String PW = "rahasia123";

    /**
     * Only called on views already known to be TextViews.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The drawer's reports item. */
    public static View reportsItem(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lin_laporan);
    }

    /** Opens the reports hub from the drawer and taps one of its rows; returns the screen it opens. */
    public static Activity openReport(MainActivity main, int row) {
        reportsItem(main).performClick();
        idle();
        ListView menu = main.findViewById(R.id.list_pengaturan);
        // The row view comes from the adapter and is clicked itself. Row 2 opens BackOffice and
        // row 3 shows the trial dialog.
        menu.getAdapter().getView(row, null, menu).performClick();
        return next();
    }

    @Test
    public void theReportsWaitForTheFirstSaleThenOpenTheBackOfficeAndUpsellTheProReports() {
        backend();
        account("laporan1@contoh.id", PW, "Toko Laporan");
        MainActivity main = logIn("laporan1@contoh.id", PW);
        reportsItem(main).performClick();
        idle();
        // With no sale stored, the hub shows only a notice dialog and never builds its news
        // slider.
        assertEquals(app().getString(R.string.belum_dapat_melihat_laporan), text(inDialog(R.id.isi)));
        assertNull(main.findViewById(R.id.news_slide));

        // A sale saved locally today unlocks the hub.
        LaporanFixtures.sale("B001", "Sabun", 1, 1500, 1000, LaporanFixtures.today() + " 09:00:00");
        Activity backOffice = openReport(main, 2);
        assertTrue(backOffice instanceof BackOffice);
        assertEquals("laporan1@contoh.id", text(backOffice.findViewById(R.id.akun_back_office)));
        backOffice.findViewById(R.id.btn_buka_back_office).performClick();
        // The back office button starts an activity whose data is BackOffice.URL_BACK_OFFICE, not
        // an in-app screen.
        assertEquals(BackOffice.URL_BACK_OFFICE, shadowOf(app()).getNextStartedActivity().getDataString());
        back();
        // The hub's news headline and list are answered before going on: a late answer would land in the next test.
        Slider slider = main.findViewById(R.id.news_slide);
        waitUntil(() -> inDialog(R.id.judul_first_news) != null && slider.getAdapter() != null);

        ListView menu = main.findViewById(R.id.list_pengaturan);
        // The hub lists 14 rows. Row 3 shows a trial dialog and starts no activity.
        assertEquals(14, menu.getAdapter().getCount());
        menu.getAdapter().getView(3, null, menu).performClick();
        idle();
        assertNotNull(inDialog(R.id.btn_trial));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theNewestHeadlineShowsOnceAndTheSliderAndNewsListShowTheServersNews() {
        Backend b = backend();
        account("laporan2@contoh.id", PW, "Toko Berita");
        MainActivity main = logIn("laporan2@contoh.id", PW);
        LaporanFixtures.sale("B001", "Sabun", 1, 1500, 1000, LaporanFixtures.today() + " 09:00:00");
        // The backend's shared news list, whose last entry is the newest.
        @SuppressWarnings("unchecked") List<Map<String, Object>> news = (List<Map<String, Object>>) b.shared.get("news");
        Map<String, Object> newest = news.get(news.size() - 1);

        reportsItem(main).performClick();
        waitUntil(() -> inDialog(R.id.judul_first_news) != null);
        assertEquals(newest.get("judul"), text(inDialog(R.id.judul_first_news)));
        // The newest item's id is saved as shared_news, and the reopening below shows the headline
        // is not repeated.
        assertEquals(newest.get("id"), prefs().getInt("shared_news", 0));
        Slider slider = main.findViewById(R.id.news_slide);
        waitUntil(() -> slider.getAdapter() != null);
        // Tapping the slider opens the newest item's link as a view intent.
        slider.performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(newest.get("link"), opened.getDataString());
        inDialog(R.id.close_news).performClick();

        // Counting firstNews requests first lets the wait below confirm the server was asked
        // again, so the headline's absence is not checked before the answer arrives.
        int asked = b.received("api/get/firstNews/").size();
        reportsItem(main).performClick();
        idle();
        Slider again = main.findViewById(R.id.news_slide);
        waitUntil(() -> b.received("api/get/firstNews/").size() > asked && again.getAdapter() != null);
        assertNull(inDialog(R.id.judul_first_news));

        main.findViewById(R.id.btn_semua_berita).performClick();
        Activity list = next();
        assertTrue(list instanceof NewsHome);
        ListView rows = list.findViewById(R.id.list_news);
        waitUntil(() -> rows.getAdapter() != null);
        // The list has one row per server news item, with the newest first.
        assertEquals(news.size(), rows.getAdapter().getCount());
        assertEquals(newest.get("judul"), text(rows.getAdapter().getView(0, null, rows).findViewById(R.id.judul_news)));
    }
}
