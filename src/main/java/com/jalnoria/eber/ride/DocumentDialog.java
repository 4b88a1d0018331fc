/*
 * Two-button document dialog on the map screen. Cancelling only closes it. Confirming closes it
 * and then, by the openDocuments flag fixed at construction, either opens the documents view or
 * turns the documents panel off.
 */
package com.jalnoria.eber.ride;

import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

class DocumentDialog extends DocumentDialogBase {
    final MapFragment host;
    final boolean openDocuments;

    DocumentDialog(MapFragment mapFragment, Context context, String title, String message,
                   String positiveText, String negativeText, boolean openDocuments) {
        super(context, title, message, positiveText, negativeText);
        host = mapFragment;
        this.openDocuments = openDocuments;
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onConfirm() {
        dismiss();
        if (openDocuments) {
            host.toggleDocuments(true);
        } else {
            host.setDocumentsPanel(false);
        }
    }
}
