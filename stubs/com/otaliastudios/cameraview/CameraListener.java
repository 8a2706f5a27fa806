// Stand-in for the camera library's CameraListener (com.otaliastudios.cameraview 1.x).
package com.otaliastudios.cameraview;

/**
 * Camera events; each does nothing unless overridden.
 */
public abstract class CameraListener {

    public void onCameraOpened(CameraOptions options) {
    }

    public void onPictureTaken(byte[] jpeg) {
    }
}
