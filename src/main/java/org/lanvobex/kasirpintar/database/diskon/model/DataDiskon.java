package org.lanvobex.kasirpintar.database.diskon.model;

import java.io.Serializable;

/**
 * Mutable row of the diskon table. jumlah is a percentage. Without equals or hashCode,
 * comparisons go by identity.
 */
public class DataDiskon implements Serializable {
    public int id;
    public String nama;
    public double jumlah;

    public DataDiskon(int id, String nama, double jumlah){
        this.id         = id;
        this.nama       = nama;
        this.jumlah     = jumlah;
    }

    public int getId() {
        return id;
    }
    public double getJumlah() {
        return jumlah;
    }
    public String getNama() {
        return nama;
    }

    public void setId(int id) {
        this.id = id;
    }
    public void setJumlah(double jumlah) {
        this.jumlah = jumlah;
    }
    public void setNama(String nama) {
        this.nama = nama;
    }
}
