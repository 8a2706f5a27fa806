package com.lornevik.autotime.timestampcamera.stamp.photostamp.utils;

import android.media.ExifInterface;
import android.util.Log;

/**
 * Walks the JPEG segment markers, looking for the EXIF APP1 segment.
 */
public class Exif {
    
    private static final String TAG = "CameraExif";
    
    /**
     * Returns the orientation that the EXIF APP1 segment records, in degrees (0, 90, 180 or 270).
     * Returns 0 for null input, for a segment length that is too small or runs past the array, and
     * when no orientation is found.
     */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }

        int offset = 0;
        int length = 0;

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
                offset += 8;
                length -= 8;
                break;
            }

            // Other segments are skipped.
            offset += length;
            length = 0;
        }

        // The TIFF header: byte order, then the offset of IFD0, whose entries are 12 bytes each.
        if (length > 8) {
            int tag = pack(jpeg, offset, 4, false);
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);
            int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
            if (count < 10 || count > length) {
                return 0;
            }
            offset += count;
            length -= count;
            count = pack(jpeg, offset - 2, 2, littleEndian);
            while (count-- > 0 && length >= 12) {
                if (pack(jpeg, offset, 2, littleEndian) == 0x0112) {
                    switch (pack(jpeg, offset + 8, 2, littleEndian)) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            return 180;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            return 90;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            return 270;
                        default:
                            return 0;
                    }
                }
                offset += 12;
                length -= 12;
            }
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
