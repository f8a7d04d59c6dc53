/*
 * RecyclerView whose height is capped by an optional max-height styleable attribute.
 */
package cn.meldetro.module.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;

public class ProfessionView extends RecyclerView
{
    private int mMaxHeight;

    public ProfessionView(Context context)
    {
        // Without attributes nothing is read, so mMaxHeight stays 0 and no cap applies.
        super(context);
    }

    public ProfessionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ProfessionView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeight_RecyclerView);
        // index 0: max height attribute
        mMaxHeight = a.getLayoutDimension(0, mMaxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if(mMaxHeight > 0)
        {
            // The parent's height spec is replaced outright, so even an EXACTLY height becomes "at
            // most mMaxHeight".
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
