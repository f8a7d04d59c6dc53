/*
 * Photo response built on RtRss rather than RtBase; data starts empty.
 */
package cn.meldetro.app.meeting.model;

import cn.meldetro.ctrl.models.RtRss;

/**
 * @desc 会议照片返回类
 *
 */
public class RtMeetPhoto extends RtRss {
    public ModMeetPhoto[] data = new ModMeetPhoto[0];
}
