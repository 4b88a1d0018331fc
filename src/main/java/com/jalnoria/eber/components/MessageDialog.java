/*
 * Shows a single message with a close button in a full-width dialog that cannot be cancelled and
 * does not dim the screen behind it; the close click reaches the subclass through onClose.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.elite.user.R;

public abstract class MessageDialog extends Dialog implements
        View.OnClickListener {

    private final MyFontTextView messageText;
    private final MyFontButton closeButton;

    public MessageDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification_window);

        messageText = findViewById(R.id.tvNotifyMessage);
        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);
        messageText.setText(message);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(param);
        // A dim amount of zero keeps the content behind the dialog at full brightness.
        getWindow().setDimAmount(0.0f);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // Back presses and outside touches do not dismiss it, so the dialog closes only when the
        // subclass dismisses it, for example from onClose.
        this.setCancelable(false);
    }

    /**
     * Called when the user clicks the close button on MessageDialog.
     */
    public abstract void onClose();

    /**
     * Sets the string as message.
     *
     * @param message the message
     */
    public void setMessage(String message) {
        messageText.setText(message);
    }


    @Override
    public void onClick(View view) {
        // The close button is the only view registered with this listener; the dialog is not
        // dismissed here.
        onClose();
    }
}
