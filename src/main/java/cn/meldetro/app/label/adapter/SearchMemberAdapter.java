/*
 * Binds member cards to rows with a checkbox and records, for each card id, the checked state at
 * load time and the current one. setDefaultList builds that state from the current list, seeding
 * both values from the default list, and the blacklist marks cards that are shown as imported with
 * the checkbox hidden. Row and checkbox clicks reach the adapter's own onClick, which copies the
 * checkbox state into the card's entry and forwards the stored position to the item listener.
 * peekDiff and getModifiedList then report the card ids whose current value differs from the
 * initial one, covering both additions and removals.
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
import cn.meldetro.app.label.presenter.LabelItem;
import cn.meldetro.app.label.presenter.LabelItemImpl;
import cn.meldetro.ctrl.models.ModCard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SearchMemberAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private Context mContext;
    private List<ModCard> mList;   //当前所有的member数据
    private LabelItem mItem;
    private final String TEXT_SEPARATOR = String.valueOf((char)0x10);
    /**
     * Keyed by cid in list order at the time setDefaultList runs; it is null until then, and
     * clicks and blacklist-enabled binding read it without a null check.
     */
    private LinkedHashMap<String, ExplicitSet> mStateMap;

    private List<ModCard> mBlackList;
    private List<ModCard> mDefaultList;
    private ItemClickListener mItemListener;

    private String mKeyword;

    public SearchMemberAdapter(Context ctx, List<ModCard> list) {
        this.mContext = ctx;
        this.mList = list;
        mItem = new LabelItemImpl();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.search_member_item, viewGroup, false);
        return new MemberViewHolder(v, mItemListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MemberViewHolder vh = (MemberViewHolder) holder;
        vh.mCard = mList.get(position);
        String name = mList.get(position).name;
        if (!TextUtils.isEmpty(mKeyword)) {
            String regex = mContext.getResources().getString(R.string.search_label_keyword_hl);
            String tagNameLowerCase = name.toLowerCase();
            String keywordLowerCase = mKeyword.toLowerCase();
            int start = tagNameLowerCase.indexOf(keywordLowerCase);
            // start and end index the original name, so the slice below keeps its own casing.
            int end = start + mKeyword.length();
            // An empty match shows the plain name; tags, visibility and check state are still
            // bound below.
            if (start < 0 || start >= end) {
                vh.mName.setText(name);
            } else {
            String keywordStr = name.substring(start, end);
            String replacedStr = name.replaceFirst(Pattern.quote(keywordStr), TEXT_SEPARATOR);
            String htmlConvered1 = TextUtils.htmlEncode(replacedStr);
            String htmlConverd2 = TextUtils.htmlEncode(keywordStr);
            htmlConverd2 = htmlConverd2.replaceAll(Pattern.quote("\\"), TEXT_SEPARATOR);
            // Each backslash in the encoded keyword becomes two and each $ becomes \$, so the
            // replaceFirst below inserts the keyword literally: a\b is written out as a\b.
            htmlConverd2 = htmlConverd2.replaceAll(TEXT_SEPARATOR, "\\\\\\\\");
            htmlConverd2 = htmlConverd2.replace("$", "\\$");
            String highLight = htmlConvered1.replaceFirst(TEXT_SEPARATOR, String.format(regex, htmlConverd2));
            vh.mName.setText(Html.fromHtml(highLight));
            }
        } else {
            vh.mName.setText(name);
        }
        // The checkbox carries the cid string, which onClick uses as the key into mStateMap.
        vh.mCheck.setTag(androidx.appcompat.R.id.checkbox, mList.get(position).cid);
        vh.mView.setTag(R.id.item, position);
        vh.mCheck.setTag(R.id.item, position);
        vh.mCheck.setOnClickListener(this);  //checkbox设置点击监听
        vh.mView.setOnClickListener(this);  //item 设置点击监听
        //如果黑名单不为空
        if (null != mBlackList) {
            // Blacklisted cards get the overlay and the imported label, and their checkbox is
            // hidden; no selection state is read for them.
            if (modCardContains(mBlackList, mList.get(position))) {  //在黑名单中
                vh.mCoverLay.setVisibility(View.VISIBLE);
                vh.mImported.setVisibility(View.VISIBLE);
                vh.mCheck.setVisibility(View.GONE);
            } else { //不在黑名单中
                vh.mCoverLay.setVisibility(View.GONE);
                vh.mImported.setVisibility(View.GONE);
                vh.mCheck.setVisibility(View.VISIBLE);
                //非黑名单的设置checkbox
                //根据state设置checkbox
                ExplicitSet list = mStateMap.get(vh.mCard.cid);
                // An unmodified entry shows default-list membership, which equals mOld; a modified
                // one shows mNew.
                if (list.isModified()) {  //是否修改过
                    vh.mCheck.setChecked(list.mNew);
                }else { //不修改
                    vh.mCheck.setChecked(modCardContains(mDefaultList, vh.mCard));
                }
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.search_add_member_label_check);  //选择按钮
        if (v.getId() == R.id.smContentView) {
            if (checkBox.getVisibility() == View.VISIBLE) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        }
        final String item = (String) checkBox.getTag(androidx.appcompat.R.id.checkbox);
        //更改状态，并且设置到状态表中
        mStateMap.get(item).mNew = checkBox.isChecked();
        //如果点击时监听接口不为空，使其执行onItemClick方法
        if (mItemListener != null) {
            mItemListener.onItemClick(v, (Integer) v.getTag(R.id.item));
        }
    }

    public void setKeyword(String mKeyword){
        this.mKeyword = mKeyword;
    }

    /**
     * The list is kept as given; binding only compares its entries with the shown cards by cid.
     */
    public void setBlacklist(List<ModCard> list){  //黑名单中的成员显示为已导入，不可选择
        mBlackList = list;
    }

    public void setDefaultList(List<ModCard> list){
        mDefaultList = list;
        // Rebuilds all state and drops earlier selections; both mOld and mNew start from
        // membership in the default list.
        mStateMap = new LinkedHashMap<>();
        for (ModCard card : mList) {
            boolean contains = modCardContains(mDefaultList, card);
            mStateMap.put(card.cid, new ExplicitSet(contains));
        }
    }

    /**
     * Linear scan comparing cid, so each bind costs a pass over the list; a null list throws.
     */
    public static boolean modCardContains(List<ModCard> list, ModCard card) {
        for (ModCard item : list) {
            if (item.cid.equals(card.cid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns at the first modified entry, so one changed card is enough.
     */
    public boolean peekDiff(){
        //循环遍历每一项，如果有修改过选项，返回，label有修改
        if(mStateMap != null) {
            for (String key : mStateMap.keySet()) {
                if (mStateMap.get(key).isModified()) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<String> getModifiedList(){  //新增或这去掉的member列表
        // Ids come out in LinkedHashMap insertion order, which is the order of mList when
        // setDefaultList ran; each id was either checked or unchecked relative to its start state,
        // and the list does not say which.
        List<String> mCheckedList = new ArrayList<>();
        if (mStateMap != null) {
            for (String key : mStateMap.keySet()) {
                if (mStateMap.get(key).isModified()) {
                    mCheckedList.add(key);
                }
            }
        }
        return mCheckedList;
    }

    /**
     * mOld is fixed at construction and only mNew changes afterwards, through onClick.
     */
    private class ExplicitSet {
        private boolean mOld;
        private boolean mNew;
        public ExplicitSet(boolean val) {
            mNew = val;
            mOld = val;
        }

        public boolean isModified() {
            return mNew != mOld;
        }
    }

    private class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ItemClickListener mListener;
        private TextView mName;
        private RelativeLayout mView;
        private CheckBox mCheck;
        private ModCard mCard;
        private TextView mImported;
        private View mCoverLay;

        public MemberViewHolder(View cell, ItemClickListener listener) {
            super(cell);
            mView = (RelativeLayout) cell.findViewById(R.id.smContentView);
            mName = (TextView) cell.findViewById(R.id.member_name);
            mCheck = (CheckBox) cell.findViewById(R.id.search_add_member_label_check);
            mCoverLay = cell.findViewById(R.id.section_cover_lay);
            mImported = (TextView) cell.findViewById(R.id.search_add_member_import_label);
            cell.setOnClickListener(this);      // view holder add listener
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

}
