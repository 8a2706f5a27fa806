// Stand-in for the camera library's CameraOptions (com.otaliastudios.cameraview 1.x).
package com.otaliastudios.cameraview;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * What the open camera supports: picture sizes, their ratios and the flash modes.
 */
public class CameraOptions {

    private final Set<Size> sizes = new HashSet<>();
    private final Set<AspectRatio> ratios = new HashSet<>();

    CameraOptions(Size... pictureSizes) {
        for (Size size : pictureSizes) {
            sizes.add(size);
            ratios.add(AspectRatio.of(size.getWidth(), size.getHeight()));
        }
    }

    public Collection<Size> getSupportedPictureSizes() {
        return sizes;
    }

    public Set<AspectRatio> getSupportedPictureAspectRatios() {
        return ratios;
    }

    public Collection<Flash> getSupportedFlash() {
        return Arrays.asList(Flash.values());
    }
}
