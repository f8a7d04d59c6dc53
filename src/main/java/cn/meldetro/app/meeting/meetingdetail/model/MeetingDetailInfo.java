/*
 * Meeting detail entry holding the detail page's H5 address and an uploaded picture.
 */
package cn.meldetro.app.meeting.meetingdetail.model;

import cn.meldetro.app.meeting.model.UploadPic;

//会议详情页实体
public class MeetingDetailInfo implements MeetingDetailData{

    public String mDetailH5 = "";             //详情H5的页面

    public UploadPic pic;

}
