/*
 * Response listing attendee tags; data starts as an empty array, not null.
 */
package cn.meldetro.app.meeting.model;

import cn.meldetro.ctrl.models.RtBase;

/**
 * @desc 参会人标签列表返回类
 *
 */
public class RtAttendeeType extends RtBase {
    public ModelAttendeeTag[] data = new ModelAttendeeTag[0];
}
