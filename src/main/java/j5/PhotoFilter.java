/*
 * apply always returns a new bitmap and leaves the source as it was.
 */
package j5;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * A named colour filter; without a colour matrix it leaves the photo as it is.
 */
public class PhotoFilter {
    public final String name;
    private final ColorMatrix matrix;

    public PhotoFilter(String name, ColorMatrix matrix) {
        this.name = name;
        this.matrix = matrix;
    }

    /** A filtered copy of the source. */
    public Bitmap apply(Bitmap source) {
        // The copy always has the source's size and uses ARGB_8888, whatever config the source
        // has.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        if (matrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        // Drawing at 0,0 through the paint applies the matrix to every pixel. With no matrix the
        // pixels are copied as they are, so Original still yields a new bitmap rather than the
        // source itself.
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
