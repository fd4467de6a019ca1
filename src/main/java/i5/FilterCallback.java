/*
 * FilterManager calls onFilterStarted and then onFilterApplied, on the calling thread.
 */
package i5;

import android.graphics.Bitmap;

/**
 * Told when a filter starts and handed its result.
 */
public interface FilterCallback {
    void onFilterStarted();

    void onFilterApplied(Bitmap bitmap);
}
