/*
 * Enables the chat send button only while the input holds something other than whitespace, and
 * dims it otherwise.
 */
package com.jalnoria.eber;

import android.text.Editable;
import android.text.TextWatcher;

class ChatInputWatcher implements TextWatcher {

    final ChatActivity activity;

    ChatInputWatcher(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The input is trimmed first, so "   " counts as empty and disables the button. Alpha 1.0
        // shows the button as active and 0.5 shows it as disabled.
        if (s.toString().trim().length() > 0) {
            activity.sendButton.setEnabled(true);
            activity.sendButton.setAlpha(1.0F);
        } else {
            activity.sendButton.setEnabled(false);
            activity.sendButton.setAlpha(0.5F);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
