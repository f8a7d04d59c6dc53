/*
 * Renders the feedback timeline that AdapterApplyRecord.makeFeedback builds, one row per
 * FeedBackModel with its content and time; the entries are copied into this adapter's own list at
 * construction, so later changes to the caller's list do not show.
 */
package cn.meldetro.app.elite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.model.ApplyFace;
import cn.meldetro.app.elite.model.FeedBackModel;

import java.util.ArrayList;
import java.util.List;

public class AdapterFeedBack extends RecyclerView.Adapter implements ApplyFace {
    private List<FeedBackModel> modFeedBacks = new ArrayList<>();
    private Context context;
    private AdapterApplyRecord.onClick onClick;

    public AdapterFeedBack(List<FeedBackModel> modFeedBacks) {
        this.modFeedBacks.addAll(modFeedBacks);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_item_layout, viewGroup, false);
        return new HeadHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        HeadHolder feedbackHolder = (HeadHolder) viewHolder;
        feedbackHolder.feedbackContentTV.setText(modFeedBacks.get(i).content);
        feedbackHolder.feedbackTimeTV.setText(modFeedBacks.get(i).time);

        // The first entry is the newest in makeFeedback's ordering, so it alone gets the blue
        // state icon; the rest are grey.
        if (i == 0) {
            feedbackHolder.feedbackStateIV.setImageResource(R.drawable.feedback_state_blue);
        } else {
            feedbackHolder.feedbackStateIV.setImageResource(R.drawable.feedback_state_gray);
        }

        // The last entry hides its connector line so the timeline ends at that row; with a single
        // entry the same row is both blue and line-less.
        if (i == (modFeedBacks.size() - 1)) {
            feedbackHolder.feedbackLineView.setVisibility(View.INVISIBLE);
        } else {
            feedbackHolder.feedbackLineView.setVisibility(View.VISIBLE);
        }
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private TextView feedbackContentTV;
        private TextView feedbackTimeTV;
        private View feedbackLineView;
        private ImageView feedbackStateIV;
        private HeadHolder(View view) {
            super(view);
            feedbackContentTV = (TextView) view.findViewById(R.id.feedback_content);
            feedbackTimeTV = (TextView) view.findViewById(R.id.feedback_time);
            feedbackLineView = view.findViewById(R.id.feedback_line_view);
            feedbackStateIV = (ImageView) view.findViewById(R.id.feedback_state_iv);
        }
    }

    @Override
    public int getItemCount() {
        return modFeedBacks.size();
    }

}
