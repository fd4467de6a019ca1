// Stand-in for the ad SDK's ad size (the SDK is not served here): a width in dp and a banner height.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public final int widthDp;
    public final int heightDp;

    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** An anchored adaptive banner size for the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // Height is always 50 dp here; the SDK's adaptive size derives it from the screen.
        return new AdSize(widthDp, 50);
    }
}
