// Stand-in for the IronSource ad SDK (com.ironsource.mediationsdk): an ad service that never fills.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Ad calls. No ad is ever filled: interstitial loads and shows fail on the main thread and banners
 * stay empty.
 */
public class IronSource {

    /** The one interstitial listener; each set replaces the last. */
    private static InterstitialListener interstitialListener;

    public static void init(Activity activity, String appKey) {
    }

    public static void setMetaData(String key, String value) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * Reports onInterstitialAdLoadFailed to the current listener.
     */
    public static void loadInterstitial() {
        fail(true);
    }

    /**
     * Reports onInterstitialAdShowFailed to the current listener, since no ad is loaded.
     */
    public static void showInterstitial(String placement) {
        fail(false);
    }

    /**
     * Tells the listener of the moment, on the main thread, that a load or a show failed.
     */
    private static void fail(final boolean load) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IronSourceError error = new IronSourceError(509, "No ads to show");
            if (interstitialListener == null) {
                return;
            }
            if (load) {
                interstitialListener.onInterstitialAdLoadFailed(error);
            } else {
                interstitialListener.onInterstitialAdShowFailed(error);
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placement) {
    }

    /**
     * Takes the banner off the screen.
     */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
