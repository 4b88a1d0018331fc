package com.jalnoria.eber;

import android.view.View;

/**
 * Cancel in the document dialog: closes it and drops an image picked in it.
 */
class DocumentCancelClickListener implements View.OnClickListener {
    final DocumentActivity activity;

    DocumentCancelClickListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both the path and the Uri of the picked image are cleared before the dialog closes.
        activity.filePath = "";
        activity.picUri = null;
        activity.documentDialog.dismiss();
    }
}
