/*
 * Describes one menu choice by string and icon resource ids, visibility and action.
 */
package cn.meldetro.module.menuhelper;

public interface MenuItemInterface {
	int getName();

	int getIcon();

	boolean isShow();

	void onSelected();
}
