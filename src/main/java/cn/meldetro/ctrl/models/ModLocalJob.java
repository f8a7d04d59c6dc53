/*
 * A reduced record of a viewed job posting with ten fields of ModJob. Static converters copy
 * between the two classes in each direction, and compareTo lists the latest looktime first.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

/**
 * 本地查看过微聘职位Model
 */
public class ModLocalJob extends ModBase<ModLocalJob> implements Serializable {
    public static final int ORDER_BY_TIME = 1;
    private static final long serialVersionUID = 1L;

    /**
     * 微聘职位编号
     */
    public String caseid = "";
    /**
     * 职位名称
     */
    public String casename = "";
    /**
     * 工作地区
     */
    public String area = "";
    /**
     * 公司名称
     */
    public String companyname = "";
    /**
     * 工作年限
     */
    public String workyear = "";
    /**
     * 学历要求
     */
    public String degree = "";
    /**
     * 公司性质 1-国营及国营控股 2-合资及合资控股 3-外资及外资控股 4-私营及私营控股 5-股份制企业及股份制控股 6-集体所有 7-个体经营 8-其他
     */
    public String companytype = "";
    /**
     * 是否是集好聘的职位
     */
    public Integer isjycase = 1;
    /**
     * 薪酬代码
     */
    public String casesalary = "";
    /**
     * 查看时间
     */
    public Long looktime = 0L;


    /**
     * Copies caseid, casename, area, companyname, workyear, companytype, isjycase, degree,
     * casesalary and looktime. job must be non-null because its fields are read directly.
     */
    public static ModLocalJob changeToLocalJob(ModJob job) {
        ModLocalJob localJob = new ModLocalJob();
        localJob.caseid = job.caseid;
        localJob.casename = job.casename;
        localJob.area = job.area;
        localJob.companyname = job.companyname;
        localJob.workyear = job.workyear;
        localJob.companytype = job.companytype;
        localJob.isjycase = job.isjycase;
        localJob.degree = job.degree;
        localJob.casesalary = job.casesalary;
        localJob.looktime = job.looktime;
        return localJob;
    }

    /**
     * Rebuilds a ModJob from the same ten fields; all other ModJob fields keep their initial
     * values. For example, casetag stays an empty array and lon stays 0.0.
     */
    public static ModJob changeToJob(ModLocalJob localJob) {
        ModJob job = new ModJob();
        job.caseid = localJob.caseid;
        job.casename = localJob.casename;
        job.area = localJob.area;
        job.companyname = localJob.companyname;
        job.workyear = localJob.workyear;
        job.companytype = localJob.companytype;
        job.isjycase = localJob.isjycase;
        job.degree = localJob.degree;
        job.casesalary = localJob.casesalary;
        job.looktime = localJob.looktime;
        return job;
    }

    @Override
    public int compareTo(ModLocalJob another, int mode) {
        if (another == null)
            return 1;

        // Reversed Long.compareTo puts the larger looktime first. Both boxed values must be
        // non-null; each starts at 0L.
        return another.looktime.compareTo(looktime);
    }
}
