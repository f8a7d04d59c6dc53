/*
 * Draws a vertical index strip in which the first entry is a magnifier glyph and the rest are
 * text, each given an equal slice of the view height. A touch's Y position maps to an entry; on
 * down or move into a different entry the listener gets that entry's text and index, and the entry
 * stays highlighted until another action such as up or cancel clears it. The default entries are
 * search, A to Z and #; updateLetterListView replaces everything after the search entry.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引：首项"search"画成放大镜，其余为字母；触摸时回调所触的项和位置
 */
public class MyLetterListView extends View {
    public static final String SEARCH = "search";

    public interface OnTouchLetterChangeListener {
        void onTouchLetterChange(String letter, int position);
    }

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangeListener listener;
    /**
     * Index of the highlighted entry, or -1 when none; compared on each move so the listener fires
     * once per entry change, not once per event.
     */
    private int choose = -1;

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        letters.add(SEARCH);
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        letters.add("#");
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is 11sp converted to pixels with the current display metrics.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    /** 换成给定的字母（前面仍有"search"） */
    public void updateLetterListView(char[] sections) {
        // The search entry is re-added first so index 0 stays the magnifier; null sections leave
        // only that entry.
        letters.clear();
        letters.add(SEARCH);
        if (sections != null) {
            for (char c : sections) {
                letters.add(String.valueOf(c));
            }
        }
        // The old highlight index may not exist in the new list, so it is cleared.
        choose = -1;
        invalidate();
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    /** 页面销毁时解除监听 */
    public void remove() {
        listener = null;
        choose = -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width prefers 20dp but yields to the parent's spec through resolveSize; height takes the
        // spec size, or the suggested minimum when unspecified.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        // Example: height 560 with 28 entries gives 20px per entry, so entry 3 is centred at y 70.
        float itemHeight = (float) getHeight() / letters.size();
        float cx = getWidth() / 2f;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? 0xFF2D7EFF : Color.GRAY);
            float cy = itemHeight * i + itemHeight / 2;
            if (SEARCH.equals(letters.get(i))) {
                // The magnifier radius is a fifth of the smaller of entry height and view width;
                // the circle sits up-left of centre with the handle running down-right, and the
                // style returns to FILL so letters draw solid.
                float r = Math.min(itemHeight, getWidth()) / 5;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(r / 2);
                canvas.drawCircle(cx - r / 3, cy - r / 3, r, paint);
                canvas.drawLine(cx + r / 2, cy + r / 2, cx + r * 1.3f, cy + r * 1.3f, paint);
                paint.setStyle(Paint.Style.FILL);
            } else {
                Paint.FontMetrics fm = paint.getFontMetrics();
                // Offsetting the baseline by half of ascent plus descent puts the glyph's vertical
                // middle on cy.
                canvas.drawText(letters.get(i), cx, cy - (fm.ascent + fm.descent) / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no entries or no height yet there is nothing to map a touch to.
        if (letters.isEmpty() || getHeight() == 0) {
            return false;
        }
        // Example: y 290 on a 560px view with 28 entries gives 14.5, truncated to 14; the clamp
        // keeps drags above or below the view on the first or last entry.
        int index = (int) (event.getY() / getHeight() * letters.size());
        index = Math.max(0, Math.min(letters.size() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchLetterChange(letters.get(index), index);
                    }
                    invalidate();
                }
                return true;
            // Up, cancel and any other action clear the highlight without a listener call.
            default:
                choose = -1;
                invalidate();
                return true;
        }
    }
}
