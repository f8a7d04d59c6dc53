/*
 * Carries a friend's display details with a string userid; compareTo ignores mode and orders by
 * userid alone.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

public class ModFriendInfo extends  ModBase<ModFriendInfo> implements Serializable, DefineFace {

	public static final int ORDER_BY_MTID = 0;
	
	private static final long serialVersionUID = 1L;
	
	public String userid = "";
	public String name = "";
	public String duty = "";
	public String coname = "";
	public String userlogo = "";
	public String certstatus = "";
	public Long createtime = 0L;
	
	
	@Override
	public int compareTo(ModFriendInfo another, int mode) {
		// Returning 1 makes a null other sort ahead of this entry.
		if(another == null)
			return 1;
		
		// This is plain lexical order on text, so "10" sorts before "9".
		return userid.compareTo(another.userid);
	}
}
