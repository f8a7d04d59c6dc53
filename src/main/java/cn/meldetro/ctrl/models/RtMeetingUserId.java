package cn.meldetro.ctrl.models;

public class RtMeetingUserId extends RtBase {

    /**
     *  用户与会议的标识 (为null或空 代表未报名)
     */
    public String uuid = "";

}
