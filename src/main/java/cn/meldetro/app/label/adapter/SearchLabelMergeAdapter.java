/*
 * Binds tags to rows with a checkbox and tracks the selection in a map from tag id to 0 or 1. Rows
 * highlight the first case-insensitive keyword match as HTML. Clicks on a row or its checkbox go
 * to the adapter itself, which flips that tag's entry in the map and then calls the item listener
 * with the position stored in the view's tag. A clone of the state passed to the constructor or to
 * setCheckState is kept so setInitState can roll back to it, while setDefaultList rebuilds the
 * state from a default list.
 */
package cn.meldetro.app.label.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.label.presenter.ItemClickListener;
import cn.meldetro.ctrl.models.ModTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchLabelMergeAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private final static int UNCHECKED = 0;
    private final static int CHECKED = 1;
    private Context mContext;
    private List<ModTag> mList;   //当前所有的标签数据
    private List<ModTag> mCheckTags;
    final String TEXT_SEPARATOR = String.valueOf((char)0x10);
    public List<ModTag> mChangeTags;
    /**
     * Every tag shown must have an entry here: binding and clicking unbox the stored value and
     * throw NullPointerException for a missing id.
     */
    public HashMap<String, Integer> mCheckState;  //存储状态 0，不选择 1，选择
    /**
     * Snapshot of the state map taken as a shallow clone; the Integer values cannot change, so
     * later toggles on mCheckState leave it as it was.
     */
    public HashMap mMap;
    private List<ModTag> mBlackList;
    private List<ModTag> mDefaultList;
    private ItemClickListener mItemListener;

    private String mKeyword;

    public SearchLabelMergeAdapter(Context ctx, List<ModTag> list, HashMap<String, Integer> checkState) {
        this.mContext = ctx;
        this.mList = list;
        this.mCheckState = new HashMap<>();
        mChangeTags = new ArrayList<>();
        mCheckTags = new ArrayList<>();
        mMap = (HashMap) checkState.clone();
        // The adapter keeps the caller's map itself, so toggles are visible to the caller, and
        // getMap returns this same object.
        this.mCheckState = checkState;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.search_member_item, viewGroup, false);
        return new MemberViewHolder(v, mItemListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MemberViewHolder vh = (MemberViewHolder) holder;
        vh.mTag = mList.get(position);
        String tagname = mList.get(position).tagname;
        if (!TextUtils.isEmpty(mKeyword)) {
            String regex = mContext.getResources().getString(R.string.search_label_keyword_hl);
            String tagNameLowerCase = tagname.toLowerCase();
            String keywordLowerCase = mKeyword.toLowerCase();
            int start = tagNameLowerCase.indexOf(keywordLowerCase);
            int end = start + mKeyword.length();
            // An empty match shows the plain name; the checkbox tags and listeners are still
            // bound below.
            if (start < 0 || start >= end) {
                vh.mName.setText(tagname);
            } else {
            String keywordStr = tagname.substring(start, end);
            String replacedStr = tagname.replaceFirst(Pattern.quote(keywordStr), TEXT_SEPARATOR);
            String htmlConvered1 = TextUtils.htmlEncode(replacedStr);
            String htmlConverd2 = TextUtils.htmlEncode(keywordStr);
            htmlConverd2 = htmlConverd2.replaceAll(Pattern.quote("\\"), TEXT_SEPARATOR);
            // Matcher.quoteReplacement of one backslash yields two, which replaceAll turns back
            // into one, so backslashes in the keyword come out unchanged.
            htmlConverd2 = htmlConverd2.replaceAll(TEXT_SEPARATOR, Matcher.quoteReplacement("\\"));
            // Quoting the whole formatted string makes replaceFirst insert it literally, so a $ or
            // \ in the keyword or the format text is not read as a group reference.
            String highLight = htmlConvered1.replaceFirst(TEXT_SEPARATOR, Matcher.quoteReplacement(String.format(regex, htmlConverd2)));
            vh.mName.setText(Html.fromHtml(highLight));
            }
        } else {
            vh.mName.setText(tagname);
        }
        // The checkbox carries its ModTag and both views carry the position, because the shared
        // adapter listener cannot reach the holder and reads these back in onClick.
        vh.mCheck.setTag(androidx.appcompat.R.id.checkbox, vh.mTag);
        vh.mView.setTag(R.id.item, position);
        vh.mCheck.setTag(R.id.item, position);
        vh.mCheck.setOnClickListener(this);  //checkbox设置点击监听
        vh.mView.setOnClickListener(this);  //item 设置点击监听

        //根据map，如果是1的表示选中，否则表示不选中
        String tagid = vh.mTag.tagid;
        // Any value other than 1 shows the box unchecked.
        int state = mCheckState.get(tagid);
        if (state == CHECKED) {
            vh.mCheck.setChecked(true);
        } else {
            vh.mCheck.setChecked(false);
        }
    }

    public void setCheckTags(List<ModTag> checkTags){
        // Starts mChangeTags over as an empty list and keeps checkTags as given.
        mChangeTags = new ArrayList<>();
        mCheckTags = checkTags;
    }

    public void setCheckState(HashMap<String, Integer> checkState){
        // The clone freezes the values at this moment for setInitState, while mCheckState stays
        // the caller's live map.
        mMap = (HashMap) checkState.clone();
        this.mCheckState = checkState;
    }

    public void setInitState(){
        // Cloning again keeps the snapshot untouched by toggles made after the rollback.
        this.mCheckState = (HashMap) mMap.clone();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemListener = listener;
    }

    public void setSearch(List<ModTag> list) {
        mList = list;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        // When v is the checkbox itself, findViewById returns it, since a view matches its own id;
        // when v is the row, the checkbox is found among its children.
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.search_add_member_label_check);  //选择按钮
        if (v.getId() == R.id.smContentView) {
            // A row click toggles the checkbox by hand, and only while it is visible; a checkbox
            // click has already toggled itself.
            if (checkBox.getVisibility() == View.VISIBLE) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        }

        final ModTag item = (ModTag) checkBox.getTag(androidx.appcompat.R.id.checkbox);
        //更改状态，并且设置到状态表中
        boolean changed = mCheckState.get(item.tagid) == 1;

        mCheckState.put(item.tagid, changed ? 0 : 1);
        //如果点击时监听接口不为空，使其执行onItemClick方法
        if (mItemListener != null) {
            // The position comes from the tag set at bind time, not from a holder.
            mItemListener.onItemClick(v, (Integer) v.getTag(R.id.item));
        }
    }

    public void setKeyword(String mKeyword){
        this.mKeyword = mKeyword;
    }

    private class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ItemClickListener mListener;
        private TextView mName;
        private RelativeLayout mView;
        private CheckBox mCheck;
        private ModTag mTag;

        public MemberViewHolder(View cell, ItemClickListener listener) {
            super(cell);
            mView = (RelativeLayout) cell.findViewById(R.id.smContentView);
            mName = (TextView) cell.findViewById(R.id.member_name);
            mCheck = (CheckBox) cell.findViewById(R.id.search_add_member_label_check);
            cell.setOnClickListener(this);      // view holder add listener
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
    public void setDefaultList(List<ModTag> list){
        // Builds a new map, so the adapter stops sharing the map passed to the constructor or to
        // setCheckState; the mMap snapshot is not changed.
        mCheckState = new HashMap<>();
        mDefaultList = list;
        for (ModTag tag : mList) {
            // List.contains relies on ModTag.equals, whereas ModTagContains below compares tagid.
            if (mDefaultList.contains(tag)) {
                mCheckState.put(tag.tagid, CHECKED);
            } else {
                mCheckState.put(tag.tagid, UNCHECKED);
            }
        }
    }
    /**
     * Linear scan that matches on tagid equality; a null list or null tagid throws.
     */
    public static boolean ModTagContains(List<ModTag> list, ModTag tag) {
        for (ModTag item : list) {
            if (item.tagid.equals(tag.tagid)) {
                return true;
            }
        }
        return false;
    }

    public boolean peekDiff(){
        //有选中的项即视为label有修改
        if(mCheckState !=null &&mCheckState.containsValue(1)){
            return true;
        }
        return false;
    }

    public List<ModTag> getModifiedList(){
        // Returns the current mChangeTags list object itself.
        return mChangeTags;
    }
    public HashMap<String, Integer> getMap(){
        return mCheckState;
    }
}
