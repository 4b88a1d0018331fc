package com.jalnoria.eber.ride;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.elite.user.R;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

/**
 * Checks a picked time against the stored day, hour and minute.
 */
class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
        final MapFragment bookingActivity;
        final int dayOfMonth;
        final int hourOfDay;
        final int minuteOfHour;

        TimeSetListener(MapFragment mapFragment, int day, int hour, int minute) {
            this.bookingActivity = mapFragment;
            this.dayOfMonth = day;
            this.hourOfDay = hour;
            this.minuteOfHour = minute;
        }

        @Override
        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
            AppLog.logInfo("onTimeSet", "onTimeSetCalled");
            // On a different day from the calendar field, any time is accepted.
            if (this.dayOfMonth != this.bookingActivity.calendar.get(5)) {
                this.bookingActivity.setScheduleTime(timePicker, selectedHour, selectedMinute);
            } else if ((selectedHour - this.hourOfDay) * 60 + selectedMinute - this.minuteOfHour < this.bookingActivity.activity.preferenceHelper.getMinScheduleMinutes()) {
                AppUtils.showToast(this.bookingActivity.activity.getResources().getString(R.string.msg_create_trip_for_onward_time), this.bookingActivity.activity);
            } else {
                this.bookingActivity.setScheduleTime(timePicker, selectedHour, selectedMinute);
            }
        }
    }
