// Stand-in for the camera library's Size (com.otaliastudios.cameraview 1.x): a picture size.
package com.otaliastudios.cameraview;

/**
 * A width and height in pixels, ordered by area.
 */
public class Size implements Comparable<Size> {

    private int width;
    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public int compareTo(Size other) {
        return Integer.compare(width * height, other.width * other.height);
    }
}
