/*
 * Declares how a host receives the currently selected BackHandledFragment.
 */
package cn.meldetro.app.activity;

public interface BackHandledInterface {
	public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
