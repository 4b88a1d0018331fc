/*
 * A TextWatcher bound to a DestinationSelectionActivity that sets the visibility of that
 * activity's clearButton on every text change.
 */
package com.jalnoria.eber;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

// Shows the clear button only while the field has text
class ClearButtonWatcher implements TextWatcher {
    final  com.jalnoria.eber.DestinationSelectionActivity activity;

    ClearButtonWatcher( com.jalnoria.eber.DestinationSelectionActivity activity){
        this.activity=activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the field does not
        // shift when the text is cleared.
        if (s.length() != 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
