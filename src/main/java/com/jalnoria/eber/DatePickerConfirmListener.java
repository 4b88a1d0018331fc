/*
 * Confirm-button handler for the expiry date picker on the document screen. It writes the picker's
 * year, month and day into the shared calendar and leaves the time of day unchanged. It then fills
 * the expiry input using the activity's display date format and stores the same instant in
 * expiredDate.
 */
package com.jalnoria.eber;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Copies the picked date into the calendar, shows it in the display format, and stores it as a
 * UTC ISO string.
 */
class DatePickerConfirmListener implements DialogInterface.OnClickListener {
    final DocumentActivity activity;
    final DatePickerDialog dialog;
    final Calendar calendar;

    DatePickerConfirmListener(DocumentActivity activity, DatePickerDialog dialog, Calendar calendar) {
        this.activity = activity;
        this.dialog = dialog;
        this.calendar = calendar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing happens when no document dialog exists or the picker is no longer showing.
        if (activity.documentDialog != null) {
            if (this.dialog.isShowing()) {
                calendar.set(Calendar.YEAR, this.dialog.getDatePicker().getYear());
                calendar.set(Calendar.MONTH, this.dialog.getDatePicker().getMonth());
                calendar.set(Calendar.DATE, this.dialog.getDatePicker().getDayOfMonth());
                activity.expireDateInput.setText(activity.networkHelper.dateFormat.format(calendar.getTime()));
                // Example: local midnight in a zone two hours ahead of UTC is written as
                // 22:00:00.000 of the previous day, followed by a literal Z.
                SimpleDateFormat sdf =
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                activity.expiredDate = sdf.format(calendar.getTime());
            }
        }
    }
}
