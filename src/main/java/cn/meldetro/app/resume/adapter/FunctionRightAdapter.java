/*
 * Drives the right column of the function picker, showing one group's entries as tags. It works in
 * single-choice mode (chooseType 1) or in multi-choice mode capped at five entries. The
 * four-argument makeData sets the group, the shared chosen list, the single choice and the mode.
 * The two-argument makeData swaps the group and stores the index reported with each pick. From the
 * resume create or edit pages, a tap on the "other" entry opens CustomFunctionActivity instead;
 * any other tap, when a listener is set, updates the choice, reports it, and restyles the tapped
 * tag in place.
 */
package cn.meldetro.app.resume.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.model.ApplyFace;
import cn.meldetro.app.resume.CustomFunctionActivity;
import cn.meldetro.app.resume.FunctionDetailActivity;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;

import java.util.ArrayList;
import java.util.List;

public class FunctionRightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApplyFace, View.OnClickListener{
    private List<ResumeOneDict> mDict = new ArrayList<>();
    private Context context;
    private RtDict.Child child;
    private List<ResumeOneDict> chooseMore;
    private ResumeOneDict chooseItem = new ResumeOneDict();
    private OnClick onClick;
    /**
     * Equal to CUSTOM_TYPE selects single choice; any other value selects multi-choice through
     * chooseMore.
     */
    private int chooseType;
    /**
     * Set only by the two-argument makeData and passed back to OnClick unchanged.
     */
    private int selectIndex;
    private final int CUSTOM_TYPE = 1;
    private final int maxCount = 5;
    private final String EDIT_RESUME = "AddOrEditJobAttention";
    private final String CREATE_RESUME = "CreateResumeFourthFragment";
    private String mFromPage;

    public FunctionRightAdapter (String mFromPage) {
        this.mFromPage = mFromPage;
    }

    public void makeData(RtDict.Child child,List<ResumeOneDict> chooseMore,ResumeOneDict chooseItem,int chooseType) {
        this.child = child;
        mDict.clear();
        mDict.addAll(child.item);
        // Stored by reference, so picks that clickItem adds to this list are visible to the
        // caller.
        this.chooseMore = chooseMore;
        this.chooseItem = chooseItem;
        this.chooseType = chooseType;
        notifyDataSetChanged();
    }

    public void makeData(RtDict.Child child,int index) {
        this.child = child;
        selectIndex = index;
        mDict.clear();
        mDict.addAll(child.item);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.hunter_search_place_right_item, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContentHolder contentHolder = (ContentHolder)holder;
        ResumeOneDict resumeOneDict = mDict.get(position);
        contentHolder.content_tv.setText(ResumeLanguageUtil.getInstance().isChinese() ? resumeOneDict.value:resumeOneDict.evalue);
        boolean showTag = false;
        // Multi-choice marks every entry whose code appears in chooseMore, so chooseMore must be
        // set before rows bind in this mode.
        if(chooseType != CUSTOM_TYPE) {
            for(ResumeOneDict dict : chooseMore) {
                if(resumeOneDict.code.equals(dict.code)) {
                    showTag = true;
                    break;
                }
            }
        }else {
            // A choice carrying the group's own code marks the group's last entry; for example,
            // group code F1 with 6 entries and chosen code F1 marks position 5. Otherwise the
            // entry with the choice's code is marked.
            if(chooseItem.code.equals(child.code) && position == mDict.size() - 1) {
                showTag = true;
            }else{
                showTag = chooseItem.code.equals(resumeOneDict.code);
            }
        }
        showTag(showTag,contentHolder.content_tv);
        contentHolder.itemView.setOnClickListener(this);
        contentHolder.itemView.setTag(R.id.item,resumeOneDict);
        contentHolder.itemView.setTag(R.id.textView,contentHolder.content_tv);
    }

    private void showTag(boolean showTag, TextView textView) {
        if(showTag) {
            textView.setBackground(context.getResources().getDrawable(R.drawable.job_search_tab_blue_bg));
            textView.setTextColor(context.getResources().getColor(R.color.blue_0f82e4));
        }else{
            textView.setBackground(context.getResources().getDrawable(R.drawable.job_search_gray_tag_bg));
            textView.setTextColor(context.getResources().getColor(R.color.grey_666666));
        }
    }

    @Override
    public int getItemCount() {
        return mDict.size();
    }

    @Override
    public void onClick(View v) {
        ResumeOneDict tag = (ResumeOneDict)v.getTag(R.id.item);
        // The "other" entry is recognised by the localized other string or the English value
        // "Others", and only when mFromPage is one of the two resume pages; the cast needs the
        // host to be FunctionDetailActivity.
        if((EDIT_RESUME.equals(mFromPage) || CREATE_RESUME.equals(mFromPage))
                && (tag.value.equals(context.getString(R.string.other)) || tag.evalue.equals("Others"))) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("choose_child", child);
            bundle.putSerializable("choose_item", tag);
            bundle.putString("from_page",mFromPage);
            ((FunctionDetailActivity)context).showActivity(CustomFunctionActivity.class,bundle);
        }else{
            // Without a listener an ordinary tap does nothing, and no choice is recorded.
            if(onClick != null) {
                clickItem(v,tag);
            }
        }
    }

    private void clickItem(View v,ResumeOneDict tag) {
        // Each tap replaces the single choice, and only the tapped tag is restyled here; other
        // rows change on their next bind.
        if (chooseType == CUSTOM_TYPE) {
            chooseItem = tag;
            onClick.onItemClick(tag, selectIndex);
            showTag(true, (TextView) v.getTag(R.id.textView));
        } else {
            // With five entries already chosen, or when the tapped code is already chosen, the tap
            // is ignored; for example, with 5 entries in chooseMore a sixth tap adds and reports
            // nothing.
            if (chooseMore.size() < maxCount) {
                boolean show = false;
                for (ResumeOneDict resumeOneDict : chooseMore) {
                    if (resumeOneDict.code.equals(tag.code)) {
                        show = true;
                        break;
                    }
                }
                if (!show) {
                    chooseMore.add(tag);
                    onClick.onItemClick(tag, selectIndex);
                    showTag(true, (TextView) v.getTag(R.id.textView));
                }
            }
        }
    }

    private class ContentHolder extends RecyclerView.ViewHolder {
        private TextView content_tv;
        private ContentHolder(View view) {
            super(view);
            content_tv = (TextView)view.findViewById(R.id.content_tv);
        }
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onItemClick(ResumeOneDict chooseItem,int index);
    }

}
