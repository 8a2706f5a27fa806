// Stand-in for PhotoView's OnScaleChangedListener (com.github.chrisbanes.photoview).
package com.github.chrisbanes.photoview;

/**
 * Told of each zoom step.
 */
public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
