/*
 * Upload response with its own error strings and a Data holder whose errordata starts as an empty
 * Integer array.
 */
package cn.meldetro.app.meeting.model;

import cn.meldetro.ctrl.httpup.RpBase;

public class RtUploadPic extends RpBase {

    public String errcode = "";
    public String errinfo = "";
    
    public Data data = new Data();
    public static class Data extends RpBase.Data{
    	public Integer[] errordata = new Integer[0];
	}
	
}
