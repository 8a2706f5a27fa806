// Stand-in for Crashlytics (com.crashlytics.android): a reporting service, here the device log.
package com.crashlytics.android;

import android.util.Log;

/**
 * Crash report notes.
 */
public class Crashlytics {

    public static void log(String message) {
        Log.i("Crashlytics", message);
    }
}
