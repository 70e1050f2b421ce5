/*
 * Stand-in for the rilixtech country code picker (not served here): shows the calling code of the
 * chosen country, Indonesia (+62) until another is picked from the list a tap opens, and joins it
 * with the digits of the registered phone field.
 */
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    /** Name and calling code; Indonesia first, as the default. */
    private static final String[][] COUNTRIES = {
            {"Indonesia", "62"},
            {"Malaysia", "60"},
            {"Singapura", "65"},
            {"Thailand", "66"},
            {"Filipina", "63"},
            {"Vietnam", "84"},
            {"Brunei Darussalam", "673"},
            {"Timor Leste", "670"},
            {"Australia", "61"},
            {"Jepang", "81"},
            {"Tiongkok", "86"},
            {"India", "91"},
            {"Arab Saudi", "966"},
            {"Inggris Raya", "44"},
            {"Amerika Serikat", "1"},
    };

    private int selected = 0;
    private TextView phoneNumberView;

    public CountryCodePicker(Context context) {
        super(context);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setClickable(true);
        setText("+" + COUNTRIES[selected][1]);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pilihNegara();
            }
        });
    }

    private void pilihNegara() {
        String[] items = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            items[i] = COUNTRIES[i][0] + " (+" + COUNTRIES[i][1] + ")";
        }
        new AlertDialog.Builder(getContext())
                .setTitle("Pilih negara")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                        setText("+" + COUNTRIES[selected][1]);
                    }
                })
                .show();
    }

    public void registerPhoneNumberTextView(TextView textView) {
        phoneNumberView = textView;
    }

    /** "+" and the calling code, then the digits typed in the registered field. */
    public String getFullNumberWithPlus() {
        String digits = phoneNumberView == null ? "" : phoneNumberView.getText().toString().replaceAll("[^0-9]", "");
        return "+" + COUNTRIES[selected][1] + digits;
    }
}
