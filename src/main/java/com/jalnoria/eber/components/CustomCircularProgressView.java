/*
 * Draws an arc whose start angle is turned by a ValueAnimator. Each animator update stores the
 * angle and invalidates the view, and onDraw reads the angle on the next frame. Attach, detach and
 * visibility changes all go through updateSpinning or stopSpinning, so at most one animator exists
 * at a time.
 */
package com.jalnoria.eber.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.elite.user.R;

/**
 * Indeterminate circular progress: a three-quarter ring in the theme colour that keeps turning
 * while the view is attached and visible.
 */
public class CustomCircularProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    /**
     * Null whenever the view is not spinning; updateSpinning checks it so a second animator is
     * never started.
     */
    private ValueAnimator spinAnimator;
    /**
     * Degrees from 0 to 360, written by the animator and read by onDraw. It keeps its last value
     * after stopping, so a redraw shows the ring where it stopped.
     */
    private float startAngle;

    public CustomCircularProgressView(Context context) {
        super(context);
        init(context);
    }

    public CustomCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomCircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        // 3 dp in pixels: with a density of 2.0 the stroke is 6 px.
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.color_app_theme));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc path, so the bounds are pulled in by half its width to
        // keep the outer edge inside the view. For a 100 px view with no padding and a 6 px
        // stroke, the bounds run from 3 to 97.
        float inset = ringPaint.getStrokeWidth() / 2;
        ringBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // useCenter false draws only the stroked arc, not a wedge to the centre.
        canvas.drawArc(ringBounds, startAngle, 270, false, ringPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateSpinning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator is stopped before the superclass detaches, so it does not keep invalidating
        // a view that is off screen.
        stopSpinning();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This fires for changes to this view or to an ancestor; isShown in updateSpinning checks
        // the whole chain.
        updateSpinning();
    }

    /**
     * Spins only while it can be seen, so a hidden view costs no frames.
     */
    private void updateSpinning() {
        if (isAttachedToWindow() && isShown()) {
            if (spinAnimator == null) {
                // One full turn every 1000 ms, repeating without end. The linear interpolator
                // keeps the speed steady across the wrap from 360 back to 0.
                spinAnimator = ValueAnimator.ofFloat(0f, 360f);
                spinAnimator.setDuration(1000);
                spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
                spinAnimator.setInterpolator(new LinearInterpolator());
                spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        startAngle = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                spinAnimator.start();
            }
        } else {
            stopSpinning();
        }
    }

    private void stopSpinning() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            // Cleared so the next updateSpinning builds a fresh animator.
            spinAnimator = null;
        }
    }
}
