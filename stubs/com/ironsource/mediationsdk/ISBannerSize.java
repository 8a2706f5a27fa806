// Stand-in for the IronSource ad SDK's banner sizes (com.ironsource.mediationsdk).
package com.ironsource.mediationsdk;

/**
 * Banner sizes.
 */
public enum ISBannerSize {
    BANNER
}
