/*
 * Makes a view unclickable and restores clicks 300 ms later through a delayed post on the view,
 * damping rapid repeat taps.
 */
package cn.meldetro.module.util;

import android.view.View;

public class ButtonBlockUtil
{
	public static void block300ms(final View view)
	{
		if (view == null)return;

		view.setClickable(false);

		view.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				view.setClickable(true);
			}
		}, 300);
	}
}
