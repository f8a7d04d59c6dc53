/*
 * Header record for one resume: id, date, name and privacy strings, three star counts, and a
 * selection flag.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

/**
 * 简历总的头信息
 */
public class ResumeListHeadModel extends ResumeListBaseModel {
    public String resumeid = "";  //简历id
    public String createdate = "";  //创建时间
    public String lastupdate = "";  //刷新日期
    /**
     * The three star counts start at 0 and are set separately; nothing here checks their sum.
     */
    public int fullStarCount = 0;   //实星
    public int halfStarCount = 0;   //半星
    public int emptyStarCount = 0;   //空星
    public String rsmname = "";   //简历名称
    public String openstatus = "";  //简历隐私
    public String openstatusName = "";
    public String isqpost = "";  // 是否公司发布的强制点亮简历
    public String moduledetailid = "";
    public String enresumeswitch = "";
    public String warningmessage = "";//预警信息
    /**
     * The only boolean field; it starts true, so a new header counts as selected until cleared.
     */
    public boolean _selected = true;// 圈选 默认是true

}
