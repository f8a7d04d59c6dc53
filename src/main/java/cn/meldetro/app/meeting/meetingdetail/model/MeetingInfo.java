/*
 * Meeting detail entry grouping one meeting with its attendees, schedule entries and
 * announcements. The constructor starts all three lists empty rather than null, so callers can add
 * to them or loop over them at once while the meeting itself stays unset.
 */
package cn.meldetro.app.meeting.meetingdetail.model;

import cn.meldetro.app.meeting.model.ModSchedule;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.app.meeting.model.RtMeetNoticeList;
import cn.meldetro.app.meeting.model.RtMeeting;

import java.util.ArrayList;
import java.util.List;

public class MeetingInfo implements MeetingDetailData{

    public RtMeeting.Meeting meeting;

    public List<ModelAttendee> modelAttendees;

    public List<ModSchedule.ScheduleInfo> scheduleInfos;              //日程list

    public List<RtMeetNoticeList.data> announcements;       //公告信息list

    public MeetingInfo() {
        modelAttendees = new ArrayList<>();
        scheduleInfos = new ArrayList<>();
        announcements = new ArrayList<>();

    }

}
