/*
 * Response carrying a single job token, empty by default.
 */
package cn.meldetro.ctrl.models;

/**
 * Description    :    Token管理
 */

public class RtToken extends RtBase {
	private static final long serialVersionUID = 1L;
	
	public String jobtoken = "";	// 职并Token
}
