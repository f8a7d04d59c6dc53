/*
 * Response holding a list of meeting notices; each nested data entry carries a notice id, meeting
 * id, creation time and text.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

public class RtMeetNoticeList extends RtBase {

    private static final long serialVersionUID = 1L;
    /**
     * The field and the nested class share the name data; the type refers to the class. The array
     * starts empty.
     */
    public data[] data = new data[0];

    public static class data implements Serializable {
        private static final long serialVersionUID = 1L;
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

}
