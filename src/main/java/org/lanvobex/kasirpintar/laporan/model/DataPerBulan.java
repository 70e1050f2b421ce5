package org.lanvobex.kasirpintar.laporan.model;

/**
 * One month of a year report. bulan is the two-digit month ("01".."12"); counter, total and untung
 * are the month's count, income and profit.
 */
public class DataPerBulan {
    public String bulan;
    public double counter, total, untung;

    public DataPerBulan(String bulan, double counter, double total, double untung) {
        this.bulan = bulan;
        this.counter = counter;
        this.total = total;
        this.untung = untung;
    }

    public String getBulan() {
        return bulan;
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
