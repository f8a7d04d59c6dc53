package cn.meldetro.ctrl.modelsxml;

public class TmpSettings {

	/**
	 * Default tag filter is the literal " all " with its spaces, so comparisons must match it
	 * exactly.
	 */
	public  String tagid=" all ";
	public  int sortStep=0;
}
