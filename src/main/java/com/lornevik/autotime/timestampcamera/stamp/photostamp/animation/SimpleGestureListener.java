package com.lornevik.autotime.timestampcamera.stamp.photostamp.animation;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns flings into swipe directions and scrolls into horizontal or vertical steps for a Listener.
 */
public class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {

    public static final int SWIPE_LEFT = 1;
    public static final int SWIPE_RIGHT = 2;
    public static final int SWIPE_DOWN = 3;
    public static final int SWIPE_UP = 4;

    private final Listener listener;

    public SimpleGestureListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * The direction follows the larger of the horizontal and vertical travel and its sign.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.abs(dx) > Math.abs(dy)) {
            listener.onFling(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
        } else {
            listener.onFling(dy > 0 ? SWIPE_DOWN : SWIPE_UP);
        }
        return true;
    }

    /**
     * Reports the step along its main axis, then the whole travel since the down event.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null) {
            return false;
        }
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            listener.onScrollHorizontal(distanceX);
        } else {
            listener.onScrollVertical(distanceY);
        }
        listener.onScroll(e1, e2, e2.getX() - e1.getX(), e2.getY() - e1.getY());
        return true;
    }

    public interface Listener {
        void onFling(int swipedDirection);

        void onScrollHorizontal(float distanceX);

        void onScrollVertical(float distanceY);

        void onScroll(MotionEvent downEvent, MotionEvent currentEvent, float totalDistX, float totalDistY);
    }
}
