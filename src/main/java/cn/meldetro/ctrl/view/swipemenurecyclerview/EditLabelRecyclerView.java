/*
 * A SwipeMenuRecyclerView whose touch handling can be switched off: with scrollEnable false it
 * neither intercepts nor consumes touches, so list scrolling and the parent class's touch handling
 * stop.
 */
package cn.meldetro.ctrl.view.swipemenurecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 编辑标签页的列表：可关闭滚动
 */
public class EditLabelRecyclerView extends SwipeMenuRecyclerView {
    private boolean scrollEnable = true;

    public EditLabelRecyclerView(Context context) {
        super(context);
    }

    public EditLabelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Children still receive touches while disabled, because only this view's own interception
        // and handling are blocked.
        return scrollEnable && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return scrollEnable && super.onTouchEvent(e);
    }
}
