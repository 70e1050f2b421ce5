/*
 * Robolectric tests of the customer screens, run against a stub backend. They cover the list and
 * its search, adding a customer by hand or from a phone contact, the detail counts, editing,
 * deleting, a sale's receipt, a delete retried after a token refresh, and a tap on the empty list.
 * The helpers log in to a fresh account and reach a screen: addCustomerScreen reaches the contact
 * picker, and linasDetail reaches the detail of a customer who has one debt. The changes a test
 * checks must land both in the local database and, through asynchronous uploads, on the server, so
 * the tests wait for the server side.
 */
package org.lanvobex.kasirpintar.database.pelanggan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.lanvobex.kasirpintar.database.CustomerFixtures.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.widget.ListView;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.pelanggan.adapter.PelangganAdapter;
import org.lanvobex.kasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.kasirpintar.database.piutang.activity.PiutangPerPelanggan;
import org.lanvobex.kasirpintar.printer.CetakStruk;
import org.robolectric.Robolectric;

import java.util.Map;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class PelangganTest {

    @Test
    public void theCustomerListShowsTheServersCustomersAndSearches() {
        Backend b = backend();
        Backend.Account a = account("sari@contoh.id", "rahasia123", "Toko Sari");
        customerOnServer(b, a, "Wati", "wati@contoh.id", "0811");
        customerOnServer(b, a, "Anton", "anton@contoh.id", "0812");
        MainActivity main = logIn("sari@contoh.id", "rahasia123");
        openDatabaseMenu(main, 3);
        Pelanggan list = waitFor(Pelanggan.class);
        RecyclerView rv = list.findViewById(R.id.listDataBarang);
        PelangganAdapter adapter = (PelangganAdapter) rv.getAdapter();
        // Both customers come from the server; Anton is listed first although Wati was added
        // first.
        assertEquals(2, adapter.getItemCount());
        assertEquals("Anton", adapter.rvData.get(0).getNama());
        ((EditText) list.findViewById(R.id.cari_barang)).setText("wati@");
        assertEquals(1, rv.getAdapter().getItemCount());
        tap(rv, 0);
        PelangganDetail detail = (PelangganDetail) waitForNext();
        assertEquals("wati@contoh.id", ((TextView) detail.findViewById(R.id.txtEmail)).getText().toString());
    }

    /** The phone's contacts provider, holding what the phone book shows. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"7", "Rina Kontak", "0813-555"});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Creates the account, logs in, opens the customer list from database menu row 3, and presses
     * the add button, which leads to the contact list.
     */
    private static Activity addCustomerScreen(String email) {
        account(email, "rahasia123", "Toko");
        openDatabaseMenu(logIn(email, "rahasia123"), 3);
        waitFor(Pelanggan.class).findViewById(R.id.fab).performClick();
        return waitFor(ListContact.class);
    }

    /**
     * Sets the e-mail, saves, and then idles so the resulting screen change is processed before
     * the caller checks it.
     */
    private static void save(Activity form, String email) {
        ((EditText) form.findViewById(R.id.edt_email_pelanggan)).setText(email);
        form.findViewById(R.id.btn_simpan_pelanggan).performClick();
        idle();
    }

    @Test
    public void aCustomerAddedByHandIsStoredAndSentToTheServer() {
        Backend b = backend();
        Activity contacts = addCustomerScreen("dodi@contoh.id");
        // The contact list opens with a dialog; cancelling it skips contact access, so the
        // customer is entered by hand.
        inDialog(R.id.btn_cancel).performClick();
        contacts.findViewById(R.id.btn_tambah_manual).performClick();
        Activity form = waitFor(PelangganTambah.class);
        ((EditText) form.findViewById(R.id.edt_nama_pelanggan)).setText("Joko");
        save(form, "joko@contoh.id");
        assertTrue(top() instanceof Pelanggan);
        assertEquals("Joko", new ModelPelanggan(app()).findByEmail("joko@contoh.id").getNama());
        // The upload to the server is asynchronous, so the test waits for the customer to appear
        // under the owner's account.
        waitUntil(() -> b.byEmail("dodi@contoh.id").map("pelanggan").containsKey("joko@contoh.id"));
    }

    @Test
    public void aContactPickedOnceAccessIsGrantedFillsTheForm() {
        Backend b = backend();
        // Registers PhoneBook under the contacts authority, so the app's contacts query returns
        // its single row.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ListContact contacts = (ListContact) addCustomerScreen("tuti@contoh.id");
        // Confirming the dialog requests contact access, which the next line checks by the
        // requested permission.
        inDialog(R.id.btn_ok).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(contacts).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Grants the permission and then delivers the result to the screen directly with request
        // code 1, which lets it load the contacts.
        contacts.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView rv = contacts.findViewById(R.id.recycler_contact);
        // The contacts load asynchronously, so the test waits until the adapter exists and holds
        // the one phone-book row.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        tap(rv, 0);
        Activity form = waitFor(PelangganTambah.class);
        assertEquals("Rina Kontak", ((EditText) form.findViewById(R.id.edt_nama_pelanggan)).getText().toString());
        save(form, "rina@contoh.id");
        // The phone number from the contact row is carried through the form into the stored
        // customer.
        assertEquals("0813-555", new ModelPelanggan(app()).findByEmail("rina@contoh.id").getNoTelepon());
        waitUntil(() -> b.byEmail("tuti@contoh.id").map("pelanggan").containsKey("rina@contoh.id"));
    }

    /** Logs in to an account whose other device holds Lina and her 50000 debt, and opens her detail. */
    private static PelangganDetail linasDetail(Backend b, String owner) {
        Backend.Account a = account(owner, "rahasia123", "Toko");
        customerOnServer(b, a, "Lina", "lina@contoh.id", "0815");
        debtOnServer(b, a, "Lina", "lina@contoh.id", 50000, "2024-03-01 10:00:00", "08/03/2024");
        openDatabaseMenu(logIn(owner, "rahasia123"), 3);
        // Lina is the only customer, so row 0 opens her detail.
        tap(waitFor(Pelanggan.class).findViewById(R.id.listDataBarang), 0);
        return waitFor(PelangganDetail.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailCountsTheSalesAnEditReachesTheServerAndItsDebtsOpen() {
        Backend b = backend();
        PelangganDetail detail = linasDetail(b, "eka@contoh.id");
        // The single 50000 debt counts as one credit and one transaction.
        assertEquals("1", text(detail, R.id.txtJumlahKredit));
        assertEquals("1", text(detail, R.id.txtJumlahTransaksi));
        detail.findViewById(R.id.edit).performClick();
        Activity edit = waitFor(PelangganEdit.class);
        ((EditText) edit.findViewById(R.id.edt_nama_pelanggan)).setText("Lina Marlina");
        edit.findViewById(R.id.btn_simpan_pelanggan).performClick();
        idle();
        assertEquals("Lina Marlina", text(detail, R.id.txtNama));
        // Keeps the server record from before the edit so that its id can be compared with the
        // record after the edit.
        Map<?, ?> onServer = (Map<?, ?>) b.byEmail("eka@contoh.id").map("pelanggan").get("lina@contoh.id");
        waitUntil(() -> "Lina Marlina".equals(((Map<?, ?>) b.byEmail("eka@contoh.id").map("pelanggan").get("lina@contoh.id")).get("name")));
        // The edit must update the existing server record and keep its id.
        assertEquals(onServer.get("id"), ((Map<?, ?>) b.byEmail("eka@contoh.id").map("pelanggan").get("lina@contoh.id")).get("id"));
        // The debt list opens filtered to the customer's e-mail.
        detail.findViewById(R.id.list_kredit).performClick();
        assertEquals("lina@contoh.id", waitFor(PiutangPerPelanggan.class).emailLookup);
    }

    @Test
    public void aDeletedCustomerLeavesThePhoneAndTheServer() {
        Backend b = backend();
        PelangganDetail detail = linasDetail(b, "fajar@contoh.id");
        detail.findViewById(R.id.hapus).performClick();
        inDialog(R.id.ya).performClick();
        idle();
        // After the delete, the detail closes and the customer list is back on top.
        assertTrue(top() instanceof Pelanggan);
        assertEquals(null, new ModelPelanggan(app()).findByEmail("lina@contoh.id"));
        waitUntil(() -> b.byEmail("fajar@contoh.id").map("pelanggan").isEmpty());
    }

    @Test
    public void aSaleOfTheCustomerOpensItsReceipt() {
        Backend b = backend();
        linasDetail(b, "gita@contoh.id").findViewById(R.id.list_transaksi).performClick();
        ListView sales = waitFor(PelangganDetailTransaksi.class).findViewById(R.id.listTransaksiBarang);
        // Clicking the first sale starts the receipt screen with the sale's JSON in the "KEY"
        // extra, and that JSON carries the 50000 total.
        sales.performItemClick(sales.getAdapter().getView(0, null, sales), 0, 0);
        Intent receipt = shadowOf(app()).getNextStartedActivity();
        assertEquals(CetakStruk.class.getName(), receipt.getComponent().getClassName());
        assertTrue(receipt.getStringExtra("KEY").contains("\"total\":50000"));
    }

    @Test
    public void aDeleteSentWithAnOldTokenIsRepeatedAfterTheRefresh() {
        Backend b = backend();
        PelangganDetail detail = linasDetail(b, "hana@contoh.id");
        // Stores an invalid token, so the delete first fails its check and must be repeated after
        // a token refresh to reach the server.
        app().getSharedPreferences("myloginapp", 0).edit().putString("token", "kadaluwarsa").commit();
        detail.findViewById(R.id.hapus).performClick();
        inDialog(R.id.ya).performClick();
        idle();
        waitUntil(() -> b.byEmail("hana@contoh.id").map("pelanggan").isEmpty());
    }

    @Test
    public void aTapOnTheEmptyListsNoticeKeepsTheList() {
        backend();
        account("ika@contoh.id", "rahasia123", "Toko Ika");
        openDatabaseMenu(logIn("ika@contoh.id", "rahasia123"), 3);
        Pelanggan list = waitFor(Pelanggan.class);
        // With no customers, row 0 is the empty-list notice, and tapping it must start no screen.
        tap(list.findViewById(R.id.listDataBarang), 0);
        assertTrue(top() == list);
    }
}
