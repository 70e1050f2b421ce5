/*
 * Redeems a voucher from the top-up screen. The voucher is seeded into the server's shared map
 * under "voucher:" plus its code. redeem types the code and nominal and taps lanjut, and
 * Ppob.click confirms. The server then credits the coin balance and writes the redeeming account
 * into that same voucher map.
 */
package org.lanvobex.kasirpintar.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.lanvobex.kasirpintar.AppHarness.*;

import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.payment.Ppob;
import org.lanvobex.kasirpintar.payment_topup.HomeTopUp;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoucherActivityTest {

    private static void redeem(VoucherActivity voucher, String code, String nominal) {
        ((EditText) voucher.findViewById(R.id.kode_voucher)).setText(code);
        ((EditText) voucher.findViewById(R.id.nominal_voucher)).setText(nominal);
        voucher.findViewById(R.id.lanjut).performClick();
    }

    /** A voucher code from the top-up screen adds its premium coin once; the same code again is refused as used. */
    @Test
    public void aVoucherIsRedeemedOnce() {
        HomeActivity home = Ppob.home("voucher@contoh.id", 0);
        // A HashMap copy is needed because Map.of is immutable and the server writes used_by into
        // this map.
        Map<String, Object> v = new HashMap<>(Map.of("harga", 50000, "jenis", "0"));
        Ppob.server.shared.put("voucher:KP50RB", v);
        home.findViewById(R.id.btn_isi_saldo).performClick();
        HomeTopUp topUp = waitFor(HomeTopUp.class);
        topUp.findViewById(R.id.voucher).performClick();
        VoucherActivity voucher = waitFor(VoucherActivity.class);
        redeem(voucher, "KP50RB", "50000");
        Ppob.click(voucher, R.id.ya);
        // The 50000 goes to the coin balance, not to the deposit.
        assertEquals(50000, Ppob.server.byEmail("voucher@contoh.id").map("ppob").get("coin"));
        assertEquals(Ppob.server.byEmail("voucher@contoh.id").id, v.get("used_by"));

        topUp.findViewById(R.id.voucher).performClick();
        VoucherActivity again = waitFor(VoucherActivity.class);
        redeem(again, "KP50RB", "50000");
        // Redeeming the same code again leaves the screen showing "Voucher digunakan" in txtError.
        waitUntil(() -> "Voucher digunakan".equals(((TextView) again.findViewById(R.id.txtError)).getText().toString()));
    }
}
