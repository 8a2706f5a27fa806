package com.lornevik.autotime.timestampcamera.stamp.photostamp.utils;

/**
 * Each default lies within its MIN-MAX range: width 0-1000 default 100, weight 0-1000 default 400,
 * italic 0-1 default 0.
 */
public class StampCamera_Constants {

    /**
     * The constant WIDTH_MAX.
     */
    public static final int WIDTH_MAX = 1000;

    /**
     * The constant WIDTH_MIN.
     */
    public static final int WIDTH_MIN = 0;

    /**
     * The constant WIDTH_DEFAULT.
     */
    public static final int WIDTH_DEFAULT = 100;

    /**
     * The constant WEIGHT_MAX.
     */
    public static final int WEIGHT_MAX = 1000;

    /**
     * The constant WEIGHT_MIN.
     */
    public static final int WEIGHT_MIN = 0;

    /**
     * The constant WEIGHT_DEFAULT.
     */
    public static final int WEIGHT_DEFAULT = 400;

    /**
     * The constant ITALIC_MAX.
     */
    public static final float ITALIC_MAX = 1f;

    /**
     * The constant ITALIC_MIN.
     */
    public static final float ITALIC_MIN = 0f;

    /**
     * The constant ITALIC_DEFAULT.
     */
    public static final float ITALIC_DEFAULT = 0f;
}
