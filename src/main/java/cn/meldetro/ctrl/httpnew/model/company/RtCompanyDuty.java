/*
 * Pairs a total count with a ModJob list that starts empty rather than null.
 */
package cn.meldetro.ctrl.httpnew.model.company;

import cn.meldetro.ctrl.models.ModJob;

import java.util.ArrayList;
import java.util.List;

public class RtCompanyDuty {

    public int total = 0;
    public List<ModJob> caselist = new ArrayList<ModJob>();
}
