/*
 * Holds the fields of a transaction row, or of a customer receivable summary, as public fields.
 * Each constructor fills its own subset, and the other fields keep Java defaults (0, 0.0 or null).
 * The transaction constructors grow in steps: base totals, then customer and due-date data, then
 * cashier, discount and tax, then buku_pintar. A separate constructor fills only the receivable
 * fields. The getters and setters read and write the same public fields, so direct access and
 * accessor calls always see the same state.
 */
package org.lanvobex.kasirpintar.transaction.model;

import java.io.Serializable;

public class DataTransaksi implements Serializable {
    public int id;
    public String created_at, data_transaksi;
    public double total, untung;
    /**
     * Starts at 0. The first constructor and the three longer ones overwrite it; the two
     * four-argument constructors and the receivable constructor leave it at 0.
     */
    public int status_update = 0;
    public String email_pelanggan, nama_pelanggan, jatuh_tempo, tipe_pembayaran;
    public String email_kasir, nama_kasir;
    public double value_diskon, diskon, value_pajak, pajak;
    public int buku_pintar;

    /**
     * Set only by the receivable constructor, and every other constructor leaves both at 0.0.
     * There is no setter for these two, for last_created_at or for buku_pintar, so only
     * constructors or direct field writes change them.
     */
    public double sisa_piutang, piutang_jatuh_tempo;
    public String last_created_at;

    /**
     * Minimal form with id, timestamp, payload text, total, untung and status. The customer,
     * cashier, discount, tax and receivable fields stay null or 0.
     */
    public DataTransaksi(int id, String created_at, String data_transaksi, double total, double untung, int status_update) {
        this.id = id;
        this.created_at = created_at;
        this.data_transaksi = data_transaksi;
        this.total = total;
        this.untung = untung;
        this.status_update = status_update;
    }

    /**
     * Adds customer, due date, payment type and selisih_jatuh_tempo. It is the only constructor
     * that sets selisih_jatuh_tempo, whose field is declared further down beside its setter.
     */
    public DataTransaksi(int id, String created_at, String data_transaksi, double total, double untung, int status_update, String email_pelanggan, String nama_pelanggan, String jatuh_tempo, String tipe_pembayaran, long selisih_jatuh_tempo) {
        this.id = id;
        this.created_at = created_at;
        this.data_transaksi = data_transaksi;
        this.total = total;
        this.untung = untung;
        this.status_update = status_update;
        this.email_pelanggan = email_pelanggan;
        this.nama_pelanggan = nama_pelanggan;
        this.jatuh_tempo = jatuh_tempo;
        this.tipe_pembayaran = tipe_pembayaran;
        this.selisih_jatuh_tempo = selisih_jatuh_tempo;
    }

    /**
     * Adds cashier plus the discount and tax pairs. selisih_jatuh_tempo and buku_pintar stay 0
     * here.
     */
    public DataTransaksi(int id, String created_at, String data_transaksi, double total, double untung, int status_update, String email_pelanggan, String nama_pelanggan, String jatuh_tempo, String tipe_pembayaran, String email_kasir, String nama_kasir, double value_diskon, double diskon, double value_pajak, double pajak) {
        this.id = id;
        this.created_at = created_at;
        this.data_transaksi = data_transaksi;
        this.total = total;
        this.untung = untung;
        this.status_update = status_update;
        this.email_pelanggan = email_pelanggan;
        this.nama_pelanggan = nama_pelanggan;
        this.jatuh_tempo = jatuh_tempo;
        this.tipe_pembayaran = tipe_pembayaran;
        this.email_kasir = email_kasir;
        this.nama_kasir = nama_kasir;
        this.value_diskon = value_diskon;
        this.diskon = diskon;
        this.value_pajak = value_pajak;
        this.pajak = pajak;
    }

    /**
     * Same assignments as the sixteen-argument constructor, plus buku_pintar.
     */
    public DataTransaksi(int id, String created_at, String data_transaksi, double total, double untung, int status_update, String email_pelanggan, String nama_pelanggan, String jatuh_tempo, String tipe_pembayaran, String email_kasir, String nama_kasir, double value_diskon, double diskon, double value_pajak, double pajak, int buku_pintar) {
        this.id = id;
        this.created_at = created_at;
        this.data_transaksi = data_transaksi;
        this.total = total;
        this.untung = untung;
        this.status_update = status_update;
        this.email_pelanggan = email_pelanggan;
        this.nama_pelanggan = nama_pelanggan;
        this.jatuh_tempo = jatuh_tempo;
        this.tipe_pembayaran = tipe_pembayaran;
        this.email_kasir = email_kasir;
        this.nama_kasir = nama_kasir;
        this.value_diskon = value_diskon;
        this.diskon = diskon;
        this.value_pajak = value_pajak;
        this.pajak = pajak;
        this.buku_pintar = buku_pintar;
    }

    /**
     * id stays 0 and status_update keeps its initial 0; only these four fields are set.
     */
    public DataTransaksi(String data_transaksi, double total, double untung, String created_at) {
        this.data_transaksi = data_transaksi;
        this.total = total;
        this.untung = untung;
        this.created_at = created_at;
    }

    /**
     * Sets the same four fields as the constructor above, in a different parameter order. The
     * signatures (String, double, double, String) and (String, String, double, double) differ, so
     * both can coexist.
     */
    public DataTransaksi(String created_at, String data_transaksi, double total, double untung) {
        this.created_at = created_at;
        this.data_transaksi = data_transaksi;
        this.total = total;
        this.untung = untung;
    }

    //data piutang
    public DataTransaksi(String email_pelanggan, String nama_pelanggan, double sisa_piutang, String jatuh_tempo, Double piutang_jatuh_tempo, String last_created_at) {
        // piutang_jatuh_tempo arrives as a Double and is auto-unboxed when assigned, so a null
        // argument throws NullPointerException. id, totals and status keep their defaults.
        this.email_pelanggan = email_pelanggan;
        this.nama_pelanggan = nama_pelanggan;
        this.sisa_piutang = sisa_piutang;
        this.jatuh_tempo = jatuh_tempo;
        this.piutang_jatuh_tempo = piutang_jatuh_tempo;
        this.last_created_at = last_created_at;
    }

    public int getBuku_pintar() {
        return buku_pintar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getData_transaksi() {
        return data_transaksi;
    }

    public double getDiskon() {
        return diskon;
    }

    public String getEmail_kasir() {
        return email_kasir;
    }

    public String getEmail_pelanggan() {
        return email_pelanggan;
    }

    public int getId() {
        return id;
    }

    public String getJatuh_tempo() {
        return jatuh_tempo;
    }

    public String getLast_created_at() {
        return last_created_at;
    }

    public String getNama_kasir() {
        return nama_kasir;
    }

    public String getNama_pelanggan() {
        return nama_pelanggan;
    }

    public double getPajak() {
        return pajak;
    }

    public double getPiutang_jatuh_tempo() {
        return piutang_jatuh_tempo;
    }

    public long getSelisih_jatuh_tempo() {
        return selisih_jatuh_tempo;
    }

    public double getSisa_piutang() {
        return sisa_piutang;
    }

    public int getStatus_update() {
        return status_update;
    }

    public String getTipe_pembayaran() {
        return tipe_pembayaran;
    }

    public double getTotal() {
        return total;
    }

    public double getUntung() {
        return untung;
    }

    public double getValue_diskon() {
        return value_diskon;
    }

    public double getValue_pajak() {
        return value_pajak;
    }

    /**
     * Returns the same int as getStatus_update; despite the is prefix it is not a boolean.
     */
    public int isStatus_update() {
        return status_update;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setData_transaksi(String data_transaksi) {
        this.data_transaksi = data_transaksi;
    }

    public void setDiskon(double diskon) {
        this.diskon = diskon;
    }

    public void setEmail_kasir(String email_kasir) {
        this.email_kasir = email_kasir;
    }

    public void setEmail_pelanggan(String email_pelanggan) {
        this.email_pelanggan = email_pelanggan;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJatuh_tempo(String jatuh_tempo) {
        this.jatuh_tempo = jatuh_tempo;
    }

    public void setNama_kasir(String nama_kasir) {
        this.nama_kasir = nama_kasir;
    }

    public void setNama_pelanggan(String nama_pelanggan) {
        this.nama_pelanggan = nama_pelanggan;
    }

    public void setPajak(double pajak) {
        this.pajak = pajak;
    }

    /**
     * Has no initializer, so it is 0 unless the eleven-argument constructor or
     * setSelisih_jatuh_tempo assigns it.
     */
    public long selisih_jatuh_tempo;

    public void setSelisih_jatuh_tempo(long selisih_jatuh_tempo) {
        this.selisih_jatuh_tempo = selisih_jatuh_tempo;
    }

    public void setStatus_update(int status_update) {
        this.status_update = status_update;
    }

    public void setTipe_pembayaran(String tipe_pembayaran) {
        this.tipe_pembayaran = tipe_pembayaran;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setUntung(double untung) {
        this.untung = untung;
    }

    public void setValue_diskon(double value_diskon) {
        this.value_diskon = value_diskon;
    }

    public void setValue_pajak(double value_pajak) {
        this.value_pajak = value_pajak;
    }
}
