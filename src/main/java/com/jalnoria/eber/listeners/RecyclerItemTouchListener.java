/*
 * Detects taps and long presses on RecyclerView rows without taking the touch stream away from the
 * list. A GestureDetector driven by RecyclerItemGestureListener classifies the events. Taps are
 * reported from this class and long presses from the gesture listener.
 */
package com.jalnoria.eber.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;
    private final RecyclerItemClickListener itemListener;

    public RecyclerItemTouchListener(Context context, RecyclerView recyclerView, RecyclerItemClickListener itemListener) {

        this.itemListener = itemListener;
        this.gestureDetector = new GestureDetector(context,new RecyclerItemGestureListener(this,recyclerView,this.itemListener));


    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // Events over empty space, or with a null listener, never reach the detector, because the
        // && chain stops before onTouchEvent.
        if ((childView != null) && (this.itemListener != null) && (this.gestureDetector.onTouchEvent(motionEvent))) {
            this.itemListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
        // Always false, so the RecyclerView never hands this listener the touch stream and
        // scrolling and child clicks keep working; that is why onTouchEvent is empty.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
