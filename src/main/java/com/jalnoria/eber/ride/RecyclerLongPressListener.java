/*
 * Gesture callbacks for a RecyclerView touch helper. A long press finds the child view under the
 * touch point and reports it, with its adapter position, to the item click listener. A single
 * tap-up returns true, so the detector reports the tap as consumed.
 */
package com.jalnoria.eber.ride;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.listeners.RecyclerItemClickListener;
import com.jalnoria.eber.listeners.RecyclerItemTouchListener;

class RecyclerLongPressListener extends GestureDetector.SimpleOnGestureListener {

    final RecyclerView recyclerView;
    final RecyclerItemClickListener listener;
    final MapFragment fragment;
    final RecyclerItemTouchListener owner;

    RecyclerLongPressListener( RecyclerItemTouchListener recyclerHost,  MapFragment mapFragment,  RecyclerView mRecyclerView,  RecyclerItemClickListener recyclerItemClickListener) {
        owner = recyclerHost;
        fragment = mapFragment;
        recyclerView = mRecyclerView;
        listener = recyclerItemClickListener;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Nothing is reported when the press lands between items or when no listener was supplied.
        if (childView != null && listener != null) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION, which is -1, if the
            // item's data changed since the last layout.
            listener.onItemLongClick(
                    childView,
                    recyclerView.getChildAdapterPosition(childView));
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
