/*
 * Handles the load result of an interstitial requested for one frame index of
 * LandscapeEditActivity. A failed load skips the ad and opens the frame dialog directly. A loaded
 * ad is stored on the activity, shown at once and given an InterstitialContentCallback that
 * continues the flow after the ad closes.
 */
package com.gardatix.hoardingphotoframes;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final LandscapeEditActivity activity;
    final int frameIndex;

    InterstitialLoadCallback(LandscapeEditActivity activity, int frameIndex) {
        this.activity = activity;
        this.frameIndex = frameIndex;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.interstitialAd = null;
        activity.showFrameDialog(frameIndex);
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.interstitialAd = ad;
        if (activity.interstitialAd != null) {
            activity.interstitialAd.show(activity);
        }
        // The content callback is attached after show() is called, and it reads the activity and
        // frame index back through this object.
        activity.interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
    }
}
