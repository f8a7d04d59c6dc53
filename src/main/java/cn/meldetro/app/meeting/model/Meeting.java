/*
 * Carries one meeting's display data as strings that default to "". The start and end times are
 * strings here, not numbers, so code that orders or compares them must parse them first.
 */
package cn.meldetro.app.meeting.model;

/**
 * @desc 会议实体类
 *
 */

public class Meeting {

    public String meetid = "";
    public String meettitle = "";          // 会议主题
    public String meetaddress = "";        // 地址
    public String meetshowstarttime = "";  // 会议开始时间
    public String meetshowendtime = "";    // 会议结束时间
    public String meetcreatedt = "";
    /**
     * enrollcount and qrcodecount are both strings, so a ratio such as 12 of 40 needs both to be
     * parsed to numbers first.
     */
    public String enrollcount = "";        // 已签到数量
    public String qrcodecount = "";        // 总人数
    public String meetbackgroundurl = "";    // 背景图URL
    public String meetbackgroundurlId = "";
    public String meetdate = "";           // 会议创建时间
    public String status = "";             // 状态  Status（3-会议正在开始，1-未开始，2-已结束）
    public String meetshowenrollinfo = "";
    public String meetshowenroll = "";     // 签到是否显示
    public String meetspon = "";           // 会议主办方名称
    public String meetsponintro = "";      // 会议主办简单描述
    public String meetcreateid = "";
    public String meetlogourl = "";        // 会议LOGO图URL
    public String meetlogo = "";
    public String meetlogoId = "";
    public String meetinfo = "";           // 会议简介
}
