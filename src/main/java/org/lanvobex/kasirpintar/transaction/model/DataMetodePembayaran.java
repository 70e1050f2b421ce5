package org.lanvobex.kasirpintar.transaction.model;

/**
 * A payment method: its name, its code (0 cash, 101 OVO through iPay88, 105 QRIS through Winpay),
 * mode (1 when it goes through an online gateway) and active (1 when the shop offers it).
 */
public class DataMetodePembayaran {
    public String metode;
    public int metode_pembayaran, mode, active;

    public DataMetodePembayaran(String metode, int metode_pembayaran, int mode, int active) {
        this.metode = metode;
        this.metode_pembayaran = metode_pembayaran;
        this.mode = mode;
        this.active = active;
    }

    public String getMetode() {
        return metode;
    }

    public int getMetode_pembayaran() {
        return metode_pembayaran;
    }

    public int getActive() {
        return active;
    }
}
