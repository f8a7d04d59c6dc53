/*
 * A page of ModSpyInfo entries in spylist with total and totalpage counts, which start at zero or
 * empty.
 */
package cn.meldetro.ctrl.httpnew.model.hunter;

import cn.meldetro.ctrl.models.ModSpyInfo;

import java.util.ArrayList;
import java.util.List;

public class RtFocusHunter {
    public int total = 0;
    public int totalpage = 0;
    public List<ModSpyInfo> spylist = new ArrayList<>();
}
