/*
 * Forwards any click it receives to the owning activity's onToolbarNavigationClick, whichever view
 * was clicked.
 */
package com.jalnoria.eber;

import android.view.View;

class ToolbarNavigationClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ToolbarNavigationClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onToolbarNavigationClick();
    }
}
