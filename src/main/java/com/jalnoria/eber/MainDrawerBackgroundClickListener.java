package com.jalnoria.eber;

import android.view.View;

/**
 * A tap on the background closes the top sheet only.
 */
class MainDrawerBackgroundClickListener implements View.OnClickListener {

    final MainDrawerActivity activity;

    MainDrawerBackgroundClickListener(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is not used, so any background tap collapses the sheet.
        activity.collapseDrawer();
    }
}
