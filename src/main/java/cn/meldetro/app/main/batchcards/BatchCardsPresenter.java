/*
 * Loads cards for a batch-operation list, either the last week's cards or cards matching a pseudo
 * tag, and groups them through BatchCardsRepository. It also marks cards unsuitable for the chosen
 * batch action. Delete, contact save, Excel export and friend requests run from here too. Long
 * work runs on new threads that change the caller's lists and sets in place, then report through
 * view.batch with a code naming the finished operation. The constructor registers itself with the
 * view, so the view must exist before the presenter is built.
 */
package cn.meldetro.app.main.batchcards;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.batchcards.util.BatchExportToContact;
import cn.meldetro.app.main.batchcards.util.BatchExportToExcel;
import cn.meldetro.app.main.contacts.ExchangeCardsTool;
import cn.meldetro.app.main.model.SpellLetterModel;
import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.ctrl.api.SearchCardsApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.models.RtBatchAddFriend;
import cn.meldetro.ctrl.util.PhoneUtil;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.logutil.LogUtil;

import gao.arraylist.ArrayListSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BatchCardsPresenter implements BatchCardsContract.Presenter {

    private BatchCardsContract.View view;
    private BatchCardsRepository labelRepository;

    /**
     * Registers itself with the view at once, so the view can call the presenter as soon as this
     * constructor returns.
     */
    BatchCardsPresenter(BatchCardsRepository labelRepository, BatchCardsContract.View view) {
        this.labelRepository = labelRepository;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void updateData(MCApplication mcapp, List<ModCard> main_cards, List<String> sections, List<List<ModCard>> arrays, List<SpellLetterModel> spellLetters, String tagname, int sorttype, String COME_FROM, Set<String> mOnceNoInfoIDs, String mBatchType, Set<String> mAllNoInfoIDs) {
        // Runs on a new thread and changes the caller's collections there; the view is told
        // through batch(2, null) from this worker thread, not the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both outputs are cleared first, so a reload never appends to the previous
                // result.
                main_cards.clear();
                mOnceNoInfoIDs.clear();
                // RECENT loads the past week's cards filtered by tagname; any other source loads
                // the tag whose id is tagname from the local database.
                if (COME_FROM.equals("RECENT")) {
                    main_cards.addAll(lock_uiByRecentCard(tagname));
                } else {
                    main_cards.addAll(uiGetCards(sorttype, mcapp.localDB.uiFindTagById(tagname)));
                }
                // Groups main_cards into section titles and per-section lists according to
                // sorttype; see BatchCardsRepository.updateData.
                labelRepository.updateData(mcapp, main_cards, sections, arrays, spellLetters, tagname, sorttype);
                LogUtil.print("main_cards: " + main_cards.size() + " arrays: " + arrays.size());
                // Marks cards that cannot take part in the chosen batch type: for "5", cards with
                // both mobile fields empty; for "4", cards with both email fields empty; for "7",
                // cards already in mAllNoInfoIDs.
                if (mBatchType.equals("5")) {
                    for (ModCard card : main_cards) {
                        if (!TextUtils.isEmpty(card.mobile1) || !TextUtils.isEmpty(card.mobile2)) {
                            continue;
                        }
                        mOnceNoInfoIDs.add(card.cid);
                    }
                }
                if (mBatchType.equals("4")) {
                    for (ModCard card : main_cards) {
                        if (!TextUtils.isEmpty(card.email1) || !TextUtils.isEmpty(card.email2)) {
                            continue;
                        }
                        mOnceNoInfoIDs.add(card.cid);
                    }
                }
                if (mBatchType.equals("7")) {
                    for (ModCard card : main_cards) {
                        if (mAllNoInfoIDs.contains(card.cid)) {
                            mOnceNoInfoIDs.add(card.cid);
                        }
                    }
                }
                view.batch(2, null);
            }
        }).start();
    }

    /**
     * Takes all cards from the view, in order 1 when sorttype is 1 and in order 2 for any other
     * value, and narrows them by the tag.
     */
    private List<ModCard> uiGetCards(int sorttype, ModTag isTagByCheck) {
        ReadObj<List<ModCard>> readObj = new ReadObj<>();
        if (isTagByCheck != null) {
            List<ModCard> cards = new ArrayList<>();
            if (sorttype == 1) {
                cards.addAll(view.getAllCards(1));
            } else {
                cards.addAll(view.getAllCards(2));
            }
            readObj.obj = lock_uiByTagName(cards, isTagByCheck);
        }
        return readObj.obj;
    }

    /**
     * Mutable holder for a single value.
     */
    private static class ReadObj<T> {
        public T obj;
    }

    /**
     * Filters by pseudo tag id. A null tag or " all " keeps the list unchanged, " has " keeps
     * cards with a picture, and " no " keeps cards without one; those two also skip cards whose
     * operation is 2. Any other tag id yields an empty list, never null.
     */
    private List<ModCard> lock_uiByTagName(List<ModCard> cardList, ModTag tag) {
        if (tag == null || " all ".equals(tag.tagid)) {
        } else if (" has ".equals(tag.tagid)) {
            List<ModCard> special = new ArrayList<ModCard>();
            for (ModCard card : cardList) {
                if (card.operation == 2)
                    continue;
                if (!TextUtils.isEmpty(card.pic))
                    special.add(card);
            }
            cardList = special;
        } else if (" no ".equals(tag.tagid)) {
            List<ModCard> special = new ArrayList<ModCard>();
            for (ModCard card : cardList) {
                if (card.operation == 2)
                    continue;
                if (TextUtils.isEmpty(card.pic))
                    special.add(card);
            }
            cardList = special;
        } else {
            cardList = null;
        }
        if (null == cardList) {
            cardList = new ArrayList<>();
        }
        return cardList;
    }

    /**
     * Collects recent cards for a pseudo tag name from the view's cards, read in order 1.
     */
    private ArrayListSort<ModCard> lock_uiByRecentCard(String tagname) {
        ArrayListSort<ModCard> recent_card = new ArrayListSort<ModCard>(1);
        recent_card.addAll(view.getAllCards(1));
        ArrayListSort<ModCard> user_card_list = new ArrayListSort<ModCard>(2);
        long num = 0;
        for (ModCard card : recent_card) {
            // Age in seconds: createtime is subtracted from the current time in milliseconds
            // divided by 1000.
            num = System.currentTimeMillis() / 1000 - card.createtime;
            if (card.operation == 2)
                continue;
            // 60*60*24*7 = 604800 seconds, one week. The loop stops at the first card not marked
            // operation 2 that is at least this old, so cards after it are never examined; for
            // example, a card created 700000 seconds ago ends the scan.
            if (num >= (60 * 60 * 24 * 7)) {
                break;
            } else {
                // Cards with _sortid 35 are left out even when recent.
                if (card._sortid == 35) {
                    continue;
                }
                // A tagname other than the three pseudo names adds nothing, so the result is
                // empty.
                switch (tagname) {
                    case " all ":
                        user_card_list.add(card);
                        break;
                    case " has ":
                        if (!TextUtils.isEmpty(card.pic))
                            user_card_list.add(card);
                        break;
                    case " no ":
                        if (TextUtils.isEmpty(card.pic))
                            user_card_list.add(card);
                        break;
                }
            }
        }
        return user_card_list;
    }

    @Override
    public List<ModCard> doSearch(String key, List<ModelWithSelectTags> echoModelTags, List<ModCard> cardList, MCApplication mcApp) {
        // Keywords come from the repository's normalise-and-split step; a null array becomes an
        // empty keyword list, and a null tag list is replaced by an empty one before the search.
        String[] keywords = labelRepository.getEditStrings(key);
        ArrayList<String> editList = new ArrayList<>();
        if (keywords != null) {
            Collections.addAll(editList, keywords);
        }

        List<ModCard> search_Cards = SearchCardsApi.searchResult(editList, null == echoModelTags ? new ArrayList<ModelWithSelectTags>() : echoModelTags, cardList, false, mcApp);
        // The result is both pushed to the view and returned, on the caller's thread.
        view.showSearchResult(search_Cards);
        return search_Cards;
    }

    @Override
    public void doDelete(MCApplication mcapp, List<ModCard> delCards) {
        // Deletes every card on a new thread, then signals batch(1, null) from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ModCard card : delCards) {
                    mcapp.localDB.uiDeleteCard(card);
                }
                view.batch(1, null);
            }
        }).start();
    }

    @Override
    public void saveToContact(final MCBaseActivity activity, final List<String> saveVCards) {
        // The loading dialog is shown on the calling thread before the work starts; the worker
        // reports batch(3, null) once all vCards are saved.
        activity.showLoadingProgressDialog("保存中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                new BatchExportToContact(activity).save(saveVCards);
                view.batch(3, null);
            }
        }).start();
    }

    @Override
    public void exportToExcel(final MCBaseActivity activity, final ArrayList<String> resultVCards) {
        // Follows the same pattern as saveToContact, ending with batch(4, null) from the worker
        // thread.
        activity.showLoadingProgressDialog("数据导出中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                new BatchExportToExcel(activity).batchIntoExcel(resultVCards);
                view.batch(4, null);
            }
        }).start();
    }

    /**
     * Runs on the caller's thread. For each card that cannot receive a friend request, it adds the
     * cid to noInfoIDs and a Chinese reason text to recs under the same cid; cards that pass every
     * check are added to neither.
     */
    @Override
    public void addFriendDataCulling(MCApplication mcApp, List<ModCard> mainCards, Set<String> noInfoIDs, HashMap<String, String> recs) {
        for (ModCard card : mainCards) {
            ModCardRelation handCardRelation = mcApp.localDB.getHandCardRelation(card.cid);
            // This check comes first, so such cards are rejected before any relation lookup.
            if (card.getState() != 3) {//精准识别：暂不能加好友
                noInfoIDs.add(card.cid);
                recs.put(card.cid, "处于精准识别中");
                continue;
            }
            // When a relation is stored for the card id, only that relation decides. Status "01"
            // counts as a request already sent when CheckHandoutCardTime returns false, roletype
            // is not "02" and show is not "07". Status "05" counts as already being friends. Any
            // other relation leaves the card eligible without checking its phone.
            if (handCardRelation != null) {
                if (handCardRelation.status.equals("01") && !DateUtils.CheckHandoutCardTime(handCardRelation.createtime) && !handCardRelation.roletype.equals("02") && !handCardRelation.show.equals("07")) {
                    noInfoIDs.add(card.cid);
                    recs.put(card.cid, "向该手机号发送过请求");
                } else if (handCardRelation.status.equals("05")) {
                    noInfoIDs.add(card.cid);
                    recs.put(card.cid, "已与该手机号是好友关系");
                }
            } else {
                if (TextUtils.isEmpty(card.mobile1) && TextUtils.isEmpty(card.mobile2)) {
                    noInfoIDs.add(card.cid);
                    recs.put(card.cid, "无手机号，无法加好友");
                    continue;
                }
                // Uses mobile1 when set, otherwise mobile2; for example, an empty mobile1 and a
                // mobile2 of "010-123" give "010123" once the hyphens are removed.
                String number = !TextUtils.isEmpty(card.mobile1) ? card.mobile1 : (TextUtils.isEmpty(card.mobile1) && !TextUtils.isEmpty(card.mobile2) ? card.mobile2 : "");
                number = number.replace("-","");
                String formatNum = PhoneUtil.formatPhoneNum(number.replace("-", "").trim());
                // A relation found by the formatted phone number is judged by the same status
                // rules and then ends the checks for this card, so the own-number and region
                // checks are skipped.
                ModCardRelation modCardRelation = mcApp.localDB.getCardRelationByPhone(formatNum);
                if (modCardRelation != null) {
                    if (modCardRelation.status.equals("01") && !DateUtils.CheckHandoutCardTime(modCardRelation.createtime) && !modCardRelation.roletype.equals("02") && !modCardRelation.show.equals("07")) {
                        noInfoIDs.add(card.cid);
                        recs.put(card.cid, "向该手机号发送过请求");
                    } else if (modCardRelation.status.equals("05")) {
                        noInfoIDs.add(card.cid);
                        recs.put(card.cid, "已与该手机号是好友关系");
                    }
                    continue;
                }
                // A non-zero result rejects the card with the own-number reason; zero leads to a
                // check that the formatted number is a mainland China mobile.
                int verifyPhoneNumber = ExchangeCardsTool.verifyPhoneNumber(mcApp, number);
                if (verifyPhoneNumber == 0) {
                    if (!PhoneUtil.isChinaMainlandPhone(formatNum)) {
                        noInfoIDs.add(card.cid);
                        recs.put(card.cid, "非中国大陆手机号，无法加好友");
                    }
                } else {
                    noInfoIDs.add(card.cid);
                    recs.put(card.cid, "本人手机号");
                }
            }
        }
    }

    @Override
    public void addFriends(MCApplication mcApp, List<ModRecommendedFriend> recommendedFriends) {
        // Sends an empty first argument together with the list; whatever ret and msg are, the
        // result object goes to the view under rt through batch(5, bundle).
        mcApp.httpUtil.handOutCards("", recommendedFriends, new SameExecute.HttpBack<RtBatchAddFriend>() {
            @Override
            public void onHttpBack(RtBatchAddFriend result, int ret, String msg) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("rt", result);
                view.batch(5, bundle);
            }
        });
    }

    @Override
    public void getCardInfo(Context context, String cid, String roletype, String writedAddr) {

    }

    @Override
    public void start() {

    }
}
