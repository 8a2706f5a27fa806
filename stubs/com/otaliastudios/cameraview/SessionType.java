// Stand-in for the camera library's SessionType (com.otaliastudios.cameraview 1.x).
package com.otaliastudios.cameraview;

/**
 * What the camera session captures.
 */
public enum SessionType {
    PICTURE
}
