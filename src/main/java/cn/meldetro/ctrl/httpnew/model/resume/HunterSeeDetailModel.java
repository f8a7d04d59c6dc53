/*
 * Detail fields for one entry, all held as strings that start empty; even count-like fields such
 * as casecount are strings, so any numeric use needs parsing.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

public class HunterSeeDetailModel {

    public String spyid = "";
    public String cname = "";
    public String fullheadpath = "";
    public String position = "";
    public String casecount = "";
    public String spyrank = "";
    public String area = "";
    public String workyear = "";
    public String readstatus = "";
    public String visitcvdate = "";
    public String authstatus = "";


}
