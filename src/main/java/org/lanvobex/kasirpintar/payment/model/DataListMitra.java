package org.lanvobex.kasirpintar.payment.model;

/**
 * One top-up payment partner from ppob/listMitraBank. admin is already the fee for the account's
 * plan (admin_free or admin_pro); status 1 means temporarily inactive; mode is the method group
 * (0 manual, 1 credit card, 2 VA, 3 minimarket, 5 e-wallet, 8 QRIS).
 */
public class DataListMitra {

    public String kode;
    public String keterangan;
    public int admin;
    public int status;
    public int mode;
    public Double admin_percent;
    public String bank_account;

    public DataListMitra(String kode, String keterangan, int admin, int status, int mode, Double admin_percent, String bank_account) {
        this.kode = kode;
        this.keterangan = keterangan;
        this.admin = admin;
        this.status = status;
        this.mode = mode;
        this.admin_percent = admin_percent;
        this.bank_account = bank_account;
    }

    public String getKode() {
        return kode;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public int getAdmin() {
        return admin;
    }

    public int getStatus() {
        return status;
    }

    public int getMode() {
        return mode;
    }

    public Double getAdmin_percent() {
        return admin_percent;
    }

    public String getBank_account() {
        return bank_account;
    }
}
