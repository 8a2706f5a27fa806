/*
 * Static helpers read and write typed values by key in one private SharedPreferences file, which
 * is fetched again on every call. Each write changes a single key and ends in apply(), so the
 * in-memory value changes at once and the disk write happens in the background. Bitmaps and
 * objects are turned into text and stored through putString, and read back through getString. A
 * key must therefore be read with the getter matching how it was written; getInt on a key holding
 * a string throws ClassCastException.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * One SharedPreferences file holds every setting of the app. Objects are stored as Gson JSON and
 * bitmaps as Base64 PNG text.
 */
public class StampCamera_PrefsUtils {

    /**
     * Every key lives in this file, so renaming it would leave all stored settings behind in the
     * old file.
     */
    private static final String PREFS_NAME = "StampCameraPrefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Kept as the raw bits of the double in a long.
     */
    public static void putDouble(Context context, String key, double value) {
        // The raw bits keep every double, NaN included. Reading the value back means getLong
        // followed by Double.longBitsToDouble, and getInt or getString on this key would throw.
        getPrefs(context).edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static boolean containsKey(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    public static void removeKey(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    /**
     * Returns a copy, so the caller may change it without touching the stored set.
     */
    public static Set<String> getList(Context context, String key, Set<String> defValue) {
        // If nothing is stored and defValue is null, getStringSet returns null and the HashSet
        // constructor throws NullPointerException, so callers pass a non-null default.
        return new HashSet<>(getPrefs(context).getStringSet(key, defValue));
    }

    public static void putList(Context context, String key, Set<String> values) {
        // Because a copy is handed to the editor, later changes the caller makes to values cannot
        // reach what is stored.
        getPrefs(context).edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public static Bitmap getBitmap(Context context, String key) {
        String encoded = getString(context, key, null);
        if (encoded == null) {
            return null;
        }
        // Base64.DEFAULT matches the flags putBitmap encodes with, line breaks included. Text that
        // is not valid Base64 makes decode throw IllegalArgumentException.
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        // If the bytes are not a decodable image, decodeByteArray returns null.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static void putBitmap(Context context, String key, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument is ignored and the pixels come back unchanged.
        // Base64 then makes the stored text about four thirds the size of the PNG bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        putString(context, key, Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
    }

    public static void saveObjectToSharedPreference(Context context, String key, Object object) {
        // A null object is stored as the text "null", which getSavedObjectFromPreference turns
        // back into null.
        putString(context, key, new Gson().toJson(object));
    }

    /**
     * Returns null when nothing, or a JSON null, is stored under key.
     */
    public static <T> T getSavedObjectFromPreference(Context context, String key, Class<T> classType) {
        String json = getString(context, key, null);
        // classType must be a type Gson can build from the JSON; a mismatch makes fromJson throw
        // JsonSyntaxException.
        return json == null ? null : new Gson().fromJson(json, classType);
    }
}
