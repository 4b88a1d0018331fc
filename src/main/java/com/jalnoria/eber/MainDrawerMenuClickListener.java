package com.jalnoria.eber;

import android.view.View;

/**
 * Any tap on the menu just closes the top sheet.
 */
class MainDrawerMenuClickListener implements View.OnClickListener {

    final MainDrawerActivity activity;

    MainDrawerMenuClickListener(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.collapseDrawer();
    }
}
