/*
 * Describes a job posting the user has viewed. Most attributes are kept as strings, and several
 * are paired with a code field, such as area with areacode and degree with degreecode. compareTo
 * ignores mode and puts the most recently viewed posting first by looktime. ModLocalJob copies ten
 * of these fields into a smaller record and back, leaving every other field at its initial value.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

/**
 * 查看过微聘职位Model
 */
public class ModJob extends ModBase<ModJob> implements Serializable {
    public static final int ORDER_BY_TIME = 1;
    private static final long serialVersionUID = 1L;

    public String caseid = "";
    public String spyid = "";
    public String casename = "";
    public String caseename = "";
    public String area = "";
    public String jobsalary = "";
    public String companyname = "";
    public String companyename = "";
    public String coid = "";
    public String jyindustrycode = "";
    public String casekeyword = "";
    public String caseinfo = "";
    public String caseeinfo = "";
    /**
     * Starts as an empty array rather than null, so a default instance can be looped over without
     * a null check.
     */
    public String[] casetag = new String[0];
    public String spyname = "";
    public String spycompany = "";
    public String spyinfo = "";
    public String updatedate = "";
    public String isspycase = "";
    public String status = "";
    public String ehirestatus = "";
    public String confirmdate = "";
    public String issuedate = "";
    public String divcode = "";
    public String isauction = "";
    public String workyear = "";
    public String ehireworkyear = "";
    public String degree = "";
    public String address = "";
    public String companytype = "";
    public String companysize = "";
    public String companylevel = "";
    public String reportto = "";
    public String subcount = "";
    public String isfulltime = "";
    public String language = "";
    public String agefrom = "";
    public String ageto = "";
    public String major = "";
    /**
     * The coordinates start at 0.0 rather than null, so unboxing a default instance does not fail.
     */
    public Double lon = 0.0;
    public Double lat = 0.0;
    public String postchannel = "";
    public String casesalary = "";
    public String ehiresalarycode = "";
    public String divname = "";
    public String industryname = "";
    /**
     * Defaults to 1; ModLocalJob carries this value across both conversions.
     */
    public Integer isjycase = 1;
    public String industry = "";
    public String areacode = "";
    public String divcodecode = "";
    public String degreecode = "";
    public String companytypecode = "";
    public String companysizecode = "";
    public String industrycode = "";
    public String majorcode = "";
    public String ehireworkyearcode = "";
    public String companyintro = "";
    public String age = "";
    public String companyinfo = "";
    public String showmap = "";
    public String companylogo = "";
    public String postdate = "";
    public String readstatus = "";
    /**
     * 是否已读
     */
    public boolean _read = false;

    /**
     * 快速筛选条件-职位收藏状态
     */
    public Integer _collectType = 0;

    /**
     * 是否有投递过简历标识 0没有投过
     */
    public String _hasresume = "";

    /**
     * 暂 凑
     */
    public String salary = "";
    /**
     * 暂 凑
     */
    public String areaname = "";
    public Long looktime = 0L;


    @Override
    public int compareTo(ModJob another, int mode) {
        if (another == null)
            return 1;

        // Comparing the other entry against this one gives descending order. For example, looktime
        // 500 against 300 yields -1, so the 500 entry comes first. A null other sorts ahead.
        return Long.compare(another.looktime, looktime);
    }

}
