/*
 * Holds a label (group) response as an array of Data entries. Each entry repeats Label's fields,
 * except that its members arrive as a ModelAttendee array instead of a list of Card.
 */
package cn.meldetro.app.meeting.nimui.models;

import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.ctrl.models.RtBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签（群）之TeamInfo
 */
public class TeamLabel extends RtBase {
    public Data[] data = new Data[0];

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public String labelid = "";
        public String meetid = "";
        public String labelname = "";
        public String username = "";
        public String usercount = "";
        public String show = "";
        public String tagtypeid = "";
        /**
         * 1：坐席
         * 2：会话
         * 3：签到
         * 4:自定义
         *
         * @see #TYPE_CHAT #TYPE_SIGN #TYPE_SIT
         */
        public String type = "";
        /**
         * Defaults to an empty array, while uidarr has no initializer and stays null until
         * assigned.
         */
        public ModelAttendee[] userlist = new ModelAttendee[0];
        public boolean tomessage;
        public List<String> uidarr;
        public String groupid = "";
        public String teamType = "";
        public String teamIcon = "";
        public List<String> yx_add = new ArrayList<>();
        public List<String> yx_del = new ArrayList<>();
        public boolean nameChange = false;

        //标签类型（群）
        public static final String TYPE_CHAT = "2";

        /**
         * These constants repeat the values in Label, so a type or show code read here compares
         * equal against either set.
         */
        public static final String TYPE_SIGN = "3";

        public static final String TYPE_SIT = "1";

        public static final String TYPE_CUSTOM = "4";
        //是否显示在群组列表
        public static final String SHOW = "1";

        public static final String NOT_SHOW = "0";
    }
}
