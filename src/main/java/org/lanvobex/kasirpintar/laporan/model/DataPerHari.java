package org.lanvobex.kasirpintar.laporan.model;

/**
 * One day of a month report. hari holds the created_at of the group ("yyyy-MM-dd HH:mm:ss"), and
 * counter, total and untung are the day's count, income and profit.
 */
public class DataPerHari {
    public String hari;
    public double counter, total, untung;

    public DataPerHari(String hari, double counter, double total, double untung) {
        this.hari = hari;
        this.counter = counter;
        this.total = total;
        this.untung = untung;
    }

    public String getHari() {
        return hari;
    }

    public double getCounter() {
        return counter;
    }

    public double getTotal() {
        return total;
    }

    public double getUntung() {
        return untung;
    }
}
