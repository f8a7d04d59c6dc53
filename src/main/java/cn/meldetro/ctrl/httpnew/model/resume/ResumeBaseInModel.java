/*
 * Extends ResumeListBaseModel, so it also carries type, which defaults to 12, and itemList. Most
 * option fields come as a code field such as seektype paired with a matching _str field; set both
 * together so they do not disagree.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

public class ResumeBaseInModel extends ResumeListBaseModel {

    public String seektype = "";
    public String seektype_str = "";
    public String expectsalary = "";
    public String expectindustry = "";
    public String expectindustry_str = "";
    public String expectfunc = "";
    public String expectfunc_str = "";
    public String expectarea = "";
    public String expectarea_str = "";
    public String resumekey = "";
    /**
     * avatar is the only field with no initialiser, so it is null until assigned; check it before
     * reading its fields.
     */
    public ResumeAvatarModel avatar;
    public String inputsalary = "";
    public String salarytype = "";
    public String salarytype_str = "";
    public String yearsalary = "";
    public String yearsalary_str = "";
    /**
     * monthsalary_str has no matching code field here, unlike yearsalary and yearsalary_str.
     */
    public String monthsalary_str = "";
    public String topfunctype_str = "";
    public String topfunctype = "";
    public String topindustry_str = "";
    public String topindustry = "";
    public String topmajor_str = "";
    public String topmajor = "";
    public String topdegree_str = "";
    public String topdegree = "";
    public String ismba = "";
    public String topposition = "";
    public String isfulltime = "";
    public String selfintro = "";
    public String expectposition = "";
    public String entrytime = "";
    public String entrytime_str = "";

}
