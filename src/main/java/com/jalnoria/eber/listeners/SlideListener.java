/*
 * Callbacks for slide progress, slide completion, an offset height and visibility changes.
 */
package com.jalnoria.eber.listeners;

public interface SlideListener {

    void onSlide(float slideOffset);
    void onSlideDone();
    void onSlideOffset(float height);
    void onVisibilityChanged(boolean isVisible);

}
