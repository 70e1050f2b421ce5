/*
 * Plain holder for one billing record, filled entirely through the constructor. All fields are
 * public. Getters exist only for the end time, detail, price and invoice.
 */
package org.lanvobex.kasirpintar.billing.model;

/**
 * One row of the billing history (get/biling).
 */
public class DataBilling {

    public int id;
    public int total_barang;
    public int total_transaksi;
    public int jenis;
    public int harga;
    public int saldo;
    public int status;
    public String waktu_awal;
    public String waktu_akhir;
    public String detail;
    public String invoice;

    /**
     * Arguments follow the field order, and the first seven are all int. Two swapped numbers would
     * compile silently, so callers must keep this exact order.
     */
    public DataBilling(int id, int total_barang, int total_transaksi, int jenis, int harga, int saldo, int status, String waktu_awal, String waktu_akhir, String detail, String invoice) {
        this.id = id;
        this.total_barang = total_barang;
        this.total_transaksi = total_transaksi;
        this.jenis = jenis;
        this.harga = harga;
        this.saldo = saldo;
        this.status = status;
        this.waktu_awal = waktu_awal;
        this.waktu_akhir = waktu_akhir;
        this.detail = detail;
        this.invoice = invoice;
    }

    public String getWaktu_akhir() {
        return waktu_akhir;
    }

    public String getDetail() {
        return detail;
    }

    public int getHarga() {
        return harga;
    }

    public String getInvoice() {
        return invoice;
    }
}
