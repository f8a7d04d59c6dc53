/*
 * Holds a key string and two distinct codes that mark add or edit mode.
 */
package cn.meldetro.app.resume.model;

public interface AddEditFace {
	String TYPE = "type";
	int TYPE_ADD = 101;
	int TYPE_EDIT = 102;
}
