/*
 * Value holder for one order line as received. Nothing here computes or checks the numbers, so
 * subtotal is whatever the source gave and is not rederived from qty, harga_barang and
 * total_discount.
 */
package org.lanvobex.kasirpintar.olshopin.model;

/**
 * One product line of an online-shop order.
 */
public class DataBarangPesanan {

    public String kode_barang;
    public String nama_barang;
    public double qty;
    public double harga_barang;
    public double total_discount;
    public double subtotal;

    /**
     * All arguments are positional, and four adjacent ones are doubles (qty, price, discount,
     * subtotal), so a swapped pair still compiles.
     */
    public DataBarangPesanan(String kode_barang, String nama_barang, double qty, double harga_barang, double total_discount, double subtotal) {
        this.kode_barang = kode_barang;
        this.nama_barang = nama_barang;
        this.qty = qty;
        this.harga_barang = harga_barang;
        this.total_discount = total_discount;
        this.subtotal = subtotal;
    }

    public String getKode_barang() {
        return kode_barang;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public double getQty() {
        return qty;
    }

    public double getHarga_barang() {
        return harga_barang;
    }

    public double getTotal_discount() {
        return total_discount;
    }

    public double getSubtotal() {
        return subtotal;
    }
}
