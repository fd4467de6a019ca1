package com.gardatix.hoardingphotoframes;

/**
 * Keeps the activity and frame index across the asynchronous ad load.
 */
class InterstitialLoadCallback extends y2.b_2 {
    final LandscapeEditActivity activity;
    final int frameIndex;

    InterstitialLoadCallback(LandscapeEditActivity activity, int frameIndex) {
        this.activity = activity;
        this.frameIndex = frameIndex;
    }

    @Override
    public void a(n2.l_2 loadAdError) {
        // No unlock is recorded, but the download dialog still opens.
        activity.interstitialAd = null;
        activity.showFrameDialog(frameIndex);
    }

    @Override
    public void b(y2.a_2 ad) {
        activity.interstitialAd = ad;
        if (activity.interstitialAd != null) {
            activity.interstitialAd.e(activity);
        }
        activity.interstitialAd.c(new InterstitialContentCallback(this));
    }
}
