package org.lanvobex.kasirpintar.database.kategori.model;

/**
 * One row of the kategori_barang table: its id and the (lower-case) category name.
 */
public class DataKategoriBarang {
    public int id;
    public String kategori;

    public DataKategoriBarang(int id, String kategori) {
        this.id = id;
        this.kategori = kategori;
    }

    public int getId() {
        return id;
    }
    public String getKategoriBarang() {
        return kategori;
    }
}
