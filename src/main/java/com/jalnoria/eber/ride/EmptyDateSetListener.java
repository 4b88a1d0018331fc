/*
 * Date-set listener for MapFragment whose onDateSet ignores its arguments, so a date set through
 * it changes no state.
 */
package com.jalnoria.eber.ride;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class EmptyDateSetListener implements DatePickerDialog.OnDateSetListener {
    final MapFragment owner;

    EmptyDateSetListener(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
    }
}
