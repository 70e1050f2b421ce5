/*
 * Holds four strings given to the constructor and returns them through getters; because the fields
 * are public, callers can also change them directly.
 */
package org.lanvobex.kasirpintar.database.barang.model;

/**
 * One entry of the central SKU catalogue: code, name, image URL and description.
 */
public class DataAutoSKU {
    public String sku;
    public String name;
    public String images;
    public String keterangan;

    /**
     * Each argument is stored as it is, null included, with no checks.
     */
    public DataAutoSKU(String sku, String name, String images, String keterangan) {
        this.sku = sku;
        this.name = name;
        this.images = images;
        this.keterangan = keterangan;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }

    public String getKeterangan() {
        return keterangan;
    }
}
