/*
 * Project entry extending ResumeListBaseModel. It carries timefrom/timeto and starttime/endtime as
 * separate strings, none derived from another, plus accountid and resumeid.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

public class ResumeProjectModel extends ResumeListBaseModel {

    //BEGIN of project
    public String projectid = "";
    public String timefrom = "";
    public String timeto = "";
    public String cprojectname = "";   //项目名
    public String cdescribe = "";  //描述
    public String cfunction = "";  //职责
    public String ccompname = "";  //公司名
    public String starttime = "";  //开始时间
    public String endtime = "";  //结束时间
    public String accountid = "";
    public String resumeid = "";
}
