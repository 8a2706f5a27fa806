// Stand-in for the camera library's AspectRatio (com.otaliastudios.cameraview 1.x).
package com.otaliastudios.cameraview;

/**
 * A width to height ratio in lowest terms, ordered by its value.
 */
public class AspectRatio implements Comparable<AspectRatio> {

    private int x;
    private int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The ratio x:y reduced by their greatest common divisor.
     */
    public static AspectRatio of(int x, int y) {
        int a = x, b = y;
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return new AspectRatio(x / a, y / a);
    }

    /**
     * True when the size has this ratio.
     */
    public boolean matches(Size size) {
        return equals(of(size.getWidth(), size.getHeight()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).x == x && ((AspectRatio) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }

    @Override
    public int compareTo(AspectRatio other) {
        return Float.compare((float) x / y, (float) other.x / other.y);
    }
}
