/*
 * Search result carrying RtSpyInfo users and paging strings. Unlike the other result types here,
 * userlist and isempty have no initialiser and start null, and totalpage starts at 0.
 */
package cn.meldetro.ctrl.httpnew.model.elite;

import cn.meldetro.ctrl.models.RtSpyInfo;

import java.util.List;

public class RtSearchHunter{
    public String srchpage = "";
    public String searchtype = "";
    public String curr_page = "";
    public String result = "";
    public int totalpage;
    public List<RtSpyInfo> userlist;
    public String isempty;
}
