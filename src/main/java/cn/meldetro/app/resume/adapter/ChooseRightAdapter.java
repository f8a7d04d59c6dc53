/*
 * Shows the entries of one dictionary group as tags and marks the entry whose code matches the
 * current choice. makeData with a group copies that group's entries into the adapter's own list
 * and sets the choice. The one-argument makeData only swaps the choice and redraws. A tap reports
 * the entry to the registered OnClick and then records it as the choice without redrawing, so the
 * new highlight appears on the next bind.
 */
package cn.meldetro.app.resume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;

import java.util.ArrayList;
import java.util.List;

public class ChooseRightAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private List<ResumeOneDict> mDict = new ArrayList<>();
    private Context context;
    private ResumeOneDict chooseItem = new ResumeOneDict();
    private OnClick onClick;

    public void makeData(RtDict.Child child, ResumeOneDict chooseItem) {
        mDict.clear();
        // Copies the entries rather than keeping child.item, so later changes to the group's own
        // list do not reach this adapter.
        mDict.addAll(child.item);
        this.chooseItem = chooseItem;
        notifyDataSetChanged();
    }

    /**
     * Changes only which entry is marked; the entry list stays as the last group set.
     */
    public void makeData(ResumeOneDict chooseItem) {
        this.chooseItem = chooseItem;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.resume_choose_right_item, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContentHolder contentHolder = (ContentHolder)holder;
        ResumeOneDict resumeOneDict = mDict.get(position);
        contentHolder.content_tv.setText(ResumeLanguageUtil.getInstance().isChinese() ? resumeOneDict.value:resumeOneDict.evalue);
        // Matching is by code, not by object, so any entry with the choice's code is marked;
        // chooseItem.code must not be null.
        boolean showTag = chooseItem.code.equals(resumeOneDict.code);
        showTag(showTag,contentHolder.content_tv);
        contentHolder.itemView.setOnClickListener(this);
        contentHolder.itemView.setTag(R.id.item,resumeOneDict);
        contentHolder.itemView.setTag(R.id.textView,contentHolder.content_tv);
    }

    @Override
    public int getItemCount() {
        return mDict.size();
    }

    /**
     * The chosen tag gets a blue background and blue text; every other tag gets a grey background
     * and grey text.
     */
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
    public void onClick(View v) {
        ResumeOneDict clickItem = (ResumeOneDict)v.getTag(R.id.item);
        // A listener must be set through setOnClick before any row is tapped, because it is called
        // without a check.
        onClick.onItemClick(clickItem);
        chooseItem = clickItem;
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
        void onItemClick(ResumeOneDict clickItem);
    }
}
