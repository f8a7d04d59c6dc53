/*
 * Response carrying the password change time, 0 by default.
 */
package cn.meldetro.ctrl.models;

/**
 * 86. 查询面聊用户修改密码时间(s)
 */
public class RtPassword extends RtBase {
	private static final long serialVersionUID = 1L;

	public Long changepwdtime = 0L;
}
