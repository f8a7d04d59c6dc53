/*
 * Bundles company info, an RtDict of option lists and a type string, each initialised so that none
 * starts null.
 */
package cn.meldetro.ctrl.httpnew.model.company;

import cn.meldetro.ctrl.httpnew.model.resume.RtDict;

public class RtDutySelect {

    public ModCompanyInfo coinfo = new ModCompanyInfo();
    public RtDict dict = new RtDict();
    public String type = "";
}
