/*
 * Handles the server's reply to a document upload for DocumentActivity. It copies the returned
 * picture, expiry date, unique code and upload state into the list entry at the position given
 * when the callback was built, then redraws the list.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.datamodels.Document;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DocumentUploadCallback implements Callback<Document> {
    final DocumentActivity activity;
    /**
     * Index into activity.documents, fixed at construction but only looked up when the reply
     * arrives, so it must still name the same document by then.
     */
    final int position;

    DocumentUploadCallback(DocumentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(Call<Document> call, Response<Document> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            // The pending file path and picture URI are cleared on every valid reply, whether it
            // reports success or not.
            activity.filePath = "";
            activity.picUri = null;
            if (response.body().isSuccess()) {
                Document document = activity.documents.get(position);
                document.setDocumentPicture(response.body().getDocumentPicture());
                document.setExpiredDate(response.body().getExpiredDate());
                document.setUniqueCode(response.body().getUniqueCode());
                document.setIsUploaded(response.body().getIsUploaded());
                activity.documentAdapter.notifyDataSetChanged();
                // Stores the account-level upload flag from the reply, separate from the
                // per-document flag set just above.
                activity.preferenceHelper.putIsDocumentUploaded(response.body().getIsDocumentUploaded());
                AppUtils.hideProgressDialog();
            } else {
                AppUtils.hideProgressDialog();
                AppUtils.showErrorToast(response.body().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<Document> call, Throwable t) {
        // On a transport or parse failure the error is logged under DocumentActivity's tag and
        // only the dialog is hidden; filePath and picUri are left as they were.
        AppLog.logThrowable(DocumentActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
