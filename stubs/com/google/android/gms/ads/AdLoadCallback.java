// Stand-in for the ad SDK's load callback of full-screen ads (the SDK is not served here).
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdFailedToLoad(LoadAdError loadError) {
    }

    public void onAdLoaded(AdT ad) {
    }
}
