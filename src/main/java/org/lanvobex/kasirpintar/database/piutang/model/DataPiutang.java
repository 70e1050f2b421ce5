/*
 * Holds one receivable record as plain fields: customer name and id, a code, an integer total, a
 * due date and a date as strings, a transaction id and a text payload. Every field is public and
 * also has a getter/setter pair, so both access paths read and write the same value. The
 * constructor fills every field except id.
 */
package org.lanvobex.kasirpintar.database.piutang.model;

public class DataPiutang {
    public String namaPelanggan;

    public String idPelanggan;
    public String kode;
    public int total;
    /**
     * Dates are kept as text. Nothing here parses or checks their format, so callers must agree on
     * it.
     */
    public String jatuhTempo;
    public String tanggal;

    public String getIdTransaksi() {
        return idTransaksi;
    }

    public void setIdTransaksi(String idTransaksi) {
        this.idTransaksi = idTransaksi;
    }

    public String idTransaksi;
    public String dataPiutang;
    /**
     * Not set by the constructor, so it stays 0 until setId is called.
     */
    public int id;

    /**
     * The argument order is fixed: the transaction id and the payload text come last, after both
     * dates. Swapping two String arguments compiles silently.
     */
    public DataPiutang(String namaPelanggan, String idPelanggan, String kode, int total, String jatuhTempo, String tanggal, String idTransaksi, String dataPiutang) {
        this.namaPelanggan = namaPelanggan;
        this.idPelanggan = idPelanggan;
        this.kode = kode;
        this.total = total;
        this.jatuhTempo = jatuhTempo;
        this.tanggal = tanggal;
        this.idTransaksi = idTransaksi;
        this.dataPiutang = dataPiutang;
    }

    public String getDataPiutang() {
        return dataPiutang;
    }

    public void setDataPiutang(String dataPiutang) {
        this.dataPiutang = dataPiutang;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNamaPelanggan() {
        return namaPelanggan;
    }

    public void setNamaPelanggan(String namaPelanggan) {
        this.namaPelanggan = namaPelanggan;
    }

    public String getIdPelanggan() {
        return idPelanggan;
    }

    public void setIdPelanggan(String idPelanggan) {
        this.idPelanggan = idPelanggan;
    }

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    public String getJatuhTempo() {
        return jatuhTempo;
    }

    public void setJatuhTempo(String jatuhTempo) {
        this.jatuhTempo = jatuhTempo;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

}
