/*
 * Wraps a schedule from cn.meldetro.app.meeting.model, not this package's ModSchedule.
 */
package cn.meldetro.ctrl.models;

public class RtSchedule extends RtBase {
	
	private static final long serialVersionUID = 1L;
	/**日程集合*/
	public cn.meldetro.app.meeting.model.ModSchedule data;

}
