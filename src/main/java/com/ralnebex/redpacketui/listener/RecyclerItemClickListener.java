/*
 * Every touch the list sees passes through onInterceptTouchEvent into the gesture detector. The
 * listener is told only when the detector reports a single tap over a row. The event is never
 * intercepted, so scrolling and the rows' own clicks go on as before.
 */
package com.ralnebex.redpacketui.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a single tap on a RecyclerView row with the row's view and adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the up event of a single tap, and that
                // report triggers the click.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // A tap between rows finds no child and is left to the list.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            // The position can be NO_POSITION (-1) while the row is being removed or the adapter
            // has changed since the last layout.
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // False lets the event flow on to the rows and the list, so onTouchEvent here never
        // receives one.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
