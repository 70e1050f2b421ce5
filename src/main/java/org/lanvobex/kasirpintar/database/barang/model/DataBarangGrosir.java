package org.lanvobex.kasirpintar.database.barang.model;

import java.io.Serializable;

/**
 * One tier of a price type: from jumlah_minimum pieces on, one piece costs harga. The tier with a
 * minimum of 1 holds the single-piece price. Serializable because it travels inside DataTipeHarga
 * through the "tipe_harga" extra.
 */
public class DataBarangGrosir implements Serializable {
    public int id;
    public double jumlah_minimum;
    public double harga;

    public DataBarangGrosir(int id, double jumlah_minimum, double harga) {
        this.id = id;
        this.jumlah_minimum = jumlah_minimum;
        this.harga = harga;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getJumlah_minimum() {
        return jumlah_minimum;
    }

    public void setJumlah_minimum(double jumlah_minimum) {
        this.jumlah_minimum = jumlah_minimum;
    }

    public double getHarga() {
        return harga;
    }

    public void setHarga(double harga) {
        this.harga = harga;
    }
}
