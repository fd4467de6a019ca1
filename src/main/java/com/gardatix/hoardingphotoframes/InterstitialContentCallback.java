package com.gardatix.hoardingphotoframes;

/**
 * Runs when the shown ad closes or fails.
 */
class InterstitialContentCallback extends n2.k_2 {
    final InterstitialLoadCallback loadCallback;

    InterstitialContentCallback(InterstitialLoadCallback callback) {
        loadCallback = callback;
    }

    @Override
    public void b() {
        // The unlock is recorded before the refresh, so the lock icon hides.
        loadCallback.activity.unlockStore.putValue("frame_lock_" + loadCallback.frameIndex, "1");
        loadCallback.activity.interstitialAd = null;
        loadCallback.activity.adap.notifyDataSetChanged();
        loadCallback.activity.showFrameDialog(loadCallback.frameIndex);
    }

    @Override
    public void c(n2.a_2 adError) {
        super.c(adError);
        // A failure records no unlock.
        loadCallback.activity.interstitialAd = null;
    }

    @Override
    public void e() {
        loadCallback.activity.interstitialAd = null;
    }
}
