/*
 * One evaluation record held as string fields that all start empty. It extends ModBase and
 * implements its two-argument compareTo.
 */
package cn.meldetro.ctrl.httpnew.model.hunter;

import cn.meldetro.ctrl.models.ModBase;

public class ModEvaluationHunter extends ModBase<ModEvaluationHunter> {

    public String id = "";
    public String accountid = "";
    public String spyid = "";
    public String managerid = "";
    public String starnum = "";
    public String anonymous = "";
    public String remark = "";
    public String createdate = "";
    public String rn = "";

    public String starnumtext = "";
    public String userid51job = "";
    public String cname = "";
    public String position = "";
    public String gender = "";
    public String fullheadpath = "";

    /**
     * Returns 0 for every pair and ignores order, so any comparison through this method treats all
     * evaluations as equal.
     */
    @Override
    public int compareTo(ModEvaluationHunter another, int order) {
        return 0;
    }
}
