/*
 * Holds a schedule as an array of ScheduleInfo entries. Each entry has string fields, and its
 * flags use "00" and "01".
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

public class ModSchedule extends ModBase implements DefineFace, Serializable {

    /**
     * Starts as an empty array, not null.
     */
    public ScheduleInfo[] timetableinfo = new ScheduleInfo[0];

    /**
     * Always returns 0, so every schedule ranks equal under any sort type.
     */
    @Override
    public int compareTo(Object p, int sortType) {
        return 0;
    }

    public static class ScheduleInfo implements Serializable {
        public String timetableid = "";
        public String timetabletitle = "";
        public String meetid = "";
        public String timetableinfo = "";
        /**
         * 议程类型
         * 01: 资讯 02: 活动 03: 福利
         */
        public String timetabletype = "";
        public String timetablesupport = "";
        /**
         * 日程时间
         */
        public String date = "";
        /**
         * 此用户是否签到了
         * 00: 否  01: 是
         */
        public String issign = "";
        /**
         * 此日程是否启用 00: 否 01: 是
         */
        public String isusing = "";
        /**
         * 是否允许重复签到 00: 否 01: 是
         */
        public String isdistinct = "";
    }
}
