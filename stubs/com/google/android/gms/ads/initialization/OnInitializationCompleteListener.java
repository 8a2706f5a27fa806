// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (com.google.android.gms.ads.initialization).
package com.google.android.gms.ads.initialization;

/**
 * Told when ad set-up completes.
 */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus status);
}
