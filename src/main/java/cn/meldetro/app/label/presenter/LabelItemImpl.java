/*
 * Helper for a tag list that formats counts and member names into display text, maps a tag's color
 * code to drawable and color resources, and deletes a tag. Deletion has two phases. delTag marks
 * the tag and its tag-card links through httpUtil and restores the changed in-memory fields if the
 * request fails. Only on success does it start DeleteTask, which removes them from the local
 * database and sends a refresh broadcast. Every method that reaches mContext needs it to be
 * castable to both LabelManageActivity and MCBaseActivity.
 */
package cn.meldetro.app.label.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.label.model.SmartLabelModel;
import cn.meldetro.app.label.view.LabelManageActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.models.ModTagcard;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.util.DialogQueue;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.DataItemResult;

import gao.arraylist.ArrayListSort;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LabelItemImpl implements LabelItem {
    /**
     * Set only by the two-argument constructor; with the no-argument constructor it stays null, so
     * only methods that never touch it (num, member, getMember, drawable, tagColor) can be used.
     */
    private Context mContext;
    private RecyclerView.Adapter mAdapter;

    public LabelItemImpl() {
    }

    public LabelItemImpl(Context context, RecyclerView.Adapter adapter) {
        mContext = context;
        mAdapter = adapter;
    }

    @Override
    public String num(int size) {
        // Wraps the count in parentheses, e.g. 12 becomes "(12)".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("(" + size + ")");
        return stringBuffer.toString();
    }

    @Override
    public String member(List<ModCard> list) {
        // Joins every card name with "、" between entries and none after the last, e.g. [A, B, C]
        // gives "A、B、C"; an empty list gives an empty string, and unlike getMember there is no
        // 30-name cap.
        StringBuffer stringBuffer = new StringBuffer();
        int size = list.size();
        ModCard card;
        for(int i=0;i<size;i++){
            card = list.get(i);
            if(i<size - 1){
                stringBuffer.append(card.name+"、");
            }else{
                stringBuffer.append(card.name);
            }
        }
        return stringBuffer.toString();
    }

    @Override
    public void delTag(final ModTag tag, final int position) {
        ((LabelManageActivity)mContext).mListView.closeMenu();
        // Wrapped in a one-element array because requestHttp takes arrays; oldTags receives a
        // snapshot of each entry before it is changed.
        final ModTag[] tags = {tag};
        final ModTag[] oldTags = new ModTag[tags.length];
        // Fetches from the local database the tag-card links returned for these tags, so they are
        // marked and sent together with the tag.
        ArrayList<ModTagcard> list = ((MCBaseActivity) mContext).mcApp.localDB.getDeleteTagCards(tags);
        final ModTagcard[] tagcards = list.toArray(new ModTagcard[list.size()]);
        // A shallow copy whose slots still point at the same objects as tagcards; the loop below
        // replaces each slot with a real clone before that object is changed, so oldcards ends up
        // holding the pre-delete values.
        final ModTagcard[] oldcards = tagcards.clone();
        // Snapshot each tag, then mark it with operation 2 and the current network time, so a
        // failed request can put both fields back.
        for (int i = 0; i < tags.length; i++) {
            oldTags[i] = (ModTag) tags[i].clone();
            tags[i].operation = 2;
            tags[i].updatetime = ((MCBaseActivity)mContext).mcApp.netTime.getNetTime();
        }
        for (int j = 0; j < tagcards.length; j++) {
            oldcards[j] = (ModTagcard) oldcards[j].clone();
            tagcards[j].operation = 2;
            tagcards[j].updatetime = ((MCBaseActivity)mContext).mcApp.netTime.getNetTime();
        }
        ((MCBaseActivity)mContext).mcApp.httpUtil.requestHttp(null, tags, tagcards, null, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(RtBase rt, int type, String resid) {
                //删除失败
                if ((rt == null || rt.result != 0)) {
                    // A null response or a nonzero result counts as failure: only operation and
                    // updatetime are rolled back from the snapshots, then the server's errinfo is
                    // shown, or the stock failure text when there was no response at all.
                    for (int i = 0; i < tags.length; i++) {
                        tags[i].operation = oldTags[i].operation;
                        tags[i].updatetime = oldTags[i].updatetime;
                    }
                    for (int j = 0; j < tagcards.length; j++) {
                        tagcards[j].operation = oldcards[j].operation;
                        tagcards[j].updatetime = oldcards[j].updatetime;
                    }
                    String tips = rt!=null?rt.errinfo:mContext.getResources().getString(R.string.label_delete_fail_tips);
                    ((LabelManageActivity)mContext).showDialog(tips);
                } else {
                    // On success the local rows are removed off the UI thread; list is the
                    // ArrayList that tagcards was built from, so DeleteTask receives the same link
                    // objects now marked with operation 2.
                    new DeleteTask(tags[0],list,position).execute();
                }
            }
        });
    }

    @Override
    public String smartItems(SmartLabelModel entry) {
        String key = entry.tagName;
        List<Map.Entry<String, Integer>> list = entry.items;
        List<ModCard> cards = entry.cards;
        // Three smart labels, matched by their localized names from resources, are shown by the
        // names of their cards; every other smart label is shown by the keys of its items entries.
        if(key.equals(mContext.getResources().getString(R.string.smart_label_shooting_within_30_days))
                ||key.equals(mContext.getResources().getString(R.string.smart_label_view_within_30_days))
                ||key.equals(mContext.getResources().getString(R.string.smart_label_no_add_label))){
            return getMember(cards);
        }else{
            return makeMember(list);
        }
    }

    @Override
    public String getMember(List<ModCard> cards) {
        StringBuffer stringBuffer = new StringBuffer();
        int preLoadNum = 30;
        ModCard index;
        // Caps the preview at 30 names: with 45 cards only indices 0 to 29 are joined and the
        // separator is left off the 30th, while a shorter list is shown in full.
        int size = cards.size()>preLoadNum?30:cards.size();
        for(int i=0;i<size;i++){
            index = cards.get(i);
            if(i<size - 1) {
                stringBuffer.append(index.name + "、");
            }else{
                stringBuffer.append(index.name);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Second phase of delTag, started only after the server accepted the deletion: it removes the
     * tag and its links from the local database in the background, then notifies on completion.
     */
    private class DeleteTask extends SilentTask {
        private ModTag tag;
        private ArrayList<ModTagcard> tagards;
        private int position;
        private ArrayList<String> selectTagIds;

        public DeleteTask(ModTag tag, ArrayList<ModTagcard> tagards,int position){
            this.tag = tag;
            this.tagards = tagards;
            this.position = position;
        }

        @Override
        protected DataItemResult doInBackground(String... keys) {
            // uiDeleteTags receives the tag wrapped in a one-element ArrayListSort, and the ids
            // for uiDeleteHistoryTag are collected from that same list after it returns.
            selectTagIds = new ArrayList<String>();
            ArrayListSort<ModTag> list = new ArrayListSort<ModTag>(1);
            list.add(tag);
            ((MCBaseActivity)mContext).mcApp.localDB.uiDeleteTags(list, tagards);
            for (ModTag selectTags : list) {
                selectTagIds.add(selectTags.tagid);
            }
            ((MCBaseActivity)mContext).mcApp.localDB.uiDeleteHistoryTag(selectTagIds);
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult dataItemResult) {
            // Sends the in-process broadcast with action label.refresh.group, then calls offer on
            // the DialogQueue for this context.
            Intent intent = new Intent();
            intent.setAction("label.refresh.group");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            DialogQueue.getInstance(mContext).offer();
        }
    }

    /**
     * Same 30-entry cap and "、" joining as getMember, but takes each entry's key, e.g. keys [x, y]
     * give "x、y".
     */
    private String makeMember(List<Map.Entry<String, Integer>> items){
        StringBuffer stringBuffer = new StringBuffer();
        int preLoadNum = 30;
        int size = items.size()>preLoadNum?30:items.size();
        Map.Entry<String, Integer> entry;
        for(int i=0;i<size;i++){
            entry = items.get(i);
            if(i < size -1) {
                stringBuffer.append(entry.getKey() + "、");
            }else{
                stringBuffer.append(entry.getKey());
            }
        }

        return stringBuffer.toString();
    }

    /**
     * Maps tagcolor 2 to 5 onto tip_red, tip_green, tip_orange and tip_zi; any other value,
     * including 0 and 1, falls back to tip_hui.
     */
    public int drawable(ModTag tag) {
        switch (tag.tagcolor) {
            case 2: return R.drawable.tip_red;
            case 3: return R.drawable.tip_green;
            case 4: return R.drawable.tip_orange;
            case 5: return R.drawable.tip_zi;
            default: return R.drawable.tip_hui;
        }
    }

    /**
     * Uses the same tagcolor codes as drawable, so a tag's badge and its color stay paired;
     * unknown codes give gray_label_color.
     */
    public int tagColor(ModTag tag) {
        switch (tag.tagcolor) {
            case 2: return R.color.red_label_color;
            case 3: return R.color.green_label_color;
            case 4: return R.color.orange_label_color;
            case 5: return R.color.purple_label_color;
            default: return R.color.gray_label_color;
        }
    }

}
