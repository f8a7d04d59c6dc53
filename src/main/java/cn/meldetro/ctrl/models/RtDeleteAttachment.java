/*
 * Attachment deletion response adding a message string that stays null until set.
 */
package cn.meldetro.ctrl.models;

public class RtDeleteAttachment extends RtBase {

	private static final long serialVersionUID = 1L;
	public String message;
}
