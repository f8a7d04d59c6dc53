/*
 * Meeting detail entry holding a list of photo entries, which starts empty.
 */
package cn.meldetro.app.meeting.meetingdetail.model;

import java.util.ArrayList;
import java.util.List;

public class MeetingPhotoTitleInfo implements MeetingDetailData {

    public List<MeetingPhotoInfo> meetingPhotoInfos = new ArrayList<>();

}
