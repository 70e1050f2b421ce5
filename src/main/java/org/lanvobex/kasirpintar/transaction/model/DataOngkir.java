package org.lanvobex.kasirpintar.transaction.model;

/**
 * One courier service offered by RajaOngkir: its name, its cost and the estimated days.
 */
public class DataOngkir {
    public String service, etd;
    public double value;

    public DataOngkir(String service, double value, String etd) {
        this.service = service;
        this.value = value;
        this.etd = etd;
    }

    public double getValue() {
        return value;
    }

    public String getEtd() {
        return etd;
    }
}
