// Stand-in for the ad SDK's interstitial ad (the SDK is not served here); see FullScreenAd.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    /** Loads an interstitial for the unit; the callback gets it on the main thread. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Always loads here; the SDK may report a failure.
        answer(() -> callback.onAdLoaded(new InterstitialAd()));
    }
}
