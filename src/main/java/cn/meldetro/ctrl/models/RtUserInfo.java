/*
 * Response with a status code, a time and an array of Data records. Each record holds contact
 * details, the fields of one meeting enrollment and an array of labels. The label class and the
 * Data field that holds it share the name label.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

public class RtUserInfo extends RtBase {

    private static final long serialVersionUID = 1L;

    /**
     * result starts at 0, while time is a Long that starts null.
     */
    public int result;

    public Long time;

    /**
     * Starts as an empty array, not null.
     */
    public Data[] data = new Data[0];

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 手机1 */
        public String mobile1 = "";
        /** 手机2 */
        public String mobile2 = "";
        /** 电话1 */
        public String tel1 = "";
        /** 电话2 */
        public String tel2 = "";
        public String fax = "";
        /** 地址*/
        public String coaddr = "";
        public String cowebs = "";
        public String logopic = "";
        /** 名片在七牛的id */
        public String pic = "";
        /** 微信 */
        public String weixin = "";
        /** qq号码 */
        public String qq = "";
        public String email = "";
        /** 会议报名表 报名的id*/
        public String enrollid = "";
        /** 报名的会议id */
        public String meetid = "";
        /** 报名者id */
        public String enrolluid = "";
        /** 报名者姓名 */
        public String enrollname = "";
        /** 报名者所在公司*/
        public String enrollcompany = "";
        /** 报名者在公司的职位 */
        public String enrollpos  = "";
        /** 报名时间 */
        public String enrollcreatedt  = "";
        /** 为02时 此人存在黑名单*/
        public String status  = "";
        public String phone  = "";
        public String areaname  = "";
        public String carduuid  = "";
        public String cardpic  = "";

        /**
         * Starts as an empty array; the type names the nested label class.
         */
        public label[] label = new label[0];
    }


    /**
     * 标签表
     */
    public static class label implements Serializable{
        /**
         * Set to 2L, while Data uses 1L.
         */
        private static final long serialVersionUID = 2L;
        /** 标签id */
        public String labelid = "";
        /** 标签名字  */
        public String labelname = "";
    }

}
