/*
 * Reacts to two controls becoming checked: the all-cards option shows every card, and the menu
 * checkbox opens a drop-down menu under the title bar.
 */
package cn.meldetro.app.main;

import android.view.View;
import android.widget.CompoundButton;

import cn.meldetro.activity.R;

public class ListenerMainCheckedChange implements CompoundButton.OnCheckedChangeListener {
	
	private ActivityMain activity;
	
	public ListenerMainCheckedChange(ActivityMain activity) {
		super();
		this.activity = activity;
	}

	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking either control does nothing.
		if (isChecked)
		switch(buttonView.getId()){
		
		case R.id.main_left_all_cards_rb:
			MainUtility.onGroupItemClick(activity, -1L);
			break;
		
		case R.id.main_right_meldetro_menu_cb:
			show(0);
			break;

		default:
			break;
		
		}
    }
	
	private void show(final int times) {
		View ttrl = activity.getTitleRL();
		// A bottom of 0 means the title bar is not laid out yet, so the menu has no anchor. The
		// call retries every 100 ms up to 30 times, about three seconds, and then stops without
		// showing the menu.
		if (ttrl.getBottom() > 0){
			activity.getLayerIV().setVisibility(View.VISIBLE);
			MenuMainUp menu = new MenuMainUp(activity, R.color.transparence, R.layout.main_right_up_menu_ll);
			menu.showAsDropDown(ttrl);
		} else if (times < 30){
			activity.mcApp.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					show(times + 1);
				}
			}, 100);
		}
	}

}
