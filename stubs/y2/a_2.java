// Stand-in for the ad SDK's interstitial ad (the SDK is not served here); see n2.FullScreenAd.
package y2;

import android.app.Activity;
import android.content.Context;

import n2.FullScreenAd;
import n2.f_2;
import n2.k_2;

public class a_2 extends FullScreenAd {

    /** Loads an interstitial for the unit; the callback gets it on the main thread. */
    public static void b(Context context, String adUnitId, f_2 request, b_2 callback) {
        answer(() -> callback.b(new a_2()));
    }

    /** Sets the full-screen content callback. */
    public void c(k_2 callback) {
        setCallback(callback);
    }

    /** Shows the ad over the activity. */
    public void e(Activity activity) {
        show(activity);
    }
}
