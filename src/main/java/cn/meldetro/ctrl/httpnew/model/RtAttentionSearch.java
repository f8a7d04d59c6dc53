/*
 * Holds one search result: a ModJob list that starts empty, a recommendcaselist string and a
 * totalpage count starting at 0.
 */
package cn.meldetro.ctrl.httpnew.model;

import cn.meldetro.ctrl.models.ModJob;

import java.util.ArrayList;
import java.util.List;

public class RtAttentionSearch {

    public List<ModJob> list = new ArrayList<ModJob>();
    public String recommendcaselist;
    public int totalpage = 0;
}
