package com.jalnoria.eber;

import android.view.View;

class MainDialogClickListener2 implements View.OnClickListener {
    final BaseActivity dialogHost;

    MainDialogClickListener2(BaseActivity dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onClick(View v) {
        dialogHost.initViews();
    }
}
