package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.db.CompareInterface;

/**
 * 表名: Meeting
 * <p/>
 * 字段名 意义 备注
 * mtid 会议id PK
 * title 会议标题
 * start_at 会议开始时间
 * end_at 会议结束时间
 * location 会议地址
 * status 会议状态
 * logo_path 会议图片
 * type 会议类型 01: 推荐会议, 02: 报名会议
 * create_at 会议发布时间
 * meet_date 会议日期
 * meetinfo 会议简介
 * enrollstatus 是否报名
 */
public class ModMeeting extends ModBase<ModMeeting> implements CompareInterface<ModMeeting> {
    /**
     * Type codes for meetings: "01" recommended, "02" enrollment.
     */
    public static final String TYPE_RECOMM_MEETING = "01";
    public static final String TYPE_ENROLL_MEETING = "02";
    /**
     * Status codes kept as strings; note "01" is in progress and "02" comes before it in
     * declaration only.
     */
    public static final String STATUS_COS = "02";
    public static final String STATUS_ING = "01";
    public static final String STATUS_FIN = "03";
    public static final String STATUS_CLS = "04";
    /**
     * 按mtid 排序
     */
    public static final int ORDER_BY_MTID = 0;
    public static final int ORDER_BY_NOTE_TIME = 1;

    private static final long serialVersionUID = 1L;
    public String mtid = "";
    public String title = "";
    public String start_at = "";
    public String end_at = "";
    public String location = "";
    public String status = "";
    public String logo_path = "";
    public String type = "";
    public String create_at = "";
    public String meet_date = "";
    public String enrollcount = "";
    /**
     * 签到总人数
     */
    public String qrcodecount = "";
    public String meetshowenroll = "";
    public String meetshowenrollinfo = "";
    public String meetspon = "";
    public String meetsponintro = "";
    public String meetcreateid = "";
    /**
     * 头像链接
     */
    public String meetlogourl = "";
    /**
     * 头像
     */
    public String meetlogo = "";
    /**
     * 头像Id
     */
    public String meetlogoId = "";
    /**
     * 会议简介
     */
    public String meetinfo = "";
    /**
     * 是否报名
     */
    public String enrollstatus="";
    /**
     * 是否需要签到
     */
    public String qrcodestatus="";

    /**
     * Orders by mtid string only, whatever sortType is; a null argument sorts before this one.
     */
    @Override
    public int compareTo(ModMeeting p, int sortType) {
        if (p == null) {
            return 1;
        }
        return mtid.compareTo(p.mtid);
    }

    @Override
    public boolean onCompare(ModMeeting mem, ModMeeting newMeet) {
        return mem.mtid.equals(newMeet.mtid);
    }

}
