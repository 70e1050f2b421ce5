/*
 * Robolectric tests of the debt screens, run against a stub backend. Each test logs in to an
 * account whose server already holds customers and debts, and opens the debt overview from the
 * navigation drawer. From there it reaches a customer's debt page and a single debt's detail,
 * payment and share screens. The helpers chain in that order: debts, then customerDebts, then the
 * detail. onServer reads back every sale's JSON from the server so amounts, payments and staff
 * fields can be checked. MediaStoreProvider stands in for the media store, so the shared bill card
 * is written to the cache folder.
 */
package org.lanvobex.kasirpintar.database.piutang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.lanvobex.kasirpintar.database.CustomerFixtures.*;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.database.ShareTagihanActivity;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.activity.Pelanggan;
import org.lanvobex.kasirpintar.database.pelanggan.activity.PelangganDetail;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class PiutangTest {

    /** Logs in to an account whose other device holds the customer Andi; opens the debts from the drawer. */
    private static Piutang debts(Backend b, String owner, Backend.Account a) {
        // Adds Andi on the server before logging in, so the data synced at login includes him.
        customerOnServer(b, a, "Andi", "andi.p@contoh.id", "0817");
        MainActivity main = logIn(owner, "rahasia123");
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lin_kasbon).performClick();
        return waitFor(Piutang.class);
    }

    /** The debts of the customer tapped in the overview. */
    private static PiutangPerPelanggan customerDebts(Piutang overview, int row) {
        RecyclerView rv = overview.findViewById(R.id.listDataBarang);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        // Waits until the adapter has more rows than the index asked for; the rows load
        // asynchronously.
        row(rv, row).findViewById(R.id.linierBarang).performClick();
        return waitFor(PiutangPerPelanggan.class);
    }

    /** The debt JSON of each sale the server holds for the account. */
    private static List<JSONObject> onServer(Backend b, String owner) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        Map<?, ?> sales = (Map<?, ?>) b.byEmail(owner).data.get("transaksi");
        // Walks a copy of the sale rows and parses each one's data_transaksi string as JSON, in
        // the order the server map yields them.
        for (Object row : new ArrayList<>(sales.values())) out.add(new JSONObject((String) ((Map<?, ?>) row).get("data_transaksi")));
        return out;
    }

    private static String text(Activity screen, int id) {
        // Looks the view up through the window's decor view and then delegates to the View
        // overload.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theOverviewTotalsTheDebtsPerCustomerAndFiltersByDueDate() {
        Backend b = backend();
        Backend.Account a = account("hadi@contoh.id", "rahasia123", "Toko Hadi");
        customerOnServer(b, a, "Budi", "budi.p@contoh.id", "0818");
        debtOnServer(b, a, "Andi", "andi.p@contoh.id", 50000, "2024-03-01 10:00:00", "05/03/2024");
        debtOnServer(b, a, "Budi", "budi.p@contoh.id", 70000, "2024-03-02 10:00:00", "20/03/2024", 20000);
        Piutang overview = debts(b, "hadi@contoh.id", a);
        RecyclerView rv = overview.findViewById(R.id.listDataBarang);
        // Two debtors: Andi owes 50000, and Budi owes 70000 with 20000 paid, so 2 transactions are
        // expected.
        waitUntil(() -> text(overview, R.id.tv_total_transaksi).equals("2") && rv.getAdapter().getItemCount() == 2);
        // The outstanding total is 50000 plus 50000, written with a dot as the thousands
        // separator.
        assertTrue(text(overview, R.id.tv_total_piutang).contains("100.000"));
        overview.findViewById(R.id.relative_filter_tgl).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so this picks 10 March 2024. Andi's debt, due on 5
        // March, stays in the list, and Budi's, due on 20 March, drops out.
        picker.updateDate(2024, 2, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Andi", text(row(rv, 0), R.id.tv_nama_pelanggan));
    }

    @Test
    public void aNewDebtForAPickedCustomerIsSavedAndSent() throws Exception {
        Backend b = backend();
        Piutang overview = debts(b, "indra@contoh.id", account("indra@contoh.id", "rahasia123", "Toko Indra"));
        overview.findViewById(R.id.btn_add_pelanggan).performClick();
        CreatePiutang form = waitFor(CreatePiutang.class);
        form.findViewById(R.id.linear_add_customer).performClick();
        // The customer picker returns to the form, with Andi chosen from row 0.
        tap(waitFor(Pelanggan.class).findViewById(R.id.listDataBarang), 0);
        assertEquals("Andi", text(form, R.id.tv_nama_customer));
        EditText amount = form.findViewById(R.id.edt_besar_nominal), note = form.findViewById(R.id.edt_keterangan);
        amount.setText("75000");
        note.setText("b");
        // The one-letter note is flagged while the amount 75000 passes, so the note has a minimum
        // length.
        assertTrue(note.getError() != null && amount.getError() == null);
        note.setText("beras");
        form.findViewById(R.id.btn_save_transaksi).performClick();
        // Saving opens the debt page of the picked customer.
        assertEquals("andi.p@contoh.id", waitFor(PiutangPerPelanggan.class).emailLookup);
        JSONObject sent = onServer(b, "indra@contoh.id").get(0);
        assertEquals(75000, sent.getDouble("total"), 0);
        assertEquals("beras", sent.getString("keterangan"));
        // Locally, Andi then has exactly one transaction.
        assertEquals(1, new ModelTransaksi(app()).findPartial("andi.p@contoh.id").size());
    }

    @Test
    public void aDebtAddedOnTheCustomersPageCarriesTheStaffWhoWroteIt() throws Exception {
        Backend b = backend();
        Backend.Account a = account("joni@contoh.id", "rahasia123", "Toko Joni");
        debtOnServer(b, a, "Andi", "andi.p@contoh.id", 50000, "2024-03-01 10:00:00", "05/03/2024");
        PiutangPerPelanggan page = customerDebts(debts(b, "joni@contoh.id", a), 0);
        page.findViewById(R.id.btn_buat_piutang).performClick();
        ((EditText) inDialog(R.id.edt_besar_piutang)).setText("30000");
        inDialog(R.id.btn_simpan).performClick();
        // The count now covers the seeded 50000 debt and the new 30000 one.
        assertEquals("2", text(page, R.id.tv_total_transaksi));
        // Waits until an upload to the report endpoint carries the 30000 amount, since sending is
        // asynchronous.
        waitUntil(() -> b.received("api/store/laporanTransaksi").stream().anyMatch(r -> r.param("laporan").contains("30000")));
        JSONObject sent = null;
        // Picks the new debt by its total, because the seeded debt totals 50000.
        for (JSONObject debt : onServer(b, "joni@contoh.id")) if (debt.getDouble("total") == 30000) sent = debt;
        assertEquals("joni@contoh.id", sent.getString("email_staff_pemesan"));
        // The expected staff name is the local part of the owner's e-mail.
        assertEquals("joni", sent.getString("nama_staff_pemesan"));
    }

    /** The detail of the first debt of Andi, who owes 50000.5 and paid the amounts given. */
    private static PiutangDetail andisDebt(Backend b, String owner, double... paid) {
        Backend.Account a = account(owner, "rahasia123", "Toko");
        debtOnServer(b, a, "Andi", "andi.p@contoh.id", 50000.5, "2024-03-01 10:00:00", "05/03/2024", paid);
        // Andi is the only debtor, so the first row of the overview and of his debt page leads to
        // the seeded debt.
        tap(customerDebts(debts(b, owner, a), 0).findViewById(R.id.recycler_piutang), 0);
        return waitFor(PiutangDetail.class);
    }

    @Test
    public void anInstalmentIsRecordedAndSent() throws Exception {
        Backend b = backend();
        PiutangDetail detail = andisDebt(b, "kiki@contoh.id");
        detail.findViewById(R.id.btnEditPiutang).performClick();
        PiutangEdit pay = waitFor(PiutangEdit.class);
        // These three key presses enter 20000, the amount checked below.
        for (int key : new int[]{R.id.dua, R.id.nol, R.id.nol_tiga}) pay.findViewById(key).performClick();
        // Counts the pushes before saving, so the wait below can detect a new one.
        int pushes = b.received("api/store/laporanAll").size();
        pay.findViewById(R.id.btn_simpan).performClick();
        idle();
        assertTrue(top() == detail);
        // 50000.5 minus 20000 leaves 30000.5 unpaid, shown as "30.000…".
        assertTrue(text(detail, R.id.tv_belum_bayar).contains("30.000"));
        waitUntil(() -> b.received("api/store/laporanAll").size() > pushes);
        JSONObject sent = onServer(b, "kiki@contoh.id").get(0);
        assertEquals(20000, sent.getDouble("bayar"), 0);
        // The payment history holds the instalment as its first entry.
        assertEquals(20000, sent.getJSONArray("data_pembayaran_kredit").getJSONObject(0).getDouble("total_dibayar"), 0);
    }

    /** Opens the edit dialog of a payment in the detail's history and enters a new amount. */
    private static void editPayment(PiutangDetail detail, int row, String amount) {
        // Opens the edit link on the given payment row; the caller must have the detail on screen.
        row(detail.findViewById(R.id.history), row).findViewById(R.id.tv_edit).performClick();
        ((EditText) inDialog(R.id.edt_bayar)).setText(amount);
        inDialog(R.id.ya).performClick();
        idle();
    }

    @Test
    public void anEditedPaymentIsRecordedAndSent() throws Exception {
        Backend b = backend();
        PiutangDetail detail = andisDebt(b, "lala@contoh.id", 20000);
        editPayment(detail, 0, "25000");
        PiutangDetail reloaded = waitFor(PiutangDetail.class);
        // Saving the edit finishes the old detail and opens a fresh one.
        assertTrue(detail.isFinishing());
        // With the payment changed from 20000 to 25000, 50000.5 minus 25000 leaves 25000.5, shown
        // as "25.000…".
        assertTrue(text(reloaded, R.id.tv_belum_bayar).contains("25.000"));
        assertEquals(25000, onServer(b, "lala@contoh.id").get(0).getDouble("bayar"), 0);
    }

    @Test
    public void anEditedPaymentMayNotExceedWhatIsOwed() {
        Backend b = backend();
        // Payments of 10000 and 20000 add up to 30000 out of the 50000.5 owed.
        PiutangDetail detail = andisDebt(b, "mira@contoh.id", 10000, 20000);
        RecyclerView history = detail.findViewById(R.id.history);
        row(history, 1);
        history.getAdapter().notifyItemChanged(0);
        // Raising the 20000 payment to 45000 would bring the total paid to 55000, above 50000.5.
        // The dialog stays open, and the stored amount paid stays at 30000.
        editPayment(detail, 1, "45000");
        assertTrue(inDialog(R.id.ya) != null);
        assertTrue(new ModelTransaksi(app()).findById(detail.transaction.getId()).getData_transaksi().contains("\"bayar\":30000"));
    }

    @Test
    public void seeingTheCustomerOfADebtOpensTheDebtorNotAnotherMatch() {
        Backend b = backend();
        Backend.Account a = account("nina@contoh.id", "rahasia123", "Toko Nina");
        // Listed before Andi by the server; her name and e-mail contain his.
        customerOnServer(b, a, "Sandi", "sandi.p@contoh.id", "0819");
        debtOnServer(b, a, "Andi", "andi.p@contoh.id", 50000, "2024-03-01 10:00:00", "05/03/2024");
        PiutangPerPelanggan page = customerDebts(debts(b, "nina@contoh.id", a), 0);
        page.findViewById(R.id.tv_lihat_pelanggan).performClick();
        assertEquals("andi.p@contoh.id", text(waitFor(PelangganDetail.class), R.id.txtEmail));
        back();
        tap(page.findViewById(R.id.recycler_piutang), 0);
        waitFor(PiutangDetail.class).findViewById(R.id.tv_lihat_pelanggan).performClick();
        assertEquals("andi.p@contoh.id", text(waitFor(PelangganDetail.class), R.id.txtEmail));
    }

    @Test
    public void aBillReminderCarriesTheCardAndTheBillLink() throws Exception {
        Backend b = backend();
        PiutangDetail detail = andisDebt(b, "oki@contoh.id", 20000);
        detail.findViewById(R.id.img_share).performClick();
        ShareTagihanActivity share = waitFor(ShareTagihanActivity.class);
        assertEquals("Andi", text(share, R.id.tv_nama_pelanggan));
        // The card shows the full 50000.5, in the dot-thousands, comma-decimal format.
        assertTrue(text(share, R.id.tv_nominal).endsWith("50.000,5"));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage access and this provider let the bill card be saved as a picture before the mail
        // is composed.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        share.findViewById(R.id.linear_share_email).performClick();
        Intent mail = shadowOf(app()).getNextStartedActivity();
        // The mail intent targets the Gmail package and is addressed to the customer's e-mail.
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("andi.p@contoh.id", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String slug = new ModelPelanggan(app()).findByEmail("andi.p@contoh.id").getSlug();
        // The bill link is the base URL plus "bill/" and the customer's slug.
        String link = Config.BASE_URL_HTTP + "bill/" + slug;
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        String bill = new String(new URL(link).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The stub server's bill page names Andi and shows 30000.5 unpaid, which is 50000.5 minus
        // 20000.
        assertTrue(bill.contains("Andi") && bill.contains("30000.5"));
        Uri card = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached Uri's last segment names the cache file that the provider wrote, so a
        // non-empty file shows the card was saved.
        assertTrue(new File(app().getCacheDir(), card.getLastPathSegment() + ".png").length() > 0);
    }

    /** The phone's media store: each inserted picture is a file in the cache folder. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Counts inserts so that each picture gets its own number, starting at 1.
         */
        private int rows;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(++rows));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Maps the Uri's last segment to a .png in the cache folder and opens it to be created
            // and written.
            File f = new File(getContext().getCacheDir(), uri.getLastPathSegment() + ".png");
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void payingInFullAfterTooLargeAnAmountCanBeSaved() throws Exception {
        Backend b = backend();
        PiutangDetail detail = andisDebt(b, "rudi.lunas@contoh.id");
        detail.findViewById(R.id.btnEditPiutang).performClick();
        PiutangEdit pay = waitFor(PiutangEdit.class);
        // Six presses of the same key enter an amount far above the 50000.5 owed, so saving is
        // disabled until the full-payment box is checked.
        for (int i = 0; i < 6; i++) pay.findViewById(R.id.sembilan).performClick();
        assertTrue(!pay.findViewById(R.id.btn_simpan).isEnabled());
        pay.findViewById(R.id.checkBox_lunas).performClick();
        assertTrue(pay.findViewById(R.id.btn_simpan).isEnabled());
    }
}
