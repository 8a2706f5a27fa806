// Stand-in for the IronSource ad SDK's banner view (com.ironsource.mediationsdk); it stays empty.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The space a banner would fill.
 */
public class IronSourceBannerLayout extends FrameLayout {

    public IronSourceBannerLayout(Context context) {
        super(context);
    }
}
