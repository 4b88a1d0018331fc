/*
 * Confirmation dialog for leaving the app. Cancel only dismisses the host's exitDialog. Confirm
 * dismisses it and then finishes the given activity together with the activities beneath it that
 * share its affinity.
 */
package com.jalnoria.eber;

import android.app.Activity;
import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

class ExitConfirmDialog extends DocumentDialogBase {
    final BaseActivity host;
    final Activity activity;

    ExitConfirmDialog(BaseActivity host, Context context, String title,
                         String msg, String positive, String negative, Activity activity) {
        super(context, title, msg, positive, negative);
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        host.exitDialog.dismiss();
    }

    @Override
    public void onConfirm() {
        host.exitDialog.dismiss();
        activity.finishAffinity();
    }
}
