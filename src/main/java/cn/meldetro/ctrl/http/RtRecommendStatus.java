/*
 * Response model adding an integer status to the common RtBase fields.
 */
package cn.meldetro.ctrl.http;

import cn.meldetro.ctrl.models.RtBase;

public class RtRecommendStatus extends RtBase {
	public int status;
}
