/*
 * Holds one staff account as the server sent it, with every value, including ids and the creation
 * time, left as a string, so any number or date parsing happens where a value is read.
 */
package org.lanvobex.kasirpintar.staff.model;

/**
 * One staff account as the server lists it; every field is kept as the text the server sent.
 */
public class DataStaff {
    public String id;
    public String email;
    public String name;
    public String alamat;
    public String no_hp;
    public String username;
    public String type_login;
    public String gambar;
    public String status_daftar;
    public String confirmation_code;
    public String id_role;
    public String id_user;
    public String created_at;

    /**
     * All thirteen arguments are strings bound by position, so two swapped arguments still compile
     * and land in the wrong fields; pass them in the field order above.
     */
    public DataStaff(String id, String email, String name, String alamat, String no_hp, String username, String type_login, String gambar, String status_daftar, String confirmation_code, String id_role, String id_user, String created_at) {
        this.id = id;
        this.email = email;
        this.name = name;
        this.alamat = alamat;
        this.no_hp = no_hp;
        this.username = username;
        this.type_login = type_login;
        this.gambar = gambar;
        this.status_daftar = status_daftar;
        this.confirmation_code = confirmation_code;
        this.id_role = id_role;
        this.id_user = id_user;
        this.created_at = created_at;
    }

    public String getEmail() {
        return email;
    }

    public String getId_role() {
        return id_role;
    }

    public String getName() {
        return name;
    }
}
