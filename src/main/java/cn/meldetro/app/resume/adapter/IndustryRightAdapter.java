/*
 * Right column of the picker, listing one category's items as tags, blue when chosen and grey
 * otherwise. chooseType 1 is single choice, tracked in chooseItem. Any other type is multi choice,
 * appending to the chooseMore list shared with the caller, up to maxCount. A click restyles the
 * tapped tag in place without a rebind and reports the item with selectIndex.
 */
package cn.meldetro.app.resume.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.model.ApplyFace;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;

import java.util.ArrayList;
import java.util.List;

public class IndustryRightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ApplyFace, View.OnClickListener {

    private List<ResumeOneDict> mDict = new ArrayList<>();
    private OnClick onClick;
    private RtDict.Child child;
    /**
     * Set only by the two-argument makeData; the four-argument overload keeps the previous value.
     */
    private int selectIndex;
    private Context context;
    /**
     * Upper limit on items in chooseMore in multi-choice mode.
     */
    private final int maxCount = 3;
    private List<ResumeOneDict> chooseMore;
    /**
     * Starts as an empty object so the code check in binding works before any makeData call.
     */
    private ResumeOneDict chooseItem = new ResumeOneDict();
    private int chooseType;

    /**
     * chooseMore is kept by reference; clickItem appends to it, so the caller sees every addition.
     */
    public void makeData(RtDict.Child childList, List<ResumeOneDict> chooseMore,
                         ResumeOneDict chooseItem, int chooseType) {
        child = childList;
        mDict.clear();
        mDict.addAll(childList.item);
        this.chooseMore = chooseMore;
        this.chooseItem = chooseItem;
        this.chooseType = chooseType;
        notifyDataSetChanged();
    }

    /**
     * Leaves chooseMore, chooseItem and chooseType untouched, so the other overload must have run
     * first: binding loops over chooseMore whenever single choice does not apply.
     */
    public void makeData(RtDict.Child childList, int selectIndex) {
        child = childList;
        this.selectIndex = selectIndex;
        mDict.clear();
        mDict.addAll(childList.item);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View headLayout = LayoutInflater.from(context).inflate(R.layout.hunter_search_place_right_item, parent, false);
        return new ContentHolder(headLayout);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holders, int position) {
        ContentHolder content = (ContentHolder) holders;
        ResumeOneDict oneDict = mDict.get(position);
        content.content_tv.setText(ResumeLanguageUtil.getInstance().isChinese() ? oneDict.value : oneDict.evalue);
        boolean isShow = false;

        // Single choice with a chosen code highlights only the matching row. Single choice with an
        // empty code falls through to the chooseMore check.
        if (chooseType == 1 && !TextUtils.isEmpty(chooseItem.code)) {
            isShow = chooseItem.code.equals(oneDict.code);
        } else {
            for (ResumeOneDict dict : chooseMore) {
                if (oneDict.code.equals(dict.code)) {
                    isShow = true;
                    break;
                }
            }
        }
        showTag(isShow, content.content_tv);
        content.itemView.setOnClickListener(this);
        //设置tag
        content.itemView.setTag(R.id.item, oneDict);
        // Stores the TextView so onClick can restyle it directly without another findViewById or a
        // rebind.
        content.itemView.setTag(R.id.textView, content.content_tv);
    }

    private void showTag(boolean isShow, TextView textView) {
        if (isShow) {
            textView.setBackground(context.getResources().getDrawable(R.drawable.job_search_tab_blue_bg));
            textView.setTextColor(context.getResources().getColor(R.color.blue_0f82e4));
        } else {
            textView.setBackground(context.getResources().getDrawable(R.drawable.job_search_gray_tag_bg));
            textView.setTextColor(context.getResources().getColor(R.color.grey_666666));
        }
    }

    @Override
    public int getItemCount() {
        return mDict.size();
    }

    @Override
    public void onClick(View view) {
        ResumeOneDict oneDict = (ResumeOneDict) view.getTag(R.id.item);
        // With no listener set, a click changes nothing, not even the choice state.
        if (onClick != null) {
            clickItem(view, oneDict);
        }
    }

    private void clickItem(View view, ResumeOneDict oneDict) {
        // Single choice replaces chooseItem and turns the tapped tag blue. Only that tag is
        // restyled here; the other rows change on their next bind.
        if (chooseType == 1) {
            chooseItem = oneDict;
            onClick.onItemClick(chooseItem, selectIndex);
            showTag(true, (TextView) view.getTag(R.id.textView));
            return;
        }

        // Clicks on an item already chosen, or once three are chosen, do nothing. For example,
        // with two chosen, a new item becomes the third and later new items are ignored. No click
        // removes a choice.
        if (chooseMore.size() < maxCount) {
            boolean exit = false;
            for (ResumeOneDict dict : chooseMore) {
                if (dict.code.equals(oneDict.code)) {
                    exit = true;
                    break;
                }
            }
            if (!exit) {
                chooseMore.add(oneDict);
                onClick.onItemClick(oneDict, selectIndex);
                showTag(true, (TextView) view.getTag(R.id.textView));
            }
        }
    }

    public void setOnClick(OnClick click) {
        this.onClick = click;
    }


    public interface OnClick {
        void onItemClick(ResumeOneDict oneDict, int selectIndex);
    }

    private class ContentHolder extends RecyclerView.ViewHolder {
        private TextView content_tv;

        private ContentHolder(View itemView) {
            super(itemView);
            content_tv = itemView.findViewById(R.id.content_tv);
        }
    }
}
