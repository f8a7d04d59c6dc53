/*
 * Drives a checkable list of labels for merging. Each row shows a label name with count and
 * members, and tapping the row or its checkbox toggles that label. Selection is kept in two
 * places: mCheckData maps tagid to CHECKED or UNCHECKED, and mCheckTags holds the chosen
 * LabelModel objects; onClick and setCheckState update both together. After each change, showBtn
 * asks the MergePresenter to show the merge action when two or more labels are checked and to hide
 * it otherwise. getTags turns the selection into a ModTag list, and getMap exposes the live state
 * map.
 */
package cn.meldetro.app.label.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.label.model.LabelModel;
import cn.meldetro.app.label.presenter.LabelItem;
import cn.meldetro.app.label.presenter.LabelItemImpl;
import cn.meldetro.app.label.presenter.MergePresenter;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合并标签适配器
 */

public class MergeLabelAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<LabelModel> mLabel;
    private List<LabelModel> mCheckTags;//被选中的数据
    private HashMap<String, Integer> mCheckData;//数据是否被选中
    /**
     * Lookup from tag id to label, built once in the constructor from the initial labels.
     * setCheckState uses it to rebuild mCheckTags.
     */
    private HashMap<String,LabelModel> mAllLabelHash;

    private MergePresenter mView;
    private LabelItem mItem;

    private final static int CHECKED = 1;
    private final static int UNCHECKED = 0;

    public MergeLabelAdapter(List<LabelModel> labels,MergePresenter view) {
        mLabel = labels;
        mAllLabelHash = new HashMap<>();
        this.mItem = new LabelItemImpl();
        mView = view;
        mCheckTags = new ArrayList<>();
        mCheckData = new HashMap<>();
        // Every label starts UNCHECKED, so mCheckData begins with one entry per initial tagid.
        for(int i = 0;i<mLabel.size();i++){
            ModTag tag = mLabel.get(i).getTag();
            mCheckData.put(tag.tagid,UNCHECKED);
        }
        for(LabelModel labelModel: labels){
            mAllLabelHash.put(labelModel.getTag().tagid,labelModel);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.merge_label_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        ModTag tag = mLabel.get(position).getTag();
        List<ModCard> data = mLabel.get(position).getCards();

        boolean isCheck = false;
        // A row is checked only if its tagid is present and mapped to CHECKED.
        if(mCheckData != null && mCheckData.size() > 0){
            isCheck = (tag != null && mCheckData.containsKey(tag.tagid) && mCheckData.get(tag.tagid) == CHECKED);
        }

        viewHolder.check.setChecked(isCheck);
        viewHolder.labelName.setText(tag.tagname+mItem.num(data.size()));
        viewHolder.memberName.setText(mItem.member(data));

        // The row and the checkbox share one tag map holding tagid and position, so onClick can
        // find both the state entry and the label.
        Map map = new HashMap();
        map.put("tagid",tag.tagid);
        map.put("position",position);
        viewHolder.check.setTag(map);
        viewHolder.view.setTag(map);
        viewHolder.check.setOnClickListener(this);
        viewHolder.view.setOnClickListener(this);

        // Checked rows get a grey background and unchecked rows a white one.
        if(isCheck){
            viewHolder.view.setBackgroundResource(R.color.grey_f4fafc);
        }else{
            viewHolder.view.setBackgroundResource(R.color.white);
        }

    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout view;
        private CheckBox check;
        private TextView labelName;
        private TextView memberName;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.item_view);
            check = itemView.findViewById(R.id.label_check);
            labelName = itemView.findViewById(R.id.label_name);
            memberName = itemView.findViewById(R.id.member_name);
        }

    }
    /**
     * Replaces the displayed list only; the state map and the id lookup still come from the
     * constructor or setCheckState.
     */
    public void refresh(List<LabelModel> labels) {
        mLabel = labels;
    }

    @Override
    public int getItemCount() {
        return mLabel.size();
    }


    @Override
    public void onClick(View view) {
        HashMap<String,Object> map = (HashMap<String, Object>) view.getTag();
        String tagId = (String) map.get("tagid");
        int position = (int) map.get("position");
        LabelModel label = mLabel.get(position);
        // Unchecking removes the label and then, by walking a copy of the remaining selection, any
        // other entry whose ModTag equals this label's tag. Walking the copy avoids changing
        // mCheckTags while iterating over it.
        if(mCheckData.get(tagId) == CHECKED) {
            mCheckData.put(tagId,UNCHECKED);
            mCheckTags.remove(label);
            List<LabelModel> list = new ArrayList<>();
            list.addAll(mCheckTags);
            remove(list,label);
        }else{
            mCheckData.put(tagId,CHECKED);
            mCheckTags.add(label);
        }
        // All rows are rebound so backgrounds and checkboxes match the new state, and then the
        // merge action is updated.
        notifyDataSetChanged();
        showBtn();
    }

    /**
     * Takes the given map as the new state and rebuilds mCheckTags from its CHECKED ids through
     * mAllLabelHash. An id missing from that lookup adds a null entry, which getTags skips.
     */
    public void setCheckState(HashMap<String, Integer> map){
        mCheckData = map;
        mCheckTags.clear();
        for(String tagId:mCheckData.keySet()){
            if(mCheckData.get(tagId) == CHECKED){
                mCheckTags.add(mAllLabelHash.get(tagId));
            }
        }
        showBtn();
    }

    private void showBtn(){
        // For example, two CHECKED entries show the merge action, while one or zero hide it.
        if (getCheckSize() >= 2) {
            mView.showMerge();
        }else{
            mView.hideMerge();
        }
    }

    public List<LabelModel> getCheckTags(){
        return mCheckTags;
    }

    /**
     * Counts CHECKED values in mCheckData rather than using the size of mCheckTags.
     */
    public int getCheckSize(){
        int size = 0;
        for(String tagId:mCheckData.keySet()){
            if(mCheckData.get(tagId) == CHECKED){
                size ++;
            }
        }
        return size;
    }

    public List<ModTag> getTags(){
        List<ModTag> modTags = new ArrayList<>();
        for(LabelModel label:mCheckTags){
            if(label != null){
                modTags.add(label.getTag());
            }
        }
        return modTags;
    }

    public HashMap<String, Integer> getMap(){
        return mCheckData;
    }

    private void remove(List<LabelModel> list,LabelModel label){
        for(LabelModel item:list){
            if(item.getTag().equals(label.getTag())){
                if(mCheckTags.contains(item)){
                    mCheckTags.remove(item);
                }
            }
        }
    }

}
