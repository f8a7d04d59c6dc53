/*
 * Response whose data is a single label-attendee model, created at construction so it is not null.
 */
package cn.meldetro.app.meeting.model;

import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model.ModelAttendeeLabel;
import cn.meldetro.ctrl.models.RtBase;

/**
 * @desc 会议中小组情况返回类
 *
 */

public class RtAttendeeLabel extends RtBase{
    public ModelAttendeeLabel data = new ModelAttendeeLabel();
}
