/*
 * Click listener that dismisses the one dialog given at construction; the map fragment is kept but
 * not read on click.
 */
package com.jalnoria.eber.ride;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final Dialog dialog;
    final MapFragment host;

    DismissDialogListener(MapFragment mapFragment, Dialog dialog) {
        this.host = mapFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
