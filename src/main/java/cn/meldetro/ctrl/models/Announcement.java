/*
 * Holds one notice as strings: its notice id, meeting id, creation time and text, each starting
 * empty.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

public class Announcement implements Serializable {

    /**
     * 公告id
     */
    public String noticeid="";
    /**
     * 会议id
     */
    public String meetid="";
    /**
     * 创建时间
     */
    public String createdt="";
    /**
     * 公告信息
     */
    public String noticeinfo="";

}
