package org.lanvobex.kasirpintar.transaction.model;

/**
 * One saved (pending) order, a row of the table transaksi_struk_sementara. data_transaksi holds
 * the order as JSON. mode is "" for orders made here and "olshopin" for online-shop orders.
 */
public class DataStrukSementara {
    public int id;
    public String nama, data_transaksi, create_at;
    public int data_update;
    public String mode = "";

    public DataStrukSementara(String nama, String data_transaksi, String create_at) {
        this.nama = nama;
        this.data_transaksi = data_transaksi;
        this.create_at = create_at;
    }

    public DataStrukSementara(int id, String nama, String data_transaksi, String create_at, int data_update, String mode) {
        this(nama, data_transaksi, create_at);
        this.id = id;
        this.data_update = data_update;
        this.mode = mode;
    }

    public int getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getData_transaksi() {
        return data_transaksi;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getMode() {
        return mode;
    }
}
