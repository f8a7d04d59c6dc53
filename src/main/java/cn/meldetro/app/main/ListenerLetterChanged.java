/*
 * Scrolls the contact list to match the letter touched on the index bar.
 */
package cn.meldetro.app.main;

import cn.meldetro.framework.view.GroupListView;
import cn.meldetro.framework.view.LetterSearchView;

public class ListenerLetterChanged implements LetterSearchView.OnTouchingLetterChangedListener {
	
	private ActivityMain activity;

	public ListenerLetterChanged(ActivityMain activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(int index) {
		GroupListView lv = activity.getContactGLV();
		int headerNum = lv.getHeaderViewsCount();
		// uidata gives a position that does not count header views, so the header count is added.
		// For example, position 7 with 1 header selects list row 8.
		int pos = activity.mcApp.uidata.getLetterSearchPosition(index);
		lv.setSelection(pos + headerNum);
	}

	@Override
	public void onTouchingUp() {
	}

}
