/*
 * A ModTagHunter list with its total; the list starts empty and total starts at 0.
 */
package cn.meldetro.ctrl.httpnew.model.hunter;

import java.util.ArrayList;
import java.util.List;

public class RtTagHunter {
    public int total = 0;
    public List<ModTagHunter> taglist = new ArrayList<>();
}
