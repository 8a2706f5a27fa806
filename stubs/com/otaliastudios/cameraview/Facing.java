// Stand-in for the camera library's Facing (com.otaliastudios.cameraview 1.x).
package com.otaliastudios.cameraview;

/**
 * Which camera is in use.
 */
public enum Facing {
    BACK, FRONT
}
