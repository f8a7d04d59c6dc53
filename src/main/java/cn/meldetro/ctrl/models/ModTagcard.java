/*
 * Links one tag to one card by their ids. compareTo orders links by tagid and then by cid, and
 * ranks any instance above null.
 */
package cn.meldetro.ctrl.models;

public class ModTagcard extends ModBase<ModTagcard> {
    private static final long serialVersionUID = 1L;

    public final static int ORDER_BY_TAGCARD_ID = 0;

    public String tagid = "";

    public String cid = "";

    @Override
    public int compareTo(ModTagcard another, int sort) {
        if (another == null)
            return 1;
        else {
            int compare = tagid.compareTo(another.tagid);
            if (compare == 0)
                compare = cid.compareTo(another.cid);
            return compare;
        }
    }
}
