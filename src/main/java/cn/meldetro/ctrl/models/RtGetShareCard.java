/*
 * Shared-card response in which cards is an array of Cards, each a full business-card record. A
 * record covers name, duty, company, phones, emails, chat ids, the website and address,
 * coordinates, and front and back images with their states and angles. It also carries sharing and
 * edit markers. Most fields are Strings defaulting to empty, so coordinates and times must be
 * parsed before use. The angles are Integers starting at 0, and opentime is a primitive long.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

public class RtGetShareCard extends RtBase {


    private static final long serialVersionUID = 1L;
    /**
     * result and time are redeclared here, which hides RtBase's Integer result and Long time.
     * Reading through an RtBase reference reaches the base fields, not these.
     */
    public int result;
    public Long time;
    /**
     * Starts empty, so a response without cards can be iterated without a null check.
     */
    public Cards cards[] = new Cards[] {};

    /**
     * Implements Serializable itself, because a nested type is not covered by the outer class
     * being Serializable.
     */
    public static class Cards implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 姓名
         **/
        public String name = "";
        /**
         * 职务
         **/
        public String duty = "";
        /**
         * 公司
         **/
        public String coname = "";

        /**
         * 名片创建时间
         **/
        public String createtime = "";

        /**
         * 名片更新时间
         **/
        public String updatetime = "";

        /**
         * 手机
         **/
        public String mobile1 = "";

        /**
         * 手机2
         **/
        public String mobile2 = "";
        /**
         * 电话
         **/
        public String tel1 = "";

        /**
         * 电话2
         **/
        public String tel2 = "";

        /**
         * 传真
         **/
        public String fax = "";
        /**
         * 邮箱
         **/
        public String email1 = "";

        /**
         * 邮箱2
         **/
        public String email2 = "";

        /**
         * 微信
         **/
        public String weixin = "";
        /**
         * QQ号
         **/
        public String qq = "";
        /**
         * 公司网址
         **/
        public String cowebs = "";
        /**
         * 公司地址
         **/
        public String coaddr = "";

        /**
         * 经度
         **/
        public String longitude = "";

        /**
         * 纬度
         **/
        public String latitude = "";

        /**
         * 行业
         **/
        public String fields = "";

        /**
         * 名片正面公司logo,可空 是指该logo存储在图片服务器上的相对地址
         **/
        public String logopic = "";
        /**
         * 名片正面图片
         **/
        public String pic = "";

        /**
         * 名片反面图片
         **/
        public String picb = "";

        /**
         * 正面图状态
         **/
        public String picstatus = "";
        /**
         * 反面图状态
         **/
        public String picbstatus = "";
        /**
         * 时间轴时间日期
         **/
        public String carddate = "";
        /**
         * 正面图角度
         **/
        public Integer picangle = 0;

        /**
         * 裁剪角度
         **/
        public Integer piccutangle = 0;

        /**
         * 反面图角度
         **/
        public Integer picbangle = 0;

        /**
         * 反面图裁剪角度
         **/
        public Integer picbcutangle = 0;

        /**
         * 分享时间
         **/
        public long opentime = 0;

        /**
         * 名片id
         **/
        public String cid = "";

        /**
         * 1 已存
         **/
        public String operation = "";
        /**
         * 拒绝原因
         **/
        public String audit = "";

        /**
         * 公司关键词
         **/
        public String cokeys = "";


        /***1 已存*/
        public String edit = "";

    }
}
