/*
 * Mutable holder for one summary row: a text label hari, the double amounts counter, total and
 * untung, and an int id, each with a getter and setter.
 */
package org.lanvobex.kasirpintar.laporan.model;

public class DataPerJam {
    public String hari;
    public double  counter,total,untung;
    public int id;

    /**
     * Without an id argument, id keeps Java's default of 0, so callers that need to tell rows
     * apart must use the five-argument constructor or setId.
     */
    public DataPerJam(String hari, double counter, double total,double untung)
    {
        this.hari=hari;
        this.counter=counter;
        this.total=total;
        this.untung = untung;
    }
    public DataPerJam(int id,String hari, double counter, double total,double untung)
    {
        this.id =id;
        this.hari=hari;
        this.counter=counter;
        this.total=total;
        this.untung = untung;
    }

    public double getCounter() {
        return counter;
    }

    public String getHari() {
        return hari;
    }

    public int getId() {
        return id;
    }

    public double getTotal() {
        return total;
    }

    public double getUntung() {
        return untung;
    }

    public void setCounter(double counter) {
        this.counter = counter;
    }

    public void setHari(String hari) {
        this.hari = hari;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setUntung(double untung) {
        this.untung = untung;
    }
}
