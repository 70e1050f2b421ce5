/*
 * Tests the 2020 review screen, KaleidoskopActivity, for accounts that joined at the start of
 * 2020, with sales posted through Kaleidoskop2021Test.sale. The first test walks the pager with
 * each page's next button, reading values from the adapter's fragment list, then shares the last
 * page as a picture. The second leaves the screen right after starting it and checks that it is
 * destroyed once pending work has run.
 */
package org.lanvobex.kasirpintar.kaleidoskop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KaleidoskopActivityTest {

    /**
     * The 2020 review (opened as the news list opens a news item of type 8) counts the shop's days since it joined
     * and its 2020 sales, page by page, and shares its last page as a picture.
     */
    @Test
    public void review2020CountsAndShares() {
        Backend b = backend();
        Backend.Account a = account("ceria@contoh.id", "rahasia123", "Ceria");
        a.data.put("created_at", "2020-01-01 08:00:00");
        // Two sales fall in 2020 and one in 2021, so the 2020 count shown later is 2.
        Kaleidoskop2021Test.sale(b, a, "2020-02-01 10:00:00", "KOPI01", 1, 25000, 5000, "");
        Kaleidoskop2021Test.sale(b, a, "2020-03-01 10:00:00", "KOPI01", 2, 25000, 10000, "");
        Kaleidoskop2021Test.sale(b, a, "2021-03-01 10:00:00", "KOPI01", 2, 25000, 10000, "");
        logIn("ceria@contoh.id", "rahasia123");
        KaleidoskopActivity k = start(KaleidoskopActivity.class);
        // The day count is filled in asynchronously, and more than 365 days separate 2020-01-01
        // from now.
        waitUntil(() -> k.totalHari > 365);
        KaleidoskopActivity.LaporanPagerAdapter pages = (KaleidoskopActivity.LaporanPagerAdapter) k.viewPager.getAdapter();
        ((Kaleidoskop_1) pages.mFragment.get(0)).nextButton.performClick();
        idle();
        // Each next button moves the pager two positions, so page 0 leads to 2. The fragments read
        // here sit at positions 0, 2, 4 and 6 of mFragment.
        assertEquals(2, k.viewPager.getCurrentItem());
        assertEquals(String.valueOf(k.totalHari), ((Kaleidoskop_2) pages.mFragment.get(2)).totalHariText.getText().toString());
        ((Kaleidoskop_2) pages.mFragment.get(2)).nextButton.performClick();
        idle();
        // Only the two 2020 sales are counted; the 2021 sale is left out.
        assertEquals("2", ((Kaleidoskop_3) pages.mFragment.get(4)).totalTransaksiText.getText().toString());
        ((Kaleidoskop_3) pages.mFragment.get(4)).nextButton.performClick();
        idle();
        Kaleidoskop_4 last = (Kaleidoskop_4) pages.mFragment.get(6);
        assertEquals("Ceria", last.namaTokoText.getText().toString());

        // Sharing writes a PNG to external storage, so write permission is granted first.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        last.shareButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent chooser = shadowOf(k).getNextStartedActivity();
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI uses the app's own provider authority. The file itself, named after the
        // shop, must exist with content.
        assertEquals("org.lanvobex.kasirpintar.provider", image.getAuthority());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TokoCeria/Kaleidoskop2020_Ceria.png").length() > 0);
    }

    /** Leaving the 2020 review before its greeting has faded in closes it quietly. */
    @Test
    public void leavingBeforeTheGreetingShows() {
        backend();
        Backend.Account a = account("sebentar@contoh.id", "rahasia123", "Sebentar");
        a.data.put("created_at", "2020-01-01 08:00:00");
        logIn("sebentar@contoh.id", "rahasia123");
        KaleidoskopActivity k = start(KaleidoskopActivity.class);
        back();
        // A second of main-looper time runs any delayed work still queued after back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(k.isDestroyed());
    }
}
