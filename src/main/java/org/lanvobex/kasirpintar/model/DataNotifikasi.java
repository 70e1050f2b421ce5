package org.lanvobex.kasirpintar.model;

/**
 * Text of a one-row notice in a list, e.g. the "empty list" row.
 */
public class DataNotifikasi {
    private int id;
    private String notifikasi;

    public DataNotifikasi(int id, String notifikasi) {
        this.id = id;
        this.notifikasi = notifikasi;
    }

    public String getNotifikasi() {
        return notifikasi;
    }
}
