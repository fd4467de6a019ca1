// Facade: androidx.core's ActivityCompat under the shortened name that the app calls; it only hands on.
package x;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class a_2 {

    /** requestPermissions. */
    public static void m(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** shouldShowRequestPermissionRationale. */
    public static boolean n(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
