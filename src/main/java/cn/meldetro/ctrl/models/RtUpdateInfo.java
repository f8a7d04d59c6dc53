/*
 * Update check response: latest version, a forceupdate int defaulting to 0, a download address and
 * a message.
 */
package cn.meldetro.ctrl.models;

/**
 * Description    :    124. 应用版本更新(s)
 */

public class RtUpdateInfo extends RtBase {
	private static final long serialVersionUID = 1L;
	
	public String latestversion = "";
	public int forceupdate = 0;
	public String downloadurl = "";
	public String message = "";
}
