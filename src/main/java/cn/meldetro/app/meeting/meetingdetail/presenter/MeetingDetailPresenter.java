/*
 * Declares the operations a meeting detail screen asks of its presenter. These cover the initial
 * load, partial refreshes of meeting info, schedule and photos, and sign-in status. They also
 * cover card binding, reporting a meeting, compressing and uploading photos, and fetching the
 * photo count limit.
 */
package cn.meldetro.app.meeting.meetingdetail.presenter;

import cn.meldetro.app.meeting.model.RtMeeting;

import java.io.File;
import java.util.List;

public interface MeetingDetailPresenter {
    /**
     * 请求数据
     */
    void start();
 	/**
 	 * 刷新MeetingInfo信息 
 	 */
    void refreshMeet(boolean isRefreshBottom);
    
    /**
     * 刷新日程数据
     */
    void refreshSignSchedule();
    
    /**
     * 刷新照片
     */
    void refreshPhoto();
    /**
     * 获取签到按钮信息
     * 
     */
    void getSignInfo(RtMeeting.Meeting meeting);
    
    /**
     * 获取照片
     */
    void getMeetPhoto();
    /**
     * 获取日程
     */
    void getSchedule();
    /**
     * 绑定名片
     */
    void getMeetActivate();

    /**
     * 会议举报
     * 
     * @param content 举报内容
     */
    void report(String content);
    
    /**
     * 压缩图片
     * 
     * @param picture
     */
    void compressPic(List<String> picture);
    /**
     * 上传图片
     * 
     * @param picture
     */ 
    void uploadPic(List<File> picture);
    /**
     * 获取数据
     *   
     */
    void getdetaildata();
    
    /**
     * 请求会议照片张数限制
     */
    void getPicCount();
}
