/*
 * Two-option image picker for DocumentActivity: each button first dismisses the activity's
 * imageChooserDialog, then calls the activity's camera or gallery opener.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.ChooserDialogBase;

class DocumentImageChooserDialog extends ChooserDialogBase {

    final DocumentActivity activity;

    DocumentImageChooserDialog(DocumentActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onCameraClick() {
        activity.imageChooserDialog.dismiss();

        activity.openCamera();
    }

    @Override
    public void onGalleryClick() {
        activity.imageChooserDialog.dismiss();
        activity.openGallery();
    }

}
