/*
 * Subclasses AppCompatButton with the three standard view constructors. Each only forwards to the
 * superclass, so the button can be created in code or inflated from layout XML.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button used by the app's screens and dialogs.
 */
public class MyFontButton extends AppCompatButton {

    public MyFontButton(Context context) {
        super(context);
    }

    public MyFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
