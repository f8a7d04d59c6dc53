/*
 * Keeps two lookup tables from integer item codes to display text: sortMap holds the longer pop_*
 * strings and sortTitle the shorter title_* strings, both filled for every code in the
 * constructor. setSortStringItem later rewrites the filter entries in both maps with contact
 * counts appended, while sort entries keep their fixed text. getShowTitle and getLabelTitle read
 * the maps directly, and getTitle maps a filter code to its *_TITLE entry in sortMap.
 */
package cn.meldetro.app.main;

import java.util.HashMap;
import java.util.Map;

public class SortUtility {
    /**
     * Sort codes 1, 2, 4 and 5 share one key space with the filter codes below, so every code in
     * the class must stay distinct or a later put overwrites an earlier label.
     */
    public final static int ITEM_TIME = 1;
    public final static int ITEM_SPELL = 2;
    public final static int ITEM_COMPANY = 4;
    public final static int ITEM_TAG = 5;
    private final String pop_item_time = "按时间排序";
    private final String pop_item_spell = "按姓名排序";
    private final String pop_item_company = "按公司排序";
    private final String pop_item_tag = "按标签排序";

    private final String title_item_time = "时间排序";
    private final String title_item_spell = "姓名排序";
    private final String title_item_company = "公司排序";
    private final String title_item_tag = "标签排序";

    /**
     * Filter codes; each has a twin in the *_TITLE group that is given the same text in both maps.
     */
    public final static int ITEM_ALL = 6;
    public final static int ITEM_HAS = 7;
    public final static int ITEM_NOT_HAS = 8;

    public final static int ITEM_ALL_TITLE = 9;
    public final static int ITEM_HAS_TITLE = 10;
    public final static int ITEM_NOT_HAS_TITLE = 11;

    private final String pop_item_all = "显示全部联系人";
    private final String pop_item_has = "有名片的联系人";
    private final String pop_item_not_has = "没有名片的联系人";

    private final String title_item_all = "全显示";
    private final String title_item_has = "有名片";
    private final String title_item_not_has = "没名片";

    /**
     * Both maps are public and mutable, so code outside the class can also change the labels.
     */
    public Map<Integer, String> sortMap = new HashMap<Integer, String>();
    public Map<Integer, String> sortTitle = new HashMap<Integer, String>();

    public SortUtility() {
        sortMap.put(ITEM_TIME, pop_item_time);
        sortMap.put(ITEM_SPELL, pop_item_spell);
        sortMap.put(ITEM_COMPANY, pop_item_company);
        sortMap.put(ITEM_TAG, pop_item_tag);
        sortMap.put(ITEM_ALL, pop_item_all);
        sortMap.put(ITEM_HAS, pop_item_has);
        sortMap.put(ITEM_NOT_HAS, pop_item_not_has);
        sortMap.put(ITEM_ALL_TITLE, pop_item_all);
        sortMap.put(ITEM_HAS_TITLE, pop_item_has);
        sortMap.put(ITEM_NOT_HAS_TITLE, pop_item_not_has);

        sortTitle.put(ITEM_TIME, title_item_time);
        sortTitle.put(ITEM_SPELL, title_item_spell);
        sortTitle.put(ITEM_COMPANY, title_item_company);
        sortTitle.put(ITEM_TAG, title_item_tag);
        sortTitle.put(ITEM_ALL, title_item_all);
        sortTitle.put(ITEM_HAS, title_item_has);
        sortTitle.put(ITEM_NOT_HAS, title_item_not_has);
        sortTitle.put(ITEM_ALL_TITLE, title_item_all);
        sortTitle.put(ITEM_HAS_TITLE, title_item_has);
        sortTitle.put(ITEM_NOT_HAS_TITLE, title_item_not_has);
    }

    /**
     * Returns null for any code that was never put, such as 3.
     */
    public String getShowTitle(int key) {
        return sortMap.get(key);
    }

    public String getLabelTitle(int key){
        return sortTitle.get(key);
    }

    /**
     * The has count is derived as all - notHave; with all = 10 and notHave = 3, the ITEM_HAS entry
     * of sortMap becomes pop_item_has followed by "(7)". Entries for the four sort codes are left
     * unchanged, and until this runs the filter entries carry no count.
     */
    public void setSortStringItem(int all, int notHave) {
        int has = all - notHave;
        sortMap.put(ITEM_ALL, getNumString(pop_item_all, all));
        sortMap.put(ITEM_HAS, getNumString(pop_item_has, has));
        sortMap.put(ITEM_NOT_HAS, getNumString(pop_item_not_has, notHave));

        sortMap.put(ITEM_ALL_TITLE, getNumString(pop_item_all, all));
        sortMap.put(ITEM_HAS_TITLE, getNumString(pop_item_has, has));
        sortMap.put(ITEM_NOT_HAS_TITLE, getNumString(pop_item_not_has, notHave));

        sortTitle.put(ITEM_ALL, getNumString(title_item_all, all));
        sortTitle.put(ITEM_HAS, getNumString(title_item_has, has));
        sortTitle.put(ITEM_NOT_HAS, getNumString(title_item_not_has, notHave));

        sortTitle.put(ITEM_ALL_TITLE, getNumString(title_item_all, all));
        sortTitle.put(ITEM_HAS_TITLE, getNumString(title_item_has, has));
        sortTitle.put(ITEM_NOT_HAS_TITLE, getNumString(title_item_not_has, notHave));
    }

    /**
     * Appends the count in parentheses, e.g. a label followed by "(12)".
     */
    private String getNumString(String key, int value) {
        return key + "(" + value + ")";
    }

    /**
     * Codes other than ITEM_ALL, ITEM_HAS and ITEM_NOT_HAS, including the sort codes, fall through
     * to the ITEM_ALL text. A null itemId throws NullPointerException when the switch unboxes it.
     */
    public String getTitle(Integer itemId) {
        String title = getShowTitle(ITEM_ALL);
        switch (itemId) {
            case ITEM_ALL:
                title = getShowTitle(ITEM_ALL_TITLE);
                break;
            case ITEM_HAS:
                title = getShowTitle(ITEM_HAS_TITLE);
                break;
            case ITEM_NOT_HAS:
                title = getShowTitle(ITEM_NOT_HAS_TITLE);
                break;
        }
        return title;
    }
}
