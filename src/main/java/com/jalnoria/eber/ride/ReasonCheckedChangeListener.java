/*
 * Keeps TripFragment's cancelReason in step with the radio group. Reasons one and three copy their
 * button label into cancelReason and hide the free-text input. Choosing other only shows the input
 * and leaves cancelReason as it was.
 */
package com.jalnoria.eber.ride;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontEdittextView;

class ReasonCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final TripFragment owner;
    final RadioButton reasonOneButton;
    final MyFontEdittextView otherReasonInput;


    final RadioButton reasonThreeButton;

    ReasonCheckedChangeListener(TripFragment tripFragment, RadioButton rbReasonOne, MyFontEdittextView etOtherReason,  RadioButton rbReasonThree) {
        owner = tripFragment;
        reasonOneButton = rbReasonOne;
        otherReasonInput = etOtherReason;

        reasonThreeButton = rbReasonThree;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any id not listed here changes nothing.
        switch (checkedId) {
            case R.id.rbReasonOne:
                // The reason stored is the label text itself, so it follows whatever string the
                // button displays.
                owner.cancelReason = reasonOneButton.getText().toString();
                otherReasonInput.setVisibility(View.GONE);
                break;
            case R.id.rbReasonOther:
                otherReasonInput.setVisibility(View.VISIBLE);
                break;
            case R.id.rbReasonThree:
                owner.cancelReason = reasonThreeButton.getText().toString();
                otherReasonInput.setVisibility(View.GONE);
                break;
        }
    }
}
