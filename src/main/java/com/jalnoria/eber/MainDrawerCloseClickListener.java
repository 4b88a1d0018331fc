/*
 * Collapses the main drawer's top sheet when the close control is tapped.
 */
package com.jalnoria.eber;

import android.view.View;

class MainDrawerCloseClickListener implements View.OnClickListener {

    final MainDrawerActivity activity;

    MainDrawerCloseClickListener(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.collapseDrawer();
    }
}
