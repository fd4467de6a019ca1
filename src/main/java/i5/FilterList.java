/*
 * Builds its fixed list once, when the class loads. Arrays.asList gives a fixed-size list, so
 * entries can be replaced but never added or removed.
 */
package i5;

import android.graphics.ColorMatrix;

import j5.PhotoFilter;

import java.util.Arrays;
import java.util.List;

/**
 * The filters in the editor's strip, in its order; the first leaves the photo as it is.
 */
public class FilterList {

    /**
     * Original passes a null matrix, so the photo is copied unchanged. Invert maps each channel to
     * 255 minus itself and keeps alpha, so red 200 becomes 55. Bright scales each colour by 1.2
     * and adds 30, clamped at 255: 100 becomes 150, and 200 becomes 270, clamped to 255.
     */
    public static final List<PhotoFilter> filters = Arrays.asList(
            new PhotoFilter("Original", null),
            new PhotoFilter("Mono", grey()),
            new PhotoFilter("Sepia", sepia()),
            new PhotoFilter("Invert", new ColorMatrix(new float[]{
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0})),
            new PhotoFilter("Bright", new ColorMatrix(new float[]{
                    1.2f, 0, 0, 0, 30,
                    0, 1.2f, 0, 0, 30,
                    0, 0, 1.2f, 0, 30,
                    0, 0, 0, 1, 0})));

    private static ColorMatrix grey() {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each pixel into a weighted grey, so red, green and blue come out
        // equal, which is what the Mono test checks.
        matrix.setSaturation(0);
        return matrix;
    }

    private static ColorMatrix sepia() {
        // Starts from a fresh grey matrix, so changes here never touch Mono's matrix.
        ColorMatrix matrix = grey();
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.85f, 0.65f, 1f);
        // postConcat applies the tint after the grey, scaling green to 0.85 and blue to 0.65 of
        // the grey value. A grey of 200 becomes 200, 170, 130.
        matrix.postConcat(tint);
        return matrix;
    }
}
