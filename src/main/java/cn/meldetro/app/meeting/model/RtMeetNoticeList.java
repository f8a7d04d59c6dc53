/*
 * Response carrying meeting notices as an array of the nested data records. Every field of a
 * record is a string that defaults to "", including both timestamps, so any time handling must
 * parse them.
 */
package cn.meldetro.app.meeting.model;

import cn.meldetro.ctrl.models.RtBase;

import java.io.Serializable;

/**
 * @desc 会议通知返回类
 *
 */
public class RtMeetNoticeList extends RtBase{
    private static final long serialVersionUID = 1L;
    /**
     * The qualified name in the initializer names the nested class, which has the same lowercase
     * name as this field.
     */
    public data[] data = new RtMeetNoticeList.data[0];
    public static class data implements Serializable {
        private static final long serialVersionUID = 1L;
        public String noticeid = "";//n4314292282632269c15c
        public String meetid = "";//ff808081579cddd1015796317a750017
        public String createdt = "";//1476762581000
        public String noticeinfo = "";//"通知3";
        public String createdate = "";//2016-10-18
    }
}
