/*
 * Shows evaluation tags as toggleable chips and keeps track of which ones are selected. setData
 * copies the given tags, clears every selection flag and redraws. Tapping a row flips that tag's
 * isSelect flag, updates the running selectNumber count and reports the new count to the
 * registered listener. getSelectTagId later builds a comma-joined id string from the flags. The
 * list holds the caller's tag objects rather than copies, so the selection flags are written onto
 * those instances.
 */
package cn.meldetro.app.nimchat.nimui.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.model.ApplyFace;
import cn.meldetro.ctrl.httpnew.model.resume.RtEvaluateStatus;

import java.util.ArrayList;
import java.util.List;

public class AdapterEvaluateHunter extends RecyclerView.Adapter implements ApplyFace {

    private Context context;
    private List<RtEvaluateStatus.EvaluateTag> evaluateTags = new ArrayList<>();
    private onClick onClick;
    /**
     * Number of selected tags. resetSelect and the click handler keep it in step with the isSelect
     * flags, and it is the value passed to onItemClick.
     */
    private int selectNumber = 0;

    public void setData(List<RtEvaluateStatus.EvaluateTag> evaluateTags) {
        this.evaluateTags.clear();
        this.evaluateTags.addAll(evaluateTags);
        // Incoming tags may arrive already flagged. Clearing them here keeps the flags consistent
        // with selectNumber, which restarts at 0.
        resetSelect();
        notifyDataSetChanged();
    }

    private void resetSelect(){
        for(RtEvaluateStatus.EvaluateTag evaluateTag:evaluateTags){
            evaluateTag.isSelect=false;
        }
        selectNumber=0;
    }

    /**
     * Joins the ids of the selected tags in list order. For example, selected tags with ids 3 and
     * 7 give "3,7". With no selection or an empty list it returns an empty string.
     */
    public String getSelectTagId(){
        StringBuilder stringBuilder=new StringBuilder();
        if(evaluateTags.size()>0){
            for(RtEvaluateStatus.EvaluateTag evaluateTag:evaluateTags){
                if(evaluateTag.isSelect){
                    stringBuilder.append(evaluateTag.id);
                    stringBuilder.append(",");
                }
            }
            // drop the trailing separator
            if(stringBuilder.length()>0){
                stringBuilder.deleteCharAt(stringBuilder.length()-1);
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // showTag reads resources through this context, so it relies on onCreateViewHolder having
        // run before any bind.
        this.context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.hunter_search_place_right_item, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ContentHolder contentHolder = (ContentHolder) holder;
        final RtEvaluateStatus.EvaluateTag evaluateTag = evaluateTags.get(position);
        contentHolder.content_tv.setText(evaluateTag.name);
        // A recycled holder keeps the previous row's look, so each bind restyles the row from the
        // tag's current flag.
        if(evaluateTag.isSelect){
            showTag(true,contentHolder.content_tv);
        }else{
            showTag(false,contentHolder.content_tv);
        }
        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored completely: neither the flag nor the count
                // changes.
                if (onClick != null) {
                    evaluateTag.isSelect =!evaluateTag.isSelect;
                    if(evaluateTag.isSelect){
                        selectNumber++;
                    }else{
                        selectNumber--;
                    }
                    showTag(true, contentHolder.content_tv);
                    // A full rebind restyles every row from its flag through onBindViewHolder,
                    // including the tapped one.
                    notifyDataSetChanged();
                    onClick.onItemClick(selectNumber);
                }
            }
        });
    }

    /**
     * A selected chip gets the blue background and blue text; an unselected one gets the gray
     * background and gray text.
     */
    private void showTag(boolean isSelect, TextView textView){
        if(isSelect){
            textView.setBackground(context.getResources().getDrawable(R.drawable.job_search_tab_blue_bg));
            textView.setTextColor(context.getResources().getColor(R.color.blue_0f82e4));
        }else{
            textView.setBackground(context.getResources().getDrawable(R.drawable.job_search_gray_tag_bg));
            textView.setTextColor(context.getResources().getColor(R.color.grey_666666));
        }
    }

    @Override
    public int getItemCount() {
        return evaluateTags.size();
    }

    private class ContentHolder extends RecyclerView.ViewHolder {
        private TextView content_tv;

        private ContentHolder(View view) {
            super(view);
            content_tv = (TextView) view.findViewById(R.id.content_tv);
        }
    }

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }

    public interface onClick {
        void onItemClick(int number);
    }
}
