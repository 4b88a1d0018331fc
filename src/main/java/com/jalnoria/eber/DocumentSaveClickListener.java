package com.jalnoria.eber;

import android.view.View;

/**
 * Save click: asks for camera permission.
 */
class DocumentSaveClickListener implements View.OnClickListener {
    final DocumentActivity activity;

    DocumentSaveClickListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestCameraPermissions();
    }
}
