/*
 * Applies the "from" date chosen in the trip history date picker.
 */
package com.jalnoria.eber;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class TripHistoryFromDateListener implements DatePickerDialog.OnDateSetListener {

    final TripHistoryActivity activity;

    TripHistoryFromDateListener(TripHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year,
                          int monthOfYear, int dayOfMonth) {
        // monthOfYear starts at 0, so 1 is added for display. Numbers are not zero-padded, so
        // month index 3 and day 5 produce "-4-5".
        activity.selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        activity.fromDateView.setText(activity.selectedDate);
        // clear() resets every field, including the time of day, so minDateMillis is the start of
        // the chosen day in the calendar's time zone.
        activity.calendar.clear();
        activity.calendar.set(year, monthOfYear, dayOfMonth);
        activity.minDateMillis = activity.calendar.getTimeInMillis();
        activity.hasMinDate=true;

    }
}
