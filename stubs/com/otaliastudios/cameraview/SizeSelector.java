// Stand-in for the camera library's SizeSelector (com.otaliastudios.cameraview 1.x).
package com.otaliastudios.cameraview;

import java.util.List;

/**
 * Picks picture sizes: the camera takes the first one returned.
 */
public interface SizeSelector {

    List<Size> select(List<Size> source);
}
