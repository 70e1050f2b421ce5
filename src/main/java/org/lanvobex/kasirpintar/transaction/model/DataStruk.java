/*
 * Holds one cart or receipt line as mutable public fields, built through a chain of constructors
 * where the eleven-argument one sets the core values and each longer overload adds the discount
 * type, amount, note, add-ons, mode and JSON detail. The line can be handed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, and add-ons are nested lines sent through the same CREATOR.
 */
package org.lanvobex.kasirpintar.transaction.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One line of the cart or receipt. mode is "" for a catalogue item, "tambahan" for an item typed
 * in by hand, "ongkir" for a shipping cost and "ppob" for a bill payment. Every constructor leaves
 * catatan, mode and detail_json at "" and add_on at an empty list unless it is given them.
 */
public class DataStruk implements Parcelable, Comparable<DataStruk> {
    /**
     * Stays 0 unless a constructor with an id parameter is used; the constructor taking add_on,
     * mode and detail_json passes 0 explicitly.
     */
    public int id_barang;
    public String nama_barang = "", kode_barang = "";
    public double banyak_barang, harga_jual, harga_beli;
    /**
     * Constructors without a tipe_diskon parameter leave it at "persen" and diskon_rp at 0.
     */
    public String tipe_diskon = "persen";
    public float diskon;
    public double diskon_rp;
    public double sub_total, sub_untung;
    /**
     * Tier prices as JSON, [{"j":minimum quantity,"h":price}].
     */
    public String harga_grosir = "[]";
    /**
     * In a Parcel this travels as an int, 1 for true and 0 for false.
     */
    public boolean harga_sementara;
    /**
     * 1 when the item's stock is not tracked.
     */
    public int is_stok;
    public String catatan = "";
    /**
     * Each add-on is itself a DataStruk, so a line and its add-ons are parcelled recursively.
     */
    public ArrayList<DataStruk> add_on = new ArrayList<>();
    public String mode = "";
    public String detail_json = "";

    public DataStruk() {
    }

    /**
     * Every other public constructor ends up here. It does not touch id_barang, tipe_diskon,
     * diskon_rp, catatan, add_on, mode or detail_json, so those keep their field defaults.
     */
    public DataStruk(String nama_barang, String kode_barang, double banyak_barang, double harga_jual, double harga_beli, float diskon, double sub_total, double sub_untung, String harga_grosir, boolean harga_sementara, int is_stok) {
        this.nama_barang = nama_barang;
        this.kode_barang = kode_barang;
        this.banyak_barang = banyak_barang;
        this.harga_jual = harga_jual;
        this.harga_beli = harga_beli;
        this.diskon = diskon;
        this.sub_total = sub_total;
        this.sub_untung = sub_untung;
        this.harga_grosir = harga_grosir;
        this.harga_sementara = harga_sementara;
        this.is_stok = is_stok;
    }

    public DataStruk(String nama_barang, String kode_barang, double banyak_barang, double harga_jual, double harga_beli, float diskon, double sub_total, double sub_untung, String harga_grosir, boolean harga_sementara, int is_stok, String catatan, ArrayList<DataStruk> add_on) {
        // The private setters run after the chained call, so a null catatan becomes "" and a null
        // add_on becomes a fresh empty list.
        this(nama_barang, kode_barang, banyak_barang, harga_jual, harga_beli, diskon, sub_total, sub_untung, harga_grosir, harga_sementara, is_stok);
        setCatatan(catatan);
        setAdd_on(add_on);
    }

    public DataStruk(int id_barang, String nama_barang, String kode_barang, double banyak_barang, double harga_jual, double harga_beli, float diskon, double sub_total, double sub_untung, String harga_grosir, boolean harga_sementara, int is_stok) {
        this(nama_barang, kode_barang, banyak_barang, harga_jual, harga_beli, diskon, sub_total, sub_untung, harga_grosir, harga_sementara, is_stok);
        this.id_barang = id_barang;
    }

    public DataStruk(int id_barang, String nama_barang, String kode_barang, double banyak_barang, double harga_jual, double harga_beli, String tipe_diskon, float diskon, double diskon_rp, double sub_total, double sub_untung, String harga_grosir, boolean harga_sementara, int is_stok, String catatan, ArrayList<DataStruk> add_on) {
        this(id_barang, nama_barang, kode_barang, banyak_barang, harga_jual, harga_beli, diskon, sub_total, sub_untung, harga_grosir, harga_sementara, is_stok);
        this.tipe_diskon = tipe_diskon;
        this.diskon_rp = diskon_rp;
        setCatatan(catatan);
        setAdd_on(add_on);
    }

    public DataStruk(int id_barang, String nama_barang, String kode_barang, double banyak_barang, double harga_jual, double harga_beli, String tipe_diskon, float diskon, double diskon_rp, double sub_total, double sub_untung, String harga_grosir, boolean harga_sementara, int is_stok, String catatan, String mode, String detail_json) {
        // Passes null for add_on, which setAdd_on turns into an empty list, so a line built
        // through this overload starts with no add-ons.
        this(id_barang, nama_barang, kode_barang, banyak_barang, harga_jual, harga_beli, tipe_diskon, diskon, diskon_rp, sub_total, sub_untung, harga_grosir, harga_sementara, is_stok, catatan, null);
        setMode(mode);
        setDetail_json(detail_json);
    }

    public DataStruk(String nama_barang, String kode_barang, double banyak_barang, double harga_jual, double harga_beli, String tipe_diskon, float diskon, double diskon_rp, double sub_total, double sub_untung, String harga_grosir, boolean harga_sementara, int is_stok, String catatan, ArrayList<DataStruk> add_on, String mode, String detail_json) {
        this(0, nama_barang, kode_barang, banyak_barang, harga_jual, harga_beli, tipe_diskon, diskon, diskon_rp, sub_total, sub_untung, harga_grosir, harga_sementara, is_stok, catatan, add_on);
        setMode(mode);
        setDetail_json(detail_json);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering one side without
     * the other shifts every later value into the wrong field. Strings read here skip the
     * null-to-"" setters, so a null that was written comes back as null.
     */
    protected DataStruk(Parcel in) {
        id_barang = in.readInt();
        nama_barang = in.readString();
        kode_barang = in.readString();
        banyak_barang = in.readDouble();
        harga_jual = in.readDouble();
        harga_beli = in.readDouble();
        tipe_diskon = in.readString();
        diskon = in.readFloat();
        diskon_rp = in.readDouble();
        sub_total = in.readDouble();
        sub_untung = in.readDouble();
        harga_grosir = in.readString();
        // Only the value 1 is read back as true; any other int gives false.
        harga_sementara = in.readInt() == 1;
        is_stok = in.readInt();
        catatan = in.readString();
        // Rebuilds each nested add-on with this class's own CREATOR, which calls this constructor
        // again for every add-on line.
        add_on = in.createTypedArrayList(CREATOR);
        mode = in.readString();
        detail_json = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id_barang);
        dest.writeString(nama_barang);
        dest.writeString(kode_barang);
        dest.writeDouble(banyak_barang);
        dest.writeDouble(harga_jual);
        dest.writeDouble(harga_beli);
        dest.writeString(tipe_diskon);
        dest.writeFloat(diskon);
        dest.writeDouble(diskon_rp);
        dest.writeDouble(sub_total);
        dest.writeDouble(sub_untung);
        dest.writeString(harga_grosir);
        dest.writeInt(harga_sementara ? 1 : 0);
        dest.writeInt(is_stok);
        dest.writeString(catatan);
        // Writes the list size and then each add-on through its own writeToParcel, matching
        // createTypedArrayList on the read side.
        dest.writeTypedList(add_on);
        dest.writeString(mode);
        dest.writeString(detail_json);
    }

    @Override
    public int describeContents() {
        // 0 because the line holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static field under the name CREATOR; Android uses it to rebuild lines,
     * including the nested add-ons.
     */
    public static final Creator<DataStruk> CREATOR = new Creator<DataStruk>() {
        @Override
        public DataStruk createFromParcel(Parcel in) {
            return new DataStruk(in);
        }

        @Override
        public DataStruk[] newArray(int size) {
            return new DataStruk[size];
        }
    };

    /**
     * Lines sort by item name, then by code.
     */
    @Override
    public int compareTo(DataStruk o) {
        // String.valueOf turns a null name or code into the text "null", so null fields sort as
        // that word instead of throwing. Names tie regardless of case, and codes then compare
        // case-sensitively. For example, "Kopi"/"K2" and "kopi"/"K10" tie on name, and "K10" sorts
        // first because '1' is less than '2'.
        int banding = String.valueOf(nama_barang).compareToIgnoreCase(String.valueOf(o.nama_barang));
        return banding != 0 ? banding : String.valueOf(kode_barang).compareTo(String.valueOf(o.kode_barang));
    }

    public int getId_barang() {
        return id_barang;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public void setNama_barang(String nama_barang) {
        this.nama_barang = nama_barang;
    }

    public String getKode_barang() {
        return kode_barang;
    }

    public void setKode_barang(String kode_barang) {
        this.kode_barang = kode_barang;
    }

    public double getBanyak_barang() {
        return banyak_barang;
    }

    public void setBanyak_barang(double banyak_barang) {
        this.banyak_barang = banyak_barang;
    }

    public double getHarga_jual() {
        return harga_jual;
    }

    public void setHarga_jual(double harga_jual) {
        this.harga_jual = harga_jual;
    }

    public double getHarga_beli() {
        return harga_beli;
    }

    public void setHarga_beli(double harga_beli) {
        this.harga_beli = harga_beli;
    }

    public String getTipe_diskon() {
        return tipe_diskon;
    }

    public float getDiskon() {
        return diskon;
    }

    public void setDiskon(float diskon) {
        this.diskon = diskon;
    }

    public double getDiskon_rp() {
        return diskon_rp;
    }

    public double getSub_total() {
        return sub_total;
    }

    public void setSub_total(double sub_total) {
        this.sub_total = sub_total;
    }

    public double getSub_untung() {
        return sub_untung;
    }

    public void setSub_untung(double sub_untung) {
        this.sub_untung = sub_untung;
    }

    public String getHarga_grosir() {
        return harga_grosir;
    }

    public boolean isHarga_sementara() {
        return harga_sementara;
    }

    public int getIs_stok() {
        return is_stok;
    }

    public String getCatatan() {
        return catatan;
    }

    private void setCatatan(String catatan) {
        // A null note is stored as "", so readers of catatan need no null check.
        this.catatan = catatan == null ? "" : catatan;
    }

    public ArrayList<DataStruk> getAdd_on() {
        return add_on;
    }

    private void setAdd_on(ArrayList<DataStruk> add_on) {
        // A null list is replaced by a new empty one, so each such line gets its own list rather
        // than a shared one.
        this.add_on = add_on == null ? new ArrayList<DataStruk>() : add_on;
    }

    public String getMode() {
        return mode;
    }

    private void setMode(String mode) {
        this.mode = mode == null ? "" : mode;
    }

    public String getDetail_json() {
        return detail_json;
    }

    private void setDetail_json(String detail_json) {
        this.detail_json = detail_json == null ? "" : detail_json;
    }
}
