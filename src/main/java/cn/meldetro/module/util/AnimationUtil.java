/*
 * Builds view animations: 200 ms fades, an arrow rotation that swaps the arrow image and title
 * color when it finishes, and a slide-down-then-back sequence for a LinearLayout. showAnimation
 * moves the layout 180 px down, and its end listener attaches the reverse slide from
 * dismissAnimation. That slide's SlideMenuCloseListener clears the animation and hides the layout
 * with GONE. The fades and arrow helpers are static; the slide pair are instance methods, so they
 * need an AnimationUtil object.
 */
package cn.meldetro.module.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;

public class AnimationUtil
{
	private  static final String TAG = "AnimationUtil";

	// 淡出动画
	public static AlphaAnimation fadeOut() {
		// Fades from fully opaque to transparent over 200 ms.
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		// With fill-after off, the final transparency is not kept once the animation ends, and the
		// view draws as it did before the fade.
		fadeOut.setFillAfter(false);
		fadeOut.setDuration(200);
		return fadeOut;
	}

	// 淡入动画
	public static AlphaAnimation fadeIn() {
		// Fades from transparent to opaque over 200 ms.
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setFillAfter(false);
		fadeIn.setDuration(200);
		return fadeIn;
	}

	/**
	 * Single-image form: passes the same resource as both the up and down image and no title, so
	 * the arrow only rotates and ends showing arrowRes.
	 */
	public static void setArrowAnimation( boolean isUp, final ImageView arrow, final int arrowRes, final Context context)
	{
		setArrowAnimation(isUp, arrow, null, arrowRes, arrowRes, 0, 0, context);
	}

	public static void setArrowAnimation( final boolean isUp, final ImageView arrow, final TextView title,
	                                      final int blueArrow, final int grayArrow,
	                                      final int textUpColor, final int textDownColor,
	                                      final Context context)
	{
		// isUp picks the right-rotating resource, otherwise the left-rotating one; both are loaded
		// from the app's animation resources on each call.
		Animation animation = isUp ?
				AnimationUtils.loadAnimation(context, R.anim.arrow_rotate_right) :
				AnimationUtils.loadAnimation(context, R.anim.arrow_rotate_left);
		arrow.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The image and color only change once the rotation ends, so the new drawable
				// appears in its final position; when title is null only the image changes.
				if (isUp) {
					arrow.setImageResource(blueArrow);
					if (title != null)
						title.setTextColor(textUpColor);
				} else {
					arrow.setImageResource(grayArrow);
					if (title != null)
						title.setTextColor(textDownColor);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
	}

	public void showAnimation(final LinearLayout refreshLayout)
	{
		// Float arguments here are absolute pixels: x stays at 0 and y goes from 0 to 180 over 500
		// ms; fill-after keeps the layout drawn 180 px lower when it stops.
		Animation showAction = new TranslateAnimation(0.0f, 0.0f, 0.0f, 180.0f);
		showAction.setDuration(500);
		showAction.setFillEnabled(true);
		showAction.setFillAfter(true);
		showAction.startNow();
		refreshLayout.setAnimation(showAction);
		showAction.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				if (refreshLayout != null)
				{
					// Chains the return slide as soon as the downward one finishes, so the layout
					// starts moving back with no pause.
					refreshLayout.setAnimation(dismissAnimation(refreshLayout));
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});
	}

	// 将布局移回原位，结束后隐藏
	public Animation dismissAnimation(LinearLayout layout)
	{
		// Reverse of the show slide: y goes from 180 back to 0 in 500 ms, and the listener hides
		// the layout at the end.
		Animation dismissAction = new TranslateAnimation(0.0f, 0.0f, 180.0f, 0.0f);
		dismissAction.setDuration(500);
		dismissAction.setFillEnabled(true);
		dismissAction.setFillAfter(true);
		dismissAction.startNow();
		dismissAction.setAnimationListener(new SlideMenuCloseListener(layout));
		return dismissAction;
	}

	public static class SlideMenuCloseListener implements Animation.AnimationListener
	{
		private final LinearLayout layout;

		public SlideMenuCloseListener(LinearLayout layout)
		{
			this.layout = layout;
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			if (layout != null)
			{
				// Clearing the animation first drops the kept fill-after transform before the
				// layout is set to GONE.
				layout.clearAnimation();
				layout.setVisibility(View.GONE);
			}


		}

		public void onAnimationRepeat(Animation anim)
		{
		}

		public void onAnimationStart(Animation anim)
		{
		}
	}
}
