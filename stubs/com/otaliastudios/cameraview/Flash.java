// Stand-in for the camera library's Flash (com.otaliastudios.cameraview 1.x); the app stores ordinals.
package com.otaliastudios.cameraview;

/**
 * Flash modes.
 */
public enum Flash {
    OFF, ON, AUTO, TORCH
}
