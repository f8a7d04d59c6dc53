/*
 * A tag with tagid, tagname and num, all strings; its compareTo always returns 0, so ordering
 * never distinguishes two tags.
 */
package cn.meldetro.ctrl.httpnew.model.hunter;

import cn.meldetro.ctrl.models.ModBase;

public class ModTagHunter extends ModBase<ModTagHunter> {

    public String tagid = "";
    public String tagname = "";
    public String num = "";

    @Override
    public int compareTo(ModTagHunter another, int order) {
        return 0;
    }
}
