package org.lanvobex.kasirpintar.payment_pulsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.payment.Ppob;
import org.lanvobex.kasirpintar.payment.activity.HomeActivity;
import org.lanvobex.kasirpintar.payment.activity.InquiryPayment;
import org.lanvobex.kasirpintar.payment.activity.KonfirmasiPraBayar;
import org.lanvobex.kasirpintar.payment.activity.PaymentPPOB;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomePulsaTest {

    /** Phone credit: number → operator → products → price and PIN → charged to the deposit → sold in the register → printed. */
    @Test
    public void phoneCreditIsChargedToTheDepositRecordedInTheRegisterAndPrinted() {
        HomeActivity home = Ppob.home("pulsa@contoh.id", 50000);
        Backend b = Ppob.server;
        int pushes = b.received("api/store/laporanTransaksi").size();
        home.findViewById(R.id.btn_pulsa).performClick();
        HomePulsa pulsa = waitFor(HomePulsa.class);
        ((EditText) pulsa.findViewById(R.id.edt_phone)).setText("081234567890");
        pulsa.findViewById(R.id.btn_kirim).performClick();

        InquiryPayment inquiry = waitFor(InquiryPayment.class);
        ListView list = inquiry.findViewById(R.id.list_produk);
        View cheapest = list.getAdapter().getView(0, null, list);
        cheapest.findViewById(R.id.linear_produk).performClick();
        KonfirmasiPraBayar konfirmasi = waitFor(KonfirmasiPraBayar.class);
        ((EditText) konfirmasi.findViewById(R.id.edit_harga_jual)).setText("7000");
        konfirmasi.findViewById(R.id.btn_bayar_payment).performClick();
        Ppob.pin("1234");
        Ppob.click(konfirmasi, R.id.btn_OK);

        PaymentPPOB payment = waitFor(PaymentPPOB.class);
        payment.findViewById(R.id.satu).performClick();
        payment.findViewById(R.id.nol).performClick();
        payment.findViewById(R.id.nol).performClick();
        payment.findViewById(R.id.nol).performClick();
        payment.findViewById(R.id.nol).performClick();
        payment.findViewById(R.id.linear_proses).performClick();
        waitUntil(() -> payment.findViewById(R.id.relative_sukses).getVisibility() == View.VISIBLE);

        Backend.Account a = b.byEmail("pulsa@contoh.id");
        assertEquals(50000 - 5600, a.map("ppob").get("saldo"));
        assertEquals(pushes + 1, b.received("api/store/laporanTransaksi").size());
        try (Cursor c = new ModelTransaksi(app()).getReadableDatabase().rawQuery("select total, data_transaksi from transaksi_barang", null)) {
            assertTrue(c.moveToLast());
            assertEquals(7000.0, c.getDouble(0), 0.001);
            assertTrue(c.getString(1).contains("TELKOMSEL5 - 081234567890"));
        }
        waitUntil(() -> !b.received("api/ppob/finish").isEmpty());
        payment.findViewById(R.id.cetak_struk).performClick();
        assertNotNull(inDialog(R.id.pilih_printer));
    }

    /** A fourth PIN try after three wrong ones locks PPOB payments for an hour, and nothing is paid. */
    @Test
    public void threeWrongPinsLockPaymentsForAnHour() {
        HomeActivity home = Ppob.home("salahpin@contoh.id", 50000);
        home.findViewById(R.id.btn_pulsa).performClick();
        HomePulsa pulsa = waitFor(HomePulsa.class);
        ((EditText) pulsa.findViewById(R.id.edt_phone)).setText("085612345678");
        pulsa.findViewById(R.id.btn_kirim).performClick();
        ListView list = waitFor(InquiryPayment.class).findViewById(R.id.list_produk);
        list.getAdapter().getView(0, null, list).findViewById(R.id.linear_produk).performClick();
        KonfirmasiPraBayar konfirmasi = waitFor(KonfirmasiPraBayar.class);
        ((EditText) konfirmasi.findViewById(R.id.edit_harga_jual)).setText("7000");
        konfirmasi.findViewById(R.id.btn_bayar_payment).performClick();
        for (int i = 0; i < 4; i++) Ppob.pin("9999");
        assertEquals("PIN Salah", ((TextView) inDialog(R.id.tv_title)).getText().toString());
        assertFalse(prefs().getString("next_pin_time", "").isEmpty());
        assertTrue(Ppob.server.received("api/ppob/prepaidBayar").stream().noneMatch(r -> r.param("email").equals("salahpin@contoh.id")));
        assertEquals(50000, Ppob.server.byEmail("salahpin@contoh.id").map("ppob").get("saldo"));
    }
}
