/*
 * Mutable value object for one stock history entry: an id, a date string, a base price, a stock
 * quantity and an int barang_jasa value. Sorting and display both use the date string alone, so
 * two entries with the same date compare as equal even when every other field differs.
 */
package org.lanvobex.kasirpintar.laporan.model;

public class DataHistoryStok implements Comparable<DataHistoryStok> {

    public int id,barang_jasa;
    public double harga_dasar,stok;
    public String tanggal;

    /**
     * Leaves barang_jasa at 0; use the five-argument form to set it.
     */
    public DataHistoryStok(int id, String tanggal, double harga_dasar,double stok) {
        this.id = id;
        this.tanggal = tanggal;
        this.harga_dasar = harga_dasar;
        this.stok = stok;
        this.barang_jasa = 0;
    }
    public DataHistoryStok(int id, String tanggal, double harga_dasar,double stok,int barang_jasa) {
        this.id = id;
        this.tanggal = tanggal;
        this.harga_dasar = harga_dasar;
        this.stok = stok;
        this.barang_jasa = barang_jasa;
    }

    @Override
    public int compareTo(DataHistoryStok p) {
        // A case-insensitive text comparison, so the order follows the calendar only when every
        // tanggal uses one fixed-width, year-first format. A null date on either side throws
        // NullPointerException.
        return tanggal.compareToIgnoreCase(p.getTanggal());
    }

    public int getBarang_jasa() {
        return barang_jasa;
    }

    public double getHarga_dasar() {
        return harga_dasar;
    }

    public int getId() {
        return id;
    }

    public double getStok() {
        return stok;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setBarang_jasa(int barang_jasa) {
        this.barang_jasa = barang_jasa;
    }

    public void setHarga_dasar(double harga_dasar) {
        this.harga_dasar = harga_dasar;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStok(double stok) {
        this.stok = stok;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    @Override
    public String toString() {
        return tanggal;
    }
}
