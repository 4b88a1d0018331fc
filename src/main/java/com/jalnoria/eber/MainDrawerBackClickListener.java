package com.jalnoria.eber;

import android.view.View;

/**
 * Back closes the top sheet only.
 */
class MainDrawerBackClickListener implements View.OnClickListener {

    final MainDrawerActivity activity;

    MainDrawerBackClickListener(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.collapseDrawer();
    }
}
