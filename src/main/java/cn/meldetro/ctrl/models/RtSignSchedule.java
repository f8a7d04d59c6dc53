/*
 * Session sign-in schedule: data wraps allsignid, an array of Sign entries, each holding one
 * signid. Both data and the array start empty, so a missing list reads as length zero rather than
 * null.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

/**
 * Description    :    138. 获取场次签到时间表(s)
 */

public class RtSignSchedule extends RtBase {
	private static final long serialVersionUID = 1L;
	
	public Data data = new Data();
	
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		
        public Sign[] allsignid = new Sign[0];//	签到场次列表
		
		public static class Sign implements Serializable {
			private static final long serialVersionUID = 1L;
			
            public String signid = "";
		}
	}
}
