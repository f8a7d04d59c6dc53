/*
 * Fills an options menu from MenuItemInterface entries and uses each entry's list index as its
 * item id. onMenuOpened clears and rebuilds the menu, and onMenuItemSelected maps the id back to
 * the entry.
 */
package cn.meldetro.module.menuhelper;

import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

public class MenuAdapter {
	private ArrayList<MenuItemInterface> list;

	public MenuAdapter(final ArrayList<MenuItemInterface> list) {
		this.list = list;
	}

	public void onCreateOptionsMenu(final Menu menu) {
		if (list.size() > 0) {
			MenuItemInterface one = list.get(0);
			// Only the first entry is added here, with id 0; the full, filtered menu is built in
			// onMenuOpened.
			menu.add(0, 0, 0, one.getName());
		}
	}

	public void onMenuOpened(final Menu menu) {
		menu.clear();
		for (int i = 0; i < list.size(); i++) {
			MenuItemInterface one = list.get(i);
			if (one.isShow()) {
				// Hidden entries are skipped but ids keep their original index, so
				// onMenuItemSelected still finds the right entry.
				MenuItem item = menu.add(0, i, 0, one.getName());
				if (one.getIcon() > 0) {
					item.setIcon(one.getIcon());
				}
			}
		}
	}

	public void onMenuItemSelected(final MenuItem item) {
		int index = item.getItemId();
		MenuItemInterface one = list.get(index);
		one.onSelected();
	}

}
