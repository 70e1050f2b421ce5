/*
 * Pairs a price-type name with its list of DataBarangGrosir entries as a Serializable value. Java
 * serialization of it succeeds only if DataBarangGrosir is serializable as well.
 */
package org.lanvobex.kasirpintar.database.barang.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DataTipeHarga implements Serializable {
    public ArrayList<DataBarangGrosir> wholesaleList = new ArrayList<>();
    public String typeName;

    /**
     * Replaces the initial empty list with the caller's own list reference, which may be null.
     */
    public DataTipeHarga(String typeName, ArrayList<DataBarangGrosir> wholesaleList) {
        this.typeName = typeName;
        this.wholesaleList = wholesaleList;
    }

    public ArrayList<DataBarangGrosir> getData_grosir() {
        return wholesaleList;
    }

    public void setData_grosir(ArrayList<DataBarangGrosir> wholesaleList) {
        this.wholesaleList = wholesaleList;
    }

    public String getNama_tipe() {
        return typeName;
    }

    public void setNama_tipe(String typeName) {
        this.typeName = typeName;
    }
}
