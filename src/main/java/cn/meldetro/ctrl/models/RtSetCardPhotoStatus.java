/*
 * Response to changing photo edit state, with a result, a string time and an error code and text.
 */
package cn.meldetro.ctrl.models;

/**
 * Description    :    106. 修改图片编辑状态(s)
 */

public class RtSetCardPhotoStatus extends RtBase {
	private static final long serialVersionUID = 1L;
	
	public int result = 0;
	public String time = "";
	public String errcode = "";
	public String errinfo = "";
}
