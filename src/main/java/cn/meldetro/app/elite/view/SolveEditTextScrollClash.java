package cn.meldetro.app.elite.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Lets a multi-line EditText inside a scrolling parent scroll its own text: while the text can
 * scroll, the parent is asked not to take the touch.
 */
public class SolveEditTextScrollClash implements View.OnTouchListener {
    private final EditText editText;

    public SolveEditTextScrollClash(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts only while the text can scroll one way or the other; otherwise the parent scrolls
        // as usual.
        if (view == editText && (editText.canScrollVertically(1) || editText.canScrollVertically(-1))) {
            boolean release = event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
            // Released on up or cancel, so the parent can intercept the next gesture.
            view.getParent().requestDisallowInterceptTouchEvent(!release);
        }
        // Returns false so the EditText still handles the touch itself.
        return false;
    }
}
