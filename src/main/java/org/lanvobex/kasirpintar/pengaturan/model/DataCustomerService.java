package org.lanvobex.kasirpintar.pengaturan.model;

/**
 * One support contact: a name, the number to dial and the hours it answers.
 */
public class DataCustomerService {
    public int id;
    public String nama;
    public String nomor_telepon;
    public String jam;

    public DataCustomerService(int id, String nama, String nomor_telepon, String jam) {
        this.id = id;
        this.nama = nama;
        this.nomor_telepon = nomor_telepon;
        this.jam = jam;
    }

    public String getJam() {
        return jam;
    }

    public String getNama() {
        return nama;
    }

    public String getNomor_telepon() {
        return nomor_telepon;
    }
}
