/*
 * Ping request carrying only a verification string, empty by default.
 */
package cn.meldetro.ctrl.httpup;

//用户Ping接口
public class RqPing {
	public String verifystr = "";
}
