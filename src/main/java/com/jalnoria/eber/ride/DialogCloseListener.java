package com.jalnoria.eber.ride;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final MapFragment host;

    DialogCloseListener(MapFragment mapFragment) {
        this.host = mapFragment;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the host's current rentalPackageDialog field, which may no longer be the dialog
        // that was clicked.
        this.host.rentalPackageDialog.dismiss();
    }
}
