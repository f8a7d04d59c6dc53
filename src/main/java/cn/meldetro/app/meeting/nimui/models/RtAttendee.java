/*
 * Holds an attendee-list response grouped by tag: data holds one Data per tag, and each Data holds
 * its members as an array of userlist entries. The member fields share most names with Card and
 * add logopic and url, while Card has fields such as longitude, latitude, checkstatus and qrcodeid
 * that are absent here.
 */
package cn.meldetro.app.meeting.nimui.models;

import cn.meldetro.ctrl.models.RtBase;

import java.io.Serializable;

public class RtAttendee extends RtBase {
    private static final long serialVersionUID = 1L;

    public int result;
    /**
     * This array and each Data's userlist both default to empty arrays, so nested loops over tags
     * and members run zero times rather than hitting null when nothing was assigned.
     */
    public Data[] data = new Data[0];

    public Long time;


    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public String tagname = "";
        public String tagrank = "";//1表示显示群内群成员，0则不显示
        public userlist[] userlist = new userlist[0];
    }

    /**
     * The lowercase class name is both the element type and the field name userlist inside Data.
     */
    public static class userlist implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mobile1 = "";
        public String mobile2 = "";
        public String tel1 = "";
        public String tel2 = "";
        public String fax = "";
        public String coaddr = "";
        public String cowebs = "";
        public String logopic = "";
        public String pic = "";
        public String weixin = "";
        public String qq = "";
        public String email = "";
        public String enrollid = "";
        public String meetid = "";
        public String enrolluid = "";
        public String yxuid = "";
        public String enrollname = "";
        public String enrollcompany = "";
        public String enrollpos = "";
        public String enrollcreatedt = "";
        public String status = "";
        public String phone = "";
        public String areaname = ""; //--标准行政区域-区
        //****************************************

        /**
         * 官微相关字段
         */
        public String url = "";
        public String carduuid = "";
        public String cardpic = "";
        public String _namepy = "";//--成员按照首个字的拼音首字母进行排序（例：_namepy=A）,没有字母则为#;
        public Integer _sortid = 0;//--成员按照首个字的拼音首字母进行排序（例：_sortid=1）,用于排序使用(在bo中加入SortID方法，拼音转为ASCII编码);
        public boolean publisher = false;
        //该字段用于标记是否灰显名片
        public boolean _needGray = false;
        /**
         * 用户取消签到后，标记是否需要灰显
         */
        public boolean _deleteNeedGray = false;

    }


}
