/*
 * Receives the path of a compressed document image and, only while the activity's document dialog
 * is still showing, stores that path on the activity and loads the picked image's URI into the
 * dialog preview, scaled to 200 by 200 with a placeholder.
 */
package com.jalnoria.eber;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.elite.user.R;
import com.jalnoria.eber.utils.GlideRequestBuilder;
import com.jalnoria.eber.utils.GlideRequestsProvider;
import com.jalnoria.eber.utils.ImageCompressTask;

class DocumentImageCallback implements ImageCompressTask.CompressionListener {
    final DocumentActivity documentActivity;
    final Uri imageUri;

    DocumentImageCallback(DocumentActivity activity, Uri uri) {
        this.documentActivity = activity;
        this.imageUri = uri;
    }

    @Override
    public void onCompressed(String filePath) {
        // If the dialog was closed before compression finished, the result is dropped and the
        // activity's filePath keeps its previous value.
        if (documentActivity.documentDialog != null && documentActivity.documentDialog.isShowing()) {
            documentActivity.filePath = filePath;
            GlideRequestBuilder<Drawable> builder = GlideRequestsProvider.with(documentActivity).load(imageUri);
            builder.placeholder(R.drawable.ellipse);
            builder.overrideDimensions(200, 200);
            builder.into(documentActivity.documentImage);
        }
    }
}
