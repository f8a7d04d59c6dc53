/*
 * Marker type for the footer entry among the meeting detail entries.
 */
package cn.meldetro.app.meeting.meetingdetail.model;

public class MeetFootInfo implements MeetingDetailData{

}
