package cn.meldetro.app.meeting.meetingdetail.model;

//会议详情实体基类
public interface MeetingDetailData{
}
