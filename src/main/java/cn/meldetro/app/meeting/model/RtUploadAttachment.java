/*
 * Upload response that adds its own errcode and errinfo strings, and a nested Data extending
 * RpBase.Data that carries the attachments.
 */
package cn.meldetro.app.meeting.model;

import cn.meldetro.ctrl.httpup.RpBase;
import cn.meldetro.ctrl.models.ModCardAttachment;

public class RtUploadAttachment extends RpBase {

    public String errcode = "";
    public String errinfo = "";

    public Data data = new Data();
    public static class Data extends RpBase.Data {
    	/**
    	 * Starts as an empty array, so a response without attachments still iterates safely.
    	 */
    	public ModCardAttachment[] attachs = new ModCardAttachment[0];
    }
	
}
