/*
 * Shows the activity's clear button while the watched field holds any text and hides it when the
 * field is empty; only onTextChanged acts.
 */
package com.jalnoria.eber;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class DestinationSelectionTextWatcher implements TextWatcher {
    final DestinationSelectionActivity activity;

    DestinationSelectionTextWatcher(DestinationSelectionActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charSequence, int start,
                                  int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start,
                              int before, int count) {
        if (charSequence.length() != 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift as
            // the field empties.
            activity.clearButton.setVisibility(View.INVISIBLE);
        }
    }
}
