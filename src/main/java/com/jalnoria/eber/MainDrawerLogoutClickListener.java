package com.jalnoria.eber;

import android.view.View;

/**
 * Closes the top sheet first, then asks to confirm the logout.
 */
class MainDrawerLogoutClickListener implements View.OnClickListener {

    final MainDrawerActivity activity;

    MainDrawerLogoutClickListener(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Collapsing first keeps the sheet from staying open behind the confirmation dialog.
        activity.collapseDrawer();
        activity.showLogoutDialog();
    }
}
