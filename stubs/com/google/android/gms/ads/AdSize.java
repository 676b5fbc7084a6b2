// Stand-in for the ad service's banner size: there is no ad service here, so every banner is a
// standard 50 dp high.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(50);
    }

    /** In dp. */
    public int getHeight() {
        return height;
    }
}
