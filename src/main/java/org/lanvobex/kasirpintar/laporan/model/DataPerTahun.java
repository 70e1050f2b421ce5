package org.lanvobex.kasirpintar.laporan.model;

/**
 * One year of the all-years report; tahun is the year as read from the database.
 */
public class DataPerTahun {
    public double tahun, counter, total, untung;

    public DataPerTahun(double tahun, double counter, double total, double untung) {
        this.tahun = tahun;
        this.counter = counter;
        this.total = total;
        this.untung = untung;
    }

    public double getTahun() {
        return tahun;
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
