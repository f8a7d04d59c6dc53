/*
 * Holds one log record with a code, verno, info text and numeric time.
 */
package cn.meldetro.ctrl.models;

public class ModLog {
	public String code;
	public String verno;
	public String info;
	public long time;
}
