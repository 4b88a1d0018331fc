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
 * Untitled message with a negative and a positive button, used for permission, settings and
 * connectivity prompts. It cannot be cancelled: only the buttons close it, through the subclass.
 */
public abstract class ActionDialog extends Dialog implements View.OnClickListener {

    private final MyFontTextView messageText;
    private final MyFontButton negativeButton;
    private final MyFontButton positiveButton;

    public ActionDialog(Context context, String message, String negativeText, String positiveText) {
        super(context);
        // Must precede setContentView; a window feature cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action);

        messageText = findViewById(R.id.tvActionMessage);
        negativeButton = findViewById(R.id.btnActionNegative);
        positiveButton = findViewById(R.id.btnActionPositive);
        messageText.setText(message);
        negativeButton.setText(negativeText);
        positiveButton.setText(positiveText);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        // Set after the content so the dialog spans the screen width; the transparent background
        // lets the layout's own shape show.
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(param);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside touches are ignored, so a subclass that never dismisses leaves the
        // dialog on screen.
        setCancelable(false);
    }

    /**
     * Called when the negative button is clicked.
     */
    public abstract void onNegativeClick();

    /**
     * Called when the positive button is clicked.
     */
    public abstract void onPositiveClick();

    @Override
    public void onClick(View view) {
        // Dispatch is by view id, so only the two buttons wired above trigger a callback. Neither
        // path dismisses the dialog here.
        switch (view.getId()) {
            case R.id.btnActionNegative:
                onNegativeClick();
                break;
            case R.id.btnActionPositive:
                onPositiveClick();
                break;
            default:
                break;
        }
    }
}
