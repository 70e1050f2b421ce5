/*
 * Holds the header of one saved sale; it is built empty and then filled field by field through the
 * setters.
 */
package org.lanvobex.kasirpintar.transaction.model;

/**
 * The header of a saved sale, read back from its JSON: amounts paid, change, total, discount and
 * tax, and who, when and for whom.
 */
public class DataKeteranganStruk {
    /**
     * The amounts stay 0 until set. The fields are public, so those without a getter, such as
     * kembali, diskon and pajak, are read directly.
     */
    public double kembali, bayar, total, diskon, pajak;
    /**
     * The text fields start as "" rather than null, so a getter whose setter was never called
     * still returns a usable string.
     */
    public String nama_kasir = "", nama_pelanggan = "", timestamp = "", kode = "", keterangan = "", jatuh_tempo = "";

    public DataKeteranganStruk() {
    }

    public void setKembali(double kembali) {
        this.kembali = kembali;
    }

    public double getBayar() {
        return bayar;
    }

    public void setBayar(double bayar) {
        this.bayar = bayar;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setDiskon(double diskon) {
        this.diskon = diskon;
    }

    public void setPajak(double pajak) {
        this.pajak = pajak;
    }

    public void setNama_kasir(String nama_kasir) {
        this.nama_kasir = nama_kasir;
    }

    public String getNama_pelanggan() {
        return nama_pelanggan;
    }

    public void setNama_pelanggan(String nama_pelanggan) {
        this.nama_pelanggan = nama_pelanggan;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public void setJatuh_tempo(String jatuh_tempo) {
        this.jatuh_tempo = jatuh_tempo;
    }
}
