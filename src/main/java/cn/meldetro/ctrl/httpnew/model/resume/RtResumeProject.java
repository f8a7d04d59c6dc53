/*
 * Project section response; both ids start empty, while content and companyList default to null.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

import java.util.List;

public class RtResumeProject {
    public ResumeProjectModel content;
    public String resumeid = "";
    public String moduleDetailId = "";
    public List<String> companyList;
}
