/*
 * Plain mutable record for one language choice: an id, a country label, a code, a Locale and an
 * int gambar, all public and also reachable through getters and setters. Nothing is validated, so
 * null strings or a null Locale are stored as given.
 */
package org.lanvobex.kasirpintar.model;

import java.util.Locale;

public class DataBahasa {
    public int id;
    public String code;
    public int gambar;
    public String country;
    public Locale locale;

    /**
     * Argument order differs from field order: country comes before code and gambar comes last, so
     * swapping the two strings compiles without complaint.
     */
    public DataBahasa(int id, String country, String code, Locale locale,int gambar) {
        this.id = id;
        this.country = country;
        this.code = code;
        this.gambar = gambar;
        this.locale = locale;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public int getGambar() {
        return gambar;
    }

    public int getId() {
        return id;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setGambar(int gambar) {
        this.gambar = gambar;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
