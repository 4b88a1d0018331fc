package com.jalnoria.eber;

import android.view.View;

/**
 * Opens the expiry date picker.
 */
class DocumentNextClickListener implements View.OnClickListener {
    final DocumentActivity activity;

    DocumentNextClickListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showExpiryDatePicker();
    }
}
