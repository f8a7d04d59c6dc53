/*
 * A page of ModEvaluationHunter records with total and totalpage counts; the list starts empty.
 */
package cn.meldetro.ctrl.httpnew.model.hunter;

import java.util.ArrayList;
import java.util.List;

public class RtEvaluationHunter {
    public int total = 0;
    public int totalpage = 0;
    public List<ModEvaluationHunter> mgrlist = new ArrayList<>();
}
