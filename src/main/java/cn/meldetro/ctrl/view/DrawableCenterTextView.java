/*
 * Centers a left or right compound drawable together with its text. It forces start or end gravity
 * so both sit at one edge, then shifts the canvas by half the spare width before the normal draw.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 左或右侧图标与文字一起水平居中的TextView
 */
public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0], right = drawables[2];
        Drawable side = left != null ? left : right;
        if (side != null) {
            // The left drawable wins when both exist; gravity is set only when it differs, so the
            // call is not repeated on every draw.
            int gravity = (left != null ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL;
            if (getGravity() != gravity) {
                setGravity(gravity);
            }
            float body = getPaint().measureText(getText().toString()) + getCompoundDrawablePadding() + side.getBounds().width();
            // Example: width 300, padding 10+10, text 100, drawable padding 8, icon 24 gives body
            // 132 and free 148, so content moves 74px right (left icon) or left (right icon); free
            // of zero or less leaves it unshifted.
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - body;
            if (free > 0) {
                canvas.translate(left != null ? free / 2 : -free / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
