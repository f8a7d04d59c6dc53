/*
 * Paged hunter search response. spyidarr and idlist carry hunter and case ids, spycaselist holds
 * hunter entries, and isempty and the totals describe paging. Both lists start as empty
 * ArrayLists.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RtHunter extends RtBase {


    public boolean isempty;
    public String spyidarr;
    public int totalpage;
    public int totalcount;

    public List<SpyID> idlist = new ArrayList<>();
    public List<RtSpyInfo> spycaselist = new ArrayList<>();

    public static class SpyID implements Serializable, Cloneable {

        private static final long serialVersionUID = 1L;

        public String spyid = "";
        public String caseid = "";
    }
}
