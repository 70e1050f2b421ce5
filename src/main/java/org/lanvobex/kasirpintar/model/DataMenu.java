package org.lanvobex.kasirpintar.model;

/**
 * One row of a MenuAdapter list: icon, title, subtitle and the screen it opens. A premium row
 * shows gambar_premium and opens the upgrade dialog instead; a plugin row the plugin dialog.
 */
public class DataMenu {
    private int id;
    private int gambar;
    private String judul;
    private String subjudul;
    private boolean is_premium;
    private int gambar_premium;
    private boolean is_notification;
    private boolean is_plugin;
    private Class<?> activity;

    public DataMenu(int id, int gambar, String judul, String subjudul, boolean is_premium, Class<?> activity) {
        this.id = id;
        this.gambar = gambar;
        this.judul = judul;
        this.subjudul = subjudul;
        this.is_premium = is_premium;
        this.activity = activity;
    }

    public DataMenu(int id, int gambar, String judul, String subjudul, boolean is_premium, int gambar_premium, Class<?> activity) {
        this(id, gambar, judul, subjudul, is_premium, activity);
        this.gambar_premium = gambar_premium;
    }

    public int getGambar() {
        return gambar;
    }

    public String getJudul() {
        return judul;
    }

    public String getSubjudul() {
        return subjudul;
    }

    public boolean is_notification() {
        return is_notification;
    }

    public boolean is_premium() {
        return is_premium;
    }

    public int getGambar_premium() {
        return gambar_premium;
    }

    public boolean isIs_plugin() {
        return is_plugin;
    }

    public void setIs_plugin(boolean is_plugin) {
        this.is_plugin = is_plugin;
    }

    public Class<?> getActivity() {
        return activity;
    }
}
