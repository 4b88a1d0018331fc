/*
 * Handles the server's reply to the document list request for DocumentActivity. On a successful
 * body the returned documents are appended to the activity's list. An empty list marks documents
 * as uploaded and moves to the next screen. A non-empty list refreshes the adapter.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.DocumentResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DocumentResponseCallback implements Callback<DocumentResponse> {
    final DocumentActivity documentActivity;

    DocumentResponseCallback(DocumentActivity activity) {
        this.documentActivity = activity;

    }

    @Override
    public void onResponse(Call<DocumentResponse> call, Response<DocumentResponse> response) {
        // The loading dialog is dismissed after a response the network helper accepts, and after
        // a failed call.
        if (documentActivity.networkHelper.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                documentActivity.documents.addAll(response.body().getDocuments());
                // The size is read after addAll, so it counts documents already in the list as
                // well. A list that held items before the call is never treated as empty here.
                if (documentActivity.documents.size() == 0) {
                    documentActivity.preferenceHelper.putIsDocumentUploaded(1);
                    documentActivity.moveToNextScreen();

                } else {
                    documentActivity.documentAdapter.notifyDataSetChanged();
                }
            }
            AppUtils.hideProgressDialog();
        }
    }

    @Override
    public void onFailure(Call<DocumentResponse> call, Throwable t) {
        // A failed call is logged under the activity's class name, and the list is left unchanged.
        AppLog.logThrowable(DocumentActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
