/*
 * Animates a view's layout height between two pixel values. Each animation frame writes the
 * current value into the view's layout params. The duration comes from the shared setting in
 * ExpandableViewHoldersUtil.
 */
package cn.meldetro.app.elite.util.listexpandanimator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class LayoutAnimator {

    /**
     * Returns the animator unstarted, so the caller must start it. The view must already have
     * layout params, because every update reads and changes them.
     */
    public static Animator ofHeight(View view, int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(ExpandableViewHoldersUtil.animationDuration);
        valueAnimator.addUpdateListener(new LayoutHeightUpdateListener(view));
        return valueAnimator;
    }

    //视图高度变化监听器
    public static class LayoutHeightUpdateListener implements
            ValueAnimator.AnimatorUpdateListener {

        private final View mView;

        /**
         * Private, so instances are only created through ofHeight.
         */
        private LayoutHeightUpdateListener(View v) {
            mView = v;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
            layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
            // Setting the params back asks the view to lay out again, so the new height shows on
            // this frame.
            mView.setLayoutParams(layoutParams);
        }
    }
}
