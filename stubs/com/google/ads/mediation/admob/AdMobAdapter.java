// Stand-in for the ad SDK's AdMob mediation adapter (the SDK is not served here): only a key for
// network extras in an ad request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
