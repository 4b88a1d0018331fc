/*
 * Sends each of the two chooser buttons to ProfileActivity. The dialog closes through the
 * activity's imageChooserDialog field, then openCamera or openGallery runs.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.ChooserDialogBase;

/**
 * Camera or gallery for the profile photo.
 */
class ImageChooserDialog extends ChooserDialogBase {

    final ProfileActivity activity;

    ImageChooserDialog(ProfileActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onCameraClick() {
        // The dialog is closed through the activity's field, so that field must refer to this
        // instance for the dialog to close.
        activity.imageChooserDialog.dismiss();
        activity.openCamera();
    }

    @Override
    public void onGalleryClick() {
        activity.imageChooserDialog.dismiss();
        activity.openGallery();
    }
}
