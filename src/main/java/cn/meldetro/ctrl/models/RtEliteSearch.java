/*
 * Search response with a page count, a match string, the jobs found and their case ids.
 */
package cn.meldetro.ctrl.models;

public class RtEliteSearch extends RtBase {


    public int totalpage;

    public String matchcase;

    public ModJob[] caselist = new ModJob[]{};

    public String[] caseid = new String[]{};


}
