package cn.meldetro.ctrl.models;

/** 主要是传参用, 记录被删除的名片id */
public class ModCid {
	
	/**
	 * Starts empty, not null.
	 */
	public String cid = "";
}
