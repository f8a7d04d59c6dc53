/*
 * Response body pairing a total visit count with the list of visit detail entries.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

import java.util.List;

public class RtHunterSeeList {
    public int totalcount;
    public List<HunterSeeDetailModel> visitinfo;
}
