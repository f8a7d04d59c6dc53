/*
 * Draws nine points in a centred square grid and collects them in the order the finger touches
 * them. When the finger lifts, the indices 0 to 8 of the selected points, read row by row from the
 * top left and joined as digits, go to the OnCompleteListener. The selection stays drawn until the
 * next touch-down or clearPassword.
 */
package cn.meldetro.app.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Pattern lock of 3x3 points; a drawn pattern is handed on as the digits of its points in order. */
public class LocusPassWordView extends View {

    public interface OnCompleteListener {
        void onComplete(String password);
    }

    private final List<Integer> selected = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCompleteListener listener;

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        selected.clear();
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int i) {
        // The grid is the largest square that fits, centred in the view. In a 300 by 600 view the
        // cell is 100, so point 4 sits at x 0 + 100 * 1.5 = 150 and y 150 + 100 * 1.5 = 300.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (i % 3 + 0.5f);
    }

    private float centerY(int i) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (i / 3 + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = cellSize() / 6;
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // Connecting lines are drawn first so the circles are painted over their ends.
        for (int k = 1; k < selected.size(); k++) {
            int a = selected.get(k - 1), b = selected.get(k);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
        }
        for (int i = 0; i < 9; i++) {
            paint.setStyle(selected.contains(i) ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected.contains(i) ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
            canvas.drawCircle(centerX(i), centerY(i), r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // There is no break here, so the touch-down point is tested by the move code below
                // as well.
                selected.clear();
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < 9; i++) {
                    // A point counts when the touch is within a third of a cell of its centre.
                    // Neighbours are a full cell apart, so one event adds at most one point, and a
                    // point already selected is never added again.
                    if (!selected.contains(i) && Math.hypot(event.getX() - centerX(i), event.getY() - centerY(i)) < cellSize() / 3) {
                        selected.add(i);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!selected.isEmpty() && listener != null) {
                    StringBuilder password = new StringBuilder();
                    // For example, the top row left to right and then the centre gives "0124"; an
                    // empty selection calls no listener.
                    for (int i : selected) {
                        password.append(i);
                    }
                    listener.onComplete(password.toString());
                }
                break;
        }
        invalidate();
        return true;
    }
}
