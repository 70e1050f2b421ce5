/*
 * Robolectric test of the tax list's delete action. It stores two taxes locally and opens the
 * list. It selects the first row and fires the action mode's delete item. After the confirmation
 * it checks that one tax is left, both in the screen's list and in the database.
 */
package org.lanvobex.kasirpintar.database.pajak.activity;

import static org.junit.Assert.assertEquals;
import static org.lanvobex.kasirpintar.AppHarness.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.pajak.model.DataPajak;
import org.lanvobex.kasirpintar.database.pajak.sqlite.ModelPajak;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The tax list. */
@RunWith(RobolectricTestRunner.class)
public class PajakTest {

    @Test
    public void aSelectedTaxIsDeletedFromTheList() {
        openDatabase();
        new ModelPajak(app()).createPull(new DataPajak(0, "PPN", 11));
        new ModelPajak(app()).createPull(new DataPajak(0, "PB1", 10));
        Pajak list = start(Pajak.class);
        touchRow(list.findViewById(R.id.listDataBarang), 0, true);
        // Calls the action mode callback directly with a menu item carrying the delete id, which
        // needs the action mode that the selecting touch started.
        list.mActionModeCallback.onActionItemClicked(list.actionMode, new RoboMenuItem(R.id.hapus));
        inDialog(R.id.ya).performClick();
        assertEquals(1, list.pajakList.size());
        assertEquals(1, new ModelPajak(app()).getPartial().size());
    }
}
