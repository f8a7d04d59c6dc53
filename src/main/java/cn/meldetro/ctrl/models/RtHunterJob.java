/*
 * Paged job list that does not extend RtBase. Its totals are Integers that stay null until set.
 */
package cn.meldetro.ctrl.models;

import java.util.ArrayList;
import java.util.List;

public class RtHunterJob {
    public List<ModJob> caselist = new ArrayList<>();

    public Integer totalpage;
    public Integer totalcount;
}
