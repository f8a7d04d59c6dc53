/*
 * Shows a strip of tags where only one can be chosen, tracked by its code in selectCode, which
 * starts empty. A tap updates selectCode, redraws every row so only the matching tag is
 * highlighted, and then notifies the listener without arguments. The owner reads the choice back
 * with getSelectCode.
 */
package cn.meldetro.app.elite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;

import java.util.ArrayList;
import java.util.List;

public class EvaluationTagAdapter extends RecyclerView.Adapter {
    private Context context;
    private onClick tagClick;
    /**
     * Holds the code of the chosen tag. setTagSelect compares each row's code against it when the
     * row is bound.
     */
    private String selectCode = "";
    private List<ResumeOneDict> tags = new ArrayList<>();

    public EvaluationTagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Replaces the tags and redraws but keeps selectCode. A previous choice stays highlighted if
     * the new list still contains that code.
     */
    public void setTags(List<ResumeOneDict> modTag) {
        tags.clear();
        tags.addAll(modTag);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hunter_evaluation_tag_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final ResumeOneDict tag = tags.get(position);
        setTagSelect(tag, viewHolder.mTag);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored when offline or when it hits the tag that is already selected.
                // It then reports that something changed; the owner reads the choice through
                // getSelectCode(). The strip is redrawn so the highlighting follows the tap.
                if (UsefulApi.checkNetworkState(context)){
                    if (!selectCode.equals(tag.code)){
                        selectCode = tag.code;
                        notifyDataSetChanged();
                        // Runs after notifyDataSetChanged, so the listener sees the new code
                        // through getSelectCode. The listener must have been set through
                        // setOnTabClick.
                        tagClick.onItemClick();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTag;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTag = itemView.findViewById(R.id.hunter_evaluation_text_view);
        }
    }

    /**
     * Only styles the background and text color. The choice itself is changed only in the click
     * handler.
     */
    private void setTagSelect(ResumeOneDict tag, TextView textView) {
        if (selectCode.equals(tag.code)) {
            selectCode = tag.code;
            textView.setBackground(context.getResources().getDrawable(R.drawable.hunter_evaluation_tag_select_bg));
            textView.setTextColor(Color.parseColor("#2d7eff"));
        } else {
            textView.setBackground(context.getResources().getDrawable(R.drawable.hunter_evaluation_tag_unselect_bg));
            textView.setTextColor(Color.parseColor("#999999"));
        }
    }

    public void setOnTabClick(onClick click) {
        tagClick = click;
    }

    /**
     * Returns the code of the last accepted tap, or the initial empty value if no tap has been
     * accepted yet.
     */
    public String getSelectCode() {
        return selectCode;
    }

    public interface onClick {
        void onItemClick();
    }
}
