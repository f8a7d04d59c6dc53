/*
 * Wraps a float ValueAnimator with a single progress listener and a single end listener.
 * setValueAnimator must run before startAnimator; otherwise startAnimator does nothing. Listeners
 * may be set before or after it, because the animator's callbacks read the current fields each
 * time they fire. The start delay is applied only at start, so it may be set any time before that.
 */
package cn.meldetro.ctrl.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * 数值动画：在起止值之间按时长回调进度，结束时回调
 */
public class AnimUtil {
    private ValueAnimator valueAnimator;
    private UpdateListener updateListener;
    private EndListener endListener;
    private long startDelay;

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }

    public void setValueAnimator(float from, float to, long duration) {
        // Each call builds a new animator and drops the reference to the previous one without
        // cancelling it.
        valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (updateListener != null) {
                    // The animated value is a Float because the animator was made with ofFloat.
                    updateListener.progress((Float) animation.getAnimatedValue());
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.endUpdate(animation);
                }
            }
        });
    }

    public void addUpdateListener(UpdateListener listener) {
        // Replaces the listener rather than adding one; only the last one set is called.
        updateListener = listener;
    }

    public void addEndListner(EndListener listener) {
        endListener = listener;
    }

    public void setStartDelay(long delay) {
        startDelay = delay;
    }

    public void startAnimator() {
        if (valueAnimator != null) {
            valueAnimator.setStartDelay(startDelay);
            valueAnimator.start();
        }
    }
}
