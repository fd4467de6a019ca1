// Stand-in for the ad SDK's ad error (the SDK is not served here).
package n2;

public class a_2 {
    public final int code;
    public final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
