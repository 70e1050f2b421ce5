package org.lanvobex.kasirpintar.config;

import java.util.regex.Pattern;

/**
 * Input checks for the forms; each method returns true when the value is valid.
 */
public class RegexInput {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    // Letters (any script), spaces and the marks names carry: . ' -
    private static final Pattern NAMA = Pattern.compile("^[\\p{L}][\\p{L} .'-]{1,79}$");
    // Indonesian mobile numbers, with or without 0, 62 or +62 in front: 8123456789, 08123…, +628123…
    private static final Pattern PHONE = Pattern.compile("^(\\+?62|0)?8[0-9]{7,12}$");
    // Item codes and barcodes: letters, digits and - _ . /, 3 to 20 characters
    private static final Pattern KODE_BARANG = Pattern.compile("^[A-Za-z0-9._/-]{3,20}$");

    public boolean EmailValidator(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public boolean NamaValidator(String nama) {
        return nama != null && NAMA.matcher(nama.trim()).matches();
    }

    /**
     * A password needs at least six characters.
     */
    public boolean PasswordValidator(String password) {
        return password != null && password.length() >= 6;
    }

    public boolean phoneValidator(String phone) {
        return phone != null && PHONE.matcher(phone.replaceAll("[\\s-]", "")).matches();
    }

    public boolean KodeBarangValidator(String kode) {
        return kode != null && KODE_BARANG.matcher(kode).matches();
    }
}
