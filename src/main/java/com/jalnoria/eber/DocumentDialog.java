package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.ChooserDialogBase;

class DocumentDialog extends ChooserDialogBase {

    final DocumentActivity activity;

    DocumentDialog(DocumentActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onCameraClick() {
        activity.permissionDialog.dismiss();

        activity.openCamera();
    }

    @Override
    public void onGalleryClick() {
        activity.permissionDialog.dismiss();
        activity.openGallery();
    }

}
