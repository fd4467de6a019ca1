// Stand-in for the ad SDK's full-screen content callback (the SDK is not served here): e shown,
// b dismissed, c failed to show.
package n2;

public abstract class k_2 {
    public void b() {
    }

    public void c(a_2 adError) {
    }

    public void e() {
    }
}
