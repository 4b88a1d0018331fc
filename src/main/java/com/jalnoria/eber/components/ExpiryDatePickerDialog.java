package com.jalnoria.eber.components;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * Date picker for a card expiry: month and year spinners only. The listener still receives a day,
 * the one the picker was opened with.
 */
public class ExpiryDatePickerDialog extends android.app.DatePickerDialog {

    public ExpiryDatePickerDialog(Context context, OnDateSetListener listener, int year, int month,
                                  int dayOfMonth) {
        // The Holo dialog theme gives the spinner-mode picker, whose day field can be hidden.
        super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, month, dayOfMonth);
        DatePicker datePicker = getDatePicker();
        datePicker.setCalendarViewShown(false);
        // Looks up the platform's day spinner id by name. A result of 0 means the id does not
        // exist on this device.
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        View dayField = dayId == 0 ? null : datePicker.findViewById(dayId);
        // If no such view is found, the day spinner stays visible and nothing fails.
        if (dayField != null) {
            dayField.setVisibility(View.GONE);
        }
    }
}
