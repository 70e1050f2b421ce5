package org.lanvobex.kasirpintar.laporan.model;

/**
 * Stock in (masuk) and out (keluar) of one item over one year, month or day. Ordering compares
 * tanggal as text, which is chronological for the fixed-width "yyyy", "yyyy/MM" and "yyyy/MM/dd".
 */
public class DataLogBarang implements Comparable<DataLogBarang> {
    public String tanggal;
    public double masuk, keluar, sisa;

    public DataLogBarang(String tanggal, double masuk, double keluar, double sisa) {
        this.tanggal = tanggal;
        this.masuk = masuk;
        this.keluar = keluar;
        this.sisa = sisa;
    }

    @Override
    public int compareTo(DataLogBarang p) {
        return tanggal.compareToIgnoreCase(p.getTanggal());
    }

    public String getTanggal() {
        return tanggal;
    }

    public double getMasuk() {
        return masuk;
    }

    public double getKeluar() {
        return keluar;
    }

    public double getSisa() {
        return sisa;
    }
}
