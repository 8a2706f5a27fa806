package com.lornevik.autotime.timestampcamera.stamp.photostamp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The gallery's ViewPager, which can fade a page off the screen before its data is removed.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fades out the page shown at position (the current item), then calls onRemoved(position,
     * child count). The adapter's data is left alone: the listener trims it or rebuilds the page.
     */
    public void remove(final int position, final OnViewRemovedListener listener) {
        View page = null;
        // The current page is the child under the middle of the visible area.
        int center = getScrollX() + getWidth() / 2;
        for (int i = 0; i < getChildCount() && position == getCurrentItem(); i++) {
            View child = getChildAt(i);
            if (child.getLeft() <= center && center < child.getRight()) {
                page = child;
            }
        }
        if (page == null) {
            listener.onRemoved(position, getChildCount());
            return;
        }
        final View removed = page;
        removed.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                listener.onRemoved(position, getChildCount());
                // A page the adapter keeps shows again.
                removed.setAlpha(1f);
            }
        });
    }

    /**
     * Told when the page has left the screen.
     */
    public interface OnViewRemovedListener {
        void onRemoved(int position, int viewCount);
    }
}
