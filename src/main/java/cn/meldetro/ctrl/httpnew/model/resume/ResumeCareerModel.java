/*
 * Career-intention record built on ModBase and implementing ResumeListType, with its own type
 * field defaulting to 12. It holds coded fields beside _str text fields and an expectindustryList
 * of ResumeItem entries that starts empty. The two inner references, itemList and
 * salaryTypeModule, start null and must be assigned before use.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

import cn.meldetro.app.resume.model.ResumeListType;
import cn.meldetro.ctrl.models.ModBase;

import java.util.ArrayList;
import java.util.List;

public class ResumeCareerModel extends ModBase<ResumeCareerModel> implements ResumeListType {

    /**
     * compareTo ignores its order argument, so passing ORDER_BY_TIME does not change the result.
     */
    public static final int ORDER_BY_TIME = 0;

    /**
     * Defaults to 12, the same value as ResumeListBaseModel.type, so both kinds of model report
     * the same type unless it is changed.
     */
    public int type = 12;
    public String intentionid = "";
    public String confirm = "";
    public String seektype_str = ""; //求职类型
    public String expectindustry_str = ""; //期望行业
    public String expectfunc_str = "";  //期望职位
    public String expectarea_str = ""; //期望地点
    public String yearsalary_str = ""; //年收入
    public String monthsalary_str = ""; //月收入

    public String expectfunc = "";  //期望职位
    public String expectarea = ""; //期望地点
    public String expectfuncname = ""; //期望职位
    public String expectindustry = "";  //期望行业
    public String inputsalary = ""; //薪金
    public String expectsalary = ""; //期望薪水
    public String salarytype = ""; //薪金种类
    public String salary_str = "";
    /**
     * Starts empty, unlike itemList and salaryTypeModule below, which start null.
     */
    public List<ResumeItem> expectindustryList = new ArrayList<>();    //期望行业
    public String seektype = "";  //求职意向
    public String createdate = "";

    public String _expectsalaryfrom = "";
    public String _expectsalaryto = "";

    //BEGIN of inner def item
    public List<ResumeCareerModel> itemList;
    public ResumeSalaryType salaryTypeModule;
    //END of inner def item

    @Override
    public int compareTo(ResumeCareerModel another, int order) {
        // A null argument returns 1, placing this instance after it; every non-null argument
        // compares equal with 0, whatever the order value.
        if (another == null) {
            return 1;
        }
        int result;
        result = 0;
        return result;
    }

}
