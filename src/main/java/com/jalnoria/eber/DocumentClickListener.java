/*
 * Forwards a tap on a document list row to the owning DocumentActivity, which opens the dialog for
 * that row's position; long presses do nothing.
 */
package com.jalnoria.eber;

import android.view.View;

class DocumentClickListener implements com.jalnoria.eber.listeners.RecyclerItemClickListener {
    final DocumentActivity activity;

    DocumentClickListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.showDocumentDialog(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Not in use
    }
}
