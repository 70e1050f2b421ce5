/*
 * Checks the all-news list when the server has no news. The test empties the server's shared news
 * list, opens the reports hub from the main screen and follows btn_semua_berita to the news
 * screen. The first row there must carry the empty notice, and the original news is put back
 * afterwards.
 */
package org.lanvobex.kasirpintar.news.activity;

import static org.junit.Assert.assertEquals;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.laporan.LaporanFixtures;
import org.lanvobex.kasirpintar.laporan.LaporanTest;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

/** The news list the reports hub opens. */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeTest {

    @Test
    public void withoutNewsTheListSaysSo() {
        Backend b = backend();
        account("berita1@contoh.id", "rahasia123", "Toko Sepi");
        MainActivity main = logIn("berita1@contoh.id", "rahasia123");
        LaporanFixtures.sale("B001", "Sabun", 1, 1500, 1000, LaporanFixtures.today() + " 09:00:00");
        // The news list is shared server data and not part of the account, so a copy is kept
        // before clearing it.
        @SuppressWarnings("unchecked") List<Map<String, Object>> news = (List<Map<String, Object>>) b.shared.get("news");
        List<Map<String, Object>> kept = new ArrayList<>(news);
        // clear() empties the same list object the server reads, so the app gets no news.
        news.clear();
        try {
            LaporanTest.reportsItem(main).performClick();
            idle();
            main.findViewById(R.id.btn_semua_berita).performClick();
            Activity list = next();
            ListView rows = list.findViewById(R.id.list_news);
            // The adapter is set only once loading ends, so the test waits for it before reading
            // rows.
            waitUntil(() -> rows.getAdapter() != null);
            TextView notice = rows.getAdapter().getView(0, null, rows).findViewById(R.id.txtNotifikasi);
            assertEquals("Tidak Ada Berita Baru", notice.getText().toString());
        } finally {
            // Restoring in finally leaves the shared news in place for other tests, even when an
            // assertion fails.
            news.addAll(kept);
        }
    }
}
