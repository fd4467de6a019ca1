// Stand-in for the sticker library's view (not served here): a FrameLayout that draws bitmap
// stickers over its children. addSticker adds one, centred and selected; clearSelection clears the
// selection, so no border is drawn or saved; while looked, touches pass through to the children,
// otherwise a drag on a sticker selects and moves it.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<Matrix> matrices = new ArrayList<>();
    private final Paint border = new Paint();
    private int selected = -1;
    private boolean looked;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(3f);
    }

    /** Adds a sticker, centred and selected. */
    public void addSticker(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        float scale = getWidth() > 0 ? Math.min(1f, getWidth() / 2f / bitmap.getWidth()) : 1f;
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        bitmaps.add(bitmap);
        matrices.add(matrix);
        selected = bitmaps.size() - 1;
        invalidate();
    }

    /** Clears the selection. */
    public void clearSelection() {
        selected = -1;
        invalidate();
    }

    public void setLooked(boolean looked) {
        this.looked = looked;
    }

    private RectF bounds(int index) {
        RectF rect = new RectF(0, 0, bitmaps.get(index).getWidth(), bitmaps.get(index).getHeight());
        matrices.get(index).mapRect(rect);
        return rect;
    }

    private int stickerAt(float x, float y) {
        for (int i = bitmaps.size() - 1; i >= 0; i--) {
            if (bounds(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), matrices.get(i), null);
        }
        if (selected >= 0) {
            canvas.drawRect(bounds(selected), border);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !looked && event.getActionMasked() == MotionEvent.ACTION_DOWN && stickerAt(event.getX(), event.getY()) >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (looked) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            selected = stickerAt(event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && selected >= 0) {
            // Only dragging moves a sticker here; the sticker library also zooms and rotates
            // stickers.
            matrices.get(selected).postTranslate(event.getX() - lastX, event.getY() - lastY);
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return selected >= 0;
    }
}
