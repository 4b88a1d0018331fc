package com.jalnoria.eber;

import com.jalnoria.eber.utils.ImageCompressTask;

class ProfileCropCallback implements ImageCompressTask.CompressionListener {

    final ProfileActivity activity;
    final com.theartofdev.edmodo.cropper.e_2.b_2 cropResult;

    ProfileCropCallback(ProfileActivity activity, com.theartofdev.edmodo.cropper.e_2.b_2 result) {
        this.activity = activity;
        cropResult = result;
    }

    /**
     * Sends the cropped image on to the activity, then stores the compressed file path for a later
     * upload.
     */
    @Override
    public void onCompressed(String filePath) {
        ProfileActivity.access$400(activity, cropResult.g());
        activity.imagePath = filePath;
    }
}
