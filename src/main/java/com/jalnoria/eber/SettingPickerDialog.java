/*
 * Language picker for SettingActivity. The chosen name is always shown in the language field. Only
 * a code that differs from the stored one is saved, and then the activity stack is finished and
 * the splash screen reopened. The dialog closes in either case.
 */
package com.jalnoria.eber;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoria.eber.components.LanguageListDialog;
import com.jalnoria.eber.utils.AppLog;

class SettingPickerDialog extends LanguageListDialog {
    final SettingActivity activity;

    SettingPickerDialog(SettingActivity settingActivity, Context context) {
        super(context);
        this.activity = settingActivity;
    }

    @Override
    public void onLanguageSelect(String nameValue, String codeValue) {
        activity.languageView.setText(nameValue);
        // Picking the current language skips the restart. TextUtils.equals also treats two nulls
        // as equal.
        if (!TextUtils.equals(activity.preferenceHelper.getLanguageCode(), codeValue)) {
            AppLog.logInfo(activity.TAG, codeValue);
            activity.preferenceHelper.setLanguageCode(codeValue);
            activity.finishAffinity();
            activity.goToSplash();
        }
        dismiss();
    }
}
