/*
 * Response carrying an array of meeting records, which start empty. The nested Meeting holds the
 * same kind of details as the standalone Meeting class, but its start and end times are Long
 * values, not strings. It also adds a document list, coordinates, the user's early sign-in state
 * and a web link.
 */
package cn.meldetro.app.meeting.model;

import cn.meldetro.ctrl.models.RtBase;

import java.io.Serializable;

/**
 * @desc 会议实体返回类
 *
 */
public class RtMeeting extends RtBase {

    public Meeting[] data = new Meeting[0];

    public static class Meeting implements Serializable{

        private static final long serialVersionUID = 1L;

        public String meetid = "";
        public String meettitle = "";          // 会议主题
        public String meetaddress = "";        // 地址
        /**
         * These times are boxed Long values that start at 0L, so code that compares them must
         * allow for null if a null is ever assigned.
         */
        public Long meetshowstarttime = 0L;  // 会议开始时间
        public Long meetshowendtime = 0L;    // 会议结束时间
        public String meetcreatedt = "";
        public String enrollcount = "";        // 已签到数量
        public String qrcodecount = "";        // 总人数
        public String qrcodestatus = "";        // 客户端使用,没有用了,签到数量统计 已签到数/总数 无小于零的情况
        public String meetbackgroundurl = "";    // 背景图URL
        public String meetbackgroundurlId = "";
        public String meetdate = "";           // 会议创建时间
        public String status = "";             // 状态  Status（2-会议正在开始，1-未开始，3-已结束）【旧版】
        public String meetshowenrollinfo = "";
        public String meetshowenroll = "";     // 签到是否显示
        public String meetspon = "";           // 会议主办方名称
        public String meetsponintro = "";      // 会议主办简单描述
        public String meetcreateid = "";
        public String meetlogourl = "";        // 会议LOGO图URL
        public String meetlogo = "";
        public String meetlogoId = "";
        public String meetinfo = "";           // 会议简介
        /**
         * This array has no initializer, unlike the other arrays, so it is null until assigned;
         * check it before iterating.
         */
        public UploadPic[] meetinfourl;        // 会议文档介绍
        // 新版 会议经度
        public double longitude;

        // 新版 会议纬度
        public double latitude;
        // 新版 用户是否提前签到过当前会议，0否，其他是
        public String enrollstatus = "";
        // 新版 用户提前签到当前会议时提交的姓名
        public String enrollname = "";
        // 新版 用户提前签到当前会议时提交的UID
        public String enrolluid = "";
        // 网站链接
        public String h5url = "";
    }
}
