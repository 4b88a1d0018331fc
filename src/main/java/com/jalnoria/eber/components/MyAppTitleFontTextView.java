/*
 * Subclasses AppCompatTextView with the three standard view constructors, each passing straight to
 * the superclass, so it can be inflated from layouts with or without attributes and a default
 * style.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view used for the toolbar title and dialog titles.
 */
public class MyAppTitleFontTextView extends AppCompatTextView {

    public MyAppTitleFontTextView(Context context) {
        super(context);
    }

    public MyAppTitleFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAppTitleFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
