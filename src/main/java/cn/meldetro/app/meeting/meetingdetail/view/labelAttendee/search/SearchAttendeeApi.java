/*
 * Filters meeting attendees by free-text keys and by selected labels. searchMeet first narrows the
 * cards by keys through search, then keeps only cards that carry every selected label id. search
 * ranks each card by the best field any key hit: name, then position, then company, then phone
 * numbers. It keeps only cards where every key hit something. It also writes into _search.coname
 * the text the row should show beside the match. All matching is plain substring search, and only
 * the key side is lowercased.
 */
package cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.search;

import cn.meldetro.app.meeting.model.Label;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.ctrl.util.PhoneNumberFormat;

import java.util.ArrayList;
import java.util.List;

public class SearchAttendeeApi {
    /**
     * Returns a new list. With no keys, the order of allCards is kept; otherwise the order follows
     * search's ranking. An empty tags list lets every card through the label step.
     */
    public static List<ModelAttendee> searchMeet(List<String> keys, List<Label> tags, List<ModelAttendee> allCards) {
        List<ModelAttendee> lsCardsInfo;

        // search with no keys would return nothing, because no card records a hit level, so the
        // empty case skips it.
        if (keys.size() > 0) {
            lsCardsInfo = search(keys, allCards, false);
        } else {
            lsCardsInfo = allCards;
        }

        List<ModelAttendee> searchListWithKeyNum = new ArrayList<ModelAttendee>();
        List<String> tags0 = new ArrayList<String>();
        boolean cons = true;

        for (ModelAttendee one : lsCardsInfo) {
            cons = true;
            // With no keys, clears any match text left by an earlier search so the row shows no stale highlight.
            if (keys.size() == 0)
                one._search.coname = "";
            // tags0 is one buffer reused for every card, so it is cleared before each refill.
            tags0.clear();

            if (one.modTags != null)
                tags0.addAll(one.modTags);

            // Every selected label must be present. For example, selected ids 5 and 7 against
            // modTags [5] drop the card.
            for (int i = 0; i < tags.size(); i++) {
                if (!tags0.contains(tags.get(i).labelid)) {
                    cons = false;
                }
            }

            if (cons) {
                searchListWithKeyNum.add(one);
            }
        }

        return searchListWithKeyNum;
    }

    /**
     * Buckets 0 to 3 hold cards whose best hit was the name, position, company or a phone number.
     * Output lists bucket 0 first, and input order is kept within each bucket. With isRelateCard
     * true, phone-book entries are dropped entirely.
     */
    public static List<ModelAttendee> search(List<String> keys, List<ModelAttendee> cards, boolean isRelateCard) {
        List<List<ModelAttendee>> cardsByLevel = new ArrayList<List<ModelAttendee>>();
        List<List<Integer>> keyHitsByLevel = new ArrayList<List<Integer>>();

        for (int i = 0; i < 4; i++) {
            cardsByLevel.add(new ArrayList<ModelAttendee>());
            keyHitsByLevel.add(new ArrayList<Integer>());
        }

        SearchData data = new SearchData();
        String[] nums = new String[4];
        int id = -1;
        boolean ok;

        for (ModelAttendee one : cards) {
            // keyNum and coname are written in place on the shared attendee objects, so results
            // from any earlier search are reset first.
            one._search.coname = "";
            one.keyNum = 0;

            for (List<Integer> _list : keyHitsByLevel) {
                _list.clear();
            }

            for (String key : keys) {
                // A blank key trims to an empty string, which every string contains, so it matches
                // any card's name at level 0.
                key = key.trim().toLowerCase();
                // The two flags tell findFromCard whether an earlier key of this card already hit
                // a phone (level 3) or the company (level 2). This decides which text ends up in
                // coname.
                id = findFromCard(key, one, data, nums, keyHitsByLevel.get(3).size() > 0, keyHitsByLevel.get(2).size() > 0);

                if (id >= 0) {
                    one.keyNum++;
                    keyHitsByLevel.get(id).add(1);
                }
            }

            // Duplicate keys each count, so keys [a, a] need two hits, and the same field can
            // supply both.
            ok = one.keyNum == keys.size();

            if (ok) {
                // The first non-empty level wins, so a card hit by both its name and its phone
                // lands in bucket 0.
                for (int i = 0, c = keyHitsByLevel.size(); i < c; i++) {
                    if (keyHitsByLevel.get(i).size() > 0) {
                        cardsByLevel.get(i).add(one);
                        break;
                    }
                }
            }
        }

        ArrayList<ModelAttendee> rt;
        int len = 0;

        for (int i = 0; i < 4; i++) {
            len += cardsByLevel.get(i).size();
        }

        rt = new ArrayList<ModelAttendee>(len);

        for (int i = 0; i < 4; i++) {
            rt.addAll(cardsByLevel.get(i));
        }

        ArrayList<ModelAttendee> _rt = new ArrayList<ModelAttendee>();
        for (ModelAttendee one : rt) {
            if (one.enrolluid.startsWith("通讯录")) {
                // 不处理相关名片时 需要加入代表无匹配的'来自手机通讯录'标签
                if (!isRelateCard) {
                    one._search.coname = "来自手机通讯录";
                    one._search.begin2 = 0;
                    one._search.end2 = 0;
                    _rt.add(one);
                }
            } else {
                _rt.add(one);
            }
        }

        return _rt;
    }

    /**
     * Returns the level of the first field that contains key, or -1, and may set
     * card._search.coname along the way. Example: keys [li, 138], where the name pinyin holds li
     * and mobile1 holds 138. The first key returns 0 and sets coname to the company. The second
     * returns 3 and, with no earlier company hit, replaces coname with the formatted mobile1.
     */
    private static int findFromCard(String key, ModelAttendee card, SearchData data, String[] nums, boolean mateNum, boolean mateConame) {
        int id = -1;

        // 以姓名为第1优先级
        data.name = card.enrollname == null ? "" : card.enrollname;
        data.pinyin = card._namepy;

        if (findFromBoth(key, data)) {
            id = 0;

            // If an earlier key hit a phone and no earlier key hit the company, the phone text
            // already in coname is kept.
            if (!mateNum || mateConame)
                card._search.coname = card.enrollcompany;
        }
        // 职位为第2优先级
        else if (findFromString(key, card.enrollpos.trim().toLowerCase())) {
            id = 1;

            if (!mateNum || mateConame)
                card._search.coname = card.enrollcompany;
        }
        // 公司为第3优先级
        else {
            data.name = card.enrollcompany;

            if (findFromBoth(key, data)) {
                id = 2;

                card._search.coname = card.enrollcompany;
            }
            // 号码为第4优先级
            else {
                nums[0] = card.mobile1;
                nums[1] = card.mobile2;
                nums[2] = card.tel1;
                nums[3] = card.tel2;

                for (int i = 0, c = nums.length; i < c; i++) {
                    nums[i] = nums[i] == null ? "" : nums[i];
                    key = key == null ? "" : key;

                    if (findFromString(key, nums[i])) {
                        id = 3;

                        // An earlier company hit keeps the company text in place of the number.
                        if (!mateConame)
                            card._search.coname = PhoneNumberFormat.formatPhoneNumber(nums[i]);

                        // Stops at the first matching number, checked in the order mobile1,
                        // mobile2, tel1, tel2.
                        return id;
                    }
                }

                // Reached when no field matches. Such a card then fails the all-keys check in
                // search.
                card._search.coname = card.enrollcompany;
            }
        }

        return id;
    }

    private static boolean findFromBoth(String match, SearchData data) {
        boolean rt = false;

        if (findFromString(match, data.name)) {
            rt = true;
        } else if (findFromPinyin(match, data)) {
            rt = true;
        }

        return rt;
    }

    /**
     * Plain substring test; an empty match is found in any string.
     */
    private static boolean findFromString(String match, String str) {
        boolean rt = false;
        int index = str.indexOf(match);

        if (index >= 0) {
            rt = true;
        }

        return rt;
    }

    private static boolean findFromPinyin(String match, SearchData data) {
        boolean rt = false;
        int index = 0;

        // The loop ends after a single indexOf either way, so this tests whether pinyin contains
        // match anywhere.
        while (!rt) {
            index = data.pinyin.indexOf(match, index);

            if (index >= 0) {
                rt = true;
            } else {
                break;
            }
        }

        return rt;
    }

    /**
     * Scratch pair reused within one search call; findFromCard sets name before each use.
     */
    public static class SearchData {
        public String name;
        public String pinyin;
    }
}
