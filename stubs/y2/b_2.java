// Stand-in for the ad SDK's interstitial load callback (the SDK is not served here): a failed, b loaded.
package y2;

public abstract class b_2 {
    public void a(n2.l_2 loadError) {
    }

    public void b(a_2 ad) {
    }
}
