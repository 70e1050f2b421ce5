/*
 * Carries a shop's profile and settings as public mutable fields with plain getters and setters.
 * These include the name, owner, tax rate, capital, accounting method, and province and city ids.
 * An instance can be built fully from thirteen values, or from a tax rate alone with every other
 * field left at its Java default.
 */
package org.lanvobex.kasirpintar.toko.model;

public class DataToko {
    public String username;
    public int id;
    public String namaToko;
    public String alamat;
    public String namaPemilik;
    public String noTelepon;
    public String motto;
    public float pajak;
    public int modal;
    public int subbidang;
    public String metodeAkutansi;
    public int idProvinsi;
    public int idKota;

    /**
     * Only pajak is set here. Every String field stays null and every int field stays 0, so the
     * other getters return defaults for an instance built this way.
     */
    public DataToko(float pajak) {
        this.pajak = pajak;
    }

    /**
     * Argument order differs from field order: id comes first, but username, idProvinsi and idKota
     * come last, after metodeAkutansi. Swapping same-typed neighbours such as modal and subbidang
     * still compiles, so call sites must follow this order exactly.
     */
    public DataToko(int id,String namaToko, String alamat, String namaPemilik, String noTelepon, String motto, float pajak, int modal, int subbidang, String metodeAkutansi, String username, int idProvinsi, int idKota) {
        this.id = id;
        this.namaToko = namaToko;
        this.alamat = alamat;
        this.namaPemilik = namaPemilik;
        this.noTelepon = noTelepon;
        this.motto = motto;
        this.pajak = pajak;
        this.modal = modal;
        this.subbidang = subbidang;
        this.metodeAkutansi = metodeAkutansi;
        this.username = username;
        this.idProvinsi = idProvinsi;
        this.idKota = idKota;
    }

    public String getAlamat() {
        return alamat;
    }

    public int getId() {
        return id;
    }

    /**
     * The snake_case accessor names map onto camelCase fields: getId_kota and setId_kota use
     * idKota, and the id_provinsi and metode_akutansi accessors likewise use idProvinsi and
     * metodeAkutansi.
     */
    public int getId_kota() {
        return idKota;
    }

    public int getId_provinsi() {
        return idProvinsi;
    }

    public String getMetode_akutansi() {
        return metodeAkutansi;
    }

    public int getModal() {
        return modal;
    }

    public String getMotto() {
        return motto;
    }

    public String getNamaPemilik() {
        return namaPemilik;
    }

    public String getNamaToko() {
        return namaToko;
    }

    public String getNoTelepon() {
        return noTelepon;
    }

    public float getPajak() {
        return pajak;
    }

    public int getSubbidang() {
        return subbidang;
    }

    public String getUsername() {
        return username;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setId_kota(int id_kota) {
        this.idKota = id_kota;
    }

    public void setId_provinsi(int id_provinsi) {
        this.idProvinsi = id_provinsi;
    }

    public void setMetode_akutansi(String metode_akutansi) {
        this.metodeAkutansi = metode_akutansi;
    }

    public void setModal(int modal) {
        this.modal = modal;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public void setNamaPemilik(String namaPemilik) {
        this.namaPemilik = namaPemilik;
    }

    public void setNamaToko(String namaToko) {
        this.namaToko = namaToko;
    }

    public void setNoTelepon(String noTelepon) {
        this.noTelepon = noTelepon;
    }

    public void setPajak(float pajak) {
        this.pajak = pajak;
    }

    public void setSubbidang(int subbidang) {
        this.subbidang = subbidang;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
