/*
 * Holds one wallet option as mode and status codes, plus the registration details where they are
 * known. The two-argument constructor leaves every detail null and provinsi and kota 0. The full
 * constructor sets all ten fields. The fields are public and mutable, and the getters return them
 * as they are.
 */
package org.lanvobex.kasirpintar.ewallet.model;

/**
 * One payment option of the wallet screen. mode 1 is the KYC e-wallet (with the registered
 * details), 2 iPay88, 3 winpay QRIS. status 0 not registered, 1 in review, 2 active, 3 rejected
 * (keterangan_ditolak tells why).
 */
public class DataEwallet {

    public int mode;
    public int status;
    public String nama;
    public String alamat;
    public String kode_pos;
    public String nomor_ktp;
    public String status_usaha;
    public int provinsi;
    public int kota;
    /**
     * May be null or the text "null"; EwalletAdapter treats both as no reason and hides the note.
     */
    public String keterangan_ditolak;

    /**
     * For options known only by mode and status.
     */
    public DataEwallet(int mode, int status) {
        this.mode = mode;
        this.status = status;
    }

    public DataEwallet(int mode, int status, String nama, String alamat, String kode_pos, String nomor_ktp, String status_usaha, int provinsi, int kota, String keterangan_ditolak) {
        this.mode = mode;
        this.status = status;
        this.nama = nama;
        this.alamat = alamat;
        this.kode_pos = kode_pos;
        this.nomor_ktp = nomor_ktp;
        this.status_usaha = status_usaha;
        this.provinsi = provinsi;
        this.kota = kota;
        this.keterangan_ditolak = keterangan_ditolak;
    }

    public int getMode() {
        return mode;
    }

    public int getStatus() {
        return status;
    }

    public String getNama() {
        return nama;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getKodePos() {
        return kode_pos;
    }

    public String getNomorKTP() {
        return nomor_ktp;
    }

    public String getStatusUsaha() {
        return status_usaha;
    }

    public int getProvinsi() {
        return provinsi;
    }

    public int getKota() {
        return kota;
    }

    public String getKeteranganDitolak() {
        return keterangan_ditolak;
    }
}
