/*
 * ImageView that skips its whole drawing step when the shown drawable is a BitmapDrawable whose
 * bitmap is recycled. It draws normally in every other case, including a null bitmap or a drawable
 * of another type.
 */
package cn.meldetro.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示拍照/相册图片的ImageView：图片已被回收时不再绘制，避免崩溃
 */
public class BitmapImageView extends ImageView {
    public BitmapImageView(Context context) {
        super(context);
    }

    public BitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            return;
        }
        super.onDraw(canvas);
    }
}
