// Stand-in for the ad SDK's banner listener (the SDK is not served here): e reports a failed load.
package n2;

public abstract class c_2 {
    public void e(l_2 loadError) {
    }
}
