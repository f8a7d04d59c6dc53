package cn.meldetro.app.meeting.model;

import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModBase;

import java.io.Serializable;

/**
 * Schedule container; compareTo always returns 0, so sorting keeps the existing order.
 */
public class ModSchedule extends ModBase implements  DefineFace,Serializable{

    @Override
    public int compareTo(Object another, int sortType) {
        return 0;
    }

    /**
     * Empty array by default keeps loops safe when the response has no timetable.
     */
    public ScheduleInfo[] timetableinfo = new ScheduleInfo[0];

    public static class ScheduleInfo implements Serializable{

        public String timetableid = "";//Timetableid,时程ID
        public String timetabletitle = "";//时程标题
        public String meetid = "";//所属会议ID
        public String timetableinfo = "";//时程内容
        public String timetabletype = "";//时程类别ID
        public String timetablesupport = "";//时程图片URL
        public String date = "";//时程所属日期
        public String timetablestarttime = "";//时程起始时间
        public String timetableendtime = "";//时程结束时间
        /**
         * Flag fields are strings holding 0 or 1, so compare text rather than booleans.
         */
        public String issign = "";//是否已签到  false  1  true
        public String isusing = "";//是否进行抽中相关的时程  false 0  true
        public String isdistinct = "";//是否按照标签优先级，最高优先级中奖 false  0 true
        /**
         * 0 is the default layout; 1 and 2 both mean signed in, split by animation versus result
         * view.
         */
        public int showpart = 0;//控制参与布局   0  默认     1  已签到 （签到时动画展示）   2  已签到（签到后结果展示）

        /**
         * Type codes keep their leading zero; compare as strings, not parsed integers.
         */
        public static String TIME_TABLE_TYPE_COMMON = "02"; //普通类型
        public static String TIME_TABLE_TYPE_LOTTERY = "01"; //抽奖类型
    }
}
