/*
 * Stand-in for the SublimePicker view (library not served): a plain date picker. With a date range
 * allowed it shows two calendars, start ("Dari") and end ("Sampai"); "OK" hands the picked range to
 * the listener, "Batal" cancels.
 */
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListener;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

/**
 * Only the options' date-range flag is read below; the picker to show is ignored, so this stub
 * always shows calendars, unlike SublimePicker, which opens on the picker its options name.
 */
public class SublimePicker extends LinearLayout {

    private DatePicker startPicker;
    private DatePicker endPicker;

    public SublimePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initializePicker(SublimeOptions options, final SublimeListener listener) {
        removeAllViews();
        boolean range = options != null && options.canPickDateRange();
        ScrollView scroll = new ScrollView(getContext());
        LinearLayout isi = new LinearLayout(getContext());
        isi.setOrientation(VERTICAL);
        scroll.addView(isi);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        startPicker = tambahKalender(isi, range ? "Dari" : null);
        endPicker = range ? tambahKalender(isi, "Sampai") : null;

        LinearLayout tombol = new LinearLayout(getContext());
        tombol.setGravity(Gravity.END);
        Button batal = new Button(getContext());
        batal.setText("Batal");
        Button ok = new Button(getContext());
        ok.setText("OK");
        tombol.addView(batal);
        tombol.addView(ok);
        addView(tombol, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        batal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancelled();
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                Calendar start = tanggal(startPicker);
                Calendar end = endPicker == null ? tanggal(startPicker) : tanggal(endPicker);
                // Hour and minute are always 0 and the recurrence is always "does not repeat" with
                // no rule, where SublimePicker passes what its time and recurrence pickers hold.
                listener.onDateTimeRecurrenceSet(SublimePicker.this, new SelectedDate(start, end), 0, 0,
                        SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
            }
        });
    }

    private DatePicker tambahKalender(LinearLayout parent, String label) {
        if (label != null) {
            TextView judul = new TextView(getContext());
            judul.setText(label);
            judul.setPadding(24, 16, 24, 0);
            parent.addView(judul);
        }
        DatePicker picker = new DatePicker(getContext());
        parent.addView(picker);
        return picker;
    }

    private static Calendar tanggal(DatePicker picker) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c;
    }
}
