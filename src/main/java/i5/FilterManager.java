/*
 * One shared instance holds the original photo and the latest result. setBitmap resets both to the
 * same photo. Every applyFilter starts again from the original, so filters never stack, and
 * picking Original brings back the untouched photo. setCallback must come before applyFilter with
 * a photo set, because the callback is used without a null check.
 */
package i5;

import android.graphics.Bitmap;

import j5.PhotoFilter;

/**
 * Holds the photo under edit and applies filters to it, each computed from the original.
 */
public class FilterManager {
    private static final FilterManager instance = new FilterManager();

    private Bitmap originalBitmap;
    private Bitmap filteredBitmap;
    private FilterCallback callback;

    public static FilterManager getInstance() {
        return instance;
    }

    public void setBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        filteredBitmap = bitmap;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public Bitmap getFilteredBitmap() {
        return filteredBitmap;
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    /** Reports the start, then the filtered photo; with no photo there is nothing to filter. */
    public void applyFilter(PhotoFilter filter) {
        if (originalBitmap == null) {
            return;
        }
        callback.onFilterStarted();
        filteredBitmap = filter.apply(originalBitmap);
        callback.onFilterApplied(filteredBitmap);
    }
}
