/*
 * Value holder for the capital figure of one item or category. harga_modal is the only field with
 * a setter, so callers can change the figure after construction while id, name and code keep the
 * values they were built with.
 */
package org.lanvobex.kasirpintar.laporan.model;

/**
 * Capital held in one item or category: harga_modal is the sum of purchase price times stock.
 */
public class DataModalBarang {
    public int id;
    public String nama_barang, kode_barang;
    public double harga_modal;

    /**
     * The code comes last, after harga_modal and not next to the name, so swapping the two String
     * arguments still compiles.
     */
    public DataModalBarang(int id, String nama_barang, double harga_modal, String kode_barang) {
        this.id = id;
        this.nama_barang = nama_barang;
        this.harga_modal = harga_modal;
        this.kode_barang = kode_barang;
    }

    public int getId() {
        return id;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public double getHarga_modal() {
        return harga_modal;
    }

    public void setHarga_modal(double harga_modal) {
        this.harga_modal = harga_modal;
    }

    public String getKode_barang() {
        return kode_barang;
    }
}
