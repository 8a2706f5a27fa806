/*
 * Adds only the two inflation constructors, each passed straight to RecyclerView, so layout XML
 * can name this class; all scrolling is RecyclerView's own.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView the gallery layout declares for its photo grid.
 */
public class FastScrollRecyclerView extends RecyclerView {

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
