// Stand-in for the ad SDK's app-open ad (the SDK is not served here); see n2.FullScreenAd.
package p2;

import android.app.Activity;
import android.content.Context;

import n2.FullScreenAd;
import n2.f_2;
import n2.k_2;

public class a_2 extends FullScreenAd {

    /** Loads an app-open ad for the unit; the callback gets it on the main thread. */
    public static void b(Context context, String adUnitId, f_2 request, int orientation, a_3 callback) {
        answer(() -> callback.b(new a_2()));
    }

    /** Sets the full-screen content callback. */
    public void c(k_2 callback) {
        setCallback(callback);
    }

    /** Shows the ad over the activity. */
    public void d(Activity activity) {
        show(activity);
    }

    /** The load callback: a failed, b loaded. */
    public abstract static class a_3 {
        public void a(n2.l_2 loadError) {
        }

        public void b(a_2 ad) {
        }
    }
}
