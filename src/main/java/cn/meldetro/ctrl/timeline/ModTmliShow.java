/*
 * Items grouped by year for display; data[i] holds the items of year[i].
 */
package cn.meldetro.ctrl.timeline;

public class ModTmliShow {

	public ModTmliData.TmLiItem[] items = new ModTmliData.TmLiItem[0];
	public ModTmliData.TmLiItem[][] data = new ModTmliData.TmLiItem[0][];
	public String[] year;
}
