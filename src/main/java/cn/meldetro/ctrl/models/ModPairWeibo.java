package cn.meldetro.ctrl.models;

import gao.arraylist.MultipleComparable;

import java.io.Serializable;

/**
 * Pairing of a card (cid) with a weibo user (wid); flg 1 once the pairing is confirmed, type 1 for
 * a pair made on the phone.
 */
public class ModPairWeibo implements MultipleComparable<ModPairWeibo>, Serializable {
    private static final long serialVersionUID = 1L;

    public String cid = "";
    public Long wid = 0L;
    public Integer flg = 0;
    public Integer type = 0;
    public String name = "";
    public String avatar = "";
    public Integer vflg = 0;
    public String vreason = "";
    public String desc = "";

    @Override
    public int compareTo(ModPairWeibo another, int sort) {
        if (another == null)
            return 1;
        int compare = cid.compareTo(another.cid);
        if (compare == 0)
            compare = wid.compareTo(another.wid);
        return compare;
    }
}
