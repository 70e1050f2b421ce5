package org.lanvobex.kasirpintar.database.pelanggan.model;

/**
 * One phone contact read from the Contacts provider: its contact id, display name and number.
 */
public class Contact {
    public String id;
    public String nama;
    public String nomor;

    public Contact(String id, String nama, String nomor) {
        this.id = id;
        this.nama = nama;
        this.nomor = nomor;
    }

    public String getId() {
        return id;
    }
    public String getNama() {
        return nama;
    }
    public String getNomor() {
        return nomor;
    }
}
