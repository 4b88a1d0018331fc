/*
 * Positive-button handler for MapFragment's date picker dialog that passes the picker's year,
 * month and day to setScheduleDate.
 */
package com.jalnoria.eber.ride;

import android.content.DialogInterface;

class DateConfirmListener implements DialogInterface.OnClickListener {
    final MapFragment owner;

    DateConfirmListener(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The values are read from the picker widget at click time; DatePicker.getMonth is
        // zero-based, so March arrives as 2.
        this.owner.setScheduleDate(this.owner.datePickerDialog.getDatePicker().getYear(), this.owner.datePickerDialog.getDatePicker().getMonth(), this.owner.datePickerDialog.getDatePicker().getDayOfMonth());
    }
}
