/*
 * Response holding all attendees; data starts as an empty array, not null.
 */
package cn.meldetro.app.meeting.model;

import cn.meldetro.ctrl.models.RtBase;

/**
 * @desc 全部参会人返回类
 *
 */
public class RtAttendeeAll extends RtBase {
    public ModelAttendee[] data = new ModelAttendee[0];
}
