package com.lornevik.autotime.timestampcamera.stamp.photostamp.utils;

import android.util.Log;

/**
 * Walks the JPEG segment markers, looking for the EXIF APP1 segment.
 */
public class Exif {
    
    private static final String TAG = "CameraExif";
    
    /**
     * Returns 0 for null input, for a segment length that is too small or runs past the array, and
     * for any unexpected marker.
     */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }

        int offset = 0;
        int length;

        // ISO/IEC 10918-1:1993(E)
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            // The loop condition has already stepped past the 0xFF byte, so offset points at the
            // marker. offset + 3 keeps the marker and its two length bytes inside the array.
            int marker = jpeg[offset] & 0xFF;

            // Check if the marker is a padding.
            if (marker == 0xFF) {
                continue;
            }
            offset++;

            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }

            // Get the length and check if it is reasonable.
            length = pack(jpeg, offset, 2, false);
            // The length counts its own two bytes, so anything below 2 is invalid. For example,
            // length 16 means the two length bytes plus 14 data bytes.
            if (length < 2 || offset + length > jpeg.length) {
                return 0;
            }

            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8 &&
                    pack(jpeg, offset + 2, 4, false) == 0x45786966 &&
                    pack(jpeg, offset + 6, 2, false) == 0) {
                break;
            }

            // Any other marker ends the search.
            return 0;
        }

        Log.i(TAG, "Orientation not found");
        return 0;
    }

    /**
     * Reads length bytes as an unsigned integer, big-endian unless littleEndian is set. For
     * example, bytes 0x01 0x02 give 258 big-endian and 513 little-endian. More than 4 bytes would
     * shift the earliest ones out of the int.
     */
    private static int pack(byte[] bytes, int offset, int length, boolean littleEndian) {
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }

        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }
}
