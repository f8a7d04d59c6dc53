/*
 * Fades an activity window's alpha between 0.8 and 1 over 100 ms. Each toggleBright call runs one
 * animation, and the bright flag picks its direction. The flag flips when the animation ends, so
 * calls alternate between dimming and brightening.
 */
package cn.meldetro.ctrl.util;

import android.animation.Animator;
import android.view.WindowManager;

import cn.meldetro.app.MCBaseActivity;

public class MatteUtil {
    private static final long DURATION = 100;
    private static final float START_ALPHA = 0.8f;
    private static final float END_ALPHA = 1f;
    private AnimUtil animUtil = new AnimUtil();
    private float bgAlpha;
    private boolean bright = false;
    public MatteUtil(){
        bgAlpha = END_ALPHA;
    }

    public void toggleBright(final MCBaseActivity context) {
        //三个参数分别为起始值 结束值 时长，那么整个动画回调过来的值就是从0.8f--1f的
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                // progress值是在0.8f-1f 之间，变亮时取progress，变暗时取反向值
                float afterBright = progress;
                // Mirrors progress inside the range: progress 0.8 gives 1.0 and progress 1.0 gives
                // 0.8, so dimming runs from 1 down to 0.8.
                float afterDrak = END_ALPHA + START_ALPHA - progress;
                // bright starts false, so the first toggle dims the window.
                bgAlpha = bright ? afterBright : afterDrak;
                backgroundAlpha(bgAlpha, context);
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                //切换状态
                bright = !bright;
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
        animUtil.startAnimator();
    }

    public void setDelay(long delay){
        animUtil.setStartDelay(delay);
    }

    private void backgroundAlpha(float bgAlpha, MCBaseActivity context){
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Sets the opacity of the whole window, from 0 (transparent) to 1 (opaque).
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

}
