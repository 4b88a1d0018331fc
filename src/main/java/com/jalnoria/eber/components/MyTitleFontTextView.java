/*
 * Subclasses AppCompatTextView with the three standard view constructors, each forwarding
 * unchanged to the superclass. It behaves like an AppCompatTextView and can be inflated from
 * layouts with attributes and a default style.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view used for headings inside screens, such as empty-list notices.
 */
public class MyTitleFontTextView extends AppCompatTextView {

    public MyTitleFontTextView(Context context) {
        super(context);
    }

    public MyTitleFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTitleFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
