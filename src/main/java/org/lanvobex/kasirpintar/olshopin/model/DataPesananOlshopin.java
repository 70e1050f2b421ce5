/*
 * Value holder for one row of the order list, with public fields and getters that return them
 * unchanged. status is text, so code that tests the order state compares strings such as "3", not
 * numbers.
 */
package org.lanvobex.kasirpintar.olshopin.model;

/**
 * One online-shop order in the order list. payment_type -1 means cash on delivery; status is the
 * order state "0" to "8".
 */
public class DataPesananOlshopin {

    public String id_penjualan;
    public String created_at;
    public String nama_buyer;
    public String status;
    public int payment_type;
    /**
     * These are boxed Doubles, unlike the int payment_type. They can be null, and unboxing a null
     * total into a double throws NullPointerException.
     */
    public Double total_barang;
    public Double total_harga;

    public DataPesananOlshopin(String id_penjualan, String created_at, String nama_buyer, String status, int payment_type, Double total_barang, Double total_harga) {
        this.id_penjualan = id_penjualan;
        this.created_at = created_at;
        this.nama_buyer = nama_buyer;
        this.status = status;
        this.payment_type = payment_type;
        this.total_barang = total_barang;
        this.total_harga = total_harga;
    }

    public String getId_penjualan() {
        return id_penjualan;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getNama_buyer() {
        return nama_buyer;
    }

    public String getStatus() {
        return status;
    }

    public int getPayment_type() {
        return payment_type;
    }

    public Double getTotal_barang() {
        return total_barang;
    }

    public Double getTotal_harga() {
        return total_harga;
    }
}
