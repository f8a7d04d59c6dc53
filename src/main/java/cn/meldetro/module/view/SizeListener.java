/*
 * A TextView that reports its size changes to one registered SizeChangeListener. onSizeChanged
 * stores the new and old sizes and posts this view as a Runnable, and run later hands them to the
 * listener. No size is recorded while no listener is set.
 */
package cn.meldetro.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SizeListener extends TextView implements Runnable {
    public SizeListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SizeListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeListener(Context context) {
        super(context);
    }

    public interface SizeChangeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    SizeChangeListener listener;
    int w;
    int h;
    int oldw;
    int oldh;

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            this.w = w;
            this.h = h;
            this.oldw = oldw;
            this.oldh = oldh;
            // The callback is deferred to the view's message queue rather than made inside the
            // layout pass. If several changes happen before run, each queued run reads the latest
            // stored values.
            post(this);
        }
    }

    public void run() {
        // The listener is checked again because it can be cleared between post and run.
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setOnSizeListener(SizeChangeListener listener) {
        this.listener = listener;
    }

}
