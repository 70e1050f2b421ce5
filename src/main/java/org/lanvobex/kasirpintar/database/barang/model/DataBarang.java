/*
 * Holds one product record: stock, purchase and selling prices, discount, code, name, category,
 * unit, shelf and description text, plus strings for wholesale data, stock data, a stock log and a
 * detail text. Many constructors each fill a different subset of fields. Any field a constructor
 * leaves out keeps Java's default of 0 or null, so a reader must know which constructor built a
 * record before relying on a field. The getters and setters use Indonesian names that map onto the
 * English fields, and BarangAdapter reads records only through them.
 */
package org.lanvobex.kasirpintar.database.barang.model;

/**
 * There is no equals or hashCode, so lists and maps compare records by identity, not by field
 * values.
 */
public class DataBarang {
    /**
     * profit is set only through setUntung; no constructor fills it.
     */
    public double profit, stock, purchasePrice, sellingPrice;
    public float discount;
    /**
     * An isStock of 1 makes BarangAdapter show "Unlimited" instead of a stock count. softDelete,
     * productId and showInStore stay 0 unless a constructor or setter sets them.
     */
    public int softDelete, productId, isStock, showInStore;
    public double transactionCount, weight;
    /**
     * createdAt is set only by its setter, imageLink only by the two-argument constructor or its
     * setter, and detailJson only by the thirteen-argument constructor that takes detail_json.
     */
    public String category, productName, productCode, description, createdAt, weightAndUnit, shelfLocation, imageLink, stockLog, wholesaleData, stockData, priceType, detailJson;


    /**
     * The fullest constructor with an id. It fills every field except profit, createdAt,
     * imageLink, priceType and detailJson.
     */
    public DataBarang(int id, double stok, double hrg_beli, double hrg_jual, double jumlah_transaksi, float diskon, int soft_delete, String kode, String nama, String kategori, String berat_dan_satuan,
                      String letak_rak, String keterangan, String logBarang, String dataStok, String dataGrosir, int is_stok, int show_toko, double berat){
        this.productId = id;
        this.stock = stok;
        this.purchasePrice = hrg_beli;
        this.sellingPrice = hrg_jual;
        this.transactionCount = jumlah_transaksi;
        this.discount = diskon;
        this.softDelete = soft_delete;
        this.productCode = kode;
        this.productName = nama;
        this.category = kategori;
        this.weightAndUnit = berat_dan_satuan;
        this.shelfLocation = letak_rak;
        this.description = keterangan;
        this.stockLog = logBarang;
        this.stockData = dataStok;
        this.wholesaleData = dataGrosir;
        this.isStock = is_stok;
        this.showInStore = show_toko;
        this.weight = berat;
    }

    /**
     * The only constructor that sets detailJson; wholesale data, weight, transaction count and
     * soft-delete state keep their defaults.
     */
    public DataBarang(int id, double stok, double hrg_beli, double hrg_jual, float diskon, String kode, String nama, String kategori, String berat_dan_satuan, String letak_rak,
                      String keterangan, int is_stok, String detail_json){
        this.productId = id;
        this.stock = stok;
        this.purchasePrice = hrg_beli;
        this.sellingPrice = hrg_jual;
        this.discount = diskon;
        this.productCode = kode;
        this.productName = nama;
        this.category = kategori;
        this.weightAndUnit = berat_dan_satuan;
        this.shelfLocation = letak_rak;
        this.description = keterangan;
        this.isStock = is_stok;
        this.detailJson = detail_json;
    }

    /**
     * Leaves every field at its default. Callers fill the record through setters, which exist for
     * most fields but not for priceType, showInStore, weight or detailJson.
     */
    public DataBarang(){

    }

    /**
     * The minimal form, with id, code, name and isStock; prices and stock read as 0.
     */
    public DataBarang(int id, String kode, String nama, int is_stok){
        this.productId = id;
        this.productCode = kode;
        this.productName = nama;
        this.isStock = is_stok;
    }

    /**
     * The constructors that start with stock take no id, so getId returns 0 for records they
     * build. Here the purchase price comes before the selling price.
     */
    public DataBarang(double stok, double hrg_beli, double hrg_jual, float diskon, String kode, String nama, String kategori, String berat_dan_satuan,
                      String letak_rak, String keterangan, String data_grosir, int is_stok, String jenis_harga){
        this.stock = stok;
        this.purchasePrice = hrg_beli;
        this.sellingPrice = hrg_jual;
        this.discount = diskon;
        this.productCode = kode;
        this.productName = nama;
        this.category = kategori;
        this.weightAndUnit = berat_dan_satuan;
        this.shelfLocation = letak_rak;
        this.description = keterangan;
        this.wholesaleData = data_grosir;
        this.isStock = is_stok;
        this.priceType = jenis_harga;
    }

    /**
     * Same as the next constructor without the final weight, which stays 0.
     */
    public DataBarang(double stok, double hrg_beli, double hrg_jual, float diskon, int soft_delete, String kode, String nama, String kategori, String berat_dan_satuan, String letak_rak,
                      String keterangan, String data_stok, String log_barang, String data_grosir, int is_stok, String jenis_harga, int show_toko){
        this.stock = stok;
        this.purchasePrice = hrg_beli;
        this.sellingPrice = hrg_jual;
        this.discount = diskon;
        this.softDelete = soft_delete;
        this.productCode = kode;
        this.productName = nama;
        this.category = kategori;
        this.weightAndUnit = berat_dan_satuan;
        this.shelfLocation = letak_rak;
        this.description = keterangan;
        this.stockData = data_stok;
        this.stockLog = log_barang;
        this.wholesaleData = data_grosir;
        this.isStock = is_stok;
        this.priceType = jenis_harga;
        this.showInStore = show_toko;
    }


    public DataBarang(double stok, double hrg_beli, double hrg_jual, float diskon, int soft_delete, String kode, String nama, String kategori,
                      String berat_dan_satuan, String letak_rak, String keterangan, String data_stok, String log_barang, String data_grosir,
                      int is_stok, String jenis_harga, int show_toko, double berat){
        this.stock = stok;
        this.purchasePrice = hrg_beli;
        this.sellingPrice = hrg_jual;
        this.discount = diskon;
        this.softDelete = soft_delete;
        this.productCode = kode;
        this.productName = nama;
        this.category = kategori;
        this.weightAndUnit = berat_dan_satuan;
        this.shelfLocation = letak_rak;
        this.description = keterangan;
        this.stockData = data_stok;
        this.stockLog = log_barang;
        this.wholesaleData = data_grosir;
        this.isStock = is_stok;
        this.priceType = jenis_harga;
        this.showInStore = show_toko;
        this.weight = berat;
    }

    /**
     * Takes softDelete, but no wholesale data, price type or weight.
     */
    public DataBarang(double stok, double hrg_beli, double hrg_jual, float diskon, int soft_delete, String kode, String nama, String kategori, String berat_dan_satuan, String letak_rak, String keterangan, int is_stok){
        this.stock = stok;
        this.purchasePrice = hrg_beli;
        this.sellingPrice = hrg_jual;
        this.discount = diskon;
        this.softDelete = soft_delete;
        this.productCode = kode;
        this.productName = nama;
        this.category = kategori;
        this.weightAndUnit = berat_dan_satuan;
        this.shelfLocation = letak_rak;
        this.description = keterangan;
        this.isStock = is_stok;
    }

    /**
     * Same fields as the previous constructor except softDelete, which stays 0.
     */
    public DataBarang(double stok, double hrg_beli, double hrg_jual, float diskon, String kode, String nama, String kategori, String berat_dan_satuan, String letak_rak, String keterangan, int is_stok){
        this.stock = stok;
        this.purchasePrice = hrg_beli;
        this.sellingPrice = hrg_jual;
        this.discount = diskon;
        this.productCode = kode;
        this.productName = nama;
        this.category = kategori;
        this.weightAndUnit = berat_dan_satuan;
        this.shelfLocation = letak_rak;
        this.description = keterangan;
        this.isStock = is_stok;
    }

    public DataBarang(double stok, double hrg_beli, double hrg_jual, float diskon, String kode, String nama, String kategori, String berat_dan_satuan, String letak_rak, String keterangan, String data_grosir, int is_stok, String jenis_harga, int show_toko, double berat){
        this.stock = stok;
        this.purchasePrice = hrg_beli;
        this.sellingPrice = hrg_jual;
        this.discount = diskon;
        this.productCode = kode;
        this.productName = nama;
        this.category = kategori;
        this.weightAndUnit = berat_dan_satuan;
        this.shelfLocation = letak_rak;
        this.description = keterangan;
        this.wholesaleData = data_grosir;
        this.isStock = is_stok;
        this.priceType = jenis_harga;
        this.showInStore = show_toko;
        this.weight = berat;
    }

    /**
     * Pairs a product code with an image link and nothing else; getNama_barang returns null for
     * such a record.
     */
    public DataBarang(String kode, String linkGambar){
        this.productCode = kode;
        this.imageLink = linkGambar;
    }

    /**
     * Here the selling price comes before the purchase price, the reverse of the constructors that
     * start with stock. Swapping two double arguments still compiles, so the order must be checked
     * at each call.
     */
    public DataBarang(int id, double jual, double beli, String nama, String kode, float diskon, double stok, int is_stok){
        this.productId = id;
        this.sellingPrice = jual;
        this.purchasePrice = beli;
        this.productName = nama;
        this.productCode = kode;
        this.discount = diskon;
        this.stock = stok;
        this.isStock = is_stok;
    }

    /**
     * Adds the transaction count after stock.
     */
    public DataBarang(int id, double jual, double beli, String nama, String kode, float diskon, double stok, double jumlah_transaksi, int is_stok){
        this.productId = id;
        this.sellingPrice = jual;
        this.purchasePrice = beli;
        this.productName = nama;
        this.productCode = kode;
        this.discount = diskon;
        this.stock = stok;
        this.transactionCount = jumlah_transaksi;
        this.isStock = is_stok;
    }

    /**
     * Also fills wholesale data and showInStore, which BarangAdapter and getShow_toko read.
     */
    public DataBarang(int id, double jual, double beli, String nama, String kode, float diskon, double stok, double jumlah_transaksi, int is_stok, String data_grosir, int show_toko){
        this.productId = id;
        this.sellingPrice = jual;
        this.purchasePrice = beli;
        this.productName = nama;
        this.productCode = kode;
        this.discount = diskon;
        this.stock = stok;
        this.transactionCount = jumlah_transaksi;
        this.isStock = is_stok;
        this.wholesaleData = data_grosir;
        this.showInStore = show_toko;
    }

    public DataBarang(int id, double jual, double beli, String nama, String kode, float diskon, double stok, String berat_dan_satuan, int is_stok){
        this.productId = id;
        this.sellingPrice = jual;
        this.purchasePrice = beli;
        this.productName = nama;
        this.productCode = kode;
        this.discount = diskon;
        this.stock = stok;
        this.weightAndUnit = berat_dan_satuan;
        this.isStock = is_stok;
    }

    /**
     * Fills the same fields as the constructor that takes (…, String, String, int). Java chooses
     * between the two by whether the int isStock comes before or after the wholesale string.
     */
    public DataBarang(int id, double jual, double beli, String nama, String kode, float diskon, double stok, String berat_dan_satuan, int is_stok, String data_grosir){
        this.productId = id;
        this.sellingPrice = jual;
        this.purchasePrice = beli;
        this.productName = nama;
        this.productCode = kode;
        this.discount = diskon;
        this.stock = stok;
        this.weightAndUnit = berat_dan_satuan;
        this.isStock = is_stok;
        this.wholesaleData = data_grosir;
    }

    /**
     * The constructor below with the transaction count added between the wholesale string and
     * isStock.
     */
    public DataBarang(int id, double jual, double beli, String nama, String kode, float diskon, double stok, String berat_dan_satuan, String data_grosir, double jumlah_transaksi, int is_stok){
        this.productId = id;
        this.sellingPrice = jual;
        this.purchasePrice = beli;
        this.productName = nama;
        this.productCode = kode;
        this.discount = diskon;
        this.stock = stok;
        this.weightAndUnit = berat_dan_satuan;
        this.wholesaleData = data_grosir;
        this.transactionCount = jumlah_transaksi;
        this.isStock = is_stok;
    }

    public DataBarang(int id, double jual, double beli, String nama, String kode, float diskon, double stok, String berat_dan_satuan, String data_grosir, int is_stok){
        this.productId = id;
        this.sellingPrice = jual;
        this.purchasePrice = beli;
        this.productName = nama;
        this.productCode = kode;
        this.discount = diskon;
        this.stock = stok;
        this.weightAndUnit = berat_dan_satuan;
        this.wholesaleData = data_grosir;
        this.isStock = is_stok;
    }

    /**
     * Uses the purchase-first order with an id and wholesale data, but leaves out weight, price
     * type and showInStore.
     */
    public DataBarang(int id, double stok, double hrg_beli, double hrg_jual, float diskon, String kode, String nama, String kategori, String berat_dan_satuan, String letak_rak, String keterangan, String data_grosir, int is_stok){
        this.productId = id;
        this.stock = stok;
        this.purchasePrice = hrg_beli;
        this.sellingPrice = hrg_jual;
        this.discount = diskon;
        this.productCode = kode;
        this.productName = nama;
        this.category = kategori;
        this.weightAndUnit = berat_dan_satuan;
        this.shelfLocation = letak_rak;
        this.description = keterangan;
        this.wholesaleData = data_grosir;
        this.isStock = is_stok;
    }

    /**
     * Stock is a double, so fractional quantities can be held; BarangAdapter compares it with an
     * int limit.
     */
    public double getStok() {
        return stock;
    }

    public void setStok(double stok) {
        this.stock = stok;
    }

    public double getHarga_beli() {
        return purchasePrice;
    }

    public void setHarga_beli(double hrg_beli) {
        this.purchasePrice = hrg_beli;
    }

    public double getHarga_jual() {
        return sellingPrice;
    }

    public void setHarga_jual(double hrg_jual) {
        this.sellingPrice = hrg_jual;
    }

    public float getDiskon() {
        return discount;
    }

    public void setDiskon(float diskon) {
        this.discount = diskon;
    }

    public int getId() {
        return productId;
    }

    public void setId(int id) {
        this.productId = id;
    }

    public String getCreated_at() {
        return createdAt;
    }

    public void setCreated_at(String created_at) {
        this.createdAt = created_at;
    }

    public String getNama_barang() {
        return productName;
    }

    public void setNama_barang(String nama_barang) {
        this.productName = nama_barang;
    }

    public String getKode_barang() {
        return productCode;
    }

    public void setKode_barang(String kode_barang) {
        this.productCode = kode_barang;
    }

    public String getBerat_dan_satuan() {
        return weightAndUnit;
    }

    public void setBerat_dan_satuan(String berat_dan_satuan) {
        this.weightAndUnit = berat_dan_satuan;
    }

    public String getKeterangan() {
        return description;
    }

    public void setKeterangan(String keterangan) {
        this.description = keterangan;
    }

    public String getLetak_rak() {
        return shelfLocation;
    }

    public void setLetak_rak(String letak_rak) {
        this.shelfLocation = letak_rak;
    }

    public String getKategori() {
        return category;
    }

    public void setKategori(String kategori) {
        this.category = kategori;
    }

    public String getLink_gambar() {
        return imageLink;
    }

    public void setLink_gambar(String link_gambar) {
        this.imageLink = link_gambar;
    }

    public String getLog_barang() {
        return stockLog;
    }

    public void setLog_barang(String logBarang) {
        this.stockLog = logBarang;
    }

    public String getData_grosir() {
        return wholesaleData;
    }

    /**
     * Writes to wholesaleData, the same field getData_grosir returns.
     */
    public void setData_grosir(String data_kios) {
        this.wholesaleData = data_kios;
    }

    public int getIs_stok() {
        return isStock;
    }

    public void setIs_stok(int is_stok) {
        this.isStock = is_stok;
    }

    public String getData_stok() {
        return stockData;
    }

    public void setData_stok(String data_stok) {
        this.stockData = data_stok;
    }

    /**
     * There is no matching setter, so priceType comes only from the constructors that take
     * jenis_harga.
     */
    public String getJenis_harga() {
        return priceType;
    }

    public void setJumlah_transaksi(double jumlah_transaksi) {
        this.transactionCount = jumlah_transaksi;
    }

    public double getJumlah_transaksi() {
        return transactionCount;
    }

    /**
     * Returns 0 unless setUntung has been called.
     */
    public double getUntung() {
        return profit;
    }

    public void setUntung(double untung) {
        this.profit = untung;
    }

    public int getSoft_delete() {
        return softDelete;
    }

    public void setSoft_delete(int soft_delete) {
        this.softDelete = soft_delete;
    }

    /**
     * Like getBerat and getDetail_json, this has no setter; the value comes only from
     * constructors.
     */
    public int getShow_toko() {
        return showInStore;
    }

    public double getBerat(){
        return weight;
    }

    public String getDetail_json(){
        return detailJson;
    }
}
