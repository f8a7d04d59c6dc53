/*
 * Dictionary of option lists for the resume forms, stored as a tree. Parent entries hold Child
 * lists and Child entries hold ResumeOneDict lists, so funtype and major are three levels deep
 * while indtype, cert, professionindtype and abilitylanguage are two. area and hukou split Child
 * lists into hotcities and cities. Every list and both Area objects start empty, so iterating a
 * fresh instance does nothing rather than throwing.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RtDict implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * area and hukou are separate Area instances, so filling one leaves the other empty.
     */
    public Area area = new Area();
    public Area hukou = new Area();
    /**
     * funtype and major use Parent and reach three levels, while the Child lists beside them stop
     * at two.
     */
    public List<Parent> funtype = new ArrayList<>();   //职能
    public List<Child> indtype = new ArrayList<>();    //行业
    public List<Parent> major = new ArrayList<>();    //专业
    public List<Child> cert = new ArrayList<>();    //证书
    public List<Child> professionindtype = new ArrayList<>();    //专业行业
    public List<Child> abilitylanguage = new ArrayList<>();    //语言
    public List<ResumeOneDict> jobstatus = new ArrayList<>();    //求职状态
    public List<ResumeOneDict> marriage = new ArrayList<>();    //婚姻状态
    public List<ResumeOneDict> politics = new ArrayList<>();    //政治身份
    public List<ResumeOneDict> degree = new ArrayList<>();    //学历
    public List<ResumeOneDict> salarytype = new ArrayList<>();    //期望薪水类型
    public List<ResumeOneDict> yearsalary = new ArrayList<>();
    public List<ResumeOneDict> monthsalary = new ArrayList<>();
    public List<ResumeOneDict> seektype = new ArrayList<>();    //求职意向
    public List<ResumeOneDict> seektypeforwork = new ArrayList<>();
    public List<ResumeOneDict> entertime = new ArrayList<>();    //到岗时间
    public List<ResumeOneDict> ability = new ArrayList<>();    //语言程度
    public List<ResumeOneDict> cosize = new ArrayList<>();    //公司规模
    public List<ResumeOneDict> cotype = new ArrayList<>();    //企业性质
    public List<ResumeOneDict> salarystr = new ArrayList<>();    //薪水范围
    public List<ResumeOneDict> functype = new ArrayList<>();    //职能
    public List<ResumeOneDict> workarea = new ArrayList<>();    //工作地点

    /**
     * Top level of a three-level entry: code, value and evalue strings plus Child items. Java
     * serialization of an instance also needs every nested Child and ResumeOneDict to be
     * serializable.
     */
    public static class Parent implements Serializable {
        public String code = "";
        public String value = "";
        public String evalue = "";
        public List<Child> item = new ArrayList<>();
    }

    /**
     * Has the same three strings as Parent, but its items are ResumeOneDict leaves, which end the
     * tree.
     */
    public static class Child implements Serializable {
        public String code = "";
        public String value = "";
        public String evalue = "";
        public List<ResumeOneDict> item = new ArrayList<>();
    }

    /**
     * hotcities and cities are independent lists; nothing here keeps them disjoint or in step.
     */
    public static class Area implements Serializable {
        private static final long serialVersionUID = 1L;
        public List<Child> hotcities = new ArrayList<>();
        public List<Child> cities = new ArrayList<>();
    }
}
