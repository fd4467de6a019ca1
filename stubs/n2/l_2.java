// Stand-in for the ad SDK's load error (the SDK is not served here).
package n2;

public class l_2 extends a_2 {
    public l_2(int code, String message) {
        super(code, message);
    }
}
