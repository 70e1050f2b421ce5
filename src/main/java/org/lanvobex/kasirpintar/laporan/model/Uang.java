package org.lanvobex.kasirpintar.laporan.model;

/**
 * One spinner choice: an icon (drawable resource) and its label.
 */
public class Uang {
    public int gambar;
    public String nama;

    public Uang(int gambar, String nama) {
        this.gambar = gambar;
        this.nama = nama;
    }

    public int getGambar() {
        return gambar;
    }

    public String getNama() {
        return nama;
    }
}
