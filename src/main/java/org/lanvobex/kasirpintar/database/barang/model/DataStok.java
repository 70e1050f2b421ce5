package org.lanvobex.kasirpintar.database.barang.model;

/**
 * The stock ledger of one product as stored in data_barang: data_stok holds the cost layers and
 * log_barang the per-user log. ModelBarang.resetDataStok writes both back unchanged.
 */
public class DataStok {
    public int id;
    public String data_stok;
    public String log_barang;

    public DataStok(int id, String data_stok, String log_barang) {
        this.id = id;
        this.data_stok = data_stok;
        this.log_barang = log_barang;
    }

    public String getData_stok() {
        return data_stok;
    }

    public String getLog_barang() {
        return log_barang;
    }
}
