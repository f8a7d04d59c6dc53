/*
 * Meeting detail entry holding a list of meeting photos, which starts empty rather than null.
 */
package cn.meldetro.app.meeting.meetingdetail.model;

import cn.meldetro.app.meeting.model.ModMeetPhoto;

import java.util.ArrayList;
import java.util.List;

public class MeetingPhotoInfo implements MeetingDetailData{

    public List<ModMeetPhoto> meetPhoto = new ArrayList<>();

}
