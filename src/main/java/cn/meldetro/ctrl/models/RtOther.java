/*
 * Response for other account operations: user id, name, token, numbers, a status and password
 * fields, defaulting to 0 or empty strings.
 */
package cn.meldetro.ctrl.models;

/**
 * Description    :    其它操作
 */

public class RtOther extends RtBase {
	private static final long serialVersionUID = 1L;

	public Integer uid = 0;
	public String uname = "";
	public String token = "";
	public String mono = "";
	public String telno = "";
	public int status = 0;
	public String neteaseid = "";
	public String ismeetauth = "";
	public Integer haspwd = 0;// 用户是否设置密码
	public Long changepwdtime = 0L;// 修改密码时间，单位s
}
