package com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces;

import android.view.View;

/**
 * A tap or a long press on the row at position.
 */
public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
