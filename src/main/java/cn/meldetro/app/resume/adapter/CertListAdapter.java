/*
 * Lists the entries passed to the constructor, showing each model's time, second and third fields
 * as three texts, with a spacer under every row except the last. A row tap goes through a
 * ResumeClick built with resumeId, and its callback hands the row's id to the onClick listener
 * when one is set.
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
import cn.meldetro.app.elite.model.ApplyFace;
import cn.meldetro.app.resume.model.ResumeListTimeModel;
import cn.meldetro.app.resume.util.ResumeClick;

import java.util.ArrayList;
import java.util.List;

public class CertListAdapter extends RecyclerView.Adapter implements ApplyFace {

    private List<ResumeListTimeModel> modFeedBacks = new ArrayList<>();
    private Context context;
    private String resumeId;
    private onClick onClick;

    public CertListAdapter(List<ResumeListTimeModel> modFeedBacks, String resumeId) {
        // Copies the entries, so later changes to the caller's list do not reach this adapter.
        this.modFeedBacks.addAll(modFeedBacks);
        this.resumeId = resumeId;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.resume_cert_item_layout, parent, false);
        return new HeadHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HeadHolder headHolder = (HeadHolder) holder;
        headHolder.time_tv.setText(modFeedBacks.get(position).time);
        headHolder.coname_tv.setText(modFeedBacks.get(position).second);
        headHolder.duty_tv.setText(modFeedBacks.get(position).third);
        // A new ResumeClick is created on each bind, so the listener follows the holder rather
        // than a fixed row.
        ResumeClick resumeClick = new ResumeClick(resumeId, new ResumeClick.onClick() {
            @Override
            public void onResumeClick(View view) {
                if (onClick != null) {
                    // Reads the holder's adapter position at tap time rather than the position
                    // captured at bind, so the id matches the row shown now.
                    onClick.onItemClick(modFeedBacks.get(headHolder.getAdapterPosition()).id);
                }
            }
        });
        headHolder.itemView.setOnClickListener(resumeClick);

        // Example: with 4 entries, only position 3 hides its spacer, and a recycled holder gets
        // VISIBLE back for any other row.
        if (position == modFeedBacks.size() - 1) {
            headHolder.spaceView.setVisibility(View.GONE);
        } else {
            headHolder.spaceView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return modFeedBacks.size();
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private TextView time_tv;
        private TextView coname_tv;
        private TextView duty_tv;
        private View spaceView;

        private HeadHolder(@NonNull View itemView) {
            super(itemView);

            time_tv = itemView.findViewById(R.id.time_tv);
            coname_tv = itemView.findViewById(R.id.coname_tv);
            duty_tv = itemView.findViewById(R.id.duty_tv);
            spaceView = itemView.findViewById(R.id.space_view);
        }
    }

    /**
     * setOnClick accepts null, and the tap callback then does nothing.
     */
    public interface onClick {
        void onItemClick(String id);
    }

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }
}
