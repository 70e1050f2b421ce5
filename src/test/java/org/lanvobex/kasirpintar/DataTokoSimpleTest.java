/*
 * Drives the first-login store onboarding end to end against the stub backend. onboarding logs in
 * an account whose store has no name and waits for the onboarding form. save fills and submits
 * that form, then waits until the main screen has finished its first download. The test then
 * checks what the server stored and what was cached in local preferences. Both helpers are public
 * and static so other tests can reach the same state, and save expects the screen that onboarding
 * returns.
 */
package org.lanvobex.kasirpintar;

import static org.junit.Assert.*;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.toko.activity.SetLokasiTokoViaMap;
import org.lanvobex.kasirpintar.user.activity.Login;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

/** The store onboarding after the first log-in of an account whose store has no name yet. */
@RunWith(RobolectricTestRunner.class)
public class DataTokoSimpleTest {

    /** From the start, logs in an account without a store name and returns the onboarding screen. */
    public static DataTokoSimple onboarding(String email) {
        // The null store name is what sends this account to DataTokoSimple after the login.
        account(email, "rahasia123", null);
        launch().findViewById(R.id.btn_login).performClick();
        Activity login = waitFor(Login.class);
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText("rahasia123");
        login.findViewById(R.id.btn_login).performClick();
        // The confirmation dialog does not appear at the moment of the click, so it is polled for
        // before its OK button is pressed.
        waitUntil(() -> inDialog(R.id.btn_ok) != null);
        inDialog(R.id.btn_ok).performClick();
        waitFor(MainActivity.class);
        DataTokoSimple toko = waitFor(DataTokoSimple.class);
        // The business-type spinner is filled later. Waiting until it has entries lets save select
        // a position in it.
        waitUntil(() -> ((Spinner) toko.findViewById(R.id.spinner_jenis_usaha)).getCount() > 0);
        return toko;
    }

    /** Fills the form (a laundry in Jawa Timur) and saves it; returns the main screen after the first download. */
    public static MainActivity save(DataTokoSimple toko, String name) {
        ((Spinner) toko.findViewById(R.id.spinner_jenis_usaha)).setSelection(5);
        ((Spinner) toko.findViewById(R.id.spinner_provinsi)).setSelection(15);
        ((EditText) toko.findViewById(R.id.edt_nama_toko)).setText(name);
        ((EditText) toko.findViewById(R.id.edt_alamat_lengkap)).setText("Jl. Pahlawan 2");
        // idle() lets the spinner selection callbacks and text listeners run before the save click
        // reads the form.
        idle();
        toko.findViewById(R.id.btn_simpan).performClick();
        inDialog(R.id.ya).performClick();
        // Each activity the app has asked for is brought up with next(), so the chain of screens
        // started after saving actually runs. The wait ends only when MainActivity is on top and
        // sinkronisasi_awal has turned to "1".
        waitUntil(() -> {
            if (shadowOf(app()).peekNextStartedActivity() != null) next();
            return top() instanceof MainActivity && "1".equals(prefs().getString("sinkronisasi_awal", "0"));
        });
        return (MainActivity) top();
    }

    @Test
    public void theStoreIsSavedWithItsTypeProvinceLocationAndOnlineShopChoice() {
        Backend b = backend();
        DataTokoSimple toko = onboarding("laundry@contoh.id");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        toko.findViewById(R.id.imgLocation).performClick();
        SetLokasiTokoViaMap map = waitFor(SetLokasiTokoViaMap.class);
        // The map's tap on the store, handed in as Play services' click listener would.
        map.latitude = -7.25;
        map.longitude = 112.75;
        map.findViewById(R.id.btnLokasi).performClick();
        waitUntil(map::isFinishing);
        ((CheckBox) toko.findViewById(R.id.checkBox_olshopin)).setChecked(false);
        save(toko, "Laundry Bersih");

        Backend.Account a = b.byEmail("laundry@contoh.id");
        Map<String, Object> saved = a.map("toko");
        assertEquals("Laundry Bersih", saved.get("nama_toko"));
        // Spinner positions 5 and 15 are expected to reach the server as these ids. The
        // sub-category id is also cached locally as an int.
        assertEquals("31", saved.get("bidang_sub_id"));
        assertEquals("35", saved.get("provinsi_id"));
        assertEquals("2", saved.get("show_olshopin"));
        assertEquals(Backend.json("latitude", -7.25, "longitude", 112.75), a.data.get("lokasi"));
        assertEquals(31, prefs().getInt("toko_subcategory", 0));
    }
}
