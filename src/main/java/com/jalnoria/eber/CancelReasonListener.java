/*
 * Records which cancellation reason the user picked in a radio group and shows or hides the
 * free-text field that belongs to it. Choosing reason one or three copies that button's visible
 * label into the activity's cancelReason and hides the text field. Choosing "other" only reveals
 * the field and leaves cancelReason as it was.
 */
package com.jalnoria.eber;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontEdittextView;

class CancelReasonListener implements RadioGroup.OnCheckedChangeListener {
    final BookingActivity activity;
    final RadioButton reasonOneButton;
    final MyFontEdittextView otherReasonField;
    final RadioButton reasonThreeButton;

    CancelReasonListener(BookingActivity activity, RadioButton reasonOneButton, MyFontEdittextView otherReasonField, RadioButton reasonThreeButton) {
        this.activity = activity;
        this.reasonOneButton = reasonOneButton;
        this.otherReasonField = otherReasonField;
        this.reasonThreeButton = reasonThreeButton;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than these three falls through unchanged, so neither the text field
        // nor cancelReason is touched.
        switch (checkedId) {
            case R.id.rbReasonOne: {
                // The reason comes from the button's label text, so changing the label string
                // changes the value that is stored.
                activity.cancelReason = reasonOneButton.getText().toString();
                otherReasonField.setVisibility(View.GONE);
                break;
            }
            case R.id.rbReasonThree: {
                activity.cancelReason = reasonThreeButton.getText().toString();
                otherReasonField.setVisibility(View.GONE);
                break;
            }
            case R.id.rbReasonOther: {
                otherReasonField.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
