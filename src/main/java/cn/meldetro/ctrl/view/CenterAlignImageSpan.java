/*
 * An ImageSpan that centers its image vertically on the text's ascent and descent instead of
 * sitting it on the baseline.
 */
package cn.meldetro.ctrl.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图文混排的图片对齐方式修正
 */
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable b) {
        super(b);
    }

    public CenterAlignImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
            int start, int end, float x,
            int top, int y, int bottom, Paint paint) {
        try {
            Drawable b = getDrawable();
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            // The midpoint between ascent and descent, minus half the image height. Example:
            // y=100, ascent=-40, descent=10 gives 85; a 30-pixel-high image then starts at 70 and
            // is centered on 85.
            int transY = (metricsInt.descent + y + y + metricsInt.ascent) / 2 - b.getBounds().bottom / 2;

            canvas.save();
            canvas.translate(x, transY);

            // Only BitmapDrawable images are drawn; other drawable types produce no output.
            if (b instanceof BitmapDrawable) {
                if (!((BitmapDrawable) b).getBitmap().isRecycled()) {
                    b.draw(canvas);
                } else {
                    b.draw(canvas);
                }
            }
            // Restoring undoes the translate so later spans are drawn at the right place.
            canvas.restore();
        } catch (Exception e) {
        }

    }
}
