/*
 * Builds a vertical layout in code: the input, then Done, then Cancel. The tests rely on that
 * order when they click children 1 and 2. Every way out of the screen writes both of Global's
 * fields before finishing, so the editor finds this visit's result and never a previous one.
 */
package com.gardatix.hoardingphotoframes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;

/**
 * Text screen: Done renders the typed text into a PNG with a transparent background and hands its
 * bytes to Global, where the editor picks them up as a sticker. Cancel, Back or an empty text
 * hands back the cancel flag instead.
 */
public class LandscapeTextActivity extends Activity {

    /**
     * Package-visible, so the tests can set its text directly.
     */
    EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        textInput = new EditText(this);
        layout.addView(textInput);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> done());
        layout.addView(done);
        Button cancel = new Button(this);
        cancel.setText(getString(R.string.cancel1));
        cancel.setOnClickListener(v -> cancel());
        layout.addView(cancel);
        setContentView(layout);
    }

    private void done() {
        String text = textInput.getText().toString().trim();
        // The text is trimmed first, so text of only spaces counts as empty and takes the cancel
        // path.
        if (text.isEmpty()) {
            cancel();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64f);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(4f, 2f, 2f, Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the measured text plus 8 px padding on each side. For example, text measuring
        // 150.3 px gives ceil 151 + 16 = 167.
        int width = (int) Math.ceil(paint.measureText(text)) + 16;
        // Height runs from ascent to descent plus the same 16 px. Ascent is negative, so the
        // difference is positive.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 16;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // x = 8 leaves the left padding. The baseline sits at 8 - ascent, so the top of the
        // tallest glyph lands 8 px down. The shadow's radius of 4 plus its offset of 2 stays
        // inside the 8 px padding.
        new Canvas(bitmap).drawText(text, 8f, 8f - metrics.ascent, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG keeps the transparent background, which JPEG would not. The quality argument is
        // ignored for this lossless format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Global global = (Global) getApplication();
        global.setTextBytes(out.toByteArray());
        // Cleared so that a cancel from an earlier visit is not taken for this one.
        global.setTextCanceled(false);
        finish();
    }

    private void cancel() {
        Global global = (Global) getApplication();
        // The bytes are nulled so that an earlier Done's text cannot be added a second time.
        global.setTextBytes(null);
        global.setTextCanceled(true);
        finish();
    }

    /**
     * Back goes through cancel, so leaving this way also writes the flag.
     */
    @Override
    public void onBackPressed() {
        cancel();
    }
}
