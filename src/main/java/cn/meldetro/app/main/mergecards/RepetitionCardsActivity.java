/*
 * Finds groups of saved cards that share the same trimmed name, duty and company, and lists them
 * so the user can merge, ignore, delete or split them. getDatas runs MyTask on a single-thread
 * executor; the task reads cards and relation records from the local database and setMergeCards
 * flattens the groups into mergeCards as header beans (type 10010) followed by card beans (type
 * 10011) sharing a team number. onPostExecute then calls refreshList on the UI thread. The adapter
 * callbacks, the broadcast receiver and the returned results of the merge and detail screens all
 * either edit mergeCards in place or call getDatas to rebuild it.
 */
package cn.meldetro.app.main.mergecards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.main.mergecards.adapter.RepetitionCardsAdapter;
import cn.meldetro.app.main.mergecards.data.RepetitionCardBean;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RepetitionCardsActivity extends MCBaseActivity {
    private CommonTopView commonTopView;
    private SwipeMenuRecyclerView swipeMenuRecyclerView;//列表
    private RepetitionCardsAdapter repetitionCardsAdapter;
    private UpdateReceiver mRefreshCardDetailReceiver;
    //单线程线程池
    private ExecutorService singleThreadExecutor;
    /**
     * Flat display list: each group is one header bean then its card beans, all carrying the same
     * team number from 0 upward in display order.
     */
    private List<RepetitionCardBean> mergeCards = new ArrayList<>();//合并名片数据
    /**
     * Card ids in display order, rebuilt by setAllCards just before opening a card detail so that
     * screen receives the whole list.
     */
    private List<String> cards = new ArrayList<>();
    private LinearLayout progressbar;
    private EmptyView emptyView;

    /**
     * Static and cleared only in initData, so cards marked "not a repetition" stay out of every
     * reload while this screen is open, and the set is shared by any instance of the activity.
     */
    private static HashMap<String, Boolean> notMergeCards = new HashMap<>();//记录本次不能合并的重复数据
    /**
     * Relation records keyed by card id, replaced on every load; a status of "05" marks a card as
     * a relation card.
     */
    private HashMap<String, ModCardRelation> allRelationCard = new HashMap<>();

    public static void gotoRepetitionCardsActivity(Context context) {
        Intent intent = new Intent(context, RepetitionCardsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Request code for the merge screen; onMerge also passes it to setResult when it finishes this
     * screen.
     */
    public static final int GOTO_MERGECARDS_PAGE = 111;
    /**
     * Request code for the card detail screen, checked in onActivityResult.
     */
    public static final int GOTO_CARDDETAIL_PAGE = 121;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repetition_cards_main);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        swipeMenuRecyclerView = findViewById(R.id.repetition_cards_recyclerView);
        commonTopView = findViewById(R.id.repetition_cards_topview);
        commonTopView.setGoBackVisible(true);
        commonTopView.setTitle(getResources().getString(R.string.repetition_cards));
        progressbar = findViewById(R.id.get_repetition_cards_loading);
        emptyView = findViewById(R.id.no_repetition_cards);
    }

    @Override
    public void initData() {
        // Start with an empty exclusion set so ids marked in an earlier opening of this screen are
        // grouped again.
        notMergeCards.clear();
        getDatas();
        repetitionCardsAdapter = new RepetitionCardsAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        swipeMenuRecyclerView.setLayoutManager(linearLayoutManager);
        swipeMenuRecyclerView.addItemDecoration(new RecyclerViewDivider(this, 0, AppUtil.dip2px(getResources(), 0.33), getResources().getColor(R.color.split_eeefef), 14, 14));
        swipeMenuRecyclerView.setAdapter(repetitionCardsAdapter);
        repetitionCardsAdapter.setOnItemClickListener(new RepetitionCardsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ModCard modCard) {
                // The detail screen gets the ids of all listed cards, not only those in the tapped
                // group.
                setAllCards();
                ActivityCardInfo.toCardDetail(RepetitionCardsActivity.this,modCard.cid,cards,GOTO_CARDDETAIL_PAGE,-1);
            }
        });
        repetitionCardsAdapter.setOnItemDeleteListener(new RepetitionCardsAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDlete(View v, ModCard modCard) {
                deletedCardDialog(modCard);
            }

            @Override
            public void onNotRepetition(View v, ModCard modCard) {
                // Close the open swipe menu before the row it belongs to is removed.
                swipeMenuRecyclerView.immediatelycloseMenu();
                for (RepetitionCardBean bean : RepetitionCardsActivity.this.mergeCards) {
                    if (bean.getCard() != null) {
                        // The break right after remove ends the for-each loop before its iterator
                        // advances over the changed list.
                        if (bean.getCard().equals(modCard)) {//在这个组里的删除一下
                            int team = bean.getTeam();
                            RepetitionCardsActivity.this.mergeCards.remove(bean);
                            // Lowers the shown count on the group header and on every remaining
                            // card of that group by one.
                            RepetitionCardsActivity.this.updateMergeCardsByTeam(team);
                            // Recording the id keeps this card out of later reloads until initData
                            // clears the set.
                            notMergeCards.put(bean.getCard().cid, true);
                            break;
                        }
                    }
                }
                // Only the in-memory list is changed here; nothing is written to the database.
                repetitionCardsAdapter.setDatas(mergeCards);
            }
        });

        repetitionCardsAdapter.setOnIngoreListener(new RepetitionCardsAdapter.OnIngoreListener() {
            @Override
            public void onIngore(View v, RepetitionCardBean repetitionCardBean) {
                if (isFinishing() == false) {
                    showDialog(null, "确定忽略这组重复名片？忽略后将不再显示。", R.string.cancel, R.string.ok, new CommonAlertDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            // Every card of the group gets ignore = 1 and is saved one by one,
                            // then the list is rebuilt from the database.
                            List<ModCard> list = getMergeCardsByTeam(repetitionCardBean.getTeam());
                            for (ModCard card : list) {
                                card.ignore = 1;
                                mcApp.localDB.safePutOne(card);
                            }
                            getDatas();
                        }

                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        repetitionCardsAdapter.setOnMergeListener(new RepetitionCardsAdapter.OnMergeListener() {
            @Override
            public void onMerge(View v, RepetitionCardBean repetitionCardBean) {
                // More than one card in the group with relation status "05" blocks merging; the
                // user is sent back with the merge request code as the result instead.
                if (getRelationCardNum(repetitionCardBean.getTeam()) > 1) {//当前存在多个相同关联名片,弹出提示框
                    if (isFinishing() == false) {
                        showDialog(null, R.string.merge_cards_more_repetition_cards, R.string.common_text_ok, new CommonAlertDialog.OnSingleButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog) {
                                RepetitionCardsActivity.this.setResult(RepetitionCardsActivity.GOTO_MERGECARDS_PAGE);
                                RepetitionCardsActivity.this.finish();
                            }
                        });
                    }
                    return;
                }
                // The group's cards go to the merge screen in the order they appear in the list,
                // newest first.
                ArrayList<ModCard> cards = getMergeCardsByTeam(repetitionCardBean.getTeam());
                MergeCardsActivity.gotoMergeCardsActivity(RepetitionCardsActivity.this, cards, GOTO_MERGECARDS_PAGE);
            }
        });
        initFliter();
    }

    /**
     * Asks to confirm deleting a single card; on confirm the card is deleted from the local
     * database and the list reloaded, and both buttons close the swipe menu.
     */
    public void deletedCardDialog(final ModCard card) {
        showDialog(R.string.delete_contacts, getString(R.string.delete) + " " + card.name + " ?",
                R.string.cancel, R.string.delete, new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        swipeMenuRecyclerView.immediatelycloseMenu();
                        mcApp.localDB.uiDeleteCard(card);
                        getDatas();
                    }

                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        swipeMenuRecyclerView.immediatelycloseMenu();
                    }
                });
    }


    //获取界面数据
    public void getDatas() {
        // Shows the spinner and hides the list at once, before the background load starts.
        progressbar.setVisibility(View.VISIBLE);
        swipeMenuRecyclerView.setVisibility(View.GONE);
        // The executor is kept for later loads, which run one after another on it, and
        // onDestroy shuts it down.
        if (null == singleThreadExecutor || singleThreadExecutor.isShutdown()) {
            //创建单线程线程池
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        task = new MyTask();
        task.executeOnExecutor(singleThreadExecutor);
    }

    /**
     * Runs on the UI thread after the background load; with no groups the empty view takes over
     * from the list.
     */
    public void refreshList() {
        progressbar.setVisibility(View.GONE);
        if (mergeCards != null && mergeCards.size() > 0) {
            swipeMenuRecyclerView.setVisibility(View.VISIBLE);
            repetitionCardsAdapter.setDatas(mergeCards);
        } else {
            emptyView.setVisibility(swipeMenuRecyclerView, null, R.string.repetition_empty_page_nocard_text, R.drawable.kong_pic, null);
        }
    }

    /**
     * Builds mergeCards from the loaded cards, skipping ids in notMergeCards and cards without a
     * name. The key is name, duty and company, each trimmed and joined by single spaces; each new
     * key gets the next team number in first-seen order. Example: A("Li","PM","X", time 5), B with
     * the same fields at time 9, and C with another key give "Li PM X" → 0 holding A, B and C's
     * key → 1.
     */
    public void setMergeCards(List<ModCard> datas) {
        // Cleared first because the list is rebuilt on every load rather than merged with old
        // results.
        mergeCards.clear();
        HashMap<Integer, ArrayList<ModCard>> nameMergeCards = new HashMap<>();
        HashMap<String, Integer> teamMap = new HashMap<>();
        int team = 0;
        for (ModCard card : datas) {
            if (notMergeCards.get(card.cid) != null && notMergeCards.get(card.cid) == true) {//跳过本次不能合并的名片
                continue;
            }
            if (TextUtils.isEmpty(card.name)) {//跳过名字为空的名片
                continue;
            }
            String key = card.name.trim() + " " + card.duty.trim() + " " + card.coname.trim();
            Integer num = teamMap.get(key);
            if (num == null) {
                num = team++;
                teamMap.put(key, num);
            }
            if (nameMergeCards.get(num) == null) {
                nameMergeCards.put(num, new ArrayList<ModCard>());
            }
            nameMergeCards.get(num).add(card);
        }
        //对整个对组时间进行排序
        ArrayList<ModCard> definitiveCard = new ArrayList<>();
        HashMap<String, ArrayList<ModCard>> definitiveList = new HashMap<>();
        // Groups of one card are dropped; in the example only team 0 survives and team 1 with C is
        // discarded.
        for (int i = 0; i < team; i++) {//获取整个组的数据
            if (nameMergeCards.get(i) != null && nameMergeCards.get(i).size() > 1) {
                // Sorting puts the newest card first, so its first element is the group's
                // representative; the example orders team 0 as B, A.
                Collections.sort(nameMergeCards.get(i), new SortByTime());//先把组里的数据排序了
                definitiveCard.add(nameMergeCards.get(i).get(0));
                // The representative's id is the key that leads back to its whole group after the
                // representatives are sorted.
                definitiveList.put(nameMergeCards.get(i).get(0).cid,nameMergeCards.get(i));
            }
        }
        // Orders the groups by their newest card, so the group with the most recent card is shown
        // first.
        Collections.sort(definitiveCard, new SortByTime());

        // Teams are renumbered here from 0 in display order; the grouping numbers above are not
        // kept.
        int group = 0;
        for (ModCard card : definitiveCard) {
            ArrayList<ModCard> cardArrayList = definitiveList.get(card.cid);
            int num = definitiveList.get(card.cid).size();
            RepetitionCardBean repetitionCardBean = new RepetitionCardBean();
            // For the example this adds header(num 2, team 0), then card B and card A with num 2
            // and team 0.
            repetitionCardBean.setType(10010);//来标记头部数据
            repetitionCardBean.setNum(num);//重名数目
            repetitionCardBean.setTeam(group);//用来标记哪一组的编号
            mergeCards.add(repetitionCardBean);
            for (ModCard cd : cardArrayList) {
                RepetitionCardBean repetitionCardBea = new RepetitionCardBean();
                repetitionCardBea.setType(10011);//来标记名片数据
                repetitionCardBea.setCard(cd);
                repetitionCardBea.setNum(num);//重名数目
                repetitionCardBea.setTeam(group);//用来标记哪一组的编号
                // A card without a relation record, or whose record status is not "05", is marked
                // as not a relation card.
                if (allRelationCard.get(cd.cid) != null) {
                    if (allRelationCard.get(cd.cid).status.equals("05")) {
                        repetitionCardBea.setRelationCard(true);
                    } else {
                        repetitionCardBea.setRelationCard(false);
                    }
                } else {
                    repetitionCardBea.setRelationCard(false);
                }
                mergeCards.add(repetitionCardBea);
            }
            group++;
        }
    }

    /**
     * Orders cards by createtime descending; on equal times the card whose lower-cased _nameup
     * sorts earlier comes first. It returns -1 or 1 and never 0, so two cards with the same time
     * and name compare as greater each way.
     */
    class SortByTime implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            ModCard card1 = (ModCard) o1;
            ModCard card2 = (ModCard) o2;
            if (card1.createtime - card2.createtime > 0) {
                return -1;
            }
            if (card1.createtime - card2.createtime == 0 && card1._nameup.toLowerCase().compareTo(card2._nameup.toLowerCase()) < 0) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * Decrements num on both the header and the card beans of one team after a card is taken out
     * of it; beans of other teams keep their counts.
     */
    public void updateMergeCardsByTeam(int team) {
        for (RepetitionCardBean repetitionCardBean : mergeCards) {
            if (repetitionCardBean.getType() == 10010 && repetitionCardBean.getTeam() == team) {
                repetitionCardBean.setNum(repetitionCardBean.getNum() - 1);
            }
            if (repetitionCardBean.getType() == 10011 && repetitionCardBean.getTeam() == team) {
                repetitionCardBean.setNum(repetitionCardBean.getNum() - 1);
            }
        }
    }

    /**
     * Collects the ModCard objects of one team's card beans in list order; header beans carry no
     * card and are skipped.
     */
    public ArrayList<ModCard> getMergeCardsByTeam(int t) {
        ArrayList<ModCard> cards = new ArrayList<>();
        for (RepetitionCardBean repetitionCardBean : mergeCards) {
            if (repetitionCardBean.getType() == 10011 && repetitionCardBean.getTeam() == t) {
                cards.add(repetitionCardBean.getCard());
            }
        }
        return cards;
    }

    /**
     * Counts the cards in one team flagged as relation cards by setMergeCards, used by onMerge to
     * decide whether merging is allowed.
     */
    public int getRelationCardNum(int t) {
        int num = 0;
        for (RepetitionCardBean repetitionCardBean : mergeCards) {
            if (repetitionCardBean.getType() == 10011 && repetitionCardBean.getTeam() == t) {
                if (repetitionCardBean.isRelationCard() == true) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * The null check skips empty entries; only card beans add an id, so headers never appear in
     * the list passed to the detail screen.
     */
    public void setAllCards() {
        cards.clear();
        for (RepetitionCardBean card : mergeCards) {
            if (card != null && card.getType() == 10011) {
                cards.add(card.getCard().cid);
            }
        }
    }

    //异步获取联系人数据
    private class MyTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
            swipeMenuRecyclerView.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on the executor thread; it replaces allRelationCard and rebuilds mergeCards
            // there, and the UI reads them only after onPostExecute.
            allRelationCard.clear();
            List<ModCard> cardsData = new ArrayList<>();
            cardsData.addAll(mcApp.localDB.uiGetRecognizeWithoutIgnoreCards());
            // The relation map must be loaded before setMergeCards, which reads it to set the
            // relation flag on each card bean.
            allRelationCard = mcApp.localDB.getAllRelationCard();
            setMergeCards(cardsData);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Back on the UI thread, so the adapter and visibility changes in refreshList happen
            // there.
            refreshList();
        }
    }

    /**
     * Latest load task; onDestroy cancels it. Each getDatas call replaces it, and earlier tasks
     * are no longer referenced.
     */
    private MyTask task;

    /**
     * Reloads the list when a card is edited or its picture changes elsewhere, unless the screen
     * is already finishing.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "card.edit.finish":
                    if (isFinishing() == false) {
                        getDatas();
                    }
                    break;
                case "cardpicture.change.finish":
                    if (isFinishing() == false) {
                        getDatas();
                    }
                    break;
            }
        }
    }

    /**
     * Registers the receiver with the local broadcast manager only once; onDestroy unregisters it
     * and sets the field back to null.
     */
    private void initFliter() {
        if (mRefreshCardDetailReceiver == null) {
            mRefreshCardDetailReceiver = new UpdateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("card.edit.finish");
            filter.addAction("cardpicture.change.finish");
            LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshCardDetailReceiver, filter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GOTO_MERGECARDS_PAGE:
                // The merge screen result triggers a reload only when it returns the extra "merge"
                // set to true.
                if (data != null) {
                    boolean isMerge = data.getBooleanExtra("merge", false);
                    if (isMerge) {
                        getDatas();
                    }
                }
                break;
            case GOTO_CARDDETAIL_PAGE:
                // The card detail result reloads for RESULT_OK or for result code 1024; other
                // results leave the list unchanged.
                if (resultCode == RESULT_OK || resultCode == 1024) {
                    getDatas();
                }
                break;
        }
    }

    private void shutdownPool() {
        singleThreadExecutor.shutdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the latest load with interruption, so its onPostExecute does not update views
        // after the activity is destroyed.
        if (task.isCancelled() == false) {
            task.cancel(true);
        }
        // Shutting down lets the executor finish what it is running but take no new tasks; a later
        // getDatas would create a new one.
        shutdownPool();//线程池关闭
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshCardDetailReceiver);
        mRefreshCardDetailReceiver = null;
    }
}
