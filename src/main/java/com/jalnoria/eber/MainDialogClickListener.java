package com.jalnoria.eber;

import android.view.View;

class MainDialogClickListener implements View.OnClickListener {
    final BaseActivity dialogHost;

    MainDialogClickListener(BaseActivity dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onClick(View v) {
        dialogHost.initViews();
    }
}
