/*
 * Serializable response wrapping one RemindInfo, which is created when the object is built and so
 * is non-null from the start.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

import cn.meldetro.ctrl.httpnew.model.nim.RemindInfo;

import java.io.Serializable;

//职位快速对接请求的响应
public class RtRemindInfo implements Serializable {
    /**
     * 职位快速对接请求的响应
     */
    private static final long serialVersionUID = 1L;
	
	public RemindInfo remindInfo = new RemindInfo();

    /**
     * The status codes are strings, so compare them with equals rather than ==.
     */
    public final static String OPEN = "1";
    public final static String CLOSE = "0";
    public final static String AUTH = "3";
}
