package com.jalnoria.eber;

import android.view.View;

/**
 * Closes the top sheet first, then asks to confirm the logout.
 */
class MainDrawerRefreshListener implements View.OnClickListener {

    final MainDrawerActivity activity;

    MainDrawerRefreshListener(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.collapseDrawer();
        activity.showLogoutDialog();
    }
}
