/*
 * Holds shared key strings, module names, dictionary type names and salary codes for the resume
 * pickers, plus two helpers that build display strings. makeDictString joins arguments with
 * trailing commas. listChangeToString converts ResumeItem entries into ResumeOneDict entries in a
 * caller's list and returns their values joined for display.
 */
package cn.meldetro.app.resume.util;

import cn.meldetro.ctrl.httpnew.model.resume.ResumeItem;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;

import java.util.List;

public class DictUtil {

    /**
     * Choice mode values: 1 for a single choice and 2 for multiple choices.
     */
    public static final int single_choose = 1;
    public static final int more_choose = 2;

    public static final String choose_item = "choose_item";
    public static final String choose_type = "choose_type";
    public static final String choose_child = "choose_child";
    public static final String choose_action = "choose_action";
    public static final String save_action = "save_action";
    public static final String return_action = "return_action";
    public static final String choose_hot_area = "choose_hot_area";

    public static final String tag = "tag";
    public static final String dict = "dict";
    public static final String content = "content";
    /**
     * Unlike most keys here, these two values differ from their field names: "title" and "data".
     */
    public static final String detail_title = "title";
    public static final String detail_data = "data";
    public static final String job_describe = "job_describe";
    public static final String duty_description = "duty_description";
    public static final String dict_type = "dict_type";
    public static final String from_page = "from_page";
    public static final String infor = "infor";

    /**
     * These values are the module names AreaUtil compares against, and "intention" also equals
     * ModuleNameFace.intention.
     */
    public static final String model_name = "intention";
    public static final String personal_name = "personal";

    public static final String area = "area";
    public static final String degree = "degree";
    public static final String cert = "cert";
    public static final String jobstatus = "jobstatus";
    /**
     * The value "professionindtype" differs from the field name.
     */
    public static final String professiontype = "professionindtype";
    public static final String indtype = "indtype";
    public static final String functype = "functype";
    public static final String salarytype = "salarytype";
    public static final String dict_model = "dict_model";
    /**
     * The dict type for which AreaUtil clears the hot cities' child items.
     */
    public static final String hukou = "hukou";
    public static final String ability = "ability";
    public static final String seektype = "seektype";
    public static final String activity = "activity";

    public static final String seektypeforwork = "seektypeforwork";
    public static final String salarystr = "salarystr";
    public static final String yearsalary = "yearsalary";
    public static final String monthsalary = "monthsalary";

    public static final String entertime = "entertime";
    public static final String funtype = "funtype";
    public static final String performance = "performance";
    public static final String resign = "resign";

    public static final String workarea = "workarea";
    public static final String cosize = "cosize";
    public static final String cotype = "cotype";
    public static final String othercontact = "othercontact";

    public static final String project_description = "project_description";
    public static final String abilitylanguage = "abilitylanguage";
    public static final String major = "major";
    public static final String appraisal = "appraisal";

    public static final String marriage = "marriage";
    public static final String politics = "politics";

    /**
     * Salary period codes, which are not in length order: month 1, hour 2, day 3, year 4.
     */
    public static final String SALARY_DAY = "3";
    public static final String SALARY_HOUR = "2";
    public static final String SALARY_MONTH = "1";
    public static final String SALARY_YEAR = "4";

    /**
     * A comma follows every argument, including the last: ("a", "b") gives "a,b,". With no
     * arguments the result is "", and a null argument is appended as "null".
     */
    public static String makeDictString(String... strs) {
        StringBuilder builder = new StringBuilder();
        for (String str : strs) {
            builder.append(str).append(",");
        }
        return builder.toString();
    }

    /**
     * Rebuilds mMoreDict from mMoreList, copying item into value and itemcode into code. Returns
     * the items joined by a full-width comma with none after the last: ["x", "y"] gives "x，y". For
     * a null or empty mMoreList, mMoreDict is left untouched and "" is returned. mMoreDict must be
     * non-null whenever mMoreList has entries.
     */
    public static String listChangeToString(List<ResumeOneDict> mMoreDict, List<ResumeItem> mMoreList) {
        StringBuffer buffer = new StringBuffer();
        if (mMoreList != null && mMoreList.size() > 0) {
            mMoreDict.clear();
            // The single-entry branch gives the same result as the loop would with one element.
            if (mMoreList.size() > 1) {
                for (int i = 0; i < mMoreList.size(); i++) {
                    ResumeItem item = mMoreList.get(i);
                    ResumeOneDict child = new ResumeOneDict();
                    child.value = item.item;
                    child.code = item.itemcode;
                    mMoreDict.add(child);
                    if (i < mMoreList.size() - 1) {
                        buffer.append(item.item + "，");
                    } else {
                        buffer.append(item.item);
                    }
                }
            } else {
                ResumeOneDict child = new ResumeOneDict();
                child.value = mMoreList.get(0).item;
                child.code = mMoreList.get(0).itemcode;
                mMoreDict.add(child);
                buffer.append(mMoreList.get(0).item);
            }
            return buffer.toString();
        } else
            return "";
    }
}
