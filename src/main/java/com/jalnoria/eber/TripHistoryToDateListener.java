/*
 * Applies the "to" date chosen in the trip history date picker.
 */
package com.jalnoria.eber;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class TripHistoryToDateListener implements DatePickerDialog.OnDateSetListener {

    final TripHistoryActivity activity;

    TripHistoryToDateListener(TripHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year,
                          int monthOfYear, int dayOfMonth) {
        // The date text is built the same way as for the "from" date: the month is shifted up by 1
        // and nothing is zero-padded.
        activity.selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        activity.toDateView.setText(activity.selectedDate);
        // The shared calendar is cleared and set to midnight of the chosen day, and
        // useSelectedDateAsMax tells the activity to use it as the upper bound.
        activity.calendar.clear();
        activity.calendar.set(year, monthOfYear, dayOfMonth);
        activity.useSelectedDateAsMax=true;
    }
}
