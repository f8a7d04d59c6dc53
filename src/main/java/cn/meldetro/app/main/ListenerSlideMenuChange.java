/*
 * Keeps the main screen in step with the slide menu. Opening it adjusts the list layout, hides the
 * menu checkbox and, when logos are on, the logos. Closing it restores these, clears the selected
 * tag and refreshes the main activity. Each transition sends an analytics event.
 */
package cn.meldetro.app.main;

import android.view.View;

import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.framework.view.SlideMenu;

public class ListenerSlideMenuChange implements SlideMenu.SlideMenuListener, DefineFace {
	
	private ActivityMain activity;

	public ListenerSlideMenuChange(ActivityMain activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSlideMenuOpened() {
		GAUtil.sendEvent(activity.mcApp, 212, null, null, null);
		MainUtility.setListLayoutParams(activity, true);
		activity.getMeldetroMenuCB().setVisibility(View.GONE);
		activity.getModuleEmptyImage().oneSlide(true);
		// Logos are hidden only when showLogo is on, and the adapter is refreshed so the rows
		// redraw without them.
		if (activity.mcApp.uidata.getShowLogo()){
			activity.getLogoSync().setVisibility(false);
			MainUtility.refreshContactAdapter(activity);
		}
	}

	@Override
	public void onSlideMenuClosed() {
		GAUtil.sendEvent(activity.mcApp, 213, null, null, null);
		if (activity.mcApp.uidata.getShowLogo()){
			activity.getLogoSync().setVisibility(true);
		}
		activity.getMeldetroMenuCB().setVisibility(View.VISIBLE);
		activity.getModuleEmptyImage().oneSlide(false);
		// The selected tag is cleared before the refresh, so the refresh runs with no tag
		// selected.
		activity.mcApp.uidata.setSelectedTag(null);
		MainUtility.refreshMainActivity(activity);
	}

}
