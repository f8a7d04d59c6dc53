/*
 * Holds a meeting-list response whose single DataEntry splits meetings into two arrays of Data
 * records, enrollmeet and commendmeet.
 */
package cn.meldetro.app.meeting.nimui.models;

import cn.meldetro.ctrl.models.RtBase;

import java.io.Serializable;

/**
 * 我报名的会议
 */
public class RtMeetingList extends RtBase {
    private static final long serialVersionUID = 1L;
    public int result;
    public DataEntry data = new DataEntry();

    public Long time;

    public static class DataEntry implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Both arrays are null until assigned, unlike data above, which starts as a fresh
         * DataEntry, so each needs a null check before looping.
         */
        public Data[] enrollmeet;
        public Data[] commendmeet;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * No Data field has an initializer, so any value left unset is null rather than empty.
         */
        public String meetid;
        public String meettitle;
        public String meetaddress;
        public String meetshowstarttime;  //会议显示开始时间yyyy/MM/dd
        public String meetshowendtime;    //会议显示结束时间yyyy/MM/dd
        public String meetcreatedt;  //会议创建时间yyyy/MM/dd HH:mm:ss
        public String meetcreateid;      //会议创建人ID
        public String enrollcount;   //报名人数
        public String qrcodecount;   //二维码数
        public String meetbackgroundurl;
        public String meetdate; //会议日期
        public String enrollstatus; //0:报名审核通过
        public String status; //0:未开始；1:已开始;2:已干涉
        public String meetshowenroll;
        public String qrcodestatus; //0:收集中；1：收集完成
        public String meetshowenrollinfo; //联系人（0：不显示；1：显示）
    }
}
