/*
 * Holds one customer as it moves between screens and adapters; being Serializable, it can be put
 * into an Intent or Bundle whole. The constructors chain from short to long: each calls the next
 * shorter one and then sets its own extra fields, so anything a constructor does not take stays
 * null or 0. The summary fields are filled afterwards through their setters. All fields are
 * public, so callers may also change them directly.
 */
package org.lanvobex.kasirpintar.database.pelanggan.model;

import java.io.Serializable;

/**
 * Mutable row of the pelanggan table. data holds the server's JSON for the customer
 * ({"pelanggan":{"id":..,"username":..},..}); keuntungan, jumlah_transaksi and total_transaksi are
 * filled by the summaries (pelanggan setia, kaleidoskop) and are not stored. Without equals or
 * hashCode, comparisons go by identity.
 */
public class DataPelanggan implements Serializable {
    /**
     * Local row id; PelangganEdit passes it to ModelPelanggan.update to pick the row to overwrite,
     * and PelangganTambah passes 0 for a new row.
     */
    public int id;
    public String nama;
    /**
     * Holds the server's username once the customer is known to the server; PelangganTambah
     * creates new rows with "", and PelangganEdit fills an empty kode from the USERNAME extra.
     */
    public String kode;
    public String email;
    public String no_telepon;
    public String alamat;
    public String data;
    /**
     * Sync marker: the shown code writes 0 when a row is created or edited (not yet on the server)
     * and 3 after SendPelanggan reports success.
     */
    public int status_update;
    public String type_login;
    public String slug;
    public double keuntungan;
    public int jumlah_transaksi;
    public double total_transaksi;

    public DataPelanggan() {
    }

    public DataPelanggan(int id, String nama, String email) {
        this.id = id;
        this.nama = nama;
        this.email = email;
    }

    public DataPelanggan(int id, String nama, String kode, String email, String no_telepon) {
        this(id, nama, email);
        this.kode = kode;
        this.no_telepon = no_telepon;
    }

    /**
     * PelangganEdit uses this form, carrying over data and status_update from the loaded row;
     * type_login and slug stay null.
     */
    public DataPelanggan(int id, String nama, String kode, String email, String no_telepon, String alamat,
                         String data, int status_update) {
        this(id, nama, kode, email, no_telepon);
        this.alamat = alamat;
        this.data = data;
        this.status_update = status_update;
    }

    /**
     * This variant always sets status_update to 0.
     */
    public DataPelanggan(int id, String nama, String kode, String email, String no_telepon, String alamat,
                         String data, String type_login, String slug) {
        this(id, nama, kode, email, no_telepon, alamat, data, 0);
        this.type_login = type_login;
        this.slug = slug;
    }

    /**
     * PelangganTambah uses this form with id 0, kode "", data null, status 0 and no type_login or
     * slug.
     */
    public DataPelanggan(int id, String nama, String kode, String email, String no_telepon, String alamat,
                         String data, int status_update, String type_login, String slug) {
        this(id, nama, kode, email, no_telepon, alamat, data, status_update);
        this.type_login = type_login;
        this.slug = slug;
    }

    public int getId() {
        return id;
    }
    public String getNama() {
        return nama;
    }
    public String getKode() {
        return kode;
    }
    public String getEmail() {
        return email;
    }
    public String getNoTelepon() {
        return no_telepon;
    }
    public String getAlamat() {
        return alamat;
    }
    public String getData() {
        return data;
    }
    public int getStatus_update() {
        return status_update;
    }
    public String getType_login() {
        return type_login;
    }
    public String getSlug() {
        return slug;
    }
    public double getKeuntungan() {
        return keuntungan;
    }
    public int getJumlah_transaksi() {
        return jumlah_transaksi;
    }
    public double getTotal_transaksi() {
        return total_transaksi;
    }

    /**
     * Only nama, email and the three summary fields have setters; the rest are set by constructors
     * or directly on the public fields.
     */
    public void setNama(String nama) {
        this.nama = nama;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setKeuntungan(double keuntungan) {
        this.keuntungan = keuntungan;
    }
    public void setJumlah_transaksi(int jumlah_transaksi) {
        this.jumlah_transaksi = jumlah_transaksi;
    }
    public void setTotal_transaksi(double total_transaksi) {
        this.total_transaksi = total_transaksi;
    }
}
