/*
 * Education entry extending ResumeListBaseModel. isoverseas starts as "0" while every other
 * string, including isfulltime, starts empty; major and degree each pair a code field with a _str
 * field.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

public class ResumeEducationModel extends ResumeListBaseModel {

    //BEGIN of edu
    public String eduid = "";
    public String timefrom = "";
    public String timeto = "";
    public String cschoolname = "";   //校名
    public String cdescribe = "";  //描述
    public String isoverseas = "0";
    public String isfulltime = ""; //是否全日制

    public String cmajordes = "";
    public String major_str = "";
    public String major = "";
    public String degree_str = "";  //学历
    public String degree = "";  //学历

}
