/*
 * Builds a fixed yes/no dialog on the shared dialog_document_base layout, with the title, message
 * and button texts taken from string resources. Both buttons are wired to onClick. Because the
 * dialog cannot be cancelled, back presses and outside touches leave it open until a button is
 * pressed.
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

/**
 * Asks whether to cancel the trip request. Either button closes the dialog; Yes then calls
 * onConfirm.
 */
public abstract class OptionDialog extends Dialog implements View.OnClickListener {

    public OptionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is the same layout DocumentDialogBase uses, so the view ids and widget types below
        // must match it.
        setContentView(R.layout.dialog_document_base);

        MyAppTitleFontTextView titleText = findViewById(R.id.tvDialogTitle);
        MyFontTextView messageText = findViewById(R.id.tvDialogMessage);
        MyFontButton positiveButton = findViewById(R.id.btnDialogPositive);
        MyFontButton negativeButton = findViewById(R.id.btnDialogNegative);
        titleText.setText(R.string.text_cancel_trip);
        messageText.setText(R.string.msg_are_you_sure);
        positiveButton.setText(R.string.text_yes);
        negativeButton.setText(R.string.text_no);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(param);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancel off, No is the only way to close the dialog without confirming.
        setCancelable(false);
    }

    /**
     * Called when the user confirms the cancellation.
     */
    public abstract void onConfirm();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDialogPositive:
                // The dialog is dismissed before onConfirm runs, so the subclass needs no dismiss
                // call of its own and can show other UI right away.
                dismiss();
                onConfirm();
                break;
            case R.id.btnDialogNegative:
                dismiss();
                break;
            default:
                break;
        }
    }
}
