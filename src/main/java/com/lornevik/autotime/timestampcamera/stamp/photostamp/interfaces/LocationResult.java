package com.lornevik.autotime.timestampcamera.stamp.photostamp.interfaces;

import android.location.Location;

/**
 * Receives a location fix, or null when none could be had.
 */
public interface LocationResult {
    void gotLocation(Location location);
}
