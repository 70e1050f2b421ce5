/*
 * Holds the survey answers in one mutable object that NPSActivity shares with its pages. Every
 * text starts empty and the score starts at -1, so no field is null unless a setter is given null.
 */
package org.lanvobex.kasirpintar.NPS.model;

/**
 * Answers of the NPS survey, filled page by page and sent in one request.
 */
public class DataNPS {
    private String nama = "";
    private String gender = "";
    private String tgl_lahir = "";
    /**
     * -1 can never come from the seek bar, whose progress is never negative, so it marks a score
     * not yet given.
     */
    private int score = -1;
    private String keluhan = "";
    private String ulasan = "";
    private String saran = "";

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTgl_lahir() {
        return tgl_lahir;
    }

    public void setTgl_lahir(String tgl_lahir) {
        this.tgl_lahir = tgl_lahir;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getKeluhan() {
        return keluhan;
    }

    public void setKeluhan(String keluhan) {
        this.keluhan = keluhan;
    }

    public String getUlasan() {
        return ulasan;
    }

    public void setUlasan(String ulasan) {
        this.ulasan = ulasan;
    }

    public String getSaran() {
        return saran;
    }

    public void setSaran(String saran) {
        this.saran = saran;
    }
}
