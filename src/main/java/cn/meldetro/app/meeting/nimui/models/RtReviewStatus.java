/*
 * Holds a review-status response whose data string carries the code.
 */
package cn.meldetro.app.meeting.nimui.models;

import cn.meldetro.ctrl.models.RtBase;

public class RtReviewStatus extends RtBase {
    /**
     * 数据解析
     */
    public String data = "";  //2:通过；3:不通过; 1:待审核;
}
