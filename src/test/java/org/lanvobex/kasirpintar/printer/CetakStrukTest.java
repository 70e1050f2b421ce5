package org.lanvobex.kasirpintar.printer;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.kasirpintar.AppHarness.*;
import static org.lanvobex.kasirpintar.printer.PrintFixtures.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.kasirpintar.MainActivity;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.database.piutang.activity.PiutangTest;
import org.lanvobex.kasirpintar.laporan.activity.RincianStruk;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Backend;

/** The receipt: shown from a customer's sale, printed from the cashier, settings, shared, deleted. */
@RunWith(RobolectricTestRunner.class)
public class CetakStrukTest {

    @Test
    public void aCustomersCreditSaleShowsAndPrintsItsReceiptAndItsDetails() {
        Backend b = backend();
        Backend.Account a = account("struk.lihat@contoh.id", "rahasia123", "Toko Struk");
        linasSale(b, a, "kredit", 5000);
        CetakStruk struk = linasReceipt(store(a));
        String shown = shown(struk);
        assertTrue(shown.startsWith("Toko Struk\n"));
        assertTrue(shown.contains("Kasir:  Ani\n07:08:09\nLina\nNo.0-7\n"));
        assertTrue(shown.contains("Status: Belum Lunas\nSisa utang: Rp 12.820\n"));
        assertTrue(shown.contains("Teh Botol ( dingin ) \n2 x 5.000\nRp 10.000\n[+] Es Batu\n1 x 1.000\nRp 1.000\n"));
        assertTrue(shown.contains("Total\nRp 18.000\nDiskon\nRp 1.800\nPajak\nRp 1.620\nGrandTotal\nRp 17.820\n"));
        bondedPrinter();
        ByteArrayOutputStream paper = paper(struk);
        shadowOf(struk).clickMenuItem(R.id.cetak);
        choosePrinter();
        String printed = printed(paper, 0);
        assertTrue(printed.contains("[+] Es Batu\n1 X 1.000                  1.000\n"));
        assertTrue(printed.contains("Diskon(10.0%)              1.800\nPajak(10.0%)               1.620\nGrandTotal                17.820\n"));
        assertTrue(printed.contains("Tipe: kredit     due: 01/06/2024\nStatus: Belum Lunas\nSisa utang: Rp 12.820\n"));
        assertTrue(printed.contains("History Pembayaran Utang:\n06/05/2024              Rp 5.000\n"));
        shadowOf(struk).clickMenuItem(R.id.rincian);
        RincianStruk rincian = waitFor(RincianStruk.class);
        assertTrue(((TextView) rincian.findViewById(R.id.rincian)).getText().toString().contains("\"kode\": \"20240506070809\""));
    }

    @Test
    public void anOrderSlipAndThenTheSalesReceiptPrintOnTheChosenBluetoothPrinter() {
        backend();
        MainActivity main = store(account("struk.cetak@contoh.id", "rahasia123", "Toko Struk"));
        drawer(main, R.id.lin_transaksi);
        bondedPrinter();
        ByteArrayOutputStream paper = paper(main.cetakStruk);
        addToCart(main, "8991", 2);
        main.findViewById(R.id.aksi_transaksi).performClick();
        idle();
        inDialog(R.id.cetak_struk).performClick();
        idle();
        choosePrinter();
        String slip = printed(paper, 0);
        assertTrue(slip.contains("PESANAN") && slip.contains("2 X Teh Botol"));
        assertEquals(PRINTER, pengaturan().getString("pengaturan_address_device", ""));

        pay(main);
        main.findViewById(R.id.cetak_struk).performClick();
        String receipt = printed(paper, slip.length());
        assertTrue(receipt.startsWith("\u001ba\u0000\n\u001b!\u0010           Toko Struk"));
        assertTrue(receipt.contains("2 X 5.000                 10.000\n"));
        assertTrue(receipt.contains("Kembali                   10.000\n"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theReceiptSettingsShapeTheReceiptThatPrintsItselfAfterASale() {
        backend();
        MainActivity main = store(account("struk.atur@contoh.id", "rahasia123", "Toko Struk"));
        drawer(main, R.id.lin_pengaturan);
        ListView menu = main.findViewById(R.id.list_pengaturan);
        menu.getAdapter().getView(5, null, menu).performClick();
        PengaturanPrinter settings = waitFor(PengaturanPrinter.class);
        settings.edtPanjangKarakter.setText("48");
        settings.edtKeteranganHeader.setText("Buka 08.00 - 21.00");
        settings.cbTampilLogo.setChecked(true);
        settings.cbCetakOtomatis.setChecked(true);
        settings.findViewById(R.id.btn_simpan).performClick();
        idle();
        assertTrue(settings.isFinishing());
        bondedPrinter();
        pengaturan().edit().putString("pengaturan_print_sementara", "1").putString("pengaturan_address_device", PRINTER).apply();

        drawer(main, R.id.lin_transaksi);
        ByteArrayOutputStream paper = paper(main.cetakStruk);
        addToCart(main, "7001", 1);
        pay(main);
        String receipt = printed(paper, 0);
        assertTrue(receipt.startsWith("\u001ba\u0000\n\u001b3\u0000\u001ba\u0000\u001b*!"));
        // This store has no logo: the default one prints dark dots, not blank stripes.
        assertTrue(receipt.substring(0, receipt.indexOf("\u001b2")).indexOf('\u00ff') > 0);
        assertTrue(receipt.contains("Buka 08.00 - 21.00"));
        assertTrue(receipt.contains("------------------------------------------------\n"));
    }

    @Test
    public void aReceiptIsSharedAndShownAsAnImage() throws Exception {
        Backend b = backend();
        Backend.Account a = account("struk.bagi@contoh.id", "rahasia123", "Toko Struk");
        linasSale(b, a, "tunai", 20000);
        CetakStruk struk = linasReceipt(store(a));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PiutangTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(struk).clickMenuItem(R.id.laine_menu);

        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Bukti pembayaran 2024-05-06 di Toko Struk @ by Kasir Pintar", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(picture.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertEquals("PNG", new String(Files.readAllBytes(new File(app().getCacheDir(), picture.getLastPathSegment() + ".png").toPath()), 1, 3, ISO_8859_1));
        File saved = new File(Environment.getExternalStorageDirectory(), "KasirPintar/" + prefs().getString("id", "") + "/Struk/20240506070809.png");
        assertTrue(saved.length() > 0);
        shadowOf(struk).clickMenuItem(R.id.download);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void aDeletedSaleReturnsItsStockAndLeavesTheServerOnceTheServerTakesIt() {
        Backend b = backend();
        Backend.Account a = account("struk.hapus@contoh.id", "rahasia123", "Toko Struk");
        linasSale(b, a, "tunai", 20000);
        CetakStruk struk = linasReceipt(store(a));
        String token = prefs().getString("token", "");
        prefs().edit().putString("token", "kedaluwarsa").apply();
        shadowOf(struk).clickMenuItem(R.id.hapus);
        ((CheckBox) inDialog(R.id.ck)).setChecked(true);
        inDialog(R.id.ya).performClick();
        String failed = app().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal);
        waitUntil(() -> inDialog(R.id.judul_dialog) != null && failed.equals(((TextView) inDialog(R.id.judul_dialog)).getText().toString()));
        // The refused delete is rolled back to an unsent sale (ModelTransaksi.rollbackLaporan), stock untouched.
        assertEquals("0", one("select data_update from transaksi_barang"));
        assertEquals("10", one("select stok from data_barang where kode_barang = '8991'"));

        prefs().edit().putString("token", token).apply();
        shadowOf(struk).clickMenuItem(R.id.hapus);
        ((CheckBox) inDialog(R.id.ck)).setChecked(true);
        inDialog(R.id.ya).performClick();
        waitUntil(struk::isFinishing);
        assertEquals("0", one("select count(*) from transaksi_barang"));
        assertEquals("12", one("select stok from data_barang where kode_barang = '8991'"));
        assertEquals("6", one("select stok from data_barang where kode_barang = '7001'"));
        assertTrue(a.map("transaksi").isEmpty());
    }

    @Test
    public void anOrderSlipOnAUsbPrinterIsTheSlip() throws Exception {
        backend();
        MainActivity main = store(account("struk.usb@contoh.id", "rahasia123", "Toko Struk"));
        UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printer.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "", 0, 50);
        config.setInterfaces(new Parcelable[]{printer});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, "POS", "POS58", "1.0",
                new UsbConfiguration[]{config}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf(app().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
        drawer(main, R.id.lin_transaksi);
        addToCart(main, "8991", 2);
        main.findViewById(R.id.aksi_transaksi).performClick();
        idle();
        inDialog(R.id.cetak_struk).performClick();
        idle();
        ((Spinner) inDialog(R.id.pilih_printer)).setSelection(1);
        idle();
        inDialog(R.id.ya).performClick();
        InputStream usb = shadowOf(main.cetakStruk.mUsbDeviceConnection).getOutgoingDataStream();
        String slip = new String(usb.readNBytes(usb.available()), ISO_8859_1);
        assertTrue(slip.contains("PESANAN") && slip.contains("2 X Teh Botol") && slip.endsWith(CUT));
        assertFalse(slip.contains("Total"));
    }

    @Test
    public void anElectricityTokenWithABlankFeeStillShowsItsReceipt() {
        Backend b = backend();
        Backend.Account a = account("struk.token@contoh.id", "rahasia123", "Toko Struk");
        String token = Backend.GSON.toJson(Backend.json("reference", Backend.json("referenceNo", "REF88"),
                "result", Backend.json("headerBill", Backend.json("amount", 50000, "meterNo", "14123456789", "subscriberId", "512345678901",
                        "name", "LINA", "segmentPower", "R1/1300", "totalKWH", "32,5", "token", "1234-5678", "informationText", "",
                        "materai", "", "ppn", "0", "ppj", "0", "angsuran", "0", "rptoken", "50000"))));
        linasSale(b, a, Backend.GSON.toJson(Backend.json("data_transaksi", List.of(Backend.json("nama_barang", "Token PLN 50rb",
                        "kode_barang", "PLN50", "banyak_barang", 1, "harga_jual", 52000, "harga_beli", 50500, "diskon", 0,
                        "sub_total", 52000, "sub_untung", 1500, "mode", "ppob", "detail_json", token)), "kembali", 0, "bayar", 52000,
                "total", 52000, "kode", "20240508080910", "timestamp", "2024-05-08 08:09:10", "keterangan", "", "tipe_pembayaran", "tunai",
                "nama_pelanggan", "Lina", "email_pelanggan", "lina@contoh.id")));
        assertTrue(shown(linasReceipt(store(a))).startsWith("Toko Struk\n"));
    }

    @Test
    public void anElectricityBillsReceiptShowsItsTariff() {
        Backend b = backend();
        Backend.Account a = account("struk.pln@contoh.id", "rahasia123", "Toko Struk");
        String bill = Backend.GSON.toJson(Backend.json("destinationNo", "512345678901", "reference", Backend.json("referenceNo", "REF77"),
                "result", Backend.json("headerBill", Backend.json("name", "LINA", "segment", "R1", "power", "1300", "period", "MEI24",
                        "firstMeter", "100", "lastMeter", "250"), "detailBill", List.of(Backend.json("amount", 150000)), "totalBill", 150000)));
        linasSale(b, a, Backend.GSON.toJson(Backend.json("data_transaksi", List.of(Backend.json("nama_barang", "PLN Pascabayar",
                        "kode_barang", "PP_PLN", "banyak_barang", 1, "harga_jual", 153000, "harga_beli", 150500, "diskon", 0,
                        "sub_total", 153000, "sub_untung", 2500, "mode", "ppob", "detail_json", bill)), "kembali", 0, "bayar", 153000,
                "total", 153000, "kode", "20240507080910", "timestamp", "2024-05-07 08:09:10", "keterangan", "", "tipe_pembayaran", "tunai",
                "nama_pelanggan", "Lina", "email_pelanggan", "lina@contoh.id")));
        String shown = shown(linasReceipt(store(a)));
        assertTrue(shown.contains("IDPEL : 512345678901\nNAMA : LINA\nTARIF/DAYA : R1/1300 VA\nBL/TH : MEI24\n"));
        assertTrue(shown.contains("ADMIN : Rp 3.000"));
    }
}
