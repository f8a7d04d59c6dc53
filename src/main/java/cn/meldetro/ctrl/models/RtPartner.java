/*
 * Response holding a list of ids, an empty array by default.
 */
package cn.meldetro.ctrl.models;

public class RtPartner extends RtBase {
	private static final long serialVersionUID = 1L;

	public String[] ids = new String[0];
}
