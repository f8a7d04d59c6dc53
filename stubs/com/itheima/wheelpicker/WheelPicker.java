// Stand-in for com.itheima.wheelpicker's WheelPicker: a vertical wheel of items; a drag turns it and the release settles on the nearest item.
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class WheelPicker extends View {
    private static final int VISIBLE = 5, STATE_IDLE = 0, STATE_DRAGGING = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private List<?> data = Collections.emptyList();
    private int selected;
    private float offset, lastY;
    private OnItemSelectedListener itemListener;
    private OnWheelChangeListener wheelListener;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        paint.setTextSize(17 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<?> data) {
        this.data = data != null ? data : Collections.emptyList();
        selected = clamp(selected);
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selected = clamp(position);
        offset = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return clamp(selected);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        wheelListener = listener;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float width = 0;
        for (Object item : data) {
            width = Math.max(width, paint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(resolveSize((int) width + itemHeight + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(itemHeight * VISIBLE + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        int current = clamp(selected - Math.round(offset / itemHeight));
        for (int i = 0; i < data.size(); i++) {
            float y = cy + (i - selected) * itemHeight + offset;
            if (y > -itemHeight && y < getHeight() + itemHeight) {
                paint.setColor(i == current ? 0xFF222222 : 0xFF9E9E9E);
                canvas.drawText(String.valueOf(data.get(i)), cx, y - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
        canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (wheelListener != null) {
                    wheelListener.onWheelScrollStateChanged(STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                offset = Math.max(-(data.size() - 1 - selected) * itemHeight, Math.min(selected * itemHeight, offset));
                if (wheelListener != null) {
                    wheelListener.onWheelScrolled((int) offset);
                }
                invalidate();
                return true;
            // On release the wheel snaps at once to the nearest item, with no fling or settling
            // scroll as the library's wheel has.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int position = clamp(selected - Math.round(offset / itemHeight));
                boolean changed = position != selected && !data.isEmpty();
                selected = position;
                offset = 0;
                invalidate();
                if (wheelListener != null) {
                    wheelListener.onWheelScrollStateChanged(STATE_IDLE);
                }
                if (changed && wheelListener != null) {
                    wheelListener.onWheelSelected(position);
                }
                if (changed && itemListener != null) {
                    itemListener.onItemSelected(this, data.get(position), position);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
