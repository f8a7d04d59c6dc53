/*
 * Draws one dashed line through the view's middle, horizontal or vertical, styled from the
 * DividerView attributes. The Paint is built once in the constructor and reused by each onDraw.
 */
package cn.meldetro.module.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.meldetro.activity.R;

public class DividerView extends View
{
    private Paint mPaint;
    private int orientation;

    public DividerView(Context context)
    {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DividerView, 0, 0);

        int dashWidth = 5;
        int emptyWidth = 5;
        int strokeWidth = 3;
        int color = -16777216;
        try{

            // Indices 0 to 4 follow the order of R.styleable.DividerView; dimensions arrive in
            // pixels and the literals are the fallbacks when an attribute is absent.
            dashWidth = a.getDimensionPixelSize(0, 5);
            emptyWidth = a.getDimensionPixelSize(1, 5);
            strokeWidth = a.getDimensionPixelSize(2, 3);
            color = a.getColor(3, -16777216);
            orientation = a.getInt(4, 0);//默认横向

        }finally{
            a.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setPathEffect(new DashPathEffect(new float[] {dashWidth, emptyWidth}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Orientation 0 draws horizontally at half the height, e.g. y = 20 for a 40 px tall view;
        // any other value draws vertically at half the width.
        if (orientation == 0) {
            float y = getHeight() * 0.5f; //y坐标
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }else{
            float x = getWidth() * 0.5f; //x坐标
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
    }
}
