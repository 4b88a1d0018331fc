/*
 * Click listener that makes DocumentActivity show its expiry date picker each time the attached
 * view is tapped.
 */
package com.jalnoria.eber;

import android.view.View;

class DocumentExpiryDateClickListener implements View.OnClickListener {
    final DocumentActivity activity;

    DocumentExpiryDateClickListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showExpiryDatePicker();
    }
}
