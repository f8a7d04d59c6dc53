/*
 * Clips the image content to the shape of the round background drawable, inset on every side by
 * mBorderWidth. onDraw stacks two offscreen layers: the first gets the mask drawn into it, and the
 * second is composited onto it with the shared SRC_IN paint. If the drawable cannot be loaded, the
 * image is drawn unclipped.
 */
package com.netease.nim.uikit.common.ui.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.nim.uikit.R;

public class SemicircleImageView extends ImageView {


    private Drawable mask;
    /**
     * Shared by all instances. SRC_IN keeps source pixels only where the layer below already has
     * alpha, so the image takes on the mask's outline.
     */
    private static final Paint paintMask = createMaskPaint();

    public SemicircleImageView(Context context) {
        this(context, null);
    }

    public SemicircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SemicircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    private static Paint createMaskPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return paint;
    }

    /**
     * Pixel inset applied to all four sides of both layers and the mask. For example, a 100x60
     * view with inset 1 draws within (1,1) to (99,59).
     */
    public int mBorderWidth = 1;
    private Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        mask = getResources().getDrawable(R.drawable.nim_message_item_round_bg);
        if(mask != null) {
            int width = getWidth();
            int height = getHeight();

            canvas.saveLayer(mBorderWidth, mBorderWidth, width - mBorderWidth, height - mBorderWidth, null, Canvas.ALL_SAVE_FLAG);

            if (mask != null) {
                mask.setBounds(mBorderWidth, mBorderWidth, width - mBorderWidth, height - mBorderWidth);
                mask.draw(canvas);
            }
            // This layer catches super.onDraw output. Its paint is applied only when the layer is
            // restored, which is why the mask must be drawn into the outer layer first.
            canvas.saveLayer(mBorderWidth, mBorderWidth, width - mBorderWidth, height - mBorderWidth, paintMask, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            // The two restores pair with the two saveLayer calls. The first blends the image
            // through SRC_IN onto the mask, and the second copies the result onto the view's
            // canvas.
            canvas.restore();
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
