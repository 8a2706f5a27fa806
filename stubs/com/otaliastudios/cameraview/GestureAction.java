// Stand-in for the camera library's GestureAction (com.otaliastudios.cameraview 1.x).
package com.otaliastudios.cameraview;

/**
 * What a gesture does.
 */
public enum GestureAction {
    ZOOM, FOCUS_WITH_MARKER
}
