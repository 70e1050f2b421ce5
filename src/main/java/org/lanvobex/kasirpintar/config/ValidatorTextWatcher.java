package org.lanvobex.kasirpintar.config;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows an error on a field while its input is out of bounds. The text form checks the length
 * (min..max characters); the number form checks the digits before the decimal point
 * (minDigits..maxDigits) and the decimals after it (at most decimals).
 */
public class ValidatorTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int min;
    private final int max;
    private final int decimals;
    private final boolean angka;

    public ValidatorTextWatcher(EditText editText, int min, int max) {
        this.editText = editText;
        this.min = min;
        this.max = max;
        this.decimals = 0;
        this.angka = false;
    }

    public ValidatorTextWatcher(EditText editText, int minDigits, int maxDigits, int decimals) {
        this.editText = editText;
        this.min = minDigits;
        this.max = maxDigits;
        this.decimals = decimals;
        this.angka = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        if (text.isEmpty()) {
            editText.setError(null);
            return;
        }
        String error = null;
        if (angka) {
            int titik = text.indexOf('.');
            String bulat = titik < 0 ? text : text.substring(0, titik);
            String desimal = titik < 0 ? "" : text.substring(titik + 1);
            int digitBulat = bulat.replaceAll("[^0-9]", "").length();
            if (digitBulat < min) error = "Minimal " + min + " digit";
            else if (digitBulat > max) error = "Maksimal " + max + " digit";
            else if (desimal.replaceAll("[^0-9]", "").length() > decimals) error = "Maksimal " + decimals + " angka desimal";
        } else {
            if (text.length() < min) error = "Minimal " + min + " karakter";
            else if (text.length() > max) error = "Maksimal " + max + " karakter";
        }
        editText.setError(error);
    }
}
