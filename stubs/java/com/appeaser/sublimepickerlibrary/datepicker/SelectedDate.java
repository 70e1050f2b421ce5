/*
 * Stand-in for SublimePicker's SelectedDate (library not served): a picked date or date range.
 */
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public class SelectedDate {
    private final Calendar startDate;
    private final Calendar endDate;

    public SelectedDate(Calendar startDate, Calendar endDate) {
        // The earlier day is always the start.
        if (endDate.before(startDate)) {
            Calendar t = startDate;
            startDate = endDate;
            endDate = t;
        }
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }
}
