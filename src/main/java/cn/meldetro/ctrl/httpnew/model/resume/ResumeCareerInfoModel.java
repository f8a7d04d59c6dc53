/*
 * Standalone set of two code fields and their _str counterparts; it does not extend
 * ResumeListBaseModel, and all fields start empty.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

public class ResumeCareerInfoModel {
    public String current_situation = ""; //当前状态
    public String entrytime = "";  //可到岗时间
    public String current_situation_str = "";
    public String entrytime_str = "";
}
