/*
 * Holds app-wide constants: string keys, integer codes and limits, a default font file name, and a
 * DCIM-based directory that is resolved once when the class loads. It also holds three mutable
 * static Typeface fields that stay null until some code assigns them and are then visible to every
 * class in the process.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.utils;

import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;

public class StampCamera_Global {

    /**
     * Keys match by their string value, not by the constant name. Two constants sharing a value
     * would collide, and changing a value breaks lookups of anything written under the old one.
     */
    public static final String TAG_IMAGE_DATA_EXTRA = "ImageDataExtra";
    public static final String TAG_TIME_STAMP_ENABLED = "TimeStampEnabled";
    public static final String TAG_LOCATION_STAMP_ENABLED = "LocationStampEnabled";
    public static final String TAG_SIGNATURE_STAMP_ENABLED = "SignatureStampEnabled";
    public static final String TAG_FLASH_STATUS = "FlashStatus";
    public static final String TAG_STATE_SELECTED = "StateSelected";
    public static final String TAG_AREA_SELECTED = "AreaSelected";
    public static final String TAG_COUNTRY_SELECTED = "CountrySelected";
    public static final String TAG_CITY_SELECTED = "CitySelected";
    public static final String TAG_TIME_STAMP_X_POSITION = "TimeStampXPosition";
    public static final String TAG_TIME_STAMP_Y_POSITION = "TimeStampYPosition";
    public static final String TAG_SIGNATURE_STAMP_X_POSITION = "SignatureStampXPosition";
    /**
     * The value reads "SignatureTimeStampYPosition" rather than following the constant name. It is
     * the value that identifies the key, so it must stay exactly as written.
     */
    public static final String TAG_SIGNATURE_STAMP_Y_POSITION = "SignatureTimeStampYPosition";
    public static final String TAG_LOCATION_STAMP_X_POSITION = "LocationStampXPosition";
    /**
     * Like the signature key above, this value carries "Time" that the constant name lacks; keep
     * the value unchanged.
     */
    public static final String TAG_LOCATION_STAMP_Y_POSITION = "LocationTimeStampYPosition";
    public static final String TAG_SIGNATURE_STAMP_TEXT = "SignatureStampText";
    public static final String TAG_CURRENT_LOCATION = "CurrentLocation";
    public static final String TAG_CURRENT_LOCATION_SELECTED = "CurrentLocationSelected";
    public static final String TAG_CUSTOM_LOCATION = "CustomLocation";
    public static final String TAG_LATITUDE = "Latitude";
    public static final String TAG_LONGITUDE = "Longitude";
    public static final String TAG_TIME_FORMAT = "TimeFormat";
    public static final String TAG_TIME_STAMP_COLOR = "TimeStampColor";
    public static final String TAG_SIGNATURE_STAMP_COLOR = "SignatureStampColor";
    public static final String TAG_LOCATION_STAMP_COLOR = "LocationStampColor";
    public static final String TAG_TIME_STAMP_ORIENTATION = "TimeStampOrientation";
    public static final String TAG_SIGNATURE_STAMP_ORIENTATION = "SignatureStampOrientation";
    public static final String TAG_LOCATION_STAMP_ORIENTATION = "LocationStampOrientation";
    public static final String TAG_TIME_FONT_FORMAT = "TimeFontFormat";
    public static final String TAG_SIGNATURE_FONT_FORMAT = "SignatureFontFormat";
    public static final String TAG_LOCATION_FONT_FORMAT = "LocationFontFormat";
    public static final String TAG_TIME_FONT_SIZE = "TimeFontSize";
    public static final String TAG_SIGNATURE_FONT_SIZE = "SignatureFontSize";
    public static final String TAG_LOCATION_FONT_SIZE = "LocationFontSize";
    public static final String TAG_STAMP_TYPE = "StampType";
    public static final String TAG_ADJUST_STAMP_TYPE = "AdjustStampType";
    /**
     * Width and height are kept under separate keys, so the two must be read and written as a
     * pair.
     */
    public static final String TAG_PREVIEW_WIDTH = "PreviewWidth";
    public static final String TAG_PREVIEW_HEIGHT = "PreviewHeight";
    public static final String TAG_SELECTED_FONTS = "SelectedFonts";
    //Tag Logo
    public static final String TAG_LOGO = "tag_logo";
    /**
     * Unlike TAG_LOGO and TAG_ADD_LOGO, these logo position values use camel case; each value
     * stands as written.
     */
    public static final String TAG_LOGO_X_POSITION = "LogoXPosition";
    public static final String TAG_LOGO_Y_POSITION = "LogoYPosition";
    public static final String TAG_ADD_LOGO = "tag_add_logo";
    /**
     * The value is in lower snake case, while most keys above it use camel case.
     */
    public static final String TAG_CAPTURE_WITH_VOLUME_DOWN = "capture_with_volume_down";

    public static final String TAG_SHOW_CAPTURED_IMAGE_LAYOUT = "show_captured_image_layout";

    /**
     * The four aspect-ratio and resolution keys split supported values from selected ones. The
     * "asect" spelling in the values is part of the key and must stay as written.
     */
    public static final String TAG_SUPPORTED_ASPECT_RATIO = "support_asect_ratio";
    public static final String TAG_SUPPORTED_RESOLUTIONS = "support_resolutions";
    public static final String TAG_SELECTED_ASPECT_RATIO = "selected_asect_ratio";
    public static final String TAG_SELECTED_RESOLUTIONS = "selected_resolutions";
    /**
     * Full-screen selections use separate keys, so they are stored independently of the normal
     * aspect ratio and resolution selections.
     */
    public static final String TAG_SELECTED_FULL_SCREEN_ASPECT_RATIO = "selected_full_screen_asect_ratio";
    public static final String TAG_SELECTED_FULL_SCREEN_RESOLUTIONS = "selected_full_screen_resolutions";

    /**
     * Lower snake-case value, like the keys just above.
     */
    public static final String TAG_HIDE_STAMPS_WHILE_CAPTURE = "hide_stamp_while_capture";

    /**
     * get landscape mode tag
     */
    public static final int TAG_HORIZONTAL_ORIENTATION = 0;

    /**
     * Portrait mode tag
     */
    public static final int TAG_VERTICAL_ORIENTATION = 1;

    /**
     * adjustable stamp types
     */
    public static final int TAG_ADJUST_TIME_STAMP = 0;

    /**
     * The three adjust-stamp codes 0, 1 and 2 must stay distinct so a stored type maps back to
     * exactly one stamp.
     */
    public static final int TAG_ADJUST_SIGNATURE_STAMP = 1;

    public static final int TAG_ADJUST_LOCATION_STAMP = 2;

    /**
     * Directory
     * Create a File for saving an image
     */
    public static final File DIRECTORY =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");


    /**
     * default font details
     */

    public static final String DEFAULT_FONT_FORMAT = "OpenSans-Regular.ttf";

    // the minimum font size
    public static final int MINIMUM_FONT_SIZE = 8;

    // the maximum font size
    public static final int MAXIMUM_FONT_SIZE = 24;

    // the default font size
    public static final int DEFAULT_FONT_SIZE = 14;

    /**
     * Mutable static fields that start null and hold whatever Typeface was last assigned. They are
     * shared across the process and lost when the process ends.
     */
    public static Typeface tpTimeStamp;
    public static Typeface tpSignatureStamp;
    public static Typeface tpLocationStamp;

    /**
     * A string key like the TAG_ constants; its value is the lower snake-case text shown.
     */
    public static final String IS_ADS_REMOVED = "is_ads_removed";

    //For PickImage from Gallery.
    public static final int PICK_IMAGE = 1;

    /**
     * The two request codes differ, so a single result callback can tell the storage and location
     * requests apart by code.
     */
    public static final int STORAGE_REQUEST_CODE = 101;
    public static final int LOCATION_REQUEST_CODE = 102;

    /**
     * Lower snake-case value; keep it unchanged for the same reason as the other keys.
     */
    public static final String TAG_DONT_SHOW_AGAIN = "dont_show_again";
    /**
     * The value begins with a dot, so appending it to a package name such as com.example gives
     * com.example.FileProvider.
     */
    public static final String FILE_PROVIDER = ".FileProvider";

    /**
     * the capture animation duration
     */
    public static final long CAPTURE_ANIMATION_DURATION = 200;
    /**
     * A plain string constant whose value is the text shown.
     */
    public static final String SKU_REMOVE_ADS = "remove_ads";
}
