/*
 * Click handler that only closes the dialog it was built with.
 */
package com.jalnoria.eber;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    final BookingActivity activity;

    DismissClickListener(BookingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
