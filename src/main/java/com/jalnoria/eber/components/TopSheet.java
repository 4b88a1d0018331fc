/*
 * TopSheetBehavior is attached to one child of a CoordinatorLayout. On each layout it records the
 * sheet's expanded and collapsed tops and moves the child to match the current state. Touches on
 * the sheet go to a ViewDragHelper whose callback keeps moves between those two tops, reports each
 * move as a slide offset, and on release picks a state to settle into. Settling runs one frame at
 * a time through SettleRunnable until the helper stops. All state changes pass through
 * setStateInternal, which notifies the TopSheetCallback.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.elite.user.R;

import java.lang.ref.WeakReference;

/**
 * Holder of the top sheet behavior.
 */
public class TopSheet {

    /**
     * Lets a direct child of a CoordinatorLayout slide down from the top edge, like a bottom sheet
     * turned upside down. Collapsed, only the lowest peekHeight pixels of the sheet stay on screen
     * (app:behavior_peekHeight, 0 by default); expanded, the sheet sits where its layout puts it.
     * In a layout the behavior is named com.jalnoria.eber.components.TopSheet$TopSheetBehavior.
     */
    public static class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

        /**
         * Only EXPANDED and COLLAPSED can be requested through setState; DRAGGING and SETTLING are
         * set by the behavior itself while the sheet moves.
         */
        public static final int STATE_DRAGGING = 1;
        public static final int STATE_SETTLING = 2;
        public static final int STATE_EXPANDED = 3;
        public static final int STATE_COLLAPSED = 4;

        /**
         * Peek height in pixels.
         */
        private int peekHeight;
        /**
         * Starts collapsed, so the first layout hides the sheet unless setState is called earlier.
         */
        private int state = STATE_COLLAPSED;
        // Top of the sheet when expanded and when collapsed; collapsedTop is the smaller one.
        private int expandedTop;
        private int collapsedTop;
        /**
         * Created on the first layout, because it needs the parent. Until then, both touch
         * handlers return false.
         */
        private ViewDragHelper dragHelper;
        /**
         * Decided on each ACTION_DOWN: true when the gesture began outside the sheet.
         */
        private boolean ignoreEvents;
        /**
         * A weak reference, so the behavior does not keep the view alive. It is refreshed on every
         * layout.
         */
        private WeakReference<V> viewRef;
        private TopSheetCallback callback;

        /**
         * Used from code; peekHeight stays 0, so a collapsed sheet is fully off screen.
         */
        public TopSheetBehavior() {
        }

        public TopSheetBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Reads Material's BottomSheetBehavior attribute set, so the usual behavior_peekHeight
            // XML attribute applies here.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetBehavior_Layout);
            peekHeight = a.getDimensionPixelSize(
                    R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, 0);
            a.recycle();
        }

        /**
         * Returns the behavior of a view laid out by a CoordinatorLayout with this behavior.
         */
        @SuppressWarnings("unchecked")
        public static <V extends View> TopSheetBehavior<V> from(V view) {
            // Throws IllegalArgumentException when the view is not in a CoordinatorLayout or
            // carries another behavior.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (!(params instanceof CoordinatorLayout.LayoutParams)) {
                throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
            }
            CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
            if (!(behavior instanceof TopSheetBehavior)) {
                throw new IllegalArgumentException("The view is not associated with TopSheetBehavior");
            }
            // Unchecked cast: the view type parameter is not checked at run time.
            return (TopSheetBehavior<V>) behavior;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
            // The top before relayout is kept, so a layout during a drag or settle leaves the
            // sheet where it was.
            int savedTop = child.getTop();
            parent.onLayoutChild(child, layoutDirection);
            // The place the parent's normal layout gives the child is taken as the expanded
            // position.
            expandedTop = child.getTop();
            // With expandedTop 0, a height of 600 and a peek of 100, collapsedTop is -500. A peek
            // larger than the height, such as 800, gives min(0, 200) = 0, so both tops match and
            // the sheet cannot move.
            collapsedTop = Math.min(expandedTop, expandedTop - child.getHeight() + peekHeight);
            if (state == STATE_EXPANDED) {
                ViewCompat.offsetTopAndBottom(child, expandedTop - child.getTop());
            } else if (state == STATE_COLLAPSED) {
                ViewCompat.offsetTopAndBottom(child, collapsedTop - child.getTop());
            } else {
                // Covers DRAGGING and SETTLING.
                ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
            }
            if (dragHelper == null) {
                dragHelper = ViewDragHelper.create(parent, dragCallback);
            }
            viewRef = new WeakReference<>(child);
            return true;
        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
            // Nothing is intercepted while the sheet is hidden or before the first layout.
            if (!child.isShown() || dragHelper == null) {
                return false;
            }
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Only touches that start on the sheet can move it.
                ignoreEvents = !parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY());
            }
            if (ignoreEvents) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    ignoreEvents = false;
                }
                return false;
            }
            // The helper intercepts only once the movement passes touch slop on a view that
            // tryCaptureView accepts.
            return dragHelper.shouldInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
            if (!child.isShown() || dragHelper == null) {
                return false;
            }
            // CoordinatorLayout may hand the same down event over twice; the drag has started.
            if (state == STATE_DRAGGING && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Consuming the repeated down event keeps it from reaching the helper a second
                // time mid-drag.
                return true;
            }
            if (!ignoreEvents) {
                // Every event of an accepted gesture feeds the helper, which drives dragCallback.
                dragHelper.processTouchEvent(event);
            }
            return !ignoreEvents;
        }

        public void setTopSheetCallback(TopSheetCallback callback) {
            this.callback = callback;
        }

        public int getState() {
            return state;
        }

        /**
         * Slides the sheet to STATE_EXPANDED or STATE_COLLAPSED. Before the first layout the state
         * is only stored, and the layout places the sheet.
         */
        public void setState(int newState) {
            // Asking for the current state does nothing, and no callback fires.
            if (newState == state) {
                return;
            }
            V child = viewRef == null ? null : viewRef.get();
            if (child == null) {
                // Without a laid-out view, only the two resting states are stored, and nobody is
                // notified; onLayoutChild later applies the stored state.
                if (newState == STATE_EXPANDED || newState == STATE_COLLAPSED) {
                    state = newState;
                }
                return;
            }
            int top;
            if (newState == STATE_EXPANDED) {
                top = expandedTop;
            } else if (newState == STATE_COLLAPSED) {
                top = collapsedTop;
            } else {
                // With a live view, DRAGGING, SETTLING and unknown values are ignored.
                return;
            }
            // smoothSlideViewTo returns true when the sheet has to move. The state then stays
            // SETTLING until SettleRunnable finishes; false means it is already at the target.
            if (dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(child, new SettleRunnable(child, newState));
            } else {
                setStateInternal(newState);
            }
        }

        /**
         * Repeated values are dropped, so listeners hear each change once.
         */
        private void setStateInternal(int newState) {
            if (state == newState) {
                return;
            }
            state = newState;
            V child = viewRef == null ? null : viewRef.get();
            if (child != null && callback != null) {
                callback.onStateChanged(child, newState);
            }
        }

        /**
         * Reports 0 when collapsed and 1 when expanded.
         */
        private void dispatchOnSlide(int top) {
            V child = viewRef == null ? null : viewRef.get();
            if (child != null && callback != null) {
                // With expandedTop 0 and collapsedTop -500, a top of -250 gives (-250 + 500) / 500
                // = 0.5. A zero range reports 1 rather than dividing by zero.
                int range = expandedTop - collapsedTop;
                callback.onSlide(child, range == 0 ? 1f : (float) (top - collapsedTop) / range);
            }
        }

        private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the sheet can be captured, and not while a drag is already in progress.
                return state != STATE_DRAGGING && viewRef != null && viewRef.get() == child;
            }

            @Override
            public void onViewDragStateChanged(int dragState) {
                if (dragState == ViewDragHelper.STATE_DRAGGING) {
                    // Only the start of a drag is mapped here; the end state is set by
                    // onViewReleased or SettleRunnable.
                    setStateInternal(STATE_DRAGGING);
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Fires for finger moves and for each settling frame, so onSlide follows
                // animations too.
                dispatchOnSlide(top);
            }

            /**
             * A downward fling opens the sheet, an upward one closes it; without a fling the
             * nearer end wins.
             */
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int targetState;
                // Android's y axis grows downward, so a positive velocity pulls the sheet open.
                if (yvel > 0) {
                    targetState = STATE_EXPANDED;
                } else if (yvel < 0) {
                    targetState = STATE_COLLAPSED;
                } else {
                    // With tops 0 and -500, a release at -200 is 200 from expanded and 300 from
                    // collapsed, so it expands. An exact tie at -250 collapses, because the test
                    // is a strict less-than.
                    int top = releasedChild.getTop();
                    targetState = Math.abs(top - expandedTop) < Math.abs(top - collapsedTop)
                            ? STATE_EXPANDED : STATE_COLLAPSED;
                }
                int targetTop = targetState == STATE_EXPANDED ? expandedTop : collapsedTop;
                // settleCapturedViewAt is only valid inside this release callback.
                if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), targetTop)) {
                    setStateInternal(STATE_SETTLING);
                    ViewCompat.postOnAnimation(releasedChild,
                            new SettleRunnable(releasedChild, targetState));
                } else {
                    setStateInternal(targetState);
                }
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps the sheet between the two tops: with 0 and -500, a drag to 50 becomes 0
                // and a drag to -600 becomes -500.
                return Math.max(collapsedTop, Math.min(top, expandedTop));
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Returns the current left, so the sheet never moves sideways.
                return child.getLeft();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // ViewDragHelper uses this range for its touch-slop check; a range of 0 leaves it
                // no vertical drag to start.
                return expandedTop - collapsedTop;
            }
        };

        /**
         * Reposts itself on each animation frame until the settle ends, then reports the target
         * state.
         */
        private class SettleRunnable implements Runnable {
            private final View view;
            private final int targetState;

            SettleRunnable(View view, int targetState) {
                this.view = view;
                this.targetState = targetState;
            }

            @Override
            public void run() {
                // continueSettling advances the slide by one step and returns true while the sheet
                // is still moving.
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    ViewCompat.postOnAnimation(view, this);
                } else {
                    setStateInternal(targetState);
                }
            }
        }

        /**
         * Told about state changes and about every move of the sheet.
         */
        public abstract static class TopSheetCallback {

            /**
             * newState is one of the four STATE_ constants.
             */
            public abstract void onStateChanged(View topSheet, int newState);

            /**
             * slideOffset runs from 0 when collapsed to 1 when expanded, as computed in
             * dispatchOnSlide.
             */
            public abstract void onSlide(View topSheet, float slideOffset);
        }
    }
}
