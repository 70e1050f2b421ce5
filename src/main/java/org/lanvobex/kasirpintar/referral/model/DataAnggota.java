package org.lanvobex.kasirpintar.referral.model;

/**
 * A member who joined with the user's referral code: name, sync status (1 = paid subscription),
 * the income from them and the length of their subscription.
 */
public class DataAnggota {
    private String nama;
    private int status;
    private Double pendapatan;
    private String lama;

    public DataAnggota(String nama, int status, Double pendapatan, String lama) {
        this.nama = nama;
        this.status = status;
        this.pendapatan = pendapatan;
        this.lama = lama;
    }

    public String getNama() {
        return nama;
    }

    public int getStatus() {
        return status;
    }

    public Double getPendapatan() {
        return pendapatan;
    }

    public String getLama() {
        return lama;
    }
}
