/*
 * Asks the user for a text entry in a dialog that cannot be cancelled, with a message, a hint, a
 * positive and a negative button and a forgot-password link. The constructor sets all of these
 * texts from its arguments. The positive button and the keyboard's done action both pass the entry
 * field to onEnablePassword, so the subclass reads the text itself. None of the handlers dismiss
 * the dialog.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elite.user.R;

public abstract class PromoDialog extends Dialog implements
        View.OnClickListener, TextView.OnEditorActionListener {
    private final MyFontButton disablePasswordButton;
    private final MyAppTitleFontTextView dialogMessageText;
    private final MyFontTextView forgotPasswordText;
    private final MyFontButton enablePasswordButton;
    /**
     * Handed to onEnablePassword as it is, so the subclass reads and checks its text.
     */
    private EditText passwordEditText;

    public PromoDialog(Context context, String dialogMessage,
                       String positiveButton, String negativeButton, String userMessage,
                       boolean isShowPassword) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_verify_account);

        passwordEditText = findViewById(R.id.etCurrentPassword);
        disablePasswordButton = findViewById(R.id.btnDisablePassword);
        enablePasswordButton = findViewById(R.id.btnEnablePassword);
        dialogMessageText = findViewById(R.id.tvDialogMessageEnable);
        dialogMessageText.setText(dialogMessage);
        disablePasswordButton.setOnClickListener(this);
        enablePasswordButton.setOnClickListener(this);
        disablePasswordButton.setText(negativeButton);
        enablePasswordButton.setText(positiveButton);
        passwordEditText.setOnEditorActionListener(this);
        // The userMessage argument becomes the field's hint, not its text.
        passwordEditText.setHint(userMessage);
        forgotPasswordText = findViewById(R.id.tvProfileForgotPassword);
        forgotPasswordText.setOnClickListener(this);

        // When true, the entry shows as plain visible text; when false, the input type from the
        // layout stays in effect.
        if (isShowPassword) {
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(param);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // Back presses and outside touches leave it open, so one of the callbacks has to dismiss
        // it.
        this.setCancelable(false);
    }

    /**
     * Called when the forgot password text is clicked.
     */
    public abstract void onForgotPassword();

    /**
     * sets the input type on password field e.g.text/numbers/phone no etc.
     *
     * @param type the type
     */
    public void setPasswordInputType(int type) {

            // Replaces the field's input type, including the one that isShowPassword set in the
            // constructor.
            passwordEditText.setInputType(type);

    }

    /**
     * Called when the enable button is clicked or the done action is used on the password field.
     *
     * @param passwordEditText the password
     */
    public abstract void onEnablePassword(EditText passwordEditText);

    /**
     * Called when the disable button is clicked.
     */
    public abstract void onDisablePassword();


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDisablePassword:
                onDisablePassword();
                break;
            case R.id.btnEnablePassword:
                onEnablePassword(passwordEditText);
                break;
            case R.id.tvProfileForgotPassword:
                onForgotPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only for the done action on the entry field, consuming it after calling
     * onEnablePassword; other actions return false so default handling runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.etCurrentPassword) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onEnablePassword(passwordEditText);
                return true;
            }
        }
        return false;
    }
}
