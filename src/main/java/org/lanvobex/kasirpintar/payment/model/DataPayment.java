/*
 * A serializable record of one payment transaction: who paid, the order and reference ids,
 * amounts, type and status codes, start and end times, and two raw JSON strings. The constructor
 * fills every field except saldo, created_at and updated_at. Those stay at 0 or null until their
 * setters are called. Fields are public and also have getters and setters, so both paths read and
 * write the same state.
 */
package org.lanvobex.kasirpintar.payment.model;

import java.io.Serializable;

/**
 * Implements Serializable so instances can be written with Java serialization, for example as an
 * Intent extra. Every field is a primitive or a String, so the whole object serializes without
 * extra work.
 */
public class DataPayment implements Serializable {

    public int id;
    public int id_user;
    public String email;
    public String order_id;
    public String waktu_akhir;
    public String waktu_awal;
    public int jenis;
    public int status;
    /**
     * Not a constructor parameter, so it is 0 until setSaldo runs.
     */
    public int saldo;
    public String invoice;
    public int harga;
    public int harga_admin;
    public String keterangan;
    public String detail;
    public String referensi_id;
    public String json_pra; // json pra bayar
    public String json_result; // json result
    public String detail_metode;
    /**
     * created_at and updated_at are plain strings with no parsing here. They are null on a new
     * instance until set.
     */
    public String created_at;
    public String updated_at;

    /**
     * The parameter order differs from the field order: json_pra comes before order_id, and
     * json_result comes near the end. Callers must match this positional order exactly, because
     * several neighbouring parameters share the same type and a swap would still compile.
     */
    public DataPayment(int id, int id_user, String email, int jenis, int status, String invoice, int harga, int harga_admin, String keterangan, String json_pra, String order_id, String referensi_id, String waktu_awal, String waktu_akhir, String detail, String json_result, String detail_metode) {
        this.id = id;
        this.id_user = id_user;
        this.email = email;
        this.order_id = order_id;
        this.waktu_akhir = waktu_akhir;
        this.waktu_awal = waktu_awal;
        this.jenis = jenis;
        this.status = status;
        this.invoice = invoice;
        this.json_pra = json_pra;
        this.keterangan = keterangan;
        this.detail = detail;
        this.harga = harga;
        this.harga_admin = harga_admin;
        this.referensi_id = referensi_id;
        this.json_result = json_result;
        this.detail_metode = detail_metode;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDetail() {
        return detail;
    }

    public String getDetail_metode() {
        return detail_metode;
    }

    public String getEmail() {
        return email;
    }

    public int getHarga() {
        return harga;
    }

    public int getHarga_admin() {
        return harga_admin;
    }

    public int getId() {
        return id;
    }

    public int getId_user() {
        return id_user;
    }

    public String getInvoice() {
        return invoice;
    }

    public int getJenis() {
        return jenis;
    }

    public String getJson_pra() {
        return json_pra;
    }

    public String getJson_result() {
        return json_result;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getReferensi_id() {
        return referensi_id;
    }

    /**
     * Returns 0 for any object built by the constructor unless setSaldo was called afterwards.
     */
    public int getSaldo() {
        return saldo;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getWaktu_akhir() {
        return waktu_akhir;
    }

    public String getWaktu_awal() {
        return waktu_awal;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHarga(int harga) {
        this.harga = harga;
    }

    public void setHarga_admin(int harga_admin) {
        this.harga_admin = harga_admin;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setId_user(int id_user) {
        this.id_user = id_user;
    }

    public void setJenis(int jenis) {
        this.jenis = jenis;
    }

    public void setJson_pra(String json_pra) {
        this.json_pra = json_pra;
    }

    public void setJson_result(String json_result) {
        this.json_result = json_result;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setReferensi_id(String referensi_id) {
        this.referensi_id = referensi_id;
    }

    public void setSaldo(int saldo) {
        this.saldo = saldo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setWaktu_akhir(String waktu_akhir) {
        this.waktu_akhir = waktu_akhir;
    }

    public void setWaktu_awal(String waktu_awal) {
        this.waktu_awal = waktu_awal;
    }

}
