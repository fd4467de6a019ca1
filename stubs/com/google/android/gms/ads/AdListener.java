// Stand-in for the ad SDK's banner listener (the SDK is not served here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadError) {
    }
}
