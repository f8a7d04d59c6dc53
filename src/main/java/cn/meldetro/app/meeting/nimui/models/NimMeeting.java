/*
 * Holds a meeting-list response made of a result code, a timestamp and an array of Data entries,
 * one per meeting, whose date strings follow the formats noted beside them.
 */
package cn.meldetro.app.meeting.nimui.models;

import cn.meldetro.ctrl.models.RtBase;

import java.io.Serializable;

public class NimMeeting extends RtBase {
    private static final long serialVersionUID = 1L;
    public int result;
    /**
     * Starts as an empty array, so a response that never fills it loops zero times instead of
     * failing on null.
     */
    public Data[] data = new Data[0];

    public Long time;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public String meetid = "";// 会议ID
        public String meettitle = "";// 会议标题
        public String meetaddress = "";// 会议地址
        public String meetshowstarttime = "";  //会议显示开始时间yyyy/MM/dd
        public String meetshowendtime = "";    //会议显示结束时间yyyy/MM/dd
        public String meetcreatedt = "";  //会议创建时间yyyy/MM/dd HH:mm:ss
        public String meetcreateid = "";      //会议创建人ID
        public String enrollcount = "";   //报名人数
        public String qrcodecount = "";   //二维码数
        public String meetbackgroundurl = "";
        public String meetdate = ""; //会议日期
        public String logo_path = "";//群默认头像
        public String status = "";
        public String[] grouplist;
        public String meetshowenrollinfo = "";
    }
}
