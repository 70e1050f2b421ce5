/*
 * Holder for one news item. The constructor sets all ten fields, but only id, title, thumbnail,
 * date, link and tipe have getters, so bidang_sub_id, isi and the two timestamps are stored but
 * never read through this class.
 */
package org.lanvobex.kasirpintar.news.model;

/**
 * One news item. tipe picks what a tap opens: 8 Kaleidoskop 2020, 9 the NPS survey, 10 Kilas Balik
 * 2021, anything else the link in a browser.
 */
public class DataNews {
    private int id;
    private int bidang_sub_id;
    private String judul;
    private String thumbnail;
    private String isi;
    private String tanggal;
    private String link;
    private String created_at;
    private String updated_at;
    private int tipe;

    /**
     * tanggal is the display date and comes before link. created_at and updated_at are separate
     * strings, and tipe is the last argument.
     */
    public DataNews(int id, int bidang_sub_id, String judul, String thumbnail, String isi, String tanggal, String link, String created_at, String updated_at, int tipe) {
        this.id = id;
        this.bidang_sub_id = bidang_sub_id;
        this.judul = judul;
        this.thumbnail = thumbnail;
        this.isi = isi;
        this.tanggal = tanggal;
        this.link = link;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.tipe = tipe;
    }

    public int getId() {
        return id;
    }

    public String getJudul() {
        return judul;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getLink() {
        return link;
    }

    /**
     * This is the value the screen branches on. A number other than 8, 9 or 10 falls back to
     * opening getLink.
     */
    public int getTipe() {
        return tipe;
    }
}
