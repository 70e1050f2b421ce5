/*
 * Rebuilds the text on every edit. Separators are stripped, then put back before each digit index
 * listed in positions, and the cursor moves to the end.
 */
package org.lanvobex.kasirpintar.config;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Puts a separator into a number as it is typed, after the given counts of digits
 * ("-" after 4 and 8 gives 0812-3456-7890).
 */
public class AutoAddTextWatcher implements TextWatcher {

    private final EditText editText;
    private final String separator;
    private final int[] positions;
    /**
     * Set while this watcher edits the text itself. The afterTextChanged call caused by replace
     * then returns at once instead of looping.
     */
    private boolean sedangMengubah = false;

    public AutoAddTextWatcher(EditText editText, String separator, int[] positions) {
        this.editText = editText;
        this.separator = separator;
        this.positions = positions;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (sedangMengubah) return;
        String digits = s.toString().replace(separator, "");
        StringBuilder hasil = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            for (int p : positions) {
                // Indices count digits without separators. With positions {4, 8}, digits 4 and 8
                // each get a separator before them, so 081234567890 becomes 0812-3456-7890. A
                // position past the last digit adds nothing.
                if (i == p) hasil.append(separator);
            }
            hasil.append(digits.charAt(i));
        }
        if (!hasil.toString().equals(s.toString())) {
            sedangMengubah = true;
            s.replace(0, s.length(), hasil.toString());
            sedangMengubah = false;
            editText.setSelection(s.length());
        }
    }
}
