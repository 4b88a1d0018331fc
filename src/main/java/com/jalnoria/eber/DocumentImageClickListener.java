/*
 * Forwards taps on the attached view to DocumentActivity, which handles the camera permission
 * request; the listener keeps no state of its own.
 */
package com.jalnoria.eber;

import android.view.View;

/**
 * Document image click: asks for camera permission.
 */
class DocumentImageClickListener implements View.OnClickListener {
    final DocumentActivity activity;

    DocumentImageClickListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestCameraPermissions();
    }
}
