package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view used for values and labels that stand out from body text.
 */
public class MyFontTextViewMedium extends AppCompatTextView {

    /**
     * The constructors only pass through. The class adds nothing to AppCompatTextView, so its look
     * is set where it is used.
     */
    public MyFontTextViewMedium(Context context) {
        super(context);
    }

    public MyFontTextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFontTextViewMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
