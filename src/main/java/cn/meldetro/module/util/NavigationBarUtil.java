/*
 * Returns the navigation bar height in pixels, but only when the activity's decor view holds a
 * child whose id is named navigationBarBackground; otherwise it returns 0.
 */
package cn.meldetro.module.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class NavigationBarUtil {
	
	private static final String NAVIGATION = "navigationBarBackground";
	
	public static int getNavigationBarHeight(Context context) {
		int result = 0;
		// context must be an Activity, or this cast throws ClassCastException.
		if (isNavigationBarExist((Activity) context)) {
			Resources res = context.getResources();
			int resourceId = res.getIdentifier("navigation_bar_height", 
					"dimen", "android");
			// getIdentifier returns 0 when the dimen is missing, and result then stays 0.
			if (resourceId > 0) {
				result = res.getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}
	
	public static boolean isNavigationBarExist(Activity activity) {
		ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
		if (vp != null) {
			for (int i=0; i<vp.getChildCount(); i++) {
				vp.getChildAt(i).getContext().getPackageName();
				// Only direct children of the decor view are checked, and children without an id
				// are skipped before the name lookup.
				if (vp.getChildAt(i).getId() != View.NO_ID 
						&& NAVIGATION.equals(activity.getResources()
								.getResourceEntryName(vp.getChildAt(i).getId()))) {
					return true;
				}
			}
		}
		return false;
	}
	
}
