package org.lanvobex.kasirpintar.database.piutang.model;

/**
 * One instalment of a debt, as stored in data_pembayaran_kredit: tanggal_pembayaran (dd/MM/yyyy),
 * total_dibayar, tipe_pembayaran and keterangan. Without equals or hashCode, comparisons go by
 * identity.
 */
public class DataPembayaranPiutang {
    public String tanggal;
    public double total_dibayar;
    public String tipe_pembayaran;
    public String keterangan;

    public DataPembayaranPiutang(String tanggal, double total_dibayar, String tipe_pembayaran, String keterangan) {
        this.tanggal = tanggal;
        this.total_dibayar = total_dibayar;
        this.tipe_pembayaran = tipe_pembayaran;
        this.keterangan = keterangan;
    }

    public String getTanggal() {
        return tanggal;
    }
    public double getTotal_dibayar() {
        return total_dibayar;
    }
    public String getTipe_pembayaran() {
        return tipe_pembayaran;
    }
    public String getKeterangan() {
        return keterangan;
    }
}
