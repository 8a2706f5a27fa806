package com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces;

/**
 * A font size chosen in the size dialog: its row and the size itself.
 */
public interface FontSizeSelectListener {
    void onSelect(int position, int size);
}
