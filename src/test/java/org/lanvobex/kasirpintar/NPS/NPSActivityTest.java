/*
 * Drives the survey screen that its web link opens. open() starts MainActivity with the link and
 * waits for NPSActivity. page() finds a pager page fragment by its type, and firstPage fills the
 * first page and clicks next. A score of 9 moves the pager to the review page at index 2, and a
 * score of 3 to the complaints page at index 1. Sending either page finishes the activity and
 * leaves the answers under nps on the account.
 */
package org.lanvobex.kasirpintar.NPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class NPSActivityTest {

    /**
     * The same link that MainActivityTest resolves to NPSActivity.
     */
    private static final String LINK = "https://pos.example/blog/2021/09/14/bantu-kami-memahami-anda/";

    /** The survey, opened by its link while the app is logged in. */
    private static NPSActivity open() {
        // The class is set explicitly, so the link goes straight to MainActivity without intent
        // resolution, and MainActivity then starts the survey.
        start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).setClass(app(), MainActivity.class));
        return waitFor(NPSActivity.class);
    }

    private static <T extends Fragment> T page(NPSActivity nps, Class<T> type) {
        // idle() runs first so that fragments the pager has just added are in the list. The method
        // throws rather than returning null, so a missing page names itself in the failure.
        idle();
        for (Fragment f : nps.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type + " not shown");
    }

    /** The first page: birth date from its picker, gender and score. */
    private static void firstPage(NPSActivity nps, int score) {
        NPS_1 p = page(nps, NPS_1.class);
        // Tapping the date field opens a DatePickerDialog, which is taken as the latest dialog.
        // Month 0 is January, so the server later receives 1990-01-15.
        p.tglLahirEditText.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        p.genderGroup.check(R.id.rbPerempuan);
        p.scoreSeekBar.setProgress(score);
        // next moves on only when the date, gender and score are all set, as the low-score test
        // shows.
        p.nextButton.performClick();
    }

    /** A high score leads to the review page; the answers reach the server in one request. */
    @Test
    public void highScoreReviewIsSent() {
        Backend b = backend();
        account("survei@contoh.id", "rahasia123", "Toko Survei");
        logIn("survei@contoh.id", "rahasia123");
        NPSActivity nps = open();
        firstPage(nps, 9);
        assertEquals(2, nps.viewPager.getCurrentItem());
        NPS_3 review = page(nps, NPS_3.class);
        review.ulasanEditText.setText("Aplikasinya mudah dipakai");
        review.saranEditText.setText("Tambah laporan stok");
        review.sendButton.performClick();
        waitUntil(nps::isFinishing);
        Map<?, ?> sent = (Map<?, ?>) b.byEmail("survei@contoh.id").data.get("nps");
        assertEquals("9", sent.get("score"));
        assertEquals("1990-01-15", sent.get("tgl_lahir"));
        assertEquals("Perempuan", sent.get("gender"));
        assertEquals("survei", sent.get("nama"));
        assertEquals("Aplikasinya mudah dipakai", sent.get("ulasan"));
    }

    /**
     * Page one wants every answer; a low score asks for at most three complaints, joined with "~"; once answered
     * the survey closes when opened again.
     */
    @Test
    public void lowScoreComplaintsAndOnlyOneAnswer() {
        Backend b = backend();
        account("keluh@contoh.id", "rahasia123", "Toko Keluh");
        logIn("keluh@contoh.id", "rahasia123");
        NPSActivity nps = open();
        NPS_1 first = page(nps, NPS_1.class);
        // Only the score is set, so next leaves the pager on page 0. A full first page then moves
        // it to page 1.
        first.scoreSeekBar.setProgress(3);
        first.nextButton.performClick();
        assertEquals(0, nps.viewPager.getCurrentItem());
        firstPage(nps, 3);
        assertEquals(1, nps.viewPager.getCurrentItem());
        NPS_2 complaints = page(nps, NPS_2.class);
        complaints.stokCheckBox.setChecked(true);
        complaints.saldoCheckBox.setChecked(true);
        complaints.csCheckBox.setChecked(true);
        // With three boxes checked the fourth is disabled. The sent keluhan is the checked labels
        // joined by "~" in this order.
        assertFalse(complaints.transaksiCheckBox.isEnabled());
        complaints.sendButton.performClick();
        waitUntil(nps::isFinishing);
        assertEquals("Data Stok tidak sesuai~Saldo tidak masuk~CS susah dihubungi",
                ((Map<?, ?>) b.byEmail("keluh@contoh.id").data.get("nps")).get("keluhan"));

        // Opened again after an answer has been sent, the survey finishes by itself.
        NPSActivity again = open();
        waitUntil(again::isFinishing);
    }
}
