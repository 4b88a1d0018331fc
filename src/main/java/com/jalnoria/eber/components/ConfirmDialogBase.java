package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.elite.user.R;

/**
 * Asks the user to re-enter an email and/or a verification code. Submit hands both fields to
 * onConfirm, so the subclass checks them and closes the dialog. It cannot be cancelled: only the
 * buttons close it, through the subclass.
 */
public abstract class ConfirmDialogBase extends Dialog implements View.OnClickListener {

    private final MyFontEdittextView emailField;
    private final MyFontEdittextView codeField;

    /**
     * showEmail and showCode choose which of the two fields are shown.
     */
    public ConfirmDialogBase(Context context, boolean showEmail, boolean showCode) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_base);

        emailField = findViewById(R.id.etConfirmEmail);
        codeField = findViewById(R.id.etConfirmCode);
        // GONE, not INVISIBLE, so a hidden field takes no space. Hidden fields are still passed to
        // onConfirm, so the subclass must ignore the one not shown.
        emailField.setVisibility(showEmail ? View.VISIBLE : View.GONE);
        codeField.setVisibility(showCode ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnConfirmSubmit).setOnClickListener(this);
        findViewById(R.id.btnConfirmCancel).setOnClickListener(this);

        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(param);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    /**
     * Called when submit is clicked, with the email field and the code field.
     */
    public abstract void onConfirm(EditText emailField, EditText codeField);

    /**
     * Called when cancel is clicked.
     */
    public abstract void onCancel();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirmSubmit:
                // The fields themselves are passed, so the subclass can read the text or set
                // errors. The dialog stays open until the subclass dismisses it.
                onConfirm(emailField, codeField);
                break;
            case R.id.btnConfirmCancel:
                onCancel();
                break;
            default:
                break;
        }
    }
}
