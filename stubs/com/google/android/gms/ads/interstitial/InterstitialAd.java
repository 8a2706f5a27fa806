// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads.interstitial): a type
// the app only declares.
package com.google.android.gms.ads.interstitial;

/**
 * A full-screen ad.
 */
public abstract class InterstitialAd {
}
