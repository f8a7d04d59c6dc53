/*
 * Describes one card tag: its id, its name, a colour slot, pinyin-derived keys used to group tags
 * by first letter, and an attached search filter. compareTo orders by updatetime, newest first,
 * when given ORDER_BY_TAG_ORDER, and otherwise by tagid. setTagSortid must run after _tagnamepy is
 * filled, or _tagsortid keeps its default 0.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.api.SearchCardsApi;

import java.io.Serializable;

public class ModTag extends ModBase<ModTag> {
    private static final long serialVersionUID = 1L;

    public final static int ORDER_BY_TAG_ID = 0;
    public final static int ORDER_BY_TAG_ORDER = 1;
    /**
     * Each of these markers is padded with a space on both sides. Any code matching against them
     * must keep that padding.
     */
    public final static String HasCard = " has ";
    public final static String RecentCard = " Recent ";
    public final static String NoCard = " no ";
    public final static String AllCard = " all ";//全部，所有的名片
    public final static String NewCard = " new ";//最新
    public final static String OtherCard = " other ";//未分组，未分类

    public String tagid = "";
    public String tagname = "";
    public Integer ord = 0;//标签排序，为保留字段
    public Integer checked = 0;//选中编辑标签时标识用，非程序使用字段
    public Integer tagcolor = 1;//本地使用 颜色类型 0=color_706f6f（灰）,1 = color_15add1,2 = color_6fc1ff,3 = color_439cff,4 = color_3157f3,5 = color_ffcd09,6 = color_ff944b,7 = color_ff6668,8 = color_d700db,9 = color_7500ba
    public String _tagnamepy = "";//用做标签名称拼音进行排序
    public String _tagnamejp = "";//用做标签名称单字母进行搜索
    public Integer _tagsortid = 0;//用做标签名称拼音排序的第一个,以此进行规则的排序
    public Search _search = new Search();

    @Override
    public int compareTo(ModTag another, int sort) {
        // A null argument yields 1, so this instance ranks above null.
        if (another == null)
            return 1;
        else {
            int compare = 0;
            if (sort == ORDER_BY_TAG_ORDER)
                compare = (int) (another.updatetime - updatetime);
            if (compare == 0)
                compare = tagid.compareTo(another.tagid);
            return compare;
        }
    }

    /**
     * Only a lowercase first letter is recognised. For example, "wang" gives 'W' (87). An empty
     * string, an uppercase first letter or a digit gets 126, which is above 'Z' (90), so such
     * names sort after every letter.
     */
    public void setTagSortid() {
        int a;
        if (_tagnamepy.length() > 0 && (a = _tagnamepy.charAt(0)) >= 'a' && a <= 'z')//小写需大写化
            a = a - 'a' + 'A';
        else
            a = 126;//将无法识别的放置在最后
        _tagsortid = a;
    }

    /**
     * Holds the position filter for the tag's card search. positionData stays null until assigned.
     */
    public static class Search implements Serializable, Cloneable {
        private static final long serialVersionUID = 1L;
        public SearchCardsApi.PositionData[] positionData;
    }
}
