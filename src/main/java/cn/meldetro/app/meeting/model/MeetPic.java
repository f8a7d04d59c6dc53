package cn.meldetro.app.meeting.model;

import java.io.Serializable;

/**
 * @desc 会议照片实体类
 */
public class MeetPic implements Serializable {
    /**
     * All fields default to empty strings, so a missing value reads as "" rather than null.
     */
    public String id = "";//上传照片ID
    public String pic = "";//上传照片URL
    public String piclogo = "";//小图标URL

    /**
     * Client-side selection state only; reset it before reuse outside the photo wall.
     */
    public boolean isCheck = false;//调用照片墙选择照片功能使用的字段，其他情况下不适用
}
