/*
 * Fluent helper that plays a group of view animations together. The mode fixed at construction
 * chooses each view's show or hide animation. play() starts every registered animation and counts
 * them in playNum. Each end callback decrements the count and, in hide mode, hides its view. When
 * the count reaches zero, the AnimEnd is called once with the mode.
 */
package cn.meldetro.app.camera;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;

public class AnimBuilder {
    public interface AnimEnd {
        void onAnimEnd(boolean show);
    }

    private static class ModAnim {
        private View view;
        private Animation animShow;
        private Animation animHide;

        private ModAnim(View view, Animation animShow, Animation animHide) {
            this.view = view;
            this.animShow = animShow;
            this.animHide = animHide;
        }
    }

    private ArrayList<ModAnim> list = new ArrayList<ModAnim>();
    /**
     * A value of -1 keeps each animation's own duration; zero and above override it.
     */
    private long durationMillis = -1;
    private long startOffset = -1;
    private AnimEnd end = null;
    private boolean isShow;
    private int playNum;

    public AnimBuilder(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * Uses the same animation for both modes.
     */
    public AnimBuilder add(View view, Animation anim) {
        return add(view, anim, anim);
    }

    public AnimBuilder add(View view, Animation animShow, Animation animHide) {
        list.add(new ModAnim(view, animShow, animHide));
        return this;
    }

    public AnimBuilder setDuration(long durationMillis) {
        this.durationMillis = durationMillis;
        return this;
    }

    public AnimBuilder setStartOffset(long startOffset) {
        this.startOffset = startOffset;
        return this;
    }

    public AnimBuilder setAnimEnd(AnimEnd end) {
        this.end = end;
        return this;
    }

    public void play() {
        // Resets the counter so the builder can be played again. With no views added, nothing
        // starts and the end callback is never called.
        playNum = 0;
        for (ModAnim one : list) {
            sub_playOne(one);
        }
    }

    private void sub_playOne(ModAnim one) {
        Animation animation;
        if (isShow) {
            animation = one.animShow;
        } else {
            animation = one.animHide;
        }
        animation.setAnimationListener(new EndListener(one.view));
        if (durationMillis >= 0) {
            animation.setDuration(durationMillis);
        }
        animation.setStartOffset(startOffset);
        playNum++;
        // The view is made visible first so a hide animation can be seen before the view is set
        // INVISIBLE at its end.
        one.view.setVisibility(View.VISIBLE);
        one.view.startAnimation(animation);
    }

    private class EndListener implements Animation.AnimationListener {
        private View view = null;

        private EndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Because ends are counted, AnimEnd fires after the last of all the views finishes,
            // not after the first.
            playNum--;
            if (!isShow) {
                view.setVisibility(View.INVISIBLE);
            }
            if (0 == playNum && null != end) {
                end.onAnimEnd(isShow);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
