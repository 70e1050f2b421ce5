package org.lanvobex.kasirpintar.laporan;

import static org.lanvobex.kasirpintar.AppHarness.app;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.lanvobex.kasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.kasirpintar.transaction.sqlite.ModelTransaksi;

/** Sales for the report tests, saved as the cashier saves a cash sale (ModelTransaksi.create with its receipt JSON). */
public final class LaporanFixtures {

    private LaporanFixtures() {
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A cash sale of one line: qty items of the given price and cost, at the given time (yyyy-MM-dd HH:mm:ss). */
    public static void sale(String kode, String nama, int qty, double harga, double beli, String at) {
        double total = qty * harga, untung = qty * (harga - beli);
        String json = "{\"data_transaksi\":[{\"nama_barang\":\"" + nama + "\",\"kode_barang\":\"" + kode + "\",\"banyak_barang\":" + qty
                + ",\"harga_jual\":" + harga + ",\"harga_beli\":" + beli + ",\"tipe_diskon\":\"persen\",\"diskon\":0,\"nilai_diskon\":0,"
                + "\"sub_total\":" + total + ",\"sub_untung\":" + untung + ",\"catatan\":\"\",\"mode\":\"\",\"detail_json\":\"\"}],"
                + "\"kembali\":0,\"bayar\":" + total + ",\"diskon\":0,\"value_diskon\":0,\"pajak\":0,\"value_pajak\":0,\"total\":" + total
                + ",\"kode\":\"" + at.replaceAll("[^0-9]", "") + "\",\"timestamp\":\"" + at + "\",\"keterangan\":\"\",\"untung\":" + untung
                + ",\"no_struk\":1,\"metode_pembayaran\":0,\"kasir\":\"kasir\",\"email_kasir\":\"\",\"id_kasir\":\"\"}";
        new ModelTransaksi(app()).create(new DataTransaksi(json, total, untung, at));
    }
}
