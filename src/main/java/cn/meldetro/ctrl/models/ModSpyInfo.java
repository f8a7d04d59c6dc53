/*
 * Holds one hunter's public profile as string fields, each starting as an empty string, except
 * _collectType, which is an Integer starting at 0. So a newly built instance has no null fields.
 * Job-detail and hunter-detail responses embed it as spyinfo and spydata. Its sort hook from
 * ModBase treats every pair as equal.
 */
package cn.meldetro.ctrl.models;

public class ModSpyInfo extends ModBase<ModSpyInfo> {
    /**
     * 名字
     */
    public String cname = "";
    /**
     * 公司名字
     */
    public String company = "";
    /**
     * 行业
     */
    public String goodatindustry = "";
    /**
     * 职能
     */
    public String goodatfunc = "";
    /**
     * 头像路径
     */
    public String headpath = "";
    /**
     * 行业编码
     */
    public String goodatindustrycode = "";
    /**
     * 职能编码
     */
    public String goodatfunccode = "";
    /**
     * 猎手id
     */
    public String spyid = "";
    /**
     * 头像路径
     */
    public String fullheadpath = "";
    /**
     * 职称
     */
    public String showinfo = "";
    /**
     * 在线情况
     */
    public String online = "";
    /**
     * 职位
     */
    public String position = "";
    /**
     * 认证情况
     */
    public String authstatus = "";
    /**
     * 工作年限
     */
    public String workyearshow = "";
    /**
     * 行业
     */
    public String goodatindustryshow = "";
    /**
     * 案例数量
     */
    public String casecount = "";
    /**
     * 工作年限
     */
    public String workyear = "";
    /**
     * 地址
     */
    public String area = "";
    /**
     * 自述
     */
    public String selfintro = "";
    public String selfintrolength = "";
    /**
     * This is a plain String here. In RtJobDetail and RtHunterDetail a field of the same name
     * holds a whole ModSpyInfo.
     */
    public String spydata = "";
    /**
     * Counts such as this, casecount and resumecount are kept as text. Parse them before any
     * numeric comparison, since string order puts "10" before "9".
     */
    public String friendcount = "";
    /**
     * 简历份数
     */
    public String resumecount = "";
    public String browsehisnum = "";
    /**
     * 应聘处理率
     */
    public String applyhandlerate = "";
    /**
     * 活跃时间
     */
    public String spyactivetime = "";
    /**
     * 网易云信账号
     */
    public String yunxinid = "";
    /**
     * 动脉手机号码是否隐藏 0否 1是
     **/
    public String _hidestatus = "";
    /**
     * 猎头的123简历份数
     **/
    public String _hasresume = "";
    /**
     * 公开销假的排名榜
     **/
    public String spyrank = "";
    /**
     * 公开猎手是否解散
     **/
    public String isdestory = "";
    /**
     * 1:收藏 0:取消收藏
     **/
    public Integer _collectType = 0;
    /**
     * 1:已关注 0:未关注
     **/
    public String _focusstatus = "";
    /**
     * 1:已评价 0:未评价
     **/
    public String _userevaluatestatus = "";
    /**
     * 应聘处理耗时
     */
    public String applyhandlecosttime = "";
    /**
     * 回复信息匹配率
     */
    public String resendmsgrate = "";
    /**
     * 回复信息匹配耗时
     */
    public String resendmagcosttime = "";

    /**
     * Returns 0 for any other instance and any sort code, so every pair compares equal. A stable
     * sort leaves a list of these in its incoming order.
     */
    @Override
    public int compareTo(ModSpyInfo another, int sort) {
        return 0;
    }
}
