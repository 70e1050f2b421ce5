/*
 * Groups support contacts under one service name. The list given to the constructor is stored as
 * is, not copied, and the getter returns that same list, so changes to it show everywhere.
 */
package org.lanvobex.kasirpintar.pengaturan.model;

import java.util.ArrayList;

/**
 * A kind of support service with the contacts that handle it.
 */
public class DataLayanan {
    public int id;
    public String nama_layanan;
    public ArrayList<DataCustomerService> dataCustomerServices;

    public DataLayanan(int id, String nama_layanan, ArrayList<DataCustomerService> dataCustomerServices) {
        this.id = id;
        this.nama_layanan = nama_layanan;
        this.dataCustomerServices = dataCustomerServices;
    }

    public ArrayList<DataCustomerService> getDataCustomerServices() {
        return dataCustomerServices;
    }

    public String getNama_layanan() {
        return nama_layanan;
    }
}
