/*
 * Work-history entry extending ResumeListBaseModel, with every field a string that starts empty.
 * The coded fields worktype, workfunc, workindustry, companysize and companytype each sit beside a
 * _str field, and each pair should be updated together.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

public class ResumeWorkModel extends ResumeListBaseModel {

    //BEGIN of work
    public String workid = "";
    public String ccompname = "";
    public String timefrom = "";
    public String timeto = "";
    public String cposition = "";   //职位
    public String cdepartment = "";  //部门名称
    public String cworkdescribe = "";  //工作描述
    public String worktype = "";  //工作性质
    public String worktype_str = "";
    public String reportperson = "";  //汇报人
    public String creportboss = "";  //汇报上司
    public String cleavereason = "";  //离职原因
    public String cscore = "";  //业绩
    public String isoverseas = "";
    /**
     * _timeto is a separate string from timeto; nothing here keeps the two in step.
     */
    public String _timeto = "";

    public String workfunc_str = "";   //工作职责
    public String workfunc = "";

    public String workindustry_str = "";
    public String workindustry = "";

    public String companysize_str = ""; //公司规模
    public String companysize = "";

    public String companytype_str = "";
    public String companytype = "";

}
