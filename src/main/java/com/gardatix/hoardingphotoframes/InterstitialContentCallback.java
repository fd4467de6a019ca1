/*
 * Reacts to the full-screen lifecycle of the interstitial shown for one frame. When the ad is
 * dismissed it marks that frame in the unlock storage, refreshes the thumbnail list and opens the
 * frame's dialog. When the ad is shown, or fails to show, it clears the activity's ad reference.
 */
package com.gardatix.hoardingphotoframes;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialContentCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback loadCallback;

    InterstitialContentCallback(InterstitialLoadCallback callback) {
        loadCallback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Stores "1" under "frame_lock_" plus the index, the key FrameThumbAdapter checks to hide
        // a thumbnail's lock icon.
        loadCallback.activity.unlockStore.putValue("frame_lock_" + loadCallback.frameIndex, "1");
        loadCallback.activity.interstitialAd = null;
        loadCallback.activity.adap.notifyDataSetChanged();
        loadCallback.activity.showFrameDialog(loadCallback.frameIndex);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        loadCallback.activity.interstitialAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        loadCallback.activity.interstitialAd = null;
    }
}
