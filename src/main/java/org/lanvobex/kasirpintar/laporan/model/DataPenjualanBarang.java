/*
 * Holds the sales figures of one item for a report, either over a whole range or for one date.
 * Both constructors end in the eight-argument one, so every field is assigned in one place, and
 * the getters return the public fields unchanged.
 */
package org.lanvobex.kasirpintar.laporan.model;

/**
 * Sales of one item: total_penjualan is the quantity sold, total the income, untung the profit and
 * jumlah_transaksi the number of sales. tanggal is only set by the per-date constructor.
 */
public class DataPenjualanBarang {
    public int id;
    public String nama_barang, kode, tanggal;
    public double total_penjualan, untung, total, jumlah_transaksi;

    /**
     * This is the range form and passes null as tanggal, so getTanggal returns null for rows built
     * here and any caller that shows a date must check for it.
     */
    public DataPenjualanBarang(int id, String nama_barang, String kode, double total_penjualan, double untung, double total, double jumlah_transaksi) {
        this(id, nama_barang, kode, null, total_penjualan, untung, total, jumlah_transaksi);
    }

    /**
     * tanggal sits between kode and total_penjualan. The four numbers then follow as quantity
     * sold, profit, income and transaction count, so untung comes before total and a swap of these
     * doubles compiles unnoticed.
     */
    public DataPenjualanBarang(int id, String nama_barang, String kode, String tanggal, double total_penjualan, double untung, double total, double jumlah_transaksi) {
        this.id = id;
        this.nama_barang = nama_barang;
        this.kode = kode;
        this.tanggal = tanggal;
        this.total_penjualan = total_penjualan;
        this.untung = untung;
        this.total = total;
        this.jumlah_transaksi = jumlah_transaksi;
    }

    public int getId() {
        return id;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public String getKode() {
        return kode;
    }

    public String getTanggal() {
        return tanggal;
    }

    public double getTotal_penjualan() {
        return total_penjualan;
    }

    public double getUntung() {
        return untung;
    }

    public double getTotal() {
        return total;
    }

    public double getJumlah_transaksi() {
        return jumlah_transaksi;
    }
}
