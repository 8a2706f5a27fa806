/*
 * Stores four strings in the app's preferences through StampCamera_PrefsUtils, each under its own
 * fixed key, using the Context given at construction; the class only writes and never reads them
 * back.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.Oth;

import android.content.Context;

import com.lornevik.autotime.timestampcamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

/**
 * Keeps the ad unit ids that the splash screen reads from Firestore in the app's prefs.
 */
public class SpData {
    /**
     * These keys are the preference names the values live under; renaming one leaves any value
     * saved under the old name in place.
     */
    private static final String TAG_BANNER = "Banner";
    private static final String TAG_APP_OPEN = "App Open";
    private static final String TAG_INTERSTITIAL = "Interstitial";
    private static final String TAG_NATIVE = "Native";

    /**
     * Each setter passes this context to the prefs helper.
     */
    private final Context context;

    public SpData(Context context) {
        this.context = context;
    }

    public void setBanner(String banner) {
        StampCamera_PrefsUtils.putString(context, TAG_BANNER, banner);
    }

    public void setAppOpen(String appOpen) {
        StampCamera_PrefsUtils.putString(context, TAG_APP_OPEN, appOpen);
    }

    public void setInterstitial(String interstitial) {
        StampCamera_PrefsUtils.putString(context, TAG_INTERSTITIAL, interstitial);
    }

    public void setNative(String nativeAd) {
        StampCamera_PrefsUtils.putString(context, TAG_NATIVE, nativeAd);
    }
}
