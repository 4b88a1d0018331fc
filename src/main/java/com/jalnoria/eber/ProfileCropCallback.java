/*
 * When compression finishes, shows the crop result's URI as the profile preview and stores the
 * compressed file path on the ProfileActivity.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.utils.ImageCompressTask;
import com.theartofdev.edmodo.cropper.CropImage;

class ProfileCropCallback implements ImageCompressTask.CompressionListener {

    final ProfileActivity activity;
    final CropImage.ActivityResult cropResult;

    ProfileCropCallback(ProfileActivity activity, CropImage.ActivityResult result) {
        this.activity = activity;
        cropResult = result;
    }

    @Override
    public void onCompressed(String filePath) {
        activity.loadImagePreview(cropResult.getUri());
        activity.imagePath = filePath;
    }
}
