package com.jalnoria.eber;

import android.view.View;

import com.jalnoria.eber.models.datamodels.Document;

/**
 * Submit in the document dialog: uploads the picked image with the entered number and expiry,
 * then closes the dialog.
 */
class DocumentSubmitClickListener implements View.OnClickListener {
    final DocumentActivity activity;
    final Document document;
    final int position;

    DocumentSubmitClickListener(DocumentActivity activity, Document document, int position) {
        this.activity = activity;
        this.document = document;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The number and expiry are read at click time. The document id and position were fixed
        // when the listener was built.
        activity.uploadDocument(activity.expiredDate,
                activity.documentNumberInput.getText().toString(), document.getId(), position);
        // Closes right after uploadDocument returns, without waiting for the upload's result.
        activity.documentDialog.dismiss();
    }
}
