// Stand-in for the ad SDK's ad size (the SDK is not served here): a width in dp and a banner height.
package n2;

import android.content.Context;

public class g_2 {
    public final int widthDp;
    public final int heightDp;

    g_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** An anchored adaptive banner size for the given width in dp. */
    public static g_2 a(Context context, int widthDp) {
        return new g_2(widthDp, 50);
    }
}
