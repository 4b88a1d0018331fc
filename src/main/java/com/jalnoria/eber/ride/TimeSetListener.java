/*
 * Accepts or rejects a time picked for a scheduled trip. On a day other than MapFragment's
 * calendar day, any time passes. On that same day, the time must be at least the preferred minimum
 * number of minutes after the stored hour and minute.
 */
package com.jalnoria.eber.ride;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.elite.user.R;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import java.util.Calendar;

/**
 * Checks a picked time against the stored date, hour and minute.
 */
class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
        final MapFragment owner;
        /**
         * This date is compared with owner.calendar by year and day of year only, so its time
         * fields do not matter.
         */
        final Calendar date;
        final int hourOfDay;
        final int minuteOfHour;

        TimeSetListener(MapFragment mapFragment, Calendar date, int hour, int minute) {
            this.owner = mapFragment;
            this.date = date;
            this.hourOfDay = hour;
            this.minuteOfHour = minute;
        }

        @Override
        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
            AppLog.logInfo("onTimeSet", "onTimeSetCalled");
            // On a different date from the calendar field, any time is accepted.
            if (this.date.get(Calendar.YEAR) != this.owner.calendar.get(Calendar.YEAR)
                    || this.date.get(Calendar.DAY_OF_YEAR) != this.owner.calendar.get(Calendar.DAY_OF_YEAR)) {
                this.owner.setScheduleTime(timePicker, selectedHour, selectedMinute);
            } else if ((selectedHour - this.hourOfDay) * 60 + selectedMinute - this.minuteOfHour < this.owner.activity.preferenceHelper.getMinScheduleMinutes()) {
                AppUtils.showToast(this.owner.activity.getResources().getString(R.string.msg_create_trip_for_onward_time), this.owner.activity);
            } else {
                this.owner.setScheduleTime(timePicker, selectedHour, selectedMinute);
            }
        }
    }
