package com.jalnoria.eber.ride;

import android.content.DialogInterface;

/**
 * Confirms the schedule date from the picker's current values.
 */
class DateConfirmListener implements DialogInterface.OnClickListener {
    final MapFragment bookingActivity;

    DateConfirmListener(MapFragment mapFragment) {
        this.bookingActivity = mapFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        MapFragment mapFragment = this.bookingActivity;
        // DatePicker months are zero-based (0 to 11) and are passed on unchanged.
        mapFragment.setScheduleDate(this.bookingActivity.datePickerDialog.getDatePicker().getYear(), this.bookingActivity.datePickerDialog.getDatePicker().getMonth(), this.bookingActivity.datePickerDialog.getDatePicker().getDayOfMonth());
    }
}
