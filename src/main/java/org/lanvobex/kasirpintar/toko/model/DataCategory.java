/*
 * Holds one category row as an id, a name and a parent id in public fields, which the getters and
 * setters read and write directly. The constructor takes parent_id before nama.
 */
package org.lanvobex.kasirpintar.toko.model;

public class DataCategory {
    public int id;
    public String nama;
    public int parent_id;

    public DataCategory(int id, int parent_id, String nama) {
        this.id = id;
        this.parent_id = parent_id;
        this.nama = nama;
    }

    public int getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

}
