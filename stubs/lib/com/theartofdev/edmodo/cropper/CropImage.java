// Stand-in for the edmodo Android Image Cropper (not served by any registry): starts
// CropImageActivity for a picture and reads back what it returned.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    /** The request code start() uses; the result comes back to onActivityResult under it. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 701;
    /** The result code when the picture could not be cropped; getError() tells why. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 702;

    static final String EXTRA_SOURCE = "com.theartofdev.edmodo.cropper.SOURCE";
    static final String EXTRA_GUIDELINES = "com.theartofdev.edmodo.cropper.GUIDELINES";
    static final String EXTRA_RESULT_URI = "com.theartofdev.edmodo.cropper.RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "com.theartofdev.edmodo.cropper.RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The outcome carried by the crop activity's result, or null without result data.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        /**
         * The library defaults to ON_TOUCH, which this stub's enum lacks.
         */
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.OFF;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /**
         * Whether the crop frame shows the rule-of-thirds lines.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /**
         * The cropped picture, a JPEG file in the app's cache directory.
         */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
