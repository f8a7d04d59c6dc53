/*
 * Holds a list of tags and a list of attendees. Both start as empty lists, not null.
 */
package cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model;

import cn.meldetro.app.meeting.model.ModelAttendee;

import java.util.ArrayList;
import java.util.List;

public class ModelAttendeeLabel {
    public List<TagInfo> taginfo = new ArrayList<>();
    public List<ModelAttendee> enrollinfo = new ArrayList<>();
}
