/*
 * A RelativeLayout kept square by measuring its height with the same constraint as its width.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context){
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice makes height resolve like width, so an exact 300px width
        // gives a 300px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
