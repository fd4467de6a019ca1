// Stand-in for the ad SDK's ad request (the SDK is not served here): it keeps the network extras.
package n2;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    final Map<Class<?>, Bundle> extras;

    f_2(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    /** The request builder. */
    public static class a_2 {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        /** Adds extras for an ad network adapter. */
        public a_2 b(Class<?> adapter, Bundle networkExtras) {
            extras.put(adapter, networkExtras);
            return this;
        }

        /** Builds the request. */
        public f_2 c() {
            return new f_2(new HashMap<>(extras));
        }
    }
}
