/*
 * Picks a preview size for a legacy android.hardware.Camera and computes how far a camera image
 * must rotate to match the display. The constructor stores the camera, and setCameraParameter
 * reads its supported preview sizes, tests them against the private finders in a fixed priority,
 * and writes the chosen size back. getOldCamera and getCameraOrientation are static and work
 * without an instance.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.view.Surface;

import java.util.List;

public class StampCamera_CameraUtils {

    private static CameraDevice cameraDevice;
    /**
     * The camera that setCameraParameter sets up, given to the constructor.
     */
    private Camera camera;
    private CameraManager cameraManager;

    public StampCamera_CameraUtils(Camera camera) {
        this.camera = camera;
    }

    /**
     * Requires an exact 1920x1080 match; a 1080x1920 entry does not count.
     */
    private boolean find1080P(List<Camera.Size> sizes) {
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            if (size.width == 1920 && size.height == 1080) {
                return true;
            }
        }
        return false;
    }

    private boolean find720P(List<Camera.Size> sizes) {
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            if (size.width == 1280 && size.height == 720) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cross-multiplying tests the ratio without division or rounding: 1920*9 = 17280 = 1080*16
     * matches. The widest match wins, a later size of equal width does not replace an earlier one,
     * and the result is null when nothing matches.
     */
    private Camera.Size findMax16_9(List<Camera.Size> sizes) {
        Camera.Size bestSize = null;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            if (size.width * 9 == size.height * 16) {
                if (bestSize == null || size.width > bestSize.width) {
                    bestSize = size;
                }
            }
        }
        return bestSize;
    }

    /**
     * Square sizes only; returns null when none are listed.
     */
    private Camera.Size findMax1_1(List<Camera.Size> sizes) {
        Camera.Size bestSize = null;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            if (size.width == size.height) {
                if (bestSize == null || size.width > bestSize.width) {
                    bestSize = size;
                }
            }
        }
        return bestSize;
    }

    /**
     * For example, 640*3 = 1920 = 480*4 matches, while 1280x720 gives 3840 against 2880 and does
     * not.
     */
    private Camera.Size findMax4_3(List<Camera.Size> sizes) {
        Camera.Size bestSize = null;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            if (size.width * 3 == size.height * 4) {
                if (bestSize == null || size.width > bestSize.width) {
                    bestSize = size;
                }
            }
        }
        return bestSize;
    }

    /**
     * Exact 640x480 only.
     */
    private boolean findVGA(List<Camera.Size> sizes) {
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            if (size.width == 640 && size.height == 480) {
                return true;
            }
        }
        return false;
    }

    /**
     * For old camera API, outdated, it's better to use android.hardware.camera2
     */
    public static Camera getOldCamera() {
        // Camera.open() with no argument opens the first back-facing camera and returns null if
        // the device has none.
        return Camera.open();
    }

    /**
     * Priority order is 720p, then 1080p, then VGA, then the widest 16:9, 4:3 and square sizes in
     * turn, and last the first listed size. If the list holds both 1920x1080 and 1280x720, the
     * result is 1280x720 because 720p is checked first.
     */
    public void setCameraParameter() {
        Camera.Parameters params = camera.getParameters();
        List<String> flashModes = params.getSupportedFlashModes();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        // Replaced below; when no rule matches, the first listed size is taken.
        int prefer_width = 320;
        int prefer_height = 240;
        if (find720P(sizes)) {
            prefer_width = 1280;
            prefer_height = 720;
        } else if (find1080P(sizes)) {
            prefer_width = 1920;
            prefer_height = 1080;
        } else if (findVGA(sizes)) {
            prefer_width = 640;
            prefer_height = 480;
        } else {
            // Each ratio search runs only when the ones before it returned null, so at most one of
            // the three sizes is non-null.
            Camera.Size size16_9 = findMax16_9(sizes);
            if (size16_9 != null) {
                prefer_width = size16_9.width;
                prefer_height = size16_9.height;
            }

            Camera.Size size4_3 = null;
            if (size16_9 == null) {
                size4_3 = findMax4_3(sizes);
                if (size4_3 != null) {
                    prefer_width = size4_3.width;
                    prefer_height = size4_3.height;
                }
            }

            Camera.Size size1_1 = null;
            if (size16_9 == null && size4_3 == null) {
                size1_1 = findMax1_1(sizes);
                if (size1_1 != null) {
                    prefer_width = size1_1.width;
                    prefer_height = size1_1.height;
                }
            }

            if (size16_9 == null && size4_3 == null && size1_1 == null) {
                // This is reached only when no rule matched; an empty size list makes get(0) throw
                // IndexOutOfBoundsException.
                Camera.Size maxSize = sizes.get(0);
                prefer_width = maxSize.width;
                prefer_height = maxSize.height;
            }
        }
        // The size is applied only when setParameters sends the modified Parameters back to the
        // camera.
        params.setPreviewSize(prefer_width, prefer_height);
        camera.setParameters(params);
    }
    /**
     * Combines the sensor's mounting angle with the current display rotation.
     */
    public static int getCameraOrientation(Activity context, int cameraId) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);

        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Any rotation value outside the four constants leaves degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (info.orientation + degrees) % 360;
            // The front camera is mirrored, so its sum is negated modulo 360. With a sensor at 270
            // and the display at 0, the steps give 270 and then 90.
            degrees = (360 - degrees) % 360;
        } else {
            // Adding 360 keeps the operand non-negative before the modulo: a sensor at 90 with the
            // display at 270 gives (90 - 270 + 360) % 360 = 180.
            degrees = (info.orientation - degrees + 360) % 360;
        }

        return degrees;
    }
}
