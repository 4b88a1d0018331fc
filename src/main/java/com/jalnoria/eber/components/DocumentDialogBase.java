package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.elite.user.R;

/**
 * Titled confirmation with a positive and a negative button. An empty title or button text hides
 * that view; the message view (tvDialogMessage) always stays, so it can be filled later. It
 * cannot be cancelled: only the buttons close it, through the subclass.
 */
public abstract class DocumentDialogBase extends Dialog implements View.OnClickListener {

    private final MyAppTitleFontTextView titleText;
    private final MyFontTextView messageText;
    private final MyFontButton positiveButton;
    private final MyFontButton negativeButton;

    public DocumentDialogBase(Context context, String title, String message, String positiveText,
                              String negativeText) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_document_base);

        titleText = findViewById(R.id.tvDialogTitle);
        messageText = findViewById(R.id.tvDialogMessage);
        positiveButton = findViewById(R.id.btnDialogPositive);
        negativeButton = findViewById(R.id.btnDialogNegative);
        titleText.setText(title);
        // TextUtils.isEmpty treats null like an empty string, so a null title also hides the view.
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageText.setText(message);
        positiveButton.setText(positiveText);
        positiveButton.setVisibility(TextUtils.isEmpty(positiveText) ? View.GONE : View.VISIBLE);
        negativeButton.setText(negativeText);
        negativeButton.setVisibility(TextUtils.isEmpty(negativeText) ? View.GONE : View.VISIBLE);
        // Both buttons always get the listener, even when hidden, but a GONE button cannot be
        // tapped.
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // The window is stretched to full width, and its default background is replaced so only
        // the layout draws.
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(param);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside touches do nothing here. The dialog stays open until the subclass calls
        // dismiss from onConfirm or onCancel.
        setCancelable(false);
    }

    /**
     * Called when the positive button is clicked.
     */
    public abstract void onConfirm();

    /**
     * Called when the negative button is clicked.
     */
    public abstract void onCancel();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDialogPositive:
                onConfirm();
                break;
            case R.id.btnDialogNegative:
                onCancel();
                break;
            default:
                break;
        }
    }
}
