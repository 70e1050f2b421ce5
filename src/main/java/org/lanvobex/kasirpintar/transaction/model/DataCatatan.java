package org.lanvobex.kasirpintar.transaction.model;

/**
 * A saved note for a receipt line, a row of the table catatan. id 0 marks a note not yet saved.
 */
public class DataCatatan {
    public int id;
    public String catatan;

    public DataCatatan(int id, String catatan) {
        this.id = id;
        this.catatan = catatan;
    }

    public int getId() {
        return id;
    }

    public String getCatatan() {
        return catatan;
    }
}
