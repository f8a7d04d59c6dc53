/*
 * Draws the image clipped to a circle or, when there is no drawable, a filled circle with the
 * first character of the name passed to setDrawText. The circle is centred in the view with a
 * radius of half the shorter side. With neither an image nor text, nothing is drawn.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆形头像：有图片时裁成圆形；没有图片时在蓝色圆底上显示名字的首字
 */
public class CircleImageView extends ImageView {
    private static final int TEXT_BG_COLOR = 0xFF2D7EFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private String drawText;
    private float textSize;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 没有图片时显示的名字，textSizeSp为字号 */
    public void setDrawText(String name, int textSizeSp) {
        drawText = TextUtils.isEmpty(name) ? "" : name.trim();
        // Converts sp to pixels with the display metrics, so the text follows the user's font
        // scale.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        if (getDrawable() == null) {
            if (!TextUtils.isEmpty(drawText)) {
                paint.setColor(TEXT_BG_COLOR);
                canvas.drawCircle(cx, cy, r, paint);
                paint.setColor(Color.WHITE);
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.CENTER);
                // offsetByCodePoints keeps a surrogate pair whole, so the first character is never
                // split; Latin initials are upper-cased.
                String first = drawText.substring(0, drawText.offsetByCodePoints(0, 1)).toUpperCase();
                Paint.FontMetrics fm = paint.getFontMetrics();
                // Shifting the baseline by half of ascent plus descent centres the glyphs
                // vertically; for example, an ascent of -30 and a descent of 8 put the baseline 11
                // px below the centre.
                canvas.drawText(first, cx, cy - (fm.ascent + fm.descent) / 2, paint);
            }
            return;
        }
        clip.reset();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        // save and restore confine the circular clip to the image drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
