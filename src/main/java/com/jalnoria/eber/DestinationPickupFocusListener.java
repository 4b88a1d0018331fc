/*
 * Keeps the activity's focusedField in step with the pickup field's focus. It writes into the same
 * field that the drop field's listener also writes.
 */
package com.jalnoria.eber;

import android.view.View;

/**
 * The mirror of DestinationDropFocusListener: focus gives field 1, losing focus gives field 2.
 */
class DestinationPickupFocusListener implements View.OnFocusChangeListener {

    final DestinationSelectionActivity activity;

    DestinationPickupFocusListener(DestinationSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.focusedField = 1;
        } else {
            activity.focusedField = 2;
        }
    }
}
