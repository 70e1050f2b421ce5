/*
 * Logs in and clicks rows of the main screen's Database list by asking its adapter for each row's
 * view. Rows 0 to 2 must open their screens in order. Row 5 must instead show a dialog with a
 * trial button and leave the main screen on top.
 */
package org.lanvobex.kasirpintar.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.barang.activity.DatabaseActivity;
import org.lanvobex.kasirpintar.database.kategori.activity.ManagemenKategoriBarang;
import org.lanvobex.kasirpintar.database.managemen_stok.activity.DatabaseManagemenStok;
import org.robolectric.RobolectricTestRunner;

/** The Database menu's rows open their screens; the Pro rows show the upgrade offer. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseMenuTest {

    @Test
    public void freeRowsOpenTheirScreensAndProRowsOfferTheUpgrade() {
        backend();
        account("menu@contoh.id", "rahasia123", "Toko Menu");
        MainActivity main = logIn("menu@contoh.id", "rahasia123");
        ListView menu = main.findViewById(R.id.list_pengaturan);
        Class<?>[] screens = {DatabaseActivity.class, ManagemenKategoriBarang.class, DatabaseManagemenStok.class};
        for (int i = 0; i < screens.length; i++) {
            // getView builds the row view without laying out the list, so the click works on a
            // list that hasn't been drawn.
            menu.getAdapter().getView(i, null, menu).performClick();
            Activity screen = waitForNext();
            assertEquals(screens[i], screen.getClass());
            // Finishing the screen and idling brings the main screen back before the next row is
            // clicked.
            screen.finish();
            idle();
        }
        // Row 5 is one of the Pro rows, so no screen opens here.
        menu.getAdapter().getView(5, null, menu).performClick();
        idle();
        assertNotNull(inDialog(R.id.btn_trial));
        assertTrue(top() == main);
    }
}
