package cn.meldetro.app.meeting.model;

import java.io.Serializable;

/**
 * @desc 会议照片合集实体类
 *
 */
public class ModMeetPhoto implements Serializable {
    /**
     * Groups one uploader's photos under a single entry.
     */
    public String createdt = "";//时间
    public String enrollname = "";//上传照片者姓名
    public String enrollid = "";//上传照片者签到ID
    public String enrolluid = "";//上传照片者UID,唯一标识
    /**
     * Starts as an empty array so iteration never meets null when no photos came back.
     */
    public MeetPic[] pic = new MeetPic[0];//图片数组
}
