// Stand-in for the camera library's Gesture (com.otaliastudios.cameraview 1.x).
package com.otaliastudios.cameraview;

/**
 * Touch gestures on the preview.
 */
public enum Gesture {
    PINCH, TAP
}
