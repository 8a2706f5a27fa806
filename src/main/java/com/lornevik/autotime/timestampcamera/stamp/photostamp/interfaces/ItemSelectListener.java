package com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces;

/**
 * A choice made in a list dialog: its position and the chosen item.
 */
public interface ItemSelectListener {
    void onSelect(int position, Object data);
}
