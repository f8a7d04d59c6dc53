/*
 * Response telling whether a session allows sign-in; data starts as a Data whose status is empty.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

/**
 * Description    :    139. 获取场次是否可以签到(s)
 */

public class RtSignInfo extends RtBase {
	private static final long serialVersionUID = 1L;
	
	public Data data = new Data();
	
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		
        public String status = ""; //签到状态
	}
}
