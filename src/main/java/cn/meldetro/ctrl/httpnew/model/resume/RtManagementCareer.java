/*
 * Response body with two career lists, both created empty rather than null, so callers can iterate
 * them right away.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

import java.util.ArrayList;
import java.util.List;

public class RtManagementCareer {
    public List<ResumeCareerModel> intentionlist = new ArrayList<>();
    public List<ResumeCareerInfoModel> current_info = new ArrayList<>();
}
