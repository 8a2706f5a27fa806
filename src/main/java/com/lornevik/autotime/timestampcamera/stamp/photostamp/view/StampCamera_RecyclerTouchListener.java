/*
 * A GestureDetector sees every event the RecyclerView offers for interception and maps the
 * gesture's point to the child under it. Because interception is always declined, rows keep their
 * own touch handling and the list still scrolls. The ClickListener gets the child view and its
 * adapter position.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces.ClickListener;

/**
 * Reports a tap on a row of the RecyclerView as onClick and a long press as onLongClick, with the
 * row's view and adapter position. Touches still reach the rows.
 */
public class StampCamera_RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * One detector per listener carries the state of the gesture in progress from one event to the
     * next.
     */
    private final GestureDetector gestureDetector;

    public StampCamera_RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A touch in a gap between rows finds no child. A child whose position is
                // NO_POSITION, for example one being removed, is skipped rather than reported.
                if (child != null && recyclerView.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                    clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
                }
                // Returning true only tells the detector the tap was handled; the event still goes
                // on to the RecyclerView.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // After a long press the detector does not report the release as a single tap, so
                // one gesture yields onClick or onLongClick, never both.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && recyclerView.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves every event with the RecyclerView and its rows, so this
        // listener's onTouchEvent is never called.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
