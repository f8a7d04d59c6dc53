/*
 * Static helpers that the table classes in this package use to fill sort fields and to build
 * filtered views over in-memory sorted lists. The pinyin methods pass a lowercased name through
 * PinyinNameUtil, copy the results into the _name, _coname or _tagname fields and set sort ids.
 * insert, get and remove edit an ArrayListSort and treat a negative q_indexBy result as "absent".
 * The lock_ui methods copy rows from a table's getAll list into new or caller-supplied lists, and
 * most of them skip rows whose operation is 2. The tag filters use each card's _search.tag as a
 * scratch mark shared between calls. lock_uiIsEdited also rewrites the edited card's changeFields
 * and fields.
 */
package cn.meldetro.ctrl.db;

import android.text.TextUtils;

import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCompany;
import cn.meldetro.ctrl.models.ModHistory;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRelateCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.models.ModTagcard;

import gao.arraylist.ArrayListSort;
import gao.arraylist.MultipleComparable;
import gao.pinyin.PinyinNameUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LocalApi implements DefineFace {

    // 获取排序的编号
    public static synchronized void pinyin(ModCard mc, PinyinNameUtil util) {
        // Only cards with audit 1 get their name and company fields recomputed. setSortid runs for
        // every card, audited or not.
        if (mc.audit == 1) {
            // Indexes 0 to 3 of the result are read, so getFromName must return at least four
            // strings.
            String[] names = util.getFromName(mc.name.toLowerCase());
            mc._namepy = names[0];
            mc._nameup = names[1];// 空格格式的姓名
            mc._namejp = names[2];
            mc._nameid = names[3];
            coname_pinyin(mc, util);
        }
        mc.setSortid();
    }

    public static synchronized void pinyinForContacts(ModCard mc, PinyinNameUtil util) {
        String[] names = util.getFromName(mc.name.toLowerCase());
        mc._namepy = names[0];
        mc._nameup = names[1];// 空格格式的姓名
        mc._namejp = names[2];
        mc._nameid = names[3];

        // 35 + 91 = 126 is the fallback sort id. It is used when the first pinyin letter is not
        // a-z, for example an empty result or one starting with a digit. A letter maps to its
        // uppercase code, so "zhang" gives 'Z' = 65 + 25 = 90.
        int id = 35 + 91;
        if (names[0].length() > 0) {
            char c = names[0].charAt(0);
            id = (c < 'a' || c > 'z') ? id : 'A' + (c - 'a');
        }
        mc._sortid = id;
    }

    // 更新英文，日文，符号
    public static void coname_pinyin(ModCard mc, PinyinNameUtil util) {
        if (mc.audit == 1) {
            // Index 1 of the result is not used for company names. setCoSortid runs whether or not
            // the card is audited.
            String[] conames = util.getFromString(mc.coname.toLowerCase());
            mc._conamepy = conames[0];
            mc._conamejp = conames[2];
            mc._conameid = conames[3];
        }
        mc.setCoSortid();
    }

    public static void coname_pinyin(ModCompany mc, PinyinNameUtil util) {
        // Unlike the ModCard overload, this one has no audit check and sets no sort id.
        String[] conames = util.getFromString(mc.coname.toLowerCase());
        mc._conamepy = conames[0];
        mc._conamejp = conames[2];
        mc._conameid = conames[3];
    }

    // 更新英文，日文，符号
    public static void tag_pinyin(ModTag mt, PinyinNameUtil util) {
        String[] tagnames = util.getFromString(mt.tagname.toLowerCase());
        mt._tagnamepy = tagnames[0];
        mt._tagnamejp = tagnames[2];
        mt.setTagSortid();
    }

    // -----------------------------------------------------------------------------

    public synchronized static void pinyinForPersonal(ModPersonal mc, PinyinNameUtil util) {
        String[] names = util.getFromName(mc.name.toLowerCase());
        mc._namepy = names[0];
        mc._nameup = names[1];// 空格格式的姓名
        mc._namejp = names[2];
        mc._nameid = names[3];

        // Personal records fall back to 35 instead of 126. For example, "li" gives 'L' = 76, while
        // an empty pinyin gives 35.
        int id = 35;
        if (names[0].length() > 0) {
            char c = names[0].charAt(0);
            id = (c < 'a' || c > 'z') ? id : 'A' + (c - 'a');
        }
        mc._sortid = id;
    }

    // -----------------------------------------------------------------------------

    static <T extends MultipleComparable<T>>
    int getSortId(ArrayListSort<T> all, T tag, T old) {
        // Returns -1 when old already sorts equal to tag under the list's sort type; otherwise it
        // returns old's position from q_indexBy.
        return old.compareTo(tag, all.q_getType()) == 0 ? -1 : all.q_indexBy(old);
    }

    static <T extends MultipleComparable<T>> void insert(ArrayListSort<T> all, T tag) {
        // A negative result means tag is absent, and -1 - sortid is where it belongs. For example,
        // -3 inserts at index 2. A match is left as it is, so no duplicate is added.
        int sortid = all.q_indexBy(tag);
        if (sortid < 0) {
            all.add(-1 - sortid, tag);
        }
    }

    static <T extends MultipleComparable<T>> T get(ArrayListSort<T> all, T tag) {
        // Returns the stored element that matches tag, which may be a different object from tag,
        // or null when nothing matches.
        int sortid = all.q_indexBy(tag);
        if (sortid < 0) {
            return null;
        }
        return all.get(sortid);
    }

    static <T extends MultipleComparable<T>> void remove(ArrayListSort<T> all, T tag) {
        // Removes only on a match; an absent tag leaves the list unchanged.
        int sortid = all.q_indexBy(tag);
        if (sortid >= 0) {
            all.remove(sortid);
        }
    }

    // -----------------------------------------------------------------------------

    static ArrayListSort<ModCard> lock_uiByName(TableCard m_ModCard) {

        // The result has sort type 2, and cards are read from the type-2 list of the table.
        ArrayListSort<ModCard> name_List = new ArrayListSort<ModCard>(2);
        ArrayListSort<ModCard> list = m_ModCard.getAll(2);
        for (ModCard mc : list) {
            if (mc.operation == 2) {
                continue;
            }
            // Cards with _sortid 35 stay out of the name and time lists; lock_uiByNewCard collects
            // them instead.
            if (mc._sortid == 35) {
                continue;
            }

            name_List.add(mc);
        }
        return name_List;
    }

    static ArrayListSort<ModCard> lock_uiByTime(TableCard m_ModCard) {

        ArrayListSort<ModCard> time_List = new ArrayListSort<ModCard>(1);
        ArrayListSort<ModCard> list = m_ModCard.getAll(1);
        for (ModCard mc : list) {
            if (mc.operation == 2) {
                continue;
            }
            if (mc._sortid == 35) {
                continue;
            }

            time_List.add(mc);
        }
        return time_List;
    }

    static ArrayListSort<ModCard> lock_uiByCard(TableCard m_ModCard) {

        // Keeps only audited (audit 1) live cards whose fields is exactly "100", the value
        // lock_uiIsEdited writes when enough fields are stored.
        ArrayListSort<ModCard> mList = new ArrayListSort<ModCard>(1);
        ArrayListSort<ModCard> list = m_ModCard.getAll(1);
        for (ModCard mc : list) {
            if (!mc.fields.equals("100")
                || mc.audit != 1
                || mc.operation == 2) {
                continue;
            }
            if (mc._sortid == 35) {
                continue;
            }

            mList.add(mc);
        }
        return mList;
    }

    static ArrayListSort<ModCard> lock_uiByCardWithoutIgnore(TableCard m_ModCard) {

        // Same filter as lock_uiByCard, and it also drops cards whose ignore is not 0.
        ArrayListSort<ModCard> mList = new ArrayListSort<ModCard>(1);
        ArrayListSort<ModCard> list = m_ModCard.getAll(1);
        for (ModCard mc : list) {
            if (!mc.fields.equals("100")
                || mc.audit != 1
                || mc.operation == 2) {
                continue;
            }
            if (mc._sortid == 35) {
                continue;
            }
            if (mc.ignore != 0) {// 剔除名片包中屏蔽的名片
                continue;
            }
            mList.add(mc);
        }
        return mList;
    }

    static ArrayListSort<ModCard> lock_uiByDist(TableCard m_ModCard) {

        ArrayListSort<ModCard> dist_List = new ArrayListSort<ModCard>(3);
        // Rows arrive in type-2 order but the result has type 3, so q_sort below puts them in
        // type-3 order.
        ArrayListSort<ModCard> list = m_ModCard.getAll(2);
        for (ModCard mc : list) {
            if (mc._sortid == 35 || mc.operation == 2) {
                continue;
            }

            dist_List.add(mc);
        }
        dist_List.q_sort();
        return dist_List;
    }

    static ArrayListSort<ModCard> lock_uiByNewCard(TableCard m_ModCard) {

        ArrayListSort<ModCard> newcard_List = new ArrayListSort<ModCard>(2);
        ArrayListSort<ModCard> list_name = m_ModCard.getAll(2);
        ArrayListSort<ModCard> list_time = m_ModCard.getAll(1);

        for (ModCard mc : list_name) {
            if (mc.operation == 2) {
                continue;
            }
            // The scan stops at the first live card whose _sortid is not 35. It therefore collects
            // only the 35 cards that come before any other live card in the type-2 order.
            if (mc._sortid != 35) {
                break;
            }
            newcard_List.add(mc);
        }

        // Times are in seconds. 86400 * 7 = 604800 is seven days, so a card created an hour ago
        // (passtime 3600) is kept.
        long nowtime = System.currentTimeMillis() / 1000;
        for (ModCard mc : list_time) {
            long passtime = nowtime - mc.createtime;
            // The operation check comes before the age check, so an old deleted card does not end
            // the scan. The first old live card stops it, and only cards before that card in the
            // type-1 list are considered.
            if (mc.operation == 2) {
                continue;
            }
            if (passtime >= 86400 * 7) {
                break;
            }
            if (mc._sortid != 35) {
                newcard_List.add(mc);
            }
        }

        return newcard_List;
    }

    static ArrayListSort<ModCard> lock_uiByRecentCard(TableCard m_ModCard, String cpMobile) {
        ArrayListSort<ModCard> newcard_List = new ArrayListSort<ModCard>(2);
        ArrayListSort<ModCard> list_time = m_ModCard.getAll(1);

        long nowtime = System.currentTimeMillis() / 1000;
        for (ModCard mc : list_time) {
            long passtime = nowtime - mc.createtime;

            if (mc.operation == 2) {
                continue;
            }
            if (passtime >= 86400 * 7) {
                break;
            }
            if (mc._sortid != 35) {
                // cpMobile must not be null, because a switch on a String throws
                // NullPointerException. " no " keeps cards with an empty pic, " has " keeps cards
                // with a pic, " all " keeps every card, and any other value adds nothing.
                switch (cpMobile) {

                    case " no ":
                        if (TextUtils.isEmpty(mc.pic)) {
                            newcard_List.add(mc);
                        }
                        break;

                    case " all "://所有
                        newcard_List.add(mc);
                        break;

                    case " has ":
                        if (!TextUtils.isEmpty(mc.pic)) {
                            newcard_List.add(mc);
                        }
                        break;

                    default:
                        break;
                }

            }
        }

        return newcard_List;
    }

    /**
     * Counts cards whose operation is not 2 and whose pic is null or empty.
     */
    public static int getNoCardsNum(List<ModCard> cards) {
        int num = 0;
        for (ModCard mc : cards) {
            if (mc.operation == 2) {
                continue;
            }

            if (TextUtils.isEmpty(mc.pic)) {

                num++;
            }
        }

        return num;
    }

    static ArrayListSort<ModCard> lock_uiByTagName(
        TableCard c_card,
        TableTagcard c_tagcard,
        ArrayListSort<ModCard> card_name_list,
        ModTag mo_tag) {
        ArrayListSort<ModCard> tag_card_list = null;
        // The tag-card rows are taken in type-0 order, which the binary search further down
        // depends on.
        ArrayListSort<ModTagcard> list_tagcard = c_tagcard.getAll(0);

        // A null tag or " all " returns card_name_list itself, not a copy.
        if ((mo_tag != null) && !" all ".equals(mo_tag.tagid)) {

            if (" other ".equals(mo_tag.tagid)) {
                // 清除数据
                boolean is_exist_cards = false;
                // Every card's mark is reset first, so marks left by an earlier call don't leak
                // into this filter.
                for (ModCard mc : card_name_list) {
                    mc._search.tag = 0;
                }

                for (ModTagcard mt : list_tagcard) {
                    if (mt.operation == 2) {
                        continue;
                    }
                    // The mark is set on the object that c_card.get returns. The filter below sees
                    // it only where card_name_list holds those same objects.
                    ModCard mc = c_card.get(mt.cid);
                    if (mc != null) {
                        mc._search.tag = 1;
                        is_exist_cards = true;
                    }
                }

                // 有名片
                if (is_exist_cards) {
                    tag_card_list = new ArrayListSort<ModCard>(card_name_list.q_getType());
                    for (ModCard mc : card_name_list) {
                        if (mc._search.tag == 0) {
                            tag_card_list.add(mc);
                        }
                    }
                } else {
                    // If no live tag row points to a known card, every card counts as untagged,
                    // and the input list is returned itself.
                    tag_card_list = card_name_list;
                }
            } else if(" has ".equals(mo_tag.tagid)){
                // The " has " and " no " results always have sort type 2, whatever the type of the
                // input list.
                tag_card_list = new ArrayListSort<ModCard>(2);
                for(ModCard mc : card_name_list){
                    if(mc.operation == 2 || TextUtils.isEmpty(mc.pic)){
                        continue;
                    }
                    tag_card_list.add(mc);
                }
            }else if(" no ".equals(mo_tag.tagid)){
                tag_card_list = new ArrayListSort<ModCard>(2);
                for(ModCard mc : card_name_list){
                    if(mc.operation == 2 || !TextUtils.isEmpty(mc.pic)){
                        continue;
                    }
                    tag_card_list.add(mc);
                }
            } else {
                // 清除数据
                boolean is_exist_cards = false;
                for (ModCard mc : card_name_list) {
                    mc._search.tag = 0;
                }
                int sortid;
                // A key with this tagid and cid "" is searched for, and the scan starts at the
                // match or at the insertion point. From there it walks forward while tagid still
                // matches.
                ModTagcard mo_key = new ModTagcard();
                mo_key.tagid = mo_tag.tagid;
                mo_key.cid = "";

                sortid = list_tagcard.q_indexBy(mo_key);
                if (sortid < 0) {
                    sortid = -1 - sortid;
                }
                for (int i = sortid; i < list_tagcard.size(); i++) {
                    ModTagcard mt = list_tagcard.get(i);
                    // Deleted rows are skipped before the tagid test, so a deleted row never ends
                    // the scan.
                    if (mt.operation == 2) {
                        continue;
                    }
                    if (!mt.tagid.equals(mo_key.tagid)) {
                        break;
                    }

                    ModCard mc = c_card.get(mt.cid);
                    if (mc != null) {
                        mc._search.tag = 1;
                        is_exist_cards = true;
                    }
                }

                // 有名片
                if (is_exist_cards) {
                    tag_card_list = new ArrayListSort<ModCard>(card_name_list.q_getType());
                    for (ModCard mc : card_name_list) {
                        if (mc._search.tag != 0) {
                            tag_card_list.add(mc);
                        }
                    }
                }
            }
        } else {
            tag_card_list = card_name_list;
        }
        // tag_card_list stays null when a named tag marked no card; an empty list with the input's
        // sort type is returned then.
        return (tag_card_list != null) ? tag_card_list : new ArrayListSort<ModCard>(
            card_name_list.q_getType());
    }

    static List<ModCard> lock_uiByNoTag(
        TableCard c_card, TableTagcard c_tagcard, List<ModCard> card_list, ModTag mo_tag) {

        ArrayListSort<ModTagcard> list_tagcard = c_tagcard.getAll(0);
        List<ModCard> other_tag_card_list = null;

        // mo_tag must not be null. Only " other " is handled, and any other tagid yields a new
        // empty ArrayList.
        if (" other ".equals(mo_tag.tagid)) {
            boolean is_exist_cards = false;// 不存在名片
            // 清除数据
            for (ModCard mc : card_list) {
                mc._search.tag = 0;
            }

            for (ModTagcard mt : list_tagcard) {
                if (mt.operation == 2) {
                    continue;
                }
                ModCard mc = c_card.get(mt.cid);
                if (mc != null) {
                    mc._search.tag = 1;
                    is_exist_cards = true;
                }
            }

            // 有名片
            if (is_exist_cards) {
                other_tag_card_list = new ArrayList<ModCard>();
                for (ModCard mc : card_list) {
                    if (mc._search.tag == 0) {
                        other_tag_card_list.add(mc);
                    }
                }
            } else {
                // With no tagged card found, the caller's list itself is returned.
                other_tag_card_list = card_list;
            }
        }
        return (other_tag_card_list != null) ? other_tag_card_list : new ArrayList<ModCard>();
    }

    static void lock_uiGetTags(TableTag c_tag, ArrayListSort<ModTag> tags_list) {
        // Appends live tags in type-1 order to the caller's list; entries already there are kept.
        ArrayListSort<ModTag> time_list = c_tag.getAll(1);
        for (ModTag mt : time_list) {
            if (mt.operation == 2) {
                continue;
            }

            tags_list.add(mt);
        }
    }

    static void lock_uiGetColorTags(TableTag c_color_tag, ArrayListSort<ModTag> tags_list) {
        ArrayListSort<ModTag> time_list = c_color_tag.getAll(1);
        for (ModTag mt : time_list) {
            if (mt.operation == 2) {
                continue;
            }

            tags_list.add(mt);
        }
    }

    // ---------------------------------------------------------------------------
    static void lock_uiGetHistorys(TableHistory c_history, ArrayListSort<ModHistory> merge_list) {
        ArrayListSort<ModHistory> time_list = c_history.getAll(1);
        for (ModHistory ms : time_list) {
            if (ms.operation == 2) {
                continue;
            }

            merge_list.add(ms);
        }
    }

    static void lock_uiGetHistoryCard(
        TableHistoryCard c_history_card, ArrayListSort<ModRelateCard> relatecards, String hid) {
        // Unlike the other collectors, this one keeps rows whatever their operation value.
        ArrayListSort<ModRelateCard> all_list = c_history_card.getAll(1);
        for (ModRelateCard mhc : all_list) {
            if (mhc.cid.equals(hid)) {// hid的值与cid相同
                relatecards.add(mhc);
            }
        }
    }

    // ---------------------------------------------------------------------------

    static ModTagcard lock_uiUpdateTagcards(
        ArrayListSort<ModTagcard> list, ModTagcard temp, boolean is_add) {
        // 判断是否存在项，并更新值
        int op;
        // Returns the row to save, or null when nothing needs to change. Example: an existing row
        // with operation 0 and is_add false is set to 2 in place and returned. The same row with
        // is_add true returns null.
        ModTagcard mt = get(list, temp);
        if (mt != null) {
            /* 获取op操作标记 */
            if (is_add) {
                op = 0;
            } else {
                op = 2;
            }
            if (op != mt.operation) {// 不同则修改值
                mt.operation = op;
                return mt;
            }
        } else {
            // A new row is built with operation 0 but is not added to list; the caller must store
            // it.
            if (is_add) {
                mt = new ModTagcard();
                mt.tagid = temp.tagid;
                mt.cid = temp.cid;
                mt.operation = 0;
                return mt;
            }
        }

        return null;
    }

    // -----------------------------------------------------------------------------
    /** 比较编辑前后的名片, 全部字段相同时返回true */
    static boolean lock_uiIsEdited(ModCard card_edit, ModCard old_db) {
        // Indexes 0 to 11 cover the first twelve compared fields. Their 1-based numbers, 1 to 12,
        // are what changeFields stores.
        boolean[] bool = new boolean[26];
        bool[0] = card_edit.name.equals(old_db.name);
        bool[1] = card_edit.mobile1.equals(old_db.mobile1);
        bool[2] = card_edit.mobile2.equals(old_db.mobile2);
        bool[3] = card_edit.tel1.equals(old_db.tel1);
        bool[4] = card_edit.tel2.equals(old_db.tel2);
        bool[5] = card_edit.fax.equals(old_db.fax);
        bool[6] = card_edit.coname.equals(old_db.coname);
        bool[7] = card_edit.duty.equals(old_db.duty);
        bool[8] = card_edit.email2.equals(old_db.email2);
        bool[9] = card_edit.cowebs.equals(old_db.cowebs);
        bool[10] = card_edit.email1.equals(old_db.email1);
        bool[11] = card_edit.coaddr.equals(old_db.coaddr);
        bool[12] = card_edit.carddate.equals(old_db.carddate);
        bool[13] = card_edit.weixin.equals(old_db.weixin);
        bool[14] = card_edit.qq.equals(old_db.qq);

        bool[15] = card_edit.pic.equals(old_db.pic);
        bool[16] = card_edit.picb.equals(old_db.picb);
        bool[17] = card_edit.audit.equals(old_db.audit);
        bool[18] = card_edit.fields.equals(old_db.fields);
        bool[19] = card_edit.picpos.equals(old_db.picpos);
        bool[20] = card_edit.picbpos.equals(old_db.picbpos);
        bool[21] = card_edit.picangle.equals(old_db.picangle);
        bool[22] = card_edit.piccutangle.equals(old_db.piccutangle);
        bool[23] = card_edit.picbangle.equals(old_db.picbangle);
        bool[24] = card_edit.picbcutangle.equals(old_db.picbcutangle);
        bool[25] = card_edit.opentime == old_db.opentime;

        // 存储的不同字段=======
        StringBuilder changeField = new StringBuilder();
        boolean isSaveAllFields = false;
        List<String> allList = new ArrayList<>();
        List<String> changeList = new ArrayList<>();
        // 1.1 结合数据库与界面赋值读取的修改项
        // 1.2 增加新检查的修改项
        if (old_db.changeFields.length() > 0) {
            // Example: stored changeFields "3", with name and coname changed, builds ",3,1,7"
            // here, which becomes "3,1,7" after the leading comma is removed. Numbers already
            // listed are not added again.
            changeField.append("," + old_db.changeFields);
            // 转成集合
            List<String> changeList_temp = new ArrayList<>();
            String[] change_array = changeField.toString().split(",");
            Collections.addAll(changeList_temp, change_array);

            // Index 8 is never recorded, even when that field differs.
            for (int i = 0; i < 12; i++) {
                // 排除性别
                if (i == 8 || bool[i]) {
                    continue;
                }
                if (!changeList_temp.contains("" + (i + 1))) {
                    changeField.append("," + (i + 1));
                }
            }
        } else {
            // 第一次修改,第一个逗号不需要添加
            for (int i = 0; i < 12; i++) {
                // 排除性别
                if (i == 8 || bool[i]) {
                    continue;
                }
                // Example: with no stored changes, a changed name and coname give ",1,7", and this
                // becomes "1,7" below.
                changeField.append("," + (i + 1));
            }
        }

        // When nothing changed and no changes were stored, changeField is empty and card_edit
        // keeps its own changeFields.
        if (changeField.length() > 0) {
            changeField.deleteCharAt(0);
            card_edit.changeFields = changeField.toString();
        }

        // 2.1 存储项大于12全保存
        String[] array = card_edit.fields.toString().split(",");
        // The current fields string and changeFields are split into lists of field numbers, so the
        // two can be checked together.
        Collections.addAll(allList, array);
        //2.2 更改项大于12全保存
        String[] array_2 = card_edit.changeFields.toString().split(",");
        Collections.addAll(changeList, array_2);

        // 3.1 更改项大于N半保存
        /** 中间有1-N个字段没有存 */
        boolean isSaveHalfFields = false;
       
        // ======6,9,10不存
        for (int i = 1; i <= 12; i++) {
            // 6公司关键字，9朋友，10组名
            if (i == 6 || i == 9 || i == 10) {
                continue;
            }
            // The walk goes through 1-5, 7, 8, 11 and 12 and stops at the first number found in
            // neither list. Example: fields "1,2,3,4,5" plus changes "7,8,11,12" reach 12, so
            // fields becomes "100". A missing 4 ends the walk with fields unchanged.
            if (allList.contains("" + i) || changeList.contains("" + i)) {
                //12 说明，三种情况都存在
                //  1. 存全部，2.修改后的12项顺序存在 3.存储项中包括第12项
                if(i == 12){
                   isSaveHalfFields = true;
                }
            } else {
                //3.2 遇到原来没有的 || 修改字段没有 ，停止查找
                break;
            }
        }

        if (isSaveHalfFields) {
            //也可以用card_edit.fields取代，但不够准确。如：原来存储前12项，修改了1,7两项，并没有第12项
            isSaveAllFields = true;
        }

        if (isSaveAllFields) {
            card_edit.fields = "100";
        }

        // A changed company name clears cokeys, and a changed address resets the coordinates to
        // 0.0.
        if (!bool[6]) {
            card_edit.cokeys = "";
        }
        if (!bool[11]) {
            card_edit.longitude = card_edit.latitude = 0.0;
        }

        // bool was filled before fields, cokeys and the coordinates were written, so those writes
        // don't change the result.
        for (int i = 0; i < bool.length; i++) {
            if (!bool[i]) {
                return false;
            }
        }

        return true;
    }

    public static long getDays(String beforeDate, String afterDate){
        // Empty or null input, or a string that doesn't parse as yyyy-MM-dd, gives 0.
        if (beforeDate == null || beforeDate.equals("") || afterDate == null || afterDate.equals("")){
            return 0;
        }
        // 设置时间的格式
        SimpleDateFormat sdf =   new SimpleDateFormat("yyyy-MM-dd");
        Date parse1 = null,parse2 = null;
        try
        {
            // The result is before minus after in whole days, truncated toward zero. A before date
            // three days after the after date gives 3; the reverse order gives -3.
            parse1 = sdf.parse(beforeDate);
            parse2 = sdf.parse(afterDate);
        }
        catch (Exception e)
        {
            return 0;
        }
        // 比较天数
        return (parse1.getTime() - parse2.getTime()) / (60 * 60 * 1000 * 24);
    }

}
