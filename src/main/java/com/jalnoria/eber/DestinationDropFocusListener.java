/*
 * Marks the drop field as the active one while it holds focus by writing 2 to the activity's
 * focusedField, and writes 1 when focus leaves it.
 */
package com.jalnoria.eber;

import android.view.View;

class DestinationDropFocusListener implements View.OnFocusChangeListener {

    final DestinationSelectionActivity activity;

    DestinationDropFocusListener(DestinationSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.focusedField = 2;
        } else {
            activity.focusedField = 1;
        }
    }
}
