/*
 * Turns gestures on a RecyclerView into item callbacks; RecyclerItemTouchListener owns the
 * GestureDetector that this listener is attached to.
 */
package com.jalnoria.eber.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerItemGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RecyclerItemTouchListener host;
    final RecyclerView recyclerView;
    final RecyclerItemClickListener itemListener;

    RecyclerItemGestureListener(RecyclerItemTouchListener touchListener,
                                RecyclerView recyclerView,
                                RecyclerItemClickListener itemListener) {
        this.host = touchListener;
        this.recyclerView = recyclerView;
        this.itemListener = itemListener;
    }

    @Override
    public void onLongPress(MotionEvent event)
    {
        // Finds the row under the press point; presses between rows, or with no listener, are
        // ignored. The position can be RecyclerView.NO_POSITION if the row is being removed.
        View childView = this.recyclerView.findChildViewUnder(event.getX(), event.getY());
        if ((childView != null) && (this.itemListener != null)) {
            this.itemListener.onItemLongClick(childView, this.recyclerView.getChildAdapterPosition(childView));
        }
    }

    /**
     * Returning true makes the detector report a completed tap, which RecyclerItemTouchListener
     * uses as its signal to fire onItemClick.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event)
    {
        return true;
    }
}
