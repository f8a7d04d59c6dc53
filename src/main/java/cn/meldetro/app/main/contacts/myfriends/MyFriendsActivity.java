/*
 * Shows the user's friends as one list grouped by the first letter of each name's pinyin.
 * initViews calls getDatas, which runs a new MyTask on a single-thread executor. The task shows a
 * loading dialog, then calls setInfo on the worker thread to reload the friend profiles and card
 * relations from the local database and flatten them into infos as letter-header rows and friend
 * rows. Back on the UI thread it closes the dialog and calls setAdapter to show either the list or
 * the empty view. A profile screen opened from a row that returns RESULT_OK triggers the same
 * reload.
 */
package cn.meldetro.app.main.contacts.myfriends;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.simple.mycenter.MyCenterActivity;
import cn.meldetro.ctrl.db.LocalApi;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyFriendsActivity extends MCBaseActivity {

    private CommonTopView topView;
    private SwipeMenuRecyclerView contactsItemview;
    private EmptyView emptyView;
    private MyFriendsAdapter myFriendsAdapter;

    private ExecutorService singleThreadExecutor;
    private MyTask task;
    private List<ModCardRelation> cardRelation = new ArrayList<ModCardRelation>();

    private HashMap<String, ModPersonal> personalInfo = new HashMap<>();

    private List<MyFriendsData> infos = new ArrayList<>();

    /**
     * Starts this screen from a fragment, so the result arrives in that fragment's
     * onActivityResult under requestCode.
     */
    public static void fragmentGotoMyFriendsActivity(BaseFragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), MyFriendsActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_friends_activity_main_layout);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        contactsItemview = findViewById(R.id.friends_item);
        emptyView = findViewById(R.id.friends_emptyview_page);
        topView = findViewById(R.id.friends_topview);
        topView.setTitle("我的好友");
        topView.setGoBackVisible(true);
        // Loading starts only after the views are looked up, because onPostExecute passes
        // contactsItemview and emptyView to setAdapter.
        getDatas();
    }

    @Override
    public void initData() {

    }

    public void getDatas() {
        // The executor is kept for later calls (for example from onActivityResult), which run
        // one after another on it, and is shut down in onDestroy.
        if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        // A fresh MyTask is needed on every call, because an AsyncTask instance can be executed
        // only once.
        task = new MyTask();
        task.executeOnExecutor(singleThreadExecutor);
    }

    /**
     * Runs on the worker thread and rebuilds personalInfo, cardRelation and infos from scratch.
     * Group maps each section key to its friends. groupSort records the order in which keys were
     * first seen, but only its key set is used afterwards.
     */
    public void setInfo() {
        personalInfo.clear();
        personalInfo.putAll(mcApp.localDB.getAllFriendUserInfoHash());
        cardRelation.clear();
        cardRelation.addAll(mcApp.localDB.getAllRelationCardByList());
        infos.clear();
        Map<String, Object> Group = new HashMap<String, Object>();
        Map<String, Object> groupSort = new HashMap<String, Object>();
        int GroupIndex = 0;
        for (ModCardRelation info : cardRelation) {

            if (info == null) {
                continue;
            }
            // A relation is kept only when its status is "05" and its touid has a profile in
            // personalInfo. A null profile under that key is skipped as well.
            if (info.status.equals("05") && personalInfo.containsKey(info.touid)) {

                ModPersonal item = null;
                if (personalInfo.get(info.touid) != null) {
                    // Pinyin fields are filled in on the result of clone(), and _namepy from that
                    // call drives the section key and the in-section sort.
                    item = (ModPersonal) personalInfo.get(info.touid).clone();
                    LocalApi.pinyinForPersonal(item, mcApp.pinyin);
                } else {
                    continue;
                }
                // Names not starting with a-z are grouped under "~" so they sort after the letters
                String key = null;
                // For example, a _namepy of "zhang" gives key "Z". A _namepy of "", "123" or
                // "Zhang" gives "~", because only a lowercase a–z first character counts.
                if (!TextUtils.isEmpty(item._namepy) && item._namepy.charAt(0) >= 'a' && item._namepy.charAt(0) <= 'z') {
                    key = String.valueOf(item._namepy.charAt(0)).toUpperCase();
                } else {
                    key = "~";
                }
                Integer index = (Integer) groupSort.get(key);
                if (index == null) {
                    index = GroupIndex++;
                }
                groupSort.put(key, index);
                if (Group.get(key) == null) {
                    Group.put(key, new ArrayList<ModPersonal>());
                }
                ((List<ModPersonal>) Group.get(key)).add(item);
            }

        }
        List<String> toIndex = new ArrayList<String>();
        Set<String> itSet = groupSort.keySet();
        Iterator<String> iterator = itSet.iterator();
        while (iterator != null && iterator.hasNext()) {
            toIndex.add(iterator.next());
        }
        // Keys sort by plain String order, so "~" (0x7E) lands after "A"–"Z" (0x41–0x5A).
        Collections.sort(toIndex, new SortByName());
        // Each key yields one header row of type 10010, followed by its friends sorted by _namepy
        // as rows of type 10011. For example, keys B and ~ give [header B, bai, bo(last), header
        // #, …]. The final friend row of each section is flagged lastOne.
        for (String key : toIndex) {
            MyFriendsData data = new MyFriendsData();
            data.setType(10010);
            data.setLetter(getTitleBySortid(key) + "");
            infos.add(data);
            ArrayList<ModPersonal> result = (ArrayList<ModPersonal>) Group.get(key);
            Collections.sort(result, new personalSortByName());
            for (int i = 0; i < result.size(); i++) {
                ModPersonal info = result.get(i);
                if (info != null) {
                    MyFriendsData info1 = new MyFriendsData();
                    info1.setType(10011);
                    info1.setLetter(key);
                    info1.setPersonal(info);
                    infos.add(info1);
                    if (i == result.size() - 1) {
                        info1.setLastOne(true);
                    }
                }
            }
        }
    }

    /**
     * Turns the internal "~" key into the "#" label shown on the header row.
     */
    private static String getTitleBySortid(String sortid) {
        if (sortid.equals("~")) return "#";
        return sortid;
    }

    /**
     * Runs on the UI thread after setInfo. The adapter and layout manager are created on the first
     * non-empty load only. Later loads hand the same infos list to the existing adapter.
     */
    public void setAdapter() {
        if (infos == null || infos.size() <= 0) {
            contactsItemview.setVisibility(View.GONE);
            emptyView.setVisibility(contactsItemview, infos,
                    R.string.no_contacts_record, R.drawable.kong_pic, null);
        } else {
            emptyView.setVisibility(View.GONE);
            contactsItemview.setVisibility(View.VISIBLE);

            if (myFriendsAdapter == null) {
                myFriendsAdapter = new MyFriendsAdapter(this);

                LinearLayoutManager manager = new LinearLayoutManager(this);
                contactsItemview.setLayoutManager(manager);
                contactsItemview.setAdapter(myFriendsAdapter);
            }
            myFriendsAdapter.setDatas(infos);
            // The click listener is set again on every load. Because the adapter keeps only one
            // listener, this replaces the previous one.
            itemClick();
        }

    }

    public void itemClick() {
        if (myFriendsAdapter != null) {
            myFriendsAdapter.setOnItemClickListener(new MyFriendsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, ModPersonal personal) {
                    if (personal != null) {
                        // Request code 102 brings the result back to onActivityResult, where
                        // RESULT_OK reloads the list.
                        MyCenterActivity.goOtherCenterActivity(MyFriendsActivity.this, personal.uid, 102);
                    }else{
                        showShortToast("无效数据");
                    }
                }
            });
        }

    }

    /**
     * Compares section keys as Strings by character code. This is what puts "~" last.
     */
    class SortByName implements Comparator {
        public int compare(Object o1, Object o2) {
            String name1 = (String) o1;
            String name2 = (String) o2;
            return name1.compareTo(name2);
        }
    }

    /**
     * Orders friends within a section by _namepy, case-sensitive, by character code.
     */
    class personalSortByName implements Comparator {
        public int compare(Object o1, Object o2) {
            ModPersonal friend1 = (ModPersonal) o1;
            ModPersonal friend2 = (ModPersonal) o2;
            return friend1._namepy.compareTo(friend2._namepy);
        }
    }

    private class MyTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog("加载中……");
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Only data work happens here. All view changes wait for onPostExecute on the UI
            // thread.
            setInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            closeLoadingProgress();
            setAdapter();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code that returns RESULT_OK reloads the whole list.
        if (resultCode == RESULT_OK) {
            getDatas();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow also interrupts a task that is still running on the executor.
        singleThreadExecutor.shutdownNow();
    }
}
