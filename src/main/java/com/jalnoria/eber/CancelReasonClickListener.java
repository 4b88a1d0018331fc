/*
 * Confirm handler for the trip cancel dialog. It settles the reason, then either sends the
 * cancellation and closes the dialog, or shows a toast and leaves the dialog open.
 */
package com.jalnoria.eber;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.utils.AppUtils;

class CancelReasonClickListener implements View.OnClickListener {
    final String tripId;
    final Dialog dialog;
    final RadioButton otherReasonRadio;
    final MyFontEdittextView reasonEdit;
    final BookingActivity activity;

    CancelReasonClickListener(BookingActivity activity, RadioButton otherReasonRadio,
                              MyFontEdittextView reasonEdit, String tripId, Dialog dialog) {
        this.activity = activity;
        this.otherReasonRadio = otherReasonRadio;
        this.reasonEdit = reasonEdit;
        this.tripId = tripId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Typed text replaces the stored reason only when the other-reason option is checked.
        // Otherwise the reason already held by the activity is used.
        if (otherReasonRadio.isChecked()) {
            activity.cancelReason = reasonEdit.getText().toString();
        }
        // Example: with other-reason checked and the field empty, the reason is empty, so the
        // toast shows and nothing is sent.
        if (!activity.cancelReason.isEmpty()) {
            activity.cancelTrip(tripId, activity.cancelReason);
            dialog.dismiss();
        } else {
            AppUtils.showToast(
                    activity.getResources().getString(R.string.msg_plz_give_valid_reason), activity);
        }
    }
}
